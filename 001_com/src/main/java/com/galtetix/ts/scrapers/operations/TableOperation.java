package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.primitive.mbcs.EncodingConversionService;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextVersionCache;
import com.galtetix.ts.source.rules.ScopeCheckingRulesCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DefaultDb;
import com.galtetix.ts.util.OptimizedStringReaderWriter;
import com.galtetix.ts.util.TSUtils;

/**
 * Adds a table context reference to a database operation. The reference is not part of the field
 * data; it is serialized as a presence byte followed by the table name and version, and resolved
 * again on read.
 */
public abstract class TableOperation extends DatabaseOperation 
{
	
	// Whenever adding a field to this class be sure to keep getMemoryEstimate in sync
	protected ScrapedTableContext <? extends ColumnMetadata> tableContext = null;  // reference to current table metadata for the operation

	/**
	 * Constructor
	 * @param journalId
	 * @param currentPos
	 * @param txnContext
	 * @param tableContext
	 * @param numFields
	 */
	public TableOperation(int journalId, CurrentPosition currentPos, TransactionContextOperation txnContext, ScrapedTableContext<? extends ColumnMetadata> tableContext, int numFields) 
	{
		super(journalId, currentPos, txnContext, numFields);
        // A null context is allowed. A non-null one must already have a version id (not -1),
        // because the version is written out and used to look the context up again.
        if (null != tableContext)
        {
            int versionId = tableContext.getVersionId();
            if (versionId == -1)
            {
                throw new NecessityException("Version ID has not been assigned yet");
            }        		
        }
		this.tableContext = tableContext;
	}

	/**
	 * Constructor
	 * @param scrapedTableContextCache
	 * @param optimizer
	 * @param txnContext
	 * @param inBuf
	 */
	public TableOperation(ScrapedTableContextVersionCache scrapedTableContextCache, OptimizedStringReaderWriter optimizer, TransactionContextOperation txnContext, ByteArrayDecoderBE inBuf) 
	{
		super(optimizer, txnContext, inBuf);
		readObject(scrapedTableContextCache, optimizer, inBuf);
        // Checked after readObject, since the context comes from the cache or is loaded during the
        // read.
        if (null != tableContext)
        {
            int versionId = tableContext.getVersionId();
            if (versionId == -1)
            {
                throw new NecessityException("Version ID has not been assigned yet");
            }        		
        }
	}
	
	/**
	 * Constructor
	 * @param scrapedTableContextCache
	 * @param txnContext
	 * @param inBuf
	 */
	public TableOperation(ScrapedTableContextVersionCache scrapedTableContextCache, TransactionContextOperation txnContext, ByteArrayDecoderBE inBuf) 
	{
		super(txnContext, inBuf);
		readTrace(scrapedTableContextCache, inBuf);
        if (null != tableContext)
        {
            int versionId = tableContext.getVersionId();
            if (versionId == -1)
            {
                throw new NecessityException("Version ID has not been assigned yet");
            }        		
        }
	}


    /**
     * Returns the table context (metadata) for this operation.
     *
     * @return ScrapedTableContext
     */
    final public ScrapedTableContext<? extends ColumnMetadata> getScrapedTableContext()
    {
        return tableContext;
    }

    /**
     * Sets the table context (metadata) for this operation.
     *
     * @param tableContext ScrapedTableContext<? extends ColumnMetadata>
     */
    final public void setScrapedTableContext(ScrapedTableContext<? extends ColumnMetadata> tableContext)
    {
        if (null != tableContext)
        {
            int versionId = tableContext.getVersionId();
            if (versionId == -1)
            {
                throw new NecessityException("Version ID has not been assigned yet");
            }        		
        }
        this.tableContext = tableContext;
    }

    /**
     * returns table name for the cached table context object.
     *
     * @return DbTableName
     */
    final public DbTableName getDbTableName()
    {
        return (tableContext == null) ? null : tableContext.getDbTableName();
    }

    /**
     * calculate an estimate of the in-memory size of the represented object, in bytes.
     */
    public long getMemoryEstimate()
    {
    	if (memoryEstimate == -1)
    	{
	        // Adds one object reference for tableContext to the superclass estimate, then rounds.
	        int computedSize = (int) (super.getMemoryEstimate() + memoryEstimater.getObjectReferenceSize()); // add for field tableContext, an object reference
	        memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
    	}
    	return memoryEstimate;
    }

