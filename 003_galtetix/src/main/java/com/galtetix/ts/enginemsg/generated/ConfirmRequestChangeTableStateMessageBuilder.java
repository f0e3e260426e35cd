/*
 * Builds a CONFIRM_REQUEST_CHANGE_TABLE_STATE engine message by handing each field to
 * EngineMessageBuilderBase under a fixed numeric field id. Every field has a typed put, three raw
 * put overloads and a reserve method, and all of them address the field only by its id. That same
 * id is what fieldToXml later switches on to name and decode the value. The id constants, the
 * mandatory list passed to the base constructor and the cases in fieldToXml must therefore stay in
 * step, or the XML dump fails with an AssertionError.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/** Builder class for CONFIRM_REQUEST_CHANGE_TABLE_STATE message */
public final class ConfirmRequestChangeTableStateMessageBuilder extends EngineMessageBuilderBase implements MessageWithRequestIdBuilder, MessageWithTablePathBuilder, MessageWithTableNameBuilder, MessageWithAcknowledgementBuilder {

	private static final EngineMessageId MESSAGE_ID = EngineMessageId.CONFIRM_REQUEST_CHANGE_TABLE_STATE_ID;
	private static final String MESSAGE_NAME = "CONFIRM_REQUEST_CHANGE_TABLE_STATE";
	/**
	 * Holds field ids, not positions, of the mandatory fields: REQUEST_ID (120) and
	 * ACKNOWLEDGEMENT (1); its size of 2 must match the number of assignments in the static block.
	 */
	private static final int[] MANDATORY_FIELDS = new int[2];

	/**
	 * Each field has a wire id, a slot position and an XML name; the parser for this message uses
	 * the same ids and the positions 0 to 3 to order arrived fields.
	 */
	private static final int REQUEST_ID_FIELD_ID = 120;
	private static final int REQUEST_ID_FIELD_POSITION = 0;
	private static final String REQUEST_ID_FIELD_NAME = "REQUEST_ID";
	private static final int TABLE_PATH_FIELD_ID = 77;
	private static final int TABLE_PATH_FIELD_POSITION = 1;
	private static final String TABLE_PATH_FIELD_NAME = "TABLE_PATH";
	private static final int TABLE_NAME_FIELD_ID = 75;
	private static final int TABLE_NAME_FIELD_POSITION = 2;
	private static final String TABLE_NAME_FIELD_NAME = "TABLE_NAME";
	private static final int ACKNOWLEDGEMENT_FIELD_ID = 1;
	private static final int ACKNOWLEDGEMENT_FIELD_POSITION = 3;
	private static final String ACKNOWLEDGEMENT_FIELD_NAME = "ACKNOWLEDGEMENT";

	static {
		// Filled in a static initializer, so the array is complete before any constructor passes
		// it to the base class.
		MANDATORY_FIELDS[0] = REQUEST_ID_FIELD_ID;
		MANDATORY_FIELDS[1] = ACKNOWLEDGEMENT_FIELD_ID;
	}

	/** Constructs builder with data field buffer object provided by the user and with user defined request tag */
	public ConfirmRequestChangeTableStateMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
		super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	/** Constructs builder with data field buffer object maintained internally and with user defined request tag */
	public ConfirmRequestChangeTableStateMessageBuilder(int requestTag) {
		super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	/**
	 * REQUEST_ID is taken as a long and written through the base integer encoder; fieldToXml reads
	 * it back with appendIntFieldValue, so both sides use the integer form.
	 */
	@Override
	public void putRequestId(long requestId) {
		super.putInt(REQUEST_ID_FIELD_ID, requestId);
	}

	/**
	 * The raw overloads store caller-supplied bytes under the same field id through putRaw, so no
	 * integer conversion happens here.
	 */
	@Override
	public void putRequestIdRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(REQUEST_ID_FIELD_ID, byteArrayRegion);
	}

	@Override
	public void putRequestIdRaw(byte[] bytes, int offset, int length) {
		super.putRaw(REQUEST_ID_FIELD_ID, bytes, offset, length);
	}

	@Override
	public void putRequestIdRaw(byte[] bytes) {
		super.putRaw(REQUEST_ID_FIELD_ID, bytes);
	}

