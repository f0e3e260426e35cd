package com.galtetix.ts.target.publication;

import com.galtetix.common.comms.v50.Message;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

/**
 * Responsible for reading data messages from the replication session.
 */
@TsStatisticProvider
public class TargetDataChannelJob extends AbstractPipelineJob {

    /**
     * Number of times blocked when reading target element data messages from
     * the dispatcher.
     */
    @TsStatistic
    public volatile long NumBlockedReading = 0;

    /**
     * Number of times blocked while reading target element data messages from
     * the dispatcher timed out.
     */
    @TsStatistic
    public volatile long NumBlockedReadingTimedOut = 0;

    /**
     * Total amount of time in milliseconds this job waited while reading target
     * messages (that is all readDataQueue calls including successful ones).
     */
    @TsStatistic
    public volatile long TimeInRead = 0;

    /**
     * Total amount of time in milliseconds this job has been blocked for
     * reading target messages from the dispatcher, i.e. spent in reads that
     * were called with a timeout parameter.
     */
    @TsStatistic
    public volatile long TimeBlockedInRead = 0;

    /**
     * Number of data messages read.
     */
    @TsStatistic
    public volatile long NumMessagesRead = 0;

    /**
     * Number of bytes read.
     */
    @TsStatistic
    public volatile long NumBytesRead = 0;

    /** This pipeline job's pipeline node. */
    private TargetDataChannelInputNode node;

    /** The target publisher proxy. */
    private TargetPublisherProxy targetPublisherProxy;


    /** Timeout for blocking reads. */
    private static long timeoutInMills = TsProperties.getBlockingCallTimeoutInMillis();



    /**
     * Creates the target data channel job object.
     *
     * @param dataChannelInputNode
     *            the target data channel input node
     *
     */
    public TargetDataChannelJob(TargetDataChannelInputNode dataChannelInputNode) {
        // The job's name combines the subscription name and node name.
        super(dataChannelInputNode.getSubscriptionName() + " " + dataChannelInputNode.getNodeName());
        node = dataChannelInputNode;
        targetPublisherProxy = ((TargetSubscriptionController)node.getController()).getTargetPublisherProxy();
        // Registers this job with the publisher proxy, so the proxy can reach it.
        targetPublisherProxy.setDataChannelJob(this);
    }

    @Override
    public void execute() {
        // Set before the try, so the finally block always has a model to close.
        targetPublisherProxy.setMetadataModelDataChannel(new MetadataModel());
        try {
            // Reserves memory for one more target subscription. The finally block releases it with
            // -1 on every exit path.
            MemoryManager.getMemoryManager().recomputeReservedMemoryForNewNumTargetSubs(1);
            moderateForTheTarget();
        } finally {
            targetPublisherProxy.getMetadataModelDataChannel().close();

            // A failed takedown is logged as fatal, but the cleanup steps after it still run.
            try {
                targetPublisherProxy.getSubscriptionController().takeDown();
            } catch (CriticalTargetReplicationException e) {
                Trace.traceAlways(e);
                EventLogger.logTargetEvent(EventType.E_FATAL, null, null,
                        node.getSubscriptionName(), e, getClass());
            }
            MemoryManager.getMemoryManager().recomputeReservedMemoryForNewNumTargetSubs(-1);
            MonitoringStatistics.getInstance().getStatisticsDatabase()
                .removeInMemoryStatistics(SubscriptionRole.TARGET, node.getSubscriptionName());
        }
    }

    @Override
    public PipelineNode<?, ?> getPipelineNode() {
        return node;
    }

