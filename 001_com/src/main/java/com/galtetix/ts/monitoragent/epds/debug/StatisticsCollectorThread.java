/*
 * Runs a daemon thread that periodically samples performance statistics for active source and
 * target subscriptions and puts each sample on the queue given to the constructor. runThread
 * sleeps for the configured interval in seconds, then collectAllSubscriptions gathers JVM,
 * memory-manager and optional shared-scrape statistics once and shares them across every
 * per-subscription sample in that round. A property listener can update the interval and the
 * subscription filter from another thread. A pipeline status listener queues stopped markers for
 * deregistered subscriptions, and these are forwarded after each round. The constructor registers
 * both listeners, and runThread's finally block removes them.
 */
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

class StatisticsCollectorThread extends TsThread
{
    // controls continued execution of this statistics collector thread loop
    volatile boolean doCollectStats = true;
    /**
     * True when no subscription names are configured, in which case every active subscription is
     * sampled instead of only the named ones.
     */
    private boolean allSubscriptions = false;
    /**
     * Seconds between collection rounds; runThread multiplies it by 1000 before sleeping.
     */
    private volatile long interval;
    /**
     * Ends the outer loop of runThread before the next round, but unlike doCollectStats it does
     * not cut short a sleep already in progress.
     */
    private volatile boolean forceThreadStop = false;
    // for queueing subscriptions that have been deregistered as sources or targets
    private StatisticsQueue stoppedSubscriptionsQueue = new StatisticsQueue();
    // the queue receiving the collected statistics
    private StatisticsQueue collectedStatsQueue;
    /**
     * Configured subscription names, guarded by synchronizing on the set itself because
     * setSubscriptionsSet can run on a property-change thread while a round reads it.
     */
    private final Set<String> subscriptions = new HashSet<>();
    /**
     * Read only in runThread's interrupt handler, where it lets a changed interval shorten the
     * sleep already under way.
     */
    private volatile boolean intervalModified = false;
    /**
     * Raised by any property change; the next round passes it to every sample as forceNewZipEntry
     * and then clears it.
     */
    private volatile boolean propertyModified = false;

    private PropertyListener propertyListener;
    private PipelineEndedListener pipelineStatusListener = new PipelineEndedListener();

    // external method to control statistics collection
    public void setDoCollectStats(boolean doCollectStats)
    {
        // False stops the sleep loop, skips the remaining subscriptions of a running round and
        // ends runThread at its next check.
        this.doCollectStats = doCollectStats;
    }

    public void setInterval(long interval)
    {
        // The flag is raised only for a real change, so an interrupt with the same value does not
        // recompute the remaining sleep.
        if (this.interval != interval)
            intervalModified = true;

        this.interval = interval;
    }

    public long getInterval()
    {
        return interval;
    }

    public StatisticsCollectorThread(StatisticsQueue collectedStatsQueue)
    {
        super("Performance Statistics Collector");

        setDaemon(true);
        this.collectedStatsQueue = collectedStatsQueue;
        // Sets the initial filter from the statistics-subscriptions property; an empty value
        // selects all subscriptions.
        setSubscriptionsSet(TsProperties.getStatsSubscriptions());
        this.interval = TsProperties.getStatsInterval();
        propertyListener = new PropertyListener();
        TsProperties.addChangeListener(propertyListener);
        registerPipelineStatusListener();
    }

    private final class PropertyListener implements TsPropertyChangeListener
    {
        /**
         * Runs on whichever thread changes a property. The interval value is cast to Long, so any
         * other value type ends in ClassCastException. propertyModified is set for every property
         * change, not only for the two handled here.
         */
        public void propertyChanged(TsPropertyDef propertyDef, String subscription, DbTableName tableId,
                                    Object oldValue, Object newValue) throws TsPropertyChangeVetoedException
        {
            if (propertyDef == TsProperties.STATS_INTERVAL)
            {
                // The thread is not woken here; a sleep in progress is only shortened if something
                // interrupts it, otherwise the new value applies from the next round.
                interval = (Long) newValue;
                intervalModified = true;
            }
            else if (propertyDef == TsProperties.STATS_SUBSCRIPTIONS)
            {
                String stats_subscriptions = (String) newValue;
                setSubscriptionsSet(stats_subscriptions);
            }
            propertyModified = true;
        }
    }

    /**
     * Returns the names of publications whose status is STATE_ACTIVE; names in any other state are
     * left out, and an empty status map gives an empty set.
     */
    protected static Set<String> populateSourceSubscriptionNames()
    {
        Set<String> sources = new HashSet<>();
        PubSubStatusCollection statusCollection = PubSubStatusCollection.getInstance();
        Map<String, Status> sourceStatus = statusCollection.getAllPubStatuses();
        for (Map.Entry<String,Status> mapEntry:sourceStatus.entrySet()) {
            String subName = mapEntry.getKey();
            Status subStatus = mapEntry.getValue();
            ReplicationState state = subStatus.getState();
            if (state == ReplicationState.STATE_ACTIVE)
            {
                sources.add(subName);
            }
        }
        return sources;
    }

