/*
 * Reads the nine fields of one REFRESH_RECORD engine message, both as decoded values and as raw
 * bytes. Each field has a numeric id in the message and a fixed slot number. The constructor hands
 * the buffer region and message id to the base parser. arrangeMessageFields reorders the base's
 * parallel id, offset and length arrays so that each known field sits in its own slot, and it
 * throws if any of the three mandatory fields is missing. Every accessor passes its field's id and
 * slot to a base-class reader, so the slot numbers only match the data because arrangement placed
 * each field there.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * The class is final and its constructor is protected, so instances can only be created from
 * within this package. Each public method below fulfils one of the per-field interfaces or the
 * refresh-row parser interface.
 */
public final class RefreshRecordMessageParser
        extends EngineMessageParserBase
        implements MessageWithAfterImageParser, MessageWithTimestampParser, MessageWithTableIdentifierParser, MessageWithColumnFlagsParser, MessageWithLobDataLengthParser, MessageWithMemberParser, MessageWithProgramParser, MessageWithRelativeRecordNumberParser, MessageWithUserParser, RowDataOperationMessageParser, RefreshRowOperationMessageParser
 {
    /**
     * Passed to the base constructor to tag the message. MESSAGE_NAME is used only in error text
     * and as the XML element name.
     */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.REFRESH_RECORD_ID;
    private static final String MESSAGE_NAME = "REFRESH_RECORD";
    /**
     * Each field has three constants: the id found in the message, its slot after arrangement, and
     * its name for errors and XML. The slots run from 0 to 8 without gaps. The ids must stay
     * distinct, or the switch in arrangeMessageFields will not compile.
     */
    private static final int AFTER_IMAGE_FIELD_ID = 3;
    private static final int AFTER_IMAGE_FIELD_POSITION = 0;
    private static final String AFTER_IMAGE_FIELD_NAME = "AFTER_IMAGE";
    private static final int TIMESTAMP_FIELD_ID = 81;
    private static final int TIMESTAMP_FIELD_POSITION = 1;
    private static final String TIMESTAMP_FIELD_NAME = "TIMESTAMP";
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 2;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
    private static final int COLUMN_FLAGS_FIELD_ID = 17;
    private static final int COLUMN_FLAGS_FIELD_POSITION = 3;
    private static final String COLUMN_FLAGS_FIELD_NAME = "COLUMN_FLAGS";
    private static final int LOB_DATA_LENGTH_FIELD_ID = 104;
    private static final int LOB_DATA_LENGTH_FIELD_POSITION = 4;
    private static final String LOB_DATA_LENGTH_FIELD_NAME = "LOB_DATA_LENGTH";
    private static final int MEMBER_FIELD_ID = 44;
    private static final int MEMBER_FIELD_POSITION = 5;
    private static final String MEMBER_FIELD_NAME = "MEMBER";
    private static final int PROGRAM_FIELD_ID = 55;
    private static final int PROGRAM_FIELD_POSITION = 6;
    private static final String PROGRAM_FIELD_NAME = "PROGRAM";
    private static final int RELATIVE_RECORD_NUMBER_FIELD_ID = 61;
    private static final int RELATIVE_RECORD_NUMBER_FIELD_POSITION = 7;
    private static final String RELATIVE_RECORD_NUMBER_FIELD_NAME = "RELATIVE_RECORD_NUMBER";
    private static final int USER_FIELD_ID = 83;
    private static final int USER_FIELD_POSITION = 8;
    private static final String USER_FIELD_NAME = "USER";


    /**
     * Hands over only the byte region and this message's id; no field is decoded here.
     */
    protected RefreshRecordMessageParser(byte[] buffer, int offset, int length) {
        super(MESSAGE_ID, buffer, offset, length);
    }


    /**
     * Decodes slot 0 as an array of byte arrays. The extract variant fills a caller-supplied outer
     * array instead of returning one.
     */
    @Override
    public byte[][] getAfterImage() {
        return super.getBinaryArray(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION);
    }

    @Override
    public void extractAfterImage(byte[][] target) {
        super.extractBinaryArray(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION, target);
    }

    /**
     * Counts the elements of the after image. The element-size methods give byte lengths, either
     * for one index or for every element written into a caller's int array.
     */
    @Override
    public int getAfterImageArraySize() {
        return super.getArraySize(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION);
    }

    @Override
    public void extractAfterImageArrayElementSize(int[] target) {
        super.extractArrayElementSize(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION, target);
    }

    @Override
    public int getAfterImageArrayElementSize(int index) {
        return super.getArrayElementSize(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION, index);
    }

    /**
     * Returns a constant true because arrangeMessageFields throws an AssertionError for a message
     * without this field. Timestamp and table identifier work the same way.
     */
    @Override
    public boolean isAfterImageAvailable() {
        return true;
    }

    /**
     * The raw forms give the field's undecoded bytes. getAfterImageRawLength reports how many
     * bytes the extract variants will copy.
     */
    @Override
    public byte[] getAfterImageRaw() {
        return super.getRaw(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION);
    }

    @Override
    public void extractAfterImageRaw(byte[] target) {
        super.extractRaw(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION, target);
    }

    /**
     * Copies the same bytes as the one-argument form, but starts writing at dstOffset in the
     * target.
     */
    @Override
    public void extractAfterImageRaw(byte[] target, int dstOffset) {
        super.extractRaw(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION, target, dstOffset);
    }

    @Override
    public void extractAfterImageRaw(ByteArrayRegion target) {
        super.extractRaw(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION, target);
    }

    @Override
    public int getAfterImageRawLength() {
        return super.getRawLength(AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION);
    }

    /**
     * The caller's Calendar is passed through unchanged to the base timestamp decoder at slot 1.
     */
    @Override
    public Timestamp getTimestamp(Calendar useCal) {
        return super.getTimestamp(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, useCal);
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
    public void extractTimestampRaw(byte[] target) {
        super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, target);
    }

    @Override
    public void extractTimestampRaw(byte[] target, int dstOffset) {
        super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, target, dstOffset);
    }

    @Override
    public void extractTimestampRaw(ByteArrayRegion target) {
        super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, target);
    }

    @Override
    public int getTimestampRawLength() {
        return super.getRawLength(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
    }

    /**
     * Reads slot 2 through the base class's getInt, but returns the value as the long the
     * interface declares.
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
    public void extractTableIdentifierRaw(byte[] target) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, target);
    }

    @Override
    public void extractTableIdentifierRaw(byte[] target, int dstOffset) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, target, dstOffset);
    }

    @Override
    public void extractTableIdentifierRaw(ByteArrayRegion target) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, target);
    }

    @Override
    public int getTableIdentifierRawLength() {
        return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Column flags decode as one flat byte array, unlike the after image's array of arrays.
     * getColumnFlagsArraySize reports its element count.
     */
    @Override
    public byte[] getColumnFlags() {
        return super.getByteArray(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION);
    }

    @Override
    public void extractColumnFlags(byte[] target) {
        super.extractByteArray(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION, target);
    }

    @Override
    public int getColumnFlagsArraySize() {
        return super.getArraySize(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION);
    }

    /**
     * For this field and the five after it, availability is asked of the base class. Arrangement
     * does not require these six fields, so they may be absent.
     */
    @Override
    public boolean isColumnFlagsAvailable() {
        return super.isAvailable(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION);
    }

    @Override
    public byte[] getColumnFlagsRaw() {
        return super.getRaw(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION);
    }

    @Override
    public void extractColumnFlagsRaw(byte[] target) {
        super.extractRaw(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION, target);
    }

    @Override
    public void extractColumnFlagsRaw(byte[] target, int dstOffset) {
        super.extractRaw(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION, target, dstOffset);
    }

    @Override
    public void extractColumnFlagsRaw(ByteArrayRegion target) {
        super.extractRaw(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION, target);
    }

    @Override
    public int getColumnFlagsRawLength() {
        return super.getRawLength(COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION);
    }

    /**
     * Decodes slot 4 as an int array. It comes with its own size, raw and availability methods
     * like the other array fields.
     */
    @Override
    public int[] getLobDataLength() {
        return super.getIntArray(LOB_DATA_LENGTH_FIELD_ID, LOB_DATA_LENGTH_FIELD_POSITION);
    }

    @Override
    public void extractLobDataLength(int[] target) {
        super.extractIntArray(LOB_DATA_LENGTH_FIELD_ID, LOB_DATA_LENGTH_FIELD_POSITION, target);
    }

    @Override
    public int getLobDataLengthArraySize() {
        return super.getArraySize(LOB_DATA_LENGTH_FIELD_ID, LOB_DATA_LENGTH_FIELD_POSITION);
    }

    @Override
    public boolean isLobDataLengthAvailable() {
        return super.isAvailable(LOB_DATA_LENGTH_FIELD_ID, LOB_DATA_LENGTH_FIELD_POSITION);
    }

    @Override
    public byte[] getLobDataLengthRaw() {
        return super.getRaw(LOB_DATA_LENGTH_FIELD_ID, LOB_DATA_LENGTH_FIELD_POSITION);
    }

    @Override
    public void extractLobDataLengthRaw(byte[] target) {
        super.extractRaw(LOB_DATA_LENGTH_FIELD_ID, LOB_DATA_LENGTH_FIELD_POSITION, target);
    }

    @Override
    public void extractLobDataLengthRaw(byte[] target, int dstOffset) {
        super.extractRaw(LOB_DATA_LENGTH_FIELD_ID, LOB_DATA_LENGTH_FIELD_POSITION, target, dstOffset);
    }

    @Override
    public void extractLobDataLengthRaw(ByteArrayRegion target) {
        super.extractRaw(LOB_DATA_LENGTH_FIELD_ID, LOB_DATA_LENGTH_FIELD_POSITION, target);
    }

    @Override
    public int getLobDataLengthRawLength() {
        return super.getRawLength(LOB_DATA_LENGTH_FIELD_ID, LOB_DATA_LENGTH_FIELD_POSITION);
    }

    /**
     * Decoding the text needs the caller's EncodingScheme, while the raw variants return the bytes
     * without decoding. Program and user follow the same pattern.
     */
    @Override
    public String getMember(EncodingScheme encodingScheme) {
        return super.getString(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, encodingScheme);
    }

    @Override
    public boolean isMemberAvailable() {
        return super.isAvailable(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
    }

    @Override
    public byte[] getMemberRaw() {
        return super.getRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
    }

    @Override
    public void extractMemberRaw(byte[] target) {
        super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, target);
    }

    @Override
    public void extractMemberRaw(byte[] target, int dstOffset) {
        super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, target, dstOffset);
    }

    @Override
    public void extractMemberRaw(ByteArrayRegion target) {
        super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, target);
    }

    @Override
    public int getMemberRawLength() {
        return super.getRawLength(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
    }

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
    public void extractProgramRaw(byte[] target) {
        super.extractRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, target);
    }

    @Override
    public void extractProgramRaw(byte[] target, int dstOffset) {
        super.extractRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, target, dstOffset);
    }

    @Override
    public void extractProgramRaw(ByteArrayRegion target) {
        super.extractRaw(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION, target);
    }

    @Override
    public int getProgramRawLength() {
        return super.getRawLength(PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
    }

    /**
     * Unlike the table identifier, this value is read with the base's getLong.
     */
    @Override
    public long getRelativeRecordNumber() {
        return super.getLong(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);
    }

    @Override
    public boolean isRelativeRecordNumberAvailable() {
        return super.isAvailable(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);
    }

    @Override
    public byte[] getRelativeRecordNumberRaw() {
        return super.getRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);
    }

    @Override
    public void extractRelativeRecordNumberRaw(byte[] target) {
        super.extractRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION, target);
    }

    @Override
    public void extractRelativeRecordNumberRaw(byte[] target, int dstOffset) {
        super.extractRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION, target, dstOffset);
    }

    @Override
    public void extractRelativeRecordNumberRaw(ByteArrayRegion target) {
        super.extractRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION, target);
    }

    @Override
    public int getRelativeRecordNumberRawLength() {
        return super.getRawLength(RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);
    }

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
    public void extractUserRaw(byte[] target) {
        super.extractRaw(USER_FIELD_ID, USER_FIELD_POSITION, target);
    }

    @Override
    public void extractUserRaw(byte[] target, int dstOffset) {
        super.extractRaw(USER_FIELD_ID, USER_FIELD_POSITION, target, dstOffset);
    }

    @Override
    public void extractUserRaw(ByteArrayRegion target) {
        super.extractRaw(USER_FIELD_ID, USER_FIELD_POSITION, target);
    }

    @Override
    public int getUserRawLength() {
        return super.getRawLength(USER_FIELD_ID, USER_FIELD_POSITION);
    }


    /**
     * Moves each known field into its fixed slot by swapping entries across the three parallel
     * arrays, so an id, its offset and its length always move together. The arrays are indexed up
     * to slot 8 whatever numFields is, so they must be that long when such a field arrives.
     * Example with ids [74, 3, 81]: at index 0, 74 belongs in slot 2, and swapping gives [81, 3,
     * 74]. Index 0 is then rechecked: 81 belongs in slot 1, giving [3, 81, 74]. Finally 3 belongs
     * at index 0 and stays, and indexes 1 and 2 already match.
     */
    @Override
    protected int arrangeMessageFields(int[] fieldIds, int[] offsets, int[] lengths, int numFields) {
        for(int fieldCounter = 0; fieldCounter < numFields; fieldCounter++) {
            int fieldId = fieldIds[fieldCounter];
            int fieldPosition;
            // Maps each known id to its slot. A field id with no case here is handled like an
            // unknown id and never reaches its slot.
            switch(fieldId) {
            case AFTER_IMAGE_FIELD_ID:
                fieldPosition = AFTER_IMAGE_FIELD_POSITION;
                break;
            case TIMESTAMP_FIELD_ID:
                fieldPosition = TIMESTAMP_FIELD_POSITION;
                break;
            case TABLE_IDENTIFIER_FIELD_ID:
                fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION;
                break;
            case COLUMN_FLAGS_FIELD_ID:
                fieldPosition = COLUMN_FLAGS_FIELD_POSITION;
                break;
            case LOB_DATA_LENGTH_FIELD_ID:
                fieldPosition = LOB_DATA_LENGTH_FIELD_POSITION;
                break;
            case MEMBER_FIELD_ID:
                fieldPosition = MEMBER_FIELD_POSITION;
                break;
            case PROGRAM_FIELD_ID:
                fieldPosition = PROGRAM_FIELD_POSITION;
                break;
            case RELATIVE_RECORD_NUMBER_FIELD_ID:
                fieldPosition = RELATIVE_RECORD_NUMBER_FIELD_POSITION;
                break;
            case USER_FIELD_ID:
                fieldPosition = USER_FIELD_POSITION;
                break;
            // An unknown id keeps its current index. A known field can still swap it out when it
            // needs that slot; the unknown id is then left where it lands.
            default:
                fieldPosition = fieldCounter;
                break;
            }
            // No swap happens when the target slot already holds the same id, so a duplicate copy
            // of a field is never moved into an occupied slot. This also ends the loop: every swap
            // puts one more entry in its correct slot, and a correctly placed entry is never moved
            // out.
            if(fieldCounter != fieldPosition && fieldIds[fieldPosition] != fieldId) {
                // Swap the field into its fixed slot, then re-examine the field swapped in here
                int tempFieldId = fieldIds[fieldPosition];
                int tempFieldOffset = offsets[fieldPosition];
                int tempFieldLength = lengths[fieldPosition];
                fieldIds[fieldPosition] = fieldIds[fieldCounter];
                offsets[fieldPosition] = offsets[fieldCounter];
                lengths[fieldPosition] = lengths[fieldCounter];
                fieldIds[fieldCounter] = tempFieldId;
                offsets[fieldCounter] = tempFieldOffset;
                lengths[fieldCounter] = tempFieldLength;
                fieldCounter--;
            }
        }
        // Only the after image, timestamp and table identifier are required, which is why their
        // is*Available methods return true without checking. These checks read slots 0 to 2 even
        // when numFields is smaller. AssertionError is an Error, so a catch of Exception will not
        // intercept it.
        if(fieldIds[AFTER_IMAGE_FIELD_POSITION] != AFTER_IMAGE_FIELD_ID)
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + AFTER_IMAGE_FIELD_NAME);
        if(fieldIds[TIMESTAMP_FIELD_POSITION] != TIMESTAMP_FIELD_ID)
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TIMESTAMP_FIELD_NAME);
        if(fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID)
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_IDENTIFIER_FIELD_NAME);
        // Every path that does not throw returns -1.
        return -1;
    }

    /**
     * Builds one XML-style element named after the message, with the header inside the opening tag
     * and one entry per field, written in slot order.
     */
    @Override
    public String toXml() {
        StringBuilder xre = new StringBuilder();
        xre.append("<").append(MESSAGE_NAME);
        // headerToXml writes before the closing '>' is appended, so whatever it adds ends up
        // inside the opening tag.
        super.headerToXml(xre);
        xre.append(">");
        // Each append helper gets the field's name, id and slot and matches the decoder its getter
        // uses: binary array, timestamp, int, byte array, int array, string or long.
        super.appendBinaryArray(xre, AFTER_IMAGE_FIELD_NAME, AFTER_IMAGE_FIELD_ID, AFTER_IMAGE_FIELD_POSITION);
        super.appendTimestamp(xre, TIMESTAMP_FIELD_NAME, TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
        super.appendInt(xre, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
        super.appendByteArray(xre, COLUMN_FLAGS_FIELD_NAME, COLUMN_FLAGS_FIELD_ID, COLUMN_FLAGS_FIELD_POSITION);
        super.appendIntArray(xre, LOB_DATA_LENGTH_FIELD_NAME, LOB_DATA_LENGTH_FIELD_ID, LOB_DATA_LENGTH_FIELD_POSITION);
        super.appendString(xre, MEMBER_FIELD_NAME, MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
        super.appendString(xre, PROGRAM_FIELD_NAME, PROGRAM_FIELD_ID, PROGRAM_FIELD_POSITION);
        super.appendLong(xre, RELATIVE_RECORD_NUMBER_FIELD_NAME, RELATIVE_RECORD_NUMBER_FIELD_ID, RELATIVE_RECORD_NUMBER_FIELD_POSITION);
        super.appendString(xre, USER_FIELD_NAME, USER_FIELD_ID, USER_FIELD_POSITION);
        // Closes with the same MESSAGE_NAME so that the opening and closing tags match.
        xre.append("</").append(MESSAGE_NAME).append(">");
        return xre.toString();
    }
}
