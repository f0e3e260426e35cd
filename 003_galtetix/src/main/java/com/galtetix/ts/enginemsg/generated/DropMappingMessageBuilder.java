package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * This class builds a message of type DROP_MAPPING. This is DO NOT MODIFY generated class.
 */
public final class DropMappingMessageBuilder extends EngineMessageBuilderBase implements MessageWithTablePathBuilder, MessageWithTableNameBuilder
{
  /**
   * Identifies the message type to the base class. DropMappingMessageParser uses the same id, so
   * the two classes must change together.
   */
  private static final EngineMessageId MESSAGE_ID = EngineMessageId.DROP_MAPPING_ID;
  private static final String MESSAGE_NAME = "DROP_MAPPING";
  
  /**
   * One array is shared by every instance and passed to the base constructor as the ids that must
   * be set. Its size must equal the number of ids assigned in the static block.
   */
  private static final int[] MANDATORY_FIELDS = new int[2];
  
  // Define TABLE_PATH field attributes
  private static final int TABLE_PATH_FIELD_ID = 77;
  /**
   * Matches the parser's slot for TABLE_PATH. Keep the positions equal in both classes.
   */
  private static final int TABLE_PATH_FIELD_POSITION = 0;
  private static final String TABLE_PATH_FIELD_NAME = "TABLE_PATH";
  
  
  // Define TABLE_NAME field attributes
  private static final int TABLE_NAME_FIELD_ID = 75;
  private static final int TABLE_NAME_FIELD_POSITION = 1;
  private static final String TABLE_NAME_FIELD_NAME = "TABLE_NAME";
  
  /**
   * Runs once when the class loads, before any constructor, so the array is already filled when
   * super receives it.
   */
  static
  {
    // These literals repeat TABLE_PATH_FIELD_ID and TABLE_NAME_FIELD_ID. Changing either id means
    // changing the matching line here.
    MANDATORY_FIELDS[0] = 77; // TABLE_PATH
    MANDATORY_FIELDS[1] = 75; // TABLE_NAME
  }
  
