package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class ColumnDdlDataFormatReplyMessageBuilder extends EngineMessageBuilderBase implements
                                                   MessageWithTableIdentifierBuilder, 
                                                   MessageWithDataFormatIdArrayBuilder {

  //
  // Message info
  //
  private static final EngineMessageId    MESSAGE_ID = EngineMessageId.COLUMN_DDL_DATA_FORMAT_REPLY_ID;
  /**
   * Used for both the opening and the closing XML tag, so it must be a valid tag name.
   */
  private static final String             MESSAGE_NAME = "COLUMN_DDL_DATA_FORMAT_REPLY";

  /**
   * This blank final is filled by the static block at the end of the class. It lists every field
   * that must be present, indexed by field position.
   */
  private static final int[]                               MANDATORY_FIELDS;
  //
  // Fields info
  //
  private static final int                TABLE_IDENTIFIER_FIELD_ID       = 74;
  /**
   * Positions here must equal the parser's, which moves each arrived field into this slot before
   * reading it.
   */
  private static final int                TABLE_IDENTIFIER_FIELD_POSITION = 0;
  private static final String             TABLE_IDENTIFIER_FIELD_NAME     = "TABLE_IDENTIFIER";

  private static final int                DATA_FORMAT_ID_ARRAY_FIELD_ID       = 164;
  private static final int                DATA_FORMAT_ID_ARRAY_FIELD_POSITION = 1;
  private static final String             DATA_FORMAT_ID_ARRAY_FIELD_NAME     = "DATA_FORMAT_ID_ARRAY";


  /**
   * Writes into a caller-supplied buffer. request_tag is passed to the base class unchanged.
   */
  public ColumnDdlDataFormatReplyMessageBuilder(EngineMessageBuilderBuffer message_buffer, int request_tag) {
    super(message_buffer, MESSAGE_ID, MANDATORY_FIELDS, request_tag);
  }

  public ColumnDdlDataFormatReplyMessageBuilder(int request_tag) {
    super(MESSAGE_ID, MANDATORY_FIELDS, request_tag);
  }

  //
  // Fields builders
  //
  /**
   * Set (put) field TABLE_IDENTIFIER with the given value  
   */
  @Override
  public void putTableIdentifier(long value) {
    // The long value is passed unchanged to putInt. The parser reads it back through getInt as a
    // long.
    super.putInt(TABLE_IDENTIFIER_FIELD_ID, value);
  }

  /**
   * Supplies raw field value for TABLE_IDENTIFIER field
   * @param raw_data raw field value (would be used as the field immediate content)
   */
  @Override
  public void putTableIdentifierRaw(ByteArrayRegion raw_data) {
    super.putRaw(TABLE_IDENTIFIER_FIELD_ID, raw_data);
  }

  /**
   * Supplies raw field value for TABLE_IDENTIFIER field
   * @param raw_data raw field value (would be used as the field immediate content)
   */
  @Override
  public void putTableIdentifierRaw(byte[] raw_data, int raw_data_offset, int length) {
    super.putRaw(TABLE_IDENTIFIER_FIELD_ID, raw_data, raw_data_offset, length);
  }

  /**
   * Supplies raw field value for TABLE_IDENTIFIER field
   * @param raw_data raw field value (would be used as the field immediate content)
   */
  @Override
  public void putTableIdentifierRaw(byte[] raw_data) {
    super.putRaw(TABLE_IDENTIFIER_FIELD_ID, raw_data);
  }

  /**
   * Reserves certain amount of bytes/bytes array size for TABLE_IDENTIFIER field
   * @param byte_array_size number of bytes to reserve
   * @param area array region where to put byte_array_size bytes
   */
  @Override
  public void reserveTableIdentifier(int byte_array_size, ByteArrayRegion area) {
    super.reserve(TABLE_IDENTIFIER_FIELD_ID, byte_array_size, area);
  }



  /**
   * Set (put) field DATA_FORMAT_ID_ARRAY with the given value  
   * @param value value to copy from
   */
  @Override
  public void putDataFormatIdArray(byte[] value) {
    super.putByteArray(DATA_FORMAT_ID_ARRAY_FIELD_ID, value);
  }

  /**
   * Set (put) field DATA_FORMAT_ID_ARRAY with the given value  
   * @param value value to copy from
   * @param value_offset offset in the given array
   * @param value_size size in the given array
   */
  @Override
  public void putDataFormatIdArray(byte[] value, int value_offset, int value_size) {
    super.putByteArray(DATA_FORMAT_ID_ARRAY_FIELD_ID, value, value_offset, value_size);
  }

  /**
   * Supplies raw field value for DATA_FORMAT_ID_ARRAY field
   * @param raw_data raw field value (would be used as the field immediate content)
   */
  @Override
  public void putDataFormatIdArrayRaw(ByteArrayRegion raw_data) {
    super.putRaw(DATA_FORMAT_ID_ARRAY_FIELD_ID, raw_data);
  }

  /**
   * Supplies raw field value for DATA_FORMAT_ID_ARRAY field
   * @param raw_data raw field value (would be used as the field immediate content)
   */
  @Override
  public void putDataFormatIdArrayRaw(byte[] raw_data, int raw_data_offset, int length) {
    super.putRaw(DATA_FORMAT_ID_ARRAY_FIELD_ID, raw_data, raw_data_offset, length);
  }

  /**
   * Supplies raw field value for DATA_FORMAT_ID_ARRAY field
   * @param raw_data raw field value (would be used as the field immediate content)
   */
  @Override
  public void putDataFormatIdArrayRaw(byte[] raw_data) {
    super.putRaw(DATA_FORMAT_ID_ARRAY_FIELD_ID, raw_data);
  }

  /**
   * Reserves certain amount of bytes/bytes array size for DATA_FORMAT_ID_ARRAY field
   * @param byte_array_size number of bytes to reserve
   * @param area array region where to put byte_array_size bytes
   */
  @Override
  public void reserveDataFormatIdArray(int byte_array_size, ByteArrayRegion area) {
    super.reserve(DATA_FORMAT_ID_ARRAY_FIELD_ID, byte_array_size, area);
  }




  /**
   * Builds the xml presentation of the message: its header and content
   * enclosed in a tag named after the message.
   *
   * @return xml presentation of the message
   */
  @Override
  public String toXml() {
    StringBuilder _builder = new StringBuilder();

    _builder.append("<");
    _builder.append(MESSAGE_NAME);

    //
    // Message header
    //
    headerToXml(_builder);

    // The header is appended before this '>', so whatever headerToXml writes ends up inside the
    // opening tag.
    _builder.append(">"); 

    //
    // Message content
    //
    contentToXml(_builder);
 
    _builder.append("</");
    _builder.append(MESSAGE_NAME);
    _builder.append(">");

    return _builder.toString();
  }

  /**
   * For each present field, method generates the following xml presentation
   * <FIELD_NAME>FIELD_VALUE</FIELD_NAME>
   */
  @Override
  protected void fieldToXml(StringBuilder xml_buffer,
                                         byte[] data, int offset, int length, int field_id) {

    // Only the two known ids are rendered. Any other id raises AssertionError, so a new field
    // needs its own case here.
    switch (field_id) {
      case TABLE_IDENTIFIER_FIELD_ID:
        super.appendIntFieldValue(xml_buffer, TABLE_IDENTIFIER_FIELD_NAME, data, offset, length);
        break;

      case DATA_FORMAT_ID_ARRAY_FIELD_ID:
        super.appendByteArrayFieldValue(xml_buffer, DATA_FORMAT_ID_ARRAY_FIELD_NAME, data, offset, length);
        break;
    default:
      throw new AssertionError(field_id);
    };
  }

  /**
   * List of message mandatory fields ids,
   * fields not in the list are optional
   */
  static {
    // Two slots, one per field. Each field id is stored at its POSITION index, so positions must
    // stay distinct and below the array length. Adding a field means growing this array and giving
    // the field the next position.
    MANDATORY_FIELDS = new int[2];

    MANDATORY_FIELDS[TABLE_IDENTIFIER_FIELD_POSITION] = TABLE_IDENTIFIER_FIELD_ID;

    MANDATORY_FIELDS[DATA_FORMAT_ID_ARRAY_FIELD_POSITION] = DATA_FORMAT_ID_ARRAY_FIELD_ID;

  }

}
