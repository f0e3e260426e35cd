/*
 * Carries a wait time, a subscription name and a connection key, encoded as a signed 2-byte number
 * followed by two strings that each have a 2-byte length prefix. writeBinaryInternal emits the
 * four-byte message header and then those fields in that order. readBinaryInternal consumes the
 * same fields in the same order but not the header, so the stream must already be positioned after
 * it.
 */
package com.galtetix.ts.target.apply.datastage.directconnect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Authenticate message.
 */
public final class CdcDsMessageAuthenticate extends CdcDsMessage {

    private String connectionKey;

    public final String getConnectionKey() {
        return this.connectionKey;
    }

    public final void setConnectionKey(String cKey) {
        this.connectionKey = cKey;
    }

    public final void readConnectionKeyBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        connectionKey = readString(is, 2);
    }

    public final void writeConnectionKeyBinaryInternal(DataOutputStream os) throws IOException {
        writeString(os, this.connectionKey, 2);
    }

    /**
     * Sent as a 2-byte signed value, so only -32768 to 32767 survives a round trip; 40000, for
     * example, is written as its low 16 bits and read back as -25536.
     */
    private int waitSeconds;

    public final int getWaitSeconds() {
        return this.waitSeconds;
    }

    public final void setWaitSeconds(int secs) {
        this.waitSeconds = secs;
    }

    public final void readWaitSecondsBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        waitSeconds = readNumber(is, 2);
    }

    public final void writeWaitSecondsBinaryInternal(DataOutputStream os) throws IOException {
        writeNumber(os, this.waitSeconds, 2);
    }


   private String subscriptionName;

   public final String getSubscriptionName() {
        return this.subscriptionName;
    }

    public final void setSubscriptionName(String subName){
        this.subscriptionName = subName;
    }

    public final void readSubscriptionNameBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        subscriptionName = readString(is, 2);
    }

    public final void writeSubscriptionNameBinaryInternal(DataOutputStream os) throws IOException {
        writeString(os, this.subscriptionName, 2);
    }


    /**{@inheritDoc}*/
    public final void readBinaryInternal(DataInputStream is, CdcDsMessage message) throws IOException {
        // Field order here must match writeBinaryInternal exactly, since the body has no field
        // tags and a swap would misread every following byte.
        readWaitSecondsBinaryInternal(is, message);
        readSubscriptionNameBinaryInternal(is, message);
        readConnectionKeyBinaryInternal(is, message);
    }

    /**{@inheritDoc}*/
    public final void writeBinaryInternal(DataOutputStream os) throws IOException {
        // The header bytes are major version 1, minor version 0, the authenticate type, then a
        // reserved 0.
        writeMessageHeader(os, CdcDsMessageTypeConstants.CDC_DS_MESSAGE_AUTHENTICATE);        
        writeWaitSecondsBinaryInternal(os);
        writeSubscriptionNameBinaryInternal(os);
        writeConnectionKeyBinaryInternal(os);
    }

    /**{@inheritDoc}*/
    public byte getMessageId() {
        return CdcDsMessageTypeConstants.CDC_DS_MESSAGE_AUTHENTICATE;
    }
    
    /**{@inheritDoc}*/
    public String getMessageName() {
        return "AUTHENTICATE";
    }


}
