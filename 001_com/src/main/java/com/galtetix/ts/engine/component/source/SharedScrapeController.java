/*
 * Runs one shared scrape for the whole server: a single controller instance owns a log reader, a
 * log parser and a single-scrape component, all created with global scope, and talks to the
 * single-scrape thread only by posting SingleScrapeMessage commands on one static command queue.
 * Commands that need an answer also name a response queue, which this side creates, polls and
 * closes around each request; other commands are fire-and-forget and only report whether the
 * single scrape had already stopped. Construction hooks earliest-bookmark and property listeners,
 * builds and initializes the pipeline and starts only the single-scrape component. The reader and
 * parser run only after startReaderAndParser. updateScopeRulesForParser chooses between DDL
 * replication and DDL awareness and writes scraped-table checkpoints under the id -2.
 */
package com.galtetix.ts.engine.component.source;

import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineThread;
import com.galtetix.ts.engine.component.PipelineThread.PipelineJobStatus;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.model.SrcScraperModeModel;
import com.galtetix.ts.metadata.model.SrcSlapModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.properties.TsPropertyException;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCommitPositionContainer;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.AbstractLogParserComponent;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.scrapers.informixscraper.InformixTableInfo;
import com.galtetix.ts.scrapers.singlescrape.ChangeLog;
import com.galtetix.ts.scrapers.singlescrape.ChangeLogException;
import com.galtetix.ts.scrapers.singlescrape.InterthreadObjectQueue;
import com.galtetix.ts.scrapers.singlescrape.SingleScrapeComponent;
import com.galtetix.ts.scrapers.singlescrape.SingleScrapeException;
import com.galtetix.ts.scrapers.singlescrape.SingleScrapeMessage;
import com.galtetix.ts.scrapers.singlescrape.SingleScrapeStatus;
import com.galtetix.ts.source.logcleanup.EarliestBookmarkChangeListener;
import com.galtetix.ts.source.logcleanup.EarliestBookmarkTracker;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.source.rules.SubscriptionScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Only one instance can exist: the constructor is private and createInstance refuses a second
 * call, so every static helper below works on that one controller once it has been created.
 */
