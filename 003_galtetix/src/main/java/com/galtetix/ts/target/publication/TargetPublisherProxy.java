/*
 * Acts as the target's proxy for a replication source. It takes engine messages from the session's
 * dispatcher on the control and data channels, keeps the subscription's target state, and answers
 * the source with position, table-ID, format, column and confirmation messages. Setup runs through
 * realize and register; handleStartDescribeMessage or handleStartReplicateMessage then create the
 * describe or mirror handlers, and handleStartDataChannelMessage starts the pipeline controller
 * that the data-channel handlers feed. Reported table IDs are mapped to source paths, and the
 * TargetMappingContext objects built from them are cached by path and name under LOCK. Shutdown
 * goes from shutdownTargetRequest to the session, and shutdownTarget later finishes user exits,
 * removes the handlers and clears the fields.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.common.util.EncryptedDataException;
import com.galtetix.common.util.Encryptor;
import com.galtetix.ts.CommandStatus;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.TransformationServerVersionInfo;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.TableMetadata;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.datamanagement.BookmarkDM;
import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.datamanagement.SourceColumnDM;
import com.galtetix.ts.datamanagement.SourceTableDM;
import com.galtetix.ts.datamanagement.SourcesDM;
import com.galtetix.ts.datamanagement.SystemParamDM;
import com.galtetix.ts.datatype.DataInterchangeFormat;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.engine.component.PipelineThread;
import com.galtetix.ts.engine.component.target.TargetPipelineControllerFactory;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.enginemsg.ControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.enginemsg.EngineMessageUtils;
import com.galtetix.ts.enginemsg.FieldValueConstants;
import com.galtetix.ts.enginemsg.LocalControlChannelMessageHandler;
import com.galtetix.ts.enginemsg.ReplicationMessageHandler;
import com.galtetix.ts.enginemsg.ReplicationTargetMessageHandler;
import com.galtetix.ts.enginemsg.generated.ChangeTableStateMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmChangeTableStateMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ConfirmChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmCopyMappingMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ConfirmDataChannelMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ConfirmDataChannelMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmDropMappingMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ConfirmRequestChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.ConfirmTableIdMessageBuilder;
import com.galtetix.ts.enginemsg.generated.DatastageTargetJobStatusMessageBuilder;
import com.galtetix.ts.enginemsg.generated.EndDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.EndReplicateMessageParser;
import com.galtetix.ts.enginemsg.generated.EndTableRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.EngineMessageId;
import com.galtetix.ts.enginemsg.generated.GetBookmarkMessageParser;
import com.galtetix.ts.enginemsg.generated.GetCredentialRequestMessageParser;
import com.galtetix.ts.enginemsg.generated.GetCredentialResponseMessageBuilder;
import com.galtetix.ts.enginemsg.generated.GetCredentialResponseMessageParser;
import com.galtetix.ts.enginemsg.generated.GetPositionMessageParser;
import com.galtetix.ts.enginemsg.generated.GetStatusMessageParser;
import com.galtetix.ts.enginemsg.generated.LocalGetDatastageBookmarkMessageParser;
import com.galtetix.ts.enginemsg.generated.LocalGetPositionMessageParser;
import com.galtetix.ts.enginemsg.generated.MessageWithCommitCycleIdentifierParser;
import com.galtetix.ts.enginemsg.generated.MessageWithJournalIdParser;
import com.galtetix.ts.enginemsg.generated.MessageWithJournalNoParser;
import com.galtetix.ts.enginemsg.generated.ReportJournalNoMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportPositionMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ReportPositionMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportStatusMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportTableIdMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportUtcOffsetMessageParser;
import com.galtetix.ts.enginemsg.generated.RequestChangeTableStateMessageBuilder;
import com.galtetix.ts.enginemsg.generated.RequestChangeTableStateMessageParser;
import com.galtetix.ts.enginemsg.generated.RequestRequiredColumnsMessageParser;
import com.galtetix.ts.enginemsg.generated.RequiredColumnsMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ShutdownMessageParser;
import com.galtetix.ts.enginemsg.generated.SignOffMessageParser;
import com.galtetix.ts.enginemsg.generated.StartDataChannelMessageParser;
import com.galtetix.ts.enginemsg.generated.StartDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.StartReplicateMessageParser;
import com.galtetix.ts.enginemsg.generated.StartTableRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.StopReplicationMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadCompleteMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TableLoadCompleteMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadEndingMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TableLoadEndingMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLoadTargetReadyMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TableLoadTargetReadyMessageParser;
import com.galtetix.ts.enginemsg.generated.TranslateRequestMessageParser;
import com.galtetix.ts.enginemsg.generated.TranslateResponseMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TranslateUtf8RequestMessageParser;
import com.galtetix.ts.enginemsg.generated.TsmNwDataFormatsMessageParser;
import com.galtetix.ts.enginemsg.generated.TsmNwDataFormatsReplyMessageBuilder;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.CdcUserExitException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.generated.TsDsConnectionInfo;
import com.galtetix.ts.metadata.generated.TsSources;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.generated.Version;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsDsConnectionInfoModel;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.primitive.AbstractColumnSet;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.primitive.ColumnAssigned;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.SourceColumn;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.primitive.Sources;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingCrc;
import com.galtetix.ts.primitive.mbcs.SubscriptionState;
import com.galtetix.ts.primitive.mbcs.Workload;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;
import com.galtetix.ts.source.subscription.DbInfo;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.target.apply.DirectApplyException;
import com.galtetix.ts.target.apply.nosql.DataStageParameters;
import com.galtetix.ts.target.publication.optimizer.ApplyOptimizer;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.target.publication.userexit.AdvancedSubscriptionUserExitIF;
import com.galtetix.ts.target.publication.userexit.DataStageCloudantMetadata;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.datastage.CdcDsStageThread;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageInterruptedException;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageTimeoutException;
import com.galtetix.ts.target.publication.xml.TsXmlEngine;
import com.galtetix.ts.target.publication.xml.TsXmlEngineIF;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.IDAAInternal1AndInternal2Handler;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TimestampMessageHandler;
import com.galtetix.ts.util.TsEncryptor;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsNetezzaEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;
import com.galtetix.ts.util.tzregion.TzRegionRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLTimeoutException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A Target Publisher (a subscriber from the point of view of the Source) is a proxy of the Source. As a proxy of the Source, a Target Publisher
 * sends control messages to the target, receives and processes target control messages, and speaks on behalf of the source.
 * 
 */
