/*
 * Declares the operations on the mount_point_override table that MountPointOverridePersistence
 * implements. The persistence object given to the constructor is passed up to
 * TablePersistenceBase.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class MountPointOverridePersistenceIF extends TablePersistenceBase {

	public MountPointOverridePersistenceIF(MetadataPersistenceBase metadataPersistence) {
		super(metadataPersistence);
	}

	protected abstract int generateUniqueId();

	protected abstract void insert(MountPointOverride row);

	protected abstract int update(MountPointOverride row);

	protected abstract int delete(MountPointOverride row);

	protected abstract void deleteAll();

	/**
	 * Returns an open ResultSet, while queryAll returns filled MountPointOverride objects.
	 */
	protected abstract ResultSet rawQueryAll();

	protected abstract ArrayList<MountPointOverride> queryAll();

}
