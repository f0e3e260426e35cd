/*
 * Base for the secret handlers; it supplies "secrets" as the collection name, which subclasses may
 * still override.
 */
package com.galtetix.ts.rest.resource.v1;

import com.galtetix.ts.rest.AbstractRestRequestHandler;

public abstract class AbstractSecretRestRequestHandler extends AbstractRestRequestHandler {

	@Override
	public String getCollectionName() {
		return "secrets";
	}
}
