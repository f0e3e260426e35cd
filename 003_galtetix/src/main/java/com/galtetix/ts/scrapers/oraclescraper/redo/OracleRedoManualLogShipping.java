package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.util.trace.Trace;

import java.util.ArrayList;

/**
 * Archived-log-only reader for manual shipping. Lookup goes only through the cached archived log
 * list.
 */
public class OracleRedoManualLogShipping extends OracleRedoArchivedLogOnly
{
    private OracleRedoCachedArchivedLogList cachedArchivedList;

    protected OracleRedoManualLogShipping()
    {
        cachedArchivedList = OracleRedoCachedArchivedLogList.getInstance();
    }

    @Override
    public OracleRedologFileInfo getNextRedoLogFileByScn(long currentScn, int threadId) throws CustomerDatabaseException
    {

        // Cleared here and never set in this method, so it stays false even when a file is
        // returned.
        logEntryExists = false;

        // A sequence of 0 or less means the SCN is not registered in the cache yet.
        long sequence = cachedArchivedList.searchCachedSequenceByScn(threadId, currentScn);
        if(sequence <= 0)
        {
            // if the given scn is not found in the cached scn list, return null; the caller may retry later.
        	Trace.traceAlways("Returning Null, File is not registered yet.");
            return null;
        }
        // get redo file list

        ArrayList<OracleRedologFileInfo> archiveFiles = cachedArchivedList.getNextRedoFileBySequence(sequence,
            threadId, OracleRedoOnlineArchivedLogInformation.resetScn, null);

        // iterate the list, select the archived file and check the archived log exists or not
        for(OracleRedologFileInfo archivefile : archiveFiles)
        {
            // Only entries with the same thread and sequence and a non-empty archive name are
            // checked. The first accessible one is returned.
            if(((archivefile.getThreadId() == threadId) && (archivefile.getSequence() == sequence))
                && (archivefile.getArchiveLogName() != null) && (archivefile.getArchiveLogName().length() > 0))
            {
                if(checkRedoFileAccess(archivefile))
                {
                    // if file exists, then return file details otherwise continue checking
                    return archivefile;
                }

            }
        }

        Trace.traceAlways("Returning Null, File is not registered yet.");

        return null;
    }

}
