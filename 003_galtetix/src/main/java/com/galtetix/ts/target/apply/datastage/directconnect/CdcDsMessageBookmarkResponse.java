/*
 * Returns a bookmark as one string with a 2-byte length prefix, written after the four-byte
 * header. readBinaryInternal reads just that string from a stream already past the header.
 */
package com.galtetix.ts.target.apply.datastage.directconnect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Bookmark response message.
 * This class holds a bookmark string.
 */
public final class CdcDsMessageBookmarkResponse extends CdcDsMessage {

    private String hexBookmark;
    
    public final String getHexBookmark() {
        return hexBookmark;
    }
    
    public final void setHexBookmark(String bkmk) {
        this.hexBookmark = bkmk;
    }

    public final void readHexBookmarkBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        // The prefix counts bytes, not characters; readString allocates that many chars and keeps
        // those returned by a single UTF-8 read, so a zero prefix yields an empty string.
        hexBookmark = readString(is, 2);
    }

    /**{@inheritDoc}*/
    public final void readBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        readHexBookmarkBinaryInternal(is, message);
    }

    public final void writeHexBookmarkBinaryInternal(DataOutputStream os) throws IOException {
        // A null bookmark makes writeUTF throw NullPointerException.
        writeString(os, hexBookmark, 2);
    }
    
    /**{@inheritDoc}*/
    public final void writeBinaryInternal(DataOutputStream os) throws IOException {
        writeMessageHeader(os, CdcDsMessageTypeConstants.CDC_DS_MESSAGE_BOOKMARK_RESPONSE);
        writeHexBookmarkBinaryInternal(os);
    }

    /**{@inheritDoc}*/
    public byte getMessageId() {
        return CdcDsMessageTypeConstants.CDC_DS_MESSAGE_BOOKMARK_RESPONSE;
    }
    
    /**{@inheritDoc}*/
    public String getMessageName() {
        return "BOOKMARK_RESPONSE";
    }
    
}
