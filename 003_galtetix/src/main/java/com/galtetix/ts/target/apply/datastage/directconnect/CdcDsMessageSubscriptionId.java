/*
 * SUBSCRIPTION_ID message as handled here has no body fields: reading consumes nothing after the
 * header, and writing emits only the header.
 */
package com.galtetix.ts.target.apply.datastage.directconnect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/* Message is of type SUBSCRIPTION_ID */
public final class CdcDsMessageSubscriptionId extends CdcDsMessage
{
    public final void readBinaryInternal(DataInputStream input, CdcDsMessage mesg) throws IOException
    {

    }

    public final void writeBinaryInternal(DataOutputStream output) throws IOException
    {

        writeMessageHeader(output, CdcDsMessageTypeConstants.CDC_DS_MESSAGE_SUBSCRIPTION_ID);
    }

    @Override
    public byte getMessageId()
    {
        return CdcDsMessageTypeConstants.CDC_DS_MESSAGE_SUBSCRIPTION_ID;
    }

    @Override
    public String getMessageName()
    {
        // This display name differs from the one CdcDsMessageTypeConstants.getMessageName gives
        // for the same code, so logs may show either form.
        return "SUBSCRIPTION_NAME";
    }

}
