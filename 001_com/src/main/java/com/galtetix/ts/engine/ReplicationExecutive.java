/*
 * Builds and holds the one engine object per process, reached through getInstance once startup or
 * startupRemoteReader has created it. init runs a fixed startup sequence that later steps depend
 * on. It takes the instance lock and checks the environment. In normal mode it then starts the
 * metadata and statistics databases, checks the classpath files, loads and checks each customer
 * database, starts the background threads, then comms and the listeners, and last the persistent
 * subscription thread. In config mode it only opens a local TCP listener. Source and target check
 * failures are kept in sourceConfigError and targetConfigError instead of stopping startup. Maps
 * of source pipeline controllers and target publisher proxies, guarded by the object's monitor,
 * notify registered PipelineStatusListeners. niceShutdown waits for subscriptions to go inactive,
 * closes everything and ends the process.
 */
package com.galtetix.ts.engine;

import com.galtetix.common.comms.v50.Comms;
import com.galtetix.common.comms.v50.CommsException;
import com.galtetix.common.comms.v50.Message;
import com.galtetix.common.eamessage.generated.MsgTsjavaTools;
import com.galtetix.ts.CachedCdcPackaging;
import com.galtetix.ts.CdcPackaging;
import com.galtetix.ts.FileAction;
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
import com.galtetix.ts.rest.RestMessageServer;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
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
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * ReplicationExecutive manages the Centralized System Objects
 * for the replication engine code, such as the Publisher and the
 * source and target pipelines that are running.
 *
 * @see AgentExecutive
 */

public class ReplicationExecutive {

    /**
     * Name of the Replication Engine
     */
    private String m_MyName;

    /**
     * Instance of a Publisher
     */
    private final Publisher publisher = new Publisher(this);
    
    /**
     * Set only by initComms from TsProperties.getEngineAddress. It stays null when no address is
     * configured or the name cannot be resolved, and that null is passed straight to
     * Comms.startListenerEx.
     */
    private InetAddress m_engineAddr = null;
    /**
     * In config mode this is the port the operating system picked for the localhost socket;
     * otherwise it is TsProperties.getEnginePort. Either way it is handed to
     * TSConnectionFactory.setServerPort once the listener is up.
     */
    private int   m_enginePort = 0;
  
    /**
     * Created in initComms around the access-server TCPListener, which is null for a remote
     * reader, and passed to Comms.startListenerEx as the handler for the engine listener.
     */
    private ProtocolRouterImpl m_ProtocolRouter;

    /**
     * Set from outside through setMonitorAgent and may stay null. niceShutdown closes it only when
     * it is non-null.
     */
    private ISSessionsMonitor m_MonitorAgent = null;
    
    /**
     * Created lazily by getPerfEPDSUpdater. init calls that getter once, ignoring the result, so
     * the updater exists before comms start.
     */
    private PerformanceEPDSUpdater m_PerfEPDSUpdater = null;

    /**
     * Hand-off between initComms and the UDP listener started by TCPListener.startUdpListener.
     * initComms blocks on take until the listener puts one Boolean saying whether it started.
     */
    private final LinkedBlockingQueue<Boolean> replyQueue = new LinkedBlockingQueue<>();

    /**
     * Read and written only through the synchronized accessors. It is true while niceShutdown runs
     * and is reset in its finally block, even when shutdown is refused.
     */
    private boolean isShutdownInProgress = false;
    
    /**
     * Holds the last source-side startup failure. Once it is non-null,
     * captureSystemTablesStructure and captureBookmarkTableStructure skip their work. It is never
     * cleared in this class.
     */
    private LocalizableString sourceConfigError;
    /**
     * Assigned for each customer database that reaches the target checks, including null from a
     * successful verifyFastloadPath. After the loop in init it therefore reflects the last
     * database checked.
     */
    private LocalizableString targetConfigError;

	/**
	 * Written only inside the synchronized startup methods, but read by getInstance without
	 * locking. startup assigns it before calling init, so getInstance already returns this object
	 * while init is still running. It stays assigned even when init throws.
	 */
	private static ReplicationExecutive m_Singleton = null;

    /**
     * Fixed at construction. It selects the config-mode branch in init and skips most of
     * niceShutdown's work.
     */
    private final boolean isConfigMode;
    private StageDbManager esStage;

    /**
     * Accessed only from synchronized methods. Every register and deregister call for controllers
     * and proxies is forwarded to each listener in this list, in registration order.
     */
    private final List<PipelineStatusListener> pipelineStatusListeners = new ArrayList<PipelineStatusListener>();
    /**
     * Keyed by subscription name. A second registration under the same name silently replaces the
     * earlier controller without a deregistration callback.
     */
    private final HashMap<String,SourcePipelineController> sourceSubscriptionControllers = new HashMap<String,SourcePipelineController>(); // Contains those subscription controllers that are in control of source-side pipelines.
    /**
     * Keyed by subscription name, with the same replace-on-duplicate behaviour as
     * sourceSubscriptionControllers.
     */
    private final HashMap<String,TargetPublisherProxy> targetPublisherProxies = new HashMap<String,TargetPublisherProxy>(); // Contains those target publisher proxies created on behalf of subscription pipelines that are running.

    /**
     * Set by checkCustomerDatabases in init, so it is null in config mode and before that step.
     * setTimeZone, captureBookmarkTableStructure and the start*Thread methods look up the current
     * customer database name in it, so they must run after it is set.
     */
    private Map<String,CustomerDatabaseParams> customerDatabaseParamsMap; // Holds the customer database parameters for each database.

    /**
     * Unsynchronized read. It returns null until startup or startupRemoteReader has assigned the
     * object.
     */
    public static ReplicationExecutive getInstance() {
        return m_Singleton;
    }

