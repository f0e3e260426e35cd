/*
 * Names the events that can accompany a latest-bookmark request; the helpers test for the
 * start-of-refresh and scheduled-end cases.
 */
package com.galtetix.ts.scrapers;

public enum LatestBookmarkEvent
{
    START_TABLE_REFRESH,
    END_TABLE_REFRESH,
    SET_TABLE_CURRENT,
    CAPTURE_TABLE_HISTORY,
    SET_SUBSCRIPTION_CURRENT,
    CAPTURE_SCHEMA_HISTORY,
    SCHEDULED_END,
    INFO;

    public boolean isStartRefresh() {
        return this == START_TABLE_REFRESH;
    }

    public boolean isScheduledEnd()
    {
        return this == SCHEDULED_END;
    }
}
