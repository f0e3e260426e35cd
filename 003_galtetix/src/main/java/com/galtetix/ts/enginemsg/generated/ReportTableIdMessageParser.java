/*
 * Reads a REPORT_TABLE_ID engine message from the byte region given to the constructor and exposes
 * its nine fields through typed getters, raw getters and extract methods. Every accessor passes a
 * fixed pair of wire field ID and slot position to the base parser, which does the decoding.
 * arrangeMessageFields receives the IDs, offsets and lengths of the fields in arrival order. It
 * swaps each recognized field into its fixed slot, then rejects the message if any of the first
 * four slots lacks its field. The accessors and toXml look fields up by slot, so they depend on
 * that arrangement.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

import java.sql.Timestamp;
import java.util.Calendar;

public final class ReportTableIdMessageParser extends EngineMessageParserBase implements MessageWithTableIdentifierParser,MessageWithTableNameParser,MessageWithTablePathParser,MessageWithTableVersionParser,MessageWithBookmarkParser,MessageWithTableFlagsParser,MessageWithHistoryTableIdentifierParser,MessageWithHistoryTableNameParser,MessageWithHistoryTablePathParser {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.REPORT_TABLE_ID_ID;
    private static final String MESSAGE_NAME = "REPORT_TABLE_ID";
    /**
     * Each field has two numbers: a wire ID, which is what arrives in field_id_arr, and a
     * position, which is the slot it occupies after arrangeMessageFields. They are unrelated; for
     * example, TABLE_IDENTIFIER arrives as 74 but lives in slot 0.
     */
    private static final int TABLE_IDENTIFIER_FIELD_ID = 74;
    /**
     * Positions 0 to 3 hold the four mandatory fields checked at the end of arrangeMessageFields,
     * and positions 4 to 8 hold optional ones. Every field needs its own position: if two IDs
     * shared one, each would keep finding the other in that slot and the arranging loop would swap
     * them forever.
     */
    private static final int TABLE_IDENTIFIER_FIELD_POSITION = 0;
    private static final String TABLE_IDENTIFIER_FIELD_NAME = "TABLE_IDENTIFIER";
    private static final int TABLE_NAME_FIELD_ID = 75;
    private static final int TABLE_NAME_FIELD_POSITION = 1;
    private static final String TABLE_NAME_FIELD_NAME = "TABLE_NAME";
    private static final int TABLE_PATH_FIELD_ID = 77;
    private static final int TABLE_PATH_FIELD_POSITION = 2;
    private static final String TABLE_PATH_FIELD_NAME = "TABLE_PATH";
    private static final int TABLE_VERSION_FIELD_ID = 79;
    private static final int TABLE_VERSION_FIELD_POSITION = 3;
    private static final String TABLE_VERSION_FIELD_NAME = "TABLE_VERSION";
    /**
     * BOOKMARK has the smallest wire ID but sits in slot 4, after the mandatory fields. From this
     * field on, every field is optional and its availability method asks the base parser.
     */
    private static final int BOOKMARK_FIELD_ID = 7;
    private static final int BOOKMARK_FIELD_POSITION = 4;
    private static final String BOOKMARK_FIELD_NAME = "BOOKMARK";
    private static final int TABLE_FLAGS_FIELD_ID = 154;
    private static final int TABLE_FLAGS_FIELD_POSITION = 5;
    private static final String TABLE_FLAGS_FIELD_NAME = "TABLE_FLAGS";
    private static final int HISTORY_TABLE_IDENTIFIER_FIELD_ID = 156;
    private static final int HISTORY_TABLE_IDENTIFIER_FIELD_POSITION = 6;
    private static final String HISTORY_TABLE_IDENTIFIER_FIELD_NAME = "HISTORY_TABLE_IDENTIFIER";
    private static final int HISTORY_TABLE_NAME_FIELD_ID = 157;
    private static final int HISTORY_TABLE_NAME_FIELD_POSITION = 7;
    private static final String HISTORY_TABLE_NAME_FIELD_NAME = "HISTORY_TABLE_NAME";
    private static final int HISTORY_TABLE_PATH_FIELD_ID = 158;
    private static final int HISTORY_TABLE_PATH_FIELD_POSITION = 8;
    private static final String HISTORY_TABLE_PATH_FIELD_NAME = "HISTORY_TABLE_PATH";

    /**
     * Only hands the message ID and the byte region to the base. Field slots are assigned in
     * arrangeMessageFields, not here.
     */
    protected ReportTableIdMessageParser(byte[] arr,int startOffset,int length) {
        super(MESSAGE_ID,arr,startOffset,length);

    }

    @Override
    public long getTableIdentifier() {
        return(super.getInt(TABLE_IDENTIFIER_FIELD_ID,TABLE_IDENTIFIER_FIELD_POSITION));
    }

    /**
     * Returns true without consulting the message, because arrangeMessageFields throws when
     * TABLE_IDENTIFIER is absent. TABLE_NAME, TABLE_PATH and TABLE_VERSION follow the same rule.
     */
    @Override
    public boolean isTableIdentifierAvailable() {
        return(true);
    }

    /**
     * Returns the field's bytes as they sit in the message, without the numeric decoding that
     * getTableIdentifier applies.
     */
    @Override
    public byte[] getTableIdentifierRaw() {
        return(super.getRaw(TABLE_IDENTIFIER_FIELD_ID,TABLE_IDENTIFIER_FIELD_POSITION));
    }

    /**
     * The three extract overloads write the raw bytes into caller storage instead of returning a
     * new array. The target can be a whole array, an array at an offset, or a ByteArrayRegion;
     * getTableIdentifierRawLength gives the size of the field for sizing that target.
     */
    @Override
    public void extractTableIdentifierRaw(byte[] byte_arr) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID,TABLE_IDENTIFIER_FIELD_POSITION,byte_arr);

    }

    @Override
    public void extractTableIdentifierRaw(byte[] byte_arr,int offsetInArr) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID,TABLE_IDENTIFIER_FIELD_POSITION,byte_arr,offsetInArr);

    }

    @Override
    public void extractTableIdentifierRaw(ByteArrayRegion byteArrayRegion) {
        super.extractRaw(TABLE_IDENTIFIER_FIELD_ID,TABLE_IDENTIFIER_FIELD_POSITION,byteArrayRegion);

    }

    @Override
    public int getTableIdentifierRawLength() {
        return(super.getRawLength(TABLE_IDENTIFIER_FIELD_ID,TABLE_IDENTIFIER_FIELD_POSITION));
    }

    /**
     * The caller's EncodingScheme is passed straight to the base, so the same bytes can give
     * different strings under different schemes.
     */
    @Override
    public String getTableName(EncodingScheme encodingScheme) {
        return(super.getString(TABLE_NAME_FIELD_ID,TABLE_NAME_FIELD_POSITION,encodingScheme));
    }

    @Override
    public boolean isTableNameAvailable() {
        return(true);
    }

    @Override
    public byte[] getTableNameRaw() {
        return(super.getRaw(TABLE_NAME_FIELD_ID,TABLE_NAME_FIELD_POSITION));
    }

    @Override
    public void extractTableNameRaw(byte[] byte_arr) {
        super.extractRaw(TABLE_NAME_FIELD_ID,TABLE_NAME_FIELD_POSITION,byte_arr);

    }

    @Override
    public void extractTableNameRaw(byte[] byte_arr,int offsetInArr) {
        super.extractRaw(TABLE_NAME_FIELD_ID,TABLE_NAME_FIELD_POSITION,byte_arr,offsetInArr);

    }

    @Override
    public void extractTableNameRaw(ByteArrayRegion byteArrayRegion) {
        super.extractRaw(TABLE_NAME_FIELD_ID,TABLE_NAME_FIELD_POSITION,byteArrayRegion);

    }

    @Override
    public int getTableNameRawLength() {
        return(super.getRawLength(TABLE_NAME_FIELD_ID,TABLE_NAME_FIELD_POSITION));
    }

    @Override
    public String getTablePath(EncodingScheme encodingScheme) {
        return(super.getString(TABLE_PATH_FIELD_ID,TABLE_PATH_FIELD_POSITION,encodingScheme));
    }

    @Override
    public boolean isTablePathAvailable() {
        return(true);
    }

    @Override
    public byte[] getTablePathRaw() {
        return(super.getRaw(TABLE_PATH_FIELD_ID,TABLE_PATH_FIELD_POSITION));
    }

    @Override
    public void extractTablePathRaw(byte[] byte_arr) {
        super.extractRaw(TABLE_PATH_FIELD_ID,TABLE_PATH_FIELD_POSITION,byte_arr);

    }

    @Override
    public void extractTablePathRaw(byte[] byte_arr,int offsetInArr) {
        super.extractRaw(TABLE_PATH_FIELD_ID,TABLE_PATH_FIELD_POSITION,byte_arr,offsetInArr);

    }

    @Override
    public void extractTablePathRaw(ByteArrayRegion byteArrayRegion) {
        super.extractRaw(TABLE_PATH_FIELD_ID,TABLE_PATH_FIELD_POSITION,byteArrayRegion);

    }

    @Override
    public int getTablePathRawLength() {
        return(super.getRawLength(TABLE_PATH_FIELD_ID,TABLE_PATH_FIELD_POSITION));
    }

    /**
     * The Calendar is passed unchanged to getTimestamp together with slot 3; it is the only input
     * besides the field location.
     */
    @Override
    public Timestamp getTableVersion(Calendar calendar) {
        return(super.getTimestamp(TABLE_VERSION_FIELD_ID,TABLE_VERSION_FIELD_POSITION,calendar));
    }

    @Override
    public boolean isTableVersionAvailable() {
        return(true);
    }

    @Override
    public byte[] getTableVersionRaw() {
        return(super.getRaw(TABLE_VERSION_FIELD_ID,TABLE_VERSION_FIELD_POSITION));
    }

    @Override
    public void extractTableVersionRaw(byte[] byte_arr) {
        super.extractRaw(TABLE_VERSION_FIELD_ID,TABLE_VERSION_FIELD_POSITION,byte_arr);

    }

    @Override
    public void extractTableVersionRaw(byte[] byte_arr,int offsetInArr) {
        super.extractRaw(TABLE_VERSION_FIELD_ID,TABLE_VERSION_FIELD_POSITION,byte_arr,offsetInArr);

    }

    @Override
    public void extractTableVersionRaw(ByteArrayRegion byteArrayRegion) {
        super.extractRaw(TABLE_VERSION_FIELD_ID,TABLE_VERSION_FIELD_POSITION,byteArrayRegion);

    }

    @Override
    public int getTableVersionRawLength() {
        return(super.getRawLength(TABLE_VERSION_FIELD_ID,TABLE_VERSION_FIELD_POSITION));
    }

    /**
     * The getter makes no availability check of its own; isBookmarkAvailable is the separate test
     * for whether slot 4 holds a bookmark.
     */
    @Override
    public byte[] getBookmark() {
        return(super.getBinary(BOOKMARK_FIELD_ID,BOOKMARK_FIELD_POSITION));
    }

    /**
     * Unlike the four mandatory fields, availability here is asked of the base parser, since
     * arrangeMessageFields does not require a bookmark.
     */
    @Override
    public boolean isBookmarkAvailable() {
        return(super.isAvailable(BOOKMARK_FIELD_ID,BOOKMARK_FIELD_POSITION));
    }

    @Override
    public byte[] getBookmarkRaw() {
        return(super.getRaw(BOOKMARK_FIELD_ID,BOOKMARK_FIELD_POSITION));
    }

    @Override
    public void extractBookmarkRaw(byte[] byte_arr) {
        super.extractRaw(BOOKMARK_FIELD_ID,BOOKMARK_FIELD_POSITION,byte_arr);

    }

    @Override
    public void extractBookmarkRaw(byte[] byte_arr,int offsetInArr) {
        super.extractRaw(BOOKMARK_FIELD_ID,BOOKMARK_FIELD_POSITION,byte_arr,offsetInArr);

    }

    @Override
    public void extractBookmarkRaw(ByteArrayRegion byteArrayRegion) {
        super.extractRaw(BOOKMARK_FIELD_ID,BOOKMARK_FIELD_POSITION,byteArrayRegion);

    }

    @Override
    public int getBookmarkRawLength() {
        return(super.getRawLength(BOOKMARK_FIELD_ID,BOOKMARK_FIELD_POSITION));
    }

    @Override
    public long getTableFlags() {
        return(super.getInt(TABLE_FLAGS_FIELD_ID,TABLE_FLAGS_FIELD_POSITION));
    }

    /**
     * TABLE_FLAGS is read as an integer, like TABLE_IDENTIFIER. Because arrangeMessageFields does
     * not require it, availability is delegated instead of being fixed at true.
     */
    @Override
    public boolean isTableFlagsAvailable() {
        return(super.isAvailable(TABLE_FLAGS_FIELD_ID,TABLE_FLAGS_FIELD_POSITION));
    }

    @Override
    public byte[] getTableFlagsRaw() {
        return(super.getRaw(TABLE_FLAGS_FIELD_ID,TABLE_FLAGS_FIELD_POSITION));
    }

    @Override
    public void extractTableFlagsRaw(byte[] byte_arr) {
        super.extractRaw(TABLE_FLAGS_FIELD_ID,TABLE_FLAGS_FIELD_POSITION,byte_arr);

    }

    @Override
    public void extractTableFlagsRaw(byte[] byte_arr,int offsetInArr) {
        super.extractRaw(TABLE_FLAGS_FIELD_ID,TABLE_FLAGS_FIELD_POSITION,byte_arr,offsetInArr);

    }

    @Override
    public void extractTableFlagsRaw(ByteArrayRegion byteArrayRegion) {
        super.extractRaw(TABLE_FLAGS_FIELD_ID,TABLE_FLAGS_FIELD_POSITION,byteArrayRegion);

    }

    @Override
    public int getTableFlagsRawLength() {
        return(super.getRawLength(TABLE_FLAGS_FIELD_ID,TABLE_FLAGS_FIELD_POSITION));
    }

    /**
     * The three HISTORY_ fields mirror the identifier, name and path accessors above, but they
     * occupy slots 6 to 8 and every one of them is optional.
     */
    @Override
    public long getHistoryTableIdentifier() {
        return(super.getInt(HISTORY_TABLE_IDENTIFIER_FIELD_ID,HISTORY_TABLE_IDENTIFIER_FIELD_POSITION));
    }

    @Override
    public boolean isHistoryTableIdentifierAvailable() {
        return(super.isAvailable(HISTORY_TABLE_IDENTIFIER_FIELD_ID,HISTORY_TABLE_IDENTIFIER_FIELD_POSITION));
    }

    @Override
    public byte[] getHistoryTableIdentifierRaw() {
        return(super.getRaw(HISTORY_TABLE_IDENTIFIER_FIELD_ID,HISTORY_TABLE_IDENTIFIER_FIELD_POSITION));
    }

    @Override
    public void extractHistoryTableIdentifierRaw(byte[] byte_arr) {
        super.extractRaw(HISTORY_TABLE_IDENTIFIER_FIELD_ID,HISTORY_TABLE_IDENTIFIER_FIELD_POSITION,byte_arr);

    }

    @Override
    public void extractHistoryTableIdentifierRaw(byte[] byte_arr,int offsetInArr) {
        super.extractRaw(HISTORY_TABLE_IDENTIFIER_FIELD_ID,HISTORY_TABLE_IDENTIFIER_FIELD_POSITION,byte_arr,offsetInArr);

    }

    @Override
    public void extractHistoryTableIdentifierRaw(ByteArrayRegion byteArrayRegion) {
        super.extractRaw(HISTORY_TABLE_IDENTIFIER_FIELD_ID,HISTORY_TABLE_IDENTIFIER_FIELD_POSITION,byteArrayRegion);

    }

    @Override
    public int getHistoryTableIdentifierRawLength() {
        return(super.getRawLength(HISTORY_TABLE_IDENTIFIER_FIELD_ID,HISTORY_TABLE_IDENTIFIER_FIELD_POSITION));
    }

    @Override
    public String getHistoryTableName(EncodingScheme encodingScheme) {
        return(super.getString(HISTORY_TABLE_NAME_FIELD_ID,HISTORY_TABLE_NAME_FIELD_POSITION,encodingScheme));
    }

    @Override
    public boolean isHistoryTableNameAvailable() {
        return(super.isAvailable(HISTORY_TABLE_NAME_FIELD_ID,HISTORY_TABLE_NAME_FIELD_POSITION));
    }

    @Override
    public byte[] getHistoryTableNameRaw() {
        return(super.getRaw(HISTORY_TABLE_NAME_FIELD_ID,HISTORY_TABLE_NAME_FIELD_POSITION));
    }

    @Override
    public void extractHistoryTableNameRaw(byte[] byte_arr) {
        super.extractRaw(HISTORY_TABLE_NAME_FIELD_ID,HISTORY_TABLE_NAME_FIELD_POSITION,byte_arr);

    }

    @Override
    public void extractHistoryTableNameRaw(byte[] byte_arr,int offsetInArr) {
        super.extractRaw(HISTORY_TABLE_NAME_FIELD_ID,HISTORY_TABLE_NAME_FIELD_POSITION,byte_arr,offsetInArr);

    }

    @Override
    public void extractHistoryTableNameRaw(ByteArrayRegion byteArrayRegion) {
        super.extractRaw(HISTORY_TABLE_NAME_FIELD_ID,HISTORY_TABLE_NAME_FIELD_POSITION,byteArrayRegion);

    }

    @Override
    public int getHistoryTableNameRawLength() {
        return(super.getRawLength(HISTORY_TABLE_NAME_FIELD_ID,HISTORY_TABLE_NAME_FIELD_POSITION));
    }

    @Override
    public String getHistoryTablePath(EncodingScheme encodingScheme) {
        return(super.getString(HISTORY_TABLE_PATH_FIELD_ID,HISTORY_TABLE_PATH_FIELD_POSITION,encodingScheme));
    }

    @Override
    public boolean isHistoryTablePathAvailable() {
        return(super.isAvailable(HISTORY_TABLE_PATH_FIELD_ID,HISTORY_TABLE_PATH_FIELD_POSITION));
    }

    @Override
    public byte[] getHistoryTablePathRaw() {
        return(super.getRaw(HISTORY_TABLE_PATH_FIELD_ID,HISTORY_TABLE_PATH_FIELD_POSITION));
    }

    @Override
    public void extractHistoryTablePathRaw(byte[] byte_arr) {
        super.extractRaw(HISTORY_TABLE_PATH_FIELD_ID,HISTORY_TABLE_PATH_FIELD_POSITION,byte_arr);

    }

    @Override
    public void extractHistoryTablePathRaw(byte[] byte_arr,int offsetInArr) {
        super.extractRaw(HISTORY_TABLE_PATH_FIELD_ID,HISTORY_TABLE_PATH_FIELD_POSITION,byte_arr,offsetInArr);

    }

    @Override
    public void extractHistoryTablePathRaw(ByteArrayRegion byteArrayRegion) {
        super.extractRaw(HISTORY_TABLE_PATH_FIELD_ID,HISTORY_TABLE_PATH_FIELD_POSITION,byteArrayRegion);

    }

    @Override
    public int getHistoryTablePathRawLength() {
        return(super.getRawLength(HISTORY_TABLE_PATH_FIELD_ID,HISTORY_TABLE_PATH_FIELD_POSITION));
    }

    /**
     * Reorders the arrived field descriptors in place so each recognized field sits at its fixed
     * slot, then verifies the mandatory slots. For arrival order [75, 74, 77, 79], i=0 sees 75
     * (slot 1) and swaps it with the 74 held there, and index 0 is tried again. Slot 0 now holds
     * 74, which is in place, and the remaining fields already match their slots. The method
     * returns -1 once all four mandatory IDs are found; otherwise it throws an AssertionError.
     */
    @Override
    protected int arrangeMessageFields(int[] field_id_arr,int[] field_offset_arr,int[] field_length_arr,int number_of_fields_that_arrived) {
        //
        //  Move every recognized field to its fixed position; unrecognized fields are left in place.
        //
        for(int i=(0);i<number_of_fields_that_arrived;i++) {
            //
            //  Move this field to the right position, if required.
            //
            int field_id=field_id_arr[i];
            int field_position;
            // The case labels repeat the *_FIELD_ID values as literals. A new field needs a
            // constant, a position and a case here, with a position no other case uses.
            switch(field_id) {
                case 74: {
                    field_position=TABLE_IDENTIFIER_FIELD_POSITION;
                    break;
                }
                case 75: {
                    field_position=TABLE_NAME_FIELD_POSITION;
                    break;
                }
                case 77: {
                    field_position=TABLE_PATH_FIELD_POSITION;
                    break;
                }
                case 79: {
                    field_position=TABLE_VERSION_FIELD_POSITION;
                    break;
                }
                case 7: {
                    field_position=BOOKMARK_FIELD_POSITION;
                    break;
                }
                case 154: {
                    field_position=TABLE_FLAGS_FIELD_POSITION;
                    break;
                }
                case 156: {
                    field_position=HISTORY_TABLE_IDENTIFIER_FIELD_POSITION;
                    break;
                }
                case 157: {
                    field_position=HISTORY_TABLE_NAME_FIELD_POSITION;
                    break;
                }
                case 158: {
                    field_position=HISTORY_TABLE_PATH_FIELD_POSITION;
                    break;
                }
                // An unknown ID keeps its index until a recognized field is swapped onto that
                // index, which moves the unknown ID to the recognized field's old index. For
                // example, [999, 74] becomes [74, 999], and 999 is then skipped again.
                default: {
                    //
                    //  Skip unrecognized fields.
                    //
                    continue;
                }
            }
            //
            //  Move the field to the right position.
            //
            if(i!=(field_position) && field_id_arr[field_position]!=field_id) {
                //
                //  Move ith field to its ith_field_position.
                //  To do so, defer the current value of the ith field in that
                //  position, then copy the ith field to the ith_field_position,
                //  and finally move the deferred position to the ith field.
                //  Then decrement i, so this field will be tested again.
                //
                int deferred_field_id=field_id_arr[field_position];
                // Reaching the swap means the target slot holds something other than this ID. With
                // a duplicate such as [74, 74], the second 74 sees 74 already in slot 0, skips the
                // swap and stays at index 1, so the loop cannot cycle.
                int deferred_field_offset=field_offset_arr[field_position];
                int deferred_field_length=field_length_arr[field_position];
                // The three parallel arrays are swapped together so that an ID, its offset and its
                // length always share one index. Swapping only field_id_arr would pair IDs with
                // the wrong bytes.
                field_id_arr[field_position]=field_id_arr[i];
                field_offset_arr[field_position]=field_offset_arr[i];
                field_length_arr[field_position]=field_length_arr[i];
                field_id_arr[i]=deferred_field_id;
                field_offset_arr[i]=deferred_field_offset;
                field_length_arr[i]=deferred_field_length;
                // Each swap settles one recognized field in its final slot.
                // The re-checks are therefore bounded by the number of recognized fields.
                i--;
            }
        }
        //
        //  Check that all mandatory fields have arrived.
        //
        if(field_id_arr[TABLE_IDENTIFIER_FIELD_POSITION]!=(TABLE_IDENTIFIER_FIELD_ID)) {
            // This is a plain throw rather than an assert statement, so it fires even when Java
            // assertions are disabled. Slot 0 holds ID 74 only if the field arrived there or the
            // loop above moved it there.
            throw new AssertionError("Mandatory field has not arrived: REPORT_TABLE_ID/TABLE_IDENTIFIER");
        }
        if(field_id_arr[TABLE_NAME_FIELD_POSITION]!=(TABLE_NAME_FIELD_ID)) {
            throw new AssertionError("Mandatory field has not arrived: REPORT_TABLE_ID/TABLE_NAME");
        }
        if(field_id_arr[TABLE_PATH_FIELD_POSITION]!=(TABLE_PATH_FIELD_ID)) {
            throw new AssertionError("Mandatory field has not arrived: REPORT_TABLE_ID/TABLE_PATH");
        }
        if(field_id_arr[TABLE_VERSION_FIELD_POSITION]!=(TABLE_VERSION_FIELD_ID)) {
            throw new AssertionError("Mandatory field has not arrived: REPORT_TABLE_ID/TABLE_VERSION");
        }
        // -1 is the result on every path that finishes the mandatory checks; a missing mandatory
        // field leaves by exception instead.
        return(-1);
    }

    @Override
    public String toXml() {
        // Emits the fields in slot order, not arrival order. headerToXml is called before the
        // closing '>', so whatever it writes lands inside the opening REPORT_TABLE_ID tag.
        StringBuilder sb=new StringBuilder();
        sb.append("<").append("REPORT_TABLE_ID");
        super.headerToXml(sb);
        sb.append(">");
        //
        //  Add content.
        //
        super.appendInt(sb,TABLE_IDENTIFIER_FIELD_NAME,TABLE_IDENTIFIER_FIELD_ID,TABLE_IDENTIFIER_FIELD_POSITION);
        super.appendString(sb,TABLE_NAME_FIELD_NAME,TABLE_NAME_FIELD_ID,TABLE_NAME_FIELD_POSITION);
        super.appendString(sb,TABLE_PATH_FIELD_NAME,TABLE_PATH_FIELD_ID,TABLE_PATH_FIELD_POSITION);
        super.appendTimestamp(sb,TABLE_VERSION_FIELD_NAME,TABLE_VERSION_FIELD_ID,TABLE_VERSION_FIELD_POSITION);
        super.appendBinary(sb,BOOKMARK_FIELD_NAME,BOOKMARK_FIELD_ID,BOOKMARK_FIELD_POSITION);
        super.appendInt(sb,TABLE_FLAGS_FIELD_NAME,TABLE_FLAGS_FIELD_ID,TABLE_FLAGS_FIELD_POSITION);
        super.appendInt(sb,HISTORY_TABLE_IDENTIFIER_FIELD_NAME,HISTORY_TABLE_IDENTIFIER_FIELD_ID,HISTORY_TABLE_IDENTIFIER_FIELD_POSITION);
        super.appendString(sb,HISTORY_TABLE_NAME_FIELD_NAME,HISTORY_TABLE_NAME_FIELD_ID,HISTORY_TABLE_NAME_FIELD_POSITION);
        super.appendString(sb,HISTORY_TABLE_PATH_FIELD_NAME,HISTORY_TABLE_PATH_FIELD_ID,HISTORY_TABLE_PATH_FIELD_POSITION);
        sb.append("</").append("REPORT_TABLE_ID").append(">");
        return(sb.toString());
    }

}
