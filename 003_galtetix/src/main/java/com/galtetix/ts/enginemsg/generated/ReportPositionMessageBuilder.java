package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * This class represents Engine message REPORT_POSITION: message includes mandatory #JOURNAL_ID
 * and optional #TIMESTAMP, #BOOKMARK, #REQUEST_ID, #LOG_POSITION and #LOG_TIMESTAMP
 */
public final class ReportPositionMessageBuilder extends EngineMessageBuilderBase implements
		MessageWithJournalIdBuilder, MessageWithTimestampBuilder, MessageWithBookmarkBuilder,
		MessageWithRequestIdBuilder, MessageWithLogPositionBuilder,
		MessageWithLogTimestampBuilder {
	private static final EngineMessageId MESSAGE_ID = EngineMessageId.REPORT_POSITION_ID;

	private static final String MESSAGE_NAME = "REPORT_POSITION";

	/**
	 * Only JOURNAL_ID is mandatory, so the array has length 1. The other five fields have
	 * positions 1 to 5 but are not listed here. Making one of them mandatory needs a longer array
	 * and an entry at its position, or the store will go out of bounds.
	 */
	private static final int[] MANDATORY_FIELDS = new int[1];

	private static final int JOURNAL_ID_FIELD_ID = 39;

	private static final int JOURNAL_ID_FIELD_POSITION = 0;

	private static final String JOURNAL_ID_FIELD_NAME = "JOURNAL_ID";

	static {
		// Static initializers run in textual order, so this block must stay below the declaration
		// of MANDATORY_FIELDS.
		MANDATORY_FIELDS[JOURNAL_ID_FIELD_POSITION] = JOURNAL_ID_FIELD_ID;
	}

	/**
	 * The optional fields' positions continue after the mandatory one and must stay distinct,
	 * since a position names one slot per field.
	 */
	private static final int TIMESTAMP_FIELD_ID = 81;

	private static final int TIMESTAMP_FIELD_POSITION = 1;

	private static final String TIMESTAMP_FIELD_NAME = "TIMESTAMP";

	private static final int BOOKMARK_FIELD_ID = 7;

	private static final int BOOKMARK_FIELD_POSITION = 2;

	private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";

	private static final int REQUEST_ID_FIELD_ID = 120;

	private static final int REQUEST_ID_FIELD_POSITION = 3;

	private static final String REQUEST_ID_FIELD_NAME = "REQUEST_ID";

	private static final int LOG_POSITION_FIELD_ID = 168;

	private static final int LOG_POSITION_FIELD_POSITION = 4;

	private static final String LOG_POSITION_FIELD_NAME = "LOG_POSITION";

	private static final int LOG_TIMESTAMP_FIELD_ID = 171;

	private static final int LOG_TIMESTAMP_FIELD_POSITION = 5;

	private static final String LOG_TIMESTAMP_FIELD_NAME = "LOG_TIMESTAMP";

	/**
	 * @param messageBuffer the message buffer where this builder stores its data
	 * @param requestTag the request tag of the message
	 */
	public ReportPositionMessageBuilder(EngineMessageBuilderBuffer messageBuffer,
			int requestTag) {
		super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	/**
	 * Creates builder backed up by internal buffer with initial size
	 * 
	 * @param requestTag the request tag of the message
	 */
	public ReportPositionMessageBuilder(int requestTag) {
		super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

	/**
	 * Sets journal ID #JOURNAL_ID
	 */
	public void putJournalId(String journalId, EncodingScheme encodingScheme) {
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
	 * Sets timestamp #TIMESTAMP
	 */
	public void putTimestamp(Timestamp timestamp, Calendar calendar) {
		// The calendar is passed along with the timestamp. fieldToXml reads this field with the
		// timestamp decoder.
		super.putTimestamp(TIMESTAMP_FIELD_ID, timestamp, calendar);
	}

	/**
	 * Sets assembled field value from value provided by external field handler
	 */
	public void putTimestampRaw(ByteArrayRegion byteArrayRegion) {
		// The bytes are taken as the already assembled field value. The XML output still decodes
		// this field as a timestamp, so raw bytes must be in that form.
		super.putRaw(TIMESTAMP_FIELD_ID, byteArrayRegion);
	}

	/**
	 * Sets assembled field value from value provided by external field handler
	 */
	public void putTimestampRaw(byte[] bytes, int offset, int length) {
		super.putRaw(TIMESTAMP_FIELD_ID, bytes, offset, length);
	}

	/**
	 * Sets assembled field value from value provided by external field handler
	 */
	public void putTimestampRaw(byte[] bytes) {
		super.putRaw(TIMESTAMP_FIELD_ID, bytes);
	}

	/**
	 * Requests builder to reserve in its internal buffer an array of specified length to fill it
	 * with assembled field #TIMESTAMP contents
	 */
	public void reserveTimestamp(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(TIMESTAMP_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Sets bookmark #BOOKMARK
	 */
	public void putBookmark(byte[] bookmark) {
		// The bookmark is written as binary and shown through the binary decoder. Its bytes are
		// not interpreted here.
		super.putBinary(BOOKMARK_FIELD_ID, bookmark);
	}

	/**
	 * Sets bookmark #BOOKMARK from a region of the given array
	 */
	public void putBookmark(byte[] bookmark, int offset, int length) {
		// Only bookmark[offset .. offset + length) is written.
		super.putBinary(BOOKMARK_FIELD_ID, bookmark, offset, length);
	}

	/**
	 * Sets assembled field value from value provided by external field handler
	 */
	public void putBookmarkRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(BOOKMARK_FIELD_ID, byteArrayRegion);
	}

	/**
	 * Sets assembled field value from value provided by external field handler
	 */
	public void putBookmarkRaw(byte[] bytes, int offset, int length) {
		super.putRaw(BOOKMARK_FIELD_ID, bytes, offset, length);
	}

	/**
	 * Sets assembled field value from value provided by external field handler
	 */
	public void putBookmarkRaw(byte[] bytes) {
		super.putRaw(BOOKMARK_FIELD_ID, bytes);
	}

	/**
	 * Requests builder to reserve in its internal buffer an array of specified length to fill it
	 * with assembled field #BOOKMARK contents
	 */
	public void reserveBookmark(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(BOOKMARK_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Sets request ID #REQUEST_ID
	 */
	public void putRequestId(long requestId) {
		// The request ID is passed as a long but written as an integer field, matching the int
		// decoder in fieldToXml.
		super.putInt(REQUEST_ID_FIELD_ID, requestId);
	}

	/**
	 * Sets assembled field value from value provided by external field handler
	 */
	public void putRequestIdRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(REQUEST_ID_FIELD_ID, byteArrayRegion);
	}

	/**
	 * Sets assembled field value from value provided by external field handler
	 */
	public void putRequestIdRaw(byte[] bytes, int offset, int length) {
		super.putRaw(REQUEST_ID_FIELD_ID, bytes, offset, length);
	}

	/**
	 * Sets assembled field value from value provided by external field handler
	 */
	public void putRequestIdRaw(byte[] bytes) {
		super.putRaw(REQUEST_ID_FIELD_ID, bytes);
	}

	/**
	 * Requests builder to reserve in its internal buffer an array of specified length to fill it
	 * with assembled field #REQUEST_ID contents
	 */
	public void reserveRequestId(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(REQUEST_ID_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Sets log position #LOG_POSITION
	 */
	public void putLogPosition(String logPosition, EncodingScheme encodingScheme) {
		// Written as a string in the given encoding, like JOURNAL_ID. Both are read back with the
		// string decoder.
		super.putString(LOG_POSITION_FIELD_ID, logPosition, encodingScheme);
	}

	/**
	 * Sets assembled field value from value provided by external field handler
	 */
	public void putLogPositionRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(LOG_POSITION_FIELD_ID, byteArrayRegion);
	}

	/**
	 * Sets assembled field value from value provided by external field handler
	 */
	public void putLogPositionRaw(byte[] bytes, int offset, int length) {
		super.putRaw(LOG_POSITION_FIELD_ID, bytes, offset, length);
	}

	/**
	 * Sets assembled field value from value provided by external field handler
	 */
	public void putLogPositionRaw(byte[] bytes) {
		super.putRaw(LOG_POSITION_FIELD_ID, bytes);
	}

	/**
	 * Requests builder to reserve in its internal buffer an array of specified length to fill it
	 * with assembled field #LOG_POSITION contents
	 */
	public void reserveLogPosition(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(LOG_POSITION_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Sets log timestamp #LOG_TIMESTAMP
	 */
	public void putLogTimestamp(Timestamp logTimestamp, Calendar calendar) {
		// Same encoding as putTimestamp, but under the LOG_TIMESTAMP ID, so the two timestamps
		// stay separate fields.
		super.putTimestamp(LOG_TIMESTAMP_FIELD_ID, logTimestamp, calendar);
	}

	/**
	 * Sets assembled field value from value provided by external field handler
	 */
	public void putLogTimestampRaw(ByteArrayRegion byteArrayRegion) {
		super.putRaw(LOG_TIMESTAMP_FIELD_ID, byteArrayRegion);
	}

	/**
	 * Sets assembled field value from value provided by external field handler
	 */
	public void putLogTimestampRaw(byte[] bytes, int offset, int length) {
		super.putRaw(LOG_TIMESTAMP_FIELD_ID, bytes, offset, length);
	}

	/**
	 * Sets assembled field value from value provided by external field handler
	 */
	public void putLogTimestampRaw(byte[] bytes) {
		super.putRaw(LOG_TIMESTAMP_FIELD_ID, bytes);
	}

	/**
	 * Requests builder to reserve in its internal buffer an array of specified length to fill it
	 * with assembled field #LOG_TIMESTAMP contents
	 */
	public void reserveLogTimestamp(int length, ByteArrayRegion byteArrayRegion) {
		super.reserve(LOG_TIMESTAMP_FIELD_ID, length, byteArrayRegion);
	}

	/**
	 * Assembles message into XML
	 * 
	 * @return assembled message converted to XML string
	 */
	public String toXml() {
		StringBuilder text = new StringBuilder();
		text.append("<").append("REPORT_POSITION");
		headerToXml(text);
		text.append(">");
		contentToXml(text);
		text.append("</").append("REPORT_POSITION").append(">");
		return text.toString();
	}

	@Override
	protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length,
			int fieldId) {
		// Each case must use the decoder matching that field's typed put method: string for
		// JOURNAL_ID and LOG_POSITION, timestamp for TIMESTAMP and LOG_TIMESTAMP, binary for
		// BOOKMARK, and int for REQUEST_ID. A new field needs a case here.
		switch (fieldId) {
		case JOURNAL_ID_FIELD_ID: {
			super.appendStringFieldValue(text, JOURNAL_ID_FIELD_NAME, bytes, offset, length);
			break;
		}
		case TIMESTAMP_FIELD_ID: {
			super.appendTimestampFieldValue(text, TIMESTAMP_FIELD_NAME, bytes, offset, length);
			break;
		}
		case BOOKMARK_FIELD_ID: {
			super.appendBinaryFieldValue(text, BOOKMARK_FIELD_NAME, bytes, offset, length);
			break;
		}
		case REQUEST_ID_FIELD_ID: {
			super.appendIntFieldValue(text, REQUEST_ID_FIELD_NAME, bytes, offset, length);
			break;
		}
		case LOG_POSITION_FIELD_ID: {
			super.appendStringFieldValue(text, LOG_POSITION_FIELD_NAME, bytes, offset, length);
			break;
		}
		case LOG_TIMESTAMP_FIELD_ID: {
			super.appendTimestampFieldValue(text, LOG_TIMESTAMP_FIELD_NAME, bytes, offset, length);
			break;
		}
		default: {
			// Any ID not handled above means the buffer holds a field that does not belong to
			// REPORT_POSITION.
			throw new AssertionError(fieldId);
		}
		}
	}
}
