package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * This class represents a Builder for the Request Required Columns message.<br>
 * Auto generated class.
*/
public final class RequestRequiredColumnsMessageBuilder extends EngineMessageBuilderBase
  implements MessageWithTableIdentifierBuilder, 
             MessageWithMinimizeNetworkLoadBuilder {
  
  /**
   * Shared with the matching parser for this message type.
   */
  private final static EngineMessageId MESSAGE_ID = EngineMessageId.REQUEST_REQUIRED_COLUMNS_ID;
  private final static String MESSAGE_NAME = "REQUEST_REQUIRED_COLUMNS";
  
  /**
   * Each put stores its value under one of these ids. The parser for this message must use the
   * same numbers to recognize the fields.
   */
  private final static int TABLE_IDENTIFIER_FIELD_ID = 74;
  private final static int TABLE_IDENTIFIER_FIELD_POSITION = 0;
  private final static String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
  private final static int MINIMIZE_NETWORK_LOAD_FIELD_ID = 170;
  private final static int MINIMIZE_NETWORK_LOAD_FIELD_POSITION = 1;
  private final static String MINIMIZE_NETWORK_LOAD_FIELD_NAME = "MINIMIZE_NETWORK_LOAD";
  
  /**
   * Only TABLE_IDENTIFIER is listed, so MINIMIZE_NETWORK_LOAD may be left out of a built message.
   */
  private final static int[] MANDATORY_FIELDS = {TABLE_IDENTIFIER_FIELD_ID};
  
  
  /**
  * Creates a new instance of this class.
  * @param messageBuffer a buffer that shall be used as a memory container for the message fields.
  * @param requestTag the request tag of the message.
  */
  public RequestRequiredColumnsMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
    // This form writes into the caller's buffer. The other constructor leaves the choice of buffer
    // to the base class.
    super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }
  
  
  /**
  * Creates a new instance of this class.
  * @param requestTag the request tag of the message.
  */
  public RequestRequiredColumnsMessageBuilder(int requestTag) {
    super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }
  
  
  // --- Start of TABLE_IDENTIFIER field builder methods ---
  
  /**
  * Put a TABLE_IDENTIFIER field to the message.
  * @param valueLong the value to store in the field.
  */
  @Override
  public void putTableIdentifier(long valueLong) {
    // The long goes through putInt, as REQUEST_ID does in other builders.
    super.putInt(TABLE_IDENTIFIER_FIELD_ID, valueLong);
  }
  
  
  /**
  * Put a TABLE_IDENTIFIER field to the message.
  * @param buffer contains the binary representation of the value to store in the TABLE_IDENTIFIER field.
  */
  @Override
  public void putTableIdentifierRaw(ByteArrayRegion buffer) {
    // Handed to putRaw with no length or format check here.
    super.putRaw(TABLE_IDENTIFIER_FIELD_ID, buffer);
  }
  
  
  /**
  * Put a TABLE_IDENTIFIER field to the message.
  * @param buffer contains the binary representation of the value to store in the TABLE_IDENTIFIER field.
  * @param offsetInt the offset in the buffer to read the value from.
  * @param length the length of the value to insert into the field.
  */
  @Override
  public void putTableIdentifierRaw(byte[] buffer, int offsetInt, int length) {
    super.putRaw(TABLE_IDENTIFIER_FIELD_ID, buffer, offsetInt, length);
  }
  
  
  /**
  * Put a TABLE_IDENTIFIER field to the message.
  * @param buffer contains the binary representation of the value to store in the TABLE_IDENTIFIER field.
  */
  @Override
  public void putTableIdentifierRaw(byte[] buffer) {
    super.putRaw(TABLE_IDENTIFIER_FIELD_ID, buffer);
  }
  
  
  /**
  * Reserves space for a TABLE_IDENTIFIER field.
  * @param length the amount of bytes to reserve for the TABLE_IDENTIFIER field.
  * @param buffer receives the reserved space for the TABLE_IDENTIFIER field.
  */
  @Override
  public void reserveTableIdentifier(int length, ByteArrayRegion buffer) {
    super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, buffer);
  }
  
  // --- End of TABLE_IDENTIFIER field builder methods ---
  
  // --- Start of MINIMIZE_NETWORK_LOAD field builder methods ---
  
  /**
  * Put a MINIMIZE_NETWORK_LOAD field to the message.
  * @param valueByte the value to store in the field.
  */
  @Override
  public void putMinimizeNetworkLoad(byte valueByte) {
    // Optional field; it is absent from the message unless one of these puts is called.
    super.putByte(MINIMIZE_NETWORK_LOAD_FIELD_ID, valueByte);
  }
  
  
  /**
  * Put a MINIMIZE_NETWORK_LOAD field to the message.
  * @param buffer contains the binary representation of a byte value to store in the MINIMIZE_NETWORK_LOAD field.
  */
  @Override
  public void putMinimizeNetworkLoadRaw(ByteArrayRegion buffer) {
    // This method does not check that buffer holds a single byte.
    super.putRaw(MINIMIZE_NETWORK_LOAD_FIELD_ID, buffer);
  }
  
  
  /**
  * Put a MINIMIZE_NETWORK_LOAD field to the message.
  * @param buffer contains the binary representation of a byte value to store in the MINIMIZE_NETWORK_LOAD field.
  * @param offsetInt the offset in the buffer to read the value from.
  * @param length the length of the value to insert into the field.
  */
  @Override
  public void putMinimizeNetworkLoadRaw(byte[] buffer, int offsetInt, int length) {
    super.putRaw(MINIMIZE_NETWORK_LOAD_FIELD_ID, buffer, offsetInt, length);
  }
  
  
  /**
  * Put a MINIMIZE_NETWORK_LOAD field to the message.
  * @param buffer contains the binary representation of a byte value to store in the MINIMIZE_NETWORK_LOAD field.
  */
  @Override
  public void putMinimizeNetworkLoadRaw(byte[] buffer) {
    super.putRaw(MINIMIZE_NETWORK_LOAD_FIELD_ID, buffer);
  }
  
  
  /**
  * Reserves space for a MINIMIZE_NETWORK_LOAD field.
  * @param length the amount of bytes to reserve for the MINIMIZE_NETWORK_LOAD field.
  * @param buffer receives the reserved space for the MINIMIZE_NETWORK_LOAD field.
  */
  @Override
  public void reserveMinimizeNetworkLoad(int length, ByteArrayRegion buffer) {
    super.reserve(MINIMIZE_NETWORK_LOAD_FIELD_ID, length, buffer);
  }
  
  // --- End of MINIMIZE_NETWORK_LOAD field builder methods ---
  
  /**
  * Formats the state of the message object into a string in XML representation.
  * @return a string containing the XML representation of the message
  */
  @Override
  public String toXml() {
    StringBuilder contentBuilder = new StringBuilder();
    contentBuilder.append("<").append(MESSAGE_NAME);
    // headerToXml runs before the closing ">", so its output lands inside the start tag.
    headerToXml(contentBuilder);
    contentBuilder.append(">");
    contentToXml(contentBuilder);
    contentBuilder.append("</").append(MESSAGE_NAME).append(">");
    
    return contentBuilder.toString();
  }
  
  /**
  * Appends the XML rendering of the given field.
  * @param string the StringBuilder object that will accumulate the data.
  * @param buffer the raw data of the field.
  * @param dataOffset the offset of the data within the buffer.
  * @param dataLength the length of the data to render.
  * @param fieldId the id of the field to display.
  */
  @Override
  protected void fieldToXml(StringBuilder string, byte[] buffer, int dataOffset, int dataLength, int fieldId) {
    // Both ids this builder can put have a case. Any other id throws AssertionError, so a new
    // field needs a case added here.
    switch (fieldId) {
      case TABLE_IDENTIFIER_FIELD_ID: super.appendIntFieldValue    (string, TABLE_IDENTIFIER_FIELD_NAME,     buffer, dataOffset, dataLength); break;
      case MINIMIZE_NETWORK_LOAD_FIELD_ID: super.appendByteFieldValue   (string, MINIMIZE_NETWORK_LOAD_FIELD_NAME, buffer, dataOffset, dataLength); break;
      default: throw new AssertionError(fieldId);
    }
  }
}
