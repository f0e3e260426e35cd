package com.galtetix.ts.enginemsg;

import com.galtetix.ts.enginemsg.generated.HeartbeatMessageParser;

/**
 * Message handler interface containing the interface
 * for handling heart beats from each channel.
 *
 */
public interface HeartbeatMessageHandler extends MessageHandler
{
    /**
     * Receives each parsed heartbeat; one handler may serve heartbeats from several channels.
     */
    public void handleHeartBeatMessage(HeartbeatMessageParser msg);
}
