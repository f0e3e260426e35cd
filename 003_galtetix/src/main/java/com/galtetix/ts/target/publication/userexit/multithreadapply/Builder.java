/*
 * Contract for a builder worker: init receives input and output queues, stop state and parameters,
 * build then does the work, and close ends it.
 */
package com.galtetix.ts.target.publication.userexit.multithreadapply;

import com.galtetix.ts.util.StopRequestState;
import com.google.gson.JsonObject;

/**
 * Interface for builder thread   
 */
public interface Builder {
  public void init(MultiThreadApplyQueue inputQueue, MultiThreadApplyQueue outputQueue,
      StopRequestState stopRequestState,
      JsonObject parameters, 
      StopManagerRequest stopManagerRequest);
  
  public void build() throws InterruptedException; 
  
  public void close(); 
}
