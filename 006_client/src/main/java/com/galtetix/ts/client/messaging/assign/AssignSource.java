package com.galtetix.ts.client.messaging.assign;

import com.galtetix.ts.client.messaging.common.TreeNode;
import com.galtetix.ts.client.messaging.ie.UpdateCatalogJob;
import com.galtetix.ts.client.model.CatalogDatabase;
import com.galtetix.ts.client.model.CatalogItem;
import com.galtetix.ts.client.model.CatalogTable;
import com.galtetix.ts.client.model.CatalogUser;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * class to assign a table to a source subscription
 *
 */
public class AssignSource extends AssignBase {

	/**
	 * Constructor. 
	 * @param mappingMode The type of assignment being made (assign, update, delete.)
	 * @param assignProgress If present, an optional interface to the user interface component.  
	 */
	public AssignSource(int mappingMode, IAssignProgress assignProgress) {
		// mappingMode and assignProgress go to AssignBase unchanged; assignProgress may be null,
		// and then no progress indicator is created in assign.
		super(mappingMode, assignProgress);
	}

	/**
	 * Override. 
	 * @return byte The type of assignment being made.
	 */
	public byte getAssignmentType() {
		return ModelConstants.ASSIGNMENT_TYPE_UNKNOWN;
	}

	/**
	 * Override.  
	 * Column mapping is not required for source assignments.
	 * @return boolean Always false.
	 */
	public boolean isColumnMappingRequired() {
		return false;
	}

	/**
	 * Override. 
	 * This does nothing.
	 * @param tableMapping The table mapping.
	 */
	protected void doMapColumns(TableMapping tableMapping) {
		return;
	}

	/**
	 * Override.  
	 * No audit columns are created for source assignments.
	 * @return List Always null. 
	 */
	public ArrayList getAuditColumns() {
		return null;
	}
	/**
	 * assigns the mapping
	 * @param subscription The subscription being assign to (target.)
	 * @param selectedTables The list of tables being assigned.
	 * @param excludedColumns A hash map of excluded columns, keyed by   
	 * the path of the table (e.g. "SrcOwner.SrcTable") and containing
	 * an arraylist of column names to exclude.
	 */
	public void assign(Subscription subscription, ArrayList selectedTables, HashMap excludedColumns) {
		// prepares for the assignment
		prepareAssign(subscription, selectedTables, excludedColumns);

		ArrayList propertiesList = new ArrayList();
		DataStore srcStore = subscription.getSourceDataStore();
		// A value of 3 means the source tree is database, user, table. Any other value is handled
		// as two levels, and dbName stays "".
		int levels = srcStore.getFeatureSet().getFeatureIntValue ("dataStoreObjectLevel");
		int cnt = selectedTables.size();
		for (int i = 0; i < cnt; i++) {
			TableAssignmentDataNode node = (TableAssignmentDataNode) selectedTables.get(i);
            TreeNode parent = node.getParent();
            String dbName = "";
            String userName = "";

			// Each selected table node's parent must be a TableAssignmentDataNode holding a
			// CatalogUser, or these casts fail.
			TableAssignmentDataNode parentNode = (TableAssignmentDataNode) parent;
			CatalogItem item = (CatalogItem) parentNode.getSourceItem();
			if (levels == 3) {
				// three level - database, user and table
				userName = ((CatalogUser) item).getName();
				// With three levels, the grandparent node holds the CatalogDatabase.
				TableAssignmentDataNode dbNode = (TableAssignmentDataNode) parent.getParent();
				dbName = ((CatalogDatabase) dbNode.getSourceItem()).getName();
			} else {
				// two level - user and table
				userName = ((CatalogUser) item).getName();
            }

			CatalogTable sourceTable = (CatalogTable) node.getSourceItem();
			// The table's own property map is filled in and queued, so the source names are
			// written onto that map.
			PropertyMap propertyMap = sourceTable.getProperties();
			propertyMap.put("sourceDatabase", dbName);
			propertyMap.put("sourceUser", userName);
			propertyMap.put("sourceTableName", sourceTable.getName());
			propertiesList.add(propertyMap);
		}
		// gets the progress indicator and attaches it to the catalog job
		// so the job can report on its progress.
		if (assignProgress != null) {
			String initialMessage = MessageFormat.format(Messages.ASSIGNMENT_WIZARD_ASSIGN_TO_SUBSCRIPTION_STEP, subscription.getName());
			int mappingMode = getMappingMode();
			String title = (mappingMode == 3) ? Messages.REASSIGNMENT_TITLE : Messages.ASSIGNMENT_WIZARD_TITLE;
			// One step more than prepareAssign counted, for the catalog update job.
			maximumSteps ++;
			progressIndicator = assignProgress.getProgressIndicator(title, initialMessage, maximumSteps, this);
		}
		
		// The catalog job is scheduled whether or not a progress indicator exists.
		UpdateCatalogJob catalogJob = new UpdateCatalogJob (srcStore, propertiesList, null, false);
		if (progressIndicator != null) {
			catalogJob.setProgressIndicator(progressIndicator);
			progressIndicator.taskStart();
		}
		catalogJob.schedule();
	}

	/**
	 * Method prepareAssign.
	 * @param subscription The target subscription to assign to.
	 * @param selectedTables The list of tables being assigned.
	 * @param excludedColumns A hash map of excluded columns, keyed by   
	 * the path of the table (e.g. "SrcOwner.SrcTable") and containing
	 * an arraylist of column names to exclude.
	 */
	private void prepareAssign(Subscription subscription, ArrayList selectedTables, HashMap excludedColumns) {
		// adds this object to the list of registered notification class: 
		// the callback will get called via the apply method
		ModelRoot.getInstance().registerNotification(this);
		// The subscription and exclusions are stored before addList is built.
		setSubscription(subscription);
		setExcludedColumns(excludedColumns);

		// builds the addList
		int cnt = selectedTables.size();
		for (int i = 0; i < cnt; i++) {
			TableAssignmentDataNode node = (TableAssignmentDataNode) selectedTables.get(i);
			CatalogTable sourceTable = (CatalogTable) node.getSourceItem();
			
			// if the table did not already have a mapping in this subscription, 
			// it will be a new table.
			if (!subscription.isIncluded(sourceTable)) {
				addList.add(node);
			}
		}

		// three steps if any new tables are added
		int addCount = addList.size();
		// The count is reset on every call. For example, two new tables give 3 + 1 = 4, and assign
		// then adds 1 more, for 5.
		maximumSteps = 0;
		if (addCount > 0) {
			maximumSteps += 3;
		}
	    maximumSteps ++; // add columns step
	}
}
