package com.galtetix.ts.target.publication.userexit;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * This object represents a data record that is exchanged between 
 * the datastage apply and the userexit. This contains access
 * methods offered by the datastage Apply user exit to support
 * replication of the journal data to customized targets.
 *
 */
public interface DataRecordIF
{
	/**
	 * This provides a way to obtain the column count for the operation
	 * @return Number of columns in the operation
	 */
	public int getColumnCount();
	
	/**
	 * This method provides a way to obtain the column name in the 
	 * operation  
	 * @param colIndex one based index of the column whose name is 
	 *                  returned
	 * @return Column name for the column specified by the colIndex
	 */ 
	public String getColumnName(int colIndex);
		
	/**
	 * This returns the native data type in the journal for the 
	 * column.
	 * @param colIndex One based index of the column whose native 
	 *                  type is returned.
	 * @return String representation of the source native data type.
	 */
	public String getColumnNativeType(int colIndex);
	
	
	/**
	 * This returns the native data type in the journal for the 
	 * column.
	 * @param colName Name of the column whose native data type is 
	 *                 returned.
	 * @return String representation of the source native data type.
	 */
	public String getColumnNativeType(String colName);
	
	/**
	 * This returns the destination server data type for the column
	 * @param colIndex One based index of the column whose data 
	 *                  type is returned.
	 * @return integer representation of the data type for the specified column
	 */
	public int getColumnNetworkDataType(int colIndex);
	
	
	
	/**
	 * This returns the datatype of the column in the destination server
	 * @param colName Name of the column whose data type is returned.
	 * @return Integer representation of the data type 
	 */
	public int getColumnNetworkDataType(String colName);
	
	
	/**
	 * This returns the size of the column.
	 * @param colIndex One index of the column whose size is returned.
	 * @return Size of the column specified by the colIndex
	 */
	public int getColumnSize(int colIndex);
	
	
	
	
	/**
	 * This returns the size of the column.
	 * @param colName Name of the column whose size is returned.
	 * @return Size of the column specified by the colName
	 */
	public int getColumnSize(String colName);
	
	/**
	 * This returns the length of the column.
	 * @param colIndex One based index of the column whose length is
	 *                  returned.
	 * @return Length of the column specified by the colIndex  
	 */
	public int getColumnLength(int colIndex);
	
	
	/**
	 * This returns the length of the column.
	 * @param colName Name of the column whose length is returned.
	 * @return Length of the column specified by the colName
	 */
	public int getColumnLength(String colName);
	
	
	/**
	 * This returns the scale of the column.
	 * @param colIndex One based index of the column whose scale
	 *                  is returned.
	 * @return Scale of the column specified by the colIndex
	 */
	public int getColumnScale(int colIndex);
	
	
	/**
	 * This returns the scale of the column.
	 * @param colName Name of the column whose scale is returned.
	 * @return Scale of the column specified by the colName.
	 */
	public int getColumnScale(String colName);
	
	
	/**
	 * This provides the nullability of the column. 
	 * @param colIndex One based index of the column whose 
	 *                 nullability is returned.
	 * @return Nullability of the column 
	 */
	public boolean isNullable(int colIndex);
	
	/**
	 * This provides the nullability of the column. 
	 * @param colName Name of the column whose 
	 *                 nullability is returned.
	 * @return Nullability of the column 
	 */
	public boolean isNullable(String colName);
	
	
	/**
	 * This call will determine if the record contains a Null value
	 * in the specified columnIndex
	 * @param columnIndex The one based column index for the column
	 *                    to test
	 * @return <b>true</b> if the specified column contains 
	 *                     a Null value and <b>false</b> if the column
	 *                     does not contain a Null value
	 */
	public boolean isNull(int columnIndex);
	
