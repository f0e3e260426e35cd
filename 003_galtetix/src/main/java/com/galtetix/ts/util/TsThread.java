package com.galtetix.ts.util;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.util.trace.Trace;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

/**
 * Base class for most agent threads.
 */
public class TsThread extends Thread {

	/**
	 * ThreadMXBean reports CPU times in nanoseconds. It returns -1 when CPU time measurement is
	 * disabled or the thread is not alive.
	 */
	private final ThreadMXBean tb = ManagementFactory.getThreadMXBean();
	private final String subscriptionName;

	@TsStatistic
	public long ThreadCpuTime() {
		return this.tb.getThreadCpuTime(getId());
	}

	@TsStatistic
	public long ThreadUserCpuTime() {
		return this.tb.getThreadUserTime(getId());
	}

	/**
	 * Creates a new TsThread with the given name with
	 * the thread control properties of TsThreadGroup.
	 *
	 * @param name name for the new thread
	 */
	public TsThread(String name) {
		// Every public constructor places the thread in the single TsThreadGroup, so uncaught
		// exceptions go through its handler.
		super(TsThreadGroup.getThreadGroup(), name);
		subscriptionName = null;
	}

	/**
	 * Creates a new TsThread with the given name with
	 * the thread control properties of TsThreadGroup.
	 *
	 * @param threadName name for the new thread
	 * @param subscriptionName name of the subscription
	 */
	public TsThread(String threadName, String subscriptionName) {
		super(TsThreadGroup.getThreadGroup(), threadName);
		this.subscriptionName = subscriptionName;
	}

	/**
	 * Creates a new TsThread with the given target and name.
	 * This thread will use the thread control properties of TsThreadGroup.
	 *
	 * @param runnable Run object to run in the thread
	 * @param name name for the new thread
	 */
	public TsThread(Runnable runnable, String name) {
		super(TsThreadGroup.getThreadGroup(), runnable, name);
		subscriptionName = null;
	}

	/**
	 * Creates a new TsThread with the given target, name and subscription name.
	 * This thread will use the thread control properties of TsThreadGroup.
	 *
	 * @param runnable Run object to run in the thread
	 * @param name name for the new thread
	 * @param subscriptionName name of the subscription
	 */
	public TsThread(Runnable runnable, String name, String subscriptionName) {
		super(TsThreadGroup.getThreadGroup(), runnable, name);
		this.subscriptionName = subscriptionName;
	}

	/**
	 * Creates a new TsThread with the given name using the
	 * thread group supplied.
	 *
	 * @param threadGroup thread group to which the thread belongs
	 * @param name name for the new thread
	 */
	protected TsThread(TsThreadGroup threadGroup, String name) {
		super(threadGroup, name);
		subscriptionName = null;
	}

	/**
	 * Creates a new TsThread with the given name using the
	 * thread group supplied.
	 *
	 * @param threadGroup thread group to which the thread belongs
	 * @param name name for the new thread
	 * @param subscriptionName name of the subscription
	 */
	protected TsThread(TsThreadGroup threadGroup, String name, String subscriptionName) {
		super(threadGroup, name);
		this.subscriptionName = subscriptionName;
	}

	/**
	 * Creates a new TsThread with the given runnable and name using the
	 * thread group supplied.
	 *
	 * @param threadGroup thread group to which the thread belongs
	 * @param runnable The target Run object
	 * @param name name for the new thread
	 */
	protected TsThread(TsThreadGroup threadGroup, Runnable runnable, String name) {
		super(threadGroup, runnable, name);
		subscriptionName = null;
	}

	/**
	 * Runs the thread with start and end tracing, and breaks the metadata lock
	 * if this thread still holds it when it finishes.
	 */
	@Override
	public final void run() {
		Trace.traceAlways("Thread start"); //$NON-NLS-1$
		runThread();
		Trace.traceAlways("Thread end normal"); //$NON-NLS-1$

		Thread metadataLockHolderThread = MetadataModel.getMetadataLockHolderThread();
		if (metadataLockHolderThread == this) {
			Trace.traceAlways("Terminating thread holds the metadata lock; breaking the lock now."); //$NON-NLS-1$
			MetadataModel.breakThreadMetadataLock();
			Trace.traceAlways("Metadata lock broken."); //$NON-NLS-1$
		}
	}

	/**
	 * Runs the thread. Derived classes cannot override run.  They should put
	 * their processing in runThread instead
	 */
	protected void runThread() {
		// Thread.run calls the Runnable given to the constructor; without one it does nothing.
		super.run();
	}

	/**
	 * Null for threads built by the constructors that take no subscription name.
	 */
	public String getSubscriptionName() {
		return subscriptionName;
	}
}
