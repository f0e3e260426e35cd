/*
 * Reads a COPY_MAPPING engine message from a byte range and gives access to its four fields.
 * Source system id, table path and table name are decoded as strings with a scheme the caller
 * picks, and perform-move is read as a byte; each field is also available as raw bytes or as a raw
 * length. arrangeMessageFields first swaps the arrived fields into fixed slots 0 to 3 and fails
 * unless all four are present. Because of that, every availability check simply returns true and
 * every accessor reads by its (id, slot) pair. The field ids match those used by
 * CopyMappingMessageBuilder.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;

public final class CopyMappingMessageParser extends EngineMessageParserBase
    implements MessageWithSourceSystemIdParser, MessageWithTablePathParser,
      MessageWithTableNameParser, MessageWithPerformMoveParser 
{
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.COPY_MAPPING_ID;
    private static final String MESSAGE_NAME = "COPY_MAPPING";
    
    /**
     * Slots follow declaration order, not id order: ids 69, 77, 75 and 127 go to slots 0, 1, 2 and
     * 3, so TABLE_NAME (75) sits after TABLE_PATH (77).
     */
    private static final int SOURCE_SYSTEM_ID_FIELD_ID = 69;
    private static final int SOURCE_SYSTEM_ID_FIELD_POSITION = 0;
    private static final String SOURCE_SYSTEM_ID_FIELD_NAME = "SOURCE_SYSTEM_ID";
    
    private static final int TABLE_PATH_FIELD_ID = 77;
    private static final int TABLE_PATH_FIELD_POSITION = 1;
    private static final String TABLE_PATH_FIELD_NAME = "TABLE_PATH";
    
    private static final int TABLE_NAME_FIELD_ID = 75;
    private static final int TABLE_NAME_FIELD_POSITION = 2;
    private static final String TABLE_NAME_FIELD_NAME = "TABLE_NAME";
    
    private static final int PERFORM_MOVE_FIELD_ID = 127;
    private static final int PERFORM_MOVE_FIELD_POSITION = 3;
    private static final String PERFORM_MOVE_FIELD_NAME = "PERFORM_MOVE";
    
    
    /**
     * The message id is fixed here and the byte range goes to the base as given.
     */
    protected CopyMappingMessageParser (byte[] bytes, int offset, int length) {
        super (MESSAGE_ID, bytes, offset, length);
    }
    
    /**
     * The slot's bytes are turned into text by the base's getString, using whichever encoding
     * scheme the caller passes in.
     */
    @Override
    public String getSourceSystemId (com.galtetix.ts.engine.EncodingScheme encodingScheme) {
        return super.getString (SOURCE_SYSTEM_ID_FIELD_ID, SOURCE_SYSTEM_ID_FIELD_POSITION, encodingScheme);
    }
    
    /**
     * Always true: arrangeMessageFields rejects any message lacking this field, so no arranged
     * parser is missing it.
     */
    @Override
    public boolean isSourceSystemIdAvailable() {
        return true;
    }
    
    /**
     * getRaw returns the field's bytes, while the extract overloads write the same bytes into a
     * caller's array, an array at an offset, or a region; the raw-length method reports their
     * size.
     */
    @Override
    public byte[] getSourceSystemIdRaw() {
        return super.getRaw (SOURCE_SYSTEM_ID_FIELD_ID, SOURCE_SYSTEM_ID_FIELD_POSITION);
    }
    
    @Override
    public void extractSourceSystemIdRaw (byte[] bytes) {
        super.extractRaw (SOURCE_SYSTEM_ID_FIELD_ID, SOURCE_SYSTEM_ID_FIELD_POSITION, bytes);
    }
    
    @Override
    public void extractSourceSystemIdRaw (byte[] bytes, int offset) {
        super.extractRaw (SOURCE_SYSTEM_ID_FIELD_ID, SOURCE_SYSTEM_ID_FIELD_POSITION, bytes, offset);
    }
    
    @Override
    public void extractSourceSystemIdRaw (com.galtetix.ts.util.ByteArrayRegion result) {
        super.extractRaw (SOURCE_SYSTEM_ID_FIELD_ID, SOURCE_SYSTEM_ID_FIELD_POSITION, result);
    }
    
    @Override
    public int getSourceSystemIdRawLength() {
        return super.getRawLength (SOURCE_SYSTEM_ID_FIELD_ID, SOURCE_SYSTEM_ID_FIELD_POSITION);
    }
    
    
    @Override
    public String getTablePath (com.galtetix.ts.engine.EncodingScheme encodingScheme) {
        return super.getString (TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, encodingScheme);
    }
    
    @Override
    public boolean isTablePathAvailable() {
        return true;
    }
    
    @Override
    public byte[] getTablePathRaw() {
        return super.getRaw (TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
    }
    
    @Override
    public void extractTablePathRaw (byte[] bytes) {
        super.extractRaw (TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, bytes);
    }
    
    @Override
    public void extractTablePathRaw (byte[] bytes, int offset) {
        super.extractRaw (TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, bytes, offset);
    }
    
    @Override
    public void extractTablePathRaw (com.galtetix.ts.util.ByteArrayRegion result) {
        super.extractRaw (TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, result);
    }
    
    @Override
    public int getTablePathRawLength() {
        return super.getRawLength (TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
    }
    
    
    @Override
    public String getTableName (com.galtetix.ts.engine.EncodingScheme encodingScheme) {
        return super.getString (TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, encodingScheme);
    }
    
    @Override
    public boolean isTableNameAvailable() {
        return true;
    }
    
    @Override
    public byte[] getTableNameRaw() {
        return super.getRaw (TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
    }
    
    @Override
    public void extractTableNameRaw (byte[] bytes) {
        super.extractRaw (TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, bytes);
    }
    
    @Override
    public void extractTableNameRaw (byte[] bytes, int offset) {
        super.extractRaw (TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, bytes, offset);
    }
    
    @Override
    public void extractTableNameRaw (com.galtetix.ts.util.ByteArrayRegion result) {
        super.extractRaw (TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, result);
    }
    
    @Override
    public int getTableNameRawLength() {
        return super.getRawLength (TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
    }
    
    
    /**
     * Like the other three fields, this one is mandatory, so its availability check below is a
     * constant true.
     */
    @Override
    public byte getPerformMove() {
        return super.getByte (PERFORM_MOVE_FIELD_ID, PERFORM_MOVE_FIELD_POSITION);
    }
    
    @Override
    public boolean isPerformMoveAvailable() {
        return true;
    }
    
    @Override
    public byte[] getPerformMoveRaw() {
        return super.getRaw (PERFORM_MOVE_FIELD_ID, PERFORM_MOVE_FIELD_POSITION);
    }
    
    @Override
    public void extractPerformMoveRaw (byte[] bytes) {
        super.extractRaw (PERFORM_MOVE_FIELD_ID, PERFORM_MOVE_FIELD_POSITION, bytes);
    }
    
    @Override
    public void extractPerformMoveRaw (byte[] bytes, int offset) {
        super.extractRaw (PERFORM_MOVE_FIELD_ID, PERFORM_MOVE_FIELD_POSITION, bytes, offset);
    }
    
    @Override
    public void extractPerformMoveRaw (com.galtetix.ts.util.ByteArrayRegion result) {
        super.extractRaw (PERFORM_MOVE_FIELD_ID, PERFORM_MOVE_FIELD_POSITION, result);
    }
    
    @Override
    public int getPerformMoveRawLength() {
        return super.getRawLength (PERFORM_MOVE_FIELD_ID, PERFORM_MOVE_FIELD_POSITION);
    }
    
    
    /**
     * Same swap-into-slot scheme as the other parsers. Example with ids [127, 69, 75, 77]: at i=0,
     * 127 goes to slot 3, giving [77, 69, 75, 127]. i=0 is rerun and 77 goes to slot 1, giving
     * [69, 77, 75, 127]. Rerun again, 69 already sits in slot 0, and the rest are in place. The
     * result is -1 whenever the method returns.
     */
    @Override
    protected int arrangeMessageFields (int[] fieldIds, int[] fieldOffsets,
        int[] fieldLengths, int numberOfFieldsArrived)
    {
        for (int i = 0; i < numberOfFieldsArrived; ++i) {
            final int fieldPosition;
            final int id = fieldIds[i];
            switch (id) {
                case SOURCE_SYSTEM_ID_FIELD_ID:
                    fieldPosition = SOURCE_SYSTEM_ID_FIELD_POSITION;
                    break;
                case TABLE_PATH_FIELD_ID:
                    fieldPosition = TABLE_PATH_FIELD_POSITION;
                    break;
                case TABLE_NAME_FIELD_ID:
                    fieldPosition = TABLE_NAME_FIELD_POSITION;
                    break;
                case PERFORM_MOVE_FIELD_ID:
                    fieldPosition = PERFORM_MOVE_FIELD_POSITION;
                    break;
                default:
                    continue;
            }
            
            // Offsets and lengths move with their ids, so each slot still points at its own bytes;
            // when the slot already holds an equal id, the duplicate stays at i.
            if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i]) {
                int tempFieldId = fieldIds[fieldPosition];
                int tempFieldOffset = fieldOffsets[fieldPosition];
                int tempFieldLength = fieldLengths[fieldPosition];
                
                fieldIds[fieldPosition] = fieldIds[i];
                fieldOffsets[fieldPosition] = fieldOffsets[i];
                fieldLengths[fieldPosition] = fieldLengths[i];
                
                fieldIds[i] = tempFieldId;
                fieldOffsets[i] = tempFieldOffset;
                fieldLengths[i] = tempFieldLength;
                
                // The entry swapped into index i gets mapped on the next pass instead of being
                // skipped.
                --i;
            }
        }
        
        // Every slot from 0 to 3 is checked, so a message lacking any of the four fields fails
        // with an AssertionError naming that field.
        if (fieldIds[SOURCE_SYSTEM_ID_FIELD_POSITION] != SOURCE_SYSTEM_ID_FIELD_ID) {
            throw new AssertionError ("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + SOURCE_SYSTEM_ID_FIELD_NAME);
        }
        if (fieldIds[TABLE_PATH_FIELD_POSITION] != TABLE_PATH_FIELD_ID) {
            throw new AssertionError ("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_PATH_FIELD_NAME);
        }
        if (fieldIds[TABLE_NAME_FIELD_POSITION] != TABLE_NAME_FIELD_ID) {
            throw new AssertionError ("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_NAME_FIELD_NAME);
        }
        if (fieldIds[PERFORM_MOVE_FIELD_POSITION] != PERFORM_MOVE_FIELD_ID) {
            throw new AssertionError ("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + PERFORM_MOVE_FIELD_NAME);
        }
        return -1;
    }
    
    
    /**
     * The XML lists all four fields in slot order; no encoding argument is passed for the string
     * fields here.
     */
    @Override
    public String toXml() {
        final StringBuilder text = new StringBuilder();
        
        text.append ("<").append (MESSAGE_NAME);
        headerToXml (text);
        text.append (">");
        
        /* Source System Id (String) */
        super.appendString (text, SOURCE_SYSTEM_ID_FIELD_NAME, SOURCE_SYSTEM_ID_FIELD_ID, SOURCE_SYSTEM_ID_FIELD_POSITION);
        /* Table Path (String) */
        super.appendString (text, TABLE_PATH_FIELD_NAME, TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
        /* Table Name (String) */
        super.appendString (text, TABLE_NAME_FIELD_NAME, TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
        /* Perform Move (Byte) */
        super.appendByte (text, PERFORM_MOVE_FIELD_NAME, PERFORM_MOVE_FIELD_ID, PERFORM_MOVE_FIELD_POSITION);
        
        text.append ("</").append (MESSAGE_NAME).append (">");
        return text.toString();
    }
}
