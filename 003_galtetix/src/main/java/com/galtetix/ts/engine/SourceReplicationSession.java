package com.galtetix.ts.engine;

import com.galtetix.ts.communication.TCPConnectInfo;
import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestState;

/**
 * Defines a replication session (source) between source and target.
 */
public class SourceReplicationSession extends ReplicationSession {

    /**
     * Constructor
     * @param subscriptionName
     * @param controlStoppingStateIn
     * @param localConnectInfo
     * @param remoteConnectInfo
     */
    public SourceReplicationSession(String subscriptionName,
                                    StopRequestState controlStoppingStateIn,
                                    TCPConnectInfo localConnectInfo,
                                    TCPConnectInfo remoteConnectInfo) {
        // The source session is built from TCP connect details, while the target session is built
        // from local queue ids.
        super(subscriptionName,
              controlStoppingStateIn,
              localConnectInfo,
              remoteConnectInfo);
    } // constructor

    /**
     * Target shutdown is not valid on the source; always fails.
     *
     * @param stopReason
     */
    public void requestTargetShutdown(StopRequestReason stopReason) {
        // An AssertionError is thrown rather than an Exception, so a catch (Exception) handler
        // does not absorb it. Target shutdown only has meaning on TargetReplicationSession.
        throw new AssertionError("target exception caught on the source");
    } // requestTargetShutdown
}
