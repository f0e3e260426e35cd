package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;

/**
 * This class parses a message of type END_DESCRIBE. This is DO NOT MODIFY generated class.
 */
public final class EndDescribeMessageParser extends EngineMessageParserBase
{
  /**
   * Must equal the id used by EndDescribeMessageBuilder.
   */
  private static final EngineMessageId MESSAGE_ID = EngineMessageId.END_DESCRIBE_ID;
  private static final String MESSAGE_NAME = "END_DESCRIBE";
  
  /**
   * Constructs a new EndDescribeMessageParser object to be used for parsing an END_DESCRIBE message 
   * @param buffer A buffer that contains the message
   * @param offset Position of the first byte of the message within the buffer 
   * @param length Length of the message, in bytes
   */
  protected EndDescribeMessageParser(byte[] buffer, int offset, int length)
  {
    super(MESSAGE_ID, buffer, offset, length);
  }
  
  /**
   * Arranges the given ids, offset and length arrays. Called by the base class after it stores message buffer data.
   * This message has no fields, so nothing is rearranged.
   * @param ids Field ids
   * @param offsets Field value offsets, in bytes, from the beginning of the message buffer.
   * @param lengths Field value byte lengths
   * @param numberOfFieldsArrived Number of fields in the given arrays that have been set
   * @return This parser entry has fixed number of fields, so, it returns -1 by default.
   */
  @Override
  protected int arrangeMessageFields(int[] ids, int[] offsets, int[] lengths, int numberOfFieldsArrived)
  {
    // The arrays are left as they arrived, and nothing is verified, because no field is defined or
    // mandatory.
    return -1; // All the fields are pre-defined, return -1, which says that this is a fixed message.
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
    // Header output lands inside the opening tag. Nothing is written between the tags.
    headerToXml(text);
    text.append(">");
    
    text.append("</").append(MESSAGE_NAME).append(">");
    return text.toString();
  }
  
}
