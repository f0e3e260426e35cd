package com.galtetix.ts.client.messaging.assign;

import com.galtetix.ts.client.messaging.common.DmUtilities;
import com.galtetix.ts.client.model.CatalogTable;
import com.galtetix.ts.client.model.ColumnMapping;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.PublishedColumn;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.resources.Messages;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * class to build an assignment for summarization
 *
 */
public class AssignSummarization extends AssignBase {

	// the summarization column assignments
	private ArrayList summarizationColumns; 

	/**
	 * Constructor. 
	 * @param mappingMode The type of assignment being made (assign, update, delete.)
	 * @param assignProgress If present, an optional interface to the user interface component.  
	 */
	public AssignSummarization(int mappingMode, IAssignProgress assignProgress) {
		super(mappingMode, assignProgress);
	}

	/**
	 * assigns the mapping
	 * @param subscription The subscription being assign to (target.)
	 * @param selectedTables The list of tables being assigned.
	 * @param keyColumns The assigned key columns.
	 * @param summarizationColumns The assigned summarization columns
	 * @param replicationMethod The replication method.
	 * @param replicationStatus Specifies whether the source table should be set for replication.
	 * @param journalPath The server side path of the journal.
	 * @param journalName The name of the journal to use.
	 * @param replicationPreventRecursion True if replication is being used and prevent recursion should be used.  
	 * @param replicationRRNUpdate The RRN update setting for replication.
	 * @param excludedColumns A hash map of excluded columns, keyed by   
	 * the path of the table (e.g. "SrcOwner.SrcTable") and containing
	 * an arraylist of column names to exclude.
	 */
	public void assign(
		Subscription subscription,
		ArrayList selectedTables,
		ArrayList keyColumns,
		ArrayList summarizationColumns,
		int replicationMethod,
		int replicationStatus,
		String journalPath,
		String journalName,
		boolean replicationPreventRecursion,
		boolean replicationRRNUpdate,
		HashMap excludedColumns) {
	  
		// Both lists are stored before super.assign, so they are in place when the assignment
		// steps read them.
		this.keyColumns = keyColumns;
		this.summarizationColumns = summarizationColumns;
		
		super.assign(subscription, selectedTables, replicationMethod, replicationStatus, journalPath, journalName, replicationPreventRecursion, replicationRRNUpdate, excludedColumns);
	}

	/**
	 * Method doAssign.
	 */
	protected void doAssign() {
		// creates and applies mappings
		CatalogTable sourceTable = getSourceTable();
		CatalogTable targetTable = getTargetTable();
		TableMapping selectedMapping = getTableMapping(sourceTable);
		CatalogTable publishedTable = getPublishedTable(selectedMapping, sourceTable);
		byte assignmentType = getAssignmentType();
		// The key columns are passed to doAssignTable as the summarization keys.
		String[] summarizationKeyColumns = getKeyColumns();
		String targetMember = getTargetMember();

		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelBuilder modelBuilder = modelRoot.getModelBuilder();

		modelBuilder.doAssignTable(
			selectedMapping,
			publishedTable,
			targetTable,
			targetMember,
			"",
			"",
			autoSelectIndex,
			assignmentType,
			(byte) 0,
			summarizationKeyColumns);
	}

	/**
	 * Override.
	 * @return byte The type of assignment being made.
	 */
	public byte getAssignmentType () {
		return ModelConstants.ASSIGNMENT_TYPE_SUMMARIZATION;
	}

