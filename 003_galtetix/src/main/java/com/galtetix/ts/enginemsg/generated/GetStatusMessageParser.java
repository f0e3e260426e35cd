/*
 * Reads a GET_STATUS engine message from a span of bytes and exposes its single field, the status
 * type (field 70), as a long, a raw copy or a raw length. arrangeMessageFields moves field 70 to
 * slot 0 of the parallel id, offset and length arrays and rejects the message if the field is
 * absent. Every accessor then reads field 70 at position 0, and for that reason
 * isStatusTypeAvailable returns true without checking.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class GetStatusMessageParser extends EngineMessageParserBase implements MessageWithStatusTypeParser {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.GET_STATUS_ID;
    private static final String MESSAGE_NAME = "GET_STATUS";
    private static final int STATUS_TYPE_FIELD_ID = 70;
    private static final int STATUS_TYPE_FIELD_POSITION = 0;
    private static final String STATUS_TYPE_FIELD_NAME = "STATUS_TYPE";

    /**
     * Protected on a final class, so instances can only be created from code in this package.
     */
    protected GetStatusMessageParser(byte[] bytes, int offset, int length) {
        super(MESSAGE_ID, bytes, offset, length);
    }

    /**
     * Reads the integer at position 0 through the base class getInt, which returns it as a long.
     */
    public long getStatusType() {
        return super.getInt(STATUS_TYPE_FIELD_ID, STATUS_TYPE_FIELD_POSITION);
    }

    public boolean isStatusTypeAvailable() {
        return true;
    }

    public byte[] getStatusTypeRaw() {
        return super.getRaw(STATUS_TYPE_FIELD_ID, STATUS_TYPE_FIELD_POSITION);
    }

    public void extractStatusTypeRaw(byte[] bytes) {
        super.extractRaw(STATUS_TYPE_FIELD_ID, STATUS_TYPE_FIELD_POSITION, bytes);
    }

    public void extractStatusTypeRaw(byte[] bytes, int offset) {
        super.extractRaw(STATUS_TYPE_FIELD_ID, STATUS_TYPE_FIELD_POSITION, bytes, offset);
    }

    public void extractStatusTypeRaw(ByteArrayRegion result) {
        super.extractRaw(STATUS_TYPE_FIELD_ID, STATUS_TYPE_FIELD_POSITION, result);
    }

    public int getStatusTypeRawLength() {
        return super.getRawLength(STATUS_TYPE_FIELD_ID, STATUS_TYPE_FIELD_POSITION);
    }

    /**
     * Puts field 70 into slot 0 by swapping entries in the three parallel arrays; ids other than
     * 70 match no case. Only the first numberOfFieldsArrived entries are scanned.
     */
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
        for (int i = 0; i < numberOfFieldsArrived; i++) {
            int id = fieldIds[i];
            switch (id) {
                case STATUS_TYPE_FIELD_ID:
                    // The swap happens only when field 70 is outside slot 0 and slot 0 does not
                    // already hold it, so a second copy stays in place.
                    if (i != STATUS_TYPE_FIELD_POSITION && fieldIds[STATUS_TYPE_FIELD_POSITION] != STATUS_TYPE_FIELD_ID) {
                        int tempFieldId = fieldIds[STATUS_TYPE_FIELD_POSITION];
                        int tempFieldOffset = fieldOffsets[STATUS_TYPE_FIELD_POSITION];
                        int tempFieldLength = fieldLengths[STATUS_TYPE_FIELD_POSITION];

                        // Id, offset and length move as one triple so the arrays stay aligned by
                        // index.
                        fieldIds[STATUS_TYPE_FIELD_POSITION] = fieldIds[i];
                        fieldOffsets[STATUS_TYPE_FIELD_POSITION] = fieldOffsets[i];
                        fieldLengths[STATUS_TYPE_FIELD_POSITION] = fieldLengths[i];

                        fieldIds[i] = tempFieldId;
                        fieldOffsets[i] = tempFieldOffset;
                        fieldLengths[i] = tempFieldLength;

                        // Stepping i back makes the loop look again at the entry just moved out of
                        // slot 0. Example: ids [5, 70]; at i = 1 the swap gives [70, 5], i drops
                        // to 0 and the loop raises it back to 1, where 5 matches no case.
                        i--;
                        continue;
                    }
                    continue;
            }
        }
        //all fields are in place
        if (fieldIds[STATUS_TYPE_FIELD_POSITION] != STATUS_TYPE_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: GET_STATUS/STATUS_TYPE");
        }
        return -1;
    }

    public String toXml() {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        // Renders the status type straight from position 0 as an integer element named
        // STATUS_TYPE.
        super.appendInt(text, STATUS_TYPE_FIELD_NAME, STATUS_TYPE_FIELD_ID, STATUS_TYPE_FIELD_POSITION);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }
}
