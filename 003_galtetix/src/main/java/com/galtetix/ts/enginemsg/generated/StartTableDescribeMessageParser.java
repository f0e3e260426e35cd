/*
 * Reads one START_TABLE_DESCRIBE engine message from a byte range and exposes each of its nine
 * fields in four forms: a typed value, a raw byte copy, a raw extraction into a caller's buffer or
 * region, and a raw length. Every accessor hands the base class a fixed pair of wire field id and
 * slot position. The accessors therefore depend on arrangeMessageFields having moved each arrived
 * field into its slot. That method also rejects a message that lacks the table identifier, name,
 * path or version. toXml renders the fields in slot order inside an element named after the
 * message.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Implements one field-access interface per carried field, so code written against one of those
 * interfaces can read the same field from different message kinds.
 */
public final class StartTableDescribeMessageParser
		extends EngineMessageParserBase
		implements
		MessageWithTableDescriptionParser,
		MessageWithTableIdentifierParser,
		MessageWithTableNameParser,
		MessageWithTablePathParser,
		MessageWithTableVersionParser,
		MessageWithBeforeImageFlagParser,
		MessageWithMultiMemberFlagParser,
		MessageWithReplicationMethodParser,
		MessageWithSourceTableTypeParser {
	/**
	 * Passed to the base constructor to tag every parser of this class with the message kind.
	 */
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.START_TABLE_DESCRIBE_ID;

	private static final String MESSAGE_NAME = "START_TABLE_DESCRIBE";

	/**
	 * Each field has three constants: the id that tags it on the wire, the slot
	 * arrangeMessageFields moves it into, and the name used in error text and XML; id 73 here
	 * lands in slot 0.
	 */
	private static final int TABLE_DESCRIPTION_FIELD_ID = 73;

	private static final int TABLE_DESCRIPTION_FIELD_POSITION = 0;

	private static final String TABLE_DESCRIPTION_FIELD_NAME = "TABLE_DESCRIPTION";

	/**
	 * Slot 1 is checked as mandatory after arrangement, as are slots 2 to 4.
	 */
	private static final int TABLE_IDENTIFIER_FIELD_ID = 74;

	private static final int TABLE_IDENTIFIER_FIELD_POSITION = 1;

	private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

	private static final int TABLE_NAME_FIELD_ID = 75;

	private static final int TABLE_NAME_FIELD_POSITION = 2;

	private static final String TABLE_NAME_FIELD_NAME = "TABLE_NAME";

	private static final int TABLE_PATH_FIELD_ID = 77;

	private static final int TABLE_PATH_FIELD_POSITION = 3;

	private static final String TABLE_PATH_FIELD_NAME = "TABLE_PATH";

	private static final int TABLE_VERSION_FIELD_ID = 79;

	private static final int TABLE_VERSION_FIELD_POSITION = 4;

	private static final String TABLE_VERSION_FIELD_NAME = "TABLE_VERSION";

	/**
	 * Field ids are not in slot order: id 6 goes to slot 5 although it is the smallest id, because
	 * slots follow declaration order.
	 */
	private static final int BEFORE_IMAGE_FLAG_FIELD_ID = 6;

	private static final int BEFORE_IMAGE_FLAG_FIELD_POSITION = 5;

	private static final String BEFORE_IMAGE_FLAG_FIELD_NAME = "BEFORE_IMAGE_FLAG";

	private static final int MULTI_MEMBER_FLAG_FIELD_ID = 49;

	private static final int MULTI_MEMBER_FLAG_FIELD_POSITION = 6;

	private static final String MULTI_MEMBER_FLAG_FIELD_NAME = "MULTI_MEMBER_FLAG";

	private static final int REPLICATION_METHOD_FIELD_ID = 62;

	private static final int REPLICATION_METHOD_FIELD_POSITION = 7;

	private static final String REPLICATION_METHOD_FIELD_NAME = "REPLICATION_METHOD";

	/**
	 * The highest id, 160, takes the last slot, 8, so the slot arrays must hold at least nine
	 * entries.
	 */
	private static final int SOURCE_TABLE_TYPE_FIELD_ID = 160;

	private static final int SOURCE_TABLE_TYPE_FIELD_POSITION = 8;

	private static final String SOURCE_TABLE_TYPE_FIELD_NAME = "SOURCE_TABLE_TYPE";

	/**
	 * body, offset and size delimit this message's bytes inside a possibly larger array; they are
	 * passed unchanged to the base together with MESSAGE_ID.
	 */
	protected StartTableDescribeMessageParser(byte[] body, int offset, int size) {
		super(MESSAGE_ID, body, offset, size);
	}

	/**
	 * Decodes slot 0 as text with the caller's encoding; the field is optional because arrangement
	 * never checks slot 0, so callers should consult isTableDescriptionAvailable.
	 */
	public String getTableDescription(EncodingScheme encodingScheme) {
		return super.getString(TABLE_DESCRIPTION_FIELD_ID, TABLE_DESCRIPTION_FIELD_POSITION, encodingScheme);
	}

	/**
	 * Asks the base, because slot 0 may be empty or hold some other id after arrangement.
	 */
	public boolean isTableDescriptionAvailable() {
		return super.isAvailable(TABLE_DESCRIPTION_FIELD_ID, TABLE_DESCRIPTION_FIELD_POSITION);
	}

	public byte[] getTableDescriptionRaw() {
		return super.getRaw(TABLE_DESCRIPTION_FIELD_ID, TABLE_DESCRIPTION_FIELD_POSITION);
	}

	public void extractTableDescriptionRaw(byte[] buffer) {
		super.extractRaw(TABLE_DESCRIPTION_FIELD_ID, TABLE_DESCRIPTION_FIELD_POSITION, buffer);
	}

	public void extractTableDescriptionRaw(byte[] buffer, int offset) {
		super.extractRaw(TABLE_DESCRIPTION_FIELD_ID, TABLE_DESCRIPTION_FIELD_POSITION, buffer, offset);
	}

	public void extractTableDescriptionRaw(ByteArrayRegion result) {
		super.extractRaw(TABLE_DESCRIPTION_FIELD_ID, TABLE_DESCRIPTION_FIELD_POSITION, result);
	}

	public int getTableDescriptionRawLength() {
		return super.getRawLength(TABLE_DESCRIPTION_FIELD_ID, TABLE_DESCRIPTION_FIELD_POSITION);
	}

	/**
	 * Reads through getInt but returns long, matching the long parameter that the refresh builder
	 * writes through putInt for the same id 74.
	 */
	@Override
	public long getTableIdentifier() {
		return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
	}

	/**
	 * Returns a constant true because arrangeMessageFields throws unless slot 1 holds this field's
	 * id.
	 */
	public boolean isTableIdentifierAvailable() {
		return true;
	}

	@Override
	public byte[] getTableIdentifierRaw() {
		return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
	}

	@Override
	public void extractTableIdentifierRaw(byte[] buffer) {
		super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, buffer);
	}

	@Override
	public void extractTableIdentifierRaw(byte[] buffer, int offset) {
		super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, buffer, offset);
	}

	@Override
	public void extractTableIdentifierRaw(ByteArrayRegion result) {
		super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
	}

	@Override
	public int getTableIdentifierRawLength() {
		return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
	}

	@Override
	public String getTableName(EncodingScheme encodingScheme) {
		return super.getString(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, encodingScheme);
	}

	/**
	 * Constant true for the same reason: slot 2 is verified to hold the name id.
	 */
	public boolean isTableNameAvailable() {
		return true;
	}

	@Override
	public byte[] getTableNameRaw() {
		return super.getRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
	}

	@Override
	public void extractTableNameRaw(byte[] buffer) {
		super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, buffer);
	}

	@Override
	public void extractTableNameRaw(byte[] buffer, int offset) {
		super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, buffer, offset);
	}

	@Override
	public void extractTableNameRaw(ByteArrayRegion result) {
		super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, result);
	}

	@Override
	public int getTableNameRawLength() {
		return super.getRawLength(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
	}

	@Override
	public String getTablePath(EncodingScheme encodingScheme) {
		return super.getString(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, encodingScheme);
	}

	/**
	 * Constant true: slot 3 is verified to hold the path id.
	 */
	public boolean isTablePathAvailable() {
		return true;
	}

	@Override
	public byte[] getTablePathRaw() {
		return super.getRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
	}

	@Override
	public void extractTablePathRaw(byte[] buffer) {
		super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, buffer);
	}

	@Override
	public void extractTablePathRaw(byte[] buffer, int offset) {
		super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, buffer, offset);
	}

	@Override
	public void extractTablePathRaw(ByteArrayRegion result) {
		super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, result);
	}

	@Override
	public int getTablePathRawLength() {
		return super.getRawLength(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
	}

	/**
	 * The calendar is passed to the base's timestamp decoding, so the same bytes can yield
	 * different instants for different calendars.
	 */
	@Override
	public Timestamp getTableVersion(Calendar calendar) {
		return super.getTimestamp(TABLE_VERSION_FIELD_ID, TABLE_VERSION_FIELD_POSITION, calendar);
	}

	/**
	 * Constant true: slot 4 is verified to hold the version id.
	 */
	public boolean isTableVersionAvailable() {
		return true;
	}

	@Override
	public byte[] getTableVersionRaw() {
		return super.getRaw(TABLE_VERSION_FIELD_ID, TABLE_VERSION_FIELD_POSITION);
	}

	@Override
	public void extractTableVersionRaw(byte[] buffer) {
		super.extractRaw(TABLE_VERSION_FIELD_ID, TABLE_VERSION_FIELD_POSITION, buffer);
	}

	@Override
	public void extractTableVersionRaw(byte[] buffer, int offset) {
		super.extractRaw(TABLE_VERSION_FIELD_ID, TABLE_VERSION_FIELD_POSITION, buffer, offset);
	}

	@Override
	public void extractTableVersionRaw(ByteArrayRegion result) {
		super.extractRaw(TABLE_VERSION_FIELD_ID, TABLE_VERSION_FIELD_POSITION, result);
	}

	@Override
	public int getTableVersionRawLength() {
		return super.getRawLength(TABLE_VERSION_FIELD_ID, TABLE_VERSION_FIELD_POSITION);
	}

	/**
	 * Single-byte read; unlike the slots 1 to 4 fields, this one is optional.
	 */
	@Override
	public byte getBeforeImageFlag() {
		return super.getByte(BEFORE_IMAGE_FLAG_FIELD_ID, BEFORE_IMAGE_FLAG_FIELD_POSITION);
	}

	/**
	 * Optional fields from slot 5 onward are not checked during arrangement, so availability comes
	 * from the base.
	 */
	public boolean isBeforeImageFlagAvailable() {
		return super.isAvailable(BEFORE_IMAGE_FLAG_FIELD_ID, BEFORE_IMAGE_FLAG_FIELD_POSITION);
	}

	@Override
	public byte[] getBeforeImageFlagRaw() {
		return super.getRaw(BEFORE_IMAGE_FLAG_FIELD_ID, BEFORE_IMAGE_FLAG_FIELD_POSITION);
	}

	@Override
	public void extractBeforeImageFlagRaw(byte[] buffer) {
		super.extractRaw(BEFORE_IMAGE_FLAG_FIELD_ID, BEFORE_IMAGE_FLAG_FIELD_POSITION, buffer);
	}

	@Override
	public void extractBeforeImageFlagRaw(byte[] buffer, int offset) {
		super.extractRaw(BEFORE_IMAGE_FLAG_FIELD_ID, BEFORE_IMAGE_FLAG_FIELD_POSITION, buffer, offset);
	}

	@Override
	public void extractBeforeImageFlagRaw(ByteArrayRegion result) {
		super.extractRaw(BEFORE_IMAGE_FLAG_FIELD_ID, BEFORE_IMAGE_FLAG_FIELD_POSITION, result);
	}

	@Override
	public int getBeforeImageFlagRawLength() {
		return super.getRawLength(BEFORE_IMAGE_FLAG_FIELD_ID, BEFORE_IMAGE_FLAG_FIELD_POSITION);
	}

	@Override
	public byte getMultiMemberFlag() {
		return super.getByte(MULTI_MEMBER_FLAG_FIELD_ID, MULTI_MEMBER_FLAG_FIELD_POSITION);
	}

	public boolean isMultiMemberFlagAvailable() {
		return super.isAvailable(MULTI_MEMBER_FLAG_FIELD_ID, MULTI_MEMBER_FLAG_FIELD_POSITION);
	}

	@Override
	public byte[] getMultiMemberFlagRaw() {
		return super.getRaw(MULTI_MEMBER_FLAG_FIELD_ID, MULTI_MEMBER_FLAG_FIELD_POSITION);
	}

	@Override
	public void extractMultiMemberFlagRaw(byte[] buffer) {
		super.extractRaw(MULTI_MEMBER_FLAG_FIELD_ID, MULTI_MEMBER_FLAG_FIELD_POSITION, buffer);
	}

	@Override
	public void extractMultiMemberFlagRaw(byte[] buffer, int offset) {
		super.extractRaw(MULTI_MEMBER_FLAG_FIELD_ID, MULTI_MEMBER_FLAG_FIELD_POSITION, buffer, offset);
	}

	@Override
	public void extractMultiMemberFlagRaw(ByteArrayRegion result) {
		super.extractRaw(MULTI_MEMBER_FLAG_FIELD_ID, MULTI_MEMBER_FLAG_FIELD_POSITION, result);
	}

	@Override
	public int getMultiMemberFlagRawLength() {
		return super.getRawLength(MULTI_MEMBER_FLAG_FIELD_ID, MULTI_MEMBER_FLAG_FIELD_POSITION);
	}

	@Override
	public byte getReplicationMethod() {
		return super.getByte(REPLICATION_METHOD_FIELD_ID, REPLICATION_METHOD_FIELD_POSITION);
	}

	public boolean isReplicationMethodAvailable() {
		return super.isAvailable(REPLICATION_METHOD_FIELD_ID, REPLICATION_METHOD_FIELD_POSITION);
	}

	@Override
	public byte[] getReplicationMethodRaw() {
		return super.getRaw(REPLICATION_METHOD_FIELD_ID, REPLICATION_METHOD_FIELD_POSITION);
	}

	@Override
	public void extractReplicationMethodRaw(byte[] buffer) {
		super.extractRaw(REPLICATION_METHOD_FIELD_ID, REPLICATION_METHOD_FIELD_POSITION, buffer);
	}

	@Override
	public void extractReplicationMethodRaw(byte[] buffer, int offset) {
		super.extractRaw(REPLICATION_METHOD_FIELD_ID, REPLICATION_METHOD_FIELD_POSITION, buffer, offset);
	}

	@Override
	public void extractReplicationMethodRaw(ByteArrayRegion result) {
		super.extractRaw(REPLICATION_METHOD_FIELD_ID, REPLICATION_METHOD_FIELD_POSITION, result);
	}

	@Override
	public int getReplicationMethodRawLength() {
		return super.getRawLength(REPLICATION_METHOD_FIELD_ID, REPLICATION_METHOD_FIELD_POSITION);
	}

	/**
	 * Read through getInt and widened to long, like the table identifier.
	 */
	public long getSourceTableType() {
		return super.getInt(SOURCE_TABLE_TYPE_FIELD_ID, SOURCE_TABLE_TYPE_FIELD_POSITION);
	}

	public boolean isSourceTableTypeAvailable() {
		return super.isAvailable(SOURCE_TABLE_TYPE_FIELD_ID, SOURCE_TABLE_TYPE_FIELD_POSITION);
	}

	@Override
	public byte[] getSourceTableTypeRaw() {
		return super.getRaw(SOURCE_TABLE_TYPE_FIELD_ID, SOURCE_TABLE_TYPE_FIELD_POSITION);
	}

	@Override
	public void extractSourceTableTypeRaw(byte[] buffer) {
		super.extractRaw(SOURCE_TABLE_TYPE_FIELD_ID, SOURCE_TABLE_TYPE_FIELD_POSITION, buffer);
	}

	@Override
	public void extractSourceTableTypeRaw(byte[] buffer, int offset) {
		super.extractRaw(SOURCE_TABLE_TYPE_FIELD_ID, SOURCE_TABLE_TYPE_FIELD_POSITION, buffer, offset);
	}

	@Override
	public void extractSourceTableTypeRaw(ByteArrayRegion result) {
		super.extractRaw(SOURCE_TABLE_TYPE_FIELD_ID, SOURCE_TABLE_TYPE_FIELD_POSITION, result);
	}

	@Override
	public int getSourceTableTypeRawLength() {
		return super.getRawLength(SOURCE_TABLE_TYPE_FIELD_ID, SOURCE_TABLE_TYPE_FIELD_POSITION);
	}

	/**
	 * Reorders the three parallel arrays in place so that each known field sits at its slot index,
	 * then verifies that the four mandatory slots hold their expected ids; the accessors read by
	 * slot index.
	 */
	@Override
	protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
		// Example: arrived ids [75, 74, 73, 77, 79]. At i=0, id 75 belongs in slot 2, which holds
		// 73, so the entries swap to [73, 74, 75, 77, 79]. i is then retried at 0, where 73 is
		// already home; the rest are in place.
		for (int i = 0; i < numberOfFieldsArrived; i++) {
			int fieldPosition;
			switch (fieldIds[i]) {
				case TABLE_DESCRIPTION_FIELD_ID: fieldPosition = TABLE_DESCRIPTION_FIELD_POSITION; break;
				case TABLE_IDENTIFIER_FIELD_ID: fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION; break;
				case TABLE_NAME_FIELD_ID: fieldPosition = TABLE_NAME_FIELD_POSITION; break;
				case TABLE_PATH_FIELD_ID: fieldPosition = TABLE_PATH_FIELD_POSITION; break;
				case TABLE_VERSION_FIELD_ID: fieldPosition = TABLE_VERSION_FIELD_POSITION; break;
				case BEFORE_IMAGE_FLAG_FIELD_ID: fieldPosition = BEFORE_IMAGE_FLAG_FIELD_POSITION; break;
				case MULTI_MEMBER_FLAG_FIELD_ID: fieldPosition = MULTI_MEMBER_FLAG_FIELD_POSITION; break;
				case REPLICATION_METHOD_FIELD_ID: fieldPosition = REPLICATION_METHOD_FIELD_POSITION; break;
				case SOURCE_TABLE_TYPE_FIELD_ID: fieldPosition = SOURCE_TABLE_TYPE_FIELD_POSITION; break;
				// Unknown ids are skipped and stay where they are, unless a known field later
				// swaps them out of its slot.
				default: continue;
			}
			// The id comparison stops a duplicate from swapping forever: if the slot already holds
			// the same id, the second copy stays at i and the loop moves on.
			if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i]) {
				// Id, offset and length move together so the three arrays still describe the same
				// field at each index.
				int tempFieldId = fieldIds[fieldPosition];
				int tempFieldOffset = fieldOffsets[fieldPosition];
				int tempFieldLength = fieldLengths[fieldPosition];
				fieldIds[fieldPosition] = fieldIds[i];
				fieldOffsets[fieldPosition] = fieldOffsets[i];
				fieldLengths[fieldPosition] = fieldLengths[i];
				fieldIds[i] = tempFieldId;
				fieldOffsets[i] = tempFieldOffset;
				fieldLengths[i] = tempFieldLength;
				// Re-examines index i, because the entry just swapped in may itself belong in
				// another slot.
				i--;
			}
		}
		// The checks use fixed indices 1 to 4, the slots of the mandatory fields; a missing one
		// fails with an AssertionError naming the message and the field.
		if (fieldIds[1] != TABLE_IDENTIFIER_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_IDENTIFIER_FIELD_NAME);
		}
		if (fieldIds[2] != TABLE_NAME_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_NAME_FIELD_NAME);
		}
		if (fieldIds[3] != TABLE_PATH_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_PATH_FIELD_NAME);
		}
		if (fieldIds[4] != TABLE_VERSION_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_VERSION_FIELD_NAME);
		}
		// Every call that gets past the checks returns -1.
		return -1;
	}

	@Override
	public String toXml() {
		// Fields are written in slot order, not arrival order. headerToXml writes after the name
		// and before '>', so its output lands inside the opening tag.
		StringBuilder text = new StringBuilder();
		text.append('<').append(MESSAGE_NAME);
		headerToXml(text);
		text.append('>');
		// Each field uses the append helper that matches its getter's type: string, int, timestamp
		// or byte.
		super.appendString(text, TABLE_DESCRIPTION_FIELD_NAME, TABLE_DESCRIPTION_FIELD_ID, TABLE_DESCRIPTION_FIELD_POSITION);
		super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
		super.appendString(text, TABLE_NAME_FIELD_NAME, TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
		super.appendString(text, TABLE_PATH_FIELD_NAME, TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
		super.appendTimestamp(text, TABLE_VERSION_FIELD_NAME, TABLE_VERSION_FIELD_ID, TABLE_VERSION_FIELD_POSITION);
		super.appendByte(text, BEFORE_IMAGE_FLAG_FIELD_NAME, BEFORE_IMAGE_FLAG_FIELD_ID, BEFORE_IMAGE_FLAG_FIELD_POSITION);
		super.appendByte(text, MULTI_MEMBER_FLAG_FIELD_NAME, MULTI_MEMBER_FLAG_FIELD_ID, MULTI_MEMBER_FLAG_FIELD_POSITION);
		super.appendByte(text, REPLICATION_METHOD_FIELD_NAME, REPLICATION_METHOD_FIELD_ID, REPLICATION_METHOD_FIELD_POSITION);
		super.appendInt(text, SOURCE_TABLE_TYPE_FIELD_NAME, SOURCE_TABLE_TYPE_FIELD_ID, SOURCE_TABLE_TYPE_FIELD_POSITION);
		text.append("</").append(MESSAGE_NAME).append('>');
		return text.toString();
	}
}
