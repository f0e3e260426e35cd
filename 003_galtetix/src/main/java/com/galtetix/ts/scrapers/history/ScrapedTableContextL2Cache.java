package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.scrapers.ScrapedTableContext;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Cache of ScrapedTableContexts by version ID, shared by the scraper. Entries are held weakly.
 */
class ScrapedTableContextL2Cache<TableType extends ScrapedTableContext<? extends ColumnMetadata>> {
    /**
     * Key and value are both weak, so an entry lasts only while its context is reachable, since
     * the context holds the key.
     */
    private final WeakHashMap<Integer, WeakReference<TableType>> cache =
            new WeakHashMap<Integer, WeakReference<TableType>>();

    protected TableType getScrapedTableContext(int versionId) {
        Integer key = new Integer(versionId);
        WeakReference<TableType> weakReference = cache.get(key);
        return (weakReference == null ?  null : weakReference.get());
    }

    protected void addTableContext(int versionId, TableType scrapedTableContext) {
        // The context keeps this key object, so the weak map entry lives as long as the context
        Integer key = new Integer(versionId);
        scrapedTableContext.addCacheKey(key);
        cache.put(key, new WeakReference<TableType>(scrapedTableContext));
    }
}
