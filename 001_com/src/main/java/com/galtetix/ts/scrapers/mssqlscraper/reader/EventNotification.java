package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.event.ModuleEventType;
import com.galtetix.ts.i18n.LocalizableString;

/**
 * Interface for notifying scraper events to the client.
 */
public interface EventNotification
{
	/**
	 * Send an event notification message with an extended message.
	 * 
	 * @param eventType - Event type.
	 * @param eventCorrelationIds - Array of correlation ids.
	 * @param localizeMessage - Localized message.
	 * @param exception - Exception for the event.
	 * @param className - Class that created event.
	 */
	public void notifySourceEvent(ModuleEventType eventType,
			Object[] eventCorrelationIds,
			LocalizableString localizeMessage,
			Throwable exception,
			Class<?> className);
}
