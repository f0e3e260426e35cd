/*
 * Reads the fields of an INLINE_DESCRIBE engine message from a region of a byte array. It gives
 * typed, text-decoding and raw-byte access to a table's description, identifier, path and name,
 * its column count, and twelve per-column arrays. Each field has an id found in the arrived field
 * list and a fixed slot position. arrangeMessageFields moves the arrived fields into those slots
 * and throws when any of the seventeen is missing; every accessor then passes its id and slot to
 * the matching EngineMessageParserBase helper. toXml walks the same slots in order, and the class
 * holds no state of its own beyond static constants.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Implements one parser interface per field, so callers can depend on just the accessors of the
 * fields they use. Every interface method here resolves to a base-class helper call keyed by that
 * field's id and slot position.
 */
public final class InlineDescribeMessageParser extends EngineMessageParserBase implements MessageWithTableDescriptionParser, MessageWithTableIdentifierParser, MessageWithTablePathParser, MessageWithTableNameParser, MessageWithColumnArraySizeParser, MessageWithColumnDescriptionArrayParser, MessageWithColumnNameArrayParser, MessageWithColumnPositionArrayParser, MessageWithColumnCpArrayParser, MessageWithColumnDataTypeArrayParser, MessageWithColumnLengthArrayParser, MessageWithColumnNullableArrayParser, MessageWithColumnPrecisionArrayParser, MessageWithColumnScaleArrayParser, MessageWithColumnLengthKnownArrayParser, MessageWithColumnNativeTypeArrayParser, MessageWithColumnEncodingNameArrayParser {

    /**
     * Handed to the base constructor with every instance, tying the parsed bytes to this message
     * type.
     */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.INLINE_DESCRIBE_ID;
    /**
     * Used as the XML element name in toXml, for both the opening and the closing tag.
     */
    private static final String MESSAGE_NAME = "INLINE_DESCRIBE";

    /**
     * Each field has three constants: the id matched against fieldIds, the slot position
     * arrangeMessageFields moves it to, and the name toXml prints. The ids are not contiguous, and
     * the positions follow declaration order rather than id order.
     */
    private static final int TABLE_DESCRIPTION_FIELD_ID = 73;
    private static final int TABLE_DESCRIPTION_FIELD_POSITION = 0;
    private static final String TABLE_DESCRIPTION_FIELD_NAME = "TABLE_DESCRIPTION";

    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 1;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    /**
     * TABLE_PATH has id 77 but position 2, ahead of TABLE_NAME with id 75 at position 3, so slots
     * cannot be derived by sorting ids.
     */
    private static final int TABLE_PATH_FIELD_ID = 77;
    private static final int TABLE_PATH_FIELD_POSITION = 2;
    private static final String TABLE_PATH_FIELD_NAME = "TABLE_PATH";

    private static final int TABLE_NAME_FIELD_ID = 75;
    private static final int TABLE_NAME_FIELD_POSITION = 3;
    private static final String TABLE_NAME_FIELD_NAME = "TABLE_NAME";

    /**
     * From here the ids jump to 121, while the positions stay dense. The seventeen slots therefore
     * run from 0 to 16 with no gaps.
     */
    private static final int COLUMN_ARRAY_SIZE_FIELD_ID = 121;
    private static final int COLUMN_ARRAY_SIZE_FIELD_POSITION = 4;
    private static final String COLUMN_ARRAY_SIZE_FIELD_NAME = "COLUMN_ARRAY_SIZE";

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
     * Ids 126 and 127 are skipped here, and 134 is skipped later. A field arriving with one of
     * those ids falls to the default branch in arrangeMessageFields and is not moved.
     */
    private static final int COLUMN_DATA_TYPE_ARRAY_FIELD_ID = 128;
    private static final int COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION = 9;
    private static final String COLUMN_DATA_TYPE_ARRAY_FIELD_NAME = "COLUMN_DATA_TYPE_ARRAY";

    private static final int COLUMN_LENGTH_ARRAY_FIELD_ID = 129;
    private static final int COLUMN_LENGTH_ARRAY_FIELD_POSITION = 10;
    private static final String COLUMN_LENGTH_ARRAY_FIELD_NAME = "COLUMN_LENGTH_ARRAY";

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

    private static final int COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID = 135;
    private static final int COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION = 15;
    private static final String COLUMN_NATIVE_TYPE_ARRAY_FIELD_NAME = "COLUMN_NATIVE_TYPE_ARRAY";

    private static final int COLUMN_ENCODING_NAME_ARRAY_FIELD_ID = 136;
    private static final int COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION = 16;
    private static final String COLUMN_ENCODING_NAME_ARRAY_FIELD_NAME = "COLUMN_ENCODING_NAME_ARRAY";

    /**
     * The constructor is protected in a final class, so only code in this package can create a
     * parser. The byte region is passed to the base class together with the message id.
     */
    protected InlineDescribeMessageParser(byte[] bytes, int offset, int length) {
        super(MESSAGE_ID, bytes, offset, length);
    }

    /**
     * Decodes the TABLE_DESCRIPTION field in slot 0 as text, using the caller's encoding scheme.
     * Like every accessor here, it expects arrangeMessageFields to have put the field in its slot.
     */
    @Override
    public String getTableDescription(EncodingScheme encodingScheme) {
        return super.getString(TABLE_DESCRIPTION_FIELD_ID, TABLE_DESCRIPTION_FIELD_POSITION, encodingScheme);
    }

    /**
     * Always true, because the mandatory checks in arrangeMessageFields throw unless all seventeen
     * fields arrived. For the same reason, each is...Available method below also returns a
     * constant.
     */
    @Override
    public boolean isTableDescriptionAvailable() {
        return true;
    }

