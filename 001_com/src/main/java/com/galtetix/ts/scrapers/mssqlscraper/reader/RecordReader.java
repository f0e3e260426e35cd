package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

import java.nio.ByteBuffer;

/**
 * Base class for the version-specific record readers. It records the time and position of the last
 * commit record read.
 */
public abstract class RecordReader
{
	/** constant for an invalid commit read time in millis */
	static final long INVALID_COMMIT_READ_TIME = 0L;
	
	/** Log reader */
	protected MssqlLogReader myLogReader = null;

	/** Log reader interface */
	protected MssqlLogReaderInterface myLogReaderInterface;
	
	// the time this subscription last read a commit record at, in ms
	protected long lastCommitReadTimeInMillis = INVALID_COMMIT_READ_TIME;
	
	// the last CurrentPosition this subscription read a commit record at
	protected CurrentPosition lastCommitReadCurrentPosition;
	
	private static final boolean skipLogRecordToBeDeleted = true;
	/**
	 * Skip over an individual log record without buffering it.
	 * 
	 * @param sectorgroupBuffer The buffer that contains the log records.
	 * @param startReadCurrentPositionMeta the current position meta describing the start read position
	 * @return the number of bytes that were skipped.
	 * @throws HeadOfSectorGroupException 
	 */
	public abstract long skipLogRecord(ByteBuffer sectorgroupBuffer, CurrentPositionMeta startReadCurrentPositionMeta) throws HeadOfSectorGroupException;

	private static final boolean readAndBufferLogRecordToBeDeleted = true;
	/**
	 * Read the next log record and put it in the buffer.
	 * 
	 * @param lastValidPosition The position of the log record to read
	 * @param logRecBuf
	 * @return the number of bytes that were read.
	 * @throws HeadOfSectorGroupException 
	 * @throws UnknownRecordException 
	 * @throws StopOnErrorException 
	 */
	public abstract long readAndBufferLogRecord(CurrentPosition lastValidPosition, ByteBuffer logRecBuf) throws HeadOfSectorGroupException, UnknownRecordException, StopOnErrorException;

	/**
	 * Return the time of the last commit read in millis
	 * 
	 * @return The time of the last commit read in millis.
	 * 		If INVALID_COMMIT_READ_TIME is returned, it means
	 * no commit record was read at the time of this method
	 * invocation.
	 */
	protected long getLastCommitReadTimeInMillis()
	{
		// This is INVALID_COMMIT_READ_TIME (0) until a subclass records a commit read.
		return(lastCommitReadTimeInMillis);
	} // endmethod getLastCommitReadTimeInMillis

	/**
	 * Return the position of the last commit read.
	 * 
	 * @return The CurrentPosition of the last commit read. 
	 * 	If null is returned, it means no commit record was
	 * read at the time of this method invocation.
	 */
	protected CurrentPosition getLastCommitReadCurrentPosition()
	{
		return(lastCommitReadCurrentPosition);
	} // endmethod getLastCommitReadCurrentPosition

	/**
	 * Nullify CurrentPosition of last read position
	 *
	 */
	protected void setToNullReadCurrentPosition()
	{
		// Only the position is cleared. The last commit read time keeps its value.
		lastCommitReadCurrentPosition = null;
	} // endmethod setToNullReadCurrentPosition

	/**
	 * Is the logrecord of the given object in scope.
	 * 
	 * @param objectID the ID of the object the logrecord belongs to
	 * @param position logPosition where this logrecord is 
	 * @param beforeChange - flag indicating if before images
	 *                       are in scope.
	 * @return true if the logrecord is in scope.
	 */
	protected final boolean isInScope(long objectID, CurrentPosition position, boolean beforeChange)
	{
		// myLogReader starts null, so a subclass must set it before this is called. Scope is
		// decided by table id alone: a record counts as in scope whenever the pre-filter returns
		// non-null.
		return(myLogReader.getLogEntryPreFilterById().isLikelyInScope(objectID, ObjectIdType.TABLEID) != null);
	} // endmethod isInScope
} // endclass RecordReader
