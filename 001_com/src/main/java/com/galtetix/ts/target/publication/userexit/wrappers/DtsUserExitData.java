/*
 * Packs the columns of a UserExitRecord into one direct, native-order ByteBuffer, and later copies
 * values back from that buffer into a record. The buffer holds an array of fixed-size per-column
 * headers (name, type code, max length, actual length, data offset, null indicator) followed by a
 * data area. parse fills the headers and encodes each value with one of three encoders, chosen by
 * OdbcDatatype.isV4 and isOraSybase. update walks the same layout and decodes into the record with
 * the matching V4 decoder. The buffer is allocated on the first parse and never reallocated, so it
 * only fits records whose column count and column buffer sizes do not exceed the first one's.
 */
package com.galtetix.ts.target.publication.userexit.wrappers;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.target.publication.UserExitRecord;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.InvalidSetDataException;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.TSUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DtsUserExitData
{
    /**
     * Upper bound on the column-name bytes copied into a header: 128 for the MSSQL product, 30
     * otherwise.
     */
    private static int MAX_COLUMN_LENGTH;

    private static final int COLUMN_NAME_OFFSET;

    private static int DATA_TYPE_OFFSET;

    private static int MAX_LENGTH_OFFSET;

    private static int ACTUAL_LENGTH_OFFSET;

    private static int DATA_POINTER_OFFSET;

    private static int NULL_INDICATOR_OFFSET;

    /**
     * Stride of one header, so column n's header begins at (n - 1) * DTS_USEREXIT_DATA_SIZE.
     */
    private static int DTS_USEREXIT_DATA_SIZE; // structure DTS_USEREXIT_DATA

    private static final short DTS_NOT_NULL = 0x0000; // 0

    private static final short DTS_NULL = (short) 0xFFFF; // -1

    /**
     * Number of headers written by the last parse; zero makes getBuffer return null.
     */
    private int recordsCount = 0;

    private ByteBuffer dataBuffer = null;

    /**
     * Read once at class load, and used both for the static layout and for the pointer width in
     * setDataPointerOffset.
     */
    private static int product = TransformationServerProduct.getProduct();

    private SimpleDateFormat isoFormat;

    /**
     * Chooses the header layout once per JVM, from the product and the pointer width, so every
     * instance shares it.
     */
    static
    {
        COLUMN_NAME_OFFSET = 0;

        // MSSQL layout: a 128-byte name and 2 bytes, then a short type at 130, an int max length
        // at 132 and an int actual length at 136.
        if (product == TransformationServerProduct.TSMSSQL)
        {
            MAX_COLUMN_LENGTH = 128;
            DATA_TYPE_OFFSET = 130;
            MAX_LENGTH_OFFSET = 132;
            ACTUAL_LENGTH_OFFSET = 136;

            if (Utils.getBitSize() == 64)
            {
                // 64-bit layout
                DATA_POINTER_OFFSET = 144; // skip 4 chars for alignment to 8-byte
                // boundary
                NULL_INDICATOR_OFFSET = 152;
                // 152 plus the 2-byte null indicator is 154, which rounds up to 160, a multiple of
                // 8.
                DTS_USEREXIT_DATA_SIZE = 160;
            } else
            {
                // 32-bit layout
                DATA_POINTER_OFFSET = 140;
                NULL_INDICATOR_OFFSET = 144;
                DTS_USEREXIT_DATA_SIZE = 148;
            }

        } else
        {
            // Non-MSSQL layout: a 30-byte name and 2 bytes, a short type at 32, then 4-byte fields
            // at 36, 40 and 44, and the null indicator at 48, padded to 52.
            MAX_COLUMN_LENGTH = 30;
            DATA_TYPE_OFFSET = 32;
            MAX_LENGTH_OFFSET = 36;
            ACTUAL_LENGTH_OFFSET = 40;
            DATA_POINTER_OFFSET = 44;
            NULL_INDICATOR_OFFSET = 48;
            DTS_USEREXIT_DATA_SIZE = 52;
        }
    }

    /**
     * Set by createBuffer; the data area, and so every data offset, starts at this position.
     */
    private int arrayOfDtsStructureSize; // the space usage for  DTS_USEREXIT_DATA
                                          // array before the binary data start

    public DtsUserExitData()
    {

        // The pattern is 19 characters long, and the V4 decoders read exactly that many characters
        // for a date.
        isoFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");

    }

    /**
     * Parse user exit record and populate the dts data buffer
     * 
     * @param dataRecord
     *            data record
     * @param justKeys
     *            true if only keys should be included
     * @throws UserExitWrapperParseException
     *             UserExitWrapperParseException
     */
    public void parse(UserExitRecord dataRecord, boolean justKeys)
            throws UserExitWrapperParseException
    {

        // Reset before the null check, so a null record also makes getBuffer return null.
        recordsCount = 0;

        if (dataRecord == null)
        {
            return;
        }

        // Allocated only once; later calls reuse the buffer sized for the first record.
        if (dataBuffer == null)
        {
            createBuffer(dataRecord);
        }

        int offset = arrayOfDtsStructureSize;

        // Columns are 1-based, matching UserExitRecord and the (columnIndex - 1) header
        // arithmetic.
        for (int columnIndex = 1; columnIndex <= dataRecord.getColumnCount(); columnIndex++)
        {
            // -151 marks a column type without a mapping
            boolean isSupported = OdbcDatatype
            .convertFromColumnDataTypeToOdbc(dataRecord, columnIndex) != -151;

            // A header slot is fixed by column index, not by recordsCount, so columns skipped
            // under justKeys leave their slot as it was.
            if (!justKeys || dataRecord.isKey(columnIndex))
            {
                setColumnName(columnIndex, dataRecord.getColumnName(columnIndex));

                // add odbc datatype
                short dts_type = OdbcDatatype
                .convertFromColumnDataTypeToV4(dataRecord, columnIndex);

                // An unmapped type falls back to code 1, the code the encoders treat as character
                // data.
                if (dts_type == -151)
                {
                    dts_type = 1;
                }

                setDataType(columnIndex, dts_type);

                // Stores a position relative to the buffer start, not a memory address.
                setDataPointerOffset(columnIndex, offset);

                // Null and unsupported columns get no data bytes and an actual length of 0; an
                // unsupported column reports a max length of 20.
                if (dataRecord.isNull(columnIndex) || !isSupported)
                {
                    setNullIndicator(columnIndex, DTS_NULL);
                    setActualLength(columnIndex, 0);
                    setMaxLength(columnIndex, isSupported ? dataRecord
                            .getColumnSize(columnIndex) : 20);
                } else
                {
                    setNullIndicator(columnIndex, DTS_NOT_NULL);

                    try
                    {
                        // If V4 then if mssql use current mechanic, Oracle & Sybase iso
                        // format
                        // if V5, use current mechanic
                        if (OdbcDatatype.isV4())
                        {
                            if (OdbcDatatype.isOraSybase())
                            {
                                setDataFieldsOracleV4(dataRecord, dts_type, columnIndex,
                                        offset);
                            } else
                            {
                                setDataFieldsMssqlV4(dataRecord, columnIndex, offset);
                            }

                        } else
                        {
                            setDataFieldsV5(dataRecord, columnIndex, offset);
                        }
                    } catch (DataTypeConversionException e)
                    {
                        throw new UserExitWrapperParseException(
                                UserExitWrapperParseException.FAIL_TO_PARSE_DTS_USER_EXIT_DATA,
                                e);
                    }
                }
                recordsCount++;
            }

            // The offset advances for every column, skipped ones included, so a column's data slot
            // sits at the same position in parse, update and createBuffer.
            offset += OdbcDatatype.getColumnBufferSize(dataRecord, columnIndex);
        }

    }

    /**
     * Update user exit record with a dts data
     * 
     * @param dataRecord
     *            data record
     * @throws UserExitWrapperParseException
     *             UserExitWrapperParseException
     */
    public void update(UserExitRecord dataRecord) throws UserExitWrapperParseException
    {
        // Needs a buffer built by an earlier parse; before that, update does nothing.
        if (dataRecord == null || dataBuffer == null)
        {
            return;
        }

        int offset = arrayOfDtsStructureSize;

        for (int columnIndex = 1; columnIndex <= dataRecord.getColumnCount(); columnIndex++)
        {

            int columnBufferSize = OdbcDatatype.getColumnBufferSize(dataRecord,
                    columnIndex);

            boolean isSupported = OdbcDatatype
            .convertFromColumnDataTypeToOdbc(dataRecord, columnIndex) != -151;

            // Unsupported columns are left as they are in the record, but their data slot is still
            // skipped.
            if (isSupported)
            {
                try
                {
                    // The null indicator is read back from the header, so setting DTS_NULL there
                    // turns the column into a null in the record.
                    if (getNullIndicator(columnIndex) == DTS_NULL)
                    {
                        dataRecord.setNull(columnIndex);
                    } else
                    {
                        // There is no V5 decoder, so under V5 only null indicators are carried
                        // back, and non-null values stay unchanged.
                        if (OdbcDatatype.isV4())
                        {
                            if (OdbcDatatype.isOraSybase())
                            {
                                getDataFieldsOracleV4(dataRecord, columnIndex, offset);
                            } else
                            {
                                getDataFieldsMssqlV4(dataRecord, columnIndex, offset);
                            }

                        }
                    }

                } catch (Exception e)
                {
                    // Any exception from the decoders, including parse and number-format errors,
                    // is reported with the column name and the cause's message.
                    Exception e1 = new DataTypeConversionException(
                            TSUtils.getLocalizedString(
                                    ResourceKey.UserExitRecord_DataTypeParseError,
                                    new String[]
                            { dataRecord.getColumnName(columnIndex), e.getMessage() }));

                    throw new UserExitWrapperParseException(
                            UserExitWrapperParseException.FAIL_TO_PARSE_DTS_USER_EXIT_DATA,
                            e1);
                }
            }

            offset += columnBufferSize;
        }

    }

    /**
     * Returns underlying direct dynamic buffer
     * 
     * @return underlying direct dynamic buffer, or null if no records were parsed
     */
    public ByteBuffer getBuffer()
    {
        // With no headers written, callers get null instead of a buffer that holds nothing useful.
        return recordsCount == 0 ? null : dataBuffer;
    }

    /**
     * Returns number of records in the underlying buffer
     * 
     * @return number of records in the underlying buffer
     */
    public int getNumberOfRecords()
    {
        return recordsCount;
    }

    /**
     * Total size is the header array plus every column's buffer size; for example, 3 columns with
     * buffer sizes 10, 8 and 22 in the 52-byte layout give 156 + 40 = 196 bytes.
     */
    private void createBuffer(UserExitRecord dataRecord)
    {
        // prepare direct byte buffer with packed data

        arrayOfDtsStructureSize = DTS_USEREXIT_DATA_SIZE
        * dataRecord.getColumnCount();

        int dataSize = 0;
        for (int columnIndex = 1; columnIndex <= dataRecord.getColumnCount(); columnIndex++)
        {
            int columnBufferSize = OdbcDatatype.getColumnBufferSize(dataRecord,
                    columnIndex);

            dataSize += columnBufferSize;
        }

        int totalBufferSize = arrayOfDtsStructureSize + dataSize;
        // Direct and in native byte order, so the header ints and shorts and the binary values use
        // the host's byte order.
        dataBuffer = ByteBuffer.allocateDirect(totalBufferSize).order(
                ByteOrder.nativeOrder());
    }

    /**
     * Oracle/Sybase V4 encoder: numbers are written as text, and any value that takes the text
     * path gets its header type rewritten to 1.
     */
    private void setDataFieldsOracleV4(UserExitRecord dataRecord, short dts_type,
            int columnIndex, int bufferOffset) throws DataTypeConversionException
            {
        byte[] bytes = null;
        int actualLength = 0;
        int maxLength = dataRecord.getColumnSize(columnIndex);
        boolean addNull = false;
        String value = null;
        TsDatatype datatype = dataRecord.getColumnInfo(columnIndex).getTsDatatype();

        switch (dts_type)
        {
        case 1:
            // National character columns are encoded with the column's encoding and measured in
            // two-byte units. For example, 5 characters in a two-byte encoding make 10 bytes, so
            // the actual length is 5, and a column size of 20 gives a max length of 10.
            if (datatype.getId() == TsOraDatatypes.NCHAR || datatype.getId() == TsOraDatatypes.NVARCHAR2)
            {
                maxLength /= 2;
                String tempValue = dataRecord.getString(columnIndex);

                try
                {
                    bytes = tempValue.getBytes(dataRecord.getColumnInfo(columnIndex).getEncodingName());
                } catch (UnsupportedEncodingException e)
                {
                    throw new DataTypeConversionException(e);
                }

                actualLength = bytes.length / 2;
                ByteBufferUtility.putBytes(dataBuffer, bufferOffset, bytes);

            } else
            {
                // Other character data goes through the text path with a terminator (addNull).
                value = dataRecord.getString(columnIndex);
                addNull = true;
            }

            break;
        case 2:

            // Dates are written as 19 unterminated ISO characters, with the max length equal to
            // the actual length.
            String str = isoFormat.format(dataRecord.getDate(columnIndex));

            ByteBufferUtility.putString(dataBuffer, bufferOffset, str, false);

            actualLength = str.length();

            maxLength = actualLength;

            break;
        case 3:
            value = String.valueOf(dataRecord.getDouble(columnIndex));
            break;
        case 4:
            value = String.valueOf(dataRecord.getFloat(columnIndex));
            break;
        case 5:
            value = String.valueOf(dataRecord.getInt(columnIndex));
            break;
        case 6:
            // Type 6 with a column size of 1 is treated as a single flag byte holding 1 or 0.
            if (maxLength == 1)
            {
                actualLength = 1;
                dataBuffer.put(bufferOffset, dataRecord.getBoolean(columnIndex) ? (byte) 1
                        : (byte) 0);
            } else
            {
                value = String.valueOf(dataRecord.getShort(columnIndex));
            }

            break;
        case 7:
            value = dataRecord.getBigDecimal(columnIndex).toString();
            break;
        // Any other code copies the record's raw bytes, and the actual length is the byte count.
        default:
            bytes = dataRecord.getBytes(columnIndex);
            actualLength = bytes.length;
            ByteBufferUtility.putBytes(dataBuffer, bufferOffset, bytes);
            break;

        }

        // Shared text path for character data and numbers rendered by String.valueOf or
        // BigDecimal.toString.
        if (value != null)
        {
            // Only numeric text (addNull false) has trailing fractional zeros trimmed, and it is
            // written without a terminator.
            if (!addNull)
            {
                maxLength = OdbcDatatype.getColumnBufferSize(dataRecord, columnIndex);
                value = trimZeroes(value);
            }
            ByteBufferUtility.putString(dataBuffer, bufferOffset, value, addNull);
            actualLength = (value).length();
            // For text values the header's max length always ends up as the column length.
            maxLength = dataRecord.getColumnLength(columnIndex);
            // The header shows text, but getDataFieldsOracleV4 recomputes the V4 code from the
            // record, so it parses the text back into the numeric type.
            setDataType(columnIndex, (short) 1);
        }
        setMaxLength(columnIndex, maxLength);
        setActualLength(columnIndex, actualLength);
            }

    /**
     * Removes zeroes at the end of decimal numbers
     * 
     * @param s
     *            String
     * @return String without zeroes at the end of decimal numbers
     */
    private static String trimZeroes(String s)
    {
        if (s.indexOf(".") == -1)
        {
            return s;
        }
        int k = s.length() - 1;
        while (k > 0 && s.charAt(k) == '0')
        {
            k--;
        }
        if (s.charAt(k) != '.')
        {
            k++;
        }
        return s.substring(0, k);
    }

    /**
     * MSSQL V4 encoder: writes numbers in native binary form instead of text.
     */
    private void setDataFieldsMssqlV4(UserExitRecord dataRecord, int columnIndex,
            int bufferOffset) throws DataTypeConversionException
            {
        byte[] bytes = null;
        int actualLength = 0;
        int maxLength = dataRecord.getColumnSize(columnIndex);
        // The switch uses the V4 code, the same type that parse set in the header.
        short dts_type = OdbcDatatype.convertFromColumnDataTypeToV4(dataRecord,
                columnIndex);
        switch (dts_type)
        {
        // Character data is terminated; the actual length is the character count, not the byte
        // count.
        case 1:
            String sc = dataRecord.getString(columnIndex);
            actualLength = sc.length();

            ByteBufferUtility.putString(dataBuffer, bufferOffset, sc, true);
            break;
        case 2:

            String sd = isoFormat.format(dataRecord.getDate(columnIndex));

            actualLength = sd.length();

            maxLength = actualLength;

            ByteBufferUtility.putString(dataBuffer, bufferOffset, sd, false);
            break;
        case 3:
            // Doubles take 8 bytes and floats 4, and both length fields are set to that width.
            actualLength = 8;
            maxLength = 8;

            dataBuffer.putDouble(bufferOffset, dataRecord.getDouble(columnIndex));
            break;
        case 4:
            actualLength = 4;
            maxLength = 4;

            dataBuffer.putFloat(bufferOffset, dataRecord.getFloat(columnIndex));
            break;
        case 5:
            dataBuffer.putInt(bufferOffset, dataRecord.getInt(columnIndex));
            break;
        case 6:
            if (maxLength == 1)
            {
                actualLength = 1;
                dataBuffer.put(bufferOffset,
                        dataRecord.getBoolean(columnIndex) ? (byte) 1 : (byte) 0);
            } else
            {
                dataBuffer.putShort(bufferOffset, dataRecord.getShort(columnIndex));
            }
            break;
        case 7:

            // Decimal values are packed by getDtsNumber using the column's length and scale; both
            // lengths are the packed size.
            bytes = ByteBufferUtility.getDtsNumber(dataRecord.getBigDecimal(columnIndex),
                    dataRecord.getColumnInfo(columnIndex).getLength(), dataRecord
                    .getColumnInfo(columnIndex).getScale());
            actualLength = bytes.length;
            maxLength = bytes.length;
            ByteBufferUtility.putBytes(dataBuffer, bufferOffset, bytes);
            break;

        default:
            bytes = dataRecord.getBytes(columnIndex);
            actualLength = bytes.length;
            ByteBufferUtility.putBytes(dataBuffer, bufferOffset, bytes);
            break;

        }
        setMaxLength(columnIndex, maxLength);
        setActualLength(columnIndex, actualLength);
            }

    /**
     * MSSQL V4 decoder: the switch uses the V4 code recomputed from the record. maxLength here is
     * the column's buffer size, not the header's max length field.
     */
    private void getDataFieldsMssqlV4(UserExitRecord dataRecord, int columnIndex,
            int bufferOffset) throws DataTypeConversionException,
            InvalidSetDataException, UnsupportedEncodingException, ParseException
            {

        int maxLength = OdbcDatatype.getColumnBufferSize(dataRecord, columnIndex);

        short dts_type = OdbcDatatype.convertFromColumnDataTypeToV4(dataRecord,
                columnIndex);
        switch (dts_type)
        {
        case 1:
            // Reads text from the column's slot, up to the full buffer size.
            dataRecord.setString(columnIndex, ByteBufferUtility.getString(dataBuffer,
                    bufferOffset, maxLength));
            break;

        case 2:

            // Reads exactly as many characters as the pattern has (19) and parses them; a
            // ParseException reaches update, which wraps it.
            String dateString = ByteBufferUtility.getString(dataBuffer, bufferOffset,
                    isoFormat.toPattern().length());

            Date date = isoFormat.parse(dateString);

            int networkDatatype = dataRecord.getColumnNetworkDataType(columnIndex);

            // The network datatype category decides whether the parsed instant is stored as a
            // DATE, a TIME or a TIMESTAMP.
            switch (NetworkDatatype.getNetworkDatatypeCategory(networkDatatype))
            {

            case DatatypeCategory.DATE:
                dataRecord.setDate(columnIndex, new java.sql.Date(date.getTime()));

                break;
            case DatatypeCategory.TIME:
                dataRecord.setTime(columnIndex, new Time(date.getTime()));

                break;
            default:
                // all other are still timestamp
                dataRecord.setTimestamp(columnIndex, new Timestamp(date.getTime()));
                break;
            }

            break;
        case 3:
            dataRecord.setDouble(columnIndex, dataBuffer.getDouble(bufferOffset));
            break;
        case 4:
            dataRecord.setFloat(columnIndex, dataBuffer.getFloat(bufferOffset));
            break;
        case 5:
            dataRecord.setInt(columnIndex, dataBuffer.getInt(bufferOffset));
            break;
        case 6:
            // A one-byte slot is read as a boolean: only the value 1 means true.
            if (maxLength == 1)
            {
                dataRecord.setBoolean(columnIndex,
                        dataBuffer.get(bufferOffset) == 1 ? true : false);
            } else
            {
                dataRecord.setShort(columnIndex, dataBuffer.getShort(bufferOffset));
            }
            break;
        case 7:
            dataRecord.setBigDecimal(columnIndex,
                    new BigDecimal(ByteBufferUtility.getString(dataBuffer, bufferOffset,
                            maxLength)));
            break;

        default:
            // do nothing
        }

            }

    /**
     * Oracle/Sybase V4 decoder: mirrors setDataFieldsOracleV4 by parsing numeric text from the
     * slot back into numbers.
     */
    private void getDataFieldsOracleV4(UserExitRecord dataRecord, int columnIndex,
            int bufferOffset) throws DataTypeConversionException,
            InvalidSetDataException, UnsupportedEncodingException, ParseException
            {

        int maxLength = OdbcDatatype.getColumnBufferSize(dataRecord, columnIndex);

        short dts_type = OdbcDatatype.convertFromColumnDataTypeToV4(dataRecord,
                columnIndex);
        switch (dts_type)
        {
        case 1:
            dataRecord.setString(columnIndex, ByteBufferUtility.getString(dataBuffer,
                    bufferOffset, maxLength));
            break;

        case 2:

            String dateString = ByteBufferUtility.getString(dataBuffer, bufferOffset,
                    isoFormat.toPattern().length());

            Date date = isoFormat.parse(dateString);

            int networkDatatype = dataRecord.getColumnNetworkDataType(columnIndex);

            switch (NetworkDatatype.getNetworkDatatypeCategory(networkDatatype))
            {
            case DatatypeCategory.DATE:
                dataRecord.setDate(columnIndex, new java.sql.Date(date.getTime()));

                break;
            case DatatypeCategory.TIME:
                dataRecord.setTime(columnIndex, new Time(date.getTime()));
                break;
            default:
                // all other categories are set as timestamp
                dataRecord.setTimestamp(columnIndex, new Timestamp(date.getTime()));
                break;
            }

            break;
        case 3:
            // A slot that is not valid numeric text throws NumberFormatException, which update
            // wraps with the column name.
            String s = ByteBufferUtility
            .getString(dataBuffer, bufferOffset, maxLength);
            dataRecord.setDouble(columnIndex, Double.valueOf(s));
            break;
        case 4:
            String sf = ByteBufferUtility.getString(dataBuffer, bufferOffset,
                    maxLength);
            dataRecord.setFloat(columnIndex, Float.valueOf(sf));
            break;
        case 5:
            String sl = ByteBufferUtility
            .getString(dataBuffer, bufferOffset, maxLength);
            dataRecord.setInt(columnIndex, Integer.parseInt(sl));
            break;
        case 6:
            if (maxLength == 1)
            {
                dataRecord.setBoolean(columnIndex,
                        dataBuffer.get(bufferOffset) == 1 ? true : false);
            } else
            {
                String s2 = ByteBufferUtility.getString(dataBuffer, bufferOffset,
                        maxLength);
                dataRecord.setShort(columnIndex, Short.valueOf(s2));
            }
            break;
        case 7:
            String s2 = ByteBufferUtility.getString(dataBuffer, bufferOffset,
                    maxLength);
            dataRecord.setBigDecimal(columnIndex, new BigDecimal(s2));
            break;

        default:
            // do nothing
        }

            }

    /**
     * V5 encoder: the switch uses the ODBC/JDBC type code rather than the V4 code, and most types
     * are written in binary form.
     */
    private void setDataFieldsV5(UserExitRecord dataRecord, int columnIndex,
            int bufferOffset) throws DataTypeConversionException
            {

        byte[] bytes = null;
        int actualLength = 0;
        int maxLength = dataRecord.getColumnSize(columnIndex);

        int dataType = OdbcDatatype.convertFromColumnDataTypeToOdbc(dataRecord,
                columnIndex);
        switch (dataType)
        {

        case Types.BIT:
            dataBuffer.put(bufferOffset, dataRecord.getBoolean(columnIndex) ? (byte) 1
                    : (byte) 0);
            break;
        case Types.TINYINT:
            // The short value is narrowed to one byte, so only its low 8 bits are kept.
            dataBuffer.put(bufferOffset, (byte) dataRecord.getShort(columnIndex));
            break;
        case Types.SMALLINT:
            // A column size of 1 is stored as a boolean flag byte, the same as BIT.
            if (maxLength == 1)
            {
                dataBuffer.put(bufferOffset, dataRecord.getBoolean(columnIndex) ? (byte) 1
                        : (byte) 0);
                actualLength = 1;
                maxLength = 1;
            } else
            {
                dataBuffer.putShort(bufferOffset, dataRecord.getShort(columnIndex));
            }
            break;
        case Types.INTEGER:
            dataBuffer.putInt(bufferOffset, dataRecord.getInt(columnIndex));
            break;
        // BIGINT is packed the same way as DECIMAL and NUMERIC, via getDtsNumber with the column's
        // length and scale.
        case Types.BIGINT:
        case Types.DECIMAL:
        case Types.NUMERIC:

            bytes = ByteBufferUtility.getDtsNumber(dataRecord.getBigDecimal(columnIndex),
                    dataRecord.getColumnInfo(columnIndex).getLength(), dataRecord
                    .getColumnInfo(columnIndex).getScale());
            actualLength = bytes.length;
            maxLength = bytes.length;
            ByteBufferUtility.putBytes(dataBuffer, bufferOffset, bytes);
            break;
        case Types.REAL:
            dataBuffer.putFloat(bufferOffset, dataRecord.getFloat(columnIndex));

            actualLength = 4;
            maxLength = 4;
            break;
        case Types.FLOAT:
        case Types.DOUBLE:

            actualLength = 8;
            maxLength = 8;

            dataBuffer.putDouble(bufferOffset, dataRecord.getDouble(columnIndex));
            break;

        // Date, time and timestamp values are converted by ByteBufferUtility helpers and written
        // with the extra true flag of putBytes.
        case 9: // date
            bytes = ByteBufferUtility.getDtsDate(dataRecord.getDate(columnIndex));
            ByteBufferUtility.putBytes(dataBuffer, bufferOffset, bytes, true);
            break;
        case 10: // time
            bytes = ByteBufferUtility.getDtsTime(dataRecord.getTime(columnIndex));
            ByteBufferUtility.putBytes(dataBuffer, bufferOffset, bytes, true);
            break;
        case 11: // timestamp
            bytes = ByteBufferUtility.getDtsTimeStamp(dataRecord
                    .getTimestamp(columnIndex));
            ByteBufferUtility.putBytes(dataBuffer, bufferOffset, bytes, true);
            break;

        // Binary, character and national character types, plus -150, are copied as raw bytes; the
        // actual length is the byte count.
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
        case -8:
        case -9:
        case -10:
        case -11:
        case -150:
            bytes = dataRecord.getBytes(columnIndex);
            actualLength = bytes.length;
            ByteBufferUtility.putBytes(dataBuffer, bufferOffset, bytes);
            break;

        default:
            // do nothing, just keep buffer zeroed
            break;
        }

        // Types without an explicit length keep the column size as max length and 0 as actual
        // length.
        setMaxLength(columnIndex, maxLength);
        setActualLength(columnIndex, actualLength);

            }

    /**
     * Writes at most MAX_COLUMN_LENGTH name bytes at the start of the column's header; a longer
     * name is cut.
     */
    private void setColumnName(int columnIndex, String v)
    {
        byte[] bytes = ByteBufferUtility.getBytes(v);
        ByteBufferUtility.putBytes(dataBuffer, (columnIndex - 1)
                * DTS_USEREXIT_DATA_SIZE + COLUMN_NAME_OFFSET, bytes, Math.min(
                        bytes.length, MAX_COLUMN_LENGTH), true);
    }

    /**
     * Header field address = slot start + field offset; for example, column 3 in the 52-byte
     * layout has its type at 2 * 52 + 32 = 136.
     */
    private void setDataType(int columnIndex, short dataType)
    {
        dataBuffer.putShort((columnIndex - 1) * DTS_USEREXIT_DATA_SIZE
                + DATA_TYPE_OFFSET, dataType);
    }

    private void setMaxLength(int columnIndex, int maxLength)
    {
        dataBuffer.putInt((columnIndex - 1) * DTS_USEREXIT_DATA_SIZE
                + MAX_LENGTH_OFFSET, maxLength);
    }

    private void setActualLength(int columnIndex, int actualLength)
    {
        dataBuffer.putInt((columnIndex - 1) * DTS_USEREXIT_DATA_SIZE
                + ACTUAL_LENGTH_OFFSET, actualLength);
    }

    /**
     * The slot is 8 bytes wide only for 64-bit MSSQL, matching the layout chosen in the static
     * block; otherwise 4 bytes are written.
     */
    private void setDataPointerOffset(int columnIndex, int dataPointerOffset)
    {
        int offset = (columnIndex - 1) * DTS_USEREXIT_DATA_SIZE + DATA_POINTER_OFFSET;

        if (product == TransformationServerProduct.TSMSSQL && Utils.getBitSize() == 64)
        {
            dataBuffer.putLong(offset, dataPointerOffset);
        } else
        {
            dataBuffer.putInt(offset, dataPointerOffset);
        }
    }

    private void setNullIndicator(int columnIndex, short nullIndicator)
    {
        dataBuffer.putShort((columnIndex - 1) * DTS_USEREXIT_DATA_SIZE
                + NULL_INDICATOR_OFFSET, nullIndicator);
    }

    /**
     * Read by update to detect columns marked null in the buffer.
     */
    private short getNullIndicator(int columnIndex)
    {
        return dataBuffer.getShort((columnIndex - 1) * DTS_USEREXIT_DATA_SIZE
                + NULL_INDICATOR_OFFSET);
    }

}
