/*
 * Splits an insert log entry into a fixed 160-byte undo/redo header and the row image right after
 * it, then reads column values from that image. Both readColumnData overloads go through the image
 * region that setRegion positions, so setRegion must be called first. The decoding itself is done
 * by the RRF image region built from the supplied native data type set.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype.Db2zNativeDataTypeRegionSet;
import com.galtetix.ts.util.TSUtils;

import java.nio.ByteBuffer;

/**
 * INSERT log entry image: an undo/redo record header followed by the after image.
 */
public class InsertNativeDataRegion extends LogRegion implements OneImageRegion {


	/**
	 * Covers the first 160 bytes of the entry; within this class only toString reads it.
	 */
	private final Db2zUndoRedoRecordRegion undoRedoRecordRegion = new Db2zUndoRedoRecordRegion();
	private final Db2zDataImageRegion afterDataImageRegion;

	
	/**
	 * @param nativeDataTypeRegionSet nativeDataTypeRegionSet support for parsing the native Z/OS table content.
	 */
	public InsertNativeDataRegion(Db2zNativeDataTypeRegionSet nativeDataTypeRegionSet) {
		afterDataImageRegion = new Db2zDataImageRegionRRF(nativeDataTypeRegionSet);
	}
	

	@Override
	public void setRegion(ByteBuffer buffer, int offset, int length) {
		super.setRegion(buffer, offset, length);
		// Example: offset 1000 and length 240 put the header at 1000 to 1159 and the image at 1160
		// with length 80.
		undoRedoRecordRegion.setRegion(buffer, offset, 160);
		afterDataImageRegion.setRegion(buffer, offset+160, length-160);
	}

	
	@Override
	public void readColumnData(int columnIndex, ReusableDataWrapper dw)
			throws LogParserDdlSuspectedException, LogParserException {
		// Runtime failures from decoding are rethrown as LogParserException. The new exception
		// carries the column index and the original message, and keeps the original as its cause.
		try {
			afterDataImageRegion.readColumnData(columnIndex, dw);
		} catch(RuntimeException e) {
			throw new LogParserException(
					new LocalizableString(ResourceKey.Db2zLogParser_ColumnParsingError,
					new Integer[] { columnIndex }, TSUtils.getLocalizableExceptionMessage(e)),
					e);		
		}
	}
	
	@Override
	public ReusableDataWrapper readColumnData(int columnIndex) throws LogParserDdlSuspectedException, LogParserException {
		// Wraps failures the same way as the overload above, but returns a wrapper from the image
		// region instead of filling the caller's.
		try {
			return afterDataImageRegion.readColumnData(columnIndex);
		} catch(RuntimeException e) {
			throw new LogParserException(
					new LocalizableString(ResourceKey.Db2zLogParser_ColumnParsingError,
					new Integer[] { columnIndex }, TSUtils.getLocalizableExceptionMessage(e)),
					e);		
		}
	}

	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("InsertNativeDataRegion [undoRedoRecordRegion=");
		builder.append(undoRedoRecordRegion);
		builder.append(", afterDataImageRegion=");
		builder.append(afterDataImageRegion);
		builder.append("]");
		return builder.toString();
	}

}
