package com.galtetix.ts.client.model;

/**
 * The message data.
 */
public class MessageData extends ModelObject {

    /**
     * Construct MessageData with properties.
     * 
     * @param properties
     */
    public MessageData(PropertyMap properties) {
        // Has no parent; it only wraps the given properties.
        super(null, properties);
    }
}
