/*
 * Wraps PostgreSQL table metadata in a scraped table context, built either from a prebuilt
 * PostgreSQLTableMetadata or from its parts. It can also derive a second context from a certain
 * one through the superclass copy constructor.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.dto;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.postgresql.PostgreSQLColumnMetadata;
import com.galtetix.ts.customertable.postgresql.PostgreSQLTableMetadata;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.util.DbTableName;

import java.util.List;

public class PostgreSQLScrapedTableContext extends ScrapedTableContext<PostgreSQLColumnMetadata>{
	public PostgreSQLScrapedTableContext(long dbObjectId, DbTableName dbTableName, List<PostgreSQLColumnMetadata> allColumns, List<IndexMetadata> indexes, List<ObjectId> children) {
		// Assembles the metadata from the id, name, columns, indexes and children before the
		// superclass receives it.
		super(new PostgreSQLTableMetadata(dbObjectId, dbTableName, allColumns, indexes, children));
	}
	
    private PostgreSQLScrapedTableContext(PostgreSQLScrapedTableContext certainScrapedTableContext) {
    	super(certainScrapedTableContext);
    }

    public PostgreSQLScrapedTableContext(PostgreSQLTableMetadata tableMetadata) {
        super(tableMetadata);
    }

	public PostgreSQLScrapedTableContext createUncertainTableContext() {
    	// Precondition: this context must be certain; the assert checks it only when assertions
    	// are enabled.
    	assert isCertain();
    	return new PostgreSQLScrapedTableContext(this);
    }
}
