package com.galtetix.ts.customertable.db2luw;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsUdbDatatypes;
import com.galtetix.ts.jdbcagent.db.dblayer.Db2ColumnFlags;
import com.galtetix.ts.metadata.MetadataManager;

/**
 * DB2/LUW column metadata that works out per-datatype log sizes, character lengths and encodings
 * from scraped column details.
 */
public class UdbLuwColumnMetadata extends ColumnMetadata
{
    public int getColumnLength()
    {
        TsDatatype tsDatatype = getTsDatatype();
        switch (tsDatatype.getId())
        {
        // A sizeInLog of -1 is rebuilt from the scale, e.g. scale 6 gives 7 + 3 + 0 = 10 bytes.
        case TsUdbDatatypes.TIMESTAMP:
            // a size in log of -1 means it has to be derived from the scale
            int sizeInLog = getSizeInLog();
            if(sizeInLog == -1)
            {
                final int scale = getScale();
                sizeInLog = calculateTimestampSizeInBytes(scale);
            }
            return sizeInLog;

        case TsUdbDatatypes.CHAR:
            return getLength();

        // These fixed sizes match the sizeInLog values that createScrapedColumnContext sets for
        // the same ids, 4 for dates and 3 for times.
        case TsUdbDatatypes.DATE:
            return 4;
        case TsUdbDatatypes.TIME:
            return 3;

        // For these ids the stored length was halved to characters when scraped, so doubling it
        // returns bytes, e.g. 10 characters give 20.
        case TsUdbDatatypes.GRAPHIC:
        case TsUdbDatatypes.VARGRAPHIC:
        case TsUdbDatatypes.LONGVARGRAPHIC:
            // 2-bytes per char
            return getLength() * 2;

        default:
            return tsDatatype.getDescribedLength(getLength());
        }
    }

    /* (non-Javadoc)
     * @see com.galtetix.ts.customertable.ColumnMetadata#getSizeInBytesForMetadata()
     */
    @Override
    public int getSizeInBytesForMetadata()
    {
        return -1;
    }

    public boolean isRowBegin()
    {
        return Db2ColumnFlags.ROW_BEGIN.isSet(getFlags());
    }

    public boolean isRowEnd()
    {
        return Db2ColumnFlags.ROW_END.isSet(getFlags());
    }

    public boolean isTransactionColumn()
    {
        return Db2ColumnFlags.TRANSACTIONID_COLUMN.isSet(getFlags());
    }

    /**
     * Checks for user-defined type such as distinct type and structured type.
     *
     * @return True if this column has a user-defined type
     */
    public boolean isUserDefinedType()
    {
        return Db2ColumnFlags.USER_DEFINED_TYPE.isSet(getFlags());
    }

