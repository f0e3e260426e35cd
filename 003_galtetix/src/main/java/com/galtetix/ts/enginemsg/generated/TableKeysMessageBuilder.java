/*
 * Builds a TABLE_KEYS message with three mandatory fields: a table identifier written as an
 * integer (id 74), column names written as a string array in a caller-chosen EncodingScheme (id
 * 114), and a column order written as a byte array (id 115). Each put, Raw or reserve method
 * forwards its argument to the builder base with the field's id. toXml writes the start tag,
 * header and content, and fieldToXml picks the formatter that matches each id's type.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class TableKeysMessageBuilder extends EngineMessageBuilderBase implements
MessageWithTableIdentifierBuilder,
MessageWithColumnNamesBuilder,
MessageWithColumnOrderBuilder {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.TABLE_KEYS_ID;
    private static final String MESSAGE_NAME = "TABLE_KEYS";

    /**
     * Mandatory ids handed to the base constructor. They equal the three FIELD_ID constants below,
     * so a new mandatory field needs an entry here and a larger array.
     */
    private static final int[] MANDATORY_FIELDS = new int[3];

    static {
        MANDATORY_FIELDS[0] = 74;
        MANDATORY_FIELDS[1] = 114;
        MANDATORY_FIELDS[2] = 115;
    }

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
     * Takes a caller-supplied buffer; the one-argument constructor passes only the id, the
     * mandatory list and the tag.
     */
    public TableKeysMessageBuilder (final EngineMessageBuilderBuffer messageBuffer, final int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    public TableKeysMessageBuilder (final int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }

    @Override
    public void putTableIdentifier (final long tableIdentifier) {
        // Taken as a long but written through putInt, matching the parser's getInt read at slot 0.
        super.putInt(TABLE_IDENTIFIER_FIELD_ID, tableIdentifier);
    }

    @Override
    public void putTableIdentifierRaw (final ByteArrayRegion byteArrayRegion) {
        // The Raw overloads send the given region, slice or whole array to putRaw under the same
        // id as the typed put.
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putTableIdentifierRaw (final byte [] bytes, final int offset, final int length) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putTableIdentifierRaw (final byte [] bytes) {
        super.putRaw(TABLE_IDENTIFIER_FIELD_ID, bytes);
    }

    @Override
    public void reserveTableIdentifier (final int length, final ByteArrayRegion byteArrayRegion) {
        // Passes the requested length and the caller's region to the base's reserve under the
        // table-identifier id.
        super.reserve(TABLE_IDENTIFIER_FIELD_ID, length, byteArrayRegion);
    }

    @Override
    public void putColumnNames (final String[] columnNames, final EncodingScheme encodingScheme) {
        // The caller picks the EncodingScheme. The parser's getColumnNames also takes a scheme
        // argument, so each side supplies one.
        super.putStringArray(COLUMN_NAMES_FIELD_ID, columnNames, encodingScheme);
    }

    @Override
    public void putColumnNames (final String[] columnNames,
                                final int offset,
                                final int length,
                                final EncodingScheme encodingScheme) {
        // offset and length go to the base together with the String array to choose which names
        // are written.
        super.putStringArray(COLUMN_NAMES_FIELD_ID, columnNames, offset, length, encodingScheme);
    }

    @Override
    public void putColumnNamesRaw (final ByteArrayRegion byteArrayRegion) {
        super.putRaw(COLUMN_NAMES_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putColumnNamesRaw (final byte [] bytes, final int offset, final int length) {
        super.putRaw(COLUMN_NAMES_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putColumnNamesRaw (final byte [] bytes) {
        super.putRaw(COLUMN_NAMES_FIELD_ID, bytes);
    }

    @Override
    public void reserveColumnNames (final int length, final ByteArrayRegion byteArrayRegion) {
        super.reserve(COLUMN_NAMES_FIELD_ID, length, byteArrayRegion);
    }

    @Override
    public void putColumnOrder (final byte[] columnOrder) {
        // Written through putByteArray, not the putBinary used for binary fields such as a
        // bookmark. fieldToXml pairs it with appendByteArrayFieldValue.
        super.putByteArray(COLUMN_ORDER_FIELD_ID, columnOrder);
    }

    @Override
    public void putColumnOrder (final byte [] columnOrder, final int offset, final int length) {
        super.putByteArray(COLUMN_ORDER_FIELD_ID, columnOrder, offset, length);
    }

    @Override
    public void putColumnOrderRaw (final ByteArrayRegion byteArrayRegion) {
        super.putRaw(COLUMN_ORDER_FIELD_ID, byteArrayRegion);
    }

    @Override
    public void putColumnOrderRaw (final byte [] bytes, final int offset, final int length) {
        super.putRaw(COLUMN_ORDER_FIELD_ID, bytes, offset, length);
    }

    @Override
    public void putColumnOrderRaw (final byte [] bytes) {
        super.putRaw(COLUMN_ORDER_FIELD_ID, bytes);
    }

    @Override
    public void reserveColumnOrder (final int length, final ByteArrayRegion byteArrayRegion) {
        // Passes the requested length and the caller's region to the base's reserve under the
        // column-order id.
        super.reserve(COLUMN_ORDER_FIELD_ID, length, byteArrayRegion);
    }

    @Override
    public String toXml () {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<").append(MESSAGE_NAME);
        // headerToXml writes before the closing >, placing its output inside the start tag;
        // contentToXml fills the body.
        headerToXml(stringBuilder);
        stringBuilder.append(">");
        contentToXml(stringBuilder);
        stringBuilder.append("</").append(MESSAGE_NAME).append(">");
        return stringBuilder.toString();
    }

    @Override
    protected void fieldToXml (final StringBuilder stringBuilder,
                               final byte [] bytes,
                               final int offset,
                               final int length,
                               final int fieldId) {
        // Each case names one of the three ids and uses the formatter for that field's type:
        // integer, string array or byte array. Any other id throws an AssertionError carrying it.
        switch (fieldId) {
        case TABLE_IDENTIFIER_FIELD_ID:
            super.appendIntFieldValue(stringBuilder, TABLE_IDENTIFIER_FIELD_NAME, bytes, offset, length);
            break;
        case COLUMN_NAMES_FIELD_ID:
            super.appendStringArrayFieldValue(stringBuilder, COLUMN_NAMES_FIELD_NAME, bytes, offset, length);
            break;
        case COLUMN_ORDER_FIELD_ID:
            super.appendByteArrayFieldValue(stringBuilder, COLUMN_ORDER_FIELD_NAME, bytes, offset, length);
            break;
        default:
            throw new AssertionError(fieldId);
        }
    }
}
