/*
 * Wraps Db2z table metadata in a scraped-table context, building the metadata from raw parts or
 * taking it ready-made, and can derive a copy of a certain context through the base copy
 * constructor; the two query-related overrides keep the base behaviour unchanged.
 */
package com.galtetix.ts.scrapers.db2zscraper.dto;

import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.db2z.Db2zColumnMetadata;
import com.galtetix.ts.customertable.db2z.Db2zTableMetadata;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.util.DbTableName;

import java.util.List;

/**
 * A DB2Z scraped table context
 * 
 */
public class Db2zScrapedTableContext extends ScrapedTableContext<Db2zColumnMetadata> {
	
	/**
	 * Construct a certain Db2zScrapedTableContext
	 */
	public Db2zScrapedTableContext(long dbObjectId, DbTableName dbTableName, List<Db2zColumnMetadata> allColumns, List<IndexMetadata> indexes, List<ObjectId> children) {
		// The raw-parts constructor always passes 0 as the metadata's last argument.
		super(new Db2zTableMetadata(dbObjectId, dbTableName, allColumns, indexes, children, 0));
	}

	/**
	 * Private so that copies come only from createUncertainTableContext.
	 */
	private Db2zScrapedTableContext(Db2zScrapedTableContext certainScrapedTableContext) {
		super(certainScrapedTableContext);
	}

	public Db2zScrapedTableContext(Db2zTableMetadata tableMetadata) {
		super(tableMetadata);
	}

	/**
	 * Creates an uncertain Db2zScrapedTableContext from the certain instance. The newly returned
	 * instance will be read-only since it is uncertain.
	 * 
	 * @return the particular uncertain Db2zScrapedTableContext
	 */
	public Db2zScrapedTableContext createUncertainTableContext() {
		// Precondition: call only on a certain context; the assert checks this only when
		// assertions are enabled.
		assert isCertain();
		return new Db2zScrapedTableContext(this);
	}

	/**
	 * Delegates unchanged, so Db2z where-clause parameters are built exactly as in the base class.
	 */
	@Override
	public void buildWhereClauseParam(StringBuilder buffer, FormalColumnDatatype formalColumnDatatype, int scrapedColumnIndex,
			DataManipulationOperation dataManipulationOperation) {

		super.buildWhereClauseParam(buffer, formalColumnDatatype, scrapedColumnIndex, dataManipulationOperation);
	}

	@Override
	public boolean isUnparsable() {
		return super.isUnparsable();
	}
}