	/**
	 * This call will determine if the column is flagged read only or
	 * not.
	 * @param columnIndex The one based index of the column to test
	 * @return <b>true</b> if the column is read only, <b>false</b>
	 *                      if it is not
	 */
	public boolean isReadOnly(int columnIndex);
	
	
	/**
	 * This call will determin if a valid data was found for the 
	 * specified column
	 * @param columnIndex The one based index of the column to test
	 * @return <b>true</b> if the column contains data, <b>false</b>
	 *                      if it does not
	 */
	public boolean isDataAvailable(int columnIndex);
	
	
	
	
	/**
	 * This call will determine if the column is flagged as a key
	 * column
	 * @param columnIndex The one based index of the column to test
	 * @return <b>true</b> if the column is a key column, <b>false</b>
	 *                      if it is not
	 */
	public boolean isKey(int columnIndex);
	
	/**
	 * This call will return the venet for the column in a String
	 * format
	 * @param colIndex One based index of the column whose value is
	 *                 returned
	 * @return String representation of the value specified by the colIndex
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value into a String
	 */
	public String getString(int colIndex) throws DataTypeConversionException;
	
	
	
	
	/**
	 * This call will return the venet for the column in a boolean
	 * format
	 * @param columnIndex One based index of the column to extract
	 *                    the value from
	 * @return Boolean formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value into a Boolean
	 */
	public boolean getBoolean(int columnIndex) throws DataTypeConversionException;
	
	
	

	/**
	 * This call will return the venet for the column in a byte
	 * format
	 * @param columnIndex One based index of the column to extract
	 *                    the value from
	 * @return byte formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value
	 */
	public byte getByte(int columnIndex) throws DataTypeConversionException;
	
	
	
	
	/**
	 * This call will return the venet for the column in a short
	 * format
	 * @param columnIndex One based index of the column to extract
	 *                    the value from
	 * @return short formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value
	 */
	public short getShort(int columnIndex) throws DataTypeConversionException;
	
	
	
	
	/**
	 * This call will return the venet for the column in an int
	 * format
	 * @param columnIndex One based index of the column to extract
	 *                    the value from
	 * @return int formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value
	 */
	public int getInt(int columnIndex) throws DataTypeConversionException;
	
	
	
	/**
	 * This call will return the venet for the column in a long
	 * format
	 * @param columnIndex One based index of the column to extract
	 *                    the value from
	 * @return long formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value
	 */
	public long getLong(int columnIndex) throws DataTypeConversionException;
	
	
	
	/**
	 * This call will return the venet for the column in a float
	 * format
	 * @param columnIndex One based index of the column to extract
	 *                    the value from
	 * @return float formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value
	 */
    public float getFloat(int columnIndex) throws DataTypeConversionException;
    
    
    
    /**
     * This call will return the venet for the column in a double
     * format
     * @param columnIndex One based index of the column to extract
     *                    the value from
     * @return double formatted value of the column
     * @throws DataTypeConversionException if unable to 
     * 		   convert the value
     */
	public double getDouble(int columnIndex) throws DataTypeConversionException;
	
	
	
	/**
	 * This call will return the venet for the column in a BigDecimal
	 * format
	 * @param columnIndex One based index of the column to extract
	 *                    the value from
	 * @return Bigdecimal formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value
	 */
	public BigDecimal getBigDecimal(int columnIndex) throws DataTypeConversionException;
	
	
	
	
	/**
	 * This call will return the venet for the column in a byte array
	 * format
	 * @param columnIndex One based index of the column to extract
	 *                    the value from
	 * @return byte[] formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value
	 */
	public byte[] getBytes(int columnIndex) throws DataTypeConversionException;
	
	
	/**
	 * This call will return the value for the column in a Date
	 * format
	 * @param columnIndex One based index of the column to extract
	 *                    the value from
	 * @return Date formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value
	 */
	public Date getDate(int columnIndex) throws DataTypeConversionException;
	
	
	/**
	 * This call will return the value for the column in a Time
	 * format
	 * @param colIndex One based index of the column to extract
	 *                    the value from
	 * @return Time formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value
	 */
	public Time getTime(int colIndex) throws DataTypeConversionException;
	
	
	/**
	 * This call will return the value for the column in a Timestamp
	 * format
	 * @param colIndex One based index of the column to extract
	 *                    the value from
	 * @return Timestamp formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value
	 */
	public Timestamp getTimestamp(int colIndex) throws DataTypeConversionException;
	
	
	/**
	 * This fecthes the timestamp of the column. The time stamp is 
	 * returned in the structure that carries the value only up to 
	 * 12 deciaml places.
	 * @param colIndex One based index of the column whose timestamp
	 *                 value is fetched.
	 * @return Timestamp12 value for the column specified by the colIndex
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the value
	 */
	public Timestamp12 getTimestamp12(int colIndex) throws DataTypeConversionException;
	
	
	
	
	
	
	/**
	 * This returns the column value as an Object
	 * @param colIndex One based index of the column whose value is
	 *                  returned
	 * @return Object that represents the value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value
	 */
	public Object getObject(int colIndex) throws DataTypeConversionException;
	
	
	
