/*
 * Builds a SEND_DDL engine message by writing nine typed fields, each tagged with a numeric field
 * id, through the put, putRaw and reserve helpers of EngineMessageBuilderBase. The seven DDL
 * fields are handed to the base as mandatory ids; bookmark and target actions are not. Every field
 * gets a typed put, three raw overloads and a reserve call, all of which forward the same field
 * id. For text output, toXml wraps the header and content in a SEND_DDL element, and fieldToXml
 * maps each field id back to its name and to the decoder that matches the type the put method
 * wrote.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * One builder per message; the interfaces each declare the accessors for a single field, so a
 * caller can work against one field's interface without knowing the message type.
 */
public final class SendDdlMessageBuilder extends EngineMessageBuilderBase implements MessageWithDdlTableNameBuilder,
   MessageWithDdlTableSchemaBuilder, MessageWithDdlStatementBuilder, MessageWithDdlDefaultSchemaBuilder,
   MessageWithDdlStatementTypeBuilder, MessageWithDdlTimestampBuilder, MessageWithDdlEntryTypeBuilder,
   MessageWithBookmarkBuilder, MessageWithTargetActionsBuilder
{
   private static final EngineMessageId MESSAGE_ID = EngineMessageId.SEND_DDL_ID;
   private static final String MESSAGE_NAME = "SEND_DDL";
   /**
    * Sized to exactly the seven ids the static block fills; a longer array would carry trailing
    * zero entries into the base's mandatory list.
    */
   private static final int[] MANDATORY_FIELDS = new int[7];

   /**
    * Each field has an id written into the message, a position and a name used only in XML output;
    * ids do not follow position order, e.g. the table name is id 141 at position 0 and the
    * timestamp is id 81 at position 5.
    */
   private static final int DDL_TABLE_NAME_FIELD_ID = 141;
   private static final int DDL_TABLE_NAME_FIELD_POSITION = 0;
   private static final String DDL_TABLE_NAME_FIELD_NAME = "DDL_TABLE_NAME";

   private static final int DDL_TABLE_SCHEMA_FIELD_ID = 140;
   private static final int DDL_TABLE_SCHEMA_FIELD_POSITION = 1;
   private static final String DDL_TABLE_SCHEMA_FIELD_NAME = "DDL_TABLE_SCHEMA";

   private static final int DDL_STATEMENT_FIELD_ID = 105;
   private static final int DDL_STATEMENT_FIELD_POSITION = 2;
   private static final String DDL_STATEMENT_FIELD_NAME = "DDL_STATEMENT";

   private static final int DDL_DEFAULT_SCHEMA_FIELD_ID = 138;
   private static final int DDL_DEFAULT_SCHEMA_FIELD_POSITION = 3;
   private static final String DDL_DEFAULT_SCHEMA_FIELD_NAME = "DDL_DEFAULT_SCHEMA";

   private static final int DDL_STATEMENT_TYPE_FIELD_ID = 137;
   private static final int DDL_STATEMENT_TYPE_FIELD_POSITION = 4;
   private static final String DDL_STATEMENT_TYPE_FIELD_NAME = "DDL_STATEMENT_TYPE";

   private static final int DDL_TIMESTAMP_FIELD_ID = 81;
   private static final int DDL_TIMESTAMP_FIELD_POSITION = 5;
   private static final String DDL_TIMESTAMP_FIELD_NAME = "DDL_TIMESTAMP";

   private static final int DDL_ENTRY_TYPE_FIELD_ID = 149;
   private static final int DDL_ENTRY_TYPE_FIELD_POSITION = 6;
   private static final String DDL_ENTRY_TYPE_FIELD_NAME = "DDL_ENTRY_TYPE";

   /**
    * Bookmark and target actions sit at positions 7 and 8 but are left out of MANDATORY_FIELDS, so
    * the base is not told to require them.
    */
   private static final int BOOKMARK_FIELD_ID = 7;
   private static final int BOOKMARK_FIELD_POSITION = 7;
   private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";

   private static final int TARGET_ACTIONS_FIELD_ID = 169;
   private static final int TARGET_ACTIONS_FIELD_POSITION = 8;
   private static final String TARGET_ACTIONS_FIELD_NAME = "TARGET_ACTIONS";

   static
   {
      // Filled with literal ids in position order 0 to 6 rather than the named constants, so
      // changing any *_FIELD_ID above means changing the matching entry here too.
      MANDATORY_FIELDS[0] = 141;
      MANDATORY_FIELDS[1] = 140;
      MANDATORY_FIELDS[2] = 105;
      MANDATORY_FIELDS[3] = 138;
      MANDATORY_FIELDS[4] = 137;
      MANDATORY_FIELDS[5] = 81;
      MANDATORY_FIELDS[6] = 149;
   }

   /**
    * Writes into a buffer supplied by the caller; the request tag is passed through unchanged to
    * the base.
    */
   public SendDdlMessageBuilder(final EngineMessageBuilderBuffer messageBuffer, final int requestTag)
   {
      super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
   }

   /**
    * Same as the other constructor but without a buffer argument, so which buffer is written is
    * left to the base constructor.
    */
   public SendDdlMessageBuilder(final int requestTag)
   {
      super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
   }

   @Override
   public void putDdlTableName(final String ddlTableName, final EncodingScheme encodingScheme)
   {
      // The string is converted using the caller's encoding scheme; the raw overloads below skip
      // conversion entirely.
      super.putString(DDL_TABLE_NAME_FIELD_ID, ddlTableName, encodingScheme);
   }

   @Override
   public void putDdlTableNameRaw(final ByteArrayRegion byteArrayRegion)
   {
      // Raw overloads copy caller-prepared bytes under this field id with no conversion in this
      // class, so the bytes must already be in the field's encoded form.
      super.putRaw(DDL_TABLE_NAME_FIELD_ID, byteArrayRegion);
   }

   @Override
   public void putDdlTableNameRaw(final byte[] bytes, final int offset, final int length)
   {
      super.putRaw(DDL_TABLE_NAME_FIELD_ID, bytes, offset, length);
   }

   @Override
   public void putDdlTableNameRaw(final byte[] bytes)
   {
      super.putRaw(DDL_TABLE_NAME_FIELD_ID, bytes);
   }

   @Override
   public void reserveDdlTableName(final int length, final ByteArrayRegion byteArrayRegion)
   {
      // Instead of a value, passes the length and the caller's region to the base's reserve for
      // this field id.
      super.reserve(DDL_TABLE_NAME_FIELD_ID, length, byteArrayRegion);
   }

   @Override
   public void putDdlTableSchema(final String ddlTableSchema, final EncodingScheme encodingScheme)
   {
      super.putString(DDL_TABLE_SCHEMA_FIELD_ID, ddlTableSchema, encodingScheme);
   }

   @Override
   public void putDdlTableSchemaRaw(final ByteArrayRegion byteArrayRegion)
   {
      super.putRaw(DDL_TABLE_SCHEMA_FIELD_ID, byteArrayRegion);
   }

   @Override
   public void putDdlTableSchemaRaw(final byte[] bytes, final int offset, final int length)
   {
      super.putRaw(DDL_TABLE_SCHEMA_FIELD_ID, bytes, offset, length);
   }

   @Override
   public void putDdlTableSchemaRaw(final byte[] bytes)
   {
      super.putRaw(DDL_TABLE_SCHEMA_FIELD_ID, bytes);
   }

   @Override
   public void reserveDdlTableSchema(final int length, final ByteArrayRegion byteArrayRegion)
   {
      super.reserve(DDL_TABLE_SCHEMA_FIELD_ID, length, byteArrayRegion);
   }

   @Override
   public void putDdlStatement(final String[] ddlStatement, final EncodingScheme encodingScheme)
   {
      // The DDL statement is the only array field; fieldToXml decodes it with
      // appendStringArrayFieldValue to match this putStringArray call.
      super.putStringArray(DDL_STATEMENT_FIELD_ID, ddlStatement, encodingScheme);
   }

   @Override
   public void putDdlStatement(final String[] ddlStatement, final int offset, final int length, final EncodingScheme encodingScheme)
   {
      // offset and length pick a slice of the array, e.g. offset 1 and length 2 of a four-element
      // array write elements 1 and 2 only.
      super.putStringArray(DDL_STATEMENT_FIELD_ID, ddlStatement, offset, length, encodingScheme);
   }

   @Override
   public void putDdlStatementRaw(final ByteArrayRegion byteArrayRegion)
   {
      super.putRaw(DDL_STATEMENT_FIELD_ID, byteArrayRegion);
   }

   @Override
   public void putDdlStatementRaw(final byte[] bytes, final int offset, final int length)
   {
      super.putRaw(DDL_STATEMENT_FIELD_ID, bytes, offset, length);
   }

   @Override
   public void putDdlStatementRaw(final byte[] bytes)
   {
      super.putRaw(DDL_STATEMENT_FIELD_ID, bytes);
   }

   @Override
   public void reserveDdlStatement(final int length, final ByteArrayRegion byteArrayRegion)
   {
      super.reserve(DDL_STATEMENT_FIELD_ID, length, byteArrayRegion);
   }

   @Override
   public void putDdlDefaultSchema(final String ddlDefaultSchema, final EncodingScheme encodingScheme)
   {
      // The default schema and the table schema are separate fields, ids 138 and 140, each written
      // and decoded as a string.
      super.putString(DDL_DEFAULT_SCHEMA_FIELD_ID, ddlDefaultSchema, encodingScheme);
   }

   @Override
   public void putDdlDefaultSchemaRaw(final ByteArrayRegion byteArrayRegion)
   {
      super.putRaw(DDL_DEFAULT_SCHEMA_FIELD_ID, byteArrayRegion);
   }

   @Override
   public void putDdlDefaultSchemaRaw(final byte[] bytes, final int offset, final int length)
   {
      super.putRaw(DDL_DEFAULT_SCHEMA_FIELD_ID, bytes, offset, length);
   }

   @Override
   public void putDdlDefaultSchemaRaw(final byte[] bytes)
   {
      super.putRaw(DDL_DEFAULT_SCHEMA_FIELD_ID, bytes);
   }

   @Override
   public void reserveDdlDefaultSchema(final int length, final ByteArrayRegion byteArrayRegion)
   {
      super.reserve(DDL_DEFAULT_SCHEMA_FIELD_ID, length, byteArrayRegion);
   }

   @Override
   public void putDdlStatementType(final byte ddlStatementType)
   {
      // Statement type is stored as a single byte and read back by appendByteFieldValue, unlike
      // the entry type, which is a string.
      super.putByte(DDL_STATEMENT_TYPE_FIELD_ID, ddlStatementType);
   }

   @Override
   public void putDdlStatementTypeRaw(final ByteArrayRegion byteArrayRegion)
   {
      super.putRaw(DDL_STATEMENT_TYPE_FIELD_ID, byteArrayRegion);
   }

   @Override
   public void putDdlStatementTypeRaw(final byte[] bytes, final int offset, final int length)
   {
      super.putRaw(DDL_STATEMENT_TYPE_FIELD_ID, bytes, offset, length);
   }

   @Override
   public void putDdlStatementTypeRaw(final byte[] bytes)
   {
      super.putRaw(DDL_STATEMENT_TYPE_FIELD_ID, bytes);
   }

   @Override
   public void reserveDdlStatementType(final int length, final ByteArrayRegion byteArrayRegion)
   {
      super.reserve(DDL_STATEMENT_TYPE_FIELD_ID, length, byteArrayRegion);
   }

   @Override
   public void putDdlTimestamp(final long ddlTimestamp)
   {
      // Written as a long and decoded with appendLongFieldValue; the raw overloads accept any
      // bytes, so a raw value must already have the long field layout.
      super.putLong(DDL_TIMESTAMP_FIELD_ID, ddlTimestamp);
   }

   @Override
   public void putDdlTimestampRaw(final ByteArrayRegion byteArrayRegion)
   {
      super.putRaw(DDL_TIMESTAMP_FIELD_ID, byteArrayRegion);
   }

   @Override
   public void putDdlTimestampRaw(final byte[] bytes, final int offset, final int length)
   {
      super.putRaw(DDL_TIMESTAMP_FIELD_ID, bytes, offset, length);
   }

   @Override
   public void putDdlTimestampRaw(final byte[] bytes)
   {
      super.putRaw(DDL_TIMESTAMP_FIELD_ID, bytes);
   }

   @Override
   public void reserveDdlTimestamp(final int length, final ByteArrayRegion byteArrayRegion)
   {
      super.reserve(DDL_TIMESTAMP_FIELD_ID, length, byteArrayRegion);
   }

   @Override
   public void putDdlEntryType(final String ddlEntryType, final EncodingScheme encodingScheme)
   {
      // Entry type is a string field needing an encoding scheme, although its name resembles the
      // byte-valued statement type.
      super.putString(DDL_ENTRY_TYPE_FIELD_ID, ddlEntryType, encodingScheme);
   }

   @Override
   public void putDdlEntryTypeRaw(final ByteArrayRegion byteArrayRegion)
   {
      super.putRaw(DDL_ENTRY_TYPE_FIELD_ID, byteArrayRegion);
   }

   @Override
   public void putDdlEntryTypeRaw(final byte[] bytes, final int offset, final int length)
   {
      super.putRaw(DDL_ENTRY_TYPE_FIELD_ID, bytes, offset, length);
   }

   @Override
   public void putDdlEntryTypeRaw(final byte[] bytes)
   {
      super.putRaw(DDL_ENTRY_TYPE_FIELD_ID, bytes);
   }

   @Override
   public void reserveDdlEntryType(final int length, final ByteArrayRegion byteArrayRegion)
   {
      super.reserve(DDL_ENTRY_TYPE_FIELD_ID, length, byteArrayRegion);
   }

   @Override
   public void putBookmark(final byte[] bookmark)
   {
      // Bookmark is binary data with no encoding scheme; fieldToXml renders it with
      // appendBinaryFieldValue.
      super.putBinary(BOOKMARK_FIELD_ID, bookmark);
   }

   @Override
   public void putBookmark(final byte[] bookmark, final int offset, final int length)
   {
      // offset and length select the bytes to write, e.g. offset 4 and length 8 write bookmark[4]
      // through bookmark[11].
      super.putBinary(BOOKMARK_FIELD_ID, bookmark, offset, length);
   }

   @Override
   public void putBookmarkRaw(final ByteArrayRegion byteArrayRegion)
   {
      super.putRaw(BOOKMARK_FIELD_ID, byteArrayRegion);
   }

   @Override
   public void putBookmarkRaw(final byte[] bytes, final int offset, final int length)
   {
      super.putRaw(BOOKMARK_FIELD_ID, bytes, offset, length);
   }

   @Override
   public void putBookmarkRaw(final byte[] bytes)
   {
      super.putRaw(BOOKMARK_FIELD_ID, bytes);
   }

   @Override
   public void reserveBookmark(final int length, final ByteArrayRegion byteArrayRegion)
   {
      super.reserve(BOOKMARK_FIELD_ID, length, byteArrayRegion);
   }

   @Override
   public void putTargetActions(final long targetActions)
   {
      // The long argument goes through putInt, and fieldToXml reads this field with
      // appendIntFieldValue, so both directions treat target actions as the int field type.
      super.putInt(TARGET_ACTIONS_FIELD_ID, targetActions);
   }

   @Override
   public void putTargetActionsRaw(final ByteArrayRegion byteArrayRegion)
   {
      super.putRaw(TARGET_ACTIONS_FIELD_ID, byteArrayRegion);
   }

   @Override
   public void putTargetActionsRaw(final byte[] bytes, final int offset, final int length)
   {
      super.putRaw(TARGET_ACTIONS_FIELD_ID, bytes, offset, length);
   }

   @Override
   public void putTargetActionsRaw(final byte[] bytes)
   {
      super.putRaw(TARGET_ACTIONS_FIELD_ID, bytes);
   }

   @Override
   public void reserveTargetActions(final int length, final ByteArrayRegion byteArrayRegion)
   {
      super.reserve(TARGET_ACTIONS_FIELD_ID, length, byteArrayRegion);
   }

   @Override
   public String toXml()
   {
      // Output has the form <SEND_DDL...>...</SEND_DDL>; headerToXml runs before the closing angle
      // bracket, so whatever it appends lands inside the start tag.
      final StringBuilder text = new StringBuilder();
      text.append("<").append(MESSAGE_NAME);
      this.headerToXml(text);
      text.append(">");
      // Content comes from the base class; the per-field rendering is the fieldToXml override
      // below.
      this.contentToXml(text);
      text.append("</").append(MESSAGE_NAME).append(">");
      return text.toString();
   }

   @Override
   protected void fieldToXml(final StringBuilder text, final byte[] bytes, final int offset, final int length, final int fieldId)
   {
      // Cases use literal ids that duplicate the *_FIELD_ID constants, so an id change must be
      // made in both places or the matching field reaches the default branch.
      switch(fieldId)
      {
         case 7:
         {
            super.appendBinaryFieldValue(text, BOOKMARK_FIELD_NAME, bytes, offset, length);
            break;
         }
         case 81:
         {
            // Each case picks the decoder that mirrors its put method, e.g. id 81 was written with
            // putLong and is read with appendLongFieldValue.
            super.appendLongFieldValue(text, DDL_TIMESTAMP_FIELD_NAME, bytes, offset, length);
            break;
         }
         case 105:
         {
            super.appendStringArrayFieldValue(text, DDL_STATEMENT_FIELD_NAME, bytes, offset, length);
            break;
         }
         case 137:
         {
            super.appendByteFieldValue(text, DDL_STATEMENT_TYPE_FIELD_NAME, bytes, offset, length);
            break;
         }
         case 138:
         {
            super.appendStringFieldValue(text, DDL_DEFAULT_SCHEMA_FIELD_NAME, bytes, offset, length);
            break;
         }
         case 140:
         {
            super.appendStringFieldValue(text, DDL_TABLE_SCHEMA_FIELD_NAME, bytes, offset, length);
            break;
         }
         case 141:
         {
            super.appendStringFieldValue(text, DDL_TABLE_NAME_FIELD_NAME, bytes, offset, length);
            break;
         }
         case 149:
         {
            super.appendStringFieldValue(text, DDL_ENTRY_TYPE_FIELD_NAME, bytes, offset, length);
            break;
         }
         case 169:
         {
            super.appendIntFieldValue(text, TARGET_ACTIONS_FIELD_NAME, bytes, offset, length);
            break;
         }
         default:
         {
            // Any id other than the nine handled above throws AssertionError carrying that id; as
            // an Error, not an Exception, it passes through catch (Exception) blocks.
            throw new AssertionError(fieldId);
         }
      }
   }
}