    /**
     * Same filtering as for sources, applied to the subscriber statuses.
     */
    protected static Set<String> populateTargetSubscriptionNames()
    {
        Set<String> targets = new HashSet<>();
        PubSubStatusCollection statusCollection = PubSubStatusCollection.getInstance();
        Map<String, Status> targetStatus = statusCollection.getAllSubStatuses();
        for (Map.Entry<String,Status> mapEntry:targetStatus.entrySet()) {
            String subName = mapEntry.getKey();
            Status targetSubStatus = mapEntry.getValue();
            ReplicationState state = targetSubStatus.getState();
            if (state == ReplicationState.STATE_ACTIVE)
            {
                targets.add(subName);
            }
        }
        return targets;
    }

    /**
     * Registers the listener for pipeline status events.
     *
     * @see #deregisterPipelineStatusListener
     */
    protected void registerPipelineStatusListener()
    {
        if (pipelineStatusListener != null)
        {
            ReplicationExecutive.getInstance().registerPipelineStatusListener(pipelineStatusListener);
        }
    }

    /**
     * De-registers the listener for pipeline status events.
     *
     * @see #registerPipelineStatusListener
     */
    protected void deregisterPipelineStatusListener()
    {
        if (pipelineStatusListener != null)
        {
            ReplicationExecutive.getInstance().deregisterPipelineStatusListener(pipelineStatusListener);
        }
    }

    protected TargetPublisherProxy getTargetPublisherProxy(String subscriptionName)
    {
        return ReplicationExecutive.getInstance().getTargetPublisherProxy(subscriptionName);
    }

    protected PipelineController getPipelineController(String subscriptionId)
    {
        return ReplicationExecutive.getInstance().getSourceSubscriptionController(subscriptionId);
    }

    /**
     * Builds one source sample that shares this round's JVM, memory-manager and shared-scrape
     * collectors and records the current trace counts. The sample is queued only if collection
     * succeeds. SubscriptionNotReady or ConcurrentModificationException drops it for this round.
     * An InterruptedException from put goes to the caller.
     */
    private void collectSourceStatistics(boolean forceNewZipEntry, long slept, long wakeTime, String subscriptionId, String userLabel,
                                         JvmStatisticsCollector jvmCollector, StatisticsCollector memoryManagerCollector,
                                         StatisticsCollector sharedScrapeCollector)
            throws InterruptedException
    {
        PipelineController subscriptionController =
                getPipelineController(subscriptionId);
        // Nothing is collected when there is no source controller or when it is only a describe
        // controller.
        if (subscriptionController != null && !(subscriptionController instanceof SourceDescribeSubscriptionController))
        {
            StatisticsSampleCollector sampleCollector =
                    new StatisticsSampleCollector(SubscriptionRole.SOURCE, forceNewZipEntry, slept, wakeTime, 
                            subscriptionId, userLabel,
                            jvmCollector, memoryManagerCollector, sharedScrapeCollector,
                            Trace.getTraceCount(), Trace.getTraceBinaryCount());
            try
            {
                sampleCollector.collectStatistics(subscriptionController);
                collectedStatsQueue.put(sampleCollector);
            }
            catch (SubscriptionNotReady | ConcurrentModificationException e)
            {
                // Do nothing, try again on the next statistics interval
            }
        }
    }

    /**
     * Before sampling, processes the subscription's CPU usage and collects statistics for its
     * replication session. The session collector goes into the sample, and the shared-scrape slot
     * is passed as null for targets.
     */
    private void collectTargetStatistics(boolean forceNewZipEntry, long slept, long wakeTime, String subscriptionName, 
                                         String userLabel, JvmStatisticsCollector jvmCollector,
                                         StatisticsCollector memoryManagerCollector) 
                                                 throws InterruptedException
    {
        TargetPublisherProxy targetPublisherProxy = getTargetPublisherProxy(subscriptionName);
        // A missing proxy or a proxy without a controller means no sample for this subscription in
        // this round.
        TargetPipelineController controller = (targetPublisherProxy != null) ? targetPublisherProxy.getSubscriptionController() : null;
        if(controller != null)
        {
            controller.processSubscriptionCpuUsage(subscriptionName);
            ReplicationSession replicationSession = targetPublisherProxy.getReplicationSession();
            StatisticsCollector replicationSessionCollector = StatisticsCollector.getStatisticsCollectorForObject(replicationSession);
            replicationSessionCollector.collectStatistics(replicationSession);
        
            StatisticsSampleCollector sampleCollector = 
                    new TargetStatisticsSampleCollector(SubscriptionRole.TARGET, forceNewZipEntry, slept, wakeTime, 
                            subscriptionName, userLabel, 
                            jvmCollector, memoryManagerCollector, null, replicationSessionCollector,
                            Trace.getTraceCount(), Trace.getTraceBinaryCount());
            try
            {
                sampleCollector.collectStatistics(controller);
                collectedStatsQueue.put(sampleCollector);
            }
            catch (SubscriptionNotReady | ConcurrentModificationException e)
            {
                // Do nothing, try again on the next statistics interval
            }
        }
    }

