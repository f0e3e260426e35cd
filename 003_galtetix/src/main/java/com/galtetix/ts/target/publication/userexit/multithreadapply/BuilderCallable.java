/*
 * Wraps one Builder implementation, loaded by class name, as an executor task. call() runs init,
 * build and close in that order. Any Exception, including an InterruptedException from build,
 * requests a non-recoverable abort stop on the engine's pipeline state, is traced and is rethrown
 * to the Future.
 */
package com.galtetix.ts.target.publication.userexit.multithreadapply;

import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.trace.Trace;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

public class  BuilderCallable implements Callable<Void>{

  private final MultiThreadApplyQueue inputQueue;
  
  private final MultiThreadApplyQueue outputQueue;
  
  private final StopRequestState engineStopRequestState;

  private final JsonObject parameters;
  
  private final StopManagerRequest stopManagerRequest;
  
  private final Builder builder;

  BuilderCallable(String buiderClassName, MultiThreadApplyQueue inputQueue, 
      MultiThreadApplyQueue outputQueue,
      StopRequestState engineStopRequestState,
      JsonObject parameters, 
      StopManagerRequest stopManagerRequest)
          throws ClassNotFoundException, IllegalAccessException, InstantiationException
  {

    this.inputQueue    = inputQueue;
    this.outputQueue = outputQueue;
    this.engineStopRequestState = engineStopRequestState;
    this.parameters     = parameters;
    this.stopManagerRequest = stopManagerRequest;
    
    // The named class needs an accessible no-argument constructor and must implement Builder.
    Class<?> clazz = Class.forName(buiderClassName);
    builder = (Builder) clazz.newInstance();
  }
  
  @Override
  public Void call() throws Exception {
    try {
      builder.init(inputQueue, outputQueue, engineStopRequestState, parameters, stopManagerRequest);
      builder.build();
      // close runs only when build returns normally.
      builder.close();
      return null;
    }
    catch (Exception e) {
      engineStopRequestState.getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
      Trace.traceAlways(e);
      throw e;
    }
  }
}
