/*
 * Reads the three mandatory fields of a REQUIRED_COLUMNS engine message, a table identifier, an
 * int array of column ids and a byte array of flags, out of a byte range held by
 * EngineMessageParserBase. Each field is addressed by a pair of wire field id and slot index, and
 * every accessor hands that pair to a base-class reader. arrangeMessageFields reorders the arrived
 * field table so each known field sits at its slot and rejects messages lacking any of the three.
 * toXml renders the header and the three fields in slot order.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Message REQUIRED_COLUMNS
 */
public final class RequiredColumnsMessageParser extends EngineMessageParserBase implements MessageWithTableIdentifierParser, MessageWithColumnIdArrayParser, MessageWithFlagsArrayParser
{
  private final static EngineMessageId MESSAGE_ID = EngineMessageId.REQUIRED_COLUMNS_ID;

  private final static String MESSAGE_NAME = "REQUIRED_COLUMNS";

  /**
   * Wire id that marks the table identifier among arrived fields; the switch in
   * arrangeMessageFields maps it to slot 0.
   */
  private final static int TABLE_IDENTIFIER_FIELD_ID = 74;

  /**
   * Slot index this field must occupy in the arranged field arrays; the id 74 and slot 0 pair is
   * what every table identifier accessor passes to the base class.
   */
  private final static int TABLE_IDENTIFIER_FIELD_POSITION = 0;

  private final static String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

  private final static int COLUMN_ID_ARRAY_FIELD_ID = 148;

  private final static int COLUMN_ID_ARRAY_FIELD_POSITION = 1;

  private final static String COLUMN_ID_ARRAY_FIELD_NAME = "COLUMN_ID_ARRAY";

  private final static int FLAGS_ARRAY_FIELD_ID = 167;

  private final static int FLAGS_ARRAY_FIELD_POSITION = 2;

  private final static String FLAGS_ARRAY_FIELD_NAME = "FLAGS_ARRAY";

  /**
   * Binds the fixed REQUIRED_COLUMNS message id and the byte range to the base class, which holds
   * the buffer that all accessors read from.
   */
  protected RequiredColumnsMessageParser(byte[] bytes, int offset, int length)
  {
    super(MESSAGE_ID, bytes, offset, length);
  }

  /**
   * Read through the base integer reader and returned as the long that the shared table-identifier
   * interface declares.
   */
  @Override
  public long getTableIdentifier()
  {
    return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
  }

  /**
   * Always true: arrangeMessageFields throws an AssertionError when this field is absent, so no
   * per-message presence check is made here.
   */
  @Override
  public boolean isTableIdentifierAvailable()
  {
    return true;
  }

  @Override
  public byte[] getTableIdentifierRaw()
  {
    return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
  }

