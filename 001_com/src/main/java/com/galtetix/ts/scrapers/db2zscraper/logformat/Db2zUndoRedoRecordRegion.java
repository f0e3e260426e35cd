/*
 * Views one undo/redo log record as four consecutive fixed slices of a shared buffer: a 28-byte
 * IFI306 header, an 80-byte log record header, a 36-byte LGDB region and a 16-byte entry.
 * setRegion points each sub-region view at its slice and must run before any getter. Each getter
 * then delegates to the sub-region that holds its field. The op code and object id are computed
 * anew on each call by fresh helper objects.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

import java.nio.ByteBuffer;

/**
 * 
 * <p>
 *	| 		    IFI306Header 	    |            Log Record Header             |              LGDB                   |                  Entry 						|	<br>
 *	+---------------------------------------------------------------------------------------------------------------------------------------------------------+	<br>
 *	| 			28				|	 		80							   |				   				36					|				16						|	<br>
 * </p>
 */
public class Db2zUndoRedoRecordRegion extends LogRegion implements Db2zLogRecordRegion {

	/**
	 * Sum of the four fixed slices, 28 + 80 + 36 + 16 = 160. Bytes after the entry region are not
	 * covered.
	 */
	public static final int LENGTH = 160;
	
	private final Db2zIFIHeaderRegion ifi306Header = new Db2zIFIHeaderRegion();
	private final Db2zLogRecordHeaderRegion lrhHeaderRegion = new Db2zLogRecordHeaderRegion();
	private final Db2zLogRecordLGDBRegion lgdbRegion = new Db2zLogRecordLGDBRegion();
	private final Db2zLogRecordEntryRegion entryRegion = new Db2zLogRecordEntryRegion();

	@Override
	public void setRegion(ByteBuffer buffer, int offset, int length) {
		// The length passed here is kept only for the whole record, as used by getRawBytes. The
		// sub-regions always get their fixed sizes.
		super.setRegion(buffer, offset, length);
		ifi306Header.setRegion(buffer, offset, 28);
		lrhHeaderRegion.setRegion(buffer, computeLrhOffset(offset), 80);
		lgdbRegion.setRegion(buffer, computeLgdbRegionOffset(offset), 36);
		entryRegion.setRegion(buffer, computeEntryOffset(offset), 16);
	}

	@Override
	public int getNextOffset(int currentLogRecordOffset) {
		// The 28 IFI header bytes are added to the record length from the log record header. For
		// example, a record at offset 1000 with record length 200 gives a next offset of 1228.
		return 28 + lrhHeaderRegion.getRecordLength() + currentLogRecordOffset;
	}

	@Override
	public int getLength() {
		// Taken from the record header, not from the length passed to setRegion.
		return lrhHeaderRegion.getRecordLength();
	}

	@Override
	public RecordType getRecordType() {
		return lrhHeaderRegion.getRecordType();
	}

	@Override
	public char getOpCode() {
		Db2zUndoRedoOpCode undoRedoOpCode = new Db2zUndoRedoOpCode();
		return undoRedoOpCode.from(lrhHeaderRegion, lgdbRegion, entryRegion);
	}

	@Override
	public long getObjectId() {
		Db2zObjectIdConverter objectIdConverter = new Db2zObjectIdConverter();
		return objectIdConverter.toLong(lgdbRegion, entryRegion);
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

	public LogRecordEntryVarnFlag getLogRecordEntryUpdateVariation() {
		return entryRegion.getLogRecordEntryUpdateVariation();
	}

	@Override
	public byte[] getRawBytes() {
		// Moves the shared buffer's position, then copies the length given to setRegion, starting
		// at the stored offset.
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
		builder.append("Db2zUndoRedoRecordRegion op '"+getOpCode()+"' [ifi306Header=");
		builder.append(ifi306Header);
		builder.append(", lrhHeaderRegion=");
		builder.append(lrhHeaderRegion);
		builder.append(", lgbdRegion=");
		builder.append(lgdbRegion);
		builder.append(", entryRegion=");
		builder.append(entryRegion);
		builder.append("]");
		return builder.toString();
	}
	
	/**
	 * With offset 0, the log record header starts at 28, the LGDB region at 108 and the entry
	 * region at 144.
	 */
	private int computeLrhOffset(int offset) {
		return offset + 28;
	}
	
	private int computeLgdbRegionOffset(int offset) {
		return offset + 28 + 80;
	}
	
	private int computeEntryOffset(int offset) {
		return computeLgdbRegionOffset(offset) + 36;
	}
	
}
