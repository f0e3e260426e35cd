/*
 * Column metadata for Teradata; it passes the same fixed superclass arguments as the Netezza
 * variant but reports the declared byte length as its metadata size.
 */
package com.galtetix.ts.customertable.td;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.datatype.TsDatatype;

/**
 * Column metadata for Teradata tables.
 */
public class TdColumnMetadata extends ColumnMetadata {

    /**
     * allColumnIndex is zero-based: the factory passes ORDINAL_POSITION - 1.
     */
    public TdColumnMetadata(int allColumnIndex, String columnName, String comment, TsDatatype datatype, int length,
            int declaredLengthInBytes, int scale, String encoding, boolean isKey, boolean isNullable, boolean isComputed,
            boolean isHidden, String currentDefaultValue) {
        // The three -1 values and the false, 0, null group are constants; only the listed
        // arguments vary per column.
        super(allColumnIndex, columnName, comment, datatype, length, declaredLengthInBytes, -1, -1, -1, scale, encoding, isKey,
                isNullable, isComputed, isHidden, false, 0, null, currentDefaultValue);
    }

    public TdColumnMetadata(TdColumnMetadata column, boolean isKey, int ordinalPosition, int scrapedColumnIndex) {
        // Used by TdTableMetadata.createColumnCopy.
        super(column, isKey, ordinalPosition, scrapedColumnIndex);
    }

    /**
     * The declared byte length, -1 where none is known.
     */
    @Override
    public int getSizeInBytesForMetadata() {
        return getDeclaredLengthInBytes();
    }
}
