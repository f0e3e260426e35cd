package com.galtetix.ts.client.messaging.common;

/**
 * Provides searchable text for rows.
 */
public interface ISearchable {

	/**
	 * Returns the searchable text for the row.
	 * Returns null if it is not applicable. 
	 */
	public String getSearchText(int row);

	/**
	 * Returns the number of searchable rows.
	 */
	public int getSearchCount();
}
