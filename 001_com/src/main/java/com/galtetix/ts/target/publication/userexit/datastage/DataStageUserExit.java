package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.DataStageApplyException;
import com.galtetix.ts.i18n.InternalUserExitException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.UserExitJournalHeader;
import com.galtetix.ts.target.publication.UserExitProxy;
import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventIF;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventTypes;
import com.galtetix.ts.target.publication.userexit.SubscriptionUserExitIF;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.UserExitIF;
import com.galtetix.ts.target.publication.userexit.datastage.reduce.FSDataOutputStream;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.TSUtils;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Abstract class for common processing for datastage user exit modules
 */
public abstract class DataStageUserExit implements UserExitIF, SubscriptionUserExitIF {

	/**
	 * Per-table state, one per schema.table entry in SubscriptionContext.tableFiles. Its
	 * operationCount is reset to 0 each time the table is hardened.
	 */
	protected static class TableContext {
		/**
		 * User exit instance that this table is associated with
		 */
		DataStageUserExit userExit;
		
		/**
		 * TABLE name
		 */
		protected String tableName;
		
		/**
		 *  TABLE name sometimes we modify it to remove problem characters for file name
		 */
		protected String tableNameForFlatFile;
		
		/**
		 * The library or schema name of the table
		 */
		protected String tablePath;
		
		/**
		 * Number of operations that have been applied to this file - not yet hardened to
		 * datastage
		 */
		protected int operationCount = 0;
		
		/**
		 * This is the context for the connection to DataStage.  User exit types handle this
		 * data differently.
		 */
		public DataStageConnectionInfo connectInfo = null;
	}

	/**
	 * State shared by all tables of one subscription. It is built once from the first instance's
	 * parameters and kept on the publisher.
	 */
	protected static class SubscriptionContext {
		/**
		 * The key of the map is tablePath + '.' + tableName
		 * The value of the map is an object of type TableContext
		 */
		protected Map<String, TableContext> tableFiles = Collections.synchronizedMap(new HashMap<String, TableContext>());
		
		/**
		 * Time that we started writing this set of operations.  This is set when the first operation is
		 * processed for the subscription, and cleared on every transaction boundary.
		 */ 
		protected long  startTime;
		
		protected long lastStartTime;
		
		/**
		 * Rows per commit operator for all tables in this subscription
		 */ 
		protected int  operations_threshold;
		
		/**
		 * Seconds per commit operator for all tables in this subscription
		 */ 
		protected long  milliseconds_threshold;
		
		/**
		 * User defined value of the length of the Clob string to be truncated. all LOB characters in a column are clubbed and then truncation is applied
		 */
		protected int truncClobChars;
		
		/**
		 * User defined value of the length of the Blob bytes to be truncated. all LOB bytes in a column are clubbed and then truncation is applied
		 */
		protected int truncBlobBytes;
		
		/**
		 * Flag whether record count needs to be included in the output file name.
		 */
		protected boolean recordCountInFileName;
		
		/**
		 * Value corresponds to "Invoke DataStage Job"
		 */
		protected boolean  autoStartDsJob = false;
    	
    	/**
		 *  Indicates which connectionMethod object this unit of work should follow when help in event
		 */ 
     	protected String connectionKey;
    	
		/**
		 *  Indicates the connection time out for this particular dbms connection
		 */ 
     	protected int connectionTimeOut = 0;
     	
		/**
		 *  Connection method used to connect to DataStage
		 */ 
     	protected int connectionMethod = 6;
		
		/**
		 * Name of the DataStage project having the job.
		 */
		protected String  dsProjectName;
		
		/**
		 *  Name of the DataStage job to run.
		 */ 
		protected String  dsJobName;
		
		/**
		 *  Path to the DataStage job to run.
		 *  
		*/
		protected String  dsJobPath;
		
		/**
		 *  Authentication used users and roles management. This is currently used only in HDFS integration.
		 */
		protected TsDsConnectionInfo.WebHdfsAuthType authType;
		
		/**
		 *  Root URL irrespective of the connection method chosen. Currently used only in HDFS integration.
		 */
		protected String  url;
		
		/**
		 *  User name for access to the root URL. Currently used only in HDFS integration.
		 */
		protected String  user;
		
		/**
		 *  Password for access to the root URL. Currently used only in HDFS integration.
		 */
		protected String  pwd;
		
