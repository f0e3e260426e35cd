/*
 * Declares the persistence contract for TableNamesIdentity rows: id generation, insert, update,
 * delete, delete-all and full scans. It adds delete, raw and single-row lookups by table id, by
 * the schema/table/type triple, and by db id with that triple. Raw lookups return an open
 * ResultSet, while the single-row forms return one TableNamesIdentity or null.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TableNamesIdentityPersistenceIF extends TablePersistenceBase {

	public TableNamesIdentityPersistenceIF(MetadataPersistenceBase metadataPersistence) {
		super(metadataPersistence);
	}

	protected abstract int generateUniqueId();

	protected abstract void insert(TableNamesIdentity row);

	protected abstract int update(TableNamesIdentity row);

	protected abstract int delete(TableNamesIdentity row);

	protected abstract void deleteAll();

	protected abstract ResultSet rawQueryAll();

	protected abstract ArrayList<TableNamesIdentity> queryAll();

	protected abstract void deleteByID(int tableId);

	protected abstract ResultSet rawQueryByID(int tableId);

	protected abstract TableNamesIdentity queryByID(int tableId);

	/**
	 * The name triple leaves out db_id, so these three methods can match rows in several
	 * databases; the DbIdAndName variants below narrow the match to one database.
	 */
	protected abstract void deleteByName(String schemaName,
			String tableName, String tableType);

	protected abstract ResultSet rawQueryByName(String schemaName,
			String tableName, String tableType);

	protected abstract TableNamesIdentity queryByName(String schemaName,
			String tableName, String tableType);

	protected abstract void deleteByDbIdAndName(int dbId, String schemaName,
			String tableName, String tableType);

	protected abstract ResultSet rawQueryByDbIdAndName(int dbId,
			String schemaName, String tableName, String tableType);

	protected abstract TableNamesIdentity queryByDbIdAndName(int dbId,
			String schemaName, String tableName, String tableType);

}
