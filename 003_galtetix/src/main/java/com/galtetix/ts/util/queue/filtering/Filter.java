package com.galtetix.ts.util.queue.filtering;

/**
 * Filter abstract bas class to filter tables
 * 
 * <br>
 * 
 */
public abstract class Filter {

	/**
	 * Check if a table should be fetched
	 * 
	 * @param cce change table entry
	 * @return a boolean telling if we should fetch the entry
	 */
	public abstract boolean accept(Filterable cce);
}
