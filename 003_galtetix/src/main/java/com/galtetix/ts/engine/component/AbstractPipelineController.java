package com.galtetix.ts.engine.component;

import com.galtetix.ts.engine.component.PipelineComponent.Scope;
import com.galtetix.ts.engine.component.PipelineThread.PipelineJobStatus;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.StopRequestState;

import java.util.List;

public abstract class AbstractPipelineController implements PipelineController
{
	private final PipelineStopRequestState pipelineStopRequestState;
	private final String subscriptionName;
	private final String controllerId;
	/**
	 * Used to produce controller ids, prefixed by the character T: or S:; to indicating the controller type. 
	 */
	protected  static final String idPrefixSource = "S:";
	protected  static final String idPrefixTarget = "T:";
	/**
	 * Used as the unique subscription index.
	 */
	protected static int uniqueControllerId = 0;	
	/**
	 * -1 marks a completion code that has not been set yet.
	 */
	public final int pipelineCompletionCodeUnset = -1;
	private int pipelineCompletionCode = pipelineCompletionCodeUnset;

	
	public AbstractPipelineController(PipelineStopRequestState pipelineStopRequestState, String subscriptionName, String controllerId)
	{		
		this.pipelineStopRequestState = pipelineStopRequestState;
		this.subscriptionName = subscriptionName;
		this.controllerId = controllerId;
		// This counts every controller constructed, across all subclasses. This instance's id
		// comes from the caller, not from this counter.
		uniqueControllerId++;
	}

