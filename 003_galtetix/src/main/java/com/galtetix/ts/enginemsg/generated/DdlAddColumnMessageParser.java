/*
 * Reads one DDL_ADD_COLUMN engine message out of a byte range, field by field. Every accessor
 * hands EngineMessageParserBase two constants: the field's id on the wire and the fixed slot the
 * field sits in once arranged. arrangeMessageFields takes the parallel id, offset and length
 * arrays of the fields that arrived and swaps each recognised field into its slot. It then throws
 * AssertionError unless slots 0 through 9 hold the ten required fields. The other four fields, in
 * slots 10 to 13, may be missing, so only their is...Available methods ask the base class while
 * the rest return true. toXml walks all fourteen slots in order and writes each field with the
 * append helper that fits its type.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Implements one MessageWith...Parser interface per field. Each field gets the same seven
 * accessors: a typed getter, an availability test, getRaw, three extractRaw overloads and
 * getRawLength. Adding a field means a new id/position pair, a new case in arrangeMessageFields
 * and a new append line in toXml.
 */
public final
    class DdlAddColumnMessageParser
    extends EngineMessageParserBase
    implements MessageWithTableIdentifierParser, 
                MessageWithBookmarkParser, 
                MessageWithColumnNameParser, 
                MessageWithDataTypeParser, 
                MessageWithLengthParser, 
                MessageWithPrecisionParser, 
                MessageWithScaleParser, 
                MessageWithNullableParser, 
                MessageWithNativeTypeParser, 
                MessageWithEncodingNameParser, 
                MessageWithColumnSubTypeParser, 
                MessageWithCodePageIdParser, 
                MessageWithDefaultValueParser, 
                MessageWithTargetColumnNameParser
{
    /**
     * Passed to the base constructor so the base class knows which message type this parser
     * handles.
     */
    private static final EngineMessageId
        MESSAGE_ID = EngineMessageId.DDL_ADD_COLUMN_ID;
    
    /**
     * Used only as text: MESSAGE_NAME becomes the XML element name, and the field names go into
     * AssertionError messages and toXml output.
     */
    private static final String
        MESSAGE_NAME = "DDL_ADD_COLUMN",
        TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER",
        BOOKMARK_FIELD_NAME = "BOOKMARK",
        COLUMN_NAME_FIELD_NAME = "COLUMN_NAME",
        DATA_TYPE_FIELD_NAME = "DATA_TYPE",
        LENGTH_FIELD_NAME = "LENGTH",
        PRECISION_FIELD_NAME = "PRECISION",
        SCALE_FIELD_NAME = "SCALE",
        NULLABLE_FIELD_NAME = "NULLABLE",
        NATIVE_TYPE_FIELD_NAME = "NATIVE_TYPE",
        ENCODING_NAME_FIELD_NAME = "ENCODING_NAME",
        COLUMN_SUB_TYPE_FIELD_NAME = "COLUMN_SUB_TYPE",
        CODE_PAGE_ID_FIELD_NAME = "CODE_PAGE_ID",
        DEFAULT_VALUE_FIELD_NAME = "DEFAULT_VALUE",
        TARGET_COLUMN_NAME_FIELD_NAME = "TARGET_COLUMN_NAME";
    
    /**
     * Ids are the numbers that arrive on the wire. Positions are the array slots
     * arrangeMessageFields moves them into, numbered 0 to 13 in declaration order. Ids must stay
     * distinct because they are switch case labels, and duplicate labels do not compile. Positions
     * 0 to 9 must stay on the required fields, because the checks after the loop read those exact
     * indexes.
     */
    private static final int
        TABLE_IDENTIFIER_FIELD_ID = 74,
        TABLE_IDENTIFIER_FIELD_POSITION = 0,
        BOOKMARK_FIELD_ID = 7,
        BOOKMARK_FIELD_POSITION = 1,
        COLUMN_NAME_FIELD_ID = 15,
        COLUMN_NAME_FIELD_POSITION = 2,
        DATA_TYPE_FIELD_ID = 24,
        DATA_TYPE_FIELD_POSITION = 3,
        LENGTH_FIELD_ID = 43,
        LENGTH_FIELD_POSITION = 4,
        PRECISION_FIELD_ID = 54,
        PRECISION_FIELD_POSITION = 5,
        SCALE_FIELD_ID = 64,
        SCALE_FIELD_POSITION = 6,
        NULLABLE_FIELD_ID = 51,
        NULLABLE_FIELD_POSITION = 7,
        NATIVE_TYPE_FIELD_ID = 50,
        NATIVE_TYPE_FIELD_POSITION = 8,
        ENCODING_NAME_FIELD_ID = 111,
        ENCODING_NAME_FIELD_POSITION = 9,
        COLUMN_SUB_TYPE_FIELD_ID = 159,
        COLUMN_SUB_TYPE_FIELD_POSITION = 10,
        CODE_PAGE_ID_FIELD_ID = 12,
        CODE_PAGE_ID_FIELD_POSITION = 11,
        DEFAULT_VALUE_FIELD_ID = 172,
        DEFAULT_VALUE_FIELD_POSITION = 12,
        TARGET_COLUMN_NAME_FIELD_ID = 174,
        TARGET_COLUMN_NAME_FIELD_POSITION = 13;

    /**
     * Only forwards the byte range together with MESSAGE_ID. The class declares no instance
     * fields, so all state lives in the base class.
     */
    protected
    DdlAddColumnMessageParser(
        final byte[] bytes,
        final int    offset,
        final int    length)
    {
        super(MESSAGE_ID, bytes, offset, length);
    }

    /**
     * Reads the field with id 74 from slot 0 as an integer and returns it as a long.
     */
    @Override
    public
    long
    getTableIdentifier()
    {
        return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * Hard-coded true because arrangeMessageFields throws when slot 0 does not hold this field, so
     * a parser that got past arrangement always has it.
     */
    @Override
    public
    boolean
    isTableIdentifierAvailable()
    {
        return true;
    }

    /**
     * The Raw family gives the field's undecoded bytes in three ways: returned as an array,
     * written into a caller's array (at its start or at an offset), or described through a
     * ByteArrayRegion. getTableIdentifierRawLength reports how many bytes that is.
     */
    @Override
    public
    byte[]
    getTableIdentifierRaw()
    {
        return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public
    void
    extractTableIdentifierRaw(final byte[] bytes)
    {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes);
    }

    @Override
    public
    void
    extractTableIdentifierRaw(
        final byte[] bytes,
        final int    offset
        )
    {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, bytes, offset);
    }

    @Override
    public
    void
    extractTableIdentifierRaw(final ByteArrayRegion result)
    {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
    }

    @Override
    public
    int
    getTableIdentifierRawLength()
    {
        return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    /**
     * The bookmark is the one field read through getBinary, so it comes back as bytes rather than
     * a number or string. toXml matches this with appendBinary.
     */
    @Override
    public
    byte[]
    getBookmark()
    {
        return super.getBinary(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    /**
     * Slot 1 is one of the required slots, so this can answer true without asking the base class.
     */
    @Override
    public
    boolean
    isBookmarkAvailable()
    {
        return true;
    }

    @Override
    public
    byte[]
    getBookmarkRaw()
    {
        return super.getRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    @Override
    public
    void
    extractBookmarkRaw(final byte[] bytes)
    {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, bytes);
    }

    @Override
    public
    void
    extractBookmarkRaw(
        final byte[] bytes,
        final int    offset
        )
    {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, bytes, offset);
    }

    @Override
    public
    void
    extractBookmarkRaw(final ByteArrayRegion result)
    {
        super.extractRaw(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION, result);
    }

    @Override
    public
    int
    getBookmarkRawLength()
    {
        return super.getRawLength(BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
    }

    /**
     * Decodes the bytes in slot 2 with the EncodingScheme the caller passes in. The same parameter
     * shape is used by every string field here: native type, encoding name, code page id, default
     * value and target column name.
     */
    @Override
    public
    String
    getColumnName(EncodingScheme encodingScheme)
    {
        return super.getString(COLUMN_NAME_FIELD_ID, COLUMN_NAME_FIELD_POSITION, encodingScheme);
    }

    @Override
    public
    boolean
    isColumnNameAvailable()
    {
        return true;
    }

    @Override
    public
    byte[]
    getColumnNameRaw()
    {
        return super.getRaw(COLUMN_NAME_FIELD_ID, COLUMN_NAME_FIELD_POSITION);
    }

    @Override
    public
    void
    extractColumnNameRaw(final byte[] bytes)
    {
        super.extractRaw(COLUMN_NAME_FIELD_ID, COLUMN_NAME_FIELD_POSITION, bytes);
    }

    @Override
    public
    void
    extractColumnNameRaw(
        final byte[] bytes,
        final int    offset
        )
    {
        super.extractRaw(COLUMN_NAME_FIELD_ID, COLUMN_NAME_FIELD_POSITION, bytes, offset);
    }

    @Override
    public
    void
    extractColumnNameRaw(final ByteArrayRegion result)
    {
        super.extractRaw(COLUMN_NAME_FIELD_ID, COLUMN_NAME_FIELD_POSITION, result);
    }

    @Override
    public
    int
    getColumnNameRawLength()
    {
        return super.getRawLength(COLUMN_NAME_FIELD_ID, COLUMN_NAME_FIELD_POSITION);
    }

    /**
     * Integer field at slot 3, read the same way as the table identifier and widened to long.
     */
    @Override
    public
    long
    getDataType()
    {
        return super.getInt(DATA_TYPE_FIELD_ID, DATA_TYPE_FIELD_POSITION);
    }

    @Override
    public
    boolean
    isDataTypeAvailable()
    {
        return true;
    }

    @Override
    public
    byte[]
    getDataTypeRaw()
    {
        return super.getRaw(DATA_TYPE_FIELD_ID, DATA_TYPE_FIELD_POSITION);
    }

    @Override
    public
    void
    extractDataTypeRaw(final byte[] bytes)
    {
        super.extractRaw(DATA_TYPE_FIELD_ID, DATA_TYPE_FIELD_POSITION, bytes);
    }

    @Override
    public
    void
    extractDataTypeRaw(
        final byte[] bytes,
        final int    offset
        )
    {
        super.extractRaw(DATA_TYPE_FIELD_ID, DATA_TYPE_FIELD_POSITION, bytes, offset);
    }

    @Override
    public
    void
    extractDataTypeRaw(final ByteArrayRegion result)
    {
        super.extractRaw(DATA_TYPE_FIELD_ID, DATA_TYPE_FIELD_POSITION, result);
    }

    @Override
    public
    int
    getDataTypeRawLength()
    {
        return super.getRawLength(DATA_TYPE_FIELD_ID, DATA_TYPE_FIELD_POSITION);
    }

    /**
     * Slot 4, required. It is read with getInt like the other numeric column attributes, precision
     * and scale.
     */
    @Override
    public
    long
    getLength()
    {
        return super.getInt(LENGTH_FIELD_ID, LENGTH_FIELD_POSITION);
    }

    @Override
    public
    boolean
    isLengthAvailable()
    {
        return true;
    }

    @Override
    public
    byte[]
    getLengthRaw()
    {
        return super.getRaw(LENGTH_FIELD_ID, LENGTH_FIELD_POSITION);
    }

    @Override
    public
    void
    extractLengthRaw(final byte[] bytes)
    {
        super.extractRaw(LENGTH_FIELD_ID, LENGTH_FIELD_POSITION, bytes);
    }

    @Override
    public
    void
    extractLengthRaw(
        final byte[] bytes,
        final int    offset
        )
    {
        super.extractRaw(LENGTH_FIELD_ID, LENGTH_FIELD_POSITION, bytes, offset);
    }

    @Override
    public
    void
    extractLengthRaw(final ByteArrayRegion result)
    {
        super.extractRaw(LENGTH_FIELD_ID, LENGTH_FIELD_POSITION, result);
    }

    @Override
    public
    int
    getLengthRawLength()
    {
        return super.getRawLength(LENGTH_FIELD_ID, LENGTH_FIELD_POSITION);
    }

    /**
     * Slot 5, checked by the required-field test, so isPrecisionAvailable is fixed at true.
     */
    @Override
    public
    long
    getPrecision()
    {
        return super.getInt(PRECISION_FIELD_ID, PRECISION_FIELD_POSITION);
    }

    @Override
    public
    boolean
    isPrecisionAvailable()
    {
        return true;
    }

    @Override
    public
    byte[]
    getPrecisionRaw()
    {
        return super.getRaw(PRECISION_FIELD_ID, PRECISION_FIELD_POSITION);
    }

    @Override
    public
    void
    extractPrecisionRaw(final byte[] bytes)
    {
        super.extractRaw(PRECISION_FIELD_ID, PRECISION_FIELD_POSITION, bytes);
    }

    @Override
    public
    void
    extractPrecisionRaw(
        final byte[] bytes,
        final int    offset
        )
    {
        super.extractRaw(PRECISION_FIELD_ID, PRECISION_FIELD_POSITION, bytes, offset);
    }

    @Override
    public
    void
    extractPrecisionRaw(final ByteArrayRegion result)
    {
        super.extractRaw(PRECISION_FIELD_ID, PRECISION_FIELD_POSITION, result);
    }

    @Override
    public
    int
    getPrecisionRawLength()
    {
        return super.getRawLength(PRECISION_FIELD_ID, PRECISION_FIELD_POSITION);
    }

    /**
     * Slot 6, the last of the four integer attributes that describe the column's type.
     */
    @Override
    public
    long
    getScale()
    {
        return super.getInt(SCALE_FIELD_ID, SCALE_FIELD_POSITION);
    }

    @Override
    public
    boolean
    isScaleAvailable()
    {
        return true;
    }

    @Override
    public
    byte[]
    getScaleRaw()
    {
        return super.getRaw(SCALE_FIELD_ID, SCALE_FIELD_POSITION);
    }

    @Override
    public
    void
    extractScaleRaw(final byte[] bytes)
    {
        super.extractRaw(SCALE_FIELD_ID, SCALE_FIELD_POSITION, bytes);
    }

    @Override
    public
    void
    extractScaleRaw(
        final byte[] bytes,
        final int    offset
        )
    {
        super.extractRaw(SCALE_FIELD_ID, SCALE_FIELD_POSITION, bytes, offset);
    }

    @Override
    public
    void
    extractScaleRaw(final ByteArrayRegion result)
    {
        super.extractRaw(SCALE_FIELD_ID, SCALE_FIELD_POSITION, result);
    }

    @Override
    public
    int
    getScaleRawLength()
    {
        return super.getRawLength(SCALE_FIELD_ID, SCALE_FIELD_POSITION);
    }

    /**
     * The only field read with getByte, so the return type is byte, not long. toXml uses
     * appendByte for the same slot.
     */
    @Override
    public
    byte
    getNullable()
    {
        return super.getByte(NULLABLE_FIELD_ID, NULLABLE_FIELD_POSITION);
    }

    @Override
    public
    boolean
    isNullableAvailable()
    {
        return true;
    }

    @Override
    public
    byte[]
    getNullableRaw()
    {
        return super.getRaw(NULLABLE_FIELD_ID, NULLABLE_FIELD_POSITION);
    }

    @Override
    public
    void
    extractNullableRaw(final byte[] bytes)
    {
        super.extractRaw(NULLABLE_FIELD_ID, NULLABLE_FIELD_POSITION, bytes);
    }

    @Override
    public
    void
    extractNullableRaw(
        final byte[] bytes,
        final int    offset
        )
    {
        super.extractRaw(NULLABLE_FIELD_ID, NULLABLE_FIELD_POSITION, bytes, offset);
    }

    @Override
    public
    void
    extractNullableRaw(final ByteArrayRegion result)
    {
        super.extractRaw(NULLABLE_FIELD_ID, NULLABLE_FIELD_POSITION, result);
    }

    @Override
    public
    int
    getNullableRawLength()
    {
        return super.getRawLength(NULLABLE_FIELD_ID, NULLABLE_FIELD_POSITION);
    }

    /**
     * String in slot 8; like every string getter it needs the caller's EncodingScheme.
     */
    @Override
    public
    String
    getNativeType(EncodingScheme encodingScheme)
    {
        return super.getString(NATIVE_TYPE_FIELD_ID, NATIVE_TYPE_FIELD_POSITION, encodingScheme);
    }

    @Override
    public
    boolean
    isNativeTypeAvailable()
    {
        return true;
    }

    @Override
    public
    byte[]
    getNativeTypeRaw()
    {
        return super.getRaw(NATIVE_TYPE_FIELD_ID, NATIVE_TYPE_FIELD_POSITION);
    }

    @Override
    public
    void
    extractNativeTypeRaw(final byte[] bytes)
    {
        super.extractRaw(NATIVE_TYPE_FIELD_ID, NATIVE_TYPE_FIELD_POSITION, bytes);
    }

    @Override
    public
    void
    extractNativeTypeRaw(
        final byte[] bytes,
        final int    offset
        )
    {
        super.extractRaw(NATIVE_TYPE_FIELD_ID, NATIVE_TYPE_FIELD_POSITION, bytes, offset);
    }

    @Override
    public
    void
    extractNativeTypeRaw(final ByteArrayRegion result)
    {
        super.extractRaw(NATIVE_TYPE_FIELD_ID, NATIVE_TYPE_FIELD_POSITION, result);
    }

    @Override
    public
    int
    getNativeTypeRawLength()
    {
        return super.getRawLength(NATIVE_TYPE_FIELD_ID, NATIVE_TYPE_FIELD_POSITION);
    }

    /**
     * Nothing in this class uses the encoding name to decode the other fields. Each string getter
     * relies only on the scheme its caller supplies, and this one does too.
     */
    @Override
    public
    String
    getEncodingName(EncodingScheme encodingScheme)
    {
        return super.getString(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION, encodingScheme);
    }

    @Override
    public
    boolean
    isEncodingNameAvailable()
    {
        return true;
    }

    @Override
    public
    byte[]
    getEncodingNameRaw()
    {
        return super.getRaw(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION);
    }

    @Override
    public
    void
    extractEncodingNameRaw(final byte[] bytes)
    {
        super.extractRaw(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION, bytes);
    }

    @Override
    public
    void
    extractEncodingNameRaw(
        final byte[] bytes,
        final int    offset
        )
    {
        super.extractRaw(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION, bytes, offset);
    }

    @Override
    public
    void
    extractEncodingNameRaw(final ByteArrayRegion result)
    {
        super.extractRaw(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION, result);
    }

    @Override
    public
    int
    getEncodingNameRawLength()
    {
        return super.getRawLength(ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION);
    }

    /**
     * Slot 10 is the first optional slot: arrangeMessageFields does not require it, so the message
     * may lack this field and isColumnSubTypeAvailable is the check for that.
     */
    @Override
    public
    long
    getColumnSubType()
    {
        return super.getInt(COLUMN_SUB_TYPE_FIELD_ID, COLUMN_SUB_TYPE_FIELD_POSITION);
    }

    /**
     * Unlike the ten required fields, availability here comes from the base class looking at slot
     * 10 rather than from a constant.
     */
    @Override
    public
    boolean
    isColumnSubTypeAvailable()
    {
        return super.isAvailable(COLUMN_SUB_TYPE_FIELD_ID, COLUMN_SUB_TYPE_FIELD_POSITION);
    }

    @Override
    public
    byte[]
    getColumnSubTypeRaw()
    {
        return super.getRaw(COLUMN_SUB_TYPE_FIELD_ID, COLUMN_SUB_TYPE_FIELD_POSITION);
    }

    @Override
    public
    void
    extractColumnSubTypeRaw(final byte[] bytes)
    {
        super.extractRaw(COLUMN_SUB_TYPE_FIELD_ID, COLUMN_SUB_TYPE_FIELD_POSITION, bytes);
    }

    @Override
    public
    void
    extractColumnSubTypeRaw(
        final byte[] bytes,
        final int    offset
        )
    {
        super.extractRaw(COLUMN_SUB_TYPE_FIELD_ID, COLUMN_SUB_TYPE_FIELD_POSITION, bytes, offset);
    }

    @Override
    public
    void
    extractColumnSubTypeRaw(final ByteArrayRegion result)
    {
        super.extractRaw(COLUMN_SUB_TYPE_FIELD_ID, COLUMN_SUB_TYPE_FIELD_POSITION, result);
    }

    @Override
    public
    int
    getColumnSubTypeRawLength()
    {
        return super.getRawLength(COLUMN_SUB_TYPE_FIELD_ID, COLUMN_SUB_TYPE_FIELD_POSITION);
    }

    /**
     * Returned as a decoded string rather than an integer, even though the numeric getters in this
     * class return long.
     */
    @Override
    public
    String
    getCodePageId(EncodingScheme encodingScheme)
    {
        return super.getString(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION, encodingScheme);
    }

    /**
     * Optional slot 11; the base class decides whether the field arrived.
     */
    @Override
    public
    boolean
    isCodePageIdAvailable()
    {
        return super.isAvailable(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION);
    }

    @Override
    public
    byte[]
    getCodePageIdRaw()
    {
        return super.getRaw(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION);
    }

    @Override
    public
    void
    extractCodePageIdRaw(final byte[] bytes)
    {
        super.extractRaw(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION, bytes);
    }

    @Override
    public
    void
    extractCodePageIdRaw(
        final byte[] bytes,
        final int    offset
        )
    {
        super.extractRaw(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION, bytes, offset);
    }

    @Override
    public
    void
    extractCodePageIdRaw(final ByteArrayRegion result)
    {
        super.extractRaw(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION, result);
    }

    @Override
    public
    int
    getCodePageIdRawLength()
    {
        return super.getRawLength(CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION);
    }

    /**
     * String in optional slot 12, decoded with the caller's scheme like the other string fields.
     */
    @Override
    public
    String
    getDefaultValue(EncodingScheme encodingScheme)
    {
        return super.getString(DEFAULT_VALUE_FIELD_ID, DEFAULT_VALUE_FIELD_POSITION, encodingScheme);
    }

    /**
     * Asks the base class about slot 12, because a message can arrive without a default value.
     */
    @Override
    public
    boolean
    isDefaultValueAvailable()
    {
        return super.isAvailable(DEFAULT_VALUE_FIELD_ID, DEFAULT_VALUE_FIELD_POSITION);
    }

    @Override
    public
    byte[]
    getDefaultValueRaw()
    {
        return super.getRaw(DEFAULT_VALUE_FIELD_ID, DEFAULT_VALUE_FIELD_POSITION);
    }

    @Override
    public
    void
    extractDefaultValueRaw(final byte[] bytes)
    {
        super.extractRaw(DEFAULT_VALUE_FIELD_ID, DEFAULT_VALUE_FIELD_POSITION, bytes);
    }

    @Override
    public
    void
    extractDefaultValueRaw(
        final byte[] bytes,
        final int    offset
        )
    {
        super.extractRaw(DEFAULT_VALUE_FIELD_ID, DEFAULT_VALUE_FIELD_POSITION, bytes, offset);
    }

    @Override
    public
    void
    extractDefaultValueRaw(final ByteArrayRegion result)
    {
        super.extractRaw(DEFAULT_VALUE_FIELD_ID, DEFAULT_VALUE_FIELD_POSITION, result);
    }

    @Override
    public
    int
    getDefaultValueRawLength()
    {
        return super.getRawLength(DEFAULT_VALUE_FIELD_ID, DEFAULT_VALUE_FIELD_POSITION);
    }

    /**
     * Slot 13 is the highest position, so arranging this field touches index 13 of the caller's
     * arrays.
     */
    @Override
    public
    String
    getTargetColumnName(EncodingScheme encodingScheme)
    {
        return super.getString(TARGET_COLUMN_NAME_FIELD_ID, TARGET_COLUMN_NAME_FIELD_POSITION, encodingScheme);
    }

    /**
     * The last of the four optional fields, answered by the base class for slot 13.
     */
    @Override
    public
    boolean
    isTargetColumnNameAvailable()
    {
        return super.isAvailable(TARGET_COLUMN_NAME_FIELD_ID, TARGET_COLUMN_NAME_FIELD_POSITION);
    }

    @Override
    public
    byte[]
    getTargetColumnNameRaw()
    {
        return super.getRaw(TARGET_COLUMN_NAME_FIELD_ID, TARGET_COLUMN_NAME_FIELD_POSITION);
    }

    @Override
    public
    void
    extractTargetColumnNameRaw(final byte[] bytes)
    {
        super.extractRaw(TARGET_COLUMN_NAME_FIELD_ID, TARGET_COLUMN_NAME_FIELD_POSITION, bytes);
    }

    @Override
    public
    void
    extractTargetColumnNameRaw(
        final byte[] bytes,
        final int    offset
        )
    {
        super.extractRaw(TARGET_COLUMN_NAME_FIELD_ID, TARGET_COLUMN_NAME_FIELD_POSITION, bytes, offset);
    }

    @Override
    public
    void
    extractTargetColumnNameRaw(final ByteArrayRegion result)
    {
        super.extractRaw(TARGET_COLUMN_NAME_FIELD_ID, TARGET_COLUMN_NAME_FIELD_POSITION, result);
    }

    /**
     * Reports the raw size of slot 13, the same way as the other RawLength methods.
     */
    @Override
    public
    int
    getTargetColumnNameRawLength()
    {
        return super.getRawLength(TARGET_COLUMN_NAME_FIELD_ID, TARGET_COLUMN_NAME_FIELD_POSITION);
    }

    /**
     * Reorders three parallel arrays in place so that each recognised field id ends up at its
     * fixed position, with its offset and length moved along with it. Each swap fills one slot
     * with the right id, and that slot is never swapped out again. A slot whose index equals its
     * own field's position is left in place. A slot that already holds the same id is also blocked
     * from a swap. So at most fourteen swaps happen. The arrays are indexed by fieldPosition, so
     * they must be long enough to hold the position of any field that arrives, up to index 13.
     */
    @Override
    protected
    int
    arrangeMessageFields(
        final int[] fieldIds,
        final int[] fieldOffsets,
        final int[] fieldLengths,
        final int   numberOfFieldsArrived)
    {
        // Hold the displaced entry while its slot is overwritten; requestedFieldPosition actually
        // stores an offset, not a position.
        int requestedFieldId;
        int requestedFieldPosition;
        int requestedFieldLength;
        int fieldId;
        int fieldPosition;
        
        // Runs over only the fields that arrived. Because i is stepped back after a swap, an index
        // can be visited more than once.
        for (int i = 0; i < numberOfFieldsArrived; ++i)
        {
        fieldId = fieldIds[i];
            // Maps the wire id to its slot. Ids this message does not define leave the loop body
            // early, so they stay in place until a known field claims their slot.
            switch (fieldId)
            {
                case TABLE_IDENTIFIER_FIELD_ID:
                    fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION;
                    break;
                case BOOKMARK_FIELD_ID:
                    fieldPosition = BOOKMARK_FIELD_POSITION;
                    break;
                case COLUMN_NAME_FIELD_ID:
                    fieldPosition = COLUMN_NAME_FIELD_POSITION;
                    break;
                case DATA_TYPE_FIELD_ID:
                    fieldPosition = DATA_TYPE_FIELD_POSITION;
                    break;
                case LENGTH_FIELD_ID:
                    fieldPosition = LENGTH_FIELD_POSITION;
                    break;
                case PRECISION_FIELD_ID:
                    fieldPosition = PRECISION_FIELD_POSITION;
                    break;
                case SCALE_FIELD_ID:
                    fieldPosition = SCALE_FIELD_POSITION;
                    break;
                case NULLABLE_FIELD_ID:
                    fieldPosition = NULLABLE_FIELD_POSITION;
                    break;
                case NATIVE_TYPE_FIELD_ID:
                    fieldPosition = NATIVE_TYPE_FIELD_POSITION;
                    break;
                case ENCODING_NAME_FIELD_ID:
                    fieldPosition = ENCODING_NAME_FIELD_POSITION;
                    break;
                case COLUMN_SUB_TYPE_FIELD_ID:
                    fieldPosition = COLUMN_SUB_TYPE_FIELD_POSITION;
                    break;
                case CODE_PAGE_ID_FIELD_ID:
                    fieldPosition = CODE_PAGE_ID_FIELD_POSITION;
                    break;
                case DEFAULT_VALUE_FIELD_ID:
                    fieldPosition = DEFAULT_VALUE_FIELD_POSITION;
                    break;
                case TARGET_COLUMN_NAME_FIELD_ID:
                    fieldPosition = TARGET_COLUMN_NAME_FIELD_POSITION;
                    break;
                default:
                    // field ids this message does not define are left where they are
                    continue;
            }
            // Swap only when the field is not already in its slot and that slot does not already
            // hold the same id. The second test stops a repeated id from bouncing forever. For
            // example, with id 7 at index 1 and again at index 5, the copy at index 5 is left
            // where it is. Example: ids [7, 74, 15] at i=0 map 7 to slot 1, which holds 74, so
            // they swap to [74, 7, 15].
            if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i])
            {
                // Saves the entry currently in the target slot before the arrived field overwrites
                // it.
                requestedFieldId = fieldIds[fieldPosition];
                requestedFieldPosition = fieldOffsets[fieldPosition];
                requestedFieldLength = fieldLengths[fieldPosition];
                // Ids, offsets and lengths move together so that index k in all three arrays keeps
                // describing the same field.
                fieldIds[fieldPosition] = fieldIds[i];
                fieldOffsets[fieldPosition] = fieldOffsets[i];
                fieldLengths[fieldPosition] = fieldLengths[i];
                // The displaced entry drops into index i, the slot the arrived field just left.
                fieldIds[i] = requestedFieldId;
                fieldOffsets[i] = requestedFieldPosition;
                fieldLengths[i] = requestedFieldLength;
                // Re-examines index i on the next pass, because it now holds whatever was swapped
                // in. In the [7, 74, 15] example, i becomes 0 again, finds 74 already in slot 0,
                // and moves on.
                --i;
            }
        }
    
        // After arrangement, slots 0 to 9 must hold the ten required ids, in the same order as
        // their position constants. The first one missing raises AssertionError naming
        // MESSAGE_NAME and that field. Slots 10 to 13 are not checked, because those fields are
        // optional.
        if (fieldIds[0] != TABLE_IDENTIFIER_FIELD_ID)
        {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + TABLE_IDENTIFIER_FIELD_NAME);
        }
        if (fieldIds[1] != BOOKMARK_FIELD_ID)
        {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + BOOKMARK_FIELD_NAME);
        }
        if (fieldIds[2] != COLUMN_NAME_FIELD_ID)
        {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + COLUMN_NAME_FIELD_NAME);
        }
        if (fieldIds[3] != DATA_TYPE_FIELD_ID)
        {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + DATA_TYPE_FIELD_NAME);
        }
        if (fieldIds[4] != LENGTH_FIELD_ID)
        {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + LENGTH_FIELD_NAME);
        }
        if (fieldIds[5] != PRECISION_FIELD_ID)
        {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + PRECISION_FIELD_NAME);
        }
        if (fieldIds[6] != SCALE_FIELD_ID)
        {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + SCALE_FIELD_NAME);
        }
        if (fieldIds[7] != NULLABLE_FIELD_ID)
        {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + NULLABLE_FIELD_NAME);
        }
        if (fieldIds[8] != NATIVE_TYPE_FIELD_ID)
        {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + NATIVE_TYPE_FIELD_NAME);
        }
        if (fieldIds[9] != ENCODING_NAME_FIELD_ID)
        {
            throw new AssertionError("Mandatory field has not arrived: " + MESSAGE_NAME + "/" + ENCODING_NAME_FIELD_NAME);
        }
        
        // Reached only when all ten required fields are in their slots.
        return -1;
    }

    /**
     * Builds the message as text: an element named MESSAGE_NAME containing one entry per field, in
     * slot order 0 to 13.
     */
    @Override
    public
    String
    toXml()
    {
        final StringBuilder text;
        
        
        text = new StringBuilder();
        text.append('<').append(MESSAGE_NAME);
        // Called before the closing '>' is appended, so whatever headerToXml writes ends up inside
        // the opening tag.
        headerToXml(text);
        text.append('>');
        
        // Each append call pairs a field with the helper matching its getter's type: appendInt for
        // the long fields, appendBinary for the bookmark, appendByte for nullable and appendString
        // for the text fields.
        super.appendInt(text, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
        super.appendBinary(text, BOOKMARK_FIELD_NAME, BOOKMARK_FIELD_ID, BOOKMARK_FIELD_POSITION);
        super.appendString(text, COLUMN_NAME_FIELD_NAME, COLUMN_NAME_FIELD_ID, COLUMN_NAME_FIELD_POSITION);
        super.appendInt(text, DATA_TYPE_FIELD_NAME, DATA_TYPE_FIELD_ID, DATA_TYPE_FIELD_POSITION);
        super.appendInt(text, LENGTH_FIELD_NAME, LENGTH_FIELD_ID, LENGTH_FIELD_POSITION);
        super.appendInt(text, PRECISION_FIELD_NAME, PRECISION_FIELD_ID, PRECISION_FIELD_POSITION);
        super.appendInt(text, SCALE_FIELD_NAME, SCALE_FIELD_ID, SCALE_FIELD_POSITION);
        // Nullable is the single byte-typed field, matching getNullable's use of getByte.
        super.appendByte(text, NULLABLE_FIELD_NAME, NULLABLE_FIELD_ID, NULLABLE_FIELD_POSITION);
        super.appendString(text, NATIVE_TYPE_FIELD_NAME, NATIVE_TYPE_FIELD_ID, NATIVE_TYPE_FIELD_POSITION);
        super.appendString(text, ENCODING_NAME_FIELD_NAME, ENCODING_NAME_FIELD_ID, ENCODING_NAME_FIELD_POSITION);
        // From here on the slots are optional (10 to 13), but they are passed to the append
        // helpers the same way as the required ones.
        super.appendInt(text, COLUMN_SUB_TYPE_FIELD_NAME, COLUMN_SUB_TYPE_FIELD_ID, COLUMN_SUB_TYPE_FIELD_POSITION);
        super.appendString(text, CODE_PAGE_ID_FIELD_NAME, CODE_PAGE_ID_FIELD_ID, CODE_PAGE_ID_FIELD_POSITION);
        super.appendString(text, DEFAULT_VALUE_FIELD_NAME, DEFAULT_VALUE_FIELD_ID, DEFAULT_VALUE_FIELD_POSITION);
        super.appendString(text, TARGET_COLUMN_NAME_FIELD_NAME, TARGET_COLUMN_NAME_FIELD_ID, TARGET_COLUMN_NAME_FIELD_POSITION);
        
        // Closes the element opened by the first append, using the same MESSAGE_NAME so the two
        // tags match.
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }
}
