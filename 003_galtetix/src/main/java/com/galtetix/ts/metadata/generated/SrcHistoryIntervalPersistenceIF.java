package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Persistence operations for SrcHistoryInterval rows.
 *
 */
public abstract class SrcHistoryIntervalPersistenceIF extends TablePersistenceBase {

	/**
	 * Implementations report SQL failures as MetadataPbException and roll back on any exception.
	 * Methods returning a raw ResultSet release the metadata lock before returning but leave the
	 * result set open for the caller to close. The list and single-row queries close it
	 * themselves.
	 */
	public SrcHistoryIntervalPersistenceIF(MetadataPersistenceBase metadataPersistence) {
		super(metadataPersistence);
	}

	/**
	 * Each shown implementation passes its own table name to the inherited generateUniqueId.
	 */
	protected abstract int generateUniqueId();

	/**
	 * Inserts a SrcHistoryInterval row.
	 *
	 * @param row
	 */
	protected abstract void insert(SrcHistoryInterval row);

	/**
	 * Updates a SrcHistoryInterval row identified by its version_id and journal_id.
	 *
	 * @param row
	 * @return returns the number of updated rows.
	 */
	protected abstract int update(SrcHistoryInterval row);

	/**
	 * Deletes a SrcHistoryInterval row from db.
	 * @param row
	 * @return returns the number of deleted rows.
	 */
	protected abstract int delete(SrcHistoryInterval row);

	/**
	* Deletes all objects of this table.
	*/
	protected abstract void deleteAll();

	/**
	* Queries all objects of this table.
	* @return the {@link ResultSet}
	*/
	protected abstract ResultSet rawQueryAll();

	/**
	* Queries all objects of this table.
	* @return all objects of this table.
	*/
	protected abstract ArrayList<SrcHistoryInterval> queryAll();

	/**
	* Deletes objects by version_id.
	* @param versionId
	*/
	protected abstract void deleteByVersionId(int versionId);

	/**
	* Queries objects by version_id.
	* @param versionId
	* @return the raw result set
	*/
	protected abstract ResultSet rawQueryByVersionId(int versionId);

	/**
	* Queries objects by version_id.
	* @param versionId
	* @return all objects which match the value of version_id.
	*/
	protected abstract ArrayList<SrcHistoryInterval> queryByVersionId(int versionId);

	/**
	* Deletes objects by version_id and journal_id.
	* @param versionId
	* @param journalId
	*/
	protected abstract void deleteByVersionIdAndJournalId(int versionId, int journalId);

	/**
	* Queries objects by version_id and journal_id.
	* @param versionId
	* @param journalId
	* @return the raw result set
	*/
	protected abstract ResultSet rawQueryByVersionIdAndJournalId(int versionId, int journalId);

	/**
	* Queries the object by version_id and journal_id.
	* @param versionId
	* @param journalId
	* @return the object which matches the values of version_id and journal_id, or null.
	*/
	protected abstract SrcHistoryInterval queryByVersionIdAndJournalId(int versionId, int journalId);

	/**
	* Deletes objects by version_id using the custom query implementation.
	* @param versionId
	*/
	protected abstract void deleteByVersionIdCustom(int versionId);

	/**
	* Queries objects by version_id using the custom query implementation.
	* @param versionId
	* @return the raw result set
	*/
	protected abstract ResultSet rawQueryByVersionIdCustom(int versionId);

	/**
	* Queries objects by version_id using the custom query implementation.
	* @param versionId
	* @return all objects which match the value of version_id.
	*/
	protected abstract ArrayList<SrcHistoryInterval> queryByVersionIdCustom(int versionId);
}
