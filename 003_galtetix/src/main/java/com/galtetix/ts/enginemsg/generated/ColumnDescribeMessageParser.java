/*
 * Wraps one column-describe message held in a byte region and gives access to its sixteen fields.
 * Every accessor forwards a wire field id plus a fixed slot position to EngineMessageParserBase,
 * which yields a decoded value, a raw byte copy, a raw length or an availability flag.
 * arrangeMessageFields reorders three parallel arrays of field ids, offsets and lengths so that
 * each recognised id lands in the slot named by its position constant, which is the slot the
 * accessors pass on. It then throws AssertionError if any of the nine required fields is missing
 * from its slot. toXml renders the header and every field in slot order.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Each field has three constants: the id matched against incoming fieldIds entries, the slot index
 * it is moved to, and the name used in XML tags and error text. The positions run 0 to 15 with no
 * gaps or repeats. A new field needs an unused position, a case in arrangeMessageFields and a line
 * in toXml.
 */
public final class ColumnDescribeMessageParser extends EngineMessageParserBase implements MessageWithColumnDescriptionParser, MessageWithColumnNameParser, MessageWithColumnPositionParser, MessageWithCodePageIdParser, MessageWithCodePageTypeParser, MessageWithDataTypeParser, MessageWithLengthParser, MessageWithNullableParser, MessageWithPrecisionParser, MessageWithScaleParser, MessageWithTableIdentifierParser, MessageWithColumnLengthKnownParser, MessageWithDateTimeSeparatorParser, MessageWithNativeTypeParser, MessageWithEncodingNameParser, MessageWithColumnSubTypeParser
{
	/**
	 * Passed to the base constructor, so the base receives the message kind along with the bytes.
	 */
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.COLUMN_DESCRIBE_ID;
	/**
	 * Used as the XML element name in toXml and as the prefix in the missing-field errors, for
	 * example "COLUMN_DESCRIBE/COLUMN_NAME".
	 */
	private static final String MESSAGE_NAME = "COLUMN_DESCRIBE";

	/**
	 * The id (14) is what arrives on the wire; the position (0) is the array slot the field is
	 * moved to. Accessors and the arrange step must agree on this pair.
	 */
	private static final int COLUMN_DESCRIPTION_FIELD_ID = 14;
	private static final int COLUMN_DESCRIPTION_FIELD_POSITION = 0;
	private static final String COLUMN_DESCRIPTION_FIELD_NAME = "COLUMN_DESCRIPTION";

	private static final int COLUMN_NAME_FIELD_ID = 15;
	private static final int COLUMN_NAME_FIELD_POSITION = 1;
	private static final String COLUMN_NAME_FIELD_NAME = "COLUMN_NAME";

	private static final int COLUMN_POSITION_FIELD_ID = 16;
	private static final int COLUMN_POSITION_FIELD_POSITION = 2;
	private static final String COLUMN_POSITION_FIELD_NAME = "COLUMN_POSITION";

	private static final int CODE_PAGE_ID_FIELD_ID = 12;
	private static final int CODE_PAGE_ID_FIELD_POSITION = 3;
	private static final String CODE_PAGE_ID_FIELD_NAME = "CODE_PAGE_ID";

	private static final int CODE_PAGE_TYPE_FIELD_ID = 13;
	private static final int CODE_PAGE_TYPE_FIELD_POSITION = 4;
	private static final String CODE_PAGE_TYPE_FIELD_NAME = "CODE_PAGE_TYPE";

	private static final int DATA_TYPE_FIELD_ID = 24;
	private static final int DATA_TYPE_FIELD_POSITION = 5;
	private static final String DATA_TYPE_FIELD_NAME = "DATA_TYPE";

	private static final int LENGTH_FIELD_ID = 43;
	private static final int LENGTH_FIELD_POSITION = 6;
	private static final String LENGTH_FIELD_NAME = "LENGTH";

	private static final int NULLABLE_FIELD_ID = 51;
	private static final int NULLABLE_FIELD_POSITION = 7;
	private static final String NULLABLE_FIELD_NAME = "NULLABLE";

	private static final int PRECISION_FIELD_ID = 54;
	private static final int PRECISION_FIELD_POSITION = 8;
	private static final String PRECISION_FIELD_NAME = "PRECISION";

	private static final int SCALE_FIELD_ID = 64;
	private static final int SCALE_FIELD_POSITION = 9;
	private static final String SCALE_FIELD_NAME = "SCALE";

	private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
	private static final int TABLE_IDENTIFIER_FIELD_POSITION = 10;
	private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

	private static final int COLUMN_LENGTH_KNOWN_FIELD_ID = 18;
	private static final int COLUMN_LENGTH_KNOWN_FIELD_POSITION = 11;
	private static final String COLUMN_LENGTH_KNOWN_FIELD_NAME = "COLUMN_LENGTH_KNOWN";

