package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.target.TargetDataManipulationOperation;
import com.galtetix.ts.data.operation.target.TargetOperationFactory;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.OptimisticApplyErrorException;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.trace.Trace;

public class TargetOptimizerJob extends AbstractTargetOptimizerJob<TargetOperationIf, TargetOperationIf>
{
  TargetOptimizerJob(TargetOptimizerNode node)
  {
    super(node);
  }

  @Override
  public void execute()
  {
    TargetPipelineController controller = (TargetPipelineController) getNode().getController();
    // Must be set before getMaxNumOfApplyThreads() is read below.
    setMaxNumOfApplyThreads(controller.getNumApplyThreads());
    // A fresh notification object for each execute(), so no error or sync flag carries over from
    // an earlier run.
    OptimizerNotification notificationObject = new OptimizerNotification();
    this.setNotificationObject(notificationObject);
    
    // A refresh, or the optimizer-thread property, takes the generic path; otherwise one of the
    // fast apply algorithms runs.
    if (controller.isRefreshing() || TsProperties.getTargetUseOptimizerThread())
    {
      try
      {
        int maxNumOfApplyThreads = getMaxNumOfApplyThreads();
        if (controller.isRefreshing())
        {
          Trace.traceAlways(" Parallel refresh is being used.  Number of apply threads: " + maxNumOfApplyThreads);
        }
        else
        {
          Trace.traceAlways(" Parallel apply for large single-table txns is enabled.  Number of apply threads: " + maxNumOfApplyThreads);
        }
        genericOptimize();
      }
      catch (AgentException e)
      {
        // An AgentException from genericOptimize() is logged, then ends replication with an abort
        // stop.
        Trace.traceAlways(e);
        
        // Log a server event, or a target event if the subscription name is known.
        String subscriptionName = getTargetPublisherProxy().getSubscriptionName();
        if (subscriptionName == null)
        {
          EventLogger.logCombinedEvent(EventType.E_REPLICATION_ENDS_BAD, getClass());
        }
        else
        {
          EventLogger.logTargetEvent(EventType.E_REPLICATION_ENDS_BAD2,
            new String[] { subscriptionName }, null, subscriptionName, getClass());
        }
        
        // Apply is down.
        getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
      }
    }
    else
    {
      TargetPublisherProxy targetPublisherProxy = getTargetPublisherProxy();
      // With no configured optimizer, group by table is the default algorithm.
      if( targetPublisherProxy.applyOptimizer == null )
      {
        Trace.traceAlways( " Fast apply is being used. Algorithm: Group By Table. Number of apply threads: " + getMaxNumOfApplyThreads() + ". UOW size: " + targetPublisherProxy.uowReadyThreshold );
        modeOptimize(new ApplyOptimizerGroupByTable());
      }
      else
      {
        Trace.traceAlways( " Fast apply is being used. Algorithm: " + targetPublisherProxy.applyOptimizer.algorithmName() + ". Number of apply threads: " + getMaxNumOfApplyThreads() + ". UOW ready threshold: " + targetPublisherProxy.uowReadyThreshold + ". UOW maximum threshold: " + targetPublisherProxy.uowMaxThreshold  );
        if (targetPublisherProxy.applyOptimizer instanceof ApplyOptimizerParallelizeSingleTableByHash ||
            targetPublisherProxy.applyOptimizer instanceof ApplyOptimizerParallelizeSingleTable)
        {
          // Deadlock checking is only enabled for the single-table parallel algorithms
          this.setCheckForDatabaseDeadlock(true);
        }
        modeOptimize(targetPublisherProxy.applyOptimizer);
      }
    }
  }

