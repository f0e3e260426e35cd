/*
 * Starts, serves and stops the replication engine process through one static instance. startup
 * builds that instance and calls init, which runs lock, environment, metadata, database and
 * component checks in a fixed order and opens the communication listener last. startupRemoteReader
 * instead does only the lock, environment checks and comms inside its constructor. Config mode
 * skips the database work and serves agent connections on an ephemeral localhost socket. Source
 * and target setup problems are stored in sourceConfigError and targetConfigError rather than
 * stopping startup. At run time the instance holds registries of source pipeline controllers,
 * target publisher proxies and status listeners under its own monitor, and niceShutdown stops
 * subscriptions, shuts down databases and comms, then exits.
 */
package com.galtetix.ts.engine;

import com.galtetix.common.comms.v50.Comms;
import com.galtetix.common.comms.v50.CommsException;
import com.galtetix.common.comms.v50.Message;
import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.CachedCdcPackaging;
import com.galtetix.ts.CdcPackaging;
import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.commandlinetools.config.InstanceEnvironment;
import com.galtetix.ts.commandlinetools.config.TsInstanceConfig;
import com.galtetix.ts.commandlinetools.shared.executive.agentmessaging.TSConnectionFactory;
import com.galtetix.ts.communication.ProtocolRouterImpl;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.engine.component.PipelineStatusListener;
import com.galtetix.ts.engine.component.PipelineThread;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.engine.facade.IidrReplicationEngineFacade;
import com.galtetix.ts.enginemsg.generated.StopReplicationMessageBuilder;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.CommsEngineEventLogImpl;
import com.galtetix.ts.eventlog.EventLogDatabase;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.CdcRemoteReaderException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.main.AgentExecutive;
import com.galtetix.ts.jdbcagent.main.TCPListener;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.custom.MsgShutdownTS;
import com.galtetix.ts.jdbcagent.util.EngineJmsUtils;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.MetadataStatus;
import com.galtetix.ts.metadata.TsJmsConnection;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcSlapModel;
import com.galtetix.ts.metadata.netezzadr.NetezzaDRInformixEnvironment;
import com.galtetix.ts.metadata.netezzadr.NetezzaDRThread;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.monitoragent.epds.debug.PerformanceStatistics;
import com.galtetix.ts.monitoragent.performanceupdater.PerformanceEPDSUpdater;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.properties.TsPropertyFileRecoveredException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalCommitPositionContainer;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.BookmarkUpgrade;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoSessHistCleanupThread;
import com.galtetix.ts.scrapers.oraclescraper.trigger.JournalMonitorThread;
import com.galtetix.ts.scrapers.oraclescraper.trigger.OracleTriggerPropertyChangeListener;
import com.galtetix.ts.source.logcleanup.EarliestBookmarkTracker;
import com.galtetix.ts.source.publication.Publisher;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.source.subscription.PersistentSubscriptionThread;
import com.galtetix.ts.stage.StageDbManager;
import com.galtetix.ts.statistics.database.DashboardConstants;
import com.galtetix.ts.statistics.database.StatsDatabaseManager;
import com.galtetix.ts.target.apply.mssql.MssqlBcpApply;
import com.galtetix.ts.target.apply.teradata.fastload.TDFastloadApply;
import com.galtetix.ts.target.apply.udb.fastload.UDBFastloadApply;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsExceptionHandler;
import com.galtetix.ts.util.TsSql92Environment;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.UserFolder;
import com.galtetix.ts.util.UtilReusableTempFileMgr;
import com.galtetix.ts.util.trace.CommsTraceImpl;
import com.galtetix.ts.util.trace.Trace;
import com.ibm.dataworks.lift.LiftRESTMessageServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Top-level replication engine class. Everything hangs off it.
 */
public class ReplicationExecutive
{
    private String m_MyName ;
    /**
     * Built while the instance itself is being constructed, with a reference to it.
     * stopSrcPublication and niceShutdown both stop publication through it.
     */
    private final Publisher publisher = new Publisher(this);
    /**
     * Set by initComms from the configured engine address. It stays null when no address is
     * configured or the name cannot be resolved, and that null is passed unchanged to
     * Comms.startListenerEx.
     */
    private InetAddress m_engineAddr     = null;
    /**
     * Holds the configured engine port after initComms, or the ephemeral port the operating system
     * picked in config mode. In both cases the value is also handed to
     * TSConnectionFactory.setServerPort.
     */
    private int         m_enginePort      = 0 ;
    /**
     * Created in initComms around the TCPListener. For a remote reader that listener is null,
     * because initComms does not build one in that case.
     */
    private ProtocolRouterImpl m_ProtocolRouter;
    /**
     * Supplied from outside through setMonitorAgent. niceShutdown closes it only when it is
     * non-null.
     */
    private ISSessionsMonitor m_MonitorAgent= null ;
    /**
     * Created lazily by getPerfEPDSUpdater. init calls that getter so the updater exists before
     * comms start.
     */
    private PerformanceEPDSUpdater m_PerfEPDSUpdater= null ;
    /**
     * Handoff between initComms and the UDP listener. startUdpListener gets this queue, and
     * initComms blocks on take() until the listener puts a Boolean saying whether it started.
     */
    private final LinkedBlockingQueue<Boolean> replyQueue = new LinkedBlockingQueue<>();
    /**
     * Read and written only through the synchronized accessors, so callers on other threads see
     * the flag niceShutdown sets.
     */
    private boolean isShutdownInProgress = false;
    /**
     * Null means the source side configured correctly. A non-null value holds the last source
     * setup failure recorded during startup, and captureSystemTablesStructure and
     * captureBookmarkTableStructure do nothing while it is set.
     */
    private LocalizableString sourceConfigError;
    /**
     * Null means no target problem. It is set from target environment checks or from
     * verifyFastloadPath, once for each customer database that is not read-only.
     */
    private LocalizableString targetConfigError;
    /**
     * Assigned by startup or startupRemoteReader and read without locking by getInstance. startup
     * assigns it before calling init, so it stays set to the partly built instance if init fails.
     */
    private static ReplicationExecutive m_Singleton = null;
    /**
     * Fixed at construction. It selects between the listener-only config path and the full engine
     * path in init, the reader constructor and niceShutdown.
     */
    private final boolean isConfigMode;
    
    /**
     * shutDownEs stops the staging database only when this reference is non-null.
     */
    private StageDbManager esStage;
    
    /**
     * Guarded by this instance's monitor. The register and deregister methods for controllers and
     * proxies walk it while holding the same lock.
     */
    private final List<PipelineStatusListener> pipelineStatusListeners = new ArrayList<PipelineStatusListener>();
    
    /**
     * Keyed by subscription name. A second registration under the same name replaces the first
     * controller.
     */
    private final HashMap<String, SourcePipelineController> sourceSubscriptionControllers = new HashMap<>();
    /**
     * Keyed by subscription name, with the same replace-on-duplicate rule as the source controller
     * map.
     */
    private final HashMap<String, TargetPublisherProxy> targetPublisherProxies = new HashMap<>();
    /**
     * Filled by checkCustomerDatabases during init and keyed by database name.
     * captureBookmarkTableStructure, setTimeZone and the thread starters look up the current
     * database in it. It is never set in config mode or by the remote reader constructor, so those
     * lookups depend on init's full path having run.
     */
    private Map<String, CustomerDatabaseParams> customerDatabaseParamsMap;
    private IidrReplicationEngineFacade replicationEngineFacade;

    public static ReplicationExecutive getInstance()
    {
        // Returns null until startup or startupRemoteReader has assigned the instance.
        return m_Singleton;
    }
    
    public static synchronized void startup(boolean isConfigMode)
    {
        // Java only checks this assert when assertions are enabled. Without them, a second call
        // silently replaces the instance.
        assert(m_Singleton == null) : "TS can only be started once per process";
        try
        {
            // Building the instance first and then calling init means getInstance already returns
            // it while init runs.
            m_Singleton = new ReplicationExecutive(isConfigMode);
            m_Singleton.init();
        }
        catch (Throwable e)
        {
            // Any failure, including Errors, is traced and saved through TsStartupError, then
            // rethrown unchecked. The caller therefore sees the startup failure as a
            // RuntimeException.
            Trace.traceAlways(e);
            TsStartupError.saveError(TSUtils.getRecursiveLocalizedString(TSUtils.getLocalizableExceptionMessage(e)));
            throw new RuntimeException(e);
        }
    }
    
    public static synchronized void startupRemoteReader(boolean isConfigMode)
    {
        assert(m_Singleton == null) : "TS remote reader can only be started once per process";
        try
        {
            // The two-argument constructor does all of the reader's startup itself, so init and
            // its metadata and database steps are never run on this path.
            m_Singleton = new ReplicationExecutive(isConfigMode, TSUtils.isRemoteReader());
        }
        catch (Throwable e)
        {
            // The localized message is saved for TsStartupError just as in startup, and the
            // failure is then rethrown unchecked.
            TsStartupError.saveError(TSUtils.getRecursiveLocalizedString(TSUtils.getLocalizableExceptionMessage(e)));
            throw new RuntimeException(e);
        }
    }

    public InetAddress getEngineAddress() {
        return m_engineAddr;
    }
    
    public int getEnginePort() {
        return m_enginePort;
    }
    
    

