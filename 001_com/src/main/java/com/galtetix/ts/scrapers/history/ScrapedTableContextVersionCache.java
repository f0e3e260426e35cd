/*
 * Caches one ScrapedTableContext per table name, together with an alternative version ID under
 * which that context is also returned. On a miss, it fetches the context from the shared
 * ScrapedTableContextStorage. A lookup hits when the requested version equals either the context's
 * own version or the alternative version. Each set replaces the table's earlier entry, so only the
 * latest version per table is kept.
 */
package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.DbTableName;

import java.util.HashMap;

public class ScrapedTableContextVersionCache
{
    private static class Version
    {
        private final ScrapedTableContext scrapedTableContext;
        private final int alternativeVersionId;
        Version(final ScrapedTableContext scrapedTableContext, final int alternativeVersionId)
        {
            this.scrapedTableContext = scrapedTableContext;
            this.alternativeVersionId = alternativeVersionId;
        }
    }
    /**
     * Keys rely on DbTableName equality. A value holding a null context records that the table was
     * not found for its alternative version.
     */
    private final HashMap<DbTableName, Version> cache = new HashMap<DbTableName, Version>();

    public ScrapedTableContext getTableContext(final DbTableName dbTableName, final int versionId)
    {
        final Version result = cache.get(dbTableName);
        if (result == null)
        {
            // A null result is not cached, so the next lookup for this table queries storage
            // again.
            final ScrapedTableContext tableContext = ScrapedTableContextStorage.getInstance().getTableContext(dbTableName, versionId);
            if (tableContext != null)
            {
                // Storing the requested version as the alternative lets later calls with the same
                // versionId hit, even when the context reports another version.
                setTableContext(tableContext, versionId);
            }
            return tableContext;
        }

        // The null check covers entries written by setTableContextNotFound.
        if (result.scrapedTableContext != null && versionId == result.scrapedTableContext.getVersionId())
        {
            return result.scrapedTableContext;
        }
        else if (versionId == result.alternativeVersionId)
        {
            // For a not-found entry this returns null, which answers the request from the cache
            // without going to storage.
            return result.scrapedTableContext;
        }
        else
        {
            // A cached table asked for any other version gives null rather than a fetch;
            // loadTableContext must be called to replace the entry.
            return null;
        }
    }

    public ScrapedTableContext loadTableContext(
            final DbTableName tableName,
            final int versionId,
            final CurrentPosition currentPosition,
            final CommitPosition commitPosition,
            final int journalId)
    {
        final ScrapedTableContextStorage scrapedTableContextStorage = ScrapedTableContextStorage.getInstance();
        // Whether the load succeeds or fails, its result replaces the cached entry for this table.
        final ScrapedTableContext tableContext = scrapedTableContextStorage.getTableContext(tableName, journalId, currentPosition, commitPosition, true, -2);
        if (tableContext != null)
        {
            setTableContext(tableContext, versionId);
        }
        else
        {
            // Records the miss, so getTableContext for this versionId returns null without going
            // to storage.
            setTableContextNotFound(tableName, versionId);
        }
        return tableContext;
    }

    public void setTableContext(final ScrapedTableContext scrapedTableContext, final int alternativeVersionId)
    {
        // The key comes from the context's own table name.
        cache.put(scrapedTableContext.getDbTableName(), new Version(scrapedTableContext, alternativeVersionId));
    }

    public void setTableContextNotFound(final DbTableName dbTableName, final int versionId)
    {
        cache.put(dbTableName, new Version(null, versionId));
    }
}
