/*
 * Describes one binary log file: its name, first and last positions, GTID flag and server UUID,
 * plus a test of whether a read position falls inside it.
 */
package com.galtetix.ts.scrapers.mysqlscraper.reader;

import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

public interface BinaryLogRange {

	String getFileName()
	throws EnvironmentUserException;

	Boolean isGtidEnabled()
	throws EnvironmentUserException;

	String getGtidServerUuid()
	throws EnvironmentUserException;

	CurrentPosition getFirstPosition();

	CurrentPosition getLastPosition();

	boolean containsPosition(CurrentPosition readPosition);
}
