package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

/**
 * This interface defines common interface that are to be offered by
 * the Mssql{OS}LogReader classes for the Mssql{Version}RecordReader classes
 */
public interface MssqlLogReaderInterface
{
	/**
	 * Interface fields are implicitly public, static and final, so this is a compile-time constant
	 * that every implementing class sees and that gets inlined where it is read.
	 */
	public static final boolean toBeDeleted = true;

	/**
	 * Get the total bytes read physically so far.
	 * If the log data source is a LogInputStream, then
	 * it will return the total bytes physically read so far
	 * by the LogInputStream (i.e. number of bytes fetched from
	 * disk, which could be more than what is requested in the
	 * read(byte[] buf, int off, int len) method).
	 * <p>
	 * Otherwise, for ReadBuffer data source, it simply returns
	 * the count of the successfully returned data atom so far.
	 */
	public long getPhysicalBytesRead();
	
	/**
	 * Get the record reader specific to the target Mssql platform
	 */
	public RecordReader getRecordReader();

	/**
	 * Initialize the specific log reader such as opening
	 * the log source stream (in case of online log reading)
	 * or positioning to the correct offset for a flat backup
	 * archive log read.
	 * @throws EnvironmentUserException 
	 * @throws StopOnErrorException 
	 */
	public void initializeSpecificLogReader() throws StopOnErrorException, EnvironmentUserException;

	/**
	 * Get the next record from the transaction log and pass it on to
	 * the log preprocessor
	 * @param readPosition the read position to read the log from
	 * @return the position continuing from where the log read left off
	 */
	public CurrentPosition readLog(CurrentPosition readPosition);

	/**
	 * Stop reading the log
	 */
	public void stopLogReader();
}
