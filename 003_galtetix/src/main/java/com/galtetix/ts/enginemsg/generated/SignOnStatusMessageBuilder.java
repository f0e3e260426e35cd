/*
 * Builds an outgoing SIGN_ON_STATUS message whose only field, ACKNOWLEDGEMENT, is mandatory. Both
 * constructors give the base class the message id, the mandatory-field list and a request tag, one
 * of them also a destination buffer. The put and reserve methods write the field under id 1, and
 * toXml renders it through fieldToXml.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

@SuppressWarnings("unused")
public final class SignOnStatusMessageBuilder extends EngineMessageBuilderBase
    implements MessageWithAcknowledgementBuilder {
  private static final EngineMessageId MESSAGE_ID = EngineMessageId.SIGN_ON_STATUS_ID;
  private static final String MESSAGE_NAME = "SIGN_ON_STATUS";
  /**
   * Filled by the static block with ACKNOWLEDGEMENT's id 1 and passed to both base constructors as
   * the mandatory-field list.
   */
  private static final int[] MANDATORY_FIELDS = new int[1];
  private static final int ACKNOWLEDGEMENT_FIELD_ID = 1;
  private static final int ACKNOWLEDGEMENT_FIELD_POSITION = 0;
  private static final String ACKNOWLEDGEMENT_FIELD_NAME = "ACKNOWLEDGEMENT";

  static {
    MANDATORY_FIELDS[0] = ACKNOWLEDGEMENT_FIELD_ID;
  }

  public SignOnStatusMessageBuilder(EngineMessageBuilderBuffer destination, int requestTag) {
    super(destination, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }

  public SignOnStatusMessageBuilder(int requestTag) {
    super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }

  @Override
  public void putAcknowledgement(byte value) {
    putByte(ACKNOWLEDGEMENT_FIELD_ID, value);
  }

  @Override
  public void putAcknowledgementRaw(ByteArrayRegion value) {
    putRaw(ACKNOWLEDGEMENT_FIELD_ID, value);
  }

  @Override
  public void putAcknowledgementRaw(byte[] srcBuf, int srcPos, int length) {
    putRaw(ACKNOWLEDGEMENT_FIELD_ID, srcBuf, srcPos, length);
  }

  @Override
  public void putAcknowledgementRaw(byte[] srcBuf) {
    putRaw(ACKNOWLEDGEMENT_FIELD_ID, srcBuf);
  }

  /**
   * Passes the requested length and the caller's region to the base reserve under field id 1.
   */
  @Override
  public void reserveAcknowledgement(int length, ByteArrayRegion region) {
    reserve(ACKNOWLEDGEMENT_FIELD_ID, length, region);
  }

  @Override
  public String toXml() {
    StringBuilder text = new StringBuilder();
    text.append("<").append(MESSAGE_NAME);
    headerToXml(text);
    text.append(">");
    contentToXml(text);
    text.append("</").append(MESSAGE_NAME).append(">");
    return text.toString();
  }

  /**
   * Only id 1 is recognised here; any other field id throws an AssertionError carrying that id.
   */
  @Override
  protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length,
                            int field) {
    switch (field) {
      case ACKNOWLEDGEMENT_FIELD_ID:
        super.appendByteFieldValue(text, ACKNOWLEDGEMENT_FIELD_NAME, bytes, offset, length);
        return;
      default:
        throw new AssertionError(field);
    }
  }
}
