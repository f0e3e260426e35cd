/*
 * Turns the stream of target operations from the node's input queue into work for the apply
 * threads' output queues. It runs either as a plain serial stream to thread 0 (genericOptimize) or
 * through an ApplyOptimizer that builds units of work which may be split across threads
 * (modeOptimize). activeUnitOfWork holds the one unit sent but not yet confirmed, and
 * processLatestUow waits for it before sending the next. Completion and errors are learned through
 * checkpoint operations and the shared OptimizerNotification. On an error, replayUnitOfWork rolls
 * back every thread and resends the unit serially. Per-thread optimizer bookmarks let a partially
 * committed unit be finished on only the threads that had not committed it, and a synchronized map
 * tracks parked tables.
 */
package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetCommitOperation;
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
import com.galtetix.ts.engine.component.target.TableSpillDrainBulkApplyController;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetSubscriptionBulkApplyController;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventAgentType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.OptimisticApplyErrorException;
import com.galtetix.ts.exception.OptimisticApplyIllegalOpException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyComponent;
import com.galtetix.ts.target.publication.TargetApplyComponent;
import com.galtetix.ts.target.publication.TargetApplyJob;
import com.galtetix.ts.target.publication.TargetApplyNode;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.recovery.TsBookmark;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

/**
 * The Optimizer job reads the target operations from its input queue, optimizes them into
 * units of work and sends the results to the queues read by the Apply threads.
 *
 */
public abstract class AbstractTargetOptimizerJob<NodeOutputOp, UowOutputOp> extends  AbstractPipelineJob {

	/**
	 * Sleep interval between retries when an output queue is full in
	 * sendCommitOrRollbackToAllApplyThreads, and between polls in waitForMoreMemory.
	 */
	protected static final long QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT = TsProperties.getQueueBlockingCallBeforeFlushingTimeout();
	/**
	 * Timeout for each input-queue read and each checkpoint-wait poll; a read that times out
	 * returns null and is handled as an idle tick.
	 */
	protected static final long TARGET_OPTIMIZER_WAIT_TIMEOUT_MILLIS = TsProperties.getTargetOptimizerWaitTimeoutMillis();
	/**
	 * Checkpoint-wait timeout used instead of TARGET_OPTIMIZER_WAIT_TIMEOUT_MILLIS while waiting
	 * for DML to complete; an apply thread whose insert, update and delete counters do not move
	 * during one such wait is treated as a possible deadlock.
	 */
	private static long simulatedLockTimeout = TsProperties.getSimulatedLockTimeout();
	/**
	 * False by default; only after setCheckForDatabaseDeadlock(true) can
	 * checkIfDatabaseDeadlockPossible return true and enable stall detection in
	 * waitForCheckpointToBeReached.
	 */
	private boolean checkForDatabaseDeadlock = false;

	private AbstractTargetOptimizerNode<NodeOutputOp> node;
	private TargetPublisherProxy targetPublisherProxy;
	private int maxNumOfApplyThreads;
	private OptimizerNotification notificationObject;
	/**
	 * Stays 0 in this class and is only read through getCheckpointKey.
	 */
	private long checkpointKey = 0;
	/**
	 * Value of the UPDATE_COMMITMENT capability, or 0 when absent; 0 makes every operation a
	 * transaction boundary in isAtTransactionBoundary.
	 */
	private int commitLevel;
	/**
	 * Unit of work sent to the apply threads and not yet confirmed applied; null when nothing is
	 * in flight. processLatestUow sets it and removeActiveUow clears it.
	 */
	private AbstractTargetUnitOfWork<UowOutputOp> activeUnitOfWork = null;
	/**
	 * incAndGetUnitOfWorkId pre-increments this, so the first id it hands out is 1.
	 */
	private long unitOfWorkId = 0;
	/**
	 * Id of the last unit queued by a send method, -1 before any; checkNotifications removes this
	 * id once the checkpoint latch reaches zero.
	 */
	private long lastUowIdSent = -1;
	/**
	 * True when no unit is in flight: the send methods set it false and it returns to true each
	 * time the active unit is removed or replayed. The memory check in modeOptimize abandons at
	 * once when it is already true, because there is no in-flight unit whose completion could be
	 * waited for.
	 */
	private boolean isApplyWaitingForMoreWork = true;
	/**
	 * One slot per apply thread, allocated by processOptimizerBookmarks; true means that thread
	 * already holds an optimizer bookmark for the partial unit, so it is skipped when sending and
	 * committing. Readers only index it while partialUowEndBookmark is non-null.
	 */
	private boolean threadDone[] = null;
	/**
	 * Non-null while a partially committed unit is being finished (partial mode). In that mode
	 * modeOptimize does no threshold-driven sends and closes the unit only at the boundary whose
	 * bookmark and journal name equal these two fields.
	 */
	private byte[] partialUowEndBookmark = null;
	private String partialUowEndJournalName = null;
	/**
	 * Maps a target table to TRUE when parked and FALSE when it is part of a unit being applied; a
	 * missing key means neither. Every access is synchronized on tableApplyStatusLock.
	 */
	private HashMap<DbTableName,Boolean> tableApplyStatusHashMap;
	private Object tableApplyStatusLock;


	@TsStatistic
	public volatile long unitsOfWorkApplied = 0;
	@TsStatistic
	public volatile long unitsOfWorkFailed = 0;
	@TsStatistic
	public volatile long numberOfOperationsProcessedByOptimizer = 0;
	@TsStatistic
	public volatile long numberOfCommitsProcessedByOptimizer = 0;
	/**
	 * Counts every insert, update and delete that reaches the default branch of modeOptimize,
	 * whether it goes through the optimizer or is sent serially.
	 */
	@TsStatistic
	public volatile long numberOfIUDsInNewUOW = 0;
	/**
	 * Reset to 0 in removeActiveUow after being added to the parent controller's spilled-IUD total
	 * on spill-drain pipelines.
	 */
	@TsStatistic
	public volatile long numberOfIUDsInActiveUOW = 0;
	/**
	 * Incremented when a unit is abandoned for size or memory; an abandonment caused by an illegal
	 * operation is not counted here.
	 */
	@TsStatistic
	public volatile long numTimesOptimizationAbandoned = 0;

	/**
	 * Sum of milliseconds spent in checkpoint waits; StartWaitForUoWTimeStamp holds the start time
	 * of the wait in progress and is set back to 0 when it ends.
	 */
	@TsStatistic
	public volatile long TotalTimeWaitingForUoW = 0;
	@TsStatistic
	public volatile long StartWaitForUoWTimeStamp = 0;
	/**
	 * Milliseconds spent in waitForMoreMemory waiting for the active unit to finish.
	 */
	@TsStatistic
	public volatile long timeInMillisSpentWaitingForMoreMemory = 0;

	/**
	 * The superclass gets the subscription name and node name joined by a space. The controller
	 * must be a TargetPipelineController, or the cast fails. targetPublisherProxy is assigned
	 * before getCommitLevel runs because that method reads the replication session through the
	 * proxy.
	 */
	public AbstractTargetOptimizerJob(AbstractTargetOptimizerNode<NodeOutputOp> node) {
		super(node.getSubscriptionName() + " " + node.getNodeName());
		this.node = node;
		TargetPipelineController controller = (TargetPipelineController) node.getController();
		this.targetPublisherProxy = controller.getTargetPublisherProxy();
		commitLevel = getCommitLevel();
		tableApplyStatusHashMap = new HashMap<DbTableName,Boolean>();
		tableApplyStatusLock = new Object();
	}

	public boolean[] getThreadDone() {
		return this.threadDone;
	}

	public byte[] getPartialUowEndBookmark() {
		return this.partialUowEndBookmark;
	}

	public String getPartialUowEndJournalName() {
		return this.partialUowEndJournalName;
	}

	@Override
	public PipelineNode<?, ?> getPipelineNode() {
		return node;
	}

	protected AbstractTargetOptimizerNode<NodeOutputOp> getNode() {
		return node;
	}

	protected void setMaxNumOfApplyThreads(int maxNumOfApplyThreads) {
		this.maxNumOfApplyThreads = maxNumOfApplyThreads;
	}

	public OptimizerNotification getNotificationObject() {
		return notificationObject;
	}

	protected long getCheckpointKey() {
		return checkpointKey;
	}

	protected AbstractTargetUnitOfWork<UowOutputOp> getActiveUnitOfWork() {
		return activeUnitOfWork;
	}

	protected void setLastUowIdSent(long unitOfWorkId) {
		lastUowIdSent = unitOfWorkId;
	}

	protected long getUnitOfWorkId() {
		return unitOfWorkId;
	}

	/**
	 * Pre-increment: the value returned is the new id, already stored.
	 */
	protected long incAndGetUnitOfWorkId() {
		return ++unitOfWorkId;
	}

	protected boolean isApplyWaitingForMoreWork() {
		return isApplyWaitingForMoreWork;
	}

	protected void setNotificationObject(OptimizerNotification notificationObject) {
		this.notificationObject = notificationObject;
	}

	protected int getMaxNumOfApplyThreads() {
		return maxNumOfApplyThreads;
	}

	protected TargetPublisherProxy getTargetPublisherProxy() {
		return targetPublisherProxy;
	}

	protected void setApplyWaitingForMoreWork(boolean isApplyWaitingForMoreWork) {
		this.isApplyWaitingForMoreWork = isApplyWaitingForMoreWork;
	}

