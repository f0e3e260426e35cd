/*
 * Builds a DDL_DROP_COLUMN engine message with three mandatory fields: a table identifier, a
 * column name and a bookmark. Each setter passes its value to the EngineMessageBuilderBase method
 * for that field's type, tagged with the field's id. The Raw and reserve variants do the same
 * through putRaw and reserve. The id list in MANDATORY_FIELDS goes to the base constructor. toXml
 * renders the message by wrapping the base header and content in an element named after the
 * message, and fieldToXml turns each field id back into a typed, named value.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * DdlDropColumn message builder.
 */

public final class DdlDropColumnMessageBuilder extends EngineMessageBuilderBase
                                               implements MessageWithTableIdentifierBuilder,
                                                          MessageWithColumnNameBuilder,
                                                          MessageWithBookmarkBuilder
{
    private final static EngineMessageId MESSAGE_ID     = EngineMessageId.DDL_DROP_COLUMN_ID;
    private final static String          MESSAGE_NAME   = "DDL_DROP_COLUMN";

    /**
     * Wire ids, slot positions and XML names for the three fields. DdlDropColumnMessageParser
     * declares the same values again and uses the positions to order arrived fields, so both
     * copies must change together.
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
    
    /**
     * Ids of the fields handed to the base class as required; all three fields of this message are
     * listed.
     */
    private static final int[] MANDATORY_FIELDS;
  static
  {
  MANDATORY_FIELDS    = new int[] 
                              {
                                                          TABLE_IDENTIFIER_FIELD_ID, 
                                                          COLUMN_NAME_FIELD_ID, 
                                                          BOOKMARK_FIELD_ID, 
                                };
  }


    /**
     * Takes a caller-supplied buffer to write into; the other constructor passes no buffer to the
     * base.
     */
    public DdlDropColumnMessageBuilder(EngineMessageBuilderBuffer messageBuffer,
                                                int requestTag)
    {
        super(messageBuffer,
              MESSAGE_ID,
              MANDATORY_FIELDS,
              requestTag);
    }

    public DdlDropColumnMessageBuilder(int requestTag)
    {
        super(MESSAGE_ID,
              MANDATORY_FIELDS,
              requestTag);
    }

    /**
     * The long value goes straight to the base putInt under field id 74.
     */
    public void putTableIdentifier(long tableIdentifier)
    {
        super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
    }

    /**
     * The Raw overloads hand bytes to putRaw under the table identifier id, instead of going
     * through the typed putInt.
     */
    public void putTableIdentifierRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, byteArrayRegion);
    }

    public void putTableIdentifierRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes, offset, length);
    }

    public void putTableIdentifierRaw(byte[] bytes)
    {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes);
    }

    public void reserveTableIdentifier(int size, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(TABLE_IDENTIFIER_FIELD_ID, size, byteArrayRegion);
    }

    /**
     * The encoding scheme is passed through to putString; the parser's getColumnName also takes a
     * scheme as an argument when reading the name.
     */
    public void putColumnName(String columnName, EncodingScheme encodingScheme)
    {
        super.putString(COLUMN_NAME_FIELD_ID, columnName, encodingScheme);
    }

    public void putColumnNameRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(COLUMN_NAME_FIELD_ID, byteArrayRegion);
    }

    public void putColumnNameRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(COLUMN_NAME_FIELD_ID, bytes, offset, length);
    }

    public void putColumnNameRaw(byte[] bytes)
    {
        super.putRaw(COLUMN_NAME_FIELD_ID, bytes);
    }

    public void reserveColumnName(int size, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(COLUMN_NAME_FIELD_ID, size, byteArrayRegion);
    }

    /**
     * The bookmark is written with putBinary, either as the whole array or as the slice of length
     * bytes starting at offset.
     */
    public void putBookmark(byte[] bookmark)
    {
        super.putBinary(BOOKMARK_FIELD_ID, bookmark);
    }

    public void putBookmark(byte[] bookmark, int offset, int length)
    {
        super.putBinary(BOOKMARK_FIELD_ID, bookmark, offset, length);
    }

    public void putBookmarkRaw(ByteArrayRegion byteArrayRegion)
    {
        super.putRaw(BOOKMARK_FIELD_ID, byteArrayRegion);
    }

    public void putBookmarkRaw(byte[] bytes, int offset, int length)
    {
        super.putRaw(BOOKMARK_FIELD_ID, bytes, offset, length);
    }

    public void putBookmarkRaw(byte[] bytes)
    {
        super.putRaw(BOOKMARK_FIELD_ID, bytes);
    }

    public void reserveBookmark(int size, ByteArrayRegion byteArrayRegion)
    {
        super.reserve(BOOKMARK_FIELD_ID, size, byteArrayRegion);
    }

    @Override
    public String toXml()
    {
        StringBuilder sb = new StringBuilder();
        // Output from headerToXml lands inside the opening tag, before the closing angle bracket.
        // The result reads <DDL_DROP_COLUMN, then the header, then >, the content and
        // </DDL_DROP_COLUMN>.
        sb.append("<").append(MESSAGE_NAME);
        headerToXml(sb);
        sb.append(">");
        contentToXml(sb);
        sb.append("</").append(MESSAGE_NAME).append(">");
        return sb.toString();
    }

    /**
     * Maps a field id to the appender for its type: 7 is rendered as binary, 15 as a string and 74
     * as an int, each under its field name.
     */
    protected void fieldToXml(StringBuilder sb, byte[] messageBuffer, int fieldValueOffset, int fieldValueLength, int fieldId)
    {
        switch (fieldId)
        {
            case BOOKMARK_FIELD_ID:
            {
                super.appendBinaryFieldValue(sb, BOOKMARK_FIELD_NAME, messageBuffer, fieldValueOffset, fieldValueLength);
                break;
            }

            case COLUMN_NAME_FIELD_ID:
            {
                super.appendStringFieldValue(sb, COLUMN_NAME_FIELD_NAME, messageBuffer, fieldValueOffset, fieldValueLength);
                break;
            }

            case TABLE_IDENTIFIER_FIELD_ID:
            {
                super.appendIntFieldValue(sb, TABLE_IDENTIFIER_FIELD_NAME, messageBuffer, fieldValueOffset, fieldValueLength);
                break;
            }


            // Any id other than the three declared fields throws AssertionError carrying that id.
            default:
            {
                throw new AssertionError(fieldId);
            }
        }
    }
}
