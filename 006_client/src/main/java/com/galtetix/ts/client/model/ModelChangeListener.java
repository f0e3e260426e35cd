package com.galtetix.ts.client.model;

import java.util.EventListener;

/**
 * ModelChangeListener defines an interface for notification that involves attribute values.
 * 
 * 
 * 
 */
public interface ModelChangeListener extends EventListener {
    /**
     * Called when the model changes.
     */
    public void modelChanged(ModelChangeEvent e);

    /**
     * Called when an object's state changes.
     */
    public void stateChanged(ModelChangeEvent e);
}
