/*
 * Builds the engine message for altering columns, carrying a table identifier, a bookmark and ten
 * per-column arrays. Each field has an id, a position and a name constant, and a set of put,
 * Raw-put and reserve methods; each of these only forwards a value, a slice or a length to the
 * base class, keyed by that field's id. Both constructors pass the base the message id, the list
 * of mandatory field ids and the request tag. For the XML form, toXml wraps the base's header and
 * content output in a DDL_ALTER_COLUMN element, and fieldToXml turns one stored field back into
 * text by choosing a decoder from the field id. The field id is the only thing that ties a writer
 * method to its decoder, so the two must agree on the value type.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class DdlAlterColumnMessageBuilder extends EngineMessageBuilderBase implements
        MessageWithTableIdentifierBuilder,
        MessageWithBookmarkBuilder,
        MessageWithColumnNameArrayBuilder,
        MessageWithColumnDataTypeArrayBuilder,
        MessageWithColumnLengthArrayBuilder,
        MessageWithColumnPrecisionArrayBuilder,
        MessageWithColumnScaleArrayBuilder,
        MessageWithColumnNullableArrayBuilder,
        MessageWithColumnNativeTypeArrayBuilder,
        MessageWithColumnEncodingNameArrayBuilder,
        MessageWithColumnCpArrayBuilder,
        MessageWithColumnDefaultArrayBuilder {

    /**
     * Both constructors hand this id to the base, so every instance of this class reports the same
     * message kind.
     */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.DDL_ALTER_COLUMN_ID;
    /**
     * toXml writes the same text as a literal instead of reading this constant, so renaming the
     * message means changing both places.
     */
    private static final String MESSAGE_NAME = "DDL_ALTER_COLUMN";
    // Field ids are declared further down, so they are referenced by qualified name here.
    private static final int[] MANDATORY_FIELDS = {
            DdlAlterColumnMessageBuilder.TABLE_IDENTIFIER_FIELD_ID,
            DdlAlterColumnMessageBuilder.BOOKMARK_FIELD_ID,
            DdlAlterColumnMessageBuilder.COLUMN_NAME_ARRAY_FIELD_ID,
            DdlAlterColumnMessageBuilder.COLUMN_DATA_TYPE_ARRAY_FIELD_ID,
            DdlAlterColumnMessageBuilder.COLUMN_LENGTH_ARRAY_FIELD_ID,
            DdlAlterColumnMessageBuilder.COLUMN_PRECISION_ARRAY_FIELD_ID,
            DdlAlterColumnMessageBuilder.COLUMN_SCALE_ARRAY_FIELD_ID,
            DdlAlterColumnMessageBuilder.COLUMN_NULLABLE_ARRAY_FIELD_ID,
            DdlAlterColumnMessageBuilder.COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID,
            DdlAlterColumnMessageBuilder.COLUMN_ENCODING_NAME_ARRAY_FIELD_ID
    };

    /**
     * Writes into a buffer the caller supplies. The mandatory list given to the base names ten of
     * the twelve fields; the CP array and the default array are the two left out.
     */
    public DdlAlterColumnMessageBuilder(final EngineMessageBuilderBuffer messageBuffer, final int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * Same as the other constructor but passes no buffer. Only the id, the mandatory list and the
     * tag reach the base.
     */
    public DdlAlterColumnMessageBuilder(final int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * The table identifier is the first mandatory field, at position 0. Positions follow
     * declaration order from 0 to 11 while the ids do not (0x4a here, then 0x7), so a position
     * cannot be worked out from an id.
     */
    private static final int TABLE_IDENTIFIER_FIELD_ID = 0x4a;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    @Override
    public void putTableIdentifier(final long tableIdentifier) {
        // The parameter is a long, and it goes to the base putInt under this field's id.
        // fieldToXml later reads the field back with appendIntFieldValue.
        super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
    }

    @Override
    public void putTableIdentifierRaw(final ByteArrayRegion byteArrayRegion) {
        // Raw variants pass the bytes to the base putRaw without any typed encoding in this class.
        // fieldToXml still decodes the field as an int, because it chooses the decoder by id
        // alone.
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putTableIdentifierRaw(final byte[] bytes, final int offset, final int length) {
        // The offset and length select the part of bytes to hand over, not the whole array.
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putTableIdentifierRaw(final byte[] bytes) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes);
    }

    @Override
    public void reserveTableIdentifier(final int length, final ByteArrayRegion byteArrayRegion) {
        // Unlike the put methods, this takes a length and a ByteArrayRegion instead of a value,
        // and passes both to the base reserve under this field's id.
        super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, byteArrayRegion);
    }

    /**
     * The bookmark is mandatory at position 1. It is stored as binary and printed by
     * appendBinaryFieldValue.
     */
    private static final int BOOKMARK_FIELD_ID = 0x7;
    private static final int BOOKMARK_FIELD_POSITION = 1;
    private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";

    @Override
    public void putBookmark(final byte[] bookmark) {
        // Hands the whole array to putBinary. The overload below passes an offset and length so
        // that only a slice is meant.
        super.putBinary(BOOKMARK_FIELD_ID, bookmark);
    }

    @Override
    public void putBookmark(final byte[] bookmark, final int offset, final int length) {
        // Here offset and length refer to positions inside bookmark and are passed through
        // unchanged.
        super.putBinary(BOOKMARK_FIELD_ID, bookmark, offset, length);
    }

    @Override
    public void putBookmarkRaw(final ByteArrayRegion byteArrayRegion) {
        super.putRaw(BOOKMARK_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putBookmarkRaw(final byte[] bytes, final int offset, final int length) {
        super.putRaw(BOOKMARK_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putBookmarkRaw(final byte[] bytes) {
        super.putRaw(BOOKMARK_FIELD_ID, bytes);
    }

    @Override
    public void reserveBookmark(final int length, final ByteArrayRegion byteArrayRegion) {
        // Has the same shape as every other reserve method. Only the field id differs, so a wrong
        // id here would put the reserved space under another field.
        super.reserve(BOOKMARK_FIELD_ID, length, byteArrayRegion);
    }

    /**
     * Column names are mandatory at position 2, stored as a string array. Each call supplies its
     * own EncodingScheme, so separate string-array fields may be written with different schemes.
     */
    private static final int COLUMN_NAME_ARRAY_FIELD_ID = 0x7b;
    private static final int COLUMN_NAME_ARRAY_FIELD_POSITION = 2;
    private static final String COLUMN_NAME_ARRAY_FIELD_NAME = "COLUMN_NAME_ARRAY";

    @Override
    public void putColumnNameArray(final String[] columnNameArray, final EncodingScheme encodingScheme) {
        // The strings go to putStringArray together with the caller's EncodingScheme, and the base
        // turns them into bytes.
        super.putStringArray(COLUMN_NAME_ARRAY_FIELD_ID, columnNameArray, encodingScheme);
    }

    @Override
    public void putColumnNameArray(final String[] columnNameArray, final int offset, final int length, final EncodingScheme encodingScheme) {
        // offset and length pick the run of names to write, for example offset 1 and length 2 on a
        // four-element array means elements 1 and 2.
        super.putStringArray(COLUMN_NAME_ARRAY_FIELD_ID, columnNameArray, offset, length, encodingScheme);
    }

    @Override
    public void putColumnNameArrayRaw(final ByteArrayRegion byteArrayRegion) {
        super.putRaw(COLUMN_NAME_ARRAY_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putColumnNameArrayRaw(final byte[] bytes, final int offset, final int length) {
        super.putRaw(COLUMN_NAME_ARRAY_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putColumnNameArrayRaw(final byte[] bytes) {
        super.putRaw(COLUMN_NAME_ARRAY_FIELD_ID, bytes);
    }

    @Override
    public void reserveColumnNameArray(final int length, final ByteArrayRegion byteArrayRegion) {
        super.reserve(COLUMN_NAME_ARRAY_FIELD_ID, length, byteArrayRegion);
    }

    /**
     * Data types are mandatory at position 3, stored as an int array and printed by
     * appendIntArrayFieldValue.
     */
    private static final int COLUMN_DATA_TYPE_ARRAY_FIELD_ID = 0x80;
    private static final int COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION = 3;
    private static final String COLUMN_DATA_TYPE_ARRAY_FIELD_NAME = "COLUMN_DATA_TYPE_ARRAY";

    @Override
    public void putColumnDataTypeArray(final int[] columnDataTypeArray) {
        // Writes the full array through the base putIntArray. The overload below writes a slice.
        super.putIntArray(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, columnDataTypeArray);
    }

    @Override
    public void putColumnDataTypeArray(final int[] columnDataTypeArray, final int offset, final int length) {
        super.putIntArray(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, columnDataTypeArray, offset, length);
    }

    @Override
    public void putColumnDataTypeArrayRaw(final ByteArrayRegion byteArrayRegion) {
        super.putRaw(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putColumnDataTypeArrayRaw(final byte[] bytes, final int offset, final int length) {
        super.putRaw(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putColumnDataTypeArrayRaw(final byte[] bytes) {
        super.putRaw(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, bytes);
    }

    @Override
    public void reserveColumnDataTypeArray(final int length, final ByteArrayRegion byteArrayRegion) {
        super.reserve(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, length, byteArrayRegion);
    }

    /**
     * Column lengths are mandatory at position 4 and stored as an int array.
     */
    private static final int COLUMN_LENGTH_ARRAY_FIELD_ID = 0x81;
    private static final int COLUMN_LENGTH_ARRAY_FIELD_POSITION = 4;
    private static final String COLUMN_LENGTH_ARRAY_FIELD_NAME = "COLUMN_LENGTH_ARRAY";

    @Override
    public void putColumnLengthArray(final int[] columnLengthArray) {
        super.putIntArray(COLUMN_LENGTH_ARRAY_FIELD_ID, columnLengthArray);
    }

    @Override
    public void putColumnLengthArray(final int[] columnLengthArray, final int offset, final int length) {
        // The third parameter is the slice length within columnLengthArray, not a column length.
        // It goes to putIntArray alongside the offset.
        super.putIntArray(COLUMN_LENGTH_ARRAY_FIELD_ID, columnLengthArray, offset, length);
    }

    @Override
    public void putColumnLengthArrayRaw(final ByteArrayRegion byteArrayRegion) {
        super.putRaw(COLUMN_LENGTH_ARRAY_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putColumnLengthArrayRaw(final byte[] bytes, final int offset, final int length) {
        super.putRaw(COLUMN_LENGTH_ARRAY_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putColumnLengthArrayRaw(final byte[] bytes) {
        super.putRaw(COLUMN_LENGTH_ARRAY_FIELD_ID, bytes);
    }

    @Override
    public void reserveColumnLengthArray(final int length, final ByteArrayRegion byteArrayRegion) {
        super.reserve(COLUMN_LENGTH_ARRAY_FIELD_ID, length, byteArrayRegion);
    }

    /**
     * Precisions are mandatory at position 5. Their id 0x83 comes after 0x82, which belongs to the
     * nullable array at position 7, so id order and position order differ.
     */
    private static final int COLUMN_PRECISION_ARRAY_FIELD_ID = 0x83;
    private static final int COLUMN_PRECISION_ARRAY_FIELD_POSITION = 5;
    private static final String COLUMN_PRECISION_ARRAY_FIELD_NAME = "COLUMN_PRECISION_ARRAY";

    @Override
    public void putColumnPrecisionArray(final int[] columnPrecisionArray) {
        // This is the same int-array path as data types and lengths, and it is decoded by the same
        // appendIntArrayFieldValue case.
        super.putIntArray(COLUMN_PRECISION_ARRAY_FIELD_ID, columnPrecisionArray);
    }

    @Override
    public void putColumnPrecisionArray(final int[] columnPrecisionArray, final int offset, final int length) {
        super.putIntArray(COLUMN_PRECISION_ARRAY_FIELD_ID, columnPrecisionArray, offset, length);
    }

    @Override
    public void putColumnPrecisionArrayRaw(final ByteArrayRegion byteArrayRegion) {
        super.putRaw(COLUMN_PRECISION_ARRAY_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putColumnPrecisionArrayRaw(final byte[] bytes, final int offset, final int length) {
        super.putRaw(COLUMN_PRECISION_ARRAY_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putColumnPrecisionArrayRaw(final byte[] bytes) {
        super.putRaw(COLUMN_PRECISION_ARRAY_FIELD_ID, bytes);
    }

    @Override
    public void reserveColumnPrecisionArray(final int length, final ByteArrayRegion byteArrayRegion) {
        super.reserve(COLUMN_PRECISION_ARRAY_FIELD_ID, length, byteArrayRegion);
    }

    /**
     * Scales are mandatory at position 6, stored as an int array.
     */
    private static final int COLUMN_SCALE_ARRAY_FIELD_ID = 0x84;
    private static final int COLUMN_SCALE_ARRAY_FIELD_POSITION = 6;
    private static final String COLUMN_SCALE_ARRAY_FIELD_NAME = "COLUMN_SCALE_ARRAY";

    @Override
    public void putColumnScaleArray(final int[] columnScaleArray) {
        super.putIntArray(COLUMN_SCALE_ARRAY_FIELD_ID, columnScaleArray);
    }

    @Override
    public void putColumnScaleArray(final int[] columnScaleArray, final int offset, final int length) {
        super.putIntArray(COLUMN_SCALE_ARRAY_FIELD_ID, columnScaleArray, offset, length);
    }

    @Override
    public void putColumnScaleArrayRaw(final ByteArrayRegion byteArrayRegion) {
        super.putRaw(COLUMN_SCALE_ARRAY_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putColumnScaleArrayRaw(final byte[] bytes, final int offset, final int length) {
        super.putRaw(COLUMN_SCALE_ARRAY_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putColumnScaleArrayRaw(final byte[] bytes) {
        super.putRaw(COLUMN_SCALE_ARRAY_FIELD_ID, bytes);
    }

    @Override
    public void reserveColumnScaleArray(final int length, final ByteArrayRegion byteArrayRegion) {
        super.reserve(COLUMN_SCALE_ARRAY_FIELD_ID, length, byteArrayRegion);
    }

    /**
     * Nullable flags are mandatory at position 7. They are stored as a byte array through
     * putByteArray and printed by appendByteArrayFieldValue.
     */
    private static final int COLUMN_NULLABLE_ARRAY_FIELD_ID = 0x82;
    private static final int COLUMN_NULLABLE_ARRAY_FIELD_POSITION = 7;
    private static final String COLUMN_NULLABLE_ARRAY_FIELD_NAME = "COLUMN_NULLABLE_ARRAY";

    @Override
    public void putColumnNullableArray(final byte[] columnNullableArray) {
        super.putByteArray(COLUMN_NULLABLE_ARRAY_FIELD_ID, columnNullableArray);
    }

    @Override
    public void putColumnNullableArray(final byte[] columnNullableArray, final int offset, final int length) {
        // offset and length are taken within columnNullableArray and passed straight to the base.
        super.putByteArray(COLUMN_NULLABLE_ARRAY_FIELD_ID, columnNullableArray, offset, length);
    }

    @Override
    public void putColumnNullableArrayRaw(final ByteArrayRegion byteArrayRegion) {
        super.putRaw(COLUMN_NULLABLE_ARRAY_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putColumnNullableArrayRaw(final byte[] bytes, final int offset, final int length) {
        super.putRaw(COLUMN_NULLABLE_ARRAY_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putColumnNullableArrayRaw(final byte[] bytes) {
        super.putRaw(COLUMN_NULLABLE_ARRAY_FIELD_ID, bytes);
    }

    @Override
    public void reserveColumnNullableArray(final int length, final ByteArrayRegion byteArrayRegion) {
        super.reserve(COLUMN_NULLABLE_ARRAY_FIELD_ID, length, byteArrayRegion);
    }

    /**
     * Native type names are mandatory at position 8. They are a string array written with a
     * caller-chosen EncodingScheme.
     */
    private static final int COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID = 0x87;
    private static final int COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION = 8;
    private static final String COLUMN_NATIVE_TYPE_ARRAY_FIELD_NAME = "COLUMN_NATIVE_TYPE_ARRAY";

    @Override
    public void putColumnNativeTypeArray(final String[] columnNativeTypeArray, final EncodingScheme encodingScheme) {
        super.putStringArray(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, columnNativeTypeArray, encodingScheme);
    }

    @Override
    public void putColumnNativeTypeArray(final String[] columnNativeTypeArray, final int offset, final int length, final EncodingScheme encodingScheme) {
        super.putStringArray(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, columnNativeTypeArray, offset, length, encodingScheme);
    }

    @Override
    public void putColumnNativeTypeArrayRaw(final ByteArrayRegion byteArrayRegion) {
        super.putRaw(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putColumnNativeTypeArrayRaw(final byte[] bytes, final int offset, final int length) {
        super.putRaw(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putColumnNativeTypeArrayRaw(final byte[] bytes) {
        super.putRaw(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, bytes);
    }

    @Override
    public void reserveColumnNativeTypeArray(final int length, final ByteArrayRegion byteArrayRegion) {
        super.reserve(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, length, byteArrayRegion);
    }

    /**
     * Encoding names are at position 9, the last id in the mandatory list.
     */
    private static final int COLUMN_ENCODING_NAME_ARRAY_FIELD_ID = 0x88;
    private static final int COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION = 9;
    private static final String COLUMN_ENCODING_NAME_ARRAY_FIELD_NAME = "COLUMN_ENCODING_NAME_ARRAY";

    @Override
    public void putColumnEncodingNameArray(final String[] columnEncodingNameArray, final EncodingScheme encodingScheme) {
        // This is a string array like the column names. The EncodingScheme argument sets how these
        // strings become bytes, and it is separate from the names the strings themselves hold.
        super.putStringArray(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, columnEncodingNameArray, encodingScheme);
    }

    @Override
    public void putColumnEncodingNameArray(final String[] columnEncodingNameArray, final int offset, final int length, final EncodingScheme encodingScheme) {
        super.putStringArray(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, columnEncodingNameArray, offset, length, encodingScheme);
    }

    @Override
    public void putColumnEncodingNameArrayRaw(final ByteArrayRegion byteArrayRegion) {
        super.putRaw(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putColumnEncodingNameArrayRaw(final byte[] bytes, final int offset, final int length) {
        super.putRaw(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putColumnEncodingNameArrayRaw(final byte[] bytes) {
        super.putRaw(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, bytes);
    }

    @Override
    public void reserveColumnEncodingNameArray(final int length, final ByteArrayRegion byteArrayRegion) {
        super.reserve(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, length, byteArrayRegion);
    }

    /**
     * The CP array sits at position 10 and is absent from MANDATORY_FIELDS, so the mandatory list
     * passed to the base does not require it.
     */
    private static final int COLUMN_CP_ARRAY_FIELD_ID = 0x7d;
    private static final int COLUMN_CP_ARRAY_FIELD_POSITION = 10;
    private static final String COLUMN_CP_ARRAY_FIELD_NAME = "COLUMN_CP_ARRAY";

    @Override
    public void putColumnCpArray(final String[] columnCpArray, final EncodingScheme encodingScheme) {
        // The strings are encoded with the EncodingScheme given, as for the other string-array
        // fields.
        super.putStringArray(COLUMN_CP_ARRAY_FIELD_ID, columnCpArray, encodingScheme);
    }

    @Override
    public void putColumnCpArray(final String[] columnCpArray, final int offset, final int length, final EncodingScheme encodingScheme) {
        super.putStringArray(COLUMN_CP_ARRAY_FIELD_ID, columnCpArray, offset, length, encodingScheme);
    }

    @Override
    public void putColumnCpArrayRaw(final ByteArrayRegion byteArrayRegion) {
        super.putRaw(COLUMN_CP_ARRAY_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putColumnCpArrayRaw(final byte[] bytes, final int offset, final int length) {
        super.putRaw(COLUMN_CP_ARRAY_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putColumnCpArrayRaw(final byte[] bytes) {
        super.putRaw(COLUMN_CP_ARRAY_FIELD_ID, bytes);
    }

    @Override
    public void reserveColumnCpArray(final int length, final ByteArrayRegion byteArrayRegion) {
        super.reserve(COLUMN_CP_ARRAY_FIELD_ID, length, byteArrayRegion);
    }

    /**
     * The default array sits at position 11 and, like the CP array, is not in the mandatory list.
     */
    private static final int COLUMN_DEFAULT_ARRAY_FIELD_ID = 0xaf;
    private static final int COLUMN_DEFAULT_ARRAY_FIELD_POSITION = 11;
    private static final String COLUMN_DEFAULT_ARRAY_FIELD_NAME = "COLUMN_DEFAULT_ARRAY";

    @Override
    public void putColumnDefaultArray(final byte columnDefaultArray) {
        // Despite the field's name, this writes a single byte through putByte. fieldToXml decodes
        // it with appendByteFieldValue, which keeps writer and reader matched.
        super.putByte(COLUMN_DEFAULT_ARRAY_FIELD_ID, columnDefaultArray);
    }

    @Override
    public void putColumnDefaultArrayRaw(final ByteArrayRegion byteArrayRegion) {
        super.putRaw(COLUMN_DEFAULT_ARRAY_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putColumnDefaultArrayRaw(final byte[] bytes, final int offset, final int length) {
        // Raw bytes given here are still decoded as one byte by fieldToXml, because the decoder is
        // chosen by id and not by how the field was written.
        super.putRaw(COLUMN_DEFAULT_ARRAY_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putColumnDefaultArrayRaw(final byte[] bytes) {
        super.putRaw(COLUMN_DEFAULT_ARRAY_FIELD_ID, bytes);
    }

    @Override
    public void reserveColumnDefaultArray(final int length, final ByteArrayRegion byteArrayRegion) {
        // Passes the length and region to reserve under the default array's id. fieldToXml later
        // reads that span as a single byte.
        super.reserve(COLUMN_DEFAULT_ARRAY_FIELD_ID, length, byteArrayRegion);
    }

    @Override
    public String toXml() {
        final StringBuilder text = new StringBuilder();
        // The tag is opened without its closing bracket so that headerToXml can add to the opening
        // tag.
        text.append('<').append("DDL_ALTER_COLUMN");
        // This must come before the '>' below, because whatever headerToXml appends lands inside
        // the opening tag.
        headerToXml(text);
        text.append('>');
        // The content goes between the opening and closing tags. If both helpers appended nothing,
        // the result would be <DDL_ALTER_COLUMN></DDL_ALTER_COLUMN>.
        contentToXml(text);
        text.append("</").append("DDL_ALTER_COLUMN").append('>');
        return text.toString();
    }

    @Override
    protected void fieldToXml(final StringBuilder text, final byte[] bytes, final int offset, final int length, final int fieldId) {
        // The static final int ids are constant expressions, so they are valid case labels. Giving
        // two fields the same id would make this switch fail to compile as a duplicate label.
        switch (fieldId) {
            case TABLE_IDENTIFIER_FIELD_ID: {
                // Decoded as an int, which matches putTableIdentifier writing through putInt.
                appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, bytes, offset, length);
                break;
            }
            case BOOKMARK_FIELD_ID: {
                // Decoded as binary, which matches putBinary in the bookmark setters.
                appendBinaryFieldValue(text, BOOKMARK_FIELD_NAME, bytes, offset, length);
                break;
            }
            case COLUMN_NAME_ARRAY_FIELD_ID: {
                // The three string-array fields share the same decoder, so the bytes must follow
                // the same string-array layout whichever EncodingScheme was used to write them.
                appendStringArrayFieldValue(text, COLUMN_NAME_ARRAY_FIELD_NAME, bytes, offset, length);
                break;
            }
            case COLUMN_DATA_TYPE_ARRAY_FIELD_ID: {
                // Data type, length, precision and scale all use appendIntArrayFieldValue, which
                // matches their putIntArray writers.
                appendIntArrayFieldValue(text, COLUMN_DATA_TYPE_ARRAY_FIELD_NAME, bytes, offset, length);
                break;
            }
            case COLUMN_LENGTH_ARRAY_FIELD_ID: {
                appendIntArrayFieldValue(text, COLUMN_LENGTH_ARRAY_FIELD_NAME, bytes, offset, length);
                break;
            }
            case COLUMN_PRECISION_ARRAY_FIELD_ID: {
                appendIntArrayFieldValue(text, COLUMN_PRECISION_ARRAY_FIELD_NAME, bytes, offset, length);
                break;
            }
            case COLUMN_SCALE_ARRAY_FIELD_ID: {
                appendIntArrayFieldValue(text, COLUMN_SCALE_ARRAY_FIELD_NAME, bytes, offset, length);
                break;
            }
            case COLUMN_NULLABLE_ARRAY_FIELD_ID: {
                // Decoded as a byte array, which matches putByteArray in the nullable setters.
                appendByteArrayFieldValue(text, COLUMN_NULLABLE_ARRAY_FIELD_NAME, bytes, offset, length);
                break;
            }
            case COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID: {
                appendStringArrayFieldValue(text, COLUMN_NATIVE_TYPE_ARRAY_FIELD_NAME, bytes, offset, length);
                break;
            }
            case COLUMN_ENCODING_NAME_ARRAY_FIELD_ID: {
                appendStringArrayFieldValue(text, COLUMN_ENCODING_NAME_ARRAY_FIELD_NAME, bytes, offset, length);
                break;
            }
            case COLUMN_CP_ARRAY_FIELD_ID: {
                // The CP array is optional, so this case runs only if the field was written.
                appendStringArrayFieldValue(text, COLUMN_CP_ARRAY_FIELD_NAME, bytes, offset, length);
                break;
            }
            case COLUMN_DEFAULT_ARRAY_FIELD_ID: {
                // Decoded as a single byte, which matches putColumnDefaultArray's putByte call.
                appendByteFieldValue(text, COLUMN_DEFAULT_ARRAY_FIELD_NAME, bytes, offset, length);
                break;
            }
            default: {
                // Any id outside the twelve constants raises AssertionError carrying that id, so
                // adding a field means adding a case here.
                throw new AssertionError(fieldId);
            }
        }
    }
}
