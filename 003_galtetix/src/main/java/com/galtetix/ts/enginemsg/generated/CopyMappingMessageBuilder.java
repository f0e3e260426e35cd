/*
 * Builds a COPY_MAPPING engine message from four fields: source system id, table path and table
 * name as strings, and perform-move as a byte. Each can be put as a typed value, as ready-made raw
 * bytes, or by reserving space for it. Every put method only forwards its fixed field id to the
 * base builder, which receives all four ids as mandatory at construction. toXml wraps the base's
 * header and content output in the message tag, while fieldToXml renders one stored field by its
 * id in string or byte form.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;

public final class CopyMappingMessageBuilder extends EngineMessageBuilderBase
    implements MessageWithSourceSystemIdBuilder, MessageWithTablePathBuilder,
      MessageWithTableNameBuilder, MessageWithPerformMoveBuilder 
{
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.COPY_MAPPING_ID;
    private static final String MESSAGE_NAME = "COPY_MAPPING";
    
    /**
     * These field ids are the same ones CopyMappingMessageParser expects, so a change here must be
     * made in that parser too.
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
     * All four ids are handed to the base as mandatory; what happens when one is never put is
     * decided in the base.
     */
    private final static int[] MANDATORY_FIELDS = {
        SOURCE_SYSTEM_ID_FIELD_ID,
        TABLE_PATH_FIELD_ID,
        TABLE_NAME_FIELD_ID,
        PERFORM_MOVE_FIELD_ID
    };
    
    
    /**
     * This form takes a caller-supplied message buffer, while the constructor below lets the base
     * provide one; requestTag is passed through unchanged in both.
     */
    public CopyMappingMessageBuilder (com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        super (messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }
    
    public CopyMappingMessageBuilder (int requestTag) {
        super (MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }
    
    /**
     * The string is encoded by the base with the given scheme; the raw forms below store bytes for
     * the same field id as they are, without encoding.
     */
    @Override
    public void putSourceSystemId (String sourceSystemId, com.galtetix.ts.engine.EncodingScheme encodingScheme) {
        super.putString (SOURCE_SYSTEM_ID_FIELD_ID, sourceSystemId, encodingScheme);
    }
    
    @Override
    public void putSourceSystemIdRaw (com.galtetix.ts.util.ByteArrayRegion byteArrayRegion) {
        super.putRaw (SOURCE_SYSTEM_ID_FIELD_ID, byteArrayRegion);
    }
    
    @Override
    public void putSourceSystemIdRaw (byte[] bytes, int offset, int length) {
        super.putRaw (SOURCE_SYSTEM_ID_FIELD_ID, bytes, offset, length);
    }
    
    @Override
    public void putSourceSystemIdRaw (byte[] bytes) {
        super.putRaw (SOURCE_SYSTEM_ID_FIELD_ID, bytes);
    }
    
    /**
     * The same five forms (typed, region, array slice, whole array, reserve) repeat for every
     * field below and differ only in the field id they pass.
     */
    @Override
    public void reserveSourceSystemId (int length, com.galtetix.ts.util.ByteArrayRegion byteArrayRegion) {
        super.reserve (SOURCE_SYSTEM_ID_FIELD_ID, length, byteArrayRegion);
    }
    
    @Override
    public void putTablePath (String tablePath, com.galtetix.ts.engine.EncodingScheme encodingScheme) {
        super.putString (TABLE_PATH_FIELD_ID, tablePath, encodingScheme);
    }
    
    @Override
    public void putTablePathRaw (com.galtetix.ts.util.ByteArrayRegion byteArrayRegion) {
        super.putRaw (TABLE_PATH_FIELD_ID, byteArrayRegion);
    }
    
    @Override
    public void putTablePathRaw (byte[] bytes, int offset, int length) {
        super.putRaw (TABLE_PATH_FIELD_ID, bytes, offset, length);
    }
    
    @Override
    public void putTablePathRaw (byte[] bytes) {
        super.putRaw (TABLE_PATH_FIELD_ID, bytes);
    }
    
    @Override
    public void reserveTablePath (int length, com.galtetix.ts.util.ByteArrayRegion byteArrayRegion) {
        super.reserve (TABLE_PATH_FIELD_ID, length, byteArrayRegion);
    }
    
    @Override
    public void putTableName (String tableName, com.galtetix.ts.engine.EncodingScheme encodingScheme) {
        super.putString (TABLE_NAME_FIELD_ID, tableName, encodingScheme);
    }
    
    @Override
    public void putTableNameRaw (com.galtetix.ts.util.ByteArrayRegion byteArrayRegion) {
        super.putRaw (TABLE_NAME_FIELD_ID, byteArrayRegion);
    }
    
    @Override
    public void putTableNameRaw (byte[] bytes, int offset, int length) {
        super.putRaw (TABLE_NAME_FIELD_ID, bytes, offset, length);
    }
    
    @Override
    public void putTableNameRaw (byte[] bytes) {
        super.putRaw (TABLE_NAME_FIELD_ID, bytes);
    }
    
    @Override
    public void reserveTableName (int length, com.galtetix.ts.util.ByteArrayRegion byteArrayRegion) {
        super.reserve (TABLE_NAME_FIELD_ID, length, byteArrayRegion);
    }
    
    /**
     * Perform-move is the only byte field; the other three go through putString.
     */
    @Override
    public void putPerformMove (byte performMove) {
        super.putByte (PERFORM_MOVE_FIELD_ID, performMove);
    }
    
    @Override
    public void putPerformMoveRaw (com.galtetix.ts.util.ByteArrayRegion byteArrayRegion) {
        super.putRaw (PERFORM_MOVE_FIELD_ID, byteArrayRegion);
    }
    
    @Override
    public void putPerformMoveRaw (byte[] bytes, int offset, int length) {
        super.putRaw (PERFORM_MOVE_FIELD_ID, bytes, offset, length);
    }
    
    @Override
    public void putPerformMoveRaw (byte[] bytes) {
        super.putRaw (PERFORM_MOVE_FIELD_ID, bytes);
    }
    
    @Override
    public void reservePerformMove (int length, com.galtetix.ts.util.ByteArrayRegion byteArrayRegion) {
        super.reserve (PERFORM_MOVE_FIELD_ID, length, byteArrayRegion);
    }
    
    /**
     * Everything between the opening and closing tags comes from the base's contentToXml.
     */
    @Override
    public String toXml() {
        final StringBuilder text = new StringBuilder();
        
        text.append ("<").append (MESSAGE_NAME);
        headerToXml (text);
        text.append (">");
        contentToXml (text);
        text.append ("</").append (MESSAGE_NAME).append (">");
        return text.toString();
    }
    
    /**
     * Maps a stored field's id back to its name and value format: strings for ids 69, 77 and 75, a
     * byte for 127. Any other id throws AssertionError carrying that id.
     */
    @Override
    protected void fieldToXml (StringBuilder text, byte[] bytes, int offset, int length, int fieldId) {
        switch (fieldId) {
            case SOURCE_SYSTEM_ID_FIELD_ID:
                super.appendStringFieldValue (text, SOURCE_SYSTEM_ID_FIELD_NAME, bytes, offset, length);
                break;
            case TABLE_PATH_FIELD_ID:
                super.appendStringFieldValue (text, TABLE_PATH_FIELD_NAME, bytes, offset, length);
                break;
            case TABLE_NAME_FIELD_ID:
                super.appendStringFieldValue (text, TABLE_NAME_FIELD_NAME, bytes, offset, length);
                break;
            case PERFORM_MOVE_FIELD_ID:
                super.appendByteFieldValue (text, PERFORM_MOVE_FIELD_NAME, bytes, offset, length);
                break;
            default:
                throw new AssertionError (fieldId);
        }
    }
}
