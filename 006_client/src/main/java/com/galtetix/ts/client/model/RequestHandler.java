package com.galtetix.ts.client.model;

/**
 * This interface should be implemented by classes wanting to receive notification
 * of asynchronous request completion from access servers.
 * 
 */
public interface RequestHandler
{
	/**
	 * Called when an access server request handler has completed the operation.
	 * 
	 * @param request	contains details about the asynchronous request.
	 * @param properties	contains information about the status of the operation
	 * and any relevant information returned by the access server.
	 * If the operation was successful, it will create a map of the relevant values and a
	 * status value of RESULT_SUCCESS is provided.
	 * Otherwise as array of failure strings is provided, and a status value of RESULT_FAILURE.
	 */
	void requestCompleted(Request request, PropertyMap properties);
}
