package com.galtetix.ts.target.publication;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.customertable.TableMetadataFactory;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.customertable.VersionId;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;
import com.galtetix.ts.data.operation.target.ImageType;
import com.galtetix.ts.data.operation.target.ReusableBufferedDmlOperation;
import com.galtetix.ts.data.operation.target.TargetCommitOperation;
import com.galtetix.ts.data.operation.target.TargetCommitPositionOperation;
import com.galtetix.ts.data.operation.target.TargetConfirmChangeTableStateOperation;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetDatabaseOperation;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetOperation;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.data.operation.target.TargetOptimisticApplyOperation;
import com.galtetix.ts.data.operation.target.TargetReplicatedDDLTextOperation;
import com.galtetix.ts.data.operation.target.TargetReportPositionOperation;
import com.galtetix.ts.data.operation.target.TargetSubCommitOperation;
import com.galtetix.ts.data.operation.target.TargetTableClearAuditOperation;
import com.galtetix.ts.data.operation.target.TargetTableClearOperation;
import com.galtetix.ts.data.operation.target.TargetTableLoadCompleteOperation;
import com.galtetix.ts.data.operation.target.TargetTableLoadTargetReadyOperation;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.event.ModuleEventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.DataStageApplyException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.monitoragent.epds.PerformanceData;
import com.galtetix.ts.monitoragent.epds.PubSubPerfDataCollection;
import com.galtetix.ts.monitoragent.performanceupdater.PerfDataProviderIF;
import com.galtetix.ts.primitive.SqlStatement;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.target.apply.DeferredApplyException;
import com.galtetix.ts.target.apply.DirectApplyException;
import com.galtetix.ts.target.apply.JdbcBatchApplyException;
import com.galtetix.ts.target.apply.udb.MqtLatencyInfo;
import com.galtetix.ts.target.apply.udb.MqtLatencyMaintenanceApplyException;
import com.galtetix.ts.target.apply.udb.MqtLatencyTableMaintenance;
import com.galtetix.ts.target.publication.optimizer.NormalApplyTargetUnitOfWork;
import com.galtetix.ts.target.publication.optimizer.OptimizerNotification;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.target.publication.transform.DerivedExpressionEvaluator;
import com.galtetix.ts.util.CachedDatabaseMetadata;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSBookMarkEntry;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class is used for all mirroring subscriptions.
 * 
 */
public class TargetMirrorApplyJob extends TargetApplyJob implements PerfDataProviderIF
{
//	statistics counters

	@TsStatistic
	public volatile long NumberOfOperationsToApply = 0;

	/**
	 * Statistic fields are volatile because the apply thread writes them while other threads read
	 * them.
	 */
	@TsStatistic
	public volatile long NumberOfComplexUpdateOperations = 0;

	@TsStatistic
	public volatile long NumberOfAuditOperations = 0;
	
	/**
	 * Counted in processOperation for each applied DML or audit row whose mapping has a derived
	 * expression with a user function.
	 */
	@TsStatistic
	public volatile long NumRowsWithUE = 0;
	
	@TsStatistic
	public volatile long NumRowsWithDB = 0;
	
	@TsStatistic
	public volatile long NumRowsWithDerivedExpressions = 0;
	
	/**
	 * Incremented in processCommitOperation only when a source commit actually led to
	 * writeBookmarksAndCommit.
	 */
	@TsStatistic
	public volatile long NumSourceCommitsExecuted = 0;
	
	/**
	 * Incremented in processCommitOperation when a source commit was folded into a larger target
	 * transaction instead of committed.
	 */
	@TsStatistic
	public volatile long NumSourceCommitsSkipped = 0;
	
	/**
	 * Overwritten with the evaluator-wide totals after each row with derived expressions, not
	 * summed per row by this job.
	 */
	@TsStatistic
	public volatile long EvaluateDerivedExpressionElapsed_ms = 0;
	
	@TsStatistic
	public volatile long EvaluateDerivedExpressionCpu_ns = 0;
	
	
	private ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();


	/**
	 * Set only as the last step of init and cleared by terminate, so a failed init is retried on
	 * the next operation and a terminated job initializes again.
	 */
	private boolean isMirrorInitiated = false;

	/**
	 * Commitment level from getCommitLevel; the code treats 0 as per-operation commits and 2 as
	 * commit at source transaction boundaries.
	 */
	private int commitLevel;

	// This is the I/O threshold that we will commit. (A value of 0 indicates
	// that this feature should not be used.)
	private int periodicCommitOperationThreshold = 0;

	// This flag may be set when atUnhandledCommitPoint is true and superTransactionOperationCounter <= 0,
	// which allows us to not to confirm a commit right away.
	private boolean superTransactionShouldCommitNext = true;

	/**
	 * Counts down by one per DML operation in commitIfAppropriate and is reset to
	 * periodicCommitOperationThreshold after each commit; a value of 0 or less means the group
	 * size has been reached.
	 */
	private int superTransactionOperationCounter = 0;
	
	// The next three fields are used for interim commits.
	private int interimOperationsCounter = 0;
	/**
	 * Number of operations inside one source transaction after which an interim commit is written;
	 * 0 means none.
	 */
	private int interimCommitBoundary = 0;
	/**
	 * True only when an interim boundary is set and commitLevel is above 1.
	 */
	private boolean interimCommitIsOn = false;
	
	/**
	 * Counts non-commit, non-report-position operations seen by saveLatencyRelatedInformation so
	 * only every 1000th one is sampled.
	 */
	private int onlyCaptureOccasionalLatencyData = 0;
	
	/**
	 * Journal name used for latency events and progress messages; replaced by the journal name of
	 * each sampled commit or report-position operation.
	 */
	private String logFileName = null;

	/**
	 * True when the source reports partitioned (DPF) support and is the UDB product; passed along
	 * when registering as a perf provider and on threshold changes.
	 */
	private boolean isDB2DPFSource = false;

	/**
	 * Latency thresholds and monitor state for this subscription, loaded in init.
	 */
	private LatencyInfo m_LatencyInfo = null;

	/**
	 * Start time of the current timed step, shared by the commit, audit and clear paths to report
	 * elapsed apply time.
	 */
	private long beginTime = 0;

	/**
	 * Source time in milliseconds of the last sampled commit or report-position operation; the
	 * start point of the latency calculation.
	 */
	private long m_LastTransTime = Clock.currentTimeMillis();

	/**
	 * Target clock time when the last sampled commit operation was processed.
	 */
	private long m_LastTransApplyTime = Clock.currentTimeMillis();

	/**
	 * Target clock time when the last latency timestamp was received; latency is this value minus
	 * m_LastTransTime.
	 */
	private long m_LastTransModificationTime = Clock.currentTimeMillis();
	
	/**
	 * Set by a LOG_POSITION_STATUS operation and consumed by the next sampled commit or
	 * report-position operation, which logs a progress event.
	 */
	private boolean needToWriteProgressEventMessage = false;
	
	/**
	 * Lets writeBookmarksAndCommit treat only the first commit caused by a report-position message
	 * specially.
	 */
	private boolean firstReportPositionMsgReceived; //initial state is false

    /**
     * Bookmark of the last commit operation, kept for the progress message.
     */
    private TSBookMarkEntry lastAppliedBookMark;

    /**
     * Bookmark of the last report-position operation, kept for the progress message.
     */
    private TSBookMarkEntry lastReportedBookMark;

    private TSBookMarkEntry lastBookMarkRef; // this reference points to either one of lastAppliedBookMark or
                                                // lastReportedBookMark. The reference is used for logging the
                                                // correct message during run time.
	private Calendar sourceOperationTimestampCalendar = TSDateTimeUtils.createCalendar();

	/**
	 * Builds a job bound to the given apply node; the actual setup is deferred to init.
	 */
	public TargetMirrorApplyJob(TargetApplyNode node)
	{
		super(node);

		return;
	}

	/**
	 * Builds a job with no node under a fixed job name; node-based calls such as forced commits
	 * need a node.
	 */
	public TargetMirrorApplyJob()
	{
		super("dummyApplyJob");
		return;
	}

	/**
	 * Runs once per start via ensureMirroringInitialized; reads capabilities and proxy settings,
	 * so the replication session must already be set up.
	 */
	private void init() throws CdcConfigurationException, EnvironmentUserException
	{
		/*
		 * Begin : code block for determining the correct latency type
		 */
		Integer dpfSupport = targetPublisherProxy.getReplicationSession().getReplicationProperties()
				.getIntCapability(EngineCapability.OPTION_DPF_SUPPORT);

		Integer productId = targetPublisherProxy.getReplicationSession().getReplicationProperties()
				.getIntCapability(EngineCapability.TYPE_PRODUCT_ID);

		// Both capabilities are Integer values unboxed for the comparison, so a missing capability
		// (null) throws NullPointerException here.
		isDB2DPFSource = (dpfSupport == 1 && productId == TransformationServerProduct.TSUDB);
		/*
		 * End : code block for determining the correct latency type
		 */

		logFileName = targetPublisherProxy.getLogFileName();
		// Thresholds come from the sources metadata for this subscription and drive the warning
		// and problem events in updateLatencyInfo.
		m_LatencyInfo = targetPublisherProxy.getSourcesDM().loadThreshold(metadataModel,subName);
		// Registration is undone in terminateFinally; this job then serves counters and latency
		// through PerfDataProviderIF.
		ReplicationExecutive.getInstance().getPerfEPDSUpdater().addTgtPerfDataProvider(this, isDB2DPFSource);
		// The factory picks the row-level apply for this session and node; every apply and commit
		// below goes through it.
		rowLevelApply = ApplyFactory.getInstance().getMirrorApply(targetDbSession, targetPublisherProxy, node);
		
		Trace.traceAlways("Subscription " +  targetPublisherProxy.getSrcName() + " will use apply of type " + rowLevelApply.getApplyName());
		
        long performanceMetricsPrintTimeOut = TsProperties.getPerfDebugTimeout();
        // A timeout of 0 disables the performance monitor and all addApplyTime reporting.
        isPerformanceMonitorEnabled = (performanceMetricsPrintTimeOut != 0);

        if (isPerformanceMonitorEnabled) {
            String perfName = "TARGET-" + targetPublisherProxy.getSrcName() + "-MIRROR";
            performanceMetricsCollector = Performance.getInstance(perfName, true);
            performanceMonitor = new TargetPerformanceMonitor(performanceMetricsCollector, performanceMetricsPrintTimeOut, true);
            performanceMonitor.startPerformanceMonitorThread(targetPublisherProxy);
        }

		// Commit group size from the subscription: after this many operations outside a
		// transaction a commit is allowed.
		periodicCommitOperationThreshold = targetPublisherProxy.commitGroupSize;
		int commitInterval = targetPublisherProxy.commitInterval;
		commitLevel = getCommitLevel();
		interimCommitBoundary = getInterimThreshold();
		// For example a boundary of 500 with commitLevel 2 turns interim commits on, while the
		// same boundary with commitLevel 0 leaves them off.
		interimCommitIsOn = (interimCommitBoundary != 0 && commitLevel > 1);

		// Always commit after each operation if the apply does not commit to the database
		// or both the commit group size and the commit interval are 0.
		// Otherwise, we will honor the commitLevel and commitGroupSize parameter.
		if ((periodicCommitOperationThreshold == 0 && commitInterval == 0)
				|| rowLevelApply.doesCommitToDatabase() == false)
		{
			// A threshold of 1 makes isCommitAllowed return true for every operation outside a
			// transaction.
			periodicCommitOperationThreshold = 1;
		}

		// The countdown starts full, so the first group needs the whole threshold before a commit
		// is allowed.
		superTransactionOperationCounter = periodicCommitOperationThreshold;

		// Only the first element is filled by getCommitmentControlInfoMsg; the others stay null.
		String[] msgParams = new String[3];

		ModuleEventType cmtInfoMsg = getCommitmentControlInfoMsg(commitLevel, msgParams);
		EventLogger.logTargetEvent(cmtInfoMsg, msgParams, null , targetPublisherProxy.getSrcName() , getClass());

        // this is the first time we are running apply, load the expected error list
		targetPublisherProxy.loadExpectedErrorList(true);

		// Set last so that an exception above leaves the job uninitialized and init runs again.
		isMirrorInitiated = true;

		return;
	}
	
