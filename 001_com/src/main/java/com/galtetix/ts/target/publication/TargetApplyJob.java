package com.galtetix.ts.target.publication;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.TargetCheckpointOperation;
import com.galtetix.ts.data.operation.target.TargetCommitOperation;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetDeleteOperation;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetOperation;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.data.operation.target.TargetOptimisticApplyOperation;
import com.galtetix.ts.data.operation.target.TargetReplicatedDDLTextOperation;
import com.galtetix.ts.data.operation.target.TargetUpdateOperation;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TableSpillDrainControllerInterface;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.TsAssignment;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.primitive.Assignment;
import com.galtetix.ts.primitive.Column;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkByteHandler;
import com.galtetix.ts.target.apply.Apply;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.CdrUserExitApplyException;
import com.galtetix.ts.target.apply.DatabaseLockException;
import com.galtetix.ts.target.apply.DeferredApplyException;
import com.galtetix.ts.target.apply.DirectApplyException;
import com.galtetix.ts.target.apply.DuplicateKeyException;
import com.galtetix.ts.target.apply.GenericDirectApplyException;
import com.galtetix.ts.target.apply.JdbcApply;
import com.galtetix.ts.target.apply.JdbcBatchApplyException;
import com.galtetix.ts.target.apply.JdbcBatchApplyLockException;
import com.galtetix.ts.target.apply.NoRowFoundException;
import com.galtetix.ts.target.apply.transformation.ImplicitTransformation;
import com.galtetix.ts.target.apply.transformation.ImplicitTransformationException;
import com.galtetix.ts.target.apply.udb.MqtLatencyTableMaintenance;
import com.galtetix.ts.target.publication.optimizer.NormalApplyTargetUnitOfWork;
import com.galtetix.ts.target.publication.optimizer.OptimizerNotification;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.target.publication.transform.DerivedExpressionEvaluator;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.cdr.ConflictResolutionUserExit;
import com.galtetix.ts.target.publication.userexit.cdr.ConflictResolutionUserExitControl;
import com.galtetix.ts.target.publication.userexit.cdr.ConflictResolutionUserExitException;
import com.galtetix.ts.target.publication.userexit.datastage.CdcDsStageThread;
import com.galtetix.ts.target.publication.userexit.datastage.DataStageBookmarkRequestor;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This module is responsible for taking operations from a queue and applying
 * them to a target database.
 */
public abstract class TargetApplyJob extends AbstractPipelineJob implements SubscriberConstsIF {

	public  DerivedExpressionEvaluator aDerivedExpressionEvaluator = null;
	
	/**
	 * Supports building and applying various database operations, and catching
	 * exceptions encountered.
	 */
	@TsStatistic
	public volatile Apply rowLevelApply;
	
	/**
	 * Used to measure per-thread CPU time spent in user exits.
	 */
	private ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();

	/** Our component node */
	protected TargetApplyNode node;

	protected TargetPublisherProxy targetPublisherProxy;

	/**
	 * The target database session used by this apply job.
	 */
	protected MetaDataSession targetDbSession = null;
	protected TsBookmarksStorage tsBookmarksStorage = null;

	protected MetadataModel metadataModel = null;

	/** Convenience reference to the subscription name. */
	protected String subName;

	/**
	 * Identifier of the unit of work being applied.
	 */
	protected long unitOfWorkId = 0;

	/**
	 * Unit of work optimization handling.
	 */
	protected OptimizerNotification optimizerNotificationObject = null;
	/**
	 * While true, timed commits are not requested and JdbcApply receives the optimistic flag.
	 */
	protected boolean isApplyingUowOptimistically = false;

	/**
	 * True when a checkpoint operation has been handled.
	 */
	public volatile boolean checkpointReached = false;

	/**
	 * <code>true</code> if an operation was received indicating that we are
	 * prepared to commit, but we haven't commited yet.
	 */
	protected boolean preparedToCommit = false;
	
	protected boolean flushQueue;
	protected boolean foundStopMessage;
	/**
	 * Fixed at construction. During refresh, idle commits are never requested, and partial work is
	 * committed on insert errors.
	 */
	private boolean doingRefresh;
	protected boolean draining = false;
	
	// True when operations have been applied but not yet committed
	protected boolean isThereUncommitedOperationsFlag = false;

	
	protected int numApplyThreads;

	/**
	 * Set when user exits are called while building the images instead of at
	 * apply time.
	 */
	protected boolean callUserExitWhenBuildingImage = false;

	/** Which is true if Job level stats is enabled. */
	protected boolean isPerformanceMonitorEnabled = false;
	
	/** Collects performance metrics for Job level stats. */
	protected Performance performanceMetricsCollector;
	
	/** Performance monitor thread. */
	protected TargetPerformanceMonitor performanceMonitor = null;

	// Initially set to true so that a commit can be requested before any commit
	// point has been handled
	protected boolean atUnhandledCommitPoint = true;

	// The time at which to request a commit.
	protected long commitRequestTime;

	// The user specifies the length of time to wait before requesting a commit.
	protected long commitRequestTimeOut;

	// This field indicate acceptable latency for column organized tables in
	// milli seconds.
	private long acceptableLatencyForColumnOrganizedTablesMillis;	
	private boolean isMqtLatencyTableToBeMaintanedRequestedByUser;

	// The time before which no commit is requested when artificial latency is
	// generated for column organized tables.
	private long commitRequestTimeAcceptableLatencyColumnOrganizedTables;
	private boolean isGenerateArtificialApplyLatency; // A boolean used to determine whether to apply Artificial
														// latency for column organized tables.
	private boolean isMaintainingMqtLatencyNeccessary;
	
	protected MqtLatencyTableMaintenance mqtLatencyTableMaintenance;
	
	/**
	 * Specifies how long we will block waiting for an operation from the queue
	 * before taking actions that we might commit.
	 */
	protected long timeoutInMills = TsProperties.getQueueBlockingCallBeforeFlushingTimeout();
	/**
	 * Field initializers run before the constructor body; the property is read only when the
	 * product is DDL auditable.
	 */
	protected final boolean isDdlStatementsAuditRequested = isProductDDLAuditable()
			? TsProperties.getMirrorAuditDdlStatements() : false;

	@TsStatistic
	public volatile long NumberOfUpdatesAttemptedOnIdentity = 0;

	@TsStatistic
	public volatile long LastApplyTimestamp = 0;

	@TsStatistic
	public volatile long NumberOfBytesApplied = 0;

	@TsStatistic
	public volatile long InsertsCounter = 0;

	@TsStatistic
	public volatile long UpdatesCounter = 0;

	@TsStatistic
	public volatile long DeletesCounter = 0;

	@TsStatistic
	public volatile long NumberOfCdrConflicts = 0;

	@TsStatistic
	public volatile long NumberOfAdaptiveChanges = 0;

	@TsStatistic
	public volatile long NumberOfErrorsIgnored = 0;

	@TsStatistic
	public volatile long BytesTranslated = 0;

	// Constructor
	TargetApplyJob(TargetApplyNode node) {

		super(node.getSubscriptionName() + " " + node.getNodeName());
		this.node = node;

		TargetPipelineController controller = (TargetPipelineController)node.getController();
		this.targetPublisherProxy = controller.getTargetPublisherProxy();

		this.subName = this.targetPublisherProxy.getSubscriptionName();
		this.doingRefresh = controller.isRefreshing();
		
		// Set for spill drain controllers; performInsert then commits partial work on non-fatal
		// insert errors.
		if(controller instanceof TableSpillDrainControllerInterface)
		{
			draining = true;
		}
		
		// When set, the apply methods below never call the before and after user exits themselves.
		if (controller.getApplyComponentType() == 10)
		{
			callUserExitWhenBuildingImage = true;
		}

		/*
		 * Set up commit interval infrastructure
		 */
		int commitBlockSize = this.targetPublisherProxy.commitGroupSize;
		this.commitRequestTimeOut = this.targetPublisherProxy.commitInterval;
		// If no commit interval is set and we are committing in groups,
		// then set the commit request time to 1 second
		if (this.commitRequestTimeOut == 0 && commitBlockSize > 1) {
			this.commitRequestTimeOut = 1000;
		}
		
		//set up acceptable latency for column organized tables
		if(TsProperties.ACCEPTABLE_LATENCY_IN_SECONDS_FOR_COLUMN_ORGANIZED_TABLES.isApplicableToThisProduct()) {
			// The property is in seconds. Example: 30 becomes 30000 ms.
			this.acceptableLatencyForColumnOrganizedTablesMillis = TsProperties.getAcceptableLatencyInSecondsForColumnOrganizedTables() * 1000;	            
            // Artificial latency is used only when the subscription contains column organized
            // tables.
            this.isGenerateArtificialApplyLatency = targetPublisherProxy.getSubscriptionInfo().containsColumnOrganizedTables();
		}
		
		//set up mqt latency maintenance of replicated tables.
		if(TsProperties.MAINTAIN_REPLICATION_MQT_LATENCY_TABLE.isApplicableToThisProduct()) {
			this.isMqtLatencyTableToBeMaintanedRequestedByUser = TsProperties.getMaintainReplicationMqtLatencyTable();
            this.isMaintainingMqtLatencyNeccessary = targetPublisherProxy.getSubscriptionInfo().containsReplicationMaintainedMQT();
		}
		
		// This must come after the timeout and latency are set, because it adds both to the
		// current time.
		this.resetCommitRequestTime();
		this.numApplyThreads = controller.getNumApplyThreads();
	}

	
	/**
	 * This constructor leaves node, targetPublisherProxy and the commit settings unset, so only
	 * methods that do not touch them can run.
	 */
	public TargetApplyJob(String name) {
		super(name);
	}


	private boolean isProductDDLAuditable()
	{
		boolean isProductDDLAuditable;
		// Product code 8 is always auditable. Otherwise the result depends on the TsUdbEnvironment
		// version check.
		if(TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO)
		{
			isProductDDLAuditable=true;
		}
		else
		{
			if(TsUdbEnvironment.isDb2Udb101AndUp()){
				isProductDDLAuditable = true;
			}else{
				isProductDDLAuditable = false;
			}
		}
		return isProductDDLAuditable;
	}
	
	
	
	/**
	 * Should we stop replication if we encounter an error when applying.
	 */
	public abstract boolean shouldStopOnError();

	/**
	 * Does apply level cleanup.
	 */
	public abstract void terminate() throws TargetReplicationException;

	/**
	 * Process the FORCE_COMMIT operation for this type of apply thread.
	 */
	public abstract void processForceCommitOperation() throws TargetReplicationException;

	/**
	 * Commit point handling.
	 */
	public abstract void commitIfAppropriate(TargetDmlOpIf dmlOp) throws TargetReplicationException;

	/**
	 * Process the COMMIT operation for this type of apply thread.
	 */
	public abstract void processCommitOperation(TargetCommitOperation commitOp) throws TargetReplicationException, ApplyException,
			EnvironmentUserException, SQLException;

	/**
	 * Process the ROLLBACK operation for this type of apply thread.
	 */
	public abstract void processRollbackOperation() throws TargetReplicationException;

	/**
	 * A function that requests the apply dbsession to commit the in-flight
	 * transaction
	 */
	public abstract void requestCommit(int reason) throws TargetReplicationException;
	
	/**
	 * Main apply functionality.
	 */
	@Override
	public void execute() {
		TargetOperationIf nextOperation = null;
		Object nextEntry = null;
		NormalApplyTargetUnitOfWork uow = null;
		boolean waitingForRollbackMessage = false;
		boolean stoppedNormally = false;

		metadataModel = new MetadataModel();

		try {

			/*
			 * Establish connection to target database and the bookmark storage.
			 */
			this.targetDbSession = ((TargetPipelineController) node.getController()).
					createAndGetApplyTargetDbSession(node.getPipelineIndex());
			this.tsBookmarksStorage = ((TargetPipelineController) node.getController())
					.createAndGetApplyBookmarksStorage(node.getPipelineIndex(), targetDbSession);
			
			if (TargetPublisherProxy.isDsDirectConnect)
				CdcDsStageThread.populateBookmarkStorageForDsDC(this.tsBookmarksStorage, this.subName);

			// The loop runs until a STOP operation is processed. An immediate stop is held off
			// while preparedToCommit is true, so a prepared checkpoint can still be committed. An
			// abort stop always ends the loop.
			while (!this.foundStopMessage
					&& (this.preparedToCommit || !this.getStopRequestState().isImmediateStopRequested())
					&& !this.getStopRequestState().isAbortStopRequested()) {

				try {

					// When no entry arrives in time, both nextOperation and uow stay null, and the
					// idle branch below checks the commit timer.
					nextEntry = node.getInputQueue().getEntry(this.timeoutInMills);
					// A fast apply unit of work is only handled while the optimizer notification is set
					if (this.optimizerNotificationObject != null && nextEntry instanceof NormalApplyTargetUnitOfWork) {
						uow = (NormalApplyTargetUnitOfWork) nextEntry;
						nextOperation = null;
						// The queue entry reference is dropped once it has been cast, so it is not
						// held across iterations.
						nextEntry = null;
					} else {
						nextOperation = (TargetOperationIf) nextEntry;
						uow = null;
						nextEntry = null;
					}

					if (targetPublisherProxy.isDataStageDirectConnect()) {
						UserExitProxy directConnectUserExitProxy = targetPublisherProxy.getSubscriptionUserExitProxy();
						DataStageBookmarkRequestor requestor = directConnectUserExitProxy.getBookmarkRequestor();

						if (requestor != null && requestor.isBookmarkNeeded()) {
							String bookmarkValue = directConnectUserExitProxy.getDirectConnectBookmarkFromDataStage();
							// The commit comes before the bookmark is returned, so the returned
							// bookmark never runs ahead of committed data.
							this.targetDbSession.commit();
							requestor.returnBookmark(bookmarkValue);
						}
						boolean tmpIsTimeoutBoundaryReached = directConnectUserExitProxy.isTimeoutBoundaryReached();
						// Send a message without change data when the timeout boundary is reached
						if (tmpIsTimeoutBoundaryReached) {
							directConnectUserExitProxy.sendNoChangeDataMessage();
						}

					}

					// After a failure in a fast apply unit of work, every entry except ROLLBACK is
					// dropped. The rollback then raises errors the same way as without the
					// optimizer.
					if (waitingForRollbackMessage) {
						if (nextOperation != null && nextOperation.getApplyOperationType() == OperationType.ROLLBACK) {
							// Let the Rollback operation trigger any exceptions the way we would if the
							// optimizer wasn't on
							waitingForRollbackMessage = false;
							processRollbackOperation();
						}
					} else {
						if (nextOperation != null) {
							// STOP sets flushQueue to true; it is reset before each operation and
							// handed to discardOperation.
							this.flushQueue = false;
							processOperation((TargetOperation)nextOperation);
							if (rowLevelApply != null)
								rowLevelApply.discardOperation(nextOperation, this.flushQueue);
						} else if (uow != null) {
							processUow(uow);
							nextOperation = null;
							uow = null;
						} else {
							// check if commit timeout is reached, if so request a commit
							if (!doingRefresh && isArtificialLatencyPermittingCommit()
									&& isCommitRequestRequired(true, false)) {
								requestCommit(6);
							}
							if (rowLevelApply != null) {
								rowLevelApply.discardOperation(null, true);
							}
						}

					}

				} catch (TargetReplicationException tre) {
					// Order matters. Fatal errors end replication even inside a fast apply unit of
					// work. Any other error inside one switches to serial re-apply, before the
					// type checks below are reached.
					if (TSUtils.isExceptionFatal(tre)) {
						handleNonRecoverableException(tre);
					} else if (optimizerNotificationObject != null) {
						Trace.traceAlways("Exception occurred while applying the operations in a fast apply unit of work. The operations in the unit of work will be applied serially in the original order.",
								tre);
						this.optimizerNotificationObject.setErrorOccurred(this.unitOfWorkId);
						// Clearing the notification reports the error to the optimizer only once;
						// the finally block reports only if it is still set.
						this.optimizerNotificationObject = null;
						waitingForRollbackMessage = true;
					} else if (tre instanceof NonCriticalTargetReplicationException) {
						// A non-critical error is counted, traced and logged, and the loop carries
						// on with the next entry.
						this.NumberOfErrorsIgnored++;
						Trace.traceAlways(tre);
						tre.logEvents();
					} else if (tre instanceof CriticalTargetReplicationException) {
						handleNonRecoverableException(tre);
					} else if (tre instanceof RecoverableTargetReplicationException) {
						Trace.traceAlways(tre);
						tre.logEvents();
						// A recoverable error becomes an abort stop with the reason
						// RECOVERABLE_ERROR, which ends the loop on the next check.
						this.getStopRequestState().getPipelineStopRequestState()
								.requestAbortStop(StopRequestReason.RECOVERABLE_ERROR);
					}

				} catch (WaitBrokenException e) {	
					// No entry was received while waiting; continue the loop
				}

			}
			
			if(targetPublisherProxy.isDataStageDirectConnect())
			{
				DataStageBookmarkRequestor requestor = targetPublisherProxy.getSubscriptionUserExitProxy().getBookmarkRequestor();
				if (requestor != null) {

					String bookmark = null;
					// At shutdown, the final bookmark is read from bookmark storage in the target
					// database when the subscription is ending or its connection is closed.
					// Otherwise it is requested from the direct connect user exit.
					if(targetPublisherProxy.isSubEnding() || CdcDsStageThread.isSubConnectionClosed(targetPublisherProxy.getSubscriptionName()))
					{
						bookmark = targetPublisherProxy.getBookmarkDM().getBookmarkStringForDataStage(targetPublisherProxy.getCustomerDatabaseName(), targetDbSession, 
								 targetPublisherProxy.getSubscriptionName());
					}
					else{
							bookmark = targetPublisherProxy.getSubscriptionUserExitProxy().getDirectConnectBookmarkFromDataStage();
					}
					requestor.returnFinalBookmark(bookmark);
				}
			}
			// This is reached only when the loop ended and the final bookmark was returned.
			// Checked and unchecked exceptions both leave it false.
			stoppedNormally = true;

		} catch (ApplyException e) {
			Trace.traceAlways(e);
			logEvent(e);
		} catch (EnvironmentUserException e) {
			Trace.traceAlways(e);
			logEvent(e);
		} catch (SQLException e) {
			Trace.traceAlways(e);
			logEvent(e);
		} finally {

			// Any abnormal exit not already under an immediate or abort stop becomes an abort stop
			// with NON_RECOVERABLE_ERROR.
			if (stoppedNormally == false && getStopRequestState().isImmediateOrAbortStopRequested() == false) {
				getStopRequestState().getPipelineStopRequestState()
						.requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
			}

			// save the Apply DM stats when the Job is going to end
			TargetPipelineController parentController = (TargetPipelineController)node.getController();
			if (parentController instanceof TableSpillDrainControllerInterface)
			{
				TargetSubscriptionController subscriptionController = 
					((TableSpillDrainControllerInterface) parentController).getParentController();
				subscriptionController.saveApplyJobDMLStats(this);
			}

			
			// A unit of work still open at exit is reported as failed, so the optimizer does not
			// go on waiting for it.
			if (this.optimizerNotificationObject != null) {
				this.optimizerNotificationObject.setErrorOccurred(this.unitOfWorkId);
				this.optimizerNotificationObject = null;
			}
			// terminateFinally uses targetDbSession, so it must run before the session is released
			// and nulled.
			terminateFinally();
			this.metadataModel.close();
			
			// Only when this product check is false is the apply session released and a completion
			// code set.
			if (!TransformationServerProduct.isNetezza()){
				// Close apply target database connection.
				((TargetPipelineController) node.getController()).
				releaseApplyTargetDbSession(this.node.getPipelineIndex());
			
				// Set pipeline completion code.
				if (stoppedNormally && !getStopRequestState().isImmediateOrAbortStopRequested()) {
					// The completion code is 0 only for a normal stop with no immediate or abort
					// request; otherwise it is 1.
					node.getController().setPipelineCompletionCode(0);
				} else {
					node.getController().setPipelineCompletionCode(1);
				}		
			}
			targetDbSession = null;
		}
	}

