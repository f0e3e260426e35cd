package com.galtetix.common.comms.v50;

/**
 * An application that comms starts when a peer connects to it (see Comms.registerApplication).
 */
public interface StartableAppIF
{
    /**
     * Called with a null connection when a peer asks for the application; opens the application
     * queues the peer is to be bound to.
     *
     * @return false to refuse the peer
     */
    boolean connect(Connection connection, AppInfo appInfo);
}
