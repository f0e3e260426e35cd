/*
 * Callback for reporting a scraper source event with its type, arguments, localized message,
 * throwable and reporting class.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.i18n.LocalizableString;

public interface EventNotification {
    /**
     * Notifies a scraper source event
     */
    public void notifySourceEvent(EventType type, Object[] arguments, LocalizableString localizable, Throwable e, Class<?> class1);
}
