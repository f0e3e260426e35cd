/*
 * Assembles a CONFIRM_COPY_MAPPING message with four mandatory fields: three strings (source
 * system ID, table path and table name) and an acknowledgement byte. Each field can be set from a
 * string plus an encoding, from raw bytes in three forms, or reserved by length. Every setter
 * hands its field ID to the base builder. The MANDATORY_FIELDS table, filled once in the static
 * block, tells the base which IDs must be present. toXml and fieldToXml render the message, with
 * fieldToXml mapping each ID back to its name and value formatter.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Message confirming a copy mapping.
 */
public final class ConfirmCopyMappingMessageBuilder extends EngineMessageBuilderBase implements MessageWithSourceSystemIdBuilder,MessageWithTablePathBuilder,MessageWithTableNameBuilder,MessageWithAcknowledgementBuilder
{

    private final static EngineMessageId MESSAGE_ID = EngineMessageId.CONFIRM_COPY_MAPPING_ID;
    private final static String MESSAGE_NAME = "CONFIRM_COPY_MAPPING";
    
    /**
     * Indexed by field position, with the field ID as the value; its size of 4 matches the four
     * positions below, which agree with the positions in ConfirmCopyMappingMessageParser.
     */
    private final static int[] MANDATORY_FIELDS 		= new int[4];
    private final static int SOURCE_SYSTEM_ID_FIELD_ID = 69;
    private final static int SOURCE_SYSTEM_ID_FIELD_POSITION = 0;
    private final static String SOURCE_SYSTEM_ID_FIELD_NAME = "SOURCE_SYSTEM_ID";
    private final static int TABLE_PATH_FIELD_ID = 77;
    private final static int TABLE_PATH_FIELD_POSITION = 1;
    private final static String TABLE_PATH_FIELD_NAME = "TABLE_PATH";
    private final static int TABLE_NAME_FIELD_ID = 75;
    private final static int TABLE_NAME_FIELD_POSITION = 2;
    private final static String TABLE_NAME_FIELD_NAME = "TABLE_NAME";

    private final static int ACKNOWLEDGEMENT_FIELD_ID = 1;
    private final static int ACKNOWLEDGEMENT_FIELD_POSITION = 3;
    private final static String ACKNOWLEDGEMENT_FIELD_NAME = "ACKNOWLEDGEMENT";
    
    
    /**
     * Runs once when the class loads and sets every position, so the table is complete before any
     * constructor passes it on.
     */
    static
    {
    	MANDATORY_FIELDS[SOURCE_SYSTEM_ID_FIELD_POSITION] = SOURCE_SYSTEM_ID_FIELD_ID;
    	MANDATORY_FIELDS[TABLE_PATH_FIELD_POSITION] = TABLE_PATH_FIELD_ID;
    	MANDATORY_FIELDS[TABLE_NAME_FIELD_POSITION] = TABLE_NAME_FIELD_ID;
    	MANDATORY_FIELDS[ACKNOWLEDGEMENT_FIELD_POSITION] = ACKNOWLEDGEMENT_FIELD_ID;
    }
    
