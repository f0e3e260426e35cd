package com.galtetix.ts.source.logcleanup.retention;

import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.LocalizableUserExitException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.handlers.OracleRedoBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoArchiveLogManager;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoOnlineArchivedLogInformation;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoSystemInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedologFileInfo;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleRedoEnvironment;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Oracle redo log retention. Each reported log is a string of comma-separated fields: the log
 * name, then its status tokens, built by checkAndAppendFileStatus.
 */
public class OracleRedoLogRetention extends LogRetention
{
    /**
     * Status tokens appended to log names. Entries are split on DELIMITER, so a log name that
     * contains a comma would be split into extra tokens.
     */
    private final static String ONLINE = "Online";
    private final static String AVAILABLE = "Available";
    private final static String NOT_AVAILABLE = "Not Available";
    private final static String EXISTS = "Exists";
    private final static String MISSING = "Missing";
    private final static String UNKNOWN = "Unknown";
    private final static String DELIMITER = ",";

    /**
     * 
     * @param journalId The id of the scraped journal
     * @param restart The restart position to run against
     * @param verbose (unused) Flag for whether the output should try to be as human-readable as possible. 
     *                Works from low-level "migrate" up to GalteTix user-friendly messages. 
     * @param resourceBundle Resource bundle for localization
     * @return array of the required logs for the journal with this restart position that are missing.
     * @exception LogRetentionException
     *         if no required logs could be found for the restart position
     */
    @Override
    public String[] healthCheckFromPosition(int journalId, RestartPosition restart, boolean verbose, 
            CdcResourceBundle resourceBundle) 
    throws LogRetentionException
    {
        // Stays zero-length when nothing is missing, so callers get an empty array and never null.
        String[] arrayResult=new String[0];
        ArrayList logList = new ArrayList();
        // Convert the restart position to full list of redo logs with status 
        String[]   arrayOfLogs = requiredLogsFromPosition(journalId, restart, false, resourceBundle,true);
        // An empty list means the position matched no logs at all. That is reported as an error,
        // not as "nothing missing".
        if (arrayOfLogs == null || 0 == arrayOfLogs.length )
        {
            throw new LogRetentionException(new LocalizableString(ResourceKey.MsgGetRequiredLogList_cannotFindPosition, 
                new Object[]{restart}));
        }
        
        // Either "Online" or entries of the form <log name>,<status>...
        if (arrayOfLogs[0].compareTo(ONLINE) != 0)
        {
            // Rule 1 : array should only contain the missing logs 
            // Rule 2 : for log shipping, also check the transfer, i.e. NOT_AVAILABLE || MISSING  
            if (TsProperties.getOracleLogShipping())
            {
                // With log shipping every entry has three tokens: name, transfer status and
                // existence. For example, "arch1,Available,Missing" is reported because its file
                // is Missing.
                for (int i = 0; i < arrayOfLogs.length; i++)
                {
                    StringTokenizer st = new StringTokenizer(arrayOfLogs[i],DELIMITER );            
                    st.nextToken(); // skip the log name
                    String transfer = st.nextToken();
                    String file =  st.nextToken();
                    
                    // A log counts as missing if it was not transferred, or if it was transferred
                    // but the file is absent.
                    if (transfer.equals(NOT_AVAILABLE) || file.equals(MISSING))               
                    {
                        logList.add(arrayOfLogs[i]);
                    }
                }
            }
            else
            {
                for (int i = 0; i < arrayOfLogs.length; i++)
                {
                    File logFile =  new File(new StringTokenizer(arrayOfLogs[i], DELIMITER).nextToken());
                    boolean exists = logFile.exists();
                    if (false == exists)
                    {
                       logList.add(arrayOfLogs[i]); 
                    }
                }
           }
        }
        
        // An empty list leaves arrayResult as the zero-length array created above.
        if ( logList.size() == 0 )
        {
            // No error
        }
        else
        {
            arrayResult = (String[]) (String[])logList.toArray( new String[logList.size()] );
        }
        return arrayResult;
    }
    