	/**
	 * Starts optimistic apply of a unit of work: the notification is kept until the COMMIT
	 * operation signals its sync point, and the next commit point is forced to commit.
	 */
	@Override
	public void processOptimisticApplyOp(TargetOptimisticApplyOperation toaOp) throws TargetReplicationException
	{
		unitOfWorkId = toaOp.getUnitOfWorkId();
		optimizerNotificationObject = toaOp.getOptimizerNotification();
		checkpointReached = false;
		superTransactionShouldCommitNext = true;
		isApplyingUowOptimistically = true;
	}
	
	/**
	 * Returns to pessimistic apply: no sync point to signal and no forced commit at the next
	 * boundary.
	 */
	@Override
	public void processPessimisticApplyOp()
	{
		optimizerNotificationObject = null;
		superTransactionShouldCommitNext = false;
		isApplyingUowOptimistically = false;
	}

	/**
	 * Pulls operations for this apply thread from the unit of work and applies each in order, then
	 * lets thread 0 record the bookmarks the unit of work collected.
	 */
	@Override
	public void processUow(NormalApplyTargetUnitOfWork uow) throws TargetReplicationException, EnvironmentUserException, SQLException, ApplyException
	{
		TargetOperationIf nextOperation = null;
		int applyThreadId = getApplyThreadID();
		// The stop request is checked before each pull, so an immediate or abort stop leaves the
		// rest of the unit of work unread.
		while ( (!getStopRequestState().isImmediateOrAbortStopRequested()) && (nextOperation = uow.next(applyThreadId)) != null)
		{
			// Cleared per operation; CLEAR, CLEAR_AUDIT, COMMIT and DDL_TEXT set it again while
			// they are processed.
			flushQueue = false;
			processOperation((TargetOperation)nextOperation);
		}
		// Only thread 0 writes bookmarks from the map; they are stored but not committed here.
		if (applyThreadId==0)
		{
			HashMap<String, TargetOperationIf> bookmarkOperationsHashMap = uow.getBookmarkOperationsHashMap();
			for (TargetOperationIf operation : bookmarkOperationsHashMap.values())
			{
				setBookmark(((TargetDatabaseOperation)operation).getBookmark(), ((TargetDatabaseOperation)operation).getJournalNameForBookmark());
			}
		}
	}

	/**
	 * Ensures initialization, then dispatches by formal operation type; afterwards DML and audit
	 * operations update the translation and derived-expression statistics.
	 */
	@Override
	public void processOperation(TargetOperation op) throws TargetReplicationException, EnvironmentUserException, SQLException, ApplyException
	{
		ensureMirroringInitialized();
		ReusableBufferedDmlOperation dmlOp = null;
		TargetMappingContext mappingContext = null;
		OperationType opType = op.getFormalOpType();
		switch (opType)
		{
			case INSERT : {
				// Bytes are counted before the apply, so a failed insert still adds to
				// NumberOfBytesApplied.
				NumberOfBytesApplied += op.getDataBytesCount();
				mappingContext = ((TargetDataManipulationOperation)op).getTargetMappingContext();
				// The reusable DML object is specific to the pipeline thread and is refilled with
				// this operation, so it must not be kept past this call.
				dmlOp = mappingContext.getPipelineThreadSpecificContext().getReusableDmlOp();
				dmlOp.setOperation(((TargetDataManipulationOperation)op));
				// Cleared before the apply so the finally block sees whether this operation, not
				// an earlier one, was placed in a JDBC batch.
				rowLevelApply.setLastOpJdbcBatched(false);
				try {
					applyInsertOperation(dmlOp, targetDbSession);
				} finally {
					// LOBs of batched or optimistic operations must stay open until the batch or
					// unit of work is executed; otherwise they are closed now.
					if (rowLevelApply.isLastOpJdbcBatched() || isApplyingUowOptimistically) {
						// do not close lobs; they are closed when the last batch is executed
					} else  {
						// not batched and not optimistic: close lobs
						dmlOp.closeAllLobs();
					}
				}
				// Operations for an inactive table skip commit processing, so they neither count
				// down the group size nor set a bookmark.
				if (mappingContext.getTableState() != TargetMappingContext.TargetTableState.INACTIVE)
				{
					commitIfAppropriate(dmlOp);
				}
				// Recorded only after a successful apply; an exception leaves the previous
				// timestamp.
				LastApplyTimestamp = Clock.currentTimeMillis();
				break;
			}
			case UPDATE: {
				NumberOfBytesApplied += op.getDataBytesCount();
				mappingContext = ((TargetDataManipulationOperation)op).getTargetMappingContext();
				dmlOp = mappingContext.getPipelineThreadSpecificContext().getReusableDmlOp();
				dmlOp.setOperation(((TargetDataManipulationOperation)op));
				rowLevelApply.setLastOpJdbcBatched(false);
				try {
					applyUpdateOperation(dmlOp, targetDbSession);
				} finally {
					if (rowLevelApply.isLastOpJdbcBatched() || isApplyingUowOptimistically) {
						// do not close lobs; closing will happen when the last batch is executed
					} else  {  //   non optimistic
						// not batched: close lobs
						dmlOp.closeAllLobs();
					}
				}
				if (mappingContext.getTableState() != TargetMappingContext.TargetTableState.INACTIVE)
				{
					commitIfAppropriate(dmlOp);
				}
				LastApplyTimestamp = Clock.currentTimeMillis();
				break;
			}
			
			// Unlike insert and update there is no LOB handling or batch flag reset for deletes.
			case DELETE: {
				NumberOfBytesApplied += op.getDataBytesCount();
				mappingContext = ((TargetDataManipulationOperation)op).getTargetMappingContext();
				dmlOp = mappingContext.getPipelineThreadSpecificContext().getReusableDmlOp();
				dmlOp.setOperation(((TargetDataManipulationOperation)op));
				applyDeleteOperation(dmlOp, targetDbSession);
				if (mappingContext.getTableState() != TargetMappingContext.TargetTableState.INACTIVE)
				{
					commitIfAppropriate(dmlOp);
				}
				LastApplyTimestamp = Clock.currentTimeMillis();
				break;  
			}
			
			// Table-level audit inserts the row and commits it by itself, without the group-size
			// logic.
			case AUDIT: {
				dmlOp = ((TargetDataManipulationOperation)op).getTargetMappingContext().getPipelineThreadSpecificContext().getReusableDmlOp();
				dmlOp.setOperation(((TargetDataManipulationOperation)op));
				processTableLevelAudit(dmlOp);
				break; 
			}
			// Only arms the progress message; it is written when the next commit or
			// report-position operation is sampled.
			case LOG_POSITION_STATUS:
			{
				processLogPositionStatus();
				break;
			}
			case CLEAR: {
				TargetTableClearOperation tcOp = (TargetTableClearOperation)op;
				processClearMessage(tcOp);
				flushQueue = true;
				break; 
			}
			case CLEAR_AUDIT: {
				TargetTableClearAuditOperation tcaOp = (TargetTableClearAuditOperation)op;
				processClearAuditMessage(tcaOp);
				flushQueue = true;
				break; 
			}
			// The notification is taken and cleared before commit processing, and the sync point
			// is signalled only after processCommitOperation returns.
			case COMMIT: {
				flushQueue = true;
				OptimizerNotification optimizerNotificationTemp = optimizerNotificationObject;
				optimizerNotificationObject = null;
				processCommitOperation((TargetCommitOperation)op);
				if (optimizerNotificationTemp != null)
				{
					optimizerNotificationTemp.setSyncPointReached(unitOfWorkId);
				}
				// The optimistic unit of work ends with its commit, so later DML closes its LOBs
				// again.
				isApplyingUowOptimistically = false;
				break;
			}
			case SUBCOMMIT: {
				TargetSubCommitOperation tscOp = (TargetSubCommitOperation)op;
				processSubCommitOperation(tscOp);
				break;
			}
			case DDL_TEXT: {
				// Checked only when assertions are enabled.
				assert targetPublisherProxy.getReplicationSession().getReplicationProperties().isDdlReplicationEnabled(); 
				TargetReplicatedDDLTextOperation ddlTextOp = (TargetReplicatedDDLTextOperation) op;
				ensureValidMapping(ddlTextOp, targetPublisherProxy);
				flushQueue = true;
				try {
					applyDdlOperation(ddlTextOp);
				} finally {
					// Runs in finally, so the operation is marked applied even when the DDL
					// throws.
					ddlTextOp.setIsAppliedOperation();
				}
				break; 
			}			
			case REPORT_POSITION: {
				processReportPositionMessage((TargetReportPositionOperation) op);
				break; 
			}
			case FORCE_COMMIT: {
				processForceCommitOperation();
				break; 
			}
			case APPLY_OPTIMISTIC: {
				TargetOptimisticApplyOperation toaOp = (TargetOptimisticApplyOperation)op;
				processOptimisticApplyOp(toaOp);
				break;
			}
			case APPLY_PESSIMISTIC: {
				processPessimisticApplyOp();
				break;
			}
			case ROLLBACK : {
			    processRollbackOperation();
                break;
			}
			case TABLE_LOAD_TARGET_READY : {
			    targetPublisherProxy.sendTableLoadTargetReadyMessage(((TargetTableLoadTargetReadyOperation)op).getSourceTableId());
			    break;
			}
			case CONFIRM_CHANGE_TABLE_STATE : {
                // Confirms the table state change to the source with the value 1.
                targetPublisherProxy.sendConfirmChangeTableStateMessage(((TargetConfirmChangeTableStateOperation)op).getSourceTableId(), (byte)1);
                break;
            }
            case TABLE_LOAD_COMPLETE : {
                // send the TABLE_LOAD_COMPLETE message through the subscription controller
                targetPublisherProxy.getSubscriptionController().sendTableLoadCompleteMessage(((TargetTableLoadCompleteOperation)op).getSourceTableId());
                break;
            }
			case DEPENDENCY_ANALYSIS: {
				throw new NecessityException("Not implemented");
			}
			// Types not handled here fall through to the base apply job.
			default : {
			    super.processOperation(op);
                break;
			} 
		}
		
		// dmlOp is set only for INSERT, UPDATE, DELETE and AUDIT, so only these update the row
		// statistics.
		if (dmlOp!=null)
		{
			this.BytesTranslated += dmlOp.getNumBytesTranslated();
			if (dmlOp.getTargetMappingContext().containsDerivedExpressions()){
			  	NumRowsWithDerivedExpressions += 1;
			  	// Copies the evaluator-wide totals rather than adding this row's time.
			  	EvaluateDerivedExpressionElapsed_ms = DerivedExpressionEvaluator.EvaluateDerivedExpressionStats.getElapsed();
			  	EvaluateDerivedExpressionCpu_ns = DerivedExpressionEvaluator.EvaluateDerivedExpressionStats.getCpu();
			  	
			  	if(dmlOp.getTargetMappingContext().containsDerivedUserFunc()){
			  		NumRowsWithUE += 1;	
			  	}
			  	
			  	if(dmlOp.getTargetMappingContext().containsDerivedExpressionWithDatabaseConnection()){
			  		NumRowsWithDB += 1;
			  	}
			}
		}
		
		
	}
	
