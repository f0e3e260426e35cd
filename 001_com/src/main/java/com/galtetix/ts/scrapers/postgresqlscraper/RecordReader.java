package com.galtetix.ts.scrapers.postgresqlscraper;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.DbTableName;

/**
 * Abstract class for record reader.
 */
public abstract class RecordReader
{	
	/**
	 * Subclasses set this in their constructor; isInScope depends on it.
	 */
	protected PostgreSQLLogReader pgLogReader = null;
	protected PostgreSQLLogReaderInterface pgLogReaderInterface;
	/**
	 * Zero until a commit record has been read.
	 */
	protected long lastCommitReadTimeInMillis ;
	protected CurrentPosition lastCommitReadCurrentPosition;
	
	/**
	 * Get the time of the last commit read by this RecordReader object.
	 * @return The time in milliseconds.
	 */
	protected long getLastCommitReadTimeInMillis()
	{
		return lastCommitReadTimeInMillis;
	}
	
	
	/**
	 * Get the CurrentPosition of the last commit read by this RecordReader object. 
	 * @return The CurrentPosition.
	 */
	protected CurrentPosition getLastCommitReadCurrentPosition()
	{
		return lastCommitReadCurrentPosition;
	}
	
	
	/**
	 * Set the CurrentPosition of the last read commit record to null.
	 */
	protected void setToNullReadCurrentPosition()
	{
		lastCommitReadCurrentPosition = null;
	}


	/**
	 * Determine if the row's table is within the scope. 
	 * @param dbTableName The table name including its schema.
	 * @param position The CurrentPosition.
	 * @param beforeChange "true" if it is an insert/update/delete. "false" if it is on the before image.
	 * @return "true" if the row is within scope. "false" if it is not within scope.
	 */
	protected final boolean isInScope(DbTableName dbTableName, CurrentPosition position, boolean beforeChange)
	{
		return pgLogReader.getLogEntryPreFilterByName().isLikelyInScope(dbTableName.getSchemaName(), dbTableName.getTableName());
	}
}
