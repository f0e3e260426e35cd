package com.galtetix.ts.engine.component.source;

import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;

/**
 * Defines the refresh position of a table
 */
public class TablePositionsInfo
{

    /**
     * The bookmark at the replication startup or a the last full refresh
     */
    private final MultiJournalBookmarkContainer tableBookmarkContainer = new MultiJournalBookmarkContainer();
    /**
     * Used by the replicator to detect the POST scraper-parser parsing position. Only log records that have a bookmark
     * after this position will be replicated
     */
    private boolean afterStart = false;

    /**
     * Defines the refresh position of a table
     * @param tableBookmark the bookmark of the table position
     */
    public TablePositionsInfo(MultiJournalBookmark tableBookmark)
    {
        // This is the position of the start of the refresh
        tableBookmarkContainer.setAll(tableBookmark);
        // Matches the field initializer: a new table position always starts before its refresh
        // bookmark.
        afterStart = false;
    }

    /**
     * Get the position of a parsed operation on the refresh start position
     * @param entryBookmark the parsed log record bookmark
     * @param journalId Source Journal Id of the captured operation
     * @return True if the log record should be replicated
     */
    public boolean needReplicate(JournalBookmark entryBookmark, int journalId)
    {
        // Null when the container holds no bookmark for this journal.
        JournalBookmark  tableBookmark = tableBookmarkContainer.getJournalBookmark(journalId);

        // Once afterStart = true. It will stay true for each subsequent check
        // This will be true when the scraper starts scraping after the refresh bookmark.
        if (afterStart == false)
        {
            // The comparison is skipped once afterStart is true, so each instance compares until
            // the first later entry and never again.
            if (tableBookmark != null)
            {
                afterStart =  entryBookmark.isOperationAfter(tableBookmark);
            }
            else
            {
                // With no bookmark for this journal there is no refresh start to wait for, so
                // every entry is replicated.
                afterStart = true;
            }
        }//if

        // One-way latch: after one entry past the table bookmark returns true, later entries also
        // return true, even if their bookmark is earlier.
        return afterStart;
    }//needReplicate

    /**
     *
     * @return afterStart to know if all bookmark is after the defined table position
     */
    public boolean getAfterStart()
    {
        // Reads the latch only and never compares bookmarks.
        return afterStart;
    }

}//TablePositionsInfo
