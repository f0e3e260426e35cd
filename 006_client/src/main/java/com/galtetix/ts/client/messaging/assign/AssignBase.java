/*
 * Assigns a selected set of catalog tables to a subscription as an asynchronous chain of model
 * requests, one step at a time. assign splits the tables into batches and sizes the progress bar.
 * Each batch then runs through up to five phases: catalog update, deassign, add, column selection
 * or describe, table creation and per-table assignment. Every phase sends one request through the
 * ModelBuilder and returns; modelChanged receives the completion event and starts the next step.
 * The shared work lists, the batch list and the state flags are what carry the process from one
 * event to the next. When the last batch finishes, the instance unregisters from the model and
 * reports completion through the progress indicator or an import notification.
 */
package com.galtetix.ts.client.messaging.assign;

import com.galtetix.ea.api.ApiException;
import com.galtetix.ea.api.subscriber.DataStageCloudantParameter;
import com.galtetix.ea.api.utilities.DataTypeUtilities;
import com.galtetix.ts.client.messaging.common.ClientDataTypeUtilities;
import com.galtetix.ts.client.messaging.common.IProgressDetailMonitor;
import com.galtetix.ts.client.messaging.common.IProgressIndicator;
import com.galtetix.ts.client.messaging.common.Trace;
import com.galtetix.ts.client.messaging.common.TreeNode;
import com.galtetix.ts.client.messaging.ie.IEUtil;
import com.galtetix.ts.client.messaging.ie.UpdateCatalogJob;
import com.galtetix.ts.client.model.Catalog;
import com.galtetix.ts.client.model.CatalogColumn;
import com.galtetix.ts.client.model.CatalogDatabase;
import com.galtetix.ts.client.model.CatalogItem;
import com.galtetix.ts.client.model.CatalogTable;
import com.galtetix.ts.client.model.CatalogTableIndex;
import com.galtetix.ts.client.model.CatalogUser;
import com.galtetix.ts.client.model.DataStore;
import com.galtetix.ts.client.model.DataStoreFeatureSet;
import com.galtetix.ts.client.model.JournalControlField;
import com.galtetix.ts.client.model.ModelBuilder;
import com.galtetix.ts.client.model.ModelChangeEvent;
import com.galtetix.ts.client.model.ModelChangeListener;
import com.galtetix.ts.client.model.ModelConstants;
import com.galtetix.ts.client.model.ModelObject;
import com.galtetix.ts.client.model.ModelObjectList;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.NativeDataType;
import com.galtetix.ts.client.model.NetworkDataType;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.PropertyMapRequestObject;
import com.galtetix.ts.client.model.PublishedColumn;
import com.galtetix.ts.client.model.Request;
import com.galtetix.ts.client.model.RequestHandler;
import com.galtetix.ts.client.model.SourceColumn;
import com.galtetix.ts.client.model.Subscription;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Abstract driver for the assignment flow. It listens for model events, so the only required call
 * is assign; everything after that runs from notifications. Subclasses supply the assignment type,
 * whether columns must be mapped, the audit columns and the per-table column mapping. The instance
 * also serves as the progress monitor, so processCompleted and processCanceled come back here when
 * the progress dialog finishes or is cancelled.
 */
public abstract class AssignBase implements ModelChangeListener, IProgressDetailMonitor
{

	/**
	 * Every request in the flow is sent for this subscription. modelChanged ignores table-mapping
	 * events for any other subscription by comparing against this exact reference.
	 */
	protected Subscription subscription; 
	/**
	 * The prefix and suffix are wrapped around the source table name by getTargetTableName and
	 * around index names by getTargetIndexName. A null value adds nothing.
	 */
	private String tablePrefix; 
	private String tableSuffix; 
	private boolean tableIndexIdentical; 
	private boolean tableLowerCase; 
	/**
	 * Set only in calculateProgressSteps, and only when createTables is true. It chooses whether
	 * doCreateTable first asks for a CREATE statement or creates the table directly.
	 */
	private boolean createSQLSupported;
	/**
	 * A value of -1 means no replication method was given; the two-argument assign passes -1 for
	 * both method and status. doReplicationStatus sends these values unchanged.
	 */
	protected int replicationMethod = -1;
	protected int replicationStatus = -1;
	protected boolean replicationPreventRecursion = false;
	protected boolean replicationRRNUpdate = false;
	protected String journalPath = null;
	protected String journalName = null;
	/**
	 * States of the per-table replication sequence in doReplicationStatus. Each completed request
	 * moves the state one step on: INITIALIZED, then TRANSITION_TO_IDLE, then
	 * TRANSITION_TO_METHOD, then TRANSITION_TO_STATUS.
	 */
	private static final int INITIALIZED = 0;
	private static final int TRANSITION_TO_IDLE = 1;
	private static final int TRANSITION_TO_METHOD = 2;
	private static final int TRANSITION_TO_STATUS = 3;
	private int replicationState = INITIALIZED;
	/**
	 * Created lazily on the first replication request and reused for the rest of the run. Its
	 * callbacks re-enter doReplicationStatus.
	 */
	private ReplicationHandler replicationHandler = null;
	/**
	 * Either obtained from assignProgress (in calculateProgressSteps or realAssign) or set from
	 * outside. Most calls check it for null, but postCompleteCleanup uses it without a check when
	 * the run is not an import.
	 */
	protected IProgressIndicator progressIndicator = null;
	/**
	 * Set only when a batch assigns exactly one table. processCompleted uses it to report the
	 * resulting mapping; with more tables it stays at its earlier value.
	 */
	protected TableAssignmentDataNode selectedNode = null;
	protected boolean createTables = false;
	/**
	 * The work lists are queues, and index 0 is always the item currently being processed.
	 * Completion handlers remove the head and then start the next item, so nothing may reorder
	 * them while a step is in flight.
	 */
	protected ArrayList addToCatalogList = new ArrayList();
	protected ArrayList createList = new ArrayList();
	protected ArrayList addList = new ArrayList();
	protected ArrayList assignList = new ArrayList();
	protected ArrayList mapColumnsList = new ArrayList();
	/**
	 * Maps a catalog table to its excluded columns while the table's column list is still loading.
	 * When its columns arrive, SetSourceColumnsHandler looks the table up here to build the
	 * selection request.
	 */
	private HashMap requestCatalogTableColumnsList = new HashMap();
	/**
	 * Catalog tables whose column-selection request is still outstanding. When the last one
	 * succeeds, the describe starts.
	 */
	private ArrayList setCatalogTableColumnsList = new ArrayList();
	private SetSourceColumnsHandler setSourceColumnsHandler = new SetSourceColumnsHandler();
	private ArrayList deassignList = new ArrayList();
	/**
	 * Set just before a table-mapping reload that is part of an assignment step, not a plain
	 * refresh. The NOTIFY_TABLE_MAPPINGS_LOADED handler clears it and continues with the
	 * post-assignment steps.
	 */
	private boolean reloadMappingRequired;
	protected boolean subscriptionDescribing = false;	
	private boolean isImport = false;	
	protected boolean isAssignedTableIndexSupported = false; 
	protected boolean autoSelectIndex = false;	
	protected int indexMode;
	protected String indexLibrary;
	protected String indexName;
	private String tableSpace;	
	protected String memberMapping;	
	protected ArrayList keyColumns;
	protected String userExitPath;
	protected ArrayList userExitParameters; 
	protected int dataStageType;
	protected String dataStageDbName;
	protected String dataStageUserName;
	protected String dataStageTableName;
	protected boolean classicSendBeforeImage;
	protected byte structureChanges;
	protected byte onStructureChangeError;
	protected byte onDMLChangeError;
	protected PropertyMap[] kafkaKeyColumns;	
	/**
	 * Keys are CatalogTable objects and values are lists of CatalogColumn objects to leave out of
	 * replication. A null or empty map skips column selection entirely.
	 */
	private HashMap excludeColumns;	
	/**
	 * Turned false by any reported error and passed to assignmentCompleted. It is never set back
	 * to true within the instance.
	 */
	private boolean assignSuccess = true;	
	private int batchAssignCount = 0;
	/**
	 * Counts the tables with a connected target across all batches, not only the current batch. It
	 * sets the denominator of the "assigning table n of m" message and, when it equals 1, makes a
	 * replication failure end the run.
	 */
	private int totalAssignCount = 0;
	private int assignStep = 0;
	/**
	 * Set when this class asks for a describe. NOTIFY_DESCRIBE_COMPLETED is acted on only while
	 * this is true, so a describe started elsewhere does not advance the flow.
	 */
	private boolean describeInProgress = false;
	/**
	 * Marks a describe that was issued after the last table of a batch because RRN update is on.
	 * It makes the describe-completed handler take the refresh path even in mapping mode 3.
	 */
	private boolean rrnDescribe = false;
	private boolean searchCloudantKeyColumns = false;	
	private boolean searchKafkaKeyColumns = false;		
	/**
	 * Total number of steps given to the progress indicator, computed in calculateProgressSteps.
	 * It stays -1 until then.
	 */
	protected int maximumSteps = -1;
	/**
	 * Default number of tables per batch. The system property dm.batchAssignSize can replace it at
	 * the start of assign.
	 */
	private static final int BATCH_ASSIGNMENT_SIZE = 500;
	/**
	 * A list of lists, one per batch. The head is the batch in progress, and completeTableAssign
	 * removes it before starting the next batch.
	 */
	private ArrayList batchAssignList;
	protected IAssignProgress assignProgress = null;
	protected int mappingMode = 0;
	/**
	 * Tables added to an event-publisher subscription. Each one waits for its send-before-image
	 * flag to be saved; as each save completes, replication is started and the table is removed
	 * from this list.
	 */
	private ArrayList eventPublisherList;

	/**
	 * Tracks one table through doCreateTable across its repeated re-entries. started keeps the
	 * "creating table" message from being posted twice. createSQLState and createTable each move
	 * from UNINITIALIZED to LOADING when a request is sent, and createSQLState becomes LOADED when
	 * the SQL statement arrives.
	 */
	private class CreateNode
	{
		public static final int UNINITIALIZED = 0;
		public static final int LOADING = 1;
		public static final int LOADED = 2;
		
		public TableAssignmentDataNode node;
		public boolean started = false;
		public int createSQLState = UNINITIALIZED;
		public int createTable = UNINITIALIZED;
		
		public CreateNode(TableAssignmentDataNode node)
		{
			this.node = node;
		}
	}
	
	/**
	 * Tracks whether a table's source and target column lists have loaded during column mapping.
	 * Both must reach LOADED before the subclass mapping is called.
	 */
	private class DetailNode
	{
		public static final int UNINITIALIZED = 0;
		public static final int LOADING = 1;
		public static final int LOADED = 2;
		
		public TableAssignmentDataNode node;
		public int sourceState = UNINITIALIZED;
		public int targetState = UNINITIALIZED;
		
		public DetailNode(TableAssignmentDataNode node)
		{
			this.node = node;
		}
	}

	public AssignBase(int mappingMode, IAssignProgress assignProgress)
	{
		super();
		this.mappingMode = mappingMode;
		this.assignProgress = assignProgress;
	}
	

	/**
	 * Receives replies to set-replication-method and set-replication-status requests. On success
	 * it calls doReplicationStatus again, which moves the state machine to the next request. On
	 * failure it reports the error and, when more than one table is being assigned, drops the
	 * failed table and moves on.
	 */
	class ReplicationHandler implements RequestHandler
	{
		public void requestCompleted(Request request, PropertyMap results)
		{
			String requestType = request.getRequestType();
			if (requestType.equals("REQUEST_SET_REPLICATION_METHOD") || requestType.equals("REQUEST_SET_REPLICATION_STATUS"))
			{
				if (results.get("RESULT_STATUS") == ModelConstants.RESULT_SUCCESS)
				{
					doReplicationStatus();
				}
				else
				{
					// The request object is the table mapping passed when the request was sent, so
					// its name identifies the failed table in the message.
					TableMapping mapping = (TableMapping)request.getRequestObject();
					String[] info = (String[])results.get("RESULT_INFO");
					reportReplicationMethodError(mapping.getFullSourceTableName(), info);
					// With one table in the whole assignment, reportReplicationMethodError has already
					// dealt with the failure; otherwise the failed table is skipped and the next one is
					// started.
					if (totalAssignCount != 1)
					{
						assignList.remove(0);
						doNextAssign();
					}
				}
			}
		}
	}

	/**
	 * Receives replies to the column-selection requests sent by sendSetSourceColumnsRequest. It
	 * also sends the deferred request for a table once that table's catalog columns have loaded.
	 */
	class SetSourceColumnsHandler implements RequestHandler
	{
		public void requestCompleted(Request request, PropertyMap results)
		{
			String requestType = request.getRequestType();

			if (requestType.equals("REQUEST_SET_MAPPING_SOURCE_COLUMNS"))
			{
				if (results.get("RESULT_STATUS") == ModelConstants.RESULT_SUCCESS)
				{
					// The request object is the CatalogTable itself, so removing it clears exactly
					// that table's pending entry. The describe waits until every selected table
					// has replied.
					setCatalogTableColumnsList.remove(request.getRequestObject());

					if (setCatalogTableColumnsList.size() == 0)
					{
						doDescribe();
					}
				}
				else
				{
					// Handle error
					String[] info = (String[])results.get("RESULT_INFO");
					// A single failed selection ends the whole run through handleError; the other
					// pending tables are not waited for.
					handleError(info);
				}
			}
		}

		/**
		 * Called when a catalog table's columns finish loading. Tables that were never deferred by
		 * doSelectColumns are ignored, because their request was already sent or they were not
		 * selected.
		 */
		public void setMappingSourceColumns(CatalogTable catalogTable)
		{
			if (requestCatalogTableColumnsList.containsKey(catalogTable))
			{
				ArrayList excludedColumnsList = (ArrayList)requestCatalogTableColumnsList.get(catalogTable);
				sendSetSourceColumnsRequest(catalogTable, excludedColumnsList, this);
			}
		}
	}

	/**
	 * Sets the Subscription for the current Assign session.
	 * 
	 * @param newSubscription
	 *            target subscription
	 */
	public void setSubscription(Subscription newSubscription)
	{
		subscription = newSubscription;
	}


	/**
	 * Set (HashMap) of (Key - CatalogTable, Value - (ArrayList) of CatalogColumns), which are to be excluded from replication.
	 * 
	 * @param excludeColumnList
	 *            List of tables with columns to be excluded from replication
	 */
	public void setExcludedColumns(HashMap excludeColumnList)
	{
		this.excludeColumns = excludeColumnList;
	}
	
	/**
	 * Controls whether to search for Cloudant KEY columns when assigning the table.
	 */	
	public void setSearchCloudantKeyColumns(boolean searchCoudantKeyColumns)
	{
		this.searchCloudantKeyColumns = searchCoudantKeyColumns;
	}
	
	/**
	 * Controls whether to set the replication method and replication status when assigning the table.
	 */	
	protected boolean isReplicationSetOnAssign()
	{
		return true;
	}
	
	/**
	 * Flag to turn on Index Auto Select feature
	 * @param autoSelect
	 */
	public void setAutoSelectIndex(boolean autoSelect)
	{
		autoSelectIndex = autoSelect;
	}

	/**
	 * Controls whether to search for Kafka KEY columns when assigning the table.
	 */	
	public void setSearchKafkaKeyColumns(boolean search)
	{
		this.searchKafkaKeyColumns = search;
	}
	
	public int getMappingMode() {
		return mappingMode;
	}

	public void setClassicSendBeforeImage(boolean sendBeforeImage) {
		this.classicSendBeforeImage = sendBeforeImage;
	}
	
	/**
	 * Set Structure Change properties
	 * 
	 * @param structureChanges
	 * @param onDDLChangeError
	 * @param onDMLChangeError
	 */
	public void setAvailabilityProperties(byte structureChanges, byte onDDLChangeError, byte onDMLChangeError)
	{
		this.structureChanges = structureChanges;
		this.onStructureChangeError = onDDLChangeError;
		this.onDMLChangeError = onDMLChangeError;
	}
	
	/**
	 * Wraps each name in a PropertyMap under "columnName", the form sent with the mapping request.
	 * For example ["ID","TS"] becomes two maps. A null list leaves the current value unchanged.
	 * doSetKafkaTargetKeyColumns overwrites this array when searchKafkaKeyColumns is set.
	 */
	public void setKafkaKeyColumns(ArrayList<String> kafkaKeyColumns)
	{
		if (kafkaKeyColumns != null)
		{
			PropertyMap colMap = null;
			this.kafkaKeyColumns = null;
			this.kafkaKeyColumns = new PropertyMap[kafkaKeyColumns.size()];
			for (int i = 0; i < kafkaKeyColumns.size(); i++)
			{
				colMap = new PropertyMap();
				colMap.put("columnName", kafkaKeyColumns.get(i));
				this.kafkaKeyColumns[i] = colMap;
			}
		}
	}

