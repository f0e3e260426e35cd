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
    * Read once when the class loads; later property changes do not affect running jobs.
    */
   private static long timeoutInMillis = TsProperties.getBlockingCallTimeoutInMillis();
   
   private TableSpillDrainNode node;
   private TargetMirrorHandler targetMirrorHandler = null;
   private TargetMappingContext tableMappingContext = null;
   private int srcReportTableId = 0;
   private TargetMappingContext temporalHistoryTableMappingContext = null;
   /**
    * -2 is used so that no message id can match it, including -1, which processMessage uses for
    * messages without a table.
    */
   private int temporalHistoryTableId = -2; //no temporal history table
   
   
   public TableSpillDrainJob(TableSpillDrainNode node)
   {
      //the job name combines the subscription name and the node name
      super(node.getSubscriptionName() + " " + node.getNodeName());
      this.node = node;
      targetMirrorHandler = (TargetMirrorHandler) ((TargetSubscriptionController) node.getController()).getTargetPublisherProxy().getTargetReplicationHandler();
      tableMappingContext = ((TableSpillDrainControllerInterface) node.getController()).getTableMappingContext();
      srcReportTableId = ((TableSpillDrainControllerInterface) node.getController()).getSrcReportTableId();

      // A history context is looked up only for a temporal base table. If none is associated, the
      // id stays -2 and every row maps to the base context.
      if(tableMappingContext.isTemporalTableBaseTable()){
         temporalHistoryTableMappingContext = tableMappingContext.getAssociatedTemporalTableMappingContext();
         if (temporalHistoryTableMappingContext != null){
            temporalHistoryTableId = temporalHistoryTableMappingContext.getReportTableId();
         }
      }
   }
   
   /**
    * Process messages. Puts them on an output queue of this drain's controller.
    */
   @Override
   public void execute()
   {
      boolean foundStopMessage = false;
      TableSpillDrainControllerInterface drainInterfaceController = (TableSpillDrainControllerInterface) node.getController();
      SpillQueue spillQueue = drainInterfaceController.getSpillQueue();
      // Set the spill queue output stop request state to the pipeline stop request state,
      // which is used by the controller to stop the pipeline.
      spillQueue.bindOutputStopRequestState(getStopRequestState());
      try {

         // Only an immediate or abort stop ends the loop early. Any other stop waits for the
         // zero-length stop message, so queued rows are still drained.
         while (!foundStopMessage && !getStopRequestState().isImmediateOrAbortStopRequested()) {
            
            // Blocks until there is something to process or the wait times out
            ByteArrayMemoryEstimatable message = getMessageFromSpillQueue(spillQueue);

            // null also comes back after a spill queue error. In that case an abort stop has
            // already been requested and the loop condition ends the job.
            if (message == null){
               // wakened or timed out
               // flush anything buffered in the output queue
               node.getOutputQueue().flushWritingArray(true);
               continue;
            }
            
            // Found something. Is the length 0 (which indicates a stop message)
            if (message.getLength() == 0){
               TargetOperationIf stopOperation = TargetOperationFactory.createStopOperation();
               node.getOutputQueue().putEntry(stopOperation);
               // The stop operation goes downstream before the loop ends, so later nodes see the
               // end of this table's data.
               foundStopMessage = true;
            }
            else{
               EngineMessageParser msgParser = createMessageParser(message);
               // Only TargetReplicationException is caught below. Unchecked exceptions leave
               // execute, but the finally block still runs.
               processMessage(msgParser);
            }
         }
         // Ensure any remaining entry is pushed down the pipeline before
         // normal pipeline shutdown proceeds.
         node.getOutputQueue().flushWritingArray(true);
      
      }
      catch (TargetReplicationException tre) {
         logEvent(tre);
         stopOnError();
      }
      finally {
         // Runs on every exit path, so the parent's count of ended drains is always incremented.
         String sourceTableName = tableMappingContext.getSourceTable().getDbTableName().getFullTableName();
         Trace.traceAlways("Draining has completed for source table " + sourceTableName);
         // Notify the controller that this drain has ended
         drainInterfaceController.getParentController().incNumDrainsEnded();
      }
   }

   @Override
   public PipelineNode<?,?> getPipelineNode()
   {
      return node;
   }

   /*
    * On a spill queue error, logs an event, requests an abort stop and returns null
    */
   private ByteArrayMemoryEstimatable getMessageFromSpillQueue(SpillQueue spillQueue)
   {
      ByteArrayMemoryEstimatable message = null;

      try {
         // Blocks for at most timeoutInMillis, which makes the loop re-check the stop state
         // regularly.
         message = spillQueue.getEntry(timeoutInMillis);
      }
      catch (WaitBrokenException e) {
         // Do nothing as all states will be checked in the event loop
      }
      catch (SpillQueueException sqe) {
         logEvent(sqe);
         stopOnError();
      }

      return message;
   }
   
   private EngineMessageParser createMessageParser(ByteArrayMemoryEstimatable byteArrayMemEst)
   {
      byte[] byteArray = byteArrayMemEst.getByteArray();
      // The whole array is parsed as one engine message starting at offset 0.
      return EngineMessageUtils.preparse(byteArray, 0, byteArray.length);
   }
   
   private void processMessage(EngineMessageParser message) throws TargetReplicationException
   {
      TargetSubscriptionController controller = (TargetSubscriptionController) node.getController();
      // Stays -1 for column fragment and commit messages, which carry no table id, so they skip
      // the check below.
      long messageTableId = -1;
      switch (message.getMessageId()) {
      
         case CLEAR_ID:
         {
            messageTableId = ((ClearMessageParser) message).getTableIdentifier();
            targetMirrorHandler.processClearMessage((ClearMessageParser) message, controller, false, getMappingContextForThisMessage(messageTableId));
            break;
         }
         case COLUMN_FRAGMENT_ID:
         {
            ColumnFragmentMessageParser colFragMessage = (ColumnFragmentMessageParser) message;
            targetMirrorHandler.processMirrorColumnFragmentMessage(colFragMessage, controller);
            break;
         }
         case COMMIT_ID:
         {
            targetMirrorHandler.processCommitMessage((CommitMessageParser) message, controller, false, false);
            break;
         }
         case DELETE_ID:
         {
            messageTableId = ((DeleteMessageParser) message).getTableIdentifier();
            targetMirrorHandler.processDeleteMessage((DeleteMessageParser) message, controller, false, getMappingContextForThisMessage(messageTableId));
            break;
         }
         case INSERT_ID:
         {
            messageTableId = ((InsertMessageParser) message).getTableIdentifier();
            targetMirrorHandler.processInsertMessage((InsertMessageParser) message, controller, false, getMappingContextForThisMessage(messageTableId));
            break;
         }
         case TABLE_LEVEL_AUDIT_ID:
         {
            messageTableId = ((TableLevelAuditMessageParser) message).getTableIdentifier();
            targetMirrorHandler.processTableLevelAuditMessage((TableLevelAuditMessageParser) message, controller, false, getMappingContextForThisMessage(messageTableId));
            break;
         }
         case UPDATE_ID:
         {
            messageTableId = ((UpdateMessageParser) message).getTableIdentifier();
            targetMirrorHandler.processUpdateMessage((UpdateMessageParser) message, controller, false, getMappingContextForThisMessage(messageTableId));
            break;
         }
         default:
         {
            // Since we only put certain messages in the spill queue, this would imply a serious
            // problem someplace else.
            throw new AssertionError(message.getMessageId());
         }

      }
      
      //verify table id on message - only rows for report table id should be here
      if((messageTableId != -1) && ((messageTableId != srcReportTableId) && (messageTableId != temporalHistoryTableId))){
         // This check runs after the handler call, so the message has already been processed when
         // this is thrown.
         throw new NecessityException("Drain pipeline report table id " + srcReportTableId + 
               " did not match message report table id " + messageTableId + " for message id " +
               message.getMessageId());
      }

   }
   
   /**
    * Chooses the context from the table id alone. Ids outside the base or history table are still
    * given the base context; processMessage rejects them afterwards.
    */
   private TargetMappingContext getMappingContextForThisMessage(long messageTableId)
   {
      if (temporalHistoryTableMappingContext != null) {
         if (messageTableId == temporalHistoryTableId) {
            //the row is a temporal history table row
            return temporalHistoryTableMappingContext;
         }
         //the row is a base table row
         return tableMappingContext;
      }
      //this is not a temporal table so just return the generic mapping context
      return tableMappingContext;
   }

   private void stopOnError()
   {
      // An abort stop makes isImmediateOrAbortStopRequested true, which ends the execute loop on
      // its next check.
      getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
   }
   private void logEvent(Throwable exception)
   {
      EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2, new String[] {node.getSubscriptionName()},
                                 TSUtils.getLocalizableExceptionMessage(exception), 
                                 node.getSubscriptionName(), exception, getClass());
   }

}
