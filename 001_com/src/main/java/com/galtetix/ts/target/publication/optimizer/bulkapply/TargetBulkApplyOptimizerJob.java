/*
 * Runs the bulk apply ("mirror bulk apply") stage for a target subscription. It gathers replicated
 * operations into unit-of-work batches and decides when each batch is handed to one or several
 * apply threads. execute sets the thread count, latency threshold and drain mode, then passes a
 * new BulkApplyOptimizer to modeOptimize. readyToApply chooses when the current UOW is closed and
 * replaced. processLatestUow waits for the previous active UOW, then queues the new one and
 * checkpoint operations. checkNotifications and waitForActiveUowToBeApplied read the checkpoint
 * latch in the shared OptimizerNotification to commit and retire the active UOW and set the
 * apply-waiting flag that readyToApply tests.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.data.operation.target.TargetReportPositionOperation;
import com.galtetix.ts.engine.component.target.TableSpillDrainControllerInterface;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.exception.OptimisticApplyErrorException;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetOptimizerJob;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetOptimizerNode;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetUnitOfWork;
import com.galtetix.ts.target.publication.optimizer.ApplyOptimizer;
import com.galtetix.ts.target.publication.optimizer.OptimizerNotification;
import com.galtetix.ts.target.publication.optimizer.ReasonForApplyingUow;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

public class TargetBulkApplyOptimizerJob extends AbstractTargetOptimizerJob<TargetUnitOfWork, TargetBulkApplyOperation> {
    /**
     * Counts UOWs handed to apply threads. It is incremented in both send methods, even when a
     * stop request means nothing is queued. The counters are volatile so that threads reading the
     * statistics see current values.
     */
    @TsStatistic
    public volatile long unitsOfWorkSentToApply = 0;
    @TsStatistic
    public volatile long numberOfRowsSentToApply = 0;
    @TsStatistic
    public volatile long numberOfOperationsAddedToUow = 0;
    /**
     * Incremented each time readyToApply splits off the ready chunks of a UOW.
     */
    @TsStatistic
    public volatile long numberOfChunkSizeThersholdReached = 0;
    @TsStatistic
    public volatile long numberOfApplyUowBecauseTimeoutThersholdReached = 0;
    @TsStatistic
    public volatile long numberOfApplyUowBecauseOutOfMemory = 0;
    @TsStatistic
    public volatile long numberOfApplyUowBecauseAllChunksSizeThresholdReached = 0;
    @TsStatistic
    public volatile long numberOfApplyUowBecauseTruncate = 0;
    @TsStatistic
    public volatile long numberOfApplyUowBecauseOtherReasons = 0;
    /**
     * Snapshot, taken when a UOW is sent, of how long its bulk apply timeout still had to run. It
     * is 0 when the timeout had already fired. SOME_CHUNKS_READY sends leave the previous value in
     * place.
     */
    @TsStatistic
    public volatile long timeLeftToUowTimeoutThresholdToBeFired = 0;
    /**
     * Its time zone is set to the network time zone of the publisher proxy in execute.
     */
    protected Calendar sourceOperationTimestampCalendar = TSDateTimeUtils.createCalendar();
    /**
     * Default of 50 * 1024 * 1024 = 52,428,800 bytes. Every constructor overwrites it with the
     * property value, and because the field is static, all jobs share the last value set.
     */
    private static long bulkApplyDataSizeThresholdInBytes = 50 * 1024 * 1024;
    /**
     * Latency threshold in seconds given to every new UOW. It stays 0 until execute sets it.
     */
    private int uowLatencyThreshold = 0;
    /**
     * Set when the controller is a TableSpillDrainControllerInterface. readyToApply then blocks
     * until the previous UOW is applied instead of waiting for a later call.
     */
    protected boolean isDraining = false;

    protected TargetBulkApplyOptimizerJob(AbstractTargetOptimizerNode<TargetUnitOfWork> node) {
        super(node);
        bulkApplyDataSizeThresholdInBytes = TsProperties.getBulkApplyDataSizeThresholdInBytes();
    }

    public static long getBulkApplyDataSizeThresholdInBytes() {
        return bulkApplyDataSizeThresholdInBytes;
    }
    
    /**
     * Must run before any UOW is created, because it sets the thread count, the notification
     * object and uowLatencyThreshold, which delegateCreateTargetUnitOfWork reads.
     */
    public void execute() {
        TargetPipelineController controller = (TargetPipelineController) getNode().getController();
        setMaxNumOfApplyThreads(controller.getNumApplyThreads());
        setNotificationObject(new OptimizerNotification());

        sourceOperationTimestampCalendar.setTimeZone(getTargetPublisherProxy().getNetworkTimeZone());

        if (controller instanceof TableSpillDrainControllerInterface) {
            isDraining = true;
        }

        // Refresh mode is rejected with a NecessityException; only the non-refreshing path is
        // supported.
        if (!controller.isRefreshing()) {
            int maxNumberOfApplyThreads = getMaxNumOfApplyThreads();
            // When the publisher proxy already holds an applyOptimizer, an assumption is logged
            // that it is a BulkApplyOptimizer. The fallback latency is then the proxy's
            // uowReadyThreshold. Both branches still pass a freshly created BulkApplyOptimizer to
            // modeOptimize.
            if (getTargetPublisherProxy().applyOptimizer != null) {
                Assumption.logTargetAssumption(getTargetPublisherProxy().applyOptimizer instanceof BulkApplyOptimizer, getTargetPublisherProxy().getSubscriptionName());
                // A positive bulk apply timeout property wins. For example, 30 gives a 30-second
                // threshold, while 0 or a negative value falls through to the other source.
                int seconds = TsProperties.getBulkApplyTimeoutInSeconds();
                if (seconds > 0) {
                    uowLatencyThreshold = seconds;
                } else {
                    uowLatencyThreshold = getTargetPublisherProxy().uowReadyThreshold;
                }
                Trace.traceAlways(" External table mirror bulk apply is being used. Latency threshold: " + uowLatencyThreshold + " Maximum number of apply threads: " + maxNumberOfApplyThreads);
                modeOptimize(new BulkApplyOptimizer());
            } else {
                int seconds = TsProperties.getBulkApplyTimeoutInSeconds();
                if (seconds > 0) {
                    uowLatencyThreshold = seconds;
                } else {
                    // The acceptable latency is given in minutes and converted to seconds. For
                    // example, 5 minutes gives 300.
                    uowLatencyThreshold = TsProperties.getAcceptableLatencyInMinutes() * 60;
                }
                Trace.traceAlways(" External table mirror bulk apply is being used. Latency threshold: " + uowLatencyThreshold + " Maximum number of apply threads: " + maxNumberOfApplyThreads);
                modeOptimize(new BulkApplyOptimizer());
            }
        } else {
            throw new NecessityException(getClass().getName() + " not implemented for refresh!");
        }
    }

    /**
     * Each new UOW gets the next id from incAndGetUnitOfWorkId, the current latency threshold and
     * the shared notification object. Every UOW of this job therefore reports its checkpoint
     * through the same latch holder.
     */
    protected BulkApplyTargetUnitOfWork delegateCreateTargetUnitOfWork() {
        long unitOfWorkId = incAndGetUnitOfWorkId();
        return new BulkApplyTargetUnitOfWork(unitOfWorkId, uowLatencyThreshold, 0, getNotificationObject(), getTargetPublisherProxy().getSubscriptionName());
    }

    /**
     * Returns the UOW that replaces currentUow once currentUow is ready to be applied, or null to
     * keep accumulating into it. Checks run in priority order: a pending truncate, the ready
     * threshold, tables ready by chunk size, then a memory fallback that only runs when no earlier
     * check produced a new UOW.
     */
    protected AbstractTargetUnitOfWork<TargetBulkApplyOperation> readyToApply(AbstractTargetUnitOfWork<TargetBulkApplyOperation> currentUow, ApplyOptimizer<TargetBulkApplyOperation> applyOptimizer, boolean ignoreThresholds) {
        AbstractTargetUnitOfWork<TargetBulkApplyOperation> newUow = null;
        BulkApplyTargetUnitOfWork currentBulkApplyUow = (BulkApplyTargetUnitOfWork) currentUow;

        // A truncate forces an immediate handoff, without checking whether the apply threads are
        // still busy with the previous UOW.
        if (currentBulkApplyUow.getTruncateOperation() != null) {
            currentUow.setApplyReason(ReasonForApplyingUow.TRUNCATE_OPERATION);
            newUow = delegateCreateTargetUnitOfWork();
            applyOptimizer.reset(newUow);
        } else if (currentBulkApplyUow.readyThresholdReached()) {
            if (currentBulkApplyUow.willingToApply()) {
                // If the apply threads are still busy, the latch is polled once without blocking.
                // If they are still busy after that, the job only blocks when draining or when the
                // memory of the active and current UOWs together reaches the maximum. Otherwise
                // the method returns null and the decision is retried on a later call.
                if (!isApplyWaitingForMoreWork()) {
                    checkNotifications();
                    if (!isApplyWaitingForMoreWork()) {
                        if (isDraining || maxBulkApplyUowMemoryBytesReached(currentBulkApplyUow)) {
                            waitForActiveUowToBeApplied();
                        }
                    }
                }

                // Handoff only happens once the apply threads are idle. The reason is
                // TIMEOUT_REACHED when the UOW's own timeout has elapsed, and ALL_CHUNKS_READY
                // when the ready threshold was met first.
                if (isApplyWaitingForMoreWork()) {
                    if (currentBulkApplyUow.isApplyTimeoutReached()) {
                        currentUow.setApplyReason(ReasonForApplyingUow.TIMEOUT_REACHED);
                    } else {
                        currentUow.setApplyReason(ReasonForApplyingUow.ALL_CHUNKS_READY);
                    }
                    newUow = delegateCreateTargetUnitOfWork();
                    applyOptimizer.reset(newUow);
                }
            }
        } else if (currentBulkApplyUow.isThereTablesReadyToBeApplied()) {
            if (!isApplyWaitingForMoreWork()) {
                checkNotifications();
            }

            if (isApplyWaitingForMoreWork()) {
                boolean toBeRequestedMemoryReserved = currentBulkApplyUow.reserveRequestedMemory();
                if (!toBeRequestedMemoryReserved) {
                    newUow = createNewUowDueToOutOfMemory(currentBulkApplyUow, applyOptimizer);
                } else {
                    numberOfChunkSizeThersholdReached++;
                    newUow = splitUow(currentBulkApplyUow, applyOptimizer);
                    // After splitUow, the current UOW keeps only the ready containers. Having no
                    // DML left there is treated as a broken invariant.
                    if (!currentBulkApplyUow.hasDmlOps()) {
                        throw new NecessityException("splitUow(...) must produce a non empty UOW to be applied as we checked all chunks for size threshold!");
                    }
                }
            }
        }

        // If apply is busy, the job first tries to wait for memory; success returns null and the
        // current UOW keeps growing. If apply is idle, or the wait fails, the current UOW is
        // handed off as NOT_ENOUGH_MEMORY.
        if (newUow == null && !currentBulkApplyUow.isEnoughMemory()) {
            if (!isApplyWaitingForMoreWork()) {
                boolean gotMoreMemory = waitForMoreMemory(currentBulkApplyUow);
                if (gotMoreMemory) {
                    return null;
                } else {
                    Trace.traceAlways("The current Uow failed to get more memory.");
                }
            }

            newUow = createNewUowDueToOutOfMemory(currentBulkApplyUow, applyOptimizer);
        }
        return newUow;
    }

    /**
     * Runs the same memory fallback as the end of readyToApply on its own. It returns null when
     * memory suffices or more was obtained, and otherwise returns the continuation UOW.
     */
    protected AbstractTargetUnitOfWork<TargetBulkApplyOperation> applyUowDueToOutOfMemory(AbstractTargetUnitOfWork<TargetBulkApplyOperation> currentUow, ApplyOptimizer<TargetBulkApplyOperation> applyOptimizer) {
        AbstractTargetUnitOfWork<TargetBulkApplyOperation> newUow = null;
        BulkApplyTargetUnitOfWork currentBulkApplyUow = (BulkApplyTargetUnitOfWork) currentUow;

        if (!currentBulkApplyUow.isEnoughMemory()) {
            if (!isApplyWaitingForMoreWork()) {
                boolean gotMoreMemory = waitForMoreMemory(currentBulkApplyUow);
                if (gotMoreMemory) {
                    return null;
                }
            }

            newUow = createNewUowDueToOutOfMemory(currentBulkApplyUow, applyOptimizer);
        }

        return newUow;
    }


    /**
     * Closes the current UOW for lack of memory and builds a continuation UOW. The continuation
     * takes over the start time, the table names and the bookmark map. The current UOW gets a
     * fresh bookmark map.
     */
    private BulkApplyTargetUnitOfWork createNewUowDueToOutOfMemory(BulkApplyTargetUnitOfWork currentBulkApplyUow, ApplyOptimizer<TargetBulkApplyOperation> applyOptimizer) {
        currentBulkApplyUow.setApplyReason(ReasonForApplyingUow.NOT_ENOUGH_MEMORY);

        BulkApplyTargetUnitOfWork newUow = null;

        // crete a new uow with start time
        newUow = delegateCreateTargetUnitOfWork();
        newUow.setBulkApplyStartTime(currentBulkApplyUow.getBulkApplyStartTime());
        newUow.addAllTableNames(currentBulkApplyUow.getTableNamesInUow());
        newUow.setBookmarkOperationsHashMap(currentBulkApplyUow.getBookmarkOperationsHashMap());

        // The last commit point moves to the continuation and is cleared on the current UOW. The
        // UOW sent now therefore carries no commit, and the commit travels with the data that
        // follows it.
        newUow.setCommitPoint(currentBulkApplyUow.getLastCommitPointOp());
        currentBulkApplyUow.createBookmarkOperationsHashMap();

        currentBulkApplyUow.clearCommitPoint();

        // make the new uow the pending uow of the apply optimizer
        if (getMaxNumOfApplyThreads() > 1) {
            currentBulkApplyUow.cloneUowWithChunksWithEmptyContainers(newUow);
            applyOptimizer.asssignNewUow(newUow);
        } else {
            applyOptimizer.reset(newUow);
        }

        return newUow;
    }

    /**
     * Splits the current UOW so it keeps only the containers ready to be applied. Containers that
     * are not ready move into a new UOW. Only the start time is copied; table names, bookmarks and
     * the commit point stay with the current UOW.
     */
    public BulkApplyTargetUnitOfWork splitUow(BulkApplyTargetUnitOfWork currentBulkApplyUow, ApplyOptimizer<TargetBulkApplyOperation> applyOptimizer) {
        currentBulkApplyUow.setApplyReason(ReasonForApplyingUow.SOME_CHUNKS_READY);

        // crete a new uow with start time
        BulkApplyTargetUnitOfWork newUow = delegateCreateTargetUnitOfWork();
        newUow.setBulkApplyStartTime(currentBulkApplyUow.getBulkApplyStartTime());

        currentBulkApplyUow.moveNotReadyToBeAppliedContainersToNewUow(newUow);

        // always assign the new uow to the apply optimizer
        applyOptimizer.asssignNewUow(newUow);

        return newUow;
    }

    /**
     * Statistics are counted before the stop check. On an immediate or abort stop, nothing is
     * queued and the apply-waiting flag stays unchanged.
     */
    @Override
    protected void sendUowToSingleThreadApply(AbstractTargetUnitOfWork<TargetBulkApplyOperation> uow) {
        // send the uow to the first apply thread
        collectStats((BulkApplyTargetUnitOfWork) uow);
        numberOfRowsSentToApply += uow.numOperations();
        unitsOfWorkSentToApply++;

        if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
            setApplyWaitingForMoreWork(false);
            setLastUowIdSent(uow.getUnitOfWorkId());
            uow.initPointers();

            // All work goes to thread 0 in this order: the UOW, then its commit point if it has
            // one, then a checkpoint. The checkpoint therefore fires only after the commit has
            // been processed. flushQueue is a no-op in this class.
            int singleApplyThreadIndex = 0;
            addEntry(uow, singleApplyThreadIndex);
            TargetOperationIf commitPointOp = uow.getLastCommitPointOp();
            if (commitPointOp != null) {
                addEntry(commitPointOp, singleApplyThreadIndex);
            }
            sendCheckPointOnApplyThread(singleApplyThreadIndex);
            flushQueue(singleApplyThreadIndex);
        }
    }

    /**
     * Replaces the latch in the shared notification object with one counting a single thread.
     * checkNotifications sees a count of 0 once thread 0 passes this checkpoint.
     */
    private void sendCheckPointOnApplyThread(int applyThreadIndex) {
        OptimizerNotification notificationObject = getNotificationObject();
        final int numberOfApplyThreads = 1;
        notificationObject.createCheckpointLatch(numberOfApplyThreads);
        addEntry(TargetOperationFactory.createCheckpointApplyOperation(notificationObject.getCheckpointLatch(), false), applyThreadIndex);
    }

    /**
     * Thread i receives the UOW for chunk i. For example, 3 chunks queue entries on threads 0, 1
     * and 2. While a partial-UOW-end bookmark is set, threads already flagged in threadDone are
     * skipped. No commit or checkpoint is queued here; processLatestUow sends the checkpoints
     * afterwards.
     */
    @Override
    protected void sendUowToMultiThreadApply(AbstractTargetUnitOfWork<TargetBulkApplyOperation> uow, byte[] partialUowEndBookmark, boolean[] threadDone) {
        collectStats((BulkApplyTargetUnitOfWork) uow);
        numberOfRowsSentToApply += uow.numOperations();
        unitsOfWorkSentToApply++;

        setApplyWaitingForMoreWork(false);
        setLastUowIdSent(uow.getUnitOfWorkId());
        uow.initPointers();
        int numberOfThreads = uow.numChunks();
        for (int i = 0; i < numberOfThreads; i++) {
            if ((partialUowEndBookmark == null || !threadDone[i]) && !getStopRequestState().isImmediateOrAbortStopRequested()) {
                addEntry(uow, i);
            }
        }
    }

    /**
     * Maps the apply reason to a counter. Every reason except TIMEOUT_REACHED and
     * SOME_CHUNKS_READY also records the time left before the timeout. The assert lines only take
     * effect when assertions are enabled.
     */
    private void collectStats(BulkApplyTargetUnitOfWork uow) {
        switch (uow.getApplyReason()) {
            case UNKNOWN:
                assert (false) : "UOW apply reason should always be set before submitting UOW to be applied!";
                break;
            case PARTIAL_UOW_END:
                numberOfApplyUowBecauseOtherReasons++;
                setTimeLeftToUowTimeoutThresholdToBeFired(uow);
                break;
            case SOURCE_IS_IDLE:
                numberOfApplyUowBecauseOtherReasons++;
                setTimeLeftToUowTimeoutThresholdToBeFired(uow);
                break;
            case STOP_REQUESTED:
                numberOfApplyUowBecauseOtherReasons++;
                setTimeLeftToUowTimeoutThresholdToBeFired(uow);
                break;
            case COMMIT_FORCED:
                numberOfApplyUowBecauseOtherReasons++;
                setTimeLeftToUowTimeoutThresholdToBeFired(uow);
                break;
            case WAIT_FOR_LOG_POSITION_REQUEST_EXCEEDED:
                numberOfApplyUowBecauseOtherReasons++;
                setTimeLeftToUowTimeoutThresholdToBeFired(uow);
                break;
            case NOT_ENOUGH_MEMORY:
                numberOfApplyUowBecauseOutOfMemory++;
                setTimeLeftToUowTimeoutThresholdToBeFired(uow);
                break;
            case TRUNCATE_OPERATION:
                numberOfApplyUowBecauseTruncate++;
                setTimeLeftToUowTimeoutThresholdToBeFired(uow);
                break;
            case THRESHOLD_REACHED:
                assert (false) : "UOW apply reason for bulk apply should never be THRESHOLD_REACHED as bulk apply uses a timeout threshold, not a number of operations threshold";
                break;
            case TIMEOUT_REACHED:
                numberOfApplyUowBecauseTimeoutThersholdReached++;
                // The timeout fired, so by definition no time is left.
                timeLeftToUowTimeoutThresholdToBeFired = 0;
                break;
            case ALL_CHUNKS_READY:
                numberOfApplyUowBecauseAllChunksSizeThresholdReached++;
                setTimeLeftToUowTimeoutThresholdToBeFired(uow);
                break;
            case SOME_CHUNKS_READY:
                numberOfApplyUowBecauseOtherReasons++;
                break;
            default:
                assert (false) : "Missing apply reason of: " + uow.getApplyReason();
        }
    }

    /**
     * Copies the UOW's remaining timeout time, or stores 0 once its timeout has been reached.
     */
    private void setTimeLeftToUowTimeoutThresholdToBeFired(BulkApplyTargetUnitOfWork uow) {
        if (!uow.isApplyTimeoutReached()) {
            timeLeftToUowTimeoutThresholdToBeFired = uow.getTimeLeftToFireBulkApplyTimeout();
        } else {
            timeLeftToUowTimeoutThresholdToBeFired = 0;
        }
    }

    /**
     * Non-blocking poll. Nothing happens while the latch is null or any thread has not reached the
     * checkpoint. At count 0, the active UOW is committed in parallel mode if it has a commit
     * point, then removed by the last sent id. The apply threads are marked idle and the latch is
     * cleared, so the same checkpoint is not handled twice.
     */
    protected void checkNotifications() {
        OptimizerNotification notificationObject = getNotificationObject();
        CountDownLatch checkpointLatch = notificationObject.getCheckpointLatch();
        if (checkpointLatch != null) {
            long numThreadsNotAtCheckpoint = checkpointLatch.getCount();
            if (numThreadsNotAtCheckpoint == 0) {
                String subscriptionName = getTargetPublisherProxy().getSubscriptionName();

                // method should only be called when the Uow is active
                AbstractTargetUnitOfWork<TargetBulkApplyOperation> activeUnitOfWork = getActiveUnitOfWork();
                // Only logs the assumption; a null active UOW is not stopped here.
                Assumption.logTargetAssumption(activeUnitOfWork != null, subscriptionName);

                // In single-thread mode no commit is issued here, because the commit operation was
                // already queued on thread 0 ahead of the checkpoint.
                if (isParallelApply()) {
                    TargetOperationIf lastCommitOp = activeUnitOfWork.getLastCommitPointOp();
                    if (lastCommitOp != null) {
                        try {
                            commitMultiThreadApply(activeUnitOfWork);
                        } catch (OptimisticApplyErrorException e) {
                            // not expected in the bulk apply optimizer
                            throw new NecessityException("We shouldn't get this error for mirror bulk apply.");
                        }
                    }

                    removeActiveUow(getLastUowIdSent());
                    setApplyWaitingForMoreWork(true);
                    notificationObject.clearCheckpointLatch();
                } else {
                    removeActiveUow(getLastUowIdSent());
                    setApplyWaitingForMoreWork(true);
                    notificationObject.clearCheckpointLatch();
                }
            }
        }
    }

    /**
     * Based on the configured maximum thread count, not on how many chunks the active UOW has.
     */
    private boolean isParallelApply() {
        return (getMaxNumOfApplyThreads() > 1);
    }

    /**
     * Blocks until the previous active UOW is applied, then makes unitOfWork active and sends it.
     * Only one UOW is in flight unless a stop request interrupts the wait. The IUD counter of the
     * new UOW becomes the active one and is reset for the next UOW.
     */
    protected void processLatestUow(AbstractTargetUnitOfWork<TargetBulkApplyOperation> unitOfWork) {
        try {
            waitForActiveUowToBeApplied();
            if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
                checkIfAnyTablesInUowAreParked(unitOfWork);

                setActiveUnitOfWork(unitOfWork);
                unitsOfWorkApplied++;
                assert (numberOfIUDsInActiveUOW == 0);
                numberOfIUDsInActiveUOW = numberOfIUDsInNewUOW;
                numberOfIUDsInNewUOW = 0;

                // numChunks is read after removeThreadsGivenNoWork, so the single- or multi-thread
                // choice uses the chunk count left after that call.
                unitOfWork.removeThreadsGivenNoWork();

                Trace.traceAlways("Sending UOW to Apply: " + unitOfWork.toStringSimplified());

                int numApplyThreads = unitOfWork.numChunks();
                // Zero or one chunk uses the thread 0 path. Otherwise the UOW is queued per chunk,
                // and checkpoints are sent to all getMaxNumOfApplyThreads threads.
                if (numApplyThreads <= 1) {
                    sendUowToSingleThreadApply(unitOfWork);
                } else {
                    byte[] partialUowEndBookmark = this.getPartialUowEndBookmark();
                    sendUowToMultiThreadApply(unitOfWork, partialUowEndBookmark, getThreadDone());
                    sendCheckpointToApplyThreads(this.getMaxNumOfApplyThreads(), false, false);

                    TargetOperationIf lastCommitOp = unitOfWork.getLastCommitPointOp();
                    // commit here only when a partial uow end bookmark is set
                    if (lastCommitOp != null && partialUowEndBookmark != null) {
                        waitForCheckpointToBeReached(this.getMaxNumOfApplyThreads(), false, true, false);

                        commitMultiThreadApply(unitOfWork);
                        removeActiveUow(unitOfWork.getUnitOfWorkId());
                        setApplyWaitingForMoreWork(true);

                        setPartialUowEndBookmark(null);
                        setPartialUowEndJournalName(null);
                        boolean[] threadDone = this.getThreadDone();
                        for (int i = 0; i < threadDone.length; i++) {
                            threadDone[i] = false;
                        }
                    }
                }
            }
        } catch (OptimisticApplyErrorException e) {
            throw new NecessityException("We shouldn't get this error for mirror bulk apply.");
        }
    }

    /**
     * Waits in slices of TARGET_OPTIMIZER_WAIT_TIMEOUT_MILLIS until every required thread reaches
     * the checkpoint. An abort stop always ends the wait, and an immediate stop ends it unless
     * ignoreStopImmediate is set. The elapsed time is added to TotalTimeWaitingForUoW, and
     * StartWaitForUoWTimeStamp is nonzero only during the wait.
     */
    protected void waitForCheckpointToBeReached(int numApplies, boolean excludeThread0, boolean waitingForDmlToComplete, boolean ignoreStopImmediate) throws OptimisticApplyErrorException {
        final long timeout = TARGET_OPTIMIZER_WAIT_TIMEOUT_MILLIS;
        boolean allRequiredThreadsAtCheckpoint = false;

        OptimizerNotification notificationObject = getNotificationObject();

        // no waiting needed if all threads are already at the checkpoint
        long numThreadsNotAtCheckpoint = notificationObject.getNumThreadsNotAtCheckpoint();
        if (numThreadsNotAtCheckpoint == 0) {
            allRequiredThreadsAtCheckpoint = true;
        }

        StartWaitForUoWTimeStamp = System.currentTimeMillis();

        while (!allRequiredThreadsAtCheckpoint && (ignoreStopImmediate || !getStopRequestState().isImmediateStopRequested()) && !getStopRequestState().isAbortStopRequested()) {
            allRequiredThreadsAtCheckpoint = notificationObject.waitForCheckpointToBeReachedByRequiredThreads(timeout);
        }

        long diffTime = System.currentTimeMillis() - StartWaitForUoWTimeStamp;
        StartWaitForUoWTimeStamp = 0;
        TotalTimeWaitingForUoW = TotalTimeWaitingForUoW + diffTime;

        // The latch is cleared even when a stop request ended the wait early.
        notificationObject.clearCheckpointLatch();
    }

    /**
     * Blocking counterpart of checkNotifications. It does nothing on an immediate or abort stop,
     * or when no UOW is active. A single-chunk UOW is handled by checkpointApplyThread0. A
     * multi-chunk UOW waits for all threads and then commits if it has a commit point. Either way
     * the UOW is retired and the apply threads are marked idle.
     */
    protected void waitForActiveUowToBeApplied() {
        if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
            if (getActiveUnitOfWork() != null) {
                try {
                    // the active uow may already have reached its checkpoint
                    checkNotifications();

                    if (getActiveUnitOfWork() != null) {
                        Trace.traceAlways("Waiting for the previous UOW to be applied");

                        int numApplyThreads = getActiveUnitOfWork().numChunks();
                        if (numApplyThreads <= 1) {
                            checkpointApplyThread0();
                        } else {
                            waitForCheckpointToBeReached(getMaxNumOfApplyThreads(), false, true, false);

                            TargetOperationIf lastCommitOp = getActiveUnitOfWork().getLastCommitPointOp();
                            if (lastCommitOp != null) {
                                commitMultiThreadApply(getActiveUnitOfWork());
                            }
                        }

                        removeActiveUow(getActiveUnitOfWork().getUnitOfWorkId());
                        setApplyWaitingForMoreWork(true);
                    }
                } catch (OptimisticApplyErrorException oaee) {
                    throw new NecessityException("We shouldn't get this error for mirror bulk apply.");
                }
            }
        }
    }

    /**
     * The active UOW's memory estimate counts as 0 when no UOW is active. The current UOW judges
     * the limit from that value together with its own usage.
     */
    public boolean maxBulkApplyUowMemoryBytesReached(BulkApplyTargetUnitOfWork currentUow) {
        long activeUowMemoryUsage = 0;
        if (getActiveUnitOfWork() != null) {
            activeUowMemoryUsage = getActiveUnitOfWork().getMemoryEstimate();
        }

        return currentUow.maxBulkApplyUowMemoryBytesReached(activeUowMemoryUsage);
    }

    /**
     * The hooks from here to flushQueue either return false, do nothing, or throw
     * NecessityException for features the bulk apply path does not handle.
     */
    protected boolean tooLargeToOptimize(AbstractTargetUnitOfWork<TargetBulkApplyOperation> curUow) {
        return false;
    }

    public boolean shouldWaitForUowToComplete() {
        return false;
    }

    protected void closeAllLobs(AbstractTargetUnitOfWork<TargetBulkApplyOperation> uow) {
        // lob output streams are not closed by the bulk apply optimizer
    }

    protected void processParallelRefresh(TargetOperationIf startRefreshOp) throws OptimisticApplyErrorException, AgentException {
        throw new NecessityException("Not implemented by bulk apply optimizer.");
    }

    protected boolean processBigTransaction(boolean wasPartiallyCommittedPreviously) {
        throw new NecessityException("Bulk apply does not support processing big transactions.");
    }

    protected void sendStopOperationToAllApplies(TargetOperationIf stopOperation) {
        throw new NecessityException("Not implemented by bulk apply optimizer.");
    }

    protected void flushAllQueues() {
        // nothing to flush for bulk apply
    }

    /**
     * Because this is a no-op, the flushQueue call in sendUowToSingleThreadApply leaves queued
     * entries as they are.
     */
    protected void flushQueue(int applyThread) {
        // nothing to flush for bulk apply
    }

    /**
     * Only runs when the UOW is at a UOW-level commit point and the report position carries a log
     * timestamp. In that case latestOperation must be a TargetReportPositionOperation. The new
     * commit, with forceCommit false, takes its bookmark, journal name and log position from the
     * report position and replaces the UOW's commit point.
     */
    public void updateCommitPointForUow(AbstractTargetUnitOfWork<TargetBulkApplyOperation> curUow, TargetOperationIf latestOperation) {
        boolean useReportPosition = useReportPositionAsNewCommit(curUow.isAtUowLevelCommitPoint(), latestOperation);

        if (useReportPosition) {

            boolean forceCommit = false;
            TimestampDataWrapper timestampWrapper = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
            
            Timestamp timestamp = ((TargetReportPositionOperation) latestOperation).getLatencyTimestamp();
            
            // The latency timestamp is copied field by field. Calendar months are 0-based, so
            // March comes back as 2 and is stored as 3.
            if (timestamp != null) {
                Calendar calendar = TSDateTimeUtils.createCalendar();
                calendar.setTimeInMillis(timestamp.getTime());
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                int second = calendar.get(Calendar.SECOND);
                long picos = calendar.get(Calendar.MILLISECOND) * 1000000000L;
                timestampWrapper.setTimeStamp(year, month, day, hour, minute, second, picos);
            } else {
                timestampWrapper.setNull();
            }

            TargetOperationIf newCommit = TargetOperationFactory.createTargetCommitOperation(
                    forceCommit,
                    ((TargetReportPositionOperation) latestOperation).getBookmark(),
                    ((TargetReportPositionOperation) latestOperation).getJournalNameForBookmark(),
                    timestampWrapper,
                    ((TargetReportPositionOperation) latestOperation).getLogPosition());

            // set this commit on the uow
            curUow.setCommitPoint(newCommit);
        }
    }

    /**
     * The decision uses the log timestamp, not the latency timestamp that updateCommitPointForUow
     * copies.
     */
    private boolean useReportPositionAsNewCommit(boolean isCurUowAtCommitPoint, TargetOperationIf latestOperation) {
        boolean useReportPosition = false;
        if (isCurUowAtCommitPoint) {
            Timestamp timestamp = ((TargetReportPositionOperation) latestOperation).getLogTimestamp();
            if (timestamp != null) {
                useReportPosition = true;
            }
        }

        return useReportPosition;
    }
}
