/*
 * Serialises a CHANGE_TABLE_STATE engine message. Each put method hands a fixed numeric field id
 * and a value to the base class, and each reserve method passes the id, a length and a
 * ByteArrayRegion to the base's reserve. Two ids, TABLE_IDENTIFIER (74) and TABLE_STATE (165), are
 * given to the base as mandatory, and the other six are optional. The same ids drive fieldToXml,
 * which maps each id back to its name and value type when the message is rendered, so an id
 * written by a put method must also have a case there. The parser in this document declares the
 * same ids and names.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Implements one builder interface per field, eight in all, so callers can fill fields through
 * those narrower types.
 */
public final class ChangeTableStateMessageBuilder extends EngineMessageBuilderBase
implements MessageWithTableIdentifierBuilder, MessageWithTableStateBuilder, MessageWithDatabaseIdBuilder, MessageWithSystemBuilder, MessageWithDatabasePortNumberBuilder, MessageWithDatabaseUserBuilder, MessageWithDatabasePasswordBuilder, MessageWithRangeTargetSqlBuilder  {
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.CHANGE_TABLE_STATE_ID;
	private static final String MESSAGE_NAME = "CHANGE_TABLE_STATE";
	/**
	 * Filled in the static block below with the ids of the two fields every CHANGE_TABLE_STATE
	 * message must carry, and handed to the base by both constructors.
	 */
	private static final int[] MANDATORY_FIELDS;
	/**
	 * Each field has a wire id, a position and an XML name. The builder writes by id only, and the
	 * position constants match the slot the parser sorts each field into.
	 */
	private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
	private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
	private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
	private static final int TABLE_STATE_FIELD_ID = 165;
	private static final int TABLE_STATE_FIELD_POSITION = 1;
	private static final String TABLE_STATE_FIELD_NAME = "TABLE_STATE";
	private static final int DATABASE_ID_FIELD_ID = 21;
	private static final int DATABASE_ID_FIELD_POSITION = 2;
	private static final String DATABASE_ID_FIELD_NAME = "DATABASE_ID";
	private static final int SYSTEM_FIELD_ID = 72;
	private static final int SYSTEM_FIELD_POSITION = 3;
	private static final String SYSTEM_FIELD_NAME = "SYSTEM";
	private static final int DATABASE_PORT_NUMBER_FIELD_ID = 173;
	private static final int DATABASE_PORT_NUMBER_FIELD_POSITION = 4;
	private static final String DATABASE_PORT_NUMBER_FIELD_NAME = "DATABASE_PORT_NUMBER";
	private static final int DATABASE_USER_FIELD_ID = 25;
	private static final int DATABASE_USER_FIELD_POSITION = 5;
	private static final String DATABASE_USER_FIELD_NAME = "DATABASE_USER";
	private static final int DATABASE_PASSWORD_FIELD_ID = 22;
	private static final int DATABASE_PASSWORD_FIELD_POSITION = 6;
	private static final String DATABASE_PASSWORD_FIELD_NAME = "DATABASE_PASSWORD";
	private static final int RANGE_TARGET_SQL_FIELD_ID = 126;
	private static final int RANGE_TARGET_SQL_FIELD_POSITION = 7;
	private static final String RANGE_TARGET_SQL_FIELD_NAME = "RANGE_TARGET_SQL";

	static {
		// Holds field ids, not positions: 74 and 165, in that order.
		MANDATORY_FIELDS = new int[2];
		MANDATORY_FIELDS[0] = TABLE_IDENTIFIER_FIELD_ID;
		MANDATORY_FIELDS[1] = TABLE_STATE_FIELD_ID;
	}

	/**
	 * Writes into a buffer supplied by the caller. requestTag is passed to the base unchanged.
	 */
	public ChangeTableStateMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
		super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	/**
	 * Takes no buffer argument, so the base's two-argument-less constructor decides where the
	 * message is written.
	 */
	public ChangeTableStateMessageBuilder(int requestTag) {
		super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	/**
	 * Takes a long but writes it through the base's int encoding under field id 74.
	 */
	@Override
	public void putTableIdentifier(long tableIdentifier) {
		super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
	}
	/**
	 * Raw variants skip the typed encoding and store the caller's bytes as the field value. The
	 * three overloads differ only in how the bytes are given: as a region, as an array slice, or
	 * as a whole array.
	 */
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
	/**
	 * Delegates to the base's reserve with the field id, the requested length and the caller's
	 * region.
	 */
	@Override
	public void reserveTableIdentifier(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * TABLE_STATE is a single byte written with the base's byte encoding. fieldToXml reads it back
	 * with appendByteFieldValue, so the two must stay in step.
	 */
	@Override
	public void putTableState(byte tableState) {
		super.putByte(TABLE_STATE_FIELD_ID, tableState);
	}
	@Override
	public void putTableStateRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(TABLE_STATE_FIELD_ID, byteArrayRegion);
	}
	@Override
	public void putTableStateRaw(byte[] bytes, int offset, int length) {
		super.putRaw(TABLE_STATE_FIELD_ID, bytes, offset, length);
	}
	@Override
	public void putTableStateRaw(byte[] bytes) {
		super.putRaw(TABLE_STATE_FIELD_ID, bytes);
	}
	@Override
	public void reserveTableState(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(TABLE_STATE_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * String fields are encoded with the caller's EncodingScheme. SYSTEM, DATABASE_PORT_NUMBER,
	 * DATABASE_USER, DATABASE_PASSWORD and RANGE_TARGET_SQL below work the same way.
	 */
	@Override
	public void putDatabaseId(String databaseId, EncodingScheme encodingScheme) {
		super.putString(DATABASE_ID_FIELD_ID, databaseId, encodingScheme);
	}
	@Override
	public void putDatabaseIdRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(DATABASE_ID_FIELD_ID, byteArrayRegion);
	}
	@Override
	public void putDatabaseIdRaw(byte[] bytes, int offset, int length) {
		super.putRaw(DATABASE_ID_FIELD_ID, bytes, offset, length);
	}
	@Override
	public void putDatabaseIdRaw(byte[] bytes) {
		super.putRaw(DATABASE_ID_FIELD_ID, bytes);
	}
	@Override
	public void reserveDatabaseId(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(DATABASE_ID_FIELD_ID, length, byteArrayRegion);
	}

	@Override
	public void putSystem(String system, EncodingScheme encodingScheme) {
		super.putString(SYSTEM_FIELD_ID, system, encodingScheme);
	}
	@Override
	public void putSystemRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(SYSTEM_FIELD_ID, byteArrayRegion);
	}
	@Override
	public void putSystemRaw(byte[] bytes, int offset, int length) {
		super.putRaw(SYSTEM_FIELD_ID, bytes, offset, length);
	}
	@Override
	public void putSystemRaw(byte[] bytes) {
		super.putRaw(SYSTEM_FIELD_ID, bytes);
	}
	@Override
	public void reserveSystem(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(SYSTEM_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * The port number travels as an encoded string, not an integer, so fieldToXml formats it as a
	 * string field.
	 */
	@Override
	public void putDatabasePortNumber(String databasePortNumber, EncodingScheme encodingScheme) {
		super.putString(DATABASE_PORT_NUMBER_FIELD_ID, databasePortNumber, encodingScheme);
	}
	@Override
	public void putDatabasePortNumberRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(DATABASE_PORT_NUMBER_FIELD_ID, byteArrayRegion);
	}
	@Override
	public void putDatabasePortNumberRaw(byte[] bytes, int offset, int length) {
		super.putRaw(DATABASE_PORT_NUMBER_FIELD_ID, bytes, offset, length);
	}
	@Override
	public void putDatabasePortNumberRaw(byte[] bytes) {
		super.putRaw(DATABASE_PORT_NUMBER_FIELD_ID, bytes);
	}
	@Override
	public void reserveDatabasePortNumber(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(DATABASE_PORT_NUMBER_FIELD_ID, length, byteArrayRegion);
	}

	@Override
	public void putDatabaseUser(String databaseUser, EncodingScheme encodingScheme) {
		super.putString(DATABASE_USER_FIELD_ID, databaseUser, encodingScheme);
	}
	@Override
	public void putDatabaseUserRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(DATABASE_USER_FIELD_ID, byteArrayRegion);
	}
	@Override
	public void putDatabaseUserRaw(byte[] bytes, int offset, int length) {
		super.putRaw(DATABASE_USER_FIELD_ID, bytes, offset, length);
	}
	@Override
	public void putDatabaseUserRaw(byte[] bytes) {
		super.putRaw(DATABASE_USER_FIELD_ID, bytes);
	}
	@Override
	public void reserveDatabaseUser(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(DATABASE_USER_FIELD_ID, length, byteArrayRegion);
	}

	@Override
	public void putDatabasePassword(String databasePassword, EncodingScheme encodingScheme) {
		super.putString(DATABASE_PASSWORD_FIELD_ID, databasePassword, encodingScheme);
	}
	@Override
	public void putDatabasePasswordRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(DATABASE_PASSWORD_FIELD_ID, byteArrayRegion);
	}
	@Override
	public void putDatabasePasswordRaw(byte[] bytes, int offset, int length) {
		super.putRaw(DATABASE_PASSWORD_FIELD_ID, bytes, offset, length);
	}
	@Override
	public void putDatabasePasswordRaw(byte[] bytes) {
		super.putRaw(DATABASE_PASSWORD_FIELD_ID, bytes);
	}
	@Override
	public void reserveDatabasePassword(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(DATABASE_PASSWORD_FIELD_ID, length, byteArrayRegion);
	}

	@Override
	public void putRangeTargetSql(String rangeTargetSql, EncodingScheme encodingScheme) {
		super.putString(RANGE_TARGET_SQL_FIELD_ID, rangeTargetSql, encodingScheme);
	}
	@Override
	public void putRangeTargetSqlRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(RANGE_TARGET_SQL_FIELD_ID, byteArrayRegion);
	}
	@Override
	public void putRangeTargetSqlRaw(byte[] bytes, int offset, int length) {
		super.putRaw(RANGE_TARGET_SQL_FIELD_ID, bytes, offset, length);
	}
	@Override
	public void putRangeTargetSqlRaw(byte[] bytes) {
		super.putRaw(RANGE_TARGET_SQL_FIELD_ID, bytes);
	}
	@Override
	public void reserveRangeTargetSql(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(RANGE_TARGET_SQL_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Wraps the content in an element named after the message. Anything headerToXml appends lands
	 * inside the opening tag before the '>', and contentToXml supplies the element body.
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

	@Override
	protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length, int fieldId) {
		switch (fieldId) {
			case DATABASE_ID_FIELD_ID:
				super.appendStringFieldValue(text, DATABASE_ID_FIELD_NAME, bytes, offset, length);
				break;
			case DATABASE_PASSWORD_FIELD_ID:
				super.appendStringFieldValue(text, DATABASE_PASSWORD_FIELD_NAME, bytes, offset, length);
				break;
			case DATABASE_PORT_NUMBER_FIELD_ID:
				super.appendStringFieldValue(text, DATABASE_PORT_NUMBER_FIELD_NAME, bytes, offset, length);
				break;
			case DATABASE_USER_FIELD_ID:
				super.appendStringFieldValue(text, DATABASE_USER_FIELD_NAME, bytes, offset, length);
				break;
			case RANGE_TARGET_SQL_FIELD_ID:
				super.appendStringFieldValue(text, RANGE_TARGET_SQL_FIELD_NAME, bytes, offset, length);
				break;
			case SYSTEM_FIELD_ID:
				super.appendStringFieldValue(text, SYSTEM_FIELD_NAME, bytes, offset, length);
				break;
			case TABLE_IDENTIFIER_FIELD_ID:
				super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, bytes, offset, length);
				break;
			case TABLE_STATE_FIELD_ID:
				super.appendByteFieldValue(text, TABLE_STATE_FIELD_NAME, bytes, offset, length);
				break;
			// Any id outside the eight declared here ends in an AssertionError carrying that id,
			// so a field written under an unlisted id cannot be rendered.
			default:
				throw new AssertionError(fieldId);
		}
	}

}
