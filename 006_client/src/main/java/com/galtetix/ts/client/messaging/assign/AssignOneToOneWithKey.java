package com.galtetix.ts.client.messaging.assign;

import com.galtetix.ts.client.model.CatalogTable;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Assign one-to-one with key
 */
public class AssignOneToOneWithKey extends AssignBase {

	public AssignOneToOneWithKey(int mappingMode, IAssignProgress assignProgress) {
		super(mappingMode, assignProgress);
	}

	/**
	 * This is the same assignment type as AssignOneToOne. The difference is the key columns passed
	 * to doAssignTable.
	 */
	public byte getAssignmentType() {
		return ModelConstants.ASSIGNMENT_TYPE_STANDARD;
	}
	
	/**
	 * 
	 * @param subscription
	 * @param selectedTableList
	 * @param selectedKeyColumns - Key columns selected by the user. Otherwise set to null
	 * @param replicationMethod
	 * @param replicationStatus
	 * @param dhName
	 * @param dhLibrary
	 * @param replicationPreventRecursion
	 * @param replicationRRNUpdate
	 * @param previewResultList
	 */
	public void assign(Subscription subscription, ArrayList selectedTableList, 
			   ArrayList selectedKeyColumns, int replicationMethod, int replicationStatus, 
			   String dhName, String dhLibrary, boolean replicationPreventRecursion, boolean replicationRRNUpdate, 
			   HashMap previewResultList) {
		
		// null means the user selected no key columns.
		this.keyColumns = selectedKeyColumns;
		
		// call down stream assign method
		super.assign(subscription, selectedTableList, 
					 replicationMethod, replicationStatus, dhName, dhLibrary, replicationPreventRecursion, replicationRRNUpdate, 
					 previewResultList);
	}

	protected void doAssign() {

		CatalogTable sourceTable = getSourceTable();
		CatalogTable targetTable = getTargetTable();
		TableMapping tableMapping = getTableMapping(sourceTable);
		CatalogTable publishedTable = getPublishedTable(tableMapping, sourceTable);
		byte assignmentType = getAssignmentType();
		String systemName = getTargetMember();
		String[] targetRefPositionTblColumns = getKeyColumns();
		
		ModelRoot root = ModelRoot.getInstance();
		
		ModelBuilder target = root.getModelBuilder();
		// There is no branch for a missing target table here. The index library and name are
		// always passed as empty strings, and the key columns go in the last argument.
		target.doAssignTable(tableMapping, publishedTable, 
				targetTable, systemName, "", "", autoSelectIndex, assignmentType, (byte) 0, targetRefPositionTblColumns);
	}

	public boolean isColumnMappingRequired() {
		return false;
	}

	protected void doMapColumns(TableMapping tableMapping) {}

	/**
	 * audit columns is not applicable for this assignment mode.
	 */
	public ArrayList getAuditColumns() {
		return null;
	}

}
