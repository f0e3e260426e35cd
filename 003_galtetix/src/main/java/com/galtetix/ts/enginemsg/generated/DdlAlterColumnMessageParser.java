/*
 * Reads the fields of one DDL_ALTER_COLUMN engine message from a region of a byte array, with
 * EngineMessageParserBase doing all decoding and this class supplying only the message's field
 * layout. Each of the twelve fields has a wire field ID and a fixed slot position, and every
 * accessor hands that ID/position pair to a base-class reader. arrangeMessageFields reorders the
 * arrived fields' parallel id, offset and length arrays in place so that each known field sits in
 * its slot, then rejects the message if any of the first ten slots lacks its field. The accessors
 * and toXml read by slot, which matches the layout that arrangement produces; only COLUMN_CP_ARRAY
 * and COLUMN_DEFAULT_ARRAY may be absent, and only their availability checks ask the base class.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Implementing the MessageWith...Parser interfaces lets callers reach each field through an
 * interface shared with other message parsers instead of through this concrete class; the class is
 * final, so the layout below cannot be altered by subclassing.
 */
public final class DdlAlterColumnMessageParser extends EngineMessageParserBase
	implements MessageWithTableIdentifierParser,
			   MessageWithBookmarkParser,
			   MessageWithColumnNameArrayParser,
			   MessageWithColumnDataTypeArrayParser,
			   MessageWithColumnLengthArrayParser,
			   MessageWithColumnPrecisionArrayParser,
			   MessageWithColumnScaleArrayParser,
			   MessageWithColumnNullableArrayParser,
			   MessageWithColumnNativeTypeArrayParser,
			   MessageWithColumnEncodingNameArrayParser,
			   MessageWithColumnCpArrayParser,
			   MessageWithColumnDefaultArrayParser {

    /**
     * Passed to the base constructor to tag the parsed bytes with this message type; MESSAGE_NAME
     * is used only as text, in assertion messages and as the XML element name.
     */
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.DDL_ALTER_COLUMN_ID;
    private static final String MESSAGE_NAME = "DDL_ALTER_COLUMN";

    /**
     * Each field is described by three constants: the ID that arrives on the wire and is matched
     * in arrangeMessageFields, the POSITION slot it is moved into, and the NAME used in error text
     * and XML. Positions run 0 to 11 without gaps or repeats, and IDs are not in position order
     * (for example nullable, ID 130, sits after scale, ID 132), so changing one requires changing
     * the switch, the mandatory checks and toXml together.
     */
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    /**
     * Position 1 puts the bookmark directly after the table identifier, ahead of the column
     * arrays.
     */
    private static final int BOOKMARK_FIELD_ID = 7;
    private static final int BOOKMARK_FIELD_POSITION = 1;
    private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";

    /**
     * Positions 2 to 9 hold mandatory per-column arrays; their IDs are matched on the wire, so
     * their numeric order is unrelated to slot order.
     */
    private static final int COLUMN_NAME_ARRAY_FIELD_ID = 123;
    private static final int COLUMN_NAME_ARRAY_FIELD_POSITION = 2;
    private static final String COLUMN_NAME_ARRAY_FIELD_NAME = "COLUMN_NAME_ARRAY";

    private static final int COLUMN_DATA_TYPE_ARRAY_FIELD_ID = 128;
    private static final int COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION = 3;
    private static final String COLUMN_DATA_TYPE_ARRAY_FIELD_NAME = "COLUMN_DATA_TYPE_ARRAY";

    private static final int COLUMN_LENGTH_ARRAY_FIELD_ID = 129;
    private static final int COLUMN_LENGTH_ARRAY_FIELD_POSITION = 4;
    private static final String COLUMN_LENGTH_ARRAY_FIELD_NAME = "COLUMN_LENGTH_ARRAY";

    private static final int COLUMN_PRECISION_ARRAY_FIELD_ID = 131;
    private static final int COLUMN_PRECISION_ARRAY_FIELD_POSITION = 5;
    private static final String COLUMN_PRECISION_ARRAY_FIELD_NAME = "COLUMN_PRECISION_ARRAY";

    private static final int COLUMN_SCALE_ARRAY_FIELD_ID = 132;
    private static final int COLUMN_SCALE_ARRAY_FIELD_POSITION = 6;
    private static final String COLUMN_SCALE_ARRAY_FIELD_NAME = "COLUMN_SCALE_ARRAY";

    private static final int COLUMN_NULLABLE_ARRAY_FIELD_ID = 130;
    private static final int COLUMN_NULLABLE_ARRAY_FIELD_POSITION = 7;
    private static final String COLUMN_NULLABLE_ARRAY_FIELD_NAME = "COLUMN_NULLABLE_ARRAY";

    private static final int COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID = 135;
    private static final int COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION = 8;
    private static final String COLUMN_NATIVE_TYPE_ARRAY_FIELD_NAME = "COLUMN_NATIVE_TYPE_ARRAY";

    private static final int COLUMN_ENCODING_NAME_ARRAY_FIELD_ID = 136;
    private static final int COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION = 9;
    private static final String COLUMN_ENCODING_NAME_ARRAY_FIELD_NAME = "COLUMN_ENCODING_NAME_ARRAY";

    /**
     * Positions 10 and 11 are the only slots arrangeMessageFields does not require, which is why
     * their availability checks ask the base class instead of returning true.
     */
    private static final int COLUMN_CP_ARRAY_FIELD_ID = 125;
    private static final int COLUMN_CP_ARRAY_FIELD_POSITION = 10;
    private static final String COLUMN_CP_ARRAY_FIELD_NAME = "COLUMN_CP_ARRAY";

    /**
     * Despite its name this field is decoded as a single byte by getColumnDefaultArray and written
     * with appendByte in toXml.
     */
    private static final int COLUMN_DEFAULT_ARRAY_FIELD_ID = 175;
    private static final int COLUMN_DEFAULT_ARRAY_FIELD_POSITION = 11;
    private static final String COLUMN_DEFAULT_ARRAY_FIELD_NAME = "COLUMN_DEFAULT_ARRAY";

    /**
     * Protected, so instances are made only from this package or a subclass; the message ID is
     * fixed here and the byte region is forwarded unchanged to the base class, which owns all
     * parsing state.
     */
    protected DdlAlterColumnMessageParser(byte[] bytes, int offset, int length) {
        super(MESSAGE_ID, bytes, offset, length);
    }

    /**
     * Returns the value of TABLE_IDENTIFIER field.
     * The field is available as mandatory field of DDL_ALTER_COLUMN message.
     */
    public long getTableIdentifier() {
        // Reads slot 0 as an int through the base class; the declared return type is long, so the
        // value is widened on return.
        return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Constant true is consistent with arrangeMessageFields throwing an AssertionError whenever
     * slot 0 does not hold this field.
     */
    public boolean isTableIdentifierAvailable() {
        return true;
    }

    /**
     * Returns the field's undecoded bytes as a byte array, as opposed to the extract variants
     * below, which write into a destination supplied by the caller.
     */
    public byte[] getTableIdentifierRaw() {
        return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Copies the undecoded bytes into the caller's array; getTableIdentifierRawLength gives the
     * byte count of the same field, so it can be used to size that array first.
     */
    public void extractTableIdentifierRaw(byte[] bytes) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes);
    }

    /**
     * Same copy as above, but starting at the given offset in the destination array.
     */
    public void extractTableIdentifierRaw(byte[] bytes, int offset) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes, offset);
    }

    /**
     * Hands the raw bytes back through a ByteArrayRegion supplied by the caller instead of a plain
     * array.
     */
    public void extractTableIdentifierRaw(ByteArrayRegion result) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
    }

    /**
     * Byte length of the raw field, i.e. the number of bytes the extract...Raw methods write.
     */
    public int getTableIdentifierRawLength() {
        return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Returns the value of BOOKMARK field.
     * The field is available as mandatory field of DDL_ALTER_COLUMN message.
     */
    public byte[] getBookmark() {
        // Bookmark is decoded as opaque binary, so the decoded and raw accessors both yield byte
        // arrays, decoded by getBinary and getRaw respectively.
        return super.getBinary(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    public boolean isBookmarkAvailable() {
        return true;
    }

    public byte[] getBookmarkRaw() {
        return super.getRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    public void extractBookmarkRaw(byte[] bytes) {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, bytes);
    }

    public void extractBookmarkRaw(byte[] bytes, int offset) {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, bytes, offset);
    }

    public void extractBookmarkRaw(ByteArrayRegion result) {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, result);
    }

    public int getBookmarkRawLength() {
        return super.getRawLength(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    /**
     * Returns the value of COLUMN_NAME_ARRAY field.
     * The field is available as mandatory field of DDL_ALTER_COLUMN message.
     */
    public String[] getColumnNameArray(EncodingScheme encodingScheme) {
        // Strings are decoded with the caller's EncodingScheme, so the same bytes can produce
        // different text under different schemes; each call decodes the whole array again.
        return super.getStringArray(COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION, encodingScheme);
    }

    /**
     * Injects the value of COLUMN_NAME_ARRAY field to the given array.
     * The given array is being set with the values of COLUMN_NAME_ARRAY.
     */
    public void extractColumnNameArray(String[] columnNameArray, EncodingScheme encodingScheme) {
        // Fills the caller's array instead of allocating one; getColumnNameArrayArraySize gives
        // the element count, which can be used to size it.
        super.extractStringArray(COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION, columnNameArray, encodingScheme);
    }

    /**
     * Element count of the array field, read from the message and not by decoding the strings.
     */
    public int getColumnNameArrayArraySize() {
        return super.getArraySize(COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION);
    }

    /**
     * Writes the byte size of each encoded element into result, one entry per array element.
     */
    public void extractColumnNameArrayArrayElementSize(int[] result) {
        super.extractArrayElementSize(COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION, result);
    }

    /**
     * Byte size of a single encoded element, chosen by its zero-based index arrayElement.
     */
    public int getColumnNameArrayArrayElementSize(int arrayElement) {
        return super.getArrayElementSize(COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION, arrayElement);
    }

    public boolean isColumnNameArrayAvailable() {
        return true;
    }

    public byte[] getColumnNameArrayRaw() {
        return super.getRaw(COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION);
    }

    public void extractColumnNameArrayRaw(byte[] bytes) {
        super.extractRaw(COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION, bytes);
    }

    public void extractColumnNameArrayRaw(byte[] bytes, int offset) {
        super.extractRaw(COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION, bytes, offset);
    }

    public void extractColumnNameArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION, result);
    }

    public int getColumnNameArrayRawLength() {
        return super.getRawLength(COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION);
    }

    /**
     * Integer arrays need no encoding scheme; the base class decodes every element into a new int
     * array.
     */
    public int[] getColumnDataTypeArray() {
        return super.getIntArray(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION);
    }

    /**
     * Fills the caller's int array instead of allocating; its element count is available from
     * getColumnDataTypeArrayArraySize.
     */
    public void extractColumnDataTypeArray(int[] columnDataTypeArray) {
        super.extractIntArray(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION, columnDataTypeArray);
    }

    /**
     * Number of elements in the data type array, without decoding them.
     */
    public int getColumnDataTypeArrayArraySize() {
        return super.getArraySize(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION);
    }

    /**
     * Always true, because arrangeMessageFields rejects any message whose slot 3 does not hold
     * this field.
     */
    public boolean isColumnDataTypeArrayAvailable() {
        return true;
    }

    public byte[] getColumnDataTypeArrayRaw() {
        return super.getRaw(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION);
    }

    public void extractColumnDataTypeArrayRaw(byte[] bytes) {
        super.extractRaw(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION, bytes);
    }

    public void extractColumnDataTypeArrayRaw(byte[] bytes, int offset) {
        super.extractRaw(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION, bytes, offset);
    }

    public void extractColumnDataTypeArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION, result);
    }

    public int getColumnDataTypeArrayRawLength() {
        return super.getRawLength(COLUMN_DATA_TYPE_ARRAY_FIELD_ID, COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION);
    }

    /**
     * Read with the same int-array decoding as the data type array, but from slot 4.
     */
    public int[] getColumnLengthArray() {
        return super.getIntArray(COLUMN_LENGTH_ARRAY_FIELD_ID, COLUMN_LENGTH_ARRAY_FIELD_POSITION);
    }

    public void extractColumnLengthArray(int[] columnLengthArray) {
        super.extractIntArray(COLUMN_LENGTH_ARRAY_FIELD_ID, COLUMN_LENGTH_ARRAY_FIELD_POSITION, columnLengthArray);
    }

    public int getColumnLengthArrayArraySize() {
        return super.getArraySize(COLUMN_LENGTH_ARRAY_FIELD_ID, COLUMN_LENGTH_ARRAY_FIELD_POSITION);
    }

    public boolean isColumnLengthArrayAvailable() {
        return true;
    }

    public byte[] getColumnLengthArrayRaw() {
        return super.getRaw(COLUMN_LENGTH_ARRAY_FIELD_ID, COLUMN_LENGTH_ARRAY_FIELD_POSITION);
    }

    public void extractColumnLengthArrayRaw(byte[] bytes) {
        super.extractRaw(COLUMN_LENGTH_ARRAY_FIELD_ID, COLUMN_LENGTH_ARRAY_FIELD_POSITION, bytes);
    }

    public void extractColumnLengthArrayRaw(byte[] bytes, int offset) {
        super.extractRaw(COLUMN_LENGTH_ARRAY_FIELD_ID, COLUMN_LENGTH_ARRAY_FIELD_POSITION, bytes, offset);
    }

    public void extractColumnLengthArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_LENGTH_ARRAY_FIELD_ID, COLUMN_LENGTH_ARRAY_FIELD_POSITION, result);
    }

    public int getColumnLengthArrayRawLength() {
        return super.getRawLength(COLUMN_LENGTH_ARRAY_FIELD_ID, COLUMN_LENGTH_ARRAY_FIELD_POSITION);
    }

    /**
     * Read from slot 5 with the same int-array decoding.
     */
    public int[] getColumnPrecisionArray() {
        return super.getIntArray(COLUMN_PRECISION_ARRAY_FIELD_ID, COLUMN_PRECISION_ARRAY_FIELD_POSITION);
    }

    public void extractColumnPrecisionArray(int[] columnPrecisionArray) {
        super.extractIntArray(COLUMN_PRECISION_ARRAY_FIELD_ID, COLUMN_PRECISION_ARRAY_FIELD_POSITION, columnPrecisionArray);
    }

    public int getColumnPrecisionArrayArraySize() {
        return super.getArraySize(COLUMN_PRECISION_ARRAY_FIELD_ID, COLUMN_PRECISION_ARRAY_FIELD_POSITION);
    }

    public boolean isColumnPrecisionArrayAvailable() {
        return true;
    }

    public byte[] getColumnPrecisionArrayRaw() {
        return super.getRaw(COLUMN_PRECISION_ARRAY_FIELD_ID, COLUMN_PRECISION_ARRAY_FIELD_POSITION);
    }

    public void extractColumnPrecisionArrayRaw(byte[] bytes) {
        super.extractRaw(COLUMN_PRECISION_ARRAY_FIELD_ID, COLUMN_PRECISION_ARRAY_FIELD_POSITION, bytes);
    }

    public void extractColumnPrecisionArrayRaw(byte[] bytes, int offset) {
        super.extractRaw(COLUMN_PRECISION_ARRAY_FIELD_ID, COLUMN_PRECISION_ARRAY_FIELD_POSITION, bytes, offset);
    }

    public void extractColumnPrecisionArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_PRECISION_ARRAY_FIELD_ID, COLUMN_PRECISION_ARRAY_FIELD_POSITION, result);
    }

    public int getColumnPrecisionArrayRawLength() {
        return super.getRawLength(COLUMN_PRECISION_ARRAY_FIELD_ID, COLUMN_PRECISION_ARRAY_FIELD_POSITION);
    }

    /**
     * Read from slot 6 with the same int-array decoding.
     */
    public int[] getColumnScaleArray() {
        return super.getIntArray(COLUMN_SCALE_ARRAY_FIELD_ID, COLUMN_SCALE_ARRAY_FIELD_POSITION);
    }

    public void extractColumnScaleArray(int[] columnScaleArray) {
        super.extractIntArray(COLUMN_SCALE_ARRAY_FIELD_ID, COLUMN_SCALE_ARRAY_FIELD_POSITION, columnScaleArray);
    }

    public int getColumnScaleArrayArraySize() {
        return super.getArraySize(COLUMN_SCALE_ARRAY_FIELD_ID, COLUMN_SCALE_ARRAY_FIELD_POSITION);
    }

    public boolean isColumnScaleArrayAvailable() {
        return true;
    }

    public byte[] getColumnScaleArrayRaw() {
        return super.getRaw(COLUMN_SCALE_ARRAY_FIELD_ID, COLUMN_SCALE_ARRAY_FIELD_POSITION);
    }

    public void extractColumnScaleArrayRaw(byte[] bytes) {
        super.extractRaw(COLUMN_SCALE_ARRAY_FIELD_ID, COLUMN_SCALE_ARRAY_FIELD_POSITION, bytes);
    }

    public void extractColumnScaleArrayRaw(byte[] bytes, int offset) {
        super.extractRaw(COLUMN_SCALE_ARRAY_FIELD_ID, COLUMN_SCALE_ARRAY_FIELD_POSITION, bytes, offset);
    }

    public void extractColumnScaleArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_SCALE_ARRAY_FIELD_ID, COLUMN_SCALE_ARRAY_FIELD_POSITION, result);
    }

    public int getColumnScaleArrayRawLength() {
        return super.getRawLength(COLUMN_SCALE_ARRAY_FIELD_ID, COLUMN_SCALE_ARRAY_FIELD_POSITION);
    }

    /**
     * Unlike the preceding integer arrays, the nullable array is decoded as one byte per element.
     */
    public byte[] getColumnNullableArray() {
        return super.getByteArray(COLUMN_NULLABLE_ARRAY_FIELD_ID, COLUMN_NULLABLE_ARRAY_FIELD_POSITION);
    }

    /**
     * Fills the caller's byte array; getColumnNullableArrayArraySize gives the element count.
     */
    public void extractColumnNullableArray(byte[] columnNullableArray) {
        super.extractByteArray(COLUMN_NULLABLE_ARRAY_FIELD_ID, COLUMN_NULLABLE_ARRAY_FIELD_POSITION, columnNullableArray);
    }

    public int getColumnNullableArrayArraySize() {
        return super.getArraySize(COLUMN_NULLABLE_ARRAY_FIELD_ID, COLUMN_NULLABLE_ARRAY_FIELD_POSITION);
    }

    public boolean isColumnNullableArrayAvailable() {
        return true;
    }

    public byte[] getColumnNullableArrayRaw() {
        return super.getRaw(COLUMN_NULLABLE_ARRAY_FIELD_ID, COLUMN_NULLABLE_ARRAY_FIELD_POSITION);
    }

    public void extractColumnNullableArrayRaw(byte[] bytes) {
        super.extractRaw(COLUMN_NULLABLE_ARRAY_FIELD_ID, COLUMN_NULLABLE_ARRAY_FIELD_POSITION, bytes);
    }

    public void extractColumnNullableArrayRaw(byte[] bytes, int offset) {
        super.extractRaw(COLUMN_NULLABLE_ARRAY_FIELD_ID, COLUMN_NULLABLE_ARRAY_FIELD_POSITION, bytes, offset);
    }

    public void extractColumnNullableArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_NULLABLE_ARRAY_FIELD_ID, COLUMN_NULLABLE_ARRAY_FIELD_POSITION, result);
    }

    public int getColumnNullableArrayRawLength() {
        return super.getRawLength(COLUMN_NULLABLE_ARRAY_FIELD_ID, COLUMN_NULLABLE_ARRAY_FIELD_POSITION);
    }

    /**
     * String array from slot 8, decoded with the caller's EncodingScheme like the column names.
     */
    public String[] getColumnNativeTypeArray(EncodingScheme encodingScheme) {
        return super.getStringArray(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION, encodingScheme);
    }

    public void extractColumnNativeTypeArray(String[] columnNativeTypeArray, EncodingScheme encodingScheme) {
        super.extractStringArray(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION, columnNativeTypeArray, encodingScheme);
    }

    public int getColumnNativeTypeArrayArraySize() {
        return super.getArraySize(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION);
    }

    /**
     * Writes the per-element byte sizes of the native type strings into result.
     */
    public void extractColumnNativeTypeArrayArrayElementSize(int[] result) {
        super.extractArrayElementSize(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION, result);
    }

    public int getColumnNativeTypeArrayArrayElementSize(int arrayElement) {
        return super.getArrayElementSize(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION, arrayElement);
    }

    public boolean isColumnNativeTypeArrayAvailable() {
        return true;
    }

    public byte[] getColumnNativeTypeArrayRaw() {
        return super.getRaw(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION);
    }

    public void extractColumnNativeTypeArrayRaw(byte[] bytes) {
        super.extractRaw(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION, bytes);
    }

    public void extractColumnNativeTypeArrayRaw(byte[] bytes, int offset) {
        super.extractRaw(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION, bytes, offset);
    }

    public void extractColumnNativeTypeArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION, result);
    }

    public int getColumnNativeTypeArrayRawLength() {
        return super.getRawLength(COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION);
    }

    /**
     * String array from slot 9, the last mandatory field, decoded with the caller's
     * EncodingScheme.
     */
    public String[] getColumnEncodingNameArray(EncodingScheme encodingScheme) {
        return super.getStringArray(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION, encodingScheme);
    }

    public void extractColumnEncodingNameArray(String[] columnEncodingNameArray, EncodingScheme encodingScheme) {
        super.extractStringArray(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION, columnEncodingNameArray, encodingScheme);
    }

    public int getColumnEncodingNameArrayArraySize() {
        return super.getArraySize(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION);
    }

    public void extractColumnEncodingNameArrayArrayElementSize(int[] result) {
        super.extractArrayElementSize(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION, result);
    }

    public int getColumnEncodingNameArrayArrayElementSize(int arrayElement) {
        return super.getArrayElementSize(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION, arrayElement);
    }

    public boolean isColumnEncodingNameArrayAvailable() {
        return true;
    }

    public byte[] getColumnEncodingNameArrayRaw() {
        return super.getRaw(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION);
    }

    public void extractColumnEncodingNameArrayRaw(byte[] bytes) {
        super.extractRaw(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION, bytes);
    }

    public void extractColumnEncodingNameArrayRaw(byte[] bytes, int offset) {
        super.extractRaw(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION, bytes, offset);
    }

    public void extractColumnEncodingNameArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION, result);
    }

    public int getColumnEncodingNameArrayRawLength() {
        return super.getRawLength(COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION);
    }

    /**
     * Reads optional slot 10; since arrangeMessageFields does not require this field,
     * isColumnCpArrayAvailable can be checked first to learn whether it arrived.
     */
    public String[] getColumnCpArray(EncodingScheme encodingScheme) {
        return super.getStringArray(COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION, encodingScheme);
    }

    public void extractColumnCpArray(String[] columnCpArray, EncodingScheme encodingScheme) {
        super.extractStringArray(COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION, columnCpArray, encodingScheme);
    }

    public int getColumnCpArrayArraySize() {
        return super.getArraySize(COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION);
    }

    public void extractColumnCpArrayArrayElementSize(int[] result) {
        super.extractArrayElementSize(COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION, result);
    }

    public int getColumnCpArrayArrayElementSize(int arrayElement) {
        return super.getArrayElementSize(COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION, arrayElement);
    }

    /**
     * Unlike the mandatory fields, availability here is decided by the base class from the
     * ID/position pair, because slot 10 may hold no matching field.
     */
    public boolean isColumnCpArrayAvailable() {
        return super.isAvailable(COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION);
    }

    public byte[] getColumnCpArrayRaw() {
        return super.getRaw(COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION);
    }

    public void extractColumnCpArrayRaw(byte[] bytes) {
        super.extractRaw(COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION, bytes);
    }

    public void extractColumnCpArrayRaw(byte[] bytes, int offset) {
        super.extractRaw(COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION, bytes, offset);
    }

    public void extractColumnCpArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION, result);
    }

    public int getColumnCpArrayRawLength() {
        return super.getRawLength(COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION);
    }

    // COLUMN_DEFAULT_ARRAY is read as a single byte
    public byte getColumnDefaultArray() {
        // Optional slot 11; isColumnDefaultArrayAvailable reports whether the field arrived.
        return super.getByte(COLUMN_DEFAULT_ARRAY_FIELD_ID, COLUMN_DEFAULT_ARRAY_FIELD_POSITION);
    }

    /**
     * Delegates to the base class, as for COLUMN_CP_ARRAY, since the mandatory checks in
     * arrangeMessageFields stop at slot 9.
     */
    public boolean isColumnDefaultArrayAvailable() {
        return super.isAvailable(COLUMN_DEFAULT_ARRAY_FIELD_ID, COLUMN_DEFAULT_ARRAY_FIELD_POSITION);
    }

    /**
     * Returns every raw byte of the field, whereas getColumnDefaultArray decodes it as a single
     * byte.
     */
    public byte[] getColumnDefaultArrayRaw() {
        return super.getRaw(COLUMN_DEFAULT_ARRAY_FIELD_ID, COLUMN_DEFAULT_ARRAY_FIELD_POSITION);
    }

    public void extractColumnDefaultArrayRaw(byte[] bytes) {
        super.extractRaw(COLUMN_DEFAULT_ARRAY_FIELD_ID, COLUMN_DEFAULT_ARRAY_FIELD_POSITION, bytes);
    }

    public void extractColumnDefaultArrayRaw(byte[] bytes, int offset) {
        super.extractRaw(COLUMN_DEFAULT_ARRAY_FIELD_ID, COLUMN_DEFAULT_ARRAY_FIELD_POSITION, bytes, offset);
    }

    public void extractColumnDefaultArrayRaw(ByteArrayRegion result) {
        super.extractRaw(COLUMN_DEFAULT_ARRAY_FIELD_ID, COLUMN_DEFAULT_ARRAY_FIELD_POSITION, result);
    }

    public int getColumnDefaultArrayRawLength() {
        return super.getRawLength(COLUMN_DEFAULT_ARRAY_FIELD_ID, COLUMN_DEFAULT_ARRAY_FIELD_POSITION);
    }

    /**
     * Sorts the three parallel arrays in place so that each known field's ID, offset and length
     * sit at that field's position, then checks that every mandatory slot is filled. Only the
     * first numberOfFieldsArrived entries are scanned, and unknown IDs stay where they are.
     * Example with arrived IDs [7, 74, 123, ...]: at i=0, ID 7 belongs in slot 1, and slot 1 holds
     * 74, so the two entries swap, giving [74, 7, 123, ...]; i is stepped back to 0, where 74
     * belongs in slot 0 and stays, and the scan goes on.
     */
    protected int arrangeMessageFields(int[] fieldIds, int[] fieldOffsets, int[] fieldLengths, int numberOfFieldsArrived) {

        // Move each known field to its fixed position; mandatory fields come first.

        for (int i = 0 ; i < numberOfFieldsArrived ; i++) {

            // ID of the entry currently at index i; after a swap this is the entry that was moved
            // in from another slot.
            int id = fieldIds[i];
            int fieldPosition;
            // Maps a known field ID to its target slot; a field ID added to the layout needs its
            // own case here or it is never moved.
            switch (id) {

                case TABLE_IDENTIFIER_FIELD_ID:
                    fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION;
                    break;

                case BOOKMARK_FIELD_ID:
                    fieldPosition = BOOKMARK_FIELD_POSITION;
                    break;

                case COLUMN_NAME_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_NAME_ARRAY_FIELD_POSITION;
                    break;

                case COLUMN_DATA_TYPE_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION;
                    break;

                case COLUMN_LENGTH_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_LENGTH_ARRAY_FIELD_POSITION;
                    break;

                case COLUMN_PRECISION_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_PRECISION_ARRAY_FIELD_POSITION;
                    break;

                case COLUMN_SCALE_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_SCALE_ARRAY_FIELD_POSITION;
                    break;

                case COLUMN_NULLABLE_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_NULLABLE_ARRAY_FIELD_POSITION;
                    break;

                case COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION;
                    break;

                case COLUMN_ENCODING_NAME_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION;
                    break;

                case COLUMN_CP_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_CP_ARRAY_FIELD_POSITION;
                    break;

                case COLUMN_DEFAULT_ARRAY_FIELD_ID:
                    fieldPosition = COLUMN_DEFAULT_ARRAY_FIELD_POSITION;
                    break;

                // Unrecognized IDs are skipped and remain at their index unless a known field
                // later swaps them elsewhere.
                default:
                    continue;
            }

            // Swap only if the entry is out of its slot and that slot does not already hold the
            // same ID; without the second test, a duplicate ID would be swapped back and forth
            // without end, whereas here the duplicate stays where it is.
            if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i]) {

                // Save the current occupant of the target slot, with its offset and length, so it
                // is moved rather than overwritten.
                int tempFieldId = fieldIds[fieldPosition];
                int tempFieldOffset = fieldOffsets[fieldPosition];
                int tempFieldLength = fieldLengths[fieldPosition];

                // Place the field at its slot, keeping its ID, offset and length together so the
                // three arrays stay aligned.
                fieldIds[fieldPosition] = fieldIds[i];
                fieldOffsets[fieldPosition] = fieldOffsets[i];
                fieldLengths[fieldPosition] = fieldLengths[i];

                // The displaced occupant takes index i, and the decrement below makes the loop
                // examine it before moving on, so it too reaches its slot.
                fieldIds[i] = tempFieldId;
                fieldOffsets[i] = tempFieldOffset;
                fieldLengths[i] = tempFieldLength;

                // re-examine the field that was swapped into this slot
                i--;
            }
        }

        // check whether all arrived mandatory fields are valid
        if (fieldIds[TABLE_IDENTIFIER_FIELD_POSITION] != TABLE_IDENTIFIER_FIELD_ID) {
            // Table identifier is the first of ten mandatory checks, one for each slot 0 to 9.
            // AssertionError is an Error, not an Exception, so a handler that catches only
            // Exception does not catch it.
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + TABLE_IDENTIFIER_FIELD_NAME);
        }
        if (fieldIds[BOOKMARK_FIELD_POSITION] != BOOKMARK_FIELD_ID) {
            // Bookmark must be in slot 1; each check reports the first missing field only, since
            // it throws immediately.
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + BOOKMARK_FIELD_NAME);
        }
        if (fieldIds[COLUMN_NAME_ARRAY_FIELD_POSITION] != COLUMN_NAME_ARRAY_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + COLUMN_NAME_ARRAY_FIELD_NAME);
        }
        if (fieldIds[COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION] != COLUMN_DATA_TYPE_ARRAY_FIELD_ID) {
            // Slots 3 to 6 must hold the four integer arrays.
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + COLUMN_DATA_TYPE_ARRAY_FIELD_NAME);
        }
        if (fieldIds[COLUMN_LENGTH_ARRAY_FIELD_POSITION] != COLUMN_LENGTH_ARRAY_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + COLUMN_LENGTH_ARRAY_FIELD_NAME);
        }
        if (fieldIds[COLUMN_PRECISION_ARRAY_FIELD_POSITION] != COLUMN_PRECISION_ARRAY_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + COLUMN_PRECISION_ARRAY_FIELD_NAME);
        }
        if (fieldIds[COLUMN_SCALE_ARRAY_FIELD_POSITION] != COLUMN_SCALE_ARRAY_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + COLUMN_SCALE_ARRAY_FIELD_NAME);
        }
        if (fieldIds[COLUMN_NULLABLE_ARRAY_FIELD_POSITION] != COLUMN_NULLABLE_ARRAY_FIELD_ID) {
            // Slot 7 must hold the byte-per-element nullable array.
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + COLUMN_NULLABLE_ARRAY_FIELD_NAME);
        }
        if (fieldIds[COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION] != COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + COLUMN_NATIVE_TYPE_ARRAY_FIELD_NAME);
        }
        if (fieldIds[COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION] != COLUMN_ENCODING_NAME_ARRAY_FIELD_ID) {
            // Slot 9 is the last mandatory check; slots 10 and 11 are not checked, which is what
            // makes COLUMN_CP_ARRAY and COLUMN_DEFAULT_ARRAY optional.
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + '/' + COLUMN_ENCODING_NAME_ARRAY_FIELD_NAME);
        }

        // Returned in every case that does not throw; this method never returns any other value.
        return -1;
    }

    /**
     * Renders the message as one XML element named after MESSAGE_NAME, with each field written by
     * a base-class appender matching its decoded type, in slot order 0 to 11.
     */
    public String toXml() {

        StringBuilder text = new StringBuilder();

        text.append("<").append(MESSAGE_NAME);
        // Called after the tag name and before the closing bracket, so whatever headerToXml
        // appends ends up inside the opening tag.
        headerToXml(text);
        text.append(">");

        // Each appender gets the field's NAME for the output and its ID/position pair to locate
        // the data; the order of these calls fixes the order of child content in the XML.
        super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
        super.appendBinary(text, BOOKMARK_FIELD_NAME, BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
        super.appendStringArray(text, COLUMN_NAME_ARRAY_FIELD_NAME, COLUMN_NAME_ARRAY_FIELD_ID, COLUMN_NAME_ARRAY_FIELD_POSITION);
        super.appendIntArray(text, COLUMN_DATA_TYPE_ARRAY_FIELD_NAME, COLUMN_DATA_TYPE_ARRAY_FIELD_ID, COLUMN_DATA_TYPE_ARRAY_FIELD_POSITION);
        super.appendIntArray(text, COLUMN_LENGTH_ARRAY_FIELD_NAME, COLUMN_LENGTH_ARRAY_FIELD_ID, COLUMN_LENGTH_ARRAY_FIELD_POSITION);
        super.appendIntArray(text, COLUMN_PRECISION_ARRAY_FIELD_NAME, COLUMN_PRECISION_ARRAY_FIELD_ID, COLUMN_PRECISION_ARRAY_FIELD_POSITION);
        super.appendIntArray(text, COLUMN_SCALE_ARRAY_FIELD_NAME, COLUMN_SCALE_ARRAY_FIELD_ID, COLUMN_SCALE_ARRAY_FIELD_POSITION);
        super.appendByteArray(text, COLUMN_NULLABLE_ARRAY_FIELD_NAME, COLUMN_NULLABLE_ARRAY_FIELD_ID, COLUMN_NULLABLE_ARRAY_FIELD_POSITION);
        super.appendStringArray(text, COLUMN_NATIVE_TYPE_ARRAY_FIELD_NAME, COLUMN_NATIVE_TYPE_ARRAY_FIELD_ID, COLUMN_NATIVE_TYPE_ARRAY_FIELD_POSITION);
        super.appendStringArray(text, COLUMN_ENCODING_NAME_ARRAY_FIELD_NAME, COLUMN_ENCODING_NAME_ARRAY_FIELD_ID, COLUMN_ENCODING_NAME_ARRAY_FIELD_POSITION);
        // Optional fields are passed to the same appenders as mandatory ones; what is written when
        // a field did not arrive is decided by the base class.
        super.appendStringArray(text, COLUMN_CP_ARRAY_FIELD_NAME, COLUMN_CP_ARRAY_FIELD_ID, COLUMN_CP_ARRAY_FIELD_POSITION);
        // appendByte matches getColumnDefaultArray, which reads this field as a single byte.
        super.appendByte(text, COLUMN_DEFAULT_ARRAY_FIELD_NAME, COLUMN_DEFAULT_ARRAY_FIELD_ID, COLUMN_DEFAULT_ARRAY_FIELD_POSITION);

        // Closing tag repeats MESSAGE_NAME, so the element stays balanced with the opening tag
        // built above.
        text.append("</").append(MESSAGE_NAME).append(">");

        return text.toString();
    }
}
