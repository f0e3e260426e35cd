/*
 * Declares the abstract persistence operations for TsColAssign rows on top of
 * TablePersistenceBase, and TsColAssignPersistence implements them. Lookups and deletes come at
 * three key levels: the full srctableid, tgttableid and columnid triple, the srctableid and
 * tgttableid pair, and srctableid alone. Each level offers a delete, a raw query returning an open
 * ResultSet for the caller to close, and a typed query.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TsColAssignPersistenceIF extends TablePersistenceBase {

	/**
	 * Takes the base persistence type, so any MetadataPersistenceBase subclass can be passed on to
	 * TablePersistenceBase.
	 */
	public TsColAssignPersistenceIF(MetadataPersistenceBase metadataPersistence) {
		super(metadataPersistence);
	}

	protected abstract int generateUniqueId();
	protected abstract void insert(TsColAssign row);
	protected abstract int update(TsColAssign row);
	protected abstract int delete(TsColAssign row);

	protected abstract void deleteAll();

	protected abstract ResultSet rawQueryAll();
	protected abstract ArrayList<TsColAssign> queryAll();

	protected abstract void deleteBySrcTableidTgtTableIdColumnid(int srctableid, int tgttableid, int columnid);
	protected abstract ResultSet rawQueryBySrcTableidTgtTableIdColumnid(int srctableid, int tgttableid, int columnid);
	protected abstract TsColAssign queryBySrcTableidTgtTableIdColumnid(int srctableid, int tgttableid, int columnid);

	protected abstract void deleteBySrcTableIdTgtTableId(int srctableid, int tgttableid);
	protected abstract ResultSet rawQueryBySrcTableIdTgtTableId(int srctableid, int tgttableid);
	protected abstract ArrayList<TsColAssign> queryBySrcTableIdTgtTableId(int srctableid, int tgttableid);

	protected abstract void deleteBySrcTableId(int srctableid);
	protected abstract ResultSet rawQueryBySrcTableId(int srctableid);
	protected abstract ArrayList<TsColAssign> queryBySrcTableId(int srctableid);

}
