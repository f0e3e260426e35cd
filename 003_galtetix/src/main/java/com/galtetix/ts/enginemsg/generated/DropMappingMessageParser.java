package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * This class parses a message of type DROP_MAPPING. This is DO NOT MODIFY generated class.
 */
public final class DropMappingMessageParser extends EngineMessageParserBase implements MessageWithTablePathParser, MessageWithTableNameParser
{
  /**
   * Must equal the id used by DropMappingMessageBuilder, so parsed messages match the ones built.
   */
  private static final EngineMessageId MESSAGE_ID = EngineMessageId.DROP_MAPPING_ID;
  private static final String MESSAGE_NAME = "DROP_MAPPING";
  
  // Define TABLE_PATH field attributes
  private static final int TABLE_PATH_FIELD_ID = 77;
  /**
   * Index into the arranged ids, offsets and lengths arrays. arrangeMessageFields moves TABLE_PATH
   * here, and every getter reads this slot.
   */
  private static final int TABLE_PATH_FIELD_POSITION = 0;
  private static final String TABLE_PATH_FIELD_NAME = "TABLE_PATH";
  
  
  // Define TABLE_NAME field attributes
  private static final int TABLE_NAME_FIELD_ID = 75;
  /**
   * Must differ from TABLE_PATH_FIELD_POSITION. If two fields shared a slot, the arrange loop
   * would keep swapping them back and forth and never advance.
   */
  private static final int TABLE_NAME_FIELD_POSITION = 1;
  private static final String TABLE_NAME_FIELD_NAME = "TABLE_NAME";
  
  /**
   * Constructs a new DropMappingMessageParser object to be used for parsing a DROP_MAPPING message 
   * @param buffer A buffer that contains the message
   * @param offset Position of the first byte of the message within the buffer 
   * @param length Length of the message, in bytes
   */
  protected DropMappingMessageParser(byte[] buffer, int offset, int length)
  {
    super(MESSAGE_ID, buffer, offset, length);
  }
  
  /**
   * Gets the TABLE_PATH field value. The field id is 77.
   * @return The value of the TABLE_PATH field.
   * @param encodingScheme The encoding scheme to use to convert the value to a java String.
   */
  @Override
  public String getTablePath(EncodingScheme encodingScheme)
  {
    // Pass the scheme the sender used in putTablePath.
    return super.getString(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, encodingScheme);
  }
  
  /**
   * Checks whether the TABLE_PATH field value is available. The field id is 77.
   * The field is mandatory, so it is always available.
   * @return true
   */
  @Override
  public boolean isTablePathAvailable()
  {
    // Returns true without a check because arrangeMessageFields throws when TABLE_PATH is not in
    // slot 0.
    return true;
  }
  
  /**
   * Gets the TABLE_PATH field raw value. The field id is 77.
   * @return The value of the TABLE_PATH field, in a byte array.
   */
  @Override
  public byte[] getTablePathRaw()
  {
    // Returns the value as its own array. The extract variants below write into storage the caller
    // provides instead.
    return super.getRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
  }
  
