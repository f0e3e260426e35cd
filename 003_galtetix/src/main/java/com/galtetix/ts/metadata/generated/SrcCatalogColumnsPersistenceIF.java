package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Abstract contract for src_catalog_columns persistence. update and delete report the affected row
 * count. Callers of rawQueryAll must close the result set, while queryAll returns the rows as a
 * list.
 */
public abstract class SrcCatalogColumnsPersistenceIF extends TablePersistenceBase {

	public SrcCatalogColumnsPersistenceIF(final MetadataPersistenceBase metadataPersistence) {
		super(metadataPersistence);
	}

	/*
	 * Returns the next unique row id.
	 */
	protected abstract int generateUniqueId();

	/*
	 * Insert a new row in to the src_catalog_columns table.
	 */
	protected abstract void insert(final SrcCatalogColumns srcCatalogColumns);

	/*
	 * Update an existing row in the src_catalog_columns table.
	 */
	protected abstract int update(final SrcCatalogColumns srcCatalogColumns);

	/*
	 * Delete an existing row from the src_catalog_columns table.
	 */
	protected abstract int delete(final SrcCatalogColumns srcCatalogColumns);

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
	protected abstract ArrayList<SrcCatalogColumns> queryAll();


}
