package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * This class represents Engine message REPORT_JOURNAL_NO pushed to TS from the Engine after it
 * starts writing Apply Log journal #JOURNAL_NO: message includes #JOURNAL_NO and #JOURNAL_ID bound
 * to that journal number
 */
public final class ReportJournalNoMessageBuilder extends EngineMessageBuilderBase implements
		MessageWithJournalNoBuilder, MessageWithJournalIdBuilder {
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.REPORT_JOURNAL_NO_ID;

	private static final String MESSAGE_NAME = "REPORT_JOURNAL_NO";

	/**
	 * Holds one field ID per mandatory field, indexed by that field's position. Its length must
	 * equal the number of mandatory fields, here JOURNAL_NO and JOURNAL_ID. Both constructors hand
	 * this array to the base class.
	 */
	private static final int[] MANDATORY_FIELDS = new int[2];

	private static final int JOURNAL_NO_FIELD_ID = 103;

	private static final int JOURNAL_NO_FIELD_POSITION = 0;

	private static final String JOURNAL_NO_FIELD_NAME = "JOURNAL_NO";

	static {
		// Static initializers run in textual order, so this block must stay below the declaration
		// of MANDATORY_FIELDS.
		MANDATORY_FIELDS[JOURNAL_NO_FIELD_POSITION] = JOURNAL_NO_FIELD_ID;
	}

	private static final int JOURNAL_ID_FIELD_ID = 39;

	private static final int JOURNAL_ID_FIELD_POSITION = 1;

	private static final String JOURNAL_ID_FIELD_NAME = "JOURNAL_ID";

	static {
		// ReportJournalNoMessageParser uses the same positions: 0 for JOURNAL_NO and 1 for
		// JOURNAL_ID.
		MANDATORY_FIELDS[JOURNAL_ID_FIELD_POSITION] = JOURNAL_ID_FIELD_ID;
	}

	/**
	 * @param messageBuffer the message buffer where this builder stores its data
	 * @param requestTag the request tag of the message
	 */
	public ReportJournalNoMessageBuilder(EngineMessageBuilderBuffer messageBuffer,
			int requestTag) {
		super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	/**
	 * Creates builder backed up by internal buffer with initial size
	 * 
	 * @param requestTag the request tag of the message
	 */
	public ReportJournalNoMessageBuilder(int requestTag) {
		super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	/**
	 * Sets journal number #JOURNAL_NO where to which log events coming after this message will be
	 * written
	 */
	public void putJournalNo(long journalNo) {
		// The journal number is passed as a long but written as an integer field. fieldToXml reads
		// it back with the int decoder, so the put method and the decoder must change together.
		super.putInt(JOURNAL_NO_FIELD_ID, journalNo);
	}

	/**
	 * Sets assembled field value from value provided by external field handler
	 */
	public void putJournalNoRaw(ByteArrayRegion byteArrayRegion) {
		// The bytes are taken as the already assembled field value. fieldToXml still reads this
		// field with the int decoder, so raw bytes must be in that form.
		super.putRaw(JOURNAL_NO_FIELD_ID, byteArrayRegion);
	}

	/**
	 * Sets assembled field value from value provided by external field handler
	 */
	public void putJournalNoRaw(byte[] bytes, int offset, int length) {
		super.putRaw(JOURNAL_NO_FIELD_ID, bytes, offset, length);
	}

	/**
	 * Sets assembled field value from value provided by external field handler
	 */
	public void putJournalNoRaw(byte[] bytes) {
		super.putRaw(JOURNAL_NO_FIELD_ID, bytes);
	}

	/**
	 * Requests builder to reserve in its internal buffer an array of specified length to fill it
	 * with assembled field #JOURNAL_NO contents
	 */
	public void reserveJournalNo(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(JOURNAL_NO_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Sets journal ID #JOURNAL_ID bound to log journal #JOURNAL_NO in particular database
	 */
	public void putJournalId(String journalId, EncodingScheme encodingScheme) {
		// The bytes written depend on encodingScheme, so the same scheme must be given to the
		// parser's getJournalId.
		super.putString(JOURNAL_ID_FIELD_ID, journalId, encodingScheme);
	}

	/**
	 * Sets assembled field value from value provided by external field handler
	 */
	public void putJournalIdRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(JOURNAL_ID_FIELD_ID, byteArrayRegion);
	}

	/**
	 * Sets assembled field value from value provided by external field handler
	 */
	public void putJournalIdRaw(byte[] bytes, int offset, int length) {
		super.putRaw(JOURNAL_ID_FIELD_ID, bytes, offset, length);
	}

	/**
	 * Sets assembled field value from value provided by external field handler
	 */
	public void putJournalIdRaw(byte[] bytes) {
		super.putRaw(JOURNAL_ID_FIELD_ID, bytes);
	}

	/**
	 * Requests builder to reserve in its internal buffer an array of specified length to fill it
	 * with assembled field #JOURNAL_ID contents
	 */
	public void reserveJournalId(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(JOURNAL_ID_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Assembles message into XML
	 * 
	 * @return assembled message converted to XML string
	 */
	public String toXml() {
		StringBuilder text = new StringBuilder();
		text.append("<").append("REPORT_JOURNAL_NO");
		// Header output is written between the tag name and the closing '>', so it must come
		// before the opening tag is closed.
		headerToXml(text);
		text.append(">");
		contentToXml(text);
		text.append("</").append("REPORT_JOURNAL_NO").append(">");
		return text.toString();
	}

	@Override
	protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length,
			int fieldId) {
		switch (fieldId) {
		case JOURNAL_NO_FIELD_ID: {
			super.appendIntFieldValue(text, JOURNAL_NO_FIELD_NAME, bytes, offset, length);
			break;
		}
		case JOURNAL_ID_FIELD_ID: {
			super.appendStringFieldValue(text, JOURNAL_ID_FIELD_NAME, bytes, offset, length);
			break;
		}
		default: {
			// This builder can only write the two fields above. Any other ID means the buffer
			// holds a field that does not belong to REPORT_JOURNAL_NO.
			throw new AssertionError(fieldId);
		}
		}
	}
}
