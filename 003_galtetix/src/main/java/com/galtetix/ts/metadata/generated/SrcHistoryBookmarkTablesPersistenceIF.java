/*
 * Declares the abstract operations that a persistence class for src_history_bookmark_tables must
 * supply on top of TablePersistenceBase: id generation, insert, update, delete, full and keyed
 * deletes, and lookups by version id or next version id. The raw variants return an open
 * ResultSet, the others mapped SrcHistoryBookmarkTables objects.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public  abstract class SrcHistoryBookmarkTablesPersistenceIF extends TablePersistenceBase  {

	public SrcHistoryBookmarkTablesPersistenceIF(MetadataPersistenceBase metadataPersistence) {
		super(metadataPersistence);
	}


	protected abstract int generateUniqueId();

	protected abstract void insert(SrcHistoryBookmarkTables row);

	protected abstract int update(SrcHistoryBookmarkTables row);

	protected abstract int delete(SrcHistoryBookmarkTables row);

	protected abstract void deleteAll();

	protected abstract ResultSet rawQueryAll();

	protected abstract ArrayList<SrcHistoryBookmarkTables>  queryAll();

	protected abstract void deleteByVersionId(int versionId);

	protected abstract ResultSet rawQueryByVersionId(int versionId);

	/**
	 * Returns a single row, not a list; SrcHistoryBookmarkTablesPersistence gives null for no
	 * match and fails on duplicates.
	 */
	protected abstract SrcHistoryBookmarkTables queryByVersionId(int versionId);

	protected abstract void deleteByNextVersionId(int nextVersionId);

	protected abstract ResultSet rawQueryByNextVersionId(int nextVersionId);

	protected abstract SrcHistoryBookmarkTables queryByNextVersionId(int nextVersionId);

}
