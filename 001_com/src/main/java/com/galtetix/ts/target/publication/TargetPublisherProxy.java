/*
 * Receives one replication session's engine messages on the target side and turns them into
 * pipeline work, bookmark writes, subscription status changes and replies to the source. The
 * constructor reads tuning properties and builds the data managers. realize() then loads or
 * creates the Sources row and sets up bookmark storage, and register() installs this object as the
 * session dispatcher's handler. Per-table TargetMappingContext objects are cached in
 * allMappingContexts under a "path.name" key and found through the dynamic table id that
 * handleReportTableIdMessage records; LOCK is held around the lookups and loads of that cache. A
 * stop goes through shutdownTargetRequest to the session, and shutdownTarget later finishes user
 * exits, may forward an immediate-shutdown message, unhooks the dispatcher and clears state in
 * CloseOff.
 */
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
import com.galtetix.ts.datatype.NetworkDatatype;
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
import com.galtetix.ts.source.subscription.DbInfo;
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
import com.galtetix.ts.enginemsg.generated.EndDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.EndReplicateMessageParser;
import com.galtetix.ts.enginemsg.generated.EndTableRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.GetStatusMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportPositionMessageBuilder;
import com.galtetix.ts.enginemsg.generated.StartRefreshMessageParser;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.kafka.KafkaBookmarkStorageEnum;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageInterruptedException;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageTimeoutException;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import java.sql.SQLTimeoutException;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.enginemsg.generated.ConfirmDataChannelMessageBuilder;
import com.galtetix.ts.enginemsg.generated.SignOffMessageParser;
import com.galtetix.ts.enginemsg.generated.StartDataChannelMessageParser;
import com.galtetix.ts.enginemsg.generated.StartDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartTableRefreshMessageParser;
import com.galtetix.ts.target.apply.DirectApplyException;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.target.publication.userexit.datastage.CdcDsStageThread;
import com.galtetix.ts.util.IDAAInternal1AndInternal2Handler;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TimestampMessageHandler;
import com.galtetix.ts.util.TsEnvironment;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Locale;
import com.galtetix.ts.enginemsg.generated.ChangeTableStateMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmChangeTableStateMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ConfirmChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmCopyMappingMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ConfirmDropMappingMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ConfirmRequestChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.MessageWithJournalIdParser;
import com.galtetix.ts.enginemsg.generated.MessageWithJournalNoParser;
import com.galtetix.ts.enginemsg.generated.ReportJournalNoMessageParser;
import com.galtetix.ts.enginemsg.generated.RequestChangeTableStateMessageBuilder;
import com.galtetix.ts.enginemsg.generated.RequestChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadCompleteMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TableLoadEndingMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TableLoadTargetReadyMessageBuilder;
import com.galtetix.ts.util.Charsets;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import com.galtetix.ts.enginemsg.generated.ConfirmTableIdMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ReportTableIdMessageParser;
import com.galtetix.ts.enginemsg.generated.StartReplicateMessageParser;
import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import com.galtetix.common.util.EncryptedDataException;
import com.galtetix.common.util.Encryptor;
import com.galtetix.ts.enginemsg.generated.DatastageTargetJobStatusMessageBuilder;
import com.galtetix.ts.i18n.CdcUserExitException;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;
import com.galtetix.ts.metadata.generated.TsSrcTables;
import com.galtetix.ts.metadata.model.TsDsConnectionInfoModel;
import com.galtetix.ts.metadata.model.TsSrcTablesModel;
import com.galtetix.ts.TransformationServerVersionInfo;
import com.galtetix.ts.engine.component.PipelineThread;
import com.galtetix.ts.engine.component.target.TargetPipelineControllerFactory;
import com.galtetix.ts.enginemsg.EngineMessageUtils;
import com.galtetix.ts.enginemsg.generated.GetCredentialRequestMessageParser;
import com.galtetix.ts.enginemsg.generated.GetCredentialResponseMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ReportUtcOffsetMessageParser;
import com.galtetix.ts.enginemsg.generated.StopReplicationMessageParser;
import com.galtetix.ts.enginemsg.generated.TranslateRequestMessageParser;
import com.galtetix.ts.enginemsg.generated.TranslateResponseMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TranslateUtf8RequestMessageParser;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.Version;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingCrc;
import com.galtetix.ts.primitive.mbcs.Workload;
import com.galtetix.ts.util.TsEncryptor;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeSet;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.datatype.DataInterchangeFormat;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.generated.ConfirmDataChannelMessageParser;
import com.galtetix.ts.enginemsg.generated.GetBookmarkMessageParser;
import com.galtetix.ts.enginemsg.generated.GetCredentialResponseMessageParser;
import com.galtetix.ts.enginemsg.generated.LocalGetDatastageBookmarkMessageParser;
import com.galtetix.ts.enginemsg.generated.LocalGetPositionMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportStatusMessageParser;
import com.galtetix.ts.enginemsg.generated.RequestRequiredColumnsMessageParser;
import com.galtetix.ts.enginemsg.generated.RequiredColumnsMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TableLoadCompleteMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadEndingMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadTargetReadyMessageParser;
import com.galtetix.ts.enginemsg.generated.TsmNwDataFormatsMessageParser;
import com.galtetix.ts.enginemsg.generated.TsmNwDataFormatsReplyMessageBuilder;
import com.galtetix.ts.primitive.AbstractColumnSet;
import com.galtetix.ts.primitive.SourceColumn;

/**
 * Handles incoming replication messages for a target publisher: report position, shutdown,
 * sign-off, start data channel, start describe and start table refresh.
 *
 * Target-side handler for one replication session's control and data channel messages: credential
 * requests, stop requests, UTC offset reports and MBCS translation negotiation. It also hands out
 * order values and stores the per-table Version row at describe time.
 */
