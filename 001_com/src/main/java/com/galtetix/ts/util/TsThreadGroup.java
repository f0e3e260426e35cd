/*
 * Gives TS threads one shared static group whose uncaught exceptions are handed to
 * TsExceptionHandler.processUnhandledException.
 */
package com.galtetix.ts.util;

public class TsThreadGroup extends ThreadGroup {

	private static final TsThreadGroup THREAD_GROUP = new TsThreadGroup("TS Thread Group");

	protected TsThreadGroup(String threadGroupName) {
		super(threadGroupName);
	}

	public static TsThreadGroup getThreadGroup() {
		return THREAD_GROUP;
	}

	@Override
	public void uncaughtException(Thread thr, Throwable the) {
		TsExceptionHandler.processUnhandledException(thr, the);
	}
}
