package com.galtetix.ts.target.publication.userexit;

/**
 * This exception is thrown when a conversion of 
 * data from native -> network or network to 
 * native fails.
 *
 */
public class DataTypeConversionException extends Exception
{
	/**
	 * Constructs an exception without a message
	 *
	 */
	public DataTypeConversionException()
	{
		super();
	}
	
	/**
	 * Constructs an exception with a specified
	 * message
	 * @param p_Message Message to be reported
	 *                  in the exception
	 */
	public DataTypeConversionException(String p_Message)
	{
		super(p_Message);
	}

	/**
	 * Keeps the failing exception as the cause, so its stack trace survives the wrap.
	 */
	public DataTypeConversionException(Exception p_Exception)
	{
		super(p_Exception);
	}
	
	
	
}
