package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;

/** Builds a COLUMN_FRAGMENT message. */
public final class ColumnFragmentMessageBuilder extends EngineMessageBuilderBase implements
	MessageWithEndOfFragmentFlagBuilder, MessageWithFragmentColumnBuilder, MessageWithFragmentColumnDataBuilder,
	MessageWithFragmentIdBuilder, MessageWithImageTypeBuilder, MessageWithFragmentCharDataBuilder,
	MessageWithTotalColumnLengthBuilder
{
	/**
	 * Both constructors pass this id to the base class. The parser for this message uses the same
	 * constant, COLUMN_FRAGMENT_ID.
	 */
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.COLUMN_FRAGMENT_ID;

	/**
	 * Used for both the opening and the closing XML tag in toXml, so the two tags always match.
	 */
	private static final java.lang.String MESSAGE_NAME = "COLUMN_FRAGMENT";

	/**
	 * These are the ids of the four mandatory fields: END_OF_FRAGMENT_FLAG (27), FRAGMENT_COLUMN
	 * (32), FRAGMENT_ID (33) and IMAGE_TYPE (34). FRAGMENT_COLUMN_DATA (31), FRAGMENT_CHAR_DATA
	 * (100) and TOTAL_COLUMN_LENGTH (82) are optional. The ids are written as literal numbers, so
	 * changing a field id constant below means editing this array as well. The list must agree
	 * with the four checks at the end of the parser's arrangeMessageFields.
	 */
	private static final int[] MANDATORY_FIELDS = {27, 32, 33, 34};

	/**
	 * Each field has an id, a position and a name, and all three must equal the parser's copies.
	 * The id selects the field in every put, putRaw and reserve call, and in the fieldToXml
	 * switch.
	 */
	private static final int END_OF_FRAGMENT_FLAG_FIELD_ID = 27;
	private static final int END_OF_FRAGMENT_FLAG_FIELD_POSITION = 0;
	private static final java.lang.String END_OF_FRAGMENT_FLAG_FIELD_NAME = "END_OF_FRAGMENT_FLAG";

	private static final int FRAGMENT_COLUMN_FIELD_ID = 32;
	private static final int FRAGMENT_COLUMN_FIELD_POSITION = 1;
	private static final java.lang.String FRAGMENT_COLUMN_FIELD_NAME = "FRAGMENT_COLUMN";

	/**
	 * The ids are not in position order. FRAGMENT_COLUMN_DATA has id 31 but position 2, while
	 * FRAGMENT_COLUMN has id 32 at position 1. Do not derive one value from the other.
	 */
	private static final int FRAGMENT_COLUMN_DATA_FIELD_ID = 31;
	private static final int FRAGMENT_COLUMN_DATA_FIELD_POSITION = 2;
	private static final java.lang.String FRAGMENT_COLUMN_DATA_FIELD_NAME = "FRAGMENT_COLUMN_DATA";

	private static final int FRAGMENT_ID_FIELD_ID = 33;
	private static final int FRAGMENT_ID_FIELD_POSITION = 3;
	private static final java.lang.String FRAGMENT_ID_FIELD_NAME = "FRAGMENT_ID";

	/**
	 * IMAGE_TYPE is written with putByte, like END_OF_FRAGMENT_FLAG, and is rendered with
	 * appendByteFieldValue to match.
	 */
	private static final int IMAGE_TYPE_FIELD_ID = 34;
	private static final int IMAGE_TYPE_FIELD_POSITION = 4;
	private static final java.lang.String IMAGE_TYPE_FIELD_NAME = "IMAGE_TYPE";

	/**
	 * This field is optional. putFragmentCharData encodes the string with the caller's
	 * EncodingScheme, but fieldToXml renders it with no encoding argument.
	 */
	private static final int FRAGMENT_CHAR_DATA_FIELD_ID = 100;
	private static final int FRAGMENT_CHAR_DATA_FIELD_POSITION = 5;
	private static final java.lang.String FRAGMENT_CHAR_DATA_FIELD_NAME = "FRAGMENT_CHAR_DATA";

	/**
	 * This field is optional. It is written with putInt from a long, like FRAGMENT_COLUMN and
	 * FRAGMENT_ID.
	 */
	private static final int TOTAL_COLUMN_LENGTH_FIELD_ID = 82;
	private static final int TOTAL_COLUMN_LENGTH_FIELD_POSITION = 6;
	private static final java.lang.String TOTAL_COLUMN_LENGTH_FIELD_NAME = "TOTAL_COLUMN_LENGTH";

	/** Creates a builder writing into the given buffer.
	 * @param msgBuffer The output buffer
	 * @param requestTag The request tag of the message
	 */
	public ColumnFragmentMessageBuilder(
		final com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer msgBuffer,
		final int requestTag)
	{ super(msgBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag); }

	/** Creates a builder without a pre-allocated buffer.
	 * @param requestTag The request tag of the message
	 */
	public ColumnFragmentMessageBuilder(final int requestTag)
	{ super(MESSAGE_ID, MANDATORY_FIELDS, requestTag); }

	/** Copies the given value into the END_OF_FRAGMENT_FLAG field of the message.
	 * @param value The value to be set to the END_OF_FRAGMENT_FLAG field
	 */
	@Override
	public void putEndOfFragmentFlag(final byte value)
	{ super.putByte(END_OF_FRAGMENT_FLAG_FIELD_ID, value); }

	/** Copies the given raw value into the END_OF_FRAGMENT_FLAG field of the message.
	 * @param value The raw value to be set to the END_OF_FRAGMENT_FLAG field
	 */
	@Override
	public void putEndOfFragmentFlagRaw(final com.galtetix.ts.util.ByteArrayRegion value)
	{ super.putRaw(END_OF_FRAGMENT_FLAG_FIELD_ID, value); }

	/** Copies the given raw value into the END_OF_FRAGMENT_FLAG field of the message.
	 * @param value The buffer providing the raw value data to be set to the END_OF_FRAGMENT_FLAG field
	 * @param offs The offset of the START of the raw value within the specified buffer
	 * @param length The length of the raw value within the specified buffer
	 */
	@Override
	public void putEndOfFragmentFlagRaw(final byte[] value, final int offs, final int length)
	{ super.putRaw(END_OF_FRAGMENT_FLAG_FIELD_ID, value, offs, length); }

	/** Copies the given raw value into the END_OF_FRAGMENT_FLAG field of the message.
	 * @param value The buffer providing the raw value data to be set to the END_OF_FRAGMENT_FLAG field
	 */
	@Override
	public void putEndOfFragmentFlagRaw(final byte[] value)
	{ super.putRaw(END_OF_FRAGMENT_FLAG_FIELD_ID, value); }

	/** Reserves space for field END_OF_FRAGMENT_FLAG and points the given location object at it.
	 * @param length The number of bytes to reserve
	 * @param location The location object representing the reserved region
	 */
	@Override
	public void reserveEndOfFragmentFlag(final int length, final com.galtetix.ts.util.ByteArrayRegion location)
	{ super.reserve(END_OF_FRAGMENT_FLAG_FIELD_ID, length, location); }

	/** Copies the given value into the FRAGMENT_COLUMN field of the message.
	 * @param value The value to be set to the FRAGMENT_COLUMN field
	 */
	@Override
	public void putFragmentColumn(final long value)
	{ super.putInt(FRAGMENT_COLUMN_FIELD_ID, value); }

	/** Copies the given raw value into the FRAGMENT_COLUMN field of the message.
	 * @param value The raw value to be set to the FRAGMENT_COLUMN field
	 */
	@Override
	public void putFragmentColumnRaw(final com.galtetix.ts.util.ByteArrayRegion value)
	{ super.putRaw(FRAGMENT_COLUMN_FIELD_ID, value); }

	/** Copies the given raw value into the FRAGMENT_COLUMN field of the message.
	 * @param value The buffer providing the raw value data to be set to the FRAGMENT_COLUMN field
	 * @param offs The offset of the START of the raw value within the specified buffer
	 * @param length The length of the raw value within the specified buffer
	 */
	@Override
	public void putFragmentColumnRaw(final byte[] value, final int offs, final int length)
	{ super.putRaw(FRAGMENT_COLUMN_FIELD_ID, value, offs, length); }

	/** Copies the given raw value into the FRAGMENT_COLUMN field of the message.
	 * @param value The buffer providing the raw value data to be set to the FRAGMENT_COLUMN field
	 */
	@Override
	public void putFragmentColumnRaw(final byte[] value)
	{ super.putRaw(FRAGMENT_COLUMN_FIELD_ID, value); }

	/** Reserves space for field FRAGMENT_COLUMN and points the given location object at it.
	 * @param length The number of bytes to reserve
	 * @param location The location object representing the reserved region
	 */
	@Override
	public void reserveFragmentColumn(final int length, final com.galtetix.ts.util.ByteArrayRegion location)
	{ super.reserve(FRAGMENT_COLUMN_FIELD_ID, length, location); }

	/** Copies the given value into the FRAGMENT_COLUMN_DATA field of the message.
	 * @param value The value to be set to the FRAGMENT_COLUMN_DATA field
	 */
	@Override
	public void putFragmentColumnData(final byte[] value)
	{ super.putBinary(FRAGMENT_COLUMN_DATA_FIELD_ID, value); }

	/** Copies the given value into the FRAGMENT_COLUMN_DATA field of the message.
	 * @param value The value to be set to the FRAGMENT_COLUMN_DATA field
	 * @param offs The offset of the START of the value within the specified buffer
	 * @param length The length of the value within the specified buffer
	 */
	@Override
	public void putFragmentColumnData(final byte[] value, final int offs, final int length)
	{ super.putBinary(FRAGMENT_COLUMN_DATA_FIELD_ID, value, offs, length); }

	/** Copies the given raw value into the FRAGMENT_COLUMN_DATA field of the message.
	 * @param value The raw value to be set to the FRAGMENT_COLUMN_DATA field
	 */
	@Override
	public void putFragmentColumnDataRaw(final com.galtetix.ts.util.ByteArrayRegion value)
	{ super.putRaw(FRAGMENT_COLUMN_DATA_FIELD_ID, value); }

	/** Copies the given raw value into the FRAGMENT_COLUMN_DATA field of the message.
	 * @param value The buffer providing the raw value data to be set to the FRAGMENT_COLUMN_DATA field
	 * @param offs The offset of the START of the raw value within the specified buffer
	 * @param length The length of the raw value within the specified buffer
	 */
	@Override
	public void putFragmentColumnDataRaw(final byte[] value, final int offs, final int length)
	{ super.putRaw(FRAGMENT_COLUMN_DATA_FIELD_ID, value, offs, length); }

	/** Copies the given raw value into the FRAGMENT_COLUMN_DATA field of the message.
	 * @param value The buffer providing the raw value data to be set to the FRAGMENT_COLUMN_DATA field
	 */
	@Override
	public void putFragmentColumnDataRaw(final byte[] value)
	{ super.putRaw(FRAGMENT_COLUMN_DATA_FIELD_ID, value); }

	/** Reserves space for field FRAGMENT_COLUMN_DATA and points the given location object at it.
	 * @param length The number of bytes to reserve
	 * @param location The location object representing the reserved region
	 */
	@Override
	public void reserveFragmentColumnData(final int length, final com.galtetix.ts.util.ByteArrayRegion location)
	{ super.reserve(FRAGMENT_COLUMN_DATA_FIELD_ID, length, location); }

	/** Copies the given value into the FRAGMENT_ID field of the message.
	 * @param value The value to be set to the FRAGMENT_ID field
	 */
	@Override
	public void putFragmentId(final long value)
	{ super.putInt(FRAGMENT_ID_FIELD_ID, value); }

	/** Copies the given raw value into the FRAGMENT_ID field of the message.
	 * @param value The raw value to be set to the FRAGMENT_ID field
	 */
	@Override
	public void putFragmentIdRaw(final com.galtetix.ts.util.ByteArrayRegion value)
	{ super.putRaw(FRAGMENT_ID_FIELD_ID, value); }

	/** Copies the given raw value into the FRAGMENT_ID field of the message.
	 * @param value The buffer providing the raw value data to be set to the FRAGMENT_ID field
	 * @param offs The offset of the START of the raw value within the specified buffer
	 * @param length The length of the raw value within the specified buffer
	 */
	@Override
	public void putFragmentIdRaw(final byte[] value, final int offs, final int length)
	{ super.putRaw(FRAGMENT_ID_FIELD_ID, value, offs, length); }

	/** Copies the given raw value into the FRAGMENT_ID field of the message.
	 * @param value The buffer providing the raw value data to be set to the FRAGMENT_ID field
	 */
	@Override
	public void putFragmentIdRaw(final byte[] value)
	{ super.putRaw(FRAGMENT_ID_FIELD_ID, value); }

	/** Reserves space for field FRAGMENT_ID and points the given location object at it.
	 * @param length The number of bytes to reserve
	 * @param location The location object representing the reserved region
	 */
	@Override
	public void reserveFragmentId(final int length, final com.galtetix.ts.util.ByteArrayRegion location)
	{ super.reserve(FRAGMENT_ID_FIELD_ID, length, location); }

	/** Copies the given value into the IMAGE_TYPE field of the message.
	 * @param value The value to be set to the IMAGE_TYPE field
	 */
	@Override
	public void putImageType(final byte value)
	{ super.putByte(IMAGE_TYPE_FIELD_ID, value); }

	/** Copies the given raw value into the IMAGE_TYPE field of the message.
	 * @param value The raw value to be set to the IMAGE_TYPE field
	 */
	@Override
	public void putImageTypeRaw(final com.galtetix.ts.util.ByteArrayRegion value)
	{ super.putRaw(IMAGE_TYPE_FIELD_ID, value); }

	/** Copies the given raw value into the IMAGE_TYPE field of the message.
	 * @param value The buffer providing the raw value data to be set to the IMAGE_TYPE field
	 * @param offs The offset of the START of the raw value within the specified buffer
	 * @param length The length of the raw value within the specified buffer
	 */
	@Override
	public void putImageTypeRaw(final byte[] value, final int offs, final int length)
	{ super.putRaw(IMAGE_TYPE_FIELD_ID, value, offs, length); }

	/** Copies the given raw value into the IMAGE_TYPE field of the message.
	 * @param value The buffer providing the raw value data to be set to the IMAGE_TYPE field
	 */
	@Override
	public void putImageTypeRaw(final byte[] value)
	{ super.putRaw(IMAGE_TYPE_FIELD_ID, value); }

	/** Reserves space for field IMAGE_TYPE and points the given location object at it.
	 * @param length The number of bytes to reserve
	 * @param location The location object representing the reserved region
	 */
	@Override
	public void reserveImageType(final int length, final com.galtetix.ts.util.ByteArrayRegion location)
	{ super.reserve(IMAGE_TYPE_FIELD_ID, length, location); }

	/** Copies the given value into the FRAGMENT_CHAR_DATA field of the message.
	 * @param value The value to be set to the FRAGMENT_CHAR_DATA field
	 * @param encoding_scheme The encoding to be used for this string
	 */
	@Override
	public void putFragmentCharData(final java.lang.String value, final com.galtetix.ts.engine.EncodingScheme encoding_scheme)
	{ super.putString(FRAGMENT_CHAR_DATA_FIELD_ID, value, encoding_scheme); }

	/** Copies the given raw value into the FRAGMENT_CHAR_DATA field of the message.
	 * @param value The raw value to be set to the FRAGMENT_CHAR_DATA field
	 */
	@Override
	public void putFragmentCharDataRaw(final com.galtetix.ts.util.ByteArrayRegion value)
	{ super.putRaw(FRAGMENT_CHAR_DATA_FIELD_ID, value); }

	/** Copies the given raw value into the FRAGMENT_CHAR_DATA field of the message.
	 * @param value The buffer providing the raw value data to be set to the FRAGMENT_CHAR_DATA field
	 * @param offs The offset of the START of the raw value within the specified buffer
	 * @param length The length of the raw value within the specified buffer
	 */
	@Override
	public void putFragmentCharDataRaw(final byte[] value, final int offs, final int length)
	{ super.putRaw(FRAGMENT_CHAR_DATA_FIELD_ID, value, offs, length); }

	/** Copies the given raw value into the FRAGMENT_CHAR_DATA field of the message.
	 * @param value The buffer providing the raw value data to be set to the FRAGMENT_CHAR_DATA field
	 */
	@Override
	public void putFragmentCharDataRaw(final byte[] value)
	{ super.putRaw(FRAGMENT_CHAR_DATA_FIELD_ID, value); }

	/** Reserves space for field FRAGMENT_CHAR_DATA and points the given location object at it.
	 * @param length The number of bytes to reserve
	 * @param location The location object representing the reserved region
	 */
	@Override
	public void reserveFragmentCharData(final int length, final com.galtetix.ts.util.ByteArrayRegion location)
	{ super.reserve(FRAGMENT_CHAR_DATA_FIELD_ID, length, location); }

	/** Copies the given value into the TOTAL_COLUMN_LENGTH field of the message.
	 * @param value The value to be set to the TOTAL_COLUMN_LENGTH field
	 */
	@Override
	public void putTotalColumnLength(final long value)
	{ super.putInt(TOTAL_COLUMN_LENGTH_FIELD_ID, value); }

	/** Copies the given raw value into the TOTAL_COLUMN_LENGTH field of the message.
	 * @param value The raw value to be set to the TOTAL_COLUMN_LENGTH field
	 */
	@Override
	public void putTotalColumnLengthRaw(final com.galtetix.ts.util.ByteArrayRegion value)
	{ super.putRaw(TOTAL_COLUMN_LENGTH_FIELD_ID, value); }

	/** Copies the given raw value into the TOTAL_COLUMN_LENGTH field of the message.
	 * @param value The buffer providing the raw value data to be set to the TOTAL_COLUMN_LENGTH field
	 * @param offs The offset of the START of the raw value within the specified buffer
	 * @param length The length of the raw value within the specified buffer
	 */
	@Override
	public void putTotalColumnLengthRaw(final byte[] value, final int offs, final int length)
	{ super.putRaw(TOTAL_COLUMN_LENGTH_FIELD_ID, value, offs, length); }

	/** Copies the given raw value into the TOTAL_COLUMN_LENGTH field of the message.
	 * @param value The buffer providing the raw value data to be set to the TOTAL_COLUMN_LENGTH field
	 */
	@Override
	public void putTotalColumnLengthRaw(final byte[] value)
	{ super.putRaw(TOTAL_COLUMN_LENGTH_FIELD_ID, value); }

	/** Reserves space for field TOTAL_COLUMN_LENGTH and points the given location object at it.
	 * @param length The number of bytes to reserve
	 * @param location The location object representing the reserved region
	 */
	@Override
	public void reserveTotalColumnLength(final int length, final com.galtetix.ts.util.ByteArrayRegion location)
	{ super.reserve(TOTAL_COLUMN_LENGTH_FIELD_ID, length, location); }

	/** Renders the message as XML. */
	@Override public java.lang.String toXml()
	{
		// The output has the shape "<COLUMN_FRAGMENT" + header + ">" + content +
		// "</COLUMN_FRAGMENT>".
		final StringBuilder buf = new StringBuilder();
		buf.append("<").append(MESSAGE_NAME);
		// The header is appended before the ">" so that its output lands inside the opening tag.
		// Moving this call after the next line would put the header text in the element body
		// instead.
		headerToXml(buf);
		buf.append(">");
		contentToXml(buf);
		buf.append("</").append(MESSAGE_NAME).append(">");
		return buf.toString();
	}

	/** @inheritDoc */
	@Override
	protected void fieldToXml(final StringBuilder buf,
                              final byte[] buffer,
                              final int fieldOffset,
                              final int fieldLength,
                              final int fieldId)
	{
		// Each case must use the render format that matches the base call in the field's put
		// method. That is byte for ids 27 and 34, int for 32, 33 and 82, binary for 31, and string
		// for 100. A mismatch would misread the field's bytes.
		switch(fieldId)
		{
			case END_OF_FRAGMENT_FLAG_FIELD_ID:
				super.appendByteFieldValue(buf, END_OF_FRAGMENT_FLAG_FIELD_NAME, buffer, fieldOffset, fieldLength);
				break;
			case FRAGMENT_COLUMN_FIELD_ID:
				super.appendIntFieldValue(buf, FRAGMENT_COLUMN_FIELD_NAME, buffer, fieldOffset, fieldLength);
				break;
			case FRAGMENT_COLUMN_DATA_FIELD_ID:
				super.appendBinaryFieldValue(buf, FRAGMENT_COLUMN_DATA_FIELD_NAME, buffer, fieldOffset, fieldLength);
				break;
			case FRAGMENT_ID_FIELD_ID:
				super.appendIntFieldValue(buf, FRAGMENT_ID_FIELD_NAME, buffer, fieldOffset, fieldLength);
				break;
			case IMAGE_TYPE_FIELD_ID:
				super.appendByteFieldValue(buf, IMAGE_TYPE_FIELD_NAME, buffer, fieldOffset, fieldLength);
				break;
			case FRAGMENT_CHAR_DATA_FIELD_ID:
				super.appendStringFieldValue(buf, FRAGMENT_CHAR_DATA_FIELD_NAME, buffer, fieldOffset, fieldLength);
				break;
			case TOTAL_COLUMN_LENGTH_FIELD_ID:
				super.appendIntFieldValue(buf, TOTAL_COLUMN_LENGTH_FIELD_NAME, buffer, fieldOffset, fieldLength);
				break;
			// Only an id outside these seven reaches this point. Adding a field without adding a
			// case here makes XML rendering throw, with the id as the message. The error is thrown
			// explicitly, so it fires whether or not assertions are enabled with -ea.
			default:
				throw new AssertionError(fieldId);
		}
	}
}
