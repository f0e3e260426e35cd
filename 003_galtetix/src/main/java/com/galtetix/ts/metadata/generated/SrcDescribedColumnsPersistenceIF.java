package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * This is the interface for the SRC_DESCRIBED_COLUMNS table's CRUD operations which are grouped and enforced in the
 * <code>SrcDescribedColumnsPersistence</code> class.
 */
public abstract class SrcDescribedColumnsPersistenceIF extends TablePersistenceBase {

	/**
	 * Construct
	 *
	 * @param metadataPersistence the MetadataPersistence object for this table.
	 */
	public SrcDescribedColumnsPersistenceIF(MetadataPersistenceBase metadataPersistence) {
		// SrcDescribedColumnsPersistence keeps this contract. Insert, update and the delete
		// methods take the metadata lock and do not release it, leaving the caller to commit.
		// Query methods release the lock once the ResultSet is returned or fully read. On any
		// failure, each method calls rollback instead of releasing the lock. update and delete
		// return the number of rows affected by the full key, which is 0 when the key is not
		// present. The single-row queryByID throws NecessityException if the full key matches more
		// than one row.
		super(metadataPersistence);
	}

	/**
	 * Generate the next ID number in the table.
	 *
	 * @return the generated UID
	 */
	protected abstract int generateUniqueId();

	/**
	 * Insert the row. It must be within a ready-to-commit transaction
	 * which must be committed to finish it.
	 *
	 * @param srcDescribedColumns row, which has the table columns' values.
	 */
	protected abstract void insert(SrcDescribedColumns srcDescribedColumns);

	/**
	 * Update the row. It must be within a ready-to-commit transaction
	 * which must be committed to finish it.
	 *
	 * @param srcDescribedColumns row, which has the table columns' values.
	 * @return the row updating success. 0: no row is updated. 1: one row is updated.
	 */
	protected abstract int update(SrcDescribedColumns srcDescribedColumns);

	/**
	 * Delete the row. It must be within a ready-to-commit transaction
	 * which must be committed to finish it.
	 *
	 * @param srcDescribedColumns
	 * @return the  number of rows deleted  should be 0 or 1
	 */
	protected abstract int delete(SrcDescribedColumns srcDescribedColumns);

	/**
	 * Delete all the rows. It must be within a ready-to-commit transaction
	 * which must be committed to finish it.
	 */
	protected abstract void deleteAll();

	/**
	 * Query all the rows of the table that are in the "pending to commit" state. It must
	 * be within a ready-to-commit transaction, which is acquired and must be committed to finish it.
	 *
	 * @return the all results of the query in a <code>ResultSet</code>
	 */
	protected abstract ResultSet rawQueryAll();

	/**
	 * Query all the rows of the table that are in the "pending to commit" state. It must
	 * be within a ready-to-commit transaction, which is acquired and must be committed to finish it.
	 * The results are in an ArrayList of <code>SrcDescribedColumns</code>
	 *
	 * @return all the results of the query in an ArrayList of <code>SrcDescribedColumns</code>
	 */
	protected abstract ArrayList<SrcDescribedColumns> queryAll();

	/**
	 * Delete the rows. It must be within a ready-to-commit transaction
	 * which must be committed to finish it.
	 *
	 * @param subscriptionId
	 * @param tableId
	 */
	protected abstract void deleteByID(int subscriptionId, int tableId);

	/**
	 * Query the all the rows that have the same ID columns' values
	 * as the parameter row has in the table.  It must
	 * be within a ready-to-commit transaction, which is acquired and must be committed to finish it. The results are in an <code>ResultSet</code>
	 *
	 * @param subscriptionId
	 * @param tableId
	 * @return the result of the query in a ResultSet.
	 */
	protected abstract ResultSet rawQueryByID(int subscriptionId, int tableId);

	/**
	 * Query all the rows that have the same ID columns' values as the parameter row has in the table.
	 * It must be within a ready-to-commit transaction, which is acquired and must be committed to finish it.
	 * The results are in an ArrayList of <code>SrcDescribedColumns</code>
	 *
	 * @param subscriptionId
	 * @param tableId
	 * @return the query result in an ArrayList of SrcDescribedColumns, empty if no rows found.
	 */
	protected abstract ArrayList<SrcDescribedColumns> queryByID(int subscriptionId, int tableId);

	/**
	 * Delete the rows. It must be within a ready-to-commit transaction
	 * which must be committed to finish it.
	 *
	 * @param subscriptionId
	 * @param tableId
	 * @param columnPosition
	 */
	protected abstract void deleteByID(int subscriptionId, int tableId, int columnPosition);

	/**
	 * Query the all the rows that have the same ID columns' values
	 * as the parameter row has in the table.  It must
	 * be within a ready-to-commit transaction, which is acquired and must be committed to finish it. The results are in an <code>ResultSet</code>
	 *
	 * @param subscriptionId
	 * @param tableId
	 * @param columnPosition
	 * @return the result of the query in a ResultSet.
	 */
	protected abstract ResultSet rawQueryByID(int subscriptionId, int tableId, int columnPosition);

	/**
	 * Query the row that has the given ID columns' values in the table.
	 * It must be within a ready-to-commit transaction, which is acquired and must be committed to finish it.
	 *
	 * @param subscriptionId
	 * @param tableId
	 * @param columnPosition
	 * @return the matching <code>SrcDescribedColumns</code>. Null if no row found.
	 */
	protected abstract SrcDescribedColumns queryByID(int subscriptionId, int tableId, int columnPosition);

}
