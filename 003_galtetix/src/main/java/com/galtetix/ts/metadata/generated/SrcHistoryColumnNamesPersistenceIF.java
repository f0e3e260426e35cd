/*
 * Declares the operations a persistence class for src_history_column_names must provide on top of
 * TablePersistenceBase. These cover whole-table work and lookups and deletes by primary key id, by
 * the unique pair of table name id and name, and by the referencing table name id.
 * SrcHistoryColumnNamesPersistence supplies the JDBC versions.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class SrcHistoryColumnNamesPersistenceIF extends TablePersistenceBase {
	
	public SrcHistoryColumnNamesPersistenceIF(MetadataPersistenceBase metadataPersistence) {
		super(metadataPersistence);
	}

	/*
	 * Basic CRUD operations
	 */
	protected abstract int generateUniqueId();
	protected abstract void insert(SrcHistoryColumnNames row);
	protected abstract int update(SrcHistoryColumnNames row);
	protected abstract int delete(SrcHistoryColumnNames row);
	protected abstract void deleteAll();
	protected abstract ResultSet rawQueryAll();
	protected abstract ArrayList<SrcHistoryColumnNames> queryAll();

	/*
	 * Optional methods using primary key values
	 */
	//Functions for the primary key constraint
	protected abstract void deleteById(int id);
	protected abstract ResultSet rawQueryById(int id);
	protected abstract SrcHistoryColumnNames queryById(int id);

	/*
	 * Optional methods for unique constraint labled "name"
	 */
	protected abstract void deleteByName(int tableNameId, String name);
	protected abstract ResultSet rawQueryByName(int tableNameId, String name);
	/**
	 * Returns a single row because the pair is unique, while queryByTableName returns a list
	 * because many names can share one table name id.
	 */
	protected abstract SrcHistoryColumnNames queryByName(int tableNameId, String name);

	/*
	 * Optional methods for referencing keys labled "table_name"
	 */
	protected abstract void deleteByTableName(int tableNameId);
	protected abstract ResultSet rawQueryByTableName(int tableNameId);
	protected abstract ArrayList<SrcHistoryColumnNames> queryByTableName(int tableNameId);
}
