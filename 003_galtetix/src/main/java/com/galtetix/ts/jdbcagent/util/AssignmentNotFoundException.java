/*
 * Agent exception raised when no assignment is found for a subscription, source path and table,
 * and target schema and table. It passes all five names to the AssignmentNotFound message.
 */
package com.galtetix.ts.jdbcagent.util;

import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;

public class AssignmentNotFoundException extends AgentException {

	private static final long serialVersionUID = 1L;

	public AssignmentNotFoundException(String subscriptionName, String srcPath,
			String srcTableName, String tgtSchemaName, String tgtTableName) {
		super(ResourceKey.AssignmentNotFound, subscriptionName, srcPath,
				srcTableName, tgtSchemaName, tgtTableName);
	}
}
