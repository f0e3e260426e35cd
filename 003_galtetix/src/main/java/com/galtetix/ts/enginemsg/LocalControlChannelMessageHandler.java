package com.galtetix.ts.enginemsg;

import com.galtetix.ts.enginemsg.generated.LocalGetPositionMessageParser;
import com.galtetix.ts.enginemsg.generated.StopReplicationMessageParser;

/**
 * Message handler interface containing commands used for
 * controlling the engine locally.
 */
public interface LocalControlChannelMessageHandler extends MessageHandler
{
    /**
     * Reports the current position for a local control request.
     */
    void handleLocalGetPositionMessage(LocalGetPositionMessageParser msg);

    /**
     * Stops replication on a local control request.
     */
    void handleLocalStopReplicationMessage(StopReplicationMessageParser msg);
}
