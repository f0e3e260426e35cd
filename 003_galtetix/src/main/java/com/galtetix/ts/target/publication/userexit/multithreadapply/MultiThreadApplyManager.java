package com.galtetix.ts.target.publication.userexit.multithreadapply;

import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.target.publication.statistics.IidrStatisticsMonitor;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.targetretry.RetryTaskMonitor;
import com.galtetix.ts.util.trace.Trace;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Manager for apply and builder thread  
 *
 */
public class MultiThreadApplyManager 
{
  private final String builderClassName;
  private final String applyClassName;
  private final int numberOfBuilderThread;
  private final int numberOfApplyThread;
  private final TsThreadFactory builderThreadFactory;
  private final TsThreadFactory applyThreadFactory;
  private final String subscriptionName;
  private final JsonObject builderParameters;
  private final JsonObject applyParameters;
  private final ArrayList<Future<Void>> builderFutures;
  private final ArrayList<Future<Void>> applyFutures;
  private ThreadPoolExecutor builderThreadPoolExecutor;
  private ThreadPoolExecutor applyThreadPoolExecutor;
  private final MultiThreadApplyQueue inputQueue;
  private final RetryTaskMonitor  retryMonitor;
  private final IidrStatisticsMonitor statisticsMonitor;
  /**
   * Each awaitTermination call waits at most this long, so a stop request is noticed within about
   * 5 seconds.
   */
  private static final int THREAD_TERMINATION_TIMEOUT = 5; // 5 seconds
  private final StopRequestState stopRequestState;
  /**
   * One shared instance is handed to every builder and apply callable, so a single stop() reaches
   * them all.
   */
  private final StopManagerRequest stopManagerRequest = new StopManagerRequest();

  /**
   * Constructor for apply / builder threads manager
   * @param subscriptionName subscription name 
   * @param builderClassName builder class name 
   * @param applyClassName apply class name
   * @param numberOfBuilderThread number of builder threads 
   * @param numberOfApplyThread number of apply threads  
   * @param builderParameters parameters that are used by builder threads 
   * @param applyParameters parameters that are used by apply threads  
   * @param queue queue used by builder / apply threads 
   * @param retryMonitor retry monitor instance 
   * @param statisticsMonitor statistics monitor instance 
   * @param engineStopRequestState 
   */
  public MultiThreadApplyManager(String subscriptionName, String builderClassName, 
      String applyClassName, 
      int numberOfBuilderThread, int numberOfApplyThread, 
      JsonObject builderParameters, JsonObject applyParameters,
      MultiThreadApplyQueue queue, 
      RetryTaskMonitor retryMonitor,
      IidrStatisticsMonitor statisticsMonitor,
      StopRequestState engineStopRequestState)
  {     
    this.subscriptionName = subscriptionName;
    this.builderClassName = builderClassName;
    this.applyClassName = applyClassName;
    this.numberOfApplyThread = numberOfApplyThread;
    this.numberOfBuilderThread = numberOfBuilderThread; 
    this.builderParameters = builderParameters;   
    this.applyParameters = applyParameters;   
    this.inputQueue = queue; 
    this.retryMonitor = retryMonitor;
    this.statisticsMonitor = statisticsMonitor;
    this.stopRequestState = engineStopRequestState;
    
    // Each factory numbers its own threads from 0, so builder and apply thread names never clash.
    this.builderThreadFactory = new TsThreadFactory(subscriptionName + "_builder ");
    this.applyThreadFactory = new TsThreadFactory(subscriptionName + "_apply ");

    builderFutures = new ArrayList<Future<Void>>();
    applyFutures = new ArrayList<Future<Void>>();
  }
  
