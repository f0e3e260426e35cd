package com.galtetix.ts.engine;

import com.galtetix.ts.util.StopRequestReason;
import com.galtetix.ts.util.StopRequestSeverity;

/**
 * Defines a replication session (target) between source and target.
 */
public class TargetReplicationSession extends ReplicationSession {

    /**
     * Constructor
     *
     * @param subscriptionName    the SUBNAME
     * @param localControlAppQueue
     * @param localDataAppQueue
     */
    public TargetReplicationSession(String subscriptionName,
                                       Integer localControlAppQueue,
                                       Integer localDataAppQueue) {
        // The target passes its control and data queue ids to the superclass.
        super(subscriptionName, localControlAppQueue, localDataAppQueue);
    }

    /**
     * A very severe problem; cause the target to shut down.
     *
     * @param stopReason
     */
    public void requestTargetShutdown(StopRequestReason stopReason) {
        // Every reason leads to shutdown with ABORT severity. No milder severity is used here.
        requestTargetEngineShutdown(StopRequestSeverity.ABORT,
                                    stopReason);
    } // requestTargetShutdown
}
