/*
 * Reads the MY_CODE_PAGE engine message and exposes five fields, each known by a numeric wire ID
 * and a fixed slot position. arrangeMessageFields receives the IDs, offsets and lengths of the
 * fields that arrived as three parallel arrays. It reorders them so each known field sits in its
 * own slot, then requires slots 0 to 2 to hold byte order, code page ID and code page type. After
 * that, every typed, raw and extract accessor passes the same (ID, position) pair to the base
 * parser. toXml renders all five fields in slot order.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser for {@code MY_CODE_PAGE} message.
 */
public final class MyCodePageMessageParser extends EngineMessageParserBase
	implements MessageWithByteOrderParser, MessageWithCodePageIdParser,
		MessageWithCodePageTypeParser, MessageWithEncodingNameParser,
		MessageWithEncryptionLevelParser, CodePageMessageParser {

	private static final EngineMessageId MESSAGE_ID = EngineMessageId.MY_CODE_PAGE_ID;
	private static final String MESSAGE_NAME = "MY_CODE_PAGE";
	/**
	 * Each field has two numbers: a wire ID, which arrangeMessageFields uses to recognise it among
	 * the arrived fields, and a position, the slot it is moved into; positions 0 to 2 are
	 * mandatory, while 3 and 4 are optional.
	 */
	private static final int BYTE_ORDER_FIELD_ID = 8;
	private static final int BYTE_ORDER_FIELD_POSITION = 0;
	private static final String BYTE_ORDER_FIELD_NAME = "BYTE_ORDER";
	private static final int CODE_PAGE_ID_FIELD_ID = 12;
	private static final int CODE_PAGE_ID_FIELD_POSITION = 1;
	private static final String CODE_PAGE_ID_FIELD_NAME = "CODE_PAGE_ID";
	private static final int CODE_PAGE_TYPE_FIELD_ID = 13;
	private static final int CODE_PAGE_TYPE_FIELD_POSITION = 2;
	private static final String CODE_PAGE_TYPE_FIELD_NAME = "CODE_PAGE_TYPE";
	private static final int ENCODING_NAME_FIELD_ID = 111;
	private static final int ENCODING_NAME_FIELD_POSITION = 3;
	private static final String ENCODING_NAME_FIELD_NAME = "ENCODING_NAME";
	private static final int ENCRYPTION_LEVEL_FIELD_ID = 119;
	private static final int ENCRYPTION_LEVEL_FIELD_POSITION = 4;
	private static final String ENCRYPTION_LEVEL_FIELD_NAME = "ENCRYPTION_LEVEL";

	/**
	 * The constructor is protected on a final class, so only code in this package can create one;
	 * the message ID goes to the base along with the buffer, start offset and full length.
	 */
	protected MyCodePageMessageParser(byte[] buffer, int offset, int fullMessageLength) {
		super(MESSAGE_ID, buffer, offset, fullMessageLength);
	}

	/* MessageWithByteOrderParser */
	public byte getByteOrder() {
		// A byte field is read by handing the base both its ID and its slot, so this only works
		// once the slots have been arranged.
		return super.getByte(BYTE_ORDER_FIELD_ID, BYTE_ORDER_FIELD_POSITION);
	}

	public boolean isByteOrderAvailable() {
		// A constant true is consistent here because arrangeMessageFields raises an AssertionError
		// whenever slot 0 does not hold this ID.
		return true;
	}

	public byte[] getByteOrderRaw() {
		return super.getRaw(BYTE_ORDER_FIELD_ID, BYTE_ORDER_FIELD_POSITION);
	}

	public void extractByteOrderRaw(byte[] buffer) {
		super.extractRaw(BYTE_ORDER_FIELD_ID, BYTE_ORDER_FIELD_POSITION, buffer);
	}

	public void extractByteOrderRaw(byte[] buffer, int offset) {
		super.extractRaw(BYTE_ORDER_FIELD_ID, BYTE_ORDER_FIELD_POSITION, buffer, offset);
	}

	public void extractByteOrderRaw(ByteArrayRegion buffer) {
		super.extractRaw(BYTE_ORDER_FIELD_ID, BYTE_ORDER_FIELD_POSITION, buffer);
	}

	public int getByteOrderRawLength() {
		return super.getRawLength(BYTE_ORDER_FIELD_ID, BYTE_ORDER_FIELD_POSITION);
	}

	/* MessageWithCodePageIdParser */
	public String getCodePageId(EncodingScheme encodingScheme) {
		// The caller chooses the EncodingScheme, and the base uses it to turn the field's bytes
		// into a String.
		return super.getString(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION, encodingScheme);
	}

	public boolean isCodePageIdAvailable() {
		// Always true, because slot 1 is checked as mandatory in arrangeMessageFields.
		return true;
	}

	public byte[] getCodePageIdRaw() {
		return super.getRaw(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION);
	}

	public void extractCodePageIdRaw(byte[] buffer) {
		super.extractRaw(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION, buffer);
	}

	public void extractCodePageIdRaw(byte[] buffer, int offset) {
		super.extractRaw(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION, buffer, offset);
	}

	public void extractCodePageIdRaw(ByteArrayRegion buffer) {
		super.extractRaw(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION, buffer);
	}

	public int getCodePageIdRawLength() {
		return super.getRawLength(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION);
	}

	/* MessageWithCodePageTypeParser */
	public byte getCodePageType() {
		return super.getByte(CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION);
	}

	public boolean isCodePageTypeAvailable() {
		// Always true, because slot 2 is checked as mandatory in arrangeMessageFields.
		return true;
	}

	public byte[] getCodePageTypeRaw() {
		return super.getRaw(CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION);
	}

	public void extractCodePageTypeRaw(byte[] buffer) {
		super.extractRaw(CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION, buffer);
	}

	public void extractCodePageTypeRaw(byte[] buffer, int offset) {
		super.extractRaw(CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION, buffer, offset);
	}

	public void extractCodePageTypeRaw(ByteArrayRegion buffer) {
		super.extractRaw(CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION, buffer);
	}

	public int getCodePageTypeRawLength() {
		return super.getRawLength(CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION);
	}

	/* MessageWithEncodingNameParser */
	public String getEncodingName(EncodingScheme encodingScheme) {
		return super.getString(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION, encodingScheme);
	}

	public boolean isEncodingNameAvailable() {
		// Encoding name sits in optional slot 3, so availability is asked of the base instead of
		// being fixed.
		return super.isAvailable(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION);
	}

	public byte[] getEncodingNameRaw() {
		return super.getRaw(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION);
	}

	public void extractEncodingNameRaw(byte[] buffer) {
		super.extractRaw(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION, buffer);
	}

	public void extractEncodingNameRaw(byte[] buffer, int offset) {
		super.extractRaw(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION, buffer, offset);
	}

	public void extractEncodingNameRaw(ByteArrayRegion buffer) {
		super.extractRaw(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION, buffer);
	}

	public int getEncodingNameRawLength() {
		return super.getRawLength(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION);
	}

	/* MessageWithEncryptionLevelParser */
	public byte getEncryptionLevel() {
		return super.getByte(ENCRYPTION_LEVEL_FIELD_ID, ENCRYPTION_LEVEL_FIELD_POSITION);
	}

	public boolean isEncryptionLevelAvailable() {
		// Encryption level is optional slot 4, so presence is left to the base just as for
		// encoding name.
		return super.isAvailable(ENCRYPTION_LEVEL_FIELD_ID, ENCRYPTION_LEVEL_FIELD_POSITION);
	}

	public byte[] getEncryptionLevelRaw() {
		return super.getRaw(ENCRYPTION_LEVEL_FIELD_ID, ENCRYPTION_LEVEL_FIELD_POSITION);
	}

	public void extractEncryptionLevelRaw(byte[] buffer) {
		super.extractRaw(ENCRYPTION_LEVEL_FIELD_ID, ENCRYPTION_LEVEL_FIELD_POSITION, buffer);
	}

	public void extractEncryptionLevelRaw(byte[] buffer, int offset) {
		super.extractRaw(ENCRYPTION_LEVEL_FIELD_ID, ENCRYPTION_LEVEL_FIELD_POSITION, buffer, offset);
	}

	public void extractEncryptionLevelRaw(ByteArrayRegion buffer) {
		super.extractRaw(ENCRYPTION_LEVEL_FIELD_ID, ENCRYPTION_LEVEL_FIELD_POSITION, buffer);
	}

	public int getEncryptionLevelRawLength() {
		return super.getRawLength(ENCRYPTION_LEVEL_FIELD_ID, ENCRYPTION_LEVEL_FIELD_POSITION);
	}

	/**
	 * Sorts the arrived fields in place, like a cycle sort. Example with arrived IDs 12,111,8,13:
	 * at i=0, 12 swaps into slot 1, giving 111,12,8,13; still at i=0, 111 swaps into slot 3,
	 * giving 13,12,8,111; then 13 swaps into slot 2, giving 8,12,13,111. Now 8 is home and the
	 * scan moves on. A slot holding its own ID is never disturbed again, so each swap settles one
	 * more slot and the loop ends.
	 */
	protected int arrangeMessageFields(int[] fieldIdArray, int[] fieldOffsetArray, int[] fieldLengthArray, int numberOfFieldsArrived) {
		for (int i = 0; i < numberOfFieldsArrived; i++) {
			final int fieldId;
			int fieldPosition;
			int tmp;
			fieldId = fieldIdArray[i];
			switch(fieldId) {
				case BYTE_ORDER_FIELD_ID:
					fieldPosition = BYTE_ORDER_FIELD_POSITION;
					break;
				case CODE_PAGE_ID_FIELD_ID:
					fieldPosition = CODE_PAGE_ID_FIELD_POSITION;
					break;
				case CODE_PAGE_TYPE_FIELD_ID:
					fieldPosition = CODE_PAGE_TYPE_FIELD_POSITION;
					break;
				case ENCODING_NAME_FIELD_ID:
					fieldPosition = ENCODING_NAME_FIELD_POSITION;
					break;
				case ENCRYPTION_LEVEL_FIELD_ID:
					fieldPosition = ENCRYPTION_LEVEL_FIELD_POSITION;
					break;
				default:
					// Unknown IDs stay where they are, though a later swap may move them out of a
					// known field's slot.
					continue;
			}
			// A field already in its own slot, or whose slot already holds the same ID, needs no
			// move, which also ends the recheck of slot i.
			if (i != fieldPosition && fieldIdArray[fieldPosition] != fieldId) {
				// All three arrays are swapped together so that each offset and length stays with
				// its ID.
				tmp = fieldIdArray[fieldPosition];
				fieldIdArray[fieldPosition] = fieldIdArray[i];
				fieldIdArray[i] = tmp;
				tmp = fieldOffsetArray[fieldPosition];
				fieldOffsetArray[fieldPosition] = fieldOffsetArray[i];
				fieldOffsetArray[i] = tmp;
				tmp = fieldLengthArray[fieldPosition];
				fieldLengthArray[fieldPosition] = fieldLengthArray[i];
				fieldLengthArray[i] = tmp;
				// re-examine the field swapped into this slot
				i--;
			}
		}
		// Only the mandatory slots are checked. If one of these fields is missing, whatever ID
		// ended up in that slot, unknown or not, triggers the error for it.
		if (fieldIdArray[0] != BYTE_ORDER_FIELD_ID)
			throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + BYTE_ORDER_FIELD_NAME);
		if (fieldIdArray[1] != CODE_PAGE_ID_FIELD_ID)
			throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + CODE_PAGE_ID_FIELD_NAME);
		if (fieldIdArray[2] != CODE_PAGE_TYPE_FIELD_ID)
			throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + CODE_PAGE_TYPE_FIELD_NAME);
		return -1;
	}

	/**
	 * The opening tag is left open while headerToXml writes into it. The fields then follow in
	 * slot order, each through a base appender given its name, ID and position.
	 */
	public String toXml() {
		final StringBuilder text = new StringBuilder();
		text.append('<').append(MESSAGE_NAME);
		headerToXml(text);
		text.append('>');
		super.appendByte(text, BYTE_ORDER_FIELD_NAME, BYTE_ORDER_FIELD_ID, BYTE_ORDER_FIELD_POSITION);
		super.appendString(text, CODE_PAGE_ID_FIELD_NAME, CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION);
		super.appendByte(text, CODE_PAGE_TYPE_FIELD_NAME, CODE_PAGE_TYPE_FIELD_ID, CODE_PAGE_TYPE_FIELD_POSITION);
		super.appendString(text, ENCODING_NAME_FIELD_NAME, ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION);
		super.appendByte(text, ENCRYPTION_LEVEL_FIELD_NAME, ENCRYPTION_LEVEL_FIELD_ID, ENCRYPTION_LEVEL_FIELD_POSITION);
		text.append("</").append(MESSAGE_NAME).append('>');
		return text.toString();
	}
}
