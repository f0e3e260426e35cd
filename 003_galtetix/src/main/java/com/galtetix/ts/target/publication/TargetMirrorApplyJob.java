/*
 * Applies mirrored target operations to the target database through a row-level apply object and
 * decides when to commit them. These operations are row changes, clears, audits, DDL, source
 * commits and position reports. processUow drains a unit of work into processOperation, which
 * initializes lazily and dispatches on the formal operation type. DML paths end in
 * commitIfAppropriate, which uses isCommitAllowed and shared counters and flags to pick a commit
 * point. Every commit goes through writeBookmarksAndCommit, which persists the bookmark staged
 * earlier by setBookmark. Latency timestamps from commit and report-position operations feed
 * getLatency, the LatencyInfo thresholds and the monitor agent's performance data.
 */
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
import com.galtetix.ts.util.TSUtils;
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
 * Applies mirrored operations to the target database and commits them
 * according to the commit settings of the subscription.
 */

public class TargetMirrorApplyJob extends TargetApplyJob implements PerfDataProviderIF
{
    /**
     * Public volatile statistic, so threads reading statistics see the apply thread's latest
     * value. In the code shown it is incremented only by table-level audit, clear and clear-audit
     * processing.
     */
    @TsStatistic
    volatile public long NumberOfOperationsToApply = 0;
    @TsStatistic
    volatile public long NumberOfComplexUpdateOperations = 0;
    @TsStatistic
    volatile public long NumberOfAuditOperations = 0;
    /**
     * Counts applied rows whose mapping has derived expressions containing a derived user
     * function; it is counted inside the NumRowsWithDerivedExpressions check.
     */
    @TsStatistic
    volatile public long NumRowsWithUE = 0;
    /**
     * Counts applied rows whose mapping has a derived expression that uses a database connection;
     * it is a subset of NumRowsWithDerivedExpressions.
     */
    @TsStatistic
    volatile public long NumRowsWithDB = 0;
    /**
     * Incremented once per INSERT, UPDATE, DELETE or AUDIT operation whose target mapping contains
     * derived expressions.
     */
    @TsStatistic
    volatile public long NumRowsWithDerivedExpressions = 0;
    /**
     * Incremented in processCommitOperation when a source commit actually leads to
     * writeBookmarksAndCommit. NumSourceCommitsSkipped counts the ones folded into a larger
     * transaction.
     */
    @TsStatistic
    volatile public long NumSourceCommitsExecuted = 0;
    @TsStatistic
    volatile public long NumSourceCommitsSkipped = 0;

    /**
     * Snapshot copied from DerivedExpressionEvaluator's shared statistics after each row with
     * derived expressions, not a sum kept by this job; the CPU figure below is handled the same
     * way.
     */
    @TsStatistic
    volatile public long EvaluateDerivedExpressionElapsed_ms = 0;
    @TsStatistic
    volatile public long EvaluateDerivedExpressionCpu_ns = 0;

    private ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
    
    // Sets whether mirror replication has been initiated and Initialization has
    // been performed
    private boolean isMirrorInitiated = false;

    // commit level
    private int commitLevel;
    
    // Number of operations after which a commit is made
    private int periodicCommitOperationThreshold = 0;

    // When the periodicCommitOperationThreshold is reached then this variable
    // is set
    private boolean superTransactionShouldCommitNext = true;

    // counts the number of replicated records being written in a transaction
    // when a super transaction consideration is taking place
    private int superTransactionOperationCounter = 0;

    // Interim commit related fields
    private int interimOperationsCounter = 0;
 
    /*
     * Counts the events since latency data was last captured.
     * Latency data is captured about every 1000 events.
     */
    private int onlyCaptureOccasionalLatencyData = 0;
    /**
     * Starts as the publisher proxy's log file name in init and is then replaced by the journal
     * name of each commit or report-position operation whose latency is captured. getLogFileName
     * falls back to a fixed name while it is null, and updateLatencyInfo uses it to select per-log
     * performance data.
     */
    private String logFileName = null;
    /**
     * True only when both the DPF-support and product-id capabilities read in init equal 1. It is
     * passed to the performance updater and to threshold state-change notifications.
     */
    private boolean isDB2DPFSource = false;
    /**
     * Loaded in init. It holds the warning and problem thresholds, the last refresh time and the
     * state changes that updateLatencyInfo reports, so it must not be used before init.
     */
    private LatencyInfo m_LatencyInfo = null;
    /**
     * Shared start time for performance timing. writeBookmarksAndCommit overwrites it, so when
     * processTableLevelAudit adds its time after committing, that time is measured from the start
     * of the commit.
     */
    private long beginTime = 0;
    /**
     * Source timestamp in milliseconds of the latest captured operation. All three times start at
     * the current clock, so getLatency returns 0 until the first capture.
     */
    private long m_LastTransTime = Clock.currentTimeMillis();
    /**
     * Updated only when a commit operation's latency data is captured, not for report-position
     * operations.
     */
    private long m_LastTransApplyTime = Clock.currentTimeMillis();
    /**
     * Target clock time at which a non-null latency timestamp was last captured. It is the minuend
     * in getLatency and the source of the commit point written to the MQT latency table.
     */
    private long m_LastTransModificationTime = Clock.currentTimeMillis();

    // Set when a log position status request has been received;
    // the next position is then written as an event message

    private boolean needToWriteProgressEventMessage = false;
    /**
     * Becomes true on the first commit with reason 5. Only that first one passes a different flag
     * to the subscription user exit in writeBookmarksAndCommit.
     */
    private boolean firstReportPositionMsgReceived;
    private TSBookMarkEntry lastAppliedBookMark; // set on commit only
    private TSBookMarkEntry lastReportedBookMark; // set by report progress msg
    /**
     * logReportStatusMessage compares this by identity with lastAppliedBookMark to choose between
     * the two event message types.
     */
    private TSBookMarkEntry lastBookMarkRef; // a reference pointing to one of the above variables

    /**
     * Its time zone is reset to the network time zone on every latency capture.
     */
    private Calendar sourceOperationTimestampCalendar = TSDateTimeUtils.createCalendar();
    
    /**
     * Number of operations inside a source transaction after which an interim commit is made. It
     * comes from the INTERIM_COMMIT_THRESHOLD capability, with 0 when that is absent.
     */
    private int interimCommitBoundary = 0;
    /**
     * Enabled only when the boundary is nonzero and commitLevel is above 1. For example, boundary
     * 500 at level 2 is on, and boundary 500 at level 1 is off.
     */
    private boolean interimCommitIsOn = false;

    public TargetMirrorApplyJob(TargetApplyNode node)
    {
        super(node);
    }

    public TargetMirrorApplyJob()
    {
        super("dummyApplyJob");
    }

    /**
     * Initialize internal variables before mirroring begins
     * 
     * @throws CdcConfigurationException
     * @throws EnvironmentUserException Thrown if some condition blocks the initialization. 
     */
    private void init() throws CdcConfigurationException, EnvironmentUserException
    {
        // Both capability values are unboxed with intValue, so each must be present or init throws
        // a NullPointerException.
        Integer dpfSupport = (Integer) targetPublisherProxy.getReplicationSession().getReplicationProperties().
                     getIntCapability(EngineCapability.OPTION_DPF_SUPPORT);
        Integer productId = (Integer) targetPublisherProxy.getReplicationSession().getReplicationProperties().
                getIntCapability(EngineCapability.TYPE_PRODUCT_ID);
        isDB2DPFSource = dpfSupport.intValue() == 1 && productId.intValue() ==1;

        // Set log file name to that of the publisher proxy
        logFileName = this.targetPublisherProxy.getLogFileName();

        // Loads the latency warning and problem thresholds for this metadata model and
        // subscription.
        m_LatencyInfo = this.targetPublisherProxy.getSourcesDM().loadThreshold(metadataModel, subName);

        // Registers this job as a target performance data provider; terminateFinally removes it
        // again.
        ReplicationExecutive.getInstance().getPerfEPDSUpdater().addTgtPerfDataProvider(this,
                isDB2DPFSource);

        // Every insert, update, delete, truncate, commit and rollback below goes through
        // rowLevelApply, so no operation may be processed before init has run.
        // ensureMirroringInitialized enforces this.
        rowLevelApply = ApplyFactory.getInstance().getMirrorApply(targetDbSession, targetPublisherProxy, node);
        
        Trace.traceAlways("Subscription " + targetPublisherProxy.getSrcName() + " will use apply of type " + rowLevelApply.getApplyName());

        
        // A timeout of 0 disables performance monitoring. Otherwise a collector and monitor thread
        // are created here, and terminate stops that thread.
        long performanceMetricsPrintTimeOut = TsProperties.getPerfDebugTimeout();
        isPerformanceMonitorEnabled = performanceMetricsPrintTimeOut != 0;
        if (isPerformanceMonitorEnabled)
        {
            String perfName = "TARGET-" + targetPublisherProxy.getSrcName() + "-MIRROR";
            performanceMetricsCollector = Performance.getInstance(perfName, true);
            performanceMonitor = new TargetPerformanceMonitor(performanceMetricsCollector, performanceMetricsPrintTimeOut, true);
            performanceMonitor.startPerformanceMonitorThread(targetPublisherProxy);
        }
        // The commit group size: the number of DML operations counted down by
        // superTransactionOperationCounter before a commit is allowed or armed.
        periodicCommitOperationThreshold = targetPublisherProxy.commitGroupSize;
        
        int commitInterval = targetPublisherProxy.commitInterval;
        // Get commit level at initialization
        commitLevel = getCommitLevel();
        // Read once at initialization, so a later change to the capability does not affect this
        // job until it is initialized again.
        interimCommitBoundary = getInterimThreshold();
        interimCommitIsOn = ((interimCommitBoundary != 0) && (commitLevel > 1));

        // Falls back to committing every operation. For example, group size 0 with interval 0
        // gives threshold 1, and isCommitAllowed then returns true for each DML below commit level
        // 2. Threshold 0 survives only when a nonzero interval is configured, which leaves commits
        // to time.
        if ((periodicCommitOperationThreshold == 0 && commitInterval == 0) || !rowLevelApply.doesCommitToDatabase())
        {
            // if no periodic threshold is set, or the threshold is disabled because we are committing each superTransaction
            // to the database in larger chunks by design
            // commit each data change to minimize inconsistent data.
            periodicCommitOperationThreshold = 1;
        }

        // superTransactionOperationCounter must be initialized according
        // to the periodicCommitOperationThreshold
        superTransactionOperationCounter = periodicCommitOperationThreshold;
        // Three slots are allocated, but getCommitmentControlInfoMsg fills only index 0.
        String[] msgParams = new String[3];
        EventType cmtInfoMsg = getCommitmentControlInfoMsg(commitLevel, msgParams);
        EventLogger.logTargetEvent(cmtInfoMsg, msgParams, null, // no localizable message
                targetPublisherProxy.getSrcName(), this.getClass());
        
        // Load the list of expected errors
        targetPublisherProxy.loadExpectedErrorList(true);

        // Set last, so if any earlier step throws the flag stays false and the next
        // ensureMirroringInitialized call runs init again.
        isMirrorInitiated = true;
    }


