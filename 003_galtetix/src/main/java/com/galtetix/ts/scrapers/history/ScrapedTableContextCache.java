/*
 * Holds what every per-scraper table context cache needs: the scraper id, the backing storage, and
 * the highest journal id, read once at construction. It also holds a NOT_YET_LOADED sentinel built
 * by the storage with object id 0, table a.a in the customer database, and empty column, index and
 * child lists.
 */
package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.util.DbTableName;

import java.util.ArrayList;

public abstract class ScrapedTableContextCache<TableType extends ScrapedTableContext<ColumnType>, ColumnType extends ColumnMetadata> {

	protected ScrapedTableContextCache(final int i_scraperId, final ScrapedTableContextStorage<TableType,ColumnType> i_tcs) {
		scraperId = i_scraperId;
		tableContextStorage = i_tcs;
		NOT_YET_LOADED = tableContextStorage.createScrapedTableContextFromHistory(0, DbTableName.getDbTableName((tableContextStorage.getCustomerDatabaseParams().getName()), "a", "a"), new ArrayList<ColumnType>(), new ArrayList<IndexMetadata>(), new ArrayList<ObjectId> (), 0);
		maxJournalId = tableContextStorage.getMaxJournalId();
	}

	protected final TableType NOT_YET_LOADED;
	protected final ScrapedTableContextStorage<TableType,ColumnType> tableContextStorage;
	protected final int maxJournalId;
	protected final int scraperId;
}
