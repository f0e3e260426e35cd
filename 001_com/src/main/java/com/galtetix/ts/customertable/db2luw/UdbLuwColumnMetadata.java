package com.galtetix.ts.customertable.db2luw;

import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsUdbDatatypes;
import com.galtetix.ts.jdbcagent.db.dblayer.Db2ColumnFlags;
import com.galtetix.ts.metadata.MetadataManager;

public class UdbLuwColumnMetadata extends ColumnMetadata
{
    /**
     * Static initializers run in textual order, so dbName must stay above javaCharsetForCharData,
     * which reads it. Both values are fixed when the class is first loaded; a later change of
     * current database is not seen.
     */
    private static final String dbName = MetadataManager.getMetadataManager()
            .getCurrentCustomerDatabaseName();

   /**
    * Encoding used for character data in this database, according to Java.
    */
    private static final String javaCharsetForCharData =
            MetadataManager.getMetadataManager()
                    .getDatabaseDefaultEncodingName(dbName);

    /**
     * Gives the column's length for these type ids; other ids fall back to the datatype's
     * described length.
     */
    public int getColumnLength()
    {
        int columnLength;

        switch (getTsDatatype().getId())
        {
        case TsUdbDatatypes.CHAR:
        case TsUdbDatatypes.BINARY_NT:
        case TsUdbDatatypes.VARBINARY_NT:
            columnLength = getLength();
            break;

        case TsUdbDatatypes.TIMESTAMP:
        {
            final int sizeInLog = getSizeInLog();
            // A logged size of -1 means unknown. The size is then computed from the scale; for
            // example, scale 6 gives 7 + 3 + 0 = 10.
            columnLength = sizeInLog != -1 ? sizeInLog : calculateTimestampSizeInBytes(getScale());
        }
        break;

        case TsUdbDatatypes.DATE:
            columnLength = 4;
            break;

        case TsUdbDatatypes.TIME:
            columnLength = 3;
            break;

        case TsUdbDatatypes.GRAPHIC:
        case TsUdbDatatypes.VARGRAPHIC:
        case TsUdbDatatypes.LONGVARGRAPHIC:
            // These ids store twice the character count; for example, length 10 gives 20. This
            // mirrors the halving in createScrapedColumnContext.
            columnLength = (getLength() * 2);
            break;

        default:
            columnLength = getTsDatatype().getDescribedLength(getLength());
            break;
        }
        return columnLength;
    }

    public UdbLuwColumnMetadata(int allColumnIndex, String columnName, String comment,
            TsDatatype tsDatatype, int length, int declaredLengthInBytes,
            int sizeInLog, int scale,
            String encoding,
            boolean isKey, boolean isNullable, boolean computed, boolean hidden, int flags,
            String initialDefaultValue, String currentDefaultValue)
    {
        super(allColumnIndex, columnName, comment, tsDatatype, length,
                declaredLengthInBytes, sizeInLog, -1,
                -1, scale, encoding, isKey, isNullable,
                computed, hidden, false, flags, initialDefaultValue,
                currentDefaultValue);
    }

    public UdbLuwColumnMetadata(UdbLuwColumnMetadata column, boolean key,
            int ordinalPosition, int scrapedColumnIndex)
    {
        super(column, key, ordinalPosition, scrapedColumnIndex);
    }

    public UdbLuwColumnMetadata(UdbLuwColumnMetadata column, boolean key,
            int ordinalPosition, int scrapedColumnIndex, int newLength)
    {
        super(column, key, ordinalPosition, scrapedColumnIndex, newLength);
    }

