/*
 * Reads the fields of a received SEND_DDL engine message from a header buffer. For each field it
 * hands a fixed wire ID and a slot position to EngineMessageParserBase. Seven fields, in positions
 * 0 to 6, are mandatory, and two, in positions 7 and 8, are optional. arrangeMessageFields sorts
 * the parsed field entries so each known ID sits at its own position, then asserts that every
 * mandatory field arrived. The typed getters, raw accessors and toXml then address each field by
 * that position together with its ID.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class SendDdlMessageParser extends EngineMessageParserBase implements MessageWithDdlTableNameParser, MessageWithDdlTableSchemaParser, MessageWithDdlStatementParser, MessageWithDdlDefaultSchemaParser, MessageWithDdlStatementTypeParser, MessageWithDdlTimestampParser, MessageWithDdlEntryTypeParser, MessageWithBookmarkParser, MessageWithTargetActionsParser {

  /**
   * Passed to the base constructor as the kind of message this parser reads.
   */
  private static final EngineMessageId MESSAGE_ID = EngineMessageId.SEND_DDL_ID;

  /**
   * Used as the XML element name in toXml and as the prefix of the missing-field assertion
   * messages.
   */
  private static final String MESSAGE_NAME = "SEND_DDL";

  // Mandatory fields:

  private static final int DDL_TABLE_NAME_FIELD_ID = 141;

  /**
   * Each field carries two separate numbers: the ID that identifies it in the message, and the
   * slot that arrangeMessageFields sorts it into. Positions must be distinct. The mandatory fields
   * take slots 0 to 6, so the checks at the end of arrangeMessageFields can test fixed slots.
   */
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

  // Optional fields:

  private static final int BOOKMARK_FIELD_ID = 7;

  /**
   * The ID and the position are both 7 here, but they stay independent values. The switch in
   * arrangeMessageFields maps the ID to the position, so changing one does not change the other.
   */
  private static final int BOOKMARK_FIELD_POSITION = 7;

  private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";

  private static final int TARGET_ACTIONS_FIELD_ID = 169;

  private static final int TARGET_ACTIONS_FIELD_POSITION = 8;

  private static final String TARGET_ACTIONS_FIELD_NAME = "TARGET_ACTIONS";

  // Constructor:

  protected SendDdlMessageParser(byte[] messageHeaderBuffer, int fieldsOffset, int numberOfFields) {
    // The base class receives the message kind, the buffer, and where the encoded fields start and
    // how many there are.
    super(MESSAGE_ID, messageHeaderBuffer, fieldsOffset, numberOfFields);
  }

  // Field DDL_TABLE_NAME:

  @Override
  public String getDdlTableName(EncodingScheme encodingScheme) {
    // Decodes the bytes in slot 0 as text using the caller's encoding scheme.
    return super.getString(DDL_TABLE_NAME_FIELD_ID, DDL_TABLE_NAME_FIELD_POSITION, encodingScheme);
  }

  /**
   * Returns true without a lookup, because arrangeMessageFields throws AssertionError when this
   * mandatory field is absent, so an arranged message holds it.
   */
  @Override
  public boolean isDdlTableNameAvailable() {
    return true;
  }

  /**
   * Returns the field's encoded bytes as an array; the extract overloads below copy the same bytes
   * into storage the caller supplies.
   */
  @Override
  public byte[] getDdlTableNameRaw() {
    return super.getRaw(DDL_TABLE_NAME_FIELD_ID, DDL_TABLE_NAME_FIELD_POSITION);
  }

  /**
   * Writes into result starting at index 0; the next overload takes a start offset, and the
   * ByteArrayRegion one writes into a region.
   */
  @Override
  public void extractDdlTableNameRaw(byte[] result) {
    super.extractRaw(DDL_TABLE_NAME_FIELD_ID, DDL_TABLE_NAME_FIELD_POSITION, result);
  }

  @Override
  public void extractDdlTableNameRaw(byte[] result, int resultOffset) {
    super.extractRaw(DDL_TABLE_NAME_FIELD_ID, DDL_TABLE_NAME_FIELD_POSITION, result, resultOffset);
  }

  @Override
  public void extractDdlTableNameRaw(ByteArrayRegion result) {
    super.extractRaw(DDL_TABLE_NAME_FIELD_ID, DDL_TABLE_NAME_FIELD_POSITION, result);
  }

  /**
   * Byte length of the encoded field, which lets a caller size the result array before calling an
   * extractDdlTableNameRaw overload.
   */
  @Override
  public int getDdlTableNameRawLength() {
    return super.getRawLength(DDL_TABLE_NAME_FIELD_ID, DDL_TABLE_NAME_FIELD_POSITION);
  }

  // Field DDL_TABLE_SCHEMA:

  @Override
  public String getDdlTableSchema(EncodingScheme encodingScheme) {
    // Same accessor pattern as the table name, addressed by ID 140 at slot 1.
    return super.getString(DDL_TABLE_SCHEMA_FIELD_ID, DDL_TABLE_SCHEMA_FIELD_POSITION, encodingScheme);
  }

  @Override
  public boolean isDdlTableSchemaAvailable() {
    return true;
  }

  @Override
  public byte[] getDdlTableSchemaRaw() {
    return super.getRaw(DDL_TABLE_SCHEMA_FIELD_ID, DDL_TABLE_SCHEMA_FIELD_POSITION);
  }

  @Override
  public void extractDdlTableSchemaRaw(byte[] result) {
    super.extractRaw(DDL_TABLE_SCHEMA_FIELD_ID, DDL_TABLE_SCHEMA_FIELD_POSITION, result);
  }

  @Override
  public void extractDdlTableSchemaRaw(byte[] result, int resultOffset) {
    super.extractRaw(DDL_TABLE_SCHEMA_FIELD_ID, DDL_TABLE_SCHEMA_FIELD_POSITION, result, resultOffset);
  }

  @Override
  public void extractDdlTableSchemaRaw(ByteArrayRegion result) {
    super.extractRaw(DDL_TABLE_SCHEMA_FIELD_ID, DDL_TABLE_SCHEMA_FIELD_POSITION, result);
  }

  @Override
  public int getDdlTableSchemaRawLength() {
    return super.getRawLength(DDL_TABLE_SCHEMA_FIELD_ID, DDL_TABLE_SCHEMA_FIELD_POSITION);
  }

  // Field DDL_STATEMENT:

  @Override
  public String[] getDdlStatement(EncodingScheme encodingScheme) {
    // The statement field is an array of strings; every element is decoded with the given encoding
    // scheme.
    return super.getStringArray(DDL_STATEMENT_FIELD_ID, DDL_STATEMENT_FIELD_POSITION, encodingScheme);
  }

  /**
   * Fills a caller-supplied array instead of returning one; getDdlStatementArraySize gives the
   * element count to size it with.
   */
  @Override
  public void extractDdlStatement(String[] result, EncodingScheme encodingScheme) {
    super.extractStringArray(DDL_STATEMENT_FIELD_ID, DDL_STATEMENT_FIELD_POSITION, result, encodingScheme);
  }

  @Override
  public int getDdlStatementArraySize() {
    return super.getArraySize(DDL_STATEMENT_FIELD_ID, DDL_STATEMENT_FIELD_POSITION);
  }

  /**
   * Writes one size per statement element into result, while the next method reads the size of a
   * single element by index.
   */
  @Override
  public void extractDdlStatementArrayElementSize(int[] result) {
    super.extractArrayElementSize(DDL_STATEMENT_FIELD_ID, DDL_STATEMENT_FIELD_POSITION, result);
  }

  @Override
  public int getDdlStatementArrayElementSize(int arrayElementIndex) {
    return super.getArrayElementSize(DDL_STATEMENT_FIELD_ID, DDL_STATEMENT_FIELD_POSITION, arrayElementIndex);
  }

  @Override
  public boolean isDdlStatementAvailable() {
    return true;
  }

  @Override
  public byte[] getDdlStatementRaw() {
    return super.getRaw(DDL_STATEMENT_FIELD_ID, DDL_STATEMENT_FIELD_POSITION);
  }

  @Override
  public void extractDdlStatementRaw(byte[] result) {
    super.extractRaw(DDL_STATEMENT_FIELD_ID, DDL_STATEMENT_FIELD_POSITION, result);
  }

  @Override
  public void extractDdlStatementRaw(byte[] result, int resultOffset) {
    super.extractRaw(DDL_STATEMENT_FIELD_ID, DDL_STATEMENT_FIELD_POSITION, result, resultOffset);
  }

  @Override
  public void extractDdlStatementRaw(ByteArrayRegion result) {
    super.extractRaw(DDL_STATEMENT_FIELD_ID, DDL_STATEMENT_FIELD_POSITION, result);
  }

  @Override
  public int getDdlStatementRawLength() {
    return super.getRawLength(DDL_STATEMENT_FIELD_ID, DDL_STATEMENT_FIELD_POSITION);
  }

  // Field DDL_DEFAULT_SCHEMA:

  @Override
  public String getDdlDefaultSchema(EncodingScheme encodingScheme) {
    // Same string accessor pattern, addressed by ID 138 at slot 3.
    return super.getString(DDL_DEFAULT_SCHEMA_FIELD_ID, DDL_DEFAULT_SCHEMA_FIELD_POSITION, encodingScheme);
  }

  @Override
  public boolean isDdlDefaultSchemaAvailable() {
    return true;
  }

  @Override
  public byte[] getDdlDefaultSchemaRaw() {
    return super.getRaw(DDL_DEFAULT_SCHEMA_FIELD_ID, DDL_DEFAULT_SCHEMA_FIELD_POSITION);
  }

  @Override
  public void extractDdlDefaultSchemaRaw(byte[] result) {
    super.extractRaw(DDL_DEFAULT_SCHEMA_FIELD_ID, DDL_DEFAULT_SCHEMA_FIELD_POSITION, result);
  }

  @Override
  public void extractDdlDefaultSchemaRaw(byte[] result, int resultOffset) {
    super.extractRaw(DDL_DEFAULT_SCHEMA_FIELD_ID, DDL_DEFAULT_SCHEMA_FIELD_POSITION, result, resultOffset);
  }

  @Override
  public void extractDdlDefaultSchemaRaw(ByteArrayRegion result) {
    super.extractRaw(DDL_DEFAULT_SCHEMA_FIELD_ID, DDL_DEFAULT_SCHEMA_FIELD_POSITION, result);
  }

  @Override
  public int getDdlDefaultSchemaRawLength() {
    return super.getRawLength(DDL_DEFAULT_SCHEMA_FIELD_ID, DDL_DEFAULT_SCHEMA_FIELD_POSITION);
  }

  // Field DDL_STATEMENT_TYPE:

  @Override
  public byte getDdlStatementType() {
    // The statement type is read as a single byte.
    return super.getByte(DDL_STATEMENT_TYPE_FIELD_ID, DDL_STATEMENT_TYPE_FIELD_POSITION);
  }

  @Override
  public boolean isDdlStatementTypeAvailable() {
    return true;
  }

  @Override
  public byte[] getDdlStatementTypeRaw() {
    return super.getRaw(DDL_STATEMENT_TYPE_FIELD_ID, DDL_STATEMENT_TYPE_FIELD_POSITION);
  }

  @Override
  public void extractDdlStatementTypeRaw(byte[] result) {
    super.extractRaw(DDL_STATEMENT_TYPE_FIELD_ID, DDL_STATEMENT_TYPE_FIELD_POSITION, result);
  }

  @Override
  public void extractDdlStatementTypeRaw(byte[] result, int resultOffset) {
    super.extractRaw(DDL_STATEMENT_TYPE_FIELD_ID, DDL_STATEMENT_TYPE_FIELD_POSITION, result, resultOffset);
  }

  @Override
  public void extractDdlStatementTypeRaw(ByteArrayRegion result) {
    super.extractRaw(DDL_STATEMENT_TYPE_FIELD_ID, DDL_STATEMENT_TYPE_FIELD_POSITION, result);
  }

  @Override
  public int getDdlStatementTypeRawLength() {
    return super.getRawLength(DDL_STATEMENT_TYPE_FIELD_ID, DDL_STATEMENT_TYPE_FIELD_POSITION);
  }

  // Field DDL_TIMESTAMP:

  @Override
  public long getDdlTimestamp() {
    // The timestamp is returned as a long read from slot 5.
    return super.getLong(DDL_TIMESTAMP_FIELD_ID, DDL_TIMESTAMP_FIELD_POSITION);
  }

  @Override
  public boolean isDdlTimestampAvailable() {
    return true;
  }

  @Override
  public byte[] getDdlTimestampRaw() {
    return super.getRaw(DDL_TIMESTAMP_FIELD_ID, DDL_TIMESTAMP_FIELD_POSITION);
  }

  @Override
  public void extractDdlTimestampRaw(byte[] result) {
    super.extractRaw(DDL_TIMESTAMP_FIELD_ID, DDL_TIMESTAMP_FIELD_POSITION, result);
  }

  @Override
  public void extractDdlTimestampRaw(byte[] result, int resultOffset) {
    super.extractRaw(DDL_TIMESTAMP_FIELD_ID, DDL_TIMESTAMP_FIELD_POSITION, result, resultOffset);
  }

  @Override
  public void extractDdlTimestampRaw(ByteArrayRegion result) {
    super.extractRaw(DDL_TIMESTAMP_FIELD_ID, DDL_TIMESTAMP_FIELD_POSITION, result);
  }

  @Override
  public int getDdlTimestampRawLength() {
    return super.getRawLength(DDL_TIMESTAMP_FIELD_ID, DDL_TIMESTAMP_FIELD_POSITION);
  }

  // Field DDL_ENTRY_TYPE:

  @Override
  public String getDdlEntryType(EncodingScheme encodingScheme) {
    // Same string accessor pattern, addressed by ID 149 at slot 6.
    return super.getString(DDL_ENTRY_TYPE_FIELD_ID, DDL_ENTRY_TYPE_FIELD_POSITION, encodingScheme);
  }

  @Override
  public boolean isDdlEntryTypeAvailable() {
    return true;
  }

  @Override
  public byte[] getDdlEntryTypeRaw() {
    return super.getRaw(DDL_ENTRY_TYPE_FIELD_ID, DDL_ENTRY_TYPE_FIELD_POSITION);
  }

  @Override
  public void extractDdlEntryTypeRaw(byte[] result) {
    super.extractRaw(DDL_ENTRY_TYPE_FIELD_ID, DDL_ENTRY_TYPE_FIELD_POSITION, result);
  }

  @Override
  public void extractDdlEntryTypeRaw(byte[] result, int resultOffset) {
    super.extractRaw(DDL_ENTRY_TYPE_FIELD_ID, DDL_ENTRY_TYPE_FIELD_POSITION, result, resultOffset);
  }

  @Override
  public void extractDdlEntryTypeRaw(ByteArrayRegion result) {
    super.extractRaw(DDL_ENTRY_TYPE_FIELD_ID, DDL_ENTRY_TYPE_FIELD_POSITION, result);
  }

  @Override
  public int getDdlEntryTypeRawLength() {
    return super.getRawLength(DDL_ENTRY_TYPE_FIELD_ID, DDL_ENTRY_TYPE_FIELD_POSITION);
  }

  // Field BOOKMARK:

  @Override
  public byte[] getBookmark() {
    return super.getBinary(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
  }

  /**
   * The bookmark is optional, so availability is asked of the base class rather than returned as a
   * constant, unlike the mandatory fields above.
   */
  @Override
  public boolean isBookmarkAvailable() {
    return super.isAvailable(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
  }

  @Override
  public byte[] getBookmarkRaw() {
    return super.getRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
  }

  @Override
  public void extractBookmarkRaw(byte[] result) {
    super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, result);
  }

  @Override
  public void extractBookmarkRaw(byte[] result, int resultOffset) {
    super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, result, resultOffset);
  }

  @Override
  public void extractBookmarkRaw(ByteArrayRegion result) {
    super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, result);
  }

  @Override
  public int getBookmarkRawLength() {
    return super.getRawLength(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
  }

  // Field TARGET_ACTIONS:

  @Override
  public long getTargetActions() {
    // Read through the base class's int accessor and returned as a long.
    return super.getInt(TARGET_ACTIONS_FIELD_ID, TARGET_ACTIONS_FIELD_POSITION);
  }

  @Override
  public boolean isTargetActionsAvailable() {
    // Optional like the bookmark, so availability comes from the base class.
    return super.isAvailable(TARGET_ACTIONS_FIELD_ID, TARGET_ACTIONS_FIELD_POSITION);
  }

  @Override
  public byte[] getTargetActionsRaw() {
    return super.getRaw(TARGET_ACTIONS_FIELD_ID, TARGET_ACTIONS_FIELD_POSITION);
  }

  @Override
  public void extractTargetActionsRaw(byte[] result) {
    super.extractRaw(TARGET_ACTIONS_FIELD_ID, TARGET_ACTIONS_FIELD_POSITION, result);
  }

  @Override
  public void extractTargetActionsRaw(byte[] result, int resultOffset) {
    super.extractRaw(TARGET_ACTIONS_FIELD_ID, TARGET_ACTIONS_FIELD_POSITION, result, resultOffset);
  }

  @Override
  public void extractTargetActionsRaw(ByteArrayRegion result) {
    super.extractRaw(TARGET_ACTIONS_FIELD_ID, TARGET_ACTIONS_FIELD_POSITION, result);
  }

  @Override
  public int getTargetActionsRawLength() {
    return super.getRawLength(TARGET_ACTIONS_FIELD_ID, TARGET_ACTIONS_FIELD_POSITION);
  }

  /**
   * Sorts the parallel arrays fieldIDs, indexStartOffsets and indexEndOffsets in place, so each
   * known field ID lands at its fixed position. It then asserts that positions 0 to 6 hold the
   * mandatory IDs. Entries from 0 up to, but not including, lastFilledFieldIndex are examined.
   * Expected positions go up to 8, so the arrays need at least nine slots even when fewer fields
   * arrived.
   */
  @Override
  protected int arrangeMessageFields(int[] fieldIDs, int[] indexStartOffsets, int[] indexEndOffsets, int lastFilledFieldIndex) {
    // The loop index is also the slot under examination. After a swap it is decremented, so the
    // entry just moved into this slot gets examined too. Example: with fieldIDs starting 105, 141,
    // 140, the 105 belongs at 2 and swaps with 140, giving 140, 141, 105. Then 140 belongs at 1
    // and swaps with 141, giving 141, 140, 105. Now 141 sits at 0 and the loop moves on.
    for (int currentFieldPosition = 0; currentFieldPosition < lastFilledFieldIndex; currentFieldPosition++) {
      int currentFieldID = fieldIDs[currentFieldPosition];
      int expectedFieldPosition;
      switch (currentFieldID) {
        case BOOKMARK_FIELD_ID:
          expectedFieldPosition = BOOKMARK_FIELD_POSITION;
          break;

        case DDL_ENTRY_TYPE_FIELD_ID:
          expectedFieldPosition = DDL_ENTRY_TYPE_FIELD_POSITION;
          break;

        case DDL_DEFAULT_SCHEMA_FIELD_ID:
          expectedFieldPosition = DDL_DEFAULT_SCHEMA_FIELD_POSITION;
          break;

        case DDL_STATEMENT_FIELD_ID:
          expectedFieldPosition = DDL_STATEMENT_FIELD_POSITION;
          break;

        case DDL_STATEMENT_TYPE_FIELD_ID:
          expectedFieldPosition = DDL_STATEMENT_TYPE_FIELD_POSITION;
          break;

        case DDL_TABLE_NAME_FIELD_ID:
          expectedFieldPosition = DDL_TABLE_NAME_FIELD_POSITION;
          break;

        case DDL_TABLE_SCHEMA_FIELD_ID:
          expectedFieldPosition = DDL_TABLE_SCHEMA_FIELD_POSITION;
          break;

        case DDL_TIMESTAMP_FIELD_ID:
          expectedFieldPosition = DDL_TIMESTAMP_FIELD_POSITION;
          break;

        case TARGET_ACTIONS_FIELD_ID:
          expectedFieldPosition = TARGET_ACTIONS_FIELD_POSITION;
          break;

        // IDs this message does not define are not moved here, though a later swap can carry them
        // into the slot it vacates.
        default:
          continue;
      }
      // The second test stops a duplicate ID from being swapped forever: if its slot already holds
      // the same ID, the extra copy stays put. Each swap places one entry in its own slot, and no
      // later swap moves an entry out of its own slot, so at most nine swaps happen and the loop
      // ends.
      if (currentFieldPosition != expectedFieldPosition && fieldIDs[expectedFieldPosition] != currentFieldID) {
        // Swap fields [expectedFieldPosition] and [currentFieldPosition]:
        int swapFieldID = fieldIDs[expectedFieldPosition];
        int swapIndexStartOffset = indexStartOffsets[expectedFieldPosition];
        int swapIndexEndOffset = indexEndOffsets[expectedFieldPosition];
        fieldIDs[expectedFieldPosition] = fieldIDs[currentFieldPosition];
        indexStartOffsets[expectedFieldPosition] = indexStartOffsets[currentFieldPosition];
        indexEndOffsets[expectedFieldPosition] = indexEndOffsets[currentFieldPosition];
        fieldIDs[currentFieldPosition] = swapFieldID;
        indexStartOffsets[currentFieldPosition] = swapIndexStartOffset;
        indexEndOffsets[currentFieldPosition] = swapIndexEndOffset;
        currentFieldPosition--; // Compensate for loop increment
      }
    }
    // Slots 7 and 8 are not checked. A mandatory slot holding any other ID, including an unknown
    // one, fails here with an AssertionError that names the message and the field. That error is
    // thrown whether or not JVM assertions are enabled.
    if (fieldIDs[DDL_TABLE_NAME_FIELD_POSITION] != DDL_TABLE_NAME_FIELD_ID) {
      throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + DDL_TABLE_NAME_FIELD_NAME);
    }
    if (fieldIDs[DDL_TABLE_SCHEMA_FIELD_POSITION] != DDL_TABLE_SCHEMA_FIELD_ID) {
      throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + DDL_TABLE_SCHEMA_FIELD_NAME);
    }
    if (fieldIDs[DDL_STATEMENT_FIELD_POSITION] != DDL_STATEMENT_FIELD_ID) {
      throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + DDL_STATEMENT_FIELD_NAME);
    }
    if (fieldIDs[DDL_DEFAULT_SCHEMA_FIELD_POSITION] != DDL_DEFAULT_SCHEMA_FIELD_ID) {
      throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + DDL_DEFAULT_SCHEMA_FIELD_NAME);
    }
    if (fieldIDs[DDL_STATEMENT_TYPE_FIELD_POSITION] != DDL_STATEMENT_TYPE_FIELD_ID) {
      throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + DDL_STATEMENT_TYPE_FIELD_NAME);
    }
    if (fieldIDs[DDL_TIMESTAMP_FIELD_POSITION] != DDL_TIMESTAMP_FIELD_ID) {
      throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + DDL_TIMESTAMP_FIELD_NAME);
    }
    if (fieldIDs[DDL_ENTRY_TYPE_FIELD_POSITION] != DDL_ENTRY_TYPE_FIELD_ID) {
      throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + DDL_ENTRY_TYPE_FIELD_NAME);
    }
    // Returns -1 on every path that does not throw.
    return -1;
  }

  @Override
  public String toXml() {
    StringBuilder xmlBuilder = new StringBuilder();
    // headerToXml writes into the opening tag before it is closed with the angle bracket. Each
    // field is then appended in position order with the helper matching its type: a string array
    // for the statement, binary for the bookmark and an int for target actions.
    xmlBuilder.append("<").append(MESSAGE_NAME);
    headerToXml(xmlBuilder);
    xmlBuilder.append(">");
    super.appendString(xmlBuilder, DDL_TABLE_NAME_FIELD_NAME, DDL_TABLE_NAME_FIELD_ID, DDL_TABLE_NAME_FIELD_POSITION);
    super.appendString(xmlBuilder, DDL_TABLE_SCHEMA_FIELD_NAME, DDL_TABLE_SCHEMA_FIELD_ID, DDL_TABLE_SCHEMA_FIELD_POSITION);
    super.appendStringArray(xmlBuilder, DDL_STATEMENT_FIELD_NAME, DDL_STATEMENT_FIELD_ID, DDL_STATEMENT_FIELD_POSITION);
    super.appendString(xmlBuilder, DDL_DEFAULT_SCHEMA_FIELD_NAME, DDL_DEFAULT_SCHEMA_FIELD_ID, DDL_DEFAULT_SCHEMA_FIELD_POSITION);
    super.appendByte(xmlBuilder, DDL_STATEMENT_TYPE_FIELD_NAME, DDL_STATEMENT_TYPE_FIELD_ID, DDL_STATEMENT_TYPE_FIELD_POSITION);
    super.appendLong(xmlBuilder, DDL_TIMESTAMP_FIELD_NAME, DDL_TIMESTAMP_FIELD_ID, DDL_TIMESTAMP_FIELD_POSITION);
    super.appendString(xmlBuilder, DDL_ENTRY_TYPE_FIELD_NAME, DDL_ENTRY_TYPE_FIELD_ID, DDL_ENTRY_TYPE_FIELD_POSITION);
    super.appendBinary(xmlBuilder, BOOKMARK_FIELD_NAME, BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    super.appendInt(xmlBuilder, TARGET_ACTIONS_FIELD_NAME, TARGET_ACTIONS_FIELD_ID, TARGET_ACTIONS_FIELD_POSITION);
    xmlBuilder.append("</").append(MESSAGE_NAME).append(">");
    return xmlBuilder.toString();
  }
}