		/**
		 *  Indicates the file name of the keytab file used for authentication purpose . This is used when you turn on security mode
		 */
		protected String keytab;
	}
	
	/**
	 * Only the fields for the connection method in use are filled in. The stream fields serve the
	 * Java/JNI method and the directory and URL fields serve HDFS.
	 */
	public static class DataStageConnectionInfo {
		// If Java/JNI method
		protected FileOutputStream outputFileStream;
		
		// If HDFS integration method
		protected String directoryName;
		protected String tempFileName;
		protected String hdfsUrlConnection;
		
		// Used in the user exit
		protected FileChannel out;
		protected FSDataOutputStream hdfsOutStream;

	}
	
	protected UserExitProxy userExitProxy;
	protected UserExitProxy subUserExit;
	protected int userExitType;
	
	protected final static String UNDERSCORE = "_";
	protected final String[] WINDOWS_SPECIAL_CHARS = {"/", "\\", ":", "*", "\"", "?", "<", ">", "|"}; 
	protected final String[] UNIX_SPECIAL_CHARS = {"/"};
	
	protected SubscriptionContext subContext;

	/**
	 * Pointer to the connectInfo for the table context currently being operated on
	 */ 
	protected DataStageConnectionInfo connectInfo;
		
	/**
	 *  Pointer to the object that will do all data formatting for thhis user exit
	 */ 
	protected DataStageDataFormatIF dataFormatter;
	
	/**
	 *  This is set in init when the data formatter implements DataStageExtendedFileCharacteristicsIF
	 */
	protected DataStageExtendedFileCharacteristicsIF extendedFileCharacteristics;
	protected Object userProvidedContext;

    private ByteBuffer outBuffer = ByteBuffer.allocate(10000);
    
	/**
	 * Name of this subscription
	 */ 
	protected String subName;
	
	/**
	 *  This is is the case when SourceJournalOperation = "UpdateRow"
	 */ 
	protected boolean updateAsSingleRow;
	
	/**
	 *  TABLE name currently being written to
	 */
	protected String tableName;
	
	/**
	 * This is the library name or file library or schema name, depending on the database type
	 */ 
	protected String tableSchema;
	
	/**
	 *  TABLE name currently being written to. If there are some datastage reserved characters in table name then they are replaced here  
	 */
	protected String tableNameForFlatFile;
	
	/**
	 * see setParameters
	 */ 
	protected int rows;
	
	/**
	 * see setParameters
	 */
	protected int seconds;
	
	/**
	 * User defined value of the length of the Clob string to be truncated. all LOB characters in a column are clubbed and then truncation is applied
	 */
	protected int truncClobChars;
	
	/**
	 * User defined value of the length of the Blob bytes to be truncated. all LOB bytes in a column are clubbed and then truncation is applied
	 */
	protected int truncBlobBytes;
	
	/**
	 * Flag whether record count needs to be included in the output file name.
	 */
	protected boolean recordCountInFileName;
	
	/**
	 * Flag whether the Datastage job need to be started automatically.   
	 */
	protected boolean autoStart;
	
	/**
	 * Flag indicates the connection method to used to connect data stage.
	 */
	protected int connectionMethod = 6;
	
	/**
	 *  Indicates which connectionMethod object this unit of work should follow when help in event
	 */ 
	protected String connectKey;

	
	/**
	 *  Indicates the connection time out for this particular dbms connection
	 */ 
	protected int timeOut;
	
	/**
	 * Name of the DataStage project having the job.
	 */
	protected String  projectName;
	
	/**
	 *  Name of the DataStage job to run.
	 */ 
	protected String  jobName;
	
	protected TsDsConnectionInfo.WebHdfsAuthType authType;
	
	protected String  url;
	
	protected String  user;
	
	protected String  pwd;
	
	protected String  keytab;
	
	protected boolean assumeNoKeyChangesOccur = false;
	
    /**
	 *
	 * Get a DataStageConnectionInfo instance to be used for this table.
	 * @param param parameter string specified in the subscription
	 */ 
	public abstract DataStageConnectionInfo createConnectInfo(String param)
	throws InternalUserExitException;

	
	/**
	 * Set the Table name.
	 * @param sourceTableName source table name
	 */ 
	public void setTableName(String sourceTableName)
	{
		tableName = sourceTableName;
		// The flat-file name is derived here so it stays in step with tableName.
		tableNameForFlatFile = modifyTableName(sourceTableName);
	}
	
