/*
 * Declares the operations of the src_history_columns persistence, which
 * SrcHistoryColumnsPersistence implements with JDBC. Each lookup comes in three forms: a delete, a
 * rawQuery that returns an open ResultSet the caller must close, and a query that returns finished
 * SrcHistoryColumns objects. The forms are keyed by end version (three ids), by all rows with an
 * end version (two ids), by table name, or by table version.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class SrcHistoryColumnsPersistenceIF extends TablePersistenceBase {

	public SrcHistoryColumnsPersistenceIF(MetadataPersistenceBase metadataPersistence) {
		super(metadataPersistence);
	}
	
	/**
	 * Returns an int id from the subclass; SrcHistoryColumnsPersistence draws it from the
	 * src_history_columns table.
	 */
	protected abstract int generateUniqueId();
	protected abstract void insert(SrcHistoryColumns row);
	/**
	 * Returns the number of rows changed, which is 0 when no row has the same key.
	 */
	protected abstract int update(SrcHistoryColumns row);
	protected abstract int delete(SrcHistoryColumns row);
	protected abstract void deleteAll();
	protected abstract ResultSet rawQueryAll();
	protected abstract ArrayList<SrcHistoryColumns> queryAll();
	protected abstract void deleteByEndVersion(int tableNameId, int toTableVersionId, int columnNameId);
	protected abstract ResultSet rawQueryByEndVersion(int tableNameId, int toTableVersionId, int columnNameId);
	protected abstract SrcHistoryColumns queryByEndVersion(int tableNameId, int toTableVersionId, int columnNameId);
	protected abstract void deleteByAllWithEndVersion(int tableNameId, int toTableVersionId);
	protected abstract ResultSet rawQueryByAllWithEndVersion(int tableNameId, int toTableVersionId);
	protected abstract ArrayList<SrcHistoryColumns> queryByAllWithEndVersion(int tableNameId, int toTableVersionId);
	protected abstract void deleteByTableName(int tableNameId);
	protected abstract ResultSet rawQueryByTableName(int tableNameId);
	protected abstract ArrayList<SrcHistoryColumns> queryByTableName(int tableNameId);
	protected abstract void deleteByTableVersion(int tableNameId, int versionId);
	protected abstract ResultSet rawQueryByTableVersion(int tableNameId, int versionId);
	protected abstract ArrayList<SrcHistoryColumns> queryByTableVersion(int tableNameId, int versionId);
  
}
