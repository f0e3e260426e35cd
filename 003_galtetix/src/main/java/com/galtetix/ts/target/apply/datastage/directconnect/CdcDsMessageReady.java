/*
 * Bodiless READY message: its read consumes no bytes, and its write emits just the header carrying
 * the READY code.
 */
package com.galtetix.ts.target.apply.datastage.directconnect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/* Message is of type READY */
public final class CdcDsMessageReady extends CdcDsMessage
{
    /**
     * Leaves the stream where the header read stopped, which is the start of the next message.
     */
    public final void readBinaryInternal(DataInputStream input, CdcDsMessage mesg) throws IOException
    {
    }

    public final void writeBinaryInternal(DataOutputStream os) throws IOException
    {
        writeMessageHeader(os, CdcDsMessageTypeConstants.CDC_DS_MESSAGE_READY);
    }

    @Override
    public byte getMessageId()
    {
        return CdcDsMessageTypeConstants.CDC_DS_MESSAGE_READY;
    }

    @Override
    public String getMessageName()
    {
        return "READY";
    }
}