	/**
	 * Entry point to assign process. Invokes assign method with default
	 * replication method and status.
	 * 
	 * @param subscription
	 *            target subscription
	 * @param selectedTables
	 *            list of tables to be assigned to the target subscription
	 */
	public void assign(Subscription subscription, ArrayList selectedTables)
	{
		// Uses no table creation, no prefix or suffix, not an import, replication method and
		// status -1, no journal and no excluded columns.
		assign(subscription, selectedTables, false, null, null, false, -1, -1, null, null, false, false, null);
	}

	/**
	 * Entry point to assign process with replication settings.
	 */
	public void assign(Subscription subscription, ArrayList selectedTables, int replicationMethod, int replicationStatus, String journalPath, String journalName, boolean replicationPreventRecursion,
			boolean replicationRRNUpdate, HashMap excludeColumns)
	{
		assign(subscription, selectedTables, false, null, null, false, replicationMethod, replicationStatus, journalPath, journalName, replicationPreventRecursion, replicationRRNUpdate,
				excludeColumns);
	}

	/**
	 * Assign method. Splits the selected tables into batches, calculates the
	 * progress steps and starts assigning the first batch.
	 */
	public void assign(Subscription subscription, ArrayList selectedTables, boolean createTables, String tablePrefix,
			String tableSuffix, boolean isImport, int replicationMethod, int replicationStatus,
			String replicationJournalPath, String replicationJournalName, boolean replicationPreventRecursion,
			boolean replicationRRNUpdate, HashMap excludedColumns)
	{
		
		// Starts the whole run. The listener is registered here and stays registered until
		// postCompleteCleanup, handleError or processCanceled removes it. The selection must hold
		// at least one table: with none, batchAssignList stays empty and get(0) below throws
		// IndexOutOfBoundsException.
		this.isImport = isImport;

		// Register for model change notifications
		ModelRoot.getInstance().registerNotification(this);

		setSubscription(subscription);

		this.createTables = createTables;
		this.tablePrefix = tablePrefix;
		this.tableSuffix = tableSuffix;
		this.replicationMethod = replicationMethod;
		this.replicationStatus = replicationStatus;
		this.replicationPreventRecursion = replicationPreventRecursion;
		this.replicationRRNUpdate = replicationRRNUpdate;
		this.journalPath = replicationJournalPath;
		this.journalName = replicationJournalName;
		this.excludeColumns = excludedColumns;
	
    	batchAssignList = new ArrayList();
    	// check if there is a system property to override the default
    	// batch assign size
    	String num = System.getProperty("dm.batchAssignSize");
    	// Examples of the override: "200" gives batches of 200; "0" or "-5" becomes 1 through
    	// Math.max; "-1" and non-numeric text such as "abc" both leave number at -1, so the
    	// default of 500 is kept.
    	int batchNum = BATCH_ASSIGNMENT_SIZE;
    	if (num != null) {
    		int number = -1;
    		try {
    			number = Integer.valueOf(num);
    		} catch (NumberFormatException nfe) {
    			// ignore
    		}
    		if (number != -1) {
    			// set the batch number to the system
    			// property number, but at least 1.
    			batchNum = Math.max(number, 1);
    		}
    	}
    	// Split selected tables into batches
    	ArrayList list = null;
    	// A new list starts whenever i is a multiple of batchNum, and the previous list is pushed
    	// at that moment; the last list is pushed at the final index. For example, 1200 tables
    	// with batchNum 500 are pushed at i=500, i=1000 and i=1199, giving batches of 500, 500 and
    	// 200.
    	boolean newBatch = false;
    	int cnt = selectedTables.size();
    	for (int i = 0; i < cnt; i ++)
    	{
    		if (i % batchNum == 0) {
    			// new batch started
    			newBatch = true;
    			if (list != null) {
    				batchAssignList.add(list);
    			}
    		} else {
    			newBatch = false;
    		}
    		if (newBatch) {
    			list = new ArrayList();
    		}
    		list.add(selectedTables.get(i));
    		if (i == cnt - 1) {
    			// final item in selected list, so add final list to assignment list
    			batchAssignList.add(list);
    		}
    	}

    	// This must run after batching, because the step total counts batches. It also creates the
    	// progress indicator and sets createSQLSupported before the first batch runs.
    	calculateProgressSteps(subscription, selectedTables);
    	ArrayList firstBatch = (ArrayList)batchAssignList.get(0);
 
		// Assign first batch.
    	batchAssign(subscription, firstBatch, createTables, tablePrefix, tableSuffix, isImport, 
    			replicationMethod, replicationStatus, replicationJournalPath, replicationJournalName,
    			replicationPreventRecursion, replicationRRNUpdate, excludedColumns);

	}

	/**
	 * Runs one batch. prepareAssign first refills the work lists for this batch. Then, unless this
	 * is an import, the source catalog entries for the batch are updated through an
	 * UpdateCatalogJob, and the flow continues in modelChanged, where
	 * NOTIFY_IMPORT_CATALOG_UPDATED for the source store calls realAssign. Without a source store,
	 * or for an import, realAssign runs directly.
	 */
	private void batchAssign(Subscription subscription, ArrayList selectedTables, boolean createTables, String tablePrefix,
			String tableSuffix, boolean isImport, int replicationMethod, int replicationStatus,
			String replicationJournalPath, String replicationJournalName, boolean replicationPreventRecursion,
			boolean replicationRRNUpdate, HashMap excludedColumns) {
		
		prepareAssign(subscription, selectedTables, createTables, tablePrefix, tableSuffix, isImport, 
    			replicationMethod, replicationStatus, replicationJournalPath, replicationJournalName,
    			replicationPreventRecursion, replicationRRNUpdate, excludedColumns);

		DataStore srcStore = subscription.getSourceDataStore();

		// Except for import, update source catalog first before assignment process
		if (srcStore != null && !isImport)
		{
			ArrayList propertiesList = new ArrayList();		
			// With three object levels the node's parent holds the user and its grandparent holds
			// the database. Otherwise only the user is taken and the database stays "".
			int levels = srcStore.getFeatureSet().getFeatureIntValue("dataStoreObjectLevel");
			int cnt = selectedTables.size();				
			for (int i = 0; i < cnt; i++)
			{
				String dbName = "";
				String userName = "";					
				TableAssignmentDataNode node = (TableAssignmentDataNode)selectedTables.get(i);
				TreeNode parent = node.getParent();				
				TableAssignmentDataNode parentNode = (TableAssignmentDataNode)parent; 
				CatalogItem item = (CatalogItem)parentNode.getSourceItem();
		
				if (levels == 3)
				{						
					userName = ((CatalogUser)item).getName();
					TableAssignmentDataNode dbNode = (TableAssignmentDataNode)parent.getParent();
					dbName = ((CatalogDatabase)dbNode.getSourceItem()).getName();
				}
				else
				{						
					userName = ((CatalogUser)item).getName();						
				}					
						
				CatalogTable sourceTable = ((CatalogTable)node.getSourceItem());				
				// The three keys added here name the table for the catalog update. Each table's
				// map is added to the list that the job receives.
				PropertyMap propertyMap = sourceTable.getProperties();
				propertyMap.put("sourceDatabase", dbName);
				propertyMap.put("sourceUser", userName);
				propertyMap.put("sourceTableName", sourceTable.getName());					
				propertiesList.add(propertyMap);
			}	
			
			// Perform catalog update in system
			UpdateCatalogJob catalogJob = new UpdateCatalogJob(srcStore, propertiesList, null, isImport);	
			// The job is given the same indicator so its progress shows in the assignment dialog.
			// The task is started here because realAssign runs only after the job's completion
			// event.
			if (progressIndicator != null)
			{
				catalogJob.setProgressIndicator(progressIndicator);
				progressIndicator.taskStart();						
			}					
			catalogJob.schedule();
		}	
		else
		{
			realAssign();
		}			
	}
	
	/**
	 * This method is called when an assign operation is being started.  
	 * Initializes variables and sets up lists to store node information.
	 * @param subscription
	 * @param selectedTables
	 * @param createTables
	 * @param tablePrefix
	 * @param tableSuffix
	 * @param isImport
	 * @param replicationMethod
	 * @param replicationStatus
	 * @param replicationJournalPath
	 * @param replicationJournalName
	 * @param replicationPreventRecursion
	 * @param replicationRRNUpdate
	 * @param excludedColumns
	 */
	private void prepareAssign(Subscription subscription, ArrayList selectedTables, boolean createTables, String tablePrefix,
			String tableSuffix, boolean isImport, int replicationMethod, int replicationStatus,
			String replicationJournalPath, String replicationJournalName, boolean replicationPreventRecursion,
			boolean replicationRRNUpdate, HashMap excludedColumns) {
		// Check if source and target databases are connected
		DataStore srcStore = subscription.getSourceDataStore();
		// Connection state is read once per batch. A store that disconnects later does not change
		// which lists this batch fills.
		DataStore tgtStore = subscription.getTargetDataStore();

		boolean connectedSource = false;
		if (srcStore != null)
		{
			connectedSource = srcStore.isConnected();
		}

		boolean connectedTarget = false;
		if (tgtStore != null)
		{
			connectedTarget = tgtStore.isConnected();
		}		
		
		// All per-batch queues are emptied so that leftovers from the previous batch, or from a
		// failure, do not carry over. addToCatalogList and the column-selection lists are not
		// cleared here.
		assignList.clear();
		createList.clear();	    	
        addList.clear();	
    	mapColumnsList.clear();
    	deassignList.clear();

    	ArrayList addToSubscription = new ArrayList();
    	
    	int cnt = selectedTables.size();
		for (int i = 0; i < cnt; i++)
		{
			TableAssignmentDataNode node = (TableAssignmentDataNode)selectedTables.get(i);
			CatalogTable sourceTable = ((CatalogTable)node.getSourceItem());

			// Create tables, if necessary
			if (createTables)
			{
				 createList.add(new CreateNode(node));
			}

			// Add source catalog tables to subscription, if necessary
			if (connectedSource)
			{
				// A table that is not in the subscription at all is queued to be added. A table
				// that is in it but missing on a connected target is also queued, so the add or
				// describe step runs for it.
				if (!subscription.isIncluded(sourceTable))
				{
					addList.add(node);
					addToSubscription.add(node);
				}
				else if (connectedTarget)
				{														
					if (!subscription.isIncludedOnTarget(sourceTable))
					{
						addList.add(node);
					}
				}    			
			}

			// Assign tables to subscription, if necessary
			if (connectedTarget && !subscription.isEventPublisher() && !subscription.isConfluent())
			{
				assignList.add(node);
			}

			if (isColumnMappingRequired())
			{
				// Construct a nodes for details tracking
	    		mapColumnsList.add(new DetailNode(node));
			}

			// Mapping mode 3 first deassigns each table, except for the message-destination
			// assignment type.
			if (getMappingMode() == 3)
			{
				if (getAssignmentType() != ModelConstants.ASSIGNMENT_TYPE_MESSAGE_DESTINATION)
				{
					deassignList.add(node);
				}
			}
		}
		batchAssignCount = assignList.size();
		
		// Remember the node when a single table is assigned
		if (batchAssignCount == 1)
		{
			// With a single table the node is kept for processCompleted, which looks up its final
			// mapping to report.
			selectedNode = (TableAssignmentDataNode)assignList.get(0);
		}
	}
	
    /**
     * Starts the first phase that has work queued, in the order deassign, add, column selection,
     * create, assign. Only one phase is started here; each phase's completion handler in
     * modelChanged starts the later ones. If every list is empty and nothing is excluded, no
     * request is sent.
     */
    private void realAssign() {
    	
    	int deassignCount = deassignList.size();
		int createCount = createList.size();
    	int addCount = addList.size();
    	batchAssignCount = assignList.size();
    	
    	// A progress indicator is created here only if calculateProgressSteps did not already
    	// create one, for example when assignProgress handed back null the first time.
    	if (!isImport && progressIndicator == null && assignProgress != null)
    	{
	    	String initialMessage = MessageFormat.format(Messages.ASSIGNMENT_WIZARD_ASSIGN_TO_SUBSCRIPTION_STEP, new Object[] {subscription.getName()});
	    	int mode = getMappingMode();
	    	String title = mode == 3 ? Messages.REASSIGNMENT_TITLE : Messages.ASSIGNMENT_WIZARD_TITLE;
	    	progressIndicator = assignProgress.getProgressIndicator(title, initialMessage, maximumSteps, this);
    	}
    	
    	// taskStart is called only if assignProgress reports the task as not yet started, so later
    	// batches do not start it again.
    	if (progressIndicator != null && assignProgress != null && !assignProgress.isTaskStarted()) {
			progressIndicator.taskStart();				
    	}
    	
		// Deassign, add tables, select columns, create or assign tables as necessary
		if (deassignCount > 0) {
			doDeassignTable();
		} else if (addCount > 0) {						
    		doAddTables();			 
    	} else if (excludeColumns != null && excludeColumns.size() > 0) {
    		requestCatalogTableColumnsList.clear();
			setCatalogTableColumnsList.clear();
			doSelectColumns();
    	} else if (createCount > 0) {    			
       		doCreateTable();   
    	} else if (batchAssignCount > 0) {	    		
    		doAssignTable();
    	} 
    }    
    
	/**
	 * The head is removed before the request goes out. The NOTIFY_TABLE_DEASSIGNED handler calls
	 * this again while the list is not empty, and afterwards moves on to column selection,
	 * creation or assignment.
	 */
	protected void doDeassignTable()
	{	
		TableAssignmentDataNode node = (TableAssignmentDataNode)deassignList.remove(0);
		TableMapping selectedMapping = getTableMapping((CatalogTable)node.getSourceItem());
		
		// Put out message 
		if (progressIndicator != null)
		{
			// Mappings without a source table name, which occur when there is no source store, are
			// named by their published table instead.
			String sourceTableName = selectedMapping.getSourceTableName() == null ? selectedMapping.getPublishedTableName() : selectedMapping.getSourceTableName();
			String message = MessageFormat.format(Messages.DEASSIGN_TABLE, new Object[] {sourceTableName});
			progressIndicator.reportProgress(message);
		}
		
		// Deassign table
		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelBuilder modelBuilder = modelRoot.getModelBuilder();
		modelBuilder.doDeassignTable(selectedMapping);
	}
	
	/**
	 * Queued tables that are still missing from the subscription are added with a single request,
	 * whose NOTIFY_TABLES_ADDED event continues the flow. If every queued table is already in the
	 * subscription (it was queued only because it is missing on the target), a describe of the
	 * subscription is requested instead.
	 */
	protected void doAddTables()
	{

		// Tables to be added
		ArrayList addToSubscriptionList = new ArrayList();
		int cnt = addList.size();
		for (int j = 0; j < cnt; j++)
		{
			TableAssignmentDataNode node = (TableAssignmentDataNode)addList.get(j);
			CatalogTable sourceTable = (CatalogTable)node.getSourceItem();
			if (!subscription.isIncluded(sourceTable))
			{
				addToSubscriptionList.add(sourceTable);				
			}						
		}

		// Request table describe information
		ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();
		if (addToSubscriptionList.size() > 0)
		{
			// post message to tell user we're adding tables
			if (progressIndicator != null)
			{
				String message = MessageFormat.format(Messages.ASSIGN_ADDING_TABLES, new Object[] {new Integer(addToSubscriptionList.size())});
				progressIndicator.reportProgress(message);
			}
			CatalogTable[] tables = new CatalogTable[addToSubscriptionList.size()];
			addToSubscriptionList.toArray(tables);

			if (isImport)
			{				
				StringBuffer sb = new StringBuffer();					
				for (int i = 0; i < tables.length; i++)
				{
					// The trace lists the tables numbered from 1. For example, tables A and B give
					// "1. A 2. B ". A null entry keeps its number but has no name.
					sb.append(String.valueOf(i+1) + ". ");
					if (tables[i] != null)
					{
						sb.append(tables[i].getName());
					}
					sb.append(" ");
				}								
				IEUtil.traceImportInfo(Messages.TRACE_IMPORT_ASSIGN_ADDING_TABLES, new String[] {new String(sb)});
			}	
			modelBuilder.doAddTables(subscription, tables);
		}
		else
		{

			// post message to tell user we're describing tables
			if (progressIndicator != null)
			{
				String message = Messages.ASSIGN_DESCRIBING;
				progressIndicator.reportProgress(message);
			}
			if (isImport)
			{
				IEUtil.traceImportInfo(Messages.TRACE_IMPORT_DESCRIBE_SOURCE_TABLES, null);
			}
			// The flag lets the NOTIFY_DESCRIBE_COMPLETED handler accept this describe as one the
			// assignment started.
			describeInProgress = true;
			modelBuilder.doDescribe(subscription);
		}
	}
	
