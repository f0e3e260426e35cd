package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * {@link RequiredColumnsMessage} builder
 */
public final class RequiredColumnsMessageBuilder extends
        EngineMessageBuilderBase implements MessageWithTableIdentifierBuilder,
        MessageWithColumnIdArrayBuilder, MessageWithFlagsArrayBuilder {

    /** Message Id **/
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.REQUIRED_COLUMNS_ID;

    /** Message name **/
    private static final String MESSAGE_NAME = "REQUIRED_COLUMNS";

    /** Mandatory fields **/
    private static final int[] MANDATORY_FIELDS = new int[3];

    /** Table Identifier field **/
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;

    /** Table Identifier field **/
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;

    /** Table Identifier field **/
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    /** Column Id Array field **/
    private static final int COLUMN_ID_ARRAY_FIELD_ID = 148;

    /** Column Id Array field **/
    private static final int COLUMN_ID_ARRAY_FIELD_POSITION = 1;

    /** Column Id Array field **/
    private static final String COLUMN_ID_ARRAY_FIELD_NAME = "COLUMN_ID_ARRAY";

    /** Flags Array field **/
    private static final int FLAGS_ARRAY_FIELD_ID = 167;

    /** Flags Array field **/
    private static final int FLAGS_ARRAY_FIELD_POSITION = 2;

    /** Flags Array field **/
    private static final String FLAGS_ARRAY_FIELD_NAME = "FLAGS_ARRAY";

    static {
        // All three fields are mandatory for this message. The static block fills the array before
        // any constructor can pass it on.
        MANDATORY_FIELDS[0] = TABLE_IDENTIFIER_FIELD_ID;
        MANDATORY_FIELDS[1] = COLUMN_ID_ARRAY_FIELD_ID;
        MANDATORY_FIELDS[2] = FLAGS_ARRAY_FIELD_ID;
    }

    /**
     * Predefined builder
     * 
     * @param messageBuffer predefined message buffer to use
     * @param requestTag request tag
     */
    public RequiredColumnsMessageBuilder(final EngineMessageBuilderBuffer messageBuffer,
            final int requestTag) {
        // Every builder shares this one static MANDATORY_FIELDS array, so changing its contents
        // would affect all of them.
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Out of place builder
     * 
     * @param requestTag request tag
     */
    public RequiredColumnsMessageBuilder(final int requestTag) {
        // This uses the same message id and mandatory list as the buffer constructor; only the
        // source of the buffer differs.
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Put Table Identifier field value
     * <p>
     * Reference field identifier is: [74]
     * 
     * @param value field value
     */
    @Override
    public void putTableIdentifier(final long value) {
        // The long value is written through putInt under id 74.
        // RequestRequiredColumnsMessageParser reads field 74 back with getInt.
        super.putInt(TABLE_IDENTIFIER_FIELD_ID, value);
    }

    /**
     * Put ByteArrayRegion as the <b>Table Identifier</b> field raw data.
     * <p>
     * Reference field identifier is: [74]
     * 
     * @param value ByteArrayRegion pointing to the raw data
     */
    @Override
    public void putTableIdentifierRaw(final ByteArrayRegion value) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, value);
    }

    /**
     * Put byte array as the <b>Table Identifier</b> field raw data.
     * <p>
     * Reference field identifier is: [74]
     * 
     * @param value byte array
     * @param valueOffset data starting offset
     * @param valueLen data length
     */
    @Override
    public void putTableIdentifierRaw(final byte[] value, final int valueOffset, final int valueLen) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, value, valueOffset, valueLen);
    }

    /**
     * Put byte array as the <b>Table Identifier</b> field raw data.
     * <p>
     * The array will be used as a whole.
     * <p>
     * Reference field identifier is: [74]
     * 
     * @param value byte array
     */
    @Override
    public void putTableIdentifierRaw(final byte[] value) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, value);
    }

    /**
     * Reserve space for Table Identifier field
     * <p>
     * Reference field identifier is: [74]
     * 
     * @param length space in bytes to reserve
     * @param reservedRegion an empty ByteArrayRegion that will point to the reserved space after the
     *        call to this method
     */
    @Override
    public void reserveTableIdentifier(final int length, final ByteArrayRegion reservedRegion) {
        super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, reservedRegion);
    }

    /**
     * Put Column Id Array field value
     * <p>
     * Reference field identifier is: [148]
     * 
     * @param value field value
     */
    @Override
    public void putColumnIdArray(final int[] value) {
        super.putIntArray(COLUMN_ID_ARRAY_FIELD_ID, value);
    }

    /**
     * Put Column Id Array field value
     * <p>
     * Reference field identifier is: [148]
     * 
     * @param value field value
     * @param valueOffset field value starting offset
     * @param length field value length
     */
    @Override
    public void putColumnIdArray(final int[] value, final int valueOffset, final int length) {
        // valueOffset and length select a slice of value. For example, offset 2 and length 3 on a
        // five-element array put elements 2, 3 and 4.
        super.putIntArray(COLUMN_ID_ARRAY_FIELD_ID, value, valueOffset, length);
    }

    /**
     * Put ByteArrayRegion as the <b>Column Id Array</b> field raw data.
     * <p>
     * Reference field identifier is: [148]
     * 
     * @param value ByteArrayRegion pointing to the raw data
     */
    @Override
    public void putColumnIdArrayRaw(final ByteArrayRegion value) {
        super.putRaw(COLUMN_ID_ARRAY_FIELD_ID, value);
    }

    /**
     * Put byte array as the <b>Column Id Array</b> field raw data.
     * <p>
     * Reference field identifier is: [148]
     * 
     * @param value byte array
     * @param valueOffset data starting offset
     * @param valueLen data length
     */
    @Override
    public void putColumnIdArrayRaw(final byte[] value, final int valueOffset, final int valueLen) {
        super.putRaw(COLUMN_ID_ARRAY_FIELD_ID, value, valueOffset, valueLen);
    }

    /**
     * Put byte array as the <b>Column Id Array</b> field raw data.
     * <p>
     * The array will be used as a whole.
     * <p>
     * Reference field identifier is: [148]
     * 
     * @param value byte array
     */
    @Override
    public void putColumnIdArrayRaw(final byte[] value) {
        super.putRaw(COLUMN_ID_ARRAY_FIELD_ID, value);
    }

    /**
     * Reserve space for Column Id Array field
     * <p>
     * Reference field identifier is: [148]
     * 
     * @param length space in bytes to reserve
     * @param reservedRegion an empty ByteArrayRegion that will point to the reserved space after the
     *        call to this method
     */
    @Override
    public void reserveColumnIdArray(final int length, final ByteArrayRegion reservedRegion) {
        super.reserve(COLUMN_ID_ARRAY_FIELD_ID, length, reservedRegion);
    }

    /**
     * Put Flags Array field value
     * <p>
     * Reference field identifier is: [167]
     * 
     * @param value field value
     */
    @Override
    public void putFlagsArray(final byte[] value) {
        super.putByteArray(FLAGS_ARRAY_FIELD_ID, value);
    }

    /**
     * Put Flags Array field value
     * <p>
     * Reference field identifier is: [167]
     * 
     * @param value field value
     * @param valueOffset field value starting offset
     * @param length field value length
     */
    @Override
    public void putFlagsArray(final byte[] value, final int valueOffset, final int length) {
        // The slice rule matches putColumnIdArray, applied here to bytes under id 167.
        super.putByteArray(FLAGS_ARRAY_FIELD_ID, value, valueOffset, length);
    }

    /**
     * Put ByteArrayRegion as the <b>Flags Array</b> field raw data.
     * <p>
     * Reference field identifier is: [167]
     * 
     * @param value ByteArrayRegion pointing to the raw data
     */
    @Override
    public void putFlagsArrayRaw(final ByteArrayRegion value) {
        super.putRaw(FLAGS_ARRAY_FIELD_ID, value);
    }

    /**
     * Put byte array as the <b>Flags Array</b> field raw data.
     * <p>
     * Reference field identifier is: [167]
     * 
     * @param value byte array
     * @param valueOffset data starting offset
     * @param valueLen data length
     */
    @Override
    public void putFlagsArrayRaw(final byte[] value, final int valueOffset, final int valueLen) {
        super.putRaw(FLAGS_ARRAY_FIELD_ID, value, valueOffset, valueLen);
    }

    /**
     * Put byte array as the <b>Flags Array</b> field raw data.
     * <p>
     * The array will be used as a whole.
     * <p>
     * Reference field identifier is: [167]
     * 
     * @param value byte array
     */
    @Override
    public void putFlagsArrayRaw(final byte[] value) {
        super.putRaw(FLAGS_ARRAY_FIELD_ID, value);
    }

    /**
     * Reserve space for Flags Array field
     * <p>
     * Reference field identifier is: [167]
     * 
     * @param length space in bytes to reserve
     * @param reservedRegion an empty ByteArrayRegion that will point to the reserved space after the
     *        call to this method
     */
    @Override
    public void reserveFlagsArray(final int length, final ByteArrayRegion reservedRegion) {
        super.reserve(FLAGS_ARRAY_FIELD_ID, length, reservedRegion);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toXml() {

        // Create string to hold the message data
        final StringBuilder text = new StringBuilder();

        // Report message type
        text.append("<").append("REQUIRED_COLUMNS");

        // Report message header
        headerToXml(text);
        // The start tag is closed only after headerToXml, so the header output lands inside the
        // opening tag.
        text.append(">");

        // Fill message data
        contentToXml(text);

        // End message
        text.append("</").append("REQUIRED_COLUMNS").append(">");

        // Return result
        return text.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void fieldToXml(final StringBuilder text, final byte[] array, final int offset,
            final int length, final int fieldId) {

        // Only the three ids this message declares are rendered, and any other id is treated as an
        // internal error.
        switch (fieldId) {

            // Append field : "Table Identifier"
            case TABLE_IDENTIFIER_FIELD_ID:
                // The table identifier uses the int formatter, matching the putInt that writes it.
                super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, array, offset, length);
                break;

            // Append field : "Column Id Array"
            case COLUMN_ID_ARRAY_FIELD_ID:
                super.appendIntArrayFieldValue(text, COLUMN_ID_ARRAY_FIELD_NAME, array, offset,
                        length);
                break;

            // Append field : "Flags Array"
            case FLAGS_ARRAY_FIELD_ID:
                super.appendByteArrayFieldValue(text, FLAGS_ARRAY_FIELD_NAME, array, offset, length);
                break;

            default:
                throw new AssertionError(fieldId);
        }
    }

}
