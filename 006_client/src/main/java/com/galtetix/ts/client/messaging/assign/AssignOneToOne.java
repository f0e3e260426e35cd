/*
 * Assigns whole source tables to target tables one-to-one, with the standard assignment type. Both
 * assign overloads first store their extra options (index library and name, or user exit and data
 * stage values) in inherited fields, then delegate to the base assign. doAssign collects the
 * current source, target and published tables through inherited getters and hands them to the
 * model builder's doAssignTable. Column mapping and audit columns are not used here.
 */
package com.galtetix.ts.client.messaging.assign;

import com.galtetix.ts.client.model.CatalogTable;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;

import java.util.ArrayList;
import java.util.HashMap;

public class AssignOneToOne extends AssignBase {

	public AssignOneToOne(int mappingMode, IAssignProgress assignProgress) {
		super(mappingMode, assignProgress);
	}

	public byte getAssignmentType() {
		return ModelConstants.ASSIGNMENT_TYPE_STANDARD;
	}
	
	/**
	 * The index library and name must be stored before delegating, and forImport is always passed
	 * as false.
	 */
	public void assign(Subscription subscription, ArrayList selectedTableList, 
			   String indexLibrary, String indexName, boolean createTables, String tablePrefix, String tableSuffix, 
			   int replicationMethod, int replicationStatus, 
			   String historyLibraryName, String historyTableName,
			   boolean replicationPreventRecursion, boolean replicationRRNUpdate, HashMap previewResultList) {
		
		this.indexLibrary = indexLibrary;
		this.indexName = indexName;
		
		// call down stream assign method
		super.assign(subscription, selectedTableList, createTables, tablePrefix, tableSuffix,
				     false, replicationMethod, replicationStatus, 
					 historyLibraryName, historyTableName, replicationPreventRecursion, replicationRRNUpdate, 
					 previewResultList);
	}
	
	/**
	 * The user exit and data stage values are kept in inherited fields for later use by doAssign.
	 * The delegated call turns off table creation, recursion prevention and RRN update, and passes
	 * null prefix, suffix and history names.
	 */
	public void assign(Subscription subscription, ArrayList selectedTableList, 
			 int replicationMethod, int replicationStatus, HashMap previewResultList, 
			 String userExitPath, ArrayList userExitParameters, 
			 int dataStageType, String myDataStageDbName, String myDataStageUserName, String myDataStageTableName) {
	
		this.userExitPath = userExitPath;
		this.userExitParameters = userExitParameters;
		
		this.dataStageType = dataStageType;
		this.dataStageDbName = myDataStageDbName;
		this.dataStageUserName = myDataStageUserName;
		this.dataStageTableName = myDataStageTableName;
		
		// call down stream assign method
		assign(subscription, selectedTableList, false, null, null,
				     false, replicationMethod, replicationStatus, null, null, false, false, previewResultList);
	}
	
	protected void doAssign() {

		CatalogTable sourceTable = getSourceTable();
		CatalogTable targetTable = getTargetTable();
		TableMapping tableMapping = getTableMapping(sourceTable);
		CatalogTable publishedTable = getPublishedTable(tableMapping, sourceTable);
		byte assignmentType = getAssignmentType();
		String systemName = getTargetMember();
		String indexLibraryName = getIndexLibrary();
		String indexTableName = getIndexName();
		
		ModelRoot root = ModelRoot.getInstance();
		
		ModelBuilder target = root.getModelBuilder();
		
		// with a target table assign to it, otherwise assign by the data stage names
		if (targetTable != null) {
			target.doAssignTable(tableMapping, publishedTable, 
					targetTable, systemName, indexLibraryName, indexTableName, autoSelectIndex, assignmentType, (byte) 0, null);
		}
		else {
			// A null or empty data stage database becomes null: "" gives null, while "SALES" is
			// passed as is.
			String tgtDbName = null;
			if (dataStageDbName != null && dataStageDbName.length() > 0)
				tgtDbName = dataStageDbName;
			target.doAssignTable(tableMapping, publishedTable, 
								tgtDbName, dataStageUserName, dataStageTableName,
								systemName, indexLibraryName, indexTableName, autoSelectIndex, assignmentType, (byte) 0, null);	
		}
		
	}

	/**
	 * Columns are not mapped one by one for this assignment, so doMapColumns stays empty.
	 */
	public boolean isColumnMappingRequired() {
		return false;
	}

	protected void doMapColumns(TableMapping tableMapping) {
		
	}

	/**
	 * Returns null rather than an empty list, so callers must handle null.
	 */
	public ArrayList getAuditColumns() {
		return null;
	}

}
