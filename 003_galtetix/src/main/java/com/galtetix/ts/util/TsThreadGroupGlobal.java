package com.galtetix.ts.util;

/**
 * This is a class for CDC-TS (global) thread groups.
 */
public class TsThreadGroupGlobal extends TsThreadGroup {

	// The one thread group instance of this class
	private final static TsThreadGroupGlobal THREAD_GROUP_GLOBAL = new TsThreadGroupGlobal("TS Global Thread Group");

	/**
	 * This constructor is only called to instantiate THREAD_GROUP_GLOBAL.
	 */
	protected TsThreadGroupGlobal(final String threadGroupName) {
		super(threadGroupName);
	}

	/**
	 * Gets the one THREAD_GROUP_GLOBAL instance of this class
	 * @return Thread group for CDC
	 */
	public static TsThreadGroupGlobal getThreadGroup() {
		// This static method hides TsThreadGroup.getThreadGroup. Threads join this group only
		// through the protected TsThread constructors that take a group.
		return THREAD_GROUP_GLOBAL;
	}

	/**
	 * Method invoked by the Virtual Machine when a thread in this
	 * thread group stops because of an uncaught exception, and the
	 * thread does not have a specific Thread.UncaughtExceptionHandler
	 * installed. The exception is handled as in TsThreadGroup, then the
	 * JVM exits.
	 *
	 * @param t the thread that stopped
	 * @param e the uncaught exception
	 */
	@Override
	public void uncaughtException(final Thread t, final Throwable e) {
		super.uncaughtException(t,e);
		// Exit status 1 after handling; any uncaught exception in this group ends the whole JVM,
		// including threads in other groups.
		System.exit(1);
	}
}
