package com.galtetix.ts.target.publication;
import com.galtetix.ts.CommandStatus;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.data.operation.lob.LobMemoryAndFileTracker;
import com.galtetix.ts.datamanagement.BookmarkDM;
import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datamanagement.SourceColumnDM;
import com.galtetix.ts.datamanagement.SourceTableDM;
import com.galtetix.ts.datamanagement.SourcesDM;
import com.galtetix.ts.datamanagement.SystemParamDM;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.enginemsg.ControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.enginemsg.FieldValueConstants;
import com.galtetix.ts.enginemsg.LocalControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.ReplicationMessageHandler;
import com.galtetix.ts.enginemsg.ReplicationTargetMessageHandler;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.enginemsg.generated.GetPositionMessageParser;
import com.galtetix.ts.enginemsg.generated.MessageWithCommitCycleIdentifierParser;
import com.galtetix.ts.enginemsg.generated.ReportPositionMessageParser;
import com.galtetix.ts.enginemsg.generated.ShutdownMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.Sources;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.SubscriptionState;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.target.apply.nosql.DataStageParameters;
import com.galtetix.ts.target.publication.optimizer.ApplyOptimizer;
import com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF;
import com.galtetix.ts.target.publication.userexit.DataStageCloudantMetadata;
import com.galtetix.ts.target.publication.xml.TsXmlEngine;
import com.galtetix.ts.target.publication.xml.TsXmlEngineIF;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsNetezzaEnvironment;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;

