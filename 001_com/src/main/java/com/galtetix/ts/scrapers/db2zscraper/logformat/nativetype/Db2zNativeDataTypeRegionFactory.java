/*
 * Builds the reader regions for a scraped table. Each scraped column's metadata becomes the
 * Db2zNativeDataTypeRegion subclass chosen by its TS data type id, and the results are collected
 * in column order into a Db2zNativeDataTypeRegionSet. The database calendar given at construction
 * goes to every Date, Time, Timestamp and TimestampTz region, so those regions share the same
 * Calendar instance. No null region is attached here, so callers must add one with withNullRegion
 * before nullable columns are read.
 */
package com.galtetix.ts.scrapers.db2zscraper.logformat.nativetype;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.primitive.mbcs.CharsetCharacteristics;
import com.galtetix.ts.scrapers.ScrapedTableContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Creates the native data type regions for the scraped columns of a table,
 * chosen by the TS data type id of each column.
 * 
 */
public class Db2zNativeDataTypeRegionFactory {
    private final Calendar databaseTimezoneCalendar;
    /**
     * Passed only to the region built for id 27.
     */
    private final Calendar utcTimezoneCalendar;

    public Db2zNativeDataTypeRegionFactory(Calendar databaseTimezoneCalendar, Calendar utcTimezoneCalendar) {
        this.databaseTimezoneCalendar = databaseTimezoneCalendar;
        this.utcTimezoneCalendar = utcTimezoneCalendar;
    }

    public Db2zNativeDataTypeRegionSet from(ScrapedTableContext<? extends ColumnMetadata> scrapedTableContext) {
        List<Db2zNativeDataTypeRegion> tmp = new ArrayList<Db2zNativeDataTypeRegion>();

        // Regions are created in the order getScrapedColumns returns the columns, so each region's
        // position in the set follows that order.
        for (ColumnMetadata column : scrapedTableContext.getScrapedColumns()) {
            Db2zNativeDataTypeRegion columnRegion = from(column);
            tmp.add(columnRegion);
        }

        // An empty column list yields an empty set. Any unsupported column aborts the whole build
        // with a NecessityException.
        return new Db2zNativeDataTypeRegionSet(tmp);
    }

    public Db2zNativeDataTypeRegion from(ColumnMetadata column) {
        TsDatatype tsDatatype = column.getTsDatatype();
        int tsDataTypeId = tsDatatype.getId();
        int logicalColumnIndex = column.getScrapedColumnIndex();
        boolean isFixedLength = !tsDatatype.isVariableLength();
        int sizeInBytes = column.getSizeInLog();
        // The regions receive the column's length as their precision.
        int precision = column.getLength();
        int scale = column.getScale();
        boolean nullable = column.isNullable();
        // Fetched for every column even though only the CLob and String regions receive it, so
        // every column must expose an encoding scheme.
        CharsetCharacteristics charsetCharacteristics = column.getEncodingScheme().getCharsetCharacteristics();

        // Several ids share one region class, and any id not listed ends in the default branch's
        // NecessityException.
        switch (tsDataTypeId) {
        case 1:
        case 5:
            return new Db2zCLobNativeDataTypeRegion(logicalColumnIndex, isFixedLength, sizeInBytes, precision, scale, nullable, charsetCharacteristics);
        case 3:
            return new Db2zLobNativeDataTypeRegion(logicalColumnIndex, isFixedLength, sizeInBytes, precision, scale, nullable);
        case 4:
        case 12:
        case 18:
        case 19:
            return new Db2zStringNativeDataTypeRegion(logicalColumnIndex, isFixedLength, sizeInBytes, precision, scale, nullable, charsetCharacteristics);
        case 2:
        case 17:
        case 23:
        case 25:
        case 26:
            return new Db2zBinaryNativeDataTypeRegion(logicalColumnIndex, isFixedLength, sizeInBytes, precision, scale, nullable);
        case 6:
            return new Db2zDateNativeDataTypeRegion(logicalColumnIndex, isFixedLength, sizeInBytes, precision, scale, nullable, databaseTimezoneCalendar);
        case 7:
            return new Db2zTimestampNativeDataTypeRegion(logicalColumnIndex, isFixedLength, sizeInBytes, precision, scale, nullable, databaseTimezoneCalendar);
        case 27:
            return new Db2zTimestampTzNativeDataTypeRegion(logicalColumnIndex, isFixedLength, sizeInBytes, precision, scale, nullable, databaseTimezoneCalendar, utcTimezoneCalendar);
        case 11:
            return new Db2zTimeNativeDataTypeRegion(logicalColumnIndex, isFixedLength, sizeInBytes, precision, scale, nullable, databaseTimezoneCalendar);
        case 15:
            return new Db2zRealNativeDataTypeRegion(logicalColumnIndex, isFixedLength, sizeInBytes, precision, scale, nullable);
        case 16:
            return new Db2zDoubleNativeDataTypeRegion(logicalColumnIndex, isFixedLength, sizeInBytes, precision, scale, nullable);
        case 10:
            return new Db2zDecimalNativeDataTypeRegion(logicalColumnIndex, isFixedLength, sizeInBytes, precision, scale, nullable);
        case 9:
            return new Db2zIntNativeDataTypeRegion(logicalColumnIndex, isFixedLength, sizeInBytes, precision, scale, nullable);
        case 14:
            return new Db2zLongNativeDataTypeRegion(logicalColumnIndex, isFixedLength, sizeInBytes, precision, scale, nullable);
        case 13:
            return new Db2zShortNativeDataTypeRegion(logicalColumnIndex, isFixedLength, sizeInBytes, precision, scale, nullable);
        case 22:
            // Id 22 is split by its size in the log: 9 bytes gives the Decfloat16 region, 17 bytes
            // gives the Decfloat34 region, and any other size throws.
            if (sizeInBytes == 9) {
            	return new Db2zDecfloat16NativeDataTypeRegion(logicalColumnIndex, isFixedLength, sizeInBytes, precision, scale, nullable);
            } else if (sizeInBytes == 17) {
            	return new Db2zDecfloat34NativeDataTypeRegion(logicalColumnIndex, isFixedLength, sizeInBytes, precision, scale, nullable);
            }
            throw new NecessityException("Add support for decfloat with size in bytes in the log " + sizeInBytes);
        default:
            throw new NecessityException("No support for Db2z data type " + tsDataTypeId);
        }
    }
}
