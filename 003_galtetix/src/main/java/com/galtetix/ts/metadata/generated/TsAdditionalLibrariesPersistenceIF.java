/*
 * Declares the persistence contract for TsAdditionalLibraries rows: id generation, insert, update,
 * delete, delete-all, and full scans in both raw ResultSet and list form. The metadata persistence
 * object is handed to TablePersistenceBase.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class TsAdditionalLibrariesPersistenceIF extends TablePersistenceBase {

	public TsAdditionalLibrariesPersistenceIF(MetadataPersistenceBase metadataPersistence) {
		super(metadataPersistence);
	}

	protected abstract int generateUniqueId();

	protected abstract void insert(TsAdditionalLibraries row);

	protected abstract int update(TsAdditionalLibraries row);

	protected abstract int delete(TsAdditionalLibraries row);

	protected abstract void deleteAll();

	protected abstract ResultSet rawQueryAll();

	protected abstract ArrayList<TsAdditionalLibraries> queryAll();

}
