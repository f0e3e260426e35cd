/*
 * Declares the operations a src_described_tables persistence class must supply on top of
 * TablePersistenceBase: id generation, key-based writes, and three lookups, each offered both as a
 * raw ResultSet and as mapped objects.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPersistenceBase;
import com.galtetix.ts.metadata.TablePersistenceBase;

import java.sql.ResultSet;
import java.util.ArrayList;

public abstract class SrcDescribedTablesPersistenceIF extends TablePersistenceBase
	{

		public SrcDescribedTablesPersistenceIF(MetadataPersistenceBase metadataPersistence)
	    {
	    	super(metadataPersistence);
	    }

	    protected abstract int generateUniqueId();

	    protected abstract void insert(SrcDescribedTables row);
		protected abstract int update(SrcDescribedTables row);
		protected abstract int delete(SrcDescribedTables row);
		protected abstract void deleteAll();

		/**
		 * In SrcDescribedTablesPersistence, the raw variants return an open ResultSet that the
		 * caller has to close.
		 */
		protected abstract ResultSet rawQueryAll();
		
		protected abstract ArrayList<SrcDescribedTables> queryAll();

		/**
		 * Both describedSchemaName and describedTableName must match, together with
		 * subscriptionId.
		 */
		protected abstract void deleteBySubscriptionIdAndDescribedTableName(int subscriptionId, String describedSchemaName, String describedTableName);
		
		protected abstract ResultSet rawQueryBySubscriptionIdAndDescribedTableName(int subscriptionId, String describedSchemaName, String describedTableName);
		
		/**
		 * The single-row lookups return null when nothing matches and throw NecessityException
		 * when more than one row does.
		 */
		protected abstract SrcDescribedTables queryBySubscriptionIdAndDescribedTableName(int subscriptionId, String describedSchemaName, String describedTableName);
		
		protected abstract void deleteBySubscriptionId(int subscriptionId);
		
		protected abstract ResultSet rawQueryBySubscriptionId(int subscriptionId);
		
		protected abstract ArrayList<SrcDescribedTables> queryBySubscriptionId(int subscriptionId);
		
		protected abstract void deleteBySubscriptionIdAndTableId(int subscriptionId, int tableId);
		
		protected abstract ResultSet rawQueryBySubscriptionIdAndTableId(int subscriptionId, int tableId);
		
		protected abstract SrcDescribedTables queryBySubscriptionIdAndTableId(int subscriptionId, int tableId);

	}
