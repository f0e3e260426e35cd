/*
 * Builds an engine message tagged with the INLINE_DESCRIBE id and the name INLINE_DESCRIBE. The
 * message carries a table's description, identifier, path and name, a column count, and twelve
 * per-column arrays. Each field has a fixed numeric id, and every setter hands that id and the
 * caller's value to a matching EngineMessageBuilderBase helper. Scalar and string fields go
 * through putInt or putString, and arrays go through putIntArray, putByteArray or putStringArray.
 * Pre-encoded bytes go through putRaw, and reserve sets aside space under the same id. For output,
 * toXml wraps the base header and content in an element named after the message, and fieldToXml
 * turns each known field id back into a name and a type-specific decoder.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * A final builder that implements one builder interface per field, seventeen in all, so callers
 * can fill this message through narrow interfaces such as MessageWithTableNameBuilder. Every field
 * gets the same group of setters: a typed put, three raw overloads, and a reserve. Array fields
 * add a slice overload of the typed put. All of them differ only in the field id they hand to the
 * base class.
 */
public final class InlineDescribeMessageBuilder extends EngineMessageBuilderBase implements MessageWithTableDescriptionBuilder, MessageWithTableIdentifierBuilder, MessageWithTablePathBuilder, MessageWithTableNameBuilder, MessageWithColumnArraySizeBuilder, MessageWithColumnDescriptionArrayBuilder, MessageWithColumnNameArrayBuilder, MessageWithColumnPositionArrayBuilder, MessageWithColumnCpArrayBuilder, MessageWithColumnDataTypeArrayBuilder, MessageWithColumnLengthArrayBuilder, MessageWithColumnNullableArrayBuilder, MessageWithColumnPrecisionArrayBuilder, MessageWithColumnScaleArrayBuilder, MessageWithColumnLengthKnownArrayBuilder, MessageWithColumnNativeTypeArrayBuilder, MessageWithColumnEncodingNameArrayBuilder {

    /**
     * The message id given to the base constructor by both constructors, so every instance of this
     * builder carries it.
     */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.INLINE_DESCRIBE_ID;
    /**
     * Used twice by toXml, as the opening and the closing element name, so both tags always match.
     */
    private static final String MESSAGE_NAME = "INLINE_DESCRIBE";
    /**
     * Sized to exactly seventeen slots, one for each field declared below. The static block fills
     * it with field ids in position order, and both constructors hand it to the base constructor.
     * Adding a field means growing this length and adding a matching assignment, or the static
     * block throws ArrayIndexOutOfBoundsException at class load.
     */
    private static final int[] MANDATORY_FIELDS = new int[17];
    /**
     * Each field is described by a triple: a wire id, a position, and a display name. The ids are
     * compile-time constants used as case labels in fieldToXml, so they must stay distinct,
     * because two equal ids would fail to compile as duplicate labels.
     */
    private static final int TABLE_DESCRIPTION_FIELD_ID = 73;
    /**
     * Positions run from 0 to 16 without gaps. They match the index each field's id takes in
     * MANDATORY_FIELDS, but the static block writes those indices as literals.
     */
    private static final int TABLE_DESCRIPTION_FIELD_POSITION = 0;
    /**
     * The display name is the label fieldToXml passes to the append helpers when it renders this
     * field.
     */
    private static final String TABLE_DESCRIPTION_FIELD_NAME = "TABLE_DESCRIPTION";
    /**
     * Ids are not in position order: this one is 74, the path field at position 2 is 77, and the
     * name field at position 3 is 75. The array order comes from the positions, not from sorting
     * the ids.
     */
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 1;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
    /**
     * Id 77 is placed at position 2, ahead of TABLE_NAME's id 75. The static block therefore
     * stores 77 at index 2 and 75 at index 3.
     */
    private static final int TABLE_PATH_FIELD_ID = 77;
    private static final int TABLE_PATH_FIELD_POSITION = 2;
    private static final String TABLE_PATH_FIELD_NAME = "TABLE_PATH";
    private static final int TABLE_NAME_FIELD_ID = 75;
    private static final int TABLE_NAME_FIELD_POSITION = 3;
    private static final String TABLE_NAME_FIELD_NAME = "TABLE_NAME";
    /**
     * The column fields begin at id 121 and skip 126, 127 and 134. This message never writes those
     * three ids, so fieldToXml has no case for them.
     */
    private static final int COLUMN_ARRAY_SIZE_FIELD_ID = 121;
    private static final int COLUMN_ARRAY_SIZE_FIELD_POSITION = 4;
    private static final String COLUMN_ARRAY_SIZE_FIELD_NAME = "COLUMN_ARRAY_SIZE";
    /**
     * From here on, each array field has a typed put, a slice put taking startIndex and count,
     * three raw puts and a reserve, all keyed by this kind of id.
     */
    private static final int COLUMN_DESCRIPTION_ARRAY_FIELD_ID = 122;
    private static final int COLUMN_DESCRIPTION_ARRAY_FIELD_POSITION = 5;
    private static final String COLUMN_DESCRIPTION_ARRAY_FIELD_NAME = "COLUMN_DESCRIPTION_ARRAY";
    private static final int COLUMN_NAME_ARRAY_FIELD_ID = 123;
    private static final int COLUMN_NAME_ARRAY_FIELD_POSITION = 6;
    private static final String COLUMN_NAME_ARRAY_FIELD_NAME = "COLUMN_NAME_ARRAY";
    private static final int COLUMN_POSITION_ARRAY_FIELD_ID = 124;
    private static final int COLUMN_POSITION_ARRAY_FIELD_POSITION = 7;
    private static final String COLUMN_POSITION_ARRAY_FIELD_NAME = "COLUMN_POSITION_ARRAY";
    private static final int COLUMN_CP_ARRAY_FIELD_ID = 125;
    private static final int COLUMN_CP_ARRAY_FIELD_POSITION = 8;
    private static final String COLUMN_CP_ARRAY_FIELD_NAME = "COLUMN_CP_ARRAY";
    /**
     * Ids 128 to 133 are consecutive and cover positions 9 to 14.
     */
    private static final int COLUMN_DATA_TYPE_ARRAY_FIELD_ID = 128;
    private static final int COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION = 9;
    private static final String COLUMN_DATA_TYPE_ARRAY_FIELD_NAME = "COLUMN_DATA_TYPE_ARRAY";
    private static final int COLUMN_LENGTH_ARRAY_FIELD_ID = 129;
    private static final int COLUMN_LENGTH_ARRAY_FIELD_POSITION = 10;
    private static final String COLUMN_LENGTH_ARRAY_FIELD_NAME = "COLUMN_LENGTH_ARRAY";
    /**
     * This field and COLUMN_LENGTH_KNOWN_ARRAY are the only two that take byte[] values and render
     * through appendByteArrayFieldValue.
     */
    private static final int COLUMN_NULLABLE_ARRAY_FIELD_ID = 130;
    private static final int COLUMN_NULLABLE_ARRAY_FIELD_POSITION = 11;
    private static final String COLUMN_NULLABLE_ARRAY_FIELD_NAME = "COLUMN_NULLABLE_ARRAY";
    private static final int COLUMN_PRECISION_ARRAY_FIELD_ID = 131;
    private static final int COLUMN_PRECISION_ARRAY_FIELD_POSITION = 12;
    private static final String COLUMN_PRECISION_ARRAY_FIELD_NAME = "COLUMN_PRECISION_ARRAY";
    private static final int COLUMN_SCALE_ARRAY_FIELD_ID = 132;
    private static final int COLUMN_SCALE_ARRAY_FIELD_POSITION = 13;
    private static final String COLUMN_SCALE_ARRAY_FIELD_NAME = "COLUMN_SCALE_ARRAY";
    private static final int COLUMN_LENGTH_KNOWN_ARRAY_FIELD_ID = 133;
    private static final int COLUMN_LENGTH_KNOWN_ARRAY_FIELD_POSITION = 14;
    private static final String COLUMN_LENGTH_KNOWN_ARRAY_FIELD_NAME = "COLUMN_LENGTH_KNOWN_ARRAY";
    /**
     * The last two ids, 135 and 136, are string arrays like the description, name and cp arrays.
     */
    private static final int COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID = 135;
    private static final int COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION = 15;
    private static final String COLUMN_NATIVE_TYPE_ARRAY_FIELD_NAME = "COLUMN_NATIVE_TYPE_ARRAY";
    private static final int COLUMN_ENCODING_NAME_ARRAY_FIELD_ID = 136;
    private static final int COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION = 16;
    private static final String COLUMN_ENCODING_NAME_ARRAY_FIELD_NAME = "COLUMN_ENCODING_NAME_ARRAY";

