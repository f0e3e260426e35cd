/*
 * Runs one worker loop that feeds operations from a log reader and parser pipeline into a shared
 * change log, and between reads serves the commands that subscriptions post on a command queue.
 * execute alternates between pulling parser output through processNextResultRow and handling
 * messages through processWaitingMessages or waitAndProcessNewMessage, which both dispatch to
 * processMessage. The parser's lifecycle is tracked by the parserRunning, stoppingParser and
 * deferredParserStart flags, which startParsing and stopParsing update together with the
 * controller's own start and stop calls. A controlled stop drains parser output and handles
 * messages at the same time, so a message handler can call back into startParsing or stopParsing;
 * in that case the nested start is deferred until the outer stop finishes. An optional delay state
 * postpones stopping the reader and parser after the last subscription leaves.
 */
package com.galtetix.ts.scrapers.singlescrape;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.AbstractSourceMirrorPipelineController;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcHeadOfChangeLogModel;
import com.galtetix.ts.metadata.model.SrcScraperModeModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.cdc.AbstractLogParserComponent;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.logcleanup.EarliestBookmarkTracker;
import com.galtetix.ts.source.rules.ScopeType;
import com.galtetix.ts.source.rules.SubscriptionScopeCheckingRules;
import com.galtetix.ts.source.subscription.recovery.SubscriptionStatus;
import com.galtetix.ts.support.SupportInfoCollector;
import com.galtetix.ts.target.publication.userexit.SubscribedTableType;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.Timer;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.UserFolder;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A pipeline job whose single thread owns the change log, the parser-running flags and the
 * subscription running-state counters; they are changed only from execute and the methods it
 * calls, apart from the public statistics fields and the package-level counter helpers at the end
 * of the class.
 */
public class SingleScrapeThread extends AbstractPipelineJob
{
    /**
     * Read once at class load. Used as how long execute waits for a parser row before flushing the
     * change log buffer, and also as the sleep length while the change log waits for disk space.
     */
    private final static long QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT = TsProperties.getQueueBlockingCallBeforeFlushingTimeout();
    /**
     * Read once at class load. Bounds the timed poll in waitAndProcessNewMessage and the monitor
     * wait used while the parser is too far ahead.
     */
    private final static long BLOCKING_CALL_TIMEOUT_IN_MILLISECONDS = TsProperties.getBlockingCallTimeoutInMillis();
    /**
     * Owns the reader and parser components, their stop-request state and the suspend handshake;
     * this thread starts and stops them only through this controller.
     */
    private final SharedScrapeController sharedScrapeController;
    /**
     * Holds the fan-out subscription contexts and the combined scope rules; the rules are
     * invalidated each time a context's rule lists change, so that the next getRules call rebuilds
     * them.
     */
    private final SingleScrapeComponent sharedScrapeComponent;
    private SingleScrapeInfo singleScrapeInfo;
    /**
     * Created in the constructor and never replaced. Its monitor is also used for the
     * parser-too-far-ahead wait in execute.
     */
    private ChangeLog changeLogInstance = null;
    /**
     * This thread's own record that it has started the reader and parser. It becomes true only
     * after the controller's start returns without an exception, and is set to false by
     * stopParsing or when execute sees the pipeline end. Several methods also check
     * sharedScrapeController.isParserRunning(), which can differ from this flag while a stop is in
     * progress.
     */
    private boolean parserRunning = false;
    /**
     * Statistic fields are volatile so that other threads reading them see current values; they
     * are written by processMessage, by execute at startup and by incNumIdleSubs and
     * decNumIdleSubs.
     */
    @TsStatistic public volatile int numIdleSubs = 0;
    @TsStatistic public volatile int numSharedScrapeSubs = 0;
    @TsStatistic public volatile int numPrivateLogParsers = 0;
    @TsStatistic public volatile int numSwitchSharedToPrivate = 0;
    @TsStatistic public volatile String lastSubSwitchedToPrivate = null;
    @TsStatistic public volatile int numSwitchPrivateToShared = 0;
    /**
     * Copied from the log configuration's newTablesCount after each reconfiguration in
     * setupTablesForReplication.
     */
    @TsStatistic public volatile long newTablesCount = 0;
    /**
     * Starts from the property and is then toggled by the enable and disable disconnected-scrape
     * commands. While it is true the parser keeps running with no subscriptions, and it is started
     * from the earliest tracked bookmark.
     */
    private boolean isDisconnectedScrapeEnabled = false;
    /**
     * Reused scratch container that EarliestBookmarkTracker fills. Its view is read right after
     * each fill, so a view taken earlier must not be relied on after a later fill.
     */
    private final MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();
    /**
     * True only while stopParsing is between requesting the stop and finishing cleanup. A
     * controlled stop handles queued messages during that time, and this flag makes nested
     * startParsing calls defer and nested stopParsing calls return early.
     */
    private boolean stoppingParser = false;
    /**
     * Set by startParsing when a start arrives during a stop. stopParsing then starts the reader
     * and parser from the change log's restart bookmark once the stop completes, and a nested
     * stopParsing call cancels it.
     */
    private boolean deferredParserStart = false;
    /**
     * Set when the change log is cleared during a stop. The blocking drain then aborts the
     * pipeline and returns QUEUE_CLOSE, and dropping the persistent transaction queues waits until
     * stopParsing has finished.
     */
    private boolean changeLogClearedWhileStoppingParser = false;
    /**
     * Captured once at construction and used as the database part of every DbTableName built from
     * a command message.
     */
    private String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
    /**
     * The property is in seconds; for example a value of 30 gives 30000 ms. A value of 0 or less
     * disables the delayed stop, so no DelayedReaderParserStoppingState is created.
     */
    private static final long STOP_LOG_READER_PARSER_DELAY_MILLIS=
            TsProperties.getSharedLogReaderParserStoppingDelayInSeconds() * 1000L;
    /**
     * Null when no delay is configured or while disconnected scrape is enabled; otherwise it holds
     * the timer that delays stopping the reader and parser.
     */
    private DelayedReaderParserStoppingState delayedReaderParserStoppingState = null;
    
    /**
     * Result codes of processNextResultRow. UN_INITIALIZED is the value execute keeps when it
     * skips reading during a pending delayed stop, and it then falls through to the buffer-flush
     * branch.
     */
    private static final int UN_INITIALIZED=0;
    private static final int NO_ROW_FOUND=1;
    private static final int ROW_PROCESSED=2;
    private static final int STOP_MESSAGE_FOUND=3;
    private static final int QUEUE_CLOSE=4;
    private static final int PARSER_DIED=5;

    /**
     * Package-level constructor. It builds the change log for the component and refuses, with a
     * ChangeLogException, a configuration where the disconnected-scrape property is on while the
     * change log allows independent subscriptions.
     */
    SingleScrapeThread(SingleScrapeInfo singleScrapeInfoIn) throws SQLException, CdcException
    {
        super(singleScrapeInfoIn.getNodeName());
        
        singleScrapeInfo = singleScrapeInfoIn;
        // The node's pipeline component must be a SingleScrapeComponent; any other type fails here
        // with a ClassCastException.
        sharedScrapeComponent = (SingleScrapeComponent) singleScrapeInfoIn.getPipelineComponent();
        sharedScrapeController = sharedScrapeComponent.getSharedScrapeController();
        // Creating the change log here means it can be opened or loaded before execute runs, which
        // is why the constructor declares SQLException and CdcException.
        changeLogInstance = ChangeLog.createInstance(sharedScrapeComponent);
        isDisconnectedScrapeEnabled = TsProperties.isDisconnectedScrapeEnabled();
        
        // Disconnected scrape mode cannot be used when independent subs are allowed.
        if (isDisconnectedScrapeEnabled && changeLogInstance.getIndependentSubsAllowed())
            throw new ChangeLogException(new LocalizableString(ResourceKey.SingleScrape_DisconnectedScrape_NotAllowedWithIndependentSubs));        
        
        // The delay state exists only in connected mode with a positive delay; the enable and
        // disable disconnected-scrape commands later remove it or create it again.
        if (!isDisconnectedScrapeEnabled)
        {
            if (STOP_LOG_READER_PARSER_DELAY_MILLIS > 0)
            {
                delayedReaderParserStoppingState = new DelayedReaderParserStoppingState();
            }
        }
    }

