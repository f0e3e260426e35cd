/*
 * Detects sustained heap pressure: isThrashing samples used heap at most once per second and
 * compares it with 80% of the maximum heap. It counts consecutive samples above that line. It
 * reports thrashing once the count passes the configured seconds, or when a gap over three seconds
 * follows earlier high samples. It also reports thrashing on every later sample until usage drops
 * back below the line.
 */
package com.galtetix.ts.engine;

import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.Clock;

public class MemoryCheckpoint {

    private int seconds;
    private long maxMemory = Runtime.getRuntime().maxMemory();
    /**
     * For a 1000 MB max heap this is 800 MB, and usage must be strictly above it.
     */
    private long thrashingZone = maxMemory - (long) (maxMemory * 0.2);
    private int memoryCheckpoints;
    private final long checkInterval = 1000;
    private long lastCheckTimeStamp = -1;
    private boolean isJvmThrashing = false;

    public MemoryCheckpoint(int seconds) {
        this.seconds = seconds;
    }

    public MemoryCheckpoint() {
        seconds = TsProperties.getGlobalMemoryCheckpointThrashSeconds();
    }

    /**
     * A gap over 3000 ms between samples while already counting high samples counts as thrashing
     * at once.
     */
    private boolean isSkippedIntervals(long currentTimestamp, long lastCheckTimeStamp, long memoryUsage) {
        if (isInThrashingZone(memoryUsage) && memoryCheckpoints > 0) {
            long intervalDifference = currentTimestamp - lastCheckTimeStamp;
            if (intervalDifference > 3000) {
                return true;
            }
        }
        return false;
    }

    public boolean isThrashing() {
        boolean isThrashing = false;
        long currentTimeStamp = Clock.currentTimeMillis();
        boolean isSkippedIntervals = false;
        // To avoid calling totalMemory() on every call,
        // only check once per interval
        if (currentTimeStamp - lastCheckTimeStamp < checkInterval) {
            // Calls within one second of the last sample return false without sampling, even
            // during thrashing. The first call always samples, since lastCheckTimeStamp starts at
            // -1.
            return isThrashing;
        }
        long currentMemoryUsage = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        // Must run before the timestamp is updated, since it measures the gap from the previous
        // sample.
        isSkippedIntervals = isSkippedIntervals(currentTimeStamp, lastCheckTimeStamp, currentMemoryUsage);
        lastCheckTimeStamp = currentTimeStamp;
        if (isInThrashingZone(currentMemoryUsage)) {
            memoryCheckpoints++;
        } else {
            memoryCheckpoints = 0;
            isJvmThrashing = false;
        }
        // With seconds = 5, the sixth consecutive high sample reports true and the count resets.
        // isJvmThrashing then keeps every further high sample true until one falls below the line.
        if (memoryCheckpoints > seconds || isJvmThrashing || isSkippedIntervals) {
            isThrashing = true;
            memoryCheckpoints = 0;
            isJvmThrashing = true;
        }
        return isThrashing;
    }

    // Currently thrashing-zone is defined as anything above 80% of heap usage
    private final boolean isInThrashingZone(long currentMemoryUsage) {
        return currentMemoryUsage > thrashingZone;
    }
}
