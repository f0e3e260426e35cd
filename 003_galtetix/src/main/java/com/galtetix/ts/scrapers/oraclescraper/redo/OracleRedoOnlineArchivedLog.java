/*
 * Picks the first accessible redo log file for an SCN or a sequence from the candidates the
 * inherited lookups return, and returns null if none can be accessed. The list-returning methods
 * pass straight through to the inherited "all files" lookups.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;

public class OracleRedoOnlineArchivedLog  extends OracleRedoOnlineArchivedLogInformation
{

	@Override
	public OracleRedologFileInfo getNextRedoLogFileByScn(long searchScn, int threadId)
			throws CustomerDatabaseException
	{
		// Cleared first and set only when an accessible file is found, so it stays false whenever
		// null is returned.
		logEntryExists = false;

		ArrayList<OracleRedologFileInfo> redoLogFiles = getRedoFileNameByFirstScn(searchScn, threadId);

		// iterating the list and checking whether the redo log existence or not
		for(OracleRedologFileInfo file : redoLogFiles)
		{
			// Candidates are checked in list order, and the first accessible one is returned.
			if(checkRedoFileAccess(file))
			{
                logEntryExists = true;
                // if file exists, then return file details otherwise continue checking
                return file;

			}

		}

		Trace.traceAlways("Returning null for searchScn : " + searchScn);

		return null;
	}

	@Override
	public OracleRedologFileInfo getNextRedoLogFileBySequence(long searchSequence, int threadId) throws CustomerDatabaseException
	{
		// Unlike the SCN lookup, this one leaves logEntryExists untouched.
		ArrayList<OracleRedologFileInfo> redoLogFiles = getRedoFileNameBySequence(searchSequence, threadId);

		// iterating the list and checking whether the redo log existence or not
		for(OracleRedologFileInfo file : redoLogFiles)
		{
			if(checkRedoFileAccess(file))
			{
				return file;
			}

		}

		Trace.traceAlways("Returning null for searchSequence : " + searchSequence);

		return null;
	}

	@Override
	public ArrayList<OracleRedologFileInfo> getRedoLogFilesBySequence(long currentSequence, int threadId) throws CustomerDatabaseException
	{
		return getAllRedoFileNameBySequence(currentSequence, threadId);
	}

	@Override
	public ArrayList<OracleRedologFileInfo> getRedoLogFilesByScn(long currentScn, int threadId) throws CustomerDatabaseException
	{
		return getAllRedoFileNameByFirstScn(currentScn, threadId);
	}

}
