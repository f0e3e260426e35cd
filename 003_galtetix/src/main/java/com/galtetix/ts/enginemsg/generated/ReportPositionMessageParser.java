/*
 * Reads a REPORT_POSITION engine message out of a region of a byte buffer and gives typed,
 * raw-byte and XML access to its six fields. arrangeMessageFields takes the ids, offsets and
 * lengths of the fields that arrived and reorders those three parallel arrays so each known field
 * sits in the slot given by its position constant. Every accessor then reads through the base
 * class by that id and slot pair. Only JOURNAL_ID is required to have arrived, so only its
 * availability check is a constant; the other fields ask the base class whether their slot holds
 * data.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Implements one MessageWith...Parser interface per field, so code that handles several message
 * types can read a shared field through the interface without knowing this concrete class.
 */
public final class ReportPositionMessageParser extends EngineMessageParserBase
                          implements MessageWithJournalIdParser, 
                                     MessageWithTimestampParser, 
                                     MessageWithBookmarkParser, 
                                     MessageWithRequestIdParser, 
                                     MessageWithLogPositionParser, 
                                     MessageWithLogTimestampParser {

  private static final EngineMessageId MESSAGE_ID = EngineMessageId.REPORT_POSITION_ID;
  
  private static final String MESSAGE_NAME = "REPORT_POSITION";

  /**
   * Each field has a wire id, which is how it is found among the arrived fields, and a position,
   * which is the slot arrangeMessageFields moves it to; positions 0 to 5 must stay distinct and
   * match the switch below, and the name is used only in XML tags and error text.
   */
  private static final int JOURNAL_ID_FIELD_ID = 39;
  private static final int JOURNAL_ID_FIELD_POSITION = 0;
  private static final String JOURNAL_ID_FIELD_NAME = "JOURNAL_ID";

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

  protected ReportPositionMessageParser(byte[] buffer, int messageStart, int messageEnd) {
    super(MESSAGE_ID, buffer, messageStart, messageEnd);
  }

  /**
   * JOURNAL_ID is text, decoded with the scheme the caller passes, so the same bytes can give
   * different strings under different schemes.
   */
  public String getJournalId(EncodingScheme encodingScheme) {
    return super.getString(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION, encodingScheme);
  }

  /**
   * Always true because arrangeMessageFields throws an AssertionError whenever JOURNAL_ID has not
   * reached slot 0, so any parser that got past arrangement holds it.
   */
  public boolean isJournalIdAvailable() {
    return true;
  }

  /**
   * The Raw accessors work on the undecoded field bytes: getJournalIdRaw returns them as an array,
   * and the extract overloads copy them into a caller buffer, at its start, at a given offset, or
   * into a region.
   */
  public byte[] getJournalIdRaw() {
		return super.getRaw(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION);
	}

  public void extractJournalIdRaw(byte[] targetBuffer) {
		super.extractRaw(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION, targetBuffer);
	}

  public void extractJournalIdRaw(byte[] targetBuffer, int targetOffset) {
		super.extractRaw(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION, targetBuffer, targetOffset);
	}

  public void extractJournalIdRaw(ByteArrayRegion targetRegion) {
		super.extractRaw(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION, targetRegion);
	}

  /**
   * Use this length to size the target buffer before calling one of the extract overloads.
   */
  public int getJournalIdRawLength() {
		return super.getRawLength(JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION);
	}

  /**
   * TIMESTAMP is not checked by arrangeMessageFields, so it may be absent; isTimestampAvailable
   * asks the base class about slot 1 before this is relied on.
   */
  public Timestamp getTimestamp(Calendar derivationCalendar) {
    return super.getTimestamp(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, derivationCalendar);
  }

  public boolean isTimestampAvailable() {
    return super.isAvailable(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
  }

  public byte[] getTimestampRaw() {
		return super.getRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
	}

  public void extractTimestampRaw(byte[] targetBuffer) {
		super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, targetBuffer);
	}

  public void extractTimestampRaw(byte[] targetBuffer, int targetOffset) {
		super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, targetBuffer, targetOffset);
	}

  public void extractTimestampRaw(ByteArrayRegion targetRegion) {
		super.extractRaw(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION, targetRegion);
	}

  public int getTimestampRawLength() {
		return super.getRawLength(TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
	}

  /**
   * BOOKMARK is read as binary bytes rather than decoded text, so it takes no encoding scheme.
   */
  public byte[] getBookmark() {
    return super.getBinary(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
  }

  public boolean isBookmarkAvailable() {
    return super.isAvailable(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
  }

  public byte[] getBookmarkRaw() {
		return super.getRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
	}

  public void extractBookmarkRaw(byte[] targetBuffer) {
		super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, targetBuffer);
	}

  public void extractBookmarkRaw(byte[] targetBuffer, int targetOffset) {
		super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, targetBuffer, targetOffset);
	}

  public void extractBookmarkRaw(ByteArrayRegion targetRegion) {
		super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, targetRegion);
	}

  public int getBookmarkRawLength() {
		return super.getRawLength(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
	}

  /**
   * REQUEST_ID is read through the base integer reader and returned as long.
   */
  public long getRequestId() {
    return super.getInt(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
  }

  public boolean isRequestIdAvailable() {
    return super.isAvailable(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
  }

  public byte[] getRequestIdRaw() {
		return super.getRaw(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
	}

  public void extractRequestIdRaw(byte[] targetBuffer) {
		super.extractRaw(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION, targetBuffer);
	}

  public void extractRequestIdRaw(byte[] targetBuffer, int targetOffset) {
		super.extractRaw(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION, targetBuffer, targetOffset);
	}

  public void extractRequestIdRaw(ByteArrayRegion targetRegion) {
		super.extractRaw(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION, targetRegion);
	}

  public int getRequestIdRawLength() {
		return super.getRawLength(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
	}

  /**
   * LOG_POSITION is text decoded like JOURNAL_ID, but unlike it this field is optional.
   */
  public String getLogPosition(EncodingScheme encodingScheme) {
    return super.getString(LOG_POSITION_FIELD_ID, LOG_POSITION_FIELD_POSITION, encodingScheme);
  }

  public boolean isLogPositionAvailable() {
    return super.isAvailable(LOG_POSITION_FIELD_ID, LOG_POSITION_FIELD_POSITION);
  }

  public byte[] getLogPositionRaw() {
		return super.getRaw(LOG_POSITION_FIELD_ID, LOG_POSITION_FIELD_POSITION);
	}

  public void extractLogPositionRaw(byte[] targetBuffer) {
		super.extractRaw(LOG_POSITION_FIELD_ID, LOG_POSITION_FIELD_POSITION, targetBuffer);
	}

  public void extractLogPositionRaw(byte[] targetBuffer, int targetOffset) {
		super.extractRaw(LOG_POSITION_FIELD_ID, LOG_POSITION_FIELD_POSITION, targetBuffer, targetOffset);
	}

  public void extractLogPositionRaw(ByteArrayRegion targetRegion) {
		super.extractRaw(LOG_POSITION_FIELD_ID, LOG_POSITION_FIELD_POSITION, targetRegion);
	}

  public int getLogPositionRawLength() {
		return super.getRawLength(LOG_POSITION_FIELD_ID, LOG_POSITION_FIELD_POSITION);
	}

  /**
   * Second timestamp field, kept at slot 5 and read the same way as TIMESTAMP.
   */
  public Timestamp getLogTimestamp(Calendar derivationCalendar) {
    return super.getTimestamp(LOG_TIMESTAMP_FIELD_ID, LOG_TIMESTAMP_FIELD_POSITION, derivationCalendar);
  }

  public boolean isLogTimestampAvailable() {
    return super.isAvailable(LOG_TIMESTAMP_FIELD_ID, LOG_TIMESTAMP_FIELD_POSITION);
  }

  public byte[] getLogTimestampRaw() {
		return super.getRaw(LOG_TIMESTAMP_FIELD_ID, LOG_TIMESTAMP_FIELD_POSITION);
	}

  public void extractLogTimestampRaw(byte[] targetBuffer) {
		super.extractRaw(LOG_TIMESTAMP_FIELD_ID, LOG_TIMESTAMP_FIELD_POSITION, targetBuffer);
	}

  public void extractLogTimestampRaw(byte[] targetBuffer, int targetOffset) {
		super.extractRaw(LOG_TIMESTAMP_FIELD_ID, LOG_TIMESTAMP_FIELD_POSITION, targetBuffer, targetOffset);
	}

  public void extractLogTimestampRaw(ByteArrayRegion targetRegion) {
		super.extractRaw(LOG_TIMESTAMP_FIELD_ID, LOG_TIMESTAMP_FIELD_POSITION, targetRegion);
	}

  public int getLogTimestampRawLength() {
		return super.getRawLength(LOG_TIMESTAMP_FIELD_ID, LOG_TIMESTAMP_FIELD_POSITION);
	}

	/**
	 * Sorts the arrived fields in place into their fixed slots, swapping entries in all three
	 * arrays together so each field's id, offset and length stay matched. Example with arrived ids
	 * [81, 39]: at index 0, id 81 belongs in slot 1, which holds 39, so they swap to [39, 81] and
	 * the index steps back; index 0 now holds 39 at its own slot and index 1 holds 81 at its own
	 * slot, so the loop ends with nothing moved.
	 */
	@Override
	protected int arrangeMessageFields(int[] messageFieldIds, 
                                     int[] messageFieldOffsets, 
			                               int[] messageFieldLengths,
			                               int numberOfFieldsArrived) {
		int fieldPosition;
		for ( int fieldIndex = 0 ; fieldIndex < numberOfFieldsArrived ; fieldIndex++ ) {
			switch (messageFieldIds[fieldIndex]) {
				case JOURNAL_ID_FIELD_ID :
					fieldPosition = JOURNAL_ID_FIELD_POSITION;
					break;
				case TIMESTAMP_FIELD_ID :
					fieldPosition = TIMESTAMP_FIELD_POSITION;
					break;
				case BOOKMARK_FIELD_ID :
					fieldPosition = BOOKMARK_FIELD_POSITION;
					break;
				case REQUEST_ID_FIELD_ID :
					fieldPosition = REQUEST_ID_FIELD_POSITION;
					break;
				case LOG_POSITION_FIELD_ID :
					fieldPosition = LOG_POSITION_FIELD_POSITION;
					break;
				case LOG_TIMESTAMP_FIELD_ID :
					fieldPosition = LOG_TIMESTAMP_FIELD_POSITION;
					break;
				default :
					// The field is not specified in this message 
					// definition (or maybe it belongs to header)
					continue;
			}
			// No swap when the field is already in its slot or when that slot already holds the
			// same id; the second test stops a duplicate id from being swapped back and forth
			// forever, leaving the extra copy where it is.
			if (fieldIndex != fieldPosition && messageFieldIds[fieldPosition] != messageFieldIds[fieldIndex]) {
				//  The field should be in another place, swap
				int tempFieldId = messageFieldIds[fieldPosition];
				int tempFieldOffset = messageFieldOffsets[fieldPosition];
				int tempFieldLength = messageFieldLengths[fieldPosition];
				messageFieldIds[fieldPosition] = messageFieldIds[fieldIndex];
				messageFieldOffsets[fieldPosition] = messageFieldOffsets[fieldIndex];
				messageFieldLengths[fieldPosition] = messageFieldLengths[fieldIndex];
				messageFieldIds[fieldIndex] = tempFieldId;
				messageFieldOffsets[fieldIndex] = tempFieldOffset;
				messageFieldLengths[fieldIndex] = tempFieldLength;
				//  Try again to put current field in right position
				fieldIndex--;
			}
		}
		// Check mandatory fields
    if (messageFieldIds[0] != JOURNAL_ID_FIELD_ID) { 
       // Only slot 0 is verified, so a message without JOURNAL_ID, including one where no known
       // field arrived, fails here instead of returning.
       throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + JOURNAL_ID_FIELD_NAME);
    }

		// This value is fixed for this message and does not depend on which fields arrived.
		return 3;
	}

  /**
   * headerToXml writes into the opening tag before it is closed, then each field is appended in
   * slot order 0 to 5; the append helpers take both id and position, so this order need not match
   * the order on the wire.
   */
  public String toXml() {
    StringBuilder buf = new StringBuilder();
    buf.append("<").append(MESSAGE_NAME);
    headerToXml(buf);
    buf.append(">");
    super.appendString(buf, JOURNAL_ID_FIELD_NAME, JOURNAL_ID_FIELD_ID, JOURNAL_ID_FIELD_POSITION);
    super.appendTimestamp(buf, TIMESTAMP_FIELD_NAME, TIMESTAMP_FIELD_ID, TIMESTAMP_FIELD_POSITION);
    super.appendBinary(buf, BOOKMARK_FIELD_NAME, BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    super.appendInt(buf, REQUEST_ID_FIELD_NAME, REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
    super.appendString(buf, LOG_POSITION_FIELD_NAME, LOG_POSITION_FIELD_ID, LOG_POSITION_FIELD_POSITION);
    super.appendTimestamp(buf, LOG_TIMESTAMP_FIELD_NAME, LOG_TIMESTAMP_FIELD_ID, LOG_TIMESTAMP_FIELD_POSITION);
    buf.append("</").append(MESSAGE_NAME).append(">");
    return buf.toString();
  }
}
