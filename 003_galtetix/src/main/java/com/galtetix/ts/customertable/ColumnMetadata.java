package com.galtetix.ts.customertable;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.primitive.NativeColumnIF;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.scrapers.FormalColumnDatatype;

import java.math.BigInteger;

/**
 * Immutable description of one table column. The first constructor builds an unscraped column. The
 * copy constructors build scraped columns that keep every other value and set the key flag,
 * ordinal position and scraped index.
 */
public abstract class ColumnMetadata {

    /** the table column name. */
    private final String columnName;
    
    /** the type of the column. */
    private final FormalColumnDatatype datatype;
    
    private final int sizeInBytes;
    
    /** the column length. */
    private final int length;
    
    /** the column scale. */
    private final int scale;
    
    /** the column character encoding scheme. */
    private final EncodingScheme encodingScheme;
    
    private final boolean isKey;
    
    private final boolean isNullable;
    
    private final TsDatatype tsDatatype;
    
    private final String comment;
    
    private final boolean computed;

    /** The column is hidden in SELECT * or Insert/Update/Delete value list */
    private final boolean hidden;

    private final boolean unparsable;

    private final int flags;
    
    private final int allColumnIndex;

    private final int scrapedColumnIndex;

    private final int ordinalPosition;

    private final int declaredLengthInBytes;
    
    private final int sizeInLog;
    
    private final int offsetInLog;
    
    private final int maxInlineLength;

    private final String initialDefaultValue;

    private final String currentDefaultValue;

    protected ColumnMetadata(int allColumnIndex, String columnName, String comment, TsDatatype tsDatatype, int length,
            int declaredLengthInBytes, int sizeInLog, int offsetInLog, int maxInlineLength, int scale, String encoding,
            boolean isKey, boolean isNullable, boolean computed, boolean hidden, boolean unparsable, int flags,
            String initialDefaultValue, String currentDefaultValue) {
        this.allColumnIndex = allColumnIndex;
        // The following initialised as a result of construction parameter values.
        this.columnName = columnName;
        this.comment = comment;
        this.isKey = isKey;
        this.isNullable = isNullable;
        this.tsDatatype = tsDatatype;
        this.computed = computed;
        this.length = length;
        this.scale = scale;
        this.hidden = hidden;
        this.unparsable = unparsable;
        this.declaredLengthInBytes = declaredLengthInBytes;
        this.sizeInLog = sizeInLog;
        this.offsetInLog = offsetInLog; 
        this.maxInlineLength = maxInlineLength;
        this.initialDefaultValue = initialDefaultValue;
        this.currentDefaultValue = currentDefaultValue;
        // The value -1 in both the scraped index and the ordinal position marks a column that has
        // not been scraped yet.
        this.scrapedColumnIndex = -1;
        this.ordinalPosition = -1;
        
        // The formal datatype is derived from tsDatatype, so tsDatatype must not be null.
        this.datatype = tsDatatype.getFormalColumnDatatype();
        
        // Declared length in bytes is used if present. Otherwise, calculate.
        int sizeInBytes = declaredLengthInBytes;
        // A declared length of -1 means none was declared, so the described length for length is
        // used instead. This value reaches sizeInBytes only for the codes below that pass it
        // through.
        if (declaredLengthInBytes == -1)
            sizeInBytes = tsDatatype.getDescribedLength(length);
        
            // The following has been worked out as a result of construction parameter values.
            if (!hidden) {
                // Hidden columns skip this block. They get no encoding scheme and a sizeInBytes of
                // -1, so getEncodingName returns null for them.
                encodingScheme = new EncodingScheme(encoding);
                
                // The size depends on the network data type code
                switch (this.tsDatatype.getNetworkDatatype(MbcsAutoMapping.OFF,
                    MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET)) {
                // The network code is requested with auto mapping off and no override, so the size
                // does not depend on those settings. Codes 1, 2, 3, 4, 6, 7, 12, 13, 18 and 23
                // keep the computed byte size unchanged.
                case 1:
                case 2:
                case 6:
                case 7:
                case 23:
                    this.sizeInBytes = sizeInBytes;
                    break;
                    
                case 3:
                case 4:
                    this.sizeInBytes = sizeInBytes;
                    break;
                    
                case 5:
                    // This code always gets size 0, whatever the length.
                    this.sizeInBytes = 0;
                    break;
                    
                case 8:
                case 10:
                case 11:
                case 14:
                case 15:
                case 16:
                case 22:
                case 24:
                    // These data types have a fixed length
                    this.sizeInBytes = 4;
                    break;
                    
                case 9:
                    // This data type has a fixed length
                    this.sizeInBytes = 12;
                    break;
                    
                case 12:
                    this.sizeInBytes = sizeInBytes;
                    break;
                    
                case 13:
                    this.sizeInBytes = sizeInBytes;
                    break;
                    
                case 17:
                case 25:
                    // These codes are sized from the digit count, not from the declared or
                    // described byte length.
                    this.sizeInBytes = calculateDecimalSizeInBytes(length);
                    break;
                    
                case 18:
                    this.sizeInBytes = sizeInBytes;
                    break;
                    
                case 19:
                case 20:
                case 21:
                    // These data types have a fixed length
                    this.sizeInBytes = 8;
                    break;
                    
                case 26:
                    // This code has a fixed size of 17 bytes.
                    this.sizeInBytes = 17;
                    break;
                    
                default:
                    // Any code not listed here fails construction, so a new network datatype needs
                    // its own case.
                    throw new NecessityException("Unknown network data type");
            }
        } else {
            encodingScheme = null;
            this.sizeInBytes = -1;
        }
        
        // The flags are stored whether or not the column is hidden.
        this.flags = flags;

    }
 