	/**
	 * Scans the subscription's mappings and returns the first whose names match the table. It
	 * compares source names when the subscription has a source store and published names when it
	 * has none. It returns null when nothing matches, and callers treat null as "table not found".
	 */
	protected TableMapping getTableMapping(CatalogTable sourceTable)
	{
		// Use source name nodes to get to tables
		TableMapping selectedMapping = null;
		ArrayList list = subscription.getTableMappingList().getItems();

		boolean hasSource = subscription.getSourceDataStore() != null;

		int cnt = list.size();
		for (int i = 0; i < cnt; i++)
		{
			TableMapping mapping = (TableMapping)list.get(i);
		
			String database;
			String username;
			String tableName;
			// get database, userName and table name according to source data store or not
			if (hasSource) 
			{
				database = mapping.getSourceDatabase();
				username = mapping.getSourceUserName();
				tableName = mapping.getSourceTableName();
			}
			else 
			{
				database = mapping.getPublishedDatabase();
				username = mapping.getPublishedUserName();
				tableName = mapping.getPublishedTableName();
			}
			if (sourceTable.equals(database, username, tableName))
			{
				selectedMapping = mapping;
				break;
			}
		}

		return selectedMapping;
	}
	
	/**
	 * Creates the target table for the head of createList. This method is re-entered each time one
	 * of its asynchronous loads completes. Which branch runs depends on the state of the source
	 * column list and on the CreateNode flags: column attributes are requested first, then unique
	 * indexes if needed, then either a CREATE statement followed by the create request, or the
	 * create request alone. NOTIFY_TABLE_CREATED removes the head and starts the next table.
	 */
	protected void doCreateTable()
	{
		// Initialize the create tables object
    	CreateNode createNode = (CreateNode)createList.get(0);
    	TableAssignmentDataNode node = createNode.node;
    	
		ModelRoot modelRoot = ModelRoot.getInstance();		
		ModelBuilder modelBuilder = modelRoot.getModelBuilder();

		// Get name for target table
		CatalogTable sourceTable = ((CatalogTable)node.getSourceItem());
		String targetTable = getTargetTableName(sourceTable.getName());
		
		// Put out message indicating table is being created, if necessary
		if (!createNode.started)
		{
			if (progressIndicator != null)
			{
				progressIndicator.reportProgress(MessageFormat.format(Messages.ASSIGN_CREATING_TABLE, new Object[] {targetTable}));
			}
			
			if (isImport)
			{
				IEUtil.traceImportInfo(Messages.ASSIGN_CREATING_TABLE, new String[] {targetTable});
			}

			createNode.started = true;
		}

		// determine if we should create indexes for tables
        boolean createIndexesSupported = false;
        DataStore sourceDataStore = subscription.getSourceDataStore();
        DataStore targetDataStore = subscription.getTargetDataStore();

        // Index information is used only for the standard and adaptive-apply assignment types,
        // with a source store whose autoCreateTablesSupported feature is 1. The same test is
        // repeated below when the key index is chosen.
        if ((getAssignmentType() == ModelConstants.ASSIGNMENT_TYPE_STANDARD || getAssignmentType() == ModelConstants.ASSIGNMENT_TYPE_ADAPTIVE_APPLY) && sourceDataStore != null) {
            int supportsIndexes = sourceDataStore.getFeatureSet().getFeatureIntValue("autoCreateTablesSupported");
           	if (supportsIndexes == 1)
           	{
           		createIndexesSupported = true;
           	}
        }
    	
    	// Verify that mapping is available
    	TableMapping tableMapping = getTableMapping(sourceTable);
		// Without a mapping the run cannot continue. The batch is closed as failed through
		// completeTableAssign, and later batches are started.
		if (tableMapping == null)
		{
			String message = MessageFormat.format(Messages.ERROR_CREATE_TABLE_CANNOT_FIND_TABLE_MAPPING, new Object[] {sourceTable.getFullPathName()});
			assignSuccess = false;
			String[] info = {message};			
			progressIndicator.reportError(message);
			completeTableAssign(ModelConstants.RESULT_FAILED, info);
			return;
		}
			
    	// Verify source column information is available
		int columnListState = tableMapping.getSourceColumnList().getState();
		// Column list state 0 means the attributes must be requested first. Their arrival
		// (NOTIFY_SOURCE_TABLE_COLUMN_ATTRIBUTES_LOADED) calls this method again while createList
		// is not empty. State 1 matches no branch, so nothing is sent.
		if (columnListState == 0)
		{
			String user = tableMapping.getPublishedUserName();
			String table = tableMapping.getPublishedTableName();
			
			// Validate both user and table name is available			
			if (user == null || table == null)
			{			
				// The failure is delivered as if the attribute load had failed. modelChanged then
				// routes it to handleError, which stops the run.
				PropertyMap results = new PropertyMap();
				results.put("RESULT_STATUS", ModelConstants.RESULT_FAILED);
				results.put("RESULT_INFO", new String[] {MessageFormat.format(Messages.ERROR_UNABLE_TO_ASSIGN_TABLE, new Object[] {targetTable})});
				modelRoot.fireNotification(tableMapping, "NOTIFY_SOURCE_TABLE_COLUMN_ATTRIBUTES_LOADED", results);
				return;
			}
			
			modelBuilder.doGetSourceTableColumnAttributes(tableMapping);
		}
		else if (columnListState != 1)
		{
			// Verify unique indexes are available for tables whose index has not yet been determined
			if (columnListState == 2 && createIndexesSupported && sourceTable.getUniqueIndexes().getState() != ModelObject.READY)
			{
				if (sourceTable.getUniqueIndexes().getState() == ModelObject.UNINITIALIZED)
				{
					modelBuilder.doGetUniqueIndexes(sourceTable);
				}
			}
			// Verify SQL statement is available, if appropriate
			else if (createNode.createSQLState == CreateNode.UNINITIALIZED)
			{
				// The target location comes from the node's target user. A null CatalogDatabase
				// leaves the database name null in the create request.
				CatalogUser catalogUser = node.getTargetUser();
				CatalogDatabase catalogDatabase = catalogUser.getDatabase();
				// The default database may have no name
				String targetDatabase = null;
				if (catalogDatabase != null)
				{
					targetDatabase = catalogDatabase.getName();
				}
				String targetUser = catalogUser.getName();
	
				// Convert source columns to columns in PropertyMap form
				ArrayList sourceColumns = tableMapping.getSourceColumnList().getItems();
				int columnCount = sourceColumns.size();

				// Handle audit columns
				int auditCount = 0;
				ArrayList auditColumns = getAuditColumns();
				if (auditColumns != null && auditColumns.size() > 0)
				{
					auditCount = auditColumns.size();
				}
				
				// The array holds every source column followed by every audit column. Audit
				// columns take indexes columnCount and up.
				PropertyMap[] columns = new PropertyMap[columnCount + auditCount];
				boolean unsupportedDataType = false;
				for (int i = 0; i < columnCount; i++)
				{
					SourceColumn sourceColumn = (SourceColumn)sourceColumns.get(i);
					columns[i] = new PropertyMap();
					columns[i].put("columnName", sourceColumn.getName());

					// Get the data type for each column
					String sourceColumnDataType = sourceColumn.getDataType();
					String dataTypeName = null;
					NativeDataType nativeDataType = null;

					// Determine the native data type
					try {
						// try to get the data type for the native id
						int networkDataType = Integer.parseInt(sourceColumnDataType);
						dataTypeName = targetDataStore.getNetworkDataTypeName(networkDataType);
					}
					catch(NumberFormatException nfe) {
						// network data type name was provided
						if (sourceDataStore != null) {
							// source data types were accessible
							int tsNetworkDataType = 
									DataTypeUtilities.getTsNetworkDataType(sourceDataStore.getExtendedDatabaseId(), 
											targetDataStore.getExtendedDatabaseId(), sourceDataStore.getVersion(), 
											sourceColumnDataType, sourceColumn.getLength(), 0);
							// map EA types first
							// determine supported EA network data types of the target store
							NetworkDataType[] networkDataTypes = targetDataStore.getNetworkDataTypes();
							int[] supportedEANetworkDatatypes = new int[networkDataTypes.length];
							for (int j = 0; j < networkDataTypes.length; j++) {
								supportedEANetworkDatatypes[j] = networkDataTypes[j].getDataType();
							}
							// get EA network data type
							int eaNetworkDataType = 
									DataTypeUtilities.getEANetworkDataType(sourceDataStore.getExtendedDatabaseId(), 
											targetDataStore.getExtendedDatabaseId(), targetDataStore.getVersion(), 
											supportedEANetworkDatatypes, tsNetworkDataType, sourceColumnDataType, sourceColumn.getLength());
							// get most compatible native data type
							for (int j = 0; j < networkDataTypes.length; j++) {											
								if (networkDataTypes[j].getDataType() == eaNetworkDataType) {
									dataTypeName = networkDataTypes[j].getMostCompatibleNativeDataType();
									break;
								}
							}										
						}
					}

					// An unmapped type falls back to a substitute type and only produces a
					// warning. The warning names the column, the source type and the native type
					// that was found.
					if (dataTypeName == null)
					{
						// Use a fallback type for data types not mapped by target data store
						dataTypeName = ClientDataTypeUtilities.getMissingNetworkDataTypeName(targetDataStore, sourceColumnDataType);
						columns[i].put("dataType", dataTypeName);
						nativeDataType = targetDataStore.getNativeDataType(dataTypeName);							
						if (progressIndicator != null)
						{
							String message = MessageFormat.format(Messages.ASSIGN_DATA_TYPE_MISSING, new Object[] {sourceColumn.getName(), sourceColumnDataType, nativeDataType});
							progressIndicator.reportWarning(message);
						}
					}
					else
					{
						columns[i].put("dataType", dataTypeName);
						nativeDataType = targetDataStore.getNativeDataType(dataTypeName);
					}
					
					// For table creation, the length and scale do not necessarily need to be the same 
					// as the source length and scale.  However, if the length or scale is outside of the allowable 
					// range that is specified for the data type in the current data store, then the length 
					// or scale must be modified, so that use of the column is guaranteed to succeed.
					int length = sourceColumn.getLength();
					int scale = sourceColumn.getScale();

					// if we could not find the native data type, the table cannot be created
					if (nativeDataType == null)
					{
						unsupportedDataType = true;
						break;
					}

					// set length and scale to supported values if exceeded
					int maxLength = (nativeDataType).getMaxLength();
					if (length > maxLength)
					{
						length = maxLength;
					}
												
					int minScale = (nativeDataType).getMinScale();
					int maxScale = (nativeDataType).getMaxScale();						
					if (scale < minScale)
					{
						scale = minScale;
					}
					else if (scale > maxScale)
					{
						scale = maxScale;
					}	
										
					int databaseId = targetDataStore.getExtendedDatabaseId();
					
					// Some data types use the precision as length
					if (DataTypeUtilities.useDataTypePrecision(databaseId, dataTypeName) && sourceColumn.getProperties().containsKey("precision"))
					{
						int precision = sourceColumn.getPrecision();																				
						length = precision;
					}
						
					columns[i].put("length", new Integer(length));
					columns[i].put("scale", new Integer(scale));

					// Audit targets make every column nullable; other types copy the source
					// column's nullability.
					switch (getAssignmentType()) {

						case ModelConstants.ASSIGNMENT_TYPE_AUDIT:
							columns[i].put("nullable", Boolean.TRUE);
							break;
						default: 							
							columns[i].put("nullable", sourceColumn.isNullable());
					}
				}	
				
				if (unsupportedDataType)
				{
					String message = MessageFormat.format(Messages.ERROR_CREATE_TABLE_WITH_UNSUPPORTED_DATA_TYPE_AUTO, new Object[] {sourceTable.getName()});				
					assignSuccess = false;
					String[] info = {message};			
					if (progressIndicator != null)
					{
						progressIndicator.reportError(message);
					}
					completeTableAssign(ModelConstants.RESULT_FAILED, info);
					return;
				}
				
				// Set audit column information
				for(int i = 0; i < auditCount; i++)
				{	
					int auditIndex = i + columnCount;
					TableAssignmentAuditColumn auditColumn = (TableAssignmentAuditColumn)auditColumns.get(i);
					JournalControlField jcf = auditColumn.getJournalControlField();				
					int jcfDataType = jcf.getDataType();
					String dataType = ClientDataTypeUtilities.getNetworkDataTypeName(targetDataStore, jcfDataType);
					
					columns[auditIndex] = new PropertyMap();
					columns[auditIndex].put("columnName", auditColumn.getColumnName());
					columns[auditIndex].put("dataType", dataType);
					columns[auditIndex].put("length", jcf.getLength());
					columns[auditIndex].put("scale", jcf.getScale());
					columns[auditIndex].put("nullable", Boolean.TRUE);
				}
				
				// Obtain unique index information
				ArrayList<String> keyIndexColumnsList =  new ArrayList<String>();	
			    String keyIndexName = "";	
			    
			  	if ((getAssignmentType() == ModelConstants.ASSIGNMENT_TYPE_STANDARD || getAssignmentType() == ModelConstants.ASSIGNMENT_TYPE_ADAPTIVE_APPLY) && sourceDataStore != null) 
			  	{
			  		int supportsIndexes = sourceDataStore.getFeatureSet().getFeatureIntValue("autoCreateTablesSupported");
			  		if (supportsIndexes == 1) {
			  			ModelObjectList uniqueIndexList = sourceTable.getUniqueIndexes();
			  			if (uniqueIndexList.getState() == ModelObject.READY)
			  			{
			  				// The primary key is preferred over any unique index (see
			  				// getSourceTableKeyIndex).
			  				CatalogTableIndex tableKeyIndex = getSourceTableKeyIndex(uniqueIndexList);			
			  				if (tableKeyIndex != null)
			  				{
			  					keyIndexName = tableKeyIndex.getIndexName();
			  					
			  					// Trim the index name when the target is a different database type
			  					if (sourceDataStore.getExtendedDatabaseId() == 22 && targetDataStore.getExtendedDatabaseId() != 22)
								{
			  						keyIndexName = keyIndexName.trim();
								}
			 					
			  					// The prefix, suffix and lower-case rules are applied as for table
			  					// names. If the target does not require an index name, the name is
			  					// cleared but the key columns are still sent.
			  					keyIndexName = getTargetIndexName(keyIndexName);	 						
			  					boolean indexNameNotRequired = targetDataStore.getFeatureSet().isFeatureSupported("createTableIndexNameNotRequired");
			  					if (indexNameNotRequired) 
			  					{ 
			  						keyIndexName = "";
			  					}
			  					
			  					// Get the key column names
			  					keyIndexColumnsList = getKeyIndexColumns(tableKeyIndex, sourceColumns);							
							    if (keyIndexColumnsList.size() == 0)
							    {
							    	if (progressIndicator != null)
							    	{	   
							    		String message = MessageFormat.format(Messages.ASSIGN_CREATING_TABLE_INDEX_WARNING, new Object[] {targetTable, sourceTable.getFullPathName()});
							    		progressIndicator.reportWarning(message);
							    	}
							    }
			  				}
			  			}
				    }
			  	}
			  	
			  	// An empty key list also clears the index name, so an index name is never sent
			  	// without columns.
			  	int cnt = keyIndexColumnsList.size();
			    String[] keyIndexColumns = new String[cnt];
				if (keyIndexColumnsList.size() > 0)
				{		
					keyIndexColumns = keyIndexColumnsList.toArray(keyIndexColumns);										
				}
				else
				{
					keyIndexName = "";
				}				
										
				// Issue request to create table SQL statement
				if (createSQLSupported)
				{	
					createNode.createSQLState = CreateNode.LOADING;					
					DataStore dataStore = tableMapping.getSubscription().getTargetDataStore();					
					modelBuilder.doCreateTableSQLStatement(tableMapping, dataStore, targetDatabase, 
							targetUser, targetTable, columns, keyIndexColumns, keyIndexName, getTableSpace());
					return;
				}
				else
				{		
					// Issue request to create the table
					if (createNode.createTable == CreateNode.UNINITIALIZED)
					{
						createNode.createTable = CreateNode.LOADING;
						modelBuilder.doCreateTable(tableMapping, targetDataStore, targetDatabase, targetUser, targetTable, 
								columns, keyIndexColumns, keyIndexName, getTableSpace());
					}

					return;
				}
			}
			else if (createNode.createSQLState == CreateNode.LOADED)
			{

				// Issue request to create a table using the SQL statement
				if (createNode.createTable == CreateNode.UNINITIALIZED)
				{
					createNode.createTable = CreateNode.LOADING;
					// The generated statement is read from the mapping's properties, where it is
					// expected after NOTIFY_SQL_STATEMENT_CREATED.
					String sql = tableMapping.getProperties().getString("assignmentCreateTableSqlStatement");
					modelBuilder.doCreateTable(targetDataStore, sql);
				}
			}
		}
	}
	
