/*
 * Signals a disconnect with no payload: only the four-byte header is written and no body is read.
 */
package com.galtetix.ts.target.apply.datastage.directconnect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Disconnect message.
 */
public final class CdcDsMessageDisconnect extends CdcDsMessage {

    /**{@inheritDoc}*/
    public final void readBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        // The body is empty, so the stream is left where it was.
        ;
    }

    /**{@inheritDoc}*/
    public final void writeBinaryInternal(DataOutputStream os) throws IOException {
        // The header bytes are 1, 0, the disconnect type, then 0.
        writeMessageHeader(os, CdcDsMessageTypeConstants.CDC_DS_MESSAGE_DISCONNECT);
    }

    /**{@inheritDoc}*/
    public byte getMessageId() {
        return CdcDsMessageTypeConstants.CDC_DS_MESSAGE_DISCONNECT;
    }

    /**{@inheritDoc}*/
    public String getMessageName() {
        return "DISCONNECT";
    }

}
