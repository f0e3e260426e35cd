/*
 * Builds a GROUP_REFRESH_RECORD engine message by mapping seven fields onto fixed numeric field
 * ids and handing each value to the matching typed writer of EngineMessageBuilderBase. Every field
 * gets a typed put, three raw put overloads for bytes already in wire form, and a reserve call,
 * and these differ only in the field id they pass. The ids 98, 81 and 74 also go to the base
 * constructor as the mandatory set, and GroupRefreshRecordMessageParser matches on the same
 * numbers when it reads a message back. toXml wraps the base class's header and content output in
 * an element named after the message, and fieldToXml picks a type-specific renderer for each field
 * id.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

public final class GroupRefreshRecordMessageBuilder extends EngineMessageBuilderBase
    implements MessageWithAfterImageArrayBuilder,
               MessageWithTimestampBuilder,
               MessageWithTableIdentifierBuilder,
               MessageWithMemberBuilder,
               MessageWithProgramBuilder,
               MessageWithRelativeRecordNumberArrayBuilder,
               MessageWithUserBuilder {

    /**
     * Same message id the parser hands to its base class.
     */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.GROUP_REFRESH_RECORD_ID;
    /**
     * Element name used for both the opening and the closing tag in toXml.
     */
    private static final String MESSAGE_NAME = "GROUP_REFRESH_RECORD";

    /**
     * Mandatory ids given to the base constructor: after image array (98), timestamp (81) and
     * table identifier (74). The parser throws when any of these three is absent, so adding or
     * removing one here needs the matching change in the parser.
     */
    private static final int[] MANDATORY_FIELDS = new int[3];
    static {
        MANDATORY_FIELDS[0] = 98;
        MANDATORY_FIELDS[1] = 81;
        MANDATORY_FIELDS[2] = 74;
    }

    /**
     * Wire id for each field; the parser matches arriving fields on the same numbers, so changing
     * an id here alone leaves the parser unable to place that field.
     */
    private static final int AFTER_IMAGE_ARRAY_FIELD_ID = 98;
    private static final int AFTER_IMAGE_ARRAY_FIELD_POSITION = 0;
    private static final String AFTER_IMAGE_ARRAY_FIELD_NAME = "AFTER_IMAGE_ARRAY";

    private static final int TIMESTAMP_FIELD_ID = 81;
    private static final int TIMESTAMP_FIELD_POSITION = 1;
    private static final String TIMESTAMP_FIELD_NAME = "TIMESTAMP";

    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 2;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    private static final int MEMBER_FIELD_ID = 44;
    private static final int MEMBER_FIELD_POSITION = 3;
    private static final String MEMBER_FIELD_NAME = "MEMBER";

    private static final int PROGRAM_FIELD_ID = 55;
    private static final int PROGRAM_FIELD_POSITION = 4;
    private static final String PROGRAM_FIELD_NAME = "PROGRAM";

    private static final int RELATIVE_RECORD_NUMBER_ARRAY_FIELD_ID = 99;
    private static final int RELATIVE_RECORD_NUMBER_ARRAY_FIELD_POSITION = 5;
    private static final String RELATIVE_RECORD_NUMBER_ARRAY_FIELD_NAME = "RELATIVE_RECORD_NUMBER_ARRAY";

    private static final int USER_FIELD_ID = 83;
    private static final int USER_FIELD_POSITION = 6;
    private static final String USER_FIELD_NAME = "USER";

    /**
     * Constructs a new message build on top of the given buffer.
     *
     * @param buffer The buffer to work on.
     */
    public GroupRefreshRecordMessageBuilder(EngineMessageBuilderBuffer buffer, int requestTag) {
        // Hands the caller's buffer, the message id, the mandatory list and the request tag to the
        // base class, which does all the writing.
        super(buffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Constructs a new message build on top of its own buffer.
     */
    public GroupRefreshRecordMessageBuilder(int requestTag) {
        // Same as above, but the base class is given no buffer from the caller.
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Whole after image array through the base binary-array writer; the next overload passes only
     * the offset and length slice of the outer array.
     */
    @Override
    public void putAfterImageArray(byte[][] messageArray) {
        super.putBinaryArray(AFTER_IMAGE_ARRAY_FIELD_ID, messageArray);
    }

    @Override
    public void putAfterImageArray(byte[][] messageArray, int offset, int length) {
        super.putBinaryArray(AFTER_IMAGE_ARRAY_FIELD_ID, messageArray, offset, length);
    }

    /**
     * Raw variants pass pre-encoded bytes to the base putRaw under the same id, given as a
     * ByteArrayRegion, a buffer slice, or a whole buffer; every field below repeats this trio with
     * only its id changed.
     */
    @Override
    public void putAfterImageArrayRaw(ByteArrayRegion rawField) {
        super.putRaw(AFTER_IMAGE_ARRAY_FIELD_ID, rawField);
    }

    @Override
    public void putAfterImageArrayRaw(byte[] rawFieldBuffer, int rawFieldOffset, int rawFieldLength) {
        super.putRaw(AFTER_IMAGE_ARRAY_FIELD_ID, rawFieldBuffer, rawFieldOffset, rawFieldLength);
    }

    @Override
    public void putAfterImageArrayRaw(byte[] rawFieldBuffer) {
        super.putRaw(AFTER_IMAGE_ARRAY_FIELD_ID, rawFieldBuffer);
    }

    /**
     * Passes the caller's length and ByteArrayRegion to the base reserve under this id; each field
     * below has the same reserve method with its own id.
     */
    @Override
    public void reserveAfterImageArray(int rawFieldLength, ByteArrayRegion rawFieldRegionToUse) {
        super.reserve(AFTER_IMAGE_ARRAY_FIELD_ID, rawFieldLength, rawFieldRegionToUse);
    }

    /**
     * Goes through the base timestamp writer with the caller's Calendar, so no Calendar is created
     * here on each call.
     */
    @Override
    public void putTimestamp(Timestamp value, Calendar prealloactedCalendar) {
        super.putTimestamp(TIMESTAMP_FIELD_ID, value, prealloactedCalendar);
    }

    @Override
    public void putTimestampRaw(ByteArrayRegion rawField) {
        super.putRaw(TIMESTAMP_FIELD_ID, rawField);
    }

    @Override
    public void putTimestampRaw(byte[] rawFieldBuffer, int rawFieldOffset, int rawFieldLength) {
        super.putRaw(TIMESTAMP_FIELD_ID, rawFieldBuffer, rawFieldOffset, rawFieldLength);
    }

    @Override
    public void putTimestampRaw(byte[] rawFieldBuffer) {
        super.putRaw(TIMESTAMP_FIELD_ID, rawFieldBuffer);
    }

    @Override
    public void reserveTimestamp(int rawFieldLength, ByteArrayRegion rawFieldRegionToUse) {
        super.reserve(TIMESTAMP_FIELD_ID, rawFieldLength, rawFieldRegionToUse);
    }

    /**
     * The long identifier is written with the base putInt; the parser reads it back with getInt
     * and returns it as a long.
     */
    @Override
    public void putTableIdentifier(long tableIdentifier) {
        super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
    }

    @Override
    public void putTableIdentifierRaw(ByteArrayRegion rawField) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, rawField);
    }

    @Override
    public void putTableIdentifierRaw(byte[] rawFieldBuffer, int rawFieldOffset, int rawFieldLength) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, rawFieldBuffer, rawFieldOffset, rawFieldLength);
    }

    @Override
    public void putTableIdentifierRaw(byte[] rawFieldBuffer) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, rawFieldBuffer);
    }

    @Override
    public void reserveTableIdentifier(int rawFieldLength, ByteArrayRegion rawFieldRegionToUse) {
        super.reserve(TABLE_IDENTIFIER_FIELD_ID, rawFieldLength, rawFieldRegionToUse);
    }

    /**
     * Member text is encoded with the caller's EncodingScheme; the parser's getMember also takes a
     * scheme for decoding.
     */
    @Override
    public void putMember(String characterField, EncodingScheme encodingScheme) {
        super.putString(MEMBER_FIELD_ID, characterField, encodingScheme);
    }

    @Override
    public void putMemberRaw(ByteArrayRegion rawField) {
        super.putRaw(MEMBER_FIELD_ID, rawField);
    }

    @Override
    public void putMemberRaw(byte[] rawFieldBuffer, int rawFieldOffset, int rawFieldLength) {
        super.putRaw(MEMBER_FIELD_ID, rawFieldBuffer, rawFieldOffset, rawFieldLength);
    }

    @Override
    public void putMemberRaw(byte[] rawFieldBuffer) {
        super.putRaw(MEMBER_FIELD_ID, rawFieldBuffer);
    }

    @Override
    public void reserveMember(int rawFieldLength, ByteArrayRegion rawFieldRegionToUse) {
        super.reserve(MEMBER_FIELD_ID, rawFieldLength, rawFieldRegionToUse);
    }

    /**
     * Program, and user further down, are written the same way as member, each under its own id.
     */
    @Override
    public void putProgram(String characterField, EncodingScheme encodingScheme) {
        super.putString(PROGRAM_FIELD_ID, characterField, encodingScheme);
    }

    @Override
    public void putProgramRaw(ByteArrayRegion rawField) {
        super.putRaw(PROGRAM_FIELD_ID, rawField);
    }

    @Override
    public void putProgramRaw(byte[] rawFieldBuffer, int rawFieldOffset, int rawFieldLength) {
        super.putRaw(PROGRAM_FIELD_ID, rawFieldBuffer, rawFieldOffset, rawFieldLength);
    }

    @Override
    public void putProgramRaw(byte[] rawFieldBuffer) {
        super.putRaw(PROGRAM_FIELD_ID, rawFieldBuffer);
    }

    @Override
    public void reserveProgram(int rawFieldLength, ByteArrayRegion rawFieldRegionToUse) {
        super.reserve(PROGRAM_FIELD_ID, rawFieldLength, rawFieldRegionToUse);
    }

    /**
     * Relative record numbers go through the base long-array writer; the second overload passes
     * the offset and length slice.
     */
    @Override
    public void putRelativeRecordNumberArray(long[] messageArray) {
        super.putLongArray(RELATIVE_RECORD_NUMBER_ARRAY_FIELD_ID, messageArray);
    }

    @Override
    public void putRelativeRecordNumberArray(long[] messageArray, int offset, int length) {
        super.putLongArray(RELATIVE_RECORD_NUMBER_ARRAY_FIELD_ID, messageArray, offset, length);
    }

    @Override
    public void putRelativeRecordNumberArrayRaw(ByteArrayRegion rawField) {
        super.putRaw(RELATIVE_RECORD_NUMBER_ARRAY_FIELD_ID, rawField);
    }

    @Override
    public void putRelativeRecordNumberArrayRaw(byte[] rawFieldBuffer, int rawFieldOffset, int rawFieldLength) {
        super.putRaw(RELATIVE_RECORD_NUMBER_ARRAY_FIELD_ID, rawFieldBuffer, rawFieldOffset, rawFieldLength);
    }

    @Override
    public void putRelativeRecordNumberArrayRaw(byte[] rawFieldBuffer) {
        super.putRaw(RELATIVE_RECORD_NUMBER_ARRAY_FIELD_ID, rawFieldBuffer);
    }

    @Override
    public void reserveRelativeRecordNumberArray(int rawFieldLength, ByteArrayRegion rawFieldRegionToUse) {
        super.reserve(RELATIVE_RECORD_NUMBER_ARRAY_FIELD_ID, rawFieldLength, rawFieldRegionToUse);
    }

    @Override
    public void putUser(String characterField, EncodingScheme encodingScheme) {
        super.putString(USER_FIELD_ID, characterField, encodingScheme);
    }

    @Override
    public void putUserRaw(ByteArrayRegion rawField) {
        super.putRaw(USER_FIELD_ID, rawField);
    }

    @Override
    public void putUserRaw(byte[] rawFieldBuffer, int rawFieldOffset, int rawFieldLength) {
        super.putRaw(USER_FIELD_ID, rawFieldBuffer, rawFieldOffset, rawFieldLength);
    }

    @Override
    public void putUserRaw(byte[] rawFieldBuffer) {
        super.putRaw(USER_FIELD_ID, rawFieldBuffer);
    }

    @Override
    public void reserveUser(int rawFieldLength, ByteArrayRegion rawFieldRegionToUse) {
        super.reserve(USER_FIELD_ID, rawFieldLength, rawFieldRegionToUse);
    }

    @Override
    public String toXml() {
        StringBuilder s = new StringBuilder();
        s.append("<").append(MESSAGE_NAME);
        headerToXml(s);
        s.append(">");
        contentToXml(s);
        s.append("</").append(MESSAGE_NAME).append(">");
        return s.toString();
    }

    /**
     * Chooses the renderer for one field by id, using the same type as that field's put method:
     * binary array, timestamp, int, string or long array.
     */
    @Override
    protected void fieldToXml(StringBuilder s, byte[] fieldBuffer, int fieldOffset, int fieldLength, int fieldId) {
        switch (fieldId) {
            case AFTER_IMAGE_ARRAY_FIELD_ID:
                super.appendBinaryArrayFieldValue(s, AFTER_IMAGE_ARRAY_FIELD_NAME, fieldBuffer, fieldOffset, fieldLength);
                break;
            case TIMESTAMP_FIELD_ID:
                super.appendTimestampFieldValue(s, TIMESTAMP_FIELD_NAME, fieldBuffer, fieldOffset, fieldLength);
                break;
            case TABLE_IDENTIFIER_FIELD_ID:
                super.appendIntFieldValue(s, TABLE_IDENTIFIER_FIELD_NAME, fieldBuffer, fieldOffset, fieldLength);
                break;
            case MEMBER_FIELD_ID:
                super.appendStringFieldValue(s, MEMBER_FIELD_NAME, fieldBuffer, fieldOffset, fieldLength);
                break;
            case PROGRAM_FIELD_ID:
                super.appendStringFieldValue(s, PROGRAM_FIELD_NAME, fieldBuffer, fieldOffset, fieldLength);
                break;
            case RELATIVE_RECORD_NUMBER_ARRAY_FIELD_ID:
                super.appendLongArrayFieldValue(s, RELATIVE_RECORD_NUMBER_ARRAY_FIELD_NAME, fieldBuffer, fieldOffset, fieldLength);
                break;
            case USER_FIELD_ID:
                super.appendStringFieldValue(s, USER_FIELD_NAME, fieldBuffer, fieldOffset, fieldLength);
                break;
            // Any id outside the seven raises an AssertionError carrying the id, so a new field
            // needs a case here as well as its put methods.
            default:
                throw new AssertionError(fieldId);
        }
    }
}
