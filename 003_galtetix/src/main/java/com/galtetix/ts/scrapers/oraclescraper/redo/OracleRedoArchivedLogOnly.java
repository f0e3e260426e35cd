package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;

/**
 * Readable archived only log files
 * <p>
 * This version of its superclass will return ONLY archived information.
 */
public class OracleRedoArchivedLogOnly extends OracleRedoOnlineArchivedLogInformation {
	// == MEMBERS

	/** extractor for filenames from system defs */
	protected static final String FILENAMEEXTRACTOR = "^(.+)/([^/]+)$";

	// ============================================================================================== //
	// ============================================================================================== //
	// ============================================================================================== //

	// ============================================================================================== //

	/**
	 * Get the next redo log file by SCN
	 * <p>
	 * It returns the first archived info object whose file is accessible.
	 * 
	 * @param currentScn SCN, whos info objects we are looking for
	 * @param threadId  different log-files for possibly different threads
	 * @return requested OracleRedologFileInfo object; or null if no accessible archived file exists
	 */
	@Override
	public OracleRedologFileInfo getNextRedoLogFileByScn(final long currentScn, int threadId)
			throws CustomerDatabaseException {

		// Reset flag
		logEntryExists = false;

		// get next redo log file by SCN
		final ArrayList<OracleRedologFileInfo> redoFiles = getRedoFileNameByFirstScn(currentScn, threadId);

		// Get only accessible files
		for (OracleRedologFileInfo file : redoFiles) {
			// Files are tried in list order, and the first one that is archived and accessible
			// wins; online files are skipped. logEntryExists becomes true only when a file is
			// returned.
			if (file.isArchived()&& checkRedoFileAccess(file)) {
				// Access possible
				logEntryExists = true;
				
				// Return file
				return ( file );
			}
		}

		// Signal error - but also return null
		Trace.traceAlways("returning null for currentScn: " + currentScn);
		// The flag stays false here, the same as when no file is listed for the SCN.
		return (null);

	}

	/**
	 * Get the next redo log file by log sequence number
	 * 
	 * @param currentSequence
	 *            log sequence
	 * @param threadId
	 *            different log-files for possibly different threads
	 * @return next redo log file info for given log sequence number
	 */
	@Override
	public OracleRedologFileInfo getNextRedoLogFileBySequence(final long currentSequence, int threadId)
			throws CustomerDatabaseException {

		// Reset flag
		logEntryExists = false;

		final ArrayList<OracleRedologFileInfo> redoFiles = getRedoFileNameBySequence(currentSequence, threadId);

		// Get only accessible files
		for (OracleRedologFileInfo file : redoFiles) {
			// Mark that at least one file was found
			if (!logEntryExists) {
				// Unlike the SCN lookup, the flag is set as soon as any file is listed. A null
				// result with the flag true means files exist for the sequence but none is
				// archived and accessible; with the flag false, none is listed.
				logEntryExists = true;
			}
			
			// See comments under getNextRedoLogFileByScn
			if (file.isArchived()&& checkRedoFileAccess(file)) {
				// Return file
				return ( file );
			}
		}

		// Signal error - but also return null
		Trace.traceAlways("Returning null for currentSequence : " + currentSequence);
		// The caller tells the two null cases apart by logEntryExists.
		return (null);
	}

	/**
	 * Get all redo files for given sequence
	 * 
	 * @param threadId
	 *            different log-files for possibly different threads
	 * @return list of redo log file infos
	 */
	@Override
	public ArrayList<OracleRedologFileInfo> getRedoLogFilesBySequence(final long currentSequence, final int threadId)
			throws CustomerDatabaseException {

		// get all redo files
		// return them
		return getAllRedoFileNameBySequence(currentSequence, threadId);
	}

	/**
	 * Get all redo log file by SCN
	 */
	@Override
	public ArrayList<OracleRedologFileInfo> getRedoLogFilesByScn(final long currentScn, final int threadId)
			throws CustomerDatabaseException {

		// Get all redo files
		// Unlike getNextRedoLogFileByScn, this list is not filtered for archived or accessible
		// files.
		return getAllRedoFileNameByFirstScn(currentScn, threadId);
	}
}