    /**
     * Create a new scraped column based on an unscraped column
     */
    protected ColumnMetadata(ColumnMetadata column, boolean isKey, int ordinalPosition, int scrapedColumnIndex) {
        // The following are initialised based on the statical columns passed as a construction parameter.
        allColumnIndex = column.allColumnIndex;
        columnName = column.columnName;
        comment = column.comment;
        isNullable = column.isNullable;
        tsDatatype = column.tsDatatype;
        computed = column.computed;
        length = column.length;
        declaredLengthInBytes = column.declaredLengthInBytes;
        scale = column.scale;
        hidden = column.hidden;
        unparsable = column.unparsable;
        encodingScheme = column.encodingScheme;
        // The size, encoding scheme and declared byte length are copied from the source column.
        // The encoding scheme instance is shared, not copied.
        sizeInBytes = column.sizeInBytes;
        sizeInLog = column.sizeInLog;
        offsetInLog = column.offsetInLog;
        maxInlineLength = column.maxInlineLength;
        datatype = column.datatype;
        flags = column.flags;
        initialDefaultValue = column.initialDefaultValue;
        currentDefaultValue = column.currentDefaultValue;
        
        // The following are worked out based on the parameters passed to the constructor
        this.isKey = isKey;
        this.ordinalPosition = ordinalPosition;
        this.scrapedColumnIndex = scrapedColumnIndex;
    }
    
    /**
     * Create a new scraped column based on an unscraped column
     */
    protected ColumnMetadata(ColumnMetadata column, boolean isKey, int ordinalPosition, int scrapedColumnIndex, int newLength) {
        // The following are initialised based on statical values from the column passed as a construction parameter.
        allColumnIndex = column.allColumnIndex;
        columnName = column.columnName;
        comment = column.comment;
        isNullable = column.isNullable;
        tsDatatype = column.tsDatatype;
        computed = column.computed;
        length = newLength;
        declaredLengthInBytes = column.declaredLengthInBytes;
        scale = column.scale;
        hidden = column.hidden;
        unparsable = column.unparsable;
        encodingScheme = column.encodingScheme;
        // Only the length changes here. sizeInBytes and declaredLengthInBytes are copied from the
        // source column and are not recomputed from newLength.
        sizeInBytes = column.sizeInBytes;
        sizeInLog = column.sizeInLog;
        offsetInLog = column.offsetInLog;
        maxInlineLength = column.maxInlineLength;
        datatype = column.datatype;
        flags = column.flags;
        initialDefaultValue = column.initialDefaultValue;
        currentDefaultValue = column.currentDefaultValue;
        
        // The following are worked out based on something in the construction parameters
        this.isKey = isKey;
        this.ordinalPosition = ordinalPosition;
        this.scrapedColumnIndex = scrapedColumnIndex;
    }
    
    // Number of bytes needed to hold the largest decimal value with the given number of digits
    private static int calculateDecimalSizeInBytes(int length) {
        // The result is the length of the minimal two's-complement form of a number made of length
        // nines. For length 5, "99999" is 0x01869F, so the result is 3 bytes. For length 3, 999 is
        // 0x3E7, giving 2 bytes. A length of 0 or less leaves the string empty and BigInteger
        // throws NumberFormatException. The value 45 is only the initial capacity.
        StringBuilder sb = new StringBuilder(45);
        for (int i = 0; i < length; ++i)
            sb.append('9');
        BigInteger bi = new BigInteger(sb.toString());
        
        return bi.toByteArray().length;
    }
    
    /**
     * the table column name.
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * the type of the column.
     */
    
    public FormalColumnDatatype getDatatype() {
        return datatype;
    }
    
    /**
     * The size of the column in bytes.
     */
    public int getSizeInBytes() {
        return sizeInBytes;
    }
    