	/**
	 * Set the Library or file library name.
	 * @param sourceTableSchema source library name
	 */ 
	public void setTableSchema(String sourceTableSchema)
	{
		tableSchema = sourceTableSchema;
	}
	
	/**
	 * Set the parameters from the subscription wizard.
	 * @param inRows Maximum number of operations per commit operation (0 = no limit to number of operations)
	 * @param inSeconds Maximum number of seconds per commit operation (0 = no time limit)
	 * @param inTruncClobChars  Maximum no.of chars to read from CLOB
	 * @param inTruncBlobBytes  Maximum no.of Bytes to read from BLOB
	 * @param inRecordCountInFileName Include the record count in the file name
	 * @param inAutoStart Invoke DataStage Job automatically
	 * @param inConnectionMethod Connection method used to connect to DataStage
	 * @param inProjName Name of the DS project having the job
	 * @param inJobName Name of the DS job to invoke
	 * @param inConnectionKey Indicates which connectionMethod object this unit of work should follow 
	 * @param inTimeOut Fetch time out value
	 * @param inUrl Content Url value
	 * @param inUser User name value
	 * @param inPwd Password name value
	 * @param inKeytab keyTab file name value
	 * @param inAuthType Authentication value
	 */
	public void setParameters(int inRows, int inSeconds, int inTruncClobChars, int inTruncBlobBytes,  boolean inRecordCountInFileName, boolean inAutoStart, 
			int inConnectionMethod, String inProjName, String inJobName, String inConnectionKey, int inTimeOut, String inUrl, String inUser, String inPwd, String inKeytab, TsDsConnectionInfo.WebHdfsAuthType inAuthType){
		rows = inRows;
		seconds = inSeconds;
		truncClobChars = inTruncClobChars;
		truncBlobBytes = inTruncBlobBytes;
		recordCountInFileName = inRecordCountInFileName;
		autoStart = inAutoStart;
		connectionMethod = inConnectionMethod;
		projectName = inProjName;
		jobName = inJobName;
		connectKey = inConnectionKey;
		timeOut = inTimeOut;
		url = inUrl;
		user = inUser;
		pwd = inPwd;
		keytab = inKeytab;
		authType = inAuthType;
	}
	
	/**
	 * Create the subscription context from the parameters.
	 * Subclasses may override this method, call it and then set/override any needed parameters.
	 */
	protected SubscriptionContext createContext()
	{
		SubscriptionContext context = new SubscriptionContext();
		
		context.operations_threshold = rows;
		// Multiplying by a long literal keeps the product in long arithmetic; for example 3600
		// seconds gives 3,600,000 ms, and values above 2,147,483 seconds do not wrap as int
		// arithmetic would.
		context.milliseconds_threshold = seconds * 1000L;
		context.startTime = 0;
		context.lastStartTime = 0;
		context.truncClobChars = truncClobChars;
		context.truncBlobBytes = truncBlobBytes;
		
		context.recordCountInFileName = recordCountInFileName;
		context.autoStartDsJob = autoStart;
		
		context.dsProjectName = projectName;
		context.dsJobName = jobName;
		
		context.connectionMethod = connectionMethod;
		context.connectionKey = connectKey;
		context.connectionTimeOut = timeOut;
		
		context.url = url;
		context.user = user;
		context.pwd = pwd;
		context.keytab = keytab;
		context.authType = authType;
		
		if (context.autoStartDsJob)
		{
			// The job path is looked up only when the job is started automatically; otherwise
			// dsJobPath stays null.
			context.dsJobPath = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getDsJobPath();
		}
		
		return context;
	}
	
