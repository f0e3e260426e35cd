package com.galtetix.ts.client.model;

/**
 * Message Destination.
 */
public class MessageDestination extends ModelObject {

    /**
     * Create and initialize message destination.
     * 
     * @param parent
     *            parent object
     * @param properties
     *            properties object
     */
    public MessageDestination(ModelObject parent, PropertyMap properties) {
        super(parent, properties);
    }

    /* -----------------Accessor Methods--------------- */

    /**
     * Get name of message destination.
     * 
     * @return message destination name.
     */
    public String getName() {
        return getString("messageDestinationName"); //$NON-NLS-1$
    }

    /**
     * dispose.
     */
    public void dispose() {
        // Disposal only resets the state to 0; the properties are left as they are.
        setState(ModelObject.UNINITIALIZED);
    }

    /**
     * Get Display String.
     */
    public String toString() {
        return getName();
    }
}
