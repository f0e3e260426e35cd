/*
 * Parses a DATASTAGE_TARGET_JOB_STATUS engine message from a slice of a byte array and exposes its
 * one field, id 142, as bytes, raw bytes, extracted into a caller buffer, or as a raw length. The
 * base receives the message id and the slice at construction. arrangeMessageFields takes the
 * parallel id, offset and length arrays of the fields that arrived and moves field 142 into slot
 * 0. Every getter reads that slot, and the method throws if the field is missing. toXml renders
 * the field as binary inside a tag named after the message.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class DatastageTargetJobStatusMessageParser extends EngineMessageParserBase implements MessageWithTargetDsJobStatusParser {

    private static final EngineMessageId MESSAGE_ID = EngineMessageId.DATASTAGE_TARGET_JOB_STATUS_ID;
    private static final String MESSAGE_NAME = "DATASTAGE_TARGET_JOB_STATUS";

    private static final int TARGET_DS_JOB_STATUS_FIELD_ID                       = 142;
    private static final int TARGET_DS_JOB_STATUS_FIELD_POSITION                 = 0;
    private static final String TARGET_DS_JOB_STATUS_FIELD_NAME                  = "TARGET_DS_JOB_STATUS";
    
    /**
     * Protected on a final class, so only code in this package can create a parser. The buffer
     * slice from offset for length bytes goes unchanged to the base constructor.
     */
    protected DatastageTargetJobStatusMessageParser(byte[] buffer, int offset, int length) {
        super(MESSAGE_ID, buffer, offset, length);
    }

    public byte[] getTargetDsJobStatus() {
        return super.getBinary(TARGET_DS_JOB_STATUS_FIELD_ID, TARGET_DS_JOB_STATUS_FIELD_POSITION);
    }

    /**
     * Always returns true. This agrees with arrangeMessageFields, which throws whenever field 142
     * is absent.
     */
    public boolean isTargetDsJobStatusAvailable() {
        return true;
    }
    
    public byte[] getTargetDsJobStatusRaw() {
        return super.getRaw(TARGET_DS_JOB_STATUS_FIELD_ID, TARGET_DS_JOB_STATUS_FIELD_POSITION);
    }

    /**
     * The three extractRaw overloads differ only in destination: a whole array, an array with a
     * start offset, or a ByteArrayRegion. Each names field 142 at position 0.
     */
    public void extractTargetDsJobStatusRaw(byte[] rawBytes) {
        super.extractRaw(TARGET_DS_JOB_STATUS_FIELD_ID, TARGET_DS_JOB_STATUS_FIELD_POSITION, rawBytes);
    }

    public void extractTargetDsJobStatusRaw(byte[] rawBytes, int rawOffset) {
        super.extractRaw(TARGET_DS_JOB_STATUS_FIELD_ID, TARGET_DS_JOB_STATUS_FIELD_POSITION, rawBytes, rawOffset);
    }

    public void extractTargetDsJobStatusRaw(ByteArrayRegion rawBytes) {
        super.extractRaw(TARGET_DS_JOB_STATUS_FIELD_ID, TARGET_DS_JOB_STATUS_FIELD_POSITION, rawBytes);
    }
    
    public int getTargetDsJobStatusRawLength() {
        return super.getRawLength(TARGET_DS_JOB_STATUS_FIELD_ID, TARGET_DS_JOB_STATUS_FIELD_POSITION);
    }
    
    protected int arrangeMessageFields(int[] fieldIDs, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
        final int fieldSequenceError = -1;
        
        // Walks only the first numberOfFieldsArrived entries. Ids other than 142 match no case and
        // stay where they are.
        for (int i=0; i < numberOfFieldsArrived; i++) {
            int fieldID = fieldIDs[i];
                            
            switch (fieldID) {
                case TARGET_DS_JOB_STATUS_FIELD_ID: {
                    // Nothing moves if the field is already at index 0 or slot 0 already holds
                    // 142. In the second case a duplicate 142 stays in place, so the first one
                    // moved keeps slot 0.
                    if (i == TARGET_DS_JOB_STATUS_FIELD_POSITION || fieldIDs[TARGET_DS_JOB_STATUS_FIELD_POSITION] == TARGET_DS_JOB_STATUS_FIELD_ID)   
                        break;
                    
                    // Swaps entry i with entry 0 in all three arrays together, so each id stays
                    // aligned with its offset and length.
                    int tempFieldId = fieldIDs[TARGET_DS_JOB_STATUS_FIELD_POSITION];
                    int tempFieldOffset = fieldOffsets[TARGET_DS_JOB_STATUS_FIELD_POSITION];
                    int tempFieldLength = fieldLengths[TARGET_DS_JOB_STATUS_FIELD_POSITION];

                    fieldIDs[TARGET_DS_JOB_STATUS_FIELD_POSITION] = fieldIDs[i];
                    fieldOffsets[TARGET_DS_JOB_STATUS_FIELD_POSITION] = fieldOffsets[i];
                    fieldLengths[TARGET_DS_JOB_STATUS_FIELD_POSITION] = fieldLengths[i];
                    
                    fieldIDs[i] = tempFieldId;
                    fieldOffsets[i] = tempFieldOffset;
                    fieldLengths[i] = tempFieldLength;

                    // Steps back so the entry just swapped into slot i is looked at again. Example
                    // with ids [7, 142]: at i=1 the swap gives [142, 7]; i drops to 0 and then
                    // rises to 1, where 7 matches no case, and the loop ends.
                    --i;
                    
                    break;
                }
            }
        }

        // Runs after the loop. If 142 never arrived, slot 0 still holds another id and parsing
        // stops with an AssertionError naming the message and field.
        if (fieldIDs[TARGET_DS_JOB_STATUS_FIELD_POSITION] != TARGET_DS_JOB_STATUS_FIELD_ID) { 
            throw new AssertionError("Mandatory field has not arrived: DATASTAGE_TARGET_JOB_STATUS/TARGET_DS_JOB_STATUS");
        }   
            
        // Every path that passes the check returns -1, the value of fieldSequenceError.
        return fieldSequenceError;
    }


    public String toXml()  {
        StringBuilder sb = new StringBuilder();
        sb.append("<").append(MESSAGE_NAME);
        headerToXml(sb);
        sb.append(">");
        // The body comes from appendBinary reading field 142 at position 0. Unlike the builder, no
        // per-field switch is used.
        super.appendBinary(sb, TARGET_DS_JOB_STATUS_FIELD_NAME,                       TARGET_DS_JOB_STATUS_FIELD_ID, TARGET_DS_JOB_STATUS_FIELD_POSITION);
        sb.append("</").append(MESSAGE_NAME).append(">");
        return sb.toString();
    }

}