    private void moderateForTheTarget() {
        TargetSubscriptionController targetSubController = (TargetSubscriptionController)node
                .getController();
        Message m = null;
        // Only an immediate or abort stop, or the last message, ends the loop. Other stop kinds
        // alone do not.
        while (!getStopRequestState().isImmediateOrAbortStopRequested() &&
                !targetSubController.isReceivedLastMessage()) {
            long start = 0;
            try {
                if (CompatibleTrace.isOn()) {
                    CompatibleTrace.trace("Reading data message.");
                }

                // Try to read a message without blocking. In this way we can
                // find out how many times the queue ran empty.
                start = System.currentTimeMillis();
                // A timeout of 0 does not block. A null result means the queue was empty, which
                // NumBlockedReading counts.
                m = targetPublisherProxy.getReplicationSession().readDataQueue(0);
                if (m == null) {
                    long readBlockedStart = System.currentTimeMillis();
                    NumBlockedReading++;
                    m = targetPublisherProxy.getReplicationSession().readDataQueue(timeoutInMills);
                    long now = System.currentTimeMillis();
                    // On this path TimeInRead also covers the first, non-blocking attempt.
                    TimeInRead += now - start;
                    TimeBlockedInRead += now - readBlockedStart;
                    if (m == null) {
                        NumBlockedReadingTimedOut++;
                    }
                }
            } catch (Exception ex) {
                Trace.traceAlways(ex);
                EventLogger.logTargetEvent(EventType.E_MONITOR_ERROR, null,
                        TSUtils.getLocalizableExceptionMessage(ex),
                        node.getSubscriptionName(), ex, getClass());
                // Any read failure is non-recoverable. After the abort stop request, the loop
                // condition ends the loop.
                getStopRequestState().getPipelineStopRequestState()
                .requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
                continue;
            }

            try {
                // A message read just before an immediate or abort stop is not dispatched. The
                // continue then leaves the loop.
                if (getStopRequestState().isImmediateOrAbortStopRequested()) {
                    Trace.traceAlways("Data reader: Target Engine shutdown requested.");
                    continue;
                }

                if (m != null) {
                    TimeInRead += (System.currentTimeMillis() - start);
                    NumMessagesRead++;
                    // Counts message body bytes only.
                    NumBytesRead += m.body.length;
                    if (CompatibleTrace.isOn()) {
                        CompatibleTrace.trace("Data message has been read: " + m);
                    }
                    targetPublisherProxy.getReplicationSession().dispatchDataMessage(m);
                    if (CompatibleTrace.isOn()) {
                        CompatibleTrace.trace("Data message has been dispatched.");
                    }
                } else if (!targetSubController.isPipelineStopped()) {

                    /**
                     * There is no message data to process. See if it is time to checkpoint the
                     * spill files and/or process status.
                     */
                    if (targetSubController.spillQueuesExist()) {
                        // Spill queues are flushed on every idle pass, with waiting if full.
                        targetSubController.flushSpillQueues(true);

                        boolean atCommitPoint = false;

                        if (targetSubController.getAtTxnBoundary()) {
                            // If we have confirm ops that we need to process.
                            if (targetSubController.getConfirmChangeTableStateOpList().size() > 0
                                    || targetSubController.getNumLoadsSendReadyNextCommit() > 0
                                    || targetSubController.getNumSpillsStopSpillingNextCommit() > 0) {
                                // Pending confirm ops, load readiness or spill stops need a
                                // commit. The force-commit op makes the pipeline commit without
                                // waiting for more data.
                                atCommitPoint = true;
                                // Force the pipeline to commit soon.
                                TargetOperationIf forceCommitOp = TargetOperationFactory
                                        .createForceCommitOperation();
                                targetSubController.putEntryInPipelineHeadOutputQueue(forceCommitOp, false, false);
                            }
                            // Runs at every transaction boundary, after any force-commit op was
                            // queued.
                            targetSubController.processConfirmChangeTableStateOps();
                        }

                        // atCommitPoint tells the load and drain checks whether a commit was just
                        // forced.
                        targetSubController.checkStatusAllTableLoads(atCommitPoint);

                        // Check state of table drains and process as necessary
                        targetSubController.checkStatusAllTableDrains(atCommitPoint);
                    }

                    // Pushes any buffered head-queue entries downstream on every idle pass.
                    targetSubController.flushPipelineHeadOutputQueue(true);
                }
            } catch (RuntimeException re) {
                /**
                 * Let RuntimeExceptions propagate to the caller.
                 */
                throw re;
            } catch (Exception ex) {
                // Checked failures request an abort stop, which ends the loop on its next check.
                Trace.traceAlways(ex);
                EventLogger.logTargetEvent(EventType.E_FATAL, null,
                        TSUtils.getLocalizableExceptionMessage(ex),
                        node.getSubscriptionName(), ex, getClass());
                getStopRequestState().getPipelineStopRequestState()
                .requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
            }
        }
    }
}
