/*
 * Reads a CONFIRM_COPY_MAPPING message from a byte range and offers its four fields. The source
 * system ID, table path and table name are returned as strings decoded with a caller-chosen
 * encoding, and the acknowledgement as a byte; each field is also available as raw bytes and as a
 * byte length. Accessors pass the base parser a field ID and a fixed slot position, relying on
 * arrangeMessageFields to have moved every arrived field into its slot. That method also rejects a
 * message lacking any of the four fields, which is why each availability check returns true. toXml
 * prints the fields in slot order.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Message confirming a copy mapping.
 */
public final class ConfirmCopyMappingMessageParser extends EngineMessageParserBase implements MessageWithSourceSystemIdParser,MessageWithTablePathParser,MessageWithTableNameParser,MessageWithAcknowledgementParser
{

    /**
     * Handed to the base constructor to tag which message type this parser reads.
     */
    private final static EngineMessageId MESSAGE_ID = EngineMessageId.CONFIRM_COPY_MAPPING_ID;
    private final static String MESSAGE_NAME = "CONFIRM_COPY_MAPPING";
    
    /**
     * IDs are what arrive on the wire; positions 0 to 3 are the slots arrangeMessageFields sorts
     * them into, matching the builder's MANDATORY_FIELDS layout.
     */
    private final static int SOURCE_SYSTEM_ID_FIELD_ID = 69;
    private final static int SOURCE_SYSTEM_ID_FIELD_POSITION = 0;
    private final static String SOURCE_SYSTEM_ID_FIELD_NAME = "SOURCE_SYSTEM_ID";

    private final static int TABLE_PATH_FIELD_ID = 77;
    private final static int TABLE_PATH_FIELD_POSITION = 1;
    private final static String TABLE_PATH_FIELD_NAME = "TABLE_PATH";

    private final static int TABLE_NAME_FIELD_ID = 75;
    private final static int TABLE_NAME_FIELD_POSITION = 2;
    private final static String TABLE_NAME_FIELD_NAME = "TABLE_NAME";

    /**
     * Uses the same ID 1 as the acknowledgement in ConfirmChangeTableStateMessageParser, but here
     * the slot is 3.
     */
    private final static int ACKNOWLEDGEMENT_FIELD_ID = 1;
    private final static int ACKNOWLEDGEMENT_FIELD_POSITION = 3;
    private final static String ACKNOWLEDGEMENT_FIELD_NAME = "ACKNOWLEDGEMENT";


        
    /**
     * Protected on a final class, so only code in this package can create one.
     */
    protected ConfirmCopyMappingMessageParser(byte[] bytes, int offset, int length)
    {
        super(MESSAGE_ID, bytes, offset, length);
    }
    
    /**
     * The caller picks the scheme on each call, so the same stored bytes can be read under
     * different encodings.
     */
    public String getSourceSystemId(EncodingScheme encodingScheme)
    {
        return super.getString(SOURCE_SYSTEM_ID_FIELD_ID, SOURCE_SYSTEM_ID_FIELD_POSITION, encodingScheme);
    }

    /**
     * Mandatory: a message without it makes arrangeMessageFields throw, so this answers true
     * without checking.
     */
    public boolean isSourceSystemIdAvailable()
    {
        return true;
    }
    
    public byte[] getSourceSystemIdRaw()
    {
        return super.getRaw(SOURCE_SYSTEM_ID_FIELD_ID, SOURCE_SYSTEM_ID_FIELD_POSITION);
    }
    
    /**
     * Fills the caller's array from its start; the next overload begins at a given offset, and the
     * one after fills a region.
     */
    public void extractSourceSystemIdRaw(byte[] bytes)
    {
        super.extractRaw(SOURCE_SYSTEM_ID_FIELD_ID, SOURCE_SYSTEM_ID_FIELD_POSITION, bytes);
    }
    
    public void extractSourceSystemIdRaw(byte[] bytes, int offset)
    {
        super.extractRaw(SOURCE_SYSTEM_ID_FIELD_ID, SOURCE_SYSTEM_ID_FIELD_POSITION, bytes, offset);
    }
    
    public void extractSourceSystemIdRaw(ByteArrayRegion result)
    {
        super.extractRaw(SOURCE_SYSTEM_ID_FIELD_ID, SOURCE_SYSTEM_ID_FIELD_POSITION, result);
    }
    
    /**
     * Byte length of the stored field, so a caller can size an array before extracting it.
     */
    public int getSourceSystemIdRawLength()
    {
        return super.getRawLength(SOURCE_SYSTEM_ID_FIELD_ID, SOURCE_SYSTEM_ID_FIELD_POSITION);
    }

    /**
     * Read from slot 1, which holds ID 77 once arrangeMessageFields has run.
     */
    public String getTablePath(EncodingScheme encodingScheme)
    {
        return super.getString(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, encodingScheme);
    }

    public boolean isTablePathAvailable()
    {
        return true;
    }
    
    public byte[] getTablePathRaw()
    {
        return super.getRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
    }
    