    static {
        // A static initializer runs once, when the class is first initialized and before any
        // constructor can run, so the array is complete by the time super receives it. Index 0
        // holds id 73, and so on up to index 16.
        MANDATORY_FIELDS[0] = TABLE_DESCRIPTION_FIELD_ID;
        MANDATORY_FIELDS[1] = TABLE_IDENTIFIER_FIELD_ID;
        MANDATORY_FIELDS[2] = TABLE_PATH_FIELD_ID;
        MANDATORY_FIELDS[3] = TABLE_NAME_FIELD_ID;
        // Index 4 holds COLUMN_ARRAY_SIZE's id 121. The eleven column array ids follow at indices
        // 5 to 16.
        MANDATORY_FIELDS[4] = COLUMN_ARRAY_SIZE_FIELD_ID;
        MANDATORY_FIELDS[5] = COLUMN_DESCRIPTION_ARRAY_FIELD_ID;
        MANDATORY_FIELDS[6] = COLUMN_NAME_ARRAY_FIELD_ID;
        MANDATORY_FIELDS[7] = COLUMN_POSITION_ARRAY_FIELD_ID;
        MANDATORY_FIELDS[8] = COLUMN_CP_ARRAY_FIELD_ID;
        MANDATORY_FIELDS[9] = COLUMN_DATA_TYPE_ARRAY_FIELD_ID;
        MANDATORY_FIELDS[10] = COLUMN_LENGTH_ARRAY_FIELD_ID;
        MANDATORY_FIELDS[11] = COLUMN_NULLABLE_ARRAY_FIELD_ID;
        MANDATORY_FIELDS[12] = COLUMN_PRECISION_ARRAY_FIELD_ID;
        MANDATORY_FIELDS[13] = COLUMN_SCALE_ARRAY_FIELD_ID;
        MANDATORY_FIELDS[14] = COLUMN_LENGTH_KNOWN_ARRAY_FIELD_ID;
        MANDATORY_FIELDS[15] = COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID;
        // Index 16 is the last slot of the seventeen-element array. A new field must be added both
        // here and in the array length.
        MANDATORY_FIELDS[16] = COLUMN_ENCODING_NAME_ARRAY_FIELD_ID;
    }

