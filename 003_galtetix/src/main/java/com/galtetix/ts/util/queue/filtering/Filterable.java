package com.galtetix.ts.util.queue.filtering;

import com.galtetix.ts.util.DbTableName;

/**
 * Interface to implement to enable a class to be filtered by the following
 * filter
 * 
 * <br>
 * 
 */
public interface Filterable {

	/**
	 * Retrieve the source database table name
	 * 
	 * @return the DbTableName of the table of the captured entry
	 */
	public DbTableName getSourceTableName();

	/**
	 * Retrieve the target database table name
	 * 
	 * @return the DbTableName of the table which will replicate the captured entry
	 */
	public DbTableName getTargetTableName();

}