    /**
     * Starts optimistic application of a unit of work. Arming superTransactionShouldCommitNext
     * stops the coming source commit from being skipped, and isApplyingUowOptimistically makes
     * processCommitOperation commit and force it at any commit level. It also keeps
     * commitIfAppropriate from staging bookmarks or committing.
     */
    @Override
    public  void processOptimisticApplyOp(TargetOptimisticApplyOperation toaOp) throws TargetReplicationException
    {
        unitOfWorkId = toaOp.getUnitOfWorkId();
        optimizerNotificationObject = toaOp.getOptimizerNotification();
        checkpointReached = false;
        superTransactionShouldCommitNext = true;
        isApplyingUowOptimistically = true;
    }

    /**
     * Returns to normal application. Dropping the optimizer notification means the next COMMIT
     * signals no sync point, and clearing superTransactionShouldCommitNext lets source commits be
     * skipped again until a threshold arms it.
     */
    @Override
    public void processPessimisticApplyOp()
    {
        optimizerNotificationObject = null;
        superTransactionShouldCommitNext = false;
        isApplyingUowOptimistically = false;
    }
    
    /**
     * Drains the operations assigned to this apply thread and runs each through processOperation.
     */
    @Override
    public void processUow(NormalApplyTargetUnitOfWork uow) throws TargetReplicationException, EnvironmentUserException, SQLException, ApplyException
    {
        TargetOperationIf nextOperation = null;
        int applyThreadId = getApplyThreadID();

        while ((nextOperation = uow.next(applyThreadId)) != null)
        {
            // Reset before each operation so that only operations which set it themselves (clear,
            // clear-audit, DDL, commit) leave flushQueue true afterwards.
            flushQueue = false;
            processOperation((TargetOperation)nextOperation);
        }
            
        // Only the thread with id = 0 sets the bookmarks collected for the unit of work
        if (applyThreadId == 0)
        {
            // One setBookmark call is made per map entry, in the iteration order of a HashMap,
            // which is not defined. Other apply threads do not stage these bookmarks.
            HashMap<String,TargetOperationIf> bookmarkOperationsHashMap = uow.getBookmarkOperationsHashMap();
    
            for (TargetOperationIf operation : bookmarkOperationsHashMap.values())
            {
                setBookmark(((TargetDatabaseOperation)operation).getBookmark(),
                            ((TargetDatabaseOperation)operation).getJournalNameForBookmark());
    
            }
        }
    }



    

    /**
     * Process an TargetOperation of any kind.
     * 
     * @param op the TargetOperation to process
     * @throws ApplyException 
     * @throws EnvironmentUserException 
     */
    @Override
    public void processOperation(TargetOperation op) throws TargetReplicationException, EnvironmentUserException, SQLException, ApplyException
    {
        // Lazy initialization on first use; if init fails, this throws
        // CriticalTargetReplicationException before any operation is touched.
        ensureMirroringInitialized();
        ReusableBufferedDmlOperation dmlOp = null;
        
        OperationType opType = op.getFormalOpType();

        switch (opType)
        {
            // INSERT and UPDATE take the pipeline thread's reusable DML wrapper and rebind it to
            // this operation, so its state belongs to the current call only. The batched flag is
            // cleared before the apply so it reflects only this row. LOBs are closed right away
            // unless the apply batched the row or the unit of work is optimistic.
            // commitIfAppropriate then decides on a commit.
            case INSERT:
                NumberOfBytesApplied += op.getDataBytesCount(); // not truly accurate, includes JDBC wrapper 
                dmlOp = ((TargetDataManipulationOperation)op).getTargetMappingContext().getPipelineThreadSpecificContext().getReusableDmlOp();
                dmlOp.setOperation((TargetDataManipulationOperation)op);
                rowLevelApply.setLastOpJdbcBatched(false);
                applyInsertOperation(dmlOp, targetDbSession); 
                if (!rowLevelApply.isLastOpJdbcBatched() && !isApplyingUowOptimistically){
                    dmlOp.closeAllLobs();
                }
                commitIfAppropriate(dmlOp); 
                LastApplyTimestamp = Clock.currentTimeMillis();
                break;
                
            case UPDATE:
                NumberOfBytesApplied += op.getDataBytesCount(); // not truly accurate, includes JDBC wrapper 
                dmlOp = ((TargetDataManipulationOperation)op).getTargetMappingContext().getPipelineThreadSpecificContext().getReusableDmlOp();
                dmlOp.setOperation((TargetDataManipulationOperation)op);
                rowLevelApply.setLastOpJdbcBatched(false);
                applyUpdateOperation(dmlOp, targetDbSession);
                if (!rowLevelApply.isLastOpJdbcBatched() && !isApplyingUowOptimistically){
                    dmlOp.closeAllLobs();
                }
                commitIfAppropriate(dmlOp);
                LastApplyTimestamp = Clock.currentTimeMillis();
                break;

            // Unlike INSERT and UPDATE, DELETE neither clears the batched flag nor closes LOBs
            // before going to commitIfAppropriate.
            case DELETE:
                NumberOfBytesApplied += op.getDataBytesCount(); // not truly accurate, includes JDBC wrapper 
                dmlOp = ((TargetDataManipulationOperation)op).getTargetMappingContext().getPipelineThreadSpecificContext().getReusableDmlOp();
                dmlOp.setOperation((TargetDataManipulationOperation)op);
                applyDeleteOperation(dmlOp, targetDbSession); 
                commitIfAppropriate(dmlOp); 
                LastApplyTimestamp = Clock.currentTimeMillis();
                break;

            // AUDIT does not pass through commitIfAppropriate; processTableLevelAudit stages its
            // own bookmark and commits with reason 6.
            case AUDIT:
                dmlOp = ((TargetDataManipulationOperation)op).getTargetMappingContext().getPipelineThreadSpecificContext().getReusableDmlOp();
                dmlOp.setOperation((TargetDataManipulationOperation)op);
                processTableLevelAudit(dmlOp);
                break;

            case LOG_POSITION_STATUS:
                // Set a variable indicating that a 'logPositionStatus' msg has been received.
                // After this is set the component writes the corresponding event message
                // during commit processing.
                processLogPositionStatus();
                break;

            // Clear operations set flushQueue; the truncate itself does not commit, so the change
            // stays pending until a later commit.
            case CLEAR:
                TargetTableClearOperation tcOp = (TargetTableClearOperation)op;
                processClearMessage(tcOp);
                flushQueue = true;
                break;

            case CLEAR_AUDIT:
                TargetTableClearAuditOperation tcaOp = (TargetTableClearAuditOperation)op;
                processClearAuditMessage(tcaOp);
                flushQueue = true;
                break;

            // The optimizer notification is detached before the commit runs. It is signalled only
            // if processCommitOperation returns normally; if that throws, the notification is
            // already cleared and is never signalled.
            case COMMIT:
                flushQueue = true;
                OptimizerNotification optimizerNotificationTemp = optimizerNotificationObject;
                optimizerNotificationObject = null;
                
                processCommitOperation((TargetCommitOperation)op);
                if (optimizerNotificationTemp != null)
                {
                    optimizerNotificationTemp.setSyncPointReached(unitOfWorkId);                 
                }
                isApplyingUowOptimistically = false;
                break;

            // A sub-commit only stages its bookmark and marks the transaction as open; no database
            // commit is made here.
            case SUBCOMMIT:
                TargetSubCommitOperation tscOp = (TargetSubCommitOperation)op;
                processSubCommitOperation(tscOp);
                break;

            case DDL_TEXT:
                // The assert is checked only when assertions are enabled; otherwise DDL text is
                // applied whatever the property says.
                assert targetPublisherProxy.getReplicationSession().getReplicationProperties().isDdlReplicationEnabled();
                TargetReplicatedDDLTextOperation ddlTextOp = (TargetReplicatedDDLTextOperation)op;
                ensureValidMapping(ddlTextOp, targetPublisherProxy);                 
                flushQueue = true;
                try {
                     applyDdlOperation(ddlTextOp);     
                } finally {
                    // Runs even when applying the DDL throws, so the statistics count the
                    // operation either way.
                    ddlTextOp.setIsAppliedOperation(); // for statistics only
                }
                break;

            case REPORT_POSITION:
                processReportPositionMessage((TargetReportPositionOperation)op);
                break;

            case FORCE_COMMIT:
                processForceCommitOperation();
                break;
            
            case APPLY_OPTIMISTIC:
                TargetOptimisticApplyOperation toaOp = (TargetOptimisticApplyOperation)op;
                processOptimisticApplyOp(toaOp);
                break;
            
            case APPLY_PESSIMISTIC:
                processPessimisticApplyOp();
                break;
            
            case ROLLBACK:
                processRollbackOperation();
                break;
                
            case TABLE_LOAD_TARGET_READY:
                // Table-load and change-table-state notifications are forwarded to the publisher
                // proxy or subscription controller without touching the database or commit
                // counters.
                targetPublisherProxy.sendTableLoadTargetReadyMessage(((TargetTableLoadTargetReadyOperation)op).getSourceTableId());
                break;
                
            case CONFIRM_CHANGE_TABLE_STATE:
                targetPublisherProxy.sendConfirmChangeTableStateMessage(
                        ((TargetConfirmChangeTableStateOperation)op).getSourceTableId(),
                        (byte) 1
                        );
                break;
                
            case TABLE_LOAD_COMPLETE:
                targetPublisherProxy.getSubscriptionController().sendTableLoadCompleteMessage(
                        ((TargetTableLoadCompleteOperation)op).getSourceTableId());
                break;
                
            case DEPENDENCY_ANALYSIS:
                throw new NecessityException("Not implemented");
                
            // Any other operation type is handled by the parent apply job.
            default:
                super.processOperation(op);
                break;
        }

        // dmlOp is set only for INSERT, UPDATE, DELETE and AUDIT, so translation bytes and
        // derived-expression statistics are updated only for those types.
        if (dmlOp != null)
        {
            BytesTranslated += dmlOp.getNumBytesTranslated();
            if (dmlOp.getTargetMappingContext().containsDerivedExpressions())
            {
                this.NumRowsWithDerivedExpressions++;
                EvaluateDerivedExpressionElapsed_ms = DerivedExpressionEvaluator.EvaluateDerivedExpressionStats.getElapsed();
                EvaluateDerivedExpressionCpu_ns = DerivedExpressionEvaluator.EvaluateDerivedExpressionStats.getCpu();
                if (dmlOp.getTargetMappingContext().containsDerivedUserFunc())
                {
                    this.NumRowsWithUE++;
                }
                if (dmlOp.getTargetMappingContext().containsDerivedExpressionWithDatabaseConnection())
                {
                    this.NumRowsWithDB++;
                }
            }
        }
    }        

