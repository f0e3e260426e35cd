/*
 * Base for the replication handlers; it fixes their collection name to "replications", and
 * subclasses cannot override it.
 */
package com.galtetix.ts.rest.resource.v1;

import com.galtetix.ts.rest.AbstractRestRequestHandler;

public abstract class AbstractReplicationRestRequestHandler extends AbstractRestRequestHandler {

	@Override
	public final String getCollectionName() {
		return "replications";
	}
}
