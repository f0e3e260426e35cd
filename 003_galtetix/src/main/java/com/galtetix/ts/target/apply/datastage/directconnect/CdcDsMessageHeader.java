/*
 * Mutable holder for a decoded message header. A reader fills the version and type bytes through
 * the setters, then passes the fourth byte to checkReservedByte; that byte is checked, never
 * stored.
 */
package com.galtetix.ts.target.apply.datastage.directconnect;

import java.io.IOException;

/**
 * The 4-byte header in front of every message between Apply and DataStage: major version, minor
 * version, message type and a reserved byte.
 */
public class CdcDsMessageHeader {

    /**
     * Each byte stays 0 until its setter is called.
     */
    private byte majorVersion;
    private byte minorVersion;
    private byte messageType;

    public byte getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(byte majorVersion) {
        this.majorVersion = majorVersion;
    }

    public byte getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(byte minorVersion) {
        this.minorVersion = minorVersion;
    }

    /**
     * The type decides which message class reads the body that follows the header.
     */
    public byte getMessageType() {
        return messageType;
    }

    public void setMessageType(byte messageType) {
        this.messageType = messageType;
    }

    /**
     * The reserved byte must be 0x00; anything else means the stream is not at a message header.
     */
    public void checkReservedByte(byte reserved) throws IOException {
        // Set the message type before this check, or the error reports type 0.
        if (reserved != CdcDsMessageTypeConstants.CDC_DS_MESSAGE_HEADER_RESERVED_BYTE) {
            // Being an IOException, it reaches the caller like any other stream read failure.
            throw new IOException("Unexpected reserved byte " + reserved + " in the header of message type " + messageType);
        }
    }
}
