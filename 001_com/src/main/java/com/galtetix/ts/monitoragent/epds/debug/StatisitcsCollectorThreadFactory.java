/*
 * Picks the collector thread class from the product mode: the transaction-consistent consumer
 * variant in that mode, the general collector otherwise, both sharing the given queue.
 */
package com.galtetix.ts.monitoragent.epds.debug;

import com.galtetix.ts.TransformationServerProduct;

class StatisitcsCollectorThreadFactory {
   static StatisticsCollectorThread getStatisitcsCollectorThread(StatisticsQueue collectedStatsQueue) {
      if(TransformationServerProduct.isKafkaTxConsistentConsumer()) {
         return new TxConsistentConsumerCollectorThread(collectedStatsQueue);
      } else {
         return new StatisticsCollectorThread(collectedStatsQueue);
      }
   }
}
