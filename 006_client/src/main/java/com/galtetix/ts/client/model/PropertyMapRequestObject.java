package com.galtetix.ts.client.model;

/**
 * An object containing an request object and a map of properties generated asynchronously.
 * These properties will be used to update the request object.
 * 
 */
public class PropertyMapRequestObject
{
	/**
	 * Pairs the model object a request was made for with the properties produced for it. Both are
	 * stored as given and not copied.
	 */
	private ModelObject modelObject;
	private PropertyMap map;

	/**
	 * Constructs a new RequestPropertyMap object
	 * 
	 * @param modelObject	request model object
	 * @param map	property map
	 */
	public PropertyMapRequestObject(ModelObject modelObject, PropertyMap map)
	{
		this.modelObject = modelObject;
		this.map = map;
	}
	
	/**
	 * Returns the requested model object
	 */
	public ModelObject getRequestObject()
	{
		return modelObject;
	}
	
	/**
	 * Returns the property map for the object
	 */
	public PropertyMap getProperties()
	{
		return map;
	}
}