	/**
	 * Passes the requested length and the caller's region to the base reserve under this field id.
	 */
	@Override
	public void reserveRequestId(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(REQUEST_ID_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * String fields take the encoding scheme from the caller; the parser's getTablePath also takes
	 * a scheme, so both ends have to agree on it.
	 */
	@Override
	public void putTablePath(String tablePath, EncodingScheme encodingScheme) {
		super.putString(TABLE_PATH_FIELD_ID, tablePath, encodingScheme);
	}

	@Override
	public void putTablePathRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(TABLE_PATH_FIELD_ID, byteArrayRegion);
	}

	@Override
	public void putTablePathRaw(byte[] bytes, int offset, int length) {
		super.putRaw(TABLE_PATH_FIELD_ID, bytes, offset, length);
	}

	@Override
	public void putTablePathRaw(byte[] bytes) {
		super.putRaw(TABLE_PATH_FIELD_ID, bytes);
	}

	@Override
	public void reserveTablePath(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(TABLE_PATH_FIELD_ID, length, byteArrayRegion);
	}

	@Override
	public void putTableName(String tableName, EncodingScheme encodingScheme) {
		super.putString(TABLE_NAME_FIELD_ID, tableName, encodingScheme);
	}

	@Override
	public void putTableNameRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(TABLE_NAME_FIELD_ID, byteArrayRegion);
	}

	@Override
	public void putTableNameRaw(byte[] bytes, int offset, int length) {
		super.putRaw(TABLE_NAME_FIELD_ID, bytes, offset, length);
	}

	@Override
	public void putTableNameRaw(byte[] bytes) {
		super.putRaw(TABLE_NAME_FIELD_ID, bytes);
	}

	@Override
	public void reserveTableName(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(TABLE_NAME_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * ACKNOWLEDGEMENT is a single byte and the second of the two mandatory fields.
	 */
	@Override
	public void putAcknowledgement(byte acknowledgement) {
		super.putByte(ACKNOWLEDGEMENT_FIELD_ID, acknowledgement);
	}

	@Override
	public void putAcknowledgementRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(ACKNOWLEDGEMENT_FIELD_ID, byteArrayRegion);
	}

	@Override
	public void putAcknowledgementRaw(byte[] bytes, int offset, int length) {
		super.putRaw(ACKNOWLEDGEMENT_FIELD_ID, bytes, offset, length);
	}

	@Override
	public void putAcknowledgementRaw(byte[] bytes) {
		super.putRaw(ACKNOWLEDGEMENT_FIELD_ID, bytes);
	}

	@Override
	public void reserveAcknowledgement(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(ACKNOWLEDGEMENT_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * headerToXml runs before the closing '>' so its output lands inside the opening tag, giving a
	 * shape like <CONFIRM_REQUEST_CHANGE_TABLE_STATE
	 * ...>fields</CONFIRM_REQUEST_CHANGE_TABLE_STATE>.
	 */
	@Override
	public String toXml() {
		StringBuilder text = new StringBuilder();
		text.append("<").append(MESSAGE_NAME);
		headerToXml(text);
		text.append(">");
		contentToXml(text);
		text.append("</").append(MESSAGE_NAME).append(">");

		return text.toString();
	}

	/**
	 * Maps a stored field id to its XML name and decoder; each case's decoder (int, string or
	 * byte) must match the put method used for that id.
	 */
	@Override
	protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length, int fieldId) {
		switch (fieldId) {
		case REQUEST_ID_FIELD_ID:
			super.appendIntFieldValue(text, REQUEST_ID_FIELD_NAME, bytes, offset, length);
			break;
		case TABLE_PATH_FIELD_ID:
			super.appendStringFieldValue(text, TABLE_PATH_FIELD_NAME, bytes, offset, length);
			break;
		case TABLE_NAME_FIELD_ID:
			super.appendStringFieldValue(text, TABLE_NAME_FIELD_NAME, bytes, offset, length);
			break;
		case ACKNOWLEDGEMENT_FIELD_ID:
			super.appendByteFieldValue(text, ACKNOWLEDGEMENT_FIELD_NAME, bytes, offset, length);
			break;
		default:
			// Any id without a case fails with the id in the AssertionError, so adding a field to
			// this message needs a new case here.
			throw new AssertionError(fieldId);
		}
	}
}
