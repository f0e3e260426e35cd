/*
 * Builds a REPORT_STATUS engine message with two fields, STATUS_TYPE written as an integer and
 * STATUS_VALUE written as binary. Each put, putRaw or reserve method forwards to the base builder
 * with the field's wire id, and the base class receives the list of mandatory ids when it is
 * constructed. fieldToXml maps a stored field id back to its name and the formatting its type
 * needs.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class ReportStatusMessageBuilder extends EngineMessageBuilderBase
         implements MessageWithStatusTypeBuilder,
                    MessageWithStatusValueBuilder {

  private static final EngineMessageId MESSAGE_ID = EngineMessageId.REPORT_STATUS_ID;

  private static final String MESSAGE_NAME = "REPORT_STATUS";

  /**
   * Holds both field ids, so the base builder is given STATUS_TYPE and STATUS_VALUE as mandatory;
   * it is filled in the static block after the id constants it copies.
   */
  private static final int[] MANDATORY_FIELDS;

  private static final int STATUS_TYPE_FIELD_ID = 70;
  private static final int STATUS_TYPE_FIELD_POSITION = 0;
  private static final String STATUS_TYPE_FIELD_NAME = "STATUS_TYPE";

  private static final int STATUS_VALUE_FIELD_ID = 71;
  private static final int STATUS_VALUE_FIELD_POSITION = 1;
  private static final String STATUS_VALUE_FIELD_NAME = "STATUS_VALUE";

  static {
    MANDATORY_FIELDS = new int[2];
    MANDATORY_FIELDS[0] = STATUS_TYPE_FIELD_ID;
    MANDATORY_FIELDS[1] = STATUS_VALUE_FIELD_ID;
  }

  /**
   * Passes a caller-supplied builder buffer to the base class; the constructor below leaves it
   * out.
   */
  public ReportStatusMessageBuilder(EngineMessageBuilderBuffer messageBuilderBuffer, int requestTag) {
    super(messageBuilderBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }

	public ReportStatusMessageBuilder(int requestTag) {
		super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
	}

  public void putStatusType(long statusType) {
    super.putInt(STATUS_TYPE_FIELD_ID, statusType);
  }

  /**
   * Raw puts take bytes already in field form and hand them to the base class under the
   * STATUS_TYPE id, skipping the integer encoding done by putStatusType.
   */
  public void putStatusTypeRaw(ByteArrayRegion fieldReagion) {
		super.putRaw(STATUS_TYPE_FIELD_ID, fieldReagion);
	}

  public void putStatusTypeRaw(byte[] buffer, int start, int length) {
		super.putRaw(STATUS_TYPE_FIELD_ID, buffer, start, length);
	}

	public void putStatusTypeRaw(byte[] buffer) {
		super.putRaw(STATUS_TYPE_FIELD_ID, buffer);
	}

  /**
   * Passes the expected length and the region to the base reserve for STATUS_TYPE.
   */
  public void reserveStatusType(int expectedLength, ByteArrayRegion region) {
    super.reserve(STATUS_TYPE_FIELD_ID, expectedLength, region);
  }

  /**
   * STATUS_VALUE is put as binary, either a whole array or the slice from start with the given
   * length.
   */
  public void putStatusValue(byte[] statusValue) {
    super.putBinary(STATUS_VALUE_FIELD_ID, statusValue);
  }

  public void putStatusValue(byte[] statusValue, int start, int length) {
    super.putBinary(STATUS_VALUE_FIELD_ID, statusValue, start, length);
  }

  public void putStatusValueRaw(ByteArrayRegion fieldReagion) {
		super.putRaw(STATUS_VALUE_FIELD_ID, fieldReagion);
	}

  public void putStatusValueRaw(byte[] buffer, int start, int length) {
		super.putRaw(STATUS_VALUE_FIELD_ID, buffer, start, length);
	}

	public void putStatusValueRaw(byte[] buffer) {
		super.putRaw(STATUS_VALUE_FIELD_ID, buffer);
	}

  public void reserveStatusValue(int expectedLength, ByteArrayRegion region) {
    super.reserve(STATUS_VALUE_FIELD_ID, expectedLength, region);
  }

  public String toXml() {
    StringBuilder buf = new StringBuilder();
    buf.append("<").append(MESSAGE_NAME);
    headerToXml(buf);
    buf.append(">");
    contentToXml(buf);
    buf.append("</").append(MESSAGE_NAME).append(">");
    return buf.toString();
  }

  /**
   * Any id other than the two fields raises an AssertionError, so a field added to this builder
   * needs a case here as well.
   */
  protected void fieldToXml(StringBuilder buf, byte[] buffer, int offset, int length, int fieldId) {
    switch (fieldId) {
    case STATUS_TYPE_FIELD_ID :
      super.appendIntFieldValue(buf, STATUS_TYPE_FIELD_NAME, buffer, offset, length);
      break;
    case STATUS_VALUE_FIELD_ID :
      super.appendBinaryFieldValue(buf, STATUS_VALUE_FIELD_NAME, buffer, offset, length);
      break;
    default:
      throw new AssertionError(fieldId);
    }
  }

}