	/**
	 * Search through the list
	 * @param columnsList - List of columns to be searched through 
	 * @param columnName	- String to compare the List with
	 * @return SourceColumn - returns a SourceColumn 
	 */
	private SourceColumn containsColumn(ArrayList<SourceColumn> columnsList, String columnName)
	{
		for (int i = 0; i < columnsList.size(); i++)
		{
			SourceColumn column = columnsList.get(i);
			if (column.getName().equals(columnName))
			{
				return column;
			}
		}

		return null;
	}
	
    /**
     * Example: prefix "T_", name "ORDERS" and suffix "_X" give "T_ORDERS_X", or "t_orders_x" when
     * tableLowerCase is set. A null prefix or suffix is simply left out.
     */
    protected String getTargetTableName(String tableName)
    {
		StringBuffer sb = new StringBuffer();
		if (tablePrefix != null)
		{
			sb.append(tablePrefix);
		}

		sb.append(tableName);

		if (tableSuffix != null)
		{
			sb.append(tableSuffix);
		}
		
		String name = sb.toString();
		
		if (tableLowerCase && name != null && name.length() > 0)
		{
			name = name.toLowerCase();
		}  		
		
		return name;
	}
    
    /**
     * When tableIndexIdentical is set, the source index name is kept and only lower-casing can
     * change it. Otherwise the prefix and suffix are applied as for table names.
     */
    protected String getTargetIndexName(String indexName)
    {
    	String name;
    	
		if (tableIndexIdentical)
		{
			name = indexName;
		}
		else
		{
			StringBuffer sb = new StringBuffer();
			if (tablePrefix != null)
			{
				sb.append(tablePrefix);
			}

			sb.append(indexName);

			if (tableSuffix != null)
			{
				sb.append(tableSuffix);
			}
			
			name = sb.toString();				
		}
		
		if (tableLowerCase && name != null && name.length() > 0)
		{
			name = name.toLowerCase();
		}  		
		
		return name;     	
    }

	/**
	 * Assigns the head of assignList. For an assignable type it sends the assign request, whose
	 * result arrives as NOTIFY_TABLE_ASSIGNED. For other types it fires a successful
	 * NOTIFY_TABLE_ASSIGNED itself, so the same post-assign chain in modelChanged runs without a
	 * server request. A table with no mapping ends in the not-found handling below.
	 */
	protected void doAssignTable()
	{	
		boolean sourceTableNotFound = false;
		CatalogTable sourceTable = null;
		if (isTableMappingAssign() && isAssignmentRequired()) {
			sourceTable = getSourceTable();

	    	// Put out message
			if (progressIndicator != null)
			{
				// The step counter rises only when there is a progress indicator. In imports
				// without one, the trace below therefore repeats the earlier count.
				assignStep++;
				String message = MessageFormat.format(Messages.ASSIGN_ASSIGNING_TABLE, new Object[] {sourceTable.getName(), new Integer(assignStep), new Integer(totalAssignCount)});
				progressIndicator.reportProgress(message);
			}
			if (isImport)
			{
				IEUtil.traceImportInfo(Messages.ASSIGN_ASSIGNING_TABLE,
					new String[] {sourceTable.getName(), Integer.toString(assignStep), Integer.toString(totalAssignCount)});
			}

	    	// Use source name nodes to get to tables
			TableMapping selectedMapping = getTableMapping(sourceTable);

			// Assign only if a table mapping is found
			if (selectedMapping != null) {
				doAssign();			
			}
			else {
				// no table mapping exists for the source table
				sourceTableNotFound = true;
			}
		}	
		else {
			sourceTable = getSourceTable();
			TableMapping selectedMapping = getTableMapping(sourceTable);
			// Report the table as assigned only if a table mapping is found
			if (selectedMapping != null) {
				PropertyMap results = new PropertyMap();
				Integer status = ModelConstants.RESULT_SUCCESS;
				results.put("RESULT_STATUS", status);
				ModelRoot modelRoot = ModelRoot.getInstance();
				modelRoot.fireNotification(selectedMapping, "NOTIFY_TABLE_ASSIGNED", results);
			}
			else {
				// no table mapping exists for the source table
				sourceTableNotFound = true;
			}
		}
		
		// In an import, a missing mapping ends the whole run and reports failure. Otherwise a
		// failed NOTIFY_TABLE_MAPPINGS_LOADED is fired on the subscription, which modelChanged
		// passes to handleError.
		if (sourceTableNotFound) {
			if (isImport) {
				PropertyMap results = new PropertyMap();
				Integer status = ModelConstants.RESULT_FAILED;			
				String sourceTableName = sourceTable.getName();		
				String err = MessageFormat.format(Messages.ERROR_IMPORT_ASSIGN_NO_SOURCE_TABLE, new Object[] {sourceTableName});
				String[] info = new String[] {err};
				if (Trace.isTraceEnabled())
				{											
					IEUtil.traceImportError(info);
				}

				results.put("RESULT_STATUS", status);
				results.put("RESULT_INFO", info);
				ModelRoot.getInstance().fireNotification(subscription, "NOTIFY_IMPORT_TABLE_ASSIGN_COMPLETE", results);
				
				// Assign complete
				postCompleteCleanup();
			}
			else {
				PropertyMap results = new PropertyMap();
				Integer status = ModelConstants.RESULT_FAILED;			
				String sourceTableName = sourceTable.getName();		
				String err = MessageFormat.format(Messages.ERROR_IMPORT_ASSIGN_NO_SOURCE_TABLE, new Object[] {sourceTableName});
				String[] info = new String[] {err};
				results.put("RESULT_STATUS", status);
				results.put("RESULT_INFO", info);
				ModelRoot.getInstance().fireNotification(subscription, "NOTIFY_TABLE_MAPPINGS_LOADED", results);
			}
		}
					
	}

    /**
     * Sends the assignment for the head table with its published table, target table and member
     * name. The two empty strings and the zero byte are the fixed values passed to doAssignTable.
     */
    protected void doAssign()
    {
		CatalogTable sourceTable = getSourceTable();
		CatalogTable targetTable = getTargetTable();

		// Use source name nodes to get to tables
		TableMapping selectedMapping = getTableMapping(sourceTable);		

		CatalogTable publishedTable = getPublishedTable(selectedMapping, sourceTable);

		byte assignmentType = getAssignmentType();
		String tgtMember = getTargetMember();

		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelBuilder modelBuilder = modelRoot.getModelBuilder();
		modelBuilder.doAssignTable(selectedMapping, publishedTable, targetTable, tgtMember, "", "", autoSelectIndex, 
				assignmentType, (byte) 0, null);    	
    }
    
	/**
	 * Set Table space name for assignment tables
	 */
	public void setTableSpace(String tablespace)
	{
		tableSpace = tablespace;
	}
	
	protected String getTableSpace()
	{
		return (tableSpace == null ) ? "": tableSpace;
	}

	public void setTableIndexIdentical(boolean indexIdentical)
	{
		tableIndexIdentical = indexIdentical;
	}

	public void setTableLowerCase(boolean lowerCase)
	{
		tableLowerCase = lowerCase;
	}

	/**
	 * Calling this turns on the assigned-index step, which runs after each successful assign of an
	 * assigned mapping. The given values are sent unchanged for every table.
	 */
	public void setAssignedTableIndex(int indexMode, String indexLibrary, String indexName, ArrayList indexColumns)
	{
		isAssignedTableIndexSupported = true;
		this.indexMode = indexMode;
		this.indexLibrary = indexLibrary;
		this.indexName = indexName;
		this.keyColumns = indexColumns;
	}

	/**
	 * The reply arrives as NOTIFY_ASSIGNED_TABLE_INDEX_SET. That handler then goes on to partition
	 * SQL, availability properties or the post-assignment step.
	 */
	public void doSetAssignedTableIndex()
	{
		int tableIndexMode;

		CatalogTable sourceTable = getSourceTable();
		CatalogTable targetTable = getTargetTable();
		tableIndexMode = getIndexMode();
		String uniqueIndexLibrary = getIndexLibrary();
		String uniqueIndexName = getIndexName();
		String[] tableKeyColumns = getKeyColumns();
		
		// Use source name nodes to get to tables
		TableMapping tableMapping;
		tableMapping = getTableMapping(sourceTable);

		CatalogTable publishedTable = getPublishedTable(tableMapping, sourceTable);

		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelBuilder modelBuilder = modelRoot.getModelBuilder();
		modelBuilder.doSetAssignedTableIndex(tableMapping, publishedTable, targetTable, tableIndexMode, uniqueIndexLibrary, uniqueIndexName, tableKeyColumns);
	}
	
    /**
     * A primary key index wins as soon as it is found; otherwise the first unique index is used.
     * For example, [unique A, unique B, primary C] gives C, [unique A, unique B] gives A, and a
     * list with neither gives null.
     */
    private CatalogTableIndex getSourceTableKeyIndex(ModelObjectList uniqueIndexList) 
    {
    	CatalogTableIndex tableIndex = null;
		int index = -1;    				
		ArrayList items = uniqueIndexList.getItems();
		int cnt = items.size();
		for (int i = 0; i < cnt; i++)
		{
			CatalogTableIndex nextTableIndex = (CatalogTableIndex)items.get(i);
			if (nextTableIndex.isPrimaryKeyIndex())
			{
				index = i;
				break;
			}
			else if (nextTableIndex.isUniqueIndex() && index == -1)
			{
				index = i;
			}
		}		    						

		if (index != -1)
		{
			tableIndex = (CatalogTableIndex)items.get(index);
		}
		
		return tableIndex;
    }
    
    /**
     * Get Columns that make up key Index of a table
     * 
     * @param tableIndex - index of table to get columns from
     * @param sourceColumns - all columns in the table
     * @return ArrayList<String> - return list of key column names of a table
     */
	private ArrayList<String> getKeyIndexColumns(CatalogTableIndex tableIndex, ArrayList sourceColumns) {

		ArrayList<String> keyIndexColumnsList =  new ArrayList<String>();
		 	
		PropertyMap[] indexColumns = tableIndex.getColumns();

		if (indexColumns != null && indexColumns.length > 0)
		{
			// Get the column names
			for (int i = 0; i < indexColumns.length; i++)
			{
				String name = indexColumns[i].getString("tableIndexColumnName");
				SourceColumn sourceColumn = containsColumn(sourceColumns, name);
				if (sourceColumn == null)
				{
					// Leave key index column list empty if cannot find key column
					keyIndexColumnsList.clear();
					return keyIndexColumnsList;										
				}
				
				keyIndexColumnsList.add(name);
			}								
		}

		return keyIndexColumnsList;
	}
	
	protected String getIndexLibrary()
	{
		return indexLibrary == null ? "" : indexLibrary;
	}

	protected String getIndexName()
	{
		return this.indexName == null ? "" : this.indexName;
	}

	/**
	 * Requires keyColumns to have been set by setAssignedTableIndex; otherwise keyColumns is null
	 * and size() throws.
	 */
	protected String[] getKeyColumns()
	{
		String[] columns = new String[keyColumns.size()];
		return (String[])keyColumns.toArray(columns); 
	}

	protected int getIndexMode()
	{
		return indexMode;
	}
	/**
	 * Callers remove the finished head before calling this. The replication state is reset so the
	 * next table starts its sequence from the beginning. An empty queue means the batch's
	 * assignments are done, and the flow continues with a mappings refresh (or first a describe),
	 * whose completion picks the next phase.
	 */
	private void doNextAssign()
	{
		replicationState = INITIALIZED;

		if (assignList.size() > 0)
		{
			doAssignTable();
		}
		else 
		{
			assignList.clear();
			// If replication uses RRN update, issue a describe first to bring in target columns
			if (replicationRRNUpdate)
		    {
		    	// The describe brings in the target columns. Its completion sees rrnDescribe and
		    	// takes the refresh path, even in mapping mode 3.
		    	rrnDescribe = true;
		    	doDescribe();	    	
		    }
		    else
		    {		    	
		    	// Put out message indicating table mappings are being refreshed
		    	if (progressIndicator != null)
		    	{
		    		progressIndicator.reportProgress(Messages.ASSIGN_REFRESHING);
		    	}
		    	
		    	ModelRoot root = ModelRoot.getInstance();
		    	// Request table mapping information so refresh can occur
		    	root.getModelBuilder().doGetTableMappings(subscription);
		    }
		}
	}

	/**
	 * Sets the replication method and status for the head table through up to three requests, one
	 * per call. Each successful reply re-enters this method. From INITIALIZED it sets status 0,
	 * then the method, then the requested status, and on the fourth entry it removes the head and
	 * moves to the next table. The combination of method 2 and status 0 skips all requests.
	 */
	protected void doReplicationStatus()
	{
		CatalogTable sourceTable = getSourceTable();		

		// Use source name nodes to get to tables
		TableMapping tableMapping;
		tableMapping = getTableMapping(sourceTable);

		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelBuilder modelBuilder = modelRoot.getModelBuilder();		
		
		// If replication status does not need to be set, continue with the next table.
		if (replicationMethod == 2 && replicationStatus == 0)
		{
			assignList.remove(0);
			doNextAssign();
		}
		else
		{
			if (replicationHandler == null)
			{
				replicationHandler = new ReplicationHandler();
			}
			
			if (replicationState == INITIALIZED)
			{
				replicationState = TRANSITION_TO_IDLE;
				modelBuilder.doSetReplicationStatus(tableMapping, 0, replicationHandler);
			}
			else if (replicationState == TRANSITION_TO_IDLE)
			{
				replicationState = TRANSITION_TO_METHOD;
					
				// The short overload is used when no journal was given, or when the mapping
				// already has both a journal path and a journal name. Otherwise the given journal
				// is sent along with the mapping's member selection.
				if ((journalPath == null && journalName == null) ||
						(tableMapping.getJournalPath().length() > 0 && tableMapping.getJournalName().length() > 0))
				{
					modelBuilder.doSetReplicationMethod(tableMapping, replicationMethod, 
							replicationPreventRecursion, replicationRRNUpdate, replicationHandler);
				}
				else
				{
					modelBuilder.doSetReplicationMethod(tableMapping, replicationMethod, tableMapping.getMemberSelection(),
							replicationPreventRecursion, replicationRRNUpdate, journalPath, journalName, replicationHandler);
				}						
			}
			else if (replicationState == TRANSITION_TO_METHOD)
			{
				replicationState = TRANSITION_TO_STATUS;
				modelBuilder.doSetReplicationStatus(tableMapping, replicationStatus, replicationHandler);
			}
			else if (replicationState == TRANSITION_TO_STATUS)
			{
				assignList.remove(0);
				doNextAssign();
			}
		}
	}


	/**
	 * Sends the structure-change and DML error settings given to setAvailabilityProperties. The
	 * reply, NOTIFY_MAPPING_AVAILABILITY_PROPERTIE_SAVED, leads to doPostAssignmentStep.
	 */
	public void doSetAvailabilityProperties()
	{	
		// Use source name nodes to get to tables
		CatalogTable sourceTable = getSourceTable();		
		TableMapping tableMapping = getTableMapping(sourceTable);
		CatalogTable publishedTable = getPublishedTable(tableMapping, sourceTable);
		CatalogTable targetTable = getTargetTable();

		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelBuilder modelBuilder = modelRoot.getModelBuilder();
		modelBuilder.doSetMappingAvailabilityProperties(tableMapping, publishedTable, targetTable, structureChanges, 
				onStructureChangeError, onDMLChangeError, null);	
	}
	
