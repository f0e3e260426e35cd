package com.galtetix.ts.client.model;

/**
 * An object containing details about a request to be sent to an access server.
 * 
 */
public class Request
{
	/**
	 * All four fields are set once in the constructor and have no setters.
	 */
	private String requestType;
	private PropertyMap requestProperties;
	//request model object for the request
	private ModelObject requestObject;
	private RequestHandler requestHandler;
	
	/**
	 * Constructs a Request object.
	 * 
	 * @param type	the request type
	 * @param properties	the request properties
	 * @param requestObject	the request model object
	 * @param handler	the completion handler
	 */
	public Request(String type, PropertyMap properties, ModelObject requestObject, RequestHandler handler)
	{
		this.requestType = type;
		this.requestProperties = properties;
		this.requestObject = requestObject;
		this.requestHandler = handler;
	}

	/**
	 * Returns the request type.
	 */
	public String getRequestType()
	{
		return requestType;
	}
	
	/**
	 * Returns the request properties.
	 */
	public PropertyMap getProperties()
	{
		return requestProperties;
	}

	/**
	 * Returns the request model object for the request.
	 */
	public ModelObject getRequestObject()
	{
		return requestObject;
	}

	/**
	 * Returns the request handler for the request.
	 */
	public RequestHandler getRequestHandler()
	{
		return requestHandler;
	}

	public String toString()
	{
		// Example: type "getX" with properties {a=1} prints "getX,[a=1]".
		return requestType + "," + requestProperties;
	}
}
