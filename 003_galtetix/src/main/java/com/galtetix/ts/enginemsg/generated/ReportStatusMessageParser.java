/*
 * Reads a REPORT_STATUS engine message and exposes STATUS_TYPE as an integer and STATUS_VALUE as
 * bytes, each with raw-byte and XML views. arrangeMessageFields moves the two fields into slots 0
 * and 1 and then requires both, throwing an AssertionError if either is missing. Because of that
 * check both availability methods return true without asking the base class. Every accessor reads
 * through the base class by id and slot, so the constants must stay in step with the switch.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class ReportStatusMessageParser extends EngineMessageParserBase
                          implements MessageWithStatusTypeParser, 
                                     MessageWithStatusValueParser {

  private static final EngineMessageId MESSAGE_ID = EngineMessageId.REPORT_STATUS_ID;
  
  private static final String MESSAGE_NAME = "REPORT_STATUS";

  private static final int STATUS_TYPE_FIELD_ID = 70;
  private static final int STATUS_TYPE_FIELD_POSITION = 0;
  private static final String STATUS_TYPE_FIELD_NAME = "STATUS_TYPE";

  private static final int STATUS_VALUE_FIELD_ID = 71;
  private static final int STATUS_VALUE_FIELD_POSITION = 1;
  private static final String STATUS_VALUE_FIELD_NAME = "STATUS_VALUE";

  protected ReportStatusMessageParser(byte[] buffer, int messageStart, int messageEnd) {
    super(MESSAGE_ID, buffer, messageStart, messageEnd);
  }

  public long getStatusType() {
    return super.getInt(STATUS_TYPE_FIELD_ID, STATUS_TYPE_FIELD_POSITION);
  }

  /**
   * Always true because arrangeMessageFields rejects any message without STATUS_TYPE in slot 0.
   */
  public boolean isStatusTypeAvailable() {
    return true;
  }

  public byte[] getStatusTypeRaw() {
		return super.getRaw(STATUS_TYPE_FIELD_ID, STATUS_TYPE_FIELD_POSITION);
	}

  public void extractStatusTypeRaw(byte[] targetBuffer) {
		super.extractRaw(STATUS_TYPE_FIELD_ID, STATUS_TYPE_FIELD_POSITION, targetBuffer);
	}

  public void extractStatusTypeRaw(byte[] targetBuffer, int targetOffset) {
		super.extractRaw(STATUS_TYPE_FIELD_ID, STATUS_TYPE_FIELD_POSITION, targetBuffer, targetOffset);
	}

  public void extractStatusTypeRaw(ByteArrayRegion targetRegion) {
		super.extractRaw(STATUS_TYPE_FIELD_ID, STATUS_TYPE_FIELD_POSITION, targetRegion);
	}

  public int getStatusTypeRawLength() {
		return super.getRawLength(STATUS_TYPE_FIELD_ID, STATUS_TYPE_FIELD_POSITION);
	}

  /**
   * Returns the field read as binary; the Raw variants below give the undecoded field bytes, and
   * getStatusValueRawLength sizes a buffer for extracting them.
   */
  public byte[] getStatusValue() {
    return super.getBinary(STATUS_VALUE_FIELD_ID, STATUS_VALUE_FIELD_POSITION);
  }

  /**
   * Always true for the same reason as STATUS_TYPE: arrangement fails unless slot 1 holds
   * STATUS_VALUE.
   */
  public boolean isStatusValueAvailable() {
    return true;
  }

  public byte[] getStatusValueRaw() {
		return super.getRaw(STATUS_VALUE_FIELD_ID, STATUS_VALUE_FIELD_POSITION);
	}

  public void extractStatusValueRaw(byte[] targetBuffer) {
		super.extractRaw(STATUS_VALUE_FIELD_ID, STATUS_VALUE_FIELD_POSITION, targetBuffer);
	}

  public void extractStatusValueRaw(byte[] targetBuffer, int targetOffset) {
		super.extractRaw(STATUS_VALUE_FIELD_ID, STATUS_VALUE_FIELD_POSITION, targetBuffer, targetOffset);
	}

  public void extractStatusValueRaw(ByteArrayRegion targetRegion) {
		super.extractRaw(STATUS_VALUE_FIELD_ID, STATUS_VALUE_FIELD_POSITION, targetRegion);
	}

  public int getStatusValueRawLength() {
		return super.getRawLength(STATUS_VALUE_FIELD_ID, STATUS_VALUE_FIELD_POSITION);
	}

	/**
	 * Same in-place slot sort as the other parsers. Example with arrived ids [99, 71, 70]: index 0
	 * holds an unknown id and is skipped, index 1 already holds 71 in its own slot, and at index 2
	 * id 70 swaps with slot 0, giving [70, 71, 99]. The index steps back, 71 and 99 are checked
	 * again, and the loop ends.
	 */
	@Override
	protected int arrangeMessageFields(int[] messageFieldIds, 
                                     int[] messageFieldOffsets, 
			                               int[] messageFieldLengths,
			                               int numberOfFieldsArrived) {
		int fieldPosition;
		for ( int fieldIndex = 0 ; fieldIndex < numberOfFieldsArrived ; fieldIndex++ ) {
			switch (messageFieldIds[fieldIndex]) {
				case STATUS_TYPE_FIELD_ID :
					fieldPosition = STATUS_TYPE_FIELD_POSITION;
					break;
				case STATUS_VALUE_FIELD_ID :
					fieldPosition = STATUS_VALUE_FIELD_POSITION;
					break;
				default :
					// The field is not specified in this message 
					// definition (or maybe it belongs to header)
					continue;
			}
			// Skipping the swap when the target slot already holds this id keeps a duplicate field
			// from swapping back and forth forever.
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
    if (messageFieldIds[0] != STATUS_TYPE_FIELD_ID) { 
       throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + STATUS_TYPE_FIELD_NAME);
    }

    // Both slots are checked because neither field is optional, so a message carrying only one of
    // the two fails here.
    if (messageFieldIds[1] != STATUS_VALUE_FIELD_ID) { 
       throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + STATUS_VALUE_FIELD_NAME);
    }

		// This value is returned whenever both checks pass, whatever other fields arrived.
		return -1;
	}

  /**
   * headerToXml writes into the opening tag, then the two fields are appended in slot order before
   * the closing tag.
   */
  public String toXml() {
    StringBuilder buf = new StringBuilder();
    buf.append("<").append(MESSAGE_NAME);
    headerToXml(buf);
    buf.append(">");
    super.appendInt(buf, STATUS_TYPE_FIELD_NAME, STATUS_TYPE_FIELD_ID, STATUS_TYPE_FIELD_POSITION);
    super.appendBinary(buf, STATUS_VALUE_FIELD_NAME, STATUS_VALUE_FIELD_ID, STATUS_VALUE_FIELD_POSITION);
    buf.append("</").append(MESSAGE_NAME).append(">");
    return buf.toString();
  }
}
