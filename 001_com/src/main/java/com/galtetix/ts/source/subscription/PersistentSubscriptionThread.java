/*
 * Runs as a daemon monitor that waits an initial delay, then repeatedly scans target metadata for
 * subscriptions marked persistent with status 2 and starts those the publisher reports as not
 * running. On the first pass each stopped one is started at once. On later passes the time a
 * subscription is first seen stopped is recorded, and it is started once the auto restart interval
 * has passed since that time. The stopped-time map is the only state carried between passes, and
 * each check-and-start runs under the metadata lock. The loop ends when the executive reports
 * shutdown, and the model is then closed.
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
 * Monitors persistent subscriptions and starts those that are not running,
 * on first pass immediately and afterwards once the auto restart interval has elapsed.
 */
public class PersistentSubscriptionThread extends TsThread
{
    private ReplicationExecutive replicationExecutive;
    private Publisher publisher;
    /**
     * Keyed by subscription name, holding a millisecond time; an entry is removed only when the
     * restart branch below starts that subscription.
     */
    private Map<String, Long> subscriptionsStoppedTime = new HashMap<String, Long>();

    public PersistentSubscriptionThread(ReplicationExecutive replicationExecutive) {
        super("PERSISTENT SUBSCRIPTION MONITOR");
        setDaemon(true);
        this.replicationExecutive = replicationExecutive;
        this.publisher = replicationExecutive.getPublisher();
    }
    
    @Override
    public void runThread() {
        MetadataModel metadataModel = new MetadataModel();
        // Settings in seconds are multiplied by a long literal, so the millisecond value is
        // computed in long arithmetic.
        long beforeDelay = TsProperties.getBeforePersistentSubscriptionsDelayInSeconds() * 1000L;
        threadSleep(beforeDelay);
        boolean firstTime = true;
        
        while (!replicationExecutive.isShutdownInProgress()) {
            // Re-read on every pass so a changed setting applies on the next cycle; it also sets
            // the backdating of stopped times below.
            long checkInterval = TsProperties.getMonitorPersistentSubscriptionsIntervalInSeconds() * 1000L;
            try {
                int restartIntervalMinutes = TsProperties.getAutoRestartIntervalInMinutes();
                // With a restart interval of 0, passes after the first do no scan and only sleep,
                // so persistent subscriptions are started just once.
                if (firstTime || (restartIntervalMinutes != 0)) {
                    List<String> persistentSubscriptions = new ArrayList<String>();
                    for (TsTargets sub : metadataModel.getTsTargetsModel().queryAll()) {
                        if ("Y".equals(sub.getIspersistent()) && (sub.getPersistentstatus() == 2)) {
                            persistentSubscriptions.add(sub.getTgtname());
                        }
                    }
                    // Sorting fixes the start order by name from pass to pass.
                    Collections.sort(persistentSubscriptions);
                    long betweenDelay = TsProperties.getBetweenPersistentSubscriptionsDelayInSeconds() * 1000L;
                    boolean firstSub = true;
                    
                    for (String subName : persistentSubscriptions) {
                        // The delay falls only between subscriptions, so three names give two
                        // sleeps per pass.
                        if (!firstSub) {
                            threadSleep(betweenDelay);
                        }
                        // The lock covers both the running check and the start, and the finally
                        // block releases it even when starting throws.
                        metadataModel.acquireMetadataLock();
                        try {
                            if (!publisher.isRunning(subName, metadataModel)) {
                                if (firstTime) {
                                    EventLogger.logSourceEvent(EventType.I_START_PERSISTENT_SUB, null, null, subName, this.getClass());
                                    publisher.startTask(subName, -4, 0, null, metadataModel);
                                } else if (subscriptionsStoppedTime.containsKey(subName)) {
                                    long currentTime = Clock.currentTimeMillis();
                                    long stoppedTime = subscriptionsStoppedTime.get(subName);
                                    // Example: stopped time T with a 5-minute interval gives T +
                                    // 300000 ms, and the start happens on the first pass strictly
                                    // after that.
                                    long restartTime = stoppedTime +  (restartIntervalMinutes * 60L * 1000L);
                                    if (currentTime > restartTime) {
                                        EventLogger.logSourceEvent(EventType.I_START_PERSISTENT_SUB, null, null, subName, this.getClass());
                                        publisher.startTask(subName, -4, 0, null, metadataModel);
                                        subscriptionsStoppedTime.remove(subName);
                                    }
                                } else {
                                    EventLogger.logSourceEvent(EventType.I_PERSISTENT_SUB_IS_STOPPED, new Object[] {Integer.toString(restartIntervalMinutes)}, null, subName, this.getClass());
                                    // Backdating by half the check interval keeps restarts off
                                    // pass boundaries. With a 60 s check and 5 min interval, a
                                    // stop seen at t is stored as t-30 s, so the restart is due at
                                    // t+270 s and fires on the pass near t+300 s rather than
                                    // racing it.
                                    subscriptionsStoppedTime.put(subName, Clock.currentTimeMillis() - (checkInterval / 2));
                                }
                            }
                        } catch (AgentException e) {
                            // A failure for one subscription is only traced; the loop goes on to
                            // the next name.
                            Trace.traceAlways("Failed to start persistent subscription " + subName + ".", e);
                        } finally {
                            metadataModel.releaseMetadataLock();
                        }
                        if (firstSub)
                            firstSub = false;
                    }
                }
            } catch (RuntimeException e) {
                // A runtime exception abandons the rest of this pass but not the thread; if
                // logging the event also fails, both exceptions go to the trace.
                try {
                    EventLogger.logCombinedEvent(EventType.E_PERSISTENT_MONITOR_EXCEPTION, null, TSUtils.getLocalizableExceptionMessage(e), e, null, this.getClass());
                } catch (RuntimeException re) {
                    Trace.traceAlways(e);
                    Trace.traceAlways(re);
                }
            }
            
            // The sleep follows even a failed pass, and firstTime is cleared only afterwards, so a
            // first pass that throws is not retried as a first pass.
            threadSleep(checkInterval);
            if (firstTime)
                firstTime = false;
        }
        metadataModel.close();
    }
    
    /**
     * An interrupt only cuts the current sleep short and is swallowed; the loop stops solely
     * through the shutdown check.
     */
    private void threadSleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ie) {
        }
    }
}
