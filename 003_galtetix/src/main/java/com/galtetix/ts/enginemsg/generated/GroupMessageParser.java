/*
 * Reads a GROUP engine message from a span of bytes and exposes its single field, a binary array
 * (field 48). Callers can take it as an array of byte arrays, copy it into their own array, query
 * its element count and per-element sizes, or work with the raw field bytes. arrangeMessageFields
 * moves field 48 to slot 0 of the parallel id, offset and length arrays and rejects the message if
 * the field is absent. All accessors read field 48 at that position, so isMessagesAvailable
 * returns true without checking.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class GroupMessageParser extends EngineMessageParserBase implements MessageWithMessagesParser {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.GROUP_ID;
    private static final String MESSAGE_NAME = "GROUP";
    private static final int MESSAGES_FIELD_ID = 48;
    private static final int MESSAGES_FIELD_POSITION = 0;
    private static final String MESSAGES_FIELD_NAME = "MESSAGES";

    /**
     * Protected on a final class, so instances can only be created from code in this package.
     */
    protected GroupMessageParser(byte[] bytes, int offset, int length) {
        super(MESSAGE_ID, bytes, offset, length);
    }

    /**
     * Returns the array as decoded by the base class getBinaryArray from the field at position 0.
     */
    public byte[][] getMessages() {
        return super.getBinaryArray(MESSAGES_FIELD_ID, MESSAGES_FIELD_POSITION);
    }

    /**
     * Fills the caller's array through the base class, so that array must fit what
     * extractBinaryArray expects.
     */
    public void extractMessages(byte[][] messages) {
        super.extractBinaryArray(MESSAGES_FIELD_ID, MESSAGES_FIELD_POSITION, messages);
    }

    /**
     * Element count and per-element sizes come from the same field, so a caller can size a target
     * array before extracting into it.
     */
    public int getMessagesArraySize() {
        return super.getArraySize(MESSAGES_FIELD_ID, MESSAGES_FIELD_POSITION);
    }

    /**
     * Writes one size per array element into result through the base class.
     */
    public void extractMessagesArrayElementSize(int[] result) {
        super.extractArrayElementSize(MESSAGES_FIELD_ID, MESSAGES_FIELD_POSITION, result);
    }

    public int getMessagesArrayElementSize(int arrayElement) {
        return super.getArrayElementSize(MESSAGES_FIELD_ID, MESSAGES_FIELD_POSITION, arrayElement);
    }

    public boolean isMessagesAvailable() {
        return true;
    }

    public byte[] getMessagesRaw() {
        return super.getRaw(MESSAGES_FIELD_ID, MESSAGES_FIELD_POSITION);
    }

    public void extractMessagesRaw(byte[] bytes) {
        super.extractRaw(MESSAGES_FIELD_ID, MESSAGES_FIELD_POSITION, bytes);
    }

    public void extractMessagesRaw(byte[] bytes, int offset) {
        super.extractRaw(MESSAGES_FIELD_ID, MESSAGES_FIELD_POSITION, bytes, offset);
    }

    public void extractMessagesRaw(ByteArrayRegion result) {
        super.extractRaw(MESSAGES_FIELD_ID, MESSAGES_FIELD_POSITION, result);
    }

    public int getMessagesRawLength() {
        return super.getRawLength(MESSAGES_FIELD_ID, MESSAGES_FIELD_POSITION);
    }

    /**
     * Puts field 48 into slot 0 by swapping entries in the three parallel arrays; ids other than
     * 48 match no case. Only the first numberOfFieldsArrived entries are scanned.
     */
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
        for (int i = 0; i < numberOfFieldsArrived; i++) {
            int id = fieldIds[i];
            switch (id) {
                case MESSAGES_FIELD_ID:
                    // The swap happens only when field 48 is outside slot 0 and slot 0 does not
                    // already hold it, so any later copy of field 48 stays where it arrived.
                    if (i != MESSAGES_FIELD_POSITION && fieldIds[MESSAGES_FIELD_POSITION] != MESSAGES_FIELD_ID) {
                        int tempFieldId = fieldIds[MESSAGES_FIELD_POSITION];
                        int tempFieldOffset = fieldOffsets[MESSAGES_FIELD_POSITION];
                        int tempFieldLength = fieldLengths[MESSAGES_FIELD_POSITION];

                        // Id, offset and length move as one triple so index i describes the same
                        // field in all three arrays.
                        fieldIds[MESSAGES_FIELD_POSITION] = fieldIds[i];
                        fieldOffsets[MESSAGES_FIELD_POSITION] = fieldOffsets[i];
                        fieldLengths[MESSAGES_FIELD_POSITION] = fieldLengths[i];

                        fieldIds[i] = tempFieldId;
                        fieldOffsets[i] = tempFieldOffset;
                        fieldLengths[i] = tempFieldLength;

                        // Stepping i back makes the loop look again at the entry just moved out of
                        // slot 0. Example: ids [7, 48]; at i = 1 the swap gives [48, 7], i drops
                        // to 0 and the loop raises it back to 1, where 7 matches no case.
                        i--;
                        continue;
                    }
                    continue;
            }
        }
        //all fields are in place
        if (fieldIds[MESSAGES_FIELD_POSITION] != MESSAGES_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: GROUP/MESSAGES");
        }
        return -1;
    }

    public String toXml() {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        // Renders the array straight from position 0 as a binary-array element named MESSAGES.
        super.appendBinaryArray(text, MESSAGES_FIELD_NAME, MESSAGES_FIELD_ID, MESSAGES_FIELD_POSITION);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }
}