    /**
     * Returns the field's bytes without text decoding, for callers that need the encoded form.
     */
    @Override
    public byte[] getTableDescriptionRaw() {
        return super.getRaw(TABLE_DESCRIPTION_FIELD_ID, TABLE_DESCRIPTION_FIELD_POSITION);
    }

    /**
     * Writes the raw bytes into a caller-supplied array starting at index 0.
     */
    @Override
    public void extractTableDescriptionRaw(byte[] result) {
        super.extractRaw(TABLE_DESCRIPTION_FIELD_ID, TABLE_DESCRIPTION_FIELD_POSITION, result);
    }

    /**
     * Same as the previous overload, but writing starts at resultOffset in the caller's array.
     */
    @Override
    public void extractTableDescriptionRaw(byte[] result, int resultOffset) {
        super.extractRaw(TABLE_DESCRIPTION_FIELD_ID, TABLE_DESCRIPTION_FIELD_POSITION, result, resultOffset);
    }

    /**
     * Third extract form, which fills a ByteArrayRegion instead of a plain array.
     */
    @Override
    public void extractTableDescriptionRaw(ByteArrayRegion result) {
        super.extractRaw(TABLE_DESCRIPTION_FIELD_ID, TABLE_DESCRIPTION_FIELD_POSITION, result);
    }

    /**
     * Length of the raw field bytes for slot 0, as reported by the base class.
     */
    @Override
    public int getTableDescriptionRawLength() {
        return super.getRawLength(TABLE_DESCRIPTION_FIELD_ID, TABLE_DESCRIPTION_FIELD_POSITION);
    }

