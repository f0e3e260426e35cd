package com.galtetix.ts.scrapers;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

/**
 * Gives access to the last commit read position and time, and adds progress table entries through
 * a delegate.
 */
public interface LogReaderDataProvidable
{
    /**
     * Method to get the Last Commit Read CurrentPosition.
     *
     * @return Last Commit Read CurrentPosition.
     *
     */
    CurrentPosition getLastCommitReadCurrentPosition();

    /**
     * Get last commit Read Time
     *
     * @return the last commit Read Time
     */
    long getLastCommitReadTimeInMillis();

    /**
     * delegate method to add a new entry to the progress table.
     */
    void delegateAddProgressPositionEntry(CurrentPosition memoryCurrentPosition, long readerCommitReadTime);
}