	/**
	 * Mirroring stops on error according to the subscription's mirroring setting.
	 */
	@Override
	public boolean shouldStopOnError()
	{
		return targetPublisherProxy.shouldStopMirroringOnError();
	}
	
	/*
	 * Requests a commit for the given reason. Within a transaction the commit is deferred to the next commit point.
	 */
	@Override
	public void requestCommit(int commitReason) throws TargetReplicationException
	{
		ensureMirroringInitialized();
		// Within a transaction (commit level not 0 and not at a commit point) most requests are
		// deferred; only a report-position request (reason 5) with nothing uncommitted commits at
		// once.
		if (commitLevel != 0 && !atUnhandledCommitPoint)
		{

		    // For example reason 5 with no uncommitted operations commits now, while reason 5 with
		    // uncommitted operations, or any other reason, sets superTransactionShouldCommitNext
		    // so the next commit point commits.
		    if ((5 != commitReason) ||
		        (isThereUncommitedOperationsFlag && 5 == commitReason)) {
		        superTransactionShouldCommitNext = true;
            } else {
                writeBookmarksAndCommit(tsBookmarksStorage, commitReason, false);
            }

		}
		else
		{
			// At a commit point, or with commit level 0, the request is committed right away.
			writeBookmarksAndCommit(tsBookmarksStorage, commitReason, false);
		}

		return;
	}

	@Override
	public void processCommitOperation(TargetCommitOperation commitOp) throws TargetReplicationException, SQLException
	{
		// Marked first so that any commit written below, or by a later request, is seen as being
		// at a transaction boundary.
		atUnhandledCommitPoint = true;
		UserExitProxy subscriptionUserExit = targetPublisherProxy.getSubscriptionUserExitProxy();
		boolean userExitForcedCommit = false;
		boolean isDdlInProgress = rowLevelApply.isDdlInProgress();
		boolean isForcedCommit = false;
		boolean isWaitForLogPositionRequestExceeded = false;
		int applyThreadId = getApplyThreadID();
		// save information for latency calculation
		if (applyThreadId==0 && !draining)
		{
			this.saveLatencyRelatedInformation(commitOp);
		}

		// Commit-time work is done only for commit level 2 or an optimistic unit of work; for
		// other levels this method only marks the commit point and records latency.
		if (commitLevel == 2 || isApplyingUowOptimistically)
		{
			resetInterimCommitCount();

			// If DDL is in progress, then the commit should be forced.
			isForcedCommit = isDdlInProgress || commitOp.getForceCommit() || isApplyingUowOptimistically;

			if (subscriptionUserExit != null && TransformationServerProduct.getProduct() != TransformationServerProduct.TSDS)
			{
				// call user exit when   permitted  - not  on  an  optimistic   commit  w/o  syncpoint
				userExitForcedCommit = !subscriptionUserExit.processCommitEvent(shouldStopOnError(), 1, 1, targetDbSession.getDbConnection(), !isForcedCommit);
			}

			// consolidate forced commit requests
			isForcedCommit = isForcedCommit || userExitForcedCommit;

			// With the optimizer thread, each apply thread other than 0 stores its own bookmark
			// row, and thread 0 clears those rows, when there are several threads, before setting
			// the main bookmark.
			if (targetPublisherProxy.getSubscriptionController().isUsingOptimizerThread())
			{
				if (applyThreadId != 0)
				{
					targetPublisherProxy.getBookmarkDM().insertOptimizerBookmark(targetDbSession, subName, applyThreadId, commitOp.getJournalNameForBookmark(), commitOp.getBookmark());
				}
				else
				{
					if (numApplyThreads>1)
					{
						targetPublisherProxy.getBookmarkDM().deleteOptimizerBookmarks(targetDbSession, subName);
					}
					setBookmark(commitOp.getBookmark(), commitOp.getJournalNameForBookmark());
				}
			}
			else 
			{
				setBookmark(commitOp.getBookmark(), commitOp.getJournalNameForBookmark());
				// Only without the optimizer thread can an exceeded wait-for-log-position request
				// force the commit.
				isWaitForLogPositionRequestExceeded = isWaitForLogPositionRequestExceeded(commitOp);
				// Consolidate Forced Commit Request
				isForcedCommit = isForcedCommit || isWaitForLogPositionRequestExceeded;
			}
			
			// The commit is skipped when the group size is not reached, nothing asked for the next
			// commit and nothing forces it; for example with a group size of 100 and 30 operations
			// so far the counter is 70 and the commit is skipped, while the bookmark just set is
			// kept for the next commit.
			if (superTransactionOperationCounter > 0 && !superTransactionShouldCommitNext 
				&& !isForcedCommit)
			{
				NumSourceCommitsSkipped++;
			}
			else
			{
				// Reason 1 marks a commit taken at a source commit.
				writeBookmarksAndCommit(tsBookmarksStorage, 1, isForcedCommit);
				NumSourceCommitsExecuted++;
			}
			
			// Waiting requests are released only after the commit has been attempted.
			if (isWaitForLogPositionRequestExceeded)
			{
				processWaitForLogPositionRequestExceeded(commitOp);
			}
			
			if (subscriptionUserExit != null && TransformationServerProduct.getProduct() != TransformationServerProduct.TSDS)
			{
				// The after-commit event is sent even when the commit was skipped.
				subscriptionUserExit.processCommitEvent(shouldStopOnError(), 65536, 1, targetDbSession.getDbConnection(), true);
			}
		}
	}	
	
	/**
	 * Marks the position inside a source transaction: not a commit point, work pending, and the
	 * bookmark recorded without committing.
	 */
	public void processSubCommitOperation(TargetSubCommitOperation scOp) throws TargetReplicationException
	{
		atUnhandledCommitPoint = false;
		isThereUncommitedOperationsFlag = true;

		setBookmark(scOp.getBookmark(), scOp.getJournalNameForBookmark());
	}

	/**
	 * Rolls back the target work and resets counters and flags as if a commit had happened, so the
	 * next group starts fresh.
	 */
	@Override
	public void processRollbackOperation() throws TargetReplicationException
	{
	    rowLevelApply.rollbackApply(targetDbSession);
        resetCommitThresholdCounters(true);
        resetCommitRequestTime();
	}
	
