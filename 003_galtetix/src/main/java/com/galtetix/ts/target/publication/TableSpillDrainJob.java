/*
 * Drains one table's spill queue and reapplies its messages through the target mirror handler. The
 * constructor takes the handler, the table mapping context and the expected source report table id
 * from the node's controller. execute then repeatedly polls the spill queue with a timeout: it
 * flushes the output queue when nothing arrives, parses and dispatches non-empty entries by
 * message id, and treats a zero-length entry as the end of the drain by queueing a stop operation.
 * Replication and spill-queue errors are logged and turned into an abort stop, and the finally
 * block always records that this drain ended with the parent controller.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TableSpillDrainControllerInterface;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.enginemsg.EngineMessageUtils;
import com.galtetix.ts.enginemsg.generated.ClearMessageParser;
import com.galtetix.ts.enginemsg.generated.ColumnFragmentMessageParser;
import com.galtetix.ts.enginemsg.generated.CommitMessageParser;
import com.galtetix.ts.enginemsg.generated.DeleteMessageParser;
import com.galtetix.ts.enginemsg.generated.InsertMessageParser;
import com.galtetix.ts.enginemsg.generated.TableLevelAuditMessageParser;
import com.galtetix.ts.enginemsg.generated.UpdateMessageParser;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.ByteArrayMemoryEstimatable;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.queue.SpillQueue;
import com.galtetix.ts.util.queue.SpillQueueException;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.Trace;

@TsStatisticProvider
public class TableSpillDrainJob extends AbstractPipelineJob
{
    /**
     * Read once when the class is initialised and shared by every drain job.
     */
    private static long timeoutInMillis = TsProperties.getBlockingCallTimeoutInMillis();

    private TableSpillDrainNode node;
    // Queue to get each message from
    private SpillQueue spillQueue = null;
    // Handler required to apply messages
    private TargetMirrorHandler targetMirrorHandler = null;
    // Mapping context that works for table being drained
    private TargetMappingContext tableMappingContext = null;
    // Source report table id to be matched against all incoming message reportTableId
    private int srcReportTableId = 0;

    public TableSpillDrainJob(TableSpillDrainNode node)
    {
        // The job name combines subscription and node names so traces can tell drain jobs apart.
        super(node.getSubscriptionName() + " " + node.getNodeName());
        this.node = node;
        // The casts require the node's controller to be both a TargetSubscriptionController and a
        // TableSpillDrainControllerInterface; otherwise construction fails with
        // ClassCastException.
        targetMirrorHandler = (TargetMirrorHandler) ((TargetSubscriptionController)node.getController()).getTargetPublisherProxy().getTargetReplicationHandler();
        tableMappingContext = ((TableSpillDrainControllerInterface) node.getController()).getTableMappingContext();
        // Stored as an int; processMessage compares it with long table identifiers, which widens
        // it.
        srcReportTableId = ((TableSpillDrainControllerInterface) node.getController()).getSrcReportTableId();
    }

    @Override
    public void execute()
    {
        boolean foundStopMessage = false;
        TableSpillDrainControllerInterface drainInterfaceController = (TableSpillDrainControllerInterface) node.getController();
        // The spill queue is obtained here rather than in the constructor, so
        // getMessageFromSpillQueue depends on execute having run first.
        spillQueue = drainInterfaceController.getSpillQueue();
        // Inform spill queue to stop blocking when job is asked to stop
        spillQueue.bindOutputStopRequestState(getStopRequestState());

        try
        {
            ByteArrayMemoryEstimatable message = null;
            // The loop ends only on the end-of-drain marker or when an immediate or abort stop is
            // requested; other stop requests let draining continue.
            while (!foundStopMessage && !getStopRequestState().isImmediateOrAbortStopRequested()) {
                // Fetch the next message to process
                message = getMessageFromSpillQueue();

                // A null entry comes from a timeout, a broken wait or a spill-queue error that has
                // already requested an abort, which the loop condition then sees.
                if (message == null) {
                    // No message arrived within the timeout; flush the output queue while waiting
                    node.getOutputQueue().flushWritingArray(true);
                    continue;
                }
                // The stop operation is queued before the final flush after the loop, so it is
                // passed to the next queue along with any pending entries.
                if (message.getLength() == 0) {
                    // This message indicated draining has ended
                    TargetOperationIf stopOp = TargetOperationFactory.createStopOperation();
                    node.getOutputQueue().putEntry(stopOp);
                    foundStopMessage = true;
                } else {
                    // Convert this byteArrayMemoryEstimatable to a valid parser
                    EngineMessageParser msgParser = createMessageParser(message);
                    // Process this message
                    processMessage(msgParser);
                }
            }
            // Ensure the final entry is flushed to next queue
            node.getOutputQueue().flushWritingArray(true);
        }
        catch(TargetReplicationException tre)
        {
            // Only TargetReplicationException is caught here; the NecessityException and
            // AssertionError thrown by processMessage propagate, although the finally block still
            // runs.
            logEvent(tre);
            stopOnError();
        }
        finally {
            // Runs on every exit path, so the parent controller's count of ended drains is
            // incremented even when the drain stopped on an error.
            String sourceTableName = tableMappingContext.getSourceTable().getDbTableName().getFullTableName();
            Trace.traceAlways("Draining has completed for source table " + sourceTableName);
            // Update the end count to indicate one drain has ended
            drainInterfaceController.getParentController().incNumDrainsEnded();
        }
    }

    @Override
    public PipelineNode<?, ?> getPipelineNode()
    {
        return node;
    }

    private ByteArrayMemoryEstimatable getMessageFromSpillQueue() {
        ByteArrayMemoryEstimatable message = null;
        // Get the next message to process
        try {
            // Blocks for at most timeoutInMillis; execute treats a null result as an empty poll.
            message = spillQueue.getEntry(timeoutInMillis);
        } catch (WaitBrokenException wbe) {
            // The wait was broken; no message is returned
        } catch (SpillQueueException sqe) {
            // After logging, an abort stop is requested and null is returned, so execute leaves
            // its loop on the next stop-state check.
            logEvent(sqe);
            stopOnError();
        }
        return message;
    }

    private EngineMessageParser createMessageParser(ByteArrayMemoryEstimatable byteArrayMemEst) {
        byte[] byteArray = byteArrayMemEst.getByteArray();
        // Parses the whole array from offset 0 into a typed parser whose message id drives the
        // switch in processMessage.
        return EngineMessageUtils.preparse(byteArray, 0, byteArray.length);
    }
    private void processMessage(EngineMessageParser message) throws TargetReplicationException {
        TargetSubscriptionController controller = (TargetSubscriptionController) node.getController();
        // -1 marks message kinds that carry no table identifier, so the report-table check below
        // is skipped for them.
        long messageTableId = -1;
        switch (message.getMessageId()) {
        case CLEAR_ID:
            targetMirrorHandler.processClearMessage((ClearMessageParser)message, controller, false, tableMappingContext);
            messageTableId = ((ClearMessageParser)message).getTableIdentifier();
            break;
        case COLUMN_FRAGMENT_ID:
            targetMirrorHandler.processMirrorColumnFragmentMessage((ColumnFragmentMessageParser)message, controller);
            // ColumnFragmentMessages do not have ReportTableId information so no need to check
            break;
        case COMMIT_ID:
            targetMirrorHandler.processCommitMessage((CommitMessageParser)message, controller, false, false);
            // CommitMessages do not have ReportTableId information so no need to check
            break;
        case DELETE_ID:
            targetMirrorHandler.processDeleteMessage((DeleteMessageParser)message, controller, false, tableMappingContext);
            messageTableId = ((DeleteMessageParser)message).getTableIdentifier();
            break;
        case INSERT_ID:
            targetMirrorHandler.processInsertMessage((InsertMessageParser)message, controller, false, tableMappingContext);
            messageTableId = ((InsertMessageParser)message).getTableIdentifier();
            break;
        case TABLE_LEVEL_AUDIT_ID:
            targetMirrorHandler.processTableLevelAuditMessage((TableLevelAuditMessageParser)message, controller, false, tableMappingContext);
            messageTableId = ((TableLevelAuditMessageParser)message).getTableIdentifier();
            break;
        case UPDATE_ID:
            targetMirrorHandler.processUpdateMessage((UpdateMessageParser)message, controller, false, tableMappingContext);
            messageTableId = ((UpdateMessageParser)message).getTableIdentifier();
            break;
        default:
            // Any other message id is unexpected in a table spill queue and ends the job with an
            // AssertionError.
            throw new AssertionError(message.getMessageId());
        }
        // Verify the reportTable information for the current message
        if (messageTableId != -1 && messageTableId != srcReportTableId) {
            // Example: with srcReportTableId 12, an insert whose table identifier is 15 throws
            // here, while a commit keeps -1 and passes.
            throw new NecessityException("Drain pipeline report table id " + srcReportTableId +" did not match message report table id "+messageTableId+" for message id "+message.getMessageId());
        }
    }

    private void stopOnError() {
        // Requests the abort on the pipeline-level stop state with a non-recoverable-error reason,
        // which also makes execute's loop condition true.
        getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
    }

    private void logEvent(Throwable t) {
        // Logs a replication-ended event carrying the subscription name, the exception's
        // localizable message and the exception itself.
        EventLogger.logTargetEvent(
            /*i18n[common.bailonerror;Repplication aborted]*/
            EventType.E_REPLICATION_ENDS_BAD2,
                // Arguments
                new String[] { node.getSubscriptionName() },
                // Event message and common arguments
                    TSUtils.getLocalizableExceptionMessage(t),
                // Common arguments
                node.getSubscriptionName(), t, getClass());
    }
}
