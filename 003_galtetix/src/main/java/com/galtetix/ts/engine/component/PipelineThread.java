package com.galtetix.ts.engine.component;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.TsThreadGroup;
import com.galtetix.ts.util.queue.WaitBrokenException;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.concurrent.locks.Lock;

/** Component that runs as one of potentially more than one thread to operate on replication data. */
@TsStatisticProvider
public class PipelineThread extends TsThread
{
	/** Enum that defines the status of a pipeline worker thread. */
	public enum PipelineJobStatus
	{
		/** Constant indicating process is stopped due to an error. */
		ERROR_STOPPED,
		/** Constant indicating process is stopped. */
		STOPPED,
		/** Constant indicating process is in initial state. */
		INITIAL,
		/** Constant indicating process is receiving a controlled stop. */
		STOPPING,
		/** Constant indicating process is initialied. */
		INITIALIZED,
		/** Constant indicating process is starting up. */
		STARTING,
		/** Constant indicating process has started up. */
		STARTED,
		/** Constant indicating process has quiesced. */
		QUIESCED,
		/** Constant indicating process is executing. */
		EXECUTING;

		/**
		 * Indicates whether this status is the error stopped status.
		 * 
		 * @return true if status is error stopped status
		 */
		public boolean isErrorStopped()
		{
			return compareTo(ERROR_STOPPED) == 0;
		}

		/**
		 * Indicates whether this status is the stopped status.
		 * 
		 * @return true if status is stopped status
		 */
		public boolean isStopped()
		{
			return compareTo(STOPPED) == 0;
		}

		/**
		 * Indicates whether this status states that the job has completed it's pass through the pipeline.
		 * 
		 * @return true if status is completed status
		 */
		public boolean isCompleted()
		{
			// Depends on declaration order: only ERROR_STOPPED and STOPPED sort at or below
			// STOPPED. A constant inserted above STOPPED would count as completed.
			return compareTo(STOPPED) <= 0;
		}

		/**
		 * Indicates whether this status is the stopping status.
		 * 
		 * @return true if status is stopping status
		 */
		public boolean isStopping()
		{
			return compareTo(STOPPING) == 0;
		}

		/**
		 * Indicates whether this status is the initial status.
		 * 
		 * @return true if status is initial status
		 */
		public boolean isInitial()
		{
			return compareTo(INITIAL) == 0;
		}

		/**
		 * Indicates whether this status is the initialized status.
		 * 
		 * @return true if status is initialized status
		 */
		public boolean isInitialized()
		{
			return compareTo(INITIALIZED) == 0;
		}

		/**
		 * Indicates whether this status is the starting status.
		 * 
		 * @return true if status is starting status
		 */
		public boolean isStarting()
		{
			return compareTo(STARTING) == 0;
		}

		/**
		 * Indicates whether this status is the started status.
		 * 
		 * @return true if status is started status
		 */
		public boolean isStarted()
		{
			return compareTo(STARTED) == 0;
		}

		/**
		 * Indicates whether this status is the quiesced or executing status.
		 * 
		 * @return true if status is quiesced or executing status
		 */
		public boolean running()
		{
			// Depends on declaration order: QUIESCED and EXECUTING are declared last. Any constant
			// added after QUIESCED would count as running.
			return compareTo(QUIESCED) >= 0;
		}

		/**
		 * Indicates whether this status is the quiesced status.
		 * 
		 * @return true if status is quiesced status
		 */
		public boolean isQuiesced()
		{
			return compareTo(QUIESCED) == 0;
		}

		/**
		 * Indicates whether this status is the executing status.
		 * 
		 * @return true if status is executing status
		 */
		public boolean isExecuting()
		{
			return compareTo(EXECUTING) == 0;
		}

		/**
		 * Lowest status possible for any PipelineJobStatus.
		 * 
		 * @return lowest status possible for any PipelineJobStatus
		 */
		public static PipelineJobStatus getLowest()
		{
			// Must stay the first declared constant for compareTo-based checks to hold.
			return ERROR_STOPPED;
		}

		/**
		 * Highest status possible for any PipelineJobStatus.
		 * 
		 * @return highest status possible for any PipelineJobStatus
		 */
		public static PipelineJobStatus getHighest()
		{
			return EXECUTING;
		}
	}

	private final PipelineJob pipelineJob;

	/**
	 * Constructor.
	 * 
	 * @param pipelineJob
	 *            Pipeline job to execute in this worker task
	 * @param name
	 *            The thread name
	 */
	public PipelineThread(PipelineJob pipelineJob, String name, String subscriptionName)
	{
		super(name, subscriptionName);

		this.pipelineJob = pipelineJob;

		// Status becomes STARTING before the thread runs, so a job waiting to be scheduled already
		// reports STARTING.
		pipelineJob.changeStatus(PipelineJobStatus.STARTING);
	}

	/**
	 * Constructor.
	 * 
	 * @param pipelineJob
	 *            Pipeline job to execute in this worker task
	 * @param name
	 *            The thread name
	 */
	public PipelineThread(TsThreadGroup threadGroup, PipelineJob pipelineJob, String name, String subscriptionName)
	{
		super(threadGroup, name, subscriptionName);

		this.pipelineJob = pipelineJob;

		pipelineJob.changeStatus(PipelineJobStatus.STARTING);
	}

