package com.galtetix.ts.util.targetretry;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.RetryExhaustedException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.StopRequestState;
import com.galtetix.ts.util.trace.Trace;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * This class provides the targetApplyRetry mechanism. If you wish to apply
 * retry to your task, you can wrap your Callable with RetryTask. By providing
 * the cleanupCallable and monitor you can ensure that objects will be cleaned
 * up properly before the retry.
 */
public class RetryTask<T> implements Callable<T> {

	private final Callable<T> task;
	private final Callable<Void> cleanupAction;
	private final List<Class<? extends Exception>> catchList;
	private final List<Class<? extends Exception>> noCatchList;
	private final RetryTaskMonitor monitor;
	private final String subscriptionName;

	/**
	 * Both limits are read once, when the task is built, so a running task is unaffected by later
	 * property changes. The attempt counter is never reset, so repeated calls on one instance
	 * share one budget.
	 */
	private long targetApplyRetryTimeoutSecond = TsProperties.getTargetApplyRetryTimeoutSecond();
	private long targetApplyRetryAttempts = TsProperties.getTargetApplyRetryAttempts();

	/**
	 * 
	 * @param task
	 *            the Callable that should be retried.
	 * 
	 * @param catchList
	 *            a list of Exceptions that will be retried (can be null to retry all)
	 * 
	 * @param noCatchList
	 *            a list of Exceptions that will not be caught. If only a part of the
	 *            task should be retried exclude exception thrown from sub-components
	 *            by entering exception classes on this list
	 * 
	 * @param cleanupCallable
	 *            can be used for any resource cleanup tasks before the retry happens
	 * 
	 * @param monitor
	 *            a RetryTaskMonitor implementation (can be null)
	 */
	public RetryTask(Callable<T> task, List<Class<? extends Exception>> catchList,
			List<Class<? extends Exception>> noCatchList, Callable<Void> cleanupCallable, RetryTaskMonitor monitor, String subscriptionName) {
		super();
		this.task = task;
		this.catchList = catchList;
		this.noCatchList = noCatchList;
		this.cleanupAction = cleanupCallable;
		this.monitor = monitor;
		this.subscriptionName = subscriptionName;
	}

	@Override
	public T call() throws Exception {
		StopRequestState stopRequestState = null;
		if (null!= monitor) {
			stopRequestState = monitor.getStopRequestState();
		}
		// A stop already requested before the first attempt returns null without running the task.
		// A null monitor or a null stop state skips this check.
		if(null!= stopRequestState && stopRequestState.isImmediateOrAbortStopRequested() ) {
			return null;
		}
		boolean retried = false;
		while (true) {
			try {
				T returnValue = task.call();
				if (retried) {
					Trace.traceAlways("Retry successful:" + returnValue);
				}
				return returnValue;
			} catch (Exception e) {
				Class<? extends Exception> exceptionClass = e.getClass();
				// The innermost cause is what gets wrapped and logged. For A caused by B caused by
				// C, C is used.
				Exception cause = getCause(e);

				// retry only if the exception is in catchList (when given)
				// and not in noCatchList (when given)
				if ((null == catchList || (catchList.contains(exceptionClass) && null != catchList))
						&& (null == noCatchList || (!noCatchList.contains(exceptionClass) && null != noCatchList))) {
					retried = true;
				} else {
					// exception is not retriable re-throw
					Trace.traceAlways("No retry for exception of class " + e.getClass().getCanonicalName());
					Trace.traceAlways(e);
					throw new RetryExhaustedException(cause);
				}
				// The counter is decremented before the check, so with attempts 2 the task runs at
				// most 3 times (2, 1, 0, then -1 throws). With no stop state, the first eligible
				// failure throws, which disables retry.
				--targetApplyRetryAttempts;
				if (targetApplyRetryAttempts < 0||null==stopRequestState) {
					throw new RetryExhaustedException(cause);
				}
				// exception is retry eligible and attempts left

				// log retry event
				String[] param = { cause.getLocalizedMessage() };
				EventLogger.logTargetEvent(EventType.RETRY_APPLYING_TO_TARGET, param, /* exception = */null, subscriptionName, getClass());

				// executing cleanup
				if (null != cleanupAction) {
					// Cleanup runs before the wait. An exception it throws leaves call() and ends
					// retrying.
					cleanupAction.call();
				}

				Trace.traceAlways("Attempts left: " + targetApplyRetryAttempts + " Waiting to retry.  Previous error: "
						+ e.getLocalizedMessage());
				// An interrupt during the wait throws InterruptedException out of call().
				Thread.sleep(TimeUnit.SECONDS.toMillis(targetApplyRetryTimeoutSecond));// wait for SECONDS seconds
				if (null != monitor) {
					monitor.incrementRetryAttemptCount();
				}
				// A stop requested during the wait returns null instead of a further attempt, so
				// callers must read null as stopped.
				if(null==stopRequestState||stopRequestState.isImmediateOrAbortStopRequested()) {
					return null;
				}
			}
		}
	}

	/**
	 * Walks getCause() to the end of the chain. A throwable with no cause returns itself.
	 */
	private Exception getCause(Throwable e) {
		while (null != e.getCause()) {
			e = e.getCause();
		}
		return (Exception) e;
	}

}
