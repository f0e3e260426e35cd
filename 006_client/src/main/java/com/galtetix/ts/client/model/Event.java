package com.galtetix.ts.client.model;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Event represents an record in an event log.
 * 
 * @see EventLog
 */
public class Event extends ModelObject {

	/**
	 * Constructor for the Event object
	 * 
	 * @param parent
	 *            Description of Parameter
	 * @param properties
	 *            Description of Parameter
	 */
	public Event(ModelObject parent, PropertyMap properties) {
		// Every accessor reads straight from the property map passed in here; nothing is cached on
		// the object.
		super(parent, properties);

	}

	/**
	 * Gets the Type attribute of the Event object.
	 * 
	 * @return The Type value
	 */
	public int getType() {
		return getInt("eventLogMessageType"); // $NON-NLS-1$
	}

	/**
	 * Gets the Id attribute of the Event object.
	 * 
	 * @return The Id value
	 */
	public int getId() {
		return getInt("eventLogEventId"); // $NON-NLS-1$
	}

	/**
	 * Gets the Info attribute of the Event object
	 * 
	 * @return The Info value
	 */
	public String getInfo() {
		return getString("eventLogInfo"); // $NON-NLS-1$

	}

	/**
	 * Gets the Subscription attribute of the Event object
	 * 
	 * @return The Subscription value
	 */
	public String getSubscription() {
		return getString("eventLogSubscriptionName"); // $NON-NLS-1$

	}

	/**
	 * Gets the Origin attribute of the Event object
	 * 
	 * @return The Origin value
	 */
	public String getOrigin() {
		return getString("eventLogOriginator"); // $NON-NLS-1$
	}

	/**
	 * Gets the Timestamp attribute of the Event object
	 * 
	 * @return The Timestamp value
	 */
	public Timestamp getTimestamp() {
		// A missing date yields a Timestamp at epoch 0 rather than null, so this never returns
		// null.
		Timestamp timestamp = new Timestamp(0);
		Date datetime = getDate("eventLogDate"); // $NON-NLS-1$
		if (datetime != null) {
			timestamp = new Timestamp(datetime.getTime());
		}
		return timestamp;
	}

	/**
	 * Gets the Datastore attribute of the Event object
	 * 
	 * @return The Datastore value
	 */
	public String getDatastore() {
		return getString("dataStoreHandle"); // $NON-NLS-1$
	}

	/**
	 * Gets the Severity attribute of the Event object.
	 * 
	 * @return The Severity value
	 */
	public byte getSeverity() {
		return getByte("eventLogAS400EventSeverity"); // $NON-NLS-1$
	}

	/**
	 * Gets the MoreInfo attribute of the Event object.
	 * 
	 * @return The MoreInfo value
	 */
	public String getMoreInfo() {
		return getString("eventLogAS400MoreInfo"); // $NON-NLS-1$

	}

	/**
	 * Gets the JobName attribute of the Event object.
	 * 
	 * @return The JobName value
	 */
	public String getJobName() {
		return getString("eventLogAS400JobName"); // $NON-NLS-1$
	}

	/**
	 * Gets the UserProfile attribute of the Event object.
	 * 
	 * @return The UserProfile value
	 */
	public String getUserProfile() {
		return getString("eventLogAS400UserProfile"); // $NON-NLS-1$
	}

	/**
	 * Gets the JobNumber attribute of the Event object.
	 * 
	 * @return The JobNumber value
	 */
	public String getJobNumber() {
		return getString("eventLogAS400JobNumber"); // $NON-NLS-1$
	}

	/**
	 * Gets the Ccsid attribute of the Event object.
	 * 
	 * @return The Ccsid value
	 */
	public int getCcsid() {
		return getInt("eventLogAS400Ccsid"); // $NON-NLS-1$
	}

	/**
	 * Gets the ReplacementCcsid attribute of the Event object.
	 * 
	 * @return The ReplacementCcsid value
	 */
	public int getReplacementCcsid() {
		return getInt("eventLogAS400ReplacementCcsid"); // $NON-NLS-1$
	}

	/**
	 * Gets the SubscriptionName attribute of the Event object.
	 * 
	 * @return The SubscriptionName value
	 */
	public String getSubscriptionName() {
		// Reads the "name" key, not "eventLogSubscriptionName" as getSubscription does, so the two
		// can return different values for the same event.
		return getString("name"); // $NON-NLS-1$
	}

	/**
	 * Returns Agent type of the event-message.
	 * 
	 * @return The AgentType value
	 */
	public byte getAgentType() {
		return getByte("eventLogAgentType"); // $NON-NLS-1$
	}

	/**
	 * returns the timestamp id for a scraper event.
	 * 
	 * @return timestamp ID for a event.
	 */
	public int getTimestampID() {

		PropertyMap props = getProperties();
		// An event without a logID returns -1. When present, the value is read as a long and
		// narrowed to int.
		if (props.containsKey("logID")) //$NON-NLS-1$
		{
			return new Long(getLong("logID")).intValue(); //$NON-NLS-1$
		}
		return -1;
	}

	/**
	 * Gets the EventSequence attribute of the Event object.
	 * 
	 * @return The EventSequence value
	 */
	public int getEventSequence() {
		return getInt("eventLogSequence"); // $NON-NLS-1$
	}

	/**
	 * Returns a String representation of this object.
	 * 
	 * @return The Value
	 */
	public String toString() {
		// The display text is the event ID only, e.g. an event with ID 1042 shows as "1042".
		return Integer.toString(getId());
	}
}