public class TargetPublisherProxy
	implements ReplicationMessageHandler, ControlChannelMessageHandler,
	ReplicationTargetMessageHandler, SubscriberConstsIF, FieldValueConstants,
	LocalControlChannelMessageHandler
{
	// Block time when polling on reqCTSConfirmations queue to see if any change table state request confirmations are returned. 
	// Using this value to devide the total timeout value for one RequestChangeTableState command. If timeout value for the command 
	// is large (e.g. 5 minutes) and immediate or abort shutdown is requested then the time this waiting thread checks the stopping
	// state is waitTimeBeforeCheckStoppingState. If timeout value is small (e.g. 30 millisecond) then the waiting thread block the 
	// entire 30 milliseconds, and check the stopping state after the timeout value has elapsed.
    private static final long waitTimeBeforeCheckStoppingState = TsProperties.getBlockingCallTimeoutInMillis();

    //  Source Columns data manger
    private SourceColumnDM aSourceColumnDM;
	// the sources data manager
    private SourcesDM aSourcesDM;
    // Get access to the objects that handle our database interaction
    private BookmarkDM aBookmarkDM;
	/** source table data source management object */
    protected SourceTableDM aSourceTableDM;
    //  System Parm data manger
    private SystemParamDM aSystemParamDM;
    //  Charset characteristics of the database of target tables
    private CharsetCharacteristics databaseCharset;
    //  Subscription user exit
    private UserExitProxy subscriptionUserExit;

	/**
	 * indicates whether TDPerformanceCommit property is enabled or not
	 */
    private boolean TDPerformanceCommitEnabled = false;
	/**
	 * The TsxmlEngine object
	 */
    public TsXmlEngineIF m_TsXmlEngine;

	
	// the replication session
    private final ReplicationSession replicationSession;

    /**
     * Is forced to true (stop) when the product does not support end-on-error, and otherwise comes
     * from the refresh end-on-error property. realize() recomputes it the same way, and
     * grabAdvancedSubscriptionUserExitSettings() may replace it with the advanced user exit's
     * answer.
     */
    private boolean refreshStopOnError = TransformationServerProduct.supportsEndOnError() ? TsProperties.getTargetRefreshEndOnError() : true;
    
    /**
     * Follows the same rules as refreshStopOnError but for mirroring. shouldStopMirroringOnError()
     * returns it, and the bookmark error paths pass it to
     * TargetReplicationException.createTargetReplicationException.
     */
    private boolean mirrorStopOnError = TransformationServerProduct.supportsEndOnError() ? TsProperties.getTargetMirrorEndOnError() : true;
    
    /**
     * Stays false unless the product supports the IDAA park-on-error feature.
     * shouldParkTableOnError() ORs it with parkTableOnError, so either flag alone enables parking.
     */
    private boolean idaaTemporaryParkTableOnError = TransformationServerProduct.supportsIDAAParkTableOnError() ? TsProperties.getIDAATemporaryParkOnError() : false;
    
    /**
     * Stays false unless the product supports parking a table on error, and otherwise comes from
     * the park-on-error property.
     */
    private boolean parkTableOnError =  TransformationServerProduct.supportsParkTableOnError() ? TsProperties.getParkTableOnError() : false;

    // commit interval per-Table and commit group size thru-Table
    
    public int commitInterval = Integer.MAX_VALUE;
    
    /**
     * Starts at Integer.MAX_VALUE. It is replaced from properties in the constructor, and again by
     * the advanced subscription user exit, but only when the thisProduct mask test passes.
     */
    public int commitGroupSize = Integer.MAX_VALUE;
    /**
     * Stays zero until setCommitLevel() copies the UPDATE_COMMITMENT capability. While it is zero,
     * isAtTransactionBoundary treats every message as a boundary.
     */
    private int commitLevel;
    /**
     * Starts at Integer.MAX_VALUE. The constructor and the advanced user exit overwrite it only
     * when the same thisProduct mask test used for commitInterval passes.
     */
    public int jdbcRefreshOperationThreshold =Integer.MAX_VALUE;
    /**
     * Has four possible sources: the per-database refresh commit size for the isNetezza() product,
     * a property for products passing the second mask test, the advanced user exit, or the
     * DataStage connection info read in createSubscriptionUserExit.
     */
    public int fastloadRefreshOperationThreshold = Integer.MAX_VALUE;

    
    /**
     * Overwritten in the constructor from the target optimizer property and possibly again by the
     * advanced user exit.
     */
    public int uowReadyThreshold = 0;
    
    /**
     * Derived from uowReadyThreshold as a percentage. For example, a ready threshold of 1000 and a
     * percent of 150 give 1000 * 150 / 100 = 1500.
     */
    public int uowMaxThreshold = 0;

    // Source ID
    private int srcID;
    
    /**
     * Names the customer database that the constructor uses for the charset, the truncate cleanup
     * and the refresh commit size. realize() overwrites it with the current customer database name
     * when it inserts a new Sources row.
     */
    private String targetDbName;

	
	// the subscription Name
    private String srcName;

	
	// the subscription level handler
    private SubscriptionLevelHandler subLevelHandler;
    
	
	// the describe handler
	 private TargetDescribeHandler describeHandler = null;
    
	
	// table level handler for RefreshTable processing
	 private TargetRefreshHandler refreshHandler = null; // If a refresh is being performed then this will be populated.
    
	// table level handler for Mirror processing
	 private TargetMirrorHandler mirrorHandler;
    
	
	/**********************************************************************************************
	 * Request Change Table State
	 *********************************************************************************************/
	
	// Generator ID for request_change_table_state messages - Increment by one for every ReqCHTS 
	// message while requesting for table state change (RESUME_JOURNAL / SUSPEND_JOURNAL)
	 private static int requestChangeTableState_ReqId = 1;

	
	// HashMap to store confirmation messages for request_change_table_state messages
	// The key is the request id included in every reqCHTS , the value is a response queue
	// All confirmation messages received from source will be added to the response queue (Only the last message).
	// The request id in the response should match what we have in the queue for waiting on a particular
	// command from user. If it does not match, then the command has timed out and this message should be discarded.
    private HashMap <Integer,LinkedBlockingQueue<CommandStatus>> reqCTSConfirmations=new HashMap<Integer, LinkedBlockingQueue<CommandStatus>>(); 

    /**
     * Holds GetPosition requests that arrive during a controlled shutdown before the data channel
     * has ended. reportDataChannelEnd answers them in arrival order and then empties the list.
     */
    private ArrayList <GetPositionMessageParser> receivedGetPositionMessagesInShutdown=new ArrayList< GetPositionMessageParser>();

    /**
     * Stays zero until setJcfSendingOptimization() caches the session capability. A value of 4
     * makes sendConfirmTableId add the per-table JCF-required field.
     */
    private int jcfSendingOptimization=0;

	
	// the shutdown
    private ShutdownMessageParser receivedShutdown =null;

	
	// Hash table to hold early report positions that arrive before connection is established.
	// Index is JournalID
	public Hashtable< String, ReportPositionMessageParser> earlyReportPositionPreConnectionTable = new Hashtable< String, ReportPositionMessageParser>();
	
	/**
	 * Holds journal ids recorded through addEarlyReportPositionSent and tested through
	 * getEarlyReportPositionSent. This class only reads and writes the set through those two
	 * methods.
	 */
	public Set< String> earlyReportPositionSentSet = new HashSet<String>();
	
	// Hash table to hold early report positions that arrive after connection is established.
	// Index is JournalID
	public Hashtable< String, ReportPositionMessageParser> earlyReportPositionPostConnectionTable = new Hashtable< String, ReportPositionMessageParser>();
	
  /**
   * Indicate whether the target has reported its end data channel
   **/
    private boolean reportedEndDataChannel=false;

    /**
     * Is a one-shot flag. The first GetPosition on the TSTERADATA product optionally runs recovery
     * and then clears the flag, whether or not recovery ran.
     */
    private boolean recoverIfNecessary = true;

    // flag for first collection of statistics
    private boolean firstCollection = true;
    
    /**
     * Holds an opaque statistics object that is stored and handed back unchanged. This class never
     * inspects it.
     */
    private Object lastStatsSnapshot = null;

	/**
	 * Type of replication: refresh, mirror or net change
	 */
	private int m_replType = 1;  // 1=REFRESH  2=MIRROR

    /**
     * Keys are the source path and table name joined with a dot, for example "LIB" and "ORDERS"
     * become "LIB.ORDERS". Most callers normalize the path with getTablePath before building the
     * key.
     */
    private HashMap< String, TargetMappingContext> allMappingContexts = new HashMap<String, TargetMappingContext>();
    
    /**
     * Together with lastTargetMappingContext, forms a one-entry cache for
     * getMappingContextIfExists(int). handleReportTableIdMessage sets it to -1 when that same id
     * is reported again, which forces a fresh lookup.
     */
    private int lastTableID;
    
    /**
     * Holds the context for lastTableID. It may be null even when lastTableID is set, in which
     * case the next lookup takes the slow path.
     */
    private TargetMappingContext lastTargetMappingContext;

	/**
	 * The mapping relation between V5 table id and metadata table id
	 */
    private HashMap<Integer, String[]> mappingDynamicTableIDMetadataTableID = new HashMap<Integer, String[]>(10);

	
	// For journal partitioning
	// Map to store Report Journal ID messages received
    private HashMap<Integer, String> mappingDynamicJournalID=new HashMap<Integer, String>();

	
	// Map to store report journal id messages received in flat format
    private HashMap<Integer, byte[]> mappingDynamicJournalIDFlat = new HashMap<Integer, byte[]>();

	
    /**
     * Becomes false once a second distinct journal number is reported, and never returns to true.
     * Re-reporting the same number keeps it true and only replaces singleSourceJournalName.
     */
    private boolean singleSourceJournal=true;
    
    // journal name for single source journal.
    private String singleSourceJournalName;
    
    /**
     * Records the journal id of the first GetPosition reply and is never changed afterwards.
     */
    private String m_LogFileName;

    /**
     * Is set by realize(). isAtTransactionBoundary and isMultiJournalSource compare it against
     * DbInfo constants.
     */
    private int srcDBType;
    
    /**
     * Is set by realize(). The value "JAVA" keeps a DBTYPE_MSSQL source out of multi-journal
     * handling in isMultiJournalSource.
     */
    private String srcSysType;
	/**
	 * Source System Name
	 */
    private String srcSysName; // name of source system

	/**
	 * Variables to store subscription info like Source System type Source DB
	 * type etc
	 */
    private Sources m_SubInfo;

	// Advanced Subscription User Exit Object
	private AdvancedSubscriptionUserExitIF advancedSubscriptionUserExit = null;
	
    /**
     * Takes its default from the property and is replaced when an advanced subscription user exit
     * is found.
     */
    public boolean applyDbTrace = TsProperties.getApplyDbTrace();

    /**
     * Defaults to 25. It is replaced by the global maximum batch size, or by the user exit's
     * value, when the thisProduct mask test passes.
     */
    public int batchSize = 25 ;
    
    /**
     * Stays null unless an advanced subscription user exit supplies an optimizer.
     */
    public ApplyOptimizer applyOptimizer =null;

    // Object associated with the user exit's subscription context
    private Object userExitSubscriptionContext = null;

	/**
	 * Cloudant metadata used for DataStage targets.
	 */
    private DataStageCloudantMetadata cloudantMetadata = null;

	// This is populated if the source tells us to expect some errors.  The errors will be ignored by the target
    private ArrayList<Integer> expectedErrorList = null;
	
    /**
     * Is stored and returned unchanged by the setter and getter pair; this class never reads it
     * itself.
     */
    private byte[] TDperformanceCommitBookmark;
	
	// the subscription controller
    private TargetSubscriptionController subscriptionController;
    
    /**
     * Is set and read only through setDataChannelJob and getDataChannelJob.
     */
    private TargetDataChannelJob dataChannelJob;
    
	
    /**
     * Metadata model for data channel operations; null unless one has been set.
     */
    protected MetadataModel metadataModelDataChannel = null;
    
	
	// the describe type
    private SubscriptionState describeType;

  /**
   * Starts as UTC. handleReportUTCOffsetMessage (offset path) or setSourceTimeZone replaces it. It
   * builds the internal1 calendar when a report position arrives on the control channel.
   */
  private TimeZone sourceTimeZone = TzRegionRegistry.getUtcTimezone().getTimezone();
	
  // Source servers network timezone.
  // Treat any time values sent by the source server for
  // translation from this TZ to the TZ of the target
  private TimeZone networkTimeZone = TzRegionRegistry.getUtcTimezone().getTimezone();

	// flag used to indicate when end of subscription message has been sent/received
  private boolean subEnding=false;

  // Flag telling if we are currently processing a describe message
  // for heterogeneous ddl replication
  private boolean processingDescribeForHeterogeneousDdl = false;

  /**
   * Starts true and is cleared as soon as any loaded mapping context does not know the target
   * product version at its last describe. Once it is false, each later sendConfirmTableId logs an
   * upgrade suggestion.
   */
  private boolean isTargetOptimizationEnabled = true;

  /**
   * Maps a journal id to the request tag of a GetPosition that could not be answered yet in
   * DataStage direct connect. It is created on first use, and handleLocalGetDSBookmark consumes
   * and removes each entry.
   */
  private Map<String, Integer> m_dsGetPositionMap = null;
  
	
  /**
   * Is static, so every proxy in the JVM shares the value. Each realize() call overwrites it with
   * the result for its own subscription.
   */
  public static boolean isDsDirectConnect = false;

  /**
   * Lock guarding the mapping context caches.
   */
  private Object LOCK = new Object();
  
  /**
   * A cached list of tables that can not be mapped.
   */
  private final HashMap<DbTableName, TableMetadata<? extends ColumnMetadata>> unMappedTableMap =
      new HashMap<DbTableName, TableMetadata<? extends ColumnMetadata>>();

  /**
   * Is filled only when the source reports no timezone support; it keeps the raw offset bytes of
   * the ReportUtcOffset message.
   */
  private byte[] utcOffsetFromReportUtcOffsetMessage;
  /**
   * Is a one-way flag. It is set by trackInterimCommitIgnoredWarningLogged and never cleared.
   */
  private volatile boolean isInterimCommitIgnoredWarningLogged;

  /**
   * Maps a dynamic table id to its pending notification. addConfirmChangeTableStateNotification
   * allows at most one entry per table, and receiveConfirmChangeTableState removes the entry when
   * it resolves it.
   */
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
  /**
   * Sets the query timeout passed to the bookmark lookups in replyToGetPositionWithReportPosition.
   * The same value is quoted in both timeout warning events.
   */
  private static final int queryTimeOutForGetPosition = TsProperties.getTargetGetPositionQueryTimeout();
  /**
   * Previous bookmark per journal name.
   */
  private Map<String, byte[]> journalToPreviousBookmarkMap = new HashMap<String, byte[]>();

  /**
   * Stays null until createSubscriptionUserExit reads the DataStage connection info.
   */
  private DataStageParameters dataStageParameters;

  /**
   * Guards orderHighWaterMark and setOrderValue. The orderCurrentValue increment itself runs
   * outside this lock.
   */
  private Object orderLockObject = new Object();  // locks modifying order info
  /**
   * Starts true, so the asserts in getNextOrderValue and incrementOrderValue hold even before
   * setOrderValue is called.
   */
  private boolean orderInitialized = true;
  /**
   * Grows by orderHighWaterMarkIncrement each time orderCurrentValue reaches it.
   */
  private long orderHighWaterMark = 0; // highest order value reserved
  /**
   * Is pre-incremented by each getNextOrderValue call, so the first value returned after
   * setOrderValue(n) is n + 1.
   */
  private long orderCurrentValue = 0;     // current value of order
  /**
   * Gives the step used to raise orderHighWaterMark, read once from the order increment property.
   */
  private int orderHighWaterMarkIncrement = TsProperties.getOrderIncrementSize();
  /**
   * Is created with the subscription name. shutdownTarget calls its subscriptionStopped() first,
   * before anything else.
   */
  private WaitForLogPositionManager waitForLogPositionManager = null;
  /**
   * The <code>LobMemoryAndFileTracker</code> to manage the spill-to-disk (or not spill to disk)
   * logic and configurable memory sizing for LOB fields
   */
  private LobMemoryAndFileTracker lobMemoryAndFileTracker;

  /**
   * Takes the optimizer thresholds, data managers, product-specific tuning and charset from
   * properties and metadata. replicationSession and the data managers are assigned before the
   * isNetezza() branch because cleanupTruncateBookmark reads getBookmarkDM() and
   * getSubscriptionName(), which goes through the session.
   */
  public TargetPublisherProxy(ReplicationSession replicationSession,String targetDbName) throws SQLException, CriticalTargetReplicationException
  {   
	   uowReadyThreshold = TsProperties.getTargetOptimizerUowReadyThreshold();
  	   // Is a percentage of the ready threshold computed in int arithmetic; for example, 2000 and
  	   // 120 give 2000 * 120 / 100 = 2400.
  	   uowMaxThreshold = uowReadyThreshold * TsProperties.getTargetOptimizerUowMaxPercentThreshold() / 100;
  	   this.targetDbName=targetDbName;
  	   this.replicationSession=replicationSession;

       // Fresh data managers are built for each proxy, and CloseOff sets them all back to null.
       aSourceColumnDM = new SourceColumnDM();
		aSourcesDM = new SourcesDM();
		aBookmarkDM = new BookmarkDM();

		aSourceTableDM = new SourceTableDM();
		aSystemParamDM = new SystemParamDM();

       // The XML engine is only created for one product; missing classes are traced
       if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSES)
       {
          // A NoClassDefFoundError is traced and swallowed, which leaves m_TsXmlEngine null;
          // callUserExitFinish checks for that null before calling finish().
          try
          {
             m_TsXmlEngine   =  new TsXmlEngine();
          }
          catch (NoClassDefFoundError e)
          {
             Trace.traceAlways(e);
          }
       }

    // The thisProduct bitmask decides whether the commit and batch tuning properties apply.
    // Otherwise the MAX_VALUE defaults and batchSize 25 stay.
    if ((TsPropertyDef.thisProduct&0x3f6fff)!= 0 )
    {
     	commitInterval=TsProperties.getCommitInterval();

      commitGroupSize=TsProperties.getCommitGroupSize();

      jdbcRefreshOperationThreshold = TsProperties.getJdbcRefreshCommitBlockSize();

      batchSize = TsProperties.getGlobalMaxBatchSize();
    } 

    if(TransformationServerProduct.isNetezza())
    {
      // The isNetezza() product takes the refresh commit size per target database instead of from
      // the fastload property.
      fastloadRefreshOperationThreshold = TsNetezzaEnvironment.getRefreshCommitSize(targetDbName);

      // Finishes any truncate that a truncate recovery bookmark left pending, while the proxy is
      // being built and before replication starts.
      cleanupTruncateBookmark();
    }
    else
	 if((TsPropertyDef.thisProduct&0x3c53ff) != 0 )
    {
		 // Other products passing the second mask take the fastload threshold from properties; the
		 // rest keep Integer.MAX_VALUE.
		 fastloadRefreshOperationThreshold = TsProperties.getFastloadRefreshCommitBlockSize();
    }

    // The subscription level handler receives this proxy. Bookmark storage, the data and control
    // channel sessions and the Kafka bookmark calls all go through it later.
    subLevelHandler = new SubscriptionLevelHandler(this); 
    
      changeTableStateNotifications = new HashMap<Integer, ChangeTableStateNotification>();
      // The charset of the target database's default encoding scheme is cached once here and
      // returned by getCustomerDatabaseCharset.
      databaseCharset = MetadataManager.getMetadataManager().
          getDatabaseDefaultEncodingScheme(targetDbName).getCharsetCharacteristics();
      // Both helpers are keyed by the subscription name, which comes from the replication session.
      waitForLogPositionManager = new WaitForLogPositionManager(getSubscriptionName(), this);
      lobMemoryAndFileTracker = new LobMemoryAndFileTracker(getSubscriptionName());
  }
  
  /**
   * Looks the name up as given first and then upper-cased, so "sub1" also finds a proxy registered
   * as "SUB1". It returns null when neither form is registered.
   */
  public static TargetPublisherProxy getTargetPublisherProxy(String subName)
  {
	  TargetPublisherProxy targetPublisherProxy=ReplicationExecutive.getInstance().getTargetPublisherProxy(subName);
	  if(targetPublisherProxy==null)
	  {
		  targetPublisherProxy=ReplicationExecutive.getInstance().getTargetPublisherProxy(subName.toUpperCase());
	  }
	return targetPublisherProxy; 
  }

  // Truncates the table recorded in a pending truncate recovery bookmark, then deletes the bookmark
  private void cleanupTruncateBookmark() throws CriticalTargetReplicationException
  {
    // Loads the pending table name through a grabbed metadata session. With no bookmark it does
    // nothing beyond grabbing and releasing the session.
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

        // With autocommit on, the TRUNCATE and the bookmark delete each commit on their own. The
        // bookmark is therefore removed only after the truncate has been committed.
        conn.setAutoCommit(true);

        stmt.executeUpdate("TRUNCATE TABLE "+tableName);

        getBookmarkDM().deleteTruncateRecoveryBookmark(getSubscriptionName(), session);

        // Autocommit is turned back off only on the success path; an SQLException skips this line.
        conn.setAutoCommit(false);

      }

    }
    catch(SQLException e)
    {
        // tableName is still null if loading the bookmark itself failed, so the event parameter
        // can be null.
        throw new CriticalTargetReplicationException(EventType.E_TRUNCATE_TABLE,
        	      new String[] { tableName},getSubscriptionName());

    }
    finally
    {
		DbUtils.closeStatement(stmt);
        // The session is released in finally, so it goes back to the manager on both success and
        // failure.
        DBConnectionManager.getInstance().releaseMetaDataSession(session);
    }
  }
  
  /**
   * Is synchronized and drops every collaborator reference. Getters such as getBookmarkDM or
   * getSubLevelHandler return null afterwards. The sub-level handler is closed before its
   * reference is dropped.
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
    // Deregistration uses getSubscriptionName(), which reads the replication session; that session
    // is final and is not cleared above.
    ReplicationExecutive.getInstance().deregisterTargetPublisherProxy(getSubscriptionName());
    Trace.traceAlways("Target has been closed");
  }

	public boolean isFirstCollection(){
		return firstCollection;		
	}
	/**
	 * Sets the first-collection flag; it is an overload of isFirstCollection() that takes the new
	 * value.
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
 
  /**
   * Reads the capability on every call instead of caching it, and returns 0 when the session does
   * not report it.
   */
  public int getBookmarkSendingOptimization()
  {
    Integer value = replicationSession.getReplicationProperties().
        getIntCapability(EngineCapability.BOOKMARK_SENDING_OPTIMIZATION);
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
    // The value is cached, and a missing capability becomes 0, which disables the level-4 branch
    // in sendConfirmTableId.
    jcfSendingOptimization = (value != null) ? value : 0;
  }

  public int getCommitLevel()
  {
    return commitLevel;
  }
  
  public void setCommitLevel()
  {
    // A missing UPDATE_COMMITMENT capability leaves commitLevel at 0, which makes every message a
    // transaction boundary.
    Integer cmtLevel = replicationSession.getReplicationProperties().
        getIntCapability(EngineCapability.UPDATE_COMMITMENT);
    if (cmtLevel != null)
    {
      commitLevel = cmtLevel;
    }
    else
    {
      commitLevel = 0;
    }
  }
 
	/**
	 * A message is a boundary when commitLevel is 0 or the message is a COMMIT. Otherwise only a
	 * DBTYPE_AS400 source can qualify, and only when the message carries a commit cycle identifier
	 * equal to 0. For example, with commitLevel 1, an AS400 message with ccid 0 returns true, and
	 * the same message without the field returns false because ccid stays -1.
	 */
	public boolean isAtTransactionBoundary(EngineMessageParser msg)
	{
	  if (commitLevel == 0 || msg.getMessageId() == EngineMessageId.COMMIT_ID)
	    {
	      return true;
	    }
	  else
	  {
	    boolean atTxnBoundary=false;
      if (getSrcDBType() == DbInfo.DBTYPE_AS400)
      {
    	  long ccid = -1;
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
    	// Delegates to the session, so every handler here that checks it sees the same stop state.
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
    	// Either setting alone is enough to enable parking a table on error.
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

    /**
     * The fast path returns the cached context when the same id is asked for again. Otherwise it
     * resolves the id to path and name through mappingDynamicTableIDMetadataTableID, looks up
     * "path.name" and refreshes the one-entry cache. An id that was never reported returns null
     * and leaves the cache untouched.
     */
    public TargetMappingContext getMappingContextIfExists(int v5TableId)
    {
    	TargetMappingContext requestedMappingContext = null;
    	synchronized(LOCK)
    	{
	    	if(lastTableID == v5TableId && lastTargetMappingContext != null)
	    	{
	    		requestedMappingContext = lastTargetMappingContext;
	    	}
	    	else
	    	{
	    		String tablePathName[] = getTablePathForV5TableId(v5TableId);
	    		if (tablePathName!=null)
	    		{
		    		String tablePath = tablePathName[0];
		    		String tableName = tablePathName[1];
		    		String key = tablePath+'.'+tableName;
		    		lastTargetMappingContext = allMappingContexts.get(key);
		    		lastTableID = v5TableId;
		    		requestedMappingContext = lastTargetMappingContext;
	    		}
	    	}
    	}
    	return requestedMappingContext;
    }

    /**
     * Builds the key from schemaName exactly as given. Unlike removeMappingContextFromCache, it
     * does not pass the path through getTablePath first.
     */
    public TargetMappingContext getMappingContextIfExists(String schemaName, String tableName)
    {
    	TargetMappingContext requestedMappingContext = null;
    	synchronized(LOCK)
    	{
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
      // Unlike getMappingContextIfExists(int), an unknown id is treated as a protocol error: it
      // means no Report Table Id message came for that id.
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

    /**
     * Scans all cached id entries linearly and returns the first whose normalized path and name
     * match, or -1 when none match. Each entry value must be a two-element array, or
     * NecessityException is thrown.
     */
    private int getCachedDynamicTableId(String tablePath, String tableName)
    {
    	String longPath = getTablePath(tablePath);
        int cachedDynamicTableId = -1;

        for( Map.Entry<Integer, String[]> entry :mappingDynamicTableIDMetadataTableID.entrySet())
        {
            String[] values = entry.getValue();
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
    
    /**
     * Removes the context from allMappingContexts under the normalized key and also drops the
     * dynamic id entry for the same table, so a later id lookup no longer resolves to it.
     */
    public void removeMappingContextFromCache(String tablePath, String tableName)
    {
    	synchronized(LOCK)
    	{
    		String longPath = getTablePath(tablePath);
        	String key = longPath+'.'+tableName;
        	allMappingContexts.remove(key);
        	
        	// Empty out the cached value for this table
        	Integer previouslyCachedDynamicTableId = getCachedDynamicTableId(tablePath, tableName);
        	if(previouslyCachedDynamicTableId.intValue() != -1)
        	{
        		mappingDynamicTableIDMetadataTableID.remove(previouslyCachedDynamicTableId);
        	}
    	}
    }

    /**
     * Picks the Kafka subclass when isKafka() holds and loads it through the data channel session.
     * A CdcConfigurationException becomes a CriticalTargetReplicationException carrying its
     * localized message.
     */
    private TargetMappingContext createMappingContext(String srcTablePath, String srcTableName) throws CriticalTargetReplicationException
    {
        TargetMappingContext mappingContext;

        if (TransformationServerProduct.isKafka())
        {
            mappingContext = new KafkaTargetMappingContext(getSubLevelTargetDbSessionDataChannel(), this);
        }
        else
        {
            mappingContext = new TargetMappingContext(getSubLevelTargetDbSessionDataChannel(), this);
        }
        try
        {
            mappingContext.loadMappingContext(srcTablePath, srcTableName);
            return mappingContext;
        }
        catch (CdcConfigurationException e)
        {
            throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[]) null, getSrcName(), e, e.getLocalizableMessage());
        }
    }

    public com.galtetix.ts.metadata.generated.TsSources.Temporaltype getSubTemporalType()
    {
        return getSubscriptionInfo().getTemporalType();
    }

    /**
     * Maps INACTIVE to 0, ACTIVE to 1 and LOADING to 2; any other state falls back to 0. It is the
     * inverse of byteToTargetTableState.
     */
    public static byte targetTableStateToByte(TargetMappingContext.TargetTableState eState)
    {
        byte bState;
        switch (eState)
        {
        case INACTIVE:
            bState = 0;
            break;
        case ACTIVE:
            bState = 1;
            break;
        case LOADING:
            bState = 2;
            break;
        default:
            bState = 0;
            break;
        }
        return bState;
    }

    /**
     * Any byte other than 1 or 2 decodes to INACTIVE, so byte 9 and byte 0 give the same state.
     * LOADING round-trips to 2 and back to LOADING.
     */
    public static TargetMappingContext.TargetTableState byteToTargetTableState(byte bState)
    {
        TargetMappingContext.TargetTableState eState;
        switch (bState)
        {
        case 0:
            eState = TargetMappingContext.TargetTableState.INACTIVE;
            break;
        case 1:
            eState = TargetMappingContext.TargetTableState.ACTIVE;
            break;
        case 2:
            eState = TargetMappingContext.TargetTableState.LOADING;
            break;
        default:
            eState = TargetMappingContext.TargetTableState.INACTIVE;
            break;
        }
        return eState;
    }

    @Override
    public void handleStartRefreshMessage(StartRefreshMessageParser message) throws TargetReplicationException
    {
        if (isTargetImmediateOrAbortShutdownRequested())
        {
            return;
        }

        // REFRESH_BM is the default activity, and only replication type 1 reports plain REFRESH.
        Status status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_REFRESH_BM);
        if (m_replType == 1)
        {
            status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_REFRESH);
        }
        // The status is written only when it differs from the stored one, which avoids redundant
        // updates to the collection.
        if (PubSubStatusCollection.getInstance().isSubStatusChanged(srcName, status))
        {
            PubSubStatusCollection.getInstance().setSubStatus(srcName, status);
        }
        // For any type other than refresh-only, the running pipeline is stopped.
        // handleEndRefreshMessage restarts it through mirrorHandler when the refresh ends.
        if (m_replType != 1)
        {
            subscriptionController.stopPipeline();
        }
    }

    @Override
    public void handleEndRefreshMessage(EndRefreshMessageParser message) throws CriticalTargetReplicationException
    {
        if (isTargetImmediateOrAbortShutdownRequested())
        {
            return;
        }

        // Type 2 reports mirror continuous and type 3 net change; any other type keeps REFRESH.
        Status status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_REFRESH);
        if (m_replType == 2)
        {
            status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_MIRROR_C);
        }
        else if (m_replType == 3)
        {
            status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_MIRROR_NC);
        }
        // Attaches one log-status entry carrying the same state and activity as the subscription
        // status.
        Status logStatus[] = { new Status(status.getState(), status.getStatus(), "DB2LOG") };
        status.setLogStatuses(logStatus);

        if (PubSubStatusCollection.getInstance().isSubStatusChanged(srcName, status))
        {
            PubSubStatusCollection.getInstance().setSubStatus(srcName, status);
        }
        // Restarts the pipeline that handleStartRefreshMessage stopped, but only for mirroring
        // types and only when a mirror handler exists.
        if (mirrorHandler != null && m_replType != 1)
        {
            mirrorHandler.startPipeline();
        }
    }

    @Override
    public void handleEndDescribeMessage(EndDescribeMessageParser message)
    {
        if (isTargetImmediateOrAbortShutdownRequested())
        {
            return;
        }

        // Marks the describe stream as complete on the pipeline controller.
        subscriptionController.setReceivedLastMessage();
    }

    @Override
    public void handleEndTableRefreshMessage(EndTableRefreshMessageParser message) throws TargetReplicationException
    {
        if (isTargetImmediateOrAbortShutdownRequested())
        {
            return;
        }

        // Does nothing unless a table refresh is in progress, that is, unless
        // handleStartTableRefreshMessage created the handler.
        if (refreshHandler != null)
        {
            refreshHandler.processEndTableRefreshMessage(message);
            // Tell MessageDispatcher to stop sending messages to the refresh
            // handler
            replicationSession.getMessageDispatcher().setTargetRefreshHandler(null);
            // The flag is read before refreshHandler is cleared, because after that line the
            // handler can no longer be asked.
            boolean wasRefreshDuringMirroring = refreshHandler.isRefreshDuringMirroring();
            subscriptionController.stopPipeline();
            refreshHandler = null;
            if (wasRefreshDuringMirroring)
            {
                mirrorHandler.startPipeline();
            }
        }
    }

    @Override
    public synchronized void handleEndReplicateMessage(EndReplicateMessageParser message) throws CriticalTargetReplicationException
    {
        // subEnding is set and the pipeline stopped even when an immediate or abort stop is
        // pending; only the last-message signal is skipped in that case.
        subEnding = true;
        Trace.traceAlways("End Replicate message received for subscription " + getSubscriptionName());
        subscriptionController.stopPipeline();
        if (isTargetImmediateOrAbortShutdownRequested())
        {
            return;
        }

        subscriptionController.setReceivedLastMessage();
    }

    @Override
    public void handleGetPositionMessage(GetPositionMessageParser message) throws CriticalTargetReplicationException
    {

        // Recover before first GetPosition response if necessary
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSTERADATA && recoverIfNecessary)
        {
            if (TsProperties.getTsTdRecoveryOnStartup())
            {
                ApplyFactory.getInstance().recoverIfNecessary(this);
            }
            recoverIfNecessary = false;
        }

        // Outside a controlled shutdown, every GetPosition is answered at once.
        if (!receivedControlledShutdownMessage())
        {
            replyToGetPositionWithReportPosition(message);
        }
        else
        // received controlled shutdown
        {
            // During a controlled shutdown, a request is answered directly only once the data
            // channel end has been reported and nothing is queued, so replies keep arrival order.
            // For example, GP1 arriving before the end is queued; reportDataChannelEnd answers it,
            // and a later GP2 is answered here.
            if ((reportedEndDataChannel) && (receivedGetPositionMessagesInShutdown.size() == 0))
            {
                replyToGetPositionWithReportPosition(message);
            }
            else
            {
                receivedGetPositionMessagesInShutdown.add(message);
            }
        }
    }

    /**
     * Builds the ReportPosition reply for one journal. It first tries the bypass-target bookmark,
     * then queries one of three bookmark sources. Each result is remembered per journal, so a
     * later timeout can fall back to it. The reply is sent on the control channel, or deferred in
     * DataStage direct connect when no bookmark exists yet.
     */
    private void replyToGetPositionWithReportPosition(com.galtetix.ts.enginemsg.generated.GetPositionMessageParser message)
    {
        // The GetPosition request tag is used both as the reply tag and as the request id, so the
        // source can match the reply to its request.
        ReportPositionMessageBuilder reportPositionMessage = new ReportPositionMessageBuilder(message.getRequestTag());
        reportPositionMessage.putRequestId(message.getRequestTag());

        String journalID = message.getJournalId(getMessageEncodingScheme());
        // Only the first journal id seen is kept as the log file name.
        if (m_LogFileName == null)
        {
            m_LogFileName = journalID;
        }

        byte[] bookmarkInBytes = null;
        try
        {
            // This statistics flag is cleared after a bookmark is obtained or a fallback is taken;
            // the paths that return or throw early leave it unchanged.
            isCurrentlyQueryingBookmark = true;
            if (mirrorHandler != null && mirrorHandler.isBypassTarget())
            {
                bookmarkInBytes = mirrorHandler.getBypassTargetBookmark();
            }
            if (bookmarkInBytes == null)
            {

                try
                {
                    // Kafka with COMMITSTREAMTOPIC storage reads the bookmark from the handler's
                    // Kafka state. DataStage direct connect uses the DS query unless the
                    // subscription is ending. Every other case uses the regular bookmark query.
                    if(TransformationServerProduct.isKafka() && KafkaBookmarkStorageEnum.valueOf(TsProperties.getKafkaBookmarkStorageType()) == KafkaBookmarkStorageEnum.COMMITSTREAMTOPIC)
                    {
                        bookmarkInBytes = subLevelHandler.getKafkaBookmarkInBytes(journalID);
                    }
                    else if(isDsDirectConnect && !isSubEnding())
                    {
                        bookmarkInBytes = subLevelHandler.getDsBookmarkInBytes(journalID, isDsDirectConnect, queryTimeOutForGetPosition);
                    }
                    else
                    {
                        bookmarkInBytes = subLevelHandler.getBookmarkInBytes(journalID, isDsDirectConnect, queryTimeOutForGetPosition);
                    }
                    // The result is stored even when it is null. A null entry makes
                    // isFirstGetPosition report true again for that journal.
                    journalToPreviousBookmarkMap.put(journalID, bookmarkInBytes);
                }
                catch (DataStageInterruptedException e)
                {
                    Trace.traceAlways(e);
                    // On interruption, the last bookmark stored for the journal is reported
                    // instead; this is null when there is none.
                    bookmarkInBytes = journalToPreviousBookmarkMap.get(journalID);
                }
                catch (DataStageTimeoutException slowDb)
                {
                    numberOfTimesGetPositionQueryTimedout++;
                    Trace.traceAlways(slowDb);
                    // Without a subscription user exit, a DataStage timeout aborts the
                    // subscription with a recoverable reason and no reply is sent. With one, the
                    // previous bookmark is reused and a warning is logged.
                    if (getSubscriptionUserExitProxy() == null)
                    {
                        String subscriptionName = getSubscriptionName();
                        EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[] { subscriptionName }, null, subscriptionName, getClass());
                        shutdownTargetRequest(StopRequestSeverity.ABORT, StopRequestReason.RECOVERABLE_ERROR);
                        return;
                    }
                    bookmarkInBytes = journalToPreviousBookmarkMap.get(journalID);
                    logDSBookmarkTimeoutWarning();
                }
                catch (SQLTimeoutException slowDb)
                {

                    numberOfTimesGetPositionQueryTimedout++;
                    Trace.traceAlways(slowDb);
                    // A timeout on the very first query for a journal is rethrown. The outer catch
                    // then aborts, because there is no earlier bookmark to fall back on.
                    if(isFirstGetPosition(journalID))
                    {
                        // is the first getPosition call, in this case terminate
                        throw slowDb;
                    }

                    bookmarkInBytes = journalToPreviousBookmarkMap.get(journalID);
                    logTsBookmarkQueryTimeoutWarning();

                }
                catch (SQLException sqlEx)
                {
                    String sqlState = sqlEx.getSQLState();
                    // The code treats SQLState HYT00, compared after trimming, as a query timeout
                    // and handles it like SQLTimeoutException. Any other SQLState is rethrown to
                    // the outer catch.
                    if (sqlState != null && sqlState.trim().equals("HYT00"))
                    {
                        numberOfTimesGetPositionQueryTimedout++;
                        Trace.traceAlways("Retrieving bookmark timed out.", sqlEx);

                        if(isFirstGetPosition(journalID))
                        {
                            // is the first getPosition call, in this case terminate
                            throw sqlEx;
                        }
                        bookmarkInBytes = journalToPreviousBookmarkMap.get(journalID);
                        logTsBookmarkQueryTimeoutWarning();
                    }
                    else
                    {
                        throw sqlEx;
                    }
                }

            }
            isCurrentlyQueryingBookmark = false;
            // Counts queries that produced a bookmark or a fallback, including the bypass-target
            // path that ran no query.
            numberOfBookmarkQueriesForGetPosition++;

        }
        catch (SQLException e)
        {
            // An SQLException reaching this point (a rethrown timeout or another SQL error) is
            // logged as a critical event. The target is then aborted with a recoverable reason and
            // no ReportPosition is sent.
            Object parms[] = { e.getErrorCode(), e.getSQLState(), e.getMessage() };
            LocalizableString ls = new LocalizableString(ResourceKey.SQLExceptionGettingBookmark, parms);
            String subscriptionName = getSubscriptionName();
            CriticalTargetReplicationException ctre = new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[]) null, getSubscriptionName(), e, ls);
            Trace.traceAlways(ctre);
            ctre.logEvents();
            // A null subscription name selects the ends-bad event variant that takes no parameter.
            if (subscriptionName == null)
            {
                EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD, null, null, subscriptionName, getClass());
            }
            else
            {
                EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[] { subscriptionName }, null, subscriptionName, getClass());
            }
            shutdownTargetRequest(StopRequestSeverity.ABORT, StopRequestReason.RECOVERABLE_ERROR);
            return;
        }
        catch (EnvironmentUserException e)
        {
            String subscriptionName = getSubscriptionName();
            CriticalTargetReplicationException ctre = new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[]) null, getSubscriptionName(), e,
                    e.getLocalizableMessage());
            Trace.traceAlways(ctre);
            ctre.logEvents();
            if (subscriptionName == null)
            {
                EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD, null, null, null, getClass());
            }
            else
            {
                EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[] { subscriptionName }, null, subscriptionName, getClass());
            }
            shutdownTargetRequest(StopRequestSeverity.ABORT, StopRequestReason.RECOVERABLE_ERROR);
            return;
        }

        // In DataStage direct connect with no bookmark yet, the reply is deferred. The request tag
        // is stored per journal so handleLocalGetDSBookmark can answer it later, and a later
        // request for the same journal replaces the tag.
        if (isDsDirectConnect && bookmarkInBytes == null)
        {
            if (Trace.isOn())
            {
                Trace.trace(" Value for first bookmark is not yet received. Waiting for the bookmark message...");
            }
            if (m_dsGetPositionMap == null)
                m_dsGetPositionMap = new HashMap<String, Integer>();
            m_dsGetPositionMap.put(journalID, Integer.valueOf(message.getRequestTag()));
        }
        else
        {
            // A null or zero-length bookmark is left out, so the reply carries only the journal
            // id.
            if (bookmarkInBytes != null && bookmarkInBytes.length != 0)
            {
                reportPositionMessage.putBookmark(bookmarkInBytes);
            }
            if (Trace.isOn())
            {
                Trace.trace("Reporting the position to the source via sendControlMessage.  Position has the journal and  bookmark: " + journalID + " " + BookmarkByteHandler.bytesToString(bookmarkInBytes));
            }
            // send report position
            reportPositionMessage.putJournalId(journalID, replicationSession.getConversationEncodingScheme());
            // The journal id is read with the message encoding scheme but written with the
            // conversation encoding scheme.
            replicationSession.sendControlMessage(reportPositionMessage);
        }
    }

    private void logTsBookmarkQueryTimeoutWarning()
    {
        // Quotes the product name and the configured query timeout; no subscription name is
        // attached to the event.
        EventLogger.logTargetEvent(
                EventType.W_BOOKMARK_QUERY_TIMED_OUT,
                new String[] { TransformationServerProduct.getProductName(),
                        String.valueOf(queryTimeOutForGetPosition) }, null, null, getClass());
    }

    private void logDSBookmarkTimeoutWarning()
    {
        EventLogger.logTargetEvent(EventType.W_DS_BOOKMARK_TIMED_OUT, new String[] { TransformationServerProduct.getProductName(), String.valueOf(queryTimeOutForGetPosition) }, null,
                null, this.getClass());
    }

    private boolean isFirstGetPosition(String journalID)
    {
        // Returns true when no bookmark, or only a null one, has been stored for the journal.
        return journalToPreviousBookmarkMap.get(journalID) == null;
    }

    /**
     * GetStatus needs no action on the target.
     */
    @Override
    public void handleGetStatusMessage(GetStatusMessageParser message)
    {
    }

	
	/**
	 * This method is responsible for processing the report position messages
	 * Case 1: when the message is received on the mirror data channel.
	 * Steps :
	 * 			   1.  Create the report position operation.
	 * 			   2.	check if the report position needs to be processed at a commit point and then execute the same.
	 *   		   3.   check if there are any partial transactions spilled on loaded in a spill queue and process them at the commit point.
	 *     		   4.  flush the pipeline head output queue.
	 * 
	 * Case 2 : When the message is received on the control channel during the DS jobs.
	 * 		   1. Set the bookmark using the control channel's database session.
	 * 		   2. Do not flush the pipeline queue.
	 * 		   3. Commit on success, otherwise roll back.
	 */
	public void handleReportPositionMessage(ReportPositionMessageParser message) throws TargetReplicationException 
	{
		// Don't accept any new messages if we are shutting down
		if (isTargetImmediateOrAbortShutdownRequested())
		{
			  return;
		}
		
		// Handle report position messages coming in on the mirror data channel.
		if(!getReplicationSession().isControlChannel()){
			// Becomes true only when there is pending end-of-commit work (change-table-state
			// confirmations, loads to mark ready, or spills to stop) and the controller is at a
			// transaction boundary. Without pending work it stays false even at a boundary.
			boolean atCommitPoint = false;
				// Are we at a commit point or not? The queues could have transactions in them
				// and we need to update the bookmarks for the end of the transaction.
				if ((subscriptionController.getConfirmChangeTableStateOpList().size() > 0 ||
						subscriptionController.getNumLoadsSendReadyNextCommit() > 0 ||
						subscriptionController.getNumSpillsStopSpillingNextCommit() > 0))			
					if (subscriptionController.getAtTxnBoundary())
						atCommitPoint = true;		                // we are at the commit point, invoke end processing for bulk processing queues.
					else
						Trace.traceAlways("Report position message received while in the middle of processing a transaction! ");
				
				// The operation carries atCommitPoint, so the work it does in the pipeline can
				// tell whether it marks a commit point.
				TargetOperationIf operation = TargetOperationFactory.createReportPositionOperation(message, true, this , true, atCommitPoint);
				subscriptionController.putEntryInPipelineHeadOutputQueue(operation, false,false);
					
				// Take care of what we need to do if at a commit point and the pipeline has had a flush operation placed on it. 
				if (atCommitPoint)
					subscriptionController.processConfirmChangeTableStateOps();	
				
				// Spilled partial transactions are written back to the pipeline once this position
				// arrives.
				if (subscriptionController.spillQueuesExist()) // we can empty the queues if this is the transaction boundary.
					subscriptionController.flushSpillQueues(true);
				
				// Ensure all tables that have finished loading are sent down the pipeline and into the array queues, 
				// and ensure that all drain queues are sent to the database.
				subscriptionController.checkStatusAllTableLoads(atCommitPoint);
				// Load and drain status are checked on every report position, with atCommitPoint
				// deciding what may finish now.
				subscriptionController.checkStatusAllTableDrains(atCommitPoint);
				
				// Flushing last pushes everything queued above, including the report position, on
				// into the pipeline.
				subscriptionController.flushPipelineHeadOutputQueue(false);	
		}
		else{
			// Handle the case where the report postion messages are delivered on the control channel during the job run for Data Stage jobs.
			boolean success = false;
			
			Trace.traceAlways("Report position message received on the control channel. ");
				{	
					try
					{
				    	// In DataStage direct connect with bookmark setting allowed, the message
				    	// is stored for later use. addToEarlyReportPreIfConNotEst puts it in the
				    	// pre-connection table when it returns true; otherwise it goes in the
				    	// post-connection table.
				    	if (TsProperties.getDsAllowSetBookmark() && isDsDirectConnect)
				    	{
				    		// If the get position message was not received, setup to add it to the
				    		// Hashtable for use later in offer jobs for DS
				    		if(CdcDsStageThread.addToEarlyReportPreIfConNotEst(this, this.getSubscriptionName(),  
				    				message.getJournalId(getMessageEncodingScheme()), message))
				    		{
				    			// The report position is added to the early PRE Report Postion Table
								if (Trace.isOn())
								{
					    			// This re-reads the just-stored message only to trace its
					    			// bookmark.
					    			String journID = message.getJournalId(getMessageEncodingScheme());
					    			ReportPositionMessageParser mess = earlyReportPositionPreConnectionTable.get(journID);
					    			byte[] bm = mess.getBookmark();
					    			String bmStr = BookmarkByteHandler.bytesToString(bm);
									Trace.trace("Set an early Report Position Message, " +
											"PRE-Connection. journalID: Bookmark: " + journID + " : " + bmStr);
								}
				    		}
				    		else
							{
								// The report position is added to the early POST Report Postion Table.
								if(Trace.isOn())
									Trace.trace("Sending an early Report Position Message, POST-Connection for journal: "+message.getJournalId(getMessageEncodingScheme())+" and message "+message);
								// The table is keyed by journal id, so a newer report position for
								// the same journal replaces the older one.
								earlyReportPositionPostConnectionTable.put(message.getJournalId(getMessageEncodingScheme()), message);
							}
				    	}
				    	else if (isDsDirectConnect && !TsProperties.getDsAllowSetBookmark())
				    	{
				    		// If the set jrnpos / set bookmark capability is not enabled, then throw an
							// event indicating Report Postion messages cannot be accepted.
							Trace.traceAlways("A report position message preceeded the first get " +
								"position message. The DS_ALLOW_SET_BOOKMARK indicates setjrnpos and " +
								"setbookmark commands are not enabled. \nThe Report Postion that prompted this abort" +
								" was for journal: "+message.getJournalId(getMessageEncodingScheme()) +
								" with message: "+message);
				    		// Direct connect without permission to set bookmarks aborts with a
				    		// non-recoverable reason. The return still passes through finally,
				    		// where success is false, so the control channel session is rolled
				    		// back.
				    		String subscription = getSrcName();
							EventLogger.logTargetEvent(EventType.E_UPDATE_BOOKMARK_ON_REPORT_POSITION, new Object[] {subscription}, null, subscription, getClass());
				    		shutdownTargetRequest(StopRequestSeverity.ABORT, StopRequestReason.NON_RECOVERABLE_ERROR);
				    		return;
				    	}
				    	else
						{
							if (Trace.isOn())
								Trace.trace("Report Position on control channel for a non - Data Stage target, this is the " +
										"boolean of isDataStageDirectConnect. :   " +Boolean.valueOf(isDataStageDirectConnect()).toString());
						}
				    	
						// Update the bookmark using the control channel's database session.
						byte[] bookmark = message.getBookmark();
						String journalID = message.getJournalId(getMessageEncodingScheme());
						String internal1String = null;
						byte[] internal2 = null;
						
		                // For the isNetezza() product, internal1 and internal2 are derived from
		                // the message timestamp (read in networkTimeZone), a sourceTimeZone
		                // calendar and the raw log position. Other products pass both as null.
		                if (TransformationServerProduct.isNetezza())
		                {
		                    Calendar timestampCal = TSDateTimeUtils.createCalendar();
		                    timestampCal.setTimeZone(networkTimeZone);
		                    Calendar internal1Cal = Calendar.getInstance(sourceTimeZone, Locale.US);
		                    TimestampMessageHandler timeHandler =
		                        new TimestampMessageHandler(message, timestampCal);
		                    Timestamp timestamp = timeHandler.getAvailableTimestamp();
		                    
		                    byte[] logPosition = message.getLogPositionRaw();
		                    
		                    IDAAInternal1AndInternal2Handler bmHandler = new IDAAInternal1AndInternal2Handler(timestamp, internal1Cal, logPosition);
		                    internal1String = bmHandler.getInternal1String();
		                    internal2 = bmHandler.getInternal2Bytes();
		                }
		                else if (TransformationServerProduct.isKafka()) {
		                	// Kafka also records the bookmark in the sub-level handler's Kafka
		                	// state, next to the bookmark storage update below.
		                	subLevelHandler.setKafkaBookmark(journalID, bookmark);
		                }

						TsBookmarksStorage bookmarksStorage = subLevelHandler.getBookmarksStorage();
						
						// Set the bookmark and write the bookmark table, unless this is a DS direct connect.
						if(!isDsDirectConnect)
						{
							// The bookmark table is written only when not in DataStage direct
							// connect; in that case the bookmark reaches storage through
							// handleLocalGetDSBookmark.
							bookmarksStorage.setBookmark(journalID, bookmark, internal1String, internal2);
							bookmarksStorage.writeBookmarkTable(false);
						}

						// If data definition statements commit the transaction, delete the DDL recovery bookmark.
						TsEnvironment environment = TsEnvironment.getEnvironment();
						// When DDL statements commit the transaction themselves, the DDL recovery
						// bookmark is deleted at this point.
						if (environment.supportsDdlScraping() && 
							environment.getCachedDatabaseMetadata().dataDefinitionCausesTransactionCommit())
							getBookmarkDM().deleteDdlRecoveryBookmark(subLevelHandler.getTargetDbSessionControlChannel(), getSubscriptionName());

		                // This deletion pairs with cleanupTruncateBookmark in the constructor:
		                // once a position is reported, no pending truncate needs to be redone.
		                if (TransformationServerProduct.isNetezza()) {
		                	// we have applied the transaction, no need for the recovery bookmark any longer.
			                getBookmarkDM().deleteTruncateRecoveryBookmark(getSubscriptionName(), subLevelHandler.getTargetDbSessionControlChannel());
		                }

		                success = true;
				    }
				    // log the error, stop and create a target replication exception to be handled by the main thread
				    catch (SQLException e){
					    // logEventAndStop requests an abort, and the rethrow hands the error to
					    // the caller; finally rolls back before the exception leaves.
					    Trace.traceAlways(e);
					    logEventAndStop(EventType.E_UPDATE_BOOKMARK_ON_REPORT_POSITION, TSUtils.getLocalizableExceptionMessage(e));
						throw TargetReplicationException.createTargetReplicationException(shouldStopMirroringOnError(), getExpectedErrorList(), 
								EventType.E_SQL_AR_EXEC_ERROR, null, getSubscriptionName(), e, DirectApplyException.createLocalizableErrorMessage(e));
				    }
				    catch (EnvironmentUserException e) {
					    // Unlike the SQL case, the error is logged and the stop requested, but
					    // nothing is rethrown; finally rolls back.
					    Trace.traceAlways(e);
					    logEventAndStop(EventType.E_UPDATE_BOOKMARK_ON_REPORT_POSITION, TSUtils.getLocalizableExceptionMessage(e));
				    }
				    finally {
				        try
						{
							// Commit happens only after every bookmark step succeeded; any earlier
							// failure rolls back. A failing commit or rollback is itself logged,
							// stops the target and throws.
							if (success)
								subLevelHandler.getTargetDbSessionControlChannel().commit();
							else
								subLevelHandler.getTargetDbSessionControlChannel().rollback();
							
						}
						catch (SQLException e)
						{
						    Trace.traceAlways(e);
						    logEventAndStop(EventType.E_UPDATE_BOOKMARK_ON_REPORT_POSITION, TSUtils.getLocalizableExceptionMessage(e));
							throw TargetReplicationException.createTargetReplicationException(shouldStopMirroringOnError(), getExpectedErrorList(), 
									EventType.E_SQL_AR_EXEC_ERROR, null, getSubscriptionName(), e, DirectApplyException.createLocalizableErrorMessage(e));
						}
				    }
				}
		}
	}

	public synchronized void handleShutdownMessage(ShutdownMessageParser message)
	{
		// Remember the shutdown message and stop the target through the
		// shutdownTargetRequest method below.
		receivedShutdown = message;
    	StopRequestReason stopRequestReason;
    	boolean hasShutdownInfo = replicationSession.isShutdownWithOptions();
		
		// we got a shutdown message so set this subscription to end
		if (!subEnding)
		{
			subEnding = true;
		}
		
		if (hasShutdownInfo)
		{
	    	// With shutdown options, reason byte 4 maps to OTHER_ENGINE_COMPLETE, 5 to
	    	// OTHER_ENGINE_RECOVERABLE_ERROR, 1 to OTHER_ENGINE_NON_RECOVERABLE_ERROR and 2 to
	    	// OTHER_ENGINE_USER. Any other byte is traced and treated as complete.
	    	byte shutdownReason = receivedShutdown.getShutdownReason();
	
	    	switch (shutdownReason)
	    	{
				case 4:			
					stopRequestReason = StopRequestReason.OTHER_ENGINE_COMPLETE;
					break;
				case 5:
					stopRequestReason = StopRequestReason.OTHER_ENGINE_RECOVERABLE_ERROR;
					break;
				case 1:
					stopRequestReason = StopRequestReason.OTHER_ENGINE_NON_RECOVERABLE_ERROR;
					break;
				case 2:
					stopRequestReason = StopRequestReason.OTHER_ENGINE_USER;
					break;
				default:
					Trace.traceAlways("Invalid shutdown reason "+shutdownReason);
					stopRequestReason = StopRequestReason.OTHER_ENGINE_COMPLETE;
					break;
	    	}
		}
    	else
			stopRequestReason = StopRequestReason.OTHER_ENGINE_COMPLETE;
    	
    	// Type 1 always aborts. Otherwise flag 1 requests a normal stop; any other flag requests
    	// an immediate stop when options were sent and an abort when they were not. For example,
    	// type 0, flag 0 with options and reason 5 gives IMMEDIATE with
    	// OTHER_ENGINE_RECOVERABLE_ERROR.
    	if (message.getShutdownType() == 1)
    	{
    		// We received an abort no matter what the severity flag says!
    		Trace.traceAlways("Received abort shutdown request number " + message.getRequestTag() + " with reason "+stopRequestReason.toString());
			if (srcName != null) // Only log if we actually have a name.
			{
				EventLogger.logTargetEvent(EventType.W_REPLICATION_ABORT_STOP, new Object[] {getSubscriptionName()}, null, srcName, getClass());
				EventLogger.logTargetEvent(EventType.I_REPLICATION_BEING_STOP,new Object[]{TransformationServerProduct.getProductName()}, null, srcName, this.getClass());
			}
			shutdownTargetRequest(StopRequestSeverity.ABORT, stopRequestReason);
    	}
    	else
    	{
			Trace.traceAlways("Received normal shutdown request number " + message.getRequestTag()+" with reason "+stopRequestReason.toString());
			if (message.getShutdownFlag() == 1)
				shutdownTargetRequest(StopRequestSeverity.NORMAL, stopRequestReason);
			else if (hasShutdownInfo)
			{
				EventLogger.logTargetEvent(EventType.W_REPLICATION_IMMEDIATE_STOP, new Object[] {getSubscriptionName()}, null, srcName, getClass());
				shutdownTargetRequest(StopRequestSeverity.IMMEDIATE, stopRequestReason);
			}
			else
			{
				EventLogger.logTargetEvent(EventType.W_REPLICATION_ABORT_STOP, new Object[] {getSubscriptionName()}, null, srcName, getClass());
				shutdownTargetRequest(StopRequestSeverity.ABORT, stopRequestReason);
			}
    	}
	}

	/* (non-Javadoc)
	 * @see com.galtetix.ts.enginemsg.ControlChannelMessageHandler#handleSignOffMessage(com.galtetix.ts.enginemsg.generated.SignOffMessageParser)
	 */
	public synchronized void handleSignOffMessage(SignOffMessageParser message)
	{
		// received a signoff
		// just set this flag
		// if a signoff is received, log that it's being shutdown
		if (srcName != null) // Only log if we actually have a name.
			EventLogger.logTargetEvent(EventType.I_REPLICATION_BEING_STOP,new Object[]{TransformationServerProduct.getProductName()}, null, srcName, this.getClass());

		// Only records the sign-off on the session; the session state it sets is what any stop
		// logic reads.
		replicationSession.setReceivedSignoff();
	}

	
	/**
	 * This method is responsible for processing the message that signals the start of the data channel.
	 * message StartDataChannelMessageParser
	 */
	public void handleStartDataChannelMessage(StartDataChannelMessageParser p_Message) throws CriticalTargetReplicationException
	{
		if (isTargetImmediateOrAbortShutdownRequested())		
			return;
		
		// Log that the data channel is starting
	    EventLogger.logTargetEvent(EventType.I_COMMS_DATA_T, new Object[] {getSrcName()}, null, srcName, getClass());
	    
	    // The advanced user exit's tuning overrides are applied before startDataChannelThread
	    // creates the pipeline controller, so the overrides are already in place when it runs.
	    grabAdvancedSubscriptionUserExitSettings();
			
		// Start the data channel thread
		startDataChannelThread();
		
		// enable the heartbeat so we will detect a cancelled (dropped) connection
		replicationSession.enableHeartBeat();
			
		// Send back Confirm Data Channel message to the source
		ConfirmDataChannelMessageBuilder confirmDataChannelMessage = new ConfirmDataChannelMessageBuilder(0);
		// send the message
		replicationSession.sendControlMessage(confirmDataChannelMessage);
	}

	
	/**
	 * Setter for describe handler, normal case
	 *
	 */
	public void setDescribeHandler() 
	{
		// Each call builds a new handler and points the dispatcher at it, which replaces any
		// earlier describe handler.
		describeHandler = new TargetDescribeHandler(this);
		replicationSession.getMessageDispatcher().setDescribeHandler(describeHandler);
	}

	
	/**
	 * Clears the describe handler on the message dispatcher
	 *
	 */
	public void unsetDescribeHandler()
	{
		// Clears only the dispatcher's reference. The describeHandler field keeps its value, and
		// reportDataChannelEnd still sees it.
		replicationSession.getMessageDispatcher().setDescribeHandler(null);
	}

	
	
	/**
	 * convenience method setting the mbcs auto mapping property
	 *
	 */
	public void enableMbcsAutomapping()
	{
	  // Sets the same state that handleStartDescribeMessage may set from the message;
	  // isMbcsAutomappingDescribe() reads it.
	  describeType = SubscriptionState.MBCS_AUTOMAPPING;
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.galtetix.ts.enginemsg.ControlChannelMessageHandler#handleStartDescribeMessage(com.galtetix.ts.enginemsg.generated.StartDescribeMessageParser)
	 */
	public void handleStartDescribeMessage(StartDescribeMessageParser message)
	{
		if (isTargetImmediateOrAbortShutdownRequested())		
			return;
		
		Status status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_DESCRIBE);
		if(PubSubStatusCollection.getInstance().isSubStatusChanged(srcName, status))
		    PubSubStatusCollection.getInstance().setSubStatus(srcName, status);
		
		// An MBCS state of -1 means manual MBCS. Any other value is narrowed to a byte and
		// converted by SubscriptionState.fromByteValue.
		long data = message.getMbcsState();	
		if (data == -1)
		  describeType = SubscriptionState.MANUAL_MBCS;
		else
		  describeType = SubscriptionState.fromByteValue((byte)data);
		
		// The handler is registered with the dispatcher before staticDescribeStarted runs, so
		// describe messages that follow are routed to it.
		describeHandler = new TargetDescribeHandler(this);		
		replicationSession.getMessageDispatcher().setDescribeHandler(describeHandler);
		
		boolean hasTemporalInfo = message.isReplHistAvailable();
	    if (hasTemporalInfo)
	    {
	    	byte replHist = message.getReplHist();
	    	TsSources.Temporaltype temporalType = TsSources.Temporaltype.NOT_SPECIFIED;
	    	// Repl-hist 0, 1 and 2 select NOT_SPECIFIED, SOURCE_HIST and TARGET_HISTORY. Any other
	    	// value keeps NOT_SPECIFIED, and the Sources row is still updated.
	    	switch(replHist)
	    	{
	    		case 0 : temporalType=TsSources.Temporaltype.NOT_SPECIFIED;
	    		break;
	    		case 1 : temporalType=TsSources.Temporaltype.SOURCE_HIST;
	    		break;
	    		case 2 : temporalType=TsSources.Temporaltype.TARGET_HISTORY;
	    		break;
	    		default : break;
	    	}
	    	
	    	aSourcesDM.update(metadataModelDataChannel, getSrcName(), temporalType);
	    }

	    describeHandler.staticDescribeStarted();
		EventLogger.logTargetEvent(EventType.I_DESCRIBE_START_T, new Object[] {srcName}, null, srcName, getClass());
	}

	/**
	 * handles the StartTableRefresh Message
	 * @param message
	 */
    public void handleStartTableRefreshMessage(StartTableRefreshMessageParser message) throws TargetReplicationException
    {
		if (isTargetImmediateOrAbortShutdownRequested())		
			return;
	
    	// The new refresh handler is registered with the dispatcher before it processes the start
    	// message, and handleEndTableRefreshMessage unregisters it.
    	refreshHandler = new TargetRefreshHandler(this);
    	replicationSession.getMessageDispatcher().setTargetRefreshHandler(refreshHandler);
		refreshHandler.processStartTableRefreshMessage(message);
    }

		
	/**
	 * Splits a qualified name at its last dot. "LIB.SUB.TAB" gives path "LIB.SUB" and table "TAB".
	 * ".TAB" and "TAB" both give path "". "A." gives table "". A null or empty name leaves path
	 * and table null.
	 */
	public static class QualifiedTableName 
	{
		String qualifiedName;
		String path;
		String table;
		
		QualifiedTableName()
		{
			setQualifiedTableName(null);
		}
		
		QualifiedTableName(String longName)
		{
			setQualifiedTableName(longName);
		}
		
		public void setQualifiedTableName(String longName)
		{
			qualifiedName = longName;
			path = null;
			table = null;
			if (longName != null && !longName.isEmpty())
			{
				int idx = longName.lastIndexOf('.');
				if (idx != -1)
				{
					if (idx == 0)
					{
						path = ""; // in V/NT - the file system root/drive
					}
					else
					{
						path = longName.substring(0, idx);
					}
					table = longName.substring(idx + 1);
				}
				else // use the default system path if any.
				{
					path = "";
					table = longName;
				}
			}
		}
		
		public String getQualifiedName()
		{
			return qualifiedName;
		}
		
		public String getPath()
		{
			return path;
		}

		public String getTableName()
		{
			return table;
		}
	}

	@Override
	public void handleReportJournalIDMessage(ReportJournalNoMessageParser message)
	{
		if (isTargetImmediateOrAbortShutdownRequested())
			return;

		// Journal numbers are narrowed to int and used as map keys; getJournalNameForBookmark
		// narrows the same way when looking them up.
		int journalNo = (int) message.getJournalNo();
		String journalID = message.getJournalId(getMessageEncodingScheme());
		if (journalID == null)
			throw new NecessityException("Report Journal Id message for journal number " + journalNo + " reported a null journal Id (i.e. journal name)");

		// Store
		mappingDynamicJournalID.put(journalNo, journalID);
		
		// Also store in raw bytes: this way no information is lost
		int journalIdRawLength = message.getJournalIdRawLength();
		// The raw id is copied at its reported length, so bytes that the string decoding might
		// change are kept as sent.
		byte journalRaw[] = new byte[journalIdRawLength];
		message.extractJournalIdRaw(journalRaw);
		mappingDynamicJournalIDFlat.put(journalNo, journalRaw);
		
		// If single journal source, remember the journal name from this Report Journal ID message
		if (mappingDynamicJournalID.size() == 1)
			singleSourceJournalName = journalID;
		else
			singleSourceJournal = false;
	}

		
	/**
	 * Send a confirmation message
	 * @param srcSysId  Source system id
	 * @param tablePath Table Path
	 * @param tableName Table name
	 * @param ack indicates success or failure of set target mapping success/failure
	 */
	public void sendConfirmCopyMappingMessage(String srcSysId, String tablePath, String tableName, byte ack)
	{
		// All three strings use the conversation encoding, and the reply goes out on the data
		// channel; ack 1 is traced as OK and anything else as NOT_OK.
		ConfirmCopyMappingMessageBuilder confirmCopyMappingMessageBuilder = new ConfirmCopyMappingMessageBuilder(0);
		confirmCopyMappingMessageBuilder.putSourceSystemId(srcSysId,replicationSession.getConversationEncodingScheme());
		confirmCopyMappingMessageBuilder.putTablePath(tablePath,replicationSession.getConversationEncodingScheme());
		confirmCopyMappingMessageBuilder.putTableName(tableName,replicationSession.getConversationEncodingScheme());
		confirmCopyMappingMessageBuilder.putAcknowledgement(ack);

		replicationSession.sendDataMessage(confirmCopyMappingMessageBuilder);
		Trace.traceAlways("Confirm Copy Mapping message sent for src["+srcSysId+"], path["+tablePath+"], table["+tableName+"], ACK["+((ack==1)?"OK":"NOT_OK")+"]");
	}

    		
	/**
	 * Send a confirmation message
	 * @param tablePath Table Path
	 * @param tableName Table name
	 * @param ack indicates success or failure of dropping of mapping
	 */
	public void sendConfirmDropMappingMessage(String tablePath, String tableName, byte ack)
	{	
		// Sent on the data channel like the copy-mapping confirmation; only path, name and ack are
		// carried.
		ConfirmDropMappingMessageBuilder confirmDropMappingMessageBuilder = new ConfirmDropMappingMessageBuilder(0);
		confirmDropMappingMessageBuilder.putTablePath(tablePath,replicationSession.getConversationEncodingScheme());
		confirmDropMappingMessageBuilder.putTableName(tableName,replicationSession.getConversationEncodingScheme());
		confirmDropMappingMessageBuilder.putAcknowledgement(ack);

		replicationSession.sendDataMessage(confirmDropMappingMessageBuilder);
		Trace.traceAlways("Confirm Drop Mapping message sent for path["+tablePath+"], table["+tableName+"], ACK["+((ack==1)?"OK":"NOT_OK")+"]");
	}

	
	/**
	 * Send Table Load Target Ready message to source to indicate that the target is ready to receive rows.
	 * 
	 * @param tableId      Table Id
	 */
	public void sendTableLoadTargetReadyMessage(int tableId)
	{
		// The message goes out on the control channel. The mapping lookup after it only feeds the
		// trace, yet it still throws NecessityException for an unknown id after the send.
		TableLoadTargetReadyMessageBuilder tableLoadTargetReadyMessageBuilder = new TableLoadTargetReadyMessageBuilder(0);
		tableLoadTargetReadyMessageBuilder.putTableIdentifier(tableId);

		replicationSession.sendControlMessage(tableLoadTargetReadyMessageBuilder);
		
		TargetMappingContext mappingContext = getMappingContext(tableId);
		String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
		Trace.traceAlways("Table Load Target Ready message sent for source table "+sourceTableName+" with dynamic table id "+tableId);
	}

	/**
	 * Send Table Load Ending message to source to indicate that the target is go to Load Complete state.
	 * 
	 * @param tableId      Table Id
	 */
	public void sendTableLoadEndingMessage(int tableId)
	{
		// Follows the same pattern as sendTableLoadTargetReadyMessage: the control message is sent
		// first, and the context lookup is used only for the trace line.
		TableLoadEndingMessageBuilder tableLoadEndingMessageBuilder = new TableLoadEndingMessageBuilder(0);
		tableLoadEndingMessageBuilder.putTableIdentifier(tableId);

		replicationSession.sendControlMessage(tableLoadEndingMessageBuilder);
		
		TargetMappingContext mappingContext = getMappingContext(tableId);
		String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
		Trace.traceAlways("Table Load Ending message sent for source table "+sourceTableName+" with dynamic table id "+tableId);
	}

	/**
	 * Send Table Load Complete message to Source to indicate that the target has got all the rows
	 * and it is done with table load.
	 * 
	 * @param tableId      Table Id
	 */
	public void sendTableLoadCompleteMessage(int tableId)
	{
		// Follows the same pattern as the other table-load messages: send first, then look up the
		// context for the trace.
		TableLoadCompleteMessageBuilder tableLoadCompleteMessageBuilder = new TableLoadCompleteMessageBuilder(0);
		tableLoadCompleteMessageBuilder.putTableIdentifier(tableId);

		replicationSession.sendControlMessage(tableLoadCompleteMessageBuilder);
		
		TargetMappingContext mappingContext = getMappingContext(tableId);
		String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
		Trace.traceAlways("Table Load Complete message sent for source table "+sourceTableName+" with dynamic table id "+tableId);
	}

	/**
	 * Send Change Table State message to source to change the table state for a particular table
	 * identified by tableId.
	 * 
	 * @param tableId         Table Id
	 * @param newTableState   the target state to change to
	 */
	public void sendChangeTableStateMessage(int tableId, TargetMappingContext.TargetTableState newTableState)
	{
		// The state is encoded through targetTableStateToByte, so LOADING is sent as 2 and ACTIVE
		// as 1.
		ChangeTableStateMessageBuilder ChangeTableStateMessageBuilder1 = new ChangeTableStateMessageBuilder(0);
		ChangeTableStateMessageBuilder1.putTableIdentifier(tableId);
		ChangeTableStateMessageBuilder1.putTableState(TargetPublisherProxy.targetTableStateToByte(newTableState));

		replicationSession.sendControlMessage(ChangeTableStateMessageBuilder1);
		
		TargetMappingContext mappingContext = getMappingContext(tableId);
		String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
		Trace.traceAlways("Change Table State message sent for source table "+sourceTableName+" with dynamic table id "+tableId+" and new state "+newTableState);
	}

	/**
	 * Send a confirmation message
	 * @param tableId      Table Id
	 * @param ack          indicates success or failure
	 */
	public void sendConfirmChangeTableStateMessage(int tableId, byte ack)
	{
		// Sent on the control channel; the context lookup afterwards only names the source table
		// in the trace.
		ConfirmChangeTableStateMessageBuilder confirmChangeTableStateMessageBuilder = new ConfirmChangeTableStateMessageBuilder(0);
		confirmChangeTableStateMessageBuilder.putTableIdentifier(tableId);
		confirmChangeTableStateMessageBuilder.putAcknowledgement(ack);

		replicationSession.sendControlMessage(confirmChangeTableStateMessageBuilder);
		
		TargetMappingContext mappingContext = getMappingContext(tableId);
		String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
		Trace.traceAlways("Confirm Change Table State message sent for source table "+sourceTableName+" with dynamic table id "+tableId+" and ack = "+((ack==1)?"OK":"NOT_OK"));
	}

	/**
	 * Send Request Change Table state messages to source to change the table state for a set of tables.
	 * The source will reply with one single message once all tables are changed according to the requested state.
	 * 
	 * @param reqId          Request ID
	 * @param srcTablePath   Source table path
	 * @param srcTableName   Source table name
	 * @param reqState       Requested table state
	 * @param lastOne        Indicate whether it is the last message for the current request group
	 */
	public void sendRequestChangeTableStateMessage(int reqId, String srcTablePath, String srcTableName, byte reqState, boolean lastOne)
	{
		// Every message of a group carries the same request id. Only the last one has the
		// end-of-fragment flag set to 1, and the source answers once per group.
		RequestChangeTableStateMessageBuilder message = new RequestChangeTableStateMessageBuilder(0);
		message.putRequestId(reqId);
		message.putTablePath(srcTablePath, replicationSession.getConversationEncodingScheme());
		message.putTableName(srcTableName, replicationSession.getConversationEncodingScheme());
		message.putTableState(reqState);
		message.putEndOfFragmentFlag(lastOne ? (byte) 1 : (byte) 0);

		replicationSession.sendControlMessage(message);
		String qualifiedSrcTableName = srcTablePath + '.' + srcTableName;
		Trace.traceAlways("Request Change Table State message sent for source table " + qualifiedSrcTableName + " with request group id = " + reqId + " and requested state = " + reqState + " and last message of request group flag = " + lastOne);
	}

	@Override
	public void handleChangeTableStateMessage(ChangeTableStateMessageParser message)
	{
		// Not allowed as per the Communication protocol:
		throw new AssertionError("A target should only receive this message on the data channel!");
	}

	@Override
	public void handleRequestChangeTableStateMessage(RequestChangeTableStateMessageParser message)
	{
		// Not allowed as per the Communication protocol:
		throw new AssertionError("A target should not receive this message!");
	}

	@Override
	public void handleConfirmChangeTableStateMessage(ConfirmChangeTableStateMessageParser message)
	{
		// Table Id
		int tableId = (int) message.getTableIdentifier();
        byte ack = message.getAcknowledgement();
        TargetMappingContext mappingContext = getMappingContext(tableId);
		String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
		Trace.traceAlways("Confirm Change table state message received for source table "+sourceTableName+" with dynamic table id "+tableId);
        receiveConfirmChangeTableState(tableId, ack==1);
	}

	private LinkedBlockingQueue<CommandStatus> getRequestCTSConfirmation(int reqId)
	{
		// All access to reqCTSConfirmations goes through these synchronized helpers, because the
		// sending command thread and the message thread both use the map.
		synchronized (reqCTSConfirmations)
		{
			return reqCTSConfirmations.get(reqId);
		}
	}

	private LinkedBlockingQueue<CommandStatus> putRequestCTSConfirmation(int reqId, LinkedBlockingQueue<CommandStatus> value)
	{
		synchronized (reqCTSConfirmations)
		{
			return reqCTSConfirmations.put(reqId, value);
		}
	}

	private LinkedBlockingQueue<CommandStatus> removeRequestCTSConfirmation(int reqId)
	{
		synchronized (reqCTSConfirmations)
		{
			return reqCTSConfirmations.remove(reqId);
		}
	}

	/**
	 * Turns the confirmation into a CommandStatus and hands it to the waiting
	 * requestChangeTableState call through that request's queue. If the waiter already timed out
	 * and removed its queue, the confirmation is only traced.
	 */
	@Override
	public void handleConfirmRequestChangeTableStateMessage(ConfirmRequestChangeTableStateMessageParser message)
	{
		int reqId = (int)message.getRequestId();
		
		byte ack = message.getAcknowledgement();
		boolean success = (ack == 1);
		String failedSrcTableName = null;
		if (success)
		{
			// It can be inferred that change table state succeeded for all tables in request group (reqId)
			Trace.traceAlways("Confirm Request Change Table State message was received for request group id " + reqId + " and the request succeeded in changing the table state for all tables.");
		}
		else if (message.isTablePathAvailable() && message.isTableNameAvailable())
		{	// The confirmation names the first table whose state change failed
			// The failing table is named only when both path and name are present; otherwise
			// failedSrcTableName stays null in the CommandStatus.
			failedSrcTableName = message.getTablePath( replicationSession.getConversationEncodingScheme() ) + '.'  
								 + message.getTableName( replicationSession.getConversationEncodingScheme() );
			Trace.traceAlways("Confirm Request Change Table State message was received for request group id " + reqId + " but the request failed to change the table state for all tables."
																								  + " Source table name of the first table for which the table state change failed: "
					                                                                                  + failedSrcTableName );
		}
		else
		{
			Trace.traceAlways("Confirm Request Change Table State message was received for request group id " + reqId + " but the request failed to change the table state for all tables.");
		}

		LinkedBlockingQueue<CommandStatus> respQ = getRequestCTSConfirmation(reqId);
		if (respQ != null)
		{
			CommandStatus cs = new CommandStatus(success, failedSrcTableName);
			respQ.add(cs);
		}
		else
		{
			Trace.traceAlways("Confirm Request Change Table State message was received for unknown request group id " + reqId + 
					". Possible reason is change table state command timed out before receiving confirmation message from the source.");
		}
	}

	
    /**
	 * Send Request_Change_Table_State_Message to source.
	 * 
	 * @param oneSrcTableName single source table name passed as command argument
	 * @param fileName        file from which table names are read
	 * @param requestedState  target state to which table states are to be changed
	 * @param timeout         time to wait for confirmation, in msecs
	 * @return                return code of the request change table state
	 */
	public int requestChangeTableState(String oneSrcTableName, String fileName, byte requestedState, long timeout) throws InterruptedException, IOException
	{
        // Reads table names from the optional argument and the optional file, sends them as one
        // request group, then blocks for the confirmation. rc starts at 7 and stays 7 if no
        // confirmation comes, becomes 0 or 1 from the confirmation, 0 when nothing was sent, and 3
        // when 7 meets a requested shutdown.
        int reqId = getNextRequestChangeTableStateId();
        boolean lastOne = false;
        
		QualifiedTableName qualifiedSrcTableName = new QualifiedTableName();
		String lastTableToSend = null;
		int nMsgsSent = 0;
		int rc = 7;

		if (oneSrcTableName != null && !oneSrcTableName.isEmpty())
		{
			lastTableToSend = oneSrcTableName;
		}
		
		if (fileName != null)
		{
			try
			{
				String line;
				BufferedReader inputFileReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), Charsets.UTF8));
				// The previous table is sent when the next one is found, so the last one can be flagged as such
				while ((line = inputFileReader.readLine()) != null && !isTargetImmediateOrAbortShutdownRequested())
				{
					line = line.trim();
					if (!line.isEmpty() && line.charAt(0) != '#')
					{
						if (lastTableToSend != null)
						{
							qualifiedSrcTableName.setQualifiedTableName(lastTableToSend);
							sendRequestChangeTableStateMessage(reqId, qualifiedSrcTableName.getPath(), qualifiedSrcTableName.getTableName(), requestedState, lastOne);
							nMsgsSent++;
						}
						lastTableToSend = line;
					}
				}
				inputFileReader.close();
			} catch (FileNotFoundException e) {
	        	Trace.traceAlways("RequestChangeTableState: file not found["+fileName+"]");
	        	throw e;
	        } catch (IOException e) {
	            Trace.traceAlways("RequestChangeTableState: IOException on close["+fileName+"]");
	        	throw e;
	        }
		}

		if (lastTableToSend != null && !isTargetImmediateOrAbortShutdownRequested())
		{
			// The response queue is registered before the final message is sent, so a fast
			// confirmation always finds it.
			LinkedBlockingQueue<CommandStatus> respQ = new LinkedBlockingQueue<CommandStatus>();
			putRequestCTSConfirmation(reqId, respQ);
			lastOne = true;
			qualifiedSrcTableName.setQualifiedTableName(lastTableToSend);
			sendRequestChangeTableStateMessage(reqId, qualifiedSrcTableName.getPath(), qualifiedSrcTableName.getTableName(), requestedState, lastOne);
			nMsgsSent++;

			rc = waitForReqCTSConfirmation(reqId, timeout);
		}
		
		// With no tables at all and no stop requested, the command reports 0.
		if (nMsgsSent == 0 && !isTargetImmediateOrAbortShutdownRequested())
			rc = 0;
		
		if (rc == 7 && isTargetImmediateOrAbortShutdownRequested())
			rc = 3;
		
		Trace.traceAlways("RequestChangeTableState: Finished processing for " + nMsgsSent + " tables in request group id " + reqId + ", return code = " + rc);
		return rc;
	}

    /** 
     * After requestChangeTableState() send the last message to source, wait for confirmation 
     * from source before returning to the command line.
     * @param  reqId   requestChangeTableState command request id
     * @param  timeout indicates how long to wait for confirmation
     * @return return code of request_change_table_state
     */
	private int waitForReqCTSConfirmation(int reqId, long timeout) throws InterruptedException
	{
		// Polls in slices of waitTimeBeforeCheckStoppingState so a pending immediate or abort stop
		// is noticed. For example, a 5000 ms timeout with a 1000 ms slice polls up to five times,
		// and a 300 ms timeout polls once for 300 ms.
		int rc = 7;
		CommandStatus cs = null;
		long timeToWait;
		LinkedBlockingQueue<CommandStatus> respQ = getRequestCTSConfirmation(reqId);
		while (timeout > 0 && cs == null && !isTargetImmediateOrAbortShutdownRequested())
		{
			try
			{
				if (timeout > waitTimeBeforeCheckStoppingState)
				{
					timeToWait = waitTimeBeforeCheckStoppingState;
				}
				else
				{
					timeToWait = timeout;
				}
				cs = respQ.poll(timeToWait, TimeUnit.MILLISECONDS);
				if (cs != null)
				{
					if (cs.success)
						rc = 0;
					else
						rc = 1;
				}
				// A full slice is subtracted after each poll. An interrupted poll skips this line,
				// so interruptions do not use up the timeout.
				timeout -= waitTimeBeforeCheckStoppingState;
			}
			catch (InterruptedException e)
			{
				// Ignore and loop again
			}
		}

		if (rc == 7 && isTargetImmediateOrAbortShutdownRequested())
			rc = 3;

		// The queue is removed whatever the outcome, so a confirmation arriving later is traced as
		// unknown by handleConfirmRequestChangeTableStateMessage.
		removeRequestCTSConfirmation(reqId);
		
		return rc;
	}

	/**
	 * @return request id for next request change table state
	 */
    private int getNextRequestChangeTableStateId()
	{
		synchronized(reqCTSConfirmations)
		{
			// The counter is static and pre-incremented, so the first id handed out is 2 and ids
			// are unique across all proxies in the JVM.
			requestChangeTableState_ReqId++;
		}
		return requestChangeTableState_ReqId;
	}

	public Map<Integer, byte[]> getMappingDynamicJournalIDFlat()
	{
		// Returns a read-only view over the live map, so later Report Journal ID messages show
		// through it.
		return Collections.unmodifiableMap(mappingDynamicJournalIDFlat);
	}

	public boolean isSingleJournalSource()
	{
		return singleSourceJournal;
	}

    public String getJournalNameForBookmark(EngineMessageParser message)
	{
		// The single-journal name wins whenever it is known. Then comes the journal number, looked
		// up in the map filled by handleReportJournalIDMessage, then a journal id carried in the
		// message itself, and finally "". A lookup or id that yields null throws
		// NecessityException.
		if (singleSourceJournal && singleSourceJournalName != null)
		{	// Journal partitioning might still be enabled but the source uses a single journal => use it:
			return singleSourceJournalName;
		}

		if (message instanceof MessageWithJournalNoParser && ((MessageWithJournalNoParser)message).isJournalNoAvailable())
		{	// Using Journal partitioning:
			long journalNum = ((MessageWithJournalNoParser)message).getJournalNo();
			// The journal number is narrowed to an int for the lookup, matching the keys stored by
			// handleReportJournalIDMessage.
			String journalName = getJournalNameFromJournalNum( (int)journalNum );
			if (journalName == null)
				throw new NecessityException("Journal name is null for journal number " + journalNum + " from message " + message.toXml());

			return journalName;
		}
		
		if (message instanceof MessageWithJournalIdParser && ((MessageWithJournalIdParser)message).isJournalIdAvailable())
		{	// Journal IDs are provided in data messages.
			String journalName = ((MessageWithJournalIdParser)message).getJournalId(getMessageEncodingScheme());
			if (journalName == null)
				throw new NecessityException("Journal Id (i.e. journal name) is null in message " + message.toXml());

			return journalName;
		}
		
		return "";
	}

	
	/**
	 * Get the product Id of the source being replicated from.
	 * 
	 * @return product id of the source
	 */
	public int getSourceProductId()
	{
		// Reads the product id capability from the session on each call.
		return getReplicationSession().getReplicationProperties().getIntCapability(EngineCapability.TYPE_PRODUCT_ID);
	}

	public String getJournalName(EngineMessageParser message) {
		// Refresh records always give "". Multi-journal sources resolve the name through
		// getJournalNameForBookmark, and all other sources use the default value of the journal
		// control field.
		EngineMessageId messageId = message.getMessageId();
		// refresh records are not associated to a journal...
		if ((messageId == EngineMessageId.GROUP_REFRESH_RECORD_ID)
				|| (messageId == EngineMessageId.REFRESH_RECORD_ID)) {
			return "";
		}
		if (isMultiJournalSource()) {
			return getJournalNameForBookmark(message);
		} else {
			return (String) JournalControlFieldRegistry.JRN_CONTROL_JOURNAL
					.getDefaultValue();
		}
	}

	/**
	 * Are we supporting multiple replication journals
	 *
	 * @return true / false. Are multiple journals supported?
	 *
	 */
	public boolean isMultiJournalSource() {
		// Only DBTYPE_AS400 sources, and DBTYPE_MSSQL sources whose system type is not "JAVA",
		// count as multi-journal.
		return (getSrcDBType() == DbInfo.DBTYPE_AS400 ||
				(getSrcDBType() == DbInfo.DBTYPE_MSSQL && !getSrcSysType().equals(
						"JAVA")));
	}

	/**
	 * Getter method for source system name
	 *
	 * @return String
	 */
	public String getSourceSystemName() {
		return srcSysName;
	}

	/**
	 * Returns true only when history fields were sent, the subscription is SOURCE_HIST and the
	 * base context's target is a BASE_TABLE. On the first such call it loads the history context
	 * and links the two contexts both ways. It also applies the flags, starts its user exit and
	 * marks the history target as having no unique constraint. An already cached history context
	 * is left as it is.
	 */
	private boolean handleHistoryTableContext(
			TargetMappingContext baseTableTargetMappingContext,
			boolean historyTableFieldsPresent, int tableId, int historyTableId, int flags)
			throws CriticalTargetReplicationException,
			CdcConfigurationException {
		boolean replSourceHistoryForThisTable = false;
		if (historyTableFieldsPresent
				&& (m_SubInfo.getTemporalType() == TsSources.Temporaltype.SOURCE_HIST)) {
			if (baseTableTargetMappingContext.getTargetTable()
					.getTemporalTableType() == TsTables.Temporaltabletype.BASE_TABLE) {
				replSourceHistoryForThisTable = true;
				TargetMappingContext historyTableTargetMappingContext = getMappingContextIfExists(historyTableId);
				if (historyTableTargetMappingContext == null) {
					historyTableTargetMappingContext = loadHistoryTableTargetMappingContext(
							tableId, historyTableId);
					historyTableTargetMappingContext.getSourceTable().setFlags(flags);
					historyTableTargetMappingContext.initUserExit();
					baseTableTargetMappingContext
							.setAssociatedTemporalTableMappingContext(historyTableTargetMappingContext);
					historyTableTargetMappingContext
							.setAssociatedTemporalTableMappingContext(baseTableTargetMappingContext);
					historyTableTargetMappingContext.setTargetTableHasUniqueConstraint(false);
				}
			}
		}
		return replSourceHistoryForThisTable;
	}

	/**
	 * Handles the Report Table Id message: records the dynamic table id with the
	 * table path and name, loads the mapping context (and the history table
	 * mapping context for source history temporal subscriptions) and confirms
	 * the table id.
	 */
	@Override
	public void handleReportTableIdMessage(ReportTableIdMessageParser message)
			throws CriticalTargetReplicationException {
		if (isTargetImmediateOrAbortShutdownRequested()) {
			return;
		}

		// Records the dynamic id with its normalized path and name, loads or reuses the mapping
		// context under LOCK, and resets its state to ACTIVE. The id is then confirmed through
		// sendConfirmTableId outside the lock.
		int tableID = (int) message.getTableIdentifier();
		// remember the dynamic table id and path/name
		String srcTableName = message.getTableName(getMessageEncodingScheme());
		String srcTablePath = message.getTablePath(getMessageEncodingScheme());
		Trace.traceAlways("Report Table Id message received for source table "+ srcTablePath + '.' + srcTableName+ " with dynamic table id "+ tableID);

		int flags;
		boolean flagsPresent = message.isTableFlagsAvailable();
		if (flagsPresent) {
			flags = (int) message.getTableFlags();
		} else {
			// Without a flags field the table gets flags 1. With flags 1, bit 2 is clear in
			// buildRequiredColumnsMessage.
			flags = 1;
		}

		String historyTableName = null;
		String historyTablePath = null;
		int historyTableId = 0;
		boolean historyTableFieldsPresent = message.isHistoryTableIdentifierAvailable();
		if (historyTableFieldsPresent
				&& getSubscriptionInfo().getTemporalType() == TsSources.Temporaltype.SOURCE_HIST) {
			historyTableId = (int) message.getHistoryTableIdentifier();
			// A history table id of -1 means there is no history table, so the history fields are
			// then treated as absent.
			if (historyTableId == -1) {
				historyTableFieldsPresent = false;
			} else {
				historyTableName = message.getHistoryTableName(getMessageEncodingScheme());
				historyTablePath = message.getHistoryTablePath(getMessageEncodingScheme());
				historyTablePath = getTablePath(historyTablePath);
				// The history entry is stored before the base entry so that
				// loadHistoryTableTargetMappingContext can resolve both ids.
				mappingDynamicTableIDMetadataTableID.put(historyTableId, new String[] { historyTablePath, historyTableName });
			}
		}

		srcTablePath = getTablePath(srcTablePath);
		Integer key = tableID;
        mappingDynamicTableIDMetadataTableID.put(key, new String[] { srcTablePath, srcTableName });
		// Invalidates the one-entry cache when this id is reported again, so the lookup below
		// cannot return a stale context.
		if (lastTableID == tableID) {
            lastTableID = -1;
        }

		boolean replSourceHistoryForThisTable = false;
		boolean loadAlreadyInProgress = false;
		TargetMappingContext aTargetMappingContext;
		try {
			// loading of mapping contexts is synchronized
			synchronized (LOCK) {
			aTargetMappingContext = getMappingContextIfExists(tableID);
			if (aTargetMappingContext == null) {
				aTargetMappingContext = loadTargetMappingContext(tableID);
				replSourceHistoryForThisTable = handleHistoryTableContext(aTargetMappingContext, historyTableFieldsPresent, tableID, historyTableId, flags);
			} else {
				// covers case where the mapping context is already loaded when the
				// ReportTableId message for a base table is arriving
				if (historyTableFieldsPresent && m_SubInfo.getTemporalType() == TsSources.Temporaltype.SOURCE_HIST
					&& aTargetMappingContext.getTargetTable().getTemporalTableType() == TsTables.Temporaltabletype.BASE_TABLE) {
					// Check for temporal subscription and load history table mapping context in case it was not yet loaded
					replSourceHistoryForThisTable = true;
					handleHistoryTableContext(aTargetMappingContext, historyTableFieldsPresent, tableID, historyTableId, flags);
				}
			}
				// Report id, ACTIVE state, flags and user exit start are applied to both freshly
				// loaded and reused contexts.
				aTargetMappingContext.setReportTableId(tableID);
				aTargetMappingContext.setTableState(TargetMappingContext.TargetTableState.ACTIVE);
				aTargetMappingContext.getSourceTable().setFlags(flags);
				aTargetMappingContext.initUserExit();
			}
		} catch (CdcConfigurationException e) {
			throw new CriticalTargetReplicationException(
					EventType.E_EXCEPTION, (Object[]) null, getSrcName(), e,
					e.getLocalizableMessage());
		}

		sendConfirmTableId(tableID, true, aTargetMappingContext,
				replSourceHistoryForThisTable);
	}

	/**
	 * @param tablePath
	 * @return String
	 */
	public String getTablePath(String tablePath) {
		// Normalizes the path through TablePath. Callers pass paths through it before building the
		// keys of the two table maps.
		TablePath path = new TablePath(tablePath);
		return path.getTablePath();
	}

	private void sendConfirmTableId(int tableID, boolean confirm,
			TargetMappingContext aTargetMappingContext,
			boolean replSourceHistoryForThisTable)
			throws CriticalTargetReplicationException {
		// The reply goes out on the data channel. Before it is built, the upgrade suggestion is
		// logged, DataStage direct connect is refused, and an MBCS automapping mismatch is
		// checked.
		ConfirmTableIdMessageBuilder confirmTableIdMessage = new ConfirmTableIdMessageBuilder(0);
		byte auditFlag = 0;

		suggestUpgradeForTargetOptimization();

		checkDatastageDirectConnectCanNotRun();

		TsAssignment tsAssignment =  metadataModelDataChannel.getTsAssignmentModel().queryBySrcTableIdTgtTableId(aTargetMappingContext.getSrcTableID(),aTargetMappingContext.getTgtTableID());
		// The audit flag is 1 only when the table's assignment type is AUDIT.
		if(tsAssignment.getAssigntype() == TsAssignment.Assigntype.AUDIT){
		auditFlag = 1;
		}

		// A table set up for MBCS automapping cannot run on a session without automapping, so the
		// confirmation is replaced by a critical error naming the table, the subscription and the
		// product.
		if (!getReplicationSession().getReplicationProperties()
				.isMbcsAutomappingEnabled()
				&& aTargetMappingContext.isMbcsAutomappingEnabled()) {
			throw new CriticalTargetReplicationException(
					EventType.E_EXCEPTION, (Object[]) null, getSrcName(),
					new LocalizableString(
							ResourceKey.ModeratorBase_EngineDowngraded,
							new String[] { aTargetMappingContext.getTargetTableFullName()
									.getFullTableName(),
							aTargetMappingContext.getSubName(),
							TransformationServerProduct.getProductName() }));
		}


		if (replSourceHistoryForThisTable) {

			confirmTableIdMessage.putReplHist((byte) 1);
		} else {
			confirmTableIdMessage.putReplHist((byte) 0);
		}
		confirmTableIdMessage.putAuditFlag(auditFlag);
		confirmTableIdMessage.putAcknowledgement((byte) (confirm ? 1 : 0));
		confirmTableIdMessage.putTableIdentifier(tableID);
		// The JCF-required field is added only at JCF sending optimization level 4.
		if (jcfSendingOptimization == 4) {
			int jcfRequired = aTargetMappingContext.getJcfRequiredForJcfOptimizationLevel4();
			confirmTableIdMessage.putJcfRequired(jcfRequired);
		}

		replicationSession.sendDataMessage(confirmTableIdMessage);
	}

	private void checkDatastageDirectConnectCanNotRun()
			throws CriticalTargetReplicationException {
		// Report Table Id processing is refused outright while isDsDirectConnect is set.
		if (isDsDirectConnect) {
			throw new CriticalTargetReplicationException(
					EventType.E_EXCEPTION, (Object[]) null, getSrcName(),
					new LocalizableString(
							ResourceKey.TargetPublisherProxy_DatastageDirectConnectCanNotRun,
							new String[] { TransformationServerProduct.getProductName() }));
		}
	}

	/**
	 * Reloads the target mapping context of the passed table and refreshes
	 * its entry in the dynamic table id mapping.
	 *
	 * @param dbTableName
	 */
	public void reloadTargetMappingContext(DbTableName dbTableName) throws CriticalTargetReplicationException {
		// The table must already have a dynamic id, or an AssertionError is raised. Reloading
		// keeps the old table state, because loadTargetMappingContext copies it from the context
		// it replaces.
		int dynamicTableId = getCachedDynamicTableId(dbTableName.getSchemaName(), dbTableName.getTableName());
		if (dynamicTableId == -1) {
			throw new AssertionError("Invalid dynamic table id :" + dynamicTableId + " for table:" + dbTableName);
		}
		synchronized (LOCK) {
			loadTargetMappingContext(dynamicTableId);
			String longPath = getTablePath(dbTableName.getSchemaName());
			mappingDynamicTableIDMetadataTableID.put(dynamicTableId, new String[] { longPath, dbTableName.getTableName() });
		}
	}

	/**
	 * Load the target mapping context for passed table id by asking metadata.
	 *
	 * @param passedTableId
	 * @return loaded TargetMappingContext
	 * @exception CriticalTargetReplicationException
	 */
	private TargetMappingContext loadTargetMappingContext(int passedTableId) throws CriticalTargetReplicationException {

		// Get the metadata for passed tableID
		String[] srcTablePathName = getTablePathForV5TableId(passedTableId);
		// Is not synchronized itself; both callers hold LOCK while it creates the context and
		// updates the cache and the one-entry fields.
		assert srcTablePathName != null;
		String srcTablePath = srcTablePathName[0];
		String srcTableName = srcTablePathName[1];
		// Keep record of source table object.
		String key = srcTablePath + '.' + srcTableName;

		lastTargetMappingContext = createMappingContext(srcTablePath, srcTableName);
		lastTableID = passedTableId;

		// Check if metadata is initialized
		if (!lastTargetMappingContext.isInitialized()) {
			throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[]) null, getSrcName(),
					new LocalizableString(ResourceKey.AssignmentDM_NoRecordsFound));
		}
		lastTargetMappingContext.setReportTableId(passedTableId);

		// A single context without version information disables target optimization for the whole
		// subscription.
		if (!lastTargetMappingContext.isTargetProductVersionAtLastDescribeKnown()) {
			isTargetOptimizationEnabled = false;
		}

		// put returns the displaced context, whose table state is carried over; for example, a
		// context that was LOADING stays LOADING after a reload.
		TargetMappingContext previousMappingContext = allMappingContexts.put(key, lastTargetMappingContext);
		if (previousMappingContext != null) {
			lastTargetMappingContext.setTableState(previousMappingContext.getTableState());
		}
		return lastTargetMappingContext;
	}

	private TargetMappingContext loadHistoryTableTargetMappingContext(int baseTableId, int historyTableId) throws CriticalTargetReplicationException {
		// Get the metadata for passed tableID
		String[] baseTablePathName = getTablePathForV5TableId(baseTableId);
		// Both ids must already be in mappingDynamicTableIDMetadataTableID, as
		// handleReportTableIdMessage arranges before calling here.
		assert baseTablePathName != null;
		String baseTablePath = baseTablePathName[0];
		String baseTableName = baseTablePathName[1];
		// Keep record of source table object.
		String baseTableKey = baseTablePath + '.' + baseTableName;

		String[] historyTablePathName = getTablePathForV5TableId(historyTableId);
		assert historyTablePathName != null;
		String historyTablePath = historyTablePathName[0];
		String historyTableName = historyTablePathName[1];
		String historyTableKey = historyTablePath + '.' + historyTableName;

		TargetMappingContext historyTargetMappingContext = null;

		// whole loading must be synchronized
		synchronized (LOCK) {
			// The history context is typed HISTORY_TABLE but loaded with the base table's path and
			// name.
			historyTargetMappingContext = new Db2TargetMappingContext(
					getSubLevelTargetDbSessionDataChannel(), this, Db2TargetMappingContext.ContextType.HISTORY_TABLE);
			try {
				// history table gets loaded with the base table name
				historyTargetMappingContext.loadMappingContext(baseTablePath, baseTableName);
			} catch (CdcConfigurationException e) {
				throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[]) null, getSrcName(), e, e.getLocalizableMessage());
			}
			historyTargetMappingContext.setReportTableId(historyTableId);
			// synchronize access to mappingContexts
			TargetMappingContext baseTableContext = allMappingContexts.get(baseTableKey);
			Table targetBaseTable = baseTableContext.getTargetTable();
			Table targetHistoryTable = historyTargetMappingContext.getTargetTable();
			TsUdbEnvironment.initHistoryTableStructure(targetBaseTable, targetHistoryTable);

			if (!historyTargetMappingContext.isTargetProductVersionAtLastDescribeKnown()) {
				isTargetOptimizationEnabled = false;
			}
			allMappingContexts.put(historyTableKey, historyTargetMappingContext);
		}
		return historyTargetMappingContext;
	}

	/**
	 * returns tablePath for passed tableID
	 *
	 * @param v5TableId
	 * @return String[] first entry path,second entry name
	 */
	public String[] getTablePathForV5TableId(int v5TableId) {
		return mappingDynamicTableIDMetadataTableID.get(v5TableId);
	}

	/**
	 * Handle StartReplicateMessage: logs the start event, updates the
	 * subscription status and starts the mirror handler.
	 */
	@Override
	public void handleStartReplicateMessage(StartReplicateMessageParser message)
			throws CriticalTargetReplicationException {

		if (isTargetImmediateOrAbortShutdownRequested()) {
			return;
		}

		// Replication type 1 is refresh and 2 is mirror, and any other value is treated as net
		// change for events.
		m_replType = message.getReplicationType();

		try {
			@SuppressWarnings("rawtypes")
			EventType event;
			if (m_replType == 1) {
				event = EventType.I_REFRESH_START_T;
			} else if (m_replType == 2) {
				event = EventType.I_MIRROR_START_T;
			} else {
				event = EventType.I_NETCHANGE_START_T;
			}
			String subscription = getSrcName();
			EventLogger.logTargetEvent(event, new Object[] { subscription },
					null, subscription, getClass());
			// Make certain that all entries in A_TABLES have the same
			// UL / MBCS level
			ensureAllTablesSimilarMbcsLevel(getSrcID());
			suggestUpgradeForMbcsAutomapping();
			Status status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_MIRROR_C);
			Status[] logStatus = new Status[1];
			logStatus[0] = new Status(status.getState(), status.getStatus(), "DB2LOG");
			status.setLogStatuses(logStatus);
			PubSubStatusCollection psColl = PubSubStatusCollection.getInstance();
			if (psColl.isSubStatusChanged(srcName, status)) {
				psColl.setSubStatus(srcName, status);
			}

			mirrorHandler = new TargetMirrorHandler(this);
			replicationSession.getMessageDispatcher().setTargetMirrorHandler(mirrorHandler);
			// For refresh-only replication the pipeline is not started here, and
			// handleEndRefreshMessage does not start it either.
			if (m_replType != 1) {
				mirrorHandler.startPipeline();
			}

			// The subscription user exit is created before it is initialized below, and the TSDS
			// product loads every mapping context in between.
			createSubscriptionUserExit(metadataModelDataChannel);
			if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS) {
				cloudantMetadata = new DataStageCloudantMetadata(metadataModelDataChannel,  getSubscriptionInfo().getSrcID(), getSubscriptionName());
				getAllSubMappingContexts();
			}
			initSubscriptionUserExit();

			if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSTERADATA){
				TDPerformanceCommitEnabled = TsProperties.isTDPerformanceCommitEnabled();
			}
		} catch (CdcConfigurationException e) {
			// Configuration and SQL failures while starting both end the subscription with
			// E_FATAL.
			throw new CriticalTargetReplicationException(EventType.E_FATAL, (Object[]) null, getSubscriptionName(), e, e.getLocalizableMessage());
		} catch (SQLException e) {
			throw new CriticalTargetReplicationException(EventType.E_FATAL, (Object[]) null, getSubscriptionName(), e, TSUtils.getLocalizableExceptionMessage(e));
		}
	}

	/**
	 * Ensure that all entries in A_TABLES have the same UL / MBCS levels.
	 *
	 * @param srcId
	 * @throws CdcConfigurationException
	 */
	private void ensureAllTablesSimilarMbcsLevel(int srcId)
			throws CdcConfigurationException {
		ArrayList<SourceTable> sourceTables;
		try {
			// A subscription with no source tables has nothing to compare, so that specific "no
			// records" error ends the check quietly; any other error is rethrown.
			sourceTables = aSourceTableDM.loadAll(metadataModelDataChannel, getSrcID());
		} catch (CdcConfigurationException e) {
			if (e.getLocalizableMessage().getKeyString().equals(ResourceKey.SourceTableDM_NoRecordsFound.getKeyString())) {
				// there is no entry for A_TABLES, so no need to check...
				return;
			} else {
				throw e;
			}
		}
		if (!aSourceTableDM.isAllTablesSetToSimilarMbcsLevel(sourceTables)) {
			aSourceTableDM.throwCdcConfigurationException(sourceTables);
		}
	}

	private void suggestUpgradeForTargetOptimization() {
		if (!isTargetOptimizationEnabled) {
			// Is logged on every table confirmation once optimization is disabled, not just once.
			EventLogger.logTargetEvent(EventType.I_TARGET_OPTIMIZATION_UPGRADE_SUGGESTED,
							new Object[] { TransformationServerProduct.getProductName() }, null,
							m_SubInfo.getSrcSysID(), getClass());
		}
	}

	protected void suggestUpgradeForMbcsAutomapping() {
		// Is logged when the session supports automapping but the stored subscription state is not
		// MBCS_AUTOMAPPING.
		if (getReplicationSession().getReplicationProperties().isMbcsAutomappingEnabled() &&
				m_SubInfo.getSubscriptionState() != SubscriptionState.MBCS_AUTOMAPPING) {
			EventLogger.logTargetEvent(EventType.I_TGT_MBCS_AUTOMAPPING_UPGRADE_SUGGESTED,
					new Object[] { TransformationServerProduct.getProductName() }, null,
					m_SubInfo.getSrcSysID(), getClass());
		}
	}

	private String getJournalNameFromJournalNum(int journalNo) {
		// The result is null when no journal was recorded for that number.
		return mappingDynamicJournalID.get(journalNo);
	}

	public TsXmlEngineIF getTsXmlEngine() {
		return m_TsXmlEngine;
	}

	/**
	 * Registers or renames the source system of the subscription.
	 * @return null on success, otherwise the error event
	 */
	public EventType realize(String oldName, String newName, String p_Description, String p_SerialNumber,
		int srcDatabaseType, String srcSysType, String srcSysName) {
			
		// Resets both stop-on-error flags from properties. This discards any earlier user-exit
		// override until grabAdvancedSubscriptionUserExitSettings runs again.
		this.mirrorStopOnError = TransformationServerProduct.supportsEndOnError() ? TsProperties.getTargetMirrorEndOnError() : true;
		this.refreshStopOnError = TransformationServerProduct.supportsEndOnError() ? TsProperties.getTargetRefreshEndOnError() : true;

		boolean isSourceExist = false;
		this.srcDBType = srcDatabaseType;
		this.srcSysType = srcSysType;
		this.srcSysName = srcSysName;
			
		MetadataModel metadataModelControlChannel = new MetadataModel();
		try {

			// With a non-empty old name, the Sources row is looked up under it; when no row exists
			// and the new name is empty, the old name is used as the new one.
			if (oldName.length() > 0 ) {
				srcName = oldName;
				m_SubInfo = aSourcesDM.load(metadataModelControlChannel, oldName);
				if (null == m_SubInfo) {
					if (newName.length() == 0) {
						newName = oldName;
					}
				} else {
					srcID = m_SubInfo.getSrcID();
					isSourceExist = true;
				}
			}

			if (newName.length() > 0) {
				srcName = newName;
				if (!isSourceExist) {
					// When a row is found under the new name, loadAll is tried. If that throws
					// CdcConfigurationException, realize returns null at once, skipping the
					// insert, bookmark setup and DataStage check.
					m_SubInfo = aSourcesDM.load(metadataModelControlChannel, newName);

					if (null != m_SubInfo) {
						srcID = m_SubInfo.getSrcID();
						try {
							aSourceTableDM.loadAll(metadataModelControlChannel, srcID);
						} catch (CdcConfigurationException e) {
							return null;
						}
					}
					// The type string joins the database type and the system type with a comma;
					// for example, 8 and "JAVA" give "8,JAVA".
					String dbType = Long.toString(srcDatabaseType) + "," + srcSysType;
					targetDbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
					aSourcesDM.insert(metadataModelControlChannel, newName, p_Description, p_SerialNumber, dbType, targetDbName);
					metadataModelControlChannel.commit();
					MetadataManager.getMetadataManager().addSubDbMapping(newName, targetDbName);

					m_SubInfo = aSourcesDM.load(metadataModelControlChannel, newName);
					// A row that cannot be read back after the insert is reported as
					// E_SOURCE_SYSTEM_ID_IN_USE.
					if (null == m_SubInfo) {
						EventLogger.logTargetEvent(EventType.E_SOURCE_SYSTEM_ID_IN_USE, null, null, newName, getClass());
						return EventType.E_SOURCE_SYSTEM_ID_IN_USE;
					}
					srcID = m_SubInfo.getSrcID();
				} else {
					aSourcesDM.update(metadataModelControlChannel, oldName, newName, p_Description);
					metadataModelControlChannel.commit();

					// A rename also moves the bookmark rows to the new system id and notifies the
					// metadata manager.
					if (!oldName.equals(newName)) {
						aBookmarkDM.updateSysId(getSubLevelTargetDbSessionControlChannel(), oldName, newName);
						MetadataManager.getMetadataManager().subscriptionNameChanged(false, oldName, newName, metadataModelControlChannel);
					}
				}
			}
			// Bookmark storage and the static direct-connect flag are set up only on paths that
			// did not return early.
			subLevelHandler.setupBookmarksStorage(aBookmarkDM, getSrcName());
			isDsDirectConnect = isDataStageDirectConnect(getSrcName(), metadataModelControlChannel);
		} catch (SQLException sqlcode) {
			// Any SQLException from the steps above is reported as E_SOURCE_SYSTEM_ID_IN_USE, and
			// the model is still closed in finally.
			EventLogger.logTargetEvent(EventType.E_SOURCE_SYSTEM_ID_IN_USE, null, null, newName, getClass());
			return EventType.E_SOURCE_SYSTEM_ID_IN_USE;
		}finally{
			metadataModelControlChannel.close();
		}
		EventLogger.logTargetEvent(EventType
				.I_REPLICATION_BEING_START, new Object[] {
				getSrcName(), TransformationServerProduct.getProductName()},
				null, srcName, getClass());

		return null;
	}

	public void shutdownTargetRequest(StopRequestSeverity stopRequestSeverity,
			StopRequestReason stopRequestReason) {
		// Only requests the stop from the session; the cleanup itself happens later in
		// shutdownTarget.
		replicationSession.requestTargetEngineShutdown(stopRequestSeverity, stopRequestReason);

		String subName = getSubscriptionName();		
		if (TransformationServerProduct.isDataStage()) {
			// For DataStage, an abort also closes the DataStage job, but only while the
			// subscription's connection is still open and the stored connection method is direct
			// connect.
			if (StopRequestSeverity.ABORT == stopRequestSeverity && !CdcDsStageThread.isSubConnectionClosed(subName)) {

				MetadataModel model = new MetadataModel();
				try {
					if (isDataStageDirectConnect(subName, model)) {
						CdcDsStageThread.closeDsJob(subName);
					}					
				}
				finally {
					model.close();
				}
			}
		}
	}

	public void shutdownTarget(StopRequestSeverity stopRequestSeverity,
			StopRequestReason stopRequestReason) {

		// Log-position waiters are released first, then user exits finish, then handlers
		// terminate, the optional immediate-shutdown message is sent, the dispatcher is unhooked
		// and CloseOff runs.
		waitForLogPositionManager.subscriptionStopped();

		// Call user exits finish()-function now.
		callUserExitFinish();
		terminate();
		
		// if Subscription is ended with 'immediate' then forward the shutdown information via ImmediateShutdown-Message to 
		// all other engines!
		if (stopRequestSeverity == StopRequestSeverity.ABORT && !stopRequestReason.isOtherEngine()) {
			// Only an abort that did not come from another engine is forwarded. USER maps to the
			// USER origin, RECOVERABLE_ERROR to DATABASE_CONNECTION, and every other reason to
			// ENGINE.
			ReplicationSession.ShutdownOrigin shutdownOrigin;
			if (stopRequestReason == StopRequestReason.USER) {
				shutdownOrigin = ReplicationSession.ShutdownOrigin.USER;
				EventLogger.logTargetEvent(
					EventType.I_TARGET_SHUTDOWN_ABORT, new Object[] {
						getSrcName(), TransformationServerProduct.getProductName()},
						null, srcName, getClass());
			}
			else if (stopRequestReason == StopRequestReason.RECOVERABLE_ERROR) {
				shutdownOrigin = ReplicationSession.ShutdownOrigin.DATABASE_CONNECTION;
				EventLogger.logTargetEvent(
					EventType.I_TARGET_SHUTDOWN_RECOVERABLE, new Object[] {
						getSrcName(), TransformationServerProduct.getProductName()},
						null, srcName, getClass());
			}
			else {
				shutdownOrigin = ReplicationSession.ShutdownOrigin.ENGINE;
				EventLogger.logTargetEvent(
						EventType.E_TARGET_ERROR, new Object[] {
							getSrcName(), TransformationServerProduct.getProductName()},
							null, srcName, getClass());
			}
			EventLogger.logTargetEvent(
					EventType.I_REPLICATION_BEING_STOP, new Object[] {
					TransformationServerProduct.getProductName()},
					null, srcName, getClass());
			replicationSession.sendImmediateShutdownMessage(shutdownOrigin);
		} else {
			EventLogger.logTargetEvent(EventType.I_TARGET_SHUTDOWN_NORMAL, new Object[] {
					getSrcName()}, null, srcName, getClass());
		}
		// All four handlers are cleared before CloseOff so that no further message is dispatched
		// to this object once its fields are nulled.
		replicationSession.getMessageDispatcher().setReplicationHandler(null);
		replicationSession.getMessageDispatcher().setReplicationTargetHandler(null);
		replicationSession.getMessageDispatcher().setControlChannelHandler(null);
		replicationSession.getMessageDispatcher().setLocalControlChannelHandler(null);

		CloseOff();
	}

	public void register() {
		// Installs this proxy as all four dispatcher handlers. It names the session thread after
		// srcName, which realize() sets.
		replicationSession.getMessageDispatcher().setReplicationHandler(this);
		replicationSession.getMessageDispatcher().setReplicationTargetHandler(this);
		replicationSession.getMessageDispatcher().setLocalControlChannelHandler(this);
		replicationSession.getMessageDispatcher().setControlChannelHandler(this);

		replicationSession.setThreadName(srcName);
		replicationSession.setTargetPublisherProxy(this);

		ReplicationExecutive.getInstance().registerTargetPublisherProxy(this);
	}

	public void setSrcID(int p_SrcID) {
		srcID = p_SrcID;
	}

	/**
	 * returns the index in the targetColumns vector which column 
	 * has the specified source columnid.
	 * this starts with 0, the columnid with 1.
	 */
	private int getIndexByColumnID(List<Column> targetColumns,  int columnId) {
		// Target column ids are one higher than the given source index. For example, columnId 2
		// matches the target column whose id is 3, and -1 is returned when none matches.
		int size = targetColumns.size();
		for (int j = 0; j < size; j++) {
			ColumnIF aTargetColumn = targetColumns.get(j);
		    if (aTargetColumn.getColumnID() == columnId + 1) {
		    	return j;
		    }
		} 
		return -1;
	}

	/**
	 * terminate the refresh or the mirror handler
	 */
	public void terminate() {
		// Only one handler is terminated: a refresh in progress takes priority, and the mirror
		// handler is then left running.
		if (refreshHandler != null) {
			refreshHandler.terminate();
			refreshHandler = null;
		} 
		else if (mirrorHandler != null) {
			mirrorHandler.terminate();
			mirrorHandler = null;
		}
	}

	public static boolean isTypeCharCompatible(int networkDataType) {
		// Exactly ALTCHAR, ALTCLOB, CHAR, CLOB and VARCHAR count as character-compatible.
		if ((NetworkDatatype.ALTCHAR == networkDataType)
			|| (NetworkDatatype.ALTCLOB == networkDataType)
			|| (NetworkDatatype.CHAR == networkDataType)
			|| (NetworkDatatype.CLOB == networkDataType)
			|| (NetworkDatatype.VARCHAR == networkDataType)
		) {
			return true;
		}
		return false;
	}

	public void logEventAndStop(EventType event, LocalizableString cause) {
		// Logs the cause event, then the maximum-errors event, then requests an abort with a
		// non-recoverable reason.
		EventLogger.logTargetEvent(event, null, cause, getSrcName(), getClass());
		EventLogger.logTargetEvent(
			EventType.E_MAXIMUM_NUMBER_OF_ERRORS_REACHED,
				new Object[] {TransformationServerProduct.getProductName()}, null,
					getSrcName(), getClass());
		shutdownTargetRequest(
			StopRequestSeverity.ABORT,
				StopRequestReason.NON_RECOVERABLE_ERROR);
	}

	public int getSrcDBType() {
		return srcDBType;
	}

	public String getSrcSysType() {
		return srcSysType;
	}

	public HashMap<Integer, String[]> getTableIds() {
		// Returns the live map, not a copy.
		return mappingDynamicTableIDMetadataTableID;
	}

	public HashMap<String, TargetMappingContext> getAllSubMappingContextsView(boolean loadFromMetadata)
			throws CdcConfigurationException, SQLException, CriticalTargetReplicationException {
		HashMap<String, TargetMappingContext> allMappings;
		// With loadFromMetadata, any missing contexts are loaded first; the shallow copy is taken
		// under LOCK, so the caller can iterate it without holding the lock.
		synchronized(LOCK) {
			if (loadFromMetadata)
				getAllSubMappingContexts();
			allMappings = (HashMap<String, TargetMappingContext>)allMappingContexts.clone();
		}
		return allMappings;
	}

	
	// Returns all sub Mapping contexts indexed by source table path and name
	public HashMap<String, TargetMappingContext> getAllSubMappingContexts()
			throws CdcConfigurationException, SQLException, CriticalTargetReplicationException {
		synchronized(LOCK) {
			TargetMappingContext currTableInfo;
			
			// Loads every source table of the subscription. A context is built only for keys not
			// yet cached and for tables that have an assignment.
			ArrayList<SourceTable> vSourceTables = aSourceTableDM.loadAll(
					metadataModelDataChannel, getSrcID());
			
			Enumeration<SourceTable> e = Collections.enumeration(vSourceTables);
			
			while (e.hasMoreElements()) {			
				SourceTable sourceTable = e.nextElement();
				
				String tableName = sourceTable.getTableName();
				String tablePath = sourceTable.getSchemaName();
				tablePath = getTablePath(tablePath);		
				String key = tablePath + '.' + tableName;
				
				if (allMappingContexts.get(key) == null) {
					if (sourceTable.containsTableAssignment(metadataModelDataChannel)) {
						currTableInfo = createMappingContext(tablePath, tableName);
	
						// Uninitialized contexts are skipped, and contexts whose target table id
						// is -1 are built but not cached.
						if (!currTableInfo.isInitialized()) {
							continue;
						}
							
						if (!currTableInfo.isTargetProductVersionAtLastDescribeKnown()) {
							isTargetOptimizationEnabled = false;
						}
						
						if (currTableInfo.getTgtTableID() != -1) {
							allMappingContexts.put(key, currTableInfo);
						}
					}
				}
			}
		}
		
		// The live map is returned after the lock is released, so callers that need a stable view
		// should use getAllSubMappingContextsView.
		return allMappingContexts;
	}

	public void requestLogReportStatusMsg() {
		// The status signal is queued only while mirroring runs and the pipeline is neither
		// stopped nor refreshing.
		if (isTargetImmediateOrAbortShutdownRequested()) {
			return;
		}
		
		if (subscriptionController.isPipelineStopped() || subscriptionController.isRefreshing()) {
			return;
		}

		if (mirrorHandler != null) {
			TargetOperationIf operation = 
					TargetOperationFactory.createSignalOperation(OperationType.LOG_POSITION_STATUS, null, true, this, true);
	
			subscriptionController.putEntryInPipelineHeadOutputQueue(operation, true, false);
		}
	}

	private void callUserExitFinish() {
		// The isKafka() path casts this to KafkaTargetPublisherProxy, so a proxy for that product
		// must be of that subclass. That path finishes only the operation processor exit.
		HashSet<UserExitProxy> userExits = new HashSet<UserExitProxy>();

		// Kafka: finish the operation processor user exit
		if (TransformationServerProduct.isKafka()
				&& ((KafkaTargetPublisherProxy)this).getKafkaOperationProcessorUserExit() != null) {
			try {
				((KafkaTargetPublisherProxy)this).getKafkaOperationProcessorUserExit().finish(
						((KafkaTargetPublisherProxy)this).getKafkaUECoordinator());
			} catch (UserExitException e) {
				Trace.traceAlways(e);
			}
		} else {
			Iterator<TargetMappingContext> iter = allMappingContexts.values().iterator();
			while (iter.hasNext()) {
				TargetMappingContext mappingContext = iter.next();
				if (mappingContext.getAssignmentType() != null) {
					if (mappingContext.getUserExitsProxyBeforeArr() != null) {
						for (int i = 0; i < mappingContext.getUserExitsProxyBeforeArr().length; i++) {
							UserExitProxy proxy = mappingContext.getUserExitsProxyBeforeArr()[i];
							// A proxy shared by several tables or by both before and after arrays
							// is finished once, because the set records each one already finished.
							if (proxy != null && !userExits.contains(proxy)) {
								proxy.finish();
								userExits.add(proxy);
							}
						}
					}
					if (mappingContext.getUserExitsProxyAfterArr() != null) {
						for (int i = 0; i < mappingContext.getUserExitsProxyAfterArr().length; i++) {
							UserExitProxy proxy = mappingContext.getUserExitsProxyAfterArr()[i];
							if (proxy != null && !userExits.contains(proxy)) {
								proxy.finish();
								userExits.add(proxy);
							}
						}
					}
				}
			}
			// The subscription exit and the XML engine are finished after the per-table exits; an
			// XML engine failure is only traced.
			if (subscriptionUserExit != null) {
				subscriptionUserExit.finish();
			}
	
			if (m_TsXmlEngine != null) {
				try {
					m_TsXmlEngine.finish();
				} catch (UserExitException e) {
					Trace.traceAlways(e);
				}
			}
		}
	}

	public String getLogFileName() {
		return m_LogFileName;
	}

	public Sources getSubscriptionInfo() {
		return m_SubInfo;
	}

	public TsBookmarksStorage getBookmarksStorage() {
		return subLevelHandler.getBookmarksStorage();
	}

    public void reportDataChannelEnd() {
        // Setting this flag first means GetPosition requests arriving from now on can be answered
        // directly once the queue below is drained.
        reportedEndDataChannel = true;
        PubSubStatusCollection collection = PubSubStatusCollection.getInstance();
        Status subStatus = collection.getSubStatus(srcName);
        ReplicationStatus activity;
        if( subStatus != null ) {
            activity = subStatus.getStatus();
        } else {
            activity = ReplicationStatus.STATUS_UNDETERM;
        }

        // Moves the subscription to ENDING while keeping its last activity, or STATUS_UNDETERM if
        // there was none.
        Status status = new Status( ReplicationState.STATE_ENDING, activity );
        if( collection.isSubStatusChanged( srcName, status ) ) {
            collection.setSubStatus( srcName, status );
        }


        // if we were doing a describe, we can clean up stuff we know
        // we do not need.
        if (describeHandler != null)
        {
            // we want access to the metadata model on the control channel
            MetadataModel metadataModelControlChannel = new MetadataModel();

            try
            {
                // Describe data is deleted for pending tables that have no assignment (source
                // columns, source table and version rows), with a commit after each table.
                for (Integer pendingTableId : describeHandler.getTablesWithPendingDescribe())
                {
                    int tableSrcID = pendingTableId;
                    if (metadataModelControlChannel.getTsAssignmentModel().queryBySrcTableId(tableSrcID).size() == 0)
                    {
                        aSourceColumnDM.delete(metadataModelControlChannel, tableSrcID);
                        aSourceTableDM.delete(metadataModelControlChannel, tableSrcID);
                        metadataModelControlChannel.getVersionModel().deleteBySrcTableId(tableSrcID);
                        metadataModelControlChannel.commit();
                    }
                }
                metadataModelControlChannel.commit();

                // Delete the bookmark row for this subscription, if there are no tables for the subscription

                ArrayList<TsSrcTables> tsSrcTablesList = null;
                // When DDL scraping is supported the list stays null, so the subscription cleanup
                // below never runs.
                if (!TsEnvironment.getEnvironment().supportsDdlScraping()) {
                    final TsSrcTablesModel tsSrcTablesModel = metadataModelControlChannel.getTsSrcTablesModel();
                    tsSrcTablesList = tsSrcTablesModel.queryBySrcId(srcID);
                }
                if (tsSrcTablesList != null && tsSrcTablesList.size() == 0)
                {
                    // With no source tables left, the bookmark rows are deleted first, and SQL
                    // errors there are only traced. The Sources row, any DataStage connection info
                    // and the metadata manager's entry go next, and an AgentException rolls that
                    // part back.
                    try {
                        aBookmarkDM.delete(getSubLevelTargetDbSessionControlChannel(), srcName);
                        getSubLevelTargetDbSessionControlChannel().commit();
                    } catch (SQLException sqlException) {
                        Trace.trace(sqlException);
                    }

                    try {
                        aSourcesDM.delete(metadataModelControlChannel, srcID); // may throw AgentException
                        // for DataStage, delete the connection object along with the subscription information
                        if( TransformationServerProduct.isDataStage() ){
                            TsDsConnectionInfoModel tsDsConnectionInfoModel = metadataModelControlChannel.getTsDsConnectionInfoModel();
                            tsDsConnectionInfoModel.deleteBySrcSysId(srcName);
                        }
                        // inform the metadata manager the subscription has been deleted
                        MetadataManager.getMetadataManager().subscriptionDeleted(false, srcName, metadataModelControlChannel);
                        metadataModelControlChannel.commit();    // may throw AgentException
                    } catch (AgentException ae) {
                        Trace.traceAlways( ae );
                        metadataModelControlChannel.rollback();
                    }


                }

            } finally {
                metadataModelControlChannel.close();
            }

            boolean describeFailed = describeHandler.isDescribedOk();

            // The describe handler is cleared from both the dispatcher and the field, and
            // I_DESCRIBE_TERMINATE is logged in every case.
            replicationSession.getMessageDispatcher().setDescribeHandler( null );
            describeHandler = null;

            if( !describeFailed ) {
                EventLogger.logTargetEvent( EventType.I_DESCRIBE_END_T,
                        new Object[] { getSrcName() },
                        null,
                        srcName,
                        this.getClass());
            }
            EventLogger.logTargetEvent( EventType.I_DESCRIBE_TERMINATE,
                    new Object[] { getSrcName() },
                    null,
                    srcName,
                    this.getClass());
        } else if( refreshHandler != null || mirrorHandler != null ) {

            // Only the mirror handler is terminated here; a refresh handler is left alone, and the
            // end event is chosen from the replication type.
            if( mirrorHandler != null ) {
                mirrorHandler.terminate();

                mirrorHandler = null;
                replicationSession.getMessageDispatcher().setTargetMirrorHandler( null );
            }

            EventType event;
            if( m_replType == 1 ) {
                event = EventType.I_REFRESH_ENDS_T;
            } else if( m_replType == 2 ) {
                event = EventType.I_MIRROR_ENDS_T;
            } else {
                event = EventType.I_NETCHANGE_ENDS_T;
            }

            EventLogger.logTargetEvent( event,
                    new Object[] { getSrcName() },
                    null,
                    getSrcName(),
                    getClass());
        }

        // A stored controlled shutdown is answered only after the data channel end has been
        // processed, and then every queued GetPosition is answered in arrival order.
        if( receivedControlledShutdownMessage() ) {
            replicationSession.sendControlledShutdownResponse( receivedShutdown );
        }

        for( GetPositionMessageParser message : receivedGetPositionMessagesInShutdown ) {
            replyToGetPositionWithReportPosition( message );
        }
        receivedGetPositionMessagesInShutdown.clear();
    }

    public SubscriptionLevelHandler getSubLevelHandler() {
        return subLevelHandler;
    }

    public MetaDataSession getSubLevelTargetDbSessionDataChannel()
    {
        // Both session getters delegate to the sub-level handler and fail after CloseOff has
        // nulled it.
        return subLevelHandler.getTargetDbSessionDataChannel();
    }

    public MetaDataSession getSubLevelTargetDbSessionControlChannel()
    {
        return subLevelHandler.getTargetDbSessionControlChannel();
    }

    /**
     * @return the metadataModelDataChannel for data channel operations, or null if none is set.
     */
    public MetadataModel getMetadataModelDataChannel()
    {
        return metadataModelDataChannel;
    }

    public void setMetadataModelDataChannel( MetadataModel metadataModel ) {
        this.metadataModelDataChannel = metadataModel;
    }

    /** we use this to pass a context object around during a live processing scope.
     *
     * @return a reference to the subscription-scoped context, if any.
     */
    public Object getUserExitSubscriptionContext() {
        return userExitSubscriptionContext;
    }

    /** we use this to pass a context object around during a live processing scope.
     *
     * @param context object this scope needs access to.
     */
    public void setUserExitSubscriptionContext( Object context ) {
        userExitSubscriptionContext = context;
    }

    public UserExitProxy getSubscriptionUserExitProxy() {
        return subscriptionUserExit;
    }

 public void grabAdvancedSubscriptionUserExitSettings() {
    // Does nothing unless the subscription names an exit routine and that routine provides the
    // advanced interface. A CdcConfigurationException part-way through keeps whatever overrides
    // were already assigned.
    try {
        if( m_SubInfo.getExitRoutine().length() > 0 ) {
                UserExitProxy ueProxy = new UserExitProxy( m_SubInfo.getExitRoutine(),
                                                           m_SubInfo.getExitParameter(),
                                                           this );

                advancedSubscriptionUserExit = ueProxy.getAdvancedSubscriptionUserExitIF();
                if( advancedSubscriptionUserExit != null ) {
                    advancedSubscriptionUserExit.userParameter( getSubscriptionInfo().getExitParameter() );
                    applyDbTrace = advancedSubscriptionUserExit.applyDbTrace();
                    applyOptimizer = advancedSubscriptionUserExit.applyOptimizer();
                    // Without end-on-error support, both stop flags are forced to true whatever
                    // the exit answers.
                    mirrorStopOnError =
                            TransformationServerProduct.supportsEndOnError()?
                                    advancedSubscriptionUserExit.mirrorStopOnError():true;
                    refreshStopOnError =
                            TransformationServerProduct.supportsEndOnError()?
                                    advancedSubscriptionUserExit.refreshStopOnError():true;

                    if((TsPropertyDef.thisProduct & 0x3f6fff) != 0 ) {
                        // User exit overrides the default settings here.
                        batchSize = advancedSubscriptionUserExit.batchSize();
                        commitGroupSize = advancedSubscriptionUserExit.commitGroupSize();
                        commitInterval = advancedSubscriptionUserExit.commitInterval();
                        jdbcRefreshOperationThreshold = advancedSubscriptionUserExit.jdbcRefreshOperationThreshold();
                    }
                    // The isNetezza() product keeps its per-database refresh size rather than the
                    // exit's value.
                    if(TransformationServerProduct.isNetezza()){
                        fastloadRefreshOperationThreshold=TsNetezzaEnvironment.getRefreshCommitSize(targetDbName);
                    }else{
                        if((TsPropertyDef.thisProduct & 0x3c53ff) != 0 ) {
                            fastloadRefreshOperationThreshold = advancedSubscriptionUserExit.fastloadRefreshOperationThreshold();
                        }
                    }
                    uowReadyThreshold = advancedSubscriptionUserExit.unitOfWorkReadyThreshold();
                    // The product is computed in long before dividing; for example, 150 percent of
                    // a ready threshold of 1000 gives 1500.
                    uowMaxThreshold = (int) ((long) advancedSubscriptionUserExit.unitOfWorkMaxPercentThreshold() * uowReadyThreshold / 100);
                }
        }
    } catch (CdcConfigurationException ce) {
        // settings keep their defaults
    }

 }

 public void createSubscriptionUserExit(
            MetadataModel metadataModel)
        throws CriticalTargetReplicationException {


    String exitRoutine = m_SubInfo.getExitRoutine();
    String exitParameter = m_SubInfo.getExitParameter();

    // product 10 is DataStage
    boolean isDataStage = TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS ;


    // A DataStage subscription with no exit routine gets an entry written through updateDSUE, and
    // is then reloaded so that the routine and parameter below come from the stored row.
    if ("".equals(exitRoutine) && isDataStage) {
        aSourcesDM.updateDSUE(metadataModel, m_SubInfo.getSrcID());
        metadataModel.commit();

        try {
            m_SubInfo = aSourcesDM.load(metadataModel, m_SubInfo.getSrcID());
        } catch (CdcConfigurationException e) {
            throw new CriticalTargetReplicationException(
                    EventType.E_USER_EXIT_INIT_ERROR2,
                    new Object[] { getSubscriptionName(), exitRoutine },
                    getSubscriptionName(),
                    e,
                    e.getLocalizableMessage());
        }

        exitRoutine = m_SubInfo.getExitRoutine();
        exitParameter = m_SubInfo.getExitParameter();
    }


    try {
        if (exitRoutine != null && exitRoutine.length() != 0)
        {
            subscriptionUserExit = new UserExitProxy(exitRoutine, exitParameter, this);
            if ( Trace.isOn() )
                Trace.trace("A Subscription User Exit was created via new UserExitProxy");


            if ( isDataStage ) {
                TsDsConnectionInfoModel tsDsConnectTbl = metadataModel.getTsDsConnectionInfoModel();


                TsDsConnectionInfo connectionInfo = tsDsConnectTbl.queryBySrcSysId( m_SubInfo.getSrcSysID() );

                String user = null;
                String password = null;
                // A decryption failure is only traced, which leaves the user and the password null
                // in both parameter sets.
                try {
                    user = connectionInfo.getConnectionUser() == null ? null :
                            Encryptor.decodeAndDecrypt(connectionInfo.getConnectionUser());
                    password = connectionInfo.getConnectionPwd() == null ? null :
                            Encryptor.decodeAndDecrypt(connectionInfo.getConnectionPwd());
                } catch( EncryptedDataException e) {
                    Trace.traceAlways( e );
                }
                // The same connection values are kept in dataStageParameters and also handed to
                // the exit proxy.
                dataStageParameters = new DataStageParameters(
                        connectionInfo.getThresholdRows(),
                        connectionInfo.getThresholdSeconds(),
                        connectionInfo.getTruncateClob(),
                        connectionInfo.getTruncateBlob(),
                        connectionInfo.getRecordCount(),
                        connectionInfo.getAutoStart(),
                        connectionInfo.getConnectionMethod(),
                        connectionInfo.isProjectNameNull() ? null : connectionInfo.getProjectName(),
                        connectionInfo.isJobNameNull() ? null : connectionInfo.getJobName(),
                        connectionInfo.isConnectionKeyNull() ? null : connectionInfo.getConnectionKey(),
                        connectionInfo.isTimeOutNull() ? 0 : connectionInfo.getTimeOut(),
                        connectionInfo.isConnectionUrlNull() ? null : connectionInfo.getConnectionUrl(),
                        user,
                        password,
                        connectionInfo.isConnectionKeytabNull() ? null : connectionInfo.getConnectionKeytab(),
                        connectionInfo.getWebHdfsAuthType()
                );
                subscriptionUserExit.setDataStageParameters(
                        connectionInfo.getThresholdRows(),
                        connectionInfo.getThresholdSeconds(),
                        connectionInfo.getTruncateClob(),
                        connectionInfo.getTruncateBlob(),
                        connectionInfo.getRecordCount(),
                        connectionInfo.getAutoStart(),
                        connectionInfo.getConnectionMethod(),
                        connectionInfo.isProjectNameNull() ? null : connectionInfo.getProjectName(),
                        connectionInfo.isJobNameNull() ? null : connectionInfo.getJobName(),
                        connectionInfo.isConnectionKeyNull() ? null : connectionInfo.getConnectionKey(),
                        connectionInfo.isTimeOutNull() ? 0 : connectionInfo.getTimeOut(),
                        connectionInfo.isConnectionUrlNull() ? null : connectionInfo.getConnectionUrl(),
                        user,
                        password,
                        connectionInfo.isConnectionKeytabNull() ? null : connectionInfo.getConnectionKeytab(),
                        connectionInfo.getWebHdfsAuthType()
                );

                metadataModel.commit();

                // Connection method 4 takes the global net-effect stage batch size, and every
                // other method uses the connection's threshold rows.
                if (connectionInfo.getConnectionMethod() == 4)
                    fastloadRefreshOperationThreshold = TsProperties.getGlobalNetEffectStageBatchSize();
                else
                    fastloadRefreshOperationThreshold = connectionInfo.getThresholdRows();
            }
        }
    } catch (CdcConfigurationException e) {
        throw new CriticalTargetReplicationException(
            EventType.E_USER_EXIT_INIT_ERROR2,
            new Object[] { getSubscriptionName(), exitRoutine },
            getSubscriptionName(),
            e,
            e.getLocalizableMessage());
    }
}

