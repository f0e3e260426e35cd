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

/**
 * Class to collect statistics specific to the JVM.
 */
public class JvmStatisticsCollector extends StatisticsCollector
{
    //variables specific to thread monitoring
    //get an instance of thread monitoring bean
    private ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();
    //initialize boolean variables to hold the configuration for thread monitoring
    private boolean isThreadMonitoringEnabled = false;
    /**
     * Set only when the property is on and the JVM supports contention monitoring.
     */
    private boolean isThreadContentionMonitoringEnabled = false;
    
    //declare variables to store the vm statistics
    private long freeMemory;
    private long totalMemory;
    private long maxMemory;
    private long collectionCount;
    private long collectionTime;
    //declare variables to store thread statistics
    private int activeThreadCount = 0;
    private ArrayList<ThreadStats> activeThreadStatsList = null;
    private ArrayList<String> activeThreadNamesList = null;
    private Set<String> allSubNameSet = null;

    /**
     * Create a new instance.
     */
    public JvmStatisticsCollector()
    {
        // A null name set turns off per-name thread filtering in outputXmlStatistics.
        this(null);
    }

    public JvmStatisticsCollector(Set<String> allSubNameSet)
    {
        //set configuration based on the values of thread monitoring properties
        if (TsProperties.getThreadMonitoringEnabled())
        {
            isThreadMonitoringEnabled = true;
        }
        if (TsProperties.getThreadContentionMonitoringEnabled())
        {
            if (threadMXBean.isThreadContentionMonitoringSupported())
            {
                // This switches contention monitoring on for the whole JVM, not just this
                // collector. Without it, blocked and waited times are reported as -1.
                threadMXBean.setThreadContentionMonitoringEnabled(true);
                isThreadContentionMonitoringEnabled = true;
            }
        }
        this.allSubNameSet = allSubNameSet;
    }

    /**
     * A count or time of -1 means the value is unavailable.
     */
    private class ThreadStats
    {
        //declare thread specific variables
        String threadName = null;
        String threadState = null;
        long blockedCount = -1;
        long blockedTime = -1; //set -1 for invalid data
        String blockedLockName = null;
        String blockedLockOwnerName = null;
        long waitedCount = -1;
        long waitedTime = -1;  //set -1 for invalid data
        long cpuTime = 0; //initialize cpu time as 0

        //constructor
        private ThreadStats(String threadName,
                            Thread.State threadState,
                            long blockedCount,
                            String blockedLockName,
                            String blockedLockOwnerName,
                            long waitedCount)
        {
            this.threadName = threadName;
            this.threadState = threadState.toString();
            this.blockedCount = blockedCount;
            this.blockedLockName = blockedLockName;
            this.blockedLockOwnerName = blockedLockOwnerName;
            this.waitedCount = waitedCount;
        }
    }

    /*
    Method to get the current JVM statistics.
     */
    @Override
    public void collectStatistics(Object obj)
    {
        Runtime runtime = Runtime.getRuntime();
        // Memory values are in bytes.
        freeMemory = runtime.freeMemory();
        totalMemory = runtime.totalMemory();
        maxMemory = runtime.maxMemory();
        //clear existing values for garbage collector
        collectionCount = 0;
        collectionTime = 0;
        //get current values for garbage collector
        List<GarbageCollectorMXBean> gcBeans = ManagementFactory.getGarbageCollectorMXBeans();
        for (GarbageCollectorMXBean gcBean: gcBeans)
        {
            if (gcBean.isValid())
            {
                //use a cummulative count if more than 1 garbage collector exists
                collectionCount += gcBean.getCollectionCount();
                collectionTime += gcBean.getCollectionTime();
            }
        }
        //get current thread stats
        //get bean for extracting thread stats
        ThreadMXBean threadManagement = ManagementFactory.getThreadMXBean();
        //fetch all active thread ids
        long[] threadIds = threadManagement.getAllThreadIds();
        //fetch thread info for all active threads using their thread ids
        ThreadInfo[] threadInfos = threadManagement.getThreadInfo(threadIds, Integer.MAX_VALUE);
        //create an array list for the collection of thread information objects
        activeThreadStatsList = new ArrayList<ThreadStats>(threadInfos.length);
        //creates an array list for active thread names
        activeThreadNamesList = new ArrayList<String>(threadInfos.length);
        //clear existing active thread count
        activeThreadCount = 0;

        // A thread that ends between getAllThreadIds and getThreadInfo yields null. Such threads
        // are skipped and not counted.
        for (ThreadInfo threadInfo : threadInfos)
        {
            //Some of the thread ids may not have an associated thread and the return value in such cases will be null.
            //A null in the data collection is quietly ignored.
            if (threadInfo != null)
            {
                //increment count of active threads
                activeThreadCount++;
                // With monitoring on, only activeThreadStatsList is filled; with it off, only the
                // names are kept.
                if (isThreadMonitoringEnabled)
                {
                    //create thread information object
                    ThreadStats threadStats = new ThreadStats(threadInfo.getThreadName(),
                                                              threadInfo.getThreadState(),
                                                              threadInfo.getBlockedCount(),
                                                              threadInfo.getLockName(),
                                                              threadInfo.getLockOwnerName(),
                                                              threadInfo.getWaitedCount());
                    //add additional thread information
                    threadStats.blockedTime = threadInfo.getBlockedTime();
                    threadStats.waitedTime = threadInfo.getWaitedTime();
                    // Returns -1 if the thread has ended or CPU time measurement is unsupported or
                    // disabled.
                    threadStats.cpuTime = threadManagement.getThreadCpuTime(threadInfo.getThreadId());
                    //add the object to an existing collection of thread information objects
                    activeThreadStatsList.add(threadStats);
                }
                else
                {
                    activeThreadNamesList.add(threadInfo.getThreadName());
                }
            }
        }
    }

