/*
 * Reads a TRANSLATE_UTF8_REQUEST engine message from a byte region and exposes its two mandatory
 * fields: a table identifier and an int array of column ids. The base parser hands the arrived
 * field ids, offsets and lengths to arrangeMessageFields, which moves each known field into a
 * fixed slot and throws when one is missing. Every accessor then reads through the base class,
 * passing the field's wire id together with that slot. toXml renders both fields in slot order
 * inside an element named after the message.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("ClassTooDeepInInheritanceTree")
public final class TranslateUtf8RequestMessageParser extends EngineMessageParserBase implements MessageWithTableIdentifierParser,
                                                                                                MessageWithColumnIdArrayParser {
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.TRANSLATE_UTF8_REQUEST_ID;
	private static final String MESSAGE_NAME = "TRANSLATE_UTF8_REQUEST";
	/**
	 * Wire id and slot travel as a pair: the id is what arrives in the message, and the slot is
	 * the index that arrangeMessageFields moves the field to.
	 */
	private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
	private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
	private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
	private static final int COLUMN_ID_ARRAY_FIELD_ID = 148;
	private static final int COLUMN_ID_ARRAY_FIELD_POSITION = 1;
	private static final String COLUMN_ID_ARRAY_FIELD_NAME = "COLUMN_ID_ARRAY";

	/**
	 * The three arguments mark out the encoded message inside a possibly larger array; the message
	 * id is fixed by this class.
	 */
	protected TranslateUtf8RequestMessageParser(final byte[] bytes,
												final int offset,
												final int length) {
		super(MESSAGE_ID,
			  bytes,
			  offset,
			  length);
	}

	@Override
	public long getTableIdentifier() {
		return super.getInt(TABLE_IDENTIFIER_FIELD_ID,
							TABLE_IDENTIFIER_FIELD_POSITION);
	}

	/**
	 * Returns true unconditionally. This matches arrangeMessageFields, which throws when this
	 * mandatory field has not arrived.
	 */
	@Override
	public boolean isTableIdentifierAvailable() {
		return true;
	}

	@Override
	public byte[] getTableIdentifierRaw() {
		return super.getRaw(TABLE_IDENTIFIER_FIELD_ID,
							TABLE_IDENTIFIER_FIELD_POSITION);
	}

	@Override
	public void extractTableIdentifierRaw(final byte[] bytes) {
		super.extractRaw(TABLE_IDENTIFIER_FIELD_ID,
						 TABLE_IDENTIFIER_FIELD_POSITION,
						 bytes);
	}

	@Override
	public void extractTableIdentifierRaw(final byte[] bytes,
										  final int offset) {
		super.extractRaw(TABLE_IDENTIFIER_FIELD_ID,
						 TABLE_IDENTIFIER_FIELD_POSITION,
						 bytes,
						 offset);
	}

	@Override
	public void extractTableIdentifierRaw(final ByteArrayRegion result) {
		super.extractRaw(TABLE_IDENTIFIER_FIELD_ID,
						 TABLE_IDENTIFIER_FIELD_POSITION,
						 result);
	}

	@Override
	public int getTableIdentifierRawLength() {
		return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID,
								  TABLE_IDENTIFIER_FIELD_POSITION);
	}

	@Override
	public int[] getColumnIdArray() {
		return super.getIntArray(COLUMN_ID_ARRAY_FIELD_ID,
								 COLUMN_ID_ARRAY_FIELD_POSITION);
	}

	@Override
	public void extractColumnIdArray(final int[] columnIdArray) {
		super.extractIntArray(COLUMN_ID_ARRAY_FIELD_ID,
							  COLUMN_ID_ARRAY_FIELD_POSITION,
							  columnIdArray);
	}

	@Override
	public int getColumnIdArrayArraySize() {
		return super.getArraySize(COLUMN_ID_ARRAY_FIELD_ID,
								  COLUMN_ID_ARRAY_FIELD_POSITION);
	}

	/**
	 * Unconditional for the same reason as isTableIdentifierAvailable: the array is mandatory and
	 * its absence is rejected during arrangement.
	 */
	@Override
	public boolean isColumnIdArrayAvailable() {
		return true;
	}

	@Override
	public byte[] getColumnIdArrayRaw() {
		return super.getRaw(COLUMN_ID_ARRAY_FIELD_ID,
							COLUMN_ID_ARRAY_FIELD_POSITION);
	}

	@Override
	public void extractColumnIdArrayRaw(final byte[] bytes) {
		super.extractRaw(COLUMN_ID_ARRAY_FIELD_ID,
						 COLUMN_ID_ARRAY_FIELD_POSITION,
						 bytes);
	}

	@Override
	public void extractColumnIdArrayRaw(final byte[] bytes,
										final int offset) {
		super.extractRaw(COLUMN_ID_ARRAY_FIELD_ID,
						 COLUMN_ID_ARRAY_FIELD_POSITION,
						 bytes,
						 offset);
	}

	@Override
	public void extractColumnIdArrayRaw(final ByteArrayRegion result) {
		super.extractRaw(COLUMN_ID_ARRAY_FIELD_ID,
						 COLUMN_ID_ARRAY_FIELD_POSITION,
						 result);
	}

	@Override
	public int getColumnIdArrayRawLength() {
		return super.getRawLength(COLUMN_ID_ARRAY_FIELD_ID,
								  COLUMN_ID_ARRAY_FIELD_POSITION);
	}

	/**
	 * Sorts the arrived fields in place so that the table identifier sits at index 0 and the
	 * column id array at index 1. Id, offset and length are swapped together, so the three arrays
	 * stay aligned. Example: with ids [148, 74] and two arrived, at i=0 the id 148 belongs at slot
	 * 1, so the entries swap to [74, 148]. i then steps back, index 0 is re-checked and now holds
	 * 74 in its own slot, and index 1 holds 148 in its own.
	 */
	@Override
	protected int arrangeMessageFields(final int[] fieldIds,
									   final int[] fieldOffsets,
									   final int[] fieldLengths,
									   final int numberOfFieldsArrived) {
		for (int i = 0; i < numberOfFieldsArrived; i++) {
			final int id = fieldIds[i];
			final int fieldPosition;
			switch (id) {
				case TABLE_IDENTIFIER_FIELD_ID:
					fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION;
					break;
				case COLUMN_ID_ARRAY_FIELD_ID:
					fieldPosition = COLUMN_ID_ARRAY_FIELD_POSITION;
					break;
				default:
					// Ids this message does not define are skipped, not rejected; they end up in
					// whatever slots the swaps leave them.
					continue;
			}
			// The second test keeps a duplicate from swapping forever. With ids [74, 74], index 1
			// finds 74 already at slot 0 and stays put, so the slot 1 check below throws.
			if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i]) {
				final int tempFieldId = fieldIds[fieldPosition];
				final int tempFieldOffset = fieldOffsets[fieldPosition];
				final int tempFieldLength = fieldLengths[fieldPosition];
				fieldIds[fieldPosition] = fieldIds[i];
				fieldOffsets[fieldPosition] = fieldOffsets[i];
				fieldLengths[fieldPosition] = fieldLengths[i];
				fieldIds[i] = tempFieldId;
				fieldOffsets[i] = tempFieldOffset;
				fieldLengths[i] = tempFieldLength;
				// Re-examines index i, which now holds the entry displaced from the target slot.
				// Each swap fills one more slot with its own id, so the loop ends.
				i--;
			}
		}
		// A missing mandatory field is reported as an AssertionError naming the message and the
		// field.
		if (fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: " +
									 MESSAGE_NAME +
									 '/' +
									 TABLE_IDENTIFIER_FIELD_NAME);
		}
		if (fieldIds[COLUMN_ID_ARRAY_FIELD_POSITION] != COLUMN_ID_ARRAY_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: " +
									 MESSAGE_NAME +
									 '/' +
									 COLUMN_ID_ARRAY_FIELD_NAME);
		}
		return -1;
	}

	/**
	 * headerToXml runs before the start tag's '>' is appended, so its output lands inside the
	 * start tag; the fields follow in slot order.
	 */
	@Override
	public String toXml() {
		final StringBuilder text = new StringBuilder();
		text.append('<').append(MESSAGE_NAME);
		super.headerToXml(text);
		text.append('>');
		super.appendInt(text,
						TABLE_IDENTIFIER_FIELD_NAME,
						TABLE_IDENTIFIER_FIELD_ID,
						TABLE_IDENTIFIER_FIELD_POSITION);
		super.appendIntArray(text,
							 COLUMN_ID_ARRAY_FIELD_NAME,
							 COLUMN_ID_ARRAY_FIELD_ID,
							 COLUMN_ID_ARRAY_FIELD_POSITION);
		text.append("</").append(MESSAGE_NAME).append('>');
		return text.toString();
	}
}
