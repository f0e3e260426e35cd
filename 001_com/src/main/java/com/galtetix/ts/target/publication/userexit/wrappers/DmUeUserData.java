package com.galtetix.ts.target.publication.userexit.wrappers;

import com.galtetix.ts.data.dataconverter.TimestampDataConverter;
import com.galtetix.ts.data.datawrapper.DateDataWrapper;
import com.galtetix.ts.data.datawrapper.TimeDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.datawrapper.TimestampToTimestampWrapperConverter;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.primitive.ColumnIF;
import com.galtetix.ts.primitive.mbcs.CharsetRegistry;
import com.galtetix.ts.primitive.mbcs.EncodingConverter;
import com.galtetix.ts.target.publication.UserExitRecord;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.InvalidSetDataException;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.DateTimeConversionHelper;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Supports parsing the user exit data from the record to the wrapper.
 */
public class DmUeUserData {

    /**
     * Each column has one packed 54-byte entry, with no padding: name length at 0, name pointer at
     * 2, type length at 6, type pointer at 8, data type at 12, net type at 14, DB type at 18, max
     * length at 22, data length at 26, data pointer at 28, null indicator at 32, precision at 34,
     * scale at 38, code page length at 42, code page pointer at 44, encoding length at 48 and
     * encoding pointer at 50. Moving or resizing one field shifts every later offset.
     */
    private final static int COLUMN_NAME_LEN_OFFSET = 0;
    private final static int COLUMN_NAME_PTR_OFFSET = COLUMN_NAME_LEN_OFFSET + (Short.SIZE / 8);
    private final static int COLUMN_TYPE_LEN_OFFSET = COLUMN_NAME_PTR_OFFSET + (Integer.SIZE / 8);
    private final static int COLUMN_TYPE_PTR_OFFSET = COLUMN_TYPE_LEN_OFFSET + (Short.SIZE / 8);
    private final static int DATA_TYPE_OFFSET = COLUMN_TYPE_PTR_OFFSET + (Integer.SIZE / 8);
    private final static int NETDATATYPE_OFFSET = DATA_TYPE_OFFSET + (Short.SIZE / 8); // New native data type.
    private final static int DBDATATYPE_OFFSET = NETDATATYPE_OFFSET + (Integer.SIZE / 8); // old DB DataType
    private final static int MAXLENGTH_OFFSET = DBDATATYPE_OFFSET + (Integer.SIZE / 8);
    private final static int DATA_LEN_OFFSET = MAXLENGTH_OFFSET + (Integer.SIZE / 8);
    private final static int DATA_PTR_OFFSET = DATA_LEN_OFFSET + (Short.SIZE / 8);
    private final static int NULL_INDICATOR_OFFSET = DATA_PTR_OFFSET + (Integer.SIZE / 8);
    private final static int PRECISION_OFFSET = NULL_INDICATOR_OFFSET + (Short.SIZE / 8);
    private final static int SCALE_OFFSET = PRECISION_OFFSET + (Integer.SIZE / 8);
    private final static int CODEPAGE_LEN_OFFSET = SCALE_OFFSET + (Integer.SIZE / 8);
    private final static int CODEPAGE_PTR_OFFSET = CODEPAGE_LEN_OFFSET + (Short.SIZE / 8);
    private final static int ENCODING_LEN_OFFSET = CODEPAGE_PTR_OFFSET + (Integer.SIZE / 8);
    private final static int ENCODING_PTR_OFFSET = ENCODING_LEN_OFFSET + (Short.SIZE / 8);
    private final static int DM_UE_USER_DATA_SIZE = ENCODING_PTR_OFFSET + (Integer.SIZE / 8);

    /**
     * Short and int widths in bytes (2 and 4).
     */
    private final static int SHORT_LENGTH = Short.SIZE / 8;
    private final static int INT_LENGTH = Integer.SIZE / 8;

    private final static int COLNMELEN = 50;
    private final static int COLTYPLEN = 50;
    private final static int CODEPAGELEN = 10;

