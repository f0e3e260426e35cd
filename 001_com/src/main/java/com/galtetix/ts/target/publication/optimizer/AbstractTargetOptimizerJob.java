package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetCommitPositionOperation;
import com.galtetix.ts.data.operation.target.TargetConfirmChangeTableStateOperation;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetDatabaseOperation;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.data.operation.target.TargetReportPositionOperation;
import com.galtetix.ts.data.operation.target.TargetTableLoadCompleteOperation;
import com.galtetix.ts.data.operation.target.TargetTableLoadTargetReadyOperation;
import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TableSpillDrainControllerInterface;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.OptimisticApplyErrorException;
import com.galtetix.ts.exception.OptimisticApplyIllegalOpException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.TargetApplyComponent;
import com.galtetix.ts.target.publication.TargetApplyJob;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.recovery.TsBookmark;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

/**
 * Reads operations from the input queue of the optimizer node, groups them
 * into units of work and sends them to the apply threads.
 */
public abstract class AbstractTargetOptimizerJob<NodeOutputOp, UowOutputOp> extends AbstractPipelineJob {

    /**
     * Number of milliseconds to sleep while waiting for the apply threads
     * to make room in their queues.
     */
    protected static final long QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT = TsProperties
            .getQueueBlockingCallBeforeFlushingTimeout();

    /**
     * The maximum number of milliseconds to wait for a uow to be applied.
     */
    protected static final long TARGET_OPTIMIZER_WAIT_TIMEOUT_MILLIS = TsProperties
            .getTargetOptimizerWaitTimeoutMillis();

    /**
     * Poll interval while waiting for DML on several threads. It is also the window in which a
     * thread must apply at least one operation before a deadlock is assumed.
     */
    private static long simulatedLockTimeout = TsProperties.getSimulatedLockTimeout();

    // Whether the Optimizer should check for a database deadlock when
    // it isn't making any progress while waiting for one of the Apply threads
    // to execute an operation to completion.
    private boolean checkForDatabaseDeadlock = false;

    private AbstractTargetOptimizerNode<NodeOutputOp> node;
    private TargetPublisherProxy targetPublisherProxy;

    private int maxNumOfApplyThreads;

    /**
     * Communication mechanism between the optimizer thread and the other Apply
     * threads
     */
    private OptimizerNotification notificationObject;

    /** The next Checkpoint key to use */
    private long checkpointKey = 0;

    /** The level for transactional consistency the optimizer should use. */
    private int commitLevel;

    /** The Unit Of Work that is currently in progress on the Apply threads. */
    private AbstractTargetUnitOfWork<UowOutputOp> activeUnitOfWork = null;

    /**
     * Starts at 0, and incAndGetUnitOfWorkId increments before returning, so the first id handed
     * out is 1.
     */
    private long unitOfWorkId = 0;

    /**
     * -1 until a uow is sent. checkNotifications removes the active uow by this id when a
     * checkpoint latch reaches zero.
     */
    private long lastUowIdSent = -1;

    /**
     * True while no uow is in flight. It is set false when a uow is sent and true again once the
     * active uow is removed or replayed.
     */
    private boolean isApplyWaitingForMoreWork = true;

    /**
     * Null until processOptimizerBookmarks runs. After that it has one slot per apply thread, true
     * for a thread whose part of a partially committed uow is already done.
     */
    private boolean[] threadDone = null;

    /**
     * Non-null while a partially committed uow is being restored. In that state idle and
     * forced-commit cuts are suppressed, and the uow ends only at this bookmark.
     */
    private byte[] partialUowEndBookmark = null;
    private String partialUowEndJournalName = null;

    /**
     * Apply status per table: TRUE if the table is parked, FALSE if the
     * table is part of a unit of work being applied.
     */
    private HashMap<DbTableName, Boolean> tableApplyStatusHashMap;
    /**
     * Guards tableApplyStatusHashMap, which the public parkTableIfNoAlreadyAppliedOps also
     * touches.
     */
    private Object tableApplyStatusLock;

    /** Whether this optimizer is attached to a spill drain controller. */
    private boolean draining = false;

    // statistics
    @TsStatistic
    public volatile long unitsOfWorkApplied = 0;

    @TsStatistic
    public volatile long unitsOfWorkFailed = 0;

    @TsStatistic
    public volatile long numberOfOperationsProcessedByOptimizer = 0;

    @TsStatistic
    public volatile long numberOfCommitsProcessedByOptimizer = 0;

    @TsStatistic
    public volatile long numberOfIUDsInNewUOW = 0;

    @TsStatistic
    public volatile long numberOfIUDsInActiveUOW = 0;

    @TsStatistic
    public volatile long numTimesOptimizationAbandoned = 0;

    /**
     * Amount of time spent by the apply optimizer thread in waiting for the
     * active uow to be applied.
     */
    @TsStatistic
    public volatile long TotalTimeWaitingForUoW = 0;

    /**
     * Timestamp just before the apply optimizer thread starts waiting for the
     * active uow to be applied. Using this timestamp one can calculate how
     * long the optimizer thread is blocked waiting for the active uow to be
     * applied.
     */
    @TsStatistic
    public volatile long StartWaitForUoWTimeStamp = 0;

    /**
     * The amount of time spent waiting for more memory until one of the pending units of work has been applied.
     */
    @TsStatistic
    public volatile long timeInMillisSpentWaitingForMoreMemory = 0;

    //////////////////////////////////////////////////////////////////////////
    // ////////////////////////CONSTRUCTOR///////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    /**
     * Construct a new optimizer job for the given optimizer node.
     *
     * @param node
     */
    public AbstractTargetOptimizerJob(AbstractTargetOptimizerNode<NodeOutputOp> node) {
        super(node.getSubscriptionName() + " " + node.getNodeName()); //$NON-NLS-1$

        this.node = node;
        TargetPipelineController controller = (TargetPipelineController) node.getController();
        targetPublisherProxy = controller.getTargetPublisherProxy();
        if (controller instanceof TableSpillDrainControllerInterface) {
            draining = true;
        }
        // getCommitLevel reads through targetPublisherProxy, so it must follow that assignment.
        commitLevel = getCommitLevel();
        tableApplyStatusHashMap = new HashMap<DbTableName, Boolean>();
        tableApplyStatusLock = new Object();
    }

    /**
     * @return Returns the threadDone.
     */
    public boolean[] getThreadDone() {
        // Returns the live array, so a caller's changes affect this job.
        return threadDone;
    }

    /**
     * @return Returns the partialUowEndBookmark.
     */
    public byte[] getPartialUowEndBookmark() {
        return partialUowEndBookmark;
    }

    /**
     * @return Returns the partialUowEndJournalName.
     */
    public String getPartialUowEndJournalName() {
        return partialUowEndJournalName;
    }

    /**
     * @return Returns the node.
     */
    protected AbstractTargetOptimizerNode<NodeOutputOp> getNode() {
        return node;
    }

    /**
     * @param maxNumOfApplyThreads
     *            The maxNumOfApplyThreads to set.
     */
    protected void setMaxNumOfApplyThreads(int maxNumOfApplyThreads) {
        this.maxNumOfApplyThreads = maxNumOfApplyThreads;
    }

    /**
     * @return Returns the notificationObject.
     */
    public OptimizerNotification getNotificationObject() {
        return notificationObject;
    }

    /**
     * @return Returns the checkpointKey.
     */
    protected long getCheckpointKey() {
        return checkpointKey;
    }

    /**
     * @return Returns the activeUnitOfWork.
     */
    protected AbstractTargetUnitOfWork<UowOutputOp> getActiveUnitOfWork() {
        return activeUnitOfWork;
    }

    /**
     * @param unitOfWorkId
     *            The lastUowIdSent to set.
     */
    protected void setLastUowIdSent(long unitOfWorkId) {
        lastUowIdSent = unitOfWorkId;
    }

    /**
     * @return Returns the unitOfWorkId.
     */
    protected long getUnitOfWorkId() {
        return unitOfWorkId;
    }

    protected long incAndGetUnitOfWorkId() {
        return ++unitOfWorkId;
    }

    /**
     * @return Returns the isApplyWaitingForMoreWork.
     */
    protected boolean isApplyWaitingForMoreWork() {
        return isApplyWaitingForMoreWork;
    }

    /**
     * @param notificationObject
     *            The notificationObject to set.
     */
    protected void setNotificationObject(OptimizerNotification notificationObject) {
        this.notificationObject = notificationObject;
    }

    /**
     * @return Returns the maxNumOfApplyThreads.
     */
    protected int getMaxNumOfApplyThreads() {
        return maxNumOfApplyThreads;
    }

    /**
     * @return Returns the targetPublisherProxy.
     */
    protected TargetPublisherProxy getTargetPublisherProxy() {
        return targetPublisherProxy;
    }

    /**
     * @param isApplyWaitingForMoreWork
     *            The isApplyWaitingForMoreWork to set.
     */
    protected void setApplyWaitingForMoreWork(boolean isApplyWaitingForMoreWork) {
        this.isApplyWaitingForMoreWork = isApplyWaitingForMoreWork;
    }

    /**
     * @return Returns the lastUowIdSent.
     */
    protected long getLastUowIdSent() {
        return lastUowIdSent;
    }

    /**
     * @param activeUnitOfWork
     *            The activeUnitOfWork to set.
     */
    protected void setActiveUnitOfWork(AbstractTargetUnitOfWork<UowOutputOp> activeUnitOfWork) {
        this.activeUnitOfWork = activeUnitOfWork;
    }

    /**
     * @param partialUowEndBookmark
     *            The partialUowEndBookmark to set.
     */
    protected void setPartialUowEndBookmark(byte[] partialUowEndBookmark) {
        this.partialUowEndBookmark = partialUowEndBookmark;
    }

    /**
     * @param partialUowEndJournalName
     *            The partialUowEndJournalName to set.
     */
    protected void setPartialUowEndJournalName(String partialUowEndJournalName) {
        this.partialUowEndJournalName = partialUowEndJournalName;
    }

    //////////////////////////////////////////////////////////////////////////
    // ////////////////////////MAIN METHODS//////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    public void genericOptimize() throws AgentException {
        boolean checkedForPartiallyCommittedBigTransaction = false;
        boolean foundStopMessage = false;

