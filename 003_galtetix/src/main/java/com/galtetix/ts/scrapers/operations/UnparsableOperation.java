/*
 * Represents a journal operation whose content could not be parsed, reported with operation type
 * 'Y'. It adds no fields to those of DataDefinitionOperation. It can be built fresh from a journal
 * position and table context, or read back from a big-endian buffer through the superclass
 * constructors.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

import java.sql.SQLException;

/**
 * An operation that could not be parsed. It carries no fields of its own.
 */
public class UnparsableOperation extends DataDefinitionOperation
{
	public static final int NUM_CLASS_FIELDS = 0;
	/**
	 * With zero class fields this offset equals the superclass offset, so any field index computed
	 * from it lands on superclass fields.
	 */
	public static final int FIRST_FIELD_OFFSET = DataDefinitionOperation.FIRST_FIELD_OFFSET + NUM_CLASS_FIELDS;

	public UnparsableOperation(int journalId, CurrentPosition currentPos, TransactionContextOperation txnInfo, ScrapedTableContext	tableContext) {
		// Passes zero as the field count, so the operation is created with no slots of its own.
		super(journalId, currentPos, txnInfo, tableContext, NUM_CLASS_FIELDS );
	}


	public UnparsableOperation(ScrapedTableContextVersionCache scrapedTableContextCache, OptimizedStringReaderWriter spaceOptimizer,
	                        TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf)throws SQLException, CdcException
	{
		super(scrapedTableContextCache, spaceOptimizer, txnInfo, inBuf);
	}

	public UnparsableOperation(ScrapedTableContextVersionCache scrapedTableContextCache, TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf) throws SQLException, CdcException
	{
		super(scrapedTableContextCache, txnInfo, inBuf);
	}

	@Override
	public			char getOperationType()
	{
		return 'Y';
	}
}
