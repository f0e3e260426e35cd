/*
 * Holds the last log backup LSN read for the current database, where null means no log backup LSN
 * was recorded. It offers a strict getter, a getter with a minimum fallback, and a presence check.
 */
package com.galtetix.ts.scrapers.mssqlscraper.system;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

public class SysDatabaseRecoveryStatus {
    // null when the database has not been backed up
    private final CurrentPosition lastLogBackupLsn;

    public SysDatabaseRecoveryStatus(CurrentPosition lastLogBackupLsn) {
        this.lastLogBackupLsn = lastLogBackupLsn;
    }

    /**
     * Check isDatabaseBackedUp first, because a null LSN makes this throw NecessityException.
     */
    public CurrentPosition getLastLogBackupLsn() {
        if (lastLogBackupLsn == null) {
            throw new NecessityException("Database is not backed up.");
        }
        return lastLogBackupLsn;
    }
    
    /**
     * The fallback is built anew from MssqlBookmarkBuilder on each call, so callers never get a
     * null.
     */
    public CurrentPosition getLastLogBackupLsnOrMinimum() {
        if (lastLogBackupLsn == null) {
            //There's no log backup LSN yet.  Just make it the smallest anyway.
            return new MssqlBookmarkBuilder().getMinimumCurrentPosition();
        }
        else {
            return lastLogBackupLsn;
        }
    }
    
    public boolean isDatabaseBackedUp() {
        return lastLogBackupLsn != null;
    }
}
