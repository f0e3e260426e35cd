/*
 * Relays source events to the event logger, tagging each with the subscription name fixed at
 * construction so all logged events are attributed to that subscription.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;

/**
 * Implementation of the notification interface that relays the events to TS' event log.
 *
 */
public class SourceEventNotification implements EventNotification {
	
	private final String subscriptionName;

	public SourceEventNotification(String subscriptionName) {
		this.subscriptionName = subscriptionName;
	}

	@Override
	public void notifySourceEvent(EventType eventType, Object[] params, LocalizableString cause, Throwable ex, Class<?> originator) {
		// Passes every argument through unchanged, placing the stored subscription name between
		// the cause and the throwable.
		EventLogger.logSourceEvent(eventType, params, cause, subscriptionName, ex, originator);
	}
}
