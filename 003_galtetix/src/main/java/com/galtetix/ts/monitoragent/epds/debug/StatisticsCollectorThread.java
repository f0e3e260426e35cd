package com.galtetix.ts.monitoragent.epds.debug;

import com.galtetix.ts.classloader.StatisticsCollector;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.ReplicationSession;
import com.galtetix.ts.engine.component.BasePipelineStatusListener;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.engine.component.source.SourceDescribeSubscriptionController;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.properties.TsPropertyChangeListener;
import com.galtetix.ts.properties.TsPropertyChangeVetoedException;
import com.galtetix.ts.properties.TsPropertyDef;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Thread to take snapshots of all subscription performance numbers
 * at a specific interval.
 * <p>
 * This thread looks at all subscription, but only collects statistics for those subscriptions
 * specifically listed in the related property, or for all of them if that list is empty.
 * 
 */
class StatisticsCollectorThread extends TsThread {
    /**
     * Runs on the thread that changes the property. Any property change, not only these two, sets
     * propertyModified, so the next sample starts a new zip entry.
     */
    private final class PropertyListener implements TsPropertyChangeListener {
        public void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName table, Object oldValue,
                Object newValue) throws TsPropertyChangeVetoedException {
            if (propertyDef == TsProperties.STATS_INTERVAL) {
                interval = (Long) newValue;
                // Only read when the sleep is interrupted. Without an interrupt, the new interval
                // applies from the next cycle.
                intervalModified = true;
            } else if (propertyDef == TsProperties.STATS_SUBSCRIPTIONS) {
                String stats_subscriptions = (String) newValue;
                setSubscriptionsSet(stats_subscriptions);
            }
            propertyModified = true;
        }
    }

    /**
     * Deregistration callbacks queue a stopped record. The queue is drained at the end of each
     * collection pass, so a stop record follows that pass's samples.
     */
    private final class PipelineEndedListener extends BasePipelineStatusListener {
        public PipelineEndedListener() {
        }

        @Override
        public void sourceDeregistered(PipelineController registeree) {
            super.sourceDeregistered(registeree);
            String subscriptionName = registeree.getSubscriptionName();
            SubscriptionRole role = SubscriptionRole.SOURCE;
            SubscriptionStoppedCollector collector = new SubscriptionStoppedCollector(subscriptionName, role);
            // The stopped queue is unbounded, so add never blocks the pipeline thread that is
            // deregistering.
            stoppedSubscriptionsQueue.add(collector);
        }

        @Override
        public void targetDeregistered(TargetPublisherProxy registeree) {
            super.targetDeregistered(registeree);
            String subscriptionName = registeree.getSubscriptionName();
            SubscriptionRole role = SubscriptionRole.TARGET;
            SubscriptionStoppedCollector collector = new SubscriptionStoppedCollector(subscriptionName, role);
            stoppedSubscriptionsQueue.add(collector);
        }
    }

    volatile boolean doCollectStats = true;
    private boolean allSubscriptions = false;
    private volatile long interval; // time to sleep between runs (seconds)
    private StatisticsQueue stoppedSubscriptionsQueue = new StatisticsQueue();
    private StatisticsQueue collectedStatsQueue;
    /**
     * Guarded by its own monitor. Readers copy it under the lock before iterating.
     */
    private final Set<String> subscriptions = new HashSet<String>();
    private volatile boolean intervalModified = false;
    private volatile boolean propertyModified = false;
    private PropertyListener propertyListener;
    private PipelineEndedListener pipelineStatusListener = new PipelineEndedListener();

    /**
     * Set whether statistics should be collected or not
     * @param doCollectStats - true statistics to be collected, false no statistics will be collected
     */
    public void setDoCollectStats(boolean doCollectStats) {
        this.doCollectStats = doCollectStats;
    }

    /**
     * Set the interval time in seconds between polling statistics for the list of subscriptions
     * @param interval - time in seconds, wait time between statistics samples are taken for the list of subscriptions
     */
    public void setInterval(long interval) {
        // Marks the change but does not interrupt the sleep.
        if (this.interval != interval) {
            intervalModified = true;
        }
        this.interval = interval;
    }

    /**
     * 
     * @return - Return the time interval in seconds between statistics samples are taken 
     */
    public long getInterval() {
        return interval;
    }

    /**
     * Creates a new StatisticsCollectorThread.
     * @param collectedStatsQ - The statistics container to be passed between the collection of 
     * statistics and  writing statistics
     */
    public StatisticsCollectorThread(StatisticsQueue collectedStatsQ) {
        super("Performance Statistics Collector");
        // A daemon thread, so it does not keep the JVM alive.
        setDaemon(true);
        this.collectedStatsQueue = collectedStatsQ;
        // Listeners are registered here but removed only when runThread exits, so a constructed
        // thread has to be started to release them.
        setSubscriptionsSet(TsProperties.getStatsSubscriptions());
        interval = TsProperties.getStatsInterval();
        propertyListener = new PropertyListener();
        TsProperties.addChangeListener(propertyListener);
        ReplicationExecutive.getInstance().registerPipelineStatusListener(pipelineStatusListener);
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.util.TsThread#runThread()
     *
     * run thread is where the bulk of the processing is done
     */
    @Override
    public void runThread() {
        try {
            while (doCollectStats) {
                // The interval is in seconds. Example: 60 becomes 60000 ms.
                long timeToSleep = interval * 1000;

                // Sleep for chunks of time until the sleep times equals or exceeds the interval
                long sleepTime = System.currentTimeMillis();
                long slept = 0;
                long wakeTime = 0;
                while (doCollectStats && timeToSleep > 0) {
                    try {
                        Thread.sleep(timeToSleep);
                        wakeTime = System.currentTimeMillis();
                        slept = wakeTime - sleepTime;
                        timeToSleep -= slept;
                    } catch (InterruptedException exc) {
                        wakeTime = System.currentTimeMillis();
                        slept = wakeTime - sleepTime;

                        // If the interval was changed, adjust the sleep delay accordingly
                        if (intervalModified) {
                            intervalModified = false;
                            timeToSleep = Math.min(interval * 1000, timeToSleep) - slept;
                        }
                    }
                }

                // The interval has elapsed, time to collect the information
                try {
                    // Passes the actual elapsed wait and the last wake time, which may differ from
                    // the configured interval.
                    collectAllSubscriptions(slept, wakeTime);
                } catch (NullPointerException e) {
                    // Ignored; may occur while a subscription is shutting down
                } catch (Throwable t) {
                    // Any other failure is traced, and the loop continues, so one bad pass does
                    // not end collection.
                    Trace.traceAlways(t);
                }
            }
        } finally {
            // Listeners are removed however the loop ends.
            TsProperties.removeChangeListener(propertyListener);
            ReplicationExecutive.getInstance().deregisterPipelineStatusListener(pipelineStatusListener);
        }
    }

    /**
     * 
     * @return - Return a set of source subscription names
     * only the subscriptions in an STATE_ACTIVE state are returned
     */
    protected static Set<String> populateSourceSubscriptionNames() {
        Set<String> sources = new HashSet<String>();
        PubSubStatusCollection statusCollection = PubSubStatusCollection.getInstance();
        Map<String, Status> sourceStatus = statusCollection.getAllPubStatuses();
        for (Map.Entry<String, Status> mapEntry : sourceStatus.entrySet()) {
            String subName = mapEntry.getKey();
            Status subStatus = mapEntry.getValue();
            ReplicationState state = subStatus.getState();
            // Only active subscriptions are sampled.
            if (state == ReplicationState.STATE_ACTIVE) {
                sources.add(subName);
            }
        }
        return sources;
    }

    /**
     * 
     * @return - Returns a set of target subscription names
     * only the subscriptions in an STATE_ACTIVE state are returned
     */
    protected static Set<String> populateTargetSubscriptionNames() {
        Set<String> targets = new HashSet<String>();
        PubSubStatusCollection statusCollection = PubSubStatusCollection.getInstance();
        for (Map.Entry<String, Status> mapEntry : statusCollection.getAllSubStatuses().entrySet()) {
            String subName = mapEntry.getKey();
            Status targetStatus = mapEntry.getValue();
            ReplicationState state = targetStatus.getState();
            if (state == ReplicationState.STATE_ACTIVE) {
                targets.add(subName);
            }
        }
        return targets;
    }

    /**
     * Collect statistics for a source subscription.
     * @param forceNewZipEntry - Whether a new zip entry should be started for this sample
     * @param slept - The amount of time, in milliseconds, of sleep time between samples
     * @param wakeTime - The system time when statistics were captured
     * @param subscriptionId - The identify of the subscription
     * @param userLabel - The user label for the statistic
     * @param jvmCollector - The JVM statistics collector
     * @param memoryManagerCollector - Statistics collector for the Memory manager
     * @param sharedScrapeCollector - Statistics collector for the shared scrape
     * @throws InterruptedException 
     */
    private void collectSourceStatistics(boolean forceNewZipEntry, long slept, long wakeTime, String subscriptionId, String userLabel,
            JvmStatisticsCollector jvmCollector, StatisticsCollector memoryManagerCollector, StatisticsCollector sharedScrapeCollector) throws InterruptedException {
        SourcePipelineController subscriptionController = ReplicationExecutive.getInstance().getSourceSubscriptionController(subscriptionId);
        // Describe controllers are not sampled.
        if (subscriptionController != null && !(subscriptionController instanceof SourceDescribeSubscriptionController)) {
            StatisticsSampleCollector sampleCollector = new StatisticsSampleCollector(SubscriptionRole.SOURCE, forceNewZipEntry, slept,
                    wakeTime, subscriptionId, userLabel, jvmCollector, memoryManagerCollector, sharedScrapeCollector, Trace.getTraceCount(), Trace.getTraceBinaryCount());
            try {
                sampleCollector.collectStatistics(subscriptionController);
                // put blocks when the shared queue is full, which is where the
                // InterruptedException comes from.
                collectedStatsQueue.put(sampleCollector);
            } catch (SubscriptionNotReady snre) {
            } catch (ConcurrentModificationException e) {
            }
        }
    }

    /** 
     * Collect statistics for a target subscription.
     * @param forceNewZipEntry - Whether a new zip entry should be started for this sample
     * @param slept - The amount of time, in milliseconds, of sleep time between samples
     * @param wakeTime - The system time when statistics were captured
     * @param subscriptionName - The name of the subscription
     * @param userLabel - The user label for the statstic
     * @param jvmCollector - The JVM statistics collector
     * @param memoryManagerCollector - Statistics collector for the Memory manager
     * @throws InterruptedException 
     */
    private void collectTargetStatistics(boolean forceNewZipEntry, long slept, long wakeTime, String subscriptionName, String userLabel,
            JvmStatisticsCollector jvmCollector, StatisticsCollector memoryManagerCollector) throws InterruptedException {
        TargetPublisherProxy targetPublisherProxy = ReplicationExecutive.getInstance().getTargetPublisherProxy(subscriptionName);
        TargetPipelineController controller = targetPublisherProxy != null ? targetPublisherProxy.getSubscriptionController() : null;
        if (controller != null) {
            // CPU usage is processed before the sample is taken.
            controller.processSubscriptionCpuUsage(subscriptionName);
            ReplicationSession replicationSession = targetPublisherProxy.getReplicationSession();
            StatisticsCollector replicationSessionCollector = StatisticsCollector.getStatisticsCollectorForObject(replicationSession);
            replicationSessionCollector.collectStatistics(replicationSession);
            StatisticsSampleCollector sampleCollector = new TargetStatisticsSampleCollector(
                    SubscriptionRole.TARGET, forceNewZipEntry, slept, wakeTime, subscriptionName, userLabel, jvmCollector,
                    memoryManagerCollector, null, replicationSessionCollector, Trace.getTraceCount(),
                    Trace.getTraceBinaryCount());
            try {
                sampleCollector.collectStatistics(controller);
                collectedStatsQueue.put(sampleCollector);
            } catch (SubscriptionNotReady snre) {
                // No statistics available at this point
            } catch (ConcurrentModificationException e) {
            }
        }
    }

    /**
     * Collect statistics for all active subscriptions selected for collection,
     * and queue stopped-subscription records.
     * 
     * @param slept - the time in milliseconds since time of last statistic samples
     * @param wakeTime - The current system time to capture when statistics were gather
     */
    public void collectAllSubscriptions(long slept, long wakeTime) {
        // Consumes the flag, so only the first pass after a property change forces a new zip
        // entry.
        boolean forceNewZipEntry = propertyModified;
        if (propertyModified) {
            propertyModified = false;
        }

        // Get list of active subscriptions
        Set<String> targetSubNameSet = populateTargetSubscriptionNames();
        Set<String> sourceSubNameSet = populateSourceSubscriptionNames();
        // The union means a subscription active as both source and target is counted once by the
        // JVM collector.
        Set<String> allSubNameSet = new HashSet<String>();
        allSubNameSet.addAll(targetSubNameSet);
        allSubNameSet.addAll(sourceSubNameSet);
        JvmStatisticsCollector jvmCollector = new JvmStatisticsCollector(allSubNameSet);
        jvmCollector.collectStatistics(null);

        //  Collect statistics related to memory usage
        StatisticsCollector memoryManagerCollector = StatisticsCollector.getStatisticsCollectorForObject(MemoryManager.getMemoryManager());
        memoryManagerCollector.collectStatistics(MemoryManager.getMemoryManager());
        
        // If Shared Scrape of Source is configured collect its statistics
        StatisticsCollector sharedScrapeCollector = null;
        if (SharedScrapeController.isSingleScrapeConfigured()) {
            sharedScrapeCollector = StatisticsCollector.getStatisticsCollectorForObject(SharedScrapeController.getInstance());
            sharedScrapeCollector.collectStatistics(SharedScrapeController.getInstance());
        }
        
        // Collect the statistics for any subscription in the stats_subcriptions list
        // and that is running - target subscriptions are collected first
        String userLabel = TsProperties.getStatsUserLabel();
        // Copied under the lock, so sampling does not hold the lock.
        Set<String> colSubscriptions = new HashSet<String>();
        synchronized (subscriptions) {
            colSubscriptions.addAll(subscriptions);
        }
        // Targets are sampled before sources.
        for (String subscription : targetSubNameSet) {
            // doCollectStats is checked again for each subscription, so a stop request cuts the
            // pass short.
            if (doCollectStats && (allSubscriptions || colSubscriptions.contains(subscription))) {
                try {
                    collectTargetStatistics(forceNewZipEntry, slept, wakeTime, subscription, userLabel, jvmCollector, memoryManagerCollector);
                } catch (ConcurrentModificationException e) {
                } catch (InterruptedException e) {
                }
            }
        }
        for (String subscription : sourceSubNameSet) {
            if (doCollectStats && (allSubscriptions || colSubscriptions.contains(subscription))) {
                try {
                    collectSourceStatistics(forceNewZipEntry, slept, wakeTime, subscription, userLabel, jvmCollector,
                            memoryManagerCollector, sharedScrapeCollector);
                } catch (ConcurrentModificationException e) {
                } catch (InterruptedException e) {
                }
            }
        }

        // Get list of subcriptions that have just shutdown so a subscription stopped record can be written
        StatisticsCollector stoppedCollector = stoppedSubscriptionsQueue.poll();
        while (stoppedCollector != null) {
            try {
                // If put is interrupted, the same record is retried rather than dropped.
                collectedStatsQueue.put(stoppedCollector);
                stoppedCollector = stoppedSubscriptionsQueue.poll();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Convert a string of subscription names into a set of string that contains each subscription
     * name. If the string is "" (blank string) then set the map empty and collect all subscriptions.
     * 
     * @param newValue  - The string of subscription names that is a comma sperated list 
     * 
     */
    public void setSubscriptionsSet(String newValue) {
        // Only the empty string means all subscriptions. Tokens are not trimmed: "A,,B" gives {A,
        // B}, but " B" and "B" are different names.
        if ("".equals(newValue)) {
            allSubscriptions = true;
            synchronized (subscriptions) {
                subscriptions.clear();
            }
        } else {
            // The end result equals the new list. Example: old {A, B} with "B,C" removes A and
            // gives {B, C}. A value of only commas, such as ",", empties the set and switches to
            // all subscriptions.
            Set<String> removedSubscriptions = new HashSet<String>();
            Set<String> newSubscriptions = new HashSet<String>();
            synchronized (subscriptions) {
                removedSubscriptions.addAll(subscriptions);
            }
            StringTokenizer tokenizer = new StringTokenizer(newValue, ",");
            while (tokenizer.hasMoreTokens()) {
                String nextToken = tokenizer.nextToken();
                if (!nextToken.equals("")) {
                    removedSubscriptions.remove(nextToken);
                    newSubscriptions.add(nextToken);
                }
            }
            synchronized (subscriptions) {
                subscriptions.addAll(newSubscriptions);
                subscriptions.removeAll(removedSubscriptions);
                // Set inside the lock, together with the set it describes.
                allSubscriptions = subscriptions.size() == 0;
            }
        }
    }
}