    /**
     * Builds the object with the one-argument constructor, which does no work, then runs init. Any
     * Throwable is traced, its localized message is stored through TsStartupError.saveError so it
     * can be reported later, and it is rethrown as a RuntimeException. The assert guards against a
     * second start only when assertions are enabled.
     */
    public static  synchronized void  startup(boolean isConfigMode) {
    	assert (m_Singleton == null): "TS can only be started once per process";

        try {
            m_Singleton = new ReplicationExecutive(isConfigMode);
            m_Singleton.init();
        } catch (Throwable e) {
            Trace.traceAlways(e);

            TsStartupError.saveError(TSUtils.getRecursiveLocalizedString(TSUtils.getLocalizableExceptionMessage(e)));

            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike startup, all the work happens inside the two-argument constructor and init is never
     * called. No metadata database, customer database check or background thread is started. A
     * failure is stored through TsStartupError.saveError and rethrown, but it is not traced here.
     */
    public static synchronized void startupRemoteReader(boolean isConfigMode) {
        assert (m_Singleton == null) : "TS remote reader can only be started once per process";

        try {
            m_Singleton = new ReplicationExecutive(isConfigMode, TSUtils.isRemoteReader());
        } catch (Throwable e) {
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

    /**
     * Runs only the lock, the common environment check, and then either the config-mode listener
     * or the heap check plus initComms. An EnvironmentUserException becomes a RuntimeException
     * carrying its localized message. The success trace uses the reader-specific resource key.
     */
    private ReplicationExecutive(boolean isConfigMode, boolean isRemoteReader) {
        this.isConfigMode = isConfigMode;

        try {
            commonStartUp();

            TsEnvironment environment = TsEnvironment.getEnvironment();

            environment.checkCommonSystemEnvironment();

            if (this.isConfigMode) {
                startConfigModeListener();
            } else {
                environment.checkMinHeapSize();

                initComms();

            }
        } catch (EnvironmentUserException e) {
            // do not log this exception (it is user-related)...
            throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(), e);
        }

        LocalizableString msgSuccess;

        msgSuccess = new LocalizableString(ResourceKey.ReplicationExecutive_TSReaderRunning, TransformationServerProduct.getProductName());

        Trace.traceAlways(msgSuccess);

        TSUtils.stdoutPrintln(msgSuccess);
    }

    /**
     * Only stores the flag. Startup work is left to init so that m_Singleton is already assigned
     * while init runs.
     */
    private ReplicationExecutive(boolean isConfigMode) {
        this.isConfigMode = isConfigMode;
    }

    /**
     * Every check appends non-fatal findings to warnings, and logWarnings reports them together
     * once the per-database loop and the prerelease check are done. Fatal problems surface as
     * RuntimeException directly. The outer catch turns an EnvironmentUserException into a
     * RuntimeException with an English message, and startup traces and stores it.
     */
    private void init() {

        try {
            List<LocalizableString> warnings = new ArrayList<LocalizableString>();

            // Runs first, so a second process for the same instance fails on the lock before it
            // touches any database or port.
            commonStartUp();

            TsEnvironment environment = TsEnvironment.getEnvironment();

            environment.checkCommonSystemEnvironment();

            // Config mode skips every database, thread and comms step and only opens the localhost
            // listener.
            if (this.isConfigMode) {
                startConfigModeListener();
            } else {
                environment.checkMinHeapSize();

                environment.loadCommonLibraries();

                // TSSQL92 needs an explicit driver class name; other products load their own
                // drivers.
                loadCustomerDatabaseDrivers(environment);

                // Every later step that opens a MetadataModel or calls MetadataManager needs the
                // metadata database, so it starts here, before the classpath checks and
                // EventLogger.attachToMetadata.
                startMetadataDatabase(environment);
                
                if (DashboardConstants.ENABLED) {
                    startStatisticsDatabase();
                }

                // May rewrite the JMS classpath file and end startup with a RuntimeException. The
                // next start then finds the file matching the metadata.
                checkJmsClassPath();
                
                checkInstanceSystemClassPath();

                EventLogger.attachToMetadata();

                // Fails fast with a RuntimeException when no customer database is configured,
                // before any database metadata is loaded.
                checkCustomerDatabaseExists();

                loadDatabaseMetadata(warnings);

                updateInstanceName();

                // From here on customerDatabaseParamsMap is set, which setTimeZone,
                // initOptionalComponents and the thread starters below depend on.
                customerDatabaseParamsMap = checkCustomerDatabases();

                /*
                Initialize optional components and check the optional environment
                for each customer database.
                */
                MetadataModel metadataModel = new MetadataModel();

                // One MetadataModel is shared by the checks for all databases and committed once
                // after every database passes. It is closed in finally whether or not a check
                // throws. A CustomerDatabaseException is rewrapped so the outer catch reports it
                // like other user errors.
                try {
                    for (CustomerDatabaseParams param : customerDatabaseParamsMap.values()) {
                        environment.checkDistributedEnvironment(metadataModel, param, warnings);

                        initAndCheckOptionalEnvironment(metadataModel, environment, param, warnings);
                    }

                    metadataModel.commit();
                } catch (CustomerDatabaseException e) {
                    throw new EnvironmentUserException(e);
                } finally {
                    metadataModel.close();
                }

                // Added after the per-database checks so prerelease notices go into the same
                // combined warning event.
                checkPrereleaseFeatures(warnings);

                logWarnings(warnings);

                // Updates the memory file and logs an event on success, but never stops startup.
                verifyMemoryFile();

                // Clears the temporary directory before the bookmark upgrade and before any
                // component or thread below is started.
                deleteAllTempFiles();
 
                // The bookmark upgrade runs before EarliestBookmarkTracker starts.
                BookmarkUpgrade.getInstance().checkAndUpgradeBookmarks();

                EarliestBookmarkTracker.getInstance().startup();

                // Changes the JVM default time zone before optional components, threads and comms
                // start, so everything started afterwards works in the customer database's zone.
                setTimeZone(environment);

                // Failures here are recorded in sourceConfigError and do not stop startup.
                initOptionalComponents();

                startCleanupThread();
                
                startJournalMonitorThread();

                startNetezzaDRThread();

                // Called only for its side effect of creating the updater; the returned value is
                // not used.
                getPerfEPDSUpdater();

                PerformanceStatistics.getInstance();

                // Comms comes up after the background threads. Listener failures inside initComms
                // end the process with System.exit rather than throwing.
                initComms();

                if (CachedCdcPackaging.getPackaging() == CdcPackaging.REST) {
                    initRestServer();
                }

                if (CachedCdcPackaging.getPackaging() == CdcPackaging.LOG_SHIPPER_READER) {
                    // Initialize the Lift REST interface after comms is up.
                    initLiftRESTMessageServer();
                }

                MonitoringStatistics.start(this);

                if (TransformationServerProduct.isSourceSupported()) {
                    // Started last, once the rest of the initialization is done.
                    startPersistentSubcriptionThread();
                }
            }
            
            // Reached only when every step above has completed without throwing, so the success
            // message means startup finished.
            LocalizableString msgSuccess = new LocalizableString(ResourceKey.ReplicationExecutive_TSRunning, TransformationServerProduct.getProductName());

            Trace.traceAlways(msgSuccess);

            TSUtils.stdoutPrintln(msgSuccess);

            // Reports which DB2 connection type the properties select. This is informational only.
            if (TransformationServerProduct.isUDB()) {
                if (TsProperties.getIsDb2DatabaseConnectionType4()) {
                    Trace.traceAlways(new LocalizableString(ResourceKey.ReplicationExecutive_UdbConnectionType4));
                } else {
                    Trace.traceAlways(new LocalizableString(ResourceKey.ReplicationExecutive_UdbConnectionType2));
                }
            }

            Trace.traceAlways("User folder: " + new UserFolder().getAbsolutePath());
        } catch (EnvironmentUserException e) {
            // do not log this exception (it is user-related)...
            throw new RuntimeException(TSUtils.getRecursiveLocalizedString(e.getLocalizableMessage(), Locale.ENGLISH), e);
        }
    }

    /**
     * Each enabled prerelease feature and each unknown feature name adds one warning. Neither kind
     * stops startup.
     */
    private void checkPrereleaseFeatures(List<LocalizableString> warnings) {
        for (String feature : PrereleaseInfo.getAllEnabledPrereleaseFeatures()) {
            warnings.add(new LocalizableString(ResourceKey.ReplicationExecutive_PrereleaseFeatureEnabled, feature));
        }

        for (String feature : PrereleaseInfo.getAllUnknownPrereleaseFeatures()) {
            warnings.add(new LocalizableString(ResourceKey.ReplicationExecutive_UnknownPrereleaseFeature, feature));
        }
    }

    /**
     * Works on MetadataManager's current customer database only, not on every entry of
     * customerDatabaseParamsMap. It loads the metadata, enriches it, then loads the standard and
     * national JDBC driver encodings, in that order, appending to warnings.
     */
    private void loadDatabaseMetadata(List<LocalizableString> warnings) throws EnvironmentUserException {
        TsEnvironment environment = TsEnvironment.getEnvironment();

        CustomerDatabaseParams customerDatabaseParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();

        environment.loadDatabaseMetadata(customerDatabaseParams, warnings);

        environment.enrichLoadedDatabaseMetadataDuringInstanceStartup(customerDatabaseParams, warnings);

        environment.loadJdbcDriverEncoding(customerDatabaseParams, warnings);

        environment.loadJdbcDriverNationalEncoding(customerDatabaseParams, warnings);
    }

    /**
     * For TSSQL92 the environment is cast to TsSql92Environment, so that product must always be
     * paired with that environment type.
     */
    private void loadCustomerDatabaseDrivers(TsEnvironment environment) throws EnvironmentUserException {
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSSQL92) {
            ((TsSql92Environment)environment).loadCustomerDatabaseDrivers(TsProperties.getDriverClassName());
        } else {
            environment.loadCustomerDatabaseDrivers();
        }
    }

    /**
     * An EnvironmentUserException from any step is traced and stored in sourceConfigError,
     * replacing any earlier value, and the remaining steps in the try are skipped. Shared scrape
     * starts only when the product supports it and the staging store is in use. When it is
     * supported but the staging store is off, the saved shared-scrape checkpoint is deleted
     * instead.
     */
    private void initOptionalComponents() {

        try {
            upgradeHistory();
            
            captureBookmarkTableStructure();

            captureSystemTablesStructure();

            boolean startSharedScrape = true;

            if (!TransformationServerProduct.isSharedScrapeSupported()) {
                startSharedScrape = false;
            } else if (!TsProperties.useStagingStore()){
                    ScrapedTableContextStorage.getInstance().deleteSharedScrapeCheckpoint();
                    startSharedScrape = false;
            }

            if (startSharedScrape) {
			    startSharedScrape();
            }
        } catch (EnvironmentUserException e) {
            Trace.traceAlways(e);

            sourceConfigError = e.getLocalizableMessage();
        }
    }
    
    /**
     * Runs only when the history-upgrade property is set. The flag is cleared after a successful
     * upgrade so the next startup skips it. If the upgrade throws, the flag stays set and the
     * upgrade is tried again on the next start. A failure to save the property is raised as
     * NecessityException.
     */
    private void upgradeHistory() throws EnvironmentUserException {
        
        if (!TsProperties.getHistoryUpgradeRequested()) {
            return;
        }

        try {
            ScrapedTableContextStorage.getInstance().upgradeHistory();
        } catch (CdcException e) {
            throw new EnvironmentUserException(e);
        }
        
        try {
            TsProperties.setHistoryUpgradeRequested(false);
        } catch (TsPropertyException e) {
            throw new NecessityException(e);
        }
        
    }

    /**
     * Records table history for the scraped system tables that have none yet. Only source-capable
     * products with no source error do this. It uses a temporary checkpoint under its own scraper
     * id: positions at the builder's minimums for the checkpoint and events, and at its maximums
     * for the lookups and the persisted history.
     */
    private void captureSystemTablesStructure() throws EnvironmentUserException {
        if (TransformationServerProduct.isSourceSupported() && sourceConfigError == null) {
            ArrayList<DbTableName> systemTables = TsEnvironment.getEnvironment().getScrapedSystemTables();

            // With no system tables nothing is written to storage at all, not even the temporary
            // checkpoint.
            if (systemTables.size() == 0) {
                return;
            }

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

            try {
                // Every storage call below uses this one id, so the checkpoint, the lookups, the
                // persist and the final delete all act on the same scraper entry.
                int fakeScraperId = -3;

                ScopeCheckingRules rules = new ScopeCheckingRules(systemTables);

                // Clears any checkpoint left under this id, for example by an earlier run that
                // failed, before a fresh one is written at the minimum positions.
                ScrapedTableContextStorage.getInstance().deleteCheckpoint(fakeScraperId);

                ScrapedTableContextStorage.getInstance().checkpoint(fakeScraperId, minimumCurrentPositionMj.getView(), minimumCommitPositionMj.getView(),
                        rules);

                boolean checkpointRequired = false;

                HashSet<String> systemSchemas = new HashSet<String>();

                LatestBookmarkContextFactory latestBookmarkContextFactory = new LatestBookmarkContextFactory();

                for (DbTableName tableName : systemTables) {
                    ScrapedTableContext<? extends ColumnMetadata> tableContext = ScrapedTableContextStorage.getInstance()
                            .getTableContext(tableName, 0, maximumCurrentPosition, maximumCommitPosition, false, fakeScraperId);

                    // A null context means storage has no history for the table at the maximum
                    // positions, so its structure must be captured now.
                    if (tableContext == null) {
                        LatestBookmarkContext latestBookmarkContext = latestBookmarkContextFactory.createContext(LatestBookmarkEvent.CAPTURE_TABLE_HISTORY,
                                tableName);

                        if (TsEnvironment.getEnvironment().supportsDdlScraping()) {
                            // Only the first table seen in each schema creates the schema. The
                            // schema id is the set size after adding. For tables A.T1, A.T2 and
                            // B.T3, T1 creates schema A with id 1, T2 creates nothing, and T3
                            // creates schema B with id 2.
                            boolean createFakeSchema = !systemSchemas.contains(tableName.getSchemaName());

                            systemSchemas.add(tableName.getSchemaName());

                            captureAndStore(tableName, minimumCurrentPositionMj, minimumCommitPositionMj, fakeScraperId, createFakeSchema, systemSchemas.size(),
                                    latestBookmarkContext);

                            checkpointRequired = true;
                        } else {
                            // Without DDL scraping the structure is captured directly, with no
                            // schema or table events and no checkpoint rewrite.
                            ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(tableName, null, null, latestBookmarkContext);
                        }
                    }
                }

                // Put the revised checkpoint in place and persist the captured history in one go.
                if (checkpointRequired) {
                    ScrapedTableContextStorage.getInstance().deleteCheckpoint(fakeScraperId);

                    ScrapedTableContextStorage.getInstance().checkpoint(fakeScraperId, minimumCurrentPositionMj.getView(), minimumCommitPositionMj.getView(),
                            rules);

                    // History is persisted at the maximum positions, while the events above were
                    // recorded at the minimum positions.
                    ScrapedTableContextStorage.getInstance().persistHistory(fakeScraperId, maximumCurrentPositionMj.getView(), maximumCommitPositionMj.getView());
                }

                // Runs on the normal path even when nothing was captured. On a CdcException it is
                // skipped and the checkpoint remains, to be cleared at the start of the next run.
                ScrapedTableContextStorage.getInstance().deleteCheckpoint(fakeScraperId);
            } catch (CdcException e) {
                throw new EnvironmentUserException(e);
            }
        }
    }

    /**
     * When asked, records the schema first so the table event that follows can refer to it. Both
     * events use the minimum positions and the current Clock time. The table structure is captured
     * atomically before it is recorded.
     */
    private void captureAndStore(DbTableName tableName, MultiJournalCurrentPositionContainer minimumCurrentPositionMj,
            MultiJournalCommitPositionContainer minimumCommitPositionMj, int fakeScraperId, boolean createFakeSchema, int fakeSchemaId,
            LatestBookmarkContext latestBookmarkContext) throws CdcException {
        if (createFakeSchema) {
            ScrapedTableContextStorage.getInstance().schemaCreated(tableName.getSchemaName(), fakeSchemaId, minimumCurrentPositionMj.getView(),
            		minimumCommitPositionMj.getView(), new Timestamp(Clock.currentTimeMillis()), fakeScraperId);
        }

        ScrapedTableContext<? extends ColumnMetadata> tableContext = ScrapedTableContextStorage.getInstance().captureTableStructureAtomic(tableName,
                latestBookmarkContext);

        ScrapedTableContextStorage.getUntypedInstance().tableCreated(tableContext, minimumCurrentPositionMj.getView(), minimumCommitPositionMj.getView(),
                new Timestamp(Clock.currentTimeMillis()), fakeScraperId);
    }

    /**
     * Runs only for products that support both source and target, when there is no source error,
     * and when the current database either has no entry in the map or keeps its metadata tables in
     * the customer database. EnvironmentUserException passes through unchanged; other CdcException
     * failures are wrapped. niceShutdown also calls this.
     */
    private void captureBookmarkTableStructure() throws EnvironmentUserException {
        String firstDb = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
        CustomerDatabaseParams param = this.customerDatabaseParamsMap.get(firstDb);

        if (TransformationServerProduct.isSourceSupported() && TransformationServerProduct.isTargetSupported()
                && this.sourceConfigError == null && (param == null || param.usesMetadataTablesInCustomerDb())) {
            try {
                ScrapedTableContextStorage.getInstance().captureTableStructureForBookmarkTable();
            } catch (EnvironmentUserException e) {
                throw e;
            } catch (CdcException e) {
                throw new EnvironmentUserException(e);
            }
        }
    }

    /**
     * A false result from TsLock.lock means another process holds the lock. Both that case and a
     * failure to modify the lock file become RuntimeException, so init's EnvironmentUserException
     * handler does not catch them. For TSORACLE_TRIGGER, a property change listener is registered
     * once per start.
     */
    private void commonStartUp() throws EnvironmentUserException {
        // See if previous instance still exists.

        boolean successful = false;

        try {
            successful = TsLock.lock();
        } catch (EnvironmentUserException e) {
            throw new RuntimeException(TSUtils.getLocalizedString(ResourceKey.TsInstanceConfig_CannotModifyLockFile));
        }

        if (!successful) {
            throw new RuntimeException(TSUtils.getLocalizedString(ResourceKey.ReplicationExecutive_AnotherTSRunning, TransformationServerProduct.getProductName()));
        }

        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER) {
            TsProperties.addChangeListener(new OracleTriggerPropertyChangeListener());
        }
    }

    public void initializeRemoteLogReader() throws CdcRemoteReaderException {
        throw new AssertionError("Sort out metadata model access");
    }

    /**
     * Sets the default time zone of the JVM to the system time zone of the customer database.
     */
    public static void setTimeZone(TsEnvironment environment, CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException {

        // The zone comes from the customer database itself. A SQLException is wrapped as a user
        // error, which stops init.
        TimeZone timeZone;

        try {
            timeZone = environment.getDbSystemTimeZone(customerDatabaseParams);
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        }

        // The JVM default is saved before it is replaced, so TSDateTimeUtils can still reach the
        // machine's own zone.
        TSDateTimeUtils.setOriginalSystemTimeZone(TimeZone.getDefault());

        TimeZone.setDefault(timeZone);

        // The flag and the calendar preparation come after setDefault, so the calendar that
        // initCalendarToClone prepares is built in the new default zone.
        TSDateTimeUtils.setDefaultTimeZoneSet(true);

        TSDateTimeUtils.initCalendarToClone();
    }

    /**
     * Called in ReplicationExecutive.init()
     */
    private void setTimeZone(TsEnvironment environment) throws EnvironmentUserException {
        // Uses the map entry for MetadataManager's current customer database, so it depends on
        // checkCustomerDatabases having run.
        setTimeZone(environment, customerDatabaseParamsMap.get(MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName()));
    }

    // Rewrites the instance JMS classpath file from the metadata when they differ
    // and stops the startup so that the instance is restarted with it.
    private void checkJmsClassPath() {
        // Compares the instance's JMS classpath file with the value in the metadata. On a
        // difference it deletes the file, writes the metadata value and stops startup with a
        // RuntimeException. The next start then finds them equal and continues. The MetadataModel
        // is closed in finally even when the exception is thrown.
        File jmsCpFile = InstanceEnvironment.getEnvironment().getInstanceJmsClasspathFile(TSUtils.getInstance());

        String jmsClassPath = TSUtils.readFile(jmsCpFile);

        MetadataModel metadataModel = new MetadataModel();
        
        try {
            String jmsCpInMd = EngineJmsUtils.getJmsProviderClassPath(metadataModel);
            
            if (!TSUtils.compareStrings(jmsClassPath, jmsCpInMd)) {
                // The cp file does not match metadata.
                FileAction action = new FileAction(jmsCpFile);
                action.delete();
                
                InstanceEnvironment.getEnvironment().writeFile(jmsCpInMd, jmsCpFile);
                
                throw new RuntimeException(TSUtils.getLocalizedString(ResourceKey.ReplicationExecutive_JmsClassPathRecovered, TransformationServerProduct.getProductName()));
            }
        } finally {
            metadataModel.close();
        }
    }
    
    // Rewrites the instance system classpath file from the metadata when they differ
    // and stops the startup so that the instance is restarted with it.
    private void checkInstanceSystemClassPath() {
        // Applies to TSES only. It follows the same compare, rewrite and stop pattern as
        // checkJmsClassPath, with the classpath built from the third-party libraries recorded in
        // the metadata.
        if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSES) {
            File systemCpFile = InstanceEnvironment.getEnvironment().getInstanceSystemClasspathFile(TSUtils.getInstance());

            String systemClassPath = TSUtils.readFile(systemCpFile);

            MetadataModel metadataModel = new MetadataModel();
            
            try {
                String systemCpInMd = TsInstanceConfig.getInstanceClasspathFromAdditionalLibraries(TsInstanceConfig.getThirdPartyLibraries(metadataModel));
            
                if (!TSUtils.compareStrings(systemClassPath, systemCpInMd)) {
                    // The cp file does not match metadata.
                    FileAction action = new FileAction(systemCpFile);
                    action.delete();
                    
                    InstanceEnvironment.getEnvironment().writeFile(systemCpInMd, systemCpFile);
                    
                    throw new RuntimeException(TSUtils.getLocalizedString(ResourceKey.ReplicationExecutive_InstanceClassPathRecovered, TransformationServerProduct.getProductName()));
                }
            } finally {
                metadataModel.close();
            }
        }
    }
        
    /**
     * On either failure the metadata database is shut down before the RuntimeException is thrown,
     * so a partly started database is not left open. EventLogDatabase.getInstance is called right
     * after the start so its instance exists before EventLogger.attachToMetadata later in init.
     */
    private void startMetadataDatabase(TsEnvironment environment) {
        try {
            MetadataManager.getMetadataManager().startDatabase(false);
            
            EventLogDatabase.getInstance();
        } catch (TsPropertyFileRecoveredException e) {
            MetadataManager.getMetadataManager().shutdownDatabase();

            throw new RuntimeException(TSUtils.getLocalizedString(ResourceKey.ReplicationExecutive_PropertyFileRecovered, TransformationServerProduct.getProductName()), e);
        } catch (CustomerDatabaseException e) {
            MetadataManager.getMetadataManager().shutdownDatabase();

            throw new RuntimeException(TSUtils.getRecursiveLocalizedString(new LocalizableString(ResourceKey.ReplicationExecutive_ErrorAccessingCustomerDatabase,
                    e.getLocalizableMessage())), e);
        }
    }

    /**
     * Any CustomerDatabaseException becomes a RuntimeException and ends startup.
     */
    private void updateInstanceName() {
        
        try {
            MetadataManager.getMetadataManager().updateInstanceName();
        } catch (CustomerDatabaseException e) {
            throw new RuntimeException(TSUtils.getRecursiveLocalizedString(new LocalizableString(ResourceKey.ReplicationExecutive_ErrorAccessingCustomerDatabase,
                    e.getLocalizableMessage())), e);
        }
    }
    
    /**
     * Called in ReplicationExecutive.init()
     */
    private void initAndCheckOptionalEnvironment(MetadataModel metadataModel, TsEnvironment environment, CustomerDatabaseParams customerDatabaseParams,
            List<LocalizableString> warnings) throws EnvironmentUserException, CustomerDatabaseException {

        // These checks are not tied to source or target, so their failure is fatal for every
        // product, whatever the product supports.
        try {
            environment.checkCommonDbEnvironment(customerDatabaseParams, warnings);

            environment.loadCommonLibrariesDeferred();
        } catch (EnvironmentUserException e) {
            // this is not source/target specific information...
            throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(), e);
        }

        // For source-capable products, four exception types are traced and stored in
        // sourceConfigError instead of thrown. Startup continues, and the target side can still
        // work.
        try {
            if (TransformationServerProduct.isSourceSupported()) {
                environment.loadSourceLibraries();

                environment.checkSourceSystemEnvironment();

                environment.checkSourceDbEnvironment(metadataModel, customerDatabaseParams, warnings);

                if (environment.supportsDdlScraping()) {
                    checkSourceDbDdlEnvironment(environment, customerDatabaseParams, warnings);
                }
            }
        } catch (EnvironmentUserException e) {
            Trace.traceAlways(e);

            this.sourceConfigError = e.getLocalizableMessage();
        } catch (CustomerDatabaseException e) {
            Trace.traceAlways(e);

            this.sourceConfigError = e.getLocalizableMessage();
        } catch (SQLException e) {
            Trace.traceAlways(e);

            sourceConfigError = TSUtils.getLocalizableExceptionMessage(e);
        } catch (AgentException e) {
            Trace.traceAlways(e);

            this.sourceConfigError = e.getLocalizableMessage();
        }

        // Target checks are skipped for databases opened read-only. A failure is stored in
        // targetConfigError and is rethrown only when the product has no source side, so a
        // target-only engine does not start with a broken target.
        if (TransformationServerProduct.isTargetSupported()) {
            if (!customerDatabaseParams.getReadOnlyAccessToDb()) {
                try {
                    environment.loadTargetLibraries();

                    environment.checkTargetSystemEnvironment();

                    environment.checkTargetDbEnvironment(customerDatabaseParams, warnings);

                    targetConfigError = this.verifyFastloadPath(warnings);
                } catch (EnvironmentUserException e) {
                    Trace.traceAlways(e);

                    targetConfigError = e.getLocalizableMessage();

                    if (!TransformationServerProduct.isSourceSupported()) {
                        throw (e);
                    }
                }
            }
        }
    }