    /**
     * Uses a caller-supplied EngineMessageBuilderBuffer. The message id, the mandatory id list and
     * the request tag are passed on unchanged.
     */
    public InlineDescribeMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /**
     * The same setup without a buffer argument; the base class decides what to write into.
     * requestTag is passed through as given.
     */
    public InlineDescribeMessageBuilder(int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    /*
     *
     * TABLE_DESCRIPTION
     *
     */
    @Override
    public void putTableDescription(String tableDescription, EncodingScheme encodingScheme) {
        // Delegates string encoding to putString under id 73, with the caller's EncodingScheme.
        // The raw overloads below take no scheme, because their bytes are already encoded.
        super.putString(TABLE_DESCRIPTION_FIELD_ID, tableDescription, encodingScheme);
    }

    /*
     *
     * Add a TABLE_DESCRIPTION field.
     *
     */
    @Override
    public void putTableDescriptionRaw(ByteArrayRegion byteArrayRegion) {
        // Passes the caller's ByteArrayRegion straight to putRaw under id 73, with no encoding
        // step.
        super.putRaw(TABLE_DESCRIPTION_FIELD_ID, byteArrayRegion);
    }

    /*
     *
     * Add a TABLE_DESCRIPTION field.
     *
     */
    @Override
    public void putTableDescriptionRaw(byte[] buffer, int startOffset, int length) {
        // Passes only the slice from startOffset for length bytes. For example, startOffset 4 and
        // length 10 selects buffer[4] through buffer[13].
        super.putRaw(TABLE_DESCRIPTION_FIELD_ID, buffer, startOffset, length);
    }

    /*
     *
     * Add a TABLE_DESCRIPTION field.
     *
     */
    @Override
    public void putTableDescriptionRaw(byte[] buffer) {
        // The whole-array overload; putRaw receives the buffer with no offset or length.
        super.putRaw(TABLE_DESCRIPTION_FIELD_ID, buffer);
    }

    /**
     * Asks the base class to reserve dataByteLength bytes under id 73, using the ByteArrayRegion
     * the caller passes in. The same pattern repeats for every field below.
     */
    @Override
    public void reserveTableDescription(int dataByteLength, ByteArrayRegion byteArrayRegion) {
        super.reserve(TABLE_DESCRIPTION_FIELD_ID, dataByteLength, byteArrayRegion);
    }

    /*
     *
     * TABLE_IDENTIFIER
     *
     */
    @Override
    public void putTableIdentifier(long tableIdentifier) {
        // Takes a long and hands it to putInt under id 74. fieldToXml renders this id with
        // appendIntFieldValue, so writing and rendering use the same integer form.
        super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
    }

    /*
     *
     * Add a TABLE_IDENTIFIER field.
     *
     */
    @Override
    public void putTableIdentifierRaw(ByteArrayRegion byteArrayRegion) {
        // Raw bytes under id 74 bypass putInt, yet fieldToXml still renders id 74 with the integer
        // decoder.
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, byteArrayRegion);
    }

