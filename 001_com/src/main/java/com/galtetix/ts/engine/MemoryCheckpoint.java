package com.galtetix.ts.engine;

import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.Clock;

/**
 * Samples used heap (totalMemory less freeMemory) at most once per checkInterval. Reports
 * thrashing when it stays above 80% of maxMemory for more than `seconds` consecutive samples.
 */
public class MemoryCheckpoint {

	private int seconds;
	private long maxMemory = 0;
	private long thrashingZone = 0;
	private int memoryCheckpoints;
	// don't sample memory within checkInterval
	private static final long checkInterval = 1000L;
	private long lastCheckTimeStamp = -1L;
	private boolean isJvmThrashing = false;

	/**
	 * Constructor which allows you to set the number of seconds is considered thrashing
	 * @param seconds
	 */
	public MemoryCheckpoint(int seconds) {
		maxMemory = Runtime.getRuntime().maxMemory();
		// The zone is the top 20% of the maximum heap: for a maxMemory of 1000 MB it starts above
		// 800 MB.
		thrashingZone = maxMemory - (long) (maxMemory * 0.20);
		this.seconds = seconds;
	}

	/**
	 * Default constructor
	 */
	public MemoryCheckpoint() {
		maxMemory = Runtime.getRuntime().maxMemory();
		thrashingZone = maxMemory - (long) (maxMemory * 0.20);
		seconds = TsProperties.getGlobalMemoryCheckpointThrashSeconds();
	}

	private boolean isSkippedIntervals(long currentTimestamp, long lastCheckTimeStamp, long memoryUsage) {
		// Must run before lastCheckTimeStamp is updated. A gap of over 3000 ms while still in the
		// zone counts as thrashing at once.
		if (isInThrashingZone(memoryUsage) && memoryCheckpoints > 0
				&& ((currentTimestamp - lastCheckTimeStamp) > 3 * checkInterval)) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @return true if there is thrashing
	 */
	public boolean isThrashing() {
		boolean isThrashing = false;
		long currentTimeStamp = Clock.currentTimeMillis();
		// Calls within 1000 ms return false without sampling, even while isJvmThrashing is set.
		// The initial -1 lets the first call sample.
		if (currentTimeStamp - lastCheckTimeStamp < checkInterval) {
			return isThrashing;
		}
		long currentMemoryUsage = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
		boolean isSkippedIntervals = isSkippedIntervals(currentTimeStamp, lastCheckTimeStamp, currentMemoryUsage);
		lastCheckTimeStamp = currentTimeStamp;
		if (isInThrashingZone(currentMemoryUsage)) {
			memoryCheckpoints++;
		} else {
			memoryCheckpoints = 0;
			isJvmThrashing = false;
		}
		// With seconds = 5, the 6th consecutive in-zone sample reports true. After that, every
		// sample reports true until usage leaves the zone.
		if (memoryCheckpoints > seconds || isJvmThrashing || isSkippedIntervals) {
			isThrashing = true;
			memoryCheckpoints = 0;
			isJvmThrashing = true;
		}
		return isThrashing;
	}

	private final boolean isInThrashingZone(long currentMemoryUsage) {
		return ((currentMemoryUsage) > thrashingZone);
	}
}
