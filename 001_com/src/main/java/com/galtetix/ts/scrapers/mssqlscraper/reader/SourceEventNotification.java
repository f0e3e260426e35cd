/*
 * Forwards source events to the event logger, tagging each one with the subscription name given at
 * construction.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.event.ModuleEventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.LocalizableString;

public class SourceEventNotification implements EventNotification
{

	private final String subscriptionName;
	public SourceEventNotification(final String subscriptionName)
	{
		this.subscriptionName = subscriptionName;
	}

	@Override
	public void notifySourceEvent(final ModuleEventType eventType,
														    final Object[] params,
														    final LocalizableString cause,
														    final Throwable ex,
														    final Class<?> originator)
	{
		// Every argument passes through unchanged; only the stored subscription name is added.
		EventLogger.logSourceEvent(eventType, params, cause, this.subscriptionName, ex, originator);
	}
}
