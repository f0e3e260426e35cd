/*
 * Reads an END_HANDSHAKE message whose single, mandatory ACKNOWLEDGEMENT field is a byte. Once the
 * base class has located the message's fields, arrangeMessageFields moves that field to slot 0 or
 * throws if it is absent. The typed, raw and XML accessors then all read slot 0 through the base
 * class helpers.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class EndHandshakeMessageParser extends EngineMessageParserBase implements MessageWithAcknowledgementParser {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.END_HANDSHAKE_ID;
    private static final String MESSAGE_NAME = "END_HANDSHAKE";
    private static final int ACKNOWLEDGEMENT_FIELD_ID = 1;
    /**
     * Slot in the parsed field arrays where arrangeMessageFields places this field; every accessor
     * reads the field from this slot.
     */
    private static final int ACKNOWLEDGEMENT_FIELD_POSITION = 0;
    private static final String ACKNOWLEDGEMENT_FIELD_NAME = "ACKNOWLEDGEMENT";

    protected EndHandshakeMessageParser(byte[] bytes, int offset, int length) {
        super(MESSAGE_ID, bytes, offset, length);
    }

    public byte getAcknowledgement() {
        return super.getByte(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
    }

    /**
     * Returns true unconditionally, because arrangeMessageFields throws when the field is not in
     * slot 0, so a parser that passed it always holds the field.
     */
    public boolean isAcknowledgementAvailable() {
        return true;
    }

    /**
     * The raw accessors give the field's undecoded bytes as a new array, copied into a caller's
     * array or region, or as a length only; getRawLength lets a caller size a buffer before an
     * extract call.
     */
    public byte[] getAcknowledgementRaw() {
        return super.getRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
    }

    public void extractAcknowledgementRaw(byte[] bytes) {
        super.extractRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION, bytes);
    }

    public void extractAcknowledgementRaw(byte[] bytes, int offset) {
        super.extractRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION, bytes, offset);
    }

    public void extractAcknowledgementRaw(ByteArrayRegion result) {
        super.extractRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION, result);
    }

    public int getAcknowledgementRawLength() {
        return super.getRawLength(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
    }

    /**
     * Reorders the three parallel arrays in place so that the acknowledgement field ends up at
     * index 0, then returns -1. Example: ids {5, 1, 7} reach i = 1, where entries 1 and 0 swap to
     * give {1, 5, 7}. The other fields can change order, so {5, 6, 1} becomes {1, 6, 5}.
     */
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
        for (int i = 0; i < numberOfFieldsArrived; i++) {
            int id = fieldIds[i];

            switch (id) {
                case ACKNOWLEDGEMENT_FIELD_ID:
                    // Nothing moves when the field is already in slot 0, or when an earlier copy
                    // already sits there; a later duplicate is left in place and the first one
                    // wins.
                    if (i == ACKNOWLEDGEMENT_FIELD_POSITION || fieldIds[ACKNOWLEDGEMENT_FIELD_POSITION] == ACKNOWLEDGEMENT_FIELD_ID) {
                        continue;
                    }

                    // Swap field i with the field at ACKNOWLEDGEMENT_FIELD_POSITION
                    int tempFieldId = fieldIds[ACKNOWLEDGEMENT_FIELD_POSITION];
                    int tempFieldOffset = fieldOffsets[ACKNOWLEDGEMENT_FIELD_POSITION];
                    int tempFieldLength = fieldLengths[ACKNOWLEDGEMENT_FIELD_POSITION];
                    fieldIds[ACKNOWLEDGEMENT_FIELD_POSITION] = fieldIds[i];
                    fieldOffsets[ACKNOWLEDGEMENT_FIELD_POSITION] = fieldOffsets[i];
                    fieldLengths[ACKNOWLEDGEMENT_FIELD_POSITION] = fieldLengths[i];
                    fieldIds[i] = tempFieldId;
                    fieldOffsets[i] = tempFieldOffset;
                    fieldLengths[i] = tempFieldLength;

                    // Makes the loop look at index i again, since it now holds the entry that was
                    // in slot 0. That entry is never the acknowledgement id, so the second look
                    // only passes over it.
                    i--;
                    break;
            }
        }

        // Throws when the field never arrived. This is an explicit throw, so it happens whether or
        // not Java assertions are enabled.
        if (fieldIds[0] != ACKNOWLEDGEMENT_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + ACKNOWLEDGEMENT_FIELD_NAME);
        }
        return -1;
    }

    public String toXml() {
        StringBuilder text = new StringBuilder();
        // headerToXml writes into the still-open start tag before ">" closes it, so the header
        // data sits inside the element's opening tag.
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        super.appendByte(text, ACKNOWLEDGEMENT_FIELD_NAME, ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

}