    /**
     * 
     * @param journalId The id of the scraped journal
     * @param position  Returned when we scrape the redo log for information
     * @param verbose (unused) Flag for whether the output should try to be as human-readable as possible. 
     *                Works from low-level "migrate" up to GalteTix user-friendly messages. 
     * @param resourceBundle Resource bundle for localized messages
     * @return archive log/redo with minimum scn number
     * @exception LogRetentionException If there are problems looking up the logs for the position. 
     */
    @Override
    public String logInfoForPosition(int journalId, RestartPosition position, 
            boolean verbose, CdcResourceBundle resourceBundle, boolean runCommand) 
    throws LogRetentionException
    {
        // Converts to a current position so both overloads share one lookup.
        CurrentPosition currentPosition = BookmarkBuilderProvider.getBuilder().createCurrentFromRestart(journalId, position);
        return logInfoForPosition(journalId, currentPosition, verbose, resourceBundle, runCommand);
    }
    @Override
    public String logInfoForPosition(int journalId, CurrentPosition position, 
            boolean verbose, CdcResourceBundle resourceBundle, boolean runCommand) 
    throws LogRetentionException
    {
        // Stays null if no instance returns a redo file. The archive-mode warning is then dropped
        // as well.
        String logInfo = null;
        Connection dbConn = null;
        String warningMessage = null;
        try
        {
            dbConn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection (
                    MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "Log Retention");            
            // Not being in archive mode is only a warning. The lookup still runs, and the warning
            // is put in front of the result.
            if( false == TsOracleRedoEnvironment.inArchiveMode(dbConn) )
            {
                LocalizableString warning = 
                    new LocalizableString(ResourceKey.TsOracleRedoEnvironment_WarningNoArchiveMode);
                warningMessage = warning.asEncodedString();
            }
            
            // 0 means no file has been seen yet. Any first SCN below 1 is treated the same way and
            // is replaced by the next instance's value.
            long lowestScn = 0;
            long scn = OracleRedoBookmarkHandler.getSCNFromPosition(position);
            OracleRedoSystemInfo oraSi = new OracleRedoSystemInfo(MetadataManager.getMetadataManager().getCustomerDatabaseParams());
            // Search all threads/instances for the redo file with the lowest first scn
            for (int instance = 1 ; instance <= oraSi.totalNumberOfInscopeNodes() ; instance++)
            {
                OracleRedoOnlineArchivedLogInformation redoLogInfo = 
                                    OracleRedoOnlineArchivedLogInformation.getRedoLogInformationController(instance);
                ArrayList<OracleRedologFileInfo> redoFiles = redoLogInfo.getRedoLogFilesByScn(scn, instance);
                OracleRedologFileInfo nextRedoFile = (redoFiles != null && redoFiles.size() > 0) ? redoFiles.get(0) : null;
                if (null != nextRedoFile)
                {
                    long firstScn = nextRedoFile.getFirstScn();
                    // Keeps the file with the lowest first SCN across instances. For example,
                    // first SCNs 500, 300 and 400 leave lowestScn at 300 with the second
                    // instance's file status.
                    if (lowestScn < 1)
                    {
                        lowestScn = firstScn;
                        logInfo = checkAndAppendFileStatus(nextRedoFile.getRedoFileName(),redoLogInfo.isLogShipping(), instance);
                    }
                    else if (lowestScn>firstScn)
                    {
                        lowestScn = firstScn;
                        logInfo = checkAndAppendFileStatus(nextRedoFile.getRedoFileName(),redoLogInfo.isLogShipping(), instance);
                    }
                }
            }
        }
        catch (SQLException e1)
        {
            throw new LogRetentionException(e1); 
        }
        catch (EnvironmentUserException e2)
        {
            throw new LogRetentionException(e2); 

        }
        catch (CustomerDatabaseException e3)
        {
            throw new LogRetentionException(e3); 

        }
        catch (LocalizableUserExitException e3)
        {
            throw new LogRetentionException(e3); 
        }
        finally
        {
            // Closed in finally so the connection is released even when the lookup throws.
            if( dbConn != null )
            {
                DbUtils.closeConnection(dbConn);
                dbConn = null;
            }   
        }
        
        // Result is "<warning>,<log info>". When log info is null, null is returned without the
        // warning.
        if ( ( null != warningMessage ) && (null != logInfo) )
        {
            logInfo = warningMessage.concat("," + logInfo);
        }
        
        return logInfo;
    }

