package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Read-side view of a TSM_NW_DATA_FORMATS_REPLY message. All three fields are mandatory.
 * arrangeMessageFields rejects a message that lacks any of them, so every getter can read its
 * field at a fixed position.
 */
public final class TsmNwDataFormatsReplyMessageParser extends EngineMessageParserBase
	implements 
		MessageWithTableIdentifierParser,
		MessageWithColumnIdArrayParser,
		MessageWithDataFormatIdArrayParser
{
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.TSM_NW_DATA_FORMATS_REPLY_ID;
	private static final String MESSAGE_NAME = "TSM_NW_DATA_FORMATS_REPLY";

	/**
	 * Field ids are wire identifiers, and the same id can appear in other messages
	 * (TABLE_IDENTIFIER is 74 in TX_INFO as well). Positions belong to this message alone and must
	 * match the literals 0, 1 and 2 in the switch of arrangeMessageFields.
	 */
	private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
	private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
	private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
	private static final int COLUMN_ID_ARRAY_FIELD_ID = 148;
	private static final int COLUMN_ID_ARRAY_FIELD_POSITION = 1;
	private static final String COLUMN_ID_ARRAY_FIELD_NAME = "COLUMN_ID_ARRAY";
	private static final int DATA_FORMAT_ID_ARRAY_FIELD_ID = 164;
	private static final int DATA_FORMAT_ID_ARRAY_FIELD_POSITION = 2;
	private static final String DATA_FORMAT_ID_ARRAY_FIELD_NAME = "DATA_FORMAT_ID_ARRAY";


	protected TsmNwDataFormatsReplyMessageParser(final byte[] messageBuffer, final int messageOffset, final int arrivedMessageLength)
	{
		super(MESSAGE_ID, messageBuffer, messageOffset, arrivedMessageLength);
	}


	/**
	 * Return value of TABLE_IDENTIFIER field as long. If the field was not arrived
	 * with this message, an empty value is returned.
	 * @return Field value or empty value if the field was not arrived with this message. 
	 */
	public long getTableIdentifier()
	{
		return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
	}


	/**
	 * Return true. For a parser of the message to be used, the message must contain 
	 * all mandatory fields.
	 */
	public boolean isTableIdentifierAvailable()
	{
		// This holds because arrangeMessageFields throws before a parser with a missing
		// TABLE_IDENTIFIER can be used. The other is...Available methods rely on the same checks.
		return true;
	}


	/** 
	 * Return raw field value of TABLE_IDENTIFIER. If the field was not arrived with this message, an empty
	 * array is returned.
	 *
	 * @return Raw field value of TABLE_IDENTIFIER
	 */
	public byte[] getTableIdentifierRaw()
	{
		return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
	}


	/** 
	 * Extract raw field value of TABLE_IDENTIFIER to the specified buffer.
	 *
	 * @param dst Destination buffer for field value
	 */
	public void extractTableIdentifierRaw(final byte[] dst)
	{
		super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, dst);
	}


	/** 
	 * Extract raw field value of TABLE_IDENTIFIER to the specified buffer.
	 *
	 * @param dst Destination buffer for field value
	 * @param dstOffset Offset of the destination buffer from where to start writing to
	 */
	public void extractTableIdentifierRaw(final byte[] dst, final int dstOffset)
	{
		super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, dst, dstOffset);
	}


	/** 
	 * Extract raw field value of TABLE_IDENTIFIER to the specified byte array region.
	 *
	 * @param field Destination byte array region
	 */
	public void extractTableIdentifierRaw(final ByteArrayRegion field)
	{
		super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, field);
	}


	/** 
	 * Return raw field length of TABLE_IDENTIFIER. If the field was not arrived with this message, 
	 * zero is returned.
	 *
	 * @return Raw field value length of TABLE_IDENTIFIER
	 */
	public int getTableIdentifierRawLength()
	{
		return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
	}


	/**
	 * Return value of COLUMN_ID_ARRAY field as a newly created 
	 * array. If the field was not arrived with this message, 
	 * an empty array is returned.
	 * @return int[] Field value or empty value if the field was not arrived with this message. 
	 */
	public int[] getColumnIdArray()
	{
		// Column ids decode as int elements, while DATA_FORMAT_ID_ARRAY decodes as bytes. When a
		// field's type changes, the getter, the extract method and the toXml append call must all
		// move to the same element type.
		return super.getIntArray(COLUMN_ID_ARRAY_FIELD_ID, COLUMN_ID_ARRAY_FIELD_POSITION);
	}


	/**
	 * Extract the COLUMN_ID_ARRAY field value to the 
	 * specified target.
	 *
	 * @param dst Destination array of int
	 */
	public void extractColumnIdArray(final int[] dst)
	{
		super.extractIntArray(COLUMN_ID_ARRAY_FIELD_ID, COLUMN_ID_ARRAY_FIELD_POSITION, dst);
	}


	/**
	 * Return the length of column id array field.
	 * @return int Length of column id array field or value 0 
	 *  if field doesn't exist in the message.
	 */
	public int getColumnIdArrayArraySize()
	{
		// This is an element count. getColumnIdArrayRawLength gives the length of the raw field
		// value.
		return super.getArraySize(COLUMN_ID_ARRAY_FIELD_ID, COLUMN_ID_ARRAY_FIELD_POSITION);
	}


	/**
	 * Return true. For a parser of the message to be used, the message must contain 
	 * all mandatory fields.
	 */
	public boolean isColumnIdArrayAvailable()
	{
		return true;
	}


	/** 
	 * Return raw field value of COLUMN_ID_ARRAY. If the field was not arrived with this message, an empty
	 * array is returned.
	 *
	 * @return Raw field value of COLUMN_ID_ARRAY
	 */
	public byte[] getColumnIdArrayRaw()
	{
		return super.getRaw(COLUMN_ID_ARRAY_FIELD_ID, COLUMN_ID_ARRAY_FIELD_POSITION);
	}


	/** 
	 * Extract raw field value of COLUMN_ID_ARRAY to the specified buffer.
	 *
	 * @param dst Destination buffer for field value
	 */
	public void extractColumnIdArrayRaw(final byte[] dst)
	{
		super.extractRaw(COLUMN_ID_ARRAY_FIELD_ID, COLUMN_ID_ARRAY_FIELD_POSITION, dst);
	}


	/** 
	 * Extract raw field value of COLUMN_ID_ARRAY to the specified buffer.
	 *
	 * @param dst Destination buffer for field value
	 * @param dstOffset Offset of the destination buffer from where to start writing to
	 */
	public void extractColumnIdArrayRaw(final byte[] dst, final int dstOffset)
	{
		super.extractRaw(COLUMN_ID_ARRAY_FIELD_ID, COLUMN_ID_ARRAY_FIELD_POSITION, dst, dstOffset);
	}


	/** 
	 * Extract raw field value of COLUMN_ID_ARRAY to the specified byte array region.
	 *
	 * @param field Destination byte array region
	 */
	public void extractColumnIdArrayRaw(final ByteArrayRegion field)
	{
		super.extractRaw(COLUMN_ID_ARRAY_FIELD_ID, COLUMN_ID_ARRAY_FIELD_POSITION, field);
	}


	/** 
	 * Return raw field length of COLUMN_ID_ARRAY. If the field was not arrived with this message, 
	 * zero is returned.
	 *
	 * @return Raw field value length of COLUMN_ID_ARRAY
	 */
	public int getColumnIdArrayRawLength()
	{
		return super.getRawLength(COLUMN_ID_ARRAY_FIELD_ID, COLUMN_ID_ARRAY_FIELD_POSITION);
	}


	/**
	 * Return the byte array if the field has been arrived with 
	 * this message. If not, return an empty byte array.
	 *
	 * @return byte[] Field data if the field has been arrived
	 *  with this message. If not, return an empty byte array.
	 */
	public byte[] getDataFormatIdArray()
	{
		// Each data format id is a single byte element, unlike the int elements of
		// COLUMN_ID_ARRAY.
		return super.getByteArray(DATA_FORMAT_ID_ARRAY_FIELD_ID, DATA_FORMAT_ID_ARRAY_FIELD_POSITION);
	}


	/**
	 * Extract the DATA_FORMAT_ID_ARRAY field value to the 
	 * specified target.
	 *
	 * @param dst Destination array of byte
	 */
	public void extractDataFormatIdArray(final byte[] dst)
	{
		super.extractByteArray(DATA_FORMAT_ID_ARRAY_FIELD_ID, DATA_FORMAT_ID_ARRAY_FIELD_POSITION, dst);
	}


	/**
	 * Return the length of data format id array field.
	 * @return int Length of data format id array field or value 0 
	 *  if field doesn't exist in the message.
	 */
	public int getDataFormatIdArrayArraySize()
	{
		return super.getArraySize(DATA_FORMAT_ID_ARRAY_FIELD_ID, DATA_FORMAT_ID_ARRAY_FIELD_POSITION);
	}


	/**
	 * Return true. For a parser of the message to be used, the message must contain 
	 * all mandatory fields.
	 */
	public boolean isDataFormatIdArrayAvailable()
	{
		return true;
	}


	/** 
	 * Return raw field value of DATA_FORMAT_ID_ARRAY. If the field was not arrived with this message, an empty
	 * array is returned.
	 *
	 * @return Raw field value of DATA_FORMAT_ID_ARRAY
	 */
	public byte[] getDataFormatIdArrayRaw()
	{
		return super.getRaw(DATA_FORMAT_ID_ARRAY_FIELD_ID, DATA_FORMAT_ID_ARRAY_FIELD_POSITION);
	}


	/** 
	 * Extract raw field value of DATA_FORMAT_ID_ARRAY to the specified buffer.
	 *
	 * @param dst Destination buffer for field value
	 */
	public void extractDataFormatIdArrayRaw(final byte[] dst)
	{
		super.extractRaw(DATA_FORMAT_ID_ARRAY_FIELD_ID, DATA_FORMAT_ID_ARRAY_FIELD_POSITION, dst);
	}


	/** 
	 * Extract raw field value of DATA_FORMAT_ID_ARRAY to the specified buffer.
	 *
	 * @param dst Destination buffer for field value
	 * @param dstOffset Offset of the destination buffer from where to start writing to
	 */
	public void extractDataFormatIdArrayRaw(final byte[] dst, final int dstOffset)
	{
		super.extractRaw(DATA_FORMAT_ID_ARRAY_FIELD_ID, DATA_FORMAT_ID_ARRAY_FIELD_POSITION, dst, dstOffset);
	}


	/** 
	 * Extract raw field value of DATA_FORMAT_ID_ARRAY to the specified byte array region.
	 *
	 * @param field Destination byte array region
	 */
	public void extractDataFormatIdArrayRaw(final ByteArrayRegion field)
	{
		super.extractRaw(DATA_FORMAT_ID_ARRAY_FIELD_ID, DATA_FORMAT_ID_ARRAY_FIELD_POSITION, field);
	}


	/** 
	 * Return raw field length of DATA_FORMAT_ID_ARRAY. If the field was not arrived with this message, 
	 * zero is returned.
	 *
	 * @return Raw field value length of DATA_FORMAT_ID_ARRAY
	 */
	public int getDataFormatIdArrayRawLength()
	{
		return super.getRawLength(DATA_FORMAT_ID_ARRAY_FIELD_ID, DATA_FORMAT_ID_ARRAY_FIELD_POSITION);
	}


	/**
	 * Moves the known fields to their fixed positions in the field lists,
	 * since the fields may have arrived in a different order.
	 *
	 * @param fieldIds List of field identifiers, which is already initialized
	 * @param fieldOffsets Field offset list, which is already initialized
	 * @param fieldLengths Field length list, which is already initialized 
	 * @param numberOfFieldsArrived Number of fields arrived
	 * @return -1
	 * @throws AssertionError if a mandatory field has not arrived
	 */
	@Override protected int arrangeMessageFields(
		final int[] fieldIds, 
		final int[] fieldOffsets, 
		final int[] fieldLengths, 
		final int numberOfFieldsArrived
	)
	{
		// Sorts the known fields in place into slots 0..2 by swapping. Unknown ids take the
		// default branch and stay put until a known field swaps them out.
		for (int fieldCounter = 0; fieldCounter < numberOfFieldsArrived; ++fieldCounter)
		{
			final int fieldPosition;
			
			// Example: ids arrive as [164, 74, 148]. 164 swaps with slot 2, giving [148, 74, 164],
			// and slot 0 is read again. 148 then swaps with slot 1, giving [74, 148, 164], after
			// which every slot already holds its own id.
			switch (fieldIds[fieldCounter])
			{
				case TABLE_IDENTIFIER_FIELD_ID: fieldPosition = 0; break;
				case COLUMN_ID_ARRAY_FIELD_ID: fieldPosition = 1; break;
				case DATA_FORMAT_ID_ARRAY_FIELD_ID: fieldPosition = 2; break;
				default: continue;
			}
			// A swap puts the known field into its final slot, and nothing moves it again. Each
			// known id therefore causes at most one swap.
			if (fieldCounter != fieldPosition && fieldIds[fieldPosition] != fieldIds[fieldCounter])
			{
				final int tempFieldId = fieldIds[fieldPosition];
				final int tempFieldOffset = fieldOffsets[fieldPosition];
				final int tempFieldLength = fieldLengths[fieldPosition];
				
				fieldIds[fieldPosition] = fieldIds[fieldCounter];
				fieldOffsets[fieldPosition] = fieldOffsets[fieldCounter];
				fieldLengths[fieldPosition] = fieldLengths[fieldCounter];
				
				fieldIds[fieldCounter] = tempFieldId;
				fieldOffsets[fieldCounter] = tempFieldOffset;
				fieldLengths[fieldCounter] = tempFieldLength;
				
				// The entry swapped into this slot has not been classified yet. The loop's ++
				// brings the counter back to this same index to check it.
				fieldCounter--;
			}
		}
		// These checks read slots 0..2 whatever numberOfFieldsArrived is, so the arrays need at
		// least three entries. After sorting, a slot without its expected id means that field did
		// not arrive.
		if (fieldIds[0] != TABLE_IDENTIFIER_FIELD_ID) throw new AssertionError("Mandatory field has not arrived: TSM_NW_DATA_FORMATS_REPLY/TABLE_IDENTIFIER");
		if (fieldIds[1] != COLUMN_ID_ARRAY_FIELD_ID) throw new AssertionError("Mandatory field has not arrived: TSM_NW_DATA_FORMATS_REPLY/COLUMN_ID_ARRAY");
		if (fieldIds[2] != DATA_FORMAT_ID_ARRAY_FIELD_ID) throw new AssertionError("Mandatory field has not arrived: TSM_NW_DATA_FORMATS_REPLY/DATA_FORMAT_ID_ARRAY");
		
		// The value is fixed at -1, however many ids fell through the default branch.
		return -1;
	}


	/**
	 * Return content of the message in XML format.
	 * @return String from information of message.
	 */
	public String toXml()
	{
		final StringBuilder text = new StringBuilder();

		text.append("<").append(MESSAGE_NAME);
		headerToXml(text);
		text.append(">");

		// Fields are written in position order. Each append helper must match the field's decoded
		// type: int, int array or byte array.
		super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
		super.appendIntArray(text, COLUMN_ID_ARRAY_FIELD_NAME, COLUMN_ID_ARRAY_FIELD_ID, COLUMN_ID_ARRAY_FIELD_POSITION);
		super.appendByteArray(text, DATA_FORMAT_ID_ARRAY_FIELD_NAME, DATA_FORMAT_ID_ARRAY_FIELD_ID, DATA_FORMAT_ID_ARRAY_FIELD_POSITION);

		text.append("</").append(MESSAGE_NAME).append(">");

		return text.toString();
	}


}