	/**
	 * This call will determine if the record contains a Null value
	 * in the specified columnName column
	 * @param columnName Name of the column  to test
	 * @return <b>true</b> if the specified column contains 
	 *                     a Null value and <b>false</b> if the column
	 *                     does not contain a Null value
	 */
	public boolean isNull(String columnName);
	
	
	
	
	/**
	 * This call will determine if the column is flagged read only or
	 * not.
	 * @param columnName Name of the column to test
	 * @return <b>true</b> if the column is read only, <b>false</b>
	 *                      if it is not
	 */
	public boolean isReadOnly(String columnName);
	
	
	
	/**
	 * This call will determin if a valid data was found for the 
	 * specified column
	 * @param columnName Name of the column  to test
	 * @return <b>true</b> if the column contains data, <b>false</b>
	 *                      if it does not
	 */
	public boolean isDataAvailable(String columnName);
	
	
	
	/**
	 * This call will determine if the column is flagged as a key
	 * column
	 * @param columnName Name of the column to test
	 * @return <b>true</b> if the column is a key column, <b>false</b>
	 *                      if it is not
	 */
	public boolean isKey(String columnName);
	
	
	
	/**
	 * This call will return the venet for the column in a String
	 * format
	 * @param columnName Name of the column  to test
	 * @return String representation of the specified column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value into a String
	 */
	public String getString(String columnName) throws DataTypeConversionException;
	
	

	/**
	 * This call will return the venet for the column in a Boolean
	 * format
	 * @param columnName Name of the column  to test
	 * @return Boolean formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value into a Boolean
	 */
	public boolean getBoolean(String columnName) throws DataTypeConversionException;
	
	
	
	/**
	 * This call will return the venet for the column in a byte
	 * format
	 * @param columnName Name of the column  to test
	 * @return byte formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value 
	 */
	public byte getByte(String columnName) throws DataTypeConversionException;
	
	
	
	/**
	 * This call will return the venet for the column in a short
	 * format
	 * @param columnName Name of the column to test
	 * @return short formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value 
	 */
	public short getShort(String columnName) throws DataTypeConversionException;
	
	
	
	
	/**
	 * This call will return the venet for the column in an int
	 * format
	 * @param columnName Name of the column  to test
	 * @return int formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value 
	 */
	public int getInt(String columnName) throws DataTypeConversionException;
	
	
	/**
	 * This call will return the venet for the column in a long
	 * format
	 * @param columnName Name of the column  to test
	 * @return long formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value 
	 */
	public long getLong(String columnName) throws DataTypeConversionException;
	
	
	
	
	/**
	 * This call will return the venet for the column in a float
	 * format
	 * @param columnName Name of the column which value is returned
	 * @return Float formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value 
	 */	
	public float getFloat(String columnName) throws DataTypeConversionException;
	
		
	
	
	
	/**
	 * This call will return the venet for the column in a double
	 * format
	 * @param columnName Name of the column to test
	 * @return Double formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value 
	 */
	public double getDouble(String columnName) throws DataTypeConversionException;
	
	
	
	

	/**
	 * This call will return the venet for the column in a BigDecimal
	 * format
	 * @param columnName Name of the column to test
	 * @return BigDecimal formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value 
	 */
	public BigDecimal getBigDecimal(String columnName) throws DataTypeConversionException;
	
	
	
	
	/**
	 * This call will return the venet for the column in a byte array
	 * format
	 * @param columnName Name of the column to test
	 * @return byte[] formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value 
	 */
	public byte[] getBytes(String columnName) throws DataTypeConversionException;
	
	
	