	/**
	 *  This method is called by Phoenix to initialize the user exit.  Do not call
	 *  this method directly.
	 */ 
	public void init(ReplicationEventPublisherIF publisher)
	throws UserExitException
	{
		subName = publisher.getSourceSystemID();
		
		/* First look to see if the subscription context has been set for
		 * the whole subscription (all tables).
		 */ 
		subContext = (SubscriptionContext) publisher.getUserExitSubscriptionContext();
		// The context is stored on the publisher and shared by every table of the subscription.
		// Only the first init creates it, so the parameters set on that instance apply to all
		// tables.
		if (subContext == null)
		{ 
			/* Nope, create a new context
			 */ 
			subContext = createContext();
			publisher.setUserExitSubscriptionContext(subContext);
		}

		userExitProxy = (UserExitProxy) publisher;			

		String param = null;
		// Connection method 4 reads no parameter here, so this path creates no formatter and no
		// connection info.
		if (subContext.connectionMethod != 4){
			param = publisher.getParameter();
			
			/*
			 * Split the parameter. Parameters will be of as form Y;data_transform_class_name;connection_params_object_string
			 */ 
			char u = param.charAt(0);
			// A leading 'N' sets updateAsSingleRow to true; any other character sets it to false.
			updateAsSingleRow = (u == 'N') ? true : false;
			
			param = param.substring(2);
			
			int idx = param.indexOf(";");
			String dataFormatterClassName = param.substring(0, idx);
			
			// An empty class name, as in "Y;;abc", selects a built-in default formatter.
			if (dataFormatterClassName.length() != 0)
			{
				/* Instantiate the data formatter class
				 */ 
				try
				{
					dataFormatter = (DataStageDataFormatIF) Class.forName(dataFormatterClassName).newInstance();
				}
				catch (IllegalAccessException e)
				{
					throw new InternalUserExitException(new LocalizableString(ResourceKey.DataStageUserExit_ExceptionLoadingDataFormatterClass, 
						TSUtils.getLocalizableExceptionMessage(e)), e);
				}
				catch (InstantiationException e)
				{
					throw new InternalUserExitException(new LocalizableString(ResourceKey.DataStageUserExit_ExceptionLoadingDataFormatterClass, 
						TSUtils.getLocalizableExceptionMessage(e)), e);
				}
				catch (ClassNotFoundException e)
				{
					throw new InternalUserExitException(new LocalizableString(ResourceKey.DataStageUserExit_ExceptionLoadingDataFormatterClass, 
						TSUtils.getLocalizableExceptionMessage(e)), e);
				}
				if(dataFormatter instanceof DataStageExtendedFileCharacteristicsIF){
					extendedFileCharacteristics = (DataStageExtendedFileCharacteristicsIF) dataFormatter;
					// The formatter is queried with tableSchema and tableName, so setTableSchema
					// and setTableName must run before init.
					userProvidedContext = extendedFileCharacteristics.getContextForDataStageExtendedFileCharacteristicsIF(subName, tableSchema, tableName);
					assumeNoKeyChangesOccur = extendedFileCharacteristics.assumeNoKeyChangesOccur(userProvidedContext, subName, tableSchema, tableName);
				}
			} else {
				// Set the default data formatter for Web HDFS
				if(5 == subContext.connectionMethod){
					dataFormatter = new DataStageDefaultDataFormatForWebHdfs();
				} else {
					dataFormatter = new DataStageDefaultDataFormat();
				}
			}
			
			
			
			/*
			 * Call  each user exit if applicable and get the DS connection information class
			 */ 
			connectInfo = createConnectInfo(param.substring(idx+1));
			
			// set the truncation point
			dataFormatter.setLobTruncationPoint(subContext.truncClobChars, subContext.truncBlobBytes);
		}
		
		
		TableContext tableContext = new TableContext();
		
		tableContext.tableName = tableName;
		tableContext.tableNameForFlatFile = modifyTableName(tableName);
		tableContext.tablePath = tableSchema;
		tableContext.userExit = this;
		tableContext.connectInfo = connectInfo;
			
		// This key must match the one rebuilt in processReplicationEvent, and it depends on the
		// schema and name set before init. The entry is added before doStartupConnect, so the
		// startup code can find it.
		subContext.tableFiles.put(tableSchema + "." + tableName, tableContext);
		
		try
		{
			doStartupConnect(tableContext, subContext);
		}
		catch (DataStageApplyException e)
		{
			EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, 
					new String[] {e.getMessage()}, null, subName, e, getClass());
			throw new InternalUserExitException(e);
		}

		/* Contract TS to indicate that we are active
		 */ 
		indicateTSIsActive();
	
