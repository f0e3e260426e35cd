/*
 * Reads a START_REPLICATE message from a byte range and exposes its three one-byte fields: a
 * mandatory replication type and two optional end-on-error settings. arrangeMessageFields moves
 * each known field into its fixed slot (0, 1 or 2) and rejects a message without the replication
 * type. Every getter, availability check and extract method then looks up its field by that id and
 * slot pair through the base class. toXml writes the three fields in slot order between tags named
 * after the message.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class StartReplicateMessageParser extends EngineMessageParserBase implements MessageWithReplicationTypeParser, MessageWithMirrorEndOnErrorParser, MessageWithRefreshEndOnErrorParser {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.START_REPLICATE_ID;
    private static final String MESSAGE_NAME = "START_REPLICATE";
    
    /**
     * Each field is described by two numbers: the id it carries in the message, and the slot that
     * arrangeMessageFields moves it to. Every lookup passes both. The name is only the label toXml
     * uses.
     */
    private static final int REPLICATION_TYPE_FIELD_ID = 63;
    private static final int REPLICATION_TYPE_FIELD_POSITION = 0;
    private static final String REPLICATION_TYPE_FIELD_NAME = "REPLICATION_TYPE";
    private static final int MIRROR_END_ON_ERROR_FIELD_ID = 117;
    private static final int MIRROR_END_ON_ERROR_FIELD_POSITION = 1;
    private static final String MIRROR_END_ON_ERROR_FIELD_NAME = "MIRROR_END_ON_ERROR";
    private static final int REFRESH_END_ON_ERROR_FIELD_ID = 118;
    private static final int REFRESH_END_ON_ERROR_FIELD_POSITION = 2;
    private static final String REFRESH_END_ON_ERROR_FIELD_NAME = "REFRESH_END_ON_ERROR";
    protected StartReplicateMessageParser(byte[] bytes, int offset, int length) {
        super(MESSAGE_ID, bytes, offset, length);
    }

    /**
     * Reads slot 0, the slot that arrangeMessageFields guarantees holds this field.
     */
    @Override
    public byte getReplicationType() {
        return super.getByte(REPLICATION_TYPE_FIELD_ID, REPLICATION_TYPE_FIELD_POSITION);
    }

    /**
     * Answers true without a lookup. The replication type is mandatory, and arrangeMessageFields
     * throws for any message whose slot 0 lacks it. The optional fields below ask isAvailable
     * instead.
     */
    @Override
    public boolean isReplicationTypeAvailable() {
        return true;
    }

    @Override
    public byte[] getReplicationTypeRaw() {
        return super.getRaw(REPLICATION_TYPE_FIELD_ID, REPLICATION_TYPE_FIELD_POSITION);
    }

    /**
     * The three extract overloads do the same lookup. They differ only in the destination passed
     * to the base extractRaw: a whole array, an array from an offset, or a ByteArrayRegion. The
     * other two fields repeat this pattern.
     */
    @Override
    public void extractReplicationTypeRaw(byte[] bytes) {
        super.extractRaw(REPLICATION_TYPE_FIELD_ID, REPLICATION_TYPE_FIELD_POSITION, bytes);
    }

    @Override
    public void extractReplicationTypeRaw(byte[] bytes, int offset) {
        super.extractRaw(REPLICATION_TYPE_FIELD_ID, REPLICATION_TYPE_FIELD_POSITION, bytes, offset);
    }

    @Override
    public void extractReplicationTypeRaw(ByteArrayRegion result) {
        super.extractRaw(REPLICATION_TYPE_FIELD_ID, REPLICATION_TYPE_FIELD_POSITION, result);
    }

    @Override
    public int getReplicationTypeRawLength() {
        return super.getRawLength(REPLICATION_TYPE_FIELD_ID, REPLICATION_TYPE_FIELD_POSITION);
    }

    @Override
    public byte getMirrorEndOnError() {
        return super.getByte(MIRROR_END_ON_ERROR_FIELD_ID, MIRROR_END_ON_ERROR_FIELD_POSITION);
    }

    /**
     * An optional field, so availability at slot 1 is decided by the base lookup and callers can
     * test for it before reading.
     */
    @Override
    public boolean isMirrorEndOnErrorAvailable() {
        return super.isAvailable(MIRROR_END_ON_ERROR_FIELD_ID, MIRROR_END_ON_ERROR_FIELD_POSITION);
    }

    @Override
    public byte[] getMirrorEndOnErrorRaw() {
        return super.getRaw(MIRROR_END_ON_ERROR_FIELD_ID, MIRROR_END_ON_ERROR_FIELD_POSITION);
    }

    @Override
    public void extractMirrorEndOnErrorRaw(byte[] bytes) {
        super.extractRaw(MIRROR_END_ON_ERROR_FIELD_ID, MIRROR_END_ON_ERROR_FIELD_POSITION, bytes);
    }

    @Override
    public void extractMirrorEndOnErrorRaw(byte[] bytes, int offset) {
        super.extractRaw(MIRROR_END_ON_ERROR_FIELD_ID, MIRROR_END_ON_ERROR_FIELD_POSITION, bytes, offset);
    }

    @Override
    public void extractMirrorEndOnErrorRaw(ByteArrayRegion result) {
        super.extractRaw(MIRROR_END_ON_ERROR_FIELD_ID, MIRROR_END_ON_ERROR_FIELD_POSITION, result);
    }

    @Override
    public int getMirrorEndOnErrorRawLength() {
        return super.getRawLength(MIRROR_END_ON_ERROR_FIELD_ID, MIRROR_END_ON_ERROR_FIELD_POSITION);
    }

    @Override
    public byte getRefreshEndOnError() {
        return super.getByte(REFRESH_END_ON_ERROR_FIELD_ID, REFRESH_END_ON_ERROR_FIELD_POSITION);
    }

    /**
     * Same pattern as the mirror setting, at slot 2.
     */
    @Override
    public boolean isRefreshEndOnErrorAvailable() {
        return super.isAvailable(REFRESH_END_ON_ERROR_FIELD_ID, REFRESH_END_ON_ERROR_FIELD_POSITION);
    }

    @Override
    public byte[] getRefreshEndOnErrorRaw() {
        return super.getRaw(REFRESH_END_ON_ERROR_FIELD_ID, REFRESH_END_ON_ERROR_FIELD_POSITION);
    }

    @Override
    public void extractRefreshEndOnErrorRaw(byte[] bytes) {
        super.extractRaw(REFRESH_END_ON_ERROR_FIELD_ID, REFRESH_END_ON_ERROR_FIELD_POSITION, bytes);
    }

    @Override
    public void extractRefreshEndOnErrorRaw(byte[] bytes, int offset) {
        super.extractRaw(REFRESH_END_ON_ERROR_FIELD_ID, REFRESH_END_ON_ERROR_FIELD_POSITION, bytes, offset);
    }

    @Override
    public void extractRefreshEndOnErrorRaw(ByteArrayRegion result) {
        super.extractRaw(REFRESH_END_ON_ERROR_FIELD_ID, REFRESH_END_ON_ERROR_FIELD_POSITION, result);
    }

    @Override
    public int getRefreshEndOnErrorRawLength() {
        return super.getRawLength(REFRESH_END_ON_ERROR_FIELD_ID, REFRESH_END_ON_ERROR_FIELD_POSITION);
    }

    @Override
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
        int i = 0;
        while (i < numberOfFieldsArrived) {
            int id = fieldIds[i];
            int fieldPosition;
            switch (id) {
                case REPLICATION_TYPE_FIELD_ID: fieldPosition = REPLICATION_TYPE_FIELD_POSITION; break;
                case MIRROR_END_ON_ERROR_FIELD_ID: fieldPosition = MIRROR_END_ON_ERROR_FIELD_POSITION; break;
                case REFRESH_END_ON_ERROR_FIELD_ID: fieldPosition = REFRESH_END_ON_ERROR_FIELD_POSITION; break;
                // An id this message does not define is left where it is and skipped.
                default: i++; continue;
            }
            // Swaps only when the field is out of its slot and that slot does not already hold the
            // same id. A repeated id is therefore left in place, which also stops two copies from
            // swapping forever. Example: ids [117, 63, 118] swap 117 into slot 1, giving [63, 117,
            // 118]; then each slot matches and i runs 0, 1, 2 to the end.
            if (i != fieldPosition && fieldIds[fieldPosition] != id) {
                // swap the field into its position and re-examine the one brought in
                int tempFieldId = fieldIds[fieldPosition];
                int tempFieldOffset = fieldOffsets[fieldPosition];
                int tempFieldLength = fieldLengths[fieldPosition];
                fieldIds[fieldPosition] = fieldIds[i];
                fieldOffsets[fieldPosition] = fieldOffsets[i];
                fieldLengths[fieldPosition] = fieldLengths[i];
                fieldIds[i] = tempFieldId;
                fieldOffsets[i] = tempFieldOffset;
                fieldLengths[i] = tempFieldLength;
            } else {
                // i advances only when slot i already holds the field that belongs there, or a
                // repeat of the id that its slot already holds.
                i++;
            }
        }
        
        // Stays -1 on every path that returns.
        int missingPosition = -1;
        // Only the replication type is checked here; both end-on-error fields may be absent. Any
        // other id in slot 0 throws AssertionError instead of returning.
        if (fieldIds[0] != REPLICATION_TYPE_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: START_REPLICATE/REPLICATION_TYPE");
        }
        return missingPosition;
    }

    @Override
    public String toXml() {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        
        // Fields are written in slot order, whatever order they arrived in.
        super.appendByte(text, REPLICATION_TYPE_FIELD_NAME, REPLICATION_TYPE_FIELD_ID, REPLICATION_TYPE_FIELD_POSITION);
        super.appendByte(text, MIRROR_END_ON_ERROR_FIELD_NAME, MIRROR_END_ON_ERROR_FIELD_ID, MIRROR_END_ON_ERROR_FIELD_POSITION);
        super.appendByte(text, REFRESH_END_ON_ERROR_FIELD_NAME, REFRESH_END_ON_ERROR_FIELD_ID, REFRESH_END_ON_ERROR_FIELD_POSITION);
        
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }
}
