/*
 * Runs the Netezza load side of one bulk apply pipeline: execute polls load operations from the
 * node's queue and dispatches each by its type code to a handler that runs an insert or delete
 * load statement fed from the named pipe, truncates a table, commits data with bookmarks, stores
 * or reports a bookmark position, answers a checkpoint, or applies queued DDL. The thread whose
 * apply thread ID is 0 writes the TS bookmark table and applies DDL, while other threads record
 * per-thread optimizer bookmarks. Any error requests an abort stop, which ends the loop. On exit
 * the job unblocks a writer still opening the pipe, deletes the pipe, releases the target session
 * and sets the pipeline completion code. The preparedToCommit flag, set by checkpoint messages,
 * lets the loop keep running through an immediate stop request.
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
import com.galtetix.ts.target.publication.optimizer.bulkapply.netezza.NetezzaTargetBulkApplyOptimizerJob;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.DdlStatement;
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

/** The one load operation thread of a pipeline load operation thread group. Listens for load operations on an input
 * queue and performs the actual load into the target.
 */
public class NetezzaExecuteLoadStatementJob extends AbstractPipelineJob
{
	/**
	 * Apply thread ID that marks the master thread; only it writes TS_BOOKMARK directly, clears
	 * optimizer bookmarks and applies DDL, while the other threads insert optimizer bookmark rows
	 * under their own ID.
	 */
	private static final int MASTER_THREAD_ID = 0;

	/**
	 * Owning node; supplies the load operation queue, the apply thread ID, the controller, the
	 * pipeline index and the subscription name used throughout.
	 */
	private NetezzaTargetBulkApplyNode node;

	/**
	 * Bounds each queue poll so the loop wakes up regularly and re-checks its stop conditions even
	 * when no operation arrives.
	 */
	private long timeoutInMills = TsProperties.getBlockingCallTimeoutInMillis();
	/**
	 * When true and no error has occurred, a finished insert or delete deletes its load log
	 * folder; otherwise the files are moved to the archive path.
	 */
	private boolean cleanUpFiles = TsProperties.getBulkApplyCleanupFiles();
	/**
	 * Taken from the pipeline controller in the constructor; gives access to the bookmark data
	 * manager, table parking, time zones and the customer database name.
	 */
	private TargetPublisherProxy targetPublisherProxy = null;

	/**
	 * Sum of the row counts returned by executeUpdate for insert loads; volatile so updates made
	 * by this job's thread are visible to other threads that read the statistic.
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

	// Below field used to bookkeep how long each write to TS_BOOKMARK table is taking placed.
	private long timeTakenToWriteToTsBookmarkTableInMs = 0;

	// Below field used to bookkeep number of times write is performed to TS_Bookmark table since last grooming.
	private long numOfWritesToTsBookmarkTableSinceLastGroom = 0;

	/**
	 * Grows by the number of writes counted since the previous groom each time a groom succeeds,
	 * so it sums those interval counts across every groom.
	 */
	@TsStatistic
	public volatile long writesToTsBookmarkTableBeforeGroomCumulative = 0;

	/**
	 * Zero until the first successful groom; isGroomTsBookmarkRequired treats zero as the
	 * initial-groom case.
	 */
	@TsStatistic
	public volatile long lastGroomTsBookmarkTableTimestamp = 0;

	/**
	 * Sum of the write-plus-commit durations measured in handleReportPositionOperation.
	 */
	@TsStatistic
	public volatile long timeToWriteTsBookmarkTableInMsCumulative = 0;

	@TsStatistic
	public volatile int numOfGroomTsBoomarkPerformed = 0;

	@TsStatistic
	public volatile int numOfTsBookmarkRecordsPurgedCumulative = 0;

	/**
	 * Counts only polls that delivered an operation, because a poll that times out continues
	 * before this total is updated.
	 */
	@TsStatistic
	public volatile long elapsedTimeWaitingForLoadOperationQueueMs = 0;

	/**
	 * Covers only the executeUpdate call, which lasts as long as the load statement keeps reading
	 * from the pipe.
	 */
	@TsStatistic
	public volatile long elapsedTimeWaitingForInsertExecuteUpdateMs = 0;

	@TsStatistic
	public volatile long elapsedTimeWaitingForDeleteExecuteUpdateMs = 0;

	// Whether the apply should be on/off during testing
	private TargetApplyState applyState = TargetApplyState.valueOf(TsProperties.getTargetApplyState());

	// Calendars and format used when building the internal 1 and internal 2 bookmark values.
	private Calendar sourceOperationTimestampCalendar = null;
	/**
	 * Built on the first non-empty bookmark in setBookmark and reused for every later one.
	 */
	private Calendar sourceTimeZoneCalendar = null;
	/**
	 * Its calendar is switched to the source time zone calendar when setBookmark first builds that
	 * calendar.
	 */
	private SimpleDateFormat internal1Format = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Insert and delete loads read from this pipe; it is flagged while being read and deleted when
	 * execute ends, on both the normal and the exception path.
	 */
	private SpoolFile namedPipe;
	
	// Reason for grooming TS_Bookmark table.
	private TsNetezzaEnvironment.ReasonForGroomingTsBookmark reason;

	/**
	 * Set by a checkpoint that asks to prepare to commit and cleared by the next checkpoint that
	 * does not; while set, an immediate stop request does not end the loop, though an abort stop
	 * still does.
	 */
	private boolean preparedToCommit = false;

	protected NetezzaExecuteLoadStatementJob(NetezzaTargetBulkApplyNode node, SpoolFile namedPipe)
	{
		// Builds the job name from the subscription and node names.
		super(node.getSubscriptionName() + " Netezza execute load statement" + " for " + " " + node.getNodeName());
		
		targetPublisherProxy = ((TargetPipelineController) node.getController()).getTargetPublisherProxy();
		this.node = node;
		this.namedPipe = namedPipe;

		// Apply state is read from properties once per job; when OFF, loads are not executed and
		// the pipe is only opened for reading.
		if (applyState == TargetApplyState.OFF)
		{
			Trace.traceErrorAlways("Netezza apply is turned off.");
		}

	}

