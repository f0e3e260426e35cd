package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Read-side view of TX_INFO, with field ids that must match TxInfoMessageBuilder. All three fields
 * are mandatory, and arrangeMessageFields enforces this.
 */
public final class TxInfoMessageParser extends EngineMessageParserBase
	implements 
		MessageWithTxSizeParser,
		MessageWithEntryTypeParser,
		MessageWithTableIdentifierParser
{
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.TX_INFO_ID;
	private static final String MESSAGE_NAME = "TX_INFO";

	/**
	 * Positions must match the literals 0, 1 and 2 in the switch of arrangeMessageFields. toXml
	 * lists the fields in the same order.
	 */
	private static final int TX_SIZE_FIELD_ID = 152;
	private static final int TX_SIZE_FIELD_POSITION = 0;
	private static final String TX_SIZE_FIELD_NAME = "TX_SIZE";
	private static final int ENTRY_TYPE_FIELD_ID = 28;
	private static final int ENTRY_TYPE_FIELD_POSITION = 1;
	private static final String ENTRY_TYPE_FIELD_NAME = "ENTRY_TYPE";
	private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
	private static final int TABLE_IDENTIFIER_FIELD_POSITION = 2;
	private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";


	protected TxInfoMessageParser(final byte[] messageBuffer, final int messageOffset, final int arrivedMessageLength)
	{
		super(MESSAGE_ID, messageBuffer, messageOffset, arrivedMessageLength);
	}


	/**
	 * Return value of TX_SIZE field as long. If the field was not arrived
	 * with this message, an empty value is returned.
	 * @return Field value or empty value if the field was not arrived with this message. 
	 */
	public long getTxSize()
	{
		return super.getInt(TX_SIZE_FIELD_ID, TX_SIZE_FIELD_POSITION);
	}


	/**
	 * Return true. For a parser of the message to be used, the message must contain 
	 * all mandatory fields.
	 */
	public boolean isTxSizeAvailable()
	{
		// This is true for any parser that got past arrangeMessageFields, which throws when
		// TX_SIZE is absent.
		return true;
	}


	/** 
	 * Return raw field value of TX_SIZE. If the field was not arrived with this message, an empty
	 * array is returned.
	 *
	 * @return Raw field value of TX_SIZE
	 */
	public byte[] getTxSizeRaw()
	{
		return super.getRaw(TX_SIZE_FIELD_ID, TX_SIZE_FIELD_POSITION);
	}


	/** 
	 * Extract raw field value of TX_SIZE to the specified buffer.
	 *
	 * @param dst Destination buffer for field value
	 */
	public void extractTxSizeRaw(final byte[] dst)
	{
		super.extractRaw(TX_SIZE_FIELD_ID, TX_SIZE_FIELD_POSITION, dst);
	}


	/** 
	 * Extract raw field value of TX_SIZE to the specified buffer.
	 *
	 * @param dst Destination buffer for field value
	 * @param dstOffset Offset of the destination buffer from where to start writing to
	 */
	public void extractTxSizeRaw(final byte[] dst, final int dstOffset)
	{
		super.extractRaw(TX_SIZE_FIELD_ID, TX_SIZE_FIELD_POSITION, dst, dstOffset);
	}


	/** 
	 * Extract raw field value of TX_SIZE to the specified byte array region.
	 *
	 * @param field Destination byte array region
	 */
	public void extractTxSizeRaw(final ByteArrayRegion field)
	{
		super.extractRaw(TX_SIZE_FIELD_ID, TX_SIZE_FIELD_POSITION, field);
	}


	/** 
	 * Return raw field length of TX_SIZE. If the field was not arrived with this message, 
	 * zero is returned.
	 *
	 * @return Raw field value length of TX_SIZE
	 */
	public int getTxSizeRawLength()
	{
		return super.getRawLength(TX_SIZE_FIELD_ID, TX_SIZE_FIELD_POSITION);
	}


	/**
	 * Return value of ENTRY_TYPE field as String. If the field was not arrived
	 * with this message, an empty value is returned.
	 * @param enc Encoding scheme.
	 * @return Field value or empty value if the field was not arrived with this message. 
	 */
	public String getEntryType(final EncodingScheme enc)
	{
		// enc needs to be the scheme that was used when ENTRY_TYPE was put, or the decoded text
		// will not match what was sent.
		return super.getString(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, enc);
	}


	/**
	 * Return true. For a parser of the message to be used, the message must contain 
	 * all mandatory fields.
	 */
	public boolean isEntryTypeAvailable()
	{
		return true;
	}


	/** 
	 * Return raw field value of ENTRY_TYPE. If the field was not arrived with this message, an empty
	 * array is returned.
	 *
	 * @return Raw field value of ENTRY_TYPE
	 */
	public byte[] getEntryTypeRaw()
	{
		// Raw bytes come back as stored, so no EncodingScheme is taken here.
		return super.getRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION);
	}


	/** 
	 * Extract raw field value of ENTRY_TYPE to the specified buffer.
	 *
	 * @param dst Destination buffer for field value
	 */
	public void extractEntryTypeRaw(final byte[] dst)
	{
		super.extractRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, dst);
	}


	/** 
	 * Extract raw field value of ENTRY_TYPE to the specified buffer.
	 *
	 * @param dst Destination buffer for field value
	 * @param dstOffset Offset of the destination buffer from where to start writing to
	 */
	public void extractEntryTypeRaw(final byte[] dst, final int dstOffset)
	{
		super.extractRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, dst, dstOffset);
	}


	/** 
	 * Extract raw field value of ENTRY_TYPE to the specified byte array region.
	 *
	 * @param field Destination byte array region
	 */
	public void extractEntryTypeRaw(final ByteArrayRegion field)
	{
		super.extractRaw(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION, field);
	}


	/** 
	 * Return raw field length of ENTRY_TYPE. If the field was not arrived with this message, 
	 * zero is returned.
	 *
	 * @return Raw field value length of ENTRY_TYPE
	 */
	public int getEntryTypeRawLength()
	{
		return super.getRawLength(ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION);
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
		// Sorts the known fields in place into slots 0..2 by swapping. Unknown ids are skipped and
		// end up behind the known ones.
		for (int fieldCounter = 0; fieldCounter < numberOfFieldsArrived; ++fieldCounter)
		{
			final int fieldPosition;
			
			// Example with four ids [99, 152, 28, 74]. 152 swaps into slot 0, giving [152, 99, 28,
			// 74]. 28 swaps into slot 1, giving [152, 28, 99, 74]. 74 swaps into slot 2, giving
			// [152, 28, 74, 99], and each re-read of 99 skips it.
			switch (fieldIds[fieldCounter])
			{
				case TX_SIZE_FIELD_ID: fieldPosition = 0; break;
				case ENTRY_TYPE_FIELD_ID: fieldPosition = 1; break;
				case TABLE_IDENTIFIER_FIELD_ID: fieldPosition = 2; break;
				default: continue;
			}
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
				
				// The entry just swapped into this slot still has to be classified. The loop's ++
				// returns the counter to this index.
				fieldCounter--;
			}
		}
		// Slots 0..2 are read whatever numberOfFieldsArrived is, so the arrays need at least three
		// entries. A slot without its expected id means that field did not arrive.
		if (fieldIds[0] != TX_SIZE_FIELD_ID) throw new AssertionError("Mandatory field has not arrived: TX_INFO/TX_SIZE");
		if (fieldIds[1] != ENTRY_TYPE_FIELD_ID) throw new AssertionError("Mandatory field has not arrived: TX_INFO/ENTRY_TYPE");
		if (fieldIds[2] != TABLE_IDENTIFIER_FIELD_ID) throw new AssertionError("Mandatory field has not arrived: TX_INFO/TABLE_IDENTIFIER");
		
		// The value is fixed at -1, however many unknown ids were skipped.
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

		super.appendInt(text, TX_SIZE_FIELD_NAME, TX_SIZE_FIELD_ID, TX_SIZE_FIELD_POSITION);
		// The string is rendered without a caller-supplied EncodingScheme, unlike getEntryType.
		super.appendString(text, ENTRY_TYPE_FIELD_NAME, ENTRY_TYPE_FIELD_ID, ENTRY_TYPE_FIELD_POSITION);
		super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);

		text.append("</").append(MESSAGE_NAME).append(">");

		return text.toString();
	}


}
