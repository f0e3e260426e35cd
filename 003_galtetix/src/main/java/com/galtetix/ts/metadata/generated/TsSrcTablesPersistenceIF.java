/*
 * Declares the abstract persistence contract that a concrete subclass of TablePersistenceBase must
 * implement for TsSrcTables rows. It covers id generation, single-row writes, deleteAll and
 * full-table reads. It also declares delete, raw and typed query methods for four keys: srcid with
 * tablepath and tablename, srcid alone, tablepath with tablename, and srcTableId. Each key has a
 * raw variant that returns an open ResultSet and a typed variant that returns row objects.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;

/*=== BEGIN GENERATED ENTRY === */
public abstract class TsSrcTablesPersistenceIF extends TablePersistenceBase
{

	public TsSrcTablesPersistenceIF(MetadataPersistenceBase metadataPersistence)
	{
		super(metadataPersistence);
	}

	// Generic methods
	protected abstract int generateUniqueId();

	// basic persistent operations
	protected abstract void insert(TsSrcTables row);
	protected abstract int update(TsSrcTables row);
	protected abstract int delete(TsSrcTables row);
	protected abstract void deleteAll();
	protected abstract ResultSet rawQueryAll();
	protected abstract java.util.ArrayList<TsSrcTables> queryAll();

	// Method(s) for srcid, tablepath and tablename
	protected abstract void deleteBySrcidTablepathTablename(int srcid,java.lang.String tablepath,java.lang.String tablename);
	protected abstract ResultSet rawQueryBySrcidTablepathTablename(int srcid,java.lang.String tablepath,java.lang.String tablename);
	/**
	 * Declared to return a single TsSrcTables, as queryBySrcTableId is, whereas the srcid and
	 * tablepath-tablename lookups return lists.
	 */
	protected abstract TsSrcTables queryBySrcidTablepathTablename(int srcid,java.lang.String tablepath,java.lang.String tablename);

	// Method(s) for srcId
	protected abstract void deleteBySrcId(int srcid);
	protected abstract ResultSet rawQueryBySrcId(int srcid);
	protected abstract java.util.ArrayList<TsSrcTables> queryBySrcId(int srcid);

	// Method(s) for tablepath and tablename
	protected abstract void deleteByTablepathTablename(java.lang.String tablepath,java.lang.String tablename);
	protected abstract ResultSet rawQueryByTablepathTablename(java.lang.String tablepath,java.lang.String tablename);
	protected abstract java.util.ArrayList<TsSrcTables> queryByTablepathTablename(java.lang.String tablepath,java.lang.String tablename);

	// Method(s) for srcTableId
	protected abstract void deleteBySrcTableId(int srcTableId);
	protected abstract ResultSet rawQueryBySrcTableId(int srcTableId);
	protected abstract TsSrcTables queryBySrcTableId(int srcTableId);

}
/*===  END GENERATED ENTRY  === */
