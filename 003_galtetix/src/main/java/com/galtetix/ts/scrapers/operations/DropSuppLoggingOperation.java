/*
 * Defines the data definition operation with type code 'V', which
 * GenericSourceOperationFactory.createSourceDdlOperation builds from a scraped log entry. It adds
 * no fields of its own. The scraping constructor passes NUM_CLASS_FIELDS, which is zero, up to the
 * parent. The two decoding constructors rebuild the operation from a big-endian buffer, one with
 * the string space optimizer and one without.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

import java.sql.SQLException;

public class DropSuppLoggingOperation extends DataDefinitionOperation {
	
	// Public members

    // Number of class fields this class adds to super.NUM_CLASS_FIELDS.
    public static final int NUM_CLASS_FIELDS = 0;
    
    // offset to apply to field index for value of an Column index
    public static final int FIRST_FIELD_OFFSET = DataManipulationOperation.FIRST_FIELD_OFFSET +
       DataManipulationOperation.NUM_CLASS_FIELDS;

	public DropSuppLoggingOperation(
			               int 							journalId,
			               CurrentPosition				currentPos,
			               TransactionContextOperation	txnInfo,
			               ScrapedTableContext			tableContext)	{
		// Unlike the insert and delete operations, the field count here is not taken from the
		// table's scraped columns. It is just NUM_CLASS_FIELDS, so 0.
		super(journalId, currentPos, txnInfo, tableContext, NUM_CLASS_FIELDS);
	}

	public DropSuppLoggingOperation(ScrapedTableContextVersionCache	scrapedTableContextCache,
            			   	 		OptimizedStringReaderWriter			spaceOptimizer,
            			     		TransactionContextOperation			txnInfo,
            			     		ByteArrayDecoderBE 				    inBuf)
        throws SQLException, CdcException
	{
        super(scrapedTableContextCache, spaceOptimizer, txnInfo, inBuf);  
	}

	public DropSuppLoggingOperation(ScrapedTableContextVersionCache	scrapedTableContextCache,
			                        TransactionContextOperation			txnInfo,
			                        ByteArrayDecoderBE 				    inBuf)
		throws 
		SQLException, CdcException
	{
		super(scrapedTableContextCache, txnInfo, inBuf);
	}
	
	@Override
	public char getOperationType() {
		// 'V' matches the case in the factory's createSourceDdlOperation. The factory's
		// createSourceOperation and createSourceOperationFromTrace have no 'V' case, so both throw
		// NecessityException for this code.
		return 'V';
	}

}
