package com.galtetix.dbxml.xtrans.eng;

/**
    Used to indicate that the value of a variable is Null.
*/
public class NullDataType
{

	/**
	 * SQL type code supplied by the caller.
	 */
	private int m_dataType;
	
	/**
	 * Construct method.
	 * @param sqlDataType
	 */
	public NullDataType(int sqlDataType)
	{
		m_dataType = sqlDataType;	
	}
	
	/**
	 * Get data type
	 */
	public int getDataType()
	{
		return m_dataType;    
	}
	
    
    public String toString()
    {
    	// A null value prints as an empty string.
    	return "";
    }
}