	/**
	 * Runs after each DML or clear-audit operation to decide whether to commit now, write an
	 * interim commit, or wait for the source commit.
	 */
	@Override
	public void commitIfAppropriate(TargetDmlOpIf dmlOp) throws TargetReplicationException
	{
		// ensure that we have not received a commit operation in interim commits
		assert dmlOp.getFormalOpType() != OperationType.COMMIT;
		
		// Decremented for every operation, also inside transactions, so isCommitAllowed sees how
		// many operations passed since the last commit.
		superTransactionOperationCounter--;

		isThereUncommitedOperationsFlag = true;

		// Within a transaction (commit level not 0 and CCID not zero) or without a bookmark,
		// only interim commits may happen here; otherwise commit if the thresholds allow it.
		if (commitLevel != 0 && !dmlOp.isCcidZero() || dmlOp.isBookmarkNull())
		{
			// Without interim commits an operation inside a transaction is never a commit point.
			if (!interimCommitIsOn)
			{
				atUnhandledCommitPoint = false;
			}
			else
			{
				// We have interimCommitIsOn. In this case increment interimOperationsCounter 
				// and see whether the counter has reached interimCommitBoundary.
				interimOperationsCounter++;
				// For example with a boundary of 3, the first two operations only count and the
				// third writes an interim commit with reason 7 and resets the counter.
				if (interimOperationsCounter < interimCommitBoundary)
				{
					atUnhandledCommitPoint = false;
				}
				else
				{
					byte[] dmlOpBookmark = dmlOp.getBookmark();
					// An interim commit needs the operation's bookmark; without it the counter is
					// reset and nothing is committed.
					if (dmlOpBookmark == null)
					{
						// Without a bookmark the interim commit cannot be done; it is ignored
						// and a warning is logged.
						
						resetInterimCommitCount();
						atUnhandledCommitPoint = false;
						// Synchronized on the shared publisher proxy so that, across apply
						// threads, the warning is logged at most once.
						synchronized(targetPublisherProxy)
						{
							if (!targetPublisherProxy.isInterimCommitIgnoredWarningLogged()) // This ensures that we only log the warning event once.
							{
								EventLogger.logTargetEvent(EventType.W_INTERIM_COMMIT_IGNORED, null, null , targetPublisherProxy.getSrcName() , getClass());
								targetPublisherProxy.trackInterimCommitIgnoredWarningLogged();
							}
						}
						return;
					}
					
					// The bookmark is set before the commit so the interim commit stores this
					// operation's position.
					setBookmark(dmlOpBookmark, dmlOp.getJournalNameForBookmark());
					if (!(interimOperationsCounter == interimCommitBoundary))
					{
						throw new AssertionError("We should only commit when interimOperationsCounter = interimCommitBoundary");
					}
					resetInterimCommitCount();
					atUnhandledCommitPoint = true;
					writeBookmarksAndCommit(tsBookmarksStorage, 7, false);
				}
			}
		}
		else
		{
			// Here the operation is its own commit point (commit level 0 or CCID zero) and has a
			// bookmark.
			byte[] dmlOpBookmark = dmlOp.getBookmark();
			atUnhandledCommitPoint = true;
			// In optimistic apply neither the bookmark nor the commit is written here; the unit of
			// work's COMMIT does that.
			if (!isApplyingUowOptimistically) {
				setBookmark(dmlOpBookmark, dmlOp.getJournalNameForBookmark());
				// Commits only when the group size rules in isCommitAllowed allow it.
				if (isCommitAllowed())
				{
					writeBookmarksAndCommit(tsBookmarksStorage, 2, false);
				}
			}
		}

		return;
	}
	
	/**
	 * Called only when the database commits on DDL; pending operations are first committed with
	 * their bookmark, forced with reason 8.
	 */
	private void commitBookmarkBeforeDdl() throws TargetReplicationException
    {
        if (isThereUncommitedOperationsFlag)
        {
            writeBookmarksAndCommit(tsBookmarksStorage, 8, true);
        }
    }


	/**
	 * Handles a report-position message: records latency, and if bookmark updates are allowed,
	 * stores the position and commits it now, on request, or not at all.
	 */
	public void processReportPositionMessage(TargetReportPositionOperation progressOp) throws TargetReplicationException
    {
        boolean isForcedCommit = progressOp.getForceCommit();
        boolean isWaitForLogPositionRequestExceeded = false;
        // Without the optimizer thread an exceeded wait-for-log-position request forces the
        // commit.
        if (!targetPublisherProxy.getSubscriptionController().isUsingOptimizerThread()){
          	isWaitForLogPositionRequestExceeded = isWaitForLogPositionRequestExceeded(progressOp);
        	isForcedCommit = isForcedCommit || isWaitForLogPositionRequestExceeded;
        }

        // Before performing commit on report position msg, get the  latency values for event generation
        saveLatencyRelatedInformation(progressOp);

        // The position is stored only when the apply allows bookmark updates.
        if (rowLevelApply != null && rowLevelApply.updBookmarkAllowed())
        {
        	
            // Commits when artificial latency and the commit request timing permit, or when
            // forced.
            if ((isArtificialLatencyPermittingCommit() && isCommitRequestRequired(false, true)) || isForcedCommit)
            {
                byte[] bookmark = progressOp.getBookmark();
            	
                // A null bookmark means there is no position to store, so nothing is committed.
                if (bookmark != null) {
                	setBookmark(bookmark, progressOp.getJournalNameForBookmark());

                    if (isForcedCommit) {
                        // A forced commit is allowed at a commit point, or when the apply
                        // component is shared with table-load pipelines.
                        if (atUnhandledCommitPoint || ((TargetPipelineController)node.getController())
                                .isMirrorPipelineApplyComponentSharedWithTableLoadPipelines())
                        {
                            writeBookmarksAndCommit(tsBookmarksStorage, 6, true);
                        }
                        else if (isThereUncommitedOperationsFlag)
                        {
                            // Forcing a commit with uncommitted operations inside a transaction is
                            // refused; an assumption is logged and nothing is committed.
                            String errorString = "Uncommitted operations existed when we tried to force a commit." +
                                " Forcing a commit is only allowed at a transaction boundary. ";
                            assert false : errorString;
                            Assumption.logTargetAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]{errorString}), subName);
                        }
                    } else {
                        // Reason 5 lets requestCommit commit now only when nothing is pending, or
                        // defer to the next commit point.
                        requestCommit(5);
                    }

                    // Waiting requests are released only when a bookmark was present and the
                    // commit step ran.
                    if (isWaitForLogPositionRequestExceeded) {
                        processWaitForLogPositionRequestExceeded(progressOp);
                    }
                }
            }
        }
    }

    /**
     * Force a commit by the apply job
    **/
    @Override
    public void processForceCommitOperation() throws TargetReplicationException {
        // Commits when at a commit point, or when work is pending and the apply component is
        // shared with table-load pipelines; with nothing pending and no commit point nothing
        // happens.
        if (atUnhandledCommitPoint || (isThereUncommitedOperationsFlag
                && ((TargetPipelineController)node.getController())
                           .isMirrorPipelineApplyComponentSharedWithTableLoadPipelines())) {
            writeBookmarksAndCommit(tsBookmarksStorage, 6, true);
        } else if (isThereUncommitedOperationsFlag) {
            String errorString = "Uncommitted operations existed when we tried to force a commit." +
                " Forcing a commit is only allowed at a transaction boundary. ";
            assert false : errorString;
            Assumption.logTargetAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]{errorString}), subName);
        }
        // A forced commit ends any optimistic unit of work.
        isApplyingUowOptimistically = false;
    }
	
	
	/**
	 * Runs init on first use and turns configuration or environment failures into critical
	 * replication exceptions.
	 */
	public void ensureMirroringInitialized() throws CriticalTargetReplicationException
	{
		if (!isMirrorInitiated)
		{
			try {
				init();
			} catch (CdcConfigurationException e) {
				
				throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[])null, targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
			} catch (EnvironmentUserException e) {
				throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[])null, targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
			}
		}
	}
	
    /**
     * Unregisters from the performance updater before terminate commits and before the base class
     * finishes.
     */
    @Override
    protected void terminateFinally() {
        ReplicationExecutive.getInstance().getPerfEPDSUpdater().removeTgtPerfDataProvider(this);
        terminate();
        super.terminateFinally();
    }

    /**
     * Ends the apply and, on a graceful stop, commits the pending work; it does nothing if the job
     * was never initialized.
     */
    @Override
    public void terminate()
	{
		// On a graceful shutdown, commit what is pending at a commit point (commit level 2)
		// or any uncommitted operations (commit level 0). On an immediate or abort stop nothing is committed.
		if (isMirrorInitiated)
		{
			// For example a normal stop with commitLevel 2 at a commit point commits, and with
			// commitLevel 0 commits if anything is uncommitted; mid-transaction at level 2 nothing
			// is committed.
			boolean commitBeforeEnding = !getStopRequestState().isImmediateOrAbortStopRequested() 
					&& (atUnhandledCommitPoint && commitLevel == 2 || isThereUncommitedOperationsFlag && commitLevel == 0);

			try
			{
				// endApply runs first, whether or not a commit follows.
				rowLevelApply.endApply(targetDbSession, metadataModel);

				if (commitBeforeEnding)
				{
					boolean proceedWithDefaultAction  = true;
					UserExitProxy subscriptionUserExit = targetPublisherProxy.getSubscriptionUserExitProxy();
					if (subscriptionUserExit != null)
					{
						// Event 4 with reason 4 asks the user exit; a false result vetoes the
						// default commit.
						proceedWithDefaultAction = subscriptionUserExit.processCommitEvent(shouldStopOnError(), 4, 4, targetDbSession.getDbConnection(), false);
					}	
					if (proceedWithDefaultAction)
					{
						// The MQT latency row is written and its maintenance resources released
						// before the final commit.
						maintainMqtLatencyBusiness();
						releaseMqtLatencyTableMaintenanceResources();
						rowLevelApply.commitApply(targetDbSession, tsBookmarksStorage);
						if (subscriptionUserExit != null)
						{
							subscriptionUserExit.processCommitEvent(shouldStopOnError(), 262144, 4, targetDbSession.getDbConnection(), false);
						}
					}
				} 
			}
			catch (ApplyException e)
			{
				EventLogger.logTargetEvent(EventType.E_EXCEPTION, null, e.getLocalizableMessage(), targetPublisherProxy.getSrcName() , e, this.getClass());
			}
			catch (EnvironmentUserException e){
				// Environment failures are rethrown unchecked, while apply and replication
				// failures are only logged so that shutdown goes on.
				throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
			} catch (TargetReplicationException e) {
				e.logEvents();
			}

            if (isPerformanceMonitorEnabled) {
                performanceMonitor.stopPerformanceMonitorThread(targetPublisherProxy);
            }

			// Cleared so that a later operation initializes the job again.
			isMirrorInitiated = false;
		}
	}

	/**
	 * Commits the apply together with the bookmarks, unless the subscription user exit vetoes the commit.
	 * @throws TargetReplicationException 
	 */
	private void writeBookmarksAndCommit(TsBookmarksStorage tsBookmarksStorage, int commitReason, boolean forceCommit) throws TargetReplicationException
	{
		// beginTime marks the start of the commit for the performance monitor.
		beginTime = Clock.currentTimeMillis();

		boolean proceedWithDefaultAction = true;
		boolean commitBecauseOfReportPositionMsg = false; 
		
		// Checks if commit was caused by first report position msg and sets flag to true for this check
		if (commitReason == 5 && 
		        !firstReportPositionMsgReceived) {
		    firstReportPositionMsgReceived = true;
		    commitBecauseOfReportPositionMsg = true;
		}
		
		UserExitProxy subscriptionUserExit = targetPublisherProxy.getSubscriptionUserExitProxy();
		// The two checks on the product are exclusive, so exactly one form of the before-commit
		// event is sent when a user exit exists.
		if ( subscriptionUserExit != null  && TransformationServerProduct.getProduct() != TransformationServerProduct.TSDS)
		{
			// The last argument is false for the first report-position commit and for forced
			// commits, and true otherwise.
			proceedWithDefaultAction =  subscriptionUserExit.processCommitEvent(shouldStopOnError(), 4, commitReason, targetDbSession.getDbConnection(), !commitBecauseOfReportPositionMsg && !forceCommit);
		}	
		if ( subscriptionUserExit != null && TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS)
		{
			// For this product the last argument is also false for reason 4.
			proceedWithDefaultAction =  subscriptionUserExit.processCommitEvent(shouldStopOnError(), 4, commitReason, targetDbSession.getDbConnection(), 
					!commitBecauseOfReportPositionMsg && commitReason != 4 && !forceCommit);
		}
        // When the user exit vetoes, nothing is committed and the after-commit event is not sent,
        // but the counters are still reset while the pending-work flags stay set, so the next
        // commit point tries again.
        if (proceedWithDefaultAction)
       	{
        	// The MQT latency row is maintained before commitApply writes the bookmarks.
        	maintainMqtLatencyBusiness();
        		try		
        		{
					rowLevelApply.commitApply(targetDbSession, tsBookmarksStorage);
				} 
				catch (JdbcBatchApplyException e) 
				{
                    // Apply failures are mapped by kind: JDBC batch, DataStage and deferred
                    // failures become critical or resolved replication exceptions, direct failures
                    // follow the stop-on-error and expected-error settings, and any other apply
                    // failure becomes unchecked.
                    throw resolveJdbcBatchExceptionIntoTargetReplicationException(e);
				} 
				catch (DataStageApplyException e) 
				{
					throw new CriticalTargetReplicationException(EventType.E_COMMIT, (Object[])null, targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
				} 
                catch (DeferredApplyException e)
        		{
        			throw new CriticalTargetReplicationException(EventType.E_COMMIT, (Object[])null, targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
				}
        		catch (DirectApplyException e)
	            {
	                throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), targetPublisherProxy.getExpectedErrorList() , EventType.E_COMMIT, null, targetPublisherProxy.getSubscriptionName(),  e, e.getLocalizableMessage());
				}
        		catch (ApplyException e)
				{
					throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
				} 

	            if (subscriptionUserExit != null)
	            {
	            	// The after-commit event 262144 is sent only after a successful commit.
	            	subscriptionUserExit.processCommitEvent(shouldStopOnError(), 262144, commitReason, targetDbSession.getDbConnection(), false);
	            }
       	}

		// Reset the values relevant for when the next commit should take place. 
		resetCommitThresholdCounters(proceedWithDefaultAction);

		// Restarts the interval used to decide when the next commit request is needed.
		resetCommitRequestTime();

        if (isPerformanceMonitorEnabled) 
        {
        	// record application commit time
        	performanceMetricsCollector.addApplyTime(Clock.currentTimeMillis() - beginTime);
        }
	}	

	/**
	 * Maintains the MQT latency table only when the user asked for it and it is needed.
	 */
	private void maintainMqtLatencyBusiness() throws TargetReplicationException {
		if(isMqtLatencyTableToBeMaintained()) {
			maintainMqtLatencyTable();
		}
	}

	/**
	 * Both conditions come from the base apply job.
	 */
	private boolean isMqtLatencyTableToBeMaintained() {
		return	isMqtLatencyToBeMaintainedRequestedByUser() &&
				isMaintainingMqtLatencyNeccessary();
	}

	private void maintainMqtLatencyTable() throws TargetReplicationException {
		try {
			// Both values are whole seconds: the commit point is the last latency modification
			// time divided by 1000, and getLatency also returns seconds.
			long commitPoint = m_LastTransModificationTime / 1000;
			int latency = this.getLatency();
			// The maintenance object is created on the first use.
			if(!isMqtLatencyTableMaintenanceInitialized()){
				initializeMqtLatencyMaintenance(targetDbSession);
			}
			maintainMqtLatencyTableInDatabase(new MqtLatencyInfo(commitPoint, latency));
		} catch (MqtLatencyMaintenanceApplyException e) {
	        // Maintenance failures follow the stop-on-error and expected-error settings like other
	        // direct apply errors.
	        throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), targetPublisherProxy.getExpectedErrorList() , EventType.E_DB2_MQT_MAINTAINANCE, null, targetPublisherProxy.getSubscriptionName(),  e, e.getLocalizableMessage());
		}
	}

	/**
	 * True once a maintenance object has been created.
	 */
	private boolean isMqtLatencyTableMaintenanceInitialized(){
		return mqtLatencyTableMaintenance != null;
	}

	private void initializeMqtLatencyMaintenance(MetaDataSession session) {
		 mqtLatencyTableMaintenance = new MqtLatencyTableMaintenance(session);
	}
	
	/**
	 * Closes the maintenance object if one was created.
	 */
	private void releaseMqtLatencyTableMaintenanceResources(){
		if(isMqtLatencyTableMaintenanceInitialized()){
			mqtLatencyTableMaintenance.close();
		}
	}
	
	/**
	 * Writes the commit point and latency as one row through the maintenance object.
	 */
	private void maintainMqtLatencyTableInDatabase(MqtLatencyInfo mqtLatencyInfo) throws MqtLatencyMaintenanceApplyException {
		mqtLatencyTableMaintenance.upsert(mqtLatencyInfo);
	}

	/**
	 * Writes a table-level audit row when the mapping is an audit assignment, then always stores
	 * the bookmark and commits with reason 6.
	 */
	private boolean processTableLevelAudit(TargetDmlOpIf dmlOp) throws TargetReplicationException
	{	
			beginTime = Clock.currentTimeMillis();
			TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();

			// Only do the insert for an audit assignment.
			try {	
				// Non-audit mappings insert nothing but still set the bookmark and commit below.
				if (mappingContext.isAuditAssignment())
				{
					applyInsert(targetDbSession, dmlOp, ImageType.TARGET_AFTER);
				}
	        } 
	        catch (DeferredApplyException e)
			{
				// The event depends on the mapping: E_AUDIT_ERROR for audit assignments,
				// E_RECORD_DELETE otherwise, with the row information chosen the same way.
				throw new CriticalTargetReplicationException(mappingContext.isAuditAssignment()?EventType.E_AUDIT_ERROR:EventType.E_RECORD_DELETE, 
						new Object[]{mappingContext.getTargetTableFullName().getFullTableName(), dmlOp.getRowInformation(!mappingContext.isAuditAssignment())}, 
						targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
			}
			catch (DirectApplyException e)
			{
	            // Direct failures follow the stop-on-error and expected-error settings; the catch
	            // for ApplyException comes after the two subtypes so they are handled first.
	            throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), targetPublisherProxy.getExpectedErrorList() , 
	            			mappingContext.isAuditAssignment()?EventType.E_AUDIT_ERROR:EventType.E_RECORD_DELETE, 
	            			new Object[]{mappingContext.getTargetTableFullName().getFullTableName(), dmlOp.getRowInformation(!mappingContext.isAuditAssignment())}, 
	            					targetPublisherProxy.getSubscriptionName(),  e, e.getLocalizableMessage());		
	        }
	 		catch (ApplyException e)
			{
				throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
			} catch (EnvironmentUserException e) {
				throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
			}
			
			// Here we have successfully done the insert
			
			setBookmark(dmlOp.getBookmark(), dmlOp.getJournalNameForBookmark());

			// Always do commit processing.
			writeBookmarksAndCommit(tsBookmarksStorage, 6, false);
			
	        // Reports the elapsed time since beginTime to the performance collector.
	        if (isPerformanceMonitorEnabled) {
	        	// report to the target performance monitor
	        	performanceMetricsCollector.addApplyTime(Clock.currentTimeMillis() - beginTime);
	        }

			// Always returns true; failures are reported only through exceptions.
			NumberOfOperationsToApply++;
			return true;
	}
	

