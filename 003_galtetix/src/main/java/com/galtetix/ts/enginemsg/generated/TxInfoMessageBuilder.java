package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Write-side counterpart of TxInfoMessageParser. Ids 152, 28 and 74 must stay equal to the
 * parser's constants, or the parser will not find the fields.
 */
public final class TxInfoMessageBuilder extends EngineMessageBuilderBase
	implements 
		MessageWithTxSizeBuilder,
		MessageWithEntryTypeBuilder,
		MessageWithTableIdentifierBuilder
{
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.TX_INFO_ID;
	private static final String MESSAGE_NAME = "TX_INFO";
	/**
	 * This array is shared by every instance and handed to the base class. Its contents are set
	 * only in the static block below. It lists all three TX_INFO fields, matching the three
	 * mandatory checks in the parser.
	 */
	private static final int[] MANDATORY_FIELDS = new int[3];

	private static final int TX_SIZE_FIELD_ID = 152;
	private static final int TX_SIZE_FIELD_POSITION = 0;
	private static final String TX_SIZE_FIELD_NAME = "TX_SIZE";
	private static final int ENTRY_TYPE_FIELD_ID = 28;
	private static final int ENTRY_TYPE_FIELD_POSITION = 1;
	private static final String ENTRY_TYPE_FIELD_NAME = "ENTRY_TYPE";
	private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
	private static final int TABLE_IDENTIFIER_FIELD_POSITION = 2;
	private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

	static 
	{
		MANDATORY_FIELDS[0] = TX_SIZE_FIELD_ID;
		MANDATORY_FIELDS[1] = ENTRY_TYPE_FIELD_ID;
		MANDATORY_FIELDS[2] = TABLE_IDENTIFIER_FIELD_ID;
	}


	public TxInfoMessageBuilder(final EngineMessageBuilderBuffer sharedBuffer, final int requestTag)
	{
		// The message is built in the caller-supplied sharedBuffer, unlike the requestTag-only
		// constructor, which uses a private buffer.
		super(sharedBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}


	/**
	 * Create an instance of this message with private message buffer.
	 *
	 * @param requestTag Request tag of the message.
	 */
	public TxInfoMessageBuilder(final int requestTag)
	{
		super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}


	/**
	 * Add TX_SIZE field to this message.
	 *
	 * @param value Field value as long.
	 */
	public void putTxSize(final long value)
	{
		super.putInt(TX_SIZE_FIELD_ID, value);
	}


	/**
	 * Add TX_SIZE field to this message with given raw format
	 *
	 * @param src ByteArrayRegion buffer to make a deep copy.
	 */
	public void putTxSizeRaw(final ByteArrayRegion src)
	{
		super.putRaw(TX_SIZE_FIELD_ID, src);
	}


	/**
	 * Add TX_SIZE field to this message with given raw format
	 *
	 * @param src Byte-array buffer to make a deep copy
	 * @param offset Offset where to start reading from the given src-array
	 * @param length Number of bytes to make a deep copy from the src-array
	 */
	public void putTxSizeRaw(final byte[] src, final int offset, final int length)
	{
		super.putRaw(TX_SIZE_FIELD_ID, src, offset, length);
	}


	/**
	 * Add TX_SIZE field to this message with given raw format
	 *
	 * @param src Byte-array buffer to make a deep copy
	 */
	public void putTxSizeRaw(final byte[] src)
	{
		super.putRaw(TX_SIZE_FIELD_ID, src);
	}


	/**
	 * Reserve place in this message to raw format and update accessor to refer to this reserved place by making
	 * raw-reference to it.
	 *
	 * @param rawLength Number of bytes to be reserved from the shared buffer
	 * @param accessor ByteArrayRegion pointer to fill in raw-accessor info for value references
	 */
	public void reserveTxSize(final int rawLength, final ByteArrayRegion accessor)
	{
		super.reserve(TX_SIZE_FIELD_ID, rawLength, accessor);
	}


	/**
	 * Add ENTRY_TYPE field to this message.
	 *
	 * @param value Field value as String.
	 * @param enc Encoding scheme.
	 */
	public void putEntryType(final String value, final EncodingScheme enc)
	{
		// The reading side must pass the same EncodingScheme to getEntryType to get this string
		// back.
		super.putString(ENTRY_TYPE_FIELD_ID, value, enc);
	}


	/**
	 * Add ENTRY_TYPE field to this message with given raw format
	 *
	 * @param src ByteArrayRegion buffer to make a deep copy.
	 */
	public void putEntryTypeRaw(final ByteArrayRegion src)
	{
		super.putRaw(ENTRY_TYPE_FIELD_ID, src);
	}


	/**
	 * Add ENTRY_TYPE field to this message with given raw format
	 *
	 * @param src Byte-array buffer to make a deep copy
	 * @param offset Offset where to start reading from the given src-array
	 * @param length Number of bytes to make a deep copy from the src-array
	 */
	public void putEntryTypeRaw(final byte[] src, final int offset, final int length)
	{
		super.putRaw(ENTRY_TYPE_FIELD_ID, src, offset, length);
	}


	/**
	 * Add ENTRY_TYPE field to this message with given raw format
	 *
	 * @param src Byte-array buffer to make a deep copy
	 */
	public void putEntryTypeRaw(final byte[] src)
	{
		super.putRaw(ENTRY_TYPE_FIELD_ID, src);
	}


	/**
	 * Reserve place in this message to raw format and update accessor to refer to this reserved place by making
	 * raw-reference to it.
	 *
	 * @param rawLength Number of bytes to be reserved from the shared buffer
	 * @param accessor ByteArrayRegion pointer to fill in raw-accessor info for value references
	 */
	public void reserveEntryType(final int rawLength, final ByteArrayRegion accessor)
	{
		super.reserve(ENTRY_TYPE_FIELD_ID, rawLength, accessor);
	}


	/**
	 * Add TABLE_IDENTIFIER field to this message.
	 *
	 * @param value Field value as long.
	 */
	public void putTableIdentifier(final long value)
	{
		// This is the same id 74 used in TsmNwDataFormatsReplyMessageParser, but in TX_INFO the
		// field sits at position 2, not 0.
		super.putInt(TABLE_IDENTIFIER_FIELD_ID, value);
	}


	/**
	 * Add TABLE_IDENTIFIER field to this message with given raw format
	 *
	 * @param src ByteArrayRegion buffer to make a deep copy.
	 */
	public void putTableIdentifierRaw(final ByteArrayRegion src)
	{
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, src);
	}


	/**
	 * Add TABLE_IDENTIFIER field to this message with given raw format
	 *
	 * @param src Byte-array buffer to make a deep copy
	 * @param offset Offset where to start reading from the given src-array
	 * @param length Number of bytes to make a deep copy from the src-array
	 */
	public void putTableIdentifierRaw(final byte[] src, final int offset, final int length)
	{
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, src, offset, length);
	}


	/**
	 * Add TABLE_IDENTIFIER field to this message with given raw format
	 *
	 * @param src Byte-array buffer to make a deep copy
	 */
	public void putTableIdentifierRaw(final byte[] src)
	{
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, src);
	}


	/**
	 * Reserve place in this message to raw format and update accessor to refer to this reserved place by making
	 * raw-reference to it.
	 *
	 * @param rawLength Number of bytes to be reserved from the shared buffer
	 * @param accessor ByteArrayRegion pointer to fill in raw-accessor info for value references
	 */
	public void reserveTableIdentifier(final int rawLength, final ByteArrayRegion accessor)
	{
		super.reserve(TABLE_IDENTIFIER_FIELD_ID, rawLength, accessor);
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

		contentToXml(text);
		text.append("</").append(MESSAGE_NAME).append(">");

		return text.toString();
	}


	/**
	 * Helper function to add field content in XML format.
	 * @param dst Destination XML-string-builder.
	 * @param buffer Buffer which containing field
	 * @param offset Offset of buffer
	 * @param length Length of field
	 * @param fieldId Current field to add to xml.
	 */
	@Override protected void fieldToXml(
		final StringBuilder dst, 
		final byte[] buffer, 
		final int offset, 
		final int length, 
		final int fieldId
	)
	{
		// Dispatch is by field id, so case order need not follow positions. Every field put into
		// this message needs a case here, or XML output fails with an AssertionError carrying the
		// id.
		switch (fieldId)
		{
			case ENTRY_TYPE_FIELD_ID:
				super.appendStringFieldValue(dst, ENTRY_TYPE_FIELD_NAME, buffer, offset, length);
				break;
			case TABLE_IDENTIFIER_FIELD_ID:
				// TABLE_IDENTIFIER and TX_SIZE both use the int formatter because both are written
				// with putInt.
				super.appendIntFieldValue(dst, TABLE_IDENTIFIER_FIELD_NAME, buffer, offset, length);
				break;
			case TX_SIZE_FIELD_ID:
				super.appendIntFieldValue(dst, TX_SIZE_FIELD_NAME, buffer, offset, length);
				break;
			default:
				throw new AssertionError(fieldId);
		}
	}


}
