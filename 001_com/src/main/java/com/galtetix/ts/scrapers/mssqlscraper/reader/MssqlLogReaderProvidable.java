package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.reader.logunit.LogUnitInfo;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Encapsulates provided methods by the Mssql{OS}LogReader classes
 */
public interface MssqlLogReaderProvidable
{
	/**
	 * Check the startup position of the log reader and determine whether the start
	 * LSN is at the end of the log.
	 * @param currentStartPosition The LSN to start reading at.
	 * @param cursorCon customer database connection for executing wrapped cursor
	 * @throws EnvironmentUserException 
	 * @throws SQLException 
	 */
	public void checkStartupLogReader(CurrentPosition currentStartPosition, Connection cursorCon) throws EnvironmentUserException, SQLException;

	/**
	 * Method of handling a log unit info not found by the record reader
	 * @throws EnvironmentUserException 
	 */
	public void handleLogUnitInfoNotFound(CurrentPositionInfo currentPositionInfo) throws EnvironmentUserException;
	
	/**
	 * Get the sleep timeout upon hitting head of log
	 */
	public long getHeadOfLogSleepTimeout();
	
	/**
	 * Method to handle when head of log has been reached
	 */
	public void handleHeadOfLog(CurrentPositionInfo currentPositionInfo, LogUnitInfo currentVlfInfo);
}