public class TargetPublisherProxy
        implements ReplicationMessageHandler, ControlChannelMessageHandler, ReplicationTargetMessageHandler, SubscriberConstsIF, FieldValueConstants, LocalControlChannelMessageHandler {

    /**
     * Data managers are built in the constructor and set to null by CloseOff, so the getters that
     * return them give null once shutdownTarget has run.
     */
    private SourceColumnDM aSourceColumnDM;
    private SourcesDM aSourcesDM;
    private BookmarkDM aBookmarkDM;
    protected SourceTableDM aSourceTableDM;
    private SystemParamDM aSystemParamDM;
    /**
     * The character set of the target database's default encoding scheme. It is read once in the
     * constructor and handed out by getCustomerDatabaseCharset.
     */
    private CharsetCharacteristics databaseCharset;
    /**
     * Built by createSubscriptionUserExit only when the subscription has an exit routine. While it
     * is null, isDataStageDirectConnect() returns false, and a bookmark timeout in
     * replyToGetPositionWithReportPosition aborts the subscription instead of reusing the previous
     * bookmark.
     */
    private UserExitProxy subscriptionUserExit;
    /**
     * Turned on from TsProperties only for the TSTERADATA product, in handleStartReplicateMessage,
     * and read back through isTDPerformanceCommitEnabled.
     */
    private boolean TDPerformanceCommitEnabled = false;

    /**
     * Created by the constructor only for the TSES product. It stays null if the engine class
     * cannot be loaded, and callUserExitFinish finishes it only when it is set.
     */
    public TsXmlEngineIF m_TsXmlEngine;
    /**
     * The session carries every outgoing message and also supplies the subscription name, engine
     * capabilities and encoding schemes used throughout this class.
     */
    private final ReplicationSession replicationSession;

    // Configuration parameters and their default values.
    private boolean refreshStopOnError =
            TransformationServerProduct.supportsEndOnError() ? TsProperties.getTargetRefreshEndOnError(): true; // grabAdvancedSubscriptionUserExitSettings() may
                                                                                                                // override this later.
    private boolean mirrorStopOnError =
            TransformationServerProduct.supportsEndOnError() ? TsProperties.getTargetMirrorEndOnError(): true; // grabAdvancedSubscriptionUserExitSettings() may
                                                                                                               // override this later.
    private boolean idaaTemporaryParkTableOnError = TransformationServerProduct.supportsIDAAParkTableOnError() ? TsProperties.getIDAATemporaryParkOnError(): false;
    /**
     * shouldParkTableOnError ORs this flag with idaaTemporaryParkTableOnError, so either property
     * turns table parking on. Each flag stays false when the product does not support the feature.
     */
    private boolean parkTableOnError = TransformationServerProduct.supportsParkTableOnError() ? TsProperties.getParkTableOnError(): false;
    /**
     * The commit tuning values start at the largest int. The constructor replaces them from
     * properties for products whose bit is in its mask, and an advanced subscription user exit can
     * replace them again at replication start.
     */
    public int commitInterval = Integer.MAX_VALUE;
    public int commitGroupSize = Integer.MAX_VALUE;
    /**
     * Read from the UPDATE_COMMITMENT capability by setCommitLevel, with 0 when the capability is
     * missing. A level of 0 makes isAtTransactionBoundary report every message as a boundary.
     */
    private int commitLevel;
    public int jdbcRefreshOperationThreshold = Integer.MAX_VALUE;
    public int fastloadRefreshOperationThreshold = Integer.MAX_VALUE;
    /**
     * uowMaxThreshold is derived from uowReadyThreshold as a percentage, both in the constructor
     * and in grabAdvancedSubscriptionUserExitSettings, so the two are always set together.
     */
    public int uowReadyThreshold = 0;
    public int uowMaxThreshold = 0;
    /**
     * Set by realize from the loaded Sources row, or by setSrcID. Table loads use it as their key,
     * and reportDataChannelEnd uses it to delete the subscription row.
     */
    private int srcID;
    /**
     * Passed to the constructor. realize replaces it with the current customer database name when
     * it inserts a new subscription definition.
     */
    private String targetDbName;
    /**
     * The subscription name picked by realize, where a non-empty new name wins over the old one.
     * It keys the status collection and names the subscription in event logs.
     */
    private String srcName;
    /**
     * Owns the target database session and the bookmark storage. It is built in the constructor
     * with this proxy, closed by CloseOff and then set to null.
     */
    private SubscriptionLevelHandler subLevelHandler;
    /**
     * Created at START_DESCRIBE, or by setDescribeHandler, and registered with the dispatcher.
     * reportDataChannelEnd finishes the describe cleanup and sets it back to null.
     */
    private TargetDescribeHandler describeHandler;
    /**
     * Exists only from START_TABLE_REFRESH until END_TABLE_REFRESH, and is registered with the
     * dispatcher for the same window. terminate() also clears it.
     */
    private TargetRefreshHandler refreshHandler = null;
    /**
     * Created at START_REPLICATE. getTargetReplicationHandler returns it in preference to
     * refreshHandler whenever it is set.
     */
    private TargetMirrorHandler mirrorHandler;

    // Fields for requesting status confirmations
    private static int requestChangeTableState_ReqId = 1;
    /**
     * Holds the pending RequestChangeTableState waits, keyed by request group ID. Each value is a
     * queue that handleConfirmRequestChangeTableStateMessage fills and waitForReqCTSConfirmation
     * polls. All access goes through three helpers that lock the map, because the confirmation is
     * delivered while the requester is blocked in poll.
     */
    private HashMap<Integer, LinkedBlockingQueue<CommandStatus>> reqCTSConfirmations = new HashMap<Integer, LinkedBlockingQueue<CommandStatus>>();

    // Arraylist of GetPosition Messages received when shutdown is requested
    private ArrayList<GetPositionMessageParser> receivedGetPositionMessagesInShutdown = new ArrayList<GetPositionMessageParser>();

    /**
     * Level taken from the JCF_SENDING_OPTIMIZATION capability by setJcfSendingOptimization. At
     * level 4, sendConfirmTableId adds the jcfRequired field to CONFIRM_TABLE_ID.
     */
    private int jcfSendingOptimization = 0;

    /**
     * The last SHUTDOWN message received. When it is non-null and its type is not 1, the shutdown
     * is controlled: GET_POSITION replies are deferred, and reportDataChannelEnd sends the
     * controlled shutdown response.
     */
    private ShutdownMessageParser receivedShutdown = null;

    // Report position messages received on the control channel before and after the DataStage connection is established
    public Hashtable<String, ReportPositionMessageParser> earlyReportPositionPreConnectionTable = new Hashtable<String, ReportPositionMessageParser>();
    /**
     * Journal IDs registered through addEarlyReportPositionSent. The two tables beside it hold
     * REPORT_POSITION messages from the control channel, keyed by journal ID, split by whether the
     * direct-connect job connection was already up.
     */
    public Set<String> earlyReportPositionSentSet = new HashSet<String>();
    /**
     * Filled by handleReportPositionMessage when CdcDsStageThread.addToEarlyReportPreIfConNotEst
     * returns false, that is, when the message was not kept as a pre-connection entry.
     */
    public Hashtable<String, ReportPositionMessageParser> earlyReportPositionPostConnectionTable = new Hashtable<String, ReportPositionMessageParser>();
    // Flag when end data channel is detected
    private boolean reportedEndDataChannel = false;
    
    /**
     * Makes the TSTERADATA recovery check in handleGetPositionMessage run at most once for this
     * proxy, on the first GET_POSITION received.
     */
    private boolean recoverIfNecessary = true;

    /**
     * Kept for a statistics collector. This class only stores and returns these two values and
     * never reads them itself.
     */
    private boolean firstCollection = true;
    private Object lastStatsSnapshot = null;
    /**
     * Replication type from START_REPLICATE: 1 means refresh and is also the starting value, 2
     * means mirror, and any other value is logged as net change. Most handlers only test whether
     * it equals 1.
     */
    private int m_replType = 1; // refresh

    /**
     * Mapping contexts keyed by "normalized path.table name". The lookup and load methods read and
     * change this map while holding LOCK.
     */
    private HashMap<String, TargetMappingContext> allMappingContexts = new HashMap<String, TargetMappingContext>();

    /**
     * A one-entry cache for getMappingContextIfExists(int). Setting lastTableID to -1 makes the
     * next ID lookup go back to the maps.
     */
    private int lastTableID;
    private TargetMappingContext lastTargetMappingContext;

    // Mapping from the IDs sent in the REPORT_TABLE_ID message to the table
    // paths and metadata table names {TABLE PATH, TABLE NAME}
    private HashMap<Integer, String[]> mappingDynamicTableIDMetadataTableID = new HashMap<Integer, String[]>(10);

    // Mapping from the IDs sent in the REPORT_JOURNAL_ID message to the journal
    // names
    private HashMap<Integer, String> mappingDynamicJournalID = new HashMap<Integer, String>();
    // Mapping from the IDs sent in the REPORT_JOURNAL_ID message to the journal names.
    // Note that the journal names are in flat format.
    private HashMap<Integer, byte[]> mappingDynamicJournalIDFlat = new HashMap<Integer, byte[]>();
    /**
     * Stays true until handleReportJournalIDMessage has seen a second journal number. While it is
     * true, singleSourceJournalName lets getJournalNameForBookmark skip looking up each message's
     * journal.
     */
    private boolean singleSourceJournal = true;
    private String singleSourceJournalName;

    /**
     * The journal ID of the first GET_POSITION answered. Later requests do not change it.
     */
    private String m_LogFileName;
    /**
     * srcDBType and srcSysType come from realize. isMultiJournalSource and isAtTransactionBoundary
     * branch on them, so both must be set before data arrives.
     */
    private int srcDBType;
    private String srcSysType;
    private String srcSysName;
    /**
     * The Sources row loaded by realize and reloaded by createSubscriptionUserExit. Many handlers
     * dereference it without a null check, so realize has to succeed before replication starts.
     */
    private Sources m_SubInfo;
    /**
     * Non-null only when the subscription's exit routine provides the advanced interface.
     * grabAdvancedSubscriptionUserExitSettings sets it.
     */
    private AdvancedSubscriptionUserExitIF advancedSubscriptionUserExit = null;
    /**
     * These defaults come from properties or constants, and
     * grabAdvancedSubscriptionUserExitSettings replaces them when an advanced user exit is
     * present.
     */
    public boolean applyDbTrace = TsProperties.getApplyDbTrace();
    public int batchSize = 25;
    public ApplyOptimizer applyOptimizer = null;
    private Object userExitSubscriptionContext = null;
    /**
     * Built only for the TSDS product in handleStartReplicateMessage, before the subscription user
     * exit is initialized.
     */
    private DataStageCloudantMetadata cloudantMetadata = null;
    /**
     * Error codes parsed by loadExpectedErrorList. It is null when the product lacks end-on-error
     * support or no list is configured, and it is passed to every TargetReplicationException built
     * here.
     */
    private ArrayList<Integer> expectedErrorList = null;
    private byte[] TDperformanceCommitBookmark;
    /**
     * Created by startDataChannelThread on START_DATA_CHANNEL. isDescribingOrReplicating treats
     * null as "not running".
     */
    private TargetSubscriptionController subscriptionController;
    private TargetDataChannelJob dataChannelJob;
    /**
     * Set from outside through setMetadataModelDataChannel and used for all data-channel metadata
     * reads. realize and reportDataChannelEnd open their own control-channel models instead.
     */
    protected MetadataModel metadataModelDataChannel = null;
    /**
     * Set from the START_DESCRIBE MBCS state or by enableMbcsAutomapping.
     * isMbcsAutomappingDescribe compares it against MBCS_AUTOMAPPING.
     */
    private SubscriptionState describeType;
    /**
     * Both time zones start as UTC. handleReportUTCOffsetMessage derives the source zone from an
     * offset and copies it to the network zone, while setSourceTimeZone sets the source zone and
     * resets the network zone to UTC.
     */
    private TimeZone sourceTimeZone = TzRegionRegistry.getUtcTimezone().getTimezone();
    private TimeZone networkTimeZone = TzRegionRegistry.getUtcTimezone().getTimezone();
    /**
     * Set by END_REPLICATE or by any SHUTDOWN, and nothing here resets it.
     */
    private boolean subEnding = false;
    // DDL Scraping Related
    private boolean processingDescribeForHeterogeneousDdl = false;
    // whether it is suggested to update target version
    private boolean isTargetOptimizationEnabled = true;
    // Mapping for DS Get Position Message request tag. i.e. journalid vs RequestTag (in Integer). This is needed for DIRECT CONNECT only
    private Map<String, Integer> m_dsGetPositionMap = null;
    /**
     * Static, so it is shared by every proxy in the process. Each call to realize overwrites it
     * with the current subscription's connection method.
     */
    public static boolean isDsDirectConnect = false;
    /**
     * Guards allMappingContexts, the one-entry lookup cache, and the table-ID map in
     * reloadTargetMappingContext.
     */
    private Object LOCK = new Object();

    // store derived table metadata
    private final HashMap<DbTableName, TableMetadata<? extends ColumnMetadata>> unMappedTableMap =
            new HashMap<DbTableName, TableMetadata<? extends ColumnMetadata>>();

    /**
     * The raw offset bytes from REPORT_UTC_OFFSET. They are kept only when the source reported no
     * time zone ID.
     */
    private byte[] utcOffsetFromReportUtcOffsetMessage;
    /**
     * A one-shot flag. trackInterimCommitIgnoredWarningLogged sets it so that callers can log
     * their warning only once.
     */
    private volatile boolean isInterimCommitIgnoredWarningLogged;
    /**
     * Holds at most one notification per table ID. The add and receive methods are synchronized on
     * this proxy.
     */
    private HashMap<Integer, ChangeTableStateNotification> changeTableStateNotifications;
    /**
     * Counts bookmark queries that finished in replyToGetPositionWithReportPosition. A query whose
     * SQLException led to the abort path is not counted.
     */
    @TsStatistic
    public volatile long numberOfBookmarkQueriesForGetPosition = 0;
    @TsStatistic
    public volatile boolean isCurrentlyQueryingBookmark = false;
    @TsStatistic
    public volatile long numberOfTimesGetPositionQueryTimedout = 0;
    /**
     * Read once when the class loads. It is passed as the bookmark query timeout and reported in
     * both timeout warnings.
     */
    private static final int queryTimeOutForGetPosition = TsProperties.getTargetGetPositionQueryTimeout();

    /**
     * The last bookmark read for each journal. It is the fallback when a later query is
     * interrupted or times out, and a journal with no entry, or a stored null, counts as a first
     * request.
     */
    private Map<String, byte[]> journalToPreviousBookmarkMap = new HashMap<String, byte[]>();

    // DataStage specific input parameters extracted from SUBEDIT. These parameters set by StageEditor or ConfigurationUtility
    private DataStageParameters dataStageParameters;

    /* Order related variables */
    private Object orderLockObject = new Object();
    /**
     * The order counter starts at 0, with the high water mark also at 0, until setOrderValue seeds
     * both values. The mark then grows in blocks of orderHighWaterMarkIncrement.
     */
    private boolean orderInitialized = true;
    private long orderHighWaterMark = 0;
    private long orderCurrentValue = 0;
    private int orderHighWaterMarkIncrement = TsProperties.getOrderIncrementSize();

    /**
     * Builds the data managers and reads product-dependent tuning. For the isNetezza() product it
     * also finishes any TRUNCATE left pending by a previous run.
     */
    public TargetPublisherProxy(ReplicationSession replicationSession, String targetDbName) throws SQLException, CriticalTargetReplicationException {
        // Load external settings used to govern when a global order boundary is set.
        uowReadyThreshold = TsProperties.getTargetOptimizerUowReadyThreshold();
        // The cast to long keeps the multiplication from overflowing int before the division. For
        // example, a ready threshold of 1000 and a 150 percent setting give 150000 / 100 = 1500.
        uowMaxThreshold =
                (int) ((long) TsProperties.getTargetOptimizerUowMaxPercentThreshold()
                        * uowReadyThreshold / 100);

        // These fields are set before cleanupTruncateBookmark runs, because it reads targetDbName
        // and asks the session for the subscription name.
        this.targetDbName = targetDbName;
        this.replicationSession = replicationSession;
        aSourceColumnDM = new SourceColumnDM();
        aSourcesDM = new SourcesDM();
        aBookmarkDM = new BookmarkDM();
        aSourceTableDM = new SourceTableDM();
        aSystemParamDM = new SystemParamDM();

        // The XML engine is optional. A missing class is traced and leaves m_TsXmlEngine null
        // rather than failing construction.
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSES) {
            try {
                m_TsXmlEngine = new TsXmlEngine();
            } catch (NoClassDefFoundError e) {
                Trace.traceAlways(e);
            }
        }

        // Commit settings come from properties only for products whose bit is in this mask; the
        // others keep the largest-int defaults.
        if ((TsPropertyDef.thisProduct & 0x76fff) != 0) {
            commitInterval = TsProperties.getCommitInterval();
            commitGroupSize = TsProperties.getCommitGroupSize();
            jdbcRefreshOperationThreshold = TsProperties.getJdbcRefreshCommitBlockSize();
            batchSize = TsProperties.getGlobalMaxBatchSize();
        }
        
        // The isNetezza() product gets its refresh commit size from the database environment and
        // first redoes a pending truncate. Other products in the second mask read the fastload
        // property.
        if (TransformationServerProduct.isNetezza()) {
            // fastloadRefreshOperationThreshold is used even though this is netezza
            fastloadRefreshOperationThreshold = TsNetezzaEnvironment.getRefreshCommitSize(targetDbName);
            cleanupTruncateBookmark();
        } else if ((TsPropertyDef.thisProduct & 0x653ff) > 0) {
            fastloadRefreshOperationThreshold = TsProperties.getFastloadRefreshCommitBlockSize();
        }

        // The handler is created last among the collaborators because it receives this partly
        // built proxy.
        subLevelHandler = new SubscriptionLevelHandler(this);
        changeTableStateNotifications = new HashMap<Integer, ChangeTableStateNotification>();
        databaseCharset = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingScheme(targetDbName).getCharsetCharacteristics();
    }

    /**
     * Reads a truncate recovery bookmark that names a table. If one exists, it truncates that
     * table and deletes the bookmark. Any SQLException becomes a
     * CriticalTargetReplicationException naming the table, which is null if loading the bookmark
     * itself failed.
     */
    private void cleanupTruncateBookmark() throws CriticalTargetReplicationException {
        Connection conn = null;
        Statement stmt = null;
        String tableName = null;
        MetaDataSession session = null;
        try {
            session = DBConnectionManager.getInstance().grabMetaDataSession(2, targetDbName);
            // A null result means no truncate was left pending, and nothing is executed.
            tableName = getBookmarkDM().loadTruncateRecoveryBookmark(getSubscriptionName(), session);
            if (tableName != null) {
                conn = session.getDbConnection();
                stmt = conn.createStatement();
                // Autocommit is on while the TRUNCATE and the bookmark delete run, so each commits
                // on its own. It is then switched back off for later users of the session.
                conn.setAutoCommit(true);
                stmt.executeUpdate("TRUNCATE TABLE " + tableName);
                getBookmarkDM().deleteTruncateRecoveryBookmark(getSubscriptionName(), session);
                conn.setAutoCommit(false);
            }
        } catch (SQLException e) {
            throw new CriticalTargetReplicationException(EventType.E_TRUNCATE_TABLE, new String[] {
                tableName
            }, getSubscriptionName());
        } finally {
            // The statement is closed and the session released on every path, including the
            // exception path.
            DbUtils.closeStatement(stmt);
            DBConnectionManager.getInstance().releaseMetaDataSession(session);
        }
    }

    /**
     * Drops the references this proxy owns, closes the subscription-level handler and deregisters
     * the proxy from the executive. Being synchronized, it cannot overlap the synchronized
     * END_REPLICATE, SHUTDOWN and SIGNOFF handlers.
     */
    private synchronized void CloseOff() {
        aSourceColumnDM = null;
        aSourcesDM = null;
        aBookmarkDM = null;
        aSourceTableDM = null;
        aSystemParamDM = null;

        lastTargetMappingContext = null;
        allMappingContexts = null;

        if (subLevelHandler != null) {
            subLevelHandler.CloseOff();
            subLevelHandler = null;
        }

        if (describeHandler != null) {
            describeHandler = null;
        }

        if (refreshHandler != null) {
            refreshHandler = null;
        }

        if (mirrorHandler != null) {
            mirrorHandler = null;
        }

        ReplicationExecutive.getInstance().deregisterTargetPublisherProxy(getSubscriptionName());
        Trace.traceAlways("Target has been closed");
    }

    public boolean isFirstCollection() {
        return firstCollection;
    }

    /**
     * This overload with the same name works as the setter for firstCollection.
     */
    public void isFirstCollection(boolean flag) {
        firstCollection = flag;
    }

    public void saveLastStatsSnapshot(Object snapshot) {
        lastStatsSnapshot = snapshot;
    }

    public Object getLastStatsSnapshot() {
        return lastStatsSnapshot;
    }

    /**
     * Get the describe handler
     * 
     * @return Describe Handler
     */
    public TargetDescribeHandler getDescribeHandler() {
        return describeHandler;
    }

    /**
     * Returns the BOOKMARK_SENDING_OPTIMIZATION capability, or 0 when the source did not send it.
     */
    public int getBookmarkSendingOptimization() {
        Integer value = replicationSession.getReplicationProperties().getIntCapability(EngineCapability.BOOKMARK_SENDING_OPTIMIZATION);
        if (value != null)
            return value.intValue();
        return 0;
    }

    public int getJcfSendingOptimization() {
        return jcfSendingOptimization;
    }

    /**
     * Copies the capability into the field so later reads avoid the capability lookup. A missing
     * capability gives 0, which disables the level-4 field in sendConfirmTableId.
     */
    public void setJcfSendingOptimization() {
        Integer value = replicationSession.getReplicationProperties().getIntCapability(EngineCapability.JCF_SENDING_OPTIMIZATION);
        if (value != null)
            jcfSendingOptimization = value.intValue();
        else
            jcfSendingOptimization = 0;
    }

    public int getCommitLevel() {
        return commitLevel;
    }

    /**
     * Caches UPDATE_COMMITMENT, falling back to 0 when it is absent. Every later
     * isAtTransactionBoundary call depends on this cached level.
     */
    public void setCommitLevel() {
        Integer cmtLevel = replicationSession.getReplicationProperties().getIntCapability(EngineCapability.UPDATE_COMMITMENT);
        if (cmtLevel != null)
            commitLevel = cmtLevel.intValue();
        else
            commitLevel = 0;
    }

    /**
     * A COMMIT message, or commitment level 0, is a boundary. Otherwise, only a source of type
     * DbInfo.DBTYPE_AS400 can report a boundary, through a commit cycle identifier of 0.
     */
    public boolean isAtTransactionBoundary(EngineMessageParser msg) {
        // subscriptionController.getAtTxnBoundary will return "true" when ProcessingMultiMessageTxn is set to "false".
        // Therefore, it can only be used for DB Scraping.

        // Check to see if this is the last operation of the transaction via the value stored in the message.
        if (commitLevel == 0 || msg.getMessageId() == EngineMessageId.COMMIT_ID) {
            return true;
        } else {
            boolean atTxnBoundary = false;
            // The commit cycle identifier is only checked for source database type 0.
            if (getSrcDBType() == DbInfo.DBTYPE_AS400) {
                // A missing identifier stays -1. With a level above 0, an identifier of 5 or an
                // unavailable one gives false, and only 0 gives true.
                long ccid = -1;
                if (msg instanceof MessageWithCommitCycleIdentifierParser && ((MessageWithCommitCycleIdentifierParser) msg).isCommitCycleIdentifierAvailable()) {
                    ccid = ((MessageWithCommitCycleIdentifierParser) msg).getCommitCycleIdentifier();
                }
                if (ccid == 0) {
                    atTxnBoundary = true;
                }
            }
            return atTxnBoundary;
        }
    }

    public boolean isTargetImmediateOrAbortShutdownRequested() {
        return replicationSession.isTargetImmediateOrAbortShutdownRequested();
    }

    public boolean shouldStopMirroringOnError() {
        return mirrorStopOnError;
    }

    public boolean shouldStopRefreshingOnError() {
        return refreshStopOnError;
    }

    /**
     * Either the general or the IDAA temporary park option is enough to park a failing table.
     */
    public boolean shouldParkTableOnError() {
        return idaaTemporaryParkTableOnError || parkTableOnError;
    }

    /**
     * Get methods
     */
    public ReplicationSession getReplicationSession() {
        return replicationSession;
    }

    /**
     * Get the Source Columns information.
     * 
     * @return Source Columns information
     */
    public SourceColumnDM getSourceColumnDM() {
        return aSourceColumnDM;
    }

    /**
     * Get the Source Tables information.
     * 
     * @return Source Tables information
     */
    public SourceTableDM getSourceTableDM() {
        return aSourceTableDM;
    }

    /**
     * Get the Source ID.
     * 
     * @return Source ID of the subscriber
     */
    public int getSrcID() {
        return srcID;
    }

    /**
     * Get the Source System Name.
     * 
     * @return the name of the subscriber
     */
    public String getSrcName() {
        return srcName;
    }

    /**
     * Get the System Parameters information
     * 
     * @return System Parameter information
     */
    public SystemParamDM getSystemParamDM() {
        return aSystemParamDM;
    }

    /**
     * Get the Source Systems information
     * 
     * @return Source Systems information
     */
    public SourcesDM getSourcesDM() {
        return aSourcesDM;
    }

    /**
     * Looks up a context by the dynamic table ID from REPORT_TABLE_ID. Repeated lookups of the
     * same ID return the cached context without touching the maps. A different ID is resolved to
     * its path and name, then to the "path.name" key in allMappingContexts. It returns null when
     * the ID was never reported or no context is cached.
     */
    public TargetMappingContext getMappingContextIfExists(int v5TableId) {
        TargetMappingContext requestedMappingContext = null;
        synchronized (LOCK) {
            // The cache is used only when the ID matches and a context is held. A new ID updates
            // lastTableID before the map lookup.
            if (lastTableID != v5TableId || lastTargetMappingContext == null) {
                lastTableID = v5TableId;
                String[] tablePathName = getTablePathForV5TableId(v5TableId);
                if (tablePathName != null) {
                    String tablePath = tablePathName[0];
                    String tableName = tablePathName[1];
                    // The key must match the one built in loadTargetMappingContext from the same
                    // stored path, or the lookup misses.
                    String key = tablePath + '.' + tableName;
                    lastTargetMappingContext = allMappingContexts.get(key);

                    requestedMappingContext = lastTargetMappingContext;
                }
            } else {
                requestedMappingContext = lastTargetMappingContext;
            }
        }
        return requestedMappingContext;
    }

    /**
     * Lookup by schema and table name. It sets lastTableID to -1 because the cached context no
     * longer corresponds to any table ID.
     */
    public TargetMappingContext getMappingContextIfExists(String schemaName, String tableName) {
        TargetMappingContext requestedMappingContext = null;
        synchronized (LOCK) {
            String key = schemaName + '.' + tableName;
            lastTargetMappingContext = allMappingContexts.get(key);
            lastTableID = -1;
            requestedMappingContext = lastTargetMappingContext;
        }
        return requestedMappingContext;
    }

    /**
     * Get a Mapping Context for a particular ID Throws a programming error if the table ID is not found
     * 
     * @param v5TableId
     *            V5 Table ID
     * @return TargetMappingContext TArget Mapping Context
     */
    public TargetMappingContext getMappingContext(int v5TableId) {
        //
        // Retrieve from cache, normal use case
        //
        TargetMappingContext mappingcontext = getMappingContextIfExists(v5TableId);
        // No context means REPORT_TABLE_ID for this ID never reached this proxy. That is treated
        // as a broken precondition and raises NecessityException instead of returning null.
        if (mappingcontext == null) {
            throw new NecessityException("Report Table Id message was never received for the table with dynamic table id " + v5TableId);
        }
        return mappingcontext;
    }

    /**
     * Splits a DbTableName into schema and table and removes both the cached context and its
     * table-ID entry.
     */
    public void removeMappingContextFromCache(DbTableName tableName) {
        removeMappingContextFromCache(tableName.getSchemaName(), tableName.getTableName());
    }

    /**
     * Scans the table-ID map for the entry whose normalized path and name match, and returns -1
     * when there is none. The scan is linear, and the first match wins if two IDs map to the same
     * table.
     */
    private int getCachedDynamicTableId(String tablePath, String tableName) {
        String longPath = getTablePath(tablePath);
        int cachedDynamicTableId = -1;

        for (Map.Entry<Integer, String[]> entry : mappingDynamicTableIDMetadataTableID.entrySet()) {
            String[] values = entry.getValue();
            // Every stored value is built as a {path, name} pair. Any other length breaks that
            // rule and raises NecessityException.
            if (values.length != 2) {
                throw new NecessityException();
            }
            String cachedPath = values[0];
            String cachedTable = values[1];
            if (cachedPath.equals(longPath) && cachedTable.equals(tableName)) {
                cachedDynamicTableId = entry.getKey().intValue();
                break;
            }
        }
        return cachedDynamicTableId;
    }

    /**
     * Removes the context and its dynamic ID under LOCK, so a concurrent lookup cannot see one
     * without the other. The path is normalized first, so callers may pass it in either form.
     */
    public void removeMappingContextFromCache(String tablePath, String tableName) {
        synchronized (LOCK) {
            String longPath = getTablePath(tablePath);
            String key = longPath + '.' + tableName;
            allMappingContexts.remove(key);
            Integer previouslyCachedDynamicTableId = getCachedDynamicTableId(tablePath, tableName);
            // getCachedDynamicTableId returns -1 when the table was never reported, and then only
            // the context removal takes effect.
            if (previouslyCachedDynamicTableId.intValue() != -1) {
                mappingDynamicTableIDMetadataTableID.remove(previouslyCachedDynamicTableId);
            }
        }
    }

    /**
     * Chooses the Kafka context subtype when isKafka() is true, then loads its metadata. A
     * configuration error is wrapped as a critical exception that stops the subscription.
     */
    private TargetMappingContext createMappingContext(String srcTablePath, String srcTableName) throws CriticalTargetReplicationException {
        TargetMappingContext mappingContext = null;
        // create a MappingContext for target based on the engine type
        if (TransformationServerProduct.isKafka()) {
            mappingContext = new KafkaTargetMappingContext(getSubLevelTargetDbSession(), this);
        } else {
            mappingContext = new TargetMappingContext(getSubLevelTargetDbSession(), this);
        }

        try {
            mappingContext.loadMappingContext(srcTablePath, srcTableName);
        } catch (CdcConfigurationException e) {
            throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[]) null, getSrcName(), e, e.getLocalizableMessage());
        }
        return mappingContext;
    }

    public TsSources.Temporaltype getSubTemporalType() {
        return getSubscriptionInfo().getTemporalType();
    }

    /**
     * Wire encoding of table states: INACTIVE is 0, ACTIVE is 1 and LOADING is 2. Any other state
     * is sent as 0.
     */
    public static byte targetTableStateToByte(TargetMappingContext.TargetTableState eState) {
        byte bState;
        switch (eState) {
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
     * The inverse of targetTableStateToByte. An unknown byte, such as 5, decodes to INACTIVE, so
     * decoding never fails.
     */
    public static TargetMappingContext.TargetTableState byteToTargetTableState(byte bState) {
        TargetMappingContext.TargetTableState eState;
        switch (bState) {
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

    /**
     * Method to handle start refresh operation
     * 
     * @throws TargetReplicationException
     */
    @Override
    public void handleStartRefreshMessage(StartRefreshMessageParser message) throws TargetReplicationException {
        // Once an immediate or abort shutdown is requested, the start-of-refresh message is
        // ignored.
        if (isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }
        // Status is REFRESH only for replication type 1; any other type reports STATUS_REFRESH_BM.
        // The collection is updated only when the status really changed.
        Status status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_REFRESH_BM);
        if (m_replType == 1) {
            status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_REFRESH);
        }
        if (PubSubStatusCollection.getInstance().isSubStatusChanged(srcName, status)) {
            PubSubStatusCollection.getInstance().setSubStatus(srcName, status);
        }

        // A refresh inside mirroring has to stop the running pipeline first, whereas a pure
        // refresh has no mirror pipeline to stop.
        if (m_replType != 1) {
            // Stop the pipeline before the refresh starts
            subscriptionController.stopPipeline();
        }
    }

    @Override
    public void handleEndRefreshMessage(EndRefreshMessageParser message) throws CriticalTargetReplicationException {
        if (isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }

        // Update the refresh status:
        Status status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_REFRESH);
        // Maps the replication type to the status shown after the refresh: type 2 gives
        // STATUS_MIRROR_C, type 3 gives STATUS_MIRROR_NC, and anything else stays REFRESH. One log
        // status with the same state and activity is attached.
        if (m_replType == 2) {
            status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_MIRROR_C);
        } else if (m_replType == 3) {
            status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_MIRROR_NC);
        }
        Status[] logStatus = new Status[1];
        logStatus[0] = new Status(status.getState(), status.getStatus(), "DB2LOG");
        status.setLogStatuses(logStatus);
        if (PubSubStatusCollection.getInstance().isSubStatusChanged(srcName, status)) {
            PubSubStatusCollection.getInstance().setSubStatus(srcName, status);
        }

        // Mirroring resumes by restarting the pipeline that handleStartRefreshMessage stopped. A
        // pure refresh, type 1, does not restart it.
        if (mirrorHandler != null) {
            if (m_replType != 1) {
                mirrorHandler.startPipeline();
            }
        }
    }

    /**
     * Method to handle end describe message.
     * 
     * @param message
     *            end describe message
     */
    @Override
    public void handleEndDescribeMessage(EndDescribeMessageParser message) {
        // Marks the last describe message on the controller so that the pipeline can complete,
        // unless a hard shutdown is already under way.
        if (isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }
        subscriptionController.setReceivedLastMessage();
    }

    /**
     * @param message
     * @throws TargetReplicationException
     */
    @Override
    public void handleEndTableRefreshMessage(EndTableRefreshMessageParser message) throws TargetReplicationException {
        if (isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }
        // An END_TABLE_REFRESH with no active refresh handler is ignored.
        if (refreshHandler != null) {

            // The handler processes the end message before it is removed from the dispatcher. Its
            // refresh-during-mirroring flag is read before the field is cleared, because the
            // restart decision below needs it.
            refreshHandler.processEndTableRefreshMessage(message);
            replicationSession.getMessageDispatcher().setTargetRefreshHandler(null);
            boolean wasRefreshDuringMirroring = refreshHandler.isRefreshDuringMirroring();
            refreshHandler = null;
            subscriptionController.stopPipeline();

            // When the refresh ran inside mirroring, the mirror pipeline is restarted after the
            // refresh pipeline stops.
            if (wasRefreshDuringMirroring == true) {
                mirrorHandler.startPipeline();
            }
        }

    }

    /**
     * @param message
     * @throws CriticalTargetReplicationException
     */
    @Override
    public synchronized void handleEndReplicateMessage(EndReplicateMessageParser message) throws CriticalTargetReplicationException {
        // stop the pipeline first in order to reflect the last target status
        subEnding = true;
        // Stopping comes before the shutdown check, so the pipeline is stopped even when an
        // immediate or abort shutdown is pending.
        subscriptionController.stopPipeline();

        if (isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }
        subscriptionController.setReceivedLastMessage();
    }

    /**
     * @param message
     * @throws CriticalTargetReplicationException
     */
    @Override
    public void handleGetPositionMessage(GetPositionMessageParser message) throws CriticalTargetReplicationException {
        // For the TSTERADATA product, the first GET_POSITION may trigger recovery if the property
        // asks for it. The flag is cleared even when the property is off, so the check happens
        // only once.
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSTERADATA) {
            if (recoverIfNecessary) {
                if (TsProperties.getTsTdRecoveryOnStartup()) {
                    ApplyFactory.getInstance().recoverIfNecessary(this);
                }
                recoverIfNecessary = false;
            }
        }

        // Without a controlled shutdown, the request is answered at once.
        if (!receivedControlledShutdownMessage()) {
            replyToGetPositionWithReportPosition(message);
        } else {
            // During a controlled shutdown the request is answered at once only when the
            // data-channel end was already reported and nothing is queued. Once one request is
            // queued, later ones queue too, so reportDataChannelEnd replies in arrival order.
            if (reportedEndDataChannel && receivedGetPositionMessagesInShutdown.size() == 0) {
                // The request may have come after end channel detected
                replyToGetPositionWithReportPosition(message);
            } else {
                // Process later if it comes before detection of end data channel
                receivedGetPositionMessagesInShutdown.add(message);
            }
        }
    }

    /**
     * Reads the current bookmark for the requested journal and answers with REPORT_POSITION. A
     * bypassed mirror target supplies its own bookmark first. Query timeouts fall back to the last
     * bookmark read for the journal, except on a first request, where the timeout aborts the
     * subscription. For direct-connect mode with no bookmark yet, the reply is postponed until
     * handleLocalGetDSBookmark provides one.
     */
    private void replyToGetPositionWithReportPosition(GetPositionMessageParser message) {
        ReportPositionMessageBuilder reportPositionMessage = new ReportPositionMessageBuilder(message.getRequestTag());
        reportPositionMessage.putRequestId(message.getRequestTag());
        String journalID = message.getJournalId(getMessageEncodingScheme());
        // Only the first journal seen is kept as the log file name.
        if (m_LogFileName == null) {
            m_LogFileName = journalID;
        }

        byte[] bookmarkInBytes = null;
        try {
            isCurrentlyQueryingBookmark = true;
            // A bypassed target keeps its own bookmark, and the database query runs only if that
            // returns null.
            if (mirrorHandler != null && mirrorHandler.isBypassTarget()) {
                bookmarkInBytes = mirrorHandler.getBypassTargetBookmark();
            }

            if (bookmarkInBytes == null) {
                try {
                    // Every successful read is recorded so that a later interruption or timeout
                    // has a fallback value.
                    bookmarkInBytes = subLevelHandler.getBookmarkInBytes(journalID, isDsDirectConnect, queryTimeOutForGetPosition);
                    // Save this bookmark as the previous bookmark
                    journalToPreviousBookmarkMap.put(journalID, bookmarkInBytes);
                } catch (DataStageInterruptedException e) {
                    // use the previously read bookmark
                    Trace.traceAlways(e);
                    // The fallback may be null when no bookmark was ever read for this journal.
                    // The reply then carries no bookmark field.
                    bookmarkInBytes = journalToPreviousBookmarkMap.get(journalID);
                } catch (DataStageTimeoutException slowDb) {
                    // Datastage target
                    numberOfTimesGetPositionQueryTimedout++;
                    Trace.traceAlways(slowDb);
                    // Without a subscription user exit, a bookmark timeout is fatal: it is logged
                    // and the subscription aborts as recoverable. With an exit, replication
                    // continues using the previous bookmark plus a warning.
                    if (getSubscriptionUserExitProxy() == null) {
                        // fatal
                        String subscriptionName = getSubscriptionName();
                        EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[] {
                            subscriptionName
                        }, null, subscriptionName, getClass());

                        shutdownTargetRequest(StopRequestSeverity.ABORT, StopRequestReason.RECOVERABLE_ERROR);
                        return;
                    } else {
                        bookmarkInBytes = journalToPreviousBookmarkMap.get(journalID);
                        logDSBookmarkTimeoutWarning();
                    }
                } catch (SQLTimeoutException slowDb) {
                    // JDBC driver
                    numberOfTimesGetPositionQueryTimedout++;
                    Trace.traceAlways(slowDb);
                    // A timeout on the first request for a journal has nothing to fall back on.
                    // The rethrow is caught by the outer SQLException handler below, which aborts
                    // the subscription.
                    if (isFirstGetPosition(journalID)) {
                        // Throw the exception if there is no previously read bookmark for this journal
                        throw slowDb;
                    }
                    bookmarkInBytes = journalToPreviousBookmarkMap.get(journalID);
                    logTsBookmarkQueryTimeoutWarning();
                } catch (SQLException sqlEx) {
                    // JDBC drivers reporting the timeout through the SQL state
                    String sqlState = sqlEx.getSQLState();
                    // Some drivers report a timeout only through SQL state HYT00, which takes the
                    // same fallback path as SQLTimeoutException. Any other state, or a null state,
                    // is rethrown and aborts the subscription.
                    if (sqlState == null || sqlState.trim().equals("HYT00") == false) {
                        // Rethrow exception if the query timed out error code is not detected.
                        throw sqlEx;
                    }
                    numberOfTimesGetPositionQueryTimedout++;
                    Trace.traceAlways("Retrieving bookmark timed out.", sqlEx);
                    if (isFirstGetPosition(journalID)) {
                        // Throw the exception if there is no previously read bookmark for this journal
                        throw sqlEx;
                    }
                    bookmarkInBytes = journalToPreviousBookmarkMap.get(journalID);
                    logTsBookmarkQueryTimeoutWarning();
                }
            }
            // These updates run only when no exception escaped. An aborting path leaves
            // isCurrentlyQueryingBookmark true and does not count the query.
            isCurrentlyQueryingBookmark = false;
            numberOfBookmarkQueriesForGetPosition++;
        } catch (SQLException e) {
            // A database failure while reading the bookmark is logged with its error code, SQL
            // state and message. The subscription then aborts as recoverable, and no reply is
            // sent.
            Object[] parms = new Object[] {
                new Integer(e.getErrorCode()), e.getSQLState(), e.getMessage()
            };
            LocalizableString ls = new LocalizableString(ResourceKey.SQLExceptionGettingBookmark, parms);
            String subscriptionName = getSubscriptionName();
            CriticalTargetReplicationException ctre = new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[]) null, getSubscriptionName(), e, ls);
            Trace.traceAlways(ctre);
            ctre.logEvents();

            // The end event needs a subscription name argument, so the variant without arguments
            // is used when the name is null.
            if (subscriptionName == null) {
                EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD, null, null, subscriptionName, getClass());
            } else {
                EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[] {
                    subscriptionName
                }, null, subscriptionName, getClass());
            }

            shutdownTargetRequest(StopRequestSeverity.ABORT, StopRequestReason.RECOVERABLE_ERROR);
            return;
        } catch (EnvironmentUserException e) {
            String subscriptionName = getSubscriptionName();
            CriticalTargetReplicationException ctre = new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[]) null, getSubscriptionName(), e);
            Trace.traceAlways(ctre);
            ctre.logEvents();

            if (subscriptionName == null) {
                EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD, null, null, subscriptionName, getClass());
            } else {
                EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[] {
                    subscriptionName
                }, null, subscriptionName, getClass());
            }

            shutdownTargetRequest(StopRequestSeverity.ABORT, StopRequestReason.RECOVERABLE_ERROR);
            return;
        }

        // In direct-connect mode a missing bookmark means the job has not sent one yet. The
        // request tag is parked per journal, replacing any earlier tag for that journal, and
        // handleLocalGetDSBookmark replies with it.
        if (isDsDirectConnect && bookmarkInBytes == null) {
            if (Trace.isOn()) {
                Trace.trace(" Value for first bookmark is not yet received. Waiting for the bookmark message...");
            }
            if (m_dsGetPositionMap == null) {
                m_dsGetPositionMap = new HashMap<String, Integer>();
            }
            m_dsGetPositionMap.put(journalID, new Integer(message.getRequestTag()));
        } else {
            // An empty bookmark is sent as no bookmark at all. A one-byte bookmark, for example,
            // is included.
            if (bookmarkInBytes != null && bookmarkInBytes.length != 0) {
                reportPositionMessage.putBookmark(bookmarkInBytes);
            }
            if (Trace.isOn()) {
                Trace.trace("Reporting the position to the source via sendControlMessage."
                        + "  Position has the journal and  bookmark: " + journalID + " " + BookmarkByteHandler.bytesToString(bookmarkInBytes));
            }
            reportPositionMessage.putJournalId(journalID, replicationSession.getConversationEncodingScheme());
            replicationSession.sendControlMessage(reportPositionMessage);
        }
    }

    /**
     * Log bookmark query timeout for TS targets.
     */
    private void logTsBookmarkQueryTimeoutWarning() {
        // Bookmark select query timed out. The target subscription will continue replication.
        // Product: {0}. Bookmark query timeout value in seconds: {1}
        EventLogger.logTargetEvent(EventType.W_BOOKMARK_QUERY_TIMED_OUT,
                new String[] {
                    TransformationServerProduct.getProductName(), String.valueOf(queryTimeOutForGetPosition)
                },
                                   null, null, getClass());
    }

    /**
     * Log bookmark query timeout for DS targets.
     */
    private void logDSBookmarkTimeoutWarning() {
        // Bookmark select query timed out. The target subscription will continue replication.
        // Product: {0}. Bookmark query timeout value in seconds: {1}
        EventLogger.logTargetEvent(EventType.W_DS_BOOKMARK_TIMED_OUT,
                new String[] {
                    TransformationServerProduct.getProductName(), String.valueOf(queryTimeOutForGetPosition)
                },
                                   null, null, getClass());
    }

    private boolean isFirstGetPosition(String journalID) {
        return journalToPreviousBookmarkMap.get(journalID) == null;
    }

    /**
     * @param message
     */
    @Override
    public void handleGetStatusMessage(GetStatusMessageParser message) {
    }

    @Override
    public void handleLocalGetDSBookmark(LocalGetDatastageBookmarkMessageParser localGetDSBookmarkMessage) throws TargetReplicationException {
        // Carries a bookmark produced by the direct-connect job. It answers any GET_POSITION
        // parked for that journal and then stores the bookmark and commits it in the target
        // database.
        byte[] bookmarkInBytes = localGetDSBookmarkMessage.getBookmark();

        String journalID = localGetDSBookmarkMessage.getJournalId(getMessageEncodingScheme());

        // If there is a pending GetPositionMessage that hold for the bookmark, send the report now
        if (m_dsGetPositionMap != null) {
            Integer msgRequestTag = (Integer) m_dsGetPositionMap.get(journalID);
            if (msgRequestTag != null) {
                ReportPositionMessageBuilder reportPositionMessage = new ReportPositionMessageBuilder(msgRequestTag.intValue());
                // A null bookmark is answered as an empty one so the parked request still receives
                // a reply.
                if (bookmarkInBytes == null) {
                    bookmarkInBytes = new byte[0];
                }
                reportPositionMessage.putBookmark(bookmarkInBytes);
                reportPositionMessage.putJournalId(journalID, replicationSession.getConversationEncodingScheme());
                reportPositionMessage.putRequestId(msgRequestTag.intValue());
                if (Trace.isOn()) {
                    Trace.trace(
                            "Sending A report Position Message in Response to a LocalGetDsBookmark message. "
                                    + " journalId: " + journalID + "bookmarkInByes: "
                                    + BookmarkByteHandler.bytesToString(bookmarkInBytes));
                }
                replicationSession.sendControlMessage(reportPositionMessage);
                // Removing the tag makes sure a second bookmark for the same journal does not
                // answer the same request twice.
                m_dsGetPositionMap.remove(journalID);

            }
        }

        TsBookmarksStorage bookmarksStorage = subLevelHandler.getBookmarksStorage();

        try {
            // The bookmark is stored even when no request was waiting. Storage failure logs the
            // event, requests an abort and throws. A commit failure afterwards only throws.
            bookmarksStorage.setBookmark(journalID, bookmarkInBytes, null, null);
            getBookmarksStorage().writeBookmarkTable(false);
        } catch (SQLException sqe) {
            Trace.traceAlways(sqe);
            logEventAndStop(EventType.E_UPDATE_BOOKMARK_ON_REPORT_POSITION, TSUtils.getLocalizableExceptionMessage(sqe));
            throw TargetReplicationException.createTargetReplicationException(shouldStopMirroringOnError(), getExpectedErrorList(), EventType.E_SQL_AR_EXEC_ERROR, null,
                                                                             getSubscriptionName(), sqe, DirectApplyException.createLocalizableErrorMessage(sqe));
        }

        try {
            subLevelHandler.getTargetDbSession().commit();
        } catch (SQLException sqe) {
            Trace.traceAlways(sqe);
            throw TargetReplicationException.createTargetReplicationException(shouldStopMirroringOnError(), getExpectedErrorList(), EventType.E_SQL_AR_EXEC_ERROR, null,
                                                                             getSubscriptionName(), sqe, DirectApplyException.createLocalizableErrorMessage(sqe));
        }
    }

    /**
     * @param message
     * @throws TargetReplicationException
     */
    @Override
    public void handleReportPositionMessage(ReportPositionMessageParser message) throws TargetReplicationException {
        if (isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }

        // REPORT_POSITION on the control channel sets the target bookmark directly. On the data
        // channel it is queued in the pipeline so that it takes effect in order with the
        // replicated changes.
        if (getReplicationSession().isControlChannel()) {
            Trace.traceAlways("Report position message received on the control channel. ");
            try {
                // In direct-connect mode with set-bookmark allowed, the message is kept for the
                // job: in the pre-connection table when the job is not yet connected, otherwise in
                // the post-connection table.
                if (TsProperties.getDsAllowSetBookmark() && isDsDirectConnect) {
                    if (CdcDsStageThread.addToEarlyReportPreIfConNotEst(this, getSubscriptionName(), message.getJournalId(getMessageEncodingScheme()), message)) {
                        if (Trace.isOn()) {
                            String journID = message.getJournalId(getMessageEncodingScheme());
                            // Reads back the entry that addToEarlyReportPreIfConNotEst just
                            // stored, only to trace its bookmark.
                            ReportPositionMessageParser mess = earlyReportPositionPreConnectionTable.get(journID);
                            String bmStr = BookmarkByteHandler.bytesToString(mess.getBookmark());
                            Trace.trace("Set an early Report Position Message, PRE-Connection. " + "journalID: Bookmark: " + journID + " : " + bmStr);
                        }
                    } else {
                        if (Trace.isOn()) {
                            Trace.trace("Sending an early Report Position Message, POST-Connection" + " for journal: " + message.getJournalId(getMessageEncodingScheme())
                                    + " and message " + message);
                        }
                        earlyReportPositionPostConnectionTable.put(message.getJournalId(getMessageEncodingScheme()), message);
                    }
                } else {
                    // Direct-connect mode without set-bookmark support cannot accept a position
                    // from the source. It logs the event and aborts as non-recoverable without
                    // storing anything.
                    if (isDsDirectConnect && TsProperties.getDsAllowSetBookmark() == false) {
                        Trace.traceAlways("A report position message preceeded the first get position message. "
                                + "The DS_ALLOW_SET_BOOKMARK indicates setjrnpos and setbookmark commands are not enabled. " + "\nThe Report Postion that prompted this abort was"
                                + " for journal: " + message.getJournalId(getMessageEncodingScheme()) + " with message: " + message);
                        String subscription = getSrcName();
                        EventLogger.logTargetEvent(EventType.E_UPDATE_BOOKMARK_ON_REPORT_POSITION, new Object[] {
                            subscription
                        }, null, subscription, getClass());

                        shutdownTargetRequest(StopRequestSeverity.ABORT, StopRequestReason.NON_RECOVERABLE_ERROR);
                        return;
                    } else {
                        if (Trace.isOn()) {
                            Trace.trace("Report Position on control channel for a non - Data Stage target, "
                                    + "this is the boolean of isDataStageDirectConnect. :   " + Boolean.valueOf(isDataStageDirectConnect()).toString());
                        }
                    }
                }

                byte[] bookmark = message.getBookmark();
                String journalID = message.getJournalId(getMessageEncodingScheme());
                String internal1String = null;
                byte[] internal2 = null;

                Calendar internal1Cal = null;
                // The isNetezza() product stores two extra bookmark parts derived from the message
                // timestamp, read in the network time zone, and from the raw log position,
                // expressed in the source time zone.
                if (TransformationServerProduct.isNetezza()) {
                    Calendar timestampCal = TSDateTimeUtils.createCalendar();
                    timestampCal.setTimeZone(networkTimeZone);
                    internal1Cal = Calendar.getInstance(sourceTimeZone, Locale.US);
                    TimestampMessageHandler timeHandler = new TimestampMessageHandler(message, timestampCal);
                    Timestamp timestamp = timeHandler.getAvailableTimestamp();

                    byte[] logPosition = message.getLogPositionRaw();
                    IDAAInternal1AndInternal2Handler bmHandler = new IDAAInternal1AndInternal2Handler(timestamp, internal1Cal, logPosition);
                    internal1String = bmHandler.getInternal1String();
                    internal2 = bmHandler.getInternal2Bytes();
                }
                TsBookmarksStorage bookmarksStorage = subLevelHandler.getBookmarksStorage();
                // In direct-connect mode the job owns the bookmark, so only other targets write it
                // here.
                if (!isDsDirectConnect) {
                    bookmarksStorage.setBookmark(journalID, bookmark, internal1String, internal2);
                    bookmarksStorage.writeBookmarkTable(false);
                }
                TsEnvironment environment = TsEnvironment.getEnvironment();
                // When DDL causes an implicit commit and DDL scraping is supported, a DDL recovery
                // bookmark is obsolete once a new position is set, so it is deleted in the same
                // unit of work.
                if (environment.supportsDdlScraping() && environment.getCachedDatabaseMetadata().dataDefinitionCausesTransactionCommit()) {
                    getBookmarkDM().deleteDdlRecoveryBookmark(subLevelHandler.getTargetDbSession(), getSubscriptionName());
                }
                if (TransformationServerProduct.isNetezza()) {
                    getBookmarkDM().deleteTruncateRecoveryBookmark(getSubscriptionName(), subLevelHandler.getTargetDbSession());
                }
                // One commit covers the bookmark write and the recovery bookmark deletes. A
                // failure logs, requests an abort and throws.
                subLevelHandler.getTargetDbSession().commit();
            } catch (SQLException e) {
                Trace.traceAlways(e);
                logEventAndStop(EventType.E_UPDATE_BOOKMARK_ON_REPORT_POSITION, TSUtils.getLocalizableExceptionMessage(e));
                throw TargetReplicationException.createTargetReplicationException(shouldStopMirroringOnError(), getExpectedErrorList(), EventType.E_SQL_AR_EXEC_ERROR, null,
                                                                                 getSubscriptionName(), e, DirectApplyException.createLocalizableErrorMessage(e));
            }
        } else {
            //
            // Data channel: pass the report position through the target pipeline
            //
            boolean atCommitPoint = false;
            // Pending table-state confirmations, load readiness or spill stops can be acted on
            // only at a commit point. That applies only when there is such work and the controller
            // is between transactions.
            if (subscriptionController.getConfirmChangeTableStateOpList().size() > 0 || subscriptionController.getNumLoadsSendReadyNextCommit() > 0
                    || subscriptionController.getNumSpillsStopSpillingNextCommit() > 0) {
                if (subscriptionController.getAtTxnBoundary()) {
                    atCommitPoint = true;
                } else {
                    Trace.traceAlways("Report position message received while in the middle of processing a transaction! ");
                }
            }
            TargetOperationIf operation = TargetOperationFactory.createReportPositionOperation(message, true, this, true, atCommitPoint);
            // The operation is queued without waking the pipeline. The flush at the end of this
            // branch delivers it after the load, drain and spill work below has been queued.
            subscriptionController.putEntryInPipelineHeadOutputQueue(operation, false, false /* no wakeup */);
            if (atCommitPoint) {
                subscriptionController.processConfirmChangeTableStateOps();
            }
            if (subscriptionController.spillQueuesExist()) {
                subscriptionController.flushSpillQueues(true);
            }
            subscriptionController.checkStatusAllTableLoads(atCommitPoint);
            subscriptionController.checkStatusAllTableDrains(atCommitPoint);
            subscriptionController.flushPipelineHeadOutputQueue(false);
        }
    }

    /**
     * @param message
     */
    @Override
    public synchronized void handleShutdownMessage(ShutdownMessageParser message) {
        // The message is stored before any branching, so receivedControlledShutdownMessage and
        // reportDataChannelEnd can consult it later.
        receivedShutdown = message;

        boolean hasShutdownInfo = replicationSession.isShutdownWithOptions();

        // if not get EndReplicate and shutdown is initiated from source, set subEnding to true
        // each input exit may handle it differently if EndReplicate is not available
        if (!subEnding) {
            subEnding = true;
        }

        StopRequestReason stopRequestReason;
        // Reason bytes map as 4 to OTHER_ENGINE_COMPLETE, 1 to a non-recoverable error, 5 to a
        // recoverable error and 2 to a user stop. Unknown bytes, and sources that send no reason,
        // count as OTHER_ENGINE_COMPLETE.
        if (hasShutdownInfo) {
            byte shutdownReason = receivedShutdown.getShutdownReason();
            switch (shutdownReason) {
            case 4:
                stopRequestReason = StopRequestReason.OTHER_ENGINE_COMPLETE;
                break;
            case 1:
                stopRequestReason = StopRequestReason.OTHER_ENGINE_NON_RECOVERABLE_ERROR;
                break;
            case 5:
                stopRequestReason = StopRequestReason.OTHER_ENGINE_RECOVERABLE_ERROR;
                break;
            case 2:
                stopRequestReason = StopRequestReason.OTHER_ENGINE_USER;
                break;
            default:
                stopRequestReason = StopRequestReason.OTHER_ENGINE_COMPLETE;
                Trace.traceAlways("Invalid shutdown reason " + shutdownReason);
                break;
            }
        } else {
            stopRequestReason = StopRequestReason.OTHER_ENGINE_COMPLETE;
        }

        // Type 1 is an abort: it logs and aborts. Other types are normal requests, where a
        // shutdown flag of 1 gives NORMAL severity, otherwise IMMEDIATE when the source sent
        // options and ABORT when it did not.
        if (message.getShutdownType() == 1) {
            Trace.traceAlways("Received abort shutdown request number " + message.getRequestTag() + " with reason " + stopRequestReason.toString());

            if (srcName != null) {
                EventLogger.logTargetEvent(EventType.W_REPLICATION_ABORT_STOP, new Object[] {
                    getSubscriptionName()
                }, null, srcName, getClass());
                EventLogger.logTargetEvent(EventType.I_REPLICATION_BEING_STOP, new Object[] {
                    TransformationServerProduct.getProductName()
                }, null, srcName, getClass());
            }

            shutdownTargetRequest(StopRequestSeverity.ABORT, stopRequestReason);
        } else {
            Trace.traceAlways("Received normal shutdown request number " + message.getRequestTag() + " with reason " + stopRequestReason.toString());

            if (message.getShutdownFlag() == 1) {
                shutdownTargetRequest(StopRequestSeverity.NORMAL, stopRequestReason);
            } else if (hasShutdownInfo) {
                EventLogger.logTargetEvent(EventType.W_REPLICATION_IMMEDIATE_STOP, new Object[] {
                    getSubscriptionName()
                }, null, srcName, getClass());

                shutdownTargetRequest(StopRequestSeverity.IMMEDIATE, stopRequestReason);
            } else {
                EventLogger.logTargetEvent(EventType.W_REPLICATION_ABORT_STOP, new Object[] {
                    getSubscriptionName()
                }, null, srcName, getClass());

                shutdownTargetRequest(StopRequestSeverity.ABORT, stopRequestReason);
            }
        }
    }

    /**
     * @param message
     */
    @Override
    public synchronized void handleSignOffMessage(SignOffMessageParser message) {
        // SIGNOFF only logs the stop and tells the session. The stop itself is left to other
        // handlers.
        if (srcName != null) {
            EventLogger.logTargetEvent(EventType.I_REPLICATION_BEING_STOP, new Object[] {
                TransformationServerProduct.getProductName()
            }, null, srcName, getClass());
        }

        replicationSession.setReceivedSignoff();
    }

    @Override
    public void handleStartDataChannelMessage(StartDataChannelMessageParser p_Message) throws CriticalTargetReplicationException {
        if (isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }

        // The pipeline is started before the heartbeat is enabled and the data channel is
        // confirmed, so data can be processed once the source sees the confirmation. A pipeline
        // startup failure throws before any confirmation is sent.
        EventLogger.logTargetEvent(EventType.I_COMMS_DATA_T, new Object[] {
            getSrcName()
        }, null, srcName, getClass());
        startDataChannelThread();
        replicationSession.enableHeartBeat();
        ConfirmDataChannelMessageBuilder confirmDataChannelMessage = new ConfirmDataChannelMessageBuilder(0);
        replicationSession.sendControlMessage(confirmDataChannelMessage);
    }

    /**
     * Installs a fresh describe handler outside a START_DESCRIBE message. unsetDescribeHandler
     * only removes it from the dispatcher and keeps the field.
     */
    public void setDescribeHandler() {
        describeHandler = new TargetDescribeHandler(this);
        replicationSession.getMessageDispatcher().setDescribeHandler(describeHandler);
    }

    public void unsetDescribeHandler() {
        replicationSession.getMessageDispatcher().setDescribeHandler(null);
    }

    public void enableMbcsAutomapping() {
        describeType = SubscriptionState.MBCS_AUTOMAPPING;
    }

    @Override
    public void handleStartDescribeMessage(StartDescribeMessageParser message) {
        if (isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }

        // Moves the subscription status to DESCRIBE, updating the collection only on a change.
        Status status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_DESCRIBE);
        if (PubSubStatusCollection.getInstance().isSubStatusChanged(srcName, status)) {
            PubSubStatusCollection.getInstance().setSubStatus(srcName, status);
        }
        // An MBCS state of -1 means the source left the choice manual. Any other value is narrowed
        // to a byte and decoded by SubscriptionState.
        long data = message.getMbcsState();
        if (data == -1L) {
            describeType = SubscriptionState.MANUAL_MBCS;
        } else {
            describeType = SubscriptionState.fromByteValue((byte) data);
        }

        describeHandler = new TargetDescribeHandler(this);
        replicationSession.getMessageDispatcher().setDescribeHandler(describeHandler);

        boolean hasTemporalInfo = message.isReplHistAvailable();
        // Only sources that send the history field update the subscription's temporal type: 0 maps
        // to NOT_SPECIFIED, 1 to SOURCE_HIST and 2 to TARGET_HISTORY. Other values keep
        // NOT_SPECIFIED.
        if (hasTemporalInfo) {
            byte replHist = message.getReplHist();
            TsSources.Temporaltype temporalType = TsSources.Temporaltype.NOT_SPECIFIED;
            switch (replHist) {
            case 0:
                temporalType = TsSources.Temporaltype.NOT_SPECIFIED;
                break;
            case 1:
                temporalType = TsSources.Temporaltype.SOURCE_HIST;
                break;
            case 2:
                temporalType = TsSources.Temporaltype.TARGET_HISTORY;
                break;
            }

            aSourcesDM.update(metadataModelDataChannel, getSrcName(), temporalType);
        }

        // The handler is told the describe started only after it is registered and the temporal
        // type is stored, because the metadata it writes may depend on both.
        describeHandler.staticDescribeStarted();

        EventLogger.logTargetEvent(EventType.I_DESCRIBE_START_T, new Object[] {
            srcName
        }, null, srcName, getClass());
    }

    @Override
    public void handleStartTableRefreshMessage(StartTableRefreshMessageParser message) throws TargetReplicationException {
        if (isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }

        // A new refresh handler is created for every table refresh and registered before it
        // processes the start message, so dispatched refresh data finds it.
        refreshHandler = new TargetRefreshHandler(this);
        replicationSession.getMessageDispatcher().setTargetRefreshHandler(refreshHandler);

        refreshHandler.processStartTableRefreshMessage(message);
    }

    @Override
    public void handleReportJournalIDMessage(ReportJournalNoMessageParser message) {
        if (isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }

        // Records the journal name for a journal number in string form and in the raw byte form
        // from the message. A null journal ID is rejected because bookmark lookups by number would
        // fail later.
        int journalNo = (int) message.getJournalNo();
        String journalID = message.getJournalId(getMessageEncodingScheme());
        if (journalID == null) {
            throw new NecessityException("Report Journal Id message for journal number " + journalNo + " reported a null journal Id (i.e. journal name)");
        }
        mappingDynamicJournalID.put(new Integer(journalNo), journalID);

        // Save the journal name in flat format too.
        int journalIdRawLength = message.getJournalIdRawLength();
        byte[] journalRaw = new byte[journalIdRawLength];
        message.extractJournalIdRaw(journalRaw);
        mappingDynamicJournalIDFlat.put(journalNo, journalRaw);

        // One distinct number sets the single journal name. A second distinct number turns the
        // single-journal mode off for good. Reporting number 1 twice keeps the size at 1 and only
        // renames it.
        if (mappingDynamicJournalID.size() == 1) {
            singleSourceJournalName = journalID;
        } else {
            singleSourceJournal = false;
        }
    }

    /**
     * @param srcSysId
     * @param tablePath
     * @param tableName
     * @param ack
     */
    public void sendConfirmCopyMappingMessage(String srcSysId, String tablePath, String tableName, byte ack) {
        // CONFIRM_COPY_MAPPING goes out on the data channel, where the mapping change was
        // requested. An ack of 1 is traced as OK and anything else as NOT_OK.
        ConfirmCopyMappingMessageBuilder confirmCopyMappingMessageBuilder = new ConfirmCopyMappingMessageBuilder(0);
        confirmCopyMappingMessageBuilder.putSourceSystemId(srcSysId, replicationSession.getConversationEncodingScheme());
        confirmCopyMappingMessageBuilder.putTablePath(tablePath, replicationSession.getConversationEncodingScheme());
        confirmCopyMappingMessageBuilder.putTableName(tableName, replicationSession.getConversationEncodingScheme());
        confirmCopyMappingMessageBuilder.putAcknowledgement(ack);
        replicationSession.sendDataMessage(confirmCopyMappingMessageBuilder);
        Trace.traceAlways("Confirm Copy Mapping message sent for src[" + srcSysId + "], path[" + tablePath + "], table[" + tableName + "], ACK["
            + (ack == 1?"OK":"NOT_OK") + "]");

    }

    /**
     * @param tablePath
     * @param tableName
     * @param ack
     */
    public void sendConfirmDropMappingMessage(String tablePath, String tableName, byte ack) {
        // Same pattern as the copy confirmation, but for a dropped mapping and without a source
        // system ID.
        ConfirmDropMappingMessageBuilder confirmDropMappingMessageBuilder = new ConfirmDropMappingMessageBuilder(0);
        confirmDropMappingMessageBuilder.putTablePath(tablePath, replicationSession.getConversationEncodingScheme());
        confirmDropMappingMessageBuilder.putTableName(tableName, replicationSession.getConversationEncodingScheme());
        confirmDropMappingMessageBuilder.putAcknowledgement(ack);
        replicationSession.sendDataMessage(confirmDropMappingMessageBuilder);
        Trace.traceAlways("Confirm Drop Mapping message sent for path[" + tablePath + "], table[" + tableName + "], ACK[" + (ack == 1?"OK":"NOT_OK") + "]");
    }

    /**
     * The table load messages in this group go on the control channel. Each then looks up the
     * context only to trace the table name, so the ID must already have been reported.
     */
    public void sendTableLoadTargetReadyMessage(int tableId) {
        TableLoadTargetReadyMessageBuilder tableLoadTargetReadyMessageBuilder = new TableLoadTargetReadyMessageBuilder(0);
        tableLoadTargetReadyMessageBuilder.putTableIdentifier(tableId);

        replicationSession.sendControlMessage(tableLoadTargetReadyMessageBuilder);

        TargetMappingContext mappingContext = getMappingContext(tableId);
        String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
        Trace.traceAlways("Table Load Target Ready message sent for source table " + sourceTableName + " with dynamic table id " + tableId);
    }

    public void sendTableLoadEndingMessage(int tableId) {
        TableLoadEndingMessageBuilder tableLoadEndingMessageBuilder = new TableLoadEndingMessageBuilder(0);
        tableLoadEndingMessageBuilder.putTableIdentifier(tableId);

        replicationSession.sendControlMessage(tableLoadEndingMessageBuilder);

        TargetMappingContext mappingContext = getMappingContext(tableId);
        String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
        Trace.traceAlways("Table Load Ending message sent for source table " + sourceTableName + " with dynamic table id " + tableId);
    }

    public void sendTableLoadCompleteMessage(int tableId) {
        TableLoadCompleteMessageBuilder tableLoadCompleteMessageBuilder = new TableLoadCompleteMessageBuilder(0);
        tableLoadCompleteMessageBuilder.putTableIdentifier(tableId);

        replicationSession.sendControlMessage(tableLoadCompleteMessageBuilder);

        TargetMappingContext mappingContext = getMappingContext(tableId);
        String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
        Trace.traceAlways("Table Load Complete message sent for source table " + sourceTableName + " with dynamic table id " + tableId);
    }

    /**
     * Sends the new state in the byte form produced by targetTableStateToByte.
     */
    public void sendChangeTableStateMessage(int tableId, TargetMappingContext.TargetTableState newTableState) {
        ChangeTableStateMessageBuilder changeTableStateMessageBuilder = new ChangeTableStateMessageBuilder(0);
        changeTableStateMessageBuilder.putTableIdentifier(tableId);
        changeTableStateMessageBuilder.putTableState(targetTableStateToByte(newTableState));

        replicationSession.sendControlMessage(changeTableStateMessageBuilder);

        TargetMappingContext mappingContext = getMappingContext(tableId);
        String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
        Trace.traceAlways("Change Table State message sent for source table " + sourceTableName + " with dynamic table id " + tableId + " and new state " + newTableState);
    }

    public void sendConfirmChangeTableStateMessage(int tableId, byte ack) {
        ConfirmChangeTableStateMessageBuilder confirmChangeTableStateMessageBuilder = new ConfirmChangeTableStateMessageBuilder(0);
        confirmChangeTableStateMessageBuilder.putTableIdentifier(tableId);
        confirmChangeTableStateMessageBuilder.putAcknowledgement(ack);

        replicationSession.sendControlMessage(confirmChangeTableStateMessageBuilder);

        TargetMappingContext mappingContext = getMappingContext(tableId);
        String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
        Trace.traceAlways("Confirm Change Table State message sent for source table " + sourceTableName + " with dynamic table id " + tableId + " and ack = "
            + (ack == 1?"OK":"NOT_OK"));
    }

    /**
     * One message of a request group. The end-of-fragment flag is 1 only on the last table, which
     * tells the source the group is complete and a confirmation is due.
     */
    public void sendRequestChangeTableStateMessage(int reqId, String srcTablePath, String srcTableName, byte reqState, boolean lastOne) {
        RequestChangeTableStateMessageBuilder message = new RequestChangeTableStateMessageBuilder(0);

        message.putRequestId(reqId);
        message.putTablePath(srcTablePath, replicationSession.getConversationEncodingScheme());
        message.putTableName(srcTableName, replicationSession.getConversationEncodingScheme());
        message.putTableState(reqState);
        message.putEndOfFragmentFlag(lastOne ? (byte) 1 : (byte) 0);

        replicationSession.sendControlMessage(message);

        String qualifiedSrcTableName = srcTablePath + '.' + srcTableName;
        Trace.traceAlways("Request Change Table State message sent for source table " + qualifiedSrcTableName + " with request group id = " + reqId
            + " and requested state = " + reqState + " and last message of request group flag = " + lastOne);
    }

    @Override
    public void handleChangeTableStateMessage(ChangeTableStateMessageParser message) {
        // On the target this message is handled in the data-channel pipeline, so reaching the
        // control handler is treated as a programming error.
        throw new AssertionError("A target should only receive this message on the data channel!");
    }

    @Override
    public void handleRequestChangeTableStateMessage(RequestChangeTableStateMessageParser message) {
        throw new AssertionError("A target should not receive this message!");
    }

    @Override
    public void handleConfirmChangeTableStateMessage(ConfirmChangeTableStateMessageParser message) {
        // Wakes any ChangeTableStateNotification registered for this table. The acknowledgement
        // byte is read but not used.
        int tableId = (int) message.getTableIdentifier();
        @SuppressWarnings("unused")
        byte ack = message.getAcknowledgement(); // purpose is not fully defined. Add code if needed to do something with it.

        TargetMappingContext mappingContext = getMappingContext(tableId);
        String sourceTableName = mappingContext.getSourceTable().getDbTableName().getFullTableName();
        Trace.traceAlways("Confirm Change table state message received for source table " + sourceTableName + " with dynamic table id " + tableId);

        receiveConfirmChangeTableState(tableId);
    }

    /**
     * The three helpers lock the map itself rather than this proxy, so a requester blocked in poll
     * does not block other synchronized methods.
     */
    private LinkedBlockingQueue<CommandStatus> getRequestCTSConfirmation(int reqId) {
        LinkedBlockingQueue<CommandStatus> queue;
        synchronized (reqCTSConfirmations) {
            queue = reqCTSConfirmations.get(reqId);
        }
        return queue;
    }

    private LinkedBlockingQueue<CommandStatus> putRequestCTSConfirmation(int reqId, LinkedBlockingQueue<CommandStatus> value) {
        LinkedBlockingQueue<CommandStatus> queue;
        synchronized (reqCTSConfirmations) {
            queue = reqCTSConfirmations.put(reqId, value);
        }
        return queue;
    }

    private LinkedBlockingQueue<CommandStatus> removeRequestCTSConfirmation(int reqId) {
        LinkedBlockingQueue<CommandStatus> queue;
        synchronized (reqCTSConfirmations) {
            queue = reqCTSConfirmations.remove(Integer.valueOf(reqId));
        }
        return queue;
    }

    @Override
    public void handleConfirmRequestChangeTableStateMessage(ConfirmRequestChangeTableStateMessageParser message) {
        // An ack of 1 means every table in the group changed state. On failure, the source may
        // name the first table that failed.
        int reqId = (int) message.getRequestId();
        byte ack = message.getAcknowledgement(); // single byte set to 1 (OK) or 0 (NOT_OK)
        boolean success = (ack == 1);
        String failedSrcTableName = null;
        if (success) {
            Trace.traceAlways("Confirm Request Change Table State message was received for request group id " + reqId
                + " and the request succeeded in changing the table state for all tables.");
        } else if (message.isTablePathAvailable() && message.isTableNameAvailable()) {
            failedSrcTableName = message.getTablePath(replicationSession.getConversationEncodingScheme()) + '.'
                + message.getTableName(replicationSession.getConversationEncodingScheme());
            Trace.traceAlways("Confirm Request Change Table State message was received for request group id " + reqId
                + " but the request failed to change the table state for all tables." + " Source table name of the first table for which the table state change failed: "
                + failedSrcTableName);
        } else {
            Trace.traceAlways("Confirm Request Change Table State message was received for request group id " + reqId
                + " but the request failed to change the table state for all tables.");
        }
        // A missing queue means the requester already timed out and removed its entry, so the late
        // confirmation is only traced.
        LinkedBlockingQueue<CommandStatus> respQ = getRequestCTSConfirmation(reqId);
        if (respQ != null) {
            CommandStatus cs = new CommandStatus(success, failedSrcTableName);
            respQ.add(cs);
        } else {
            Trace.traceAlways("Confirm Request Change Table State message was received for unknown request group id " + reqId
                + ". Possible reason is change table state command timed out before receiving confirmation message from the source.");
        }
    }

    /**
     * Sends one request group containing the single table name and the tables listed in the file,
     * then waits up to timeout milliseconds for the confirmation. It returns 0 on success or when
     * no table was sent, 1 when the source reports failure, and 7 on timeout. A missing file or
     * read error is rethrown.
     */
    public int requestChangeTableState(String oneSrcTableName, String fileName, byte requestedState, long timeout) throws InterruptedException, IOException {
        int reqId = getNextRequestChangeTableStateId();

        boolean lastOne = false;
        QualifiedTableName qualifiedSrcTableName = new QualifiedTableName();
        String lastTableToSend = null;
        int nMsgsSent = 0;

        // initialize the return code
        int rc = 5;

        if (oneSrcTableName != null && !oneSrcTableName.isEmpty()) {
            lastTableToSend = oneSrcTableName;
        }

        if (fileName != null) {
            try {
                BufferedReader inputFileReader = new BufferedReader(new FileReader(new File(fileName)));
                String line;
                while ((line = inputFileReader.readLine()) != null) {
                    line = line.trim();
                    // lines starting with '#' are comments; also skip blank lines
                    if (!line.isEmpty() && line.charAt(0) != '#') {
                        // Sending lags one table behind reading, so the last table can be sent
                        // with the end flag set. With oneSrcTableName "S.A" and file lines "S.B",
                        // "# x" and "S.C", it sends A and B unflagged and C flagged.
                        if (lastTableToSend != null) {
                            qualifiedSrcTableName.setQualifiedTableName(lastTableToSend);
                            sendRequestChangeTableStateMessage(reqId, qualifiedSrcTableName.getPath(), qualifiedSrcTableName.getTableName(), requestedState, lastOne);
                            nMsgsSent++;
                        }
                        lastTableToSend = line;
                    }
                }
                inputFileReader.close();
            } catch (FileNotFoundException e) {
                Trace.traceAlways("RequestChangeTableState: file not found[" + fileName + "]");
                throw e;
            } catch (IOException e) {
                Trace.traceAlways("RequestChangeTableState: IOException on close[" + fileName + "]");
                throw e;
            }
        }

        if (lastTableToSend != null) {
            // The response queue is registered before the last message is sent, so a fast
            // confirmation cannot arrive before anyone is listening.
            LinkedBlockingQueue<CommandStatus> respQ = new LinkedBlockingQueue<CommandStatus>();
            putRequestCTSConfirmation(reqId, respQ);
            lastOne = true;
            qualifiedSrcTableName.setQualifiedTableName(lastTableToSend);
            sendRequestChangeTableStateMessage(reqId, qualifiedSrcTableName.getPath(), qualifiedSrcTableName.getTableName(), requestedState, lastOne);
            nMsgsSent++;

            rc = waitForReqCTSConfirmation(reqId, timeout);
        }
        if (nMsgsSent == 0) {
            rc = 0;
        }
        Trace.traceAlways("RequestChangeTableState: Finished processing for " + nMsgsSent + " tables in request group id " + reqId + ", return code = " + rc);
        return rc;
    }

    /**
     * Returns 0 for a successful confirmation, 1 for a failed one, and stays at 7 when poll times
     * out. The entry is removed on every path, including interruption, so late confirmations are
     * dropped.
     */
    private int waitForReqCTSConfirmation(int reqId, long timeout) throws InterruptedException {
        int rc = 7;
        LinkedBlockingQueue<CommandStatus> respQ = getRequestCTSConfirmation(reqId);
        try {
            CommandStatus cs = respQ.poll(timeout, TimeUnit.MILLISECONDS);
            if (cs != null) {
                if (cs.success) {
                    rc = 0;
                } else {
                    rc = 1;
                }
            }
        }

        catch (InterruptedException ie) {
            Trace.traceAlways("Interrupted while waiting for response to Request Change Table State message, requestID[" + reqId + "]");
            throw ie;
        } finally {
            removeRequestCTSConfirmation(reqId);
        }

        return rc;
    }

    /**
     * Pre-increments the counter, so the first group ID issued is 2. The counter is a static field
     * while this lock is on the instance.
     */
    private synchronized int getNextRequestChangeTableStateId() {
        requestChangeTableState_ReqId++;
        return requestChangeTableState_ReqId;
    }

    /**
     * A read-only view, so callers cannot change the journal map but still see later additions.
     */
    public Map<Integer, byte[]> getMappingDynamicJournalIDFlat() {
        return Collections.unmodifiableMap(mappingDynamicJournalIDFlat);
    }

    public boolean isSingleJournalSource() {
        return singleSourceJournal;
    }

    /**
     * Resolves the journal for a bookmark. In single-journal mode with a known name, that name is
     * used. Otherwise it comes from the message's journal number through the REPORT_JOURNAL_ID
     * map, or from the journal ID carried by the message. A message with neither gives "".
     */
    public String getJournalNameForBookmark(EngineMessageParser message) {
        if (singleSourceJournal && singleSourceJournalName != null) {
            return singleSourceJournalName;
        }
        if (message instanceof MessageWithJournalNoParser && ((MessageWithJournalNoParser) message).isJournalNoAvailable()) {
            long journalNum = ((MessageWithJournalNoParser) message).getJournalNo();
            // The journal number is narrowed to an int for the lookup, matching the keys stored by
            // handleReportJournalIDMessage.
            String journalName = getJournalNameFromJournalNum((int) journalNum);
            // A journal number that was never reported has no name and raises NecessityException
            // rather than writing a bookmark without a journal.
            if (journalName == null) {
                throw new NecessityException("Journal name is null for journal number " + journalNum + " from message " + message.toXml());
            }
            return journalName;
        } else if (message instanceof MessageWithJournalIdParser && ((MessageWithJournalIdParser) message).isJournalIdAvailable()) {
            String journalName = ((MessageWithJournalIdParser) message).getJournalId(getMessageEncodingScheme());
            if (journalName == null) {
                throw new NecessityException("Journal Id (i.e. journal name) is null in message " + message.toXml());
            }
            return journalName;
        } else {
            return "";
        }
    }

    public int getSourceProductId() {
        return getReplicationSession().getReplicationProperties().getIntCapability(EngineCapability.TYPE_PRODUCT_ID);
    }

    public String getJournalName(EngineMessageParser message) {

        EngineMessageId messageId = message.getMessageId();

        // Refresh records carry no journal. Single-journal source types use the default value of
        // the journal control field instead of asking the message.
        if (messageId == EngineMessageId.GROUP_REFRESH_RECORD_ID || messageId == EngineMessageId.REFRESH_RECORD_ID) {
            return ""; // not needed for refresh records
        } else if (isMultiJournalSource()) {
            return getJournalNameForBookmark(message);
        } else {
            return (String) JournalControlFieldRegistry.JRN_CONTROL_JOURNAL.getDefaultValue();
        }
    }

    public boolean isMultiJournalSource() {
        // DBTYPE_AS400 sources always count as multi-journal. DBTYPE_MSSQL sources count unless
        // their system type is "JAVA". All others are single-journal.
        return getSrcDBType() == DbInfo.DBTYPE_AS400 || (getSrcDBType() == DbInfo.DBTYPE_MSSQL && !getSrcSysType().equals("JAVA"));
    }

    public String getSourceSystemName() {
        return srcSysName;
    }

    /**
     * Sets up replication of source history for one base table. This applies only when the message
     * carries history fields, the subscription's temporal type is SOURCE_HIST and the target is a
     * base table. A missing history context is loaded, given the same flags, attached to the base
     * context and marked as lacking a unique constraint. It returns whether history is replicated
     * for this table.
     */
    private boolean handleHistoryTableContext(TargetMappingContext baseTableTargetMappingContext, boolean historyTableFieldsPresent, int tableId, int historyTableId,
            int flags) throws CriticalTargetReplicationException, CdcConfigurationException {

        boolean replSourceHistoryForThisTable = false;

        if (historyTableFieldsPresent && m_SubInfo.getTemporalType() == TsSources.Temporaltype.SOURCE_HIST
                && baseTableTargetMappingContext.getTargetTable().getTemporalTableType() == TsTables.Temporaltabletype.BASE_TABLE) {

            replSourceHistoryForThisTable = true;

            TargetMappingContext historyTableTargetMappingContext = getMappingContextIfExists(historyTableId);
            if (historyTableTargetMappingContext == null) {
                historyTableTargetMappingContext = loadHistoryTableTargetMappingContext(tableId, historyTableId);
                historyTableTargetMappingContext.getSourceTable().setFlags(flags);
                historyTableTargetMappingContext.initUserExit();
                // store history table mapping context against corresponding base table for later use
                baseTableTargetMappingContext.setTemporalTableMappingContext(historyTableTargetMappingContext);
                // we cannot any defnitive say about unique constraint of the history table
                historyTableTargetMappingContext.setTargetTableHasUniqueConstraint(false);

            }
        }
        return replSourceHistoryForThisTable;
    }

    /**
     * @param message
     * @throws CriticalTargetReplicationException
     */
    @Override
    public void handleReportTableIdMessage(ReportTableIdMessageParser message) throws CriticalTargetReplicationException {
        if (isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }

        // Registers a dynamic table ID, loads or refreshes its mapping context, marks the table
        // ACTIVE and confirms the ID on the data channel.
        int tableID = (int) message.getTableIdentifier();
        String srcTableName = message.getTableName(getMessageEncodingScheme());
        String srcTablePath = message.getTablePath(getMessageEncodingScheme());
        Trace.traceAlways("Report Table Id message received for source table " + srcTablePath + '.' + srcTableName + " with dynamic table id " + tableID);

        TargetMappingContext aTargetMappingContext;

        boolean flagsPresent = message.isTableFlagsAvailable();
        int flags;
        // Older sources send no flags, and the value 1 is used as their default.
        if (flagsPresent) {
            flags = (int) message.getTableFlags();
        } else {
            // source does not support this feature. default flags.
            flags = 1;
        }

        String historyTableName = null;
        String historyTablePath = null;

        int historyTableId = 0;
        boolean historyTableFieldsPresent = message.isHistoryTableIdentifierAvailable();
        if (historyTableFieldsPresent && getSubscriptionInfo().getTemporalType() == TsSources.Temporaltype.SOURCE_HIST) {
            historyTableId = (int) message.getHistoryTableIdentifier();
            // A history table ID of -1 means the table has no history table, so history handling
            // is switched off for this message.
            if (historyTableId == -1) {
                historyTableFieldsPresent = false;
            } else {
                historyTableName = message.getHistoryTableName(getMessageEncodingScheme());
                historyTablePath = message.getHistoryTablePath(getMessageEncodingScheme());

                // normalize the path and store it against TableId
                historyTablePath = getTablePath(historyTablePath);
                // The history table's path and name must be registered before
                // handleHistoryTableContext runs, because the history context is loaded by looking
                // up this ID.
                mappingDynamicTableIDMetadataTableID.put(historyTableId, new String[] {
                    historyTablePath, historyTableName
                });
            }
        }

        // normalize the path and store it against TableId
        srcTablePath = getTablePath(srcTablePath);
        Integer key = new Integer(tableID);
        // Registering the base table here is what lets getMappingContextIfExists and
        // loadTargetMappingContext resolve this ID below.
        mappingDynamicTableIDMetadataTableID.put(key, new String[] {
            srcTablePath, srcTableName
        });
        // The ID may now point to a different table, so the one-entry cache is invalidated to
        // avoid returning an old context.
        if (lastTableID == tableID) {
            lastTableID = -1;
        }
        boolean replSourceHistoryForThisTable = false;
        boolean loadAlreadyInProgress = false;

        try {
            // Loading, history setup and state changes happen under LOCK, so lookups on other
            // threads never see a half-initialized context.
            synchronized (LOCK) {
                aTargetMappingContext = getMappingContextIfExists(tableID);
                if (aTargetMappingContext == null) {
                    aTargetMappingContext = loadTargetMappingContext(tableID);
                    replSourceHistoryForThisTable =
                            handleHistoryTableContext(aTargetMappingContext, historyTableFieldsPresent, tableID, historyTableId, flags);
                } else {
                    // An already cached context still needs its history context checked, since the
                    // history table may not have been loaded yet.
                    if (historyTableFieldsPresent && m_SubInfo.getTemporalType() == TsSources.Temporaltype.SOURCE_HIST
                            && aTargetMappingContext.getTargetTable().getTemporalTableType() == TsTables.Temporaltabletype.BASE_TABLE) {
                        replSourceHistoryForThisTable = true;
                        handleHistoryTableContext(aTargetMappingContext, historyTableFieldsPresent, tableID, historyTableId, flags);
                    }
                }
                aTargetMappingContext.setReportTableId(tableID);
                aTargetMappingContext.setTableState(TargetMappingContext.TargetTableState.ACTIVE);
                aTargetMappingContext.getSourceTable().setFlags(flags);
                aTargetMappingContext.initUserExit();
            }
        } catch (CdcConfigurationException e) {
            throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[]) null, getSrcName(), e, e.getLocalizableMessage());
        }
        // The confirmation always reports success here. Failures before this point throw instead
        // of sending a negative ack.
        sendConfirmTableId(tableID, true, aTargetMappingContext, replSourceHistoryForThisTable);
    }

    /**
     * Normalizes a path with TablePath. Every key and stored path in this class passes through it
     * so that lookups match.
     */
    public String getTablePath(String tablePath) {
        TablePath path = new TablePath(tablePath);
        return path.getTablePath();
    }

    private void sendConfirmTableId(int v5TableId, boolean success, TargetMappingContext aTargetMappingContext, boolean replSourceHistoryForThisTable)
            throws CriticalTargetReplicationException {
        // Builds CONFIRM_TABLE_ID with the history flag, the audit flag, ack, the table ID and, at
        // level 4, the required journal control fields. First it may log a suggestion to upgrade
        // for target optimization.
        ConfirmTableIdMessageBuilder confirmTableIdMessage = new ConfirmTableIdMessageBuilder(0);

        byte auditFlag = 0;

        suggestUpgradeForTargetOptimization();

        // Send the audit and history indicator back to the Source
        TsAssignment tsAssignment =
                metadataModelDataChannel.getTsAssignmentModel().queryBySrcTableIdTgtTableId(aTargetMappingContext.getSrcTableID(), aTargetMappingContext.getTgtTableID());

        // The audit flag is 1 only when the assignment between these source and target tables is
        // of type AUDIT.
        if (tsAssignment.getAssigntype() == TsAssignment.Assigntype.AUDIT) {
            auditFlag = 1;
        }

        // if MBCS Automapping was negotiated on the Control channel, but it is now disabled, throw exception and fail the TARGET
        if (getReplicationSession().getReplicationProperties().isMbcsAutomappingEnabled() == false && aTargetMappingContext.isMbcsAutomappingEnabled()) {
            throw new CriticalTargetReplicationException(
                                                         EventType.E_EXCEPTION,
                                                         (Object[]) null,
                                                         getSrcName(),
                                                         new LocalizableString(ResourceKey.ModeratorBase_EngineDowngraded, new String[] {
                                                             aTargetMappingContext.getTargetTableFullName().getFullTableName(),
                                                             aTargetMappingContext.getSubName(),
                                                             TransformationServerProduct.getProductName()
                                                         }));
        }

        if (replSourceHistoryForThisTable) {
            confirmTableIdMessage.putReplHist((byte) 1);
        } else {
            confirmTableIdMessage.putReplHist((byte) 0);
        }
        confirmTableIdMessage.putAuditFlag(auditFlag);

        confirmTableIdMessage.putAcknowledgement((byte) (success ? 1 : 0));
        confirmTableIdMessage.putTableIdentifier(v5TableId);
        if (jcfSendingOptimization == 4) {
            int jcfRequired = aTargetMappingContext.getJcfRequiredForJcfOptimizationLevel4();
            confirmTableIdMessage.putJcfRequired(jcfRequired);
        }
        replicationSession.sendDataMessage(confirmTableIdMessage);
    }

    /**
     * Rebuilds the cached context of a table that is already registered, for example after its
     * metadata changed. The AssertionError fires when the table was never reported. The path is
     * stored again in normalized form under the same ID.
     */
    public void reloadTargetMappingContext(DbTableName dbTableName) throws CriticalTargetReplicationException {
        int dynamicTableId = getCachedDynamicTableId(dbTableName.getSchemaName(), dbTableName.getTableName());
        if (dynamicTableId == -1) {
            throw new AssertionError("Invalid dynamic table id :" + dynamicTableId + " for table:" + dbTableName);
        }
        synchronized (LOCK) {
            loadTargetMappingContext(dynamicTableId);
            String longPath = getTablePath(dbTableName.getSchemaName());
            mappingDynamicTableIDMetadataTableID.put(dynamicTableId, new String[] {
                longPath, dbTableName.getTableName()
            });
        }
    }

    /**
     * @param passedTableId
     * @throws CriticalTargetReplicationException
     */
    private TargetMappingContext loadTargetMappingContext(int passedTableId) throws CriticalTargetReplicationException {
        // Assumes the ID is already registered. It creates the context, requires it to be
        // initialized, caches it under "path.name", and makes it the one-entry cache value, which
        // is why the callers hold LOCK.
        String[] srcTablePathName = getTablePathForV5TableId(passedTableId);
        assert (srcTablePathName != null);
        String srcTablePath = srcTablePathName[0];
        String srcTableName = srcTablePathName[1];
        String key = srcTablePath + '.' + srcTableName;
        lastTargetMappingContext = createMappingContext(srcTablePath, srcTableName);
        if (!lastTargetMappingContext.isInitialized()) {
            throw new CriticalTargetReplicationException(
                                                         EventType.E_EXCEPTION,
                                                         (Object[]) null,
                                                         getSrcName(),
                                                         new LocalizableString(ResourceKey.AssignmentDM_NoRecordsFound));
        }

        lastTargetMappingContext.setReportTableId(passedTableId);

        // A single context with an unknown target version at last describe turns target
        // optimization off for the rest of the subscription, which makes sendConfirmTableId log an
        // upgrade suggestion.
        if (lastTargetMappingContext.isTargetProductVersionAtLastDescribeKnown() == false) {
            isTargetOptimizationEnabled = false;
        }

        TargetMappingContext previousMappingContext = allMappingContexts.put(key, lastTargetMappingContext);
        // Replacing a context keeps the table state of the one it replaces, for example LOADING,
        // instead of the new context's default state.
        if (previousMappingContext != null) {
            // restore the state of the previous mapping context instead of
            // changing it to the default upon loading the new mapping context
            lastTargetMappingContext.setTableState(previousMappingContext.getTableState());
        }

        return lastTargetMappingContext;
    }

    /**
     * @param baseTableId
     * @param historyTableId
     * @throws CriticalTargetReplicationException
     */
    private TargetMappingContext loadHistoryTableTargetMappingContext(int baseTableId, int historyTableId) throws CriticalTargetReplicationException {

        // The history context is built from the base table's source path and name, with the
        // HISTORY_TABLE context type, but is cached under the history table's own key.
        String[] baseTablePathName = getTablePathForV5TableId(baseTableId);
        assert (baseTablePathName != null);

        String baseTablePath = baseTablePathName[0];
        String baseTableName = baseTablePathName[1];
        String baseTableKey = baseTablePath + '.' + baseTableName;

        String[] historyTablePathName = getTablePathForV5TableId(historyTableId);
        assert (historyTablePathName != null);

        String historyTablePath = historyTablePathName[0];
        String historyTableName = historyTablePathName[1];
        String historyTableKey = historyTablePath + '.' + historyTableName;

        TargetMappingContext historyTargetMappingContext;

        synchronized (LOCK) {

            historyTargetMappingContext = new Db2TargetMappingContext(getSubLevelTargetDbSession(), this, Db2TargetMappingContext.ContextType.HISTORY_TABLE);

            try {
                historyTargetMappingContext.loadMappingContext(baseTablePath, baseTableName);
            } catch (CdcConfigurationException e) {
                throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[]) null, getSrcName(), e, e.getLocalizableMessage());
            }

            historyTargetMappingContext.setReportTableId(historyTableId);

            // The base context must already be cached, as handleReportTableIdMessage ensures by
            // loading the base table first. The history target structure is then initialized from
            // the base target table.
            TargetMappingContext baseTableContext = allMappingContexts.get(baseTableKey);

            Table targetBaseTable = baseTableContext.getTargetTable();
            Table targetHistoryTable = historyTargetMappingContext.getTargetTable();
            TsUdbEnvironment.initHistoryTableStructure(targetBaseTable, targetHistoryTable);

            if (historyTargetMappingContext.isTargetProductVersionAtLastDescribeKnown() == false) {
                isTargetOptimizationEnabled = false;
            }

            allMappingContexts.put(historyTableKey, historyTargetMappingContext);
        }
        return historyTargetMappingContext;
    }

    /**
     * Method which returns two object element array of strings with 0th element as source table path and 1st element as source table name for the given
     * dynamic table id. If the table id is not found returns null.
     * 
     * @param v5TableId
     * @return String[] with 0th element as source table path and 1st element as source table name
     */
    public String[] getTablePathForV5TableId(int v5TableId) {
        // Returns the {path, name} pair stored by handleReportTableIdMessage or
        // reloadTargetMappingContext, or null for an ID that was never reported.
        String[] tablePath = null;
        tablePath = mappingDynamicTableIDMetadataTableID.get(new Integer(v5TableId));
        return tablePath;
    }

    /**
     * @param message
     * @throws CriticalTargetReplicationException
     */
    @Override
    public void handleStartReplicateMessage(StartReplicateMessageParser message) throws CriticalTargetReplicationException {
        if (isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }

        try {
            // Type 1 is logged as a refresh start, type 2 as a mirror start, and anything else as
            // a net change start.
            m_replType = message.getReplicationType();
            EventType event;
            if (m_replType == 1) {
                event = EventType.I_REFRESH_START_T;
            } else if (m_replType == 2) {
                event = EventType.I_MIRROR_START_T;
            } else {
                event = EventType.I_NETCHANGE_START_T;
            }
            String subscription = getSrcName();
            EventLogger.logTargetEvent(event, new Object[] {
                subscription
            }, null, subscription, getClass());
            // All source tables must share the same MBCS level, otherwise a configuration
            // exception stops replication as fatal.
            ensureAllTablesSimilarMbcsLevel(getSrcID());

            suggestUpgradeForMbcsAutomapping();

            Status status = new Status(ReplicationState.STATE_ACTIVE, ReplicationStatus.STATUS_MIRROR_C);
            Status[] logStatus = new Status[1];
            logStatus[0] = new Status(status.getState(), status.getStatus(), "DB2LOG");
            status.setLogStatuses(logStatus);
            if (PubSubStatusCollection.getInstance().isSubStatusChanged(srcName, status)) {
                PubSubStatusCollection.getInstance().setSubStatus(srcName, status);
            }

            // User exit overrides are applied before the mirror handler is created and before any
            // pipeline starts.
            grabAdvancedSubscriptionUserExitSettings();

            mirrorHandler = new TargetMirrorHandler(this);
            replicationSession.getMessageDispatcher().setTargetMirrorHandler(mirrorHandler);

            // Only non-refresh types start the mirror pipeline here. A refresh, type 1, is handled
            // by table refresh messages.
            if (m_replType != 1) {
                mirrorHandler.startPipeline();
            }

            // The subscription user exit is created after the mirror handler. For the TSDS product
            // it also needs metadataModelDataChannel to read connection information.
            createSubscriptionUserExit(metadataModelDataChannel);

            //
            // when Applier operates with cloudant table, we have to
            // ensure that we load all target table contexts and cloudantMetadata structure
            // prior calling Entry and Data user exits.
            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS) {
                cloudantMetadata = new DataStageCloudantMetadata(metadataModelDataChannel, getSubscriptionInfo().getSrcID(), getSubscriptionName());
                getAllSubMappingContexts();
            }
            initSubscriptionUserExit();

            if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSTERADATA) {
                TDPerformanceCommitEnabled = TsProperties.isTDPerformanceCommitEnabled();
            }

        } catch (CdcConfigurationException e) {
            throw new CriticalTargetReplicationException(EventType.E_FATAL, (Object[]) null, getSubscriptionName(), e, e.getLocalizableMessage());
        } catch (java.sql.SQLException e) {
            throw new CriticalTargetReplicationException(EventType.E_FATAL, (Object[]) null, getSubscriptionName(), e, TSUtils.getLocalizableExceptionMessage(e));
        }
    }

    /**
     * A subscription with no source tables is accepted. Any other load error propagates, and a mix
     * of MBCS levels throws the configuration exception built by SourceTableDM.
     */
    private void ensureAllTablesSimilarMbcsLevel(int srcId) throws CdcConfigurationException {
        ArrayList<SourceTable> sourceTables;
        try {
            sourceTables = aSourceTableDM.loadAll(metadataModelDataChannel, getSrcID());
        } catch (CdcConfigurationException e) {
            if (e.getLocalizableMessage().getKeyString().equals(ResourceKey.SourceTableDM_NoRecordsFound.getKeyString())) {
                return; // this is acceptable.
            }
            throw e;
        }

        if (aSourceTableDM.isAllTablesSetToSimilarMbcsLevel(sourceTables) == false) {
            aSourceTableDM.throwCdcConfigurationException(sourceTables);
        }
    }

    /**
     * Logs the suggestion whenever optimization was turned off because a target version was
     * unknown, which means once per confirmed table ID.
     */
    private void suggestUpgradeForTargetOptimization() {
        if (!isTargetOptimizationEnabled) {
            EventLogger.logTargetEvent(EventType.I_TARGET_OPTIMIZATION_UPGRADE_SUGGESTED, new Object[] {
                TransformationServerProduct.getProductName()
            }, null, m_SubInfo.getSrcSysID(), getClass());
        }
        return;
    }

    /**
     * Logs when the session supports MBCS automapping but the subscription is not yet in that
     * state.
     */
    protected void suggestUpgradeForMbcsAutomapping() {
        if (getReplicationSession().getReplicationProperties().isMbcsAutomappingEnabled() && m_SubInfo.getSubscriptionState() != SubscriptionState.MBCS_AUTOMAPPING) {
            EventLogger.logTargetEvent(EventType.I_TGT_MBCS_AUTOMAPPING_UPGRADE_SUGGESTED, new Object[] {
                TransformationServerProduct.getProductName()
            }, null, m_SubInfo.getSrcSysID(), getClass());
        }
    }

    private String getJournalNameFromJournalNum(int journalNo) {
        return mappingDynamicJournalID.get(new Integer(journalNo));
    }

    public TsXmlEngineIF getTsXmlEngine() {
        return m_TsXmlEngine;
    }

    /**
     * Method to initialize the subscription parameters for target. This is used only when this subscription is realized very first time on the target.
     * 
     * @param oldName
     * @param newName
     * @param p_Description
     * @param p_SerialNumber
     * @param srcDatabaseType
     * @param srcSysType
     * @param srcSysName
     * @return
     */
    public EventType realize(String oldName, String newName, String p_Description, String p_SerialNumber, int srcDatabaseType, String srcSysType, String srcSysName) {
        // Each realize resets the stop-on-error flags to their property values, dropping any user
        // exit override from a previous run.
        mirrorStopOnError = TransformationServerProduct.supportsEndOnError() ? TsProperties.getTargetMirrorEndOnError() : true;
        refreshStopOnError = TransformationServerProduct.supportsEndOnError() ? TsProperties.getTargetRefreshEndOnError(): true;

        boolean isSourceExist = false;

        srcDBType = srcDatabaseType;
        this.srcSysType = srcSysType;
        this.srcSysName = srcSysName;

        MetadataModel metadataModelControlChannel = new MetadataModel();

        // Check if source system already exist
        try {
            // If old subscription name is given, we are expecting subscription under this name to be already defined in
            // database.
            if (oldName.length() > 0) {
                srcName = oldName;
                m_SubInfo = aSourcesDM.load(metadataModelControlChannel, oldName);
                if (m_SubInfo == null) {
                    if (newName.length() == 0) {
                        // If new subscription is not given,check the subscription by old name. If not the exception
                        // would be thrown
                        newName = oldName;
                    }
                } else {
                    srcID = m_SubInfo.getSrcID();
                    isSourceExist = true;
                }
            }

            // New subscription name is given, we are expecting subscription under old subscription name is not defined
            // yet
            if (newName.length() > 0) {
                srcName = newName;

                // If old subscription name is not passed by engine, we will add a new subscription definition.
                if (!isSourceExist) {
                    // The subscription may already exist under the new name. Its tables are
                    // checked, and a CdcConfigurationException there ends realize at once with
                    // null, skipping the steps below.
                    m_SubInfo = aSourcesDM.load(metadataModelControlChannel, newName);
                    if (m_SubInfo != null) {
                        srcID = m_SubInfo.getSrcID();

                        try {
                            aSourceTableDM.loadAll(metadataModelControlChannel, srcID);
                        } catch (CdcConfigurationException e) {
                            return null;
                        }
                    }

                    // The source type is stored as "databaseType,systemType", for example "3,JAVA"
                    // for type 3 and system type "JAVA".
                    String dbType = Long.toString(srcDatabaseType) + "," + srcSysType;

                    targetDbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName(); // the Customer DB name
                                                                                                         // corresponding to the DB of current
                                                                                                         // engine process
                    aSourcesDM.insert(metadataModelControlChannel, newName, p_Description, p_SerialNumber, dbType, targetDbName);
                    metadataModelControlChannel.commit();
                    MetadataManager.getMetadataManager().addSubDbMapping(newName, targetDbName);
                    // Rereading the row confirms the insert. A missing row is reported as the
                    // source system ID already being in use.
                    m_SubInfo = aSourcesDM.load(metadataModelControlChannel, newName);
                    if (m_SubInfo == null) {
                        // Failure to insert for some reason.
                        EventLogger.logTargetEvent(EventType.E_SOURCE_SYSTEM_ID_IN_USE, null, null, newName, getClass());
                        return EventType.E_SOURCE_SYSTEM_ID_IN_USE;
                    }
                    srcID = m_SubInfo.getSrcID();
                } else {
                    // If old subscription exist. The subscription name could be changed
                    aSourcesDM.update(metadataModelControlChannel, oldName, newName, p_Description);
                    metadataModelControlChannel.commit();

                    // A rename has to carry the bookmark row and the executive's name mapping to
                    // the new name, or recovery would read the bookmark under the old name.
                    if (!oldName.equals(newName)) {
                        // Need also to update the bookmark record, so that the recovery process read the correct
                        // bookmark
                        aBookmarkDM.updateSysId(getSubLevelTargetDbSession(), oldName, newName);
                        // subscription name has changed, therefore MetadataManager now needs to hold the new one
                        MetadataManager.getMetadataManager().subscriptionNameChanged(false, oldName, newName, metadataModelControlChannel);
                    }
                }
            }

            // Bookmark storage is set up under the final name, and the static direct-connect flag
            // is recomputed for this subscription.
            subLevelHandler.setupBookmarksStorage(aBookmarkDM, getSrcName());
            isDsDirectConnect = isDataStageDirectConnect(getSrcName(), metadataModelControlChannel);
        } catch (SQLException e2) {
            // Any SQLException during realize is reported as the ID being in use. The method
            // returns the event type on failure and null on success.
            EventLogger.logTargetEvent(EventType.E_SOURCE_SYSTEM_ID_IN_USE, null, null, newName, getClass());
            return EventType.E_SOURCE_SYSTEM_ID_IN_USE;
        } finally {
            metadataModelControlChannel.close();
        }
        EventLogger.logTargetEvent(EventType.I_REPLICATION_BEING_START, new Object[] {
            getSrcName(), TransformationServerProduct.getProductName()
        }, null, srcName, getClass());
        return null;

    }

    /**
     * Method to shutdown the target by partners role. This will initiate the required shutdown calls to the engine library
     * 
     * @param stopRequestSeverity
     * @param stopRequestReason
     */
    public void shutdownTargetRequest(StopRequestSeverity stopRequestSeverity, StopRequestReason stopRequestReason) {
        // Asks the session to stop the engine. In direct-connect mode an abort also closes the job
        // connection if it is still open, so the stage thread stops reading from, or blocking on,
        // its queue.
        replicationSession.requestTargetEngineShutdown(stopRequestSeverity, stopRequestReason);

        // For DS direct connect, we need to stop reading from queue.
        // This cancels the following operations
        // 1. CdcDsStageThread waiting on dataChannelQ
        // 2. Write to dataChannelQ hand blocked
        String subName = getSubscriptionName();
        if (TransformationServerProduct.isDataStage() && StopRequestSeverity.ABORT == stopRequestSeverity && isDataStageDirectConnect(subName, new MetadataModel())) {
            if (!CdcDsStageThread.isSubConnectionClosed(subName)) {
                CdcDsStageThread.closeDsJob(subName);
            }
        }
    }

    /**
     * Method to shutdown the target by partners role. This method does not perform any shutdown api on engine library
     * 
     * @param stopRequestSeverity
     * @param stopRequestReason
     */
    public void shutdownTarget(StopRequestSeverity stopRequestSeverity, StopRequestReason stopRequestReason) {
        // Finishes user exits and terminates the refresh or mirror handler. Then, for an abort
        // raised here and not by the other engine, it tells the source with an immediate shutdown
        // whose origin follows the reason. Finally it detaches all handlers and releases state.
        callUserExitFinish();
        terminate();

        if (stopRequestSeverity == StopRequestSeverity.ABORT && (!stopRequestReason.isOtherEngine())) {
            // Send an immediate shutdown to the source if this target has generated an abort.
            ReplicationSession.ShutdownOrigin shutdownOrigin;
            // A USER reason gives origin USER, RECOVERABLE_ERROR gives DATABASE_CONNECTION, and
            // every other local reason gives ENGINE. Each also logs its own event.
            if (stopRequestReason == StopRequestReason.USER) {
                shutdownOrigin = ReplicationSession.ShutdownOrigin.USER;

                EventLogger.logTargetEvent(EventType.I_TARGET_SHUTDOWN_ABORT, new Object[] {
                    getSrcName(), TransformationServerProduct.getProductName()
                }, null, srcName, getClass());
            } else if (stopRequestReason == StopRequestReason.RECOVERABLE_ERROR) {
                shutdownOrigin = ReplicationSession.ShutdownOrigin.DATABASE_CONNECTION;
                EventLogger.logTargetEvent(EventType.I_TARGET_SHUTDOWN_RECOVERABLE, new Object[] {
                    getSrcName(), TransformationServerProduct.getProductName()
                }, null, srcName, getClass());
            } else {
                shutdownOrigin = ReplicationSession.ShutdownOrigin.ENGINE;
                EventLogger.logTargetEvent(EventType.E_TARGET_ERROR, new Object[] {
                    getSrcName(), TransformationServerProduct.getProductName()
                }, null, srcName, getClass());
            }
            EventLogger.logTargetEvent(EventType.I_REPLICATION_BEING_STOP, new Object[] {
                TransformationServerProduct.getProductName()
            }, null, srcName, getClass());
            replicationSession.sendImmediateShutdownMessage(shutdownOrigin);
        } else {
            EventLogger.logTargetEvent(EventType.I_TARGET_SHUTDOWN_NORMAL, new Object[] {
                getSrcName()
            }, null, srcName, getClass());
        }

        // Remove the handlers from the dispatcher.
        replicationSession.getMessageDispatcher().setReplicationHandler(null);
        replicationSession.getMessageDispatcher().setReplicationTargetHandler(null);
        replicationSession.getMessageDispatcher().setControlChannelHandler(null);
        replicationSession.getMessageDispatcher().setLocalControlChannelHandler(null);

        CloseOff();
    }

    /**
     * Registers this proxy with the message dispatcher and the replication executive.
     */
    public void register() {
        // Installs this proxy as all four dispatcher handlers and registers it with the executive.
        // shutdownTarget undoes the dispatcher part.
        replicationSession.getMessageDispatcher().setReplicationHandler(this);
        replicationSession.getMessageDispatcher().setReplicationTargetHandler(this);
        replicationSession.getMessageDispatcher().setLocalControlChannelHandler(this);
        replicationSession.getMessageDispatcher().setControlChannelHandler(this);

        replicationSession.setThreadName(srcName);
        replicationSession.setTargetPublisherProxy(this);

        ReplicationExecutive.getInstance().registerTargetPublisherProxy(this);
    }

    /**
     * @param p_SrcID
     *            The srcID to set.
     */
    public void setSrcID(int p_SrcID) {
        srcID = p_SrcID;
    }

    /**
     * Target column IDs are matched one above the given ID, so an ID of 0 finds the target column
     * whose ID is 1. It returns -1 when no column matches.
     */
    private int getIndexByColumnID(List<Column> targetColumns, int columnId) {
        // Iterate through targetColumns to find targetColumn for this
        // assignment
        int size = targetColumns.size();
        for (int j = 0; j < size; j++) {
            ColumnIF aTargetColumn = (ColumnIF) targetColumns.get(j);
            if (aTargetColumn.getColumnID() == columnId + 1) {
                return j;
            }
        }
        return -1;
    }

    /**
     * This method terminates all the Target refresh and mirror threads
     */
    public void terminate() {
        // A refresh handler is terminated first. The mirror handler is terminated only when no
        // refresh handler exists.
        if (refreshHandler != null) {
            refreshHandler.terminate();
            refreshHandler = null;
        } else if (mirrorHandler != null) {
            mirrorHandler.terminate();
            mirrorHandler = null;
        }
    }

    /**
     * Returns true only for the five character-like network types listed: ALTCHAR, ALTCLOB, CHAR,
     * CLOB and VARCHAR.
     */
    public static boolean isTypeCharCompatible(int networkDataType) {
        if (NetworkDatatype.ALTCHAR != networkDataType && NetworkDatatype.ALTCLOB != networkDataType && NetworkDatatype.CHAR != networkDataType
                && NetworkDatatype.CLOB != networkDataType && NetworkDatatype.VARCHAR != networkDataType) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Logs the cause event and the "maximum number of errors reached" event, then requests a
     * non-recoverable abort. Callers still throw their own exception afterwards.
     */
    public void logEventAndStop(EventType event, LocalizableString cause) {
        EventLogger.logTargetEvent(event, null, cause, getSrcName(), getClass());
        EventLogger.logTargetEvent(EventType.E_MAXIMUM_NUMBER_OF_ERRORS_REACHED, new Object[] {
            TransformationServerProduct.getProductName()
        }, null, getSrcName(), getClass());
        shutdownTargetRequest(StopRequestSeverity.ABORT, StopRequestReason.NON_RECOVERABLE_ERROR);
    }

    /**
     * @return value of srcDBType
     */
    public int getSrcDBType() {
        return srcDBType;
    }

    public String getSrcSysType() {
        return srcSysType;
    }

    public HashMap<Integer, String[]> getTableIds() {
        return mappingDynamicTableIDMetadataTableID;
    }

    /**
     * Returns a shallow copy taken under LOCK, so callers can iterate while contexts are added or
     * removed. The contexts themselves are shared, not copied.
     */
    public HashMap<String, TargetMappingContext> getAllSubMappingContextsView(boolean loadFromMetadata)
            throws CdcConfigurationException, SQLException, CriticalTargetReplicationException {
        HashMap<String, TargetMappingContext> allMappings;

        synchronized (LOCK) {
            if (loadFromMetadata) {
                getAllSubMappingContexts();
            }
            allMappings = (HashMap<String, TargetMappingContext>) allMappingContexts.clone();
        }
        return allMappings;
    }

    /**
     * Loads the mapping contexts of all assigned source tables of this subscription that are not cached yet.
     * 
     * @return the cached mapping contexts, keyed by table path and table name.
     * @throws SQLException
     * @throws CriticalTargetReplicationException
     */
    public HashMap<String, TargetMappingContext> getAllSubMappingContexts() throws CdcConfigurationException, SQLException, CriticalTargetReplicationException {
        synchronized (LOCK) {
            ArrayList<SourceTable> vSourceTables = null;

            // Loads every source table of the subscription and caches the contexts that are
            // missing. Cached tables, tables without an assignment, uninitialized contexts and
            // contexts without a target table ID (-1) are skipped. The live map is returned.
            vSourceTables = aSourceTableDM.loadAll(metadataModelDataChannel, getSrcID());

            Enumeration<SourceTable> e = Collections.enumeration(vSourceTables);
            while (e.hasMoreElements()) {
                SourceTable sourceTable = e.nextElement();
                String tableName = sourceTable.getTableName();
                String tablePath = sourceTable.getSchemaName();
                tablePath = getTablePath(tablePath);

                String key = tablePath + '.' + tableName;
                if (allMappingContexts.get(key) == null) {
                    if (sourceTable.containsTableAssignment(metadataModelDataChannel)) {
                        TargetMappingContext currTableInfo = createMappingContext(tablePath, tableName);
                        if (!currTableInfo.isInitialized()) {
                            continue;
                        }

                        if (currTableInfo.isTargetProductVersionAtLastDescribeKnown() == false) {
                            isTargetOptimizationEnabled = false;
                        }

                        if (currTableInfo.getTgtTableID() != -1) {
                            allMappingContexts.put(key, currTableInfo);
                        }
                    }
                }
            }
        }
        return allMappingContexts;
    }

    /**
     * This internal method will generate a status message log if the comsms control channel is available
     */
    public void requestLogReportStatusMsg() {
        // A log-position signal is queued only during mirroring with a running pipeline that is
        // not refreshing. Otherwise the request is dropped.
        if (isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }
        // If the pipeline is shutdown then do nothing.
        if (subscriptionController.isPipelineStopped() || subscriptionController.isRefreshing()) {
            return;
        }

        if (mirrorHandler != null) {
            // Create the operation
            TargetOperationIf operation = TargetOperationFactory.createSignalOperation(OperationType.LOG_POSITION_STATUS, null, true, this, true);
            // Add it to the output operation list.
            subscriptionController.putEntryInPipelineHeadOutputQueue(operation, true, false);
        }
    }

    private void callUserExitFinish() {
        // A user exit proxy may be shared by several tables or by the before and after slots, so
        // the set makes sure each proxy is finished only once. Contexts with no assignment type
        // are skipped.
        HashSet<UserExitProxy> userExits = new HashSet<UserExitProxy>();
        Iterator<TargetMappingContext> iter = allMappingContexts.values().iterator();
        while (iter.hasNext()) {
            TargetMappingContext mappingContext = iter.next();
            if (mappingContext.getAssignmentType() != null) {
                if (mappingContext.getUserExitsProxyBeforeArr() != null) {
                    for (int i = 0; i < mappingContext.getUserExitsProxyBeforeArr().length; i++) {
                        UserExitProxy proxy = mappingContext.getUserExitsProxyBeforeArr()[i];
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
        if (subscriptionUserExit != null) {
            subscriptionUserExit.finish();
        }
        // A failure to finish the XML engine is only traced, so shutdown continues.
        if (m_TsXmlEngine != null) {
            try {
                m_TsXmlEngine.finish();
            } catch (UserExitException e) {
                Trace.traceAlways(e);
            }
        }
    }

    /**
     * @return value of m_LogFileName
     */
    public String getLogFileName() {
        return m_LogFileName;
    }

    /**
     * @return value of m_SubInfo
     */
    public Sources getSubscriptionInfo() {
        return m_SubInfo;
    }

    public TsBookmarksStorage getBookmarksStorage() {
        return subLevelHandler.getBookmarksStorage();
    }

    /**
     * Set the flag indicating that the last End Channels have been detected
     */
    public void reportDataChannelEnd() {
        // Called when the data channel ends. It marks the subscription ENDING, keeping its
        // activity, then finishes the describe cleanup or logs the end of refresh or mirroring.
        // Last, it answers a controlled shutdown and the GET_POSITION requests queued during it.
        reportedEndDataChannel = true;

        // Set the subscription state to ENDING, keeping the current activity
        PubSubStatusCollection collection = PubSubStatusCollection.getInstance();
        Status subStatus = collection.getSubStatus(srcName);
        ReplicationStatus activity;
        // Without a previous status, the activity is reported as undetermined.
        if (subStatus != null) {
            activity = subStatus.getStatus();
        } else {
            activity = ReplicationStatus.STATUS_UNDETERM;
        }

        Status status = new Status(ReplicationState.STATE_ENDING, activity);
        if (collection.isSubStatusChanged(srcName, status)) {
            collection.setSubStatus(srcName, status);
        }

        if (describeHandler != null) {
            MetadataModel metadataModelControlChannel = new MetadataModel();
            try {
                // Source tables described but never assigned are removed with their columns and
                // version rows, committing after each table.
                for (Integer integer : describeHandler.getTablesWithPendingDescribe()) {
                    int tableId = integer.intValue();
                    if (metadataModelControlChannel.getTsAssignmentModel().queryBySrcTableId(tableId).size() == 0) {
                        aSourceColumnDM.delete(metadataModelControlChannel, tableId);
                        aSourceTableDM.delete(metadataModelControlChannel, tableId);
                        metadataModelControlChannel.getVersionModel().deleteBySrcTableId(tableId);
                        metadataModelControlChannel.commit();
                    }
                }

                metadataModelControlChannel.commit();

                // Loading the tables fails when none remain. In that case the bookmark and the
                // whole subscription definition are deleted. A bookmark delete failure is only
                // traced, and an agent failure rolls back the subscription delete.
                try {
                    aSourceTableDM.loadAll(metadataModelControlChannel, srcID);
                } catch (CdcConfigurationException e) {
                    try {
                        aBookmarkDM.delete(getSubLevelTargetDbSession(), srcName);
                        getSubLevelTargetDbSession().commit();
                    } catch (SQLException e1) {
                        // Not a essential event, log trace.
                        Trace.trace(e1);
                    }

                    try {
                        aSourcesDM.delete(metadataModelControlChannel, srcID);
                        if (TransformationServerProduct.isDataStage()) {
                            metadataModelControlChannel.getTsDsConnectionInfoModel().deleteBySrcSysId(srcName);
                        }
                        MetadataManager.getMetadataManager().subscriptionDeleted(false, srcName, metadataModelControlChannel);
                        metadataModelControlChannel.commit();
                    } catch (AgentException ae) {
                        Trace.traceAlways(ae);
                        metadataModelControlChannel.rollback();
                    }
                }
            } finally {
                metadataModelControlChannel.close();
            }

            boolean describeFailed = describeHandler.isDescribedOk();
            replicationSession.getMessageDispatcher().setDescribeHandler(null);
            describeHandler = null;

            if (!describeFailed) {
                EventLogger.logTargetEvent(EventType.I_DESCRIBE_END_T, new Object[] {
                    getSrcName()
                }, null, srcName, getClass());
            }

            EventLogger.logTargetEvent(EventType.I_DESCRIBE_TERMINATE, new Object[] {
                getSrcName()
            }, null, srcName, getClass());
        } else if (refreshHandler != null || mirrorHandler != null) {
            // The mirror handler is terminated and removed from the dispatcher. The end event
            // follows the replication type: 1 refresh, 2 mirror, any other net change.
            if (mirrorHandler != null) {
                mirrorHandler.terminate();
                mirrorHandler = null;
                replicationSession.getMessageDispatcher().setTargetMirrorHandler(null);
            }
            EventType event;
            if (m_replType == 1) {
                event = EventType.I_REFRESH_ENDS_T;
            } else if (m_replType == 2) {
                event = EventType.I_MIRROR_ENDS_T;
            } else {
                event = EventType.I_NETCHANGE_ENDS_T;
            }
            EventLogger.logTargetEvent(event, new Object[] {
                getSrcName()
            }, null, getSrcName(), getClass());
        }

        // The controlled shutdown response is sent before the deferred position replies.
        if (receivedControlledShutdownMessage()) {
            replicationSession.sendControlledShutdownResponse(receivedShutdown);
        }

        // Requests deferred by handleGetPositionMessage are answered in arrival order, and the
        // list is cleared so none is answered twice.
        for (GetPositionMessageParser message : receivedGetPositionMessagesInShutdown) {
            replyToGetPositionWithReportPosition(message);
        }
        receivedGetPositionMessagesInShutdown.clear();
    }

    public SubscriptionLevelHandler getSubLevelHandler() {
        return subLevelHandler;
    }

    public MetaDataSession getSubLevelTargetDbSession() {
        return subLevelHandler.getTargetDbSession();
    }

    public MetadataModel getMetadataModelDataChannel() {
        return metadataModelDataChannel;
    }

    public void setMetadataModelDataChannel(MetadataModel metadataModel) {
        this.metadataModelDataChannel = metadataModel;
    }

    public Object getUserExitSubscriptionContext() {
        return userExitSubscriptionContext;
    }

    public void setUserExitSubscriptionContext(Object context) {
        userExitSubscriptionContext = context;
    }

    public UserExitProxy getSubscriptionUserExitProxy() {
        return subscriptionUserExit;
    }

    public void grabAdvancedSubscriptionUserExitSettings() {
        try {
            // Only an exit routine that provides the advanced interface overrides settings. When
            // it does, the exit's values replace the property-based ones for trace, batching,
            // optimizer, stop-on-error, commit sizes, refresh thresholds and unit-of-work
            // thresholds.
            if (m_SubInfo.getExitRoutine().length() > 0) {
                UserExitProxy ueProxy = new UserExitProxy(m_SubInfo.getExitRoutine(), m_SubInfo.getExitParameter(), this);
                advancedSubscriptionUserExit = ueProxy.getAdvancedSubscriptionUserExitIF();
                if (advancedSubscriptionUserExit != null) {
                    advancedSubscriptionUserExit.userParameter(getSubscriptionInfo().getExitParameter());
                    applyDbTrace = advancedSubscriptionUserExit.applyDbTrace();
                    batchSize = advancedSubscriptionUserExit.batchSize();
                    applyOptimizer = advancedSubscriptionUserExit.applyOptimizer();
                    mirrorStopOnError = TransformationServerProduct.supportsEndOnError() ? advancedSubscriptionUserExit.mirrorStopOnError() : true;// this will override the settings of
                    refreshStopOnError =
                            TransformationServerProduct.supportsEndOnError() ? advancedSubscriptionUserExit.refreshStopOnError() : true;// the property files
                    commitGroupSize = advancedSubscriptionUserExit.commitGroupSize();
                    commitInterval = advancedSubscriptionUserExit.commitInterval();
                    jdbcRefreshOperationThreshold = advancedSubscriptionUserExit.jdbcRefreshOperationThreshold();

                    if ((TsPropertyDef.thisProduct & 0x653ff) > 0) {
                        fastloadRefreshOperationThreshold = advancedSubscriptionUserExit.fastloadRefreshOperationThreshold();
                    }

                    // Override uow settings with values set by advanced subscription user exit
                    uowReadyThreshold = advancedSubscriptionUserExit.unitOfWorkReadyThreshold();
                    // The same derivation as in the constructor, using the user exit's ready
                    // threshold and percentage.
                    uowMaxThreshold = (int) ((long) advancedSubscriptionUserExit.unitOfWorkMaxPercentThreshold() * uowReadyThreshold / 100);
                }
            }
        } catch (CdcConfigurationException e) {

        }
    }

    public void createSubscriptionUserExit(MetadataModel metadataModel) throws CriticalTargetReplicationException {
        String exitRoutine = m_SubInfo.getExitRoutine();
        String exitParameter = m_SubInfo.getExitParameter();

        boolean isDataStage = TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS;
        // For the TSDS product with no exit routine configured, the default exit routine is stored
        // in metadata and the row is reloaded, so the exit is created below.
        if ("".equals(exitRoutine) && isDataStage) {
            // ensure back compatibility of datastage UE
            aSourcesDM.updateDSUE(metadataModel, m_SubInfo.getSrcID());
            metadataModel.commit();
            try {
                m_SubInfo = aSourcesDM.load(metadataModel, m_SubInfo.getSrcID());
            } catch (CdcConfigurationException e) {
                throw new CriticalTargetReplicationException(EventType.E_USER_EXIT_INIT_ERROR2, new Object[] {
                    getSubscriptionName(), exitRoutine
                }, getSubscriptionName(), e, e.getLocalizableMessage());
            }
            exitRoutine = m_SubInfo.getExitRoutine();
            exitParameter = m_SubInfo.getExitParameter();
        }
        // If subscription user exit is ALSO specified
        if (exitRoutine != null && exitRoutine.length() != 0) {
            try {
                // Start subscription user exit
                subscriptionUserExit = new UserExitProxy(exitRoutine, exitParameter, this);
                if (Trace.isOn()) {
                    Trace.trace("A Subscription User Exit was created via new UserExitProxy");
                }
                if (isDataStage) {
                    // Connection information for the subscription supplies the DataStageParameters
                    // kept here and the same values passed to the proxy.
                    TsDsConnectionInfoModel tsDsConnectTbl = metadataModel.getTsDsConnectionInfoModel();
                    TsDsConnectionInfo connectionInfo = tsDsConnectTbl.queryBySrcSysId(m_SubInfo.getSrcSysID());

                    // get database supplied Authentication credentials
                    String user = null;
                    String password = null;
                    try {
                        // Stored user and password are decrypted. A decryption error is traced and
                        // leaves the value null without stopping the setup.
                        user = connectionInfo.getConnectionUser() == null ? null: Encryptor.decodeAndDecrypt(connectionInfo.getConnectionUser());
                        password = connectionInfo.getConnectionPwd() == null ? null: Encryptor.decodeAndDecrypt(connectionInfo.getConnectionPwd());
                    } catch (EncryptedDataException e) {
                        // Consider this event as non-fatal and let the process go on
                        Trace.traceAlways(e);
                    }

                    // prepare DataStage parameters first and we would use this during Subscription Error processing
                    dataStageParameters =
                                          new DataStageParameters(connectionInfo.getThresholdRows(), connectionInfo.getThresholdSeconds(), connectionInfo.getTruncateClob(),
                                                                  connectionInfo.getTruncateBlob(), connectionInfo.getRecordCount(), connectionInfo.getAutoStart(),
                                                                  connectionInfo.getConnectionMethod(), connectionInfo.isProjectNameNull() ? null: connectionInfo.getProjectName(),
                                                                  connectionInfo.isJobNameNull() ? null: connectionInfo.getJobName(),
                                                                  connectionInfo.isConnectionKeyNull() ? null: connectionInfo.getConnectionKey(),
                                                                  connectionInfo.isTimeOutNull()?0: connectionInfo.getTimeOut(),
                                                                  connectionInfo.isConnectionUrlNull() ? null: connectionInfo.getConnectionUrl(), user, password,
                                                                  connectionInfo.isConnectionKeytabNull() ? null: connectionInfo.getConnectionKeytab(),
                                                                  connectionInfo.getWebHdfsAuthType());

                    subscriptionUserExit.setDataStageParameters(connectionInfo.getThresholdRows(),
                                                                connectionInfo.getThresholdSeconds(),
                                                                connectionInfo.getTruncateClob(),
                                                                connectionInfo.getTruncateBlob(),
                                                                connectionInfo.getRecordCount(),
                                                                connectionInfo.getAutoStart(),
                                                                connectionInfo.getConnectionMethod(),
                                                                connectionInfo.isProjectNameNull() ? null: connectionInfo.getProjectName(),
                                                                connectionInfo.isJobNameNull() ? null: connectionInfo.getJobName(),
                                                                connectionInfo.isConnectionKeyNull() ? null: connectionInfo.getConnectionKey(),
                                                                connectionInfo.isTimeOutNull()?0:connectionInfo.getTimeOut(),
                                                                connectionInfo.isConnectionUrlNull() ? null: connectionInfo.getConnectionUrl(),
                                                                user,
                                                                password,
                                                                connectionInfo.isConnectionKeytabNull()?null: connectionInfo.getConnectionKeytab(),
                                                                connectionInfo.getWebHdfsAuthType());

                    metadataModel.commit();
                    // The row threshold of the connection information becomes the fastload refresh
                    // commit threshold, replacing earlier values.
                    fastloadRefreshOperationThreshold = connectionInfo.getThresholdRows();
                }
            } catch (CdcConfigurationException e) {
                throw new CriticalTargetReplicationException(EventType.E_USER_EXIT_INIT_ERROR2, new Object[] {
                    getSubscriptionName(), exitRoutine
                }, getSubscriptionName(), e, e.getLocalizableMessage());
            }
        }
    }

    public DataStageParameters getDataStageParameters() {
        return dataStageParameters;
    }

    public void initSubscriptionUserExit() throws CdcConfigurationException {
        if (Trace.isOn()) {
            if (null == subscriptionUserExit) {
                Trace.trace("Since subscriptionUserExit is null exiting initSubscriptionUserExit");
            } else {
                Trace.trace("subscriptionUserExit has a value and we are "
                        + "proceeding to initialize it.");
            }
        }

        // Without an exit there is nothing to initialize. Otherwise the exit receives the source
        // system ID and the target database connection, and both exception types are rethrown as
        // configuration errors that name the exit class.
        if (null == subscriptionUserExit) {
            return;
        }
        try {
            subscriptionUserExit.init(m_SubInfo.getSrcSysID(), subLevelHandler.getTargetDbSession().getDbConnection());
        } catch (CdcUserExitException e) {
            throw new CdcConfigurationException(new LocalizableString(ResourceKey.E_SUBSCRIPTION_USER_EXIT_ERROR, new String[] {
                getSrcName(), subscriptionUserExit.getUserExitClassName()
            }, TSUtils.getLocalizableExceptionMessage(e)), e);
        } catch (CdcConfigurationException e) {
            throw new CdcConfigurationException(new LocalizableString(ResourceKey.E_USER_EXIT_INIT_ERROR2, new String[] {
                getSrcName(), subscriptionUserExit.getUserExitClassName()
            }, TSUtils.getLocalizableExceptionMessage(e)), e);
        }
    }

    public boolean isTDPerformanceCommitEnabled() {
        return TDPerformanceCommitEnabled;
    }

    public void setTeradataPerformanceCommitBookmark(byte[] bookmark) {
        TDperformanceCommitBookmark = bookmark;
    }

    public byte[] getTeradataPerformanceCommitBookmark() {
        return TDperformanceCommitBookmark;
    }

    /**
     * Send DataStage Job status
     * 
     * @param jobStatus
     */
    public void sendDataStageJobStatus(ReplicationState jobStatus) {
        // The job status is sent only for the TSDS product, when a status and a session exist and
        // no hard shutdown is pending. The status collection then records the job state with
        // mirror activity.
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS && null != jobStatus && null != replicationSession
                && !isTargetImmediateOrAbortShutdownRequested()) {
            DatastageTargetJobStatusMessageBuilder reportTgtJobStatusMessage = new DatastageTargetJobStatusMessageBuilder(0);
            reportTgtJobStatusMessage.putTargetDsJobStatus(new byte[] {
                jobStatus.byteValue()
            });
            replicationSession.sendControlMessage(reportTgtJobStatusMessage);

            Status status = new Status(jobStatus, ReplicationStatus.STATUS_MIRROR_C);
            if (PubSubStatusCollection.getInstance().isSubStatusChanged(srcName, status)) {
                PubSubStatusCollection.getInstance().setSubStatus(srcName, status);
            }
        }
    }

    /**
     * Parses the comma-separated expected error codes for mirroring or for refresh. For example,
     * "100,-803" gives [100, -803]. Tokens must be bare integers, since a space or letter makes
     * Integer parsing fail, and that is turned into an AssertionError.
     */
    public void loadExpectedErrorList(boolean forMirroring) {
        String list;
        if (forMirroring) {
            list = TransformationServerProduct.supportsEndOnError() ? TsProperties.getExpectedErrorListForMirroring() : null;
        } else {
            list = TransformationServerProduct.supportsEndOnError() ? TsProperties.getExpectedErrorListForRefresh() : null;
        }

        if (list == null) {
            expectedErrorList = null;
        } else {
            try {
                String delims = "[,]";
                String[] tokens = list.split(delims);
                expectedErrorList = new ArrayList<Integer>();
                for (int i = 0; i < tokens.length; i++) {
                    Integer errorValue = new Integer(tokens[i]);
                    expectedErrorList.add(errorValue);
                }
            } catch (NumberFormatException e) {
                throw new AssertionError(e);
            }
        }
    }

    public String getSubscriptionName() {
        return replicationSession.getSubscriptionName();
    }

    public final ArrayList<Integer> getExpectedErrorList() {
        return expectedErrorList;
    }

    // The replication session will call this on TS targets
    @Override
    public void handleLocalStopReplicationMessage(StopReplicationMessageParser message) {
        // A local stop request is treated as a user abort.
        shutdownTargetRequest(StopRequestSeverity.ABORT, StopRequestReason.USER);
    }

    // The replication session will call this on TS targets
    @Override
    public void handleGetCredentialsRequest(GetCredentialRequestMessageParser message) {
        if (isTargetImmediateOrAbortShutdownRequested()) {
            return;
        }
        // Replies with the target metadata database user and password, each encrypted and encoded
        // before it goes on the control channel.
        GetCredentialResponseMessageBuilder getCredentialsResponse = new GetCredentialResponseMessageBuilder(message.getRequestTag());

        /*
         * Retrieve the database user and password for the target metadata database.
         */
        CustomerDatabaseParams params = MetadataManager.getMetadataManager().getCustomerDatabaseParamsForDb(targetDbName); // retrieve customer database parameters
                                                                                                                          // from
                                                                                                                          // MetadataManager
        String password = TsEncryptor.encryptAndEncode(params.getPassword());
        String user = TsEncryptor.encryptAndEncode(params.getUser());
        getCredentialsResponse.putDatabasePassword(password, replicationSession.getConversationEncodingScheme());
        getCredentialsResponse.putDatabaseUser(user, replicationSession.getConversationEncodingScheme());
        replicationSession.sendControlMessage(getCredentialsResponse);
    }

    public boolean receivedControlledShutdownMessage() {
        // Any shutdown type other than 1, the abort type, counts as controlled.
        return (receivedShutdown != null && receivedShutdown.getShutdownType() != 1);
    }

    public boolean isDescribingOrReplicating() {
        boolean isRunning;
        if (subscriptionController != null) {
            // Running means the controller's highest component status is past INITIAL.
            isRunning = subscriptionController.getMaxRunStatus().compareTo(PipelineThread.PipelineJobStatus.INITIAL) > 0; // when the input pipeline comp is RUNNING, the
                                                                                                           // max status is > 0.
        } else {
            isRunning = false; // since subscriptionController has not started yet, the target is not running yet.
        }
        return isRunning;
    }

    public void startDataChannelThread() throws CriticalTargetReplicationException {
        // The controller is built with the session's current pipeline stop state. Components are
        // created except the optimizer, the input component is initialized, and then the
        // subscription starts, in that order. Non-critical failures are wrapped as a pipeline
        // startup failure.
        subscriptionController =
                TargetPipelineControllerFactory.getTargetSubscriptionController(this, getReplicationSession().getStopRequestState().getPipelineStopRequestState());

        try {
            subscriptionController.createPipelineComponentsExceptOptimizer();
            subscriptionController.initializeInputComponent();
            subscriptionController.startSubscription();
        } catch (CriticalTargetReplicationException e) {
            throw e;
        } catch (CdcException e) {
            Trace.traceAlways(e);
            throw new CriticalTargetReplicationException(EventType.E_TARGET_PIPELINE_STARTUP_FAILED, new Object[] {}, getSubscriptionName(), e, e.getLocalizableMessage());
        } catch (SQLException e) {
            Trace.traceAlways(e);
            throw new CriticalTargetReplicationException(EventType.E_TARGET_PIPELINE_STARTUP_FAILED, new Object[] {}, getSubscriptionName(), e,
                                                         TSUtils.getLocalizableExceptionMessage(e));
        }
    }

    public TargetReplicationHandler getTargetReplicationHandler() {
        if (mirrorHandler != null) {
            return mirrorHandler;
        } else {
            return refreshHandler;
        }
    }

    /**
     * Returns the live map. Holding LOCK only covers reading the reference, not later use.
     */
    public HashMap<String, TargetMappingContext> getAllMappingContexts() {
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

    /**
     * Computes MBCS automapping for the table and, when there is one, for its history table. Only
     * the base table's columns are returned for the reply.
     */
    private List<ColumnAssigned> processRequestTranslateMessage(TargetMappingContext mappingContext, Workload workload) throws CdcConfigurationException {
        List<ColumnAssigned> assignedColumns;
        assignedColumns = mappingContext.calculateMbcsAutoMapping(workload);

        TargetMappingContext temporalTableMappingContext = mappingContext.getTemporalTableMappingContext();
        if (temporalTableMappingContext != null) {
            processRequestTranslateMessage(temporalTableMappingContext, workload);
        }
        return assignedColumns;
    }

    @Override
    public void handleRequestTranslateMessage(TranslateRequestMessageParser message) throws TargetReplicationException {
        int tableID = (int) message.getTableIdentifier();
        Workload workload = Workload.fromByteValue(message.getWorkload());
        TargetMappingContext mappingContext = getMappingContext(tableID);

        try {
            TranslateResponseMessageBuilder response = new TranslateResponseMessageBuilder(0);
            response.putTableIdentifier(tableID);

            // The reply always asks for CRC negotiation. With no assigned columns it sends empty
            // encoding and mapping arrays.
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
        } catch (CdcConfigurationException e) {
            throw new CriticalTargetReplicationException(EventType.E_REQUEST_TRANSLATE_CONFIG_ERROR, new Object[] {
                mappingContext.getSourceTable().getTableName(), mappingContext.getTargetTable().getDbTableName().getFullTableName(),
                TransformationServerProduct.getProductName()
            }, getSubscriptionName(), e, e.getLocalizableMessage());
        }
    }

    /**
     * Marks every assigned column whose source ID is listed as using UTF-8 on the network and
     * records the list on the context, narrowed to short. The same list is then applied to the
     * history table context.
     */
    private void processRequestTranslateUtf8Message(TargetMappingContext mappingContext, int[] columnIdsAsUtf8) {
        short[] columnsSentAsUtf8 = new short[columnIdsAsUtf8.length];

        List<ColumnAssigned> assignedColumns = mappingContext.getColumnsAssigned();
        for (int i = 0; i < columnIdsAsUtf8.length; i++) {
            int columnId = columnIdsAsUtf8[i];
            columnsSentAsUtf8[i] = (short) columnId;

            for (ColumnAssigned columnAssigned : assignedColumns) {
                if (columnAssigned.getSrcColumnId() == columnId) {
                    columnAssigned.getMbcsAutoMappingCharacterTranslation().setNetworkDataEncoding(CharsetRegistry.normalizeEncoding("UTF-8"));
                }
            }
        }

        mappingContext.setColumnsSentAsUtf8(columnsSentAsUtf8);
        mappingContext.logMbcsAutomappingNegotiatedEncodingEvents();

        TargetMappingContext temporalTableMappingContext = mappingContext.getTemporalTableMappingContext();
        if (temporalTableMappingContext != null) {
            processRequestTranslateUtf8Message(temporalTableMappingContext, columnIdsAsUtf8);
        }
    }

    @Override
    public void handleRequestTranslateUtf8Message(TranslateUtf8RequestMessageParser message) throws TargetReplicationException {
        int tableID = (int) message.getTableIdentifier();
        int arraySize = message.getColumnIdArrayArraySize();
        TargetMappingContext mappingContext = getMappingContext(tableID);

        // The column ID array is extracted only when it is non-empty. An empty list still clears
        // UTF-8 marks on the context by recording an empty array.
        int[] columnIdsAsUtf8 = new int[arraySize];
        if (arraySize > 0) {
            message.extractColumnIdArray(columnIdsAsUtf8);
        }

        processRequestTranslateUtf8Message(mappingContext, columnIdsAsUtf8);
    }

    private String[] getUniqueIanaNames(List<ColumnAssigned> assignedColumns) {
        // A TreeSet both removes duplicates and sorts the names. For example, "UTF-8",
        // "ISO-8859-1" and "UTF-8" give ["ISO-8859-1", "UTF-8"]. Null or empty encodings are left
        // out.
        Set<String> uniqueEncodings = new TreeSet<String>();

        for (ColumnAssigned columnAssigned : assignedColumns) {
            String networkDataEncoding = columnAssigned.getMbcsAutoMappingCharacterTranslation().getNetworkDataEncoding();
            if (networkDataEncoding == null || networkDataEncoding.equals("")) {
                continue;
            }
            uniqueEncodings.add(networkDataEncoding);
        }

        String[] encodingsArray = new String[uniqueEncodings.size()];
        uniqueEncodings.toArray(encodingsArray);
        return encodingsArray;
    }

    // [ColId, Encoding], ...
    private int[] getColumnMappingArray(String[] uniqueEncodingNames, List<ColumnAssigned> assignedColumns) {
        // Each column adds a pair of source column ID and index into the encoding array. With the
        // array above, column 3 in UTF-8 and column 5 in ISO-8859-1 give [3, 1, 5, 0].
        List<Integer> columnMapping = new ArrayList<Integer>();
        for (ColumnAssigned columnAssigned : assignedColumns) {
            columnMapping.add(columnAssigned.getSrcColumnId());
            columnMapping.add(getEncodingIndex(uniqueEncodingNames, columnAssigned));
        }

        int[] columnMappingArray = new int[columnMapping.size()];
        for (int i = 0; i < columnMappingArray.length; i++) {
            columnMappingArray[i] = columnMapping.get(i);
        }
        return columnMappingArray;
    }

    /**
     * getEncodingIndex requires the column's encoding to be present in the array, and throws
     * NecessityException when it is not.
     */
    private Integer getEncodingIndex(String[] uniqueEncodingNames, ColumnAssigned columnAssigned) {
        for (int i = 0; i < uniqueEncodingNames.length; i++) {
            if (columnAssigned.getMbcsAutoMappingCharacterTranslation().getNetworkDataEncoding().equals(uniqueEncodingNames[i])) {
                return i;
            }
        }

        throw new NecessityException("The encoding name has to be part of the encoding array");
    }

    public BookmarkDM getBookmarkDM() {
        return aBookmarkDM;
    }

    public boolean isMbcsAutomappingDescribe() {
        return describeType == SubscriptionState.MBCS_AUTOMAPPING;
    }

    public AdvancedSubscriptionUserExitIF getAdvancedSubscriptionUserExit() {
        return advancedSubscriptionUserExit;
    }

    /**
     * Increments and returns the counter. After setOrderValue(100), the first call returns 101.
     */
    public long getNextOrderValue() {
        assert orderInitialized;
        incrementOrderValue();
        return orderCurrentValue;
    }

    public long getOrderHighWaterMark() {
        // Only the high water mark is read under the lock. The current value is changed without
        // it.
        synchronized (orderLockObject) {
            return orderHighWaterMark;
        }

    }

    /**
     * When the counter reaches the reserved mark, another block is reserved, checking again under
     * the lock. For example, with current at 100, a mark of 100 and an increment of 1000, the
     * increment makes current 101 and raises the mark to 1100.
     */
    public void incrementOrderValue() {
        assert orderInitialized;
        orderCurrentValue++;
        if (orderCurrentValue >= orderHighWaterMark) {
            synchronized (orderLockObject) {
                if (orderCurrentValue >= orderHighWaterMark) {
                    // reserve another block of order values
                    orderHighWaterMark += orderHighWaterMarkIncrement;
                }
            }
        }
    }

    /**
     * Seeds the counter from a stored value and sets the mark to that same value, so the next
     * increment reserves a new block at once.
     */
    public void setOrderValue(long retrievedVal) {
        synchronized (orderLockObject) {
            orderInitialized = true;
            orderCurrentValue = retrievedVal;
            orderHighWaterMark = orderCurrentValue;
        }
    }

    /**
     * Asks the subscription user exit, and returns false when no exit exists.
     */
    public boolean isDataStageDirectConnect() {
        boolean retVal = false;
        if (subscriptionUserExit != null) {
            retVal = subscriptionUserExit.isDataStageDirectConnect();
        }
        return retVal;
    }

    /**
     * Reads the connection method from the subscription's connection row, but only for the
     * isDataStage() product. A missing row leaves the default of 6, and the result is true only
     * for method 1.
     */
    private boolean isDataStageDirectConnect(String subscriptionName, MetadataModel metadataModelControlChannel) {
        boolean retVal = false;
        int dsConnectionMethod = 6;

        if (TransformationServerProduct.isDataStage()) {
            TsDsConnectionInfoModel connectInfoTbl = metadataModelControlChannel.getTsDsConnectionInfoModel();
            TsDsConnectionInfo connectionInfo = connectInfoTbl.queryBySrcSysId(subscriptionName);
            if (connectionInfo != null) {
                dsConnectionMethod = connectionInfo.getConnectionMethod();
            }
            retVal = (dsConnectionMethod == 1); // direct connect
        }
        return retVal;
    }

    @Override
    public void handleReportUTCOffsetMessage(ReportUtcOffsetMessageParser message) {
        // When the source sends a time zone ID, the zones set elsewhere stay and are only traced.
        // Otherwise the reported offset, in seconds, is multiplied by 1000: an offset of -18000
        // becomes -18000000 ms, and both the source and network zones use it.
        String sourceTimeZoneId = replicationSession.getReplicationProperties().getStringCapability(EngineCapability.OPTION_TIMEZONE); // Timezone id as String
        boolean hasTimeZoneSupport = sourceTimeZoneId.length() > 0;

        if (hasTimeZoneSupport) {
            Trace.traceAlways("The source reported support for Timezone." + " The source reported the timezoneID " + sourceTimeZoneId + " as String. " + "It has been resolved to "
                + sourceTimeZone.getID() + " JVM timezone. ");
        } else {

            // value returned in seconds by the source.
            utcOffsetFromReportUtcOffsetMessage = message.getUtcOffset();
            // convert into milliseconds
            long millisOffset = EngineMessageUtils.getValueAsInteger(utcOffsetFromReportUtcOffsetMessage, 0, utcOffsetFromReportUtcOffsetMessage.length) * 1000L;

            sourceTimeZone = TSDateTimeUtils.getTimeZone(millisOffset);
            Trace.traceAlways("The source reported no support for timezone." + " The source timezone is computed based on a timezone offset. " + "The source reported "
                + millisOffset + " offset. It has been resolved to " + sourceTimeZone.getID() + " JVM timezone. ");
            networkTimeZone = sourceTimeZone;
        }
    }

    /**
     * Records this target's version for a described source table, inserting a version row or
     * updating the existing one.
     */
    public void updateTargetProductVersionOnDescribe(MetadataModel metadataModel, int sourceId, int sourceTableId) {
        Version targetCdcVersion = metadataModel.getVersionModel().queryBySrcIdSrcTableId(sourceId, sourceTableId);

        TransformationServerVersionInfo tsVersionInfo = TransformationServerVersionInfo.getInstance();

        if (null == targetCdcVersion) {
            targetCdcVersion = new Version();
            setTargetCdcVersion(sourceId, sourceTableId, targetCdcVersion, tsVersionInfo);
            metadataModel.getVersionModel().insert(targetCdcVersion);
        } else {
            setTargetCdcVersion(sourceId, sourceTableId, targetCdcVersion, tsVersionInfo);
            metadataModel.getVersionModel().update(targetCdcVersion);
        }
    }

    public Version getTargetProductVersionAtLastDescribe(int sourceTableId) {
        return metadataModelDataChannel.getVersionModel().queryBySrcTableId(sourceTableId);
    }

    /**
     * The build label, build timestamp and tfe value come from tsVersionInfo. Major, minor and fix
     * pack are fixed constants in the code.
     */
    private void setTargetCdcVersion(int sourceId, int sourceTableId, Version targetCdcVersion, TransformationServerVersionInfo tsVersionInfo) {
        targetCdcVersion.setSrcid(sourceId);
        targetCdcVersion.setSrctableid(sourceTableId);
        targetCdcVersion.setLabel(tsVersionInfo.getTSBuildLabel());
        targetCdcVersion.setMajor(11);
        targetCdcVersion.setMinor(3);
        targetCdcVersion.setFixPack(3);
        targetCdcVersion.setTimestamp(getTimeStamp(tsVersionInfo.getTSBuildDate(), tsVersionInfo.getTSBuildTime()));
        targetCdcVersion.setTfe(tsVersionInfo.getTSTFE());
    }

    /*
     * Converting the date and time strings from getTSBuildInfo properties to timestamp which is required in the source tables
     */
    private Timestamp getTimeStamp(String storedDate, String storedTime) {
        // Parses the build date with pattern "MMMM dd, yyyy (yyyy-MM-dd)" and the time with "hh:mm
        // aa", in US locale. It combines the date with the time's hour and minute in the default
        // time zone, with seconds at 0. Unparsable strings raise NecessityException.
        SimpleDateFormat storedsdf = new SimpleDateFormat("MMMM dd, yyyy (yyyy-MM-dd)", Locale.US);
        SimpleDateFormat storedtimesdf = new SimpleDateFormat("hh:mm aa", Locale.US);
        try {
            Date buildDate = storedsdf.parse(storedDate);
            Date buildTime = storedtimesdf.parse(storedTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(buildDate);
            calendar.set(Calendar.HOUR_OF_DAY, buildTime.getHours());
            calendar.set(Calendar.MINUTE, buildTime.getMinutes());
            return new Timestamp(calendar.getTimeInMillis());
        } catch (ParseException e) {
            throw new NecessityException(e);
        }
    }

    public void setSourceTimeZone(TimeZone timeZone) {
        // reset the source time zone with the one that was sent from the source
        sourceTimeZone = timeZone;
        // The network zone is reset to UTC whenever an explicit source zone is set.
        networkTimeZone = TzRegionRegistry.getUtcTimezone().getTimezone();
    }

    public TimeZone getSourceTimeZone() {
        return sourceTimeZone;
    }

    public TimeZone getNetworkTimeZone() {
        return networkTimeZone;
    }

    /**
     * @return the receivedShutdown
     */
    public ShutdownMessageParser getReceivedShutdown() {
        return receivedShutdown;
    }

    /**
     * True when no REPORT_POSITION is waiting for the direct-connect job connection.
     */
    public boolean isEarlyReportPositionMessageEmpty() {
        return earlyReportPositionPreConnectionTable.isEmpty();
    }

    public void addEarlyReportPositionSent(String journalId) {
        earlyReportPositionSentSet.add(journalId);
    }

    public boolean getEarlyReportPositionSent(String journalId) {
        return earlyReportPositionSentSet.contains(journalId);
    }

    public boolean getReportedEndDataChannel() {
        return reportedEndDataChannel;
    }

    public boolean isSubEnding() {
        return subEnding;
    }

    public boolean isInterimCommitIgnoredWarningLogged() {
        return isInterimCommitIgnoredWarningLogged;
    }

    public void trackInterimCommitIgnoredWarningLogged() {
        isInterimCommitIgnoredWarningLogged = true;
    }

    public TableMetadata<? extends ColumnMetadata> getDerivedExpressionTableMetadata(DbTableName dbTableName) throws CdcException {
        TableMetadata<? extends ColumnMetadata> tableMetadata = null;

        // Metadata for tables outside the mappings is cached by name after the first database
        // query. A failed query throws and caches nothing.
        tableMetadata = unMappedTableMap.get(dbTableName);
        if (null == tableMetadata) {
            tableMetadata = loadTableMetadataFromDb(dbTableName, TableMetadata.ObjectTypeRetrieval.TABLE_VIEW_TYPE);
        }
        return tableMetadata;
    }

    private TableMetadata<? extends ColumnMetadata> loadTableMetadataFromDb(DbTableName tableName, TableMetadata.ObjectTypeRetrieval objTypeRetrieval) throws CdcException {
        TableMetadata<? extends ColumnMetadata> tableMetadata = null;
        tableMetadata = TableMetadataFactory.getInstance().queryTableStructure(tableName, targetDbName, objTypeRetrieval);
        unMappedTableMap.put(tableName, tableMetadata);
        return tableMetadata;
    }

    /*
     * Local messages
     */
    @Override
    public void handleReportStatusMessage(ReportStatusMessageParser message) {
    }

    @Override
    public void handleConfirmDataChannelMessage(ConfirmDataChannelMessageParser message) {
    }

    @Override
    public void handleGetBookmarkMessage(GetBookmarkMessageParser message) {
        throw new AssertionError("Message shoudl not be sent to the target");
    }

    @Override
    public void handleGetCredentialsResponse(GetCredentialResponseMessageParser message) {
        throw new AssertionError("Message shoudl not be sent to the target");
    }

    @Override
    public void handleLocalGetPositionMessage(LocalGetPositionMessageParser message) {
        throw new AssertionError("Message shoudl not be sent to the target");
    }

    /**
     * @return the utcOffsetFromReportUtcOffsetMessage
     */
    public byte[] getUtcOffsetFromReportUtcOffsetMessage() {
        return utcOffsetFromReportUtcOffsetMessage;
    }

    private void setTemporalTableDataFormat(TargetMappingContext basTableMappingContext, int[] columnPositionArray) {
        // Copies the negotiated interchange format of each listed column from the base table to
        // the same column ID in the history table, so both decode the data the same way.
        TargetMappingContext historyTableMappingContext = basTableMappingContext.getTemporalTableMappingContext();
        if (historyTableMappingContext != null) {
            SourceColumn baseCol = null;
            SourceColumn histCol = null;
            AbstractColumnSet<SourceColumn> sourceColumnSet = basTableMappingContext.getSourceTable().getColumnSet();
            AbstractColumnSet<SourceColumn> historyColumnSet = historyTableMappingContext.getSourceTable().getColumnSet();
            for (int colPosition : columnPositionArray) {
                baseCol = sourceColumnSet.findByColumnId(colPosition);
                histCol = historyColumnSet.findByColumnId(colPosition);
                histCol.setDataInterchangeFormat(baseCol.getDataInterchangeFormat());
            }
        }
    }

    @Override
    public void handleDataFormatMessage(TsmNwDataFormatsMessageParser message) {
        // Negotiates one interchange format per column and replies on the data channel. The source
        // array holds, for each listed column in order, a count byte read unsigned followed by
        // that many format bytes. For columns 1 and 2, [2, a, b, 1, c] offers a and b for column 1
        // and c for column 2.
        int tableId = (int) message.getTableIdentifier();
        TargetMappingContext mappingContext = getMappingContext(tableId);
        int[] columnPositionArray = message.getColumnIdArray();
        byte[] srcFormatsArray = message.getDataFormatSupportedIdsArray();

        byte[] chosenDifsForNegotiatedCols = new byte[columnPositionArray.length];
        int numColsProcessed = 0; // counter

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

            numFormatsForCurrentCol = (srcFormatsArray[currentPos++]) & 0xFF; // as unsigned
            currentColSrcDifsArray = new DataInterchangeFormat[numFormatsForCurrentCol];

            for (int i = 0; i < numFormatsForCurrentCol; i++) {
                byte currentByte = srcFormatsArray[currentPos++];
                currentDif = new DataInterchangeFormat(currentByte, currentColNetType);
                currentColSrcDifsArray[i] = currentDif;
            }
            chosenDif = mappingContext.negotiateDataInterchangeFormat(currentCol, currentColSrcDifsArray);
            // Marked incomplete when first chosen, then stored on the source column. The chosen
            // byte is placed in the reply at the same position as the column ID.
            chosenDif.setIsComplete(false);
            currentCol.setDataInterchangeFormat(chosenDif);
            chosenDifsForNegotiatedCols[numColsProcessed++] = chosenDif.convertToMessageByte();
        }
        // The history table receives the same formats before the reply goes out.
        setTemporalTableDataFormat(mappingContext, columnPositionArray);

        TsmNwDataFormatsReplyMessageBuilder dataInterchangeFormatsReplyMessage = new TsmNwDataFormatsReplyMessageBuilder(0);
        dataInterchangeFormatsReplyMessage.putTableIdentifier(tableId);
        dataInterchangeFormatsReplyMessage.putColumnIdArray(columnPositionArray);
        dataInterchangeFormatsReplyMessage.putDataFormatIdArray(chosenDifsForNegotiatedCols);

        /* send as data message */
        replicationSession.sendDataMessage(dataInterchangeFormatsReplyMessage);
    }

    /**
     * Build the required columns message, used for column assignment.
     * 
     * @param tableId
     * @param minimizeNetworkLoad
     *            - whether the source is asked to send only the columns required on the target instead of all columns in the source.
     */
    private RequiredColumnsMessageBuilder buildRequiredColumnsMessage(int tableId, boolean minimizeNetworkLoad) {
        // Builds one flag byte per source column telling the source what to send. Value 7 requests
        // everything, and 5, 1 and 0 are progressively smaller requests.
        TargetMappingContext mappingContext = getMappingContext(tableId);
        Trace.traceAlways("Request required columns for tableId " + " " + tableId + ":" + mappingContext.getSourceTable().getTableName() + "/"
                + mappingContext.getTargetTable().getDbTableName().getFullTableName() + " (" + minimizeNetworkLoad + ")");
        RequiredColumnsMessageBuilder requiredColumnsMessage = new RequiredColumnsMessageBuilder(0);
        requiredColumnsMessage.putTableIdentifier(tableId);

        List<SourceColumn> columns = mappingContext.getSourceColumns();
        List<Column> targetColumns = mappingContext.getTargetColumns();

        int nColumns = columns.size();

        int[] columnIds = new int[nColumns];
        byte[] flags = new byte[nColumns];

        byte allFlagsRequired = 7;

        TsAssignment.Assigntype mappingType = mappingContext.getAssignmentType();

        ArrayList<Column> targetKeyColumns = mappingContext.getTargetKeyColumns();

        ArrayList<Column> cdrColumns = mappingContext.getCdrColumns();

        ArrayList<Column> derivedExpressionColumns = mappingContext.getDerivedExpressionColumns();

        for (int i = 0; i < nColumns; i++) {
            SourceColumn column = (SourceColumn) columns.get(i);
            columnIds[i] = column.getColumnID();

            int networkDataType = column.getNetworkDataType();
            if (!minimizeNetworkLoad && networkDataType != NetworkDatatype.CLOB && networkDataType != NetworkDatatype.BLOB && networkDataType != NetworkDatatype.ALTCLOB) {
                // not minimizing and not one of the network types 7, 4 or 2: request everything
                flags[i] = allFlagsRequired;
            } else {
                // Only STANDARD assignments narrow the request. Every other assignment type
                // receives 7 for all columns.
                switch (mappingType) {
                case STANDARD: {
                    // Conflict detection, a key or conflict column, a table-level user exit or a
                    // journal control field needs everything. Table flag bit 2 or a derived
                    // expression gives 5. A plain mapped column gives 1, and an unmapped one 0.
                    if (mappingContext.isCdrEnabled()) {
                        flags[i] = allFlagsRequired;
                    } else if (column.isContainedIn(targetKeyColumns) || column.isContainedIn(cdrColumns) || mappingContext.isUserExitPartofTableReplication()
                            || column.isJournalControlField()) {
                        flags[i] = allFlagsRequired;
                    } else if ((mappingContext.getSourceTable().getFlags() & 2) == 2 || column.isContainedIn(derivedExpressionColumns)) {
                        flags[i] = 5;
                    } else if (column.isContainedIn(targetColumns)) {
                        flags[i] = 1;
                    } else {
                        flags[i] = 0;
                    }
                    break;
                }
                default:
                    flags[i] = allFlagsRequired;
                    break;
                }
            }
        }

        requiredColumnsMessage.putColumnIdArray(columnIds);
        requiredColumnsMessage.putFlagsArray(flags);

        return requiredColumnsMessage;
    }

    @Override
    public void handleRequestRequiredColumnsMessage(RequestRequiredColumnsMessageParser message) {
        // Network load is minimized only when the source sends the field and sets it to 1.
        boolean minimizeNetworkLoad = false;
        if (message.isMinimizeNetworkLoadAvailable() == true) {
            minimizeNetworkLoad = (1 == message.getMinimizeNetworkLoad());
        }
        RequiredColumnsMessageBuilder requiredColumnsMessage = buildRequiredColumnsMessage((int) message.getTableIdentifier(), minimizeNetworkLoad);
        // A send result of 0 or less means nothing was sent, and that raises NecessityException.
        if (replicationSession.sendDataMessage(requiredColumnsMessage) <= 0) {
            throw new NecessityException("Was unable to send the required column message");
        }
    }

    public String getCustomerDatabaseName() {
        return targetDbName;
    }

    public CharsetCharacteristics getCustomerDatabaseCharset() {
        return databaseCharset;
    }

    public EncodingScheme getDatabaseDefaultEncodingScheme() {
        return MetadataManager.getMetadataManager().getDatabaseDefaultEncodingScheme(targetDbName);
    }

    public EncodingScheme getMessageEncodingScheme(EncodingScheme scheme) {
        return replicationSession.getMessageEncodingScheme(scheme);
    }

    public EncodingScheme getMessageEncodingScheme() {
        return replicationSession.getMessageEncodingScheme();
    }

    public DataStageCloudantMetadata getCloudantMetadata() {
        return cloudantMetadata;
    }

    @Override
    public void handleTableLoadCompleteMessage(TableLoadCompleteMessageParser message) {
        throw new AssertionError("target should never receive this message");
    }

    @Override
    public void handleTableLoadEndingMessage(TableLoadEndingMessageParser message) {
        throw new AssertionError("target should never receive this message");
    }

    @Override
    public void handleTableLoadTargetReadyMessage(TableLoadTargetReadyMessageParser message) {
        throw new AssertionError("target should never receive this message");
    }

    public synchronized boolean isProcessingDescribeForHeterogeneousDdl() {
        return processingDescribeForHeterogeneousDdl;
    }

    public synchronized void setProcessingDescribeForHeterogeneousDdl(boolean processingHeterogeneousDdl) {
        this.processingDescribeForHeterogeneousDdl = processingHeterogeneousDdl;
    }

    /**
     * Allows only one pending notification per table ID. A second registration for the same ID
     * returns false and leaves the first in place.
     */
    public synchronized boolean addConfirmChangeTableStateNotification(int tableID, ChangeTableStateNotification notification) {
        boolean containsKey = changeTableStateNotifications.containsKey(new Integer(tableID));

        if (true == containsKey) {
            return false;
        }

        changeTableStateNotifications.put(new Integer(tableID), notification);
        return true;
    }

    /**
     * Signals the waiting notification once and removes it. A confirmation for a table with no
     * pending notification is ignored.
     */
    public synchronized void receiveConfirmChangeTableState(int tableID) {
        ChangeTableStateNotification notification = null;
        notification = changeTableStateNotifications.get(new Integer(tableID));

        if (null != notification) {
            notification.setSyncPointReached();
            changeTableStateNotifications.remove(new Integer(tableID));
        }
    }

    /**
     * Splits a qualified name at its last dot into path and table name. "A.B.T" gives path "A.B"
     * and table "T", ".T" and "T" both give path "" and table "T", and "A." gives path "A" and
     * table "". A null or empty name leaves both parts null.
     */
    public class QualifiedTableName {
        String qualifiedName;
        String path;
        String table;

        QualifiedTableName() {
            setQualifiedTableName(null);
        }

        QualifiedTableName(String longName) {
            setQualifiedTableName(longName);
        }

        public void setQualifiedTableName(String longName) {
            qualifiedName = longName;
            path = null;
            table = null;
            if (longName != null && !longName.isEmpty()) {
                int idx = longName.lastIndexOf('.');
                if (idx != -1) {
                    if (idx == 0) {
                        path = "";
                    } else {
                        path = longName.substring(0, idx);
                    }
                    table = longName.substring(idx + 1);
                } else {
                    path = "";
                    table = longName;
                }
            }
        }

        public String getQualifiedName() {
            return qualifiedName;
        }

        public String getPath() {
            return path;
        }

        public String getTableName() {
            return table;
        }

    }
}
