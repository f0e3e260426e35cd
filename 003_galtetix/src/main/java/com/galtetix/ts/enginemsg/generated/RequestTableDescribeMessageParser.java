package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * {@link RequestTableDescribeMessage} parser
 */
public final class RequestTableDescribeMessageParser extends
        EngineMessageParserBase implements MessageWithTableNameListParser,
        MessageWithTablePathListParser {

    /** Message Id **/
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.REQUEST_TABLE_DESCRIBE_ID;

    /** Message name **/
    private static final String MESSAGE_NAME = "REQUEST_TABLE_DESCRIBE";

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

    /**
     * Build parser according given source
     * 
     * @param bytes byte buffer
     * @param offset message offset
     * @param length message length
     */
    protected RequestTableDescribeMessageParser(final byte[] bytes, final int offset,
            final int length) {
        // Accessors address a field by wire id and declared position. Positions 0 and 1 are the
        // slots that arrangeMessageFields moves fields 76 and 78 into.
        super(MESSAGE_ID, bytes, offset, length);
    }

    /**
     * Get Table Name List field value.
     * <p>
     * Reference field identifier is: [76]
     * 
     * @return field value array
     * @param encodingScheme String array encoding method
     */
    @Override
    public String[] getTableNameList(final EncodingScheme encodingScheme) {
        // encodingScheme should be the scheme the sender passed to putTableNameList, or the
        // decoded strings will not match.
        return super.getStringArray(TABLE_NAME_LIST_FIELD_ID, TABLE_NAME_LIST_FIELD_POSITION,
                encodingScheme);
    }

    /**
     * Extract Table Name List field value.
     * <p>
     * Reference field identifier is: [76]
     * 
     * @param result field value array. Must be the size of at least get*ArraySize().
     * @param encodingScheme String array encoding method
     */
    @Override
    public void extractTableNameList(final String[] result, final EncodingScheme encodingScheme) {
        super.extractStringArray(TABLE_NAME_LIST_FIELD_ID, TABLE_NAME_LIST_FIELD_POSITION, result,
                encodingScheme);
    }

    /**
     * Get Table Name List array size.
     * <p>
     * Reference field identifier is: [76]
     * 
     * @return array size
     */
    @Override
    public int getTableNameListArraySize() {
        return super.getArraySize(TABLE_NAME_LIST_FIELD_ID, TABLE_NAME_LIST_FIELD_POSITION);
    }

    /**
     * Extract Table Name List array element size array.
     * <p>
     * Reference field identifier is: [76]
     * 
     * @param result array sizes. Must be the size of at least get*ArraySize()
     */
    @Override
    public void extractTableNameListArrayElementSize(final int[] result) {
        super.extractArrayElementSize(TABLE_NAME_LIST_FIELD_ID, TABLE_NAME_LIST_FIELD_POSITION,
                result);
    }

    /**
     * Get Table Name List array element size.
     * <p>
     * Reference field identifier is: [76]
     * 
     * @param arrayElement element index
     * @return element size
     */
    @Override
    public int getTableNameListArrayElementSize(final int arrayElement) {
        return super.getArrayElementSize(TABLE_NAME_LIST_FIELD_ID, TABLE_NAME_LIST_FIELD_POSITION,
                arrayElement);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isTableNameListAvailable() {
        // This is always true because arrangeMessageFields throws unless field 76 sits at position
        // 0.
        return true;
    }

    /**
     * Get raw data of <b>Table Name List</b> field
     * <p>
     * This method returns the raw data in a newly created array
     * 
     * @return raw data
     */
    @Override
    public byte[] getTableNameListRaw() {
        return super.getRaw(TABLE_NAME_LIST_FIELD_ID, TABLE_NAME_LIST_FIELD_POSITION);
    }

    /**
     * Extract raw data of <b>Table Name List</b> field
     * <p>
     * This method places the raw data inside the given array. The array must have a minimum length
     * of {@link #getTableNameListRawLength()}
     * 
     * @param result array to fill
     */
    @Override
    public void extractTableNameListRaw(final byte[] result) {
        super.extractRaw(TABLE_NAME_LIST_FIELD_ID, TABLE_NAME_LIST_FIELD_POSITION, result);
    }

    /**
     * Extract raw data of <b>Table Name List</b> field
     * <p>
     * This method places the raw data inside the given array. The array must have a minimum length
     * of [{@link #getTableNameListRawLength()} + destOffset]. The data is placed beginning at
     * destOffset.
     * 
     * @param result array to fill
     * @param destOffset destination position to start write to
     */
    @Override
    public void extractTableNameListRaw(final byte[] result, final int destOffset) {
        super.extractRaw(TABLE_NAME_LIST_FIELD_ID, TABLE_NAME_LIST_FIELD_POSITION, result,
                destOffset);
    }

    /**
     * Extract raw data of <b>Table Name List</b> field
     * <p>
     * {@link ByteArrayRegion} will point to the raw data
     * 
     * @param result {@link ByteArrayRegion} to fill
     */
    @Override
    public void extractTableNameListRaw(final ByteArrayRegion result) {
        super.extractRaw(TABLE_NAME_LIST_FIELD_ID, TABLE_NAME_LIST_FIELD_POSITION, result);
    }

    /**
     * Get raw data length of <b>Table Name List</b> field
     * 
     * @return raw data length
     */
    @Override
    public int getTableNameListRawLength() {
        return super.getRawLength(TABLE_NAME_LIST_FIELD_ID, TABLE_NAME_LIST_FIELD_POSITION);
    }

    /**
     * Get Table Path List field value.
     * <p>
     * Reference field identifier is: [78]
     * 
     * @return field value array
     * @param encodingScheme String array encoding method
     */
    @Override
    public String[] getTablePathList(final EncodingScheme encodingScheme) {
        // encodingScheme should be the scheme the sender passed to putTablePathList.
        return super.getStringArray(TABLE_PATH_LIST_FIELD_ID, TABLE_PATH_LIST_FIELD_POSITION,
                encodingScheme);
    }

    /**
     * Extract Table Path List field value.
     * <p>
     * Reference field identifier is: [78]
     * 
     * @param result field value array. Must be the size of at least get*ArraySize().
     * @param encodingScheme String array encoding method
     */
    @Override
    public void extractTablePathList(final String[] result, final EncodingScheme encodingScheme) {
        super.extractStringArray(TABLE_PATH_LIST_FIELD_ID, TABLE_PATH_LIST_FIELD_POSITION, result,
                encodingScheme);
    }

    /**
     * Get Table Path List array size.
     * <p>
     * Reference field identifier is: [78]
     * 
     * @return array size
     */
    @Override
    public int getTablePathListArraySize() {
        return super.getArraySize(TABLE_PATH_LIST_FIELD_ID, TABLE_PATH_LIST_FIELD_POSITION);
    }

    /**
     * Extract Table Path List array element size array.
     * <p>
     * Reference field identifier is: [78]
     * 
     * @param result array sizes. Must be the size of at least get*ArraySize()
     */
    @Override
    public void extractTablePathListArrayElementSize(final int[] result) {
        super.extractArrayElementSize(TABLE_PATH_LIST_FIELD_ID, TABLE_PATH_LIST_FIELD_POSITION,
                result);
    }

    /**
     * Get Table Path List array element size.
     * <p>
     * Reference field identifier is: [78]
     * 
     * @param arrayElement element index
     * @return element size
     */
    @Override
    public int getTablePathListArrayElementSize(final int arrayElement) {
        return super.getArrayElementSize(TABLE_PATH_LIST_FIELD_ID, TABLE_PATH_LIST_FIELD_POSITION,
                arrayElement);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isTablePathListAvailable() {
        // This is always true because arrangeMessageFields throws unless field 78 sits at position
        // 1.
        return true;
    }

    /**
     * Get raw data of <b>Table Path List</b> field
     * <p>
     * This method returns the raw data in a newly created array
     * 
     * @return raw data
     */
    @Override
    public byte[] getTablePathListRaw() {
        return super.getRaw(TABLE_PATH_LIST_FIELD_ID, TABLE_PATH_LIST_FIELD_POSITION);
    }

    /**
     * Extract raw data of <b>Table Path List</b> field
     * <p>
     * This method places the raw data inside the given array. The array must have a minimum length
     * of {@link #getTablePathListRawLength()}
     * 
     * @param result array to fill
     */
    @Override
    public void extractTablePathListRaw(final byte[] result) {
        super.extractRaw(TABLE_PATH_LIST_FIELD_ID, TABLE_PATH_LIST_FIELD_POSITION, result);
    }

    /**
     * Extract raw data of <b>Table Path List</b> field
     * <p>
     * This method places the raw data inside the given array. The array must have a minimum length
     * of [{@link #getTablePathListRawLength()} + destOffset]. The data is placed beginning at
     * destOffset.
     * 
     * @param result array to fill
     * @param destOffset destination position to start write to
     */
    @Override
    public void extractTablePathListRaw(final byte[] result, final int destOffset) {
        super.extractRaw(TABLE_PATH_LIST_FIELD_ID, TABLE_PATH_LIST_FIELD_POSITION, result,
                destOffset);
    }

    /**
     * Extract raw data of <b>Table Path List</b> field
     * <p>
     * {@link ByteArrayRegion} will point to the raw data
     * 
     * @param result {@link ByteArrayRegion} to fill
     */
    @Override
    public void extractTablePathListRaw(final ByteArrayRegion result) {
        super.extractRaw(TABLE_PATH_LIST_FIELD_ID, TABLE_PATH_LIST_FIELD_POSITION, result);
    }

    /**
     * Get raw data length of <b>Table Path List</b> field
     * 
     * @return raw data length
     */
    @Override
    public int getTablePathListRawLength() {
        return super.getRawLength(TABLE_PATH_LIST_FIELD_ID, TABLE_PATH_LIST_FIELD_POSITION);
    }

    /** {@inheritDoc} */
    @Override
    protected int arrangeMessageFields(final int[] fieldsId, final int[] fieldsOffset,
            final int[] fieldsLenghts, final int numberOfFieldsArrived) {

        // This loop reorders the parallel id, offset and length arrays in place so that each
        // declared field sits at its declared position. Example: ids [999, 78, 76]. At i = 0, 999
        // is skipped. At i = 1, 78 is already in place. At i = 2, 76 is swapped with index 0,
        // giving [76, 78, 999], and index 2 is examined again, where 999 is skipped.
        for (int i = 0; i < numberOfFieldsArrived; i++) {

            final int fieldDeclaredPosition;
            final int fieldArrivedId = fieldsId[i];

            /* Set fields original position */
            switch (fieldArrivedId) {

                case TABLE_NAME_LIST_FIELD_ID:
                    fieldDeclaredPosition = TABLE_NAME_LIST_FIELD_POSITION;
                    break;
                case TABLE_PATH_LIST_FIELD_ID:
                    fieldDeclaredPosition = TABLE_PATH_LIST_FIELD_POSITION;
                    break;
                default:
                    // Undeclared ids stay put and move only when a declared field takes their
                    // slot.
                    continue;
            }

            // The three arrays must be swapped together so that each offset and length stays with
            // its own id.
            if (i != fieldDeclaredPosition && fieldsId[fieldDeclaredPosition] != fieldsId[i]) {

                /* Save current location */
                final int tempFieldId = fieldsId[fieldDeclaredPosition];
                final int tempFieldOffset = fieldsOffset[fieldDeclaredPosition];
                final int tempFieldLength = fieldsLenghts[fieldDeclaredPosition];

                /* Set first placeholder with requested field */
                fieldsId[fieldDeclaredPosition] = fieldsId[i];
                fieldsOffset[fieldDeclaredPosition] = fieldsOffset[i];
                fieldsLenghts[fieldDeclaredPosition] = fieldsLenghts[i];

                /* Set second placeholder with evacuated field */
                fieldsId[i] = tempFieldId;
                fieldsOffset[i] = tempFieldOffset;
                fieldsLenghts[i] = tempFieldLength;
                // Index i is examined again because the field brought in from the declared slot
                // may belong elsewhere too.
                i--;
            }
        }

        // Verify all declared mandatory fields are arrived
        if (fieldsId[0] != TABLE_NAME_LIST_FIELD_ID) {
            // After the loop, any arrived declared field sits at its position, so checking index 0
            // and index 1 proves both mandatory fields arrived.
            throw new AssertionError("Mandatory field has not arrived: "
                    + MESSAGE_NAME + "/" + "TABLE_NAME_LIST");
        }
        if (fieldsId[1] != TABLE_PATH_LIST_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: "
                    + MESSAGE_NAME + "/" + "TABLE_PATH_LIST");
        }

        return -1;
    }

    /** {@inheritDoc} */
    @Override
    public String toXml() {

        // Create string to hold the message data
        final StringBuilder text = new StringBuilder();

        // Report message type
        text.append("<").append("REQUEST_TABLE_DESCRIBE");

        // Report message header
        headerToXml(text);
        // The start tag is closed only after headerToXml, so the header output lands inside the
        // opening tag. Both fields are appended in declared order.
        text.append(">");

        // Append field : "Table Name List"
        super.appendStringArray(text, TABLE_NAME_LIST_FIELD_NAME, TABLE_NAME_LIST_FIELD_ID,
                TABLE_NAME_LIST_FIELD_POSITION);
        // Append field : "Table Path List"
        super.appendStringArray(text, TABLE_PATH_LIST_FIELD_NAME, TABLE_PATH_LIST_FIELD_ID,
                TABLE_PATH_LIST_FIELD_POSITION);

        // End message
        text.append("</").append("REQUEST_TABLE_DESCRIBE").append(">");

        // Return result
        return text.toString();

    }

}
