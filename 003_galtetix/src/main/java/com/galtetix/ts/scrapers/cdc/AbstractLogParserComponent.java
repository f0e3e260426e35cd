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
 * Manage the execution of the log parser threads
 */
public abstract class AbstractLogParserComponent extends AbstractPipelineComponent<LogEntry, SourceOperation> {

    /**
     * Log parser output
     * This is the buffered queue which holds the SourceOperations outputs by the parser threads
     */
    protected CdcQueue<SourceOperation> operationQueue = null;

    /**
     * The full startup position used for the log reader, per journal.
     */
    private final MultiJournalCurrentPositionContainer logReaderStartPosition = new MultiJournalCurrentPositionContainer();

    /**
     * Monitor for logParserSuspended. Every change to the flag under this lock is followed by
     * notifyAll, so both wait loops re-check their conditions.
     */
    private Object logParserSuspendedLock = new Object();
    private boolean logParserSuspended = false;

    /**
     * Upper bound for each wait in the suspend loops, so stop requests are re-checked even when no
     * notify arrives.
     */
    private static final long BLOCKING_CALL_TIME_IN_MILLISECONDS = TsProperties.getBlockingCallTimeoutInMillis();
    /**
     * Object ids in scope for the log reader, indexed by journal id.
     */
    private final HashSet<ObjectId>[] objectIdsInScopeForLogReader;

    /**
     * Unlike the object ids, this is one set shared by all journals and is not indexed by journal
     * id.
     */
    private Set<DbTableName> tableNamesInScopeForLogReader;

    /**
     * Lock guarding the scope data, which is read and set from different threads.
     */
    private final Object lock = new Object();

    private Map<Long, InformixTableInfo> informixTableStructures;

