package com.galtetix.ts.jdbcagent.message.custom;

import java.io.Serializable;

/**
 * Abstract class that represents a custom message request.
 * The subtype represents the type of the request.
 */
public abstract class CustomMessageRequest implements Serializable {
	
	/**
	 * Applies to this class only; each serializable subclass gets its own serialVersionUID,
	 * computed if not declared.
	 */
	static final long serialVersionUID = 1L;
	
	/**
	 * Get a new instance of a handler to handle the request.
	 * @return The new instance of a handler to handle the request.
	 */
	public abstract CustomMessageHandler getHandler();
}
