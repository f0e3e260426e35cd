/*
 * Signals the end of the job with no payload: only the four-byte header is written and no body is
 * read.
 */
package com.galtetix.ts.target.apply.datastage.directconnect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** EndOfDSJob message.
 */
public final class CdcDsMessageEndOfDSJob extends CdcDsMessage {

    /**{@inheritDoc}*/
    public final void readBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        // The body is empty, so the stream is left where it was.
        ;
    }

    /**{@inheritDoc}*/
    public final void writeBinaryInternal(DataOutputStream os) throws IOException {
        // The header bytes are 1, 0, the end-of-job type, then 0.
        writeMessageHeader(os, CdcDsMessageTypeConstants.CDC_DS_MESSAGE_ENDOFDSJOB);
    }

    /**{@inheritDoc}*/
    public byte getMessageId() {
        return CdcDsMessageTypeConstants.CDC_DS_MESSAGE_ENDOFDSJOB;
    }

    /**{@inheritDoc}*/
    public String getMessageName() {
        return "ENDOFDSJOB";
    }



}
