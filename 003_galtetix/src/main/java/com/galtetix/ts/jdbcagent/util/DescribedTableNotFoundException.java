/*
 * Agent error for a described table that cannot be found; it passes subId, path and agentTableName
 * as arguments to the DescribedTableNotFound message.
 */
package com.galtetix.ts.jdbcagent.util;

import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;

public class DescribedTableNotFoundException extends AgentException {
	private static final long serialVersionUID = 1L;
	public DescribedTableNotFoundException(String subId, String path, String agentTableName) {
		super(ResourceKey.DescribedTableNotFound, subId, path, agentTableName);

	}

}
