package com.galtetix.ts.data.operation;

/**
 * Flags used to indicate characteristics of a DataCellWrapper
 *
 * Storage requires 1 bit per flag.
 *
 */
public class  DataCellFlag {

    /**
     * Each flag is one bit of a byte (bits 0 to 3), so a cell's flags can be OR-ed together and
     * tested independently.
     */
    public static final byte IS_INITIALIZED                 = 1;    // this data cell has been initialized (setColumnNull, or a value has been set)
    public static final byte IS_TGT_IDENTICAL_TO_SRC        = 1<<1; // Target value is identical to source value in this data cell
    public static final byte IS_AFTER_IDENTICAL_TO_BEFORE   = 1<<2; // After image is identical to before image in this data cell
    public static final byte IS_DATA_SPECIAL                = 1<<3; // Data in this data cell has a special meaning e.g. select from database
}
