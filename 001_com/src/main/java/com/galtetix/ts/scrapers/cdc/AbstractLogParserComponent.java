/*
 * Runs a parser stage that turns LogEntry items from a log reader component, the pipeline head,
 * into SourceOperation items. It keeps the reader's start position for each journal, and the
 * object ids and table names in scope for the reader, guarded by their own lock. Suspension is a
 * handshake on logParserSuspendedLock: a requester calls requestParserSuspendAndWaitForSuspend,
 * the suspending thread calls suspendParserAndWaitToUnsuspend and blocks until
 * clearParserSuspendRequest restores the stop request state. With reason
 * RESTART_PREDECESSOR_COMPONENT the reader is stopped and the LogParser node is asked to restart
 * it, and restartLogReader reinitializes, rebinds and starts it. Getters that need the LogParser
 * node return null when none exists.
 */
package com.galtetix.ts.scrapers.cdc;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.BindingNotSupportedException;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.ScrapeController;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.informixscraper.InformixTableInfo;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This abstract class defines the structure of a pipeline component that parses database log entries obtained from a scraper.
 * Typically, a pipeline component will employ a LogParser pipeline node.
 * Services provided include a restart of the log reader to accommodate reconfiguration of the subscription as well as
 * suspension and recovery of the log parser during the acquisition of initial replication locks as a precondition of
 * transitioning from full refresh to continuous mirroring.
 */
abstract public class AbstractLogParserComponent extends AbstractPipelineComponent<LogEntry, SourceOperation> {

    protected CdcQueue<SourceOperation> operationQueue = null;
    /**
     * Start positions for each journal; the setters overwrite one journal or all of them in this
     * same container, so callers holding it see the changes.
     */
    private final MultiJournalCurrentPositionContainer logReaderStartPosition = new MultiJournalCurrentPositionContainer();
    /**
     * Monitor for the suspend handshake; both wait loops below wait on it, and every change to
     * logParserSuspended under it is followed by notifyAll so waiters recheck.
     */
    private Object logParserSuspendedLock = new Object();
    private boolean logParserSuspended = false;
    // Time to wait in milliseconds for various blocking calls
    private static final long BLOCKING_CALL_TIME_IN_MILLISECONDS;    

    static {
        // Read once at class load; each wait below times out after this long, so the loops recheck
        // stop requests even without a notify.
        BLOCKING_CALL_TIME_IN_MILLISECONDS = TsProperties.getBlockingCallTimeoutInMillis();
    }
    /**
     * Indexed by journal id, so ids from 0 to the maximum scraped journal id are valid; entries
     * stay null until set.
     */
    private final HashSet<ObjectId>[] objectIdsInScopeForLogReader;
    private Set<DbTableName> tableNamesInScopeForLogReader;
    /**
     * Guards only the in-scope object id array and table name set; the suspend state uses
     * logParserSuspendedLock instead.
     */
    private final Object lock = new Object();
    private Map<Long, InformixTableInfo> informixTableStructures;

