/*
 * TERMINATE message whose body is a single numeric end mode. Reading fills endMode from the stream
 * right after the header. Writing emits the header and then the same field with the same width, so
 * both directions agree on the layout.
 */
package com.galtetix.ts.target.apply.datastage.directconnect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/* Message is of type TERMINATE */
public final class CdcDsMessageTerminate extends CdcDsMessage
{
    /**
     * Zero until read or set, so a message written without calling setEndMode sends 0.
     */
    private short endMode;

    public short getEndMode()
    {
        return endMode;
    }

    public void setEndMode(short endMode)
    {
        this.endMode = endMode;
    }

    public final void readEndModeDataBinaryInternal( DataInputStream input, CdcDsMessage mesg ) throws IOException
    {
        // Width 2 read narrowed to short; the cast keeps only the low 16 bits.
        endMode = (short) readNumber( input, 2 );
    }

    public final void writeEndModeDataBinaryInternal(DataOutputStream os) throws IOException
    {
        writeNumber( os, endMode, 2 );
    }

    public final void readBinaryInternal(DataInputStream input, CdcDsMessage mesg) throws IOException
    {
        readEndModeDataBinaryInternal( input, mesg );
    }

    public final void writeBinaryInternal(DataOutputStream os) throws IOException
    {
        writeMessageHeader(os, CdcDsMessageTypeConstants.CDC_DS_MESSAGE_TERMINATE);
        writeEndModeDataBinaryInternal( os );
    }
    
    public byte getMessageId()
    {
        return CdcDsMessageTypeConstants.CDC_DS_MESSAGE_TERMINATE;
    }
    
    public String getMessageName()
    {
        return "TERMINATE";
    }

}
