package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * This class is an Engine Message parser that permits to read the content of the message from a memory buffer.
 * <p>Auto generated class.
*/
public final class RequestChangeTableStateMessageParser extends EngineMessageParserBase
  implements MessageWithRequestIdParser, 
             MessageWithTablePathParser, 
             MessageWithTableNameParser, 
             MessageWithTableStateParser, 
             MessageWithEndOfFragmentFlagParser {
  
  /**
   * Shared with RequestChangeTableStateMessageBuilder, so the two classes describe one message
   * type.
   */
  private final static EngineMessageId MESSAGE_ID = EngineMessageId.REQUEST_CHANGE_TABLE_STATE_ID;
  private final static String MESSAGE_NAME = "REQUEST_CHANGE_TABLE_STATE";
  
  
  /**
   * These ids must equal the builder's. arrangeMessageFields maps each one to its fixed position,
   * and any other id is treated as unknown.
   */
  private final static int REQUEST_ID_FIELD_ID = 120;
  /**
   * Positions are indexes into the field arrays after arrangeMessageFields. Every accessor reads
   * its field at its fixed position, so these values must stay distinct and match the builder's.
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
  * Creates an instance of parser to be used for parsing the message stored in the given memory buffer.
  * @param messageBuffer a buffer that contains the Engine Message.
  * @param offset the offset of the message within the buffer.
  * @param length the length of the message within the buffer.
  */
  protected RequestChangeTableStateMessageParser(byte[] messageBuffer, int offset, int length) {
    // Protected, so only this package and subclasses can create the parser. offset and length
    // delimit this message within messageBuffer.
    super(MESSAGE_ID, messageBuffer, offset, length);
  }
  
  // --- Start of REQUEST_ID field accessor methods ---
  
  /**
  * Check if the message contains the REQUEST_ID field.
  * @return always true, the field is mandatory.
  */
  @Override
  public boolean isRequestIdAvailable() {
    // arrangeMessageFields throws if this field is not at its position, so no lookup is made here.
    return true;
  }
  
  
  /**
  * Returns the content of the REQUEST_ID field.
  * @return the content of the REQUEST_ID field.
  */
  @Override
  public long getRequestId() {
    // Read as an int field but returned as long, matching putRequestId(long) in the builder.
    return super.getInt(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
  }
  
  
  /**
  * Returns a raw representation of the REQUEST_ID field.
  * @return the raw content of the REQUEST_ID field.
  */
  @Override
  public byte[] getRequestIdRaw() {
    // The extract variants below write into a caller-supplied buffer instead of returning an
    // array. getRequestIdRawLength gives the byte count needed.
    return super.getRaw(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
  }
  
  
  /**
  * Extracts the REQUEST_ID field raw content into the given buffer.
  * @param valueBuffer a buffer to use for extracting the field raw data.
  */
  @Override
  public void extractRequestIdRaw(byte[] valueBuffer) {
    super.extractRaw(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION, valueBuffer);
  }
  
  
  /**
  * Extracts the REQUEST_ID field raw content into the given buffer.
  * @param buffer for an output of the raw data.
  * @param offset for an output of the raw data in the buffer output argument.
  */
  @Override
  public void extractRequestIdRaw(byte[] buffer, int offset) {
    super.extractRaw(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION, buffer, offset);
  }
  
  
  /**
  * Extracts the REQUEST_ID field raw content into the given ByteArrayRegion.
  * @param resultByteArrayRegion for an output of the raw data.
  */
  @Override
  public void extractRequestIdRaw(ByteArrayRegion resultByteArrayRegion) {
    super.extractRaw(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION, resultByteArrayRegion);
  }
  
  
  /**
  * Returns the length of the REQUEST_ID field value.
  * @return the length of the REQUEST_ID field value.
  */
  @Override
  public int getRequestIdRawLength() {
    return super.getRawLength(REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
  }
  
  // --- End of REQUEST_ID field accessor methods ---
  
  // --- Start of TABLE_PATH field accessor methods ---
  
  /**
  * Check if the message contains the TABLE_PATH field.
  * @return always true, the field is mandatory.
  */
  @Override
  public boolean isTablePathAvailable() {
    // Mandatory; arrangeMessageFields rejects a message without it, so no lookup is made.
    return true;
  }
  
  
  /**
  * Returns the content of the TABLE_PATH field.
  * @param encoding the scheme of encoding used for transforming the bytes into a String object.
  * @return the content of the TABLE_PATH field.
  */
  @Override
  public String getTablePath(EncodingScheme encoding) {
    // Decodes the stored bytes with the given scheme, which must match the one the writer used to
    // get the same text back.
    return super.getString(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, encoding);
  }
  
  
  /**
  * Returns a raw representation of the TABLE_PATH field.
  * @return the raw content of the TABLE_PATH field.
  */
  @Override
  public byte[] getTablePathRaw() {
    return super.getRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
  }
  
  
  /**
  * Extracts the TABLE_PATH field raw content into the given buffer.
  * @param buffer a buffer to use for extracting the field raw data.
  */
  @Override
  public void extractTablePathRaw(byte[] buffer) {
    super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, buffer);
  }
  
  
  /**
  * Extracts the TABLE_PATH field raw content into the given buffer.
  * @param buffer for an output of the raw data.
  * @param offset for an output of the raw data in the buffer output argument.
  */
  @Override
  public void extractTablePathRaw(byte[] buffer, int offset) {
    super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, buffer, offset);
  }
  
  
  /**
  * Extracts the TABLE_PATH field raw content into the given ByteArrayRegion.
  * @param resultByteArrayRegion for an output of the raw data.
  */
  @Override
  public void extractTablePathRaw(ByteArrayRegion resultByteArrayRegion) {
    super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, resultByteArrayRegion);
  }
  
  
  /**
  * Returns the length of the TABLE_PATH field value.
  * @return the length of the TABLE_PATH field value.
  */
  @Override
  public int getTablePathRawLength() {
    return super.getRawLength(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
  }
  
  // --- End of TABLE_PATH field accessor methods ---
  
  // --- Start of TABLE_NAME field accessor methods ---
  
  /**
  * Check if the message contains the TABLE_NAME field.
  * @return always true, the field is mandatory.
  */
  @Override
  public boolean isTableNameAvailable() {
    // Mandatory; arrangeMessageFields rejects a message without it, so no lookup is made.
    return true;
  }
  
  
  /**
  * Returns the content of the TABLE_NAME field.
  * @param encoding the scheme of encoding used for transforming the bytes into a String object.
  * @return the content of the TABLE_NAME field.
  */
  @Override
  public String getTableName(EncodingScheme encoding) {
    // As with TABLE_PATH, the EncodingScheme must match the writer's.
    return super.getString(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, encoding);
  }
  
  
  /**
  * Returns a raw representation of the TABLE_NAME field.
  * @return the raw content of the TABLE_NAME field.
  */
  @Override
  public byte[] getTableNameRaw() {
    return super.getRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
  }
  
  
  /**
  * Extracts the TABLE_NAME field raw content into the given buffer.
  * @param buffer a buffer to use for extracting the field raw data.
  */
  @Override
  public void extractTableNameRaw(byte[] buffer) {
    super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, buffer);
  }
  
  
  /**
  * Extracts the TABLE_NAME field raw content into the given buffer.
  * @param buffer for an output of the raw data.
  * @param offset for an output of the raw data in the buffer output argument.
  */
  @Override
  public void extractTableNameRaw(byte[] buffer, int offset) {
    super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, buffer, offset);
  }
  
  
  /**
  * Extracts the TABLE_NAME field raw content into the given ByteArrayRegion.
  * @param resultByteArrayRegion for an output of the raw data.
  */
  @Override
  public void extractTableNameRaw(ByteArrayRegion resultByteArrayRegion) {
    super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, resultByteArrayRegion);
  }
  
  
  /**
  * Returns the length of the TABLE_NAME field value.
  * @return the length of the TABLE_NAME field value.
  */
  @Override
  public int getTableNameRawLength() {
    return super.getRawLength(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
  }
  
  // --- End of TABLE_NAME field accessor methods ---
  
  // --- Start of TABLE_STATE field accessor methods ---
  
  /**
  * Check if the message contains the TABLE_STATE field.
  * @return always true, the field is mandatory.
  */
  @Override
  public boolean isTableStateAvailable() {
    // Mandatory; arrangeMessageFields rejects a message without it, so no lookup is made.
    return true;
  }
  
  
  /**
  * Returns the content of the TABLE_STATE field.
  * @return the content of the TABLE_STATE field.
  */
  @Override
  public byte getTableState() {
    // Read with getByte, matching putTableState in the builder.
    return super.getByte(TABLE_STATE_FIELD_ID, TABLE_STATE_FIELD_POSITION);
  }
  
  
  /**
  * Returns a raw representation of the TABLE_STATE field.
  * @return the raw content of the TABLE_STATE field.
  */
  @Override
  public byte[] getTableStateRaw() {
    return super.getRaw(TABLE_STATE_FIELD_ID, TABLE_STATE_FIELD_POSITION);
  }
  
  
  /**
  * Extracts the TABLE_STATE field raw content into the given buffer.
  * @param buffer a buffer to use for extracting the field raw data.
  */
  @Override
  public void extractTableStateRaw(byte[] buffer) {
    super.extractRaw(TABLE_STATE_FIELD_ID, TABLE_STATE_FIELD_POSITION, buffer);
  }
  
  
  /**
  * Extracts the TABLE_STATE field raw content into the given buffer.
  * @param buffer for an output of the raw data.
  * @param offset for an output of the raw data in the buffer output argument.
  */
  @Override
  public void extractTableStateRaw(byte[] buffer, int offset) {
    super.extractRaw(TABLE_STATE_FIELD_ID, TABLE_STATE_FIELD_POSITION, buffer, offset);
  }
  
  
  /**
  * Extracts the TABLE_STATE field raw content into the given ByteArrayRegion.
  * @param resultByteArrayRegion for an output of the raw data.
  */
  @Override
  public void extractTableStateRaw(ByteArrayRegion resultByteArrayRegion) {
    super.extractRaw(TABLE_STATE_FIELD_ID, TABLE_STATE_FIELD_POSITION, resultByteArrayRegion);
  }
  
  
  /**
  * Returns the length of the TABLE_STATE field value.
  * @return the length of the TABLE_STATE field value.
  */
  @Override
  public int getTableStateRawLength() {
    return super.getRawLength(TABLE_STATE_FIELD_ID, TABLE_STATE_FIELD_POSITION);
  }
  
  // --- End of TABLE_STATE field accessor methods ---
  
  // --- Start of END_OF_FRAGMENT_FLAG field accessor methods ---
  
  /**
  * Check if the message contains the END_OF_FRAGMENT_FLAG field.
  * @return always true, the field is mandatory.
  */
  @Override
  public boolean isEndOfFragmentFlagAvailable() {
    // Mandatory; arrangeMessageFields rejects a message without it, so no lookup is made.
    return true;
  }
  
  
  /**
  * Returns the content of the END_OF_FRAGMENT_FLAG field.
  * @return the content of the END_OF_FRAGMENT_FLAG field.
  */
  @Override
  public byte getEndOfFragmentFlag() {
    return super.getByte(END_OF_FRAGMENT_FLAG_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_POSITION);
  }
  
  
  /**
  * Returns a raw representation of the END_OF_FRAGMENT_FLAG field.
  * @return the raw content of the END_OF_FRAGMENT_FLAG field.
  */
  @Override
  public byte[] getEndOfFragmentFlagRaw() {
    return super.getRaw(END_OF_FRAGMENT_FLAG_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_POSITION);
  }
  
  
  /**
  * Extracts the END_OF_FRAGMENT_FLAG field raw content into the given buffer.
  * @param buffer a buffer to use for extracting the field raw data.
  */
  @Override
  public void extractEndOfFragmentFlagRaw(byte[] buffer) {
    super.extractRaw(END_OF_FRAGMENT_FLAG_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_POSITION, buffer);
  }
  
  
  /**
  * Extracts the END_OF_FRAGMENT_FLAG field raw content into the given buffer.
  * @param buffer for an output of the raw data.
  * @param offset for an output of the raw data in the buffer output argument.
  */
  @Override
  public void extractEndOfFragmentFlagRaw(byte[] buffer, int offset) {
    super.extractRaw(END_OF_FRAGMENT_FLAG_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_POSITION, buffer, offset);
  }
  
  
  /**
  * Extracts the END_OF_FRAGMENT_FLAG field raw content into the given ByteArrayRegion.
  * @param resultByteArrayRegion for an output of the raw data.
  */
  @Override
  public void extractEndOfFragmentFlagRaw(ByteArrayRegion resultByteArrayRegion) {
    super.extractRaw(END_OF_FRAGMENT_FLAG_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_POSITION, resultByteArrayRegion);
  }
  
  
  /**
  * Returns the length of the END_OF_FRAGMENT_FLAG field value.
  * @return the length of the END_OF_FRAGMENT_FLAG field value.
  */
  @Override
  public int getEndOfFragmentFlagRawLength() {
    return super.getRawLength(END_OF_FRAGMENT_FLAG_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_POSITION);
  }
  
  // --- End of END_OF_FRAGMENT_FLAG field accessor methods ---
  
  
  /**
  * Scans and arranges the known fields according to their positions in this message,
  * so that the field accessors can use predefined field positions. Unknown fields are left in place.
  * @param fieldsIDs the array of IDs of the fields that were found in the Engine Message.
  * @param fieldsOffsets the array of offsets (in the message buffer) of the fields that were found in the Engine Message.
  * @param fieldsLengths the array of lengths of the fields that were found in the Engine Message.
  * @param fieldsCounter the amount of fields that were found in the Engine Message.
  * @return always 0.
  */
  @Override
  protected int arrangeMessageFields(int[] fieldsIDs, int[] fieldsOffsets, int[] fieldsLengths, int fieldsCounter) {
    // Sorts by swapping. Each known field is swapped into its fixed slot, and whatever was there
    // moves to the current slot to be examined next. Example ids [75, 120, 27, 77, 165]: at slot
    // 0, 75 goes to slot 2, giving [27, 120, 75, 77, 165]. Then 27 goes to slot 4, giving [165,
    // 120, 75, 77, 27]. Then 165 goes to slot 3, giving [77, 120, 75, 165, 27]. Then 77 goes to
    // slot 1, giving [120, 77, 75, 165, 27], and the rest already sit in place.
    for (int currentFieldPosition = 0; currentFieldPosition < fieldsCounter; currentFieldPosition++) {
      
      int knownFieldPosition;
      boolean isFieldKnown = true;
      switch(fieldsIDs[currentFieldPosition]) {
        case REQUEST_ID_FIELD_ID: knownFieldPosition = REQUEST_ID_FIELD_POSITION; break;
        case TABLE_PATH_FIELD_ID: knownFieldPosition = TABLE_PATH_FIELD_POSITION; break;
        case TABLE_NAME_FIELD_ID: knownFieldPosition = TABLE_NAME_FIELD_POSITION; break;
        case TABLE_STATE_FIELD_ID: knownFieldPosition = TABLE_STATE_FIELD_POSITION; break;
        case END_OF_FRAGMENT_FLAG_FIELD_ID: knownFieldPosition = END_OF_FRAGMENT_FLAG_FIELD_POSITION; break;
        default: {
          // Unknown ids are not moved by their own turn. They can still be swapped out of a fixed
          // slot when a known field claims that slot.
          knownFieldPosition = currentFieldPosition;
          isFieldKnown = false;
        }
      }
      // Offsets and lengths are swapped together with ids so the three arrays stay in step.
      // Swapping one array alone would pair a field id with another field's bytes.
      if (isFieldKnown && (currentFieldPosition != knownFieldPosition) && (fieldsIDs[knownFieldPosition] != fieldsIDs[currentFieldPosition])) {
        int temporaryFieldID = fieldsIDs[knownFieldPosition];
        int temporaryFieldOffset = fieldsOffsets[knownFieldPosition];
        int temporaryFieldLength = fieldsLengths[knownFieldPosition];
        
        fieldsIDs[knownFieldPosition] = fieldsIDs[currentFieldPosition];
        fieldsOffsets[knownFieldPosition] = fieldsOffsets[currentFieldPosition];
        fieldsLengths[knownFieldPosition] = fieldsLengths[currentFieldPosition];
        
        fieldsIDs[currentFieldPosition] = temporaryFieldID;
        fieldsOffsets[currentFieldPosition] = temporaryFieldOffset;
        fieldsLengths[currentFieldPosition] = temporaryFieldLength;
        
        // repeat the loop for the field that is swapped into currentFieldPosition
        currentFieldPosition--;
      }
    }
    // validate that all mandatory fields have arrived and are on place
    if (fieldsIDs[REQUEST_ID_FIELD_POSITION] != REQUEST_ID_FIELD_ID) {throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + REQUEST_ID_FIELD_NAME);}
    // Each check throws AssertionError naming the missing field. It also fails when the slot holds
    // an unknown id or a different field's id, not only when the field never arrived.
    if (fieldsIDs[TABLE_PATH_FIELD_POSITION] != TABLE_PATH_FIELD_ID) {throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_PATH_FIELD_NAME);}
    if (fieldsIDs[TABLE_NAME_FIELD_POSITION] != TABLE_NAME_FIELD_ID) {throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_NAME_FIELD_NAME);}
    if (fieldsIDs[TABLE_STATE_FIELD_POSITION] != TABLE_STATE_FIELD_ID) {throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_STATE_FIELD_NAME);}
    if (fieldsIDs[END_OF_FRAGMENT_FLAG_FIELD_POSITION] != END_OF_FRAGMENT_FLAG_FIELD_ID) {throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + END_OF_FRAGMENT_FLAG_FIELD_NAME);}
    
    // Reached only when all five fields sit at their positions. The returned 0 carries no other
    // information.
    return 0;
  }
  
  /**
  * Formats the state of the message object into a string in XML representation.
  * @return a string containing the XML representation of the message.
  */
  @Override
  public String toXml() {
    StringBuilder contentBuilder = new StringBuilder();
    contentBuilder.append("<").append(MESSAGE_NAME);
    // headerToXml runs before the closing ">", so its output lands inside the start tag.
    headerToXml(contentBuilder);
    contentBuilder.append(">");
    
    // Fields are rendered in fixed position order whatever their arrival order. Unknown fields
    // left in the arrays are not rendered here.
    super.appendInt(contentBuilder, REQUEST_ID_FIELD_NAME, REQUEST_ID_FIELD_ID, REQUEST_ID_FIELD_POSITION);
    super.appendString(contentBuilder, TABLE_PATH_FIELD_NAME, TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
    super.appendString(contentBuilder, TABLE_NAME_FIELD_NAME, TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
    super.appendByte(contentBuilder, TABLE_STATE_FIELD_NAME, TABLE_STATE_FIELD_ID, TABLE_STATE_FIELD_POSITION);
    super.appendByte(contentBuilder, END_OF_FRAGMENT_FLAG_FIELD_NAME, END_OF_FRAGMENT_FLAG_FIELD_ID, END_OF_FRAGMENT_FLAG_FIELD_POSITION);
    contentBuilder.append("</").append(MESSAGE_NAME).append(">");
    
    return contentBuilder.toString();
  }
}