  @Override
  protected void processParallelRefresh(TargetOperationIf startRefreshOp)
    throws OptimisticApplyErrorException
  {
    // Parallel refresh is not supported on Netezza
    if (TransformationServerProduct.isNetezza())
    {
      // Thrown before anything is queued, so no refresh operation reaches an apply thread.
      throw new NecessityException("Parallel refresh is not supported.");
    }
    
    TargetOptimizerNode node = (TargetOptimizerNode)getNode();
    // We have a RefreshStartOperation.  Put it in thread queue 0.
    node.getOutputQueue(0).putEntry(startRefreshOp);
    // checkpointApplyThread0() needs an active transaction. Do this right away
    checkpointApplyThread0();
    // Continue with refresh processing
    boolean firstRow = true;
    boolean endRefreshSeen = false;
    TargetOperationIf operation = null;
    // An immediate or abort stop ends the loop without sending REFRESH_END.
    while (!endRefreshSeen && !getStopRequestState().isImmediateOrAbortStopRequested())
    {
      // Get operation from input queue.
      operation = node.getInputQueue().getEntry();
      if (operation.getApplyOperationType() == OperationType.REFRESH_END)
      {
        endRefreshSeen = true;
        // We have a RefreshEndOperation.  This is sent to thread 0 so it can
        // use it to update the jobID and end time in the database. To ensure
        // the RefreshEndOperation is applied last, we first send TERMINATE to
        // all of the apply threads at the end of their queues.  This way we
        // will process all writes, and get decent performance.  The TERMINATE
        // message tells all threads to wrap-up.
        TargetOperationIf terminateOp = TargetOperationFactory.createSignalOperation(OperationType.TERMINATE, 
          null, false, getTargetPublisherProxy(), true);
        // Send to all threads (except thread 0). This poisons the queues.
        int maxNumOfApplyThreads = getMaxNumOfApplyThreads();
        // Starts at 1 because thread 0 still has to receive REFRESH_END after the checkpoint.
        for (int i = 1; i < maxNumOfApplyThreads; i++)
        {
          node.getOutputQueue(i).putEntry(terminateOp);
          // Flushed right away so each thread receives TERMINATE ahead of the checkpoint that
          // follows.
          node.getOutputQueue(i).flushWritingArray(true);
        }
        // Send checkpoint to all apply threads (including the poison) to track a known
        // state.
        sendCheckpointToApplyThreads(maxNumOfApplyThreads, false, false);
        // Wait for all apply threads.
        waitForCheckpointToBeReached(maxNumOfApplyThreads, false, false, false);
        // All data was written and all apply threads are ready. Send the
        // RefreshEndOperation.
        node.getOutputQueue(0).putEntry(operation);
        // Thread 0 gets REFRESH_END only after every thread has reached the checkpoint, so it is
        // applied last.
        node.getOutputQueue(0).flushWritingArray(true);
      }
      else if (firstRow)
      {
        // This is the same as above. Make sure the first row gets written
        // before everything else
        node.getOutputQueue(0).putEntry(operation);
        // checkpointApplyThread0() needs an active transaction: Checkpoint now
        checkpointApplyThread0();
        // Only the first row goes straight to thread 0; later rows follow the node's current queue
        // choice.
        firstRow = false;
      }
      else
      {
        node.putEntryInCurrentOutputQueue(operation);
      }
    }
  }

  @Override
  protected boolean processBigTransaction(boolean wasPartiallyCommittedPreviously)
  {
    AbstractTargetOptimizerNode<TargetOperationIf> node = getNode();
    TargetOperationIf operation = node.getInputQueue().getEntry();
    do
    {
      if (wasPartiallyCommittedPreviously)
      {
        // Inform the target-apply thread that the initial operations of this
        // txn were handled in some earlier uow.  The target-apply thread needs
        // this to count the rows inputted for replication status
        // (so the end-to-end count is accurate).
        ((TargetDataManipulationOperation)operation).setRefreshWhileActive();
      }
      
      // Put the operation - i.e. first operation - into the current index
      ((TargetOptimizerNode)node).putEntryInCurrentOutputQueue(operation);
      
      // The next operation is read after the previous one is queued; the COMMIT that ends the loop
      // is not queued here.
      operation = node.getInputQueue().getEntry();
    } while (!getStopRequestState().isImmediateOrAbortStopRequested() && operation.getApplyOperationType() != OperationType.COMMIT);

    // On a stop request the loop can end on an operation that is not a COMMIT; it goes to every
    // apply thread either way.
    sendCommitOrRollbackToAllApplyThreads(operation);
    
    return false;
  }

  @Override
  protected void sendStopOperationToAllApplies(TargetOperationIf stopOperation)
  {
    // Send STOP to all apply threads
    AbstractTargetOptimizerNode<TargetOperationIf> node = getNode();
    int maxNumOfApplyThreads = getMaxNumOfApplyThreads();
    // Every thread, including thread 0, gets the same stop operation, flushed at once.
    for (int i = 0; i < maxNumOfApplyThreads; i++)
    {
      ((TargetOptimizerNode)node).getOutputQueue(i).putEntry(stopOperation);
      node.getOutputQueue(i).flushWritingArray(true);
    }
  }

  @Override
  protected void flushQueue(int applyThread)
  {
    CdcQueue<TargetOperationIf> outQueue = ((TargetOptimizerNode)getNode()).getOutputQueue(applyThread);
    outQueue.flushWritingArray(true);
  }

  @Override
  protected void flushAllQueues()
  {
    int maxNumOfApplyThreads = getMaxNumOfApplyThreads();
    // Flushes queues 0 to maxNumOfApplyThreads - 1 in order.
    for (int i = 0; i < maxNumOfApplyThreads; i++)
    {
      flushQueue(i);
    }
  }

  @Override
  protected AbstractTargetUnitOfWork<TargetOperationIf> delegateCreateTargetUnitOfWork()
  {
    TargetPublisherProxy targetPublisherProxy = getTargetPublisherProxy();
    // Each unit of work gets a new id, which setErrorOccurred() relies on to report each error
    // only once.
    long unitOfWorkId = incAndGetUnitOfWorkId();
    // Shares the job's notification object, so errors and sync points from this unit of work reach
    // the optimizer.
    return new NormalApplyTargetUnitOfWork(unitOfWorkId, targetPublisherProxy.uowReadyThreshold,
      targetPublisherProxy.uowMaxThreshold, getNotificationObject(), targetPublisherProxy.getSubscriptionName());
  }
}
