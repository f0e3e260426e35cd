/*
 * Reads a DDL_DROP_COLUMN engine message from a region of a byte array and exposes its table
 * identifier, column name and bookmark through typed, raw and extract accessors. Each accessor
 * calls the EngineMessageParserBase method for its type with both the field id and the fixed slot
 * position of that field. arrangeMessageFields moves the arrived field entries into those slots by
 * swapping entries across three parallel arrays. It then requires the three fields to sit at slots
 * 0, 1 and 2. toXml writes the header and the three fields in slot order.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * DdlDropColumn message parser.
 */

public final class DdlDropColumnMessageParser extends EngineMessageParserBase
                                              implements MessageWithTableIdentifierParser,
                                                         MessageWithColumnNameParser,
                                                         MessageWithBookmarkParser
{
    private final static EngineMessageId MESSAGE_ID     = EngineMessageId.DDL_DROP_COLUMN_ID;
    private final static String          MESSAGE_NAME   = "DDL_DROP_COLUMN";


    /**
     * Protected, so instances come only from this package or from subclasses; the buffer, offset
     * and length locate the message and go unchanged to the base class.
     */
    protected DdlDropColumnMessageParser(byte[] messageBuffer,
                                         int messageOffset,
                                         int messageLength)
    {
        super(MESSAGE_ID,
              messageBuffer,
              messageOffset,
              messageLength);
    }

    /**
     * Passes both the id and position 0, which is the slot arrangeMessageFields moves this field
     * into.
     */
    public long getTableIdentifier()
    {
        return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Returns true unconditionally, because arrangeMessageFields throws when the table identifier
     * is not in its slot after arranging.
     */
    public boolean isTableIdentifierAvailable()
    {
        return true;
    }

    /**
     * The Raw accessors return, copy out or measure the field's bytes through getRaw, extractRaw
     * and getRawLength rather than through getInt. The extract overloads write into a caller's
     * buffer, at an offset, or into a region.
     */
    public byte[] getTableIdentifierRaw()
    {
        return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    public void extractTableIdentifierRaw(byte[] targetBuffer)
    {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, targetBuffer);
    }

    public void extractTableIdentifierRaw(byte[] targetBuffer, int targetOffset)
    {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, targetBuffer, targetOffset);
    }

    public void extractTableIdentifierRaw(ByteArrayRegion targetRegion)
    {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, targetRegion);
    }

    public int getTableIdentifierRawLength()
    {
        return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * The caller supplies the encoding scheme that getString uses to turn the field bytes into a
     * String.
     */
    public String getColumnName(EncodingScheme encodingScheme)
    {
        return super.getString(COLUMN_NAME_FIELD_ID, COLUMN_NAME_FIELD_POSITION, encodingScheme);
    }

    public boolean isColumnNameAvailable()
    {
        return true;
    }

    public byte[] getColumnNameRaw()
    {
        return super.getRaw(COLUMN_NAME_FIELD_ID, COLUMN_NAME_FIELD_POSITION);
    }

    public void extractColumnNameRaw(byte[] targetBuffer)
    {
        super.extractRaw(COLUMN_NAME_FIELD_ID, COLUMN_NAME_FIELD_POSITION, targetBuffer);
    }

    public void extractColumnNameRaw(byte[] targetBuffer, int targetOffset)
    {
        super.extractRaw(COLUMN_NAME_FIELD_ID, COLUMN_NAME_FIELD_POSITION, targetBuffer, targetOffset);
    }

    public void extractColumnNameRaw(ByteArrayRegion targetRegion)
    {
        super.extractRaw(COLUMN_NAME_FIELD_ID, COLUMN_NAME_FIELD_POSITION, targetRegion);
    }

    public int getColumnNameRawLength()
    {
        return super.getRawLength(COLUMN_NAME_FIELD_ID, COLUMN_NAME_FIELD_POSITION);
    }

    /**
     * The bookmark comes back as a byte array via getBinary, read from slot 2.
     */
    public byte[] getBookmark()
    {
        return super.getBinary(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    public boolean isBookmarkAvailable()
    {
        return true;
    }

    public byte[] getBookmarkRaw()
    {
        return super.getRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    public void extractBookmarkRaw(byte[] targetBuffer)
    {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, targetBuffer);
    }

    public void extractBookmarkRaw(byte[] targetBuffer, int targetOffset)
    {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, targetBuffer, targetOffset);
    }

    public void extractBookmarkRaw(ByteArrayRegion targetRegion)
    {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, targetRegion);
    }

    public int getBookmarkRawLength()
    {
        return super.getRawLength(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    @Override
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldValueOffsets, int[] fieldValueLengths, int numberOfFieldsArrived)
    {
      for (int i = 0; i < numberOfFieldsArrived; ++i)
  {
    int position;
    switch (fieldIds[i])
    {
      case TABLE_IDENTIFIER_FIELD_ID:
      {
        position    = TABLE_IDENTIFIER_FIELD_POSITION;
        break;
      }

      case COLUMN_NAME_FIELD_ID:
      {
        position    = COLUMN_NAME_FIELD_POSITION;
        break;
      }

      case BOOKMARK_FIELD_ID:
      {
        position    = BOOKMARK_FIELD_POSITION;
        break;
      }

      
      // Field ids other than the three declared ones are left where they are and skipped.
      default:
      {
        continue;
      }
    }
    // Swaps only when the entry is not already in its slot and the slot does not already hold the
    // same id; the second test stops a repeated id from being swapped back and forth forever.
    // Example: ids 7, 74, 15 become 15, 74, 7, then 74, 15, 7, after which every entry is in
    // place.
    if (i != position && fieldIds[position] != fieldIds[i])
    {
      int tempFieldId         = fieldIds[position];
          int tempFieldValueOffset    = fieldValueOffsets[position];
          int tempFieldValueLength    = fieldValueLengths[position];
      fieldIds[position]               = fieldIds[i];
          fieldValueOffsets[position]    = fieldValueOffsets[i];
          fieldValueLengths[position]    = fieldValueLengths[i];
      fieldIds[i]                      = tempFieldId;
          fieldValueOffsets[i]        = tempFieldValueOffset;
          fieldValueLengths[i]        = tempFieldValueLength;
      // Stepping i back makes the loop examine again the entry just swapped into index i, which
      // may itself need moving.
      --i;
    }
  }
  // After arranging, each mandatory field must sit in its slot. A missing field leaves some other
  // id there and raises an AssertionError naming the message and the field.
  if (fieldIds[0] != TABLE_IDENTIFIER_FIELD_ID)
  {
    throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_IDENTIFIER_FIELD_NAME);
  }
  if (fieldIds[1] != COLUMN_NAME_FIELD_ID)
  {
    throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + COLUMN_NAME_FIELD_NAME);
  }
  if (fieldIds[2] != BOOKMARK_FIELD_ID)
  {
    throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + BOOKMARK_FIELD_NAME);
  }
  // Returns -1 once all three checks pass, the same value DdlMessageParser returns for its
  // field-less message.
  return -1;
    }

    @Override
    public String toXml()
    {
        // Unlike the builder, this writes fields in fixed slot order (table identifier, column
        // name, bookmark), whatever order they arrived in.
        StringBuilder sb = new StringBuilder();
        sb.append("<").append(MESSAGE_NAME);
        headerToXml(sb);
        sb.append(">");
        super.appendInt(sb, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
        super.appendString(sb, COLUMN_NAME_FIELD_NAME, COLUMN_NAME_FIELD_ID, COLUMN_NAME_FIELD_POSITION);
        super.appendBinary(sb, BOOKMARK_FIELD_NAME, BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
        sb.append("</").append(MESSAGE_NAME).append(">");
        return sb.toString();
    }

        /**
         * Declared after use, but as compile-time constants they still serve as the case labels
         * above. Their values match those in DdlDropColumnMessageBuilder.
         */
        private static final int TABLE_IDENTIFIER_FIELD_ID                           = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION      = 0;
    private static final String TABLE_IDENTIFIER_FIELD_NAME         = "TABLE_IDENTIFIER";
    private static final int COLUMN_NAME_FIELD_ID                           = 15;
    private static final int COLUMN_NAME_FIELD_POSITION      = 1;
    private static final String COLUMN_NAME_FIELD_NAME         = "COLUMN_NAME";
    private static final int BOOKMARK_FIELD_ID                           = 7;
    private static final int BOOKMARK_FIELD_POSITION      = 2;
    private static final String BOOKMARK_FIELD_NAME         = "BOOKMARK";

}