@TsStatisticProvider
public class SharedScrapeController extends AbstractSourceMirrorPipelineController implements ScrapeController
    {
    /**
     * Used as the subscription name of this controller, of its log configuration, of most
     * event-log entries and of thread dumps, so shared-scrape output can be told apart from real
     * subscriptions.
     */
    public final static String FAKE_SUB_NAME = "SHAREDSCRAPE";
    /**
     * Name given to the static command queue below.
     */
    public final static String COMMAND_QUEUE_NAME = "SharedScrapeQueue";
    public final static String PARSER_RESPONSE_MSG_QUEUE = "ParserResponseMsgQueue";
    /**
     * Guards every put onto the command queue and the check-then-send in doOptimisticCleanup; it
     * stays held while a sender waits for room, so other senders queue up behind it.
     */
    private final Object messageLock = new Object();
    public final static long SINGLE_SCRAPE_PARSER_RESPONSE_TIMEOUT_IN_SECS = 60;
    /**
     * Poll interval for replies; with 10 seconds, the still-waiting trace in
     * sendAndReceiveSingleScrapeMessage fires on every 12th empty poll, about every two minutes.
     */
    public final static long SINGLE_SCRAPE_RESPONSE_TIMEOUT_IN_SECS = 10;
    /**
     * Set once through setSingleScrapeHasStopped and never cleared here; volatile so sending
     * threads see it without taking a lock, and checked before and after each queue put.
     */
    private volatile boolean singleScrapeHasStopped = false;


    /**
     * Assigned only by createInstance and never reset here, so a null value means the shared
     * scrape was never created.
     */
    private  static SharedScrapeController instance = null;

    /**
     * Built from the bookmark table of the customer database and handed to pipeline components
     * through getRecursionPreventionInfo.
     */
    private final RecursionPreventionInfo recursionPreventionInfo;

    /**
     * The three components stay null until createPipeline runs; the single-scrape component is
     * started by the constructor, while the reader and parser start only in startReaderAndParser.
     */
    private PipelineComponent<Object, LogEntry> logReaderComponent;
    private AbstractLogParserComponent logParserComponent;
    private SingleScrapeComponent singleScrapeComponent;

    /**
     * Holds a copy of the bookmark the reader and parser were last started from; getStartBookmark
     * returns a view of it, so callers see later starts too.
     */
    private final MultiJournalBookmarkContainer startBookmark = new MultiJournalBookmarkContainer();

    // SLAP bookmark of the shared scrape; empty until one has been established
    private final MultiJournalBookmarkContainer slapContainer = new MultiJournalBookmarkContainer();

    /**
     * Static, so every sender shares this one queue, and getCommandQueue hands out the same
     * object.
     */
    private static final InterthreadObjectQueue commandQueue = new InterthreadObjectQueue(COMMAND_QUEUE_NAME);
    /**
     * Read once at construction, so later changes to the property do not affect
     * processBookmarkChange.
     */
    private final boolean independentSubsAllowed = TsProperties.getStagingStoreCanRunIndependently();

    /**
     * Remembers the most recently queued optimistic cleanup message, so doOptimisticCleanup can
     * skip sending while that message is still waiting in the queue.
     */
    private SingleScrapeMessage lastOptimisticCleanupMessageSent = null;

    /** Do not call directly.  Use createInstance or getInstance */
    private SharedScrapeController() throws CdcException, SQLException
        {
        // A fresh stop-request state plus the shared-scrape name set up the base controller; the
        // third argument is null here.
        super(new PipelineStopRequestState(), FAKE_SUB_NAME, null);

        recursionPreventionInfo=new RecursionPreventionInfo(TsEnvironment.getEnvironment().getBookmarkTable(MetadataManager.getMetadataManager().getCustomerDatabaseParams()));

        // Bookmark changes from any thread go through processBookmarkChange, which either calls
        // the single-scrape component directly or queues a notification for it.
        EarliestBookmarkTracker.getInstance().addChangeListener(new EarliestBookmarkChangeListener()
        {
            @Override
            public void earliestBookmarkChanged(final int subId, final boolean manuallySet, final boolean globalEarliestPossiblyAffected)
                {
                processBookmarkChange(subId, manuallySet, globalEarliestPossiblyAffected);
                }
        });

        // Property changes go through processPropertyChange, which can veto a change by throwing
        // TsPropertyChangeVetoedException back to the property system.
        TsProperties.addChangeListener(new TsPropertyChangeListener()
        {
            @Override
            public void propertyChanged(TsPropertyDef def, String userProfileString, DbTableName dbTableName, Object oldValue, Object newValue) throws TsPropertyChangeVetoedException
                {
                processPropertyChange(def, userProfileString, dbTableName, oldValue, newValue);
                }
        });

        // Order matters: components must exist before initializePipeline binds the single-scrape
        // component to the parser, and the single-scrape component must be initialized before it
        // is started.
        createPipeline();
        initializePipeline();
        singleScrapeComponent.startComponent();
        }

    /**
     * Necessity fails when an instance already exists, so a second call throws instead of
     * replacing the controller other threads already use.
     */
    public synchronized static SharedScrapeController createInstance() throws CdcException, SQLException
        {
        Necessity.necessity(instance == null);
        instance = new SharedScrapeController();
        return instance;
        }

    /**
     * Fails through Necessity when createInstance has not run yet; callers that may run earlier
     * check instance first, as isSingleScrapeRunning does.
     */
    public synchronized static SharedScrapeController getInstance()
        {
        Necessity.necessity(instance != null);
        return instance;
        }

    /**
     * True only while an instance exists and the single-scrape component reports exactly
     * EXECUTING; any earlier or later status, or no instance, gives false.
     */
    public static boolean isSingleScrapeRunning()
        {
        if (instance == null)
            return false;

        SharedScrapeController scrapeController = SharedScrapeController.getInstance();

        if (scrapeController.singleScrapeComponent != null && 
            scrapeController.singleScrapeComponent.getMinRunStatus().compareTo(PipelineJobStatus.EXECUTING) == 0)
            return true;
        else
            return false;
        }
    
    /**
     * Only checks that the product supports shared scrape and that an instance was created; it
     * says nothing about whether the single scrape is running.
     */
    public static boolean isSingleScrapeConfigured()
        {
        if (TransformationServerProduct.isSharedScrapeSupported() && instance != null)
            return true;
        else 
            return false;
        }


    public InterthreadObjectQueue getCommandQueue()
        {
        return commandQueue;
        }

    // ONLY USE FOR STATISTICS!
    @TsStatistic
    public SingleScrapeComponent getSingleScrapeComponent()
        {
        return singleScrapeComponent;
        }

    /**
     * Creates each component only when its field is still null, so calling this again leaves
     * existing components in place; the reader and parser come from the component configuration,
     * the single-scrape component is built directly.
     */
    @Override
    public synchronized void createPipeline() throws CdcException, SQLException
        {
        if(logReaderComponent == null)
            {
            logReaderComponent = getComponentConfiguration().createLogReaderComponent(this, PipelineComponent.Scope.GLOBAL);
            }

        if(logParserComponent == null)
            {
            logParserComponent = (AbstractLogParserComponent) getComponentConfiguration().createLogParserComponent(this, PipelineComponent.Scope.GLOBAL);
            }

        if(singleScrapeComponent == null)
            {
            singleScrapeComponent = new SingleScrapeComponent(this, PipelineComponent.Scope.GLOBAL);
            }
        }

    /**
     * Initializes the single-scrape component with the parser as its upstream only when it has not
     * yet reached INITIALIZED, so a repeated call is a no-op.
     */
    @Override
    public void initializePipeline() throws CdcException, SQLException
        {
        if(singleScrapeComponent.getMinRunStatus().compareTo(PipelineJobStatus.INITIALIZED) < 0)
            {
            singleScrapeComponent.initializeComponent(logParserComponent);
            }
        }

    /**
     * Returns reader, parser and single-scrape component in pipeline order, or an empty list if
     * any of them is still null; the local copies read each field only once.
     */
    @Override
    public List<PipelineComponent<?, ?>> getPipelineComponents()
        {
        List<PipelineComponent<?, ?>> result = new ArrayList<PipelineComponent<?, ?>>();
        PipelineComponent<?, ?> readerComponent = logReaderComponent;
        PipelineComponent<?, ?> parserComponent = logParserComponent;
        PipelineComponent<?, ?> sharedScrapeComponent = singleScrapeComponent;

        if (readerComponent != null && parserComponent != null && sharedScrapeComponent != null)
            {
            result.add(readerComponent);
            result.add(parserComponent);
            result.add(sharedScrapeComponent);
            }
        return result;
        }

    @Override
    public AbstractLogParserComponent getLogParserComponent()
        {
        return logParserComponent;
        }

    @Override
    public PipelineComponent<java.lang.Object,LogEntry> getLogReaderComponent()
        {
        return logReaderComponent;
        }

    /**
     * Head is the first component that exists in reader, parser, single-scrape order; tail below
     * uses the reverse order.
     */
    @Override
    public PipelineComponent<?, ?> getPipelineHead()
        {
        if(logReaderComponent != null)
            return logReaderComponent;
        else if(logParserComponent != null)
            return logParserComponent;
        else if(singleScrapeComponent != null)
            return singleScrapeComponent;
        else
            return null;
        }

    @Override
    public PipelineComponent<?, ?> getPipelineTail()
        {
        if(singleScrapeComponent != null)
            return singleScrapeComponent;
        else if(logParserComponent != null)
            return logParserComponent;
        else if(logReaderComponent != null)
            return logReaderComponent;
        else
            return null;
        }

     /** Returns true if the log parser has gone past initialization, and false otherwise. */
    public  boolean isParserRunning()
        {
        // Relies on createPipeline having created the parser, which the constructor ensures.
        PipelineJobStatus jobStatus = logParserComponent.getMinRunStatus();
        return jobStatus.compareTo(PipelineJobStatus.INITIALIZED) > 0;
        }

    /** Returns true if the log reader has gone past initialization, and false otherwise. */
    public boolean isReaderRunning()
        {
        PipelineJobStatus jobStatus = logReaderComponent.getMinRunStatus();
        return jobStatus.compareTo(PipelineJobStatus.INITIALIZED) > 0;
        }

    /**
     * Starts the reader and parser from the given bookmark; the assertions, active only with
     * assertions enabled, require that neither is already past initialization.
     */
    public void startReaderAndParser(MultiJournalBookmark startBookmark) throws CdcException, SQLException
        {
        assert !isParserRunning();
        assert !isReaderRunning();

        // Clears stop requests left from an earlier run so the restarted components do not stop
        // again at once.
        logReaderComponent.getStopRequestState().reset();
        logParserComponent.getStopRequestState().reset();

        // Stores a copy before the components are initialized, so getStartBookmark already returns
        // this bookmark while they start.
        this.startBookmark.setAll(startBookmark);

        Trace.traceAlways("Shared scrape starting log parser");

        // The reader has no upstream component; the parser is initialized with the reader as its
        // upstream.
        logReaderComponent.initializeComponent(null);
        logParserComponent.initializeComponent(logReaderComponent);

        // Connects the single-scrape component's input to the parser's output for this component,
        // which must happen before the parser starts producing.
        singleScrapeComponent.getInputNode().bindInputQueue(logParserComponent.getOutputNode(singleScrapeComponent));

        // The parser is started and its startup waited for before the reader starts, so the parser
        // is running by the time the reader begins to emit log entries.
        logParserComponent.startComponent();
        synchronizeComponentStartup(logParserComponent, -1);
        logReaderComponent.startComponent();
        }

    /**
     * The shared scrape has no subscription of its own to start, so both overloads are empty.
     */
    @Override
    public void startSubscription() throws CdcException
        {
        // does nothing
        }

    @Override
    public void startSubscription(AbstractSourceMirrorPipelineController controller) throws CdcException
        {
        // does nothing
        }

    /**
     * The scope and start-position queries in this group are all answered by the parser component.
     */
    @Override
    public HashSet<ObjectId>[] getObjectIdsInScopeForLogReader()
        {
        return logParserComponent.getObjectIdsInScopeForLogReader();
        }

    @Override
    public HashSet<ObjectId> getObjectIdsInScopeForLogReader(int journalId)
        {
        return logParserComponent.getObjectIdsInScopeForLogReader(journalId);
        }

    @Override
    public Set<DbTableName> getTableNamesInScopeForLogReader(int journalId)
        {
        return logParserComponent.getTableNamesInScopeForLogReader(journalId);
        }

    @Override
    public MultiJournalCurrentPositionContainer getLogReaderStartPosition()
        {
        return logParserComponent.getLogReaderStartPosition();
        }

    @Override
    public CurrentPosition getLogReaderStartPosition(int journalId)
        {
        return logParserComponent.getLogReaderStartPosition(journalId);
        }

    public PipelineThread getSingleScrapePipelineThread()
        {
        return singleScrapeComponent.getSingleScrapePipelineThread();
        }

    /**
     * Combines the rules the single-scrape component holds with the system tables added by
     * addSystemTables.
     */
    @Override
    public ScopeCheckingRules getScopeRulesForParser()
        {
        return addSystemTables(singleScrapeComponent.getScopeRulesForParser());
        }

    @Override
    public RecursionPreventionInfo getRecursionPreventionInfo()
        {
        return recursionPreventionInfo;
        }

    @Override
    public final MultiJournalBookmark getStartBookmark()
        {
        return startBookmark.getView();
        }

    /**
     * Not the same as getStartBookmark: this asks a log configuration built for the shared-scrape
     * name for a start bookmark on the given connection instead of returning the stored one.
     */
    public MultiJournalBookmark getStartBookMark(Connection conn, LatestBookmarkContext latestBookmarkContext) throws CdcException, SQLException
        {
        LogConfig sampleLogConfig = LogConfigFactory.getLogConfig(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), FAKE_SUB_NAME, true);
        return sampleLogConfig.getStartBookMark(conn, latestBookmarkContext);
        }

    ////// Single Scrape Interface methods follow

    public boolean isChangeLogCorrupt()
        {
        // Reports false whenever the single scrape is not executing, without consulting the change
        // log.
        boolean isCorrupt = false;

        if (isSingleScrapeRunning())
            isCorrupt = ChangeLog.getInstance().isCorrupt();

        return isCorrupt;
        }

    /**
     * Waits for the reader and then the parser to shut down, passing -1 as the timeout; with
     * either component missing there is nothing to wait for.
     */
    public void waitForLogReaderAndParserToStop()
        {
        for (PipelineComponent<?, ?> component : getLogReaderAndParserComponents())
            {
            synchronizeComponentShutdown(component, -1);
            }
        }

    /**
     * Returns reader and parser, or an empty list when either is still null.
     */
    public List<PipelineComponent<?,?>> getLogReaderAndParserComponents()
        {
        List<PipelineComponent<?, ?>> result = new ArrayList<PipelineComponent<?, ?>>();
        PipelineComponent<?, ?> readerComponent = logReaderComponent;
        PipelineComponent<?, ?> parserComponent = logParserComponent;
            {
            if (readerComponent != null && parserComponent != null)
                {
                result.add(readerComponent);
                result.add(parserComponent);
                }
            }

        return result;
        }

    /**
     * Refuses in trace replay mode and when no instance exists; otherwise the change log decides
     * from the subscription name and its two progress bookmarks.
     */
    public boolean canPrivateSubJoinSS(String subName, MultiJournalBookmark latestProgressBookmark, MultiJournalBookmark previousProgressBookmark)
        {
        boolean canJoinSS = false;
        // never join the shared scrape in trace replay mode
        if (TsProperties.isTraceReplayMode())
            {
            canJoinSS = false;
            }
        else
            {
            if(SharedScrapeController.instance != null)
                canJoinSS = ChangeLog.getInstance().canPrivateSubJoinSS(subName, latestProgressBookmark, previousProgressBookmark);
            }

        return canJoinSS;
        }

    public boolean getSingleScrapeHasStopped()
        {
        return singleScrapeHasStopped;
        }

    /**
     * One-way switch: after this call every send reports that the single scrape has stopped.
     */
    public void setSingleScrapeHasStopped()
        {
        singleScrapeHasStopped = true;
        }

    /**
     * Sends a command and blocks for its reply. Never returns null: when the single scrape has
     * stopped it returns a SingleScrape_Stopped error response, when the component leaves
     * EXECUTING while waiting it returns SingleScrape_Terminated, and when the invoker requests an
     * immediate or abort stop it throws WaitBrokenException. Interruption is turned into an
     * AssertionError.
     */
    private SingleScrapeMessage sendAndReceiveSingleScrapeMessage(SingleScrapeMessage commandMessage, StopRequestState invokerStopRequest)
        {
        // The response queue is named from the message and exists only for this call; callers pick
        // distinct names, such as a subscription id or thread id suffix, so concurrent requests do
        // not share a reply queue.
        InterthreadObjectQueue responseQueue = new InterthreadObjectQueue(commandMessage.getOriginatorQueueName());

        try
            {
            // health check - don't await sending responses if it will block
            boolean isStopped = false;
            if (getSingleScrapeHasStopped())
                {
                isStopped = true;
                }
            else
                {
                // Add the command to the queue
                putInCommandQueue(commandMessage);
                // The flag is checked again after queueing, because if the single scrape stopped
                // in between nobody will answer and the wait below would only end through the
                // status check.
                if (getSingleScrapeHasStopped())
                    isStopped = true;
                }

            SingleScrapeMessage response;
            if (!isStopped)
                {
                // report that we are still waiting roughly every two minutes
                long timeout = SINGLE_SCRAPE_RESPONSE_TIMEOUT_IN_SECS;
                int numTimeouts = 0;
                // Number of empty polls between still-waiting traces: ceil(120.0 / 10) is 12, so
                // with a 10-second poll a trace and thread dump appear every 120 seconds.
                int numTimeoutsBetweenMessages = (int)Math.ceil(120.0/timeout);
                while(true)
                    {
                    response = (SingleScrapeMessage)responseQueue.poll(timeout, TimeUnit.SECONDS);
                    // did not come
                    if (response == null)
                        {
                        numTimeouts++;
                        // Checked on every empty poll, so a single scrape that dies without
                        // replying ends the wait within one poll interval.
                        if (singleScrapeComponent.getMinRunStatus() != PipelineJobStatus.EXECUTING)
                            {
                            LocalizableString message = new LocalizableString(ResourceKey.SingleScrape_Terminated);
                            Trace.traceAlways(message);
                            response = getErrorResponse(message);
                            break;
                            }
                        else if ((numTimeouts % numTimeoutsBetweenMessages) == 0)
                            {
                            Trace.traceAlways("Shared scrape thread is still alive but not responding to message type " + commandMessage.getCommandType() + ".  Continue to wait.");
                            TSUtils.dumpThreads(FAKE_SUB_NAME);
                            }
                        }
                    else
                        break;

                    // give up if the invoker requested an immediate or abort stop
                    if (invokerStopRequest != null)
                        {
                        if (invokerStopRequest.isImmediateOrAbortStopRequested())
                            {
                            throw new WaitBrokenException();
                            }
                        }
                    }

                return response;
                }
            else
                {
                // single scrape terminated - return immediately
                LocalizableString message = new LocalizableString(ResourceKey.SingleScrape_Stopped);
                Trace.traceAlways(message);
                response = getErrorResponse(message);
                return response;
                }
            }
        catch (InterruptedException e)
            {
            // Shouldn't happen
            throw new AssertionError("Conversation between single scrape controller and single scrape thread was interrupted.");
            }
        finally
            {
            // Runs on every exit, including when WaitBrokenException or the AssertionError leaves
            // the method.
            responseQueue.close();
            }
        }

    /**
     * Builds the same shape of reply the single scrape sends: a RESPONSE message with success
     * false and the given message, which callers later pass on to events or exceptions.
     */
    public SingleScrapeMessage getErrorResponse(LocalizableString errorMessage)
        {
        SingleScrapeMessage responseMessage = new SingleScrapeMessage(SingleScrapeMessage.RESPONSE);
        responseMessage.setCommandSuccessful(false);
        responseMessage.setErrorMessage(errorMessage);
        return responseMessage;
        }

    /**
     * Waits while the queue is full and reports the full queue once per call with the command
     * type, the caller's stack, the queue contents and a thread dump; re-entering messageLock from
     * doOptimisticCleanup works because Java monitors are reentrant.
     */
    private void putInCommandQueue(SingleScrapeMessage commandMessage) throws InterruptedException
        {
        // lock lasts during the loop below
        synchronized(messageLock)
            {
            boolean keepLooping = true;
            boolean hasBeenTraced = false;
            do
                {
                // Because every caller of this method holds messageLock, no other such sender can
                // fill the spare slot between this check and the put.
                if (commandQueue.remainingCapacity() > 0)
                    {
                    // in almost all cases queue is not full, and the following call is instant
                    commandQueue.put(commandMessage);
                    keepLooping = false;
                    }
                else
                    {
                    if(!hasBeenTraced)
                        {
                        String stackTrace = Arrays.toString(Thread.currentThread().getStackTrace());
                        int commandType = commandMessage.getCommandType();
                        String message = "The shared scrape internal command queue is full.  "+
                            "This means the shared scrape thread is taking a long time to process some task. " +
                            "Message ID: ["+commandType+"], " +
                            "Current thread stack trace: "+stackTrace + " " +
                            "Queue contents: "+commandQueue.toString();
                        Trace.traceErrorAlways(message);
                        TSUtils.dumpThreads(FAKE_SUB_NAME);
                        hasBeenTraced = true;
                        }
                    }
                }
                while (keepLooping);
            }
        }

    /**
     * Queues a command without waiting for a reply; returns false when the single scrape was
     * already stopped or stopped right after the put, in which case the message may still be
     * sitting in the queue.
     */
    private boolean sendSingleScrapeMessage(SingleScrapeMessage commandMessage)
        {
        boolean isStopped = false;
        try
            {
            // health check - don't await sending responses if it will block
            if (getSingleScrapeHasStopped())
                {
                isStopped = true;
                }
            else
                {
                // Add the command to the queue
                putInCommandQueue(commandMessage);
                if (getSingleScrapeHasStopped())
                    isStopped = true;
                }
            }
        catch (InterruptedException e)
            {
            // Shouldn't happen
            throw new AssertionError("Conversation between single scrape and single scrape thread was interrupted.");
            }

        if (isStopped)
            return false;

        return true;
        }

    private void processBookmarkChange(int subId, boolean manuallySet, boolean globalEarliestPossiblyAffected)
        {
        // Bookmark changes are passed on only when subscriptions may run independently or the
        // global earliest bookmark may have moved; other changes are ignored.
        if (independentSubsAllowed || globalEarliestPossiblyAffected)
            {
            // handle directly when already running on the single scrape thread
            if(Thread.currentThread() == getSingleScrapePipelineThread())
                {

                try
                    {
                    // The listener callback declares no checked exceptions, so each failure type
                    // is logged as a single-scrape error event and not rethrown.
                    singleScrapeComponent.bookmarkChanged(subId, manuallySet);
                    }
                catch (ChangeLogException cle)
                    {
                    EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR, null, FAKE_SUB_NAME, cle, SharedScrapeController.class);
                    }
                catch (CdcException cdce)
                    {
                    EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR, null, FAKE_SUB_NAME, cdce, SharedScrapeController.class);
                    }
                catch (SQLException sqe)
                    {
                    EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR, null, FAKE_SUB_NAME, sqe, SharedScrapeController.class);
                    }
                }
            else
                {
                // Other threads hand the change over as a notification carrying the subscription
                // id and whether the bookmark was set manually.
                SingleScrapeMessage commandMessage = new SingleScrapeMessage(SingleScrapeMessage.BOOKMARK_CHANGED_NOTIFICATION);
                commandMessage.setBookmarkChangedSubId(subId);
                commandMessage.setBookmarkManuallySet(manuallySet);
                boolean success = sendSingleScrapeMessage(commandMessage);
                if(!success)
                    {
                    LocalizableString errorMsg = new LocalizableString(ResourceKey.SingleScrape_Stopped);
                    Trace.traceAlways(errorMsg);
                    EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR, null, errorMsg, FAKE_SUB_NAME, getClass());
                    }
                }
            }
        }

    private void processPropertyChange(TsPropertyDef def, String subName, DbTableName tableName, Object oldValue,
                                       Object newValue) throws TsPropertyChangeVetoedException
        {
        // Disconnected scrape toggling is sent as a request that waits for a reply and vetoes the
        // change on failure; the staging-store properties below are only forwarded; every other
        // property is ignored here.
        if (def == TsProperties.DISCONNECTED_SCRAPE_ENABLED)
            {
            // The new value of this property is a Boolean, which selects the enable or disable
            // command.
            final boolean isDisconnectedScrapeEnabled = (Boolean) newValue;
            SingleScrapeMessage commandMessage = new SingleScrapeMessage(isDisconnectedScrapeEnabled ? SingleScrapeMessage.ENABLE_DISCONNECTED_SCRAPE_COMMAND : SingleScrapeMessage.DISABLE_DISCONNECTED_SCRAPE_COMMAND);
            commandMessage.setOriginatorQueueName("DISCONNECTED_SCRAPE");
            // No stop-request state is passed, so the property change waits until the single
            // scrape replies or leaves EXECUTING.
            SingleScrapeMessage response = sendAndReceiveSingleScrapeMessage(commandMessage, null);
            if (!response.isCommandSuccessful())
                {
                EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR, new Object[0], response.getErrorMessage(), FAKE_SUB_NAME, getClass());
                // veto the property change
                throw new TsPropertyChangeVetoedException(response.getErrorMessage());
                }
            }
        else if (def == TsProperties.STAGING_STORE_DISK_QUOTA_GB ||
                def == TsProperties.STAGING_STORE_DISK_QUOTA_MB ||
                def == TsProperties.STAGING_STORE_DISK_WRITES_ALLOWED ||
                def == TsProperties.STAGING_STORE_DUMP_TXN_QUEUE_METADATA ||
                def == TsProperties.STAGING_STORE_JOIN_IF_AHEAD ||
                def == TsProperties.STAGING_STORE_OPTIMISTIC_CLEANUP)
            {
            SingleScrapeMessage commandMessage = new SingleScrapeMessage(SingleScrapeMessage.PROPERTY_DEF_COMMAND);
            commandMessage.setPropertyDef(def);
            commandMessage.setPropertyDefValue(newValue);
            // Forwarded without waiting; if the single scrape has stopped, only an error event
            // without message or subscription name is logged.
            boolean success = sendSingleScrapeMessage(commandMessage);
            if(!success)
                {
                EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR, new Object[0], null, (String) null, getClass());
                }
            }
        }

    /**
     * Waits for the single scrape to turn capture for a static table on or off, and throws
     * SingleScrapeException with its error message on failure; the response queue name carries the
     * subscription name.
     */
    public void configureStaticTableLogging(String subName, String tablePath, String tableName, boolean captureOn) throws CdcException, SQLException
        {
        String queueName = "CONFIGTABLE" + subName;
        SingleScrapeMessage commandMessage = new SingleScrapeMessage(SingleScrapeMessage.CONFIG_STATIC_TABLE_COMMAND);
        commandMessage.setSubscriptionName(subName);
        commandMessage.setTableName(tableName);
        commandMessage.setTablePath(tablePath);
        commandMessage.setTableCaptureOn(captureOn);
        commandMessage.setOriginatorQueueName(queueName);
        SingleScrapeMessage response = sendAndReceiveSingleScrapeMessage(commandMessage, null);
        if(!response.isCommandSuccessful())
            {
            throw new SingleScrapeException(response.getErrorMessage());
            }
        }

    /**
     * Returns true when the single scrape accepts the subscription outside trace replay mode,
     * false when the invoker's stop request broke the wait or the reply failed without a message.
     * For example, if the single scrape has already stopped, the error response carries
     * SingleScrape_Stopped and this method throws SingleScrapeException.
     */
    public boolean considerSubscription(SourceMirrorSubscriptionController srcMirrorSubController, StopRequestState invokerStopRequest) throws CdcException
        {
        SourceMirrorSubscriptionController subscriptionController = srcMirrorSubController;
        MultiJournalBookmark bookmark = subscriptionController.getStartBookmark();
        String subName = subscriptionController.getSubscriptionName();

        // the subscription id keeps the response queue name distinct per subscription
        String queueName = "CONSIDERSUB:" + subscriptionController.getId();
        SingleScrapeMessage commandMessage = new SingleScrapeMessage(SingleScrapeMessage.CONSIDER_SUB_COMMAND);
        commandMessage.setSubscriptionName(subName);
        commandMessage.setBookmark(bookmark);
        commandMessage.setOriginatorQueueName(queueName);
        SingleScrapeMessage response = null;

        try
            {
            response = sendAndReceiveSingleScrapeMessage(commandMessage, invokerStopRequest);
            }
        catch (WaitBrokenException wbe)
            {
            // stop requested
            return false;
            }

        // Even an accepted subscription is reported as not joining in trace replay mode, matching
        // canPrivateSubJoinSS.
        if (response.isCommandSuccessful())
            {
            if (TsProperties.isTraceReplayMode())
                return false;
            else
                return true;
            }
        else
            {
            if (response.getErrorMessage() != null)
                throw new SingleScrapeException(response.getErrorMessage());
            return false;
            }
        }

    /**
     * Notifies the single scrape that a subscription ended; a stopped single scrape is only traced
     * and logged against that subscription.
     */
    public void subscriptionEnded(String subName)
        {
        SingleScrapeMessage commandMessage = new SingleScrapeMessage(SingleScrapeMessage.END_SUB_COMMAND);
        commandMessage.setSubscriptionName(subName);
        boolean success = sendSingleScrapeMessage(commandMessage);
        if(!success)
            {
            LocalizableString errorMsg = new LocalizableString(ResourceKey.SingleScrape_Stopped);
            Trace.traceAlways(errorMsg);
            EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR, null, errorMsg, subName, getClass());
            }
        }

    /**
     * Same fire-and-forget pattern for a complete stop of a subscription.
     */
    public void subscriptionCompleteStop(String subName)
        {
        SingleScrapeMessage commandMessage = new SingleScrapeMessage(SingleScrapeMessage.COMPLETE_STOP_SUB_COMMAND);
        commandMessage.setSubscriptionName(subName);
        boolean success = sendSingleScrapeMessage(commandMessage);
        if(!success)
            {
            LocalizableString errorMsg = new LocalizableString(ResourceKey.SingleScrape_Stopped);
            Trace.traceAlways(errorMsg);
            EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR, null, errorMsg, subName, getClass());
            }
        }

    /**
     * Asks the single scrape to move the subscription to a private scrape, without waiting for the
     * outcome.
     */
    public void switchToPrivateScrape(String subName)
        {
        SingleScrapeMessage commandMessage = new SingleScrapeMessage(SingleScrapeMessage.SWITCH_TO_PRIVATE_SCRAPE_COMMAND);
        commandMessage.setSubscriptionName(subName);
        boolean success = sendSingleScrapeMessage(commandMessage);
        if(!success)
            {
            LocalizableString errorMsg = new LocalizableString(ResourceKey.SingleScrape_Stopped);
            Trace.traceAlways(errorMsg);
            EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR, null, errorMsg, subName, getClass());
            }
        }


    // Waits for the single scrape thread to clear the change log
    public LocalizableString clearChangeLog()
        {
        // Returns null on success, or the single scrape's error message on failure.
        LocalizableString returnValue = null;

        String queueName = "CLEARCHANGELOG";

        SingleScrapeMessage commandMessage = new SingleScrapeMessage(SingleScrapeMessage.CLEAR_CHANGE_LOG);
        commandMessage.setOriginatorQueueName(queueName);
        SingleScrapeMessage response = sendAndReceiveSingleScrapeMessage(commandMessage, null);
        if (!response.isCommandSuccessful())
            returnValue = response.getErrorMessage();

        return returnValue;
        }

    /**
     * On failure the error is logged and an invalid multi-journal bookmark is returned instead of
     * null.
     */
    public MultiJournalBookmark getChangeLogBookmark()
        {
        String queueName = "GETCHANGELOGBOOKMARK";
        SingleScrapeMessage commandMessage = new SingleScrapeMessage(SingleScrapeMessage.GET_CHANGE_LOG_BOOKMARK_COMMAND);
        commandMessage.setOriginatorQueueName(queueName);
        SingleScrapeMessage response = sendAndReceiveSingleScrapeMessage(commandMessage, null);

        MultiJournalBookmark returnBookmark;
        if (!response.isCommandSuccessful())
            {
            EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR, null, response.getErrorMessage(), FAKE_SUB_NAME, SharedScrapeController.class);
            returnBookmark = MultiJournalBookmark.getInvalidMultiJournalBookmark();
            }
        else
            {
            returnBookmark = (MultiJournalBookmark)response.getReturnObject();
            }

        return returnBookmark;
        }

    public Timestamp getChangeLogTimestamp()
        {
        String queueName = "GETCHANGELOGTIMESTAMP";
        SingleScrapeMessage commandMessage = new SingleScrapeMessage(SingleScrapeMessage.GET_CHANGE_LOG_TIMESTAMP_COMMAND);
        commandMessage.setOriginatorQueueName(queueName);
        SingleScrapeMessage response = sendAndReceiveSingleScrapeMessage(commandMessage, null);

        Timestamp returnTimestamp;
        if (!response.isCommandSuccessful())
            {
            EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR, null, response.getErrorMessage(), FAKE_SUB_NAME, getClass());

            //Just set this so we don't have to deal with nulls
            returnTimestamp = new Timestamp(0);
            }
        else
            {
            returnTimestamp = (Timestamp)response.getReturnObject();
            }

        return returnTimestamp;
        }

    /**
     * The thread id in the queue name keeps concurrent callers apart, for example thread 42 waits
     * on GETSTATUS42; on failure the error is logged and null is returned.
     */
    public SingleScrapeStatus getStatus()
        {
        String queueName = "GETSTATUS" + Thread.currentThread().getId();
        SingleScrapeMessage commandMessage = new SingleScrapeMessage(SingleScrapeMessage.GET_STATUS_COMMAND);
        commandMessage.setOriginatorQueueName(queueName);
        SingleScrapeMessage response = sendAndReceiveSingleScrapeMessage(commandMessage, null);
        if (!response.isCommandSuccessful())
            {
            EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR, null, response.getErrorMessage(), FAKE_SUB_NAME, getClass());
            return null;
            }
        return (SingleScrapeStatus)response.getReturnObject();
        }

    /**
     * Same pattern as getStatus, with the thread id in the queue name; returns null after logging
     * on failure.
     */
    public SingleScrapeStatus writeStagingStoreToDisk()
        {
        String queueName = "WRITECHANGELOG" + Thread.currentThread().getId();
        SingleScrapeMessage commandMessage = new SingleScrapeMessage(SingleScrapeMessage.WRITE_CHANGE_LOG_TO_DISK_COMMAND);
        commandMessage.setOriginatorQueueName(queueName);
        SingleScrapeMessage response = sendAndReceiveSingleScrapeMessage(commandMessage, null);
        if (!response.isCommandSuccessful())
            {
            EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR, null, response.getErrorMessage(), FAKE_SUB_NAME, getClass());
            return null;
            }
        return (SingleScrapeStatus)response.getReturnObject();
        }

    /** Signals to the single scrape thread that the system is in a state that would make it
     * possible to perform optimistic cleanup, if desired. */
    public void doOptimisticCleanup(String subName)
        {
        // Holding messageLock makes the duplicate check and the send one step with respect to
        // other senders. For example, a first call queues message A; a second call while A is
        // still queued sends nothing; once A has left the queue, the next call queues a new
        // message B.
        synchronized(messageLock)
            {
            // Don't send another message if the last message of this type has not yet been processed.
            // There is no point to sending another message since the last message is identical to it
            // and has to result in the same behavior.
            if (commandQueue.isEmpty() || !commandQueue.contains(lastOptimisticCleanupMessageSent))
                {
                SingleScrapeMessage commandMessage = new SingleScrapeMessage(SingleScrapeMessage.OPTIMISTIC_CLEANUP);
                lastOptimisticCleanupMessageSent = commandMessage;
                boolean success = sendSingleScrapeMessage(commandMessage);
                if(!success)
                    {
                    LocalizableString errorMsg = new LocalizableString(ResourceKey.SingleScrape_Stopped);
                    Trace.traceAlways(errorMsg);
                    EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR, null, errorMsg, subName, getClass());
                    }
                }
            }
        }

    /**
     * Only writes a trace line; it neither stops components nor clears the instance.
     */
    public void close()
        {
        Trace.traceAlways("Single scrape instance has been closed.");
        }

    @Override
    public Map<Long, InformixTableInfo> getInformixTableStructures()
        {
        return logParserComponent.getInformixTableStructures();
        }

    /**
     * Waits for the single scrape to configure the dynamic tables, returns quietly if the
     * invoker's stop request breaks the wait, and throws SingleScrapeException when the reply
     * reports failure.
     */
    public void configDynamicTables(HashSet<DbTableName> refreshDdlAndDataTableNames, HashSet<DbTableName> refreshDdlOnlyTableNames, String subName, StopRequestState invokerStopRequest) throws SingleScrapeException
        {
        SingleScrapeMessage commandMessage = new SingleScrapeMessage(SingleScrapeMessage.CONFIG_DYNAMIC_TABLES_COMMAND);
        commandMessage.setSubscriptionName(subName);
        commandMessage.setRefreshDdlAndDataTableNames(refreshDdlAndDataTableNames);
        commandMessage.setRefreshDdlOnlyTableNames(refreshDdlOnlyTableNames);
        commandMessage.setOriginatorQueueName("CONFIG_DYNAMIC_TABLES_COMMAND" + subName);
        SingleScrapeMessage response = null;
        try
            {
            response = sendAndReceiveSingleScrapeMessage(commandMessage, invokerStopRequest);
            }
        catch (WaitBrokenException wbe)
            {
            // stop requested
            return;
            }

        if(!response.isCommandSuccessful())
            {
            throw new SingleScrapeException(response.getErrorMessage());
            }
        }


    /**
     * Adds rules for a subscription with the same wait, stop and failure handling as
     * configDynamicTables.
     */
    public void addNewRules(SubscriptionScopeCheckingRules rules, String subName, StopRequestState invokerStopRequest) throws SingleScrapeException
        {
        SingleScrapeMessage commandMessage = new SingleScrapeMessage(SingleScrapeMessage.ADD_NEW_RULES_COMMAND);
        commandMessage.setSubscriptionName(subName);
        commandMessage.setRules(rules);
        commandMessage.setOriginatorQueueName("ADD_NEW_RULES_COMMAND" + subName);
        SingleScrapeMessage response = null;
        try
            {
            response = sendAndReceiveSingleScrapeMessage(commandMessage, invokerStopRequest);
            }
        catch (WaitBrokenException wbe)
            {
            // stop requested
            return;
            }

        if(!response.isCommandSuccessful())
            {
            throw new SingleScrapeException(response.getErrorMessage());
            }
        }

    /**
     * Replaces rules for a subscription and also carries whether the change affects the parser's
     * scope; stop and failure handling match addNewRules.
     */
    public void setNewRules(SubscriptionScopeCheckingRules rules, boolean affectsParserScope, String subName, StopRequestState invokerStopRequest) throws SingleScrapeException
        {
        SingleScrapeMessage commandMessage = new SingleScrapeMessage(SingleScrapeMessage.SET_NEW_RULES_COMMAND);
        commandMessage.setSubscriptionName(subName);
        commandMessage.setRules(rules);
        commandMessage.setAffectsParserScope(affectsParserScope);
        commandMessage.setOriginatorQueueName("SET_NEW_RULES_COMMAND" + subName);

        SingleScrapeMessage response = null;
        try
            {
            response = sendAndReceiveSingleScrapeMessage(commandMessage, invokerStopRequest);
            }
        catch (WaitBrokenException wbe)
            {
            // stop requested
            return;
            }

        if(!response.isCommandSuccessful())
            {
            throw new SingleScrapeException(response.getErrorMessage());
            }
        }

    /**
     * Unlike parkDynamicTable, this waits without a stop-request state; the schema name of the
     * table travels as the table path.
     */
    public void setDynamicTableActive(DbTableName tableName, String subName) throws SingleScrapeException
        {
        SingleScrapeMessage commandMessage = new SingleScrapeMessage(SingleScrapeMessage.SET_DYN_TABLE_ACTIVE_COMMAND);
        commandMessage.setSubscriptionName(subName);
        commandMessage.setTablePath(tableName.getSchemaName());
        commandMessage.setTableName(tableName.getTableName());
        commandMessage.setOriginatorQueueName("SET_DYN_TABLE_ACTIVE_COMMAND" + subName);
        SingleScrapeMessage response = sendAndReceiveSingleScrapeMessage(commandMessage, null);
        if(!response.isCommandSuccessful())
            {
            throw new SingleScrapeException(response.getErrorMessage());
            }
        }


    /**
     * Parks a dynamic table, stopping quietly on the invoker's stop request and throwing on a
     * failed reply.
     */
    public void parkDynamicTable(DbTableName tableName, String subName, StopRequestState invokerStopRequest) throws SingleScrapeException
        {
        SingleScrapeMessage commandMessage = new SingleScrapeMessage(SingleScrapeMessage.PARK_DYN_TABLE_COMMAND);
        commandMessage.setSubscriptionName(subName);
        commandMessage.setTablePath(tableName.getSchemaName());
        commandMessage.setTableName(tableName.getTableName());
        commandMessage.setOriginatorQueueName("PARK_DYN_TABLE_COMMAND" + subName);

        SingleScrapeMessage response = null;
        try
            {
            response = sendAndReceiveSingleScrapeMessage(commandMessage, invokerStopRequest);
            }
        catch (WaitBrokenException wbe)
            {
            // stop requested
            return;
            }

        if(!response.isCommandSuccessful())
            {
            throw new SingleScrapeException(response.getErrorMessage());
            }
        }

    /**
     * Failures here are logged under the shared-scrape name rather than the deleted subscription's
     * name.
     */
    public void subscriptionDeleted(String subName)
        {
        SingleScrapeMessage commandMessage = new SingleScrapeMessage(SingleScrapeMessage.SUB_DELETED_COMMAND);
        commandMessage.setSubscriptionName(subName);
        boolean success = sendSingleScrapeMessage(commandMessage);
        if(!success)
            {
            LocalizableString errorMsg = new LocalizableString(ResourceKey.SingleScrape_Stopped);
            Trace.traceAlways(errorMsg);
            EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR, null, errorMsg, FAKE_SUB_NAME, getClass());
            }
        }

    /**
     * Waits for the single scrape to drop every dynamic rule and throws on a failed reply.
     */
    public void dropAllDynamicRules() throws SingleScrapeException
        {
        SingleScrapeMessage commandMessage = new SingleScrapeMessage(SingleScrapeMessage.DROP_ALL_DYNAMIC_RULES);
        commandMessage.setOriginatorQueueName("DROP_ALL_DYNAMIC_RULES_COMMAND");
        SingleScrapeMessage response = sendAndReceiveSingleScrapeMessage(commandMessage, null);
        if(!response.isCommandSuccessful())
            {
            throw new SingleScrapeException(response.getErrorMessage());
            }
        }

    /**
     * Recalculates the parser scope, decides whether DDL replication is needed and records a
     * scraped-table checkpoint under -2 for the chosen mode. The replication branch runs only when
     * replication is needed and no SLAP is held; while a SLAP is held the awareness branch runs
     * even if replication is needed.
     */
    @Override
    public void updateScopeRulesForParser(MultiJournalCurrentPosition currentPosition, MultiJournalCommitPosition commitPosition) throws CdcException
        {
        singleScrapeComponent.calculateScopeRulesForParser();

        boolean hasDynamicRules = TsEnvironment.getEnvironment().supportsDdlScraping() && !singleScrapeComponent.getScopeRulesForParser().getDynamicRuleSets().isEmpty();
        // SLAP information is only used in the case of DDL resiliency or dynamic tables
        boolean needReplicationMode = hasDynamicRules || PrereleaseInfo.isDDLResiliencyEnabled();

        // With no need for replication, any held SLAP is dropped, so the awareness branch below is
        // taken.
        if (!needReplicationMode)
            {
            // DDL awareness or below now, we don't need the SLAP information
            slapContainer.clear();
            }

        if (needReplicationMode && slapContainer.isEmpty())
            {
            // replication mode needs a SLAP bookmark, which is read from the database
            final MultiJournalBookmark slapBookmark = SrcSlapModel.getBookmark();
            // The SLAP is kept only while its commit position is after the given commit position
            // on every journal. For example, if it is not after it on some journal, the container
            // stays empty and the replication branch below runs in this same call.
            if (slapBookmark.getCommitPosition().isAllAfter(commitPosition))
                {
                // remember the SLAP and capture the static tables
                slapContainer.setAll(slapBookmark);
                // Capturing the static tables uses the parser scope including system tables.
                recaptureStaticTables(getScopeRulesForParser(), currentPosition, commitPosition);
                }
            }

        boolean sharedScrapeRulesChanged = TsProperties.getSharedScrapeRulesChanged();
        // Visibility of the scraped system tables is checked at the positions of journal 0 only.
        final boolean areAllSystemTableVisible = ScrapedTableContextStorage.getInstance().areAllScrapedSystemTablesVisible(currentPosition.getCurrentPosition(0), commitPosition.getCommitPosition(0), false, -2);

        if (needReplicationMode && slapContainer.isEmpty())
            {
            boolean needCheckpoint;

            // An UNKNOWN mode with an existing checkpoint is treated as a broken invariant; a
            // known mode decides whether the checkpoint must be rebuilt.
            switch (SrcScraperModeModel.getMode(-2))
                {
                case UNKNOWN:                       // no mode established yet
                    if (ScrapedTableContextStorage.getInstance().hasCheckpoint(-2))
                        {
                        throw new NecessityException();
                        }
                    SrcScraperModeModel.setMode(-2, SrcScraperModeModel.Mode.DDL_REPLICATION);
                    needCheckpoint = true;
                    break;

                case DDL_REPLICATION:               // continue with DDL replication
                    needCheckpoint = !ScrapedTableContextStorage.getInstance().hasCheckpoint(-2);
                    break;

                // Switching from awareness drops the awareness checkpoint and captures the static
                // tables again, here with the single-scrape rules without added system tables,
                // before replication is recorded.
                case DDL_AWARENESS:                 // complete the switch from awareness to replication
                    ScrapedTableContextStorage.getInstance().deleteCheckpoint(-2);

                    // recapture the static tables
                    recaptureStaticTables(singleScrapeComponent.getScopeRulesForParser(), currentPosition, commitPosition);
                    SrcScraperModeModel.setMode(-2, SrcScraperModeModel.Mode.DDL_REPLICATION);
                    needCheckpoint = true;
                    break;

                default:
                    throw new NecessityException();
                }

            // also checkpoint when the rules changed or not all system tables are visible
            if (!needCheckpoint && (sharedScrapeRulesChanged || !areAllSystemTableVisible))
                {
                needCheckpoint = true;
                }

            if (needCheckpoint)
                {
                // Replication checkpoints always store the real current and commit positions.
                ScrapedTableContextStorage.getInstance().checkpoint(-2, currentPosition, commitPosition, getScopeRulesForParser());
                }
            }
        else
            {
            // DDL awareness mode
            boolean needCheckpoint;

            switch (SrcScraperModeModel.getMode(-2))
                {
                case UNKNOWN:                       // no mode established yet
                    if (ScrapedTableContextStorage.getInstance().hasCheckpoint(-2))
                        {
                        throw new NecessityException();
                        }
                    SrcScraperModeModel.setMode(-2, SrcScraperModeModel.Mode.DDL_AWARENESS);
                    needCheckpoint = true;
                    break;

                case DDL_AWARENESS:                 // continue with DDL awareness
                    needCheckpoint = !ScrapedTableContextStorage.getInstance().hasCheckpoint(-2);
                    break;

                // Switching from replication deletes the replication checkpoint before awareness
                // is recorded, so a new one is always written.
                case DDL_REPLICATION:               // delete the replication checkpoint and enable awareness
                    ScrapedTableContextStorage.getInstance().deleteCheckpoint(-2);
                    SrcScraperModeModel.setMode(-2, SrcScraperModeModel.Mode.DDL_AWARENESS);
                    needCheckpoint = true;
                    break;

                default:
                    throw new NecessityException();
                }

            // also checkpoint when the rules changed or not all system tables are visible
            if (!needCheckpoint && (sharedScrapeRulesChanged || !areAllSystemTableVisible))
                {
                needCheckpoint = true;
                }

            if (needCheckpoint)
                {
                // checkpoint at the minimum positions unless the product needs the real ones for history maintenance
                final MultiJournalCurrentPositionContainer currentPositionContainer = new MultiJournalCurrentPositionContainer();
                currentPositionContainer.setAllTo(CurrentPosition.getMinimumPosition());

                final MultiJournalCommitPositionContainer commitPositionContainer = new MultiJournalCommitPositionContainer();
                commitPositionContainer.setAllTo(CommitPosition.getMinimumPosition());

                MultiJournalCurrentPosition mjCurrentPosition = currentPositionContainer.getView();
                MultiJournalCommitPosition mjCommitPosition = commitPositionContainer.getView();

                if (TsEnvironment.getEnvironment().requiresHistoryMaintenance())
                    {
                    mjCurrentPosition = currentPosition;
                    mjCommitPosition = commitPosition;
                    }

                ScrapedTableContextStorage.getInstance().checkpoint(-2, mjCurrentPosition, mjCommitPosition, getScopeRulesForParser());
                }
            }

        // reset property after checkpoint made
        setSharedScrapeRulesChangedToFalse();
        }

    /**
     * A failure to reset the property is turned into a NecessityException, since
     * updateScopeRulesForParser cannot leave it set.
     */
    private void setSharedScrapeRulesChangedToFalse()
        {
        try
            {
            TsProperties.setSharedScrapeRulesChanged(false);
            }
        catch (TsPropertyException e)
            {
            throw new NecessityException(e);
            }
        }

    /**
     * Returns the field itself, so changes made through it affect the SLAP checks in
     * updateScopeRulesForParser.
     */
    public MultiJournalBookmarkContainer getSlapContainer()
        {
        return slapContainer;
        }

    public boolean isLogParserSuspended()
        {
        return logParserComponent.isLogParserSuspended();
        }

    /**
     * Blocks until the parser reports suspended or the wait ends; a parser that is still running
     * afterwards is logged as a failed assumption unless the requester asked for an immediate or
     * abort stop.
     */
    public void requestParserSuspendAndWaitForSuspend(StopRequestState requesterStopRequest, StopRequestReason reason)
        {
        logParserComponent.requestParserSuspendAndWaitForSuspend(requesterStopRequest, reason);
        if(!logParserComponent.isLogParserSuspended())
            {
            // not being suspended is only expected when an immediate or abort stop was requested
            if (!requesterStopRequest.isImmediateOrAbortStopRequested())
                {
                String errorString = "Shared scrape asked parser to suspend, but somehow it is not suspended!";
                Assumption.logSourceAssumption(false,
                        new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]{errorString}),
                        FAKE_SUB_NAME);
                }
            }
        }

    public void clearParserSuspendRequest()
        {
        // Withdraws the suspend request so the parser can continue.
        logParserComponent.clearParserSuspendRequest();
        }

    /**
     * @return the log parser of the log parser component
     */
    public LogParser getLogParser()
        {
        return logParserComponent.getLogParser();
        }

    /**
     * Transaction queues come straight from the parser component.
     */
    public TransactionQueues getTxnQueues()
        {
        return logParserComponent.getTxnQueues();
        }
    }
