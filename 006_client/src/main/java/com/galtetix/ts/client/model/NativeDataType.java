package com.galtetix.ts.client.model;

/**
 * An object containing information about a datastore native data type.
 * 
 */
public class NativeDataType extends ModelObject
{
	/**
	 * Element name returned by getNameForXml.
	 */
	public static final String XML_NAME = "nativeDataType";
	
	/**
	 * Constructs a new data type object.
	 */
	public NativeDataType(ModelObject parent, PropertyMap properties)
	{
		super(parent, properties);
	}
	
	/**
	 * Returns the name of the native data type.
	 */
	public String getName()
	{
		return getString("nativeTypeName");
	}

	/**
	 * Returns true if the data type has a fixed length.
	 */
	public boolean isFixedLength()
	{
		// Fixed length and variable length are separate properties, and both are read
		// independently.
		return getBoolean("nativeFixedLength");
	}

	/**
	 * Returns the maximum length of the data type.
	 */
	public int getMaxLength()
	{
		return getInt("nativeLength");
	}

	/**
	 * Returns the minimum scale.
	 */
	public int getMinScale()
	{
		return getInt("nativeMinScale");
	}

	/**
	 * Returns the maximum scale.
	 */
	public int getMaxScale()
	{
		return getInt("nativeMaxScale");
	}

	/**
	 * Returns true if the data type may derive its value from the source.
	 */
	public boolean isSourceDerivedSupported()
	{
		return getBoolean("nativeSourceDerived");
	}

	/**
	 * Returns true if a target expression is supported for the data type.
	 */
	public boolean isTargetExpressionSupported()
	{
		return getBoolean("nativeTargetExpression");
	}
	
	/**
	 * A default value which can be used to replace values of this data type in cases when the source value cannot be mapped.
	 */
	public byte getDefaultValue()
	{
		// Returned as a single byte, so the property value must fit in the range -128 to 127.
		return getByte("nativeDefaultValue");
	}

	/**
	 * Indicates whether or not a length can be specified for the datatype
	 */
	public boolean isVariableLengthSupported()
	{
		return getBoolean("nativeVariableLength");
	}

	/**
	 * Indicates whether or not a scale can be specified for the datatype
	 */
	public boolean isVariableScaleSupported()
	{
		return getBoolean("nativeVariableScale");
	}

	/**
	 * Indicates whether or not the scale should be restricted to the max for the datastore type
	 */
	public boolean isScaleRestricted()
	{
		// Separate from nativeVariableScale; it governs how far a scale may go, not whether one
		// may be given.
		return getBoolean("nativeVariableScaleRestricted");
	}

	public boolean isDateTimeFormatsSupported()
	{
		return getBoolean("nativeDateTimeFormat");
	}

	public boolean isDateTimeSeparatorsSupported()
	{
		return getBoolean("nativeDateTimeSeparator");
	}

	/**
	 * Returns a textual description of the object.
	 */
	public String toString()
	{
		// Display text is only the native type name, with no length or scale.
		return getName();
	}

	protected String getNameForXml()
	{
		return XML_NAME;
	}
}
