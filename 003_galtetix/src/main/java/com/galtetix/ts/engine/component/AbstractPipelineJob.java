/*
 * Status changes are applied under the job's own monitor, and listeners are then called on the
 * thread that made the change, after that lock is released. A change to STARTED also records the
 * calling thread's id, so that the two CPU-time statistics measure the thread running the job.
 * Until then both statistics report 0.
 */
package com.galtetix.ts.engine.component;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.util.StopRequestState;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.List;

/**
 * Base implementation of a pipeline job. It tracks the
 * job status transitions and notifies the registered
 * status listeners.
 *
 */
@TsStatisticProvider
public abstract class AbstractPipelineJob implements PipelineJob
{

	private List<PipelineStatusListener> pipelineStatusListeners = new ArrayList<PipelineStatusListener>();
	private PipelineThread.PipelineJobStatus currentStatus = PipelineThread.PipelineJobStatus.INITIAL;;
	private final String jobName;

	protected AbstractPipelineJob( String jobName)
	{
		this.jobName = jobName;
	}
	
	@Override
	public void startup()
	{
	}

	@Override
	public abstract void execute();
 
	
	@Override
	public void cleanup()
	{
	}

	@Override
	public abstract PipelineNode<?, ?> getPipelineNode();
	

	@Override
	public final synchronized void addStatusListener(
			PipelineStatusListener pipelineStatusListener)
	{
		// Duplicates are ignored, so a listener registered twice is still notified only once per
		// transition.
		if (!pipelineStatusListeners.contains(pipelineStatusListener))
		{
			pipelineStatusListeners.add(pipelineStatusListener);
		}

	}
	@Override
	public final synchronized void removeStatusListener(
			PipelineStatusListener pipelineStatusListener)
	{
		pipelineStatusListeners.remove(pipelineStatusListener);

	}

	@Override
	public final void changeStatus(PipelineThread.PipelineJobStatus pipelineJobStatus)
	{
			
		// This runs before the same-status check, so a repeated STARTED still refreshes threadId
		// to the current thread.
		if (pipelineJobStatus == PipelineThread.PipelineJobStatus.STARTED)
		{
			if (threadBean.isThreadCpuTimeSupported())
			{	// Collect cpu stats during execute().
				threadId  = Thread.currentThread().getId();
				try
				{
					threadBean.setThreadCpuTimeEnabled(true);
				}
				catch(UnsupportedOperationException e)
				{	
				}
			}
		}
		
		PipelineStatusListener[] listeners = null;
		synchronized (this)
		{
			// Repeating the current status is a no-op: listeners are notified only on a real
			// transition.
			if (currentStatus == pipelineJobStatus)
			{	// No status transition. 
				return;
			}
			else
			{
				currentStatus = pipelineJobStatus;
				// The listeners are copied while the lock is held and called after it is released.
				// This lets a listener remove itself during the callback, as the component's
				// termination listener does on STOPPED, without changing the list being iterated.
				listeners = pipelineStatusListeners.toArray(new PipelineStatusListener[pipelineStatusListeners.size()]);
			}
		}
		for (PipelineStatusListener pipelineStatusListener : listeners)
		{
			pipelineStatusListener.threadStatusChanged(Thread.currentThread(), this, pipelineJobStatus);
		}
	}
	
	public StopRequestState getStopRequestState()
	{
		// This goes through getPipelineNode, so it needs the subclass to return a non-null node.
		return getPipelineNode().getStopRequestState();
	}

	@Override
	public final PipelineThread.PipelineJobStatus getRunStatus()
	{
		return currentStatus;
	}
	public final String getJobName()
	{
		return jobName;
	}

	
	
	private final ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();
	/**
	 * -1 means STARTED has not been seen yet, which makes both CPU statistics return 0.
	 */
	private long threadId = -1;
	
	@TsStatistic
	public long ThreadCpuTime()
	{
		long threadCpuTime = 0;
		if (threadId != -1)
		{
			threadCpuTime = threadBean.getThreadCpuTime(threadId);
		}
		return threadCpuTime;		
	}
	

	@TsStatistic
	public long ThreadUserCpuTime()
	{
		long threadUserCpuTime = 0;
		if (threadId != -1)
		{
			threadUserCpuTime = threadBean.getThreadUserTime(threadId);
		}
		return threadUserCpuTime;		
	}


}
