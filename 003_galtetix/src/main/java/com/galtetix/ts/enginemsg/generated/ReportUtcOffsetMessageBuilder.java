/*
 * Builds a REPORT_UTC_OFFSET engine message with one mandatory binary field, UTC_OFFSET, by
 * passing its wire ID to the base builder's put, putRaw and reserve methods. The static block
 * fills the mandatory-ID list that both constructors hand to the base. toXml writes the header,
 * then the stored content through fieldToXml.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class ReportUtcOffsetMessageBuilder extends EngineMessageBuilderBase implements MessageWithUtcOffsetBuilder {
    private static final EngineMessageId MESSAGE_ID = EngineMessageId.REPORT_UTC_OFFSET_ID;
    private static final String MESSAGE_NAME = "REPORT_UTC_OFFSET";
    /**
     * Filled in the static block below; its single entry names UTC_OFFSET as the only mandatory
     * field for the base builder.
     */
    private static final int MANDATORY_FIELDS[] = new int[1];
    private static final int UTC_OFFSET_FIELD_ID = 85;
    private static final int UTC_OFFSET_FIELD_POSITION = 0;
    private static final String UTC_OFFSET_FIELD_NAME = "UTC_OFFSET";

    static {
        MANDATORY_FIELDS[0]=UTC_OFFSET_FIELD_ID;
    }

    /**
     * The two constructors differ only in whether the caller supplies an
     * EngineMessageBuilderBuffer. Both pass the same message ID, mandatory list and request tag.
     */
    public ReportUtcOffsetMessageBuilder(EngineMessageBuilderBuffer builderBuffer,int requestTag) {
        super(builderBuffer,MESSAGE_ID,MANDATORY_FIELDS,requestTag);

    }

    public ReportUtcOffsetMessageBuilder(int requestTag) {
        super(MESSAGE_ID,MANDATORY_FIELDS,requestTag);

    }

    @Override
    public void putUtcOffset(byte[] byte_arr) {
        super.putBinary(UTC_OFFSET_FIELD_ID,byte_arr);

    }

    @Override
    public void putUtcOffset(byte[] byte_arr,int offset,int length) {
        super.putBinary(UTC_OFFSET_FIELD_ID,byte_arr,offset,length);

    }

    @Override
    public void putUtcOffsetRaw(ByteArrayRegion byteArrayRegion) {
        super.putRaw(UTC_OFFSET_FIELD_ID,byteArrayRegion);

    }

    @Override
    public void putUtcOffsetRaw(byte[] byte_arr,int offsetInArr,int length) {
        super.putRaw(UTC_OFFSET_FIELD_ID,byte_arr,offsetInArr,length);

    }

    @Override
    public void putUtcOffsetRaw(byte[] byte_arr) {
        super.putRaw(UTC_OFFSET_FIELD_ID,byte_arr);

    }

    /**
     * Passes the maximum length and the caller's ByteArrayRegion to the base reserve call; no
     * value bytes are written by this method.
     */
    @Override
    public void reserveUtcOffset(int max_length,ByteArrayRegion byteArrayRegion) {
        super.reserve(UTC_OFFSET_FIELD_ID,max_length,byteArrayRegion);

    }

    @Override
    public String toXml() {
        StringBuilder sb=new StringBuilder();
        sb.append("<").append(MESSAGE_NAME);
        super.headerToXml(sb);
        sb.append(">");
        contentToXml(sb);
        sb.append("</").append(MESSAGE_NAME).append(">");
        return(sb.toString());
    }

    @Override
    protected void fieldToXml(StringBuilder xml,byte[] byte_arr,int offset,int length,int field_id) {
        // Only ID 85 can be rendered; any other ID reaching this method throws an AssertionError,
        // so the content is expected to hold UTC_OFFSET alone.
        switch(field_id) {
            case UTC_OFFSET_FIELD_ID: {
                super.appendBinaryFieldValue(xml,UTC_OFFSET_FIELD_NAME,byte_arr,offset,length);
                break;
            }
            default: {
                throw new AssertionError(field_id);
            }
        }
    }

}