        try {
            // we will exit if
            // foundStopMessage == true
            // or stop-immediate is requested

            boolean flushQueue = false;

            while (!foundStopMessage && !getStopRequestState().isImmediateOrAbortStopRequested()) {

                // Read the top operation off the input queue for processing.
                TargetOperationIf nextOperation = (TargetOperationIf) node.getInputQueue()
                        .getEntry(TARGET_OPTIMIZER_WAIT_TIMEOUT_MILLIS);

                // On timeout the queues are flushed without waiting, and reading resumes.
                if (nextOperation == null) {
                    // A timeout has occurred in the get call
                    // We need to flush all queues
                    node.flushAllOutputQueues(false);
                    continue;
                }

                // Reset flush queue first and only set to true if required
                flushQueue = false;

                // Based on the op type, do something different. Most
                // operations are sent on to apply thread 0.
                switch (nextOperation.getApplyOperationType()) {
                case STOP:
                    sendStopOperationToAllApplies(nextOperation);
                    foundStopMessage = true;
                    // This skips the send to thread 0 at the bottom, because the stop already went
                    // to every thread.
                    continue;

                case REFRESH_START:
                    processParallelRefresh(nextOperation);
                    continue;

                case TRANSACTION_HINT:
                    boolean partiallyCommittedBigTransaction = false;
                    // Bookmarks are read only on the first transaction hint; later hints are
                    // handled as not partially committed.
                    if (!checkedForPartiallyCommittedBigTransaction) {
                        checkedForPartiallyCommittedBigTransaction = true;

                        // 1) read optimizer bookmark from target bookmark table
                        processOptimizerBookmarks();

                        // 2) optimizer bookmark record does exist. This is a BIG
                        // transaction partial commit.
                        if (partialUowEndBookmark != null) {
                            partiallyCommittedBigTransaction = true;
                        }
                    }
                    foundStopMessage = processBigTransaction(partiallyCommittedBigTransaction);
                    continue;

                case DDL_TEXT:
                case REPORT_POSITION:
                case CLEAR:
                case CLEAR_AUDIT:
                case AUDIT:
                case LOG_POSITION_STATUS:
                    // These operations are flushed to thread 0 right away rather than left
                    // buffered.
                    flushQueue = true;
                    break;
                default:
                    break;
                }

                sendOperationToApplyThread(0, nextOperation, flushQueue, false);
            }
            // The stop operation will already have been sent to
            // all Apply threads during the processing of the stop operation.
            // This call will do a guaranteed flush of the queues
            node.flushAllOutputQueues(true);

        } catch (OptimisticApplyErrorException e) {
            // An error has occurred in the processing of a checkpoint.

            // Trace the error
            String subscriptionName = targetPublisherProxy.getSubscriptionName();

            EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[] { subscriptionName }, null,
                    subscriptionName, e, getClass());

