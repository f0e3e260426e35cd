/*
 * Assembles an outgoing SHUTDOWN engine message. Each put, raw put or reserve call passes a fixed
 * field ID with its value to EngineMessageBuilderBase, which does the storing. The IDs of the flag
 * and type fields are collected into MANDATORY_FIELDS when the class loads, then handed to the
 * base constructor along with the message ID and the request tag. toXml renders the whole message,
 * and fieldToXml turns one stored field back into XML by its ID.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class ShutdownMessageBuilder extends EngineMessageBuilderBase implements MessageWithShutdownFlagBuilder, MessageWithShutdownTypeBuilder, MessageWithShutdownReasonBuilder, MessageWithRequestIdBuilder {

  private static final EngineMessageId MESSAGE_ID = EngineMessageId.SHUTDOWN_ID;

  private static final String MESSAGE_NAME = "SHUTDOWN";

  /**
   * Sized for exactly the two mandatory IDs written by the static blocks below. Adding another
   * mandatory field needs a larger array, or class initialization fails with an index error.
   * Static initializers run in source order, so this declaration must stay above those blocks.
   */
  private static final int[] MANDATORY_FIELDS = new int[2];

  // Fields in added order:

  private static final int SHUTDOWN_FLAG_FIELD_ID = 66;
  static {
    MANDATORY_FIELDS[0] = SHUTDOWN_FLAG_FIELD_ID;
  }

  private static final int SHUTDOWN_FLAG_FIELD_POSITION = 0;

  private static final String SHUTDOWN_FLAG_FIELD_NAME = "SHUTDOWN_FLAG";

  private static final int SHUTDOWN_TYPE_FIELD_ID = 67;
  static {
    MANDATORY_FIELDS[1] = SHUTDOWN_TYPE_FIELD_ID;
  }

  private static final int SHUTDOWN_TYPE_FIELD_POSITION = 1;

  private static final String SHUTDOWN_TYPE_FIELD_NAME = "SHUTDOWN_TYPE";

  /**
   * Reason and request ID are not put in MANDATORY_FIELDS, so the base class is not told they are
   * required.
   */
  private static final int SHUTDOWN_REASON_FIELD_ID = 110;

  private static final int SHUTDOWN_REASON_FIELD_POSITION = 2;

  private static final String SHUTDOWN_REASON_FIELD_NAME = "SHUTDOWN_REASON";

  private static final int REQUEST_ID_FIELD_ID = 120;

  private static final int REQUEST_ID_FIELD_POSITION = 3;

  private static final String REQUEST_ID_FIELD_NAME = "REQUEST_ID";

  // Constructors:

  public ShutdownMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
    // Uses the caller's buffer; the other constructor gives the base class no buffer.
    super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }

  public ShutdownMessageBuilder(int requestTag) {
    super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }

  // Field SHUTDOWN_FLAG:

  @Override
  public void putShutdownFlag(byte value) {
    // Stores the flag as one byte under its ID; the Raw overloads below store already-encoded
    // bytes for the same ID instead.
    super.putByte(SHUTDOWN_FLAG_FIELD_ID, value);
  }

  @Override
  public void putShutdownFlagRaw(ByteArrayRegion value) {
    super.putRaw(SHUTDOWN_FLAG_FIELD_ID, value);
  }

  @Override
  public void putShutdownFlagRaw(byte[] value, int offset, int length) {
    super.putRaw(SHUTDOWN_FLAG_FIELD_ID, value, offset, length);
  }

  @Override
  public void putShutdownFlagRaw(byte[] value) {
    super.putRaw(SHUTDOWN_FLAG_FIELD_ID, value);
  }

  /**
   * The base class sets aside length bytes for this field and describes that space through the
   * reservation region it is given.
   */
  @Override
  public void reserveShutdownFlag(int length, ByteArrayRegion reservation) {
    super.reserve(SHUTDOWN_FLAG_FIELD_ID, length, reservation);
  }

  // Field SHUTDOWN_TYPE:

  @Override
  public void putShutdownType(byte value) {
    super.putByte(SHUTDOWN_TYPE_FIELD_ID, value);
  }

  @Override
  public void putShutdownTypeRaw(ByteArrayRegion value) {
    super.putRaw(SHUTDOWN_TYPE_FIELD_ID, value);
  }

  @Override
  public void putShutdownTypeRaw(byte[] value, int offset, int length) {
    super.putRaw(SHUTDOWN_TYPE_FIELD_ID, value, offset, length);
  }

  @Override
  public void putShutdownTypeRaw(byte[] value) {
    super.putRaw(SHUTDOWN_TYPE_FIELD_ID, value);
  }

  @Override
  public void reserveShutdownType(int length, ByteArrayRegion reservation) {
    super.reserve(SHUTDOWN_TYPE_FIELD_ID, length, reservation);
  }

  // Field SHUTDOWN_REASON:

  @Override
  public void putShutdownReason(byte value) {
    super.putByte(SHUTDOWN_REASON_FIELD_ID, value);
  }

  @Override
  public void putShutdownReasonRaw(ByteArrayRegion value) {
    super.putRaw(SHUTDOWN_REASON_FIELD_ID, value);
  }

  @Override
  public void putShutdownReasonRaw(byte[] value, int offset, int length) {
    super.putRaw(SHUTDOWN_REASON_FIELD_ID, value, offset, length);
  }

  @Override
  public void putShutdownReasonRaw(byte[] value) {
    super.putRaw(SHUTDOWN_REASON_FIELD_ID, value);
  }

  @Override
  public void reserveShutdownReason(int length, ByteArrayRegion reservation) {
    super.reserve(SHUTDOWN_REASON_FIELD_ID, length, reservation);
  }

  // Field REQUEST_ID:

  @Override
  public void putRequestId(long value) {
    // The request ID arrives as a long and is written through the base class's int writer.
    super.putInt(REQUEST_ID_FIELD_ID, value);
  }

  @Override
  public void putRequestIdRaw(ByteArrayRegion value) {
    super.putRaw(REQUEST_ID_FIELD_ID, value);
  }

  @Override
  public void putRequestIdRaw(byte[] value, int offset, int length) {
    super.putRaw(REQUEST_ID_FIELD_ID, value, offset, length);
  }

  @Override
  public void putRequestIdRaw(byte[] value) {
    super.putRaw(REQUEST_ID_FIELD_ID, value);
  }

  @Override
  public void reserveRequestId(int length, ByteArrayRegion reservation) {
    super.reserve(REQUEST_ID_FIELD_ID, length, reservation);
  }

  // Utility:

  @Override
  public String toXml() {
    StringBuilder xmlBuilder = new StringBuilder();
    xmlBuilder.append("<").append(MESSAGE_NAME);
    headerToXml(xmlBuilder);
    xmlBuilder.append(">");
    // The base class's contentToXml writes the field content between the opening and closing tags.
    contentToXml(xmlBuilder);
    xmlBuilder.append("</").append(MESSAGE_NAME).append(">");
    return xmlBuilder.toString();
  }

  @Override
  protected void fieldToXml(StringBuilder stringBuilder, byte[] buffer, int offset, int length, int fieldId) {
    switch (fieldId) {
      case SHUTDOWN_FLAG_FIELD_ID:
        super.appendByteFieldValue(stringBuilder, SHUTDOWN_FLAG_FIELD_NAME, buffer, offset, length);
        break;

      case SHUTDOWN_TYPE_FIELD_ID:
        super.appendByteFieldValue(stringBuilder, SHUTDOWN_TYPE_FIELD_NAME, buffer, offset, length);
        break;

      case SHUTDOWN_REASON_FIELD_ID:
        super.appendByteFieldValue(stringBuilder, SHUTDOWN_REASON_FIELD_NAME, buffer, offset, length);
        break;

      case REQUEST_ID_FIELD_ID:
        super.appendIntFieldValue(stringBuilder, REQUEST_ID_FIELD_NAME, buffer, offset, length);
        break;

      default:
        throw new AssertionError(fieldId);
    }
  }

}