    /**
     * Sends the key columns for the head table's mapping. With searchKafkaKeyColumns off, the
     * array from setKafkaKeyColumns is sent as it is (possibly null). With it on, the method may
     * first return to wait for unique indexes or column attributes, and is called again from the
     * matching notifications. It then derives the key columns and converts them to published
     * names. The reply, NOTIFY_MAPPING_KAFKA_KEY_COLUMNS_SAVED, leads to doPostAssignmentStep.
     */
    public void doSetKafkaTargetKeyColumns()
    {   	
		CatalogTable sourceTable = getSourceTable();

		// Use source name nodes to get to tables
		TableMapping tableMapping = getTableMapping(sourceTable);

		CatalogTable publishedTable = getPublishedTable(tableMapping, sourceTable);

		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelBuilder modelBuilder = modelRoot.getModelBuilder();
		
		if (searchKafkaKeyColumns)
		{
			// Verify unique indexes are available for tables whose index has not yet been determined 		
			DataStore sourceDataStore = tableMapping.getSubscription().getSourceDataStore();
			if (sourceDataStore != null && sourceTable.getUniqueIndexes().getState() == ModelObject.UNINITIALIZED)
			{
				modelBuilder.doGetUniqueIndexes(sourceTable);	
				return;
			}

			ModelObjectList sourceColumnsList = tableMapping.getSourceColumnList(); 
			if (sourceColumnsList.getState() == ModelObject.UNINITIALIZED)
			{		
				modelBuilder.doGetSourceTableColumnAttributes(tableMapping);
				return;
			}	
						        			        
			// Obtain unique index information
			ArrayList<String> keyColumns = new ArrayList<String>();
			
		    // Without a source store there is no index information, so the key flags on the
		    // mapping's source columns decide.
		    if (sourceDataStore == null)
    		{
		    	// For non-data stores, search through source columns for KEY columns
    			ArrayList<SourceColumn> publishedColumns = tableMapping.getSourceColumnList().getItems();
    			for (int i = 0; i < publishedColumns.size(); i++)
    			{
    				SourceColumn column = publishedColumns.get(i);
    				if (column.isKey())
    				{
    					keyColumns.add(column.getName());
    				}
    			}
    		}
		    else
		    {
		    	CatalogTableIndex tableIndex = getSourceTableKeyIndex(sourceTable.getUniqueIndexes());
		    	if (tableIndex != null)
				{
		    		keyColumns = getKeyIndexColumns(tableIndex, sourceColumnsList.getItems());
				}				
		    }
		    
		    if (keyColumns.size() == 0)
		    {
		    	if (progressIndicator != null)
		    	{	   
		    		String message = MessageFormat.format(Messages.ASSIGNMENT_KAFKA_NO_KEY_COLUMNS_WARNING, new Object[] {sourceTable.getFullPathName()});
		    		progressIndicator.reportWarning(message);
		    	}
		    }
		    
		    // Convert source table column names to Published table column names
		    ArrayList<String> publishedKeyColumns = keyColumns;
		    // A key column that matches a published column keeps its name. Otherwise the source
		    // column's alias is used, or failing that its description, or the name as given. For
		    // example, key CUST_ID, not published, with alias CustomerId becomes CustomerId.
		    // Repeated results are kept once.
		    if (sourceDataStore != null)
		    {
		    	SourceColumn tableMappingSourceColumn = null;
		    	PublishedColumn publishedColumn = null;
		    	ArrayList<PublishedColumn> publishedColList = tableMapping.getPublishedColumnList().getItems();
	    		publishedKeyColumns = new ArrayList<String>();
	    		for (int i = 0; i < keyColumns.size(); i++)
	    		{
	    			String colName = keyColumns.get(i);
	    			tableMappingSourceColumn = tableMapping.getSourceColumn(colName);
	    			publishedColumn = null;
	    			if (publishedColList != null)
	    			{
	    				for (PublishedColumn pubCol : publishedColList)
	    				{
	    					if (pubCol.getName().equals(colName))
	    					{
	    						publishedColumn = pubCol;
	    						break;
	    					}
	    				}
	    				if (publishedColumn == null && tableMappingSourceColumn != null)
	    				{
	    					String alias = tableMappingSourceColumn.getAlias();
	    					String description = tableMappingSourceColumn.getDescription();
	    					if (alias != null)
	    					{
	    						colName = alias;	    					
	    					}
	    					else
	    					{
	    						if (description != null)
	    						{
	    							colName = description; 
	    						}
	    					}	    				
	    				}	
	    				if (!(publishedKeyColumns.contains(colName)))
	    				{
	    					publishedKeyColumns.add(colName);		    				
	    				}
	    			}
	    		}
		    }		    
		    // Marking the list uninitialized makes any later visit to this mapping request the
		    // column attributes again instead of reusing this load.
		    sourceColumnsList.setState(ModelObject.UNINITIALIZED);
		    
			int cnt = publishedKeyColumns.size();			
			PropertyMap colMap = null;
			kafkaKeyColumns = null;
			kafkaKeyColumns = new PropertyMap[cnt];
			
			for (int i = 0; i < cnt; i++)
			{
				colMap = new PropertyMap();
				colMap.put("columnName", publishedKeyColumns.get(i));
				kafkaKeyColumns[i] = colMap;
			}				
		}		
		modelBuilder.doSetMappingKafkaKeyColumns(tableMapping, publishedTable, kafkaKeyColumns, null);
    }
    
	/**
	 * Always the head of assignList. Every step that uses it assumes the queue is not empty and
	 * that the head is the table currently in progress.
	 */
	protected CatalogTable getSourceTable()
	{
		// Get selected tables to be assigned
		TableAssignmentDataNode node = (TableAssignmentDataNode)assignList.get(0);

		// Get necessary items to request mapping
		return (CatalogTable)node.getSourceItem();
	}

	/**
	 * Returns null when the mapping has no published user or table. If the published names match
	 * the source table, the source table object is returned itself. Otherwise a new, detached
	 * CatalogTable is built from the published names. A null database on either side counts as a
	 * match.
	 */
	protected CatalogTable getPublishedTable(TableMapping tableMapping, CatalogTable sourceTable)
	{
		// Use table mapping information to get published table information
		String database = tableMapping.getPublishedDatabase();
		String user = tableMapping.getPublishedUserName();
		String table = tableMapping.getPublishedTableName();

		if (user == null || user.length() == 0 || table == null || table.length() == 0)
		{
			return null;
		}

		CatalogTable publishedTable = null;

		boolean isDatabaseMatch = true;
		if (database != null && sourceTable.getDatabase() != null)
		{
			isDatabaseMatch = database.equals(sourceTable.getDatabase()); 
		}

		if (isDatabaseMatch && user.equals(sourceTable.getUser()) && table.equals(sourceTable.getName()))
		{
			publishedTable = sourceTable;
		}
		else
		{
			CatalogDatabase publishedDatabase = null;
			if (database != null)
			{
				PropertyMap properties = new PropertyMap();
				properties.put("catalogDatabase", database);
				publishedDatabase = new CatalogDatabase(null, properties);
			}

			PropertyMap properties = new PropertyMap();
			properties.put("catalogUserName", user);
			CatalogUser publishedUser = new CatalogUser(publishedDatabase, properties);

			properties = new PropertyMap();
			properties.put("catalogTableName", table);
			publishedTable = new CatalogTable(publishedUser, properties);
		}

		return publishedTable;
	}


	/**
	 * With table creation on and no chosen target table, a table object is built under the node's
	 * target user, using the same name that doCreateTable used for creation.
	 */
	protected CatalogTable getTargetTable()
    {
    	// Get selected tables to be assigned
   		TableAssignmentDataNode node = (TableAssignmentDataNode)assignList.get(0);

    	// Get necessary items to request mapping
    	CatalogTable targetTable = node.getTargetTable();

    	if (createTables && targetTable == null)
    	{
    		CatalogTable sourceTable = getSourceTable();
    		CatalogUser user = node.getTargetUser();
    		PropertyMap properties = new PropertyMap();
    		String tableName = getTargetTableName(sourceTable.getName());
    		properties.put("catalogTableName", tableName);
    		targetTable = new CatalogTable(user, properties);
    	}

    	return targetTable;
    }

	
	public void setMemberMapping(String memberMapping)
	{
		this.memberMapping = memberMapping;
	}

	/**
	 * Gets the target member name
	 * @return member name the target table maps to on the target subscription
	 */
	protected String getTargetMember() {

		String targetMember = "";
		
		DataStore targetDataStore = subscription.getTargetDataStore();

		// Member mapping applies only to this target database type
		if (targetDataStore != null && targetDataStore.getDatabaseId() == 3)
		{
			if (memberMapping != null) {
				// map target tables to the selected member mapping
				targetMember = memberMapping;
			}
			else {
				// set target mapping to Default member mapping
				targetMember = "*ONLY";
			}
		}
		return targetMember;
	}

    protected CatalogUser getTargetUser()
    {
    	// Get selected tables to be assigned
   		TableAssignmentDataNode node = (TableAssignmentDataNode)assignList.get(0);

    	// Get necessary items to request mapping
    	return node.getTargetUser();
    }    

	/**
	 * Loads the source and target column lists of one mapping, possibly both at once, and calls
	 * the subclass mapping when both are present. The column-loaded notifications call this again
	 * after marking their side LOADED. A side whose store is missing or disconnected is marked
	 * LOADED at once without a request. If the table has no mapping, nothing is sent and the flow
	 * waits.
	 */
	protected void doMapColumns(DetailNode detailNode)
	{
		TableAssignmentDataNode node = detailNode.node;
		
		ModelRoot modelRoot = ModelRoot.getInstance();
		ModelBuilder modelBuilder = modelRoot.getModelBuilder();

		CatalogTable sourceTable = (CatalogTable)node.getSourceItem();

		// Use source name nodes to get to tables
		TableMapping selectedMapping;
		selectedMapping = getTableMapping(sourceTable);

    	if (selectedMapping != null)
    	{    		

    		boolean needsSourceRequest = false;
        	boolean needsTargetRequest = false;

        	// Decide which columns need to be loaded
        	if (detailNode.sourceState == DetailNode.UNINITIALIZED)
        	{
        		detailNode.sourceState = DetailNode.LOADING;
        		needsSourceRequest = true;
        	}

        	if (detailNode.targetState == DetailNode.UNINITIALIZED)
        	{
        		detailNode.targetState = DetailNode.LOADING;
        		needsTargetRequest = true;
        	}

        	if (detailNode.sourceState != DetailNode.LOADED)
        	{
            	DataStore sourceDataStore = subscription.getSourceDataStore();
        		if (sourceDataStore == null || !sourceDataStore.isConnected())
        		{
            		detailNode.sourceState = DetailNode.LOADED;
            		needsSourceRequest = false;
        		}
        	}

        	if (detailNode.targetState != DetailNode.LOADED)
        	{
            	DataStore targetDataStore = subscription.getTargetDataStore();
        		if (targetDataStore == null || !targetDataStore.isConnected())
        		{
            		detailNode.targetState = DetailNode.LOADED;
            		needsTargetRequest = false;
        		}
        	}

			if (needsSourceRequest)
        	{
				modelBuilder.doGetMappingSourceColumns(selectedMapping);
        	}

        	// Message-destination assignments count as not assigned. This flag is passed to the
        	// target-column request and also suppresses the progress message.
        	boolean isAssigned = true;

        	if (getAssignmentType() == ModelConstants.ASSIGNMENT_TYPE_MESSAGE_DESTINATION)
        	{
        		isAssigned = false;
        	}

        	if (needsTargetRequest)
        	{
				modelBuilder.doGetMappingTargetColumns(selectedMapping, isAssigned, false);
        	}

        	if (detailNode.sourceState == DetailNode.LOADED && detailNode.targetState == DetailNode.LOADED)
        	{
        		if (progressIndicator != null && isAssigned)
        		{
	        		progressIndicator.reportProgress(MessageFormat.format(Messages.ASSIGN_MAPPING_COLUMNS, new Object[] {getTargetTableName(sourceTable.getName())}));
        		}

        		doMapColumns(selectedMapping);        		
        	}
    	}
    }
	
	/**
	 * Last step for one table. On a connected source with a replicable assignment, it runs the
	 * replication sequence. In mapping mode 3 this happens only for non-standard types whose
	 * replication status is 7, 9 or 8. Otherwise the table is removed at once and the next one
	 * starts.
	 */
	private void doPostAssignmentStep()
	{

		boolean updateReplicationStatus = false;

		DataStore sourceDataStore = subscription.getSourceDataStore();
		if (sourceDataStore != null &&
		    sourceDataStore.isConnected() &&
		    isReplicationSetOnAssign() && 
		    isTableMappingAssign())		    
		{		    
			if (getMappingMode() != 3) {
				if (replicationState != AssignBase.INITIALIZED)
				{
					// The state is reset so doReplicationStatus starts with its first request,
					// even if an earlier table left the sequence partway through.
					replicationState = AssignBase.INITIALIZED;
				}

				updateReplicationStatus = true;

				// set replication method and status	    		 	
				doReplicationStatus();
			}
			else {
				CatalogTable srcTable = getSourceTable();
				if (srcTable != null) {
					TableMapping tableMapping = getTableMapping(getSourceTable());
					if (tableMapping != null && !(getAssignmentType() == ModelConstants.ASSIGNMENT_TYPE_STANDARD))
					{
						int status = tableMapping.getReplicationStatus();
						if (status == 7 ||
								status == 9 ||
								status == 8) {
							
							if (replicationState != AssignBase.INITIALIZED)
							{
								replicationState = AssignBase.INITIALIZED;
							}
							
							updateReplicationStatus = true;
							// set replication method and status	    		 	
							doReplicationStatus();
						}
					}
				}
			}
		}

		if (!updateReplicationStatus)
		{
        	assignList.remove(0);
        	doNextAssign();
		}
	}
	
	/**
	 * Returns true when a request was sent, and callers then stop and wait for the reply. It acts
	 * only in mapping mode 3 with a connected source, and only if the mapping has
	 * partition-refresh source or target SQL; it then sends empty source and target SQL with
	 * false. The chain continues through NOTIFY_PARTITION_REFRESH_SQL_SET and
	 * NOTIFY_PARTITION_REFRESH_SQL_LOADED.
	 */
	private boolean doPartitionSQLStep()
	{
		boolean setSQL = false;
		DataStore sourceDataStore = subscription.getSourceDataStore();
		if ((sourceDataStore != null && sourceDataStore.isConnected())
			&& (getMappingMode() == 3))			
		{
			CatalogTable sourceTable = getSourceTable();
			TableMapping tableMapping = getTableMapping(sourceTable);
			String srcSQL = tableMapping.getPartitionRefreshSourceSQL();
			String tgtSQL = tableMapping.getPartitionRefreshTargetSQL();
			if ((srcSQL != null && srcSQL.length() > 0) || (tgtSQL != null && tgtSQL.length() > 0))
			{
				setSQL = true;
				ModelRoot modelRoot = ModelRoot.getInstance();				
				ModelBuilder modelBuilder = modelRoot.getModelBuilder();
				modelBuilder.doSetPartitionRefreshSQL(tableMapping, "", "", false, null);
			}
		}	
		return setSQL;
	}
	
	/**
	 * Sends the user exit for the head table, using the first entry in userExitParameters. The
	 * entry is removed only while more than one remains, so the last entry is reused for every
	 * later table. For example, [P1, P2] gives P1, then P2, then P2 again. userExitParameters must
	 * be non-null. For dataStageType 4 the method may return early to load indexes or column
	 * attributes, and is called again from those notifications.
	 */
	private void doSetUserExit(){
		if (userExitParameters.size() > 0){

			ModelRoot modelRoot = ModelRoot.getInstance();				
			ModelBuilder modelBuilder = modelRoot.getModelBuilder();
			CatalogTable sourceTable = getSourceTable();
			TableMapping tableMapping = getTableMapping(sourceTable);

			String parameter = (String)userExitParameters.get(0);
			
			if (dataStageType == 4){
				String user = tableMapping.getPublishedUserName();
				String table = tableMapping.getPublishedTableName();
				
				// Validate both user and table name is available			
				if (user == null || table == null)
				{			
					PropertyMap results = new PropertyMap();
					results.put("RESULT_STATUS", ModelConstants.RESULT_FAILED);
					results.put("RESULT_INFO", new String[] {MessageFormat.format(Messages.ERROR_UNABLE_TO_ASSIGN_TABLE, new Object[] {tableMapping.getTargetTableName()})});
					modelRoot.fireNotification(tableMapping, "NOTIFY_SOURCE_TABLE_COLUMN_ATTRIBUTES_LOADED", results);
					return;
				}			
				
				DataStore sourceDataStore = tableMapping.getSubscription().getSourceDataStore();
				if (sourceDataStore != null && searchCloudantKeyColumns)
				{
					// Verify unique indexes are available for tables whose index has not yet been determined 
					if (sourceTable.getUniqueIndexes().getState() == ModelObject.UNINITIALIZED)
					{
						modelBuilder.doGetUniqueIndexes(sourceTable);
						return;
					}
				}							
				DataStageCloudantParameter parameterObj = null;
				try
				{
					// If the parameter cannot be parsed, parameterObj stays null and the raw
					// parameter is sent unchanged.
					parameterObj = DataStageCloudantParameter.parseXMLCloudantParameter(parameter);
				}
				catch (ApiException ae)
				{
					// Parameter could not be parsed
				}

				if (parameterObj != null)
				{
					ArrayList<String> keyColumns = parameterObj.getPrimaryKeyColumns();
					// Column attributes are needed only when key names must be found or converted;
					// otherwise the rebuild below runs from the parameter's own key list.
					if (keyColumns.size() > 0 || searchCloudantKeyColumns)
					{
						ModelObjectList sourceColumnsList = tableMapping.getSourceColumnList(); 
						if (sourceColumnsList.getState() == ModelObject.UNINITIALIZED)
						{		
							modelBuilder.doGetSourceTableColumnAttributes(tableMapping);
							return;
						}
					}	

					// Convert source table column names to Published table column names
					parameter = getPublishedCloudantParameter(tableMapping, parameterObj);
				}				
			}
			modelBuilder.doSetDataStageUserExit(tableMapping, userExitPath, parameter);

			if (userExitParameters.size() > 1) {
				userExitParameters.remove(0);	
			}						
		}
	}
	