    @Override
    public void outputXmlStatistics(StringBuilder dst)
    {
        // With no name given, every thread is included.
        this.outputXmlStatistics(dst, null);
    }

    /**
     * Add the JVM statistics to the given StringBuilder as an XML element.
     * @param dst
     * @param publicationOrSubscriptionName
     */
    public void outputXmlStatistics(StringBuilder dst, String publicationOrSubscriptionName)
    {
        // collectStatistics must run before this when thread monitoring is on, because
        // activeThreadStatsList is null until then.
        addXmlStartTag(dst, "freeMemory", StatisticsCollector.XSI_TYPE.LONG);
        appendLong(freeMemory, dst);
        addXmlEndTag(dst, "freeMemory");
        addXmlStartTag(dst, "totalMemory", StatisticsCollector.XSI_TYPE.LONG);
        appendLong(totalMemory, dst);
        addXmlEndTag(dst, "totalMemory");
        addXmlStartTag(dst, "maxMemory", StatisticsCollector.XSI_TYPE.LONG);
        appendLong(maxMemory, dst);
        addXmlEndTag(dst, "maxMemory");
        addXmlStartTag(dst, "gcCount", StatisticsCollector.XSI_TYPE.LONG);
        appendLong(collectionCount, dst);
        addXmlEndTag(dst, "gcCount");
        addXmlStartTag(dst, "gcTime", StatisticsCollector.XSI_TYPE.LONG);
        appendLong(collectionTime, dst);
        addXmlEndTag(dst, "gcTime");
        addXmlStartTag(dst, "activeThreadCount", StatisticsCollector.XSI_TYPE.INT);
        // The int count is widened to long for output.
        appendLong(activeThreadCount, dst);
        addXmlEndTag(dst, "activeThreadCount");
        //check if thread monitoring is enabled
        if (isThreadMonitoringEnabled)
        {
            //Add start tag for collection of all thread information objects
            addXmlStartTag(dst, "threadStats", null);
            for (ThreadStats threadStats : activeThreadStatsList)
            {
                String threadName = threadStats.threadName;
                boolean includeStatsForThisThread = true;

                // Filtering applies only when both a name and the name set are present.
                if (publicationOrSubscriptionName != null && allSubNameSet != null)
                {
                    //if threadName starts with the publication or subscription name, with or without the "TS_" prefix, then include thread stats
                    if (threadName.startsWith(publicationOrSubscriptionName)
                        ||
                        threadName.startsWith("TS_" + publicationOrSubscriptionName))
                    {
                        includeStatsForThisThread = true;
                    }
                    else
                    {
                        // Exclude the thread if it starts with another subscription name or with "TS_".
                        Iterator<String> allSubNamesIterator = allSubNameSet.iterator();
                        String subName = null;
                        // The "TS_" test runs only inside this loop, so it needs another name in
                        // the set. With set {A, B} and name A, thread "TS_X" is excluded, but with
                        // set {A} it is included. Threads matching no name and lacking the prefix,
                        // such as JVM threads, are included for every name.
                        while (allSubNamesIterator.hasNext())
                        {
                            subName = allSubNamesIterator.next();
                            if ( !subName.equals(publicationOrSubscriptionName))
                            {
                                if (threadName.startsWith(subName)
                                    ||
                                    threadName.startsWith("TS_"))
                                {
                                    //The thread stats are not for the subscription parameter.
                                    includeStatsForThisThread = false;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (includeStatsForThisThread)
                {
                    //add start tag for individual thread information object
                    addXmlStartTag(dst, "threadInfo", null);
                    //add thread specific variables to the dst
                    addXmlElement(dst, "threadName", threadStats.threadName, StatisticsCollector.XSI_TYPE.STRING);
                    addXmlElement(dst, "threadState", threadStats.threadState, StatisticsCollector.XSI_TYPE.STRING);
                    addXmlStartTag(dst, "blockedCount", StatisticsCollector.XSI_TYPE.LONG);
                    appendLong(threadStats.blockedCount, dst);
                    addXmlEndTag(dst, "blockedCount");
                    addXmlStartTag(dst, "blockedTime", StatisticsCollector.XSI_TYPE.LONG);
                    appendLong(threadStats.blockedTime, dst);
                    addXmlEndTag(dst, "blockedTime");
                    addXmlElement(dst, "blockedLockName", threadStats.blockedLockName, StatisticsCollector.XSI_TYPE.STRING);
                    addXmlElement(dst, "blockedLockOwnerName", threadStats.blockedLockOwnerName, StatisticsCollector.XSI_TYPE.STRING);
                    addXmlStartTag(dst, "waitedCount", StatisticsCollector.XSI_TYPE.LONG);
                    appendLong(threadStats.waitedCount, dst);
                    addXmlEndTag(dst, "waitedCount");
                    addXmlStartTag(dst, "waitedTime", StatisticsCollector.XSI_TYPE.LONG);
                    appendLong(threadStats.waitedTime, dst);
                    addXmlEndTag(dst, "waitedTime");
                    addXmlStartTag(dst, "cpuTime", StatisticsCollector.XSI_TYPE.LONG);
                    appendLong(threadStats.cpuTime, dst);
                    addXmlEndTag(dst, "cpuTime");
                    //add end tag for individual thread information object
                    addXmlEndTag(dst, "threadInfo");
                }
            }
            //add end tag for collection of all thread information objects
            addXmlEndTag(dst, "threadStats");
        }
    }

    @Override
    public String getElementName()
    {
        // The XML element name under which these statistics are written.
        return "JVM";
    }
}