	private static final int DATE_TIME_SEPARATOR_FIELD_ID = 26;
	private static final int DATE_TIME_SEPARATOR_FIELD_POSITION = 12;
	private static final String DATE_TIME_SEPARATOR_FIELD_NAME = "DATE_TIME_SEPARATOR";

	private static final int NATIVE_TYPE_FIELD_ID = 50;
	private static final int NATIVE_TYPE_FIELD_POSITION = 13;
	private static final String NATIVE_TYPE_FIELD_NAME = "NATIVE_TYPE";

	private static final int ENCODING_NAME_FIELD_ID = 111;
	private static final int ENCODING_NAME_FIELD_POSITION = 14;
	private static final String ENCODING_NAME_FIELD_NAME = "ENCODING_NAME";

	private static final int COLUMN_SUB_TYPE_FIELD_ID = 159;
	private static final int COLUMN_SUB_TYPE_FIELD_POSITION = 15;
	private static final String COLUMN_SUB_TYPE_FIELD_NAME = "COLUMN_SUB_TYPE";

	/**
	 * Protected, so instances are made from this package or by subclasses; the message id is
	 * supplied here instead of by the caller.
	 */
	protected ColumnDescribeMessageParser(byte[] bytes, int offset, int length)
	{
		super(MESSAGE_ID, bytes, offset, length);
	}

	/**
	 * Decodes the description with the caller's encoding scheme; the same bytes can yield
	 * different text under different schemes.
	 */
	@Override
	public String getColumnDescription(EncodingScheme encodingScheme)
	{
		return super.getString(COLUMN_DESCRIPTION_FIELD_ID, COLUMN_DESCRIPTION_FIELD_POSITION, encodingScheme);
	}

	/**
	 * Returns a constant true with no lookup, because arrangeMessageFields throws unless this
	 * field sits in its slot. The other required fields follow the same rule.
	 */
	@Override
	public boolean isColumnDescriptionAvailable()
	{
		return true;
	}

	/**
	 * Raw form of the field, left undecoded, for callers that handle the encoding themselves.
	 */
	@Override
	public byte[] getColumnDescriptionRaw()
	{
		return super.getRaw(COLUMN_DESCRIPTION_FIELD_ID, COLUMN_DESCRIPTION_FIELD_POSITION);
	}

	/**
	 * The three extract overloads differ only in the destination: an array, an array at an offset,
	 * or a ByteArrayRegion.
	 */
	@Override
	public void extractColumnDescriptionRaw(byte[] bytes)
	{
		super.extractRaw(COLUMN_DESCRIPTION_FIELD_ID, COLUMN_DESCRIPTION_FIELD_POSITION, bytes);
	}

	@Override
	public void extractColumnDescriptionRaw(byte[] bytes, int offset)
	{
		super.extractRaw(COLUMN_DESCRIPTION_FIELD_ID, COLUMN_DESCRIPTION_FIELD_POSITION, bytes, offset);
	}

	@Override
	public void extractColumnDescriptionRaw(ByteArrayRegion result)
	{
		super.extractRaw(COLUMN_DESCRIPTION_FIELD_ID, COLUMN_DESCRIPTION_FIELD_POSITION, result);
	}

	/**
	 * Byte length of the raw field, which a caller can check before handing a buffer to one of the
	 * extract overloads.
	 */
	@Override
	public int getColumnDescriptionRawLength()
	{
		return super.getRawLength(COLUMN_DESCRIPTION_FIELD_ID, COLUMN_DESCRIPTION_FIELD_POSITION);
	}

	/**
	 * Required string field, decoded like the description.
	 */
	@Override
	public String getColumnName(EncodingScheme encodingScheme)
	{
		return super.getString(COLUMN_NAME_FIELD_ID, COLUMN_NAME_FIELD_POSITION, encodingScheme);
	}

	@Override
	public boolean isColumnNameAvailable()
	{
		return true;
	}

	@Override
	public byte[] getColumnNameRaw()
	{
		return super.getRaw(COLUMN_NAME_FIELD_ID, COLUMN_NAME_FIELD_POSITION);
	}

	@Override
	public void extractColumnNameRaw(byte[] bytes)
	{
		super.extractRaw(COLUMN_NAME_FIELD_ID, COLUMN_NAME_FIELD_POSITION, bytes);
	}

	@Override
	public void extractColumnNameRaw(byte[] bytes, int offset)
	{
		super.extractRaw(COLUMN_NAME_FIELD_ID, COLUMN_NAME_FIELD_POSITION, bytes, offset);
	}

	@Override
	public void extractColumnNameRaw(ByteArrayRegion result)
	{
		super.extractRaw(COLUMN_NAME_FIELD_ID, COLUMN_NAME_FIELD_POSITION, result);
	}

	@Override
	public int getColumnNameRawLength()
	{
		return super.getRawLength(COLUMN_NAME_FIELD_ID, COLUMN_NAME_FIELD_POSITION);
	}

