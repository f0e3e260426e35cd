package com.galtetix.ts.util;

public class Clock
{
	private static volatile long nearCurrentTimeMillis = System.currentTimeMillis();
	/**
	 * Written only by the clock thread, which adds a whole gap at a time; the field is not
	 * volatile.
	 */
	private static long millisMissed = 0;
	private static SystemCurrentTimeThread singletonThread = new SystemCurrentTimeThread();
	
	private static final long DEFAULT_INTERVAL = 1000;
	private static final long TWO_DEFAULT_INTERVAL = DEFAULT_INTERVAL * 2;

	 
	static {
		singletonThread.start();
	}
	
	
	/** serves as a system wide light weight time server for triple-s */
	public static long currentTimeMillis()
	{
		// Do not call this for dumps, or DSR data will show times up to 999ms older than they should
		return nearCurrentTimeMillis;
	}
	
	private static class SystemCurrentTimeThread extends TsThread
	{
		public SystemCurrentTimeThread()
		{
			super("Clock");
			setDaemon(true);
		}
		
		public void runThread()
		{
			long timeMillisBeforeSleep = System.currentTimeMillis();
			long timeMillisAfterSleep = 0;
			long timeMillisAsleep = 0;
			while (true)
			{
				// Readers get the start of the current interval, so the value can lag the real
				// clock by up to one interval (1000 ms).
				nearCurrentTimeMillis = timeMillisBeforeSleep;
				try 
				{
					Thread.sleep(DEFAULT_INTERVAL);
				}
				catch (InterruptedException e)
				{
				}
				timeMillisAfterSleep = System.currentTimeMillis();
				timeMillisAsleep = timeMillisAfterSleep - timeMillisBeforeSleep;
				// Only gaps over 2000 ms count, and the whole gap is added: a 5000 ms stall adds
				// 5000 ms, not the 4000 ms beyond the interval.
				if(timeMillisAsleep > TWO_DEFAULT_INTERVAL)
				{
					// The thread was paused for much longer than the interval; record the missed time
					millisMissed += timeMillisAsleep;
				}
				timeMillisBeforeSleep = timeMillisAfterSleep;
			}
		}
	}
	public static long secondsMissed()
	{
		return millisMissed / 1000;
	}
}
