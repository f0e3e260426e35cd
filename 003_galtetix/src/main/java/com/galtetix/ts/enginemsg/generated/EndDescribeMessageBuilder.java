package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;

/**
 * This class builds a message of type END_DESCRIBE. This is DO NOT MODIFY generated class.
 */
public final class EndDescribeMessageBuilder extends EngineMessageBuilderBase
{
  private static final EngineMessageId MESSAGE_ID = EngineMessageId.END_DESCRIBE_ID;
  private static final String MESSAGE_NAME = "END_DESCRIBE";
  
  /**
   * Nothing is mandatory, so the message carries only its header.
   */
  private static final int[] MANDATORY_FIELDS = new int[0];
  
  /**
   * Constructs a new EndDescribeMessageBuilder object with the given buffer. 
   * @param messageBuffer the buffer where the message fields are written into
   */
  public EndDescribeMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag)
  {
    super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }
  
  /**
   * Constructs a new EndDescribeMessageBuilder object with an empty buffer. 
   */
  public EndDescribeMessageBuilder(int requestTag)
  {
    super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }
  
  /**
   * Converts contents of this message into an XML-style but human-unfriendly string for debugging purposes
   * @return An XML-style human-unfriendly string for debugging purposes
   */
  @Override
  public String toXml()
  {
    StringBuilder text = new StringBuilder();
    // Header output lands inside the opening tag. contentToXml follows, but there are no fields to
    // render.
    text.append("<").append(MESSAGE_NAME);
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
    // The message defines no fields, so any id reaching here fails with the id as the error.
    switch (fieldId)
    {
      default:
        throw new AssertionError(fieldId);
    }
  }
  
}