public DataStageParameters getDataStageParameters(){
    return dataStageParameters;
}

/**
 * Does nothing when no subscription user exit was created. Both exception types are rethrown with
 * the subscription name and the exit class name.
 */public void initSubscriptionUserExit()
    throws CdcConfigurationException
{
    if ( Trace.isOn() ){
        if ( null == subscriptionUserExit )
             Trace.trace("Since subscriptionUserExit is null exiting initSubscriptionUserExit");
        else
        Trace.trace("subscriptionUserExit has a value and we are proceeding to initialize it.");

    }

    if (null == subscriptionUserExit)
        return;
    try {
        // init receives the source system id and the control channel connection. It therefore
        // needs the sub-level handler, which CloseOff clears.
        subscriptionUserExit.init(m_SubInfo.getSrcSysID(), subLevelHandler.getTargetDbSessionControlChannel().getDbConnection());
    }
    catch (CdcUserExitException e) {
        throw new CdcConfigurationException(
            new LocalizableString(
                ResourceKey.E_SUBSCRIPTION_USER_EXIT_ERROR,
                new String[] { getSrcName() ,subscriptionUserExit.getUserExitClassName()},
                TSUtils.getLocalizableExceptionMessage(e)),
            e);
    }
    catch (CdcConfigurationException e) {
        throw new CdcConfigurationException(
            new LocalizableString(
                ResourceKey.E_USER_EXIT_INIT_ERROR2,
                new String[] {getSrcName(), subscriptionUserExit.getUserExitClassName() },
                TSUtils.getLocalizableExceptionMessage(e)),
            e);
    }
}

    public boolean isTDPerformanceCommitEnabled() {
        return TDPerformanceCommitEnabled;
    }

    public void setTeradataPerformanceCommitBookmark(byte[] bookmark)
    {
        TDperformanceCommitBookmark = bookmark;

    }

    public byte[] getTeradataPerformanceCommitBookmark()
    {
        return TDperformanceCommitBookmark;
    }

    //***************************************************************************************************
    public void sendDataStageJobStatus( ReplicationState jobStatus ) {
        // Reports only for the TSDS product, with a non-null status, while the session exists and
        // no immediate or abort stop is pending.
        if( TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS ) {
        // This means product is Data Stage
            if (null != jobStatus)
                if( null != replicationSession && !isTargetImmediateOrAbortShutdownRequested() ) {
                    DatastageTargetJobStatusMessageBuilder reportTgtJobStatusMessage =
                            new DatastageTargetJobStatusMessageBuilder(0);
                    // The status travels as a one-byte array holding its byte value, and the
                    // subscription status is updated with the MIRROR_C activity.
                    reportTgtJobStatusMessage.putTargetDsJobStatus(new byte[]{jobStatus.byteValue()});
                    replicationSession.sendControlMessage(reportTgtJobStatusMessage);

                    Status status = new Status( jobStatus, ReplicationStatus.STATUS_MIRROR_C );
                    if( PubSubStatusCollection.getInstance().isSubStatusChanged( srcName, status ) ) {
                        PubSubStatusCollection.getInstance().setSubStatus( srcName, status );
                    }
                }
        }
    }

    public void loadExpectedErrorList(boolean forMirroring) {

        String list;

        // Without end-on-error support, the list is null for both mirroring and refresh.
        if( forMirroring ) {
            list =
                    TransformationServerProduct.supportsEndOnError()?
                            TsProperties.getExpectedErrorListForMirroring():null;
        } else {
            list =
                    TransformationServerProduct.supportsEndOnError()?
                            TsProperties.getExpectedErrorListForRefresh():null;
        }

        if (list == null) {
            expectedErrorList = null;
        } else {
            try {
                final String delims = "[,]";
                // Splits on commas without trimming. "100,-803" gives [100, -803], but " 5" or an
                // empty property fails to parse and ends in an AssertionError.
                String[] tokens = list.split(delims);
                expectedErrorList = new ArrayList<Integer>();

                // Iterate through the list of strings and try add them
                // to the list of integers.
                int i = 0;
                Integer errorValue;
                for (i = 0; i < tokens.length; i++) {
                    errorValue = Integer.valueOf( tokens[i] );
                    expectedErrorList.add(errorValue);
                }

            }
            catch (NumberFormatException e) {
                // This will be broken only if someone has set a property incorrectly.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * This method returns the name of the subscription on the target side to which
     * the TargetPublisherProxy is linked.
     *
     * @return  the name of the target side subscription.
     */
    public String getSubscriptionName() {
         // Comes from the session, not from srcName, so it stays valid after CloseOff and before
         // realize().
         return replicationSession.getSubscriptionName();
    }

	public final ArrayList<Integer> getExpectedErrorList() {
		return expectedErrorList;
	}

	@Override
	public void handleLocalStopReplicationMessage(StopReplicationMessageParser message)	{
		// A local stop request always becomes an abort with a USER reason.
		shutdownTargetRequest(StopRequestSeverity.ABORT, StopRequestReason.USER);
	}

	@Override
	public void handleGetCredentialsRequest(GetCredentialRequestMessageParser message)	{
		if (isTargetImmediateOrAbortShutdownRequested()) {
			return;
		}
		GetCredentialResponseMessageBuilder getCredentialsResponse =
			new GetCredentialResponseMessageBuilder(message.getRequestTag());
		// Credentials of the target customer database are encrypted and encoded before sending,
		// and the reply reuses the request tag.
		CustomerDatabaseParams params = MetadataManager.getMetadataManager().getCustomerDatabaseParamsForDb(targetDbName);
		String password = TsEncryptor.encryptAndEncode(params.getPassword());
		String user = TsEncryptor.encryptAndEncode(params.getUser());
		getCredentialsResponse.putDatabasePassword(password, replicationSession.getConversationEncodingScheme());
		getCredentialsResponse.putDatabaseUser(user, replicationSession.getConversationEncodingScheme());
		replicationSession.sendControlMessage(getCredentialsResponse);
	}

	public boolean receivedControlledShutdownMessage() {
		// Any stored shutdown whose type is not 1, the abort type, counts as controlled.
		return receivedShutdown != null && receivedShutdown.getShutdownType() != 1;
	}

	public boolean isDescribingOrReplicating() {
		boolean isRunning;

		if (subscriptionController != null) {
			// Describing or replicating means the controller's highest job status is beyond
			// INITIAL; with no controller the answer is false.
			isRunning = subscriptionController.getMaxRunStatus().compareTo(PipelineThread.PipelineJobStatus.INITIAL) > 0;
		}
		else {
			isRunning = false;
		}
		return isRunning;
	}

	public void startDataChannelThread() throws
	CriticalTargetReplicationException {
		
		// The controller is built from the session's pipeline stop state. It then creates its
		// components except the optimizer, initializes the input component and starts, in that
		// order.
		subscriptionController = TargetPipelineControllerFactory
			.getTargetSubscriptionController(this, this.getReplicationSession().getStopRequestState().getPipelineStopRequestState());
		try {
			subscriptionController.createPipelineComponentsExceptOptimizer();			
			subscriptionController.initializeInputComponent();
			subscriptionController.startSubscription();
		} catch (CriticalTargetReplicationException crite) {
			throw crite;
		} catch (CdcException e) {
			Trace.traceAlways(e);			
			throw new CriticalTargetReplicationException(
					EventType.E_TARGET_PIPELINE_STARTUP_FAILED, new Object[] {},
					getSubscriptionName(), e, e.getLocalizableMessage());
			

		} catch (SQLException e) {
			Trace.traceAlways(e);			
			throw new CriticalTargetReplicationException(
					EventType.E_TARGET_PIPELINE_STARTUP_FAILED, new Object[] {},
					getSubscriptionName(), e,
					TSUtils.getLocalizableExceptionMessage(e));	
			
		}
	}

	public TargetReplicationHandler getTargetReplicationHandler() {
		// A mirror handler is preferred; otherwise the refresh handler or null is returned.
		if (mirrorHandler != null) {
			return mirrorHandler;
		}
		return refreshHandler;
	}

	public TargetRefreshHandler getTargetRefreshHandler() {
		return refreshHandler;
	}

	public HashMap<String,TargetMappingContext> getAllMappingContexts() {
		// Only reading the reference is locked; callers receive the live map.
		synchronized (LOCK) {
			return allMappingContexts;
		}
	}

	public TargetSubscriptionController getSubscriptionController() {
		return subscriptionController;
	}

	public void setDataChannelJob(TargetDataChannelJob dataChannelJob) {
		this.dataChannelJob = dataChannelJob;
	}

	public TargetDataChannelJob getDataChannelJob() {
		return dataChannelJob;
	}

	private List<ColumnAssigned> processRequestTranslateMessage(TargetMappingContext mappingContext, Workload workload) throws CdcConfigurationException {
		// Characteristics of multi-byte data sometimes requires a specific translation
		// other than the default user-selected target conversion.  This section
		// calculates that translation for the mapped columns.
		List<ColumnAssigned> assignedColumns = mappingContext.calculateMbcsAutoMapping(workload);
		if (mappingContext.isTemporalTableBaseTable()) {
			// The associated history table gets the same automapping calculation.
			TargetMappingContext historyTableMappingContext = mappingContext.getAssociatedTemporalTableMappingContext();
			if (historyTableMappingContext != null)
			{
				processRequestTranslateMessage(historyTableMappingContext, workload);
			}
		}

		return assignedColumns;
	}

	@Override
	public void handleRequestTranslateMessage(TranslateRequestMessageParser message) throws TargetReplicationException {
		int tableID = (int) message.getTableIdentifier();
		Workload workload = Workload.fromByteValue(message.getWorkload());
		TargetMappingContext mappingContext = getMappingContext(tableID);

		try	{
			TranslateResponseMessageBuilder response = new TranslateResponseMessageBuilder(0);
			response.putTableIdentifier(tableID);
			// Every response asks for CRC negotiation. Columns are sent as a sorted list of unique
			// encoding names plus pairs of source column id and index into that list.
			response.putConfirmCrc(MbcsAutoMappingCrc.CRC_NEGOTIATION_REQUIRED.toByteValue());
			List<ColumnAssigned> assignedColumns = processRequestTranslateMessage(mappingContext, workload);

			if (assignedColumns.size() > 0) {
				String[] uniqueEncodingNames = getUniqueIanaNames(assignedColumns);
				response.putIanaEncodingArray(uniqueEncodingNames, replicationSession.getConversationEncodingScheme());
				response.putColumnMappingArray(getColumnMappingArray(uniqueEncodingNames, assignedColumns));
			} else {
				response.putIanaEncodingArray(new String[0], replicationSession.getConversationEncodingScheme());
				response.putColumnMappingArray(new int[0]);
			}
			replicationSession.sendDataMessage(response);
		}
		catch (CdcConfigurationException e) {
			throw new CriticalTargetReplicationException(
					EventType.E_REQUEST_TRANSLATE_CONFIG_ERROR,
					new Object[] { mappingContext.getSourceTable().getTableName(),
					mappingContext.getTargetTable().getDbTableName().getFullTableName(),
					TransformationServerProduct.getProductName() }, getSubscriptionName(), e, e.getLocalizableMessage());
		}
	}

	private void processRequestTranslateUtf8Message(
			TargetMappingContext mappingContext, int[] columnIdsAsUtf8) 
	{
		// Column ids are narrowed to short when they are stored on the context.
		short columnsSentAsUtf8[] = new short[columnIdsAsUtf8.length];		
		
		List<ColumnAssigned> assignedColumns = mappingContext.getColumnsAssigned();
		
		for (int i=0; i<columnIdsAsUtf8.length; i++)	
		{	
			int columnId = columnIdsAsUtf8 [i];
			columnsSentAsUtf8[i] = (short)columnId;

			// now set the utf8 information to the column mapping
			for (ColumnAssigned columnAssigned : assignedColumns)
			{
				// Every assigned column whose source id was listed is forced to the normalized
				// UTF-8 encoding.
				if (columnAssigned.getSrcColumnId() == columnId)
				{
					// force setting utf8 in translation encoding field
					columnAssigned.getMbcsAutoMappingCharacterTranslation().setNetworkDataEncoding(
							CharsetRegistry.normalizeEncoding("UTF-8"));
				}
			}
		}
		
		mappingContext.setColumnsSentAsUtf8(columnsSentAsUtf8);
		mappingContext.logMbcsAutomappingNegotiatedEncodingEvents();
		
		if (mappingContext.isTemporalTableBaseTable())
		{
			// The associated history table gets the same utf8 columns.
			TargetMappingContext historyTableMappingContext = mappingContext.getAssociatedTemporalTableMappingContext();
			if (historyTableMappingContext != null)
			{
				processRequestTranslateUtf8Message(historyTableMappingContext, columnIdsAsUtf8);
			}
		}				
	}

	@Override
	public void handleRequestTranslateUtf8Message(
			TranslateUtf8RequestMessageParser message) 
	throws TargetReplicationException 
	{
		int tableID = (int) message.getTableIdentifier();
		int arraySize = message.getColumnIdArrayArraySize();
		TargetMappingContext mappingContext = getMappingContext(tableID);

		int[] columnIdsAsUtf8 = new int[arraySize];

		// The id array is read only when it is non-empty; an empty array still reaches the context
		// and clears its UTF-8 column list.
		if (arraySize > 0)
		{
			message.extractColumnIdArray(columnIdsAsUtf8);
		}

		processRequestTranslateUtf8Message(mappingContext, columnIdsAsUtf8);
	}

	private String[] getUniqueIanaNames(List<ColumnAssigned> assignedColumns) {
		// The TreeSet both removes duplicates and sorts the names, and null or empty encodings are
		// left out.
		Set<String> uniqueEncodings = new TreeSet<String>();

		for (ColumnAssigned columnAssigned : assignedColumns) {
			String networkDataEncoding = columnAssigned.getMbcsAutoMappingCharacterTranslation().getNetworkDataEncoding();
			if (networkDataEncoding != null && ! networkDataEncoding.equals("")) {
				uniqueEncodings.add(networkDataEncoding);
			}
		}
		String[] encodingsArray = new String[uniqueEncodings.size()];
		uniqueEncodings.toArray(encodingsArray);
		return encodingsArray;
	}

	private int[] getColumnMappingArray(String[] uniqueEncodingNames, List<ColumnAssigned> assignedColumns) {
		List<Integer> columnMapping = new ArrayList<Integer>();

		// Produces pairs: for example, column 2 in "ISO-8859-1" and column 5 in "UTF-8" with names
		// ["ISO-8859-1", "UTF-8"] give [2, 0, 5, 1].
		for (ColumnAssigned columnAssigned : assignedColumns) {
			columnMapping.add(columnAssigned.getSrcColumnId());
			columnMapping.add(getEncodingIndex(uniqueEncodingNames, columnAssigned));
		}
		int[] columnMappingArray = new int[columnMapping.size()];
		for (int i = 0; i < columnMappingArray.length; i++) {
			columnMappingArray[i] = (int) columnMapping.get(i);
		}
		return columnMappingArray;
	}

	private Integer getEncodingIndex(String[] uniqueEncodingNames, ColumnAssigned columnAssigned) {
		for (int i = 0; i< uniqueEncodingNames.length; i++) {
			if (columnAssigned.getMbcsAutoMappingCharacterTranslation().getNetworkDataEncoding().equals(uniqueEncodingNames[i])) {
				return i;
			}
		}
		// Every assigned column's encoding is expected to be among the unique names built from the
		// same list.
		throw new NecessityException("The encoding name has to be part of the encoding array");
	}

	public BookmarkDM getBookmarkDM() {
		return aBookmarkDM;
	}

	/**
	 * Indicates whether the current subscription describe is for
	 * MBCS automapping.
	 */
	public boolean isMbcsAutomappingDescribe() {
		return describeType == SubscriptionState.MBCS_AUTOMAPPING;
	}

	public AdvancedSubscriptionUserExitIF getAdvancedSubscriptionUserExit() {
		return advancedSubscriptionUserExit;
	}

	public long getNextOrderValue()
	{
		// The counter is advanced outside orderLockObject, and only raising the high-water mark is
		// locked.
		assert( orderInitialized == true);

		incrementOrderValue();

		return orderCurrentValue;
	}

	public long getOrderHighWaterMark()
	{
		// synchronized to ensure visibility of data change
		synchronized(orderLockObject)
		{
			// Is read under the lock so that a value raised by another thread is seen.
			return(orderHighWaterMark);
		}
	}

	public void incrementOrderValue()
	{
		assert( orderInitialized == true);

		orderCurrentValue++;

		// The double check keeps the lock off the common path. For example, after
		// setOrderValue(5000) with increment 1000, value 5001 raises the mark to 6000, and no lock
		// is taken again until the value reaches 6000.
		if (orderCurrentValue >= orderHighWaterMark)
		{
			// minimize contention
			// double-check within a synchronized block
			synchronized(orderLockObject)
			{
				if (orderCurrentValue >= orderHighWaterMark)
				{
					orderHighWaterMark = orderHighWaterMark + orderHighWaterMarkIncrement;
				}
			}
		}
	}

	public void setOrderValue( long retrievedVal)
	{
		synchronized(orderLockObject)
		{
			// The mark is set equal to the value, so the very next increment raises it by one
			// step.
			orderInitialized = true;
			orderCurrentValue = retrievedVal;
			orderHighWaterMark = orderCurrentValue;
		}
	}

	/**
	 * Asks the subscription user exit whether DataStage direct connect is used.
	 * @return false if there is no subscription user exit
	 */
	public boolean isDataStageDirectConnect() {
		boolean retVal = false;
		//
		// Handle transient case where there is no user exit;
		// then false is returned.
		//
		if (subscriptionUserExit != null) {
			// Asks the subscription user exit; unlike the private overload, it reads no metadata.
			retVal = subscriptionUserExit.isDataStageDirectConnect();
		}

		return retVal;
	}

	/**
	 * Looks up the DataStage connection method of the subscription in the control channel metadata.
	 * @param subscriptionName
	 * @return true if the product is DataStage and the stored connection method is direct connect
	 */
	private boolean isDataStageDirectConnect(String subscriptionName, MetadataModel metadataModelControlChannel) {
		boolean retVal = false;
		// The default method 6 yields false when no connection row exists. The answer is true only
		// for DataStage with a stored method of 1.
		int dsConnectionMethod = 6;
		if (TransformationServerProduct.isDataStage()) {
			TsDsConnectionInfoModel connectInfoTbl = metadataModelControlChannel.getTsDsConnectionInfoModel();
			TsDsConnectionInfo connectionInfo = connectInfoTbl.queryBySrcSysId(subscriptionName);
			if (connectionInfo != null) {
				dsConnectionMethod = connectionInfo.getConnectionMethod();
			}
			retVal = (dsConnectionMethod == 1);
		}

		return retVal;
	}

	@Override
	public void handleReportUTCOffsetMessage(ReportUtcOffsetMessageParser message) {
		String sourceTimeZoneId = replicationSession.getReplicationProperties().getStringCapability(EngineCapability.OPTION_TIMEZONE);
		// When the source names a timezone, only a trace is written, and the current
		// sourceTimeZone is left as it is.
		boolean hasTimeZoneSupport =  (sourceTimeZoneId.length() > 0);

		if (hasTimeZoneSupport) {
			Trace.traceAlways("The source reported support for Timezone. The source reported the timezoneID " + sourceTimeZoneId + " as String." +
					" It has been resolved to " + sourceTimeZone.getID() + " JVM timezone. ");
		}
		else {
			utcOffsetFromReportUtcOffsetMessage = message.getUtcOffset();
			// The reported offset is in seconds and is scaled to milliseconds; for example, 3600
			// becomes 3,600,000 ms. Network values then use the same zone.
			long millisOffset = EngineMessageUtils.getValueAsInteger(utcOffsetFromReportUtcOffsetMessage, 0, utcOffsetFromReportUtcOffsetMessage.length) * 1000L;
			sourceTimeZone = TSDateTimeUtils.getTimeZone(millisOffset);

			Trace.traceAlways("The source reported no support for timezone. The source timezone is computed based on a timezone offset. The source reported " + millisOffset +
				" offset. It has been resolved to " + sourceTimeZone.getID() + " JVM timezone. ") ;
			networkTimeZone = sourceTimeZone;
		}
	}

	public void updateTargetProductVersionOnDescribe(
			MetadataModel metadataModel, int sourceId, int sourceTableId) {
		// Inserts a Version row when none exists for the source and table and updates it
		// otherwise; nothing is committed here.
		Version targetCdcVersion =
			metadataModel.getVersionModel().queryBySrcIdSrcTableId(sourceId, sourceTableId);
		TransformationServerVersionInfo tsVersionInfo = TransformationServerVersionInfo.getInstance();

		if (null == targetCdcVersion){
			targetCdcVersion = new Version();

			setTargetCdcVersion(sourceId, sourceTableId, targetCdcVersion,
					tsVersionInfo);
			metadataModel.getVersionModel().insert(targetCdcVersion);

		}
		else{

			setTargetCdcVersion(sourceId, sourceTableId, targetCdcVersion,
					tsVersionInfo);
			metadataModel.getVersionModel().update(targetCdcVersion);
		}
	}

	/**
	 * Returns the Version row that was stored at describe time for the table.
	 * 
	 * @param sourceTableId the table identifier
	 * @return Version entry of a Table at the time of Describe
	 */
	public Version getTargetProductVersionAtLastDescribe(int sourceTableId) {
		// Reads through the data channel model, so that model must have been set.
		return metadataModelDataChannel.getVersionModel().queryBySrcTableId(sourceTableId);
	}

	private void setTargetCdcVersion(int sourceId, int sourceTableId,
			Version targetCdcVersion,
			TransformationServerVersionInfo tsVersionInfo) {
		targetCdcVersion.setSrcid(sourceId);
		targetCdcVersion.setSrctableid(sourceTableId);
		targetCdcVersion.setLabel(tsVersionInfo.getTSBuildLabel());
		// The major, minor and fix pack numbers are fixed in code, while the label, timestamp and
		// TFE come from the build info.
		targetCdcVersion.setMajor(11);
		targetCdcVersion.setMinor(4);
		targetCdcVersion.setFixPack(1);

		targetCdcVersion.setTimestamp(getTimeStamp(tsVersionInfo.getTSBuildDate(),
				tsVersionInfo.getTSBuildTime()));
		targetCdcVersion.setTfe(tsVersionInfo.getTSTFE());
	}

	/**
	 * Transforms the build Date and Time values from TransformationServerVersionInfo
	 * into the Timestamp that Version.Timestamp is supposed to receive.
	 */
	private Timestamp getTimeStamp(String storedDate , String storedTime) {

		// The date must match the full-month pattern followed by the ISO date in parentheses, and
		// the time must be 12-hour with an AM/PM marker. For example, "02:30 PM" sets hour 14 and
		// minute 30 on the build date in the JVM's default zone. A parse failure becomes a
		// NecessityException.
		SimpleDateFormat storedsdf = new SimpleDateFormat ("MMMM dd, yyyy (yyyy-MM-dd)", Locale.US);
		SimpleDateFormat storedtimesdf= new SimpleDateFormat ("hh:mm aa", Locale.US);

		Timestamp timestamp;
		try {
			Date buildDate = storedsdf.parse(storedDate);
			Date buildTime = storedtimesdf.parse(storedTime);

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(buildDate);
			calendar.set(Calendar.HOUR_OF_DAY, buildTime.getHours());
			calendar.set(Calendar.MINUTE, buildTime.getMinutes());
			long timeinmils = calendar.getTimeInMillis();

			timestamp = new Timestamp(timeinmils);
			return timestamp;
		} catch (ParseException e) {
			throw new NecessityException(e);
		}
	}

	public void setSourceTimeZone(TimeZone timeZone) {
		this.sourceTimeZone = timeZone;
		// Time values from the network are always taken as UTC once the source zone has been set
		// explicitly.
		this.networkTimeZone = TzRegionRegistry.getUtcTimezone().getTimezone(); // All network information is in UTC
	}

	public TimeZone getSourceTimeZone() {
		return sourceTimeZone;
	}

  public boolean isInterimCommitIgnoredWarningLogged()
  {
    return isInterimCommitIgnoredWarningLogged;
  }

  public void trackInterimCommitIgnoredWarningLogged()
  {
    // The flag is never reset, so the warning it guards is logged once per proxy.
    isInterimCommitIgnoredWarningLogged = true;
  }

  /**
   * Returns offset returned to CDC Engine from source server's GetTimeZone response.
   */
  public byte[] getUtcOffsetFromReportUtcOffsetMessage()
  {
    // Stays null unless the source reported an offset instead of a timezone.
    return utcOffsetFromReportUtcOffsetMessage;
  }

  /*
   * If the table is a temporal base table with an associated history table, sets the data format
   * of each listed history table column to the data format of the matching column in the base
   * table.
   */
  private void setTemporalTableDataFormat(TargetMappingContext tableMappingContext,
      int[] columnPositionArray)
  {
    // Copies each listed column's data interchange format from the base table's source columns to
    // the matching history columns.
    if (tableMappingContext.isTemporalTableBaseTable()) {
      TargetMappingContext historyTableMappingContext =
          tableMappingContext.getAssociatedTemporalTableMappingContext();

      if (historyTableMappingContext != null) {
        SourceColumn baseCol = null;
        SourceColumn histCol = null;
        AbstractColumnSet<SourceColumn> sourceColumnSet =
            tableMappingContext.getSourceTable().getColumnSet();
        AbstractColumnSet<SourceColumn> historyColumnSet =
            historyTableMappingContext.getSourceTable().getColumnSet();
        for (int colPosition : columnPositionArray) {
          baseCol = sourceColumnSet.findByColumnId(colPosition);
          histCol = historyColumnSet.findByColumnId(colPosition);
          histCol.setDataInterchangeFormat(baseCol.getDataInterchangeFormat());
        }
      }
    }
  }

  @Override
  public void handleDataFormatMessage(TsmNwDataFormatsMessageParser message)
  {
    int tableId = (int) message.getTableIdentifier();
    TargetMappingContext mappingContext = getMappingContext(tableId);
    // The formats array is packed per column as an unsigned count followed by that many format
    // bytes. For example, columns [1, 4] with {2, x, y, 1, z} offer x and y to column 1 and z to
    // column 4.
    int[] columnPositionArray = message.getColumnIdArray();
    byte[] srcFormatsArray = message.getDataFormatSupportedIdsArray();
    byte[] chosenDifsForNegotiatedCols = new byte[columnPositionArray.length];
    /*
     * Loop through each column and its list of data formats. From the list of data formats for
     * the column, choose the data format to use for the column. Flag each column with the
     * selected data format.
     */
    int numColsProcessed = 0;
    SourceColumn currentCol = null;
    int currentColNetType = 0;
    int currentPos = 0;
    int numFormatsForCurrentCol = 0;
    DataInterchangeFormat currentDif = null;
    DataInterchangeFormat[] currentColSrcDifsArray = null;
    DataInterchangeFormat chosenDif = null;
    AbstractColumnSet<SourceColumn> sourceColumnSet = mappingContext.getSourceTable().getColumnSet();

    for (int colPosition : columnPositionArray) {
      currentCol = sourceColumnSet.findByColumnId(colPosition);
      currentColNetType = currentCol.getNetworkDataType();
      // Masking with 0xFF reads a count byte above 127 as a positive number, for example 0x80 as
      // 128.
      numFormatsForCurrentCol = (srcFormatsArray[currentPos++] & 0xFF);
      currentColSrcDifsArray = new DataInterchangeFormat[numFormatsForCurrentCol];

      for (int i = 0; i < numFormatsForCurrentCol; i++) {
        byte currentByte = srcFormatsArray[currentPos++];
        currentDif = new DataInterchangeFormat(currentByte, currentColNetType);
        currentColSrcDifsArray[i] = currentDif;
      }

      chosenDif =
          mappingContext.negotiateDataInterchangeFormat(currentCol, currentColSrcDifsArray);
      // Each chosen format is marked incomplete before it is stored on the column and encoded for
      // the reply.
      chosenDif.setIsComplete(false);
      currentCol.setDataInterchangeFormat(chosenDif);
      chosenDifsForNegotiatedCols[numColsProcessed++] = chosenDif.convertToMessageByte();
    }

    // The history table copies the base table's choices only after every column has been
    // negotiated.
    setTemporalTableDataFormat(mappingContext, columnPositionArray);

    TsmNwDataFormatsReplyMessageBuilder dataInterchangeFormatsReplyMessage =
        new TsmNwDataFormatsReplyMessageBuilder(0);
    dataInterchangeFormatsReplyMessage.putTableIdentifier(tableId);
    dataInterchangeFormatsReplyMessage.putColumnIdArray(columnPositionArray);
    dataInterchangeFormatsReplyMessage.putDataFormatIdArray(chosenDifsForNegotiatedCols);
    // The reply echoes the column ids in the order received, each paired with its chosen format
    // byte.
    replicationSession.sendDataMessage(dataInterchangeFormatsReplyMessage);
  }

  /**
   * This builds a required column message for the provided table id. Columns are flagged by the
   * mapping rules only if the minimizeNetworkLoad parameter is set to true or the column has
   * network data type 7, 4 or 2; all other columns are marked as fully required.
   * 
   * @param tableId - the id of the table
   * @param minimizeNetworkLoad - if the minimize flag set to true
   * @return a constructed {@link RequiredColumnsMessageBuilder}
   */
  private RequiredColumnsMessageBuilder buildRequiredColumnsMessage(int tableId,
      boolean minimizeNetworkLoad)
  {
    TargetMappingContext mappingContext = getMappingContext(tableId);

    Trace.traceAlways("Request required columns for tableId  " + tableId + ":"
        + mappingContext.getSourceTable().getTableName() + "/"
        + mappingContext.getTargetTable().getDbTableName().getFullTableName() + " (" + minimizeNetworkLoad + ")");

    RequiredColumnsMessageBuilder requiredColumnsMessage = new RequiredColumnsMessageBuilder(0);

    // Retrieve the table from the mapping context and determine which columns are
    // necessary based on the mapping rules
    requiredColumnsMessage.putTableIdentifier(tableId);

    List<SourceColumn> columns = mappingContext.getSourceColumns();
    List<Column> targetColumns = mappingContext.getTargetColumns();

    // One flag is produced per source column, in the order of getSourceColumns.
    int nColumns = columns.size();

    int[] columnIds = new int[nColumns];
    byte[] flags = new byte[nColumns];
    final byte allFlagsRequired = 7; // Flag: Mark all columns involved.

    TsAssignment.Assigntype mappingType = mappingContext.getAssignmentType();

    // populate once and use it in the loop
    ArrayList<Column> targetKeyColumns = mappingContext.getTargetKeyColumns();
    ArrayList<Column> cdrColumns = mappingContext.getCdrColumns();
    ArrayList<Column> derivedExpressionColumns = mappingContext.getDerivedExpressionColumns();
    for (int i = 0; i < nColumns; i++) {
      SourceColumn column = columns.get(i);
      columnIds[i] = column.getColumnID();

      int networkDataType = column.getNetworkDataType();

      if (minimizeNetworkLoad
          || networkDataType == NetworkDatatype.CLOB
          || networkDataType == NetworkDatatype.BLOB
          || networkDataType == NetworkDatatype.ALTCLOB)
      {

        // Only STANDARD mappings choose flags by column role. Any other assignment type marks
        // every column with the all-columns value.
        switch (mappingType)
        {
          case STANDARD:
            // With CDR enabled, every column gets 7. Otherwise key, CDR and journal control
            // columns get 7, as does every column when a user exit takes part. Bit 2 of the table
            // flags or a derived-expression column gives 5, a plain target column gives 1, and
            // anything else gives 0.
            if (mappingContext.isCdrEnabled()) {
              // If CDR is enabled, all the columns of tables involved in the CDR check must be
              // replicated
              flags[i] = allFlagsRequired;
            } else if (column.isContainedIn(targetKeyColumns)
                || column.isContainedIn(cdrColumns)
                || mappingContext.isUserExitPartofTableReplication()
                || column.isJournalControlField())
            {
              flags[i] = allFlagsRequired;
            } else if ((mappingContext.getSourceTable().getFlags() & 2) == 2
                || column.isContainedIn(derivedExpressionColumns))
            {
              flags[i] = 5;
            } else if (column.isContainedIn(targetColumns)) {
              flags[i] = 1;
            } else {
              flags[i] = 0;
            }
            break;
          default:
            flags[i] = allFlagsRequired;
        }
      } else {
        flags[i] = allFlagsRequired;
      }
    }

    requiredColumnsMessage.putColumnIdArray(columnIds);
    requiredColumnsMessage.putFlagsArray(flags);
    return requiredColumnsMessage;
  }

  /**
   * Instruction from target to source proxy to send a RequiredColumns message
   * 
   * @param requestRequiredColumnsMessage - message from target - delegated to mapping context for
   *        processing. The proxy will respond with the listing of required columns.
   */
  @Override
  public void handleRequestRequiredColumnsMessage(
      RequestRequiredColumnsMessageParser requestRequiredColumnsMessage)
  {
    boolean minimizeNetworkLoad = false;
    // minimizeNetworkLoad stays false when the field is absent; only the value 1 turns it on.
    if (requestRequiredColumnsMessage.isMinimizeNetworkLoadAvailable()) {
      minimizeNetworkLoad = 1 == requestRequiredColumnsMessage.getMinimizeNetworkLoad();
    }

    RequiredColumnsMessageBuilder requiredColumnsMessage = buildRequiredColumnsMessage(
        (int) requestRequiredColumnsMessage.getTableIdentifier(), minimizeNetworkLoad);

    // A send result of zero or less is treated as a failure and raised as a NecessityException.
    if (replicationSession.sendDataMessage(requiredColumnsMessage) <= 0) {
      throw new NecessityException("Was unable to send the required column message");
    }

  }

  public String getCustomerDatabaseName()
  {
    return targetDbName;
  }

  public CharsetCharacteristics getCustomerDatabaseCharset()
  {
    return databaseCharset;
  }

  public EncodingScheme getDatabaseDefaultEncodingScheme()
  {
    // Asks the metadata manager on each call, while the charset is cached in the constructor.
    return MetadataManager.getMetadataManager().getDatabaseDefaultEncodingScheme(targetDbName);
  }

  public EncodingScheme getMessageEncodingScheme(EncodingScheme columnScheme)
  {
    return replicationSession.getMessageEncodingScheme(columnScheme);
  }

  public EncodingScheme getMessageEncodingScheme()
  {
    return replicationSession.getMessageEncodingScheme();
  }

  public DataStageCloudantMetadata getCloudantMetadata()
  {
    return cloudantMetadata;
  }

  @Override
  public void handleTableLoadCompleteMessage(TableLoadCompleteMessageParser message)
  {
    // These three table-load messages flow from target to source, so receiving one on the target
    // is a protocol error.
    throw new AssertionError("target should never receive this message");
  }

  @Override
  public void handleTableLoadEndingMessage(TableLoadEndingMessageParser message)
  {
    throw new AssertionError("target should never receive this message");
  }

  @Override
  public void handleTableLoadTargetReadyMessage(TableLoadTargetReadyMessageParser message)
  {
    throw new AssertionError("target should never receive this message");
  }

  /**
   * Gets the waitForLogPositionManager.
   * 
   * @return Returns a WaitForLogPositionManager
   */
  public WaitForLogPositionManager getWaitForLogPositionManager()
  {
    return waitForLogPositionManager;
  }

  /**
   * Gets an instance of the <code>LobMemoryAndFileTracker</code> used to manage memory reporting,
   * selection of disk values and other aspects of LOB fields.
   */
  public LobMemoryAndFileTracker getLobMemoryAndFileTracker()
  {
    return lobMemoryAndFileTracker;
  }

  /**
   * @return processingDescribeForHeterogeneousDdl
   */
  public boolean isProcessingDescribeForHeterogeneousDdl()
  {
    return processingDescribeForHeterogeneousDdl;
  }

  /**
   * Sets the processingDescribeForHeterogeneousDdl flag.
   * 
   * @param processingHeterogeneousDdl The value to set
   */
  public void setProcessingDescribeForHeterogeneousDdl(boolean processingHeterogeneousDdl)
  {
    this.processingDescribeForHeterogeneousDdl = processingHeterogeneousDdl;
  }

  public boolean addConfirmChangeTableStateNotification(int tableID,
      ChangeTableStateNotification notification)
  {
    synchronized (changeTableStateNotifications) {
      // Allows one pending notification per table and returns false when one is already
      // registered.
      boolean containsKey = changeTableStateNotifications.containsKey(tableID);
      if (true == containsKey) {
        // We've already added it!
        return false;
      }
      changeTableStateNotifications.put(new Integer(tableID), notification);
      return true;
    }
  }

  public void receiveConfirmChangeTableState(int tableID, boolean succeeded)
  {
    ChangeTableStateNotification notification = null;
    synchronized (changeTableStateNotifications) {
      // An unknown table id is ignored. A found notification is marked reached or failed and
      // removed, so a second confirmation has no effect.
      notification = changeTableStateNotifications.get(tableID);
      if (null != notification) {
        if (succeeded)
          notification.setSyncPointReached();
        else
          notification.setFailed();
        changeTableStateNotifications.remove(tableID);
      }
    }
  }

  public TimeZone getNetworkTimeZone()
  {
    return networkTimeZone;
  }

  public ShutdownMessageParser getReceivedShutdown()
  {
    return receivedShutdown;
  }

  public boolean isEarlyReportPositionMessageEmpty()
  {
    // Checks only the pre-connection table; the post-connection table is not considered.
    return earlyReportPositionPreConnectionTable.isEmpty();
  }

  public void addEarlyReportPositionSent(String JournalId)
  {
    earlyReportPositionSentSet.add(JournalId);
  }

  public boolean getEarlyReportPositionSent(String JournalId)
  {
    return earlyReportPositionSentSet.contains(JournalId);
  }

  public boolean getReportedEndDataChannel()
  {
    return reportedEndDataChannel;
  }

  public boolean isSubEnding()
  {
    return subEnding;
  }

  @Override
  public void handleLocalGetDSBookmark(LocalGetDatastageBookmarkMessageParser localGetDSBookmarkMessage)
      throws TargetReplicationException
  {
    // Answers a GetPosition deferred by replyToGetPositionWithReportPosition if one is waiting for
    // this journal, then writes and commits the bookmark on the control channel.
    byte[] bookmarkInBytes = localGetDSBookmarkMessage.getBookmark();
    String journalID = localGetDSBookmarkMessage.getJournalId(getMessageEncodingScheme());

    if (m_dsGetPositionMap != null) {
      Integer msgRequestTag = m_dsGetPositionMap.get(journalID);

      if (msgRequestTag != null) {
        // Get the MsgRequestTag and respond with a ReportPosition message
        ReportPositionMessageBuilder reportPositionMessage =
            new ReportPositionMessageBuilder(msgRequestTag.intValue());
        // A null bookmark is sent as an empty array, and the deferred entry is removed so it is
        // answered only once.
        if (bookmarkInBytes == null) {
          bookmarkInBytes = new byte[0];
        }
        reportPositionMessage.putBookmark(bookmarkInBytes);
        reportPositionMessage.putJournalId(journalID, replicationSession.getConversationEncodingScheme());
        reportPositionMessage.putRequestId(msgRequestTag.intValue());
        if (Trace.isOn()) {
          Trace.trace("Sending A report Position Message in Response to a LocalGetDsBookmark message.  journalId: "
              + journalID
              + "bookmarkInByes: "
              + BookmarkByteHandler.bytesToString(bookmarkInBytes));
        }
        replicationSession.sendControlMessage(reportPositionMessage);
        m_dsGetPositionMap.remove(journalID);
      }
    }

    TsBookmarksStorage bookmarksStorage = subLevelHandler.getBookmarksStorage();
    // Update the bookmark table
    try {
      // The bookmark is stored even when no GetPosition was waiting; in that case a null bookmark
      // is passed through unchanged.
      bookmarksStorage.setBookmark(journalID, bookmarkInBytes, null, null);
      getBookmarksStorage().writeBookmarkTable(false);
    } catch (SQLException sqe) {
      Trace.traceAlways(sqe);
      // A write failure logs, stops the target and throws. A commit failure below only throws.
      logEventAndStop(EventType.E_UPDATE_BOOKMARK_ON_REPORT_POSITION,
          TSUtils.getLocalizableExceptionMessage(sqe));
      throw TargetReplicationException.createTargetReplicationException(
          shouldStopMirroringOnError(), getExpectedErrorList(),
          EventType.E_SQL_AR_EXEC_ERROR, null, getSubscriptionName(), sqe,
          DirectApplyException.createLocalizableErrorMessage(sqe));
    }
    // Commit the bookmark update
    try {
      subLevelHandler.getTargetDbSessionControlChannel().commit();
    } catch (SQLException sqe) {
      Trace.traceAlways(sqe);
      throw TargetReplicationException.createTargetReplicationException(
          shouldStopMirroringOnError(), getExpectedErrorList(),
          EventType.E_SQL_AR_EXEC_ERROR, null, getSubscriptionName(), sqe,
          DirectApplyException.createLocalizableErrorMessage(sqe));
    }
  }

  public TableMetadata<? extends ColumnMetadata> getDerivedExpressionTableMetadata(DbTableName dbTableName)
      throws CdcException
  {
    TableMetadata<? extends ColumnMetadata> tableMetadata = null;
    // Tables already looked up are served from unMappedTableMap; otherwise the table or view
    // structure is queried from the target database.
    tableMetadata = unMappedTableMap.get(dbTableName);
    if (null == (tableMetadata)) {
      tableMetadata =
          loadTableMetadataFromDb(dbTableName, TableMetadata.ObjectTypeRetrieval.TABLE_VIEW_TYPE);
    }
    return tableMetadata;
  }

  private TableMetadata<? extends ColumnMetadata> loadTableMetadataFromDb(
      DbTableName tableName, TableMetadata.ObjectTypeRetrieval objTypeRetrieval) throws CdcException
  {
    TableMetadata<? extends ColumnMetadata> tableMetadata = null;
    tableMetadata = TableMetadataFactory.getInstance().queryTableStructure(tableName,
        targetDbName,
        objTypeRetrieval);
    // Every queried result is cached under its DbTableName for later derived-expression lookups.
    unMappedTableMap.put(tableName, tableMetadata);
    return tableMetadata;
  }

  @Override
  public void handleReportStatusMessage(ReportStatusMessageParser message)
  {
    // target does nothing
  }

  @Override
  public void handleConfirmDataChannelMessage(ConfirmDataChannelMessageParser message)
  {}

  @Override
  public void handleGetBookmarkMessage(GetBookmarkMessageParser message)
  {
    // These three messages are meant for the source side, so receiving one on the target is a
    // programming error.
    throw new AssertionError("Message shoudl not be sent to the target");

  }

  @Override
  public void handleGetCredentialsResponse(GetCredentialResponseMessageParser message)
  {
    throw new AssertionError("Message shoudl not be sent to the target");
  }

  @Override
  public void handleLocalGetPositionMessage(LocalGetPositionMessageParser message)
  {
    throw new AssertionError("Message shoudl not be sent to the target");
  }
}
