/*
 * Reads a CONFIRM_CHANGE_TABLE_STATE message from a byte range and exposes its two fields, the
 * table identifier and an acknowledgement byte, as typed values, as raw bytes and as byte lengths.
 * Every accessor passes the base parser a field ID plus a fixed slot position, so it relies on
 * arrangeMessageFields having first moved each arrived field into its slot. That method also
 * throws if either field is missing. toXml prints both fields in slot order.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Message confirming a change of a table's state.
 */
public final class ConfirmChangeTableStateMessageParser extends EngineMessageParserBase implements MessageWithTableIdentifierParser,MessageWithAcknowledgementParser
{

    /**
     * Handed to the base constructor to tag which message type this parser reads.
     */
    private final static EngineMessageId MESSAGE_ID = EngineMessageId.CONFIRM_CHANGE_TABLE_STATE_ID;
    private final static String MESSAGE_NAME = "CONFIRM_CHANGE_TABLE_STATE";
    
    /**
     * ID 74 is what arrives on the wire; position 0 is the slot arrangeMessageFields moves it
     * into, and the slot every table identifier accessor reads.
     */
    private final static int TABLE_IDENTIFIER_FIELD_ID = 74;
    private final static int TABLE_IDENTIFIER_FIELD_POSITION = 0;
    private final static String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    /**
     * Arrives as ID 1 and is kept in slot 1, right after the table identifier.
     */
    private final static int ACKNOWLEDGEMENT_FIELD_ID = 1;
    private final static int ACKNOWLEDGEMENT_FIELD_POSITION = 1;
    private final static String ACKNOWLEDGEMENT_FIELD_NAME = "ACKNOWLEDGEMENT";


        
    /**
     * Protected on a final class, so only code in this package can create one; bytes, offset and
     * length mark out the message for the base parser.
     */
    protected ConfirmChangeTableStateMessageParser(byte[] bytes, int offset, int length)
    {
        super(MESSAGE_ID, bytes, offset, length);
    }
    
    /**
     * getInt reads an int, which Java widens to the long return type, so results stay within the
     * int range.
     */
    public long getTableIdentifier()
    {
        return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * The field is mandatory and arrangeMessageFields throws when it is absent, so this answers
     * true without looking at the message.
     */
    public boolean isTableIdentifierAvailable()
    {
        return true;
    }
    
    public byte[] getTableIdentifierRaw()
    {
        return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }
    
    /**
     * Copies the field's raw bytes into the caller's array; the next two overloads take a start
     * offset or a region instead.
     */
    public void extractTableIdentifierRaw(byte[] bytes)
    {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes);
    }
    
    public void extractTableIdentifierRaw(byte[] bytes, int offset)
    {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes, offset);
    }
    
    public void extractTableIdentifierRaw(ByteArrayRegion result)
    {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
    }
    
    /**
     * Byte length of the stored field, which lets a caller size an array before using the extract
     * methods.
     */
    public int getTableIdentifierRawLength()
    {
        return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Acknowledgement, stored as a byte.
     */
    public byte getAcknowledgement()
    {
        // Read with getByte from slot 1, the slot arrangeMessageFields keeps for ID 1.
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
    
    public int getAcknowledgementRawLength()
    {
        return super.getRawLength(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
    }

    
    /**
     * Sorts the arrived fields in place so each known ID sits at its position, with offsets and
     * lengths kept alongside, and unknown IDs are left in whatever slots remain. Example: arrived
     * IDs [99, 74, 1]; 99 is skipped; 74 is swapped into slot 0, giving [74, 99, 1]; the recheck
     * finds 99 at index 1 and skips it; 1 is swapped into slot 1, giving [74, 1, 99]. Both checks
     * below then pass.
     */
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived)
    {
    	for (int i = 0; i < numberOfFieldsArrived; i++)
    	{
        	final int fieldPosition;
    		switch (fieldIds[i])
    		{
    		case TABLE_IDENTIFIER_FIELD_ID:
    			fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION;
    			break;
    		case ACKNOWLEDGEMENT_FIELD_ID:
    			fieldPosition = ACKNOWLEDGEMENT_FIELD_POSITION;
    			break;
    		default:
    			continue;
    		}
   	
        	// When the target slot already holds this ID, the entry is a duplicate and stays where
        	// it is; without this test two copies of one ID would swap back and forth forever.
        	if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i])
        	{
    			final int tempFieldId		= fieldIds[fieldPosition];
    			final int tempFieldOffset	= fieldOffsets[fieldPosition];
    			final int tempFieldLength	= fieldLengths[fieldPosition];
    			fieldIds[fieldPosition]		= fieldIds[i];
    			fieldOffsets[fieldPosition]	= fieldOffsets[i];
    			fieldLengths[fieldPosition]	= fieldLengths[i];
    			fieldIds[i]					= tempFieldId;
    			fieldOffsets[i]				= tempFieldOffset;
    			fieldLengths[i]				= tempFieldLength;
        		// Steps back so the loop reexamines index i, which now holds the entry that was
        		// displaced from the target slot.
        		i--;
        	}
    	}
    	
    	// After sorting, a missing mandatory field shows up as some other ID in its slot and fails
    	// here.
    	if (fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID) throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_IDENTIFIER_FIELD_NAME);
    	if (fieldIds[ACKNOWLEDGEMENT_FIELD_POSITION] != ACKNOWLEDGEMENT_FIELD_ID) throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + ACKNOWLEDGEMENT_FIELD_NAME);
    	return -1;
    }

    public String toXml()
    {
        final StringBuilder text = new StringBuilder();
        
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
		// Fields are written in slot order, whatever order they arrived in.
		super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
		super.appendByte(text, ACKNOWLEDGEMENT_FIELD_NAME, ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }


}
