/*
 * Maps TableNamesIdentity rows to the table_names_identity table through prepared statements taken
 * from the base class, with lookups by table id, by the schema/table/type triple, and by db id
 * plus that triple. Every method follows one pattern: acquire the metadata lock, set a
 * rollbackRequired flag, run the statement, clear the flag only on success, and roll back in
 * finally otherwise. An SQLException is wrapped in MetadataPbException, and unchecked errors also
 * reach the rollback. Query methods release the lock once they hold their result; write methods
 * return with it still held. Each query* method builds on its rawQuery* counterpart and
 * populateSingleRowFromResultSet.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.util.DbUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class TableNamesIdentityPersistence extends TableNamesIdentityPersistenceIF {

	protected TableNamesIdentityPersistence(MetadataPersistence metadataPersistence) {
		super(metadataPersistence);
	}

	/**
	 * Delegates to the base-class generator keyed by this table's name; insert never calls it and
	 * takes table_id from the row as given.
	 */
	protected int generateUniqueId() {
		return generateUniqueId("table_names_identity");
	}

	/**
	 * Binds all five columns in the order of the column list; a row whose string fields were never
	 * set binds them as null.
	 */
	protected void insert(TableNamesIdentity row) {
		getMetadataPersistence().acquireMetadataLock();
		// The flag is cleared only after executeUpdate returns, so an exception from any bind or
		// from the statement leaves it true and the finally block rolls back.
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("INSERT INTO table_names_identity(table_id, db_id, schema_name, table_name, table_type) VALUES(?, ?, ?, ?, ?)");

			preparedStatement.setInt(1, row.getTableId());
			preparedStatement.setInt(2, row.getDbId());
			preparedStatement.setString(3, row.getSchemaName());
			preparedStatement.setString(4, row.getTableName());
			preparedStatement.setString(5, row.getTableType());

			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * table_id is bound last because it is the WHERE key, and the other four columns are
	 * overwritten. Example: a row with table id 7 updates the record whose table_id is 7 and
	 * returns 1, or returns 0 if no such record exists; it never inserts.
	 */
	protected int update(TableNamesIdentity row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("UPDATE table_names_identity SET db_id = ?, schema_name = ?, table_name = ?, table_type = ? WHERE table_id = ?");

			preparedStatement.setInt(1, row.getDbId());
			preparedStatement.setString(2, row.getSchemaName());
			preparedStatement.setString(3, row.getTableName());
			preparedStatement.setString(4, row.getTableType());
			preparedStatement.setInt(5, row.getTableId());

			int count = preparedStatement.executeUpdate();
			rollbackRequired = false;
			return count;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Uses only the row's table_id and ignores its other fields; returns the number of deleted
	 * rows, which is 0 when the id is absent.
	 */
	protected int delete(TableNamesIdentity row) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM table_names_identity WHERE table_id = ?");

			preparedStatement.setInt(1, row.getTableId());

			int count = preparedStatement.executeUpdate();
			rollbackRequired = false;
			return count;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Empties the whole table in one statement that has no WHERE clause.
	 */
	protected void deleteAll() {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM table_names_identity");
			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Returns the open ResultSet, which the caller must close, as getAllRowsFromResultSet does.
	 * The lock is released before returning, while the rows are still unread.
	 */
	protected ResultSet rawQueryAll() {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		try {
			ResultSet rs = null;
			PreparedStatement preparedStatement = getPreparedStatement("SELECT table_id, db_id, schema_name, table_name, table_type FROM table_names_identity");

			rs = preparedStatement.executeQuery();
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rs;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Acquires and releases the lock around nested calls that each acquire and release it again on
	 * success. An empty table yields an empty list.
	 */
	protected ArrayList<TableNamesIdentity> queryAll() {
		getMetadataPersistence().acquireMetadataLock();

		boolean rollbackRequired = true;
		try {
			ArrayList<TableNamesIdentity> rows = getAllRowsFromResultSet(rawQueryAll());
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rows;
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Runs the same statement as delete but keyed by a bare id, and discards the affected row
	 * count.
	 */
	protected void deleteByID(int tableId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM table_names_identity WHERE table_id = ?");

			preparedStatement.setInt(1, tableId);

			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	protected ResultSet rawQueryByID(int tableId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT table_id, db_id, schema_name, table_name, table_type FROM table_names_identity WHERE table_id = ?");

			preparedStatement.setInt(1, tableId);

			ResultSet rs = preparedStatement.executeQuery();
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rs;

		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Returns null when no row has this id, and throws NecessityException when a second row
	 * follows the first.
	 */
	protected TableNamesIdentity queryByID(int tableId) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		TableNamesIdentity row = null;
		// This call sits before the try, so if it fails, rawQueryByID has already rolled back and
		// there is no rs to close.
		ResultSet rs = rawQueryByID(tableId);
		try {
			if (rs.next()) {
				row = new TableNamesIdentity();
				populateSingleRowFromResultSet(row, rs);

				// NecessityException is not an SQLException, so it passes the catch unchanged;
				// rollbackRequired is still true, so the finally block rolls back and closes rs.
				if (rs.next()) {
					throw new NecessityException("Duplicate rows");
				}
			}

			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
			// Closes rs on every path out of the try, including after an exception.
			DbUtils.closeResultSet(rs);
		}
		return row;
	}

	/**
	 * Matches on all three strings with SQL equality, so a null argument matches no row. Rows
	 * sharing the same triple under different db_id values are all removed.
	 */
	protected void deleteByName(String schemaName, String tableName,
			String tableType) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM table_names_identity WHERE schema_name = ? AND table_name = ? AND table_type = ?");

			preparedStatement.setString(1, schemaName);
			preparedStatement.setString(2, tableName);
			preparedStatement.setString(3, tableType);

			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	protected ResultSet rawQueryByName(String schemaName, String tableName,
			String tableType) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT table_id, db_id, schema_name, table_name, table_type FROM table_names_identity WHERE schema_name = ? AND table_name = ? AND table_type = ?");

			preparedStatement.setString(1, schemaName);
			preparedStatement.setString(2, tableName);
			preparedStatement.setString(3, tableType);

			ResultSet rs = preparedStatement.executeQuery();
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rs;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * db_id is not part of the filter. If the same schema, table and type are stored under db_id 1
	 * and db_id 2, this throws NecessityException, while queryByDbIdAndName(1, ...) returns one
	 * row.
	 */
	protected TableNamesIdentity queryByName(String schemaName,
			String tableName, String tableType) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		TableNamesIdentity row = null;
		ResultSet rs = rawQueryByName(schemaName, tableName, tableType);
		try {
			if (rs.next()) {
				row = new TableNamesIdentity();
				populateSingleRowFromResultSet(row, rs);

				if (rs.next()) {
					throw new NecessityException("Duplicate rows");
				}
			}

			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
			DbUtils.closeResultSet(rs);
		}
		return row;
	}

	/**
	 * Narrows deleteByName to a single db_id, which is bound first to match the order of the WHERE
	 * clause.
	 */
	protected void deleteByDbIdAndName(int dbId, String schemaName,
			String tableName, String tableType) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("DELETE FROM table_names_identity WHERE db_id = ? AND schema_name = ? AND table_name = ? AND table_type = ?");

			preparedStatement.setInt(1, dbId);
			preparedStatement.setString(2, schemaName);
			preparedStatement.setString(3, tableName);
			preparedStatement.setString(4, tableType);

			preparedStatement.executeUpdate();
			rollbackRequired = false;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	protected ResultSet rawQueryByDbIdAndName(int dbId, String schemaName,
			String tableName, String tableType) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		try {
			PreparedStatement preparedStatement = getPreparedStatement("SELECT table_id, db_id, schema_name, table_name, table_type FROM table_names_identity WHERE db_id = ? AND schema_name = ? AND table_name = ? AND table_type = ?");

			preparedStatement.setInt(1, dbId);
			preparedStatement.setString(2, schemaName);
			preparedStatement.setString(3, tableName);
			preparedStatement.setString(4, tableType);

			ResultSet rs = preparedStatement.executeQuery();
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
			return rs;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}
	}

	/**
	 * Follows the same single-row contract as queryByID: null when nothing matches,
	 * NecessityException on a second match.
	 */
	protected TableNamesIdentity queryByDbIdAndName(int dbId,
			String schemaName, String tableName, String tableType) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		TableNamesIdentity row = null;
		ResultSet rs = rawQueryByDbIdAndName(dbId, schemaName, tableName,
				tableType);
		try {
			if (rs.next()) {
				row = new TableNamesIdentity();
				populateSingleRowFromResultSet(row, rs);

				if (rs.next()) {
					throw new NecessityException("Duplicate rows");
				}
			}

			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
			DbUtils.closeResultSet(rs);
		}
		return row;
	}

	/**
	 * Reads columns by position, so indexes 1 to 5 must follow the column order of the SELECT
	 * statements above. A NULL string column makes a setter's assertion fail when assertions are
	 * enabled; that error is not an SQLException, and the finally block rolls back.
	 */
	protected void populateSingleRowFromResultSet(TableNamesIdentity row,
			ResultSet resultSet) {
		boolean rollbackRequired = true;
		try {
			row.setTableId(resultSet.getInt(1));
			row.setDbId(resultSet.getInt(2));
			row.setSchemaName(resultSet.getString(3));
			row.setTableName(resultSet.getString(4));
			row.setTableType(resultSet.getString(5));
			rollbackRequired = false;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
		}

	}

	/**
	 * Reads every remaining row into a new list and closes the result set on both success and
	 * failure; an empty result gives an empty list.
	 */
	private ArrayList<TableNamesIdentity> getAllRowsFromResultSet(
			ResultSet resultSet) {
		getMetadataPersistence().acquireMetadataLock();
		boolean rollbackRequired = true;
		ArrayList<TableNamesIdentity> result = new ArrayList<TableNamesIdentity>();
		try {
			while (resultSet.next()) {
				TableNamesIdentity row = new TableNamesIdentity();
				populateSingleRowFromResultSet(row, resultSet);
				result.add(row);
			}
			getMetadataPersistence().releaseMetadataLock();
			rollbackRequired = false;
		}
		catch (SQLException sqle) {
			throw new MetadataPbException(sqle);
		}
		finally {
			if (rollbackRequired) {
				getMetadataPersistence().rollback();
			}
			DbUtils.closeResultSet(resultSet);
		}
		return result;
	}

}