    /**
     * Main thread body. After a one-time startup check of the change log, it loops until a real
     * stop is requested. Each pass may stop a parser whose delay has run out, start the parser for
     * disconnected scrape, read one parser row or flush, and handle subscription messages. Errors
     * from a pass abort the running subscriptions and stop parsing, but the loop keeps going. It
     * ends only through stopSingleScrape and rejectWaitingMessages.
     */
    @Override
    public void execute()
    {
        // Every configured subscription starts out counted as idle; the consider, complete-stop
        // and private-scrape transitions in processMessage then move it between the counters.
        numIdleSubs = sharedScrapeComponent.getFanOutSubscriptions().size();
        
        // If the change log is corrupt, remove it and restart from the beginning.
        if (changeLogInstance.isCorrupt() && noRunningSubs())
        {
            // A corrupt change log is rebuilt only when no subscription is starting or running
            // shared scrape; otherwise startup goes on with the corrupt log, which later makes
            // subscriptions run private scrapes.
            Trace.traceAlways("Staging store is corrupted, clean it up now...");
            // Uses an abort stop because the contents are about to be discarded, so there is no
            // point in draining the parser.
            if (parserRunning)
                stopParsingHandleException(false);
            
            // The support collector copies the change log directory before
            // clearChangeLogAndDropTransactionQueues runs, so the diagnostic files show the
            // corrupt state. Reversing the two calls would attach an already cleared store.
            SupportInfoCollector supportInfoCollector = null;
            try
            {
                supportInfoCollector = SupportInfoCollector.newInstance(new UserFolder("support/elog"));
                String message = "Stagingstore is corrupted";
                supportInfoCollector.addCause(message, null, TsThread.currentThread());
                // The directory is built as the instance directory, a file separator and the
                // configured change log directory.
                supportInfoCollector.attachErrorFiles(new File((new StringBuilder()).append(TSUtils.getInstanceDir()).append(File.separator).append(TsProperties.getChangeLogDirectory()).toString()));
                // If the collector fails earlier in this block, clearing is skipped and the
                // corrupt log stays in place.
                clearChangeLogAndDropTransactionQueues();            
            }
            catch (Throwable e)
            {
                // Any Throwable is traced and swallowed so that the thread still enters its main
                // loop.
                Trace.traceAlways(e);
            }
            finally
            {
                if (supportInfoCollector != null)
                {
                    // Close has its own catch so that a failure while closing does not escape
                    // execute.
                    try { supportInfoCollector.close(); } catch (Throwable e) { Trace.traceAlways(e); }
                }
            }
        }
        else if (changeLogInstance.isEmpty())
        {
            new LocalizableString(ResourceKey.I_SHAREDSCRAPE_COMPONENT_STARTED_EMPTY);
            // An empty change log is reported without a fill percentage.
            EventLogger.logSourceEvent(EventType.I_SHAREDSCRAPE_COMPONENT_STARTED_EMPTY,
                    null, null, "SHAREDSCRAPE", getClass());            
        }
        else
        {
            // The fill percentage becomes the single parameter of the started event.
            int percentFull = changeLogInstance.getPercentFull(); 
            Integer[] ssStartedParams = {percentFull};
            new LocalizableString(ResourceKey.I_SHAREDSCRAPE_COMPONENT_STARTED, ssStartedParams);
            EventLogger.logSourceEvent(EventType.I_SHAREDSCRAPE_COMPONENT_STARTED,
                    ssStartedParams, null, "SHAREDSCRAPE", getClass());
        }

        // Exceptions are caught per pass. A caught exception sets recoverableError and
        // endingException, which the handling block after the try consumes and resets before the
        // next pass.
        boolean ending = false;
        boolean recoverableError = false;
        Exception endingException = null;
        while (!ending)
        {
            try
            {
                // inStopPeriod is true only once the delay timer has run at least the full
                // configured delay. The stop is controlled, and its exceptions are logged rather
                // than thrown.
                if (delayedReaderParserStoppingState != null && delayedReaderParserStoppingState.inStopPeriod())
                    stopParsingHandleException(true);
                
                // For disconnected scrape we start the parser even though there are no running subs
                startParserForDisconnectedScrapeIfNeeded();
                
                // If the parser is running, feed it.  Wait a while for a row.  If we don't
                // see a row during that period, flush the change log buffer (unless it is corrupt).
                if (parserRunning && !getStopRequestState().isRealStopRequested())
                {
                    // While the change log waits for disk space, no parser row is read, so parser
                    // output stays queued until space frees up.
                    if (changeLogInstance.waitForDiskSpace())
                    {
                        // Sleep for a while and check for a stop again.
                        try
                        {
                            // An interrupt only cuts the sleep short; the loop checks the stop
                            // request again on its next pass.
                            Thread.sleep(QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT);
                        }
                        catch(InterruptedException e)
                        {
                        }
                    }
                    else
                    {
                        // The read uses the flush timeout, so an idle parser gives a flush roughly
                        // once per timeout period.
                        long readTimeout = QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT; 
                        int status=UN_INITIALIZED;
                        // While a delayed stop timer is running, no row is read; status stays
                        // UN_INITIALIZED and the buffer is flushed instead, so the parser output
                        // that is waiting is not consumed during the delay.
                        if (delayedReaderParserStoppingState == null || !delayedReaderParserStoppingState.isDelayedStopTimerStarted())
                        {
                            status = processNextResultRow(false, readTimeout);
                        }
                        // A stop marker, a closed queue or a dead parser all mean the pipeline has
                        // ended on its own. Buffered rows are flushed first, then the reader and
                        // parser threads are joined, then running subscriptions are aborted.
                        if (status == STOP_MESSAGE_FOUND || status == QUEUE_CLOSE || status == PARSER_DIED)
                        {
                            // If the change log is corrupt, we don't care if it flushes - it will
                            // be discarded anyway.
                            if (!changeLogInstance.isCorrupt())
                                changeLogInstance.transferBufferBlock(false);
                            
                            // Ensure the log parser is stopped and stop the running subs
                            waitForLogParserThreadToEnd();
                            // The flag is cleared directly rather than through stopParsing, so
                            // stoppingParser and deferredParserStart are left unchanged; a later
                            // startParsing call can start a new pipeline.
                            parserRunning = false;
                            // For a dead parser the parser's own recoverable reason is passed on;
                            // every other case aborts the subscriptions as a non-recoverable
                            // error.
                            stopAllSubsDueToError(null, getStopRequestReason(status));
                            // Drops the link to the finished parser's output queue; a later start
                            // is expected to provide a new one.
                            singleScrapeInfo.removeReferenceToInputQueue();                            
                        }
                        else if (status == ROW_PROCESSED || changeLogInstance.isCorrupt())
                        {
                            // We are still receiving data, or the change log is corrupt and its
                            // data will not be kept, so there is nothing to flush now.
                        }
                        else
                        {
                            // No row arrived within the timeout, so there is time to flush.
                            changeLogInstance.transferBufferBlock(false);
                        }
                    }                        
                }

                // Handle messages from subs (if shared scrape is not in the process of stopping)
                if (!getStopRequestState().isRealStopRequested())
                {
                    // With a running parser, or in disconnected mode, messages are drained without
                    // blocking so that the loop returns quickly to reading rows or to starting the
                    // disconnected-scrape parser. With no parser and no disconnected mode, the
                    // thread blocks until a message arrives.
                    if (parserRunning || isDisconnectedScrapeEnabled)
                    {
                        // If the parser is running, process the waiting messages on each iteration
                        // of the execute loop, interleaved with parser feeding.
                        // If the parser is too far ahead, pause until it no longer is.
                        if (!isDisconnectedScrapeEnabled && changeLogInstance.getCheckParserTooFarAhead())
                        {
                            // The check flag is cleared before the pause loop, so one signal
                            // produces one pause; it must be set again for another.
                            changeLogInstance.setCheckParserTooFarAhead(false);
                            // Drains messages, then waits on the change log monitor for up to the
                            // blocking timeout, and repeats while the parser stays too far ahead.
                            // For example, with a 1000 ms timeout and a parser that stays ahead
                            // for about 3 s, there are about three waits, each followed by a
                            // message drain.
                            while (true)
                            {
                                processWaitingMessages();

                                // If stop has been requested, or we are no longer running then stop now
                                boolean stopKickOut = getStopRequestState().isRealStopRequested() || !parserRunning;
                                // Leaves the pause at once if a stop was requested or a message
                                // handler stopped the parser.
                                if (stopKickOut)
                                    break;
                                else
                                {
                                    // check if parser still too far ahead if not then stop
                                    boolean parserTooFar = true;
                                    // Holding the change log's monitor is required for wait(). The
                                    // flag is read again under the same lock after the wait,
                                    // whether the wake-up came from a notify or from the timeout.
                                    synchronized (changeLogInstance)
                                    {
                                        if (changeLogInstance.getParserTooFarAhead())
                                        {
                                            // An interrupt is ignored; the flag check that follows
                                            // decides whether the pause goes on.
                                            try {changeLogInstance.wait(BLOCKING_CALL_TIMEOUT_IN_MILLISECONDS);}
                                            catch (InterruptedException ie) {}

                                            parserTooFar = changeLogInstance.getParserTooFarAhead();
                                        }
                                        else
                                            parserTooFar = false;
                                    }
                                    if (!parserTooFar)
                                        break;
                                }
                            }
                        }
                        else
                        {
                            // Parser is running and can keep up, so process any waiting messages & get back to 
                            // the job of feeding the parser. 
                            processWaitingMessages();
                        }
                    }                    
                    else
                    {
                        // The parser is not running, so there is no work for us to do until a message
                        // arrives. Use a timed wait.
                        waitAndProcessNewMessage();
                    }
                }
            }
            catch (ChangeLogException cle)
            {
                // A change log error is handled like the other caught types: the subscriptions are
                // aborted and the parser is stopped, but the loop is not ended.
                recoverableError = true;
                endingException = cle;   
            }
            catch (CdcException cdce)
            {
                recoverableError = true;
                endingException = cdce;
            }
            catch (SQLException sqe)
            {
                recoverableError = true;
                endingException = sqe;
            }
            catch (WaitBrokenException wbe)
            {
                // A WaitBrokenException reaching here is also reported as a failed assumption,
                // because getFromInputQueue and processNextResultRow normally absorb it.
                recoverableError = true;
                endingException = wbe;
                String errorString =
                    "WaitBrokenException propagated to main shared scrape execution loop! ";
                Assumption.logSourceAssumption(false, new LocalizableString(
                                        ResourceKey.AssumptionDetailMessage,
                                        new Object[] {errorString}),
                                        "SHAREDSCRAPE");
            }

            // Handle the error if any.
            if (recoverableError)
            {
                // Running shared-scrape subscriptions are aborted before the parser is stopped, so
                // they stop reading from the change log before it is touched.
                stopAllSubsDueToError(endingException, StopRequestReason.NON_RECOVERABLE_ERROR);
                recoverableError = false;
                endingException = null;
                
                try
                {
                    // The stop is controlled, so rows already parsed are drained into the change
                    // log. Any exception from it is logged below and not rethrown, so a later
                    // consider-sub message can start the parser again.
                    stopParsing(true);
                }
                catch (ChangeLogException clcEx)
                {
                    // The event type depends on whether the change log has been marked corrupt by
                    // the time the stop fails.
                    if (changeLogInstance.isCorrupt())
                    {
                        EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_STAGINGSTORE_CORRUPT,
                            null, clcEx.getLocalizableMessage(), "SHAREDSCRAPE", clcEx, getClass());
                    }
                    else
                    {
                        EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR,
                            null, clcEx.getLocalizableMessage(), "SHAREDSCRAPE", clcEx, getClass());
                    }
                }
                catch (CdcException cdce)
                {
                    EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR,
                        null, cdce.getLocalizableMessage(), "SHAREDSCRAPE", cdce, getClass());
                }
                catch (SQLException sqe)
                {
                    EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR,
                        null, TSUtils.getLocalizableExceptionMessage(sqe), "SHAREDSCRAPE", sqe, getClass());
                }
            }

            // Have we been asked to stop?
            if (getStopRequestState().isRealStopRequested() && !sharedScrapeController.getSingleScrapeHasStopped())
            {
                // Marking the controller as stopped first makes processWaitingMessages, called
                // from the drain inside stopParsing, stop polling at once; queued messages are
                // then left for rejectWaitingMessages instead of being processed during shutdown.
                sharedScrapeController.setSingleScrapeHasStopped();
                                
                Trace.traceAlways("Single scrape thread is stopping because a stop has been requested");
                // Stop all parsing, process logs, log reader
                stopSingleScrape();
                
                // Process all waiting subs to ensure they are not left waiting for responses
                rejectWaitingMessages();
                // Setting ending makes this the final pass; the controller flag above keeps this
                // shutdown block from running a second time.
                ending = true;
            }
        }
        // Reached only after the loop has ended, so the trace reports the state in which the
        // thread exits.
        if (changeLogInstance.isCorrupt())
            Trace.traceAlways("Single scrape thread is stopping but is corrupt.");

        Trace.traceAlways("Single scrape thread has stopped.");        
    }
    
    /**
     * The pipeline node for this job is the SingleScrapeInfo given to the constructor.
     */
    @Override
    public PipelineNode getPipelineNode()
    {
        return singleScrapeInfo;
    }

    /**
     * Chooses the reason used to abort subscriptions after the pipeline ends. Only a dead parser
     * can pass on its own reason, and only if that reason is recoverable; for example a dead
     * parser whose reason is not recoverable, or any stop marker or closed queue, gives
     * NON_RECOVERABLE_ERROR.
     */
    private StopRequestReason getStopRequestReason(int stopStatus)
    {
        // If the parser died, pass on its reason as long as it is recoverable.
        StopRequestReason reason = StopRequestReason.NON_RECOVERABLE_ERROR;
        
        if (stopStatus == PARSER_DIED)
        {
            // Reads the reason from the parser component's own stop-request state, not from this
            // thread's.
            reason = sharedScrapeController.getLogParserComponent().getStopRequestState().getReason();
            if (reason.isRecoverableError() == false)
                reason = StopRequestReason.NON_RECOVERABLE_ERROR;
        }
        return reason;
    }

    /**
     * Called on every loop pass. It does nothing unless disconnected scrape is on, the parser is
     * not running, no real stop was requested and the change log is not corrupt, and it starts
     * only once the tracker has an earliest bookmark.
     */
    private void startParserForDisconnectedScrapeIfNeeded() throws CdcException, SQLException
    {
        // Disconnected Scrape: Start the parser if it is not running and there is an earliest bookmark to start from.
        if (isDisconnectedScrapeEnabled && !parserRunning && !getStopRequestState().isRealStopRequested() && !changeLogInstance.isCorrupt())
        {        
            // Fills the shared scratch container; its view is used only for the emptiness check
            // below.
            EarliestBookmarkTracker.getInstance().fillEarliestBookmark(tempBookmarkContainer);
            MultiJournalBookmark earliestBookmark = tempBookmarkContainer.getView();
            if (!earliestBookmark.isEmpty())
            {
                // No subscription asked for this start, so there is no subscription bookmark to
                // pass on.
                startParsing(null);
                // parserRunning can still be false here: startParsing returns without starting
                // when its own earliest-bookmark lookup is empty, or defers the start during a
                // stop.
                if (parserRunning)
                    Trace.traceAlways("Log parser started for disconnected scrape");
            }            
        }
    }
    
    /**
     * Starts the reader and parser at a restart bookmark. With an initial change log the bookmark
     * is chosen from subscription or tracker bookmarks and recorded as both the restart and
     * valid-from bookmark; otherwise the change log's restart bookmark is used. It does nothing
     * when the parser is running and not stopping, or when a deferred start is already pending.
     * During a stop it only sets deferredParserStart.
     */
    private void startParsing(MultiJournalBookmark startingSubBookmark) throws CdcException, SQLException
    {
        // If the change log is empty we have to find a starting position.  If the change log is not
        // empty we start from its restart bookmark.
        if ((!parserRunning || stoppingParser) && !deferredParserStart)
        {
            // Local alias only; it refers to the same change log object.
            ChangeLog changeLog = changeLogInstance;
            MultiJournalBookmark restartBookmark = null;
            // Only an initial change log needs a starting position worked out; a change log with
            // contents carries its own restart point.
            if (changeLog.isInitialState())
            {
                // With independent subscriptions the start position comes from the subscriptions
                // that have started mirroring, and includes the one asking to start.
                if (changeLogInstance.getIndependentSubsAllowed())
                {
                    // A null starting bookmark is reported as a failed assumption but does not
                    // stop the start; it matters only if the group position below is not fully
                    // valid.
                    if (startingSubBookmark == null)
                    {
                        String errorString =
                            "Independent subs allowed, starting the log parser and no starting subscription bookmark. ";
                        Assumption.logSourceAssumption(false, new LocalizableString(
                                                ResourceKey.AssumptionDetailMessage,
                                                new Object[] {errorString}),
                                                "SHAREDSCRAPE");
                    }
                    // Find the earliest bookmark among the subscriptions that have started.
                    // This includes the subscription that asked shared scrape to start.
                    restartBookmark = changeLogInstance.determineRestartPositionForGroupStarts();
                    // If the group position has any invalid journal, the asking subscription's
                    // bookmark is used instead, and the case is reported.
                    if (!restartBookmark.isAllValid())
                    {
                        restartBookmark = startingSubBookmark;
                        String errorString =
                            "A subscription has asked shared scrape to run, and the change log is empty. " +
                            "Shared scrape could not find a valid earliest subscription bookmark to start " +
                            "the log parser from the set of subscriptions that have started mirroring. There should " +
                            "always be at least one - the subscription that asked shared scrape to run! ";
                            Assumption.logSourceAssumption(false, new LocalizableString(
                                                ResourceKey.AssumptionDetailMessage,
                                                new Object[] {errorString}),
                                                "SHAREDSCRAPE");
                    }

                }
                else
                {                   
                    // Without independent subscriptions, the earliest bookmark across all tracked
                    // subscriptions is used; if there is none, the method returns without
                    // starting.
                    EarliestBookmarkTracker.getInstance().fillEarliestBookmark(tempBookmarkContainer);
                    restartBookmark = tempBookmarkContainer.getView();
                    if (restartBookmark.isEmpty())
                        return;
                }
                // With DDL scraping and dynamic rules, or where history maintenance is required,
                // the start point must also respect the end of the previous change log so that
                // table history stays continuous.
                if ((TsEnvironment.getEnvironment().supportsDdlScraping() && !sharedScrapeComponent.getRules().getDynamicRuleSets().isEmpty())
                    || (TsEnvironment.getEnvironment().requiresHistoryMaintenance()))
                {
                    // For an initial change log this bookmark may be empty, which selects the
                    // fresh-start branch below.
                    MultiJournalBookmark endOfChangeLog = changeLog.getRestartBookmark();
                    // A fresh container is used here so the scratch container's contents are not
                    // overwritten.
                    MultiJournalBookmarkContainer earliestBookmarkContainer = new MultiJournalBookmarkContainer();
                    EarliestBookmarkTracker.getInstance().fillEarliestBookmark(earliestBookmarkContainer);
                    // If there is no end of the change log, or any earliest bookmark is after it, start fresh
                    // from the earliest bookmark. Otherwise start from the earlier of the two bookmarks.
                    if (endOfChangeLog.isEmpty()
                        || earliestBookmarkContainer.getView().isAnyBookmarkAfter(endOfChangeLog))
                    {
                        // Private scrapers' table history is persisted at their mirror bookmarks
                        // before static tables are recaptured at the new start position.
                        checkpointPrivateScrapers();
                        // Starting fresh means starting from the tracker's earliest bookmark,
                        // replacing the one chosen above.
                        restartBookmark = earliestBookmarkContainer.getView();
                        // Static tables are recaptured at the new start position, which is split
                        // into current and commit positions.
                        sharedScrapeController.recaptureStaticTables(sharedScrapeComponent.getRules(), restartBookmark.getCurrentPosition(), restartBookmark.getCommitPosition());
                    
                        // Also delete the shared scrape checkpoint.
                        ScrapedTableContextStorage.getInstance().deleteCheckpoint(-2);
                    }
                    else
                    {
                        // Otherwise each journal starts from the earlier of the chosen bookmark
                        // and the end of the change log.
                        restartBookmark = minBookmark(restartBookmark, endOfChangeLog);                    
                    }

                    // Records the chosen start as the head of the change log.
                    SrcHeadOfChangeLogModel.saveBookmark(restartBookmark);
                }
                // Setting the restart and valid-from bookmarks to the same value gives an empty
                // change log whose range starts at the chosen bookmark.
                changeLog.setRestartBookmark(restartBookmark);
                changeLog.setValidFromBookmark(restartBookmark);
                Trace.traceAlways("Shared scrape starting log parser with an empty change log and start bookmark = " + restartBookmark);
            }
            else
            {
                // We have a change log from before, so restart at its head.
                restartBookmark = changeLog.getRestartBookmark();
            }
            // This assertion runs only when Java assertions are enabled; otherwise a bookmark with
            // invalid journals is passed on as it is.
            assert restartBookmark.isAllValid();

            // When deferred, stopParsing later starts from changeLog.getRestartBookmark(), which
            // for an initial log is the bookmark just set above.
            if (stoppingParser)
                deferredParserStart = true;
            else
                startReaderAndParser(restartBookmark);
        }
    }

    /**
     * Goes through every subscription known to the metadata, not only those in the fan-out map.
     * The metadata model is closed in the finally block even if a query or a checkpoint fails.
     */
    private void checkpointPrivateScrapers()
    {
        MetadataModel metadataModel = new MetadataModel();
        try
        {
            ArrayList<TsTargets> subArrayList = metadataModel.getTsTargetsModel().queryAll();
            for (TsTargets subscription : subArrayList)
            {
                checkpointPrivateScraper(metadataModel, subscription.getTgtid(), subscription.getTgtname());
            }
        }
        finally
        {
            metadataModel.close();
        }
    }

    /**
     * Holds the context storage lock so that the checkpoint check and the history write happen
     * together. History is persisted only for subscriptions that have a checkpoint and that either
     * run in DDL replication mode or need history maintenance.
     */
    private void checkpointPrivateScraper(MetadataModel metadataModel, int subscriptionId, String subscriptionName)
    {
        synchronized (ScrapedTableContextStorage.getInstance().getLockObject())
        {
            if (ScrapedTableContextStorage.getInstance().hasCheckpoint(subscriptionId) &&
                    (SrcScraperModeModel.getMode(subscriptionId) == SrcScraperModeModel.Mode.DDL_REPLICATION ||
                            TsEnvironment.getEnvironment().requiresHistoryMaintenance()))
            {
                // The subscription's status is built from metadata to get its mirror bookmark.
                SubscriptionStatus subscriptionStatus = new SubscriptionStatus(subscriptionId, metadataModel, ScrapedJournals.getScrapedJournals());
                MultiJournalBookmark mirrorBookmark = subscriptionStatus.getMirrorBookmark();
                // If no journal position is valid, nothing is persisted for this subscription.
                if (mirrorBookmark.isAnyValid())
                    ScrapedTableContextStorage.getInstance().persistHistory(subscriptionId, mirrorBookmark.getCurrentPosition(), mirrorBookmark.getCommitPosition());
            }
        }
    }

    /**
     * Builds a bookmark that takes, for each journal, the earlier of the two inputs. For example,
     * if the head is earlier for journal 0 but not for journal 1, the result takes journal 0 from
     * the head and journal 1 from the restart bookmark. The journal count comes from the head
     * bookmark, so the restart bookmark must have at least that many journals.
     */
    private MultiJournalBookmark minBookmark(MultiJournalBookmark restartBookmark, MultiJournalBookmark headOfChangeLog)
    {
        // For each journal, use the earlier of the two bookmarks.
        MultiJournalBookmarkContainer resultContainer = new MultiJournalBookmarkContainer();
        for (int journalId = 0; journalId < headOfChangeLog.getSize(); journalId++)
        {
            JournalBookmark journalBookmark1 = headOfChangeLog.getJournalBookmark(journalId);
            JournalBookmark journalBookmark2 = restartBookmark.getJournalBookmark(journalId);
            // When the head's journal bookmark is not before the other, the restart bookmark's
            // entry is used, including when the two are equal.
            if (journalBookmark1.isOperationBefore(journalBookmark2))
                resultContainer.setJournalBookmark(journalId, journalBookmark1);
            else
                resultContainer.setJournalBookmark(journalId, journalBookmark2);
        }
        // The returned value is the new container's view; the caller's restartBookmark object is
        // not changed.
        restartBookmark = resultContainer.getView();
        return restartBookmark;
    }

    /**
     * Starts the pipeline and sets parserRunning only on success. On failure it requests an abort
     * stop, joins any reader or parser thread that started, and rethrows so that execute's error
     * handling aborts the subscriptions.
     */
    private void startReaderAndParser(MultiJournalBookmark restartBookmark) throws CdcException, SQLException
    {
        try
        {
            sharedScrapeController.startReaderAndParser(restartBookmark);
            parserRunning = true;
        }
        catch (SQLException sqe)
        {
            Trace.traceAlways(sqe);
            // The abort goes to the whole pipeline, so a reader that started before the parser
            // failed is stopped as well.
            sharedScrapeController.getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            waitForLogParserThreadToEnd();

            throw sqe;
        }
        catch (CdcException cdce)
        {
            Trace.traceAlways(cdce);
            sharedScrapeController.getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            waitForLogParserThreadToEnd();
            
            throw cdce;            
        }
    }

    /**
     * True when the fan-out map holds at least one subscription context, whatever its running
     * state.
     */
    boolean thereAreConfiguredSubs()
    {
        return !(sharedScrapeComponent.getFanOutSubscriptions().isEmpty());
    }

    /**
     * Only STARTING and RUNNING_SHARED_SCRAPE count as running; private-scrape, stopping and
     * stopped subscriptions do not. An empty fan-out map returns true.
     */
    boolean noRunningSubs()
    {
        boolean runningSubExists = false;
        Collection<SingleScrapeSubscriptionContext> inUseSubscriptionContexts = sharedScrapeComponent.getFanOutSubscriptions().values();
        for (SingleScrapeSubscriptionContext subContext : inUseSubscriptionContexts)
        {
            SubRunningState runningState = subContext.getRunningState();
            // The scan stops at the first running subscription it finds.
            if (runningState == SubRunningState.STARTING || runningState == SubRunningState.RUNNING_SHARED_SCRAPE)
            {
                runningSubExists = true;
                break;
            }
        }

        // return true if there are no running subs.
        return !runningSubExists;
    }

    /**
     * Handles queued commands without blocking until the queue is empty, a real stop is requested,
     * or the controller reports that single scrape has stopped. A ChangeLogException from one
     * message does not stop the drain: the last one is thrown after the queue is done. Any other
     * exception propagates at once and leaves the remaining messages queued.
     */
    private void processWaitingMessages() throws ChangeLogException, CdcException, SQLException
    {
        SingleScrapeMessage newMessage;
        ChangeLogException changeLogException = null;
        
        // poll returns null when the queue is empty, which ends the drain.
        for (newMessage = (SingleScrapeMessage) singleScrapeInfo.getCommandQueue().poll(); 
             newMessage != null && 
             !getStopRequestState().isRealStopRequested() && 
             !sharedScrapeController.getSingleScrapeHasStopped(); 
             newMessage = (SingleScrapeMessage) singleScrapeInfo.getCommandQueue().poll())
        {
            // A cleanup request followed by another cleanup request is dropped without any
            // response.
            if (!skipMessage(newMessage))
            {
                try
                {
                    processMessage(newMessage);
                }
                catch (ChangeLogException e)
                {
                    // Keep processing the queue and rethrow the last error afterwards
                    changeLogException = e;
                }
            }
        }
        // Only the last change log error is thrown; earlier ones were already reported to their
        // senders by processMessage.
        if (changeLogException != null)
            throw changeLogException;
    }
    
    /**
     * Blocks in timed polls until one message has been processed or a real stop is requested. A
     * skipped message, or a timeout, does not end the wait.
     */
    private void waitAndProcessNewMessage() throws ChangeLogException, CdcException, SQLException
    {
        boolean done = false;
        SingleScrapeMessage newMessage = null;
        if (Trace.isOn())
            Trace.trace("SingleScrapeThread blocking wait for new message");
        // Each pass re-checks the stop request, so a stop is noticed within one poll timeout.
        while (!done)
        {
            if(getStopRequestState().isRealStopRequested())
            {
                done = true;
            }
            else
            {
                // We will block until the next message is received to avoid running the execute loop continually.
                newMessage = (SingleScrapeMessage) singleScrapeInfo.getCommandQueue().poll(BLOCKING_CALL_TIMEOUT_IN_MILLISECONDS, TimeUnit.MILLISECONDS);
                // A null result means the poll timed out.
                if(newMessage != null)
                {
                    // processMessage exceptions propagate to execute with done still false; the
                    // next loop pass decides whether to wait again.
                    if (!skipMessage(newMessage))
                    {
                        processMessage(newMessage);
                        done = true;
                    }
                }
            }
        }
        
    }
    
    /**
     * Carries out one command. The switch fills in the return object, error message and success
     * flag; the response then goes to the sender's queue. Only after that does the method start
     * the parser, or start the delayed stop or stop it directly. If a change log, SQL or CDC
     * exception escapes the switch, an error response is posted and the exception is rethrown, so
     * the normal response and the parser start or stop are skipped.
     */
    private void processMessage(SingleScrapeMessage newMessage) throws ChangeLogException, CdcException, SQLException
    {
        Object returningObject = null;
        MultiJournalBookmark considerSubBookmark = null;
        boolean startParser = false;
        boolean stopParsingControlled = false;
        LocalizableString commandErrorMessage = null;
        boolean commandWasSuccessful = true;
        
        try
        {
            // Each case either finishes normally or uses break to leave with an error message and
            // commandWasSuccessful set to false; in both cases the response is still sent below.
            int singleScrapeCommandType = newMessage.getCommandType();
            switch (singleScrapeCommandType)
            {
                // Decides whether a subscription can read from the change log. For example, an
                // idle subscription that is allowed moves to STARTING: numIdleSubs goes down by
                // one and numSharedScrapeSubs up by one, and the parser is started after the
                // response.
                case SingleScrapeMessage.CONSIDER_SUB_COMMAND: // consider a subscription
                {
                    // An unknown subscription name is reported as a failed assumption and answered
                    // with an error, without any state change.
                    SingleScrapeSubscriptionContext subContext = sharedScrapeComponent.getSubscriptionContext(newMessage.getSubscriptionName());

                    if (subContext == null)
                    {
                        commandErrorMessage = new LocalizableString(ResourceKey.StartingSubscriptionContextNotFound);

                        Assumption.logSourceAssumption(false, commandErrorMessage, "SHAREDSCRAPE");
                        
                        commandWasSuccessful = false;
                        break;
                    }

                    Trace.traceAlways("Considering sub command [" +
                            newMessage.getSubscriptionName() + "] bookmark [" + newMessage.getBookmark().getString() + "]");

                    // With a corrupt change log the subscription is answered with an error and
                    // marked as running a private scrape; counters change only if it was not
                    // already in that state.
                    if (changeLogInstance.isCorrupt())
                    {
                        commandErrorMessage = new LocalizableString(ResourceKey.E_SINGLESCRAPE_STAGINGSTORE_CORRUPT);
                        
                        // If the change log is corrupt, the subscription runs a private scrape.
                        if (subContext.getRunningState() != SubRunningState.RUNNING_PRIVATE_SCRAPE)
                        {
                            subContext.setRunningState(SubRunningState.RUNNING_PRIVATE_SCRAPE);
                            numPrivateLogParsers++;
                            numIdleSubs--;
                        }
                        commandWasSuccessful = false;
                        break;
                    }
                    
                    // Subscriptions send their own mirror position, which becomes the parser start
                    // position when the change log is initial.
                    considerSubBookmark = newMessage.getBookmark();
                    // A minimum bookmark is only allowed in trace replay mode.
                    assert TsProperties.isTraceReplayMode() || !considerSubBookmark.isAnyMinimum();
                    // ALLOWED means the bookmark can be served from the change log; the other
                    // values handled below are TOO_FAR_BEHIND and TOO_FAR_AHEAD.
                    ConsiderSubEnum okToUseChangeLog = changeLogInstance.considerSub(subContext, considerSubBookmark);

                    if (okToUseChangeLog == ConsiderSubEnum.ALLOWED)
                    {
                        // The reading pointer positions the subscription in the change log at its
                        // own bookmark.
                        ChangeLogPointer clp = changeLogInstance.getPointer(subContext, considerSubBookmark);
                        subContext.setReadingPointer(clp);

                        // A subscription returning from a private scrape gives back one private
                        // parser's reserved memory and can no longer join just because it is
                        // ahead.
                        if (subContext.getRunningState() == SubRunningState.RUNNING_PRIVATE_SCRAPE)
                        {
                            subContext.setSubAllowedToJoinIfAhead(false);
                            numPrivateLogParsers--;
                            numSwitchPrivateToShared++;
                            MemoryManager.getMemoryManager().recomputeReservedMemoryForNewNumPrivateSubs(-1);
                        }
                        else
                        {
                            numIdleSubs--;
                        }
                        // STARTING already counts as running for noRunningSubs, so later end or
                        // clear requests treat this subscription as active.
                        subContext.setRunningState(SubRunningState.STARTING);
                        numSharedScrapeSubs++;
                        startParser = true; // Starting a shared scrape sub always starts the reader/parser
                        
                        String subName = subContext.getSubscriptionName();
                        String[] subStartedParams = {subName, considerSubBookmark.toString(), changeLogInstance.getValidFromBookmark().toString(), changeLogInstance.getRestartBookmark().toString()};
                        EventLogger.logSourceEvent(EventType.I_SHAREDSCRAPE_SUBSCRIPTION_STARTED,
                                subStartedParams, null, subName, getClass());
                    }
                    else  // !allowed
                    {
                        // A rejected subscription always gets an unsuccessful response; without
                        // independent subscriptions nothing else changes.
                        commandWasSuccessful = false;
                        // If independent subs are not allowed, there is just nothing more we can do.
                        if (!changeLogInstance.getIndependentSubsAllowed())
                        {
                            // This error is sent for both too-far-behind and too-far-ahead results
                            // when independent subscriptions are not allowed.
                            commandErrorMessage = 
                                new LocalizableString(ResourceKey.SingleScrapeThread_StartPositionTooOld); 
                            break;
                        }
                        else
                        {
                            // if we get here, then it means new sub is behind or ahead of the change log
                            // either is true we should start private scraper for this sub if it's not already running one
                            if (subContext.getRunningState() != SubRunningState.RUNNING_PRIVATE_SCRAPE)
                            {
                                // Switching to a private scrape reserves memory for one more
                                // private parser; a subscription already running privately changes
                                // nothing and logs no event.
                                subContext.setRunningState(SubRunningState.RUNNING_PRIVATE_SCRAPE);
                                numPrivateLogParsers++;
                                numIdleSubs--;
                                MemoryManager.getMemoryManager().recomputeReservedMemoryForNewNumPrivateSubs(1);
                                
                                String subName = subContext.getSubscriptionName();
                                String[] subStartedParams = {subName, considerSubBookmark.toString(), changeLogInstance.getValidFromBookmark().toString(), changeLogInstance.getRestartBookmark().toString()};
                                // Any rejection result other than these two changes state without
                                // logging an event.
                                if (okToUseChangeLog == ConsiderSubEnum.TOO_FAR_BEHIND)
                                    EventLogger.logSourceEvent(EventType.I_SHAREDSCRAPE_SUBSCRIPTION_REJECTED_BEHIND,
                                            subStartedParams, null, subName, getClass());
                                else if (okToUseChangeLog == ConsiderSubEnum.TOO_FAR_AHEAD)
                                    EventLogger.logSourceEvent(EventType.I_SHAREDSCRAPE_SUBSCRIPTION_REJECTED_AHEAD,
                                            subStartedParams, null, subName, getClass());
                            }
                        }                            
                    }
                }
                break;

                // Marks the subscription as STOPPING. Counters are left for the complete-stop
                // command to update.
                case SingleScrapeMessage.END_SUB_COMMAND: // end a subscription
                {
                    Trace.traceAlways("Getting end sub command [" + newMessage.getSubscriptionName() + "]");
                    SingleScrapeSubscriptionContext subContext = sharedScrapeComponent.getSubscriptionContext(newMessage.getSubscriptionName());

                    if (subContext == null)
                    {
                        commandErrorMessage = new LocalizableString(ResourceKey.StopingSubscriptionContextNotFound);
                        Assumption.logSourceAssumption(false, commandErrorMessage, "SHAREDSCRAPE");
                        commandWasSuccessful = false;
                        break;
                    }

                    subContext.setRunningState(SubRunningState.STOPPING);
                    // With optimistic cleanup the pointer and context are kept here and removed
                    // when the complete-stop command arrives.
                    if (!changeLogInstance.getOptimisticCleanup())
                    {
                        changeLogInstance.removeChangeLogPointer(subContext);
                        changeLogInstance.clearSubContext(subContext);
                    }

                    // STOPPING no longer counts as running, so the last subscription to end makes
                    // this true and parsing is scheduled to stop after the response.
                    if (noRunningSubs() && !isDisconnectedScrapeEnabled)
                    {
                        // Stopping all the subs also stops the reader/parsers.
                        // We can recreate them when new start messages come along.
                        stopParsingControlled = true;
                    }
                }
                break;

                // Finishes stopping a subscription. A subscription already STOPPED is left alone,
                // so a repeated command only clears its join-if-ahead flag.
                case SingleScrapeMessage.COMPLETE_STOP_SUB_COMMAND: // subscription has completely stopped
                {
                    Trace.traceAlways("Getting complete stop sub command [" + newMessage.getSubscriptionName() + "]");
                    SingleScrapeSubscriptionContext subContext = sharedScrapeComponent.getSubscriptionContext(newMessage.getSubscriptionName());
                    
                    if (subContext == null)
                    {
                        commandErrorMessage = new LocalizableString(ResourceKey.StopingSubscriptionContextNotFound);
                        Assumption.logSourceAssumption(false, commandErrorMessage, "SHAREDSCRAPE");
                        commandWasSuccessful = false;
                        break;
                    }

                    // A stopped subscription is no longer allowed to join the shared scrape
                    subContext.setSubAllowedToJoinIfAhead(false);
                    // Counters are updated only on the first transition to STOPPED.
                    if (subContext.getRunningState() != SubRunningState.STOPPED)
                    {
                        // A private-scrape subscription frees one private parser's memory
                        // reservation; any other subscription is counted as leaving shared scrape.
                        boolean wasRunningPrivateScrape = false;
                        if (subContext.getRunningState() == SubRunningState.RUNNING_PRIVATE_SCRAPE)
                        {
                            wasRunningPrivateScrape = true;
                            numPrivateLogParsers--;
                            MemoryManager.getMemoryManager().recomputeReservedMemoryForNewNumPrivateSubs(-1);
                        }
                        else
                            numSharedScrapeSubs--;
                        numIdleSubs++;
                        subContext.setRunningState(SubRunningState.STOPPED);
                        // The pointer is removed here whether or not the end-sub command already
                        // removed it.
                        changeLogInstance.removeChangeLogPointer(subContext);
                        changeLogInstance.clearSubContext(subContext);

                        // Clean up the change log unless the sub was running a private scrape
                        if (!wasRunningPrivateScrape)
                        {
                            // Rows that no remaining reader needs are cleaned up; a private-scrape
                            // subscription was not reading the change log, so its stop does not
                            // trigger a cleanup.
                            MultiJournalBookmark cleanupBookmark = changeLogInstance.calculateCleanupBookmark();
                            changeLogInstance.cleanStore(cleanupBookmark);
                        }

                        // The same stop check as for end-sub, applied after this subscription's
                        // state has become STOPPED.
                        if (noRunningSubs() && !isDisconnectedScrapeEnabled)
                        {
                            // Stopping all the subs also stops the reader/parsers.
                            // We can recreate them when new start messages come along.
                            stopParsingControlled = true;
                        }
                    }
                }
                break;

                // Records the switch for statistics and drops the subscription's change log
                // context. The running state is not changed by this command.
                case SingleScrapeMessage.SWITCH_TO_PRIVATE_SCRAPE_COMMAND: // subscription switched from shared to private scrape
                {
                    numSwitchSharedToPrivate++;
                    lastSubSwitchedToPrivate = newMessage.getSubscriptionName();
                    
                    SingleScrapeSubscriptionContext subContext = sharedScrapeComponent.getSubscriptionContext(newMessage.getSubscriptionName());
                    // An unknown subscription name still counts towards the statistics above.
                    if (subContext != null)
                        changeLogInstance.clearSubContext(subContext);

                    if (noRunningSubs() && !isDisconnectedScrapeEnabled)
                    {
                        // Stopping all the subs also stops the reader/parsers.
                        // We can recreate them when new start messages come along.
                        stopParsingControlled = true;
                    }
                }
                break;

                // Clears the change log only when no subscription is starting or running shared
                // scrape; otherwise it logs an event and answers with an error.
                case SingleScrapeMessage.CLEAR_CHANGE_LOG: // clear the change log
                {
                    boolean clearChangeLog=false;
                    
                    // The change log will not be cleared while there are running subscriptions.
                    if (noRunningSubs())
                    {
                        // The parser is stopped with an abort, because the rows are being thrown
                        // away. If a stop is already under way it is not started again;
                        // clearChangeLogAndDropTransactionQueues then leaves the queue drop to
                        // stopParsing.
                        if (parserRunning && !stoppingParser)
                            stopParsing(false);
                        clearChangeLog = true;
                    }
                    
                    if (clearChangeLog)
                        clearChangeLogAndDropTransactionQueues();
                    else
                    {
                        // Tell the user that the change log could not be cleared while subs are running
                        EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_STAGINGSTORE_CLEAR_WHILE_RUNNING,
                                            null, null, "SHAREDSCRAPE", getClass());
                        
                        commandErrorMessage =
                            new LocalizableString(ResourceKey.E_SINGLESCRAPE_STAGINGSTORE_CLEAR_WHILE_RUNNING);
                        commandWasSuccessful = false;
                        Trace.traceAlways("Change log was not cleared due to running subscriptions");
                    }                    
                }
                break;

                // Returns the change log's latest timestamp even when it is corrupt.
                case SingleScrapeMessage.GET_CHANGE_LOG_TIMESTAMP_COMMAND: // get latest timestamp
                    returningObject = changeLogInstance.getLatestTimestamp();
                    break;

                // Returns the restart bookmark unless the change log is corrupt, in which case it
                // answers with an error and no object.
                case SingleScrapeMessage.GET_CHANGE_LOG_BOOKMARK_COMMAND: // get restart bookmark
                    {
                        if (changeLogInstance.isCorrupt())
                        {
                            commandErrorMessage = new LocalizableString(ResourceKey.E_SINGLESCRAPE_STAGINGSTORE_CORRUPT);
                            commandWasSuccessful = false;
                            break;
                        }
                        returningObject = changeLogInstance.getRestartBookmark();
                    }
                    break;

                // On-demand cleanup up to the bookmark calculated from the change log; a corrupt
                // change log refuses it.
                case SingleScrapeMessage.OPTIMISTIC_CLEANUP: // clean the change log
                {
                    if (changeLogInstance.isCorrupt())
                    {
                        commandErrorMessage = new LocalizableString(ResourceKey.E_SINGLESCRAPE_STAGINGSTORE_CORRUPT);
                        commandWasSuccessful = false;
                        break;
                    }
                    
                    // On-demand change log cleanup
                    MultiJournalBookmark cleanupBookmark = changeLogInstance.calculateCleanupBookmark();
                    changeLogInstance.cleanStore(cleanupBookmark);
                }
                break;
                
                // Builds a status snapshot; see getStatus for which fields are filled in each
                // state.
                case SingleScrapeMessage.GET_STATUS_COMMAND: // get status
                    returningObject = getStatus();
                    break;
                    
                // Refused when independent subscriptions are allowed, the same rule the
                // constructor applies to the property.
                case SingleScrapeMessage.ENABLE_DISCONNECTED_SCRAPE_COMMAND: // start disconnected scrape
                {                    
                    // Disconnected Scrape mode can not be on when IndependentSubsAllowed flag is on
                    if (changeLogInstance.getIndependentSubsAllowed())
                    {
                        commandErrorMessage = new LocalizableString(ResourceKey.SingleScrape_DisconnectedScrape_NotAllowedWithIndependentSubs);                        
                        commandWasSuccessful = false;
                    }
                    else
                    {
                        // After enabling, execute's next pass can start the parser even with no
                        // subscriptions running, through startParserForDisconnectedScrapeIfNeeded.
                        isDisconnectedScrapeEnabled = true;
                        // Delayed reader/parser stopping is not used in disconnected scrape mode.
                        delayedReaderParserStoppingState = null;
                    }
                }
                break;
                
                // Disabling is never refused. The delay state is created again only when a
                // positive delay is configured.
                case SingleScrapeMessage.DISABLE_DISCONNECTED_SCRAPE_COMMAND: // stop disconnected scrape
                    isDisconnectedScrapeEnabled = false;
                    // A new delay state starts with no timer, so an earlier pending delay is not
                    // carried over.
                    if (STOP_LOG_READER_PARSER_DELAY_MILLIS > 0)
                    {
                        delayedReaderParserStoppingState = new DelayedReaderParserStoppingState();
                    }
                    
                    // The reader kept going while disconnected, so now that we are connected we
                    // shut it down if there are no running subs.
                    if (parserRunning && !stoppingParser && noRunningSubs())
                        stopParsingControlled = true;
                    break;
                    
                // Handles a subscription's bookmark having moved; with a corrupt change log it
                // answers with an error and does nothing else.
                case SingleScrapeMessage.BOOKMARK_CHANGED_NOTIFICATION: // bookmark changed
                {
                    if (CompatibleTrace.isOn())
                        CompatibleTrace.trace("Received bookmark change notification for subscription " + newMessage.getSubscriptionName());
                    
                    if (changeLogInstance.isCorrupt())
                    {
                        commandErrorMessage = new LocalizableString(ResourceKey.E_SINGLESCRAPE_STAGINGSTORE_CORRUPT);
                        commandWasSuccessful = false;
                        break;
                    }
                    
                    // This can clean up or clear the change log.
                    int subId = newMessage.getBookmarkChangedSubId();
                    // The subscription id and the manual-set flag are passed on to
                    // processBookmarkChange, which decides whether a cleanup is needed at all.
                    boolean manuallySet = newMessage.getBookmarkManuallySet();
                    processBookmarkChange(subId, manuallySet);                    
                }
                break;
                
                // The property change is handed to the change log; the response is always
                // successful unless it throws.
                case SingleScrapeMessage.PROPERTY_DEF_COMMAND: // property changed
                    changeLogInstance.processPropertyChange(newMessage.getPropertyDef(), newMessage.getPropertyDefValue());                    
                    break;

                // Configuration failures come back as an error message rather than an exception,
                // so they give an unsuccessful response and do not reach execute's error handling.
                case SingleScrapeMessage.CONFIG_DYNAMIC_TABLES_COMMAND: // configure dynamic tables
                    commandErrorMessage = processConfigDynamicTables(newMessage);
                    if (commandErrorMessage != null)
                        commandWasSuccessful = false;
                    else
                        commandWasSuccessful = true;

                    break;
                    
                // Same pattern as the dynamic-table command, for a single static table whose
                // capture is turned on or off.
                case SingleScrapeMessage.CONFIG_STATIC_TABLE_COMMAND: // configure a static table
                    commandErrorMessage = processConfigStaticTable(newMessage);                    
                    if (commandErrorMessage != null)
                        commandWasSuccessful = false;
                    else
                        commandWasSuccessful = true;
                    break;

                // Rule and table commands below always answer successfully unless they throw;
                // their exceptions go to the shared catch blocks.
                case SingleScrapeMessage.ADD_NEW_RULES_COMMAND: // add new rules
                    addNewRules(newMessage);
                    break;
                    
                // Same message-based error reporting as the configuration commands.
                case SingleScrapeMessage.SET_DYN_TABLE_ACTIVE_COMMAND: // set a dynamic table active
                    commandErrorMessage = setDynamicTableActive(newMessage);
                    if (commandErrorMessage != null)
                        commandWasSuccessful = false;
                    else
                        commandWasSuccessful = true;
                    break;
                    
                case SingleScrapeMessage.SET_NEW_RULES_COMMAND: // set new rules
                    setNewRules(newMessage);
                    break;

                // Parks one dynamic table for a subscription, and restarts the reader only if that
                // takes the table out of scope.
                case SingleScrapeMessage.PARK_DYN_TABLE_COMMAND: // park a dynamic table
                    parkDynamicTable(newMessage);
                    break;
                    
                // An unknown subscription name is ignored.
                case SingleScrapeMessage.SUB_DELETED_COMMAND: // subscription deleted
                    subscriptionDeleted(newMessage);
                    break;

                case SingleScrapeMessage.DROP_ALL_DYNAMIC_RULES: // drop all dynamic rules
                    dropAllDynamicRules();
                    break;

                // Returns a status object that records whether a dump was written.
                case SingleScrapeMessage.WRITE_CHANGE_LOG_TO_DISK_COMMAND: // write the change log to disk
                    returningObject = writeChangeLogToDisk();
                    break;

                // AssertionError is not caught here or in execute, so an unknown command type ends
                // the thread without a response.
                default:
                    throw new AssertionError("Invalid SingleScrapeMessage");
            }
        }
        catch (ChangeLogException clcEx)
        {
            // The sender gets the error at once; the exception is then rethrown so that execute
            // aborts the subscriptions and stops parsing.
            postErrorToResponseQueue(newMessage, clcEx.getLocalizableMessage());
            throw clcEx;
        }
        catch (SQLException sqe)
        {
            // The SQL error code, SQL state and message become the three parameters of the error
            // text.
            Object[] parms = {sqe.getErrorCode(), sqe.getSQLState(), sqe.getMessage()};
            LocalizableString ls = new LocalizableString(ResourceKey.SingleScrapeThread_ProcessMessageSQLException, parms);
            postErrorToResponseQueue(newMessage, ls);
            throw sqe;                 
        }
        catch (CdcException cdce)
        {
            postErrorToResponseQueue(newMessage, cdce.getLocalizableMessage());
            throw cdce;
        }
        
        // A message with no originator queue gets no response.
        String originatorQueueName = newMessage.getOriginatorQueueName();
        if (originatorQueueName != null)
        {
            // The queue is found by name at response time, so a sender whose queue no longer
            // exists gets only a trace line.
            InterthreadObjectQueue responseQueue = InterthreadObjectQueue.findQueue(originatorQueueName);

            if (responseQueue != null)
            {
                // 9 is the command response message type
                SingleScrapeMessage responseMessage = new SingleScrapeMessage(SingleScrapeMessage.RESPONSE);
                // The response carries whatever the switch set, including a null return object for
                // commands that return nothing.
                responseMessage.setCommandSuccessful(commandWasSuccessful);
                responseMessage.setErrorMessage(commandErrorMessage);
                responseMessage.setReturnObject(returningObject);
                responseQueue.add(responseMessage);
            }
            else
                Trace.traceAlways("Could not find response queue with name " + originatorQueueName);
        }

        // Set only by an allowed consider-sub command.
        if (startParser)
        {
            // Start the parser after the response has been sent.
            // Also cancel the delayed stop timer if it already started.
            if (delayedReaderParserStoppingState != null && delayedReaderParserStoppingState.isDelayedStopTimerStarted())
                delayedReaderParserStoppingState.reset();
            // The subscription's bookmark matters only when the change log is initial and
            // independent subscriptions are allowed; otherwise startParsing chooses its own
            // position.
            startParsing(considerSubBookmark);
        }

        // Set when the last running subscription leaves, or when disconnected scrape is turned off
        // with no running subscriptions.
        if (stopParsingControlled)
        {
            // Delay stopping the reader and parser if a stopping delay is configured.
                      if (delayedReaderParserStoppingState != null)
                  {
                      // Starting the timer again replaces any running timer, so the delay is
                      // counted from the most recent request. execute stops the parser once the
                      // full delay has passed, unless a new subscription start resets the timer
                      // first.
                      delayedReaderParserStoppingState.startDelayedStopTimer();
                  }
                  else
                  {
                      // Without a delay the reader and parser are stopped at once, draining parsed
                      // rows into the change log.
                      stopParsing(true);
                  }
        }
    }

    /**
     * Removes every dynamic table and rule from every fan-out subscription, rebuilds the combined
     * rules and restarts the reader so it scrapes with the reduced scope.
     */
    private void dropAllDynamicRules()
    {
        for (SingleScrapeSubscriptionContext subContext : sharedScrapeComponent.getFanOutSubscriptions().values())
        {
            subContext.getRulesForSharedScrape().getDynamicActiveTables().clear();
            subContext.getRulesForSharedScrape().getDynamicParkedTables().clear();
            subContext.getRulesForSharedScrape().getDynamicRules().clear();
        }
        // The rules must be invalidated before the restart, so the suspended parser picks up the
        // new rules when it resumes.
        sharedScrapeComponent.invalidateRules();
        restartLogReader();
    }

    /**
     * Drops a deleted subscription from the change log and the fan-out map; if it was the last
     * configured subscription, removeSubscription also stops parsing and clears everything.
     */
    private void subscriptionDeleted(SingleScrapeMessage newMessage) throws CdcException, SQLException
    {
        String subscriptionName = newMessage.getSubscriptionName();
        SingleScrapeSubscriptionContext subContext = sharedScrapeComponent.getSubscriptionContext(subscriptionName);
        if (subContext == null)
            return;
        // removeSubscription already stops parsing when none remain, in which case the restart
        // below does nothing because the parser is no longer running.
        removeSubscription(subscriptionName, subContext);
        sharedScrapeComponent.invalidateRules();
        restartLogReader();
    }

    private void parkDynamicTable(SingleScrapeMessage newMessage)
            throws CdcException, SQLException
    {
        // The table name is built from this database plus the message's path and table name.
        DbTableName tableName = DbTableName.getDbTableName(dbName, newMessage.getTablePath(), newMessage.getTableName());
        // The subscription context is fetched, or created if missing, so parking works even before
        // the subscription has started.
        SingleScrapeSubscriptionContext subContext = sharedScrapeComponent.getOrCreateSubscriptionContext(newMessage.getSubscriptionName(), false);
        subContext.getRulesForSharedScrape().getDynamicParkedTables().add(tableName);
        // The scope check that follows reads the rebuilt rules, so parking a table that another
        // subscription still needs does not restart the reader.
        sharedScrapeComponent.invalidateRules();
        
        // Restart the reader only if the parked table is no longer in scope.
        if (!sharedScrapeComponent.getRules().isTableInScope(tableName.getSchemaName(), tableName.getTableName()))
            restartLogReader();
    }

    /**
     * Always replaces the subscription's own rules. The shared-scrape lists are rebuilt from the
     * message, and the reader restarted, only when the message says the parser's scope is
     * affected.
     */
    private void setNewRules(SingleScrapeMessage newMessage) throws CdcException, SQLException
    {
        SingleScrapeSubscriptionContext subContext = sharedScrapeComponent.getOrCreateSubscriptionContext(newMessage.getSubscriptionName(), false);
        SubscriptionScopeCheckingRules rules = newMessage.getRules();
        // The subscription-level rules are stored even when the parser's scope does not change.
        subContext.setRulesForSubscription(rules);
        
        if (newMessage.affectsParserScope())
        {
            // Active dynamic tables are cleared and not refilled from the message; they become
            // active again through later set-active commands.
            subContext.getRulesForSharedScrape().getDynamicActiveTables().clear();
            subContext.getRulesForSharedScrape().getDynamicParkedTables().clear();
            subContext.getRulesForSharedScrape().getDynamicParkedTables().addAll(rules.getDynamicParkedTables());
        
            subContext.getRulesForSharedScrape().getDynamicRules().clear();
            subContext.getRulesForSharedScrape().getDynamicRules().addAll(rules.getDynamicRuleSets());

            // Both active and parked static mirror tables go into one list, so parking a static
            // table keeps it in the parser's scope.
            subContext.getRulesForSharedScrape().getStaticMirrorTables().clear();
            subContext.getRulesForSharedScrape().getStaticMirrorTables().addAll(rules.getStaticMirrorActiveTables());
            subContext.getRulesForSharedScrape().getStaticMirrorTables().addAll(rules.getStaticMirrorParkedTables());

            subContext.getRulesForSharedScrape().getStaticRefreshTables().clear();
            subContext.getRulesForSharedScrape().getStaticRefreshTables().addAll(rules.getStaticRefreshTables());
            // The rules are invalidated before the restart so the parser resumes with the rebuilt
            // scope.
            sharedScrapeComponent.invalidateRules();
    
            restartLogReader();
        }
    }

    /**
     * Moves a dynamic table from parked to active and then sets it up for replication. The table's
     * combined scope decides whether it is prepared for DDL only or for DDL and data. SQL and CDC
     * exceptions are turned into an error message rather than thrown.
     */
    private LocalizableString setDynamicTableActive(SingleScrapeMessage newMessage) throws CdcException, SQLException
    {
        LocalizableString errMsg = null;
        
        // Same name construction as the other table commands, so that park and activate refer to
        // the same table entry.
        DbTableName tableName = DbTableName.getDbTableName(dbName, newMessage.getTablePath(), newMessage.getTableName());

        SingleScrapeSubscriptionContext subContext = sharedScrapeComponent.getOrCreateSubscriptionContext(newMessage.getSubscriptionName(), false);
        // Removing from parked before adding to active keeps the table out of the parked list.
        subContext.getRulesForSharedScrape().getDynamicParkedTables().remove(tableName);
        subContext.getRulesForSharedScrape().getDynamicActiveTables().add(tableName);
        sharedScrapeComponent.invalidateRules();
        
        ArrayList<DbTableName> ddlOnlyTables = new ArrayList();
        ArrayList<DbTableName> ddlAndDataTables = new ArrayList();
        // The scope is read from the rules rebuilt after the move.
        ScopeType scopeType = sharedScrapeComponent.getRules().getTableScope(tableName.getSchemaName(), tableName.getTableName());
        // Any scope other than DDL_ONLY, including a table that is out of scope, is treated as a
        // DDL and data table.
        if(scopeType == ScopeType.DDL_ONLY)
            ddlOnlyTables.add(tableName);
        else
            ddlAndDataTables.add(tableName);

        try
        {
            // inScope is true, so the table is prepared and its structure captured; the rule lists
            // were already updated above.
            errMsg = setupTablesForReplication(newMessage.getSubscriptionName(), ddlAndDataTables, ddlOnlyTables, true, SubscribedTableType.RULE_BASED_SUBSCRIBED_TABLE); 
        }
        catch (SQLException sqe)
        {
            Trace.traceAlways(sqe);
            
            Object[] parms = {sqe.getErrorCode(), sqe.getSQLState(), sqe.getMessage()};
            errMsg = new LocalizableString(ResourceKey.SingleScrapeThread_ProcessMessageSQLException, parms);
        }
        catch (CdcException cdce)
        {
            Trace.traceAlways(cdce);
            errMsg = cdce.getLocalizableMessage();
        }
        // Null means the table was activated and prepared without error.
        return errMsg;
    }
            
    /**
     * Unlike setNewRules, this appends the dynamic rule sets to the existing ones, keeps the
     * active dynamic tables, leaves the subscription-level rules alone and always restarts the
     * reader.
     */
    private void addNewRules(SingleScrapeMessage newMessage) throws CdcException, SQLException
    {
        SingleScrapeSubscriptionContext subContext = sharedScrapeComponent.getOrCreateSubscriptionContext(newMessage.getSubscriptionName(), false);
        SubscriptionScopeCheckingRules rules = newMessage.getRules();
        
        // The parked list is replaced, not merged.
        subContext.getRulesForSharedScrape().getDynamicParkedTables().clear();
        subContext.getRulesForSharedScrape().getDynamicParkedTables().addAll(rules.getDynamicParkedTables());

        // The new dynamic rules are added to the existing ones.
        subContext.getRulesForSharedScrape().getDynamicRules().addAll(rules.getDynamicRuleSets());

        // The static mirror list is rebuilt from both active and parked static tables in the
        // message.
        subContext.getRulesForSharedScrape().getStaticMirrorTables().clear();
        subContext.getRulesForSharedScrape().getStaticMirrorTables().addAll(rules.getStaticMirrorActiveTables());
        subContext.getRulesForSharedScrape().getStaticMirrorTables().addAll(rules.getStaticMirrorParkedTables());

        subContext.getRulesForSharedScrape().getStaticRefreshTables().clear();
        subContext.getRulesForSharedScrape().getStaticRefreshTables().addAll(rules.getStaticRefreshTables());
        
        // The rules are invalidated before the restart so the parser resumes with the new scope.
        sharedScrapeComponent.invalidateRules();
        // Restarting does nothing if the parser is not running; a later start reads the rules as
        // they are then.
        restartLogReader();
    }

    /**
     * Makes a running parser pick up changed rules. If a delayed stop is pending, the parser is
     * stopped instead, since it is about to stop anyway, and the next start uses the new rules.
     * Otherwise the parser is suspended and the suspend is cleared. Nothing happens unless both
     * this thread and the controller report the parser as running.
     */
    private void restartLogReader()
    {
        // If a delayed stop is pending, stop the parser now; otherwise suspend it so that it
        // picks up the new rules, and always clear the suspend request afterwards.
        if (parserRunning && sharedScrapeController.isParserRunning())
        {
            // inStopWaitingPeriod is true only while the delay timer has started but the full
            // delay has not yet passed.
            if (delayedReaderParserStoppingState != null && delayedReaderParserStoppingState.inStopWaitingPeriod())
            {
                // A controlled stop, whose exceptions are logged rather than thrown to the
                // command's sender.
                stopParsingHandleException(true);
            }
            else
            {
                try
                {
                    // Waits until the parser acknowledges the suspend request; the reason tells
                    // the parser that a component before it is being restarted.
                    sharedScrapeController.requestParserSuspendAndWaitForSuspend(getStopRequestState(),
                                                                                     StopRequestReason.RESTART_PREDECESSOR_COMPONENT);
                }
                finally
                {
                    // Cleared in finally so that a failed wait does not leave the parser
                    // suspended; getFromInputQueue reports a suspend request that is still set as
                    // a failed assumption.
                    sharedScrapeController.clearParserSuspendRequest();
                }
            }
        }
    }

    /**
     * Merges back-to-back cleanup requests: a cleanup request is skipped when the next queued
     * message is also one. For example, three queued cleanup requests give two skips and one
     * cleanup, and the skipped requests get no response. The queue is only peeked at here.
     */
    private boolean skipMessage(SingleScrapeMessage newMessage)
    {
        // A change log clean request is skipped if the next queued message is another clean request.
        boolean skipMessage = false;
        // Only cleanup requests are ever skipped.
        if (newMessage.getCommandType() == SingleScrapeMessage.OPTIMISTIC_CLEANUP)
        {
            // peek does not remove the next message, so the following poll still returns it.
            SingleScrapeMessage nextMessage = (SingleScrapeMessage) singleScrapeInfo.getCommandQueue().peek();
    
            if (nextMessage != null)
            {
                if (nextMessage.getCommandType() == SingleScrapeMessage.OPTIMISTIC_CLEANUP)
                    skipMessage = true;
            }
        }
        return skipMessage;
    }
    
    /**
     * Builds a status snapshot. Parser, subscription, latency and size fields are filled only when
     * the change log is not corrupt, and the size and bookmark fields only when it is not initial.
     * Transaction queue data is dumped when the parser is stopped, or read from the live queues
     * when it is running.
     */
    private SingleScrapeStatus getStatus()
    {
        SingleScrapeStatus status = new SingleScrapeStatus();        
        status.setDisconnectedScrapeEnabled(isDisconnectedScrapeEnabled);
        ChangeLog changeLog = changeLogInstance;
        boolean changeLogCorrupt = changeLog.isCorrupt();
        status.setChangeLogCorrupt(changeLogCorrupt);
        // A corrupt change log returns only the disconnected-scrape and corrupt flags, plus any
        // transaction queue data below.
        if (!changeLogCorrupt)
        {
            // Reports the controller's view of the parser, which may differ from this thread's
            // parserRunning flag during a stop.
            status.setParserRunning(sharedScrapeController.isParserRunning());
            status.setSubscriptionsRunning(changeLog.getNumRunningSubs());
            // no need to synchronized, doesn't matter if number of subscriptions changes while returning status
            status.setSubscriptionsConfigured(sharedScrapeComponent.getFanOutSubscriptions().size());
            // getTime is the epoch milliseconds of the latest timestamp.
            long stagingStoreTime = changeLog.getLatestTimestamp().getTime();
            // Latency is -1 when no timestamp has been recorded. For example, a latest timestamp
            // 10 seconds ago gives 10000 ms.
            status.setStagingStoreLatency((stagingStoreTime == 0) ? -1 : Clock.currentTimeMillis() - stagingStoreTime);
            // An initial change log has no range yet, so its size and bookmark fields are left at
            // their defaults.
            if (!changeLog.isInitialState())
            {
                status.setEstimatedInMemDiskSpace(changeLog.getDiskSpaceForInMemoryData());
                status.setActualDiskSpace(changeLog.getActualDiskSpace());                
                status.setStagingStorePercentFull(changeLog.getPercentFull());
                status.setOldestOperationBookmark(changeLog.getValidFromBookmark().toString());
                status.setNewestOperationBookmark(changeLog.getRestartBookmark().toString());                
            }            
        }
        // Applies only when the product uses transaction queues.
        if (TransformationServerProduct.isProductUsingTransactionQueues())
        {
            // With this thread's parser stopped and dumping turned on, the persisted queues are
            // opened and dumped.
            if (!parserRunning && changeLog.getDumpTxnQueueMetadata())
            {
                try
                {
                    // Queue creation errors are logged as single-scrape errors, and the status is
                    // still returned.
                    TransactionQueues transactionQueues = TransactionQueues.createTransactionQueues("SHAREDSCRAPE");
                    transactionQueues.dumpTxnQueues(null);
                }
                catch (InternalErrorException ieEx)
                {
                    handleInternalErrorException(ieEx);
                }
            }
            else if (sharedScrapeController.isParserRunning())
            {
                // With a running parser, the counters are read from the live queues and may be
                // null if the controller has none.
                TransactionQueues transactionQueues = sharedScrapeController.getTxnQueues();
                if (transactionQueues != null)
                {
                    // These counters are read without suspending the parser, so they may change
                    // while they are being copied.
                    status.setNumTotalUncommittedTxnDataBytes(transactionQueues.numTotalBytes);
                    status.setNumTotalLogEntriesParsed(transactionQueues.totalNumLogEntriesParsed);
                    status.setNumTotalTransactionsParsed(transactionQueues.numTxnProcessed);
                    status.setNumTxnEndAndProgressLogRecsReceivedByParser(sharedScrapeController.getLogParser().numTxnEndAndProgressLogRecsReceived);        
                    
                    // Dumping the live queues needs the parser suspended so that the queues do not
                    // change during the dump; the suspend is always cleared afterwards.
                    if (changeLog.getDumpTxnQueueMetadata())
                    {
                        try
                        {
                            // The wait can end early if this thread is asked to stop.
                            sharedScrapeController.requestParserSuspendAndWaitForSuspend(getStopRequestState(),StopRequestReason.SUSPEND_THIS_COMPONENT);
                            transactionQueues.dumpTxnInfo();                            
                        }
                        finally
                        {
                            // The suspend is cleared in finally, so a failed dump still lets the
                            // parser resume.
                            sharedScrapeController.clearParserSuspendRequest();
                        }
                    }
                }
            }
        }
        return status;
    }

    /**
     * Writes the change log to disk on request; a corrupt change log is not written, and the
     * returned status says so.
     */
    private SingleScrapeStatus writeChangeLogToDisk() throws ChangeLogException
    {
        SingleScrapeStatus status = new SingleScrapeStatus();        
        status.setDisconnectedScrapeEnabled(isDisconnectedScrapeEnabled);
        ChangeLog changeLog = changeLogInstance;
        boolean changeLogCorrupt = changeLog.isCorrupt();
        status.setChangeLogCorrupt(changeLogCorrupt);
        // The dump-created flag is set only after persistToDisk returns without throwing.
        if (!changeLogCorrupt)
        {
            // The second argument differs from the shutdown path in stopSingleScrape, which passes
            // false.
            changeLog.persistToDisk(getStopRequestState(), true);
            status.setStagingStoreDumpCreated(true);
        }
        return status;
    }
    
    /**
     * Responds to a subscription bookmark change by cleaning the change log up to the new cleanup
     * bookmark, or by discarding it when no subscription is running and it is no longer needed.
     * Nothing is done for a corrupt or initial change log, when the change log decides the change
     * needs no cleanup, when every eligible subscription uses optimistic cleanup, or when the
     * cleanup bookmark is fully valid and has not moved.
     */
    protected final void processBookmarkChange(int subId, boolean manuallySet) throws ChangeLogException, CdcException, SQLException
    {
        // Clean up the change log when a subscription bookmark has moved, or discard it entirely
        // when no subs are running and it is no longer needed.
        ChangeLog changeLog = changeLogInstance;
        // Read before the new cleanup bookmark is calculated, so the two can be compared below.
        MultiJournalBookmark previousCleanupBookmark = changeLog.getLastCleanupBookmark();
        // shouldDoCleanupForBookmarkChange decides, from the subscription and the manual-set flag,
        // whether this change can affect cleanup at all.
        if (!changeLog.isCorrupt() && !changeLog.isInitialState() && changeLog.shouldDoCleanupForBookmarkChange(subId, manuallySet))
        {
            // Calculated before the optimistic-cleanup check, so it is computed even when the
            // method then returns.
            MultiJournalBookmark cleanupBookmark = changeLog.calculateCleanupBookmark();
            // Bookmark changes from subs running with optimistic cleanup can be ignored.
            if (changeLog.allEligibleSubsRunningWithOptimisticCleanup())
                return;
            // Nothing to do if the cleanup bookmark has not moved.
            if (!previousCleanupBookmark.isEmpty() && previousCleanupBookmark.isAllValid() &&
                    !cleanupBookmark.isEmpty() && cleanupBookmark.isAllValid() &&
                     previousCleanupBookmark.isAllEquals(cleanupBookmark))
                return;
            // The discard decision depends on whether dynamic DDL rules are in use.
            boolean discardChangeLog;
            // With dynamic rules, the decision uses the tracked earliest bookmarks; these can
            // include subscriptions that are not reading the change log.
            if ((TsEnvironment.getEnvironment().supportsDdlScraping() && !sharedScrapeComponent.getRules().getDynamicRuleSets().isEmpty()))
            {
                // With dynamic rules, the change log can be discarded when no subs are running and
                // every earliest bookmark is after the end of the change log.
                MultiJournalBookmarkContainer earliestBookmarkContainer = new MultiJournalBookmarkContainer();
                EarliestBookmarkTracker.getInstance().fillEarliestBookmark(earliestBookmarkContainer);
                // Discarded when no subscription is running and either there is no earliest
                // bookmark or every earliest bookmark is after the change log's restart bookmark.
                discardChangeLog = noRunningSubs() && (earliestBookmarkContainer.isEmpty() || earliestBookmarkContainer.getView().isAllBookmarksAfter(changeLog.getRestartBookmark()));
            }
            else
            {
                // Without dynamic rules, discarded when no subscription is running and the cleanup
                // bookmark is empty, partly invalid, or entirely after the restart bookmark.
                discardChangeLog = noRunningSubs() && (cleanupBookmark.isEmpty() || !cleanupBookmark.isAllValid() ||
                                                                cleanupBookmark.isAllBookmarksAfter(changeLog.getRestartBookmark()));
            }
            // A discard needs the parser stopped, because the parser would otherwise keep writing
            // into a change log that is being cleared.
            if (discardChangeLog)
            {
                // Stop the parser before clearing the change log.
                stopParsing(false);
                // Only the change log is cleared here; the persistent transaction queues are left
                // as they are.
                clearChangeLog();             
            }
            else
                changeLog.cleanStore(cleanupBookmark);
        }
    }

    /**
     * Empties the command queue during shutdown, answering each message that has a sender with a
     * stopping error, so that no sender waits for a reply that will never come.
     */
    private void rejectWaitingMessages()
    {
        // Non-blocking: messages that arrive after the queue is empty are not handled here.
        SingleScrapeMessage newMessage = (SingleScrapeMessage) singleScrapeInfo.getCommandQueue().poll();
        
        while (newMessage != null)
        {
            postErrorToResponseQueue(newMessage, new LocalizableString(ResourceKey.SingleScrapeThread_Stopping));
            newMessage = (SingleScrapeMessage) singleScrapeInfo.getCommandQueue().poll();
        }
    }

    /**
     * Sends the controller's error response to the message's sender, if it has a named queue that
     * still exists; messages with no originator queue are dropped without a response.
     */
    private void postErrorToResponseQueue(SingleScrapeMessage newMessage, LocalizableString errorMessage)
    {
        String originatorQueueName = newMessage.getOriginatorQueueName();
        if (originatorQueueName != null)
        {
            InterthreadObjectQueue responseQueue = InterthreadObjectQueue.findQueue(originatorQueueName);

            if (responseQueue != null)
            {
                // The controller builds the error response; this thread only delivers it.
                SingleScrapeMessage responseMessage = sharedScrapeController.getErrorResponse(errorMessage);
                responseQueue.add(responseMessage);
            }
            else
                Trace.traceAlways("Could not find response queue.");
        }
    }

    /**
     * Updates the shared-scrape rules for one subscription's tables and, when the parser's scope
     * changes, suspends or stops the parser, configures data capture in the database and captures
     * the table structures. Static table lists are saved first and restored in finally unless
     * setup succeeded, so a failed static setup leaves the rules as they were. Database, table and
     * CDC errors during configuration come back as a message; a stop request during the suspend
     * returns a stopping message.
     */
    private LocalizableString setupTablesForReplication(String subscription, 
                                              Collection<DbTableName> tablesForDataReplication, 
                                              Collection<DbTableName> tablesForDdlOnlyReplication,
                                              boolean inScope,
                                              SubscribedTableType tablesType) throws CdcException, ChangeLogException, SQLException
    {        
        // Stays null on success; the rollback and subscription removal below depend on this.
        LocalizableString errMsg = null;
        // Becomes true when any table's scope change requires the reader to be reconfigured.
        boolean reconfigureLogReader = false;        
        // Tracks whether this call suspended the parser, so that finally clears only its own
        // suspend request.
        boolean parserIsSuspended = false;
        // The subscription context is fetched, or created if missing, before any rule change.
        SingleScrapeSubscriptionContext subContext = sharedScrapeComponent.getOrCreateSubscriptionContext(subscription, false);
        // Non-null only for static tables; these copies are what finally restores on failure.
        ArrayList<DbTableName> rollbackStaticRefreshTables = null;
        ArrayList<DbTableName> rollbackStaticMirrorTables = null;
        
        // The finally block both rolls back static rule changes and clears any suspend, including
        // on the early return for a stop request.
        try
        {
            // Static tables change the refresh and mirror lists here; dynamic tables were already
            // moved by the caller, so they always force a reconfiguration.
            if (tablesType.isStaticallySubscribedTable())
            {
                // Copies are taken before changeRulesForStaticTables changes the lists.
                rollbackStaticRefreshTables = new ArrayList<>(subContext.getRulesForSharedScrape().getStaticRefreshTables());
                rollbackStaticMirrorTables = new ArrayList<>(subContext.getRulesForSharedScrape().getStaticMirrorTables());
                // True if any table entered the combined scope, or if a table that was removed has
                // left it.
                reconfigureLogReader = changeRulesForStaticTables(tablesForDataReplication, inScope, reconfigureLogReader, subContext);
            }
            else if (tablesType.isDynamicallySubscribedTable())
            {
                //scraper needs to be restarted with tables being added to appropriate lists 
                reconfigureLogReader = true;
            }
            else
            {
                // Unknown SubscribedTableType - this method should only be used on Static or Dynamic Tables
                throw new NecessityException("Unknown subscribed table type " + tablesType);
            }
            
            // With no reconfiguration the database and the parser are not touched, and only the
            // success handling below runs.
            if (reconfigureLogReader)
            {
                // A fresh log configuration is fetched for each reconfiguration; its new-table
                // count is copied into the statistics afterwards.
                LogConfig logConfig = LogConfigFactory.getLogConfig(MetadataManager.getMetadataManager().getCustomerDatabaseParams(),"SHAREDSCRAPE", true);
                // The parser is handled only when both this thread and the controller report it
                // running.
                if (parserRunning && sharedScrapeController.isParserRunning())
                {
                    // During a pending delayed stop the parser is stopped instead of suspended, so
                    // parserIsSuspended stays false and finally has no suspend to clear.
                    if (delayedReaderParserStoppingState != null && delayedReaderParserStoppingState.inStopWaitingPeriod())
                    {
                        stopParsingHandleException(true);
                    }
                    else
                    {
                        // Set before the request so that finally clears the suspend even if the
                        // wait throws.
                        parserIsSuspended = true;
                        sharedScrapeController.requestParserSuspendAndWaitForSuspend(getStopRequestState(),StopRequestReason.RESTART_PREDECESSOR_COMPONENT);
                    }
                    // An immediate or abort stop during the suspend ends setup early with a
                    // stopping message; finally then rolls back the static lists and clears the
                    // suspend.
                    if (getStopRequestState().isImmediateOrAbortStopRequested())
                    {
                        errMsg = new LocalizableString(ResourceKey.SingleScrapeThread_Stopping);
                        return errMsg;
                    }
                }
                // The connection is opened only when tables are brought into scope; turning
                // capture off uses the log configuration alone.
                Connection conn = null;
                // inScope is false only for static tables whose capture is being turned off.
                if(inScope)
                {
                	try
                	{
                		// Opened under its own connection name and closed in finally whatever the
                		// outcome.
                		conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(MetadataManager.getMetadataManager().getCustomerDatabaseParams(),"SharedScrapeConfigTable");
                		// Auto-commit is turned off before any capture configuration is made
                		// through this connection.
                		conn.setAutoCommit(false);
                        
                        // Static tables get data capture configured for them; dynamic tables are
                        // prepared below.
                        if (tablesType.isStaticallySubscribedTable())
                        {
                            // If the log configuration cannot tell whether supplemental logging is
                            // already enough, every table gets full capture configuration.
                            if (!logConfig.canDetectSupplementalLoggingSufficient())
                            {            	
                                configureStaticTables(tablesForDataReplication, logConfig, conn);
                            }
                            else
                            {
                                // Tables whose logging is already enough only need their open
                                // transactions checked; the others are configured.
                                ArrayList<DbTableName> tableSetNoLogging = new ArrayList<>();
                                ArrayList<DbTableName> tableConfigStatic = new ArrayList<>();

                                // The false argument is passed for each table while checking
                                // whether supplemental logging is enough.
                                for (DbTableName dbTableName : tablesForDataReplication)
                                {                                    
                                    if (logConfig.isSupplementalLoggingSufficient(dbTableName, false))
                                        tableSetNoLogging.add(dbTableName);                                     
                                    else
                                        tableConfigStatic.add(dbTableName);
                                }                                
                                // Both calls are made even when one of the lists is empty.
                                setTableCaptureNoLogging(tableSetNoLogging, logConfig, conn);
                                configureStaticTables(tableConfigStatic, logConfig, conn);
                            }
                        }
                                                
                        // Dynamic tables have open transactions checked and DDL-only tables
                        // captured.
                        if (tablesType.isDynamicallySubscribedTable())
                            prepareDynamicTablesForMirroring(tablesForDataReplication, tablesForDdlOnlyReplication, logConfig, conn);

                        // prepare tables for mirroring 
                        LatestBookmarkContextFactory latestBookmarkContextFactory = new LatestBookmarkContextFactory();
                        // Each data table's structure is captured for replication, with a
                        // latest-bookmark context for capturing table history.
                        for (DbTableName dbTableName : tablesForDataReplication)
                        {            
                        	try
                        	{		                                                                                
	                            // A new context is created for each table from the same factory.
	                            LatestBookmarkContext latestBookmarkContext = latestBookmarkContextFactory.createContext(LatestBookmarkEvent.CAPTURE_TABLE_HISTORY, dbTableName);
	                        	ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(conn, dbTableName, null, null, 
	                        			true, latestBookmarkContext);
                        	}
	                        catch(TableNotFoundException tnfe)
	                        {
	                            // A dynamic table may not exist yet; it is picked up when it is created
	                            if (tablesType.isDynamicallySubscribedTable())
	                                continue;
	                            else
	                                throw tnfe;
	                        }
                        }                                             	
                	}
               		catch (SQLException sqe)
               		{
                        // A database error becomes the standard SQL error message and is not
                        // rethrown; later tables in the loop are not processed.
                        Trace.traceAlways(sqe);
                        Object[] parms = {sqe.getErrorCode(), sqe.getSQLState(), sqe.getMessage()};
                        errMsg = new LocalizableString(ResourceKey.SingleScrapeThread_ProcessMessageSQLException, parms);
                	}
                    catch (TableNotFoundException tnfe)
                    {
                        // Reached for a missing static table; a missing dynamic table was skipped
                        // inside the loop.
                        Trace.traceAlways(tnfe);
                        errMsg = tnfe.getLocalizableMessage();
                    }                	
                	catch (TableCaptureException tce){
                		Trace.traceAlways(tce);
                		errMsg = tce.getLocalizableMessage();
                	}
                	catch (CdcException cdce)
                	{
                		Trace.traceAlways(cdce);
                		errMsg = cdce.getLocalizableMessage();
                	}
                	finally
                	{
                	    // Closed here for both success and failure.
                	    DbUtils.closeConnection(conn);
                	}
    
                }
                else
                {
                    // Only static tables can be taken out of scope; this assertion runs only when
                    // assertions are enabled.
                    assert tablesType.isStaticallySubscribedTable();
                    try
                    {
                        // Turns data capture off for each table; errors become a message as in the
                        // branch above.
                        unconfigureStaticTables(tablesForDataReplication, logConfig);
                    }
                    catch (SQLException sqe)
                    {
                        Trace.traceAlways(sqe);
                        Object[] parms = {new Integer(sqe.getErrorCode()), sqe.getSQLState(), sqe.getMessage()};
                        errMsg = new LocalizableString(ResourceKey.SingleScrapeThread_ProcessMessageSQLException, parms);
                    }
                    catch (CdcException cdce)
                    {
                        Trace.traceAlways(cdce);
                        errMsg = cdce.getLocalizableMessage();
                    }
                }
                            
                // Taken from the log configuration even when setup failed part way.
                newTablesCount = logConfig.newTablesCount;
            }
            // if none of the tables match the subscription, remove it from the fan out 
            if (errMsg == null)
            {
                // prevent rollback since update was a success
                rollbackStaticRefreshTables = null;
                rollbackStaticMirrorTables = null;
                // If no table rule of this subscription can match any more, the subscription is
                // removed from the fan-out entirely; this can stop parsing and clear the change
                // log if it was the last one.
                if(subContext.getRulesForSharedScrape().noTableWillMatch()){
                    removeSubscription(subscription, subContext);
                }
            }
        }
        finally
        {
            // Non-null only when static setup did not succeed; the lists are restored and the
            // rules invalidated so the parser scope matches the restored lists.
            if (rollbackStaticMirrorTables != null)
            {
                subContext.getRulesForSharedScrape().getStaticRefreshTables().clear();
                subContext.getRulesForSharedScrape().getStaticRefreshTables().addAll(rollbackStaticRefreshTables);

                subContext.getRulesForSharedScrape().getStaticMirrorTables().clear();
                subContext.getRulesForSharedScrape().getStaticMirrorTables().addAll(rollbackStaticMirrorTables);

                sharedScrapeComponent.invalidateRules();
            }
            // The suspend is cleared after the rollback, so a parser resuming here sees the
            // restored rules.
            if (parserIsSuspended)
                sharedScrapeController.clearParserSuspendRequest();
        }            
        // Null on success, otherwise the first error message set above.
        return errMsg;
    }

    /**
     * Turns data capture off for each listed table; an exception stops the loop, leaving later
     * tables unchanged.
     */
    private void unconfigureStaticTables(Collection<DbTableName> tablesForDataReplication, LogConfig logConfig)
            throws CdcException, SQLException
    {
        for (DbTableName dbTableName : tablesForDataReplication)
            logConfig.setTableDataCapture(dbTableName.getSchemaName(), dbTableName.getTableName(), false);
    }

    /**
     * Removes a subscription from the change log and the fan-out map; when none remain it stops
     * parsing with an abort and clears the change log and transaction queues.
     */
    private void removeSubscription(String subscription, SingleScrapeSubscriptionContext subContext)
            throws ChangeLogException, CdcException, SQLException
    {
        // Only a subscription that has a reading pointer has one to remove.
        ChangeLogPointer subPointer = subContext.getReadingPointer();
        if (subPointer != null)
        {
            // Remove the change log pointer before removing the subscription context.
            changeLogInstance.removeChangeLogPointer(subContext);
        }
        // The component's subscription iterator is reset before the map changes.
        sharedScrapeComponent.setSubsIterator(null);
        // From here on the subscription is no longer counted by noRunningSubs or
        // thereAreConfiguredSubs.
        sharedScrapeComponent.removeSubscriptionContext(subscription);

        // If there are no more configured subscriptions, stop parsing,
        // clear the change log and the transaction queues.
        if (!thereAreConfiguredSubs())
        {
            // An abort stop, because the change log is about to be cleared; during an ongoing stop
            // this returns at once.
            stopParsing(false);
            clearChangeLogAndDropTransactionQueues();
        }
    }

    /**
     * Prepares dynamic tables: data tables have open transactions checked against the parser
     * position, and DDL-only tables have their structure captured. A DDL-only table that does not
     * exist yet is skipped.
     */
    private void prepareDynamicTablesForMirroring(Collection<DbTableName> tablesForDataReplication, 
                                                    Collection<DbTableName> tablesForDdlOnlyReplication, LogConfig logConfig, Connection conn) throws CdcException, SQLException
    {
        // Runs before the structure capture of the DDL-only tables.
        setTableCaptureNoLogging(tablesForDataReplication, logConfig, conn);

        // One factory serves the whole DDL-only loop.
        LatestBookmarkContextFactory latestBookmarkContextFactory = new LatestBookmarkContextFactory();
        // An empty DDL-only list skips the capture step.
        for (DbTableName dbTableName : tablesForDdlOnlyReplication)
        {
            try
            {
                LatestBookmarkContext latestBookmarkContext = latestBookmarkContextFactory.createContext(LatestBookmarkEvent.CAPTURE_TABLE_HISTORY, dbTableName);
                ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(conn, dbTableName, null, null,
                        true, latestBookmarkContext);
            }
            catch (TableNotFoundException e)
            {
                // it is fine, it might not be created yet.
            }
        }
    }

    /**
     * Marks tables for capture without extra logging, checked for open transactions from a known
     * log position. The position comes from the parser's resume position; failing that, from the
     * transaction queues' last processed position; failing that, from the change log restart
     * bookmark's current position. With no parser position, an initial change log, or no
     * transaction queues, no call is made.
     */
    private void setTableCaptureNoLogging(Collection<DbTableName> tablesForDataReplication, LogConfig logConfig, Connection conn) throws CdcException, SQLException
    {
        AbstractLogParserComponent logParserComponent = null;
        // The collection is copied into an array for the log configuration call.
        DbTableName [] tablesAsArray = tablesForDataReplication.toArray(new DbTableName[0]);
        boolean tableCheckedForOpenTxns = false;
        
        logParserComponent = sharedScrapeController.getLogParserComponent();
        
        // May be null, for example when the parser has not read anything yet.
        MultiJournalCurrentPosition lastReadPosition = logParserComponent.getResumeReaderPosition();
        // The parser's own position is preferred because it reflects what has actually been read.
        if (lastReadPosition != null)
        {
            logConfig.setTableDataCaptureNoLogging(tablesAsArray, lastReadPosition);
            tableCheckedForOpenTxns = true;
        }

        // Otherwise use the last position processed by the transaction queues
        if (!tableCheckedForOpenTxns && !changeLogInstance.isInitialState() && TransformationServerProduct.isProductUsingTransactionQueues())
        {
            try
            {
                // The transaction queues are opened by the component's name, as in the other
                // places that use them.
                TransactionQueues transactionQueues = TransactionQueues.createTransactionQueues("SHAREDSCRAPE");
                // Null when the queues have not processed anything yet.
                lastReadPosition = transactionQueues.getLastProcessedPosition();
                if (lastReadPosition == null)
                {
                    MultiJournalBookmark restartBookmark = changeLogInstance.getRestartBookmark();
                    lastReadPosition = restartBookmark.getCurrentPosition();
                }
                // Creation errors are logged and leave these tables without the open-transaction
                // check.
                logConfig.setTableDataCaptureNoLogging(tablesAsArray, lastReadPosition);  
                tableCheckedForOpenTxns = true;
            }
            catch (InternalErrorException ieEx)
            {
                handleInternalErrorException(ieEx);
            }                                                
        }
    }

    /**
     * Logs an internal error as a single-scrape error event without rethrowing, so status and
     * queue-drop paths can go on.
     */
    protected void handleInternalErrorException(InternalErrorException ieEx)
    {
        EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR,
                        null, ieEx.getLocalizableMessage(), "SHAREDSCRAPE", ieEx, getClass());
    }

    /**
     * Turns data capture on for each table; an exception stops the loop. The connection is not
     * used by this loop.
     */
    private void configureStaticTables(Collection<DbTableName> tablesForDataReplication, LogConfig logConfig,
            Connection conn)throws SQLException, EnvironmentUserException, CdcException
    {
        for (DbTableName dbTableName : tablesForDataReplication)
            logConfig.setTableDataCapture(dbTableName.getSchemaName(), dbTableName.getTableName(), true);
    }

    /**
     * Applies scope changes for static tables and returns whether the reader must be reconfigured,
     * starting from the value passed in. Bringing a table into scope forces this only if it was
     * out of the combined scope before; taking it out forces it only if no other rule still keeps
     * it in scope. For example, removing a table that another subscription still mirrors returns
     * the input value unchanged.
     */
    private boolean changeRulesForStaticTables(Collection<DbTableName> tablesForDataReplication, boolean inScope, boolean reconfigureLogReader, SingleScrapeSubscriptionContext subContext)
    {
        for (DbTableName dbTableName : tablesForDataReplication)
        {
            // The same inScope value applies to every table in the collection.
            if (inScope)
            {
                // Only restart if we have to
                boolean wasInScope = sharedScrapeComponent.getRules().isTableInScope(dbTableName.getSchemaName(), dbTableName.getTableName());

                // Move the table from the refresh list to the mirror list
                subContext.getRulesForSharedScrape().getStaticRefreshTables().remove(dbTableName);
                // The table is moved from the refresh list to the mirror list even if it was
                // already in scope, so the combined rules are invalidated in both cases.
                subContext.getRulesForSharedScrape().getStaticMirrorTables().add(dbTableName);
                // Invalidated for each table, so the next table's scope check sees the earlier
                // tables' changes.
                sharedScrapeComponent.invalidateRules();
                if (!wasInScope)
                    reconfigureLogReader = true;
            }
            else
            {
                // Only the mirror list is changed; the refresh list is left as it is.
                subContext.getRulesForSharedScrape().getStaticMirrorTables().remove(dbTableName);
                // Must happen before the scope check below, or the check would still see the
                // removed table.
                sharedScrapeComponent.invalidateRules();
                // A table still in scope for another rule or subscription does not force a
                // reconfiguration.
                if (!sharedScrapeComponent.getRules().isTableInScope(dbTableName.getSchemaName(), dbTableName.getTableName()))
                    reconfigureLogReader = true;
            }
        }
        // Returns the input value unchanged when no table changed scope.
        return reconfigureLogReader;
    }

    /**
     * Sets up the message's DDL-and-data and DDL-only table lists as rule-based tables that are in
     * scope, turning SQL and CDC exceptions into an error message.
     */
    private LocalizableString processConfigDynamicTables(SingleScrapeMessage newMessage)
    {
        LocalizableString errMsg = null;
        try
        {                
            errMsg = setupTablesForReplication(newMessage.getSubscriptionName(), 
                                               newMessage.getRefreshDdlAndDataTableNames(),
                                               newMessage.getRefreshDdlOnlyTableNames(),
                                               true, SubscribedTableType.RULE_BASED_SUBSCRIBED_TABLE);                
        }
        catch (SQLException e)
        {
            Trace.traceAlways(e);
            Object[] parms = {e.getErrorCode(), e.getSQLState(), e.getMessage()};
            errMsg = new LocalizableString(ResourceKey.SingleScrapeThread_ProcessMessageSQLException, parms);
        }
        catch (CdcException e)
        {
            Trace.traceAlways(e);
            errMsg = e.getLocalizableMessage();
        }
        return errMsg;
    }
    
    /**
     * Sets up one static table, turning capture on or off according to the message, with an empty
     * DDL-only list.
     */
    private LocalizableString processConfigStaticTable(SingleScrapeMessage newMessage)
    {
        LocalizableString errMsg = null;
        // Same name construction as the dynamic-table commands.
        DbTableName tableName = DbTableName.getDbTableName(dbName, newMessage.getTablePath(), newMessage.getTableName());
        ArrayList<DbTableName> tables = new ArrayList<>();
        tables.add(tableName);
        try
        {
            // A static table takes the rollback path in setupTablesForReplication if setup fails.
            errMsg = setupTablesForReplication(newMessage.getSubscriptionName(), tables, new ArrayList<DbTableName>(), newMessage.isTableCaptureOn(), SubscribedTableType.STATIC_SUBSCRIBED_TABLE);
        }
        catch (SQLException sqe)
        {
            Trace.traceAlways(sqe);
            Object[] parms = {sqe.getErrorCode(), sqe.getSQLState(), sqe.getMessage()};
            errMsg = new LocalizableString(ResourceKey.SingleScrapeThread_ProcessMessageSQLException, parms);
        }
        catch (CdcException cdce)
        {
            Trace.traceAlways(cdce);
            errMsg = cdce.getLocalizableMessage();
        }
        return errMsg;
    }

    /**
     * Waits for the parser and then the reader to finish shutting down; both waits use this
     * thread's stop-request state.
     */
    private void waitForLogParserThreadToEnd()
    {
        PipelineComponent<LogEntry, SourceOperation> parserComponent = sharedScrapeController.getLogParserComponent();
        PipelineComponent<Object, LogEntry> readerComponent = sharedScrapeController.getLogReaderComponent();
        // The parser is waited on first, then the reader.
        AbstractSourceMirrorPipelineController.synchronizeComponentShutdown(parserComponent, getStopRequestState());
        AbstractSourceMirrorPipelineController.synchronizeComponentShutdown(readerComponent, getStopRequestState());
    }

    /**
     * Reads one result from the parser. Non-blocking mode waits at most the given timeout and
     * returns NO_ROW_FOUND when nothing arrives. Blocking mode, used by controlled stops, loops
     * until an operation arrives and handles queued messages between waits, returning QUEUE_CLOSE
     * if an abort is requested or the change log is cleared meanwhile. A broken wait gives
     * PARSER_DIED; an operation of type 'S' gives STOP_MESSAGE_FOUND; any other operation gives
     * ROW_PROCESSED.
     */
    private int processNextResultRow (boolean blockWaitingForStop, long timeout) throws ChangeLogException, CdcException, SQLException
    {
        SourceOperation sourceOp = null;
        try
        {
            // Only stopParsing passes true.
            if (blockWaitingForStop)
            {                
                // Wait until an operation arrives, processing waiting messages in the meantime.
                while (sourceOp == null)
                {
                    // Returns null on timeout or when an abort is requested.
                    sourceOp = getFromInputQueue(timeout);
                    // An abort of this thread is passed on to the pipeline before giving up the
                    // drain.
                    if(getStopRequestState().isAbortStopRequested())
                    {
                        sharedScrapeController.getPipelineStopRequestState().requestAbortStop(getStopRequestState().getReason());
                        return QUEUE_CLOSE;
                    }
                    
                    // Messages have to be processed while waiting; they may clear the change log.
                    processWaitingMessages();
                    
                    // Once the change log has been cleared, the remaining parser output is not
                    // wanted, so the pipeline is aborted instead of drained.
                    if (changeLogClearedWhileStoppingParser)
                    {
                        sharedScrapeController.getPipelineStopRequestState().requestAbortStop(getStopRequestState().getReason());
                        return QUEUE_CLOSE;
                    }
                    // A null result while the parser thread is still alive just means the parser
                    // has not produced its stop marker yet.
                    if (sourceOp == null && sharedScrapeController.isParserRunning())
                    {
                        Trace.traceAlways("Log parser thread is alive but in the process of stopping.  Continue to wait.");
                    }
                }
            }
            else
            {
                // Just wait for the next row
                sourceOp = getFromInputQueue(timeout);
            }
        }
        catch (WaitBrokenException wbe)
        {
            // The wait was broken for a reason other than a suspend request, which
            // getFromInputQueue reports by rethrowing.
            return PARSER_DIED;
        }
        
        // Null here means the timeout passed with no operation.
        if (sourceOp != null)
        {           
            // A zero operation type is not expected; this is checked only when assertions are
            // enabled.
            char opType = sourceOp.getOperationType();
            assert (opType != '\0');
            
            // The stop marker is not added to the change log.
            if(opType == 'S')
            {
                return STOP_MESSAGE_FOUND;
            }
            else if (!changeLogInstance.isCorrupt())
            {
                // With a corrupt change log the row is still consumed and counted as processed but
                // is not stored, so the parser is not held up.
                changeLogInstance.addRow(sourceOp);
            }
            return ROW_PROCESSED;
        }
        else
        {
            // Returned only in non-blocking mode, because the blocking loop keeps waiting until an
            // operation arrives.
            return NO_ROW_FOUND;
        }        
    }

    /**
     * Gets the next parser operation, waiting up to the timeout. A wait broken while the parser
     * has a suspend request is reported as a failed assumption and retried. A wait broken for any
     * other reason is rethrown. Returns null on timeout, or without trying when an abort stop is
     * already requested.
     */
    private SourceOperation getFromInputQueue(long timeout) throws CdcException, SQLException
    {
        SourceOperation nextOperation = null;
        boolean success = false;
        // Repeat the get until it succeeds or an abort stop is requested.  A wait broken by a
        // parser suspend request is reported as an assumption and retried.
        while (!success && !getStopRequestState().isAbortStopRequested())
        {
            // Assumed to succeed unless the wait is broken by a suspend request.
            success = true;
            try
            {
                // Each retry waits for the full timeout again.
                nextOperation = singleScrapeInfo.getInputQueue().getEntry(timeout);
            }
            catch (WaitBrokenException wbe)
            {
                // A suspend request that has not been cleared also breaks the wait; the retry
                // continues until the suspend is cleared or an abort is requested.
                if (sharedScrapeController.getLogParserComponent().getStopRequestState().isSuspendRequested())
                {
                    success = false;
                    String errorString =
                        "Shared scrape parser suspend request not cleared before attempting to get operations from parser";
                    Assumption.logSourceAssumption(false, new LocalizableString(
                                            ResourceKey.AssumptionDetailMessage,
                                            new Object[] {errorString}),
                                            "SHAREDSCRAPE");
                }
                else
                    throw wbe;
            }
        }
        // Can be null after a timeout or an abort.
        return nextOperation;
    }

    /**
     * Clears the change log at once. During a stop, dropping the persistent transaction queues is
     * left to stopParsing, which also makes the blocking drain abort the pipeline.
     */
    private void clearChangeLogAndDropTransactionQueues()
    {
        clearChangeLog();
        if (stoppingParser)
            changeLogClearedWhileStoppingParser = true;
        else
            dropPersistentTxnQueues();
    }

    /**
     * Clears the change log even if a subscription is still running; that case is only reported as
     * a failed assumption.
     */
    private void clearChangeLog()
    {
        // Clearing the change log while subs are reading it is reported as an assumption.
        if (!noRunningSubs())
        {
            String errorString =
                "Attempting to clear the change log when subs are reading it!";
                Assumption.logSourceAssumption(false, new LocalizableString(
                                        ResourceKey.AssumptionDetailMessage,
                                        new Object[] {errorString}),
                                        "SHAREDSCRAPE");            
        }
        // Empties the change log; later starts treat it as initial.
        changeLogInstance.clear();
    }

    /**
     * Stops the parser and logs any exception as a single-scrape error instead of throwing it, for
     * callers that must go on regardless.
     */
    private void stopParsingHandleException(boolean controlledStop)
    {
        try
        {
            stopParsing(controlledStop);
        }
        catch (ChangeLogException clcEx)
        {
            EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR,
                null, clcEx.getLocalizableMessage(), "SHAREDSCRAPE", clcEx, getClass());
        }
        catch (CdcException cdce)
        {
            EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR,
                null, cdce.getLocalizableMessage(), "SHAREDSCRAPE", cdce, getClass());
        }
        catch (SQLException sqe)
        {
            EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR,
                null, TSUtils.getLocalizableExceptionMessage(sqe), "SHAREDSCRAPE", sqe, getClass());
        }
    }    
    
    /**
     * Stops the reader and parser. A call made during a stop only cancels a deferred start; a call
     * when nothing is running only resets the delay timer. A controlled stop asks for a normal
     * stop and drains parser output into the change log until the stop marker, a closed queue or a
     * dead parser. After the threads are joined, it drops the transaction queues if the change log
     * was cleared during the stop, and performs any deferred start. The delay timer is always
     * reset at the end.
     */
    private void stopParsing(boolean controlledStop) throws ChangeLogException, CdcException, SQLException
    {
        // A nested stop during a stop cancels the deferred start, so a start and then a stop
        // inside the drain leave the parser stopped.
        if(stoppingParser)
        {
            // stoppingParser is left true; the outer call finishes the stop.
            deferredParserStart = false;
        }
        else if (parserRunning)
        {
            Trace.traceAlways("Stopping log parser");
            // Set before the stop request, because the drain below handles messages that may call
            // startParsing or stopParsing.
            stoppingParser = true;
            try
            {
            // COMPLETE is used unless this thread itself has a real stop request, whose reason is
            // then passed on.
            StopRequestReason stopReason = StopRequestReason.COMPLETE;
            
            // A real stop request on this thread overrides the reason, and can turn a controlled
            // stop into an abort.
            if (getStopRequestState().isRealStopRequested())
            {
                // For example, an abort-severity stop of this thread makes even a
                // stopParsing(true) call abort the pipeline without draining.
                if (getStopRequestState().getSeverity() == StopRequestSeverity.ABORT)
                    controlledStop = false;
                
                stopReason = getStopRequestState().getReason();
            }
            
            // Controlled stops keep everything parsed so far; abort stops drop it.
            if (controlledStop)
            {
                // The normal stop makes the parser finish and send its stop marker.
                sharedScrapeController.getPipelineStopRequestState().requestNormalStop(stopReason);
                
                // wait for the stop message
                int stopStatus = NO_ROW_FOUND;
                while (stopStatus != STOP_MESSAGE_FOUND
                    && stopStatus != QUEUE_CLOSE
                    && stopStatus != PARSER_DIED)
                {
                    // Each pass waits up to 60000 ms; ordinary rows keep the loop going and are
                    // still added to the change log.
                    stopStatus = processNextResultRow (true, 60000);
                }
            }
            else
            {
                // No drain follows an abort, so unread parser output is dropped when the input
                // queue reference is removed below.
                sharedScrapeController.getPipelineStopRequestState().requestAbortStop(stopReason);
            }
            // Cleared before the flush and join, so a nested startParsing during the join sees the
            // parser as not running.
            parserRunning = false;
            
            // Flush the buffered rows
            if (!changeLogInstance.isCorrupt())
                changeLogInstance.transferBufferBlock(false);
            
            // The reader and parser threads must have ended before the input queue reference is
            // removed.
            waitForLogParserThreadToEnd();
            
            singleScrapeInfo.removeReferenceToInputQueue();
            
            // Reached only without an exception; finally relies on this to tell success from
            // failure.
            stoppingParser = false;
            }
            finally
            {
                // If the stop ends with an error, it is no longer in progress, and any deferred
                // start is dropped.
                if (stoppingParser)
                {
                    // On failure the deferred start is dropped as well, and the exception
                    // propagates; the queue drop and the deferred start that follow finally are
                    // then skipped.
                    stoppingParser = false;
                    deferredParserStart = false;
                }
            }
            Trace.traceAlways("End stopping log parser");
            
            // The queue drop left pending by a clear during the stop is done now that the parser
            // has stopped.
            if (changeLogClearedWhileStoppingParser)
            {
                changeLogClearedWhileStoppingParser = false;
                dropPersistentTxnQueues();
            }

            // Starts from the change log's current restart bookmark; for an initial log,
            // startParsing set this before deferring.
            if (deferredParserStart)
            {
                deferredParserStart = false;
                startReaderAndParser(changeLogInstance.getRestartBookmark());
            }

        }
        // Reset on every call, including calls where nothing was running, so a pending delayed
        // stop is cancelled.
        if (delayedReaderParserStoppingState != null)
            delayedReaderParserStoppingState.reset();
    }

    /**
     * Logs the exception, if there is one, and then aborts the fan-out component of each
     * subscription that is starting or running shared scrape, with the given reason.
     * Private-scrape and stopping subscriptions are left alone.
     */
    private void stopAllSubsDueToError(Exception endingException, StopRequestReason stopRequestReason)
    {
        // A null exception means the pipeline ended on its own and there is nothing to log.
        if (endingException != null)
        {
            if (endingException instanceof ChangeLogException)
            {
                ChangeLogException clcEx = (ChangeLogException) endingException;
                if (changeLogInstance.isCorrupt())
                {
                    EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_STAGINGSTORE_CORRUPT,
                                                       null, clcEx.getLocalizableMessage(), "SHAREDSCRAPE", clcEx, getClass());
                }
                else
                {
                    EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR,
                                                       null, clcEx.getLocalizableMessage(), "SHAREDSCRAPE", clcEx, getClass());
                }
            }
            else
            {
                EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR,
                         null, TSUtils.getLocalizableExceptionMessage(endingException), "SHAREDSCRAPE", endingException, getClass());
            }
        }

        // The subscription running states are not changed here; only the components are asked to
        // abort.
        Map<String, SingleScrapeSubscriptionContext> subContexts = sharedScrapeComponent.getFanOutSubscriptions();
        for (SingleScrapeSubscriptionContext subContext : subContexts.values())
        {
            // Only subscriptions that read from the change log are aborted.
            if (subContext.getRunningState() == SubRunningState.STARTING 
                || subContext.getRunningState() == SubRunningState.RUNNING_SHARED_SCRAPE)
            {
                // A subscription without a fan-out component is skipped.
                PipelineComponent<?, ?> component = subContext.getFanOutComponent();
                if (component != null)
                {
                    // The abort is requested on the component's pipeline-wide stop state, so the
                    // whole pipeline of that subscription stops.
                    component.getStopRequestState().getPipelineStopRequestState().requestAbortStop(stopRequestReason);
                }
            }
        }

    }
    /**
     * Shuts single scrape down: a controlled parser stop, then either persisting a cleaned change
     * log or clearing it, then closing the controller. Each failure is logged and the next step
     * still runs.
     */
    private void stopSingleScrape()
    {
        try
        {
            // An abort-severity stop request on this thread turns this into an abort inside
            // stopParsing.
            stopParsing(true);
        }
        catch (ChangeLogException clcEx)
        {
            if (changeLogInstance.isCorrupt())
            {
                EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_STAGINGSTORE_CORRUPT,
                    null, clcEx.getLocalizableMessage(), "SHAREDSCRAPE", clcEx, getClass());
            }
            else
            {
                EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR,
                    null, clcEx.getLocalizableMessage(), "SHAREDSCRAPE", clcEx, getClass());
            }
        }
        catch (CdcException cdce)
        {
            EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR,
                null, cdce.getLocalizableMessage(), "SHAREDSCRAPE", cdce, getClass());
        }
        catch (SQLException sqe)
        {
            EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR,
                null, TSUtils.getLocalizableExceptionMessage(sqe), "SHAREDSCRAPE", sqe, getClass());
        }

        // A corrupt change log is neither cleaned nor persisted.
        if (!changeLogInstance.isCorrupt())
        {
            try
            {
                // Clean out the change log and write it to disk.
                EarliestBookmarkTracker.getInstance().fillEarliestBookmark(tempBookmarkContainer);
                // The earliest tracked bookmark is used as the cleanup point for what gets
                // persisted.
                MultiJournalBookmark cleanupBookmark = tempBookmarkContainer.getView();
                // For an abort stop, or when any journal of the earliest bookmark is invalid, the
                // change log is cleared rather than kept.
                if (getStopRequestState().getSeverity() == StopRequestSeverity.ABORT || !cleanupBookmark.isAllValid())
                {
                    // Also drops the transaction queues, because the parser has already stopped.
                    clearChangeLogAndDropTransactionQueues();                    
                }
                else
                {
                    // Buffered rows are flushed before the cleanup, so the persisted log includes
                    // them.
                    changeLogInstance.transferBufferBlock(false);
                    changeLogInstance.cleanStore(cleanupBookmark);
                    // The false argument differs from the on-demand dump command, which passes
                    // true.
                    changeLogInstance.persistToDisk(getStopRequestState(), false);
                }                
            }
            catch (ChangeLogException clcEx)
            {
                if (changeLogInstance.isCorrupt())
                {
                    EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_STAGINGSTORE_CORRUPT,
                        null, clcEx.getLocalizableMessage(), "SHAREDSCRAPE", clcEx, getClass());
                }
                else
                {
                    EventLogger.logSourceEvent(EventType.E_SINGLESCRAPE_ERROR,
                        null, clcEx.getLocalizableMessage(), "SHAREDSCRAPE", clcEx, getClass());
                }
            }        
        }

        // Closed last, after the change log has been handled.
        sharedScrapeController.close();
    }

    /**
     * Drops the persistent transaction queues when the product uses them; creation errors are
     * logged and not thrown.
     */
    private void dropPersistentTxnQueues()
    {
        if (TransformationServerProduct.isProductUsingTransactionQueues())
        {
            try
            {
                TransactionQueues transactionQueues = TransactionQueues.createTransactionQueues("SHAREDSCRAPE");
                transactionQueues.dropPersistentTxnQueues();
            }
            catch (InternalErrorException ieEx)
            {
                handleInternalErrorException(ieEx);
            }                                                        
        }    
    }
    
    /**
     * Package-level counter helpers; like the processMessage updates they are plain increments of
     * a volatile field.
     */
    void incNumIdleSubs()
    {
        ++numIdleSubs;
    }

    /**
     * Can take the idle count below zero if called more often than incNumIdleSubs.
     */
    void decNumIdleSubs()
    {
        --numIdleSubs;
    }
    
    /**
     * Tracks the delay before stopping the reader and parser. It has three states: no timer, timer
     * running within the delay, and delay passed. For example, with a 30000 ms delay, 10 s after
     * the start inStopWaitingPeriod is true; from 30 s on inStopPeriod is true, and execute's next
     * pass stops the parser, which resets the state.
     */
    private static class DelayedReaderParserStoppingState
    {
        /**
         * Null means no delayed stop is pending.
         */
        private Timer stopDelayTimer = null;
    
        /**
         * True while a stop is pending but the delay has not yet passed; the duration is compared
         * against the millisecond delay.
         */
        private boolean inStopWaitingPeriod()
        {
            return (stopDelayTimer != null && stopDelayTimer.getDuration() < STOP_LOG_READER_PARSER_DELAY_MILLIS); 
        }
        
        /**
         * True once a pending stop's delay has fully passed; this condition makes execute stop the
         * parser.
         */
        private boolean inStopPeriod()
        {
            return (stopDelayTimer != null && stopDelayTimer.getDuration() >= STOP_LOG_READER_PARSER_DELAY_MILLIS);
        }

        /**
         * Replaces any existing timer, so starting again restarts the delay from zero.
         */
        private void startDelayedStopTimer()
        {
            // The timer is started right after it is created.
            stopDelayTimer = new Timer();
            stopDelayTimer.start();
        }

        /**
         * Cancels a pending stop by dropping the timer; both period checks are then false.
         */
        private void reset()
        {
            stopDelayTimer = null;
        }

        /**
         * True from the start of the timer until reset, both during the delay and after it has
         * passed.
         */
        private boolean isDelayedStopTimerStarted()
        {
            return (stopDelayTimer != null);
        }
    }
}
