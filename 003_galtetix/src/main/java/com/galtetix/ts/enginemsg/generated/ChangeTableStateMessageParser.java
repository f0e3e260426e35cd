/*
 * Reads a received CHANGE_TABLE_STATE message. arrangeMessageFields reorders the parallel id,
 * offset and length arrays it is given so that each known field sits at the index named by its
 * position constant. Every getter then passes both id and position to the base. TABLE_IDENTIFIER
 * and TABLE_STATE must end at positions 0 and 1 or the arrangement throws, which is why their
 * availability checks return true while the six optional fields ask the base. toXml prints all
 * eight fields in position order.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Implements one parser interface per field, eight in all, matching the builder's interfaces.
 */
public final class ChangeTableStateMessageParser extends EngineMessageParserBase
implements MessageWithTableIdentifierParser, MessageWithTableStateParser, MessageWithDatabaseIdParser, MessageWithSystemParser, MessageWithDatabasePortNumberParser, MessageWithDatabaseUserParser, MessageWithDatabasePasswordParser, MessageWithRangeTargetSqlParser  {
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.CHANGE_TABLE_STATE_ID;
	private static final String MESSAGE_NAME = "CHANGE_TABLE_STATE";
	/**
	 * Ids and names agree with ChangeTableStateMessageBuilder. The positions are the slots
	 * arrangeMessageFields sorts each field into, from 0 to 7.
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

	/**
	 * Protected in a final class, so only code in this package can construct it. The range of
	 * length bytes starting at offset is handed to the base together with the message id.
	 */
	protected ChangeTableStateMessageParser(byte[] bytes, int offset, int length) {
		super(MESSAGE_ID, bytes, offset, length);
	}

	/**
	 * Returns a long from the base's int reader, matching the builder's putTableIdentifier(long).
	 */
	@Override
	public long getTableIdentifier() {
		return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
	}
	/**
	 * Relies on arrangeMessageFields, which throws when position 0 does not hold this field.
	 */
	@Override
	public boolean isTableIdentifierAvailable() {
		return true;
	}
	/**
	 * Raw accessors return or copy the field's bytes without decoding. The extract overloads write
	 * into a caller array, optionally at an offset, or into a ByteArrayRegion.
	 */
	@Override
	public byte[] getTableIdentifierRaw() {
		return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
	}
	@Override
	public void extractTableIdentifierRaw(byte[] bytes) {
		super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes);
	}
	@Override
	public void extractTableIdentifierRaw(byte[] bytes, int offset) {
		super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes, offset);
	}
	@Override
	public void extractTableIdentifierRaw(ByteArrayRegion result) {
		super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
	}
	/**
	 * Gives the raw field's byte count, letting a caller size the target before calling an extract
	 * method.
	 */
	@Override
	public int getTableIdentifierRawLength() {
		return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
	}

	@Override
	public byte getTableState() {
		return super.getByte(TABLE_STATE_FIELD_ID, TABLE_STATE_FIELD_POSITION);
	}
	/**
	 * Relies on arrangeMessageFields, which throws when position 1 does not hold TABLE_STATE.
	 */
	@Override
	public boolean isTableStateAvailable() {
		return true;
	}
	@Override
	public byte[] getTableStateRaw() {
		return super.getRaw(TABLE_STATE_FIELD_ID, TABLE_STATE_FIELD_POSITION);
	}
	@Override
	public void extractTableStateRaw(byte[] bytes) {
		super.extractRaw(TABLE_STATE_FIELD_ID, TABLE_STATE_FIELD_POSITION, bytes);
	}
	@Override
	public void extractTableStateRaw(byte[] bytes, int offset) {
		super.extractRaw(TABLE_STATE_FIELD_ID, TABLE_STATE_FIELD_POSITION, bytes, offset);
	}
	@Override
	public void extractTableStateRaw(ByteArrayRegion result) {
		super.extractRaw(TABLE_STATE_FIELD_ID, TABLE_STATE_FIELD_POSITION, result);
	}
	@Override
	public int getTableStateRawLength() {
		return super.getRawLength(TABLE_STATE_FIELD_ID, TABLE_STATE_FIELD_POSITION);
	}

	/**
	 * Decoding uses the caller's scheme. A scheme other than the one the builder wrote with yields
	 * different text.
	 */
	@Override
	public String getDatabaseId(EncodingScheme encodingScheme) {
		return super.getString(DATABASE_ID_FIELD_ID, DATABASE_ID_FIELD_POSITION, encodingScheme);
	}
	/**
	 * Optional fields ask the base whether their id is present at their position, unlike the two
	 * mandatory ones.
	 */
	@Override
	public boolean isDatabaseIdAvailable() {
		return super.isAvailable(DATABASE_ID_FIELD_ID, DATABASE_ID_FIELD_POSITION);
	}
	@Override
	public byte[] getDatabaseIdRaw() {
		return super.getRaw(DATABASE_ID_FIELD_ID, DATABASE_ID_FIELD_POSITION);
	}
	@Override
	public void extractDatabaseIdRaw(byte[] bytes) {
		super.extractRaw(DATABASE_ID_FIELD_ID, DATABASE_ID_FIELD_POSITION, bytes);
	}
	@Override
	public void extractDatabaseIdRaw(byte[] bytes, int offset) {
		super.extractRaw(DATABASE_ID_FIELD_ID, DATABASE_ID_FIELD_POSITION, bytes, offset);
	}
	@Override
	public void extractDatabaseIdRaw(ByteArrayRegion result) {
		super.extractRaw(DATABASE_ID_FIELD_ID, DATABASE_ID_FIELD_POSITION, result);
	}
	@Override
	public int getDatabaseIdRawLength() {
		return super.getRawLength(DATABASE_ID_FIELD_ID, DATABASE_ID_FIELD_POSITION);
	}

	@Override
	public String getSystem(EncodingScheme encodingScheme) {
		return super.getString(SYSTEM_FIELD_ID, SYSTEM_FIELD_POSITION, encodingScheme);
	}
	@Override
	public boolean isSystemAvailable() {
		return super.isAvailable(SYSTEM_FIELD_ID, SYSTEM_FIELD_POSITION);
	}
	@Override
	public byte[] getSystemRaw() {
		return super.getRaw(SYSTEM_FIELD_ID, SYSTEM_FIELD_POSITION);
	}
	@Override
	public void extractSystemRaw(byte[] bytes) {
		super.extractRaw(SYSTEM_FIELD_ID, SYSTEM_FIELD_POSITION, bytes);
	}
	@Override
	public void extractSystemRaw(byte[] bytes, int offset) {
		super.extractRaw(SYSTEM_FIELD_ID, SYSTEM_FIELD_POSITION, bytes, offset);
	}
	@Override
	public void extractSystemRaw(ByteArrayRegion result) {
		super.extractRaw(SYSTEM_FIELD_ID, SYSTEM_FIELD_POSITION, result);
	}
	@Override
	public int getSystemRawLength() {
		return super.getRawLength(SYSTEM_FIELD_ID, SYSTEM_FIELD_POSITION);
	}

	/**
	 * Returned as decoded text, not a number, matching the builder's string encoding of the port.
	 */
	@Override
	public String getDatabasePortNumber(EncodingScheme encodingScheme) {
		return super.getString(DATABASE_PORT_NUMBER_FIELD_ID, DATABASE_PORT_NUMBER_FIELD_POSITION, encodingScheme);
	}
	@Override
	public boolean isDatabasePortNumberAvailable() {
		return super.isAvailable(DATABASE_PORT_NUMBER_FIELD_ID, DATABASE_PORT_NUMBER_FIELD_POSITION);
	}
	@Override
	public byte[] getDatabasePortNumberRaw() {
		return super.getRaw(DATABASE_PORT_NUMBER_FIELD_ID, DATABASE_PORT_NUMBER_FIELD_POSITION);
	}
	@Override
	public void extractDatabasePortNumberRaw(byte[] bytes) {
		super.extractRaw(DATABASE_PORT_NUMBER_FIELD_ID, DATABASE_PORT_NUMBER_FIELD_POSITION, bytes);
	}
	@Override
	public void extractDatabasePortNumberRaw(byte[] bytes, int offset) {
		super.extractRaw(DATABASE_PORT_NUMBER_FIELD_ID, DATABASE_PORT_NUMBER_FIELD_POSITION, bytes, offset);
	}
	@Override
	public void extractDatabasePortNumberRaw(ByteArrayRegion result) {
		super.extractRaw(DATABASE_PORT_NUMBER_FIELD_ID, DATABASE_PORT_NUMBER_FIELD_POSITION, result);
	}
	@Override
	public int getDatabasePortNumberRawLength() {
		return super.getRawLength(DATABASE_PORT_NUMBER_FIELD_ID, DATABASE_PORT_NUMBER_FIELD_POSITION);
	}

	@Override
	public String getDatabaseUser(EncodingScheme encodingScheme) {
		return super.getString(DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION, encodingScheme);
	}
	@Override
	public boolean isDatabaseUserAvailable() {
		return super.isAvailable(DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION);
	}
	@Override
	public byte[] getDatabaseUserRaw() {
		return super.getRaw(DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION);
	}
	@Override
	public void extractDatabaseUserRaw(byte[] bytes) {
		super.extractRaw(DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION, bytes);
	}
	@Override
	public void extractDatabaseUserRaw(byte[] bytes, int offset) {
		super.extractRaw(DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION, bytes, offset);
	}
	@Override
	public void extractDatabaseUserRaw(ByteArrayRegion result) {
		super.extractRaw(DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION, result);
	}
	@Override
	public int getDatabaseUserRawLength() {
		return super.getRawLength(DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION);
	}

	@Override
	public String getDatabasePassword(EncodingScheme encodingScheme) {
		return super.getString(DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION, encodingScheme);
	}
	@Override
	public boolean isDatabasePasswordAvailable() {
		return super.isAvailable(DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION);
	}
	@Override
	public byte[] getDatabasePasswordRaw() {
		return super.getRaw(DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION);
	}
	@Override
	public void extractDatabasePasswordRaw(byte[] bytes) {
		super.extractRaw(DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION, bytes);
	}
	@Override
	public void extractDatabasePasswordRaw(byte[] bytes, int offset) {
		super.extractRaw(DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION, bytes, offset);
	}
	@Override
	public void extractDatabasePasswordRaw(ByteArrayRegion result) {
		super.extractRaw(DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION, result);
	}
	@Override
	public int getDatabasePasswordRawLength() {
		return super.getRawLength(DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION);
	}

	@Override
	public String getRangeTargetSql(EncodingScheme encodingScheme) {
		return super.getString(RANGE_TARGET_SQL_FIELD_ID, RANGE_TARGET_SQL_FIELD_POSITION, encodingScheme);
	}
	@Override
	public boolean isRangeTargetSqlAvailable() {
		return super.isAvailable(RANGE_TARGET_SQL_FIELD_ID, RANGE_TARGET_SQL_FIELD_POSITION);
	}
	@Override
	public byte[] getRangeTargetSqlRaw() {
		return super.getRaw(RANGE_TARGET_SQL_FIELD_ID, RANGE_TARGET_SQL_FIELD_POSITION);
	}
	@Override
	public void extractRangeTargetSqlRaw(byte[] bytes) {
		super.extractRaw(RANGE_TARGET_SQL_FIELD_ID, RANGE_TARGET_SQL_FIELD_POSITION, bytes);
	}
	@Override
	public void extractRangeTargetSqlRaw(byte[] bytes, int offset) {
		super.extractRaw(RANGE_TARGET_SQL_FIELD_ID, RANGE_TARGET_SQL_FIELD_POSITION, bytes, offset);
	}
	@Override
	public void extractRangeTargetSqlRaw(ByteArrayRegion result) {
		super.extractRaw(RANGE_TARGET_SQL_FIELD_ID, RANGE_TARGET_SQL_FIELD_POSITION, result);
	}
	@Override
	public int getRangeTargetSqlRawLength() {
		return super.getRawLength(RANGE_TARGET_SQL_FIELD_ID, RANGE_TARGET_SQL_FIELD_POSITION);
	}

	/**
	 * Sorts the parallel arrays in place so that each known field ends at the index equal to its
	 * position. Ids, offsets and lengths are swapped together, so each triple stays intact.
	 * Positions reach 7, so the arrays are indexed up to 7 whatever numberOfFieldsArrived is.
	 * Trace with ids [165, 21, 74]: 165 swaps to index 1, giving [21, 165, 74]; then 21 swaps to
	 * index 2, giving [74, 165, 21]; then each entry is already home and i walks to 3.
	 */
	@Override
	protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
		int i=0;
		while (i < numberOfFieldsArrived) {
			int fieldPosition;
			switch (fieldIds[i]) {
				case DATABASE_ID_FIELD_ID:
					fieldPosition = DATABASE_ID_FIELD_POSITION;
					break;
				case DATABASE_PASSWORD_FIELD_ID:
					fieldPosition = DATABASE_PASSWORD_FIELD_POSITION;
					break;
				case DATABASE_PORT_NUMBER_FIELD_ID:
					fieldPosition = DATABASE_PORT_NUMBER_FIELD_POSITION;
					break;
				case DATABASE_USER_FIELD_ID:
					fieldPosition = DATABASE_USER_FIELD_POSITION;
					break;
				case RANGE_TARGET_SQL_FIELD_ID:
					fieldPosition = RANGE_TARGET_SQL_FIELD_POSITION;
					break;
				case SYSTEM_FIELD_ID:
					fieldPosition = SYSTEM_FIELD_POSITION;
					break;
				case TABLE_IDENTIFIER_FIELD_ID:
					fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION;
					break;
				case TABLE_STATE_FIELD_ID:
					fieldPosition = TABLE_STATE_FIELD_POSITION;
					break;
				// Unknown ids stay where they are and are skipped. They may later be swapped out
				// of a slot that a known field needs.
				default:
					i++;
					continue;
			}
			// Swaps unless the entry is already home or the target slot already holds the same id.
			// The second test stops a duplicate id from swapping with its twin forever, and leaves
			// the duplicate in place.
			if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i]) {
				int tempFieldId = fieldIds[fieldPosition];
				int tempFieldOffset = fieldOffsets[fieldPosition];
				int tempFieldLength = fieldLengths[fieldPosition];
				fieldIds[fieldPosition] = fieldIds[i];
				fieldOffsets[fieldPosition] = fieldOffsets[i];
				fieldLengths[fieldPosition] = fieldLengths[i];
				fieldIds[i] = tempFieldId;
				fieldOffsets[i] = tempFieldOffset;
				fieldLengths[i] = tempFieldLength;
				// i does not advance, so the entry just swapped into i is classified on the next
				// pass. Each swap puts one field in its final slot, which bounds the loop.
				continue;
			}
			// Reached when the entry is already at its position or duplicates the id already
			// there.
			i++;
		}
		// After sorting, the mandatory fields can only sit at positions 0 and 1. If either is
		// missing, the message is rejected with an AssertionError naming the message and the
		// field.
		if (fieldIds[0] != TABLE_IDENTIFIER_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + "TABLE_IDENTIFIER");
		}
		if (fieldIds[1] != TABLE_STATE_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + "TABLE_STATE");
		}
		// Every path that does not throw returns -1.
		return -1;
	}

	/**
	 * Emits the fields in position order, each with the formatter matching its type: int, then
	 * byte, then six strings. Optional fields go through the same append calls as mandatory ones,
	 * and presence is not checked here.
	 */
	@Override
	public String toXml() {
		final StringBuilder text = new StringBuilder();
		text.append("<").append(MESSAGE_NAME);
		headerToXml(text);
		text.append(">");
		super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
		super.appendByte(text, TABLE_STATE_FIELD_NAME, TABLE_STATE_FIELD_ID, TABLE_STATE_FIELD_POSITION);
		super.appendString(text, DATABASE_ID_FIELD_NAME, DATABASE_ID_FIELD_ID, DATABASE_ID_FIELD_POSITION);
		super.appendString(text, SYSTEM_FIELD_NAME, SYSTEM_FIELD_ID, SYSTEM_FIELD_POSITION);
		super.appendString(text, DATABASE_PORT_NUMBER_FIELD_NAME, DATABASE_PORT_NUMBER_FIELD_ID, DATABASE_PORT_NUMBER_FIELD_POSITION);
		super.appendString(text, DATABASE_USER_FIELD_NAME, DATABASE_USER_FIELD_ID, DATABASE_USER_FIELD_POSITION);
		super.appendString(text, DATABASE_PASSWORD_FIELD_NAME, DATABASE_PASSWORD_FIELD_ID, DATABASE_PASSWORD_FIELD_POSITION);
		super.appendString(text, RANGE_TARGET_SQL_FIELD_NAME, RANGE_TARGET_SQL_FIELD_ID, RANGE_TARGET_SQL_FIELD_POSITION);
		text.append("</").append(MESSAGE_NAME).append(">");
		return text.toString();
	}

}
