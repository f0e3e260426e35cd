package com.galtetix.ts.assertion;

import java.util.Arrays;

/**
 * Exception thrown when an unexpected result is obtained from a database query.
 * 
 * @see java.lang.RuntimeException
 */
public class UnexpectedQueryResultNecessityException extends NecessityException
{
	/**
	 * SerialUID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructs a new exception with the specified SQL query.
	 * 
	 * @param query the SQL query that returned the unexpected result
	 */
	public UnexpectedQueryResultNecessityException(String query)
	{
		// The query is inserted verbatim between quotes; a null query appears as 'null'.
		super("Unexpected query result for query '" + query + "'");
	}

	/**
	 * Constructs a new exception with the specified SQL query and query parameters.
	 * 
	 * @param query the SQL query that returned the unexpected result
	 * @param params the parameters passed to the SQL query
	 */
	public UnexpectedQueryResultNecessityException(String query, String[] params)
	{
		// Arrays.toString renders {"a","b"} as "[a, b]" and a null array as "null".
		this("Unexpected query result for query '" + query + "' Parameters: " +
				Arrays.toString(params));
	}
}