    /**
     * Values written to the null indicator slot. update() treats only -1 as null and any other
     * value as data.
     */
    private final static short DTS_NOT_NULL = 0;
    private final static short DTS_NULL = (short)-1;

    // This is the size of the structures that occupy the ByteBuffer.
    // For each column there is an array occurrence of this structure.
    private int arrayOfDmStructureSize;;

    // This is the total amount of room needed for all the data in the buffer.
    // It is for all columns.
    private int dataSize;

    // The number of records in the ByteBuffer.
    private int recordsCount;

    // The ByteBuffer that this object is parsing data into.
    private ByteBuffer dataBuffer;

    // Is the Database for the DataRecord an Oracle database
    private static boolean isOracle = OdbcDatatype.isOraSybase();

    // Converter to convert the Timestamp to Timestamp wrapper (From DataRecordWrapper to Pkg Wrapper)
    private TimestampToTimestampWrapperConverter converter = new TimestampToTimestampWrapperConverter();

    /**
     * Converts the fields from the user exit data record and puts the values in the byte buffer.
     * <p>
     * If no byte buffer has been allocated then this method will allocate one.
     *
     * @param dataRecord the record from where the data will be retrieved to populate the user exit buffer.
     */
    public void parse(UserExitRecord dataRecord,
                      int nativeReplicationEvent,
                      boolean justKeys,
                      boolean isSource)
            throws UserExitWrapperParseException
    {

        // Just return without doing anything if dataRecord is null.
        // Really no reason for this to be called with dataRecord set to null.
        if (dataRecord == null) {
            // A null record leaves the buffer and the record count as they were.
            return;
        }

        // If the buffer has not been allocated, then allocate it.
        if (dataBuffer == null) {
            if (dataRecord != null) {
                createBuffer(dataRecord, isSource);
            }
        }

        // The count restarts on every call, so getBuffer() and getNumberOfRecords() reflect only
        // the latest parse.
        recordsCount = 0;
        // Pointer fields hold byte offsets from the buffer start. Variable data begins right after
        // all the fixed entries, e.g. 4 columns put it at 4 * 54 = 216.
        int offset = arrayOfDmStructureSize; // This is the location where variable length fields start.

        int numColumns = dataRecord.getColumnCount();

        if (isSource) {
            // When publishing source data, only the first getColumnCount() -
            // getJournalFieldCount() columns are placed. This matches the sizing in
            // createBuffer().
            numColumns -= dataRecord.getJournalFieldCount();
        }

        for (int columnIndex = 1; columnIndex <= numColumns; ++columnIndex) {
            // Entries are addressed by column position, not by how many have been written. With
            // justKeys set, a skipped non-key column leaves its entry unwritten, and recordsCount
            // can be lower than the highest entry used.
            if (!justKeys || dataRecord.isKey(columnIndex)) {

                ColumnIF colInfo = dataRecord.getColumnInfo(columnIndex);

                String columnName = colInfo.getColumnName();
                int len = columnName.length();

                // Each string is followed by one spare byte, hence len + 1 when advancing the
                // offset.
                setColumnName(columnIndex, columnName, offset);
                setPointerOffset(columnIndex, COLUMN_NAME_PTR_OFFSET, offset);
                offset += len + 1;

                setColumnNameLen(columnIndex, len);

                String columnType = colInfo.getNativeType();
                len = columnType.length();
                setColumnType(columnIndex, columnType, offset);

                setColumnTypeLen(columnIndex, len);
                setPointerOffset(columnIndex, COLUMN_TYPE_PTR_OFFSET, offset);
                offset += len + 1;

                setNetDataType(columnIndex, colInfo.getNetworkDataType());
                setDbDataType(columnIndex, 0);
                // The data pointer is set before the null check, so a null column still has a data
                // area reserved.
                setPointerOffset(columnIndex, DATA_PTR_OFFSET, offset);

                try {

                    //If row is null, set null indicator to DTS_NULL value (-1)
                    if (dataRecord.isNull(columnIndex)) {
                        // For a null column, setDataFields() is skipped, so its data type, max
                        // length and data length entries are not written in this pass.
                        setNullIndicator(columnIndex, DTS_NULL);
                    }
                    else {
                        setDataFields(dataBuffer,
                                dataRecord,
                                columnIndex,
                                offset);
                        setNullIndicator(columnIndex, DTS_NOT_NULL);
                    }

                }
                catch (DataTypeConversionException e) {
                    throw new UserExitWrapperParseException(
                            UserExitWrapperParseException.FAIL_TO_PARSE_DTS_USER_EXIT_DATA,
                            e);
                }

                // The offset moves by the column's full buffer size plus one, whatever the value's
                // real length. This keeps each column's data area at a fixed size that matches the
                // room reserved in createBuffer().
                offset += OdbcDatatype.getColumnBufferSize(dataRecord, columnIndex) + 1;

                setPrecision(columnIndex, colInfo.getLength());
                setScale(columnIndex, colInfo.getScale());



                // Every column gets the same two-character code page and an empty encoding. The
                // empty encoding still takes one byte.
                String codepage = "CP";
                setCodepage(columnIndex, codepage, offset);
                setCodepageLen(columnIndex, codepage.length());
                setPointerOffset(columnIndex, CODEPAGE_PTR_OFFSET, offset);
                offset += codepage.length() + 1;

                String encoding = "";
                setEncoding(columnIndex, encoding, offset);
                setPointerOffset(columnIndex, ENCODING_PTR_OFFSET, offset);
                setEncodingLen(columnIndex, encoding.length());
                offset += encoding.length() + 1;

                ++recordsCount;

            }
        }
    }

