package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.util.ByteArrayRegion;

/**
 * Parser for a REPORT_UTC_OFFSET message, whose single field UTC_OFFSET is mandatory.
 */
public final class ReportUtcOffsetMessageParser extends EngineMessageParserBase implements MessageWithUtcOffsetParser {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.REPORT_UTC_OFFSET_ID;
    private static final String MESSAGE_NAME = "REPORT_UTC_OFFSET";
    private static final int UTC_OFFSET_FIELD_ID = 85;
    private static final int UTC_OFFSET_FIELD_POSITION = 0;
    private static final String UTC_OFFSET_FIELD_NAME = "UTC_OFFSET";

    protected ReportUtcOffsetMessageParser(byte[] arr,int startOffset,int length) {
        super(MESSAGE_ID,arr,startOffset,length);

    }

    @Override
    public byte[] getUtcOffset() {
        return(super.getBinary(UTC_OFFSET_FIELD_ID,UTC_OFFSET_FIELD_POSITION));
    }

    /**
     * Always true, because arrangeMessageFields throws when slot 0 does not hold UTC_OFFSET.
     */
    @Override
    public boolean isUtcOffsetAvailable() {
        return(true);
    }

    @Override
    public byte[] getUtcOffsetRaw() {
        return(super.getRaw(UTC_OFFSET_FIELD_ID,UTC_OFFSET_FIELD_POSITION));
    }

    @Override
    public void extractUtcOffsetRaw(byte[] byte_arr) {
        super.extractRaw(UTC_OFFSET_FIELD_ID,UTC_OFFSET_FIELD_POSITION,byte_arr);

    }

    @Override
    public void extractUtcOffsetRaw(byte[] byte_arr,int offsetInArr) {
        super.extractRaw(UTC_OFFSET_FIELD_ID,UTC_OFFSET_FIELD_POSITION,byte_arr,offsetInArr);

    }

    @Override
    public void extractUtcOffsetRaw(ByteArrayRegion byteArrayRegion) {
        super.extractRaw(UTC_OFFSET_FIELD_ID,UTC_OFFSET_FIELD_POSITION,byteArrayRegion);

    }

    @Override
    public int getUtcOffsetRawLength() {
        return(super.getRawLength(UTC_OFFSET_FIELD_ID,UTC_OFFSET_FIELD_POSITION));
    }

    /**
     * Brings UTC_OFFSET to slot 0. For example, arrived ids [x, 85] become [85, x]: the swap at
     * index 1 is followed by a re-check of index 1, which now holds x and is skipped. This method
     * always returns -1.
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
            switch(field_id) {
                // This literal must equal UTC_OFFSET_FIELD_ID; if the two diverge, the field is
                // never placed and the check below throws.
                case 85: {
                    field_position=UTC_OFFSET_FIELD_POSITION;
                    break;
                }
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
                int deferred_field_offset=field_offset_arr[field_position];
                int deferred_field_length=field_length_arr[field_position];
                field_id_arr[field_position]=field_id_arr[i];
                field_offset_arr[field_position]=field_offset_arr[i];
                field_length_arr[field_position]=field_length_arr[i];
                field_id_arr[i]=deferred_field_id;
                field_offset_arr[i]=deferred_field_offset;
                field_length_arr[i]=deferred_field_length;
                i--;
            }
        }
        //
        //  Check that all mandatory fields have arrived.
        //
        if(field_id_arr[UTC_OFFSET_FIELD_POSITION]!=(UTC_OFFSET_FIELD_ID)) {
            // This is thrown as an Error rather than an Exception, so a catch of Exception will
            // not intercept it.
            throw new AssertionError("Mandatory field has not arrived: REPORT_UTC_OFFSET/UTC_OFFSET");
        }
        return(-1);
    }

    @Override
    public String toXml() {
        StringBuilder sb=new StringBuilder();
        // This literal matches MESSAGE_NAME and must be kept in step with it.
        sb.append("<").append("REPORT_UTC_OFFSET");
        super.headerToXml(sb);
        sb.append(">");
        //
        //  Add content.
        //
        super.appendBinary(sb,UTC_OFFSET_FIELD_NAME,UTC_OFFSET_FIELD_ID,UTC_OFFSET_FIELD_POSITION);
        sb.append("</").append("REPORT_UTC_OFFSET").append(">");
        return(sb.toString());
    }

}
