/*
 * Maps a schema name, table name and table type to a numeric table id and back. All instances
 * share one static metadata model and one lock object. getOrCreateTableNamesIdentity looks the
 * name up and, if absent, generates an id, inserts the row and commits, all while holding the
 * lock, so concurrent callers in this process serialise the lookup and insert.
 */
package com.galtetix.ts.metadata.model;

import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TableNamesIdentityPersistence;

public class TableNamesIdentityModel extends TableNamesIdentityPersistence
{
	/**
	 * The identity table is read and written through this single static model.
	 */
	static private final MetadataModel tableIdentityModel = new NotSynchronizedMetadataModel();
	static private final Object tableIdentityLock = new Object();
	
	static public TableNamesIdentity getOrCreateTableNamesIdentity(String schemaName, String tableName, String tableType)
	{
		TableNamesIdentityModel identity_persistence = tableIdentityModel.getTableNamesIdentityModel();

		TableNamesIdentity identity;
		synchronized (tableIdentityLock)
		{
			try
			{
				// queryByName takes tableIdentityLock again; Java monitors are reentrant, so this
				// does not deadlock.
				identity = identity_persistence.queryByName(schemaName, tableName, tableType);
				if (identity == null)
				{
					identity = new TableNamesIdentity();
					
					int tableId = identity_persistence.generateUniqueId();
					
					identity.setTableId(tableId);
					identity.setSchemaName(schemaName);
					identity.setTableName(tableName);
					identity.setTableType(tableType);

					identity_persistence.insert(identity);

					tableIdentityModel.commit();
				}
			}
			finally
			{
				// Runs on every path: after a commit, after a plain lookup, or after an exception,
				// where it discards an uncommitted insert.
				tableIdentityModel.rollback();
			}
		}
		
		return identity;
	}

	/**
	 * Goes through queryByID, which holds the same lock as the create path.
	 */
	static public TableNamesIdentity getByID(int tableId)
	{
		TableNamesIdentityModel identity_persistence = tableIdentityModel.getTableNamesIdentityModel();
		
		return identity_persistence.queryByID(tableId);
	}
	
	
	public TableNamesIdentityModel(MetadataModel metadataModel)
	{
		super(tableIdentityModel);
	}

	@Override
	public void deleteByID(int tableId)
	{
		// Delete and commit hold the lock together, so they cannot interleave with a lookup,
		// insert and commit in getOrCreateTableNamesIdentity.
		synchronized (tableIdentityLock)
		{
			super.deleteByID(tableId);

			tableIdentityModel.commit();
		}
	}

	@Override
	public TableNamesIdentity queryByID(int tableId)
	{
		TableNamesIdentity identity;
		synchronized (tableIdentityLock)
		{
			identity = super.queryByID(tableId);
		}
		return identity;
	}

	@Override
	public TableNamesIdentity queryByName(String schemaName, String tableName, String tableType)
	{
		TableNamesIdentity identity;
		synchronized (tableIdentityLock)
		{
			identity = super.queryByName(schemaName, tableName, tableType);
		}
		return identity;
	}
}
