/*
 * Shared string constants for common literals, boolean and digit text, a wildcard and statistics
 * column names; interface fields are implicitly public static final.
 */
package com.galtetix.ts.client.resources;

public interface MessageConstants {

	String EMPTY_STRING = "";
	String EMPTY_SPACE = " ";
	String ROOT_NODE = "root"; 
	String NEW_LINE ="\n"; 
	String TRUE =	"true";	
	String FALSE =	"false";  
	String ZERO =	"0";
	String ONE =		"1";
	String TWO =		"2";					
	String WILDCARD =	"*";	
	String STATISTICS_COLUMN_DATE =	"Date";
	String STATISTICS_COLUMN_TIMESTAMP =	"Timestamp";
	
}
