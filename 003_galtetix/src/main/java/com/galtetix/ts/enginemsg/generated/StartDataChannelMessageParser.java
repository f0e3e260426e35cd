package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser for START_DATA_CHANNEL message
 */
final public class StartDataChannelMessageParser extends EngineMessageParserBase
    implements MessageWithJobTypeParser, MessageWithTableIdentifierParser
{
    // The following section contains metadata for the message and its fields.

    // The message id.
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.START_DATA_CHANNEL_ID;

    // The message name.
    private static final String MESSAGE_NAME = "START_DATA_CHANNEL";

    // The field id of the JOB_TYPE field.
    private static final int JOB_TYPE_FIELD_ID = 37;

    // The position of the JOB_TYPE field.
    private static final int JOB_TYPE_FIELD_POSITION = 0;

    // The name of the JOB_TYPE field used in toXml.
    private static final String JOB_TYPE_FIELD_NAME = "JOB_TYPE";

    // The field id of TABLE_IDENTIFIER field.
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;

    // The position of the TABLE_IDENTIFIER field.
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 1;

    // The name of the TABLE_IDENTIFIER field used in toXml.
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    /**
     * Constructor of the message parser.
     * @param bytes The parser takes over the ownership of the bytes array.
     *              It uses it to parse the message fields within the
     *              getXXX and isXXXAvailable methods.
     *              "bytes" array must not be modified outside the parser.
     * @param offset The offset in the bytes array of the header of the start data channel message.
     * @param length The length in the bytes array of the data channel message.
     */
    protected StartDataChannelMessageParser(byte[] bytes, int offset, int length) {
        // The parser takes ownership of bytes here. The getters and isXXXAvailable methods read
        // field values from this same array, so the caller must not change it afterwards.
        super(MESSAGE_ID, bytes, offset, length);
    }

    /**
     * Gets the JOB_TYPE from the message.
     * @return Value of field
     * @throws IllegalArgumentException If the JOB_TYPE field was not present in the message
     */
    public byte getJobType() {
        // JOB_TYPE is read at position 0 because arrangeMessageFields moves it there, wherever it
        // arrived in the message.
        return super.getByte(JOB_TYPE_FIELD_ID, JOB_TYPE_FIELD_POSITION);
    }

    /**
     * Field JOB_TYPE is mandatory
     * @return Always true
     */
    public boolean isJobTypeAvailable() {
        // There is no lookup here. arrangeMessageFields throws unless position 0 holds JOB_TYPE,
        // so a parser that got past arrangement always has the field.
        return true;
    }

    /**
     * Returns the JOB_TYPE raw value from the message.
     * Sometimes the raw value is more convenient to use than repeatedly parsing an
     * Integer out of the byte array.
     * 
     * @return The JOB_TYPE field raw value.
     * @throws IllegalArgumentException If the JOB_TYPE field was not present in the message.
     */
    public byte[] getJobTypeRaw() {
        return super.getRaw(JOB_TYPE_FIELD_ID, JOB_TYPE_FIELD_POSITION);
    }

    /**
     * Fills the given result array with the JOB_TYPE field raw value from the message.
     * Sometimes the raw value is more convenient to use than repeatedly parsing a
     * Integer out of the byte array.
     * The method allocates nothing.
     * 
     * @param result
     *            byte array for storing the result.
     *            The length of result must be enough for holding the raw value
     *            and will not be checked.
     * @throws IllegalArgumentException
     *             If the JOB_TYPE field was not present in the message.
     */
    public void extractJobTypeRaw(byte[] result) {
        // The length of result is not checked. Size it with getJobTypeRawLength first, or the copy
        // may run past its end.
        super.extractRaw(JOB_TYPE_FIELD_ID, JOB_TYPE_FIELD_POSITION, result);
    }

    /**
     * Fills the given result array with the JOB_TYPE field raw value from the message
     * at the given offset.
     * Sometimes the raw value is more convenient to use than repeatedly parsing a
     * Integer out of the byte array.
     * The method allocates nothing.
     * 
     * @param result
     *            byte array for storing the result.
     *            The length of result must be enough for holding the raw value
     *            and will not be checked.
     * @param offset destination offset in the destination bytes array.
     * @throws IllegalArgumentException
     *             If the JOB_TYPE field was not present in the message.
     */
    public void extractJobTypeRaw(byte[] result, int offset) {
        // offset plus getJobTypeRawLength must fit inside result. Neither bound is checked here.
        super.extractRaw(JOB_TYPE_FIELD_ID, JOB_TYPE_FIELD_POSITION, result, offset);
    }

    /**
     * Copies the field raw value to the given result below the current limit, advancing also the limit.
     * Sometimes the raw value is more convenient to use than repeatedly parsing an
     * Integer out of the byte array.
     * 
     * @param result
     *            ByteArrayRegion where the field raw value will be copied,
     *            used to store the result.
     * @throws IllegalArgumentException
     *             If the JOB_TYPE field was not present in the message.
     */
    public void extractJobTypeRaw(ByteArrayRegion result) {
        // The limit of result moves forward by the raw length, so there must be room beyond its
        // current limit.
        super.extractRaw(JOB_TYPE_FIELD_ID, JOB_TYPE_FIELD_POSITION, result);
    }

    /**
     * The length of JOB_TYPE field, if its present in message, zero otherwise.
     * @return The number of bytes that the JOB_TYPE field occupies in the message.
     */
    public int getJobTypeRawLength() {
        return super.getRawLength(JOB_TYPE_FIELD_ID, JOB_TYPE_FIELD_POSITION);
    }

    /**
     * Gets the TABLE_IDENTIFIER from the message.
     * @return Value of field
     * @throws IllegalArgumentException If the TABLE_IDENTIFIER field was not present in the message
     */
    public long getTableIdentifier() {
        // TABLE_IDENTIFIER is optional and this throws IllegalArgumentException when it is absent.
        // Test isTableIdentifierAvailable first.
        return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Tests whether the TABLE_IDENTIFIER field is present in the message.
     * @return true when the field is present in the message. false otherwise.
     */
    public boolean isTableIdentifierAvailable() {
        return super.isAvailable(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Returns the TABLE_IDENTIFIER raw value from the message.
     * Sometimes the raw value is more convenient to use than repeatedly parsing an
     * Integer out of the byte array.
     * 
     * @return The TABLE_IDENTIFIER field raw value.
     * @throws IllegalArgumentException If the TABLE_IDENTIFIER field was not present in the message.
     */
    public byte[] getTableIdentifierRaw() {
        return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Fills the given result array with the TABLE_IDENTIFIER field raw value from the message.
     * Sometimes the raw value is more convenient to use than repeatedly parsing a
     * Integer out of the byte array.
     * The method allocates nothing.
     * 
     * @param result
     *            byte array for storing the result.
     *            The length of result must be enough for holding the raw value
     *            and will not be checked.
     * @throws IllegalArgumentException
     *             If the TABLE_IDENTIFIER field was not present in the message.
     */
    public void extractTableIdentifierRaw(byte[] result) {
        // As with JOB_TYPE, result is not bounds-checked. Size it with
        // getTableIdentifierRawLength.
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
    }

    /**
     * Fills the given result array with the TABLE_IDENTIFIER field raw value from the message
     * at the given offset.
     * Sometimes the raw value is more convenient to use than repeatedly parsing a
     * Integer out of the byte array.
     * The method allocates nothing.
     * 
     * @param result
     *            byte array for storing the result.
     *            The length of result must be enough for holding the raw value
     *            and will not be checked.
     * @param offset destination offset in the destination bytes array.
     * @throws IllegalArgumentException
     *             If the TABLE_IDENTIFIER field was not present in the message.
     */
    public void extractTableIdentifierRaw(byte[] result, int offset) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result, offset);
    }

    /**
     * Copies the field raw value to the given result below the current limit, advancing also the limit.
     * Sometimes the raw value is more convenient to use than repeatedly parsing an
     * Integer out of the byte array.
     * 
     * @param result
     *            ByteArrayRegion where the field raw value will be copied,
     *            used to store the result.
     * @throws IllegalArgumentException
     *             If the TABLE_IDENTIFIER field was not present in the message.
     */
    public void extractTableIdentifierRaw(ByteArrayRegion result) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
    }

    /**
     * The length of TABLE_IDENTIFIER field, if its present in message, zero otherwise.
     * @return The number of bytes that the TABLE_IDENTIFIER field occupies in the message.
     */
    public int getTableIdentifierRawLength() {
        // This returns zero for an absent field, so it can also be used as a presence test without
        // catching an exception.
        return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    // This is an internal method used by the parsing mechanics in EngineMessageParserBase.
    @Override
    protected int arrangeMessageFields(
        int[]   fieldIds,
        int[]   fieldOffsets,
        int[]   fieldLengths,
        int     numberOfFieldsArrived) {

        // This puts each known field at the index given by its *_FIELD_POSITION, swapping entries
        // in place. Example: arrival [74, 37] becomes [37, 74] after one swap. Arrival [X, 74, 37]
        // with an unknown X ends as [37, 74, X].
        for (int i = 0; i < numberOfFieldsArrived; i++) {
            int fieldPosition; // Position of the current field which id is fieldId
            int fieldId = fieldIds[i]; // Current field id
            // Every field with a position constant needs a case here. Without one, that field
            // stays at its arrival index and the getters read whatever lands at its position.
            switch (fieldId) {
                case JOB_TYPE_FIELD_ID:
                    fieldPosition = JOB_TYPE_FIELD_POSITION;
                    break;
                case TABLE_IDENTIFIER_FIELD_ID:
                    fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION;
                    break;
                default:
                    // Ids this parser does not define are skipped, not rejected. They stay
                    // wherever the swaps leave them.
                    continue;
            }

            if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i]) {

                // The current i's field, fieldId, is not at its position.
                // Swap it with the field found at fieldPosition.

                // Saving the field at fieldPosition
                int tempFieldId = fieldIds[fieldPosition];
                // Offsets and lengths move in step with the ids. Moving only the ids would pair a
                // field id with another field's bytes.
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

                continue;
            }

        }

        // mandatory fields:
        if (fieldIds[0] != 37 /* "JOB_TYPE" */) {
            // This check runs only after the loop, because JOB_TYPE may arrive at any index. The
            // literal 37 must stay equal to JOB_TYPE_FIELD_ID. The failure is an AssertionError,
            // not the IllegalArgumentException the getters throw.
            throw new AssertionError(
                "Mandatory field has not arrived: " + MESSAGE_NAME + '/' + "JOB_TYPE");
        }


        // -1 is returned on every path through this method.
        return -1;
    }


    // This is an internal method used by base class to create basic information of XML format.
    @Override
    public String toXml() {
        StringBuilder text = new StringBuilder();

        // Start tag 
        text.append('<')
            .append(MESSAGE_NAME);

        // Whatever headerToXml appends goes inside the start tag, because the closing '>' is added
        // after it.
        headerToXml(text);

        text.append('>');

        // Fields are written in position order. The append helper must match the getter's type:
        // byte for JOB_TYPE, int for TABLE_IDENTIFIER.
        super.appendByte(text, JOB_TYPE_FIELD_NAME, JOB_TYPE_FIELD_ID, JOB_TYPE_FIELD_POSITION);
        super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);

        // End tag
        text.append("</")
            .append(MESSAGE_NAME)
            .append(">");

        return text.toString();
    }
}
