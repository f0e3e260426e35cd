package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.Operation;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.JournalBookmarkByteArrayRegion;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.source.rules.ScopeCheckingRulesCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

/**
 * Base for operations read from a source. The current position is stored as a binary field at
 * FIELD_CURRENT_POSITION, while journalId and scrapeTimestamp are plain fields serialized after
 * the superclass data.
 */
public abstract class SourceOperation extends Operation 
{
	/**
	 * estimate of the actual amount of user data in a SourceOperation, currently scrapeTimestamp and journalId.
	 */
	protected final static int actualDataFixedEstimate = 12;
	
	/**
	 * estimate of the fixed overhead added to the memory estimate of this class
	 */
	protected final static int fixedOverhead  = 12;

	
	// Whenever adding a field to this class be sure to keep getMemoryEstimate in sync
	public static final int FIRST_FIELD_OFFSET = 0;
	/**
	 * Each field constant takes the next value of this counter. With one constant,
	 * NUM_CLASS_FIELDS is 1.
	 */
	private static int fieldOffset = FIRST_FIELD_OFFSET;
	public static final int FIELD_CURRENT_POSITION = fieldOffset++; 
	
	public static final int NUM_CLASS_FIELDS =  fieldOffset - FIRST_FIELD_OFFSET;

	/**
	 * timestamp generated as the operation is created
	 */
	protected long scrapeTimestamp;
	
	private  int journalId = 0;
	
	
	/**
	 * Constructor
	 * @param journalId
	 * @param currentPosition
	 * @param totalNumFields
	 */
	protected SourceOperation(int journalId, CurrentPosition currentPosition, int totalNumFields)
	{
		// Reserves room for this class's field plus the fields the subclass asks for.
		super(NUM_CLASS_FIELDS + totalNumFields);
		putBinary(FIELD_CURRENT_POSITION, currentPosition.getBytes());
		
		scrapeTimestamp = Clock.currentTimeMillis();
		this.journalId = journalId;
	}
	
	/**
	 * Constructor for non-sequenced operations
	 * @param fieldCount
	 */
	protected SourceOperation(int fieldCount)
	{
		super(NUM_CLASS_FIELDS + fieldCount);
		// Non-sequenced operations carry the invalid position, so getBookmark returns the invalid
		// bookmark for them instead of throwing.
		CurrentPosition currentPosition = CurrentPosition.getInvalidPosition();
		putBinary(FIELD_CURRENT_POSITION, currentPosition.getBytes());
		scrapeTimestamp = Clock.currentTimeMillis();
	}

	/**
	 * Constructor
	 * @param optimizer
	 * @param inBuf
	 */
	protected SourceOperation(OptimizedStringReaderWriter optimizer, ByteArrayDecoderBE inBuf)
	{
		super(optimizer, inBuf);
		// readObject must read in the order writeObject writes: journalId (int), then
		// scrapeTimestamp (long).
		readObject(optimizer, inBuf);
	}

	/**
	 * Constructor
	 * @param inBuf
	 */
	protected SourceOperation(ByteArrayDecoderBE inBuf)
	{
		super(inBuf);
		// readTrace must read in the order traceObject writes: journalId (int), then
		// scrapeTimestamp (long).
		readTrace(inBuf);
	}

	/**
	 * Returns the current position of this database operation object.
	 * 
	 * @return the CurrentPosition
	 */
	public final CurrentPosition getCurrentPosition()
	{
		// A new CurrentPosition is built from the stored bytes on every call.
		byte[] temporary = takeByteArray(FIELD_CURRENT_POSITION);
		return new CurrentPosition(temporary);
	}
	
	/**
	 * general accessor method for the JournalBookmark object associated with this operation if it is valid
	 * @return
	 */
	public JournalBookmark getBookmark()
	{
		JournalBookmark bookmark = null;
		
		CurrentPosition curPos = getCurrentPosition();
		// This class can only produce the invalid bookmark. A valid position throws here, so an
		// operation with a real position needs its own override to give a bookmark.
		if (curPos.isValid())
		{
			throw new NecessityException("Attempted to get a valid bookmark for an operation that can not provide a bookmark");
		}
		else
		{
			bookmark = JournalBookmark.getInvalidBookmark();
		}
		
		return bookmark;
	}
	