    /*
     *
     * Add a TABLE_IDENTIFIER field.
     *
     */
    @Override
    public void putTableIdentifierRaw(byte[] buffer, int startOffset, int length) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, buffer, startOffset, length);
    }

    /*
     *
     * Add a TABLE_IDENTIFIER field.
     *
     */
    @Override
    public void putTableIdentifierRaw(byte[] buffer) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, buffer);
    }

    /**
     * Reserves space under id 74 instead of writing an integer value directly.
     */
    @Override
    public void reserveTableIdentifier(int dataByteLength, ByteArrayRegion byteArrayRegion) {
        super.reserve(TABLE_IDENTIFIER_FIELD_ID, dataByteLength, byteArrayRegion);
    }

    /*
     *
     * TABLE_PATH
     *
     */
    @Override
    public void putTablePath(String tablePath, EncodingScheme encodingScheme) {
        // Encodes the path with the given EncodingScheme under id 77. Position 2 puts it between
        // the identifier and the name.
        super.putString(TABLE_PATH_FIELD_ID, tablePath, encodingScheme);
    }

    /*
     *
     * Add a TABLE_PATH field.
     *
     */
    @Override
    public void putTablePathRaw(ByteArrayRegion byteArrayRegion) {
        // Pre-encoded path bytes go in under id 77, with no scheme applied.
        super.putRaw(TABLE_PATH_FIELD_ID, byteArrayRegion);
    }

    /*
     *
     * Add a TABLE_PATH field.
     *
     */
    @Override
    public void putTablePathRaw(byte[] buffer, int startOffset, int length) {
        super.putRaw(TABLE_PATH_FIELD_ID, buffer, startOffset, length);
    }

    /*
     *
     * Add a TABLE_PATH field.
     *
     */
    @Override
    public void putTablePathRaw(byte[] buffer) {
        super.putRaw(TABLE_PATH_FIELD_ID, buffer);
    }

    @Override
    public void reserveTablePath(int dataByteLength, ByteArrayRegion byteArrayRegion) {
        // Reserve for the path field, keyed by id 77.
        super.reserve(TABLE_PATH_FIELD_ID, dataByteLength, byteArrayRegion);
    }

    /*
     *
     * TABLE_NAME
     *
     */
    @Override
    public void putTableName(String tableName, EncodingScheme encodingScheme) {
        // Encodes the table name under id 75 through putString.
        super.putString(TABLE_NAME_FIELD_ID, tableName, encodingScheme);
    }

    /*
     *
     * Add a TABLE_NAME field.
     *
     */
    @Override
    public void putTableNameRaw(ByteArrayRegion byteArrayRegion) {
        // Raw name bytes go in under id 75 as supplied.
        super.putRaw(TABLE_NAME_FIELD_ID, byteArrayRegion);
    }

    /*
     *
     * Add a TABLE_NAME field.
     *
     */
    @Override
    public void putTableNameRaw(byte[] buffer, int startOffset, int length) {
        super.putRaw(TABLE_NAME_FIELD_ID, buffer, startOffset, length);
    }

    /*
     *
     * Add a TABLE_NAME field.
     *
     */
    @Override
    public void putTableNameRaw(byte[] buffer) {
        super.putRaw(TABLE_NAME_FIELD_ID, buffer);
    }

    @Override
    public void reserveTableName(int dataByteLength, ByteArrayRegion byteArrayRegion) {
        // Reserve for the name field, keyed by id 75.
        super.reserve(TABLE_NAME_FIELD_ID, dataByteLength, byteArrayRegion);
    }

    /*
     *
     * COLUMN_ARRAY_SIZE
     *
     */
    @Override
    public void putColumnArraySize(long columnArraySize) {
        // Writes the column count as an integer under id 121. Nothing in this class compares it
        // with the lengths of the column arrays, so keeping the counts consistent is the caller's
        // job.
        super.putInt(COLUMN_ARRAY_SIZE_FIELD_ID, columnArraySize);
    }

    /*
     *
     * Add a COLUMN_ARRAY_SIZE field.
     *
     */
    @Override
    public void putColumnArraySizeRaw(ByteArrayRegion byteArrayRegion) {
        // Raw form of the count under id 121. fieldToXml renders it with the integer decoder.
        super.putRaw(COLUMN_ARRAY_SIZE_FIELD_ID, byteArrayRegion);
    }

    /*
     *
     * Add a COLUMN_ARRAY_SIZE field.
     *
     */
    @Override
    public void putColumnArraySizeRaw(byte[] buffer, int startOffset, int length) {
        super.putRaw(COLUMN_ARRAY_SIZE_FIELD_ID, buffer, startOffset, length);
    }

    /*
     *
     * Add a COLUMN_ARRAY_SIZE field.
     *
     */
    @Override
    public void putColumnArraySizeRaw(byte[] buffer) {
        super.putRaw(COLUMN_ARRAY_SIZE_FIELD_ID, buffer);
    }

    @Override
    public void reserveColumnArraySize(int dataByteLength, ByteArrayRegion byteArrayRegion) {
        // Reserve for the count field, keyed by id 121.
        super.reserve(COLUMN_ARRAY_SIZE_FIELD_ID, dataByteLength, byteArrayRegion);
    }

    /*
     *
     * COLUMN_DESCRIPTION_ARRAY
     *
     */
    @Override
    public void putColumnDescriptionArray(String[] columnDescriptionArray, EncodingScheme encodingScheme) {
        // The whole-array form: every element of columnDescriptionArray is encoded with the one
        // EncodingScheme under id 122.
        super.putStringArray(COLUMN_DESCRIPTION_ARRAY_FIELD_ID, columnDescriptionArray, encodingScheme);
    }

    /*
     *
     * COLUMN_DESCRIPTION_ARRAY
     *
     */
    @Override
    public void putColumnDescriptionArray(String[] columnDescriptionArray, int startIndex, int count, EncodingScheme encodingScheme) {
        // The slice form writes count elements starting at startIndex. For example, startIndex 2
        // and count 3 covers elements 2, 3 and 4.
        super.putStringArray(COLUMN_DESCRIPTION_ARRAY_FIELD_ID, columnDescriptionArray, startIndex, count, encodingScheme);
    }

    /*
     *
     * Add a COLUMN_DESCRIPTION_ARRAY field.
     *
     */
    @Override
    public void putColumnDescriptionArrayRaw(ByteArrayRegion byteArrayRegion) {
        // Pre-encoded bytes for the entire description array. fieldToXml later renders id 122 with
        // appendStringArrayFieldValue.
        super.putRaw(COLUMN_DESCRIPTION_ARRAY_FIELD_ID, byteArrayRegion);
    }

    /*
     *
     * Add a COLUMN_DESCRIPTION_ARRAY field.
     *
     */
    @Override
    public void putColumnDescriptionArrayRaw(byte[] buffer, int startOffset, int length) {
        super.putRaw(COLUMN_DESCRIPTION_ARRAY_FIELD_ID, buffer, startOffset, length);
    }

    /*
     *
     * Add a COLUMN_DESCRIPTION_ARRAY field.
     *
     */
    @Override
    public void putColumnDescriptionArrayRaw(byte[] buffer) {
        super.putRaw(COLUMN_DESCRIPTION_ARRAY_FIELD_ID, buffer);
    }

    @Override
    public void reserveColumnDescriptionArray(int dataByteLength, ByteArrayRegion byteArrayRegion) {
        // Reserve for the description array, keyed by id 122.
        super.reserve(COLUMN_DESCRIPTION_ARRAY_FIELD_ID, dataByteLength, byteArrayRegion);
    }

    /*
     *
     * COLUMN_NAME_ARRAY
     *
     */
    @Override
    public void putColumnNameArray(String[] columnNameArray, EncodingScheme encodingScheme) {
        // Column names use the same putStringArray path as descriptions, under id 123.
        super.putStringArray(COLUMN_NAME_ARRAY_FIELD_ID, columnNameArray, encodingScheme);
    }

    /*
     *
     * COLUMN_NAME_ARRAY
     *
     */
    @Override
    public void putColumnNameArray(String[] columnNameArray, int startIndex, int count, EncodingScheme encodingScheme) {
        // Slice of the name array. startIndex and count are given to putStringArray unchanged.
        super.putStringArray(COLUMN_NAME_ARRAY_FIELD_ID, columnNameArray, startIndex, count, encodingScheme);
    }

    /*
     *
     * Add a COLUMN_NAME_ARRAY field.
     *
     */
    @Override
    public void putColumnNameArrayRaw(ByteArrayRegion byteArrayRegion) {
        // Raw name array bytes under id 123.
        super.putRaw(COLUMN_NAME_ARRAY_FIELD_ID, byteArrayRegion);
    }

    /*
     *
     * Add a COLUMN_NAME_ARRAY field.
     *
     */
    @Override
    public void putColumnNameArrayRaw(byte[] buffer, int startOffset, int length) {
        super.putRaw(COLUMN_NAME_ARRAY_FIELD_ID, buffer, startOffset, length);
    }

    /*
     *
     * Add a COLUMN_NAME_ARRAY field.
     *
     */
    @Override
    public void putColumnNameArrayRaw(byte[] buffer) {
        super.putRaw(COLUMN_NAME_ARRAY_FIELD_ID, buffer);
    }

    @Override
    public void reserveColumnNameArray(int dataByteLength, ByteArrayRegion byteArrayRegion) {
        super.reserve(COLUMN_NAME_ARRAY_FIELD_ID, dataByteLength, byteArrayRegion);
    }

    /*
     *
     * COLUMN_POSITION_ARRAY
     *
     */
    @Override
    public void putColumnPositionArray(int[] columnPositionArray) {
        // Integer array under id 124, written through putIntArray.
        super.putIntArray(COLUMN_POSITION_ARRAY_FIELD_ID, columnPositionArray);
    }

    /*
     *
     * COLUMN_POSITION_ARRAY
     *
     */
    @Override
    public void putColumnPositionArray(int[] columnPositionArray, int startIndex, int count) {
        // Slice form for positions. For example, startIndex 0 and count 4 writes the first four
        // ints.
        super.putIntArray(COLUMN_POSITION_ARRAY_FIELD_ID, columnPositionArray, startIndex, count);
    }

    /*
     *
     * Add a COLUMN_POSITION_ARRAY field.
     *
     */
    @Override
    public void putColumnPositionArrayRaw(ByteArrayRegion byteArrayRegion) {
        // Raw position bytes under id 124, rendered later with appendIntArrayFieldValue.
        super.putRaw(COLUMN_POSITION_ARRAY_FIELD_ID, byteArrayRegion);
    }

    /*
     *
     * Add a COLUMN_POSITION_ARRAY field.
     *
     */
    @Override
    public void putColumnPositionArrayRaw(byte[] buffer, int startOffset, int length) {
        super.putRaw(COLUMN_POSITION_ARRAY_FIELD_ID, buffer, startOffset, length);
    }

    /*
     *
     * Add a COLUMN_POSITION_ARRAY field.
     *
     */
    @Override
    public void putColumnPositionArrayRaw(byte[] buffer) {
        super.putRaw(COLUMN_POSITION_ARRAY_FIELD_ID, buffer);
    }

    @Override
    public void reserveColumnPositionArray(int dataByteLength, ByteArrayRegion byteArrayRegion) {
        super.reserve(COLUMN_POSITION_ARRAY_FIELD_ID, dataByteLength, byteArrayRegion);
    }

    /*
     *
     * COLUMN_CP_ARRAY
     *
     */
    @Override
    public void putColumnCpArray(String[] columnCpArray, EncodingScheme encodingScheme) {
        // String array under id 125, written with the given EncodingScheme.
        super.putStringArray(COLUMN_CP_ARRAY_FIELD_ID, columnCpArray, encodingScheme);
    }

    /*
     *
     * COLUMN_CP_ARRAY
     *
     */
    @Override
    public void putColumnCpArray(String[] columnCpArray, int startIndex, int count, EncodingScheme encodingScheme) {
        // Slice of the cp array through putStringArray.
        super.putStringArray(COLUMN_CP_ARRAY_FIELD_ID, columnCpArray, startIndex, count, encodingScheme);
    }

    /*
     *
     * Add a COLUMN_CP_ARRAY field.
     *
     */
    @Override
    public void putColumnCpArrayRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(COLUMN_CP_ARRAY_FIELD_ID, byteArrayRegion);
    }

    /*
     *
     * Add a COLUMN_CP_ARRAY field.
     *
     */
    @Override
    public void putColumnCpArrayRaw(byte[] buffer, int startOffset, int length) {
        super.putRaw(COLUMN_CP_ARRAY_FIELD_ID, buffer, startOffset, length);
    }

    /*
     *
     * Add a COLUMN_CP_ARRAY field.
     *
     */
    @Override
    public void putColumnCpArrayRaw(byte[] buffer) {
        super.putRaw(COLUMN_CP_ARRAY_FIELD_ID, buffer);
    }

    @Override
    public void reserveColumnCpArray(int dataByteLength, ByteArrayRegion byteArrayRegion) {
        super.reserve(COLUMN_CP_ARRAY_FIELD_ID, dataByteLength, byteArrayRegion);
    }

    /*
     *
     * COLUMN_DATA_TYPE_ARRAY
     *
     */
    @Override
    public void putColumnDataTypeArray(int[] columnDataTypeArray) {
        // Data types are written as an int array under id 128.
        super.putIntArray(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, columnDataTypeArray);
    }

    /*
     *
     * COLUMN_DATA_TYPE_ARRAY
     *
     */
    @Override
    public void putColumnDataTypeArray(int[] columnDataTypeArray, int startIndex, int count) {
        // Slice of the data-type array under id 128.
        super.putIntArray(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, columnDataTypeArray, startIndex, count);
    }

    /*
     *
     * Add a COLUMN_DATA_TYPE_ARRAY field.
     *
     */
    @Override
    public void putColumnDataTypeArrayRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, byteArrayRegion);
    }

    /*
     *
     * Add a COLUMN_DATA_TYPE_ARRAY field.
     *
     */
    @Override
    public void putColumnDataTypeArrayRaw(byte[] buffer, int startOffset, int length) {
        super.putRaw(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, buffer, startOffset, length);
    }

    /*
     *
     * Add a COLUMN_DATA_TYPE_ARRAY field.
     *
     */
    @Override
    public void putColumnDataTypeArrayRaw(byte[] buffer) {
        super.putRaw(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, buffer);
    }

    @Override
    public void reserveColumnDataTypeArray(int dataByteLength, ByteArrayRegion byteArrayRegion) {
        super.reserve(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, dataByteLength, byteArrayRegion);
    }

    /*
     *
     * COLUMN_LENGTH_ARRAY
     *
     */
    @Override
    public void putColumnLengthArray(int[] columnLengthArray) {
        // Lengths are written as an int array under id 129.
        super.putIntArray(COLUMN_LENGTH_ARRAY_FIELD_ID, columnLengthArray);
    }

    /*
     *
     * COLUMN_LENGTH_ARRAY
     *
     */
    @Override
    public void putColumnLengthArray(int[] columnLengthArray, int startIndex, int count) {
        // Slice of the lengths under id 129.
        super.putIntArray(COLUMN_LENGTH_ARRAY_FIELD_ID, columnLengthArray, startIndex, count);
    }

    /*
     *
     * Add a COLUMN_LENGTH_ARRAY field.
     *
     */
    @Override
    public void putColumnLengthArrayRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(COLUMN_LENGTH_ARRAY_FIELD_ID, byteArrayRegion);
    }

    /*
     *
     * Add a COLUMN_LENGTH_ARRAY field.
     *
     */
    @Override
    public void putColumnLengthArrayRaw(byte[] buffer, int startOffset, int length) {
        super.putRaw(COLUMN_LENGTH_ARRAY_FIELD_ID, buffer, startOffset, length);
    }

    /*
     *
     * Add a COLUMN_LENGTH_ARRAY field.
     *
     */
    @Override
    public void putColumnLengthArrayRaw(byte[] buffer) {
        super.putRaw(COLUMN_LENGTH_ARRAY_FIELD_ID, buffer);
    }

    @Override
    public void reserveColumnLengthArray(int dataByteLength, ByteArrayRegion byteArrayRegion) {
        super.reserve(COLUMN_LENGTH_ARRAY_FIELD_ID, dataByteLength, byteArrayRegion);
    }

    /*
     *
     * COLUMN_NULLABLE_ARRAY
     *
     */
    @Override
    public void putColumnNullableArray(byte[] columnNullableArray) {
        // One byte per element under id 130 through putByteArray. This field and the length-known
        // field are the two byte-array fields.
        super.putByteArray(COLUMN_NULLABLE_ARRAY_FIELD_ID, columnNullableArray);
    }

    /*
     *
     * COLUMN_NULLABLE_ARRAY
     *
     */
    @Override
    public void putColumnNullableArray(byte[] columnNullableArray, int startIndex, int count) {
        // Slice of the nullable bytes. For example, startIndex 1 and count 2 covers elements 1 and
        // 2.
        super.putByteArray(COLUMN_NULLABLE_ARRAY_FIELD_ID, columnNullableArray, startIndex, count);
    }

    /*
     *
     * Add a COLUMN_NULLABLE_ARRAY field.
     *
     */
    @Override
    public void putColumnNullableArrayRaw(ByteArrayRegion byteArrayRegion) {
        // Raw nullable bytes under id 130, rendered later with appendByteArrayFieldValue.
        super.putRaw(COLUMN_NULLABLE_ARRAY_FIELD_ID, byteArrayRegion);
    }

    /*
     *
     * Add a COLUMN_NULLABLE_ARRAY field.
     *
     */
    @Override
    public void putColumnNullableArrayRaw(byte[] buffer, int startOffset, int length) {
        super.putRaw(COLUMN_NULLABLE_ARRAY_FIELD_ID, buffer, startOffset, length);
    }

    /*
     *
     * Add a COLUMN_NULLABLE_ARRAY field.
     *
     */
    @Override
    public void putColumnNullableArrayRaw(byte[] buffer) {
        super.putRaw(COLUMN_NULLABLE_ARRAY_FIELD_ID, buffer);
    }

    @Override
    public void reserveColumnNullableArray(int dataByteLength, ByteArrayRegion byteArrayRegion) {
        super.reserve(COLUMN_NULLABLE_ARRAY_FIELD_ID, dataByteLength, byteArrayRegion);
    }

    /*
     *
     * COLUMN_PRECISION_ARRAY
     *
     */
    @Override
    public void putColumnPrecisionArray(int[] columnPrecisionArray) {
        // Precisions are written as an int array under id 131.
        super.putIntArray(COLUMN_PRECISION_ARRAY_FIELD_ID, columnPrecisionArray);
    }

    /*
     *
     * COLUMN_PRECISION_ARRAY
     *
     */
    @Override
    public void putColumnPrecisionArray(int[] columnPrecisionArray, int startIndex, int count) {
        // Slice of the precisions under id 131.
        super.putIntArray(COLUMN_PRECISION_ARRAY_FIELD_ID, columnPrecisionArray, startIndex, count);
    }

    /*
     *
     * Add a COLUMN_PRECISION_ARRAY field.
     *
     */
    @Override
    public void putColumnPrecisionArrayRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(COLUMN_PRECISION_ARRAY_FIELD_ID, byteArrayRegion);
    }

    /*
     *
     * Add a COLUMN_PRECISION_ARRAY field.
     *
     */
    @Override
    public void putColumnPrecisionArrayRaw(byte[] buffer, int startOffset, int length) {
        super.putRaw(COLUMN_PRECISION_ARRAY_FIELD_ID, buffer, startOffset, length);
    }

    /*
     *
     * Add a COLUMN_PRECISION_ARRAY field.
     *
     */
    @Override
    public void putColumnPrecisionArrayRaw(byte[] buffer) {
        super.putRaw(COLUMN_PRECISION_ARRAY_FIELD_ID, buffer);
    }

    @Override
    public void reserveColumnPrecisionArray(int dataByteLength, ByteArrayRegion byteArrayRegion) {
        super.reserve(COLUMN_PRECISION_ARRAY_FIELD_ID, dataByteLength, byteArrayRegion);
    }

    /*
     *
     * COLUMN_SCALE_ARRAY
     *
     */
    @Override
    public void putColumnScaleArray(int[] columnScaleArray) {
        // Scales are written as an int array under id 132.
        super.putIntArray(COLUMN_SCALE_ARRAY_FIELD_ID, columnScaleArray);
    }

    /*
     *
     * COLUMN_SCALE_ARRAY
     *
     */
    @Override
    public void putColumnScaleArray(int[] columnScaleArray, int startIndex, int count) {
        // Slice of the scales under id 132.
        super.putIntArray(COLUMN_SCALE_ARRAY_FIELD_ID, columnScaleArray, startIndex, count);
    }

    /*
     *
     * Add a COLUMN_SCALE_ARRAY field.
     *
     */
    @Override
    public void putColumnScaleArrayRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(COLUMN_SCALE_ARRAY_FIELD_ID, byteArrayRegion);
    }

    /*
     *
     * Add a COLUMN_SCALE_ARRAY field.
     *
     */
    @Override
    public void putColumnScaleArrayRaw(byte[] buffer, int startOffset, int length) {
        super.putRaw(COLUMN_SCALE_ARRAY_FIELD_ID, buffer, startOffset, length);
    }

    /*
     *
     * Add a COLUMN_SCALE_ARRAY field.
     *
     */
    @Override
    public void putColumnScaleArrayRaw(byte[] buffer) {
        super.putRaw(COLUMN_SCALE_ARRAY_FIELD_ID, buffer);
    }

    @Override
    public void reserveColumnScaleArray(int dataByteLength, ByteArrayRegion byteArrayRegion) {
        super.reserve(COLUMN_SCALE_ARRAY_FIELD_ID, dataByteLength, byteArrayRegion);
    }

    /*
     *
     * COLUMN_LENGTH_KNOWN_ARRAY
     *
     */
    @Override
    public void putColumnLengthKnownArray(byte[] columnLengthKnownArray) {
        // Byte array under id 133, the same form as the nullable field.
        super.putByteArray(COLUMN_LENGTH_KNOWN_ARRAY_FIELD_ID, columnLengthKnownArray);
    }

    /*
     *
     * COLUMN_LENGTH_KNOWN_ARRAY
     *
     */
    @Override
    public void putColumnLengthKnownArray(byte[] columnLengthKnownArray, int startIndex, int count) {
        // Slice of the length-known bytes under id 133.
        super.putByteArray(COLUMN_LENGTH_KNOWN_ARRAY_FIELD_ID, columnLengthKnownArray, startIndex, count);
    }

    /*
     *
     * Add a COLUMN_LENGTH_KNOWN_ARRAY field.
     *
     */
    @Override
    public void putColumnLengthKnownArrayRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(COLUMN_LENGTH_KNOWN_ARRAY_FIELD_ID, byteArrayRegion);
    }

    /*
     *
     * Add a COLUMN_LENGTH_KNOWN_ARRAY field.
     *
     */
    @Override
    public void putColumnLengthKnownArrayRaw(byte[] buffer, int startOffset, int length) {
        super.putRaw(COLUMN_LENGTH_KNOWN_ARRAY_FIELD_ID, buffer, startOffset, length);
    }

    /*
     *
     * Add a COLUMN_LENGTH_KNOWN_ARRAY field.
     *
     */
    @Override
    public void putColumnLengthKnownArrayRaw(byte[] buffer) {
        super.putRaw(COLUMN_LENGTH_KNOWN_ARRAY_FIELD_ID, buffer);
    }

    @Override
    public void reserveColumnLengthKnownArray(int dataByteLength, ByteArrayRegion byteArrayRegion) {
        super.reserve(COLUMN_LENGTH_KNOWN_ARRAY_FIELD_ID, dataByteLength, byteArrayRegion);
    }

    /*
     *
     * COLUMN_NATIVE_TYPE_ARRAY
     *
     */
    @Override
    public void putColumnNativeTypeArray(String[] columnNativeTypeArray, EncodingScheme encodingScheme) {
        // String array under id 135, encoded with the caller's scheme.
        super.putStringArray(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, columnNativeTypeArray, encodingScheme);
    }

    /*
     *
     * COLUMN_NATIVE_TYPE_ARRAY
     *
     */
    @Override
    public void putColumnNativeTypeArray(String[] columnNativeTypeArray, int startIndex, int count, EncodingScheme encodingScheme) {
        // Slice of the native-type strings under id 135.
        super.putStringArray(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, columnNativeTypeArray, startIndex, count, encodingScheme);
    }

    /*
     *
     * Add a COLUMN_NATIVE_TYPE_ARRAY field.
     *
     */
    @Override
    public void putColumnNativeTypeArrayRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, byteArrayRegion);
    }

    /*
     *
     * Add a COLUMN_NATIVE_TYPE_ARRAY field.
     *
     */
    @Override
    public void putColumnNativeTypeArrayRaw(byte[] buffer, int startOffset, int length) {
        super.putRaw(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, buffer, startOffset, length);
    }

    /*
     *
     * Add a COLUMN_NATIVE_TYPE_ARRAY field.
     *
     */
    @Override
    public void putColumnNativeTypeArrayRaw(byte[] buffer) {
        super.putRaw(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, buffer);
    }

    @Override
    public void reserveColumnNativeTypeArray(int dataByteLength, ByteArrayRegion byteArrayRegion) {
        super.reserve(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, dataByteLength, byteArrayRegion);
    }

    /*
     *
     * COLUMN_ENCODING_NAME_ARRAY
     *
     */
    @Override
    public void putColumnEncodingNameArray(String[] columnEncodingNameArray, EncodingScheme encodingScheme) {
        // String array under id 136, the field with the highest id and the last position.
        super.putStringArray(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, columnEncodingNameArray, encodingScheme);
    }

    /*
     *
     * COLUMN_ENCODING_NAME_ARRAY
     *
     */
    @Override
    public void putColumnEncodingNameArray(String[] columnEncodingNameArray, int startIndex, int count, EncodingScheme encodingScheme) {
        // Slice of the encoding-name strings under id 136.
        super.putStringArray(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, columnEncodingNameArray, startIndex, count, encodingScheme);
    }

    /*
     *
     * Add a COLUMN_ENCODING_NAME_ARRAY field.
     *
     */
    @Override
    public void putColumnEncodingNameArrayRaw(ByteArrayRegion byteArrayRegion) {
        // Raw bytes for id 136, rendered later with appendStringArrayFieldValue.
        super.putRaw(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, byteArrayRegion);
    }

    /*
     *
     * Add a COLUMN_ENCODING_NAME_ARRAY field.
     *
     */
    @Override
    public void putColumnEncodingNameArrayRaw(byte[] buffer, int startOffset, int length) {
        super.putRaw(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, buffer, startOffset, length);
    }

    /*
     *
     * Add a COLUMN_ENCODING_NAME_ARRAY field.
     *
     */
    @Override
    public void putColumnEncodingNameArrayRaw(byte[] buffer) {
        super.putRaw(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, buffer);
    }

    @Override
    public void reserveColumnEncodingNameArray(int dataByteLength, ByteArrayRegion byteArrayRegion) {
        // Reserve for the last field, keyed by id 136.
        super.reserve(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, dataByteLength, byteArrayRegion);
    }

    /**
     * Builds a text form of the message as one element named INLINE_DESCRIBE, with the header
     * written inside the opening tag and the content between the tags.
     */
    @Override
    public String toXml() {
        StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        // headerToXml runs after the tag name and before the closing angle bracket, so its output
        // lands inside the opening tag.
        headerToXml(text);
        text.append(">");
        // Content goes after the opening tag's closing bracket. For a message named
        // INLINE_DESCRIBE, the result has the form <INLINE_DESCRIBE…>…</INLINE_DESCRIBE>.
        contentToXml(text);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

    /**
     * The per-field hook this class supplies for rendering. It maps a field id to its display name
     * and picks the append helper that matches the field's type. The helper receives the bytes
     * from offset for length. For example, id 129 selects appendIntArrayFieldValue with the name
     * COLUMN_LENGTH_ARRAY.
     */
    @Override
    protected void fieldToXml(StringBuilder text, byte[] buffer, int offset, int length, int fieldId) {
        // One case per field id declared above, seventeen in all. Each case chooses among string,
        // int, string array, int array and byte array decoders, matching the put helper its setter
        // uses.
        switch (fieldId) {
        case TABLE_DESCRIPTION_FIELD_ID:
            super.appendStringFieldValue(text, TABLE_DESCRIPTION_FIELD_NAME, buffer, offset, length);
            break;
        case TABLE_IDENTIFIER_FIELD_ID:
            // Ids 74 and 121 are the two single-integer fields, written with putInt and read back
            // with appendIntFieldValue.
            super.appendIntFieldValue(text, TABLE_IDENTIFIER_FIELD_NAME, buffer, offset, length);
            break;
        case TABLE_PATH_FIELD_ID:
            super.appendStringFieldValue(text, TABLE_PATH_FIELD_NAME, buffer, offset, length);
            break;
        case TABLE_NAME_FIELD_ID:
            super.appendStringFieldValue(text, TABLE_NAME_FIELD_NAME, buffer, offset, length);
            break;
        case COLUMN_ARRAY_SIZE_FIELD_ID:
            super.appendIntFieldValue(text, COLUMN_ARRAY_SIZE_FIELD_NAME, buffer, offset, length);
            break;
        case COLUMN_DESCRIPTION_ARRAY_FIELD_ID:
            // Ids 122, 123, 125, 135 and 136 are string arrays and all use
            // appendStringArrayFieldValue.
            super.appendStringArrayFieldValue(text, COLUMN_DESCRIPTION_ARRAY_FIELD_NAME, buffer, offset, length);
            break;
        case COLUMN_NAME_ARRAY_FIELD_ID:
            super.appendStringArrayFieldValue(text, COLUMN_NAME_ARRAY_FIELD_NAME, buffer, offset, length);
            break;
        case COLUMN_POSITION_ARRAY_FIELD_ID:
            // Ids 124, 128, 129, 131 and 132 are int arrays and all use appendIntArrayFieldValue.
            super.appendIntArrayFieldValue(text, COLUMN_POSITION_ARRAY_FIELD_NAME, buffer, offset, length);
            break;
        case COLUMN_CP_ARRAY_FIELD_ID:
            super.appendStringArrayFieldValue(text, COLUMN_CP_ARRAY_FIELD_NAME, buffer, offset, length);
            break;
        case COLUMN_DATA_TYPE_ARRAY_FIELD_ID:
            super.appendIntArrayFieldValue(text, COLUMN_DATA_TYPE_ARRAY_FIELD_NAME, buffer, offset, length);
            break;
        case COLUMN_LENGTH_ARRAY_FIELD_ID:
            super.appendIntArrayFieldValue(text, COLUMN_LENGTH_ARRAY_FIELD_NAME, buffer, offset, length);
            break;
        case COLUMN_NULLABLE_ARRAY_FIELD_ID:
            // Ids 130 and 133 are the byte-array fields.
            super.appendByteArrayFieldValue(text, COLUMN_NULLABLE_ARRAY_FIELD_NAME, buffer, offset, length);
            break;
        case COLUMN_PRECISION_ARRAY_FIELD_ID:
            super.appendIntArrayFieldValue(text, COLUMN_PRECISION_ARRAY_FIELD_NAME, buffer, offset, length);
            break;
        case COLUMN_SCALE_ARRAY_FIELD_ID:
            super.appendIntArrayFieldValue(text, COLUMN_SCALE_ARRAY_FIELD_NAME, buffer, offset, length);
            break;
        case COLUMN_LENGTH_KNOWN_ARRAY_FIELD_ID:
            super.appendByteArrayFieldValue(text, COLUMN_LENGTH_KNOWN_ARRAY_FIELD_NAME, buffer, offset, length);
            break;
        case COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID:
            super.appendStringArrayFieldValue(text, COLUMN_NATIVE_TYPE_ARRAY_FIELD_NAME, buffer, offset, length);
            break;
        case COLUMN_ENCODING_NAME_ARRAY_FIELD_ID:
            super.appendStringArrayFieldValue(text, COLUMN_ENCODING_NAME_ARRAY_FIELD_NAME, buffer, offset, length);
            break;
        default:
            // Any id outside the seventeen listed, such as 126, 127 or 134, lands here and throws
            // an AssertionError carrying that id. A new field needs its own case here, or
            // rendering it fails.
            throw new AssertionError(fieldId);
        }
    }
}
