/*
 * Reads an END_TABLE_DESCRIBE message whose single, mandatory TABLE_IDENTIFIER field has id 74.
 * Once the base class has located the fields, arrangeMessageFields moves that field to slot 0 or
 * throws if it is absent. The integer, raw and XML accessors then read slot 0 through the base
 * class helpers.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class EndTableDescribeMessageParser extends EngineMessageParserBase implements MessageWithTableIdentifierParser {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.END_TABLE_DESCRIBE_ID;
    private static final String MESSAGE_NAME = "END_TABLE_DESCRIBE";
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    /**
     * Slot in the parsed field arrays where arrangeMessageFields places this field; every accessor
     * below reads from this slot.
     */
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    protected EndTableDescribeMessageParser(byte[] bytes, int offset, int length) {
        super(MESSAGE_ID, bytes, offset, length);
    }

    /**
     * Decodes the field with the base class getInt and returns it as a long, matching the long the
     * builder's putTableIdentifier accepts.
     */
    public long getTableIdentifier() {
        return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Returns true unconditionally, because arrangeMessageFields throws when the field is not in
     * slot 0, so a parser that passed it always holds the field.
     */
    public boolean isTableIdentifierAvailable() {
        return true;
    }

    /**
     * The raw accessors give the field's undecoded bytes as a new array, copied into a caller's
     * array or region, or as a length only; getRawLength lets a caller size a buffer before
     * extracting.
     */
    public byte[] getTableIdentifierRaw() {
        return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    public void extractTableIdentifierRaw(byte[] bytes) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes);
    }

    public void extractTableIdentifierRaw(byte[] bytes, int offset) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes, offset);
    }

    public void extractTableIdentifierRaw(ByteArrayRegion result) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
    }

    public int getTableIdentifierRawLength() {
        return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Reorders the parallel id, offset and length arrays in place so that id 74 ends up at index
     * 0, then returns -1. Example: ids {3, 74, 9} reach i = 1, where entries 1 and 0 swap to give
     * {74, 3, 9}. With {3, 9, 74}, the result is {74, 9, 3}, so the other fields can change order.
     */
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
        for (int i = 0; i < numberOfFieldsArrived; i++) {
            int id = fieldIds[i];

            switch (id) {
                case TABLE_IDENTIFIER_FIELD_ID:
                    // Nothing moves when the field is already in slot 0, or when an earlier copy
                    // already sits there; a later duplicate is left where it is and the first copy
                    // wins.
                    if (i == TABLE_IDENTIFIER_FIELD_POSITION || fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] == TABLE_IDENTIFIER_FIELD_ID) {
                        continue;
                    }

                    // Swap field i with the field at TABLE_IDENTIFIER_FIELD_POSITION
                    int tempFieldId = fieldIds[TABLE_IDENTIFIER_FIELD_POSITION];
                    int tempFieldOffset = fieldOffsets[TABLE_IDENTIFIER_FIELD_POSITION];
                    int tempFieldLength = fieldLengths[TABLE_IDENTIFIER_FIELD_POSITION];
                    fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] = fieldIds[i];
                    fieldOffsets[TABLE_IDENTIFIER_FIELD_POSITION] = fieldOffsets[i];
                    fieldLengths[TABLE_IDENTIFIER_FIELD_POSITION] = fieldLengths[i];
                    fieldIds[i] = tempFieldId;
                    fieldOffsets[i] = tempFieldOffset;
                    fieldLengths[i] = tempFieldLength;

                    // Makes the loop look at index i again, since it now holds the former slot 0
                    // entry. That entry is never id 74, so the second look only passes over it.
                    i--;
                    break;
            }
        }

        // Throws when id 74 never arrived. This is an explicit throw, so it happens whether or not
        // Java assertions are enabled.
        if (fieldIds[0] != TABLE_IDENTIFIER_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_IDENTIFIER_FIELD_NAME);
        }
        return -1;
    }

    public String toXml() {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        // The field is read from slot 0 and shown as an integer, between the header-bearing start
        // tag and the closing tag.
        super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

}
