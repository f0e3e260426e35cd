/*
 * Declares the operations on the properties table that PropertiesPersistence implements. The
 * constructor forwards the persistence object to TablePersistenceBase.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class PropertiesPersistenceIF extends TablePersistenceBase {

	public PropertiesPersistenceIF(MetadataPersistenceBase metadataPersistence) {
		super(metadataPersistence);
	}

	protected abstract int generateUniqueId();

	protected abstract void insert(Properties row);

	protected abstract int update(Properties row);

	protected abstract int delete(Properties row);

	protected abstract void deleteAll();

	/**
	 * Returns an open ResultSet, while queryAll returns filled Properties objects.
	 */
	protected abstract ResultSet rawQueryAll();

	protected abstract ArrayList<Properties> queryAll();

}
