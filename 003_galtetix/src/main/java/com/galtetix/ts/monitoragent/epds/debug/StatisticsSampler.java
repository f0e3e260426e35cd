package com.galtetix.ts.monitoragent.epds.debug;

/**
 * Defines the methods called to sample statistics and to mark
 * the completion of sampling.
 */
public interface StatisticsSampler {
   /**
    * Samples the current statistics.
    */
   public void sampleStatistics();
   
   /**
    * Marks the completion of sampling statistics.
    */
   public void sampleComplete();
}
