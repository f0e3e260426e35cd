/*
 * Reads a rotate event: an 8-byte position at offset 19 and, from offset 27, a file name. The
 * name's length is not stored in the event but derived from the region length.
 */
package com.galtetix.ts.scrapers.mysqlscraper.events.deserializer;

import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitable;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitor;
import com.galtetix.ts.scrapers.mysqlscraper.reader.MysqlConstants;
import com.galtetix.ts.util.ByteArrayRegion;

public class RotateEventDataRegion extends MysqlEventRegion implements MysqlConstants, MysqlEventRegionVisitable {

	private static final Item POSITION_OF_FIRST_EVENT_IN_NEW_LOG = new Item(19, 8);
	private static final Item FILENAME = new Item(27, -1); // Variable, without /0 terminator.

	private final ByteArrayRegion binaryFileNameRegion = new ByteArrayRegion();

	@Override
	public ByteArrayRegion getNextBinaryFileNameToRead() {
		// The name fills the rest of the region except the trailing 4 checksum bytes, so a region
		// of length 50 gives 50 - 27 - 4 = 19 name bytes.
		int fileNameLength = length -  FILENAME.getOffset() - 4;
		binaryFileNameRegion.setRegion(buffer.array(), offset + FILENAME.getOffset(), fileNameLength);
		return binaryFileNameRegion;
	}

	@Override
	public long getPositionOfEventInNextFile() {
		// Sets the position first, because other getters leave the shared buffer wherever they
		// stopped.
		buffer.position(offset + POSITION_OF_FIRST_EVENT_IN_NEW_LOG.getOffset());
		return buffer.getLong();
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("RotateEventDataRegion [getNextBinaryFileNameToRead()=").append(getNextBinaryFileNameToRead())
				.append(", getPositionOfEventInNextFile()=").append(getPositionOfEventInNextFile())
				.append(", getMysqlEventHeaderRegion()=").append(getMysqlEventHeaderRegion()).append(", getCheckSum()=")
				.append(getCheckSum()).append("]");
		return builder.toString();
	}

	@Override
	public void accept(MysqlEventRegionVisitor visitor) {
		// Hands this region to the visitor so the visitor can act on the rotate type.
		visitor.visit(this);
	}

}
