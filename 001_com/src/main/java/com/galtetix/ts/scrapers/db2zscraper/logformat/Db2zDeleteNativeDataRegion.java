/*
 * Decodes a log record holding a single row image: the first 160 bytes are the undo/redo record
 * and the remainder is a before image laid out in RRF form from the column set given to the
 * constructor. Column reads go straight to that image, but any RuntimeException is rethrown as a
 * LogParserException that names the column index and carries the original message and cause.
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

public class Db2zDeleteNativeDataRegion extends LogRegion implements  OneImageRegion {
	
	private final Db2zUndoRedoRecordRegion undoRedoRecordRegion = new Db2zUndoRedoRecordRegion();
	private final Db2zDataImageRegion beforeDataImageRegion;

	public Db2zDeleteNativeDataRegion(Db2zNativeDataTypeRegionSet nativeDataTypeRegionSet) {
		beforeDataImageRegion = new Db2zDataImageRegionRRF(nativeDataTypeRegionSet);
	}
	
	@Override
	public void setRegion(ByteBuffer buffer, int offset, int length) {
		super.setRegion(buffer, offset, length);
		// the before image follows the 160-byte undo/redo record
		undoRedoRecordRegion.setRegion(buffer, offset, 160);
		// The image gets the rest of the record: a 300-byte record gives it 140 bytes starting at
		// offset + 160.
		beforeDataImageRegion.setRegion(buffer, offset + 160, length - 160);
	}

	@Override
	public void readColumnData(int columnIndex, final ReusableDataWrapper dw) throws LogParserDdlSuspectedException, LogParserException {
		try{
			beforeDataImageRegion.readColumnData(columnIndex, dw);
		}
		catch(final RuntimeException e){
			throw new LogParserException(
					new LocalizableString(ResourceKey.Db2zLogParser_ColumnParsingError, new Integer[] {columnIndex}, TSUtils.getLocalizableExceptionMessage(e)),
					e);
		}
	}

	@Override
	public ReusableDataWrapper readColumnData(int columnIndex) throws LogParserDdlSuspectedException, LogParserException {
		try{
			return beforeDataImageRegion.readColumnData(columnIndex);
		}
		catch(final RuntimeException e){
			throw new LogParserException(
					new LocalizableString(ResourceKey.Db2zLogParser_ColumnParsingError, new Integer[] {columnIndex}, TSUtils.getLocalizableExceptionMessage(e)),
					e);
		}
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("Db2zDeleteNativeDataRegion [undoRedoRecordRegion=");
		builder.append(undoRedoRecordRegion);
		builder.append(", beforeDataImageRegion=");
		builder.append(beforeDataImageRegion);
		builder.append("]");
		return builder.toString();
	}
}
