/*
 * Declares, on top of TablePersistenceBase, the operations ts_tables persistence must supply: id
 * generation, row writes, deletes and lookups by several keys, each lookup split into a raw
 * ResultSet form and a form returning TsTables objects.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TsTablesPersistenceIF extends TablePersistenceBase {

	public TsTablesPersistenceIF(MetadataPersistenceBase metadataPersistence) {
		super(metadataPersistence);
	}
	protected abstract int generateUniqueId();
	protected abstract void insert(TsTables row);
	protected abstract int update(TsTables row);
	protected abstract int delete(TsTables row);
	protected abstract void deleteAll();
	/**
	 * Each raw query returns an open ResultSet that the caller must close; the matching query
	 * method returns mapped rows instead.
	 */
	protected abstract ResultSet rawQueryAll();
	protected abstract ArrayList<TsTables> queryAll();
	protected abstract void deleteByDbTableName(int dbid, String schemaname, String tablename, String tabletype);
	protected abstract ResultSet rawQueryByDbTableName(int dbid, String schemaname, String tablename, String tabletype);
	/**
	 * Returns a single row, unlike the list-returning queries, because this key is expected to
	 * match at most one row.
	 */
	protected abstract TsTables queryByDbTableName(int dbid, String schemaname, String tablename, String tabletype);
	protected abstract void deleteByTableId(int tableid);
	protected abstract ResultSet rawQueryByTableId(int tableid);
	protected abstract TsTables queryByTableId(int tableid);
	protected abstract void deleteBySchemaAndTableType(int dbid, String schemaname, String tabletype);
	protected abstract ResultSet rawQueryBySchemaAndTableType(int dbid, String schemaname, String tabletype);
	protected abstract ArrayList<TsTables> queryBySchemaAndTableType(int dbid, String schemaname, String tabletype);
	protected abstract void deleteByTableType(int dbid, String tabletype);
	protected abstract ResultSet rawQueryByTableType(int dbid, String tabletype);
	protected abstract ArrayList<TsTables> queryByTableType(int dbid, String tabletype);

}
