/*
 * Holds one log block's bytes in a reusable fixed-size buffer. wrap copies new data in and records
 * its length. setLogBlockRegion then gives a region the buffer, offset 0 and that length, so wrap
 * must be called first.
 */
package com.galtetix.ts.scrapers.db2zscraper;

import com.galtetix.ts.scrapers.db2zscraper.logformat.Db2zLogBlockRegion;

import java.nio.ByteBuffer;

public class Db2zLogBlock {

	private static final int MAX_LOG_DATA_LENGTH = 67584;
	private ByteBuffer buffer = ByteBuffer.allocate(MAX_LOG_DATA_LENGTH);
	private int length;

	public Db2zLogBlock() {
		// nothing is need to initialize
	}

	public void wrap(byte[] bytes) {
		length = bytes.length;
		// This check runs only when assertions are enabled; otherwise put throws
		// BufferOverflowException for data over 67584 bytes.
		assert length <= MAX_LOG_DATA_LENGTH : "Maximum buffer size: " + MAX_LOG_DATA_LENGTH + ", data length: "
				+ length;
		buffer.clear();
		buffer.put(bytes);
		buffer.rewind();
	}

	/**
	 * Points the given region at the data held in this block.
	 */
	public void setLogBlockRegion(Db2zLogBlockRegion logBlockRegion) {
		logBlockRegion.setRegion(buffer, 0, length);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Db2zLogBlock [length=");
		builder.append(length);
		builder.append("]");
		return builder.toString();
	}
}
