/*
 * Reads a CONFIRM_REQUEST_CHANGE_TABLE_STATE engine message from a byte region and exposes each
 * field through typed, raw, extract and length accessors. arrangeMessageFields receives the
 * arrived field ids, offsets and lengths as parallel arrays. It swaps each known field into its
 * fixed slot (REQUEST_ID 0, TABLE_PATH 1, TABLE_NAME 2, ACKNOWLEDGEMENT 3) and throws if either
 * mandatory field is missing. Every accessor then names its field by both id and slot, so the
 * positions used by the accessors must match those used when arranging.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class ConfirmRequestChangeTableStateMessageParser extends EngineMessageParserBase implements MessageWithRequestIdParser, MessageWithTablePathParser, MessageWithTableNameParser, MessageWithAcknowledgementParser {

	private static final EngineMessageId MESSAGE_ID = EngineMessageId.CONFIRM_REQUEST_CHANGE_TABLE_STATE_ID;
	private static final String MESSAGE_NAME = "CONFIRM_REQUEST_CHANGE_TABLE_STATE";

	/**
	 * Positions are slot indexes into the arrays arranged by arrangeMessageFields; ids and names
	 * match the builder for the same message.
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

	/** Constructs a parser over the given region of message bytes */
	protected ConfirmRequestChangeTableStateMessageParser(byte[] bytes, int offset, int length) {
		// The constructor is protected on a final class, so only code in this package can create
		// the parser.
		super(MESSAGE_ID, bytes, offset, length);
	}

	/**
	 * Decodes the integer field into a long; the id and slot are passed together to locate it
	 * among the arranged fields.
	 */
	@Override
	public long getRequestId() {
		return super.getInt(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
	}

	/**
	 * Returns true without checking, matching the check in arrangeMessageFields that throws when
	 * REQUEST_ID is not in its slot.
	 */
	@Override
	public boolean isRequestIdAvailable() {
		return true;
	}

	/**
	 * getRaw returns the field bytes; the extract overloads write them into caller storage (a
	 * whole array, an array from an offset, or a ByteArrayRegion), and getRequestIdRawLength gives
	 * the size to allocate first.
	 */
	@Override
	public byte[] getRequestIdRaw() {
		return super.getRaw(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
	}

	@Override
	public void extractRequestIdRaw(byte[] bytes) {
		super.extractRaw(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION, bytes);
	}

	@Override
	public void extractRequestIdRaw(byte[] bytes, int offset) {
		super.extractRaw(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION, bytes, offset);
	}

	@Override
	public void extractRequestIdRaw(ByteArrayRegion result) {
		super.extractRaw(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION, result);
	}

	@Override
	public int getRequestIdRawLength() {
		return super.getRawLength(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
	}

	/**
	 * The caller supplies the encoding scheme used to decode the string bytes.
	 */
	@Override
	public String getTablePath(EncodingScheme encodingScheme) {
		return super.getString(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, encodingScheme);
	}

	/**
	 * TABLE_PATH is not mandatory, so availability is asked of the base class instead of being
	 * assumed as for REQUEST_ID.
	 */
	@Override
	public boolean isTablePathAvailable() {
		return super.isAvailable(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
	}

	@Override
	public byte[] getTablePathRaw() {
		return super.getRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
	}

	@Override
	public void extractTablePathRaw(byte[] bytes) {
		super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, bytes);
	}

	@Override
	public void extractTablePathRaw(byte[] bytes, int offset) {
		super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, bytes, offset);
	}

	@Override
	public void extractTablePathRaw(ByteArrayRegion result) {
		super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, result);
	}

	@Override
	public int getTablePathRawLength() {
		return super.getRawLength(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
	}

	@Override
	public String getTableName(EncodingScheme encodingScheme) {
		return super.getString(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, encodingScheme);
	}

	@Override
	public boolean isTableNameAvailable() {
		return super.isAvailable(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
	}

	@Override
	public byte[] getTableNameRaw() {
		return super.getRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
	}

	@Override
	public void extractTableNameRaw(byte[] bytes) {
		super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, bytes);
	}

	@Override
	public void extractTableNameRaw(byte[] bytes, int offset) {
		super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, bytes, offset);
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
	public byte getAcknowledgement() {
		return super.getByte(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
	}

	/**
	 * Always true, matching the mandatory ACKNOWLEDGEMENT check in arrangeMessageFields.
	 */
	@Override
	public boolean isAcknowledgementAvailable() {
		return true;
	}

	@Override
	public byte[] getAcknowledgementRaw() {
		return super.getRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
	}

	@Override
	public void extractAcknowledgementRaw(byte[] bytes) {
		super.extractRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION, bytes);
	}

	@Override
	public void extractAcknowledgementRaw(byte[] bytes, int offset) {
		super.extractRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION, bytes, offset);
	}

	@Override
	public void extractAcknowledgementRaw(ByteArrayRegion result) {
		super.extractRaw(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION, result);
	}

	@Override
	public int getAcknowledgementRawLength() {
		return super.getRawLength(ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
	}

	/**
	 * Reorders the parallel arrays in place so each known field sits in its fixed slot. When entry
	 * i belongs elsewhere, it is swapped with whatever occupies that slot, and i is decremented so
	 * the entry just moved into i is examined again. Example with ids [1, 77, 120, 75]: 1 swaps
	 * with slot 3, giving [75, 77, 120, 1]; 75 then swaps with slot 2, giving [120, 77, 75, 1];
	 * 120 is already at 0, and the rest are in place.
	 */
	@Override
	protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
		for (int i = 0; i < numberOfFieldsArrived; ++i) {
			int fieldPosition;
			// Ids this message does not define keep their current index and are skipped.
			switch (fieldIds[i]) {
			case REQUEST_ID_FIELD_ID:
				fieldPosition = REQUEST_ID_FIELD_POSITION;
				break;
			case TABLE_PATH_FIELD_ID:
				fieldPosition = TABLE_PATH_FIELD_POSITION;
				break;
			case TABLE_NAME_FIELD_ID:
				fieldPosition = TABLE_NAME_FIELD_POSITION;
				break;
			case ACKNOWLEDGEMENT_FIELD_ID:
				fieldPosition = ACKNOWLEDGEMENT_FIELD_POSITION;
				break;
			default:
				continue;
			}
			// The second test prevents endless swapping on a duplicate id: if the target slot
			// already holds the same id, the later copy stays where it is.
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
				// Re-examines index i, which now holds the entry that was previously in the target
				// slot.
				i--;
			}
		}
		// Indexes 0 and 3 are read directly, so the arrays need at least four entries; a missing
		// mandatory field ends parsing with an AssertionError naming the message and field.
		if (fieldIds[REQUEST_ID_FIELD_POSITION] != REQUEST_ID_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + REQUEST_ID_FIELD_NAME);
		}
		if (fieldIds[ACKNOWLEDGEMENT_FIELD_POSITION] != ACKNOWLEDGEMENT_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + ACKNOWLEDGEMENT_FIELD_NAME);
		}
		return 0;
	}

	@Override
	public String toXml() {
		// Fields are written in fixed slot order REQUEST_ID, TABLE_PATH, TABLE_NAME,
		// ACKNOWLEDGEMENT, regardless of arrival order, each with the decoder for its type.
		StringBuilder text = new StringBuilder();
		text.append("<").append(MESSAGE_NAME);
		headerToXml(text);
		text.append(">");

		appendInt(text, REQUEST_ID_FIELD_NAME, REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
		appendString(text, TABLE_PATH_FIELD_NAME, TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
		appendString(text, TABLE_NAME_FIELD_NAME, TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
		appendByte(text, ACKNOWLEDGEMENT_FIELD_NAME, ACKNOWLEDGEMENT_FIELD_ID, ACKNOWLEDGEMENT_FIELD_POSITION);
		text.append("</").append(MESSAGE_NAME).append(">");

		return text.toString();
	}

}
