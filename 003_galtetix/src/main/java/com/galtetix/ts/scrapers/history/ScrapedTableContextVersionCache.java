/*
 * Keeps one cached version per table name, together with an alternative version ID under which it
 * also counts as a hit, and records misses as entries with a null context. getTableContext uses
 * the storage singleton only when the table has no entry at all. loadTableContext always queries
 * storage at a stream position and caches either the result or a not-found marker.
 */
package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.DbTableName;

import java.util.HashMap;

public class ScrapedTableContextVersionCache {
    /**
     * A null context marks that storage had nothing for alternativeVersionId.
     */
    private class Version {
        private final ScrapedTableContext scrapedTableContext;
        private final int alternativeVersionId;

        Version(ScrapedTableContext scrapedTableContext, int alternativeVersionId) {
            this.scrapedTableContext = scrapedTableContext;
            this.alternativeVersionId = alternativeVersionId;
        }
    }

    private final HashMap<DbTableName, Version> cache =
            new HashMap<DbTableName, Version>();

    /**
     * With an entry present, storage is never consulted: the context is returned if versionId
     * equals its own version or the alternative ID, and otherwise null. Example: an entry with
     * version 7 and alternative 9 answers 7 and 9, but 8 gets null.
     */
    public ScrapedTableContext getTableContext(DbTableName dbTableName, int versionId) {
        Version result = cache.get(dbTableName);

        if (result == null) {
            // Didn't find it in the cache
            ScrapedTableContext tableContext = ScrapedTableContextStorage.getInstance()
                    .getTableContext(dbTableName, versionId);
            // A miss on this path is not cached, so the next call queries storage again.
            if (tableContext != null) {
                setTableContext(tableContext, versionId);
            }
            return tableContext;
        } else if (result.scrapedTableContext != null
            && versionId == result.scrapedTableContext.getVersionId()) {
            return result.scrapedTableContext;
        } else if (versionId == result.alternativeVersionId) {
            return result.scrapedTableContext;
        }
        return null;
    }

    public ScrapedTableContext loadTableContext(DbTableName tableName, int versionId,
                                   CurrentPosition currentPosition, CommitPosition commitPosition,
                                   int journalId) {
        ScrapedTableContextStorage scrapedTableContextStorage =
                ScrapedTableContextStorage.getInstance();
        // Requests the version at this position with beforeChange true; the result is cached under
        // versionId as its alternative ID.
        ScrapedTableContext tableContext = scrapedTableContextStorage.getTableContext(tableName,
                journalId, currentPosition, commitPosition, true, -2);
        if (tableContext != null) {
            setTableContext(tableContext, versionId);
        } else {
            setTableContextNotFound(tableName, versionId);
        }
        return tableContext;
    }

    /**
     * Keyed by the context's own table name and replaces any earlier entry, so only the most
     * recent version per table is held.
     */
    public void setTableContext(ScrapedTableContext scrapedTableContext, int alternativeVersionId) {
        cache.put(scrapedTableContext.getDbTableName(), new Version(scrapedTableContext,
                alternativeVersionId));
    }

    public void setTableContextNotFound(DbTableName dbTableName, int versionId) {
        cache.put(dbTableName, new Version(null, versionId));
    }

}
