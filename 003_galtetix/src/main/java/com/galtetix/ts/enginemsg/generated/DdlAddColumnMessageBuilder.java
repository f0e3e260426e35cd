/*
 * Builds a DDL_ADD_COLUMN engine message that describes one column. It has ten fields listed in
 * MANDATORY_FIELDS (table identifier, bookmark, column name, data type, length, precision, scale,
 * nullable, native type, encoding name) and four that are not listed (column sub type, code page
 * id, default value, target column name). Each field has a typed put method that picks the base
 * encoding: putInt taking a long, putBinary, putByte, or putString with an EncodingScheme. Each
 * also has three putRaw overloads and a reserve call, all keyed by the field's numeric id.
 * fieldToXml must decode every id with the same kind of value used to write it.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class DdlAddColumnMessageBuilder extends EngineMessageBuilderBase implements
      MessageWithTableIdentifierBuilder
    , MessageWithBookmarkBuilder
    , MessageWithColumnNameBuilder
    , MessageWithDataTypeBuilder
    , MessageWithLengthBuilder
    , MessageWithPrecisionBuilder
    , MessageWithScaleBuilder
    , MessageWithNullableBuilder
    , MessageWithNativeTypeBuilder
    , MessageWithEncodingNameBuilder
    , MessageWithColumnSubTypeBuilder
    , MessageWithCodePageIdBuilder
    , MessageWithDefaultValueBuilder
    , MessageWithTargetColumnNameBuilder
{

    private static final EngineMessageId MESSAGE_ID = EngineMessageId.DDL_ADD_COLUMN_ID;
    private static final String MESSAGE_NAME = "DDL_ADD_COLUMN";
    
    // First calculate the total number of mandatory fields
    private static final int[] MANDATORY_FIELDS = new int[10];
    
    //  Now define all the mandatory fields in the MESSAGE_ID
    static {
        // The order follows the *_FIELD_POSITION values 0 to 9 below. The array size of 10 must
        // match the number of assignments, because an unassigned trailing slot would stay at
        // Java's default of 0.
        MANDATORY_FIELDS[0] = 74;         // TABLE_IDENTIFIER
        MANDATORY_FIELDS[1] = 7;          // BOOKMARK
        MANDATORY_FIELDS[2] = 15;         // COLUMN_NAME
        MANDATORY_FIELDS[3] = 24;         // DATA_TYPE
        MANDATORY_FIELDS[4] = 43;         // LENGTH
        MANDATORY_FIELDS[5] = 54;         // PRECISION
        MANDATORY_FIELDS[6] = 64;         // SCALE
        MANDATORY_FIELDS[7] = 51;         // NULLABLE
        MANDATORY_FIELDS[8] = 50;         // NATIVE_TYPE
        MANDATORY_FIELDS[9] = 111;        // ENCODING_NAME
    }
    
    /**
     * Each field has an id, which is the tag passed to every base call. It also has a position: 0
     * to 9 in the mandatory order, then 10 to 13 for the rest. Its name is the label that
     * fieldToXml passes to the append calls.
     */
    private static final int TABLE_IDENTIFIER_FIELD_ID                           = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION                     = 0;
    private static final String TABLE_IDENTIFIER_FIELD_NAME                      = "TABLE_IDENTIFIER";
    private static final int BOOKMARK_FIELD_ID                                   = 7;
    private static final int BOOKMARK_FIELD_POSITION                             = 1;
    private static final String BOOKMARK_FIELD_NAME                              = "BOOKMARK";
    private static final int COLUMN_NAME_FIELD_ID                                = 15;
    private static final int COLUMN_NAME_FIELD_POSITION                          = 2;
    private static final String COLUMN_NAME_FIELD_NAME                           = "COLUMN_NAME";
    private static final int DATA_TYPE_FIELD_ID                                  = 24;
    private static final int DATA_TYPE_FIELD_POSITION                            = 3;
    private static final String DATA_TYPE_FIELD_NAME                             = "DATA_TYPE";
    private static final int LENGTH_FIELD_ID                                     = 43;
    private static final int LENGTH_FIELD_POSITION                               = 4;
    private static final String LENGTH_FIELD_NAME                                = "LENGTH";
    private static final int PRECISION_FIELD_ID                                  = 54;
    private static final int PRECISION_FIELD_POSITION                            = 5;
    private static final String PRECISION_FIELD_NAME                             = "PRECISION";
    private static final int SCALE_FIELD_ID                                      = 64;
    private static final int SCALE_FIELD_POSITION                                = 6;
    private static final String SCALE_FIELD_NAME                                 = "SCALE";
    private static final int NULLABLE_FIELD_ID                                   = 51;
    private static final int NULLABLE_FIELD_POSITION                             = 7;
    private static final String NULLABLE_FIELD_NAME                              = "NULLABLE";
    private static final int NATIVE_TYPE_FIELD_ID                                = 50;
    private static final int NATIVE_TYPE_FIELD_POSITION                          = 8;
    private static final String NATIVE_TYPE_FIELD_NAME                           = "NATIVE_TYPE";
    private static final int ENCODING_NAME_FIELD_ID                              = 111;
    private static final int ENCODING_NAME_FIELD_POSITION                        = 9;
    private static final String ENCODING_NAME_FIELD_NAME                         = "ENCODING_NAME";
    /**
     * From here on, the ids are absent from MANDATORY_FIELDS. Ids do not follow position order;
     * for example, CODE_PAGE_ID is id 12 but sits at position 11.
     */
    private static final int COLUMN_SUB_TYPE_FIELD_ID                            = 159;
    private static final int COLUMN_SUB_TYPE_FIELD_POSITION                      = 10;
    private static final String COLUMN_SUB_TYPE_FIELD_NAME                       = "COLUMN_SUB_TYPE";
    private static final int CODE_PAGE_ID_FIELD_ID                               = 12;
    private static final int CODE_PAGE_ID_FIELD_POSITION                         = 11;
    private static final String CODE_PAGE_ID_FIELD_NAME                          = "CODE_PAGE_ID";
    private static final int DEFAULT_VALUE_FIELD_ID                              = 172;
    private static final int DEFAULT_VALUE_FIELD_POSITION                        = 12;
    private static final String DEFAULT_VALUE_FIELD_NAME                         = "DEFAULT_VALUE";
    private static final int TARGET_COLUMN_NAME_FIELD_ID                         = 174;
    private static final int TARGET_COLUMN_NAME_FIELD_POSITION                   = 13;
    private static final String TARGET_COLUMN_NAME_FIELD_NAME                    = "TARGET_COLUMN_NAME";
    
    /**
     * This constructor gives the base an existing EngineMessageBuilderBuffer. The one below passes
     * only the id, the mandatory list and requestTag.
     */
    public DdlAddColumnMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }
    
    public DdlAddColumnMessageBuilder(int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }
    
    /**
     * The table identifier takes a long and is written by putInt, and fieldToXml decodes it with
     * appendIntFieldValue.
     */
    public void putTableIdentifier(final long value) {
        super.putInt(TABLE_IDENTIFIER_FIELD_ID, value);
    }
    
    /**
     * Like every field's Raw overloads, these call putRaw instead of the typed put, with a
     * ByteArrayRegion, an array slice or a whole array.
     */
    public void putTableIdentifierRaw(ByteArrayRegion raw) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, raw);
    }

    public void putTableIdentifierRaw(byte[] rawBytes, int rawOffset, int rawLength) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, rawBytes, rawOffset, rawLength);
    }

    public void putTableIdentifierRaw(byte[] rawBytes) {   
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, rawBytes);
    }
    
    /**
     * Passes the byte count and the caller's ByteArrayRegion to the base reserve call under id 74.
     * Every other field's reserve method follows this same pattern.
     */
    public void reserveTableIdentifier(int reserveBytes, ByteArrayRegion fieldRegion)   {
        super.reserve(TABLE_IDENTIFIER_FIELD_ID, reserveBytes, fieldRegion);
    }
    /**
     * The bookmark is the only binary field. It is written by putBinary, either whole or as the
     * slice from sourceOffset for length bytes, and rendered with appendBinaryFieldValue.
     */
    public void putBookmark(byte[] source) {
        super.putBinary(BOOKMARK_FIELD_ID, source);
    }
    
    public void putBookmark(byte[] source, int sourceOffset, int length) {
        super.putBinary(BOOKMARK_FIELD_ID, source, sourceOffset, length);
    }
    
    public void putBookmarkRaw(ByteArrayRegion raw) {
        super.putRaw(BOOKMARK_FIELD_ID, raw);
    }

    public void putBookmarkRaw(byte[] rawBytes, int rawOffset, int rawLength) {
        super.putRaw(BOOKMARK_FIELD_ID, rawBytes, rawOffset, rawLength);
    }

    public void putBookmarkRaw(byte[] rawBytes) {   
        super.putRaw(BOOKMARK_FIELD_ID, rawBytes);
    }
    
    public void reserveBookmark(int reserveBytes, ByteArrayRegion fieldRegion)   {
        super.reserve(BOOKMARK_FIELD_ID, reserveBytes, fieldRegion);
    }
    /**
     * The column name is encoded with the caller's EncodingScheme through putString and read back
     * with appendStringFieldValue.
     */
    public void putColumnName(final String value, final EncodingScheme scheme) {
        super.putString(COLUMN_NAME_FIELD_ID, value, scheme);
    }
    
    public void putColumnNameRaw(ByteArrayRegion raw) {
        super.putRaw(COLUMN_NAME_FIELD_ID, raw);
    }

    public void putColumnNameRaw(byte[] rawBytes, int rawOffset, int rawLength) {
        super.putRaw(COLUMN_NAME_FIELD_ID, rawBytes, rawOffset, rawLength);
    }

    public void putColumnNameRaw(byte[] rawBytes) {   
        super.putRaw(COLUMN_NAME_FIELD_ID, rawBytes);
    }
    
    public void reserveColumnName(int reserveBytes, ByteArrayRegion fieldRegion)   {
        super.reserve(COLUMN_NAME_FIELD_ID, reserveBytes, fieldRegion);
    }
    /**
     * The data type, length, precision and scale are written with putInt from a long. Each has a
     * matching appendIntFieldValue case in fieldToXml.
     */
    public void putDataType(final long value) {
        super.putInt(DATA_TYPE_FIELD_ID, value);
    }
    
    public void putDataTypeRaw(ByteArrayRegion raw) {
        super.putRaw(DATA_TYPE_FIELD_ID, raw);
    }

    public void putDataTypeRaw(byte[] rawBytes, int rawOffset, int rawLength) {
        super.putRaw(DATA_TYPE_FIELD_ID, rawBytes, rawOffset, rawLength);
    }

    public void putDataTypeRaw(byte[] rawBytes) {   
        super.putRaw(DATA_TYPE_FIELD_ID, rawBytes);
    }
    
    public void reserveDataType(int reserveBytes, ByteArrayRegion fieldRegion)   {
        super.reserve(DATA_TYPE_FIELD_ID, reserveBytes, fieldRegion);
    }
    /**
     * Length shares the int encoding path with data type, precision and scale.
     */
    public void putLength(final long value) {
        super.putInt(LENGTH_FIELD_ID, value);
    }
    
    public void putLengthRaw(ByteArrayRegion raw) {
        super.putRaw(LENGTH_FIELD_ID, raw);
    }

    public void putLengthRaw(byte[] rawBytes, int rawOffset, int rawLength) {
        super.putRaw(LENGTH_FIELD_ID, rawBytes, rawOffset, rawLength);
    }

    public void putLengthRaw(byte[] rawBytes) {   
        super.putRaw(LENGTH_FIELD_ID, rawBytes);
    }
    
    public void reserveLength(int reserveBytes, ByteArrayRegion fieldRegion)   {
        super.reserve(LENGTH_FIELD_ID, reserveBytes, fieldRegion);
    }
    /**
     * Precision uses the same putInt path, tagged with id 54.
     */
    public void putPrecision(final long value) {
        super.putInt(PRECISION_FIELD_ID, value);
    }
    
    public void putPrecisionRaw(ByteArrayRegion raw) {
        super.putRaw(PRECISION_FIELD_ID, raw);
    }

    public void putPrecisionRaw(byte[] rawBytes, int rawOffset, int rawLength) {
        super.putRaw(PRECISION_FIELD_ID, rawBytes, rawOffset, rawLength);
    }

    public void putPrecisionRaw(byte[] rawBytes) {   
        super.putRaw(PRECISION_FIELD_ID, rawBytes);
    }
    
    public void reservePrecision(int reserveBytes, ByteArrayRegion fieldRegion)   {
        super.reserve(PRECISION_FIELD_ID, reserveBytes, fieldRegion);
    }
    /**
     * Scale uses the same putInt path, tagged with id 64.
     */
    public void putScale(final long value) {
        super.putInt(SCALE_FIELD_ID, value);
    }
    
    public void putScaleRaw(ByteArrayRegion raw) {
        super.putRaw(SCALE_FIELD_ID, raw);
    }

    public void putScaleRaw(byte[] rawBytes, int rawOffset, int rawLength) {
        super.putRaw(SCALE_FIELD_ID, rawBytes, rawOffset, rawLength);
    }

    public void putScaleRaw(byte[] rawBytes) {   
        super.putRaw(SCALE_FIELD_ID, rawBytes);
    }
    
    public void reserveScale(int reserveBytes, ByteArrayRegion fieldRegion)   {
        super.reserve(SCALE_FIELD_ID, reserveBytes, fieldRegion);
    }
    /**
     * Nullable is the only single-byte field. It is written by putByte and must stay paired with
     * appendByteFieldValue in fieldToXml.
     */
    public void putNullable(final byte value) {
        super.putByte(NULLABLE_FIELD_ID, value);
    }
    
    public void putNullableRaw(ByteArrayRegion raw) {
        super.putRaw(NULLABLE_FIELD_ID, raw);
    }

    public void putNullableRaw(byte[] rawBytes, int rawOffset, int rawLength) {
        super.putRaw(NULLABLE_FIELD_ID, rawBytes, rawOffset, rawLength);
    }

    public void putNullableRaw(byte[] rawBytes) {   
        super.putRaw(NULLABLE_FIELD_ID, rawBytes);
    }
    
    public void reserveNullable(int reserveBytes, ByteArrayRegion fieldRegion)   {
        super.reserve(NULLABLE_FIELD_ID, reserveBytes, fieldRegion);
    }
    /**
     * The native type is a string field encoded with the caller's scheme, like the column name.
     */
    public void putNativeType(final String value, final EncodingScheme scheme) {
        super.putString(NATIVE_TYPE_FIELD_ID, value, scheme);
    }
    
    public void putNativeTypeRaw(ByteArrayRegion raw) {
        super.putRaw(NATIVE_TYPE_FIELD_ID, raw);
    }

    public void putNativeTypeRaw(byte[] rawBytes, int rawOffset, int rawLength) {
        super.putRaw(NATIVE_TYPE_FIELD_ID, rawBytes, rawOffset, rawLength);
    }

    public void putNativeTypeRaw(byte[] rawBytes) {   
        super.putRaw(NATIVE_TYPE_FIELD_ID, rawBytes);
    }
    
    public void reserveNativeType(int reserveBytes, ByteArrayRegion fieldRegion)   {
        super.reserve(NATIVE_TYPE_FIELD_ID, reserveBytes, fieldRegion);
    }
    /**
     * The encoding name is the last mandatory field (position 9) and is also written through
     * putString.
     */
    public void putEncodingName(final String value, final EncodingScheme scheme) {
        super.putString(ENCODING_NAME_FIELD_ID, value, scheme);
    }
    
    public void putEncodingNameRaw(ByteArrayRegion raw) {
        super.putRaw(ENCODING_NAME_FIELD_ID, raw);
    }

    public void putEncodingNameRaw(byte[] rawBytes, int rawOffset, int rawLength) {
        super.putRaw(ENCODING_NAME_FIELD_ID, rawBytes, rawOffset, rawLength);
    }

    public void putEncodingNameRaw(byte[] rawBytes) {   
        super.putRaw(ENCODING_NAME_FIELD_ID, rawBytes);
    }
    
    public void reserveEncodingName(int reserveBytes, ByteArrayRegion fieldRegion)   {
        super.reserve(ENCODING_NAME_FIELD_ID, reserveBytes, fieldRegion);
    }
    /**
     * The column sub type is an int field outside the mandatory list, written through putInt from
     * a long.
     */
    public void putColumnSubType(final long value) {
        super.putInt(COLUMN_SUB_TYPE_FIELD_ID, value);
    }
    
    public void putColumnSubTypeRaw(ByteArrayRegion raw) {
        super.putRaw(COLUMN_SUB_TYPE_FIELD_ID, raw);
    }

    public void putColumnSubTypeRaw(byte[] rawBytes, int rawOffset, int rawLength) {
        super.putRaw(COLUMN_SUB_TYPE_FIELD_ID, rawBytes, rawOffset, rawLength);
    }

    public void putColumnSubTypeRaw(byte[] rawBytes) {   
        super.putRaw(COLUMN_SUB_TYPE_FIELD_ID, rawBytes);
    }
    
    public void reserveColumnSubType(int reserveBytes, ByteArrayRegion fieldRegion)   {
        super.reserve(COLUMN_SUB_TYPE_FIELD_ID, reserveBytes, fieldRegion);
    }
    /**
     * The code page id is taken as a String and written through putString, not putInt. fieldToXml
     * renders it with appendStringFieldValue to match.
     */
    public void putCodePageId(final String value, final EncodingScheme scheme) {
        super.putString(CODE_PAGE_ID_FIELD_ID, value, scheme);
    }
    
    public void putCodePageIdRaw(ByteArrayRegion raw) {
        super.putRaw(CODE_PAGE_ID_FIELD_ID, raw);
    }

    public void putCodePageIdRaw(byte[] rawBytes, int rawOffset, int rawLength) {
        super.putRaw(CODE_PAGE_ID_FIELD_ID, rawBytes, rawOffset, rawLength);
    }

    public void putCodePageIdRaw(byte[] rawBytes) {   
        super.putRaw(CODE_PAGE_ID_FIELD_ID, rawBytes);
    }
    
    public void reserveCodePageId(int reserveBytes, ByteArrayRegion fieldRegion)   {
        super.reserve(CODE_PAGE_ID_FIELD_ID, reserveBytes, fieldRegion);
    }
    /**
     * The default value is a string field outside the mandatory list, encoded with the caller's
     * scheme.
     */
    public void putDefaultValue(final String value, final EncodingScheme scheme) {
        super.putString(DEFAULT_VALUE_FIELD_ID, value, scheme);
    }
    
    public void putDefaultValueRaw(ByteArrayRegion raw) {
        super.putRaw(DEFAULT_VALUE_FIELD_ID, raw);
    }

    public void putDefaultValueRaw(byte[] rawBytes, int rawOffset, int rawLength) {
        super.putRaw(DEFAULT_VALUE_FIELD_ID, rawBytes, rawOffset, rawLength);
    }

    public void putDefaultValueRaw(byte[] rawBytes) {   
        super.putRaw(DEFAULT_VALUE_FIELD_ID, rawBytes);
    }
    
    public void reserveDefaultValue(int reserveBytes, ByteArrayRegion fieldRegion)   {
        super.reserve(DEFAULT_VALUE_FIELD_ID, reserveBytes, fieldRegion);
    }
    /**
     * The target column name, id 174 at position 13, is the last field and is written through
     * putString.
     */
    public void putTargetColumnName(final String value, final EncodingScheme scheme) {
        super.putString(TARGET_COLUMN_NAME_FIELD_ID, value, scheme);
    }
    
    public void putTargetColumnNameRaw(ByteArrayRegion raw) {
        super.putRaw(TARGET_COLUMN_NAME_FIELD_ID, raw);
    }

    public void putTargetColumnNameRaw(byte[] rawBytes, int rawOffset, int rawLength) {
        super.putRaw(TARGET_COLUMN_NAME_FIELD_ID, rawBytes, rawOffset, rawLength);
    }

    public void putTargetColumnNameRaw(byte[] rawBytes) {   
        super.putRaw(TARGET_COLUMN_NAME_FIELD_ID, rawBytes);
    }
    
    public void reserveTargetColumnName(int reserveBytes, ByteArrayRegion fieldRegion)   {
        super.reserve(TARGET_COLUMN_NAME_FIELD_ID, reserveBytes, fieldRegion);
    }

    /**
     * headerToXml runs before the closing '>' is appended, so whatever it writes lands inside the
     * opening tag. The field content then goes between the opening and closing tags.
     */
    public String toXml()  {
        StringBuilder sb = new StringBuilder();
        sb.append("<").append(MESSAGE_NAME);
        headerToXml(sb);
        sb.append(">");
        contentToXml(sb);
        sb.append("</").append(MESSAGE_NAME).append(">");
        return sb.toString();
    }

    /**
     * Dispatches on the field id. Each case must use the same kind of value as that field's put
     * method: int for putInt, byte for putByte, string for putString and binary for putBinary.
     */
    protected void fieldToXml(StringBuilder sb, byte[] buffer,  int offset, int length, int fieldID) { 
        switch (fieldID) {
            case TABLE_IDENTIFIER_FIELD_ID:
                super.appendIntFieldValue(sb, TABLE_IDENTIFIER_FIELD_NAME,                        buffer, offset, length);
                break;
            case BOOKMARK_FIELD_ID:
                super.appendBinaryFieldValue(sb, BOOKMARK_FIELD_NAME,                                 buffer, offset, length);
                break;
            case COLUMN_NAME_FIELD_ID:
                super.appendStringFieldValue(sb, COLUMN_NAME_FIELD_NAME,                          buffer, offset, length);
                break;
            case DATA_TYPE_FIELD_ID:
                super.appendIntFieldValue(sb, DATA_TYPE_FIELD_NAME,                               buffer, offset, length);
                break;
            case LENGTH_FIELD_ID:
                super.appendIntFieldValue(sb, LENGTH_FIELD_NAME,                                  buffer, offset, length);
                break;
            case PRECISION_FIELD_ID:
                super.appendIntFieldValue(sb, PRECISION_FIELD_NAME,                               buffer, offset, length);
                break;
            case SCALE_FIELD_ID:
                super.appendIntFieldValue(sb, SCALE_FIELD_NAME,                                   buffer, offset, length);
                break;
            case NULLABLE_FIELD_ID:
                super.appendByteFieldValue(sb, NULLABLE_FIELD_NAME,                                   buffer, offset, length);
                break;
            case NATIVE_TYPE_FIELD_ID:
                super.appendStringFieldValue(sb, NATIVE_TYPE_FIELD_NAME,                           buffer, offset, length);
                break;
            case ENCODING_NAME_FIELD_ID:
                super.appendStringFieldValue(sb, ENCODING_NAME_FIELD_NAME,                         buffer, offset, length);
                break;
            case COLUMN_SUB_TYPE_FIELD_ID:
                super.appendIntFieldValue(sb, COLUMN_SUB_TYPE_FIELD_NAME,                         buffer, offset, length);
                break;
            case CODE_PAGE_ID_FIELD_ID:
                super.appendStringFieldValue(sb, CODE_PAGE_ID_FIELD_NAME,                            buffer, offset, length);
                break;
            case DEFAULT_VALUE_FIELD_ID:
                super.appendStringFieldValue(sb, DEFAULT_VALUE_FIELD_NAME,                           buffer, offset, length);
                break;
            case TARGET_COLUMN_NAME_FIELD_ID:
                super.appendStringFieldValue(sb, TARGET_COLUMN_NAME_FIELD_NAME,                      buffer, offset, length);
                break;
            default:
                // Any id without a case, including one written only through putRaw under an
                // unlisted id, fails with an AssertionError carrying that id.
                throw new AssertionError(fieldID);
        }
    }
}
