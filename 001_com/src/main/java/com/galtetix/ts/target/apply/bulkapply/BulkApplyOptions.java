package com.galtetix.ts.target.apply.bulkapply;

import com.galtetix.ts.target.publication.optimizer.bulkapply.AbstractTargetBulkApplyOperationBuilder;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOperationImageBuilderFactory;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.Properties;

/**
 * This class holds and manipulates the bulk apply options. The option values are
 * exposed through the getOption method. Concrete subclasses provide the database specific
 * delimiters, escape handling and null tokens.
 */
public abstract class BulkApplyOptions
{
	/**
	 * Option names map to string values; getOption returns null for a name that was never set.
	 */
	protected Properties							bulkApplyOptions;

	protected AbstractTargetBulkApplyOperationBuilder	bulkApplyOperationBuilder;


	public BulkApplyOptions() throws EnvironmentUserException
	{
		this.bulkApplyOptions = new Properties();
		this.bulkApplyOperationBuilder = TargetBulkApplyOperationImageBuilderFactory.getBulkApplyImageBuilder();
	}// end of BulkApplyOptions()

	public BulkApplyOptions(BulkApplyOptions other)
	{
		// Cloned so that set or remove calls on the copy leave the source's options unchanged; the
		// operation builder is shared, not copied.
		this.bulkApplyOptions = (Properties) other.bulkApplyOptions.clone();
		this.bulkApplyOperationBuilder = other.bulkApplyOperationBuilder;
	}// end of BulkApplyOptions(BulkApplyOptions other)

	public abstract BulkApplyOptions newCopy();

	public abstract String getBulkApplyOptionsAsString();

	public String getOption(String optionName)
	{
		return this.bulkApplyOptions.getProperty(optionName);
	}// end of getOption(String optionName)

	public void setBulkApplyOption(String optionName, String optionValue)
	{
		// Properties rejects null names and values with a NullPointerException, so both must be
		// non-null.
		this.bulkApplyOptions.setProperty(optionName, optionValue);
	}// end of setBulkApplyOption(String optionName, String optionValue)

	public Object removeBulkApplyOption(String optionName)
	{
		// Returns the value that was removed, or null if the option was not set.
		return this.bulkApplyOptions.remove(optionName);
	}// end of removeBulkApplyOption(String optionName)

	public abstract byte getDelimiterByte();

	public abstract byte getDecimalDelimiterByte();

	public abstract byte getEscapeByte();

	public abstract byte[] getNullTokenBytesUpperCase();

	public abstract byte[] getNullTokenBytesLowerCase();

	public abstract boolean isByteHasToBeEscaped(byte b);

}// end of class BulkApplyOptions
