/*
 * Holds one row describing a source column, keyed by subscription, table and column position, and
 * carries its name, comment, encoding, datatype, size and nullability. It extends MetadataPbTable
 * and is Serializable. Three nullable attributes, lobLengthKnown, dateTimeSeparator and
 * nativeDatatype, each keep a companion boolean that records SQL NULL apart from the value. The
 * value setters and the explicit null setters keep that pair in step.
 */
package com.galtetix.ts.metadata.generated;

import com.galtetix.ts.metadata.MetadataPbTable;

import java.io.Serializable;

public class SrcDescribedColumns extends MetadataPbTable implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Together with tableId and columnPosition, this identifies which column of which subscribed
     * table the row describes.
     */
    private int subscriptionId;
    private int tableId;
    private int columnPosition;
    /**
     * These length limits are published as constants only; no setter in this class checks a string
     * against them.
     */
    public static final int DESCRIBED_NAME_MAX_LENGTH = 260;
    private String describedName;
    public static final int DESCRIBED_COMMENT_MAX_LENGTH = 50;
    private String describedComment;
    public static final int CCSID_MAX_LENGTH = 128;
    private String ccsid;
    public static final int ENCODING_NAME_MAX_LENGTH = 128;
    private String encodingName;
    private int networkDatatype;
    private int length;
    private int precision;
    private int scale;
    private boolean nullable;
    private boolean lobLengthKnown;
    /**
     * Tracks whether lobLengthKnown is NULL, since a primitive boolean cannot hold NULL; while
     * this is true, lobLengthKnown reads as false.
     */
    private boolean lobLengthKnownNull;
    public static final int DATE_TIME_SEPARATOR_MAX_LENGTH = 5;
    private String dateTimeSeparator;
    /**
     * Set only by the dateTimeSeparator setters. A fresh object has a null separator but reports
     * false here until one of those setters runs.
     */
    private boolean dateTimeSeparatorNull;
    public static final int NATIVE_DATATYPE_MAX_LENGTH = 50;
    private String nativeDatatype;
    private boolean nativeDatatypeNull;
    private int flags;

    public int getSubscriptionId()
    {
        return subscriptionId;
    }

    public void setSubscriptionId(int subscriptionId)
    {
        this.subscriptionId = subscriptionId;
    }

    public int getTableId()
    {
        return tableId;
    }

    public void setTableId(int tableId)
    {
        this.tableId = tableId;
    }

    public int getColumnPosition()
    {
        return columnPosition;
    }

    public void setColumnPosition(int columnPosition)
    {
        this.columnPosition = columnPosition;
    }

    public String getDescribedName()
    {
        return describedName;
    }

    public void setDescribedName(String describedName)
    {
        // Checked only when assertions are enabled; otherwise a null is stored and this column has
        // no companion null flag to record it.
        assert(describedName != null);
        this.describedName = describedName;
    }

    public String getDescribedComment()
    {
        return describedComment;
    }

    public void setDescribedComment(String describedComment)
    {
        assert(describedComment != null);
        this.describedComment = describedComment;
    }

    public String getCcsid()
    {
        return ccsid;
    }

    public void setCcsid(String ccsid)
    {
        assert(ccsid != null);
        this.ccsid = ccsid;
    }

    public String getEncodingName()
    {
        return encodingName;
    }

    public void setEncodingName(String encodingName)
    {
        assert(encodingName != null);
        this.encodingName = encodingName;
    }

    public int getNetworkDatatype()
    {
        return networkDatatype;
    }

    public void setNetworkDatatype(int networkDatatype)
    {
        this.networkDatatype = networkDatatype;
    }

    public int getLength()
    {
        return length;
    }

    public void setLength(int length)
    {
        this.length = length;
    }

    public int getPrecision()
    {
        return precision;
    }

    public void setPrecision(int precision)
    {
        this.precision = precision;
    }

    public int getScale()
    {
        return scale;
    }

    public void setScale(int scale)
    {
        this.scale = scale;
    }

    public boolean getNullable()
    {
        return nullable;
    }

    public void setNullable(boolean nullable)
    {
        this.nullable = nullable;
    }

    public boolean getLobLengthKnown()
    {
        return lobLengthKnown;
    }

    public void setLobLengthKnown(boolean lobLengthKnown)
    {
        this.lobLengthKnown = lobLengthKnown;
        // Storing any real value, true or false, clears the NULL marker, so the last setter called
        // decides the state.
        this.lobLengthKnownNull = false;
    }

    public boolean isLobLengthKnownNull()
    {
        return lobLengthKnownNull;
    }

    public void setLobLengthKnownNull()
    {
        // Forces the value to false so that a NULL column never reads as true through
        // getLobLengthKnown.
        this.lobLengthKnown = false;
        this.lobLengthKnownNull = true;
    }

    public String getDateTimeSeparator()
    {
        return dateTimeSeparator;
    }

    public void setDateTimeSeparator(String dateTimeSeparator)
    {
        this.dateTimeSeparator = dateTimeSeparator;
        // Derives the flag from the argument, so passing null has the same effect as
        // setDateTimeSeparatorNull.
        this.dateTimeSeparatorNull = (this.dateTimeSeparator == null);
    }

    public boolean isDateTimeSeparatorNull()
    {
        return dateTimeSeparatorNull;
    }

    public void setDateTimeSeparatorNull()
    {
        this.dateTimeSeparator = null;
        this.dateTimeSeparatorNull = true;
    }

    public String getNativeDatatype()
    {
        return nativeDatatype;
    }

    public void setNativeDatatype(String nativeDatatype)
    {
        this.nativeDatatype = nativeDatatype;
        // Same rule as for the separator: for example, setNativeDatatype(null) leaves
        // nativeDatatype null and makes isNativeDatatypeNull return true.
        this.nativeDatatypeNull = (this.nativeDatatype == null);
    }

    public boolean isNativeDatatypeNull()
    {
        return nativeDatatypeNull;
    }

    public void setNativeDatatypeNull()
    {
        this.nativeDatatype = null;
        this.nativeDatatypeNull = true;
    }

    public int getFlags()
    {
        return flags;
    }

    public void setFlags(int flags)
    {
        this.flags = flags;
    }
}