	/**
	 * This call will return the value for the column in a java.sql.Date
	 * equivalent format
	 * @param columnName Name of the column  to test
	 * @return java.sql.Date formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value 
	 */	
	public Date getDate(String columnName) throws DataTypeConversionException;
	
	
	
	
	/**
	 * This call will return the value for the column in a java.sql.Time
	 * equivalent format 
	 * @param columnName Name of the column  to test
	 * @return Time formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value 
	 */
	public Time getTime(String columnName) throws DataTypeConversionException;
	
	
	/**
	 * This call will return the value for the column in a java.sql.Timestamp
	 * equivalent format
	 * @param columnName Name of the column  to test
	 * @return TimeStamp formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value 
	 */
	public Timestamp getTimestamp(String columnName) throws DataTypeConversionException;
	
	
	
	
	
	/**
	 * This returns the timestamp for the column.
	 * @param colName Name of the column whose value is returned.
	 * @return The timestamp in the Timestamp12 structure
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value 
	 */
	public Timestamp12 getTimestamp12(String colName) throws DataTypeConversionException;
	
	
	
	/**
	 * This call will return the value for the column in the equivelent 
	 * object type
	 * @param columnName Name of the column  to test
	 * @return Object formatted value of the column
	 * @throws DataTypeConversionException if unable to 
	 * 		   convert the value 
	 */
	public Object getObject(String columnName) throws DataTypeConversionException;
	
	
	
	
	
	/**
	 * This call sets the specified columnIndex to a Null value.
	 * <p><b>Warning</b> A column marked read only cannot be
	 * set - an InvalidSetDataException will be thrown by this method
	 * if an attempt is made to set a read only column</p>
	 * @param columnIndex The one based index of the column to set
	 * @throws InvalidSetDataException Reserved for future use  
	 * @throws DataTypeConversionException Reserved for future use  
	 */
	public void setNull(int columnIndex) throws DataTypeConversionException,
	                                            InvalidSetDataException;
	
	
	/**
	 * This method sets the specified column to the String
	 * value passed in
	 * @param columnIndex One based index of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue   New String value that needs to be set  
	 * @throws InvalidSetDataException If the columns are marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setString(int columnIndex,
	                       String newValue) throws DataTypeConversionException,
	                                            InvalidSetDataException;
	
	
	
	
	/**
	 * This method sets the specified column to the boolean
	 * value passed in
	 * @param columnIndex One based index of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The boolean value that neds to be set to the specifeid 
	 *                  column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setBoolean(int columnIndex,
	                        boolean newValue) throws DataTypeConversionException,
	                                                 InvalidSetDataException;
	
	
	
	
	
	/**
	 * This method sets the specified column to the byte 
	 * value passed in
	 * @param columnIndex One based index of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The byte value that neds to be set to the specifeid 
	 *                  column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setByte(int columnIndex,
	                     byte newValue) throws DataTypeConversionException,
	                                          InvalidSetDataException;
	
	
	
	
	
	
	/**
	 * This method sets the specified column to the Short
	 * value passed in
	 * @param columnIndex One based index of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The short value that neds to be set to the specifeid 
	 *                  column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setShort(int columnIndex,
	                      short newValue) throws DataTypeConversionException,
	                                             InvalidSetDataException;
	
	
	
	
	
	/**
	 * This method sets the specified column to the int
	 * value passed in
	 * @param columnIndex One based index of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The int value that neds to be set to the specifeid 
	 *                  column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setInt(int columnIndex,
	                    int newValue) throws DataTypeConversionException,
	                                         InvalidSetDataException;
	
	
	
	
	
	
	
	/**
	 * This method sets the specified column to the long
	 * value passed in
	 * @param columnIndex One based index of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The long value that neds to be set to the specifeid 
	 *                  column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setLong(int columnIndex,
	                     long newValue) throws DataTypeConversionException,
	                                          InvalidSetDataException;
	
	
	
	/**
	 * This method sets the specified column to the float
	 * value passed in
	 * @param columnIndex One based index of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The float value that neds to be set to the specifeid 
	 *                  column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */	
	public void setFloat(int columnIndex,
                          float newValue) throws DataTypeConversionException,
                                                 InvalidSetDataException;
	
	
	
	
	
