/*
 * Represents one block of log data and iterates over its log records. Each record offset is handed
 * to a Db2zLogFormat, which decodes the record and reports where the next one starts. Iteration
 * stops at the block end, and repositioning the block with setRegion invalidates any iterator made
 * before it.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.LogRegion;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

public class Db2zLogBlockRegion extends LogRegion implements Iterable<Db2zLogRecordRegion>,Db2zLogRegionVisitable{

	private final  Db2zLogFormat db2zLogFormat;
	/**
	 * Bumped on every setRegion. Iterators compare it against their snapshot and throw
	 * ConcurrentModificationException on any change.
	 */
	private transient long modificationCount;

	public Db2zLogBlockRegion(){
		this.db2zLogFormat = new Db2zLogFormat();
	}

	@Override
	public void setRegion(ByteBuffer buffer, int offset, int length) {
		super.setRegion(buffer, offset, length);
		modificationCount += 1;
	}

	@Override
	public Iterator<Db2zLogRecordRegion> iterator() {
		return new Db2zLogRecordBlockIterator();
	}

	private void assertLogBlockSet(){
		// Checked only when the JVM runs with assertions enabled.
		assert (modificationCount > 0) : "setRegion has never been called";
	}

	private Db2zLogRecordRegion  nextLogRecordRegion(final int currentOffset){
		assertLogBlockSet();
		return db2zLogFormat.nextRegion(buffer, currentOffset);
	}

	/**
	 * Each next() returns a record region that Db2zLogFormat reuses, so the previous record is
	 * overwritten; copy what must outlive the step. The end offset is the block end captured
	 * when the iterator is created.
	 */
	private final class Db2zLogRecordBlockIterator implements Iterator<Db2zLogRecordRegion> {

		private int currentLogRecordOffset = offset;
		private int nextLogRecordOffset = currentLogRecordOffset;
		/**
		 * For a block at offset 4096 with length 4096, iteration stops once the next record offset
		 * reaches 8192.
		 */
		private int endBlockOffset = offset + length;
		private final long expectedModificationCount = modificationCount;

		@Override
		public boolean  hasNext() {
			checkModificationCount();
			return nextLogRecordOffset < endBlockOffset;
		}

		@Override
		public  Db2zLogRecordRegion next() {
			checkModificationCount();
			final Db2zLogRecordRegion  nextLogRecordRegion = nextLogRecordRegion(nextLogRecordOffset);
			currentLogRecordOffset = nextLogRecordOffset;
			// The next offset is derived from the record just decoded, so records are walked
			// strictly in sequence.
			nextLogRecordOffset = nextLogRecordRegion.getNextOffset(nextLogRecordOffset);
			return nextLogRecordRegion;
		}

		@Override
		public void remove() {
			throw new NecessityException("Not supported.");
		}

		private void checkModificationCount() {
			if (expectedModificationCount != Db2zLogBlockRegion.this.modificationCount) {
			    throw new ConcurrentModificationException();
			}
		}
	}

	@Override
	public void accept(Db2zLogRegionVisitor visitor) {
		visitor.visit(this);		
	}
}
