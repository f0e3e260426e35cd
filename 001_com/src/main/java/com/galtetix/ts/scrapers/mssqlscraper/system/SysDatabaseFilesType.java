/*
 * Maps the integer type column of sys.database_files to a constant; the known ids are 0, 1, 2 and
 * 4.
 */
package com.galtetix.ts.scrapers.mssqlscraper.system;

import com.galtetix.ts.assertion.NecessityException;

public enum SysDatabaseFilesType {
    // 0 = ROWS
    ROWS(0),

    // 1 = LOG
    LOG(1),
    
    // 2 = FILESTREAM
    FILESTREAM(2),
    
    // 4 = FULLTEXT
    FULLTEXT(4);

    private final int id;

    private SysDatabaseFilesType(int id) { this.id = id; }
    
    /**
     * Scans values() in order. Any other id, such as 3, throws NecessityException instead of
     * returning null.
     */
    public static SysDatabaseFilesType fromInt(int id) {
        for (SysDatabaseFilesType value : SysDatabaseFilesType.values()) {
            if (value.id == id) {
                return value;
            }
        }
        throw new NecessityException("Invalid id " + id);
    }
    
    public boolean isTransactionLog() {
        return this == LOG;
    }
}
