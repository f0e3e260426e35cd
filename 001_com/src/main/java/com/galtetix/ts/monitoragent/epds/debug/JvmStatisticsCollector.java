/*
 * Samples JVM memory, garbage-collection totals and per-thread statistics on each
 * collectStatistics call and writes the last sample out as XML elements through the base
 * collector's tag helpers. Sampling and output are separate steps that share state in instance
 * fields, so collectStatistics must run before outputXmlStatistics. When thread monitoring is
 * enabled, per-thread details go into the XML, optionally filtered by the subscription name that
 * thread names begin with. Configuration is read only in the constructor, so later property
 * changes do not affect an existing instance.
 */
package com.galtetix.ts.monitoragent.epds.debug;

import com.galtetix.ts.classloader.StatisticsCollector;
import com.galtetix.ts.properties.TsProperties;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class JvmStatisticsCollector extends StatisticsCollector {

   private ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
   /**
    * Fixed at construction; it chooses whether collectStatistics records full ThreadStats entries
    * or only thread names.
    */
   private boolean isThreadMonitoringEnabled = false;
   private long freeMemory;
   private long totalMemory;
   private long maxMemory;
   private long collectionCount;
   private long collectionTime;
   private int  activeThreadCount = 0;
   /**
    * Null until the first collectStatistics call and replaced with a new list on each call;
    * outputXmlStatistics iterates it when thread monitoring is on.
    */
   private ArrayList<ThreadStats> activeThreadStatsList = null;
   private ArrayList<String> activeThreadNamesList = null;
   /**
    * Names of every subscription, used only to filter threads in outputXmlStatistics; when null,
    * no thread is filtered out.
    */
   private Set<String> allSubNameSet = null;

   /**
    * Snapshot of one thread from a ThreadInfo; the -1 defaults stay only for values the
    * constructor and collectStatistics do not set.
    */
   private static class ThreadStats {
      String threadName = null;
      String threadState = null;
      long blockedCount = -1;
      long blockedTime = -1;
      String blockedLockName = null;
      String blockedLockOwnerName = null;
      long waitedCount = -1;
      long waitedTime = -1;
      long cpuTime = 0;

      /**
       * Constructor
       * @param name
       * @param state
       * @param blockCount
       * @param lockName
       * @param lockOwnerName
       * @param waitCount
       */
      private ThreadStats(String name, Thread.State state, long blockCount,
         String lockName, String lockOwnerName, long waitCount) {
         threadName = name;
         // The enum state is stored as its name so the XML writer can emit it directly as a
         // string.
         threadState = state.toString();
         blockedCount = blockCount;
         blockedLockName = lockName;
         blockedLockOwnerName = lockOwnerName;
         waitedCount = waitCount;
      }
   }


   public JvmStatisticsCollector() {
      this(null);
   }

   public JvmStatisticsCollector(Set<String> allSubNameSet) {
      // query config to see if we are monitoring threads
      if (TsProperties.getThreadMonitoringEnabled()) {
         this.isThreadMonitoringEnabled = true;
      }
      // query the config to see if we are monitoring contention
      if (TsProperties.getThreadContentionMonitoringEnabled()) {
         // Contention monitoring is JVM-wide, so enabling it here affects every user of the thread
         // MXBean; without it ThreadInfo reports -1 for blocked and waited times.
         if (threadMXBean.isThreadContentionMonitoringSupported()) {
            threadMXBean.setThreadContentionMonitoringEnabled(true);
         }
      }
      this.allSubNameSet = allSubNameSet;
   }


   /**
    * Collects the current memory, garbage collection and thread statistics for the JVM.
    */
   @Override
   public void collectStatistics(Object obj) {
      Runtime runtime = Runtime.getRuntime();

      this.freeMemory = runtime.freeMemory();
      this.totalMemory = runtime.totalMemory();
      this.maxMemory = runtime.maxMemory();

      // The totals are reset and then summed over every valid collector bean, so each call reports
      // JVM-wide cumulative values rather than increments.
      this.collectionCount = 0;
      this.collectionTime = 0;
      List<GarbageCollectorMXBean> gcMBeans = ManagementFactory.getGarbageCollectorMXBeans();
      Iterator<GarbageCollectorMXBean> gcIterator = gcMBeans.iterator();
      while (gcIterator.hasNext()) {
         GarbageCollectorMXBean mBean = gcIterator.next();
         if (mBean.isValid()) {
            this.collectionCount += mBean.getCollectionCount();
            this.collectionTime += mBean.getCollectionTime();
         }
      }

      ThreadMXBean threadManagement = ManagementFactory.getThreadMXBean();
      long[] ids = threadManagement.getAllThreadIds();
      // Entries come back null for threads that ended after getAllThreadIds, which is why the loop
      // skips nulls and counts only live threads.
      ThreadInfo[] info = threadManagement.getThreadInfo(ids, Integer.MAX_VALUE);
      this.activeThreadStatsList = new ArrayList<ThreadStats>(info.length);
      this.activeThreadNamesList = new ArrayList<String>(info.length);
      this.activeThreadCount = 0;
      for (ThreadInfo threadInfo : info) {
         if (threadInfo != null) {
            activeThreadCount++;
            if (isThreadMonitoringEnabled) {
               ThreadStats tstats = new ThreadStats(threadInfo.getThreadName(), threadInfo.getThreadState(),
                  threadInfo.getBlockedCount(), threadInfo.getLockName(),
                  threadInfo.getLockOwnerName(), threadInfo.getWaitedCount());
               tstats.blockedTime = threadInfo.getBlockedTime();
               tstats.waitedTime = threadInfo.getWaitedTime();
               // The JVM returns -1 here if CPU time measurement is unavailable or the thread has
               // already ended.
               tstats.cpuTime = threadManagement.getThreadCpuTime(threadInfo.getThreadId());
               activeThreadStatsList.add(tstats);
            }
            else {
               activeThreadNamesList.add(threadInfo.getThreadName());
            }
         }
      }
   }


   @Override
   public void outputXmlStatistics(StringBuilder aBuilder) {
      // Passing null turns off subscription filtering, so every collected thread appears in the
      // output.
      outputXmlStatistics(aBuilder, null);
   }


   /**
    * Outputs an XML string with the current JVM memory statistics
    * @param currentSubName can be null in which case threads will be included
    */
   public void outputXmlStatistics(StringBuilder aBuilder,
      String currentSubName) {

      addXmlStartTag(aBuilder, "freeMemory", XSI_TYPE.LONG);
      appendLong(this.freeMemory, aBuilder);
      addXmlEndTag(aBuilder, "freeMemory");

      addXmlStartTag(aBuilder, "totalMemory", XSI_TYPE.LONG);
      appendLong(this.totalMemory, aBuilder);
      addXmlEndTag(aBuilder, "totalMemory");

      addXmlStartTag(aBuilder, "maxMemory", XSI_TYPE.LONG);
      appendLong(this.maxMemory, aBuilder);
      addXmlEndTag(aBuilder, "maxMemory");

      addXmlStartTag(aBuilder, "gcCount", XSI_TYPE.LONG);
      appendLong(this.collectionCount, aBuilder);
      addXmlEndTag(aBuilder, "gcCount");

      addXmlStartTag(aBuilder, "gcTime", XSI_TYPE.LONG);
      appendLong(this.collectionTime, aBuilder);
      addXmlEndTag(aBuilder, "gcTime");

      addXmlStartTag(aBuilder, "activeThreadCount", XSI_TYPE.INT);
      appendLong(this.activeThreadCount, aBuilder);
      addXmlEndTag(aBuilder, "activeThreadCount");

      // Requires an earlier collectStatistics call, because activeThreadStatsList is still null
      // before it runs.
      if (isThreadMonitoringEnabled) {
         // add the thread information if we are collecting it
         addXmlStartTag(aBuilder, "threadStats", null);
         for (ThreadStats tstats : activeThreadStatsList) {
            String threadName = tstats.threadName;
            // default to including thread stats
            boolean includeStatsForThisThread = true;
            // we will only exclude threads if we were given our own subscription name in the first place
            if ((currentSubName != null) && (allSubNameSet != null)) {
               if (threadName.startsWith(currentSubName) || threadName.startsWith("TS_" + currentSubName)) {
                  includeStatsForThisThread = true;
               } else {
                  for (String subName : allSubNameSet) {
                     if (!subName.equals(currentSubName) && (threadName.startsWith(subName) || threadName.startsWith("TS_"))) {
                        includeStatsForThisThread = false;
                        break;
                     }
                  }
               }
            }
            if (includeStatsForThisThread) {
               addXmlStartTag(aBuilder, "threadInfo", null);
               addXmlElement(aBuilder, "threadName", tstats.threadName, XSI_TYPE.STRING);
               addXmlElement(aBuilder, "threadState", tstats.threadState, XSI_TYPE.STRING);
               addXmlStartTag(aBuilder, "blockedCount", XSI_TYPE.LONG);
               appendLong(tstats.blockedCount, aBuilder);
               addXmlEndTag(aBuilder, "blockedCount");
               addXmlStartTag(aBuilder, "blockedTime", XSI_TYPE.LONG);
               appendLong(tstats.blockedTime, aBuilder);
               addXmlEndTag(aBuilder, "blockedTime");
               addXmlElement(aBuilder, "blockedLockName", tstats.blockedLockName, XSI_TYPE.STRING);
               addXmlElement(aBuilder, "blockedLockOwnerName", tstats.blockedLockOwnerName, XSI_TYPE.STRING);
               addXmlStartTag(aBuilder, "waitedCount", XSI_TYPE.LONG);
               appendLong(tstats.waitedCount, aBuilder);
               addXmlEndTag(aBuilder, "waitedCount");
               addXmlStartTag(aBuilder, "waitedTime", XSI_TYPE.LONG);
               appendLong(tstats.waitedTime, aBuilder);
               addXmlEndTag(aBuilder, "waitedTime");
               addXmlStartTag(aBuilder, "cpuTime", XSI_TYPE.LONG);
               appendLong(tstats.cpuTime, aBuilder);
               addXmlEndTag(aBuilder, "cpuTime");
               addXmlEndTag(aBuilder, "threadInfo");
            }
         }
         addXmlEndTag(aBuilder, "threadStats");
      }
   }


   /**
    * Gets the element name for this instance
    */
   @Override
   public String getElementName() {
      // Element name the base collector uses for the block that these statistics are written into.
      return "JVM";
   }
}