  /**
   * Constructs a new DropMappingMessageBuilder object with the given buffer. 
   * @param messageBuffer the buffer where the message fields are written into
   */
  public DropMappingMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag)
  {
    // Fields are written into the buffer the caller supplies rather than a new one.
    super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }
  
  /**
   * Constructs a new DropMappingMessageBuilder object with an empty buffer. 
   */
  public DropMappingMessageBuilder(int requestTag)
  {
    // No buffer is passed, so the base class is left to provide one.
    super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }
  
  /**
   * Sets the TABLE_PATH field value. The field id is 77.
   * @param tablePath The value of TABLE_PATH field to set
   * @param encodingScheme Specifies the way the String value is encoded into byte array.
   */
  @Override
  public void putTablePath(String tablePath, EncodingScheme encodingScheme)
  {
    // The parser decodes this field with a scheme its caller chooses. Use the same scheme on both
    // sides to get the original text back.
    super.putString(TABLE_PATH_FIELD_ID, tablePath, encodingScheme);
  }
  
  /**
   * Sets the TABLE_PATH field raw value. The field id is 77.
   * Field value resides in given buffer, from offset to offset + length - 1.
   * @param byteArrayRegion A region that points to field value in the memory
   */
  @Override
  public void putTablePathRaw(ByteArrayRegion byteArrayRegion)
  {
    // No encoding scheme is involved in raw puts. The bytes must already be in the encoding the
    // reader will decode with.
    super.putRaw(TABLE_PATH_FIELD_ID, byteArrayRegion);
  }
  
  /**
   * Sets the TABLE_PATH field raw value. The field id is 77.
   * Field value resides in given buffer, from offset to offset + length - 1.
   * @param byteArray The array where field value resides in
   * @param offset Offset in bytes from the beginning of the given array, where the field value starts at.
   * @param length Field value length, in bytes
   */
  @Override
  public void putTablePathRaw(byte[] byteArray, int offset, int length)
  {
    super.putRaw(TABLE_PATH_FIELD_ID, byteArray, offset, length);
  }
  
  /**
   * Sets the TABLE_PATH field raw value. The field id is 77.
   * Field value resides in given buffer, from offset to offset + length - 1.
   * @param byteArray The array where field value resides in
   */
  @Override
  public void putTablePathRaw(byte[] byteArray)
  {
    super.putRaw(TABLE_PATH_FIELD_ID, byteArray);
  }
  
  /**
   * Reserves space for putting the TABLE_PATH field.
   * This method is used to supply a buffer where field value should be written into.
   * The field id is 77.
   * @param length The size of the field value to reserve, in bytes
   * @param byteArrayRegion A region object where this method returns the buffer and the relevant offset as points where field value should be written into by the caller.
   */
  @Override
  public void reserveTablePath(int length, ByteArrayRegion byteArrayRegion)
  {
    // The caller writes length bytes into the region filled in here. The field id is fixed by this
    // method, not by the caller.
    super.reserve(TABLE_PATH_FIELD_ID, length, byteArrayRegion);
  }
  
  /**
   * Sets the TABLE_NAME field value. The field id is 75.
   * @param tableName The value of TABLE_NAME field to set
   * @param encodingScheme Specifies the way the String value is encoded into byte array.
   */
  @Override
  public void putTableName(String tableName, EncodingScheme encodingScheme)
  {
    super.putString(TABLE_NAME_FIELD_ID, tableName, encodingScheme);
  }
  
  /**
   * Sets the TABLE_NAME field raw value. The field id is 75.
   * Field value resides in given buffer, from offset to offset + length - 1.
   * @param byteArrayRegion A region that points to field value in the memory
   */
  @Override
  public void putTableNameRaw(ByteArrayRegion byteArrayRegion)
  {
    super.putRaw(TABLE_NAME_FIELD_ID, byteArrayRegion);
  }
  
  /**
   * Sets the TABLE_NAME field raw value. The field id is 75.
   * Field value resides in given buffer, from offset to offset + length - 1.
   * @param byteArray The array where field value resides in
   * @param offset Offset in bytes from the beginning of the given array, where the field value starts at.
   * @param length Field value length, in bytes
   */
  @Override
  public void putTableNameRaw(byte[] byteArray, int offset, int length)
  {
    super.putRaw(TABLE_NAME_FIELD_ID, byteArray, offset, length);
  }
  
  /**
   * Sets the TABLE_NAME field raw value. The field id is 75.
   * Field value resides in given buffer, from offset to offset + length - 1.
   * @param byteArray The array where field value resides in
   */
  @Override
  public void putTableNameRaw(byte[] byteArray)
  {
    super.putRaw(TABLE_NAME_FIELD_ID, byteArray);
  }
  
  /**
   * Reserves space for putting the TABLE_NAME field.
   * This method is used to supply a buffer where field value should be written into.
   * The field id is 75.
   * @param length The size of the field value to reserve, in bytes
   * @param byteArrayRegion A region object where this method returns the buffer and the relevant offset as points where field value should be written into by the caller.
   */
  @Override
  public void reserveTableName(int length, ByteArrayRegion byteArrayRegion)
  {
    super.reserve(TABLE_NAME_FIELD_ID, length, byteArrayRegion);
  }
  
  /**
   * Converts contents of this message into an XML-style but human-unfriendly string for debugging purposes
   * @return An XML-style human-unfriendly string for debugging purposes
   */
  @Override
  public String toXml()
  {
    StringBuilder text = new StringBuilder();
    // headerToXml writes between "<DROP_MAPPING" and ">", so header output lands inside the
    // opening tag.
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
    switch (fieldId)
    {
      // Only the two ids defined for this message are rendered, and both as strings.
      case TABLE_PATH_FIELD_ID: 
        super.appendStringFieldValue(text, TABLE_PATH_FIELD_NAME, byteArray, fieldValueOffset, fieldValueLength);
        break;
      case TABLE_NAME_FIELD_ID: 
        super.appendStringFieldValue(text, TABLE_NAME_FIELD_NAME, byteArray, fieldValueOffset, fieldValueLength);
        break;
      default:
        // Any other id is not a field of DROP_MAPPING. The error carries the id as its message.
        throw new AssertionError(fieldId);
    }
  }
  
}