    public void extractTablePathRaw(byte[] bytes)
    {
        super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, bytes);
    }
    
    public void extractTablePathRaw(byte[] bytes, int offset)
    {
        super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, bytes, offset);
    }
    
    public void extractTablePathRaw(ByteArrayRegion result)
    {
        super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, result);
    }
    
    public int getTablePathRawLength()
    {
        return super.getRawLength(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
    }

    /**
     * Read from slot 2, which holds ID 75 once arrangeMessageFields has run.
     */
    public String getTableName(EncodingScheme encodingScheme)
    {
        return super.getString(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, encodingScheme);
    }

    public boolean isTableNameAvailable()
    {
        return true;
    }
    
    public byte[] getTableNameRaw()
    {
        return super.getRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
    }
    
    public void extractTableNameRaw(byte[] bytes)
    {
        super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, bytes);
    }
    
    public void extractTableNameRaw(byte[] bytes, int offset)
    {
        super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, bytes, offset);
    }
    
    public void extractTableNameRaw(ByteArrayRegion result)
    {
        super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, result);
    }
    
    public int getTableNameRawLength()
    {
        return super.getRawLength(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
    }

    /**
     * Acknowledgement, stored as a byte.
     */
    public byte getAcknowledgement()
    {
        // Read with getByte from slot 3.
        return super.getByte(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
    }

    public boolean isAcknowledgementAvailable()
    {
        return true;
    }
    
    public byte[] getAcknowledgementRaw()
    {
        return super.getRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
    }
    
    public void extractAcknowledgementRaw(byte[] bytes)
    {
        super.extractRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION, bytes);
    }
    
    public void extractAcknowledgementRaw(byte[] bytes, int offset)
    {
        super.extractRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION, bytes, offset);
    }
    
    public void extractAcknowledgementRaw(ByteArrayRegion result)
    {
        super.extractRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION, result);
    }
    
    /**
     * Byte length of the stored acknowledgement field.
     */
    public int getAcknowledgementRawLength()
    {
        return super.getRawLength(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
    }

    
    /**
     * Sorts arrived fields in place, swapping IDs, offsets and lengths together until each known
     * ID sits at its position. Example: arrived [75, 1, 69, 77]; 75 is swapped into slot 2, giving
     * [69, 1, 75, 77]; the recheck finds 69 already in place; 1 is swapped into slot 3, giving
     * [69, 77, 75, 1]; 77 is then in place, and the later indexes need no moves. Unknown IDs are
     * skipped and drift toward the end.
     */
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived)
    {
    	for (int i = 0; i < numberOfFieldsArrived; i++)
    	{
        	final int fieldPosition;
    		switch (fieldIds[i])
    		{
    		case SOURCE_SYSTEM_ID_FIELD_ID:
    			fieldPosition = SOURCE_SYSTEM_ID_FIELD_POSITION;
    			break;
    		case TABLE_PATH_FIELD_ID:
    			fieldPosition = TABLE_PATH_FIELD_POSITION;
    			break;
    		case TABLE_NAME_FIELD_ID:
    			fieldPosition = TABLE_NAME_FIELD_POSITION;
    			break;
    		case ACKNOWLEDGEMENT_FIELD_ID:
    			fieldPosition = ACKNOWLEDGEMENT_FIELD_POSITION;
    			break;
    		default:
    			continue;
    		}
   	
        	// Checking the target slot for the same ID leaves a duplicate where it is; without it,
        	// two copies of one ID would swap forever.
        	if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i])
        	{
    			// All three arrays are swapped together so each ID keeps its own offset and
    			// length.
    			final int tempFieldId		= fieldIds[fieldPosition];
    			final int tempFieldOffset	= fieldOffsets[fieldPosition];
    			final int tempFieldLength	= fieldLengths[fieldPosition];
    			fieldIds[fieldPosition]		= fieldIds[i];
    			fieldOffsets[fieldPosition]	= fieldOffsets[i];
    			fieldLengths[fieldPosition]	= fieldLengths[i];
    			fieldIds[i]					= tempFieldId;
    			fieldOffsets[i]				= tempFieldOffset;
    			fieldLengths[i]				= tempFieldLength;
        		// Reexamines index i, now holding the entry moved out of the target slot, so that
        		// entry gets placed too.
        		i--;
        	}
    	}
    	
    	// Each mandatory slot must hold its own ID after sorting; the first missing field found
    	// throws, naming the message and the field.
    	if (fieldIds[SOURCE_SYSTEM_ID_FIELD_POSITION] != SOURCE_SYSTEM_ID_FIELD_ID) throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + SOURCE_SYSTEM_ID_FIELD_NAME);
    	if (fieldIds[TABLE_PATH_FIELD_POSITION] != TABLE_PATH_FIELD_ID) throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_PATH_FIELD_NAME);
    	if (fieldIds[TABLE_NAME_FIELD_POSITION] != TABLE_NAME_FIELD_ID) throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_NAME_FIELD_NAME);
    	if (fieldIds[ACKNOWLEDGEMENT_FIELD_POSITION] != ACKNOWLEDGEMENT_FIELD_ID) throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + ACKNOWLEDGEMENT_FIELD_NAME);
    	return -1;
    }

    public String toXml()
    {
        final StringBuilder text = new StringBuilder();
        
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
		// Fields are written in slot order rather than arrival order.
		super.appendString(text, SOURCE_SYSTEM_ID_FIELD_NAME, SOURCE_SYSTEM_ID_FIELD_ID, SOURCE_SYSTEM_ID_FIELD_POSITION);
		super.appendString(text, TABLE_PATH_FIELD_NAME, TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
		super.appendString(text, TABLE_NAME_FIELD_NAME, TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
		super.appendByte(text, ACKNOWLEDGEMENT_FIELD_NAME, ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }


}
