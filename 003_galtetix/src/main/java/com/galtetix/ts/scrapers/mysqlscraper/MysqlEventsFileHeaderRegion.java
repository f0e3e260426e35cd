/*
 * Adds readers for the fields of a binlog file's first event, read at fixed offsets from the
 * region start past the 19-byte header: a 2-byte binlog version, a 50-byte version string decoded
 * with a caller-supplied charset, a 4-byte creation time converted like the header timestamp, and
 * a 1-byte header length.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;

import java.sql.Timestamp;

public class MysqlEventsFileHeaderRegion extends MySqlEventHeaderRegion {

	private static final int BINLOG_VERSION_OFFSET = 19;

	private static final int MYSQL_VERBOSE_VERSION_OFFSET = 21;

	private static final int CREATE_TIMESTAMP_OFFSET = 71;

	private static final int HEADER_LENGTH_OFFSET = 75;

	private static final int EVENT_TYPES_LENGTH_OFFSET = 76;

	public short getBinLogVersion() {
		buffer.position(offset + BINLOG_VERSION_OFFSET);
		return buffer.getShort();
	}

	public String getMySqlVerboseBinLogVersion(
			CharsetCharacteristics characteristics) {
		buffer.position(offset + MYSQL_VERBOSE_VERSION_OFFSET);
		// Always takes exactly 50 bytes, whatever the string's actual length.
		byte[] dataBytes = new byte[50];
		buffer.get(dataBytes);
		return characteristics.getEncodingConverter()
				.convertToString(dataBytes);
	}

	public Timestamp getCreateTimeStamp() {
		buffer.position(offset + CREATE_TIMESTAMP_OFFSET);
		return getTimestampAtCurrentPosition();
	}

	public byte getHeaderLength() {
		buffer.position(offset + HEADER_LENGTH_OFFSET);
		return buffer.get();
	}

	/**
	 * Leaves out the version string, whose getter needs a CharsetCharacteristics argument.
	 */
	@Override
	public String toString() {
		if (null == buffer) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString());
		builder.append(" BinLogVersion {").append(this.getBinLogVersion())
				.append("}");
		builder.append(" CreateTimeStamp {").append(this.getCreateTimeStamp())
				.append("}");
		builder.append(" HeaderLength {").append(this.getHeaderLength())
				.append("}");
		return builder.toString();
	}

}
