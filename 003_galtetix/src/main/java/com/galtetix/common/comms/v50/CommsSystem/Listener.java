package com.galtetix.common.comms.v50.CommsSystem;

/**
 * Takes the connections that peers ask for.
 */
public interface Listener
{
    /**
     * A peer's channel peerChannelId asked to connect: makes the local channel (unless channel is
     * given) that answers it on the queue of peerPort, and the link over it.
     *
     * @param linkTag the tag of the new link
     * @param channel the local channel, or null to make one
     * @param channelTag the tag of the channel to make
     * @param peerChannelId the peer's channel id as it came, session included
     * @param peerPort the port that names the peer's queue
     * @param version the version of the connect request
     */
    void handleNewConnection(Integer linkTag, Channel channel, Integer channelTag, int peerChannelId, int peerPort,
                             short version);
}
