package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * This class represents a Builder for the Request Change Table State message.<br>
 * Auto generated class.
*/
public final class RequestChangeTableStateMessageBuilder extends EngineMessageBuilderBase
  implements MessageWithRequestIdBuilder, 
             MessageWithTablePathBuilder, 
             MessageWithTableNameBuilder, 
             MessageWithTableStateBuilder, 
             MessageWithEndOfFragmentFlagBuilder {
  
  /**
   * The same EngineMessageId appears in RequestChangeTableStateMessageParser, so both classes
   * describe one message type and must agree on it.
   */
  private final static EngineMessageId MESSAGE_ID = EngineMessageId.REQUEST_CHANGE_TABLE_STATE_ID;
  /**
   * Used only as the XML element name in toXml. It is not passed to the base class, so changing it
   * alters the rendered tag but not what the message carries.
   */
  private final static String MESSAGE_NAME = "REQUEST_CHANGE_TABLE_STATE";
  
  /**
   * Each put stores its value under one of these ids. The parser switches on the same numbers, so
   * an id changed here but not there is not recognized when the message is parsed.
   */
  private final static int REQUEST_ID_FIELD_ID = 120;
  /**
   * Positions 0 to 4 are the slots the parser's arrangeMessageFields sorts these fields into. They
   * must stay distinct and match the parser's constants.
   */
  private final static int REQUEST_ID_FIELD_POSITION = 0;
  private final static String REQUEST_ID_FIELD_NAME = "REQUEST_ID";
  private final static int TABLE_PATH_FIELD_ID = 77;
  private final static int TABLE_PATH_FIELD_POSITION = 1;
  private final static String TABLE_PATH_FIELD_NAME = "TABLE_PATH";
  private final static int TABLE_NAME_FIELD_ID = 75;
  private final static int TABLE_NAME_FIELD_POSITION = 2;
  private final static String TABLE_NAME_FIELD_NAME = "TABLE_NAME";
  private final static int TABLE_STATE_FIELD_ID = 165;
  private final static int TABLE_STATE_FIELD_POSITION = 3;
  private final static String TABLE_STATE_FIELD_NAME = "TABLE_STATE";
  private final static int END_OF_FRAGMENT_FLAG_FIELD_ID = 27;
  private final static int END_OF_FRAGMENT_FLAG_FIELD_POSITION = 4;
  private final static String END_OF_FRAGMENT_FLAG_FIELD_NAME = "END_OF_FRAGMENT_FLAG";
  
  /**
   * All five field ids are listed, so none of them is optional for this message. The parser
   * likewise throws if any of the five is absent.
   */
  private final static int[] MANDATORY_FIELDS = {REQUEST_ID_FIELD_ID, TABLE_PATH_FIELD_ID, TABLE_NAME_FIELD_ID, TABLE_STATE_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_ID};
  
  
  /**
  * Creates a new instance of this class.
  * @param messageBuffer a buffer that shall be used as a memory container for the message fields.
  * @param requestTag the request tag of the message.
  */
  public RequestChangeTableStateMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
    // This form writes the fields into the caller's buffer. The other constructor leaves the
    // choice of buffer to the base class.
    super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }
  
  
  /**
  * Creates a new instance of this class.
  * @param requestTag the request tag of the message.
  */
  public RequestChangeTableStateMessageBuilder(int requestTag) {
    // Same id, mandatory list and request tag as the buffered constructor, without a
    // caller-supplied buffer.
    super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }
  
  
  // --- Start of REQUEST_ID field builder methods ---
  
  /**
  * Put a REQUEST_ID field to the message.<br>
  * The ID of the request.
  * @param requestId the value to store in the field.
  */
  @Override
  public void putRequestId(long requestId) {
    // The long goes through putInt. The parser reads it back with getInt and also returns it as a
    // long.
    super.putInt(REQUEST_ID_FIELD_ID, requestId);
  }
  
  
  /**
  * Put a REQUEST_ID field to the message.
  * @param valueBuffer contains the binary representation of the value to store in the REQUEST_ID field.
  */
  @Override
  public void putRequestIdRaw(ByteArrayRegion valueBuffer) {
    // The bytes go to putRaw with no check of their length or format here. They must match what
    // the parser's getInt reads for this field.
    super.putRaw(REQUEST_ID_FIELD_ID, valueBuffer);
  }
  
  
  /**
  * Put a REQUEST_ID field to the message.
  * @param buffer contains the binary representation of the value to store in the REQUEST_ID field.
  * @param offset the offset in the buffer to read the value from.
  * @param length the length of the value to insert into the field.
  */
  @Override
  public void putRequestIdRaw(byte[] buffer, int offset, int length) {
    super.putRaw(REQUEST_ID_FIELD_ID, buffer, offset, length);
  }
  
  
  /**
  * Put a REQUEST_ID field to the message.
  * @param buffer contains the binary representation of the value to store in the REQUEST_ID field.
  */
  @Override
  public void putRequestIdRaw(byte[] buffer) {
    super.putRaw(REQUEST_ID_FIELD_ID, buffer);
  }
  
  
  /**
  * Reserves space for a REQUEST_ID field.
  * @param valueLength the amount of bytes to reserve for the REQUEST_ID field.
  * @param valueBuffer receives the reserved space for the REQUEST_ID field.
  */
  @Override
  public void reserveRequestId(int valueLength, ByteArrayRegion valueBuffer) {
    // valueBuffer is an output argument: it receives the reserved space, which the caller then
    // fills with valueLength bytes.
    super.reserve(REQUEST_ID_FIELD_ID, valueLength, valueBuffer);
  }
  
  // --- End of REQUEST_ID field builder methods ---
  
  // --- Start of TABLE_PATH field builder methods ---
  
  /**
  * Put a TABLE_PATH field to the message.<br>
  * The full path to the table.
  * @param valueString the value to store in the field.
  * @param encoding - the scheme of encoding used for transforming the String object into array of bytes.
  */
  @Override
  public void putTablePath(String valueString, EncodingScheme encoding) {
    // The stored bytes depend on encoding. A reader must decode with the same EncodingScheme to
    // get back the same string.
    super.putString(TABLE_PATH_FIELD_ID, valueString, encoding);
  }
  
  
  /**
  * Put a TABLE_PATH field to the message.
  * @param buffer contains the binary representation of the string to store in the TABLE_PATH field.
  */
  @Override
  public void putTablePathRaw(ByteArrayRegion buffer) {
    super.putRaw(TABLE_PATH_FIELD_ID, buffer);
  }
  
  
  /**
  * Put a TABLE_PATH field to the message.
  * @param buffer contains the binary representation of the string to store in the TABLE_PATH field.
  * @param offset the offset in the buffer to read characters from.
  * @param length the length of the string to insert into the field.
  */
  @Override
  public void putTablePathRaw(byte[] buffer, int offset, int length) {
    super.putRaw(TABLE_PATH_FIELD_ID, buffer, offset, length);
  }
  
  
  /**
  * Put a TABLE_PATH field to the message.
  * @param buffer contains the binary representation of the string to store in the TABLE_PATH field.
  */
  @Override
  public void putTablePathRaw(byte[] buffer) {
    super.putRaw(TABLE_PATH_FIELD_ID, buffer);
  }
  
  
  /**
  * Reserves space for a TABLE_PATH field.
  * @param valueLength the amount of bytes to reserve for the TABLE_PATH field.
  * @param valueBuffer receives the reserved space for the TABLE_PATH field.
  */
  @Override
  public void reserveTablePath(int valueLength, ByteArrayRegion valueBuffer) {
    super.reserve(TABLE_PATH_FIELD_ID, valueLength, valueBuffer);
  }
  
  // --- End of TABLE_PATH field builder methods ---
  
  // --- Start of TABLE_NAME field builder methods ---
  
  /**
  * Put a TABLE_NAME field to the message.<br>
  * The name of the table.
  * @param valueString the value to store in the field.
  * @param encoding - the scheme of encoding used for transforming the String object into array of bytes.
  */
  @Override
  public void putTableName(String valueString, EncodingScheme encoding) {
    // As with TABLE_PATH, the parser needs the matching EncodingScheme to turn these bytes back
    // into the name.
    super.putString(TABLE_NAME_FIELD_ID, valueString, encoding);
  }
  
  
  /**
  * Put a TABLE_NAME field to the message.
  * @param buffer contains the binary representation of the string to store in the TABLE_NAME field.
  */
  @Override
  public void putTableNameRaw(ByteArrayRegion buffer) {
    super.putRaw(TABLE_NAME_FIELD_ID, buffer);
  }
  
  
  /**
  * Put a TABLE_NAME field to the message.
  * @param buffer contains the binary representation of the string to store in the TABLE_NAME field.
  * @param offset the offset in the buffer to read characters from.
  * @param length the length of the string to insert into the field.
  */
  @Override
  public void putTableNameRaw(byte[] buffer, int offset, int length) {
    super.putRaw(TABLE_NAME_FIELD_ID, buffer, offset, length);
  }
  
  
  /**
  * Put a TABLE_NAME field to the message.
  * @param buffer contains the binary representation of the string to store in the TABLE_NAME field.
  */
  @Override
  public void putTableNameRaw(byte[] buffer) {
    super.putRaw(TABLE_NAME_FIELD_ID, buffer);
  }
  
  
  /**
  * Reserves space for a TABLE_NAME field.
  * @param valueLength the amount of bytes to reserve for the TABLE_NAME field.
  * @param valueBuffer receives the reserved space for the TABLE_NAME field.
  */
  @Override
  public void reserveTableName(int valueLength, ByteArrayRegion valueBuffer) {
    super.reserve(TABLE_NAME_FIELD_ID, valueLength, valueBuffer);
  }
  
  // --- End of TABLE_NAME field builder methods ---
  
  // --- Start of TABLE_STATE field builder methods ---
  
  /**
  * Put a TABLE_STATE field to the message.<br>
  * The state to which the table's state will change.
  * @param valueByte the value to store in the field.
  */
  @Override
  public void putTableState(byte valueByte) {
    // Stored through putByte. The parser returns it through getByte at TABLE_STATE_FIELD_POSITION.
    super.putByte(TABLE_STATE_FIELD_ID, valueByte);
  }
  
  
  /**
  * Put a TABLE_STATE field to the message.
  * @param buffer contains the binary representation of a byte value to store in the TABLE_STATE field.
  */
  @Override
  public void putTableStateRaw(ByteArrayRegion buffer) {
    // This method does not check that buffer holds a single byte; it is handed to putRaw as is.
    super.putRaw(TABLE_STATE_FIELD_ID, buffer);
  }
  
  
  /**
  * Put a TABLE_STATE field to the message.
  * @param buffer contains the binary representation of a byte value to store in the TABLE_STATE field.
  * @param offset the offset in the buffer to read the value from.
  * @param length the length of the value to insert into the field.
  */
  @Override
  public void putTableStateRaw(byte[] buffer, int offset, int length) {
    super.putRaw(TABLE_STATE_FIELD_ID, buffer, offset, length);
  }
  
  
  /**
  * Put a TABLE_STATE field to the message.
  * @param buffer contains the binary representation of a byte value to store in the TABLE_STATE field.
  */
  @Override
  public void putTableStateRaw(byte[] buffer) {
    super.putRaw(TABLE_STATE_FIELD_ID, buffer);
  }
  
  
  /**
  * Reserves space for a TABLE_STATE field.
  * @param valueLength the amount of bytes to reserve for the TABLE_STATE field.
  * @param valueBuffer receives the reserved space for the TABLE_STATE field.
  */
  @Override
  public void reserveTableState(int valueLength, ByteArrayRegion valueBuffer) {
    super.reserve(TABLE_STATE_FIELD_ID, valueLength, valueBuffer);
  }
  
  // --- End of TABLE_STATE field builder methods ---
  
  // --- Start of END_OF_FRAGMENT_FLAG field builder methods ---
  
  /**
  * Put a END_OF_FRAGMENT_FLAG field to the message.
  * @param valueByte the value to store in the field.
  */
  @Override
  public void putEndOfFragmentFlag(byte valueByte) {
    // This field is in MANDATORY_FIELDS, so every message built by this class needs it put,
    // whatever its value.
    super.putByte(END_OF_FRAGMENT_FLAG_FIELD_ID, valueByte);
  }
  
  
  /**
  * Put a END_OF_FRAGMENT_FLAG field to the message.
  * @param buffer contains the binary representation of a byte value to store in the END_OF_FRAGMENT_FLAG field.
  */
  @Override
  public void putEndOfFragmentFlagRaw(ByteArrayRegion buffer) {
    // As with TABLE_STATE, no length check is made before putRaw.
    super.putRaw(END_OF_FRAGMENT_FLAG_FIELD_ID, buffer);
  }
  
  
  /**
  * Put a END_OF_FRAGMENT_FLAG field to the message.
  * @param buffer contains the binary representation of a byte value to store in the END_OF_FRAGMENT_FLAG field.
  * @param offset the offset in the buffer to read the value from.
  * @param length the length of the value to insert into the field.
  */
  @Override
  public void putEndOfFragmentFlagRaw(byte[] buffer, int offset, int length) {
    super.putRaw(END_OF_FRAGMENT_FLAG_FIELD_ID, buffer, offset, length);
  }
  
  
  /**
  * Put a END_OF_FRAGMENT_FLAG field to the message.
  * @param buffer contains the binary representation of a byte value to store in the END_OF_FRAGMENT_FLAG field.
  */
  @Override
  public void putEndOfFragmentFlagRaw(byte[] buffer) {
    super.putRaw(END_OF_FRAGMENT_FLAG_FIELD_ID, buffer);
  }
  
  
  /**
  * Reserves space for a END_OF_FRAGMENT_FLAG field.
  * @param valueLength the amount of bytes to reserve for the END_OF_FRAGMENT_FLAG field.
  * @param valueBuffer receives the reserved space for the END_OF_FRAGMENT_FLAG field.
  */
  @Override
  public void reserveEndOfFragmentFlag(int valueLength, ByteArrayRegion valueBuffer) {
    super.reserve(END_OF_FRAGMENT_FLAG_FIELD_ID, valueLength, valueBuffer);
  }
  
  // --- End of END_OF_FRAGMENT_FLAG field builder methods ---
  
  /**
  * Formats the state of the message object into a string in XML representation.
  * @return a string containing the XML representation of the message
  */
  @Override
  public String toXml() {
    StringBuilder contentBuilder = new StringBuilder();
    contentBuilder.append("<").append(MESSAGE_NAME);
    // headerToXml runs before the closing ">", so whatever it appends lands inside the start tag.
    headerToXml(contentBuilder);
    contentBuilder.append(">");
    // Field content goes between the start and end tags, which both use MESSAGE_NAME.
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
    // Every id this builder can put needs a case here. An id without one reaches the default and
    // throws AssertionError, an Error that catch (Exception) does not intercept.
    switch (fieldId) {
      // The render helper matches the put method: int for REQUEST_ID, string for the two table
      // fields, byte for the state and the flag.
      case REQUEST_ID_FIELD_ID: super.appendIntFieldValue    (string, REQUEST_ID_FIELD_NAME,     buffer, dataOffset, dataLength); break;
      case TABLE_PATH_FIELD_ID: super.appendStringFieldValue (string, TABLE_PATH_FIELD_NAME,     buffer, dataOffset, dataLength); break;
      case TABLE_NAME_FIELD_ID: super.appendStringFieldValue (string, TABLE_NAME_FIELD_NAME,     buffer, dataOffset, dataLength); break;
      case TABLE_STATE_FIELD_ID: super.appendByteFieldValue   (string, TABLE_STATE_FIELD_NAME,    buffer, dataOffset, dataLength); break;
      case END_OF_FRAGMENT_FLAG_FIELD_ID: super.appendByteFieldValue   (string, END_OF_FRAGMENT_FLAG_FIELD_NAME, buffer, dataOffset, dataLength); break;
      default: throw new AssertionError(fieldId);
    }
  }
}
