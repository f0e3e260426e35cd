/*
 * Wraps an 8-byte region of the log buffer, as LENGTH states, and prints it as hex. toString uses
 * the buffer, offset and length stored by the inherited setRegion, so that call must come first.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.scrapers.ByteArrayConverter;
import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.LogRegion;

/**
 * The UR Commit header region.
 *
 */
public class Db2zUrCommitHeaderRegion extends LogRegion {

	public Db2zUrCommitHeaderRegion() {
	}



	
	public static final int LENGTH = 8;

	private static final Item URLRCCTL = new Item(0,1);
	private static final Item FILLER1 = new Item(1,5);
	private static final Item URLRCMTX = new Item(6,2);

	

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Db2zUrCommitHeaderRegion [");
		ByteArrayConverter c = new ByteArrayConverter();
		// buffer.array() needs an array-backed buffer; a direct or read-only ByteBuffer throws
		// here.
		builder.append(c.hex(buffer.array(), offset, length));
		builder.append("]");
		return builder.toString();
	}

	
}
