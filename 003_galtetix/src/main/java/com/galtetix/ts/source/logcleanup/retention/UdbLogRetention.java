/*
 * Implements log retention for the UDB source by turning the journal id into a node id and passing
 * it to DB2NativeAPI, together with the position's string form and the runCommand flag. Health
 * checks are not supported and return null. SQL, I/O and environment failures from the lookup are
 * each wrapped in a LogRetentionException.
 */
package com.galtetix.ts.source.logcleanup.retention;

import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.db2.DB2NativeAPI;

import java.io.IOException;
import java.sql.SQLException;

public class UdbLogRetention extends LogRetention
{

    /**
     * Not supported for this source.
     * 
     * @param journalId The id of the scraped journal
     * @param restart The restart position to run against
     * @param verbose Flag for whether the output should try to be as human-readable as possible. 
     *                Works from low-level "migrate" up to GalteTix user-friendly messages. 
     * @param resourceBundle Resource bundle for localization
     * @return always null
     */
    @Override
    public String[] healthCheckFromPosition(int journalId,
            RestartPosition restart, boolean verbose, CdcResourceBundle resourceBundle)
    throws LogRetentionException
    {
        // Callers must handle a null result here, not an empty array.
        return null;
    }

    @Override
    public String logInfoForPosition(int journalId, RestartPosition position, 
            boolean verbose, CdcResourceBundle resourceBundle, boolean runCommand)
    throws LogRetentionException
    {
        String logFileName = "";
        try
        {
           // The journal's object id is narrowed to an int and used as the DB2 node id. Any
           // high-order bits of the long value are lost.
           final int nodeId = (int)ScrapedJournals.getScrapedJournals().getJournal(journalId).getObjectId();
           // The position goes over only in its string form, and runCommand is passed through
           // unchanged to the native call.
           logFileName= DB2NativeAPI.getLogFileName(nodeId,position.toString(),runCommand);
        }
        catch (SQLException e)
        {
            throw new LogRetentionException(e);
        }
        catch (IOException e1)
        {
            throw new LogRetentionException(e1);
        }
        catch (EnvironmentUserException e2)
        {
            throw new LogRetentionException(e2);
        }
        return logFileName;
    }
    
    @Override
    public String logInfoForPosition(int journalId, CurrentPosition position, 
            boolean verbose, CdcResourceBundle resourceBundle, boolean runCommand)
    throws LogRetentionException
    {
        String logFileName = "";
        try
        {
           final int nodeId = (int)ScrapedJournals.getScrapedJournals().getJournal(journalId).getObjectId();
           // Same lookup as the RestartPosition overload: a CurrentPosition is also passed as its
           // string form, so both overloads behave alike for positions whose strings are the same.
           logFileName= DB2NativeAPI.getLogFileName(nodeId,position.toString(),runCommand);
        }
        catch (SQLException e)
        {
            throw new LogRetentionException(e);
        }
        catch (IOException e1)
        {
            throw new LogRetentionException(e1);
        }
        catch (EnvironmentUserException e2)
        {
            throw new LogRetentionException(e2);
        }
        return logFileName;
    }

    @Override
    public String[] requiredLogsFromPosition(int journalId, 
            RestartPosition restart, boolean verbose,  CdcResourceBundle resourceBudle, boolean runCommand)
    throws LogRetentionException
    {
        String  [] logFileNames = null;
 
        try
        {
            final int nodeId = (int)ScrapedJournals.getScrapedJournals().getJournal(journalId).getObjectId();
            logFileNames = DB2NativeAPI.requiredLogsFromPosition(nodeId,restart.toString(), runCommand);
            // A null or empty answer from DB2 is reported as an invalid position rather than
            // returned, so a successful call always yields at least one log file name.
            if(logFileNames==null || logFileNames.length==0)
            {
                throw new LogRetentionException(new LocalizableString(ResourceKey.LogRetention_InvalidPosition));
            }
            
        }
        catch (SQLException e)
        {
            throw new LogRetentionException(e);
        }
        catch (IOException e1)
        {
            throw new LogRetentionException(e1);
        }
        catch (EnvironmentUserException e2)
        {
            throw new LogRetentionException(e2);
        }
        
        return logFileNames;
    }

}
