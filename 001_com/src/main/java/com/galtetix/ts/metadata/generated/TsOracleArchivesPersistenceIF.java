package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Declares the operations on ts_oracle_archives, whose rows carry threadId, archiveLog and
 * sequence. The raw query methods return an open ResultSet that the caller must close. The list
 * variants read and close it themselves and return an empty list when nothing matches.
 */
public abstract class TsOracleArchivesPersistenceIF  extends TablePersistenceBase
{
    /**
     * Takes the base metadata persistence type. The concrete subclass supplies the lock, rollback
     * and statement handling used by each operation.
     */
    public TsOracleArchivesPersistenceIF(MetadataPersistenceBase metadataPersistence)
    {
        super(metadataPersistence);
    }

    /**
     * Returns a new id for this table. The implementation delegates to the shared generator, keyed
     * by the table name ts_oracle_archives.
     */
    protected abstract int generateUniqueId();

	/**
	 * Inserts a row into the ts_oracle_archives table.
	 *
	 * @param row The TsOracleArchives row to be inserted.
	 */
	protected abstract void insert(TsOracleArchives row);

	/**
	 * Updates rows in the ts_oracle_archives table.
	 *
	 * @param row The new contents for the matching row(s) in the ts_oracle_archives table.
	 * @return The number of rows affected.
	 */
	protected abstract int update(TsOracleArchives row);

	/**
	 * Deletes rows from the ts_oracle_archives table.
	 *
	 * @param row The contents of the row(s) to be deleted in the ts_oracle_archives table.
	 * @return The number of rows affected.
	 */
	protected abstract int delete(TsOracleArchives row);

	/**
	 * Deletes all rows from the ts_oracle_archives table.
	 */
	protected abstract void deleteAll();

	/**
	 * Query all rows in the ts_oracle_archives table.
	 *
	 * @return A <code>ResultSet</code> holding the query results.
	 */
	protected abstract ResultSet rawQueryAll();

	/**
	 * Query all rows in the ts_oracle_archives table.
	 *
	 * @return An array of all rows stored in the ts_oracle_archives table
	 */
	protected abstract ArrayList<TsOracleArchives> queryAll();

	/**
	 * Deletes rows from the ts_oracle_archives table.
	 *
	 * @param threadid The value to search for in the threadId column of the ts_oracle_archives table.
	 */
	protected abstract void deleteByThreadId(int threadid);

	/**
	 * Get an array of rows from the ts_oracle_archives table.
	 *
	 * @param threadid The value to search for in the threadId column of the ts_oracle_archives table.
	 * @return a result set of rows from the ts_oracle_archives table.
	 */
	protected abstract ResultSet rawQueryByThreadId(int threadid);

	/**
	 * Get an array of rows from the ts_oracle_archives table.
	 *
	 * @param threadid The value to search for in the threadId column of the ts_oracle_archives table.
	 * @return An array of rows from the ts_oracle_archives table.
	 */
	protected abstract ArrayList<TsOracleArchives> queryByThreadId(int threadid);

	/**
	 * Deletes rows from the ts_oracle_archives table.
	 *
	 * @param archivelog The value to search for in the archiveLog column of the ts_oracle_archives table.
	 */
	protected abstract void deleteByArchiveLog(String archivelog);

	/**
	 * Get an array of rows from the ts_oracle_archives table.
	 *
	 * @param archivelog The value to search for in the archiveLog column of the ts_oracle_archives table.
	 * @return a result set of rows from the ts_oracle_archives table.
	 */
	protected abstract ResultSet rawQueryByArchiveLog(String archivelog);

	/**
	 * Get an array of rows from the ts_oracle_archives table.
	 *
	 * @param archivelog The value to search for in the archiveLog column of the ts_oracle_archives table.
	 * @return An array of rows from the ts_oracle_archives table.
	 */
	protected abstract ArrayList<TsOracleArchives> queryByArchiveLog(String archivelog);

	/**
	 * Deletes rows from the ts_oracle_archives table.
	 *
	 * @param sequence The value to search for in the sequence column of the ts_oracle_archives table.
	 * @param threadid The value to search for in the threadId column of the ts_oracle_archives table.
	 */
	protected abstract void deleteBySeqAndThread(long sequence, int threadid);

	/**
	 * Get an array of rows from the ts_oracle_archives table.
	 *
	 * @param sequence The value to search for in the sequence column of the ts_oracle_archives table.
	 * @param threadid The value to search for in the threadId column of the ts_oracle_archives table.
	 * @return a result set of rows from the ts_oracle_archives table.
	 */
	protected abstract ResultSet rawQueryBySeqAndThread(long sequence, int threadid);

	/**
	 * Get an array of rows from the ts_oracle_archives table.
	 *
	 * @param sequence The value to search for in the sequence column of the ts_oracle_archives table.
	 * @param threadid The value to search for in the threadId column of the ts_oracle_archives table.
	 * @return An array of rows from the ts_oracle_archives table.
	 */
	protected abstract ArrayList<TsOracleArchives> queryBySeqAndThread(long sequence, int threadid);

}
