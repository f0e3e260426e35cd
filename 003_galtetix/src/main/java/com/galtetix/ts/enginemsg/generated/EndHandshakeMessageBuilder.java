package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * This class builds a message of type END_HANDSHAKE. This is DO NOT MODIFY generated class.
 */
public final class EndHandshakeMessageBuilder extends EngineMessageBuilderBase implements MessageWithAcknowledgementBuilder
{
  /**
   * Identifies END_HANDSHAKE to the base class.
   */
  private static final EngineMessageId MESSAGE_ID = EngineMessageId.END_HANDSHAKE_ID;
  private static final String MESSAGE_NAME = "END_HANDSHAKE";
  
  /**
   * Sized for the single mandatory field, ACKNOWLEDGEMENT, assigned below.
   */
  private static final int[] MANDATORY_FIELDS = new int[1];
  
  // Define ACKNOWLEDGEMENT field attributes
  private static final int ACKNOWLEDGEMENT_FIELD_ID = 1;
  /**
   * ACKNOWLEDGEMENT is the only field and takes slot 0.
   */
  private static final int ACKNOWLEDGEMENT_FIELD_POSITION = 0;
  private static final String ACKNOWLEDGEMENT_FIELD_NAME = "ACKNOWLEDGEMENT";
  
  static
  {
    // This literal repeats ACKNOWLEDGEMENT_FIELD_ID. The two must change together.
    MANDATORY_FIELDS[0] = 1; // ACKNOWLEDGEMENT
  }
  
  /**
   * Constructs a new EndHandshakeMessageBuilder object with the given buffer. 
   * @param messageBuffer the buffer where the message fields are written into
   */
  public EndHandshakeMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag)
  {
    // Fields are written into the buffer the caller supplies.
    super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }
  
  /**
   * Constructs a new EndHandshakeMessageBuilder object with an empty buffer. 
   */
  public EndHandshakeMessageBuilder(int requestTag)
  {
    // No buffer is passed, so the base class provides one.
    super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }
  
  /**
   * Sets the ACKNOWLEDGEMENT field value. The field id is 1.
   * @param acknowledgement The value of ACKNOWLEDGEMENT field to set
   */
  @Override
  public void putAcknowledgement(byte acknowledgement)
  {
    // The typed setter takes exactly one byte. The raw setters below leave the length to the
    // caller.
    super.putByte(ACKNOWLEDGEMENT_FIELD_ID, acknowledgement);
  }
  
  /**
   * Sets the ACKNOWLEDGEMENT field raw value. The field id is 1.
   * Field value resides in given buffer, from offset to offset + length - 1.
   * @param byteArrayRegion A region that points to field value in the memory
   */
  @Override
  public void putAcknowledgementRaw(ByteArrayRegion byteArrayRegion)
  {
    super.putRaw(ACKNOWLEDGEMENT_FIELD_ID, byteArrayRegion);
  }
  
  /**
   * Sets the ACKNOWLEDGEMENT field raw value. The field id is 1.
   * Field value resides in given buffer, from offset to offset + length - 1.
   * @param byteArray The array where field value resides in
   * @param offset Offset in bytes from the beginning of the given array, where the field value starts at.
   * @param length Field value length, in bytes
   */
  @Override
  public void putAcknowledgementRaw(byte[] byteArray, int offset, int length)
  {
    super.putRaw(ACKNOWLEDGEMENT_FIELD_ID, byteArray, offset, length);
  }
  
  /**
   * Sets the ACKNOWLEDGEMENT field raw value. The field id is 1.
   * Field value resides in given buffer, from offset to offset + length - 1.
   * @param byteArray The array where field value resides in
   */
  @Override
  public void putAcknowledgementRaw(byte[] byteArray)
  {
    super.putRaw(ACKNOWLEDGEMENT_FIELD_ID, byteArray);
  }
  
  /**
   * Reserves space for putting the ACKNOWLEDGEMENT field.
   * This method is used to supply a buffer where field value should be written into.
   * The field id is 1.
   * @param length The size of the field value to reserve, in bytes
   * @param byteArrayRegion A region object where this method returns the buffer and the relevant offset as points where field value should be written into by the caller.
   */
  @Override
  public void reserveAcknowledgement(int length, ByteArrayRegion byteArrayRegion)
  {
    // The caller writes length bytes into the returned region under ACKNOWLEDGEMENT's id.
    super.reserve(ACKNOWLEDGEMENT_FIELD_ID, length, byteArrayRegion);
  }
  
  /**
   * Converts contents of this message into an XML-style but human-unfriendly string for debugging purposes
   * @return An XML-style human-unfriendly string for debugging purposes
   */
  @Override
  public String toXml()
  {
    StringBuilder text = new StringBuilder();
    text.append("<").append(MESSAGE_NAME);
    // Header output lands inside the opening tag.
    headerToXml(text);
    text.append(">");
    contentToXml(text);
    text.append("</").append(MESSAGE_NAME).append(">");
    return text.toString();
  }
  
  /**
   * Encodes given field value in to human-friendly string representation
   * @param text StringBuilder to feed into
   * @param byteArray byte array where field valus resides in
   * @param fieldValueOffset field value offset in given byte array
   * @param fieldValueLength field value length
   * @param fieldId field id
   */
  @Override
  protected void fieldToXml(StringBuilder text, byte[] byteArray, int fieldValueOffset, int fieldValueLength, int fieldId)
  {
    switch (fieldId)
    {
      // Rendered as a byte value, matching putAcknowledgement.
      case ACKNOWLEDGEMENT_FIELD_ID: 
        super.appendByteFieldValue(text, ACKNOWLEDGEMENT_FIELD_NAME, byteArray, fieldValueOffset, fieldValueLength);
        break;
      default:
        // Any other id is not a field of END_HANDSHAKE. The error carries the id.
        throw new AssertionError(fieldId);
    }
  }
  
}