  /**
   * Exctracts the raw field value of TABLE_PATH field into given byte array.
   * All the array must be used.
   * The size of given array must greater than or equal to the field value size.
   * The field id is 77.
   * @param resultLocation where field value must be copied into
   */
  @Override
  public void extractTablePathRaw(byte[] resultLocation)
  {
    super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, resultLocation);
  }
  
  /**
   * Exctracts the raw field value of TABLE_PATH field into given byte array.
   * This method extracts the field value starting copying from given index to given byte array.
   * The size of given array must greater than or equal to the field value size + given offset.
   * @param resultLocation where field value must be copied into
   * @param resultLocationOffset where field value must be started copying into by given offset
   */
  @Override
  public void extractTablePathRaw(byte[] resultLocation, int resultLocationOffset)
  {
    super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, resultLocation, resultLocationOffset);
  }
  
  /**
   * Exctracts the raw field value of TABLE_PATH field into given region.
   * @param resultLocation where field value must be copied into
   */
  @Override
  public void extractTablePathRaw(ByteArrayRegion resultLocation)
  {
    super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, resultLocation);
  }
  
  /**
   * Gets the TABLE_PATH field length. The field id is 77.
   * @return Length of TABLE_PATH field.
   */
  @Override
  public int getTablePathRawLength()
  {
    // Use this to size the array for extractTablePathRaw(byte[]), which must hold at least this
    // many bytes.
    return super.getRawLength(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
  }
  
  /**
   * Gets the TABLE_NAME field value. The field id is 75.
   * @return The value of the TABLE_NAME field.
   * @param encodingScheme The encoding scheme to use to convert the value to a java String.
   */
  @Override
  public String getTableName(EncodingScheme encodingScheme)
  {
    return super.getString(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, encodingScheme);
  }
  
  /**
   * Checks whether the TABLE_NAME field value is available. The field id is 75.
   * The field is mandatory, so it is always available.
   * @return true
   */
  @Override
  public boolean isTableNameAvailable()
  {
    return true;
  }
  
  /**
   * Gets the TABLE_NAME field raw value. The field id is 75.
   * @return The value of the TABLE_NAME field, in a byte array.
   */
  @Override
  public byte[] getTableNameRaw()
  {
    return super.getRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
  }
  
  /**
   * Exctracts the raw field value of TABLE_NAME field into given byte array.
   * All the array must be used.
   * The size of given array must greater than or equal to the field value size.
   * The field id is 75.
   * @param resultLocation where field value must be copied into
   */
  @Override
  public void extractTableNameRaw(byte[] resultLocation)
  {
    super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, resultLocation);
  }
  
  /**
   * Exctracts the raw field value of TABLE_NAME field into given byte array.
   * This method extracts the field value starting copying from given index to given byte array.
   * The size of given array must greater than or equal to the field value size + given offset.
   * @param resultLocation where field value must be copied into
   * @param resultLocationOffset where field value must be started copying into by given offset
   */
  @Override
  public void extractTableNameRaw(byte[] resultLocation, int resultLocationOffset)
  {
    super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, resultLocation, resultLocationOffset);
  }
  
  /**
   * Exctracts the raw field value of TABLE_NAME field into given region.
   * @param resultLocation where field value must be copied into
   */
  @Override
  public void extractTableNameRaw(ByteArrayRegion resultLocation)
  {
    super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, resultLocation);
  }
  
  /**
   * Gets the TABLE_NAME field length. The field id is 75.
   * @return Length of TABLE_NAME field.
   */
  @Override
  public int getTableNameRawLength()
  {
    return super.getRawLength(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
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
      // correctPosition is assigned by every case that reaches the swap. Unknown ids leave the
      // loop body through the default continue.
      int tempFieldId, tempFieldOffset, tempFieldLenght, correctPosition;
      // Ids not defined for this message are skipped and stay wherever the swaps leave them.
      switch (ids[i])
      {
        // If this is a known parameter, swap it with the one which is originally placed in the right place.
        case TABLE_PATH_FIELD_ID:
          correctPosition = TABLE_PATH_FIELD_POSITION;
          break;
        case TABLE_NAME_FIELD_ID:
          correctPosition = TABLE_NAME_FIELD_POSITION;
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
      // Offsets and lengths move with their id so each triple stays together. Swapping ids alone
      // would pair a field with another field's bytes.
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
    if (ids[TABLE_PATH_FIELD_POSITION] != TABLE_PATH_FIELD_ID)
    {
      // Slot 0 holds some other id whenever TABLE_PATH did not arrive, so such a message is
      // rejected here.
      throw new AssertionError("Mandatory field has not arrived: DROP_MAPPING/TABLE_PATH");
    }
    
    // The checks run in order, so when both fields are missing only the TABLE_PATH error is
    // reported.
    if (ids[TABLE_NAME_FIELD_POSITION] != TABLE_NAME_FIELD_ID)
    {
      throw new AssertionError("Mandatory field has not arrived: DROP_MAPPING/TABLE_NAME");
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
    // headerToXml output lands inside the opening tag, before ">".
    text.append("<").append(MESSAGE_NAME);
    headerToXml(text);
    text.append(">");
    
    // Append TABLE_PATH field
    super.appendString(text, TABLE_PATH_FIELD_NAME, TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
    
    // Append TABLE_NAME field
    super.appendString(text, TABLE_NAME_FIELD_NAME, TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
    
    text.append("</").append(MESSAGE_NAME).append(">");
    return text.toString();
  }
  
}