  /**
   * Method create and start builder threads 
   * @param queue
   */
  private void createBuildersThreads(MultiThreadApplyQueue queue) {
    
    // Core and maximum size are equal, giving exactly one thread per submitted callable. The
    // unbounded work queue never rejects a submit. A size of 0 makes the constructor throw
    // IllegalArgumentException.
    builderThreadPoolExecutor = new ThreadPoolExecutor(numberOfBuilderThread, numberOfBuilderThread, 1,
        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    builderThreadPoolExecutor.setThreadFactory(builderThreadFactory);
    // Starts only one thread now; the others start as callables are submitted.
    builderThreadPoolExecutor.prestartCoreThread();
    
    for (int cont = 0; cont < numberOfBuilderThread; cont++) { 
      try {
        // Builders read the manager's input queue and write into the queue passed in, which the
        // apply threads read.
        BuilderCallable callable = new BuilderCallable(this.builderClassName, this.inputQueue, queue, 
                                                retryMonitor.getStopRequestState(),
                                                builderParameters,
                                                stopManagerRequest);
        Future<Void> future = builderThreadPoolExecutor.submit(callable);
        this.builderFutures.add(future);
      } 
      catch (ClassNotFoundException e) {
        Trace.traceAlways(e);
        // A class-loading failure surfaces as an unchecked error. Callables already submitted keep
        // running.
        throw new AssertionError("Error creating threads");
      }
      catch (IllegalAccessException e) {
        Trace.traceAlways(e);
        throw new AssertionError("Error creating threads");
      }
      catch (InstantiationException e) {
        Trace.traceAlways(e);
        throw new AssertionError("Error creating threads");
      }
    }
    
    // No further tasks are accepted, but submitted ones still run. Without shutdown,
    // awaitTermination would never return true.
    builderThreadPoolExecutor.shutdown();
  }
  
  /**
   * Method create and start apply threads
   * @param queue
   */
  private void createApplyThreads(MultiThreadApplyQueue queue) {
    
    applyThreadPoolExecutor = new ThreadPoolExecutor(numberOfApplyThread, numberOfApplyThread, 1,
        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    applyThreadPoolExecutor.setThreadFactory(applyThreadFactory);
    applyThreadPoolExecutor.prestartCoreThread();
    
    for (int cont = 0; cont < numberOfApplyThread; cont++) { 
      try {
        ApplyCallable callable = new ApplyCallable(applyClassName, queue, 
                                            retryMonitor.getStopRequestState(), 
                                            this.applyParameters,
                                            retryMonitor, statisticsMonitor,
                                            stopManagerRequest);
        Future<Void> future =  applyThreadPoolExecutor.submit(callable);
        this.applyFutures.add(future);
      } 
      catch (ClassNotFoundException e) {
          Trace.traceAlways(e);
          throw new AssertionError("Error creating threads");
      }
      catch (IllegalAccessException e) {
          Trace.traceAlways(e);
          throw new AssertionError("Error creating threads");
      }
      catch (InstantiationException e) {
          Trace.traceAlways(e);
          throw new AssertionError("Error creating threads");
      }
    }
    applyThreadPoolExecutor.shutdown();
  }
  
  /**
   * Method start the execution of apply and builder threads  
   */
  public void run() {
    
    // Created on each run(). Its capacity, TsProperties.getQueueMaxUnitOfWork(), bounds how many
    // items can wait between the builder and apply threads.
    MultiThreadApplyQueue queue =  new MultiThreadApplyQueue(TsProperties.getQueueMaxUnitOfWork(), 
                                                             "MultiThreadApplyManager:" + subscriptionName, 
                                                             this.retryMonitor.getStopRequestState());

    // Zero builder threads is allowed; builderThreadPoolExecutor then stays null.
    if (this.numberOfBuilderThread > 0){
      createBuildersThreads(queue);
    }
    // numberOfApplyThread must be at least 1, since the pool rejects a maximum size of 0.
    createApplyThreads(queue);
    Trace.traceAlways("MultiThreadApplyManager initialized numberOfBuilderThread:" + numberOfBuilderThread +
        " numberOfApplyThread:" + numberOfApplyThread); 
  }
  
  /**
   * Request apply threads to stop
   */
  public void stop(){
    // Only sets a flag. Threads are not interrupted and must poll the flag themselves.
    stopManagerRequest.requestStop();
  }
  
  /**
   * Get number of completed builders task 
   * @return number of completed builders task 
   * @throws InterruptedException
   * @throws InternalErrorException
   */
  public int getNumberOfCompletedBuilderFutures() throws InterruptedException, InternalErrorException {
    // Counts only builders that finished normally. The first failed one found throws
    // InternalErrorException, so a failure is never counted.
    int counter = 0;
    for (Future<Void> future : builderFutures) {
      if (future.isDone()){
        try {
          // The future is already done, so get() does not block; it rethrows the callable's
          // exception wrapped in ExecutionException.
          future.get();
          counter++;
        }
        catch (InterruptedException e) {
          throw e;
        }
        catch (ExecutionException e) {
          Trace.traceAlways(e.getCause());
          Throwable cause = e.getCause();
          if (cause != null) {
            throw new InternalErrorException(cause);
          } else {
            throw new InternalErrorException(e);
          }
        }     
      }
    }
    return counter;
  }
  
  /**
   * Get number of completed apply task 
   * @return number of completed apply task 
   */
  public int getNumberOfCompletedApplyFutures() {
    // Counts finished tasks whether they succeeded, failed or were cancelled.
    int counter = 0;
    for (Future<Void> future : applyFutures) {
      if (future.isDone()){
         counter++;
      }
    }
    return counter;
  }
  
  /**
   * Wait for builders task to terminate 
   * @throws InterruptedException
   */
  private void waitForBuilderTermination() throws InterruptedException {
    // no builder pool exists when the manager runs without builder threads
    boolean terminated = builderThreadPoolExecutor == null;
    // Ends on termination or on an immediate or abort stop. In the second case threads may still
    // be running when close() returns.
    while ( !terminated && !stopRequestState.isImmediateOrAbortStopRequested()) {
      terminated = builderThreadPoolExecutor.awaitTermination(MultiThreadApplyManager.THREAD_TERMINATION_TIMEOUT, TimeUnit.SECONDS);
    }
  }
  
  /**
   * Wait for apply task to terminate 
   * @throws InterruptedException
   */
  private void waitForApplyTermination() throws InterruptedException {
    // Requires run() to have been called first; applyThreadPoolExecutor is null until then.
    boolean terminated = false;
    while ( !terminated && !stopRequestState.isImmediateOrAbortStopRequested()) {
      terminated = applyThreadPoolExecutor.awaitTermination(MultiThreadApplyManager.THREAD_TERMINATION_TIMEOUT, TimeUnit.SECONDS);
    }
  }

  /**
   * Waits for the builder and apply threads to terminate, unless an immediate
   * or abort stop is requested; until then the caller thread is blocked. 
   * Will throw InternalErrorException if an error occurred during the processing of the thread.  
   * @throws InterruptedException
   * @throws InternalErrorException
   */
  public void close() throws InterruptedException, InternalErrorException {
    
    // Errors are inspected even when the wait is interrupted. An exception thrown from the finally
    // block replaces the InterruptedException.
    try{
      waitForBuilderTermination();
      waitForApplyTermination();
    }
    finally {
      // Builder errors are checked first, so when both sides failed the builder's cause is
      // reported.
      inspectBuilderErrors();
      inspectApplyErrors();
    }
  }
  
  /**
   * Inspect the completed tasks for errors. Will throw InternalErrorException if an error occurred during the execution of the 
   * thread.  
   * @throws InterruptedException
   * @throws InternalErrorException
   */
  private void inspectBuilderErrors() throws InterruptedException, InternalErrorException  {
    inspectFutures(this.builderFutures);
  }
  
  /**
   * Inspect the completed tasks for errors. Will throw InternalErrorException if an error occurred during the execution of the 
   * thread.  
   * @param futures
   * @throws InterruptedException
   * @throws InternalErrorException
   */
  private void inspectFutures(ArrayList<Future<Void>> futures) throws InterruptedException, InternalErrorException  {
    // Only finished futures are examined, and the first failure found stops the scan; later
    // failures are not traced.
    for (Future<Void> future : futures) {
      if (future.isDone()){
        try {
          future.get();
        }
        catch (InterruptedException e) {
          throw e;
        }
        catch (ExecutionException e) {
          Trace.traceAlways(e.getCause());
          Throwable cause = e.getCause();
          if (cause != null) {
            throw new InternalErrorException(cause);
          } else {
            throw new InternalErrorException(e);
          }
        }     
      }
    }
  }
  
  /**
   * Inspect the completed tasks for errors. Will throw InternalErrorException if an error occurred during the execution of the 
   * thread.  
   * @throws InterruptedException
   * @throws InternalErrorException
   */
  private void inspectApplyErrors() throws InterruptedException, InternalErrorException  {
    inspectFutures(this.applyFutures);
  }

}
