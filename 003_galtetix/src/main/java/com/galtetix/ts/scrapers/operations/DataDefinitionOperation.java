/*
 * Adds to a table operation the table's name as it was before the DDL change, and carries that
 * name through two encodings. Operations are built either from a table context, whose current name
 * is taken, or with the pre-DDL name given explicitly. The persisted form writes the name through
 * the space optimizer after the parent's data, and the decode constructor reads it back in the
 * same order. The trace form writes a presence byte and, when that is set, the schema and then the
 * table name as UTF-16BE byte arrays, which readTrace reverses.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.primitive.mbcs.EncodingConversionService;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DefaultDb;
import com.galtetix.ts.util.OptimizedStringReaderWriter;
import com.galtetix.ts.util.TSUtils;

public abstract class DataDefinitionOperation extends TableOperation
{
    /** Field offset for initializing subsequent class fields */
    public static final int FIRST_FIELD_OFFSET = DatabaseOperation.FIRST_FIELD_OFFSET + 0;

    /** Number of class fields */
    public static final int NUM_CLASS_FIELDS     = 0;

	/** table name before the current DDL */
	protected DbTableName preDDLTableName = null;

	
    /**
     * DataDefinitionOperation constructor
     * @param journalId
     * @param currentPos
     * @param txnInfo
     * @param tableContext
     * @param fieldCount
     */
    public DataDefinitionOperation(int journalId, CurrentPosition currentPos, 
    							   TransactionContextOperation txnInfo,  
    							   ScrapedTableContext<? extends ColumnMetadata> tableContext,
    							   int fieldCount)
    {
        super(journalId, currentPos, txnInfo, tableContext, fieldCount + NUM_CLASS_FIELDS);
		// Takes the name from the context, so tableContext must not be null.
		preDDLTableName = tableContext.getDbTableName();
    }

    /**
     * DataDefinitionOperation constructor
     * @param journalId
     * @param currentPos
     * @param txnInfo
     * @param preDDLTableName
     * @param tableContext
     * @param fieldCount
     */
    public DataDefinitionOperation(int journalId, CurrentPosition currentPos, 
    							   TransactionContextOperation txnInfo,  
    							   DbTableName preDDLTableName,
    							   ScrapedTableContext<? extends ColumnMetadata> tableContext,
    							   int fieldCount)

    {
        super(journalId, currentPos, txnInfo, tableContext, fieldCount + NUM_CLASS_FIELDS);
        this.preDDLTableName = preDDLTableName;
    }

    public DataDefinitionOperation(ScrapedTableContextVersionCache scrapedTableContextCache,
    							   OptimizedStringReaderWriter spaceOptimizer,
    							   TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf)
    {
        super(scrapedTableContextCache, spaceOptimizer, txnInfo, inBuf);
        // Runs after the parent has read its own data from inBuf, so the name is read from where
        // the parent's part ends; writeObject writes in the same order.
        readObject(scrapedTableContextCache, spaceOptimizer, inBuf);
    }
    
    public DataDefinitionOperation(ScrapedTableContextVersionCache scrapedTableContextCache,
    							   TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf)
    {
        super(scrapedTableContextCache, txnInfo, inBuf);
        // Same ordering as the persisted form: the parent's trace data comes first, then this
        // class's flag and names.
        readTrace(scrapedTableContextCache, inBuf);
    }
    
        
    @Override
    public long getMemoryEstimate()
    {        
        // -1 marks an estimate not yet computed; after the first call the cached value is returned
        // unchanged.
        if (memoryEstimate == -1) 
        {
            // Adds one object reference, for the preDDLTableName field, to the parent's estimate
            // before rounding.
            int computedSize = (int) (super.getMemoryEstimate() + 
            						    memoryEstimater.getObjectReferenceSize());
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }

	private void readObject(ScrapedTableContextVersionCache scrapedTableContextCache, 
							 OptimizedStringReaderWriter spaceOptimizer, 
							 ByteArrayDecoderBE inBuf)
	{
		preDDLTableName = spaceOptimizer.getDbTableName(inBuf);
	}
	

	@Override
    public void writeObject(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE outBuf)
    {
		super.writeObject(spaceOptimizer, outBuf);
		spaceOptimizer.putDbTableName(outBuf, preDDLTableName);		
    }

	@Override
	public void traceObject(ByteArrayDecoderBE outBuf)
	{
		super.traceObject(outBuf);
		// A leading flag byte tells readTrace whether a name follows: 0 for none, 1 for the schema
		// and then the table.
		if (preDDLTableName == null)
			outBuf.put((byte)0);
		else
		{
			outBuf.put((byte)1);
			TSUtils.putByteArrayToByteBuffer(outBuf, EncodingConversionService.charToUtf16BeBytes(preDDLTableName.getSchemaName()));
			TSUtils.putByteArrayToByteBuffer(outBuf, EncodingConversionService.charToUtf16BeBytes(preDDLTableName.getTableName()));
		}
	}
	
	
	private void readTrace(ScrapedTableContextVersionCache scrapedTableContextCache, ByteArrayDecoderBE inBuf)
	{
		byte hasTableInfo = inBuf.get();

		// Only 0 means absent; any other flag value is read as a name being present.
		if (hasTableInfo == 0)
		{
			preDDLTableName = null;
		}
		else
		{
			String schema = EncodingConversionService.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(inBuf));
			String table = EncodingConversionService.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(inBuf));			
            
			// The trace form carries only the schema and the table, so the name is rebuilt with
			// the default database.
			preDDLTableName = DbTableName.getDbTableName(DefaultDb.DEFAULTDB, schema, table);
		}
	}
	
    public final DbTableName getPreDDLTableName()   { return preDDLTableName; }
    
    @Override
    public String toString()
    {
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append(super.toString());
        // String.valueOf prints "null" when no pre-DDL name is set.
        strBuffer.append(" PreDdlDbTableName {").append(String.valueOf(preDDLTableName)).append("}");
        return strBuffer.toString();
    }

}
