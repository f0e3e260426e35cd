/*
 * Builds a REFRESH_RECORD engine message one field at a time, giving each of nine named fields a
 * fixed numeric id and handing the encoding to EngineMessageBuilderBase. Each field has a typed
 * put that encodes a Java value, three raw puts that take bytes the caller has already encoded,
 * and a reserve that passes a length and a ByteArrayRegion to the base. Both constructors give the
 * base the message id and the three mandatory field ids. For debugging, toXml wraps the base's
 * header and content output in REFRESH_RECORD tags, and fieldToXml decodes each id with the same
 * type its typed put writes.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * A typed builder for a {@code REFRESH_RECORD} message.
 *
 */
public final class RefreshRecordMessageBuilder extends EngineMessageBuilderBase implements MessageWithAfterImageBuilder, MessageWithTimestampBuilder, MessageWithTableIdentifierBuilder, MessageWithColumnFlagsBuilder, MessageWithLobDataLengthBuilder, MessageWithMemberBuilder, MessageWithProgramBuilder, MessageWithRelativeRecordNumberBuilder, MessageWithUserBuilder, RowDataOperationMessageBuilder, RefreshRowOperationMessageBuilder {

	/**
	 * Identifies the message type; both constructors pass it to the base along with
	 * MANDATORY_FIELDS.
	 */
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.REFRESH_RECORD_ID;
	private static final String MESSAGE_NAME = "REFRESH_RECORD";
	/**
	 * The three ids are those of AFTER_IMAGE (0x0003), TIMESTAMP (0x0051) and TABLE_IDENTIFIER
	 * (0x004A); the other six fields are not listed. If one of those field id constants changes,
	 * this array must change with it.
	 */
	private static final int MANDATORY_FIELDS[] = new int[] {
		0x0003,
		0x0051,
		0x004A,
	};

	/**
	 * Each field has three constants: the id written into the message, a position numbering the
	 * fields 0 to 8 in declaration order, and the name used as its label in fieldToXml. Ids are
	 * not in ascending order (position 0 is 0x0003, position 3 is 0x0011), so an id cannot be
	 * worked out from a position.
	 */
	private static final int AFTER_IMAGE_FIELD_ID = 0x0003;
	private static final int AFTER_IMAGE_FIELD_POSITION = 0;
	private static final String AFTER_IMAGE_FIELD_NAME = "AFTER_IMAGE";
	private static final int TIMESTAMP_FIELD_ID = 0x0051;
	private static final int TIMESTAMP_FIELD_POSITION = 1;
	private static final String TIMESTAMP_FIELD_NAME = "TIMESTAMP";
	private static final int TABLE_IDENTIFIER_FIELD_ID = 0x004A;
	private static final int TABLE_IDENTIFIER_FIELD_POSITION = 2;
	private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
	private static final int COLUMN_FLAGS_FIELD_ID = 0x0011;
	private static final int COLUMN_FLAGS_FIELD_POSITION = 3;
	private static final String COLUMN_FLAGS_FIELD_NAME = "COLUMN_FLAGS";
	private static final int LOB_DATA_LENGTH_FIELD_ID = 0x0068;
	private static final int LOB_DATA_LENGTH_FIELD_POSITION = 4;
	private static final String LOB_DATA_LENGTH_FIELD_NAME = "LOB_DATA_LENGTH";
	private static final int MEMBER_FIELD_ID = 0x002C;
	private static final int MEMBER_FIELD_POSITION = 5;
	private static final String MEMBER_FIELD_NAME = "MEMBER";
	private static final int PROGRAM_FIELD_ID = 0x0037;
	private static final int PROGRAM_FIELD_POSITION = 6;
	private static final String PROGRAM_FIELD_NAME = "PROGRAM";
	private static final int RELATIVE_RECORD_NUMBER_FIELD_ID = 0x003D;
	private static final int RELATIVE_RECORD_NUMBER_FIELD_POSITION = 7;
	private static final String RELATIVE_RECORD_NUMBER_FIELD_NAME = "RELATIVE_RECORD_NUMBER";
	private static final int USER_FIELD_ID = 0x0053;
	private static final int USER_FIELD_POSITION = 8;
	private static final String USER_FIELD_NAME = "USER";