/**
 * Executing UserExit to obtain the permission to perform the Clear processing after the call to user exit
 * @param dmlOp Dml Operation
 * @throws TargetReplicationException 
 */
	private void executeBeforeClearEventAction(TargetDmlOpIf dmlOp) throws TargetReplicationException
	{	
			// Stays true when no before-clear user exit runs.
			boolean userExitPermitsApplyAction = true;		
			TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();

			// Execute before UserExit
			UserExitProxy userExitProxy = mappingContext.getBeforeClearUserExit();
			// The before-clear user exit is skipped while the image is being built, and its
			// verdict is recorded on the operation through resetUserExitPermitsApplyAction.
			if (!callUserExitWhenBuildingImage && userExitProxy != null){ 
				//Checking if we need to call user exits if we are building image for this table..
				userExitPermitsApplyAction= userExitProxy.processEvent(1, targetDbSession.getDbConnection() , dmlOp, shouldStopOnError(), this);
				resetUserExitPermitsApplyAction(dmlOp, userExitPermitsApplyAction);
			}
		
	}

	/**
	 * Truncates the target table for a clear operation on an active table, with user exits before
	 * and after and optional after-clear SQL; always returns true.
	 */
	private boolean processClearMessage(TargetDmlOpIf dmlOp) throws TargetReplicationException
	{
		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
		
		// Clears for an inactive table are ignored without user exits or statistics.
		if (mappingContext.getTableState() != TargetMappingContext.TargetTableState.INACTIVE)
		{
			try {
                executeBeforeClearEventAction(dmlOp);
				beginTime = Clock.currentTimeMillis();
				
				// An operation not to be applied only logs a warning, but the after-clear user
				// exit still runs and the operation is still counted.
				if(dmlOp.isOperationToBeApplied()){
					// A clear action of 'N' skips the truncate and the after-clear SQL.
					if('N' != mappingContext.getClearAction())
					{ 
						// The bookmark is set first so the truncate is recorded with the clear
						// operation's position in the bookmark storage passed to truncateTable.
						setBookmark(dmlOp.getBookmark(), dmlOp.getJournalNameForBookmark());
                        rowLevelApply.truncateTable(targetDbSession, tsBookmarksStorage, mappingContext, false,
                                ((TargetTableClearOperation)dmlOp).getMember());
		
						// After-clear SQL runs only when the mapping allows SQL execution and a
						// statement exists; it is logged before it runs.
						if(mappingContext.isAllowExecSql() && null != mappingContext.getAfterClearSqlStmt())
						{
							EventLogger.logTargetEvent(EventType.I_SQL_AC_EXEC, new Object[]{mappingContext.getAfterClearSqlStmtStr(), TransformationServerProduct.getProductName()}, null , targetPublisherProxy.getSrcName() , getClass());
							
							try 
							{
								SqlStatement.executeSQL(mappingContext.getAfterClearSqlStmt());
							} 
							catch (SQLException e) 
							{
				                // SQL failures of the after-clear statement follow the mirroring
				                // stop-on-error setting and the expected-error list.
				                throw TargetReplicationException.createTargetReplicationException(targetPublisherProxy.shouldStopMirroringOnError(), targetPublisherProxy.getExpectedErrorList(), 
				    					EventType.E_SQL_AC_EXEC_ERROR, null, subName, e, DirectApplyException.createLocalizableErrorMessage(e));
							}
						}
					}
				}
				else{
					// the clear operation is not applied; only a warning is logged
					EventLogger.logTargetEvent(EventType.W_TARGET_RECEIVED_CLEAR_OP, new String[]{TransformationServerProduct.getProductName(), 
							mappingContext.getSourceTable().getDbTableName().getFullTableName()}, null , targetPublisherProxy.getSrcName() , getClass());
				}

				executeAfterClearEventAction(dmlOp);

                if (isPerformanceMonitorEnabled) {
                	// report to the target performance monitor
                	performanceMetricsCollector.addApplyTime(Clock.currentTimeMillis() - beginTime);
                }
				
				// Counted for every clear on an active table that gets this far.
				NumberOfOperationsToApply++;
				
			} catch (DeferredApplyException e) {
				throw new CriticalTargetReplicationException(EventType.E_TRUNCATE_TABLE, 
						new Object[]{mappingContext.getTargetTableFullName().getFullTableName()}, 
						targetPublisherProxy.getSubscriptionName(), e, e.getLocalizableMessage());
	        }
			catch (DirectApplyException  e)
            {
                throw TargetReplicationException.createTargetReplicationException(shouldStopOnError(), targetPublisherProxy.getExpectedErrorList() , 
                			EventType.E_TRUNCATE_TABLE,  new Object[]{mappingContext.getTargetTableFullName().getFullTableName()}, 
                			targetPublisherProxy.getSubscriptionName(),  e, e.getLocalizableMessage());
			}
		}	
		return true;
	}

	/**
	 * Audits a table clear: runs the before-clear user exit, writes the audit row if allowed, runs
	 * the after-clear user exit, then applies the normal commit rules.
	 */
	private void processClearAuditMessage(TargetTableClearAuditOperation tcaOp) throws TargetReplicationException
	{
		executeBeforeClearEventAction(tcaOp);
		// Reads the verdict stored by executeBeforeClearEventAction.
		boolean userExitPermitsApplyAction = tcaOp.isApplyPermittedByUserExit(); // See above execution of user exits..

        if(userExitPermitsApplyAction){
            auditTruncateTable(tcaOp);
		}

		executeAfterClearEventAction(tcaOp);
		// Counted like a DML operation for the group size and commit decisions.
		commitIfAppropriate(tcaOp);
		NumberOfOperationsToApply++;
	}
	
	/**
	 * Runs the after-clear user exit with event 65536 unless the image is being built.
	 */
	private void executeAfterClearEventAction(TargetDmlOpIf dmlOp) throws TargetReplicationException
	{	
		TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();

		// Execute after UserExit
		UserExitProxy userExitProxy = mappingContext.getAfterClearUserExit();
		if (userExitProxy != null && !callUserExitWhenBuildingImage){ 
			//Checking if we need to call user exits if we are building image for this table..
			userExitProxy.processEvent(65536, targetDbSession.getDbConnection() , dmlOp, shouldStopOnError(), this);	
	}
	
	}
	/* Auditing the truncate to the audit target table. */

    private void auditTruncateTable(TargetTableClearAuditOperation tcaOp) throws TargetReplicationException {
        TargetMappingContext mappingContext = tcaOp.getTargetMappingContext();
        // Attempt the insert
        try {
            setBookmark(tcaOp.getBookmark(), tcaOp.getJournalNameForBookmark());
            applyInsert(targetDbSession, tcaOp, ImageType.TARGET_AFTER);
        } catch (DeferredApplyException e) {
            throw new CriticalTargetReplicationException(
                    mappingContext.isAuditAssignment() ? EventType.E_AUDIT_ERROR : EventType.E_RECORD_DELETE,
                    new Object[] { mappingContext.getTargetTableFullName().getFullTableName(),
                            tcaOp.getRowInformation(!mappingContext.isAuditAssignment()) }, targetPublisherProxy
                            .getSubscriptionName(), e, e.getLocalizableMessage());
        } catch (DirectApplyException e) {
            throw TargetReplicationException.createTargetReplicationException(
                    shouldStopOnError(),
                    targetPublisherProxy.getExpectedErrorList(),
                    mappingContext.isAuditAssignment() ? EventType.E_AUDIT_ERROR : EventType.E_RECORD_DELETE,
                    new Object[] { mappingContext.getTargetTableFullName().getFullTableName(),
                            tcaOp.getRowInformation(!mappingContext.isAuditAssignment()) }, targetPublisherProxy
                            .getSubscriptionName(), e, e.getLocalizableMessage());
        } catch (ApplyException e) {
            throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
        } catch (EnvironmentUserException e) {
            throw new RuntimeException(e.getLocalizableMessage().getEnglishString(), e);
        }

    }


	/**
	 * Arms the progress message; always returns true.
	 */
	private boolean processLogPositionStatus()
	{
		needToWriteProgressEventMessage = true; // this flag is used for writing the progress event message.
		return true;
	}
	
	/**
	 * Fills the product name as the first parameter and picks the information event by whether
	 * commitment control is used (level not 0).
	 */
	private ModuleEventType getCommitmentControlInfoMsg(int commitLevel, String[] msgParams)
	{
		assert null != msgParams && msgParams.length >=1;
		int index = 0; // msgParams index
		ModuleEventType event;
		msgParams[index++] = TransformationServerProduct.getProductName();

		if(commitLevel != 0)
		{
			event = EventType.I_COMMITMENT_LEVEL_INFO_1;
			
		}
		else
		{
			event = EventType.I_COMMITMENT_LEVEL_INFO_2;
		}
			return event;
	}

    /**
     * Resets the group countdown and the next-commit request; the pending flags are cleared only
     * when a commit really happened, so a vetoed commit leaves them set.
     */
    private void resetCommitThresholdCounters(boolean reallyCommit)
	{
		superTransactionShouldCommitNext = false;
		superTransactionOperationCounter = periodicCommitOperationThreshold;

		if (reallyCommit)
		{
			atUnhandledCommitPoint = false;
			isThereUncommitedOperationsFlag = false;
		}
	}

	/**
	 * Restarts counting toward the next interim commit.
	 */
	private void resetInterimCommitCount()
	{
		interimOperationsCounter = 0;
	}
	
	/**
	 * Stores the position in the bookmark storage under the journal name; it is committed later,
	 * and SQL failures become critical with the error code, state and message.
	 */
	private void setBookmark(byte[] bookmarkBytes, String bookmarkJournalName) throws CriticalTargetReplicationException
	{
		try {
			tsBookmarksStorage.setBookmark(bookmarkJournalName, bookmarkBytes,
					null, null);
		} catch (SQLException e) {
			Object[] parms = new Object[]{e.getErrorCode(), e.getSQLState(), e.getMessage()};
			LocalizableString ls = new LocalizableString(ResourceKey.SQLExceptionSettingBookmark, parms);
			throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[])null, subName, e, ls);
		}
	}

	/**
	 * Records the source and target times used for latency, updates thresholds and the monitor,
	 * and writes a progress message when one was armed.
	 */
	public void saveLatencyRelatedInformation(TargetOperation operation)
	{
		// Only capture latency related data every 1000th incoming table operation and not for every operation. 
		// Always capture data for Report Position msg and commit msg.

		boolean isReportPosMsg = (operation.getFormalOpType() == OperationType.REPORT_POSITION);
		boolean isCommitMsg = (operation.getFormalOpType() == OperationType.COMMIT);
		// Other operations are sampled: the first 999 calls return early, the 1000th goes on and
		// resets the counter.
		if(!isReportPosMsg && !isCommitMsg)
		{
			onlyCaptureOccasionalLatencyData++;
			if(onlyCaptureOccasionalLatencyData < 1000)
			{
				return;
			} 
			onlyCaptureOccasionalLatencyData = 0; // It's a data counter, so reset it...
		}
		
		sourceOperationTimestampCalendar.setTimeZone(this.targetPublisherProxy.getNetworkTimeZone());
		// The operation must be a commit-position operation, or the cast throws
		// ClassCastException.
		Timestamp timestamp = ((TargetCommitPositionOperation)operation).getLatencyTimestamp();
		if (timestamp != null)
		{
			try
			{
				// Source time in milliseconds; a value of 0 or less is reported as an assumption
				// but still stored.
				m_LastTransTime =  timestamp.getTime();
				// a timestamp <= 0 cannot be used for the latency
				if (m_LastTransTime <= 0 )
				{
					String errorString = "Invalid timestamp(" + m_LastTransTime + ") used to calculate latency. Operation type: "  + operation.getFormalOpType().toString();
					assert false : errorString;
					Assumption.logTargetAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]{errorString}), subName);
				}
			}
			catch (Exception e)
			{
				Trace.traceAlways(e);
			}
			
			// The target time is taken only when a timestamp arrived, so getLatency compares
			// matching pairs.
			m_LastTransModificationTime = Clock.currentTimeMillis();
		}

		if (isReportPosMsg)
		{
			// The report-position journal name becomes the log file name used in events.
			logFileName = ((TargetReportPositionOperation)operation).getJournalNameForBookmark();
		}
		else
		{
			// otherwise it is a commit; m_LastTransApplyTime is the target machine time of the last commit
			logFileName = ((TargetCommitOperation)operation).getJournalNameForBookmark();
			m_LastTransApplyTime = Clock.currentTimeMillis();
		}
      
		// Full date formats of the three times, written only when compatible tracing is on.
		if (CompatibleTrace.isOn()) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("----LATENCY START---------" + operation.getClass().getName() + "\n");
			buffer.append("m_LastTransTime Time (Source Time normalized to target):"
			        + DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(
			                new Date(m_LastTransTime)) + "\n");
			buffer.append("Modification Time (target time for any message including report position):"
			        + DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(
			                new Date(m_LastTransModificationTime)) + "\n");
			buffer.append("m_LastTransApplyTime Time (target time for last operations only):"
			        + DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(
			                new Date(m_LastTransApplyTime)) + "\n");
			buffer.append("-----LATENCY END--------" + operation.getClass().getName() + "\n\n");
			CompatibleTrace.trace(buffer.toString());
		}
		
        // update only after the EPDS refresh interval
		if (timestamp != null &&
		        m_LastTransModificationTime - m_LatencyInfo.getLastUpdateTime() >= TsProperties.getEpdsRefreshInterval()) {			
			// For example with a refresh interval of 60000 ms, after an update at time t the next
			// update happens no earlier than t + 60000.
			updateLatencyInfo();
			m_LatencyInfo.setLastUpdateTime(m_LastTransModificationTime);
		}
		
		// Validate whether we need to write progress message
		if(needToWriteProgressEventMessage) // we reach here every time when need to write progress event msg
		{
			// Report-position bookmarks may be null and are then ignored; commit bookmarks are
			// used without a null check.
			if(isReportPosMsg)
			{
				byte[] bookMark = ((TargetReportPositionOperation)operation).getBookmark();
				if (bookMark != null) // We know that for an empty apply job, the bookmark may be null.
				{
				    // Created once and reused; the source database and system types set here tell
				    // how the bookmark is decoded.
				    if (null == lastReportedBookMark) { // if first time create new bookmark
	                    lastReportedBookMark = new TSBookMarkEntry();
	                    lastReportedBookMark.setSrcDbType(targetPublisherProxy.getSrcDBType());
	                    lastReportedBookMark.setsrcSysType(targetPublisherProxy.getSrcSysType());
	                }
	
	                // bookmark must be interpreted according to the source platform type
	                lastReportedBookMark.setInbookmark(bookMark);
	
	                lastBookMarkRef = lastReportedBookMark;
				}
			}
			else 
			{				
				byte[] bookMark = ((TargetCommitOperation)operation).getBookmark();
				if (null == lastAppliedBookMark) { // if first time create new bookmark
                    lastAppliedBookMark = new TSBookMarkEntry();
                    lastAppliedBookMark.setSrcDbType(targetPublisherProxy.getSrcDBType());
                    lastAppliedBookMark.setsrcSysType(targetPublisherProxy.getSrcSysType());
                }

                // bookmark must be interpreted according to the source platform type
                lastAppliedBookMark.setInbookmark(bookMark);

                lastBookMarkRef = lastAppliedBookMark;
			}
			// The message is written once and the flag cleared until the next LOG_POSITION_STATUS.
			logReportStatusMessage();
			needToWriteProgressEventMessage = false;
		}
	}
	
	/**
	 * Logs the last received and last applied positions; a missing bookmark shows a default entry
	 * and a decode failure shows the error text instead.
	 */
	public void logReportStatusMessage() {
        String lastReceivedBm = null;
        String lastAppliedBm = null;

        if (lastBookMarkRef == null){
            lastReceivedBm = new TSBookMarkEntry().getDspBookmark();
        } else {
            try {
                lastBookMarkRef.decode();
                lastReceivedBm =  lastBookMarkRef.getDspBookmark();
            } catch (CdcBookmarkFormatException e) {
                lastReceivedBm = e.getLocalizedMessage();
            }
        }

        if (null == lastAppliedBookMark){
            lastAppliedBm = new TSBookMarkEntry().getDspBookmark();
        } else {
            try {
                lastAppliedBookMark.decode();
                lastAppliedBm = lastAppliedBookMark.getDspBookmark();
            } catch (CdcBookmarkFormatException e) {
                lastAppliedBm = e.getLocalizedMessage();
            }
        }

        String[] msgParams = new String[5];
        msgParams[0] = logFileName;
        msgParams[1] = lastReceivedBm;
        msgParams[2] = subName;
        msgParams[3] = lastAppliedBm ;
        msgParams[4] = TransformationServerProduct.getProductName();

        ModuleEventType msgType;

        // Reference comparison: when the last bookmark seen is the applied one, the shorter
        // last-received message is used.
        if (lastAppliedBookMark == lastBookMarkRef) {
            msgType =EventType.I_LAST_RCVED;
        } else {
            msgType = EventType.I_LAST_RCVED_LAST_APPLIED;
        }

        EventLogger.logTargetEvent(msgType, msgParams, null , targetPublisherProxy.getSrcName() , getClass());
    }
	
   /**
    * Feeds the current latency into the thresholds and, when a monitor agent exists, updates the
    * log's performance data and logs threshold crossing events.
    */
   private void updateLatencyInfo() {
        int latency = getLatency();
        m_LatencyInfo.update(latency);

        ISSessionsMonitor MA = ReplicationExecutive.getInstance().getMonitorAgent();
        PerformanceData subPerfData = null;
        if (MA != null) {
        	PerformanceData subscriptionPerformanceData = PubSubPerfDataCollection
					.getInstance().getSubPerformanceData(subName);

			// Without performance data for the subscription the method returns before any
			// threshold events are logged.
			if (null == subscriptionPerformanceData)
			{
				Trace
						.traceAlways("Performance data not available for subscription {" + subName + "}");
				return;
			}

			// for getting the reference of source performance data specific to
			// log file
			subPerfData = subscriptionPerformanceData.getLogPerfData(logFileName);

			// The latency fields are set under the data's lock so readers see them together.
			subPerfData.acquireLock();
			subPerfData.setLatency(latency);


			subPerfData.setLatencyState(m_LatencyInfo.getMonitorState());
			subPerfData.setThresholdExceeded(m_LatencyInfo.getMonitorStateThreshold());

			// code for setting the monitor state change: 0 unchanged, 1 increasing, -1 decreasing
			int latencyChange = 0;
			ArrayList<LatencyInfo.StateChange> monitorStateChanges = m_LatencyInfo
					.getMonitorStateChanges();
			// get the index for the list of monitor states changes
			if (monitorStateChanges.size() == 0)
			{
				latencyChange = 0;
			}
			else
			{
				// get the first object in this list
				LatencyInfo.StateChange stateChange = monitorStateChanges
						.get(0);
				// Only the first monitor state change decides the direction: 1 when it increased,
				// -1 when it fell.
				latencyChange = (stateChange.isIncreased()) ? 1
						: -1;
			}

			subPerfData.setLatencyChange(latencyChange);

            subPerfData.releaseLock();

            if(latencyChange != 0){
                // The monitor agent is told only when the state changed.
                MA.sendThresholdStateChange(subName, isDB2DPFSource);
            }

			// code for checking which of the following latency event is to be
			// sent change in the monitor state
			ArrayList<LatencyInfo.StateChange> eventGenerationStateChanges = m_LatencyInfo
					.getEventGenerationStateChanges();
			Iterator<LatencyInfo.StateChange> it = eventGenerationStateChanges.iterator();

			// start iterating over all the states change for the generation of
			// latency messages
			while (it.hasNext())
			{
				LatencyInfo.StateChange stateChange = it.next();

				// need to send the message
				String[] msgParams = new String[3];
				// Thresholds are shown after integer division by 60; for example 150 becomes 2.
				msgParams[0] = Integer.toString(m_LatencyInfo
						.getProbThreshold() / 60);
				msgParams[1] = Integer.toString(m_LatencyInfo
						.getWarnThreshold() / 60);

				msgParams[2] = logFileName;

				ModuleEventType event;

				// state 2 is the warning state, state 3 the problem state
				if (stateChange.isIncreased())
				{
					// Rising changes are named by the state reached and falling ones by the state
					// left; any state other than 2 or 3 throws AssertionError.
					switch (stateChange.getToState())
					{
					case 2 :
						event = EventType.W_ABOVE_WARNING_THRESHOLD;
						break;

					case 3 :
						event = EventType.W_ABOVE_PROBLEM_THRESHOLD;
						break;

					default :
						throw new AssertionError();
					}
				}
				else
				{
					switch (stateChange.getFromState())
					{
					case 2 :
						event = EventType.W_BELOW_WARNING_THRESHOLD;
						break;

					case 3 :
						event = EventType.W_BELOW_PROBLEM_THRESHOLD;
						break;

					default :
						throw new AssertionError();
					}
				}
				EventLogger.logTargetEvent(event, msgParams, null , targetPublisherProxy.getSrcName() , getClass());
			}
		}

	}

	/**
	 * The subscription's source name serves as the publication name.
	 */
	@Override
	public String getPubSubName()
	{
		return targetPublisherProxy.getSrcName();
	}

	/**
	 * Decides whether an operation outside a transaction may commit now; with commit level 2 it
	 * never does, but asks the next commit point to commit once the group size is used up.
	 */
	private boolean isCommitAllowed()
	{
		if (commitLevel == 2)
		{
			if (superTransactionOperationCounter <=0)
			{
				superTransactionShouldCommitNext = true;
			}
			return false;
		}
		// A threshold of 1 commits every operation, and 0 never commits here.
		if(periodicCommitOperationThreshold == 1)
			return true;
		if(periodicCommitOperationThreshold ==0)
			return false;
		// For example with a threshold of 50 the counter reaches 0 on the 50th operation since the
		// last commit, which then commits.
		if(superTransactionOperationCounter <=0)
			return true;

		return false;
	}

	
	
	/******************************************************************************
	 * This implementation of PerfDataProviderIF is for the performance monitor
	 ******************************************************************************/

	@Override
	public String getLogFileName()
	{
		// Returns the fixed name "DB2LOG" when no journal name is known yet.
		return (logFileName != null) ? logFileName : "DB2LOG";
	}

	@Override
	public long getNumOfInserts()
	{
		return InsertsCounter;
	}

	@Override
	public long getNumOfUpdates()
	{
		return UpdatesCounter;
	}

	@Override
	public long getNumOfDeletes()
	{
		return DeletesCounter;
	}

	@Override
	public boolean isThresholdEnabled()
	{
		return m_LatencyInfo.isEnabled();
	}

	@Override
	@TsStatistic
	public long getLastTransTime()
	{
		return m_LastTransTime;
	}

	@Override
	public long getLastTransScrapeApplyTime()
	{
		return m_LastTransApplyTime;
	}

	public void setLogFileName(String p_LogFileName)
	{
		logFileName = p_LogFileName;
	}

	@TsStatistic	
	public int getLatency()
	{
		// Seconds between target receipt and source time; for example 10,500 ms minus 4,200 ms
		// gives 6300, which becomes 6 seconds.
		long latency = ((m_LastTransModificationTime) - m_LastTransTime) / 1000;

		// A negative value, which arises when the source time is ahead of the target time, is
		// shown as 0.
		if (latency < 0)
		{
			latency = 0;
		}

		return (int) latency;
	}

	@TsStatistic	
	public int getLatencyInMillis()
	{
		long latency = ((m_LastTransModificationTime) - m_LastTransTime);

		if (latency < 0)
		{
			latency = 0;
		}

		// The int cast keeps only the low 32 bits, so differences above Integer.MAX_VALUE
		// milliseconds (about 24.8 days) wrap.
		return (int) latency;
	}

	public int getInterimThreshold()
	{
		// A missing interim threshold capability means 0, so no interim commits.
		Integer threshold = targetPublisherProxy.getReplicationSession().getReplicationProperties().getIntCapability(EngineCapability.INTERIM_COMMIT_THRESHOLD);

		return (threshold != null) ? threshold : 0;
	}

	/**
	 * Returns 0 before the row-level apply exists.
	 */
	public long getCommitsAttempted()
	{
		if (rowLevelApply != null)
		{
			return rowLevelApply.getCommitsAttempted();
		}
		else
		{
			return 0;
		}
	}

    /**
     * Structural refresh DDL runs without the recovery bookmark steps; other DDL goes through
     * mirror apply with recovery.
     */
    @Override
    protected void applyDdlOperation(TargetReplicatedDDLTextOperation ddlTextOp) throws TargetReplicationException, EnvironmentUserException, SQLException {
        if (ddlTextOp.getEntryType().isStructuralRefresh()) {
            applyRefreshDdlOperation(ddlTextOp);
        } else {
            applyMirrorDdlOperation(ddlTextOp);
        }
    }
    
    /**
     * Runs the DDL with before (2) and after (131072) user exit events; the after event and the
     * audit happen even if the user exit vetoed the statement.
     */
    private void applyRefreshDdlOperation(TargetReplicatedDDLTextOperation ddlTextOp) throws TargetReplicationException 
    {
        UserExitProxy subscriptionUserExit = targetPublisherProxy.getSubscriptionUserExitProxy();
        boolean userExitPermitsApply = true;
        if (subscriptionUserExit != null)
        {
           userExitPermitsApply = subscriptionUserExit.processDdlEvent(2, ddlTextOp, shouldStopOnError());
        }
        if (userExitPermitsApply)
        {
          performDdlStatement(this.targetDbSession, ddlTextOp, true);
        }
        if (subscriptionUserExit != null)
        {
            subscriptionUserExit.processDdlEvent(131072, ddlTextOp, shouldStopOnError());
        }
        if (isDdlStatementsAuditRequested)
        {
            auditDdlStatement(this.targetDbSession, ddlTextOp);
        }
    }
    
    /**
     * On databases where DDL commits the transaction, pending work is committed first, a recovery
     * bookmark is stored before the DDL, and afterwards it is deleted and the DDL's bookmark
     * force-committed, so a restart can tell whether the DDL already ran.
     */
    private void applyMirrorDdlOperation(TargetReplicatedDDLTextOperation ddlTextOp) throws TargetReplicationException, EnvironmentUserException, SQLException 
    {
        UserExitProxy subscriptionUserExit = targetPublisherProxy.getSubscriptionUserExitProxy();
        // A DDL found already applied is not executed again, but the user exit, audit and bookmark
        // commit below still happen.
        boolean ddlHasBeenApplied = checkIfDdlHasBeenApplied(ddlTextOp);
        boolean userExitPermitsApply = true;        
        CachedDatabaseMetadata cachedDatabaseMetadata = TsEnvironment.getEnvironment().getCachedDatabaseMetadata();
        
        if (!ddlHasBeenApplied)
        {
            if(cachedDatabaseMetadata.dataDefinitionCausesTransactionCommit()){
                commitBookmarkBeforeDdl();
            }
            
            if (subscriptionUserExit != null)
            {
        	   userExitPermitsApply = subscriptionUserExit.processDdlEvent(2, ddlTextOp, shouldStopOnError());
            }
            if (userExitPermitsApply)
            {
                if(cachedDatabaseMetadata.dataDefinitionCausesTransactionCommit()){
                    // Stored after the user exit allowed the DDL and just before it runs.
                    insertDdlRecoveryBookmark(ddlTextOp);
                }
                
                performDdlStatement(this.targetDbSession, ddlTextOp, false);
            }
        }

        if (subscriptionUserExit != null)
        {
          subscriptionUserExit.processDdlEvent(131072, ddlTextOp, shouldStopOnError());
        }
        if (isDdlStatementsAuditRequested)
        {
            auditDdlStatement(this.targetDbSession, ddlTextOp);
        }
        
        // Removes the recovery row and force-commits the DDL's bookmark with reason 6.
        if(cachedDatabaseMetadata.dataDefinitionCausesTransactionCommit()){
            deleteDdlRecoveryBookmark();
            commitBookmarkAfterDdl(ddlTextOp);        
        }
    }
    
    /**
     * Stores the DDL's bookmark and the table's current version as the single recovery row for
     * this subscription.
     */
    private void insertDdlRecoveryBookmark(TargetReplicatedDDLTextOperation ddlTextOp) throws EnvironmentUserException, SQLException {
        byte[] ddlRecoveryBookmark = ddlTextOp.getBookmark();
        boolean tableExists = true;
        VersionId ddlRecoveryVersionId  = null;

        try {
            // No version is stored when the table does not exist.
            ddlRecoveryVersionId = TableMetadataFactory.getInstance().queryTableVersion(targetDbSession.getDbConnection(), getDbTableName(ddlTextOp));
        } catch (TableNotFoundException tnfe) {
            tableExists = false;
        }

        // Stop inserting recovery info if the DDL statement is obviously going to fail...
        TsDdlStatementTypes ddlStatementType = ddlTextOp.getStatementType();
        // A CREATE on an existing table or another DDL on a missing table would fail, so no
        // recovery row is written.
        if (ddlStatementType == TsDdlStatementTypes.CREATE_TABLE && tableExists) return;
        if (ddlStatementType != TsDdlStatementTypes.CREATE_TABLE && !tableExists) return;

        // The delete before the insert leaves at most one recovery row per subscription.
        targetPublisherProxy.getBookmarkDM().deleteDdlRecoveryBookmark(targetDbSession, subName);
        targetPublisherProxy.getBookmarkDM().insertDdlRecoveryBookmark(targetDbSession, subName, ddlRecoveryBookmark, ddlRecoveryVersionId );   
    }
    
    private void deleteDdlRecoveryBookmark()
    throws SQLException {
        targetPublisherProxy.getBookmarkDM().deleteDdlRecoveryBookmark(targetDbSession, subName);
    }
    
    private void commitBookmarkAfterDdl(
            TargetReplicatedDDLTextOperation ddlTextOp)
            throws TargetReplicationException, SQLException {
        TsBookmarksStorage bookmarkStorage = this.tsBookmarksStorage;
        this.setBookmark(ddlTextOp.getBookmark(),
                ddlTextOp.getJournalNameForBookmark());
        writeBookmarksAndCommit(bookmarkStorage, 6, true);
    }
    
    /**
     * Only the first operation after a start, on a database that commits on DDL, is checked
     * against the stored recovery row.
     */
    private boolean checkIfDdlHasBeenApplied(TargetReplicatedDDLTextOperation ddlTextOp) throws EnvironmentUserException, SQLException {
        if (TsEnvironment.getEnvironment().getCachedDatabaseMetadata().dataDefinitionCausesTransactionCommit()
                && ddlTextOp.isFirstOperation()) {

            byte[] ddlRecoveryBookmark = targetPublisherProxy.getBookmarkDM()
                    .selectDdlRecoveryBookmark(targetDbSession, subName);
            if (ddlRecoveryBookmark == null) return false;

            byte[] ddlRecoveryVersionId = targetPublisherProxy.getBookmarkDM()
                    .selectDdlRecoveryVersionId(targetDbSession, subName);

            // A recovery row for a different position means this DDL has not run.
            if (!Arrays.equals(ddlTextOp.getBookmark(), ddlRecoveryBookmark)) return false;

            boolean tableExists = true;
            VersionId currentVersionId = null;
            try {
                currentVersionId = TableMetadataFactory.getInstance().queryTableVersion(targetDbSession.getDbConnection(), getDbTableName(ddlTextOp));
            } catch (TableNotFoundException tnfe) {
                tableExists = false;
            }

            // A DROP counts as applied when the table is gone, a CREATE when it exists, and other
            // DDL when the table's version differs from the one stored before it ran.
            if (ddlTextOp.getStatementType() == TsDdlStatementTypes.DROP_TABLE) {
                return !tableExists;
            } else if (ddlTextOp.getStatementType() == TsDdlStatementTypes.CREATE_TABLE) {
                return tableExists;
            } else {
                if (tableExists && ddlRecoveryVersionId != null) {
                    return !Arrays.equals(ddlRecoveryVersionId, currentVersionId.toBytes());
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Checks whether a waiting log-position request has been passed by this operation's position;
     * never true while draining or without a log position.
     */
    private boolean isWaitForLogPositionRequestExceeded(TargetCommitPositionOperation commitPositionOperation)
	{
		// When sending log positions is enabled every commit-position operation must carry one;
		// checked only with assertions enabled.
		assert !targetPublisherProxy.getReplicationSession().getReplicationProperties()
				.isSendLogPositionEnabled()
				|| commitPositionOperation.getLogPosition() != null;

		if (commitPositionOperation.getLogPosition() != null && !draining)
		{
			if (targetPublisherProxy.getWaitForLogPositionManager().isValidRequestExceeded(commitPositionOperation.getLogPosition()))
			{
				return true;
			}
		}
		return false;
	}
    
	/**
	 * Releases the waiting requests that this operation's log position has passed.
	 */
	private void processWaitForLogPositionRequestExceeded(TargetCommitPositionOperation commitPositionOperation)
	{
		if (commitPositionOperation.getLogPosition() != null)
		{
			targetPublisherProxy.getWaitForLogPositionManager().processRequestsExceeded(commitPositionOperation.getLogPosition());
		}
	}

}
