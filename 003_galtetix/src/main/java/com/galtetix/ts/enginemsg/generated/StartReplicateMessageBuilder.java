package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builder to START_REPLICATE message
 */
final public class StartReplicateMessageBuilder extends EngineMessageBuilderBase
    implements MessageWithReplicationTypeBuilder, MessageWithMirrorEndOnErrorBuilder, MessageWithRefreshEndOnErrorBuilder
{
    // The following section contains metadata for the message and its fields.

    // The message id.
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.START_REPLICATE_ID;

    // The message name.
    private static final String MESSAGE_NAME = "START_REPLICATE";

    // The list of mandatory fields.
    private static final int[] MANDATORY_FIELDS = {
        63 /* "REPLICATION_TYPE" */,
    };

    // The field id of the REPLICATION_TYPE field.
    private static final int REPLICATION_TYPE_FIELD_ID = 63;

    // The position of the REPLICATION_TYPE field.
    private static final int REPLICATION_TYPE_FIELD_POSITION = 0;

    // The name of the REPLICATION_TYPE field used in toXml.
    private static final String REPLICATION_TYPE_FIELD_NAME = "REPLICATION_TYPE";

    // The field id of the MIRROR_END_ON_ERROR field.
    private static final int MIRROR_END_ON_ERROR_FIELD_ID = 117;

    // The position of the MIRROR_END_ON_ERROR field.
    private static final int MIRROR_END_ON_ERROR_FIELD_POSITION = 1;

    // The name of the MIRROR_END_ON_ERROR field used in toXml.
    private static final String MIRROR_END_ON_ERROR_FIELD_NAME = "MIRROR_END_ON_ERROR";

    // The field id of the REFRESH_END_ON_ERROR field.
    private static final int REFRESH_END_ON_ERROR_FIELD_ID = 118;

    // The position of the REFRESH_END_ON_ERROR field.
    private static final int REFRESH_END_ON_ERROR_FIELD_POSITION = 2;

    // The name of the REFRESH_END_ON_ERROR field used in toXml.
    private static final String REFRESH_END_ON_ERROR_FIELD_NAME = "REFRESH_END_ON_ERROR";

    // End of metadata.


    /**
     * Constructor of builder with given buffer.
     * @param messageBuffer
     *            A buffer to set in the builder.
     * @param requestTag
     *            Tag of the request, put in the message header.
     */
    public StartReplicateMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        // MANDATORY_FIELDS lists 63 as a literal. It must stay equal to REPLICATION_TYPE_FIELD_ID,
        // or the base class is given the wrong required field.
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Constructor of builder with new buffer.
     * @param requestTag
     *            Tag of the request, put in the message header.
     */
    public StartReplicateMessageBuilder(int requestTag) {
        // Both constructors pass the same mandatory list, so REPLICATION_TYPE is required however
        // the buffer is supplied.
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Sets value field.
     * @param replicationType value to set.
     */
    public void putReplicationType(byte replicationType) {
        // REPLICATION_TYPE is the one mandatory field here. Every START_REPLICATE message must set
        // it through this method or one of the raw or reserve methods.
        super.putByte(REPLICATION_TYPE_FIELD_ID, replicationType);
    }

    /**
     * Sets value from its external, raw format.
     * The bytes from the byteArrayRegion from position to the limit become the raw value of the field.
     */
    public void putReplicationTypeRaw(ByteArrayRegion byteArrayRegion) {
        // Only the bytes from the region's position up to its limit become the value. Set both
        // before calling.
        super.putRaw(REPLICATION_TYPE_FIELD_ID, byteArrayRegion);
    }

    /**
     * Sets the field raw value by given bytes array.
     * Sometimes the value is more convenient to provide as an already parsed byte array.
     * @param buffer  A byte array from which object field is extracted
     * @param offset  The offset of the field's value in the byte array
     * @param length  The length of the field value
     */
    public void putReplicationTypeRaw(byte[] buffer, int offset, int length) {
        // Only the length bytes starting at offset are taken from buffer.
        super.putRaw(REPLICATION_TYPE_FIELD_ID, buffer, offset, length);
    }

    /**
     * Sets the field raw value by given raw value, starting at offset 0 in buffer and
     * ending at the end of buffer.
     *
     * @param buffer
     *          A byte array from which object field is extracted
     */
    public void putReplicationTypeRaw(byte[] buffer) {
        super.putRaw(REPLICATION_TYPE_FIELD_ID, buffer);
    }

    /**
     * Reserves a place for the field REPLICATION_TYPE value.
     * Note that the placeholder may be bigger than the requested length.
     * Note that the remaining length after the writable area contains garbage.
     *
     * @param length the length of the reserved placeholder.
     * @param resultToSet will set to suit the placeholder of the requested length.
     *                    The resultToSet position is positioned where the field value begins and its limit
     *                    is positioned where the field value ends.
     *                    The capacity beyond the limit is not to be used.
     */
    public void reserveReplicationType(int length, ByteArrayRegion resultToSet) {
        // The placeholder may be larger than length. Write only between the position and limit of
        // resultToSet.
        super.reserve(REPLICATION_TYPE_FIELD_ID, length, resultToSet);
    }

    /**
     * Sets value field.
     * @param mirrorEndOnError value to set.
     */
    public void putMirrorEndOnError(byte mirrorEndOnError) {
        // MIRROR_END_ON_ERROR is optional and one byte long. Its id, 117, is distinct from
        // REFRESH_END_ON_ERROR's 118.
        super.putByte(MIRROR_END_ON_ERROR_FIELD_ID, mirrorEndOnError);
    }

    /**
     * Sets value from its external, raw format.
     * The bytes from the byteArrayRegion from position to the limit become the raw value of the field.
     */
    public void putMirrorEndOnErrorRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(MIRROR_END_ON_ERROR_FIELD_ID, byteArrayRegion);
    }

    /**
     * Sets the field raw value by given bytes array.
     * Sometimes the value is more convenient to provide as an already parsed byte array.
     * @param buffer  A byte array from which object field is extracted
     * @param offset  The offset of the field's value in the byte array
     * @param length  The length of the field value
     */
    public void putMirrorEndOnErrorRaw(byte[] buffer, int offset, int length) {
        super.putRaw(MIRROR_END_ON_ERROR_FIELD_ID, buffer, offset, length);
    }

    /**
     * Sets the field raw value by given raw value, starting at offset 0 in buffer and
     * ending at the end of buffer.
     *
     * @param buffer
     *          A byte array from which object field is extracted
     */
    public void putMirrorEndOnErrorRaw(byte[] buffer) {
        super.putRaw(MIRROR_END_ON_ERROR_FIELD_ID, buffer);
    }

    /**
     * Reserves a place for the field MIRROR_END_ON_ERROR value.
     * Note that the placeholder may be bigger than the requested length.
     * Note that the remaining length after the writable area contains garbage.
     *
     * @param length the length of the reserved placeholder.
     * @param resultToSet will set to suit the placeholder of the requested length.
     *                    The resultToSet position is positioned where the field value begins and its limit
     *                    is positioned where the field value ends.
     *                    The capacity beyond the limit is not to be used.
     */
    public void reserveMirrorEndOnError(int length, ByteArrayRegion resultToSet) {
        super.reserve(MIRROR_END_ON_ERROR_FIELD_ID, length, resultToSet);
    }

    /**
     * Sets value field.
     * @param refreshEndOnError value to set.
     */
    public void putRefreshEndOnError(byte refreshEndOnError) {
        // REFRESH_END_ON_ERROR is optional and one byte long, written with putByte like the other
        // two fields.
        super.putByte(REFRESH_END_ON_ERROR_FIELD_ID, refreshEndOnError);
    }

    /**
     * Sets value from its external, raw format.
     * The bytes from the byteArrayRegion from position to the limit become the raw value of the field.
     */
    public void putRefreshEndOnErrorRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(REFRESH_END_ON_ERROR_FIELD_ID, byteArrayRegion);
    }

    /**
     * Sets the field raw value by given bytes array.
     * Sometimes the value is more convenient to provide as an already parsed byte array.
     * @param buffer  A byte array from which object field is extracted
     * @param offset  The offset of the field's value in the byte array
     * @param length  The length of the field value
     */
    public void putRefreshEndOnErrorRaw(byte[] buffer, int offset, int length) {
        super.putRaw(REFRESH_END_ON_ERROR_FIELD_ID, buffer, offset, length);
    }

    /**
     * Sets the field raw value by given raw value, starting at offset 0 in buffer and
     * ending at the end of buffer.
     *
     * @param buffer
     *          A byte array from which object field is extracted
     */
    public void putRefreshEndOnErrorRaw(byte[] buffer) {
        super.putRaw(REFRESH_END_ON_ERROR_FIELD_ID, buffer);
    }

    /**
     * Reserves a place for the field REFRESH_END_ON_ERROR value.
     * Note that the placeholder may be bigger than the requested length.
     * Note that the remaining length after the writable area contains garbage.
     *
     * @param length the length of the reserved placeholder.
     * @param resultToSet will set to suit the placeholder of the requested length.
     *                    The resultToSet position is positioned where the field value begins and its limit
     *                    is positioned where the field value ends.
     *                    The capacity beyond the limit is not to be used.
     */
    public void reserveRefreshEndOnError(int length, ByteArrayRegion resultToSet) {
        super.reserve(REFRESH_END_ON_ERROR_FIELD_ID, length, resultToSet);
    }

    // This is an internal method used by the base class to create basic information of the message.
    @Override
    public String toXml() {
        StringBuilder text = new StringBuilder();

        // Start tag 
        text.append('<')
            .append(MESSAGE_NAME);

        // Whatever headerToXml appends goes inside the start tag, before the closing '>'.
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
            case REPLICATION_TYPE_FIELD_ID:
                // All three fields are written with putByte, so all three are formatted with
                // appendByteFieldValue. A field changed to another type needs its formatter
                // changed here as well.
                super.appendByteFieldValue(text, REPLICATION_TYPE_FIELD_NAME, buffer, valueOffset, valueLength);
                break;
            case MIRROR_END_ON_ERROR_FIELD_ID:
                super.appendByteFieldValue(text, MIRROR_END_ON_ERROR_FIELD_NAME, buffer, valueOffset, valueLength);
                break;
            case REFRESH_END_ON_ERROR_FIELD_ID:
                super.appendByteFieldValue(text, REFRESH_END_ON_ERROR_FIELD_NAME, buffer, valueOffset, valueLength);
                break;
            default:
                // The put and reserve methods here only use ids 63, 117 and 118. Any other id
                // fails fast instead of being silently left out of the XML.
                throw new AssertionError(fieldId);
        }
    }

} // End of builder
