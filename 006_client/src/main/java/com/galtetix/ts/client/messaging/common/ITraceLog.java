package com.galtetix.ts.client.messaging.common;

/**
 * Holds a list of TraceData instances.
 */
public interface ITraceLog {
	
	/**
	 * Adds the given Trace to the list. 
	 * @param trace - the instance to be added
	 */
	public void addTrace(TraceData trace);
	
	/**
	 * Removes the given Trace from the list.
	 * @param trace - the instance to be removed
	 */
	public void removeTrace(TraceData trace);
	
	/**
	 * Cleans the object and removes all relations held by this object before it is destroyed
	 */
	public void clean();
	
}
