/*
 * Reads an END_TABLE_REFRESH message from a byte range and exposes each of its three fields as a
 * typed value, a raw copy, an extraction into caller storage or a byte length. Every accessor asks
 * the parser base by field id and a fixed slot position: table identifier at 0, member at 1, flag
 * at 2. arrangeMessageFields makes those slots valid by reordering the parallel arrays of arrived
 * ids, offsets and lengths so that each known field sits in its own slot. It then throws if the
 * table identifier is absent. toXml writes the three fields in slot order between tags named after
 * the message.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class EndTableRefreshMessageParser extends EngineMessageParserBase implements MessageWithTableIdentifierParser,MessageWithMemberParser,MessageWithRefreshWhileActiveFlagParser
{

  // Engine message id name
  private static final EngineMessageId MESSAGE_ID = EngineMessageId.END_TABLE_REFRESH_ID;

  // Names of message and its parser
  private static final String MESSAGE_NAME = "END_TABLE_REFRESH";;

  // Id, position and name of TABLE_IDENTIFIER field
  private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
  /**
   * Slot positions 0, 1 and 2 must stay distinct, because arrangeMessageFields swaps each field
   * into its own slot.
   */
  private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
  private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

  // Id, position and name of MEMBER field
  private static final int MEMBER_FIELD_ID = 44;
  private static final int MEMBER_FIELD_POSITION = 1;
  private static final String MEMBER_FIELD_NAME = "MEMBER";

  // Id, position and name of REFRESH_WHILE_ACTIVE_FLAG field
  private static final int REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID = 60;
  private static final int REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION = 2;
  private static final String REFRESH_WHILE_ACTIVE_FLAG_FIELD_NAME = "REFRESH_WHILE_ACTIVE_FLAG";

  /**
   * Protected in a final class, so it can be called only from this package. The byte range is
   * handed to the base together with END_TABLE_REFRESH_ID.
   */
  protected EndTableRefreshMessageParser(byte [] bytes , int offset , int length)
  {
    super(MESSAGE_ID , bytes , offset , length);
  }

  @ Override
  public long getTableIdentifier()
  {
    // Reads slot 0, where arrangeMessageFields requires field 74 to be.
    return super.getInt(TABLE_IDENTIFIER_FIELD_ID , TABLE_IDENTIFIER_FIELD_POSITION);
  }

  @ Override
  public boolean isTableIdentifierAvailable()
  {
    // Returns true without a lookup, because arrangeMessageFields throws when the table identifier
    // has not arrived.
    return true;
  }

  @ Override
  public byte [] getTableIdentifierRaw()
  {
    return super.getRaw(TABLE_IDENTIFIER_FIELD_ID , TABLE_IDENTIFIER_FIELD_POSITION);
  }

  /**
   * The extract variants copy the field bytes into storage the caller provides.
   * getTableIdentifierRawLength gives the byte count needed to size it.
   */
  @ Override
  public void extractTableIdentifierRaw(byte [] bytes)
  {
    super.extractRaw(TABLE_IDENTIFIER_FIELD_ID , TABLE_IDENTIFIER_FIELD_POSITION , bytes);
  }

  @ Override
  public void extractTableIdentifierRaw(byte [] bytes , int offset)
  {
    super.extractRaw(TABLE_IDENTIFIER_FIELD_ID , TABLE_IDENTIFIER_FIELD_POSITION , bytes , offset);
  }

  @ Override
  public void extractTableIdentifierRaw(ByteArrayRegion result)
  {
    super.extractRaw(TABLE_IDENTIFIER_FIELD_ID , TABLE_IDENTIFIER_FIELD_POSITION , result);
  }

  @ Override
  public int getTableIdentifierRawLength()
  {
    return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID , TABLE_IDENTIFIER_FIELD_POSITION);
  }

  @ Override
  public String getMember(EncodingScheme encodingScheme)
  {
    return super.getString(MEMBER_FIELD_ID , MEMBER_FIELD_POSITION , encodingScheme);
  }

  /**
   * Member is optional, so unlike the table identifier its presence is checked in slot 1.
   */
  @ Override
  public boolean isMemberAvailable()
  {
    return super.isAvailable(MEMBER_FIELD_ID , MEMBER_FIELD_POSITION);
  }

  @ Override
  public byte [] getMemberRaw()
  {
    return super.getRaw(MEMBER_FIELD_ID , MEMBER_FIELD_POSITION);
  }

  @ Override
  public void extractMemberRaw(byte [] bytes)
  {
    super.extractRaw(MEMBER_FIELD_ID , MEMBER_FIELD_POSITION , bytes);
  }

  @ Override
  public void extractMemberRaw(byte [] bytes , int offset)
  {
    super.extractRaw(MEMBER_FIELD_ID , MEMBER_FIELD_POSITION , bytes , offset);
  }

  @ Override
  public void extractMemberRaw(ByteArrayRegion result)
  {
    super.extractRaw(MEMBER_FIELD_ID , MEMBER_FIELD_POSITION , result);
  }

  @ Override
  public int getMemberRawLength()
  {
    return super.getRawLength(MEMBER_FIELD_ID , MEMBER_FIELD_POSITION);
  }

  @ Override
  public byte getRefreshWhileActiveFlag()
  {
    return super.getByte(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID , REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
  }

  @ Override
  public boolean isRefreshWhileActiveFlagAvailable()
  {
    // The flag is optional and is checked in slot 2.
    return super.isAvailable(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID , REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
  }

  @ Override
  public byte [] getRefreshWhileActiveFlagRaw()
  {
    return super.getRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID , REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
  }

  @ Override
  public void extractRefreshWhileActiveFlagRaw(byte [] bytes)
  {
    super.extractRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID , REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION , bytes);
  }

  @ Override
  public void extractRefreshWhileActiveFlagRaw(byte [] bytes , int offset)
  {
    super.extractRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID , REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION , bytes , offset);
  }

  @ Override
  public void extractRefreshWhileActiveFlagRaw(ByteArrayRegion result)
  {
    super.extractRaw(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID , REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION , result);
  }

  @ Override
  public int getRefreshWhileActiveFlagRawLength()
  {
    return super.getRawLength(REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID , REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
  }

  /**
   * Sorts the arrived fields in place so that each known id sits at its slot position. The swap
   * keeps ids, offsets and lengths aligned across the three parallel arrays.
   */
  @ Override
  protected int arrangeMessageFields(int [] fieldIds , int [] fieldOffsets , int [] fieldLengths , int numberOfFieldsArrived)
  {
    for (int i = 0;i < numberOfFieldsArrived;i ++ ) 
    {
      int fieldPosition;
      switch (fieldIds[i]) 
      {
        case TABLE_IDENTIFIER_FIELD_ID:
        fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION;
        break;
        case MEMBER_FIELD_ID:
        fieldPosition = MEMBER_FIELD_POSITION;
        break;
        case REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID:
        fieldPosition = REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION;
        break;
        default:
        // Ids this message does not define are left where they are and ignored.
        continue;
      }
      // Swaps only when the entry is out of place and its slot does not already hold the same id.
      // The second test stops a duplicate id from being swapped back and forth forever.
      if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i])
      {
        // The three arrays are parallel, so id, offset and length must move together.
        int tempFieldId = fieldIds[fieldPosition];
        int tempFieldOffset = fieldOffsets[fieldPosition];
        int tempFieldLength = fieldLengths[fieldPosition];
        fieldIds[fieldPosition] = fieldIds[i];
        fieldOffsets[fieldPosition] = fieldOffsets[i];
        fieldLengths[fieldPosition] = fieldLengths[i];
        fieldIds[i] = tempFieldId;
        fieldOffsets[i] = tempFieldOffset;
        fieldLengths[i] = tempFieldLength;
        // Re-examines index i, which now holds what was in the slot. Example: arrived ids [60, 74,
        // 44]. First 60 moves to slot 2, giving [44, 74, 60]. Next 44 moves to slot 1, giving [74,
        // 44, 60]. Then 74 at index 0 is already in place.
        i --;
      }
    }
    // After sorting, slot 0 must hold 74, or the message is rejected as lacking its mandatory
    // field.
    if (fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID)
    {
      throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_IDENTIFIER_FIELD_NAME);
    }
    // This message always returns -1 here.
    return - 1;
  }

  /**
   * Unlike the builder, this appends fields in fixed slot order through typed calls rather than
   * switching per id.
   */
  @ Override
  public String toXml()
  {
    StringBuilder text = new StringBuilder();

    text.append("<").append(MESSAGE_NAME);
    headerToXml(text);
    text.append(">");
    super.appendInt(text , TABLE_IDENTIFIER_FIELD_NAME , TABLE_IDENTIFIER_FIELD_ID , TABLE_IDENTIFIER_FIELD_POSITION);
    super.appendString(text , MEMBER_FIELD_NAME , MEMBER_FIELD_ID , MEMBER_FIELD_POSITION);
    super.appendByte(text , REFRESH_WHILE_ACTIVE_FLAG_FIELD_NAME , REFRESH_WHILE_ACTIVE_FLAG_FIELD_ID , REFRESH_WHILE_ACTIVE_FLAG_FIELD_POSITION);
    text.append("</").append(MESSAGE_NAME).append(">");

    return text.toString();
  }

}
