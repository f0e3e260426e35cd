package com.galtetix.ts.reader.messages;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.reader.messages.dataobjects.AgentContactInfo;

/**
 * Class represents agent environment caching all environment related properties.
 * It is a singleton.
 *
 */
public class AgentEnvironment {

	/**
	 * Created when the class loads, so getEnvironment never returns null; both fields start as
	 * null until set.
	 */
	private static AgentEnvironment agentEnvironment = new AgentEnvironment();
	private CustomerDatabaseParams customerDatabaseParams;
	private AgentContactInfo agentContactInfo;
	
	private AgentEnvironment() {

	}

	/**
	 * Gets the single AgentEnvironment.
	 * @return the shared instance
	 */
	public static AgentEnvironment getEnvironment() {
		return agentEnvironment;
	}

	/*
	 * Getters and setters
	 */
	public CustomerDatabaseParams getCustomerDatabaseParams() {
		return customerDatabaseParams;
	}

	public void setCustomerDatabaseParams(CustomerDatabaseParams customerDatabaseParams) {
		this.customerDatabaseParams = customerDatabaseParams;
	}

	public AgentContactInfo getAgentContactInfo() {
		return agentContactInfo;
	}

	public void setAgentContactInfo(AgentContactInfo agentContactInfo) {
		this.agentContactInfo = agentContactInfo;
	}	
	
	/**
	 * True only once both setters have been given non-null values; check this before relying on
	 * either getter.
	 */
	public boolean isInitialzed() {
		return customerDatabaseParams != null && agentContactInfo != null;
	}
}