    /**
     * The size of the column in bytes (for the metadata).
     */
    public abstract int getSizeInBytesForMetadata();
    
    /**
     * the column length.
     */
    public int getLength() {
        return length;
    }

    /**
     * the column scale.
     */
    public int getScale() {
        return scale;
    }

    
    /**
     * the column character encoding name, or null if there is no encoding scheme.
     */
    public String getEncodingName() {
        if (encodingScheme == null)
            return null;
        return encodingScheme.getEncodingName();
    }

    /**
     * true if the column has a fixed length
     * @return True if the column is fixed length, or False otherwise
     */
    public boolean isFixedLength() {
        // All fixed data types use this
        boolean isFixedLength;
        // Only BINARY, VARCHAR and TEXTNUMBER count as variable length. Every other type,
        // including any added later, is treated as fixed.
        if (datatype == FormalColumnDatatype.BINARY || datatype == FormalColumnDatatype.VARCHAR || 
            datatype == FormalColumnDatatype.TEXTNUMBER)
            isFixedLength = false;
        else
            isFixedLength = true;
        return isFixedLength;
    }

    /**
     * true if the column has a variable length
     * @return True if the column is variable length, or False otherwise.
     */
    public boolean isVariableLength() {
        // This is the opposite of the fixed
        return !isFixedLength();
    }
    
    /**
     * return true if this is a key column
     */
    public boolean isKey() {
        return isKey;
    }
    
    /**
     * return true if this is a nullable column
     */
    public boolean isNullable() {
        return isNullable;
    }

    
    /**
     * Return the scraped column index
     * @return The scraped column index
     */
    public int getScrapedColumnIndex() {
        return scrapedColumnIndex;
    }

    /**
     * The data datatype.
     */
    public TsDatatype getTsDatatype() {
        return tsDatatype;
    }

    /**
     * column character encoding scheme
     * @return Column character encoding scheme
     */
    public EncodingScheme getEncodingScheme() {
        return encodingScheme;
    }

    /**
     * the column comment. This field can be null.
     */
    public String getColumnComment() {
        return comment;
    }
    
    /**
     * return true if this is a computed column
     * @return True if the column is computed, and False otherwise.
     */
    public boolean isComputed() {
        return computed;
    }
    
    /**
     * @return the flags
     */
    public int getFlags() {
        return flags;
    }

    public int getOrdinalPosition()
    {
        return ordinalPosition;
    }

    /**
     * Return true if the column is hidden in SELECT * and in VALUES list for
     * INSERT/UPDATE/DELETE
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * Return true if the column is unparsable (i.e. cannot be handled at all by
     * TS).
     * 
     */
    public boolean isUnparsable() {
        return unparsable;
    }

    /**
     * Return the index of this column (before any scraping was performed)
     * 
     */
    public int getIndex() {
        return allColumnIndex;
    }

    /**
     * Return the declared column length in bytes, or -1 if none was declared.
     */
    public int getDeclaredLengthInBytes() {
        return declaredLengthInBytes;
    }

    /**
     * Returns true if the column is scraped from the log.
     * 
     * A log based column is scraped unless it is computed and the product is
     * not product 1.
     * 
     * @return true if the column is scraped from the log based.
     */
    public boolean isScraped() {
        // A log-based computed column on any product other than 1 is not scraped.
        // isSelectedFromDatabase then selects it from the database, so keep this condition
        // identical there.
        if (((getTsDatatype().getSupportInformation()).isLogBased() && (isComputed())&& (TransformationServerProduct.getProduct() != TransformationServerProduct.TSUDB))){
            return false;
        }
        
        return (getTsDatatype().getSupportInformation()).isLogBased();
    }
        
    /**
     * Returns true if the column is selected from the database.
     * 
     * A log based column that is computed is selected from the database unless
     * the product is product 1. Otherwise the datatype support information decides.
     * 
     * @return isSelectedFromDatabase: a database or log scraped column.
     */
    public boolean isSelectedFromDatabase() {
        // This condition must match the one in isScraped, so that such a column moves from the log
        // to a database select.
        if (((getTsDatatype().getSupportInformation()).isLogBased() && (isComputed()) && (TransformationServerProduct.getProduct() != TransformationServerProduct.TSUDB))) {
            return true;
        }
        
        return (getTsDatatype().getSupportInformation()).isDatabaseSelectBased();
    }
        

