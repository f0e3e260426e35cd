/*
 * A Request with a timed-out flag that starts false and changes only through setTimedOut, for
 * callers that check isTimedOut.
 */
package com.galtetix.ts.client.model;

public class TimeOutRequest extends Request {
	
	private boolean timedOut = false;
	
	public TimeOutRequest(String type, PropertyMap properties, ModelObject requestObject, RequestHandler handler) {
		super(type, properties, requestObject, handler);
	}
	
	public boolean isTimedOut() {
		return timedOut;		
	}
	
	public void setTimedOut(boolean timedOut) {
		this.timedOut = timedOut;
	}

}