    /**
     * Updates the record with the byte buffer's values.
     *
     * @param dataRecord the record to update
     */
    public void update(UserExitRecord dataRecord) throws UserExitWrapperParseException {

        if (dataRecord == null) {
            return;
        }

        if (dataBuffer == null) {
            return;
        }

        for (int columnIndex = 1; columnIndex <= dataRecord.getColumnCount(); ++columnIndex) {
            try {
                // A column whose indicator is not -1 is read back from its data pointer, so
                // offsets are taken from the buffer rather than recomputed.
                if (getNullIndicator(columnIndex) == DTS_NULL)
                    dataRecord.setNull(columnIndex);
                else {
                    int offset = getPointerOffset(columnIndex, DATA_PTR_OFFSET);

                    int columnBufferSize = OdbcDatatype.getColumnBufferSize(dataRecord, columnIndex);

                    getDataFields(dataRecord, columnIndex, offset, columnBufferSize);

                }
            }
            catch (Exception e) {
                // Any failure, including an ArithmeticException from decimal rescaling, is
                // reported with the column name and the cause's message.
                String message = TSUtils.getLocalizedString(ResourceKey.UserExitRecord_DataTypeParseError,
                        new String[] { dataRecord.getColumnName(columnIndex), e.getMessage() });
                DataTypeConversionException e1 = new DataTypeConversionException(message);

                throw new UserExitWrapperParseException(
                        UserExitWrapperParseException.FAIL_TO_PARSE_DTS_USER_EXIT_DATA,
                        e1);
            }
        }
    }

    /**
     * Returns the byte buffer that parse() filled with data fields.
     */
    public ByteBuffer getBuffer() {

        // Null is returned when the last parse wrote no entries, e.g. zero columns, or justKeys
        // with no key columns.
        if (recordsCount == 0) {
            return null;
        }
        else {
            return dataBuffer;
        }
    }

    /**
     * Returns the number of records.
     * <p>
     * Basically, the range of records is from 1  to number of records. This is because the data structures are treated
     * like array indexes begins at 1.
     */

    public int getNumberOfRecords() {

        return recordsCount;
    }