	/**
	 * This is the task executed in the thread. Starts the pipeline job and guarantees that the job is properly cleaned up
	 * before returning.
	 */
	@Override
	public final void runThread()
	{
		Thread currThread = Thread.currentThread();
		// The id is captured only once the thread runs. Until then the CPU time getters return 0.
		threadId = currThread.getId();
		threadName = currThread.getName();

		boolean startupSuccessful = false;

		// Starts as ERROR_STOPPED, so an exception escaping before any reassignment ends with
		// error status in the outer finally.
		PipelineJobStatus newStatus = PipelineJobStatus.ERROR_STOPPED;
		try
		{
			try
			{
				pipelineJob.startup();

				// Startup went normally
				startupSuccessful = true;
			}
			finally
			{
				// Uh-oh
				if (startupSuccessful == false)
				{
					newStatus = PipelineJobStatus.ERROR_STOPPED;
					// A failed startup aborts the whole pipeline. The exception still propagates,
					// and cleanup is skipped because startupSuccessful stays false.
					getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
				}
			}

			// See whether request has been made to completely stop replication system
			if (getStopRequestState().isRealStopRequested())
			{
				newStatus = PipelineJobStatus.STOPPED;
				// This return still runs the outer finally, which cleans up and reports STOPPED.
				return;
			}

			pipelineJob.changeStatus(PipelineJobStatus.STARTED);

			// Before starting work, wait for all other threads of the component to get up and running
			AbstractPipelineComponent<?, ?> component = (AbstractPipelineComponent<?, ?>) pipelineJob.getPipelineNode()
					.getPipelineComponent();

			// We cannot start the thread until we can get a lock on the ThreadStartLock.  We obtain and release it
			// immediately.
			Lock threadStartLock = component.getThreadStartLock();
			// The lock is taken and released at once, so no work runs under it. Threads wait here
			// only while another holder keeps it.
			try
			{
				// As soon as we get this lock, all post-startup processing may commence
				threadStartLock.lock();
			}
			finally
			{
				// May as well safely release it now that the startup lock is gone
				threadStartLock.unlock();
			}

			// Server could have aborted or (most likely) immediate stop could have been initiated
			if (getStopRequestState().isImmediateOrAbortStopRequested())
			{
				newStatus = PipelineJobStatus.STOPPED;
				return;
			}

			pipelineJob.changeStatus(PipelineJobStatus.EXECUTING);

			// Everything's set: Carry out the work of the node
			boolean executedSuccessfully = false;
			try
			{
				try
				{
					pipelineJob.execute();
					executedSuccessfully = true;
				}
				catch (WaitBrokenException exp)
				{
					// A broken wait counts as a normal end: the status becomes STOPPED and no
					// abort stop is requested.
					executedSuccessfully = true;
				}
			}
			finally
			{
				if (executedSuccessfully == true)
					newStatus = PipelineJobStatus.STOPPED;
				else
				{
					newStatus = PipelineJobStatus.ERROR_STOPPED;
					// Any other failure in execute aborts the pipeline. The exception propagates
					// out of runThread after cleanup.
					getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
				}
			}
		}
		finally
		{
			// Cleanup the job if it was initialized
			if (startupSuccessful)
			{
				// Need to cleanup after ourselves and latch exceptions
				boolean cleanupSuccessful = false;
				try
				{
					// Cleanup runs whenever startup succeeded, including after a stop-request
					// return or a failed execute.
					pipelineJob.cleanup();
					cleanupSuccessful = true;
				}
				finally
				{
					// Uh-oh
					if (cleanupSuccessful == false)
					{
						newStatus = PipelineJobStatus.ERROR_STOPPED;
						// Status must be reported here, because the cleanup exception skips the
						// changeStatus call that ends the outer finally.
						pipelineJob.changeStatus(newStatus);
						getStopRequestState().getPipelineStopRequestState().requestAbortStop(StopRequestReason.NON_RECOVERABLE_ERROR);
					}
				}
			}

			// One final status report covers every exit path, including both early returns.
			pipelineJob.changeStatus(newStatus);
		}
	}

	private final ThreadMXBean tb = ManagementFactory.getThreadMXBean();
	private long threadId = -1;
	private String threadName = "";

	@TsStatistic
	public long ThreadId()
	{
		return threadId;
	}

	@TsStatistic
	public String ThreadName()
	{
		return threadName;
	}

	@Override
	public long ThreadCpuTime()
	{
		// A threadId of -1 means runThread has not started, so 0 is returned instead of querying
		// the MXBean.
		return threadId != -1 ? tb.getThreadCpuTime(threadId) : 0;
	}

	@Override
	public long ThreadUserCpuTime()
	{
		return threadId != -1 ? tb.getThreadUserTime(threadId) : 0;
	}

	public PipelineJob getPipelineJob()
	{
		return pipelineJob;
	}

	private StopRequestState getStopRequestState()
	{
		return pipelineJob.getPipelineNode().getStopRequestState();
	}
}
