/*
 * Builds one parsing region per scraped column. The region class is chosen from the column's
 * data-type id, and each region gets the column's index, length flag, size in the log, length and
 * nullability, plus a charset or the shared calendar for some types. The table-level method walks
 * the scraped columns in the order the context returns them and wraps the list in a region set, so
 * positions in the set follow that order. An id without a case throws, so one unsupported column
 * fails the build for the whole table.
 */
package com.galtetix.ts.scrapers.postgresqlscraper.logformat.datatype;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.scrapers.ScrapedTableContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Factory that based on TSDataType creates the corresponding PostgreSQLDataTypeRegion to be used
 * to parse DML operation native images for the given column
 */
public class PostgreSQLNativeDataTypeRegionFactory {

	/**
	 * The same instance is handed to every time, date and timestamp region this factory creates.
	 */
	private final Calendar calendar;

	public PostgreSQLNativeDataTypeRegionFactory(Calendar calendar) {
		this.calendar = calendar;
	}

	/**
	 * A new set is built on every call and nothing is cached here; the parser keeps the result in
	 * its region cache keyed by table name.
	 */
	public PostgreSQLNativeDataTypeRegionSet from(
			ScrapedTableContext<? extends ColumnMetadata> scrapedTableContext) {
		
		List<PostgreSQLDataTypeRegionBase> tmp = new ArrayList<PostgreSQLDataTypeRegionBase>();
		for (ColumnMetadata column : scrapedTableContext.getScrapedColumns()) {
			PostgreSQLDataTypeRegionBase columnRegion = from(column);
			tmp.add(columnRegion);
		}

		return new PostgreSQLNativeDataTypeRegionSet(tmp);

	}

	public PostgreSQLDataTypeRegionBase from(ColumnMetadata column) {
		TsDatatype tsDatatype = column.getTsDatatype();

		int tsDataTypeId = tsDatatype.getId();
		int logicalColumnIndex = column.getScrapedColumnIndex();
		// Fixed length is the inverse of the type's variable-length flag, and the region set
		// counts regions with this false as variable-length columns.
		boolean isFixedLength = !tsDatatype.isVariableLength();
		// Size as recorded in the log, kept apart from the declared length read next, which is
		// passed on as precision.
		int sizeInBytes = column.getSizeInLog();

		int precision = column.getLength();

		int scale = column.getScale();
		boolean nullable = column.isNullable();

		CharsetCharacteristics charsetCharacteristics = column
				.getEncodingScheme().getCharsetCharacteristics();

		// Ids 4, 10, 11, 15 and 18 to 20 have no case, nor does any id below 1 or above 21, so
		// they all reach the default.
		switch (tsDataTypeId) {
		// ShortDataWrapper
		case 1:
			return new PostgreSQLShortNativeDataTypeRegion(logicalColumnIndex,
					isFixedLength, sizeInBytes, precision, scale, nullable);

		// IntDataWrapper
		case 2:
			return new PostgreSQLIntNativeDataTypeRegion(logicalColumnIndex,
					isFixedLength, sizeInBytes, precision, scale, nullable);

		// LongDataWrapper
		case 3:
			return new PostgreSQLLongNativeDataTypeRegion(logicalColumnIndex,
					isFixedLength, sizeInBytes, precision, logicalColumnIndex,
					nullable);
		// numeric / decimal
		case 5:
			return new PostgreSQLNumericNativeDataTypeRegion(
					logicalColumnIndex, isFixedLength, sizeInBytes, precision,
					scale, nullable);

		// float
		case 6:
			return new PostgreSQLRealNativeDataTypeRegion(logicalColumnIndex,
					isFixedLength, sizeInBytes, precision, scale, nullable);
		// double
		case 7:
			return new PostgreSQLDoubleNativeDataTypeRegion(logicalColumnIndex,
					isFixedLength, sizeInBytes, precision, scale, nullable);

		// StringDataWrapper
		case 8:
		// Ids 8 and 9 share the string region, which also receives the column's charset
		// characteristics.
		case 9:
			return new PostgreSQLStringNativeDataTypeRegion(logicalColumnIndex,
					isFixedLength, sizeInBytes, precision, scale, nullable,
					charsetCharacteristics);
		// BooleanDataWrapper
		case 12:
			return new PostgreSQLBooleanNativeDataTypeRegion(
					logicalColumnIndex, isFixedLength, sizeInBytes, precision,
					scale, nullable);
		// BinaryDataWrapper
		case 13:
			return new PostgreSQLBinaryNativeDataTypeRegion(logicalColumnIndex,
					isFixedLength, sizeInBytes, precision, scale, nullable,
					charsetCharacteristics);

		// Ids 14, 16, 17 and 21 build the time, date, timestamp and timestamp-with-zone regions,
		// each given the shared calendar.
		case 14:
			return new PostgreSQLTimeNativeDataTypeRegion(logicalColumnIndex,
					isFixedLength, sizeInBytes, precision, scale, nullable, calendar);
			
		case 16:
			return new PostgreSQLDateNativeDataTypeRegion(logicalColumnIndex,
					isFixedLength, sizeInBytes, precision, scale, nullable, calendar);
			
		case 17:
			return new PostgreSQLTimestampNativeDataRegion(logicalColumnIndex,
					isFixedLength, sizeInBytes, precision, scale, nullable, calendar);
		case 21:
			return new PostgreSQLTimestampTzNativeDataRegion(logicalColumnIndex,
					isFixedLength, sizeInBytes, precision, scale, nullable, calendar);

		// Thrown while the table's regions are built, so the first record parsed for a table with
		// such a column fails.
		default:
			throw new NecessityException("No support for PostgreSQL data type "
					+ tsDataTypeId);
		}
	}

}
