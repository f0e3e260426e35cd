package com.galtetix.ts.target.apply.bulkapply;

import com.galtetix.ts.FileAction;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetCheckpointOperation;
import com.galtetix.ts.data.operation.target.TargetCommitOperation;
import com.galtetix.ts.data.operation.target.TargetCommitPositionOperation;
import com.galtetix.ts.data.operation.target.TargetOperation;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.data.operation.target.TargetReportPositionOperation;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.engine.EngineCapability;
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
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.monitoragent.epds.PerformanceData;
import com.galtetix.ts.monitoragent.epds.PubSubPerfDataCollection;
import com.galtetix.ts.monitoragent.performanceupdater.PerfDataProviderIF;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.apply.Apply;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.apply.ApplyFactory;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.LatencyInfo;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.target.publication.optimizer.bulkapply.BulkApplyTargetUnitOfWork;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperation;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationHashMap;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationsChunk;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationsContainer;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.SpoolFile;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TSBookMarkEntry;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TargetBulkApplyJob extends AbstractPipelineJob implements PerfDataProviderIF
{
    protected TargetBulkApplyNode node;

    // used for stoping the consumer thread gracefully
    private boolean foundStopMessage = false;
    protected MetaDataSession targetDbSession;
    protected TsBookmarksStorage tsBookmarksStorage = null;
    /**
     * The timeout is read from the properties once, when the class is loaded, and is shared by all
     * instances.
     */
    private static long timeoutInMills = TsProperties.getBlockingCallTimeoutInMillis();
    protected TargetPublisherProxy targetPublisherProxy;
    protected boolean preparedToCommit = false;

    private boolean isDB2DPFSource = false;
    private String logFileName = null;
    private String subName;
    /**
     * This counts non-commit, non-report operations, so only every 1000th one updates latency
     * tracking.
     */
    private int onlyCaptureOccasionalLatencyData = 0;

    /** counter for total number of tables applied */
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
    /** Estimated memory size taken by the transaction */
    @TsStatistic
    public volatile long currentUowMemoryEstimate = 0;
    /** Timestamp when first operation of the current transaction was added to it */
    @TsStatistic
    public volatile long currentUowFirstOpAddedAtTimeInMillis = 0;
    /** Total accumulated time spent applying deletes for this transaction */
    @TsStatistic
    public volatile long currentCummulativeUowDeleteTimeInMillis = 0;
    /** Total accumulated time spent applying inserts for this transaction */
    @TsStatistic
    public volatile long currentCummulativeUowInsertTimeInMillis = 0;
    /**
     * Time spent applying the UOW. This should essentially be the same as currentCummulativeUowDeleteTimeInMillis + currentCummulativeUowInsertTimeInMillis. It may not be since system scheduling may result in some processing not
     * accumulated for the time engine was not in thiss stage
     */
    @TsStatistic
    public volatile long currentUowTimeTakenToApplyInMillis = 0;
    @TsStatistic
    public volatile int currentUowNumberOfTablesTouched = 0;
    /** Time spent building + applying the UOW */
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

    private LatencyInfo m_LatencyInfo = null;
    private volatile long m_LastTransTime = Clock.currentTimeMillis(); // source time for latency calculation
    private volatile long m_LastTransApplyTime = Clock.currentTimeMillis(); // timestamp when the last transaction to the target
    private long m_LastTransModificationTime = Clock.currentTimeMillis(); // timestamp when the last position message came from target
    protected long m_LastCommitTime = Clock.currentTimeMillis(); // timestamp when we last issued a commit.
    private boolean needToWriteProgressEventMessage = false;
    private TSBookMarkEntry lastAppliedBookMark;
    private TSBookMarkEntry lastReportedBookMark;
    private TSBookMarkEntry lastBookMarkRef;
    private Calendar sourceOperationTimestampCalendar = TSDateTimeUtils.createCalendar();
    private boolean isDebugging = TsProperties.isDebugEventsEnabled();

    private long acceptableLatency = java.lang.Long.MAX_VALUE;

    /** Jdbc object that is used to call APPLY */
    @TsStatistic
    public Apply jdbcApply;

    protected boolean draining;

    private TargetOperationIf truncateOp = null;

    /** counter for total number of bytes written to the named pipe */
    @TsStatistic
    public volatile long totalBytesWrittenToNamedPipe = 0;

    /** Timestamp when the last transaction was applied to apply API */
    @TsStatistic
    public volatile long LastApplyTimestamp = 0;

    /** Elapsed time blocked while adding operations to the load operation queue */
    @TsStatistic
    public volatile long elapsedTimeBlockedByLoadOperationQueueMs = 0;

    /** Elapsed time sending data to the named pipe */
    @TsStatistic
    public volatile long elapsedTimeSendDataToNamedPipeMs = 0;

    /** Spool the files inside data directory */
    protected String extTableSpoolPath;

    /** log files used for external tables are stored inside dataDir/log directory */
    protected String extTableLogFilesPath;

    /** archive files used for external tables are stored inside dataDir/archive directory */
    private String extTableLogFilesArchivePath;

    /** error files used for external tables are stored inside dataDir/err directory */
    private String extTableErrFilesPath;

    /** True if a stop signal was received by the thread in execute() */
    protected volatile boolean isStopping = false;

    /**
     * Threshold for determining whether a operation may be taking too long. The applier thread was waiting for too long for the readiness of either of the Bulk/Replace Apply component itself or the underlying named pipe. This is by no means absolute, but
     * serves as a red-flag indicator. Not having a default implies slowness is detected only for operations(ie - tables) that the Bulk/Replace Apply component deems to be abnormally slow.
     */
    protected static final int SLOW_OPERATION_THRESHOLD_MILLIS = 10000;

    /** Flag to indicate that we can open the named pipe for writing */
    protected volatile boolean isReadyToOpenPipe = false;

    protected SpoolFile spoolFile;

    /** Interval (in milliseconds) to check whether the named pipe is available for reading. */
    protected static final long namedPipeReadyCheckIntervalMillis = 100;

    /** used for the named pipe check */
    protected NamedPipeWatcher watcher = new NamedPipeWatcher();

    /**
     * This member is used to track the bulk apply statement string that is currently in execution so it can be logged as part of a SQL Exception. Currently bulk apply statement string is sent to a different thread for execution.
     */

    protected String lastStmtSentToExecuteStmtJob = null;

    /**
     * This member is used to track the bulk apply statement operations that made up a given full statement string in lastStmtSentToExecuteStmtJob that is currently in execution so it can be logged as a bad event.
     */
    protected TargetBulkApplyOperationHashMap lastStmtSentToExecuteStmtJobOps = null;

    /**
     * This member is used to track the bulk apply statement FileName that is currently in execution so it can be logged as part of a SQL Exception. Currently the statement FileName string is sent to a different thread for execution.
     */
    protected String lastStmtSentToExecuteStmtJobFileName = null;

    /**
     * This member is used to store the Apply State for Mirror Apply.
     */
    protected TargetApplyState applyState = TargetApplyState.valueOf(TsProperties.getTargetApplyState());

    /** Initializes the BulkApply parameters */
    public TargetBulkApplyJob(TargetBulkApplyNode node) throws CdcConfigurationException, EnvironmentUserException
    {
        this(node, null);
    }

    /** Initializes the BulkApply parameters */
    public TargetBulkApplyJob(TargetBulkApplyNode node, SpoolFile spoolFile)
    {
        super(node.getSubscriptionName() + " " + node.getNodeName());
        this.node = node;

        TargetPipelineController controller = (TargetPipelineController) node.getController();

        this.targetPublisherProxy = controller.getTargetPublisherProxy();
        this.logFileName = targetPublisherProxy.getLogFileName();
        this.subName = controller.getSubscriptionName();
        // Under a spill-drain controller, commits do not update latency information (see
        // processCommit).
        if(controller instanceof TableSpillDrainControllerInterface)
        {
            draining = true;
        }

        // The property is in seconds and is converted to milliseconds, so 60 becomes 60000. Until
        // this line the field is Long.MAX_VALUE, which never triggers a latency commit.
        acceptableLatency = TsProperties.getAcceptableBookmarkUpdateOnReportPositionLatencyInSeconds() * 1000;

        MetadataModel metadataModel = new MetadataModel();
        try
        {
            // A configuration error while loading the threshold is only traced, and construction
            // continues.
            m_LatencyInfo = targetPublisherProxy.getSourcesDM().loadThreshold(metadataModel, subName);
        }
        catch(CdcConfigurationException e)
        {
            Trace.traceAlways(e);
        }
        finally
        {
            // The metadata model is closed whether or not the threshold load succeeded.
            metadataModel.close();
        }

        this.spoolFile = spoolFile;

        /* Ensure paths for external table are setup and that the directories exist */
        createExtTablePaths(node.getSubscriptionName());

        // An OFF apply state is only traced here. The constructor still completes.
        if(this.applyState == TargetApplyState.OFF)
        {
            Trace.traceErrorAlways("Apply for mirror bulk apply is turned off.");
        }
    }

    /** Reads units of work from the input queue and processes them until a stop is found or requested */
    @Override
    public void execute()
    {
        boolean stoppedNormally = false;
        TargetUnitOfWork unitOfWork = null;

        int dpfSupport = ((Integer) targetPublisherProxy.getReplicationSession().getReplicationProperties().getIntCapability(EngineCapability.OPTION_DPF_SUPPORT)).intValue();
        int productId = ((Integer) targetPublisherProxy.getReplicationSession().getReplicationProperties().getIntCapability(EngineCapability.TYPE_PRODUCT_ID)).intValue();

        // The source counts as DPF only when both capabilities equal 1. The result is passed to
        // the performance updater and to threshold notifications.
        isDB2DPFSource = (dpfSupport == 1 && productId == TransformationServerProduct.TSUDB);

        try
        {
            // The job registers itself as a performance data provider here and is removed again in
            // the finally block, on every exit path.
            ReplicationExecutive.getInstance().getPerfEPDSUpdater().addTgtPerfDataProvider(this, isDB2DPFSource);
            this.targetDbSession = ((TargetPipelineController) node.getController()).createAndGetApplyTargetDbSession(node.getPipelineIndex());
            this.tsBookmarksStorage = ((TargetPipelineController) node.getController()).createAndGetApplyBookmarksStorage(node.getPipelineIndex(), this.targetDbSession);
            jdbcApply = ApplyFactory.getInstance().getMirrorApply(targetDbSession, getTargetPublisherProxy(), null);

            // The loop runs until a STOP entry is read or an abort is requested. An immediate stop
            // is held off while preparedToCommit is true, so a checkpoint that prepared a commit
            // is followed through before the job exits. An abort ends the loop even then.
            while(foundStopMessage == false && (preparedToCommit == true || (getStopRequestState().isImmediateStopRequested() == false)) && getStopRequestState().isAbortStopRequested() == false)
            {
                try
                {
                    // The timeout makes the loop wake up regularly to re-check the stop conditions
                    // even when no work arrives.
                    unitOfWork = node.getInputQueue().getEntry(timeoutInMills);
                }
                catch(WaitBrokenException e)
                {
                    unitOfWork = null;
                    // ignored, handled below via stop request state management.
                }
                if(unitOfWork != null)
                {
                    processBulkApplyOperation(unitOfWork);
                }

            }
            // the loop ended without an error, so the stop was normal
            stoppedNormally = true;
        }
        catch(CdcConfigurationException e)
        {
            Trace.traceAlways(e);
            logGenericBadEvent();
            getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
        }
        catch(EnvironmentUserException e)
        {
            Trace.traceAlways(e);
            logGenericBadEvent();
            getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
        }
        catch(TargetReplicationException e)
        {
            Trace.traceAlways(e);
            logGenericBadEvent();
            getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
        }
        catch(SQLException e)
        {
            Trace.traceAlways(e);
            logGenericBadEvent();
            getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
        }
        catch(IOException e)
        {
            Trace.traceAlways(e);
            logGenericBadEvent();
            getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
        }
        catch(ApplyException e)
        {
            Trace.traceAlways(e);
            logGenericBadEvent();
            getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
        }
        finally
        {

            // The catch blocks above already request an abort stop. This covers other exceptions
            // that escape the loop, so the pipeline is never left running after the job has died
            // without a stop request.
            if(stoppedNormally == false && getStopRequestState().isImmediateOrAbortStopRequested() == false)
            {
                getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            }

            // save statistics data
            {
                TargetPipelineController parentController = (TargetPipelineController) node.getController();
                // DML statistics are saved only when running under a spill-drain controller.
                if(parentController instanceof TableSpillDrainControllerInterface)
                {
                    TargetSubscriptionController subscriptionController = ((TableSpillDrainControllerInterface) parentController).getParentController();
                    subscriptionController.saveApplyJobDMLStats(this);

                }
            }

            // Indicate the application has stopped
            this.isStopping = true;
            ReplicationExecutive.getInstance().getPerfEPDSUpdater().removeTgtPerfDataProvider(this);

            // The session reference is dropped once the job ends, so getDatabaseSession() returns
            // null afterwards.
            this.targetDbSession = null;
        }
    }

    private void logGenericBadEvent()
    {
        EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[] { node.getSubscriptionName() }, null, node.getSubscriptionName(), this.getClass());
    }

    /** log detailed information about amount of work completed (for the current UOW) */
    private void logUowDebugInfoEvent(String subName, int numberOfDeletes, int numberOfInserts, int threadId, Set<String> tableNames, long timeTakenToApply)
    {
        String tableList = Arrays.toString(tableNames.toArray());
        if(tableNames.size() > 0)
        {
            EventLogger.logTargetEvent(EventType.I_BULK_APPLY_PERFORMANCE_INFO, new String[] { String.valueOf(timeTakenToApply), subName, String.valueOf(numberOfDeletes), String.valueOf(numberOfInserts), String.valueOf(threadId),
                    tableList }, null, subName, this.getClass());
        }
    }

    /**
     * 
     * Process BulkApply Operation
     * 
     * @param targetUnitOfWork
     * @throws TargetReplicationException
     * @throws SQLException
     * @throws IOException
     * @throws ApplyException
     */
    private void processBulkApplyOperation(TargetUnitOfWork targetUnitOfWork) throws TargetReplicationException, SQLException, IOException, ApplyException
    {
        switch(targetUnitOfWork.getUnitOfWorkType())
        {
            case REFRESH_START:
                startRefresh();
                break;

            case REFRESH_END:
                endRefresh();
                break;

            case STOP:
                // If we found a STOP message, ignore everything else in the
                // queue
                foundStopMessage = true;
                // Setting foundStopMessage ends the execute() loop after this entry, so anything
                // still queued behind STOP is never read.
                stopBulkApplyJobs();
                break;

            case APPLY_OPTIMISTIC:
                handleOptimisticMessage(targetUnitOfWork);
                break;

            case CHECK_POINT:
                /*
                 * Marker message; a checkpoint operation is posted back through this thread's statement queue.
                 */
                handleCheckPointMessage(targetUnitOfWork);
                break;

            case REPORT_POSITION:
                processReportPosition((TargetOperationIf) targetUnitOfWork);
                break;

            case NON_EMPTY_UNIT_OF_WORK:
                applyUnitOfWork((BulkApplyTargetUnitOfWork) targetUnitOfWork);
                break;

            case CLEAR:
                // Truncates reach bulk apply only inside a unit of work and are held until the
                // next COMMIT. A standalone CLEAR is rejected.
                throw new NecessityException("Individual truncate must not be sent to bulk apply.");

            case COMMIT:
                // A pending truncate takes the place of this commit. It goes to the statement
                // queue and the break skips processCommit. The truncate is cleared so it runs only
                // once.
                if(truncateOp != null)
                {
                    processClearOperation(truncateOp);
                    numberOfTruncateOperationsApplied++;
                    truncateOp = null;
                    break;
                }
                processCommit((TargetOperationIf) targetUnitOfWork);
                break;

            default:
                throw new NecessityException("Unknown operation " + targetUnitOfWork.getUnitOfWorkType() + " sent to bulk apply.");

        }
    }

    /** Called when master table refresh ends */
    protected void endRefresh()
    {
        // nothing to do, must be overridden where this is needed
    }

    /** Called when master table refresh starts */
    protected void startRefresh()
    {
        // nothing to do, must be overridden where this is needed
    }

    /**
     * Apply a single transaction to the target
     */
    protected void applyUnitOfWork(BulkApplyTargetUnitOfWork unitOfWork) throws SQLException, IOException, TargetReplicationException, ApplyException
    {
        // These trackers are cleared so that waiting and SQL error logging below refer only to
        // statements sent for this UOW.
        this.lastStmtSentToExecuteStmtJob = null;
        this.lastStmtSentToExecuteStmtJobOps = null;
        this.lastStmtSentToExecuteStmtJobFileName = null;

        /* Create spoollFile if it doesn't already exists */
        if(spoolFile != null)
        {
            if(!spoolFile.exists())
            {
                spoolFile.create(SpoolFile.SpoolFileMode.ReadAndWrite);
            }
        }

        // Each apply thread only takes the chunk for its own thread ID, and the chunk may be null
        // when this thread has no work in the UOW.
        TargetBulkApplyOperationsChunk targetOperationsChunk = unitOfWork.getChunk(node.getApplyThreadID());
        TargetBulkApplyOperationsContainer nextTargetOperationsCollection = null;

        if(targetOperationsChunk != null)
        {
            nextTargetOperationsCollection = targetOperationsChunk.getNextTargetOperationsCollection();
        }

        // The counters are snapshotted here. The per-UOW delete and insert counts are taken as
        // differences after the apply calls have advanced the totals.
        int numberOfDeletes = numberOfDeleteOperationsApplied;
        int numberOfInserts = numberOfInsertOperationsApplied;

        long uowApplyStart = Clock.currentTimeMillis();
        Set<String> tableNames = new HashSet<String>();

        // save the memory estimate in the UOW
        currentUowMemoryEstimate = unitOfWork.getMemoryEstimate();
        currentCummulativeUowDeleteTimeInMillis = 0;
        currentCummulativeUowInsertTimeInMillis = 0;
        currentUowFirstOpAddedAtTimeInMillis = unitOfWork.getBulkApplyStartTime();

        int maxDeletes = 0;
        int maxInserts = 0;

        String maxDeleteTable = "";
        String maxInsertTable = "";

        // An immediate or abort stop ends the table loop early, and the remaining tables of this
        // UOW are not applied.
        while(null != nextTargetOperationsCollection && getStopRequestState().isImmediateOrAbortStopRequested() == false)
        {
            TargetBulkApplyOperationHashMap deletesHashMap = nextTargetOperationsCollection.getDeleteOperations();
            TargetBulkApplyOperationHashMap insertsHashMap = nextTargetOperationsCollection.getInsertOperations();

            DbTableName currentTable = nextTargetOperationsCollection.getTargetBulkApplyOperationsMetadata().getTableFullName();
            String currentTableName = "";
            if(currentTable != null)
            {
                currentTableName = currentTable.getFullTableName();
                tableNames.add(currentTable.getFullTableName());
            }

            // A table counts as applied only if it had at least one delete or insert. tableNames
            // still records tables with no work.
            if(((deletesHashMap != null) && (deletesHashMap.size() > 0)) || ((insertsHashMap != null) && (insertsHashMap.size() > 0)))
            {
                numberOfTablesApplied++;
            }

            // A table's deletes are applied before its inserts. If both touch the same key, delete
            // then insert leaves the new row, while the reverse order would remove it.
            if((deletesHashMap != null) && (deletesHashMap.size() > 0))
            {
                long deleteStart = Clock.currentTimeMillis();
                int deleteSize = deletesHashMap.size();
                // The comparison is strict, so on a tie the first table seen keeps the maximum.
                if(deleteSize > maxDeletes)
                {
                    maxDeletes = deleteSize;
                    maxDeleteTable = currentTableName;
                }

                this.applyDeleteOperations(nextTargetOperationsCollection, unitOfWork.getUnitOfWorkId());
                long deleteEnd = Clock.currentTimeMillis();
                currentCummulativeUowDeleteTimeInMillis += (deleteEnd - deleteStart);
            }

            if((insertsHashMap != null) && (insertsHashMap.size() > 0))
            {
                long insertStart = Clock.currentTimeMillis();
                int insertSize = insertsHashMap.size();
                if(insertSize > maxInserts)
                {
                    maxInserts = insertSize;
                    maxInsertTable = currentTableName;
                }
                this.applyInsertOperations(nextTargetOperationsCollection, unitOfWork.getUnitOfWorkId());
                long insertEnd = Clock.currentTimeMillis();
                currentCummulativeUowInsertTimeInMillis += (insertEnd - insertStart);
            }

            // targetOperationsChunk is non-null here, because the loop only starts when the first
            // collection came from a non-null chunk.
            nextTargetOperationsCollection = targetOperationsChunk.getNextTargetOperationsCollection();
        }

        // wait till delete and insert operations have been applied
        this.waitForLastOperationToBeApplied();

        long uowApplyEnd = Clock.currentTimeMillis();
        currentUowTimeTakenToApplyInMillis = uowApplyEnd - uowApplyStart;
        currentUowNumberOfTablesTouched = tableNames.size();
        // This span starts when the first operation was added to the UOW, so it includes build
        // time as well as apply time.
        currentUowTimeTakenToBuildAndApplyInMillis = uowApplyEnd - unitOfWork.getBulkApplyStartTime();
        currentUowLargestDeletesTable = maxDeleteTable;
        currentUowLargestNumOfDeletes = maxDeletes;
        currentUowLargestNumOfInserts = maxInserts;
        currentUowLargestInsertsTable = maxInsertTable;

        // After an immediate or abort stop the UOW may be only partly applied. No truncate, DDL,
        // bookmark or statistics step is taken for it.
        if(getStopRequestState().isImmediateOrAbortStopRequested() == false)
        {
            // if there is a truncate, we take it from the UOW if we're the first node;
            // it is executed when the commit arrives.
            if(unitOfWork.getTruncateOperation() != null && getApplyThreadID() == 0)
            {
                truncateOp = unitOfWork.getTruncateOperation();
            }
            // Otherwise, DDL operations are sent with the mapping context of the first one
            else if(unitOfWork.hasDdlOperations())
            {
                TargetOperationIf first = unitOfWork.getDdlOperations().peek();
                processDdlOperations(unitOfWork, first.getTargetMappingContext());
            }

            if(isDebugging)
            {
                logUowDebugInfoEvent(node.getSubscriptionName(), numberOfDeleteOperationsApplied - numberOfDeletes, numberOfInsertOperationsApplied - numberOfInserts, node.getApplyThreadID(), tableNames, (uowApplyEnd - uowApplyStart));
            }

            int applyThreadId = getApplyThreadID();
            // Bookmarks are sent only from thread 0 so each bookmark operation is queued once per
            // UOW. HashMap iteration order is not defined, so the bookmarks go out in no fixed
            // order.
            if(applyThreadId == 0)
            {
                HashMap<String, TargetOperationIf> bookmarkOperationsHashMap = unitOfWork.getBookmarkOperationsHashMap();
                Iterator<TargetOperationIf> bookmarkOperationIfs = bookmarkOperationsHashMap.values().iterator();
                while(bookmarkOperationIfs.hasNext())
                {
                    TargetOperationIf operation = bookmarkOperationIfs.next();
                    setBookmark(operation);
                }
            }

            // get the statistics info from current UOW
            Trace.trace("Applied UOW: " + unitOfWork.toStringSimplified());
            long numDeleteOpsInUow = numberOfDeleteOperationsApplied - numberOfDeletes;
            long numInsertOpsInUow = numberOfInsertOperationsApplied - numberOfInserts;
            traceUnitOfWorkStatistics(uowApplyStart, uowApplyEnd, tableNames, unitOfWork, numDeleteOpsInUow, numInsertOpsInUow);
        }
    }

    private void traceUnitOfWorkStatistics(long uowApplyStart, long uowApplyEnd, Set<String> tableNames, BulkApplyTargetUnitOfWork unitOfWork, long numDeleteOpsInUow, long numInsertOpsInUow)
    {
        // determine why UOW was applied
        String uowWasAppliedBecause = unitOfWork.getApplyReason().name();
        long uowApplyTime = uowApplyEnd - uowApplyStart;
        StringBuilder uowStatsTrace = new StringBuilder();
        uowStatsTrace.append("UOW id: " + unitOfWork.getUnitOfWorkId()).append(", UOW time taken to apply: {").append(uowApplyTime).append("} milliseconds, ").append("Current latency: {").append(getLatencyInMillis()).append("} milliseconds, ")
                .append("Number of tables changed: {").append(tableNames.size()).append("}, ").append("Number of delete operations applied: {").append(numDeleteOpsInUow).append("}, ").append("Number of insert operations applied: {")
                .append(numInsertOpsInUow).append("}, ").append("UOW applied because: {").append(uowWasAppliedBecause).append("} ");

        String toTrace = uowStatsTrace.toString();
        Trace.traceAlways(toTrace);
    }

    /**
     * Handle the report position operation.
     * 
     * @param reportPostion
     */
    private void processReportPosition(TargetOperationIf reportPostion) throws TargetReplicationException, ApplyException
    {
        if(reportPostion != null)
        {
            setBookmark(reportPostion);

            // commit data if it's overdue
            Timestamp timestamp = ((TargetReportPositionOperation) reportPostion).getLatencyTimestamp();
            boolean forceCommit = ((TargetReportPositionOperation) reportPostion).getForceCommit();
            boolean hasLatencyTimestamp = timestamp != null;
            // This measures time since this job's last commit, not source-to-target latency.
            long currentLatency = Clock.currentTimeMillis() - m_LastCommitTime;

            // We have to force a commit when the source engine says so. Latency does not play a role here.
            if(forceCommit || (hasLatencyTimestamp && currentLatency >= acceptableLatency))
            {
                writeBookmarksAndCommit(reportPostion);
                m_LastCommitTime = Clock.currentTimeMillis();
            }

            // We can't trace the report position as an operation message, but we want
            // to efficiently update things like latency calculations for the user.
            // Also useful for refresh.
            saveLatencyRelatedInformation((TargetOperation) reportPostion);
        }
    }

    /**
     * 
     * Return the thread number of this node.
     */
    protected int getApplyThreadID()
    {
        return node.getApplyThreadID();
    }

    /**
     * 
     * Method for orchestrating the execution of insert operations
     */
    protected void applyInsertOperations(TargetBulkApplyOperationsContainer bulkApplyOperationsCollection, long uowId) throws ApplyException
    {
        throw new NecessityException("Subclasses must implement");
    }

    /**
     * 
     * Method for orchestrating the execution of delete operations
     */
    protected void applyDeleteOperations(TargetBulkApplyOperationsContainer bulkApplyOperationsCollection, long uowId) throws ApplyException
    {
        throw new NecessityException("Subclasses must implement");
    }

    /**
     * Wait until the reader has finished with all data written to the named pipe.
     * 
     * @throws ApplyException
     */
    protected void waitForLastOperationToBeApplied() throws ApplyException
    {
        NamedPipeWatcherSignalInterface watcherSignal = new NamedPipeWatcherSignalDefault(this.getStopRequestState());
        watcher.waitForReaderToFinishReading(this.spoolFile, watcherSignal, namedPipeReadyCheckIntervalMillis, this.lastStmtSentToExecuteStmtJob, this.lastStmtSentToExecuteStmtJobOps, this.lastStmtSentToExecuteStmtJobFileName, node);
    }

    @Override
    public PipelineNode<?, ?> getPipelineNode()
    {
        return node;
    }

    public TargetPublisherProxy getTargetPublisherProxy()
    {
        return targetPublisherProxy;
    }

    public MetaDataSession getDatabaseSession()
    {
        return targetDbSession;
    }

    @TsStatistic
    public int getLatency()
    {
        // The latency is whole seconds, rounded down and clamped at zero. For example, a
        // modification time of 10500 and a transaction time of 7200 give 3. A source clock ahead
        // of the target would give a negative value, which becomes 0.
        long latency = ((m_LastTransModificationTime - m_LastTransTime) / 1000);
        if(latency < 0)
        {
            latency = 0;
        }
        return (int) latency;
    }

    @TsStatistic
    public int getLatencyInMillis()
    {
        // This is the same difference as getLatency, but in milliseconds, and it is also clamped
        // at zero.
        long latency = (m_LastTransModificationTime - m_LastTransTime);
        if(latency < 0)
        {
            latency = 0;
        }
        return (int) latency;
    }

    /**
     * Update the latency and bookmark tracking from a commit, report position or other operation.
     * Operations other than commit and report position are only sampled occasionally.
     */
    public void saveLatencyRelatedInformation(TargetOperation operation)
    {
        boolean isReportPosMsg = operation.getFormalOpType() == OperationType.REPORT_POSITION;
        boolean isCommitMsg = operation.getFormalOpType() == OperationType.COMMIT;
        // Commit and report position messages are always processed. Any other operation is only
        // sampled: 999 of every 1000 return here and the counter is reset on the 1000th.
        if(!(isReportPosMsg || isCommitMsg))
        {

            onlyCaptureOccasionalLatencyData += 1;
            if(onlyCaptureOccasionalLatencyData < 1000)
            {
                return;
            }
            onlyCaptureOccasionalLatencyData = 0;
        }

        sourceOperationTimestampCalendar.setTimeZone(targetPublisherProxy.getNetworkTimeZone());

        // A null latency timestamp leaves both the source time and the modification time
        // unchanged.
        Timestamp timestamp = ((TargetCommitPositionOperation) operation).getLatencyTimestamp();
        if(timestamp != null)
        {
            try
            {
                m_LastTransTime = timestamp.getTime();
            }
            catch(Exception e)
            {
                Trace.traceAlways(e);
            }
            m_LastTransModificationTime = Clock.currentTimeMillis();
        }

        // A report position only updates the journal name. A commit also counts as an apply and
        // moves m_LastTransApplyTime.
        if(isReportPosMsg)
        {
            logFileName = ((TargetReportPositionOperation) operation).getJournalNameForBookmark();
        }
        else
        {
            logFileName = ((TargetCommitOperation) operation).getJournalNameForBookmark();
            m_LastTransApplyTime = Clock.currentTimeMillis();
        }

        if(Trace.isOn())
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append("----LATENCY START---------" + operation.getClass().getName() + "\n");
            buffer.append("m_LastTransTime Time (Source Time normalized to target):" + DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(new Date(m_LastTransTime)) + "\n");
            buffer.append("Modification Time (target time for any message including report position):" + DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(new Date(m_LastTransModificationTime)) + "\n");
            buffer.append("m_LastTransApplyTime Time (target time for last operations only):" + DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(new Date(m_LastTransApplyTime)) + "\n");
            buffer.append("-----LATENCY END--------" + operation.getClass().getName() + "\n\n");

            Trace.trace(buffer.toString());
        }

        // Latency info is pushed no more often than the EPDS refresh interval, measured against
        // the last push time stored in m_LatencyInfo. It is pushed only when this operation
        // carried a timestamp.
        if(timestamp != null && m_LatencyInfo != null && (m_LastTransModificationTime - m_LatencyInfo.getLastUpdateTime() >= TsProperties.getEpdsRefreshInterval()))
        {
            updateLatencyInfo();
            m_LatencyInfo.setLastUpdateTime(m_LastTransModificationTime);
        }

        if(needToWriteProgressEventMessage)
        {
            byte[] bookMark;
            if(isReportPosMsg)
            {
                bookMark = ((TargetReportPositionOperation) operation).getBookmark();

                if(null != bookMark)
                {
                    if(null == lastReportedBookMark)
                    {
                        // we use different TSBookMarkEntry to keep last applied
                        // and last reported for the UI message table row which says
                        // last-received and last-received-and-applied
                        lastReportedBookMark = new TSBookMarkEntry();
                        lastReportedBookMark.setSrcDbType(targetPublisherProxy.getSrcDBType());
                        lastReportedBookMark.setsrcSysType(targetPublisherProxy.getSrcSysType());
                    }
                    lastReportedBookMark.setInbookmark(bookMark);
                    lastBookMarkRef = lastReportedBookMark;
                }
            }
            else
            {
                bookMark = ((TargetCommitOperation) operation).getBookmark();

                if(null == lastAppliedBookMark)
                {
                    lastAppliedBookMark = new TSBookMarkEntry();
                    lastAppliedBookMark.setSrcDbType(targetPublisherProxy.getSrcDBType());
                    lastAppliedBookMark.setsrcSysType(targetPublisherProxy.getSrcSysType());
                }
                lastAppliedBookMark.setInbookmark(bookMark);
                lastBookMarkRef = lastAppliedBookMark;
            }
            logReportStatusMessage();
            this.needToWriteProgressEventMessage = false;
        }
    }

    private void updateLatencyInfo()
    {
        int latency = getLatency();
        m_LatencyInfo.update(latency);

        ISSessionsMonitor MA = ReplicationExecutive.getInstance().getMonitorAgent();
        if(MA != null)
        {
            // get the logs performance measurements
            PerformanceData subscriptionPerformanceData = PubSubPerfDataCollection.getInstance().getSubPerformanceData(this.subName);

            // Without performance data for this subscription, no monitor fields are updated and no
            // threshold events are logged.
            if(null == subscriptionPerformanceData)
            {
                return;
            }

            PerformanceData subPerfData = subscriptionPerformanceData.getLogPerfData(logFileName);

            // copy latency info to subscription data
            subPerfData.acquireLock();
            subPerfData.setLatency(latency);
            subPerfData.setLatencyState(m_LatencyInfo.getMonitorState());
            subPerfData.setThresholdExceeded(m_LatencyInfo.getMonitorStateThreshold());

            ArrayList<LatencyInfo.StateChange> monitorStateChanges = m_LatencyInfo.getMonitorStateChanges();
            int latencyChange = 0;
            // The change is +1 for an increase, -1 for a decrease, or 0 with no monitor state
            // change. Only the first change is used.
            if(monitorStateChanges.size() == 0)
            {
                latencyChange = 0;
            }
            else
            {
                // use the first change (new state is the same for all changes)
                LatencyInfo.StateChange stateChange = monitorStateChanges.get(0);
                latencyChange = stateChange.isIncreased() ? 1 : -1;
            }
            subPerfData.setLatencyChange(latencyChange);
            subPerfData.releaseLock();

            // only send state change if there was one
            if(latencyChange != 0)
            {
                MA.sendThresholdStateChange(this.subName, isDB2DPFSource);
            }

            // log event message for any state change
            ArrayList<LatencyInfo.StateChange> eventGenerationStateChanges = m_LatencyInfo.getEventGenerationStateChanges();

            Iterator<LatencyInfo.StateChange> it = eventGenerationStateChanges.iterator();

            while(it.hasNext())
            {
                LatencyInfo.StateChange stateChange = it.next();
                String[] msgParams = new String[3];
                // The thresholds are divided by 60 with integer division, so 150 becomes 2.
                msgParams[0] = Integer.toString(m_LatencyInfo.getProbThreshold() / 60);
                msgParams[1] = Integer.toString(m_LatencyInfo.getWarnThreshold() / 60);
                msgParams[2] = logFileName;
                EventType event;
                if(stateChange.isIncreased())
                {
                    // Only to-states 2 and 3 are expected on an increase, and only from-states 2
                    // and 3 on a decrease. Any other value throws AssertionError.
                    switch(stateChange.getToState())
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
                    switch(stateChange.getFromState())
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
                EventLogger.logTargetEvent(event, msgParams, null, targetPublisherProxy.getSrcName(), this.getClass());
            }
        }
    }

    public void logReportStatusMessage()
    {
        EventType msgType;
        String[] msgParams;
        String lastReceivedBm = null;
        String lastAppliedBm = null;

        if(lastBookMarkRef == null)
        {
            lastReceivedBm = new TSBookMarkEntry().getDspBookmark();
        }
        else
        {
            try
            {
                // A bookmark that fails to decode is reported with the exception's message in
                // place of its display form.
                lastBookMarkRef.decode();
                lastReceivedBm = lastBookMarkRef.getDspBookmark();
            }
            catch(CdcBookmarkFormatException e)
            {
                lastReceivedBm = e.getLocalizedMessage();
            }
        }

        if(null == lastAppliedBookMark)
        {
            lastAppliedBm = new TSBookMarkEntry().getDspBookmark();
        }
        else
        {
            try
            {
                lastAppliedBookMark.decode();
                lastAppliedBm = lastAppliedBookMark.getDspBookmark();
            }
            catch(CdcBookmarkFormatException e)
            {
                lastAppliedBm = e.getLocalizedMessage();
            }
        }

        msgParams = new String[]{ logFileName, lastReceivedBm, this.subName, lastAppliedBm, TransformationServerProduct.getProductName() };

        // When the most recent bookmark is the applied one, the shorter last-received message is
        // used. Otherwise the message reports received and applied bookmarks separately.
        if(lastAppliedBookMark == lastBookMarkRef)
        {
            msgType = EventType.I_LAST_RCVED;
        }
        else
        {
            msgType = EventType.I_LAST_RCVED_LAST_APPLIED;
        }
        EventLogger.logTargetEvent(msgType, msgParams, null, this.targetPublisherProxy.getSrcName(), this.getClass());
    }

    /**
     * Get the IUD Counters
     * 
     * @return
     */
    public long[] getIUDCounters()
    {
        // Index 0 is inserts, 1 is updates and 2 is deletes. Bulk apply keeps no update count, so
        // index 1 is always 0.
        long[] stats = { 0, 0, 0 };
        stats[0] = numberOfInsertOperationsApplied;
        stats[1] = 0;
        stats[2] = numberOfDeleteOperationsApplied;
        return stats;
    }

    /**
     * Only the insert and delete counters are reset. Truncate, table and commit counters keep
     * running.
     */
    public void resetIUDCounters()
    {
        numberOfInsertOperationsApplied = 0;
        numberOfDeleteOperationsApplied = 0;
    }

    // PerfDataProviderIF methods
    @Override
    public String getPubSubName()
    {
        return this.targetPublisherProxy.getSrcName();
    }

    @Override
    public String getLogFileName()
    {
        if(this.logFileName != null)
        {
            return this.logFileName;
        }
        else
        {
            // during initial part of refresh, here is nothing used.
            return "DB2LOG";
        }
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

    @Override
    public long getNumOfInserts()
    {
        return this.numberOfInsertOperationsApplied;
    }

    @Override
    public long getNumOfUpdates()
    {
        return 0;
    }

    @Override
    public long getNumOfDeletes()
    {
        return this.numberOfDeleteOperationsApplied;
    }

    @Override
    public boolean isThresholdEnabled()
    {
        return m_LatencyInfo != null && m_LatencyInfo.isEnabled();
    }

    // method for handling an Exception thrown during apply phase
    protected void handleException(Throwable t, SpoolFile spoolFile)
    {
        Trace.traceAlways(t);

        // Close spoolFile if it exists
        if(spoolFile != null)
        {
            try
            {
                spoolFile.close();
            }
            catch(IOException ignored)
            {
                /*
                 * Operation will fail or partially fail and we'll retry from the last known spot
                 */
            }
        }
    }

    protected void writeDebugInfo(SpoolFile spoolFile, String sqlString)
    {
        // Debug info is written only when the spool file has debug output enabled.
        if(spoolFile.isWriteDebugFile())
        {
            spoolFile.writeDebugInfo(sqlString);
        }
    }

    /**
     * 
     * This method creates a placeholder operation for insert or delete operations.
     */
    protected BulkApplyStmtOperation generateInsertOrDeleteOperation(int operationType, PreparedStatement preparedStatement, String bulkApplyStatementString, TargetBulkApplyOperationsContainer bulkApplyOperationsCollection, SpoolFile spoolFile)
    {
        BulkApplyStmtOperation bulkApplyOp = new BulkApplyStmtOperation();
        bulkApplyOp.setTargetMappingContext(bulkApplyOperationsCollection.getTargetBulkApplyOperationsMetadata().getTargetMappingContext());
        // Set the operation type
        // Set the SQL Statement (either insert/delete)
        // Set the preparedStatementString
        bulkApplyOp.setOperationType(operationType);
        bulkApplyOp.setInsertOrDeleteStatement(preparedStatement);
        if(Trace.isOn())
        {
            Trace.traceAlways("bulkApplyStatementString=" + bulkApplyStatementString);
        }
        bulkApplyOp.setInsertOrDeleteStatementString(bulkApplyStatementString);
        bulkApplyOp.setExtTableLogFolder(extTableLogFilesPath);
        bulkApplyOp.setExtTableErrFilesPath(extTableErrFilesPath);
        bulkApplyOp.setExtTableLogFilesArchivePath(extTableLogFilesArchivePath);

        // Calculate and set expectedNumberOfInsertOrDeletes (2 is a delete operation)
        if(operationType == 2)
        {
            // The expected row count is the number of operations of that kind in the collection.
            // For example, a table with 250 queued deletes expects 250 affected rows.
            bulkApplyOp.setExpectedNumberOfAffectedRows(bulkApplyOperationsCollection.getDeleteOperations().size());
        }
        else
        {
            bulkApplyOp.setExpectedNumberOfAffectedRows(bulkApplyOperationsCollection.getInsertOperations().size());
        }
        if(Trace.isOn())
        {
            Trace.traceAlways("Created a new BulkApplyOperation " + bulkApplyOp + " with spoolFile " + spoolFile);
        }

        // Unlike applyUnitOfWork, this assumes the table full name is not null.
        bulkApplyOp.setTableName(bulkApplyOperationsCollection.getTargetBulkApplyOperationsMetadata().getTableFullName().getFullTableName());
        return bulkApplyOp;
    }

    /**
     * 
     * This method is used for sending data to the named pipe.
     */
    protected long sendDataToSpoolFile(SpoolFile spoolFile, TargetBulkApplyOperationHashMap operations) throws IOException
    {
        long startSendTime = System.currentTimeMillis();

        long totalBytesSent = 0;
        long bytesSentPerIteration = 0;

        TargetBulkApplyOperation operation = operations.next();
        try
        {
            // Principle for named pipe is - Open the pipe, write the data, then close the pipe

            while(operation != null && getStopRequestState().isImmediateOrAbortStopRequested() == false && (spoolFile.getType() != SpoolFile.SpoolFileType.NamedPipe || spoolFile.isBeingRead()))
            {
                // if we get here - either we have a reader and everything is as normal as it can get OR
                // we not writing to a named pipe and are just "spooling" the data to a flat file.

                // As long as we have data to write and the reader is reading the data
                // we write the data to the pipe.
                byte[] image;
                // Deletes only need to identify rows, so only the key column image is written.
                // Inserts write the full image.
                if(operation.getApplyOperationType() == OperationType.DELETE)
                {
                    image = operation.getKeyColumnsImage();
                }
                else
                {
                    image = operation.getImage();
                }

                bytesSentPerIteration = spoolFile.write(image);
                totalBytesSent += bytesSentPerIteration;

                operation = operations.next();
            }
        }
        finally
        {
            // The spool file is closed on every path, including exceptions. For a named pipe the
            // reader only sees end of data once the writer closes.
            spoolFile.close();
        }

        totalBytesWrittenToNamedPipe += totalBytesSent;

        if(totalBytesSent > 0)
        {
            // The timestamp moves only when at least one byte was sent, so an empty or interrupted
            // write leaves it unchanged.
            LastApplyTimestamp = Clock.currentTimeMillis();
        }

        elapsedTimeSendDataToNamedPipeMs += (System.currentTimeMillis() - startSendTime);

        return totalBytesSent;
    }

    private void createExtTablePaths(String subName)
    {
        // Ensure the path for external table files exist

        FileAction action;

        /* spool folder under the fast load path, create it if it does not exist */
        extTableSpoolPath = TsProperties.getFastLoadPath();

        // The fast load path may or may not end with a separator, so one is added before
        // appending. For example, "/data" with subscription "S1" gives "/data/S1/load/", and the
        // log, archive and err folders are placed under it.
        if(!extTableSpoolPath.endsWith(File.separator))
        {
            extTableSpoolPath += File.separator;
        }

        extTableSpoolPath += subName + File.separator + "load" + File.separator;
        action = new FileAction(new File(extTableSpoolPath));
        action.mkdirs();

        /* check if log folder exists, if not, create it */
        extTableLogFilesPath = extTableSpoolPath + "log" + File.separator;
        action = new FileAction(new File(extTableLogFilesPath));
        action.mkdirs();

        /* check if archive folder exists, if not, create it */
        extTableLogFilesArchivePath = extTableSpoolPath + "archive" + File.separator;
        action = new FileAction(new File(extTableLogFilesArchivePath));
        action.mkdirs();

        /* check if err folder exists, if not, create it */
        extTableErrFilesPath = extTableSpoolPath + "err" + File.separator;
        action = new FileAction(new File(extTableErrFilesPath));
        action.mkdirs();
    }

    // Add the stop BulkApplyStmtOperation to this thread's queue
    protected void stopBulkApplyJobs()
    {
        this.isStopping = true;

        BulkApplyStmtOperation stopOp = new BulkApplyStmtOperation();
        // The stop operation goes only to this thread's statement queue. isStopping is set first,
        // so readers of isStopping() see it before the queue entry is consumed.
        stopOp.setOperationType(3);

        long startQueueTime = System.currentTimeMillis();

        // only add to this thread's queue
        node.addOpToBulkApplyStmtOpQueue(stopOp);

        elapsedTimeBlockedByLoadOperationQueueMs += (System.currentTimeMillis() - startQueueTime);

        Trace.traceAlways("Sending STOP.");
    }

    /**
     * Send the truncate operation to the statement queue.
     * 
     * @throws CriticalTargetReplicationException
     */
    protected void processClearOperation(TargetOperationIf operation) throws CriticalTargetReplicationException
    {
        sendBulkApplyOpWithBookmark(operation, 5);
    }

    protected void processDdlOperations(BulkApplyTargetUnitOfWork unitOfWork, TargetMappingContext context)
    {
        sendUnitOfWorkWithBookmark(unitOfWork, context, 10);
    }

    /**
     * 
     * @throws TargetReplicationException
     * @throws ApplyException
     * @throws SQLException
     */
    protected void processCommit(TargetOperationIf commitOp) throws TargetReplicationException, ApplyException, SQLException
    {
        int applyThreadId = getApplyThreadID();
        // Only thread 0 sets the bookmark, but every thread queues a commit for its own statement
        // queue.
        if(applyThreadId == 0)
        {
            setBookmark(commitOp);
        }
        writeBookmarksAndCommit(commitOp);
        m_LastCommitTime = Clock.currentTimeMillis();
        numberOfUowCommited++;

        // just in case we get a destination error after the fact
        // but notice and retry later, we'll have an accurate
        // latency.
        if(!draining)
        {
            saveLatencyRelatedInformation((TargetOperation) commitOp);
        }
    }

    protected void handleCheckPointMessage(TargetUnitOfWork targetUnitOfWork)
    {
        TargetCheckpointOperation checkpointOp = (TargetCheckpointOperation) targetUnitOfWork;

        // This flag is also read by the execute() loop condition. While it is true, an immediate
        // stop does not end the loop. Only a later checkpoint without prepare-to-commit clears it.
        if(checkpointOp.getPrepareToCommit())
        {
            preparedToCommit = true;
        }
        else
        {
            preparedToCommit = false;
        }
        BulkApplyStmtOperation checkpointOperation = BulkApplyStmtOperation.createCheckPointOperation(getApplyThreadID(), targetUnitOfWork.getCheckpointLatch(), preparedToCommit);
        long startQueueTime = System.currentTimeMillis();

        // only do this for this thread
        node.addOpToBulkApplyStmtOpQueue(checkpointOperation);

        elapsedTimeBlockedByLoadOperationQueueMs += (System.currentTimeMillis() - startQueueTime);
    }

    protected void handleOptimisticMessage(TargetUnitOfWork targetUnitOfWork)
    {
        // Bulk apply never handles optimistic units of work. Receiving one is treated as a
        // programming error.
        throw new AssertionError("We should not receive these messages.");
    }

    /**
     * Send a set bookmark operation to the statement queue.
     * 
     * @param operation
     */
    protected void setBookmark(TargetOperationIf operation)
    {
        sendBulkApplyOpWithBookmark(operation, 6);
    }

    /**
     * Send a commit (or report position) operation to the statement queue.
     * 
     * @param operation
     * @throws ApplyException
     * @throws TargetReplicationException
     */
    protected void writeBookmarksAndCommit(TargetOperationIf operation) throws TargetReplicationException, ApplyException
    {
        // Commits are queued as type 4 and report positions as type 7, so the statement thread can
        // treat them differently.
        int opType = 4;
        if(operation.getApplyOperationType() == OperationType.REPORT_POSITION)
        {
            opType = 7;
        }
        sendBulkApplyOpWithBookmark(operation, opType);
    }

    private void sendBulkApplyOpWithBookmark(TargetOperationIf operation, int opType)
    {
        BulkApplyStmtOperation bulkApplyOperation = new BulkApplyStmtOperation();
        bulkApplyOperation.setOperationType(opType);
        bulkApplyOperation.setOriginalOp(operation);
        bulkApplyOperation.setApplyThreadId(this.getApplyThreadID());
        bulkApplyOperation.setTargetMappingContext(operation.getTargetMappingContext());
        // the truncate operation needs the apply object
        if(opType == 5)
            bulkApplyOperation.setApply(jdbcApply);
        bulkApplyOperation.setTsBookmarksStorage(tsBookmarksStorage);
        long startQueueTime = System.currentTimeMillis();

        // Adding to the queue may block. The time spent blocked is added to
        // elapsedTimeBlockedByLoadOperationQueueMs.
        node.addOpToBulkApplyStmtOpQueue(bulkApplyOperation);
        elapsedTimeBlockedByLoadOperationQueueMs += (System.currentTimeMillis() - startQueueTime);
    }

    private void sendUnitOfWorkWithBookmark(BulkApplyTargetUnitOfWork unitOfWork, TargetMappingContext context, int opType)
    {
        BulkApplyStmtOperation bulkApplyOperation = new BulkApplyStmtOperation();
        bulkApplyOperation.setOperationType(opType);
        bulkApplyOperation.setUnitOfWork(unitOfWork);
        bulkApplyOperation.setApplyThreadId(this.getApplyThreadID());
        bulkApplyOperation.setTargetMappingContext(context);
        // DDL operations always carry the Apply object, along with the whole unit of work and the
        // mapping context of its first DDL operation.
        bulkApplyOperation.setApply(jdbcApply);
        bulkApplyOperation.setTsBookmarksStorage(tsBookmarksStorage);
        long startQueueTime = System.currentTimeMillis();

        node.addOpToBulkApplyStmtOpQueue(bulkApplyOperation);
        elapsedTimeBlockedByLoadOperationQueueMs += (System.currentTimeMillis() - startQueueTime);
    }

    public boolean isStopping()
    {
        return this.isStopping;
    }

    public boolean isReadyToOpenPipe()
    {
        return this.isReadyToOpenPipe;
    }

    @TsStatistic
    public long getTimeSpentWaitingForPipeToBeReady()
    {
        // This delegates to the watcher. The InMillis variant below returns its real elapsed
        // waiting time instead.
        return watcher.getTimeSpentWaitingWatchingPipe();
    }

    @TsStatistic
    public long getTimeSpentWaitingForPipeToBeReadyInMillis()
    {
        return watcher.getRealTimeSpentWaitingWatchingPipe();
    }
}
