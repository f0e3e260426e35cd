/*
 * Takes bulk apply statement operations from its node's queue and carries each one out against the
 * target database: it runs prepared insert and delete statements that read a spool file, truncates
 * tables, applies DDL, writes bookmarks and commits. The execute loop polls with a timeout so that
 * stop requests are checked again, dispatches on the operation type, and turns SQL, apply and
 * critical replication errors into an abort stop unless the failing table has been parked. After
 * each operation, insert and delete statements are closed and their external table log files are
 * deleted or moved. When the loop ends, the job releases a writer still opening the named pipe,
 * deletes the spool file, releases the target session and sets the pipeline completion code. On a
 * commit, the thread with ID 0 writes the bookmark table while the other apply threads record
 * optimizer bookmarks, and DDL is applied only by thread 0.
 */
package com.galtetix.ts.target.apply.bulkapply;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.operation.target.TargetCommitOperation;
import com.galtetix.ts.data.operation.target.TargetCommitPositionOperation;
import com.galtetix.ts.data.operation.target.TargetDatabaseOperation;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.data.operation.target.TargetReplicatedDDLTextOperation;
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
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * State kept across operations: the prepare-to-commit flag, calendars created once on first use,
 * and public counters exposed as statistics.
 */
public class ExecuteBulkApplyStatementJob extends AbstractPipelineJob {
    
    /**
     * Apply thread ID that isMasterThread and handleCommitOperation treat as the master; the
     * master applies DDL, writes the bookmark table and, with more than one apply thread, deletes
     * the optimizer bookmarks of the others.
     */
    private static final int MASTER_THREAD_ID = 0;

    private TargetBulkApplyNode node;
    
    /**
     * Upper bound on each queue poll, and so on how long the loop runs before it checks the stop
     * request state again.
     */
    private long timeoutInMills = TsProperties.getBlockingCallTimeoutInMillis();
    
    /**
     * When true, the external table log files of an insert or delete that succeeded are deleted;
     * otherwise they are moved to the operation's error files path.
     */
    private boolean cleanupFiles = TsProperties.getBulkApplyCleanupFiles();
    
    /**
     * Taken from the controller in the constructor; used for bookmark storage, table parking, time
     * zones and the subscription name.
     */
    private TargetPublisherProxy targetPublisherProxy = null;
    
    /**
     * Sum of rows affected by insert statements; volatile so that readers on other threads see the
     * values this job thread writes.
     */
    @TsStatistic
    public volatile int numberOfInsertsLoaded = 0;
    
    /**
     * Sum of rows affected by delete statements, including deletes whose count differs from the
     * expected one.
     */
    @TsStatistic
    public volatile int numberOfDeletesLoaded = 0;
    
    /**
     * Counts insert statements only after their row count checks passed and the statement was
     * closed.
     */
    @TsStatistic
    public volatile int numberOfInsertStatements = 0;
    
    @TsStatistic
    public volatile int numberOfDeleteStatements = 0;
    
    /**
     * Counts truncates that completed without an exception.
     */
    @TsStatistic
    public volatile int numberOfTruncates = 0;
    
    /**
     * Counts DDL bulk operations applied by the master thread, once per operation however many DDL
     * statements its queue held.
     */
    @TsStatistic
    public volatile int numberOfDdlOperationsApplied = 0;
    
    /**
     * Running total of the time taken by report position operations to write and commit the
     * bookmark table.
     */
    @TsStatistic
    public volatile long timeToWriteTsBookmarkTableInMsCumulative = 0;
    
    /**
     * Duration of the most recent report position write, added to the cumulative statistic.
     */
    private long timeTakenToWriteToTsBookmarkTableInMs = 0;
    
    /**
     * Only polls that returned an operation add to this; a timed-out poll hits the continue before
     * the addition.
     */
    @TsStatistic
    public volatile long elapsedTimeWaitingForLoadOperationQueueMs = 0;
    
    /**
     * Measured around executeUpdate and the finally block, so it includes deleting a regular spool
     * file.
     */
    @TsStatistic
    public volatile long elapsedTimeWaitingForInsertExecuteUpdateMs = 0;

    @TsStatistic
    public volatile long elapsedTimeWaitingForDeleteExecuteUpdateMs = 0;
    
    /**
     * Created once, on the first non-empty bookmark, in the network time zone with the US locale.
     */
    private Calendar sourceOperationTimestampCalendar = null;
    
    /**
     * Created once, on the first non-empty bookmark, in the source time zone; it is passed to the
     * bookmark handler and becomes the calendar of internal1Format.
     */
    private Calendar sourceTimeZoneCalendar = null;
    
    /**
     * Pattern gives a fourteen-digit year-to-second string; its calendar is switched to the source
     * time zone in setBookmark.
     */
    private SimpleDateFormat internal1Format = new SimpleDateFormat("yyyyMMddHHmmss");
    
    /**
     * Spool file or named pipe that the insert and delete statements read; its being-read flag is
     * set only while such a statement runs.
     */
    private SpoolFile spoolFile;
    
    // determines if we have gotten a prepare to commit message for this transaction.
    // while set, the job keeps processing operations even if an immediate stop is requested
    private boolean preparedToCommit = false; 
    
    /**
     * True when the controller is a spill drain controller; while draining, tables are not parked
     * on error and delete row count differences are not traced.
     */
    private boolean draining;
    
