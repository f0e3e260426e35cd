package com.galtetix.ts.enginemsg;

/**
 * Bit flags describing source table columns.
 */
public class SourceTableFlags
{
    /**
     * Indicates if the columns is not included in the stream.
     */
    public static final int NOT_SENT = 0x1;

    /**
     * Indicates if the columns is critical.
     */
    public static final int CRITICAL_COLUMNS = 0x2;

    /**
     * Indicates if the filter or timestamp parts has been used in a row selection.
     */
    public static final int ROW_SELECTION_ON = 0x4;
    
    /**
     * Indicates if the columns with derived columns should be evaluated before image.
     */
    public static final int DERIVED_COLUMNS_EVAL_BEFORE_IMAGE = 0x8;
}
