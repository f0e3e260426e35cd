package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto;

/**
 * <p>
 * Receives notifications about registered and unregistered shipped logs.
 */
public interface LogShippingNotificationSubscriber {
	/**
	 * logRegistered is called by the publisher's logRegistered, and logUnregistered by its
	 * logDeRegistered.
	 */
	void logRegistered(LogShippingFileInfo info);
	void logUnregistered(LogShippingFileInfo info);
}
