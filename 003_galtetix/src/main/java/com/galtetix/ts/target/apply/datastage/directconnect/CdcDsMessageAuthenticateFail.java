/*
 * Reports a failed authentication as a status and a reason. The status is a signed 2-byte number
 * and the reason is a string with a 2-byte length prefix. Writing emits the four-byte header
 * first; reading takes only the two fields, in the same order, from a stream already past the
 * header.
 */
package com.galtetix.ts.target.apply.datastage.directconnect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Authenticate fail message.
 */
public final class CdcDsMessageAuthenticateFail extends CdcDsMessage {

    private int authStatus;

    public final int getAuthStatus() {
        return this.authStatus;
    }

    public final void setAuthStatus(int status) {
        this.authStatus = status;
    }

    private String reason;
    public final String getReason() {
        return this.reason;
    }

    public final void setReason(String r) {
        this.reason = r;
	}

    /**
     * readShort sign-extends, so a status written as 65535 is sent as 0xFFFF and reads back as -1.
     */
    public final void readAuthStatusBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        authStatus = readNumber(is, 2);
    }

    public final void readReasonBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        reason = readString(is, 2);
    }


    /**{@inheritDoc}*/
    public final void readBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        // Status must come before reason here, just as in writeBinaryInternal.
        readAuthStatusBinaryInternal(is, message);
        readReasonBinaryInternal(is, message);
    }

    public final void writeAuthStatusBinaryInternal(DataOutputStream os) throws IOException {
        writeNumber(os, this.authStatus, 2);
    }

    public final void writeReasonBinaryInternal(DataOutputStream os) throws IOException {
        // writeUTF throws NullPointerException for a null reason and UTFDataFormatException when
        // the encoded reason exceeds 65535 bytes.
        writeString(os, this.reason, 2);
    }

    /**{@inheritDoc}*/
    public final void writeBinaryInternal(DataOutputStream os) throws IOException {
        writeMessageHeader(os, CdcDsMessageTypeConstants.CDC_DS_MESSAGE_AUTHENTICATE_FAIL);
        writeAuthStatusBinaryInternal(os);
        writeReasonBinaryInternal(os);
    }

    /**{@inheritDoc}*/
    public byte getMessageId() {
        return CdcDsMessageTypeConstants.CDC_DS_MESSAGE_AUTHENTICATE_FAIL;
    }
    
    /**{@inheritDoc}*/
    public String getMessageName() {
        return "AUTHENTICATE_FAIL";
    }



}
