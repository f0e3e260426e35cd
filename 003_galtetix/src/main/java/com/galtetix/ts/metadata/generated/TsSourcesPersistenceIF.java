/*
 * Declares the operations the ts_sources persistence must provide: id generation, insert, update
 * and delete of a TsSources row, and lookups by srcid and by srcsysid. Each read is offered both
 * as a raw ResultSet and as mapped TsSources objects.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TsSourcesPersistenceIF extends TablePersistenceBase {

	public TsSourcesPersistenceIF(MetadataPersistenceBase metadataPersistence) { super(metadataPersistence); }

	protected abstract int generateUniqueId();
	protected abstract void insert(TsSources row);
	/**
	 * update and delete report an affected row count; insert and the other deletes return nothing.
	 */
	protected abstract int update(TsSources row);
	protected abstract int delete(TsSources row);
	protected abstract void deleteAll();
	protected abstract ResultSet rawQueryAll();
	protected abstract ArrayList<TsSources> queryAll();
	protected abstract void deleteBySrcSysId(String srcsysid);
	protected abstract ResultSet rawQueryBySrcSysId(String srcsysid);
	protected abstract TsSources queryBySrcSysId(String srcsysid);
	protected abstract void deleteByKey(int srcid);
	protected abstract ResultSet rawQueryByKey(int srcid);
	protected abstract TsSources queryByKey(int srcid);
	
}
