/*
 * Contract for the implementation PostgreSQLLogReader delegates to: initialise reading, read from
 * a start position and return a position, report physical bytes read, and release resources in
 * cleanup.
 */
package com.galtetix.ts.scrapers.postgresqlscraper;

import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.EnvironmentUserException;

public interface PostgreSQLLogReaderInterface {

	public long getPhysicalBytesRead();

	public void initializeSpecificLogReader()
				throws StopOnErrorException, EnvironmentUserException, StopComponentImmediateAbortException;

	public void cleanup() throws EnvironmentUserException;

	public CurrentPosition readLog(CurrentPosition startLsn);

}