	/**
	 * This method sets the specified column to the double
	 * value passed in
	 * @param columnIndex One based index of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The double value that neds to be set to the specifeid 
	 *                  column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setDouble(int columnIndex,
	                       double newValue) throws DataTypeConversionException,
	                                              InvalidSetDataException;
	
	
	/**
	 * This method sets the specified column to the big decimal
	 * value passed in
	 * @param columnIndex One based index of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The BigDecimal value that neds to be set to the specifeid 
	 *                  column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setBigDecimal(int columnIndex,
	                           BigDecimal newValue) throws DataTypeConversionException,
	                                                        InvalidSetDataException;
	
	
	/**
	 * This method sets the specified column to the byte array
	 * value passed in
	 * @param columnIndex One based index of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The byte[] value that neds to be set to the specifeid 
	 *                  column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setBytes(int columnIndex,
	                      byte[] newValue) throws DataTypeConversionException,
	                                             InvalidSetDataException;
	
	
	
	
	/**
	 * This method sets the specified column to the specified java.sql.Date 
	 * equivalent
	 * value passed
	 * @param columnIndex One based index of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The java.sql.Date value that needs to be set to 
	 *                 the specified column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setDate(int columnIndex,
	                     Date newValue) throws DataTypeConversionException,
	                                          InvalidSetDataException;
	
	
	
	
	/**
	 * This method sets the specified column to the specified Time 
	 * equivalent
	 * value passed
	 * @param colIndex One based index of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The Time value that needs to be set to 
	 *                 the specified column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setTime(int colIndex,
	                    Time newValue) throws DataTypeConversionException,
	                                          InvalidSetDataException;
	
	
	
	
 	/**
     * This sets the time value of the specified column.
     * @param columnIndex One based index of the colummn
     * @param newValue The new timestamp that needs to be set.
 	 * @throws DataTypeConversionException If unable to convert 
 	 *         newValue to a native type.
 	 * @throws InvalidSetDataException If unable to set a value for the specified
 	 *         column. 
     * 
     */
    public void setTimestamp(int columnIndex,
                             Timestamp newValue) throws DataTypeConversionException,
                                                        InvalidSetDataException;
	
    
 	/**
     * This sets the time value of the specified column.
     * @param columnIndex One based index of the colummn
     * @param newTimestampValue The new timestamp that needs to be set.
 	 * @throws DataTypeConversionException If unable to convert 
 	 *         newValue to a native type.
 	 * @throws InvalidSetDataException If unable to set a value for the specified
 	 *         column. 
     */
    public void setTimestamp12(int columnIndex,
                               Timestamp12 newTimestampValue) throws DataTypeConversionException,
                                                                     InvalidSetDataException;
	
    
    
    
    /**
	 * This call sets the specified column to a Null value.
	 * <p><b>Warning</b> A column marked read only cannot be
	 * set - an InvalidSetDataException will be thrown by this method
	 * if an attempt is made to set a read only column</p>
	 * @param colName Name of the column to set
	 * @throws InvalidSetDataException Reserved for future use  
	 * @throws DataTypeConversionException Reserved for future use  
	 */
	public void setNull(String colName) throws DataTypeConversionException,
	                                           InvalidSetDataException;
	
	
	
