/*
 * Runs one worker thread of a bulk apply pipeline. It drains the node's load-operation queue and
 * dispatches each queued operation by its numeric type to a handler: prepared load statements,
 * truncates, DDL, bookmark writes, commits, checkpoints or a stop. The thread whose apply ID is 0
 * acts as master: it writes the main bookmark table and clears the per-thread optimizer bookmarks,
 * while every other thread records its own position in the optimizer bookmark table. Any handler
 * failure requests an abort stop of the pipeline. On the way out, whether normal or by exception,
 * the job unblocks and deletes the spool pipe, clears or moves external-table log files, releases
 * the apply database session and sets the pipeline completion code. Report-position operations
 * also time the bookmark write and groom the bookmark table when the configured thresholds call
 * for it.
 */
package com.galtetix.ts.target.apply.bulkapply.netezza;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.operation.target.TargetCommitOperation;
import com.galtetix.ts.data.operation.target.TargetCommitPositionOperation;
import com.galtetix.ts.data.operation.target.TargetDatabaseOperation;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.data.operation.target.TargetReplicatedDDLTextOperation;
import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TableSpillDrainControllerInterface;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.Apply;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.bulkapply.TargetApplyState;
import com.galtetix.ts.target.publication.ChangeTableStateNotification;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.optimizer.OptimizerNotification;
import com.galtetix.ts.target.publication.optimizer.bulkapply.BulkApplyTargetUnitOfWork;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOptimizerJob;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.IDAAInternal1AndInternal2Handler;
import com.galtetix.ts.util.SpoolFile;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsNetezzaEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Consumes NetezzaLoadOperation items that the owning node enqueues, and keeps per-job statistics
 * in volatile fields so other threads can read them while the loop runs.
 */
public class NetezzaExecuteLoadStatementJob extends AbstractPipelineJob {
    /**
     * Apply thread ID that marks the master thread; only that thread applies DDL, writes the main
     * bookmark table and cleans up optimizer bookmarks.
     */
    private static final int MASTER_THREAD_ID = 0;
    /**
     * Owning node; supplies the operation queue, controller, subscription name, apply thread ID
     * and pipeline index.
     */
    private NetezzaTargetBulkApplyNode node;
    /**
     * Timeout for each queue poll, so the loop wakes up regularly and re-checks the stop state
     * even when no work arrives.
     */
    private long timeoutInMills = TsProperties.getBlockingCallTimeoutInMillis();
    /**
     * When true and no error occurred, external-table log files are deleted; otherwise they are
     * moved to the err directory.
     */
    private boolean cleanupFiles = TsProperties.getBulkApplyCleanupFiles();
    /**
     * Taken from the controller in the constructor; gives access to bookmark storage,
     * table-parking notifications and time zones.
     */
    private TargetPublisherProxy targetPublisherProxy = null;


    /**
     * Rows reported by executeUpdate for insert load statements, summed over the job's life.
     */
    @TsStatistic
    public volatile int numberOfInsertsLoaded = 0;
    @TsStatistic
    public volatile int numberOfDeletesLoaded = 0;
    @TsStatistic
    public volatile int numberOfInsertStatements = 0;
    @TsStatistic
    public volatile int numberOfDeleteStatements = 0;
    @TsStatistic
    public volatile int numberOfTruncates = 0;
    @TsStatistic
    public volatile int numberOfDdlOperationsApplied = 0;

    // Bookmark table grooming related statistics
    private long timeTakenToWriteToTsBookmarkTableInMs = 0L;
    /**
     * Counts bookmark-table writes since the last groom; it is added to the cumulative statistic
     * and reset to zero only after a successful groom.
     */
    private long numOfWritesToTsBookmarkTableSinceLastGroom = 0L;

    /**
     * Sum of the writes-since-groom counts, added at each successful groom.
     */
    @TsStatistic
    public volatile long writesToTsBookmarkTableBeforeGroomCumulative = 0L;
    /**
     * Wall-clock millis of the last successful groom; 0 means no groom yet, which
     * isGroomTsBookmarkRequired treats as the initial groom.
     */
    @TsStatistic
    public volatile long lastGroomTsBookmarkTableTimestamp = 0L;
    @TsStatistic
    public volatile long timeToWriteTsBookmarkTableInMsCumulative = 0L;
    @TsStatistic
    public volatile int numOfGroomTsBoomarkPerformed = 0;
    @TsStatistic
    public volatile int numOfTsBookmarkRecordsPurgedCumulative = 0;

    /**
     * Only polls that return an operation add to this total; polls that time out add nothing.
     */
    @TsStatistic
    public volatile long elapsedTimeWaitingForLoadOperationQueueMs = 0L; //total amount of time waiting for something in the queue
    @TsStatistic
    public volatile long elapsedTimeWaitingForInsertExecuteUpdateMs = 0L;
    @TsStatistic
    public volatile long elapsedTimeWaitingForDeleteExecuteUpdateMs = 0L;

    /**
     * Read once from properties; when it is not ON, insert and delete operations only open the
     * pipe for reading and never execute the load statement.
     */
    private TargetApplyState applyState = TargetApplyState.valueOf(TsProperties.getTargetApplyState());
    /**
     * Created lazily on the first non-empty bookmark; only its creation and a trace use it here.
     */
    private Calendar sourceOperationTimestampCalendar = null;
    /**
     * Created lazily on the first non-empty bookmark and passed to the bookmark metadata handler
     * to build the latency timestamp string.
     */
    private Calendar sourceTimeZoneCalendar = null;


    private SimpleDateFormat internal1Format = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Named pipe that the load statements read from; setIsBeingRead brackets each executeUpdate,
     * and the pipe is opened read-only at shutdown when a writer may be blocked on it.
     */
    private SpoolFile spoolFile;

    /**
     * Groom reason, set by isGroomTsBookmarkRequired and read by the next groomTsBookmarkTable
     * call.
     */
    private TsNetezzaEnvironment.ReasonForGroomingTsBookmark reason;

    /**
     * Set by a prepare-to-commit checkpoint; while true, the main loop keeps running even after an
     * immediate stop request, so the pending commit can finish.
     */
    private boolean preparedToCommit = false;
    /**
     * True when the controller is a spill-drain controller; in that mode tables are never parked
     * on error, external-table files are left alone, and delete row-count mismatches are not
     * traced.
     */
    private boolean draining;
    /**
     * Filled by setExtTablePaths from the fast-load path and the subscription name.
     */
    private String extTableLogFilesPath;
    private String extTableErrFilesPath;
    /**
     * Taken from the controller; with one thread, external-table files are cleaned after every
     * operation, with more, only by the master at commit and at exit.
     */
    private int numApplyThreads = 1;