    private ReplicationExecutive(boolean isConfigMode, boolean isRemoteReader)
    {
        this.isConfigMode = isConfigMode;
        
        try
        {
            // commonStartUp takes the instance lock first, so a second running engine stops before
            // any environment or comms work.
            commonStartUp();
            TsEnvironment environment = TsEnvironment.getEnvironment();
            environment.checkCommonSystemEnvironment();
            if (isConfigMode)
            {
                startConfigModeListener();
            }
            else
            {
                // Outside config mode only the heap check runs before initComms. initComms sees
                // TSUtils.isRemoteReader() and skips the agent TCP and UDP listener.
                environment.checkMinHeapSize();
                initComms();
            }
        }
        catch (EnvironmentUserException e)
        {
            // convert checked exception to a runtime exception
            throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(TSUtils.getResourceBundle()), e);
        }        
        // Reached on both the config-mode and the comms path. It reports the reader as running
        // through the trace and on standard output.
        LocalizableString msgSuccess =
                new LocalizableString(ResourceKey.ReplicationExecutive_TSReaderRunning, TransformationServerProduct.getProductName());
        Trace.traceAlways(msgSuccess);
        TSUtils.stdoutPrintln(msgSuccess);
    }
    
    
    private ReplicationExecutive(boolean isConfigMode)
    {
        // Only records the mode. All startup work happens in init, which startup calls right after
        // construction.
        this.isConfigMode = isConfigMode;
    }

    private void init()
    {
        try
        {
            // Non-fatal findings from every check go into this list, and logWarnings reports them
            // together after all databases have been checked.
            List<LocalizableString> warnings = new ArrayList<LocalizableString>();

            commonStartUp();
            TsEnvironment environment = TsEnvironment.getEnvironment();
            environment.checkCommonSystemEnvironment();

            // Config mode starts only the local agent listener. No metadata database, customer
            // database or comms setup happens.
            if (isConfigMode)
            {
                startConfigModeListener();
            }
            else
            {
                environment.checkMinHeapSize();
                environment.loadCommonLibraries();
                // Drivers are loaded before the metadata database starts. The later checks open
                // customer database connections through them.
                loadCustomerDatabaseDrivers(environment);
                startMetadataDatabase(environment);
                if (DashboardConstants.ENABLED) {
                    startStatisticsDatabase();
                }
                
                // Both classpath checks throw after rewriting their file when it differs from
                // metadata, so startup stops there.
                checkJmsClassPath();
                checkInstanceSystemClassPath();
                // The event logger is attached only after startMetadataDatabase has started the
                // metadata store it writes to.
                EventLogger.attachToMetadata();
                checkCustomerDatabaseExists();
                loadDatabaseMetadata(warnings);
                updateInstanceName();
                // This map must be set before initOptionalComponents, setTimeZone and the thread
                // starters below, because they read the current database's entry from it.
                customerDatabaseParamsMap = checkCustomerDatabases();                
                // One model is shared by the checks for every database. It is committed only after
                // all of them return, and closed in the finally even on failure.
                MetadataModel metadataModel = new MetadataModel();
                try
                {
                	for(CustomerDatabaseParams param : customerDatabaseParamsMap.values())
                	{
                		initAndCheckOptionalEnvironment(metadataModel, environment, param, warnings);
                	}
                    metadataModel.commit();
                }
                catch (CustomerDatabaseException e)
                {
                    // This becomes an EnvironmentUserException, which the outer catch turns into a
                    // RuntimeException with an English message, ending startup.
                    throw new EnvironmentUserException(e);
                }
                finally
                {
                    metadataModel.close();
                }
                
                checkPrereleaseFeatures(warnings);
                // Warnings are logged here, after the prerelease checks, so a single combined
                // event covers every startup step above.
                logWarnings(warnings);
                verifyMemoryFile();
                deleteAllTempFiles();
                // Bookmarks are upgraded before EarliestBookmarkTracker starts, so the tracker
                // reads upgraded bookmarks.
                BookmarkUpgrade.getInstance().checkAndUpgradeBookmarks();                
                EarliestBookmarkTracker.getInstance().startup();
                // From here on the JVM default time zone is the database system zone. Later
                // components that create timestamps use that zone.
                setTimeZone(environment);
                // Failures in these optional steps are recorded in sourceConfigError instead of
                // ending startup.
                initOptionalComponents();
                startCleanupThread();
                startJournalMonitorThread();
                startNetezzaDRThread();
                // Called only to create the updater before comms can deliver requests that use it.
                getPerfEPDSUpdater();
                PerformanceStatistics.getInstance();

                // Comms start only after every component above is ready, so no remote request
                // arrives against a half-built engine.
                initComms();
                
                if(CachedCdcPackaging.getPackaging() == CdcPackaging.LOG_SHIPPER_READER)
                {
	                //Initialize the Lift REST interface after comms is up.
	                initLiftRESTMessageServer();
                }
                
                MonitoringStatistics.start(this);

                // The persistent subscription thread is started only for products that support a
                // source side.
                if (TransformationServerProduct.isSourceSupported())
                {
                    startPersistentSubcriptionThread();
                }
            }
            LocalizableString msgSuccess =
                    new LocalizableString(ResourceKey.ReplicationExecutive_TSRunning, TransformationServerProduct.getProductName());
            Trace.traceAlways(msgSuccess);
            TSUtils.stdoutPrintln(msgSuccess);
            // The user folder path is traced in both modes after the success message.
            Trace.traceAlways("User folder: " + new UserFolder().getAbsolutePath());
        }
        catch (EnvironmentUserException e)
        {
            // convert checked exception to a runtime exception
            throw new RuntimeException(TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage(), TSUtils.getEnglishResourceBundle()), e);
        }
    }

    private void checkPrereleaseFeatures(List<LocalizableString> warnings)
    {
        // One warning is added per enabled prerelease feature and one per unknown feature name, so
        // a configuration with two of each adds four warnings.
        for (String feature : PrereleaseInfo.getAllEnabledPrereleaseFeatures())
        {
            warnings.add(new LocalizableString(ResourceKey.ReplicationExecutive_PrereleaseFeatureEnabled, feature));
        }
        for (String feature : PrereleaseInfo.getAllUnknownPrereleaseFeatures())
        {
            warnings.add(new LocalizableString(ResourceKey.ReplicationExecutive_UnknownPrereleaseFeature, feature));
        }
    }

    private void loadDatabaseMetadata(List<LocalizableString> warnings) throws EnvironmentUserException
    {
        TsEnvironment environment = TsEnvironment.getEnvironment();
        // Uses the metadata manager's current customer database only. At this point
        // checkCustomerDatabases has not yet built the per-database map.
        CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
        environment.loadDatabaseMetadata(customerDatabaseParams, warnings);
        environment.loadJdbcDriverEncoding(customerDatabaseParams, warnings);
        environment.loadJdbcDriverNationalEncoding(customerDatabaseParams, warnings);
    }

    private void loadCustomerDatabaseDrivers(TsEnvironment environment) throws EnvironmentUserException
    {
        // The TSSQL92 product needs its environment cast to TsSql92Environment, which loads the
        // driver class named in the properties. Every other product uses the generic loader.
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSSQL92)
        {
            ((TsSql92Environment)environment).loadCustomerDatabaseDrivers(TsProperties.getDriverClassName());
        }
        else
        {
            environment.loadCustomerDatabaseDrivers();
        }
    }

    private void initOptionalComponents()
    {
        try
        {
            // These run in order, and the first EnvironmentUserException skips the rest. For
            // example, a failed history upgrade means no bookmark or system table capture and no
            // shared scrape controller.
            upgradeHistory();
            captureBookmarkTableStructure();
            captureSystemTablesStructure();
            startSingleScrape();
        }
        catch (EnvironmentUserException e)
        {
            Trace.traceAlways(e);
            // Any earlier value from initAndCheckOptionalEnvironment is overwritten with this
            // failure.
            sourceConfigError = e.getLocalizableMessage();
        }
    }

    private void upgradeHistory() throws EnvironmentUserException
    {
        // The upgrade runs only when the property requests it.
        if (!TsProperties.getHistoryUpgradeRequested())
        {
            return;
        }
        try
        {
            ScrapedTableContextStorage.getInstance().upgradeHistory();
        }
        catch (CdcException e)
        {
            throw new EnvironmentUserException(e);
        }
        try
        {
            // The request flag is cleared only after the upgrade succeeded. A failed upgrade
            // throws first and leaves the flag set, so the upgrade runs again at the next start.
            TsProperties.setHistoryUpgradeRequested(false);
        }
        catch (TsPropertyException e)
        {
            // Failure to persist the cleared flag is raised as a NecessityException rather than
            // recorded as a configuration error.
            throw new NecessityException(e);
        }
    }

    private void captureSystemTablesStructure() throws EnvironmentUserException
    {
        // Skipped for target-only products and whenever source setup already failed. With no
        // scraped system tables the method also returns before touching storage.
        if (!TransformationServerProduct.isSourceSupported() || sourceConfigError != null)
        {
            return;
        }
        ArrayList<DbTableName> systemTables = TsEnvironment.getEnvironment().getScrapedSystemTables();
        if (systemTables.size() == 0)
        {
            return;
        }
        // Each position is spread across all journals with setAllTo. The minimum set marks when
        // captured structures become valid, and the maximum set is used for lookup and for
        // persisting history.
        BookmarkBuilder builder = BookmarkBuilderProvider.getBuilder();
        CurrentPosition minimumCurrentPosition = builder.getMinimumCurrentPosition();
        CommitPosition minimumCommitPosition = builder.getMinimumCommitPosition();
        CurrentPosition maximumCurrentPosition = builder.getMaximumCurrentPosition();
        CommitPosition maximumCommitPosition = builder.getMaximumCommitPosition();
        MultiJournalCurrentPositionContainer minimumCurrentPositionMj = new MultiJournalCurrentPositionContainer();
        minimumCurrentPositionMj.setAllTo(minimumCurrentPosition);
        MultiJournalCommitPositionContainer minimumCommitPositionMj = new MultiJournalCommitPositionContainer();
        minimumCommitPositionMj.setAllTo(minimumCommitPosition);
        MultiJournalCurrentPositionContainer maximumCurrentPositionMj = new MultiJournalCurrentPositionContainer();
        maximumCurrentPositionMj.setAllTo(maximumCurrentPosition);
        MultiJournalCommitPositionContainer maximumCommitPositionMj = new MultiJournalCommitPositionContainer();
        maximumCommitPositionMj.setAllTo(maximumCommitPosition);
        try
        {
            // Every storage call in this method uses this one scraper id, so the checkpoint,
            // schema and table records it creates are kept apart from the real scrapers' records.
            final int fakeScraperId = -3;
            ScopeCheckingRules rules = new ScopeCheckingRules(systemTables);
            // Deleting first drops any checkpoint left under this id from an interrupted run
            // before a fresh one is written at the minimum positions.
            ScrapedTableContextStorage.getInstance().deleteCheckpoint(fakeScraperId);
            ScrapedTableContextStorage.getInstance().
                    checkpoint(fakeScraperId, minimumCurrentPositionMj.getView(), minimumCommitPositionMj.getView(), rules);
            // This becomes true only on the DDL-scraping path, which records schema and table
            // events that need a checkpoint and persisted history.
            boolean checkpointRequired = false;
            HashSet<String> systemSchemas = new HashSet<String>();
            // Fake schema ids are assigned in the order the system schemas are first seen.

            for (Iterator<DbTableName> iterator = systemTables.iterator(); iterator.hasNext();)
            {
                DbTableName tableName = iterator.next();
                // A null context sends the table to capture. Tables that already have a stored
                // context are left untouched and their schemas are not counted.
                ScrapedTableContext<? extends ColumnMetadata> tableContext = ScrapedTableContextStorage.getInstance().
                        getTableContext(tableName, 0, maximumCurrentPosition,
                                        maximumCommitPosition, false, fakeScraperId);
                if (tableContext == null)
                {
                    if (TsEnvironment.getEnvironment().supportsDdlScraping())
                    {
                        // The schema record is created only for the first missing table of each
                        // schema. Its id is the set size after adding: missing tables A.t1, A.t2
                        // and B.t1 give schema A id 1, created with A.t1, and schema B id 2,
                        // created with B.t1.
                        boolean createFakeSchema = !systemSchemas.contains(tableName.getSchemaName());
                        systemSchemas.add(tableName.getSchemaName());
                        captureAndStore(tableName, minimumCurrentPositionMj, minimumCommitPositionMj, fakeScraperId, createFakeSchema,
                                        systemSchemas.size());
                        checkpointRequired = true;
                    }
                    else
                    {
                        // Without DDL scraping the structure is captured directly for replication,
                        // and no history or checkpoint is written for it.
                        ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(tableName, null, null);
                    }
                }
            }

            if (checkpointRequired)
            {
                // The checkpoint is rewritten after the new records exist, and history is then
                // persisted up to the maximum positions so the records are stored.
                ScrapedTableContextStorage.getInstance().deleteCheckpoint(fakeScraperId);
                ScrapedTableContextStorage.getInstance().
                        checkpoint(fakeScraperId, minimumCurrentPositionMj.getView(), minimumCommitPositionMj.getView(), rules);
                ScrapedTableContextStorage.getInstance().
                        persistHistory(fakeScraperId, maximumCurrentPositionMj.getView(), maximumCommitPositionMj.getView());
            }
            // This final delete runs whether or not anything was captured, so no checkpoint stays
            // under the fixed id after startup.
            ScrapedTableContextStorage.getInstance().deleteCheckpoint(fakeScraperId);
        }
        catch (CdcException e)
        {
            throw new EnvironmentUserException(e);
        }
    }

    private void captureAndStore(DbTableName tableName, MultiJournalCurrentPositionContainer minimumCurrentPositionMj,
                                    MultiJournalCommitPositionContainer minimumCommitPositionMj, int fakeScraperId, boolean createFakeSchema,
                                    int fakeSchemaId) throws CdcException
    {
        // Creating the schema record before the table record means the table is recorded into a
        // schema that already exists at the same minimum positions.
        if (createFakeSchema)
        {
            ScrapedTableContextStorage.getInstance().schemaCreated(tableName.getSchemaName(), fakeSchemaId, minimumCurrentPositionMj.getView(),
                                                                   minimumCommitPositionMj.getView(), new Timestamp(Clock.currentTimeMillis()),
                                                                   fakeScraperId);
        }
        // The table structure is read once and then recorded as created at the minimum positions
        // with the current clock time. tableCreated is called on the untyped storage instance,
        // which takes the wildcard-typed context returned here.
        ScrapedTableContext<? extends ColumnMetadata> tableContext = ScrapedTableContextStorage.getInstance().captureTableStructureAtomic(tableName);
        ScrapedTableContextStorage.getUntypedInstance().
                tableCreated(tableContext, minimumCurrentPositionMj.getView(), minimumCommitPositionMj.getView(), new Timestamp(Clock.currentTimeMillis()),
                             fakeScraperId);
    }

    private void captureBookmarkTableStructure() throws EnvironmentUserException
    {
    	// Looks up the current customer database's parameters. A database missing from the map
    	// gives null, which is treated as writable.
    	String firstDb = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
    	CustomerDatabaseParams param = customerDatabaseParamsMap.get(firstDb);
    	
        // Capture happens only for source products, only when no source error is recorded, and
        // never for a database with read-only access. niceShutdown calls this method again, so the
        // same rules apply at shutdown.
        if (TransformationServerProduct.isSourceSupported() && sourceConfigError == null &&
            !(param != null && param.getReadOnlyAccessToDb()))
        {
            try
            {
                ScrapedTableContextStorage.getInstance().captureTableStructureForBookmarkTable();
            }
            catch (EnvironmentUserException e)
            {
                throw e;
            }
            catch (CdcException e)
            {
                // Other CdcExceptions are wrapped so callers see only EnvironmentUserException.
                throw new EnvironmentUserException(e);
            }
        }
    }

    private void commonStartUp() throws EnvironmentUserException
    {
        boolean successful = false;
        try
        {
            // The lock stays held for the process lifetime. A false result means another instance
            // already holds it.
            successful = TsLock.lock();
        }
        catch (EnvironmentUserException e)
        {
            // Both lock failures are raised unchecked even though the method declares
            // EnvironmentUserException, so they bypass the callers' EnvironmentUserException
            // handlers.
            throw new RuntimeException(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_CannotModifyLockFile));
        }
        if (!successful)
        {
            throw new RuntimeException(TSUtils.getLocalizedString(ResourceKey.ReplicationExecutive_AnotherTSRunning,
                                                                  new Object[]{TransformationServerProduct.getProductName()}));
        }

        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER)
        {
            // The TSORACLE_TRIGGER product registers a listener so its code is notified of
            // property changes.
            TsProperties.addChangeListener(new OracleTriggerPropertyChangeListener());
        }
    }

    public void initializeRemoteLogReader() throws CdcRemoteReaderException
    {
    	throw new AssertionError("Sort out metadata model access");
    }

    public static void setTimeZone(TsEnvironment environment, CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
    {
        TimeZone timeZone;
        try
        {
            // A SQLException while reading the database time zone becomes an
            // EnvironmentUserException.
            timeZone = environment.getDbSystemTimeZone(customerDatabaseParams);
        }
        catch (SQLException e)
        {
            throw new EnvironmentUserException(e);
        }
        //modify default timezone
        TSDateTimeUtils.setOriginalSystemTimeZone(TimeZone.getDefault()); //cache original system time zone
        TimeZone.setDefault(timeZone);
        TSDateTimeUtils.setDefaultTimeZoneSet(true);
        // The template calendar is rebuilt after the default changes so calendars cloned from it
        // use the new zone.
        TSDateTimeUtils.initCalendarToClone();
    }

    private void setTimeZone(TsEnvironment environment) throws EnvironmentUserException
    {
        // Uses the entry for the metadata manager's current customer database, which requires init
        // to have filled customerDatabaseParamsMap.
        setTimeZone(environment, customerDatabaseParamsMap.get(MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName()));
    }

    private void checkJmsClassPath()
    {
        File jmsCpFile = InstanceEnvironment.getEnvironment().getInstanceJmsClasspathFile(TSUtils.getInstance());
        // The file content on disk is compared with the JMS provider classpath stored in metadata.
        String jmsClassPath = TSUtils.readFile(jmsCpFile);
        MetadataModel metadataModel = new MetadataModel();
        try
        {
            String jmsCpInMd = EngineJmsUtils.getJmsProviderClassPath(metadataModel);
            if (!TSUtils.compareStrings(jmsClassPath, jmsCpInMd))
            {
                // On a mismatch the file is replaced with the metadata value and startup is
                // stopped. The next start then finds both equal and passes.
                jmsCpFile.delete();
                InstanceEnvironment.getEnvironment().writeFile(jmsCpInMd, jmsCpFile);
                throw new RuntimeException(TSUtils.getLocalizedString(ResourceKey.ReplicationExecutive_JmsClassPathRecovered,
                                                                      new Object[]{TransformationServerProduct.getProductName()}));
            }
        }
        finally
        {
            // The metadata model is closed here even when the mismatch exception is thrown.
            metadataModel.close();
        }
    }

    private void checkInstanceSystemClassPath()
    {
        // Only the TSES product keeps a system classpath file. Its expected value is built from
        // the third-party libraries recorded in metadata.
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSES)
        {
            File systemCpFile = InstanceEnvironment.getEnvironment().getInstanceSystemClasspathFile(TSUtils.getInstance());
            String systemClassPath = TSUtils.readFile(systemCpFile);
            MetadataModel metadataModel = new MetadataModel();
            try
            {
                String systemCpInMd =
                        TsInstanceConfig.getInstanceClasspathFromAdditionalLibraries(TsInstanceConfig.getThirdPartyLibraries(metadataModel));
                if (!TSUtils.compareStrings(systemClassPath, systemCpInMd))
                {
                    // A mismatch is handled the same way as the JMS classpath: the file is
                    // rewritten from metadata and startup stops with a recovery message.
                    systemCpFile.delete();
                    InstanceEnvironment.getEnvironment().writeFile(systemCpInMd, systemCpFile);
                    throw new RuntimeException(TSUtils.getLocalizedString(ResourceKey.ReplicationExecutive_InstanceClassPathRecovered,
                                                                          new Object[]{TransformationServerProduct.getProductName()}));
                }
            }
            finally
            {
                metadataModel.close();
            }
        }
    }

    private void startMetadataDatabase(TsEnvironment environment)
    {
        try
        {
            // The event log database is obtained only after the metadata database is running.
            MetadataManager.getMetadataManager().startDatabase(false);
            EventLogDatabase.getInstance();
        }
        catch (TsPropertyFileRecoveredException e)
        {
            // A recovered property file and a customer database failure both end startup with a
            // localized, product-named message.
            throw new RuntimeException(TSUtils.
                    getLocalizedString(ResourceKey.ReplicationExecutive_PropertyFileRecovered, new Object[]{TransformationServerProduct.getProductName()}), e);
        }
        catch (CustomerDatabaseException e)
        {
            throw new RuntimeException(TSUtils.
                    getRecursiveLocalizedString(new LocalizableString(ResourceKey.ReplicationExecutive_ErrorAccessingCustomerDatabase,
                                                                      e.getLocalizableMessage())), e);
        }
    }

    private void updateInstanceName()
    {
        try
        {
            // Failures while updating the stored instance name end startup with the same customer
            // database error message used by startMetadataDatabase.
            MetadataManager.getMetadataManager().updateInstanceName();
        }
        catch (CustomerDatabaseException e)
        {
            throw new RuntimeException(TSUtils.
                    getRecursiveLocalizedString(new LocalizableString(ResourceKey.ReplicationExecutive_ErrorAccessingCustomerDatabase,
                                                                      e.getLocalizableMessage())), e);
        }
    }

    private void initAndCheckOptionalEnvironment(MetadataModel metadataModel, TsEnvironment environment, CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws EnvironmentUserException, CustomerDatabaseException
    {
        // Common database checks are fatal: a failure ends startup as a RuntimeException.
        try
        {
            environment.checkCommonDbEnvironment(customerDatabaseParams, warnings);
            environment.loadCommonLibrariesDeferred();
        }
        catch (EnvironmentUserException e)
        {
            throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(TSUtils.getResourceBundle()), e);
        }
        try
        {
            // Source checks never end startup. Any failure is traced and kept as
            // sourceConfigError, the last one winning when several databases are checked.
            if (TransformationServerProduct.isSourceSupported())
            {
                environment.loadSourceLibraries();
                environment.checkSourceSystemEnvironment();
                environment.checkSourceDbEnvironment(metadataModel, customerDatabaseParams, warnings);
                if (environment.supportsDdlScraping())
                {
                    // DDL checks run only when the environment supports DDL scraping.
                    checkSourceDbDdlEnvironment(environment, customerDatabaseParams, warnings);
                }
            }
        }
        catch (EnvironmentUserException e)
        {
            Trace.traceAlways(e);
            sourceConfigError = e.getLocalizableMessage();
        }
        catch (CustomerDatabaseException e)
        {
            Trace.traceAlways(e);
            sourceConfigError = e.getLocalizableMessage();
        }
        catch (SQLException e)
        {
            Trace.traceAlways(e);
            sourceConfigError = TSUtils.getLocalizableExceptionMessage(e);
        }
        catch (AgentException e) 
        {
            Trace.traceAlways(e);
            sourceConfigError = e.getLocalizableMessage();
        }

        // Target checks are skipped for databases with read-only access. Otherwise
        // targetConfigError is overwritten on each call, including with null when
        // verifyFastloadPath finds nothing.
        if (!(customerDatabaseParams.getReadOnlyAccessToDb()))
        {
            try
            {
                environment.loadTargetLibraries();
                environment.checkTargetSystemEnvironment();
                environment.checkTargetDbEnvironment(customerDatabaseParams, warnings);
                targetConfigError = verifyFastloadPath();
            }
            catch (EnvironmentUserException e)
            {
                Trace.traceAlways(e);
                targetConfigError = e.getLocalizableMessage();
                // A target failure ends startup only when the product has no source side, because
                // such a product has nothing left to run.
                if (!TransformationServerProduct.isSourceSupported())
                {
                    throw e;
                }
            }
        }
    }

    private void logWarnings(List<LocalizableString> warnings)
    {
        // An empty list logs nothing. Otherwise every warning is traced and one combined
        // startup-warnings event is logged.
        if (warnings.size() > 0)
        {
            for (int i = 0; i < warnings.size(); i++)
            {
                Trace.traceAlways(warnings.get(i));
            }
            EventLogger.logCombinedEvent(EventType.ENGINE_STARTUP_PRODUCED_WARNINGS, null, TSUtils.chainLocalizableString(warnings),
                                         ReplicationExecutive.class);
        }
    }

    private void checkSourceDbDdlEnvironment(TsEnvironment environment, CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws SQLException, EnvironmentUserException, CustomerDatabaseException, AgentException
    {
        Connection customerDatabaseConnection = null;
        MetadataModel metadataModel = new MetadataModel();
        try
        {
            // The DDL environment is checked when a recorded bookmark exists or DDL resiliency is
            // enabled. The connection is closed in the outer finally.
            if (SrcSlapModel.slapRecorded() || PrereleaseInfo.isDDLResiliencyEnabled())
            {
                customerDatabaseConnection = environment.openCustomerDatabaseConnection(customerDatabaseParams, "verify DDL environment");
                environment.checkSourceDbDdlEnvironment(customerDatabaseConnection, warnings);
            }
            // With DDL resiliency on and no recorded bookmark, a start bookmark is read on a
            // second connection with auto-commit off and then saved through SrcSlapModel.
            if (PrereleaseInfo.isDDLResiliencyEnabled() && !SrcSlapModel.slapRecorded())
            {
                Connection conn = null;
                MultiJournalBookmark bookmark;
                try
                {
                    conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "HOL finder");
                    conn.setAutoCommit(false);
                    bookmark = LogConfigFactory.getLogConfig(customerDatabaseParams, null, true).getStartBookMark(conn, false, false);
                } catch (AgentException e)
                {
                    throw e;
                } catch (CdcException e)
                {
                    // CdcException and SQLException are wrapped as AgentException, which
                    // initAndCheckOptionalEnvironment records as sourceConfigError.
                    throw new AgentException(e);
                } catch (SQLException e)
                {
                    throw new AgentException(e);
                } finally
                {
                    // The bookmark connection is closed before saving, and the finally runs
                    // whether or not reading the bookmark succeeded.
                    DbUtils.closeConnection(conn);
                }
                SrcSlapModel.saveBookmark(bookmark);
            }
        }
        finally
        {
            DbUtils.closeConnection(customerDatabaseConnection);
            metadataModel.close();
        }
    }

    private void startConfigModeListener()
    {
        try
        {
            // Port 0 lets the operating system choose a free port. The socket is bound to
            // localhost with a backlog of 5.
            final ServerSocket serverSocket = new ServerSocket(0, 5, InetAddress.getByName("localhost"));
            final TCPListener listener = new TCPListener(0, 0);
            // The chosen port is read before the accept thread starts. The same value is later
            // handed to TSConnectionFactory.
            m_enginePort = serverSocket.getLocalPort();
            new TsThread("Config Mode Listener")
            {
                @Override
                public void runThread()
                {
                    try
                    {
                        // The loop has no exit. Each accepted socket gets TCP_NODELAY and goes to
                        // the listener as a new agent executive.
                        while (true)
                        {
                            Socket socket = serverSocket.accept();
                            socket.setTcpNoDelay(true);
                            listener.newAgentExecutive(socket);
                        }
                    }
                    catch (IOException e)
                    {
                        Trace.traceAlways(e);
                        // Any accept or socket error ends the whole process with status 1.
                        System.exit(1);
                    }
                }
            }.start();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        // A successful config-mode start clears any startup error saved earlier.
        TsStartupError.saveError(null);
        TSConnectionFactory.setServerPort(m_enginePort);
        Trace.traceAlways("IBM InfoSphere Data Replication started in config mode.");
    }

    private void checkCustomerDatabaseExists() throws EnvironmentUserException
    {
    	Map<String, CustomerDatabaseParams> paramsMap = MetadataManager.getMetadataManager().getCustomerDatabaseParamsMap(); 
    	Collection<CustomerDatabaseParams> params = paramsMap.values();
        // Only the size of the configured database set is checked. An empty set ends startup with
        // a not-configured message.
        if (params.isEmpty())
        {
            throw new RuntimeException(TSUtils.getLocalizedString(ResourceKey.ReplicationExecutive_CustomerDatabaseNotConfigured));
        }
    }

    private Map<String, CustomerDatabaseParams> checkCustomerDatabases() throws EnvironmentUserException
    {
    	Map<String, CustomerDatabaseParams> paramsMap = MetadataManager.getMetadataManager().getCustomerDatabaseParamsMap();
    	Collection<CustomerDatabaseParams> params = paramsMap.values();
    	
        try
        {
            // A corrupted metadata store ends startup with its detailed message before any
            // encoding is checked.
            MetadataStatus metadataStatus = MetadataManager.getMetadataManager().checkMetadata();
            if (metadataStatus.isCorrupted())
            {
                throw new RuntimeException(metadataStatus.getDetailedMessage().getLocalizedString(TSUtils.getResourceBundle()));
            }
            // Encodings are checked per database, and the first unsupported one ends startup.
            for(CustomerDatabaseParams param : params)
            {
            	checkDetectedEncoding(param.getName());
            }
            // The same map obtained from the metadata manager is returned and becomes
            // customerDatabaseParamsMap.
            return paramsMap;
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }
        catch (CustomerDatabaseException e)
        {
            throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(TSUtils.getResourceBundle()), e);
        }
    }

    private void checkDetectedEncoding(String dbName)
    {
        String databaseDefaultEncoding = MetadataManager.getMetadataManager().getDatabaseDefaultEncoding(dbName);
        String databaseDefaultNationalEncoding = MetadataManager.getMetadataManager().getDatabaseDefaultNationalEncoding(dbName);
        // The default encoding is checked before the national one. A null value also fails, and
        // the message then carries null as the encoding name.
        if (databaseDefaultEncoding == null || !CharsetRegistry.isEncodingSupported(databaseDefaultEncoding))
        {
            throw new RuntimeException(TSUtils.getLocalizedString(ResourceKey.ReplicationExecutive_DatabaseDefaultEncodingNotSupported,
                                                                  new String[]{TransformationServerProduct.getProductName(), databaseDefaultEncoding
                                                                  }));
        }
        else if (databaseDefaultNationalEncoding == null || !CharsetRegistry.isEncodingSupported(databaseDefaultNationalEncoding))
        {
            throw new RuntimeException(TSUtils.getLocalizedString(ResourceKey.ReplicationExecutive_DatabaseDefaultNationalEncodingNotSupported,
                                       new String[]{TransformationServerProduct.getProductName(), databaseDefaultNationalEncoding
                                       }));
        }
    }

    /**
     * Builds the JMS connection properties from the metadata.
     * 
     * @return the JMS properties, or null if JMS is not configured or its parameters are invalid.
     */
    private Properties initJMS()
    {
        boolean bEnableJms = false;
        Properties jmsProp = null;
        TsJmsConnection jmsConn = null;
        MetadataModel metadataModel = new MetadataModel();
        try
        {
            jmsConn = EngineJmsUtils.getJmsConnection(metadataModel);
        }
        finally
        {
            metadataModel.close();
        }

        // A null connection record means JMS is not configured, so null is returned and comms use
        // TCP.
        if (jmsConn != null)
        {
            bEnableJms = true;
        }

        if (bEnableJms)
        {
            String initContext = jmsConn.getInitialContext();
            String url = jmsConn.getUrl();
            String factoryName = jmsConn.getRemoteFactoryName();

            // Initial context, URL and factory name are all required. If any is null or empty the
            // error is traced and null is returned.
            if ((initContext != null && initContext.length() != 0) && (url != null && url.length() != 0) &&
                (factoryName != null && factoryName.length() != 0))
            {
                Trace.traceAlways("initComms() connecting with JMS parameters");
                jmsProp = new java.util.Properties();
                jmsProp.setProperty("INIT_CONTEXT", initContext);
                jmsProp.setProperty("URL", url);
                jmsProp.setProperty("CONN_FACTORY", factoryName);
                // Each of the four optional credential entries is added only when it is non-null
                // and non-empty.
                if (jmsConn.getUserName() != null && !"".equals(jmsConn.getUserName()))
                {
                    jmsProp.setProperty("USERNAME", jmsConn.getUserName());
                }
                if (jmsConn.getPassword() != null && !"".equals(jmsConn.getPassword()))
                {
                    jmsProp.setProperty("PASSWORD", jmsConn.getPassword());
                }
                if (jmsConn.getPrincipal() != null && !"".equals(jmsConn.getPrincipal()))
                {
                    jmsProp.setProperty("PRINCIPAL", jmsConn.getPrincipal());
                }
                if (jmsConn.getCredentials() != null && !"".equals(jmsConn.getCredentials()))
                {
                    jmsProp.setProperty("CREDENTIALS", jmsConn.getCredentials());
                }

                // The listening port comes from the same engine port property that initComms later
                // uses for its own listener.
                int m_enginePort = TsProperties.getEnginePort();
                jmsProp.setProperty("TCP_LISTENING_PORT", Integer.toString(m_enginePort));
            }
            else
            {
                Trace.traceAlways("Error! initComms() instance configured with invalid JMS parameters");
            }
        }
        return jmsProp;
    }

    private void initComms()
    {
        // The comms settings file is expected at conf/comms.ini under the instance directory.
        String commsIni = TSUtils.getInstanceDir() + File.separator + "conf" + File.separator
                + "comms.ini";

        // Any unchecked failure while building JMS properties leaves them null, and comms then
        // start without JMS.
        Properties jmsProp = null;

        // Just in case initJMS throws an Exception at runtime ..
        try
        {
            // Initialize JNDI and JMS variables
            jmsProp = initJMS();
        }
        catch (Exception e)
        {
            // Reset all JMS variables
            jmsProp = null;
        }

        try
        {
            CommsTraceImpl commsTraceImpl = new CommsTraceImpl();
            CommsEngineEventLogImpl commsEngineEventLogImpl = new CommsEngineEventLogImpl();

            // Initialize comms using the settings read above
            Comms.initComms(commsIni, jmsProp, commsTraceImpl, commsEngineEventLogImpl);
        }
        catch (CommsException e)
        {
            // Make this non-fatal.
            Trace.traceAlways("initComms() encountered non-fatal error", e);
        }

        // Comms report which transport actually started. A Comms init failure or missing JMS
        // properties leads to the TCP message.
        if (Comms.isJmsActive())
        {
            Trace.traceAlways("initComms() communication started with JMS as transport");
        }
        else
        {
            Trace.traceAlways("initComms() communication started with TCP as transport");
        }

        // Set application and link queue defaults based on server configuration properties.
        int commsQueueSize = TsProperties.getCommsQueueSize();
        if (commsQueueSize == 0)
        {
            // Default is 512.
            commsQueueSize = 512;
        }
        // The same size is used for both application and link queues.
        Comms.setDefaultAppQueueSize(commsQueueSize);
        Comms.setDefaultLinkQueueSize(commsQueueSize);

        int commsGrpMsgCount = TsProperties.getCommsGroupMessageCount();
        // Only a count greater than 0 overrides the default message group count.
        if (commsGrpMsgCount > 0)
        {
            Comms.setDefaultGroupMessageCount(commsGrpMsgCount);
        }
        TCPListener tcpListener = null;
        try {
            
            // The agent TCP listener and its UDP listener are built only when this process is not
            // a remote reader. Otherwise tcpListener stays null.
            if(!TSUtils.isRemoteReader())
            {
                tcpListener = new TCPListener(-1,TsProperties.getAccessServerPort());  
                if(!tcpListener.isUDPListenerDisabled())
                {
                    tcpListener.startUdpListener(replyQueue);        
                    // Blocks until the UDP listener reports. A null or false report is raised as
                    // an AgentException so the catch below handles it.
                    Boolean success = replyQueue.take(); 
                    if (null == success || (false == success))
                    {
                        throw new AgentException(new LocalizableString(ResourceKey.ReplicationExecutive_UDPListenerConnectionFailed));
                    }
                }
                else
                {
                    Trace.traceAlways(new LocalizableString(ResourceKey.Agentmsgresources_upd_listener_disabled));                
                }
            }
        } catch(Throwable e) {
            // Any failure here, including an interrupted wait, ends the process with status -1.
            Trace.traceAlways("Cannot start Replication Agent TCP listener. ");
            Trace.traceAlways(e);
            System.exit(-1);
        }

        // The exception handler is registered before any application or listener, so it covers all
        // of them.
        Comms.registerExceptionHandler(new TsExceptionHandler());

        // DMUPDATE, DMDESCRIBE and DMCONTROL are all registered against the same DMUPDATE handler
        // name.
        final String classNameDmupdate = "DMUPDATE";
        final String classNameMonitor = "MONITOR";

        // The NetezzaDR product registers neither the remote reader nor the DM applications. Only
        // MONITOR is registered for every product, and it is the only registration here passing
        // true.
        if (!TransformationServerProduct.isNetezzaDR())
        {
        	Comms.registerApplication("RemoteReader", "com.galtetix.ts.reader.conversation.commscallback.StartRemoteReaderConversation", false);		//The remote reader 
        	Comms.registerApplication("RemoteReaderAgent", "com.galtetix.ts.reader.conversation.commscallback.StartRemoteReaderAgentConversation", false);		//The remote reader agent
        	Comms.registerApplication("RemoteReaderMetadataModel", "com.galtetix.ts.reader.conversation.commscallback.StartRemoteReaderMetadataModelConversation", false);		//The remote reader metadata model
        	Comms.registerApplication(classNameDmupdate, classNameDmupdate, false);
        	Comms.registerApplication("DMDESCRIBE", classNameDmupdate, false);
        	Comms.registerApplication("DMCONTROL", classNameDmupdate, false);
        }
                
        Comms.registerApplication(classNameMonitor, classNameMonitor, true);
   
        try
        {
            // The address is optional. When it is absent or cannot be resolved, the listener
            // starts with a null address.
            String addr = null;
            addr = TsProperties.getEngineAddress();
            m_enginePort = TsProperties.getEnginePort();
            if (addr != null)
            {
                m_engineAddr = InetAddress.getByName(addr);
            }
        }
        catch (UnknownHostException e)
        {
            Trace.traceAlways("Cannot resolve V5 Replication Engine listener's address. ", e);
            m_engineAddr = null;
        }
        // The router receives the TCPListener built above, which is null for a remote reader.
        m_ProtocolRouter = new ProtocolRouterImpl(tcpListener);
        try
        {
            // If the listener cannot start, the error is traced and written to standard error, and
            // the process exits with status -1.
            Comms.startListenerEx(m_engineAddr, m_enginePort, m_ProtocolRouter);
        }
        catch (CommsException e)
        {
            LocalizableString message = new LocalizableString(ResourceKey.Agentmsgresources_replication_engine_listener_error);
            Trace.traceAlways(message, e);
            System.err.println(TSUtils.getRecursiveLocalizedString(message));
            System.err.println(TSUtils.getRecursiveLocalizedExceptionMessage(e));
            System.exit(-1);
        }
        
        // Clear any previously saved startup error.
        TsStartupError.saveError(null);

        // Connections created through TSConnectionFactory use the port the engine now listens on.
        TSConnectionFactory.setServerPort(m_enginePort);
        
        Trace.traceAlways(MessageFormat.format("Replication Engine accepts connection on port {0}.", String.valueOf(m_enginePort)) +
                          (m_engineAddr != null ? m_engineAddr.toString() : ""));
    }
    
    private void initLiftRESTMessageServer() throws EnvironmentUserException
    {
        // The REST server starts only when the configured port differs from DEFAULT_REST_PORT.
        int restPort = TsProperties.getRestPort();

        if (restPort != TsProperties.DEFAULT_REST_PORT)
            LiftRESTMessageServer.startListening(restPort);
    }

    /* 
     * Creates the shared scrape controller when shared scrape is supported and the staging store is used.
     */
    private void startSingleScrape() throws EnvironmentUserException
    {
        // Failures from creating the controller become EnvironmentUserException, which
        // initOptionalComponents records as sourceConfigError.
        if (TransformationServerProduct.isSharedScrapeSupported() && TsProperties.useStagingStore()) {
            try
            {
                SharedScrapeController.createInstance();
            }
            catch (CdcException e)
            {
                throw new EnvironmentUserException(e);
            }
             catch (SQLException e)
            {
                throw new EnvironmentUserException(e);
            }
        }
    }

    
    private void startCleanupThread() throws EnvironmentUserException
    {
        OracleRedoSessHistCleanupThread newThread = null;
        int product = TransformationServerProduct.getProduct();

        // Only the TSORACLE_REDO product starts this cleanup thread, using the current customer
        // database's parameters.
        if (TransformationServerProduct.TSORACLE_REDO == product)
        {
        	String firstDb = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
        	CustomerDatabaseParams param = customerDatabaseParamsMap.get(firstDb);
        	newThread = new OracleRedoSessHistCleanupThread(param);
            newThread.start();
        }

    }

    private void startJournalMonitorThread()
    {
    	String firstDb = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
    	CustomerDatabaseParams param = customerDatabaseParamsMap.get(firstDb);
        int product = TransformationServerProduct.getProduct();

        // Only the TSORACLE_TRIGGER product starts the journal monitor. It receives this executive
        // along with the current database's parameters.
        if (product == TransformationServerProduct.TSORACLE_TRIGGER)
        {
            JournalMonitorThread newThread = new JournalMonitorThread(this, param);
            newThread.start();
        }

    }
    
    private void startNetezzaDRThread() throws EnvironmentUserException
    {
        NetezzaDRThread newThread = null;
        int product = TransformationServerProduct.getProduct();

        if (product == TransformationServerProduct.NetezzaDR)
        {
            // The connection check comes first, so a failure ends startup before the NetezzaDR
            // thread starts.
            NetezzaDRInformixEnvironment.verifyInformixMetadataConnection();
            String firstDb = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
            CustomerDatabaseParams param = customerDatabaseParamsMap.get(firstDb);
            newThread = new NetezzaDRThread(param);
            newThread.start();
        }
    }

    private LocalizableString verifyFastloadPath()
    {
        LocalizableString errors = null;

        // Only TSMSSQL, TSUDB and TSTERADATA check a fast load path, and only when fast load is
        // allowed. The listed products without a check return null, and TSNEWPRODUCT or any
        // unlisted product fails an assertion.
        switch (TransformationServerProduct.getProduct())
        {
        case TransformationServerProduct.TSMSSQL:
            if (TsProperties.getAllowFastLoad())
            {
                errors = MssqlBcpApply.verifyFastloadPath(TsProperties.getFastLoadPath());
            }
            break;
        case TransformationServerProduct.TSUDB: 
            if (TsProperties.getAllowFastLoad())
            {
                errors = UDBFastloadApply.verifyFastloadPath(TsProperties.getFastLoadPath());
            }
            break;
        case TransformationServerProduct.TSTERADATA: 
            if (TsProperties.getAllowFastLoad())
            {
                errors = TDFastloadApply.verifyFastloadPath(TsProperties.getFastLoadPath());
            }
            break;
        case TransformationServerProduct.TSPB:
        case TransformationServerProduct.TSES:
        case TransformationServerProduct.TSORACLE_TRIGGER:
        case TransformationServerProduct.TSSYBASE:
        case TransformationServerProduct.TSORACLE_REDO:
        case TransformationServerProduct.TSDS:
        case TransformationServerProduct.TSINFORMIX:
        case TransformationServerProduct.NetezzaCDC:
        case TransformationServerProduct.TSSQL92:
        case TransformationServerProduct.NetezzaDR:
        case TransformationServerProduct.TSKAFKA:
            // not implemented      
            break;
        case TransformationServerProduct.TSNEWPRODUCT:
            throw new AssertionError();
        default:
            throw new AssertionError();
        }
        // A product-specific error is wrapped in the refresh-loader message. For example, TSUDB
        // with fast load disallowed returns null.
        if (errors != null)
        {
            return new LocalizableString(ResourceKey.ReplicationExecutive_RefreshLoaderImproperlyConfigured, errors);
        }
        else
        {
            return null;
        }
    }

    /**
     * Verifies memory file. Updates memory file if necessary. Logs event if it was updated.
     */
    private void verifyMemoryFile()
    {
        // The memory file is updated only when it is not yet in the new format. Success traces a
        // restart notice and logs a new-JVM-arguments event, and failure is only traced.
        if (!TSUtils.isMemoryFileNewFormat())
        {
            File maxMemoryFile = TsInstanceConfig.getMaxMemoryFile(TSUtils.getInstance());
            boolean successful = TSUtils.updateMemoryFile(maxMemoryFile);
            if (successful)
            {
                Trace.traceAlways("JVM arguments have been updated for this instance. CDC must be restarted for the new arguments to take effect.");
                EventType event = EventType.W_NEW_VM_ARGUMENTS;
                Object[] params = new Object[]{TransformationServerProduct.getProductName()
                };
                LocalizableString cause = null;
                Exception exception = null;
                byte[] bookmark = null;
                EventLogger.logCombinedEvent(event, params, cause, exception, bookmark, getClass());
            }
            else
            {
                Trace.traceAlways("Error! Failed to update memory file. Check if the file exists and the content of the file.");
            }
        }
    }


    /**
     * @param user
     *           the user trying to login.
     * @param password
     *           the password for the login.
     * @param dbname
     *           the dbname they are trying to login with.
     * @return The configuration metadata database connection.
     */
    public DBConnectionManager getConfigurationDataBase(String user, String password, String dbname)
            throws AgentException
    {
        // addUser runs only when checkAuthentication returns without throwing. The returned
        // manager is the shared instance, not a per-login object.
        MetadataManager.getMetadataManager().checkAuthentication(user, password, dbname);
        DBConnectionManager retVal = DBConnectionManager.getInstance();
        retVal.addUser(dbname);
        return retVal;
    }

    /**
     * @return the name of this engine
     */
    public String getName()
    {
        return m_MyName ;
    }

    public Publisher getPublisher()
    {
        return publisher;
    }

    // shuts down the staging database, if any
    private void shutDownEs()
    {
        // Does nothing when no staging database reference has been set.
        if (esStage != null)
        {
            esStage.shutdownStageDb();
        }
    }

    public void stopSrcPublication()
    {
    		try
            {
                // A publisher failure is only traced, so callers never see it.
                publisher.niceShutdown();
            }
            catch (AgentException ex)
            {
                Trace.trace("Publisher cannot stop publication. ", ex);
            }
    }

	private synchronized void shutdown()
    {
        // Runs under this instance's monitor. It is called by niceShutdown only outside config
        // mode.
        shutDownEs();
    }

    public void setMonitorAgent(ISSessionsMonitor p_SessMon)
    {
        m_MonitorAgent = p_SessMon ;
    }
    
    public ISSessionsMonitor getMonitorAgent()
    {
        return m_MonitorAgent ;
    }

    public PerformanceEPDSUpdater getPerfEPDSUpdater()
    {
        // Created on first call with the refresh interval read at that moment. Later calls return
        // the same updater.
        if (m_PerfEPDSUpdater == null)
        {
            m_PerfEPDSUpdater = new PerformanceEPDSUpdater(TsProperties.getEpdsRefreshInterval());
        }
        return m_PerfEPDSUpdater; 
    }
    
    public void niceShutdown(AgentExecutive agentExecutive, MsgTsjavaTools request, int shutdownType, long scheduledEndTime, 
                             JournalBookmark scheduledEndPosition) throws AgentException
    {
        boolean isTargetSubscriptionsActive = false;
        // The flag is set before any work and cleared in the finally, so isShutdownInProgress is
        // true for the whole shutdown.
        setShutdownInProgress(true);

        try
        {
            if (!isConfigMode())
            {
                // The bookmark table structure is captured again under the same rules as at
                // startup before publications stop.
                captureBookmarkTableStructure();
                PubSubStatusCollection statusCollection = PubSubStatusCollection.getInstance();
                Collection<String> runningSourceSubscriptions = new ArrayList<String>();
                // The publisher fills runningSourceSubscriptions with the names of the
                // publications still running after its shutdown request.
                publisher.niceShutdown(agentExecutive, request, shutdownType, scheduledEndTime, scheduledEndPosition, runningSourceSubscriptions);                

                Collection<String> runningTargetSubscriptions = getRunningTargetSubscriptions(statusCollection);

                // shutdown type 8 is an abort
                if (!runningSourceSubscriptions.isEmpty() || ((shutdownType == 8) && !runningTargetSubscriptions.isEmpty()))
                {
                    // A waiting status is reported when source publications are still running, or
                    // when an abort finds running target subscriptions.
                    agentExecutive.reportStatus(request, new LocalizableString(ResourceKey.ReplicationExecutive_WaitingForSubscriptionsToStop));
                }

                // Polls every 100 ms with no time limit. A name is dropped once its publication
                // status is inactive or missing, so shutdown waits until every listed source has
                // stopped.
                while (!runningSourceSubscriptions.isEmpty())
                {
                    Iterator<String> it = runningSourceSubscriptions.iterator();
                    while (it.hasNext())
                    {
                        String subscriptionName = it.next();
                        Status status = statusCollection.getPubStatus(subscriptionName);
                        ReplicationState state;
                        if (status != null)
                        {
                            state = status.getState();
                        }
                        else
                        {
                            state = ReplicationState.STATE_INACTIVE;
                        }
                        if (state == ReplicationState.STATE_INACTIVE)
                        {
                            it.remove();
                        }
                    }
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                        throw new AssertionError("No one should be interrupting this thread.");
                    }
                }

                // Target subscriptions are re-read after sources have stopped, since their set may
                // have changed meanwhile.
                runningTargetSubscriptions = getRunningTargetSubscriptions(statusCollection);
                // For shutdown type 8 each running target gets a stop message, and the same 100 ms
                // polling waits until all of them are inactive or without status.
                if (shutdownType == 8)
                {
                    for (Iterator<String> it = runningTargetSubscriptions.iterator(); it.hasNext();)
                    {
                        String subName = it.next();
                        abortTargetSubscription(subName);
                    }

                    while (!runningTargetSubscriptions.isEmpty())
                    {
                        Iterator<String> it = runningTargetSubscriptions.iterator();
                        while (it.hasNext())
                        {
                            String subscriptionName = it.next();
                            Status status = statusCollection.getSubStatus(subscriptionName);
                            ReplicationState state;
                            if (status != null)
                            {
                                state = status.getState();
                            }
                            else
                            {
                                state = ReplicationState.STATE_INACTIVE;
                            }
                            if (state == ReplicationState.STATE_INACTIVE)
                            {
                                it.remove();
                            }
                        }
                        try
                        {
                            Thread.sleep(100);
                        }
                        catch (InterruptedException e)
                        {
                            throw new AssertionError("No one should be interrupting this thread.");
                        }
                    }
                }

                // Outside an abort, any running target blocks shutdown. Each name is reported, a
                // reply with status 1 lists them comma-separated (for example S1,S2), the flag is
                // set so the finally does not exit, and an AgentException is thrown.
                if (!runningTargetSubscriptions.isEmpty())
                {
                    for (Iterator<String> it = runningTargetSubscriptions.iterator(); it.hasNext();)
                    {
                        String subName = it.next();
                        agentExecutive.reportStatus(request, new LocalizableString(ResourceKey.ReplicationExecutive_PublisherStillActive,
                                                                                   new String[]{subName}));
                    }
                    MsgShutdownTS.Response status  = new MsgShutdownTS.Response();
                    status.setStatus(1);
                    status.setMessage(TSUtils.getLocalizedString(ResourceKey.ReplicationExecutive_NeedToEndListedActiveSubscriptions,
                                                                 new String[]{TSUtils.collectionToDelimitedString(runningTargetSubscriptions, ",")}));
                    agentExecutive.sendReply(request, status);
                    isTargetSubscriptionsActive = true;
                    throw new AgentException(new LocalizableString(ResourceKey.ReplicationExecutive_NeedToEndListedActiveSubscriptions,
                                                                   TSUtils.collectionToDelimitedString(runningTargetSubscriptions, ",")));
                }
                
                //Release scrapers
                if (TransformationServerProduct.isSharedScrapeSupported() && TsProperties.useStagingStore()) {
                    // The single scrape component always gets a user stop request. An abort also
                    // stops the controller's pipeline, and the loop waits in 100 ms steps until
                    // the component's maximum run status is back to INITIAL.
                    agentExecutive.reportStatus(request, new LocalizableString(ResourceKey.ReplicationExecutive_WaitingForSingleScrapeToPersist));
                    StopRequestSeverity stopRequestSeverity ;  
                    if (shutdownType == 8)
                        stopRequestSeverity = StopRequestSeverity.ABORT;
                    else
                        stopRequestSeverity = StopRequestSeverity.NORMAL;
                    
                    SharedScrapeController sharedScrapeController = SharedScrapeController.getInstance();
                    sharedScrapeController.getSingleScrapeComponent().getStopRequestState().getPipelineStopRequestState().
                                                                    requestStop(stopRequestSeverity, StopRequestReason.USER);
                    if (stopRequestSeverity == StopRequestSeverity.ABORT)
                    {
                        sharedScrapeController.getPipelineStopRequestState().requestStop(stopRequestSeverity, StopRequestReason.USER);                        
                    }
                    while (sharedScrapeController.getSingleScrapeComponent().getMaxRunStatus().
                            compareTo(PipelineThread.PipelineJobStatus.INITIAL) > 0)
                    {
                        try
                        {
                            Thread.sleep(100);
                        }
                        catch (InterruptedException e)
                        {
                            throw new AssertionError("No one should be interrupting this thread.");
                        }
                    }
                }
                
                // Monitoring, comms and temp file caches are released only outside config mode,
                // after all subscriptions and the scraper have stopped.
                if (m_MonitorAgent != null) 
                    m_MonitorAgent.close();
                Comms.stopComms();
                UtilReusableTempFileMgr.clearAllTempFileCaches();
            }
            // The success reply with status 0 goes out before the agent and the databases shut
            // down.
            MsgShutdownTS.Response status  = new MsgShutdownTS.Response();
            status.setStatus(0);
            agentExecutive.sendReply(request, status);
            agentExecutive.shutdown();
            MetadataManager.getMetadataManager().shutdownDatabase();
            // The staging database and customer connections are closed only outside config mode.
            // The statistics database is shut down in both modes.
            if (!isConfigMode())
            {
                shutdown();
                DBConnectionManager.getInstance().disconnect(); 
            }
            StatsDatabaseManager.getDatabaseManager().shutdownDatabase();
        }
        catch (CdcException e)
        {
            // The process still ends with status 0 from the finally, because the flag stays false
            // on this path.
            throw new AgentException(e.getLocalizableMessage(), e);
        }
        finally
        {
            setShutdownInProgress(false);
            // The process exits with status 0 on every path except the active-target rejection,
            // including when an exception is being thrown.
            if (!isTargetSubscriptionsActive)
            {
                System.exit(0);
            }
        }
    }

    private Collection<String> getRunningTargetSubscriptions(PubSubStatusCollection statusCollection)
    {
        // Builds a new list of names whose subscription status is anything but inactive, so
        // callers may remove from it freely.
        Collection<String> runningTargetSubscriptions = new ArrayList<String>();
        Map<String, Status> allSubStatuses = statusCollection.getAllSubStatuses();
        for (Iterator<Map.Entry<String, Status>> it = allSubStatuses.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry<String, Status> mapEntry = it.next();
            if (mapEntry.getValue().getState() != ReplicationState.STATE_INACTIVE)
            {
                String subName = mapEntry.getKey();
                runningTargetSubscriptions.add(subName);
            }
        }
        return runningTargetSubscriptions;
    }

    private synchronized void setShutdownInProgress(boolean isInProgress)
    {
        // Synchronized on this instance, matching isShutdownInProgress.
        this.isShutdownInProgress = isInProgress;
    }

    public synchronized boolean isShutdownInProgress()
    {
        return isShutdownInProgress;
    }

    public LocalizableString getSourceConfigError()
    {
        return sourceConfigError;
    }

    public LocalizableString getTargetConfigError()
    {
        return targetConfigError;
    }

    public boolean isConfigMode()
    {
        return isConfigMode;
    }

    /**
     * Delete all the temporary files
     */
    private void deleteAllTempFiles()
    {
        // A relative directory is detected by its absolute path being longer than its given path,
        // and is then resolved under the instance directory. For example, tmp becomes tmp inside
        // the instance directory, while an absolute path is used as is.
        String tmpDirString = TsProperties.getTemporaryFileDirectory();
        File tmpDir = new File(tmpDirString);
        if (tmpDir.getAbsolutePath().length() != tmpDir.getPath().length())
        {
            tmpDir = new File(TSUtils.getInstanceDir(), tmpDir.getPath());
        }
        if (tmpDir.exists())
        {
            // Only the directory's direct entries are deleted, and failed deletes are ignored.
            // File.delete does not remove a non-empty subdirectory.
            File[] tmpFileList = tmpDir.listFiles();
            for (int i = 0; i < tmpFileList.length; i++)
            {
                File curFile = tmpFileList[i].getAbsoluteFile();
                curFile.delete();
            }
        }
    }

    public synchronized void registerPipelineStatusListener(PipelineStatusListener listener)
    {
        // Duplicates are detected with equals through contains, so registering the same listener
        // twice keeps one entry.
        if (!pipelineStatusListeners.contains(listener))
        {
            pipelineStatusListeners.add(listener);
        }
    }

    public synchronized void deregisterPipelineStatusListener(PipelineStatusListener listener)
    {
        pipelineStatusListeners.remove(listener);
    }
    
    public synchronized void registerTargetPublisherProxy(TargetPublisherProxy targetPublisherProxy)
    {
        // A proxy with an existing subscription name replaces the old one. Listeners are still
        // told about the new proxy, and they are called while this monitor is held.
        targetPublisherProxies.put(targetPublisherProxy.getSubscriptionName(), targetPublisherProxy);
        for (Iterator<PipelineStatusListener> iterator = pipelineStatusListeners.iterator(); iterator.hasNext();)
        {
            PipelineStatusListener listener = iterator.next();
            listener.targetRegistered(targetPublisherProxy);
        }
    }

    public synchronized void deregisterTargetPublisherProxy(String subscriptionName)
    {
        // Listeners hear about a deregistration only when a proxy was actually removed, so an
        // unknown name changes nothing.
        TargetPublisherProxy removed = targetPublisherProxies.remove(subscriptionName);
        if (removed != null)
        {
            for (Iterator<PipelineStatusListener> iterator = pipelineStatusListeners.iterator(); iterator.hasNext();)
            {
                PipelineStatusListener listener = iterator.next();
                listener.targetDeregistered(removed);
            }
        }
    }

    public synchronized TargetPublisherProxy getTargetPublisherProxy(String subscriptionName)
    {
        return targetPublisherProxies.get(subscriptionName);
    }
    
    public synchronized void registerPipelineController(SourcePipelineController controller)
    {
        // Same replace-and-notify rule as target proxies. Listener callbacks run while holding
        // this instance's lock.
        sourceSubscriptionControllers.put(controller.getSubscriptionName(), controller);
        for (Iterator<PipelineStatusListener> iterator = pipelineStatusListeners.iterator(); iterator.hasNext();)
        {
            PipelineStatusListener listener = iterator.next();
            listener.sourceRegistered(controller);
        }
    }

    public synchronized void deregisterPipelineController(String subscriptionName)
    {
        // Nothing is notified when no controller was registered under the name.
        SourcePipelineController removed = sourceSubscriptionControllers.remove(subscriptionName);
        if (removed != null)
        {
            for (Iterator<PipelineStatusListener> iterator = pipelineStatusListeners.iterator(); iterator.hasNext();)
            {
                PipelineStatusListener listener = iterator.next();
                listener.sourceDeregistered(removed);
            }
        }
    }
    
    public synchronized SourcePipelineController getSourceSubscriptionController(String subscriptionName)
    {
        return sourceSubscriptionControllers.get(subscriptionName);
    }

    @SuppressWarnings("unchecked")
    public synchronized Set<Map.Entry<String, SourcePipelineController>> getAllSourceSubscriptionControllers()
    {
        // The map is cloned under the lock, so the returned entry set does not change with later
        // register or deregister calls. HashMap.clone is shallow, so the controllers themselves
        // are shared.
        Map<String, SourcePipelineController> subscriptionControllers2 =
                (Map<String, SourcePipelineController>)sourceSubscriptionControllers.clone();
        return subscriptionControllers2.entrySet();
    }
    
    @SuppressWarnings("unchecked")
    public synchronized Set<Map.Entry<String, TargetPublisherProxy>> getAllTargetPublisherProxies()
    {
        // Same shallow snapshot as for source controllers, giving callers a stable view of the
        // proxies.
        HashMap<String, TargetPublisherProxy> targetPublisherProxies2 = (HashMap<String, TargetPublisherProxy>)targetPublisherProxies.clone();
        return targetPublisherProxies2.entrySet();
    }
    
    private void abortTargetSubscription(String subscriptionName)
    {
        // Builds a stop message with stop mode 8, the value niceShutdown treats as an abort,
        // stamped with the current clock time.
        StopReplicationMessageBuilder stopReplicationMessage = new StopReplicationMessageBuilder(0);
        stopReplicationMessage.putStopMode(8L);
        stopReplicationMessage.putStopSpecific(1L);
        stopReplicationMessage.putStopTime(Clock.currentTimeMillis());
        // A temporary local queue is opened as the sender and closed in the finally on every path.
        Integer agentAppQTag = Comms.open(false, null);
        try
        {
            // The target is found by the subscription name with .C appended. A missing tag means
            // the subscription is not running and is only traced.
            Integer targetAppQTag = Comms.getNameTag(subscriptionName + ".C");
            if (targetAppQTag == null)
            {
                if (Trace.isOn())
                Trace.trace(subscriptionName + " is not running.");
            }
            else
            {
                Message msg = new Message(Integer.valueOf(0), agentAppQTag, targetAppQTag, stopReplicationMessage.getBody(), true);
                try
                {
                    // A failed local send is only traced, so the caller's polling loop keeps
                    // waiting on that subscription's status.
                    Comms.sendLocal(msg, -1);
                }
                catch (Exception e)
                {
                    Trace.traceAlways("Local comms send failed.", e);
                }
            }
        }
        finally
        {
            Comms.close(agentAppQTag);
        }
    }

    private void startPersistentSubcriptionThread()
    {
        // Started once from init, and only for products that support a source side.
        PersistentSubscriptionThread thread = new PersistentSubscriptionThread(this);
        thread.start();
    }
    
    
    private void startStatisticsDatabase()
    {
        try
        {
            // Called from init only when DashboardConstants.ENABLED is true.
            StatsDatabaseManager.getDatabaseManager().startDatabase(false);
        }
        catch (TsPropertyFileRecoveredException e)
        {
            throw new RuntimeException(TSUtils.
                    getLocalizedString(ResourceKey.ReplicationExecutive_PropertyFileRecovered, new Object[]{TransformationServerProduct.getProductName()}), e);
        }
        catch (CustomerDatabaseException e)
        {
            throw new RuntimeException(TSUtils.
                    getRecursiveLocalizedString(new LocalizableString(ResourceKey.ReplicationExecutive_ErrorAccessingCustomerDatabase,
                                                                      e.getLocalizableMessage())), e);
        }
        catch (TsPropertyException e)
        {
            // A property error here is traced and raised as a NecessityException, while the other
            // failures become RuntimeExceptions with localized messages.
            Trace.traceAlways("network server port error, failed starting stats database", e);
            throw new NecessityException(e);
        }
    }

}
