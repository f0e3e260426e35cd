package com.galtetix.ts.client.messaging;

/**
 * Interface to be implemented by a client to handle query timeouts.
 */
public interface ITimeOutHandler {
	
	/**
	 * Returns whether the timeout message box is open for the given exchange.
	 * 
	 * @param exchange the InfoExchange object being checked
	 */
	public boolean isTimeoutMessageBoxOpen(InfoExchange exchange);
	
	/**
	 * Invoked when a query has timed out.
	 * 
	 * @param exchange the InfoExchange object whose query timed out
	 * 
	 * @param agentId an integer agent ID of the agent which appears to have hung
	 * 
	 * @param agentHandle an string agent handle of the agent which appears to have hung
	 */
	public void handleTimeout(InfoExchange exchange, int agentId, String agentHandle);
	/**
	 * Closes the open timeout box for this exchange, once a reply arrives or the hung query is
	 * turned into a logout.
	 */
	public void shutDownTimeoutBox(InfoExchange exchange);
	public void resetMessageBox(InfoExchange exchange);
	/**
	 * Invoked when a timeout is aborted and no agent handle is known.
	 */
	public void runRelogAction();

}
