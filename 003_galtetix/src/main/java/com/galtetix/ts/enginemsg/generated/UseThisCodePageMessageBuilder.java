package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Builds USE_THIS_CODE_PAGE. It also implements CodePageMessageBuilder, so it can be used wherever
 * that interface is expected.
 */
public final class UseThisCodePageMessageBuilder extends EngineMessageBuilderBase
	implements 
		MessageWithByteOrderBuilder,
		MessageWithCodePageIdBuilder,
		MessageWithCodePageTypeBuilder,
		MessageWithEncodingNameBuilder,
		com.galtetix.ts.enginemsg.generated.CodePageMessageBuilder
{
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.USE_THIS_CODE_PAGE_ID;
	private static final String MESSAGE_NAME = "USE_THIS_CODE_PAGE";
	/**
	 * Only three of the four fields are mandatory. ENCODING_NAME (id 111) is left out, so a
	 * message can be built without it. The array size must equal the number of entries set in the
	 * static block.
	 */
	private static final int[] MANDATORY_FIELDS = new int[3];

	private static final int BYTE_ORDER_FIELD_ID = 8;
	private static final int BYTE_ORDER_FIELD_POSITION = 0;
	private static final String BYTE_ORDER_FIELD_NAME = "BYTE_ORDER";
	private static final int CODE_PAGE_ID_FIELD_ID = 12;
	private static final int CODE_PAGE_ID_FIELD_POSITION = 1;
	private static final String CODE_PAGE_ID_FIELD_NAME = "CODE_PAGE_ID";
	private static final int CODE_PAGE_TYPE_FIELD_ID = 13;
	private static final int CODE_PAGE_TYPE_FIELD_POSITION = 2;
	private static final String CODE_PAGE_TYPE_FIELD_NAME = "CODE_PAGE_TYPE";
	private static final int ENCODING_NAME_FIELD_ID = 111;
	private static final int ENCODING_NAME_FIELD_POSITION = 3;
	private static final String ENCODING_NAME_FIELD_NAME = "ENCODING_NAME";

	static 
	{
		MANDATORY_FIELDS[0] = BYTE_ORDER_FIELD_ID;
		MANDATORY_FIELDS[1] = CODE_PAGE_ID_FIELD_ID;
		MANDATORY_FIELDS[2] = CODE_PAGE_TYPE_FIELD_ID;
	}


	public UseThisCodePageMessageBuilder(final EngineMessageBuilderBuffer sharedBuffer, final int requestTag)
	{
		// The message is built in the caller-supplied sharedBuffer instead of a private buffer.
		super(sharedBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}


	/**
	 * Create an instance of this message with private message buffer.
	 *
	 * @param requestTag Request tag of the message.
	 */
	public UseThisCodePageMessageBuilder(final int requestTag)
	{
		super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}


	/**
	 * Add BYTE_ORDER field to this message. Field length equals to 1 byte. 
	 *
	 * @param value Field value as byte.
	 */
	public void putByteOrder(final byte value)
	{
		super.putByte(BYTE_ORDER_FIELD_ID, value);
	}


	/**
	 * Add BYTE_ORDER field to this message with given raw format
	 *
	 * @param src ByteArrayRegion buffer to make a deep copy.
	 */
	public void putByteOrderRaw(final ByteArrayRegion src)
	{
		super.putRaw(BYTE_ORDER_FIELD_ID, src);
	}


	/**
	 * Add BYTE_ORDER field to this message with given raw format
	 *
	 * @param src Byte-array buffer to make a deep copy
	 * @param offset Offset where to start reading from the given src-array
	 * @param length Number of bytes to make a deep copy from the src-array
	 */
	public void putByteOrderRaw(final byte[] src, final int offset, final int length)
	{
		super.putRaw(BYTE_ORDER_FIELD_ID, src, offset, length);
	}


	/**
	 * Add BYTE_ORDER field to this message with given raw format
	 *
	 * @param src Byte-array buffer to make a deep copy
	 */
	public void putByteOrderRaw(final byte[] src)
	{
		super.putRaw(BYTE_ORDER_FIELD_ID, src);
	}


	/**
	 * Reserve place in this message to raw format and update accessor to refer to this reserved place by making
	 * raw-reference to it.
	 *
	 * @param rawLength Number of bytes to be reserved from the shared buffer
	 * @param accessor ByteArrayRegion pointer to fill in raw-accessor info for value references
	 */
	public void reserveByteOrder(final int rawLength, final ByteArrayRegion accessor)
	{
		super.reserve(BYTE_ORDER_FIELD_ID, rawLength, accessor);
	}


	/**
	 * Add CODE_PAGE_ID field to this message.
	 *
	 * @param value Field value as String.
	 * @param enc Encoding scheme.
	 */
	public void putCodePageId(final String value, final EncodingScheme enc)
	{
		// CODE_PAGE_ID is a string that depends on enc, and the reading side must decode it with
		// the same scheme.
		super.putString(CODE_PAGE_ID_FIELD_ID, value, enc);
	}


	/**
	 * Add CODE_PAGE_ID field to this message with given raw format
	 *
	 * @param src ByteArrayRegion buffer to make a deep copy.
	 */
	public void putCodePageIdRaw(final ByteArrayRegion src)
	{
		super.putRaw(CODE_PAGE_ID_FIELD_ID, src);
	}


	/**
	 * Add CODE_PAGE_ID field to this message with given raw format
	 *
	 * @param src Byte-array buffer to make a deep copy
	 * @param offset Offset where to start reading from the given src-array
	 * @param length Number of bytes to make a deep copy from the src-array
	 */
	public void putCodePageIdRaw(final byte[] src, final int offset, final int length)
	{
		super.putRaw(CODE_PAGE_ID_FIELD_ID, src, offset, length);
	}


	/**
	 * Add CODE_PAGE_ID field to this message with given raw format
	 *
	 * @param src Byte-array buffer to make a deep copy
	 */
	public void putCodePageIdRaw(final byte[] src)
	{
		super.putRaw(CODE_PAGE_ID_FIELD_ID, src);
	}


	/**
	 * Reserve place in this message to raw format and update accessor to refer to this reserved place by making
	 * raw-reference to it.
	 *
	 * @param rawLength Number of bytes to be reserved from the shared buffer
	 * @param accessor ByteArrayRegion pointer to fill in raw-accessor info for value references
	 */
	public void reserveCodePageId(final int rawLength, final ByteArrayRegion accessor)
	{
		super.reserve(CODE_PAGE_ID_FIELD_ID, rawLength, accessor);
	}


	/**
	 * Add CODE_PAGE_TYPE field to this message. Field length equals to 1 byte. 
	 *
	 * @param value Field value as byte.
	 */
	public void putCodePageType(final byte value)
	{
		// Like BYTE_ORDER, this is a one-byte field, and fieldToXml formats it with
		// appendByteFieldValue.
		super.putByte(CODE_PAGE_TYPE_FIELD_ID, value);
	}


	/**
	 * Add CODE_PAGE_TYPE field to this message with given raw format
	 *
	 * @param src ByteArrayRegion buffer to make a deep copy.
	 */
	public void putCodePageTypeRaw(final ByteArrayRegion src)
	{
		super.putRaw(CODE_PAGE_TYPE_FIELD_ID, src);
	}


	/**
	 * Add CODE_PAGE_TYPE field to this message with given raw format
	 *
	 * @param src Byte-array buffer to make a deep copy
	 * @param offset Offset where to start reading from the given src-array
	 * @param length Number of bytes to make a deep copy from the src-array
	 */
	public void putCodePageTypeRaw(final byte[] src, final int offset, final int length)
	{
		super.putRaw(CODE_PAGE_TYPE_FIELD_ID, src, offset, length);
	}


	/**
	 * Add CODE_PAGE_TYPE field to this message with given raw format
	 *
	 * @param src Byte-array buffer to make a deep copy
	 */
	public void putCodePageTypeRaw(final byte[] src)
	{
		super.putRaw(CODE_PAGE_TYPE_FIELD_ID, src);
	}


	/**
	 * Reserve place in this message to raw format and update accessor to refer to this reserved place by making
	 * raw-reference to it.
	 *
	 * @param rawLength Number of bytes to be reserved from the shared buffer
	 * @param accessor ByteArrayRegion pointer to fill in raw-accessor info for value references
	 */
	public void reserveCodePageType(final int rawLength, final ByteArrayRegion accessor)
	{
		super.reserve(CODE_PAGE_TYPE_FIELD_ID, rawLength, accessor);
	}


	/**
	 * Add ENCODING_NAME field to this message.
	 *
	 * @param value Field value as String.
	 * @param enc Encoding scheme.
	 */
	public void putEncodingName(final String value, final EncodingScheme enc)
	{
		// Optional field, since its id is not in MANDATORY_FIELDS. enc governs how the name is
		// encoded, just as for CODE_PAGE_ID.
		super.putString(ENCODING_NAME_FIELD_ID, value, enc);
	}


	/**
	 * Add ENCODING_NAME field to this message with given raw format
	 *
	 * @param src ByteArrayRegion buffer to make a deep copy.
	 */
	public void putEncodingNameRaw(final ByteArrayRegion src)
	{
		super.putRaw(ENCODING_NAME_FIELD_ID, src);
	}


	/**
	 * Add ENCODING_NAME field to this message with given raw format
	 *
	 * @param src Byte-array buffer to make a deep copy
	 * @param offset Offset where to start reading from the given src-array
	 * @param length Number of bytes to make a deep copy from the src-array
	 */
	public void putEncodingNameRaw(final byte[] src, final int offset, final int length)
	{
		super.putRaw(ENCODING_NAME_FIELD_ID, src, offset, length);
	}


	/**
	 * Add ENCODING_NAME field to this message with given raw format
	 *
	 * @param src Byte-array buffer to make a deep copy
	 */
	public void putEncodingNameRaw(final byte[] src)
	{
		super.putRaw(ENCODING_NAME_FIELD_ID, src);
	}


	/**
	 * Reserve place in this message to raw format and update accessor to refer to this reserved place by making
	 * raw-reference to it.
	 *
	 * @param rawLength Number of bytes to be reserved from the shared buffer
	 * @param accessor ByteArrayRegion pointer to fill in raw-accessor info for value references
	 */
	public void reserveEncodingName(final int rawLength, final ByteArrayRegion accessor)
	{
		super.reserve(ENCODING_NAME_FIELD_ID, rawLength, accessor);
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
		// Dispatch is by field id. All four ids need a case, including the optional ENCODING_NAME,
		// because an unmatched id ends in an AssertionError carrying that id.
		switch (fieldId)
		{
			// BYTE_ORDER and CODE_PAGE_TYPE both use appendByteFieldValue because both are written
			// with putByte.
			case BYTE_ORDER_FIELD_ID:
				super.appendByteFieldValue(dst, BYTE_ORDER_FIELD_NAME, buffer, offset, length);
				break;
			case CODE_PAGE_ID_FIELD_ID:
				super.appendStringFieldValue(dst, CODE_PAGE_ID_FIELD_NAME, buffer, offset, length);
				break;
			case CODE_PAGE_TYPE_FIELD_ID:
				super.appendByteFieldValue(dst, CODE_PAGE_TYPE_FIELD_NAME, buffer, offset, length);
				break;
			case ENCODING_NAME_FIELD_ID:
				super.appendStringFieldValue(dst, ENCODING_NAME_FIELD_NAME, buffer, offset, length);
				break;
			default:
				throw new AssertionError(fieldId);
		}
	}


}
