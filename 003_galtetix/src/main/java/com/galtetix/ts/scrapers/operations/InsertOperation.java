package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

import java.sql.SQLException;

/**
 * Insert of one row. It adds no fields of its own, so column values start right after the
 * DataManipulationOperation fields.
 */
public class InsertOperation extends DataManipulationOperation {
	
	// Public members

    // Number of class fields this class adds to super.NUM_CLASS_FIELDS.
    public static final int NUM_CLASS_FIELDS = 0;
    
    // offset to apply to field index for value of an Column index
    public static final int FIRST_FIELD_OFFSET = DataManipulationOperation.FIRST_FIELD_OFFSET +
       DataManipulationOperation.NUM_CLASS_FIELDS;

	public InsertOperation(int 							journalId,
			               CurrentPosition				currentPos,
			               TransactionContextOperation	txnInfo,
			               ScrapedTableContext			tableContext)	{
		// One field per scraped column. NUM_CLASS_FIELDS adds nothing here.
		super(journalId, currentPos, txnInfo, tableContext, tableContext.getScrapedColumns().size() + NUM_CLASS_FIELDS);
	}

	public InsertOperation(ScrapedTableContextVersionCache	scrapedTableContextCache,
            			OptimizedStringReaderWriter			spaceOptimizer,
            			TransactionContextOperation			txnInfo,
            			ByteArrayDecoderBE 				    inBuf)
        throws SQLException, CdcException
	{
        super(scrapedTableContextCache, spaceOptimizer, txnInfo, inBuf);  
	}

	public InsertOperation(ScrapedTableContextVersionCache	scrapedTableContextCache,
			TransactionContextOperation				txnInfo,
			ByteArrayDecoderBE 				        inBuf)
		throws 
		SQLException, CdcException
	{
		// The factory uses this constructor when it reads a trace.
		super(scrapedTableContextCache, txnInfo, inBuf);
	}
		
	@Override
	public int getFieldIndex(int columnIndex, boolean beforeImage) {
		// Apply the offset to the provided field number to make it work with the DataManipulationOperation setter and getter methods
		// The field index is FIRST_FIELD_OFFSET + columnIndex. For example, column 3 maps to
		// FIRST_FIELD_OFFSET + 3. beforeImage is ignored.
		return FIRST_FIELD_OFFSET+columnIndex;
	}
	
	@Override
	public char getOperationType() {
		return 'I';
	}

	@Override
	public void ensureOnlyKeysAndChanges() {
		// Do nothing
	}
	
}