    /**
     * Construct an instance of this class from a scraped column.
     * @param columnIndex index.
     * @param columnName name.
     * @param comment comment.
     * @param tsDatatype datatype.
     * @param length length.
     * @param scale scale.
     * @param isNullable is nullable.
     * @param initialDefaultValue initial default value.
     * @param currentDefaultValue current default value.
     * @param sourceDataType ID of the DB2/LUW source data type of the column
     * @param computed are the values computed.
     * @param flags column flag
     * @param isKey is a key column.
     * @param isLengthFromLog  Is Length of column from LOG or metadata (only for varlen columns)
     * @return Instance of column data object.
     */
    public static UdbLuwColumnMetadata createScrapedColumnContext(int columnIndex, // For select statements
                                                                String columnName,
                                                                String comment,
                                                                TsDatatype tsDatatype,
                                                                int length,
                                                                int scale,
                                                                boolean isNullable,
                                                                String initialDefaultValue,
                                                                String currentDefaultValue,
                                                                short sourceDataType,
                                                                boolean computed,
                                                                int flags,
                                                                boolean isKey,
                                                                boolean isLengthFromLog
                                                                )
    {
        // This runs before the per-type adjustments below, so they see the datatype maximum rather
        // than the scraped value.
        if (!tsDatatype.isLengthParameterRequired())
        {
            length = tsDatatype.getMaxLength();
        }

        int sizeInLog = -1;
        String encoding;
        switch (tsDatatype.getId())
        {
            case TsUdbDatatypes.DBCLOB:
            case TsUdbDatatypes.GRAPHIC:
            case TsUdbDatatypes.VARGRAPHIC:
            case TsUdbDatatypes.LONGVARGRAPHIC:
                // the scraped length is in bytes, two per character
                length = length / 2;
                // The scraped length was just halved to two bytes per character, so a UTF-8
                // database is read as UTF-16BE for these ids.
                if (javaCharsetForCharData.equalsIgnoreCase("UTF-8"))
                {
                    encoding = "UTF-16BE";
                }
                else
                {
                    encoding = javaCharsetForCharData;
                }
                break;
            case TsUdbDatatypes.CHAR:
            case TsUdbDatatypes.CLOB:
            case TsUdbDatatypes.VARCHAR:
            case TsUdbDatatypes.LONGVARCHAR:
                encoding = javaCharsetForCharData;
                break;
            case TsUdbDatatypes.XML:
                encoding = "UTF-8";
                    break;
            default:
                // Ids not listed get an empty encoding name.
                encoding = "";
        }

        if (tsDatatype.isVariableLength())
        {
            switch (tsDatatype.getId())
            {
                case TsUdbDatatypes.DATE:
                    sizeInLog = 4;
                    break;
                case TsUdbDatatypes.TIMESTAMP:
                    // With no source type and a length not taken from the log, the length minus 20
                    // is the fractional precision, e.g. 26 gives 6 digits and 10 bytes. The
                    // fixed-length branch below repeats this rule.
                    if (sourceDataType == 0 && !isLengthFromLog)
                    {
                        int fractionalSecondsPrecision = length - 20;
                        sizeInLog = calculateTimestampSizeInBytes(fractionalSecondsPrecision);
                    }
                    else
                    {
                        sizeInLog = length;
                    }
                    // The length is replaced by the scale here, so later getLength() calls on a
                    // timestamp return its fractional digits.
                    length = scale;
                    break;
                case TsUdbDatatypes.TIME:
                    sizeInLog = 3;
                    break;
                default:
                    break;
            }
        }
        else
        {
            switch (tsDatatype.getId())
            {
                case TsUdbDatatypes.CHAR:
                case TsUdbDatatypes.GRAPHIC:
                    sizeInLog = length;
                    break;
                case TsUdbDatatypes.TIMESTAMP:
                    if (sourceDataType == 0 && !isLengthFromLog)
                    {
                        int fractionalSecondsPrecision = length - 20;
                        sizeInLog = calculateTimestampSizeInBytes(fractionalSecondsPrecision);
                    }
                    else
                    {
                        sizeInLog = length;
                    }
                    length = scale;
                    break;
                default:
                    sizeInLog = tsDatatype.getDescribedLength(length);
            }
        }

        // Scraped columns are never created as hidden.
        boolean hiddenStatus = false;
        // The literal text NULL, in any letter case, is treated the same as having no comment.
        if (comment == null || comment.equalsIgnoreCase("NULL"))
        {
            comment = null;
        }

        // we use the scale for the length in the case of timestamps so its length info is +fraction part
        return new UdbLuwColumnMetadata(columnIndex,
                                    columnName,
                                    comment,
                                    tsDatatype,
                                    length,
                                    -1,
                                    sizeInLog,
                                    scale,
                                    encoding,
                                    isKey,
                                    isNullable,
                                    computed,
                                    hiddenStatus,
                                    flags,
                                    initialDefaultValue,
                                    currentDefaultValue);
    }

    /**
     * Static fields initialise in textual order, so dbName must stay above javaCharsetForCharData.
     * Both are read once at class load and never refreshed.
     */
    private static final String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
    private static final String javaCharsetForCharData = MetadataManager.getMetadataManager().
            getDatabaseDefaultEncodingName(dbName);

