package com.galtetix.ts.target.publication.userexit;

/**
 * Unlike SubscriptionUserExitIF, finish here may throw UserExitException, and each replication
 * event is handled through a boolean-returning call.
 */
public abstract interface UserExitIF
{
    
    /**
     * Initializes the user exit with the given event publisher.
     */
    public void init(ReplicationEventPublisherIF p_ReplicationEventPublisher) throws UserExitException;
    
    /**
     * Called for each replication event.
     */
    public boolean processReplicationEvent(ReplicationEventIF p_ReplicationEvent) throws UserExitException;
    

    /**
     * Called when the user exit is finished.
     */
    
    public void finish() throws UserExitException;

}
