/*
 * Abstract root of scraped operations. The current log position lives in binary field slot 0 of
 * the Operation field store, while the journal id and scrape timestamp are plain members outside
 * it. writeObject and traceObject append those two members after the parent's data as int then
 * long, and the matching constructors read them back in that order. The bookmark methods here only
 * produce an invalid bookmark and throw when the position is valid, so subclasses that can supply
 * a bookmark override them. The memory estimate is computed once and then cached.
 */
package com.galtetix.ts.scrapers.operations;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.Operation;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.JournalBookmarkByteArrayRegion;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.source.rules.ScopeCheckingRulesCache;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.OptimizedStringReaderWriter;

public abstract class SourceOperation extends Operation {

	/**
	 * Covers the int journal id and long timestamp, which sit outside the field store and so are
	 * not counted by the parent's estimate.
	 */
	protected static final int actualDataFixedEstimate = MemoryEstimater.Primitive.INT + 
	MemoryEstimater.Primitive.LONG;
	protected static final int fixedOverhead = actualDataFixedEstimate;

	public final static int FIRST_FIELD_OFFSET = 0;
	/* start of class's fields */
	private static int fieldOffset = FIRST_FIELD_OFFSET;

	//This is CurrentPosition of the Operation
	public final static int FIELD_CURRENT_POSITION = fieldOffset++;

	/**
	 * Evaluates to 1; subclasses place their slots after it.
	 */
	public final static int NUM_CLASS_FIELDS = fieldOffset - FIRST_FIELD_OFFSET;

	// which journal the operation originated from
	// journalId is not saved to the bookmark
	private int journalId = 0;

	// Internal use only
	// Timestamp when this object was created
	// This value is not saved to bookmark
	protected long scrapeTimestamp;

	//All Sources will carry this position, generic or otherwise
	protected SourceOperation(int journalId, CurrentPosition currentPosition, int numContainerClassFields) {
		super(NUM_CLASS_FIELDS + numContainerClassFields);
		// FIRST_FIELD_OFFSET and FIELD_CURRENT_POSITION are both 0, so this writes the current
		// position slot.
		putBinary(FIRST_FIELD_OFFSET, currentPosition.getBytes());
		// Local creation time, not a field slot; it travels only through writeObject and
		// traceObject.
		this.scrapeTimestamp = Clock.currentTimeMillis();
		this.journalId = journalId;
	}

	protected SourceOperation(int numContainerClassFields) {
		super(NUM_CLASS_FIELDS + numContainerClassFields);
		// No real position is known here, so an invalid one fills the slot; the journal id keeps
		// its default of 0.
		CurrentPosition currentPosition = CurrentPosition.getInvalidPosition();
		putBinary(FIRST_FIELD_OFFSET, currentPosition.getBytes());
		this.scrapeTimestamp = Clock.currentTimeMillis();
	}

	protected SourceOperation(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE inBuf) {
		super(spaceOptimizer, inBuf);
		// Must run after super so the buffer sits just past the parent's data; it reads int then
		// long to mirror writeObject.
		readObject(spaceOptimizer, inBuf);
	}

	protected SourceOperation(ByteArrayDecoderBE inBuf) {
		super(inBuf);
		// Reads the int and long that traceObject appended, in the same order.
		readTrace(inBuf);
	}

	public final CurrentPosition getCurrentPosition() {
		byte[] temporary = this.takeByteArray(FIELD_CURRENT_POSITION);//returns a new instance
		return new CurrentPosition(temporary);
	}

	
	public JournalBookmark getBookmark(){
		
		JournalBookmark bookmark = null;
		
		CurrentPosition curPos = getCurrentPosition();
		
		// A valid position means this operation should have supplied a real bookmark through an
		// override, so reaching this path is treated as an internal error.
		if (curPos.isValid()){
			throw new NecessityException("Attempted to get a valid bookmark for an operation that can not provide a bookmark");
		} else {
			bookmark = JournalBookmark.getInvalidBookmark();
		}

		return bookmark;
	}
	
	public void readJournalBookmarkRegion(JournalBookmarkByteArrayRegion bookmarkByteArrayRegion) {
		CurrentPosition curPos = getCurrentPosition();
		if (curPos.isValid()){
			throw new NecessityException("Attempted to get a valid bookmark for an operation that can not provide a bookmark");
		} else{
			// Fills the caller's region in place rather than returning a new bookmark object.
			JournalBookmark.getInvalidByteArrayRegionBookmark(bookmarkByteArrayRegion);
		}
	}

	
	public final long getScrapeTimestamp() {
		return scrapeTimestamp;
	}

	public final void setScrapeTimestamp(long value) {
		scrapeTimestamp = value;
	}

	public String toString() {
		StringBuilder strBuffer = new StringBuilder(super.toString());
		strBuffer.append(" CurrentPosition: ");
		strBuffer.append(this.getCurrentPosition().toString());
		strBuffer.append(" JournalId: ").append(journalId);
		return strBuffer.toString();
	}

	public long getMemoryEstimate() {
		// -1 means not yet computed; for example, the first call stores the rounded sum of the
		// parent's estimate plus fixedOverhead, and later calls return that cached value.
		if (memoryEstimate == -1) {
			int computedSize =(int) super.getMemoryEstimate();
			computedSize += fixedOverhead;
			memoryEstimate = memoryEstimater
			.getRoundedMemoryEstimate(computedSize);
		}

		return memoryEstimate;
	}

	private void readObject(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE inBuf) {
		this.journalId = inBuf.getInt();
		this.scrapeTimestamp = inBuf.getLong();
	}

	public void writeObject(OptimizedStringReaderWriter spaceOptimizer, ByteArrayDecoderBE outBuf) {
		super.writeObject(spaceOptimizer, outBuf);
		outBuf.putInt(journalId);
		// The write order (journal id, then timestamp) is the contract for both readObject and
		// readTrace.
		outBuf.putLong(scrapeTimestamp);
	}

	public void traceObject(ByteArrayDecoderBE outBuf) {
		super.traceObject(outBuf);
		outBuf.putInt(journalId);
		outBuf.putLong(scrapeTimestamp);
	}
	private void readTrace(ByteArrayDecoderBE inBuf) {
		this.journalId = inBuf.getInt();
		this.scrapeTimestamp = inBuf.getLong();
	}
	public int getJournalId() {
		return journalId;
	}

	public void setJournalId(int journalId) {
		this.journalId = journalId;
	}

	/**
	 * some operations in replication require this check which always returns true.
	 *
	 * @param scopeCheckingRulesCache ScopeCheckingRulesCache
	 * @return boolean
	 */
	public boolean isInScope(ScopeCheckingRulesCache scopeCheckingRulesCache) {
		return true;
	}

}
