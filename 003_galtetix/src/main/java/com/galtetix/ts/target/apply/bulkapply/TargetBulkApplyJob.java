/*
 * Applies bulk units of work for one apply thread of a target pipeline. execute opens a target
 * database session and bookmark storage for the node's pipeline index, then polls the node's input
 * queue and hands each unit to processBulkApplyOperation, which dispatches by unit type. Bulk
 * units are walked one table container at a time, deletes before inserts, through overridable
 * hooks, while per-unit statistics go into the public volatile fields. Thread 0 owns the main
 * bookmark and any deferred truncate, and commits write bookmarks and commit the session before
 * feeding latency tracking, which updates thresholds, monitor data and events.
 */
package com.galtetix.ts.target.apply.bulkapply;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetCheckpointOperation;
import com.galtetix.ts.data.operation.target.TargetCommitOperation;
import com.galtetix.ts.data.operation.target.TargetCommitPositionOperation;
import com.galtetix.ts.data.operation.target.TargetDatabaseOperation;
import com.galtetix.ts.data.operation.target.TargetOperation;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.data.operation.target.TargetReportPositionOperation;
import com.galtetix.ts.data.operation.target.TargetTableClearOperation;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TableSpillDrainControllerInterface;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.monitoragent.epds.PerformanceData;
import com.galtetix.ts.monitoragent.epds.PubSubPerfDataCollection;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.Apply;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.target.apply.GenericDirectApplyException;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.LatencyInfo;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.target.publication.optimizer.OptimizerNotification;
import com.galtetix.ts.target.publication.optimizer.bulkapply.BulkApplyTargetUnitOfWork;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationHashMap;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationsChunk;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationsContainer;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TSBookMarkEntry;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TargetBulkApplyJob extends AbstractPipelineJob {
  /**
   * Set only by a STOP unit; the execute loop ends after that unit has been handled.
   */
  private boolean foundStopMessage = false;

  /**
   * Labels why a bulk unit was applied; used only to build the statistics trace line in
   * traceUnitOfWorkStatistics.
   */
  private enum ReasonForApplyingUow {

    TIMEOUT_REACHED("time out reached"),
    NOT_ENOUGH_MEMORY("not enough memory"),
    TRUNCATE_OPERATION("truncate operation"),
    ALL_CHUNKS_READY("all chunks were ready"),
    OTHER("other reasons");

    private String reason;

    ReasonForApplyingUow(String reason) {
      this.reason = reason;
    }

    public String getReason() {
      return reason;
    }

  }

  /**
   * Divisor that turns millisecond differences into whole seconds in getLatency.
   */
  private static final int MILLISECONDS_IN_SECOND = 1000;
  protected TargetBulkApplyNode node;
  protected MetaDataSession targetDbSession;
  protected TsBookmarksStorage tsBookmarksStorage = null;
  /**
   * Poll timeout for the input queue. Being static, it is read once when the class loads, so
   * running jobs do not see a later property change.
   */
  private static long timeoutInMills = TsProperties.getBlockingCallTimeoutInMillis();
  protected TargetPublisherProxy targetPublisherProxy;
  /**
   * Id of the unit announced by the latest APPLY_OPTIMISTIC message, paired with
   * optimizerNotificationObject.
   */
  private long unitOfWorkId = 0;
  /**
   * Non-null from an APPLY_OPTIMISTIC message until the next COMMIT or CHECK_POINT; if execute
   * ends while it is set, that unit is flagged as failed.
   */
  private OptimizerNotification optimizerNotificationObject;
  /**
   * Set by a prepare-to-commit checkpoint. While it is true the execute loop ignores an immediate
   * stop request, so the pending commit can still arrive; an abort stop still ends the loop.
   */
  protected boolean preparedToCommit = false;
  /**
   * Journal name used as the key for monitor performance data and in events; replaced with the
   * journal name of each commit or report-position operation passed to
   * saveLatencyRelatedInformation.
   */
  private String logFileName = null;
  private String subName;
  /**
   * Counter that lets only every 1000th operation of other types update the latency data.
   */
  private int onlyCaptureOccasionalLatencyData = 0;

  /**
   * The statistics are volatile so that values written by the apply thread are visible to any
   * other thread that reads them.
   */
  @TsStatistic
  public volatile int numberOfTablesApplied = 0;
  @TsStatistic
  public volatile int numberOfInsertOperationsApplied = 0;
  @TsStatistic
  public volatile int numberOfDeleteOperationsApplied = 0;
  @TsStatistic
  public volatile int numberOfTruncateOperationsApplied = 0;
  @TsStatistic
  public volatile int numberOfUowCommited = 0;
  /**
   * The currentUow fields describe the most recently applied unit and are overwritten at the start
   * and the end of each applyUnitOfWork call.
   */
  @TsStatistic
  public volatile long currentUowMemoryEstimate = 0;
  @TsStatistic
  public volatile long currentUowFirstOpAddedAtTimeInMillis = 0;
  @TsStatistic
  public volatile long currentCummulativeUowDeleteTimeInMillis = 0;
  @TsStatistic
  public volatile long currentCummulativeUowInsertTimeInMillis = 0;
  @TsStatistic
  public volatile long currentUowTimeTakenToApplyInMillis = 0;
  @TsStatistic
  public volatile int currentUowNumberOfTablesTouched = 0;
  @TsStatistic
  public volatile long currentUowTimeTakenToBuildAndApplyInMillis = 0;
  @TsStatistic
  public volatile String currentUowLargestDeletesTable = "";
  @TsStatistic
  public volatile int currentUowLargestNumOfDeletes = 0;
  @TsStatistic
  public volatile String currentUowLargestInsertsTable = "";
  @TsStatistic
  public volatile int currentUowLargestNumOfInserts = 0;


  /**
   * Latency thresholds for the subscription. They stay null if loading failed in the constructor,
   * and then saveLatencyRelatedInformation skips the threshold update.
   */
  private LatencyInfo m_LatencyInfo = null;
  /**
   * Source time of the last operation that carried a latency timestamp, in epoch milliseconds.
   */
  private volatile long m_LastTransTime = Clock.currentTimeMillis();
  private volatile long m_LastTransApplyTime = Clock.currentTimeMillis();
  /**
   * Target clock time at which m_LastTransTime was last set; latency is this value minus
   * m_LastTransTime.
   */
  private long m_LastTransModificationTime = Clock.currentTimeMillis();
  /**
   * Time of the last commit made by processCommit or by a report position that had a timestamp.
   */
  protected long m_LastCommitTime = Clock.currentTimeMillis();
  /**
   * When true, the next latency save records the operation's bookmark and logs a progress event,
   * then clears the flag.
   */
  private boolean needToWriteProgressEventMessage = false;
  /**
   * lastAppliedBookMark tracks commits, lastReportedBookMark tracks report positions, and
   * lastBookMarkRef points at whichever was updated last; both entries are reused across calls.
   */
  private TSBookMarkEntry lastAppliedBookMark;
  private TSBookMarkEntry lastReportedBookMark;
  private TSBookMarkEntry lastBookMarkRef;
  private Calendar sourceOperationTimestampCalendar = TSDateTimeUtils.createCalendar();
  private boolean isDebugging = TsProperties.isDebugEventsEnabled();
  @TsStatistic
  public Apply jdbcApply;
  /**
   * True when the controller is a table spill drain controller. It suppresses latency saving on
   * commit, and execute's finally saves DML stats to the parent controller.
   */
  protected boolean draining;

  /**
   * Truncate held back from a bulk unit on thread 0 until the following COMMIT message, where it
   * replaces the normal commit processing.
   */
  private TargetOperationIf truncateOp = null;

  /**
   * Wires the job to its controller's publisher proxy and reads the initial journal name and
   * subscription name; the target session itself is opened in execute, not here.
   */
  public TargetBulkApplyJob(TargetBulkApplyNode node) throws CdcConfigurationException, EnvironmentUserException {
    super(node.getSubscriptionName() + " " + node.getNodeName());
    this.node = node;
    TargetPipelineController controller = (TargetPipelineController)node.getController();
    targetPublisherProxy = controller.getTargetPublisherProxy();
    logFileName = targetPublisherProxy.getLogFileName();
    subName = controller.getSubscriptionName();
    if (controller instanceof TableSpillDrainControllerInterface) {
      draining = true;
    }
    // The model is needed only for the threshold load and is closed in finally whether the load
    // succeeds or fails.
    MetadataModel metadataModel = new MetadataModel();
    try {
      // Retrieves the latency threshold information
      m_LatencyInfo = targetPublisherProxy.getSourcesDM().loadThreshold(metadataModel, subName);
    }
    catch (CdcConfigurationException e) {
      /*This is not fatal - not able to retrieve the latency threshold information
       *but the apply should still be able to proceed. (The user is just unable to get
       *realtime latency information)
       */
      Trace.traceAlways(e);
    }
    finally {
      metadataModel.close();
    }
    // jdbcApply is later used by processClearOperation to truncate target tables.
    jdbcApply = ApplyFactory.getInstance().getMirrorApply(getDatabaseSession(), getTargetPublisherProxy(), null);
  }

  @Override
  public void execute() {
    boolean stoppedNormally = false;

    TargetUnitOfWork unitOfWork = null;
    try {
      // Session and bookmark storage are created per pipeline index before any unit is read, since
      // commits and bookmark staging depend on them.
      targetDbSession = ((TargetPipelineController)node.getController()).createAndGetApplyTargetDbSession(node.getPipelineIndex());
      tsBookmarksStorage = ((TargetPipelineController)node.getController()).createAndGetApplyBookmarksStorage(node.getPipelineIndex(),
        targetDbSession);
      // Loops until a stop message arrives or a stop is requested
      while (foundStopMessage == false && (preparedToCommit || !getStopRequestState().isImmediateStopRequested()) &&
             !getStopRequestState().isAbortStopRequested()) {
        try {
          // Waits up to timeoutInMills. A null result or a broken wait only makes the loop
          // re-check its stop conditions.
          unitOfWork = (TargetUnitOfWork)node.getInputQueue().getEntry(
            timeoutInMills);
        }
        catch (WaitBrokenException e) {
          unitOfWork = null;
        }
        if (unitOfWork != null) {
          processBulkApplyOperation(unitOfWork);
        }
      }
      // Reached only when the loop condition ends the loop, not when an exception does.
      stoppedNormally = true;
    }
    catch (TargetReplicationException e) {
      Trace.traceAlways(e);
      logGenericBadEvent();
      // A replication failure requests an abort stop with a non-recoverable reason right away; the
      // other caught failures get the same request from the check in finally.
      getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
    }
    catch (SQLException e) {
      Trace.traceAlways(e);
      logGenericBadEvent();
    }
    catch (IOException e) {
      Trace.traceAlways(e);
      logGenericBadEvent();
    }
    catch (ApplyException e) {
      Trace.traceAlways(e);
      logGenericBadEvent();
    }
    finally {

      // Any exit without a normal stop, including unchecked exceptions such as NecessityException,
      // requests an abort unless an immediate or abort stop is already pending.
      if (!stoppedNormally && !getStopRequestState().isImmediateOrAbortStopRequested()) {
        getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
      }
      // if we are a drainer, we need to save the statistics
      TargetPipelineController parentController = (TargetPipelineController) node.getController();
      if (parentController instanceof TableSpillDrainControllerInterface) {
      	TargetSubscriptionController subscriptionController = ((TableSpillDrainControllerInterface)parentController).getParentController();
      	subscriptionController.saveApplyJobDMLStats(this);
      }
      // Flags the unit announced by the last APPLY_OPTIMISTIC as failed if no COMMIT or
      // CHECK_POINT resolved it, then clears the field.
      handleOptimizerNotificationObject(optimizerNotificationObject, unitOfWorkId);
      optimizerNotificationObject = null;
      if (stoppedNormally) {
        // After a STOP message, stopBulkApplyJobs has already run once from
        // processBulkApplyOperation and runs again here.
        stopBulkApplyJobs();
      }
      releaseApplyTargetDbSessionAndSetPipelineCompletionCode(stoppedNormally);
      // Cleared after release, so getDatabaseSession returns null once the job has ended.
      targetDbSession = null;
    }
  }

  /**
   * Does nothing for a null object, so callers can pass the field without checking it.
   */
  protected void handleOptimizerNotificationObject(OptimizerNotification notificationObject, long uowId) {
    if (notificationObject != null) {
      notificationObject.setErrorOccurred(uowId);
    }
  }

  /**
   * The completion code is 0 only for a normal stop with no immediate or abort stop pending. For
   * example, a loop that ends because an immediate stop arrived while preparedToCommit was false
   * still yields 1.
   */
  protected void releaseApplyTargetDbSessionAndSetPipelineCompletionCode(boolean stoppedNormally) {
    ((TargetPipelineController)node.getController()).releaseApplyTargetDbSession(node.getPipelineIndex());
    if (stoppedNormally && !getStopRequestState().isImmediateOrAbortStopRequested()) {
      node.getController().setPipelineCompletionCode(0);
    }
    else {
      node.getController().setPipelineCompletionCode(1);
    }
  }

  private void logGenericBadEvent() {
    EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2,
                               new String[] {node.getSubscriptionName()},
                               null, node.getSubscriptionName(), getClass());
  }

  /**
   * Logs the performance event only when at least one table was touched; the delete and insert
   * figures are the counter deltas measured by applyUnitOfWork.
   */
  private void logUowDebugInfoEvent(String subName, int numberOfDeletes, int numberOfInserts, int threadId,
                                    Set<String> tableNames, long timeTakenToApply) {
    String tableList = Arrays.toString(tableNames.toArray());
    if (tableNames.size() > 0) {
      EventLogger.logTargetEvent(EventType.I_BULK_APPLY_PERFORMANCE_INFO,
                                 new String[] {String.valueOf(timeTakenToApply), subName,
                                               String.valueOf(numberOfDeletes),
                                               String.valueOf(numberOfInserts),
                                               String.valueOf(threadId),
                                               tableList},
                                 null, subName,
                                 getClass());
    }
  }

  private void processBulkApplyOperation(TargetUnitOfWork targetUnitOfWork) throws TargetReplicationException, SQLException,
  IOException, ApplyException {
    switch (targetUnitOfWork.getUnitOfWorkType()) {
      case REFRESH_START:
        startRefresh();
        break;
      case REFRESH_END:
        endRefresh();
        break;
      case STOP:
        foundStopMessage = true;
        stopBulkApplyJobs();
        break;
      case APPLY_OPTIMISTIC:
        handleOptimisticMessage(targetUnitOfWork);
        break;
      case CHECK_POINT:
        handleCheckPointMessage(targetUnitOfWork);
        // The checkpoint resolves the optimistic unit, so it is not reported as failed when
        // execute ends.
        optimizerNotificationObject = null;
        break;
      case REPORT_POSITION:
        processReportPosition((TargetOperationIf)targetUnitOfWork);
        break;
      case NON_EMPTY_UNIT_OF_WORK:
        applyUnitOfWork((BulkApplyTargetUnitOfWork)targetUnitOfWork);
        break;
      case CLEAR:
        // A single-table clear reaches this job only as the truncate of a bulk unit, so a
        // standalone CLEAR breaks an invariant.
        throw new NecessityException("Individual truncate must not be sent to bulk apply.");
      case COMMIT:
        // When a truncate is pending, this COMMIT only runs the truncate and bumps its counter;
        // processCommit and its bookmark write are skipped for this message.
        if (truncateOp != null) {
          processClearOperation(truncateOp);
          numberOfTruncateOperationsApplied++;
          truncateOp = null;
        }
        else {
          processCommit((TargetOperationIf)targetUnitOfWork);
        }
        if (optimizerNotificationObject != null) {
          // we reached synch point - unit of work has been logged
          optimizerNotificationObject.setSyncPointReached(unitOfWorkId);
        }
        // reset the optimizer object so that a later stop does not report an error for this unit of work
        optimizerNotificationObject = null;
        break;
      default:
        // Any other type is an invariant failure; this unchecked exception leaves execute through
        // its finally.
        throw new NecessityException("Unknown operation " + targetUnitOfWork.getUnitOfWorkType() + " sent to bulk apply.");
    }
  }

  /**
   * Checkpoint handshake with the loop in execute. A prepare-to-commit checkpoint sets
   * preparedToCommit, which keeps the loop alive through an immediate stop, and releases the
   * latch. Any other checkpoint clears the flag and always releases the latch.
   */
  protected void handleCheckPointMessage(TargetUnitOfWork targetUnitOfWork) {
    TargetCheckpointOperation checkpointOp = (TargetCheckpointOperation)targetUnitOfWork;
    if (checkpointOp.getPrepareToCommit()) {
      // If a stop has been requested, do not count down the latch
      if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
        preparedToCommit = true;
        checkpointOp.getCheckpointLatch().countDown();
      }
    }
    else {
      preparedToCommit = false;
      checkpointOp.getCheckpointLatch().countDown();
    }
  }

  /**
   * Only records the id and the notification object; the next COMMIT or CHECK_POINT resolves them,
   * or execute flags them as an error when it ends.
   */
  protected void handleOptimisticMessage(TargetUnitOfWork targetUnitOfWork) {
    unitOfWorkId = targetUnitOfWork.getUnitOfWorkId();
    optimizerNotificationObject = targetUnitOfWork.getOptimizerNotification();
  }

  /**
   * Empty hook, called on a STOP message and again after a normal loop exit.
   */
  protected void stopBulkApplyJobs() {
  }

  /**
   * Empty hook, called for a REFRESH_END unit.
   */
  protected void endRefresh() {
  }

  /**
   * Empty hook, called for a REFRESH_START unit.
   */
  protected void startRefresh() {
  }

  /**
   * Applies this thread's chunk of a bulk unit. Containers are pulled from the chunk for this
   * thread's apply ID until it returns null or a stop is requested. Statistics are then recorded,
   * a truncate is deferred or DDL is processed, and thread 0 stages the bookmarks for every
   * thread.
   */
  protected void applyUnitOfWork(BulkApplyTargetUnitOfWork unitOfWork) throws SQLException, IOException,
  TargetReplicationException,
  ApplyException {
    TargetBulkApplyOperationsChunk targetOperationsChunk = unitOfWork.getChunk(node.getApplyThreadID());
    TargetBulkApplyOperationsContainer nextTargetOperationsCollection = targetOperationsChunk.getNextTargetOperationsCollection();
    // Snapshots of the running counters; the debug event reports the difference, which is what the
    // hooks added for this unit.
    int numberOfDeletes = numberOfDeleteOperationsApplied;
    int numberOfInserts = numberOfInsertOperationsApplied;
    long uowApplyStart = Clock.currentTimeMillis();
    int maxDeletes = 0;
    int maxInserts = 0;
    Set<String> tableNames = new HashSet<String>();
    String maxDeleteTable = "";
    String maxInsertTable = "";
    this.currentUowMemoryEstimate = unitOfWork.getMemoryEstimate();
    this.currentCummulativeUowDeleteTimeInMillis = 0;
    this.currentCummulativeUowInsertTimeInMillis = 0;
    // This is when the first operation was added to the unit, so the build-and-apply time computed
    // below includes the time spent collecting it.
    this.currentUowFirstOpAddedAtTimeInMillis = unitOfWork.getBulkApplyStartTime();

    // This "while" loop processes the batches in the UOW chunk.
    // The batch will either have deletes
    // --or-- inserts
    // --or-- delete AND inserts.
    // --or-- neither delete or insert
    while (nextTargetOperationsCollection != null && !getStopRequestState().isImmediateOrAbortStopRequested()) {
      TargetBulkApplyOperationHashMap deletesHashMap = nextTargetOperationsCollection.getDeleteOperations();
      TargetBulkApplyOperationHashMap insertsHashMap = nextTargetOperationsCollection.getInsertOperations();
      DbTableName currentTable = nextTargetOperationsCollection.getTargetBulkApplyOperationsMetadata().getTableFullName();
      String currentTableName = "";
      if (currentTable != null) {
        currentTableName = currentTable.getFullTableName();
        tableNames.add(currentTable.getFullTableName());
      }
      // A container with neither map still counts toward tableNames but not toward
      // numberOfTablesApplied.
      if (deletesHashMap != null || insertsHashMap != null) {
        numberOfTablesApplied++;
      }
      if (deletesHashMap != null) {
        long deleteStart = Clock.currentTimeMillis();
        int deleteSize = deletesHashMap.size();
        // The strict comparison keeps the first table on ties; for example, sizes 5, 8, 8 leave
        // the table with the first 8.
        if (deleteSize > maxDeletes) {
          maxDeletes = deleteSize;
          maxDeleteTable = currentTableName;
        }
        // For each table, deletes are applied before inserts, and each phase's elapsed time adds
        // into its cumulative field.
        applyDeleteOperations(nextTargetOperationsCollection);
        long deleteEnd = Clock.currentTimeMillis();
        this.currentCummulativeUowDeleteTimeInMillis += (deleteEnd - deleteStart);
      }
      if (insertsHashMap != null) {
        long insertStart = Clock.currentTimeMillis();
        int insertSize = insertsHashMap.size();
        if (insertSize > maxInserts) {
          maxInserts = insertSize;
          maxInsertTable = currentTableName;
        }
        applyInsertOperations(nextTargetOperationsCollection);
        long insertEnd = Clock.currentTimeMillis();
        this.currentCummulativeUowInsertTimeInMillis += (insertEnd - insertStart);
      }
      nextTargetOperationsCollection = targetOperationsChunk.getNextTargetOperationsCollection();
    }
    long uowApplyEnd = Clock.currentTimeMillis();
    this.currentUowTimeTakenToApplyInMillis = uowApplyEnd - uowApplyStart;
    this.currentUowNumberOfTablesTouched = tableNames.size();
    this.currentUowTimeTakenToBuildAndApplyInMillis = uowApplyEnd - unitOfWork.getBulkApplyStartTime();
    this.currentUowLargestDeletesTable = maxDeleteTable;
    this.currentUowLargestNumOfDeletes = maxDeletes;
    this.currentUowLargestNumOfInserts = maxInserts;
    this.currentUowLargestInsertsTable = maxInsertTable;
    // A stop in the middle of the unit returns before the truncate, the DDL and the bookmarks, so
    // this method never stages a bookmark for a partly applied unit.
    if (getStopRequestState().isImmediateOrAbortStopRequested()) {
      return;
    }
    // Only thread 0 keeps the truncate. On other threads, or when there is no truncate, any DDL
    // operations are processed instead, using the mapping context of the first one.
    if (unitOfWork.getTruncateOperation() != null && getApplyThreadID() == 0) {
      // The truncate is done when the commit message arrives
      truncateOp = unitOfWork.getTruncateOperation();
    }
    else if (unitOfWork.hasDdlOperations()) {
      TargetOperationIf first = (TargetOperationIf)unitOfWork.getDdlOperations().peek();
      processDdlOperations(unitOfWork, first.getTargetMappingContext());
    }

    if (isDebugging) {
      logUowDebugInfoEvent(node.getSubscriptionName(), numberOfDeleteOperationsApplied - numberOfDeletes,
                           numberOfInsertOperationsApplied - numberOfInserts, node.getApplyThreadID(),
                           tableNames, uowApplyEnd - uowApplyStart);
    }
    int applyThreadId = getApplyThreadID();
    // Thread 0 stages the bookmarks of all threads' operations in bookmark storage;
    // writeBookmarksAndCommit persists them at the next commit.
    if (applyThreadId == 0) {
      //Set bookmarks for all threads
      HashMap<String, TargetOperationIf> bookmarkOperationsHashMap = unitOfWork.getBookmarkOperationsHashMap();
      Collection<TargetOperationIf> operations = bookmarkOperationsHashMap.values();
      Iterator<TargetOperationIf> opsIterator = operations.iterator();
      while (opsIterator.hasNext()) {
        TargetOperationIf operation = opsIterator.next();
        setBookmark(operation);
      }
    }
    Trace.trace("Applied uow " + unitOfWork.toStringSimplified());
    traceUnitOfWorkStatistics(uowApplyStart, uowApplyEnd, tableNames, unitOfWork);
  }

  /**
   * Builds one trace line that is always written. Apply time is in whole seconds, so 2500 ms
   * traces as 2.
   */
  private void traceUnitOfWorkStatistics(long uowApplyStart, long uowApplyEnd, Set<String> tableNames,
                                         BulkApplyTargetUnitOfWork unitOfWork) {
    String uowWasAppliedBecause = getReasonForApplyingUnitOfWork(unitOfWork).getReason();
    long uowApplyTime = (uowApplyEnd - uowApplyStart) / 1000;

    StringBuilder uowStatsTrace = new StringBuilder();
    uowStatsTrace.append("Unit of work time taken to apply: {").append(uowApplyTime).append("} seconds, ")
    .append("Current latency: {").append(getLatency()).append("} seconds, ")
    .append("number of tables changed: {").append(tableNames.size()).append("}, ")
    .append("unit of work applied because: {").append(uowWasAppliedBecause).append("}, ");
    unitOfWork.padStatistics(uowStatsTrace);
    String toTrace = uowStatsTrace.toString();
    Trace.traceAlways(toTrace);
  }

  /**
   * Checks the causes in a fixed priority order, and the first match wins; a unit that both timed
   * out and lacks memory reports TIMEOUT_REACHED.
   */
  private ReasonForApplyingUow getReasonForApplyingUnitOfWork(BulkApplyTargetUnitOfWork uow) {
    ReasonForApplyingUow reason;
    if (uow.isApplyTimeoutReached()) {
      reason = ReasonForApplyingUow.TIMEOUT_REACHED;
    }
    else if (!uow.isEnoughMemory()) {
      reason = ReasonForApplyingUow.NOT_ENOUGH_MEMORY;
    }
    else if (uow.getTruncateOperation() != null) {
      reason = ReasonForApplyingUow.TRUNCATE_OPERATION;
    }
    else if (uow.isAllChunksReadyToBeApplied()) {
      reason = ReasonForApplyingUow.ALL_CHUNKS_READY;
    }
    else {
      reason = ReasonForApplyingUow.OTHER;
    }
    return reason;
  }

  /**
   * Truncates the target table named by the clear operation's mapping context and member, on the
   * current session through jdbcApply.
   */
  protected void processClearOperation(TargetOperationIf op) throws TargetReplicationException, ApplyException {
    String member = ((TargetTableClearOperation)op).getMember();
    jdbcApply.truncateTable(targetDbSession, op.getTargetMappingContext(), false, member);
  }
  /**
   * Empty hook for the DDL of a bulk unit; applyUnitOfWork passes the mapping context of the first
   * DDL operation.
   */
  protected void processDdlOperations(BulkApplyTargetUnitOfWork unitOfWork, TargetMappingContext context) {
  }

  /**
   * Stages the report position's bookmark, but writes bookmarks and commits the session only when
   * a latency timestamp is present. Latency data is saved in both cases, and a null operation is
   * ignored.
   */
  private void processReportPosition(TargetOperationIf reportPostion) throws
  TargetReplicationException, ApplyException {
    if (null != reportPostion) {
      setBookmark(reportPostion);
      Timestamp timestamp = ((TargetReportPositionOperation)reportPostion).getLatencyTimestamp();
      boolean hasLatencyTimestamp = (timestamp != null);
      if (hasLatencyTimestamp) {
        writeBookmarksAndCommit(reportPostion);
        m_LastCommitTime = Clock.currentTimeMillis();
      }
      saveLatencyRelatedInformation((TargetOperation)reportPostion);
    }
  }

  /**
   * Non-zero threads insert their own optimizer bookmark row, keyed by subscription and thread id.
   * Thread 0 deletes those rows when more than one apply thread exists, then stages the commit's
   * main bookmark. In both cases the bookmark write and the session commit follow together, and
   * then the commit time and count are updated.
   */
  protected void processCommit(TargetOperationIf commitOp) throws TargetReplicationException, ApplyException, SQLException {

    int applyThreadId = getApplyThreadID();
    if (applyThreadId != 0) {
      byte[] bookmark = ((TargetDatabaseOperation)commitOp).getBookmark();
      String journalNameForBookmark = ((TargetDatabaseOperation)commitOp).getJournalNameForBookmark();
      targetPublisherProxy.getBookmarkDM().insertOptimizerBookmark(targetDbSession, subName, applyThreadId,
          journalNameForBookmark, bookmark);
    }
    else {
    	if(((TargetPipelineController)node.getController()).getNumApplyThreads() > 1)
            targetPublisherProxy.getBookmarkDM().deleteOptimizerBookmarks(targetDbSession, subName);

      // Thread 0 sets the bookmark of the commit
      setBookmark(commitOp);
    }
    writeBookmarksAndCommit(commitOp);
    m_LastCommitTime = Clock.currentTimeMillis();
    numberOfUowCommited++;
    if (!draining) {
      // Latency stats are not kept while draining
      saveLatencyRelatedInformation((TargetOperation)commitOp);
    }
  }

  /**
   * Stages the bookmark under its journal name and skips null or zero-length bookmarks. A SQL
   * failure becomes a critical replication exception that carries the error code, SQL state and
   * message.
   */
  protected void setBookmark(TargetOperationIf operation) throws CriticalTargetReplicationException {
    byte[] bookMark = ((TargetDatabaseOperation)operation).getBookmark();
    String journalID = ((TargetDatabaseOperation)operation).getJournalNameForBookmark();
    if (bookMark != null && bookMark.length != 0) {
      try {
        tsBookmarksStorage.setBookmark(journalID, bookMark, null, null);
      }
      catch (SQLException e) {
        Object[] parms = {new Integer(e.getErrorCode()), e.getSQLState(), e.getMessage()};
        LocalizableString ls = new LocalizableString(ResourceKey.SQLExceptionSettingBookmark, parms);
        throw new CriticalTargetReplicationException(EventType.E_EXCEPTION,
            (Object[]) null,
            node.getSubscriptionName(), e, ls);
      }
    }
  }

  /**
   * Persists the staged bookmarks, through direct connect when the proxy reports it and otherwise
   * to the bookmark table, then commits the target session. A SQL failure at either step becomes a
   * GenericDirectApplyException.
   */
  protected void writeBookmarksAndCommit(TargetOperationIf op) throws
  TargetReplicationException, ApplyException {
    try {
      if (targetPublisherProxy.isDataStageDirectConnect()) {
        tsBookmarksStorage.sendDsDirectConnectBookmark(false);
      }
      else {
        tsBookmarksStorage.writeBookmarkTable(false);
      }
      targetDbSession.commit();
    }
    catch (SQLException e) {
      throw new GenericDirectApplyException(e);
    }
  }

  /**
   * Thread id 0 marks the thread that owns the main bookmark and deferred truncates.
   */
  protected int getApplyThreadID() {
    return node.getApplyThreadID();

  }

  /**
   * Empty hook, called by applyUnitOfWork for each container that has an insert map.
   */
  protected void applyInsertOperations(TargetBulkApplyOperationsContainer bulkApplyOperationsCollection) throws
  ApplyException {
  }

  /**
   * Empty hook, called by applyUnitOfWork for each container that has a delete map.
   */
  protected void applyDeleteOperations(TargetBulkApplyOperationsContainer bulkApplyOperationsCollection) throws
  ApplyException {
  }

  @Override
  public PipelineNode<?, ?> getPipelineNode() {
    return node;
  }

  public TargetPublisherProxy getTargetPublisherProxy() {
    return targetPublisherProxy;
  }

  /**
   * Null before execute opens the session and after execute ends.
   */
  public MetaDataSession getDatabaseSession() {
    return targetDbSession;
  }

  /**
   * Whole seconds between the last source timestamp and the moment it was seen, with negatives
   * clamped to 0; for example, 75,500 − 73,000 = 2,500 ms gives 2.
   */
  @TsStatistic
  public int getLatency() {
    // compute latency in seconds
    long latency = (m_LastTransModificationTime - m_LastTransTime) / MILLISECONDS_IN_SECOND;
    if (latency < 0) {
      latency = 0;
    }
    return (int)latency;
  }

  /**
   * Get Latency time in Milliseconds.
   * @return Time between the last source transaction time and the last modification time on this target.
   */
  @TsStatistic
  public int getLatencyInMillis() {
    // compute latency in milliseconds
    long latency = (m_LastTransModificationTime - m_LastTransTime);
    if (latency < 0) {
      latency = 0;
    }
    return (int)latency;
  }

  //Functions Related to Latency

  /**
   * Function to store latency related information
   */
  public void saveLatencyRelatedInformation(TargetOperation operation) {
    boolean isReportPosMsg = false;
    boolean isCommitMsg = false;

    isReportPosMsg = (operation.getFormalOpType() == OperationType.REPORT_POSITION);
    isCommitMsg = (operation.getFormalOpType() == OperationType.COMMIT);

    // For other operation types, calls 1 to 999 return early, and the 1000th resets the counter
    // and continues.
    if (!(isReportPosMsg || isCommitMsg)) {
      onlyCaptureOccasionalLatencyData++;
      // Only keep latency stats on every 1000th operation
      if (onlyCaptureOccasionalLatencyData < 1000) {
        return;
      }
      onlyCaptureOccasionalLatencyData = 0;
    }

    sourceOperationTimestampCalendar.setTimeZone(targetPublisherProxy.getNetworkTimeZone());
    Timestamp timestamp = ( (TargetCommitPositionOperation) operation).
        getLatencyTimestamp();
    // Without a latency timestamp neither time moves, so getLatency keeps its previous value.
    if (timestamp != null) {
      try {
        m_LastTransTime = timestamp.getTime();
      }
      catch (Exception e) {
        Trace.traceAlways(e);
      }
      m_LastTransModificationTime = Clock.currentTimeMillis();
    }

    // Report positions update only the journal name, while commits also stamp
    // m_LastTransApplyTime.
    if (isReportPosMsg) {
      logFileName = ( (TargetReportPositionOperation) operation).
          getJournalNameForBookmark();
    }
    else {
      logFileName = ( (TargetCommitOperation) operation).
          getJournalNameForBookmark();
      m_LastTransApplyTime = Clock.currentTimeMillis();
    }

    if (Trace.isOn()) {
      StringBuffer buffer = new StringBuffer();
      buffer.append("----LATENCY START---------" + operation.getClass().getName() + "\n");
      buffer.append(
          "m_LastTransTime Time (Source Time normalized to target):" +
          DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(
          new Date(m_LastTransTime)) +
          "\n");
      buffer.append(
          "Modification Time (target time for any message including report position):" +
          DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(
          new Date(m_LastTransModificationTime)) + "\n");
      buffer.append("m_LastTransApplyTime Time (target time for last operations only):" +
                    DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(
          new Date(m_LastTransApplyTime)) + "\n");
      buffer.append("-----LATENCY END--------" + operation.getClass().getName() + "\n\n");
      Trace.trace(buffer.toString());
    }

    // Update Latency Info, but only if we have a valid timestamp and threshold information.
    if (timestamp != null && m_LatencyInfo != null) {
      // Threshold data is refreshed at most once per EPDS refresh interval, measured on the
      // modification time. For example, with an interval of 60000, a last update at 10000 and a
      // modification time of 75000, the gap of 65000 triggers an update.
      if ((m_LastTransModificationTime - m_LatencyInfo.getLastUpdateTime()) >= TsProperties.getEpdsRefreshInterval()) {
        updateLatencyInfo();
        m_LatencyInfo.setLastUpdateTime(m_LastTransModificationTime);
      }
    }
    // Records the operation's bookmark in the matching reusable entry, points lastBookMarkRef at
    // it, logs one progress event and clears the request.
    if (needToWriteProgressEventMessage == true) {
      if (isReportPosMsg) {
        byte[] bookMark = ((TargetReportPositionOperation)operation).getBookmark();
        if (null == lastReportedBookMark) {
          lastReportedBookMark = new TSBookMarkEntry();
          lastReportedBookMark.setSrcDbType(targetPublisherProxy.getSrcDBType());
          lastReportedBookMark.setsrcSysType(targetPublisherProxy.getSrcSysType());
        }
        lastReportedBookMark.setInbookmark(bookMark);
        lastBookMarkRef = lastReportedBookMark;
      }
      else {
        byte[] bookMark = ((TargetCommitOperation)operation).getBookmark();
        if (null == lastAppliedBookMark) {
          lastAppliedBookMark = new TSBookMarkEntry();
          lastAppliedBookMark.setSrcDbType(targetPublisherProxy.getSrcDBType());
          lastAppliedBookMark.setsrcSysType(targetPublisherProxy.getSrcSysType());
        }
        lastAppliedBookMark.setInbookmark(bookMark);
        lastBookMarkRef = lastAppliedBookMark;
      }

      logReportStatusMessage();
      needToWriteProgressEventMessage = false;
    }

  }

  /**
   * Feeds the current latency in seconds into m_LatencyInfo, then publishes it only when a monitor
   * agent exists and the subscription has performance data.
   */
  private void updateLatencyInfo() {
    int latency = getLatency();
    m_LatencyInfo.update(latency);
    ISSessionsMonitor MA = ReplicationExecutive.getInstance().getMonitorAgent();

    if (MA != null) {
      PerformanceData subscriptionPerformanceData = PubSubPerfDataCollection.getInstance().getSubPerformanceData(subName);
      if (null == subscriptionPerformanceData) {
        // When the subscription has no performance data, the event-generation changes below are
        // not logged either.
        return;
      }
      PerformanceData subPerfData = subscriptionPerformanceData.getLogPerfData(logFileName);
      // The latency, state, threshold and change fields are written together between acquireLock
      // and releaseLock.
      subPerfData.acquireLock();
      subPerfData.setLatency(latency);
      subPerfData.setLatencyState(m_LatencyInfo.getMonitorState());
      subPerfData.setThresholdExceeded(m_LatencyInfo.getMonitorStateThreshold());

      ArrayList<LatencyInfo.StateChange> monitorStateChanges = m_LatencyInfo.getMonitorStateChanges();
      int latencyChange = 0;
      if (monitorStateChanges.size() == 0) {
        latencyChange = 0;
      }
      else {
        LatencyInfo.StateChange stateChange = monitorStateChanges.get(0);
        // Only the first monitor state change sets the direction: +1 if it increased, −1
        // otherwise, and 0 with no changes. Only a non-zero change notifies the monitor agent.
        latencyChange = stateChange.isIncreased() ? 1 : -1;
      }
      subPerfData.setLatencyChange(latencyChange);
      subPerfData.releaseLock();
      if (latencyChange != 0) {
        MA.sendThresholdStateChange(subName, false);
      }

      ArrayList<LatencyInfo.StateChange> eventGenerationStateChanges = m_LatencyInfo.getEventGenerationStateChanges();
      // Each event-generation change logs one event. A rise to state 2 or 3 logs the above-warning
      // or above-problem event, a fall from 2 or 3 logs the matching below event, and any other
      // state throws AssertionError. Thresholds are divided by 60 for the message, so 300 becomes
      // 5.
      for (Iterator<LatencyInfo.StateChange> it = eventGenerationStateChanges.iterator(); it.hasNext(); ) {
        LatencyInfo.StateChange stateChange = it.next();
        EventType event;
        String[] msgParams = new String[3];
        msgParams[0] = Integer.toString(m_LatencyInfo.getProbThreshold() / 60);
        msgParams[1] = Integer.toString(m_LatencyInfo.getWarnThreshold() / 60);
        msgParams[2] = logFileName;
        if (stateChange.isIncreased()) {
          switch (stateChange.getToState()) {
            case 2:
              event = EventType.W_ABOVE_WARNING_THRESHOLD;
              break;
            case 3:
              event = EventType.W_ABOVE_PROBLEM_THRESHOLD;
              break;
            default:
              throw new AssertionError();
          }
        }
        else {
          switch (stateChange.getFromState()) {
            case 2:
              event = EventType.W_BELOW_WARNING_THRESHOLD;
              break;
            case 3:
              event = EventType.W_BELOW_PROBLEM_THRESHOLD;
              break;
            default:
              throw new AssertionError();
          }
        }
        EventLogger.logTargetEvent(event, msgParams, null, targetPublisherProxy.getSrcName(), getClass());
      }
    }
  }

  /**
   * Logs the last received bookmark, plus the last applied one when they differ. A missing entry
   * shows a blank TSBookMarkEntry's display form, and a decode failure shows the exception message
   * instead.
   */
  public void logReportStatusMessage() {
    String lastReceivedBm = null;
    String lastAppliedBm = null;

    if (lastBookMarkRef == null) {
      lastReceivedBm = new TSBookMarkEntry().getDspBookmark();
    }
    else {
      try {
        lastBookMarkRef.decode();
        lastReceivedBm = lastBookMarkRef.getDspBookmark();
      }
      catch (CdcBookmarkFormatException e) {
        lastReceivedBm = e.getLocalizedMessage();
      }
    }

    if (null == lastAppliedBookMark) {
      lastAppliedBm = new TSBookMarkEntry().getDspBookmark();
    }
    else {
      try {
        lastAppliedBookMark.decode();
        lastAppliedBm = lastAppliedBookMark.getDspBookmark();
      }
      catch (CdcBookmarkFormatException e) {
        lastAppliedBm = e.getLocalizedMessage();
      }
    }

    String[] msgParams = {logFileName, lastReceivedBm, subName, lastAppliedBm, TransformationServerProduct.getProductName()};
    EventType msgType;
    // Reference comparison: when the last bookmark came from a commit, or both are null, only the
    // received bookmark is reported.
    if (lastAppliedBookMark == lastBookMarkRef) {
      msgType = EventType.I_LAST_RCVED;
    }
    else {
      msgType = EventType.I_LAST_RCVED_LAST_APPLIED;
    }
    EventLogger.logTargetEvent(msgType, msgParams, null,
                               targetPublisherProxy.getSrcName(), getClass());
  }

  /**
   * The slots are inserts, updates and deletes, and the middle slot is always 0.
   */
  public long[] getIUDCounters() {
    long[] stats = new long[] {0, 0, 0};
    stats[0] = numberOfInsertOperationsApplied;
    stats[1] = 0;
    stats[2] = numberOfDeleteOperationsApplied;
    return stats;
  }

  /**
   * Only these two counters are reset; the other statistics keep their values.
   */
  public void resetIUDCounters() {
    numberOfInsertOperationsApplied = 0;
    numberOfDeleteOperationsApplied = 0;
  }
}
