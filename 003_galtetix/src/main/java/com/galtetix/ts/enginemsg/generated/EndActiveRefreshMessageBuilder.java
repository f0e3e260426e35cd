package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * This class builds a message of type END_ACTIVE_REFRESH. This is DO NOT MODIFY generated class.
 */
public final class EndActiveRefreshMessageBuilder extends EngineMessageBuilderBase implements MessageWithTableIdentifierBuilder, MessageWithMemberBuilder
{
  /**
   * Must match EndActiveRefreshMessageParser's id for END_ACTIVE_REFRESH.
   */
  private static final EngineMessageId MESSAGE_ID = EngineMessageId.END_ACTIVE_REFRESH_ID;
  private static final String MESSAGE_NAME = "END_ACTIVE_REFRESH";
  
  /**
   * Only TABLE_IDENTIFIER is mandatory. MEMBER may be left unset, which is why the parser asks
   * isAvailable for it.
   */
  private static final int[] MANDATORY_FIELDS = new int[1];
  
  // Define TABLE_IDENTIFIER field attributes
  private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
  /**
   * The slots match the parser's: TABLE_IDENTIFIER 0, MEMBER 1.
   */
  private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
  private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
  
  
  // Define MEMBER field attributes
  private static final int MEMBER_FIELD_ID = 44;
  private static final int MEMBER_FIELD_POSITION = 1;
  private static final String MEMBER_FIELD_NAME = "MEMBER";
  
  /**
   * Runs once at class load, so the array is filled before any constructor passes it to super.
   */
  static
  {
    // This literal repeats TABLE_IDENTIFIER_FIELD_ID, and the two must change together. MEMBER
    // (44) is deliberately not listed.
    MANDATORY_FIELDS[0] = 74; // TABLE_IDENTIFIER
  }
  
  /**
   * Constructs a new EndActiveRefreshMessageBuilder object with the given buffer. 
   * @param messageBuffer the buffer where the message fields are written into
   */
  public EndActiveRefreshMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag)
  {
    // Fields are written into the buffer the caller supplies.
    super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }
  
  /**
   * Constructs a new EndActiveRefreshMessageBuilder object with an empty buffer. 
   */
  public EndActiveRefreshMessageBuilder(int requestTag)
  {
    // No buffer is passed, so the base class provides one.
    super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }
  
  /**
   * Sets the TABLE_IDENTIFIER field value. The field id is 74.
   * @param tableIdentifier The value of TABLE_IDENTIFIER field to set
   */
  @Override
  public void putTableIdentifier(long tableIdentifier)
  {
    // The identifier is taken as a long and written with putInt. The parser reads it back as a
    // long through getInt.
    super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
  }
  
  /**
   * Sets the TABLE_IDENTIFIER field raw value. The field id is 74.
   * Field value resides in given buffer, from offset to offset + length - 1.
   * @param byteArrayRegion A region that points to field value in the memory
   */
  @Override
  public void putTableIdentifierRaw(ByteArrayRegion byteArrayRegion)
  {
    // Raw puts skip the integer conversion. The bytes must already be in the form the parser's
    // getInt reads.
    super.putRaw(TABLE_IDENTIFIER_FIELD_ID, byteArrayRegion);
  }
  
  /**
   * Sets the TABLE_IDENTIFIER field raw value. The field id is 74.
   * Field value resides in given buffer, from offset to offset + length - 1.
   * @param byteArray The array where field value resides in
   * @param offset Offset in bytes from the beginning of the given array, where the field value starts at.
   * @param length Field value length, in bytes
   */
  @Override
  public void putTableIdentifierRaw(byte[] byteArray, int offset, int length)
  {
    super.putRaw(TABLE_IDENTIFIER_FIELD_ID, byteArray, offset, length);
  }
  
  /**
   * Sets the TABLE_IDENTIFIER field raw value. The field id is 74.
   * Field value resides in given buffer, from offset to offset + length - 1.
   * @param byteArray The array where field value resides in
   */
  @Override
  public void putTableIdentifierRaw(byte[] byteArray)
  {
    super.putRaw(TABLE_IDENTIFIER_FIELD_ID, byteArray);
  }
  
  /**
   * Reserves space for putting the TABLE_IDENTIFIER field.
   * This method is used to supply a buffer where field value should be written into.
   * The field id is 74.
   * @param length The size of the field value to reserve, in bytes
   * @param byteArrayRegion A region object where this method returns the buffer and the relevant offset as points where field value should be written into by the caller.
   */
  @Override
  public void reserveTableIdentifier(int length, ByteArrayRegion byteArrayRegion)
  {
    super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, byteArrayRegion);
  }
  
  /**
   * Sets the MEMBER field value. The field id is 44.
   * @param member The value of MEMBER field to set
   * @param encodingScheme Specifies the way the String value is encoded into byte array.
   */
  @Override
  public void putMember(String member, EncodingScheme encodingScheme)
  {
    // The parser decodes MEMBER with a scheme its caller chooses, which should be the one used
    // here.
    super.putString(MEMBER_FIELD_ID, member, encodingScheme);
  }
  
  /**
   * Sets the MEMBER field raw value. The field id is 44.
   * Field value resides in given buffer, from offset to offset + length - 1.
   * @param byteArrayRegion A region that points to field value in the memory
   */
  @Override
  public void putMemberRaw(ByteArrayRegion byteArrayRegion)
  {
    super.putRaw(MEMBER_FIELD_ID, byteArrayRegion);
  }
  
  /**
   * Sets the MEMBER field raw value. The field id is 44.
   * Field value resides in given buffer, from offset to offset + length - 1.
   * @param byteArray The array where field value resides in
   * @param offset Offset in bytes from the beginning of the given array, where the field value starts at.
   * @param length Field value length, in bytes
   */
  @Override
  public void putMemberRaw(byte[] byteArray, int offset, int length)
  {
    super.putRaw(MEMBER_FIELD_ID, byteArray, offset, length);
  }
  
  /**
   * Sets the MEMBER field raw value. The field id is 44.
   * Field value resides in given buffer, from offset to offset + length - 1.
   * @param byteArray The array where field value resides in
   */
  @Override
  public void putMemberRaw(byte[] byteArray)
  {
    super.putRaw(MEMBER_FIELD_ID, byteArray);
  }
  
  /**
   * Reserves space for putting the MEMBER field.
   * This method is used to supply a buffer where field value should be written into.
   * The field id is 44.
   * @param length The size of the field value to reserve, in bytes
   * @param byteArrayRegion A region object where this method returns the buffer and the relevant offset as points where field value should be written into by the caller.
   */
  @Override
  public void reserveMember(int length, ByteArrayRegion byteArrayRegion)
  {
    // The caller writes length bytes into the returned region under MEMBER's id.
    super.reserve(MEMBER_FIELD_ID, length, byteArrayRegion);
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
      // Each field renders by its type: TABLE_IDENTIFIER as an integer, MEMBER as a string,
      // matching how each is put.
      case TABLE_IDENTIFIER_FIELD_ID: 
        super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, byteArray, fieldValueOffset, fieldValueLength);
        break;
      case MEMBER_FIELD_ID: 
        super.appendStringFieldValue(text, MEMBER_FIELD_NAME, byteArray, fieldValueOffset, fieldValueLength);
        break;
      default:
        // Any other id is not a field of END_ACTIVE_REFRESH. The error carries the id.
        throw new AssertionError(fieldId);
    }
  }
  
}