            // The loop ends through the exception, so the guaranteed flush after it does not run.
            getStopRequestState().getPipelineStopRequestState()
                    .requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
        }

    }

    /**
     * Clears the active uow once it has been applied. Only the active uow may be removed: a null
     * active uow or a different id logs a target assumption and leaves the state unchanged.
     */
    protected void removeActiveUow(long uowId) {
        if (activeUnitOfWork == null) {
            // Error condition
            String subscriptionName = targetPublisherProxy.getSubscriptionName();
            Assumption.logTargetAssumption(false, subscriptionName);
        } else if (activeUnitOfWork.getUnitOfWorkId() != uowId) {
            // Error condition, trying to remove a uow
            // that is not the current active uow
            String subscriptionName = targetPublisherProxy.getSubscriptionName();

            String errorString = "Requested to remove a UOW that was not the active UOW! " + //$NON-NLS-1$
                    "Active unit of work id: " + //$NON-NLS-1$
                    activeUnitOfWork.getUnitOfWorkId() + ". Requested to remove unit of work id: " + uowId; //$NON-NLS-1$

            Assumption.logTargetAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage,
                    new Object[] { errorString }), subscriptionName);
        } else {
            // No errors, remove the unit of work
            if (activeUnitOfWork.getLastCommitPointOp() != null) {
                // remove non-parked tables from the table apply status
                removeNonParkedTablesFromTablesBeingApplied();
            }
            // LOBs are closed before deallocate releases the uow.
            closeAllLobs(activeUnitOfWork);
            activeUnitOfWork.deallocate();

            activeUnitOfWork = null;

            PipelineController controller = node.getController();

            // While draining, the applied uow's IUD count is added to the parent controller's
            // cumulative spill count before the per-uow counter is reset.
            if (draining) {
                ((TableSpillDrainControllerInterface) controller).getParentController().numSpilledIUDAppliedCumulative += numberOfIUDsInActiveUOW;
            }

            numberOfIUDsInActiveUOW = 0;
        }
    }

    /**
     * Reads the optimizer bookmarks of the apply threads other than thread 0
     * from the bookmark table. If a partially committed unit of work was
     * found and the mirror bookmark already matches it, the optimizer
     * bookmarks are deleted and reset.
     */
    public void processOptimizerBookmarks() {
        partialUowEndBookmark = null;
        partialUowEndJournalName = null;
        // threadDone is rebuilt on every call with one slot per apply thread. Thread 0 has no
        // optimizer bookmark, so its slot stays false and it always takes part in a partial
        // commit.
        threadDone = new boolean[maxNumOfApplyThreads];
        threadDone[0] = false;
        MetaDataSession targetDbSession = null;
        try {
            targetDbSession = DBConnectionManager.getInstance().grabMetaDataSession(2,
                    targetPublisherProxy.getCustomerDatabaseName());
            String subscriptionName = targetPublisherProxy.getSrcName();
            int startOfFirstSlaveThread = 1;
            byte[] previousBookmark = null;
            // Each thread from 1 up that has an optimizer bookmark row is marked done, and
            // partialUowEndBookmark ends up holding the bookmark of the last such thread. Threads
            // without a row keep false.
            for (int i = startOfFirstSlaveThread; i < maxNumOfApplyThreads; i++) {
                TsBookmark optBookmarkForThisThread = targetPublisherProxy.getBookmarkDM()
                        .selectOptimizerBookmarkForThread(targetDbSession, subscriptionName, i);
                if (optBookmarkForThisThread != null) {
                    byte[] bookmarkForThisThread = optBookmarkForThisThread.getSourceBookmark();
                    String journalName = optBookmarkForThisThread.getJournalName();
                    setThreadAndOptimizerBookmarkData(i, true, bookmarkForThisThread, journalName);
                    // All optimizer bookmarks found must be equal: each is compared with the
                    // previous one found, and a mismatch throws an AssertionError. Example: rows
                    // for threads 1 and 3 with the same bookmark pass, and a skipped thread 2 does
                    // not matter.
                    if (previousBookmark != null) {
                        verifyOptimizerBookmark(previousBookmark, partialUowEndBookmark);
                    }
                    previousBookmark = partialUowEndBookmark;
                }
            }

            // Above code reads the slave optimizer bookmarks.
            // Below code deletes the optimizer bookmarks and resets
            // the optimizer bookmark data to avoid
            // restoring the uow again
            if (partialUowEndBookmark != null) {
                // Runs only when at least one slave thread left an optimizer bookmark.
                handlePossibleLeftOverOptimizerBookmarks(targetDbSession, targetPublisherProxy, subscriptionName,
                        startOfFirstSlaveThread, maxNumOfApplyThreads);
            }

        } catch (SQLException e) {
            // A database error while reading bookmarks is traced and then reported through
            // Necessity. The session is still released in the finally block.
            Trace.traceAlways(e);
            Necessity.necessity(false);
        } finally {
            if (targetDbSession != null) {
                DBConnectionManager.getInstance().releaseMetaDataSession(targetDbSession);
            }
        }

    }

    /**
     * When the MIRROR bookmark for the partial uow's journal already equals the optimizer
     * bookmark, the partial uow was committed in full. The optimizer bookmark rows are then
     * deleted, and every slave thread is reset, which also sets partialUowEndBookmark and its
     * journal name back to null so the uow is not restored again.
     */
    public void handlePossibleLeftOverOptimizerBookmarks(MetaDataSession targetDbSession, TargetPublisherProxy proxy,
            String subscriptionName, int startOfFirstSlaveThread, int numberOfApplyThreads) throws SQLException {
        TsBookmark mirrorBookmark = proxy.getBookmarkDM().selectBookmark(targetDbSession.getDbname(), targetDbSession,
                subscriptionName, "MIRROR", partialUowEndJournalName);

        // An empty MIRROR bookmark never counts as a match, so the optimizer bookmarks are kept
        // and the partial commit goes ahead.
        if (mirrorBookmark.getSourceBookmark().length > 0
                && Arrays.equals(mirrorBookmark.getSourceBookmark(), partialUowEndBookmark)) {
            // both mirror bookmark and optimizer bookmarks are valid and look
            // similar
            deleteOptimizerBookmarks(targetDbSession, subscriptionName);
            for (int i = startOfFirstSlaveThread; i < numberOfApplyThreads; i++) {
                setThreadAndOptimizerBookmarkData(i, false, null, null);
            }
        }
    }

    /**
     * Overwrites the shared partial uow end bookmark and journal name with this thread's values,
     * so the last call wins. threadNumber must be below maxNumOfApplyThreads, the length of
     * threadDone.
     */
    public void setThreadAndOptimizerBookmarkData(int threadNumber, boolean isThreadDone,
            byte[] partialUowThreadBookmark, String partialUowJournalName) {

        threadDone[threadNumber] = isThreadDone;
        partialUowEndBookmark = partialUowThreadBookmark;
        partialUowEndJournalName = partialUowJournalName;
    }

    public void verifyOptimizerBookmark(byte[] previousBookmark, byte[] currentBookmark) {
        if (!Arrays.equals(previousBookmark, currentBookmark)) {
            throw new AssertionError("Optimizer bookmarks should be equal.");
        }
    }

    public void deleteOptimizerBookmarks(MetaDataSession targetDbSession, String subscriptionName) throws SQLException {
        targetPublisherProxy.getBookmarkDM().deleteOptimizerBookmarks(targetDbSession, subscriptionName);
        // Committed at once so the deletion lasts whatever happens later on this session.
        targetDbSession.commit();

    }

    /**
     * Rolls back all apply threads and replays the active unit of work
     * pessimistically after an optimistic apply error.
     */

    @SuppressWarnings("unchecked")
    protected void replayUnitOfWork() {

        // Inform the Optimizer to replay the active UOW in pessimistic mode
        unitsOfWorkFailed++;
        // unitsOfWorkFailed counts the failure even when a stop cuts the replay short.
        if (getStopRequestState().isImmediateOrAbortStopRequested()) {
            return;
        }
        long pessimisticUowId;

        // Broadcast rollback message to all apply agents immediately
        sendCommitOrRollbackToAllApplyThreads(TargetOperationFactory.createRollbackApplyOperation());

        // UOW error has happened, now let's keep on checkpointing until
        // all applies have finished their current apply task
        boolean checkpointSuccessful = false;
        // Checkpoint rounds repeat until one completes with no error flag. An
        // OptimisticApplyErrorException from a round is dropped and the round retried, so this
        // loop ends only on success or an immediate or abort stop.
        while (!checkpointSuccessful && !getStopRequestState().isImmediateOrAbortStopRequested()) {
            try {
                // Send a checkpoint to all threads and wait
                sendCheckpointToApplyThreads(maxNumOfApplyThreads, false, false);
                waitForCheckpointToBeReached(maxNumOfApplyThreads, false, false, false);

                if (notificationObject.getErrorOccurred()) {
                    throw new OptimisticApplyErrorException(notificationObject.getErrorUowId());
                }
                checkpointSuccessful = true;
            } catch (OptimisticApplyErrorException e) {

            }
        }

        if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
            // Place the unit of work on the output queue and replay it
            // in pessimistic mode.
            pessimisticUowId = 0;

            // Add the contents of the active unit of work
            // to the list of operations
            AbstractTargetUnitOfWork<UowOutputOp> unitOfWork = activeUnitOfWork;

            // The active uow, which must be non-null here, is replayed in original order on thread
            // 0 with a force commit and a checkpoint. It is then removed like a uow that was
            // applied.
            sendUowPessimistically(unitOfWork);

            pessimisticUowId = unitOfWork.getUnitOfWorkId();

            // move forward to the next Uow
            removeActiveUow(pessimisticUowId);

        }
        // Reached on every path except the early return, including when a stop interrupted the
        // replay.
        isApplyWaitingForMoreWork = true;
    }

    /**
     * Helper method to read the next operation from the input queue.
     *
     * @return the next input op that needs to be processed, or null on timeout.
     */
    private TargetOperationIf readFromInputQueue() {
        return (TargetOperationIf) node.getInputQueue().getEntry(TARGET_OPTIMIZER_WAIT_TIMEOUT_MILLIS);
    }

    /**
     * An optimize method that accumulates operations for an Apply according to
     * commit level rules and periodic application of significant chunks of work.
     * Units of work are applied single-threaded or multithreaded depending on
     * the number of chunks they were split into.
     */
    public void modeOptimize(ApplyOptimizer<UowOutputOp> applyOptimizer) {
        boolean sentStopMessage = false;
        boolean optimizationAbandonedUntilEndOfTxn = false;
        OperationType previousOperationType = OperationType.UNKNOWN;

        // These two variables are used for the wait for log position request exceeded checking
        TargetCommitPositionOperation commitOrReportPosOp = null;
        boolean isWaitForLogPositionRequestExceeded = false;

        applyOptimizer.setMaxApplyThreads(maxNumOfApplyThreads);

        // Initialize the current unit of work
        AbstractTargetUnitOfWork<UowOutputOp> curUow = delegateCreateTargetUnitOfWork();
        applyOptimizer.reset(curUow);
        // Bookmarks are read before the first operation, so a partial commit left by an earlier
        // run is known before any grouping decision. A stored end bookmark puts the loop into
        // partial-commit mode.
        processOptimizerBookmarks();

        try {
            // we will exit if
            // sentStopMessage == true
            // or stop-immediate is requested
            while (!sentStopMessage && !getStopRequestState().isImmediateOrAbortStopRequested()) {
                // Read the top operation off the input queue for processing
                TargetOperationIf latestOperation = readFromInputQueue();

                if (latestOperation == null) {
                    // A timeout has occurred in the get call. No operations
                    // arrived for TARGET_OPTIMIZER_WAIT_TIMEOUT_MILLIS milliseconds.
                    try {
                        if (activeUnitOfWork != null) {
                            checkNotifications();
                        }
                    } catch (OptimisticApplyErrorException e) {
                        replayUnitOfWork();
                        continue;
                    }

                    // If we are during a partial commit then we
                    // should wait until the partial commit is finished.
                    // Otherwise check for ready to apply.
                    if (partialUowEndBookmark == null) {

                        // ignoreThresholds is true, so an idle source applies the current uow even
                        // below its ready threshold, provided the uow is willing to apply.
                        AbstractTargetUnitOfWork<UowOutputOp> newUow = readyToApply(curUow, applyOptimizer, true);
                        if (newUow != null) {
                            processLatestUow(curUow);
                            curUow = newUow;
                        }
                    }

                    flushAllQueues();
                    continue;
                }

                switch (latestOperation.getApplyOperationType()) {
                case STOP:
                    // The pending uow is applied before stopping only when it holds operations,
                    // ends on a uow-level commit point and no partial commit is in progress.
                    // Otherwise it is not sent, and the finally block deallocates it.
                    if (curUow.hasOperations() && curUow.isAtUowLevelCommitPoint() && partialUowEndBookmark == null) {
                        curUow.setApplyReason(ReasonForApplyingUow.STOP_REQUESTED);
                        processLatestUow(curUow);
                        curUow = delegateCreateTargetUnitOfWork();
                        applyOptimizer.reset(curUow);
                    }
                    waitForActiveUowToBeApplied();
                    // Give the operation to all the apply threads
                    for (int i = 0; i < maxNumOfApplyThreads; i++) {
                        // The stop goes to every apply thread and is flushed with flushWait set.
                        // Setting sentStopMessage then ends the loop.
                        sendOperationToApplyThread(i, latestOperation, true, true);
                    }
                    sentStopMessage = true;
                    break;
                case REPORT_POSITION:
                    // Check to see if any apply have returned notifications
                    try {
                        if (!isActiveUnitOfWorkNull()) {
                            checkNotifications();
                        }
                    } catch (OptimisticApplyErrorException e) {
                        replayUnitOfWork();
                        continue;
                    }

                    commitOrReportPosOp = (TargetCommitPositionOperation) latestOperation;
                    isWaitForLogPositionRequestExceeded = isWaitForLogPositionRequestExceeded(commitOrReportPosOp);
                    // Nothing is pending, send the report position right away
                    if (isActiveUnitOfWorkNull() && !curUow.hasOperations()) {
                        sendOperationToApplyThread(0, latestOperation, true, true);
                    }
                    // Not during a partial commit
                    else if (isPartialUowEndBookmarkNull()) {
                        if (curUow.hasOperations()) {
                            updateCommitPointForUow(curUow, latestOperation);
                        }

                        // The current uow is forced out when the report position's own force flag
                        // is set, or when its log position satisfies a pending
                        // wait-for-log-position request.
                        boolean isForcedCommit = ((TargetReportPositionOperation) latestOperation).getForceCommit()
                                || isWaitForLogPositionRequestExceeded;
                        if (isForcedCommit) {
                            if (curUow.hasOperations()) {
                                // A cut outside a uow-level commit point would split a
                                // transaction, so the uow is not applied. The assumption is logged
                                // and the uow keeps accumulating.
                                if (curUow.isAtUowLevelCommitPoint()) {
                                    curUow.setApplyReason(ReasonForApplyingUow.COMMIT_FORCED);
                                    processLatestUow(curUow);

                                    curUow = delegateCreateTargetUnitOfWork();
                                    applyOptimizer.reset(curUow);
                                } else {
                                    String errorString = "Report position arrived in the middle of processing a transaction! " + //$NON-NLS-1$
                                            "Number of DML operations in the UOW: " + //$NON-NLS-1$
                                            curUow.getNumDmlOps();
                                    String subscriptionName = targetPublisherProxy.getSubscriptionName();

                                    Assumption.logTargetAssumption(false, new LocalizableString(
                                            ResourceKey.AssumptionDetailMessage, new Object[] { errorString }),
                                            subscriptionName);
                                }
                            }
                            // Make sure that the active uow has been applied
                            // before sending the report position.
                            waitForActiveUowToBeApplied();
                            // Only apply thread 0 applies this report position op
                            sendOperationToApplyThread(0, latestOperation, true, true);
                        } else {
                            if (previousOperationType == OperationType.REPORT_POSITION) {
                                // There was no operation in between
                                // the last report position and this one,
                                // so apply the current uow.
                                AbstractTargetUnitOfWork<UowOutputOp> newUow = readyToApply(curUow, applyOptimizer, true);
                                if (newUow != null) {
                                    processLatestUow(curUow);
                                    curUow = newUow;
                                }
                            }
                        }
                    }
                    // If wait for log position request is exceeded, process the pending requests
                    // including this report position
                    if (isWaitForLogPositionRequestExceeded && !getStopRequestState().isImmediateOrAbortStopRequested()) {
                        processWaitForLogPositionRequestExceeded(commitOrReportPosOp);
                        isWaitForLogPositionRequestExceeded = false;
                    }
                    break;
                case FORCE_COMMIT:
                    // During a partial commit a force commit is ignored, and the uow is applied
                    // only when the partial end bookmark arrives. The force commit operation
                    // itself is never forwarded to the apply threads here.
                    if (partialUowEndBookmark == null) {
                        if (curUow.hasOperations() && curUow.isAtUowLevelCommitPoint()) {
                            curUow.setApplyReason(ReasonForApplyingUow.COMMIT_FORCED);
                            processLatestUow(curUow);
                            curUow = delegateCreateTargetUnitOfWork();
                            applyOptimizer.reset(curUow);
                        }
                        // Wait for the active uow to be applied
                        waitForActiveUowToBeApplied();
                    }
                    break;
                case TABLE_LOAD_TARGET_READY:
                    targetPublisherProxy
                            .sendTableLoadTargetReadyMessage(((TargetTableLoadTargetReadyOperation) latestOperation)
                                    .getSourceTableId());
                    break;
                case TABLE_LOAD_COMPLETE:
                    targetPublisherProxy.getSubscriptionController().sendTableLoadCompleteMessage(
                            ((TargetTableLoadCompleteOperation) latestOperation).getSourceTableId());
                    break;
                case CONFIRM_CHANGE_TABLE_STATE:
                    DbTableName targetTableName = ((TargetConfirmChangeTableStateOperation) latestOperation)
                            .getDbTableName();

                    // Only confirm the change table state here if the table was not parked.
                    if (!removeTableIfParkedFromTablesApplyStatus(targetTableName, curUow)) {
                        int reportTableId = ((TargetConfirmChangeTableStateOperation) latestOperation)
                                .getSourceTableId();
                        targetPublisherProxy.sendConfirmChangeTableStateMessage(reportTableId, (byte) 1);
                    }
                    break;
                default:
                    try {
                        boolean isAtTransactionBoundary = isAtTransactionBoundary(latestOperation);

                        // Increment the number of operations processed
                        // and also check if it is a commit operation.
                        numberOfOperationsProcessedByOptimizer++;
                        if (latestOperation.getApplyOperationType() == OperationType.COMMIT) {
                            numberOfCommitsProcessedByOptimizer++;
                        }

                        // Update the iud statistics
                        if (latestOperation.getApplyOperationType() == OperationType.INSERT
                                || latestOperation.getApplyOperationType() == OperationType.DELETE
                                || latestOperation.getApplyOperationType() == OperationType.UPDATE) {
                            numberOfIUDsInNewUOW++;
                        }

                        // Partial-commit mode: operations are only accumulated, and thresholds,
                        // idle cuts and optimization abandonment do not apply. An operation the
                        // optimizer rejects is reported through Necessity, because the serial
                        // fallback is not taken here.
                        if (partialUowEndBookmark != null) {
                            try {
                                applyOptimizer.addOperation(latestOperation, isAtTransactionBoundary);
                            } catch (OptimisticApplyIllegalOpException oaioe) {
                                Necessity.necessity(false);
                            }
                            if (isAtTransactionBoundary) {
                                byte[] bookmarkImage = ((TargetDatabaseOperation) latestOperation).getBookmark();
                                String journalNameForBookmark = ((TargetDatabaseOperation) latestOperation)
                                        .getJournalNameForBookmark();
                                // The partial uow ends exactly at the boundary operation whose
                                // bookmark and journal name equal the stored end values.
                                // processLatestUow clears the partial-commit state once it commits
                                // that uow on multiple threads.
                                if (Arrays.equals(bookmarkImage, partialUowEndBookmark)
                                        && journalNameForBookmark.equals(partialUowEndJournalName)) {
                                    curUow.setApplyReason(ReasonForApplyingUow.PARTIAL_UOW_END);
                                    processLatestUow(curUow);
                                    curUow = delegateCreateTargetUnitOfWork();
                                    applyOptimizer.reset(curUow);
                                }
                            }

                            // The base implementation returns null, so only an overriding subclass
                            // can cut a uow short for memory here.
                            AbstractTargetUnitOfWork<UowOutputOp> newUow = applyUowDueToOutOfMemory(curUow,
                                    applyOptimizer);
                            if (newUow != null) {
                                processLatestUow(curUow);
                                curUow = newUow;
                            }

                            // Skips the normal optimization path below while the partial commit
                            // lasts.
                            break;
                        }

                        if (!optimizationAbandonedUntilEndOfTxn) {
                            boolean illegalOp = false;
                            try {
                                applyOptimizer.addOperation(latestOperation, isAtTransactionBoundary);
                            } catch (OptimisticApplyIllegalOpException oaioe) {
                                // A rejected operation is not in curUow. It is sent after curUow's
                                // operations, so the original order holds.
                                optimizationAbandonedUntilEndOfTxn = true;
                                illegalOp = true;
                            }
                            // Size and memory are checked only after an accepted operation.
                            // tooLargeToOptimize may block in waitForMoreMemory.
                            if (!optimizationAbandonedUntilEndOfTxn && tooLargeToOptimize(curUow)) {
                                optimizationAbandonedUntilEndOfTxn = true;
                                numTimesOptimizationAbandoned++;
                            }
                            if (optimizationAbandonedUntilEndOfTxn) {
                                // Waits for the active uow, then sends the abandoned uow's
                                // operations serially to thread 0. The rest of the transaction
                                // follows serially through the else branch until a transaction
                                // boundary.
                                abandonOptimizationForCurrentUow(curUow, applyOptimizer);
                                // release global memory to other
                                // operations
                                curUow.deallocate();
                                // With curUow null, the finally block skips it if the new uow
                                // cannot be created, so it is never deallocated twice.
                                curUow = null;
                                // send the operation that could not be added
                                if (illegalOp) {
                                    sendOperationToApplyThread(0, latestOperation, false, false);
                                }
                                curUow = delegateCreateTargetUnitOfWork();
                                applyOptimizer.reset(curUow);
                            } else {
                                if (latestOperation.getApplyOperationType() == OperationType.COMMIT) {
                                    commitOrReportPosOp = (TargetCommitPositionOperation) latestOperation;
                                    isWaitForLogPositionRequestExceeded = isWaitForLogPositionRequestExceeded(commitOrReportPosOp);
                                    boolean isForcedCommit = commitOrReportPosOp.getForceCommit()
                                            || isWaitForLogPositionRequestExceeded;
                                    if (isForcedCommit) {
                                        if (commitOrReportPosOp.getForceCommit()) {
                                            curUow.setApplyReason(ReasonForApplyingUow.COMMIT_FORCED);
                                        } else {
                                            curUow.setApplyReason(
                                                    ReasonForApplyingUow.WAIT_FOR_LOG_POSITION_REQUEST_EXCEEDED);

                                        }
                                        processLatestUow(curUow);
                                        curUow = delegateCreateTargetUnitOfWork();
                                        applyOptimizer.reset(curUow);

                                        // Wait for the forced uow to be applied
                                        waitForActiveUowToBeApplied();
                                    }
                                    // If wait for log position request is exceeded, process the pending
                                    // requests including this commit operation
                                    if (isWaitForLogPositionRequestExceeded
                                            && !getStopRequestState().isImmediateOrAbortStopRequested()) {
                                        processWaitForLogPositionRequestExceeded(commitOrReportPosOp);
                                        isWaitForLogPositionRequestExceeded = false;
                                    }
                                }

                                // Check if what we have in the current uow
                                // warrants the movement of that uow to apply
                                AbstractTargetUnitOfWork<UowOutputOp> newUow = readyToApply(curUow, applyOptimizer,
                                        false);
                                if (newUow != null) {
                                    processLatestUow(curUow);
                                    curUow = newUow;
                                } else {

                                    // Check any errors and notifications
                                    // that the apply threads need to send
                                    // us.
                                    try {
                                        // Reached only when no uow was handed over. It picks up
                                        // completion or an error of the active uow.
                                        if (activeUnitOfWork != null) {
                                            checkNotifications();
                                        }
                                    } catch (OptimisticApplyErrorException e) {
                                        replayUnitOfWork();
                                    }
                                }
                            }
                        } else {
                            // Optimization is abandoned until the end of the transaction.
                            // Handle the transaction serially.
                            sendOperationToApplyThread(0, latestOperation, false, false);
                            // At the transaction boundary the serial transaction is
                            // force-committed and thread 0 is checkpointed, so it is applied
                            // before optimization resumes with the next operation.
                            if (isAtTransactionBoundary) {
                                if (latestOperation.getApplyOperationType() == OperationType.COMMIT) {
                                    commitOrReportPosOp = (TargetCommitPositionOperation) latestOperation;
                                    isWaitForLogPositionRequestExceeded = isWaitForLogPositionRequestExceeded(commitOrReportPosOp);
                                }
                                TargetOperationIf forceCommitOp = TargetOperationFactory.createForceCommitOperation();
                                sendOperationToApplyThread(0, forceCommitOp, false, false);
                                try {
                                    checkpointApplyThread0();
                                } catch (OptimisticApplyErrorException e) {
                                    String subscriptionName = targetPublisherProxy.getSubscriptionName();
                                    // A checkpoint error during serial apply is only logged as a
                                    // target assumption, and optimization still resumes.
                                    Assumption.logTargetAssumption(false, subscriptionName);
                                }
                                optimizationAbandonedUntilEndOfTxn = false;
                                if (isWaitForLogPositionRequestExceeded
                                        && !getStopRequestState().isImmediateOrAbortStopRequested()) {
                                    // If wait for log position request is exceeded, process the pending
                                    // requests including this commit operation
                                    processWaitForLogPositionRequestExceeded(commitOrReportPosOp);
                                    isWaitForLogPositionRequestExceeded = false;
                                }
                            }
                        }
                    } catch (AgentException e) {
                        Trace.traceAlways(e);
                        String subscriptionName = targetPublisherProxy.getSubscriptionName();
                        if (subscriptionName == null) {
                            EventLogger.logCombinedEvent(EventType.E_REPLICATION_ENDS_BAD, getClass());
                        } else {
                            EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2,
                                    new String[] { subscriptionName }, null, subscriptionName, getClass());
                        }
                        getStopRequestState().getPipelineStopRequestState()
                                .requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
                    }
                    break;
                }

                // Update the previous operation type with the type
                // of the current operation. The previous operation
                // type will be used when processing the next
                // operation.
                previousOperationType = latestOperation.getApplyOperationType();
            }
        } finally {
            // On exit the unsent current uow is deallocated, while the active uow only releases
            // its global memory.
            if (curUow != null) {
                closeAllLobs(curUow);
                curUow.deallocate();
            }
            if (activeUnitOfWork != null) {
                closeAllLobs(activeUnitOfWork);
                activeUnitOfWork.releaseGlobalMemory();
            }
        }
    }

    /**
     * Decide if the current uow is too large to optimize, including waiting
     * for more memory if necessary.
     *
     * @param curUow
     *            Current unit of work.
     * @return true if the uow is too large to optimize.
     */
    protected boolean tooLargeToOptimize(AbstractTargetUnitOfWork<UowOutputOp> curUow) {
        if (curUow.tooLargeToOptimize()) {
            return true;
        }
        if (!curUow.isEnoughMemory()) {
            // If the apply threads are idle, no uow in flight can free memory, so optimization is
            // abandoned at once. Otherwise waitForMoreMemory waits for the active uow and retries
            // the reservation.
            if (isApplyWaitingForMoreWork() || !waitForMoreMemory(curUow)) {
                Trace.traceAlways("Optimization abandoned for a UOW due to insufficient memory. "
                        + "Current UOW size is " + curUow.getMemoryEstimate() + " bytes. "
                        + "The operations of the UOW will be applied serially in the "
                        + "original order until the next transaction commit is seen.");
                return true;
            }
        }
        return false;
    }

    public boolean isActiveUnitOfWorkNull() {
        return activeUnitOfWork == null;
    }

    public boolean isPartialUowEndBookmarkNull() {
        return partialUowEndBookmark == null;
    }

    /**
     * Hook for subclasses to update the commit point of the current uow when
     * a report position arrives. Does nothing by default.
     */
    public void updateCommitPointForUow(AbstractTargetUnitOfWork<UowOutputOp> curUow,
            TargetOperationIf latestOperation) {
    }

    /**
     * Waits for the active uow to be applied, then sends the given uow to
     * the apply threads and makes it the active uow.
     *
     * @param unitOfWork
     */

    protected void processLatestUow(AbstractTargetUnitOfWork<UowOutputOp> unitOfWork) {
        boolean shouldWaitForUowToComplete = shouldWaitForUowToComplete();

        try {
            // Only one uow is active at a time. The previous one must be fully applied and removed
            // before this one takes its place, which keeps units of work in input order.
            waitForActiveUowToBeApplied();

            if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
                // Before this unit of work can be applied, let's make sure
                // any table being applied doesn't have parked ops
                checkIfAnyTablesInUowAreParked(unitOfWork);

                // Set the current active unit of work.
                activeUnitOfWork = unitOfWork;
                unitsOfWorkApplied++;
                unitOfWork.removeThreadsGivenNoWork();
                // Determine whether or not single-threaded or multi-threaded apply
                int numApplyThreads = unitOfWork.numChunks();
                if (numApplyThreads <= 1) {
                    sendUowToSingleThreadApply(unitOfWork);

                    if (shouldWaitForUowToComplete) {
                        checkpointApplyThread0();
                        int notif = notificationObject.checkForNotification();
                        // 2: optimistic apply error
                        if (notif == 2) {
                            throw new OptimisticApplyErrorException(notificationObject.getErrorUowId());
                        }

                        removeActiveUow(unitOfWork.getUnitOfWorkId());
                        isApplyWaitingForMoreWork = true;
                    } else {
                        // We are not waiting for the uow to be applied,
                        // so make sure it is forwarded to thread 0
                        flushQueue(0);
                    }

                } else {
                    sendUowToMultiThreadApply(unitOfWork, partialUowEndBookmark, threadDone);

                    // Ask the apply objects to report back when
                    // they are at the checkpoint created
                    sendCheckpointToApplyThreads(maxNumOfApplyThreads, false, false);

                    // If the Uow has an end commit point
                    // and we have to wait for it or are during a
                    // partial commit then we have to commit that uow
                    TargetOperationIf lastCommitOp = unitOfWork.getLastCommitPointOp();
                    // Without a commit point, or when there is neither a synchronous wait nor a
                    // partial commit, the uow stays active. It is committed later by
                    // waitForActiveUowToBeApplied, or by checkNotifications once the checkpoint
                    // latch reaches zero.
                    if (lastCommitOp != null && (shouldWaitForUowToComplete || partialUowEndBookmark != null)) {
                        waitForCheckpointToBeReached(maxNumOfApplyThreads, false, true, false);

                        if (notificationObject.getErrorOccurred()) {
                            throw new OptimisticApplyErrorException(notificationObject.getErrorUowId());
                        }

                        // Send the commit point to all the threads.
                        commitMultiThreadApply(unitOfWork);

                        removeActiveUow(unitOfWork.getUnitOfWorkId());
                        isApplyWaitingForMoreWork = true;

                        // The partial commit is finished, reset its data
                        if (partialUowEndBookmark != null) {
                            // The partial uow ends with this commit. Clearing the bookmark and
                            // threadDone puts modeOptimize back into normal grouping, and later
                            // uows go to every thread again.
                            partialUowEndBookmark = null;
                            partialUowEndJournalName = null;

                            for (int i = 0; i < threadDone.length; i++) {
                                threadDone[i] = false;
                            }
                        }
                    }
                }

            }

        } catch (OptimisticApplyErrorException e1) {
            // An optimistic apply error on either path rolls back all threads and replays the
            // active uow serially on thread 0.
            replayUnitOfWork();
        }
    }

    /**
     * This method commits the uow which was in the process of being applied using
     * multiple apply threads.
     *
     * All threads are checkpointed first, then the last commit point operation
     * is sent to all threads other than thread 0 and they are checkpointed
     * again, and finally thread 0 gets the commit.
     *
     * @param unitOfWork
     *            - The active uow object.
     * @throws OptimisticApplyErrorException
     */
    protected void commitMultiThreadApply(AbstractTargetUnitOfWork<UowOutputOp> unitOfWork)
            throws OptimisticApplyErrorException {
        if (!getStopRequestState().isImmediateOrAbortStopRequested()) {

            TargetOperationIf lastCommitOp = unitOfWork.getLastCommitPointOp();

            if (notificationObject.getErrorOccurred()) {
                throw new OptimisticApplyErrorException(notificationObject.getErrorUowId());
            }

            // Checkpoint all the threads before committing
            sendCheckpointToApplyThreads(maxNumOfApplyThreads, false, true);

            // all threads will reach this checkpoint here...
            waitForCheckpointToBeReached(maxNumOfApplyThreads, false, false, false);

            // An immediate stop seen after the prepare-to-commit checkpoint is raised to an abort
            // stop with the same reason. No thread is then sent the commit, so no chunk of this
            // uow is committed here.
            if (getStopRequestState().isImmediateStopRequested()) {
                getStopRequestState().getPipelineStopRequestState().requestAbortStop(getStopRequestState().getReason());
                return;
            } else if (!getStopRequestState().isAbortStopRequested()) {
                // Send the commit to all threads except thread 0
                for (int i = 1; i < unitOfWork.numChunks(); ++i) {
                    if (partialUowEndBookmark == null || !threadDone[i])
                        sendOperationToApplyThread(i, lastCommitOp, false, false);
                }

                // now send the last checkpoint
                sendCheckpointToApplyThreads(maxNumOfApplyThreads, true, false);

                // all threads except thread 0 will reach here
                waitForCheckpointToBeReached(maxNumOfApplyThreads, true, false, true);

                if (!getStopRequestState().isAbortStopRequested()) {
                    // send the commit to thread 0
                    sendOperationToApplyThread(0, lastCommitOp, false, false);
                    checkpointApplyThread0();
                }
            }
        }
    }

    /**
     * Waits for the current unit of work to be applied completely
     * before returning.
     *
     */
    protected void waitForActiveUowToBeApplied() {
        if (!getStopRequestState().isImmediateOrAbortStopRequested() && activeUnitOfWork != null) {
            try {
                // Check for any notifications
                checkNotifications();
                if (activeUnitOfWork != null) {
                    int numApplyThreads = activeUnitOfWork.numChunks();
                    // Exactly one chunk takes the single-threaded path. Any other count waits on
                    // all threads and commits across them.
                    if (numApplyThreads == 1) {
                        // Applying single threaded, we only need to checkpoint
                        // apply thread 0.
                        checkpointApplyThread0();
                        int notif = notificationObject.checkForNotification();
                        // 2: optimistic apply error
                        if (notif == 2) {
                            throw new OptimisticApplyErrorException(notificationObject.getErrorUowId());
                        }

                    } else {
                        // Multiple threads are involved in applying the uow.
                        // Wait till the checkpoint has been reached by all.
                        waitForCheckpointToBeReached(maxNumOfApplyThreads, false, true, false);

                        if (notificationObject.getErrorOccurred()) {
                            throw new OptimisticApplyErrorException(notificationObject.getErrorUowId());
                        }

                        // Commit the Uow
                        TargetOperationIf lastCommitOp = activeUnitOfWork.getLastCommitPointOp();
                        if (lastCommitOp != null) {
                            commitMultiThreadApply(activeUnitOfWork);
                        }
                    }
                    // At this point the uow would have been successfully applied
                    // so we can cleanup the active uow for the next uow
                    removeActiveUow(activeUnitOfWork.getUnitOfWorkId());
                    isApplyWaitingForMoreWork = true;
                }
            } catch (OptimisticApplyErrorException oaee) {
                // Replay the active unit of work in pessimistic mode
                replayUnitOfWork();
            }
        }
    }

    /**
     * Checks whether the given operation is at a transaction boundary.
     *
     * If the commit level is 0, every operation is at a transaction
     * boundary. Otherwise only commit operations and DML operations with
     * CCID 0 are at a transaction boundary.
     *
     * @param op
     * @return
     */
    private boolean isAtTransactionBoundary(TargetOperationIf op) {
        // If commit level is 0 or the operation is a commit, then the op is at a txn boundary
        if (commitLevel != 0 && op.getApplyOperationType() != OperationType.COMMIT) {
            // If the op has a CCID of zero then the op is at txn boundary
            if (op instanceof TargetDmlOpIf) {
                // A DML op with CCID zero counts as a boundary on its own.
                return ((TargetDmlOpIf) op).isCcidZero();
            }
            return false;
        }

        return true;
    }

    /**
     * Retrieve the commit level capability from the replication properties.
     *
     * @return the commit level, 0 if not set.
     */
    private int getCommitLevel() {
        Integer cmtLevel = (Integer) targetPublisherProxy.getReplicationSession().getReplicationProperties()
                .getIntCapability(EngineCapability.UPDATE_COMMITMENT);
        if (cmtLevel != null) {
            return cmtLevel;
        }
        // 0 is the default.
        return 0;
    }

    @Override
    public PipelineNode<?, ?> getPipelineNode() {
        return node;
    }

    /**
     * Checks the apply threads' notifications once. An error throws, and a completed uow is
     * removed. If neither is pending but the current checkpoint latch has reached zero, the active
     * uow is committed and removed.
     */
    protected void checkNotifications() throws OptimisticApplyErrorException {
        // Check any messages/notifications that the apply threads
        // need to communicate
        int notif = notificationObject.checkForNotification();

        // 2: optimistic apply error, 1: uow complete
        if (notif == 2) {
            throw new OptimisticApplyErrorException(notificationObject.getErrorUowId());
        } else if (notif == 1) {
            // The UOW data has been committed
            // Remove the active unit of work.
            removeActiveUow(notificationObject.getSyncUowId());
            isApplyWaitingForMoreWork = true;
        } else {
            // A count of zero means every thread given the current checkpoint has passed it, so
            // the active multithreaded uow can be committed here.
            CountDownLatch checkpointLatch = notificationObject.getCheckpointLatch();
            if (checkpointLatch != null) {
                long numThreadsNotAtCheckpoint = checkpointLatch.getCount();
                if (numThreadsNotAtCheckpoint == 0) {
                    assert activeUnitOfWork != null;
                    // All apply threads reached the checkpoint, commit the active uow.
                    TargetOperationIf lastCommitOp = activeUnitOfWork.getLastCommitPointOp();
                    if (lastCommitOp != null) {
                        commitMultiThreadApply(activeUnitOfWork);
                    }
                    // Removed by lastUowIdSent, the id of the uow most recently sent, which is the
                    // active one.
                    removeActiveUow(lastUowIdSent);
                    isApplyWaitingForMoreWork = true;
                    // Cleared so the same latch is not acted on twice.
                    notificationObject.clearCheckpointLatch();
                }
            }
        }
    }

    /**
     * Given a potential unitOfWork decide and act whether to apply it because
     * the accumulated op memory was exhausted.
     *
     * @param currentUow
     *            Uow which has accumulating operations, and which we will not be
     *            adding any more operations to (because it wouldn't fit).
     * @param applyOptimizer
     *            optimizer if any, can be modified by applyUowDueToOutOfMemory.
     * @return A fresh unit of work if the current one was applied.
     */
    protected AbstractTargetUnitOfWork<UowOutputOp> applyUowDueToOutOfMemory(
            AbstractTargetUnitOfWork<UowOutputOp> currentUow, ApplyOptimizer<UowOutputOp> applyOptimizer) {
        return null;
    }

    /**
     * Given a potential unitOfWork decide and act whether to apply it because
     * this is a safe place in the input stream to split a unit of work and
     * accumulating another one.
     *
     * @param currentUow
     *            Uow which has accumulating operations, and which we might be
     *            in the process of adding operations to.
     * @param applyOptimizer
     *            optimizer if any, can be modified by readyToApply.
     * @param ignoreThresholds
     *            Whether to apply even if the ready threshold was not reached.
     * @return A fresh unit of work if the parameter one was applied.
     */
    protected AbstractTargetUnitOfWork<UowOutputOp> readyToApply(AbstractTargetUnitOfWork<UowOutputOp> currentUow,
            ApplyOptimizer<UowOutputOp> applyOptimizer, boolean ignoreThresholds) {

        AbstractTargetUnitOfWork<UowOutputOp> newUow = null;

        // A uow is cut only when it is willing to apply and either reached its threshold or the
        // caller ignores thresholds. The caller must still pass the old uow to processLatestUow.
        if (currentUow.willingToApply() && (currentUow.readyThresholdReached() || ignoreThresholds)) {

            // Time to draw a line under the current uow and initialize
            // an empty uow
            newUow = delegateCreateTargetUnitOfWork();
            applyOptimizer.reset(newUow);

            // The reason is THRESHOLD_REACHED whenever the threshold was reached, even if
            // thresholds were ignored.
            if (currentUow.readyThresholdReached()) {
                currentUow.setApplyReason(ReasonForApplyingUow.THRESHOLD_REACHED);
            } else {
                currentUow.setApplyReason(ReasonForApplyingUow.SOURCE_IS_IDLE);
            }
        }

        return newUow;
    }

    /**
     * Send a checkpoint operation to apply thread 0 and wait for the checkpoint
     * to be passed.
     *
     * @return Return the elapsed time from the start of the wait to the
     *         checkpoint being reached.
     * @throws OptimisticApplyErrorException
     */
    protected int checkpointApplyThread0() throws OptimisticApplyErrorException {
        // A failed latch creation is reported as an optimistic apply error for the notification's
        // error uow instead of waiting.
        if (!notificationObject.createCheckpointLatch(1)) {
            throw new OptimisticApplyErrorException(notificationObject.getErrorUowId());
        }
        addEntry(
                TargetOperationFactory.createCheckpointApplyOperation(notificationObject.getCheckpointLatch(), false),
                0);
        flushQueue(0);

        StartWaitForUoWTimeStamp = System.currentTimeMillis();
        boolean thread0AtCheckpoint = false;
        thread0AtCheckpoint = notificationObject
                .waitForCheckpointToBeReachedByRequiredThreads(TARGET_OPTIMIZER_WAIT_TIMEOUT_MILLIS);
        // Waits in intervals of TARGET_OPTIMIZER_WAIT_TIMEOUT_MILLIS until thread 0 passes or a
        // stop is requested. No deadlock detection applies to thread 0 alone.
        while (!thread0AtCheckpoint && !getStopRequestState().isImmediateOrAbortStopRequested()) {
            thread0AtCheckpoint = notificationObject
                    .waitForCheckpointToBeReachedByRequiredThreads(TARGET_OPTIMIZER_WAIT_TIMEOUT_MILLIS);
        }
        long diffTime = System.currentTimeMillis() - StartWaitForUoWTimeStamp;
        // StartWaitForUoWTimeStamp is 0 whenever no wait is in progress. The waited time
        // accumulates in TotalTimeWaitingForUoW.
        StartWaitForUoWTimeStamp = 0;
        TotalTimeWaitingForUoW += diffTime;
        notificationObject.clearCheckpointLatch();

        return (int) diffTime;
    }

    /**
     * Sends a checkpoint to apply threads.
     *
     * @param numApplies
     *            Number of apply threads.
     * @param excludeThread0
     *            Whether apply thread 0 is skipped.
     * @param prepareToCommit
     *            Whether the checkpoint prepares the threads to commit.
     * @throws OptimisticApplyErrorException
     */
    protected void sendCheckpointToApplyThreads(int numApplies, boolean excludeThread0, boolean prepareToCommit)
            throws OptimisticApplyErrorException {
        int i, startIndex = 0;

        if (excludeThread0) {
            startIndex = 1;
        }
        // The latch counts only the threads actually sent the checkpoint. Example: 4 threads with
        // thread 0 excluded give a count of 3.
        if (!notificationObject.createCheckpointLatch(numApplies - startIndex)) {
            throw new OptimisticApplyErrorException(notificationObject.getErrorUowId());
        }

        for (i = startIndex; i < numApplies; i++) {
            addEntry(TargetOperationFactory.createCheckpointApplyOperation(notificationObject.getCheckpointLatch(),
                    prepareToCommit), i);
            // We need to make sure that we forward the checkpoint message
            // to all Apply agents.
            flushQueue(i);
        }

        return;
    }

    /**
     * Wait for a checkpoint round to have reached all applicable apply threads.
     *
     * @param numApplies
     *            Number of Apply agents that were issued the checkpoint
     *            operation earlier.
     * @param excludeThread0:
     *            Whether a checkpoint message was sent to apply thread 0.
     * @param waitingForDmlToComplete:Whether
     *            we are waiting for DML operations in progress to complete.
     *            This argument is to check for possible deadlocks
     *            when applying UOWs in parallel.
     * @param ignoreStopImmediate
     *            ignore stop immediate while check point waiting
     * @throws OptimisticApplyErrorException
     */
    protected void waitForCheckpointToBeReached(int numApplies, boolean excludeThread0,
            boolean waitingForDmlToComplete, boolean ignoreStopImmediate) throws OptimisticApplyErrorException {
        // Waiting for DML uses the simulated lock timeout as the poll interval, so each interval
        // is also the no-progress window for deadlock detection.
        long timeout = TARGET_OPTIMIZER_WAIT_TIMEOUT_MILLIS;
        if (waitingForDmlToComplete) {
            timeout = simulatedLockTimeout;
        }
        int i, startIndex = 0;

        if (excludeThread0) {
            startIndex = 1;
        }

        boolean allRequiredThreadsAtCheckpoint = false;
        long numThreadsNotAtCheckpoint = notificationObject.getNumThreadsNotAtCheckpoint();
        // The latch may already be at zero, in which case the loop below does not wait.
        if (numThreadsNotAtCheckpoint == 0) {
            allRequiredThreadsAtCheckpoint = true;
        }

        // Number of operations applied by each thread, to detect
        // threads that make no progress (possible database deadlock).

        long[] numOpsAppliedArray = new long[numApplies];
        PipelineNode<?, ?>[] applyNodes = null;

        // Associated apply threads
        if (!allRequiredThreadsAtCheckpoint && waitingForDmlToComplete && checkIfDatabaseDeadlockPossible()) {
            TargetApplyComponent applyComponent = (TargetApplyComponent) ((TargetSubscriptionController) node
                    .getController()).getApply();

            if (applyComponent != null) {
                applyNodes = applyComponent.getComponentNodes();
            }

            for (i = startIndex; i < numApplies; ++i) {

                // Apply node i is read as apply thread i, and the counters come from that node's
                // first job.
                TargetApplyNode applyNode = (TargetApplyNode) applyNodes[i];

                PipelineJob applyJobs[] = applyNode.getPipelineJobs();
                TargetApplyJob applyJob = (TargetApplyJob) applyJobs[0];
                // for any threads that have not reached the checkpoint
                if (!applyJob.checkpointReached) {
                    long numOpsApplied = applyJob.InsertsCounter + applyJob.UpdatesCounter + applyJob.DeletesCounter;
                    numOpsAppliedArray[i] = numOpsApplied;
                }
            }
        }

        StartWaitForUoWTimeStamp = System.currentTimeMillis();
        // An immediate stop ends the wait unless ignoreStopImmediate is set. An abort stop always
        // ends it.
        while (!allRequiredThreadsAtCheckpoint
                && (ignoreStopImmediate || !getStopRequestState().isImmediateStopRequested())
                && !getStopRequestState().isAbortStopRequested()) {
            allRequiredThreadsAtCheckpoint = notificationObject.waitForCheckpointToBeReachedByRequiredThreads(timeout);
            if (!allRequiredThreadsAtCheckpoint && waitingForDmlToComplete && checkIfDatabaseDeadlockPossible()) {
                for (i = startIndex; i < numApplies; ++i) {
                    TargetApplyNode applyNode = (TargetApplyNode) applyNodes[i];

                    PipelineJob applyJobs[] = applyNode.getPipelineJobs();
                    TargetApplyJob applyJob = (TargetApplyJob) applyJobs[0];
                    // for any threads that have not reached the checkpoint
                    if (!applyJob.checkpointReached) {
                        // As long as the threads are working we should be ok to give them more time.
                        long latestNumOpsApplied = applyJob.InsertsCounter + applyJob.UpdatesCounter
                                + applyJob.DeletesCounter;
                        // A thread still short of the checkpoint whose insert, update and delete
                        // counters did not change over a whole interval is taken as deadlocked.
                        // Example: 120 operations at the previous poll and 120 now triggers
                        // abandonment, while 121 only moves the baseline.
                        if (numOpsAppliedArray[i] == latestNumOpsApplied) {
                            // throws the OptimisticApplyErrorException
                            abandonOptimizationDueToDatabaseDeadlock(i, 2);
                        }

                        numOpsAppliedArray[i] = latestNumOpsApplied;
                    }
                }
            }
        }
        long diffTime = System.currentTimeMillis() - StartWaitForUoWTimeStamp;
        StartWaitForUoWTimeStamp = 0;
        TotalTimeWaitingForUoW += diffTime;
        // The latch is cleared on every exit, including after a stop.
        notificationObject.clearCheckpointLatch();
    }

    /**
     * Puts an entry on the output queue for the given apply thread.
     */
    protected void addEntry(TargetUnitOfWork operation, int applyThreadId) {
        node.getOutputQueue(applyThreadId).putEntry((NodeOutputOp) operation);
    }

    /**
     * Check if the configuration could involve a database deadlock.
     *
     * @return true if could result in a deadlock, else false
     */
    protected boolean checkIfDatabaseDeadlockPossible() {
        if (checkForDatabaseDeadlock && activeUnitOfWork != null) {
            int numApplyThreads = activeUnitOfWork.numChunks();
            if (numApplyThreads > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * The simulated lock timeout value was reached and we abandon the
     * optimization.
     *
     * @throws OptimisticApplyErrorException
     */
    protected void abandonOptimizationDueToDatabaseDeadlock(int applyThreadId, int reasonCode)
            throws OptimisticApplyErrorException {
        String reasonString = " ";
        // Codes 0, 1 and 2 choose the wording. Any other code leaves a single space.
        if (reasonCode == 0) {
            reasonString = "while adding operations";
        } else if (reasonCode == 1) {
            reasonString = "while flushing operations";
        } else if (reasonCode == 2) {
            reasonString = "while checkpointing operations";
        }
        if (TransformationServerProduct.isOracle()) {
            Trace.traceAlways("Parallel apply detected a potential deadlock " + reasonString + ", "
                    + "possibly due to Oracle transaction locks. " + "Apply thread # " + applyThreadId + " did not "
                    + "apply an operation within " + simulatedLockTimeout + " milliseconds. "
                    + "The operations in the unit of work will be "
                    + "applied serially in the original order.");
        } else {
            Trace.traceAlways("Parallel apply detected a potential deadlock " + reasonString
                    + ". Apply thread # " + applyThreadId + " did not "
                    + "apply an operation within " + simulatedLockTimeout + " milliseconds. "
                    + "The operations in the unit of work will be "
                    + "applied serially in the original order.");
        }
        // The exception carries the active uow's id. The catching caller replays that uow
        // serially, so an active uow must exist here.
        long uowId = activeUnitOfWork.getUnitOfWorkId();

        throw new OptimisticApplyErrorException(uowId);
    }

    /**
     * Sends a commit or rollback message to all apply agents.
     *
     * @param opToSend
     */
    protected void sendCommitOrRollbackToAllApplyThreads(TargetOperationIf opToSend) {
        boolean[] opSentArray = new boolean[maxNumOfApplyThreads];
        boolean[] opFlushedArray = new boolean[maxNumOfApplyThreads];

        for (int i = 0; i < maxNumOfApplyThreads; i++) {
            opSentArray[i] = false;
            opFlushedArray[i] = false;
        }

        int opSentAndFlushedCount = 0;
        boolean entryHasBeenAdded = false;
        boolean entryFlushed = false;

        while ((opSentAndFlushedCount != maxNumOfApplyThreads)
                && !getStopRequestState().isImmediateOrAbortStopRequested()) {
            for (int i = 0; i < maxNumOfApplyThreads; i++) {
                if (!opSentArray[i]) {
                    // A non-blocking put with a 0 ms timeout: a full queue is retried next round
                    // instead of holding up the other threads.
                    entryHasBeenAdded = node.getOutputQueue(i).putEntry((NodeOutputOp) opToSend, 0L);
                    if (entryHasBeenAdded) {
                        opSentArray[i] = true;
                        // An accepted entry counts only once its flush also succeeds. A failed
                        // flush is retried on its own next round, without adding the entry again.
                        entryFlushed = node.getOutputQueue(i).flushWritingArray(false);
                        if (entryFlushed) {
                            opFlushedArray[i] = true;
                            opSentAndFlushedCount++;
                        }
                    }
                } else if (!opFlushedArray[i]) {
                    entryFlushed = node.getOutputQueue(i).flushWritingArray(false);
                    if (entryFlushed) {
                        opFlushedArray[i] = true;
                        opSentAndFlushedCount++;
                    }
                }
            }

            // Sleeps between rounds and ignores an interrupt. The loop ends only when every thread
            // has the operation flushed or a stop is requested.
            if ((opSentAndFlushedCount != maxNumOfApplyThreads)) {
                try {
                    Thread.sleep(QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Send the operation to the given apply agent to be applied.
     *
     * @param applyThreadId
     * @param operation
     * @param flushQueue
     * @param flushWait
     * @return Whether or not the operation was added to the queue
     */
    protected boolean sendOperationToApplyThread(int applyThreadId, TargetUnitOfWork operation, boolean flushQueue,
            boolean flushWait) {
        boolean putEntry = false;
        // Without flushQueue the entry may stay buffered in the queue until a later flush.
        putEntry = node.getOutputQueue(applyThreadId).putEntry((NodeOutputOp) operation);
        // Forward the operation to the apply agent if requested.
        if (flushQueue) {
            node.getOutputQueue(applyThreadId).flushWritingArray(flushWait);
        }

        return (putEntry);
    }

    private void sendUowPessimistically(AbstractTargetUnitOfWork<UowOutputOp> uow) {
        // The uow is forced to a single thread. A pessimistic-apply marker comes before its
        // operations on thread 0, and the force commit plus checkpoint wait until they are
        // committed.
        uow.setNumThreadsToOne();
        // Send the pessimistic apply operation to the apply
        sendOperationToApplyThread(0, TargetOperationFactory.createPessimisticApplyOperation(), false, false);

        // replay the unit of work serially on apply thread 0.
        sendUowOpsInOriginalOrder(uow, 0);

        // Post the commit operation
        TargetOperationIf forceCommitOp = TargetOperationFactory.createForceCommitOperation();
        sendOperationToApplyThread(0, forceCommitOp, false, false);

        // Post the checkpoint operation and wait
        // for it to complete.
        try {
            checkpointApplyThread0();
        } catch (OptimisticApplyErrorException e) {

            // We shouldn't have this exception here as we had sent
            // the UOW for pessimistic mode and we post a checkpoint here.

            String subscriptionName = targetPublisherProxy.getSubscriptionName();
            Assumption.logTargetAssumption(false, subscriptionName);
        }
    }

    /**
     * Sends the operations corresponding to uow in the original order in which
     * they were recorded.
     *
     * @param uow
     *            The unit of work to send.
     * @param applyThread
     *            The apply thread to send this data to.
     */
    private void sendUowOpsInOriginalOrder(AbstractTargetUnitOfWork<UowOutputOp> uow, int applyThread) {
        uow.setNumThreadsToOne();
        TargetOperationIf op;
        while (!getStopRequestState().isImmediateOrAbortStopRequested()
                && (op = uow.nextOpInOriginalOrder()) != null) {
            sendOperationToApplyThread(0, op, false, false);
        }
    }

    /**
     * Let the Apply threads complete the active unit of work, then send the
     * operations of the given unit of work in their original order.
     *
     * @param uowToAbandon
     *            The unit of work that has become too large to optimize.
     * @param applyOptimizer
     *            Optimizer object to be re-used for new units of work.
     */
    private void abandonOptimizationForCurrentUow(AbstractTargetUnitOfWork<UowOutputOp> uowToAbandon,
            ApplyOptimizer<UowOutputOp> applyOptimizer) {

        waitForActiveUowToBeApplied();

        sendUowOpsInOriginalOrder(uowToAbandon, 0);
    }

    /**
     * Close all LOBs in the uow so that the
     * LOB structures can be deallocated.
     *
     * @param uow unit of work whose contained insert/update LOBs are to be closed.
     */
    protected void closeAllLobs(AbstractTargetUnitOfWork<UowOutputOp> uow) {

        TargetOperationIf targetOp;
        // Stops early on a stop request, leaving the remaining LOBs open.
        while (!getStopRequestState().isImmediateOrAbortStopRequested()
                && (targetOp = uow.nextOpInOriginalOrder()) != null) {
            // Only inserts and updates carry LOBs to close.
            if (targetOp.getApplyOperationType() == OperationType.INSERT
                    || targetOp.getApplyOperationType() == OperationType.UPDATE) {
                ((TargetDataManipulationOperation) targetOp).closeAllLobs();
            }
        }
    }

    /**
     * Determines whether the uow needs to be applied completely
     * before we begin creating the next unit of work
     *
     * @return true if we should wait
     */
    public boolean shouldWaitForUowToComplete() {
        // Subclasses return true to make processLatestUow apply and commit each uow before it
        // returns.
        return false;
    }

    /**
     * Send a uow to the single threaded apply when the apply
     * optimizer decides to do so.
     *
     * @param uow
     */
    protected void sendUowToSingleThreadApply(AbstractTargetUnitOfWork<UowOutputOp> uow) {
        // Mark that the apply thread has accepted a new unit of work
        isApplyWaitingForMoreWork = false;

        // mark the current uow id that is sent
        // to the apply threads
        lastUowIdSent = uow.getUnitOfWorkId();

        // lastUowIdSent and the waiting flag are updated even when a stop is requested and nothing
        // is queued.
        if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
            uow.initPointers();

            // Add an initialization operation telling the thread to
            // start a new optimistic unit of work.
            addEntry(
                    TargetOperationFactory.createOptimisticApplyOperation(notificationObject, uow.getUnitOfWorkId()), 0);
            // Queue order on thread 0 is the optimistic-apply marker, the uow, then its commit
            // point op if any. Nothing is flushed here; the caller flushes or checkpoints thread
            // 0.
            addEntry(uow, 0);
            TargetOperationIf commitPointOp = uow.getLastCommitPointOp();
            if (commitPointOp != null) {
                addEntry(commitPointOp, 0);
            }
        }
    }

    /**
     * Send a uow to the multi threaded apply when the apply
     * optimizer decides to do so.
     *
     * @param uow
     * @param partialUowEndBookmark
     * @param threadDone
     */
    protected void sendUowToMultiThreadApply(AbstractTargetUnitOfWork<UowOutputOp> uow, byte[] partialUowEndBookmark,
            boolean[] threadDone) {

        // Mark that the apply thread has accepted a new unit of work
        isApplyWaitingForMoreWork = false;

        // mark the current uow id that is sent
        // to the apply threads
        lastUowIdSent = uow.getUnitOfWorkId();

        uow.initPointers();
        int numberOfThreads = uow.numChunks();
        // Every participating thread gets its optimistic-apply marker before any thread gets the
        // uow. During a partial commit, threads marked done get neither.
        for (int i = 0; i < numberOfThreads; i++) {
            if (partialUowEndBookmark == null || !threadDone[i]) {
                if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
                    // Add an initialization operation telling the apply
                    // thread to start a new optimistic unit of work.
                    addEntry(
                            TargetOperationFactory.createOptimisticApplyOperation(notificationObject,
                                    uow.getUnitOfWorkId()), i);
                }
            }
        }

        for (int i = 0; i < numberOfThreads; i++) {
            if (partialUowEndBookmark == null || !threadDone[i]) {
                if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
                    // The same uow object is queued to each thread. Nothing is flushed here; the
                    // checkpoint sent next flushes each queue.
                    addEntry(uow, i);
                }
            }
        }
    }

    /**
     * Marks the table as parked if it has no entry in the table apply status.
     *
     * @return true if the table was parked now, otherwise false.
     */
    public boolean parkTableIfNoAlreadyAppliedOps(DbTableName changeTableStateTableName) {
        boolean tableCanBeParkedNow = false;

        synchronized (tableApplyStatusLock) {
            // A table is parked only if it has no entry. FALSE means it is part of a uow being
            // applied and TRUE means it is already parked, and both make this return false.
            if (tableApplyStatusHashMap.get(changeTableStateTableName) == null) {

                tableApplyStatusHashMap.put(changeTableStateTableName, Boolean.TRUE);
                tableCanBeParkedNow = true;

            } else {

                tableCanBeParkedNow = false;

            }
        }
        return tableCanBeParkedNow;
    }

    // Removes the parked tables from the given unit of work
    protected void checkIfAnyTablesInUowAreParked(AbstractTargetUnitOfWork<UowOutputOp> unitOfWork) {

        Boolean isParked = null;

        // Iterate over a copy of the table names
        HashSet<DbTableName> tableNamesSet = (HashSet<DbTableName>) unitOfWork.getTableNamesInUow().clone();

        for (DbTableName dbTableName : tableNamesSet) {
            synchronized (tableApplyStatusLock) {
                isParked = tableApplyStatusHashMap.get(dbTableName);
                if (isParked == null) {

                    // A table not yet known is recorded as being applied (FALSE), which stops a
                    // later park until the uow is removed.
                    tableApplyStatusHashMap.put(dbTableName, Boolean.FALSE);

                }
            }
            // If table is parked we should remove it from the uow
            if (isParked != null && isParked.booleanValue() == true) {
                // The lock covers only the map access; the uow itself is changed outside it.
                unitOfWork.removeParkedTable(dbTableName);
            }
        }

    }

    private void removeNonParkedTablesFromTablesBeingApplied() {
        synchronized (tableApplyStatusLock) {

            // Remove the tables that are not parked (false value in hashmap);
            // the parked ones stay.
            Iterator<Boolean> tableApplyStatusIterator = tableApplyStatusHashMap.values().iterator();
            while (tableApplyStatusIterator.hasNext()) {
                Boolean isParked = tableApplyStatusIterator.next();
                if (isParked.booleanValue() == false) {
                    tableApplyStatusIterator.remove();
                }
            }
        }
    }

    private boolean removeTableIfParkedFromTablesApplyStatus(DbTableName confirmChangeTableStateTableName,
            AbstractTargetUnitOfWork<UowOutputOp> curUow) {
        boolean tableWasParked = false;
        synchronized (tableApplyStatusLock) {
            Boolean isParked = tableApplyStatusHashMap.get(confirmChangeTableStateTableName);
            // Only a parked (TRUE) entry is removed here. A FALSE entry stays until its uow is
            // removed.
            if (isParked != null && isParked.booleanValue() == true) {
                tableApplyStatusHashMap.remove(confirmChangeTableStateTableName);
                tableWasParked = true;
            }

        }

        // The table is no longer parked in the current uow either.
        curUow.removeParkedTable(confirmChangeTableStateTableName);
        return tableWasParked;
    }

    protected abstract void processParallelRefresh(TargetOperationIf operation)
            throws OptimisticApplyErrorException, AgentException;

    protected abstract boolean processBigTransaction(boolean partiallyCommittedBigTransaction);

    protected abstract void sendStopOperationToAllApplies(TargetOperationIf operation);

    protected abstract void flushAllQueues();

    protected abstract void flushQueue(int applyThreadId);

    protected abstract AbstractTargetUnitOfWork<UowOutputOp> delegateCreateTargetUnitOfWork();

    /**
     * @return Returns the checkForDatabaseDeadlock.
     */
    protected boolean isCheckForDatabaseDeadlock() {
        return checkForDatabaseDeadlock;
    }

    /**
     * @param checkForDatabaseDeadlock
     *            The checkForDatabaseDeadlock to set.
     */
    protected void setCheckForDatabaseDeadlock(boolean checkForDatabaseDeadlock) {
        this.checkForDatabaseDeadlock = checkForDatabaseDeadlock;
    }

    /**
     * Wait until the apply threads are waiting for more work, then try to
     * reserve the memory requested by the unit of work.
     *
     * @param uow the current unit of work.
     * @return true if the requested memory was reserved.
     */
    protected boolean waitForMoreMemory(AbstractTargetUnitOfWork<UowOutputOp> uow) {
        boolean isMemoryReserved = false;
        long startTime = Clock.currentTimeMillis();
        // Polls until the apply threads are idle. checkNotifications removes a finished uow, which
        // sets isApplyWaitingForMoreWork and ends the loop.
        while (!isApplyWaitingForMoreWork() && !getStopRequestState().isImmediateOrAbortStopRequested()) {
            try {
                Thread.sleep(QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT);
            } catch (InterruptedException ie) {
                // Harmless exception.
            }
            // Remove the active unit of work if applied.
            try {
                checkNotifications();
            } catch (OptimisticApplyErrorException oaee) {
                replayUnitOfWork();
            }
        }
        long endTime = Clock.currentTimeMillis();
        timeInMillisSpentWaitingForMoreMemory += endTime - startTime;
        // The reservation is tried even when a stop ended the wait, and its result is returned as
        // is.
        isMemoryReserved = uow.reserveRequestedMemory();
        return isMemoryReserved;
    }

    /**
     * This method checks whether the log position of the commit operation satisfies a wait for log
     * position request.
     *
     * Always false while draining.
     *
     * @param commitPositionOperation The commit operation e.g. report position.
     * @return
     */
    private boolean isWaitForLogPositionRequestExceeded(TargetCommitPositionOperation commitPositionOperation) {
        assert (!targetPublisherProxy.getReplicationSession().getReplicationProperties().isSendLogPositionEnabled()
                || commitPositionOperation.getLogPosition() != null);

        // Without a log position no request can be satisfied, so the result is false.
        if (commitPositionOperation.getLogPosition() != null) {
            if (!draining) {
                // not at draining time
                if (Trace.isOn() || Assumption.isThrowException()) {
                    targetPublisherProxy.getWaitForLogPositionManager()
                            .ensureLogPositionIntegrity(commitPositionOperation);
                }
                if (targetPublisherProxy.getWaitForLogPositionManager().isValidRequestExceeded(
                        commitPositionOperation.getLogPosition(), commitPositionOperation)) {
                    Trace.traceAlways(
                            "Current UOW will be forced to be applied if not empty because the log position in the following operation satisfies at least one dmwaitforlogposition request: "
                                    + commitPositionOperation.toString());
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Processes the wait for log position requests exceeded by the log
     * position of the given operation.
     *
     * @param commitPositionOperation The commit operation e.g. report position.
     */
    private void processWaitForLogPositionRequestExceeded(TargetCommitPositionOperation commitPositionOperation) {
        // An operation without a log position satisfies no request, so nothing is processed.
        if (commitPositionOperation.getLogPosition() != null) {
            targetPublisherProxy.getWaitForLogPositionManager()
                    .processRequestsExceeded(commitPositionOperation.getLogPosition(), commitPositionOperation);
        }
    }

}
