/*
 * Builds a START_TABLE_REFRESH engine message field by field. Each put, putRaw or reserve method
 * hands the base class this field's id together with a value, raw bytes or a size to set aside.
 * The base is given the message id, a sequence number and the list of mandatory field ids at
 * construction. Only the table identifier is listed as mandatory; member, publisher row count,
 * refresh type and range target SQL are optional. fieldToXml maps each field id to its name and
 * value type for XML output.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class StartTableRefreshMessageBuilder
		extends EngineMessageBuilderBase
		implements
		MessageWithTableIdentifierBuilder,
		MessageWithMemberBuilder,
		MessageWithPublisherTableRowsBuilder,
		MessageWithRefreshTypeBuilder,
		MessageWithRangeTargetSqlBuilder {
	
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.START_TABLE_REFRESH_ID;

	private static final String MESSAGE_NAME = "START_TABLE_REFRESH";

	/**
	 * Filled in the static block below with the table identifier id and passed by reference to
	 * every instance through the base constructors.
	 */
	private static final int[] MANDATORY_FIELDS = new int[1];

	private static final int TABLE_IDENTIFIER_FIELD_ID = 74;

	private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;

	private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

	private static final int MEMBER_FIELD_ID = 44;

	private static final int MEMBER_FIELD_POSITION = 1;

	private static final String MEMBER_FIELD_NAME = "MEMBER";

	private static final int PUBLISHER_TABLE_ROWS_FIELD_ID = 56;

	private static final int PUBLISHER_TABLE_ROWS_FIELD_POSITION = 2;

	private static final String PUBLISHER_TABLE_ROWS_FIELD_NAME = "PUBLISHER_TABLE_ROWS";

	private static final int REFRESH_TYPE_FIELD_ID = 116;

	private static final int REFRESH_TYPE_FIELD_POSITION = 3;

	private static final String REFRESH_TYPE_FIELD_NAME = "REFRESH_TYPE";

	private static final int RANGE_TARGET_SQL_FIELD_ID = 126;

	private static final int RANGE_TARGET_SQL_FIELD_POSITION = 4;

	private static final String RANGE_TARGET_SQL_FIELD_NAME = "RANGE_TARGET_SQL";

	static {
		MANDATORY_FIELDS[0] = TABLE_IDENTIFIER_FIELD_ID;
	}

	/**
	 * Uses the caller's shared message buffer; the other constructor gives the base no buffer.
	 */
	public StartTableRefreshMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int sequenceNumber) {
		super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, sequenceNumber);
	}

	public StartTableRefreshMessageBuilder(int sequenceNumber) {
		super(MESSAGE_ID, MANDATORY_FIELDS, sequenceNumber);
	}

	@Override
	public void putTableIdentifier(long tableIdentifier) {
		super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
	}

	@Override
	public void putTableIdentifierRaw(ByteArrayRegion body) {
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, body);
	}

	@Override
	public void putTableIdentifierRaw(byte[] body, int offset, int size) {
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, body, offset, size);
	}

	@Override
	public void putTableIdentifierRaw(byte[] body) {
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, body);
	}

	@Override
	public void reserveTableIdentifier(int size, ByteArrayRegion result) {
		super.reserve(TABLE_IDENTIFIER_FIELD_ID, size, result);
	}

	/**
	 * The string is encoded with the caller's scheme; a reader must decode it with the same
	 * scheme.
	 */
	public void putMember(String member, EncodingScheme encodingScheme) {
		super.putString(MEMBER_FIELD_ID, member, encodingScheme);
	}

	public void putMemberRaw(ByteArrayRegion body) {
		super.putRaw(MEMBER_FIELD_ID, body);
	}

	public void putMemberRaw(byte[] body, int offset, int size) {
		super.putRaw(MEMBER_FIELD_ID, body, offset, size);
	}

	public void putMemberRaw(byte[] body) {
		super.putRaw(MEMBER_FIELD_ID, body);
	}

	public void reserveMember(int size, ByteArrayRegion result) {
		super.reserve(MEMBER_FIELD_ID, size, result);
	}

	/**
	 * Written through putLong, so unlike the table identifier it keeps the full 64-bit width.
	 */
	public void putPublisherTableRows(long publisherTableRows) {
		super.putLong(PUBLISHER_TABLE_ROWS_FIELD_ID, publisherTableRows);
	}

	public void putPublisherTableRowsRaw(ByteArrayRegion body) {
		super.putRaw(PUBLISHER_TABLE_ROWS_FIELD_ID, body);
	}

	public void putPublisherTableRowsRaw(byte[] body, int offset, int size) {
		super.putRaw(PUBLISHER_TABLE_ROWS_FIELD_ID, body, offset, size);
	}

	public void putPublisherTableRowsRaw(byte[] body) {
		super.putRaw(PUBLISHER_TABLE_ROWS_FIELD_ID, body);
	}

	public void reservePublisherTableRows(int size, ByteArrayRegion result) {
		super.reserve(PUBLISHER_TABLE_ROWS_FIELD_ID, size, result);
	}

	/**
	 * Stored as one byte, and rendered in XML with the byte appender.
	 */
	public void putRefreshType(byte refreshType) {
		super.putByte(REFRESH_TYPE_FIELD_ID, refreshType);
	}

	public void putRefreshTypeRaw(ByteArrayRegion body) {
		super.putRaw(REFRESH_TYPE_FIELD_ID, body);
	}

	public void putRefreshTypeRaw(byte[] body, int offset, int size) {
		super.putRaw(REFRESH_TYPE_FIELD_ID, body, offset, size);
	}

	public void putRefreshTypeRaw(byte[] body) {
		super.putRaw(REFRESH_TYPE_FIELD_ID, body);
	}

	public void reserveRefreshType(int size, ByteArrayRegion result) {
		super.reserve(REFRESH_TYPE_FIELD_ID, size, result);
	}

	/**
	 * Encoded like the member field, with the caller's scheme.
	 */
	public void putRangeTargetSql(String rangeTargetSql, EncodingScheme encodingScheme) {
		super.putString(RANGE_TARGET_SQL_FIELD_ID, rangeTargetSql, encodingScheme);
	}

	public void putRangeTargetSqlRaw(ByteArrayRegion body) {
		super.putRaw(RANGE_TARGET_SQL_FIELD_ID, body);
	}

	public void putRangeTargetSqlRaw(byte[] body, int offset, int size) {
		super.putRaw(RANGE_TARGET_SQL_FIELD_ID, body, offset, size);
	}

	public void putRangeTargetSqlRaw(byte[] body) {
		super.putRaw(RANGE_TARGET_SQL_FIELD_ID, body);
	}

	public void reserveRangeTargetSql(int size, ByteArrayRegion result) {
		super.reserve(RANGE_TARGET_SQL_FIELD_ID, size, result);
	}

	@Override
	public String toXml() {
		StringBuilder text = new StringBuilder();
		// headerToXml runs before '>' is appended, so the header it writes becomes part of the
		// opening tag.
		text.append("<").append(MESSAGE_NAME);
		headerToXml(text);
		text.append(">");
		contentToXml(text);
		text.append("</").append(MESSAGE_NAME).append(">");
		return text.toString();
	}

	@Override
	protected void fieldToXml(StringBuilder text, byte[] body, int offset, int size, int fieldId) {
		switch (fieldId) {
			case TABLE_IDENTIFIER_FIELD_ID: super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, body, offset, size); break;
			case MEMBER_FIELD_ID: super.appendStringFieldValue(text, MEMBER_FIELD_NAME, body, offset, size); break;
			case PUBLISHER_TABLE_ROWS_FIELD_ID: super.appendLongFieldValue(text, PUBLISHER_TABLE_ROWS_FIELD_NAME, body, offset, size); break;
			case REFRESH_TYPE_FIELD_ID: super.appendByteFieldValue(text, REFRESH_TYPE_FIELD_NAME, body, offset, size); break;
			case RANGE_TARGET_SQL_FIELD_ID: super.appendStringFieldValue(text, RANGE_TARGET_SQL_FIELD_NAME, body, offset, size); break;
			// Any id other than the five fields throws with that id, so a newly added field also
			// needs a case here.
			default: throw new AssertionError(fieldId);
		}
	}
}
