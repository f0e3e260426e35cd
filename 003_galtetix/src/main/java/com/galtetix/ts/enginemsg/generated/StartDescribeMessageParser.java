package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser for START_DESCRIBE engine message
 */
final public class StartDescribeMessageParser extends EngineMessageParserBase 
        implements MessageWithMbcsStateParser, MessageWithReplHistParser {

        // The following section contains metadata for the message and its fields.

    // The message id.
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.START_DESCRIBE_ID;

    // The message name.
    private static final String MESSAGE_NAME = "START_DESCRIBE";

    // The field id of the MBCS_STATE field.
    private static final int MBCS_STATE_FIELD_ID = 150;

    // The position of the MBCS_STATE field.
    private static final int MBCS_STATE_FIELD_POSITION = 0;

    // The name of the MBCS_STATE field used in toXml.
    private static final String MBCS_STATE_FIELD_NAME = "MBCS_STATE";

    // The field id of the REPL_HIST field.
    private static final int REPL_HIST_FIELD_ID = 155;

    // The position of the REPL_HIST field.
    private static final int REPL_HIST_FIELD_POSITION = 1;

    // The name of the REPL_HIST field used in toXml.
    private static final String REPL_HIST_FIELD_NAME = "REPL_HIST";

    // End of metadata.

    // This is the only constructor.
    /**
     * Constructor.
     * @param bytes Byte array containing the message. The parser takes over the ownership of the bytes array.
     *              It uses it to parse the message fields within
     *              the getXXX and isXXXAvailable methods.
     *              bytes array should not be modified outside the parser.
     * @param offset The offset in the bytes array of the header of the message.
     * @param length The length in the bytes array of the message.
     */
    protected StartDescribeMessageParser(byte[] bytes, int offset, int length) {
        // Ownership of bytes passes to the parser. The field getters read from this array, so
        // callers must not change it afterwards.
        super(MESSAGE_ID, bytes, offset, length);
    }

    /**
     * Gets the MBCS_STATE from the message.
     * When absent, the method will throw an IllegalArgumentException.
     *
     * @return Value of field
     * @throws IllegalArgumentException Field MBCS_STATE that is not present in the message or
     *         not defined in this version of protocol message.
     */
    @Override
    public long getMbcsState() {
        // MBCS_STATE is optional, since the builder lists no mandatory fields. This throws
        // IllegalArgumentException when the field is absent, so test isMbcsStateAvailable first.
        return super.getInt(MBCS_STATE_FIELD_ID, MBCS_STATE_FIELD_POSITION);
    }

    /**
     * Tests whether the MBCS_STATE field is present in the message.
     * @return true when field present in message and false when it is not present
     */
    @Override
    public boolean isMbcsStateAvailable() {
        // Unlike JOB_TYPE in START_DATA_CHANNEL, neither field here is mandatory, so presence is
        // actually looked up.
        return super.isAvailable(MBCS_STATE_FIELD_ID, MBCS_STATE_FIELD_POSITION);
    }

    /**
     * Returns the MBCS_STATE raw value from the message.
     * Sometimes the raw value is more convenient to use than repeatedly parsing
     * the object out of the byte array.
     * @return The MBCS_STATE field raw value.
     * @throws IllegalArgumentException When the MBCS_STATE field is not defined in version of protocol message.
     */
    @Override
    public byte[] getMbcsStateRaw() {
        // This returns a byte array. The extract methods that follow write into a buffer the
        // caller supplies, and say they allocate nothing.
        return super.getRaw(MBCS_STATE_FIELD_ID, MBCS_STATE_FIELD_POSITION);
    }

    /**
     * Fills the given result byte array with the MBCS_STATE field raw value from the message.
     * Sometimes the raw value is more convenient to use than repeatedly parsing the
     * object out of the byte array.
     * The method allocates nothing.
     *
     * The length of result must be enough for holding the raw value.
     * @param result byte array for storing the result.
     * @throws IllegalArgumentException When the MBCS_STATE field is not defined in version of protocol message.
     */
    @Override
    public void extractMbcsStateRaw(byte[] result) {
        // The length of result is not checked. Size it with getMbcsStateRawLength.
        super.extractRaw(MBCS_STATE_FIELD_ID, MBCS_STATE_FIELD_POSITION, result);
    }

    /**
     * Fills the given result array with the MBCS_STATE field raw value from the message
     * at the given offset.
     * Sometimes the raw value is more convenient to use than repeatedly parsing the
     * object out of the byte array.
     * The method allocates nothing.
     *
     * The length of result must be enough for holding the raw value.
     *
     * @param result byte array for storing the result.
     * @param offset destination offset in the result bytes array.
     * @throws IllegalArgumentException When the MBCS_STATE field is not defined in version of protocol message.
     */
    @Override
    public void extractMbcsStateRaw(byte[] result, int offset) {
        // offset plus getMbcsStateRawLength must fit inside result.
        super.extractRaw(MBCS_STATE_FIELD_ID, MBCS_STATE_FIELD_POSITION, result, offset);
    }

    /**
     * Copies the MBCS_STATE field raw value to the given result ByteArrayRegion below its current limit,
     * advancing also its limit.
     * Sometimes the raw value is more convenient to use than repeatedly parsing the
     * object out of the byte array.
     * The whole raw value is copied. No extra bytes are copied.
     *
     * The length of result must be enough for holding the raw value.
     *
     * @param result ByteArrayRegion where the field raw value will be copied.
     *   Its current limit is expected to be positioned in the place where
     *   the field raw value should be set starting from.
     * @throws IllegalArgumentException When the MBCS_STATE field is not defined in version of protocol message.
     */
    @Override
    public void extractMbcsStateRaw(ByteArrayRegion result) {
        // The copy starts at the current limit of result and moves that limit forward by the raw
        // length.
        super.extractRaw(MBCS_STATE_FIELD_ID, MBCS_STATE_FIELD_POSITION, result);
    }

    /**
     * The length of MBCS_STATE field, if the field is present in message, zero otherwise.
     * @return The number of bytes that the MBCS_STATE field occupies in the message.
     */
    @Override
    public int getMbcsStateRawLength() {
        // This returns zero when the field is absent, so it can also be used as a presence test
        // without an exception.
        return super.getRawLength(MBCS_STATE_FIELD_ID, MBCS_STATE_FIELD_POSITION);
    }

    /**
     * Gets the REPL_HIST from the message.
     * When absent, the method will throw an IllegalArgumentException.
     *
     * @return Value of field
     * @throws IllegalArgumentException Field REPL_HIST that is not present in the message or
     *         not defined in this version of protocol message.
     */
    @Override
    public byte getReplHist() {
        // REPL_HIST is optional and one byte long. Test isReplHistAvailable first to avoid the
        // IllegalArgumentException.
        return super.getByte(REPL_HIST_FIELD_ID, REPL_HIST_FIELD_POSITION);
    }

    /**
     * Tests whether the REPL_HIST field is present in the message.
     * @return true when field present in message and false when it is not present
     */
    @Override
    public boolean isReplHistAvailable() {
        return super.isAvailable(REPL_HIST_FIELD_ID, REPL_HIST_FIELD_POSITION);
    }

    /**
     * Returns the REPL_HIST raw value from the message.
     * Sometimes the raw value is more convenient to use than repeatedly parsing
     * the object out of the byte array.
     * @return The REPL_HIST field raw value.
     * @throws IllegalArgumentException When the REPL_HIST field is not defined in version of protocol message.
     */
    @Override
    public byte[] getReplHistRaw() {
        return super.getRaw(REPL_HIST_FIELD_ID, REPL_HIST_FIELD_POSITION);
    }

    /**
     * Fills the given result byte array with the REPL_HIST field raw value from the message.
     * Sometimes the raw value is more convenient to use than repeatedly parsing the
     * object out of the byte array.
     * The method allocates nothing.
     *
     * The length of result must be enough for holding the raw value.
     * @param result byte array for storing the result.
     * @throws IllegalArgumentException When the REPL_HIST field is not defined in version of protocol message.
     */
    @Override
    public void extractReplHistRaw(byte[] result) {
        // As with MBCS_STATE, result is not bounds-checked. Size it with getReplHistRawLength.
        super.extractRaw(REPL_HIST_FIELD_ID, REPL_HIST_FIELD_POSITION, result);
    }

    /**
     * Fills the given result array with the REPL_HIST field raw value from the message
     * at the given offset.
     * Sometimes the raw value is more convenient to use than repeatedly parsing the
     * object out of the byte array.
     * The method allocates nothing.
     *
     * The length of result must be enough for holding the raw value.
     *
     * @param result byte array for storing the result.
     * @param offset destination offset in the result bytes array.
     * @throws IllegalArgumentException When the REPL_HIST field is not defined in version of protocol message.
     */
    @Override
    public void extractReplHistRaw(byte[] result, int offset) {
        super.extractRaw(REPL_HIST_FIELD_ID, REPL_HIST_FIELD_POSITION, result, offset);
    }

    /**
     * Copies the REPL_HIST field raw value to the given result ByteArrayRegion below its current limit,
     * advancing also its limit.
     * Sometimes the raw value is more convenient to use than repeatedly parsing the
     * object out of the byte array.
     * The whole raw value is copied. No extra bytes are copied.
     *
     * The length of result must be enough for holding the raw value.
     *
     * @param result ByteArrayRegion where the field raw value will be copied.
     *   Its current limit is expected to be positioned in the place where
     *   the field raw value should be set starting from.
     * @throws IllegalArgumentException When the REPL_HIST field is not defined in version of protocol message.
     */
    @Override
    public void extractReplHistRaw(ByteArrayRegion result) {
        super.extractRaw(REPL_HIST_FIELD_ID, REPL_HIST_FIELD_POSITION, result);
    }

    /**
     * The length of REPL_HIST field, if the field is present in message, zero otherwise.
     * @return The number of bytes that the REPL_HIST field occupies in the message.
     */
    @Override
    public int getReplHistRawLength() {
        return super.getRawLength(REPL_HIST_FIELD_ID, REPL_HIST_FIELD_POSITION);
    }

    // This is an internal method used by the parsing mechanics in EngineMessageParserBase.
    @Override
    protected int arrangeMessageFields(
            int[] fieldIds,
            int[] fieldOffsets,
            int[] fieldLengths,
            int numberOfFieldsArrived) {
    
        // Known fields are swapped in place to their *_FIELD_POSITION. Example: arrival [155, 150]
        // becomes [150, 155]. Arrival [X, 155, 150] ends as [150, 155, X].
        for (int i = 0; i < numberOfFieldsArrived; i++) {
            int fieldPosition; // Position of the current field which id is fieldId
            int fieldId = fieldIds[i]; // Current field id
            switch (fieldId) {
            case MBCS_STATE_FIELD_ID:
                fieldPosition = MBCS_STATE_FIELD_POSITION;
                break;
            case REPL_HIST_FIELD_ID:
                fieldPosition = REPL_HIST_FIELD_POSITION;
                break;
            default:
                // Ids this parser does not define are skipped and left in the arrays. They are not
                // treated as errors.
                continue;
            }

            // A field already at its position needs no swap, so this is also the normal exit from
            // the inner re-checking.
            if (i == fieldPosition || fieldIds[fieldPosition] == fieldIds[i]) {
                continue;
            }

            // The current i's field, fieldId, is not at its position.
            // Swap it with the field found at fieldPosition.

            // Saving the field at fieldPosition
            int tempFieldId = fieldIds[fieldPosition];
            // The three arrays are swapped together. Otherwise an id would end up paired with
            // another field's offset and length.
            int tempFieldOffset = fieldOffsets[fieldPosition];
            int tempFieldLength = fieldLengths[fieldPosition];

            // Put the current field to its right position
            fieldIds[fieldPosition] = fieldIds[i];
            fieldOffsets[fieldPosition] = fieldOffsets[i];
            fieldLengths[fieldPosition] = fieldLengths[i];

            // put into the empty place, the current position (i)
            // of the saved field
            fieldIds[i] = tempFieldId;
            fieldOffsets[i] = tempFieldOffset;
            fieldLengths[i] = tempFieldLength;

            // Re-check position i, which now holds the saved field
            // that may need to be moved as well.
            i--;
        }

        // No mandatory-field check follows, because both fields are optional. -1 is returned on
        // every path.
        return -1;
    }


    // This is an internal method used by base class to create basic information of XML format.
    @Override
    public String toXml() {
        StringBuilder text = new StringBuilder();
        // Start tag 
        text.append('<')
            .append(MESSAGE_NAME);

        // Whatever headerToXml appends goes inside the start tag, before the closing '>'.
        headerToXml(text);

        text.append('>');

        // Fields are written in position order. The helpers match the getter types: int for
        // MBCS_STATE, byte for REPL_HIST.
        super.appendInt(text, MBCS_STATE_FIELD_NAME, MBCS_STATE_FIELD_ID, MBCS_STATE_FIELD_POSITION);
        super.appendByte(text, REPL_HIST_FIELD_NAME, REPL_HIST_FIELD_ID, REPL_HIST_FIELD_POSITION);

        // End tag 
        text.append("</")
            .append(MESSAGE_NAME)
            .append(">");

        return text.toString();
    }
}
