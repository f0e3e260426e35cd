/*
 * Reads a rows event from the shared buffer: a 6-byte table id, a 4-byte reserved field, and the
 * row data that fills the rest of the region up to the checksum. Each getter positions the buffer
 * itself before reading.
 */
package com.galtetix.ts.scrapers.mysqlscraper.events.deserializer;

import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitable;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitor;
import com.galtetix.ts.scrapers.mysqlscraper.reader.MysqlConstants;

import java.util.Arrays;

public class RowsOperationEventDataRegion extends MysqlEventRegion implements MysqlConstants, MysqlEventRegionVisitable {

	private static final Item TABLEID = new Item(19, 6);
	private static final Item RESERVED = new Item(25, 4);
	private static final Item DATABYTES = new Item(29, -1);

	@Override
	public long getTableId() {
		buffer.position(offset + TABLEID.getOffset());
		// Builds the 6-byte id least significant byte first. Masking with 0xFF stops sign
		// extension, so bytes 01 02 00 00 00 00 give 0x0201 = 513.
		long b0 = buffer.get() & 0xFF;
		long b1 = buffer.get() & 0xFF;
		long b2 = buffer.get() & 0xFF;
		long b3 = buffer.get() & 0xFF;
		long b4 = buffer.get() & 0xFF;
		long b5 = buffer.get() & 0xFF;
		return b5 << 40 | b4 << 32 | b3 << 24 | b2 << 16 | b1 << 8 | b0 << 0;
	}

	@Override
	public int getReservedInternal() {
		buffer.position(offset + RESERVED.getOffset());
		return buffer.getInt();
	}

	@Override
	public byte[] getDataBytes() {
		buffer.position(offset + DATABYTES.getOffset());
		// last 4 bytes is the CRC32
		int variableDataLength = length - DATABYTES.getOffset() - 4;
		// Unlike the region getters in this package, this copies the bytes into a new array on
		// each call and leaves the buffer position just past them. A region of length 60 yields 60
		// - 29 - 4 = 27 bytes.
		byte[] dataBytes = new byte[variableDataLength];
		buffer.get(dataBytes, 0, variableDataLength);
		return dataBytes;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RowsOperationEventDataRegion [getTableId()=");
		builder.append(getTableId());
		builder.append(", getReservedInternal()=");
		builder.append(getReservedInternal());
		builder.append(", getDataBytes()=");
		// Prints the copied bytes as a list of numbers, so the text grows with the row data.
		builder.append(Arrays.toString(getDataBytes()));
		builder.append(", getMysqlEventHeaderRegion()=");
		builder.append(getMysqlEventHeaderRegion());
		builder.append(", getCheckSum()=");
		builder.append(getCheckSum());
		builder.append("]");
		return builder.toString();
	}

	@Override
	public void accept(MysqlEventRegionVisitor visitor) {
		visitor.visit(this);
	}
}
