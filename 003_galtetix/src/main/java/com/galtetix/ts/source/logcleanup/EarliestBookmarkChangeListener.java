/*
 * Callback told which bookmarks moved for a service definition uid.
 */
package com.galtetix.ts.source.logcleanup;

public interface EarliestBookmarkChangeListener
{
    void earliestBookmarkChanged(
        int servdefUid, boolean restartBmrkChanged, boolean currentBmrkChanged);
}
