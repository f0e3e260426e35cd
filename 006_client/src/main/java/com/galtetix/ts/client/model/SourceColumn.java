package com.galtetix.ts.client.model;

import com.galtetix.ea.api.utilities.DataTypeUtilities;
import com.galtetix.ts.client.resources.Messages;

import java.text.MessageFormat;

/**
 * Source-side column; every accessor reads a fixed key from the property map.
 */
public class SourceColumn extends DatabaseColumn
{
	public SourceColumn(ModelObject parent, PropertyMap properties)
	{
		super(parent, properties);
	}

	/* ****************************** Methods ******************************* */

	/**
	 * Gets the data type
	 * @return the data type
	 */
	public String getDataType()
	{
		// Returns the raw "dataType" property with no temporal wording.
		return getDataType(false);
	}

	/**
	 * When extended, temporal subtypes 1 to 3 wrap the raw type in a formatted message; any other
	 * subtype leaves the raw type unchanged.
	 */
	public String getDataType(boolean extended)
	{
		String dataType = getString("dataType");
		if (extended)
		{
			byte type = getTemporalDataType();
			switch (type)
			{
				case 1:
					dataType = MessageFormat.format(Messages.COLUMN_DATATYPE_TEMPORAL_SUBTYPE_BEGIN_TIME, dataType);
					break;
				case 2:
					dataType = MessageFormat.format(Messages.COLUMN_DATATYPE_TEMPORAL_SUBTYPE_END_TIME, dataType);
					break;
				case 3:
					dataType = MessageFormat.format(Messages.COLUMN_DATATYPE_TEMPORAL_SUBTYPE_TRANSACTION_START_ID, dataType);
					break;
			}
		}
		return dataType;
	}

	public boolean isCritical()
	{
		return getBoolean("critical");
	}

	/**
	 * Get the list of source columns this column is derived from
	 * @return the source column names
	 */
	public String[] getDerivedBasedOnColumns()
	{
		// The stored value must be a String[] or null, or this cast throws ClassCastException.
		return (String[]) get("derivedBasedOnColumns");
	}

	/**
	 * Gets derived date/time information related to the value of a source derived-expression column.
	 * @return a string containing the format to be used for the date (e.g. YYYYMMDD or DDMMYYYY)
	 */
	public String getDerivedDateTimeFormat()
	{
		return getString("derivedDateTimeFormat");
	}

	/**
	 * Gets derived date/time information related to the value of a source derived-expression column.
	 * This value contains the separator used for separating the
	 * elements of the date (e.g. the forward slash in 10/21/2001)
	 * @return a char used in separating the elements of the date
	 */
	public byte getDerivedDateTimeSeparator()
	{
		// Returned as a single byte, not a Java char.
		return getByte("derivedDateTimeSeparator");
	}

	/**
	 * Gets the description for the source column
	 * @return the description
	 */
	public String getDerivedDescription()
	{
		return getString("derivedDescription");
	}

	/**
	 * If this is a source derived table (or if this is a target parent of a source derived table)
	 * then the following returns the frequency that the derived values are calculated.
	 * @return the frequency to be used during the evaluation of this column's expression
	 */
	public String getDerivedEvaluationFrequency()
	{
		return getString("derivedEvaluationFrequency");
	}

	/**
	 * If this is a source derived table (or if this is a target parent of a source derived table)
	 * then the following returns the expression string applied to columns on the source or target
	 * @return the expression string used as the derived column expression
	 */
	public String getDerivedExpression()
	{
		return getString("derivedExpression");
	}

	public int getDerivedOrderNo()
	{
		return getInt("derivedOrderNo");
	}

	public boolean isDerived()
	{
		return getBoolean("derived");
	}

	public int getId()
	{
		return getInt("id");
	}

	public boolean isKey()
	{
		return getBoolean("key");
	}

	/**
	 * Gets the precision.
	 * @return The precision or -1 if not applicable.
	 */
	public int getPrecision()
	{
		return getInt("precision");
	}

	public boolean isSelected()
	{
		return getBoolean("selected");
	}

	public String getAlias()
	{
		// The alias is stored under the key "columnAlias".
		return getString("columnAlias");
	}	

	/* ****************************** Overrides ******************************* */

	public boolean isNumericDataType()
	{
		// Uses the non-extended type, so the temporal wording never reaches the numeric check.
		String dataType = getDataType();
		return DataTypeUtilities.isNumericDataType(dataType);
	}
	
	/**
	 * Gets the unicode handling method for SBCS to DBCS replication.
	 * @return ColumnConstants.STRIP_SHIFT_CHAR (i.e. 0) to strip off DBCS shift-in/out chars
	 * or ColumnConstants.INTERPRET_SHIFT_CHAR (i.e. 1) to interpret DBCS shift-in/out chars
	 */
	public int getUnicodeHandlingMethod()
	{
		return getInt("unicode");
	}
	
	/**
	 * @return ColumnConstants.ENCODING_METHOD_DEFAULT or 
	 *         ColumnConstants.ENCODING_METHOD_CCSID or 
	 *         ColumnConstants.ENCODING_METHOD_JAVA_CHARSET.
	 */
	public byte getSourceEncodingMethod()
	{
		return getByte("sourceEncodingMethod");
	}
	
	/**
	 * To be used with sourceEncodingMethod = ColumnConstants.ENCODING_METHOD_CCSID.
	 */
	public String getSourceEncodingCCSID()
	{
		return getString("sourceEncodingCCSID");
	}
	
	/**
	 * To be used with sourceEncodingMethod = ColumnConstants.ENCODING_METHOD_JAVA_CHARSET.
	 */
	public String getSourceEncodingName()
	{
		return getString("sourceEncodingName");
	}
	
	/**
	 * If the sourceEncodingMethod is determined by the actual byte length, the possible
	 * values are ColumnConstants.ENCODING_METHOD_LENGTH_1, ColumnConstants.ENCODING_METHOD_LENGTH_2,
	 * and or ColumnConstants.ENCODING_METHOD_LENGTH_3.  Otherwise a value of ColumnConstants.ENCODING_METHOD_LENGTH_ANY
	 * is used.
	 * Note: This value is also used for CCSID and JAVA_CHARSET.  
	 */
	public byte getSourceEncodingLength()
	{
		return getByte("sourceEncodingLength");
	}
	
	/**
	 * The following target* values only apply to triple byte character sets.
	 * @return ColumnConstants.ENCODING_METHOD_DEFAULT, ColumnConstants.ENCODING_METHOD_CCSID, or ColumnConstants.ENCODING_METHOD_JAVA_CHARSET
	 */
	public byte getTargetEncodingMethod()
	{
		return getByte("targetEncodingMethod");
	}
	
	/**
	 * The target encoding values are read from their own keys and do not depend on the source
	 * encoding values.
	 */
	public String getTargetEncodingCCSID()
	{
		return getString("targetEncodingCCSID");
	}
	
	public String getTargetEncodingName()
	{
		return getString("targetEncodingName");
	}
	
	public byte getTargetEncodingLength()
	{
		return getByte("targetEncodingLength");
	}
}