    protected AbstractLogParserComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) {
        super(controller, "PARSER STAGE", scope, DebugCategories.SCRAPE, controller.getPipelineStopRequestState());

        // The array is indexed directly by journal id, so it has max id + 1 slots. For example, a
        // max id of 3 gives slots 0 to 3. Each slot stays null until
        // setObjectIdsInScopeForLogReader fills it.
        objectIdsInScopeForLogReader = new HashSet[ScrapedJournals.getScrapedJournals().getMaxJournalId() + 1];
    }

    /**
     * Get the log reader's start position.
     *
     * @return MultiJournalCurrentPositionContainer container of per-journal log reader start positions.
     */
    public MultiJournalCurrentPositionContainer getLogReaderStartPosition() {
        return logReaderStartPosition;
    }

    /**
     * Get the log reader's start position from the MultiJournalCurrentPositionContainer in the object.
     *
     * @param journalId id of the journal
     * @return CurrentPosition for a specific journal
     *
     */
    public CurrentPosition getLogReaderStartPosition(int journalId) {
        return logReaderStartPosition.getCurrentPosition(journalId);
    }

    /**
     * Set the log reader's start position
     *
     * @param journalPositionContainer MultiJournalCurrentPosition for all journals
     */
    public void setLogReaderStartPosition(MultiJournalCurrentPosition journalPositionContainer) {
        logReaderStartPosition.setAll(journalPositionContainer);
    }

    /**
     * Set a specific journal's log reader's start position
     *
     * @param journalPosition CurrentPosition for the specified journalId
     * @param journalId ID of the journal to update the position for
     *
     */
    public void setLogReaderStartPosition(CurrentPosition journalPosition, int journalId) {
        logReaderStartPosition.setCurrentPosition(journalId, journalPosition);
    }

    /**
     * Request the log reader (scraper executor) to stop
     */
    public void requestLogReaderStop() {
        // The pipeline head is treated as the log reader. It is aborted with
        // RESTART_THIS_COMPONENT as the reason.
        PipelineComponent<?, ?> logReaderComponent = this.getPipelineController().getPipelineHead();
        logReaderComponent.getStopRequestState().requestComponentStop(StopRequestSeverity.ABORT, StopRequestReason.RESTART_THIS_COMPONENT);
    }

    /** Is the log parser suspended? */
    public boolean isLogParserSuspended() {
        return logParserSuspended;
    }

    /**
     * Helper to suspend the log parser
     */
    public void suspendLogParser() {
        synchronized (logParserSuspendedLock) {
            logParserSuspended = true;
            logParserSuspendedLock.notifyAll();
        }
    }

    /**
     * Helper to unsuspend the log parser
     */
    public void unsuspendLogParser() {
        synchronized (logParserSuspendedLock) {
            logParserSuspended = false;
            logParserSuspendedLock.notifyAll();
        }
    }

    /**
     * Request to suspend the log parser and wait until it is actually suspended.
     */
    public void requestParserSuspendAndWaitForSuspend(StopRequestState requesterStopRequest, StopRequestReason reason) {
        Trace.traceAlways("Request log parser suspend");

        if (reason == StopRequestReason.RESTART_PREDECESSOR_COMPONENT) {
            //restarting the predecessor means the log reader has to stop first
            requestLogReaderStop();
        }

        synchronized (logParserSuspendedLock) {
            if (logParserSuspended) {
                LogParser parser = getLogParserNode();
                // A parser that is already suspended has already passed the point in
                // suspendParserAndWaitToUnsuspend where a reader restart is requested, so the
                // restart is requested here. This is skipped if the parser is really stopping or a
                // restart is already pending.
                if ((parser != null) && (!parser.getStopRequestState().isRealStopRequested()) && (!parser.getLogReaderRestart()) && (reason == StopRequestReason.RESTART_PREDECESSOR_COMPONENT)) {
                    Trace.traceAlways("Log parser suspend request to restart log reader submitted while log parser was already suspended with no reader restart request");
                    //The parser is already suspended, so ask it directly to restart the log reader.
                    parser.requestLogReaderRestart();
                }
            }

            // The suspend request is registered after the already-suspended check. The loop then
            // waits for suspendParserAndWaitToUnsuspend to set the flag.
            getStopRequestState().requestComponentSuspend(reason);
            int numWaitIterations = 0;
            // The loop also ends if the requester itself gets an immediate or abort stop, so it is
            // never stuck waiting for a parser that will not suspend. Interrupts are ignored and
            // the wait continues.
            while (!logParserSuspended && !requesterStopRequest.isImmediateOrAbortStopRequested()) {
                // The counter is post-incremented, so the trace fires on every 61st timed wait.
                // With a one-second timeout, that is roughly once a minute.
                if (numWaitIterations++ >= 60) {
                    //Every 60 iterations log a message that we have not received the suspension yet.
                    Trace.traceAlways("Log parser has not suspended yet.  Continue to wait.");
                    numWaitIterations = 0;
                }

                try {
                    logParserSuspendedLock.wait(BLOCKING_CALL_TIME_IN_MILLISECONDS);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Request to clear a log parser suspend request
     */
    public void clearParserSuspendRequest() {
        synchronized (logParserSuspendedLock) {
            Trace.traceAlways("Clear log parser suspend request");
            // Restoring the saved state drops the suspend request. notifyAll wakes the parser
            // waiting in suspendParserAndWaitToUnsuspend so it sees isSuspendRequested become
            // false.
            getStopRequestState().restoreSavedState();
            logParserSuspendedLock.notifyAll();
        }
    }

    /**
     * Suspend the log parser thread and wait for it to be unsuspended
     */
    public void suspendParserAndWaitToUnsuspend() {
        synchronized (logParserSuspendedLock) {
            Trace.traceAlways("Log parser suspended and waiting to unsuspend");

            StopRequestState stopRequestState = getStopRequestState();
            StopRequestReason reason = stopRequestState.getReason();

            // The reader is stopped and its restart flagged before logParserSuspended is set, so a
            // requester woken by the notify already sees the restart pending.
            if (reason == StopRequestReason.RESTART_PREDECESSOR_COMPONENT) {
                LogParser parser = getLogParserNode();
                if (parser == null) {
                    // The reader restart can only be flagged on the parser node, so a missing node
                    // is fatal here.
                    throw new NecessityException("Main log parser thread object was null!");
                }
                requestLogReaderStop();
                parser.requestLogReaderRestart();
            }

            // Mark the parser as suspended and wake up any thread waiting for the suspension.
            // The suspend request itself is tracked by the loop below.
            logParserSuspended = true;
            logParserSuspendedLock.notifyAll();

            int numWaitIterations = 0;
            // wait() releases the lock, so clearParserSuspendRequest and the other synchronized
            // callers can run while this thread is suspended.
            while (stopRequestState.isSuspendRequested() && !stopRequestState.isImmediateOrAbortStopRequested()) {
                if (numWaitIterations++ >= 60) {
                    //Every 60 iterations log a message that we have not received the suspension request clear yet.
                    Trace.traceAlways("Log parser suspension request has not been cleared  yet.  Continue to wait.");
                    numWaitIterations = 0;
                }

                try {
                    logParserSuspendedLock.wait(BLOCKING_CALL_TIME_IN_MILLISECONDS);
                } catch (InterruptedException e) {
                }
            }

            // On an immediate or abort stop, the flag stays true and the parser keeps reporting
            // itself as suspended after this returns.
            if (!stopRequestState.isImmediateOrAbortStopRequested()) {
                logParserSuspended = false;
                Trace.traceAlways("Log Parser unsuspended");
            } else {
                Trace.traceAlways("Log parser suspension broken due to immediate or abort stop request");
            }
        }
    }

    /**
     * gets the MultiJournalCurrentPosition position in the journal that the log reader
     * should use for resuming (either due to a failure or a journal switch).
     * This position is used to resume the log reader
     *
     * @return MultiJournalCurrentPosition
     */
    public MultiJournalCurrentPosition getResumeReaderPosition() {
        MultiJournalCurrentPosition lastLogReceivedPosition = null;

        LogParser parser = getLogParserNode();
        if (parser != null) {
            // The view is taken under the suspend lock. The method returns null when there is no
            // LogParser node.
            synchronized (logParserSuspendedLock) {
                lastLogReceivedPosition = parser.lastLogReceivedPositionContainer.getView();
            }
        }
        return lastLogReceivedPosition;
    }

    /**
     * Restart the log reader component and bind it to the parser again.
     */
    protected void restartLogReader() throws CdcException, SQLException {
        // No restart is attempted if this parser component is stopping immediately or by abort.
        if (!(this.getStopRequestState().isImmediateOrAbortStopRequested())) {

            PipelineComponent<Object, LogEntry> logReaderComponent = ((ScrapeController)this.getPipelineController()).getLogReaderComponent();

            logReaderComponent.initializeComponent(null);
            // The new reader's output is rebound to this parser's input before the reader starts.
            bindInputQueue(logReaderComponent);

            StopRequestState stopRequestState = logReaderComponent.getStopRequestState();
            // The reader's saved stop state, such as the ABORT set by requestLogReaderStop, is
            // restored before the reader starts again.
            stopRequestState.restoreSavedState();

            logReaderComponent.startComponent();

            // If the parser got a real stop request in the meantime, the new reader is given the
            // same severity and reason so it does not keep running alone.
            if (this.getStopRequestState().isRealStopRequested()) {
                logReaderComponent.getStopRequestState().requestComponentStop(this.getStopRequestState().getSeverity(), this.getStopRequestState().getReason());
            }

        }
    }

    /**
     * Get the log parser node from the component tree
     */
    public LogParser getLogParser() {
        return getLogParserNode();
    }

    /**
     * Returns null when there is no LogParser node.
     */
    public TransactionQueues getTxnQueues() {
        LogParser parser = getLogParserNode();
        if(parser == null)
        {
            return null;
        }

        return parser.getTransactionQueues();
    }

    /**
     * Binds the output of the log reader component to the parser's input node.
     */
    protected void bindInputQueue(PipelineComponent<?, LogEntry> logReaderComponent)
            throws BindingNotSupportedException {
        getInputNode().bindInputQueue(logReaderComponent.getOutputNode(this));
    }

    /**
     * Returns the array field itself. The lock only covers reading the reference, and individual
     * slots can still be replaced later by the setter.
     */
    public HashSet<ObjectId>[] getObjectIdsInScopeForLogReader() {
        HashSet<ObjectId>[] objectIdsInScopeForLogReader;
        synchronized (lock) {
            objectIdsInScopeForLogReader = this.objectIdsInScopeForLogReader;
        }

        return objectIdsInScopeForLogReader;
    }

    /**
     * The result is null for a journal whose slot was never set. An id outside 0..maxJournalId
     * throws ArrayIndexOutOfBoundsException.
     */
    public HashSet<ObjectId> getObjectIdsInScopeForLogReader(int journalId) {
        HashSet<ObjectId> objectIdsInScopeForLogReader;
        synchronized (lock) {
            objectIdsInScopeForLogReader = this.objectIdsInScopeForLogReader[journalId];
        }

        return objectIdsInScopeForLogReader;
    }

    /**
     * journalId is ignored, and the same shared set is returned for every journal. The result is
     * null until the setter has run.
     */
    public Set<DbTableName> getTableNamesInScopeForLogReader(int journalId)
    {
        Set<DbTableName> tableNamesInScopeForLogReader;
        synchronized (lock)
        {
            tableNamesInScopeForLogReader = this.tableNamesInScopeForLogReader;
        }
        return tableNamesInScopeForLogReader;
    }

    public void setObjectIdsInScopeForLogReader(int journalId, HashSet<ObjectId> objectIdsInScopeForLogReader) {
        synchronized (lock) {
            this.objectIdsInScopeForLogReader[journalId] = objectIdsInScopeForLogReader;
        }
    }

    public void setTableNamesInScopeForLogReader(Set<DbTableName> tableNames)
    {
        synchronized(lock){
             tableNamesInScopeForLogReader = tableNames;
        }
    }

    /**
     * Unlike the scope data, this field is not guarded by the lock.
     */
    public Map<Long, InformixTableInfo> getInformixTableStructures() {
        return informixTableStructures;
    }

    public void setInformixTableStructures(Map<Long, InformixTableInfo> informixTableStructures) {
        this.informixTableStructures = informixTableStructures;
    }

    /**
     * Returns the first LogParser among the component nodes, or null if there is none. Callers
     * handle the null.
     */
    private LogParser getLogParserNode() {
        for (PipelineNode<?, ?> node : getComponentNodes()) {
            if (node instanceof LogParser) {
                return (LogParser) node;
            }
        }

        return null;
    }

}