	/**
	 * Writes into the buffer the caller supplies; the request number goes to the base unchanged.
	 */
	public RefreshRecordMessageBuilder(EngineMessageBuilderBuffer buffer, int requestNumber) {
		super(buffer, MESSAGE_ID, MANDATORY_FIELDS, requestNumber);
	}

	/**
	 * Takes only a request tag and no buffer, so buffer setup is left to the base constructor.
	 */
	public RefreshRecordMessageBuilder(int requestTag) {
		super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	/**
	 * Encodes a two-dimensional byte array through the base's binary-array encoding; fieldToXml
	 * reads this id back with appendBinaryArrayFieldValue.
	 */
	@Override
	public void putAfterImage(byte[][] array) {
		super.putBinaryArray(AFTER_IMAGE_FIELD_ID, array);
	}

	/**
	 * The offset and len are passed through to putBinaryArray untouched, so their meaning and
	 * bounds checks are the base's.
	 */
	@Override
	public void putAfterImage(byte[][] array, int offset, int len) {
		super.putBinaryArray(AFTER_IMAGE_FIELD_ID, array, offset, len);
	}

	/**
	 * Raw puts copy caller-encoded bytes under the field id without type conversion, so the bytes
	 * must already be in the format fieldToXml expects for that id, or the XML dump will misread
	 * them.
	 */
	@Override
	public void putAfterImageRaw(ByteArrayRegion value) {
		super.putRaw(AFTER_IMAGE_FIELD_ID, value);
	}

	@Override
	public void putAfterImageRaw(byte[] buf, int offset, int len) {
		super.putRaw(AFTER_IMAGE_FIELD_ID, buf, offset, len);
	}

	@Override
	public void putAfterImageRaw(byte[] buf) {
		super.putRaw(AFTER_IMAGE_FIELD_ID, buf);
	}

	/**
	 * Every reserve method passes the field id, the length and the caller's region to the base's
	 * reserve in the same way.
	 */
	@Override
	public void reserveAfterImage(int len, ByteArrayRegion region) {
		super.reserve(AFTER_IMAGE_FIELD_ID, len, region);
	}

	/**
	 * The Calendar goes to the base with the timestamp, so the base uses it when encoding the
	 * value.
	 */
	@Override
	public void putTimestamp(Timestamp value, Calendar cal) {
		super.putTimestamp(TIMESTAMP_FIELD_ID, value, cal);
	}

	@Override
	public void putTimestampRaw(ByteArrayRegion value) {
		super.putRaw(TIMESTAMP_FIELD_ID, value);
	}

	@Override
	public void putTimestampRaw(byte[] buf, int offset, int len) {
		super.putRaw(TIMESTAMP_FIELD_ID, buf, offset, len);
	}

	@Override
	public void putTimestampRaw(byte[] buf) {
		super.putRaw(TIMESTAMP_FIELD_ID, buf);
	}

	@Override
	public void reserveTimestamp(int len, ByteArrayRegion region) {
		super.reserve(TIMESTAMP_FIELD_ID, len, region);
	}

	/**
	 * Takes a long but writes it with putInt, and fieldToXml decodes this id with
	 * appendIntFieldValue, so the writer and the dump agree on the int encoding.
	 */
	@Override
	public void putTableIdentifier(long value) {
		super.putInt(TABLE_IDENTIFIER_FIELD_ID, value);
	}

	@Override
	public void putTableIdentifierRaw(ByteArrayRegion value) {
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, value);
	}

