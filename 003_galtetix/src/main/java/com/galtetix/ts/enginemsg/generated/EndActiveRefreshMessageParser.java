package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * This class parses a message of type END_ACTIVE_REFRESH. This is DO NOT MODIFY generated class.
 */
public final class EndActiveRefreshMessageParser extends EngineMessageParserBase implements MessageWithTableIdentifierParser, MessageWithMemberParser
{
  /**
   * Must equal the id used by EndActiveRefreshMessageBuilder.
   */
  private static final EngineMessageId MESSAGE_ID = EngineMessageId.END_ACTIVE_REFRESH_ID;
  private static final String MESSAGE_NAME = "END_ACTIVE_REFRESH";
  
  // Define TABLE_IDENTIFIER field attributes
  private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
  /**
   * arrangeMessageFields moves TABLE_IDENTIFIER here and verifies it. The getters read this slot
   * directly.
   */
  private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
  private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
  
  
  // Define MEMBER field attributes
  private static final int MEMBER_FIELD_ID = 44;
  /**
   * MEMBER is optional, and arrangeMessageFields does not verify slot 1. Check isMemberAvailable
   * before reading MEMBER.
   */
  private static final int MEMBER_FIELD_POSITION = 1;
  private static final String MEMBER_FIELD_NAME = "MEMBER";
  
  /**
   * Constructs a new EndActiveRefreshMessageParser object to be used for parsing an END_ACTIVE_REFRESH message 
   * @param buffer A buffer that contains the message
   * @param offset Position of the first byte of the message within the buffer 
   * @param length Length of the message, in bytes
   */
  protected EndActiveRefreshMessageParser(byte[] buffer, int offset, int length)
  {
    super(MESSAGE_ID, buffer, offset, length);
  }
  
  /**
   * Gets the TABLE_IDENTIFIER field value. The field id is 74.
   * @return The value of the TABLE_IDENTIFIER field.
   */
  @Override
  public long getTableIdentifier()
  {
    // Returned as a long from getInt, matching the long the builder's putTableIdentifier takes.
    return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
  }
  
  /**
   * Checks whether the TABLE_IDENTIFIER field value is available. The field id is 74.
   * The field is mandatory, so it is always available.
   * @return true
   */
  @Override
  public boolean isTableIdentifierAvailable()
  {
    // Returns true without a check because arrangeMessageFields throws when TABLE_IDENTIFIER is
    // not in slot 0.
    return true;
  }
  
  /**
   * Gets the TABLE_IDENTIFIER field raw value. The field id is 74.
   * @return The value of the TABLE_IDENTIFIER field, in a byte array.
   */
  @Override
  public byte[] getTableIdentifierRaw()
  {
    // Returns the value as its own array. The extract variants write into caller storage instead.
    return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
  }
  
