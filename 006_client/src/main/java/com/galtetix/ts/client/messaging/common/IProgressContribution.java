package com.galtetix.ts.client.messaging.common;

import com.galtetix.ts.client.model.ModelList;

/**
 * Supports headless and non-headless progress contributions.
 */
public interface IProgressContribution {
	
	/**
	 * Launches the progress, if applicable.
	 */
	public void startProgress(String category);
	
	/**
	 * Sets the datastores that need to be connected.
	 */
	public void setAutoConnectDatastores(ModelList datastores);
}
