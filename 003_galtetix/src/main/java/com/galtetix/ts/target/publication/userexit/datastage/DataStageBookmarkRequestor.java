package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.CompatibleTrace;

/**
 * This class is instantiated by the DataStage thread when it needs
 * to request a bookmark and wait for the engine thread to return it.
 */
public class DataStageBookmarkRequestor {
	/*
	 * bookmarkValue is the bookmark returned for the current request,
	 * finalBookmarkValue is returned for every request once it is set.
	 */
	private String bookmarkValue;
	private String finalBookmarkValue = null;
	private Object notificationValue = new Object();
	private String name = null;
	

	public DataStageBookmarkRequestor( String name) {
		this.name =  name;
	}

	private boolean bookmarkNeeded = false;    // flag indicating this thread
											// needs a bookmark returned
	// Must be called by DataStage thread before the request for bookmark.
	public void bookmarkIsNeeded() {
		// Clearing the old value makes waitForBookmark wait for a new bookmark rather than return
		// the previous one.
		synchronized (notificationValue) {
			bookmarkNeeded = true;
			bookmarkValue = null;
		}
	}

	/**
	 * This is read without the lock.
	 */
	public boolean isBookmarkNeeded() {
		return bookmarkNeeded;
	}
	
	// Waits until a bookmark is returned.  Returns the final bookmark if one has been set,
	// a single blank if the subscription connection is closed, or null if the query
	// timeout elapses or a shutdown is requested before a bookmark arrives.
	public String waitForBookmark(String subscriptionName, long timeoutValue, int queryTimeoutInSeconds,
			TargetPublisherProxy targetProxy) 
	{
		final long MILLIS_IN_SECOND = 1000 ;
		// For example, 30 seconds becomes 30000 ms.
		long queryTimeoutInMillis = queryTimeoutInSeconds * MILLIS_IN_SECOND ;
		long totalWaitTime = 0;
		boolean didWeTimeout = false ;
		
		boolean isQueryTimeoutSupported = TsEnvironment.getEnvironment().isQueryTimeOutSupported() ;

		// Without query timeout support, -1 is expected, and the loop then ends only on a
		// bookmark, a closed connection or a shutdown request.
		assert isQueryTimeoutSupported ? queryTimeoutInMillis >= 0 : queryTimeoutInSeconds == -1 ;
		
		
		
		do {
			synchronized (notificationValue) {
				// final bookmark always wins once it is set
				if (finalBookmarkValue != null) {
					if(CompatibleTrace.isOn())
						CompatibleTrace.trace(" @AA: returning finalBookmarkValue =" + finalBookmarkValue);  //$NON-NLS-1$
					return finalBookmarkValue;
				}
				if(bookmarkValue != null) {
					// this is the normal case
					break;
				}
				if (CdcDsStageThread.isSubConnectionClosed(subscriptionName)) {
					// A single blank signals the requesting thread
					// that no more values will be returned
					bookmarkValue = " ";   //$NON-NLS-1$
					break;
				}
				try {
					// An interrupt is ignored; the loop re-checks its conditions.
					notificationValue.wait(timeoutValue);
				} catch (InterruptedException e) {
				}
				if (isQueryTimeoutSupported) {
					// Each wait counts as a full timeoutValue, even when a notify ended it early.
					// For example, timeoutValue 1000 and a 5 s query timeout end after the sixth
					// wait, because 6000 > 5000.
					totalWaitTime = totalWaitTime + timeoutValue ;
					if  (totalWaitTime > queryTimeoutInMillis)
						didWeTimeout = true ;
				}
					
				if(CompatibleTrace.isOn())
					CompatibleTrace.trace(" @AA:  bookmarkValue Not Received for Subscription =" + subscriptionName);  //$NON-NLS-1$
			}
		} while (bookmarkValue == null && !didWeTimeout && !targetProxy.isTargetImmediateOrAbortShutdownRequested());
		if (CompatibleTrace.isOn())
			CompatibleTrace.trace(" @AA: SuscriptionName =" + subscriptionName + " requested bookmarkValue =" + bookmarkValue);   //$NON-NLS-1$ //$NON-NLS-2$
		return bookmarkValue;
	}
	
	// Called by engine thread in order to hand a bookmark value to
	// the waiting DataStage thread.
	public void returnBookmark(String newBookmark) {
		synchronized (notificationValue) {
			// The first value wins until bookmarkIsNeeded clears it again.
			if (bookmarkValue == null) {
				bookmarkValue = newBookmark;
				bookmarkNeeded = false;
				// notify wakes only one thread waiting on this object.
				notificationValue.notify();
			}
		}	
	}
	
	public void returnFinalBookmark(String finalBookmark) {
		synchronized (notificationValue) {
			// The final bookmark can be set only once; later calls are ignored.
			if (finalBookmarkValue == null) {
				finalBookmarkValue = finalBookmark;
				notificationValue.notify();
			}
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name ;
	}
}
