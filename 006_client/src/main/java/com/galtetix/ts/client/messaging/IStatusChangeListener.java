package com.galtetix.ts.client.messaging;

/**
 * Listener for status changes of model components.
 */
public interface IStatusChangeListener {
	
	/**
	 * Invoked when the status of an object in the model changes.
	 * 
	 * @param event StatusChangeEvent object describing the change
	 */
	public void statusChanged(StatusChangeEvent event);

}
