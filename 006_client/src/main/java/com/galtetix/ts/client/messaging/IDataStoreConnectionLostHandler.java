package com.galtetix.ts.client.messaging;

/**
 * Listener notified when a Data Store connection or an agent monitor connection is lost.
 */
public interface IDataStoreConnectionLostHandler {
	/**
	 * Invoked when the connection to a Data Store is lost.
	 * 
	 * @param dataStoreHost the host name of the Data Store
	 * 
	 * @param dataStorePort the port of the lost connection
	 * 
	 * @param dataStoreHandle the model handle associated with this Data Store
	 */
	public void handleDatastoreConnectionLost(String dataStoreHost, int dataStorePort, String dataStoreHandle);
	/**
	 * Invoked when the agent monitor connection is lost.
	 * 
	 * @param agentHandle the model handle associated with this agent
	 */
	public void handleAgentMonitorConnectionLost(String agentHandle);

}