	@Override
	public void putTableIdentifierRaw(byte[] buf, int offset, int len) {
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, buf, offset, len);
	}

	@Override
	public void putTableIdentifierRaw(byte[] buf) {
		super.putRaw(TABLE_IDENTIFIER_FIELD_ID, buf);
	}

	@Override
	public void reserveTableIdentifier(int len, ByteArrayRegion region) {
		super.reserve(TABLE_IDENTIFIER_FIELD_ID, len, region);
	}

	/**
	 * Column flags are a plain byte array, shown in XML through appendByteArrayFieldValue.
	 */
	@Override
	public void putColumnFlags(byte[] value) {
		super.putByteArray(COLUMN_FLAGS_FIELD_ID, value);
	}

	/**
	 * The offset and len select part of the value array and are passed to putByteArray as given.
	 */
	@Override
	public void putColumnFlags(byte[] value, int offset, int len) {
		super.putByteArray(COLUMN_FLAGS_FIELD_ID, value, offset, len);
	}

	@Override
	public void putColumnFlagsRaw(ByteArrayRegion value) {
		super.putRaw(COLUMN_FLAGS_FIELD_ID, value);
	}

	@Override
	public void putColumnFlagsRaw(byte[] buf, int offset, int len) {
		super.putRaw(COLUMN_FLAGS_FIELD_ID, buf, offset, len);
	}

	@Override
	public void putColumnFlagsRaw(byte[] buf) {
		super.putRaw(COLUMN_FLAGS_FIELD_ID, buf);
	}

	@Override
	public void reserveColumnFlags(int len, ByteArrayRegion region) {
		super.reserve(COLUMN_FLAGS_FIELD_ID, len, region);
	}

	/**
	 * LOB data lengths are an int array written with putIntArray and decoded with
	 * appendIntArrayFieldValue.
	 */
	@Override
	public void putLobDataLength(int[] value) {
		super.putIntArray(LOB_DATA_LENGTH_FIELD_ID, value);
	}

	@Override
	public void putLobDataLength(int[] value, int offset, int len) {
		super.putIntArray(LOB_DATA_LENGTH_FIELD_ID, value, offset, len);
	}

	@Override
	public void putLobDataLengthRaw(ByteArrayRegion value) {
		super.putRaw(LOB_DATA_LENGTH_FIELD_ID, value);
	}

	@Override
	public void putLobDataLengthRaw(byte[] buf, int offset, int len) {
		super.putRaw(LOB_DATA_LENGTH_FIELD_ID, buf, offset, len);
	}

	@Override
	public void putLobDataLengthRaw(byte[] buf) {
		super.putRaw(LOB_DATA_LENGTH_FIELD_ID, buf);
	}

	@Override
	public void reserveLobDataLength(int len, ByteArrayRegion region) {
		super.reserve(LOB_DATA_LENGTH_FIELD_ID, len, region);
	}

	/**
	 * MEMBER, PROGRAM and USER are strings encoded with the caller's EncodingScheme.
	 * appendStringFieldValue in fieldToXml takes no scheme, so the XML output does not depend on
	 * that argument.
	 */
	@Override
	public void putMember(String value, EncodingScheme encodingScheme) {
		super.putString(MEMBER_FIELD_ID, value, encodingScheme);
	}

	@Override
	public void putMemberRaw(ByteArrayRegion value) {
		super.putRaw(MEMBER_FIELD_ID, value);
	}

	@Override
	public void putMemberRaw(byte[] buf, int offset, int len) {
		super.putRaw(MEMBER_FIELD_ID, buf, offset, len);
	}

	@Override
	public void putMemberRaw(byte[] buf) {
		super.putRaw(MEMBER_FIELD_ID, buf);
	}

	@Override
	public void reserveMember(int len, ByteArrayRegion region) {
		super.reserve(MEMBER_FIELD_ID, len, region);
	}

	@Override
	public void putProgram(String value, EncodingScheme encodingScheme) {
		super.putString(PROGRAM_FIELD_ID, value, encodingScheme);
	}

	@Override
	public void putProgramRaw(ByteArrayRegion value) {
		super.putRaw(PROGRAM_FIELD_ID, value);
	}

	@Override
	public void putProgramRaw(byte[] buf, int offset, int len) {
		super.putRaw(PROGRAM_FIELD_ID, buf, offset, len);
	}

	@Override
	public void putProgramRaw(byte[] buf) {
		super.putRaw(PROGRAM_FIELD_ID, buf);
	}

	@Override
	public void reserveProgram(int len, ByteArrayRegion region) {
		super.reserve(PROGRAM_FIELD_ID, len, region);
	}

	/**
	 * Written with putLong and decoded with appendLongFieldValue, unlike the table identifier,
	 * which also takes a long but goes through putInt.
	 */
	@Override
	public void putRelativeRecordNumber(long value) {
		super.putLong(RELATIVE_RECORD_NUMBER_FIELD_ID, value);
	}

	@Override
	public void putRelativeRecordNumberRaw(ByteArrayRegion value) {
		super.putRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, value);
	}

	@Override
	public void putRelativeRecordNumberRaw(byte[] buf, int offset, int len) {
		super.putRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, buf, offset, len);
	}

	@Override
	public void putRelativeRecordNumberRaw(byte[] buf) {
		super.putRaw(RELATIVE_RECORD_NUMBER_FIELD_ID, buf);
	}

	@Override
	public void reserveRelativeRecordNumber(int len, ByteArrayRegion region) {
		super.reserve(RELATIVE_RECORD_NUMBER_FIELD_ID, len, region);
	}

	@Override
	public void putUser(String value, EncodingScheme encodingScheme) {
		super.putString(USER_FIELD_ID, value, encodingScheme);
	}

	@Override
	public void putUserRaw(ByteArrayRegion value) {
		super.putRaw(USER_FIELD_ID, value);
	}

	@Override
	public void putUserRaw(byte[] buf, int offset, int len) {
		super.putRaw(USER_FIELD_ID, buf, offset, len);
	}

	@Override
	public void putUserRaw(byte[] buf) {
		super.putRaw(USER_FIELD_ID, buf);
	}

	@Override
	public void reserveUser(int len, ByteArrayRegion region) {
		super.reserve(USER_FIELD_ID, len, region);
	}

	/**
	 * The result has the form "<REFRESH_RECORD" + header + ">" + content + "</REFRESH_RECORD>",
	 * built in one StringBuilder.
	 */
	@Override
	public String toXml() {
		StringBuilder b = new StringBuilder();

		b.append("<").append(MESSAGE_NAME);
		// headerToXml runs before the closing ">", so whatever it appends lands inside the opening
		// tag.
		headerToXml(b);
		b.append(">");

		// contentToXml appends the message body between the opening and closing tags.
		contentToXml(b);

		b.append("</").append(MESSAGE_NAME).append(">");

		return b.toString();
	}

	/**
	 * Picks a decoder and a label from the field id; for example, id 0x0011 is rendered as
	 * COLUMN_FLAGS by appendByteArrayFieldValue. MEMBER, PROGRAM and USER share the string decoder
	 * and differ only in label.
	 */
	@Override
	protected void fieldToXml(StringBuilder b, byte[] buf, int offset, int len, int fieldId) {
		switch (fieldId) {
			case AFTER_IMAGE_FIELD_ID -> super.appendBinaryArrayFieldValue(b, AFTER_IMAGE_FIELD_NAME, buf, offset, len);
			case TIMESTAMP_FIELD_ID -> super.appendTimestampFieldValue(b, TIMESTAMP_FIELD_NAME, buf, offset, len);
			case TABLE_IDENTIFIER_FIELD_ID -> super.appendIntFieldValue(b, TABLE_IDENTIFIER_FIELD_NAME, buf, offset, len);
			case COLUMN_FLAGS_FIELD_ID -> super.appendByteArrayFieldValue(b, COLUMN_FLAGS_FIELD_NAME, buf, offset, len);
			case LOB_DATA_LENGTH_FIELD_ID -> super.appendIntArrayFieldValue(b, LOB_DATA_LENGTH_FIELD_NAME, buf, offset, len);
			case MEMBER_FIELD_ID -> super.appendStringFieldValue(b, MEMBER_FIELD_NAME, buf, offset, len);
			case PROGRAM_FIELD_ID -> super.appendStringFieldValue(b, PROGRAM_FIELD_NAME, buf, offset, len);
			case RELATIVE_RECORD_NUMBER_FIELD_ID -> super.appendLongFieldValue(b, RELATIVE_RECORD_NUMBER_FIELD_NAME, buf, offset, len);
			case USER_FIELD_ID -> super.appendStringFieldValue(b, USER_FIELD_NAME, buf, offset, len);
			// Any id other than the nine declared field ids throws an AssertionError carrying that
			// id.
			default -> throw new AssertionError(fieldId);
		};
	}
}
