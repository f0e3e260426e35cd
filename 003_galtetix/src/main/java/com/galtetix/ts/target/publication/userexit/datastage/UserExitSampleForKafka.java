package com.galtetix.ts.target.publication.userexit.datastage;

import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventIF;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.SubscriptionEventTypes;
import com.galtetix.ts.target.publication.userexit.SubscriptionUserExitIF;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.UserExitIF;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Both init methods share one SubscriptionContext through the publisher. The generator and Gson
 * are set only by the subscription init, so that init must run before any replication event is
 * processed.
 */
public class UserExitSampleForKafka implements UserExitIF,SubscriptionUserExitIF {

	//Delete, insert, update, table refresh end and table refresh start events
	private static final int tableEventsToSubscribe[] = new int[]{ReplicationEventTypes.AFTER_DELETE_EVENT, ReplicationEventTypes.AFTER_INSERT_EVENT,
			ReplicationEventTypes.AFTER_UPDATE_EVENT, ReplicationEventTypes.AFTER_REFRESH_EVENT, ReplicationEventTypes.BEFORE_REFRESH_EVENT};

	//Subscription event ending a transaction
	private static final int subEventsToSubscribe[] = new int[]{SubscriptionEventTypes.AFTER_COMMIT_EVENT};

	@Override
	public void init(ReplicationEventPublisherIF publisher) throws UserExitException {
		//Obtain the subscription level context (this is instantiated per subscription) to hold data that needs to be cleared and made
		//available to each table user exit  
		SubscriptionContext subContext = (SubscriptionContext) publisher.getUserExitSubscriptionContext();
		// The context is created only when absent, so whichever init runs first builds it and the
		// other reuses it.
		if (subContext == null) {
			subContext = createContext(publisher.getSourceSystemID());
			publisher.setUserExitSubscriptionContext(subContext);
		}
		//Subscribe to the data operation events required
		for(int i=0;i<tableEventsToSubscribe.length;i++){
			publisher.subscribeEvent(tableEventsToSubscribe[i]);
		}
	}

	@Override
	public boolean processReplicationEvent(ReplicationEventIF p_Event) throws UserExitException {
		//Get the subscription level data shared across the table events that is pre-populated by the init method by the subscription
		SubscriptionContext subContext = (SubscriptionContext) p_Event.getUserExitSubscriptionContext();
		String fullTableName = p_Event.getTablePath()+"."+p_Event.getTableName();
		//Generate the schema message if this is the first time the table has been encountered. The schema message must always precede the data messages.
		if(!subContext.tablesReplicated.contains(fullTableName) && p_Event.getEventType()!=ReplicationEventTypes.BEFORE_REFRESH_EVENT){ //not for a table refresh start
		    // A table is recorded on its first event other than a refresh start, so each table is
		    // described once and never from a refresh start event.
		    subContext.tablesReplicated.add(fullTableName);
		    subContext.kafkaProtocolGenerator.generateSchemaMessage(p_Event);
		}
		//Intercept the refresh start and end operations to handle them differently
		if(p_Event.getEventType() == ReplicationEventTypes.BEFORE_REFRESH_EVENT){ //table refresh start
		  // Set before the transaction check and the data message below, so the refresh start
		  // event itself already counts as inside the refresh.
		  subContext.inRefresh = true;
		}
		if(p_Event.getEventType() == ReplicationEventTypes.AFTER_REFRESH_EVENT){ //table refresh end
		  // Cleared before the transaction check and the data message, so the refresh end event is
		  // already outside the refresh.
		  subContext.inRefresh = false;
		}
		//Start the transaction if required
        if(!subContext.inTransaction && //Not when a transaction is already in progress
           !subContext.inRefresh && //Not when in a refresh operation within the current transaction
          (p_Event.getEventType() == ReplicationEventTypes.AFTER_DELETE_EVENT || //delete
           p_Event.getEventType() == ReplicationEventTypes.AFTER_INSERT_EVENT || //insert
           p_Event.getEventType() == ReplicationEventTypes.AFTER_UPDATE_EVENT //update
           )){
            subContext.kafkaProtocolGenerator.generateTransactionBeginMessage(p_Event);
            subContext.inTransaction = true;
		}
	    //Generate the json for the data message
	    try {
			// Returns null for refresh start and end events. A conversion failure is passed on
			// to the caller as a user exit error.
			subContext.kafkaProtocolGenerator.generateDataMessage(p_Event,subContext.inRefresh);
		} catch (DataTypeConversionException e) {
			e.printStackTrace();
			throw new UserExitException(e.getMessage());
		}
 		return true;
 	}

