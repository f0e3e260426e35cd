/*
 * Declares every persistence operation for SrcHistoryIndexes rows as an abstract method on top of
 * TablePersistenceBase, so all database access is left to a concrete subclass. Apart from insert,
 * update and delete, the lookups come in matched triples: a delete, a rawQuery that returns a JDBC
 * ResultSet, and a query that returns typed SrcHistoryIndexes objects. Lookups by primary key or
 * by end version return one object. The all-rows, table-name, table-version and
 * all-with-end-version lookups return lists.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class SrcHistoryIndexesPersistenceIF extends TablePersistenceBase  {

	/**
	 * The shared metadata persistence object goes straight to the superclass, and this class adds
	 * no state of its own.
	 */
	public SrcHistoryIndexesPersistenceIF(MetadataPersistenceBase metadataPersistence) {
		super(metadataPersistence);
	}
	
	// ----------------------------------------------------------------------------------------
	// Insert / Update / Delete methods for the SrcHistoryIndexes table
	// ----------------------------------------------------------------------------------------
  protected abstract int generateUniqueId();
	protected abstract void insert(SrcHistoryIndexes row);
	protected abstract int update(SrcHistoryIndexes row);
	protected abstract int delete(SrcHistoryIndexes row);
  protected abstract void deleteAll();
  /**
   * This is the untyped form of queryAll, for callers that read columns from the ResultSet
   * themselves.
   */
  protected abstract ResultSet rawQueryAll();
  protected abstract ArrayList<SrcHistoryIndexes> queryAll();

	// ----------------------------------------------------------------------------------------
	// Generic accessor methods for the SrcHistoryIndexes table
	// ----------------------------------------------------------------------------------------
  protected abstract void deleteByPrimaryKey(int indexId);
  protected abstract ResultSet rawQueryByPrimaryKey(int indexId);
  protected abstract SrcHistoryIndexes queryByPrimaryKey(int indexId);
  /**
   * An end version is keyed by table name id, target table version id and object id together,
   * which matches queryByEndVersion returning a single object rather than a list.
   */
  protected abstract void deleteByEndVersion(int tableNameId, int toTableVersionId, long objectId);
  protected abstract ResultSet rawQueryByEndVersion(int tableNameId, int toTableVersionId, long objectId);
  protected abstract SrcHistoryIndexes queryByEndVersion(int tableNameId, int toTableVersionId, long objectId);
  /**
   * These drop objectId from the end-version key, so they span all objects under one table name
   * and target version, and the query form returns a list.
   */
  protected abstract void deleteByAllWithEndVersion(int tableNameId, int toTableVersionId);
  protected abstract ResultSet rawQueryByAllWithEndVersion(int tableNameId, int toTableVersionId);
  protected abstract ArrayList<SrcHistoryIndexes> queryByAllWithEndVersion(int tableNameId, int toTableVersionId);
  protected abstract void deleteByTableName(int tableNameId);
  protected abstract ResultSet rawQueryByTableName(int tableNameId);
  protected abstract ArrayList<SrcHistoryIndexes> queryByTableName(int tableNameId);
  /**
   * The table-version key pairs a table name id with a version id, which narrows the table-name
   * lookups above to one version.
   */
  protected abstract void deleteByTableVersion(int tableNameId, int versionId);
  protected abstract ResultSet rawQueryByTableVersion(int tableNameId, int versionId);
  protected abstract ArrayList<SrcHistoryIndexes> queryByTableVersion(int tableNameId, int versionId);
}
