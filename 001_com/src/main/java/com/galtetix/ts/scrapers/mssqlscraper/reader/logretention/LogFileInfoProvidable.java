/*
 * Contract for sources that list the log files covering a read position, given the database
 * connection and the last log backup position.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader.logretention;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;

interface LogFileInfoProvidable {

	public LogFileInfoSet extractLogFiles(Connection customerDbConnection, CurrentPosition readPosition, CurrentPosition lastBackupPosition)
        throws EnvironmentUserException, LogIOException;

}
