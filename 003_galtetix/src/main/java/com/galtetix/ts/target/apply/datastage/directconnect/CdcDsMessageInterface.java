/*
 * Contract every connector message meets: read its body from a stream, write itself to a stream,
 * and report its type code and display name.
 */
package com.galtetix.ts.target.apply.datastage.directconnect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface CdcDsMessageInterface
{
    public void readBinaryInternal(DataInputStream input, CdcDsMessage mesg) throws IOException;

    public void writeBinaryInternal(DataOutputStream os) throws IOException;

    public abstract byte getMessageId();

    public abstract String getMessageName();
}
