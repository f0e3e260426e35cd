package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * {@link RequestRequiredColumnsMessage} parser
 */
public final class RequestRequiredColumnsMessageParser extends
        EngineMessageParserBase implements MessageWithTableIdentifierParser,
        MessageWithMinimizeNetworkLoadParser {

    /** Message Id **/
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.REQUEST_REQUIRED_COLUMNS_ID;

    /** Message name **/
    private static final String MESSAGE_NAME = "REQUEST_REQUIRED_COLUMNS";

    /** Table Identifier field **/
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;

    /** Table Identifier field **/
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;

    /** Table Identifier field **/
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    /** Minimize Network Load field **/
    private static final int MINIMIZE_NETWORK_LOAD_FIELD_ID = 170;

    /** Minimize Network Load field **/
    private static final int MINIMIZE_NETWORK_LOAD_FIELD_POSITION = 1;

    /** Minimize Network Load field **/
    private static final String MINIMIZE_NETWORK_LOAD_FIELD_NAME = "MINIMIZE_NETWORK_LOAD";

    /**
     * Build parser according given source
     * 
     * @param bytes byte buffer
     * @param offset message offset
     * @param length message length
     */
    protected RequestRequiredColumnsMessageParser(final byte[] bytes, final int offset,
            final int length) {
        // Every accessor below addresses a field by its wire id and by its declared position, the
        // slot that arrangeMessageFields moves that field into.
        super(MESSAGE_ID, bytes, offset, length);
    }

    /**
     * Get Table Identifier field value
     * <p>
     * Reference field identifier is: [74]
     * 
     * @return field value
     */
    @Override
    public long getTableIdentifier() {
        // Field 74 is read with the int accessor and widened to the long return type.
        // RequiredColumnsMessageBuilder also writes Table Identifier with putInt under id 74.
        return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isTableIdentifierAvailable() {
        // This is always true because arrangeMessageFields throws when field 74 is not at position
        // 0, so this mandatory field is reported without a lookup.
        return true;
    }

    /**
     * Get raw data of <b>Table Identifier</b> field
     * <p>
     * This method returns the raw data in a newly created array
     * 
     * @return raw data
     */
    @Override
    public byte[] getTableIdentifierRaw() {
        return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Extract raw data of <b>Table Identifier</b> field
     * <p>
     * This method places the raw data inside the given array. The array must have a minimum length
     * of {@link #getTableIdentifierRawLength()}
     * 
     * @param result array to fill
     */
    @Override
    public void extractTableIdentifierRaw(final byte[] result) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
    }

    /**
     * Extract raw data of <b>Table Identifier</b> field
     * <p>
     * This method places the raw data inside the given array. The array must have a minimum length
     * of [{@link #getTableIdentifierRawLength()} + destOffset]. The data is placed beginning at
     * destOffset.
     * 
     * @param result array to fill
     * @param destOffset destination position to start write to
     */
    @Override
    public void extractTableIdentifierRaw(final byte[] result, final int destOffset) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result,
                destOffset);
    }

    /**
     * Extract raw data of <b>Table Identifier</b> field
     * <p>
     * {@link ByteArrayRegion} will point to the raw data
     * 
     * @param result {@link ByteArrayRegion} to fill
     */
    @Override
    public void extractTableIdentifierRaw(final ByteArrayRegion result) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
    }

    /**
     * Get raw data length of <b>Table Identifier</b> field
     * 
     * @return raw data length
     */
    @Override
    public int getTableIdentifierRawLength() {
        return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Get Minimize Network Load field value
     * <p>
     * Reference field identifier is: [170]
     * 
     * @return field value
     */
    @Override
    public byte getMinimizeNetworkLoad() {
        // This field is optional because arrangeMessageFields does not check it, so test
        // isMinimizeNetworkLoadAvailable before relying on the value.
        return super.getByte(MINIMIZE_NETWORK_LOAD_FIELD_ID, MINIMIZE_NETWORK_LOAD_FIELD_POSITION);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isMinimizeNetworkLoadAvailable() {
        // No mandatory check covers field 170, so availability is looked up instead of being
        // hard-coded true like the table identifier.
        return super.isAvailable(MINIMIZE_NETWORK_LOAD_FIELD_ID,
                MINIMIZE_NETWORK_LOAD_FIELD_POSITION);
    }

    /**
     * Get raw data of <b>Minimize Network Load</b> field
     * <p>
     * This method returns the raw data in a newly created array
     * 
     * @return raw data
     */
    @Override
    public byte[] getMinimizeNetworkLoadRaw() {
        return super.getRaw(MINIMIZE_NETWORK_LOAD_FIELD_ID, MINIMIZE_NETWORK_LOAD_FIELD_POSITION);
    }

    /**
     * Extract raw data of <b>Minimize Network Load</b> field
     * <p>
     * This method places the raw data inside the given array. The array must have a minimum length
     * of {@link #getMinimizeNetworkLoadRawLength()}
     * 
     * @param result array to fill
     */
    @Override
    public void extractMinimizeNetworkLoadRaw(final byte[] result) {
        super.extractRaw(MINIMIZE_NETWORK_LOAD_FIELD_ID, MINIMIZE_NETWORK_LOAD_FIELD_POSITION,
                result);
    }

    /**
     * Extract raw data of <b>Minimize Network Load</b> field
     * <p>
     * This method places the raw data inside the given array. The array must have a minimum length
     * of [{@link #getMinimizeNetworkLoadRawLength()} + destOffset]. The data is placed beginning at
     * destOffset.
     * 
     * @param result array to fill
     * @param destOffset destination position to start write to
     */
    @Override
    public void extractMinimizeNetworkLoadRaw(final byte[] result, final int destOffset) {
        super.extractRaw(MINIMIZE_NETWORK_LOAD_FIELD_ID, MINIMIZE_NETWORK_LOAD_FIELD_POSITION,
                result, destOffset);
    }

    /**
     * Extract raw data of <b>Minimize Network Load</b> field
     * <p>
     * {@link ByteArrayRegion} will point to the raw data
     * 
     * @param result {@link ByteArrayRegion} to fill
     */
    @Override
    public void extractMinimizeNetworkLoadRaw(final ByteArrayRegion result) {
        super.extractRaw(MINIMIZE_NETWORK_LOAD_FIELD_ID, MINIMIZE_NETWORK_LOAD_FIELD_POSITION,
                result);
    }

    /**
     * Get raw data length of <b>Minimize Network Load</b> field
     * 
     * @return raw data length
     */
    @Override
    public int getMinimizeNetworkLoadRawLength() {
        return super.getRawLength(MINIMIZE_NETWORK_LOAD_FIELD_ID,
                MINIMIZE_NETWORK_LOAD_FIELD_POSITION);
    }

    /** {@inheritDoc} */
    @Override
    protected int arrangeMessageFields(final int[] fieldsId, final int[] fieldsOffset,
            final int[] fieldsLenghts, final int numberOfFieldsArrived) {

        // This loop reorders the three parallel arrays in place so that each declared field ends
        // up at its declared position. Id, offset and length must always move together, or an
        // offset would end up describing another field's bytes.
        for (int i = 0; i < numberOfFieldsArrived; i++) {

            final int fieldDeclaredPosition;
            final int fieldArrivedId = fieldsId[i];

            /* Set fields original position */
            switch (fieldArrivedId) {

                case TABLE_IDENTIFIER_FIELD_ID:
                    fieldDeclaredPosition = TABLE_IDENTIFIER_FIELD_POSITION;
                    break;
                case MINIMIZE_NETWORK_LOAD_FIELD_ID:
                    fieldDeclaredPosition = MINIMIZE_NETWORK_LOAD_FIELD_POSITION;
                    break;
                default:
                    // Ids this message does not declare stay where they are, and they move only
                    // when a declared field claims their slot.
                    continue;
            }

            // Example with ids [170, 74]: at i = 0, 170 belongs at 1, so the two are swapped to
            // give [74, 170]. Both fields then sit at their declared positions.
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
                // Index i is examined again because the field just brought in from the declared
                // slot may itself belong somewhere else.
                i--;
            }
        }

        // Verify all declared mandatory fields are arrived
        if (fieldsId[0] != TABLE_IDENTIFIER_FIELD_ID) {
            // After the loop, a field 74 that arrived sits at index 0, so this single check proves
            // the mandatory field is present. Field 170 is optional and is not checked.
            throw new AssertionError("Mandatory field has not arrived: "
                    + MESSAGE_NAME + "/" + "TABLE_IDENTIFIER");
        }

        return -1;
    }

    /** {@inheritDoc} */
    @Override
    public String toXml() {

        // Create string to hold the message data
        final StringBuilder text = new StringBuilder();

        // Report message type
        text.append("<").append("REQUEST_REQUIRED_COLUMNS");

        // Report message header
        headerToXml(text);
        // The start tag is closed only after headerToXml, so the header output lands inside the
        // opening tag. The closing tag literal must match the opening one.
        text.append(">");

        // Append field : "Table Identifier"
        super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID,
                TABLE_IDENTIFIER_FIELD_POSITION);
        // Append field : "Minimize Network Load"
        super.appendByte(text, MINIMIZE_NETWORK_LOAD_FIELD_NAME, MINIMIZE_NETWORK_LOAD_FIELD_ID,
                MINIMIZE_NETWORK_LOAD_FIELD_POSITION);

        // End message
        text.append("</").append("REQUEST_REQUIRED_COLUMNS").append(">");

        // Return result
        return text.toString();

    }

}