	/**
	 * Loops until a stop message, an abort request, or an immediate request made while not
	 * prepared to commit. Each operation's SQL, apply, critical or interrupt error is logged,
	 * marks errorOccurred and requests an abort stop, which ends the loop at the next condition
	 * check. Per-operation cleanup runs in the inner finally; pipe and session teardown runs once
	 * at the end, and any Throwable that escapes is rethrown after the same teardown.
	 */
	@Override
	public void execute()
	{
		// Becomes true only when the while loop exits without an uncaught Throwable.
		boolean stoppedNormally = false;
		boolean foundStopMessage = false;
		// Once set it is never reset, so every later cleanup in this run archives the load files
		// instead of deleting them.
		boolean errorOccurred = false;
		NetezzaLoadOperation loadOperation = null;
		TargetMappingContext targetMappingContext = null;

		try
		{
			// Stop requests are re-read on every pass, so a request made by another component is
			// seen after at most one poll timeout or one operation.
			while (!foundStopMessage && (preparedToCommit || !getStopRequestState().isImmediateStopRequested())
					&& !getStopRequestState().isAbortStopRequested())
			{
				// Process the next Load Operation (until an abort or an immediate stop is requested):
				try
				{
					// Wait for till the next available Load Operation:
					long startQueueTime = System.currentTimeMillis();
					// Returns null when the timeout passes with nothing queued; that null also
					// reaches the finally block, where handleLoadResources then does nothing.
					loadOperation = (NetezzaLoadOperation) node.getLoadOperationQueue().poll(timeoutInMills, TimeUnit.MILLISECONDS);
					if (loadOperation == null)
					{
						// Goes straight back to the loop condition so stop requests are checked
						// again before the next wait.
						continue;
					}
					elapsedTimeWaitingForLoadOperationQueueMs += (System.currentTimeMillis() - startQueueTime);
					targetMappingContext = loadOperation.getTargetMappingContext();

					// Got the next Load Operation:
					int operationType = loadOperation.getOperationType();
					// Each type code has one handler, except 3, which only sets the flag that ends
					// the loop after this pass; any other code raises NecessityException.
					switch (operationType)
					{
						case 1:
							handleInsertOperation(loadOperation);
							break;

						case 2:
							handleDeleteOperation(loadOperation);
							break;

						case 3:
							// The loop ends after the finally block runs for this operation;
							// queued operations behind the stop message are not processed.
							foundStopMessage = true;
							Trace.traceAlways("STOP received.");
							break;

						case 4:
							handleCommitOperation(loadOperation);
							break;

						case 5:
							handleTruncateOperation(loadOperation);
							break;
							
						case 6:
							setBookmark(loadOperation);
							break;

						case 7:
							handleReportPositionOperation(loadOperation);
							break;

						case 9:
							handleCheckPointMessage(loadOperation);
							break;
							
						case 10:
							handleDdlOperations(loadOperation);
							break;
						default:
							throw new NecessityException("Unknown load operation type.");
					}
				}
				catch (InterruptedException e)
				{
					// An interrupt during the poll or a handler is treated as non-recoverable:
					// replication-end event plus abort stop.
					Trace.traceAlways(e);
					errorOccurred = true;
					EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[] { node.getSubscriptionName() },
							null, node.getSubscriptionName(), (this.getClass()));
					getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
				}
				catch (SQLException e)
				{
					Trace.traceAlways(e);
					errorOccurred = true;

					// Parking needs a mapping context; the load log folder is joined directly to
					// the file name, so it must end with a separator. For folder /logs/, table T,
					// schema S and database D, the checked files are /logs/T.S.D.nzbad and
					// /logs/T.D.nzbad.
					if (null != targetMappingContext)
					{
						DbTableName dbTableName = targetMappingContext.getTargetTableFullName();

						String loadLogFolder = loadOperation.getLoadLogFolder();
						String tableName = dbTableName.getTableName();
						String tableSchema = dbTableName.getSchemaName();
						String dbName = dbTableName.getDbName();

						String pathNameSchemaNzbad = loadLogFolder + tableName + '.' + tableSchema + '.' + dbName + ".nzbad";
						String pathNameNzbad = loadLogFolder + tableName + '.' + dbName + ".nzbad";

						File nzbadSchemaFile = new File(pathNameSchemaNzbad);
						File nzbadFile = new File(pathNameNzbad);

						boolean nzbadSchemaExists = nzbadSchemaFile.exists();
						boolean nzbadExists = nzbadFile.exists();

						// The table is parked only when the publisher proxy allows parking on
						// error and one of those files exists; either way the load error is still
						// logged and an abort stop requested below.
						if (targetPublisherProxy.shouldParkTableOnError() && (nzbadSchemaExists || nzbadExists))
						{
							// Stop replicating this table, and wait for it to be stopped.
							targetMappingContext.setTableState(TargetMappingContext.TargetTableState.INACTIVE);
							int tableID = targetMappingContext.getReportTableId();
							ChangeTableStateNotification notification = new ChangeTableStateNotification();
							
							// The confirmation notification is registered before the state change
							// message is sent, so a confirmation that arrives right after sending
							// has a notification to signal.
							targetPublisherProxy.addConfirmChangeTableStateNotification(tableID, notification);
							targetPublisherProxy.sendChangeTableStateMessage(tableID, TargetMappingContext.TargetTableState.INACTIVE);

							// Waits for the table state change to reach a checkpoint, passing 1000
							// and the stop state so the wait can end on a stop request.
							notification.waitForCheckpointToBeReached(1000, getStopRequestState());

							// Log an event that the table was parked.
							TargetPipelineController pipelineController = (TargetPipelineController) node.getController();

							pipelineController.logEventForTableBeingReplicatedParked(node.getSubscriptionName(), targetMappingContext.getSourceTable().getDbTableName());
						}
					}

					// Event text carries the load statement, the error file path and the table
					// name together with the localized SQL error.
					LocalizableString localizableString = new LocalizableString(ResourceKey.NetezzaLoadApply_LoadErrorPattern, new String[] {loadOperation.getLoadStatementString(),
							loadOperation.getLoadErrFilesPath(), loadOperation.getTableName()}, TSUtils.getLocalizableExceptionMessage(e));

					EventLogger.logTargetEvent(EventType.E_NETEZZA_LOAD_ERROR, new String[] {}, localizableString, node.getSubscriptionName(), e, (this.getClass()));
					EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[] { node.getSubscriptionName() },
							null, node.getSubscriptionName(), (this.getClass()));
					getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
				}
				catch (ApplyException e)
				{
					Trace.traceAlways(e);
					errorOccurred = true;
					EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[] { node.getSubscriptionName() },
							null, node.getSubscriptionName(), (this.getClass()));
					getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
				}
				catch (CriticalTargetReplicationException e)
				{
					Trace.traceAlways(e);
					errorOccurred = true;
					// The critical exception logs its own events first, then the generic
					// replication-ends event follows.
					e.logEvents();
					EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[] { node.getSubscriptionName() },
							null, node.getSubscriptionName(), (this.getClass()));
					getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
				}
				finally
				{
					// Clean up the load resources once the load has completed:
					handleLoadResources(loadOperation, errorOccurred);
				}

			} // while not stopped
					
			// Reached only when the loop condition became false; any Throwable skips this and goes
			// to the outer catch.
			stoppedNormally = true;
		}
		catch (Throwable e)
		{
			// Requests an abort if no immediate or abort stop is already pending, so the rest of
			// the pipeline also stops.
			if (!stoppedNormally && !getStopRequestState().isImmediateOrAbortStopRequested())
			{
				getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
			}
			if (getStopRequestState().isImmediateOrAbortStopRequested())
			{
				// On an immediate or abort stop, gives a writer that is about to open the pipe up
				// to two minutes before the reader side is opened below.
				handleSlowPipeOpeningByWriter();
			}
			// Opening the FIFO read-only lets a writer blocked in its open for write proceed, so
			// it does not hang once this reader is gone.
			if (isPipeOpeningForWrite(namedPipe))
			{
				try
				{
					namedPipe.open(SpoolFile.SpoolFileMode.ReadOnly);
				}
				catch (IOException e1)
				{
					Trace.traceErrorAlways("Tried to open pipe for reading to alleviate stuck bulk apply thread");
				}
			}
			// Teardown order matters: the writer is released before the pipe is deleted and the
			// session is released last; the completion code will be 1 because stoppedNormally is
			// still false here.
			namedPipe.delete();
			releaseApplyTargetDbSessionAndSetPipelineCompletionCode(stoppedNormally);
			throw e;
		}

		if (!stoppedNormally && !getStopRequestState().isImmediateOrAbortStopRequested())
		{
			getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
		}
		// Normal exit repeats the teardown of the exception path without rethrowing; the
		// completion code becomes 0 only if no immediate or abort stop was requested.
		if (getStopRequestState().isImmediateOrAbortStopRequested())
		{
			handleSlowPipeOpeningByWriter();
		}
		if (isPipeOpeningForWrite(namedPipe))
		{
			try
			{
				namedPipe.open(SpoolFile.SpoolFileMode.ReadOnly);
			}
			catch (IOException e1)
			{
				Trace.traceErrorAlways("Tried to open pipe for reading to alleviate stuck bulk apply thread");
			}
		}
		namedPipe.delete();
		releaseApplyTargetDbSessionAndSetPipelineCompletionCode(stoppedNormally);
	}

	/**
	 * Takes the first job of the optimizer's input node, which must be a
	 * NetezzaTargetBulkApplyOptimizerJob or the cast fails, and counts its checkpoint latch, if
	 * both notification and latch exist, all the way to zero so every waiting thread is released.
	 */
	private void countdownOptimizerJobCheckpointLatch() {
		PipelineJob[] pipelineJobs = targetPublisherProxy.getSubscriptionController().getBulkApplyOptimizer()
				.getInputNode().getPipelineJobs();

		NetezzaTargetBulkApplyOptimizerJob optimizerJob = (NetezzaTargetBulkApplyOptimizerJob) pipelineJobs[0];
		OptimizerNotification notificationObject = optimizerJob.getNotificationObject();
		if (notificationObject != null) {
			CountDownLatch checkpointLatch = notificationObject.getCheckpointLatch();
			if (checkpointLatch != null) {
				// Counting down in a loop releases the latch whatever count it started with, for
				// example three calls for a count of 3.
				while (checkpointLatch.getCount() > 0) {
					checkpointLatch.countDown();
				}
			}
		}
	}

	/**
	 * Only the master thread acts; others return without touching the queue. The master replaces
	 * the subscription's DDL recovery bookmark with the bookmark of the original operation and
	 * commits it, then applies every DDL operation queued on the unit of work in order, marking
	 * each as applied, with autocommit on. Autocommit is switched back off even when a DDL fails.
	 */
	protected void handleDdlOperations(NetezzaLoadOperation ddlOperation) throws CriticalTargetReplicationException, SQLException
	{
			if(isMasterThread())
			{
				MetaDataSession targetDbSession = ddlOperation.getTsBookmarksStorage().getTargetDbSession();
				deleteDdlRecoveryBookmarks(targetDbSession);
				// Get the bookmark information from TargetDatabaseOperation for L1 bookmark
				byte bookmarkImage[] = ((TargetDatabaseOperation)ddlOperation.getOriginalOp()).getBookmark();
				insertDdlRecoveryBookmark(targetDbSession, ddlOperation, bookmarkImage);
				// Commits the recovery bookmark before any DDL runs, so it is already durable if a
				// DDL statement fails.
				commit(targetDbSession);
				
				BulkApplyTargetUnitOfWork unitOfWork = ddlOperation.getUnitOfWork();
				Queue<TargetOperationIf> ddlOperations =  unitOfWork.getDdlOperations();
				try
				{
					// Each DDL statement commits as it runs instead of waiting for an explicit
					// commit.
					setAutoCommit(targetDbSession, true);
					while(!ddlOperations.isEmpty())
					{
						TargetOperationIf ddlOp = ddlOperations.poll();
						// Polling removes each operation, so a DDL that fails leaves the remaining
						// ones in the queue and the failed one unmarked.
						applyDdl(targetDbSession, ddlOperation.getApply(), (TargetReplicatedDDLTextOperation)ddlOp);
						((TargetReplicatedDDLTextOperation)ddlOp).setIsAppliedOperation();
					}
					setAutoCommit(targetDbSession, false);
				}
				finally
				{
					setAutoCommit(targetDbSession, false);
				}

				// Table name and statement text come from the original operation, not from the
				// queued ones.
				String tableName = ((TargetReplicatedDDLTextOperation)ddlOperation.getOriginalOp()).getDbTableName().getFullTableName();
				Trace.traceAlways("Applied DDL: " + ((TargetReplicatedDDLTextOperation)ddlOperation.getOriginalOp()).toOneStatement() + " to " + tableName +  " ");
				numberOfDdlOperationsApplied ++;
			}
		}
	
	
	private void setAutoCommit(MetaDataSession targetDbSession, boolean isAutoCommit)
			throws SQLException 
	{
		targetDbSession.getDbConnection().setAutoCommit(isAutoCommit);
	}


	private void commit(MetaDataSession dbSession) throws SQLException 
	{
		dbSession.commit();
	}

	/**
	 * Stores the bookmark image under the subscription name with null as the last argument.
	 */
	private void insertDdlRecoveryBookmark(MetaDataSession targetDbSession, NetezzaLoadOperation ddlOperation, byte [] bookmarkImage) throws SQLException
	{
		targetPublisherProxy.getBookmarkDM().insertDdlRecoveryBookmark(targetDbSession, node.getSubscriptionName(), bookmarkImage, null);
	}

	private void deleteDdlRecoveryBookmarks(MetaDataSession targetDbSession) throws SQLException 
	{
		targetPublisherProxy.getBookmarkDM().deleteDdlRecoveryBookmark(targetDbSession, node.getSubscriptionName());
	}

	/**
	 * Turns ApplyException and EnvironmentUserException into a CriticalTargetReplicationException
	 * with event E_DDL_APPLY and the target table name; SQLException passes through unchanged.
	 */
	private void applyDdl(MetaDataSession targetDbSession, Apply ddlApply,  DdlStatement ddlStatement) throws CriticalTargetReplicationException, SQLException
	{
		try
		{
			ddlApply.applyDdl(targetDbSession, ddlStatement, false);
		}
		catch (ApplyException e)
		{
			// Only the first statement of the DdlStatement is put into the event.
			String ddlString = ddlStatement.getDdlStatements()[0];
			throw new CriticalTargetReplicationException(EventType.E_DDL_APPLY,  new Object[] {ddlStatement.getDbTableName().getFullTableName()}, ddlString, e, e.getLocalizableMessage());
		}
		catch (EnvironmentUserException e)
		{
			String ddlString = ddlStatement.getDdlStatements()[0];
			throw new CriticalTargetReplicationException(EventType.E_DDL_APPLY, new Object[] {ddlStatement.getDbTableName().getFullTableName()}, ddlString, e, e.getLocalizableMessage());
		}
	}
	
	/**
	 * Same wrapping as the DdlStatement overload, but reports the whole operation rendered as a
	 * single statement.
	 */
	private void applyDdl(MetaDataSession targetDbSession, Apply ddlApply,  TargetReplicatedDDLTextOperation ddlTextOp) throws CriticalTargetReplicationException, SQLException
	{
		try
		{
			ddlApply.applyDdl(targetDbSession, ddlTextOp, false);
		}
		catch (ApplyException e)
		{
			String ddlString = ddlTextOp.toOneStatement();
			throw new CriticalTargetReplicationException(EventType.E_DDL_APPLY, new Object[] {ddlTextOp.getDbTableName().getFullTableName()}, ddlString, e, e.getLocalizableMessage());
		}
		catch (EnvironmentUserException e)
		{
			String ddlString = ddlTextOp.toOneStatement();
			throw new CriticalTargetReplicationException(EventType.E_DDL_APPLY,new Object[] {ddlTextOp.getDbTableName().getFullTableName()}, ddlString, e, e.getLocalizableMessage());
		}
	}

	private boolean isMasterThread()
	{
		return node.getApplyThreadID() == MASTER_THREAD_ID;
	}

	/**
	 * A prepare-to-commit checkpoint is acknowledged only when no immediate or abort stop is
	 * pending; in that case the flag stays unchanged and the latch is not counted down by this
	 * job. Any other checkpoint clears the flag and is always acknowledged.
	 */
	protected void handleCheckPointMessage(NetezzaLoadOperation loadOperation)
	{
		if (loadOperation.getPrepareToCommit())
		{
			if (!getStopRequestState().isImmediateOrAbortStopRequested())
			{
				preparedToCommit = true;
				loadOperation.getCountDownLatch().countDown();
			}
		}
		else
		{
			preparedToCommit = false;
			loadOperation.getCountDownLatch().countDown();
		}
	}
	/**
	 * Completion code 0 needs a normal stop with no immediate or abort stop requested; every other
	 * case reports 1.
	 */
	private void releaseApplyTargetDbSessionAndSetPipelineCompletionCode(boolean stoppedNormally)
	{
		((TargetPipelineController) node.getController()).releaseApplyTargetDbSession(node.getPipelineIndex());

		if (stoppedNormally && !getStopRequestState().isImmediateOrAbortStopRequested())
		{
			node.getController().setPipelineCompletionCode(0);
		}
		else
		{
			node.getController().setPipelineCompletionCode(1);
		}

	}

	/**
	 * With apply ON, executeUpdate runs the prepared load statement, which reads rows from the
	 * named pipe; a negative count or a count different from the expected one raises SQLException,
	 * which execute turns into an abort. With apply OFF nothing is executed or counted.
	 */
	private void handleInsertOperation(NetezzaLoadOperation loadOperation) throws SQLException
	{
		if (applyState == TargetApplyState.ON)
		{
			// Mark that the named pipe is being read
			namedPipe.setIsBeingRead(true);

			long startTime = System.currentTimeMillis();
			int numberOfAffectedRows = loadOperation.getLoadStatement().executeUpdate();
			elapsedTimeWaitingForInsertExecuteUpdateMs += (System.currentTimeMillis() - startTime);
			
			// Mark that the named pipe finished being read.
			namedPipe.setIsBeingRead(false);

			if (numberOfAffectedRows < 0)
			{
				throw new SQLException("Transaction is aborted. Number of affected rows is " + numberOfAffectedRows);
			}

			// A short count is tolerated once an immediate or abort stop is pending; for example
			// expected 500 and actual 480 throws normally but not during such a stop.
			if (numberOfAffectedRows != loadOperation.getExpectedNumberOfAffectedRows() && !getStopRequestState().isImmediateOrAbortStopRequested())
			{
				throw new SQLException("Netezza load error happened. Actual number of affected rows (" + numberOfAffectedRows
						+ ") are not equal to expected number of affected rows (" + loadOperation.getExpectedNumberOfAffectedRows() + ").");
			}

			if (Trace.isOn())
			{
				Trace.traceAlways("inserted " + numberOfAffectedRows + " to " + loadOperation.getTableName());
			}
			// Closed here on success; cleanUp also closes it, which covers the case where
			// executeUpdate threw.
			loadOperation.getLoadStatement().close();			
			numberOfInsertsLoaded += numberOfAffectedRows;
			numberOfInsertStatements++;
		}
		else
		{
			// Nothing is loaded, but the pipe is still opened so the writer can proceed.
			openPipeForReadingForTesting(namedPipe);
		}
	}

	/**
	 * Records the bookmark first: a non-master thread inserts its optimizer bookmark row, while
	 * the master clears optimizer bookmarks when more than one apply thread runs, stores the
	 * bookmark and writes TS_BOOKMARK without committing. The truncate then runs on the same
	 * session, and one commit makes the data change and bookmark rows durable together.
	 */
	private void handleTruncateOperation(NetezzaLoadOperation truncateLoadOperation) throws SQLException, CriticalTargetReplicationException, ApplyException
	{
		MetaDataSession targetDbSession = truncateLoadOperation.getTsBookmarksStorage().getTargetDbSession();
		int applyThreadId = node.getApplyThreadID();
		int numApplyThreads = ((TargetPipelineController) node.getController()).getNumApplyThreads();
		TargetMappingContext context = truncateLoadOperation.getOriginalOp().getTargetMappingContext();
		String member = ((TargetDmlOpIf)truncateLoadOperation.getOriginalOp()).getJcfMember();
		String whereClause = truncateLoadOperation.getApply().getDeleteWhereClause(context, member);
		String tableName = truncateLoadOperation.getOriginalOp().getTargetMappingContext().getTargetTableFullName().getFullTableName();
		
		if (applyThreadId != MASTER_THREAD_ID)
		{
			TargetOperationIf operation = truncateLoadOperation.getOriginalOp();
			String journalId = ((TargetDmlOpIf) operation).getJournalNameForBookmark();
			byte[] bookmark = ((TargetDmlOpIf) operation).getBookmark();
			targetPublisherProxy.getBookmarkDM().insertOptimizerBookmark(targetDbSession, node.getSubscriptionName(), applyThreadId, journalId, bookmark);
		}
		else
		{
			if (numApplyThreads > 1)
			{
				targetPublisherProxy.getBookmarkDM().deleteOptimizerBookmarks(targetDbSession, node.getSubscriptionName());
			}
			// May store nothing if the operation's bookmark is null or empty; writeBookmarkTable
			// then writes whatever the storage already holds.
			setBookmark(truncateLoadOperation);
			// Write bookmark table directly, without committing.
			truncateLoadOperation.getTsBookmarksStorage().writeBookmarkTable(false);
		}

		// With no delete where clause, a truncate recovery bookmark naming the table brackets the
		// truncate: it is replaced before and deleted after, and the commit covers all of it.
		if (whereClause == null)
		{
			// Update truncate prior to truncate, to enable recovery.
			targetPublisherProxy.getBookmarkDM().deleteTruncateRecoveryBookmark(node.getSubscriptionName(),targetDbSession);
			targetPublisherProxy.getBookmarkDM().insertTruncateRecoveryBookmark(node.getSubscriptionName(), tableName,targetDbSession);
			//Truncate the table:
			truncateTable(truncateLoadOperation, context, member);
			// Delete the truncate recovery bookmark. Here we don't worry about commit. We will handle this eventually.
			targetPublisherProxy.getBookmarkDM().deleteTruncateRecoveryBookmark(node.getSubscriptionName(),truncateLoadOperation.getTsBookmarksStorage().getTargetDbSession());
			// Commits both TruncateRecoveryBookmark and TS_BOOKMARK
			targetDbSession.commit();
			Trace.traceAlways("Truncated table " + tableName);
		}
		else
		{
			//Truncate table:
			truncateTable(truncateLoadOperation, context, member);
			// Committing the Truncate operation and TS_BOOKMARK
			targetDbSession.commit();
			Trace.traceAlways("Truncated table " + tableName + " with where clause: " + whereClause);
		}
		numberOfTruncates++;
		// Counted as a bookmark write on every thread, master or not, and feeds the write-limit
		// grooming check.
		numOfWritesToTsBookmarkTableSinceLastGroom += 1;
	}

	/**
	 * Turns an ApplyException from the truncate into a CriticalTargetReplicationException with
	 * event E_TRUNCATE_TABLE, the table name and the subscription name.
	 */
	private void truncateTable(NetezzaLoadOperation truncateLoadOperation, TargetMappingContext context, String member)
			throws CriticalTargetReplicationException 
	{
		try
		{
			// Truncating the Table:
			truncateLoadOperation.getApply().truncateTable(truncateLoadOperation.getTsBookmarksStorage().getTargetDbSession(), context, false, member);
		}
		catch (ApplyException e)
		{
			throw new CriticalTargetReplicationException(EventType.E_TRUNCATE_TABLE,new Object[] {truncateLoadOperation.getOriginalOp().getTargetMappingContext().getTargetTableFullName().getFullTableName()}, targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
		}
	}

	private void openPipeForReadingForTesting(SpoolFile namedPipe)
	{
		try
		{
			// If apply is off for testing, the pipe is still opened for reading
			// so that the writer does not block on opening it.
			namedPipe.open(SpoolFile.SpoolFileMode.ReadOnly);

		}
		catch (IOException e)
		{
			Trace.traceAlways("Problem openning pipe for reading for testing", e);
		}
	}

	/**
	 * A non-master thread inserts an optimizer bookmark row under its own thread ID from the
	 * commit operation's journal and bookmark. The master writes TS_BOOKMARK and commits, and only
	 * after that deletes the optimizer bookmarks when more than one apply thread runs. The final
	 * commit makes the row insert or the deletion durable along with the loaded data.
	 */
	protected void handleCommitOperation(NetezzaLoadOperation loadOperation) throws SQLException, ApplyException
	{
		MetaDataSession targetDbSession = loadOperation.getTsBookmarksStorage().getTargetDbSession();
		int applyThreadId = node.getApplyThreadID();
		int numApplyThreads = ((TargetPipelineController) node.getController()).getNumApplyThreads();

		if (applyThreadId != MASTER_THREAD_ID)
		{
			TargetOperationIf operation = loadOperation.getOriginalOp();
			String journalId = ((TargetCommitOperation) operation).getJournalNameForBookmark();
			byte[] bookmark = ((TargetCommitOperation) operation).getBookmark();
			targetPublisherProxy.getBookmarkDM().insertOptimizerBookmark(targetDbSession, node.getSubscriptionName(), applyThreadId, journalId, bookmark);
		}
		else
		{
			// Write bookmark table directly, without committing.
			loadOperation.getTsBookmarksStorage().writeBookmarkTable(false);
			targetDbSession.commit();
			// Now TS_BOOKMARK is done in this transaction. Moving forward, delete TS_BOOKMARK_OPTIMIZER.
			if (numApplyThreads > 1)
			{
				targetPublisherProxy.getBookmarkDM().deleteOptimizerBookmarks(targetDbSession, node.getSubscriptionName());
			}
		}

		// Commits both Data and bookmark table in the same transaction
		targetDbSession.commit();
		Trace.traceAlways("Data and bookmark committed for commit operation.");
		// Incremented on every thread, although only the master writes TS_BOOKMARK itself.
		numOfWritesToTsBookmarkTableSinceLastGroom += 1;

	}

	/**
	 * The measured duration covers both the bookmark write and the commit; it is kept as the
	 * latest duration for the long-query grooming check and added to the cumulative total. This
	 * handler is the only caller of the grooming check.
	 */
	private void handleReportPositionOperation(NetezzaLoadOperation loadOperation) throws SQLException, ApplyException
	{
		long startWriteBookmarkTable = System.currentTimeMillis();
		// Write bookmark table directly, without committing.
		loadOperation.getTsBookmarksStorage().writeBookmarkTable(false);
		// Commits the Data and bookmark table in the same transaction
		loadOperation.getTsBookmarksStorage().getTargetDbSession().commit();
		Trace.traceAlways("Data and bookmark committed for report position operation.");
		numOfWritesToTsBookmarkTableSinceLastGroom += 1;
		long endWriteBookmarkTable = System.currentTimeMillis();
		timeTakenToWriteToTsBookmarkTableInMs = endWriteBookmarkTable - startWriteBookmarkTable;
		timeToWriteTsBookmarkTableInMsCumulative += timeTakenToWriteToTsBookmarkTableInMs;

		// Judge condition on-the-fly and perform grooming
		groomTsBookmarkIfRequired();
	}
	
	/**
	 * Grooms on its own metadata session, grabbed with 2 and the customer database name, so the
	 * apply session's transaction is untouched. On success the counters move forward; an
	 * SQLException is only traced and leaves them as they are, so the next report position decides
	 * again. The session is released in finally.
	 */
	private void groomTsBookmarkIfRequired()
	{
		if (isGroomTsBookmarkRequired())
		{
			TsNetezzaEnvironment environment = (TsNetezzaEnvironment) TsEnvironment.getEnvironment();
			MetaDataSession targetDbSession = null;
			Connection conn = null;
			try
			{
				// Grab a separate metadata session to perform the TS_Bookmark table grooming operation.
				targetDbSession = DBConnectionManager.getInstance().grabMetaDataSession(2, targetPublisherProxy.getCustomerDatabaseName());
				conn = targetDbSession.getDbConnection();
				String schema = targetDbSession.getDbSchema();
				String dbName = targetDbSession.getDbname();
				// Perform grooming on TS_Bookmark table.
				int recordsPurged = environment.groomTsBookMarkTable(conn, schema, dbName, reason);
				// Restarts the interval timer only after a successful groom.
				lastGroomTsBookmarkTableTimestamp = System.currentTimeMillis();
				numOfGroomTsBoomarkPerformed++;
				numOfTsBookmarkRecordsPurgedCumulative += recordsPurged;
				// Moves the since-last-groom write count into the cumulative total and resets it,
				// so the write-limit check starts again from zero.
				writesToTsBookmarkTableBeforeGroomCumulative += numOfWritesToTsBookmarkTableSinceLastGroom;
				numOfWritesToTsBookmarkTableSinceLastGroom = 0;
			}
			catch (SQLException e)
			{
				Trace.traceAlways(e);
			}
			finally
			{
				DBConnectionManager.getInstance().releaseMetaDataSession(targetDbSession);
			}
		}
	}

	/**
	 * The minimum interval gates everything; past it, the first matching reason wins in this
	 * order: never groomed, last write slower than the acceptable limit, maximum interval passed,
	 * write limit exceeded. Intervals are compared as milliseconds. Example: minimum 60000, limit
	 * 1000, maximum 3600000, write cap 1000; last groom 600000 ms ago, last write 50 ms, 1200
	 * writes gives WRITE_LIMIT_REACHED, but a groom only 30000 ms ago gives false whatever the
	 * counts.
	 */
	private boolean isGroomTsBookmarkRequired()
	{
		int minTimeToWaitBetweenConsecutiveGroomTsBookmark = TsProperties.getMinTsBookmarkGroomingInternval();
		int maxTimeToWaitBetweenConsecutiveGroomTsBookmark = TsProperties.getMaxTsBookmarkGroomingInterval();
		int maxNumOfWritesToTsBookmarkWithoutGrooming = TsProperties.getMaxNumOfWritesToTsBookmarkWithoutGrooming();
		int acceptableTsBookmarkQueryTimeLimit = TsProperties.getAcceptableTsBookmarkQueryTimeLimit();
		long timeSinceLastTsBookmarkGroom = System.currentTimeMillis() - lastGroomTsBookmarkTableTimestamp;
		boolean groom = true;

		if (timeSinceLastTsBookmarkGroom > minTimeToWaitBetweenConsecutiveGroomTsBookmark)
		{
			if (lastGroomTsBookmarkTableTimestamp == 0)
			{
				// With a zero timestamp the elapsed time equals the current epoch milliseconds, so
				// the minimum interval is always passed on the first check.
				reason = TsNetezzaEnvironment.ReasonForGroomingTsBookmark.SUBSCRIPTION_INITIAL_GROOM;
			}
			else if (timeTakenToWriteToTsBookmarkTableInMs > acceptableTsBookmarkQueryTimeLimit)
			{
				reason = TsNetezzaEnvironment.ReasonForGroomingTsBookmark.LONG_QUERY_TIME;
			}
			else if (timeSinceLastTsBookmarkGroom > maxTimeToWaitBetweenConsecutiveGroomTsBookmark)
			{
				reason = TsNetezzaEnvironment.ReasonForGroomingTsBookmark.TIMEOUT_REACHED;
			}
			else if (numOfWritesToTsBookmarkTableSinceLastGroom > maxNumOfWritesToTsBookmarkWithoutGrooming)
			{
				reason = TsNetezzaEnvironment.ReasonForGroomingTsBookmark.WRITE_LIMIT_REACHED;
			}
			else
			{
				groom = false;
			}
		}
		else
		{
			groom = false;
		}
		return groom;
	}

	/**
	 * Takes the journal name and bookmark from the original operation; a null or empty bookmark
	 * returns without storing anything. Otherwise it builds the internal 1 string and internal 2
	 * bytes from the commit position operation's timestamp and log position, or from nulls for
	 * other operations, and stores all four values in the bookmark storage. Nothing is written to
	 * the database here; callers do that through writeBookmarkTable.
	 */
	private void setBookmark(NetezzaLoadOperation loadOperation) throws SQLException
	{
		// Get the bookmark information from TargetDatabaseOperation
		TargetOperationIf operation = loadOperation.getOriginalOp();
		String journalID = ((TargetDatabaseOperation) operation).getJournalNameForBookmark();
		byte[] bookMark = ((TargetDatabaseOperation) operation).getBookmark();

		String internal1String = null;
		byte[] internal2 = null;

		// Set the bookmark information on Bookmark Storage
		if (bookMark == null || bookMark.length == 0)
		{
			return;
		}
		else
		{
			// Both calendars are created lazily, once per job, from the publisher's network and
			// source time zones with the US locale.
			if (sourceOperationTimestampCalendar == null)
			{
				sourceOperationTimestampCalendar = Calendar.getInstance(targetPublisherProxy.getNetworkTimeZone(), Locale.US);
				Trace.traceAlways("Network timezone is " + targetPublisherProxy.getNetworkTimeZone());
			}

			if (sourceTimeZoneCalendar == null)
			{
				sourceTimeZoneCalendar = Calendar.getInstance(targetPublisherProxy.getSourceTimeZone(), Locale.US);
				internal1Format.setCalendar(sourceTimeZoneCalendar);
				Trace.traceAlways("Source timezone is " + targetPublisherProxy.getSourceTimeZone());
			}

			Timestamp timestamp;
			byte[] logPosition;

			if (operation instanceof TargetCommitPositionOperation)
			{
				// For a commit position operation, take its available timestamp
				timestamp = ((TargetCommitPositionOperation) operation).getAvailableTimestamp();
				
				// and its binary log position, used to form the internal 2 value.
				logPosition = ((TargetCommitPositionOperation) operation).getLogPosition();
			}
			else
			{
				timestamp = null;
				logPosition = null;
			}
			
			
			// Build the internal 1 and internal 2 values from the timestamp and log position.
			IDAAInternal1AndInternal2Handler bmMetaHandler = new IDAAInternal1AndInternal2Handler(timestamp, sourceTimeZoneCalendar, logPosition);
			internal1String = bmMetaHandler.getInternal1String();
			internal2 = bmMetaHandler.getInternal2Bytes();
			
			loadOperation.getTsBookmarksStorage().setBookmark(journalID, bookMark, internal1String, internal2);
			Trace.traceAlways("Set bookmark for " + journalID + " to " + (bookMark == null ? "null" : Utils.bytesToHexString(bookMark)) + " " + internal1String);
		}
	}

	/**
	 * Same flow as an insert load, except that a row count different from the expected one is only
	 * traced, not treated as an error; for example expected 100 and actual 98 is traced and 98 is
	 * added to the delete total.
	 */
	private void handleDeleteOperation(NetezzaLoadOperation loadOperation) throws SQLException
	{
		if (applyState == TargetApplyState.ON)
		{
			// Mark that the named pipe is being read
			namedPipe.setIsBeingRead(true);
			
			long startTime = System.currentTimeMillis();
			int numberOfAffectedRows = loadOperation.getLoadStatement().executeUpdate();
			elapsedTimeWaitingForDeleteExecuteUpdateMs += (System.currentTimeMillis() - startTime);
			
			// Mark that the named pipe finished being read.
			namedPipe.setIsBeingRead(false);

			if (numberOfAffectedRows < 0)
			{
				throw new SQLException("Transaction is aborted. " + "Number of affected rows is " + numberOfAffectedRows);
			}

			// Traces every delete when tracing is on, and otherwise only mismatched counts, with
			// the expected count appended.
			if (Trace.isOn() || numberOfAffectedRows != loadOperation.getExpectedNumberOfAffectedRows())
			{

				Trace.traceAlways("deleted " + numberOfAffectedRows + " from " + loadOperation.getTableName() + " "
						+ loadOperation.getExpectedNumberOfAffectedRows());

			}
			loadOperation.getLoadStatement().close();
			numberOfDeletesLoaded += numberOfAffectedRows;
			numberOfDeleteStatements++;

		}
		else
		{
			openPipeForReadingForTesting(namedPipe);
		}
	}

	/**
	 * Only insert and delete loads (types 1 and 2) hold a statement and load files; other types
	 * and a null operation from an empty poll need no cleanup.
	 */
	private void handleLoadResources(NetezzaLoadOperation loadOperation, boolean errOccurred)
	{
		if (loadOperation != null)
		{
			int operationType = loadOperation.getOperationType();
			if (isInsertOrDelete(operationType))
			{
				cleanUp(loadOperation, errOccurred);
			}
		}
	}

	/**
	 * Closes the statement, then deletes the load log folder's files when cleanup is enabled and
	 * no error occurred in this run; otherwise moves them to the archive path, passing true, so
	 * they remain for diagnosis.
	 */
	private void cleanUp(NetezzaLoadOperation loadOperation, boolean errOccurred)
	{
		DbUtils.closeStatement(loadOperation.getLoadStatement());

		if (cleanUpFiles && !errOccurred)
		{
			TSUtils.deleteAllFiles(loadOperation.getLoadLogFolder());
		}
		else
		{
			TSUtils.moveAllFiles(loadOperation.getLoadLogFolder(), loadOperation.getLoadLogFilesArchivePath(), true);
		}
	}

	private boolean isInsertOrDelete(int operationType)
	{
		return (operationType == 1 || operationType == 2);

	}

	/**
	 * A null pipe counts as not opening, so teardown skips opening it.
	 */
	private boolean isPipeOpeningForWrite(SpoolFile namedPipe)
	{
		return namedPipe != null && namedPipe.isOpeningForWrite();
	}

	@Override
	public PipelineNode<?, ?> getPipelineNode()
	{
		return node;
	}

	// Determine if writer might be soon blocking wanting to open pipe while reader is blocking waiting 
	// for a new row to be executed. The reader's interprocess locks need to be released.
	private void handleSlowPipeOpeningByWriter()
	{
		// Finds the bulk apply writer job on this node. If it exists and is not stopping, polls
		// its readiness to open the pipe once a second for at most 120 tries, about two minutes,
		// stopping early when it becomes ready or starts stopping. An interrupted sleep is
		// swallowed and still counts as a try.
		NetezzaTargetBulkApplyJob job = getNetezzaTargetBulkApplyJob();

		if (job != null && !job.isStopping())
		{
			Trace.traceErrorAlways("Writer might be soon blocking waiting for reader.");
			// Check in a loop if the writer job is ready to open the pipe.
			int tries = 0;
			int interval = 1000; // 1 seconds
			int maxTries = 120; // For two minutes
			boolean isReadyToOpenPipe = job.isReadyToOpenPipe();

			while (!job.isStopping() && !isReadyToOpenPipe && tries < maxTries)
			{
				try
				{
					Thread.sleep(interval);
					isReadyToOpenPipe = job.isReadyToOpenPipe();
				}
				catch (InterruptedException e)
				{
				}
				tries++;
			}

			// Logs only when all tries were used without readiness; a writer that began stopping
			// ends the wait silently.
			if ((tries >= maxTries) && !isReadyToOpenPipe)
			{
				Trace.traceErrorAlways("The writer never opened pipe.");
			}
		}
	}

	/**
	 * Returns the first NetezzaTargetBulkApplyJob among the node's jobs, or null if there is none;
	 * callers handle the null.
	 */
	private NetezzaTargetBulkApplyJob getNetezzaTargetBulkApplyJob()
	{
		// Get the bulk apply job for this subscription.
		PipelineNode<?, ?> node = getPipelineNode();
		PipelineJob[] jobs = node.getPipelineJobs();
		NetezzaTargetBulkApplyJob applyJob = null;
		for (PipelineJob job : jobs)
		{
			if (job instanceof NetezzaTargetBulkApplyJob)
			{
				applyJob = (NetezzaTargetBulkApplyJob) job;

				break;
			}
		}
		return applyJob;
	}
}
