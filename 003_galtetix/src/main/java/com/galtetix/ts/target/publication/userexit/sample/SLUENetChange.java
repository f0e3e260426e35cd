/*
 * Keeps a per-subscription context that records whether a replication event for table TABLE1T has
 * been seen, then acts on commit events once it has. Each init method looks for a context already
 * stored on its publisher and creates one only if none is there. The process methods read the
 * context back from the event. The replication side listens only to before-mirroring events, and
 * the subscription side listens only to before-commit and after-physical-commit events.
 */
package com.galtetix.ts.target.publication.userexit.sample;

import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventIF;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventTypes;
import com.galtetix.ts.target.publication.userexit.SubscriptionUserExitIF;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.UserExitIF;

/**
 *
 * A User Exit class that acts on Subscription Events once the
 * "TABLE1T" table has been seen in a replication event.
 *
 * This sample is only to show the capabilities of the User Exit.
 *
 */

public class SLUENetChange implements UserExitIF, SubscriptionUserExitIF
{

    /**
     * Both flags start false, and nothing here resets them, so once set they stay set for the life
     * of the context.
     */
    private class SubscriptionContext {
        protected boolean seenTable1;
        protected boolean committedLastTransaction;
    }

    private SubscriptionContext createContext() {
        SubscriptionContext context = new SubscriptionContext() ;
        /*
         * Initialize the variables in the context
         */
        context.seenTable1 = false ;
        context.committedLastTransaction = false ;
        return context;
    }



    public SLUENetChange()
    {
        boolean fred = false;
    }

    public void init(ReplicationEventPublisherIF p_Publisher) throws UserExitException
    {
        /*
         *  Set the context for this instance of the class.
         */
        SubscriptionContext subContext = (SubscriptionContext)
                                        p_Publisher.getUserExitSubscriptionContext();
        // An existing context is reused rather than replaced, so flags already set are kept when
        // init runs again.
        if ( subContext == null)
        {
            subContext = createContext();  // Get new instance...
            p_Publisher.setUserExitSubscriptionContext( subContext);
        }

        // Everything is unsubscribed first, so before-mirroring events are the only ones left.
        p_Publisher.unsubscribeEvent (ReplicationEventTypes.ALL_EVENTS);
        p_Publisher.subscribeEvent(ReplicationEventTypes.BEFORE_MIRRORING_EVENTS);
    }

    public void init(SubscriptionEventPublisherIF publisher) throws UserExitException
    {
        SubscriptionContext subContext = (SubscriptionContext)
                                        publisher.getUserExitSubscriptionContext();
        if ( subContext == null){
            subContext = createContext() ;  // Get new instance...
            publisher.setUserExitSubscriptionContext( subContext);
        }
        // Same pattern: clear all subscriptions, then add back just the two commit events.
        publisher.unsubscribeEvent (SubscriptionEventTypes.ALL_EVENTS);
        publisher.subscribeEvent(SubscriptionEventTypes.BEFORE_COMMIT_EVENT);
        publisher.subscribeEvent(SubscriptionEventTypes.AFTER_PHYSICAL_COMMIT_EVENT);
    }

    public boolean processReplicationEvent(ReplicationEventIF p_Event) throws UserExitException
    {
        SubscriptionContext subContext = (SubscriptionContext) p_Event.getUserExitSubscriptionContext();
        String table = p_Event.getTableName();
        // The match ignores case, so "table1t" also sets the flag; the method returns true
        // whatever the table.
        if (table.equalsIgnoreCase("TABLE1T") ) {
            subContext.seenTable1 = true ;
        }
        return true;
    }


    public boolean processSubscriptionEvent(SubscriptionEventIF p_Event) throws UserExitException
    {
        SubscriptionContext subContext = (SubscriptionContext) p_Event.getUserExitSubscriptionContext();

        // Until TABLE1T has been seen, every subscription event falls through and returns true.
        if (subContext.seenTable1 ) {
            if (p_Event.getEventType() == SubscriptionEventTypes.BEFORE_COMMIT_EVENT) {
                subContext.committedLastTransaction = true ;
                // This is the only place committedLastTransaction is set, and this branch returns
                // false instead of true.
                return (false) ;
            }
            // Example: a TABLE1T event sets seenTable1, a before-commit sets
            // committedLastTransaction and returns false, and the next after-physical-commit
            // throws. AssertionError is an Error, so it is not covered by the UserExitException in
            // the throws clause.
            if (  p_Event.getEventType() == SubscriptionEventTypes.AFTER_PHYSICAL_COMMIT_EVENT &&
                  subContext.committedLastTransaction)
            {
                throw new java.lang.AssertionError() ;
            }
         }
        return true;
    }


    /**
     * Free resources, if necessary
     */
    public void finish() {
    }

}
