/*
 * Wraps MssqlTableMetadata so a SQL Server table can be used as a ScrapedTableContext, either by
 * building the metadata from its parts or by taking ready-made metadata. It can also copy an
 * existing context.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.mssql.MssqlColumnMetadata;
import com.galtetix.ts.customertable.mssql.MssqlTableMetadata;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.util.DbTableName;

import java.util.List;

/**
 * This is a wrapper around MssqlTableMetadata
 */
public class MssqlScrapedTableContext extends ScrapedTableContext<MssqlColumnMetadata>{

	public MssqlScrapedTableContext(long dbObjectId,
			DbTableName dbTableName,
			List<MssqlColumnMetadata> allColumns,
			List<IndexMetadata> indexes,
			List<ObjectId> children,
			int compression)
	{
		// The compression value is passed straight into the metadata.
		super(new MssqlTableMetadata(dbObjectId, dbTableName, allColumns, indexes, children, compression));
	}
		
	/**
	 * Copy constructor
	 * @param certainScrapedTableContext
	 */
	private MssqlScrapedTableContext(MssqlScrapedTableContext certainScrapedTableContext) {
		// Private, so copies can be made only through createUncertainTableContext.
		super(certainScrapedTableContext);
	}
	
	public MssqlScrapedTableContext(MssqlTableMetadata tableMetadata) {
		super(tableMetadata);
	}
	
	public MssqlScrapedTableContext createUncertainTableContext() {
		// The check runs only when assertions are enabled (-ea); without them, an uncertain
		// context is copied as well.
		assert isCertain();
		return new  MssqlScrapedTableContext(this);
	}

}
