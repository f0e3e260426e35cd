/*
 * Maps a natively encoded DML data buffer onto per-column data type regions. On setRegion, a
 * PostgreSQLVariableLengthSlotRegion sized to the column count is laid over the same span. Each
 * column region from the region set is then pointed at the offset and length of its slot, looked
 * up by logical column index. readColumnData hands reading to the column region found by
 * findByIndex.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat;

import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype.PostgreSQLDataTypeRegionBase;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype.PostgreSQLNativeDataTypeRegionSet;
import com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype.PostgreSQLNullDataRegion;

import java.util.Iterator;

/**
 * The PostgreSQLDMLNativeDataRegion works on native encoded buffer and
 * parses byte information based on entity composition represented by
 * PostgreSQLNativeDataTypeRegionSet object.
 * 
 *
 */
public class PostgreSQLDMLNativeDataRegion extends PostgreSQLLogRegion {

	private final PostgreSQLNativeDataTypeRegionSet nativeDataTypeRegionSet;
	private final PostgreSQLVariableLengthSlotRegion variableLengthSlotRegion;

	public PostgreSQLDMLNativeDataRegion(PostgreSQLNativeDataTypeRegionSet nativeDataTypeRegionSet) {
		this.nativeDataTypeRegionSet = nativeDataTypeRegionSet;

		// The slot region is built once per instance and repositioned on each setRegion.
		this.variableLengthSlotRegion = new PostgreSQLVariableLengthSlotRegion(nativeDataTypeRegionSet.getNumberOfColumns());
	}

	@Override
	public void setRegion(String buffer, int offset, int length) {
		// The base call checks that offset + length fits in the buffer before the slot region and
		// the column regions are repositioned.
		super.setRegion(buffer, offset, length);
		variableLengthSlotRegion.setRegion(buffer, offset, length);
		setDataTypeRegions(nativeDataTypeRegionSet, buffer);
	}

	private void setDataTypeRegions(PostgreSQLNativeDataTypeRegionSet nativeDataTypeRegionSet, String buffer) {
		Iterator<PostgreSQLDataTypeRegionBase> regionsIterator = nativeDataTypeRegionSet.iterator();
		int dataLength = 0;
		int dataOffset = 0;
		while (regionsIterator.hasNext()) {
			PostgreSQLDataTypeRegionBase columnRegion = regionsIterator.next();
			// setting variable length data regions
			PostgreSQLNullDataRegion nullRegion = null;
			dataLength = variableLengthSlotRegion.getSlotLength(columnRegion.getLogicalColumnIndex());
			dataOffset = variableLengthSlotRegion.getSlotdOffset(columnRegion.getLogicalColumnIndex());

			if (columnRegion.isNullable()) {
				// A nullable column's null region gets the same span as its data before
				// withNullRegion attaches it.
				nullRegion = nativeDataTypeRegionSet.findNullRegionByLogicalIndex(columnRegion.getLogicalColumnIndex());
				nullRegion.setRegion(buffer, dataOffset, dataLength);
			}

			columnRegion.withNullRegion(nullRegion).setRegion(buffer, dataOffset, dataLength);
		}
	}

	public void readColumnData(int columnIndex, ReusableDataWrapper dw) throws LogParserDdlSuspectedException, LogParserException {
		// Fills the caller's wrapper instead of returning one; the overload below returns the
		// wrapper produced by the region.
		PostgreSQLDataTypeRegionBase nativeDataTypeRegion = nativeDataTypeRegionSet.findByIndex(columnIndex);
		nativeDataTypeRegion.readData(dw);
	}

	public ReusableDataWrapper readColumnData(int columnIndex) throws LogParserDdlSuspectedException, LogParserException {
		PostgreSQLDataTypeRegionBase nativeDataTypeRegion = nativeDataTypeRegionSet.findByIndex(columnIndex);
		return nativeDataTypeRegion.readData();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PostgreSQLInsertNativeDataRegion [dataTypeRegions = ").append(nativeDataTypeRegionSet)
				.append("]");
		return builder.toString();
	}
}
