package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

/**
 * A transaction commit that carries the source restart position of the commit as its only field.
 */
public class CommitTxnOperation extends DatabaseOperation
{
	/** Field offset for initializing subsequent class fields */
    public static final int FIRST_FIELD_OFFSET = DatabaseOperation.FIRST_FIELD_OFFSET + 0;

	/**
	 * Assigns the next field index after the DatabaseOperation fields, using the same counting
	 * pattern as the other operations.
	 */
	static int fieldOffset = FIRST_FIELD_OFFSET;
	public static final int FIELD_COMMIT_RESTART_POSITION       = fieldOffset++;
		
	public static final int NUM_CLASS_FIELDS     = fieldOffset-FIRST_FIELD_OFFSET;
	
	public static final int RESTART_POSITION_VALUE_LENGTH;
	
	/**
	 * Fixed once at class load from the active bookmark builder. Every commit read back assumes a
	 * restart position of this length.
	 */
	static
	{
		BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();		
		RESTART_POSITION_VALUE_LENGTH = bookmarkBuilder.getRestartPositionValueLength();
	}

	/**
	 * Commit operation constructor. Restart position parameter is source restart position of this commit
	 * @param journalId
	 * @param currentPos
 	 * @param txnInfo
	 * @param restartPos
	 */
	public CommitTxnOperation(int journalId, CurrentPosition currentPos, TransactionContextOperation txnInfo, RestartPosition restartPos)
	{
		super(journalId, currentPos, txnInfo, NUM_CLASS_FIELDS);
		
		// The restart position is stored as raw bytes, so its length should equal
		// RESTART_POSITION_VALUE_LENGTH for getRestartPosition to read it back whole.
		putBinary(FIELD_COMMIT_RESTART_POSITION, restartPos.getBytes());		 
	}

	/**
	 * Constructor for de-serializing Persistence Journal operations
	 * @param spaceOptimizer
	 * @param txnInfo
	 * @param inBuf
	 */
	public CommitTxnOperation(OptimizedStringReaderWriter spaceOptimizer, TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf)
	{
		super(spaceOptimizer, txnInfo, inBuf);
	}

	/**
	 * Constructor for de-serializing SystemOutputScraper (trace) operations
	 * @param txnInfo
	 * @param inBuf
	 */
	public CommitTxnOperation(TransactionContextOperation txnInfo, ByteArrayDecoderBE inBuf)
	{
		super(txnInfo, inBuf);
	}


	@Override
    public RestartPosition getRestartPosition()
    {			
		// The buffer is sized from the builder's fixed length, not from the stored field.
		byte[] bytes = new byte[RESTART_POSITION_VALUE_LENGTH];
		this.takeBinary(FIELD_COMMIT_RESTART_POSITION, bytes, 0);
        return new RestartPosition(bytes);
    }	

	@Override
	public char  getOperationType() { return 'C'; }	

	@Override
	public String toString()
	{
		StringBuilder strBuffer = new StringBuilder();
		strBuffer.append(super.toString());
		
		return strBuffer.toString();
	}
	
}