    public void collectAllSubscriptions(long slept, long wakeTime)
    {
        // Every sample in this round gets the same forceNewZipEntry value, and the flag is cleared
        // so later rounds see false until another property changes.
        boolean forceNewZipEntry = propertyModified;
        if(propertyModified)
            propertyModified = false;
        Set<String> targetSubNameSet = populateTargetSubscriptionNames();
        Set<String> sourceSubNameSet = populateSourceSubscriptionNames();
        Set<String> allSubNameSet = new HashSet<>();
        allSubNameSet.addAll(targetSubNameSet);
        allSubNameSet.addAll(sourceSubNameSet);
        // Gets the union of active names, so a subscription that is both source and target appears
        // once.
        JvmStatisticsCollector jvmCollector = new JvmStatisticsCollector(allSubNameSet);
        jvmCollector.collectStatistics(null);
        StatisticsCollector memoryManagerCollector = StatisticsCollector.getStatisticsCollectorForObject(MemoryManager.getMemoryManager());
        memoryManagerCollector.collectStatistics(MemoryManager.getMemoryManager());
        StatisticsCollector sharedScrapeCollector = null;
        // Shared-scrape statistics are gathered only when single scrape is configured; otherwise
        // sources get a null collector.
        if (SharedScrapeController.isSingleScrapeConfigured())
        {
            sharedScrapeCollector = StatisticsCollector.getStatisticsCollectorForObject(SharedScrapeController.getInstance());
            sharedScrapeCollector.collectStatistics(SharedScrapeController.getInstance());
        }
        String userLabel = TsProperties.getStatsUserLabel();
        // Copy the configured names so the lock isn't held while collecting statistics
        Set<String> configuredSubscriptions = new HashSet<>();
        synchronized (subscriptions)
        {
            configuredSubscriptions.addAll(subscriptions);
        }
        // Targets are sampled before sources. doCollectStats is checked per subscription, so
        // turning it off stops a round partway.
        for(String subscription : targetSubNameSet)
        {
            if(doCollectStats && (allSubscriptions || configuredSubscriptions.contains(subscription)))
            {
                try {
                    collectTargetStatistics(forceNewZipEntry, slept, wakeTime, subscription, userLabel, jvmCollector, memoryManagerCollector);
                }
                catch (ConcurrentModificationException e) {}
                catch (InterruptedException e) {}
            }
        }
        for(String subscription : sourceSubNameSet)
        {
            if(doCollectStats && (allSubscriptions || configuredSubscriptions.contains(subscription)))
            {
                try {
                    collectSourceStatistics(forceNewZipEntry, slept, wakeTime, subscription, userLabel, jvmCollector, memoryManagerCollector, sharedScrapeCollector);
                }
                catch (ConcurrentModificationException e) {}
                catch (InterruptedException e) {}
            }
        }

        // Stopped markers are forwarded after the round's samples. If put is interrupted, the same
        // marker is retried because poll advances only after a successful put.
        StatisticsCollector stoppedCollector = stoppedSubscriptionsQueue.poll();
        while (stoppedCollector != null)
        {
            try
            {
                collectedStatsQueue.put(stoppedCollector);
                stoppedCollector = stoppedSubscriptionsQueue.poll();
            }
            catch  (InterruptedException e) {}
        }
    }

