/*
 * Runs as a daemon thread that repeatedly scans target metadata for entries whose persistent flag
 * is "Y" and whose persistent status is 2. It starts each such subscription that the publisher
 * reports as not running. On the first pass it starts them at once. On later passes it first
 * records a stopped subscription with a timestamp in subscriptionsStoppedTime, and restarts it
 * only after the configured restart interval has passed. Each subscription is checked under the
 * metadata lock. The loop ends when the replication executive reports shutdown, and then the
 * metadata model is closed.
 */
package com.galtetix.ts.source.subscription;

import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.source.publication.Publisher;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Monitors persistent subscriptions and restarts them if they are stopped
 */
public class PersistentSubscriptionThread extends TsThread {

    private ReplicationExecutive replicationExecutive;
    private Publisher publisher;

    /**
     * Maps a subscription name to the time it was found stopped, set back by half the check
     * interval. The entry is removed when the restart is issued. Only runThread reads or writes
     * it.
     */
    private Map<String, Long> subscriptionsStoppedTime;

    public PersistentSubscriptionThread(ReplicationExecutive replicationExecutive) {
        super("PERSISTENT SUBSCRIPTION MONITOR");
        subscriptionsStoppedTime = new HashMap<String, Long>();
        setDaemon(true);

        this.replicationExecutive = replicationExecutive;
        publisher = replicationExecutive.getPublisher();
    }

    public void runThread() {
        MetadataModel metadataModel = new MetadataModel();

        // delay before start processing
        long beforeDelay = TsProperties.getBeforePersistentSubscriptionsDelayInSeconds() * 1000L;
        threadSleep(beforeDelay);

        boolean firstTime = true;

        while (!replicationExecutive.isShutdownInProgress()) {
            // delay between checks in main loop
            long checkInterval = TsProperties.getMonitorPersistentSubscriptionsIntervalInSeconds() * 1000L;
            try {
                // interval between restart
                int restartIntervalMinutes = TsProperties.getAutoRestartIntervalInMinutes();

                // is enabled/disabled for persistent subscription auto restarts
                if (firstTime || restartIntervalMinutes != 0) {
                    // get all sorted persistent subscriptions which need to be started
                    List<String> persistentSubscriptions = new ArrayList<String>();
                    for (TsTargets sub : metadataModel.getTsTargetsModel().queryAll()) {
                        if ("Y".equals(sub.getIspersistent()) &&
                                sub.getPersistentstatus() == 2) {
                            persistentSubscriptions.add(sub.getTgtname());
                        }
                    }
                    // Sorting makes the subscriptions start in name order.
                    Collections.sort(persistentSubscriptions);

                    // interval between start next subscriptions
                    long betweenDelay = TsProperties.getBetweenPersistentSubscriptionsDelayInSeconds() * 1000L;

                    // start persistent subscriptions which are not running
                    boolean firstSub = true;
                    for (String subName : persistentSubscriptions) {
                        // delay between persistent subscriptions
                        if (!firstSub) {
                            // The between-subscriptions delay applies before every subscription
                            // except the first in a pass.
                            threadSleep(betweenDelay);
                        }

                        // The lock covers both the isRunning check and startTask. It is released
                        // in finally, even when startTask throws.
                        metadataModel.acquireMetadataLock();
                        try {
                            // is persistent subscription running
                            if (!publisher.isRunning(subName, metadataModel)) {
                                if (firstTime) {
                                    EventLogger.logSourceEvent(
                                            EventType.I_START_PERSISTENT_SUB,
                                            null, null, subName, getClass());

                                    // start the persistent subscription
                                    publisher.startTask(subName,
                                            -4,
                                            0, null, metadataModel);
                                } else if (subscriptionsStoppedTime.containsKey(subName)) {
                                    // subscription was found stopped earlier and waits for restart
                                    long currentTime = Clock.currentTimeMillis();
                                    long stoppedTime = subscriptionsStoppedTime.get(subName);
                                    // 60L forces long arithmetic. Example: stopped at 1,000,000 ms
                                    // with an interval of 5 minutes gives a restartTime of
                                    // 1,300,000 ms. The restart happens on the first check after
                                    // that time.
                                    long restartTime = stoppedTime + (restartIntervalMinutes * 60L * 1000L);

                                    // restart time is came
                                    if (currentTime > restartTime) {
                                        EventLogger.logSourceEvent(
                                            EventType.I_START_PERSISTENT_SUB,
                                            null, null, subName, getClass());

                                        publisher.startTask(subName,
                                                -4,
                                                0, null, metadataModel);
                                        // Removing the entry means a later stop is recorded again
                                        // and waits a full interval.
                                        subscriptionsStoppedTime.remove(subName);
                                    }
                                } else {
                                    // subscription is stopped by some reason, try to save info to restart it later
                                    EventLogger.logSourceEvent(
                                            EventType.I_PERSISTENT_SUB_IS_STOPPED,
                                            new Object[] {Integer.toString(restartIntervalMinutes)},
                                            null, subName, getClass());
                                    // Example: with a 60 s check interval and a current time of
                                    // 1,000,000 ms, the stored time is 970,000 ms.
                                    subscriptionsStoppedTime.put(subName, new Long(Clock.currentTimeMillis() - (checkInterval / 2)));
                                }
                            }
                        } catch (AgentException e) {
                            // An AgentException for one subscription is only traced, and the loop
                            // moves on to the next name.
                            Trace.traceAlways("Failed to start persistent subscription " + subName + ".", e);
                        } finally {
                            metadataModel.releaseMetadataLock();
                        }

                        if (firstSub) {
                            firstSub = false;
                        }
                    }
                }
            } catch (RuntimeException e) {
                // A RuntimeException anywhere in the pass is logged as an event and the thread
                // keeps looping. If the logging itself throws, both exceptions are traced instead.
                try {
                    EventLogger.logCombinedEvent(
                        EventType.E_PERSISTENT_MONITOR_EXCEPTION,
                        null, TSUtils.getLocalizableExceptionMessage(e), e,
                        null, getClass());
                } catch (RuntimeException re) {
                    Trace.traceAlways(e);
                    Trace.traceAlways(re);
                }
            }

            // sleep for a time
            threadSleep(checkInterval);
            // firstTime is cleared only after the first full pass, including a pass that threw.
            // After that, stopped subscriptions wait for the restart interval.
            if (firstTime) {
                firstTime = false;
            }
        }

        metadataModel.close();
    }

    private void threadSleep(long millis) {
        try {
            // Interruption is ignored, so the sleep just ends early.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

}