	/**
	 * Required field read through getInt; the result is returned as a long to match the interface.
	 */
	@Override
	public long getColumnPosition()
	{
		return super.getInt(COLUMN_POSITION_FIELD_ID, COLUMN_POSITION_FIELD_POSITION);
	}

	@Override
	public boolean isColumnPositionAvailable()
	{
		return true;
	}

	@Override
	public byte[] getColumnPositionRaw()
	{
		return super.getRaw(COLUMN_POSITION_FIELD_ID, COLUMN_POSITION_FIELD_POSITION);
	}

	@Override
	public void extractColumnPositionRaw(byte[] bytes)
	{
		super.extractRaw(COLUMN_POSITION_FIELD_ID, COLUMN_POSITION_FIELD_POSITION, bytes);
	}

	@Override
	public void extractColumnPositionRaw(byte[] bytes, int offset)
	{
		super.extractRaw(COLUMN_POSITION_FIELD_ID, COLUMN_POSITION_FIELD_POSITION, bytes, offset);
	}

	@Override
	public void extractColumnPositionRaw(ByteArrayRegion result)
	{
		super.extractRaw(COLUMN_POSITION_FIELD_ID, COLUMN_POSITION_FIELD_POSITION, result);
	}

	@Override
	public int getColumnPositionRawLength()
	{
		return super.getRawLength(COLUMN_POSITION_FIELD_ID, COLUMN_POSITION_FIELD_POSITION);
	}

	/**
	 * First optional field; unlike the required ones, callers should check isCodePageIdAvailable
	 * before relying on the value.
	 */
	@Override
	public String getCodePageId(EncodingScheme encodingScheme)
	{
		return super.getString(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION, encodingScheme);
	}

	/**
	 * Asks the base whether this id arrived, since the mandatory check in arrangeMessageFields
	 * does not cover this slot.
	 */
	@Override
	public boolean isCodePageIdAvailable()
	{
		return super.isAvailable(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION);
	}

	@Override
	public byte[] getCodePageIdRaw()
	{
		return super.getRaw(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION);
	}

	@Override
	public void extractCodePageIdRaw(byte[] bytes)
	{
		super.extractRaw(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION, bytes);
	}

	@Override
	public void extractCodePageIdRaw(byte[] bytes, int offset)
	{
		super.extractRaw(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION, bytes, offset);
	}

	@Override
	public void extractCodePageIdRaw(ByteArrayRegion result)
	{
		super.extractRaw(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION, result);
	}

	@Override
	public int getCodePageIdRawLength()
	{
		return super.getRawLength(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION);
	}

	/**
	 * Single-byte field read through getByte; whether it is present is reported separately by
	 * isCodePageTypeAvailable.
	 */
	@Override
	public byte getCodePageType()
	{
		return super.getByte(CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION);
	}

	@Override
	public boolean isCodePageTypeAvailable()
	{
		return super.isAvailable(CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION);
	}

	@Override
	public byte[] getCodePageTypeRaw()
	{
		return super.getRaw(CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION);
	}

	@Override
	public void extractCodePageTypeRaw(byte[] bytes)
	{
		super.extractRaw(CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION, bytes);
	}

	@Override
	public void extractCodePageTypeRaw(byte[] bytes, int offset)
	{
		super.extractRaw(CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION, bytes, offset);
	}

	@Override
	public void extractCodePageTypeRaw(ByteArrayRegion result)
	{
		super.extractRaw(CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION, result);
	}

	@Override
	public int getCodePageTypeRawLength()
	{
		return super.getRawLength(CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION);
	}

	/**
	 * Required integer field at slot 5, read as a long like the other getInt fields.
	 */
	@Override
	public long getDataType()
	{
		return super.getInt(DATA_TYPE_FIELD_ID, DATA_TYPE_FIELD_POSITION);
	}

	/**
	 * Constant true, backed by the DATA_TYPE mandatory check.
	 */
	@Override
	public boolean isDataTypeAvailable()
	{
		return true;
	}

	@Override
	public byte[] getDataTypeRaw()
	{
		return super.getRaw(DATA_TYPE_FIELD_ID, DATA_TYPE_FIELD_POSITION);
	}

	@Override
	public void extractDataTypeRaw(byte[] bytes)
	{
		super.extractRaw(DATA_TYPE_FIELD_ID, DATA_TYPE_FIELD_POSITION, bytes);
	}

	@Override
	public void extractDataTypeRaw(byte[] bytes, int offset)
	{
		super.extractRaw(DATA_TYPE_FIELD_ID, DATA_TYPE_FIELD_POSITION, bytes, offset);
	}

	@Override
	public void extractDataTypeRaw(ByteArrayRegion result)
	{
		super.extractRaw(DATA_TYPE_FIELD_ID, DATA_TYPE_FIELD_POSITION, result);
	}

