/*
 * Reads a GROUP_REFRESH_RECORD engine message from a byte buffer by pairing each of its seven
 * fields with a numeric id and a fixed slot, then delegating every typed, raw and availability
 * lookup to EngineMessageParserBase with that id and slot. arrangeMessageFields reorders the
 * parallel id, offset and length arrays of the arrived fields so each known field sits at its
 * slot, and throws an AssertionError when any of the three mandatory fields (after image array,
 * timestamp, table identifier) is not found in slots 0 to 2. Because those three are checked
 * there, their availability methods answer true outright, while the four optional ones ask the
 * base class. The ids match those the builder writes.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

public final class GroupRefreshRecordMessageParser extends EngineMessageParserBase
    implements MessageWithAfterImageArrayParser,
               MessageWithTimestampParser,
               MessageWithTableIdentifierParser,
               MessageWithMemberParser,
               MessageWithProgramParser,
               MessageWithRelativeRecordNumberArrayParser,
               MessageWithUserParser {

    /**
     * Same message id the builder passes to its base class.
     */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.GROUP_REFRESH_RECORD_ID;
    private static final String MESSAGE_NAME = "GROUP_REFRESH_RECORD";

    /**
     * Each field has a wire id, a slot (its index after arrangeMessageFields) and an XML name; ids
     * must stay equal to the builder's, and slots 0 to 6 must stay distinct because the sort gives
     * each slot to one field.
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
     * Protected, so instances are created only from this package or a subclass; the base
     * constructor gets the message id together with the buffer, the start offset and the end
     * bound.
     */
    protected GroupRefreshRecordMessageParser(byte[] buffer, int offset, int maximumEndPositionPlus1) {
        super(MESSAGE_ID, buffer, offset, maximumEndPositionPlus1);
    }

    /**
     * Decodes the whole binary array from slot 0; extractAfterImageArray instead writes into a
     * byte[][] the caller supplies.
     */
    @Override
    public byte[][] getAfterImageArray() {
        return super.getBinaryArray(AFTER_IMAGE_ARRAY_FIELD_ID, AFTER_IMAGE_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractAfterImageArray(byte[][] messageArray) {
        super.extractBinaryArray(AFTER_IMAGE_ARRAY_FIELD_ID, AFTER_IMAGE_ARRAY_FIELD_POSITION, messageArray);
    }

    /**
     * Element count and per-element sizes come from the same slot; the int[] given to
     * extractAfterImageArrayArrayElementSize belongs to the caller and is filled by the base
     * class.
     */
    @Override
    public int getAfterImageArrayArraySize() {
        return super.getArraySize(AFTER_IMAGE_ARRAY_FIELD_ID, AFTER_IMAGE_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractAfterImageArrayArrayElementSize(int[] messageArrayElementSizesToPopulate) {
        super.extractArrayElementSize(AFTER_IMAGE_ARRAY_FIELD_ID, AFTER_IMAGE_ARRAY_FIELD_POSITION, messageArrayElementSizesToPopulate);
    }

    @Override
    public int getAfterImageArrayArrayElementSize(int messageArrayArrayIndex) {
        return super.getArrayElementSize(AFTER_IMAGE_ARRAY_FIELD_ID, AFTER_IMAGE_ARRAY_FIELD_POSITION, messageArrayArrayIndex);
    }


    /**
     * Answers true without a lookup because arrangeMessageFields throws unless this field sits at
     * slot 0; timestamp and table identifier below follow the same rule.
     */
    @Override
    public boolean isAfterImageArrayAvailable() {
        return true;
    }

    /**
     * Raw accessors deal in the field's encoded bytes: getAfterImageArrayRaw returns an array, the
     * extract overloads write into a caller's buffer, at an offset, or into a ByteArrayRegion, and
     * the raw length can be used to size that buffer.
     */
    @Override
    public byte[] getAfterImageArrayRaw() {
        return super.getRaw(AFTER_IMAGE_ARRAY_FIELD_ID, AFTER_IMAGE_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractAfterImageArrayRaw(byte[] fieldBuffer) {
        super.extractRaw(AFTER_IMAGE_ARRAY_FIELD_ID, AFTER_IMAGE_ARRAY_FIELD_POSITION, fieldBuffer);
    }

    @Override
    public void extractAfterImageArrayRaw(byte[] fieldBuffer, int fieldOffset) {
        super.extractRaw(AFTER_IMAGE_ARRAY_FIELD_ID, AFTER_IMAGE_ARRAY_FIELD_POSITION, fieldBuffer, fieldOffset);
    }

    @Override
    public void extractAfterImageArrayRaw(ByteArrayRegion fieldRegion) {
        super.extractRaw(AFTER_IMAGE_ARRAY_FIELD_ID, AFTER_IMAGE_ARRAY_FIELD_POSITION, fieldRegion);
    }

    @Override
    public int getAfterImageArrayRawLength() {
        return super.getRawLength(AFTER_IMAGE_ARRAY_FIELD_ID, AFTER_IMAGE_ARRAY_FIELD_POSITION);
    }

    /**
     * Timestamp from slot 1, with the caller's Calendar passed through to the base reader.
     */
    @Override
    public Timestamp getTimestamp(Calendar prealloactedCalendar) {
        return super.getTimestamp(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, prealloactedCalendar);
    }

    @Override
    public boolean isTimestampAvailable() {
        return true;
    }

    @Override
    public byte[] getTimestampRaw() {
        return super.getRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
    }

    @Override
    public void extractTimestampRaw(byte[] fieldBuffer) {
        super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, fieldBuffer);
    }

    @Override
    public void extractTimestampRaw(byte[] fieldBuffer, int fieldOffset) {
        super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, fieldBuffer, fieldOffset);
    }

    @Override
    public void extractTimestampRaw(ByteArrayRegion fieldRegion) {
        super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, fieldRegion);
    }

    @Override
    public int getTimestampRawLength() {
        return super.getRawLength(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
    }

    /**
     * Table identifier from slot 2 is read with the base getInt and returned as a long, matching
     * the builder's putInt.
     */
    @Override
    public long getTableIdentifier() {
        return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public boolean isTableIdentifierAvailable() {
        return true;
    }

    @Override
    public byte[] getTableIdentifierRaw() {
        return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public void extractTableIdentifierRaw(byte[] fieldBuffer) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, fieldBuffer);
    }

    @Override
    public void extractTableIdentifierRaw(byte[] fieldBuffer, int fieldOffset) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, fieldBuffer, fieldOffset);
    }

    @Override
    public void extractTableIdentifierRaw(ByteArrayRegion fieldRegion) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, fieldRegion);
    }

    @Override
    public int getTableIdentifierRawLength() {
        return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Member text from slot 3, decoded with the caller's EncodingScheme; the same five raw
     * accessors follow for each remaining field.
     */
    @Override
    public String getMember(EncodingScheme encodingScheme) {
        return super.getString(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, encodingScheme);
    }

    /**
     * Optional field, so presence is asked of the base class by id and slot; arrangeMessageFields
     * does not require it.
     */
    @Override
    public boolean isMemberAvailable() {
        return super.isAvailable(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
    }

    @Override
    public byte[] getMemberRaw() {
        return super.getRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
    }

    @Override
    public void extractMemberRaw(byte[] fieldBuffer) {
        super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, fieldBuffer);
    }

    @Override
    public void extractMemberRaw(byte[] fieldBuffer, int fieldOffset) {
        super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, fieldBuffer, fieldOffset);
    }

    @Override
    public void extractMemberRaw(ByteArrayRegion fieldRegion) {
        super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, fieldRegion);
    }

    @Override
    public int getMemberRawLength() {
        return super.getRawLength(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
    }

    /**
     * Program text from slot 4, shaped like the member accessors.
     */
    @Override
    public String getProgram(EncodingScheme encodingScheme) {
        return super.getString(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, encodingScheme);
    }

    @Override
    public boolean isProgramAvailable() {
        return super.isAvailable(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
    }

    @Override
    public byte[] getProgramRaw() {
        return super.getRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
    }

    @Override
    public void extractProgramRaw(byte[] fieldBuffer) {
        super.extractRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, fieldBuffer);
    }

    @Override
    public void extractProgramRaw(byte[] fieldBuffer, int fieldOffset) {
        super.extractRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, fieldBuffer, fieldOffset);
    }

    @Override
    public void extractProgramRaw(ByteArrayRegion fieldRegion) {
        super.extractRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, fieldRegion);
    }

    @Override
    public int getProgramRawLength() {
        return super.getRawLength(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
    }

    /**
     * Relative record numbers from slot 5 as a long[]; the extract form writes into a caller's
     * array, whose needed size getRelativeRecordNumberArrayArraySize reports.
     */
    @Override
    public long[] getRelativeRecordNumberArray() {
        return super.getLongArray(RELATIVE_RECORD_NUMBER_ARRAY_FIELD_ID, RELATIVE_RECORD_NUMBER_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractRelativeRecordNumberArray(long[] messageArray) {
        super.extractLongArray(RELATIVE_RECORD_NUMBER_ARRAY_FIELD_ID, RELATIVE_RECORD_NUMBER_ARRAY_FIELD_POSITION, messageArray);
    }

    @Override
    public int getRelativeRecordNumberArrayArraySize() {
        return super.getArraySize(RELATIVE_RECORD_NUMBER_ARRAY_FIELD_ID, RELATIVE_RECORD_NUMBER_ARRAY_FIELD_POSITION);
    }


    @Override
    public boolean isRelativeRecordNumberArrayAvailable() {
        return super.isAvailable(RELATIVE_RECORD_NUMBER_ARRAY_FIELD_ID, RELATIVE_RECORD_NUMBER_ARRAY_FIELD_POSITION);
    }

    @Override
    public byte[] getRelativeRecordNumberArrayRaw() {
        return super.getRaw(RELATIVE_RECORD_NUMBER_ARRAY_FIELD_ID, RELATIVE_RECORD_NUMBER_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractRelativeRecordNumberArrayRaw(byte[] fieldBuffer) {
        super.extractRaw(RELATIVE_RECORD_NUMBER_ARRAY_FIELD_ID, RELATIVE_RECORD_NUMBER_ARRAY_FIELD_POSITION, fieldBuffer);
    }

    @Override
    public void extractRelativeRecordNumberArrayRaw(byte[] fieldBuffer, int fieldOffset) {
        super.extractRaw(RELATIVE_RECORD_NUMBER_ARRAY_FIELD_ID, RELATIVE_RECORD_NUMBER_ARRAY_FIELD_POSITION, fieldBuffer, fieldOffset);
    }

    @Override
    public void extractRelativeRecordNumberArrayRaw(ByteArrayRegion fieldRegion) {
        super.extractRaw(RELATIVE_RECORD_NUMBER_ARRAY_FIELD_ID, RELATIVE_RECORD_NUMBER_ARRAY_FIELD_POSITION, fieldRegion);
    }

    @Override
    public int getRelativeRecordNumberArrayRawLength() {
        return super.getRawLength(RELATIVE_RECORD_NUMBER_ARRAY_FIELD_ID, RELATIVE_RECORD_NUMBER_ARRAY_FIELD_POSITION);
    }

    /**
     * User text from slot 6, the last optional field.
     */
    @Override
    public String getUser(EncodingScheme encodingScheme) {
        return super.getString(USER_FIELD_ID, USER_FIELD_POSITION, encodingScheme);
    }

    @Override
    public boolean isUserAvailable() {
        return super.isAvailable(USER_FIELD_ID, USER_FIELD_POSITION);
    }

    @Override
    public byte[] getUserRaw() {
        return super.getRaw(USER_FIELD_ID, USER_FIELD_POSITION);
    }

    @Override
    public void extractUserRaw(byte[] fieldBuffer) {
        super.extractRaw(USER_FIELD_ID, USER_FIELD_POSITION, fieldBuffer);
    }

    @Override
    public void extractUserRaw(byte[] fieldBuffer, int fieldOffset) {
        super.extractRaw(USER_FIELD_ID, USER_FIELD_POSITION, fieldBuffer, fieldOffset);
    }

    @Override
    public void extractUserRaw(ByteArrayRegion fieldRegion) {
        super.extractRaw(USER_FIELD_ID, USER_FIELD_POSITION, fieldRegion);
    }

    @Override
    public int getUserRawLength() {
        return super.getRawLength(USER_FIELD_ID, USER_FIELD_POSITION);
    }

    /**
     * Sorts the arrived fields in place; fieldIds, fieldOffsets and fieldLengths are parallel, so
     * each swap moves all three entries together. Each array needs at least seven entries, since
     * slots up to 6 are read and written even when fewer fields arrived.
     */
    @Override
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
        for (int fieldIndex = 0; fieldIndex < numberOfFieldsArrived; fieldIndex++) {
            int desiredFieldIndex;
            switch (fieldIds[fieldIndex]) {
                case AFTER_IMAGE_ARRAY_FIELD_ID:
                    desiredFieldIndex = AFTER_IMAGE_ARRAY_FIELD_POSITION;
                    break;
                case TIMESTAMP_FIELD_ID:
                    desiredFieldIndex = TIMESTAMP_FIELD_POSITION;
                    break;
                case TABLE_IDENTIFIER_FIELD_ID:
                    desiredFieldIndex = TABLE_IDENTIFIER_FIELD_POSITION;
                    break;
                case MEMBER_FIELD_ID:
                    desiredFieldIndex = MEMBER_FIELD_POSITION;
                    break;
                case PROGRAM_FIELD_ID:
                    desiredFieldIndex = PROGRAM_FIELD_POSITION;
                    break;
                case RELATIVE_RECORD_NUMBER_ARRAY_FIELD_ID:
                    desiredFieldIndex = RELATIVE_RECORD_NUMBER_ARRAY_FIELD_POSITION;
                    break;
                case USER_FIELD_ID:
                    desiredFieldIndex = USER_FIELD_POSITION;
                    break;
                // An unknown id keeps its index unless a known field later claims that slot and
                // swaps it out.
                default:
                    // Not positioning this field
                    continue;
            }
            // A swap happens only when the field is outside its slot and the slot does not already
            // hold that id, so a duplicate of an id stays where it is. Example, arrivals [74, 98,
            // 81]: index 0 holds 74, which wants slot 2, giving [81, 98, 74]; index 0 is examined
            // again, 81 wants slot 1, giving [98, 81, 74]; now every field matches its index.
            if (fieldIndex != desiredFieldIndex && fieldIds[desiredFieldIndex] != fieldIds[fieldIndex]) {
                // Swap fields
                int fieldId;
                // A field placed in its own slot is never moved again, because any later field
                // wanting that slot has the same id and fails the check above; this bounds the
                // work to seven swaps.
                fieldId = fieldIds[desiredFieldIndex];
                int fieldOffset = fieldOffsets[desiredFieldIndex];
                int fieldLength = fieldLengths[desiredFieldIndex];
                fieldIds[desiredFieldIndex] = fieldIds[fieldIndex];
                fieldOffsets[desiredFieldIndex] = fieldOffsets[fieldIndex];
                fieldLengths[desiredFieldIndex] = fieldLengths[fieldIndex];
                fieldIds[fieldIndex] = fieldId;
                fieldOffsets[fieldIndex] = fieldOffset;
                fieldLengths[fieldIndex] = fieldLength;

                // Arrange this field again to put in this field
                // the field which we swapped with.
                fieldIndex--;
            }
        }
        // After sorting, slots 0, 1 and 2 must hold ids 98, 81 and 74, the builder's mandatory
        // set; the checks run in slot order, so the first missing field is the one reported.
        if (fieldIds[AFTER_IMAGE_ARRAY_FIELD_POSITION] != AFTER_IMAGE_ARRAY_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: GROUP_REFRESH_RECORD/AFTER_IMAGE_ARRAY");
        }
        if (fieldIds[TIMESTAMP_FIELD_POSITION] != TIMESTAMP_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: GROUP_REFRESH_RECORD/TIMESTAMP");
        }
        if (fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: GROUP_REFRESH_RECORD/TABLE_IDENTIFIER");
        }
        // Every run that passes all three checks returns -1.
        return -1;
    }

    /**
     * Appends all seven fields through their id and slot in a fixed order, so the XML order does
     * not depend on the order in which fields arrived.
     */
    @Override
    public String toXml() {
        StringBuilder s = new StringBuilder();
        s.append("<").append(MESSAGE_NAME);
        headerToXml(s);
        s.append(">");
        super.appendBinaryArray(s, AFTER_IMAGE_ARRAY_FIELD_NAME, AFTER_IMAGE_ARRAY_FIELD_ID, AFTER_IMAGE_ARRAY_FIELD_POSITION);
        super.appendTimestamp(s, TIMESTAMP_FIELD_NAME, TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
        super.appendInt(s, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
        super.appendString(s, MEMBER_FIELD_NAME, MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
        super.appendString(s, PROGRAM_FIELD_NAME, PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
        super.appendLongArray(s, RELATIVE_RECORD_NUMBER_ARRAY_FIELD_NAME, RELATIVE_RECORD_NUMBER_ARRAY_FIELD_ID, RELATIVE_RECORD_NUMBER_ARRAY_FIELD_POSITION);
        super.appendString(s, USER_FIELD_NAME, USER_FIELD_ID, USER_FIELD_POSITION);
        s.append("</").append(MESSAGE_NAME).append(">");
        return s.toString();
    }
}