    protected AbstractLogParserComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) {
        super(controller, "PARSER STAGE", scope, DebugCategories.SCRAPE, controller.getPipelineStopRequestState());
        // Length is the maximum journal id plus one, e.g. a maximum id of 3 gives slots 0 to 3.
        objectIdsInScopeForLogReader = new HashSet[ScrapedJournals.getScrapedJournals().getMaxJournalId() + 1];
    }

    public MultiJournalCurrentPositionContainer getLogReaderStartPosition() {
        return logReaderStartPosition;
    }

    public CurrentPosition getLogReaderStartPosition(int journalId) {
        return logReaderStartPosition.getCurrentPosition(journalId);
    }

    public void setLogReaderStartPosition(MultiJournalCurrentPosition journalPositionContainer) {
        logReaderStartPosition.setAll(journalPositionContainer);
    }

    public void setLogReaderStartPosition(CurrentPosition journalPosition, int journalId) {
        logReaderStartPosition.setCurrentPosition(journalId, journalPosition);
    }

    public void requestLogReaderStop() {
        // Request that the log reader be stopped
        PipelineComponent<?, ?> logReaderComponent = (PipelineComponent<?, ?>)getPipelineController().getPipelineHead();
        logReaderComponent.getStopRequestState().requestComponentStop(StopRequestSeverity.ABORT, StopRequestReason.RESTART_THIS_COMPONENT);
    }

    public boolean isLogParserSuspended() {
        return logParserSuspended;
    }

    public void suspendLogParser() {
        synchronized (logParserSuspendedLock) {
            logParserSuspended = true;
            logParserSuspendedLock.notifyAll();
        }
    }
    
    public void unsuspendLogParser() {
        synchronized (logParserSuspendedLock) {
            logParserSuspended = false;
            logParserSuspendedLock.notifyAll();
        }        
    }

    /**
     * Blocks the caller until the parser reports suspended or the requester itself gets an
     * immediate or abort stop, whichever comes first.
     */
    public void requestParserSuspendAndWaitForSuspend(StopRequestState requesterStopRequest, StopRequestReason reason) {
        Trace.traceAlways("Request log parser suspend");
        if (reason == StopRequestReason.RESTART_PREDECESSOR_COMPONENT) {
            // Reader stop is requested before taking the lock, so it does not wait for a thread
            // that holds the suspend monitor.
            requestLogReaderStop();
        }
        synchronized (logParserSuspendedLock) {
            if (logParserSuspended) {
                // Parser is already suspended, so it will be tardy in reading because suspension semantics inhibit reading
                // Break this initial suspension so that the parser reads promptly
                // Exception - if a real stop request has been made, the parser must be able to execute that request promptly and break the suspension
                // Furthermore, if log reader restart cannot be requested, don't bother to break the incoming suspension request.
                // This case arises when an incoming suspension request has just been broken and the parser hasn't quite started reading the log.
                LogParser parser = getLogParserNode();
                if (parser != null && !parser.getStopRequestState().isRealStopRequested() && !parser.getLogReaderRestart() && reason == StopRequestReason.RESTART_PREDECESSOR_COMPONENT) {
                    Trace.traceAlways("Log parser suspend request to restart log reader submitted while log parser was already suspended with no reader restart request");
                    parser.requestLogReaderRestart();
                }                
            }
            // Request the suspension in a way that's consistent with the external stop request state on which the component depends
            getStopRequestState().requestComponentSuspend(reason);
            // Wait until log parser has suspended
            int numWaitIterations = 0;
            while (!logParserSuspended && !requesterStopRequest.isImmediateOrAbortStopRequested()) {
                // Traces once every 61 passes, e.g. with a 1000 ms timeout and no notifies,
                // roughly once a minute; notifies can make passes shorter.
                if (numWaitIterations++ >= 60) {
                    Trace.traceAlways("Log parser has not suspended yet.  Continue to wait.");
                    numWaitIterations = 0;
                }
                try {
                    // wait releases the monitor, letting the suspending thread enter
                    // suspendParserAndWaitToUnsuspend, set the flag and notify; interrupts are
                    // swallowed and the loop rechecks.
                    logParserSuspendedLock.wait(BLOCKING_CALL_TIME_IN_MILLISECONDS);
                } catch (InterruptedException ignoreInterrupted) {
                }
            }                        
        }
    }

    /**
     * Undoes requestComponentSuspend by restoring the saved stop request state, then wakes the
     * thread blocked in suspendParserAndWaitToUnsuspend so it can see the request is gone.
     */
    public void clearParserSuspendRequest() {
        synchronized (logParserSuspendedLock) {
            Trace.traceAlways("Clear log parser suspend request");
            getStopRequestState().restoreSavedState();
            logParserSuspendedLock.notifyAll();
        }
    }

    /**
     * Runs on the thread that is to pause: marks it suspended, wakes requesters, then blocks until
     * the suspend request is cleared or an immediate or abort stop arrives.
     */
    public void suspendParserAndWaitToUnsuspend() {
        
        synchronized (logParserSuspendedLock) {
            Trace.traceAlways("Log parser suspended and waiting to unsuspend");
            StopRequestState stopRequestState = getStopRequestState();
            StopRequestReason reason = stopRequestState.getReason();
            if (reason == StopRequestReason.RESTART_PREDECESSOR_COMPONENT) {
                LogParser parser = getLogParserNode();
                // A reader restart needs the LogParser node, so its absence is treated as a broken
                // precondition and throws NecessityException.
                if (parser == null) {
                    throw new NecessityException("Main log parser thread object was null!");
                }
                requestLogReaderStop();
                parser.requestLogReaderRestart();
            }
            // Setting the flag and notifying here is what releases a requester looping in
            // requestParserSuspendAndWaitForSuspend.
            logParserSuspended = true;
            logParserSuspendedLock.notifyAll();
            // Wait until log parser suspension request has been cleared
            int numWaitIterations = 0;
            while (stopRequestState.isSuspendRequested() && !stopRequestState.isImmediateOrAbortStopRequested()) {
                if (numWaitIterations++ >= 60) {
                    Trace.traceAlways("Log parser suspension request has not been cleared  yet.  Continue to wait.");
                    numWaitIterations = 0;
                }
                try {
                    logParserSuspendedLock.wait(BLOCKING_CALL_TIME_IN_MILLISECONDS);
                } catch (InterruptedException ignoreInterrupted) {
                }
            }
            // Restart log parser
            if (!stopRequestState.isImmediateOrAbortStopRequested()) {
                // Cleared only on a normal resume; when broken by an immediate or abort stop the
                // flag stays true, so isLogParserSuspended keeps reporting suspended.
                logParserSuspended = false;
                Trace.traceAlways("Log Parser unsuspended");
            } else {
                Trace.traceAlways("Log parser suspension broken due to immediate or abort stop request");
            }
        }
    }
    
    public MultiJournalCurrentPosition getResumeReaderPosition() {
        MultiJournalCurrentPosition lastLogReceivedPosition = null;
        LogParser parser = getLogParserNode();
        if (parser != null) {
            // Read under the suspend monitor so the view is not taken while a suspend or resume
            // step holds it.
            synchronized (logParserSuspendedLock) {
                lastLogReceivedPosition = parser.lastLogReceivedPositionContainer.getView();
            }
        }
        return lastLogReceivedPosition;
    }

    /**
     * Does nothing when an immediate or abort stop is pending, so a stopping pipeline is not
     * restarted.
     */
    protected void restartLogReader() throws CdcException, SQLException {
        if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
            // Get the leaf node, which is the log reader
            PipelineComponent<Object, LogEntry> logReaderComponent =  (PipelineComponent<Object, LogEntry>)((ScrapeController)getPipelineController()).getLogReaderComponent();
            // Order matters: reinitialize, rebind this stage's input to the reader's new output,
            // restore its saved state to undo the suspension, and only then start it.
            logReaderComponent.initializeComponent(null);
            // Restore the reader's stop request state so that we un-suspend it
            bindInputQueue(logReaderComponent);
            StopRequestState stopRequestState = logReaderComponent.getStopRequestState();
            stopRequestState.restoreSavedState();
            logReaderComponent.startComponent();
            // A real stop that arrived meanwhile is passed on to the new reader with the same
            // severity and reason, so it does not keep running alone.
            if (getStopRequestState().isRealStopRequested()) {
                logReaderComponent.getStopRequestState().requestComponentStop(getStopRequestState().getSeverity(), getStopRequestState().getReason());
            }
        }
    }

    public LogParser getLogParser() {
        return getLogParserNode();
    }

    public TransactionQueues getTxnQueues() {
        LogParser parser = getLogParserNode();
        if (parser == null) {
            return null;
        } else {
            return parser.getTransactionQueues();
        }
    }

    protected void bindInputQueue(PipelineComponent<?, LogEntry> logReaderComponent) throws BindingNotSupportedException {
        // Binds to the output node the reader offers for this component as consumer.
        getInputNode().bindInputQueue(logReaderComponent.getOutputNode(this));
    }

    public HashSet<ObjectId>[] getObjectIdsInScopeForLogReader() {
        synchronized (lock) {
            // Returns the live array itself, so changes by callers affect this component; the lock
            // covers only reading the reference.
            return objectIdsInScopeForLogReader;
        }
    }

    public HashSet<ObjectId> getObjectIdsInScopeForLogReader(int journalId) {
        synchronized (lock) {
            return objectIdsInScopeForLogReader[journalId];
        }
    }
    
    public Set<DbTableName> getTableNamesInScopeForLogReader(int journalId) {
        synchronized (lock) {
            return tableNamesInScopeForLogReader;
        }
    }

    public void setObjectIdsInScopeForLogReader(int journalId, HashSet<ObjectId> objectIdsInScopeForLogReader) {
        synchronized (lock) {
            // A journal id outside 0 to the maximum throws ArrayIndexOutOfBoundsException.
            this.objectIdsInScopeForLogReader[journalId] = objectIdsInScopeForLogReader;
        }
    }
    public void setTableNamesInScopeForLogReader(Set<DbTableName> set) {
        synchronized (lock) {
            tableNamesInScopeForLogReader = set;
        }
    }

    public Map<Long, InformixTableInfo> getInformixTableStructures() {
        return informixTableStructures;
    }

    public void setInformixTableStructures(Map<Long, InformixTableInfo> informixTableStructures) {
        this.informixTableStructures = informixTableStructures;
    }

    /**
     * Linear scan of the component's nodes; returns the first LogParser found, or null when there
     * is none.
     */
    private LogParser getLogParserNode() {
        for (PipelineNode<?, ?> node : getComponentNodes()) {
            if (node instanceof LogParser) {
                return (LogParser)node;
            }
        }
        return null;
    }

    public long[] getLastProgressReceivedTimestamp() {
        long[] lastProgressReceivedTimestamp = null;
        LogParser parser = getLogParserNode();
        if (parser != null) {
            // Stays null when there is no LogParser node.
            lastProgressReceivedTimestamp = parser.getLastProgressReceivedTimestamp();
        }
        return lastProgressReceivedTimestamp;
    }
}
