/*
 * Reads the fields that follow the common 19-byte header in a binlog file's header event. These
 * are the binlog version, a 50-byte server version text, a creation time and a header length. Like
 * the parent class, each getter repositions the shared buffer before reading. The creation time
 * uses the parent's seconds-to-timestamp conversion.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.NumberConverter;

import java.sql.Timestamp;

public class MysqlEventsFileHeaderRegion extends MysqlEventHeaderRegion {

	private static final Item BINLOG_VERSION = new Item(19, 4);
	private static final Item MYSQL_VERBOSE_VERSION = new Item(21, 50);
	private static final Item CREATE_TIMESTAMP = new Item(71, 4);
	private static final Item HEADER_LENGTH = new Item(75, 1);
	private static final Item EVENT_TYPES_LENGTH = new Item(76, -1);

	/**
	 * One converter per instance, used to read the version as an unsigned value.
	 */
	private NumberConverter numberConverter = new NumberConverter();

	public int getBinLogVersion() {
		// Reads two bytes at offset 19 as a short.
		buffer.position(offset + BINLOG_VERSION.getOffset());
		return numberConverter.toUnsignedInt(buffer.getShort());
	}

	public String getMySqlVerboseBinLogVersion(CharsetCharacteristics charSetCharacteritics) {
		buffer.position(offset + MYSQL_VERBOSE_VERSION.getOffset());
		byte[] versionBytes = new byte[MYSQL_VERBOSE_VERSION.getLength()];
		buffer.get(versionBytes);
		// The 50 raw bytes, including any trailing padding, are decoded with the caller's charset
		// converter.
		return charSetCharacteritics.getEncodingConverter().convertToString(versionBytes);
	}

	public Timestamp getCreateTimeStamp() {
		buffer.position(offset + CREATE_TIMESTAMP.getOffset());
		// Uses the same seconds-since-reference conversion as the event timestamp, applied at
		// offset 71.
		return getTimestampAtCurrentPosition();
	}

	public byte getHeaderLength() {
		buffer.position(offset + HEADER_LENGTH.getOffset());
		// A single byte at offset 75, returned signed.
		return buffer.get();
	}


	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MysqlEventsFileHeaderRegion [getBinLogVersion()=")
				.append(getBinLogVersion())
				.append(", getCreateTimeStamp()=").append(getCreateTimeStamp())
				.append(", getHeaderLength()=").append(getHeaderLength())
				.append(", toString()=").append(super.toString())
				.append("]");
		return builder.toString();
	}

}
