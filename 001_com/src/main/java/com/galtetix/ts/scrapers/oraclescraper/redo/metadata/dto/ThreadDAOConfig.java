/*
 * Holds the database connection, replay flag and node inclusion property that a thread DAO is
 * configured with. All three are set once in the constructor and exposed through final getters.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

import java.sql.Connection;

public class ThreadDAOConfig {
	private final Connection customerDatabaseConnection;
	private final boolean isLogReplay;
	private final String includeNodesProperty; 
	
	public ThreadDAOConfig(Connection customerDatabaseConnection, boolean isLogReplay, String includeNodesProperty) {
		super();
		// The null check runs only when assertions are enabled. Without it a null connection is
		// stored as given; includeNodesProperty has no check at all.
		assert customerDatabaseConnection != null : "customerDatabaseConnection can not be null";
		
		this.customerDatabaseConnection = customerDatabaseConnection;
		this.isLogReplay = isLogReplay;
		this.includeNodesProperty = includeNodesProperty;
	}

	public final Connection getCustomerDatabaseConnection() {
		return customerDatabaseConnection;
	}

	public final boolean isLogReplay() {
		return isLogReplay;
	}

	public final String getIncludeNodesProperty() {
		return includeNodesProperty;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("VThreadDAOConfig [customerDatabaseConnection=");
		builder.append(customerDatabaseConnection);
		builder.append(", isLogReplay=");
		builder.append(isLogReplay);
		builder.append(", includeNodesProperty=");
		builder.append(includeNodesProperty);
		builder.append("]");
		return builder.toString();
	}
}
