package com.galtetix.ts.scrapers;

/**
 * This is an enumeration of Formal datatypes.  A Formal datatype is a
 * generic way of representing the datatype of a column, irrespective of the
 * underlying server database.
 */
public enum FormalColumnDatatype 
{
	/**
	 * Ordinals follow declaration order, so inserting a value shifts the ordinal of every value
	 * after it.
	 */
	BINARY,    //column should be represented as an tsBinary
	VARCHAR,   //column should be represented as a string
	BOOLEAN,   //column should be represented as a boolean
	FLOAT,     //column should be represented as a float,(inc fixed decimal) or int
	INT,
	BINARY_DECIMAL,
	TEXTNUMBER,  //column is text representation of a number that doesn't fit into int or long 
	DECFLOAT_IEEE, //column is IEEE floating decimal point type
	BINARY_DATETIMETZ,
	BINARY_DATETIME,
	BINARY_DATE, //column should be represented as a tsDate class
	BINARY_TIME, //column should be represented as a tsTime class
	UNSUPPORTED;//column datatype is not supported

}
