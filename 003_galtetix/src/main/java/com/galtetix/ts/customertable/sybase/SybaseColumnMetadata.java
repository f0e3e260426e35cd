/*
 * Column metadata for Sybase columns that adds two values, precision and status, to the shared
 * ColumnMetadata fields. The factory fills both from the syscolumns prec and status columns. The
 * class passes -1 and fixed defaults for fields that Sybase metadata does not supply.
 */
package com.galtetix.ts.customertable.sybase;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.datatype.TsDatatype;

public class SybaseColumnMetadata extends ColumnMetadata {

    private final int precision;
    private final int status;
    

    public SybaseColumnMetadata(int allColumnIndex, String originalColumnName, String comment, TsDatatype datatype,
            int length, int declaredLengthInBytes, int scale, int sizeInLogInBytes, int offsetInLogInBytes,
            String encoding, boolean isKeyColumn, boolean isNullable, boolean isComputedColumn, boolean isHidden, int precision,
            int status, String currentDefaultValue) {
    	
    	//No declared logical length for Sybase 
        super(allColumnIndex, originalColumnName, comment, datatype, length, declaredLengthInBytes, sizeInLogInBytes,
                offsetInLogInBytes, -1, scale, encoding, isKeyColumn, isNullable, isComputedColumn, isHidden, false, 0, null, currentDefaultValue);

        this.precision = precision;
        this.status = status;
    }

    /**
     * Copy constructor behind SybaseTableMetadata.createColumnCopy: the superclass applies the new
     * key flag, ordinal position and scraped index, and precision and status are carried over
     * unchanged from the source column.
     */
    public SybaseColumnMetadata(SybaseColumnMetadata column, boolean isKeyColumn, int ordinalPosition, int scrapedColumnIndex) {

        super(column, isKeyColumn, ordinalPosition, scrapedColumnIndex);
        precision = column.precision;
        status = column.status;
    }

    @Override
    public int getSizeInBytesForMetadata() {

        // Always -1, matching the -1 declared byte length the factory passes for every Sybase
        // column.
        return -1;
    }

    public int getStatus() {
        return status;
    }

    public int getPrecision() {
        return precision;
    }

}
