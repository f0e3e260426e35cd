package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.scrapers.ScrapedTableContext;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * A weak reference cache for table contexts, so we do not hold on to older
 * table versions unless somebody else is using them.
 */
class ScrapedTableContextL2Cache<TableType extends ScrapedTableContext<? extends ColumnMetadata>>
{
	/**
	 * Cache of table contexts keyed by table version ID.
	 */
	private final WeakHashMap<Integer, WeakReference<TableType>> cache = new WeakHashMap<Integer, WeakReference<TableType>>();

	
	/**
	 * Returns null if the version was never added or its context has been collected.
	 */
	protected TableType getScrapedTableContext(final int versionId)
	{
		// A freshly boxed Integer still finds the entry, because WeakHashMap matches keys with
		// equals.
		final Integer key = versionId;
		final WeakReference<TableType> weakReference = cache.get(key);
		return weakReference == null ? null : weakReference.get();
	}

	protected void addTableContext(final int versionId, final TableType scrapedTableContext)
	{
		final Integer key = versionId;
		// The table context holds the key, so the weak map entry lives as long as the context
		scrapedTableContext.addCacheKey(key);
		// The value is also weak, so the map never keeps a context alive by itself.
		cache.put(key, new WeakReference<TableType>(scrapedTableContext));
	}
}