	/**
	 * Logs that replication ended because of the given exception.
	 */
	private void logEvent(Throwable e) {
		EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2,
				new String[] { this.node.getSubscriptionName() },
				TSUtils.getLocalizableExceptionMessage(e), this.node.getSubscriptionName(),
				e, getClass());
	}

	/**
	 * Some cleanup activities that the base apply job is doing; for things that
	 * should be done regardless if we successfully complete, or throw an
	 * exception, during execution.
	 */
	protected void terminateFinally() {
		/*
		 * The rowLevelApply object can be null if, for example, an exception was
		 * thrown in setting up a database connection.
		 */
		if (rowLevelApply != null) {
			// The session may already be null here when connection setup failed.
			rowLevelApply.cleanupApply(this.targetDbSession);
		}

	}

	/**
	 * Process an Optimistic Apply operation.
	 */
	public void processOptimisticApplyOp(TargetOptimisticApplyOperation toaOp) throws TargetReplicationException {
		String errorString = "An optimistic apply operation was sent during refresh!";
		Assumption.logTargetAssumption(false,
				new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }),
				targetPublisherProxy.getSubscriptionName());
	}

	/**
	 * Process a Pessimistic Apply operation.
	 */
	public void processPessimisticApplyOp() {
		String errorString = "An pessimistic apply operation was sent during refresh!";
		Assumption.logTargetAssumption(false,
				new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }),
				targetPublisherProxy.getSubscriptionName());
	}

	/**
	 * Process a fast apply Unit Of Work (UOW).
	 */
	public void processUow(NormalApplyTargetUnitOfWork uow)
			throws TargetReplicationException, EnvironmentUserException, SQLException, ApplyException {
		String errorString = ("A fast apply Unit Of Work (UOW) was sent during refresh!");
		Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage, new Object[] { errorString }));
	}

	/**
	 * Process a checkpoint, terminate or stop operation.
	 * 
	 * @param op
	 *            The operation to be processed.
	 */
	public void processOperation(TargetOperation op)
			throws TargetReplicationException, EnvironmentUserException, SQLException, ApplyException {
		OperationType opType = op.getFormalOpType();

		switch (opType) {

		case CHECK_POINT:

			// Any pending JDBC batch is completed before the checkpoint is acknowledged, so batch
			// errors surface here and not after it.
			this.doOutstandingBatch();
			this.checkpointReached = true;

			TargetCheckpointOperation checkpointOp = (TargetCheckpointOperation) op;
			// A prepare-to-commit checkpoint releases its latch only when no immediate or abort
			// stop is requested. While preparedToCommit is true, an immediate stop does not end
			// the loop.
			if (checkpointOp.getPrepareToCommit()) {

				if (this.getStopRequestState().isImmediateOrAbortStopRequested() == false) {
					this.preparedToCommit = true;
					checkpointOp.getCheckpointLatch().countDown();
				}
			} else {
				// An ordinary checkpoint clears preparedToCommit and always releases the latch.
				this.preparedToCommit = false;
				checkpointOp.getCheckpointLatch().countDown();
			}
			// A checkpoint operation ends the current unit of work, so nullify the
			// optimizer notification reference.
			this.optimizerNotificationObject = null;
			break;

		case TERMINATE:
			this.terminate();
			break;

		case STOP:
			
			// A commit is requested when at an unhandled commit point, which is true until one has
			// been handled, or always for product code 10.
			if (this.atUnhandledCommitPoint || TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS) {
				// Make sure previous changes get committed
				this.requestCommit(4);
			}
			this.foundStopMessage = true;
			this.flushQueue = true;

			break;

		default:
			// Any formal type other than checkpoint, terminate and stop that reaches this method
			// throws.
			throw new NecessityException("No Handling for operation of type: " + op.getFormalOpType());
		}
	}

	/**
	 * Apply a DDL operation.
	 * 
	 * @param ddlTextOp
	 * @throws TargetReplicationException
	 * @throws EnvironmentUserException 
	 * @throws SQLException 
	 */
	protected abstract void applyDdlOperation(TargetReplicatedDDLTextOperation ddlTextOp)
			throws TargetReplicationException, EnvironmentUserException, SQLException;

	/**
	 * Completes any outstanding JDBC batch.
	 */
	protected void doOutstandingBatch() throws TargetReplicationException, DeferredApplyException,
			GenericDirectApplyException {
		// Only a JdbcApply has a batch; for other apply types this does nothing.
		if (rowLevelApply instanceof JdbcApply)
			try {
				((JdbcApply) rowLevelApply).completeOutstandingBatch();
			} catch (JdbcBatchApplyException e) {
				throw resolveJdbcBatchExceptionIntoTargetReplicationException(e);
			}
	}

	/**
	 * Ensure that the table involved in the DDL can be dynamically mapped.
	 * 
	 * @param ddlTextOp
	 * @param targetPublisherProxy
	 * @throws CriticalTargetReplicationException
	 */
	protected void ensureValidMapping(TargetReplicatedDDLTextOperation ddlTextOp,
			TargetPublisherProxy targetPublisherProxy) throws CriticalTargetReplicationException {
		DbTableName dbTableName = DbTableName.getDbTableName(targetPublisherProxy.getCustomerDatabaseName(),
				ddlTextOp.getTableSchema(), ddlTextOp.getTableName());
		try {
			MappingValidation mappingValidation = new MappingValidation();
			List<LocalizableString> errors = new ArrayList<LocalizableString>();
			mappingValidation.ensureDynamicMappingPermitted(targetPublisherProxy.getSrcID(),
					targetPublisherProxy.getSubscriptionName(), dbTableName, this.metadataModel, errors);

			// An empty error list means dynamic mapping is permitted. Otherwise all errors are
			// chained into one critical exception carrying the table and DDL text.
			if (errors.size() > 0) {
				throw new EnvironmentUserException(TSUtils.chainLocalizableString(errors));
			}
		} catch (EnvironmentUserException e) {
			throw new CriticalTargetReplicationException(EventType.E_DDL_APPLY,
					new Object[] { dbTableName, ddlTextOp.toOneStatement() },
					targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
		}
	}

	/**
	 * Get the id of the execution thread
	 * 
	 * @return
	 */
	protected int getApplyThreadID() {
		return node.getApplyThreadID();
	}

	@Override
	public PipelineNode<?, ?> getPipelineNode() {
		return node;
	}

	
	
	/**
	 * Process a complex insert request.
	 * <p>
	 * Depending on the mapping, either an update is tried first and an insert is
	 * done if no row is found, or an insert is tried first and an update is done
	 * on a duplicate key.
	 */
	protected void performComplexInsert(MetaDataSession databaseSession, TargetDmlOpIf dmlOp, ImageType imageTypeBefore)
			throws TargetReplicationException {
		// Only an operation that started as an insert is counted as adaptive; this method is also
		// reached from the update path.
		if (dmlOp.isInsert())
			this.NumberOfAdaptiveChanges++;
		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
		dmlOp.setApplyOperationType(OperationType.INSERT);
		try {
			// By default the update is tried first and an insert follows when no row is found.
			// When the duplicate key algorithm applies, or its variant for refresh while active,
			// the insert is tried first and an update follows on a duplicate key.
			if (!mappingContext.isAdaptiveApplyDuplicateKeyAlgorithmApplicable()
					&& !(dmlOp.isRefreshWhileActive()
							&& mappingContext.isAdaptiveApplyDuplicateKeyAlgorithmApplicableForRWA()
			)
					) {
				try {
					// Counters are raised before each attempt, so a fallback counts both. Example:
					// one insert whose update finds no row adds 1 to UpdatesCounter and 1 to
					// InsertsCounter.
					this.UpdatesCounter++;
					dmlOp.setApplyOperationType(OperationType.UPDATE);
					this.rowLevelApply.apply(databaseSession, this.metadataModel, 
							dmlOp, imageTypeBefore,	ImageType.TARGET_AFTER);

					if (dmlOp.isInsert() && mappingContext.isLogChangedInsertActionMsg())
						logRLAMsgEvent(dmlOp);

				} catch (NoRowFoundException e) {

					// For CONSOLIDATION_ONE_TO_MANY, a missing row is not inserted and the
					// operation applies nothing.
					if (dmlOp.getComputedAssignmentType() != TsAssignment.Assigntype.CONSOLIDATION_ONE_TO_MANY) {
						// The update found no row, so insert instead.
						this.numberOfIgnorableUpdateFailure++;
						this.InsertsCounter++;
						dmlOp.setApplyOperationType(OperationType.INSERT);
						if (dmlOp.getComputedAssignmentType() == TsAssignment.Assigntype.SUMMARIZATION) {

							/* the dmlOp holds data wrappers used for summarization;
							they are used up, so we get rid of them */
							
							dmlOp.clearWrappers();
						}
						this.rowLevelApply.apply(databaseSession, this.metadataModel, 
								dmlOp,
								ImageType.INVALID, ImageType.TARGET_AFTER
						);
						if (dmlOp.isUpdate() && mappingContext.isLogChangedUpdateActionMsg())
							logRLAMsgEvent(dmlOp);
					}
				}
			} else {
				try {
					this.InsertsCounter++;
					// Only JdbcApply receives the optimistic unit of work flag.
					if (this.rowLevelApply instanceof JdbcApply)
						((JdbcApply) this.rowLevelApply).
							apply(databaseSession, this.metadataModel, 
									dmlOp,
									ImageType.INVALID,
									ImageType.TARGET_AFTER, 
									this.isApplyingUowOptimistically
							);
					else
						this.rowLevelApply.
							apply(databaseSession, this.metadataModel,
									dmlOp, 
									ImageType.INVALID,
									ImageType.TARGET_AFTER
							);
					if (dmlOp.isUpdate() && mappingContext.isLogChangedUpdateActionMsg())
						logRLAMsgEvent(dmlOp);

				} catch (DuplicateKeyException e) {
					// The row already exists, so update instead.
					this.UpdatesCounter++;
					this.numberOfIgnorableInsertFailure++;
					dmlOp.setApplyOperationType(OperationType.UPDATE);
					if (dmlOp.getComputedAssignmentType() == TsAssignment.Assigntype.SUMMARIZATION) {

						/* the dmlOp holds data wrappers used for summarization;
						they are used up, so we get rid of them */
						
						dmlOp.clearWrappers();
					}
					// The key image for this update is imageTypeBefore. applyUpdateOperation
					// passes TARGET_AFTER on a key change, so the row found is the one holding the
					// new key.
					this.rowLevelApply.apply(databaseSession, this.metadataModel, 
							dmlOp, 
							imageTypeBefore, ImageType.TARGET_AFTER
					);

					if (mappingContext.isLogChangedInsertActionMsg())
						logRLAMsgEvent(dmlOp);
				}
			}
		} catch (DeferredApplyException e) {
			// Deferred errors are critical and lock errors recoverable. Direct apply errors depend
			// on shouldStopOnError and the expected error list. Any other ApplyException is
			// treated as impossible. The same mapping is used by the other apply methods below.
			throw new CriticalTargetReplicationException(
					EventType.E_RECORD_INSERT, new Object[] {
							mappingContext.getTargetTableFullName().getFullTableName(),
							dmlOp.getRowIdentificationInformation() },
					this.targetPublisherProxy.getSubscriptionName(), e,
					e.getLocalizableMessage());
		} catch (DatabaseLockException e) {
			throw new RecoverableTargetReplicationException(
					EventType.E_RECORD_INSERT, new Object[] {
							mappingContext.getTargetTableFullName().getFullTableName(),
							dmlOp.getRowIdentificationInformation() },
					this.targetPublisherProxy.getSubscriptionName(), e,
					e.getLocalizableMessage());
		} catch (DirectApplyException e) {
			throw TargetReplicationException.createTargetReplicationException(
					shouldStopOnError(), this.targetPublisherProxy
							.getExpectedErrorList(), EventType.E_RECORD_INSERT,
					new Object[] {
							mappingContext.getTargetTableFullName()
									.getFullTableName(),
							dmlOp.getRowIdentificationInformation() },
					targetPublisherProxy.getSubscriptionName(), e, e
							.getLocalizableMessage());
		} catch (ApplyException e) {
			throw new AssertionError(e);
		} catch (EnvironmentUserException e) {
			throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
		}
	}

	private void logRLAMsgEvent(TargetDmlOpIf dmlOp) {
		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
		String[] parm = new String[3];
		parm[0] = mappingContext.getTargetTable().getDbTableName().toString();
		parm[1] = mappingContext.getSubName();
		parm[2] = dmlOp.getRowIdentificationInformation();
		// Something is logged only when the applied type differs from the original. An operation
		// applied as a delete logs nothing.
		if (dmlOp.isAppliedAsUpdate()) {
			EventLogger.logTargetEvent(EventType.I_ROW_INSERT_TO_UPDATE,
					parm, null, mappingContext.getSubName(),
					getClass());
		} else if (dmlOp.isAppliedAsInsert()) {
			EventLogger.logTargetEvent(EventType.I_ROW_UPDATE_TO_INSERT,parm,
							null, mappingContext.getSubName(), getClass());
		}
	}

	/**
	 * Process a complex update request.
	 * <p>
	 * With action 'I' (or temporary adaptive apply during refresh while active) an
	 * insert is done when the update finds no row; with action 'U' a missing row
	 * is ignored; with action 'N' nothing is done.
	 */
	protected final void performComplexUpdate(MetaDataSession databaseSession, TargetDmlOpIf dmlOp, char action)
			throws TargetReplicationException {
		if (dmlOp.isUpdate())
			this.NumberOfAdaptiveChanges++;

		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
		dmlOp.setApplyOperationType(OperationType.UPDATE);

		// With 'N', the operation type is set but nothing is applied and no apply counter changes.
		if (action == 'N') {
			return;
		}
		try {

			if (action == 'I' || useTempAdaptiveApplyDuringRWA(dmlOp)) 
			{
				try {
					this.UpdatesCounter++;
					if (this.rowLevelApply instanceof JdbcApply)
						((JdbcApply) this.rowLevelApply).
							apply(databaseSession, this.metadataModel, 
									dmlOp,
									ImageType.TARGET_BEFORE, 
									ImageType.TARGET_AFTER, 
									this.isApplyingUowOptimistically
							);
					else
						this.rowLevelApply.
							apply(databaseSession, this.metadataModel,
								dmlOp, ImageType.TARGET_BEFORE,
								ImageType.TARGET_AFTER
						);

				} catch (NoRowFoundException e) {
					this.numberOfIgnorableUpdateFailure++;
					Trace.trace(e);

					// The update found no row, so insert instead
					this.InsertsCounter++;
					dmlOp.setApplyOperationType(OperationType.INSERT);
					if (dmlOp.getComputedAssignmentType() == TsAssignment.Assigntype.SUMMARIZATION) {

						/* the dmlOp holds data wrappers used for summarization;
						they are used up, so we get rid of them */
						
						dmlOp.clearWrappers();
					}
					this.rowLevelApply.
						apply(databaseSession, this.metadataModel, 
								dmlOp, 
								ImageType.TARGET_BEFORE, ImageType.TARGET_AFTER
					);

					if (mappingContext.isLogChangedUpdateActionMsg()) logRLAMsgEvent(dmlOp);

				}

			} else {

				// Any action other than 'N' and 'I' gets here. The assert holds only when
				// assertions are enabled, so other characters are applied like 'U'.
				assert (action == 'U');
				// Update; a missing row is ignored.
				try {
					// A missing row is ignored, but the update was already counted.
					this.UpdatesCounter++;
					this.rowLevelApply.apply(databaseSession, this.metadataModel, 
							dmlOp,
							ImageType.TARGET_BEFORE, ImageType.TARGET_AFTER
					);
				} catch (NoRowFoundException e) // do nothing
				{
					Trace.trace(e);
				}
			}
		} catch (DeferredApplyException e) {
			throw new CriticalTargetReplicationException(
					EventType.E_RECORD_UPDATE,
					new Object[] {
							mappingContext.getTargetTableFullName()
									.getFullTableName(),
							dmlOp.getRowIdentificationInformation() },
					this.targetPublisherProxy.getSubscriptionName(), e,
					e.getLocalizableMessage());
		} catch (DatabaseLockException e) {
			throw new RecoverableTargetReplicationException(
					EventType.E_RECORD_UPDATE,
					new Object[] {
							mappingContext.getTargetTableFullName()
									.getFullTableName(),
							dmlOp.getRowIdentificationInformation() },
					this.targetPublisherProxy.getSubscriptionName(), e,
					e.getLocalizableMessage());
		} catch (DirectApplyException e) {
			throw TargetReplicationException.createTargetReplicationException(
					shouldStopOnError(), this.targetPublisherProxy
							.getExpectedErrorList(), EventType.E_RECORD_UPDATE,
					new Object[] {
							mappingContext.getTargetTableFullName()
									.getFullTableName(),
							dmlOp.getRowIdentificationInformation() },
					targetPublisherProxy.getSubscriptionName(), e, e
							.getLocalizableMessage());
		} catch (ApplyException e) {
			throw new AssertionError(e);
		} catch (EnvironmentUserException e) {
			throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
		}
	}

	/**
	 * Process a complex delete request.
	 * <p>
	 * With action 'D' (or temporary adaptive apply during refresh while active) a
	 * delete is done and a missing row is ignored; with action 'I' the before
	 * image is updated, or inserted if no row is found; with action 'N' nothing
	 * is done.
	 */
	protected final void performComplexDelete(MetaDataSession databaseSession, TargetDmlOpIf dmlOp,
			char rowLevelAction) throws TargetReplicationException {
		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();

		if (dmlOp.isDelete())
			this.NumberOfAdaptiveChanges++;

		dmlOp.setApplyOperationType(OperationType.DELETE);

		if (rowLevelAction == 'N') {
			return;
		}
		try {

			// A delete that finds no row is counted as an ignorable failure and otherwise ignored.
			if (rowLevelAction == 'D'
					|| useTempAdaptiveApplyDuringRWA(dmlOp))
			 {
				try {
					this.DeletesCounter++;

					if (this.rowLevelApply instanceof JdbcApply)
						((JdbcApply) this.rowLevelApply).
							apply(databaseSession, this.metadataModel, 
									dmlOp, 
									ImageType.TARGET_BEFORE,
									ImageType.INVALID, 
									this.isApplyingUowOptimistically
						);
					else
						this.rowLevelApply.
							apply(databaseSession, this.metadataModel, 
									dmlOp, 
									ImageType.TARGET_BEFORE,
									ImageType.INVALID
						);

				} catch (NoRowFoundException e) {
					this.numberOfIgnorableDeleteFailure++;

					Trace.trace(e);
				}
			} else if (rowLevelAction == 'I') {
				try {
					this.UpdatesCounter++;
					dmlOp.setApplyOperationType(OperationType.UPDATE);

					this.rowLevelApply.
						apply(databaseSession, this.metadataModel, 
								dmlOp, 
								ImageType.TARGET_BEFORE,
								ImageType.TARGET_BEFORE
					);
				} catch (NoRowFoundException e) {
					Trace.trace(e);

					// The update found no row, so insert the before image instead
					this.InsertsCounter++;
					dmlOp.setApplyOperationType(OperationType.INSERT);

					if (dmlOp.getComputedAssignmentType() == TsAssignment.Assigntype.SUMMARIZATION) {

						/* the dmlOp holds data wrappers used for summarization;
						they are used up, so we get rid of them */
						
						dmlOp.clearWrappers();
					}	

					this.rowLevelApply.
						apply(databaseSession, this.metadataModel, 
								dmlOp, 
								ImageType.INVALID,
								ImageType.TARGET_BEFORE
					);

					if (mappingContext.isLogChangedUpdateActionMsg())
						logRLAMsgEvent(dmlOp);
				}
			}
		} catch (DeferredApplyException e) {
			throw new CriticalTargetReplicationException(
					EventType.E_RECORD_DELETE,
					new Object[] {
							mappingContext.getTargetTableFullName()
									.getFullTableName(),
							dmlOp.getRowIdentificationInformation() },
					targetPublisherProxy.getSubscriptionName(), e, e
							.getLocalizableMessage());
		} catch (DatabaseLockException e) {
			throw new RecoverableTargetReplicationException(
					EventType.E_RECORD_DELETE,
					new Object[] {
							mappingContext.getTargetTableFullName()
									.getFullTableName(),
							dmlOp.getRowIdentificationInformation() },
					this.targetPublisherProxy.getSubscriptionName(), e, e
							.getLocalizableMessage());
		} catch (DirectApplyException e) {
			throw TargetReplicationException.createTargetReplicationException(
					shouldStopOnError(), this.targetPublisherProxy
							.getExpectedErrorList(), EventType.E_RECORD_DELETE,
					new Object[] {
							mappingContext.getTargetTableFullName()
									.getFullTableName(),
							dmlOp.getRowIdentificationInformation() },
					this.targetPublisherProxy.getSubscriptionName(), e, e
							.getLocalizableMessage());
		} catch (ApplyException e) {
			throw new AssertionError(e);
		} catch (EnvironmentUserException e) {
			throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
		}
	}

	/**
	 * Insert for targets without duplicate key handling; resolves conflicts via CDR
	 * when enabled.
	 */
	private void performInsertNoDuplicateKeyHandling(MetaDataSession databaseSession, TargetDmlOpIf dmlOp)
			throws ApplyException, TargetReplicationException, DirectApplyException,  EnvironmentUserException {
		/*
		 * If we are doing cdr then we have to look to see if the row already exists.
		 * If so call the cdr handling routine.
		 */
		if (dmlOp.getTargetMappingContext().isCdrEnabled()) {
			// When the product cannot report duplicate keys, CDR first selects the row. If it
			// exists, it is resolved as an insert conflict; otherwise it is inserted.
			List<ReusableDataWrapper> currentImage = dmlOp.getTargetMappingContext().
					getPipelineThreadSpecificContext().getTargetCurrentDataWrappers();
			try {
				this.rowLevelApply.extractTargetValues(databaseSession, dmlOp, currentImage);

				// Row exists, we need to apply CDR resolution
				this.resolveInsertConflict(databaseSession, dmlOp);
			} catch (NoRowFoundException e) {
				this.applyInsert(databaseSession, dmlOp, ImageType.TARGET_AFTER);
			}
		} else {
			this.applyInsert(databaseSession, dmlOp, ImageType.TARGET_AFTER);
		}
	}

	/**
	 * Process a simple insert request.
	 */
	protected void performInsert(MetaDataSession databaseSession, TargetDmlOpIf dmlOp) throws TargetReplicationException {
		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
		char insertUserAction = mappingContext.getInsertUserAction();
		if ('N' == insertUserAction) {
			return;
		}
		try {
			if (mappingContext.isAuditAssignment()) {
				// Target side audit table, always do an insert
				this.applyInsert(databaseSession, dmlOp, ImageType.TARGET_AFTER);
			} else {
				try {
					if (TransformationServerProduct.supportsDuplicateKeyHandling())
						this.applyInsert(databaseSession, dmlOp, ImageType.TARGET_AFTER);
					else
						this.performInsertNoDuplicateKeyHandling(databaseSession, dmlOp);
				} catch (DuplicateKeyException e) {
					// Row exists, we need to invoke the insert conflict resolution routine
					if (mappingContext.isCdrEnabled()) {
						this.resolveInsertConflict(databaseSession, dmlOp);
					} else {
						throw e;
					}
				}
			}
		} catch (JdbcBatchApplyException e) {
			throw resolveJdbcBatchExceptionIntoTargetReplicationException(e);
		} catch (DeferredApplyException e) {
			throw new CriticalTargetReplicationException(
					mappingContext.isAuditAssignment()? EventType.E_AUDIT_ERROR : EventType.E_RECORD_INSERT , 
					new Object[] {
							mappingContext.getTargetTableFullName().getFullTableName(),
							dmlOp.getRowInformation(!mappingContext.isAuditAssignment()) },
					mappingContext.getSubName(), e,
					e.getLocalizableMessage());
		} catch (DatabaseLockException e) {
			throw new RecoverableTargetReplicationException(
					mappingContext.isAuditAssignment()? EventType.E_AUDIT_ERROR : EventType.E_RECORD_INSERT , 
					new Object[] {
							mappingContext.getTargetTableFullName().getFullTableName(),
							dmlOp.getRowInformation(!mappingContext.isAuditAssignment()) },
					targetPublisherProxy.getSubscriptionName(), e,
					e.getLocalizableMessage());
		} catch (DirectApplyException e) {
			// Commit what was applied so far during refresh or draining when errors are not fatal
			if ((databaseSession.getDbConnection() != null) && (!this.shouldStopOnError())) {
				try {
					if (this.doingRefresh || 
					  (this.draining))
					{
						databaseSession.getDbConnection().commit();
					}
				} catch (SQLException e1) {
					Trace.traceAlways(e1);
					throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(),	
							targetPublisherProxy.getExpectedErrorList(),
							mappingContext.isAuditAssignment()? EventType.E_AUDIT_ERROR : EventType.E_RECORD_INSERT , 
							new Object[] {mappingContext.getTargetTableFullName().getFullTableName(),
									dmlOp.getRowInformation(!mappingContext.isAuditAssignment()) },
							mappingContext.getSubName(),e,e.getLocalizableMessage());
				}
			}

			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(),
					targetPublisherProxy.getExpectedErrorList(),
					mappingContext.isAuditAssignment()? EventType.E_AUDIT_ERROR : EventType.E_RECORD_INSERT , 
					new Object[] {
							mappingContext.getTargetTableFullName().getFullTableName(),
							dmlOp.getRowInformation(!mappingContext.isAuditAssignment()) },
					mappingContext.getSubName(), e,
					e.getLocalizableMessage());
		} catch (ApplyException e) {
			throw new AssertionError(e);
		} catch (EnvironmentUserException e) {
			throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
		}
	}

	/**
	 * Process a simple update request.
	 */
	protected void performUpdate(MetaDataSession databaseSession, TargetDmlOpIf dmlOp) throws TargetReplicationException {
		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
		char updateUserAction = mappingContext.getUpdateUserAction();
		if ('N' == updateUserAction) {
			return;
		}
		try {

			if (mappingContext.isAuditAssignment()) {
				// Audit, always do an insert with the after image, preceded by the before
				// image when requested
				if ('B' == updateUserAction)
					this.applyInsert(databaseSession, dmlOp, ImageType.TARGET_BEFORE);
				this.applyInsert(databaseSession, dmlOp, ImageType.TARGET_AFTER);
			} else {
				try {
					this.applyUpdate(databaseSession, dmlOp);
				} catch (NoRowFoundException e) {
					// Row is missing, handle CDR resolution logic if cdr is enabled
					if (mappingContext.isCdrEnabled()) {
						this.resolveUpdateConflict(databaseSession, dmlOp);
					} else {
						throw e;
					}
				}
			}
		} catch (JdbcBatchApplyException e) {
			throw resolveJdbcBatchExceptionIntoTargetReplicationException(e);
		} catch (DeferredApplyException e) {
			throw new CriticalTargetReplicationException(
					mappingContext.isAuditAssignment()? EventType.E_AUDIT_ERROR : EventType.E_RECORD_UPDATE ,
					new Object[] {
							mappingContext.getTargetTableFullName().getFullTableName(),
							dmlOp.getRowInformation(!mappingContext.isAuditAssignment()) },
					targetPublisherProxy.getSubscriptionName(), 
					e,
					e.getLocalizableMessage());
		} catch (DatabaseLockException e) {
			throw new RecoverableTargetReplicationException(
					mappingContext.isAuditAssignment()? EventType.E_AUDIT_ERROR : EventType.E_RECORD_UPDATE ,
					new Object[] {
							mappingContext.getTargetTableFullName().getFullTableName(),
							dmlOp.getRowInformation(!mappingContext.isAuditAssignment())},
					targetPublisherProxy.getSubscriptionName(), e,
					e.getLocalizableMessage());
		} catch (DirectApplyException e) {
			throw TargetReplicationException.createTargetReplicationException(
					shouldStopOnError(),
					this.targetPublisherProxy.getExpectedErrorList(),
					mappingContext.isAuditAssignment()? EventType.E_AUDIT_ERROR : EventType.E_RECORD_UPDATE ,
					new Object[] {
							mappingContext.getTargetTableFullName().getFullTableName(),
							dmlOp.getRowInformation(!mappingContext.isAuditAssignment()) },
					targetPublisherProxy.getSubscriptionName(), e,
					e.getLocalizableMessage());
		} catch (ApplyException e) {
			throw new AssertionError(e);
		} catch (EnvironmentUserException e) {
			throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
		}
	}

	/**
	 * Process a simple delete request.
	 */
	protected void performDelete(MetaDataSession databaseSession, TargetDmlOpIf dmlOp) throws TargetReplicationException {

		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();

		char deleteUserAction = mappingContext.getDeleteUserAction();
		if ('N' == deleteUserAction) {
			return;
		}
		try {
			if (mappingContext.isAuditAssignment()) {
				// Always do an insert with the before image
				this.applyInsert(databaseSession, dmlOp, ImageType.TARGET_BEFORE);
			} else // Normal Delete
			{

				try {
					this.applyDelete(databaseSession, dmlOp);
				} catch (NoRowFoundException e) {

					/*
					 * If CDR is enabled, resolve this as a delete conflict, otherwise rethrow
					 */
					if (mappingContext.isCdrEnabled()) {
						this.resolveDeleteConflict(databaseSession, dmlOp);
					} else {
						throw e;
					}

				}
			}
		} catch (JdbcBatchApplyException e) {
			throw resolveJdbcBatchExceptionIntoTargetReplicationException(e);
		} catch (DeferredApplyException e) {
			throw new CriticalTargetReplicationException(
					mappingContext.isAuditAssignment()? EventType.E_AUDIT_ERROR : EventType.E_RECORD_DELETE , 
					new Object[] {
							mappingContext.getTargetTableFullName().getFullTableName(),
							dmlOp.getRowInformation(!mappingContext.isAuditAssignment()) },
					targetPublisherProxy.getSubscriptionName(), 
					e,
					e.getLocalizableMessage());
		} catch (DatabaseLockException e) {
			throw new RecoverableTargetReplicationException(
					mappingContext.isAuditAssignment()? EventType.E_AUDIT_ERROR : EventType.E_RECORD_DELETE , 
					new Object[] {
							mappingContext.getTargetTableFullName().getFullTableName(),
							dmlOp.getRowInformation(!mappingContext.isAuditAssignment()) },
					targetPublisherProxy.getSubscriptionName(), 
					e,
					e.getLocalizableMessage());
		} catch (DirectApplyException e) {
			throw TargetReplicationException.createTargetReplicationException(
					shouldStopOnError(),
					this.targetPublisherProxy.getExpectedErrorList(),
					mappingContext.isAuditAssignment()? EventType.E_AUDIT_ERROR : EventType.E_RECORD_DELETE ,  
					new Object[] {
							mappingContext.getTargetTableFullName().getFullTableName(),
							dmlOp.getRowInformation(!mappingContext.isAuditAssignment()) },
					targetPublisherProxy.getSubscriptionName(),  									
					e,
					e.getLocalizableMessage());
		} catch (ApplyException e) {
				// Here an unexpected ApplyException becomes a RuntimeException carrying the
				// English message, not an AssertionError.
				throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
		} catch (EnvironmentUserException e) {
			throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
		}
	}

	/**
	 * Process an update request by doing a database delete followed by a
	 * database insert.
	 */
	protected void performDeleteInsertToDoAnUpdate(MetaDataSession databaseSession, TargetDmlOpIf dmlOp)
			throws TargetReplicationException {
		// Every call is counted, including those resolved through CDR.
		this.NumberOfUpdatesAttemptedOnIdentity++;
		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
		try {
			try {
				// The row is deleted first; the insert runs only after the delete succeeded. If
				// the row is missing and CDR is on, it is resolved as an update conflict and no
				// insert is made.
				this.applyDelete(databaseSession, dmlOp);

			} catch (NoRowFoundException e) {
				/*
				 * If CDR is enabled, resolve this as an update conflict, otherwise rethrow
				 */
				if (mappingContext.isCdrEnabled()) {
					this.resolveUpdateConflict(databaseSession, dmlOp);
					return;
				} else {
					throw e;
				}
			}
			/*
			 * We successfully deleted the row, apply the insert at this point
			 */
			this.applyInsert(databaseSession, dmlOp, ImageType.TARGET_AFTER);
		} catch (JdbcBatchApplyException e) {
			throw resolveJdbcBatchExceptionIntoTargetReplicationException(e);
		} catch (DeferredApplyException e) {
			throw new CriticalTargetReplicationException(
					mappingContext.isAuditAssignment()? EventType.E_AUDIT_ERROR : EventType.E_RECORD_DELETE, 
					new Object[] {
							mappingContext.getTargetTableFullName().getFullTableName(),
							dmlOp.getRowInformation(!mappingContext.isAuditAssignment()) },
					targetPublisherProxy.getSubscriptionName(), 
					e,
					e.getLocalizableMessage());
		} catch (DatabaseLockException e) {
			throw new RecoverableTargetReplicationException(
					mappingContext.isAuditAssignment()? EventType.E_AUDIT_ERROR : EventType.E_RECORD_DELETE, 
					new Object[] {
							mappingContext.getTargetTableFullName().getFullTableName(),
							dmlOp.getRowInformation(!mappingContext.isAuditAssignment()) },
					targetPublisherProxy.getSubscriptionName(), 
					e,
					e.getLocalizableMessage());
		} catch (DirectApplyException e) {
			throw TargetReplicationException.createTargetReplicationException(
					shouldStopOnError(),
					this.targetPublisherProxy.getExpectedErrorList(),
					mappingContext.isAuditAssignment()? EventType.E_AUDIT_ERROR : EventType.E_RECORD_DELETE, 
					new Object[] {
							mappingContext.getTargetTableFullName().getFullTableName(),
							dmlOp.getRowInformation(!mappingContext.isAuditAssignment()) },
					targetPublisherProxy.getSubscriptionName(), 
					e,
					e.getLocalizableMessage());
		} catch (ApplyException e) {
			throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
		} catch (EnvironmentUserException e) {
			throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
		}
	}

	protected final DbTableName getDbTableName(TargetReplicatedDDLTextOperation ddlTextOp) {
		return DbTableName.getDbTableName(targetPublisherProxy.getCustomerDatabaseName(), ddlTextOp.getTableSchema(),
				ddlTextOp.getTableName());
	}

	/**
	 * Apply a Data Definition Language (DDL) Statement.
	 */
	protected void performDdlStatement(MetaDataSession databaseSession, TargetReplicatedDDLTextOperation ddlTextOp,
			boolean commit) throws TargetReplicationException {

		// set beginning of timer for apply statistics
		long t1 = Clock.currentTimeMillis();

		try {

			this.rowLevelApply.applyDdl(databaseSession, ddlTextOp, commit);

		} catch (DeferredApplyException e) {
			throw new CriticalTargetReplicationException(EventType.E_DDL_APPLY,
					new Object[] { getDbTableName(ddlTextOp), ddlTextOp.toOneStatement() },
					targetPublisherProxy.getSubscriptionName(), e,
					e.getLocalizableMessage());
		} catch (DatabaseLockException e) {
			throw new RecoverableTargetReplicationException(EventType.E_DDL_APPLY,
					new Object[] { getDbTableName(ddlTextOp), ddlTextOp.toOneStatement() },
					targetPublisherProxy.getSubscriptionName(), e,
					e.getLocalizableMessage());
		} catch (DirectApplyException e) {
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(),
					this.targetPublisherProxy.getExpectedErrorList(), EventType.E_DDL_APPLY,
					new Object[] { getDbTableName(ddlTextOp), ddlTextOp.toOneStatement() },
					targetPublisherProxy.getSubscriptionName(), e,
					e.getLocalizableMessage());
		} catch (ApplyException e) {
			throw new AssertionError(e);
		} catch (EnvironmentUserException e) {
			throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
		}

		// if performance monitor is enabled then record the apply statistics from this
		// transaction
		if (isPerformanceMonitorEnabled) {
			performanceMetricsCollector.addApplyTime(Clock.currentTimeMillis() - t1);
		}
	}

	/**
	 * Audit a Data Definition Language (DDL) Statement.
	 */
	protected void auditDdlStatement(MetaDataSession databaseSession, TargetReplicatedDDLTextOperation ddlTextOp)
			throws TargetReplicationException {

		// set beginning of timer for apply statistics
		long t1 = Clock.currentTimeMillis();

		try {
			this.rowLevelApply.auditDdl(databaseSession, ddlTextOp);

		} catch (DeferredApplyException e) {
			throw new CriticalTargetReplicationException(EventType.E_DDL_AUDIT,
					new Object[] { getDbTableName(ddlTextOp), ddlTextOp.toOneStatement() },
					targetPublisherProxy.getSubscriptionName(), e,
					e.getLocalizableMessage());
		} catch (DatabaseLockException e) {
			throw new RecoverableTargetReplicationException(EventType.E_DDL_AUDIT,
					new Object[] { getDbTableName(ddlTextOp), ddlTextOp.toOneStatement() },
					targetPublisherProxy.getSubscriptionName(), e,
					e.getLocalizableMessage());
		} catch (DirectApplyException e) {
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(),
					this.targetPublisherProxy.getExpectedErrorList(), EventType.E_DDL_AUDIT,
					new Object[] { getDbTableName(ddlTextOp), ddlTextOp.toOneStatement() },
					targetPublisherProxy.getSubscriptionName(), e,
					e.getLocalizableMessage());
		} catch (ApplyException e) {
			throw new AssertionError(e);
		} catch (EnvironmentUserException e) {
			throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
		}

		// if performance monitor is enabled then record the apply statistics from this
		// transaction
		if (isPerformanceMonitorEnabled) {
			performanceMetricsCollector.addApplyTime(Clock.currentTimeMillis() - t1);
		}
	}

	/**
	 * Perform a core INSERT into the target table from source operation.
	 * 
	 * @param imageType
	 *            When being audited it may be either BEFORE or AFTER, otherwise it
	 *            is always AFTER
	 */
	protected final void applyInsert(MetaDataSession databaseSession, TargetDmlOpIf dmlOp, ImageType imageType)
			throws ApplyException, EnvironmentUserException {
		// The timer starts before the counter and the apply, and an insert that fails is still
		// counted.
		long t1 = Clock.currentTimeMillis();

		dmlOp.setApplyOperationType(OperationType.INSERT);
		this.InsertsCounter++;
		if (this.rowLevelApply instanceof JdbcApply) {
			((JdbcApply) this.rowLevelApply).apply(databaseSession, this.metadataModel, dmlOp,
					ImageType.INVALID, imageType, this.isApplyingUowOptimistically);
		} else {
			this.rowLevelApply.apply(databaseSession, this.metadataModel, dmlOp,
					ImageType.INVALID, imageType);
		}
		
		if (this.isPerformanceMonitorEnabled) {
			this.performanceMetricsCollector.addInsertTime(Clock.currentTimeMillis() - t1);
		}
	}

	/**
	 * Perform a core UPDATE to the target table from the source operation.
	 */
	protected final void applyUpdate(MetaDataSession databaseSession, TargetDmlOpIf dmlOp)
			throws TargetReplicationException, ApplyException, EnvironmentUserException {
		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
		// Key checks come first. A table without keys, or without a usable key, fails before any
		// counter or timer changes.
		if (!mappingContext.getTargetTableAllKeys().isThereKey()) {
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(),
					EventType.E_UPDATE_NO_KEYS,
					new Object[] { mappingContext.getTargetTableFullName().getFullTableName() },
					targetPublisherProxy.getSubscriptionName());
		}
		if (!mappingContext.getTargetTableAllKeys().isThereCorrectKey()) {
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(),
					EventType.E_UPDATE_NO_VALID_KEYS,
					new Object[] { mappingContext.getTargetTableFullName().getFullTableName() },
					this.targetPublisherProxy.getSubscriptionName());
		}

		dmlOp.setApplyOperationType(OperationType.UPDATE);
		// start a timer to record the apply statistics from this transaction.
		long t1 = Clock.currentTimeMillis();

		this.UpdatesCounter++;
		if (this.rowLevelApply instanceof JdbcApply) {
			((JdbcApply) this.rowLevelApply).
				apply(databaseSession, this.metadataModel, 
						dmlOp, 
						ImageType.TARGET_BEFORE, 
						ImageType.TARGET_AFTER, 
						this.isApplyingUowOptimistically
			);
		} else {
			this.rowLevelApply.
				apply(databaseSession, this.metadataModel, 
						dmlOp, 
						ImageType.TARGET_BEFORE, 
						ImageType.TARGET_AFTER
			);
		}
		// time the update operation
		if (this.isPerformanceMonitorEnabled) {
			this.performanceMetricsCollector.addUpdateTime(Clock.currentTimeMillis() - t1);
		}

	}

	/**
	 * Perform a core DELETE to the target table for the source operation.
	 */
	protected void applyDelete(MetaDataSession databaseSession, TargetDmlOpIf dmlOp)
			throws TargetReplicationException, ApplyException, EnvironmentUserException {

		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
		if (!mappingContext.getTargetTableAllKeys().isThereKey()) {
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(),
					EventType.E_DELETE_NO_KEYS,
					new Object[] { mappingContext.getTargetTableFullName().getFullTableName() },
					this.targetPublisherProxy.getSubscriptionName());
		}
		if (!mappingContext.getTargetTableAllKeys().isThereCorrectKey()) {
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(),
					EventType.E_DELETE_NO_VALID_KEYS,
					new Object[] { mappingContext.getTargetTableFullName().getFullTableName() },
					targetPublisherProxy.getSubscriptionName());
		}
		
		// start a timer to record the apply statistics from this transaction.
		long t1 = Clock.currentTimeMillis();

		// performing the delete operation
		dmlOp.setApplyOperationType(OperationType.DELETE);
		this.DeletesCounter++;
		
		if (this.rowLevelApply instanceof JdbcApply) {
			((JdbcApply) this.rowLevelApply).
				apply(databaseSession, this.metadataModel, 
						dmlOp, 
						ImageType.TARGET_BEFORE,
						ImageType.INVALID, 
						this.isApplyingUowOptimistically
			);
		} else {
			this.rowLevelApply.
				apply(databaseSession, this.metadataModel, 
						dmlOp, 
						ImageType.TARGET_BEFORE,
						ImageType.INVALID
			);
		}

		// if performance monitor is enabled then record the apply statistics from this
		// transaction
		if (this.isPerformanceMonitorEnabled) {
			this.performanceMetricsCollector.addDeleteTime(Clock.currentTimeMillis() - t1);
		}
	}

	/**
	 * Resolves a JdbcBatchApplyException into a
	 * TargetReplicationException.
	 */
	protected TargetReplicationException resolveJdbcBatchExceptionIntoTargetReplicationException(
			JdbcBatchApplyException e) {
		// The event type is taken from the first failed operation
		TargetDmlOpIf[] dmlOps = e.getFailedDmlOperations();
		EventType eventType = null;
		// There must be at least one failed operation. The event type comes from how the first one
		// was applied, falling back to E_COMMIT when it was applied as none of insert, update or
		// delete.
		TargetDmlOpIf dmlOp = dmlOps[0];
		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
		if (dmlOp.isAppliedAsUpdate()) {
			eventType = EventType.E_RECORD_UPDATE;
		} else if (dmlOp.isAppliedAsDelete()) {
			eventType = EventType.E_RECORD_DELETE;
		} else if (dmlOp.isAppliedAsInsert()) {
			eventType = EventType.E_RECORD_INSERT;
		} else {
			eventType = EventType.E_COMMIT;
		}
		// One parameter array is built per failed operation. The table name always comes from the
		// first operation's mapping.
		ArrayList<Object[]> parms = new ArrayList<Object[]>();
		for (int i = 0; i < dmlOps.length; i++) {
			parms.add(new Object[] { mappingContext.getTargetTableFullName().getFullTableName(),
					dmlOps[i].getRowIdentificationInformation() });
		}
		TargetReplicationException tre = null;
		// A lock failure in the batch is recoverable, so the subscription is stopped for retry.
		// Any other batch failure is critical.
		if (e instanceof JdbcBatchApplyLockException) {
			tre = new RecoverableTargetReplicationException(
					mappingContext.isAuditAssignment()? EventType.E_AUDIT_ERROR : eventType, parms,
					this.targetPublisherProxy.getSubscriptionName(), 
					e,
					e.getLocalizableMessage());
		} else {
			tre = new CriticalTargetReplicationException(
					mappingContext.isAuditAssignment()? EventType.E_AUDIT_ERROR : eventType, parms,
					this.targetPublisherProxy.getSubscriptionName(), 
					e,
					e.getLocalizableMessage());
		}
		return tre;
	}

	/**
	 * Fetches the parameters that identify an operation for CDR event messages.
	 * 
	 * @param dmlOp
	 *            The operation under consideration.
	 * @param currentImage
	 *            This contains the current image of table.
	 * @param targetRowMissing
	 *            <code>true</code> if the target table doesn't contain the row,
	 *            <code>false</code> otherwise.
	 * @return parameters for the CDR event messages.
	 */
	private String[] getCdrEventMsgParams(TargetDmlOpIf dmlOp, List<ReusableDataWrapper> currentImage,
			boolean targetRowMissing) {
		// Eight positional parameters are used, and position 4 is always empty. Position 6 is the
		// first differing column, or empty when the target row is missing.
		String[] eventMsgParams = new String[8];
		eventMsgParams[0] = dmlOp.getTargetMappingContext().getTargetTableFullName().getFullTableName();
		if (dmlOp.getBookmark() != null) {
			eventMsgParams[1] = BookmarkByteHandler.bytesToString(dmlOp.getBookmark());
		} else {
			eventMsgParams[1] = "";
		}
		TargetMappingContext.TargetPipelineSpecificContext context = dmlOp.getTargetMappingContext()
				.getPipelineThreadSpecificContext();
		List<ReusableDataWrapper> keyImage;
		// Inserts are identified by the after image; updates and deletes by the before image.
		if (dmlOp.getFormalOpType() == OperationType.INSERT) {
			keyImage = context.getDataWrappers(ImageType.TARGET_AFTER);
		} else {
			keyImage = context.getDataWrappers(ImageType.TARGET_BEFORE);
		}
		eventMsgParams[2] = dmlOp.getRowInformation(true);
		eventMsgParams[3] = dmlOp.getTargetMappingContext().getSubName();
		eventMsgParams[4] = "";
		eventMsgParams[5] = String.valueOf(dmlOp.getFormalOpType());

		if (targetRowMissing) {
			eventMsgParams[6] = "";
		} else {
			eventMsgParams[6] = getConflictColumnName(dmlOp, keyImage, currentImage);
		}
		eventMsgParams[7] = TransformationServerProduct.getProductName();
		return eventMsgParams;
	}

	/**
	 * Find the name of the first column whose value differs between the image and
	 * the target row.
	 */
	private String getConflictColumnName(TargetDmlOpIf dmlOp, List<ReusableDataWrapper> keyImage,
			List<ReusableDataWrapper> targetImage) {
		// The result is empty when there is no target image or no column differs. Images are
		// compared by list position. Example: with columns A, B, C and differences in B and C, the
		// result is "B".
		String columnName = "";
		if (targetImage != null) {
			List<Column> targetColumns = dmlOp.getTargetMappingContext().getTargetColumns();
			int numTargetColumns = targetColumns.size();
			for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {
				Column targetColumn = targetColumns.get(columnIndex);
				ReusableDataWrapper imageValue = keyImage.get(columnIndex);
				ReusableDataWrapper targetValue = targetImage.get(columnIndex);
				int cmpResult = imageValue.compareTo(targetValue);
				if (cmpResult != 0) {
					columnName = targetColumn.getColumnName();
					break;
				}
			}
		}
		return columnName;
	}

	/**
	 * Checks whether a CDR resolution method other than NONE has been set.
	 * 
	 * @param targetMappingContext
	 * @return <code>true</code> if CDR resolution-method has been set,
	 *         <code>false</code> otherwise.
	 */
	private boolean hasCdrResolution(TargetMappingContext targetMappingContext) {
		Assignment assignment = targetMappingContext.getTableAssignment();
		return ((assignment.getCdrResolutionMethod() != TsAssignment.Cdrresmtd.NONE));
	}

	/**
	 * Based on the CDR resolution method and types of conflicts observed on
	 * INSERT/UPDATE/DELETE, decides the final image to graft to the target table.
	 * <p>
	 * If the resultant image is <code>null</code> then nothing has to be changed.
	 * 
	 * @throws DirectApplyException
	 */
	private List<ReusableDataWrapper> cdrResolution(TargetDmlOpIf dmlOp, List<ReusableDataWrapper> currentImage,
			boolean targetRowMissing, int conflictType) throws DirectApplyException {
		// A null result means the target row is left as it is. SUBSCRIBER_WINS, an unmatched
		// comparison and a vetoing user exit all end up here.
		List<ReusableDataWrapper> finalTargetDataImage = null;
		TargetMappingContext targetMappingContext = dmlOp.getTargetMappingContext();
		TargetMappingContext.TargetPipelineSpecificContext threadContext = targetMappingContext
				.getPipelineThreadSpecificContext();
		Assignment assignment = targetMappingContext.getTableAssignment();
		TsAssignment.Cdrresmtd cdrMethodResolutionType = assignment.getCdrResolutionMethod();

		String valueComparisonColumnName = assignment.getCdrValueComparisonColumnName();
		switch (cdrMethodResolutionType) {
		case SUBSCRIBER_WINS:
			// The target row is kept, so finalTargetDataImage stays null.
			break;
		case PUBLISHER_WINS:

			if (dmlOp.getFormalOpType() != OperationType.DELETE) {
				finalTargetDataImage = threadContext.getDataWrappers(ImageType.TARGET_AFTER);
			} else {
				finalTargetDataImage = threadContext.getDataWrappers(ImageType.TARGET_BEFORE);
			}
			break;
		case SMALLEST_VALUE_WINS:
		case LARGEST_VALUE_WINS:
			List<Column> targetColumns = targetMappingContext.getTargetColumns();
			// The comparison value is read from the operation: the after image, or the before
			// image for a delete. A missing target row compares as null. The publisher's image
			// wins only when the comparison is strictly negative. Example with
			// SMALLEST_VALUE_WINS: image 5 and target 7 apply the image; image 7 and target 7 keep
			// the target row.
			int valueComparisonColumnIndex = JdbcApply.getValueComparisonColumnIndex(targetColumns,
					valueComparisonColumnName);
			ReusableDataWrapper imageValue;
			if (dmlOp.getFormalOpType() != OperationType.DELETE) {
				imageValue = threadContext.getDataWrappers(ImageType.TARGET_AFTER).get(valueComparisonColumnIndex);
				dmlOp.readReusableDataWrapper(valueComparisonColumnIndex, ImageType.TARGET_AFTER, imageValue);
			} else {
				imageValue = threadContext.getDataWrappers(ImageType.TARGET_BEFORE).get(valueComparisonColumnIndex);
				dmlOp.readReusableDataWrapper(valueComparisonColumnIndex, ImageType.TARGET_BEFORE, imageValue);
			}
			ReusableDataWrapper targetValue = currentImage.get(valueComparisonColumnIndex);
			if (targetRowMissing) {
				// setNull changes the wrapper inside currentImage itself, so later audit logging
				// sees the null value.
				targetValue.setNull();
			}
			int cmpResult;
			if (cdrMethodResolutionType == TsAssignment.Cdrresmtd.SMALLEST_VALUE_WINS) {
				cmpResult = imageValue.compareTo(targetValue);
			} else {
				cmpResult = targetValue.compareTo(imageValue);
			}
			if (cmpResult < 0) {
				if (dmlOp.getFormalOpType() != OperationType.DELETE) {
					finalTargetDataImage = threadContext.getDataWrappers(ImageType.TARGET_AFTER);
				} else {
					finalTargetDataImage = threadContext.getDataWrappers(ImageType.TARGET_BEFORE);
				}
			}
			break;
		case USER_EXIT:
			finalTargetDataImage = cdrResolveUserExit(dmlOp, currentImage, targetRowMissing, conflictType);

			break;
		default:
			break;
		}

		// This is a reference comparison against the thread's after-image list. When that list
		// won, every target column is re-read from the operation so the full row is current before
		// it is applied.
		if (finalTargetDataImage == threadContext.getDataWrappers(ImageType.TARGET_AFTER)) {
			List<Column> targetColumns = targetMappingContext.getTargetColumns();
			// Read the after image values of all target columns into the final image
			for (Column targetColumn : targetColumns) {
				int columnIndex = targetColumn.getColumnIndex();
				ReusableDataWrapper reusableDataWrapper = finalTargetDataImage.get(columnIndex);
				ImageType imageType = ImageType.TARGET_AFTER;
				dmlOp.readReusableDataWrapper(columnIndex, imageType, reusableDataWrapper);
			}
		}
		return finalTargetDataImage;
	}

	/**
	 * Call user exit and return the data image to use for the final target image.
	 * Returned value may be null to indicate the apply operation should be skipped.
	 * 
	 * @throws CdrUserExitApplyException
	 */
	private List<ReusableDataWrapper> cdrResolveUserExit(TargetDmlOpIf dmlOp, List<ReusableDataWrapper> currentImage,
			boolean targetRowMissing, int conflictType) throws CdrUserExitApplyException {
		List<ReusableDataWrapper> winningImage = null;
		TargetMappingContext targetMappingContext = dmlOp.getTargetMappingContext();
		TargetMappingContext.TargetPipelineSpecificContext threadContext = targetMappingContext
				.getPipelineThreadSpecificContext();
		String cdrUserExitName = targetMappingContext.getCdrUserExitName();
		// Without a user exit name, an internal error is logged and null is returned, so the
		// target row is kept.
		if (cdrUserExitName == null) {
			EventLogger.logTargetEvent(EventType.TSE_CDR_INTERNAL_ERROR,
					getCdrEventMsgParams(dmlOp, currentImage, targetRowMissing), JdbcApply.CDR_USER_EXIT_NAME_ERROR,
					targetMappingContext.getSubName(), getClass());
		} else {
			ConflictResolutionUserExit cdrUserExit = targetMappingContext.getCdrUserExit();
			// The exit is created on first use and then reused from the mapping context.
			// Reflection failures are wrapped as CdrUserExitApplyException.
			if (cdrUserExit == null) {
				try {
					cdrUserExit = targetMappingContext.initCdrUserExit(cdrUserExitName);
				} catch (IllegalAccessException e) {
					throw createCdrUserExitException(e, targetMappingContext);
				} catch (InstantiationException e) {
					throw createCdrUserExitException(e, targetMappingContext);
				} catch (ClassNotFoundException e) {
					throw createCdrUserExitException(e, targetMappingContext);
				}
			}
			ConflictResolutionUserExitControl cdrUserExitControl = JdbcApply.createCdrUserExitControl(dmlOp,
					conflictType);
			List<ReusableDataWrapper> beforeImage;
			List<ReusableDataWrapper> afterImage;
			List<ReusableDataWrapper> image;
			List<ReusableDataWrapper> desiredImage;
			switch (dmlOp.getFormalOpType()) {
			case INSERT:
				beforeImage = null;
				afterImage = threadContext.getDataWrappers(ImageType.TARGET_AFTER);
				image = afterImage;
				desiredImage = threadContext.getTargetDesiredDataWrappers();
				break;
			case UPDATE:
				beforeImage = threadContext.getDataWrappers(ImageType.TARGET_BEFORE);
				afterImage = threadContext.getDataWrappers(ImageType.TARGET_AFTER);
				image = afterImage;
				desiredImage = threadContext.getTargetDesiredDataWrappers();
				break;
			case DELETE:
				beforeImage = threadContext.getDataWrappers(ImageType.TARGET_BEFORE);
				afterImage = null;
				image = beforeImage;
				desiredImage = null;
				break;
			default:
				throw new NecessityException("Invalid operation type: " + dmlOp.getFormalOpType());
			}
			List<ReusableDataWrapper> targetImage = currentImage;
			// The desired image is preloaded with the after-image values, so the exit starts from
			// the publisher's row. A delete has no after image and no desired image.
			if (afterImage != null) {
				List<Column> targetColumns = targetMappingContext.getTargetColumns();
				int numTargetColumns = targetColumns.size();
				for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {
					dmlOp.readReusableDataWrapper(columnIndex, ImageType.TARGET_AFTER, desiredImage.get(columnIndex));
				}
			}
			// The user exit images are built from a non-reusable copy of the operation.
			TargetDataManipulationOperation nonReusableDmlOp = dmlOp.getNonReusableDmlOp();
			UserExitRecord ueBeforeImage = JdbcApply.createUserExitImage(beforeImage, nonReusableDmlOp,
					ImageType.TARGET_BEFORE, false);
			UserExitRecord ueAfterImage = JdbcApply.createUserExitImage(afterImage, nonReusableDmlOp,
					ImageType.TARGET_AFTER, false);
			UserExitRecord ueTargetImage = JdbcApply.createUserExitImage(targetImage, nonReusableDmlOp,
					ImageType.INVALID, false);
			UserExitRecord ueDesiredImage = JdbcApply.createUserExitImage(desiredImage, nonReusableDmlOp,
					ImageType.INVALID, true);

			boolean performResolution = false;
			// Catch order matters. LinkageError and VirtualMachineError are subclasses of Error
			// and must precede it. VirtualMachineError is rethrown unchanged, and other failures
			// of the exit become CdrUserExitApplyException.
			try {
				performResolution = cdrUserExit.resolveConflict(cdrUserExitControl, ueBeforeImage, ueAfterImage,
						ueTargetImage, ueDesiredImage);
			} catch (RuntimeException e) {
				throw createCdrUserExitException(e, targetMappingContext);
			} catch (AssertionError e) {
				throw createCdrUserExitException(e, targetMappingContext);
			} catch (LinkageError e) {
				// The user exit may raise NoClassDefFoundError, a subclass of LinkageError.
				throw createCdrUserExitException(e, targetMappingContext);
			} catch (VirtualMachineError e) {
				throw e;
			} catch (ThreadDeath e) {
				Trace.traceAlways(e);
			} catch (Error e) {
				throw createCdrUserExitException(e, targetMappingContext);
			} catch (ConflictResolutionUserExitException e) {
				throw createCdrUserExitException(e, targetMappingContext);
			}
			// When the exit returns false, the winner stays null and the target row is kept. When
			// it returns true, the desired image is used if one was built; otherwise the
			// operation's own image is used.
			if (performResolution) {
				if (ueDesiredImage != null) {
					// need to verify desired image before using it
					List<Column> targetColumns = targetMappingContext.getTargetColumns();
					for (int i = 0; i < targetColumns.size(); i++) {
						Column targetColumn = targetColumns.get(i);
						// Columns in the user exit record are 1-based. Target column i = 0 is read
						// from position 1.
						ReusableDataWrapper columnData = ueDesiredImage.getColumnDataWrapper(i + 1);
						ImplicitTransformation implicitTransformation = targetColumn.getImplicitTransformation();
						if (null != implicitTransformation) {
							List<LocalizableString> warningMessages = new ArrayList<LocalizableString>();
							try {
								// A failed implicit transformation is only traced and logged as a
								// warning. The desired image is still used.
								implicitTransformation.transform(targetColumn, columnData,
										targetColumn.getNegotiatedCharsetCharacteristics(), warningMessages);
							} catch (ImplicitTransformationException e) {
								Trace.traceAlways(e);
								warningMessages.add(e.getLocalizableMessage());
								TargetImageBuilder.logImplicitTransformationWarning(targetColumn,
										targetMappingContext.getTargetTableFullName().getFullTableName(),
										targetMappingContext.getSubName(), warningMessages);
							}
						}
					}
					winningImage = desiredImage;
				} else {
					winningImage = image;
				}
			}
		}
		return winningImage;
	}

	private CdrUserExitApplyException createCdrUserExitException(Throwable e,
			TargetMappingContext targetMappingContext) {
		return new CdrUserExitApplyException(ResourceKey.JdbcApply_CdrUeException,
				new String[] { targetMappingContext.getTargetTableFullName().getFullTableName(),
						targetMappingContext.getCdrUserExitName(), e.getClass().getName(),
						Utils.printStackTraceToString(e) },
				e);
	}

	/**
	 * For auditing purpose, inserts data into a CDR audit-table.
	 * 
	 * @param dmlOp
	 *            The operation under consideration.
	 * @param currentImage
	 *            This contains the current image of table.
	 * @param targetRowMissing
	 *            <code>true</code> if the target table doesn't contain the row,
	 *            <code>false</code> otherwise.
	 * @param winningImage
	 *            Final resolution image
	 * @param conflictType
	 *            Type of conflicted image
	 * @param isResolvedSuccsess
	 *            Whether the resolution performed successfully
	 * @throws TargetReplicationException 
	 */
	private void logInfoIntoCdrAuditTable(MetaDataSession databaseSession, 
			TargetDmlOpIf dmlOp, 
			List<ReusableDataWrapper> currentImage,
			boolean targetRowMissing, 
			List<ReusableDataWrapper> winningImage, 
			int conflictType, 
			boolean isResolvedSuccsess) 
					throws TargetReplicationException {

		List<ReusableDataWrapper> targetImage;
		if (targetRowMissing) {
			targetImage = null;
		} else {
			// the current image is neither altered nor returned, so it is used directly
			targetImage = currentImage;
		}
		List<ReusableDataWrapper> beforeImage = null;
		List<ReusableDataWrapper> afterImage = null;
		TargetMappingContext targetMappingContext = dmlOp.getTargetMappingContext();
		List<Column> targetColumns = targetMappingContext.getTargetColumns();
		TargetMappingContext.TargetPipelineSpecificContext threadContext = targetMappingContext
				.getPipelineThreadSpecificContext();
		// This uses the applied operation type, not the formal one. An insert applied as an update
		// therefore logs both images.
		OperationType opType = dmlOp.getApplyOperationType();

		// The wrappers are cleared before the before and after images are re-read from the
		// operation. The images used earlier may have been replaced during resolution.
		dmlOp.clearWrappers();
		if (opType == OperationType.UPDATE || opType == OperationType.DELETE) {
			ImageType imageTypeBefore = ImageType.TARGET_BEFORE;
			beforeImage = threadContext.getDataWrappers(imageTypeBefore);
			int numTargetColumns = targetColumns.size();
			for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {
				ReusableDataWrapper dw = beforeImage.get(columnIndex);
				dmlOp.readReusableDataWrapper(columnIndex, imageTypeBefore, dw);
			}
		}
		if (opType == OperationType.UPDATE || opType == OperationType.INSERT) {
			ImageType imageTypeAfter = ImageType.TARGET_AFTER;
			afterImage = threadContext.getDataWrappers(imageTypeAfter);
			int numTargetColumns = targetColumns.size();
			for (int columnIndex = 0; columnIndex < numTargetColumns; columnIndex++) {
				ReusableDataWrapper dw = afterImage.get(columnIndex);
				dmlOp.readReusableDataWrapper(columnIndex, imageTypeAfter, dw);
			}
		}

		/*
		 * Generate an image of the before image as a delimited string
		 */
		StringBuilder beforeImageAsDelimitedString = JdbcApply.convertImageToDelimitedString(dmlOp, beforeImage);

		/*
		 * Generate an image of the after image as a delimited string
		 */
		StringBuilder afterImageAsDelimitedString = JdbcApply.convertImageToDelimitedString(dmlOp, afterImage);

		/*
		 * Generate an image of the current image as a delimited string
		 */
		StringBuilder currentImageAsDelimitedString = JdbcApply.convertImageToDelimitedString(dmlOp, targetImage);

		StringBuilder winningImageAsDelimitedString;
		/*
		 * If the winning image we are considering is really the before, after, or
		 * current image, we just set the delimited-string to that value. If it is not a
		 * reference-equivalent to one of the others, however, we need to build the
		 * string form of the winning image
		 */
		if (winningImage == beforeImage) {
			winningImageAsDelimitedString = beforeImageAsDelimitedString;
		} else if (winningImage == afterImage) {
			winningImageAsDelimitedString = afterImageAsDelimitedString;
		} else if (winningImage == targetImage) {
			winningImageAsDelimitedString = currentImageAsDelimitedString;
		} else {
			winningImageAsDelimitedString = JdbcApply.convertImageToDelimitedString(dmlOp, winningImage);
		}

		Timestamp srcTimestamp = dmlOp.getJcfTimstampWithSourceTimeInTargetTimeZone();
		// For product code 4, nanoseconds are cut to milliseconds. Example: 123456789 ns becomes
		// 123000000 ns. The Timestamp object returned by the operation is changed in place.
		if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSMSSQL) {
			/*
			 * Truncate the nanoseconds to millisecond precision.
			 */
			int activeNanos = srcTimestamp.getNanos();
			activeNanos /= 1000000;
			activeNanos *= 1000000;
			srcTimestamp.setNanos(activeNanos);
		}
		// we set current timestamp of target as timestamp in audit table.
		Timestamp currentTimestamp = new Timestamp(System.currentTimeMillis());
		String srcSysId = targetMappingContext.getSubName();
		String srcTableSchemaName = targetMappingContext.getSourceTable().getSchemaName();
		String srcTableName = targetMappingContext.getSourceTable().getTableName();
		String srcMemberId = dmlOp.getJcfMember();
		// The default of 11 is above the 10-byte limit, so the member id is dropped if the byte
		// count cannot be taken. Example: a 10-byte id is kept; an 11-byte id becomes an empty
		// string.
		int srcMemberIdLength = 11;
		try {
			// UTF-8 is a standard charset in every Java runtime.
			srcMemberIdLength = srcMemberId.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) { // the member id is cleared below
		}
		// member ids longer than 10 bytes are not recorded
		if (srcMemberIdLength > 10) {
			srcMemberId = "";
		}
		String tgtTableSchemaName = targetMappingContext.getTargetTableFullName().getSchemaName();
		String tgtTableName = targetMappingContext.getTargetTableFullName().getTableName();
		final String statementKey = "insertIntoCdrAuditTableDescriptor"; //$NON-NLS-1$
		// The statement is prepared once per session under this key, with the schema substituted
		// through MessageFormat. Later calls reuse it.
		PreparedStatement aStatement = databaseSession.findPreparedStatement(statementKey);
		try {
			if (aStatement == null) {
				Object[] arguments = {
						DbUtils.escape(databaseSession.getDbSchema(), this.targetPublisherProxy.getCustomerDatabaseName()) };
				String sqlQuery = MessageFormat.format(INSERT_INTO_AUDIT_TABLE, arguments);
				aStatement = databaseSession.addDbPreparedStatement(statementKey, sqlQuery, false);
			}
			aStatement.setTimestamp(1, currentTimestamp); // current timestamp of target.
			aStatement.setTimestamp(2, srcTimestamp);
			aStatement.setString(3, srcSysId);
			aStatement.setString(4, srcTableSchemaName);
			aStatement.setString(5, srcTableName);
			aStatement.setString(6, srcMemberId);
			aStatement.setString(7, tgtTableSchemaName);
			aStatement.setString(8, tgtTableName);
			aStatement.setInt(9, dmlOp.getFormalOpType().getOperationTypeId());
			aStatement.setInt(10, conflictType);
			aStatement.setInt(11, cdrMethodForAuditTable(targetMappingContext.getTableAssignment().getCdrResolutionMethod()));
			if (isResolvedSuccsess) {
				aStatement.setString(12, "Y");
			} else {
				aStatement.setString(12, "N");
			}
			// The image parameters start at 13, 15, 17 and 19, two positions apart. This spacing
			// must match INSERT_INTO_AUDIT_TABLE and JdbcApply.setImage.
			JdbcApply.setImage(aStatement, beforeImageAsDelimitedString, 13);
			JdbcApply.setImage(aStatement, afterImageAsDelimitedString, 15);
			JdbcApply.setImage(aStatement, currentImageAsDelimitedString, 17);
			JdbcApply.setImage(aStatement, winningImageAsDelimitedString, 19);
			aStatement.executeUpdate();
		} catch (SQLException e) {
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(),
					targetPublisherProxy.getExpectedErrorList(), EventType.TSE_CDR_INTERNAL_ERROR,
					getCdrEventMsgParams(dmlOp, currentImage, targetRowMissing), targetPublisherProxy.getSubscriptionName(), e,
					DirectApplyException.createLocalizableErrorMessage(e));
		}
	}

	private int cdrMethodForAuditTable(TsAssignment.Cdrresmtd cdrResolutionMethod) {
		// These numbers are the method codes stored in the audit table, so they must stay stable.
		// An enum value that is not listed throws NecessityException.
		switch (cdrResolutionMethod) {

		case SUBSCRIBER_WINS:
			return 2;
		case PUBLISHER_WINS:
			return 1;
		case SMALLEST_VALUE_WINS:
			return 4;
		case LARGEST_VALUE_WINS:
			return 3;
		case USER_EXIT:
			return 5;
		case NONE:
			return 6;
		}
		throw new NecessityException(cdrResolutionMethod.toString());

	}

	/**
	 * Handles an INSERT operation that conflicts with the target table.
	 * 
	 * @see DuplicateKeyException
	 * @param dmlOp
	 *            The operation under consideration.
	 * @throws TargetReplicationException
	 *             If the error resolution is not possible.
	 * @throws DirectApplyException 
	 */
	private void resolveInsertConflict(MetaDataSession databaseSession, TargetDmlOpIf dmlOp)
			throws TargetReplicationException, DirectApplyException {
		// Every conflict is counted, including those that end in an error because no resolution
		// method is set.
		this.NumberOfCdrConflicts++;
		EventType cdrEventToLog = null;
		/*
		 * Holds the current target row for logging into the cdr audit table
		 */
		List<ReusableDataWrapper> currentImage = dmlOp.getTargetMappingContext().getPipelineThreadSpecificContext()
				.getTargetCurrentDataWrappers();
		int conflictType;
		boolean targetRowMissing;
		// A row read back means conflict type 1. No row found means type 4: the insert hit a
		// duplicate key but the select no longer sees it. A failing select is reported with
		// row-missing parameters, since no current image was obtained.
		try {
			// Read the current values of the target row
			this.rowLevelApply.extractTargetValues(databaseSession, dmlOp, currentImage);
			cdrEventToLog = EventType.TSE_CDR_INSERT_CONFLICT_DETECTED;
			conflictType = 1;
			targetRowMissing = false;
		} catch (NoRowFoundException e) {
			cdrEventToLog = EventType.TSE_CDR_INSERT_CONFLICT_DETECTED_FAIL_SELECT;
			conflictType = 4;
			targetRowMissing = true;
		} catch (DirectApplyException e) {
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(),
					targetPublisherProxy.getExpectedErrorList(), EventType.TSE_CDR_CONFLICT_DETECTED_FAIL_SELECT,
					getCdrEventMsgParams(dmlOp, currentImage, true), targetPublisherProxy.getSubscriptionName(), e,
					e.getLocalizableMessage());
		} catch (ApplyException e) {
			throw new AssertionError(e);
		}

		// Check if there is a cdr resolution
		if (!hasCdrResolution(dmlOp.getTargetMappingContext())) {
			if (shouldStopOnError()) {
				this.rowLevelApply.rollbackApply(databaseSession);
			}
			logInfoIntoCdrAuditTable(databaseSession, dmlOp, currentImage, targetRowMissing, null, conflictType, false);
			if (shouldStopOnError()) {
				try {
					databaseSession.commit();
				} catch (SQLException e) {
					throw new GenericDirectApplyException(e);
				}
			}
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), cdrEventToLog,
					getCdrEventMsgParams(dmlOp, currentImage, targetRowMissing), targetPublisherProxy.getSubscriptionName());
		}

		// We have CDR defined, so we need to get the result
		List<ReusableDataWrapper> finalTargetDataImage = cdrResolution(dmlOp, currentImage, targetRowMissing,
				conflictType);
		// Only a row that was actually read (conflict type 1) is rewritten, as an update whose
		// before image is the current row and whose after image is the winning image. With
		// conflict type 4 (row gone by the time of the select), or with a null winner, nothing is
		// applied and the current image is logged as the winner.
		if (finalTargetDataImage != null && conflictType != 4) {

			// Build an update dml op, and perform it
			TargetUpdateOperation updateOp = (TargetUpdateOperation) TargetOperationFactory
					.createTargetDmlOperation(OperationType.UPDATE, dmlOp.getTargetMappingContext(),
							dmlOp.getBookmark(), dmlOp.getJournalNameForBookmark());
			updateOp.copyJournalControlFieldsFromDmlOp(dmlOp);

			updateOp.replaceImage(ImageType.TARGET_BEFORE, currentImage);
			updateOp.replaceImage(ImageType.TARGET_AFTER, finalTargetDataImage);
			updateOp.clearWrappers();
			try {
				// Going through applyUpdateOperation also runs the update user exits and derived
				// expressions. On failure, an unsuccessful resolution is audited before
				// rethrowing.
				applyUpdateOperation(updateOp, databaseSession);
			} catch (TargetReplicationException e) {
				logInfoIntoCdrAuditTable(databaseSession, dmlOp, currentImage, targetRowMissing, 
						finalTargetDataImage, conflictType, false);
				throw e;
			}
		}
		else
		{
			finalTargetDataImage = currentImage ;
		}

		// log success of resolution
		logInfoIntoCdrAuditTable(databaseSession, dmlOp, currentImage, targetRowMissing, 
				finalTargetDataImage, conflictType, true);

	}

	/**
	 * Handles an UPDATE operation that conflicts with the target table.
	 * 
	 * @see NoRowFoundException
	 * @param dmlOp
	 *            The operation under consideration.
	 * @throws TargetReplicationException
	 *             If the error resolution is not possible.
	 * @throws DirectApplyException 
	 */
	private void resolveUpdateConflict(MetaDataSession databaseSession, TargetDmlOpIf dmlOp)
			throws TargetReplicationException, DirectApplyException {
		this.NumberOfCdrConflicts++;
		EventType cdrEventToLog = null;
		/*
		 * Holds the current target row for logging into the cdr audit table
		 */
		List<ReusableDataWrapper> currentImage = dmlOp.getTargetMappingContext().getPipelineThreadSpecificContext()
				.getTargetCurrentDataWrappers();
		int conflictType;
		boolean targetRowMissing;
		try {
			// Read the current values of the target row; if it exists, it was changed
			this.rowLevelApply.extractTargetValues(databaseSession, dmlOp, currentImage);
			// For updates and deletes, an existing row means it was changed (conflict type 3). A
			// missing row means conflict type 2.
			conflictType = 3;
			cdrEventToLog = EventType.TSE_CDR_UPDATE_CONFLICT_DETECTED_CHANGED_ROW;
			targetRowMissing = false;
		} catch (NoRowFoundException e) {
			conflictType = 2;
			cdrEventToLog = EventType.TSE_CDR_UPDATE_CONFLICT_DETECTED;
			targetRowMissing = true;
		} catch (DirectApplyException e) {
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(),
					targetPublisherProxy.getExpectedErrorList(), EventType.TSE_CDR_CONFLICT_DETECTED_FAIL_SELECT,
					getCdrEventMsgParams(dmlOp, currentImage, true), targetPublisherProxy.getSubscriptionName(), e,
					e.getLocalizableMessage());
		} catch (ApplyException e) {
			throw new AssertionError(e);
		}

		// find which type of resolution has been set for this DML op
		if (!hasCdrResolution(dmlOp.getTargetMappingContext())) {
			if (shouldStopOnError()) {
				this.rowLevelApply.rollbackApply(databaseSession);
			}
			logInfoIntoCdrAuditTable(databaseSession, dmlOp, currentImage, targetRowMissing, null, conflictType, false);
			if (shouldStopOnError()) {
				try {
					databaseSession.commit();
				} catch (SQLException e) {
					throw new GenericDirectApplyException(e);
				}
			}
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), cdrEventToLog,
					getCdrEventMsgParams(dmlOp, currentImage, targetRowMissing), targetPublisherProxy.getSubscriptionName());
		}

		// We have CDR defined, so we need to get the result
		List<ReusableDataWrapper> finalTargetDataImage = cdrResolution(dmlOp, currentImage, targetRowMissing,
				conflictType);
		if (finalTargetDataImage != null) {
			// Build an update dml op, and perform it
			TargetUpdateOperation updateOp = (TargetUpdateOperation) TargetOperationFactory
					.createTargetDmlOperation(OperationType.UPDATE, dmlOp.getTargetMappingContext(),
							dmlOp.getBookmark(), dmlOp.getJournalNameForBookmark());
			updateOp.copyJournalControlFieldsFromDmlOp(dmlOp);

			// With no current row, the operation's own before image serves as the key image. The
			// 'I' action below then inserts the winning image if the update still finds nothing.
			if (targetRowMissing) {
				// With a missing target row, the before image of the operation is used.
				updateOp.replaceImage(ImageType.TARGET_BEFORE,
						dmlOp.getTargetMappingContext().getPipelineThreadSpecificContext()
								.getDataWrappers(ImageType.TARGET_BEFORE));
			} else {
				updateOp.replaceImage(ImageType.TARGET_BEFORE, currentImage);
			}
			updateOp.replaceImage(ImageType.TARGET_AFTER, finalTargetDataImage);
			updateOp.clearWrappers();
			try {
				// Update, inserting the row if it is not found
				this.performComplexUpdate(databaseSession, updateOp, 'I');

			} catch (TargetReplicationException e) {
				logInfoIntoCdrAuditTable(databaseSession, dmlOp, currentImage, targetRowMissing, finalTargetDataImage,
						conflictType, false);
				EventLogger.logTargetEvent(EventType.TSE_CDR_FAIL_APPLY_RESOLVED_ROW,
						getCdrEventMsgParams(dmlOp, currentImage, targetRowMissing), e.getLocalizableMessage(),
						targetPublisherProxy.getSubscriptionName(),e,  getClass());
				throw e;
			}
		} else /* targetDataImage == null */ {
			// A null winner with conflict type 2 is logged as null, because there is no row to
			// keep. Otherwise the current row stays and is logged as the winner.
			if (conflictType == 2) {
				// The target row is missing and nothing is applied.
				finalTargetDataImage = null;
			} else {
				// The target row is kept.
				if (finalTargetDataImage == null) {
					finalTargetDataImage = currentImage;
				}
			}
		}
		// log success of resolution
		logInfoIntoCdrAuditTable(databaseSession, dmlOp, currentImage, targetRowMissing, finalTargetDataImage,
				conflictType, true);
	}

	/**
	 * Handles a DELETE operation that conflicts with the target table.
	 * 
	 * @see NoRowFoundException
	 * @param dmlOp
	 *            The operation under consideration.
	 * @throws TargetReplicationException
	 *             If the error resolution is not possible.
	 * @throws DirectApplyException
	 */
	private void resolveDeleteConflict(MetaDataSession databaseSession, TargetDmlOpIf dmlOp)
			throws TargetReplicationException, DirectApplyException {

		this.NumberOfCdrConflicts++;

		EventType cdrEventToLog = null;
		/*
		 * Holds the current target row for logging into the cdr audit table
		 */
		List<ReusableDataWrapper> currentImage = dmlOp.getTargetMappingContext().getPipelineThreadSpecificContext()
				.getTargetCurrentDataWrappers();
		int conflictType;
		boolean targetRowMissing;
		try {
			this.rowLevelApply.extractTargetValues(databaseSession, dmlOp, currentImage);
			conflictType = 3;
			cdrEventToLog = EventType.TSE_CDR_DELETE_CONFLICT_DETECTED_CHANGED_ROW;
			targetRowMissing = false;
		} catch (NoRowFoundException e) {
			conflictType = 2;
			cdrEventToLog = EventType.TSE_CDR_DELETE_CONFLICT_DETECTED;
			targetRowMissing = true;
		} catch (DirectApplyException e) {
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(),
					targetPublisherProxy.getExpectedErrorList(), EventType.TSE_CDR_CONFLICT_DETECTED_FAIL_SELECT,
					getCdrEventMsgParams(dmlOp, currentImage, true), targetPublisherProxy.getSubscriptionName(), e,
					e.getLocalizableMessage());
		} catch (ApplyException e) {
			throw new AssertionError(e);
		}

		// find which type of resolution has been set for this DML op
		if (!hasCdrResolution(dmlOp.getTargetMappingContext())) {
			if (shouldStopOnError()) {
				this.rowLevelApply.rollbackApply(databaseSession);
			}
			logInfoIntoCdrAuditTable(databaseSession, dmlOp, currentImage, targetRowMissing, null, conflictType, false);
			if (shouldStopOnError()) {
				try {
					databaseSession.commit();
				} catch (SQLException e) {
					throw new GenericDirectApplyException(e);
				}
			}
			throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), cdrEventToLog,
					getCdrEventMsgParams(dmlOp, currentImage, targetRowMissing), targetPublisherProxy.getSubscriptionName());
		}

		// We have CDR defined, so we need to get the result
		List<ReusableDataWrapper> finalTargetDataImage = cdrResolution(dmlOp, currentImage, targetRowMissing,
				conflictType);

		// The delete is applied only when the row exists and a winner was chosen, using the
		// current row as the key image. The success row in the audit table carries a null winning
		// image.
		if (finalTargetDataImage != null && conflictType != 2) {
			/*
			 * build a delete dml op and perform it
			 */
			TargetDeleteOperation deleteOp = (TargetDeleteOperation) TargetOperationFactory.
					createTargetDmlOperation(OperationType.DELETE, 
							dmlOp.getTargetMappingContext(), 
							dmlOp.getBookmark(), 
							dmlOp.getJournalNameForBookmark()
			);
			deleteOp.copyJournalControlFieldsFromDmlOp(dmlOp);
			deleteOp.replaceImage(ImageType.TARGET_BEFORE, currentImage);
			deleteOp.clearWrappers();
			try {
				this.applyDelete(databaseSession, deleteOp);
			} catch (DirectApplyException e) {
				/*
				 * Make a note of the fact that the CDR resolve method failed
				 */
				logInfoIntoCdrAuditTable(databaseSession, dmlOp, currentImage, targetRowMissing, null, conflictType, false);
				throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(),
						targetPublisherProxy.getExpectedErrorList(), EventType.TSE_CDR_FAIL_APPLY_RESOLVED_ROW,
						getCdrEventMsgParams(dmlOp, currentImage, targetRowMissing), targetPublisherProxy.getSubscriptionName(),
						e, e.getLocalizableMessage());
			} catch (EnvironmentUserException e) {
				throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
			} catch (ApplyException e) {
				throw new AssertionError(e);
			}
			// log success of resolution
			logInfoIntoCdrAuditTable(databaseSession, dmlOp, currentImage, targetRowMissing, null, conflictType, true);
		}

		else
		{
			if (conflictType == 2) {
				// The target row is missing and nothing is applied.
				finalTargetDataImage = null;
			} else {
				// The target row is kept.
				if (finalTargetDataImage == null) {
					finalTargetDataImage = currentImage;
				}
			}
			// log success of resolution
			logInfoIntoCdrAuditTable(databaseSession, dmlOp, currentImage, targetRowMissing, finalTargetDataImage,
					conflictType, true);
		}

	}

	protected boolean isArtificialLatencyPermittingCommit() {
		// Without column organized tables, commits are always permitted. Otherwise they are
		// permitted only after the latency deadline set by resetCommitRequestTime. Example: a
		// reset at 10000 ms with a 30 s latency permits commits after 40000 ms.
		if (!isGenerateArtificialApplyLatency) {

			return true;
		}

		long currentTimeMillis = Clock.currentTimeMillis();

		if (currentTimeMillis > this.commitRequestTimeAcceptableLatencyColumnOrganizedTables) {
			return true;
		} else {
			return false;
		}

	}

	protected boolean isMqtLatencyToBeMaintainedRequestedByUser() {
		return this.isMqtLatencyTableToBeMaintanedRequestedByUser;
	}

	protected boolean isMaintainingMqtLatencyNeccessary() {
		return this.isMaintainingMqtLatencyNeccessary;
	}

	// Check if a request commit is required.
	protected boolean isCommitRequestRequired(boolean waitingForData, boolean forReportPosition) {

		boolean needCommit = false;

		long time = Clock.currentTimeMillis();
		// A zero timeout or an optimistic unit of work never asks for a commit, apart from the
		// report-position rule below.
		if (this.commitRequestTimeOut == 0 || this.isApplyingUowOptimistically) {
			needCommit = false;
		}
		else {
			if ((waitingForData
					|| (time >= this.commitRequestTime)
					|| (forReportPosition))
					&& (!this.getStopRequestState().isImmediateOrAbortStopRequested())) {
				// At commit level 0, uncommitted work and an expired timer are both needed, so
				// waiting for data alone does not commit early. Level 2 also needs an unhandled
				// commit point and a strictly expired timer. Other levels never commit here.
				if (getCommitLevel() == 0) {
					if (this.isThereUncommitedOperationsFlag && time >= this.commitRequestTime) {
						needCommit = true;
					}
				} else if (getCommitLevel() == 2) {
					// Only commit at a commit point
					if (this.atUnhandledCommitPoint && this.isThereUncommitedOperationsFlag && time > this.commitRequestTime) {
						needCommit = true;
					}
				}
			}
		}
		// When reporting a position with nothing uncommitted, true is returned even with a zero
		// timeout.
		if (forReportPosition) {
			if (!needCommit && !this.isThereUncommitedOperationsFlag)
				needCommit = true;

		}
		return needCommit;
	}
	

	/**
	 * Get the commit level setting from a property
	 * 
	 * @return
	 */
	protected int getCommitLevel() {
		Integer cmtLevel = this.targetPublisherProxy.getReplicationSession().getReplicationProperties()
				.getIntCapability(EngineCapability.UPDATE_COMMITMENT);
		// A missing capability counts as commit level 0.
		return cmtLevel != null ? cmtLevel.intValue() : 0;
	}	
	
	// Reset the commit request timer.
	public void resetCommitRequestTime() {
		long currentTimeMillis = Clock.currentTimeMillis();
		// Example: at 10000 ms with a 1000 ms timeout, the next commit request is due at 11000 ms.
		commitRequestTime = currentTimeMillis + commitRequestTimeOut;
		commitRequestTimeAcceptableLatencyColumnOrganizedTables =currentTimeMillis
				+ acceptableLatencyForColumnOrganizedTablesMillis ;
	}	
	
	/**
	 * Apply an UPDATE operation to the target table, calling the before and after
	 * update user exits.
	 * 
	 * @param dmlOp
	 *            The operation under consideration.
	 * @param databaseSession
	 *            The current target database session.
	 * @throws TargetReplicationException
	 *             If a fatal error was encountered and it cannot be recovered from.
	 */
	public void applyUpdateOperation(TargetDmlOpIf dmlOp, MetaDataSession databaseSession)
			throws TargetReplicationException {
		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();

		// For an inactive table nothing happens, not even user exits or derived expression setup.
		if (mappingContext.getTableState() != TargetMappingContext.TargetTableState.INACTIVE) {

			/*
			 * Ensure derived expression evaluators have the database connection they
			 * may need to evaluate.
			 */
			TargetImageBuilder.ensureDerivedExprsWithDbConnBuilt(dmlOp, ImageType.TARGET_BEFORE, databaseSession,
					this.shouldStopOnError());
			TargetImageBuilder.ensureDerivedExprsWithDbConnBuilt(dmlOp, ImageType.TARGET_AFTER, databaseSession,
					this.shouldStopOnError());

			UserExitProxy userExitProxy = mappingContext.getBeforeUpdateUserExit();

			if (!this.callUserExitWhenBuildingImage && userExitProxy != null) {
				// The before exit can veto the apply through isOperationToBeApplied.
				this.processUserExit(dmlOp, 5, ReplicationEventTypes.BEFORE_UPDATE_EVENT,
						databaseSession.getDbConnection(), this.shouldStopOnError(), true);
			}

			if (dmlOp.isOperationToBeApplied()) {
				char updateUserAction = mappingContext.getUpdateUserAction();

				if ('I' != updateUserAction
						&& 'U' != updateUserAction
						&& !useTempAdaptiveApplyDuringRWA(dmlOp))
				{
					// On the plain path, an update touching identity data is turned into a delete
					// and then an insert.
					if (dmlOp.isIdentityDataUpdatedNeeded()) {
						// Identity columns can't be updated, so delete and insert instead
						this.performDeleteInsertToDoAnUpdate(databaseSession, dmlOp);
					} else {
						this.performUpdate(databaseSession, dmlOp);
					}
				} else
				{
					// On the adaptive path, a key or identity change becomes an insert. Adaptive
					// apply and summarization first delete the old row by the delete action.
					// One-to-many consolidation keys on the before image; the others key on the
					// after image.
					if (dmlOp.isKeyChanged() || dmlOp.isIdentityDataUpdatedNeeded()) {
						ImageType imageTypeBefore = ImageType.TARGET_AFTER;
						if (dmlOp.getComputedAssignmentType() == TsAssignment.Assigntype.ADAPTIVE_APPLY
								|| dmlOp.getComputedAssignmentType() == TsAssignment.Assigntype.SUMMARIZATION) {
							performComplexDelete(databaseSession, dmlOp, mappingContext.getDeleteUserAction());
						} else if (dmlOp.getComputedAssignmentType() == TsAssignment.Assigntype.CONSOLIDATION_ONE_TO_MANY) {
							imageTypeBefore = ImageType.TARGET_BEFORE;
						}
						this.performComplexInsert(databaseSession, dmlOp, imageTypeBefore);
					} else {
						this.performComplexUpdate(databaseSession, dmlOp, mappingContext.getUpdateUserAction());
					}

				}

			}
			// Queue operations and the after exit run even when the before exit vetoed the apply.
			this.performEsOperations(4194304, dmlOp);


			userExitProxy = mappingContext.getAfterUpdateUserExit();

			if (!this.callUserExitWhenBuildingImage && userExitProxy != null) {

				this.processUserExit(dmlOp, 
						5, ReplicationEventTypes.AFTER_UPDATE_EVENT,
						databaseSession.getDbConnection(), 
						this.shouldStopOnError(), false				
				);
			}
		}
	}

	
	static public void staticProcessUserExit(TargetDmlOpIf dmlOp, int operationType, int event, Connection conn,
			boolean stopOnError, boolean before) throws TargetReplicationException {
		// A throwaway job runs the user exit for callers without an apply job; the exit receives
		// this instance.
		TargetApplyJob dummyApplyJob = new TargetMirrorApplyJob();
		dummyApplyJob.processUserExit(dmlOp, operationType, event, conn, stopOnError, before);
	}

	/**
	 * Call the user exit handler.
	 * 
	 * @param dmlOp The op being processed
	 * @param operationType The type of operation for which the user exit should be triggered
	 * @param event The user exit event
	 * @param conn The database connection
	 * @param stopOnError Whether replication stops on an error
	 * @param before <code>true</code> if the user exit is being called to perform
	 * 		'before' actions, <code>false</code> if it 'after' actions.
	 * @throws TargetReplicationException 
	 */
	public void processUserExit(TargetDmlOpIf dmlOp, int operationType, int event, Connection conn, boolean stopOnError,
			boolean before) throws TargetReplicationException {

		boolean userExitPermitsApplyAction = true;

		// Performance Counters - start timing
		long startElapsed = System.currentTimeMillis();
		// getCurrentThreadCpuTime returns -1 when CPU time measurement is disabled, which skews
		// the counter.
		long startCpu = this.threadMXBean.getCurrentThreadCpuTime();
		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();

		if (before) {
			// With this fixed value, (userExitOperation & 2) is always non-zero, so the XML
			// override is reset whenever there is an XML assignment.
			int userExitOperation = 3;
			// operationType indexes the exit arrays; the callers here pass 3, 4 and 5.
			UserExitProxy userExitProxy = mappingContext.getUserExitsProxyBeforeArr()[operationType];
			if (userExitProxy != null) {
				if (mappingContext.getXmlAssignment() != null
						&& (userExitOperation & 2) != 0)
					mappingContext.getTargetPublisherProxy().getTsXmlEngine().resetOverride();

				userExitPermitsApplyAction = userExitProxy.processEvent(event, conn, dmlOp, stopOnError, this);

				if (userExitPermitsApplyAction) {
					// Event 32 is the one passed by applyDeleteOperation; no data record is
					// updated for it.
					if (event != ReplicationEventTypes.BEFORE_DELETE_EVENT) // With a Delete, there is no updated data record
						userExitProxy.updateDataRecord();
				}
				if (mappingContext.getXmlAssignment() != null)
					mappingContext.setEventServerApplyTypesFlags(userExitProxy.getEventServerOperation());
			}
		} else // after
		{
			UserExitProxy userExitProxy = mappingContext.getUserExitsProxyAfterArr()[operationType];
			if (userExitProxy != null) {
				userExitPermitsApplyAction = userExitProxy.processEvent(event, conn, dmlOp, stopOnError, this);
			}
		}
		if (this.rowLevelApply != null) {
			// Performance Counters - collect the information
			this.rowLevelApply.ProcessUserExitElapsed_ms = this.rowLevelApply.ProcessUserExitElapsed_ms
					+ (System.currentTimeMillis() - startElapsed);
			this.rowLevelApply.ProcessUserExitCpu_ns += this.threadMXBean.getCurrentThreadCpuTime() - startCpu;
		}
		// The permission flag is stored on the operation after both before and after exits. The
		// after exit's answer replaces the earlier one.
		resetUserExitPermitsApplyAction(dmlOp, userExitPermitsApplyAction);
	}

	/**
	 * Reset the flag indicating if user exit permits apply
	 */
	protected static void resetUserExitPermitsApplyAction(TargetDmlOpIf dmlOp, boolean userExitPermitsApplyAction) {
		if (userExitPermitsApplyAction) {
			dmlOp.setApplyPermittedByUserExit();
		} else {
			dmlOp.setApplyNotPermittedByUserExit();
		}
	}

	/**
	 * Pass the operation to the event server proxy when applying to a queue.
	 * 
	 * @throws TargetReplicationException 
	 */
	private void performEsOperations(int eventType, TargetDmlOpIf dmlOp) throws TargetReplicationException {

		// This runs only for product code 5 with an XML assignment applying to a queue. It uses
		// this job's session, not the caller's.
		if (TransformationServerProduct.getProduct() != TransformationServerProduct.TSES)
			return;
		UserExitProxy userExitProxy = null;
		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();

		if (mappingContext.getXmlAssignment() == null)
			return;

		if (!mappingContext.isEventServerApplyToQueue())
			return;
		userExitProxy = mappingContext.getEventServerProxy();
		userExitProxy.processEvent(eventType, this.targetDbSession.getDbConnection(), 
				dmlOp, 
				this.shouldStopOnError(), this
		);
	}

	/**
	 * Apply an INSERT operation to the target table, calling the before and after
	 * insert user exits.
	 * 
	 * @param dmlOp
	 *            The operation under consideration.
	 * @param databaseSession
	 *            The current target database session.
	 */
	public void applyInsertOperation(TargetDmlOpIf dmlOp, MetaDataSession databaseSession)
			throws TargetReplicationException {
		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
		if (mappingContext.getTableState() != TargetMappingContext.TargetTableState.INACTIVE) {
			/*
			 * Ensure derived expression evaluators have the database connection they
			 * may need to evaluate.
			 */
			TargetImageBuilder.ensureDerivedExprsWithDbConnBuilt(dmlOp, ImageType.TARGET_AFTER, databaseSession,
					this.shouldStopOnError());

			UserExitProxy userExitProxy = mappingContext.getBeforeInsertUserExit();

			if (!this.callUserExitWhenBuildingImage && userExitProxy != null) {
				this.processUserExit(dmlOp, 3, ReplicationEventTypes.BEFORE_INSERT_EVENT,
						databaseSession.getDbConnection(), this.shouldStopOnError(), true);
			}

			if (dmlOp.isOperationToBeApplied()) {
				char insertUserAction = mappingContext.getInsertUserAction();

				// Insert actions 'I' and 'U', or temporary adaptive apply, use the complex insert,
				// which may turn into an update.
				if ('I' == insertUserAction
						|| 'U' == insertUserAction
						|| useTempAdaptiveApplyDuringRWA(dmlOp))
				{
					this.performComplexInsert(databaseSession, dmlOp, ImageType.TARGET_AFTER);
				} else {
					this.performInsert(databaseSession, dmlOp);
				}
			}
			this.performEsOperations(1048576, dmlOp);


			userExitProxy = mappingContext.getAfterInsertUserExit();

			if (!this.callUserExitWhenBuildingImage && userExitProxy != null) {
				this.processUserExit(dmlOp, 3,
						ReplicationEventTypes.AFTER_INSERT_EVENT, databaseSession.getDbConnection(),
						this.shouldStopOnError(), false);
			}
		}
	}

	/**
	 * Whether adaptive apply logic is used temporarily for a standard mapping
	 * during refresh while active.
	 */
	private boolean useTempAdaptiveApplyDuringRWA(TargetDmlOpIf dmlOp) 
	{
		// All three must hold: refresh while active, a STANDARD mapping, and the global flag.
		if (dmlOp.isRefreshWhileActive() &&
				dmlOp.getTargetMappingContext().getAssignmentType() == TsAssignment.Assigntype.STANDARD &&
				TargetDataManipulationOperation.USE_ADAPTIVE_APPLY_LOGIC_DURING_REFRESH_WHILE_ACTIVE)
		{
			return true;
		}
		return false;
	}
	

	/**
	 * Apply a DELETE operation to the target table, calling the before and after
	 * delete user exits.
	 * 
	 * @param dmlOp
	 *            The operation under consideration.
	 * @param databaseSession
	 *            The current target database session.
	 */
	public void applyDeleteOperation(TargetDmlOpIf dmlOp, MetaDataSession databaseSession)
			throws TargetReplicationException {

		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();

		if (mappingContext.getTableState() != TargetMappingContext.TargetTableState.INACTIVE) {

			/*
			 * Ensure derived expression evaluators have the database connection they
			 * may need to evaluate.
			 */
			TargetImageBuilder.ensureDerivedExprsWithDbConnBuilt(dmlOp, ImageType.TARGET_BEFORE, databaseSession,
					this.shouldStopOnError());

			UserExitProxy userExitProxy = mappingContext.getBeforeDeleteUserExit();

			if (!this.callUserExitWhenBuildingImage && userExitProxy != null) {
				this.processUserExit(dmlOp, 4, ReplicationEventTypes.BEFORE_DELETE_EVENT,
						databaseSession.getDbConnection(), this.shouldStopOnError(), true);
			}

			if (dmlOp.isOperationToBeApplied()) {
				char deleteUserAction = mappingContext.getDeleteUserAction();

				if ('I' == deleteUserAction
						|| 'D' == deleteUserAction
						|| useTempAdaptiveApplyDuringRWA(dmlOp)) {
					this.performComplexDelete(databaseSession, dmlOp, deleteUserAction);
				} else {
					// Build and apply a simple delete
					this.performDelete(databaseSession, dmlOp);
				}
			}
			this.performEsOperations(2097152, dmlOp);


			userExitProxy = mappingContext.getAfterDeleteUserExit();
			if (!this.callUserExitWhenBuildingImage && userExitProxy != null) {
				this.processUserExit(dmlOp, 4, ReplicationEventTypes.AFTER_DELETE_EVENT,
						databaseSession.getDbConnection(), this.shouldStopOnError(), false);
			}
		}
	}

	/**
	 * Returns the current values of the INSERT, UPDATE, and DELETE counters
	 * 
	 * @see #InsertsCounter
	 * @see #UpdatesCounter
	 * @see #DeletesCounter
	 * 
	 * @return The insert, update, delete as an array of longs counts
	 */
	public long[] getIUDCounters() {
		// Each volatile field is read separately, so the three values are not one consistent
		// snapshot.
		long[] stats = { 0, 0, 0 };
		stats[0] = this.InsertsCounter;
		stats[1] = this.UpdatesCounter;
		stats[2] = this.DeletesCounter;
		return stats;
	}

	public void resetIUDCounters() {
		this.InsertsCounter = 0;
		this.UpdatesCounter = 0;
		this.DeletesCounter = 0;
	}

	/**
	 * @return Returns the isThereUncommitedOperationsFlag.
	 */
	public boolean isThereUncommitedOperationsFlag() {
		return this.isThereUncommitedOperationsFlag;
	}

	/**
	 * @param isThereUncommitedOperationsFlag
	 *            The isThereUncommitedOperationsFlag to set.
	 */
	public void setIsThereUncommitedOperationsFlag(boolean isThereUncommitedOperationsFlag) {
		this.isThereUncommitedOperationsFlag = isThereUncommitedOperationsFlag;
	}

	public void handleNonRecoverableException(TargetReplicationException tre) {
		Trace.traceAlways(tre);
		tre.logEvents();
		String subscriptionName = this.targetPublisherProxy.getSubscriptionName();
		// Without a subscription name, a combined event is logged instead.
		if (subscriptionName == null) {
			EventLogger.logCombinedEvent(EventType.E_REPLICATION_ENDS_BAD, getClass());
		} else {
			EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2,
					new String[] { subscriptionName }, null, subscriptionName,
					getClass());
		}
		this.getStopRequestState().getPipelineStopRequestState()
				.requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
	}

	/**
	 * The fields are public; only access through these methods is synchronized.
	 */
	public synchronized long getHttpPost() {
		return HttpPost;
	}

	public synchronized void incrementHttpPost() {
		HttpPost++;
	}

	public synchronized long getHttpGet() {
		return HttpGet;
	}

	public synchronized void incrementHttpGet() {
		HttpGet++;
	}

	public synchronized long getHttpPut() {
		return HttpPut;
	}

	public synchronized void incrementHttpPut() {
		HttpPut++;
	}

	public synchronized long getHttpDelete() {
		return HttpDelete;
	}

	public synchronized void incrementHttpDelete() {
		HttpDelete++;
	}

	public synchronized long getNetEffectRemoval() {
		return NetEffectRemoval;
	}

	public synchronized void incrementNetEffectRemoval() {
		NetEffectRemoval++;
	}

	public synchronized void decrementNetEffectRemoval() {
		NetEffectRemoval--;
	}

	@TsStatistic
	public long HttpPost = 0;

	@TsStatistic
	public long HttpGet = 0;

	@TsStatistic
	public long HttpPut = 0;

	@TsStatistic
	public long HttpDelete = 0;

	@TsStatistic
	public long NetEffectRemoval = 0;

	public synchronized long getHttpBulkPostSize_0_TO_10() {
		return httpBulkPostSize_0_TO_10;
	}

	public synchronized void incrementHttpBulkPostSize_0_TO_10() {
		httpBulkPostSize_0_TO_10++;
	}

	@TsStatistic
	public long httpBulkPostSize_0_TO_10 = 0;

	public synchronized long getHttpBulkPostSize_11_TO_100() {
		return httpBulkPostSize_11_TO_100;
	}

	public synchronized void incrementHttpBulkPostSize_11_TO_100() {
		httpBulkPostSize_11_TO_100++;
	}

	@TsStatistic
	public long httpBulkPostSize_11_TO_100 = 0;

	public synchronized long getHttpBulkPostSize_101_TO_1000() {
		return httpBulkPostSize_101_TO_1000;
	}

	public synchronized void incrementHttpBulkPostSize_101_TO_1000() {
		httpBulkPostSize_101_TO_1000++;
	}

	@TsStatistic
	public long httpBulkPostSize_101_TO_1000 = 0;

	public synchronized long getHttpBulkPostSize_1001_OR_MORE() {
		return httpBulkPostSize_1001_OR_MORE;
	}

	public synchronized void incrementHttpBulkPostSize_1001_OR_MORE() {
		httpBulkPostSize_1001_OR_MORE++;
	}

	@TsStatistic
	public long httpBulkPostSize_1001_OR_MORE = 0;

	public synchronized long getTotalTimeInHttpPost() {
		return totalTimeInHttpPost;
	}

	public synchronized void incrementTotalTimeInHttpPost(long totalTimeInHttpPost) {
		this.totalTimeInHttpPost += totalTimeInHttpPost;
	}
	public synchronized void incrementTotalTimeDataStageCloudantWithoutApply(long totalTimeInCloudantWithoutApply) {
		this.totalTimeDataStageCloudantWithoutApply += totalTimeInCloudantWithoutApply;
	}

	public synchronized void incrementRetryAttemptCount() {
		this.totalRetryAttemptCount++;
	}

	public synchronized long getRetryAttemptCount() {
		return totalRetryAttemptCount;
	}

	@TsStatistic
	public long totalTimeInHttpPost = 0;

	@TsStatistic
	public long totalTimeDataStageCloudantWithoutApply = 0;

	@TsStatistic
	public long totalRetryAttemptCount = 0;

	
	/**
	 * Number of times an insert was changed to an update because of a duplicate
	 * key.
	 */
	@TsStatistic
	public volatile long numberOfIgnorableInsertFailure = 0;

	/**
	 * Number of times an update found no row.
	 */
	@TsStatistic
	public volatile long numberOfIgnorableUpdateFailure = 0;

	/**
	 * Number of times a delete found no row.
	 */
	@TsStatistic
	public volatile long numberOfIgnorableDeleteFailure = 0;

}