    // Matches the files belonging to the current spool file when they are deleted or moved during clean up.
    private FileFilter cleanupFilesFilter = null; 
    
    /**
     * The node's controller must be a TargetPipelineController, since it is cast without a check.
     */
    public ExecuteBulkApplyStatementJob(TargetBulkApplyNode node, SpoolFile spoolFileParam) {
        super(node.getSubscriptionName() + " Execute bulk apply statement for " + node.getNodeName());
        this.node = node;
        this.spoolFile = spoolFileParam;
        TargetPipelineController controller = (TargetPipelineController)node.getController();
        targetPublisherProxy = controller.getTargetPublisherProxy();
        if (controller instanceof TableSpillDrainControllerInterface) {
            draining = true;
        }
        cleanupFilesFilter = new FileFilter() {

            @Override
            public boolean accept(File file) {
                // The spool name is turned into a bare file name on each call, so a spool at
                // dir/spool1 matches log files such as spool1.log or err_spool1 in any folder.
                File dataFile = new File(spoolFile.getName());
                String dataFileName = dataFile.getName();
                // Accept any file whose name contains the spool file's name
                return file.getName().indexOf(dataFileName) != -1;
            }
        };
    }
    
    /**
     * Runs until a STOP operation arrives, an abort stop is requested, or an immediate stop is
     * requested while not prepared to commit. For example, an immediate stop that arrives after a
     * prepare-to-commit checkpoint keeps the loop running until a later checkpoint without prepare
     * clears the flag.
     */
    @Override
    public void execute() {
        BulkApplyStmtOperation bulkApplyStmtOp = null;
        boolean stoppedNormally = false;
        boolean foundStopMessage = false; 
        try {
            while (!foundStopMessage && ((preparedToCommit || !getStopRequestState().isImmediateStopRequested())) && !getStopRequestState().isAbortStopRequested()) {
                boolean errOccurred = false;
                try {
                    long startQueueTime = System.currentTimeMillis();
                    // Returns null after the timeout, which sends the loop back to its stop
                    // checks.
                    bulkApplyStmtOp = node.getBulkApplyOperationQueue().poll(timeoutInMills, TimeUnit.MILLISECONDS);
                    if (bulkApplyStmtOp ==  null) continue; // allows checking for pendingStopRequest
                    
                    elapsedTimeWaitingForLoadOperationQueueMs += System.currentTimeMillis() - startQueueTime;
                    
                    // Types 1 and 2 are insert and delete, as isInsertOrDelete also assumes; every
                    // other type is routed to its handler below.
                    int operationType = bulkApplyStmtOp.getOperationType();
                    
                    switch (operationType) {
                    
                        case 1: {
                            handleInsertOperation(bulkApplyStmtOp);
                            break;
                        }
                                                
                        case 2: {
                            handleDeleteOperation(bulkApplyStmtOp);
                            break;
                        }
                                                
                        case 3: {
                            // Ends the loop after this pass, so stoppedNormally becomes true and
                            // the outer finally does not request an abort on its own.
                            foundStopMessage = true; 
                            Trace.traceAlways("STOP received.");
                            break;
                        }

                        case 4: {
                            handleCommitOperation(bulkApplyStmtOp);
                            break;
                        }
                        
                        case 5: {
                            handleTruncateOperation(bulkApplyStmtOp);
                            break;
                        }
                                                
                        case 6: {
                            setBookmark(bulkApplyStmtOp);
                            break;
                        }

                        case 7: {
                            handleReportPositionOperation( bulkApplyStmtOp);
                            break;
                        }
                        case 9: {
                            handleCheckPointMessage(bulkApplyStmtOp);
                            break;
                        }
                        
                        case 10: {
                            handleDdlOperations(bulkApplyStmtOp);                              
                            break;
                        } 
                        
                        // NecessityException is unchecked, since execute declares nothing, so none
                        // of the catches below take it; it leaves the loop after cleanup with
                        // stoppedNormally still false, and the outer finally then requests an
                        // abort stop.
                        default: {
                            throw new NecessityException("Unknown bulk apply stmt operation type.");
                        }
                    }                                              
                }
                catch (InterruptedException ie) {
                    // The abort stop requested here makes the loop condition false, so the loop
                    // ends after this pass's cleanup; errOccurred stays false in this path.
                    Trace.traceAlways(ie);
                    EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2,
                            new String[] {node.getSubscriptionName()}, null, node.getSubscriptionName(), getClass());
                    getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
                }                  
                catch (SQLException sqe) {
                    errOccurred = true;
                    Trace.traceAlways(sqe);
                    // The operation may have parked its table in parkTableOnErrorIfEnabled before
                    // the exception reached here.
                    TargetMappingContext targetMappingContext = bulkApplyStmtOp.getTargetMappingContext();
                    /**
                     * If the table has been parked, carry on without stopping the replication.
                     */
                    if (targetMappingContext != null && targetMappingContext.getTableState() == TargetMappingContext.TargetTableState.INACTIVE) {
                        // The finally block still runs, and with errOccurred true the log files of
                        // the failed statement are moved to the error path.
                        continue;
                    }
                    else {
                        // The detailed bulk apply error event, naming the statement, error files
                        // path and table, is logged before the generic replication-ends event.
                        generateBulkApplyErrorEvent(bulkApplyStmtOp, sqe);
                        EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2,
                                new String[] {node.getSubscriptionName()}, null, node.getSubscriptionName(), getClass());
                        getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
                    }
                }
                catch (ApplyException ae) {
                    errOccurred = true;
                    Trace.traceAlways(ae);
                    EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2,
                            new String[] {node.getSubscriptionName()}, null, node.getSubscriptionName(), getClass());
                    getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
                }
                catch (CriticalTargetReplicationException ctre) {
                    errOccurred = true;
                    Trace.traceAlways(ctre);
                    // A critical exception carries its own events, which are logged before the
                    // generic replication-ends event.
                    ctre.logEvents();
                    EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2,
                            new String[] {node.getSubscriptionName()}, null, node.getSubscriptionName(), getClass());
                    getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
                }
                finally{
                    // Runs after every pass; after a timed-out poll the operation is null, so
                    // nothing is cleaned.
                    cleanupExtTableResources(bulkApplyStmtOp, errOccurred);
                }
            }
            // Reached only when the loop condition turns false, never when an exception escapes
            // the loop.
            stoppedNormally = true;
        }
        finally {
            // have to always release apply target db session
            
            // this is to prevent a stuck writer
            if (!stoppedNormally && !getStopRequestState().isImmediateOrAbortStopRequested()) {
                // An exception that left the loop with no stop yet requested gets an abort stop
                // here, so the rest of the pipeline also stops.
                getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            }
            // Under an immediate or abort stop the writer may still be starting, so this waits up
            // to about two minutes for it to be ready first.
            if (getStopRequestState().isImmediateOrAbortStopRequested()) {
                // this will wait for a while for a write pipe to open before 
                // we try to open it
                handleSlowPipeOpeningByWriter();
            }
            // Opening the pipe for reading releases a writer blocked in its open before the spool
            // file is deleted.
            openPipeForReadingIfWriterWaiting(spoolFile);
            spoolFile.delete();
            
            // Release the target database connection.
            releaseApplyTargetDbSessionAndSetPipelineCompletionCode(stoppedNormally);
        }

    }

    /**
     * Takes the first job of the bulk apply optimizer's input node, which must be a
     * TargetBulkApplyOptimizerJob because of the cast, and counts its checkpoint latch down one
     * step per pass; a latch at 3 takes three countDown calls.
     */
    private void countdownOptimizerJobCheckpointLatch() {

        PipelineJob pipelineJobs[] = targetPublisherProxy.getSubscriptionController().getBulkApplyOptimizer().getInputNode()
                .getPipelineJobs();
        TargetBulkApplyOptimizerJob optimizerJob = (TargetBulkApplyOptimizerJob) pipelineJobs[0];
        OptimizerNotification notificationObject = optimizerJob.getNotificationObject();
        if (notificationObject != null) {
            CountDownLatch checkpointLatch = notificationObject.getCheckpointLatch();
            if (checkpointLatch != null) {
                // Decrement the latch to zero so that anything waiting for a checkpoint operation will not keep waiting.
                while (checkpointLatch.getCount() > 0) {
                    checkpointLatch.countDown();
                }               
            }
        }
    }

    /**
     * Non-master threads return at once and do not count the operation. The master first replaces
     * the subscription's DDL recovery bookmark with this operation's bookmark and commits it, so
     * that the bookmark is stored before any DDL runs; it then applies every queued DDL statement
     * with autocommit on.
     */
    protected void handleDdlOperations(BulkApplyStmtOperation ddlBulkApplyStmtOp) throws CriticalTargetReplicationException, SQLException {
        if (isMasterThread()) {
            MetaDataSession targetDbSession = ddlBulkApplyStmtOp.getTsBookmarksStorage().getTargetDbSession();
            deleteDdlRecoveryBookmarks(targetDbSession);
            // The original operation must be a TargetDatabaseOperation; its bookmark becomes the
            // DDL recovery bookmark.
            byte[] bookmarkImage = ((TargetDatabaseOperation)ddlBulkApplyStmtOp.getOriginalOp()).getBookmark();
            insertDdlRecoveryBookmark(targetDbSession, ddlBulkApplyStmtOp, bookmarkImage);       
            //commit the above bookmark recovery row
            commit(targetDbSession);
            BulkApplyTargetUnitOfWork unitOfWork = ddlBulkApplyStmtOp.getUnitOfWork();
            Queue<TargetOperationIf> ddlOperations = unitOfWork.getDdlOperations();
            try {
                // With autocommit on, JDBC commits each DDL statement as soon as it completes.
                setAutoCommit(targetDbSession, true);
                while(!ddlOperations.isEmpty()) {
                    // poll removes each operation before it is applied, so after a failure the
                    // queue holds only the statements not yet tried.
                    TargetOperationIf ddlOp = ddlOperations.poll();
                    applyDdl(targetDbSession, ddlBulkApplyStmtOp.getApply(), (TargetReplicatedDDLTextOperation)ddlOp); 
                    ((TargetReplicatedDDLTextOperation) ddlOp).setIsAppliedOperation();
                }
                setAutoCommit(targetDbSession, false);
            }
            finally {
                // Puts the connection back into manual commit even when a DDL statement failed, so
                // later inserts, deletes and bookmarks commit together again.
                setAutoCommit(targetDbSession, false);
            }
            // The trace and the counter are reached only after every queued DDL statement
            // succeeded.
            String tableName = ((TargetReplicatedDDLTextOperation)ddlBulkApplyStmtOp.getOriginalOp()).getDbTableName().getFullTableName();
            Trace.traceAlways("Applied DDL: " + ((TargetReplicatedDDLTextOperation)ddlBulkApplyStmtOp.getOriginalOp()).toOneStatement() + " to " + tableName + " ");
            ++numberOfDdlOperationsApplied;
        }
    }

    private void setAutoCommit(MetaDataSession targetDbSession, boolean isAutoCommit) throws SQLException {
        targetDbSession.getDbConnection().setAutoCommit(isAutoCommit);
    }

    private void commit(MetaDataSession dbSession) throws SQLException {
        dbSession.commit();       
    }

    /**
     * Stores the image through the bookmark data manager under this node's subscription name.
     */
    private void insertDdlRecoveryBookmark(MetaDataSession targetDbSession, BulkApplyStmtOperation ddlOperation, byte[] bookmarkImage) throws SQLException {
        targetPublisherProxy.getBookmarkDM().insertDdlRecoveryBookmark(targetDbSession, node.getSubscriptionName(), bookmarkImage, null); 
    }

    /**
     * Removes every DDL recovery bookmark the data manager holds for this node's subscription.
     */
    private void deleteDdlRecoveryBookmarks(MetaDataSession targetDbSession) throws SQLException {     
        targetPublisherProxy.getBookmarkDM().deleteDdlRecoveryBookmark(targetDbSession,node.getSubscriptionName());                                                   
    }

    /**
     * Wraps ApplyException and EnvironmentUserException in a CriticalTargetReplicationException of
     * type E_DDL_APPLY, carrying the table name, the DDL text and the cause's localizable message;
     * execute's catch then logs its events and requests an abort stop.
     */
    private void applyDdl(MetaDataSession targetDbSession, Apply ddlApply, TargetReplicatedDDLTextOperation ddlTextOp) throws CriticalTargetReplicationException, SQLException {
        try {
            ddlApply.applyDdl(targetDbSession, ddlTextOp, false);
        }
        catch (ApplyException ae) {
            String ddlString = ddlTextOp.toOneStatement();
            throw new CriticalTargetReplicationException(
                    EventType.E_DDL_APPLY,
                    new Object[]{ddlTextOp.getDbTableName().getFullTableName()},
                    ddlString,
                    ae,
                    ae.getLocalizableMessage());           
        } catch (EnvironmentUserException euex) {
            String ddlString = ddlTextOp.toOneStatement();
            throw new CriticalTargetReplicationException(
                    EventType.E_DDL_APPLY,
                    new Object[]{ddlTextOp.getDbTableName().getFullTableName()},
                    ddlString,
                    euex,
                    euex.getLocalizableMessage());
        }

    }

    /**
     * True when this node's apply thread ID is 0.
     */
    private boolean isMasterThread() {
        return (node.getApplyThreadID() == MASTER_THREAD_ID);
    }

    /**
     * A prepare-to-commit checkpoint sets the flag and counts the latch down only when no
     * immediate or abort stop is requested, so under such a stop this job neither releases the
     * latch nor stays in the loop. Any other checkpoint clears the flag and always counts the
     * latch down.
     */
    protected void handleCheckPointMessage(BulkApplyStmtOperation ckpointBulkApplyStmtOp) {
            
        if (ckpointBulkApplyStmtOp.getPrepareToCommit()) {
            // this node just got a prepare to commit message
            if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
                preparedToCommit = true;
                ckpointBulkApplyStmtOp.getCountDownLatch().countDown();
            }
        }
        else {
            // not a prepare to commit message, so clear the flag
            preparedToCommit = false;
            ckpointBulkApplyStmtOp.getCountDownLatch().countDown();
        }
    }

    /**
     * Completion code 0 needs both a normal end of the loop and no immediate or abort stop; a STOP
     * message received after an immediate stop request still gives 1.
     */
    private void releaseApplyTargetDbSessionAndSetPipelineCompletionCode(boolean stoppedNormally) {
        ((TargetPipelineController)node.getController()).releaseApplyTargetDbSession(node.getPipelineIndex());
        if (stoppedNormally && !getStopRequestState().isImmediateOrAbortStopRequested()) {
            node.getController().setPipelineCompletionCode(0);
        }
        else {
            node.getController().setPipelineCompletionCode(1);
        }
    }
    
    /**
     * Runs the prepared external table insert, which reads the spool file. On an SQLException the
     * table is parked first, if enabled, and the exception is rethrown; the row count checks, the
     * close and the counters are reached only on success, and on failure cleanUp closes the
     * statement.
     */
    private void handleInsertOperation(BulkApplyStmtOperation insertBulkApplyStmtOp) throws SQLException {
        int numberOfAffectedRows;
        spoolFile.setIsBeingRead(true);
        long startTime = System.currentTimeMillis();
        numberOfAffectedRows = 0;
        try {
            numberOfAffectedRows = insertBulkApplyStmtOp.getInsertOrDeleteStatement().executeUpdate();
        }catch (SQLException sqe) {
            // Parking before the rethrow lets execute's catch find the INACTIVE state and carry
            // on.
            parkTableOnErrorIfEnabled(insertBulkApplyStmtOp, sqe);
            throw sqe;
        }
        finally {
            // A regular spool file is deleted before it is marked as no longer being read.
            if (spoolFile.getType() == SpoolFile.SpoolFileType.File) {
                spoolFile.delete();
            }
            spoolFile.setIsBeingRead(false);
        }
        elapsedTimeWaitingForInsertExecuteUpdateMs += System.currentTimeMillis() - startTime;
        
        // A negative count is treated as an aborted transaction and reported as an SQLException.
        if (numberOfAffectedRows < 0) {
            throw new SQLException("Transaction is aborted. Number of affected rows is "+ numberOfAffectedRows);
        }
        // numberOfAffectedRows >= 0
        else if (numberOfAffectedRows != insertBulkApplyStmtOp.getExpectedNumberOfAffectedRows()) {
            // With expected 500 and actual 498 this throws, unless an immediate or abort stop is
            // requested, in which case the 498 rows are accepted and counted.
            if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
                throw new SQLException("Mirror bulk apply external table insert error occurred. Actual number of affected rows ("
                        + numberOfAffectedRows + ") are not equal to expected number of affected rows ("
                        + insertBulkApplyStmtOp.getExpectedNumberOfAffectedRows() + ").");
            }
        }
        if (Trace.isOn()) {
            Trace.traceAlways("inserted " + numberOfAffectedRows + " to " + insertBulkApplyStmtOp.getTableName());
        }
        /**
         * Close the insert statement
         */
        insertBulkApplyStmtOp.getInsertOrDeleteStatement().close();
        
        numberOfInsertsLoaded = numberOfInsertsLoaded + numberOfAffectedRows;
        
        ++numberOfInsertStatements;
    }
    
    /**
     * Rejects a truncate when commitment control is off and more than one apply thread runs; for
     * example, two threads without commitment control throw a NecessityException, which escapes
     * the loop and leads to an abort stop. The where clause computed here is used only for the
     * trace.
     */
    private void handleTruncateOperation(BulkApplyStmtOperation truncateBulkApplyStmtOp) throws SQLException,
            CriticalTargetReplicationException, ApplyException {
       truncateBulkApplyStmtOp.getTsBookmarksStorage().getTargetDbSession();
       TargetMappingContext context = truncateBulkApplyStmtOp.getOriginalOp().getTargetMappingContext();
       // The original operation must be a TargetDmlOpIf; its member value is passed both to the
       // where clause and to the truncate.
       String member = ((TargetDmlOpIf)truncateBulkApplyStmtOp.getOriginalOp()).getJcfMember(); 
       String whereClause = truncateBulkApplyStmtOp.getApply().getDeleteWhereClause(context, member);
       
       String tableName = truncateBulkApplyStmtOp.getOriginalOp().getTargetMappingContext().getTargetTableFullName().getFullTableName();
       
       
       int numApplyThreads = ((TargetPipelineController)node.getController()).getNumApplyThreads();
       boolean isTargetCommitmentControlOn = context.getTargetPublisherProxy().getReplicationSession().getReplicationProperties().isCommitmentControlEnabled();
       if (!isTargetCommitmentControlOn && numApplyThreads > 1) {
           throw new NecessityException(" Mirror Bulk Apply in parallel does not support truncate if commitment control is off. Enable commitment control or have only one apply thread.");
       }
       
       truncateTable(truncateBulkApplyStmtOp, context, member);
        
       if (whereClause != null) {
           Trace.traceAlways("Truncated table " + tableName + " with where clause: " + whereClause);
       }
       else {
           Trace.traceAlways("Truncated table " + tableName);
       }
       ++numberOfTruncates;
    }

    /**
     * Wraps an ApplyException in a CriticalTargetReplicationException of type E_TRUNCATE_TABLE
     * with the target table name and the subscription name.
     */
    private void truncateTable(BulkApplyStmtOperation trucateBulkApplyStmtOp, TargetMappingContext context, String member) throws CriticalTargetReplicationException   {
        try {
            trucateBulkApplyStmtOp.getApply().truncateTable(trucateBulkApplyStmtOp.getTsBookmarksStorage().getTargetDbSession(),context, false, member);
        }
        catch (ApplyException ae) {
            throw new CriticalTargetReplicationException(
                    EventType.E_TRUNCATE_TABLE, new Object[]{trucateBulkApplyStmtOp.getOriginalOp().getTargetMappingContext().getTargetTableFullName().getFullTableName()},
                    targetPublisherProxy.getSubscriptionName(), ae, ae.getLocalizableMessage());

        }
    }
    
    /**
     * Opens the pipe only when the node has a bulk apply job that is not stopping and is ready,
     * and the spool file is a named pipe that a writer is opening. A read-only open lets the
     * writer's blocking open of the named pipe return; an IOException is only traced.
     */
    private void openPipeForReadingIfWriterWaiting(SpoolFile namedPipe) {
        TargetBulkApplyJob job = getTargetBulkApplyJob();
        boolean isReadyToOpenPipe = false;
        if (job != null) {
            if (!job.isStopping()) {
                isReadyToOpenPipe = job.isReadyToOpenPipe();
            }
        }
        if (isReadyToOpenPipe ) {
            if (isPipeOpeningForWrite(spoolFile)) {
                try {
                    spoolFile.open( SpoolFile.SpoolFileMode.ReadOnly);
                }
                catch (IOException e) {
                    Trace.traceAlways("IOException occurred trying to open pipe for reading to prevent stuck bulk apply thread ", e);
                }
            }
        }
    }
    
    /**
     * Checks once a second, up to 120 times, until the bulk apply job is ready to open the pipe or
     * is stopping. After 10 sleeps it traces a warning, and after all 120 without readiness an
     * error. An interrupt is ignored, but the sleep still counts, so the wait always ends; when
     * the job is ready after 3 seconds the loop leaves with a count of 3 and traces nothing.
     */
    private void handleSlowPipeOpeningByWriter() {
        TargetBulkApplyJob job = getTargetBulkApplyJob();
        if (job != null) {
            if (!job.isStopping()) {
                int sleepTime = 1000;
                int numSleeps = 120;
                int sleepCount = 0;
                boolean isReadyToOpenPipe = job.isReadyToOpenPipe();
                while (!job.isStopping() && !isReadyToOpenPipe && (sleepCount < numSleeps)) {
                    if (sleepCount == 10) {
                        Trace.traceAlways("Writer might be soon blocking waiting for reader.");
                    }
                    try {
                        Thread.sleep(sleepTime);
                        isReadyToOpenPipe = job.isReadyToOpenPipe();
                    }
                    catch (InterruptedException e) {
                        // ignore
                    }
                    ++sleepCount;
                }
                if (sleepCount >= numSleeps && !isReadyToOpenPipe) {
                    Trace.traceErrorAlways("The writer never opened pipe.");
                }
            }
        }
    }

    /**
     * Returns the first TargetBulkApplyJob of this job's node, or null if the node has none.
     */
    private TargetBulkApplyJob getTargetBulkApplyJob() {
        PipelineNode<?,?> node = getPipelineNode();
        PipelineJob[] jobs = node.getPipelineJobs();
        TargetBulkApplyJob applyJob = null;
        for (PipelineJob job: jobs) {
            if (job instanceof TargetBulkApplyJob) {
                applyJob = (TargetBulkApplyJob) job;
                break;
            }
        }
        return applyJob;
    }
    
    /**
     * A non-master thread records its commit operation's journal name and bookmark as an optimizer
     * bookmark under its thread ID. The master writes the bookmark table and commits, and with
     * more than one apply thread then deletes the optimizer bookmarks of the subscription; with
     * three threads, threads 1 and 2 insert rows that thread 0 removes. The final commit in both
     * branches commits the applied data with the bookmark change.
     */
    protected void handleCommitOperation(BulkApplyStmtOperation commitBulkApplyStmtOp) throws SQLException,
            ApplyException {
        MetaDataSession targetDbSession = commitBulkApplyStmtOp.getTsBookmarksStorage().getTargetDbSession(); 
        int applyThreadId = node.getApplyThreadID();
        int numApplyThreads = ((TargetPipelineController)node.getController()).getNumApplyThreads();
        // Non-master threads record the bookmark of their commit operation as an optimizer bookmark.
        if (applyThreadId != MASTER_THREAD_ID) {
            TargetOperationIf operation = commitBulkApplyStmtOp.getOriginalOp();
            String journalId = ((TargetCommitOperation)operation).getJournalNameForBookmark();
            byte[] bookmark = ((TargetCommitOperation)operation).getBookmark();
            targetPublisherProxy.getBookmarkDM().insertOptimizerBookmark(targetDbSession, node.getSubscriptionName(), applyThreadId, journalId, bookmark);
        }
        else {
            commitBulkApplyStmtOp.getTsBookmarksStorage().writeBookmarkTable(false);
            targetDbSession.commit();
            // once the master thread has written the bookmark table, delete the bookmarks
            // written by the parallel apply threads
            if (numApplyThreads > 1) {
                targetPublisherProxy.getBookmarkDM().deleteOptimizerBookmarks(targetDbSession, node.getSubscriptionName());
            }
        }
        targetDbSession.commit();
        Trace.traceAlways("Data and bookmark committed for commit operation.");
    }
    
    /**
     * Writes and commits the bookmark table on any apply thread, timing the write for the
     * statistics.
     */
    private void handleReportPositionOperation(BulkApplyStmtOperation reportPosBulkApplyStmtOp) throws SQLException, ApplyException {
        long startWriteBookmarkTable = System.currentTimeMillis();
        reportPosBulkApplyStmtOp.getTsBookmarksStorage().writeBookmarkTable(false);
        reportPosBulkApplyStmtOp.getTsBookmarksStorage().getTargetDbSession().commit();
        Trace.traceAlways("Data and bookmark committed for report position operation.");
        long endWriteBookmarkTable = System.currentTimeMillis();
        timeTakenToWriteToTsBookmarkTableInMs = endWriteBookmarkTable - startWriteBookmarkTable;
        timeToWriteTsBookmarkTableInMsCumulative += timeTakenToWriteToTsBookmarkTableInMs;
    }

    /**
     * Does nothing for a null or empty bookmark. The calendars are created on the first bookmark
     * and reused after that. Timestamp and log position come only from a
     * TargetCommitPositionOperation; for any other operation both are null when passed to the
     * handler. The trace prints the bookmark and log position in hex, with "null" for a missing
     * log position.
     */
    private void setBookmark(BulkApplyStmtOperation bulkApplyStmtOp) throws SQLException {
        TargetOperationIf operation = bulkApplyStmtOp.getOriginalOp();
        String journalID = ((TargetDatabaseOperation)operation).getJournalNameForBookmark();
        byte[] bookMark = ((TargetDatabaseOperation)operation).getBookmark();
        String internal1String = null;
        // Only set the bookmark if one was received
        if (bookMark != null && bookMark.length != 0) {
            byte[] internal2 = null;
            if (sourceOperationTimestampCalendar == null) {
                // set the calender with the timezone that was sent across
                sourceOperationTimestampCalendar = Calendar.getInstance(
                        targetPublisherProxy.getNetworkTimeZone(), Locale.US);
                Trace.traceAlways("Network timezone is " + targetPublisherProxy.getNetworkTimeZone());
            }
            if (sourceTimeZoneCalendar == null) {
                sourceTimeZoneCalendar = Calendar.getInstance(targetPublisherProxy.getSourceTimeZone(), Locale.US);
                internal1Format.setCalendar(sourceTimeZoneCalendar);
                Trace.traceAlways("Source timezone is " + targetPublisherProxy.getSourceTimeZone());
            }
            Timestamp timestamp = null;
            byte[] logPosition = null;
            if (operation instanceof TargetCommitPositionOperation) {
                timestamp = ((TargetCommitPositionOperation)operation).getAvailableTimestamp();
                logPosition = ((TargetCommitPositionOperation)operation).getLogPosition();   
            }
            // derive the internal1 and internal2 values from the timestamp and log position
            IDAAInternal1AndInternal2Handler bmMetaHandler = new IDAAInternal1AndInternal2Handler(timestamp, sourceTimeZoneCalendar, logPosition);                
            internal1String = bmMetaHandler.getInternal1String();
            internal2 = bmMetaHandler.getInternal2Bytes();
            bulkApplyStmtOp.getTsBookmarksStorage().setBookmark(journalID, bookMark, internal1String, internal2);

            String logPositionString = "null";
            if (logPosition != null) {
                logPositionString = Utils.bytesToHexString(logPosition);
            }

            Trace.traceAlways("Set bookmark for " + journalID + " to " + Utils.bytesToHexString(bookMark)
                    + " log position: " + logPositionString + " latency timestamp: " + internal1String);
        }
    }

    /**
     * Same flow as handleInsertOperation, but a row count other than the expected one is not an
     * error. Because && binds before ||, the trace fires when tracing is on, or when the counts
     * differ and the job is not draining; with 10 expected and 8 deleted while not draining it is
     * traced even with tracing off.
     */
    private void handleDeleteOperation(BulkApplyStmtOperation deleteBulkApplyStmtOp) throws SQLException {
        int numberOfAffectedRows;
        spoolFile.setIsBeingRead(true);
        long startTime = System.currentTimeMillis();
        numberOfAffectedRows = 0;
        try {               
            numberOfAffectedRows = deleteBulkApplyStmtOp.getInsertOrDeleteStatement().executeUpdate();
        }catch (SQLException sqe) {
            parkTableOnErrorIfEnabled(deleteBulkApplyStmtOp, sqe);
            throw sqe;
        }
        finally {
            // A regular spool file is deleted before it is marked as no longer being read.
            if (spoolFile.getType() == SpoolFile.SpoolFileType.File) {
                spoolFile.delete();
            }
            spoolFile.setIsBeingRead(false);
        }
        elapsedTimeWaitingForDeleteExecuteUpdateMs += System.currentTimeMillis() - startTime;
        
        if (numberOfAffectedRows < 0) {
            throw new SQLException("Transaction is aborted. Number of affected rows is "+ numberOfAffectedRows);
        }
        else {
            if (Trace.isOn() || (numberOfAffectedRows != deleteBulkApplyStmtOp.getExpectedNumberOfAffectedRows()) && !draining) {
                Trace.traceAlways("Deleted " + numberOfAffectedRows + " from " + deleteBulkApplyStmtOp.getTableName()
                        +". Expected number of rows to be deleted: " + deleteBulkApplyStmtOp.getExpectedNumberOfAffectedRows());
            }
        }
        /**
         * Close the delete statement.
         */
        deleteBulkApplyStmtOp.getInsertOrDeleteStatement().close();
        numberOfDeletesLoaded = numberOfDeletesLoaded + numberOfAffectedRows;
        ++numberOfDeleteStatements;
    }
    
    /**
     * Only insert and delete operations hold a statement and external table log files to clean up.
     */
    private void cleanupExtTableResources(
            BulkApplyStmtOperation bulkApplyStmtOp, boolean errorOccurred) {
        if (bulkApplyStmtOp != null) {
            int operationType = bulkApplyStmtOp.getOperationType();
            if (isInsertOrDelete(operationType)) {
                cleanUp(bulkApplyStmtOp, errorOccurred);
            }
        }
    }
    
    /**
     * With cleanupFiles false, the log files are moved to the error path even after a success.
     */
    private void cleanUp(BulkApplyStmtOperation bulkApplyStmtOp,boolean errOccurred) {
        DbUtils.closeStatement(bulkApplyStmtOp.getInsertOrDeleteStatement());
        if (cleanupFiles && !errOccurred) {
            TSUtils.deleteAllFiles(bulkApplyStmtOp.getExtTableLogFolder(), cleanupFilesFilter); 
        }
        else {
            TSUtils.moveAllFiles(bulkApplyStmtOp.getExtTableLogFolder(), bulkApplyStmtOp.getExtTableErrFilesPath(), true, cleanupFilesFilter);
        }
    }
    
    // 1 is an insert operation, 2 a delete operation
    private boolean isInsertOrDelete(int operationType) {
        return (operationType == 1 ||
                operationType == 2);
    }
    /**
     * True only for a named pipe whose writer is currently opening it.
     */
    private boolean isPipeOpeningForWrite(SpoolFile spoolFile) {
        return spoolFile != null && spoolFile.getType() == SpoolFile.SpoolFileType.NamedPipe && spoolFile.isOpeningForWrite();
    }
    
    @Override
    public PipelineNode<?, ?> getPipelineNode() {
        return node;
    }
    
    /**
     * Uses the table-specific resource key when the operation has a table name, otherwise the
     * generic one; both carry the statement text and the error files path.
     */
    private void generateBulkApplyErrorEvent(BulkApplyStmtOperation bulkApplyStmtOp, SQLException sqe) {
        LocalizableString localizableString = null;
        if (bulkApplyStmtOp.getTableName() != null) {
            localizableString = new LocalizableString(ResourceKey.ExternalTableBulkApplyException_Apply,
                    new String [] {bulkApplyStmtOp.getInsertOrDeleteStatementString(), bulkApplyStmtOp.getExtTableErrFilesPath(), bulkApplyStmtOp.getTableName()},
                    TSUtils.getLocalizableExceptionMessage(sqe));
        }
        else {
            localizableString = new LocalizableString(ResourceKey.MirrorBulkApplyException_Apply,
                    new String [] {bulkApplyStmtOp.getInsertOrDeleteStatementString(), bulkApplyStmtOp.getExtTableErrFilesPath()},
                    TSUtils.getLocalizableExceptionMessage(sqe));
        }
        EventLogger.logTargetEvent(EventType.E_MIRROR_BULK_APPLY_ERROR, new String [] {}, localizableString, node.getSubscriptionName(), sqe, getClass());
    }
    
    /**
     * Acts only when the operation has a mapping context, and returns at once when parking on
     * error is disabled, when draining, or when the exception is fatal. A temporal history table
     * parks its associated temporal table instead. The state is set to INACTIVE before
     * confirmation is awaited, so it stays INACTIVE whether or not the checkpoint is reached. The
     * notification is registered before the state change message is sent, so a fast confirmation
     * finds it.
     */
    private void parkTableOnErrorIfEnabled(BulkApplyStmtOperation bulkApplyStmtOp, SQLException sqe) {
        boolean tableParked = false;
        TargetMappingContext targetMappingContext = null;
        if (bulkApplyStmtOp.getTargetMappingContext() != null) {
            targetMappingContext = bulkApplyStmtOp.getTargetMappingContext();
            if (!targetPublisherProxy.shouldParkTableOnError() ||
                       (draining) || TSUtils.isExceptionFatal(sqe)) {
            // If the property is not enabled or draining of spill files is on or the received exception is fatal then just return immediately.
                return;
            }
            //  parking a table is enabled, so attempt to park the table
            if (targetMappingContext.isTemporalTableHistoryTable()) {
                targetMappingContext = targetMappingContext.getAssociatedTemporalTableMappingContext();
            }
            targetMappingContext.setTableState(TargetMappingContext.TargetTableState.INACTIVE);
            int tableID = targetMappingContext.getReportTableId();
            ChangeTableStateNotification notification = new ChangeTableStateNotification();
            targetPublisherProxy.addConfirmChangeTableStateNotification(tableID, notification);
            targetPublisherProxy.sendChangeTableStateMessage(tableID, TargetMappingContext.TargetTableState.INACTIVE);
            // Waits for the checkpoint that confirms the state change, taking the stop request
            // state so that the wait can end on a stop.
            tableParked = notification.waitForCheckpointToBeReached(getStopRequestState());
            DbTableName sourceTableName = targetMappingContext.getSourceTable().getDbTableName();
            if (tableParked) {
                generateBulkApplyErrorEvent(bulkApplyStmtOp, sqe);
                ((TargetPipelineController)node.getController()).logEventForTableBeingReplicatedParked(node.getSubscriptionName(), sourceTableName);
                // Only a confirmed park reports the error event, logs the parked event and tells
                // the wait-for-log-position manager of the state change.
                targetPublisherProxy.getWaitForLogPositionManager().tableStateChange(sourceTableName);
            }
            else {
                ((TargetPipelineController)node.getController()).logEventForTableBeingReplicatedUnconfirmedParked(node.getSubscriptionName(), sourceTableName);
            }
            // If the spool file that this job is reading is a pipe, then it could be getting
            // written to, since we do not want to deadlock the writer we try and open this
            if (spoolFile.getType() == SpoolFile.SpoolFileType.NamedPipe) {
                // A writer still opening the pipe is released by a reader open before the pipe is
                // closed; otherwise the writer could stay blocked after the statement has failed.
                if (isPipeOpeningForWrite(spoolFile)) {
                    // this will wait for a while for a write pipe to open before continue on
                     // to close it
                    handleSlowPipeOpeningByWriter();
                    // open the pipe for reading so that the writer is not left blocked
                    openPipeForReadingIfWriterWaiting(spoolFile);
                }
                try {
                    // Closed here because the failed statement will read no more from the pipe; an
                    // IOException is only traced.
                    spoolFile.close();
                }
                catch(IOException ioe) {
                    Trace.traceErrorAlways("IOException occurred trying to close pipe after exception occurred " + ioe);
                }
            }
        }
    }
}