    /**
     * Read through the base int helper and widened to long by the return type. getColumnArraySize
     * works the same way.
     */
    @Override
    public long getTableIdentifier() {
        return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public boolean isTableIdentifierAvailable() {
        return true;
    }

    /**
     * Undecoded bytes of the identifier, for callers that want its encoded form rather than the
     * number.
     */
    @Override
    public byte[] getTableIdentifierRaw() {
        return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Writes the identifier's raw bytes from index 0 of the caller's array.
     */
    @Override
    public void extractTableIdentifierRaw(byte[] result) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
    }

    @Override
    public void extractTableIdentifierRaw(byte[] result, int resultOffset) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result, resultOffset);
    }

    /**
     * Region variant of the raw extract for slot 1.
     */
    @Override
    public void extractTableIdentifierRaw(ByteArrayRegion result) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
    }

    /**
     * Raw byte length of the identifier field.
     */
    @Override
    public int getTableIdentifierRawLength() {
        return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * TABLE_PATH lives in slot 2 even though its id, 77, is higher than TABLE_NAME's 75.
     */
    @Override
    public String getTablePath(EncodingScheme encodingScheme) {
        return super.getString(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, encodingScheme);
    }

    @Override
    public boolean isTablePathAvailable() {
        return true;
    }

    /**
     * Raw bytes of the path field, with no encoding applied.
     */
    @Override
    public byte[] getTablePathRaw() {
        return super.getRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
    }

    @Override
    public void extractTablePathRaw(byte[] result) {
        super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, result);
    }

    @Override
    public void extractTablePathRaw(byte[] result, int resultOffset) {
        super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, result, resultOffset);
    }

    @Override
    public void extractTablePathRaw(ByteArrayRegion result) {
        super.extractRaw(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION, result);
    }

    @Override
    public int getTablePathRawLength() {
        return super.getRawLength(TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
    }

    /**
     * Slot 3, decoded with the given encoding scheme like the other text fields.
     */
    @Override
    public String getTableName(EncodingScheme encodingScheme) {
        return super.getString(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, encodingScheme);
    }

    @Override
    public boolean isTableNameAvailable() {
        return true;
    }

    /**
     * Raw bytes of the name field from slot 3.
     */
    @Override
    public byte[] getTableNameRaw() {
        return super.getRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
    }

    @Override
    public void extractTableNameRaw(byte[] result) {
        super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, result);
    }

    @Override
    public void extractTableNameRaw(byte[] result, int resultOffset) {
        super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, result, resultOffset);
    }

    @Override
    public void extractTableNameRaw(ByteArrayRegion result) {
        super.extractRaw(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION, result);
    }

    @Override
    public int getTableNameRawLength() {
        return super.getRawLength(TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
    }

    /**
     * Column count as carried in the message. The column arrays are separate fields, and nothing
     * in this class compares their lengths with this value.
     */
    @Override
    public long getColumnArraySize() {
        return super.getInt(COLUMN_ARRAY_SIZE_FIELD_ID, COLUMN_ARRAY_SIZE_FIELD_POSITION);
    }

    @Override
    public boolean isColumnArraySizeAvailable() {
        return true;
    }

    /**
     * Undecoded bytes of the column count field in slot 4.
     */
    @Override
    public byte[] getColumnArraySizeRaw() {
        return super.getRaw(COLUMN_ARRAY_SIZE_FIELD_ID, COLUMN_ARRAY_SIZE_FIELD_POSITION);
    }

    @Override
    public void extractColumnArraySizeRaw(byte[] result) {
        super.extractRaw(COLUMN_ARRAY_SIZE_FIELD_ID, COLUMN_ARRAY_SIZE_FIELD_POSITION, result);
    }

    @Override
    public void extractColumnArraySizeRaw(byte[] result, int resultOffset) {
        super.extractRaw(COLUMN_ARRAY_SIZE_FIELD_ID, COLUMN_ARRAY_SIZE_FIELD_POSITION, result, resultOffset);
    }

    @Override
    public void extractColumnArraySizeRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_ARRAY_SIZE_FIELD_ID, COLUMN_ARRAY_SIZE_FIELD_POSITION, result);
    }

    /**
     * Raw byte length of the slot 4 field.
     */
    @Override
    public int getColumnArraySizeRawLength() {
        return super.getRawLength(COLUMN_ARRAY_SIZE_FIELD_ID, COLUMN_ARRAY_SIZE_FIELD_POSITION);
    }

    /**
     * First of the twelve per-column array fields, which occupy slots 5 through 16. String arrays
     * decode each element with the caller's encoding scheme.
     */
    @Override
    public String[] getColumnDescriptionArray(EncodingScheme encodingScheme) {
        return super.getStringArray(COLUMN_DESCRIPTION_ARRAY_FIELD_ID, COLUMN_DESCRIPTION_ARRAY_FIELD_POSITION, encodingScheme);
    }

    /**
     * Fills a caller-supplied array instead of allocating a new one.
     * getColumnDescriptionArrayArraySize reports how many elements the field holds.
     */
    @Override
    public void extractColumnDescriptionArray(String[] result, EncodingScheme encodingScheme) {
        super.extractStringArray(COLUMN_DESCRIPTION_ARRAY_FIELD_ID, COLUMN_DESCRIPTION_ARRAY_FIELD_POSITION, result, encodingScheme);
    }

    /**
     * Element count of the array field, as computed by the base class.
     */
    @Override
    public int getColumnDescriptionArrayArraySize() {
        return super.getArraySize(COLUMN_DESCRIPTION_ARRAY_FIELD_ID, COLUMN_DESCRIPTION_ARRAY_FIELD_POSITION);
    }

    /**
     * Per-element sizes are offered only for the string-array fields: description, name, cp,
     * native type and encoding name. The int and byte array fields have no such methods.
     */
    @Override
    public void extractColumnDescriptionArrayArrayElementSize(int[] result) {
        super.extractArrayElementSize(COLUMN_DESCRIPTION_ARRAY_FIELD_ID, COLUMN_DESCRIPTION_ARRAY_FIELD_POSITION, result);
    }

    /**
     * arrayElement is passed through unchanged, so the base class decides which indices are
     * accepted.
     */
    @Override
    public int getColumnDescriptionArrayArrayElementSize(int arrayElement) {
        return super.getArrayElementSize(COLUMN_DESCRIPTION_ARRAY_FIELD_ID, COLUMN_DESCRIPTION_ARRAY_FIELD_POSITION, arrayElement);
    }

    @Override
    public boolean isColumnDescriptionArrayAvailable() {
        return true;
    }

    /**
     * Raw bytes of the whole array field, not split into elements.
     */
    @Override
    public byte[] getColumnDescriptionArrayRaw() {
        return super.getRaw(COLUMN_DESCRIPTION_ARRAY_FIELD_ID, COLUMN_DESCRIPTION_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractColumnDescriptionArrayRaw(byte[] result) {
        super.extractRaw(COLUMN_DESCRIPTION_ARRAY_FIELD_ID, COLUMN_DESCRIPTION_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public void extractColumnDescriptionArrayRaw(byte[] result, int resultOffset) {
        super.extractRaw(COLUMN_DESCRIPTION_ARRAY_FIELD_ID, COLUMN_DESCRIPTION_ARRAY_FIELD_POSITION, result, resultOffset);
    }

    @Override
    public void extractColumnDescriptionArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_DESCRIPTION_ARRAY_FIELD_ID, COLUMN_DESCRIPTION_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public int getColumnDescriptionArrayRawLength() {
        return super.getRawLength(COLUMN_DESCRIPTION_ARRAY_FIELD_ID, COLUMN_DESCRIPTION_ARRAY_FIELD_POSITION);
    }

    /**
     * Slot 6, using the same string-array access pattern as the description array.
     */
    @Override
    public String[] getColumnNameArray(EncodingScheme encodingScheme) {
        return super.getStringArray(COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION, encodingScheme);
    }

    @Override
    public void extractColumnNameArray(String[] result, EncodingScheme encodingScheme) {
        super.extractStringArray(COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION, result, encodingScheme);
    }

    /**
     * Element count of the name array in slot 6.
     */
    @Override
    public int getColumnNameArrayArraySize() {
        return super.getArraySize(COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractColumnNameArrayArrayElementSize(int[] result) {
        super.extractArrayElementSize(COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION, result);
    }

    /**
     * Size of one name element, looked up by index in the base class.
     */
    @Override
    public int getColumnNameArrayArrayElementSize(int arrayElement) {
        return super.getArrayElementSize(COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION, arrayElement);
    }

    @Override
    public boolean isColumnNameArrayAvailable() {
        return true;
    }

    @Override
    public byte[] getColumnNameArrayRaw() {
        return super.getRaw(COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractColumnNameArrayRaw(byte[] result) {
        super.extractRaw(COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public void extractColumnNameArrayRaw(byte[] result, int resultOffset) {
        super.extractRaw(COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION, result, resultOffset);
    }

    @Override
    public void extractColumnNameArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public int getColumnNameArrayRawLength() {
        return super.getRawLength(COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION);
    }

    /**
     * Int-array field in slot 7, read through the base int-array helper. It takes no encoding
     * parameter because the elements are numbers.
     */
    @Override
    public int[] getColumnPositionArray() {
        return super.getIntArray(COLUMN_POSITION_ARRAY_FIELD_ID, COLUMN_POSITION_ARRAY_FIELD_POSITION);
    }

    /**
     * Writes into the caller's int array rather than returning a new one.
     */
    @Override
    public void extractColumnPositionArray(int[] result) {
        super.extractIntArray(COLUMN_POSITION_ARRAY_FIELD_ID, COLUMN_POSITION_ARRAY_FIELD_POSITION, result);
    }

    /**
     * Element count of the position array, taken from the base class.
     */
    @Override
    public int getColumnPositionArrayArraySize() {
        return super.getArraySize(COLUMN_POSITION_ARRAY_FIELD_ID, COLUMN_POSITION_ARRAY_FIELD_POSITION);
    }

    @Override
    public boolean isColumnPositionArrayAvailable() {
        return true;
    }

    @Override
    public byte[] getColumnPositionArrayRaw() {
        return super.getRaw(COLUMN_POSITION_ARRAY_FIELD_ID, COLUMN_POSITION_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractColumnPositionArrayRaw(byte[] result) {
        super.extractRaw(COLUMN_POSITION_ARRAY_FIELD_ID, COLUMN_POSITION_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public void extractColumnPositionArrayRaw(byte[] result, int resultOffset) {
        super.extractRaw(COLUMN_POSITION_ARRAY_FIELD_ID, COLUMN_POSITION_ARRAY_FIELD_POSITION, result, resultOffset);
    }

    @Override
    public void extractColumnPositionArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_POSITION_ARRAY_FIELD_ID, COLUMN_POSITION_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public int getColumnPositionArrayRawLength() {
        return super.getRawLength(COLUMN_POSITION_ARRAY_FIELD_ID, COLUMN_POSITION_ARRAY_FIELD_POSITION);
    }

    /**
     * Slot 8, a string array decoded element by element with the caller's encoding scheme.
     */
    @Override
    public String[] getColumnCpArray(EncodingScheme encodingScheme) {
        return super.getStringArray(COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION, encodingScheme);
    }

    @Override
    public void extractColumnCpArray(String[] result, EncodingScheme encodingScheme) {
        super.extractStringArray(COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION, result, encodingScheme);
    }

    /**
     * Element count of the cp array in slot 8.
     */
    @Override
    public int getColumnCpArrayArraySize() {
        return super.getArraySize(COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractColumnCpArrayArrayElementSize(int[] result) {
        super.extractArrayElementSize(COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public int getColumnCpArrayArrayElementSize(int arrayElement) {
        return super.getArrayElementSize(COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION, arrayElement);
    }

    @Override
    public boolean isColumnCpArrayAvailable() {
        return true;
    }

    @Override
    public byte[] getColumnCpArrayRaw() {
        return super.getRaw(COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractColumnCpArrayRaw(byte[] result) {
        super.extractRaw(COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public void extractColumnCpArrayRaw(byte[] result, int resultOffset) {
        super.extractRaw(COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION, result, resultOffset);
    }

    @Override
    public void extractColumnCpArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public int getColumnCpArrayRawLength() {
        return super.getRawLength(COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION);
    }

    /**
     * Slot 9, an int array. The data type, length, precision and scale fields all use this same
     * int-array pattern.
     */
    @Override
    public int[] getColumnDataTypeArray() {
        return super.getIntArray(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractColumnDataTypeArray(int[] result) {
        super.extractIntArray(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION, result);
    }

    /**
     * Element count of the data type array.
     */
    @Override
    public int getColumnDataTypeArrayArraySize() {
        return super.getArraySize(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION);
    }

    @Override
    public boolean isColumnDataTypeArrayAvailable() {
        return true;
    }

    @Override
    public byte[] getColumnDataTypeArrayRaw() {
        return super.getRaw(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractColumnDataTypeArrayRaw(byte[] result) {
        super.extractRaw(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public void extractColumnDataTypeArrayRaw(byte[] result, int resultOffset) {
        super.extractRaw(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION, result, resultOffset);
    }

    @Override
    public void extractColumnDataTypeArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public int getColumnDataTypeArrayRawLength() {
        return super.getRawLength(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION);
    }

    /**
     * Slot 10, an int array read through the same helpers as the data type array.
     */
    @Override
    public int[] getColumnLengthArray() {
        return super.getIntArray(COLUMN_LENGTH_ARRAY_FIELD_ID, COLUMN_LENGTH_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractColumnLengthArray(int[] result) {
        super.extractIntArray(COLUMN_LENGTH_ARRAY_FIELD_ID, COLUMN_LENGTH_ARRAY_FIELD_POSITION, result);
    }

    /**
     * Element count of the length array in slot 10.
     */
    @Override
    public int getColumnLengthArrayArraySize() {
        return super.getArraySize(COLUMN_LENGTH_ARRAY_FIELD_ID, COLUMN_LENGTH_ARRAY_FIELD_POSITION);
    }

    @Override
    public boolean isColumnLengthArrayAvailable() {
        return true;
    }

    @Override
    public byte[] getColumnLengthArrayRaw() {
        return super.getRaw(COLUMN_LENGTH_ARRAY_FIELD_ID, COLUMN_LENGTH_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractColumnLengthArrayRaw(byte[] result) {
        super.extractRaw(COLUMN_LENGTH_ARRAY_FIELD_ID, COLUMN_LENGTH_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public void extractColumnLengthArrayRaw(byte[] result, int resultOffset) {
        super.extractRaw(COLUMN_LENGTH_ARRAY_FIELD_ID, COLUMN_LENGTH_ARRAY_FIELD_POSITION, result, resultOffset);
    }

    @Override
    public void extractColumnLengthArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_LENGTH_ARRAY_FIELD_ID, COLUMN_LENGTH_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public int getColumnLengthArrayRawLength() {
        return super.getRawLength(COLUMN_LENGTH_ARRAY_FIELD_ID, COLUMN_LENGTH_ARRAY_FIELD_POSITION);
    }

    /**
     * Slot 11 is returned as a byte array via getByteArray, unlike the int arrays around it.
     */
    @Override
    public byte[] getColumnNullableArray() {
        return super.getByteArray(COLUMN_NULLABLE_ARRAY_FIELD_ID, COLUMN_NULLABLE_ARRAY_FIELD_POSITION);
    }

    /**
     * This decoded form and getColumnNullableArrayRaw both use byte[] as their type, so callers
     * must pick the one they actually want.
     */
    @Override
    public void extractColumnNullableArray(byte[] result) {
        super.extractByteArray(COLUMN_NULLABLE_ARRAY_FIELD_ID, COLUMN_NULLABLE_ARRAY_FIELD_POSITION, result);
    }

    /**
     * Element count of the nullable array.
     */
    @Override
    public int getColumnNullableArrayArraySize() {
        return super.getArraySize(COLUMN_NULLABLE_ARRAY_FIELD_ID, COLUMN_NULLABLE_ARRAY_FIELD_POSITION);
    }

    @Override
    public boolean isColumnNullableArrayAvailable() {
        return true;
    }

    @Override
    public byte[] getColumnNullableArrayRaw() {
        return super.getRaw(COLUMN_NULLABLE_ARRAY_FIELD_ID, COLUMN_NULLABLE_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractColumnNullableArrayRaw(byte[] result) {
        super.extractRaw(COLUMN_NULLABLE_ARRAY_FIELD_ID, COLUMN_NULLABLE_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public void extractColumnNullableArrayRaw(byte[] result, int resultOffset) {
        super.extractRaw(COLUMN_NULLABLE_ARRAY_FIELD_ID, COLUMN_NULLABLE_ARRAY_FIELD_POSITION, result, resultOffset);
    }

    @Override
    public void extractColumnNullableArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_NULLABLE_ARRAY_FIELD_ID, COLUMN_NULLABLE_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public int getColumnNullableArrayRawLength() {
        return super.getRawLength(COLUMN_NULLABLE_ARRAY_FIELD_ID, COLUMN_NULLABLE_ARRAY_FIELD_POSITION);
    }

    /**
     * Slot 12, an int array.
     */
    @Override
    public int[] getColumnPrecisionArray() {
        return super.getIntArray(COLUMN_PRECISION_ARRAY_FIELD_ID, COLUMN_PRECISION_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractColumnPrecisionArray(int[] result) {
        super.extractIntArray(COLUMN_PRECISION_ARRAY_FIELD_ID, COLUMN_PRECISION_ARRAY_FIELD_POSITION, result);
    }

    /**
     * Element count of the precision array in slot 12.
     */
    @Override
    public int getColumnPrecisionArrayArraySize() {
        return super.getArraySize(COLUMN_PRECISION_ARRAY_FIELD_ID, COLUMN_PRECISION_ARRAY_FIELD_POSITION);
    }

    @Override
    public boolean isColumnPrecisionArrayAvailable() {
        return true;
    }

    @Override
    public byte[] getColumnPrecisionArrayRaw() {
        return super.getRaw(COLUMN_PRECISION_ARRAY_FIELD_ID, COLUMN_PRECISION_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractColumnPrecisionArrayRaw(byte[] result) {
        super.extractRaw(COLUMN_PRECISION_ARRAY_FIELD_ID, COLUMN_PRECISION_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public void extractColumnPrecisionArrayRaw(byte[] result, int resultOffset) {
        super.extractRaw(COLUMN_PRECISION_ARRAY_FIELD_ID, COLUMN_PRECISION_ARRAY_FIELD_POSITION, result, resultOffset);
    }

    @Override
    public void extractColumnPrecisionArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_PRECISION_ARRAY_FIELD_ID, COLUMN_PRECISION_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public int getColumnPrecisionArrayRawLength() {
        return super.getRawLength(COLUMN_PRECISION_ARRAY_FIELD_ID, COLUMN_PRECISION_ARRAY_FIELD_POSITION);
    }

    /**
     * Slot 13, an int array read the same way as precision.
     */
    @Override
    public int[] getColumnScaleArray() {
        return super.getIntArray(COLUMN_SCALE_ARRAY_FIELD_ID, COLUMN_SCALE_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractColumnScaleArray(int[] result) {
        super.extractIntArray(COLUMN_SCALE_ARRAY_FIELD_ID, COLUMN_SCALE_ARRAY_FIELD_POSITION, result);
    }

    /**
     * Element count of the scale array.
     */
    @Override
    public int getColumnScaleArrayArraySize() {
        return super.getArraySize(COLUMN_SCALE_ARRAY_FIELD_ID, COLUMN_SCALE_ARRAY_FIELD_POSITION);
    }

    @Override
    public boolean isColumnScaleArrayAvailable() {
        return true;
    }

    @Override
    public byte[] getColumnScaleArrayRaw() {
        return super.getRaw(COLUMN_SCALE_ARRAY_FIELD_ID, COLUMN_SCALE_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractColumnScaleArrayRaw(byte[] result) {
        super.extractRaw(COLUMN_SCALE_ARRAY_FIELD_ID, COLUMN_SCALE_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public void extractColumnScaleArrayRaw(byte[] result, int resultOffset) {
        super.extractRaw(COLUMN_SCALE_ARRAY_FIELD_ID, COLUMN_SCALE_ARRAY_FIELD_POSITION, result, resultOffset);
    }

    @Override
    public void extractColumnScaleArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_SCALE_ARRAY_FIELD_ID, COLUMN_SCALE_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public int getColumnScaleArrayRawLength() {
        return super.getRawLength(COLUMN_SCALE_ARRAY_FIELD_ID, COLUMN_SCALE_ARRAY_FIELD_POSITION);
    }

    /**
     * Slot 14, the second byte-array field, handled like the nullable array in slot 11.
     */
    @Override
    public byte[] getColumnLengthKnownArray() {
        return super.getByteArray(COLUMN_LENGTH_KNOWN_ARRAY_FIELD_ID, COLUMN_LENGTH_KNOWN_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractColumnLengthKnownArray(byte[] result) {
        super.extractByteArray(COLUMN_LENGTH_KNOWN_ARRAY_FIELD_ID, COLUMN_LENGTH_KNOWN_ARRAY_FIELD_POSITION, result);
    }

    /**
     * Element count of the length-known array in slot 14.
     */
    @Override
    public int getColumnLengthKnownArrayArraySize() {
        return super.getArraySize(COLUMN_LENGTH_KNOWN_ARRAY_FIELD_ID, COLUMN_LENGTH_KNOWN_ARRAY_FIELD_POSITION);
    }

    @Override
    public boolean isColumnLengthKnownArrayAvailable() {
        return true;
    }

    @Override
    public byte[] getColumnLengthKnownArrayRaw() {
        return super.getRaw(COLUMN_LENGTH_KNOWN_ARRAY_FIELD_ID, COLUMN_LENGTH_KNOWN_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractColumnLengthKnownArrayRaw(byte[] result) {
        super.extractRaw(COLUMN_LENGTH_KNOWN_ARRAY_FIELD_ID, COLUMN_LENGTH_KNOWN_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public void extractColumnLengthKnownArrayRaw(byte[] result, int resultOffset) {
        super.extractRaw(COLUMN_LENGTH_KNOWN_ARRAY_FIELD_ID, COLUMN_LENGTH_KNOWN_ARRAY_FIELD_POSITION, result, resultOffset);
    }

    @Override
    public void extractColumnLengthKnownArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_LENGTH_KNOWN_ARRAY_FIELD_ID, COLUMN_LENGTH_KNOWN_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public int getColumnLengthKnownArrayRawLength() {
        return super.getRawLength(COLUMN_LENGTH_KNOWN_ARRAY_FIELD_ID, COLUMN_LENGTH_KNOWN_ARRAY_FIELD_POSITION);
    }

    /**
     * Slot 15, a string array that also offers per-element sizes.
     */
    @Override
    public String[] getColumnNativeTypeArray(EncodingScheme encodingScheme) {
        return super.getStringArray(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION, encodingScheme);
    }

    @Override
    public void extractColumnNativeTypeArray(String[] result, EncodingScheme encodingScheme) {
        super.extractStringArray(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION, result, encodingScheme);
    }

    /**
     * Element count of the native type array.
     */
    @Override
    public int getColumnNativeTypeArrayArraySize() {
        return super.getArraySize(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractColumnNativeTypeArrayArrayElementSize(int[] result) {
        super.extractArrayElementSize(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public int getColumnNativeTypeArrayArrayElementSize(int arrayElement) {
        return super.getArrayElementSize(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION, arrayElement);
    }

    @Override
    public boolean isColumnNativeTypeArrayAvailable() {
        return true;
    }

    @Override
    public byte[] getColumnNativeTypeArrayRaw() {
        return super.getRaw(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractColumnNativeTypeArrayRaw(byte[] result) {
        super.extractRaw(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public void extractColumnNativeTypeArrayRaw(byte[] result, int resultOffset) {
        super.extractRaw(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION, result, resultOffset);
    }

    @Override
    public void extractColumnNativeTypeArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public int getColumnNativeTypeArrayRawLength() {
        return super.getRawLength(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION);
    }

    /**
     * Slot 16, the last mandatory slot and the last field that toXml prints.
     */
    @Override
    public String[] getColumnEncodingNameArray(EncodingScheme encodingScheme) {
        return super.getStringArray(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION, encodingScheme);
    }

    @Override
    public void extractColumnEncodingNameArray(String[] result, EncodingScheme encodingScheme) {
        super.extractStringArray(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION, result, encodingScheme);
    }

    /**
     * Element count of the encoding name array in slot 16.
     */
    @Override
    public int getColumnEncodingNameArrayArraySize() {
        return super.getArraySize(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractColumnEncodingNameArrayArrayElementSize(int[] result) {
        super.extractArrayElementSize(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public int getColumnEncodingNameArrayArrayElementSize(int arrayElement) {
        return super.getArrayElementSize(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION, arrayElement);
    }

    @Override
    public boolean isColumnEncodingNameArrayAvailable() {
        return true;
    }

    @Override
    public byte[] getColumnEncodingNameArrayRaw() {
        return super.getRaw(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION);
    }

    @Override
    public void extractColumnEncodingNameArrayRaw(byte[] result) {
        super.extractRaw(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION, result);
    }

    @Override
    public void extractColumnEncodingNameArrayRaw(byte[] result, int resultOffset) {
        super.extractRaw(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION, result, resultOffset);
    }

    @Override
    public void extractColumnEncodingNameArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION, result);
    }

    /**
     * Raw byte length of the final field.
     */
    @Override
    public int getColumnEncodingNameArrayRawLength() {
        return super.getRawLength(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION);
    }

    /**
     * Puts every known field into its fixed slot so accessors can find it by position, then checks
     * that all seventeen are present. fieldIds, fieldOffsets and fieldLengths are parallel arrays
     * that are rearranged together in place. Each must have at least seventeen entries, because
     * the checks below read indices 0 to 16 whatever numberOfFieldsArrived is.
     */
    @Override
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {
        // Scans only the first numberOfFieldsArrived entries. Because i can step back by one after
        // a swap, an index may be visited more than once.
        for (int i = 0; i < numberOfFieldsArrived; i++) {
            int id = fieldIds[i];
            int fieldPosition;
            // Maps a field id to its slot, so this switch must stay in step with the constants
            // above. An id without a case is left wherever it arrived, and the mandatory checks
            // then fail unless it already sat in its slot.
            switch (id) {
                case TABLE_DESCRIPTION_FIELD_ID:
                    fieldPosition = TABLE_DESCRIPTION_FIELD_POSITION;
                    break;
                case TABLE_IDENTIFIER_FIELD_ID:
                    fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION;
                    break;
                case TABLE_PATH_FIELD_ID:
                    fieldPosition = TABLE_PATH_FIELD_POSITION;
                    break;
                case TABLE_NAME_FIELD_ID:
                    fieldPosition = TABLE_NAME_FIELD_POSITION;
                    break;
                case COLUMN_ARRAY_SIZE_FIELD_ID:
                    fieldPosition = COLUMN_ARRAY_SIZE_FIELD_POSITION;
                    break;
                case COLUMN_DESCRIPTION_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_DESCRIPTION_ARRAY_FIELD_POSITION;
                    break;
                case COLUMN_NAME_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_NAME_ARRAY_FIELD_POSITION;
                    break;
                case COLUMN_POSITION_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_POSITION_ARRAY_FIELD_POSITION;
                    break;
                case COLUMN_CP_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_CP_ARRAY_FIELD_POSITION;
                    break;
                case COLUMN_DATA_TYPE_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION;
                    break;
                case COLUMN_LENGTH_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_LENGTH_ARRAY_FIELD_POSITION;
                    break;
                case COLUMN_NULLABLE_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_NULLABLE_ARRAY_FIELD_POSITION;
                    break;
                case COLUMN_PRECISION_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_PRECISION_ARRAY_FIELD_POSITION;
                    break;
                case COLUMN_SCALE_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_SCALE_ARRAY_FIELD_POSITION;
                    break;
                case COLUMN_LENGTH_KNOWN_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_LENGTH_KNOWN_ARRAY_FIELD_POSITION;
                    break;
                case COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION;
                    break;
                case COLUMN_ENCODING_NAME_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION;
                    break;
                // Ids outside the seventeen are skipped and not moved here, although a later swap
                // may shift them to another index.
                default:
                    continue;  // unknown field
            }

            // Swaps only when the entry is not already in its slot and that slot does not already
            // hold the same id. The second test keeps a duplicate id from being swapped back and
            // forth forever: with ids [73, 73] at i = 1, slot 0 already holds 73, so nothing
            // moves.
            if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i]) {
                // swap should happen:
                int tempFieldId = fieldIds[fieldPosition];
                int tempFieldOffset = fieldOffsets[fieldPosition];
                int tempFieldLength = fieldLengths[fieldPosition];

                fieldIds[fieldPosition] = fieldIds[i];
                fieldOffsets[fieldPosition] = fieldOffsets[i];
                fieldLengths[fieldPosition] = fieldLengths[i];

                // The displaced entry lands at index i and has not been examined yet.
                fieldIds[i] = tempFieldId;
                fieldOffsets[i] = tempFieldOffset;
                fieldLengths[i] = tempFieldLength;

                // Re-examines index i, which now holds the displaced entry. With ids [74, 73]: at
                // i = 0, 74 belongs in slot 1, so the two swap to [73, 74] and i drops to -1. The
                // loop raises it back to 0, finds 73 in slot 0, then 74 in slot 1. A swapped-in id
                // is never moved again, so the number of swaps is bounded.
                i--; // repeat the same index
            }
        }

        // After arranging, slot k must hold the id for position k, for every k from 0 to 16, and
        // the first mismatch throws. An explicitly thrown AssertionError fires whether or not JVM
        // assertions are enabled, and as an Error it escapes catch blocks that only catch
        // Exception.
        if (fieldIds[0] != TABLE_DESCRIPTION_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: INLINE_DESCRIBE/TABLE_DESCRIPTION");
        }
        if (fieldIds[1] != TABLE_IDENTIFIER_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: INLINE_DESCRIBE/TABLE_IDENTIFIER");
        }
        if (fieldIds[2] != TABLE_PATH_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: INLINE_DESCRIBE/TABLE_PATH");
        }
        if (fieldIds[3] != TABLE_NAME_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: INLINE_DESCRIBE/TABLE_NAME");
        }
        // Slot 4 must hold the column count field before any column array is checked.
        if (fieldIds[4] != COLUMN_ARRAY_SIZE_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: INLINE_DESCRIBE/COLUMN_ARRAY_SIZE");
        }
        if (fieldIds[5] != COLUMN_DESCRIPTION_ARRAY_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: INLINE_DESCRIBE/COLUMN_DESCRIPTION_ARRAY");
        }
        if (fieldIds[6] != COLUMN_NAME_ARRAY_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: INLINE_DESCRIBE/COLUMN_NAME_ARRAY");
        }
        if (fieldIds[7] != COLUMN_POSITION_ARRAY_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: INLINE_DESCRIBE/COLUMN_POSITION_ARRAY");
        }
        if (fieldIds[8] != COLUMN_CP_ARRAY_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: INLINE_DESCRIBE/COLUMN_CP_ARRAY");
        }
        // Checks run in slot order and each throws at once, so the error names only the first
        // missing field.
        if (fieldIds[9] != COLUMN_DATA_TYPE_ARRAY_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: INLINE_DESCRIBE/COLUMN_DATA_TYPE_ARRAY");
        }
        if (fieldIds[10] != COLUMN_LENGTH_ARRAY_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: INLINE_DESCRIBE/COLUMN_LENGTH_ARRAY");
        }
        if (fieldIds[11] != COLUMN_NULLABLE_ARRAY_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: INLINE_DESCRIBE/COLUMN_NULLABLE_ARRAY");
        }
        if (fieldIds[12] != COLUMN_PRECISION_ARRAY_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: INLINE_DESCRIBE/COLUMN_PRECISION_ARRAY");
        }
        if (fieldIds[13] != COLUMN_SCALE_ARRAY_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: INLINE_DESCRIBE/COLUMN_SCALE_ARRAY");
        }
        if (fieldIds[14] != COLUMN_LENGTH_KNOWN_ARRAY_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: INLINE_DESCRIBE/COLUMN_LENGTH_KNOWN_ARRAY");
        }
        if (fieldIds[15] != COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: INLINE_DESCRIBE/COLUMN_NATIVE_TYPE_ARRAY");
        }
        // Last slot, 16. Passing this check means all seventeen fields sit in their slots.
        if (fieldIds[16] != COLUMN_ENCODING_NAME_ARRAY_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: INLINE_DESCRIBE/COLUMN_ENCODING_NAME_ARRAY");
        }

        // A fixed value that carries nothing from the arrangement above; what it means to the
        // caller is decided in the base class.
        return -1;
    }

    /**
     * Renders the message as one XML element named after the message, appending each field in slot
     * order.
     */
    @Override
    public String toXml() {
        StringBuilder text = new StringBuilder();
        // The start tag is left open so that whatever headerToXml appends lands inside it, before
        // the closing bracket.
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        // Each append helper receives the field's name, id and slot. The helper must match the
        // field's type, as the accessors above do: string, int, string array, int array or byte
        // array.
        super.appendString(text, TABLE_DESCRIPTION_FIELD_NAME, TABLE_DESCRIPTION_FIELD_ID, TABLE_DESCRIPTION_FIELD_POSITION);
        // The identifier and the column count use appendInt, matching their getInt accessors.
        super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
        super.appendString(text, TABLE_PATH_FIELD_NAME, TABLE_PATH_FIELD_ID, TABLE_PATH_FIELD_POSITION);
        super.appendString(text, TABLE_NAME_FIELD_NAME, TABLE_NAME_FIELD_ID, TABLE_NAME_FIELD_POSITION);
        super.appendInt(text, COLUMN_ARRAY_SIZE_FIELD_NAME, COLUMN_ARRAY_SIZE_FIELD_ID, COLUMN_ARRAY_SIZE_FIELD_POSITION);
        super.appendStringArray(text, COLUMN_DESCRIPTION_ARRAY_FIELD_NAME, COLUMN_DESCRIPTION_ARRAY_FIELD_ID, COLUMN_DESCRIPTION_ARRAY_FIELD_POSITION);
        super.appendStringArray(text, COLUMN_NAME_ARRAY_FIELD_NAME, COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION);
        super.appendIntArray(text, COLUMN_POSITION_ARRAY_FIELD_NAME, COLUMN_POSITION_ARRAY_FIELD_ID, COLUMN_POSITION_ARRAY_FIELD_POSITION);
        super.appendStringArray(text, COLUMN_CP_ARRAY_FIELD_NAME, COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION);
        super.appendIntArray(text, COLUMN_DATA_TYPE_ARRAY_FIELD_NAME, COLUMN_DATA_TYPE_ARRAY_FIELD_ID, COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION);
        super.appendIntArray(text, COLUMN_LENGTH_ARRAY_FIELD_NAME, COLUMN_LENGTH_ARRAY_FIELD_ID, COLUMN_LENGTH_ARRAY_FIELD_POSITION);
        // The nullable and length-known fields use appendByteArray, matching their getByteArray
        // accessors.
        super.appendByteArray(text, COLUMN_NULLABLE_ARRAY_FIELD_NAME, COLUMN_NULLABLE_ARRAY_FIELD_ID, COLUMN_NULLABLE_ARRAY_FIELD_POSITION);
        super.appendIntArray(text, COLUMN_PRECISION_ARRAY_FIELD_NAME, COLUMN_PRECISION_ARRAY_FIELD_ID, COLUMN_PRECISION_ARRAY_FIELD_POSITION);
        super.appendIntArray(text, COLUMN_SCALE_ARRAY_FIELD_NAME, COLUMN_SCALE_ARRAY_FIELD_ID, COLUMN_SCALE_ARRAY_FIELD_POSITION);
        super.appendByteArray(text, COLUMN_LENGTH_KNOWN_ARRAY_FIELD_NAME, COLUMN_LENGTH_KNOWN_ARRAY_FIELD_ID, COLUMN_LENGTH_KNOWN_ARRAY_FIELD_POSITION);
        super.appendStringArray(text, COLUMN_NATIVE_TYPE_ARRAY_FIELD_NAME, COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION);
        super.appendStringArray(text, COLUMN_ENCODING_NAME_ARRAY_FIELD_NAME, COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION);
        // Closes the element with the same name used in the start tag.
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }


}