    /**
     * Uses the caller's buffer; the request tag goes to the base along with the message ID and the
     * mandatory list.
     */
    public ConfirmCopyMappingMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag)
    {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }
    
    /**
     * Takes no buffer argument, so the base constructor decides what storage to use.
     */
    public ConfirmCopyMappingMessageBuilder(int requestTag)
    {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

  






    /**
     * The string is encoded with the given scheme before the base stores it under ID 69.
     */
    public void putSourceSystemId(String sourceSystemId, EncodingScheme encodingScheme)
    {
    	super.putString(SOURCE_SYSTEM_ID_FIELD_ID, sourceSystemId, encodingScheme);
    }

   
    /**
     * The raw setters store bytes with no encoding step; the three overloads differ only in how
     * the bytes are marked out: a region, an array slice or a whole array.
     */
    public void putSourceSystemIdRaw(ByteArrayRegion byteArrayRegion)
    {
    	super.putRaw(SOURCE_SYSTEM_ID_FIELD_ID, byteArrayRegion);
    }
    
    public void putSourceSystemIdRaw(byte[] bytes, int offset, int length)
    {
    	super.putRaw(SOURCE_SYSTEM_ID_FIELD_ID, bytes, offset, length);
    }
    
    public void putSourceSystemIdRaw(byte[] bytes)
    {
    	super.putRaw(SOURCE_SYSTEM_ID_FIELD_ID, bytes);
    }
    
    /**
     * Passes a length in place of a value; the base reserve call is given the region along with
     * that length.
     */
    public void reserveSourceSystemId(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(SOURCE_SYSTEM_ID_FIELD_ID, length, byteArrayRegion);
    }
   
    
    /**
     * Same pattern as the source system ID, under ID 77.
     */
    public void putTablePath(String tablePath, EncodingScheme encodingScheme)
    {
    	super.putString(TABLE_PATH_FIELD_ID, tablePath, encodingScheme);
    }

   
    public void putTablePathRaw(ByteArrayRegion byteArrayRegion)
    {
    	super.putRaw(TABLE_PATH_FIELD_ID, byteArrayRegion);
    }
    
    public void putTablePathRaw(byte[] bytes, int offset, int length)
    {
    	super.putRaw(TABLE_PATH_FIELD_ID, bytes, offset, length);
    }
    
    public void putTablePathRaw(byte[] bytes)
    {
    	super.putRaw(TABLE_PATH_FIELD_ID, bytes);
    }
    
    public void reserveTablePath(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(TABLE_PATH_FIELD_ID, length, byteArrayRegion);
    }
   
    
    /**
     * Same pattern again, under ID 75.
     */
    public void putTableName(String tableName, EncodingScheme encodingScheme)
    {
    	super.putString(TABLE_NAME_FIELD_ID, tableName, encodingScheme);
    }

   
    public void putTableNameRaw(ByteArrayRegion byteArrayRegion)
    {
    	super.putRaw(TABLE_NAME_FIELD_ID, byteArrayRegion);
    }
    
    public void putTableNameRaw(byte[] bytes, int offset, int length)
    {
    	super.putRaw(TABLE_NAME_FIELD_ID, bytes, offset, length);
    }
    
    public void putTableNameRaw(byte[] bytes)
    {
    	super.putRaw(TABLE_NAME_FIELD_ID, bytes);
    }
    
    public void reserveTableName(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(TABLE_NAME_FIELD_ID, length, byteArrayRegion);
    }


   

    /**
     * Stored through putByte under ID 1, the same ID that the parsers in this package read back
     * with getByte.
     */
    public void putAcknowledgement(byte acknowledgement)
    {
    	super.putByte(ACKNOWLEDGEMENT_FIELD_ID, acknowledgement);
    }

   
    public void putAcknowledgementRaw(ByteArrayRegion byteArrayRegion)
    {
    	super.putRaw(ACKNOWLEDGEMENT_FIELD_ID, byteArrayRegion);
    }
    
    public void putAcknowledgementRaw(byte[] bytes, int offset, int length)
    {
    	super.putRaw(ACKNOWLEDGEMENT_FIELD_ID, bytes, offset, length);
    }
    
    public void putAcknowledgementRaw(byte[] bytes)
    {
    	super.putRaw(ACKNOWLEDGEMENT_FIELD_ID, bytes);
    }
    
    /**
     * The length is chosen by the caller here, rather than following from putByte's single byte.
     */
    public void reserveAcknowledgement(int length, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(ACKNOWLEDGEMENT_FIELD_ID, length, byteArrayRegion);
    }


    /**
     * headerToXml runs before the '>' so its output lands inside the start tag; contentToXml then
     * writes the field content before the end tag.
     */
    public String toXml()
    {
        final StringBuilder text = new StringBuilder();
        
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        contentToXml(text);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

    /**
     * Picks a formatter by ID: the three string fields go to appendStringFieldValue and the
     * acknowledgement goes to appendByteFieldValue. Any other ID throws AssertionError, so a new
     * field needs a case here.
     */
    protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length, final int fieldId)
    {
        switch (fieldId)
        {
        case SOURCE_SYSTEM_ID_FIELD_ID:
        	super.appendStringFieldValue(text, SOURCE_SYSTEM_ID_FIELD_NAME, bytes, offset, length);
        	break;
        case TABLE_PATH_FIELD_ID:
        	super.appendStringFieldValue(text, TABLE_PATH_FIELD_NAME, bytes, offset, length);
        	break;
        case TABLE_NAME_FIELD_ID:
        	super.appendStringFieldValue(text, TABLE_NAME_FIELD_NAME, bytes, offset, length);
        	break;
        case ACKNOWLEDGEMENT_FIELD_ID:
        	super.appendByteFieldValue(text, ACKNOWLEDGEMENT_FIELD_NAME, bytes, offset, length);
        	break;
        default:
            throw new AssertionError(fieldId);
        }
    }

}
