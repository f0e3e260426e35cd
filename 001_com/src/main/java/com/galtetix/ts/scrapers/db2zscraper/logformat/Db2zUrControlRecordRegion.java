package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

import java.nio.ByteBuffer;

/**
 * The IFI 306 header region can have multiple log records following right afterwards<br>
 * each starting with its own log record header region.<br>
 * This class helps to iterate through this data.
 *
 */
public class Db2zUrControlRecordRegion extends LogRegion implements Db2zLogRecordRegion {

	protected final Db2zIFIHeaderRegion ifi306Header = new Db2zIFIHeaderRegion();
	protected final Db2zLogRecordHeaderRegion lrhHeaderRegion = new Db2zLogRecordHeaderRegion();


	@Override
	public void setRegion(ByteBuffer buffer, int offset, int length) {
		super.setRegion(buffer, offset, length);
		// The IFI header is read as the first 28 bytes. The log record header follows it directly
		// and is read as 80 bytes.
		ifi306Header.setRegion(buffer, offset, 28);
		lrhHeaderRegion.setRegion(
				buffer,
				computeLrhOffset(offset),
				80);
	}

	
	/**
	 *  this method gives the position of the next log record.
	 * @return the offset in the byte buffer where the next IFI306 log record can be found. 
	 */
	@Override
	public int getNextOffset(int currentLogRecordOffset) {
		// The base is the argument, not this region's offset. Example: offset 1000 and record
		// length 200 give 1228.
		return currentLogRecordOffset
				+ 28
				+ lrhHeaderRegion.getRecordLength();
	}



	@Override
	public int getLength() {
		// Reports the record length from the log record header, which can differ from the length
		// passed to setRegion.
		return lrhHeaderRegion.getRecordLength();
	}

	@Override
	public RecordType getRecordType() {
		return lrhHeaderRegion.getRecordType();		
	}

	
	public RecordSubtype getRecordSubType() {
		return lrhHeaderRegion.getRecordSubType();
	}

	@Override
	public char getOpCode() {
		// Yields 'B', 'C' or 0.
		Db2zUrOpCode urOpCode = new Db2zUrOpCode();
		return urOpCode.from(lrhHeaderRegion);
	}

	/**
	 * These are control records that are not related to an ObId
	 */
	@Override
	public long getObjectId() {
		// Always 0 for these records.
		return 0;
	}

	@Override
	public CurrentPosition getLogPosition() {
		return ifi306Header.getLogPosition();
	}

	@Override
	public TransactionId getTransactionId() {
		return lrhHeaderRegion.getTransactionId();
	}

	@Override
	public CurrentPosition getPreviousLogPosition() {
		return lrhHeaderRegion.getPreviousLogPosition();
	}

	@Override
	public byte[] getRawBytes() {
		// Moves the shared buffer's position and copies the length given to setRegion, not
		// getLength().
		buffer.position(offset);
		byte[] image = new byte[length];
		buffer.get(image);
		return image;
	}

	@Override
	public long getTimestampMillis() {
		return lrhHeaderRegion.getTimestampMillis();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Db2zUrControlRecordRegion [ifi306Header=");
		builder.append(ifi306Header);
		builder.append(", lrhHeaderRegion=");
		builder.append(lrhHeaderRegion);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Used by setRegion, so a subclass can move the log record header by overriding this.
	 */
	protected int computeLrhOffset(int offset) {
		return offset + 28;
	}


}
