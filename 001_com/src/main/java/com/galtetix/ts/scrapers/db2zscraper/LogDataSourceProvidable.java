package com.galtetix.ts.scrapers.db2zscraper;

import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.db2zscraper.storedproc.StoredProcDiagnostics;
import com.galtetix.ts.scrapers.db2zscraper.storedproc.StoredProcSetDiagnostics;
import com.galtetix.ts.scrapers.db2zscraper.storedproc.StoredProcStatistics;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.HashSet;

/**
 * Source of Db2z log data. Call order, per the methods' own comments: initialize(), then
 * initLogReading(), then readLog().
 */
public interface LogDataSourceProvidable extends AutoCloseable {

	/**
	 * Reads the log into the supplied block.
	 * 
	 * @throws CdcException
	 */
	void readLog(Db2zLogBlock block) throws CdcException;

	/**
	 * Must be called after the calling program sets its local variables but
	 * before reading from the log stream.
	 * 
	 * @param objectIdsParam
	 * @param curLogPosition
	 */
	void initLogReading(HashSet<ObjectId> objectIdsParam, final CurrentPosition curLogPosition) throws CdcException;

	/**
	 * Must be called before readLog().
	 * <p>
	 * @throws CdcException 
	 */
	void initialize() throws CdcException;

	/**
	 * 
	 * @return the head-of-log position.
	 * @throws CdcException 
	 */
	CurrentPosition headOfLog() throws CdcException;

	StoredProcDiagnostics diagnostics() throws EnvironmentUserException;
	
	StoredProcSetDiagnostics setDiagnostics(StoredProcSetDiagnostics inStoredProcSetDiagnostics) throws EnvironmentUserException;
	
	StoredProcStatistics statistics() throws EnvironmentUserException;
	
	/**
	 * Narrows AutoCloseable.close() so that try-with-resources callers only handle CdcException.
	 */
	@Override void close() throws CdcException;
}
