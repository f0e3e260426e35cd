package com.galtetix.ts.target.publication.userexit.multithreadapply;

/**
 * This class will keep the state if apply threads are requested to stop
 *
 */
public class StopManagerRequest {
  
  private boolean isStoppedRequested = false;
  
  public synchronized boolean isStoppedRequested() {
    return isStoppedRequested;
  }
  
  /**
   * One-way: once set, the flag is never cleared. Synchronization makes the change visible to all
   * pool threads.
   */
  public synchronized void requestStop() {
    isStoppedRequested = true;
  }
}
