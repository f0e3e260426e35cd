/*
 * Holds a pair of log positions read together: the last position and the backup position. No
 * setter exists, so the pair never changes after construction.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

public class TransactionLogStats {
    private static final boolean toBeDeleted = true;
    
    private CurrentPosition lastPosition;
    private CurrentPosition backupPosition;
    
    /**
     * TransactionLogStatsDbccDbtableProvider asserts that both arguments are non-null; this
     * constructor does not check them.
     */
    public TransactionLogStats(CurrentPosition lastPositionIn, CurrentPosition backupPositionIn) {
        this.lastPosition = lastPositionIn;
        this.backupPosition = backupPositionIn;
    }

    public CurrentPosition getLastPosition() {
        return lastPosition;
    }

    public CurrentPosition getBackupPosition() {
        return backupPosition;
    }
}
