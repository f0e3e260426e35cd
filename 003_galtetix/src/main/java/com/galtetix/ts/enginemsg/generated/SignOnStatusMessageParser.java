/*
 * Reads a SIGN_ON_STATUS engine message whose one mandatory field, ACKNOWLEDGEMENT (id 1), is a
 * single byte kept at field slot 0. arrangeMessageFields reorders the arrived id, offset and
 * length arrays in step so that field 1 lands in slot 0, and throws if it never arrived. Each
 * accessor passes that same id and slot to the EngineMessageParserBase helper of the same kind.
 * toXml prints the field inside an element named after the message.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class SignOnStatusMessageParser extends EngineMessageParserBase implements MessageWithAcknowledgementParser {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.SIGN_ON_STATUS_ID;
    private static final String MESSAGE_NAME = "SIGN_ON_STATUS";
        
    // Field #1   
    private static final int ACKNOWLEDGEMENT_FIELD_ID = 1;
    /**
     * Index into the arrived-field arrays; arrangeMessageFields moves field 1 here and every
     * accessor below reads from this slot.
     */
    private static final int ACKNOWLEDGEMENT_FIELD_POSITION = 0;
    private static final String ACKNOWLEDGEMENT_FIELD_NAME = "ACKNOWLEDGEMENT";
      
    protected SignOnStatusMessageParser(byte[] bytes, int offset, int length) {
        super(MESSAGE_ID, bytes, offset, length);
    }
    
    public byte getAcknowledgement() {    
        return super.getByte(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
    }
    
    /**
     * Constant true, because arrangeMessageFields already throws when field 1 is absent.
     */
    public boolean isAcknowledgementAvailable() {
        return true;
    }
    
    /**
     * Returns the field's bytes undecoded; getAcknowledgementRawLength gives their count for
     * sizing the targets of the extract overloads.
     */
    public byte[] getAcknowledgementRaw() {
        return super.getRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
    }
    
    public void extractAcknowledgementRaw(byte[] array) {
        super.extractRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION, array);
    }
    
    public void extractAcknowledgementRaw(byte[] array, int offset) {
        super.extractRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION, array, offset);
    }
    
    public void extractAcknowledgementRaw(ByteArrayRegion array) {
        super.extractRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION, array);
    }
    
    public int getAcknowledgementRawLength() {
        return super.getRawLength(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
    }
    
    /**
     * Moves the entry with id 1 into slot 0, carrying its offset and length with it, and leaves
     * every other id where it is. After a swap i is decremented, so the loop looks at the same
     * index again, which now holds the entry that came from slot 0. Example with ids [5, 1]: at i
     * = 1 slot 0 holds 5, so the two swap to [1, 5], and the recheck of index 1 finds 5 and does
     * nothing.
     */
    @Override
    protected int arrangeMessageFields(final int[] fieldIds, final int[] fieldOffsets, final int[] fieldLengths, int numberOfFieldsArrived) {
        for (int i = 0; i < numberOfFieldsArrived; ++i) {
            int fieldPosition = -1;
            final int id = fieldIds[i];
	        
            switch (id) {
            case ACKNOWLEDGEMENT_FIELD_ID:
            	{
                    fieldPosition = ACKNOWLEDGEMENT_FIELD_POSITION;
                    // Skip when the entry is already in slot 0, or slot 0 already holds id 1 (a
                    // duplicate); this break leaves only the switch, not the loop.
                    if (i == fieldPosition || fieldIds[fieldPosition] == fieldIds[i]) {
                        break;
                    }
                    final int tempFieldId = fieldIds[fieldPosition];
                    final int tempFieldOffset = fieldOffsets[fieldPosition];
                    final int tempFieldLength = fieldLengths[fieldPosition];
                    fieldIds[fieldPosition] = fieldIds[i];
                    fieldOffsets[fieldPosition] = fieldOffsets[i];
                    fieldLengths[fieldPosition] = fieldLengths[i];
                    fieldIds[i] = tempFieldId;
                    fieldOffsets[i] = tempFieldOffset;
                    fieldLengths[i] = tempFieldLength;
                    --i;
                } 
                break;
            }
        }
        // A message without an acknowledgement fails here with AssertionError rather than later
        // inside a getter.
        if (fieldIds[0] != ACKNOWLEDGEMENT_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: SIGN_ON_STATUS/ACKNOWLEDGEMENT");
        }
        return -1;
    } 
        
    public String toXml() {
        final StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        super.appendByte(text, ACKNOWLEDGEMENT_FIELD_NAME, ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }
}