	/**
	 * Rebuilds the parameter XML with key columns given by their published names. The names come
	 * from the table's key index (or the source key flags without a source store) when searching
	 * is on, and from the parameter otherwise. Each name becomes the source column's alias, else
	 * its description, else stays as it is, and duplicates are dropped. If the XML cannot be
	 * built, "" is returned.
	 */
	private String getPublishedCloudantParameter(TableMapping tableMapping, DataStageCloudantParameter parameterObj)
	{
		String parameter = "";
		DataStore sourceDataStore = tableMapping.getSubscription().getSourceDataStore();
		CatalogTable sourceTable = getSourceTable();
		ModelObjectList sourceColumnsList = tableMapping.getSourceColumnList();
		ArrayList<String> keyColumns = new ArrayList<String>();
		
		if (searchCloudantKeyColumns)
		{
		    if (sourceDataStore == null)
		    {
		    	// For non-data stores, search through source columns for KEY columns
		    	ArrayList<SourceColumn> publishedColumns = tableMapping.getSourceColumnList().getItems();
		    	for (int i = 0; i < publishedColumns.size(); i++)
		    	{
		    		SourceColumn column = publishedColumns.get(i);
		    		if (column.isKey())
		    		{
		    			keyColumns.add(column.getName());
		    		}
		    	}
		    }
		    else
		    {
		    	CatalogTableIndex tableIndex = getSourceTableKeyIndex(sourceTable.getUniqueIndexes());
		    	if (tableIndex != null)
		    	{
		    		keyColumns = getKeyIndexColumns(tableIndex, sourceColumnsList.getItems());
		    	}				
		    }

		    if (keyColumns.size() == 0)
		    {
		    	if (progressIndicator != null)
		    	{	   
		    		String message = MessageFormat.format(Messages.ASSIGNMENT_DATASTAGE_CLOUDANT_NO_KEY_COLUMNS_WARNING, new Object[] {sourceTable.getFullPathName()});
		    		progressIndicator.reportWarning(message);
		    	}
		    }
		}
		else
		{
			// Get key columns from parameter
			keyColumns = parameterObj.getPrimaryKeyColumns();
		}
		
	    // Convert source table column names to Published table column names
	    ArrayList<String> publishedKeyColumns = keyColumns;
	    if (sourceDataStore != null)
	    {
	    	SourceColumn tableMappingSourceColumn = null;
    		publishedKeyColumns = new ArrayList<String>();
    		for (int i = 0; i < keyColumns.size(); i++)
    		{
    			String colName = keyColumns.get(i);
    			tableMappingSourceColumn = tableMapping.getSourceColumn(colName);
    			if (tableMappingSourceColumn != null)
    			{
    				String alias = tableMappingSourceColumn.getAlias();
    				String description = tableMappingSourceColumn.getDescription();
    				if (alias != null)
    				{
    					colName = alias;	    					
    				}
    				else
    				{
    					if (description != null)
    					{
    						colName = description; 
    					}
    				}	    				
    			}	
    			if (!(publishedKeyColumns.contains(colName)))
	    		{
    				publishedKeyColumns.add(colName);		    				
	    		}	    				    			    			    								
    		}
	    }		    
	    // As in the key-column step, the mapping's column list is marked for reload so later
	    // passes fetch fresh attributes.
	    sourceColumnsList.setState(ModelObject.UNINITIALIZED);	
	    
		String parentSchemaPublished = parameterObj.getParentSchemaPublishedName();
		String parentTablePublished = parameterObj.getParentTablePublishedName();
		String parentSchemaSourceName = parameterObj.getParentSchemaSourceName();
		String parentTableSourceName = parameterObj.getParentTableSourceName();
		String sourceDatabase = parameterObj.getSourceTableDatabase();
		String sourceSchema = parameterObj.getSourceTableSchema();
		String sourceTableName = parameterObj.getSourceTable();
		
		try
		{
			parameter = DataStageCloudantParameter.getParameterXMLString(parameterObj.getDatabase(), 
				publishedKeyColumns, parentSchemaPublished, parentTablePublished, 
				parentSchemaSourceName, parentTableSourceName, sourceDatabase, 
				sourceSchema, sourceTableName);
		}
		catch (ApiException ae)
		{
			// Parameter could not be built
		}	
		return parameter;
	}