    /**
     * Delegates to the publisher proxy; the result decides whether DirectApplyException failures
     * in this class become stopping errors.
     */
    @Override
    public boolean shouldStopOnError()
    {
        return targetPublisherProxy.shouldStopMirroringOnError();
    }
    
    /**
     * With a nonzero commit level, no commit point pending, and either a reason other than 5 or
     * uncommitted work, this only arms the next source commit. Otherwise it commits now. For
     * example, level 2 with no pending commit point, reason 5 and no uncommitted work commits
     * immediately and persists just the staged bookmark. Level 0 always commits immediately.
     */
    @Override
    public void requestCommit(int commitReason) throws TargetReplicationException
    {
        ensureMirroringInitialized();
        
        // commit reason 5: report position
        if (commitLevel != 0 && !atUnhandledCommitPoint 
                && (commitReason != 5 || isThereUncommitedOperationsFlag))
        {
            //In this case we have reached either:
            //  1. A log position (via a "Report position message" and we commit the records that we processed)
            //   or 
            //  2. A commit point in the history log.
            //In any case we can always issue a commit in mirroring
            superTransactionShouldCommitNext = true;
        }
        else
        {
            writeBookmarksAndCommit(tsBookmarksStorage, commitReason, false);
        }            
    }

    @Override
    public void processCommitOperation(TargetCommitOperation commitOp) throws TargetReplicationException, SQLException
    {
        // Marked before anything else, so even when this method does no commit, requestCommit and
        // processForceCommitOperation see that a source transaction boundary was reached.
        this.atUnhandledCommitPoint = true;
        UserExitProxy subscriptionUserExit = targetPublisherProxy.getSubscriptionUserExitProxy();
        boolean userExitForcedCommit = false;
        boolean isDdlInProgress = rowLevelApply.isDdlInProgress();
        boolean isForcedCommit = false;
        // Latency is captured before any commit, and only by apply thread 0 when not draining, so
        // parallel apply threads do not update it more than once per commit.
        int applyThreadId = getApplyThreadID();

        /* We save the latency information *before* doing a possible commit
         */
        if (!draining && applyThreadId == 0)
        {
            saveLatencyRelatedInformation(commitOp);
        }
        // Source commit operations drive commits only at commit level 2 or during optimistic
        // apply. At other levels this method only records the commit point and latency.
        if (commitLevel == 2 || isApplyingUowOptimistically)
        {
            resetInterimCommitCount(); //we are forcing the commit. Reset the interim commit count

            // Forced when DDL is in progress, the operation requests it, or the unit of work is
            // optimistic. The user exit below can also force it by returning false from its commit
            // event.
            isForcedCommit = isDdlInProgress || commitOp.getForceCommit() || isApplyingUowOptimistically;
            
            // If engine subscription is transactional and we are dealing with commit messages
            // then call the user exit
            if (subscriptionUserExit != null && TransformationServerProduct.getProduct() != TransformationServerProduct.TSDS)
            {
                // fire user exit commit event passing if we are allowed to commit or not
                // based on the number of retries.
                userExitForcedCommit = !subscriptionUserExit.processCommitEvent(shouldStopOnError(), 
                                                                               1, 
                                                                               1, 
                                                                               targetDbSession.getDbConnection(), 
                                                                               !isForcedCommit);
            }
            isForcedCommit = userExitForcedCommit || isForcedCommit; 

            // We really want this bookmark to hit the database as soon as possible.
            // We should do this initially with the bookmark provided with the commit operation.
            // When we write the bookmark it should also be written to the tsBookmark instance
            // for use on disconnect.
            if (targetPublisherProxy.getSubscriptionController().isUsingOptimizerThread())
            {
                // In optimizer mode, threads other than 0 write their bookmark to the optimizer
                // bookmark table instead of staging it. With more than one apply thread, thread 0
                // first deletes all optimizer bookmark rows for the subscription and then stages
                // its own bookmark.
                if (applyThreadId != 0)
                {
                    //If applyThreadId != 0 then insert or update the OB table.
                    targetPublisherProxy.getBookmarkDM().insertOptimizerBookmark(targetDbSession, subName, applyThreadId, commitOp.getJournalNameForBookmark(), commitOp.getBookmark());
                }
                else
                {
                    //Commit in optimizer mode on the thread with applyThreadId = 0.
                    //Small peformance hit but it will guarantee that we will delete all Optimizer_Bookmarks
                    if (numApplyThreads > 1)
                    {
                        // Cleanup.
                        targetPublisherProxy.getBookmarkDM().deleteOptimizerBookmarks(targetDbSession, subName);
                    }

                    setBookmark( commitOp.getBookmark(),commitOp.getJournalNameForBookmark());
                }
            }
            else
            {
                setBookmark(commitOp.getBookmark(), commitOp.getJournalNameForBookmark());
            }
            
            // The commit is skipped while the group-size counter is still positive, nothing has
            // armed the next commit, and it is not forced. For example, with group size 10, a
            // commit after 3 DMLs (counter 7) is skipped and counted. Once 10 DMLs bring the
            // counter to 0, isCommitAllowed arms the next commit.
            if (superTransactionOperationCounter > 0 && superTransactionShouldCommitNext == false && !isForcedCommit) // isForcedCommit is updated by userExit
            {
                NumSourceCommitsSkipped++;
            }
            else
            {
                // commit reason 1: arrived commit point
                writeBookmarksAndCommit(tsBookmarksStorage, 1, isForcedCommit);
                NumSourceCommitsExecuted++;
            }

            // executes on OK commit
            if (subscriptionUserExit != null && TransformationServerProduct.getProduct() != TransformationServerProduct.TSDS)
            {
                // fire user exit commit event to passing if we are committed or not
                subscriptionUserExit.processCommitEvent(shouldStopOnError(), 65536, 1, targetDbSession
                        .getDbConnection(), true);
            }
        }
    }

    /**
     * Marks an open transaction and stages the sub-commit bookmark, so the next commit of any kind
     * persists it.
     */
    public void processSubCommitOperation(TargetSubCommitOperation scOp) throws TargetReplicationException
    {
        atUnhandledCommitPoint = false;
        isThereUncommitedOperationsFlag = true;
        setBookmark(scOp.getBookmark(), scOp.getJournalNameForBookmark());
    }

    @Override
    public void processRollbackOperation() throws TargetReplicationException
    {
        // Rolls back through the apply. It then resets the counters with reallyCommit true,
        // clearing the pending commit-point and uncommitted-work flags as a commit would.
        rowLevelApply.rollbackApply(targetDbSession);
        resetCommitThresholdCounters(true);
        resetCommitRequestTime();
    }

