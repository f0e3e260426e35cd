/*
 * Locates each column of an RRF row image inside a log record so that columns can later be read by
 * logical index. setRegion places a 6-byte prefix and then the table of 2-byte variable-length
 * slots. It then walks the column regions in physical order, assigning each one its null prefix
 * and data bytes. The column regions belong to the set passed to the constructor, so reads return
 * whatever the most recent positioning left in them.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.LogRegion;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype.Db2zNativeDataTypeRegion;
import com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype.Db2zNativeDataTypeRegionSet;
import com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype.Db2zNullDataRegion;
import com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype.VariableLengthSlotRegion;

import java.nio.ByteBuffer;
import java.util.Iterator;

public class Db2zDataImageRegionRRF extends LogRegion implements Db2zDataImageRegion{
	
	/**
	 * Sized from the count of variable-length columns.
	 */
	private final VariableLengthSlotRegion variableLengthSlotRegion;
	private final int variableLengthSlotRegionLength;
	private final  Db2zLogRecordPrefixRegion prefixRegion = new Db2zLogRecordPrefixRegion();
	private final Db2zNativeDataTypeRegionSet nativeDataTypeRegionSet;

	public Db2zDataImageRegionRRF(final Db2zNativeDataTypeRegionSet nativeDataTypeRegionSet) {
		this.nativeDataTypeRegionSet = nativeDataTypeRegionSet;
		variableLengthSlotRegion = new VariableLengthSlotRegion(nativeDataTypeRegionSet.getNumberOfVariableLengthColumns());
		variableLengthSlotRegionLength = variableLengthSlotRegion.getLength();
	}

	@Override
	public void setRegion(ByteBuffer buffer, int offset, int length) {
		super.setRegion(buffer, offset, length);
		int preffixLength = 6;
		prefixRegion.setRegion(buffer, offset, preffixLength);
		// The slot table sits at the set's relative offset past the prefix and holds two bytes per
		// variable-length column, so three such columns give a 6-byte table.
		variableLengthSlotRegion.withTotalDataImageLength(length).withDataOffset(preffixLength).setRegion(buffer, offset + preffixLength + nativeDataTypeRegionSet.getRelativeOffsetToVariableColumnLength(), nativeDataTypeRegionSet.getNumberOfVariableLengthColumns() * 2);
		// Must follow the slot region setup, because variable-length data lengths are read from
		// its slots.
		setDataTypeRegions(nativeDataTypeRegionSet, buffer, offset + preffixLength);
	}

	private void setDataTypeRegions(final Db2zNativeDataTypeRegionSet nativeDataTypeRegionSet, ByteBuffer buffer, final int dataOffset) {
		Iterator<Db2zNativeDataTypeRegion> regionsPhysicallyOrderedIterator = nativeDataTypeRegionSet.getRegionsPhysicallyOrderedIterator();
		Db2zNativeDataTypeRegion columnRegion;
		int currentColumnDataOffset = dataOffset;
		boolean isAfterVariableLengthSlotRegion = false;
		while (regionsPhysicallyOrderedIterator.hasNext()) {
			columnRegion = regionsPhysicallyOrderedIterator.next();
			// Reset for each column, so a column without a null prefix is given no null region.
			Db2zNullDataRegion nullRegion = null;
			int dataLength = columnRegion.getLengthInBytes();
			if (!columnRegion.isFixedLength() ) {
				// The cursor skips the slot table once, at the first variable-length column in
				// physical order, so columns before that point lie ahead of the table.
				if (!isAfterVariableLengthSlotRegion) {
					currentColumnDataOffset += variableLengthSlotRegionLength;
					isAfterVariableLengthSlotRegion = true;
				}
				dataLength = variableLengthSlotRegion.getSlotLength(nativeDataTypeRegionSet.getSlotId(columnRegion.getLogicalColumnIndex()));
				// A slot length also counts the null prefix, so the prefix is subtracted: a slot
				// of 10 with a 1-byte null prefix leaves 9 data bytes.
				if (containtPrefixMetadata(columnRegion)) {
					nullRegion = nativeDataTypeRegionSet.findNullRegionByLogicalIndex(columnRegion.getLogicalColumnIndex());
					final int nullLength = nullRegion.getLength();
					dataLength -= nullLength;
				}
			}
			// Nullable and LOB columns carry a prefix before their data. For example, from cursor
			// 106 a nullable 4-byte column gets its 1-byte prefix at 106 and its data at 107 to
			// 110, and the cursor moves to 111.
			if (containtPrefixMetadata(columnRegion)) {
				nullRegion = nativeDataTypeRegionSet.findNullRegionByLogicalIndex(columnRegion.getLogicalColumnIndex());
				final int nullLength = nullRegion.getLength();
				nullRegion.setRegion(buffer, currentColumnDataOffset, nullRegion.getLength());
				currentColumnDataOffset += nullLength;
			}
			columnRegion.withNullRegion(nullRegion).setRegion(buffer, currentColumnDataOffset, dataLength);
		    currentColumnDataOffset += dataLength; 
		}	
	}
	
	private boolean containtPrefixMetadata(final Db2zNativeDataTypeRegion columnRegion) {
		return columnRegion.isNullable() || columnRegion.isLOB();
	}

	@Override
	public void readColumnData(final int columnIndex, final ReusableDataWrapper dw) throws LogParserDdlSuspectedException, LogParserException {
		Db2zNativeDataTypeRegion nativeDataTypeRegion = nativeDataTypeRegionSet.findByLogicalIndex(columnIndex);
		nativeDataTypeRegion.readData(dw);
	}

	@Override
	public ReusableDataWrapper readColumnData(final int columnIndex) throws LogParserDdlSuspectedException, LogParserException {
		Db2zNativeDataTypeRegion nativeDataTypeRegion = nativeDataTypeRegionSet.findByLogicalIndex(columnIndex);
		return nativeDataTypeRegion.readData();
	}
	
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("Db2zDataImageRegionRRF [variableLengthSlotRegion=");
		builder.append(variableLengthSlotRegion);
		builder.append(", prefixRegion=");
		builder.append(prefixRegion);
		builder.append(", nativeDataTypeRegionSet=");
		builder.append(nativeDataTypeRegionSet);
		builder.append("]");
		return builder.toString();
	}
}
