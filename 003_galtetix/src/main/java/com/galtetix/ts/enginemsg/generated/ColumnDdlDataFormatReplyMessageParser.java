package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class ColumnDdlDataFormatReplyMessageParser extends EngineMessageParserBase implements
                                                   MessageWithTableIdentifierParser, 
                                                   MessageWithDataFormatIdArrayParser {

  //
  // Message info
  //
  private static final EngineMessageId    MESSAGE_ID = EngineMessageId.COLUMN_DDL_DATA_FORMAT_REPLY_ID;
  private static final String             MESSAGE_NAME = "COLUMN_DDL_DATA_FORMAT_REPLY";

  //
  // Fields info
  //
  private static final int                TABLE_IDENTIFIER_FIELD_ID       = 74;
  /**
   * These are slot indexes used by arrangeMessageFields and by every getter. They must stay
   * distinct and equal to the builder's positions.
   */
  private static final int                TABLE_IDENTIFIER_FIELD_POSITION = 0;
  private static final String             TABLE_IDENTIFIER_FIELD_NAME     = "TABLE_IDENTIFIER";

  private static final int                DATA_FORMAT_ID_ARRAY_FIELD_ID       = 164;
  private static final int                DATA_FORMAT_ID_ARRAY_FIELD_POSITION = 1;
  private static final String             DATA_FORMAT_ID_ARRAY_FIELD_NAME     = "DATA_FORMAT_ID_ARRAY";


  protected  ColumnDdlDataFormatReplyMessageParser(byte[] msg, int offset, int length) {
    super(MESSAGE_ID, msg, offset, length);
  }

  //
  // Fields parsers
  //

  /**
   * Extracts field as a value.
   * @return field value
   */
  @Override
  public long getTableIdentifier() {
    // Reads by position, so it relies on arrangeMessageFields having moved TABLE_IDENTIFIER into
    // slot 0.
    return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
  }

  /** Indicates if TABLE_IDENTIFIER field is available in this parser */
  @Override
  public boolean isTableIdentifierAvailable() { return true; }

  /**
   * Extracts raw byte array value from the field.
   * @return raw byte array value
   */
  @Override
  public byte[] getTableIdentifierRaw() {
    return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
  }

  @Override
  public void extractTableIdentifierRaw(byte[] extracted) {
    super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, extracted);
  }

  @Override
  public void extractTableIdentifierRaw(byte[] extracted_array, int offset) {
    super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, extracted_array, offset);
  }

  @Override
  public void extractTableIdentifierRaw(ByteArrayRegion extracted) {
    super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, extracted);
  }

  /**
   * @return raw byte array value length
   */
  @Override
  public int getTableIdentifierRawLength() {
    return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
  }


  /**
   * Extracts byte array field value
   * @return field value
   */
  @Override
  public byte[] getDataFormatIdArray() {
              return super.getByteArray(DATA_FORMAT_ID_ARRAY_FIELD_ID, DATA_FORMAT_ID_ARRAY_FIELD_POSITION);
  }

  @Override
  public void extractDataFormatIdArray(byte[] extracted_array) {
    super.extractByteArray(DATA_FORMAT_ID_ARRAY_FIELD_ID, DATA_FORMAT_ID_ARRAY_FIELD_POSITION, extracted_array);
  }

  @Override
  public int getDataFormatIdArrayArraySize() {
    return super.getArraySize(DATA_FORMAT_ID_ARRAY_FIELD_ID, DATA_FORMAT_ID_ARRAY_FIELD_POSITION);
  }

  /**
   * Indicates if DATA_FORMAT_ID_ARRAY field is available in this parser
   */
  @Override
  public boolean isDataFormatIdArrayAvailable() { return true; }

  /**
   * Extracts raw byte array value from the field.
   * @return raw byte array value
   */
  @Override
  public byte[] getDataFormatIdArrayRaw() {
    return super.getRaw(DATA_FORMAT_ID_ARRAY_FIELD_ID, DATA_FORMAT_ID_ARRAY_FIELD_POSITION);
  }

  @Override
  public void extractDataFormatIdArrayRaw(byte[] extracted) {
    super.extractRaw(DATA_FORMAT_ID_ARRAY_FIELD_ID, DATA_FORMAT_ID_ARRAY_FIELD_POSITION, extracted);
  }

  @Override
  public void extractDataFormatIdArrayRaw(byte[] extracted_array, int offset) {
    super.extractRaw(DATA_FORMAT_ID_ARRAY_FIELD_ID, DATA_FORMAT_ID_ARRAY_FIELD_POSITION, extracted_array, offset);
  }

  @Override
  public void extractDataFormatIdArrayRaw(ByteArrayRegion extracted) {
    super.extractRaw(DATA_FORMAT_ID_ARRAY_FIELD_ID, DATA_FORMAT_ID_ARRAY_FIELD_POSITION, extracted);
  }

  /**
   * @return raw byte array value length
   */
  @Override
  public int getDataFormatIdArrayRawLength() {
    return super.getRawLength(DATA_FORMAT_ID_ARRAY_FIELD_ID, DATA_FORMAT_ID_ARRAY_FIELD_POSITION);
  }



  /**
   * Moves the known fields of the retrieved fields arrays
   * into their specified positions and checks that the
   * mandatory fields have arrived.
   * @param field_ids array of present field ids
   * @param field_offsets array of per-field offset of field value
   * @param field_lengths array of per-field length of field value
   * @param field_total total gathered fields, can be less than the length
   *                    of field_ids arrays
   * @return always -1
   */
  @Override
  protected int arrangeMessageFields(int[] field_ids, int[] field_offsets, int[] field_lengths, int field_total) {
    // Sorts the known fields in place into their fixed slots by swapping. Example: ids [164, 74]
    // with total 2. At position 0, 164 belongs in slot 1, so the two entries swap to [74, 164] and
    // position 0 is examined again. 74 now sits in slot 0 and 164 in slot 1, so no further swaps
    // occur.
    for (int position = 0; position < field_total; position += 1) {
      int id = field_ids[position];
      int required_position = -1;
      switch (id) {
        case TABLE_IDENTIFIER_FIELD_ID:
          required_position = TABLE_IDENTIFIER_FIELD_POSITION;
          break;
        case DATA_FORMAT_ID_ARRAY_FIELD_ID:
          required_position = DATA_FORMAT_ID_ARRAY_FIELD_POSITION;
          break;

        default:
          // Unknown ids stay where they are, though a known field claiming their slot can swap
          // them further along.
          continue;
      }
      // The second test leaves a repeated id where it is. Swapping two equal ids would change
      // nothing, and the step back would then revisit the same position forever.
      if (position != required_position && field_ids[required_position] != id) {
        int id_orig = field_ids[required_position];
        int offset_orig = field_offsets[required_position];
        int len_orig = field_lengths[required_position];
        field_ids[required_position] = field_ids[position];
        field_offsets[required_position] = field_offsets[position];
        field_lengths[required_position] = field_lengths[position];
        field_ids[position] = id_orig;
        field_offsets[position] = offset_orig;
        field_lengths[position] = len_orig;
        // re-examine the field swapped into this position
        position -= 1;
      }
    }
    // These checks come only after arranging, because every field is looked up by slot. A missing
    // mandatory field throws AssertionError naming the message and the field.
    if (field_ids[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID) {
      throw new AssertionError("Mandatory field has not arrived: COLUMN_DDL_DATA_FORMAT_REPLY/TABLE_IDENTIFIER");
    }
    if (field_ids[DATA_FORMAT_ID_ARRAY_FIELD_POSITION] != DATA_FORMAT_ID_ARRAY_FIELD_ID) {
      throw new AssertionError("Mandatory field has not arrived: COLUMN_DDL_DATA_FORMAT_REPLY/DATA_FORMAT_ID_ARRAY");
    }
    return -1;
  }

  @Override
  public String toXml() {
    StringBuilder builder = new StringBuilder();

    builder.append("<");
    builder.append(MESSAGE_NAME);
    headerToXml(builder);
    builder.append(">");

    // Fields are written in fixed slot order, whatever order they arrived in.
    super.appendInt(
      builder,
      TABLE_IDENTIFIER_FIELD_NAME,
      TABLE_IDENTIFIER_FIELD_ID,
      TABLE_IDENTIFIER_FIELD_POSITION
    );
    super.appendByteArray(
      builder,
      DATA_FORMAT_ID_ARRAY_FIELD_NAME,
      DATA_FORMAT_ID_ARRAY_FIELD_ID,
      DATA_FORMAT_ID_ARRAY_FIELD_POSITION
    );
 
    builder.append("</");
    builder.append(MESSAGE_NAME);
    builder.append(">");

    return builder.toString();
  }

}