	@Override
	public int getDataTypeRawLength()
	{
		return super.getRawLength(DATA_TYPE_FIELD_ID, DATA_TYPE_FIELD_POSITION);
	}

	/**
	 * Required field at slot 6; getLength is the decoded value, while getLengthRawLength is the
	 * byte size of that value on the wire.
	 */
	@Override
	public long getLength()
	{
		return super.getInt(LENGTH_FIELD_ID, LENGTH_FIELD_POSITION);
	}

	@Override
	public boolean isLengthAvailable()
	{
		return true;
	}

	@Override
	public byte[] getLengthRaw()
	{
		return super.getRaw(LENGTH_FIELD_ID, LENGTH_FIELD_POSITION);
	}

	@Override
	public void extractLengthRaw(byte[] bytes)
	{
		super.extractRaw(LENGTH_FIELD_ID, LENGTH_FIELD_POSITION, bytes);
	}

	@Override
	public void extractLengthRaw(byte[] bytes, int offset)
	{
		super.extractRaw(LENGTH_FIELD_ID, LENGTH_FIELD_POSITION, bytes, offset);
	}

	@Override
	public void extractLengthRaw(ByteArrayRegion result)
	{
		super.extractRaw(LENGTH_FIELD_ID, LENGTH_FIELD_POSITION, result);
	}

	@Override
	public int getLengthRawLength()
	{
		return super.getRawLength(LENGTH_FIELD_ID, LENGTH_FIELD_POSITION);
	}

	/**
	 * Required single-byte field, so isNullableAvailable can return true without a lookup.
	 */
	@Override
	public byte getNullable()
	{
		return super.getByte(NULLABLE_FIELD_ID, NULLABLE_FIELD_POSITION);
	}

	@Override
	public boolean isNullableAvailable()
	{
		return true;
	}

	@Override
	public byte[] getNullableRaw()
	{
		return super.getRaw(NULLABLE_FIELD_ID, NULLABLE_FIELD_POSITION);
	}

	@Override
	public void extractNullableRaw(byte[] bytes)
	{
		super.extractRaw(NULLABLE_FIELD_ID, NULLABLE_FIELD_POSITION, bytes);
	}

	@Override
	public void extractNullableRaw(byte[] bytes, int offset)
	{
		super.extractRaw(NULLABLE_FIELD_ID, NULLABLE_FIELD_POSITION, bytes, offset);
	}

	@Override
	public void extractNullableRaw(ByteArrayRegion result)
	{
		super.extractRaw(NULLABLE_FIELD_ID, NULLABLE_FIELD_POSITION, result);
	}

	@Override
	public int getNullableRawLength()
	{
		return super.getRawLength(NULLABLE_FIELD_ID, NULLABLE_FIELD_POSITION);
	}

	/**
	 * Precision and scale are both required integers, at slots 8 and 9.
	 */
	@Override
	public long getPrecision()
	{
		return super.getInt(PRECISION_FIELD_ID, PRECISION_FIELD_POSITION);
	}

	@Override
	public boolean isPrecisionAvailable()
	{
		return true;
	}

	@Override
	public byte[] getPrecisionRaw()
	{
		return super.getRaw(PRECISION_FIELD_ID, PRECISION_FIELD_POSITION);
	}

	@Override
	public void extractPrecisionRaw(byte[] bytes)
	{
		super.extractRaw(PRECISION_FIELD_ID, PRECISION_FIELD_POSITION, bytes);
	}

	@Override
	public void extractPrecisionRaw(byte[] bytes, int offset)
	{
		super.extractRaw(PRECISION_FIELD_ID, PRECISION_FIELD_POSITION, bytes, offset);
	}

	@Override
	public void extractPrecisionRaw(ByteArrayRegion result)
	{
		super.extractRaw(PRECISION_FIELD_ID, PRECISION_FIELD_POSITION, result);
	}

	@Override
	public int getPrecisionRawLength()
	{
		return super.getRawLength(PRECISION_FIELD_ID, PRECISION_FIELD_POSITION);
	}

	@Override
	public long getScale()
	{
		return super.getInt(SCALE_FIELD_ID, SCALE_FIELD_POSITION);
	}

	@Override
	public boolean isScaleAvailable()
	{
		return true;
	}

	@Override
	public byte[] getScaleRaw()
	{
		return super.getRaw(SCALE_FIELD_ID, SCALE_FIELD_POSITION);
	}

	@Override
	public void extractScaleRaw(byte[] bytes)
	{
		super.extractRaw(SCALE_FIELD_ID, SCALE_FIELD_POSITION, bytes);
	}

	@Override
	public void extractScaleRaw(byte[] bytes, int offset)
	{
		super.extractRaw(SCALE_FIELD_ID, SCALE_FIELD_POSITION, bytes, offset);
	}

