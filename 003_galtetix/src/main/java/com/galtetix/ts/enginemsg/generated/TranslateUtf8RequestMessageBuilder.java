/*
 * Writes a TRANSLATE_UTF8_REQUEST engine message holding a table identifier and an array of column
 * ids, and both are passed to the base constructor as mandatory. Each put, putRaw and reserve
 * method tags its value with the field's fixed id and hands it to the inherited helper. toXml
 * wraps the base header and content in the message name, and fieldToXml decodes a stored field by
 * id for that output. The table identifier uses id 74, the same id the translate response builder
 * and parser use.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class TranslateUtf8RequestMessageBuilder extends EngineMessageBuilderBase implements
		MessageWithTableIdentifierBuilder,
		MessageWithColumnIdArrayBuilder {

	private final static EngineMessageId MESSAGE_ID = EngineMessageId.TRANSLATE_UTF8_REQUEST_ID;
	private final static String MESSAGE_NAME = "TRANSLATE_UTF8_REQUEST";
	/**
	 * Holds exactly the two ids set in the static block below. Both of this message's fields are
	 * mandatory, so nothing here is optional.
	 */
	private final static int[] MANDATORY_FIELDS = new int[2];
	private final static int TABLE_IDENTIFIER_FIELD_ID = 74;
	private final static int TABLE_IDENTIFIER_FIELD_POSITION = 0;
	private final static String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
	/**
	 * The column id array is required here, unlike the optional column-mapping array of the
	 * response.
	 */
	private final static int COLUMN_ID_ARRAY_FIELD_ID = 148;
	private final static int COLUMN_ID_ARRAY_FIELD_POSITION = 1;
	private final static String COLUMN_ID_ARRAY_FIELD_NAME = "COLUMN_ID_ARRAY";
	static {
		MANDATORY_FIELDS[0] = TABLE_IDENTIFIER_FIELD_ID;
		MANDATORY_FIELDS[1] = COLUMN_ID_ARRAY_FIELD_ID;
	}


	/**
	 * Uses a caller-supplied buffer. The next constructor passes only the message id, mandatory
	 * ids and request tag to the base class.
	 */
	public TranslateUtf8RequestMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
		super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	public TranslateUtf8RequestMessageBuilder(int requestTag) {
		super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	/**
	 * The raw and reserve overloads that follow write the same id 74 and differ only in how the
	 * bytes are supplied.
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


	/**
	 * The ints go through the base array writer. The offset/length overload writes only that slice
	 * of the array.
	 */
	@Override
	public void putColumnIdArray(int[] columnIdArray) {
		super.putIntArray(COLUMN_ID_ARRAY_FIELD_ID, columnIdArray);
	}

	@Override
	public void putColumnIdArray(int[] columnIdArray, int offset, int length) {
		super.putIntArray(COLUMN_ID_ARRAY_FIELD_ID, columnIdArray, offset, length);
	}

	@Override
	public void putColumnIdArrayRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(COLUMN_ID_ARRAY_FIELD_ID, byteArrayRegion);
	}

	@Override
	public void putColumnIdArrayRaw(byte[] bytes, int offset, int length) {
		super.putRaw(COLUMN_ID_ARRAY_FIELD_ID, bytes, offset, length);
	}

	@Override
	public void putColumnIdArrayRaw(byte[] bytes) {
		super.putRaw(COLUMN_ID_ARRAY_FIELD_ID, bytes);
	}

	@Override
	public void reserveColumnIdArray(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(COLUMN_ID_ARRAY_FIELD_ID, length, byteArrayRegion);
	}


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
	 * Decodes the identifier as an int and the column ids as an int array. Any other id throws
	 * AssertionError, so a new field needs a case here too.
	 */
	@Override
	protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length, int fieldId) {
		switch (fieldId) {
			case TABLE_IDENTIFIER_FIELD_ID:
				super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, bytes, offset, length);
				break;
			case COLUMN_ID_ARRAY_FIELD_ID:
				super.appendIntArrayFieldValue(text, COLUMN_ID_ARRAY_FIELD_NAME, bytes, offset, length);
				break;
			default:
				throw new AssertionError(fieldId);
		}
	}
}