    /**
     * An empty string selects all subscriptions. Any other value is a comma-separated list that
     * replaces the configured names. Example: configured {A, B} and value "B,C" give removed {A},
     * new {B, C} and a result of {B, C}. A value of "," yields no tokens, empties the set and so
     * turns allSubscriptions on. Tokens are not trimmed, so "A, B" yields "A" and " B". A null
     * value ends in NullPointerException from StringTokenizer.
     */
    public void setSubscriptionsSet(String newValue)
    {
        if("".equals(newValue))
        {
            allSubscriptions = true;
            synchronized(subscriptions)
            {
                subscriptions.clear();
            }
        }
        else
        {
            Set<String> removedSubscriptions = new HashSet<>();
            Set<String> newSubscriptions = new HashSet<>();
            synchronized (subscriptions) {
                removedSubscriptions.addAll(subscriptions);
            }
            // split the comma-separated list
            StringTokenizer tokenizer = new StringTokenizer(newValue, ",");
            while (tokenizer.hasMoreTokens())
            {
                // parse out all the new tokens
                String nextToken = tokenizer.nextToken();
                if(!nextToken.equals(""))
                {
                    removedSubscriptions.remove(nextToken);
                    newSubscriptions.add(nextToken);
                }
            }
            // Adding and removing under one lock means a round never sees a half-applied list.
            synchronized(subscriptions)
            {
                subscriptions.addAll(newSubscriptions);
                subscriptions.removeAll(removedSubscriptions);
                allSubscriptions = subscriptions.size() == 0;
            }
        }
    }

    public void runThread()
    {
        try
        {
            while (doCollectStats && !forceThreadStop)
            {
                // Example: an interval of 60 gives 60000 ms. An interval of zero or less skips the
                // sleep and collects straight away.
                long timeToSleep = interval * 1000;
                long sleepTime = System.currentTimeMillis();
                long slept = 0;
                long wakeTime = 0;
                // Loops because an interrupt ends Thread.sleep early. slept is always measured
                // from sleepTime, the start of this round's wait.
                while (doCollectStats && timeToSleep > 0)
                {
                    try
                    {
                        Thread.sleep(timeToSleep);
                        wakeTime = System.currentTimeMillis();
                        slept = wakeTime - sleepTime;
                        timeToSleep -= slept;
                    }
                    catch (InterruptedException exc)
                    {
                        wakeTime = System.currentTimeMillis();
                        slept = wakeTime - sleepTime;
                        // An interrupt without an interval change sleeps again for the unchanged
                        // timeToSleep. With a change, example: interval moves from 60 to 10 after
                        // 4000 ms, so timeToSleep = min(10000, 60000) - 4000 = 6000. After that
                        // sleep, slept is 10000 and the loop exits.
                        if (intervalModified)
                        {
                            intervalModified = false;
                            timeToSleep = Math.min(interval * 1000, timeToSleep) - slept;
                        }
                    }
                }
                // A NullPointerException is dropped silently. Any other Throwable, Errors
                // included, is traced, and the loop carries on with the next round.
                try
                {
                    collectAllSubscriptions(slept, wakeTime);
                }
                catch (NullPointerException e)
                {
                }
                catch (Throwable t)
                {
                    Trace.traceAlways(t);
                }
            }
        }
        finally
        {
            // Runs however the loop ends, so both listeners are removed even after an exception
            // escapes.
            TsProperties.removeChangeListener(propertyListener);
            deregisterPipelineStatusListener();
        }
    }

    /**
     * Listens for subscriptions being deregistered and queues a stopped
     * marker for each of them.
     *
     * @see #sourceDeregistered
     * @see #targetDeregistered
     */
    private final class PipelineEndedListener extends BasePipelineStatusListener
    {
        public PipelineEndedListener()
        {
        }

        /**
         * Called through ReplicationExecutive when a source is deregistered. A stopped marker is
         * queued whatever the subscription filter or doCollectStats says, and the next round
         * forwards it.
         */
        public void sourceDeregistered(PipelineController registeree)
        {
            super.sourceDeregistered(registeree);

            String userLabel = registeree.getSubscriptionName();
            SubscriptionRole role = SubscriptionRole.SOURCE;

            SubscriptionStoppedCollector collector = new SubscriptionStoppedCollector(userLabel, role);
            stoppedSubscriptionsQueue.add(collector);
        }

        /**
         * Same as sourceDeregistered but marks the subscription's target role.
         */
        public void targetDeregistered(TargetPublisherProxy registeree)
        {
            super.targetDeregistered(registeree);

            String userLabel = registeree.getSubscriptionName();
            SubscriptionRole role = SubscriptionRole.TARGET;

            SubscriptionStoppedCollector collector = new SubscriptionStoppedCollector(userLabel, role);
            stoppedSubscriptionsQueue.add(collector);
        }
    }

    /** Placeholders for TsThread methods that aren't needed for this non-subscription specific thread */
    public void setPipelineController(PipelineController pipelineController)
    {

    }

    /**
     * Does nothing; the loop is ended through setDoCollectStats or setForceThreadStop.
     */
    public void closeThread()
    {

    }

    /**
     * Setting true ends runThread after the current sleep and round finish.
     */
    protected void setForceThreadStop(boolean forceThreadStop)
    {
        this.forceThreadStop = forceThreadStop;
    }

}