	/**
	 * Cleanup code to be executed at the end of this subscription. ie. Resource
	 * cleanup. This method, if executed, is executed at the end of the
	 * subscription run.
	 */
	@Override
	public void finish() {
	}

	private class SubscriptionContext {
		/**
		 * Set by the first data event outside a refresh and cleared only by the end-of-transaction
		 * subscription event, so one begin message covers every data event until then.
		 */
		protected boolean inTransaction = false;
		protected boolean inRefresh = false;
		protected String topicName = null;
		/**
		 * Never cleared, so each table is described once per context for the whole run.
		 */
		protected ArrayList<String> tablesReplicated = null;
		/**
		 * Built by the subscription init with both truncation points at 1000, so byte arrays are
		 * cut at 1000 bytes and strings at 1000 chars.
		 */
		protected GenerateKafkaProtocol kafkaProtocolGenerator = null;
		/**
		 * Built with serializeNulls, so null members such as BEFORE on an insert are written as
		 * JSON null instead of being dropped.
		 */
		protected Gson gson = null;
	}

	/**
	 * Create context for the subscription caches used across all table of this
	 * subscription.
	 */
	private SubscriptionContext createContext(String subscriptionName) {
		SubscriptionContext context = new SubscriptionContext();
		// Set flag for the first event
		context.inTransaction = false;
		context.inRefresh = false;
		//Subscription name matches Kafka topic name for this subscription
		context.topicName = subscriptionName;
		//Hard coded topic name to "test3"
		context.topicName = "test3";
		//Create the list used to generate the schema message only once per table
		context.tablesReplicated = new ArrayList<String>();
		return context;
	}

	/**
	 * Initialise the cached data ready for the user exit.
	 * 
	 * @param publisher	Instance of Subscription Event Publisher.
	 * @throws UserExitException if the user exit wishes to prevent the subscription from running
	 */
	@Override
	public void init(SubscriptionEventPublisherIF publisher) throws UserExitException {
		//Obtain the subscription level context (this is instantiated per subscription) to hold data that needs to be cleared and made
		//available to each table user exit  
		SubscriptionContext subContext = (SubscriptionContext) publisher.getUserExitSubscriptionContext();
		if (subContext == null) {
			subContext = createContext(publisher.getSourceSystemID());
			publisher.setUserExitSubscriptionContext(subContext);
		}
		//Subscribe to the subscription events required by this subscription
		for(int i=0;i<subEventsToSubscribe.length;i++){
			publisher.subscribeEvent(subEventsToSubscribe[i]);
		}

		//Kafka producer properties
	    Properties props = new Properties();
        props.put("metadata.broker.list", "localhost:9092");
        props.put("bootstrap.servers", "localhost:9092");
        props.put("producer.type", "sync");
        props.put("compression.codec", "none");
        props.put("key.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        props.put("value.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        props.put("serializer.class", "org.apache.kafka.common.serialization.StringSerializer");
        //Configure the Kafka Protocol Generation                		
        subContext.kafkaProtocolGenerator = new GenerateKafkaProtocol(1000,1000);
        //Set the gson member to be a gson processor with nulls being serialised
    	subContext.gson = new GsonBuilder().serializeNulls().create(); 
 	}

	/**
	 * Ends the current transaction.
	 * 
	 * @param event	Instance of Subscription Event passed to the worker
	 * @throws UserExitException if the user exit wishes to prevent the subscription from running
	 */
	@Override
	public boolean processSubscriptionEvent(SubscriptionEventIF event) throws UserExitException {
		//Get the subscription level data shared across the table events that is pre-populated by the init method by the subscription
		SubscriptionContext subContext = (SubscriptionContext) event.getUserExitSubscriptionContext();
		//Generate the end of transaction message.
	    subContext.kafkaProtocolGenerator.generateTransactionEndMessage(event);
	    //reset transaction flag
	    subContext.inTransaction=false;
 		return true;	}

}