public class TargetPublisherProxy
	implements ReplicationMessageHandler, ControlChannelMessageHandler,
	ReplicationTargetMessageHandler, SubscriberConstsIF, FieldValueConstants,
	LocalControlChannelMessageHandler
{
    /**
     * Read once when the class loads and shared by every proxy.
     */
    private static final long waitTimeBeforeCheckStoppingState = TsProperties.getBlockingCallTimeoutInMillis();

    //  Source Columns data manger
    private SourceColumnDM aSourceColumnDM;
    //  Sources data manger
    private SourcesDM aSourcesDM;
    //  Bookmark data manger
    private BookmarkDM aBookmarkDM;
    //  SourceTable data manger
    protected SourceTableDM aSourceTableDM;
    //  System Parm data manger
    private SystemParamDM aSystemParamDM;
    //  Charset characteristics of the database of target tables
    private CharsetCharacteristics databaseCharset;
    //  Subscription user exit
    private UserExitProxy subscriptionUserExit;

    private boolean TDPerformanceCommitEnabled = false;
    //  Transformation xml Engine
    public TsXmlEngineIF m_TsXmlEngine;

    private final ReplicationSession replicationSession;

    /**
     * Products without end-on-error support always stop on a refresh error.
     */
    private boolean refreshStopOnError = TransformationServerProduct.supportsEndOnError() ? TsProperties.getTargetRefreshEndOnError() : true;
    
    /**
     * Products without end-on-error support always stop on a mirror error.
     */
    private boolean mirrorStopOnError = TransformationServerProduct.supportsEndOnError() ? TsProperties.getTargetMirrorEndOnError() : true;
    
    /**
     * Off unless the product supports it and the property enables it.
     */
    private boolean idaaTemporaryParkTableOnError = TransformationServerProduct.supportsIDAAParkTableOnError() ? TsProperties.getIDAATemporaryParkOnError() : false;
    
    /**
     * Off unless the product supports it and the property enables it.
     */
    private boolean parkTableOnError =  TransformationServerProduct.supportsParkTableOnError() ? TsProperties.getParkTableOnError() : false;

    // commit interval per-Table and commit group size thru-Table
    
    public int commitInterval = Integer.MAX_VALUE;
    
    public int commitGroupSize = Integer.MAX_VALUE;
    private int commitLevel;
    public int jdbcRefreshOperationThreshold =Integer.MAX_VALUE;
    public int fastloadRefreshOperationThreshold = Integer.MAX_VALUE;

    // For Optimizer
    
    public int uowReadyThreshold = 0;
    
    public int uowMaxThreshold = 0;

    // Source ID
    private int srcID;
    
    private String targetDbName;

    private String srcName;

    private SubscriptionLevelHandler subLevelHandler;
    
	 private TargetDescribeHandler describeHandler;
    
	 private TargetRefreshHandler refreshHandler = null;
    
	 private TargetMirrorHandler mirrorHandler;
    
	 /**
	  * Static, so request ids are shared by all proxies in the process.
	  */
	 private static int requestChangeTableState_ReqId = 1;

    /**
     * Maps a request id to the queue on which its command status is delivered.
     */
    private HashMap <Integer,LinkedBlockingQueue<CommandStatus>> reqCTSConfirmations=new HashMap<Integer, LinkedBlockingQueue<CommandStatus>>(); 

    private ArrayList <GetPositionMessageParser> receivedGetPositionMessagesInShutdown=new ArrayList< GetPositionMessageParser>();

    private int jcfSendingOptimization=0;

    private ShutdownMessageParser receivedShutdown =null;

    // report position messages received early, before and after the connection
	public Hashtable< String, ReportPositionMessageParser> earlyReportPositionPreConnectionTable = new Hashtable< String, ReportPositionMessageParser>();
	
	public Set< String> earlyReportPositionSentSet = new HashSet<String>();
	public Hashtable< String, ReportPositionMessageParser> earlyReportPositionPostConnectionTable = new Hashtable< String, ReportPositionMessageParser>();
	
    private boolean reportedEndDataChannel=false;

    private boolean recoverIfNecessary = true;

    // flag for first collection of statistics
    private boolean firstCollection = true;
    
    private Object lastStatsSnapshot = null;

    // flag to indicate replication type
	private int m_replType=1;

    private HashMap< String, TargetMappingContext> allMappingContexts = new HashMap<String, TargetMappingContext>();
    
    private int lastTableID;
    
    private TargetMappingContext lastTargetMappingContext;

    // dynamic table id -> {table path, table name}
    private HashMap<Integer, String[]> mappingDynamicTableIDMetadataTableID = new HashMap<Integer, String[]>(10);

    private HashMap<Integer, String> mappingDynamicJournalID=new HashMap<Integer, String>();

    private HashMap<Integer, byte[]> mappingDynamicJournalIDFlat = new HashMap<Integer, byte[]>();

    // single source journal 
    private boolean singleSourceJournal=true;
    
    // journal name for single source journal.
    private String singleSourceJournalName;
    
    private String m_LogFileName;

    private int srcDBType;
    
    private String srcSysType;
    private String srcSysName;

    private Sources m_SubInfo;

	private AdvancedSubscriptionUserExitIF advancedSubscriptionUserExit = null;
	
    public boolean applyDbTrace = TsProperties.getApplyDbTrace();

    public int batchSize = 25 ;
    
    public ApplyOptimizer applyOptimizer =null;

    // Object associated with the user exit's subscription context
    private Object userExitSubscriptionContext = null;

    private DataStageCloudantMetadata cloudantMetadata = null;

    // A list of int values representing exactly which error codes should be suppressed
    private ArrayList<Integer> expectedErrorList = null;
	
    private byte[] TDperformanceCommitBookmark;
    private TargetSubscriptionController subscriptionController;
    
    private TargetDataChannelJob dataChannelJob;
    
    protected MetadataModel metadataModelDataChannel = null;
    
    private SubscriptionState describeType;

  /**
   * Both zones start as UTC until they are set otherwise.
   */
  private TimeZone sourceTimeZone = TzRegionRegistry.getUtcTimezone().getTimezone();
  private TimeZone networkTimeZone = TzRegionRegistry.getUtcTimezone().getTimezone();

  private boolean subEnding=false;

  private boolean processingDescribeForHeterogeneousDdl = false;

  private boolean isTargetOptimizationEnabled = true;

  private Map<String, Integer> m_dsGetPositionMap = null;
  
  /**
   * Static, so the flag is shared by all subscriptions.
   */
  public static boolean isDsDirectConnect = false;

  /**
   * Lock guarding the mapping context caches.
   */
  private Object LOCK = new Object();
  
  /**
   * A cached list of tables that can not be mapped.
   */
  private final HashMap<DbTableName, TableMetadata<? extends  ColumnMetadata>> unMappedTableMap = new HashMap<>();

  private byte[] utcOffsetFromReportUtcOffsetMessage;
  private volatile boolean isInterimCommitIgnoredWarningLogged;

  private HashMap<Integer,ChangeTableStateNotification> changeTableStateNotifications;

  /**
   * Number of bookmark queries made for getPosition().
   */
  @TsStatistic
  public volatile long numberOfBookmarkQueriesForGetPosition = 0L;

  /**
   * Indicates whether a bookmark query is currently running.
   */
  @TsStatistic
  public volatile boolean isCurrentlyQueryingBookmark = false;

  /**
   * Number of times the getPosition() bookmark query timed out.
   */
  @TsStatistic
  public volatile long numberOfTimesGetPositionQueryTimedout = 0L;
  private static final int queryTimeOutForGetPosition = TsProperties.getTargetGetPositionQueryTimeout();
  /**
   * Previous bookmark per journal name.
   */
  private Map<String, byte[]> journalToPreviousBookmarkMap = new HashMap<String, byte[]>();

  private DataStageParameters dataStageParameters;

  private Object orderLockObject = new Object();  // locks modifying order info
  private boolean orderInitialized = true;
  /**
   * Order values are handed out up to this mark. It is raised in steps of
   * orderHighWaterMarkIncrement.
   */
  private long orderHighWaterMark = 0; // highest order value reserved
  private long orderCurrentValue = 0;     // current value of order
  private int orderHighWaterMarkIncrement = TsProperties.getOrderIncrementSize();
  private WaitForLogPositionManager waitForLogPositionManager = null;
  private LobMemoryAndFileTracker lobMemoryAndFileTracker;

  public TargetPublisherProxy(ReplicationSession replicationSession,String targetDbName) throws SQLException, CriticalTargetReplicationException
  {   
	   uowReadyThreshold = TsProperties.getTargetOptimizerUowReadyThreshold();
  	   // Integer arithmetic multiplies before dividing, so small percentages are not lost to
  	   // truncation. For example, a ready threshold of 1000 and 150 percent give a maximum of
  	   // 1500, while 7 and 10 percent give 0.
  	   uowMaxThreshold = uowReadyThreshold * TsProperties.getTargetOptimizerUowMaxPercentThreshold() / 100;
  	   this.targetDbName=targetDbName;
  	   this.replicationSession=replicationSession;

       aSourceColumnDM = new SourceColumnDM();
		aSourcesDM = new SourcesDM();
		aBookmarkDM = new BookmarkDM();

		aSourceTableDM = new SourceTableDM();
		aSystemParamDM = new SystemParamDM();

       // The XML engine is only created for one product; missing classes are traced
       if(TransformationServerProduct.getProduct() == 5)
       {
          // If the classes are missing, m_TsXmlEngine stays null, so users of the field must allow
          // for null.
          try
          {
             m_TsXmlEngine   =  new TsXmlEngine();
          }
          catch (NoClassDefFoundError e)
          {
             Trace.traceAlways(e);
          }
       }

    // Only products with a bit in this mask read these settings. All others keep the field
    // defaults (Integer.MAX_VALUE and a batch size of 25).
    if ((TsPropertyDef.thisProduct&0x3f6fff)!= 0 )
    {
     	commitInterval=TsProperties.getCommitInterval();

      commitGroupSize=TsProperties.getCommitGroupSize();

      jdbcRefreshOperationThreshold = TsProperties.getJdbcRefreshCommitBlockSize();

      batchSize = TsProperties.getGlobalMaxBatchSize();
    } 

    if(TransformationServerProduct.isNetezza())
    {
      fastloadRefreshOperationThreshold = TsNetezzaEnvironment.getRefreshCommitSize(targetDbName);

      // Runs during construction, so any table left by a pending truncate recovery is emptied
      // before any handler exists.
      cleanupTruncateBookmark();
    }
    else
	 if((TsPropertyDef.thisProduct&0x3c53ff) != 0 )
    {
		 fastloadRefreshOperationThreshold = TsProperties.getFastloadRefreshCommitBlockSize();
    }

    subLevelHandler = new SubscriptionLevelHandler(this); 
    
      changeTableStateNotifications = new HashMap<Integer, ChangeTableStateNotification>();
      databaseCharset = MetadataManager.getMetadataManager().
          getDatabaseDefaultEncodingScheme(targetDbName).getCharsetCharacteristics();
      waitForLogPositionManager = new WaitForLogPositionManager(getSubscriptionName(), this);
      lobMemoryAndFileTracker = new LobMemoryAndFileTracker(getSubscriptionName());
  }
  
  public static TargetPublisherProxy getTargetPublisherProxy(String subName)
  {
	  TargetPublisherProxy targetPublisherProxy=ReplicationExecutive.getInstance().getTargetPublisherProxy(subName);
	  // A second lookup with the upper-cased name. Null is still returned if neither form is
	  // registered.
	  if(targetPublisherProxy==null)
	  {
		  targetPublisherProxy=ReplicationExecutive.getInstance().getTargetPublisherProxy(subName.toUpperCase());
	  }
	return targetPublisherProxy; 
  }

  // Truncates the table recorded in a pending truncate recovery bookmark, then deletes the bookmark
  private void cleanupTruncateBookmark() throws CriticalTargetReplicationException
  {
    Connection conn = null;
    Statement stmt = null;

    String tableName = null;
    
    MetaDataSession session=null;
    try
    {
    	session=DBConnectionManager.getInstance().grabMetaDataSession(2, targetDbName);
      tableName=getBookmarkDM().loadTruncateRecoveryBookmark(getSubscriptionName(), session);

      if(tableName != null)
      {
        conn = session.getDbConnection();
        stmt = conn.createStatement();

        // Auto-commit makes the truncate durable before the bookmark is deleted. A failure between
        // the two steps leaves the bookmark, so the truncate runs again on the next start.
        conn.setAutoCommit(true);

        // The table name comes from the recovery bookmark and is concatenated into the statement
        // as stored.
        stmt.executeUpdate("TRUNCATE TABLE "+tableName);

        getBookmarkDM().deleteTruncateRecoveryBookmark(getSubscriptionName(), session);

        // Transactional mode is restored only when a truncate actually ran.
        conn.setAutoCommit(false);

      }

    }
    catch(SQLException e)
    {
        // tableName is still null here if loading the bookmark itself failed.
        throw new CriticalTargetReplicationException(EventType.E_TRUNCATE_TABLE,
        	      new String[] { tableName},getSubscriptionName());

    }
    finally
    {
		DbUtils.closeStatement(stmt);
        DBConnectionManager.getInstance().releaseMetaDataSession(session);
    }
  }
  
  /**
   * Nulls the data managers and handlers, so their getters return null after close. It also
   * deregisters this proxy under the subscription name.
   */
  private synchronized void CloseOff()
  {

    aSourceColumnDM = null;
    aSourcesDM = null;
    aBookmarkDM = null;

    aSourceTableDM = null;
    aSystemParamDM = null;
    lastTargetMappingContext=null;
    allMappingContexts = null;

    if(subLevelHandler != null)
    {
      subLevelHandler.closeOff();
      subLevelHandler = null;
    }

    if(describeHandler != null)
    {
    	describeHandler = null;
    }

    if(refreshHandler != null)
    {
    	refreshHandler = null;
    }

    if(mirrorHandler != null)
    {
    	mirrorHandler = null;
    }
   
    subscriptionController=null;
    metadataModelDataChannel = null;
    // After this call, getTargetPublisherProxy no longer finds this instance.
    ReplicationExecutive.getInstance().deregisterTargetPublisherProxy(getSubscriptionName());
    Trace.traceAlways("Target has been closed");
  }

	public boolean isFirstCollection(){
		return firstCollection;		
	}
	/**
	 * Despite its name, this overload sets the flag.
	 */
	public void isFirstCollection(boolean flag){
		firstCollection = flag;		
	}
	public void saveLastStatsSnapshot(Object snapshot){
		lastStatsSnapshot = snapshot;		
	}
	public Object getLastStatsSnapshot(){
		return lastStatsSnapshot;		
	}
  public int getReplType()
  {
    return m_replType;
  }

  public TargetDescribeHandler getDescribeHandler()
  {
    return describeHandler;
  }
 
  public int getBookmarkSendingOptimization()
  {
    Integer value = replicationSession.getReplicationProperties().
        getIntCapability(EngineCapability.BOOKMARK_SENDING_OPTIMIZATION);
    // A missing capability means no optimization (0).
    return (value != null) ? value : 0;
  }

	public int getJcfSendingOptimization()
	{
    return jcfSendingOptimization;
    }

  public void setJcfSendingOptimization()
  {
    Integer value = replicationSession.getReplicationProperties().
        getIntCapability(EngineCapability.JCF_SENDING_OPTIMIZATION);
    jcfSendingOptimization = (value != null) ? value : 0;
  }

  public int getCommitLevel()
  {
    return commitLevel;
  }
  
  public void setCommitLevel()
  {
    Integer cmtLevel = replicationSession.getReplicationProperties().
        getIntCapability(EngineCapability.UPDATE_COMMITMENT);
    if (cmtLevel != null)
    {
      commitLevel = cmtLevel;
    }
    else
    {
      // A missing capability falls back to 0, which makes isAtTransactionBoundary treat every
      // message as a boundary.
      commitLevel = 0;
    }
  }
 
	public boolean isAtTransactionBoundary(EngineMessageParser msg)
	{
	  // With commit level 0, every message counts as a transaction boundary. A commit message
	  // always does.
	  if (commitLevel == 0 || msg.getMessageId() == EngineMessageId.COMMIT_ID)
	    {
	      return true;
	    }
	  else
	  {
	    boolean atTxnBoundary=false;
      if (getSrcDBType() == 0)
      {
    	  long ccid = -1;
    	  // ccid stays -1 when no commit cycle identifier is available, so such messages never
    	  // count as a boundary. Only an identifier of exactly 0 does, and only for source DB type
    	  // 0.
    	  if(msg instanceof MessageWithCommitCycleIdentifierParser && ((MessageWithCommitCycleIdentifierParser)msg).isCommitCycleIdentifierAvailable())
    	  {
    		  ccid = ((MessageWithCommitCycleIdentifierParser)msg).getCommitCycleIdentifier();
    	  }
    	  if(ccid == 0)
          {
        	  atTxnBoundary=true;
          }
      }
      return atTxnBoundary;
	  }
	}

	/** return true if the target commands replication to stop immediately **/
    public boolean isTargetImmediateOrAbortShutdownRequested()
    {
    	return replicationSession.isTargetImmediateOrAbortShutdownRequested();
    }
    
    public boolean shouldStopMirroringOnError()
    {
    	return mirrorStopOnError;
    }
    
    public boolean shouldStopRefreshingOnError()
    {
    	return refreshStopOnError;
    }

    public boolean shouldParkTableOnError()
    {
    	// Parking is on if either the general or the IDAA temporary setting is enabled.
    	return parkTableOnError || idaaTemporaryParkTableOnError;
    }

    public ReplicationSession getReplicationSession()
    {
    	return replicationSession;
    }

  public SourceColumnDM getSourceColumnDM()
  {
		return aSourceColumnDM;
	}

	public SourceTableDM getSourceTableDM()
	{
		return aSourceTableDM;
	}
    
    public int getSrcID()
    {
    	return srcID;
    }
    public String getSrcName()
    {
    	return srcName;
    }

    public SystemParamDM getSystemParamDM()
    {
		return aSystemParamDM;
	}

    public SourcesDM getSourcesDM()
    {
		return aSourcesDM;
	}

    public TargetMappingContext getMappingContextIfExists(int v5TableId)
    {
    	TargetMappingContext requestedMappingContext = null;
    	synchronized(LOCK)
    	{
	    	// Single-entry cache keyed by the last table id. A hit needs a non-null context, so a
	    	// previous miss that stored null is looked up again rather than returned from the
	    	// cache.
	    	if(lastTableID == v5TableId && lastTargetMappingContext != null)
	    	{
	    		requestedMappingContext = lastTargetMappingContext;
	    	}
	    	else
	    	{
	    		// When the id has no path, the one-entry cache is left as it was and null is
	    		// returned.
	    		String tablePathName[] = getTablePathForV5TableId(v5TableId);
	    		if (tablePathName!=null)
	    		{
		    		String tablePath = tablePathName[0];
		    		String tableName = tablePathName[1];
		    		// The key format path.name must match the one used by the other lookup and by
		    		// removeMappingContextFromCache, or entries are never found or removed.
		    		String key = tablePath+'.'+tableName;
		    		lastTargetMappingContext = allMappingContexts.get(key);
		    		lastTableID = v5TableId;
		    		requestedMappingContext = lastTargetMappingContext;
	    		}
	    	}
    	}
    	return requestedMappingContext;
    }

    public TargetMappingContext getMappingContextIfExists(String schemaName, String tableName)
    {
    	TargetMappingContext requestedMappingContext = null;
    	synchronized(LOCK)
    	{
    		// The key uses schemaName as given. It is not passed through getTablePath as it is on
    		// removal.
    		String key = schemaName+'.'+tableName;
    		requestedMappingContext = allMappingContexts.get(key);
    	}
    	return requestedMappingContext;
    }
    
    /** Like getMappingContextIfExists(int), but throws a NecessityException
     * when no mapping context exists for the table.
     */
    public TargetMappingContext getMappingContext(int v5TableId)
    {
      // Unlike getMappingContextIfExists, this treats a missing context as a broken invariant and
      // throws instead of returning null.
      TargetMappingContext mappingcontext = getMappingContextIfExists(v5TableId);
      if (mappingcontext==null)
      {
        throw new NecessityException("Report Table Id message was never received for the table with dynamic table id "+v5TableId);
      }
      return mappingcontext;
    }
    
    public void removeMappingContextFromCache(DbTableName tableName)
    {
        removeMappingContextFromCache(tableName.getSchemaName(), tableName.getTableName());
    }

    private int getCachedDynamicTableId(String tablePath, String tableName)
    {
    	String longPath = getTablePath(tablePath);
        int cachedDynamicTableId = -1;

        // Linear scan under the caller's LOCK. The first matching entry wins, and -1 is returned
        // when nothing matches.
        for( Map.Entry<Integer, String[]> entry :mappingDynamicTableIDMetadataTableID.entrySet())
        {
            String[] values = entry.getValue();
            // Every cached value must be exactly {path, name}. Any other shape is treated as a
            // broken invariant.
            if(values.length != 2)
            {
                throw new NecessityException();
            }
            String cachedPath = values[0];
            String cachedTable = values[1];
            if(cachedPath.equals(longPath) && cachedTable.equals(tableName))
            {
                cachedDynamicTableId = entry.getKey().intValue();
                break;
            }
        }
        return cachedDynamicTableId;
    }
    
    public void removeMappingContextFromCache(String tablePath, String tableName)
    {
    	synchronized(LOCK)
    	{
    		// getTablePath is applied here for the key, while getCachedDynamicTableId receives the
    		// raw path and expands it itself.
    		String longPath = getTablePath(tablePath);
        	String key = longPath+'.'+tableName;
        	allMappingContexts.remove(key);
        	
        	// Empty out the cached value for this table
        	Integer previouslyCachedDynamicTableId = getCachedDynamicTableId(tablePath, tableName);
        	// -1 means no dynamic table id maps to this table, so only the mapping context is
        	// dropped.
        	if(previouslyCachedDynamicTableId.intValue() != -1)
        	{
        		mappingDynamicTableIDMetadataTableID.remove(previouslyCachedDynamicTableId);
        	}
    	}
    }
}