		/*
		 * Unsubscribe from a set of replication events, then subscribe to the
		 * row insert, delete and update events.
		 */
		publisher.unsubscribeEvent(ReplicationEventTypes.ALL_EVENTS);
		publisher.subscribeEvent(ReplicationEventTypes.BEFORE_MIRRORING_EVENTS);
		
	}
	
	/**
	 * Method to modify datastage file name according to the given rules.
	 * @param tableName table name 
	 * @return tableName after remving all reserved characters
	 */
	protected String modifyTableName(String tableName) {
		
		// Only the flat-file variants rename; every other subclass gets the name unchanged.
		if (this instanceof DataStageFlatFile
				|| this instanceof DataStageFlatFileInHdfs
				|| this instanceof DataStageFlatFileInWebHdfs) {

			String list = TsProperties.getDSSpecialCharactersInTableName();
			String newName = tableName;

			String[] toBeReplaced;
			// A non-blank comma-separated property list replaces the platform defaults.
			if (list != null && list.trim().length() > 0) {
				toBeReplaced = list.split(",");
			} else if (TSUtils.isWindows()) {
				toBeReplaced = WINDOWS_SPECIAL_CHARS;
			} else {
				toBeReplaced = UNIX_SPECIAL_CHARS;
			}

			// Every occurrence of each token, including multi-character tokens, becomes "_", and
			// each search restarts from the start of the string. For example, "a:b/c" on Windows
			// becomes "a_b_c".
			for (int i = 0; i < toBeReplaced.length; i++) {
				int j = newName.indexOf(toBeReplaced[i]);
				while (j >= 0) {
					newName = newName.substring(0, j)
							+ UNDERSCORE
							+ newName.substring(j + toBeReplaced[i].length(),
									newName.length());
					j = newName.indexOf(toBeReplaced[i]);
				}
			}

			return newName;
		}

		return tableName;
	}
	
	public void init(SubscriptionEventPublisherIF publisher)
	throws UserExitException
	{
		subName = publisher.getSourceSystemID();
		
		/* First look to see if the subscription context has been set for
		 * the whole subscription (all tables).
		 */
		subContext = (SubscriptionContext) publisher.getUserExitSubscriptionContext();
		if (subContext == null)
		{ 
			/* Nope, create a new context 
			 */
			subContext = createContext();
			publisher.setUserExitSubscriptionContext(subContext);
		}	
		
		subUserExit = (UserExitProxy) publisher;

		/*
		 * Unsubscribe from the events we are not interested in, and subscribe to the ones we need
		 */
		publisher.unsubscribeEvent(SubscriptionEventTypes.ALL_EVENTS);
		publisher.subscribeEvent(SubscriptionEventTypes.BEFORE_PHYSICAL_COMMIT_EVENT);
		

		/* Do nothing more - Wait until Commit Boundary Occurs
		 */ 
		try
		{
			// No TableContext exists for the subscription-level exit, so null is passed.
			doStartupConnect(null, subContext);
		}
		catch (DataStageApplyException e)
		{
			EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, 
					new String[] {e.getMessage()}, null, subName, e, getClass());
			throw new InternalUserExitException(e);
		}
	}
	
	/**
	 * Perform any implemenatation specific startup.
	 * @param tableContext If the table context has already been set, this is a reference to it.
	 * Otherwise it is null.
	 */ 
    protected abstract void doStartupConnect(TableContext tableContext, SubscriptionContext subContext)
    throws DataStageApplyException;
	
	/**
	 * Indicate to TS that we are processing data (in startup())
	 */ 
	protected abstract void indicateTSIsActive();
	
	/**
	 * Writes the replication event depending on user exit type
	 */
	public boolean processReplicationEvent(ReplicationEventIF event)
	throws UserExitException
	{
    	String fullTableName = tableSchema + "." + tableName;
    	
    	// The entry is created by init(ReplicationEventPublisherIF) for this schema and table. The
    	// count rises before the destination is checked.
    	TableContext tableContext = subContext.tableFiles.get(fullTableName);
    	
    	tableContext.operationCount++;
    	
    	/* Make sure the destination is open and ready for data
    	 */ 
    	try
    	{
    		ensureWeHaveDestination(tableContext, subContext);
    	}
    	catch (DataStageApplyException e)
    	{
    		EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, 
    				null, e.getLocalizableMessage(), subName, e, getClass());
    		throw new InternalUserExitException(e);
    	}
    	
    	try
    	{
    		DataRecordIF sourceData;
    		
    		switch (event.getEventType())
    		{
    		// Row insert
    		case ReplicationEventTypes.BEFORE_INSERT_EVENT:
    			if (userExitProxy != null) {
    				userExitProxy.incrementInsertCount(1);
    			}
    			
    			if (userExitType == 1) {

    				Map<String, Object> changeRecord = new HashMap<String, Object>();

    				dataFormatter.formatChangedRowFields(
    						(UserExitJournalHeader) event.getJournalHeader(),
    						event.getSourceData(), changeRecord, 1);

    				writeMessage(tableContext, outBuffer, fullTableName, changeRecord);
    			} else {
    				
    				// Each append result is assigned back to outBuffer, so the field always refers
    				// to the buffer holding the record built so far.
    				outBuffer = TSUtils.addByteBufferToByteBuffer(outBuffer, dataFormatter.formatJournalControlFields(event, 1));

    				sourceData = event.getSourceData();
    				// In single-row form each record carries a before image and an after image.
    				// For an insert, a null image stands in for the before image, ahead of the
    				// data.
    				if (updateAsSingleRow && !assumeNoKeyChangesOccur){
    					outBuffer = TSUtils.addByteBufferToByteBuffer(outBuffer, dataFormatter.formatNullImage(sourceData));
    				}
    				outBuffer = TSUtils.addByteBufferToByteBuffer(outBuffer, dataFormatter.formatDataImage(sourceData));
    				writeMessage(tableContext, outBuffer, fullTableName, null);
    			}
    			break;
    			
    		// Row delete
    		case ReplicationEventTypes.BEFORE_DELETE_EVENT:
    			
    			if (userExitProxy != null) {
    				userExitProxy.incrementDeleteCount(1);
    			}

    			if (userExitType == 1) {

    				Map<String, Object> changeRecord = new HashMap<String, Object>();

    				dataFormatter.formatChangedRowFields(
    						(UserExitJournalHeader) event.getJournalHeader(),
    						event.getSourceBeforeData(), changeRecord, 2);

    				writeMessage(tableContext, outBuffer, fullTableName, changeRecord);
    			} else {
    				
    				outBuffer = TSUtils.addByteBufferToByteBuffer(outBuffer, dataFormatter.formatJournalControlFields(event, 2));

    				sourceData = event.getSourceBeforeData();
    				outBuffer = TSUtils.addByteBufferToByteBuffer(outBuffer, dataFormatter.formatDataImage(sourceData));
    				// For a delete the data is the before image, and the null image follows it as
    				// the missing after image, the reverse of the insert order.
    				if ((updateAsSingleRow)&& !assumeNoKeyChangesOccur){

    					outBuffer = TSUtils.addByteBufferToByteBuffer(outBuffer, dataFormatter.formatNullImage(sourceData));
    				}
    				writeMessage(tableContext, outBuffer, fullTableName, null);

    			}
    			break;
    			
    		// Row update
    		case ReplicationEventTypes.BEFORE_UPDATE_EVENT:
    			
    			if (userExitProxy != null) {
    				userExitProxy.incrementUpdateCount(1);
    			}

    			// Type 1 exits receive a field map per image rather than bytes. An update sends
    			// two maps, with codes 4 and 5, through writeMessage.
    			if (userExitType == 1) {

    				Map<String, Object> changeRecord = new HashMap<String, Object>();

    				dataFormatter.formatChangedRowFields(
    						(UserExitJournalHeader) event.getJournalHeader(),
    						event.getSourceBeforeData(), changeRecord, 4);

    				writeMessage(tableContext, outBuffer, fullTableName, changeRecord);

    				changeRecord = new HashMap<String, Object>();

    				dataFormatter.formatChangedRowFields(
    						(UserExitJournalHeader) event.getJournalHeader(),
    						event.getSourceData(), changeRecord, 5);

    				writeMessage(tableContext, outBuffer, fullTableName, changeRecord);
    			} else {
    				// With no key changes assumed, an update is written as one after-image record
    				// with control code 5. The position is reset first so that nothing left in the
    				// buffer precedes it.
    				if (assumeNoKeyChangesOccur) {
    					outBuffer.position(0);
    					
    					outBuffer = TSUtils.addByteBufferToByteBuffer(outBuffer, dataFormatter.formatJournalControlFields(event, 5));

    					sourceData = event.getSourceData();
    					outBuffer = TSUtils.addByteBufferToByteBuffer(outBuffer, dataFormatter.formatDataImage(sourceData));

    					writeMessage(tableContext, outBuffer, fullTableName, null);
    					
    				}else if (updateAsSingleRow) {
    					// In single-row form one record holds control code 3 followed by the
    					// before image and then the after image.
    					outBuffer = TSUtils.addByteBufferToByteBuffer(outBuffer, dataFormatter.formatJournalControlFields(event, 3));

    					sourceData = event.getSourceBeforeData();
    					outBuffer = TSUtils.addByteBufferToByteBuffer(outBuffer, dataFormatter.formatDataImage(sourceData));

    					sourceData = event.getSourceData();
    					outBuffer = TSUtils.addByteBufferToByteBuffer(outBuffer, dataFormatter.formatDataImage(sourceData));

    					writeMessage(tableContext, outBuffer, fullTableName, null);
    				} else {
    					// Otherwise the update becomes two records: code 4 with the before image,
    					// then code 5 with the after image.
    					outBuffer = TSUtils.addByteBufferToByteBuffer(outBuffer, dataFormatter.formatJournalControlFields(event, 4));

    					sourceData = event.getSourceBeforeData();
    					outBuffer = TSUtils.addByteBufferToByteBuffer(outBuffer, dataFormatter.formatDataImage(sourceData));

    					writeMessage(tableContext, outBuffer, fullTableName, null);
    					
    					// The position is rewound so that the second record does not carry the
    					// first record's bytes.
    					outBuffer.position(0);

    					outBuffer = TSUtils.addByteBufferToByteBuffer(outBuffer, dataFormatter.formatJournalControlFields(event, 5));

    					sourceData = event.getSourceData();
    					outBuffer = TSUtils.addByteBufferToByteBuffer(outBuffer, dataFormatter.formatDataImage(sourceData));

    					writeMessage(tableContext, outBuffer, fullTableName, null);
    				}
    			}
    			break;
    		default:
    			break;
    		}
    		

			// Clearing the buffer lets the next event start with an empty buffer. A position of 0
			// means there is nothing to discard.
			if (outBuffer.position() != 0) {
				outBuffer.clear();
			}
    		
    	}
    	catch (DataTypeConversionException e)
    	{
    		EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, 
    				null, TSUtils.getLocalizableExceptionMessage(e), subName, e, getClass());
    		throw new InternalUserExitException(e);
    	}
    	catch (DataStageApplyException e)
    	{
    		EventLogger.logTargetEvent(EventType.DATASTAGE_TARGET_ERROR, 
    				null, e.getLocalizableMessage(), subName, e, getClass());
    		throw new InternalUserExitException(e);
    	}
    	
		return true;
	}
	
	protected abstract void ensureWeHaveDestination(TableContext tableContext, SubscriptionContext subContext)
	throws DataStageApplyException, UserExitException;

	
	/**
	 * Tell the user exit that phoenix is shutting down.  The user exit
	 * should release any resources it has acquired.
	 */ 
	public void finish()
	{
		// Resources are released before TS is told that the exit has stopped.
		cleanup();
		indicateTSIsStopped();
	}
	
	@Override
	/**
	 * this method for phoenix subscription event processing 
	 */
	public boolean processSubscriptionEvent(SubscriptionEventIF event)
	throws UserExitException {
		
		// Events this exit has not subscribed to are acknowledged without committing.
		if (subUserExit !=null && ! subUserExit.isEventSubscribed(event.getEventType())){
			return true;
		}
		
		
		try {
			// A commit with reason 5 is ignored while no operation has been
			// written since the last hardening (startTime == 0L).
			if(event.getCommitReason()== 5 && (subContext.startTime== 0L)) {
				return true;
			}
			
			return doCommit(event);
		}catch (DataStageApplyException e)
		{
			throw new InternalUserExitException(e);
		}
		
	}
	
	/**
	 * Detect a commit boundary when TS calls the user exit.  If start-pos is specified
	 * then TS may send non-commit boundary data.
	 * @param event subscription event being processed
	 */ 
	public boolean doCommit(SubscriptionEventIF event)
	throws DataStageApplyException
	{
		boolean canIgnore = event.isCommitOptional();
		boolean reallyCommit = false;
		
		// A commit that cannot be skipped always hardens, whatever the thresholds.
		if (!canIgnore)
		{
			reallyCommit = true;
		}
		else if (subContext.startTime != 0 && (Clock.currentTimeMillis() - subContext.startTime) > subContext.milliseconds_threshold)
		{
			reallyCommit = true;
		}
		else
		{
			// Determine whether we have enough operations for this "commit"
			
	    	synchronized (subContext.tableFiles)
	    	{
				Iterator<String> iter = subContext.tableFiles.keySet().iterator();
	    	
				while (iter.hasNext() && !reallyCommit)
				{
					String fullTableName = iter.next();
				
					TableContext tableContext = subContext.tableFiles.get(fullTableName);
					
					// The count is compared with >=, so an operations_threshold of 0 is met by
					// every table, including tables with no operations. Any optional commit then
					// hardens while the map is non-empty. Holding the lock matches
					// hardenAllToDataStage.
					if (tableContext.operationCount >= subContext.operations_threshold)
					{
						reallyCommit = true;
					}
				}
	    	}
		}

		if (reallyCommit)
		{
			hardenAllToDataStage();
		}
		
		// The return value tells the caller whether the commit really hardened data.
		return reallyCommit;
	}

	/**
	 * Indicate to TS that we are not processing data (in finish())
	 */ 
	protected abstract void indicateTSIsStopped();

	/**
	 * Harden all cached writes to DataStage
	 */ 
	protected void hardenAllToDataStage()
	throws DataStageApplyException
	{
		/* Harden each datastage dataset
		 */ 
    	synchronized (subContext.tableFiles)
    	{
			Iterator<String> iter = subContext.tableFiles.keySet().iterator();
			while (iter.hasNext())
			{
				String fullTableName = iter.next();
				TableContext tableContext = subContext.tableFiles.get(fullTableName);
				
				if (tableContext.operationCount > 0)
				{
					
					// Flat-file variants harden under the name with reserved characters replaced;
					// the other variants use the table name unchanged.
					if((this instanceof DataStageFlatFile)||
							(this instanceof DataStageFlatFileInHdfs)||
							(this instanceof DataStageFlatFileInWebHdfs)) {
						tableContext.userExit.hardenToDataStage(
								tableContext.tableNameForFlatFile, tableContext, subContext, 
								recordCountInFileName,  
								tableContext.operationCount);

					}else {
							tableContext.userExit.hardenToDataStage(
									tableContext.tableName, tableContext, subContext, 
									recordCountInFileName,  
									tableContext.operationCount);
					}
					// The count is reset only after hardenToDataStage returns. If it throws, this
					// table and startTime keep their values, so the next commit hardens them
					// again.
					tableContext.operationCount = 0;
					
				}
			}
    	}
    	
		/* Set to 0 so that next operation will set it
		 */
		subContext.lastStartTime = subContext.startTime;
		subContext.startTime = 0;		
	}
	
	/**
	 * Default method to cleanup when Phoenix requests cleanup
	 */ 
	protected void cleanup()
	{
		if ( null != tableName && null != subContext && null != subContext.tableFiles )
			subContext.tableFiles.remove(tableSchema + "." + tableName);
	}
	
	/**
	 *  Harden data for a particular table context to DataStage
	 */ 
	protected abstract void hardenToDataStage(String tableName, TableContext tableContext, SubscriptionContext subContext, 
	boolean recordCountInFileName, int operationCount)
	throws DataStageApplyException;

	/**
	 *  Cleanup resources associated with a particular table
	 */ 
	protected void cleanup(String tableName, TableContext tableContext, 
		SubscriptionContext context, boolean recordCountInFileName, int operationCount)
	{
		
	}
	
	/**
	 * After a flush failure, DataStage may have some partial buffers; clear them out
	 */ 
	public void clearAnyPreviousPartialData()
	{
	}

	/**
	 * Write output to the DataStage dataset under construction for this context
	 */ 
	protected abstract void writeMessage(TableContext tableContext, ByteBuffer outBuffer,
		String fullTableName, Map<String, Object> changeRecord)
	throws DataStageApplyException;


   /**
	 * Set the start timestamp for the given Subscription Context if  not already set
	 */ 
	protected void setStartTimeIfNotSet(SubscriptionContext subContext)
	{
		// Zero means "not started", so a start time is set once per batch and kept until
		// hardenAllToDataStage clears it.
		if(subContext.startTime == 0)
		{
			long curTime = System.currentTimeMillis();
			// The new start time is kept strictly after the previous batch's start and is never 0.
			// For example, with lastStartTime 1000 and a clock reading of 1000 (or earlier),
			// startTime becomes 1001.
			if(curTime <= subContext.lastStartTime)
				subContext.startTime = subContext.lastStartTime + 1; 
			else
				subContext.startTime = curTime;
		}
	}
}
