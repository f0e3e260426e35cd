/*
 * Wraps a 6-byte region of the log buffer, as LENGTH states, and prints it as hex. toString uses
 * the buffer, offset and length stored by the inherited setRegion, so that call comes first.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.scrapers.ByteArrayConverter;
import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.LogRegion;

/**
 * The UR header region.
 *
 */
public class Db2zUrHeaderRegion extends LogRegion {

	public Db2zUrHeaderRegion() {
	}

	
	public static final int LENGTH = 6;

	private static final Item URLRIDSF = new Item(0,2);
	private static final Item FILLER1 = new Item(2,2);
	private static final Item URLRCOMX = new Item(4,2);

	

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Db2zUrHeaderRegion [");
		ByteArrayConverter c = new ByteArrayConverter();
		// Only array-backed buffers work, since array() throws for direct or read-only
		// ByteBuffers.
		builder.append(c.hex(buffer.array(), offset, length));
		builder.append("]");
		return builder.toString();
	}

	
}
