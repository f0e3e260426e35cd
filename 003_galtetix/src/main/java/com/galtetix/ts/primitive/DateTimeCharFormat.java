/*
 * Immutable pair of a separator character and the DateTimeCharFormatEnum layout it goes with, both
 * fixed at construction.
 */
package com.galtetix.ts.primitive;

public class DateTimeCharFormat
    {
    private final char separator;
    private final DateTimeCharFormatEnum dateDataFormat;

    public DateTimeCharFormat(char separator, DateTimeCharFormatEnum dateDataFormat)
        {
        this.separator = separator;
        this.dateDataFormat = dateDataFormat;
        }

    public char getSeparator()
        {
        return separator;
        }

    public DateTimeCharFormatEnum getFormat()
        {
        return dateDataFormat;
        }
    }
