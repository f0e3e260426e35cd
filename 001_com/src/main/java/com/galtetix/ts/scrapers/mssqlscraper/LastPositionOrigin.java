/*
 * Names the three sources a last position can come from, as chosen by LastPositionProviderFactory.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.assertion.NecessityException;

public enum LastPositionOrigin {
    DBCC_DBTABLE,
    TRANSACTION,
    ONLINE_LOG;

    private static final boolean toBeDeleted = true;

    /**
     * Matches the id against the constant names exactly and case-sensitively, so "ONLINE_LOG"
     * resolves but "online_log" does not. A null or unknown id throws NecessityException.
     */
    public static LastPositionOrigin fromId(String id) {
        for (LastPositionOrigin mode : values()) {
            if (mode.name().equals(id)) {
                return mode;
            }
        }
        throw new NecessityException("Unsupported mode: " + id);
    }

    public boolean isFromDbcc() {
        return this == DBCC_DBTABLE;
    }

    public boolean isFromTransaction() {
        return this == TRANSACTION;
    }

    public boolean isFromOnlineLog() {
        return this == ONLINE_LOG;
    }
}
