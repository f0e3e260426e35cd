package com.galtetix.ts.target.publication;

import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.jdbcagent.db.dblayer.Db2ColumnFlags;
import com.galtetix.ts.primitive.Column;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * Db2 specific metadata adjustments.
 */

public class Db2TargetMappingContext extends TargetMappingContext 
{
	public enum ContextType 
	{
		HISTORY_TABLE,
		NORMAL
	}
	
	private ContextType contextType;
	
	/**
	 * Constructor
	 * 
	 * @param metaDataSession Metadata Session.
	 * @param targetPublisherProxy target publisher proxy.
	 * @param contextType DB2 specific context type.
	 */
	public Db2TargetMappingContext(MetaDataSession metaDataSession, 
													TargetPublisherProxy targetPublisherProxy,
													ContextType contextType) {
		super(metaDataSession, targetPublisherProxy); 
		this.contextType = contextType;
	}
	
	/** 
	 * Constructor
	 * 
	 * @param metaDataSession
	 * @param targetPublisherProxy
	 */
	public Db2TargetMappingContext(MetaDataSession metaDataSession, 
			TargetPublisherProxy targetPublisherProxy) {
		// Without a context type the context is NORMAL, so no temporal key is added.
		super(metaDataSession, targetPublisherProxy); 
		contextType = ContextType.NORMAL;
	}
	
	protected void addContextSpecificKeys(List<Column> targetColumns, TargetTableKeys targetTableAllKeys) 
	{
		// Only history tables get the extra temporal key. There the period and transaction-id
		// columns count as regular columns, so they must be named as key columns explicitly.
		if (contextType == ContextType.HISTORY_TABLE) 
		{
			addTemporalColumnsToKeys(targetColumns, targetTableAllKeys);
		}
	}
	
	/**
	 * Add the temporal columns to the index key. 
	 * @param possibleKeyColumns the set of columns on the target table that could be used to replicate the record.
	 * @param allTargetTableKeys the list of possible columns.
	 */
	private void addTemporalColumnsToKeys(List<Column> possibleKeyColumns,
			TargetTableKeys allTargetTableKeys) 
	{
		int keyImportance = 99;
		
		// Get the system temporal columns
		int[] systemPeriodKey =	getSystemTemporalColumns(possibleKeyColumns);
		
		// Create a new key and add it to the table
		if (systemPeriodKey != null) 
		{
			// If no flagged column is found, no key is added, and the table keeps only its other
			// keys.
			allTargetTableKeys.addKeys("SYSTEM_TEMPORAL_TABLE_KEY", keyImportance, systemPeriodKey);
		}
	}
	
	/**
	 * Get the system temporal columns for a temporal history table. 
	 * These columns are required to produce keys for the history table. 
	 * As the history table table is not system temporal, the columns are considered regular 
	 * columns by Synchronizer
	 * @param targetColumns list of columns on the target table
	 * @return an integer array containing the index of the columns
	 */
	private int[] getSystemTemporalColumns(List<Column> targetColumns) {
		boolean foundTemporalColumns = false;
		
		// Sized for the three flags checked below: row begin, row end and transaction id.
		int columns[] = new int[3];
		int counter = 0;			

		int numTargetColumns = targetColumns.size();
		for (int columnIndex = 0;  columnIndex < numTargetColumns; columnIndex++) {
			Column targetColumn = targetColumns.get(columnIndex);
			EnumSet<?> flags = targetColumn.getFlags(); 
			if (flags.contains(Db2ColumnFlags.ROW_BEGIN) || 
				flags.contains(Db2ColumnFlags.ROW_END) || 
				flags.contains(Db2ColumnFlags.TRANSACTIONID_COLUMN))	{					
				columns[counter++] = targetColumn.getColumnIndex();
				foundTemporalColumns = true;
			}			
		}
		
		// Returns null instead of an empty array, so the caller can skip adding the key.
		if (foundTemporalColumns) {
			return Arrays.copyOf(columns, counter);
		}
		else {
			return null;
		}
	}
}