    /**
     * The controller must be a TargetPipelineController, or the cast throws ClassCastException.
     */
    protected NetezzaExecuteLoadStatementJob(NetezzaTargetBulkApplyNode node, SpoolFile spoolFileParam) {
        super(node.getSubscriptionName() + " Netezza execute load statement for " + node.getNodeName());
        this.node = node;
        this.spoolFile = spoolFileParam;
        TargetPipelineController controller = (TargetPipelineController) node.getController();
        this.targetPublisherProxy = controller.getTargetPublisherProxy();

        // A spill-drain controller switches the job into draining mode for its whole life.
        if (controller instanceof TableSpillDrainControllerInterface) {
            draining = true;
        }
        // Only traced; the OFF state still lets the loop run, but inserts and deletes are not
        // applied.
        if (applyState == TargetApplyState.OFF) {
            Trace.traceErrorAlways("Netezza apply is turned off.");
        }
        numApplyThreads = controller.getNumApplyThreads();
        // The paths depend only on the subscription, so they are fixed at construction.
        setExtTablePaths(node.getSubscriptionName());
    }

    /**
     * Main loop. It stops on a stop operation or an abort request, and on an immediate stop unless
     * preparedToCommit is set. Each handled error requests an abort, which ends the loop on its
     * next test. An uncaught Throwable runs the same shutdown steps as a normal exit and is then
     * rethrown.
     */
    @Override
    public void execute() {
        // Stays false on the Throwable path, so
        // releaseApplyTargetDbSessionAndSetPipelineCompletionCode reports completion code 1 there.
        boolean stoppedNormally = false;
        boolean foundStopMessage = false;
        NetezzaLoadOperation loadOperation = null;

        TargetMappingContext targetMappingContext = null;

        try {
            // Example: if an immediate stop is requested while preparedToCommit is true, the loop
            // keeps taking operations until a checkpoint without prepare-to-commit clears the flag
            // or an abort arrives.
            while (!foundStopMessage && (preparedToCommit || !getStopRequestState().isImmediateStopRequested()) && !getStopRequestState().isAbortStopRequested()) {
                boolean errorOccurred = false;
                try {
                    long startQueueTime = System.currentTimeMillis();
                    // A null result means a timeout; continue skips the dispatch but still runs
                    // the finally block and re-tests the loop condition.
                    loadOperation = node.getLoadOperationQueue().poll(timeoutInMills, TimeUnit.MILLISECONDS);
                    if (loadOperation == null) {
                        continue;
                    }
                    elapsedTimeWaitingForLoadOperationQueueMs += (System.currentTimeMillis() - startQueueTime);
                    int operationType = loadOperation.getOperationType();
                    // Type 1 inserts and 2 deletes through the prepared load statement, 5
                    // truncates, 6 only stores a bookmark in memory, 4 commits, 9 is a checkpoint,
                    // 7 reports position, 10 applies DDL and 3 ends the loop.
                    switch (operationType) {
                        case 5:
                            // Truncate: deletes the existing truncate recovery rows before writing a new one.
                            handleTruncateOperation(loadOperation);
                            break;
                        case 6:
                            setBookmark(loadOperation);
                            break;
                        case 1:
                            handleInsertOperation(loadOperation);
                            break;
                        case 2:
                            handleDeleteOperation(loadOperation);
                            break;
                        case 4:
                            handleCommitOperation(loadOperation);
                            break;
                        case 9:
                            handleCheckPointMessage(loadOperation);
                            break;
                        case 7:
                            handleReportPositionOperation(loadOperation);
                            break;
                        case 3:
                            // Ends the loop after this iteration, which leads to the normal
                            // shutdown path below.
                            foundStopMessage = true;
                            Trace.traceAlways("STOP received.");
                            break;
                        case 10:
                            handleDdlOperations(loadOperation);
                            break;
                        // Any other type is a NecessityException; the inner catches do not handle
                        // it, so it reaches the outer Throwable handler.
                        default:
                            throw new NecessityException("Unknown load operation type.");
                    }
                } catch (InterruptedException e) {
                    Trace.traceAlways(e);
                    EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[]{node.getSubscriptionName()}, null, node.getSubscriptionName(), this.getClass());
                    getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
                } catch (SQLException e) {
                    errorOccurred = true;
                    Trace.traceAlways(e);
                    if (loadOperation.getTargetMappingContext() != null) {
                        targetMappingContext = loadOperation.getTargetMappingContext();
                        // Parking needs three things: the publisher asks for it, the job is not
                        // draining, and the exception is not fatal by TSUtils.isExceptionFatal.
                        if (targetPublisherProxy.shouldParkTableOnError() && !draining && !TSUtils.isExceptionFatal(e)) {
                            // The table is marked INACTIVE locally before the
                            // wait-for-log-position manager and the log reader are told.
                            targetMappingContext.setTableState(TargetMappingContext.TargetTableState.INACTIVE);
                            // also need to inform the manager about the table state change.
                            // park the table
                            DbTableName sourceTableName = targetMappingContext.getSourceTable().getDbTableName();
                            targetPublisherProxy.getWaitForLogPositionManager().tableStateChange(sourceTableName);
                            // we need to send notification to the LogReader thread
                            int tableID = targetMappingContext.getReportTableId();
                            ChangeTableStateNotification notification = new ChangeTableStateNotification();
                            // The notification is registered before the state-change message is
                            // sent, so a confirmation cannot arrive before anything is waiting for
                            // it.
                            targetPublisherProxy.addConfirmChangeTableStateNotification(tableID, notification);
                            targetPublisherProxy.sendChangeTableStateMessage(tableID, TargetMappingContext.TargetTableState.INACTIVE);
                            // Blocks until the change-table-state checkpoint is reached or the
                            // stop state lets the wait end; only after that is the parked-table
                            // event logged.
                            notification.waitForCheckpointToBeReached(getStopRequestState());
                            ((TargetPipelineController) node.getController()).logEventForTableBeingReplicatedParked(node.getSubscriptionName(), sourceTableName);
                        }
                    }

                    // Logs the load statement text, the error files path and the table name
                    // together with the exception message.
                    generateBulkApplyErrorEvent(loadOperation, e);
                    EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[]{node.getSubscriptionName()}, null, node.getSubscriptionName(), this.getClass());
                    getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
                } catch (ApplyException e) {
                    errorOccurred = true;
                    Trace.traceAlways(e);
                    EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[]{node.getSubscriptionName()}, null, node.getSubscriptionName(), this.getClass());
                    getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
                } catch (CriticalTargetReplicationException e) {
                    errorOccurred = true;
                    Trace.traceAlways(e);
                    e.logEvents();
                    EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[]{node.getSubscriptionName()}, null, node.getSubscriptionName(), this.getClass());
                    getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
                } finally {
                    // Runs after every iteration, including polls that timed out, so the load
                    // statement is closed even when its handler threw.
                    cleanupStmtResources(loadOperation);
                    // With one apply thread, external-table files are cleaned after every
                    // operation, and moved to the err directory if this operation failed.
                    if (numApplyThreads == 1) {
                        cleanUpExtTableResources(errorOccurred);
                    }
                }
            }
        } catch (Throwable e) {
            //If we did not stop normally then we will assume we should abort
            if (!stoppedNormally && !getStopRequestState().isImmediateOrAbortStopRequested()) {
                // Only aborts when no immediate or abort stop is already set, so an existing stop
                // reason is not overwritten.
                getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            }
            // After an immediate or abort stop, waits up to two minutes for the bulk apply job to
            // reach the point of opening the pipe, so the read-only open below does not race with
            // it.
            if (getStopRequestState().isImmediateOrAbortStopRequested()) {
                handleSlowPipeOpeningByWriter();
            }

            // If a writer is blocked opening the pipe for writing, opening it read-only here lets
            // that open return before the pipe is deleted.
            if (isPipeOpeningForWrite(spoolFile)) {
                try {
                    spoolFile.open(SpoolFile.SpoolFileMode.ReadOnly);
                } catch (IOException ioe) {
                    Trace.traceErrorAlways("IOException occurred trying to open pipe for reading to alleviate stuck bulk apply thread ", ioe);
                }

            }
            // The spool pipe is deleted on every exit from the loop.
            spoolFile.delete();
            // With several threads, only the master cleans external-table files at exit. The error
            // flag comes from whether the stop reason is this engine's non-recoverable error.
            if (numApplyThreads > 1 && isMasterThread()) {
                boolean errorOccurred = getStopRequestState().getReason().isThisEngineNonRecoverableError();
                cleanUpExtTableResources(errorOccurred);
            }
            // Releases the session held at this node's pipeline index and sets the completion code
            // before the Throwable is rethrown.
            releaseApplyTargetDbSessionAndSetPipelineCompletionCode(stoppedNormally);
            throw e;
        }
        // Reached only when the loop ends without a Throwable; the steps below repeat the shutdown
        // sequence from the catch block.
        stoppedNormally = true;
        if (!stoppedNormally && !getStopRequestState().isImmediateOrAbortStopRequested()) {
            getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
        }
        // Same wait for the pipe writer as on the exception path.
        if (getStopRequestState().isImmediateOrAbortStopRequested()) {
            handleSlowPipeOpeningByWriter();
        }

        if (isPipeOpeningForWrite(spoolFile)) {
            try {
                spoolFile.open(SpoolFile.SpoolFileMode.ReadOnly);
            } catch (IOException ioe) {
                Trace.traceErrorAlways("IOException occurred trying to open pipe for reading to alleviate stuck bulk apply thread ", ioe);
            }
        }
        // Deleted after the read-only open, so a blocked writer is released first.
        spoolFile.delete();
        if (numApplyThreads > 1 && isMasterThread()) {
            boolean errorOccurred = getStopRequestState().getReason().isThisEngineNonRecoverableError();
            cleanUpExtTableResources(errorOccurred);
        }
        // Completion code 0 needs stoppedNormally and no immediate or abort stop request, so a
        // loop that ended because of an abort still reports 1.
        releaseApplyTargetDbSessionAndSetPipelineCompletionCode(stoppedNormally);
    }

    /**
     * Takes the first pipeline job of the bulk apply optimizer's input node (the cast assumes it
     * is a TargetBulkApplyOptimizerJob) and counts its checkpoint latch down to zero, releasing
     * every waiter whatever the remaining count. A null notification or latch leaves nothing to
     * do.
     */
    private void countdownOptimizerJobCheckpointLatch() {
        PipelineJob[] pipelineJobs = targetPublisherProxy.getSubscriptionController().getBulkApplyOptimizer().getInputNode().getPipelineJobs();
        TargetBulkApplyOptimizerJob optimizerJob = (TargetBulkApplyOptimizerJob) (pipelineJobs[0]);
        OptimizerNotification notificationObject = optimizerJob.getNotificationObject();
        if (notificationObject != null) {
            CountDownLatch checkpointLatch = notificationObject.getCheckpointLatch();
            if (checkpointLatch != null) {
                // countDown lowers the count by one per call, so the loop is needed to bring a
                // count such as 3 down to 0.
                while (checkpointLatch.getCount() > 0) {
                    checkpointLatch.countDown();
                }
            }
        }
    }

    /**
     * Only the master thread acts; on other threads a DDL operation is taken off the queue and
     * nothing is done. The master replaces the DDL recovery bookmark and commits it before any DDL
     * runs, then applies each queued DDL statement of the unit of work.
     */
    protected void handleDdlOperations(NetezzaLoadOperation ddlOperation) throws CriticalTargetReplicationException, SQLException {

        if (isMasterThread()) {

            MetaDataSession targetDbSession = ddlOperation.getTsBookmarksStorage().getTargetDbSession();
            // Deleting first leaves at most one DDL recovery row for the subscription, the one
            // inserted next.
            deleteDdlRecoveryBookmarks(targetDbSession);
            byte[] bookmarkImage = ((TargetDatabaseOperation) ddlOperation.getOriginalOp()).getBookmark();
            insertDdlRecoveryBookmark(targetDbSession, ddlOperation, bookmarkImage);
            // The recovery bookmark is committed on its own, before the DDL, so it is stored even
            // if a DDL statement fails.
            targetDbSession.commit();

            // Apply the DDL operations one at a time with auto-commit turned on.
            BulkApplyTargetUnitOfWork unitOfWork = ddlOperation.getUnitOfWork();
            // The queue is drained by poll; a statement that fails stays out of the queue, and the
            // statements after it are left in it.
            Queue<TargetOperationIf> ddlOperations = unitOfWork.getDdlOperations();

            try {
                // Auto-commit makes each DDL statement commit on its own rather than as part of
                // one transaction.
                setAutoCommit(targetDbSession, true);
                while (!ddlOperations.isEmpty()) {
                    TargetOperationIf ddlOp = ddlOperations.poll();
                    applyDdl(targetDbSession, ddlOperation.getApply(), (TargetReplicatedDDLTextOperation) ddlOp);
                    ((TargetReplicatedDDLTextOperation) ddlOp).setIsAppliedOperation();

                }
                // The finally block sets auto-commit off again, so the connection is back in
                // manual-commit mode even when applyDdl throws.
                setAutoCommit(targetDbSession, false);
            } finally {
                setAutoCommit(targetDbSession, false);
            }

            // Takes the table name and statement text from the original operation, not from the
            // queued statements, so the trace names only that operation.
            String tableName = ((TargetReplicatedDDLTextOperation) ddlOperation.getOriginalOp()).getDbTableName().getFullTableName();
            Trace.traceAlways("Applied DDL: " + ((TargetReplicatedDDLTextOperation) ddlOperation.getOriginalOp()).toOneStatement() + " to " + tableName + " ");
            // Counts one per DDL load operation, however many statements its queue held.
            numberOfDdlOperationsApplied++;
        }
    }

    /**
     * Sets the auto-commit mode of the target database connection.
     *
     * @param targetDbSession
     * @param isAutoCommit
     * @throws SQLException
     */
    private void setAutoCommit(MetaDataSession targetDbSession, boolean isAutoCommit) throws SQLException {
        // Acts on the raw JDBC connection of the session, so the setting stays in force for later
        // work on that session until it is changed again.
        targetDbSession.getDbConnection().setAutoCommit(isAutoCommit);
    }

    /**
     * When the method is invoked master bulk apply thread and the recovery bookmark
     * is inserted in recovery table
     *
     * @param targetDbSession
     * @param ddlOperation
     * @param bookmarkImage
     * @throws SQLException
     */
    private void insertDdlRecoveryBookmark(MetaDataSession targetDbSession, NetezzaLoadOperation ddlOperation, byte[] bookmarkImage) throws SQLException {
        // The bookmark image comes from the original operation; the last argument is passed as
        // null.
        targetPublisherProxy.getBookmarkDM().insertDdlRecoveryBookmark(targetDbSession, node.getSubscriptionName(), bookmarkImage, null);
    }

    /**
     * When the method is invoked by the master bulk apply thread and the recovery record
     * in recovery table is deleted.
     * <p>
     * Return values: none
     * <p>
     *
     * @param targetDbSession
     * @throws SQLException
     ************************************************************************/
    private void deleteDdlRecoveryBookmarks(MetaDataSession targetDbSession) throws SQLException {
        // Removes the DDL recovery rows for this subscription only, within the caller's
        // transaction.
        targetPublisherProxy.getBookmarkDM().deleteDdlRecoveryBookmark(targetDbSession, node.getSubscriptionName());
    }

    /**********************************************************************
     * Method applyDdl.
     * <p>
     * <p>
     * Description: Applies DDL operation to the target data source.
     * <p>
     * Return values: none
     * <p>
     *
     * @param targetDbSession
     * @param ddlApply
     * @param ddlTextOp
     * @throws CriticalTargetReplicationException
     ************************************************************************/
    private void applyDdl(MetaDataSession targetDbSession, Apply ddlApply, TargetReplicatedDDLTextOperation ddlTextOp) throws CriticalTargetReplicationException, SQLException {
        // Both ApplyException and EnvironmentUserException become a
        // CriticalTargetReplicationException with the table name and one-statement DDL text. In
        // execute, that exception logs its events and aborts the pipeline.
        try {
            ddlApply.applyDdl(targetDbSession, ddlTextOp, false); //nothing needs to use the return value from applyDDL
        } catch (ApplyException e) {
            String ddlString = ddlTextOp.toOneStatement();
            throw new CriticalTargetReplicationException(EventType.E_DDL_APPLY, new Object[]{ddlTextOp.getDbTableName().getFullTableName()}, ddlString, e, e.getLocalizableMessage());
        } catch (EnvironmentUserException e) {
            String ddlString = ddlTextOp.toOneStatement();
            throw new CriticalTargetReplicationException(EventType.E_DDL_APPLY, new Object[]{ddlTextOp.getDbTableName().getFullTableName()}, ddlString, e, e.getLocalizableMessage());
        }
    }

    /**
     * Checks if it's the master bulk apply thread.
     */
    private boolean isMasterThread() {
        // The thread ID comes from the node, so each node belongs to exactly one apply thread.
        return (node.getApplyThreadID() == MASTER_THREAD_ID);
    }

    /**
     * A prepare-to-commit checkpoint sets preparedToCommit and releases its latch only when no
     * immediate or abort stop is requested; otherwise the latch is left alone. A plain checkpoint
     * always clears the flag and releases the latch.
     */
    protected void handleCheckPointMessage(NetezzaLoadOperation loadOperation) {
        if (loadOperation.getPrepareToCommit()) {
            if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
                preparedToCommit = true;
                loadOperation.getCountDownLatch().countDown();
            }
        } else {
            // Clearing the flag lets a pending immediate stop end the loop at the next condition
            // test.
            preparedToCommit = false;
            loadOperation.getCountDownLatch().countDown();
        }
    }

    /**
     * The session is released first; code 0 means a normal stop and code 1 means any other stop.
     */
    private void releaseApplyTargetDbSessionAndSetPipelineCompletionCode(boolean stoppedNormally) {
        ((TargetPipelineController) node.getController()).releaseApplyTargetDbSession(node.getPipelineIndex());
        if (stoppedNormally && !getStopRequestState().isImmediateOrAbortStopRequested()) {
            node.getController().setPipelineCompletionCode(0);
        } else {
            node.getController().setPipelineCompletionCode(1);
        }
    }

    /**
     * Runs the prepared load statement and checks its row count. Example: expected 500 with 498
     * reported throws an SQLException unless a stop is already requested, and execute then treats
     * it as a load error.
     */
    private void handleInsertOperation(NetezzaLoadOperation loadOperation) throws SQLException {
        if (applyState == TargetApplyState.ON) {
            // The flag is set only while executeUpdate runs; the finally block clears it even when
            // the statement throws.
            spoolFile.setIsBeingRead(true);
            long startTime = System.currentTimeMillis();
            int numberOfAffectedRows = 0;
            try {
                numberOfAffectedRows = loadOperation.getLoadStatement().executeUpdate();
            } finally {
                spoolFile.setIsBeingRead(false);
            }
            elapsedTimeWaitingForInsertExecuteUpdateMs += (System.currentTimeMillis() - startTime);
            // A negative count is reported as an aborted transaction.
            if (numberOfAffectedRows < 0) {
                throw new SQLException("Transaction is aborted. Number of affected rows is " + numberOfAffectedRows);
            }
            // A mismatch during an immediate or abort stop is tolerated, since the load may have
            // been cut short.
            if (numberOfAffectedRows != loadOperation.getExpectedNumberOfAffectedRows() && !getStopRequestState().isImmediateOrAbortStopRequested()) {
                throw new SQLException("Netezza load error happened. Actual number of affected rows (" + numberOfAffectedRows + ") are not equal to expected number of affected rows (" + loadOperation.getExpectedNumberOfAffectedRows() + ").");
            }
            if (Trace.isOn()) {
                Trace.traceAlways("inserted " + numberOfAffectedRows + " to " + loadOperation.getTableName());
            }
            // Close load statement after each execution
            loadOperation.getLoadStatement().close();
            // The statistic adds the count reported by the database, which matches the expected
            // count unless a stop was requested.
            numberOfInsertsLoaded += numberOfAffectedRows;
            numberOfInsertStatements++;
        } else { // If target apply is OFF will be reading only, not applying to Target
            // With apply not ON, the pipe is only opened read-only so the writer is not left
            // blocked; no rows are loaded and no counters change.
            openPipeForReading(spoolFile);
        }
    }

    /**
     * Truncates a target table: it first records the thread's position (an optimizer bookmark on
     * workers, the main bookmark table on the master), then truncates and commits. A whole-table
     * truncate is wrapped in a truncate recovery record that names the table while the truncate
     * runs.
     */
    private void handleTruncateOperation(NetezzaLoadOperation truncateLoadOperation) throws SQLException, CriticalTargetReplicationException, ApplyException {

        MetaDataSession targetDbSession = truncateLoadOperation.getTsBookmarksStorage().getTargetDbSession();

        int applyThreadId = node.getApplyThreadID();
        TargetMappingContext context = truncateLoadOperation.getOriginalOp().getTargetMappingContext();
        String member = ((TargetDmlOpIf) truncateLoadOperation.getOriginalOp()).getJcfMember();

        // A null where clause means the whole table is truncated; otherwise only the rows matching
        // the clause for this member are removed.
        String whereClause = truncateLoadOperation.getApply().getDeleteWhereClause(context, member);
        String tableName = truncateLoadOperation.getOriginalOp().getTargetMappingContext().getTargetTableFullName().getFullTableName();
        // Worker threads insert their own journal ID and bookmark into the optimizer bookmark
        // table under their thread ID.
        if (applyThreadId != MASTER_THREAD_ID) {

            //For all threads except master set bookmark info and insert into optimizer bookmark table
            TargetOperationIf operation = truncateLoadOperation.getOriginalOp();
            String journalId = ((TargetDmlOpIf) operation).getJournalNameForBookmark();
            byte[] bookmark = ((TargetDmlOpIf) operation).getBookmark();
            // The row joins the same transaction as the truncate and is committed with it below.
            targetPublisherProxy.getBookmarkDM().insertOptimizerBookmark(targetDbSession, node.getSubscriptionName(), applyThreadId, journalId, bookmark);
        } else {
            // This must be the master worker thread.
            if (numApplyThreads > 1) {
                // this is the case with TS bookmark table when multiple threads are operating.
                targetPublisherProxy.getBookmarkDM().deleteOptimizerBookmarks(targetDbSession, node.getSubscriptionName());
            }

            // Write the ts bookmarks to the table
            setBookmark(truncateLoadOperation);
            // The master first puts the bookmark into in-memory storage and then writes the
            // bookmark table, so the stored position moves with the truncate.
            truncateLoadOperation.getTsBookmarksStorage().writeBookmarkTable(false);
        }

        // Is the truncate with the whole tables or with a where clause
        if (whereClause == null) {
            // Delete, then insert, keeps one truncate recovery row for the subscription, holding
            // the table name while the truncate runs.
            targetPublisherProxy.getBookmarkDM().deleteTruncateRecoveryBookmark(node.getSubscriptionName(), targetDbSession);
            targetPublisherProxy.getBookmarkDM().insertTruncateRecoveryBookmark(node.getSubscriptionName(), tableName, targetDbSession);
            truncateTable(truncateLoadOperation, context, member);
            // The recovery row is removed in the same transaction before the commit, so a
            // completed truncate leaves no recovery row.
            targetPublisherProxy.getBookmarkDM().deleteTruncateRecoveryBookmark(node.getSubscriptionName(), truncateLoadOperation.getTsBookmarksStorage().getTargetDbSession());
            targetDbSession.commit();
            Trace.traceAlways("Truncated table " + tableName);
        } else {
            // A truncate with a where clause gets no recovery row; it is committed directly.
            truncateTable(truncateLoadOperation, context, member);
            targetDbSession.commit();
            Trace.traceAlways("Truncated table " + tableName + " with where clause: " + whereClause);
        }
        // Every truncate counts as a bookmark-table write for the grooming limit, on worker
        // threads too.
        numberOfTruncates++;
        numOfWritesToTsBookmarkTableSinceLastGroom++;
    }

    /**
     * Wraps ApplyException as a CriticalTargetReplicationException that carries the target table
     * name and subscription name, so execute logs its events and aborts.
     */
    private void truncateTable(NetezzaLoadOperation truncateLoadOperation, TargetMappingContext context, String member) throws CriticalTargetReplicationException {
        try {
            truncateLoadOperation.getApply().truncateTable(truncateLoadOperation.getTsBookmarksStorage().getTargetDbSession(), context, false, member);
        } catch (ApplyException e) {
            // The table name is read again from the original operation's mapping context, the same
            // source the caller used.
            throw new CriticalTargetReplicationException(EventType.E_TRUNCATE_TABLE,
                    new Object[]{truncateLoadOperation.getOriginalOp().getTargetMappingContext().getTargetTableFullName().getFullTableName()},
                    targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage()
            );
        }
    }

    /**
     * An IOException is only traced, so a failed open does not stop replication.
     */
    private void openPipeForReading(SpoolFile namedPipe) {
        try {
            namedPipe.open(SpoolFile.SpoolFileMode.ReadOnly);
        } catch (IOException e) {
            Trace.traceAlways("Problem opening pipe for reading", e);
        }
    }

    /**
     * On a worker thread, records this thread's journal and bookmark in the optimizer bookmark
     * table. On the master, writes the bookmark table, commits, and with several threads deletes
     * the optimizer bookmarks and cleans external-table files. Each path ends with a commit.
     */
    protected void handleCommitOperation(NetezzaLoadOperation loadOperation) throws SQLException, ApplyException {
        MetaDataSession targetDbSession = loadOperation.getTsBookmarksStorage().getTargetDbSession();

        int applyThreadId = node.getApplyThreadID();
        // Worker threads do not touch the main bookmark table here.
        if (applyThreadId != MASTER_THREAD_ID) {
            //For all threads except master set bookmark info and insert into optimizer bookmark table
            TargetOperationIf operation = loadOperation.getOriginalOp();
            String journalId = ((TargetCommitOperation) operation).getJournalNameForBookmark();
            byte[] bookmark = ((TargetCommitOperation) operation).getBookmark();
            targetPublisherProxy.getBookmarkDM().insertOptimizerBookmark(targetDbSession, node.getSubscriptionName(), applyThreadId, journalId, bookmark);
        } else {
            //For master thread, write the ts_bookmark table and delete from optimizer table
            loadOperation.getTsBookmarksStorage().writeBookmarkTable(false);
            // The bookmark table write is committed before the optimizer bookmarks are deleted;
            // the delete is committed by the final commit below.
            targetDbSession.commit();
            // Only with more than one apply thread do optimizer bookmarks exist to delete and
            // shared external-table files to clean at commit time.
            if (numApplyThreads > 1) {
                targetPublisherProxy.getBookmarkDM().deleteOptimizerBookmarks(targetDbSession, node.getSubscriptionName());
                boolean errorOccurred = getStopRequestState().getReason().isThisEngineNonRecoverableError();
                cleanUpExtTableResources(errorOccurred);
            }
        }

        //commit the ts_bookmark record for each operation (master and non-master)
        targetDbSession.commit();
        // Counted as one bookmark write for grooming, on worker and master threads alike.
        Trace.traceAlways("Data and bookmark committed for commit operation.");
        numOfWritesToTsBookmarkTableSinceLastGroom++;
    }

    /**
     * Writes and commits the bookmark table on any thread, times the write, and then checks
     * whether the table should be groomed.
     */
    private void handleReportPositionOperation(NetezzaLoadOperation loadOperation) throws SQLException, ApplyException {
        long startWriteBookmarkTable = System.currentTimeMillis();
        loadOperation.getTsBookmarksStorage().writeBookmarkTable(false);
        loadOperation.getTsBookmarksStorage().getTargetDbSession().commit();
        Trace.traceAlways("Data and bookmark committed for report position operation.");
        numOfWritesToTsBookmarkTableSinceLastGroom++;

        // See if Ts bookmark table needs to be cleaned up
        long endWriteBookmarkTable = System.currentTimeMillis();
        // The last write time is kept apart from the total, because isGroomTsBookmarkRequired
        // compares only the latest write with the acceptable limit.
        timeTakenToWriteToTsBookmarkTableInMs = (endWriteBookmarkTable - startWriteBookmarkTable);
        timeToWriteTsBookmarkTableInMsCumulative += timeTakenToWriteToTsBookmarkTableInMs;
        // Grooming runs on this worker thread after the commit, so it delays the next queued
        // operation.
        groomTsBookmarkIfRequired();
    }

    /**
     * Grooms the bookmark table on its own metadata session taken from the connection manager, not
     * the apply session. A SQLException is only traced, and then the counters stay unchanged so a
     * later report position tries again.
     */
    private void groomTsBookmarkIfRequired() {
        if (isGroomTsBookmarkRequired()) {
            TsNetezzaEnvironment environment = (TsNetezzaEnvironment) TsEnvironment.getEnvironment();
            Connection conn = null;
            MetaDataSession targetDbSession = null;
            try {
                // The session is released in the finally block whether or not the groom succeeds.
                targetDbSession = DBConnectionManager.getInstance().grabMetaDataSession(2, targetPublisherProxy.getCustomerDatabaseName());
                conn = targetDbSession.getDbConnection();
                String schema = targetDbSession.getDbSchema();
                String dbName = targetDbSession.getDbname();
                // Uses the reason that isGroomTsBookmarkRequired has just set.
                int recordsPurged = environment.groomTsBookMarkTable(conn, schema, dbName, reason);
                lastGroomTsBookmarkTableTimestamp = System.currentTimeMillis();
                numOfGroomTsBoomarkPerformed++;
                numOfTsBookmarkRecordsPurgedCumulative += recordsPurged;
                writesToTsBookmarkTableBeforeGroomCumulative += numOfWritesToTsBookmarkTableSinceLastGroom;
                // The counter is reset only after a successful groom, once its value has been
                // added to the cumulative total.
                numOfWritesToTsBookmarkTableSinceLastGroom = 0L;
            } catch (SQLException e) {
                Trace.traceAlways(e);
            } finally {
                // Runs also when the groom throws, so the extra session is not kept.
                DBConnectionManager.getInstance().releaseMetaDataSession(targetDbSession);
            }
        }
    }

    /**
     * Nothing is groomed until the minimum interval has passed. After that, the first matching
     * reason wins: initial groom, a slow last write, the maximum interval passed, or too many
     * writes. Example: with a 60000 minimum, 90000 ms since the last groom, a 50 ms write under a
     * limit of 1000, a 600000 maximum, and 120 writes over a limit of 100, the reason is
     * WRITE_LIMIT_REACHED.
     */
    private boolean isGroomTsBookmarkRequired() {
        int minTimeToWaitBetweenConsecutiveGroomTsBookmark = TsProperties.getMinTsBookmarkGroomingInternval();
        int maxTimeToWaitBetweenConsecutiveGroomTsBookmark = TsProperties.getMaxTsBookmarkGroomingInterval();
        int maxNumOfWritesToTsBookmarkWithoutGrooming = TsProperties.getMaxNumOfWritesToTsBookmarkWithoutGrooming();
        int acceptableTsBookmarkQueryTimeLimit = TsProperties.getAcceptableTsBookmarkQueryTimeLimit();

        // While no groom has happened the timestamp is 0, so the difference is the current epoch
        // millis and always passes the minimum-interval test; the first report position therefore
        // grooms with the initial reason.
        long timeSinceLastTsBookmarkGroom = System.currentTimeMillis() - lastGroomTsBookmarkTableTimestamp;
        boolean groom = true;
        if (timeSinceLastTsBookmarkGroom > minTimeToWaitBetweenConsecutiveGroomTsBookmark) {
            // Min time has been reached between consecutive groom. What is the reason for grooming
            if (lastGroomTsBookmarkTableTimestamp == 0L) {
                // This must be the first time we are grooming for this subscription
                reason = TsNetezzaEnvironment.ReasonForGroomingTsBookmark.SUBSCRIPTION_INITIAL_GROOM;
            } else if (timeTakenToWriteToTsBookmarkTableInMs > acceptableTsBookmarkQueryTimeLimit) {
                // We have taken more time to write to the bookmark table,
                // which indicates a potential problem.
                reason = TsNetezzaEnvironment.ReasonForGroomingTsBookmark.LONG_QUERY_TIME;
            } else if (timeSinceLastTsBookmarkGroom > maxTimeToWaitBetweenConsecutiveGroomTsBookmark) {
                // Timeout has been reached
                reason = TsNetezzaEnvironment.ReasonForGroomingTsBookmark.TIMEOUT_REACHED;
            } else if (numOfWritesToTsBookmarkTableSinceLastGroom > maxNumOfWritesToTsBookmarkWithoutGrooming) {
                // We have exceeded the limit of writes to the bookmark table without groom
                reason = TsNetezzaEnvironment.ReasonForGroomingTsBookmark.WRITE_LIMIT_REACHED;
            } else {
                // Groom is not needed
                groom = false;
            }
        } else {
            // Inside the minimum interval, no groom takes place whatever the write time or write
            // count.
            groom = false;
        }
        // Whenever this returns true, reason has just been set.
        return groom;
    }


    /************************************
     * Method setBookmark.
     * <p>
     * Description: Sets the bookMark for the current Unit of Work.
     * <p>
     * Return values: none
     * <p>
     *
     * @throws SQLException
     ************************************************************************/
    private void setBookmark(NetezzaLoadOperation loadOperation) throws SQLException {
        // The cast needs a TargetDatabaseOperation; for operation type 6 and for truncates this is
        // the original operation.
        TargetOperationIf operation = loadOperation.getOriginalOp();
        String journalID = ((TargetDatabaseOperation) operation).getJournalNameForBookmark();
        byte[] bookMark = ((TargetDatabaseOperation) operation).getBookmark();

        String internal1String = null;
        byte[] internal2 = null;

        // A null or empty bookmark stores nothing and traces nothing, and the bookmark storage
        // keeps its previous value.
        if ((bookMark != null) && (bookMark.length != 0)) {
            // Both calendars are built once from the publisher's time zones and reused for the
            // rest of the job.
            if (sourceOperationTimestampCalendar == null) {
                sourceOperationTimestampCalendar = Calendar.getInstance(targetPublisherProxy.getNetworkTimeZone(), Locale.US);
                Trace.traceAlways("Network timezone is " + targetPublisherProxy.getNetworkTimeZone());
            }
            if (sourceTimeZoneCalendar == null) {
                sourceTimeZoneCalendar = Calendar.getInstance(targetPublisherProxy.getSourceTimeZone(), Locale.US);
                internal1Format.setCalendar(sourceTimeZoneCalendar);
                Trace.traceAlways("Source timezone is " + targetPublisherProxy.getSourceTimeZone());
            }
            Timestamp timestamp;
            byte[] logPosition;
            // Only commit-position operations carry an available timestamp and a log position; for
            // every other operation both are passed as null.
            if (operation instanceof TargetCommitPositionOperation) {
                timestamp = ((TargetCommitPositionOperation) operation).getAvailableTimestamp();
                logPosition = ((TargetCommitPositionOperation) operation).getLogPosition();
            } else {
                timestamp = null;
                logPosition = null;
            }
            // The handler turns the timestamp, the source time zone calendar and the log position
            // into the internal1 string and the internal2 bytes stored with the bookmark.
            IDAAInternal1AndInternal2Handler bmMetaHandler = new IDAAInternal1AndInternal2Handler(timestamp, sourceTimeZoneCalendar, logPosition);
            internal1String = bmMetaHandler.getInternal1String();
            internal2 = bmMetaHandler.getInternal2Bytes();

            // Updates only the in-memory bookmark storage; the bookmark table is written later by
            // a commit, truncate or report-position operation.
            loadOperation.getTsBookmarksStorage().setBookmark(journalID, bookMark, internal1String, internal2);

            // The literal "null" is printed when there is no log position, so the trace line
            // always has the same shape.
            String logPositionString = "null";
            if (logPosition != null) {
                logPositionString = Utils.bytesToHexString(logPosition);
            }
            Trace.traceAlways("Set bookmark for " + journalID + " to " + Utils.bytesToHexString(bookMark) + " log position: " + logPositionString + " latency timestamp: " + internal1String);
        }
    }

    /**
     * Same flow as the insert handler, except that a row-count mismatch is only traced, never
     * thrown; the traced line then carries both the reported and the expected counts.
     */
    private void handleDeleteOperation(NetezzaLoadOperation loadOperation) throws SQLException {
        if (applyState == TargetApplyState.ON) {
            spoolFile.setIsBeingRead(true);
            long startTime = System.currentTimeMillis();
            int numberOfAffectedRows = 0;
            try {
                numberOfAffectedRows = loadOperation.getLoadStatement().executeUpdate();
            } finally {
                spoolFile.setIsBeingRead(false);
            }
            elapsedTimeWaitingForDeleteExecuteUpdateMs += (System.currentTimeMillis() - startTime);

            if (numberOfAffectedRows < 0) {
                throw new SQLException("Transaction is aborted. Number of affected rows is " + numberOfAffectedRows);
            }
            // Traces every delete when tracing is on; otherwise it traces only a mismatch outside
            // draining mode.
            if (Trace.isOn() || (numberOfAffectedRows != loadOperation.getExpectedNumberOfAffectedRows() && !draining)) {
                Trace.traceAlways("deleted " + numberOfAffectedRows + " from " + loadOperation.getTableName() + " " + loadOperation.getExpectedNumberOfAffectedRows());
            }
            // Close load statement after each execution
            loadOperation.getLoadStatement().close();
            // Adds the reported count, whether or not it matched the expected count.
            numberOfDeletesLoaded += numberOfAffectedRows;
            numberOfDeleteStatements++;
        } else { // If target apply is OFF will be reading only, not applying to Target
            // Same as for inserts: with apply not ON, the pipe is only opened for reading.
            openPipeForReading(spoolFile);
        }
    }

    /**
     * Closes the load statement only for operation types 1 and 2, the only types that run one; a
     * null operation is skipped.
     */
    private void cleanupStmtResources(NetezzaLoadOperation loadOperation) {
        if (loadOperation != null) {
            int operationType = loadOperation.getOperationType();
            if (isInsertOrDelete(operationType)) {
                DbUtils.closeStatement(loadOperation.getLoadStatement());
            }
        }
    }

    /**
     * Does nothing in draining mode. Otherwise it deletes every file under the log path, or moves
     * them to the err path when cleanup is off or an error occurred.
     */
    private void cleanUpExtTableResources(boolean errorOccurred) {
        if (!draining) {
            if (cleanupFiles && !errorOccurred) {
                TSUtils.deleteAllFiles(extTableLogFilesPath);
            } else {
                // Moving rather than deleting keeps the external-table log files for later
                // inspection.
                TSUtils.moveAllFiles(extTableLogFilesPath, extTableErrFilesPath, true);
            }
        }
    }

    /**
     * Types 1 and 2 are the ones dispatched to the insert and delete handlers in execute.
     */
    private boolean isInsertOrDelete(int operationType) {
        return operationType == 1 || operationType == 2;
    }

    /**
     * A null spool file counts as not opening, so the shutdown code can call this before deleting
     * the pipe.
     */
    private boolean isPipeOpeningForWrite(SpoolFile namedPipe) {
        return namedPipe != null && namedPipe.isOpeningForWrite();
    }

    @Override
    public PipelineNode<?, ?> getPipelineNode() {
        return node;
    }

    /**
     * Polls the bulk apply job once a second, up to 120 times (about two minutes), until it is
     * ready to open the pipe or begins stopping. It does nothing when no such job exists on the
     * node or the job is already stopping.
     */
    private void handleSlowPipeOpeningByWriter() {
        NetezzaTargetBulkApplyJob job = getNetezzaTargetBulkApplyJob();
        if (job != null && !job.isStopping()) {
            Trace.traceErrorAlways("Writer might be soon blocking waiting for reader.");

            // Wait in an interruptable fashion whether the job
            // will be on the cusp of opening pipe

            final int interval = 1000; //milliseconds
            // 120 tries at 1000 ms each give the two-minute ceiling.
            final int maxTries = 120; // 2 minutes
            int tries = 0;
            // The state is checked once before the loop, so a job that is already ready causes no
            // sleep at all.
            boolean isReadyToOpenPipe = job.isReadyToOpenPipe();
            // Wait until:
            //   (1) reader changes from this state OR (2) job or subscription in process of stopping OR (3) wait for 2 minutes (worst case)
            while (!job.isStopping() && !isReadyToOpenPipe && (tries < maxTries)) {
                try {
                    Thread.sleep(interval);
                    // An interrupted sleep skips this update but still counts as a try, so the
                    // wait stays bounded.
                    isReadyToOpenPipe = job.isReadyToOpenPipe();
                } catch (InterruptedException e) {
                    //NOP
                }
                tries++;
            }
            // Only traced; the caller goes on to open the pipe read-only and delete it anyway.
            if (tries >= maxTries && !isReadyToOpenPipe) {
                Trace.traceErrorAlways("The writer never opened pipe.");
            }
        }
    }

    /**
     * Returns the first job on this node that is a bulk apply job, or null if there is none. The
     * local node variable shadows the field but holds the same node, since getPipelineNode returns
     * the field.
     */
    private NetezzaTargetBulkApplyJob getNetezzaTargetBulkApplyJob() {
        PipelineNode<?, ?> node = getPipelineNode();
        PipelineJob[] jobs = node.getPipelineJobs();
        NetezzaTargetBulkApplyJob applyJob = null;

        for (PipelineJob job : jobs) {
            if (job instanceof NetezzaTargetBulkApplyJob) {
                applyJob = (NetezzaTargetBulkApplyJob) job;
                break;
            }
        }

        return applyJob;
    }

    /**
     * The event gets an empty argument array; all details travel in the localizable string built
     * from the operation and the exception message.
     */
    private void generateBulkApplyErrorEvent(NetezzaLoadOperation loadOperation, SQLException sqe) {

        LocalizableString localizableString = new LocalizableString(ResourceKey.NetezzaLoadApply_LoadErrorPattern, new String[]{loadOperation.getLoadStatementString(), loadOperation.getLoadErrFilesPath(), loadOperation.getTableName()}, TSUtils.getLocalizableExceptionMessage(sqe));
        EventLogger.logTargetEvent(EventType.E_NETEZZA_LOAD_ERROR, new String[]{}, localizableString, node.getSubscriptionName(), sqe, this.getClass());
    }

    /**
     * Example: fast-load path "/spool" and subscription "S1" give log path "/spool/S1/load/log/"
     * and err path "/spool/S1/load/err/".
     */
    private void setExtTablePaths(String subName) {
        String extTableSpoolPath = TsProperties.getFastLoadPath();
        // Adds a separator only when one is missing, so "/spool/" and "/spool" lead to the same
        // paths.
        if (!extTableSpoolPath.endsWith(File.separator)) {
            extTableSpoolPath = extTableSpoolPath + File.separator;
        }
        extTableSpoolPath = extTableSpoolPath + subName + File.separator + "load" + File.separator;
        extTableLogFilesPath = extTableSpoolPath + "log" + File.separator;
        extTableErrFilesPath = extTableSpoolPath + "err" + File.separator;
    }
}
