/*
 * Reads the NO_USE_THIS_CODE_PAGE engine message and exposes four fields, each known by a numeric
 * wire ID and a fixed slot. arrangeMessageFields takes the parallel ID, offset and length arrays
 * of the arrived fields. It swaps each known field into its slot and then requires slots 0 to 2 to
 * hold byte order, code page ID and code page type. The getters, raw getters and extract methods
 * all look fields up in the base by that (ID, position) pair. toXml lists the four fields in slot
 * order.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser for {@code NO_USE_THIS_CODE_PAGE} message.
 */
public final class NoUseThisCodePageMessageParser extends EngineMessageParserBase
	implements MessageWithByteOrderParser, MessageWithCodePageIdParser,
		MessageWithCodePageTypeParser, MessageWithEncodingNameParser,
		CodePageMessageParser {

	private static final EngineMessageId MESSAGE_ID = EngineMessageId.NO_USE_THIS_CODE_PAGE_ID;
	private static final String MESSAGE_NAME = "NO_USE_THIS_CODE_PAGE";
	/**
	 * The ID matches a field as it arrives; the position is the slot it is moved into. Positions 0
	 * to 2 are checked as mandatory, and 3 is optional.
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

	/**
	 * The constructor is protected on a final class, so only this package can construct it; it
	 * passes this message's ID to the base with the buffer bounds.
	 */
	protected NoUseThisCodePageMessageParser(byte[] buffer, int offset, int fullMessageLength) {
		super(MESSAGE_ID, buffer, offset, fullMessageLength);
	}

	/* MessageWithByteOrderParser */
	public byte getByteOrder() {
		return super.getByte(BYTE_ORDER_FIELD_ID, BYTE_ORDER_FIELD_POSITION);
	}

	public boolean isByteOrderAvailable() {
		// True without asking the base, since arrangeMessageFields raises an AssertionError unless
		// slot 0 holds this ID.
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
		return super.getString(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION, encodingScheme);
	}

	public boolean isCodePageIdAvailable() {
		// True without asking the base, since arrangeMessageFields requires slot 1 to hold this
		// ID.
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
		// True without asking the base, since arrangeMessageFields requires slot 2 to hold this
		// ID.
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
		// Slot 3 is optional, so availability comes from the base.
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

	/**
	 * Example with arrived IDs 111,99,8,12,13, where 99 is unknown. At i=0: 111 swaps into slot 3,
	 * giving 12,99,8,111,13; 12 swaps into slot 1, giving 99,12,8,111,13; 99 is skipped. At i=2: 8
	 * swaps into slot 0, giving 8,12,99,111,13. At i=4: 13 swaps into slot 2, giving
	 * 8,12,13,111,99. The unknown ID drifts toward the end and the checks pass.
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
				default:
					// Unknown IDs are left in place; a known field may later swap them elsewhere.
					continue;
			}
			// No swap when the field is already home or its slot already holds the same ID, and
			// that is what stops the recheck of slot i.
			if (i != fieldPosition && fieldIdArray[fieldPosition] != fieldId) {
				// IDs, offsets and lengths move as one, so each field keeps its own bounds.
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
		// A duplicate of a mandatory ID sees its slot already filled and stays where it is, so
		// only the first copy to reach the slot is checked here.
		if (fieldIdArray[0] != BYTE_ORDER_FIELD_ID)
			throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + BYTE_ORDER_FIELD_NAME);
		if (fieldIdArray[1] != CODE_PAGE_ID_FIELD_ID)
			throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + CODE_PAGE_ID_FIELD_NAME);
		if (fieldIdArray[2] != CODE_PAGE_TYPE_FIELD_ID)
			throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + CODE_PAGE_TYPE_FIELD_NAME);
		return -1;
	}

	/**
	 * headerToXml writes into the still-open tag. The body lists all four fields, optional
	 * encoding name included, through base appenders keyed by ID and position.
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
		text.append("</").append(MESSAGE_NAME).append('>');
		return text.toString();
	}
}
