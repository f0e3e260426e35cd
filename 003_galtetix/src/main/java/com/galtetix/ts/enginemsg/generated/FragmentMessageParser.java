/*
 * Reads the three fields of a FRAGMENT message out of the byte range EngineMessageParserFactory
 * passes in. The base class supplies the arrived fields' ids, offsets and lengths to
 * arrangeMessageFields. That method puts each known field into a fixed slot (flag 0, fragment id
 * 1, payload 2) and throws if any of the three is missing. Every getter then reads its field by id
 * and slot position, and toXml prints the three fields in slot order.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class FragmentMessageParser extends EngineMessageParserBase implements MessageWithEndOfFragmentFlagParser, MessageWithFragmentIdParser, MessageWithMessageFragmentParser {

	private static final EngineMessageId MESSAGE_ID = EngineMessageId.FRAGMENT_ID;
	private static final String MESSAGE_NAME = "FRAGMENT";
	private static final int END_OF_FRAGMENT_FLAG_FIELD_ID = 27;
	private static final int END_OF_FRAGMENT_FLAG_FIELD_POSITION = 0;
	private static final String END_OF_FRAGMENT_FLAG_FIELD_NAME = "END_OF_FRAGMENT_FLAG";
	private static final int FRAGMENT_ID_FIELD_ID = 33;
	private static final int FRAGMENT_ID_FIELD_POSITION = 1;
	private static final String FRAGMENT_ID_FIELD_NAME = "FRAGMENT_ID";
	private static final int MESSAGE_FRAGMENT_FIELD_ID = 45;
	private static final int MESSAGE_FRAGMENT_FIELD_POSITION = 2;
	private static final String MESSAGE_FRAGMENT_FIELD_NAME = "MESSAGE_FRAGMENT";

	/**
	 * Protected, so only this package, in practice the factory, can create instances.
	 */
	protected FragmentMessageParser(byte[] buffer, int messageOffset, int messageLength) {
		super(MESSAGE_ID, buffer, messageOffset, messageLength);
	}

	@Override
	public byte getEndOfFragmentFlag() {
		// Reads the flag from slot 0, the position arrangeMessageFields moves it to.
		return super.getByte(END_OF_FRAGMENT_FLAG_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_POSITION);
	}

	@Override
	public boolean isEndOfFragmentFlagAvailable() {
		// Always true because the field is mandatory: arrangeMessageFields throws when it is
		// absent instead of letting a parser go on without it. The same holds for the fragment id
		// and the payload.
		return true;
	}

	@Override
	public byte[] getEndOfFragmentFlagRaw() {
		return super.getRaw(END_OF_FRAGMENT_FLAG_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_POSITION);
	}

	@Override
	public void extractEndOfFragmentFlagRaw(byte[] destination) {
		super.extractRaw(END_OF_FRAGMENT_FLAG_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_POSITION, destination);
	}

	@Override
	public void extractEndOfFragmentFlagRaw(byte[] destination, int offset) {
		super.extractRaw(END_OF_FRAGMENT_FLAG_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_POSITION, destination, offset);
	}

	@Override
	public void extractEndOfFragmentFlagRaw(ByteArrayRegion result) {
		super.extractRaw(END_OF_FRAGMENT_FLAG_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_POSITION, result);
	}

	@Override
	public int getEndOfFragmentFlagRawLength() {
		return super.getRawLength(END_OF_FRAGMENT_FLAG_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_POSITION);
	}

	@Override
	public long getFragmentId() {
		// The base getInt result is returned as a long, matching the builder's
		// putFragmentId(long).
		return super.getInt(FRAGMENT_ID_FIELD_ID, FRAGMENT_ID_FIELD_POSITION);
	}

	@Override
	public boolean isFragmentIdAvailable() {
		return true;
	}

	@Override
	public byte[] getFragmentIdRaw() {
		return super.getRaw(FRAGMENT_ID_FIELD_ID, FRAGMENT_ID_FIELD_POSITION);
	}

	@Override
	public void extractFragmentIdRaw(byte[] destination) {
		super.extractRaw(FRAGMENT_ID_FIELD_ID, FRAGMENT_ID_FIELD_POSITION, destination);
	}

	@Override
	public void extractFragmentIdRaw(byte[] destination, int offset) {
		super.extractRaw(FRAGMENT_ID_FIELD_ID, FRAGMENT_ID_FIELD_POSITION, destination, offset);
	}

	@Override
	public void extractFragmentIdRaw(ByteArrayRegion result) {
		super.extractRaw(FRAGMENT_ID_FIELD_ID, FRAGMENT_ID_FIELD_POSITION, result);
	}

	@Override
	public int getFragmentIdRawLength() {
		return super.getRawLength(FRAGMENT_ID_FIELD_ID, FRAGMENT_ID_FIELD_POSITION);
	}

	@Override
	public byte[] getMessageFragment() {
		// Returns the payload decoded as binary. The Raw and extract variants below give the
		// field's undecoded bytes, either as a new array, copied into a caller array, or described
		// by a ByteArrayRegion.
		return super.getBinary(MESSAGE_FRAGMENT_FIELD_ID, MESSAGE_FRAGMENT_FIELD_POSITION);
	}

	@Override
	public boolean isMessageFragmentAvailable() {
		return true;
	}

	@Override
	public byte[] getMessageFragmentRaw() {
		return super.getRaw(MESSAGE_FRAGMENT_FIELD_ID, MESSAGE_FRAGMENT_FIELD_POSITION);
	}

	@Override
	public void extractMessageFragmentRaw(byte[] destination) {
		super.extractRaw(MESSAGE_FRAGMENT_FIELD_ID, MESSAGE_FRAGMENT_FIELD_POSITION, destination);
	}

	@Override
	public void extractMessageFragmentRaw(byte[] destination, int offset) {
		super.extractRaw(MESSAGE_FRAGMENT_FIELD_ID, MESSAGE_FRAGMENT_FIELD_POSITION, destination, offset);
	}

	@Override
	public void extractMessageFragmentRaw(ByteArrayRegion result) {
		super.extractRaw(MESSAGE_FRAGMENT_FIELD_ID, MESSAGE_FRAGMENT_FIELD_POSITION, result);
	}

	@Override
	public int getMessageFragmentRawLength() {
		return super.getRawLength(MESSAGE_FRAGMENT_FIELD_ID, MESSAGE_FRAGMENT_FIELD_POSITION);
	}

	@Override
	protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
		int fieldPosition;
		// Each swap leaves its slot holding its own id, which is never swapped out again, so there
		// are at most three swaps and the loop ends even though it sometimes steps back.
		for (int fieldArrived = 0; fieldArrived < numberOfFieldsArrived; ++fieldArrived) {
			int fieldIdTmp = fieldIds[fieldArrived];
			switch (fieldIdTmp) {
				case END_OF_FRAGMENT_FLAG_FIELD_ID:
					fieldPosition = END_OF_FRAGMENT_FLAG_FIELD_POSITION;
					break;
				case FRAGMENT_ID_FIELD_ID:
					fieldPosition = FRAGMENT_ID_FIELD_POSITION;
					break;
				case MESSAGE_FRAGMENT_FIELD_ID:
					fieldPosition = MESSAGE_FRAGMENT_FIELD_POSITION;
					break;
				// An id this message does not define is left in place and skipped. It can still be
				// moved by a later swap if it sits in slot 0, 1 or 2: with ids [99, 27], index 1
				// sends 27 to slot 0 and 99 to index 1, where it is skipped again.
				default:
					continue;
			}
			// The slot just filled may now hold another known field, so the same index is examined
			// again. The loop moves on only when the index holds its own field, an unlisted id, or
			// a repeated id whose slot already holds that same id.
			if (fieldArrived != fieldPosition && fieldIds[fieldPosition] != fieldIdTmp) {
				// field should be elsewhere, move it there, and then take it instead
				int fieldIdToSwap = fieldIds[fieldPosition];
				// Offset and length move with the id so each slot keeps describing the same bytes
				// in the message.
				int fieldOffsetToSwap = fieldOffsets[fieldPosition];
				int fieldLengthToSwap = fieldLengths[fieldPosition];
				fieldIds[fieldPosition] = fieldIds[fieldArrived];
				fieldOffsets[fieldPosition] = fieldOffsets[fieldArrived];
				fieldLengths[fieldPosition] = fieldLengths[fieldArrived];
				fieldIds[fieldArrived] = fieldIdToSwap;
				fieldOffsets[fieldArrived] = fieldOffsetToSwap;
				fieldLengths[fieldArrived] = fieldLengthToSwap;
				--fieldArrived; // try again
			}
		}

		// These checks run after sorting, so a missing field shows up as its slot holding some
		// other id, or a leftover array value when fewer fields arrived.
		if (fieldIds[END_OF_FRAGMENT_FLAG_FIELD_POSITION] != END_OF_FRAGMENT_FLAG_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: FRAGMENT/END_OF_FRAGMENT_FLAG");
		}
		if (fieldIds[FRAGMENT_ID_FIELD_POSITION] != FRAGMENT_ID_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: FRAGMENT/FRAGMENT_ID");
		}
		if (fieldIds[MESSAGE_FRAGMENT_FIELD_POSITION] != MESSAGE_FRAGMENT_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: FRAGMENT/MESSAGE_FRAGMENT");
		}

		// Reached only when all three mandatory fields sit in their slots; every failure above
		// throws instead of returning.
		return -1;
	}

	@Override
	public String toXml() {
		// Fields are written in slot order 0, 1, 2, whatever their order in the incoming message.
		// headerToXml adds to the opening tag before it is closed.
		StringBuilder xmlBuilder = new StringBuilder();
		xmlBuilder.append("<").append(MESSAGE_NAME);
		headerToXml(xmlBuilder);
		xmlBuilder.append(">");
		super.appendByte(xmlBuilder, END_OF_FRAGMENT_FLAG_FIELD_NAME, END_OF_FRAGMENT_FLAG_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_POSITION);
		super.appendInt(xmlBuilder, FRAGMENT_ID_FIELD_NAME, FRAGMENT_ID_FIELD_ID, FRAGMENT_ID_FIELD_POSITION);
		super.appendBinary(xmlBuilder, MESSAGE_FRAGMENT_FIELD_NAME, MESSAGE_FRAGMENT_FIELD_ID, MESSAGE_FRAGMENT_FIELD_POSITION);
		xmlBuilder.append("</").append(MESSAGE_NAME).append(">");
		return xmlBuilder.toString();
	}

}
