package com.galtetix.ts.scrapers;

/**
 * Marker class indicating that data is not available.
 */
public class DataUnavailable
{
	/**
	 * @return the string used to indicate that data is unavailable.
	 */
	public String toString()
	{
		// Every instance prints the same fixed text.
		return "Data Unavailable";
	}
}
