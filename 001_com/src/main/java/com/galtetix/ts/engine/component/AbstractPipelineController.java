/*
 * A base controller that holds the pipeline-wide stop state, subscription name and id, plus static
 * helpers that poll a component every 100 ms until its threads have stopped or started. Its
 * run-status methods fold the max or min status of each component from getPipelineComponents, and
 * when GLOBAL and subscription-scope components are both present, only the latter count. It also
 * gathers the stopped thread ids of all components.
 */
package com.galtetix.ts.engine.component;

import com.galtetix.ts.engine.component.PipelineComponent.Scope;
import com.galtetix.ts.engine.component.PipelineThread.PipelineJobStatus;
import com.galtetix.ts.util.PipelineStopRequestState;
import com.galtetix.ts.util.StopRequestState;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPipelineController implements PipelineController {

	private final PipelineStopRequestState pipelineStopRequestState;
	private final String subscriptionName;
	private final String controllerId;
	protected static final String idPrefixSource = "S:";
	protected static final String idPrefixTarget = "T:";

	/**
	 * Shared by all instances; each constructor takes the next number, the first getting 0.
	 */
	private static int staticUniqueControllerId = 0;
	protected int uniqueControllerId = 0;

	/**
	 * Holds -1 until setPipelineCompletionCode is called.
	 */
	public static final int pipelineCompletionCodeUnset = -1;
	private int pipelineCompletionCode = pipelineCompletionCodeUnset;

	public AbstractPipelineController(
			PipelineStopRequestState pipelineStopRequestState,
			String subscriptionName, String controllerId) {
		this.pipelineStopRequestState = pipelineStopRequestState;
		this.subscriptionName = subscriptionName;
		this.controllerId = controllerId;
		uniqueControllerId = staticUniqueControllerId++;
	}

	/**
	 * Only return when all threads of the component have stopped, or when
	 * millisToWait has run out.
	 */
	public static boolean synchronizeComponentShutdown(PipelineComponent<?, ?> component,
			long millisToWait) {

		// -1 means wait without a timeout.
		boolean doTimeOut = millisToWait != -1;

		// With a timeout the budget drops by 100 per sleep and ends only when it goes negative,
		// e.g. 250 gives sleeps leaving 150, 50 and -50, so false comes after about 300 ms.
		while (component.getPipelineThreadCount() > 0) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}

			if (doTimeOut) {
				millisToWait -= 100;
				if (millisToWait < 0) {
					return false;
				}
			}
		}

		return true;
	}

	public static boolean synchronizeComponentShutdown(
			PipelineComponent<?, ?> component,
			StopRequestState requesterStopRequest) {

		// Wait only until an immediate or abort-stop is requested.
		while ((component.getPipelineThreadCount() > 0)
				&& !requesterStopRequest.isImmediateOrAbortStopRequested()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}

		// Test again if all nodes were shutdown.
		if (component.getPipelineThreadCount() > 0) {
			return false;
		}
		return true;
	}

	/**
	 * Only return when all workers of the component have started, a stop was
	 * requested, or millisToWait has run out.
	 */
	public static boolean synchronizeComponentStartup(
			PipelineComponent<?, ?> component, long millisToWait) {
		// The worker list is read once, so threads started later are not watched; an empty list
		// counts as started at once.
		PipelineThread[] allWorkers = component.getComponentWorkers();
		boolean allWorkersStarted = allWorkers.length == 0;

		// -1 means wait without a timeout.
		boolean doTimeOut = millisToWait != -1;

		try {
			StopRequestState stopRequestState = component
					.getStopRequestState();
			while (!allWorkersStarted
					&& !stopRequestState.isRealStopRequested()) {
				allWorkersStarted = true;

				for (PipelineThread thread : allWorkers) {
					PipelineJob job = thread.getPipelineJob();
					PipelineJobStatus runStatus = job.getRunStatus();
					// A job blocks the result only while its status lies from INITIAL up to just
					// before STARTED in enum order; anything earlier or at STARTED and beyond
					// counts as done.
					if (runStatus.compareTo(PipelineJobStatus.INITIAL) >= 0
							&& runStatus.compareTo(PipelineJobStatus.STARTED) < 0) {
						allWorkersStarted = false;
						break;
					}

				}

				if (!allWorkersStarted) {
					Thread.sleep(100);
					if (doTimeOut) {
						millisToWait -= 100;
						if (millisToWait < 0) {
							// Returns false once the budget goes negative.
							return allWorkersStarted;
						}
					}
				}
			}
		} catch (InterruptedException ie) {
			// An interrupt while sleeping gives false.
			return false;
		}
		// A real stop also ends the loop, and the result is then false unless every worker had
		// already started.
		return allWorkersStarted;
	}

	@Override
	public PipelineJobStatus getMaxRunStatus() {
		List<PipelineComponent<?, ?>> components = getPipelineComponents();
		boolean hasGlobalComponents = false;
		boolean hasSubscriptionComponents = false;
		for (PipelineComponent<?, ?> component : components) {
			if (component.getScope() == Scope.GLOBAL) {
				hasGlobalComponents = true;
			} else {
				hasSubscriptionComponents = true;
			}
		}
		PipelineJobStatus status;
		// No components gives INITIAL; otherwise the walk starts from getLowest and keeps the
		// highest component maximum. E.g. one GLOBAL and one subscription component yield only the
		// subscription component's max, while GLOBAL-only components do count.
		if (!hasGlobalComponents && !hasSubscriptionComponents) {
			status = PipelineJobStatus.INITIAL;
		} else {
			status = PipelineJobStatus.getLowest();
			for (PipelineComponent<?, ?> component : components) {
				if (hasGlobalComponents && hasSubscriptionComponents
						&& component.getScope() == Scope.GLOBAL) {
					continue;
				}
				PipelineJobStatus status2 = component.getMaxRunStatus();
				if (status2.compareTo(status) > 0) {
					status = status2;
				}
			}
		}
		return status;
	}

	@Override
	public PipelineJobStatus getMinRunStatus() {
		List<PipelineComponent<?, ?>> components = getPipelineComponents();
		boolean hasGlobalComponents = false;
		boolean hasSubscriptionComponents = false;
		for (PipelineComponent<?, ?> component : components) {
			if (component.getScope() == Scope.GLOBAL) {
				hasGlobalComponents = true;
			} else {
				hasSubscriptionComponents = true;
			}
		}
		PipelineJobStatus status;
		// Mirror of getMaxRunStatus, starting from getHighest and keeping the lowest component
		// minimum.
		if (!hasGlobalComponents && !hasSubscriptionComponents) {
			status = PipelineJobStatus.INITIAL;
		} else {
			status = PipelineJobStatus.getHighest();
			for (PipelineComponent<?, ?> component : components) {
				if (hasGlobalComponents && hasSubscriptionComponents
						&& component.getScope() == Scope.GLOBAL) {
					continue;
				}
				PipelineJobStatus status2 = component.getMinRunStatus();
				if (status2.compareTo(status) < 0) {
					status = status2;
				}
			}
		}
		return status;
	}

	@Override
	public final PipelineStopRequestState getPipelineStopRequestState() {
		return pipelineStopRequestState;
	}
	
	@Override
	public final String getSubscriptionName() {
		return subscriptionName;
	}	

	@Override
	public void setPipelineCompletionCode(int code) {
		this.pipelineCompletionCode = code;
	}

	@Override
	public int getPipelineCompletionCode() {
		return this.pipelineCompletionCode;
	}

	@Override
	public String getId() {
		return controllerId;
	}

	public Long[] getAllPipelineStoppedThreadIds() {
		// Concatenates the ids component by component in list order; duplicates are kept.
		ArrayList<Long> stoppedThreadIdsList = new ArrayList<Long>();
		List<PipelineComponent<?, ?>> components = getPipelineComponents();
		Long[] threadIds;
		for (PipelineComponent<?, ?> component : components) {
			threadIds = component.getStoppedThreadIds();
			for (Long threadId : threadIds) {
				stoppedThreadIdsList.add(threadId);
			}
		}
		return stoppedThreadIdsList.toArray(new Long[stoppedThreadIdsList
				.size()]);
	}

}