	/**
	 * Wait for all the threads associated with the component to terminate for a max of specified time.
	 * There is no time out if the time specified is is -1.
	 * @param component The component to check.
	 * @param millisToWait The maximal time to wait, in milliseconds.
	 * @return If no time out occurs while waiting for the termination of all the threads, returns true
	 * otherwise, the method returns false.
	 */
	public static boolean synchronizeComponentShutdown(PipelineComponent<?, ?> component, long millisToWait)
	{	
		// -1 means no limit. Any other value counts down 100 ms per sleep, e.g. 250 gives 150, 50,
		// -50, so false comes after the third sleep. A value of 0 allows one sleep. With no
		// threads, true is returned without sleeping.
		boolean doTimeOut = millisToWait != -1;;	
		while (component.getPipelineThreadCount() > 0 ) 
		{	// Waiting for all the threads to terminate 
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				// Just wake up and check again.
			}
			if ( doTimeOut)
			{
				millisToWait -= 100;
				if (millisToWait < 0)
				{
					return false;
				}
			}
		}
		return true;

	}

	public static boolean synchronizeComponentShutdown(PipelineComponent<?, ?> component, StopRequestState requesterStopRequest)
	{
		// There is no time limit. A normal stop alone never ends the wait; only an immediate or
		// abort stop does. The result comes from a fresh count, so threads that end just as the
		// stop arrives still give true.
		while (component.getPipelineThreadCount() > 0 && !requesterStopRequest.isImmediateOrAbortStopRequested())
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				// Just wake up and check again if immediate or abort stop are requested.
			}
		}
		if (component.getPipelineThreadCount()> 0)
		{
			return false;
		}
		else
		{
			return true;
		}
		
	}

	/**
	 * 
	 * @param component
	 * @param millisToWait
	 * @return Return true if all the threads started.
	 * <br>Return false if the time out expired before all the threads started.
	 */
	public static boolean synchronizeComponentStartup(PipelineComponent<?, ?> component, long millisToWait)
	{
		PipelineThread[] allWorkers = component.getComponentWorkers();
		// An empty worker array counts as started. The workers are read once, so threads added
		// later are not checked.
		boolean allWorkersStarted = allWorkers.length == 0;
		boolean doTimeOut = millisToWait != -1;
		try
		{
			StopRequestState stopRequestState = component.getStopRequestState();
			while (!allWorkersStarted && ! stopRequestState.isRealStopRequested())
			{
				allWorkersStarted = true;
				for (PipelineThread thread : allWorkers)
				{
					PipelineJob job = thread.getPipelineJob();
					PipelineJobStatus runStatus = job.getRunStatus();
					// Only statuses from INITIAL up to, but not including, STARTED count as not
					// started. Any status ordered after STARTED counts as started.
					if (runStatus.compareTo(PipelineJobStatus.INITIAL)>= 0 && runStatus.compareTo(PipelineJobStatus.STARTED) < 0)
					{
						// At least one thread has not yet started.
						allWorkersStarted = false;
						break;
					}
				}
				if (!allWorkersStarted)
				{
					Thread.sleep(100);
					if (doTimeOut)
					{
						millisToWait -= 100;
						if (millisToWait < 0)
						{	// Each iteration sleeps 100 milliseconds, so the time out is approximate as it
							// does not include the time spent checking the jobs statuses.
							break;
						}
					}
				}
			}
		}
		catch (InterruptedException e)
		{
			// An interrupt ends the wait and reports not started.
			allWorkersStarted = false;
		}
		return allWorkersStarted;		
	}


	public PipelineJobStatus getMaxRunStatus()
	{
		List<PipelineComponent<?, ?>> components = getPipelineComponents();		
		boolean hasGlobalComponents = false;
		boolean hasSubscriptionComponents = false;
		for (PipelineComponent<?, ?> component : components)
		{	// Decide if there are global components, subscription component or both.
			if (component.getScope() == Scope.GLOBAL)
			{
				hasGlobalComponents = true;
			}
			else
			{
				hasSubscriptionComponents = true;
			}
		}
		// The pipeline run status is the maximal status among all the component run status 
		// but only for one scope level.
		
		PipelineJobStatus status;
		// With no components the result is INITIAL, not the lowest enum value.
		if (!hasGlobalComponents && !hasSubscriptionComponents)
		{
			status = PipelineJobStatus.INITIAL;
		}
		else
		{
			status = PipelineJobStatus.getLowest();
			for (PipelineComponent<?, ?> component : components)
			{
				if (hasGlobalComponents && hasSubscriptionComponents)
				{
					// With mixed scopes, only subscription components decide the status; GLOBAL
					// ones are ignored.
					if (component.getScope() == Scope.GLOBAL)
					{		// Do not compute the status of GLOBAL component if there are also components of 
							// scope subscription
						continue;
					}
				}
				PipelineJobStatus componentStatus = component.getMaxRunStatus();
				if (componentStatus.compareTo(status) > 0)
				{
					status = componentStatus;
				}
			}
		}
		return status;
	}
	
	public PipelineJobStatus getMinRunStatus()
	{
		List<PipelineComponent<?, ?>> components = getPipelineComponents();
		boolean hasGlobalComponents = false;
		boolean hasSubscriptionComponents = false;
		for (PipelineComponent<?, ?> component : components)
		{	// Decide if there are global components, subscription component or both.
			if (component.getScope() == Scope.GLOBAL)
			{
				hasGlobalComponents = true;
			}
			else
			{
				hasSubscriptionComponents = true;
			}
		}
		// The pipeline run status is the minimal status among all the component run status
		// but only for one scope level.
		
		PipelineJobStatus status;
		if (!hasGlobalComponents && !hasSubscriptionComponents)
		{
			status = PipelineJobStatus.INITIAL;
		}
		else
		{
			// Starting from the highest value lets any component lower the result.
			status = PipelineJobStatus.getHighest();
			for (PipelineComponent<?, ?> component : components)
			{
				if (hasGlobalComponents && hasSubscriptionComponents)
				{
					if (component.getScope() == Scope.GLOBAL)
					{		// Do not compute the status of GLOBAL component if there are also components of 
							// scope subscription
						continue;
					}
				}
				PipelineJobStatus componentStatus = component.getMinRunStatus();
				if (componentStatus.compareTo(status) < 0)
				{
					status = componentStatus;
				}
			}
		}
		return status;		
	}

	public final PipelineStopRequestState getPipelineStopRequestState()
	{
		return pipelineStopRequestState;
	}

	public final String getSubscriptionName()
	{
		return subscriptionName;
	}
	
	public void setPipelineCompletionCode(int code)
	{
		pipelineCompletionCode = code;
	}	

	public int getPipelineCompletionCode()
	{
		return this.pipelineCompletionCode;
	}

	public String getId()
	{
		return controllerId;
	}
	

}
