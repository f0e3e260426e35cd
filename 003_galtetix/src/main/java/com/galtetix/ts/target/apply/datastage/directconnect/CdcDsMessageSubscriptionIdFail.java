/*
 * Failure reply to a subscription request, carrying a numeric status and a text reason. The body
 * holds the status first and the reason second. readBinaryInternal and writeBinaryInternal both go
 * through the per-field helpers in that same order, so the two directions stay aligned field for
 * field.
 */
package com.galtetix.ts.target.apply.datastage.directconnect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/* Message is of type SUBSCRIPTION_ID_FAIL */
public final class CdcDsMessageSubscriptionIdFail extends CdcDsMessage
{
    private int subStatus;
    private String reason;

    public final int getSubStatus()
    {
        return subStatus;
    }

    public final void setSubStatus(int IN_authStatus)
    {
        subStatus = IN_authStatus;
    }

    public final String getReason()
    {
        return reason;
    }

    public final void setReason(String IN_reason)
    {
        this.reason = IN_reason;
    }

    public final void readSubStatusBinaryInternal(DataInputStream input, CdcDsMessage mesg) throws IOException
    {
        // The status is read with width 2 and written with the same width in
        // writeAuthStatusBinaryInternal; changing one without the other misaligns the reason that
        // follows it.
        subStatus = readNumber(input, 2);
    }

    public final void readReasonBinaryInternal(DataInputStream input, CdcDsMessage mesg) throws IOException
    {
        reason = readString(input, 2);
    }

    public final void readBinaryInternal(DataInputStream input, CdcDsMessage mesg) throws IOException
    {
        readSubStatusBinaryInternal(input, mesg);
        readReasonBinaryInternal(input, mesg);
    }

    public final void writeAuthStatusBinaryInternal(DataOutputStream os) throws IOException
    {
        writeNumber(os, subStatus, 2);
    }

    public final void writeReasonBinaryInternal(DataOutputStream os) throws IOException
    {
        writeString(os, reason, 2);
    }

    public final void writeBinaryInternal(DataOutputStream os) throws IOException
    {
        // The header goes out before the fields so a reader can pick this class by its type code
        // before parsing the body.
        writeMessageHeader(os, CdcDsMessageTypeConstants.CDC_DS_MESSAGE_SUBSCRIPTION_ID_FAIL);
        writeAuthStatusBinaryInternal(os);
        writeReasonBinaryInternal(os);
    }

    @Override
    public byte getMessageId()
    {
        return CdcDsMessageTypeConstants.CDC_DS_MESSAGE_SUBSCRIPTION_ID_FAIL;
    }

    @Override
    public String getMessageName()
    {
        return "SUBSCRIPTION_NAME_FAIL";
    }
}