    /**
     * Nothing is logged for an empty list. Otherwise each warning is traced on its own, and all of
     * them are chained into one ENGINE_STARTUP_PRODUCED_WARNINGS event.
     */
    private void logWarnings(List<LocalizableString> warnings) {
        if (warnings.size() > 0) {
            for (int i = 0; i < warnings.size(); i++) {
                Trace.traceAlways(warnings.get(i));
            }

            EventLogger.logCombinedEvent(EventType.ENGINE_STARTUP_PRODUCED_WARNINGS, null, TSUtils.chainLocalizableString(warnings), ReplicationExecutive.class);
        }
    }

    /**
     * Called by initAndCheckOptionalEnvironment.
     */
    private void checkSourceDbDdlEnvironment(TsEnvironment environment, CustomerDatabaseParams customerDatabaseParams, List<LocalizableString> warnings)
            throws SQLException, EnvironmentUserException, CustomerDatabaseException, AgentException {

        // The DDL environment is checked when a SLAP is already recorded or DDL resiliency is
        // enabled. When resiliency is on and nothing is recorded yet, a second connection with
        // autocommit off reads the start bookmark, which is then saved with
        // SrcSlapModel.saveBookmark. Both connections are closed in finally.
        Connection customerDatabaseConnection = null;

        MetadataModel metadataModel = new MetadataModel();

        try {
            if (SrcSlapModel.slapRecorded() || PrereleaseInfo.isDDLResiliencyEnabled()) {
                customerDatabaseConnection = environment.openCustomerDatabaseConnection(customerDatabaseParams, "verify DDL environment");

                environment.checkSourceDbDdlEnvironment(customerDatabaseConnection, warnings);
            }

            if (PrereleaseInfo.isDDLResiliencyEnabled() && !SrcSlapModel.slapRecorded()) {
                Connection conn = null;
                // Assigned only inside the try. Every catch branch rethrows, so saveBookmark never
                // runs without a bookmark.
                MultiJournalBookmark bookmark;
                try {
                    conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "HOL finder");

                    conn.setAutoCommit(false);

                    LatestBookmarkContext latestBookmarkContext = new LatestBookmarkContextFactory().createContext(LatestBookmarkEvent.SET_SUBSCRIPTION_CURRENT);

                    bookmark = LogConfigFactory.getLogConfig(customerDatabaseParams, null, true).getStartBookMark(conn, latestBookmarkContext);
                } catch (AgentException e) {
                    // AgentException passes through as is, while CdcException and SQLException are
                    // wrapped into AgentException, so callers see one exception type.
                    throw e;
                } catch (CdcException e) {
                    throw new AgentException(e);
                } catch (SQLException e) {
                    throw new AgentException(e);
                } finally {
                    DbUtils.closeConnection(conn);
                }

                SrcSlapModel.saveBookmark(bookmark);
            }
        } finally {
            DbUtils.closeConnection(customerDatabaseConnection);

            metadataModel.close();
        }
    }

    /**
     * Binds to port 0 on localhost, which lets the operating system pick a free port, with a
     * backlog of 5. The thread accepts connections forever, turns off Nagle's algorithm on each
     * socket and hands it to TCPListener.newAgentExecutive. An IOException from accept ends the
     * whole process with exit code 1.
     */
    private void startConfigModeListener() {
        try {
            ServerSocket serverSocket = new ServerSocket(0, 5, InetAddress.getByName("localhost"));
            final TCPListener listener = new TCPListener(0, 0);

            m_enginePort = serverSocket.getLocalPort();

            // The anonymous thread class reads the server socket through this final local.
            final ServerSocket serverSocket1 = serverSocket;
            new TsThread("Config Mode Listener") {
                @Override
                public void runThread() {
                    try {
                        while (true) {
                            Socket socket = serverSocket1.accept();
                            socket.setTcpNoDelay(true);
                            listener.newAgentExecutive(socket);
                        }
                    } catch (IOException e) {
                        Trace.traceAlways(e);
                        System.exit(1);
                    }
                }
            }.start();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // Clears any stored startup error once the listener thread is running.
        TsStartupError.saveError(null);

        TSConnectionFactory.setServerPort(m_enginePort);

        Trace.traceAlways("IBM InfoSphere Data Replication started in config mode.");
    }

    /**
     * Only checks that at least one customer database is configured; no database is contacted
     * here.
     */
    private void checkCustomerDatabaseExists() throws EnvironmentUserException {

        Map<String, CustomerDatabaseParams> paramsMap = MetadataManager.getMetadataManager().getCustomerDatabaseParamsMap();

        Collection<CustomerDatabaseParams> params = paramsMap.values();

        if (params.isEmpty()) {
            throw new RuntimeException(TSUtils.getLocalizedString(ResourceKey.ReplicationExecutive_CustomerDatabaseNotConfigured));
        }
    }

    /**
     * Called by init()
     */
    private Map<String, CustomerDatabaseParams> checkCustomerDatabases() throws EnvironmentUserException {
        // The metadata is checked first, and a corrupted result stops startup with its detailed
        // message. Then every database's default encodings are validated. The returned map is the
        // one MetadataManager supplies, which init stores in customerDatabaseParamsMap.
        Map<String, CustomerDatabaseParams> paramsMap = MetadataManager.getMetadataManager().getCustomerDatabaseParamsMap();

        Collection<CustomerDatabaseParams> params = paramsMap.values();

        try {
            MetadataStatus metadataStatus = MetadataManager.getMetadataManager().checkMetadata();

            if (metadataStatus.isCorrupted()) {
                throw new RuntimeException(metadataStatus.getDetailedMessage().getLocalizedString());
            }

            for (CustomerDatabaseParams param : params) {
                checkDetectedEncoding(param.getName());
            }

            return paramsMap;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (CustomerDatabaseException e) {
            throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(), e);
        }
    }

    /**
     * Both the default and the national encoding must be present and supported by CharsetRegistry;
     * otherwise startup stops. The default encoding is checked first.
     */
    private void checkDetectedEncoding(String dbName) {
        String databaseDefaultEncoding = MetadataManager.getMetadataManager().getDatabaseDefaultEncoding(dbName);
        String databaseDefaultNationalEncoding = MetadataManager.getMetadataManager().getDatabaseDefaultNationalEncoding(dbName);

        if (databaseDefaultEncoding == null || !CharsetRegistry.isEncodingSupported(databaseDefaultEncoding)) {
            throw new RuntimeException(TSUtils.getLocalizedString(ResourceKey.ReplicationExecutive_DatabaseDefaultEncodingNotSupported,
                    TransformationServerProduct.getProductName(), databaseDefaultEncoding));
        }

        if (databaseDefaultNationalEncoding == null || !CharsetRegistry.isEncodingSupported(databaseDefaultNationalEncoding)) {
            throw new RuntimeException(TSUtils.getLocalizedString(ResourceKey.ReplicationExecutive_DatabaseDefaultNationalEncodingNotSupported,
                    TransformationServerProduct.getProductName(), databaseDefaultNationalEncoding));
        }
    }

    /**
     * Initialize JMS Settings from the Repository
     */
    private Properties initJMS() {
        // JMS is enabled only when the metadata holds a JMS connection, and the MetadataModel is
        // closed as soon as it has been read. Returning null, whether for no connection or for
        // incomplete settings, makes initComms fall back to TCP transport.
        boolean bEnableJms = false;
        Properties jmsProp = null;
        TsJmsConnection jmsConn = null;
        MetadataModel metadataModel = new MetadataModel();
        
        try {
            jmsConn = EngineJmsUtils.getJmsConnection(metadataModel);
        } finally {
            metadataModel.close();
        }

        if (jmsConn != null) {
            bEnableJms = true;
        }

        if (bEnableJms) {
            String initContext = jmsConn.getInitialContext();
            String url = jmsConn.getUrl();
            String factoryName = jmsConn.getRemoteFactoryName();

            // Initial context, URL and factory name are all required. Any one of them being null
            // or empty makes the method return null instead of partial properties.
            if (initContext == null || initContext.length() == 0 || url == null || url.length() == 0 || factoryName == null
                    || factoryName.length() == 0) {
                Trace.traceAlways("Error! initComms() instance configured with invalid JMS parameters");
                return null;
            }

            Trace.traceAlways("initComms() connecting with JMS parameters");
            jmsProp = new Properties();
            jmsProp.setProperty("INIT_CONTEXT", initContext);
            jmsProp.setProperty("URL", url);
            jmsProp.setProperty("CONN_FACTORY", factoryName);

            // The four credential fields are optional and are added only when non-empty, so absent
            // ones are left out rather than set to empty strings.
            if (jmsConn.getUserName() != null && !"".equals(jmsConn.getUserName())) {
                jmsProp.setProperty("USERNAME", jmsConn.getUserName());
            }
            if (jmsConn.getPassword() != null && !"".equals(jmsConn.getPassword())) {
                jmsProp.setProperty("PASSWORD", jmsConn.getPassword());
            }
            if (jmsConn.getPrincipal() != null && !"".equals(jmsConn.getPrincipal())) {
                jmsProp.setProperty("PRINCIPAL", jmsConn.getPrincipal());
            }
            if (jmsConn.getCredentials() != null && !"".equals(jmsConn.getCredentials())) {
                jmsProp.setProperty("CREDENTIALS", jmsConn.getCredentials());
            }

            // This local shadows the field, so m_enginePort itself is not changed here; the value
            // only goes into the JMS properties.
            int m_enginePort = TsProperties.getEnginePort();

            jmsProp.setProperty("TCP_LISTENING_PORT", Integer.toString(m_enginePort));
        }

        return jmsProp;
    }

    /**
     * Initializes comms, the access server listeners and the replication engine listener.
     */
    private void initComms() {

        // Comms reads its settings from conf/comms.ini under the instance directory. If initJMS
        // throws, JMS is treated as not configured and comms falls back to TCP.
        String commsIni = TSUtils.getInstanceDir() + File.separator + "conf" + File.separator + "comms.ini";
        Properties jmsProp = null;

        // Initialize JMS
        try {
            jmsProp = this.initJMS();
        } catch (Exception e) {
            jmsProp = null;
            // Continue on
        }

        try {
            // Initialize comms; errors here are treated as non-fatal.
            CommsTraceImpl commsTraceImpl = new CommsTraceImpl();
            // A CommsException from Comms.initComms is only traced. Whether JMS actually became
            // active is read back from Comms.isJmsActive afterwards.
            CommsEngineEventLogImpl commsEngineEventLogImpl = new CommsEngineEventLogImpl();

            Comms.initComms(commsIni, jmsProp, commsTraceImpl, commsEngineEventLogImpl);
        } catch (CommsException e) {

            Trace.traceAlways("initComms() encountered non-fatal error", e);
        }

        if (Comms.isJmsActive()) {
            Trace.traceAlways("initComms() communication started with JMS as transport");
        } else {
            Trace.traceAlways("initComms() communication started with TCP as transport");
        }

        // Need to consider the sizes of the message queues
        int commsQueueSize = TsProperties.getCommsQueueSize();
        // The application and link queues always get the same size. A property value of 0 gives
        // 512, and 1024 gives 1024. Other values are applied as given.
        if (commsQueueSize == 0) {
            commsQueueSize = 512; // default when no size is configured
        }
        Comms.setDefaultAppQueueSize(commsQueueSize);
        Comms.setDefaultLinkQueueSize(commsQueueSize);

        int commsGrpMsgCount = TsProperties.getCommsGroupMessageCount();
        // Only a positive group message count is applied; otherwise Comms keeps its own default.
        if (commsGrpMsgCount > 0) {
            Comms.setDefaultGroupMessageCount(commsGrpMsgCount);
        }
        TCPListener tcpListener = null;

        try {
            // A remote reader starts no access-server listener, which leaves tcpListener null for
            // the protocol router.
            if (!TSUtils.isRemoteReader()) {
                tcpListener = new TCPListener(-1, TsProperties.getAccessServerPort());

                if (!tcpListener.isUDPListenerDisabled()) {
                    tcpListener.startUdpListener(replyQueue);
                    // Blocks until the UDP listener thread reports. A false result becomes an
                    // AgentException, which the catch below turns into process exit.
                    Boolean success = replyQueue.take(); // wait for the listener to report whether it started

                    if (null == success || false == success) {
                        //udpListener failed to start
                        throw new AgentException(new LocalizableString(ResourceKey.ReplicationExecutive_UDPListenerConnectionFailed));

                    }
                } else {
                    Trace.traceAlways(new LocalizableString(ResourceKey.Agentmsgresources_upd_listener_disabled));
                }
            }

        } catch (Throwable e) {
            // Any Throwable from starting the listeners, including the AgentException above, ends
            // the process with exit code -1 after tracing.
            Trace.traceAlways("Cannot start Replication Agent TCP listener. ");
            Trace.traceAlways(e);

            // send exit to ensure the Agent doesn't continue to run
            System.exit(-1);
        }

        // The exception handler is registered before any application, so the registrations and the
        // listener below run with it in place.
        Comms.registerExceptionHandler(new TsExceptionHandler());


        // Register the applications handled by this engine.
        String classNameDmupdate = "DMUPDATE";
        String classNameMonitor = "MONITOR";
        
        
        // When isNetezzaDR is true, the remote reader and DM applications are not registered;
        // MONITOR is registered for every product. The three DM names share one handler value, and
        // MONITOR alone passes true as the last argument.
        if (!TransformationServerProduct.isNetezzaDR()) {
        		Comms.registerApplication("RemoteReader", "com.galtetix.ts.reader.conversation.commscallback.StartRemoteReaderConversation", false);
              	Comms.registerApplication("RemoteReaderAgent", "com.galtetix.ts.reader.conversation.commscallback.StartRemoteReaderAgentConversation", false);
              	Comms.registerApplication("RemoteReaderMetadataModel", "com.galtetix.ts.reader.conversation.commscallback.StartRemoteReaderMetadataModelConversation", false);
              	
              	Comms.registerApplication("DMUPDATE", classNameDmupdate, false);
        		Comms.registerApplication("DMDESCRIBE", classNameDmupdate, false);
        		Comms.registerApplication("DMCONTROL", classNameDmupdate, false);
        }
      
        Comms.registerApplication("MONITOR", classNameMonitor, true);

        try {
            String addr = null;
            // A missing address leaves m_engineAddr null, and an unresolvable one is traced and
            // also yields null. The port always comes from the properties.
            addr = TsProperties.getEngineAddress();
            m_enginePort = TsProperties.getEnginePort();

            if (addr != null) {
            	m_engineAddr = InetAddress.getByName(addr);
            }

        } catch (UnknownHostException e) {
            Trace.traceAlways("Cannot resolve V5 Replication Engine listener's address. ", e);
            m_engineAddr = null;
        }

        // The protocol router is given the TCP listener, which is null for a remote reader.
        m_ProtocolRouter = new ProtocolRouterImpl(tcpListener);
        // If the engine listener cannot start, the message and cause go to stderr and the process
        // exits with -1; initComms does not return an error.
        try {

            // Start the comms listener.
            Comms.startListenerEx(m_engineAddr, m_enginePort, m_ProtocolRouter);

        } catch (CommsException e) {
            LocalizableString message = new LocalizableString(ResourceKey.Agentmsgresources_replication_engine_listener_error);
            Trace.traceAlways(message, e);
            
            System.err.println(TSUtils.getRecursiveLocalizedString(message));
            System.err.println(TSUtils.getRecursiveLocalizedExceptionMessage(e));
            
            // send exit to ensure the Agent doesn't continue to run
            System.exit(-1);
        }

        // The stored startup error is cleared and the port is published only after the listener
        // has started.
        TsStartupError.saveError(null);

        TSConnectionFactory.setServerPort(m_enginePort);

        // The address, when present, is appended right after the message with no separator.
        Trace.traceAlways(MessageFormat.format("Replication Engine accepts connection on port {0}.", String.valueOf(m_enginePort))
                + (m_engineAddr != null ? m_engineAddr.toString() : ""));
    }
    
    /**
     * Starts the REST server only for a positive port; zero or a negative value leaves it off.
     */
    private void initRestServer() throws EnvironmentUserException {
        int restPort = TsProperties.getRestPort();

        if (restPort > 0) {
            RestMessageServer.startListening(restPort);
        }
    }

    /**
     * Uses a different rule from initRestServer: the server starts only when the port differs from
     * TsProperties.DEFAULT_REST_PORT, so an instance left at the default port gets no listener.
     */
    private void initLiftRESTMessageServer() throws EnvironmentUserException {
        int restPort = TsProperties.getRestPort();

        if (restPort != TsProperties.DEFAULT_REST_PORT) {
            LiftRESTMessageServer.startListening(restPort);
        }
    }

    /**
     * Both checked failures are wrapped as EnvironmentUserException, so initOptionalComponents
     * records them in sourceConfigError instead of stopping startup.
     */
    private void startSharedScrape() throws EnvironmentUserException {
        try {
            SharedScrapeController.createInstance();
        } catch (CdcException e) {
            throw new EnvironmentUserException(e);
        } catch (SQLException e) {
			throw new EnvironmentUserException(e);
        }
    }
    
    /**
     * Starts the Oracle redo session history cleanup thread for the Oracle redo scraper product.
     * 
     * @throws EnvironmentUserException
     */
    private void startCleanupThread() throws EnvironmentUserException {
        // Runs only for TSORACLE_REDO, using the current customer database's params from
        // customerDatabaseParamsMap.
        int product = TransformationServerProduct.getProduct();
        
        if (TransformationServerProduct.TSORACLE_REDO == product) {
            
            String firstDb = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
            CustomerDatabaseParams param = customerDatabaseParamsMap.get(firstDb);

            OracleRedoSessHistCleanupThread newThread = new OracleRedoSessHistCleanupThread(param);
            newThread.start();
        }
    }

    /**
     * The params are looked up for every product, but a JournalMonitorThread is started only for
     * TSORACLE_TRIGGER. It receives this object and the current database's params.
     */
    private void startJournalMonitorThread() {
        String firstDb = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
        CustomerDatabaseParams param = customerDatabaseParamsMap.get(firstDb);

        int product = TransformationServerProduct.getProduct();
        if (product == TransformationServerProduct.TSORACLE_TRIGGER) {
            JournalMonitorThread newThread = new JournalMonitorThread(this, param);
            newThread.start();
        }
    }

    /**
     * For NetezzaDR the metadata connection is verified before the thread starts, so a failed
     * check ends startup through init's EnvironmentUserException handler and no thread is left
     * running.
     */
    private void startNetezzaDRThread() throws EnvironmentUserException {
        int product = TransformationServerProduct.getProduct();
        if (product == TransformationServerProduct.NetezzaDR) {
            NetezzaDRInformixEnvironment.verifyInformixMetadataConnection();
            String firstDb = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
            CustomerDatabaseParams param = customerDatabaseParamsMap.get(firstDb);

            NetezzaDRThread newThread = new NetezzaDRThread(param);
            newThread.start();
        }
    }

    /**
     * IMPORTANT! When adding new cases to the switch, always add a break in the end to validate
     *
     * @return a LocalizableString, in case fastload is enabled but configured incorrectly
     */
    private LocalizableString verifyFastloadPath(List<LocalizableString> warnings) {
        // TSNEWPRODUCT and any product constant not listed fail with AssertionError, so each new
        // product must be added to a case. The three fastload products are checked only when
        // fastload is allowed; a non-null result is wrapped in the
        // RefreshLoaderImproperlyConfigured message. All other listed products return null.
        LocalizableString errors = null;

        int product = TransformationServerProduct.getProduct();

        switch (product) {
        case TransformationServerProduct.TSNEWPRODUCT:
            throw new AssertionError();

        case TransformationServerProduct.TSUDB:
            if (TsProperties.getAllowFastLoad()) {
                errors = UDBFastloadApply.verifyFastloadPath(TsProperties.getFastLoadPath());
            }
            break;

        case TransformationServerProduct.TSMSSQL:
            if (TsProperties.getAllowFastLoad()) {
                errors = MssqlBcpApply.verifyFastloadPath(TsProperties.getFastLoadPath(), warnings);
            }
            break;

        case TransformationServerProduct.TSTERADATA:
            if (TsProperties.getAllowFastLoad()) {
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
        case TransformationServerProduct.TSDB2Z:
        case TransformationServerProduct.NetezzaCDC:
        case TransformationServerProduct.TSSQL92:
        case TransformationServerProduct.NetezzaDR:
        case TransformationServerProduct.TSKAFKA:
        case TransformationServerProduct.TSPOSTGRESQL:
        case TransformationServerProduct.TSMYSQL:
            break;

        default:
            throw new AssertionError();
        }

        if (errors != null) {
            return new LocalizableString(ResourceKey.ReplicationExecutive_RefreshLoaderImproperlyConfigured, errors);
        }

        return null;
    }

    /*
     * Updates the max memory file of the instance when it is not in the new format yet.
     * The instance must be restarted for the new JVM arguments to take effect.
     */
    private void verifyMemoryFile() {

        // Does nothing when the memory file is already in the new format. After a successful
        // update it traces and logs W_NEW_VM_ARGUMENTS with the product name. A failed update is
        // only traced, and startup continues either way.
        if (!TSUtils.isMemoryFileNewFormat()) {
            File maxMemoryFile = TsInstanceConfig.getMaxMemoryFile(TSUtils.getInstance());

            boolean successful = TSUtils.updateMemoryFile(maxMemoryFile);

            if (successful) {
                Trace.traceAlways("JVM arguments have been updated for this instance. CDC must be restarted for the new arguments to take effect.");

                EventType event = EventType.W_NEW_VM_ARGUMENTS;
                Object[] params = new Object[] { TransformationServerProduct.getProductName() };
                LocalizableString cause = null;
                Exception exception = null;
                byte[] bookmark = null;

                EventLogger.logCombinedEvent(event, params, cause, exception, bookmark, getClass());
            } else {
                Trace.traceAlways("Error! Failed to update memory file. Check if the file exists and the content of the file.");
            }
        }
    }

    /**
     * Authentication is checked first, so an AgentException from checkAuthentication leaves the
     * connection manager untouched. On success the shared DBConnectionManager instance is returned
     * after the database name is added to it.
     */
    public DBConnectionManager getConfigurationDataBase(String user, String password, String dbname) throws AgentException {
        MetadataManager.getMetadataManager().checkAuthentication(user, password, dbname);
        
        DBConnectionManager retVal = DBConnectionManager.getInstance();

        retVal.addUser(dbname);

        return retVal;
    }

    /**
     * Return the Name of the replication engine
     *
     * @return a String representing the name
     */
    public String getName() {
        return m_MyName;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    private void shutDownEs() {
        if (esStage != null) {
            esStage.shutdownStageDb();
        }
    }

    /**
     * A failure to stop publication is only traced and not passed to the caller.
     */
    public void stopSrcPublication() {
        try {
            publisher.niceShutdown();
        } catch (AgentException ex) {
            Trace.trace("Publisher cannot stop publication. ", ex);
        }
    }

    /**
     * Synchronized on this object, like the registries, so it cannot run while a registration is
     * in progress.
     */
    private synchronized void shutdown() {

        shutDownEs();
    }

    public void setMonitorAgent(ISSessionsMonitor p_SessMon) {
        m_MonitorAgent = p_SessMon;
    }

    /**
     * Return the monitor session for Replication Engine
     *
     * @return the sessions monitor, or null if none has been set. Use null check if calling.
     */
    public ISSessionsMonitor getMonitorAgent() {

        return m_MonitorAgent;
    }

    
    /** 
     * Get the Performance Statistics EPDS Updater
     * and if it is already started, don't start a new one
     * 
     * @return a Performance Statistics EPDS Updater
     */
    public PerformanceEPDSUpdater getPerfEPDSUpdater() {
        
        // The refresh interval is read from the properties only when the updater is first created.
        // Later calls return the same object.
        if (m_PerfEPDSUpdater == null) {
            m_PerfEPDSUpdater = new PerformanceEPDSUpdater(TsProperties.getEpdsRefreshInterval());
            
        }
        return m_PerfEPDSUpdater;
    }
    

    /**
     * Marks shutdown in progress for the whole call. In normal mode it stops publication and waits
     * for every source subscription, then handles target subscriptions and the shared scrape. It
     * then closes the monitor agent and comms. It replies status 0, shuts down the agent and the
     * databases, and ends the process in finally. The process keeps running only when active
     * target subscriptions refuse the shutdown.
     */
    public void niceShutdown(AgentExecutive agentExecutive, MsgTsjavaTools request, int shutdownType, long scheduledEndTime, 
            JournalBookmark scheduledEndPosition) throws AgentException {
        
        boolean isTargetSubscriptionsActive = false;
        
        setShutdownInProgress(true);

        try {
            if (!isConfigMode()) {
                // Captures the bookmark table structure again before publication stops, under the
                // same conditions as at startup.
                captureBookmarkTableStructure();

                PubSubStatusCollection statusCollection = PubSubStatusCollection.getInstance();
                
                Collection<String> runningSourceSubscriptions = new ArrayList<String>();
                
                // The publisher fills runningSourceSubscriptions with the source subscriptions it
                // still has to wait for.
                publisher.niceShutdown(agentExecutive, request, shutdownType, scheduledEndTime, scheduledEndPosition, runningSourceSubscriptions);


                Collection<String> runningTargetSubscriptions = getRunningTargetSubscriptions(statusCollection);

                // The waiting message is sent once, and only when there is something to wait for.
                // A shutdownType other than 8 never waits on targets, so running targets alone do
                // not trigger the message.
                if (!runningSourceSubscriptions.isEmpty() || (shutdownType == 8 && !runningTargetSubscriptions.isEmpty())) {
                    agentExecutive.reportStatus(request, new LocalizableString(ResourceKey.ReplicationExecutive_WaitingForSubscriptionsToStop));
                }

                // Wait for any source subscriptions to stop.
                while (!runningSourceSubscriptions.isEmpty()) {
                    // Polls every 100 ms. A subscription leaves the list when its publication
                    // status is inactive or missing. Removal goes through the iterator so the list
                    // can shrink while it is walked. There is no upper bound on the wait.
                    for (Iterator<String> it = runningSourceSubscriptions.iterator(); it.hasNext();) {
                        String subscriptionName = it.next();

                        Status status = statusCollection.getPubStatus(subscriptionName);

                        ReplicationState state;

                        if (status != null) {
                            state = status.getState();
                        } else {
                            state = ReplicationState.STATE_INACTIVE;
                        }

                        if (state == ReplicationState.STATE_INACTIVE) {
                            it.remove();
                        }
                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        throw new AssertionError("No one should be interrupting this thread.");
                    }
                }

                // Re-read after the source wait, so the target list reflects the states at this
                // point.
                runningTargetSubscriptions = getRunningTargetSubscriptions(statusCollection);

                if (shutdownType == 8) {
                    // Signal target pipelines to stop
                    for (String subName: runningTargetSubscriptions) {
                            // Only shutdownType 8 sends a stop message to each running target,
                            // then polls its subscription status the same way as the source loop.
                            abortTargetSubscription(subName);
                    }

                    // Wait for any target subscriptions to stop.
                    while (!runningTargetSubscriptions.isEmpty()) {
                        for (Iterator<String> it = runningTargetSubscriptions.iterator(); it.hasNext();) {
                            String subscriptionName = it.next();

                            Status status = statusCollection.getSubStatus(subscriptionName);

                            ReplicationState state;

                            if (status != null) {
                                state = status.getState();
                            } else {
                                state = ReplicationState.STATE_INACTIVE;
                            }

                            if (state == ReplicationState.STATE_INACTIVE) {
                                it.remove();
                            }
                        }

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            throw new AssertionError("No one should be interrupting this thread.");
                        }
                    }
                }

                // For any other shutdownType, any target still active blocks shutdown: each one is
                // reported, a status 1 reply names them all, and the AgentException thrown after
                // setting the flag makes finally skip System.exit.
                if (!runningTargetSubscriptions.isEmpty()) {
                    for (String subName: runningTargetSubscriptions) {
                        agentExecutive.reportStatus(request, new LocalizableString(ResourceKey.ReplicationExecutive_PublisherStillActive, new String[] { subName }));
                    }

                    MsgShutdownTS.Response status = new MsgShutdownTS.Response();

                    status.setStatus(1);

                    status.setMessage(TSUtils.getLocalizedString(ResourceKey.ReplicationExecutive_NeedToEndListedActiveSubscriptions, new String[] { TSUtils
                            .collectionToDelimitedString(runningTargetSubscriptions, ",") }));
                    agentExecutive.sendReply(request, status);

                    isTargetSubscriptionsActive = true;
                    
                    throw new AgentException(new LocalizableString(ResourceKey.ReplicationExecutive_NeedToEndListedActiveSubscriptions, TSUtils
                            .collectionToDelimitedString(runningTargetSubscriptions, ",")));
                }

                // Shutdown type 8 maps to ABORT and also requests a stop on the controller's own
                // pipeline; other types request a NORMAL stop of the single scrape component only.
                // The loop then waits until the component's highest run status is no longer above
                // INITIAL.
                if (TransformationServerProduct.isSharedScrapeSupported() && TsProperties.useStagingStore()) {
                    agentExecutive.reportStatus(request, new LocalizableString(ResourceKey.ReplicationExecutive_WaitingForSingleScrapeToPersist));

                    StopRequestSeverity stopRequestSeverity;

                    if (shutdownType == 8) {
                        stopRequestSeverity = StopRequestSeverity.ABORT;
                    } else {
                        stopRequestSeverity = StopRequestSeverity.NORMAL;
                    }

                    SharedScrapeController sharedScrapeController = SharedScrapeController.getInstance();

                    sharedScrapeController.getSingleScrapeComponent().getStopRequestState().getPipelineStopRequestState().requestStop(stopRequestSeverity,
                            StopRequestReason.USER);

                    if (stopRequestSeverity == StopRequestSeverity.ABORT) {
                        sharedScrapeController.getPipelineStopRequestState().requestStop(stopRequestSeverity, StopRequestReason.USER);
                    }

                    while (sharedScrapeController.getSingleScrapeComponent().getMaxRunStatus().compareTo(PipelineThread.PipelineJobStatus.INITIAL) >  0) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            throw new AssertionError("No one should be interrupting this thread.");
                        }
                    }
                }

                if (m_MonitorAgent != null) {
                    m_MonitorAgent.close();
                }

                // Comms stops only after the waits, because abortTargetSubscription sends its stop
                // messages over comms.
                Comms.stopComms();
                
                //Clear the temp files caches here.
                UtilReusableTempFileMgr.clearAllTempFileCaches();
            }

            // The status 0 reply goes out before the agent and databases are shut down, so the
            // requester gets an answer before the process exits.
            MsgShutdownTS.Response status = new MsgShutdownTS.Response();

            status.setStatus(0);

            agentExecutive.sendReply(request, status);

            agentExecutive.shutdown();
            
            // The metadata database is shut down in both modes, but the stage store and customer
            // connections only outside config mode. The statistics database is shut down in both
            // modes.
            MetadataManager.getMetadataManager().shutdownDatabase();

            if (!isConfigMode()) {
                shutdown();

                DBConnectionManager.getInstance().disconnect();
            }
            
            StatsDatabaseManager.getDatabaseManager().shutdownDatabase();
            
        } catch (CdcException e) {
            throw new AgentException(e.getLocalizableMessage(), e);
        } finally {
            // Reached on every path. Unless target subscriptions refused the shutdown, the process
            // exits with 0 here, even after an exception.
            setShutdownInProgress(false);
            
            if (!isTargetSubscriptionsActive) {
                System.exit(0);
            }
        }
    }

    /**
     * Builds a new list on each call, so callers may remove entries while polling. Every
     * subscription status whose state is not STATE_INACTIVE is included.
     */
    private Collection<String> getRunningTargetSubscriptions(PubSubStatusCollection statusCollection) {
        Collection<String> runningTargetSubscriptions = new ArrayList<String>();

        Map<String, Status> allSubStatuses = statusCollection.getAllSubStatuses();

        for (Map.Entry<String, Status> mapEntry: allSubStatuses.entrySet()) {
            if (mapEntry.getValue().getState() != ReplicationState.STATE_INACTIVE) {
                String subName = mapEntry.getKey();

                runningTargetSubscriptions.add(subName);
            }
        }
        return runningTargetSubscriptions;
    }

    /**
     * Synchronized together with isShutdownInProgress so other threads see the latest value.
     */
    private synchronized void setShutdownInProgress(boolean isInProgress) {
        this.isShutdownInProgress = isInProgress;
    }

    public synchronized boolean isShutdownInProgress() {
        return this.isShutdownInProgress;
    }

    public LocalizableString getSourceConfigError() {
        return this.sourceConfigError;
    }

    public LocalizableString getTargetConfigError() {
        return this.targetConfigError;
    }

    public boolean isConfigMode() {
        return this.isConfigMode;
    }

    /**
     * A path whose absolute form differs in length from the given form is relative and is resolved
     * against the instance directory, not the working directory. For example, "tmp" becomes the
     * instance directory plus "tmp". Only top-level entries are deleted. listFiles returns null
     * when the path is not a readable directory, and then nothing is deleted.
     */
    private void deleteAllTempFiles() {

        String tmpDirString = TsProperties.getTemporaryFileDirectory();

        File tmpDir = new File(tmpDirString);

        if (tmpDir.getAbsolutePath().length() != tmpDir.getPath().length()) {

            // the path is relative. Complete it.
            tmpDir = new File(TSUtils.getInstanceDir(), tmpDir.getPath());
        }

        if (tmpDir.exists()) {

            File[] tmpFileList = tmpDir.listFiles();

            if (tmpFileList == null) {
                return;
            }
            for (int i = 0; i < tmpFileList.length; i++) {
                File curFile = tmpFileList[i].getAbsoluteFile();
                FileAction action = new FileAction(curFile);
                action.delete();
            }
        }
    }

    /**
     * Duplicates, by equals, are ignored, so a listener gets each callback once.
     */
    public synchronized void registerPipelineStatusListener(PipelineStatusListener listener) {
        if (!pipelineStatusListeners.contains(listener)) {
            pipelineStatusListeners.add(listener);
        }
    }

    public synchronized void deregisterPipelineStatusListener(PipelineStatusListener listener) {
        pipelineStatusListeners.remove(listener);
    }

    /**
     * put replaces any proxy already registered under the same name. Listeners are told about the
     * new one while this object's monitor is held, so their callbacks must not block on it from
     * another thread.
     */
    public synchronized void registerTargetPublisherProxy(TargetPublisherProxy targetPublisherProxy) {
        targetPublisherProxies.put(targetPublisherProxy.getSubscriptionName(), targetPublisherProxy);

        for (PipelineStatusListener listener : pipelineStatusListeners) {
            listener.targetRegistered(targetPublisherProxy);
        }
    }

    /**
     * Listeners are notified only when a proxy was actually removed; an unknown name does nothing.
     */
    public synchronized void deregisterTargetPublisherProxy(String subscriptionName) {
        TargetPublisherProxy removed = targetPublisherProxies.remove(subscriptionName);

        if (removed != null) {
            for (PipelineStatusListener listener : pipelineStatusListeners) {
                listener.targetDeregistered(removed);
            }
        }
    }

    public synchronized TargetPublisherProxy getTargetPublisherProxy(String subscriptionName) {
        return targetPublisherProxies.get(subscriptionName);
    }

    /**
     * Same replace-on-duplicate behaviour and listener notification as
     * registerTargetPublisherProxy, for source controllers.
     */
    public synchronized void registerPipelineController(SourcePipelineController controller) {
        sourceSubscriptionControllers.put(controller.getSubscriptionName(), controller);

        for (PipelineStatusListener listener : pipelineStatusListeners) {
            listener.sourceRegistered(controller);
        }
    }

    /**
     * Listeners are notified only when a controller was registered under that name.
     */
    public synchronized void deregisterPipelineController(String subscriptionName) {
        SourcePipelineController removed = sourceSubscriptionControllers.remove(subscriptionName);

        if (removed != null) {
            for (PipelineStatusListener listener : pipelineStatusListeners) {
                listener.sourceDeregistered(removed);
            }
        }
    }

    public synchronized SourcePipelineController getSourceSubscriptionController(String subscriptionName) {
        return sourceSubscriptionControllers.get(subscriptionName);
    }

    public synchronized Set<Map.Entry<String, SourcePipelineController>> getAllSourceSubscriptionControllers() {
        // Returns the entry set of a shallow copy, so callers can iterate without holding the
        // lock. The controllers themselves are the same objects as in the registry.
        @SuppressWarnings("unchecked")
		Map<String, SourcePipelineController> controllersCopy = (Map<String, SourcePipelineController>) this.sourceSubscriptionControllers.clone();

        return controllersCopy.entrySet();
    }

    @SuppressWarnings("unchecked")
    public synchronized Set<Map.Entry<String, TargetPublisherProxy>> getAllTargetPublisherProxies() {
        return ((HashMap<String, TargetPublisherProxy>) targetPublisherProxies.clone()).entrySet();
    }

    /**
     * Builds a stop message whose stop mode, 8, is the same value as the shutdownType that leads
     * niceShutdown to call this. It opens a temporary queue to send from and finds the
     * subscription's queue under its name plus ".C". A missing queue means the subscription is not
     * running and is only traced. The temporary queue is closed in finally.
     */
    private void abortTargetSubscription(String subscriptionName) {
        StopReplicationMessageBuilder stopReplicationMessage = new StopReplicationMessageBuilder(0);

        stopReplicationMessage.putStopMode(8L);
        stopReplicationMessage.putStopSpecific(1L);
        stopReplicationMessage.putStopTime(Clock.currentTimeMillis());

        // We need to open an agent queue to send from.
        Integer agentAppQTag = Comms.open(false, null);

        try {
            // No tag means the subscription is not running.
            Integer targetAppQTag = Comms.getNameTag(subscriptionName + ".C");

            if (targetAppQTag == null) {
                if (Trace.isOn()) Trace.trace(subscriptionName + " is not running.");
            } else {
                // Indicate the sending queue (origin)
                Message msg = new Message(Integer.valueOf(0), agentAppQTag, targetAppQTag, stopReplicationMessage.getBody(), true);

                try {
                    // A failed local send is only traced, so niceShutdown's polling loop keeps
                    // waiting on that subscription's status.
                    Comms.sendLocal(msg, -1L);
                } catch (Exception e) {
                    // A failed send is only traced.
                    Trace.traceAlways("Local comms send failed.", e);
                }
            }
        } finally {
            Comms.close(agentAppQTag);
        }
    }

    /**
     * Started last in init, once comms and every other component are up.
     */
    private void startPersistentSubcriptionThread() {
        PersistentSubscriptionThread thread = new PersistentSubscriptionThread(this);

        thread.start();
    }
    
    /**
     * Unlike startMetadataDatabase, nothing is shut down on failure. The first two failures end
     * startup with a localized RuntimeException. A TsPropertyException is traced and rethrown as
     * NecessityException.
     */
    private void startStatisticsDatabase() {
        try {
            StatsDatabaseManager.getDatabaseManager().startDatabase(false);
        } catch (TsPropertyFileRecoveredException e) {
            throw new RuntimeException(TSUtils.getLocalizedString(ResourceKey.ReplicationExecutive_PropertyFileRecovered, TransformationServerProduct.getProductName()), e);
        } catch (CustomerDatabaseException e) {
            throw new RuntimeException(TSUtils.getRecursiveLocalizedString(new LocalizableString(ResourceKey.ReplicationExecutive_ErrorAccessingCustomerDatabase,
                    e.getLocalizableMessage())), e);
        } catch (TsPropertyException e) {
            Trace.traceAlways("network server port error, failed starting stats database", e);
            throw new NecessityException(e);
        }
    }
}