	@Override
	public void extractScaleRaw(ByteArrayRegion result)
	{
		super.extractRaw(SCALE_FIELD_ID, SCALE_FIELD_POSITION, result);
	}

	@Override
	public int getScaleRawLength()
	{
		return super.getRawLength(SCALE_FIELD_ID, SCALE_FIELD_POSITION);
	}

	/**
	 * Last required field, at slot 10; every slot above 10 is optional.
	 */
	@Override
	public long getTableIdentifier()
	{
		return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
	}

	@Override
	public boolean isTableIdentifierAvailable()
	{
		return true;
	}

	@Override
	public byte[] getTableIdentifierRaw()
	{
		return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
	}

	@Override
	public void extractTableIdentifierRaw(byte[] bytes)
	{
		super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes);
	}

	@Override
	public void extractTableIdentifierRaw(byte[] bytes, int offset)
	{
		super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes, offset);
	}

	@Override
	public void extractTableIdentifierRaw(ByteArrayRegion result)
	{
		super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
	}

	@Override
	public int getTableIdentifierRawLength()
	{
		return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
	}

	/**
	 * Optional single-byte field; getByte is used here, not getInt.
	 */
	@Override
	public byte getColumnLengthKnown()
	{
		return super.getByte(COLUMN_LENGTH_KNOWN_FIELD_ID, COLUMN_LENGTH_KNOWN_FIELD_POSITION);
	}

	@Override
	public boolean isColumnLengthKnownAvailable()
	{
		return super.isAvailable(COLUMN_LENGTH_KNOWN_FIELD_ID, COLUMN_LENGTH_KNOWN_FIELD_POSITION);
	}

	@Override
	public byte[] getColumnLengthKnownRaw()
	{
		return super.getRaw(COLUMN_LENGTH_KNOWN_FIELD_ID, COLUMN_LENGTH_KNOWN_FIELD_POSITION);
	}

	@Override
	public void extractColumnLengthKnownRaw(byte[] bytes)
	{
		super.extractRaw(COLUMN_LENGTH_KNOWN_FIELD_ID, COLUMN_LENGTH_KNOWN_FIELD_POSITION, bytes);
	}

	@Override
	public void extractColumnLengthKnownRaw(byte[] bytes, int offset)
	{
		super.extractRaw(COLUMN_LENGTH_KNOWN_FIELD_ID, COLUMN_LENGTH_KNOWN_FIELD_POSITION, bytes, offset);
	}

	@Override
	public void extractColumnLengthKnownRaw(ByteArrayRegion result)
	{
		super.extractRaw(COLUMN_LENGTH_KNOWN_FIELD_ID, COLUMN_LENGTH_KNOWN_FIELD_POSITION, result);
	}

	@Override
	public int getColumnLengthKnownRawLength()
	{
		return super.getRawLength(COLUMN_LENGTH_KNOWN_FIELD_ID, COLUMN_LENGTH_KNOWN_FIELD_POSITION);
	}

	/**
	 * Optional string field decoded with the caller's scheme.
	 */
	@Override
	public String getDateTimeSeparator(EncodingScheme encodingScheme)
	{
		return super.getString(DATE_TIME_SEPARATOR_FIELD_ID, DATE_TIME_SEPARATOR_FIELD_POSITION, encodingScheme);
	}

	@Override
	public boolean isDateTimeSeparatorAvailable()
	{
		return super.isAvailable(DATE_TIME_SEPARATOR_FIELD_ID, DATE_TIME_SEPARATOR_FIELD_POSITION);
	}

	@Override
	public byte[] getDateTimeSeparatorRaw()
	{
		return super.getRaw(DATE_TIME_SEPARATOR_FIELD_ID, DATE_TIME_SEPARATOR_FIELD_POSITION);
	}

	@Override
	public void extractDateTimeSeparatorRaw(byte[] bytes)
	{
		super.extractRaw(DATE_TIME_SEPARATOR_FIELD_ID, DATE_TIME_SEPARATOR_FIELD_POSITION, bytes);
	}

	@Override
	public void extractDateTimeSeparatorRaw(byte[] bytes, int offset)
	{
		super.extractRaw(DATE_TIME_SEPARATOR_FIELD_ID, DATE_TIME_SEPARATOR_FIELD_POSITION, bytes, offset);
	}

	@Override
	public void extractDateTimeSeparatorRaw(ByteArrayRegion result)
	{
		super.extractRaw(DATE_TIME_SEPARATOR_FIELD_ID, DATE_TIME_SEPARATOR_FIELD_POSITION, result);
	}

	@Override
	public int getDateTimeSeparatorRawLength()
	{
		return super.getRawLength(DATE_TIME_SEPARATOR_FIELD_ID, DATE_TIME_SEPARATOR_FIELD_POSITION);
	}

	/**
	 * Optional string field at slot 13.
	 */
	@Override
	public String getNativeType(EncodingScheme encodingScheme)
	{
		return super.getString(NATIVE_TYPE_FIELD_ID, NATIVE_TYPE_FIELD_POSITION, encodingScheme);
	}

	@Override
	public boolean isNativeTypeAvailable()
	{
		return super.isAvailable(NATIVE_TYPE_FIELD_ID, NATIVE_TYPE_FIELD_POSITION);
	}

	@Override
	public byte[] getNativeTypeRaw()
	{
		return super.getRaw(NATIVE_TYPE_FIELD_ID, NATIVE_TYPE_FIELD_POSITION);
	}

	@Override
	public void extractNativeTypeRaw(byte[] bytes)
	{
		super.extractRaw(NATIVE_TYPE_FIELD_ID, NATIVE_TYPE_FIELD_POSITION, bytes);
	}

	@Override
	public void extractNativeTypeRaw(byte[] bytes, int offset)
	{
		super.extractRaw(NATIVE_TYPE_FIELD_ID, NATIVE_TYPE_FIELD_POSITION, bytes, offset);
	}

	@Override
	public void extractNativeTypeRaw(ByteArrayRegion result)
	{
		super.extractRaw(NATIVE_TYPE_FIELD_ID, NATIVE_TYPE_FIELD_POSITION, result);
	}

	@Override
	public int getNativeTypeRawLength()
	{
		return super.getRawLength(NATIVE_TYPE_FIELD_ID, NATIVE_TYPE_FIELD_POSITION);
	}

	/**
	 * Optional string field at slot 14; decoding it still needs an EncodingScheme from the caller.
	 */
	@Override
	public String getEncodingName(EncodingScheme encodingScheme)
	{
		return super.getString(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION, encodingScheme);
	}

	@Override
	public boolean isEncodingNameAvailable()
	{
		return super.isAvailable(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION);
	}

	@Override
	public byte[] getEncodingNameRaw()
	{
		return super.getRaw(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION);
	}

	@Override
	public void extractEncodingNameRaw(byte[] bytes)
	{
		super.extractRaw(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION, bytes);
	}

	@Override
	public void extractEncodingNameRaw(byte[] bytes, int offset)
	{
		super.extractRaw(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION, bytes, offset);
	}

	@Override
	public void extractEncodingNameRaw(ByteArrayRegion result)
	{
		super.extractRaw(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION, result);
	}

	@Override
	public int getEncodingNameRawLength()
	{
		return super.getRawLength(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION);
	}

	/**
	 * Optional integer field at the highest slot, 15, so the arrays must reach index 15 when this
	 * id arrives.
	 */
	@Override
	public long getColumnSubType()
	{
		return super.getInt(COLUMN_SUB_TYPE_FIELD_ID, COLUMN_SUB_TYPE_FIELD_POSITION);
	}

	@Override
	public boolean isColumnSubTypeAvailable()
	{
		return super.isAvailable(COLUMN_SUB_TYPE_FIELD_ID, COLUMN_SUB_TYPE_FIELD_POSITION);
	}

	@Override
	public byte[] getColumnSubTypeRaw()
	{
		return super.getRaw(COLUMN_SUB_TYPE_FIELD_ID, COLUMN_SUB_TYPE_FIELD_POSITION);
	}

	@Override
	public void extractColumnSubTypeRaw(byte[] bytes)
	{
		super.extractRaw(COLUMN_SUB_TYPE_FIELD_ID, COLUMN_SUB_TYPE_FIELD_POSITION, bytes);
	}

	@Override
	public void extractColumnSubTypeRaw(byte[] bytes, int offset)
	{
		super.extractRaw(COLUMN_SUB_TYPE_FIELD_ID, COLUMN_SUB_TYPE_FIELD_POSITION, bytes, offset);
	}

	@Override
	public void extractColumnSubTypeRaw(ByteArrayRegion result)
	{
		super.extractRaw(COLUMN_SUB_TYPE_FIELD_ID, COLUMN_SUB_TYPE_FIELD_POSITION, result);
	}

	@Override
	public int getColumnSubTypeRawLength()
	{
		return super.getRawLength(COLUMN_SUB_TYPE_FIELD_ID, COLUMN_SUB_TYPE_FIELD_POSITION);
	}

	/**
	 * Reorders the parallel arrays in place and returns -1 unless a required field is missing.
	 * Slot indexes come from the position constants, not from numberOfFieldsArrived, so the arrays
	 * must reach position 10 for the checks and position 15 for every optional id that arrives.
	 * Example with ids [15, 14, 16]: at i=0, id 15 belongs at slot 1, so it is swapped, giving
	 * [14, 15, 16], and i is re-examined. At i=0, id 14 is now at slot 0, so i advances; slots 1
	 * and 2 already match.
	 */
	@Override
	protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived)
	{
		// At index i, either the entry already sits in its own slot, its slot already holds the
		// same id, or its id is unknown. Only then does i move forward. Otherwise the entry is
		// swapped to its slot and index i is examined again.
		for(int i = 0; i < numberOfFieldsArrived; i++)
		{
			// The switch assigns this in every case except the default, which leaves the
			// iteration, so it is always set when read below.
			final int fieldPosition;

			int id = fieldIds[i];
			switch(id)
			{
			case COLUMN_DESCRIPTION_FIELD_ID:
				fieldPosition = COLUMN_DESCRIPTION_FIELD_POSITION;
				break;
			case COLUMN_NAME_FIELD_ID:
				fieldPosition = COLUMN_NAME_FIELD_POSITION;
				break;
			case COLUMN_POSITION_FIELD_ID:
				fieldPosition = COLUMN_POSITION_FIELD_POSITION;
				break;
			case CODE_PAGE_ID_FIELD_ID:
				fieldPosition = CODE_PAGE_ID_FIELD_POSITION;
				break;
			case CODE_PAGE_TYPE_FIELD_ID:
				fieldPosition = CODE_PAGE_TYPE_FIELD_POSITION;
				break;
			case DATA_TYPE_FIELD_ID:
				fieldPosition = DATA_TYPE_FIELD_POSITION;
				break;
			case LENGTH_FIELD_ID:
				fieldPosition = LENGTH_FIELD_POSITION;
				break;
			case NULLABLE_FIELD_ID:
				fieldPosition = NULLABLE_FIELD_POSITION;
				break;
			case PRECISION_FIELD_ID:
				fieldPosition = PRECISION_FIELD_POSITION;
				break;
			case SCALE_FIELD_ID:
				fieldPosition = SCALE_FIELD_POSITION;
				break;
			case TABLE_IDENTIFIER_FIELD_ID:
				fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION;
				break;
			case COLUMN_LENGTH_KNOWN_FIELD_ID:
				fieldPosition = COLUMN_LENGTH_KNOWN_FIELD_POSITION;
				break;
			case DATE_TIME_SEPARATOR_FIELD_ID:
				fieldPosition = DATE_TIME_SEPARATOR_FIELD_POSITION;
				break;
			case NATIVE_TYPE_FIELD_ID:
				fieldPosition = NATIVE_TYPE_FIELD_POSITION;
				break;
			case ENCODING_NAME_FIELD_ID:
				fieldPosition = ENCODING_NAME_FIELD_POSITION;
				break;
			case COLUMN_SUB_TYPE_FIELD_ID:
				fieldPosition = COLUMN_SUB_TYPE_FIELD_POSITION;
				break;
			default:
				// Unknown ids stay where they are and add no swap, so extra fields do not stop the
				// arrangement.
				continue;
			}

			// The second test covers duplicates. If the slot already holds the same id, swapping
			// would bring back an identical id and loop forever, so the duplicate is left at i.
			// Each swap fixes one id in its own slot, where it is never moved again, which bounds
			// the number of swaps.
			if(i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i])
			{
				// The slot's current entry is saved from all three arrays, so offset and length
				// stay paired with their id once it moves to index i.
				int tempFieldId = fieldIds[fieldPosition];
				int tempFieldOffset = fieldOffsets[fieldPosition];
				int tempFieldLength = fieldLengths[fieldPosition];

				fieldIds[fieldPosition] = fieldIds[i];
				fieldOffsets[fieldPosition] = fieldOffsets[i];
				fieldLengths[fieldPosition] = fieldLengths[i];

				fieldIds[i] = tempFieldId;
				fieldOffsets[i] = tempFieldOffset;
				fieldLengths[i] = tempFieldLength;

				// intentional. we just arrange elements in the array but don't care how many fields we find out there
				i--;
			}
		}

		/*
		 * check if all mandatory fields has arrived - if not causes a failure with assertion error
		 */
		if(fieldIds[COLUMN_DESCRIPTION_FIELD_POSITION] != COLUMN_DESCRIPTION_FIELD_ID) throw new AssertionError("Mandatory field has not arrived: ".concat(MESSAGE_NAME).concat("/").concat(COLUMN_DESCRIPTION_FIELD_NAME));
		// These checks run after arranging, so a slot that does not hold its expected id means
		// that required field never arrived. They throw AssertionError directly, which does not
		// depend on the JVM assertion flag. The message names the message and the field, for
		// example "COLUMN_DESCRIBE/LENGTH". The seven optional slots (3, 4 and 11 to 15) are not
		// checked.
		if(fieldIds[COLUMN_NAME_FIELD_POSITION] != COLUMN_NAME_FIELD_ID) throw new AssertionError("Mandatory field has not arrived: ".concat(MESSAGE_NAME).concat("/").concat(COLUMN_NAME_FIELD_NAME));
		if(fieldIds[COLUMN_POSITION_FIELD_POSITION] != COLUMN_POSITION_FIELD_ID) throw new AssertionError("Mandatory field has not arrived: ".concat(MESSAGE_NAME).concat("/").concat(COLUMN_POSITION_FIELD_NAME));
		if(fieldIds[DATA_TYPE_FIELD_POSITION] != DATA_TYPE_FIELD_ID) throw new AssertionError("Mandatory field has not arrived: ".concat(MESSAGE_NAME).concat("/").concat(DATA_TYPE_FIELD_NAME));
		if(fieldIds[LENGTH_FIELD_POSITION] != LENGTH_FIELD_ID) throw new AssertionError("Mandatory field has not arrived: ".concat(MESSAGE_NAME).concat("/").concat(LENGTH_FIELD_NAME));
		if(fieldIds[NULLABLE_FIELD_POSITION] != NULLABLE_FIELD_ID) throw new AssertionError("Mandatory field has not arrived: ".concat(MESSAGE_NAME).concat("/").concat(NULLABLE_FIELD_NAME));
		if(fieldIds[PRECISION_FIELD_POSITION] != PRECISION_FIELD_ID) throw new AssertionError("Mandatory field has not arrived: ".concat(MESSAGE_NAME).concat("/").concat(PRECISION_FIELD_NAME));
		if(fieldIds[SCALE_FIELD_POSITION] != SCALE_FIELD_ID) throw new AssertionError("Mandatory field has not arrived: ".concat(MESSAGE_NAME).concat("/").concat(SCALE_FIELD_NAME));
		if(fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID) throw new AssertionError("Mandatory field has not arrived: ".concat(MESSAGE_NAME).concat("/").concat(TABLE_IDENTIFIER_FIELD_NAME));

		// Every path that does not throw returns this same constant.
		return -1; // all fields have been correctly arranged
	}

	@Override
	public String toXml()
	{
		// Builds the element in one StringBuilder; headerToXml writes into the open tag before the
		// closing ">" is added.
		StringBuilder text = new StringBuilder();
		text.append("<").append(MESSAGE_NAME);
		headerToXml(text);
		text.append(">");

		// Fields are emitted in slot order, each with the appender that matches its getter:
		// appendString, appendInt or appendByte. Changing a field's type means changing both
		// places.
		super.appendString(text, COLUMN_DESCRIPTION_FIELD_NAME, COLUMN_DESCRIPTION_FIELD_ID, COLUMN_DESCRIPTION_FIELD_POSITION);
		super.appendString(text, COLUMN_NAME_FIELD_NAME, COLUMN_NAME_FIELD_ID, COLUMN_NAME_FIELD_POSITION);
		super.appendInt(text, COLUMN_POSITION_FIELD_NAME, COLUMN_POSITION_FIELD_ID, COLUMN_POSITION_FIELD_POSITION);
		super.appendString(text, CODE_PAGE_ID_FIELD_NAME, CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION);
		super.appendByte(text, CODE_PAGE_TYPE_FIELD_NAME, CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION);
		super.appendInt(text, DATA_TYPE_FIELD_NAME, DATA_TYPE_FIELD_ID, DATA_TYPE_FIELD_POSITION);
		super.appendInt(text, LENGTH_FIELD_NAME, LENGTH_FIELD_ID, LENGTH_FIELD_POSITION);
		super.appendByte(text, NULLABLE_FIELD_NAME, NULLABLE_FIELD_ID, NULLABLE_FIELD_POSITION);
		super.appendInt(text, PRECISION_FIELD_NAME, PRECISION_FIELD_ID, PRECISION_FIELD_POSITION);
		super.appendInt(text, SCALE_FIELD_NAME, SCALE_FIELD_ID, SCALE_FIELD_POSITION);
		super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
		super.appendByte(text, COLUMN_LENGTH_KNOWN_FIELD_NAME, COLUMN_LENGTH_KNOWN_FIELD_ID, COLUMN_LENGTH_KNOWN_FIELD_POSITION);
		super.appendString(text, DATE_TIME_SEPARATOR_FIELD_NAME, DATE_TIME_SEPARATOR_FIELD_ID, DATE_TIME_SEPARATOR_FIELD_POSITION);
		super.appendString(text, NATIVE_TYPE_FIELD_NAME, NATIVE_TYPE_FIELD_ID, NATIVE_TYPE_FIELD_POSITION);
		super.appendString(text, ENCODING_NAME_FIELD_NAME, ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION);
		super.appendInt(text, COLUMN_SUB_TYPE_FIELD_NAME, COLUMN_SUB_TYPE_FIELD_ID, COLUMN_SUB_TYPE_FIELD_POSITION);

		// The closing tag repeats MESSAGE_NAME, so the open and close tags cannot differ.
		text.append("</").append(MESSAGE_NAME).append(">");

		return text.toString();
	}

}
