/*
 * Immutable record of a channel's TLS state, where a null protocol means no encryption; the
 * no-argument constructor gives that state.
 */
package com.galtetix.common.comms.v50;

/**
 * Whether a client channel is TLS encrypted, and with which protocol and cipher suite.
 */
public class ChannelEncryptionInfo
{
    private final String protocol;
    private final String cipherSuite;

    /**
     * A channel without encryption.
     */
    public ChannelEncryptionInfo()
    {
        this(null, null);
    }

    public ChannelEncryptionInfo(String protocol, String cipherSuite)
    {
        this.protocol = protocol;
        this.cipherSuite = cipherSuite;
    }

    public boolean isTlsEncrypted()
    {
        // Only the protocol is checked, so a channel with a protocol but a null cipher suite still
        // counts as encrypted.
        return protocol != null;
    }

    public String getProtocol()
    {
        return protocol;
    }

    public String getCipherSuite()
    {
        return cipherSuite;
    }
}