	/**
	 * fills the given region with the JournalBookmark associated with this operation if it is valid 
	 * @param bookmarkByteArrayRegion
	 */
	public void readJournalBookmarkRegion(JournalBookmarkByteArrayRegion bookmarkByteArrayRegion)
	{
		CurrentPosition curPos = getCurrentPosition();
		// Same rule as getBookmark: only an invalid position can be turned into a region here.
		if (curPos.isValid())
		{
			throw new NecessityException("Attempted to get a valid bookmark for an operation that can not provide a bookmark");
		}
		else
		{
			JournalBookmark.getInvalidByteArrayRegionBookmark(bookmarkByteArrayRegion);
		}
	}

	/**
	 * returns the timestamp value of the time this operation was created
	 * @return
	 */
	public final long getScrapeTimestamp()
	{
		return scrapeTimestamp;
	}
	
	/**
	 * sets the scrape timestamp
	 */
	public final void setScrapeTimestamp(long value)
	{
		scrapeTimestamp = value;
	}

	/* (non-Javadoc)
	 * @see com.galtetix.ts.scrapers.operations.Operation#toString()
	 */
	public String toString()
	{
		StringBuilder strBuffer = new StringBuilder(super.toString());
		strBuffer.append(" CurrentPosition: ");
		strBuffer.append(getCurrentPosition().toString());
		strBuffer.append(" JournalId: ").append(journalId);
		return strBuffer.toString();
	}

	/**
	 * calculate an estimate of the in-memory size of the represented object, in bytes.
	 */
	public long getMemoryEstimate()
	{
		// -1 means not yet computed. The rounded value is cached, so fields added later must be
		// counted here.
		if (memoryEstimate == -1)
		{
			int computedSize = (int) super.getMemoryEstimate();
			computedSize += fixedOverhead;
			
			memoryEstimate = memoryEstimater.getRoundedMemoryEstimate(computedSize);
		}
		return memoryEstimate;
	}

	/**
	 * Reads the *object* data out of the byte buffer.
	 * @param optimizer
	 * @param inBuf
	 */
	private void readObject(OptimizedStringReaderWriter optimizer, ByteArrayDecoderBE inBuf)
	{
		journalId = inBuf.getInt();
		scrapeTimestamp = inBuf.getLong();
	}

	/**
	 * Pushes the object into the byte buffer.
	 * @param optimizer
	 * @param outBuf
	 */
	public void writeObject(OptimizedStringReaderWriter optimizer, ByteArrayDecoderBE outBuf)
	{
		super.writeObject(optimizer, outBuf);
		// Appends 12 bytes after the superclass data: a 4-byte journalId, then an 8-byte
		// timestamp.
		outBuf.putInt(journalId);
		outBuf.putLong(scrapeTimestamp);
	}

	/**
	 * Writes the object's fields to the trace buffer.
	 */
	public void traceObject(ByteArrayDecoderBE outBuf)
	{
		super.traceObject(outBuf);
		outBuf.putInt(journalId);
		outBuf.putLong(scrapeTimestamp);
	}

	/**
	 * @param inBuf
	 */
	private void readTrace(ByteArrayDecoderBE inBuf)
	{
		journalId = inBuf.getInt();
		scrapeTimestamp = inBuf.getLong();
	}

	/**
	 * accessor
	 * @return int
	 */
	public int getJournalId()
	{
		return journalId;
	}

	/**
	 * method
	 * @param journalId
	 */
	public void setJournalId(int journalId)
	{
		this.journalId = journalId;
	}

	/**
	 * some operations in replication require this check which always returns true.
	 *
	 * @param scopeCheckingRulesCache ScopeCheckingRulesCache
	 * @return boolean
	 */
	public boolean isInScope(ScopeCheckingRulesCache scopeCheckingRulesCache) {
		// Non-table operations are always in scope. TableOperation narrows this by table name.
		return true;
	}

}