	/**
	 * Reads the *object* data out of the byte buffer.
	 * @param scrapedTableContextCache
	 * @param optimizer
	 * @param inBuf
	 */
	private void readObject(ScrapedTableContextVersionCache scrapedTableContextCache, OptimizedStringReaderWriter optimizer, ByteArrayDecoderBE inBuf) 
	{
		// A zero byte means no table. Any other value means a table name and an int version
		// follow.
		byte hasTableInfo = inBuf.get();
		if (hasTableInfo == 0)
		{
			tableContext = null;
		}
		else
		{
			DbTableName tableName = optimizer.getDbTableName(inBuf);
			int versionId = inBuf.getInt();
			findTableContext(scrapedTableContextCache, tableName, versionId);
		}
	}

	private void findTableContext(ScrapedTableContextVersionCache scrapedTableContextCache, DbTableName tableName, int versionId)
	{
		// The cache is tried first. Loading needs the current position, commit position and
		// journal id, so super() must already have restored the position and transaction context.
		tableContext = scrapedTableContextCache.getTableContext(tableName, versionId);
		if (tableContext == null)
		{
			// not cached, load the table context for this version
			tableContext = scrapedTableContextCache.loadTableContext(tableName, versionId, getCurrentPosition(), getTransactionContext().getCommitPosition(), getJournalId());
		}
	}

	/**
	 * Pushes the object into the byte buffer.
	 * @param optimizer
	 * @param outBuf
	 */
	public void writeObject(OptimizedStringReaderWriter optimizer, ByteArrayDecoderBE outBuf) 
	{
		super.writeObject(optimizer, outBuf);
		// Layout: a byte 0, or a byte 1 followed by the optimizer-encoded table name and an int
		// version. readObject reads the same layout.
		if (tableContext == null)
		{
			outBuf.put((byte) 0);
		}
		else
		{
			outBuf.put((byte) 1);
			optimizer.putDbTableName(outBuf, tableContext.getDbTableName());
			int versionId = tableContext.getVersionId();
	        if (versionId == -1)
	        {
	            throw new NecessityException("Version ID has not been assigned yet");
	        }
			outBuf.putInt(versionId);
		}
	}

	/**
	 * Writes the field values of this table operation to the trace buffer.
	 */
	public void traceObject(ByteArrayDecoderBE outBuf) 
	{
		super.traceObject(outBuf);
		if (tableContext == null)
		{
			outBuf.put((byte) 0);
		}
		else
		{
			outBuf.put((byte) 1);
			// The trace form writes the object id and full UTF-16BE schema and table names, so it
			// can be read without optimizer state.
			outBuf.putLong(tableContext.getObjectId().getObjectId());
			TSUtils.putByteArrayToByteBuffer(outBuf, EncodingConversionService.charToUtf16BeBytes(tableContext.getDbTableName().getSchemaName()));
			TSUtils.putByteArrayToByteBuffer(outBuf, EncodingConversionService.charToUtf16BeBytes(tableContext.getDbTableName().getTableName()));
			int versionId = tableContext.getVersionId();
	        if (versionId == -1)
	        {
	            throw new NecessityException("Version ID has not been assigned yet");
	        }
			outBuf.putInt(versionId);
		}
	}

	/**
	 * Pulls the object information out of the trace buffer.
	 * @param scrapedTableContextCache
	 * @param inBuf
	 */
	private void readTrace(ScrapedTableContextVersionCache scrapedTableContextCache, ByteArrayDecoderBE inBuf) 
	{
		byte hasTableInfo = inBuf.get();
		if (hasTableInfo == 0)
		{
			tableContext = null;
		}
		else
		{
			// Read only to move past the 8 bytes; the context is found by name and version.
			@SuppressWarnings("unused")
			long objectId = inBuf.getLong(); // objectId, we will just rely on finding the correct context via table specified name and version
			String schema = EncodingConversionService.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(inBuf));
			String table = EncodingConversionService.utf16BeBytesToChar(TSUtils.getByteArrayFromByteBuffer(inBuf));
			
			// The database part is not in the trace, so the name is rebuilt with
			// DefaultDb.DEFAULTDB.
			DbTableName tableName = DbTableName.getDbTableName(DefaultDb.DEFAULTDB, schema, table);
			int versionId = inBuf.getInt();
			
			findTableContext(scrapedTableContextCache, tableName, versionId);
		}
	}

	public boolean isInScope(ScopeCheckingRulesCache scopeCheckingRulesCache)
	{
		DbTableName dbTableName = getDbTableName();
		// An operation without a table name is never in scope.
		return ((dbTableName != null) && scopeCheckingRulesCache.inScope(dbTableName));
	}

	/* (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.operations.DatabaseOperation#toString()
	 */
	public String toString()
	{
		StringBuilder strBuffer = new StringBuilder();
		strBuffer.append(super.toString());
		strBuffer.append(" Table Context DbTablename {").append(tableContext == null ? "null" : tableContext.getDbTableName().toString()).append("}");
		return strBuffer.toString();
	}

}
