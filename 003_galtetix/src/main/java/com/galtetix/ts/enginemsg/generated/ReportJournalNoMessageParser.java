package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * This class represents Engine message REPORT_JOURNAL_NO pushed to TS from the Engine after it
 * starts writing Apply Log journal #JOURNAL_NO: message includes #JOURNAL_NO and #JOURNAL_ID bound
 * to that journal number
 */
public final class ReportJournalNoMessageParser extends EngineMessageParserBase implements
		MessageWithJournalNoParser, MessageWithJournalIdParser {
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.REPORT_JOURNAL_NO_ID;

	private static final String MESSAGE_NAME = "REPORT_JOURNAL_NO";

	/**
	 * These IDs match ReportJournalNoMessageBuilder. A position is the slot a field occupies in
	 * the field arrays after arrangeMessageFields has run.
	 */
	private static final int JOURNAL_NO_FIELD_ID = 103;

	private static final int JOURNAL_NO_FIELD_POSITION = 0;

	private static final String JOURNAL_NO_FIELD_NAME = "JOURNAL_NO";

	private static final int JOURNAL_ID_FIELD_ID = 39;

	private static final int JOURNAL_ID_FIELD_POSITION = 1;

	private static final String JOURNAL_ID_FIELD_NAME = "JOURNAL_ID";

	/**
	 * Constructs a new REPORT_JOURNAL_NO network message parser
	 * 
	 * @param buf bytes containing network message to be parsed
	 * @param start position in the array where message starts
	 * @param length message length
	 */
	protected ReportJournalNoMessageParser(byte[] buf, int start, int length) {
		super(MESSAGE_ID, buf, start, length);
	}

	/**
	 * Gets log journal number #JOURNAL_NO where to which log events coming after this message will
	 * be written
	 * 
	 * @return value of field #JOURNAL_NO
	 */
	public long getJournalNo() {
		// Reading slot 0 is valid only because arrangeMessageFields moved JOURNAL_NO there.
		return super.getInt(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
	}

	/**
	 * Checks availability of mandatory field #JOURNAL_NO
	 * 
	 * @return true if field is available for reading in the message
	 */
	public boolean isJournalNoAvailable() {
		// Returns true without looking at the message because the field is mandatory. Its absence
		// is reported by arrangeMessageFields throwing AssertionError.
		return true;
	}

	/**
	 * Gets internal buffer and extracts raw field value from it. To be used with external field
	 * handler
	 * 
	 * @return array with newly allocated copy of field value
	 */
	public byte[] getJournalNoRaw() {
		return super.getRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
	}

	/**
	 * Extracts assembled field value from internal buffer
	 * 
	 * @param destBytes caller's buffer to store field value to. It is responsibility of the caller
	 *        to provide enough space for storing the field value
	 */
	public void extractJournalNoRaw(byte[] destBytes) {
		// Size destBytes with getJournalNoRawLength(); this method does not check the length.
		super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, destBytes);
	}

	/**
	 * Extracts assembled field value from internal buffer
	 * 
	 * @param destBytes caller's buffer to store field value to. It is responsibility of the caller
	 *        to provide enough space for storing the field value
	 * @param destOffset initial position to store field value into
	 */
	public void extractJournalNoRaw(byte[] destBytes, int destOffset) {
		super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, destBytes, destOffset);
	}

	/**
	 * Extracts assembled field value from internal buffer
	 * 
	 * @param result byte array region container accepting field value
	 */
	public void extractJournalNoRaw(ByteArrayRegion result) {
		super.extractRaw(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION, result);
	}

	/**
	 * @return length of raw array to extract #JOURNAL_NO into
	 */
	public int getJournalNoRawLength() {
		return super.getRawLength(JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
	}

	/**
	 * Gets journal ID #JOURNAL_ID bound to log journal #JOURNAL_NO in particular database
	 * 
	 * @return value of field #JOURNAL_ID
	 */
	public String getJournalId(EncodingScheme encodingScheme) {
		return super.getString(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION, encodingScheme);
	}

	/**
	 * Checks availability of mandatory field #JOURNAL_ID
	 * 
	 * @return true if field is available for reading in the message
	 */
	public boolean isJournalIdAvailable() {
		return true;
	}

	/**
	 * Gets internal buffer and extracts raw field value from it. To be used with external field
	 * handler
	 * 
	 * @return array with newly allocated copy of field value
	 */
	public byte[] getJournalIdRaw() {
		return super.getRaw(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION);
	}

	/**
	 * Extracts assembled field value from internal buffer
	 * 
	 * @param destBytes caller's buffer to store field value to. It is responsibility of the caller
	 *        to provide enough space for storing the field value
	 */
	public void extractJournalIdRaw(byte[] destBytes) {
		super.extractRaw(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION, destBytes);
	}

	/**
	 * Extracts assembled field value from internal buffer
	 * 
	 * @param destBytes caller's buffer to store field value to. It is responsibility of the caller
	 *        to provide enough space for storing the field value
	 * @param destOffset initial position to store field value into
	 */
	public void extractJournalIdRaw(byte[] destBytes, int destOffset) {
		super.extractRaw(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION, destBytes, destOffset);
	}

	/**
	 * Extracts assembled field value from internal buffer
	 * 
	 * @param result byte array region container accepting field value
	 */
	public void extractJournalIdRaw(ByteArrayRegion result) {
		super.extractRaw(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION, result);
	}

	/**
	 * @return length of raw array to extract #JOURNAL_ID into
	 */
	public int getJournalIdRawLength() {
		return super.getRawLength(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION);
	}

	/**
	 * Reorders the three parallel arrays in place so each known field sits at its position, then
	 * checks that both mandatory fields are present. Example: IDs arriving as [39, 103, 5] end as
	 * [103, 39, 5].
	 */
	@Override
	protected int arrangeMessageFields(int[] fieldIdArr, int[] fieldOffsetArr,
			int[] fieldLengthArr, int fieldsLength) {
		for (int i = 0; i < fieldsLength; ++i) {
			final int fieldId = fieldIdArr[i];
			final int target;
			switch (fieldId) {
			case JOURNAL_NO_FIELD_ID: {
				target = JOURNAL_NO_FIELD_POSITION;
				break;
			}
			case JOURNAL_ID_FIELD_ID: {
				target = JOURNAL_ID_FIELD_POSITION;
				break;
			}
			// Unknown IDs are left in place. A later known field may still swap them out of its
			// own slot.
			default: {
				continue;
			}
			}
			// A swap keeps ID, offset and length together, because the three arrays describe one
			// field per index.
			if (i != target && fieldIdArr[target] != fieldId) {
				final int currId = fieldIdArr[target];
				final int currOffset = fieldOffsetArr[target];
				final int currLength = fieldLengthArr[target];
				fieldIdArr[target] = fieldIdArr[i];
				fieldOffsetArr[target] = fieldOffsetArr[i];
				fieldLengthArr[target] = fieldLengthArr[i];
				fieldIdArr[i] = currId;
				fieldOffsetArr[i] = currOffset;
				fieldLengthArr[i] = currLength;
				// Slot i now holds the entry that was at target, which may itself be a known field
				// that must move. In the example, i = 0 first swaps 39 away and then sees 103,
				// which is already at 0.
				--i;
			}
		}
		// If the field never arrived, some other ID is left in its slot and this check fails.
		if (fieldIdArr[JOURNAL_NO_FIELD_POSITION] != JOURNAL_NO_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: REPORT_JOURNAL_NO/JOURNAL_NO");
		}
		if (fieldIdArr[JOURNAL_ID_FIELD_POSITION] != JOURNAL_ID_FIELD_ID) {
			throw new AssertionError("Mandatory field has not arrived: REPORT_JOURNAL_NO/JOURNAL_ID");
		}
		// Always -1 once both mandatory fields are in place.
		return -1;
	}

	/**
	 * Assembles message into XML
	 * 
	 * @return assembled message converted to XML string
	 */
	public String toXml() {
		StringBuilder text = new StringBuilder();
		text.append("<").append("REPORT_JOURNAL_NO");
		headerToXml(text);
		text.append(">");
		// Fields are written in position order, not arrival order, so JOURNAL_NO always precedes
		// JOURNAL_ID.
		super.appendInt(text, JOURNAL_NO_FIELD_NAME, JOURNAL_NO_FIELD_ID, JOURNAL_NO_FIELD_POSITION);
		super.appendString(text, JOURNAL_ID_FIELD_NAME, JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION);
		text.append("</").append("REPORT_JOURNAL_NO").append(">");
		return text.toString();
	}
}
