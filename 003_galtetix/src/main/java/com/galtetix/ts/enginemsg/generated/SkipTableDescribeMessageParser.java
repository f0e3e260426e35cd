/*
 * Reads a SKIP_TABLE_DESCRIBE engine message whose three mandatory string-list fields are kept at
 * fixed field slots: table names (id 76) at slot 0, table paths (id 78) at slot 1 and table
 * versions (id 80) at slot 2. arrangeMessageFields sorts the arrived id, offset and length arrays
 * in step so that each of those ids sits in its slot, and throws if any is missing. Each accessor
 * then passes its field id and slot to the matching EngineMessageParserBase helper. The helpers
 * decode strings with a caller-given EncodingScheme, report array and element sizes, or return the
 * raw bytes. toXml prints the three fields in slot order inside an element named after the
 * message.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

public final class SkipTableDescribeMessageParser extends EngineMessageParserBase implements MessageWithTableNameListParser, MessageWithTablePathListParser, MessageWithTableVersionListParser {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.SKIP_TABLE_DESCRIBE_ID;
    private static final String MESSAGE_NAME = "SKIP_TABLE_DESCRIBE";
        
    // Field #76
    private static final int TABLE_NAME_LIST_FIELD_ID = 76;
    /**
     * Slots 0 to 2 must stay distinct and must match the indexes checked at the end of
     * arrangeMessageFields; changing one means changing both.
     */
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
      
    protected SkipTableDescribeMessageParser(byte[] bytes, int offset, int length) {
        super(MESSAGE_ID, bytes, offset, length);
    }
    
    /**
     * Decodes field 76 with the given encodingScheme and returns the strings as an array.
     */
    public String[] getTableNameList(EncodingScheme encodingScheme) {    
        return super.getStringArray(TABLE_NAME_LIST_FIELD_ID, TABLE_NAME_LIST_FIELD_POSITION, encodingScheme);
    }
    
    /**
     * Fills the caller's array instead of returning one; getTableNameListArraySize gives the
     * element count for sizing it.
     */
    public void extractTableNameList(final String[] array, final EncodingScheme encodingScheme) {
        super.extractStringArray(TABLE_NAME_LIST_FIELD_ID, TABLE_NAME_LIST_FIELD_POSITION, array, encodingScheme);
    }
    
    public int getTableNameListArraySize() {
        return super.getArraySize(TABLE_NAME_LIST_FIELD_ID, TABLE_NAME_LIST_FIELD_POSITION);
    }
    
    /**
     * Writes each element's size into array; getTableNameListArrayElementSize returns a single one
     * by index.
     */
    public void extractTableNameListArrayElementSize(int[] array) {
        super.extractArrayElementSize(TABLE_NAME_LIST_FIELD_ID, TABLE_NAME_LIST_FIELD_POSITION, array);
    }
    
    public int getTableNameListArrayElementSize(int arrayIndex) {
        return super.getArrayElementSize(TABLE_NAME_LIST_FIELD_ID, TABLE_NAME_LIST_FIELD_POSITION, arrayIndex);
    }
    
    /**
     * Constant true, since arrangeMessageFields throws when field 76 did not arrive.
     */
    public boolean isTableNameListAvailable() {
        return true;
    }
    
    /**
     * Returns the field bytes undecoded; getTableNameListRawLength gives their count for sizing
     * the targets of the extract overloads.
     */
    public byte[] getTableNameListRaw() {
        return super.getRaw(TABLE_NAME_LIST_FIELD_ID, TABLE_NAME_LIST_FIELD_POSITION);
    }
    
    public void extractTableNameListRaw(byte[] array) {
        super.extractRaw(TABLE_NAME_LIST_FIELD_ID, TABLE_NAME_LIST_FIELD_POSITION, array);
    }
    
    public void extractTableNameListRaw(byte[] array, int offset) {
        super.extractRaw(TABLE_NAME_LIST_FIELD_ID, TABLE_NAME_LIST_FIELD_POSITION, array, offset);
    }
    
    public void extractTableNameListRaw(ByteArrayRegion array) {
        super.extractRaw(TABLE_NAME_LIST_FIELD_ID, TABLE_NAME_LIST_FIELD_POSITION, array);
    }
    
    public int getTableNameListRawLength() {
        return super.getRawLength(TABLE_NAME_LIST_FIELD_ID, TABLE_NAME_LIST_FIELD_POSITION);
    }    
    
    /**
     * Field 78 counterpart of the name accessors above, reading slot 1; each path accessor mirrors
     * its name twin.
     */
    public String[] getTablePathList(EncodingScheme encodingScheme) {    
        return super.getStringArray(TABLE_PATH_LIST_FIELD_ID, TABLE_PATH_LIST_FIELD_POSITION, encodingScheme);
    }
    
    public void extractTablePathList(final String[] array, final EncodingScheme encodingScheme) {
        super.extractStringArray(TABLE_PATH_LIST_FIELD_ID, TABLE_PATH_LIST_FIELD_POSITION, array, encodingScheme);
    }
    
    public int getTablePathListArraySize() {
        return super.getArraySize(TABLE_PATH_LIST_FIELD_ID, TABLE_PATH_LIST_FIELD_POSITION);
    }
    
    public void extractTablePathListArrayElementSize(int[] array) {
        super.extractArrayElementSize(TABLE_PATH_LIST_FIELD_ID, TABLE_PATH_LIST_FIELD_POSITION, array);
    }
    
    public int getTablePathListArrayElementSize(int arrayIndex) {
        return super.getArrayElementSize(TABLE_PATH_LIST_FIELD_ID, TABLE_PATH_LIST_FIELD_POSITION, arrayIndex);
    }
    
    /**
     * True for the same reason as the name list: a missing field 78 is rejected in
     * arrangeMessageFields.
     */
    public boolean isTablePathListAvailable() {
        return true;
    }
    
    public byte[] getTablePathListRaw() {
        return super.getRaw(TABLE_PATH_LIST_FIELD_ID, TABLE_PATH_LIST_FIELD_POSITION);
    }
    
    public void extractTablePathListRaw(byte[] array) {
        super.extractRaw(TABLE_PATH_LIST_FIELD_ID, TABLE_PATH_LIST_FIELD_POSITION, array);
    }
    
    public void extractTablePathListRaw(byte[] array, int offset) {
        super.extractRaw(TABLE_PATH_LIST_FIELD_ID, TABLE_PATH_LIST_FIELD_POSITION, array, offset);
    }
    
    public void extractTablePathListRaw(ByteArrayRegion array) {
        super.extractRaw(TABLE_PATH_LIST_FIELD_ID, TABLE_PATH_LIST_FIELD_POSITION, array);
    }
    
    public int getTablePathListRawLength() {
        return super.getRawLength(TABLE_PATH_LIST_FIELD_ID, TABLE_PATH_LIST_FIELD_POSITION);
    }    
    
    /**
     * Field 80 counterpart, reading slot 2.
     */
    public String[] getTableVersionList(EncodingScheme encodingScheme) {    
        return super.getStringArray(TABLE_VERSION_LIST_FIELD_ID, TABLE_VERSION_LIST_FIELD_POSITION, encodingScheme);
    }
    
    public void extractTableVersionList(final String[] array, final EncodingScheme encodingScheme) {
        super.extractStringArray(TABLE_VERSION_LIST_FIELD_ID, TABLE_VERSION_LIST_FIELD_POSITION, array, encodingScheme);
    }
    
    public int getTableVersionListArraySize() {
        return super.getArraySize(TABLE_VERSION_LIST_FIELD_ID, TABLE_VERSION_LIST_FIELD_POSITION);
    }
    
    public void extractTableVersionListArrayElementSize(int[] array) {
        super.extractArrayElementSize(TABLE_VERSION_LIST_FIELD_ID, TABLE_VERSION_LIST_FIELD_POSITION, array);
    }
    
    public int getTableVersionListArrayElementSize(int arrayIndex) {
        return super.getArrayElementSize(TABLE_VERSION_LIST_FIELD_ID, TABLE_VERSION_LIST_FIELD_POSITION, arrayIndex);
    }
    
    /**
     * True because a missing field 80 is rejected in arrangeMessageFields.
     */
    public boolean isTableVersionListAvailable() {
        return true;
    }
    
    public byte[] getTableVersionListRaw() {
        return super.getRaw(TABLE_VERSION_LIST_FIELD_ID, TABLE_VERSION_LIST_FIELD_POSITION);
    }
    
    public void extractTableVersionListRaw(byte[] array) {
        super.extractRaw(TABLE_VERSION_LIST_FIELD_ID, TABLE_VERSION_LIST_FIELD_POSITION, array);
    }
    
    public void extractTableVersionListRaw(byte[] array, int offset) {
        super.extractRaw(TABLE_VERSION_LIST_FIELD_ID, TABLE_VERSION_LIST_FIELD_POSITION, array, offset);
    }
    
    public void extractTableVersionListRaw(ByteArrayRegion array) {
        super.extractRaw(TABLE_VERSION_LIST_FIELD_ID, TABLE_VERSION_LIST_FIELD_POSITION, array);
    }
    
    public int getTableVersionListRawLength() {
        return super.getRawLength(TABLE_VERSION_LIST_FIELD_ID, TABLE_VERSION_LIST_FIELD_POSITION);
    }    
    
    
    /**
     * Places ids 76, 78 and 80 in slots 0, 1 and 2 by swapping, moving offsets and lengths with
     * them, then checks all three slots. Example with ids [80, 76, 78]: at i = 0, 80 belongs in
     * slot 2, so slots 0 and 2 swap to [78, 76, 80]. Index 0 is rechecked; 78 belongs in slot 1,
     * so a swap gives [76, 78, 80]. Rechecking index 0 finds 76 in place, and indexes 1 and 2 are
     * already right, so all checks pass.
     */
    @Override
    protected int arrangeMessageFields(final int[] fieldIds, final int[] fieldOffsets, final int[] fieldLengths, int numberOfFieldsArrived) {
        for (int i = 0; i < numberOfFieldsArrived; ++i) {
            // The -1 is never used as an index, because the default case continues before the
            // swap.
            int fieldPosition = -1;
            final int id = fieldIds[i];
	        
            switch (id) {
       
            case TABLE_NAME_LIST_FIELD_ID:
                fieldPosition = TABLE_NAME_LIST_FIELD_POSITION;
                break;
            case TABLE_PATH_LIST_FIELD_ID:
                fieldPosition = TABLE_PATH_LIST_FIELD_POSITION;
                break;
            case TABLE_VERSION_LIST_FIELD_ID:
                fieldPosition = TABLE_VERSION_LIST_FIELD_POSITION;
                break;
            default:
                continue; // Leave fields not listed here where they are
            }
            // The second test handles a duplicate id whose slot is already filled. Without it,
            // swapping two entries with the same id and rechecking index i would repeat forever.
            if (i == fieldPosition || fieldIds[fieldPosition] == fieldIds[i]) {
                continue;
            }
            final int tempFieldId = fieldIds[fieldPosition];
            final int tempFieldOffset = fieldOffsets[fieldPosition];
            final int tempFieldLength = fieldLengths[fieldPosition];
            fieldIds[fieldPosition] = fieldIds[i];
            fieldOffsets[fieldPosition] = fieldOffsets[i];
            fieldLengths[fieldPosition] = fieldLengths[i];
            fieldIds[i] = tempFieldId;
            fieldOffsets[i] = tempFieldOffset;
            fieldLengths[i] = tempFieldLength;
            // Rechecks index i, which now holds the entry from the slot. Each swap fixes one slot
            // for good, because a slot already holding its id is never swapped again, so the loop
            // ends.
            --i;
        }
        // These checks read slots 0 to 2 whatever numberOfFieldsArrived is, so the arrays need at
        // least three entries. The first absent field, in slot order, is the one named in the
        // error.
        if (fieldIds[0] != TABLE_NAME_LIST_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: SKIP_TABLE_DESCRIBE/TABLE_NAME_LIST");
        }
        if (fieldIds[1] != TABLE_PATH_LIST_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: SKIP_TABLE_DESCRIBE/TABLE_PATH_LIST");
        }
        if (fieldIds[2] != TABLE_VERSION_LIST_FIELD_ID) {
            throw new AssertionError("Mandatory field has not arrived: SKIP_TABLE_DESCRIBE/TABLE_VERSION_LIST");
        }
        return -1;
    } 
        
    /**
     * headerToXml appends inside the opening tag before '>'; the fields then follow in slot order:
     * names, paths, versions.
     */
    public String toXml() {
        final StringBuilder text = new StringBuilder();
        text.append("<").append(MESSAGE_NAME);
        headerToXml(text);
        text.append(">");
        super.appendStringArray(text, TABLE_NAME_LIST_FIELD_NAME, TABLE_NAME_LIST_FIELD_ID, TABLE_NAME_LIST_FIELD_POSITION);
        super.appendStringArray(text, TABLE_PATH_LIST_FIELD_NAME, TABLE_PATH_LIST_FIELD_ID, TABLE_PATH_LIST_FIELD_POSITION);
        super.appendStringArray(text, TABLE_VERSION_LIST_FIELD_NAME, TABLE_VERSION_LIST_FIELD_ID, TABLE_VERSION_LIST_FIELD_POSITION);
        text.append("</").append(MESSAGE_NAME).append(">");
        return text.toString();
    }
}
