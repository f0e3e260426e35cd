package com.galtetix.ts.source.replication.kafka;

/**
 * HTTPSupervisorNode calls this only on an immediate or abort stop.
 */
public interface HTTPSupervisedNode
    {

    /**
     * Shuts down connections if the node is using HTTP.
     */
    void shutdownHttpConnection();
}
