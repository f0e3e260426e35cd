/*
 * Reads a GET_POSITION engine message from a span of bytes and exposes its single field, the
 * journal id (field 39), as a decoded string, a raw copy or a raw length. arrangeMessageFields
 * receives parallel arrays of field ids, offsets and lengths and moves field 39 into slot 0; every
 * accessor then asks the base class for field 39 at that fixed position. Since arrangement throws
 * when field 39 is missing, isJournalIdAvailable returns true without checking.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class GetPositionMessageParser extends EngineMessageParserBase implements MessageWithJournalIdParser {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.GET_POSITION_ID;
    private static final String MESSAGE_NAME = "GET_POSITION";
    private static final int JOURNAL_ID_FIELD_ID = 39;
    private static final int JOURNAL_ID_FIELD_POSITION = 0;
    private static final String JOURNAL_ID_FIELD_NAME = "JOURNAL_ID";

    /**
     * Protected on a final class, so instances can only be created from code in this package.
     */
    protected GetPositionMessageParser(byte[] bytes, int offset, int length) {
        super(MESSAGE_ID, bytes, offset, length);
    }

    /**
     * Decodes the bytes at position 0 with the caller's encoding scheme.
     */
    public String getJournalId(EncodingScheme encodingScheme) {
        return super.getString(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION, encodingScheme);
    }

    public boolean isJournalIdAvailable() {
        return true;
    }

    public byte[] getJournalIdRaw() {
        return super.getRaw(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION);
    }

    public void extractJournalIdRaw(byte[] bytes) {
        super.extractRaw(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION, bytes);
    }

    public void extractJournalIdRaw(byte[] bytes, int offset) {
        super.extractRaw(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION, bytes, offset);
    }

    public void extractJournalIdRaw(ByteArrayRegion result) {
        super.extractRaw(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION, result);
    }

    public int getJournalIdRawLength() {
        return super.getRawLength(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION);
    }

    /**
     * Puts field 39 into slot 0 of the three parallel arrays by swapping; ids other than 39 match
     * no case and stay wherever the swaps leave them. Only the first numberOfFieldsArrived entries
     * are scanned.
     */
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
        for (int i = 0; i < numberOfFieldsArrived; i++) {
            int id = fieldIds[i];
            switch (id) {
                case JOURNAL_ID_FIELD_ID:
                    // Swaps only when field 39 is outside slot 0 and slot 0 does not already hold
                    // it, so a second copy of field 39 stays where it arrived.
                    if (i != JOURNAL_ID_FIELD_POSITION && fieldIds[JOURNAL_ID_FIELD_POSITION] != JOURNAL_ID_FIELD_ID) {
                        int tempFieldId = fieldIds[JOURNAL_ID_FIELD_POSITION];
                        int tempFieldOffset = fieldOffsets[JOURNAL_ID_FIELD_POSITION];
                        int tempFieldLength = fieldLengths[JOURNAL_ID_FIELD_POSITION];

                        // The id, offset and length move together so that index i describes the
                        // same field in all three arrays.
                        fieldIds[JOURNAL_ID_FIELD_POSITION] = fieldIds[i];
                        fieldOffsets[JOURNAL_ID_FIELD_POSITION] = fieldOffsets[i];
                        fieldLengths[JOURNAL_ID_FIELD_POSITION] = fieldLengths[i];

                        fieldIds[i] = tempFieldId;
                        fieldOffsets[i] = tempFieldOffset;
                        fieldLengths[i] = tempFieldLength;

                        // Stepping i back makes the loop look again at slot i, which now holds the
                        // old slot-0 entry. Example: ids [12, 39] with two arrived; at i = 1 the
                        // swap gives [39, 12], i drops to 0 and the loop raises it back to 1,
                        // where 12 matches no case.
                        i--;
                        continue;
                    }
                    continue;
            }
        }
        //all fields are in place
        if (fieldIds[JOURNAL_ID_FIELD_POSITION] != JOURNAL_ID_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: GET_POSITION/JOURNAL_ID");
        }
        return -1;
    }

    public String toXml() {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        // Renders the journal id straight from position 0 as a string element named JOURNAL_ID.
        super.appendString(text, JOURNAL_ID_FIELD_NAME, JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }
}
