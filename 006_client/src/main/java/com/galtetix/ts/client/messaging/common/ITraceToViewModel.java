package com.galtetix.ts.client.messaging.common;

/**
 * ITraceToViewModel elements send TraceData instances to a trace view.
 */
public interface ITraceToViewModel {
	
	/**
	 *  Returns the object that can traceToView anonymous events
	 */
	public ITraceToViewModel getTraceModel();
	
	/**
	 * Displays the trace item in the view.
	 */
	public void traceToView(TraceData traceItem);
}
