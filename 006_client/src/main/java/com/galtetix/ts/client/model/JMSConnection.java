package com.galtetix.ts.client.model;

import java.util.ArrayList;

/**
 * JMS Connection.
 * 
 * @see DataStore
 */
public class JMSConnection extends ModelObject {
	/**
	 * A list of messageDestinations for the JMS Connection.
	 */
	private ModelList messageDestinationsList = new ModelList();

	/**
	 * Creates a new JMSConnection object.
	 * 
	 * @param parent
	 *            Description of Parameter
	 * @param properties
	 *            Description of Parameter
	 */
	public JMSConnection(ModelObject parent, PropertyMap properties) {
		super(parent, properties);
	}

	/**
	 * Get parent datastore.
	 * 
	 * @return datastore
	 */
	public DataStore getDataStore() {
		return (DataStore) getParent();
	}

	/**
	 * Get JMS connection name.
	 * 
	 * @return JMS connection name.
	 */
	public String getName() {
		return getString("jmsConnectionName"); //$NON-NLS-1$
	}

	/**
	 * dispose.
	 */
	public void dispose() {
		// Disposal only resets the state to 0; the destination list is kept.
		setState(ModelObject.UNINITIALIZED);
	}

	/**
	 * Get display string.
	 * 
	 * @return display string
	 */
	public String toString() {
		return getName();
	}

	/**
	 * Get list of messageDestinations for the JMSConnection object.
	 * 
	 * @return List of messageDestinations.
	 */
	public ArrayList getMessageDestinations() {
		// Returning the ModelList as an ArrayList requires ModelList to remain an ArrayList
		// subtype. This is the live list, not a copy.
		return messageDestinationsList;
	}

	/**
	 * Add a JMS messageDestination to this JMSConnection.
	 * 
	 * @param mD
	 *            JMS messageDestination to be added
	 */
	public void addMessageDestination(MessageDestination mD) {

		// Duplicate destination names are caught only when assertions are enabled; otherwise the
		// destination is added anyway.
		if (ModelUtilities.isAssertEnabled()) {
			ModelObject object = null;
			String key = "messageDestinationName"; //$NON-NLS-1$
			String value = mD.getName();
			object = messageDestinationsList.find(this, key, value);
			assert (object == null) : value
					+ " already exists in JMS Connection"; //$NON-NLS-1$
		}

		messageDestinationsList.add(mD);
	}
}
