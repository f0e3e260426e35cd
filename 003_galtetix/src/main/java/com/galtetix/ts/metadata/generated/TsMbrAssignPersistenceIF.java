package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Abstract super class for TsMbrAssignPersistence.
 */
public abstract class TsMbrAssignPersistenceIF extends TablePersistenceBase {
	/**
	 * Constructor for TsMbrAssignPersistenceIF.
	 * @param metadataPersistence MetadataPersistenceBase
	 */
	public TsMbrAssignPersistenceIF(MetadataPersistenceBase metadataPersistence) {
		// Passes the shared metadata persistence to TablePersistenceBase. The raw query methods
		// declared below return an open result set that the caller must close. The list and
		// single-row queries read the rows and close it themselves. Update and delete return the
		// number of rows matched, where 0 means no row had the key.
		super(metadataPersistence);
	}

	/**
	 * Generates a unique id for ts_mbr_assign.
	 */
	protected abstract int generateUniqueId();

	/**
	 * Insert row into ts_mbr_assign.
	 */
	protected abstract void insert(TsMbrAssign row);

	/**
	 * Update row of ts_mbr_assign.
	 */
	protected abstract int update(TsMbrAssign row);

	/**
	 * Delete row from ts_mbr_assign.
	 */
	protected abstract int delete(TsMbrAssign row);

	/**
	 * Delete all rows from ts_mbr_assign.
	 */
	protected abstract void deleteAll();

	/**
	 * Get result set containing all rows from ts_mbr_assign.
	 */
	protected abstract ResultSet rawQueryAll();

	/**
	 * Return all rows from ts_mbr_assign.
	 */
	protected abstract ArrayList<TsMbrAssign> queryAll();
	

	/**
	 * Delete TsMbrAssign by primary key.
	 */
	protected abstract void deleteByKey(int srctableid, int tgttableid, String membername);

	/**
	 * Returns a result set containing the TsMbrAssign with the specified key.
	 */
	protected abstract ResultSet rawQueryByKey(int srctableid, int tgttableid, String membername);

	/**
	 * Returns the TsMbrAssign with the specified key.
	 */
	protected abstract TsMbrAssign queryByKey(int srctableid, int tgttableid, String membername);

	/**
	 * Delete TsMbrAssign by srctableid and tgttableid.
	 */
	protected abstract void deleteBySrcTableIdTargetTableId(int srctableid, int tgttableid);

	/**
	 * Returns a result set for TsMbrAssign by srctableid and tgttableid.
	 */
	protected abstract ResultSet rawQueryBySrcTableIdTargetTableId(int srctableid, int tgttableid);
	
	/**
	 * Returns a list of TsMbrAssign by srctableid and tgttableid.
	 */
	protected abstract ArrayList<TsMbrAssign> queryBySrcTableIdTargetTableId(int srctableid, int tgttableid);
}