  /**
   * Exctracts the raw field value of TABLE_IDENTIFIER field into given byte array.
   * All the array must be used.
   * The size of given array must greater than or equal to the field value size.
   * The field id is 74.
   * @param resultLocation where field value must be copied into
   */
  @Override
  public void extractTableIdentifierRaw(byte[] resultLocation)
  {
    super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, resultLocation);
  }
  
  /**
   * Exctracts the raw field value of TABLE_IDENTIFIER field into given byte array.
   * This method extracts the field value starting copying from given index to given byte array.
   * The size of given array must greater than or equal to the field value size + given offset.
   * @param resultLocation where field value must be copied into
   * @param resultLocationOffset where field value must be started copying into by given offset
   */
  @Override
  public void extractTableIdentifierRaw(byte[] resultLocation, int resultLocationOffset)
  {
    super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, resultLocation, resultLocationOffset);
  }
  
  /**
   * Exctracts the raw field value of TABLE_IDENTIFIER field into given region.
   * @param resultLocation where field value must be copied into
   */
  @Override
  public void extractTableIdentifierRaw(ByteArrayRegion resultLocation)
  {
    super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, resultLocation);
  }
  
  /**
   * Gets the TABLE_IDENTIFIER field length. The field id is 74.
   * @return Length of TABLE_IDENTIFIER field.
   */
  @Override
  public int getTableIdentifierRawLength()
  {
    // Use this to size the array for extractTableIdentifierRaw(byte[]).
    return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
  }
  
  /**
   * Gets the MEMBER field value. The field id is 44.
   * @return The value of the MEMBER field.
   * @param encodingScheme The encoding scheme to use to convert the value to a java String.
   */
  @Override
  public String getMember(EncodingScheme encodingScheme)
  {
    // No presence check is made here. Callers test isMemberAvailable first.
    return super.getString(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, encodingScheme);
  }
  
  /**
   * Checks whether the MEMBER field value is available. The field id is 44.
   * @return true if field value is available, otherwise false.
   */
  @Override
  public boolean isMemberAvailable()
  {
    // Unlike TABLE_IDENTIFIER, availability is decided from the arrived data, since MEMBER is
    // never required.
    return super.isAvailable(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
  }
  
  /**
   * Gets the MEMBER field raw value. The field id is 44.
   * @return The value of the MEMBER field, in a byte array.
   */
  @Override
  public byte[] getMemberRaw()
  {
    return super.getRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
  }
  
  /**
   * Exctracts the raw field value of MEMBER field into given byte array.
   * All the array must be used.
   * The size of given array must greater than or equal to the field value size.
   * The field id is 44.
   * @param resultLocation where field value must be copied into
   */
  @Override
  public void extractMemberRaw(byte[] resultLocation)
  {
    super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, resultLocation);
  }
  
  /**
   * Exctracts the raw field value of MEMBER field into given byte array.
   * This method extracts the field value starting copying from given index to given byte array.
   * The size of given array must greater than or equal to the field value size + given offset.
   * @param resultLocation where field value must be copied into
   * @param resultLocationOffset where field value must be started copying into by given offset
   */
  @Override
  public void extractMemberRaw(byte[] resultLocation, int resultLocationOffset)
  {
    super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, resultLocation, resultLocationOffset);
  }
  
  /**
   * Exctracts the raw field value of MEMBER field into given region.
   * @param resultLocation where field value must be copied into
   */
  @Override
  public void extractMemberRaw(ByteArrayRegion resultLocation)
  {
    super.extractRaw(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION, resultLocation);
  }
  
  /**
   * Gets the MEMBER field length. The field id is 44.
   * @return Length of MEMBER field.
   */
  @Override
  public int getMemberRawLength()
  {
    // Use this to size the array for extractMemberRaw(byte[]).
    return super.getRawLength(MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
  }
  
  /**
   * Arranges the given ids, offset and length arrays. Called by the base class after it stores message buffer data.
   * In this procedure, fields in the arrays can be reordered so that direct access to data can be possible.
   * @param ids Field ids
   * @param offsets Field value offsets, in bytes, from the beginning of the message buffer.
   * @param lengths Field value byte lengths
   * @param numberOfFieldsArrived Number of fields in the given arrays that have been set
   * @return This parser entry has fixed number of fields, so, it returns -1 by default.
   */
  @Override
  protected int arrangeMessageFields(int[] ids, int[] offsets, int[] lengths, int numberOfFieldsArrived)
  {
    // Arrange the fields. The default order is not the order we know. Move on each field to its known place one by one.
    for (int i = 0; i < numberOfFieldsArrived; i++)
    {
      // correctPosition is set by both known cases before the swap. Unknown ids continue first.
      int tempFieldId, tempFieldOffset, tempFieldLenght, correctPosition;
      // Ids not defined for this message are skipped and stay wherever the swaps leave them.
      switch (ids[i])
      {
        // If this is a known parameter, swap it with the one which is originally placed in the right place.
        case TABLE_IDENTIFIER_FIELD_ID:
          correctPosition = TABLE_IDENTIFIER_FIELD_POSITION;
          break;
        case MEMBER_FIELD_ID:
          correctPosition = MEMBER_FIELD_POSITION;
          break;
        default:
          continue;
      }
      
      // If current and correct positions are the same, or the correct position already holds this
      // id, then do not swap this field.
      if (i == correctPosition || ids[correctPosition] == ids[i])
      {
        continue;
      }
      
      // Swap the correct field and the current one.
      tempFieldId = ids[correctPosition];
      // Offsets and lengths move with their id, keeping each field's triple intact.
      tempFieldOffset = offsets[correctPosition];
      tempFieldLenght = lengths[correctPosition];
      ids[correctPosition] = ids[i];
      offsets[correctPosition] = offsets[i];
      lengths[correctPosition] = lengths[i];
      ids[i] = tempFieldId;
      offsets[i] = tempFieldOffset;
      lengths[i] = tempFieldLenght;
      
      // Since we move this field at the current position to some already verified position, we decrease the index.
      i--;
    }
    
    // Check the mandatory fields
    if (ids[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID)
    {
      // Only TABLE_IDENTIFIER is checked. MEMBER may be absent without error.
      throw new AssertionError("Mandatory field has not arrived: END_ACTIVE_REFRESH/TABLE_IDENTIFIER");
    }
    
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
    // Header output lands inside the opening tag.
    text.append("<").append(MESSAGE_NAME);
    headerToXml(text);
    text.append(">");
    
    // Append TABLE_IDENTIFIER field
    super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    
    // Append MEMBER field
    super.appendString(text, MEMBER_FIELD_NAME, MEMBER_FIELD_ID, MEMBER_FIELD_POSITION);
    
    text.append("</").append(MESSAGE_NAME).append(">");
    return text.toString();
  }
  
}
