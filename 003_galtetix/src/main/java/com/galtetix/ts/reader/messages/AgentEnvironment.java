/*
 * Eagerly created singleton reached through getEnvironment, holding the customer database
 * parameters and agent contact info that callers set separately; isInitialzed reports true only
 * once both are non-null.
 */
package com.galtetix.ts.reader.messages;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.reader.messages.dataobjects.AgentContactInfo;

/**
 * Singleton holding the agent side environment: the customer database parameters
 * and the agent contact information.
 */
public class AgentEnvironment {

	/**
	 * The single instance of the agent environment.
	 */
	private static AgentEnvironment agentEnvironment = new AgentEnvironment();
	
	private CustomerDatabaseParams customerDatabaseParams;
	
	private AgentContactInfo agentContactInfo;
	
	/**
	 * Private, so the static instance is the only one.
	 */
	private AgentEnvironment(){		
	}
	
	private Object LOCK = new Object();
		
	public static AgentEnvironment getEnvironment(){
		return agentEnvironment;
	}
	
	public CustomerDatabaseParams getCustomerDatabaseParams() {
		return customerDatabaseParams;
	}

	public void setCustomerDatabaseParams(
			CustomerDatabaseParams customerDatabaseParams) {
		this.customerDatabaseParams = customerDatabaseParams;
	}

	public AgentContactInfo getAgentContactInfo() {
		return agentContactInfo;
	}

	public void setAgentContactInfo(AgentContactInfo agentContactInfo) {
		this.agentContactInfo = agentContactInfo;
	}
	
	/**
	 * The two setters can be called in either order; setting either value back to null makes this
	 * false again.
	 */
	public boolean isInitialzed(){
		return (customerDatabaseParams != null && agentContactInfo != null);
	}
}
