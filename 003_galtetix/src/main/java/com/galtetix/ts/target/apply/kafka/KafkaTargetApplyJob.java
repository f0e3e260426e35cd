/*
 * Consumes Kafka-bound operations from this pipeline node's input queue and passes DML entries
 * plus generated commit and stop entries to its output queue, deciding when to commit and how far
 * the persisted bookmark may advance. execute polls the input queue with a timeout; each entry
 * goes through processOperation, and each idle timeout advances bookmarks and may issue an
 * interval-based commit. Each group of DML between commits is tracked as a TransactionInfo in an
 * ordered list. A commit enqueues a KafkaTargetCommitOperation carrying that TransactionInfo. Once
 * the oldest entries report all topics committed, their bookmarks are written to the metadata
 * tables and removed from the list. Refresh runs skip all transaction tracking and only forward
 * rows, counting them for the end-of-refresh acknowledgement.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetCommitOperation;
import com.galtetix.ts.data.operation.target.TargetCommitPositionOperation;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetDmlOpIf;
import com.galtetix.ts.data.operation.target.TargetEndTableRefreshOperation;
import com.galtetix.ts.data.operation.target.TargetOperation;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.data.operation.target.TargetReportPositionOperation;
import com.galtetix.ts.data.operation.target.TargetStartRefreshOperation;
import com.galtetix.ts.data.operation.target.TargetSubCommitOperation;
import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.engine.EngineCapability;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TableSpillDrainControllerInterface;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.enginemsg.generated.ConfirmEndTableRefreshMessageBuilder;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.SrcSubscriptionBookmarks;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionBookmarksModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.source.replication.kafka.KafkaStopOperation;
import com.galtetix.ts.target.apply.ApplyException;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.target.publication.LatencyInfo;
import com.galtetix.ts.target.publication.NonCriticalTargetReplicationException;
import com.galtetix.ts.target.publication.Performance;
import com.galtetix.ts.target.publication.RecoverableTargetReplicationException;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPerformanceMonitor;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.target.publication.recovery.TsBookmarksStorage;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.HashFunc;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class KafkaTargetApplyJob extends AbstractPipelineJob
{

    /**
     * Pipeline node that owns the input and output queues and the controller this job reads its
     * sessions from.
     */
    private KafkaTargetApplyNode node;

    private KafkaTargetPublisherProxy kafkaTargetPublisherProxy;

    private String subName;

    private MetaDataSession targetDbSession = null;

    private TsBookmarksStorage tsBookmarksStorage = null;

    /**
     * Poll timeout for the input queue; each expiry gives the loop an idle tick for bookmark and
     * interval-commit work.
     */
    private long timeoutInMills =
            TsProperties.getQueueBlockingCallBeforeFlushingTimeout();

    /**
     * Set by a STOP entry, either directly or wrapped in an ORGOP; it ends the main loop after the
     * current entry.
     */
    private boolean foundStopMessage = false;

    /**
     * While true, an immediate stop request alone does not end the main loop; only a stop message
     * or an abort stop does.
     */
    protected boolean preparedToCommit = false;

    private boolean isPerformanceMonitorEnabled = false;

    private Performance performanceMetricsCollector;
    private TargetPerformanceMonitor performanceMonitor;

    // Util field required for logging EndRefresh
    private int recordReceived;

    private boolean isRefresh;

    /**
     * True until the first DML after a commit arrives; that DML then opens a new TransactionInfo,
     * and commitCurrentTransacrion sets it back to true.
     */
    private boolean isNewTransaction;

    /**
     * Oldest-first list of open and committed-but-unconfirmed transactions; updateBookmarkToNewMin
     * removes entries from the head only, so bookmark order follows source order.
     */
    private ArrayList<TransactionInfo> transactionsInfoList = new ArrayList<TransactionInfo>();

    /**
     * Most recently created TransactionInfo; commits and bookmark updates attach to it, and it
     * remains referenced after its commit until the next DML replaces it.
     */
    private TransactionInfo currentTransactionInfo = null;

    // type of the last DML operation written to the output queue, ORGOP until the first one
    // the value of that field is set in processDmlOperation
    private KafkaOperation.Operation lastOp = KafkaOperation.Operation.ORGOP;

    // Number of DML statements we commit on, derived from the commit group size
    private int periodicCommitOperationThreshold = 0;
    /**
     * Counts down from periodicCommitOperationThreshold once per DML; zero or below means the
     * commit group is full.
     */
    private int superTransactionOperationCounter = 0;

    /**
     * Commitment level from the replication properties (0 when absent); processCommit acts only at
     * level 2, and isCommitRequired treats 0 and 2 differently.
     */
    private int commitLevel;

    private long commitRequestTimeOut;  // interval between commits, in millisecond

    private long commitRequestTime;   // requested value of the next commit, in millisecon

    /**
     * For interim commit processing.
     */
    // this value is counted for interim commits. This value does not survive the end of a db transaction.
    private int interimOperationsCounter = 0;

    // this value should be reached to issue an interim commit request.
    private int interimCommitBoundary = 0;

    /**
     * True only when an interim threshold is set and commitLevel is above 1.
     */
    private boolean interimCommitIsOn = false;

    /**
     * Marks that a commit point (source commit, interim boundary, or a group-size-eligible DML)
     * has been seen but no commit entry has been enqueued yet; isCommitRequired uses it at commit
     * level 2.
     */
    private boolean atUnhandledCommitPoint = false;

    /**
     * Counts NonCriticalTargetReplicationException occurrences caught in the main loop.
     */
    @TsStatistic
    public volatile long NumberOfErrorsIgnored = 0;

    @TsStatistic
    public volatile long NumberOfInserts = 0;

    @TsStatistic
    public volatile long NumberOfUpdates = 0;

    @TsStatistic
    public volatile long NumberOfDeletes = 0;

    @TsStatistic
    public volatile long NumberOfCommits = 0;

    @TsStatistic
    public volatile long NumSourceCommitsExecuted = 0;

    @TsStatistic
    public volatile long NumSourceCommitsSkipped = 0;

    /**
     * Built on the target session's connection at the start of execute and cleared in finally;
     * used for per-journal bookmark rows and committed in updateBookmarkToNewMin.
     */
    private MetadataModel metadataModelForPerTopicBmUpdate;

    /**
     * Used in the constructor to load the latency threshold.
     */
    private MetadataModel metadataModel = null;

    /**
     * Latency related.
     */

    private LatencyInfo m_LatencyInfo = null;

    // holds timestamp from source as long value
    // time of the last operation proceeded after the DM CDC
    private long m_LastTransTime = Clock.currentTimeMillis();

    // Time of the last DA op proceeded
    private long m_LastTransApplyTime = Clock.currentTimeMillis();

    // Time when m_LastTransTime was taken
    private long m_LastTransModificationTime = Clock.currentTimeMillis();

    /**
     * Constructor used by pipeline creation logic to create the target apply job.
     * @param node The TargetApplyNode holding config for this job
     * @throws CdcConfigurationException If a configuration error occurs
     * @throws com.galtetix.ts.util.EnvironmentUserException If an environment error occurs
     */
    public KafkaTargetApplyJob(KafkaTargetApplyNode node) throws CdcConfigurationException,
            EnvironmentUserException
    {
        // Job name is the subscription name and node name joined by a space.
        super(node.getSubscriptionName() + " " + node.getNodeName());
        this.node = node;
        TargetPipelineController controller = (TargetPipelineController) node.getController();

        kafkaTargetPublisherProxy = (KafkaTargetPublisherProxy) controller.getTargetPublisherProxy();
        subName = controller.getSubscriptionName();

        recordReceived = 0;
        // Refresh mode is captured once here from the subscription controller and decides whether
        // DML is tracked in transactions or only forwarded.
        isRefresh = kafkaTargetPublisherProxy.getSubscriptionController().isRefreshing();
        isNewTransaction = true;

        metadataModel = new MetadataModel();
        m_LatencyInfo = kafkaTargetPublisherProxy.getSourcesDM().loadThreshold(metadataModel, subName);

        // Must run after the proxy is set, because thresholds, commit level and interim settings
        // are all read through it.
        initCommitGroupingThresholds();
    }

    /**
     *  Main execution loop.
     */
    @Override
    public void execute()
    {
        boolean stoppedNormally = false;
        KafkaOperation operation = null;
        try
        {
            // Restarts the commit interval clock from the moment execution starts, not from
            // construction time.
            resetCommitGroupingThresholds();

            // The session and bookmark storage are created per pipeline index and released in
            // finally, so both exist only for the duration of execute.
            targetDbSession = ((TargetPipelineController) node.getController()).createAndGetApplyTargetDbSession(node.getPipelineIndex());
            tsBookmarksStorage = ((TargetPipelineController) node.getController()).createAndGetApplyBookmarksStorage(node.getPipelineIndex(), targetDbSession);
            metadataModelForPerTopicBmUpdate = new MetadataModel(targetDbSession.getDbConnection());


            // Keeps running until a stop message is seen or an abort stop is requested; an
            // immediate stop also ends the loop unless preparedToCommit is true.
            while (!foundStopMessage &&
                    ((preparedToCommit || !getStopRequestState().isImmediateStopRequested())) &&
                    !getStopRequestState().isAbortStopRequested())
            {
                try
                {
                    // The input queue is read with a timeout,
                    // allowing the apply job to do bookmark/commit processing on a regular basis.
                    operation = (KafkaOperation) node.getInputQueue().getEntry(timeoutInMills);

                    // A null entry is treated as an idle tick, not as an error or end of input.
                    if (operation != null)
                    {
                        processOperation(operation);
                    }
                    else
                    {
                        // During refresh, no bookmark or commit processing is done
                        if (!isRefresh)
                        {
                            updateBookmarkToNewMin();

                            // Both conditions are needed: the interval must have elapsed and there
                            // must be an open transaction that this commit level allows
                            // committing.
                            if (isCommitIntervalThresholdReached() && isCommitRequired())
                            {
                                commitCurrentTransacrion();
                            }
                        }
                    }
                }
                catch (TargetReplicationException tre)
                {
                    // Non-critical errors are counted and logged, and the loop carries on with the
                    // next entry.
                    if (tre instanceof NonCriticalTargetReplicationException)
                    {
                        NumberOfErrorsIgnored++;
                    }
                    Trace.traceAlways(tre);
                    tre.logEvents();
                    // A critical error logs the replication-ended event, with the subscription
                    // name when one is known, then requests an abort stop, which makes the loop
                    // condition fail on its next check.
                    if (tre instanceof CriticalTargetReplicationException)
                    {
                        String subscriptionName = kafkaTargetPublisherProxy.getSubscriptionName();
                        if (subscriptionName == null)
                        {
                            EventLogger.logCombinedEvent(
                                    EventType.E_REPLICATION_ENDS_BAD,
                                    getClass());
                        }
                        else
                        {
                            EventLogger.logTargetEvent(
                                    EventType.E_REPLICATION_ENDS_BAD2,
                                    new String[]{subscriptionName},
                                    null,
                                    subscriptionName,
                                    getClass());
                        }
                        getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
                    }
                    // Recoverable errors also abort this pipeline, but with a reason that marks
                    // the failure as recoverable.
                    if (tre instanceof RecoverableTargetReplicationException)
                    {
                        getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.RECOVERABLE_ERROR);
                    }
                }
                catch (WaitBrokenException e)
                {
                    // A broken wait only restarts the loop, so stop flags are rechecked before the
                    // next poll.
                    continue;
                }
            }
            // Reached only when the loop exits through its condition; SQL and apply failures skip
            // this and leave stoppedNormally false.
            stoppedNormally = true;
        }
        catch (SQLException e)
        {
            Trace.traceAlways(e);
            logEvent(e);
        }
        catch (ApplyException e)
        {
            Trace.traceAlways(e);
            logEvent(e);
        }
        finally
        {
            // An abnormal exit requests an abort stop unless an immediate or abort stop is already
            // pending, so the rest of the pipeline is told to shut down.
            if (!stoppedNormally && !getStopRequestState().isImmediateOrAbortStopRequested())
            {
                getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            }

            TargetPipelineController parentController = (TargetPipelineController) node.getController();
            // DML statistics are handed to the subscription controller only when this pipeline
            // runs under a spill-drain controller.
            if (parentController instanceof TableSpillDrainControllerInterface)
            {
                TargetSubscriptionController subscriptionController = ((TableSpillDrainControllerInterface) parentController).getParentController();
                subscriptionController.saveApplyJobDMLStats(this);
            }

            ((TargetPipelineController) node.getController()).releaseApplyTargetDbSession(node.getPipelineIndex());

            // Completion code 1 marks any abnormal exit or stop-forced exit; code 0 plus a normal
            // COMPLETE component stop is used only for a clean finish.
            if (!stoppedNormally || getStopRequestState().isImmediateOrAbortStopRequested())
            {
                node.getController().setPipelineCompletionCode(1);
            }
            else
            {
                node.getController().setPipelineCompletionCode(0);
                getStopRequestState().requestComponentStop(StopRequestSeverity.NORMAL, StopRequestReason.COMPLETE);
            }

            targetDbSession = null;

            metadataModelForPerTopicBmUpdate = null;
        }
    }


    @Override
    public PipelineNode<?, ?> getPipelineNode()
    {
        return node;
    }

    private void logGenericBadEvent()
    {
        EventLogger.logTargetEvent(
                EventType.E_REPLICATION_ENDS_BAD2,
                new String[]{node.getSubscriptionName()},
                null,
                node.getSubscriptionName(),
                getClass());
    }

    /**
     * Routes an input entry by its Kafka operation type; INSERT and DELETE are the only DML types
     * accepted, and any other unknown type fails with a NecessityException.
     */
    private void processOperation(KafkaOperation targetOperation)
            throws TargetReplicationException, ApplyException
    {
        switch (targetOperation.getOpType())
        {
            case INSERT:
                // recordReceived counts rows for the end-of-refresh report, and processEndRefresh
                // resets it.
                recordReceived++;
                processDmlOperation((KafkaTargetDMLOperation) targetOperation);
                NumberOfInserts++;
                break;
            case DELETE:
                recordReceived++;
                processDmlOperation((KafkaTargetDMLOperation) targetOperation);
                NumberOfDeletes++;
                break;
            // A bare STOP only ends the loop; the wrapped STOP below also drains and waits for
            // topic commits through processStop.
            case STOP:
                foundStopMessage = true;
                break;
            case ORGOP:
                // Extract original operation inside the Kafka operation.
                processOrgOperation(((KafkaTargetOperation) targetOperation).getOriginalTargetOperation());
                break;
            default:
                throw new NecessityException("Unknown operation "+targetOperation.getOpType()+" sent to kafka target apply.");
        }
    }

    /**
     * @param originalTargetOp the target operation to process
     * @throws com.galtetix.ts.target.publication.TargetReplicationException if processing the position message fails
     */
    private void processOrgOperation(TargetOperationIf originalTargetOp) throws TargetReplicationException
    {
        switch (originalTargetOp.getApplyOperationType())
        {
            case REPORT_POSITION:
                processReportPositionMessage((TargetReportPositionOperation) originalTargetOp);
                break;
            case CLEAR:
                throw new NecessityException("Individual truncate must not be sent to kafka target apply.");
            case COMMIT:
                processCommit((TargetCommitOperation) originalTargetOp);
                // NumberOfCommits counts every source commit received, whether processCommit
                // enqueues a commit or skips it.
                NumberOfCommits++;
                break;
            case SUBCOMMIT:
            {
                final TargetSubCommitOperation tscOp = (TargetSubCommitOperation) originalTargetOp;
                processSubCommitOperation(tscOp);
                break;
            }
            case REFRESH_START:
                processStartRefresh((TargetStartRefreshOperation) originalTargetOp);
                break;
            case REFRESH_END:
                processEndRefresh((TargetEndTableRefreshOperation) originalTargetOp);
                break;
            case STOP:
                foundStopMessage = true;
                processStop();
                break;
            default:
                throw new NecessityException("Operation "+originalTargetOp.getApplyOperationType() + " cannot be processed by kafka target apply.");
        }
    }


    /**
     * Starts a separate refresh-named performance monitor when the perf debug timeout is non-zero;
     * processEndRefresh stops it.
     */
    private void processStartRefresh(TargetStartRefreshOperation startRefreshOperation)
    {
        // enable performance monitoring if needed
        long performanceMetricsPrintTimeOut = TsProperties.getPerfDebugTimeout();
        isPerformanceMonitorEnabled = performanceMetricsPrintTimeOut != 0;
        if (isPerformanceMonitorEnabled)
        {
            String perfName = "TARGET-" + kafkaTargetPublisherProxy.getSrcName() + "-REFRESH";
            performanceMetricsCollector = Performance.getInstance(perfName, true);
            performanceMonitor = new TargetPerformanceMonitor(performanceMetricsCollector,
                    performanceMetricsPrintTimeOut, true);
            performanceMonitor.startPerformanceMonitorThread(kafkaTargetPublisherProxy);
        }
    }

    /**
     * Logs the table's refresh-end event and sends the engine a confirmation for the table;
     * received and applied are both reported as recordReceived, and failures as 0.
     */
    private void processEndRefresh(TargetEndTableRefreshOperation endTableRefreshOp)
    {
        TargetMappingContext mappingContext = endTableRefreshOp.getTargetMappingContext();
        int tableId = mappingContext.getReportTableId();
        String member = endTableRefreshOp.getMember();
        Object[] tmp = new Object[4];
        tmp[0] = mappingContext.getTargetTableFullName().getFullTableName();
        tmp[1] = new Long(recordReceived);
        tmp[2] = new Long(recordReceived);
        int operationsFailed = 0;
        tmp[3] = new Long(operationsFailed);
        EventLogger.logTargetEvent(EventType.I_REFRESH_TABLE_ENDS_T,
                tmp, null, kafkaTargetPublisherProxy.getSrcName(), getClass());
        if (isPerformanceMonitorEnabled)
        {
            performanceMonitor.stopPerformanceMonitorThread(kafkaTargetPublisherProxy);
        }
        // The acknowledgement is 1 unless an immediate or abort stop is pending, in which case 0
        // is sent.
        boolean acknowledgeSuccess = !getStopRequestState().isImmediateOrAbortStopRequested();
        ConfirmEndTableRefreshMessageBuilder confirmEndTableRefreshMessage =
                new ConfirmEndTableRefreshMessageBuilder(0);
        confirmEndTableRefreshMessage.putTableIdentifier(tableId);
        confirmEndTableRefreshMessage.putAcknowledgement(
                acknowledgeSuccess ? (byte) 1 : (byte) 0);
        confirmEndTableRefreshMessage.putRefreshRowsReceived(recordReceived);
        confirmEndTableRefreshMessage.putRefreshRowsApplied(recordReceived);
        confirmEndTableRefreshMessage.putRefreshRowsFailed(operationsFailed);
        // The member is sent only when present, encoded with the replication session's
        // conversation encoding.
        if (member != null)
        {
            confirmEndTableRefreshMessage.putMember(
                    member,
                    kafkaTargetPublisherProxy.getReplicationSession().getConversationEncodingScheme());
        }
        kafkaTargetPublisherProxy.getReplicationSession().sendDataMessage(confirmEndTableRefreshMessage);
        // Reset so the next table's refresh count starts from zero.
        recordReceived = 0;
    }

    /**
     * At commit level 2, a source commit either closes the current group or only records its
     * bookmark; at other levels it just marks an unhandled commit point for isCommitRequired.
     */
    private void processCommit(TargetCommitOperation commitOperation)
    {
        boolean isForcedCommit = false;
        atUnhandledCommitPoint = true;

        if (commitLevel == 2)
        {
            // Interim counting restarts at every source commit, so interim boundaries are counted
            // within one source transaction.
            resetInterimCommitCount();
            // A forced commit is executed regardless of the commit group size.
            isForcedCommit = commitOperation.getForceCommit();
            if (currentTransactionInfo != null)
            {
                // With a group size of 5, the fifth DML since the last commit drives
                // superTransactionOperationCounter to 0, and the next source commit is executed;
                // earlier source commits are skipped.
                if (isCommitGroupSizeThresholdReached() || isForcedCommit)
                {
                    NumSourceCommitsExecuted++;
                    currentTransactionInfo.setBookmark(commitOperation.getJournalNameForBookmark(), commitOperation.getBookmark());
                    commitCurrentTransacrion();
                }
                else
                {
                    NumSourceCommitsSkipped++;
                    // The bookmark is still attached, so a later commit of this group carries the
                    // newest source position.
                    currentTransactionInfo.setBookmark(commitOperation.getJournalNameForBookmark(), commitOperation.getBookmark());
                }
                saveLatencyRelatedInformation(commitOperation);
            }
        }
    }

    /**
     * Enqueues a commit entry that carries the current TransactionInfo. It then restarts the
     * interval clock and group counter, and it makes the next DML open a new TransactionInfo.
     */
    private void commitCurrentTransacrion()
    {
        node.getOutputQueue().putEntry(new KafkaTargetCommitOperation(currentTransactionInfo));
        resetCommitGroupingThresholds();
        isNewTransaction = true;
        atUnhandledCommitPoint = false;
    }

    /**
     * Records the timestamps used to calculate the apply latency for this operation.
     * Called for commit and report position operations.
     * @param operation the commit or report position operation
     */
    public void saveLatencyRelatedInformation(TargetOperation operation)
    {
        boolean isReportPosMsg = (operation.getFormalOpType() == OperationType.REPORT_POSITION);
        boolean isCommitMsg = (operation.getFormalOpType() == OperationType.COMMIT);
        Timestamp timestamp = ((TargetCommitPositionOperation) operation).getLatencyTimestamp();

        // The timestamp for commit/report pos messages are never 0
        if (timestamp != null)
        {
            try
            {
                m_LastTransTime = timestamp.getTime();

                // A non-positive source timestamp is kept but reported as a failed assumption.
                if (m_LastTransTime <= 0)
                {
                    String errorString = "Invalid timestamp(" + m_LastTransTime + ") used to calculate latency. Operation type: " + operation.getFormalOpType().toString();
                    assert (false) : errorString;
                    Assumption.logTargetAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[]{errorString}), subName);
                }
            }
            catch (Exception e)
            {
                Trace.traceAlways(e);
            }
            // Only a timestamped message moves m_LastTransModificationTime, so latency is measured
            // against the target time at which the source time was last seen.
            m_LastTransModificationTime = Clock.currentTimeMillis();
        }

        // DA op time
        if (!isReportPosMsg)
        {
            m_LastTransApplyTime = Clock.currentTimeMillis();
        }

        if (CompatibleTrace.isOn())
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append("----LATENCY START---------" + operation.getClass().getName() + "\n");
            buffer.append("m_LastTransTime Time (Source Time normalized to target):" + DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(new Date(m_LastTransTime)) + "\n");
            buffer.append("Modification Time (target time for any message including report position):" + DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(new Date(m_LastTransModificationTime)) + "\n");
            buffer.append("m_LastTransApplyTime Time (target time for last operations only):" + DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(new Date(m_LastTransApplyTime)) + "\n");
            buffer.append("-----LATENCY END--------" + operation.getClass().getName() + "\n\n");
            CompatibleTrace.trace(buffer.toString());
        }

        // update latency statistics periodically
        if (timestamp != null && (m_LastTransModificationTime - m_LatencyInfo.getLastUpdateTime() >= TsProperties.getEpdsRefreshInterval()))
        {
            updateLatencyInfo();
            m_LatencyInfo.setLastUpdateTime(m_LastTransModificationTime);
        }
    }

    private void updateLatencyInfo()
    {
        int latency = getLatency();
        m_LatencyInfo.update(latency);
    }

    /*
     *  Advances the stored bookmark past all leading transactions whose topics are fully committed.
     */
    private void updateBookmarkToNewMin() throws CriticalTargetReplicationException
    {
        // update bookmark to index of newMinTxInfo -1

        // check whether all topics within current tx have been committed
        // write all newMinTxInfo topic and bookmark offset to db locally.
        if (transactionsInfoList.isEmpty())
        {
            return;
        } else if (!transactionsInfoList.get(0).isTopicFullyCommitted())
        {
            return;
        } //update bookmark

        // Counts the fully committed prefix; because the head is known to be committed, it is at
        // least 1 and the index below is valid.
        int minBookmarkPosition = 0;

        for (TransactionInfo currTxInfo : transactionsInfoList)
        {
            if (!currTxInfo.isTopicFullyCommitted())
                break;

            // Each transaction in the prefix updates its per-journal bookmark rows.
            updatePerTopicBookmarks(currTxInfo);
            minBookmarkPosition++;
        }

        // saving current bookmark to Distributed MetaData
        TransactionInfo txInfo = transactionsInfoList.get(minBookmarkPosition - 1);

        writeBookmarksToMetadata(txInfo.getBookmarksHashMap());

        metadataModelForPerTopicBmUpdate.commit();

        // Remove the element that has updated the bookmark from the list

        transactionsInfoList.subList(0, minBookmarkPosition).clear();
    }

    /**
     * Writes one MIRROR-type bookmark row per journal in the transaction, keyed by this
     * subscription's source id.
     */
    private void updatePerTopicBookmarks(TransactionInfo currTxInfo)
    {

        HashMap<String, byte[]> bookmarksHashMap = currTxInfo.getBookmarksHashMap();
        SrcSubscriptionBookmarksModel srcSubscriptionBookmarksModel = metadataModelForPerTopicBmUpdate.getSrcSubscriptionBookmarksModel();
        SrcSubscriptionBookmarks row = new SrcSubscriptionBookmarks();

        row.setSubscriptionId(kafkaTargetPublisherProxy.getSrcID());
        row.setBookmarkType(JournalBookmark.JournalBookmarkType.MIRROR.getBookmarkTypeValue());
        for (String journalId : bookmarksHashMap.keySet())
        {
            int journalIdIntVal = 0;
            try
            {
                // A numeric journal name such as "42" is used directly as id 42; any other name is
                // hashed from its bytes in the platform default charset, with seed 0.
                journalIdIntVal = Integer.valueOf(journalId);
            }
            catch (NumberFormatException e)
            {
                byte[] journalIdBytes = journalId.getBytes();
                journalIdIntVal = HashFunc.hash(journalIdBytes, journalIdBytes.length, journalIdIntVal);
            }
            row.setJournalId(journalIdIntVal);
            row.setJournalBookmark(bookmarksHashMap.get(journalId));
            srcSubscriptionBookmarksModel.updateToEmptyBookmark(row);
        }
    }

    /**
     * Stages every journal bookmark and writes the bookmark table without committing the session
     * itself; updateBookmarkToNewMin commits metadataModelForPerTopicBmUpdate afterwards, and that
     * model was built on the target session's connection.
     */
    private void writeBookmarksToMetadata(HashMap<String, byte[]> bookmarks) throws CriticalTargetReplicationException
    {

        try
        {
            for (Map.Entry<String, byte[]> bookmark : bookmarks.entrySet())
            {
                tsBookmarksStorage.setBookmark(bookmark.getKey(), bookmark.getValue(), null, null);
            }

            // Log update
            tsBookmarksStorage.writeBookmarkTable(false);
        }
        catch (java.sql.SQLException e)
        {
            // SQL failures become critical errors, which abort the pipeline in execute.
            Object[] parms = {new Integer(e.getErrorCode()), e.getSQLState(), e.getMessage()};
            LocalizableString ls = new LocalizableString(ResourceKey.SQLExceptionSettingBookmark, parms);
            throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[]) null, subName, e, ls);
        }
    }

    /**
     * Stores a single journal bookmark and commits the target session at once; used when no
     * transaction is awaiting topic commits.
     */
    private void writeBookmarkToMetadata(byte[] bookmarkBytes, String bookmarkJournalName) throws CriticalTargetReplicationException
    {

        try
        {

            tsBookmarksStorage.setBookmark(bookmarkJournalName, bookmarkBytes, null, null);

            // Log update
            tsBookmarksStorage.writeBookmarkTable(false);

            // Write last commit position
            tsBookmarksStorage.getTargetDbSession().commit();
        }
        catch (java.sql.SQLException e)
        {
            Object[] parms = {new Integer(e.getErrorCode()), e.getSQLState(), e.getMessage()};
            LocalizableString ls = new LocalizableString(ResourceKey.SQLExceptionSettingBookmark, parms);
            throw new CriticalTargetReplicationException(EventType.E_EXCEPTION, (Object[]) null, subName, e, ls);
        }
    }

    /**
     * @param targetOperation processes a DML operation received from the source capture agent.
     * @throws com.galtetix.ts.target.publication.TargetReplicationException if an error occurs processing the operation
     */
    private void processDmlOperation(KafkaTargetDMLOperation targetOperation) throws TargetReplicationException
    {
        // During refresh, rows are forwarded without transactions, bookmarks or commits.
        if (!isRefresh)
        {
            if (isNewTransaction)
            {
                isNewTransaction = false;
                currentTransactionInfo = new TransactionInfo(targetOperation);
                transactionsInfoList.add(currentTransactionInfo);
            }
            else
            {
                currentTransactionInfo.updateTransactionInfo(targetOperation);
            }

            // no DML operation seen so far, just remember the operation type
            if (lastOp== KafkaOperation.Operation.ORGOP)
                lastOp = targetOperation.opType;
            // if we're changing operation (delete -> insert or insert -> delete)
            // flush the pending operations first,
            // otherwise add operation to an existing list of operations
            else if (lastOp != targetOperation.opType) {
                // Flushing when the type switches keeps each batch on the output queue to a single
                // DML type, for example a run of inserts followed by a delete triggers one flush
                // before the delete.
                CdcQueue<KafkaOperation> outputQueue = node.getOutputQueue();
                outputQueue.flushWritingArray(true);
                lastOp = targetOperation.opType;
            }

            node.getOutputQueue().putEntry(targetOperation);

            // This may enqueue a commit entry, and it updates the group and interim counters. The
            // operation itself is enqueued before this call.
            commitIfAppropriate((TargetDataManipulationOperation)targetOperation.getOriginalTargetOperation());

        }
        else
        {
            node.getOutputQueue().putEntry(targetOperation);
        }
    }

    /**
     * Called to process a TARGET_STOP message.
     */
    private void processStop() throws CriticalTargetReplicationException
    {
        if( isCommitRequired() )
            commitCurrentTransacrion();

        CdcQueue<KafkaOperation> outputQueue = node.getOutputQueue();
        outputQueue.flushWritingArray(true);
        KafkaStopOperation kafkaOp = new KafkaStopOperation(kafkaTargetPublisherProxy);
        outputQueue.putEntry(kafkaOp);
        outputQueue.flushWritingArray(true);

        // This blocks until every tracked topic commits or a stop is requested, then advances the
        // bookmark over the committed ones.
        waitForAllTopicsToCommit();

        updateBookmarkToNewMin();
    }

    /**
     * Blocks the job thread until all tracked transactions report committed topics, or until an
     * immediate or abort stop is requested.
     */
    private void waitForAllTopicsToCommit() {
        while (!allTopicsCommitted() && !getStopRequestState().isImmediateOrAbortStopRequested())
            try
            {
                // This polls every 100 ms until all topics commit, an immediate or abort stop is
                // requested, or the thread is interrupted.
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                // The interrupt flag is restored so callers up the stack can still see the
                // interruption.
                Thread.currentThread().interrupt();
                return;
            }
    }

    /**
     * process TargetReportPositionOperation.
     *
     * @param progressOp the report position operation
     * @throws com.galtetix.ts.target.publication.TargetReplicationException when the operation cannot be executed successfully
     */
    public void processReportPositionMessage(TargetReportPositionOperation progressOp) throws TargetReplicationException
    {

        // Latency is updated before the bookmark decision, so it counts even if no bookmark is
        // written.
        saveLatencyRelatedInformation(progressOp);
        byte[] bookmark = progressOp.getBookmark();

        // With nothing awaiting topic commits (including an empty list), the position can be
        // stored directly; otherwise it must ride on a commit entry so it is not persisted ahead
        // of unconfirmed data.
        if (allTopicsCommitted()) {
            if (bookmark!=null)
                writeBookmarkToMetadata(bookmark, progressOp.getJournalNameForBookmark());
        }
        else {
            // Parsed as (interval elapsed and commit required, or forced) and a bookmark present;
            // without a bookmark nothing is committed here.
            if ( (isCommitIntervalThresholdReached() && isCommitRequired()
                    || progressOp.getForceCommit()) && bookmark!=null ) {
                currentTransactionInfo.setBookmark(progressOp.getJournalNameForBookmark(), bookmark);
                commitCurrentTransacrion();
            }
        }
    }

    /**
     * Returns true for an empty list, so an idle job counts as fully committed.
     */
    private boolean allTopicsCommitted() {
        for (TransactionInfo currTxInfo : transactionsInfoList)
            if (!currTxInfo.isTopicFullyCommitted())
                return false;
        return true;
    }

    private void writeBookmarksAndCommit(TsBookmarksStorage tsBookmarksStorage, int commitReason, boolean forceCommit) throws TargetReplicationException
    {
        long beginTime = Clock.currentTimeMillis();
        if (isPerformanceMonitorEnabled)
        {
            performanceMetricsCollector.addApplyTime(Clock.currentTimeMillis() - beginTime);
        }
    }

    /**
     * Private helper for our internal top level catch all handler(s)
     *
     * @param e exception to be logged.
     */
    private void logEvent(Throwable e)
    {
        EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2,
                new String[]{node.getSubscriptionName()},
                TSUtils.getLocalizableExceptionMessage(e),
                node.getSubscriptionName(), e, getClass());
    }

    /**
     * Initialize the commit thresholds and limits.
     */
    private void initCommitGroupingThresholds()
    {
        long performanceMetricsPrintTimeOut = TsProperties.getPerfDebugTimeout();
        isPerformanceMonitorEnabled = performanceMetricsPrintTimeOut != 0;

        if (isPerformanceMonitorEnabled)
        {
            String perfName = "TARGET-" + kafkaTargetPublisherProxy.getSrcName() + "-MIRROR";
            performanceMetricsCollector = Performance.getInstance(perfName, true);
            performanceMonitor = new TargetPerformanceMonitor(performanceMetricsCollector, performanceMetricsPrintTimeOut, true);
            performanceMonitor.startPerformanceMonitorThread(kafkaTargetPublisherProxy);
        }

        int commitGroupSize = kafkaTargetPublisherProxy.commitGroupSize;
        long commitInterval = kafkaTargetPublisherProxy.commitInterval;

        // adjust commitRequestTimeOut based on commitGroupSize and commit interval
        if (commitInterval == 0 && commitGroupSize > 1)
            commitRequestTimeOut = 1000;
        else
            commitRequestTimeOut = commitInterval;

        // Get the commitment level from the replication properties.
        commitLevel = getCommitLevel();

        // Get the threshold for interim commit requests from the replication properties.
        Integer threshold = kafkaTargetPublisherProxy.getReplicationSession().getReplicationProperties().getIntCapability(
                EngineCapability.INTERIM_COMMIT_THRESHOLD);

        // interimCommitBoundary = 0 means the interim commits is OFF.
        interimCommitBoundary = threshold != null ? threshold : 0;

        // Cannot interim commit if the subscription's interim commit level is Off
        interimCommitIsOn = interimCommitBoundary != 0 && commitLevel > 1;

        // Without a commit group size and commit interval, commit after every operation;
        // otherwise commit after a group of commitGroupSize statements.
        if (commitGroupSize == 0 && commitInterval == 0)
            periodicCommitOperationThreshold = 1;
        else
            periodicCommitOperationThreshold = commitGroupSize;

        // Starts the group countdown full, so the first commit group needs the whole threshold.
        superTransactionOperationCounter = periodicCommitOperationThreshold;

        String[] msgParams = new String[3];
        msgParams[0] = TransformationServerProduct.getProductName();

        // The commitment-level message logged depends only on whether the level is 0.
        EventLogger.logTargetEvent(commitLevel != 0 ? EventType.I_COMMITMENT_LEVEL_INFO_1 : EventType.I_COMMITMENT_LEVEL_INFO_2,
                msgParams, null, kafkaTargetPublisherProxy.getSrcName(), getClass());
    }

    /**
     * Reads the commitment level fresh from the replication properties each call, defaulting to 0
     * when the capability is absent.
     */
    private int getCommitLevel()
    {
        Integer intCommitLevel = kafkaTargetPublisherProxy.getReplicationSession().getReplicationProperties().getIntCapability(
                EngineCapability.UPDATE_COMMITMENT);

        if (intCommitLevel != null)
            return intCommitLevel;

        return 0;
    }

    /**
     * Moves the next timed commit to now plus commitRequestTimeOut and refills the group
     * countdown.
     */
    private void resetCommitGroupingThresholds()
    {
        long currentTimeMillis = Clock.currentTimeMillis();
        commitRequestTime = currentTimeMillis + commitRequestTimeOut;
        superTransactionOperationCounter = periodicCommitOperationThreshold;
    }

    private void resetInterimCommitCount()
    {
        interimOperationsCounter = 0;
    }

    private boolean isCommitGroupSizeThresholdReached()
    {
        return superTransactionOperationCounter <= 0;
    }

    /**
     * This method decided whether a commit should be issues based on time.
     * When commit interval timeout is NONE, it returns 'false' indicating not use of a
     * timeout as a trigger for a commit.
     * @return true if the commit interval has elapsed
     */
    private boolean isCommitIntervalThresholdReached()
    {
        // Returns false when no interval is configured or an immediate or abort stop is pending.
        boolean needCommit = false;
        long time = Clock.currentTimeMillis();

        if (commitRequestTimeOut == 0)
            needCommit = false;
        else if ( time >= commitRequestTime && !getStopRequestState().isImmediateOrAbortStopRequested() )
            needCommit = true;

        return needCommit;
    }

    /**
     * At level 0 any open transaction needs a commit; at level 2 it also needs an unhandled commit
     * point; any other level never reports a required commit.
     */
    private boolean isCommitRequired()
    {
        boolean commitRequired = false;
        if ( getCommitLevel() == 0 ) {
            if ( !isNewTransaction )
                commitRequired = true;
        }
        else if (getCommitLevel() == 2 && !isNewTransaction && atUnhandledCommitPoint)
        {
            commitRequired = true;
        }

        return commitRequired;
    }


    /**
     * Commits the current transaction when the commit group size or the
     * interim commit threshold is reached.
     *
     * @param dmlOp the DML operation being replicated.
     * @throws com.galtetix.ts.target.publication.TargetReplicationException when an error occurs
     */
    private void commitIfAppropriate(TargetDmlOpIf dmlOp) throws TargetReplicationException {

        assert dmlOp.getFormalOpType() != OperationType.COMMIT;
        superTransactionOperationCounter--;
        // Each DML clears the pending commit point, and the branches below set it again only when
        // this DML is itself a commit point.
        atUnhandledCommitPoint = false;

        if ((commitLevel != 0 && !dmlOp.isCcidZero()) || dmlOp.isBookmarkNull()) {
            if ( interimCommitIsOn ) {
                interimOperationsCounter++;
                // With a boundary of 3, the first two qualifying DMLs return here and the third
                // reaches the commit check.
                if (interimOperationsCounter < interimCommitBoundary)
                    return;

                byte[] dmlOpBookmark = dmlOp.getBookmark();
                // Without a bookmark the interim commit is dropped and counting restarts. The
                // warning is logged once per proxy, guarded by the proxy's lock because other jobs
                // may share it.
                if (dmlOpBookmark == null) {
                    atUnhandledCommitPoint = false;
                    resetInterimCommitCount();
                    // An interim commit cannot be issued without a bookmark; warn once.
                    synchronized (kafkaTargetPublisherProxy) {
                        if (!kafkaTargetPublisherProxy.isInterimCommitIgnoredWarningLogged())
                        {
                            EventLogger.logTargetEvent(EventType.W_INTERIM_COMMIT_IGNORED, null, null,
                                    kafkaTargetPublisherProxy.getSrcName(), getClass());
                            kafkaTargetPublisherProxy.trackInterimCommitIgnoredWarningLogged();
                        }
                    }
                    return;
                }

                if (interimOperationsCounter != interimCommitBoundary)
                    throw new AssertionError("We should only commit " +
                            "when interimOperationsCounter = interimCommitBoundary");

                resetInterimCommitCount();
                atUnhandledCommitPoint = true;
                currentTransactionInfo.setBookmark(dmlOp.getJournalNameForBookmark(), dmlOpBookmark);
                commitCurrentTransacrion();
            }
        }
        else {
            // Outside the interim path every DML is a commit point, and a commit is enqueued only
            // once the group is full and the DML has a bookmark.
            atUnhandledCommitPoint = true;
            if (isCommitGroupSizeThresholdReached() && dmlOp.getBookmark()!=null) {
                currentTransactionInfo.setBookmark(dmlOp.getJournalNameForBookmark(), dmlOp.getBookmark());
                commitCurrentTransacrion();
            }
        }
    }

    /**
     * Only records the sub-commit's bookmark on the current transaction; it never enqueues a
     * commit, and it is ignored before the first DML.
     */
    private void processSubCommitOperation(TargetSubCommitOperation tscOp)
    {
        if (currentTransactionInfo!=null)
            currentTransactionInfo.setBookmark(tscOp.getJournalNameForBookmark(), tscOp.getBookmark());
    }


    // These latency related methods are mainly for monitoring purpose.

    /*
     *  This method is to communicate the Latency value to Monitoring/LatencyStats job.
     */
    @TsStatistic
    public int getLatency()
    {
        // Whole seconds between the target time and the source time, truncated and clamped at 0;
        // for example, 10,500 ms minus 7,200 ms gives 3300 ms, which is 3 seconds.
        long latency = (m_LastTransModificationTime - m_LastTransTime) / 1000;
        if (latency < 0)
        {
            latency = 0;
        }
        return (int) latency;
    }

    @TsStatistic
    public int getLatencyInMillis()
    {
        // Same difference as getLatency in milliseconds, clamped at 0 and narrowed to int.
        long latency = (m_LastTransModificationTime - m_LastTransTime);
        if (latency < 0)
        {
            latency = 0;
        }
        return (int) latency;
    }

}
