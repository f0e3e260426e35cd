/*
 * Represents a row update, reported with operation type 'U'. Its fields hold a before image of
 * every scraped column followed by an after image. A new operation sizes its field storage from
 * the table context, and getFieldIndex maps a column to its slot in either image. The buffer
 * constructors rebuild the operation through DataManipulationOperation.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

import java.sql.SQLException;

public class UpdateOperation extends DataManipulationOperation
{
	public static final int    NUM_CLASS_FIELDS = 0;
	public static final int    FIRST_FIELD_OFFSET = DataManipulationOperation.FIRST_FIELD_OFFSET + DataManipulationOperation.NUM_CLASS_FIELDS;

	public UpdateOperation(int journalId, CurrentPosition currentPos, TransactionContextOperation txnInfo, ScrapedTableContext tableContext) {
		// Reserves two slots per scraped column, one for the before value and one for the after
		// value, so a table with 4 scraped columns gets 8.
		super(journalId, currentPos, txnInfo, tableContext, (tableContext.getScrapedColumns().size() * 2) + NUM_CLASS_FIELDS );		
	}
	
	public UpdateOperation(ScrapedTableContextVersionCache scrapedTableContextCache, OptimizedStringReaderWriter spaceOptimizer,
	                        TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf)throws SQLException, CdcException
	{
		super( scrapedTableContextCache, spaceOptimizer, txnInfo, inBuf);
	}

	public UpdateOperation(ScrapedTableContextVersionCache scrapedTableContextCache, TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf) throws SQLException, CdcException
	{
		super(scrapedTableContextCache, txnInfo, inBuf);
	}

	@Override
	public int getFieldIndex( int columnIndex, boolean beforeImage )
	{
		int fieldIndex;

		if ( beforeImage )
		{
			fieldIndex = FIRST_FIELD_OFFSET + columnIndex;
		}
		else
		{
			// After-image slots start right after all before-image slots: with 4 scraped columns,
			// column 2 maps to FIRST_FIELD_OFFSET + 2 before and FIRST_FIELD_OFFSET + 6 after.
			fieldIndex = FIRST_FIELD_OFFSET + getScrapedTableContext().getScrapedColumns().size() + columnIndex;
		}

		return fieldIndex;
	}

	@Override
	public			char getOperationType()
	{
		return 'U';
	}

	@Override
	public	void ensureOnlyKeysAndChanges()
	{
		if ( getScrapedTableContext().hasKeyInformation())
		{
			return;
		}
	}
}
