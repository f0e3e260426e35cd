/*
 * Builds a DATASTAGE_TARGET_JOB_STATUS engine message with one required binary field, id 142, and
 * renders it as XML. Each put, putRaw and reserve method forwards to an EngineMessageBuilderBase
 * call tagged with that id. The static MANDATORY_FIELDS array goes to the base constructor. toXml
 * wraps the header and content inside a tag named after the message, and fieldToXml formats each
 * field's bytes by id.
 */
package com.galtetix.ts.enginemsg.generated;

import com.galtetix.ts.enginemsg.EngineMessageBuilderBase;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.util.ByteArrayRegion;

public final class DatastageTargetJobStatusMessageBuilder extends EngineMessageBuilderBase implements MessageWithTargetDsJobStatusBuilder {

    private static final EngineMessageId MESSAGE_ID = EngineMessageId.DATASTAGE_TARGET_JOB_STATUS_ID;
    private static final String MESSAGE_NAME = "DATASTAGE_TARGET_JOB_STATUS";
    
    // First calculate the total number of mandatory fields
    private static final int[] MANDATORY_FIELDS = new int[1];
    
    //  Now define all the mandatory fields in the MESSAGE_ID
    static {
        // The array length must equal the number of assignments here. The one value, 142, must
        // stay equal to TARGET_DS_JOB_STATUS_FIELD_ID below, so change both together.
        MANDATORY_FIELDS[0] = 142;        // TARGET_DS_JOB_STATUS
    }
    
    private static final int TARGET_DS_JOB_STATUS_FIELD_ID                       = 142;
    private static final int TARGET_DS_JOB_STATUS_FIELD_POSITION                 = 0;
    private static final String TARGET_DS_JOB_STATUS_FIELD_NAME                  = "TARGET_DS_JOB_STATUS";
    
    /**
     * Both constructors pass the same message id and mandatory list. This one also hands the base
     * an existing EngineMessageBuilderBuffer, while the next passes none.
     */
    public DatastageTargetJobStatusMessageBuilder(EngineMessageBuilderBuffer messageBuffer, int requestTag) {
        super(messageBuffer, MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }
    
    public DatastageTargetJobStatusMessageBuilder(int requestTag) {
        super(MESSAGE_ID, MANDATORY_FIELDS, requestTag);
    }
    
    /**
     * Writes the whole array as field 142 through putBinary. The overload below writes only the
     * slice starting at sourceOffset for length bytes.
     */
    public void putTargetDsJobStatus(byte[] source) {
        super.putBinary(TARGET_DS_JOB_STATUS_FIELD_ID, source);
    }
    
    public void putTargetDsJobStatus(byte[] source, int sourceOffset, int length) {
        super.putBinary(TARGET_DS_JOB_STATUS_FIELD_ID, source, sourceOffset, length);
    }    

    /**
     * The Raw overloads call putRaw instead of putBinary, with a ByteArrayRegion, an array slice
     * or a whole array.
     */
    public void putTargetDsJobStatusRaw(ByteArrayRegion raw) {
        super.putRaw(TARGET_DS_JOB_STATUS_FIELD_ID, raw);
    }

    public void putTargetDsJobStatusRaw(byte[] rawBytes, int rawOffset, int rawLength) {
        super.putRaw(TARGET_DS_JOB_STATUS_FIELD_ID, rawBytes, rawOffset, rawLength);
    }

    public void putTargetDsJobStatusRaw(byte[] rawBytes) {   
        super.putRaw(TARGET_DS_JOB_STATUS_FIELD_ID, rawBytes);
    }
    
    public void reserveTargetDsJobStatus(int reserveBytes, ByteArrayRegion fieldRegion)   {
        super.reserve(TARGET_DS_JOB_STATUS_FIELD_ID, reserveBytes, fieldRegion);
    }

    public String toXml()  {
        StringBuilder sb = new StringBuilder();
        sb.append("<").append(MESSAGE_NAME);
        headerToXml(sb);
        sb.append(">");
        contentToXml(sb);
        sb.append("</").append(MESSAGE_NAME).append(">");
        return sb.toString();
    }
    
    protected void fieldToXml(StringBuilder sb, byte[] buffer,  int offset, int length, int fieldID) { 
        switch (fieldID) {
        case TARGET_DS_JOB_STATUS_FIELD_ID:
            // Uses the binary formatter, matching the putBinary path used to write field 142.
            super.appendBinaryFieldValue(sb, TARGET_DS_JOB_STATUS_FIELD_NAME,                      buffer, offset, length);
            break;
        default:
            // Any id other than 142 fails here with an AssertionError carrying the id. A new field
            // needs a case here as well as its put methods.
            throw new AssertionError(fieldID);
        }
    }
}
