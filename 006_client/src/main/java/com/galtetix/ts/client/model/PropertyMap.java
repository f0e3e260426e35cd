package com.galtetix.ts.client.model;

import com.galtetix.ts.client.messaging.common.ConversionUtilities;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Property map containing information specific to an object being manipulated in the access server.
 *
 * This extends the java.util.HashMap and provides extra methods for converting the values contained
 * to their respective object types.
 * 
 */
public class PropertyMap extends HashMap
{
	/**
	 * Fixed version ID, since the class is Serializable through HashMap.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Gets a boolean value from the hash map.
	 * The value is returned as a boolean. For value types which don't fit in this object class,
	 * the "false" value is returned.
	 * 
	 * If the value is not mapped to anything in the hash map, this method will return false.
	 */
	public boolean getBoolean(Object key)
	{
		final Object value = get(key);
		return ConversionUtilities.objectToBoolean(value);
	}
	
	/**
	 * Gets a byte value from the hash map.
	 * The value is returned as a byte. For value types which don't fit in this object class,
	 * the "0" value is returned.
	 * 
	 * If the value is not mapped to anything in the hash map, this method will return 0.
	 */
	public byte getByte(Object key)
	{
		final Object value = get(key);
		return ConversionUtilities.objectToByte(value);
	}
	
	/**
	 * Gets an int value from the hash map.
	 * The value is returned as an int. For value types which don't fit in this object class,
	 * the "0" value is returned.
	 * 
	 * If the value is not mapped to anything in the hash map, this method will return 0.
	 */
	public int getInt(Object key)
	{
		final Object value = get(key);
		return ConversionUtilities.objectToInt(value);
	}

	/**
	 * Gets an int value from the hash map.
	 * The value is returned as an int. For value types which don't fit in this object class,
	 * the "defaultValue" value is returned.
	 */
	public int getInt(Object key, int defaultValue)
	{
		// Unlike getInt(Object), this lets the caller choose the fallback instead of 0.
		final Object value = get(key);
		return ConversionUtilities.objectToInt(value, defaultValue);
	}

	/**
	 * Gets a long value from the hash map.
	 * The value is returned as a long. For value types which don't fit in this object class,
	 * the "0" value is returned.
	 * 
	 * If the value is not mapped to anything in the hash map, this method will return 0;
	 */
	public long getLong(Object key)
	{
		final Object value = get(key);
		return ConversionUtilities.objectToLong(value);
	}
	
	/**
	 * Gets a string value from the hash map.
	 * The value is returned as a string. For value types which aren't strings, the object is
	 * converted using its toString method.
	 * 
	 * If the value is not mapped to anything in the hash map, this method will return null.
	 */
	public String getString(Object key)
	{
		final Object value = get(key);
		return ConversionUtilities.objectToString(value);
	}

	/**
	 * Gets a string value from the hash map.
	 * The value is returned as a string. For value types which aren't strings, the object is
	 * converted using its toString method. If the actual value is null, the default value is used.
	 */
	public String getString(Object key, String defaultValue)
	{
		final Object value = get(key);
		String objectString = ConversionUtilities.objectToString(value);
		
		// Only a null conversion result is replaced; any non-null result, even an empty one, is
		// returned as is.
		if (objectString == null)
		{
			objectString = defaultValue;
		}
		
		return objectString;
	}
	
	/**
	 * Gets a date value from the hash map.
	 * The value is converted to a date.
	 */
	public Date getDate(Object key)
	{
		final Object value = get(key);
		return ConversionUtilities.objectToDate(value);
	}
	
	public Calendar getCalendar(Object key)
	{
		final Object value = get(key);
		return ConversionUtilities.objectToCalendar(value);
	}
	
	public boolean isSuccess()
	{
		boolean result = false;
		
		Object status = get("RESULT_STATUS");
		// Any status other than ModelConstants.RESULT_SUCCESS, including none at all, yields
		// false.
		if (status == ModelConstants.RESULT_SUCCESS)
		{
			result = true;
		}
		
		return result;
	}

	/**
	 * A dump of the map in readable format (comma-separated properties).
	 */
	public String toString()
	{
		// Example: {a=1, b=x} gives "[a=1,b=x]". Entries follow HashMap iteration order, which is
		// not fixed.
		StringBuffer sb = new StringBuffer();
		boolean separator = false;
		
		sb.append("[");
		Iterator it = keySet().iterator();
		while(it.hasNext())
		{
			// Assumes every key is a String; a key of any other type throws ClassCastException
			// here.
			String key = (String)it.next();
			Object value = get(key);
			
			if (separator)
			{
				sb.append(",");
			}
			
			// Arrays are printed element by element, since an array's own toString shows only its
			// type and hash.
			if (value != null && value.getClass().isArray())
			{
				Object[] data = null;
				int[] intArray = null;
				byte[] byteArray = null;
				
				// int[] and byte[] need their own branches because primitive arrays cannot be cast
				// to Object[]. Every other array is cast to Object[].
				if (value instanceof int[])
				{
					intArray = (int[])value;
				}
				else if (value instanceof byte[])
				{
					byteArray = (byte[])value;
				}
				else
				{
					data = (Object[])value;
				}
				sb.append("[");
				
				if (data != null)
				{
					for (int i=0; i < data.length; i++)
					{
						if (i > 0)
						{
							sb.append(",");
						}
						
						sb.append(data[i]);
					}
				}
				else if (intArray != null)
				{
					for (int i=0; i<intArray.length; i++)
					{
						if (i > 0)
						{
							sb.append(",");
						}
						
						sb.append(new Integer(intArray[i]));
					}
				}
				else
				{
					for (int i=0; i<byteArray.length; i++)
					{
						if (i > 0)
						{
							sb.append(",");
						}
						
						// Bytes print as signed decimals, so 0xFF gives -1.
						sb.append(new Integer(byteArray[i]));
					}
				}
				
				sb.append("]");
			}
			else
			{
				// Non-array values print as key=value, and a null value prints as "null".
				sb.append(key + "=" + value);
			}
			
			separator = true;
		}
		
		sb.append("]");
		return sb.toString();
	}
}
