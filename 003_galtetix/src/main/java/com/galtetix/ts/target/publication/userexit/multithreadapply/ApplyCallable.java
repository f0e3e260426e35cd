/*
 * Wraps one Apply implementation, loaded by class name, as a task an executor can run. call() runs
 * init, apply and close on the same instance in that order, handing it the queue, parameters,
 * monitors and stop state given at construction. Any Exception from these steps requests an abort
 * stop of the pipeline, is traced, and is rethrown so the task's Future reports it.
 */
package com.galtetix.ts.target.publication.userexit.multithreadapply;

import com.galtetix.ts.target.publication.statistics.IidrStatisticsMonitor;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.targetretry.RetryTaskMonitor;
import com.galtetix.ts.util.trace.Trace;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

public class  ApplyCallable implements Callable<Void>{

  private final MultiThreadApplyQueue inputQueue;

  private final JsonObject parameters;
  
  private final RetryTaskMonitor  retryMonitor;
  
  private final IidrStatisticsMonitor statisticsMonitor;
    
  private final StopManagerRequest stopManagerRequest;
  
  private final Apply apply;
  
  private final StopRequestState stopRequestState;
  
  ApplyCallable(String applyClassName, MultiThreadApplyQueue inputQueue, 
      StopRequestState stopRequestState,
      JsonObject parameters, RetryTaskMonitor retryMonitor, 
      IidrStatisticsMonitor statisticsMonitor,
      StopManagerRequest stopManagerRequest)
      throws ClassNotFoundException, IllegalAccessException, InstantiationException
  {
    this.inputQueue = inputQueue;
    this.parameters = parameters;
    this.retryMonitor = retryMonitor;
    this.statisticsMonitor = statisticsMonitor;
    this.stopManagerRequest = stopManagerRequest;
    this.stopRequestState = stopRequestState;
    
    // The class must have an accessible no-argument constructor and implement Apply; a bad name
    // fails here, before the task is ever submitted.
    Class<?> clazz = Class.forName(applyClassName);
    apply = (Apply) clazz.newInstance();
  }
  
  @Override
  public Void call() throws Exception {
    try {
      apply.init(inputQueue, parameters, retryMonitor, statisticsMonitor, stopManagerRequest, 
          stopRequestState);
      apply.apply();
      // close is reached only when apply returns normally.
      apply.close();
      return null;
    }
    catch (Exception e) {
      // Marks the shared pipeline state as aborted, so other threads watching it can stop after
      // this worker fails.
      stopRequestState.getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
      Trace.traceAlways(e);
      throw e;
    }
  }
}
