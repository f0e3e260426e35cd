package com.galtetix.ts.target.apply.kafka;

/**
 * A single mutable slot with no synchronization of its own; any coordination between threads
 * sharing an instance is up to the caller.
 */
public class UserObjectHolder
{
	private Object heldObject = null;
	
	/**
	 * This method returns the object that may need to persist across event calls
	 * @return the held object
	 */
	public Object getObject() {
		return heldObject;
	}
	
	/**
	 * This method sets the object that may need to persist across event calls
	 * @param inputObject the object to hold
	 */
	public void setObject(Object inputObject)  {
		this.heldObject = inputObject;
	}
	
	// constructor
	public UserObjectHolder()  {
	}
}
