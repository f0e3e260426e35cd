package com.galtetix.ts.customertable.sql92;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.datatype.TsDatatype;

/**
 * This class contains the meta data for a Customer Database column.
 */

public class Sql92ColumnMetadata extends ColumnMetadata {
    /**
     * Creates a new instance of Sql92ColumnMetadata
     * 
     * @param allColumnIndex
     * @param columnName
     * @param comment
     * @param tsDatatype
     * @param length
     * @param declaredLengthInBytes
     * @param sizeInLog
     * @param scale
     * @param charsetName
     * @param isKey
     * @param isNullable
     * @param defaultValue
     */
    public Sql92ColumnMetadata(int allColumnIndex, String columnName, String comment, TsDatatype tsDatatype, int length, int declaredLengthInBytes, int sizeInLog, int scale, String charsetName,
            boolean isKey, boolean isNullable, String defaultValue) {
        // Arguments this constructor does not take are given fixed values: -1 twice after
        // sizeInLog, then false three times, 0 and null before defaultValue.
        super(allColumnIndex, columnName, comment, tsDatatype, length, declaredLengthInBytes, sizeInLog, -1, -1, scale, charsetName, isKey, isNullable, false, false, false,
                0, null, defaultValue);
    }

    /**
     * Creates a copy of the given ColumnMetadata.
     * 
     * @param column
     * @param isKey
     * @param ordinalPosition
     * @param scrapedColumnIndex
     */
    public Sql92ColumnMetadata(Sql92ColumnMetadata column, boolean isKey, int ordinalPosition, int scrapedColumnIndex) {
        super(column, isKey, ordinalPosition, scrapedColumnIndex);
    }

    /**
     * The metadata size is the declared byte length. Sql92TableMetadataFactory always passes -1
     * for it, so columns built there report -1.
     */
    @Override
    public int getSizeInBytesForMetadata() {
        return getDeclaredLengthInBytes();
    }

}
