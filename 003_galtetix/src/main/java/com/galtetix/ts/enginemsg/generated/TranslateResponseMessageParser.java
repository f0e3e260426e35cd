/*
 * Reads a TRANSLATE_RESPONSE engine message from a byte range and exposes its four fields through
 * typed, raw and extract accessors. arrangeMessageFields receives the arrived field ids, offsets
 * and lengths as parallel arrays and swaps each known field into the slot named by its position
 * constant. Every accessor then asks the base class for its field by id and that same position.
 * The table identifier and confirm CRC are required: arranging throws if either is missing, which
 * is why their availability checks return true. Availability of the two array fields comes from
 * the base isAvailable check.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class TranslateResponseMessageParser extends EngineMessageParserBase implements
		MessageWithTableIdentifierParser,
		MessageWithConfirmCrcParser,
		MessageWithIanaEncodingArrayParser,
		MessageWithColumnMappingArrayParser {
	private final static EngineMessageId MESSAGE_ID = EngineMessageId.TRANSLATE_RESPONSE_ID;
	private final static String MESSAGE_NAME = "TRANSLATE_RESPONSE";
	/**
	 * The id must equal the one the builder writes. The position is the slot index that
	 * arrangeMessageFields moves this field into, and every accessor reads that slot.
	 */
	private final static int TABLE_IDENTIFIER_FIELD_ID = 74;
	private final static int TABLE_IDENTIFIER_FIELD_POSITION = 0;
	private final static String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
	private final static int CONFIRM_CRC_FIELD_ID = 145;
	private final static int CONFIRM_CRC_FIELD_POSITION = 1;
	private final static String CONFIRM_CRC_FIELD_NAME = "CONFIRM_CRC";
	private final static int IANA_ENCODING_ARRAY_FIELD_ID = 146;
	private final static int IANA_ENCODING_ARRAY_FIELD_POSITION = 2;
	private final static String IANA_ENCODING_ARRAY_FIELD_NAME = "IANA_ENCODING_ARRAY";
	private final static int COLUMN_MAPPING_ARRAY_FIELD_ID = 147;
	private final static int COLUMN_MAPPING_ARRAY_FIELD_POSITION = 3;
	private final static String COLUMN_MAPPING_ARRAY_FIELD_NAME = "COLUMN_MAPPING_ARRAY";

	/**
	 * Covers dataLength bytes of data starting at dataStartIndex and passes them to the base class
	 * along with this message's id.
	 */
	protected TranslateResponseMessageParser(
			byte[] data,
			int dataStartIndex,
			int dataLength) {
		super(
				MESSAGE_ID,
				data,
				dataStartIndex,
				dataLength
		);
	}

	@Override
	public long getTableIdentifier() {
		return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
	}

	/**
	 * Returns a constant true because arrangeMessageFields rejects any message that lacks this
	 * mandatory field.
	 */
	@Override
	public boolean isTableIdentifierAvailable() {
		return true;
	}

	@Override
	public byte[] getTableIdentifierRaw() {
		return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
	}

	@Override
	public void extractTableIdentifierRaw(byte[] data) {
		super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, data);
	}

	@Override
	public void extractTableIdentifierRaw(byte[] data, int startIndex) {
		super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, data, startIndex);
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
	public long getConfirmCrc() {
		return super.getInt(CONFIRM_CRC_FIELD_ID, CONFIRM_CRC_FIELD_POSITION);
	}

	/**
	 * Returns true for the same reason as the table identifier: arranging throws when the CRC is
	 * absent.
	 */
	@Override
	public boolean isConfirmCrcAvailable() {
		return true;
	}

	@Override
	public byte[] getConfirmCrcRaw() {
		return super.getRaw(CONFIRM_CRC_FIELD_ID, CONFIRM_CRC_FIELD_POSITION);
	}

	@Override
	public void extractConfirmCrcRaw(byte[] data) {
		super.extractRaw(CONFIRM_CRC_FIELD_ID, CONFIRM_CRC_FIELD_POSITION, data);
	}

	@Override
	public void extractConfirmCrcRaw(byte[] data, int startIndex) {
		super.extractRaw(CONFIRM_CRC_FIELD_ID, CONFIRM_CRC_FIELD_POSITION, data, startIndex);
	}

	@Override
	public void extractConfirmCrcRaw(ByteArrayRegion result) {
		super.extractRaw(CONFIRM_CRC_FIELD_ID, CONFIRM_CRC_FIELD_POSITION, result);
	}

	@Override
	public int getConfirmCrcRawLength() {
		return super.getRawLength(CONFIRM_CRC_FIELD_ID, CONFIRM_CRC_FIELD_POSITION);
	}

	/**
	 * Decodes each element with the given scheme. The extract variant fills the caller's array
	 * rather than returning a new one.
	 */
	@Override
	public String[] getIanaEncodingArray(EncodingScheme encodingScheme) {
		return super.getStringArray(IANA_ENCODING_ARRAY_FIELD_ID, IANA_ENCODING_ARRAY_FIELD_POSITION, encodingScheme);
	}

	@Override
	public void extractIanaEncodingArray(String[] value, EncodingScheme encodingScheme) {
		super.extractStringArray(IANA_ENCODING_ARRAY_FIELD_ID, IANA_ENCODING_ARRAY_FIELD_POSITION, value, encodingScheme);
	}

	/**
	 * The element count and the per-element byte sizes below describe the stored array before it
	 * is decoded.
	 */
	@Override
	public int getIanaEncodingArrayArraySize() {
		return super.getArraySize(IANA_ENCODING_ARRAY_FIELD_ID, IANA_ENCODING_ARRAY_FIELD_POSITION);
	}

	@Override
	public void extractIanaEncodingArrayArrayElementSize(int[] result) {
		super.extractArrayElementSize(IANA_ENCODING_ARRAY_FIELD_ID, IANA_ENCODING_ARRAY_FIELD_POSITION, result);
	}

	@Override
	public int getIanaEncodingArrayArrayElementSize(int arrayElement) {
		return super.getArrayElementSize(IANA_ENCODING_ARRAY_FIELD_ID, IANA_ENCODING_ARRAY_FIELD_POSITION, arrayElement);
	}

	/**
	 * This field is optional, so availability is asked of the base class rather than assumed.
	 */
	@Override
	public boolean isIanaEncodingArrayAvailable() {
		return super.isAvailable(IANA_ENCODING_ARRAY_FIELD_ID, IANA_ENCODING_ARRAY_FIELD_POSITION);
	}

	@Override
	public byte[] getIanaEncodingArrayRaw() {
		return super.getRaw(IANA_ENCODING_ARRAY_FIELD_ID, IANA_ENCODING_ARRAY_FIELD_POSITION);
	}

	@Override
	public void extractIanaEncodingArrayRaw(byte[] data) {
		super.extractRaw(IANA_ENCODING_ARRAY_FIELD_ID, IANA_ENCODING_ARRAY_FIELD_POSITION, data);
	}

	@Override
	public void extractIanaEncodingArrayRaw(byte[] data, int startIndex) {
		super.extractRaw(IANA_ENCODING_ARRAY_FIELD_ID, IANA_ENCODING_ARRAY_FIELD_POSITION, data, startIndex);
	}

	@Override
	public void extractIanaEncodingArrayRaw(ByteArrayRegion result) {
		super.extractRaw(IANA_ENCODING_ARRAY_FIELD_ID, IANA_ENCODING_ARRAY_FIELD_POSITION, result);
	}

	@Override
	public int getIanaEncodingArrayRawLength() {
		return super.getRawLength(IANA_ENCODING_ARRAY_FIELD_ID, IANA_ENCODING_ARRAY_FIELD_POSITION);
	}

	/**
	 * Decoded by the base int-array reader from slot 3. The extract variant fills the caller's
	 * array instead.
	 */
	@Override
	public int[] getColumnMappingArray() {
		return super.getIntArray(COLUMN_MAPPING_ARRAY_FIELD_ID, COLUMN_MAPPING_ARRAY_FIELD_POSITION);
	}

	@Override
	public void extractColumnMappingArray(int[] value) {
		super.extractIntArray(COLUMN_MAPPING_ARRAY_FIELD_ID, COLUMN_MAPPING_ARRAY_FIELD_POSITION, value);
	}

	@Override
	public int getColumnMappingArrayArraySize() {
		return super.getArraySize(COLUMN_MAPPING_ARRAY_FIELD_ID, COLUMN_MAPPING_ARRAY_FIELD_POSITION);
	}

	@Override
	public boolean isColumnMappingArrayAvailable() {
		return super.isAvailable(COLUMN_MAPPING_ARRAY_FIELD_ID, COLUMN_MAPPING_ARRAY_FIELD_POSITION);
	}

	@Override
	public byte[] getColumnMappingArrayRaw() {
		return super.getRaw(COLUMN_MAPPING_ARRAY_FIELD_ID, COLUMN_MAPPING_ARRAY_FIELD_POSITION);
	}

	@Override
	public void extractColumnMappingArrayRaw(byte[] data) {
		super.extractRaw(COLUMN_MAPPING_ARRAY_FIELD_ID, COLUMN_MAPPING_ARRAY_FIELD_POSITION, data);
	}

	@Override
	public void extractColumnMappingArrayRaw(byte[] data, int startIndex) {
		super.extractRaw(COLUMN_MAPPING_ARRAY_FIELD_ID, COLUMN_MAPPING_ARRAY_FIELD_POSITION, data, startIndex);
	}

	@Override
	public void extractColumnMappingArrayRaw(ByteArrayRegion result) {
		super.extractRaw(COLUMN_MAPPING_ARRAY_FIELD_ID, COLUMN_MAPPING_ARRAY_FIELD_POSITION, result);
	}

	@Override
	public int getColumnMappingArrayRawLength() {
		return super.getRawLength(COLUMN_MAPPING_ARRAY_FIELD_ID, COLUMN_MAPPING_ARRAY_FIELD_POSITION);
	}

	/**
	 * Sorts the arrived fields in place so each known id sits at its position index. Ids, offsets
	 * and lengths are swapped together to keep the three arrays parallel. Slots 0 and 1 are always
	 * read afterwards, and slots up to 3 can be read during sorting, so the arrays must hold at
	 * least four entries even when fewer fields arrived.
	 */
	@Override
	protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
		for (int i = 0; i < numberOfFieldsArrived; i++) {
			int fieldPosition;
			switch (fieldIds[i]) {
				case TABLE_IDENTIFIER_FIELD_ID:
					fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION;
					break;
				case CONFIRM_CRC_FIELD_ID:
					fieldPosition = CONFIRM_CRC_FIELD_POSITION;
					break;
				case IANA_ENCODING_ARRAY_FIELD_ID:
					fieldPosition = IANA_ENCODING_ARRAY_FIELD_POSITION;
					break;
				case COLUMN_MAPPING_ARRAY_FIELD_ID:
					fieldPosition = COLUMN_MAPPING_ARRAY_FIELD_POSITION;
					break;
				default:
					// Ids this message does not define are skipped, though a later swap can still
					// move them out of a known slot.
					continue;
			}
			// Skips the swap when the field is already in place or its slot already holds the same
			// id. The second test stops a duplicate id from being swapped back and forth forever;
			// the extra copy stays outside the slot.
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
				// Steps back so the loop's increment revisits index i, which now holds the
				// displaced entry. Example with ids [145, 146, 74]: 145 moves to slot 1, giving
				// [146, 145, 74]; 146 moves to slot 2, giving [74, 145, 146]; 74 is already at
				// slot 0, so no more moves are needed.
				i = i - 1;
			}
		}
		// Runs after sorting, so a missing mandatory field shows up as a different id in its slot.
		// Either miss throws AssertionError naming the message and field.
		if (fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: TRANSLATE_RESPONSE/TABLE_IDENTIFIER");
		}
		if (fieldIds[CONFIRM_CRC_FIELD_POSITION] != CONFIRM_CRC_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: TRANSLATE_RESPONSE/CONFIRM_CRC");
		}
		return -1;
	}

	/**
	 * Writes the four fields in position order between tags built from the message name and
	 * header. Unlike the builder, values are read through the position-indexed append helpers
	 * instead of a per-field callback.
	 */
	@Override
	public String toXml() {
		final StringBuilder text = new StringBuilder();
		text.append("<").append(MESSAGE_NAME);
		headerToXml(text);
		text.append(">");

		super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
		super.appendInt(text, CONFIRM_CRC_FIELD_NAME, CONFIRM_CRC_FIELD_ID, CONFIRM_CRC_FIELD_POSITION);
		super.appendStringArray(text, IANA_ENCODING_ARRAY_FIELD_NAME, IANA_ENCODING_ARRAY_FIELD_ID, IANA_ENCODING_ARRAY_FIELD_POSITION);
		super.appendIntArray(text, COLUMN_MAPPING_ARRAY_FIELD_NAME, COLUMN_MAPPING_ARRAY_FIELD_ID, COLUMN_MAPPING_ARRAY_FIELD_POSITION);

		text.append("</").append(MESSAGE_NAME).append(">");
		return text.toString();
	}
}
