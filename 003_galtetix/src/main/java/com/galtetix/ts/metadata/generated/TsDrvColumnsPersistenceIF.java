/*
 * Declares the abstract table operations for ts_drv_columns that TsDrvColumnsPersistence
 * implements. They cover id generation, insert, update and delete of one row, whole-table and
 * filtered deletes, and pairs of a raw ResultSet query with a list or single-row query, filtered
 * by the full key, by targetid and tableid, or by targetid alone.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TsDrvColumnsPersistenceIF extends TablePersistenceBase
{
	public TsDrvColumnsPersistenceIF(MetadataPersistenceBase metadataPersistence)
	{
		super(metadataPersistence);
	}

	protected abstract int generateUniqueId();

	protected abstract void insert(TsDrvColumns row);

	protected abstract int update(TsDrvColumns row);

	protected abstract int delete(TsDrvColumns row);

	protected abstract void deleteAll();

	protected abstract ResultSet rawQueryAll();

	protected abstract ArrayList<TsDrvColumns> queryAll();

	protected abstract void deleteByTargetIdTableId(int targetid, int tableid);

	protected abstract ResultSet rawQueryByTargetIdTableId(int targetid, int tableid);

	protected abstract ArrayList<TsDrvColumns> queryByTargetIdTableId(int targetid, int tableid);

	protected abstract void deleteByKey(int targetid, int tableid, int columnid);

	protected abstract ResultSet rawQueryByKey(int targetid, int tableid, int columnid);

	protected abstract TsDrvColumns queryByKey(int targetid, int tableid, int columnid);

	protected abstract void deleteBySubscriptionId(int targetid);

	protected abstract ResultSet rawQueryBySubscriptionId(int targetid);

	protected abstract ArrayList<TsDrvColumns> queryBySubscriptionId(int targetid);
}
