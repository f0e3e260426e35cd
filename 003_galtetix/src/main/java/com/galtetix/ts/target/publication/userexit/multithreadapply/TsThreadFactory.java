/*
 * Creates TsThread instances named from a fixed prefix, this factory's name and a running count;
 * the name "sub_apply " gives "MultiApplyThreadsub_apply 0", then "...1".
 */
package com.galtetix.ts.target.publication.userexit.multithreadapply;

import com.galtetix.ts.util.TsThread;

import java.util.concurrent.ThreadFactory;

/*
 * Implementation of ThreadFactory for Builder and Apply threads.
 */
public class TsThreadFactory implements ThreadFactory {
  private final String name;
  private static final String THREAD_NAME = "MultiApplyThread";
  private int threadCount = 0;
  
  TsThreadFactory(String name) {
    super();
    this.name = name;
  }
  
  @Override
  public Thread newThread(Runnable runnable) {
    TsThread tsThread = new TsThread(runnable, THREAD_NAME + name + threadCount, name);
    // The count rises after naming, so numbering starts at zero.
    threadCount++;
    return tsThread;
  }
}
