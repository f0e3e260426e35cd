/*
 * Declares the operations on the mssql_archive_log_host table that MssqlArchiveLogHostPersistence
 * implements. The constructor passes the persistence object up to TablePersistenceBase.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class MssqlArchiveLogHostPersistenceIF extends TablePersistenceBase {

	public MssqlArchiveLogHostPersistenceIF(MetadataPersistenceBase metadataPersistence) {
		super(metadataPersistence);
	}

	protected abstract int generateUniqueId();

	protected abstract void insert(MssqlArchiveLogHost row);

	protected abstract int update(MssqlArchiveLogHost row);

	protected abstract int delete(MssqlArchiveLogHost row);

	protected abstract void deleteAll();

	/**
	 * Gives an open ResultSet that the caller must close, whereas queryAll returns filled
	 * MssqlArchiveLogHost objects.
	 */
	protected abstract ResultSet rawQueryAll();

	protected abstract ArrayList<MssqlArchiveLogHost> queryAll();

}
