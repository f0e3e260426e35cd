/*
 * Reports a failed bookmark operation with a short status and a reason string, both using fixed
 * 2-byte encodings. writeBinaryInternal puts the four-byte header before them. readBinaryInternal
 * reads the status and then the reason from a stream already past the header.
 */
package com.galtetix.ts.target.apply.datastage.directconnect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Bookmark fail message.
 */
public final class CdcDsMessageBookmarkFail extends CdcDsMessage {

    /**
     * Held as a short to match the 2-byte wire width, so the cast in readStatusBinaryInternal
     * loses nothing.
     */
    private short status;
    
    public final short getStatus() {
        return status;
    }
    
    public final void setStatus(short status) {
        this.status = status;
    }

    private String reason;
    
    public final String getReason() {
        return reason;
    }
   
    public final void setReason(String reason) {
        this.reason = reason;
    }

    public final void readStatusBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        status = (short)readNumber(is, 2);
    }

    public final void readReasonBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        // The 2-byte length prefix is read as a signed short; a prefix above 32767 arrives
        // negative and readPrefixedBytes throws IOException.
        reason = readString(is, 2);
    }

    /**{@inheritDoc}*/
    public final void readBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        readStatusBinaryInternal(is, message);
        readReasonBinaryInternal(is, message);
    }

    public final void writeStatusBinaryInternal(DataOutputStream os) throws IOException {
        writeNumber(os, this.status, 2);
    }

    public final void writeReasonBinaryInternal(DataOutputStream os) throws IOException {
        // A null reason makes writeUTF throw NullPointerException, so it must be set before
        // writing.
        writeString(os, this.reason, 2);
    }
    
    /**{@inheritDoc}*/
    public final void writeBinaryInternal(DataOutputStream os) throws IOException {
        writeMessageHeader(os, CdcDsMessageTypeConstants.CDC_DS_MESSAGE_BOOKMARK_FAIL);
        writeStatusBinaryInternal(os);
        writeReasonBinaryInternal(os);
    }

    /**{@inheritDoc}*/
    public byte getMessageId() {
        return CdcDsMessageTypeConstants.CDC_DS_MESSAGE_BOOKMARK_FAIL;
    }
    
    /**{@inheritDoc}*/
    public String getMessageName() {
        return "BOOKMARK_FAIL";
    }
    
}