	/**
	 * This method sets the specified column to the String
	 * value passed in
	 * @param colName Name of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue   New String value that needs to be set  
	 * @throws InvalidSetDataException If the columns are marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setString(String colName,
	                       String newValue) throws DataTypeConversionException,
	                                                InvalidSetDataException;
	
	
	
	
	/**
	 * This method sets the specified column to the boolean
	 * value passed in
	 * @param colName Name of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The boolean value that neds to be set to the specifeid 
	 *                  column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setBoolean(String colName,
	                	    boolean newValue) throws DataTypeConversionException,
	                	                             InvalidSetDataException;
	
	
	
	
	
	/**
	 * This method sets the specified column to the byte 
	 * value passed in
	 * @param colName Name of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The byte value that neds to be set to the specifeid 
	 *                  column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setByte(String colName,
	                     byte newValue) throws DataTypeConversionException,
	                                          InvalidSetDataException;
	
	
	
	
	
	
	/**
	 * This method sets the specified column to the Short
	 * value passed in
	 * @param colName Name of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The short value that neds to be set to the specifeid 
	 *                  column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setShort(String colName,
	                      short newValue) throws DataTypeConversionException,
	                                             InvalidSetDataException;
	
	
	
	
	
	/**
	 * This method sets the specified column to the int
	 * value passed in
	 * @param colName Name of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The int value that neds to be set to the specifeid 
	 *                  column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setInt(String colName,
	                    int newValue) throws DataTypeConversionException,
	                                         InvalidSetDataException;
	
	
	
	
	
	
	
	/**
	 * This method sets the specified column to the long
	 * value passed in
	 * @param colName Name of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The long value that neds to be set to the specifeid 
	 *                  column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setLong(String colName,
	                     long newValue) throws DataTypeConversionException,
	                                          InvalidSetDataException;
	

	
	/**
	 * This method sets the specified column to the float
	 * value passed in
	 * @param colName Name of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The float value that neds to be set to the specifeid 
	 *                  column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setFloat(String colName,
	                      float newValue) throws DataTypeConversionException,
	                                             InvalidSetDataException;
	

	
	
	/**
	 * This method sets the specified column to the double
	 * value passed in
	 * @param colName Name of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The double value that neds to be set to the specifeid 
	 *                  column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setDouble(String colName,
	                       double newValue) throws DataTypeConversionException,
	                                                InvalidSetDataException;
	
	
	
	
	
	/**
	 * This method sets the specified column to the big decimal
	 * value passed in
	 * @param colName Name of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The BigDecimal value that neds to be set to the specifeid 
	 *                  column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setBigDecimal(String colName,
	                           BigDecimal newValue) throws DataTypeConversionException,
	                                                        InvalidSetDataException;
	
	
	
	
	/**
	 * This method sets the specified column to the byte array
	 * value passed in
	 * @param colName Name of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The byte[] value that neds to be set to the specifeid 
	 *                  column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setBytes(String colName,
	                      byte[] newValue) throws DataTypeConversionException,
	                                             InvalidSetDataException;
	
	
	
	
	/**
	 * This method sets the specified column to the specified java.sql.Date 
	 * equivalent value passed
	 * @param colName Name of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The java.sql.Date value that needs to be set to 
	 *                 the specified column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setDate(String colName,
	                     Date newValue) throws DataTypeConversionException,
	                                          InvalidSetDataException;
	
	
	
	/**
	 * This method sets the specified column to the specified Time 
	 * equivalent
	 * value passed
	 * @param colName Name of the column which is set to the 
	 *                    value specified by the newValue param
	 * @param newValue The Time value that needs to be set to 
	 *                 the specified column
	 * @throws InvalidSetDataException If the column is marked as read only.
	 * @throws DataTypeConversionException If unable to 
	 * 		   convert the newValue param to the underlying column's
	 * 		   data type
	 */
	public void setTime(String colName,
	                    Time newValue) throws DataTypeConversionException,
	                                          InvalidSetDataException;

	
	
 	/**
     * This sets the time value of the specified column.
     * @param colName Name of the colummn
     * @param newValue The new timestamp that needs to be set.
 	 * @throws DataTypeConversionException If unable to convert 
 	 *         newValue to a native type.
 	 * @throws InvalidSetDataException If unable to set a value for the specified
 	 *         column. 
     * 
     */
    public void setTimestamp(String colName,
                             Timestamp newValue) throws DataTypeConversionException,
                                                        InvalidSetDataException;
		
	
	
 	/**
     * This sets the time value of the specified column.
     * @param colName Name of the colummn
     * @param newTimestampValue The new timestamp that needs to be set.
 	 * @throws DataTypeConversionException If unable to convert 
 	 *         newValue to a native type.
 	 * @throws InvalidSetDataException If unable to set a value for the specified
 	 *         column. 
     */
    public void setTimestamp12(String colName,
                               Timestamp12  newTimestampValue) throws DataTypeConversionException,
                                                                      InvalidSetDataException;
    

}
