package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.JournalBookmarkByteArrayRegion;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

/**
 * 
 * Checkpoint/database journal operation.
 * 
 */
public abstract class DatabaseOperation extends SourceOperation
{
    /** The first field offset in the class. */
    public static final int FIRST_FIELD_OFFSET = SourceOperation.NUM_CLASS_FIELDS + 0;
    /** This class' contribution to our object's number of fields */
    public static final int NUM_CLASS_FIELDS = FIRST_FIELD_OFFSET - SourceOperation.NUM_CLASS_FIELDS;
    
    /**
     * Not written by this class's writeObject. Deserialization callers must supply it, while the
     * journal constructor and setTransactionInfo accept null.
     */
    private TransactionContextOperation txnContext;

    /**
     * Constructs the DatabaseOperation with the given inputs.
     * 
     * @param journalId the journal id
     * @param currentPos the current position
     * @param txnContext the transaction context
     * @param numFields number of fields used by the class descending from DatabaseOperation
     */
    protected DatabaseOperation(int journalId, CurrentPosition currentPos, TransactionContextOperation txnContext, int numFields)
    {
        // NUM_CLASS_FIELDS is 0, so the field count is just the subclass's numFields; for example,
        // a subclass passing 1 allocates 1 field on top of SourceOperation's.
        super(journalId, currentPos, NUM_CLASS_FIELDS + numFields);
        this.txnContext = txnContext;
    }
    
    /**
     * Constructor used during deserialization.
     * 
     * @param spaceOptimizer
     * @param txnContext
     * @param inBuf
     */
    protected DatabaseOperation(OptimizedStringReaderWriter spaceOptimizer, TransactionContextOperation txnContext, ByteArrayDecoderBE inBuf)
    {
        super(spaceOptimizer, inBuf);
        // Both deserialization constructors reject a null context; only the journal constructor
        // allows it.
        if (txnContext == null)
        {
            throw new NecessityException("transaction context was null when deserializing a database operation");
        }
        this.txnContext = txnContext;
    }

    /**
     * Constructor used during deserialization for child classes that don't have a spaceOptimizer
     * 
     * @param txnContext
     * @param inBuf
     */
    protected DatabaseOperation(TransactionContextOperation txnContext, ByteArrayDecoderBE inBuf)
    {
        super(inBuf);
        if (txnContext == null)
        {
            throw new NecessityException("transaction context was null when deserializing a database operation");
        }
        this.txnContext = txnContext;
    }

    /**
     * Return the transaction context.
     * 
     * @return the transaction context.
     */
    public final TransactionContextOperation getTransactionContext()
    {
        return txnContext;
    }

    /**
     * Returns the transaction id. If one is not set, return an invalid transaction id.
     * 
     * @return the transaction id.
     */
    public final TransactionId getTransactionId()
    {
        // A null context yields the invalid id instead of an exception.
        if (txnContext != null)
        {
            return txnContext.getTransactionId();
        }
        else
        {
            return TransactionIdFactory.getInvalidTransactionId();
        }
    }
    
    /**
     * Set the transaction info.
     * 
     * @param txnContext the transaction info.
     */
    public final void setTransactionInfo(TransactionContextOperation txnContext)
    {
        this.txnContext = txnContext;
    }
    
    public RestartPosition getRestartPosition()
    {
        // Requires a non-null context, unlike getTransactionId.
        return txnContext.getRestartPosition();
    }
    
    public CommitPosition getCommitPosition()
    {
        return txnContext.getCommitPosition();
    }
	
    @Override
    public JournalBookmark getBookmark()
    {
        JournalBookmark bookmark = null;
        // With a context, the bookmark combines the context's restart and commit positions with
        // this operation's own current position. Without one, the parent's bookmark is used.
        if (txnContext != null)
        {
            CurrentPosition curPos = getCurrentPosition();
            if (curPos == null)
            {
                // A context without a current position is treated as a broken invariant.
                throw new NecessityException("Current Position was null");
            }
            bookmark = JournalBookmark.buildBookmarkFromPositions(getRestartPosition(), getCommitPosition(), curPos);
        }
        else
        {
            bookmark = super.getBookmark();
        }
    	
        return bookmark;
    }
    
    @Override
    public void readJournalBookmarkRegion(JournalBookmarkByteArrayRegion bookmarkByteArrayRegion)
    {
        if (txnContext != null)
        {
            // The current position is read first, and an empty region aborts before the restart
            // and commit regions are filled.
            this.takeBinary(FIELD_CURRENT_POSITION, bookmarkByteArrayRegion.getCurrentRegion());
            if (bookmarkByteArrayRegion.getCurrentRegion().getLength() == 0)
            {
                throw new NecessityException("Current Position was null");
            }
            txnContext.takeBinary(TransactionContextOperation.FIELD_RESTART_POSITION, bookmarkByteArrayRegion.getRestartRegion());
            txnContext.takeBinary(TransactionContextOperation.FIELD_COMMIT_POSITION, bookmarkByteArrayRegion.getCommitRegion());
    
        }
        else
        {
            super.readJournalBookmarkRegion(bookmarkByteArrayRegion);
        }
    }

    @Override
    public String toString()
    {
        StringBuilder strBuffer = new StringBuilder();
        strBuffer.append(super.toString());
        strBuffer.append(" RestartPosition: ");
        // Requires a non-null context; getRestartPosition and getCommitPosition dereference it.
        strBuffer.append(getRestartPosition().toString());
        strBuffer.append(" CommitPosition: ");
        strBuffer.append(getCommitPosition().toString());
        strBuffer.append(" TxnId: ");
        strBuffer.append(getTransactionId().toString());
        
        return strBuffer.toString();

    }

    /**
     * Returns the estimated memory footprint (bytes) of an instance of DatabaseOperation class.
     * 
     * @return long number of bytes consumed
     */
    @Override
    public long getMemoryEstimate()
    {
        // -1 marks "not computed yet"; the estimate is computed once and cached. Example: parent
        // 40 bytes plus 8 plus a 4-byte reference gives 52 before rounding.
        if (memoryEstimate == -1)
        {
            int computedSize = (int) super.getMemoryEstimate() + 8 + memoryEstimater.getObjectReferenceSize();
            memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
        }
        return memoryEstimate;
    }
    
    @Override
    public void writeObject(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE outBuf)
    {
        // Adds nothing of its own; the transaction context is not serialized with the operation.
        super.writeObject(spaceOptimizer, outBuf);
    }
}