    @Override
    public void commitIfAppropriate(TargetDmlOpIf dmlOp) throws TargetReplicationException
    {
        // The assert is checked only when assertions are enabled; source commits must go through
        // processCommitOperation instead.
        assert dmlOp.getFormalOpType() != OperationType.COMMIT;
            
        // Counted down for every DML, and it can go below zero. Only resetCommitThresholdCounters
        // restores it to the group size.
        superTransactionOperationCounter--;
        isThereUncommitedOperationsFlag = true;

        // True for an operation inside a source transaction, meaning a nonzero commit level with a
        // nonzero CCID, or for any operation without a bookmark. Such operations commit only
        // through interim commits. All others are commit points in themselves and are handled
        // below.
        if ((commitLevel != 0 && dmlOp.isCcidZero() == false) || dmlOp.isBookmarkNull())
        {
            if (!interimCommitIsOn)
            {
                atUnhandledCommitPoint = false; // not at a commit point
                return;
            }
            
            // With interim commits on and boundary 3, the first and second operations return here.
            // The third reaches the boundary, stages its bookmark, commits with reason 7 and
            // restarts the count at zero.
            interimOperationsCounter ++;
            
            if (interimOperationsCounter < interimCommitBoundary)
            {
                atUnhandledCommitPoint = false; // not at a commit point
                return; // Not reached the interim commit point
            }
            
            byte[] dmlOpBookmark = dmlOp.getBookmark();
            
            // With no bookmark at the boundary, the count restarts without committing.
            if (dmlOpBookmark == null)
            {
                // No bookmark to commit at; the interim commit is ignored
                resetInterimCommitCount();
                atUnhandledCommitPoint = false;
                //We issue the warning only once
                synchronized(targetPublisherProxy)
                {
                    if (!targetPublisherProxy.isInterimCommitIgnoredWarningLogged())
                    {
                        EventLogger.logTargetEvent(EventType.W_INTERIM_COMMIT_IGNORED,
                                null, // no parameters of note
                                null, // no localizable message describing parameters
                                targetPublisherProxy.getSrcName(), this.getClass());
                        targetPublisherProxy.trackInterimCommitIgnoredWarningLogged();
                    }
                }
                return; // Not reached the interim commit point
            }

            setBookmark(dmlOpBookmark, dmlOp.getJournalNameForBookmark());
            
            // With a positive boundary, the counter equals it here because it rises by one per
            // operation and is reset at each interim commit. A negative threshold would arrive
            // here with a larger counter and throw.
            if (interimOperationsCounter != interimCommitBoundary)
            {
                throw new AssertionError("We should only commit when interimOperationsCounter = interimCommitBoundary");
            }
            resetInterimCommitCount();
            atUnhandledCommitPoint = true;
            // commit reason 7: interim commit
            writeBookmarksAndCommit(tsBookmarksStorage, 7, false);
            return;
        }

        // The operation is a commit point by itself. During optimistic apply no bookmark is staged
        // and no commit is made, because the unit of work commits when its COMMIT operation
        // arrives.
        byte[] dmlOpBookmark = dmlOp.getBookmark();
        atUnhandledCommitPoint = true;
        if (! isApplyingUowOptimistically)
        {
            setBookmark(dmlOpBookmark, dmlOp.getJournalNameForBookmark());
            if (isCommitAllowed())
            {
                // commit reason 2: commit group size
                writeBookmarksAndCommit(tsBookmarksStorage, 2, false);
            }
         }
    }

    /**
     * Used before DDL on databases where DDL commits implicitly. Pending DML and its staged
     * bookmark are committed with reason 8 first, so the implicit commit cannot persist rows
     * without their bookmark. Nothing is done when there is no uncommitted work.
     */
    private void commitBookmarkBeforeDdl() throws TargetReplicationException
    {
        if (isThereUncommitedOperationsFlag)
        {
            // commit reason 8: DDL
            writeBookmarksAndCommit(tsBookmarksStorage, 8, true);
        }
    }

