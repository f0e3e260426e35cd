/*
 * Runs one background thread that, after each sleep of pollRate milliseconds, asks the model
 * builder for performance data on every subscription in the model root's list. getInstance creates
 * the instance lazily and reads the interval from the dm.accessServerHeartbeatInterval system
 * property, defaulting to 150000 ms, which is 150 s. startInstance starts the thread unless it is
 * already alive or dm.turnOffAccessServerHeartBeat is true. skipNextPoll suppresses exactly one
 * poll, because the loop sets the flag back to true after skipping.
 */
package com.galtetix.ts.client.messaging;

import com.galtetix.ts.client.model.ModelList;
import com.galtetix.ts.client.model.ModelRoot;
import com.galtetix.ts.client.model.Subscription;

public class PerformancePollingThread extends Thread {
    private static PerformancePollingThread instance = null;
    private static Boolean requiresPoll = true;
    private static int pollRate = 150000;
    private boolean shutdown = false;

    public static PerformancePollingThread getInstance() {
        if (instance == null) {

            // Integer.getInteger returns null when the property is absent or not an integer, which
            // keeps the default. The value is read only when the instance is first created.
            Integer pollInt = Integer.getInteger("dm.accessServerHeartbeatInterval");
            if (pollInt != null) {
                pollRate = pollInt.intValue();
            }
            instance = new PerformancePollingThread();
        }

        return instance;
    }


    public void startInstance() {
        if (instance.isAlive() ||
                Boolean.getBoolean("dm.turnOffAccessServerHeartBeat")) {
            return;
        }

        instance.start();
    }

    public void skipNextPoll() {
        synchronized (requiresPoll) {
            requiresPoll = false;
        }
    }

    public void scheduleNextPoll() {
        synchronized (requiresPoll) {
            requiresPoll = true;
        }
    }

    /**
     * The loop checks the flag only after its sleep ends, so the thread stops at the next wake-up
     * without polling again. Clearing instance lets getInstance build a fresh thread.
     */
    public void shutdown() {
        shutdown = true;
        instance = null;
    }

    private boolean getRequiresPoll() {
        boolean temp;

        synchronized (requiresPoll) {
            temp = requiresPoll.booleanValue();
        }
        return temp;
    }

    public void run() {
        try {
            for (; ; ) {
                sleep(pollRate);
                // Checked before polling so that a shutdown requested during the sleep prevents
                // the next poll.
                if (shutdown) break;

                if (getRequiresPoll()) {
                    ModelList subscriptions = ModelRoot.getInstance().getSubscriptionList();
                    int numSubs = subscriptions.size();
                    for (int i = 0; i < numSubs; i++) {
                        Subscription subscr = (Subscription) subscriptions.get(i);
                        ModelRoot.getInstance().getModelBuilder().doGetPerformanceData(subscr, true, true);
                    }
                } else {
                    // Example: skipNextPoll sets the flag to false, the next wake-up skips the
                    // queries and sets it back to true, and the wake-up after that polls normally.
                    scheduleNextPoll();
                }
            }
        } catch (java.lang.InterruptedException e) {
        }

        // The singleton is cleared only if it still points to this thread, so a newer instance
        // created after shutdown or dispose is kept.
        if (instance == this) {
            instance = null;
        }
        // Resets the flag so that the object no longer reports a pending shutdown.
        shutdown = false;
    }

    /**
     * The interrupt wakes the sleeping thread, and the resulting InterruptedException ends its
     * loop.
     */
    public static void dispose() {
        if ((instance != null) && instance.isAlive()) {
            instance.interrupt();
            instance = null;
        }
    }
}
