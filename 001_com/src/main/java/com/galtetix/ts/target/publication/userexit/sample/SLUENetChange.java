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
 * Implements a class which detects that a change was made to TABLE1T.
 * This class uses subscribeEvent and unsubscribeEvent to set up which event types
 * we are interested in as well as the context object to hold the per-subscription state.
 */

public class SLUENetChange implements UserExitIF, SubscriptionUserExitIF {

	/**
	 * Per-subscription flags, both false until set. Neither flag is ever reset once it becomes
	 * true.
	 */
	private static class SubscriptionContext {
		protected boolean seenTable1;
	    protected boolean committedLastTransaction;
	}
	
	/**
	 * 	Creates the user exit subscription context that holds the
	 * 	state of this specific subscription.
	 * 	
	 * @return	a user exit subscription context.
	 */
	private SubscriptionContext createContext() {
		SubscriptionContext context = new SubscriptionContext();
    	context.seenTable1 = false;
    	context.committedLastTransaction = false;
    	
    	return context;
	}
	
	public SLUENetChange() {
		boolean fred = false;
	}
	
	
	/**
	 * Initializes this user exit on the replication event publisher.
	 * 
	 * @param	p_Publisher - the replication event publisher interface.
	 * 
	 * @throws	UserExitException 
	 */
	public void init(ReplicationEventPublisherIF p_Publisher) throws UserExitException {

		// A context is created only when the publisher has none, so an existing one is kept.
		SubscriptionContext subContext = (SubscriptionContext)p_Publisher.getUserExitSubscriptionContext();

		if(subContext == null) {

			subContext = createContext();

			p_Publisher.setUserExitSubscriptionContext(subContext);
		}	
		
		p_Publisher.unsubscribeEvent(ReplicationEventTypes.ALL_EVENTS);
		p_Publisher.subscribeEvent(ReplicationEventTypes.BEFORE_MIRRORING_EVENTS);
	}
	
	
	/**
	 * Initializes this user exit on the subscription event publisher.
	 * 
	 * @param	publisher - the subscription event publisher interface.
	 * 
	 * @throws	UserExitException 
	 */
	public void init(SubscriptionEventPublisherIF publisher) throws UserExitException {
		
	    SubscriptionContext subContext = (SubscriptionContext)publisher.getUserExitSubscriptionContext();
		
	    if(subContext == null) {
		   	
			subContext = createContext();
		    	
			publisher.setUserExitSubscriptionContext(subContext);
	    }	
	    
	    publisher.unsubscribeEvent(SubscriptionEventTypes.ALL_EVENTS);
	    publisher.subscribeEvent(SubscriptionEventTypes.BEFORE_COMMIT_EVENT);
	    publisher.subscribeEvent(SubscriptionEventTypes.AFTER_PHYSICAL_COMMIT_EVENT);
	}
	
	
	/**
	 * Records when a replication event is seen for 'TABLE1T'.
	 * 
	 * @param	replicationEvent - Object which contains the SubscriptionUserExitContext
	 * 								 along with other replication event information.
	 * 
	 * @return	true to continue processing the replication event, otherwise false
	 * 	
	 * @throws	UserExitException
	 * 
	 */
	public boolean processReplicationEvent( ReplicationEventIF replicationEvent ) throws UserExitException {

		
		boolean continueProcessing = true;
		
		// Assumes init has already set a context; a null context or table name would throw here.
		SubscriptionContext subContext = (SubscriptionContext)replicationEvent.getUserExitSubscriptionContext();
		String tableName = replicationEvent.getTableName();
        
        // We do not consider any tables
		// that are not the one we're dealing with
        if(tableName.equalsIgnoreCase("TABLE1T")) {
			subContext.seenTable1 = true;
		}


		return continueProcessing;
	}
	

	/**
	 * Once TABLE1T has been seen, an event of type 1 is recorded and stops processing,
	 * and a later event of type 262144 after such a record fails with an AssertionError.
	 * 
	 * @param	subscriptionEvent - the subscription event.
	 *  
	 * @return	true to continue processing the subscription event, otherwise false
	 * 
	 * @throws	UserExitException
	 */
	public boolean processSubscriptionEvent( SubscriptionEventIF subscriptionEvent ) throws UserExitException {
		
		boolean continueProcessing = true;

		SubscriptionContext subContext = (SubscriptionContext)subscriptionEvent.getUserExitSubscriptionContext();
    
		// Nothing is recorded or stopped until TABLE1T has been seen. After that, every type 1
		// event sets the flag again and stops processing.
		if(subContext.seenTable1) {     
			if (subscriptionEvent.getEventType() == SubscriptionEventTypes.BEFORE_COMMIT_EVENT) {
		        subContext.committedLastTransaction = true;
				
		        continueProcessing = false;				
			}

			else if (subscriptionEvent.getEventType() == SubscriptionEventTypes.AFTER_PHYSICAL_COMMIT_EVENT && subContext.committedLastTransaction) { 
				// AssertionError is an Error, so it passes through any handler that catches only
				// UserExitException or Exception.
				throw new AssertionError();
			}
		}
		
		return continueProcessing;
		
	}


	
	
	public void finish() {
    	// Nothing to clean up
	}
}
