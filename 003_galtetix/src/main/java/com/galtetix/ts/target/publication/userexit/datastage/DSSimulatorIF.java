package com.galtetix.ts.target.publication.userexit.datastage;

/**
 * Interface to run DS simulator.
 */
public interface DSSimulatorIF {

	/**
	 * Set subscription name to simulate direct connection.
	 * @param subscriptionName
	 */
	void setSubscriptionName(String subscriptionName);

	/**
	 * Set connection key to simulate direct connection.
	 * @param connKey
	 */
	void setConnectionKey(String connKey);

	/**
	 * Set wait seconds to simulate direct connection.
	 * @param waitSeconds
	 */
	void setWaitSeconds(int waitSeconds);

	/**
	 * Run the simulator.
	 */
	void runSimulator();

}
