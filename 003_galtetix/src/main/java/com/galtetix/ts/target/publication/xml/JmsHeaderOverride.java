package com.galtetix.ts.target.publication.xml;

import java.util.HashMap;

/**
 * This class is responsible for overriding JMS headers.
 */
class JmsHeaderOverride {
	/** Indicates whether to override priority or not.           */
	boolean overRidePriority = false;

	/** Indicates whether to override type or not.           */
	boolean overRideType = false;

	/** Indicates whether to override reply to or not.           */
	boolean overRideReplyTo = false;

	/** Indicates whether to override correlation id or not.           */
	boolean overRideCorrelationId = false;

	/** Indicates whether to override time to live or not.           */
	boolean overRideTimeToLive = false;

	/** Indicates whether to override delivery mode or not.           */
	boolean overRideDeliveryMode = false;

	/** New priority to be set    */
	int priority;

	/** New time to live to be set    */
	int timeToLive;

	/** New type to be set    */
	String type;

	/** New correlation id to be set. */
	String correlationId;

	/** New reply to to be set    */
	String replyTo;

	/** New delivery mode to be set    */
	int deliveryMode;

	/** Stores JMS custom properties. */
	HashMap properties = new HashMap();

	/**
	 * Clear all JMS header override flags and custom properties.
	 */
	public void resetAll()
	{
		// Only the flags and the custom properties are reset. The stored values remain, so a
		// getter can return a value from before the reset; check the matching isOverRide method
		// first.
		this.overRidePriority = false;
		this.overRideType = false;
		this.overRideReplyTo = false;
		this.overRideCorrelationId = false;
		this.overRideTimeToLive = false;
		this.overRideDeliveryMode = false;
		this.properties.clear();
	}

	/** Returns the Correlation Identifier to override.
	 * @return String
	 */
	public String getCorrelationId() {
		return correlationId;
	}

	/** Returns the Reply destination identifier to override.
	 * @return String
	 */
	public String getReplyTo() {
		return replyTo;
	}

	/** Set the Correlation Identifier to override.
	 * @param correlationId correlation identifier.
	 */
	public void setCorrelationId(String correlationId) {
		// Any call marks the field as overridden, even when the value passed is null.
		this.overRideCorrelationId = true;
		this.correlationId = correlationId;
	}

	/** Returns the priority to override.
	 * @return int
	 */
	public int getPriority() {
		return priority;
	}

	/** Returns the delivery mode to override.
	 * @return int
	 */
	public int getDeliveryMode() {
		return deliveryMode;
	}

	/** Set the priority to override.
	 * @param priority priority for the message
	 */
	public void setPriority(int priority) {
		// Any int is accepted, because no range is checked here.
		overRidePriority = true;
		this.priority = priority;
	}

	/** Returns the Time To Live of the message to override.
	 * @return int
	 */
	public int getTimeToLive() {
		return timeToLive;
	}

	/**
	 * Set the time to live for the message.
	 * @param timeToLive time to live for the message.
	 */
	public void setTimeToLive(int timeToLive) {
		this.overRideTimeToLive = true;
		this.timeToLive = timeToLive;
	}

	/**
	 * Set the delivery mode for the message
	 * @param deliveryMode delivery mode for the message
	 */
	public void setDeliveryMode(int deliveryMode) {
		overRideDeliveryMode = true;
		this.deliveryMode = deliveryMode;
	}

	/** Returns the message type to override.
	 * @return String
	 */
	public String getType() {
		return type;
	}

	/**
	 * Set the type of the message
	 * @param type message type
	 */
	public void setType(String type) {
		this.overRideType = true;
		this.type = type;
	}

	/**
	* Returns true if correlation id is set to override.
	* @return boolean
	*/
	public boolean isOverRideCorrelationId() {
		return overRideCorrelationId;
	}

	/**
	 * Returns true if priority is set to override.
	 * @return boolean
	 */
	public boolean isOverRidePriority() {
		return overRidePriority;
	}

	/**
	 * Returns true if time to live is set to override.
	 * @return boolean
	 */
	public boolean isOverRideTimeToLive() {
		return overRideTimeToLive;
	}

	/**
	 * Returns true if delivery mode is set to override.
	 * @return boolean
	 */
	public boolean isOverRideDeliveryMode() {
		return overRideDeliveryMode;
	}

	/**
	 * Returns true if type is set to override.
	 * @return boolean
	 */
	public boolean isOverRideType() {
		return overRideType;
	}
	
	/**
	 * Returns true if reply to is set to override.
	 * @return boolean
	 */
	public boolean isOverRideReplyTo() {
		return overRideReplyTo;
	}	

	/** Set the Reply destination identifier to override.
	 * @param replyTo destination to send reply to
	 */
	public void setReplyTo(String replyTo) {
		this.overRideReplyTo = true;
		this.replyTo = replyTo;
	}

	/**
	 * Set the JMS custom property with given name and value
	 * @param name name of the custom property.
	 * @param value value of the custom property.
	 */
	public void setCustomProperty(String name, String value) {
		// A name that is already present keeps its JmsProperty object, which is updated in place,
		// so each name has at most one entry.
		JmsProperty jProp = (JmsProperty) properties.get(name);

		if (jProp == null) {
			jProp = new JmsProperty();
			properties.put(name, jProp);
		}
		jProp.setName(name);
		jProp.setValue(value);
	}

	/**
	 * Returns the hashmap of JMS custom properties for the message.
	 * @return HashMap of JMS custom properties, keyed by property names
	 */
	public HashMap getCustomProperties() {
		// This is the live map, not a copy. Changes made by callers affect this override, and
		// resetAll empties the map for anyone holding it.
		return properties;
	}
}
