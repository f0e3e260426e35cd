/*
 * Writes a TRANSLATE_RESPONSE engine message. Each value is tagged with a fixed numeric field id
 * and handed to the inherited putInt, putRaw, putIntArray, putStringArray and reserve helpers. The
 * table identifier and confirm CRC are passed to the base constructor as mandatory fields, and the
 * encoding-name and column-mapping arrays are left optional. For rendering, toXml wraps the base
 * header and content in the message name, and fieldToXml turns each stored field back into a named
 * value by its id. The ids here must match the ones TranslateResponseMessageParser switches on,
 * since the parser places fields by those same numbers.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class TranslateResponseMessageBuilder extends EngineMessageBuilderBase implements
		MessageWithTableIdentifierBuilder,
		MessageWithConfirmCrcBuilder,
		MessageWithIanaEncodingArrayBuilder,
		MessageWithColumnMappingArrayBuilder {

	private final static EngineMessageId MESSAGE_ID = EngineMessageId.TRANSLATE_RESPONSE_ID;
	private final static String MESSAGE_NAME = "TRANSLATE_RESPONSE";
	/**
	 * Sized for exactly the two mandatory ids, which the static block fills in. Adding another
	 * mandatory field means growing this size as well as adding a line to that block.
	 */
	private final static int[] MANDATORY_FIELDS = new int[2];
	/**
	 * Wire id of the table identifier. The parser and the UTF-8 request builder declare the same
	 * value 74, so changing it here alone would split them.
	 */
	private final static int TABLE_IDENTIFIER_FIELD_ID = 74;
	private final static int TABLE_IDENTIFIER_FIELD_POSITION = 0;
	private final static String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
	private final static int CONFIRM_CRC_FIELD_ID = 145;
	private final static int CONFIRM_CRC_FIELD_POSITION = 1;
	private final static String CONFIRM_CRC_FIELD_NAME = "CONFIRM_CRC";
	/**
	 * This id and the column-mapping id are not in MANDATORY_FIELDS, so a response can be built
	 * with either array left out.
	 */
	private final static int IANA_ENCODING_ARRAY_FIELD_ID = 146;
	private final static int IANA_ENCODING_ARRAY_FIELD_POSITION = 2;
	private final static String IANA_ENCODING_ARRAY_FIELD_NAME = "IANA_ENCODING_ARRAY";
	private final static int COLUMN_MAPPING_ARRAY_FIELD_ID = 147;
	private final static int COLUMN_MAPPING_ARRAY_FIELD_POSITION = 3;
	private final static String COLUMN_MAPPING_ARRAY_FIELD_NAME = "COLUMN_MAPPING_ARRAY";
	static {
		// Static initialization finishes before any constructor runs, so both constructors hand
		// the base class a filled array. The one array object is shared by every instance.
		MANDATORY_FIELDS[0] = TABLE_IDENTIFIER_FIELD_ID;
		MANDATORY_FIELDS[1] = CONFIRM_CRC_FIELD_ID;
	}


	/**
	 * Uses a caller-supplied buffer. The other constructor leaves out the buffer argument and
	 * passes only the message id, mandatory ids and request tag.
	 */
	public TranslateResponseMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
		super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	public TranslateResponseMessageBuilder(int requestTag) {
		super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	/**
	 * The identifier travels as a long to the base integer writer. The raw and reserve overloads
	 * below use the same field id and differ only in how the bytes are supplied.
	 */
	@Override
	public void putTableIdentifier(long tableIdentifier) {
		super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
	}

	@Override
	public void putTableIdentifierRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, byteArrayRegion);
	}

	@Override
	public void putTableIdentifierRaw(byte[] bytes, int offset, int length) {
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes, offset, length);
	}

	@Override
	public void putTableIdentifierRaw(byte[] bytes) {
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes);
	}

	@Override
	public void reserveTableIdentifier(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, byteArrayRegion);
	}


	@Override
	public void putConfirmCrc(long confirmCrc) {
		super.putInt(CONFIRM_CRC_FIELD_ID, confirmCrc);
	}

	@Override
	public void putConfirmCrcRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(CONFIRM_CRC_FIELD_ID, byteArrayRegion);
	}

	@Override
	public void putConfirmCrcRaw(byte[] bytes, int offset, int length) {
		super.putRaw(CONFIRM_CRC_FIELD_ID, bytes, offset, length);
	}

	@Override
	public void putConfirmCrcRaw(byte[] bytes) {
		super.putRaw(CONFIRM_CRC_FIELD_ID, bytes);
	}

	@Override
	public void reserveConfirmCrc(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(CONFIRM_CRC_FIELD_ID, length, byteArrayRegion);
	}


	@Override
	public void putIanaEncodingArray(String[] ianaEncodingArray, EncodingScheme encodingScheme) {
		super.putStringArray(IANA_ENCODING_ARRAY_FIELD_ID, ianaEncodingArray, encodingScheme);
	}

	@Override
	public void putIanaEncodingArray(String[] ianaEncodingArray, int offset, int length, EncodingScheme encodingScheme) {
		super.putStringArray(IANA_ENCODING_ARRAY_FIELD_ID, ianaEncodingArray, offset, length, encodingScheme);
	}

	@Override
	public void putIanaEncodingArrayRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(IANA_ENCODING_ARRAY_FIELD_ID, byteArrayRegion);
	}

	@Override
	public void putIanaEncodingArrayRaw(byte[] bytes, int offset, int length) {
		super.putRaw(IANA_ENCODING_ARRAY_FIELD_ID, bytes, offset, length);
	}

	@Override
	public void putIanaEncodingArrayRaw(byte[] bytes) {
		super.putRaw(IANA_ENCODING_ARRAY_FIELD_ID, bytes);
	}

	@Override
	public void reserveIanaEncodingArray(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(IANA_ENCODING_ARRAY_FIELD_ID, length, byteArrayRegion);
	}


	@Override
	public void putColumnMappingArray(int[] columnMappingArray) {
		super.putIntArray(COLUMN_MAPPING_ARRAY_FIELD_ID, columnMappingArray);
	}

	@Override
	public void putColumnMappingArray(int[] columnMappingArray, int offset, int length) {
		super.putIntArray(COLUMN_MAPPING_ARRAY_FIELD_ID, columnMappingArray, offset, length);
	}

	@Override
	public void putColumnMappingArrayRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(COLUMN_MAPPING_ARRAY_FIELD_ID, byteArrayRegion);
	}

	@Override
	public void putColumnMappingArrayRaw(byte[] bytes, int offset, int length) {
		super.putRaw(COLUMN_MAPPING_ARRAY_FIELD_ID, bytes, offset, length);
	}

	@Override
	public void putColumnMappingArrayRaw(byte[] bytes) {
		super.putRaw(COLUMN_MAPPING_ARRAY_FIELD_ID, bytes);
	}

	@Override
	public void reserveColumnMappingArray(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(COLUMN_MAPPING_ARRAY_FIELD_ID, length, byteArrayRegion);
	}


	/**
	 * The base header text is appended inside the opening tag before the closing bracket, and the
	 * field content goes between the opening and closing tags.
	 */
	@Override
	public String toXml() {
		final StringBuilder text = new StringBuilder();
		text.append("<").append(MESSAGE_NAME);
		headerToXml(text);
		text.append(">");

		contentToXml(text);

		text.append("</").append(MESSAGE_NAME).append(">");
		return text.toString();
	}

	/**
	 * Chooses the value decoder by field id: ints for the two scalar fields, strings for the
	 * encoding list and an int array for the mapping. Any other id throws AssertionError, so a new
	 * field needs a case here as well as its put methods.
	 */
	@Override
	protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length, int fieldId) {
		switch (fieldId) {
			case TABLE_IDENTIFIER_FIELD_ID:
				super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, bytes, offset, length);
				break;
			case CONFIRM_CRC_FIELD_ID:
				super.appendIntFieldValue(text, CONFIRM_CRC_FIELD_NAME, bytes, offset, length);
				break;
			case IANA_ENCODING_ARRAY_FIELD_ID:
				super.appendStringArrayFieldValue(text, IANA_ENCODING_ARRAY_FIELD_NAME, bytes, offset, length);
				break;
			case COLUMN_MAPPING_ARRAY_FIELD_ID:
				super.appendIntArrayFieldValue(text, COLUMN_MAPPING_ARRAY_FIELD_NAME, bytes, offset, length);
				break;
			default:
				throw new AssertionError(fieldId);
		}
	}
}
