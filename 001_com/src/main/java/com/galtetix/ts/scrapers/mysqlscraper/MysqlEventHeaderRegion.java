/*
 * Reads the fixed 19-byte header that starts each binlog event, at a given offset in a shared
 * buffer. Each getter moves the buffer's position to offset plus the field's fixed offset and
 * reads from there, so no getter depends on where an earlier read left the buffer. A null region,
 * marked by setNull, ends the event loop in MysqlBinLogEventReader.
 */
package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.ts.scrapers.Item;
import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.scrapers.NumberConverter;
import com.galtetix.ts.scrapers.mysqlscraper.reader.MysqlConstants;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;

import java.sql.Timestamp;

public class MysqlEventHeaderRegion extends LogRegion implements MysqlConstants {

	/**
	 * Header layout: timestamp at 0 (4 bytes), type at 4 (1), server id at 5 (4), event length at
	 * 9 (4), next-event position at 13 (4), flags at 17 (2).
	 */
	private static final Item TIMESTAMP = new Item(0, 4);
	private static final Item EVENT_TYPE = new Item(4, 1);
	private static final Item SERVER_ID = new Item(5, 4);
	private static final Item EVENT_LENGTH = new Item(9, 4);
	private static final Item NEXT_EVENT_POSITION = new Item(13, 4);
	private static final Item FLAGS = new Item(17, 2);
	private static ExtendedTimestamp TIME_REFERENCE_POINT = TSDateTimeUtils.createTimestamp(
			70, 0, 1, 0, 0, 0, 0L);

	/**
	 * bufferOffset is the log position where the buffer starts. Example: bufferOffset 4096,
	 * next-event position 8000 and capacity 4096 give 3904, which fits, so the event counts as
	 * fully in the buffer.
	 */
	public boolean isFullyInBuffer(int bufferOffset) {
		// The 19-byte header must fit in the buffer
		if (offset + 19 > buffer.capacity()) {
			return false;
		}

		// The event must end within the buffer
		if (getNextEventPositionOffset() - bufferOffset > buffer.capacity()) {
			return false;
		}

		return true;
	}

	/**
	 * isNull tests only the buffer; the offset of -1 is not checked anywhere here.
	 */
	public void setNull() {
		buffer = null;
		offset = -1;
	}

	public boolean isNull() {
		return buffer == null;
	}

	public Timestamp getTimestamp() {
		buffer.position(offset + TIMESTAMP.getOffset());
		return getTimestampAtCurrentPosition();
	}

	protected Timestamp getTimestampAtCurrentPosition() {
		// Time stamp in seconds since Jan 1, 1970
		int secondsSinceReferencePoint = buffer.getInt();
		// Seconds are widened to long before multiplying, so large values do not overflow int.
		// Example: 60 seconds gives the reference point plus 60000 ms. The int read is signed.
		long entryTime = TIME_REFERENCE_POINT.getTime() + (secondsSinceReferencePoint * 1000L);
		return new Timestamp(entryTime);
	}

	/**
	 * The type is returned as a signed byte, so a type code above 127 comes back negative.
	 */
	public byte getEventType() {
		buffer.position(offset + EVENT_TYPE.getOffset());
		return buffer.get();
	}

	public int getServerId() {
		buffer.position(offset + SERVER_ID.getOffset());
		return buffer.getInt();
	}

	public int getEventLength() {
		buffer.position(offset + EVENT_LENGTH.getOffset());
		return buffer.getInt();
	}

	public int getNextEventPositionOffset() {
		buffer.position(offset + NEXT_EVENT_POSITION.getOffset());
		return buffer.getInt();
	}

	public int getFlags() {
		buffer.position(offset + FLAGS.getOffset());
		NumberConverter numberConverter = new NumberConverter();
		// The 2-byte field is read as a short and passed through NumberConverter.toUnsignedInt.
		return numberConverter.toUnsignedInt(buffer.getShort());
	}

	/**
	 * The array length is the event length minus 32 bytes. An event length under 32 gives a
	 * negative size and the allocation throws.
	 */
	public byte[] getDataBytes(){
		// Example: an event length of 100 gives a 68-byte array, filled from 32 bytes into the
		// event.
		byte [] bsDataBytes = new byte[getEventLength() - 19 - 13];
		//Data lies after the header and the 13-byte post header
		buffer.position(offset + 19 + 13);
		buffer.get(bsDataBytes);
		return bsDataBytes;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MySqlEventHeaderRegion [isNull()=").append(isNull())
				.append(", getTimestamp()=").append(getTimestamp())
				.append(", getTimestampAtCurrentPosition()=")
				.append(getTimestampAtCurrentPosition())
				.append(", getEventType()=").append(getEventType())
				.append(", getServerId()=").append(getServerId())
				.append(", getEventLength()=").append(getEventLength())
				.append(", getNextEventPositionOffset()=")
				.append(getNextEventPositionOffset()).append(", getFlags()=")
				.append(getFlags()).append("]");
		return builder.toString();
	}

}
