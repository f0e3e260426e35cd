package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Abstract contract for src_catalog_tables persistence. update and delete return the affected row
 * count. Callers of rawQueryAll must close the result set, while queryAll returns the rows as a
 * list.
 */
public abstract class SrcCatalogTablesPersistenceIF extends TablePersistenceBase {

	public SrcCatalogTablesPersistenceIF(final MetadataPersistenceBase metadataPersistence) {
		super(metadataPersistence);
	}

	/*
	 * Returns the next unique row id.
	 */
	protected abstract int generateUniqueId();

	/*
	 * Insert a new row in to the src_catalog_tables table.
	 */
	protected abstract void insert(final SrcCatalogTables srcCatalogTables);

	/*
	 * Update an existing row in the src_catalog_tables table.
	 */
	protected abstract int update(final SrcCatalogTables srcCatalogTables);

	/*
	 * Delete an existing row from the src_catalog_tables table.
	 */
	protected abstract int delete(final SrcCatalogTables srcCatalogTables);

	/* 
	 * Delete all
	 */
	protected abstract void deleteAll();

	/* 
	 * Query all returning raw result set
	 */
	protected abstract ResultSet rawQueryAll();

	/* 
	 * Query all returning ArrayList
	 */
	protected abstract ArrayList<SrcCatalogTables> queryAll();


}
