/*
 * Commits with a bookmark string, carried after the four-byte header as a 2-byte length prefix and
 * the encoded text. Reading takes only the string, from a stream already past the header.
 */
package com.galtetix.ts.target.apply.datastage.directconnect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Commit message.
 */
public final class CdcDsMessageCommit extends CdcDsMessage {

    /**
     * Package-private, so classes in this package can assign it without the setter.
     */
    String bookmarkData;


    public String getBookmarkData() {
        return bookmarkData;
    }
    
    public void setBookmarkData(String bookmarkData) {
        this.bookmarkData = bookmarkData;
    }

    public final void writeBookmarkDataBinaryInternal(DataOutputStream os) throws IOException {
        // writeUTF throws NullPointerException for a null bookmark and UTFDataFormatException when
        // its encoding exceeds 65535 bytes.
        writeString(os, bookmarkData, 2);
        
    }
    
    public final void readBookmarkDataBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        bookmarkData = readString(is,2);
    }
  
    /**{@inheritDoc}*/
    public final void readBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        readBookmarkDataBinaryInternal(is, message);
    }
       
    /**{@inheritDoc}*/
    public final void writeBinaryInternal(DataOutputStream os) throws IOException {
        writeMessageHeader(os, CdcDsMessageTypeConstants.CDC_DS_MESSAGE_COMMIT);
        writeBookmarkDataBinaryInternal(os);
    }
    
    /**{@inheritDoc}*/
    public byte getMessageId() {
        return CdcDsMessageTypeConstants.CDC_DS_MESSAGE_COMMIT;
    }
    
    /**{@inheritDoc}*/
    public String getMessageName() {
        return "COMMIT";
    }
    
}
