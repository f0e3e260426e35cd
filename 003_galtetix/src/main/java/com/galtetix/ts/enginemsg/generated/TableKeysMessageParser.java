/*
 * Reads a received TABLE_KEYS message with a table identifier (id 74), column names (id 114) and a
 * column order (id 115). arrangeMessageFields sorts the arrived field table in place so these
 * fields occupy slots 0, 1 and 2, and throws if any is absent. Every getter, extract and size
 * method then passes its field id and fixed slot to the parser base. Column names are decoded with
 * an EncodingScheme the caller supplies. toXml prints the three fields in slot order.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class TableKeysMessageParser extends EngineMessageParserBase implements
MessageWithTableIdentifierParser,
MessageWithColumnNamesParser,
MessageWithColumnOrderParser {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.TABLE_KEYS_ID;
    private static final String MESSAGE_NAME = "TABLE_KEYS";

    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";

    private static final int COLUMN_NAMES_FIELD_ID = 114;
    private static final int COLUMN_NAMES_FIELD_POSITION = 1;
    private static final String COLUMN_NAMES_FIELD_NAME = "COLUMN_NAMES";

    private static final int COLUMN_ORDER_FIELD_ID = 115;
    private static final int COLUMN_ORDER_FIELD_POSITION = 2;
    private static final String COLUMN_ORDER_FIELD_NAME = "COLUMN_ORDER";

    /**
     * Protected in a final class, so only code in this package can construct it.
     */
    protected TableKeysMessageParser (final byte [] bytes, final int offset, final int length) {
        super(MESSAGE_ID, bytes, offset, length);
    }

    @Override
    protected int arrangeMessageFields (final int [] fieldIds,
                                        final int [] fieldOffsets,
                                        final int [] fieldLengths,
                                        final int numberOfFieldsArrived) {
        // Worked case: ids [115, 74, 114], n = 3. At i = 0, 115 belongs in slot 2, which holds
        // 114, so they swap to [114, 74, 115] and i steps back. Now 114 belongs in slot 1, which
        // holds 74, so they swap to [74, 114, 115] and i steps back again. Slot 0 now holds 74 in
        // place, and slots 1 and 2 are already correct.
        for (int i = 0; i < numberOfFieldsArrived; i++) {
            int fieldPosition;
            switch (fieldIds[i]) {
            case TABLE_IDENTIFIER_FIELD_ID:
                fieldPosition = TABLE_IDENTIFIER_FIELD_POSITION;
                break;
            case COLUMN_NAMES_FIELD_ID:
                fieldPosition = COLUMN_NAMES_FIELD_POSITION;
                break;
            case COLUMN_ORDER_FIELD_ID:
                fieldPosition = COLUMN_ORDER_FIELD_POSITION;
                break;
            default:
                // Unknown ids are skipped but can still be moved. With [99, 74, 114, 115], each
                // known id swaps 99 one slot further on, ending as [74, 114, 115, 99].
                continue;
            }
            // A field already at its own slot, or whose slot already holds the same id, is left
            // alone. Otherwise it is swapped there, and whatever was at fieldPosition moves to
            // slot i.
            if (i != fieldPosition && fieldIds[fieldPosition] != fieldIds[i]) {
                // The id-equality test above also stops a duplicate from swapping with its twin
                // forever. With [74, 74, 115], the second 74 stays in slot 1 and the COLUMN_NAMES
                // check throws.
                final int tempFieldId = fieldIds[fieldPosition];
                final int tempFieldOffset = fieldOffsets[fieldPosition];
                final int tempFieldLength = fieldLengths[fieldPosition];
                fieldIds[fieldPosition] = fieldIds[i];
                fieldOffsets[fieldPosition] = fieldOffsets[i];
                fieldLengths[fieldPosition] = fieldLengths[i];
                fieldIds[i] = tempFieldId;
                fieldOffsets[i] = tempFieldOffset;
                fieldLengths[i] = tempFieldLength;
                // Steps back so the entry swapped into slot i is examined on the next pass.
                i--;
            }
        }
        // The checks read slots 0 to 2 directly, so the arrays must hold at least three entries.
        if (fieldIds[0] != TABLE_IDENTIFIER_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: TABLE_KEYS/TABLE_IDENTIFIER");

        }
        if (fieldIds[1] != COLUMN_NAMES_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: TABLE_KEYS/COLUMN_NAMES");

        }
        if (fieldIds[2] != COLUMN_ORDER_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: TABLE_KEYS/COLUMN_ORDER");

        }
        // Every message that passes all three checks yields -1.
        return -1;
    }

    @Override
    public long getTableIdentifier () {
        // Reads slot 0 through the base's getInt and returns the value as a long.
        return super.getInt(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public boolean isTableIdentifierAvailable () {
        // Always true: arrangeMessageFields throws when the table identifier is absent.
        return true;
    }

    @Override
    public byte [] getTableIdentifierRaw () {
        // The Raw getters and extract methods return or copy the field's stored bytes at its slot,
        // not the decoded integer.
        return super.getRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public void extractTableIdentifierRaw (final byte [] result) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
    }

    @Override
    public void extractTableIdentifierRaw (final byte [] result, final int offset) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result, offset);
    }

    @Override
    public void extractTableIdentifierRaw (final ByteArrayRegion result) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION, result);
    }

    @Override
    public int getTableIdentifierRawLength () {
        return super.getRawLength(TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
    }

    @Override
    public String[] getColumnNames (final EncodingScheme encodingScheme) {
        // Decodes the string array at slot 1 using the scheme the caller passes.
        return super.getStringArray(COLUMN_NAMES_FIELD_ID, COLUMN_NAMES_FIELD_POSITION, encodingScheme);
    }

    @Override
    public void extractColumnNames (final String[] result, final EncodingScheme encodingScheme) {
        // Fills a caller-supplied array; getColumnNamesArraySize gives the element count to size
        // it.
        super.extractStringArray(COLUMN_NAMES_FIELD_ID, COLUMN_NAMES_FIELD_POSITION, result, encodingScheme);
    }

    @Override
    public int getColumnNamesArraySize () {
        return super.getArraySize(COLUMN_NAMES_FIELD_ID, COLUMN_NAMES_FIELD_POSITION);
    }

    @Override
    public void extractColumnNamesArrayElementSize (final int[] result) {
        // Fills result with one size per array element; getColumnNamesArrayElementSize returns the
        // size for a single element index.
        super.extractArrayElementSize(COLUMN_NAMES_FIELD_ID, COLUMN_NAMES_FIELD_POSITION, result);
    }

    @Override
    public int getColumnNamesArrayElementSize (final int arrayElement) {
        return super.getArrayElementSize(COLUMN_NAMES_FIELD_ID, COLUMN_NAMES_FIELD_POSITION, arrayElement);
    }

    @Override
    public boolean isColumnNamesAvailable () {
        // Always true: a missing COLUMN_NAMES field makes arrangeMessageFields throw.
        return true;
    }

    @Override
    public byte [] getColumnNamesRaw () {
        return super.getRaw(COLUMN_NAMES_FIELD_ID, COLUMN_NAMES_FIELD_POSITION);
    }

    @Override
    public void extractColumnNamesRaw (final byte [] result) {
        super.extractRaw(COLUMN_NAMES_FIELD_ID, COLUMN_NAMES_FIELD_POSITION, result);
    }

    @Override
    public void extractColumnNamesRaw (final byte [] result, final int offset) {
        super.extractRaw(COLUMN_NAMES_FIELD_ID, COLUMN_NAMES_FIELD_POSITION, result, offset);
    }

    @Override
    public void extractColumnNamesRaw (final ByteArrayRegion result) {
        super.extractRaw(COLUMN_NAMES_FIELD_ID, COLUMN_NAMES_FIELD_POSITION, result);
    }

    @Override
    public int getColumnNamesRawLength () {
        return super.getRawLength(COLUMN_NAMES_FIELD_ID, COLUMN_NAMES_FIELD_POSITION);
    }

    @Override
    public byte[] getColumnOrder () {
        // Read through getByteArray, matching the builder's putByteArray for this id.
        return super.getByteArray(COLUMN_ORDER_FIELD_ID, COLUMN_ORDER_FIELD_POSITION);
    }

    @Override
    public void extractColumnOrder (final byte[] columnOrder) {
        // Copies into the caller's array; getColumnOrderArraySize gives its element count.
        super.extractByteArray(COLUMN_ORDER_FIELD_ID, COLUMN_ORDER_FIELD_POSITION, columnOrder);
    }

    @Override
    public int getColumnOrderArraySize () {
        return super.getArraySize(COLUMN_ORDER_FIELD_ID, COLUMN_ORDER_FIELD_POSITION);
    }

    @Override
    public boolean isColumnOrderAvailable () {
        // Always true: a missing COLUMN_ORDER field makes arrangeMessageFields throw.
        return true;
    }

    @Override
    public byte [] getColumnOrderRaw () {
        return super.getRaw(COLUMN_ORDER_FIELD_ID, COLUMN_ORDER_FIELD_POSITION);
    }

    @Override
    public void extractColumnOrderRaw (final byte [] result) {
        super.extractRaw(COLUMN_ORDER_FIELD_ID, COLUMN_ORDER_FIELD_POSITION, result);
    }

    @Override
    public void extractColumnOrderRaw (final byte [] result, final int offset) {
        super.extractRaw(COLUMN_ORDER_FIELD_ID, COLUMN_ORDER_FIELD_POSITION, result, offset);
    }

    @Override
    public void extractColumnOrderRaw (final ByteArrayRegion result) {
        super.extractRaw(COLUMN_ORDER_FIELD_ID, COLUMN_ORDER_FIELD_POSITION, result);
    }

    @Override
    public int getColumnOrderRawLength () {
        return super.getRawLength(COLUMN_ORDER_FIELD_ID, COLUMN_ORDER_FIELD_POSITION);
    }

    @Override
    public String toXml () {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<").append(MESSAGE_NAME);
        headerToXml(stringBuilder);
        stringBuilder.append(">");
        // Fields print in slot order whatever order they arrived in, each with the formatter for
        // its type.
        appendInt(stringBuilder, TABLE_IDENTIFIER_FIELD_NAME, TABLE_IDENTIFIER_FIELD_ID, TABLE_IDENTIFIER_FIELD_POSITION);
        appendStringArray(stringBuilder, COLUMN_NAMES_FIELD_NAME, COLUMN_NAMES_FIELD_ID, COLUMN_NAMES_FIELD_POSITION);
        appendByteArray(stringBuilder, COLUMN_ORDER_FIELD_NAME, COLUMN_ORDER_FIELD_ID, COLUMN_ORDER_FIELD_POSITION);
        stringBuilder.append("</").append(MESSAGE_NAME).append(">");
        return stringBuilder.toString();
    }
}
