/*
 * Message with no body: reading consumes nothing after the header, and writing emits only the
 * header carrying the NO_CHANGE_DATA code.
 */
package com.galtetix.ts.target.apply.datastage.directconnect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/* Message is of type NO_CHANGE_DATA; it carries no body */
public final class CdcDsMessageNoChangeData extends CdcDsMessage
{
    /**
     * Nothing follows the header for this type, so the stream is left positioned at the start of
     * the next message.
     */
    public final void readBinaryInternal(DataInputStream input, CdcDsMessage mesg) throws IOException
    {
    }

    public final void writeBinaryInternal(DataOutputStream output) throws IOException
    {
        writeMessageHeader(output, CdcDsMessageTypeConstants.CDC_DS_MESSAGE_NO_CHANGE_DATA);
    }

    @Override
    public byte getMessageId()
    {
        return CdcDsMessageTypeConstants.CDC_DS_MESSAGE_NO_CHANGE_DATA;
    }

    @Override
    public String getMessageName()
    {
        return "NO_CHANGE_DATA";
    }
}