    /**
     * Processes a TargetReportPositionOperation
     * 
     * Saves the latency information and, if a commit is permitted or forced,
     * sets the passed bookmark in TsBookmarkStorage. A forced commit is
     * performed directly, otherwise a commit is requested.
     * 
     * @throws TargetReplicationException
     */
    public void processReportPositionMessage(TargetReportPositionOperation progressOp) throws TargetReplicationException
    {
        // Latency is always captured from a report-position message, even when no bookmark is
        // written.
        saveLatencyRelatedInformation(progressOp);

        if (rowLevelApply != null &&  rowLevelApply.updBookmarkAllowed())
        {
            // A bookmark is handled only when the artificial-latency setting permits a commit and
            // a commit request is due, or when the message forces a commit. A null bookmark leaves
            // everything unchanged.
            if ((isArtificialLatencyPermittingCommit() && isCommitRequestRequired(false, true)) || progressOp.getForceCommit())
            {
                byte[] bookmark = progressOp.getBookmark();

                if (bookmark != null)
                {
                    setBookmark(bookmark, progressOp.getJournalNameForBookmark());
                    
                    if (progressOp.getForceCommit())
                    {
                        // A forced commit happens only at a transaction boundary, or always when
                        // this apply component is shared with table-load pipelines. With
                        // uncommitted work in the middle of a transaction, an assumption is logged
                        // and no commit is made.
                        if (atUnhandledCommitPoint || ((TargetPipelineController)node.getController()).isMirrorPipelineApplyComponentSharedWithTableLoadPipelines())
                        {
                            writeBookmarksAndCommit(tsBookmarksStorage, 6, progressOp.getForceCommit());
                        }
                        else if (isThereUncommitedOperationsFlag)
                        {
                                String errorString = "Uncommitted operations existed when we tried to force a commit. " +
                                                     "Forcing a commit is only allowed at a transaction boundary. ";
                                assert false : errorString;
                                Assumption.logTargetAssumption(false,
                                        new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }),
                                        subName);
                        }
                    }
                    else // progressOp.getForceCommit() == false
                    {
                        // commit reason 5: report position
                        requestCommit(5);
                    }
                }
            }
        }
    }

    /**
     * Commits when a "commit now" command is received during mirroring and
     * the commit is allowed at this point.
     * WARNING: The commit level does not matter at this point
     * 
     */
    @Override
    public void processForceCommitOperation() throws TargetReplicationException
    {
        // Unlike the report-position path, the shared-pipeline case here also requires uncommitted
        // work. With neither pending work nor a commit point, nothing is committed or logged.
        if (atUnhandledCommitPoint || (isThereUncommitedOperationsFlag && ((TargetPipelineController)node.getController()).isMirrorPipelineApplyComponentSharedWithTableLoadPipelines()))
        {
            writeBookmarksAndCommit(tsBookmarksStorage, 6, true);
        }
        else if (isThereUncommitedOperationsFlag)
        {
                String errorString = "Uncommitted operations existed when we tried to force a commit. " +
                                     "Forcing a commit is only allowed at a transaction boundary. ";
                assert false : errorString;
                Assumption.logTargetAssumption(false,
                        new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }),
                        subName);
        }
        
        // Cleared even when no commit was made, so later commits follow the normal commit-level
        // rules.
        isApplyingUowOptimistically = false;
    }

    /**
     * Wraps configuration and environment failures from init as critical replication exceptions.
     * Because the initialized flag stays false, a later call tries init again.
     */
    public void ensureMirroringInitialized() throws CriticalTargetReplicationException
    {
        if (isMirrorInitiated == false)
        {
            try
            {
                init();
            }
            catch (CdcConfigurationException e)
            {
                throw new CriticalTargetReplicationException(
                        EventType.E_EXCEPTION, 
                        (Object[]) null, 
                        this.targetPublisherProxy.getSubscriptionName(),
                        e, e.getLocalizableMessage());
            }
            catch (EnvironmentUserException e)
            {
                throw new CriticalTargetReplicationException(
                        EventType.E_EXCEPTION, 
                        (Object[]) null, 
                        this.targetPublisherProxy.getSubscriptionName(),
                        e, e.getLocalizableMessage());
            }
        }
    }

    @Override
    protected void terminateFinally()
    {
        // Unregisters from the performance updater before terminate, so the updater does not query
        // this provider while its apply is ending.
        ReplicationExecutive.getInstance().getPerfEPDSUpdater().removeTgtPerfDataProvider(this);
        terminate();

        super.terminateFinally();
    }

    @Override
    public void terminate()
    {
        if (isMirrorInitiated)
        {
            // One last commit is made only for a normal stop, and only at level 2 with a pending
            // commit point or at level 0 with uncommitted work. At commit level 1 no final commit
            // is made.
            boolean commitBeforeEnding = (! getStopRequestState().isImmediateOrAbortStopRequested()) && 
                                         ((atUnhandledCommitPoint && commitLevel == 2) || 
                                          (isThereUncommitedOperationsFlag && commitLevel == 0));

            try
            {
                // endApply runs before the final commit, so the final commitApply runs after the
                // apply has ended.
                rowLevelApply.endApply(targetDbSession, metadataModel);
                
                if (commitBeforeEnding)
                {                    
                    boolean proceedWithDefaultAction = true;
                    UserExitProxy subscriptionUserExit = targetPublisherProxy.getSubscriptionUserExitProxy();
                    if (subscriptionUserExit != null)
                    {
                        //  firing the commit event of the user exit, because we are attempting to do one last commit
                        //  for the subscription.
                        proceedWithDefaultAction = subscriptionUserExit.processCommitEvent(shouldStopOnError(), 4, 4, targetDbSession.getDbConnection(), false);
                    }
                    if (proceedWithDefaultAction)
                    {
                        maintainMqtLatencyBusiness();
                        releaseMqtLatencyTableMaintenanceResources();
                        rowLevelApply.commitApply(targetDbSession, tsBookmarksStorage);
                        
                        if (subscriptionUserExit != null)
                        {
                           // Notify the user exit that the commit has been applied.
                           subscriptionUserExit.processCommitEvent(shouldStopOnError(), 262144, 4, targetDbSession.getDbConnection(), false);
                        }
                    }
                }
            }
            catch (ApplyException e)
            {
                EventLogger.logTargetEvent(
                        EventType.E_EXCEPTION, 
                        null, 
                        e.getLocalizableMessage(),
                        targetPublisherProxy.getSrcName(), e, this.getClass());
            }
            catch (EnvironmentUserException e)
            {
                // Apply failures are only logged and replication failures only log their events.
                // An environment failure becomes a RuntimeException, which skips stopping the
                // monitor thread and resetting the initialized flag.
                throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(TSUtils.getEnglishResourceBundle()), e);
            }
            catch (TargetReplicationException e)
            {
                e.logEvents();
            }

            if (isPerformanceMonitorEnabled)
            {
                performanceMonitor.stopPerformanceMonitorThread(targetPublisherProxy);
            }

            // Resetting the flag lets a later processOperation run init again.
            isMirrorInitiated = false;
        }
    }

    private void writeBookmarksAndCommit(TsBookmarksStorage tsBookmarksStorage, int commitReason, boolean forceCommit)
            throws TargetReplicationException
    {
        beginTime = Clock.currentTimeMillis();

        boolean proceedWithDefaultAction = true;
        /* Give the capability to execute user exits on every type of commit*/
        /* When commitReason is report position (5) and it is the first time that
         * we receive this event, the user exit is not told to ignore missing updates */
        boolean commitBecauseOfReportPositionMsg = false;

        // Only the first commit with reason 5 is marked; after that, report-position commits pass
        // the same flag as other commits.
        if(commitReason == 5 && !firstReportPositionMsgReceived)
        {
            firstReportPositionMsgReceived = true;
            commitBecauseOfReportPositionMsg = true;
        }

        UserExitProxy subscriptionUserExit = this.targetPublisherProxy.getSubscriptionUserExitProxy();
        // The flag passed to the user exit is true unless this is the first report-position commit
        // or the commit is forced. The TSDS product also clears it for reason 4.
        if (subscriptionUserExit != null && TransformationServerProduct.getProduct() != TransformationServerProduct.TSDS)
        {
            proceedWithDefaultAction = subscriptionUserExit.processCommitEvent(shouldStopOnError(), 4, commitReason, targetDbSession
                    .getDbConnection(), !commitBecauseOfReportPositionMsg && !forceCommit);
        }
        
        if (subscriptionUserExit != null && TransformationServerProduct.getProduct() == TransformationServerProduct.TSDS)
        {
            proceedWithDefaultAction = subscriptionUserExit.processCommitEvent(shouldStopOnError(), 4, commitReason, targetDbSession
                    .getDbConnection(),
                    (!commitBecauseOfReportPositionMsg && commitReason != 4 && !forceCommit));
        }

        // When the user exit returns false, no MQT maintenance or database commit is made, but the
        // counters below are still reset.
        if (proceedWithDefaultAction)
        {
            maintainMqtLatencyBusiness();

            try
            {
                rowLevelApply.commitApply(targetDbSession, tsBookmarksStorage);
            }
            catch (JdbcBatchApplyException e)
            {
                // Each apply failure is mapped to a replication exception. JDBC batch failures are
                // resolved by the parent class, DataStage and deferred failures become critical,
                // and direct failures follow the stop-on-error setting and the expected error
                // list. Any other ApplyException becomes a RuntimeException.
                throw resolveJdbcBatchExceptionIntoTargetReplicationException(e);
            }
            catch (DataStageApplyException e)
            {
                throw new CriticalTargetReplicationException( 
                        EventType.E_COMMIT,
                        (Object[])null,
                        this.targetPublisherProxy.getSubscriptionName(),
                        e, e.getLocalizableMessage());
            }
            catch (DeferredApplyException e)
            {
                throw new CriticalTargetReplicationException(
                        EventType.E_COMMIT,
                        (Object[])null, 
                        this.targetPublisherProxy.getSubscriptionName(),
                        e,
                        e.getLocalizableMessage());
            }
            catch (DirectApplyException e)
            {
                throw TargetReplicationException.createTargetReplicationException(
                        shouldStopOnError(),
                        targetPublisherProxy.getExpectedErrorList(),
                        EventType.E_COMMIT, 
                        (Object[])null,
                        this.targetPublisherProxy.getSubscriptionName(), e,
                        e.getLocalizableMessage());
            }
            catch (ApplyException e)
            {
                throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(TSUtils.getEnglishResourceBundle()), e);
            }

            // fire user exit commit event to passing if we are committed or not

            if (subscriptionUserExit != null)
            {
                subscriptionUserExit.processCommitEvent(shouldStopOnError(), 262144, commitReason, targetDbSession.getDbConnection(), false);
            }
        }
        
        // The threshold counter and the commit-next flag always restart. The uncommitted and
        // commit-point flags are cleared only when the commit was actually made, so a vetoed
        // commit can still be made later, for example by terminate.
        resetCommitThresholdCounters(proceedWithDefaultAction);
        resetCommitRequestTime();
            
        if (isPerformanceMonitorEnabled)
        {
            performanceMetricsCollector.addApplyTime(Clock.currentTimeMillis() - beginTime);
        }
    }

    private void maintainMqtLatencyBusiness() throws TargetReplicationException
    {
        // The MQT latency row is written just before each commit, so it reaches the database in
        // the same commit as the apply's work.
        if (isMqtLatencyTableToBeMaintained())
        {
            maintainMqtLatencyTable();
        }
    }
    
    private boolean isMqtLatencyTableToBeMaintained()
    {
        // Both the user's request and the parent class's necessity check must hold.
        return isMqtLatencyToBeMaintainedRequestedByUser() && isMaintainingMqtLatencyNeccessary();
    }    
    
    private void maintainMqtLatencyTable() throws TargetReplicationException
    {
        try
        {
            // The commit point is stored in seconds. For example, a modification time of 5,432 ms
            // gives 5.
            long commitPoint = this.m_LastTransModificationTime / 1000L;
            int latency = getLatency();

            // The maintenance object is created lazily on the first maintained commit and bound to
            // targetDbSession.
            if (!isMqtLatencyTableMaintenanceInitialized())
            {
                initializeMqtLatencyMaintenance(targetDbSession);
            }
            maintainMqtLatencyTableInDatabase(new MqtLatencyInfo(commitPoint, latency));
        }
        catch (MqtLatencyMaintenanceApplyException e)
        {
            throw TargetReplicationException.createTargetReplicationException(
                    shouldStopOnError(),
                    targetPublisherProxy.getExpectedErrorList(),
                    EventType.E_DB2_MQT_MAINTAINANCE,
                    (Object[]) null, 
                    targetPublisherProxy.getSubscriptionName(), 
                    e,
                    e.getLocalizableMessage());
        }
    }
    
    private boolean isMqtLatencyTableMaintenanceInitialized()
    {
        return (mqtLatencyTableMaintenance != null);
    }
    
    private void initializeMqtLatencyMaintenance(MetaDataSession session)
    {
        mqtLatencyTableMaintenance = new MqtLatencyTableMaintenance(session);
    }
    
    private void releaseMqtLatencyTableMaintenanceResources()
    {
        // Closes the maintenance object only when it was created; the field keeps its reference
        // afterwards.
        if (isMqtLatencyTableMaintenanceInitialized())
        {
            mqtLatencyTableMaintenance.close();
        }
    }

    private void maintainMqtLatencyTableInDatabase(MqtLatencyInfo mqtLatencyInfo) throws MqtLatencyMaintenanceApplyException
    {
        mqtLatencyTableMaintenance.upsert(mqtLatencyInfo);
    }

    /**
     * Inserts the audit image only for an audit assignment. The bookmark is staged and a reason-6
     * commit made in every case, so each table-level audit is its own commit point whatever the
     * commit level. The method always returns true.
     */
    private boolean processTableLevelAudit (TargetDmlOpIf dmlOp) throws TargetReplicationException
    {
        beginTime = Clock.currentTimeMillis();

        TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();

        try
        {
            // In mirror we handle AUDIT operation ONLY for an audit assignment
            if (mappingContext.isAuditAssignment())
            {
                applyInsert(targetDbSession, dmlOp, ImageType.TARGET_AFTER);
            }
        }
        catch (DeferredApplyException e)
        {
            // The event type and row information depend on whether the mapping is an audit
            // assignment.
            throw new CriticalTargetReplicationException(
                    mappingContext.isAuditAssignment() ? EventType.E_AUDIT_ERROR : EventType.E_RECORD_DELETE, 
                    new Object[] {mappingContext.getTargetTableFullName().getFullTableName(), dmlOp.getRowInformation(!mappingContext.isAuditAssignment())}, 
                    this.targetPublisherProxy.getSubscriptionName(), 
                    e, 
                    e.getLocalizableMessage());   
        }
        catch (DirectApplyException e)
        {
            throw TargetReplicationException.createTargetReplicationException(
                    shouldStopOnError(),
                    targetPublisherProxy.getExpectedErrorList(),  
                    mappingContext.isAuditAssignment() ? EventType.E_AUDIT_ERROR : EventType.E_RECORD_DELETE, 
                    new Object[] {mappingContext.getTargetTableFullName().getFullTableName(), dmlOp.getRowInformation(!mappingContext.isAuditAssignment())}, 
                    this.targetPublisherProxy.getSubscriptionName(), 
                    e, 
                    e.getLocalizableMessage());   
            
        }
        catch (ApplyException e)
        {
            throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(TSUtils.getEnglishResourceBundle()), e);
        }
        catch (EnvironmentUserException e)
        {
            throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(TSUtils.getEnglishResourceBundle()), e);
        }

        setBookmark(dmlOp.getBookmark(), dmlOp.getJournalNameForBookmark());

        // Table level audit is handled as a commit point
        writeBookmarksAndCommit(tsBookmarksStorage, 6, false);

        if (isPerformanceMonitorEnabled)
        {
            performanceMetricsCollector.addApplyTime(Clock.currentTimeMillis() - beginTime);
        }

        NumberOfOperationsToApply++;

        return true;
    }

    /**
     * Runs the before-clear user exit only when user exits are not called while building images.
     * The exit's answer is stored on the operation through resetUserExitPermitsApplyAction, and
     * the clear processors read it back.
     */
    private void executeBeforeClearEventAction(TargetDmlOpIf dmlOp) throws TargetReplicationException
    {
        boolean userExitPermitsApplyAction = true;
        TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();

        UserExitProxy userExitProxy = mappingContext.getBeforeClearUserExit();

        if (!callUserExitWhenBuildingImage)
        {
            if (userExitProxy != null)
            {
                userExitPermitsApplyAction = userExitProxy.processEvent(1,
                    targetDbSession.getDbConnection(), dmlOp, shouldStopOnError(), this);
                resetUserExitPermitsApplyAction(dmlOp, userExitPermitsApplyAction);
            }
        }
    }

    /**
     * Truncates the target table when the user exit permits and the clear action is not 'N'. The
     * after-clear SQL runs only when SQL execution is allowed and a statement is configured. The
     * after-clear user exit and the operation count run even when the truncate is skipped. No
     * commit is made here.
     */
    private boolean processClearMessage(TargetDmlOpIf dmlOp) throws TargetReplicationException
    {
        TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
                
        try
        {
            executeBeforeClearEventAction(dmlOp);
            boolean userExitPermitsApplyAction = dmlOp.isApplyPermittedByUserExit();

            // Timing starts after the before-clear user exit, so exit time is not counted as apply
            // time.
            beginTime = Clock.currentTimeMillis();
        
            if (userExitPermitsApplyAction && 'N' != mappingContext.getClearAction())
            {
                // The bookmark must be marked as pending AFTER executing any user exit.
                setBookmark(dmlOp.getBookmark(), dmlOp.getJournalNameForBookmark());

                // The cast holds because CLEAR processing in processOperation passes a
                // TargetTableClearOperation.
                rowLevelApply.truncateTable(targetDbSession, tsBookmarksStorage, mappingContext, false, ((TargetTableClearOperation) dmlOp).getMember());
                if (mappingContext.isAllowExecSql() && null != mappingContext.getAfterClearSqlStmt())
                {
                    // The event is logged before the SQL runs, so the log shows the statement even
                    // if it fails.
                    EventLogger.logTargetEvent(EventType.I_SQL_AC_EXEC,
                        new Object[] {mappingContext.getAfterClearSqlStmtStr(), TransformationServerProduct.getProductName()},
                        null, // no localized message
                        targetPublisherProxy.getSrcName(),
                        this.getClass());
                    try
                    {
                        SqlStatement.executeSQL(mappingContext.getAfterClearSqlStmt());
                    }
                    catch (SQLException e)
                    {
                        throw TargetReplicationException.createTargetReplicationException(
                                targetPublisherProxy.shouldStopMirroringOnError(),
                                targetPublisherProxy.getExpectedErrorList(),
                                EventType.E_SQL_AC_EXEC_ERROR,
                                (Object[])null,
                                this.subName,
                                e,
                                DirectApplyException.createLocalizableErrorMessage(e));
                    }
                }
            }
            
            executeAfterClearEventAction(dmlOp);
            
            if (isPerformanceMonitorEnabled)
            {
                performanceMetricsCollector.addApplyTime(Clock.currentTimeMillis() - beginTime);
            }
    
            NumberOfOperationsToApply++;
        }
        catch (DeferredApplyException e)
        {
            throw new CriticalTargetReplicationException(
                    EventType.E_TRUNCATE_TABLE, 
                    new Object[]{mappingContext.getTargetTableFullName().getFullTableName()},
                    this.targetPublisherProxy.getSubscriptionName(),
                    e,
                    e.getLocalizableMessage());
        }
        catch (DirectApplyException e)
        {
            throw TargetReplicationException.createTargetReplicationException(
                    shouldStopOnError(), 
                    targetPublisherProxy.getExpectedErrorList(),
                    EventType.E_TRUNCATE_TABLE,
                    new Object[]{mappingContext.getTargetTableFullName().getFullTableName()},
                    this.targetPublisherProxy.getSubscriptionName(),
                    e,
                    e.getLocalizableMessage()); 
        }
    
        return true;
    }

    /**
     * Process a 'Clear_audit' message. Runs the clear user exits and, if
     * permitted, audits the truncate of the table.
     * 
     * @param tcaOp the TargetTableClearAuditOperation
     * @throws TargetReplicationException 
     */
    private void processClearAuditMessage(TargetTableClearAuditOperation tcaOp) throws TargetReplicationException
    {
        // Unlike processClearMessage, this ends in commitIfAppropriate, so clear-audit operations
        // count toward the commit group and interim commits like DML.
        executeBeforeClearEventAction(tcaOp);

        boolean userExitPermitsApplyAction = tcaOp.isApplyPermittedByUserExit();

        if (userExitPermitsApplyAction)
        {
            auditTruncateTable(tcaOp);
        }
        
        executeAfterClearEventAction(tcaOp);
        
        commitIfAppropriate(tcaOp);
        NumberOfOperationsToApply++;
    }

    /**
     * The after-clear exit's return value is ignored, because the clear has already been applied
     * or skipped.
     */
    private void executeAfterClearEventAction(TargetDmlOpIf dmlOp) throws TargetReplicationException
    {
        TargetMappingContext mappingContext = dmlOp.getTargetMappingContext();
    
        UserExitProxy userExitProxy = mappingContext.getAfterClearUserExit();
    
        if (userExitProxy != null && !callUserExitWhenBuildingImage)
        {
            userExitProxy.processEvent(65536, targetDbSession.getDbConnection(), dmlOp, shouldStopOnError(), this);
        }
    }
    
    /**
     * Perform audit of a 'truncate table' by inserting the audit image of
     * the clear operation.
     * 
     * @param tcaOp the TargetTableClearAuditOperation
     * @throws TargetReplicationException 
     */
    private void auditTruncateTable(TargetTableClearAuditOperation tcaOp) throws TargetReplicationException
    {
        TargetMappingContext mappingContext = tcaOp.getTargetMappingContext();

        try
        {
            // The bookmark is staged before the insert, so it is pending even if the insert
            // throws.
            setBookmark(tcaOp.getBookmark(), tcaOp.getJournalNameForBookmark());
            applyInsert(targetDbSession, tcaOp, ImageType.TARGET_AFTER);
        }
        catch (DeferredApplyException e)
        {
            throw new CriticalTargetReplicationException(
                    mappingContext.isAuditAssignment() ? EventType.E_AUDIT_ERROR : EventType.E_RECORD_DELETE, 
                    new Object[] {mappingContext.getTargetTableFullName().getFullTableName(), tcaOp.getRowInformation(!mappingContext.isAuditAssignment())}, 
                    this.targetPublisherProxy.getSubscriptionName(), 
                    e, 
                    e.getLocalizableMessage());   
        }
        catch (DirectApplyException e)
        {
            throw TargetReplicationException.createTargetReplicationException(
                    shouldStopOnError(),
                    targetPublisherProxy.getExpectedErrorList(),  
                    mappingContext.isAuditAssignment() ? EventType.E_AUDIT_ERROR : EventType.E_RECORD_DELETE, 
                    new Object[] {mappingContext.getTargetTableFullName().getFullTableName(), tcaOp.getRowInformation(!mappingContext.isAuditAssignment())}, 
                    this.targetPublisherProxy.getSubscriptionName(), 
                    e, 
                    e.getLocalizableMessage());   
            
        }
        catch (ApplyException e)
        {
            throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(TSUtils.getEnglishResourceBundle()), e);
        }
        catch (EnvironmentUserException e)
        {
            throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(TSUtils.getEnglishResourceBundle()), e);
        }
    }

    /**
     * Process a logPositionStatus operation.
     * 
     * @return returns always true
     */
    private boolean processLogPositionStatus()
    {
        // The flag is consumed by saveLatencyRelatedInformation at the next captured commit or
        // report-position operation, which then logs the status message and clears it.
        this.needToWriteProgressEventMessage = true;
        return true;
    }

    private EventType getCommitmentControlInfoMsg(int commitLevel, String[] msgParams)
    {
        EventType event;
        // msgParams will receive 1 parameter: the engine name
        assert ((null != msgParams) && (msgParams.length >= 1));

        msgParams[0] = TransformationServerProduct.getProductName();
        // Commit level 0 selects the second information message; any other level selects the
        // first.
        if (commitLevel != 0)
            event = EventType.I_COMMITMENT_LEVEL_INFO_1;
        else
            event = EventType.I_COMMITMENT_LEVEL_INFO_2;

        return event;
    }

    private void resetCommitThresholdCounters(boolean reallyCommit)
    {
        // Restarting the counter at the group size begins a new count of DMLs toward the next
        // allowed or armed commit.
        superTransactionShouldCommitNext = false;
        superTransactionOperationCounter = periodicCommitOperationThreshold;

        if (reallyCommit)
        {
            atUnhandledCommitPoint = false;
            isThereUncommitedOperationsFlag = false;
        }
    }

    private void resetInterimCommitCount()
    {
        interimOperationsCounter = 0;
    }

    /**
     * Stages a bookmark in tsBookmarksStorage; it is persisted by the next commitApply. An SQL
     * failure becomes a critical exception that carries the error code, SQL state and message.
     */
    private void setBookmark(byte[] bookmarkBytes, String bookmarkJournalName) throws CriticalTargetReplicationException
    {
        try
        {
            tsBookmarksStorage.setBookmark(bookmarkJournalName, bookmarkBytes, null, null);
        }
        catch (SQLException e)
        {
            Object[] parms =
            { new Integer(e.getErrorCode()), e.getSQLState(), e.getMessage() };
            LocalizableString ls = new LocalizableString(ResourceKey.SQLExceptionSettingBookmark, parms);
            
            throw new CriticalTargetReplicationException(
                    EventType.E_EXCEPTION, 
                    (Object[]) null, 
                    this.subName,
                    e, 
                    ls);
        }

    }    

    /* Saves the latency information of a commit or report position operation.
     * Other operations are only considered about every 1000 calls.
     * 
     * The latency info is updated when the refresh interval has elapsed.
     */
    public void saveLatencyRelatedInformation(TargetOperation operation)
    {
        // Commit and report-position operations are always captured, and other operations only on
        // every 1000th call. Calls 1 to 999 return early; the 1000th resets the count to 0 and
        // continues.
        boolean isReportPosMsg = (operation.getFormalOpType() == OperationType.REPORT_POSITION);
        boolean isCommitMsg = (operation.getFormalOpType() == OperationType.COMMIT);
                
        if (!isReportPosMsg && !isCommitMsg)
        {
            this.onlyCaptureOccasionalLatencyData ++;
            
            if (onlyCaptureOccasionalLatencyData < 1000)
            {
                return;
            }
            else
            {
                onlyCaptureOccasionalLatencyData = 0;
            }
        }
        
        sourceOperationTimestampCalendar.setTimeZone(targetPublisherProxy.getNetworkTimeZone());
        
        // Any operation that gets this far is cast to TargetCommitPositionOperation, so callers
        // must pass only that kind.
        Timestamp timestamp = ((TargetCommitPositionOperation) operation).getLatencyTimestamp();
        if (timestamp != null)
        {
            try
            {
                this.m_LastTransTime = timestamp.getTime();
                // A non-positive timestamp is logged as an assumption failure but is still stored
                // and used for latency.
                if (m_LastTransTime <= 0)
                {
                    String errorString = "Invalid timestamp(" + m_LastTransTime + ") used to calculate latency. " + "Operation type: "
                            + operation.getFormalOpType().toString();
                    assert false : errorString;
                    Assumption.logTargetAssumption(false,
                            new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { errorString }), subName);
                }

            }
            catch (Exception e)
            {
                Trace.traceAlways(e);
            }

            this.m_LastTransModificationTime = Clock.currentTimeMillis();
        }

        if (isReportPosMsg)
        {
            this.logFileName = ((TargetReportPositionOperation) operation).getJournalNameForBookmark();
        }
        else // if not position message it has to be commit operation
        {
            // Every non-report operation is treated as a commit here and cast to
            // TargetCommitOperation, and only commits update the apply time.
            this.logFileName = ((TargetCommitOperation) operation).getJournalNameForBookmark();
            this.m_LastTransApplyTime = Clock.currentTimeMillis();
        }

        if (CompatibleTrace.isOn())
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append("----LATENCY START---------" + operation.getClass().getName() + "\n");
            buffer.append("m_LastTransTime Time (Source Time normalized to target):"
                    + DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(new Date(m_LastTransTime)) + "\n");

            buffer.append("Modification Time (target time for any message including report position):"
                    + DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(new Date(m_LastTransModificationTime)) + "\n");

            buffer.append("m_LastTransApplyTime Time (target time for last operations only):"
                    + DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(new Date(m_LastTransApplyTime)) + "\n");

            buffer.append("-----LATENCY END--------" + operation.getClass().getName() + "\n\n");
            CompatibleTrace.trace(buffer.toString());
        }

        // Latency info is refreshed only when a timestamp was captured and the refresh interval
        // has passed. For example, with interval 10,000, last update 50,000 and modification time
        // 58,000, nothing happens. At 61,000 it updates and records 61,000 as the last update.
        if (timestamp != null && (m_LastTransModificationTime - m_LatencyInfo.getLastUpdateTime() >= TsProperties.getEpdsRefreshInterval()))
        {
            updateLatencyInfo();
            m_LatencyInfo.setLastUpdateTime(m_LastTransModificationTime);
        }

        if (this.needToWriteProgressEventMessage)
        {
            if (isReportPosMsg)
            {
                // set the reported bookmark as current 
                byte[] bookMark = ((TargetReportPositionOperation) operation).getBookmark();
                // Each bookmark entry is created once, with the source database and system types,
                // and then refilled. lastBookMarkRef points at whichever entry was filled last.
                if(null == this.lastReportedBookMark)
                {
                    // Null means that this is the first received bookmark
                    // After the 'first' all others are not null
                    this.lastReportedBookMark = new TSBookMarkEntry();
                    
                    lastReportedBookMark.setSrcDbType(targetPublisherProxy.getSrcDBType());
                    lastReportedBookMark.setsrcSysType(targetPublisherProxy.getSrcSysType());
                }
                this.lastReportedBookMark.setInbookmark(bookMark) ;
                this.lastBookMarkRef =  this.lastReportedBookMark;
                
            }
            else
            {
                byte[] bookMark = ((TargetCommitOperation) operation).getBookmark();
                if(null == lastAppliedBookMark)
                {
                    // Null is allowed at this stage
                    this.lastAppliedBookMark = new TSBookMarkEntry();
                    lastAppliedBookMark.setSrcDbType(targetPublisherProxy.getSrcDBType());
                    lastAppliedBookMark.setsrcSysType(targetPublisherProxy.getSrcSysType());
                }
                this.lastAppliedBookMark.setInbookmark(bookMark);
                this.lastBookMarkRef = this.lastAppliedBookMark;
            }
            logReportStatusMessage();
            
            this.needToWriteProgressEventMessage = false;
        }
    }

    /**
     * Logs the last received and last applied bookmarks for a log position status request. A null
     * entry is shown as a fresh, empty entry's display text, and a decode failure is shown as the
     * exception's localized message.
     */
    public void logReportStatusMessage()
    {
        String lastReceivedBm = null;
        String lastAppliedBm = null;
        
        if(this.lastBookMarkRef == null)
        {
            lastReceivedBm = new TSBookMarkEntry().getDspBookmark();
        }
        else
        {
            try
            {
                this.lastBookMarkRef.decode();
                lastReceivedBm = lastBookMarkRef.getDspBookmark();
            }
            catch (CdcBookmarkFormatException e)
            {
                lastReceivedBm = e.getLocalizedMessage();
            }
        }
        
        if(null == this.lastAppliedBookMark)
        {
            lastAppliedBm = new TSBookMarkEntry().getDspBookmark();
        }
        else
        {
            try
            {
                this.lastAppliedBookMark.decode();
                lastAppliedBm = lastAppliedBookMark.getDspBookmark();
            }
            catch (CdcBookmarkFormatException e)
            {
                lastAppliedBm = e.getLocalizedMessage();
            }
        }

        String[] msgParams =
        { 
                logFileName, 
                lastReceivedBm, 
                this.subName,
                lastAppliedBm,
                TransformationServerProduct.getProductName() 
        };
        EventType msgType;
        // Object identity, not content, is compared. The two are the same only when the latest
        // captured operation was a commit, and then the applied bookmark is not logged separately.
        if (this.lastAppliedBookMark == this.lastBookMarkRef)
        {
            // Received and applied bookmark are the same
            msgType = EventType.I_LAST_RCVED;
        }
        else
        {
            // We log additionally the applied one
            msgType = EventType.I_LAST_RCVED_LAST_APPLIED;
        }
        
        EventLogger.logTargetEvent(
                msgType,
                msgParams,
                null, // no localizable message
                this.targetPublisherProxy.getSrcName(), 
                this.getClass());
    }

    private void updateLatencyInfo()
    {
        // The latency is computed once and used both for the threshold update and for the
        // monitor's performance data.
        int latency = getLatency();

        m_LatencyInfo.update(latency);
        
        /*
         * Now get the log position information update performance data and send it.
         */
        ISSessionsMonitor MA = ReplicationExecutive.getInstance().getMonitorAgent();

        if (MA != null)
        {
            PerformanceData subscriptionPerformanceData = PubSubPerfDataCollection
                    .getInstance().getSubPerformanceData(subName);
            
            // Without performance data for the subscription, the method returns early, and no
            // threshold events are logged for this update.
            if (null == subscriptionPerformanceData)
            {
                Trace.traceAlways("Performance data not available for subscription {" 
                        + this.subName + "}");
                return;
            }
            
            PerformanceData subPerfData = subscriptionPerformanceData
                    .getLogPerfData(this.logFileName);

            // The latency, states and change direction are set while the performance data's lock
            // is held, so readers see them as one update.
            subPerfData.acquireLock();
            subPerfData.setLatency(latency);
            subPerfData.setLatencyState(m_LatencyInfo.getMonitorState());
            subPerfData.setThresholdExceeded(m_LatencyInfo
                    .getMonitorStateThreshold());

            ArrayList<LatencyInfo.StateChange> monitorStateChanges = m_LatencyInfo
                    .getMonitorStateChanges ();
            // 0: no change, 1: increased, -1: decreased
            int latencyChange = 0;
            // Only the first monitor state change decides the reported direction; a state change
            // notification is sent only when that direction is nonzero.
            if (monitorStateChanges.size() == 0)
            {
                latencyChange = 0;
            }
            else
            {
                LatencyInfo.StateChange stateChange = monitorStateChanges.get(0);
                latencyChange = stateChange.isIncreased() ? 1 : -1;
            }
            
            subPerfData.setLatencyChange(latencyChange);
            subPerfData.releaseLock();
            
            if (latencyChange != 0)
            {
                MA.sendThresholdStateChange(subName, isDB2DPFSource);
            }

            ArrayList<LatencyInfo.StateChange> eventGenerationStateChanges = m_LatencyInfo
                    .getEventGenerationStateChanges();

            Iterator<LatencyInfo.StateChange> it = eventGenerationStateChanges.iterator();
            while (it.hasNext())
            {
                LatencyInfo.StateChange stateChange = it.next();
                
                EventType event;

                String[] msgParams = new String[3];

                //Note: Latencies are stored in seconds but expressed as minutes to the user
                msgParams[0] = Integer.toString(m_LatencyInfo.getProbThreshold() / 60);
                msgParams[1] = Integer.toString(m_LatencyInfo.getWarnThreshold() / 60);
                msgParams[2] = logFileName;

                // state 2: warning, state 3: problem
                if (stateChange.isIncreased())
                {
                    // Rising changes pick the event by the state entered and falling changes by
                    // the state left. Any state other than 2 or 3 throws AssertionError.
                    switch (stateChange.getToState())
                    {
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
                else
                {
                    switch (stateChange.getFromState())
                    {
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
                EventLogger.logTargetEvent(event, msgParams, null,
                        this.targetPublisherProxy.getSrcName(), this.getClass());
            }

        }
    }

    @Override
    public String getPubSubName()
    {
        return targetPublisherProxy.getSrcName();
    }

    /**
     * At commit level 2 this never allows a commit; it only arms the next source commit once the
     * counter reaches zero. At other levels, threshold 5 means the fifth DML brings the counter
     * from 5 to 0 and commits, after which the counter restarts at 5.
     */
    private boolean isCommitAllowed()
    {
        if (commitLevel == 2)
        {
            if(superTransactionOperationCounter <= 0)
            {
                // a threshold has been exceeded; the commit is requested
                // when the next commit point is reached
                superTransactionShouldCommitNext = true;
            }
            return false;
        }

        if (periodicCommitOperationThreshold == 1)
        {
            // commit every operation
            return true;            
        }

        if (periodicCommitOperationThreshold == 0)
        {
           // time defined commit 
            return false;
        }
        // Commit once the commit group size has been reached
        if (superTransactionOperationCounter <= 0)
        {
            return true;
        }
        return false;

    }

    @Override
    public String getLogFileName()
    {
        // A fixed fallback name is returned while no log file name is known.
        if (logFileName != null)
        {
            return logFileName;
        }
        return "DB2LOG";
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
        // Depends on m_LatencyInfo, which is set only in init, so this must not be called before
        // mirroring is initialized.
        return m_LatencyInfo.isEnabled();
    }

    @Override
    @TsStatistic
    public long getLastTransTime()
    {
        return this.m_LastTransTime;
    }

    @Override
    public long getLastTransScrapeApplyTime()
    {
        return this.m_LastTransApplyTime;
    }

    public void setLogFileName(String p_LogFileName)
    {
        logFileName = p_LogFileName;
    }

    /**
     * Returns the current latency in seconds between the last source position and the
     * last time in which the TS target component responded to the source sent
     * message.
     * 
     * @return The latency between the last source position and  the last time when the TS target component handled this message.
     */
    @TsStatistic
    public int getLatency()
    {
        // Whole seconds between the target time of the last capture and the source timestamp. For
        // example, 125,900 minus 120,000 gives 5 s. The result is clamped at 0 when the source
        // clock runs ahead.
        long latency = (this.m_LastTransModificationTime - this.m_LastTransTime) / 1000;

        if (latency < 0)
        {
            latency = 0;
        }

        return (int) latency;
    }
 
    @TsStatistic
    public int getLatencyInMillis()
    {
        // Same difference in milliseconds, clamped at 0 and narrowed to int, so differences above
        // Integer.MAX_VALUE milliseconds (about 24.8 days) wrap.
        long latency = (this.m_LastTransModificationTime - this.m_LastTransTime);

        if (latency < 0)
        {
            latency = 0;
        }

        return (int) latency;
    }

    // Interim threshold 
    
    public int getInterimThreshold()
    {
        // A missing capability gives 0, which leaves interim commits off in init.
        Integer threshold = (Integer) targetPublisherProxy.getReplicationSession().getReplicationProperties().
                     getIntCapability(EngineCapability.INTERIM_COMMIT_THRESHOLD);
        if (threshold != null)
        {
            return threshold.intValue();
        }
        
        return 0;
    }
    
    public long getCommitsAttempted()
    {
        // Returns 0 before init has created the row-level apply.
        if (this.rowLevelApply != null)
        {
            return rowLevelApply.getCommitsAttempted();
        }
        return 0;
    }
    
    @Override
    protected void applyDdlOperation(TargetReplicatedDDLTextOperation ddlTextOp) throws TargetReplicationException, EnvironmentUserException, SQLException
    {
        // Structural-refresh DDL bypasses the recovery bookmark and commit handling used for
        // mirrored DDL.
        if (ddlTextOp.getEntryType().isStructuralRefresh())
        {
            applyRefreshDdlOperation(ddlTextOp);
        }
        else
        {
            applyMirrorDdlOperation(ddlTextOp);
        }
    }
    
    private void applyRefreshDdlOperation(TargetReplicatedDDLTextOperation ddlTextOp) throws TargetReplicationException
    {
        // The after-DDL user exit event and the audit run even when the before-DDL exit vetoes the
        // statement.
        UserExitProxy subscriptionUserExit = targetPublisherProxy.getSubscriptionUserExitProxy();
        
        boolean userExitPermitsApply = true;
        if (subscriptionUserExit != null)
            userExitPermitsApply = subscriptionUserExit.processDdlEvent(2, ddlTextOp, shouldStopOnError());
        
        if (userExitPermitsApply)
        {
            performDdlStatement(targetDbSession, ddlTextOp, true);
        }
        
        if (subscriptionUserExit != null)
            subscriptionUserExit.processDdlEvent(131072, ddlTextOp, shouldStopOnError());
        
        if (isDdlStatementsAuditRequested)
        {
            auditDdlStatement(targetDbSession, ddlTextOp);
        }
    }    
    /**
     * Applies mirrored DDL. When DDL commits implicitly, pending DML is committed first and a
     * recovery bookmark is written just before the statement. Afterwards that row is deleted and
     * the DDL's own bookmark is committed with reason 6, forced. If checkIfDdlHasBeenApplied finds
     * the statement already applied, it is not rerun, but the exits, audit and bookmark commit
     * still follow, so the bookmark moves past it.
     */
    private void applyMirrorDdlOperation(TargetReplicatedDDLTextOperation ddlTextOp) throws TargetReplicationException, EnvironmentUserException, SQLException
    {
        UserExitProxy subscriptionUserExit = targetPublisherProxy.getSubscriptionUserExitProxy();
        boolean ddlHasBeenApplied = checkIfDdlHasBeenApplied(ddlTextOp);
        boolean userExitPermitsApply = true;
        
        CachedDatabaseMetadata cachedDatabaseMetadata = 
                        TsEnvironment.getEnvironment().getCachedDatabaseMetadata();

        if (! ddlHasBeenApplied)
        {
            if (cachedDatabaseMetadata.dataDefinitionCausesTransactionCommit())
            {
                commitBookmarkBeforeDdl();
            }
            
            if (subscriptionUserExit != null)
                userExitPermitsApply = subscriptionUserExit.processDdlEvent(2, ddlTextOp, shouldStopOnError());
            
            if (userExitPermitsApply)
            {            
                if (cachedDatabaseMetadata.dataDefinitionCausesTransactionCommit())
                {
                    insertDdlRecoveryBookmark(ddlTextOp);
                }
                performDdlStatement(targetDbSession, ddlTextOp, false);
            }
        }
    
        if (subscriptionUserExit != null)
            subscriptionUserExit.processDdlEvent(131072, ddlTextOp, shouldStopOnError());
    
        if (isDdlStatementsAuditRequested)
        {
            auditDdlStatement(targetDbSession, ddlTextOp);
        }
        
        if (cachedDatabaseMetadata.dataDefinitionCausesTransactionCommit())
        {
            // The recovery row is deleted before the commit below, so the deletion and the new
            // bookmark are persisted by that same commit on targetDbSession.
            deleteDdlRecoveryBookmark();    
            commitBookmarkAfterDdl(ddlTextOp);
        }
    }
    
    /**
     * Records the DDL's bookmark and the table's current version before the statement, for use by
     * checkIfDdlHasBeenApplied after a restart. No row is written for CREATE on an existing table
     * or for other DDL on a missing table. Otherwise any earlier row for subName is deleted first.
     */
    private void insertDdlRecoveryBookmark(TargetReplicatedDDLTextOperation ddlTextOp) throws EnvironmentUserException, SQLException
    {
        byte[] ddlRecoveryBookmark = ddlTextOp.getBookmark();
        VersionId ddlRecoveryVersionId;
        boolean tableExists = true;
        try
        {
            ddlRecoveryVersionId =
                TableMetadataFactory.getInstance().queryTableVersion(
                        targetDbSession.getDbConnection(),
                        getDbTableName(ddlTextOp));
        }
        catch (TableNotFoundException tnfe)
        {
            tableExists = false;
            ddlRecoveryVersionId = null;
        }
        
        TsDdlStatementTypes ddlStatementType = ddlTextOp.getStatementType();
        if (ddlStatementType == TsDdlStatementTypes.CREATE_TABLE && tableExists == true)
        {
            return;
        }
        
        if (ddlStatementType != TsDdlStatementTypes.CREATE_TABLE && tableExists == false)
        {
            return;
        }
        
        this.targetPublisherProxy.getBookmarkDM().deleteDdlRecoveryBookmark(targetDbSession,subName);
        this.targetPublisherProxy.getBookmarkDM().insertDdlRecoveryBookmark(
                targetDbSession,
                subName,
                ddlRecoveryBookmark,
                ddlRecoveryVersionId);
    }
    
    private void deleteDdlRecoveryBookmark() throws SQLException
    {
        this.targetPublisherProxy.getBookmarkDM().deleteDdlRecoveryBookmark(
                this.targetDbSession,
                this.subName);
    } 
    
    private void commitBookmarkAfterDdl(TargetReplicatedDDLTextOperation ddlTextOp)
            throws TargetReplicationException, SQLException
    {
        TsBookmarksStorage bookmarkStorage = tsBookmarksStorage;
        
        // The DDL's bookmark is staged and then committed with force, so the position after the
        // DDL is persisted even outside a transaction boundary.
        setBookmark(ddlTextOp.getBookmark(), ddlTextOp.getJournalNameForBookmark());
        
        writeBookmarksAndCommit(bookmarkStorage, 6, true);
    }

    /**
     * Checked only when DDL commits implicitly and this is the first operation. It returns false
     * when no recovery row exists or its bookmark differs. Otherwise, DROP counts as applied if
     * the table is gone, and CREATE if it exists. Other DDL counts as applied when the table
     * exists and its version differs from the recorded one.
     */
    private boolean checkIfDdlHasBeenApplied(TargetReplicatedDDLTextOperation ddlTextOp) throws EnvironmentUserException, SQLException
    {
        if (TsEnvironment.getEnvironment().getCachedDatabaseMetadata().dataDefinitionCausesTransactionCommit() &&
                ddlTextOp.isFirstOperation())
        {
            byte[] ddlRecoveryBookmark = this.targetPublisherProxy.getBookmarkDM().selectDdlRecoveryBookmark(
                    this.targetDbSession,
                    this.subName);
            if (ddlRecoveryBookmark == null)
            {
                return false;
            }
            
            byte[] ddlRecoveryVersionId = this.targetPublisherProxy.getBookmarkDM().selectDdlRecoveryVersionId(
                    this.targetDbSession,
                    this.subName);
            if (! Arrays.equals(ddlTextOp.getBookmark(), ddlRecoveryBookmark))
            {
                return false;
            }
            
            boolean tableExists = true;
            VersionId currentVersionId;
            try
            {
                currentVersionId =
                    TableMetadataFactory.getInstance().queryTableVersion(
                            targetDbSession.getDbConnection(),
                            getDbTableName(ddlTextOp));
            }
            catch (TableNotFoundException tnfe)
            {
                tableExists = false;
                currentVersionId = null;
            }

            
            if (ddlTextOp.getStatementType() == TsDdlStatementTypes.DROP_TABLE)
            {
                return ! tableExists;
            }
            else if (ddlTextOp.getStatementType() == TsDdlStatementTypes.CREATE_TABLE)
            {
                return tableExists;
            }
            else if (tableExists && ddlRecoveryVersionId != null)
            {
                return ! Arrays.equals(ddlRecoveryVersionId, currentVersionId.toBytes());
            }
            else
            {
                return false;
            }
        }
        
        return false;
    }
}
