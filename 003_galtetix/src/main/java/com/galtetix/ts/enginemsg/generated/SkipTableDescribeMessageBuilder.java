/*
 * Builds a SKIP_TABLE_DESCRIBE engine message from three string-list fields: table names (id 76),
 * table paths (id 78) and table versions (id 80). All three are listed in MANDATORY_FIELDS, which
 * both constructors pass to EngineMessageBuilderBase. For each field there is a typed put that
 * takes a String array with an EncodingScheme, three raw puts that take bytes or a
 * ByteArrayRegion, and a reserve. Each of these forwards the field id to the base method of the
 * same kind. toXml wraps the base class's content output in an element named after the message,
 * and fieldToXml renders each field's bytes as a named string-array value.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class SkipTableDescribeMessageBuilder extends EngineMessageBuilderBase implements MessageWithTableNameListBuilder, MessageWithTablePathListBuilder, MessageWithTableVersionListBuilder {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.SKIP_TABLE_DESCRIBE_ID;
    private static final String MESSAGE_NAME = "SKIP_TABLE_DESCRIBE";
    
    /**
     * Filled with the three field ids by the static block below, shared by every instance and
     * handed unchanged to the base constructor.
     */
    private final static int[] MANDATORY_FIELDS = new int[3];

    // Field #76
    private static final int TABLE_NAME_LIST_FIELD_ID = 76;
    private static final int TABLE_NAME_LIST_FIELD_POSITION = 0;
    private static final String TABLE_NAME_LIST_FIELD_NAME = "TABLE_NAME_LIST";
    
    // Field #78
    private static final int TABLE_PATH_LIST_FIELD_ID = 78;
    private static final int TABLE_PATH_LIST_FIELD_POSITION = 1;
    private static final String TABLE_PATH_LIST_FIELD_NAME = "TABLE_PATH_LIST";
    
    // Field #80
    private static final int TABLE_VERSION_LIST_FIELD_ID = 80;
    private static final int TABLE_VERSION_LIST_FIELD_POSITION = 2;
    private static final String TABLE_VERSION_LIST_FIELD_NAME = "TABLE_VERSION_LIST";
    
    static {
        MANDATORY_FIELDS[0] = TABLE_NAME_LIST_FIELD_ID;
        MANDATORY_FIELDS[1] = TABLE_PATH_LIST_FIELD_ID;
        MANDATORY_FIELDS[2] = TABLE_VERSION_LIST_FIELD_ID;
    }
    
    /**
     * Writes into the caller's EngineMessageBuilderBuffer; the other constructor leaves the buffer
     * to the base class. Both forward requestTag as given.
     */
    public SkipTableDescribeMessageBuilder(final EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }
    
    public SkipTableDescribeMessageBuilder(int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }
    
    /**
     * Encodes the whole array with encodingScheme as field 76.
     */
    public void putTableNameList(String[] value, EncodingScheme encodingScheme) {
        super.putStringArray(TABLE_NAME_LIST_FIELD_ID, value, encodingScheme);
    }
    
    /**
     * Fills field 76 from arrayFirstElement, passing size and totalSize untouched to the base
     * putStringArray, which defines what they mean.
     */
    public void putTableNameList(String[] arrayFirstElement, int size, int totalSize, EncodingScheme encodingScheme) {
        super.putStringArray(TABLE_NAME_LIST_FIELD_ID, arrayFirstElement, size, totalSize, encodingScheme);
    }

    /**
     * Hands already encoded bytes for field 76 to putRaw, so no EncodingScheme step is applied;
     * the caller must supply bytes in the field's wire form.
     */
    public void putTableNameListRaw(final ByteArrayRegion array) {
        super.putRaw(TABLE_NAME_LIST_FIELD_ID, array);
    }

    public void putTableNameListRaw(final byte[] array, final int offset, final int length) {
        super.putRaw(TABLE_NAME_LIST_FIELD_ID, array, offset, length);
    }

    public void putTableNameListRaw(final byte[] array) {
        super.putRaw(TABLE_NAME_LIST_FIELD_ID, array);
    }

    /** Reserves space for TABLE_NAME_LIST to be put later with one of the put{FIELD_NAME}[Raw] methods */
    public void reserveTableNameList(int length, ByteArrayRegion array) {
        super.reserve(TABLE_NAME_LIST_FIELD_ID, length, array);
    }

    /**
     * Field 78 counterpart of putTableNameList; the path puts mirror the name puts one for one,
     * differing only in the id.
     */
    public void putTablePathList(String[] value, EncodingScheme encodingScheme) {
        super.putStringArray(TABLE_PATH_LIST_FIELD_ID, value, encodingScheme);
    }
    
    public void putTablePathList(String[] arrayFirstElement, int size, int totalSize, EncodingScheme encodingScheme) {
        super.putStringArray(TABLE_PATH_LIST_FIELD_ID, arrayFirstElement, size, totalSize, encodingScheme);
    }

    public void putTablePathListRaw(final ByteArrayRegion array) {
        super.putRaw(TABLE_PATH_LIST_FIELD_ID, array);
    }

    public void putTablePathListRaw(final byte[] array, final int offset, final int length) {
        super.putRaw(TABLE_PATH_LIST_FIELD_ID, array, offset, length);
    }

    public void putTablePathListRaw(final byte[] array) {
        super.putRaw(TABLE_PATH_LIST_FIELD_ID, array);
    }

    /** Reserves space for TABLE_PATH_LIST to be put later with one of the put{FIELD_NAME}[Raw] methods */
    public void reserveTablePathList(int length, ByteArrayRegion array) {
        super.reserve(TABLE_PATH_LIST_FIELD_ID, length, array);
    }

    /**
     * Field 80 counterpart; again only the id differs from the name and path puts.
     */
    public void putTableVersionList(String[] value, EncodingScheme encodingScheme) {
        super.putStringArray(TABLE_VERSION_LIST_FIELD_ID, value, encodingScheme);
    }
    
    public void putTableVersionList(String[] arrayFirstElement, int size, int totalSize, EncodingScheme encodingScheme) {
        super.putStringArray(TABLE_VERSION_LIST_FIELD_ID, arrayFirstElement, size, totalSize, encodingScheme);
    }

    public void putTableVersionListRaw(final ByteArrayRegion array) {
        super.putRaw(TABLE_VERSION_LIST_FIELD_ID, array);
    }

    public void putTableVersionListRaw(final byte[] array, final int offset, final int length) {
        super.putRaw(TABLE_VERSION_LIST_FIELD_ID, array, offset, length);
    }

    public void putTableVersionListRaw(final byte[] array) {
        super.putRaw(TABLE_VERSION_LIST_FIELD_ID, array);
    }

    /** Reserves space for TABLE_VERSION_LIST to be put later with one of the put{FIELD_NAME}[Raw] methods */
    public void reserveTableVersionList(int length, ByteArrayRegion array) {
        super.reserve(TABLE_VERSION_LIST_FIELD_ID, length, array);
    }

    /**
     * headerToXml appends its text after the message name and before the opening tag's '>', and
     * contentToXml fills the body, producing "<SKIP_TABLE_DESCRIBE", header text, ">", the fields,
     * then the closing tag.
     */
    public String toXml() {
        final StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        contentToXml(text);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }

    /**
     * Maps a field id to its name and renders its bytes as a string array. Any id other than 76,
     * 78 or 80 throws AssertionError carrying the id, so a field added to this builder also needs
     * a case here.
     */
    protected void fieldToXml(final StringBuilder text, final byte[] array, final int offset, final int length, final int fieldId) {
        switch (fieldId) {
        case TABLE_NAME_LIST_FIELD_ID:
            super.appendStringArrayFieldValue(text, TABLE_NAME_LIST_FIELD_NAME, array, offset, length);
            break;
        case TABLE_PATH_LIST_FIELD_ID:
            super.appendStringArrayFieldValue(text, TABLE_PATH_LIST_FIELD_NAME, array, offset, length);
            break;
        case TABLE_VERSION_LIST_FIELD_ID:
            super.appendStringArrayFieldValue(text, TABLE_VERSION_LIST_FIELD_NAME, array, offset, length);
            break;
        default:
            throw new AssertionError(fieldId);
        }
    }
}
