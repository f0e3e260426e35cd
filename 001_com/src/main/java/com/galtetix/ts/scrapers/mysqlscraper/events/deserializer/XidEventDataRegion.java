/*
 * Reads an Xid event, whose only own field is an 8-byte value at offset 19, read using the shared
 * buffer's current byte order.
 */
package com.galtetix.ts.scrapers.mysqlscraper.events.deserializer;

import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitable;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitor;
import com.galtetix.ts.scrapers.mysqlscraper.reader.MysqlConstants;

public class XidEventDataRegion extends MysqlEventRegion implements MysqlConstants, MysqlEventRegionVisitable {

	private static final Item XID = new Item(19, 8);

	@Override
	public long getXid() {
		buffer.position(offset + XID.getOffset());
		return buffer.getLong();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Reads the xid again, so building the text moves the buffer position before the header
		// and checksum are added.
		builder.append("XidEventDataRegion [getXid()=").append(getXid()).append(", getMysqlEventHeaderRegion()=")
				.append(getMysqlEventHeaderRegion()).append(", getCheckSum()=").append(getCheckSum()).append("]");
		return builder.toString();
	}

	@Override
	public void accept(MysqlEventRegionVisitor visitor) {
		visitor.visit(this);
	}

}
