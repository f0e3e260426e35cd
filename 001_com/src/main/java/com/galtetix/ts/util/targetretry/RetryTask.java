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
 * Allows the contained task to be retried on a failure. If retries are
 * exhausted, a RetryExhausedException is thrown.
 */
public class RetryTask<T> implements Callable<T> {
	
	/**
	 * Both values are read once per instance. The attempt count is decremented in place, so
	 * repeated call() on one instance shares a single budget.
	 */
	private long targetApplyRetryTimeoutSecond = TsProperties.getTargetApplyRetryTimeoutSecond();
	private long targetApplyRetryAttempts = TsProperties.getTargetApplyRetryAttempts();	
	
	private final Callable<T> task;
	private final Callable<Void> cleanupAction;
	/**
	 * Matching uses exact classes, so subclasses of a listed exception are not matched.
	 */
	private final List<Class<? extends Exception>> catchList; // Retry only on these exact exception classes
	private final List<Class<? extends Exception>> noCatchList; // Don't retry on these exact exception classes
	private final RetryTaskMonitor monitor;
	private final String subscriptionName;
	
	
	/**
	 * Constructor to specify the exceptions to retry on.
	 * 
	 * @param task
	 *            The task to be retried.
	 * @param catchList
	 *            A list of exception classes to catch and retry on. Set to null to retry on all
	 *            exceptions (except thow on noCatchList).
	 * @param noCatchList
	 *            A list of exception classes to not retry on. This list needs not be disjoint with 
	 *            the catchList, (i.e different priorities for same items in both lists) 
	 *             
	 * @param cleanupCallable
	 *            A Callable that called before retry
	 * @param monitor 
	 * 			  An optional object to monitor the retry events.
	 * @param subscriptionName
	 *            The subscription name used when logging retry events.
	 */
 	public RetryTask(Callable<T> task, List<Class<? extends Exception>> catchList, List<Class<? extends Exception>>noCatchList, Callable<Void> cleanupCallable, 
 			RetryTaskMonitor monitor, String subscriptionName) {
		this.task = task;
		this.catchList = catchList;
		this.noCatchList = noCatchList;
		this.cleanupAction = cleanupCallable;		
		this.monitor = monitor;
		this.subscriptionName = subscriptionName;
	}
 	
 	
	/**
	 * @see Callable#call() 
	 * 
	 * Even a zero value configured for CDC target retry will cause one attempt - the loop exist out
	 * happens with the exception catch of class from catchLIst and then after this the withstanding retries
	 * value is checked.
	 */
	@Override
	public T call() throws Exception {

		// Without a monitor there is no stop state, and the first retryable failure throws at
		// once.
		StopRequestState stopRequestState  = null;
		if(null != monitor){
		 stopRequestState = monitor.getStopRequestState();		 
		}
		
		boolean retried = false; 
		// A pending immediate or abort stop returns null without running the task.
		if (null != stopRequestState && stopRequestState.isImmediateOrAbortStopRequested()) {
			return null;
		}

		while (true) {
			try {
				T returnValue =	task.call();
				if (retried)
				{
					Trace.traceAlways("Retry successful:" + returnValue);
					retried = false;
				}
				return returnValue;

				
			} catch (Exception e) {
				
				Class<? extends Exception> c = e.getClass();  
        		// The thrown RetryExhaustedException wraps the innermost cause, not the exception
        		// caught.
        		Exception e1 = getCause(e);
				// The exception is retried only if it passes catchList (null means any) and is
				// absent from noCatchList. noCatchList wins when a class is in both lists.
				if ((null == catchList || catchList.contains (c)) &&
					(null == noCatchList || ! noCatchList.contains (c)))   
				{
					retried = true;
					targetApplyRetryAttempts --;
					// Configured attempts of 2 allow three runs of the task. Zero allows one run
					// with no retry.
					if (targetApplyRetryAttempts < 0 || null == stopRequestState) {
						throw new RetryExhaustedException(e1);
					}

					String[] param = {e1.getLocalizedMessage()};
					EventLogger.logTargetEvent(EventType.RETRY_APPLYING_TO_TARGET, param, null, subscriptionName, this.getClass());

					if (cleanupAction != null)
					{
						// Cleanup runs before the wait, so the next attempt starts from a reset
						// state.
						cleanupAction.call();
					}

					Trace.traceAlways("Attempts left: "+targetApplyRetryAttempts+" Waiting to retry.  Previous error: "+e.getLocalizedMessage()); 
					
					Thread.sleep(TimeUnit.SECONDS.toMillis(targetApplyRetryTimeoutSecond));							
					if (monitor != null) {
						monitor.incrementRetryAttemptCount();
					}
					// After each wait, a stop request ends the retries by returning null.
					if (stopRequestState.isImmediateOrAbortStopRequested()) {
						return null;
					}
				} else
				{
					Trace.traceAlways("No retry for exception of class " + e.getClass().getCanonicalName()); 
					Trace.traceAlways(e); 
        			throw new RetryExhaustedException(e1);
				}
			}
		}
	}
	
	
	/**
	 * Follows getCause links down to the deepest one.
	 */
	private Exception getCause(Throwable e) {
		Throwable thrown = e; 
		while (null != thrown.getCause()) {
			thrown = thrown.getCause();
		}
		return (Exception) thrown;  		
	}


}
