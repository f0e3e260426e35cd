/*
 * Column metadata for this database's tables, built from JDBC column rows. It fills the
 * superclass's remaining size and flag fields with fixed values and reports the declared byte
 * length as its metadata size.
 */
package com.galtetix.ts.customertable.informix;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.datatype.TsDatatype;

/**
 * Column metadata for Informix tables.
 */
public class InformixColumnMetadata extends ColumnMetadata {

    /**
     * allColumnIndex is zero-based.
     */
    public InformixColumnMetadata(int allColumnIndex, String columnName, String comment, TsDatatype datatype, int length,
            int declaredLengthInBytes, int scale, String encoding, boolean isKey, boolean isNullable, boolean isComputed,
            boolean isHidden, String currentDefaultValue) {
        // The three -1 values and the trailing false, 0 and null are the same for every column of
        // this kind.
        super(allColumnIndex, columnName, comment, datatype, length, declaredLengthInBytes, -1, -1, -1, scale, encoding, isKey,
                isNullable, isComputed, isHidden, false, 0, null, currentDefaultValue);
    }

    /**
     * Copies column with a new key flag, ordinal position and scraped index;
     * InformixTableMetadata.createColumnCopy calls it.
     */
    public InformixColumnMetadata(InformixColumnMetadata column, boolean isKey, int ordinalPosition, int scrapedColumnIndex) {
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