    @Override
    public int getSizeInBytesForMetadata()
    {
        // the size of the log record is not available from the catalog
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

    public boolean isUserDefinedType()
    {
        return Db2ColumnFlags.USER_DEFINED_TYPE.isSet(getFlags());
    }

    /**
     * Creates a scraped column context for the DB2 LUW Capture agent.
     *
     * @param columnIndex allColumnIndex of the resulting object
     * @param columnName column name
     * @param comment column comment
     * @param tsDatatype the assigned default datatype mapped to the sourceType.
     * @param length column length specified in environment metadata
     * @param scale column scale specified in environment metadata
     * @param isNullable true if nullable
     * @param initialDefaultValue is the default setting for this column
     * @param currentDefaultValue is the default setting for this column
     * @param sourceDataType is the data type as reported by the system.
     * @param computed true if the column is computed
     * @param flags column flags
     * @param isKey is true if this is a key column
     * @param isLengthFromLog true if the length was taken from the log
     * @return the ColumnContext
     */
    public static UdbLuwColumnMetadata createScrapedColumnContext(int columnIndex, String columnName,
            String comment, TsDatatype tsDatatype, int length, int scale,
            boolean isNullable, String initialDefaultValue, String currentDefaultValue,
            short sourceDataType, boolean computed, int flags, boolean isKey,
            boolean isLengthFromLog)
    {
        // Passes a null charset, so the database default encoding applies.
        return createScrapedColumnContext(columnIndex, columnName, comment, tsDatatype, length, scale,
                isNullable, initialDefaultValue, currentDefaultValue, sourceDataType, computed, flags, isKey,
                isLengthFromLog, null);
    }

    public static UdbLuwColumnMetadata createScrapedColumnContext(int columnIndex, String columnName,
            String comment, TsDatatype tsDatatype, int length, int scale,
            boolean isNullable, String initialDefaultValue, String currentDefaultValue,
            short sourceDataType, boolean computed, int flags,
            boolean isKey, boolean isLengthFromLog, String columnSpecificCharsetName)
    {
        String encoding = "";

        // Types that take no length parameter always get their maximum length; the caller's length
        // is ignored.
        if (!tsDatatype.isLengthParameterRequired())
        {
            length = tsDatatype.getMaxLength();
        }

        switch (tsDatatype.getId())
        {
        case TsUdbDatatypes.CHAR:
        case TsUdbDatatypes.CLOB:
        case TsUdbDatatypes.VARCHAR:
        case TsUdbDatatypes.LONGVARCHAR:
            // A column-specific charset always overrides the database default.
            if (columnSpecificCharsetName != null)
                encoding = columnSpecificCharsetName;
            else
                encoding = javaCharsetForCharData;
            break;

        case TsUdbDatatypes.DBCLOB:
        case TsUdbDatatypes.GRAPHIC:
        case TsUdbDatatypes.VARGRAPHIC:
        case TsUdbDatatypes.LONGVARGRAPHIC:
            // length is in characters, not bytes
            length = length/2;
            if (columnSpecificCharsetName != null)
                encoding = columnSpecificCharsetName;
            else
                encoding = (javaCharsetForCharData.equalsIgnoreCase("UTF-8") ?
                        "UTF-16BE" : javaCharsetForCharData);
            break;

        case TsUdbDatatypes.XML:
            if (columnSpecificCharsetName != null)
                encoding = columnSpecificCharsetName;
            else
                encoding = "UTF-8";
            break;

        default: break;
        }

        // Stays -1 (unknown) for variable-length ids not handled below.
        int columnSizeInLog = -1;

        if (tsDatatype.isVariableLength())
        {
            // these types sometimes (DATE/TIME) or always (time/timestamp) have lengths that
            // differ from the corresponding lengths in the log
            switch (tsDatatype.getId())
            {
            case TsUdbDatatypes.DATE:
                columnSizeInLog = 4;
                break;

            case TsUdbDatatypes.TIMESTAMP:
                // The log size is derived only when the source type is 0 and the length did not
                // come from the log. For example, length 26 gives precision 6, so 7 + 3 + 0 = 10
                // bytes.
                if (sourceDataType == 0 && !isLengthFromLog)
                {
                    int precision = length-20;
                    columnSizeInLog = calculateTimestampSizeInBytes(precision);
                }
                else
                {
                    columnSizeInLog = length;
                }

                // The log size above needs the original length, so length must be overwritten with
                // the scale only afterwards.
                length = scale;
                break;

            case TsUdbDatatypes.TIME:
                columnSizeInLog = 3;
                break;

            default:
                break;
            }
        }
        else
        {
            // these types always (DATE/TIME) or sometimes (time/timestamp) have lengths that
            // differ from the corresponding lengths in the log
            switch (tsDatatype.getId())
            {
            case TsUdbDatatypes.CHAR:
            case TsUdbDatatypes.GRAPHIC:
                columnSizeInLog = length;
                break;

            case TsUdbDatatypes.TIMESTAMP:
                if (sourceDataType == 0 && !isLengthFromLog)
                {
                    int precision = length-20;
                    columnSizeInLog = calculateTimestampSizeInBytes(precision);
                }
                else
                {
                    columnSizeInLog = length;
                }

                length = scale;
                break;

            default:
                columnSizeInLog = tsDatatype.getDescribedLength(length);
                break;
            }
        }

        // Scraped columns are never marked hidden.
        final boolean hidden = false;
        String declaredComment;

        // a comment reading "NULL" is treated as no comment
        if (comment != null && comment.equalsIgnoreCase("NULL"))
        {
            declaredComment = null;
        }
        else
        {
            declaredComment = comment;
        }

        return new UdbLuwColumnMetadata(columnIndex, columnName,
                declaredComment, tsDatatype, length,
                -1, columnSizeInLog, scale, encoding,
                isKey, isNullable, computed, hidden, flags, initialDefaultValue, currentDefaultValue);
    }

    /**
     * Computes 7 plus half the precision rounded up: precision 0 gives 7, 6 gives 10, 9 gives 12.
     * A negative precision such as -1 gives 6, because Java's remainder keeps the sign.
     */
    public static int calculateTimestampSizeInBytes(int precision)
    {
        return 7 + (precision/2) + (precision % 2);
    }

    public String getSystemDefaultValueObject(boolean isInOracleCompatibilityMode)
    {
        String defaultObject;
        final int id = getTsDatatype().getId();
        switch (id)
        {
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
        case 35:
            defaultObject = "0";
            break;
        case 12:
        case 22:
            // The compatibility flag only affects these two ids: it selects a single space instead
            // of an empty string.
            defaultObject = isInOracleCompatibilityMode ? " " : "";
            break;
        case 2:
        case 4:
        case 21:
        case 36:
            defaultObject = " ";
            break;
        case 7:
        {
            final int precision = getLength();
            StringBuilder sb = new StringBuilder("");
            for (int i = 0; i < precision; i++)
            {
                if (i == 0)
                {
                    sb.append(".");
                }

                sb.append("0");
            }

            defaultObject = "0001-01-01-00.00.00" + sb.toString();
            break;
        }
        case 6:
            defaultObject = "0001-01-01";
            break;
        case 11:
            defaultObject = "00.00.00";
            break;
        case 1:
        case 3:
        case 5:
        case 19:
        case 37:
            defaultObject = "";
            break;
        default:
            // AssertionError is thrown explicitly, so it happens whether or not assertions are
            // enabled.
            throw new AssertionError("Unknown default value for data type:" + getTsDatatype());
        }

        return defaultObject;
    }
}