    /**
     * 
     * @param journalId The id of the scraped journal
     * @param restart The restart position to run against
     * @param verbose (unused) Flag for whether the output should try to be as human-readable as possible. 
     *                Works from low-level "migrate" up to GalteTix user-friendly messages. 
     * @param resourceBudle Resource bundle for localization
     * @return array of all required archive logs for the journal with this restart position,
     *         or "Online" if only online redo logs are needed.
     * @exception LogRetentionException
     *         if the logs could not be looked up
     */
    @Override
    public String[] requiredLogsFromPosition(int journalId, RestartPosition restart,
            boolean verbose, CdcResourceBundle resourceBudle, boolean runCommand)
    throws LogRetentionException
    {
        ArrayList<String> logList = new ArrayList<String>();
        Connection dbConn = null;
        String[] array = new String[0];
        // Stays true until any archived file is seen on any instance. Online-only positions then
        // report just ONLINE.
        boolean onlineLog = true;
        try
        {
            dbConn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection (
                    MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "Log Retention");            
            if( false == TsOracleRedoEnvironment.inArchiveMode(dbConn) )
            {
                LocalizableString warning = 
                    new LocalizableString(ResourceKey.TsOracleRedoEnvironment_WarningNoArchiveMode);
                logList.add(warning.asEncodedString());
            }

            OracleRedoSystemInfo oraSi = new OracleRedoSystemInfo(MetadataManager.getMetadataManager().getCustomerDatabaseParams());
            // Search all threads/instances to find out needed redo files for each instance
            for (int instance = 1 ; instance <= oraSi.totalNumberOfInscopeNodes() ; instance++)
            {
                OracleRedoOnlineArchivedLogInformation redoLogInfo = 
                                    OracleRedoOnlineArchivedLogInformation.getRedoLogInformationController(instance);
                // restart.toString() must parse as a decimal long SCN. Otherwise Long.valueOf
                // throws NumberFormatException, which none of the catches below handle.
                ArrayList<OracleRedologFileInfo> redoFiles = redoLogInfo.getRedoLogFilesByScn((Long.valueOf(restart.toString())).longValue(), instance);
                if ((redoFiles != null) && (redoFiles.size()>0))
                {
                    for(OracleRedologFileInfo file:redoFiles)
                    {
                        String logName = file.getRedoFileName();
                        if (onlineLog && file.isArchived())
                            onlineLog = false;
                        // Online redo files only clear onlineLog. They are never added to the
                        // list.
                        if(!file.isArchived())
                            continue;    // skip online logs    
                        // Append the availability/existence status of the archive log
                        String logNameWithStatus = checkAndAppendFileStatus(logName, redoLogInfo.isLogShipping(), instance);
                        logList.add(logNameWithStatus);
                    }
                }
            }

            // This also discards the archive-mode warning, so callers can compare element 0 with
            // ONLINE.
            if (onlineLog) 
            {
                logList.clear();
                logList.add(ONLINE);
            }
            array = (String[])logList.toArray(new String[logList.size()]);
        }
        catch (SQLException e1)
        {
            throw new LogRetentionException(e1); 
        }
        catch (EnvironmentUserException e2)
        {
            throw new LogRetentionException(e2); 

        }
        catch (LocalizableUserExitException e3)
        {
            throw new LogRetentionException(e3); 
        }
        catch (CustomerDatabaseException e4)
        {
            throw new LogRetentionException(e4); 
        }
        finally
        {
            // Closed in finally so the connection is released on every exit path.
            if( dbConn != null )
            {
                DbUtils.closeConnection(dbConn);
                dbConn = null;
            }       
        }
        
        return array; 
    }

    /**
     * Common function for appending status to Redo/Archive-logs
     */
    private String checkAndAppendFileStatus(String logName,
            boolean isLogShipping, long threadId) throws SQLException, LocalizableUserExitException
    {
        // Produces one of three forms: "<path>,<Available|Not Available>,<Exists|Missing>" with
        // log shipping, "<name>,Unknown" for names starting with "+", or "<name>,<Exists|Missing>"
        // otherwise.
        OracleRedoArchiveLogManager archivelogManager = OracleRedoArchiveLogManager.getInstance();
        if (isLogShipping)
        {
            // Log shipping: <archive log path>,<Available|Not Available>,<Exists|Missing>
            boolean isSetAvailable = archivelogManager.isArchiveLogAvailable(logName);
            boolean exists = false;
            // Existence is checked only for available logs. An unavailable log is always reported
            // Missing and keeps the name it was given.
            if (isSetAvailable)
            {
                // From here on, the reported name is the CDC archive path for this thread, not the
                // name passed in.
                logName = archivelogManager.getCDCArchiveLogPath(logName, threadId);
                File fileObject = new File(logName);
                exists = fileObject.exists();
            }
            String textIsAvailable = isSetAvailable ? AVAILABLE : NOT_AVAILABLE;
            String textExists = exists ? EXISTS : MISSING; 
            // Add file status 
            logName = logName.concat(DELIMITER + textIsAvailable + DELIMITER + textExists);
        }
        else if (logName.startsWith("+"))
        {
           // ASM file names cannot be checked on the file system
           logName = logName.concat(DELIMITER + UNKNOWN ); 
        }
        else 
        {
           // Log located on the local file system
           String textExists = null;
           boolean exists = false;
           File fileObject = new File(logName);
           exists = fileObject.exists();
           textExists = exists ? EXISTS : MISSING;
           logName = logName.concat(DELIMITER + textExists);
        }
        return logName;
    }
}
