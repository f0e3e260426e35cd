/*
 * Describes the fixed 64-byte begin-UR body as a table of Items, each an offset and a length
 * relative to the region start. Three of the fields are exposed by pointing a caller-supplied
 * ByteArrayRegion at the matching bytes of the buffer's backing array.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.scrapers.ByteArrayConverter;
import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.util.ByteArrayRegion;

public class Db2zBeginUrRegion extends LogRegion {
	
	/**
	 * Equals the end of the last Item, FILLER3, which starts at 56 and is 8 bytes long.
	 */
	public static final int LENGTH = 64;

	private static final Item URLRCNRM = new Item(0,1);
	private static final Item URLRBURT = new Item(1,1);
	private static final Item FILLER2 = new Item(2,2);
	private static final Item URLRCORR = new Item(4,12);
	private static final Item URLRAUTH = new Item(16,8);
	private static final Item URLRTIME = new Item(24,8);
	private static final Item URLRRSRC = new Item(32,8);
	private static final Item URLRCNTY = new Item(40,8);
	private static final Item URLRCNID = new Item(48,8);
	private static final Item FILLER3 = new Item(56,8);
	
	/**
	 * With the region at offset 300, the correlation ID covers array bytes 304 to 315.
	 */
	public void readCorrelationId(ByteArrayRegion byteArrayRegion){
		byteArrayRegion.setRegion(buffer.array(), offset + URLRCORR.getOffset(), URLRCORR.getLength());
	}

	public void readAuthorizationId(ByteArrayRegion byteArrayRegion){
		byteArrayRegion.setRegion(buffer.array(), offset + URLRAUTH.getOffset(), URLRAUTH.getLength());
	}

	public void readResourceName(ByteArrayRegion byteArrayRegion){
		byteArrayRegion.setRegion(buffer.array(), offset + URLRRSRC.getOffset(), URLRRSRC.getLength());
	}

	/**
	 * Dumps all length bytes of the body as hex.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Db2zBeginUrRegion [");
		ByteArrayConverter converter = new ByteArrayConverter();
		builder.append(converter.hex(buffer.array(),offset,length));
		builder.append("]");
		return builder.toString();
	}
}
