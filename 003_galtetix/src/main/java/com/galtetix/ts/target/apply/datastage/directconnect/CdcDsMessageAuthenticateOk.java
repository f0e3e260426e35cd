/*
 * Confirms authentication with a single status, a signed 2-byte number written after the four-byte
 * header. Reading takes only that number, so the header must already have been consumed.
 */
package com.galtetix.ts.target.apply.datastage.directconnect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Authenticate ok message.
 */
public final class CdcDsMessageAuthenticateOk extends CdcDsMessage {

    private int authStatus;

    public final int getAuthStatus() {
        return this.authStatus;
    }

    public final void setAuthStatus(int status) {
        this.authStatus = status;
    }

    protected final void readAuthStatusBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        authStatus = readNumber(is, 2);
    }


    /**{@inheritDoc}*/
    public final void readBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        readAuthStatusBinaryInternal(is, message);
    }

    /**
     * Writes AuthStatus.
     * @param os The stream to write to 
     */
    protected final void writeAuthStatusBinaryInternal(DataOutputStream os) throws IOException {
        // Only the low 16 bits of authStatus are written, so values outside -32768 to 32767 change
        // on the round trip.
        writeNumber(os, this.authStatus, 2);
    }


    /**{@inheritDoc}*/
    public final void writeBinaryInternal(DataOutputStream os) throws IOException {
        // The whole message is six bytes: header bytes 1, 0, the type and 0, then the two status
        // bytes.
        writeMessageHeader(os, CdcDsMessageTypeConstants.CDC_DS_MESSAGE_AUTHENTICATE_OK);
        writeAuthStatusBinaryInternal(os);
    }

    /**{@inheritDoc}*/
    public byte getMessageId() {
        return CdcDsMessageTypeConstants.CDC_DS_MESSAGE_AUTHENTICATE_OK;
    }
    
    /**{@inheritDoc}*/
    public String getMessageName() {
        return "AUTHENTICATE_OK";
    }

}
