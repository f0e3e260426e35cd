/*
 * Marks a DDL change with operation type 'Q' and adds no fields of its own, so its field offset
 * equals that of DataDefinitionOperation. Each constructor hands straight to the parent: one
 * builds from a table context and takes the pre-DDL table name from it, and two rebuild from an
 * encoded buffer, with or without a space optimizer.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

public class CriticalDdlOperation extends DataDefinitionOperation
{
    /** Number of class fields */
    public static final int NUM_CLASS_FIELDS     = 0;
    
    /** Field offset for initializing subsequent class fields */
    public static final int FIRST_FIELD_OFFSET = DataDefinitionOperation.FIRST_FIELD_OFFSET+NUM_CLASS_FIELDS;
	
	
	/**
     * CriticalDdlOperation constructor
     * @param journalId
     * @param currentPos
     * @param txnInfo
     * @param tableContext
     */
    public CriticalDdlOperation(int journalId, CurrentPosition currentPos, TransactionContextOperation txnInfo,  
    		ScrapedTableContext tableContext)
    {
        // Passes zero extra fields, so only the parent classes' fields are reserved.
        super(journalId, currentPos, txnInfo, tableContext, NUM_CLASS_FIELDS);
    }
	
	public CriticalDdlOperation(ScrapedTableContextVersionCache scrapedTableContextCache, 
			OptimizedStringReaderWriter spaceOptimizer, TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf)
	{
		super(scrapedTableContextCache, spaceOptimizer, txnInfo, inBuf);
	}
	
	
	public CriticalDdlOperation(ScrapedTableContextVersionCache scrapedTableContextCache,
			TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf)
	{
		super(scrapedTableContextCache, txnInfo, inBuf);
	}

	@Override
	public char  getOperationType() { return 'Q'; }
}