    public UdbLuwColumnMetadata(int index,
            String name,
            String comment,
            TsDatatype tsDatatype,
            int length,
            int  declaredByteLength,
            int sizeInLog,
            int scale,
            String characterSetName,
            boolean isKey,
            boolean isNullable,
            boolean computed,
            boolean hidden,
            int flags,
            String initialDefaultValue,
            String currentDefaultValue)
    {
        super(index,
                name,
                comment,
                tsDatatype,
                length,
                declaredByteLength,
                sizeInLog,
                -1,
                -1,
                scale,
                characterSetName,
                isKey,
                isNullable,
                computed,
                hidden,
                false,
                flags,
                initialDefaultValue,
                currentDefaultValue);
    }

    public UdbLuwColumnMetadata(UdbLuwColumnMetadata columnData, boolean keyColumn, int ordinalPosition, int scrapedColumnIndex)
    {
        super(columnData, keyColumn, ordinalPosition, scrapedColumnIndex);
    }

    public UdbLuwColumnMetadata(UdbLuwColumnMetadata columnData, boolean keyColumn, int ordinalPosition, int scrapedColumnIndex, int newLength)
    {
        super(columnData, keyColumn, ordinalPosition, scrapedColumnIndex, newLength);
    }


    /**
     * Worked values: precision 6 gives 7 + 3 + 0 = 10, precision 9 gives 7 + 4 + 1 = 12, precision
     * 0 gives 7. Java's remainder keeps the sign, so a negative precision gives less than 7.
     */
    public static int calculateTimestampSizeInBytes(int fractionalSecondsPrecision)
    {
        //TIMESTAMP length is 7 + (fractional secs precision/2) + (fractional secs precision%2)
        int defaultTimestampLength = 7;
        int fractionalSecondBytes = fractionalSecondsPrecision / 2;
        int leftOverDigit_mod       = fractionalSecondsPrecision % 2; // if precision is odd then 1 else 0
        return defaultTimestampLength + fractionalSecondBytes + leftOverDigit_mod;
    }

    /**
     * Returns the DB2/LUW system default value for the data type of this column.
     *
     * @param  isInOracleCompatibilityMode True only if we're in Oracle compatibility mode.  This is
     * needed to provide a different default for some character datatype columns in this mode.
     * @return System default value
     */
    public String getSystemDefaultValueObject(boolean isInOracleCompatibilityMode)
    {
        String defaultValue;

        int datatypeId = getTsDatatype().getId();

        switch(datatypeId)
        {
        case 12:
        case 22:
            // Only ids 12 and 22 depend on the compatibility mode.
            if (isInOracleCompatibilityMode)
            {
                // In Oracle compatibility mode the default is a space char
                defaultValue = " ";
            }
            else
            {
                // Otherwise the default is an empty string
                defaultValue = "";
            }
            break;

        case 1:
        case 3:
        case 5:
        case 19:
            defaultValue = "";
            break;

        case 2:
        case 4:
        case 21:
            defaultValue = " ";  /* Default value as space */
            break;

        case 6:
            defaultValue = "0001-01-01";   /* Default value as 0001-01-01 for date column*/
            break;

        case 11:
            defaultValue = "00.00.00"; /* Default value as 00.00.00 for time column*/
            break;

        case 7:
            {
                //Default value is 0001-01-01-00.00.00 followed by a zero fraction of the column's precision
                int scale = getLength();
                StringBuffer precisionBuffer = new StringBuffer("");

                for(int i = 0;i < scale; i++)
                {
                    if(i==0)
                        precisionBuffer.append(".");
                    precisionBuffer.append("0");
                }

                defaultValue = new String("0001-01-01-00.00.00") + precisionBuffer.toString();
            }
            break;

        case 8:
        case 9:
        case 10:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
            defaultValue = "0";
            break;

        default:
            // AssertionError is an Error, so callers catching Exception will not catch an unlisted
            // datatype id.
            throw new AssertionError("Unknown default value for data type:" + getTsDatatype());
        }

        return defaultValue;
    }
}