  @Override
  public void extractTableIdentifierRaw(byte[] bytes)
  {
    super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes);
  }

  @Override
  public void extractTableIdentifierRaw(byte[] bytes, int offset)
  {
    super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes, offset);
  }

  @Override
  public void extractTableIdentifierRaw(ByteArrayRegion result)
  {
    super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
  }

  @Override
  public int getTableIdentifierRawLength()
  {
    return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
  }

  @Override
  public int[] getColumnIdArray()
  {
    return super.getIntArray(COLUMN_ID_ARRAY_FIELD_ID, COLUMN_ID_ARRAY_FIELD_POSITION);
  }

  @Override
  public void extractColumnIdArray(int[] columnIdArray)
  {
    super.extractIntArray(COLUMN_ID_ARRAY_FIELD_ID, COLUMN_ID_ARRAY_FIELD_POSITION, columnIdArray);
  }

  /**
   * Element count reported by the base class for this id and slot, as opposed to
   * getColumnIdArrayRawLength, which reports the raw field length.
   */
  @Override
  public int getColumnIdArrayArraySize()
  {
    return super.getArraySize(COLUMN_ID_ARRAY_FIELD_ID, COLUMN_ID_ARRAY_FIELD_POSITION);
  }

  @Override
  public boolean isColumnIdArrayAvailable()
  {
    return true;
  }

  @Override
  public byte[] getColumnIdArrayRaw()
  {
    return super.getRaw(COLUMN_ID_ARRAY_FIELD_ID, COLUMN_ID_ARRAY_FIELD_POSITION);
  }

  @Override
  public void extractColumnIdArrayRaw(byte[] bytes)
  {
    super.extractRaw(COLUMN_ID_ARRAY_FIELD_ID, COLUMN_ID_ARRAY_FIELD_POSITION, bytes);
  }

  @Override
  public void extractColumnIdArrayRaw(byte[] bytes, int offset)
  {
    super.extractRaw(COLUMN_ID_ARRAY_FIELD_ID, COLUMN_ID_ARRAY_FIELD_POSITION, bytes, offset);
  }

  @Override
  public void extractColumnIdArrayRaw(ByteArrayRegion result)
  {
    super.extractRaw(COLUMN_ID_ARRAY_FIELD_ID, COLUMN_ID_ARRAY_FIELD_POSITION, result);
  }

  @Override
  public int getColumnIdArrayRawLength()
  {
    return super.getRawLength(COLUMN_ID_ARRAY_FIELD_ID, COLUMN_ID_ARRAY_FIELD_POSITION);
  }

  @Override
  public byte[] getFlagsArray()
  {
    return super.getByteArray(FLAGS_ARRAY_FIELD_ID, FLAGS_ARRAY_FIELD_POSITION);
  }

  @Override
  public void extractFlagsArray(byte[] flagsArray)
  {
    super.extractByteArray(FLAGS_ARRAY_FIELD_ID, FLAGS_ARRAY_FIELD_POSITION, flagsArray);
  }

  @Override
  public int getFlagsArrayArraySize()
  {
    return super.getArraySize(FLAGS_ARRAY_FIELD_ID, FLAGS_ARRAY_FIELD_POSITION);
  }

  @Override
  public boolean isFlagsArrayAvailable()
  {
    return true;
  }

  @Override
  public byte[] getFlagsArrayRaw()
  {
    return super.getRaw(FLAGS_ARRAY_FIELD_ID, FLAGS_ARRAY_FIELD_POSITION);
  }

  @Override
  public void extractFlagsArrayRaw(byte[] bytes)
  {
    super.extractRaw(FLAGS_ARRAY_FIELD_ID, FLAGS_ARRAY_FIELD_POSITION, bytes);
  }

  @Override
  public void extractFlagsArrayRaw(byte[] bytes, int offset)
  {
    super.extractRaw(FLAGS_ARRAY_FIELD_ID, FLAGS_ARRAY_FIELD_POSITION, bytes, offset);
  }

  @Override
  public void extractFlagsArrayRaw(ByteArrayRegion result)
  {
    super.extractRaw(FLAGS_ARRAY_FIELD_ID, FLAGS_ARRAY_FIELD_POSITION, result);
  }

  @Override
  public int getFlagsArrayRawLength()
  {
    return super.getRawLength(FLAGS_ARRAY_FIELD_ID, FLAGS_ARRAY_FIELD_POSITION);
  }

  /**
   * Sorts the parallel id, offset and length arrays in place so each known field ends at its slot
   * index (0, 1, 2), leaving ids of other fields in the remaining entries.
   */
  @Override
  protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived)
  {
    // Trace for arrived ids [167, 74, 148]: i=0 swaps 167 into slot 2, giving [148, 74, 167]; i=0
    // again swaps 148 into slot 1, giving [74, 148, 167]; then every field already sits at its own
    // index.
    for (int i = 0; i < numberOfFieldsArrived; i++) {
      final int id = fieldIds[i];
      final int fieldPosition;
      switch (id) {
        case TABLE_IDENTIFIER_FIELD_ID:
          fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION;
          break;

        case COLUMN_ID_ARRAY_FIELD_ID:
          fieldPosition = COLUMN_ID_ARRAY_FIELD_POSITION;
          break;

        case FLAGS_ARRAY_FIELD_ID:
          fieldPosition = FLAGS_ARRAY_FIELD_POSITION;
          break;

        default:
          // Ids not belonging to this message are left where they are.
          continue;
      }
      // No swap when the entry is already at its slot or when the slot already holds the same id,
      // so a duplicate field stays at its index and the first copy placed in the slot is the one
      // kept.
      if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i]) {
        final int tempFieldId = fieldIds[fieldPosition];
        final int tempFieldOffset = fieldOffsets[fieldPosition];
        final int tempFieldLength = fieldLengths[fieldPosition];
        fieldIds[fieldPosition] = fieldIds[i];
        fieldOffsets[fieldPosition] = fieldOffsets[i];
        fieldLengths[fieldPosition] = fieldLengths[i];
        fieldIds[i] = tempFieldId;
        fieldOffsets[i] = tempFieldOffset;
        fieldLengths[i] = tempFieldLength;
        // Re-examines index i, which now holds the entry taken out of the slot; it may be another
        // known field that still needs moving.
        i--;
      }
    }
    // Slots 0 to 2 are read whatever numberOfFieldsArrived is, so the arrays must have at least
    // three entries.
    if (fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID) {
      throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_IDENTIFIER_FIELD_NAME);
    }
    if (fieldIds[COLUMN_ID_ARRAY_FIELD_POSITION] != COLUMN_ID_ARRAY_FIELD_ID) {
      throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + COLUMN_ID_ARRAY_FIELD_NAME);
    }
    if (fieldIds[FLAGS_ARRAY_FIELD_POSITION] != FLAGS_ARRAY_FIELD_ID) {
      throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + FLAGS_ARRAY_FIELD_NAME);
    }
    return -1;
  }

  /**
   * Builds an element named REQUIRED_COLUMNS whose attributes come from headerToXml and whose
   * children are the three fields, appended by base helpers in slot order.
   */
  @Override
  public String toXml()
  {
    final StringBuilder __text = new StringBuilder();
    __text.append("<").append(MESSAGE_NAME);
    headerToXml(__text);
    __text.append(">");
    super.appendInt(__text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    super.appendIntArray(__text, COLUMN_ID_ARRAY_FIELD_NAME, COLUMN_ID_ARRAY_FIELD_ID, COLUMN_ID_ARRAY_FIELD_POSITION);
    super.appendByteArray(__text, FLAGS_ARRAY_FIELD_NAME, FLAGS_ARRAY_FIELD_ID, FLAGS_ARRAY_FIELD_POSITION);
    __text.append("</").append(MESSAGE_NAME).append(">");
    return __text.toString();
  }
}
