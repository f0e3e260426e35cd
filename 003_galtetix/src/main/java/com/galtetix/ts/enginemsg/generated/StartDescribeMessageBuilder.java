package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder to START_DESCRIBE message
 */
final public class StartDescribeMessageBuilder extends EngineMessageBuilderBase
    implements MessageWithMbcsStateBuilder, MessageWithReplHistBuilder
{
    // The following section contains metadata for the message and its fields.

    // The message id.
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.START_DESCRIBE_ID;

    // The message name.
    private static final String MESSAGE_NAME = "START_DESCRIBE";

    // The list of mandatory fields.
    private static final int[] MANDATORY_FIELDS = {
    };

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


    /**
     * Constructor of builder with given buffer.
     * @param messageBuffer
     *            A buffer to set in the builder.
     * @param requestTag
     *            Tag of the request, put in the message header.
     */
    public StartDescribeMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        // MANDATORY_FIELDS is empty, so both MBCS_STATE and REPL_HIST are optional in this
        // message.
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Constructor of builder with new buffer.
     * @param requestTag
     *            Tag of the request, put in the message header.
     */
    public StartDescribeMessageBuilder(int requestTag) {
        // This passes the same empty mandatory list as the buffer constructor, so both
        // constructors accept the same set of fields.
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Sets value field.
     * @param mbcsState value to set.
     */
    public void putMbcsState(long mbcsState) {
        // Id 150 must match StartDescribeMessageParser, which reads the field with getInt. The
        // parameter is a long, but it is written with putInt.
        super.putInt(MBCS_STATE_FIELD_ID, mbcsState);
    }

    /**
     * Sets value from its external, raw format.
     * The bytes from the byteArrayRegion from position to the limit become the raw value of the field.
     */
    public void putMbcsStateRaw(ByteArrayRegion byteArrayRegion) {
        // Only the bytes from the region's position up to its limit are used. Set both before
        // calling.
        super.putRaw(MBCS_STATE_FIELD_ID, byteArrayRegion);
    }

    /**
     * Sets the field raw value by given bytes array.
     * Sometimes the value is more convenient to provide as an already parsed byte array.
     * @param buffer  A byte array from which object field is extracted
     * @param offset  The offset of the field's value in the byte array
     * @param length  The length of the field value
     */
    public void putMbcsStateRaw(byte[] buffer, int offset, int length) {
        // Only the length bytes starting at offset are taken from buffer. The rest of buffer is
        // ignored.
        super.putRaw(MBCS_STATE_FIELD_ID, buffer, offset, length);
    }

    /**
     * Sets the field raw value by given raw value, starting at offset 0 in buffer and
     * ending at the end of buffer.
     *
     * @param buffer
     *          A byte array from which object field is extracted
     */
    public void putMbcsStateRaw(byte[] buffer) {
        super.putRaw(MBCS_STATE_FIELD_ID, buffer);
    }

    /**
     * Reserves a place for the field MBCS_STATE value.
     * Note that the placeholder may be bigger than the requested length.
     * Note that the remaining length after the writable area contains garbage.
     *
     * @param length the length of the reserved placeholder.
     * @param resultToSet will set to suit the placeholder of the requested length.
     *                    The resultToSet position is positioned where the field value begins and its limit
     *                    is positioned where the field value ends.
     *                    The capacity beyond the limit is not to be used.
     */
    public void reserveMbcsState(int length, ByteArrayRegion resultToSet) {
        // The placeholder may be larger than length. Write the value only between the position and
        // limit of resultToSet, and leave the capacity beyond that unused.
        super.reserve(MBCS_STATE_FIELD_ID, length, resultToSet);
    }

    /**
     * Sets value field.
     * @param replHist value to set.
     */
    public void putReplHist(byte replHist) {
        // REPL_HIST is one byte, here and in the parser's getReplHist. fieldToXml formats it as a
        // byte to match.
        super.putByte(REPL_HIST_FIELD_ID, replHist);
    }

    /**
     * Sets value from its external, raw format.
     * The bytes from the byteArrayRegion from position to the limit become the raw value of the field.
     */
    public void putReplHistRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(REPL_HIST_FIELD_ID, byteArrayRegion);
    }

    /**
     * Sets the field raw value by given bytes array.
     * Sometimes the value is more convenient to provide as an already parsed byte array.
     * @param buffer  A byte array from which object field is extracted
     * @param offset  The offset of the field's value in the byte array
     * @param length  The length of the field value
     */
    public void putReplHistRaw(byte[] buffer, int offset, int length) {
        super.putRaw(REPL_HIST_FIELD_ID, buffer, offset, length);
    }

    /**
     * Sets the field raw value by given raw value, starting at offset 0 in buffer and
     * ending at the end of buffer.
     *
     * @param buffer
     *          A byte array from which object field is extracted
     */
    public void putReplHistRaw(byte[] buffer) {
        super.putRaw(REPL_HIST_FIELD_ID, buffer);
    }

    /**
     * Reserves a place for the field REPL_HIST value.
     * Note that the placeholder may be bigger than the requested length.
     * Note that the remaining length after the writable area contains garbage.
     *
     * @param length the length of the reserved placeholder.
     * @param resultToSet will set to suit the placeholder of the requested length.
     *                    The resultToSet position is positioned where the field value begins and its limit
     *                    is positioned where the field value ends.
     *                    The capacity beyond the limit is not to be used.
     */
    public void reserveReplHist(int length, ByteArrayRegion resultToSet) {
        super.reserve(REPL_HIST_FIELD_ID, length, resultToSet);
    }

    // This is an internal method used by the base class to create basic information of the message.
    @Override
    public String toXml() {
        StringBuilder text = new StringBuilder();

        // Start tag 
        text.append('<')
            .append(MESSAGE_NAME);

        headerToXml(text);

        text.append('>');

        // Fields
         contentToXml(text);

        // End tag 
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

    // This is an internal method used by XML serialization machinery.
    // It takes value of a field and appends the textual representation to the given StringBuilder.
    @Override
    protected void fieldToXml(StringBuilder text, byte[] buffer, int valueOffset, int valueLength, int fieldId) {
        // Appending the field to the text
        switch (fieldId) {
            case MBCS_STATE_FIELD_ID:
                // The formatter chosen for each id must match its put method: int for MBCS_STATE,
                // byte for REPL_HIST. A mismatch would misprint the value in the XML.
                super.appendIntFieldValue(text, MBCS_STATE_FIELD_NAME, buffer, valueOffset, valueLength);
                break;
            case REPL_HIST_FIELD_ID:
                super.appendByteFieldValue(text, REPL_HIST_FIELD_NAME, buffer, valueOffset, valueLength);
                break;
            default:
                // The put and reserve methods here only use ids 150 and 155. Any other id reaching
                // this point fails fast instead of being silently dropped from the XML.
                throw new AssertionError(fieldId);
        }
    }

} // End of builder