    /**
     * The structure of a column is different if any of the following members are
     * different:
     * 
     * columnName tsDatatype length scale encodingName isKey isNullable
     * computed hidden comment
     * 
     * @param otherColumn
     * @return true if the structure is different.
     */
    public boolean isStructureDifferent(ColumnMetadata otherColumn) {
        // The column name of this column must not be null, but the other column's name may be.
        if (!getColumnName().equals(otherColumn.getColumnName()))
            return true;
        // The datatype is compared by reference here, whereas equals(NativeColumnIF) compares
        // datatype names.
        if (this.getTsDatatype() != otherColumn.getTsDatatype())
            return true;
        if (this.getLength() != otherColumn.getLength())
            return true;
        if (this.getScale() != otherColumn.getScale())
            return true;
        if (!equals(this.getEncodingName(), otherColumn.getEncodingName()))
            return true;
        if (this.isKey != otherColumn.isKey)
            return true;
        if (this.isNullable != otherColumn.isNullable)
            return true;
        if (this.computed != otherColumn.computed)
            return true;
        if (this.hidden != otherColumn.hidden)
            return true;
        if (!equals(this.getColumnComment(), otherColumn.getColumnComment()))
            return true;
        // Flags, sizes, log offsets, default values, the unparsable flag and the indexes are not
        // part of the structure comparison.
        return false;
    }

    /**
     * null safe equality test of two objects.
     */
    protected static final boolean equals(Object obj1, Object obj2) {
        // Two nulls are equal, and a null is never equal to a non-null value.
        if (obj1 == null) {
            return obj2 == null;
        }
        return obj1.equals(obj2);
    }
    
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Column[");
        stringBuilder.append("Name:" + columnName);
        stringBuilder.append(" OrdPos:" + ordinalPosition);
        stringBuilder.append(" IType:" + datatype.toString());
        stringBuilder.append(" ISize(bytes):" + sizeInBytes);
        stringBuilder.append(" TType:" + tsDatatype.getNameForSqlStatement());
        stringBuilder.append(" Length:" + length);
        stringBuilder.append(" Scale:" + scale);
        stringBuilder.append(" Computed:" + computed);
        // This calls isSelectedFromDatabase, so building the string reads the datatype support
        // information and the product. datatype must be non-null.
        stringBuilder.append(" Selected:" + isSelectedFromDatabase());
        if (encodingScheme != null) {
            stringBuilder.append(" Encoding:" + encodingScheme.getEncodingName());
        }
        stringBuilder.append(" Key:" + isKey);
        stringBuilder.append(" Null:" + isNullable);
        stringBuilder.append(" Comment:" + comment);
        stringBuilder.append(" InitalDefault:" + initialDefaultValue);
        stringBuilder.append(" CurrentDefault:" + currentDefaultValue);
        stringBuilder.append(" sizeInLog:" + sizeInLog);
        stringBuilder.append(" offsetInLog:" + offsetInLog);
        stringBuilder.append(" maxInlineLength:" + maxInlineLength);
        stringBuilder.append(" hidden:" + hidden);
        stringBuilder.append(" unparsable:" + unparsable);
        stringBuilder.append(" flags:" + flags);
        stringBuilder.append(" allColumnIndex:" + allColumnIndex);
        stringBuilder.append(" scrapedColumnIndex:" + scrapedColumnIndex);
        stringBuilder.append(" declaredLengthInBytes:" + declaredLengthInBytes);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
    
    
    /**
     * Compares the length, name, nullability, scale, size and datatype
     * of two columns and returns if they are equal.
     * @param column The column to compare
     * @return true if all these attributes are the same.
     */
    public boolean equals(NativeColumnIF column )
    {
        // This is an overload taking NativeColumnIF, not an override of Object.equals, so
        // equals(Object) and hash-based collections do not use it. The key, computed, hidden,
        // encoding and comment values are not compared.
        if( column == null )
            return false;
        // check length
        if( length != column.getLength() )
            return false;
        // check name
        if( columnName == null )
        {
            if( column.getColumnName() != null )
                return false;
        }
        else
        {
            if( !columnName.equals( column.getColumnName() ))           
                return false;
        }
        if( isNullable != column.isNullable() )
            return false;
        if( scale != column.getScale() )
            return false;
        if( sizeInBytes != column.getSizeInBytes() )
            return false;
        // check data type
        if( tsDatatype == null )
        {
            if(  column.getTsDatatype() != null )
                return false;
        }
        else
        {
            // Datatypes match by name, so two distinct instances with the same name count as
            // equal.
            if( column.getTsDatatype() == null || !tsDatatype.getName().equals( column.getTsDatatype().getName() ))
                return false;
        }
        return true;
    }
    
    public final int getSizeInLog() {
        return sizeInLog;
    }
    
    public final int getOffsetInLog() {
        return offsetInLog;
    }
    
    public int getMaxInlineLength() {
        return maxInlineLength;
    }
    
    public String getInitialDefaultValue() {
    	return initialDefaultValue;
    }
    
    public String getCurrentDefaultValue() {
    	return currentDefaultValue;
    }
}