	/**
	 * Joins the failure lines with newlines; for example ["a","b"] becomes "a\nb" in the message.
	 * With exactly one table in the whole run, the failure ends the batch as failed, and outside
	 * imports the mappings are also refreshed. With more tables it is only a warning, and the
	 * caller skips the table.
	 */
	private void reportReplicationMethodError(String table, String[] info)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < info.length; i ++)
		{
			if (i > 0)
			{
				sb.append("\n");
			}

			sb.append(info[i]);
		}
		
		Object[] fields = {table, sb.toString()};		
		String message = MessageFormat.format(Messages.ASSIGN_ERROR_REPLICATION_METHOD, fields);
		if (totalAssignCount == 1)
		{
			assignSuccess = false;
			if (!isImport)
			{
				progressIndicator.reportError(message);
				completeTableAssign(ModelConstants.RESULT_FAILED, info);
				ModelRoot.getInstance().getModelBuilder().doGetTableMappings(subscription);
			}
			else
			{
				if (Trace.isTraceEnabled())
				{											
					IEUtil.traceImportError(info);
				}
				completeTableAssign(ModelConstants.RESULT_FAILED, info);
			}
		}
		else
		{
			if (progressIndicator != null)
			{
				progressIndicator.reportWarning(message);
			}
		}		
	}

	/**
	 * Central dispatcher for the asynchronous flow. Events are sorted by their data object: a
	 * table mapping of this subscription, the subscription itself, its target store, and then by
	 * type for redescribe counts, unique indexes and catalog columns. The source-store catalog
	 * update and the disconnect checks at the end are separate if statements, so they are tested
	 * for every event. Most handlers either start the next request or end the run through
	 * handleError.
	 */
	public void modelChanged(ModelChangeEvent event)
	{
		String notificationType = event.getNotificationType();

		if (event.getData() instanceof TableMapping)
		{
			// TableMapping notifications
			TableMapping tableMapping = (TableMapping)event.getData();

			if (tableMapping.getSubscription() == subscription)
			{
				// After a successful assign, the next step is the first that applies from this
				// list: reload the mappings (mapping mode 3 or user exits), set the assigned
				// index, set partition SQL, set availability properties, set the key columns, or
				// finish the table.
				if (notificationType.equals("NOTIFY_TABLE_ASSIGNED"))
		    	{
		    		// A table has been assigned
		        	if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
		        	{
			        	String info = event.getAdditionalInfo();
		        		if (info != null)
		        		{
			        		// The table was assigned with an additional message
			        		if (progressIndicator != null)
			        		{
			        			progressIndicator.reportWarning(info);
			        		}
		        		}
		        		ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
						// Reload table mappings before the remaining assignment steps
						if (getMappingMode() == 3 || userExitParameters != null) {
							// The reload finishes in the
							// NOTIFY_TABLE_MAPPINGS_LOADED_FOR_ASSIGNMENT handling below, which
							// sees this flag and continues with the post-assign steps.
							reloadMappingRequired = true;							
							builder.doGetTableMappingsForAssignment(subscription);
						}				
		        		else if (isAssignedTableIndexSupported && tableMapping.isAssigned())
		        		{
		        			doSetAssignedTableIndex();
		        		}
		        		else if (doPartitionSQLStep())
		        		{
		        			return;
		        		}	
		        		else if (subscription.isAvailabilityPropertiesSupported())
		        		{
		        			doSetAvailabilityProperties();
		        		}
		        		else if (subscription.isKafkaTarget())
		        		{
		        			doSetKafkaTargetKeyColumns();
		        		}
		        		else
		        		{
		        			doPostAssignmentStep();
		        		}		        		
		        	}
		        	else
		        	{
		        		handleError(event);
		        	}
		    	}
		        else if (notificationType.equals("NOTIFY_XML_MESSAGE_ASSIGNED"))
		    	{
		        	// Each success removes the finished mapping node and starts the next one.
		        	// After the last node, the mappings are refreshed, and that refresh's
		        	// completion ends the batch.
		        	if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
		        	{
		        		// Remove node from list
		        		if (mapColumnsList.size() > 0)
		        		{
		        			mapColumnsList.remove(0);

			        		// Proceed to next item, if available
		        			if (mapColumnsList.size() > 0)
		        			{
		        				DetailNode node = (DetailNode)mapColumnsList.get(0);
			        			doMapColumns(node);
			        		}
		        			else
		        			{
		        				// Put out message indicating table refresh beginning
		        				if (progressIndicator != null)
		        				{
		        					progressIndicator.reportProgress(Messages.ASSIGN_REFRESHING);
		        				}
		        				
			        			// Refresh table mapping information now that all columns are mapped
			        			ModelRoot.getInstance().getModelBuilder().doGetTableMappings(subscription);
		        			}
		        		}
		        	}
		        	else
		        	{
		        		handleError(event);
		        	}
		        }
		        else if (notificationType.equals("NOTIFY_TABLE_DEASSIGNED"))
		        {
		        	// The next phases follow the same order as in realAssign, except that the add
		        	// phase is not repeated here.
		        	if (deassignList.size() > 0)
		        	{
		        		// more tables to deassign
		        		doDeassignTable();	        		
		        	}
		        	else if (excludeColumns != null && excludeColumns.size() > 0) {
		        		requestCatalogTableColumnsList.clear();
		        		setCatalogTableColumnsList.clear();
		        		doSelectColumns();
		        	} else {
		                if (createList != null && createList.size() > 0) {
		                	doCreateTable();
		                } else {
		                	doAssignTable();
		                }
		        		
		        	}
		        }		
		        else if (notificationType.equals("NOTIFY_MAPPING_SOURCE_COLUMNS_LOADED"))
		    	{
		    		// Source columns have been loaded
		        	if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
		        	{
		        		// The head node is the one whose columns were requested, so marking it
		        		// LOADED and calling back in may complete its mapping.
		        		if (mapColumnsList.size() > 0)
		        		{
		            		DetailNode node = (DetailNode)mapColumnsList.get(0);
		            		node.sourceState = DetailNode.LOADED;
		            		doMapColumns(node);
		        		}
		        	}
		        	else
		        	{
		        		handleError(event);
		        	}
		        }
		        else if (notificationType.equals("NOTIFY_MAPPING_TARGET_COLUMNS_LOADED"))
		    	{
		        	if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
		        	{
		        		if (mapColumnsList.size() > 0)
		        		{
		            		DetailNode node = (DetailNode)mapColumnsList.get(0);
		            		node.targetState = DetailNode.LOADED;
		            		doMapColumns(node);
		        		}
		        	}
		        	else
		        	{
		        		handleError(event);
		        	}
		        }
		        else if (notificationType.equals("NOTIFY_COLUMN_MAPPING_SAVED"))
		    	{
		        	if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
		        	{
		        		// Remove node from list
		        		if (mapColumnsList.size() > 0)
		        		{
		        			mapColumnsList.remove(0);

			        		// Proceed to next item, if available
		        			if (mapColumnsList.size() > 0)
		        			{
		        				DetailNode node = (DetailNode)mapColumnsList.get(0);
			        			doMapColumns(node);		        				
			        		}
		        			else
		        			{
		        				// Put out message indicating table refresh beginning
		        				if (progressIndicator != null)
		        				{	        					
		        					progressIndicator.reportProgress(Messages.ASSIGN_REFRESHING);		        					
		        				}
		        				
			        			// Refresh table mapping information now that all columns are mapped
			        			ModelRoot.getInstance().getModelBuilder().doGetTableMappings(subscription);
		        			}
		        		}
		        	}
		        	else
		        	{
		        		handleError(event);
		        	}
		        }
		        else if (notificationType.equals("NOTIFY_SOURCE_TABLE_COLUMN_ATTRIBUTES_LOADED"))
		    	{
		        	if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
		        	{
		        		// Attributes are requested by table creation, by the user-exit step and by
		        		// the key-column step. The queues show which one asked: creation first,
		        		// then user exits, then key columns. With a source store the column
		        		// aliases are loaded next, and their event continues the step.
		        		if (createList.size() > 0)
		        		{
	         				doCreateTable();        			
		        		}
		        		else if (userExitParameters != null && userExitParameters.size() > 0) {
		        			
		        			if (subscription.getSourceDataStore() != null) {
		        				// Get SourceColumns alias for parameter
		        				ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();
		        				modelBuilder.doGetSourceColumnsAliasForAssignment(tableMapping);		        				
		        			} else {
		        				// Without a source data store no aliases are used for the Cloudant parameter
		        				doSetUserExit();	
		        			}	        			
		        		} 
               		 	else if (searchKafkaKeyColumns)
                		{ 
                			if (subscription.getSourceDataStore() != null) 
                			{
                				// Get SourceColumns alias for parameter
                				ModelBuilder modelBuilder = ModelRoot.getInstance().getModelBuilder();
                				modelBuilder.doGetSourceColumnsAliasForAssignment(tableMapping);		        				
                			} 
                			else 
                			{
                				// Without a source data store no aliases are used for Kafka key columns
                				doSetKafkaTargetKeyColumns();	
                			} 
                		}                     		 	
		        	}
		        	else
		        	{
		        		handleError(event);
		        	}
		        }
				else if (notificationType == "NOTIFY_SOURCE_TABLE_COLUMN_ALIAS_LOADED")				
				{
		        	// With the aliases loaded, the waiting step is called again so that published
		        	// names are used.
		        	if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
		        	{
		        		if (userExitParameters != null && userExitParameters.size() > 0) {
		        			// Reload Cloudant Parameter with correct column aliases
		        			doSetUserExit();
		        		} 
                 		else if (searchKafkaKeyColumns)
                   		{ 
                   			// Call set Kafka Target key columns with correct column aliases
                   			doSetKafkaTargetKeyColumns();
                		}                     		 	
		        	}
		        	else
		        	{
		        		handleError(event);
		        	}
				}
		        else if (notificationType.equals("NOTIFY_SQL_STATEMENT_CREATED"))
		    	{
		        	if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
		        	{
	        		 	// The SQL statement belongs to the create node at the head, so it is
	        		 	// marked LOADED and doCreateTable moves on to the create request.
	        		 	CreateNode node = (CreateNode)createList.get(0);
	        		 	node.createSQLState = CreateNode.LOADED;
       				 	doCreateTable();		        		
		        	}
		        	else
		        	{
		        		handleError(event);
		        	}
		        }
		        else if (notificationType.equals("NOTIFY_ASSIGNED_TABLE_INDEX_SET"))
		    	{
		        	// After the index is set, the chain continues with partition SQL, then
		        	// availability properties, then the final step.
		        	if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
		        	{
		        		if (doPartitionSQLStep())
		        		{
		        			return;
		        		}	
		        		else if (subscription.isAvailabilityPropertiesSupported())
		        		{
		        			doSetAvailabilityProperties();
		        		} 
		        		else 
		        		{
		        			doPostAssignmentStep();
		        		}		        		
		        	}
		        	else
		        	{
		        		handleError(event);
		        	}
		        }        
		        else if (notificationType.equals("NOTIFY_MAPPING_DETAILS_RELOADING")) {		    	
		        	// This event only reports progress or logs the failure at message level 2. It
		        	// does not move the flow forward.
		        	if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
						if (progressIndicator != null) {
		        			String text = MessageFormat.format(Messages.MAPPING_DETAILS_RELOADING, new Object[] {tableMapping.toString()});
							progressIndicator.reportProgress(text);
						}
		        	} else {
		        		// Log request failed message
		        		String[] info = event.getRequestFailure().getInfo();
						if (progressIndicator != null) {
							progressIndicator.addMessage(2, info);
						}
						if (isImport && Trace.isTraceEnabled()) {
							IEUtil.traceImportError(info);
						}								
					}							
		        }
				else if (notificationType.equals("NOTIFY_USER_EXIT_SET"))
				{			        	
					// After the user exit is set, the order is partition SQL, then loading the
					// stage properties if the subscription has no connection method, then
					// availability properties, then the final step.
					if (doPartitionSQLStep())
					{
						return;
					}	
					else if (tableMapping.isDataStageMapping() && !subscription.dataStageConnectionMethodDefined())
					{
						// Load DataStage Properties
						ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
						builder.doGetDataStageProperties(subscription);
					}
					else if (subscription.isAvailabilityPropertiesSupported())
	        		{
	        			doSetAvailabilityProperties();
	        		}
					else
					{
						doPostAssignmentStep();
					}
				}
				else if (event.getNotificationType() == "NOTIFY_PARTITION_REFRESH_SQL_SET")
				{
					if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
		        	{
						// Reload Subscription Partition SQL
						ModelBuilder builder = ModelRoot.getInstance().getModelBuilder();
						builder.doGetPartitionRefreshSQL(tableMapping.getSubscription());						
		        	}
		        	else
		        	{
		        		handleError(event);
		        	}
				}
				else if (notificationType.equals("NOTIFY_MAPPING_AVAILABILITY_PROPERTIE_SAVED"))
		    	{
		        	if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
		        	{
		        		doPostAssignmentStep();
		        	}
		        	else
		        	{
		        		handleError(event);
		        	}
		        }
				else if (notificationType.equals("NOTIFY_CLASSIC_EVENT_PUBLISHER_SEND_BEFORE_IMAGE_FLAG_SAVED")) {
					// The saved mapping is matched by identity against the queued tables.
					// Replication for that table is started with status 2, and the table is
					// removed. When the last table is done, the mappings are refreshed.
					if (eventPublisherList != null && eventPublisherList.size() > 0) {						
						if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
							//Get table mapping being saved
							for(Object obj : eventPublisherList){
								TableAssignmentDataNode node = (TableAssignmentDataNode)obj;								
								CatalogTable sourcetable = ((CatalogTable)node.getSourceItem());
								TableMapping mapping = getTableMapping(sourcetable);
								if(mapping !=null && mapping == tableMapping){
									// Start replication on table
									ModelRoot.getInstance().getModelBuilder().doSetReplicationStatus(tableMapping, 2, null);
									eventPublisherList.remove(obj);
									break;
								}								
							}
							if (eventPublisherList.size() == 0) { 
								ModelRoot.getInstance().getModelBuilder().doGetTableMappings(subscription);
							}							
						}
						else {
							handleError(event);
						}
					}					
				}
				else if (notificationType.equals("NOTIFY_MAPPING_KAFKA_KEY_COLUMNS_SAVED"))
		    	{
		        	if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
		        	{
		        		doPostAssignmentStep();
		        	}
		        	else
		        	{
		        		handleError(event);
		        	}
		        }				
			}
		}
		else if (event.getData() == subscription)
    	{
    		// subscription model notification has occurred.
    		if (notificationType.equals("NOTIFY_TABLES_ADDED"))
			{
				// A table has been added to a subscription
		    	if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
		        {
					// If target is an Event Publisher, track tables added to support 
					// classic event publisher Send Before Image Flag.
					if (subscription.isEventPublisher()) {
						// For event publishers the tables just added are remembered, because their
						// send-before-image flag can only be set once their mappings have been
						// reloaded.
						if (eventPublisherList == null) {
							eventPublisherList = new ArrayList();
						}
						eventPublisherList.clear();
						// Tables Added to support send before image Flag
						int cnt = addList.size();
	        			for (int i = 0; i<cnt; i++){
	        				eventPublisherList.add(addList.get(i));
	        			}    					
	        		}
					addList.clear();	
					
			       	 // Column exclusions, if any, are applied before the describe; the describe
			       	 // then starts once all exclusions are set. Event publishers skip the describe
			       	 // and go straight to a reload marked with reloadMappingRequired.
			       	 if (excludeColumns != null && excludeColumns.size() != 0) {		        		
			        	 requestCatalogTableColumnsList.clear();
			     		 setCatalogTableColumnsList.clear();
			     		 doSelectColumns();					        		
			        } else {
			        	if (!subscription.isEventPublisher()) {
			        		doDescribe();
			        	}
			        	// Call to get table mappings is required.			        	
			        	else {
			        		// Put out message indicating table refresh beginning
	        				if (progressIndicator != null)
	        				{
	        					progressIndicator.reportProgress(Messages.ASSIGN_REFRESHING);
	        				}
	        				
	        				// If target is an Event Publisher, set flag to indicate reload.
                			// Classic event publisher Send Before image flag needs to occur after table mappings
	        				// are complete.
	        				reloadMappingRequired = true;
		        			// Get table mappings for newly added table
		        			ModelRoot.getInstance().getModelBuilder().doGetTableMappings(subscription);
			        	}	
			        }	    			
		        }
				else
				{
					handleError(event);
				}
			}
    		 else if (event.getNotificationType() == "NOTIFY_DATASTAGE_PROPERTIES_LOADED")
 			{
 				// Continue assignment flow
 				doPostAssignmentStep();
 			}
			else if (notificationType.equals("NOTIFY_DESCRIBE_COMPLETED"))
		    {
				// A describe request has completed
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS && describeInProgress)
				{
					describeInProgress = false;
					if (getMappingMode() == 3 && !rrnDescribe) {
						doAssignTable();
					}
					else {
					
						DataStore targetDataStore = subscription.getTargetDataStore();
						
						// Obtain subscription lock if necessary
						if (targetDataStore != null && targetDataStore.isMultiUserEnabled() && subscription.getLockUserTarget() == null)
						{
							String text = MessageFormat.format(Messages.ASSIGN_SET_TARGET_SUBSCRIPTION_LOCK, new Object[] {subscription.getName()});							
							if (progressIndicator != null)
							{
								progressIndicator.addMessage(0, new String[] {text});
							}
							
							ModelRoot.getInstance().getModelBuilder().doModifySubscriptionLock(subscription, subscription.getTargetDataStore().getDataStoreHandle(),
									new Byte((byte) 1).byteValue(), ModelRoot.getInstance().getAccessServer().getUsername(),	(byte) 1,	"");
						}
						
						// Put out message indicating table refresh beginning
		    			if (progressIndicator != null)
		    			{
		    				progressIndicator.reportProgress(Messages.ASSIGN_REFRESHING);
		    			}
						rrnDescribe = false;
			        	// Refresh table mapping information
						ModelRoot.getInstance().getModelBuilder().doGetTableMappings(subscription);
					}	        		 
				}
		        else
		        {
		        	// A describe that was not requested here, or that failed, clears the flag.
		        	// Only a failed result is passed to handleError.
		        	describeInProgress = false;
		        	// Handle error
		        	if (event.getResultStatus() != ModelConstants.RESULT_SUCCESS) {
		        		handleError(event);
		        	}
		        }
		    }
			else if (notificationType.equals("NOTIFY_TABLE_MAPPINGS_LOADED") || 
					notificationType.equals("NOTIFY_TABLE_MAPPINGS_LOADED_FOR_ASSIGNMENT"))
			{
				// Retrieve new table mappings complete
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
		        {
					// This is where most phases continue. A reload started for an assignment step
					// resumes the post-assign steps. Otherwise the next non-empty queue runs, in
					// the order create, assign, map columns; when all queues are empty the batch
					// is complete.
					if (reloadMappingRequired)
					{
						reloadMappingRequired = false;
						// Continue with the steps that needed the reloaded table mappings
		        		if (isAssignedTableIndexSupported) {
		        			doSetAssignedTableIndex();
		        		}
						else if (userExitParameters != null && userExitParameters.size() > 0) {
							// For dataStageType 4 the column list is marked uninitialized so that
							// doSetUserExit reloads the attributes and aliases from the reloaded
							// mapping.
							if (dataStageType == 4){
								// Clear Source Columns before alias is set
								CatalogTable sourceTable = getSourceTable();
								TableMapping tableMapping = getTableMapping(sourceTable);
								ModelObjectList sourceColumnsList = tableMapping.getSourceColumnList(); 
								sourceColumnsList.setState(ModelObject.UNINITIALIZED);	
							}
							doSetUserExit();
						}		        		
		        		else if (subscription.isKafkaTarget())
                		{ 
                			// Generate Kafka Target Key Columns if specified in metadata
                			doSetKafkaTargetKeyColumns();
                		} 
                		else if (subscription.isEventPublisher()) {
                			// Set classic sent before image flags    			
                			doClassicSendBeforeImageFlag();
                		}
		        		else if (doPartitionSQLStep())
		        		{
		        			return;
		        		}
		        		else if (subscription.isAvailabilityPropertiesSupported())
		        		{
		        			doSetAvailabilityProperties();
		        		}
		        		else { 		        			
							doPostAssignmentStep();	        		
		        		}
					}
					// Continue creating tables, if necessary
					else if (createList != null && createList.size() > 0)
		        	{
		        		doCreateTable();
		        	}
					else if (assignList != null && assignList.size() > 0)
					{
						doAssignTable();
					}
					else if (mapColumnsList != null && mapColumnsList.size() > 0)
		        	{
		        		DetailNode node = (DetailNode)mapColumnsList.get(0);
	        			doMapColumns(node);
		        	}
		        	else
		        	{ 		        		
		        		completeTableAssign(ModelConstants.RESULT_SUCCESS, null);
		        	}
		        }
		        else
		        {
		        	handleError(event);
		        }
			}
			else if (event.getNotificationType() == "NOTIFY_PARTITION_REFRESH_SQL_LOADED")
			{
				if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
				{
					// Once the partition SQL has been reloaded, the table goes on to availability
					// properties or straight to the final step.
					if (subscription.isAvailabilityPropertiesSupported())
					{
						doSetAvailabilityProperties();
					}
					else
					{
						doPostAssignmentStep();
					}
				}
				else
				{
					handleError(event);
				}
			}
		}
		else if (event.getData() == subscription.getTargetDataStore())
    	{
			if (notificationType.equals("NOTIFY_TABLE_CREATED") || notificationType.equals("NOTIFY_TABLE_FROM_SQL_STATEMENT_CREATED"))
			{
				// A table has been created
		    	if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
		        {
					// The created table is removed from the queue. When the queue is empty,
					// assignment begins for the same batch.
					createList.remove(0);

					// Proceed to next item, if available
        			if (createList.size() > 0)
        			{
        				doCreateTable();        				
	        		}
        			else
        			{
        				createList.clear();
        				doAssignTable();
        			}
				}
				else
				{
					handleError(event);
				}
			}
		}
		else if (notificationType.equals("NOTIFY_REDESCRIBE_TOTAL_CHANGED"))
    	{
			// The redescribe count has changed
			PropertyMapRequestObject ro = (PropertyMapRequestObject)event.getData();
			ModelObject modelObject = ro.getRequestObject();
			if (modelObject == subscription)
			{
    			PropertyMap map = ro.getProperties();
    			if (progressIndicator != null)
    			{
            		// The message is singular for exactly one remaining describe and plural
            		// otherwise. For example, 1 gives the one-table message and 5 is formatted
            		// into the counting message.
            		Integer count = (Integer)map.get("redescribeRemaining");
					String message;
    				if (count.intValue() == 1)
					{
						message = Messages.ASSIGN_DESCRIBING_1_PROGRESS;
					}
					else
					{
            			message = MessageFormat.format(Messages.ASSIGN_DESCRIBING_PROGRESS, count);
					}
					progressIndicator.addMessage(0, new String[] {message});
    			}
			}
    	}
		else if (notificationType.equals("NOTIFY_UNIQUE_INDEXES_LOADED"))
    	{
        	// The indexes belong to whichever step asked for them: the create step when creation
        	// is queued, otherwise the user-exit step or the key-column step. Events for any table
        	// other than the current one are ignored.
        	if (createList.size() > 0)
        	{
         		// Initialize the create tables object
	        	CreateNode createNode = (CreateNode)createList.get(0);
	        	TableAssignmentDataNode node = createNode.node;

        		// Convert data to needed model objects
        		CatalogTable sourceTable = (CatalogTable)node.getSourceItem();

        		if (event.getData() == sourceTable)
        		{
            		if (event.getResultStatus() != ModelConstants.RESULT_SUCCESS)
	        		{
	        			handleError(event);
	        		}	
            		else
            		{
            			doCreateTable();
	        		}
        		}		        	
        	}
        	else if (userExitParameters !=null && userExitParameters.size() > 0) {
        		if (dataStageType == 4){
	        		// Convert data to needed model objects
	        		CatalogTable sourceTable = getSourceTable();
	
	        		if (event.getData() == sourceTable)
	        		{
	            		if (event.getResultStatus() != ModelConstants.RESULT_SUCCESS)
		        		{
		        			handleError(event);
		        		}	
	            		else
	            		{
	            			doSetUserExit();
		        		}
	        		}
        		}   		      		 	
        	}
        	else if (searchKafkaKeyColumns) {
        		CatalogTable sourceTable = getSourceTable();

        		if (event.getData() == sourceTable)
        		{
            		if (event.getResultStatus() != ModelConstants.RESULT_SUCCESS)
	        		{
	        			handleError(event);
	        		}	
            		else
            		{
            			// Set Kafka target Keys
            			doSetKafkaTargetKeyColumns();
	        		}
        		}
        	}
        	
    	} else if (notificationType.equals("NOTIFY_CATALOG_TABLE_COLUMNS_LOADED"))
		{
			// The loaded columns let the deferred selection request for that table be sent.
			if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS)
			{
				CatalogTable catalogTable = (CatalogTable)event.getData();
				setSourceColumnsHandler.setMappingSourceColumns(catalogTable);
				
			}
			else
			{
				// Handle error
				handleError(event);
			}
		}
    	if (event.getData() == subscription.getSourceDataStore()) {
    		if (notificationType.equals("NOTIFY_IMPORT_CATALOG_UPDATED")) {
        		// A successful catalog update for the source store is the signal that the batch
        		// prepared in batchAssign can start its phases.
        		if (event.getResultStatus() == ModelConstants.RESULT_SUCCESS) {
        			realAssign();
        		}
        		else {
        			handleError(event);
        		}
    		}
    	}
    	
    	if ((event.getData() == subscription.getSourceDataStore()) 
    			|| (event.getData() == subscription.getTargetDataStore())) {
    		// Disconnection of either store is only passed on to assignProgress; the flow itself
    		// is not stopped here.
    		if (notificationType == "NOTIFY_DATASTORE_DISCONNECTED" && assignProgress != null) {
    			assignProgress.dataStoreDisconnected();
    		}
    	}
	}
	
	/**
	 * Takes the failure lines from the event's request failure and hands them to
	 * handleError(String[]).
	 */
	public void handleError(ModelChangeEvent event)
	{
		String[] info = event.getRequestFailure().getInfo();
		handleError(info);
	}
	
	/**
	 * Stops the run. The listener is removed first, so no later event moves the flow forward. The
	 * mappings are still refreshed so that tables already assigned show up. Imports receive a
	 * failed completion notification. completeTableAssign is not called, so later batches do not
	 * start.
	 */
	public void handleError(String[] info)
	{
		ModelRoot.getInstance().unregisterNotification(this);
		
		// Refresh table mapping information so the new assigns show up
		ModelRoot.getInstance().getModelBuilder().doGetTableMappings(subscription);
		if (progressIndicator != null && !isImport)
		{						
			progressIndicator.addMessage(2, info);
			progressIndicator.reportProgress(Messages.ASSIGN_ERROR);
		}
		
		if (isImport)
		{												
			PropertyMap results = new PropertyMap();
			results.put("RESULT_STATUS", ModelConstants.RESULT_FAILED);
			results.put("RESULT_INFO", info);
			ModelRoot.getInstance().fireNotification(subscription, "NOTIFY_IMPORT_TABLE_ASSIGN_COMPLETE", results);
			if (Trace.isTraceEnabled())
			{											
				IEUtil.traceImportError(info);
			}
		}

		assignSuccess = false;
	}

	
	public void stateChanged(ModelChangeEvent event)
	{
	}

	/**
	 * Called when the progress dialog finishes. The mapping is reported only when a batch assigned
	 * a single table; otherwise null is passed along with the success flag.
	 */
	public void processCompleted()
	{
		TableMapping tableMapping = null;
		if (selectedNode != null) {
			CatalogTable table = (CatalogTable)selectedNode.getSourceItem();
			tableMapping = getTableMapping(table);
		}
		if (assignProgress != null) {
			assignProgress.assignmentCompleted(tableMapping, assignSuccess);
		}
	}

	/**
	 * Cancelling removes the listener, so pending replies are ignored. Requests already sent are
	 * not withdrawn here.
	 */
	public void processCanceled() 	 
	{	
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.unregisterNotification(this);
		if (assignProgress != null) {
			assignProgress.assignmentCanceled();
		}
	}

	/**
	 * Any type other than unassigned or unknown counts as a real assignment. Event-publisher and
	 * Confluent subscriptions always count, whatever the type.
	 */
	private boolean isTableMappingAssign()
	{
		byte assignType = getAssignmentType();
		boolean validAssignmentType = assignType != ModelConstants.ASSIGNMENT_TYPE_UNASSIGNED && assignType != ModelConstants.ASSIGNMENT_TYPE_UNKNOWN;
		if (subscription.isEventPublisher() || subscription.isConfluent())
		{
			validAssignmentType = true;
		}
		return validAssignmentType;
	}

	protected boolean isAssignmentRequired()
	{
		return true;
	}
	

	/**
	 * Computes maximumSteps for the whole run and creates the progress indicator for non-import
	 * runs. Example: 3 tables in one batch, all new to the subscription, both stores connected,
	 * creation on, column mapping required, not mapping mode 3. That gives 3 creates + 2×1 add
	 * steps + 1 add-to-subscription + (3+1) assigns + (3+1) mappings + 1 batch + 1 final + 1 extra
	 * batch step = 17.
	 */
	private void calculateProgressSteps(Subscription subscription, ArrayList selectedTables) {		
		
		// The feature is read from the target store, which must be non-null whenever tables are
		// created.
		if (createTables) {
			DataStoreFeatureSet features = subscription.getTargetDataStore().getFeatureSet();			
	        int feature = features.getFeatureIntValue("dataStoreTableCreateSqlDisabled");
	        if (feature == 1)
	        {
	        	createSQLSupported = false;
	        }
	        else
	        {
	        	createSQLSupported = true;
	        }			
		}        
		
		DataStore srcStore = subscription.getSourceDataStore();
		DataStore tgtStore = subscription.getTargetDataStore();

		boolean connectedSource = false;
		if (srcStore != null)
		{
			connectedSource = srcStore.isConnected();
		}

		boolean connectedTarget = false;
		if (tgtStore != null)
		{
			connectedTarget = tgtStore.isConnected();
		}		

		// Update progress total, create and assign list
		ArrayList totalAssignList = new ArrayList();
		ArrayList totalCreateList = new ArrayList();
		ArrayList totalMapColumnsList = new ArrayList();
		ArrayList totalDeassignList = new ArrayList();
		
		int addStepCount = 0;
		int addToSubCount = 0;
       	
		// Count the batches that contain tables which need to be added to the subscription
    	int cnt = batchAssignList.size();
		for (int i = 0; i < cnt; i ++) {    		
        	ArrayList batch = (ArrayList)batchAssignList.get(i);
        	int size = batch.size();
        	for (int j = 0; j < size; j++) {
        	
        		TableAssignmentDataNode node = (TableAssignmentDataNode)batch.get(j);
				CatalogTable sourceTable = ((CatalogTable)node.getSourceItem());

				if (connectedSource)
				{
					if (!subscription.isIncluded(sourceTable))
					{
						addStepCount ++;
						addToSubCount ++;
						break;
					}
					else if (connectedTarget)
					{														
						if (!subscription.isIncludedOnTarget(sourceTable))
						{
							addStepCount ++;
							break;
						}
					}
				}
        	}  
    	}
      	        
    	int cnt1 = selectedTables.size();
		for (int i = 0; i < cnt1; i++)
		{
			TableAssignmentDataNode node = (TableAssignmentDataNode)selectedTables.get(i);
			CatalogTable sourceTable = ((CatalogTable)node.getSourceItem());

			// Create tables if necessary
			if (createTables)
			{
				 totalCreateList.add(new CreateNode(node));
			}		

			// Unlike prepareAssign, every table with a connected target is counted here, including
			// tables of event-publisher subscriptions.
			if (connectedTarget)
			{
				totalAssignList.add(node);
			}

			if (isColumnMappingRequired())
			{
				// Construct a nodes for details tracking
				totalMapColumnsList.add(new DetailNode(node));
			}
			
			if (getMappingMode() == 3)
			{
				if (getAssignmentType() != ModelConstants.ASSIGNMENT_TYPE_MESSAGE_DESTINATION)
				{
					totalDeassignList.add(node);
				}
			}
		}		
		
		int deassignCount = totalDeassignList.size();
		int createCount = totalCreateList.size();
		totalAssignCount = totalAssignList.size();
		int mapColumnsCount = totalMapColumnsList.size();;
		
		// Calculate maximumSteps from the create, add, assign, map columns
		// and deassign steps, plus one step per batch and a final step
		maximumSteps = 0;
		if (createCount > 0)
		{
			maximumSteps += createCount;
		}
		maximumSteps += 2* addStepCount;	
		maximumSteps += addToSubCount;
		if (totalAssignCount > 0)
		{
			maximumSteps += totalAssignCount + batchAssignList.size();
		}
		if (mapColumnsCount > 0)
		{
			maximumSteps += mapColumnsCount + batchAssignList.size();
		}
		if (deassignCount > 0)
    	{
			maximumSteps += deassignCount + batchAssignList.size();
    	}
		maximumSteps += batchAssignList.size();
		maximumSteps += 1;

    	if (!isImport && assignProgress != null) {
	    	String initialMessage = MessageFormat.format(Messages.ASSIGNMENT_WIZARD_ASSIGN_TO_SUBSCRIPTION_STEP, new Object[] {subscription.getName()});
	    	int mode = getMappingMode();
	    	String title = mode == 3 ? Messages.REASSIGNMENT_TITLE : Messages.ASSIGNMENT_WIZARD_TITLE;
			maximumSteps += batchAssignList.size();
	    	progressIndicator = assignProgress.getProgressIndicator(title, initialMessage, maximumSteps, this);
    	}			
	}
	
	/**
	 * The describe's completion, NOTIFY_DESCRIBE_COMPLETED, is accepted because of the flag set
	 * here.
	 */
	private void doDescribe()
	{
		// Put out message indicating tables are being described, if necessary
		if (progressIndicator != null)
		{
			progressIndicator.reportProgress(Messages.ASSIGN_DESCRIBING);
		}

		describeInProgress = true;

		ModelRoot.getInstance().getModelBuilder().doDescribe(subscription);
	}
	
	/**
	 * Finds the CatalogTable in CatalogDatabase for the given user and table
	 * name 
	 */
	private CatalogItem findCatalogTable(String databaseName, String userName, String tableName)
	{
		CatalogItem table = null;
		
    	DataStore sourceDataStore = subscription.getSourceDataStore();
    	
    	if (sourceDataStore != null)
    	{
	        Catalog catalog = sourceDataStore.getCatalog();
	        CatalogItem catalogUser = null;
	        if (databaseName != null) {
	        	CatalogDatabase catalogDatabase = (CatalogDatabase)catalog.findCatalogItem(databaseName);
		        if (catalogDatabase != null)
		        {
			        catalogUser = 	catalogDatabase.findCatalogItem(userName);
		        }
	        } else {
	        	catalogUser = catalog.findCatalogItem(userName);	        	
	        }
	        if (catalogUser != null)
    		{
    			table =  ((CatalogUser)catalogUser).findCatalogItem(tableName);	        		
    		}
    	}

		return table;
	}
	
	/**
	 * For each table in the exclusion map that exists in the source catalog, a selection request
	 * is sent at once if the table is READY. Otherwise the table and its exclusions are parked and
	 * its columns are loaded, and the request goes out when NOTIFY_CATALOG_TABLE_COLUMNS_LOADED
	 * arrives. Tables not found in the catalog are skipped and never become pending.
	 */
	private void doSelectColumns() 
	{
    	Set tableNames = excludeColumns.keySet();
        Iterator it = tableNames.iterator();
        while(it.hasNext()) 
        {
        	CatalogTable dbCatlogTable = (CatalogTable)it.next();
        	String dbName = dbCatlogTable.getDatabase() == null ? null : dbCatlogTable.getDatabase().getName();
        	String userName = dbCatlogTable.getUser().getName();
        	
        	CatalogItem catalogItem = findCatalogTable(dbName, userName, dbCatlogTable.getName());
        	if(catalogItem != null) {
        		
        		CatalogTable catalogTable = (CatalogTable)catalogItem;
        		// The table becomes pending before its request is sent, so the handler can count
        		// it when the reply comes back.
        		setCatalogTableColumnsList.add(catalogTable);
        		ArrayList excludedColumns = (ArrayList)excludeColumns.get(dbCatlogTable);
        		
        		// Columns already loaded can be sent right away, otherwise request them first
	    		if (catalogTable.getState() == ModelObject.READY)
	    		{	    		
	    			sendSetSourceColumnsRequest(catalogTable, excludedColumns, setSourceColumnsHandler);
	    			continue;
	    		}
        		requestCatalogTableColumnsList.put(catalogTable, excludedColumns);
        		ModelRoot.getInstance().getModelBuilder().doGetCatalogTableColumns(catalogTable);
        		
        	}
        	
        }
	}
		
	/**
	 * Builds one entry per catalog column with its id, name and selected flag. A column is
	 * unselected when an excluded column has the same name, ignoring case; for example, an
	 * excluded "notes" unselects "NOTES". The catalog table is the request object, which lets
	 * SetSourceColumnsHandler remove it from the pending list.
	 */
	private void sendSetSourceColumnsRequest(CatalogTable catalogTable, ArrayList excludedColumns, RequestHandler handler)
	{		
		ArrayList catalogTableColumns = catalogTable.getColumns();
		int numColumns = catalogTableColumns.size();
		PropertyMap[] columnSelections = new PropertyMap[numColumns];
		
		Boolean selected;
		for (int i = 0; i < numColumns; i ++)
		{
			CatalogColumn column = (CatalogColumn)catalogTableColumns.get(i);
			
			columnSelections[i] = new PropertyMap();
			columnSelections[i].put("id", new Integer(column.getId()));
			String columnName = column.getName();
			columnSelections[i].put("columnName", columnName);

			// Check if the column should be excluded
			boolean isExcluded = false;	    										

			for (int j = 0; j < excludedColumns.size(); j++)
			{
				CatalogColumn catalogColumn = (CatalogColumn)excludedColumns.get(j);
				if (catalogColumn.getName().equalsIgnoreCase(columnName))
				{
					isExcluded = true;
					break;
				}
			}
			
			selected = new Boolean(!isExcluded);
			columnSelections[i].put("selected", selected);
		}		

		// Set the selection of columns for the table			
		PropertyMap properties = new PropertyMap();
		properties.put("name", subscription.getName());
	
		String databaseName = catalogTable.getDatabase() == null ? "" : catalogTable.getDatabase().getName();
		properties.put("sourceDatabase", databaseName);
		properties.put("sourceUser", catalogTable.getUser().getName());
		properties.put("sourceTableName", catalogTable.getName());
		
		// The request is addressed to the source store by its handle, so a source store must exist
		// for column selection.
		String handle = subscription.getSourceDataStore().getDataStoreHandle();
		properties.put("dataStoreHandle", handle);
		
		properties.put("sourceColumnList", columnSelections);
		
		Request request = null;
		request = new Request("REQUEST_SET_MAPPING_SOURCE_COLUMNS", properties, catalogTable, handler);
		
		ModelRoot.getInstance().getMessageBroker().enqueue(request);
	}
	
	/**
	 * Ends the current batch. The batch is removed, and the next one goes through batchAssign with
	 * the same settings; after the last batch the run is cleaned up. An import gets a completion
	 * notification carrying the given status and any error lines.
	 */
	private void completeTableAssign(Integer completeStatus, String[] errorInfo)
	{
		// Remove the previously assigned items from the batch list
		if (batchAssignList != null)
    	{
    		batchAssignList.remove(0);
    	}
		
		// Initiate the next batch if more items to process
		if (batchAssignList != null && batchAssignList.size() > 0)
    	{
    		ArrayList batch = (ArrayList)batchAssignList.get(0);
    		batchAssign(subscription,  batch, createTables, tablePrefix, tableSuffix, isImport, 
        			replicationMethod, replicationStatus, journalPath, journalName,
        			replicationPreventRecursion, replicationRRNUpdate, excludeColumns);
    	}
		else
		{
			// Assign complete
			postCompleteCleanup();			
			if (isImport)
			{
				ModelRoot modelRoot = ModelRoot.getInstance();
				PropertyMap results = new PropertyMap();
				results.put("RESULT_STATUS", completeStatus);
				if (errorInfo != null)
					results.put("RESULT_INFO", errorInfo);
				modelRoot.fireNotification(subscription, "NOTIFY_IMPORT_TABLE_ASSIGN_COMPLETE", results);
			}
		}
	}
	
	/**
	 * Removes the listener and, outside imports, closes the progress task with a plain or
	 * with-errors message. An import whose target is disconnected gets a successful completion
	 * notification here. The work lists are then set to null.
	 */
	private void postCompleteCleanup()
	{
		ModelRoot modelRoot = ModelRoot.getInstance();
		modelRoot.unregisterNotification(this);
		// Finish reporting progress
		if (!isImport)
		{
			if (progressIndicator.hasErrors())
			{
				progressIndicator.reportProgress(Messages.ASSIGN_TABLE_ASSIGN_COMPLETE_WITH_ERRORS);					
			}
			else 
			{
				progressIndicator.reportProgress(Messages.ASSIGN_TABLE_ASSIGN_COMPLETE);										
			}
			progressIndicator.taskEnd();
		}
		
		boolean connectedTarget = false;
		DataStore tgtStore = subscription.getTargetDataStore();
		if (tgtStore != null)
		{
			connectedTarget = tgtStore.isConnected();
		}
		// Returning for import without target connected
		if (isImport && !connectedTarget)
		{
			IEUtil.traceImportInfo(Messages.TRACE_IMPORT_ASSIGN_COMPLETE_TARGET_DISCONN, null);

			PropertyMap results = new PropertyMap();
			Integer status = ModelConstants.RESULT_SUCCESS;
			results.put("RESULT_STATUS", status);
			modelRoot.fireNotification(subscription, "NOTIFY_IMPORT_TABLE_ASSIGN_COMPLETE", results);									
		}						
		
		deassignList = null;
		createList = null;	    
		addList = null;
		addToCatalogList = null;
		assignList = null;
		batchAssignList = null;
	}	
	/**
	 * Sends one send-before-image request per table added to the event publisher, each with the
	 * flag from setClassicSendBeforeImage. Each reply is matched in modelChanged, which starts
	 * replication for that table.
	 */
	protected void doClassicSendBeforeImageFlag() {
		if (eventPublisherList == null) {				
			return;
		}	
		int cnt = eventPublisherList.size();
		for (int i = 0; i<cnt; i++) {
			TableAssignmentDataNode node = (TableAssignmentDataNode)eventPublisherList.get(i);
			CatalogTable sourceTable = (CatalogTable)node.getSourceItem();
			//Use source name nodes to get to tables
    		TableMapping selectedMapping = getTableMapping(sourceTable);
    		ModelRoot modelRoot = ModelRoot.getInstance();
    		ModelBuilder modelBuilder = modelRoot.getModelBuilder();
    		modelBuilder.doSetClassicEventPublisherSendBeforeImageFlag(selectedMapping, classicSendBeforeImage, null);
		}			
	}
	/**
	 * Decides how tables are assigned: whether doAssignTable sends a real assign, which tables are
	 * deassigned in mapping mode 3, how columns are typed and whether column mapping is reported.
	 */
	public abstract byte getAssignmentType();
	/**
	 * When true, every selected table gets a DetailNode and goes through column mapping.
	 */
	public abstract boolean isColumnMappingRequired();
	/**
	 * Called once both column lists of a mapping have loaded. Its result is expected as
	 * NOTIFY_COLUMN_MAPPING_SAVED or NOTIFY_XML_MESSAGE_ASSIGNED, which move on to the next node.
	 */
	protected abstract void doMapColumns(TableMapping selectedMapping);
	/**
	 * Columns appended after the source columns when doCreateTable creates a table. Each element
	 * must be a TableAssignmentAuditColumn, and null or empty means none.
	 */
	public abstract ArrayList getAuditColumns();
}