    /**
     * This method will allocate an internal ByteBuffer to the minimum required length.
     * 
     * @param isSource indicates that we are publishing source/audit data 
     */
    private void createBuffer(UserExitRecord dataRecord, boolean isSource) {

        int columnCount = dataRecord.getColumnCount();
        
        if (isSource) {
            columnCount -= dataRecord.getJournalFieldCount();
        }

        // Fixed entries come first in the buffer, followed by the variable data for all columns.
        arrayOfDmStructureSize = DM_UE_USER_DATA_SIZE * columnCount;

        dataSize = 0;

        for (int columnIndex = 1; columnIndex <= columnCount; ++columnIndex) {

            dataSize += OdbcDatatype.getColumnBufferSize(dataRecord, columnIndex);

            dataSize += 164; // fixed room for the per-column name, type and code page strings
        }

        int totalBufferSize = arrayOfDmStructureSize + dataSize;

        // A direct buffer in native byte order, so multi-byte fields use the host's order rather
        // than ByteBuffer's default big-endian order.
        dataBuffer = ByteBuffer.allocateDirect(totalBufferSize).order(ByteOrder.nativeOrder());
    }

    // This method converts timestamps to the Oracle timestamp string yyyy-mm-dd-hh.mm.ss.SSSSSSSSS Bytes
    private byte[] cvtToOracleDateBytes(short odbcType, UserExitRecord dataRecord, int columnIndex)
            throws DataTypeConversionException {

        // First change the Date, Time or TimeStamp to a TimestampDataWrapper object
        // Then use the DateTimeConvertionHelper to convert to char format.
        try {
            Object obj = null;
            // Only the fields matching the source type are filled. For a date the time fields keep
            // the new wrapper's starting values, and for a time the date fields do.
            TimestampDataWrapper dataWrapper = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());

            switch (odbcType) {

                case 9: { // Date

                    obj = dataRecord.getDate(columnIndex);

                    DateDataWrapper dateDataWrapper = new DateDataWrapper(TSDateTimeUtils.createCalendar());

                    Calendar calendar = TSDateTimeUtils.createCalendar();
                    calendar.clear();
                    calendar.setTimeInMillis(((Date)obj).getTime());

                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;                            // convert from 0-11 to 1-12 range
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    dateDataWrapper.setDate(year, month, day);

                    TimestampDataConverter dataConverter = new TimestampDataConverter(calendar);

                    //  Set the date inside the TimestampDataWrapper.
                    dataConverter.setDate(
                            dataWrapper,
                            dateDataWrapper);
                    break ;
                }
                case 10: { // Time

                    obj = dataRecord.getTime(columnIndex);

                    TimeDataWrapper timeDataWrapper = new TimeDataWrapper(TSDateTimeUtils.createCalendar());

                    Calendar calendar = TSDateTimeUtils.createCalendar();
                    calendar.clear();
                    calendar.setTimeInMillis(((Time)obj).getTime());

                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    int second = calendar.get(Calendar.SECOND);
                    timeDataWrapper.setTime(hour, minute, second);

                    TimestampDataConverter dataConverter = new TimestampDataConverter(calendar);

                    //  Set the time inside the TimestampDataWrapper.
                    dataConverter.setTime(
                            dataWrapper,
                            timeDataWrapper);
                    break ;
                }
                case 11: { // Timestamp

                    obj = dataRecord.getTimestamp(columnIndex);

                    Timestamp t = (Timestamp)obj;
                    converter.convert(t, dataWrapper);
                    break ;
                }
                default:
                    // Only types 9, 10 and 11 produce bytes. Any other type yields null.
                    return null;
            }

            DateTimeConversionHelper conversionHelper = new DateTimeConversionHelper(
                    CharsetRegistry.getUtf8CharsetCharacteristics());

            conversionHelper.clear();

            // The output is a 4-digit year, 2-digit month, day, hour, minute and second, and 9
            // digits of picos, joined by dashes and dots: 4+1+2+1+2+1+2+1+2+1+2+1+9 = 29 bytes.
            conversionHelper.addNumber4(dataWrapper.getYear());
            conversionHelper.addDash();

            conversionHelper.addNumber2(dataWrapper.getMonth());
            conversionHelper.addDash();

            conversionHelper.addNumber2(dataWrapper.getDay());
            conversionHelper.addDash();

            conversionHelper.addNumber2(dataWrapper.getHour());
            conversionHelper.addDot();

            conversionHelper.addNumber2(dataWrapper.getMinute());
            conversionHelper.addDot();

            conversionHelper.addNumber2(dataWrapper.getSecond());
            conversionHelper.addDot();

            conversionHelper.addNumber(dataWrapper.getPicos(), 9);

            ByteArrayRegion byteArray = new ByteArrayRegion();
            conversionHelper.getBytes(byteArray);
            byte[] bytes = new byte[byteArray.getLength()];
            System.arraycopy(byteArray.getBytes(), 0, bytes, 0, byteArray.getLength());

            return bytes;
        }
        catch (ConversionException e) {
            throw new DataTypeConversionException(e);
        }
    }


    /**
     * Converts the byte array containing Oracle data type to Timestamp
     *
     */
    private Timestamp cvtToOracleTimestamp(ByteBuffer buf, int offset, int length) {
        // The template is 29 bytes, the same length as the text cvtToOracleDateBytes() writes.
        EncodingConverter encodingConverter = CharsetRegistry.getAsciiCharsetCharacteristics().getEncodingConverter();
        byte[] bytes = encodingConverter.convertToBytes("yyyy-MM-dd-00.00.00.000000000");
        buf.position(offset);
        // At most length bytes are copied over the template, so a shorter value such as a 10-byte
        // date keeps the template's zero time of day. This relative get() moves the buffer's
        // position; the other reads and writes here use absolute indexes.
        buf.get(bytes, 0, Math.min(length, bytes.length));
        // These bytes turn the dash before the hour into a space and the dots after the hour and
        // minute into colons. That gives the yyyy-mm-dd hh:mm:ss.fffffffff form
        // Timestamp.valueOf() accepts, with the dot at index 19 kept before the fraction.
        bytes[10] = ' ';
        bytes[16] = ':';
        bytes[13] = ':';
        return Timestamp.valueOf(encodingConverter.convertToString(bytes));
    }

    /**
     * Copies the data from the record starting at columnIndex to dataBuffer starting at bufferOffset, until the length
     * of the data buffer is reached.
     * <p>
     * 
     * @exception DataTypeConversionException if the conversion of the data type fails, the source data is more than the
     *            buffer, or the conversion for the buffer fails.
     */
    private void setDataFields(ByteBuffer dataBuffer,
                               UserExitRecord dataRecord,
                               int columnIndex,
                               int bufferOffset) throws DataTypeConversionException
    {

        byte[] bytes = null;
        // For decimal and float types this is replaced below, so the max length stored can differ
        // from the column size.
        int maxLength = dataRecord.getColumnSize(columnIndex);
        int dataLen = 0;

        short odbcType;

        // The ODBC-style code chosen here drives both the write layout here and the matching read
        // in getDataFields(). The two switches must stay in step.
        odbcType = OdbcDatatype.convertFromColumnDataTypeToOdbc(dataRecord, columnIndex);

        switch (odbcType) {
            case -7: { // boolean
                //      SQL BOOLEAN size is option on the database (could be 1). Decimal Number can be a different size.
                dataBuffer.put(bufferOffset, (dataRecord.getBoolean(columnIndex) ? (byte)1 : (byte)0));
                dataLen = 1;
                break;
            }

            case -6: { // tiny int
                //      SQL TINYINT size is option on the database (could be 1). Decimal Number can be a different size.
                dataBuffer.put(bufferOffset, (byte)dataRecord.getShort(columnIndex));
                dataLen = 1;
                break;
            }
            case 5: { // small int
                //      SQL SMALLINT size is option on the database (could be 2). Decimal Number can be a different size.
                if (maxLength == 1) {
                    dataBuffer.put(bufferOffset, (dataRecord.getBoolean(columnIndex) ? (byte)1 : (byte)0));
                    dataLen = 1;
                }
                else {
                    dataBuffer.putShort(bufferOffset, dataRecord.getShort(columnIndex));
                    dataLen = 2;
                }
                break;
            }
            case -5: // bigint
            case 2: // numeric
            case 3: { // decimal

                bytes = ByteBufferUtility.getDtsNumber(dataRecord.getBigDecimal(columnIndex),
                        dataRecord.getColumnInfo(columnIndex).getLength(),
                        dataRecord.getColumnInfo(columnIndex).getScale());

                // For numeric types the max length becomes the encoded length. DATA_LEN also takes
                // that length, because bytes is set.
                maxLength = bytes.length;
                ByteBufferUtility.putBytes(dataBuffer, bufferOffset, bytes);

                break;
            }

            case 4: { // integer

                // SQL INTEGER size is option on the database (could be 4). Decimal Number can be a different size.
                dataBuffer.putInt(bufferOffset, dataRecord.getInt(columnIndex));
                dataLen = 4;
                break;
            }

            case 7: { // Float
                dataLen = 4;
                maxLength = 4; // If above is changed, this may have to be changed as well.
                dataBuffer.putFloat(bufferOffset, dataRecord.getFloat(columnIndex));
                break;
            }

            case 6: // Float v5 data type
            case 8: // Double
            {
                dataLen = 8;
                dataBuffer.putDouble(bufferOffset, dataRecord.getDouble(columnIndex));
                break;
            }

            case 11: { // Timestamp

                // isOracle is read once when the class loads and applies to every instance.
                if (isOracle)
                    bytes = cvtToOracleDateBytes(odbcType, dataRecord, columnIndex);
                else {
                    bytes = ByteBufferUtility.getDtsTimeStamp(dataRecord.getTimestamp(columnIndex));
                }
                ByteBufferUtility.putBytes(dataBuffer, bufferOffset, bytes, true);
                break;
            }

            case 10: { // Time

                if (isOracle)
                    bytes = cvtToOracleDateBytes(odbcType, dataRecord, columnIndex);
                else
                    bytes = ByteBufferUtility.getDtsTime(dataRecord.getTime(columnIndex));
                ByteBufferUtility.putBytes(dataBuffer, bufferOffset, bytes, true);
                break;
            }

            case 9: { // Date

                if (isOracle)
                    bytes = cvtToOracleDateBytes(odbcType, dataRecord, columnIndex);
                else
                    bytes = ByteBufferUtility.getDtsDate(dataRecord.getDate(columnIndex));

                ByteBufferUtility.putBytes(dataBuffer, bufferOffset, bytes, true);
                break;
            }

            case 1: // character
            case 12: // varchar
            case -9: // wchar (unicode)
            case -8: // wvarchar (unicode)
            case -10: // wlongvarchar (unicode)
            case -1: { // text

                String string = dataRecord.getString(columnIndex);
                bytes = ByteBufferUtility.getBytes(string);
                ByteBufferUtility.putBytes(dataBuffer, bufferOffset, bytes, true);
                break;
            }

            default: { // binary types

                bytes = dataRecord.getBytes(columnIndex);
                ByteBufferUtility.putBytes(dataBuffer, bufferOffset, bytes, true);
                break;
            }
        }

        setDataType(columnIndex, OdbcDatatype.convertFromColumnDataTypeToV5(dataRecord, columnIndex));
        setMaxLength(columnIndex, maxLength);
        // The data length is stored as a short. Encoded lengths above 32767 wrap to negative
        // values.
        setDataLen(columnIndex, ((bytes != null) ? bytes.length : dataLen));
    }

    /**
     * Retrieves the data from the ByteBuffer and places it in the record starting at the column index.
     * 
     * @exception DataTypeConversionException
     */
    private void getDataFields(UserExitRecord dataRecord,
                               int columnIndex,
                               int bufferOffset,
                               int columnBufferSize) throws DataTypeConversionException,
                                                    InvalidSetDataException,
                                                    UnsupportedEncodingException {

        int maxLength = dataRecord.getColumnSize(columnIndex);

        switch (OdbcDatatype.convertFromColumnDataTypeToOdbc(dataRecord, columnIndex)) {
            case -7: { // boolean
                // Only the byte value 1 reads back as true, and any other byte reads as false.
                dataRecord.setBoolean(columnIndex, dataBuffer.get(bufferOffset) == 1 ? Boolean.TRUE : Boolean.FALSE);
                break;
            }
            case -6: { // tiny int
                dataRecord.setShort(columnIndex, dataBuffer.get(bufferOffset));
                break;
            }
            case 5: { // small int
                if (maxLength == 1) {
                    dataRecord.setBoolean(columnIndex, dataBuffer.get(bufferOffset) == 1 ? Boolean.TRUE : Boolean.FALSE);
                }
                else
                    dataRecord.setShort(columnIndex, dataBuffer.getShort(bufferOffset));
                break;
            }

            case -5: // bigint
            case 2: // numeric
            case 3: { // decimal

                // Decimals are read back as text over the column's whole buffer size, not over
                // DATA_LEN.
                String s = ByteBufferUtility.getString(dataBuffer, bufferOffset, columnBufferSize);
                // The precision comes from this column's entry, and MathContext(0) means no limit.
                // MathContext(int) rounds half up: with precision 5, 123.456 becomes 123.46.
                BigDecimal dec = new BigDecimal(s, new MathContext(this.getPrecision(columnIndex)));
                // This uses setScale without a rounding mode, so it throws if digits would be
                // lost. For example, 123.46 with scale 1 throws ArithmeticException, which
                // update() wraps.
                dec = dec.setScale(this.getScale(columnIndex));
                dataRecord.setBigDecimal(columnIndex, dec);
                break;
            }
            case 7: { // float
                dataRecord.setFloat(columnIndex, dataBuffer.getFloat(bufferOffset));
                break;
            }
            case 4: { // integer
                dataRecord.setInt(columnIndex, dataBuffer.getInt(bufferOffset));
                break;
            }
            case 6: // Float v5 type
            case 8: { // double
                dataRecord.setDouble(columnIndex, dataBuffer.getDouble(bufferOffset));
                break;
            }
            case 9: { // date
                // With isOracle set, date, time and timestamp columns are all stored back as a
                // Timestamp parsed from the text form.
                if (isOracle)
                    dataRecord.setTimestamp(columnIndex, cvtToOracleTimestamp(dataBuffer, bufferOffset, maxLength));
                else {
                    dataRecord.setDate(columnIndex, ByteBufferUtility.getDtsDate(dataBuffer, bufferOffset));
                }
                break;
            }
            case 10: { // time
                if (isOracle)
                    dataRecord.setTimestamp(columnIndex, cvtToOracleTimestamp(dataBuffer, bufferOffset, maxLength));
                else {
                    dataRecord.setTime(columnIndex, ByteBufferUtility.getDtsTime(dataBuffer, bufferOffset));
                }
                break;
            }
            case 11: { // timestamp
                if (isOracle)
                    dataRecord.setTimestamp(columnIndex, cvtToOracleTimestamp(dataBuffer, bufferOffset, maxLength));
                else {
                    dataRecord.setTimestamp(columnIndex, ByteBufferUtility.getDtsTimeStamp(dataBuffer, bufferOffset));
                }
                break;
            }
            default: {
                // Every type not listed above, including the character and binary types, is read
                // back as a string of the column size.
                String s2 = ByteBufferUtility.getString(dataBuffer, bufferOffset, maxLength);
                dataRecord.setString(columnIndex, s2);
                break;
            }
        }
    }


    // MAIN SETTER AND GETTER METHODS

    private void setColumnName(int columnIndex, String value, int bufferOffset) {
        byte[] bytes = ByteBufferUtility.getBytes(value);
        // At most 50 bytes of the name are written, while the name length entry holds the string's
        // full length.
        ByteBufferUtility.putBytes(dataBuffer, bufferOffset, bytes, Math.min(bytes.length, COLNMELEN), true);
    }

    private void setColumnNameLen(int columnIndex, int value) {
        // Each entry setter and getter works the same way: the entry for column i starts at (i -
        // 1) * 54, e.g. column 3's null indicator is at 2 * 54 + 32 = 140.
        dataBuffer.putShort(((columnIndex - 1) * DM_UE_USER_DATA_SIZE) + COLUMN_NAME_LEN_OFFSET, (short)value);
    }

    private void setColumnType(int columnIndex, String value, int bufferOffset) {
        byte[] bytes = ByteBufferUtility.getBytes(value);
        ByteBufferUtility.putBytes(dataBuffer, bufferOffset, bytes, Math.min(bytes.length, COLTYPLEN), true);
    }

    private void setColumnTypeLen(int columnIndex, int value) {
        dataBuffer.putShort(((columnIndex - 1) * DM_UE_USER_DATA_SIZE) + COLUMN_TYPE_LEN_OFFSET, (short)value);
    }

    private void setCodepage(int columnIndex, String value, int bufferOffset) {
        ByteBufferUtility.putBytes(dataBuffer, bufferOffset, ByteBufferUtility.getBytes(value));
    }

    private void setCodepageLen(int columnIndex, int value) {
        dataBuffer.putShort(((columnIndex - 1) * DM_UE_USER_DATA_SIZE) + CODEPAGE_LEN_OFFSET, (short)value);
    }

    private void setEncoding(int columnIndex, String value, int bufferOffset) {
        ByteBufferUtility.putBytes(dataBuffer, bufferOffset, ByteBufferUtility.getBytes(value));
    }

    private void setEncodingLen(int columnIndex, int value) {
        dataBuffer.putShort(((columnIndex - 1) * DM_UE_USER_DATA_SIZE) + ENCODING_LEN_OFFSET, (short)value);
    }

    private void setMaxLength(int columnIndex, int value) {
        dataBuffer.putInt(((columnIndex - 1) * DM_UE_USER_DATA_SIZE) + MAXLENGTH_OFFSET, value);
    }

    private void setDataLen(int columnIndex, int value) {
        dataBuffer.putShort(((columnIndex - 1) * DM_UE_USER_DATA_SIZE) + DATA_LEN_OFFSET, (short)value);
    }

    private void setPrecision(int columnIndex, int value) {
        dataBuffer.putInt(((columnIndex - 1) * DM_UE_USER_DATA_SIZE) + PRECISION_OFFSET, value);
    }

    private int getPrecision(int columnIndex) {
        return dataBuffer.getInt(((columnIndex - 1) * DM_UE_USER_DATA_SIZE) + PRECISION_OFFSET);
    }

    private void setScale(int columnIndex, int value) {
        dataBuffer.putInt(((columnIndex - 1) * DM_UE_USER_DATA_SIZE) + SCALE_OFFSET, value);
    }

    private int getScale(int columnIndex) {
        return dataBuffer.getInt(((columnIndex - 1) * DM_UE_USER_DATA_SIZE) + SCALE_OFFSET);
    }

    private void setDataType(int columnIndex, int value) {
        dataBuffer.putShort(((columnIndex - 1) * DM_UE_USER_DATA_SIZE) + DATA_TYPE_OFFSET, (short)value);
    }

    private void setNetDataType(int columnIndex, int value) {
        dataBuffer.putInt(((columnIndex - 1) * DM_UE_USER_DATA_SIZE) + NETDATATYPE_OFFSET, value);
    }

    private void setDbDataType(int columnIndex, int value) {
        dataBuffer.putInt(((columnIndex - 1) * DM_UE_USER_DATA_SIZE) + DBDATATYPE_OFFSET, value);
    }

    private void setPointerOffset(int columnIndex, int dataPointerOffset, int value) {
        dataBuffer.putInt(((columnIndex - 1) * DM_UE_USER_DATA_SIZE) + dataPointerOffset, value);

    }

    private int getPointerOffset(int columnIndex, int dataPointerOffset) {
        return dataBuffer.getInt(((columnIndex - 1) * DM_UE_USER_DATA_SIZE) + dataPointerOffset);
    }

    private void setNullIndicator(int columnIndex, int value) {
        dataBuffer.putShort(((columnIndex - 1) * DM_UE_USER_DATA_SIZE) + NULL_INDICATOR_OFFSET, (short)value);
    }

    private short getNullIndicator(int columnIndex) {
        return dataBuffer.getShort(((columnIndex - 1) * DM_UE_USER_DATA_SIZE) + NULL_INDICATOR_OFFSET);
    }
}
