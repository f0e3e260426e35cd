package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * {@link RequestTableDescribeMessage} builder
 */
public final class RequestTableDescribeMessageBuilder extends
        EngineMessageBuilderBase implements MessageWithTableNameListBuilder,
        MessageWithTablePathListBuilder {

    /** Message Id **/
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.REQUEST_TABLE_DESCRIBE_ID;

    /** Message name **/
    private static final String MESSAGE_NAME = "REQUEST_TABLE_DESCRIBE";

    /** Mandatory fields **/
    private static final int[] MANDATORY_FIELDS = new int[2];

    /** Table Name List field **/
    private static final int TABLE_NAME_LIST_FIELD_ID = 76;

    /** Table Name List field **/
    private static final int TABLE_NAME_LIST_FIELD_POSITION = 0;

    /** Table Name List field **/
    private static final String TABLE_NAME_LIST_FIELD_NAME = "TABLE_NAME_LIST";

    /** Table Path List field **/
    private static final int TABLE_PATH_LIST_FIELD_ID = 78;

    /** Table Path List field **/
    private static final int TABLE_PATH_LIST_FIELD_POSITION = 1;

    /** Table Path List field **/
    private static final String TABLE_PATH_LIST_FIELD_NAME = "TABLE_PATH_LIST";

    static {
        // This static block fills MANDATORY_FIELDS before any constructor can use it. Both fields
        // are mandatory, matching RequestTableDescribeMessageParser, which throws if either is
        // missing.
        MANDATORY_FIELDS[0] = TABLE_NAME_LIST_FIELD_ID;
        MANDATORY_FIELDS[1] = TABLE_PATH_LIST_FIELD_ID;
    }

    /**
     * Predefined builder
     * 
     * @param messageBuffer predefined message buffer to use
     * @param requestTag request tag
     */
    public RequestTableDescribeMessageBuilder(final EngineMessageBuilderBuffer messageBuffer,
            final int requestTag) {
        // Every builder receives this same static MANDATORY_FIELDS array instance, so changing its
        // contents would affect all builders of this message.
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Out of place builder
     * 
     * @param requestTag request tag
     */
    public RequestTableDescribeMessageBuilder(final int requestTag) {
        // This uses the same message id and mandatory list as the buffer constructor; only the
        // source of the message buffer differs.
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Put Table Name List field value.
     * <p>
     * Reference field identifier is: [76]
     * 
     * @param value field value
     * @param encodingScheme String array encoding method
     */
    @Override
    public void putTableNameList(final String[] value, final EncodingScheme encodingScheme) {
        // Ids 76 and 78 must stay equal to those in RequestTableDescribeMessageParser, which maps
        // them back to positions 0 and 1.
        super.putStringArray(TABLE_NAME_LIST_FIELD_ID, value, encodingScheme);
    }

    /**
     * Put Table Name List field value.
     * <p>
     * Reference field identifier is: [76]
     * 
     * @param value field value
     * @param valueOffset field value starting offset
     * @param length field value length
     * @param encodingScheme String array encoding method
     */
    @Override
    public void putTableNameList(final String[] value, final int valueOffset, final int length,
            final EncodingScheme encodingScheme) {
        // valueOffset and length select a slice of value. For example, offset 1 and length 2 on a
        // four-element array put elements 1 and 2.
        super.putStringArray(TABLE_NAME_LIST_FIELD_ID, value, valueOffset, length, encodingScheme);
    }

    /**
     * Put ByteArrayRegion as the <b>Table Name List</b> field raw data.
     * <p>
     * Reference field identifier is: [76]
     * 
     * @param value ByteArrayRegion pointing to the raw data
     */
    @Override
    public void putTableNameListRaw(final ByteArrayRegion value) {
        super.putRaw(TABLE_NAME_LIST_FIELD_ID, value);
    }

    /**
     * Put byte array as the <b>Table Name List</b> field raw data.
     * <p>
     * Reference field identifier is: [76]
     * 
     * @param value byte array
     * @param valueOffset data starting offset
     * @param valueLen data length
     */
    @Override
    public void putTableNameListRaw(final byte[] value, final int valueOffset, final int valueLen) {
        super.putRaw(TABLE_NAME_LIST_FIELD_ID, value, valueOffset, valueLen);
    }

    /**
     * Put byte array as the <b>Table Name List</b> field raw data.
     * <p>
     * The array will be used as a whole.
     * <p>
     * Reference field identifier is: [76]
     * 
     * @param value byte array
     */
    @Override
    public void putTableNameListRaw(final byte[] value) {
        super.putRaw(TABLE_NAME_LIST_FIELD_ID, value);
    }

    /**
     * Reserve space for Table Name List field
     * <p>
     * Reference field identifier is: [76]
     * 
     * @param length space in bytes to reserve
     * @param reservedRegion an empty ByteArrayRegion that will point to the reserved space after the
     *        call to this method
     */
    @Override
    public void reserveTableNameList(final int length, final ByteArrayRegion reservedRegion) {
        super.reserve(TABLE_NAME_LIST_FIELD_ID, length, reservedRegion);
    }

    /**
     * Put Table Path List field value.
     * <p>
     * Reference field identifier is: [78]
     * 
     * @param value field value
     * @param encodingScheme String array encoding method
     */
    @Override
    public void putTablePathList(final String[] value, final EncodingScheme encodingScheme) {
        super.putStringArray(TABLE_PATH_LIST_FIELD_ID, value, encodingScheme);
    }

    /**
     * Put Table Path List field value.
     * <p>
     * Reference field identifier is: [78]
     * 
     * @param value field value
     * @param valueOffset field value starting offset
     * @param length field value length
     * @param encodingScheme String array encoding method
     */
    @Override
    public void putTablePathList(final String[] value, final int valueOffset, final int length,
            final EncodingScheme encodingScheme) {
        // The slice rule is the same as for the table name list, and it applies under id 78.
        super.putStringArray(TABLE_PATH_LIST_FIELD_ID, value, valueOffset, length, encodingScheme);
    }

    /**
     * Put ByteArrayRegion as the <b>Table Path List</b> field raw data.
     * <p>
     * Reference field identifier is: [78]
     * 
     * @param value ByteArrayRegion pointing to the raw data
     */
    @Override
    public void putTablePathListRaw(final ByteArrayRegion value) {
        super.putRaw(TABLE_PATH_LIST_FIELD_ID, value);
    }

    /**
     * Put byte array as the <b>Table Path List</b> field raw data.
     * <p>
     * Reference field identifier is: [78]
     * 
     * @param value byte array
     * @param valueOffset data starting offset
     * @param valueLen data length
     */
    @Override
    public void putTablePathListRaw(final byte[] value, final int valueOffset, final int valueLen) {
        super.putRaw(TABLE_PATH_LIST_FIELD_ID, value, valueOffset, valueLen);
    }

    /**
     * Put byte array as the <b>Table Path List</b> field raw data.
     * <p>
     * The array will be used as a whole.
     * <p>
     * Reference field identifier is: [78]
     * 
     * @param value byte array
     */
    @Override
    public void putTablePathListRaw(final byte[] value) {
        super.putRaw(TABLE_PATH_LIST_FIELD_ID, value);
    }

    /**
     * Reserve space for Table Path List field
     * <p>
     * Reference field identifier is: [78]
     * 
     * @param length space in bytes to reserve
     * @param reservedRegion an empty ByteArrayRegion that will point to the reserved space after the
     *        call to this method
     */
    @Override
    public void reserveTablePathList(final int length, final ByteArrayRegion reservedRegion) {
        super.reserve(TABLE_PATH_LIST_FIELD_ID, length, reservedRegion);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toXml() {

        // Create string to hold the message data
        final StringBuilder text = new StringBuilder();

        // Report message type
        text.append("<").append("REQUEST_TABLE_DESCRIBE");

        // Report message header
        headerToXml(text);
        // The start tag is closed only after headerToXml, so the header output lands inside the
        // opening tag.
        text.append(">");

        // Fill message data
        contentToXml(text);

        // End message
        text.append("</").append("REQUEST_TABLE_DESCRIBE").append(">");

        // Return result
        return text.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void fieldToXml(final StringBuilder text, final byte[] array, final int offset,
            final int length, final int fieldId) {

        // Only the two ids this message declares are rendered, and any other id reaching here is
        // treated as an internal error.
        switch (fieldId) {

            // Append field : "Table Name List"
            case TABLE_NAME_LIST_FIELD_ID:
                super.appendStringArrayFieldValue(text, TABLE_NAME_LIST_FIELD_NAME, array, offset,
                        length);
                break;

            // Append field : "Table Path List"
            case TABLE_PATH_LIST_FIELD_ID:
                super.appendStringArrayFieldValue(text, TABLE_PATH_LIST_FIELD_NAME, array, offset,
                        length);
                break;

            default:
                throw new AssertionError(fieldId);
        }
    }

}
