/*
 * Column metadata for Netezza that differs from its superclass only in fixed constructor arguments
 * and in a byte size always reported as unknown; the copy constructor serves NetezzaTableMetadata.
 */
package com.galtetix.ts.customertable.netezza;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.datatype.TsDatatype;

/**
 * Column metadata for Netezza tables.
 */
public class NetezzaColumnMetadata extends ColumnMetadata {

    /**
     * allColumnIndex is zero-based: the factory passes ORDINAL_POSITION - 1.
     */
    public NetezzaColumnMetadata(int allColumnIndex, String columnName, String comment, TsDatatype datatype, int length,
            int declaredLengthInBytes, int scale, String encoding, boolean isKey, boolean isNullable, boolean isComputed,
            boolean isHidden, String currentDefaultValue) {
        // Forwards its arguments and fills the remaining superclass parameters with constants: -1
        // for the three after the declared byte length, then false, 0 and null before the default
        // value.
        super(allColumnIndex, columnName, comment, datatype, length, declaredLengthInBytes, -1, -1, -1, scale, encoding, isKey,
                isNullable, isComputed, isHidden, false, 0, null, currentDefaultValue);
    }

    public NetezzaColumnMetadata(NetezzaColumnMetadata column, boolean isKey, int ordinalPosition, int scrapedColumnIndex) {
        super(column, isKey, ordinalPosition, scrapedColumnIndex);
    }

    /**
     * Always -1: the factory stores no byte length for Netezza columns.
     */
    @Override
    public int getSizeInBytesForMetadata() {
        return -1;
    }
}
