package com.galtetix.ts.client.messaging;

/**
 * Provides an interface that handles reporting of Access Server socket exceptions.
 */
public interface IASSocketExceptionHandler {
	
	/**
	 * Invoked to report socket exceptions related to an Access Server connection.
	 * 
	 * @param message Message text describing the socket exception that occurred
	 */
	public void handleASSocketException(String message);

}
