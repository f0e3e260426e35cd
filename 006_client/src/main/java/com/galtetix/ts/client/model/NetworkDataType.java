package com.galtetix.ts.client.model;

/**
 * An object containing information about a mapping between a neutral data type and a datastore native data type.
 * 
 */
public class NetworkDataType extends ModelObject
{
	/**
	 * Unlike NativeDataType.XML_NAME this field is not final; getNameForXml reads its current
	 * value on every call.
	 */
	public static String XML_NAME = "networkDataType";
	
	/**
	 * Constructs a new mapping object.
	 * 
	 * @param parent	the parent object
	 * @param properties a property map containing all of the properties to be set for the object,
	 * as well as any properties associated with its children
	 */
	public NetworkDataType(ModelObject parent, PropertyMap properties)
	{
		super(parent, properties);
	}
	
	/**
	 * Returns the neutral data type.
	 * 
	 * @return a data type code which may be used when interpreting a datastore item's description.
	 */
	public int getDataType()
	{
		return getInt("networkDataType");
	}
	
	/**
	 * Returns a list of native data types associated with the neutral data type.
	 * This list is ordered so that the most compatible native data type is specified first.
	 * 
	 * @return a list of datastore native data types.
	 */
	public String[] getNativeDataTypes()
	{
		// The cast assumes the property holds a String array; the methods below allow for a null
		// result.
		return (String[])get("nativeDataTypeList");
	}

	/**
	 * Returns the most compatible native data type for
	 * this network data type.
	 *
	 * @return String representing the data type.
	 */
	public String getMostCompatibleNativeDataType()
	{
		String result = null;
		
		String[] dataTypes = getNativeDataTypes();
		// Yields null when there is no list or it is empty. Otherwise the first entry is returned,
		// because the list is ordered most compatible first.
		if (dataTypes != null && dataTypes.length > 0)
		{
			result = dataTypes[0];
		}
		
		return(result);
	}
	
	/**
	 * Tests that a datastore native data type is compatible with this neutral data type.
	 * 
	 * @return true if the native data type can represent this value
	 */
	public boolean isTypeCompatible(String nativeDataTypeName)
	{
		boolean result = false;
		
		final String[] dataTypes = getNativeDataTypes();
		if (dataTypes != null)
		{
			for (int i=0; i < dataTypes.length; i++)
			{
				// Case-insensitive match. A null argument never matches, since equalsIgnoreCase
				// returns false for null.
				if (dataTypes[i].equalsIgnoreCase(nativeDataTypeName))
				{
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns a textual description of the object.
	 */
	public String toString()
	{
		// Example: code 5 with list ["INTEGER"] prints "5 [INTEGER]"; with no list it prints "5
		// [null]".
		return getDataType() + " [" + getMostCompatibleNativeDataType() + "]";
	}

	protected String getNameForXml()
	{
		return XML_NAME;
	}
}
