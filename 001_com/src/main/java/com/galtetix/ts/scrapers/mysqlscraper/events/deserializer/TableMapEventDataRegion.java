/*
 * Reads a table map event, where the database name and the table name each have a one-byte length
 * in front. setRegion reads both lengths once and caches them, together with the position of the
 * table-name length byte. The name and metadata getters compute their offsets from these cached
 * values. So setRegion must run before those getters, and the cached values always belong to the
 * region set last.
 */
package com.galtetix.ts.scrapers.mysqlscraper.events.deserializer;

import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.NumberConverter;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitable;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlEventRegionVisitor;
import com.galtetix.ts.scrapers.mysqlscraper.reader.MysqlConstants;
import com.galtetix.ts.util.ByteArrayRegion;

import java.nio.ByteBuffer;

public class TableMapEventDataRegion extends MysqlEventRegion implements MysqlConstants, MysqlEventRegionVisitable {

	private static final Item TABLEID = new Item(19, 6);
	private static final Item RESERVED = new Item(25, 2);
	private static final Item DATABASE_NAME_LENGTH = new Item(27, 1);
	private static final Item DATABASE_NAME = new Item(28, -1); // variable

	private final ByteArrayRegion metaDataBytesRegion = new ByteArrayRegion();
	private final ByteArrayRegion tableNameRegion = new ByteArrayRegion();
	private final ByteArrayRegion databaseNameRegion = new ByteArrayRegion();
	private int dbNameLength;
	private int tableNameLength;
	// relative to the start of the region
	private int tableNameLengthOffset;

	@Override
	public void setRegion(ByteBuffer buffer, int offset, int length) {
		super.setRegion(buffer, offset, length);
		buffer.position(offset + DATABASE_NAME_LENGTH.getOffset());
		// Masking keeps the length in 0 to 255 instead of letting bytes above 127 turn negative.
		dbNameLength = buffer.get() & 0xFF;
		// Skips the database name plus one byte after it, so a 4-byte name puts the table-name
		// length byte at 28 + 4 + 1 = 33.
		tableNameLengthOffset = DATABASE_NAME.getOffset() + dbNameLength + 1;
		buffer.position(offset + tableNameLengthOffset);
		tableNameLength = buffer.get() & 0xFF;
	}

	@Override
	public long getTableId() {
		buffer.position(offset + TABLEID.getOffset());
		// Builds the 6-byte table id least significant byte first, with each byte masked so it
		// adds no sign bits.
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
		NumberConverter numberConverter = new NumberConverter();
		buffer.position(offset + RESERVED.getOffset());
		return numberConverter.toUnsignedInt(buffer.getShort());
	}

	@Override
	public ByteArrayRegion getDatabaseName() {
		databaseNameRegion.setRegion(buffer.array(), offset + DATABASE_NAME.getOffset(), dbNameLength);
		return databaseNameRegion;
	}

	@Override
	public ByteArrayRegion getTableName() {
		// The table name starts right after its length byte, which is 34 in the example above.
		int tableNameOffset = tableNameLengthOffset + 1;
		tableNameRegion.setRegion(buffer.array(), offset + tableNameOffset, tableNameLength);
		return tableNameRegion;
	}

	@Override
	public ByteArrayRegion getMetaDataRegion() {
		// Skips the table name and one byte after it. A 5-byte table name puts the metadata at 34
		// + 5 + 1 = 40, and a region of length 80 leaves 80 - 40 - 4 = 36 metadata bytes before
		// the checksum.
		int metaDataOffset = tableNameLengthOffset + 1 + tableNameLength + 1;
		int metaDataLength = length - metaDataOffset - 4;
		metaDataBytesRegion.setRegion(buffer.array(), offset + metaDataOffset, metaDataLength);
		return metaDataBytesRegion;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TableMapEventDataRegion [getTableId()=").append(getTableId()).append(", getReservedInternal()=")
				.append(getReservedInternal()).append(", getDatabaseName()=").append(getDatabaseName())
				.append(", getTableName()=").append(getTableName()).append(", getMetaDataRegion()=")
				.append(getMetaDataRegion()).append(", getMysqlEventHeaderRegion()=")
				.append(getMysqlEventHeaderRegion()).append(", getCheckSum()=").append(getCheckSum()).append("]");
		return builder.toString();
	}

	@Override
	public void accept(MysqlEventRegionVisitor visitor) {
		visitor.visit(this);

	}
}
