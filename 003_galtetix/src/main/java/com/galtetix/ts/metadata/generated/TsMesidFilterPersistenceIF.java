package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Abstract super class for TsMesidFilterPersistence.
 */
public abstract class TsMesidFilterPersistenceIF extends TablePersistenceBase {
	/**
	 * Constructor for TsMesidFilterPersistenceIF.
	 * @param metadataPersistence MetadataPersistenceBase
	 */
	public TsMesidFilterPersistenceIF(MetadataPersistenceBase metadataPersistence) {
		// Passes the shared metadata persistence to TablePersistenceBase. The raw query declared
		// below leaves its result set open for the caller to close. The list queries read every
		// row and close it themselves.
		super(metadataPersistence);
	}

	/**
	 * Generates a unique id for ts_mesid_filter.
	 */
	protected abstract int generateUniqueId();

	/**
	 * Insert row into ts_mesid_filter.
	 */
	protected abstract void insert(TsMesidFilter row);

	/**
	 * Update row of ts_mesid_filter.
	 */
	protected abstract int update(TsMesidFilter row);

	/**
	 * Delete row from ts_mesid_filter.
	 */
	protected abstract int delete(TsMesidFilter row);

	/**
	 * Delete all rows from ts_mesid_filter.
	 */
	protected abstract void deleteAll();

	/**
	 * Get result set containing all rows from ts_mesid_filter.
	 */
	protected abstract ResultSet rawQueryAll();

	/**
	 * Return all rows from ts_mesid_filter.
	 */
	protected abstract ArrayList<TsMesidFilter> queryAll();
	

	/**
	 * Delete TsMesidFilter by agttype.
	 */
	protected abstract void deleteByAgentType(String agttype);

	/**
	 * Returns a result set for TsMesidFilter by agttype.
	 */
	protected abstract ResultSet rawQueryByAgentType(String agttype);
	
	/**
	 * Returns a list of TsMesidFilter by agttype.
	 */
	protected abstract ArrayList<TsMesidFilter> queryByAgentType(String agttype);
}
