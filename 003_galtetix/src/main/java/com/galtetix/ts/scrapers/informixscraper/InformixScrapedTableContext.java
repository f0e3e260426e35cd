/*
 * Holds the scraped view of one Informix table by wrapping an InformixTableMetadata in the generic
 * ScrapedTableContext. A context is built either from raw column, index and child lists or from
 * ready metadata, and a certain context can yield an uncertain copy through the private copy
 * constructor.
 */
package com.galtetix.ts.scrapers.informixscraper;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.informix.InformixColumnMetadata;
import com.galtetix.ts.customertable.informix.InformixTableMetadata;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.util.DbTableName;

import java.util.List;

public class InformixScrapedTableContext extends ScrapedTableContext<InformixColumnMetadata> {
	public InformixScrapedTableContext(long dbObjectId, DbTableName dbTableName, List<InformixColumnMetadata> allColumns, List<IndexMetadata> indexes, List<ObjectId> children, int compression) {
		super(new InformixTableMetadata(dbObjectId, dbTableName, allColumns, indexes, children, compression));
	}

	// copy constructor used by createUncertainTableContext
	private InformixScrapedTableContext(InformixScrapedTableContext certainScrapedTableContext) {
		super(certainScrapedTableContext);
	}

	public InformixScrapedTableContext(InformixTableMetadata tableMetadata) {
		super(tableMetadata);
	}


	/**
	 * Callers must call this only on a certain context; the assert checks that only when
	 * assertions are enabled.
	 */
	public InformixScrapedTableContext createUncertainTableContext() {
		assert isCertain();
		return new InformixScrapedTableContext(this);
	}
}
