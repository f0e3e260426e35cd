/*
 * Declares the persistence contract for TsSybaseArchives rows: id generation, inserting, updating
 * and deleting single rows, deleting all rows, and full-table reads either as an open ResultSet or
 * as a list of row objects. The constructor passes the metadata persistence object to
 * TablePersistenceBase.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;

/*=== BEGIN GENERATED ENTRY === */
public abstract class TsSybaseArchivesPersistenceIF extends TablePersistenceBase
{

	public TsSybaseArchivesPersistenceIF(MetadataPersistenceBase metadataPersistence)
	{
		super(metadataPersistence);
	}

	// Generic methods
	protected abstract int generateUniqueId();

	// basic persistent operations
	protected abstract void insert(TsSybaseArchives row);
	protected abstract int update(TsSybaseArchives row);
	protected abstract int delete(TsSybaseArchives row);
	protected abstract void deleteAll();
	protected abstract ResultSet rawQueryAll();
	protected abstract java.util.ArrayList<TsSybaseArchives> queryAll();

}
/*===  END GENERATED ENTRY  === */
