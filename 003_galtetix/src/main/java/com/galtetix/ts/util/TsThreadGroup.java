package com.galtetix.ts.util;

/**
 * This is the base class for all CDC-TS thread groups.
 */
public class TsThreadGroup extends ThreadGroup {
	// The one thread group instance of this class
	private final static TsThreadGroup THREAD_GROUP = new TsThreadGroup("TS Thread Group");

	/**
	 * This constructor is only called to instantiate THREAD_GROUP.
	 */
	protected TsThreadGroup(final String threadGroupName) {
		super(threadGroupName);
	}

	/**
	 * Gets the one THREAD_GROUP instance of this class
	 * @return Thread group for CDC
	 */
	public static TsThreadGroup getThreadGroup() {
		// Created during class initialization; every public TsThread constructor uses this
		// instance.
		return THREAD_GROUP;
	}

	/**
	 * Method invoked by the Virtual Machine when a thread in this
	 * thread group stops because of an uncaught exception, and the
	 * thread does not have a specific Thread.UncaughtExceptionHandler
	 * installed.
	 *
	 * @param thr the thread that stopped
	 * @param the the uncaught exception
	 */
	@Override
	public void uncaughtException(final Thread thr, final Throwable the) {
		// The stack trace goes to standard error before either handler runs.
		the.printStackTrace();

		// Out-of-memory errors get their own handling; everything else goes
		// to the general unhandled exception processing.
	    if (TsExceptionHandler.isOutOfMemoryThrowable(the)) {
	    	TsExceptionHandler.processOutOfMemoryException(thr,the);
	    } else {
	    	TsExceptionHandler.processUnhandledException(thr,the);
	    }
	}
}
