/*
 * Builds the engine message whose id is COLUMN_DESCRIBE_ID, which describes one column, and
 * renders it back as XML text. Sixteen fields are written, each under a fixed numeric field id.
 * Each field has the same five setters: a typed put (string with an encoding scheme, long, or
 * byte), three raw overloads that take ready-made bytes, and a reserve. Every setter forwards to
 * the matching EngineMessageBuilderBase call, so all storage and buffer handling lives in the
 * base. toXml wraps the base's header and content output in an element named COLUMN_DESCRIBE, and
 * fieldToXml supplies the label and value rendering for each field id.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Holds no instance state of its own; every setter writes through the base class, and the
 * interfaces only fix the method names the callers use for each field.
 */
public final class ColumnDescribeMessageBuilder extends EngineMessageBuilderBase
    implements MessageWithColumnDescriptionBuilder, MessageWithColumnNameBuilder,
    MessageWithColumnPositionBuilder, MessageWithCodePageIdBuilder, MessageWithCodePageTypeBuilder,
    MessageWithDataTypeBuilder, MessageWithLengthBuilder, MessageWithNullableBuilder,
    MessageWithPrecisionBuilder, MessageWithScaleBuilder, MessageWithTableIdentifierBuilder,
    MessageWithColumnLengthKnownBuilder, MessageWithDateTimeSeparatorBuilder,
    MessageWithNativeTypeBuilder, MessageWithEncodingNameBuilder,
    MessageWithColumnSubTypeBuilder {
  /**
   * Passed to both base constructors, so every instance is built as this one message type.
   */
  private static final EngineMessageId MESSAGE_ID = EngineMessageId.COLUMN_DESCRIBE_ID;
  /**
   * Used twice in toXml, as the opening and the closing element name, so both tags always match.
   */
  private static final String MESSAGE_NAME = "COLUMN_DESCRIBE";
  /**
   * Sized to exactly the nine ids the static block stores at indexes 0 to 8; adding a mandatory
   * field means growing this length as well as adding an assignment, or the new index will be out
   * of bounds at class load.
   */
  private static final int[] MANDATORY_FIELDS = new int[9];
  /**
   * Each field gets an ID, POSITION and NAME triple. The ids are sparse and not in order (14, 15,
   * 16, then 12), while positions count 0 to 15 in declaration order. The ids must stay
   * compile-time constants and stay distinct, because fieldToXml uses them as switch case labels.
   */
  private static final int COLUMN_DESCRIPTION_FIELD_ID = 14;
  private static final int COLUMN_DESCRIPTION_FIELD_POSITION = 0;
  private static final String COLUMN_DESCRIPTION_FIELD_NAME = "COLUMN_DESCRIPTION";
  private static final int COLUMN_NAME_FIELD_ID = 15;
  private static final int COLUMN_NAME_FIELD_POSITION = 1;
  private static final String COLUMN_NAME_FIELD_NAME = "COLUMN_NAME";
  private static final int COLUMN_POSITION_FIELD_ID = 16;
  private static final int COLUMN_POSITION_FIELD_POSITION = 2;
  private static final String COLUMN_POSITION_FIELD_NAME = "COLUMN_POSITION";
  /**
   * Code page id and code page type are declared above the non-mandatory marker, but the static
   * block does not put them in MANDATORY_FIELDS, so the base receives nine ids rather than eleven.
   */
  private static final int CODE_PAGE_ID_FIELD_ID = 12;
  private static final int CODE_PAGE_ID_FIELD_POSITION = 3;
  private static final String CODE_PAGE_ID_FIELD_NAME = "CODE_PAGE_ID";
  private static final int CODE_PAGE_TYPE_FIELD_ID = 13;
  private static final int CODE_PAGE_TYPE_FIELD_POSITION = 4;
  private static final String CODE_PAGE_TYPE_FIELD_NAME = "CODE_PAGE_TYPE";
  private static final int DATA_TYPE_FIELD_ID = 24;
  private static final int DATA_TYPE_FIELD_POSITION = 5;
  private static final String DATA_TYPE_FIELD_NAME = "DATA_TYPE";
  private static final int LENGTH_FIELD_ID = 43;
  private static final int LENGTH_FIELD_POSITION = 6;
  private static final String LENGTH_FIELD_NAME = "LENGTH";
  private static final int NULLABLE_FIELD_ID = 51;
  private static final int NULLABLE_FIELD_POSITION = 7;
  private static final String NULLABLE_FIELD_NAME = "NULLABLE";
  private static final int PRECISION_FIELD_ID = 54;
  private static final int PRECISION_FIELD_POSITION = 8;
  private static final String PRECISION_FIELD_NAME = "PRECISION";
  private static final int SCALE_FIELD_ID = 64;
  private static final int SCALE_FIELD_POSITION = 9;
  private static final String SCALE_FIELD_NAME = "SCALE";
  private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
  private static final int TABLE_IDENTIFIER_FIELD_POSITION = 10;
  private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
  // Non mandatory fields
  private static final int COLUMN_LENGTH_KNOWN_FIELD_ID = 18;
  /**
   * Positions go on from 11 to 15 for the five non-mandatory fields, after the eleven fields
   * above.
   */
  private static final int COLUMN_LENGTH_KNOWN_FIELD_POSITION = 11;
  private static final String COLUMN_LENGTH_KNOWN_FIELD_NAME = "COLUMN_LENGTH_KNOWN";
  private static final int DATE_TIME_SEPARATOR_FIELD_ID = 26;
  private static final int DATE_TIME_SEPARATOR_FIELD_POSITION = 12;
  private static final String DATE_TIME_SEPARATOR_FIELD_NAME = "DATE_TIME_SEPARATOR";
  private static final int NATIVE_TYPE_FIELD_ID = 50;
  private static final int NATIVE_TYPE_FIELD_POSITION = 13;
  private static final String NATIVE_TYPE_FIELD_NAME = "NATIVE_TYPE";
  /**
   * Ids such as 111 and 159 show that field ids are not bounded by the field count; only their
   * distinctness matters for the switch in fieldToXml.
   */
  private static final int ENCODING_NAME_FIELD_ID = 111;
  private static final int ENCODING_NAME_FIELD_POSITION = 14;
  private static final String ENCODING_NAME_FIELD_NAME = "ENCODING_NAME";
  private static final int COLUMN_SUB_TYPE_FIELD_ID = 159;
  private static final int COLUMN_SUB_TYPE_FIELD_POSITION = 15;
  private static final String COLUMN_SUB_TYPE_FIELD_NAME = "COLUMN_SUB_TYPE";

  static {
    // Runs once at class initialization, before any constructor can hand the array to the base, so
    // the base never sees the all-zero array that new int[9] starts as.
    MANDATORY_FIELDS[0] = COLUMN_DESCRIPTION_FIELD_ID;
    MANDATORY_FIELDS[1] = COLUMN_NAME_FIELD_ID;
    MANDATORY_FIELDS[2] = COLUMN_POSITION_FIELD_ID;
    MANDATORY_FIELDS[3] = DATA_TYPE_FIELD_ID;
    MANDATORY_FIELDS[4] = LENGTH_FIELD_ID;
    MANDATORY_FIELDS[5] = NULLABLE_FIELD_ID;
    MANDATORY_FIELDS[6] = PRECISION_FIELD_ID;
    MANDATORY_FIELDS[7] = SCALE_FIELD_ID;
    MANDATORY_FIELDS[8] = TABLE_IDENTIFIER_FIELD_ID;
  }

  /**
   * Writes into a buffer the caller supplies; the request tag is passed to the base unchanged.
   */
  public ColumnDescribeMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
    super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }

  /**
   * Same as the other constructor, but no buffer is passed, so the base chooses where the message
   * is written.
   */
  public ColumnDescribeMessageBuilder(int requestTag) {
    super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
  }

  /**
   * Encodes the text with the given scheme through the base putString, under field id 14.
   */
  @Override
  public void putColumnDescription(String columnDescription, EncodingScheme encodingScheme) {
    super.putString(COLUMN_DESCRIPTION_FIELD_ID, columnDescription, encodingScheme);
  }

  @Override
  public void putColumnDescriptionRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(COLUMN_DESCRIPTION_FIELD_ID, byteArrayRegion);
  }

  /**
   * offset and length select a slice of bytes; they are forwarded as they are to the base.
   */
  @Override
  public void putColumnDescriptionRaw(byte[] bytes, int offset, int length) {
    super.putRaw(COLUMN_DESCRIPTION_FIELD_ID, bytes, offset, length);
  }

  /**
   * Passes the whole array to the base overload, with no offset or length.
   */
  @Override
  public void putColumnDescriptionRaw(byte[] bytes) {
    super.putRaw(COLUMN_DESCRIPTION_FIELD_ID, bytes);
  }

  /**
   * Passes the requested length and the caller's region to the base reserve under this field's id,
   * as the other reserve methods do for their fields.
   */
  @Override
  public void reserveColumnDescription(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(COLUMN_DESCRIPTION_FIELD_ID, length, byteArrayRegion);
  }

  @Override
  public void putColumnName(String columnName, EncodingScheme encodingScheme) {
    super.putString(COLUMN_NAME_FIELD_ID, columnName, encodingScheme);
  }

  @Override
  public void putColumnNameRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(COLUMN_NAME_FIELD_ID, byteArrayRegion);
  }

  @Override
  public void putColumnNameRaw(byte[] bytes, int offset, int length) {
    super.putRaw(COLUMN_NAME_FIELD_ID, bytes, offset, length);
  }

  @Override
  public void putColumnNameRaw(byte[] bytes) {
    super.putRaw(COLUMN_NAME_FIELD_ID, bytes);
  }

  @Override
  public void reserveColumnName(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(COLUMN_NAME_FIELD_ID, length, byteArrayRegion);
  }

  /**
   * Takes a long and writes it with putInt; fieldToXml renders this id with appendIntFieldValue,
   * so the put type and the render type agree.
   */
  @Override
  public void putColumnPosition(long columnPosition) {
    super.putInt(COLUMN_POSITION_FIELD_ID, columnPosition);
  }

  @Override
  public void putColumnPositionRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(COLUMN_POSITION_FIELD_ID, byteArrayRegion);
  }

  @Override
  public void putColumnPositionRaw(byte[] bytes, int offset, int length) {
    super.putRaw(COLUMN_POSITION_FIELD_ID, bytes, offset, length);
  }

  @Override
  public void putColumnPositionRaw(byte[] bytes) {
    super.putRaw(COLUMN_POSITION_FIELD_ID, bytes);
  }

  @Override
  public void reserveColumnPosition(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(COLUMN_POSITION_FIELD_ID, length, byteArrayRegion);
  }

  @Override
  public void putCodePageId(String codePageId, EncodingScheme encodingScheme) {
    super.putString(CODE_PAGE_ID_FIELD_ID, codePageId, encodingScheme);
  }

  @Override
  public void putCodePageIdRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(CODE_PAGE_ID_FIELD_ID, byteArrayRegion);
  }

  @Override
  public void putCodePageIdRaw(byte[] bytes, int offset, int length) {
    super.putRaw(CODE_PAGE_ID_FIELD_ID, bytes, offset, length);
  }

  @Override
  public void putCodePageIdRaw(byte[] bytes) {
    super.putRaw(CODE_PAGE_ID_FIELD_ID, bytes);
  }

  @Override
  public void reserveCodePageId(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(CODE_PAGE_ID_FIELD_ID, length, byteArrayRegion);
  }

  /**
   * A single byte through putByte; field id 13 is rendered by appendByteFieldValue to match.
   */
  @Override
  public void putCodePageType(byte codePageType) {
    super.putByte(CODE_PAGE_TYPE_FIELD_ID, codePageType);
  }

  @Override
  public void putCodePageTypeRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(CODE_PAGE_TYPE_FIELD_ID, byteArrayRegion);
  }

  @Override
  public void putCodePageTypeRaw(byte[] bytes, int offset, int length) {
    super.putRaw(CODE_PAGE_TYPE_FIELD_ID, bytes, offset, length);
  }

  @Override
  public void putCodePageTypeRaw(byte[] bytes) {
    super.putRaw(CODE_PAGE_TYPE_FIELD_ID, bytes);
  }

  @Override
  public void reserveCodePageType(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(CODE_PAGE_TYPE_FIELD_ID, length, byteArrayRegion);
  }

  /**
   * Data type is written as an integer field (id 24), like position, length, precision, scale,
   * table identifier and sub type.
   */
  @Override
  public void putDataType(long dataType) {
    super.putInt(DATA_TYPE_FIELD_ID, dataType);
  }

  @Override
  public void putDataTypeRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(DATA_TYPE_FIELD_ID, byteArrayRegion);
  }

  @Override
  public void putDataTypeRaw(byte[] bytes, int offset, int length) {
    super.putRaw(DATA_TYPE_FIELD_ID, bytes, offset, length);
  }

  @Override
  public void putDataTypeRaw(byte[] bytes) {
    super.putRaw(DATA_TYPE_FIELD_ID, bytes);
  }

  @Override
  public void reserveDataType(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(DATA_TYPE_FIELD_ID, length, byteArrayRegion);
  }

  /**
   * Here length is the column's length value, written as an integer field with id 43.
   */
  @Override
  public void putLength(long length) {
    super.putInt(LENGTH_FIELD_ID, length);
  }

  @Override
  public void putLengthRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(LENGTH_FIELD_ID, byteArrayRegion);
  }

  /**
   * In this overload the length argument is the byte count of the slice, not the LENGTH field
   * value; that value is whatever those bytes hold.
   */
  @Override
  public void putLengthRaw(byte[] bytes, int offset, int length) {
    super.putRaw(LENGTH_FIELD_ID, bytes, offset, length);
  }

  @Override
  public void putLengthRaw(byte[] bytes) {
    super.putRaw(LENGTH_FIELD_ID, bytes);
  }

  /**
   * The first argument is the size to reserve for field 43, not a field value.
   */
  @Override
  public void reserveLength(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(LENGTH_FIELD_ID, length, byteArrayRegion);
  }

  /**
   * Nullable is one byte (id 51), rendered with appendByteFieldValue.
   */
  @Override
  public void putNullable(byte nullable) {
    super.putByte(NULLABLE_FIELD_ID, nullable);
  }

  @Override
  public void putNullableRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(NULLABLE_FIELD_ID, byteArrayRegion);
  }

  @Override
  public void putNullableRaw(byte[] bytes, int offset, int length) {
    super.putRaw(NULLABLE_FIELD_ID, bytes, offset, length);
  }

  @Override
  public void putNullableRaw(byte[] bytes) {
    super.putRaw(NULLABLE_FIELD_ID, bytes);
  }

  @Override
  public void reserveNullable(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(NULLABLE_FIELD_ID, length, byteArrayRegion);
  }

  @Override
  public void putPrecision(long precision) {
    super.putInt(PRECISION_FIELD_ID, precision);
  }

  @Override
  public void putPrecisionRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(PRECISION_FIELD_ID, byteArrayRegion);
  }

  @Override
  public void putPrecisionRaw(byte[] bytes, int offset, int length) {
    super.putRaw(PRECISION_FIELD_ID, bytes, offset, length);
  }

  @Override
  public void putPrecisionRaw(byte[] bytes) {
    super.putRaw(PRECISION_FIELD_ID, bytes);
  }

  @Override
  public void reservePrecision(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(PRECISION_FIELD_ID, length, byteArrayRegion);
  }

  @Override
  public void putScale(long scale) {
    super.putInt(SCALE_FIELD_ID, scale);
  }

  @Override
  public void putScaleRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(SCALE_FIELD_ID, byteArrayRegion);
  }

  @Override
  public void putScaleRaw(byte[] bytes, int offset, int length) {
    super.putRaw(SCALE_FIELD_ID, bytes, offset, length);
  }

  @Override
  public void putScaleRaw(byte[] bytes) {
    super.putRaw(SCALE_FIELD_ID, bytes);
  }

  @Override
  public void reserveScale(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(SCALE_FIELD_ID, length, byteArrayRegion);
  }

  /**
   * Table identifier is the last of the nine ids in MANDATORY_FIELDS (index 8).
   */
  @Override
  public void putTableIdentifier(long tableIdentifier) {
    super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
  }

  @Override
  public void putTableIdentifierRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(TABLE_IDENTIFIER_FIELD_ID, byteArrayRegion);
  }

  @Override
  public void putTableIdentifierRaw(byte[] bytes, int offset, int length) {
    super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes, offset, length);
  }

  @Override
  public void putTableIdentifierRaw(byte[] bytes) {
    super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes);
  }

  @Override
  public void reserveTableIdentifier(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, byteArrayRegion);
  }

  /**
   * The first of the five fields below the non-mandatory marker; a byte field with id 18.
   */
  @Override
  public void putColumnLengthKnown(byte columnLengthKnown) {
    super.putByte(COLUMN_LENGTH_KNOWN_FIELD_ID, columnLengthKnown);
  }

  @Override
  public void putColumnLengthKnownRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(COLUMN_LENGTH_KNOWN_FIELD_ID, byteArrayRegion);
  }

  @Override
  public void putColumnLengthKnownRaw(byte[] bytes, int offset, int length) {
    super.putRaw(COLUMN_LENGTH_KNOWN_FIELD_ID, bytes, offset, length);
  }

  @Override
  public void putColumnLengthKnownRaw(byte[] bytes) {
    super.putRaw(COLUMN_LENGTH_KNOWN_FIELD_ID, bytes);
  }

  @Override
  public void reserveColumnLengthKnown(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(COLUMN_LENGTH_KNOWN_FIELD_ID, length, byteArrayRegion);
  }

  /**
   * The separator is stored as encoded text with id 26, rendered back as a string field.
   */
  @Override
  public void putDateTimeSeparator(String dateTimeSeparator, EncodingScheme encodingScheme) {
    super.putString(DATE_TIME_SEPARATOR_FIELD_ID, dateTimeSeparator, encodingScheme);
  }

  @Override
  public void putDateTimeSeparatorRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(DATE_TIME_SEPARATOR_FIELD_ID, byteArrayRegion);
  }

  @Override
  public void putDateTimeSeparatorRaw(byte[] bytes, int offset, int length) {
    super.putRaw(DATE_TIME_SEPARATOR_FIELD_ID, bytes, offset, length);
  }

  @Override
  public void putDateTimeSeparatorRaw(byte[] bytes) {
    super.putRaw(DATE_TIME_SEPARATOR_FIELD_ID, bytes);
  }

  @Override
  public void reserveDateTimeSeparator(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(DATE_TIME_SEPARATOR_FIELD_ID, length, byteArrayRegion);
  }

  @Override
  public void putNativeType(String nativeType, EncodingScheme encodingScheme) {
    super.putString(NATIVE_TYPE_FIELD_ID, nativeType, encodingScheme);
  }

  @Override
  public void putNativeTypeRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(NATIVE_TYPE_FIELD_ID, byteArrayRegion);
  }

  @Override
  public void putNativeTypeRaw(byte[] bytes, int offset, int length) {
    super.putRaw(NATIVE_TYPE_FIELD_ID, bytes, offset, length);
  }

  @Override
  public void putNativeTypeRaw(byte[] bytes) {
    super.putRaw(NATIVE_TYPE_FIELD_ID, bytes);
  }

  @Override
  public void reserveNativeType(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(NATIVE_TYPE_FIELD_ID, length, byteArrayRegion);
  }

  /**
   * The encodingScheme argument controls how this string is turned into bytes; it is separate from
   * the field's own value, which is also text.
   */
  @Override
  public void putEncodingName(String encodingName, EncodingScheme encodingScheme) {
    super.putString(ENCODING_NAME_FIELD_ID, encodingName, encodingScheme);
  }

  @Override
  public void putEncodingNameRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(ENCODING_NAME_FIELD_ID, byteArrayRegion);
  }

  @Override
  public void putEncodingNameRaw(byte[] bytes, int offset, int length) {
    super.putRaw(ENCODING_NAME_FIELD_ID, bytes, offset, length);
  }

  @Override
  public void putEncodingNameRaw(byte[] bytes) {
    super.putRaw(ENCODING_NAME_FIELD_ID, bytes);
  }

  @Override
  public void reserveEncodingName(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(ENCODING_NAME_FIELD_ID, length, byteArrayRegion);
  }

  /**
   * A long written with putInt under id 159, rendered as an integer in fieldToXml.
   */
  @Override
  public void putColumnSubType(long columnSubType) {
    super.putInt(COLUMN_SUB_TYPE_FIELD_ID, columnSubType);
  }

  @Override
  public void putColumnSubTypeRaw(ByteArrayRegion byteArrayRegion) {
    super.putRaw(COLUMN_SUB_TYPE_FIELD_ID, byteArrayRegion);
  }

  @Override
  public void putColumnSubTypeRaw(byte[] bytes, int offset, int length) {
    super.putRaw(COLUMN_SUB_TYPE_FIELD_ID, bytes, offset, length);
  }

  @Override
  public void putColumnSubTypeRaw(byte[] bytes) {
    super.putRaw(COLUMN_SUB_TYPE_FIELD_ID, bytes);
  }

  /**
   * The last reserve; like the others, it differs only in the field id it forwards.
   */
  @Override
  public void reserveColumnSubType(int length, ByteArrayRegion byteArrayRegion) {
    super.reserve(COLUMN_SUB_TYPE_FIELD_ID, length, byteArrayRegion);
  }

  /**
   * Puts together the opening tag, the base header, the closing of the opening tag, the base
   * content and the end tag in that order, using one StringBuilder.
   */
  @Override
  public String toXml() {
    StringBuilder text = new StringBuilder();
    text.append("<").append(MESSAGE_NAME);
    // The base appends its header before ">" is written, so whatever it adds ends up inside the
    // opening tag.
    headerToXml(text);
    text.append(">");
    // The field output from the base comes between the two tags.
    contentToXml(text);
    text.append("</").append(MESSAGE_NAME).append(">");
    return text.toString();
  }

  /**
   * Maps one field id to its label and value renderer. The bytes, offset and length describe where
   * that field's value sits and are passed on untouched. Adding a field means adding a case here
   * with the same value type used by its put method.
   */
  @Override
  protected void fieldToXml(StringBuilder text, byte[] bytes, int offset, int length, int fieldId) {
    // for each field:
    // check type
    // generate correct field value
    switch (fieldId) {
    // Case labels must be constant expressions, which the static final int literals are. Two equal
    // ids would be a compile error here.
    case COLUMN_DESCRIPTION_FIELD_ID:
      super.appendStringFieldValue(text, COLUMN_DESCRIPTION_FIELD_NAME, bytes, offset, length);
      break;
    case COLUMN_NAME_FIELD_ID:
      super.appendStringFieldValue(text, COLUMN_NAME_FIELD_NAME, bytes, offset, length);
      break;
    case COLUMN_POSITION_FIELD_ID:
      super.appendIntFieldValue(text, COLUMN_POSITION_FIELD_NAME, bytes, offset, length);
      break;
    case CODE_PAGE_ID_FIELD_ID:
      super.appendStringFieldValue(text, CODE_PAGE_ID_FIELD_NAME, bytes, offset, length);
      break;
    // Byte fields (code page type, nullable, column length known) use appendByteFieldValue; string
    // fields use appendStringFieldValue and the rest use appendIntFieldValue.
    case CODE_PAGE_TYPE_FIELD_ID:
      super.appendByteFieldValue(text, CODE_PAGE_TYPE_FIELD_NAME, bytes, offset, length);
      break;
    case DATA_TYPE_FIELD_ID:
      super.appendIntFieldValue(text, DATA_TYPE_FIELD_NAME, bytes, offset, length);
      break;
    case LENGTH_FIELD_ID:
      super.appendIntFieldValue(text, LENGTH_FIELD_NAME, bytes, offset, length);
      break;
    case NULLABLE_FIELD_ID:
      super.appendByteFieldValue(text, NULLABLE_FIELD_NAME, bytes, offset, length);
      break;
    case PRECISION_FIELD_ID:
      super.appendIntFieldValue(text, PRECISION_FIELD_NAME, bytes, offset, length);
      break;
    case SCALE_FIELD_ID:
      super.appendIntFieldValue(text, SCALE_FIELD_NAME, bytes, offset, length);
      break;
    case TABLE_IDENTIFIER_FIELD_ID:
      super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, bytes, offset, length);
      break;
    case COLUMN_LENGTH_KNOWN_FIELD_ID:
      super.appendByteFieldValue(text, COLUMN_LENGTH_KNOWN_FIELD_NAME, bytes, offset, length);
      break;
    case DATE_TIME_SEPARATOR_FIELD_ID:
      super.appendStringFieldValue(text, DATE_TIME_SEPARATOR_FIELD_NAME, bytes, offset, length);
      break;
    case NATIVE_TYPE_FIELD_ID:
      super.appendStringFieldValue(text, NATIVE_TYPE_FIELD_NAME, bytes, offset, length);
      break;
    case ENCODING_NAME_FIELD_ID:
      super.appendStringFieldValue(text, ENCODING_NAME_FIELD_NAME, bytes, offset, length);
      break;
    case COLUMN_SUB_TYPE_FIELD_ID:
      super.appendIntFieldValue(text, COLUMN_SUB_TYPE_FIELD_NAME, bytes, offset, length);
      break;
    // Any id other than the sixteen above, for example 99, throws AssertionError carrying that id.
    default:
      throw new AssertionError(fieldId);
    }
  }
}