	/**
	 * Override. 
	 * Create the column mapping for the summarization assignment.  
	 * @param tableMapping The table mapping to add the column mapping to.
	 */
	protected void doMapColumns(TableMapping tableMapping) {
		Subscription subscription = tableMapping.getSubscription();
		DataStore targetDataStore = subscription.getTargetDataStore();
		// if there are no summarization columns, skips all the property processing below
		if (targetDataStore == null || summarizationColumns.size() <= 0) {
			ModelRoot modelRoot = ModelRoot.getInstance();
			modelRoot.unregisterNotification(this);
			if (progressIndicator != null) {
				progressIndicator.reportProgress(Messages.ASSIGN_TABLE_ASSIGN_COMPLETE);
				progressIndicator.taskEnd();
			}
			return;
		}
		
		PropertyMap properties = new PropertyMap();

		properties.put("dataStoreHandle", targetDataStore.getDataStoreHandle());
		String value = subscription.getString("name");
		properties.put("name", value);
		value = subscription.getString("sourceId");
		properties.put("sourceId", value);

		properties.put("publishedDatabase", tableMapping.getPublishedDatabase());
		properties.put(
			"publishedUser",
			tableMapping.getPublishedUserName());
		properties.put(
			"publishedTableName",
			tableMapping.getPublishedTableName());
		properties.put(
			"targetDatabase",
			tableMapping.getTargetDatabase());
		properties.put(
			"targetUser",
			tableMapping.getTargetUserName());
		properties.put(
			"targetTableName",
			tableMapping.getTargetTableName());

		// This array is indexed like summarizationColumns. An entry whose target column matches no
		// existing column mapping stays null.
		PropertyMap[] columnMappings = new PropertyMap[summarizationColumns.size()];

		ArrayList targetList = tableMapping.getColumnMappingList().getItems();
		for (int i = 0; i < targetList.size(); i++) {
			ColumnMapping mapping = (ColumnMapping)targetList.get(i);
			String targetName = mapping.getTargetColumn().getName();
			
			// Every summarization entry whose target name matches is filled in. If the mapping
			// list repeats a target name, the later match overwrites the earlier one.
			for (int j = 0; j < summarizationColumns.size(); j++) {
				AssignSummarizationColumn column = (AssignSummarizationColumn)summarizationColumns.get(j);
				if (column.getTargetColumnName().equals(targetName)) {
					columnMappings[j] = new PropertyMap();

					String sourceName = column.getSourceColumnName();
					// -1 stays the type unless the existing mapping supplies one.
					int mappingType = -1;
					// if no source column was specified, uses the
					// existing column mapping's source value and type
					if (sourceName.equals("")) {
						sourceName = mapping.getSourceValue();
						mappingType = mapping.getMappingType();
					}

					ArrayList tableMappingList = tableMapping.getPublishedColumnList().getItems();
					// Stays -1 when the subscription has no source data store.
					int sourceDatabaseId = -1;

					if (subscription != null) {
						DataStore sourceDataStore = subscription.getSourceDataStore();
						if (sourceDataStore != null) {
							sourceDatabaseId = sourceDataStore.getDatabaseId();
						}
					}

					// attempts to find the published column name, just in case the case is different.
					// Otherwise, we send it as-is.
					PublishedColumn publishedColumn = DmUtilities.getPublishedColumnByName(tableMappingList, sourceDatabaseId, sourceName, sourceName);
					if (publishedColumn != null) {
					    sourceName = publishedColumn.getName();
					}

					columnMappings[j].put("sourceColumnName", sourceName);
					columnMappings[j].put("targetColumnName", column.getTargetColumnName());
					columnMappings[j].put("type", new Integer(mappingType));
					columnMappings[j].put("defaultValue", "");
					columnMappings[j].put("expression", "");
					columnMappings[j].put("summarizationType", new Integer(column.getSummarizationType()));					
				}
			}
		}

		properties.put("columnMappingList", columnMappings);
		
		// queues the column mapping request for the table mapping
		ModelRoot modelRoot = ModelRoot.getInstance();
		// The column mapping request is only queued here.
		Request request = new Request("REQUEST_SET_COLUMN_MAPPING", properties, tableMapping, modelRoot);
		modelRoot.enqueueRequest(request);
	}

	/**
	 * Override. 
	 * Should the column mapping should be performed? true for summarization
	 * @return boolean True, if column mapping should be performed, otherwise false.
	 */
	public boolean isColumnMappingRequired() {
		return true;
	}
	
	/**
	 * Override.  
	 * No audit columns are created for summarization tables.
	 * @return List Always null. 
	 */
	public ArrayList getAuditColumns() {
		// do not generate audit columns for summarization tables
		return null;
	}
}