	protected long getLastUowIdSent() {
		return lastUowIdSent;
	}

	protected void setActiveUnitOfWork(AbstractTargetUnitOfWork<UowOutputOp> activeUnitOfWork) {
		this.activeUnitOfWork = activeUnitOfWork;
	}

	protected void setPartialUowEndBookmark(byte[] partialUowEndBookmark) {
		this.partialUowEndBookmark = partialUowEndBookmark;
	}

	protected void setPartialUowEndJournalName(String partialUowEndJournalName) {
		this.partialUowEndJournalName = partialUowEndJournalName;
	}

	/**
	 * Forwards operations to apply thread 0 without building units of work. It loops until a STOP,
	 * a stop reported by processBigTransaction, or an immediate or abort stop request. On a read
	 * timeout it flushes all output queues without waiting, so queued operations reach the applies
	 * while input is idle. An OptimisticApplyErrorException ends the loop with an event and an
	 * abort stop; AgentException propagates to the caller.
	 */
	public void genericOptimize() throws AgentException {
		// Bookmarks are read only at the first TRANSACTION_HINT, so only that first hint can
		// report a partially committed big transaction.
		boolean checkedForPartiallyCommittedBigTransaction = false;

		TargetOperationIf nextOperation;
		boolean foundStopMessage = false;
		boolean async;
		boolean flushQueue = false;

		try {
			while (!foundStopMessage && !getStopRequestState().isImmediateOrAbortStopRequested()) {
				nextOperation = node.getInputQueue().getEntry(TARGET_OPTIMIZER_WAIT_TIMEOUT_MILLIS);
				if (nextOperation == null) {
					node.flushAllOutputQueues(false);
					continue;
				}
				// async is never set true in this method, so the flushes requested below do not
				// wait.
				async = false;
				flushQueue = false;
				switch (nextOperation.getApplyOperationType()) {
					// The continue keeps STOP from also being queued to thread 0 by the call at
					// the bottom of the loop; the subclass delivers it to every apply.
					case STOP:
						sendStopOperationToAllApplies(nextOperation);
						foundStopMessage = true;
						continue;
					case REFRESH_START:
						processParallelRefresh(nextOperation);
						continue;
					// partiallyCommittedBigTransaction is true only on the first hint and only
					// when some slave thread had a stored optimizer bookmark;
					// processBigTransaction returns whether it met a stop.
					case TRANSACTION_HINT:
						boolean partiallyCommittedBigTransaction = false;
						if (checkedForPartiallyCommittedBigTransaction == false) {
							checkedForPartiallyCommittedBigTransaction = true;
							processOptimizerBookmarks();
							if (partialUowEndBookmark != null) {
								partiallyCommittedBigTransaction = true;
							}
						}
						foundStopMessage = processBigTransaction(partiallyCommittedBigTransaction);
						continue;
					// These operation types are flushed right after being queued. Every other
					// type, data operations included, is queued on thread 0 unflushed and goes out
					// at the next timeout tick or the final flush.
					case LOG_POSITION_STATUS:
					case AUDIT:
					case CLEAR_AUDIT:
					case CLEAR:
					case REPORT_POSITION:
					case DDL_TEXT:
						flushQueue = true;
						break;
				}
				sendOperationToApplyThread(0, nextOperation, flushQueue, async);
			}
			// The final flush waits, so everything queued reaches the apply queues before the job
			// returns.
			node.flushAllOutputQueues(true);
		} catch (OptimisticApplyErrorException e) {
			String subscriptionName = targetPublisherProxy.getSubscriptionName();
			EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[] { subscriptionName },
					null, subscriptionName, e, this.getClass());
			getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
		}
	}

	/**
	 * A null active unit or an id mismatch is only reported through Assumption and leaves all
	 * state unchanged. On a match, LOBs are closed, memory is released and the slot is cleared;
	 * callers set isApplyWaitingForMoreWork themselves.
	 */
	protected void removeActiveUow(long uowId)
	{

		if (activeUnitOfWork == null)
		{
			String subscriptionName = targetPublisherProxy.getSubscriptionName();
			Assumption.logTargetAssumption(false, subscriptionName);
		}
		else
		{
			if (activeUnitOfWork.getUnitOfWorkId() != uowId)
			{
				String subscriptionName = targetPublisherProxy.getSubscriptionName();
				String errorString = "Requested to remove a UOW that was not the active UOW! "
					+ "Active unit of work id: " + activeUnitOfWork.getUnitOfWorkId() + "Requested to remove unit of work id: " + uowId;
				Assumption.logTargetAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }), subscriptionName);
			}
			else
			{
				// Without a commit point the FALSE entries stay, so those tables still count as
				// having applied operations for parkTableIfNoAlreadyAppliedOps; parked (TRUE)
				// entries are kept either way.
				if (activeUnitOfWork.getLastCommitPointOp() != null)
				{
					removeNonParkedTablesFromTablesBeingApplied();
				}
				closeAllLobs(activeUnitOfWork);
				activeUnitOfWork.deallocate();
				activeUnitOfWork = null;

				// On a spill-drain bulk-apply pipeline this unit's IUD count is added to the
				// parent controller's cumulative total before the counter is reset.
				PipelineController controller = node.getController();
				if (controller instanceof TableSpillDrainBulkApplyController)
				{
					TableSpillDrainBulkApplyController spillDrainController = (TableSpillDrainBulkApplyController) controller;
					spillDrainController.getParentController().numSpilledIUDAppliedCumulative += numberOfIUDsInActiveUOW;
				}

				numberOfIUDsInActiveUOW = 0;

			}
		}
	}


	/**
	 * Rebuilds partial-unit state from stored optimizer bookmarks. Thread 0 is never looked up;
	 * each slave thread i with a bookmark gets threadDone[i] = true, and partialUowEndBookmark
	 * ends up as the last one found. Example with four apply threads, where threads 1 and 3 hold
	 * bookmark B and thread 2 none: threadDone is [false, true, false, true] and the partial end
	 * is B. If thread 3 held C instead, verifyOptimizerBookmark(B, C) throws AssertionError. The
	 * metadata session is released in the finally block on every path.
	 */
	public void processOptimizerBookmarks()
	{
		// Cleared first, so when no thread has a bookmark the job runs in normal mode.
		partialUowEndBookmark = null;
		partialUowEndJournalName = null;

		// setMaxNumOfApplyThreads must have set at least 1 before this call, because slot 0 is
		// written.
		threadDone = new boolean[maxNumOfApplyThreads];
		threadDone[0] = false;
		MetaDataSession targetDbSession = null;
		try
		{
			DBConnectionManager dbConnectionManager = DBConnectionManager.getInstance();
			targetDbSession = dbConnectionManager.grabMetaDataSession(2, targetPublisherProxy.getCustomerDatabaseName());
			// The bookmark rows are looked up by getSrcName, not by the subscription name used for
			// logging elsewhere.
			String subscriptionName = targetPublisherProxy.getSrcName();
			int startOfFirstSlaveThread = 1;

			byte[] previousBookmark = null;
			byte[] bookmarkForThisThread;
			String journalName;
			for (int i = startOfFirstSlaveThread; i < maxNumOfApplyThreads; i++)
			{
				// Look for a bookmark for this thread
				TsBookmark optBookmarkForThisThread = targetPublisherProxy.getBookmarkDM().selectOptimizerBookmarkForThread(targetDbSession, subscriptionName, i);
				if (optBookmarkForThisThread != null)
				{
					bookmarkForThisThread = optBookmarkForThisThread.getSourceBookmark();
					journalName = optBookmarkForThisThread.getJournalName();
					setThreadAndOptimizerBookmarkData(i, true, bookmarkForThisThread, journalName);
					if (previousBookmark != null)
					{
						verifyOptimizerBookmark(previousBookmark, partialUowEndBookmark);
					}
					// setThreadAndOptimizerBookmarkData has just replaced partialUowEndBookmark,
					// so this keeps the bookmark of the thread just read for comparison with the
					// next one found.
					previousBookmark = partialUowEndBookmark;
				}
			}
			// The leftover check runs only when at least one slave thread had a bookmark, so
			// partialUowEndJournalName is set for the mirror lookup.
			if (partialUowEndBookmark != null)
			{
				handlePossibleLeftOverOptimizerBookmarks(targetDbSession, targetPublisherProxy, subscriptionName, startOfFirstSlaveThread, maxNumOfApplyThreads);
			}
		}
		catch (SQLException e)
		{
			// An SQL failure is traced and reported as a failed Necessity for the target agent;
			// the session is still released below.
			Trace.traceAlways(e);
			Necessity.necessity(false, EventAgentType.TARGET);
		}
		finally
		{
			if (targetDbSession != null)
			{
				DBConnectionManager dbConnectionManager = DBConnectionManager.getInstance();
				dbConnectionManager.releaseMetaDataSession(targetDbSession);
			}
		}
	}


	/**
	 * Because setThreadAndOptimizerBookmarkData also writes null into both partial fields, the
	 * reset loop leaves the job in normal mode. When the mirror bookmark does not match, the state
	 * built by processOptimizerBookmarks stands.
	 */
	public void handlePossibleLeftOverOptimizerBookmarks(MetaDataSession targetDbSession, TargetPublisherProxy proxy, String subscriptionName, int startOfFirstSlaveThread, int numberOfApplyThreads) throws SQLException
	{
		// We look for a bookmark for the Mirror
		TsBookmark mirrorBookmark = proxy.getBookmarkDM().selectBookmark(targetDbSession.getDbname(), targetDbSession,  subscriptionName, "MIRROR", partialUowEndJournalName);


		// The length test keeps an empty mirror bookmark from ever counting as a match.
		if (mirrorBookmark.getSourceBookmark().length > 0 && Arrays.equals(mirrorBookmark.getSourceBookmark(), partialUowEndBookmark))
		{
			// The mirror bookmark already reached the end of the partial unit of work,
			// so the optimizer bookmarks are left over: delete them and reset the threads.
			deleteOptimizerBookmarks(targetDbSession, subscriptionName);
			for (int i = startOfFirstSlaveThread; i < numberOfApplyThreads; i++)
			{
				setThreadAndOptimizerBookmarkData(i, false, null, null);
			}
		}

	}


	/**
	 * Sets one thread's slot, but overwrites the single shared partial end fields, so across
	 * several calls the last one wins.
	 */
	public void setThreadAndOptimizerBookmarkData(int threadNumber, boolean isThreadDone, byte[] partialUowThreadBookmark, String partialUowJournalName)
	{
		threadDone[threadNumber] = isThreadDone;
		partialUowEndBookmark = partialUowThreadBookmark;
		partialUowEndJournalName = partialUowJournalName;
	}

	/**
	 * Arrays.equals compares contents byte by byte and treats two null arrays as equal; a mismatch
	 * throws AssertionError directly, whether or not assertions are enabled.
	 */
	public void verifyOptimizerBookmark(byte[] previousBookmark, byte[] currentBookmark)
	{
		//The optimizer bookmarks for all the (complete) threads should be equal.
		if (Arrays.equals(previousBookmark, currentBookmark) == false)
		{
			throw new AssertionError("Optimizer bookmarks should be equal.");
		}
	}

	public void deleteOptimizerBookmarks(MetaDataSession targetDbSession, String subscriptionName) throws SQLException
	{
		targetPublisherProxy.getBookmarkDM().deleteOptimizerBookmarks(targetDbSession, subscriptionName);
		// The delete is committed on the session at once, before the caller resets in-memory
		// thread state.
		targetDbSession.commit();
	}

	/**
	 * Recovery after an apply error: rolls back every apply thread, repeats a full checkpoint
	 * until all threads reach it with no error flagged, then resends activeUnitOfWork serially on
	 * thread 0 and removes it. activeUnitOfWork must be non-null once the stop checks pass, since
	 * its id is read. Under an immediate or abort stop, only unitsOfWorkFailed changes.
	 */
	protected void replayUnitOfWork() {
		unitsOfWorkFailed += 1;
		if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
			// The rollback is placed on every thread's queue, retrying full queues, before any
			// checkpoint is queued behind it.
			sendCommitOrRollbackToAllApplyThreads(TargetOperationFactory.createRollbackApplyOperation());
			boolean checkpointSuccessful = false;
			// An attempt fails when the latch cannot be created or the error flag is set; it is
			// simply retried until it succeeds or a stop is requested.
			while (!checkpointSuccessful && !getStopRequestState().isImmediateOrAbortStopRequested()) {
				try {
					sendCheckpointToApplyThreads(maxNumOfApplyThreads, false, false);
					waitForCheckpointToBeReached(maxNumOfApplyThreads, false, false, false);
					if (notificationObject.getErrorOccurred()) {
						throw new OptimisticApplyErrorException(notificationObject.getErrorUowId());
					}
					checkpointSuccessful = true;
				}
				catch (OptimisticApplyErrorException e) {
					// Checkpointing failed. We will redo the checkpoint.
				}
			}
			if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
				long pessimisticUowId = 0;
				{
					AbstractTargetUnitOfWork<UowOutputOp> unitOfWork = activeUnitOfWork;
					// sendUowPessimistically waits for thread 0 to reach a checkpoint, so the unit
					// is applied before removeActiveUow releases it.
					sendUowPessimistically(unitOfWork);
					pessimisticUowId = unitOfWork.getUnitOfWorkId();
					removeActiveUow(pessimisticUowId);
				}
			}
			isApplyWaitingForMoreWork = true;
		}
	}

	private TargetOperationIf readFromInputQueue() {
		return node.getInputQueue().getEntry(TARGET_OPTIMIZER_WAIT_TIMEOUT_MILLIS);
	}

	/**
	 * Main loop of the optimizing mode. curUow is the unit being built and activeUnitOfWork the
	 * one in flight; each time curUow is handed to processLatestUow, a fresh unit is created and
	 * the optimizer reset to it. Bookmarks are read before the loop, so a partially committed unit
	 * resumes at once. The finally block releases what was not sent: curUow is deallocated, while
	 * an active unit only has its LOBs closed and global memory released.
	 */
	public void modeOptimize(ApplyOptimizer<UowOutputOp> applyOptimizer) {

		boolean forceCommit;
		boolean sentStopMessage = false;
		// While true, operations bypass the optimizer and go straight to thread 0 until the next
		// transaction boundary.
		boolean optimizationAbandonedUntilEndOfTxn = false;
		TargetOperationIf latestOperation;
		boolean isAtTransactionBoundary;
		// Type of the last operation that finished a pass of the loop; passes ended by continue
		// (timeouts and replays) leave it unchanged.
		OperationType previousOperationType = OperationType.UNKNOWN;

		applyOptimizer.setMaxApplyThreads(maxNumOfApplyThreads);

		AbstractTargetUnitOfWork<UowOutputOp> curUow = delegateCreateTargetUnitOfWork();
		applyOptimizer.reset(curUow);

		processOptimizerBookmarks();

		try {
			while (!sentStopMessage && !getStopRequestState().isImmediateOrAbortStopRequested()) {

				latestOperation = readFromInputQueue();

				// Idle tick: poll the active unit for completion or errors, then in normal mode
				// send curUow if it is willing to apply, ignoring thresholds, and flush every
				// queue.
				if (latestOperation == null) {
					// Time Out
					try {
						if (activeUnitOfWork != null) {
							checkNotifications();
						}
					} catch (OptimisticApplyErrorException e) {
						replayUnitOfWork();
						continue;
					}
					if(isPartialUowEndBookmarkNull()) {
						AbstractTargetUnitOfWork<UowOutputOp> newUow = readyToApply(curUow, applyOptimizer, true);
						if (newUow != null) {
							processLatestUow(curUow);
							curUow = newUow;
						}
					}
					flushAllQueues();
					continue;
				}

				// We have a real op, not a timeout
				switch (latestOperation.getApplyOperationType()) {

				// A report position is forwarded to thread 0 only when nothing is in flight and
				// curUow is empty, or when it carries force commit in normal mode. Otherwise it
				// can only change curUow's commit point or trigger a send; in partial mode, past
				// the first check, it is not forwarded.
				case REPORT_POSITION:
					try {
						if (!isActiveUnitOfWorkNull()) {
							checkNotifications();
						}
					} catch (OptimisticApplyErrorException e) {
						replayUnitOfWork();
						continue;
					}

					// If we have no active unit of work, and
					// there are no post-active operations,
					// send the report position op to the apply thread
					// otherwise, send it to the optimizer.
					if(isActiveUnitOfWorkNull() && !curUow.hasOperations())	{
						// Check for null was done twice, to ensure activeUnitOfWork isn't completed yet
						sendOperationToApplyThread(0, latestOperation, true, true);
						break;
					}
					
					if(isPartialUowEndBookmarkNull()) {
						// Only for the target type tested by TransformationServerProduct, and only
						// when curUow has operations, may the report position replace curUow's
						// commit point.
						if(TransformationServerProduct.isNetezza() && curUow.hasOperations())
						{
							updateCommitPointForNetezzaUow(curUow, latestOperation);
						}
							
						forceCommit = ((TargetReportPositionOperation)latestOperation).getForceCommit();
						// A forced report position closes curUow if it is at a commit point and
						// waits for the active unit before reaching thread 0 with a waiting flush;
						// if curUow is not at a commit point, its operations stay in it.
						if (forceCommit) {
							if (curUow.hasOperations() && curUow.isAtUowLevelCommitPoint()) {
								processLatestUow(curUow);
								curUow = delegateCreateTargetUnitOfWork();
								applyOptimizer.reset(curUow);
							}
							waitForActiveUowToBeApplied();
							sendOperationToApplyThread(0, latestOperation, true, true);
							break;
						}

						// If two report positions arrive to the splitter consecutively
						// then we do not have to wait for an additional operation
						// (commit or dml) to arrive, to decide whether report position
						// is a commit point or not. For instance if we have ops
						// delete1, reportpos1, delete2, reportpos2, and reportpos1 is commit point
						// then reportpos2 will also be a commit point in Netezza
						// In this case, we do not need to wait for a dml to arrive to flag
						// reportpos2 as commit point.
						
						if (previousOperationType == OperationType.REPORT_POSITION) {
							AbstractTargetUnitOfWork<UowOutputOp> newUow = readyToApply(curUow, applyOptimizer, true);
							if (newUow != null) {
								processLatestUow(curUow);
								curUow = newUow;
							}
						}
					}
					break;

				// The FORCE_COMMIT operation itself is never queued; in normal mode it only sends
				// curUow when at a commit point and waits for the active unit. In partial mode it
				// has no effect.
				case FORCE_COMMIT:
					if(isPartialUowEndBookmarkNull())
					{
						if (curUow.hasOperations() && curUow.isAtUowLevelCommitPoint()) {
							processLatestUow(curUow);
							curUow = delegateCreateTargetUnitOfWork();
							applyOptimizer.reset(curUow);
						}
						waitForActiveUowToBeApplied();
					}
					break;

				// Table-load notifications go straight to the publisher proxy or subscription
				// controller and bypass the apply queues.
				case TABLE_LOAD_TARGET_READY:
					targetPublisherProxy.sendTableLoadTargetReadyMessage(((TargetTableLoadTargetReadyOperation)latestOperation).getSourceTableId());
					break;
					
				case TABLE_LOAD_COMPLETE:
					targetPublisherProxy.getSubscriptionController().sendTableLoadCompleteMessage(((TargetTableLoadCompleteOperation)latestOperation).getSourceTableId());
					break;

				// The table is removed from curUow in every case. If it was parked, its map entry
				// is dropped and no confirm message is sent here; otherwise the confirmation goes
				// out with flag value 1.
				case CONFIRM_CHANGE_TABLE_STATE:
					int reportTableId = ((TargetConfirmChangeTableStateOperation)latestOperation).getSourceTableId();
					TargetMappingContext mappingContext = targetPublisherProxy.getMappingContext(reportTableId);
					DbTableName targetTableName = mappingContext.getTargetTable().getDbTableName();
					if(!removeTableIfParkedFromTablesApplyStatus(targetTableName, curUow))
					{
						targetPublisherProxy.sendConfirmChangeTableStateMessage(reportTableId, (byte) 1);
					}
					break;

				// curUow is sent only when it is at a commit point and not in partial mode;
				// otherwise its operations are released by the finally block without being
				// applied. After the active unit is applied, every apply thread gets the STOP with
				// a waiting flush.
				case STOP:
					if (curUow.hasOperations()) {
						if (curUow.isAtUowLevelCommitPoint() && isPartialUowEndBookmarkNull()) {
							processLatestUow(curUow);
							curUow = delegateCreateTargetUnitOfWork();
							applyOptimizer.reset(curUow);
						}
					}
					waitForActiveUowToBeApplied();
					for (int i=0; i<maxNumOfApplyThreads; i++) {
						sendOperationToApplyThread(i, latestOperation, true, true);
					}
					sentStopMessage = true;
					break;

				default:
					try {
						// Example: with commitLevel 1, an insert with a non-zero ccid is not a
						// boundary, a commit always is.
						isAtTransactionBoundary = isAtTransactionBoundary(latestOperation);

						numberOfOperationsProcessedByOptimizer +=1;
						if(latestOperation.getApplyOperationType() == OperationType.COMMIT)
							numberOfCommitsProcessedByOptimizer += 1;

						// clearWrappers is called on each insert, update and delete before it is
						// added to a unit or sent serially.
						if (latestOperation.getApplyOperationType() == OperationType.INSERT ||
							latestOperation.getApplyOperationType() == OperationType.DELETE ||
							latestOperation.getApplyOperationType() == OperationType.UPDATE) {
							((TargetDmlOpIf)latestOperation).clearWrappers();
							numberOfIUDsInNewUOW += 1;
						}

						// Partial mode: no abandoning and no threshold sends; the unit grows until
						// the recorded end of the partially committed unit.
						if(isPartialUowEndBookmarkNull() == false)
						{
							// A partially committed unit of work is being completed

							try {
								applyOptimizer.addOperation(latestOperation, isAtTransactionBoundary);
							} catch (OptimisticApplyIllegalOpException oaioe) {
								// In partial mode an illegal operation is not handled by
								// abandoning as in normal mode, but reported as a failed
								// Necessity.
								Necessity.necessity(false, EventAgentType.TARGET);
							}
							// The unit is closed exactly at the recorded end; on the multi-thread
							// path with a commit point, processLatestUow waits for it, commits it
							// and clears the partial state, returning the job to normal mode.
							if (isAtTransactionBoundary) {
								byte[] bookmarkImage = ((TargetDatabaseOperation)latestOperation).getBookmark();
								String journalNameForBookmark = ((TargetDatabaseOperation)latestOperation).getJournalNameForBookmark();
		                       if (Arrays.equals(bookmarkImage, partialUowEndBookmark) && journalNameForBookmark.equals(partialUowEndJournalName)) {
		                    	                processLatestUow(curUow);
									curUow = delegateCreateTargetUnitOfWork();
									applyOptimizer.reset(curUow);
							}
		                   }
						   // The base applyUowDueToOutOfMemory returns null, so without an
						   // override no early send happens in partial mode.
						   AbstractTargetUnitOfWork<UowOutputOp> newUow = applyUowDueToOutOfMemory(curUow, applyOptimizer);
						   if (newUow != null) {
							processLatestUow(curUow);
							curUow = newUow;
						   }
						}
						else
						{
							if (!optimizationAbandonedUntilEndOfTxn) {
								boolean illegalOp = false;
								try {
									applyOptimizer.addOperation(latestOperation, isAtTransactionBoundary);
								} catch (OptimisticApplyIllegalOpException oaioe) {
									optimizationAbandonedUntilEndOfTxn = true;
									illegalOp = true;
								}

								// if the current UOW has too many operations to be practically optimized, abandon optimization
								if (!optimizationAbandonedUntilEndOfTxn && curUow.tooLargeToOptimize()) {
									optimizationAbandonedUntilEndOfTxn = true;
									numTimesOptimizationAbandoned += 1;
								}

								// If the UOW operations do not fit into memory, wait for the active UOW to be applied and try to reserve the memory.
								if (!optimizationAbandonedUntilEndOfTxn && !curUow.isEnoughMemory()) {
									// When nothing is in flight, waiting cannot free memory, so
									// optimization is abandoned at once; otherwise
									// waitForMoreMemory blocks until the active unit is done and
									// then tries to reserve.
									if (isApplyWaitingForMoreWork() || !waitForMoreMemory(curUow)) {
									optimizationAbandonedUntilEndOfTxn = true;
									numTimesOptimizationAbandoned += 1;
									}
								}

								// When abandoned for size or memory, latestOperation is already in
								// curUow and goes out with the serial send; an illegal operation
								// was rejected by the optimizer and is sent on its own right
								// after.
								if (optimizationAbandonedUntilEndOfTxn) {
									// Send the ops of the current UOW serially in the original order and
									// rely on the apply thread to handle the rest of the transaction
									// in a serialized fashion
									abandonOptimizationForCurrentUow(curUow, applyOptimizer);
									curUow.deallocate();
									curUow = null;
									if (illegalOp) {
										// pass along the last operation which caused the optimizer to bail
										sendOperationToApplyThread(0, latestOperation, false, false);
									}
									curUow = delegateCreateTargetUnitOfWork(); // grab a new unit of work for the end of this transaction
									applyOptimizer.reset(curUow);
									break;
								}
                                
								// A force commit ends the current UOW: apply it and wait for it to complete.
								if (latestOperation.getApplyOperationType() == OperationType.COMMIT && isPartialUowEndBookmarkNull()) {
									forceCommit = ((TargetCommitOperation)latestOperation).getForceCommit();
									if (forceCommit) {
										processLatestUow(curUow);
										curUow = delegateCreateTargetUnitOfWork();
										applyOptimizer.reset(curUow);
										waitForActiveUowToBeApplied();
									}
								}

				    			// Threshold-based send; when curUow is not ready, the active unit
				    			// is polled so a finished one is released without blocking.
				    			AbstractTargetUnitOfWork<UowOutputOp> newUow = readyToApply(curUow, applyOptimizer, false);
								if (newUow != null) {
									processLatestUow(curUow);
									curUow = newUow;
								}
								else {
									try {
										if (activeUnitOfWork != null) {
											checkNotifications();
										}
									} catch (OptimisticApplyErrorException e) {
										replayUnitOfWork();
									}
								}
							}
							else {
								// Abandoned mode: each operation goes to thread 0 unflushed. At
								// the boundary a force-commit operation follows and thread 0 is
								// checkpointed, so the serial transaction is applied before the
								// next operation goes through the optimizer again.
								sendOperationToApplyThread(0, latestOperation, false, false);
								if (isAtTransactionBoundary) {
									TargetOperationIf forceCommitOp = TargetOperationFactory.createForceCommitOperation();
									sendOperationToApplyThread(0, forceCommitOp, false, false);
									try {
										checkpointApplyThread0();
									} catch (OptimisticApplyErrorException e) {
										// Since we're serializing the ops to the apply thread, no exception is expected here
										String subscriptionName = targetPublisherProxy.getSubscriptionName();
										Assumption.logTargetAssumption(false, subscriptionName);
									}
									optimizationAbandonedUntilEndOfTxn = false;
								}
							}
						}
					} catch (AgentException e) {

						// An AgentException is traced, logged as the end of replication (with or
						// without the subscription name), and turned into an abort stop, which
						// ends the loop at its next check.
						Trace.traceAlways(e);
						String subscriptionName = targetPublisherProxy.getSubscriptionName();
						// Seriously bad error
						if (subscriptionName == null) {
							EventLogger.logCombinedEvent(EventType.E_REPLICATION_ENDS_BAD, this.getClass());
						}
						else {
							EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2,
								new String[] { subscriptionName }, null, subscriptionName, this.getClass());
						}
						getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
					}
					break;
				}
				previousOperationType = latestOperation.getApplyOperationType();
			}
		} finally {
			// curUow was never handed to the applies, so it is fully deallocated; the active unit
			// may still be in use by apply threads, so only its LOBs and global memory are
			// released.
			if (curUow != null) {
				// Unit of work not sent yet, so unref all LOB objects
				closeAllLobs(curUow);
				curUow.deallocate();
			}
			if (activeUnitOfWork != null) {
				closeAllLobs(activeUnitOfWork);
				activeUnitOfWork.releaseGlobalMemory();
			}
		}
	}

	public boolean isActiveUnitOfWorkNull()
	{
		return (activeUnitOfWork == null);
	}

	public boolean isPartialUowEndBookmarkNull()
	{
		return (partialUowEndBookmark == null);
	}

	/**
	 * This method updates the commit point of the unit of work in Netezza to the report position
	 * when the unit of work is at a commit point and the report position has a log timestamp
	 * (useReportPositionAsNewCommit())
	 *
	 * @param curUow
	 * @param latestOperation
	 */
	protected void updateCommitPointForNetezzaUow(AbstractTargetUnitOfWork<UowOutputOp> curUow,
		TargetOperationIf latestOperation)
	{
		// The check uses the log timestamp, but the new commit carries the latency timestamp; when
		// that is null the commit gets a null timestamp wrapper.
		boolean useReportPosition = useReportPositionAsNewCommit(curUow.isAtUowLevelCommitPoint(),
			latestOperation);
		if(useReportPosition)
		{
			// The replacement commit point is never forced.
			boolean forceCommit = false;

			TimestampDataWrapper timestampWrapper = new TimestampDataWrapper();
			Timestamp timestamp = ((TargetReportPositionOperation)latestOperation).getLatencyTimestamp();
			if (timestamp != null) {
				Calendar calendar = TSDateTimeUtils.createCalendar();
				calendar.setTimeInMillis(timestamp.getTime());

				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1; /*since the agent code calendar using first month as 1*/
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				int second = calendar.get(Calendar.SECOND);
				// Milliseconds to picoseconds: 1 ms is 10^9 ps, so 250 ms gives 250,000,000,000;
				// the long cast before multiplying keeps the product out of int range.
				long picos = (long)calendar.get(Calendar.MILLISECOND) * 1000000000;
				timestampWrapper.setTimeStamp(year, month, day, hour, minute, second, picos);
			}
			else {
				timestampWrapper.setNull();
			}

			TargetOperationIf newCommit = TargetOperationFactory.createTargetCommitOperation(forceCommit,
				((TargetReportPositionOperation)latestOperation).getBookmark(),((TargetReportPositionOperation)latestOperation).getJournalNameForBookmark(),timestampWrapper,
				((TargetReportPositionOperation)latestOperation).getLogPosition());
			// The bookmark, journal name and log position of the report position become those of
			// curUow's commit point.
			curUow.setCommitPoint(newCommit);
		}
	}

	/**
	 *
	 * @param isCurUowAtCommitPoint
	 * @param latestOperation
	 * @return true if the report position should become the new commit point
	 */
	private boolean useReportPositionAsNewCommit(boolean isCurUowAtCommitPoint,
		TargetOperationIf latestOperation)
	{
		boolean useReportPosition = false;

		// Both a UOW-level commit point and a non-null log timestamp are needed; otherwise false.
		if (isCurUowAtCommitPoint)
		{
			//if the log operation does not have a log timestamp
			//we should not alter the commit point
			Timestamp timestamp = ((TargetReportPositionOperation)latestOperation).getLogTimestamp();
		    if(timestamp != null)
		    {
		    	useReportPosition = true;
		    }
		}

		return useReportPosition;
	}

	/**
	 * Sends a finished unit to the apply threads, first waiting for any previous unit so only one
	 * is in flight. With at most one chunk it goes to thread 0; otherwise each thread gets its
	 * share followed by a checkpoint. Unless shouldWaitForUowToComplete returns true or a partial
	 * unit is being finished, the unit stays active and is released later by checkNotifications or
	 * waitForActiveUowToBeApplied. Any apply error ends in replayUnitOfWork.
	 */
	protected void processLatestUow(AbstractTargetUnitOfWork<UowOutputOp> unitOfWork) {
		boolean shouldWaitForUowToComplete = shouldWaitForUowToComplete();
		try {
			waitForActiveUowToBeApplied();
			// Parked tables' operations are removed from the unit before it is sent, and tables
			// not seen before are recorded as FALSE (being applied).
			checkIfAnyTablesInUowAreParked(unitOfWork);
			activeUnitOfWork = unitOfWork;
			unitsOfWorkApplied += 1;
			unitOfWork.removeThreadsGivenNoWork();
			// numChunks is read after removeThreadsGivenNoWork and decides between the
			// single-thread and multi-thread paths.
			int numApplyThreads = unitOfWork.numChunks();

			if (numApplyThreads <= 1) {
				sendUowToSingleThreadApply(unitOfWork);

				if (shouldWaitForUowToComplete) {
					checkpointApplyThread0();

					if (notificationObject.getErrorOccurred()) {
						throw new OptimisticApplyErrorException(notificationObject.getErrorUowId());
					}
					removeActiveUow(unitOfWork.getUnitOfWorkId());
					isApplyWaitingForMoreWork = true;
				} else {
					// Not waiting: the unit stays active and only queue 0 is flushed; its
					// completion is picked up later.
					flushQueue(0);
				}
			} else {
				sendUowToMultiThreadApply(unitOfWork, partialUowEndBookmark, threadDone);
				// The checkpoint goes to all maxNumOfApplyThreads queues, not only the threads
				// with chunks; its latch reaching zero is what later tells checkNotifications the
				// unit is done.
				sendCheckpointToApplyThreads(maxNumOfApplyThreads, false, false);

				TargetOperationIf lastCommitOp = unitOfWork.getLastCommitPointOp();
				if (lastCommitOp != null) {
					// Without a commit point nothing is committed here and the unit remains
					// active, whatever shouldWaitForUowToComplete returns.
					if ((shouldWaitForUowToComplete) || (partialUowEndBookmark != null)) {
						waitForCheckpointToBeReached(maxNumOfApplyThreads, false, true, false);
						if (notificationObject.getErrorOccurred()) {
							throw new OptimisticApplyErrorException(notificationObject.getErrorUowId());
						}
						commitMultiThreadApply(unitOfWork);
						removeActiveUow(unitOfWork.getUnitOfWorkId());
						isApplyWaitingForMoreWork = true;
						// Once the partial unit is committed, the partial state and every thread
						// slot are cleared, so later operations run in normal mode.
						if (partialUowEndBookmark != null) {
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
			// replayUnitOfWork works on activeUnitOfWork, which is this unit if the error came
			// after it was made active.
			replayUnitOfWork();
		}
	}


	/**
	 * Commits a multi-thread unit in two phases: a prepare checkpoint on every thread, then the
	 * commit on threads 1 and up, a checkpoint on those threads, and finally the commit and a
	 * checkpoint on thread 0. An immediate stop seen after the prepare phase is escalated to an
	 * abort stop with the same reason, and no commits are sent.
	 */
	protected void commitMultiThreadApply(AbstractTargetUnitOfWork<UowOutputOp> unitOfWork) throws OptimisticApplyErrorException {
		if(!getStopRequestState().isImmediateOrAbortStopRequested()) {
			TargetOperationIf lastCommitOp = unitOfWork.getLastCommitPointOp();
			if (notificationObject.getErrorOccurred()) {
				throw new OptimisticApplyErrorException(notificationObject.getErrorUowId());
			} else {
				// get all the threads to checkpoint and prepare to commit

				sendCheckpointToApplyThreads(maxNumOfApplyThreads, false, true);
				waitForCheckpointToBeReached(maxNumOfApplyThreads, false, false, false);

				if (getStopRequestState().isImmediateStopRequested()) {
					getStopRequestState().getPipelineStopRequestState().requestAbortStop(getStopRequestState().getReason());
				} else if (!getStopRequestState().isAbortStopRequested()) {
					// All of the worker threads checkpointed and said that they are ready to commit.
					// Now, we can send the commits to all of the worker threads.
					// We will send the commit to thread 0 last.

					for (int i = 1; i < unitOfWork.numChunks(); i++) {
						// Example in partial mode with three chunks and threadDone [false, true,
						// false]: thread 2 gets the commit, thread 1 does not.
						if ((partialUowEndBookmark == null) || (threadDone[i]==false)) {
							sendOperationToApplyThread(i, lastCommitOp, false, false);
						}
					}

					// This latch counts maxNumOfApplyThreads minus one, for threads 1 and up; the
					// wait ignores an immediate stop so commits already sent are waited for.
					sendCheckpointToApplyThreads(maxNumOfApplyThreads, true, false);
					// This checkpoint should be generated by each thread after it has finished committing.
					// We should ignore the stop immediate exception caused when the job is stopped .
					waitForCheckpointToBeReached(maxNumOfApplyThreads, true, false, true);
					if (!getStopRequestState().isAbortStopRequested()) {
						// Thread 0 commits only after every other thread has reached the
						// checkpoint queued behind its own commit.
						sendOperationToApplyThread(0, lastCommitOp, false, false);
						checkpointApplyThread0();
					}
				}
			}
		}
	}


	/**
	 * Blocks until the active unit, if any, has been applied and, for a multi-thread unit with a
	 * commit point, committed; then removes it. An apply error leads to replayUnitOfWork instead.
	 */
	protected void waitForActiveUowToBeApplied() {
		if (activeUnitOfWork != null) {
			try {
				checkNotifications();
				// checkNotifications may already have removed the unit, so the null test is
				// repeated.
				if (activeUnitOfWork != null) {
					int numApplyThreads = activeUnitOfWork.numChunks();
					if (numApplyThreads == 1) {
						checkpointApplyThread0();
						if (notificationObject.getErrorOccurred()) {
							throw new OptimisticApplyErrorException(notificationObject.getErrorUowId());
						}
					} else {
						// The multi-thread wait reuses the latch created when processLatestUow
						// queued the unit's checkpoint, with the DML timeout so stall detection
						// can run.
						waitForCheckpointToBeReached(maxNumOfApplyThreads, false, true, false);
						if (notificationObject.getErrorOccurred()) {
							throw new OptimisticApplyErrorException(notificationObject.getErrorUowId());
						}
						// if necessary commit the unit of work.
						// because we waited for the checkpoint to complete, all threads are ready to commit
						// once the checkpoint is done, we can say that the checkpoint sync uow id can be removed.
						TargetOperationIf lastCommitOp = activeUnitOfWork.getLastCommitPointOp();
						if (lastCommitOp != null) {
							commitMultiThreadApply(activeUnitOfWork);
						}
					}
					removeActiveUow(activeUnitOfWork.getUnitOfWorkId());
					isApplyWaitingForMoreWork = true;
				}
			} catch (OptimisticApplyErrorException oaee) {
				replayUnitOfWork();
			}
		}
	}

	private boolean isAtTransactionBoundary(TargetOperationIf op) {

		boolean retVal;

		// Example: with commitLevel 0 every operation is a boundary; with a non-zero level, only a
		// COMMIT or a DML operation whose ccid is zero is.
		if (commitLevel == 0 ||
		    op.getApplyOperationType() == OperationType.COMMIT) {
			retVal = true;
		} else {
			if (op instanceof TargetDmlOpIf) {
				retVal = ((TargetDmlOpIf)op).isCcidZero();
			} else {
				retVal = false;
			}
		}

		return retVal;
	}

	private int getCommitLevel() {
		Integer cmtLevel = targetPublisherProxy.getReplicationSession().getReplicationProperties().
			getIntCapability(EngineCapability.UPDATE_COMMITMENT);
		// A missing UPDATE_COMMITMENT capability gives commit level 0.
		if (cmtLevel != null) {
			return cmtLevel;
		}
		return 0;
	}


	/**
	 * Non-blocking poll of the notification object. Code 2 raises the error for the reported unit
	 * id; code 1 removes the unit named by the sync id. Any other code checks the checkpoint
	 * latch: at zero, the active unit is committed if it has a commit point, the last unit sent is
	 * removed and the latch cleared.
	 */
	protected void checkNotifications() throws OptimisticApplyErrorException {
		int notif = notificationObject.checkForNotification();
		if (notif == 2) {
			throw new OptimisticApplyErrorException(notificationObject.getErrorUowId());
		} else if (notif == 1) {
			removeActiveUow(notificationObject.getSyncUowId());
			isApplyWaitingForMoreWork = true;
		} else {
			CountDownLatch checkpointLatch = notificationObject.getCheckpointLatch();
			if (checkpointLatch != null) {
				long numThreadsNotAtCheckpoint = checkpointLatch.getCount();
				if (numThreadsNotAtCheckpoint == 0) {
					// This assert only runs when the JVM has assertions enabled.
					assert (activeUnitOfWork != null);
					// if necessary commit the unit of work.
					// because we waited for the checkpoint to complete, all threads are ready to commit
					// once the checkpoint is done, we can say that the checkpoint sync uow id can be removed.
					TargetOperationIf lastCommitOp = activeUnitOfWork.getLastCommitPointOp();

					if (lastCommitOp != null) {
						commitMultiThreadApply(activeUnitOfWork);
					}

					// Anytime we remove an active unit of work, we need to set isApplyWaitingForMoreWork as true
					removeActiveUow(lastUowIdSent);
					isApplyWaitingForMoreWork = true;

					notificationObject.clearCheckpointLatch();
				}
			}
		}
	}

	/**
	 * Handles REFRESH_START in genericOptimize; an OptimisticApplyErrorException it throws ends
	 * that loop with an abort stop.
	 */
	abstract protected void processParallelRefresh(TargetOperationIf nextOperation) throws OptimisticApplyErrorException, AgentException;

	/**
	 * Called on every TRANSACTION_HINT in genericOptimize; returning true ends the loop as a stop.
	 */
	abstract protected boolean processBigTransaction(boolean partiallyCommittedBigTransaction);

	/**
	 * genericOptimize does not queue the STOP itself, so this must deliver it to each apply.
	 */
	abstract protected void sendStopOperationToAllApplies(TargetOperationIf nextOperation);

	/**
	 * Called on each idle tick in modeOptimize after the optimizer had its chance to send curUow.
	 */
	abstract protected void flushAllQueues();

	/**
	 * Returning null means no early send; modeOptimize swaps units only when a non-null unit comes
	 * back.
	 */
	protected AbstractTargetUnitOfWork<UowOutputOp> applyUowDueToOutOfMemory(AbstractTargetUnitOfWork<UowOutputOp> currentUow, ApplyOptimizer<UowOutputOp> applyOptimizer) {
		return null;
	}

	/**
	 * Returns a fresh unit, already set as the optimizer's target, when currentUow is willing to
	 * apply and either its ready threshold is reached or thresholds are ignored; otherwise null.
	 * The caller must then pass currentUow to processLatestUow and switch to the returned unit.
	 */
	protected AbstractTargetUnitOfWork<UowOutputOp> readyToApply(
			AbstractTargetUnitOfWork<UowOutputOp> currentUow,
			ApplyOptimizer<UowOutputOp> applyOptimizer, boolean ignoreThresholds) {
		AbstractTargetUnitOfWork<UowOutputOp> newUow = null;
		if (currentUow.willingToApply() && (currentUow.readyThresholdReached() || ignoreThresholds)) {
			newUow = delegateCreateTargetUnitOfWork();
			applyOptimizer.reset(newUow);
		}
		return newUow;
	}

	/**
	 * Creates each new unit of work that curUow is replaced with.
	 */
	abstract protected AbstractTargetUnitOfWork<UowOutputOp> delegateCreateTargetUnitOfWork();

	/**
	 * Queues a checkpoint with a one-count latch on thread 0, flushes it and polls until thread 0
	 * reaches it or a stop is requested. The wait time is added to TotalTimeWaitingForUoW and
	 * returned in milliseconds, truncated to int.
	 */
	protected int checkpointApplyThread0() throws OptimisticApplyErrorException {
		// The notification object refuses to create a latch in some states; that refusal is
		// reported as an apply error for its error unit id.
		if (! notificationObject.createCheckpointLatch(1)) {
			throw new OptimisticApplyErrorException(notificationObject.getErrorUowId());
		}
		addEntry(TargetOperationFactory.createCheckpointApplyOperation(notificationObject.getCheckpointLatch(), false), 0);
		flushQueue(0);

		long startTime;
		long diffTime;
		startTime = System.currentTimeMillis();
		StartWaitForUoWTimeStamp = startTime;
		boolean thread0AtCheckpoint = false;
		while (!thread0AtCheckpoint && !getStopRequestState().isImmediateOrAbortStopRequested()) {
			thread0AtCheckpoint = notificationObject.waitForCheckpointToBeReachedByRequiredThreads(TARGET_OPTIMIZER_WAIT_TIMEOUT_MILLIS);
		}
		diffTime = System.currentTimeMillis() - StartWaitForUoWTimeStamp;
		StartWaitForUoWTimeStamp = 0;
		TotalTimeWaitingForUoW += diffTime;
		notificationObject.clearCheckpointLatch();

		return (int) diffTime;
	}

	/**
	 * Example: four apply threads with excludeThread0 true gives a latch count of 3 and
	 * checkpoints queued and flushed on threads 1 to 3.
	 */
	protected void sendCheckpointToApplyThreads(int numApplies, boolean excludeThread0, boolean prepareToCommit) throws OptimisticApplyErrorException {

		int startIndex = 0;
		if (excludeThread0 == true) {
			startIndex = 1;
		}
		if (! notificationObject.createCheckpointLatch(numApplies-startIndex)) {
			throw new OptimisticApplyErrorException(notificationObject.getErrorUowId());
		}

		for(int i=startIndex; i<numApplies; i++) {
			addEntry(TargetOperationFactory.createCheckpointApplyOperation(notificationObject.getCheckpointLatch(), prepareToCommit), i);
			flushQueue(i);
		}
	}

	/**
	 * Waits until the current checkpoint latch reaches zero, or until an abort stop (or an
	 * immediate stop unless ignoreStopImmediate). When waiting for DML and a deadlock is possible,
	 * each thread's applied-operation count is compared between timed waits. A thread that made no
	 * progress makes abandonOptimizationDueToDatabaseDeadlock throw, which callers answer with a
	 * replay. The latch is cleared on exit either way.
	 */
	protected void waitForCheckpointToBeReached(int numApplies, boolean excludeThread0, boolean waitingForDmlToComplete, boolean ignoreStopImmediate) throws OptimisticApplyErrorException {
		long timeout = TARGET_OPTIMIZER_WAIT_TIMEOUT_MILLIS;
		if (waitingForDmlToComplete) {
			timeout = simulatedLockTimeout;
		}
		int startIndex = 0;
		if (excludeThread0 == true) {
			startIndex = 1;
		}
		boolean allRequiredThreadsAtCheckpoint = false;
		long numThreadsNotAtCheckpoint = notificationObject.getNumThreadsNotAtCheckpoint();
		// If every thread is already at the checkpoint, the wait loop and the progress snapshot
		// are skipped.
		if (numThreadsNotAtCheckpoint == 0) {
			allRequiredThreadsAtCheckpoint = true;
		}
		long[] numOpsAppliedArray = new long[numApplies];
		PipelineNode<?, ?>[] applyNodes = null;

		if (!allRequiredThreadsAtCheckpoint) {
			if (waitingForDmlToComplete) {
				if (checkIfDatabaseDeadlockPossible()) {
					// The apply nodes come from the regular apply component, or from the
					// bulk-apply component when the controller has no regular apply.
					TargetApplyComponent applyComponent =
						(TargetApplyComponent)((TargetSubscriptionController)node.getController()).getApply();
					if (applyComponent != null) {
						applyNodes = applyComponent.getComponentNodes();
					}
					else {
						TargetBulkApplyComponent bulkApplyComponent =
							(TargetBulkApplyComponent)((TargetSubscriptionBulkApplyController)node.getController()).getBulkApply();
						applyNodes = bulkApplyComponent.getComponentNodes();
					}

					for(int i=startIndex; i<numApplies; i++) {
						TargetApplyNode applyNode = (TargetApplyNode)applyNodes[i];
						PipelineJob[] applyJobs = applyNode.getPipelineJobs();
						TargetApplyJob applyJob = (TargetApplyJob)applyJobs[0];
						if (!applyJob.checkpointReached) {
							// The progress measure is the sum of the thread's insert, update and
							// delete counters; threads already at the checkpoint are not sampled.
							long numOpsApplied = applyJob.InsertsCounter + applyJob.UpdatesCounter + applyJob.DeletesCounter;
							numOpsAppliedArray[i] = numOpsApplied;
						}
					}
				}
			}
		}

		StartWaitForUoWTimeStamp = System.currentTimeMillis();
		while (
			(allRequiredThreadsAtCheckpoint == false)
			&&
			((ignoreStopImmediate == true) ||
			(getStopRequestState().isImmediateStopRequested() == false))
			&&
			(getStopRequestState().isAbortStopRequested() == false))
		{
				allRequiredThreadsAtCheckpoint = notificationObject.waitForCheckpointToBeReachedByRequiredThreads(timeout);
				if (!allRequiredThreadsAtCheckpoint) {
					if (waitingForDmlToComplete) {
						if (checkIfDatabaseDeadlockPossible()) {

							for(int i=startIndex; i<numApplies; i++) {
								TargetApplyNode applyNode = (TargetApplyNode)applyNodes[i];
								PipelineJob[] applyJobs = applyNode.getPipelineJobs();
								TargetApplyJob applyJob = (TargetApplyJob)applyJobs[0];
								if (!applyJob.checkpointReached) {
									long latestNumOpsApplied = applyJob.InsertsCounter + applyJob.UpdatesCounter + applyJob.DeletesCounter;
									// Example: thread 2 showed 120 applied operations at the
									// previous sample and still 120 after a full
									// simulatedLockTimeout wait, so the unit is abandoned with
									// reason code 2.
									if ((numOpsAppliedArray[i] == latestNumOpsApplied)) {
										abandonOptimizationDueToDatabaseDeadlock(i, 2);
									}
									else {
										numOpsAppliedArray[i] = latestNumOpsApplied;
									}
								}
							}
						}
					}
				}
		}
		long diffTime = System.currentTimeMillis() - StartWaitForUoWTimeStamp;
		StartWaitForUoWTimeStamp =0;
		TotalTimeWaitingForUoW += diffTime;
		notificationObject.clearCheckpointLatch();
	}

	/**
	 * Queues without flushing; callers flush through flushQueue or a checkpoint.
	 */
	protected void addEntry(TargetUnitOfWork operation, int applyThreadId) {
		node.getOutputQueue(applyThreadId).putEntry((NodeOutputOp)operation);
	}

	abstract protected void flushQueue(int applyThreadId);

	protected boolean isCheckForDatabaseDeadlock() {
		return checkForDatabaseDeadlock;
	}

	protected void setCheckForDatabaseDeadlock(boolean checkForDatabaseDeadlock) {
		this.checkForDatabaseDeadlock = checkForDatabaseDeadlock;
	}

	/**
	 * True only when detection is enabled and the active unit is split over more than one thread.
	 */
	protected boolean checkIfDatabaseDeadlockPossible() {
		if (checkForDatabaseDeadlock) {
			if (activeUnitOfWork != null) {
				int numApplyThreads = activeUnitOfWork.numChunks();
				if (numApplyThreads > 1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Traces which phase stalled (codes 0, 1 and 2 map to adding, flushing and checkpointing;
	 * other codes leave a blank) and throws the error for the active unit, which must be non-null.
	 * The trace text differs for one database type tested through TransformationServerProduct.
	 */
	protected void abandonOptimizationDueToDatabaseDeadlock(int applyThreadId, int reasonCode) throws OptimisticApplyErrorException {
		String reasonString = " ";
		if (reasonCode == 0) {
			reasonString = "while adding operations";
		}
		else if (reasonCode == 1) {
			reasonString = "while flushing operations";
		}
		else if (reasonCode == 2) {
			reasonString = "while checkpointing operations";
		}
		if (TransformationServerProduct.isOracle()) {
			Trace.traceAlways("Parallel apply detected a potential deadlock " +
					reasonString +
					", possibly due to Oracle transaction locks. Apply thread # " +
					applyThreadId +
					" did not apply an operation within " +
					simulatedLockTimeout +
					" milliseconds. The operations in the unit of work will be applied serially in the original order.");
		}
		else {
			Trace.traceAlways("Parallel apply detected a potential deadlock " +
					reasonString +
					". Apply thread # " +
					applyThreadId +
					" did not apply an operation within " +
					simulatedLockTimeout +
					" milliseconds. The operations in the unit of work will be applied serially in the original order.");
		}
		long uowId = activeUnitOfWork.getUnitOfWorkId();
		throw new OptimisticApplyErrorException(uowId);
	}

	/*
	 * This method sends the Commit/Rollback operations to all the Apply threads. Whenever a
	 * queue is full, we sleep and then check again if the queue has some space to add the op.
	 * Two boolean arrays track the status of the following operations per thread:
	 * 1. Add the operation to the Queue 2. flush the operation to the Queue
	 *
	 */
	protected void sendCommitOrRollbackToAllApplyThreads(TargetOperationIf opToSend) {

		boolean[] opSentArray = new boolean[maxNumOfApplyThreads];
		boolean[] opFlushedArray = new boolean[maxNumOfApplyThreads];

		for(int i = 0; i < maxNumOfApplyThreads; i++) {
			opSentArray[i] = false;
			opFlushedArray[i] = false;
		}

		int opSentAndFlushedCount = 0;
		boolean entryHasBeenAdded = false;
		boolean entryFlushed = false;
		// Example with three threads where queue 1 is full: the first pass puts and flushes on
		// threads 0 and 2, the count reaches 2 and the job sleeps; a later pass puts on thread 1
		// once space frees up.
		while( (opSentAndFlushedCount != maxNumOfApplyThreads) &&
				(getStopRequestState().isImmediateOrAbortStopRequested() == false))
		{
			for(int i = 0; i < maxNumOfApplyThreads; i++) {
				if (opSentArray[i] == false) {
					// A zero timeout makes the put return at once with false when the queue is
					// full, instead of blocking.
					entryHasBeenAdded = node.getOutputQueue(i).putEntry((NodeOutputOp)opToSend, 0L);
					if (entryHasBeenAdded == true) {
						opSentArray[i] = true;
						entryFlushed = node.getOutputQueue(i).flushWritingArray(false);
						if (entryFlushed == true) {
							opFlushedArray[i] = true;
							opSentAndFlushedCount++;
						}
					}
				}
				else if(opFlushedArray[i] == false) {
					entryFlushed = node.getOutputQueue(i).flushWritingArray(false);
					if (entryFlushed == true) {
						opFlushedArray[i] = true;
						opSentAndFlushedCount++;
					}
				}
			}

			if(opSentAndFlushedCount != maxNumOfApplyThreads)
			{
				try {
					Thread.sleep(QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT);
				} catch (InterruptedException e) {
					// do nothing
				}
			}
		}
	}

	/**
	 * Returns whether the put succeeded; flushWait is passed to flushWritingArray only when a
	 * flush is requested.
	 */
	protected boolean sendOperationToApplyThread(int applyThreadId,
			TargetUnitOfWork operation, boolean flushQueue, boolean flushWait) {
		boolean putEntry = node.getOutputQueue(applyThreadId).putEntry((NodeOutputOp)operation);
		if (flushQueue) {
			node.getOutputQueue(applyThreadId).flushWritingArray(flushWait);
		}
		return putEntry;
	}

	/**
	 * Sends the unit on thread 0 in its original order, framed by a pessimistic-apply marker
	 * before and a force-commit operation after, then blocks until thread 0 reaches a checkpoint.
	 */
	private void sendUowPessimistically(AbstractTargetUnitOfWork<UowOutputOp> uow) {
		uow.setNumThreadsToOne();
		sendOperationToApplyThread(0, TargetOperationFactory.createPessimisticApplyOperation(), false, false);
		sendUowOpsInOriginalOrder(uow, 0);
		TargetOperationIf forceCommitOp = TargetOperationFactory.createForceCommitOperation();
		sendOperationToApplyThread(0, forceCommitOp, false, false);
		try {
			checkpointApplyThread0();
		} catch (OptimisticApplyErrorException e) {
			// Since we're serializing the ops to the apply thread, no exception is expected here
			String subscriptionName = targetPublisherProxy.getSubscriptionName();
			Assumption.logTargetAssumption(false, subscriptionName);
		}

	}

	/**
	 * The operations go to thread 0 whatever applyThread holds; the iteration stops early on an
	 * immediate or abort stop.
	 */
	private void sendUowOpsInOriginalOrder(AbstractTargetUnitOfWork<UowOutputOp> uow, int applyThread) {
		uow.setNumThreadsToOne();
		TargetOperationIf op;
		while (!getStopRequestState().isImmediateOrAbortStopRequested() && (op = uow.nextOpInOriginalOrder()) != null) {
			sendOperationToApplyThread(0, op, false, false);
		}
	}

	private void abandonOptimizationForCurrentUow(AbstractTargetUnitOfWork<UowOutputOp> uowToAbandon, ApplyOptimizer<UowOutputOp> applyOptimizer) {

		// The active unit is applied and removed first, so the serialized operations are queued
		// only after it.
		waitForActiveUowToBeApplied();
		// serialize the current UOW
		sendUowOpsInOriginalOrder(uowToAbandon, 0);

	}

	/**
	 * Walks the unit in original order and closes LOBs on inserts and updates; the walk advances
	 * the unit's original-order iteration and stops early on an immediate or abort stop.
	 */
	protected void closeAllLobs(AbstractTargetUnitOfWork<UowOutputOp> uow) {
		// de-reference all LOB objects of the inserts and updates in the UOW, closing them too.
		TargetOperationIf targetOp;
		while (!getStopRequestState().isImmediateOrAbortStopRequested() && (targetOp = uow.nextOpInOriginalOrder()) != null) {
			if (targetOp.getApplyOperationType() == OperationType.INSERT ||
				targetOp.getApplyOperationType() == OperationType.UPDATE) {
				((TargetDataManipulationOperation)targetOp).closeAllLobs();
			}
		}
	}

	/**
	 * The base class never waits in processLatestUow, except while finishing a partial
	 * multi-thread unit.
	 */
	public boolean shouldWaitForUowToComplete() {
		return false;
	}


	/**
	 * Queues, in order, an optimistic-apply marker carrying the notification object and unit id,
	 * the unit itself, and its last commit point when present. Nothing is flushed here;
	 * processLatestUow or a checkpoint does that.
	 */
	protected void sendUowToSingleThreadApply(AbstractTargetUnitOfWork<UowOutputOp> uow) {

		isApplyWaitingForMoreWork = false;
		lastUowIdSent = uow.getUnitOfWorkId();

		if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
			uow.initPointers();
			addEntry(TargetOperationFactory.createOptimisticApplyOperation(notificationObject, uow.getUnitOfWorkId()), 0);
			addEntry(uow, 0);
			TargetOperationIf commitPointOp = uow.getLastCommitPointOp();
			if (commitPointOp != null) {
				addEntry(commitPointOp, 0);
			}
		}
	}

	protected void sendUowToMultiThreadApply(AbstractTargetUnitOfWork<UowOutputOp> uow, byte[] partialUowEndBookmark, boolean[] threadDone) {

		isApplyWaitingForMoreWork = false;
		lastUowIdSent = uow.getUnitOfWorkId();
		uow.initPointers();

		int numberOfThreads = uow.numChunks();
		for (int i=0; i< numberOfThreads; i++)
		{
			// The || short-circuits, so threadDone is only indexed in partial mode. Example:
			// partial mode with threadDone [false, true, false] sends to threads 0 and 2 only.
			if (((partialUowEndBookmark == null) || (threadDone[i]==false)) && (!getStopRequestState().isImmediateOrAbortStopRequested()))
			{
				addEntry(TargetOperationFactory.createOptimisticApplyOperation(notificationObject, uow.getUnitOfWorkId()), i);
			}
		}

		// All markers are queued before any unit entry, in a second pass over the same threads.
		for (int i=0; i< numberOfThreads; i++) {
			if (((partialUowEndBookmark == null) || (threadDone[i]==false)) && (!getStopRequestState().isImmediateOrAbortStopRequested())) {
				addEntry(uow, i);
			}
		}

	}

	/**
	 * A table can be parked only when it has no map entry; it is then recorded as TRUE. A table
	 * already being applied (FALSE) or already parked (TRUE) returns false and the map is
	 * unchanged.
	 */
	public boolean parkTableIfNoAlreadyAppliedOps(DbTableName changeTableStateTableName) {
		boolean tableCanBeParkedNow = false;
		synchronized(tableApplyStatusLock){
			Boolean tableState = tableApplyStatusHashMap.get(changeTableStateTableName);
			if(tableState == null)	{
				tableApplyStatusHashMap.put(changeTableStateTableName, Boolean.TRUE);
				tableCanBeParkedNow = true;
			}
			else {
				tableCanBeParkedNow = false;
			}
		}
		return tableCanBeParkedNow;
	}

	//	checks if any of the tables in the Uow are parked
	//	if yes remove the table ops from Uow
	protected void checkIfAnyTablesInUowAreParked(AbstractTargetUnitOfWork<UowOutputOp> unitOfWork) {
		// The lock is held only for the map lookup and insert; removing the parked table's
		// operations from the unit happens outside it.
		Iterator<DbTableName> tablesInUowIterator = unitOfWork.getTableNamesInUow().iterator();
		DbTableName dbTableName = null;
		Boolean isParked = null;
		while(tablesInUowIterator.hasNext()) {
			dbTableName = tablesInUowIterator.next();
			synchronized(tableApplyStatusLock) {
				isParked = tableApplyStatusHashMap.get(dbTableName);
				if(isParked == null)
				{
					tableApplyStatusHashMap.put(dbTableName, Boolean.FALSE);
				}
			}

			// Tables not known before were just recorded as not parked and keep their ops
			if (isParked!= null && isParked.booleanValue() == true) {
				unitOfWork.removeParkedTable(dbTableName);
			}
		}
	}

	/**
	 * Called when a unit with a commit point is removed; keeps parked entries and drops those
	 * marked as being applied, through the iterator so the map is changed safely while iterating.
	 */
	private void removeNonParkedTablesFromTablesBeingApplied() {
		synchronized(tableApplyStatusLock) {
			Iterator<Boolean> tableApplyStatusIterator = tableApplyStatusHashMap.values().iterator();
			while(tableApplyStatusIterator.hasNext()) {
				Boolean isParked = tableApplyStatusIterator.next();
				if(!isParked.booleanValue())
				{
					tableApplyStatusIterator.remove();
				}
			}
		}
	}

	/**
	 * The table's operations are removed from curUow in every case; the return value tells whether
	 * the map held it as parked, in which case that entry is removed.
	 */
	private boolean removeTableIfParkedFromTablesApplyStatus(DbTableName confirmChangeTableStateTableName, AbstractTargetUnitOfWork<UowOutputOp> curUow) {
		boolean tableWasParked = false;
		synchronized(tableApplyStatusLock) {
			Boolean isParked = tableApplyStatusHashMap.get(confirmChangeTableStateTableName);
			if(isParked != null && isParked.booleanValue() == true)
			{
				tableApplyStatusHashMap.remove(confirmChangeTableStateTableName);
				tableWasParked = true;
			}
		}
		curUow.removeParkedTable(confirmChangeTableStateTableName);
		return tableWasParked;
	}

	/**
	 * Sleeps in intervals until the active unit is done, polling notifications each time; a replay
	 * also sets the waiting flag and ends the loop, and a stop request breaks out. The memory
	 * reservation is tried afterwards in both cases, and its result is returned.
	 */
	protected boolean waitForMoreMemory(AbstractTargetUnitOfWork<UowOutputOp> uow) {
		boolean isMemoryReserved = false;
		//sleep until the apply is waiting for more work (the active UOW is done),
		//then try to reserve the requested memory
		long startTime = Clock.currentTimeMillis();
		while(isApplyWaitingForMoreWork() == false) {
			if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
				try {
					Thread.sleep(QUEUE_BLOCKING_CALL_BEFORE_FLUSHING_TIMEOUT);
				} catch (InterruptedException e) {

				}
				try {
					checkNotifications();
				} catch (OptimisticApplyErrorException oaee) {
					// Replaying the unit of work sets isApplyWaitingForMoreWork, which ends the loop.
					replayUnitOfWork();
				}
			}
			else {
				break;
			}
		}
		long endTime = Clock.currentTimeMillis();
		timeInMillisSpentWaitingForMoreMemory += (endTime-startTime);
		isMemoryReserved = uow.reserveRequestedMemory();
		return isMemoryReserved;
	}

}
