/*
 * Maps SQL Server bookmark positions to transaction log files by querying the customer database.
 * Each public method turns the position into hex text through the active bookmark handler,
 * converts that to the msdb LSN form, and opens its own connection, which it closes before
 * returning. logInfoForPosition names the one log holding the position, searching backup history
 * first and the online log second. requiredLogsFromPosition lists every backed-up log whose range
 * ends past the position and then the online log. healthCheckFromPosition keeps just those listed
 * files that are absent from the local file system.
 */
package com.galtetix.ts.source.logcleanup.retention;

import com.galtetix.ts.i18n.CdcResourceBundle;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.scrapers.bookmark.handlers.MssqlBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MssqlLogRetention extends LogRetention
{
    // Get all log files backed up since the input lsn. If the last_lsn is greater than
    // the starting position, the log file is backed up and therefore required.
    private static final String CDC_GET_TRAN_BACKUP_RETENTION_LIST = 
            "SELECT DISTINCT mf.physical_device_name AS file_name, bs.backup_finish_date as finish_date, bs.backup_size as file_size "+
                    "FROM  msdb.dbo.backupset bs INNER JOIN msdb.dbo.backupmediafamily mf ON bs.media_set_id = mf.media_set_id "+ 
                    "WHERE last_lsn > ? AND database_name = db_name()  AND bs.type='L' AND bs.first_lsn != bs.last_lsn ";
    
    // Get the online log file from dbo.sysfiles.
    private static final String CDC_GET_ONLINE_RETENTION_LIST = "SELECT filename  as file_name, getdate() as finish_date, size as file_size FROM dbo.sysfiles "+
            "WHERE status & 0x40 = 0x40";

    // Get the backed up log file this position is currently in.
    private static final String CDC_GET_CURRENT_TRAN_LOG_NAME
        = " SELECT DISTINCT mf.physical_device_name AS file_name, bs.backup_finish_date as finish_date, bs.backup_size as file_size " +
              " FROM  msdb.dbo.backupset bs " +
              " INNER JOIN msdb.dbo.backupmediafamily mf ON bs.media_set_id = mf.media_set_id " +
              " WHERE bs.last_lsn > ? AND bs.first_lsn < ? AND bs.database_name= db_name() AND bs.type='L' AND bs.first_lsn != bs.last_lsn";

    /**
     * Same text as the online retention list; logNameForPosition falls back to it when no backup
     * range contains the position. Rows are sysfiles entries whose status has the 0x40 bit set,
     * which both queries treat as the online log.
     */
    private static final String CDC_GET_CURRENT_LOG_NAME
        = "SELECT filename as file_name, getdate() as finish_date, size as file_size FROM dbo.sysfiles WHERE status & 0x40 = 0x40";

    /**
     * Returns the required logs that are missing locally, or an empty array when every one is
     * found; the result is never null.
     */
    public String[] healthCheckFromPosition(
        int serviceDefinitionUid, 
        RestartPosition restartPosition, 
        boolean verbose,
        CdcResourceBundle resourceBundle
    ) throws LogRetentionException
    {
        String[] arrayResult = new String[0];
        List<String> aList = new ArrayList<String>();
        // Asks for plain file names (verbose false) so each entry can be passed to File; the final
        // flag is not read by this class.
        String[] arrayOfLogs = requiredLogsFromPosition(
            serviceDefinitionUid,
            restartPosition,
            false,
            resourceBundle,
            true
        );
        if (arrayOfLogs == null)
        {
            throw new LogRetentionException(new LocalizableString(ResourceKey.LogRetention_InvalidPosition));
        }
        for (int i=0;i < arrayOfLogs.length ;i++)
        {
            // Existence is checked on this process's file system, with the path exactly as msdb or
            // sysfiles recorded it.
            boolean exists = new File(arrayOfLogs[i]).exists();
            if (!exists)
            {
                aList.add(arrayOfLogs[i]);
            }
        }
        if(aList.size() != 0)
        {
            arrayResult =  (String[]) aList.toArray(new String[aList.size()]);
        }
        return arrayResult;
    }

    public String logInfoForPosition(
        int serviceDefinitionUid, 
        CurrentPosition currentPosition, 
        boolean verbose, 
        CdcResourceBundle resourceBundle,
        boolean deleteTruncateAllowedOnDb2SapNw
    ) throws LogRetentionException
    {
        // Both overloads differ only in how the handler renders the position; the lookup and
        // formatting are shared in logNameForPosition.
        String positionAsHex = BookmarkHandlerProvider.getHandler().currentPositionToString(currentPosition);
        return logNameForPosition(positionAsHex,verbose);
    }

    public String logInfoForPosition(
        int serviceDefinitionUid, 
        RestartPosition restartPosition, 
        boolean verbose, 
        CdcResourceBundle resourceBundle,
        boolean deleteTruncateAllowedOnDb2SapNw
    ) throws LogRetentionException
    {
        String positionAsHex = BookmarkHandlerProvider.getHandler().restartPositionToString(restartPosition);
        return logNameForPosition(positionAsHex,verbose);
    }
    
    
    /**
     * Returns the file name of the log that holds the position, or with verbose a localized line
     * of name, size and finish time; the result is null when neither query returns a row.
     */
    private String logNameForPosition(
        String positionAsHex, 
        boolean verbose
    ) throws LogRetentionException
    {
        // Convert the position to the msdb LSN format used by the queries.
        String positionAsMsdbPosition = MssqlBookmarkHandler.convertToMsdbLsn(positionAsHex);
        
        Connection customerDbConnection = null;
        ResultSet rs = null;
        PreparedStatement getCurrentLogNameStatement = null;
        String logName = null; 
        try
        {
            customerDbConnection = TsEnvironment.getEnvironment().
                    openCustomerDatabaseConnection(
                        MetadataManager.getMetadataManager().getCustomerDatabaseParams(),
                        TSUtils.getLocalizedString(ResourceKey.LogRetention_MsSql)
                );

            // First query: a log backup whose first_lsn is below and last_lsn above the position,
            // so both parameters get the same LSN. For a position of 500, a backup spanning 400 to
            // 600 matches while one spanning 600 to 700 does not.
            getCurrentLogNameStatement = customerDbConnection.prepareStatement( CDC_GET_CURRENT_TRAN_LOG_NAME );
            /*
             * The log file is looked up in the msdb backups first and, if it is not found there,
             * in sysfiles where the online log is listed.
             */
            getCurrentLogNameStatement.setBigDecimal(1, new BigDecimal(positionAsMsdbPosition));
            getCurrentLogNameStatement.setBigDecimal(2, new BigDecimal(positionAsMsdbPosition));
            rs = getCurrentLogNameStatement.executeQuery();

            // Only the first matching row is used; if several backups match, which comes first is
            // left to the server, since the query has no ORDER BY.
            if( rs.next() )
            {
                if(verbose)
                {
                    logName = getVerboseInfo(rs).getLocalizedString(TSUtils.getResourceBundle());
                }
                else
                {
                    logName = rs.getString( "file_name" );
                }
            }
            else
            {
                // The first result set and statement are closed here because the variables are
                // reused for the fallback query, and the finally block can close only what they
                // last hold.
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(getCurrentLogNameStatement);
                getCurrentLogNameStatement = 
                    customerDbConnection.prepareStatement( CDC_GET_CURRENT_LOG_NAME );
                rs = getCurrentLogNameStatement.executeQuery();
                if( rs.next() )
                {
                    if(verbose)
                    {
                        logName = getVerboseInfo(rs).getLocalizedString(TSUtils.getResourceBundle());
                    }
                    else
                    {
                        logName = rs.getString( "file_name" );
                    }
                }
            }
            
        }
        catch (EnvironmentUserException e)
        {
            // A failure to open the connection is rethrown unchecked with its English text, so it
            // is not reported as a LogRetentionException the way SQL errors are.
            throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(TSUtils.getEnglishResourceBundle()), e);
        }
        catch (SQLException e)
        {
            throw new LogRetentionException(e);
        }
        finally
        {
            // Closing runs on every path, including after the fallback, and releases the
            // connection opened for this one lookup.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(getCurrentLogNameStatement);
            DbUtils.closeConnection(customerDbConnection);
        }
        
        return logName;
    }

    /**
     * Reads file_name, file_size and finish_date, so it works on rows from any of the four
     * queries, all of which alias their columns to these names.
     */
    private LocalizableString getVerboseInfo(ResultSet rs) throws SQLException
    {
        return new LocalizableString(ResourceKey.MssqlLogRetention_verbose, 
                    new Object[]{rs.getString("file_name"), rs.getBigDecimal("file_size"), 
                            rs.getTimestamp("finish_date")});
    }

    /**
     * Returns the backed-up logs from the position onward, followed by the online log last; with
     * verbose each entry is a localized description instead of a bare file name.
     */
    public String[] requiredLogsFromPosition(
        int serviceDefinitionUid, 
        RestartPosition restartPosition, 
        boolean verbose,
        CdcResourceBundle resourceBundle,
        boolean deleteTruncateAllowedOnDb2SapNw
     ) throws LogRetentionException
    {
        String positionAsHex = BookmarkHandlerProvider.getHandler().restartPositionToString(restartPosition);
        // Convert the position to the msdb LSN format used by the queries.
        String positionAsMsdbPosition = MssqlBookmarkHandler.convertToMsdbLsn(positionAsHex);
        
        Connection customerDbConnection = null;
        ResultSet rs = null;
        PreparedStatement getRetentionListStatement = null;
        String[] arrayLogNames = null; 
        try
        {
            /* Open customer database
             */
            customerDbConnection = TsEnvironment.getEnvironment().
                openCustomerDatabaseConnection(
                    MetadataManager.getMetadataManager().getCustomerDatabaseParams(),
                    TSUtils.getLocalizedString(ResourceKey.LogRetention_MsSql)
                );
            
            /* 
             * Get backed-up transactional log file info
             */
            List<String> listLogNames = getBackedUpTransactionLogInfo(customerDbConnection, verbose, positionAsMsdbPosition);
            
            /* 
             * Get online transactional log info
             */
            listLogNames.add(getOnlineLogInfo(customerDbConnection, verbose));

            if (listLogNames.size() != 0)
            {
                arrayLogNames =  (String[]) listLogNames.toArray(new String[listLogNames.size()]);
            }
        }
        catch (EnvironmentUserException e)
        {
            throw new RuntimeException(e.getLocalizableMessage().getLocalizedString(TSUtils.getEnglishResourceBundle()), e);
        }
        catch (SQLException e)
        {
            throw new LogRetentionException(e);
        }
        finally
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(getRetentionListStatement);
            DbUtils.closeConnection(customerDbConnection);
        }
        
        return arrayLogNames;
    }
    
    /**
     * Collects one entry per backup row whose last_lsn exceeds the position, in the order the
     * server returns them; an empty list means no backup reaches past the position. The caller's
     * connection is left open.
     */
    private List<String> getBackedUpTransactionLogInfo(Connection customerDbConnection, boolean verbose, String positionAsMsdbPosition) throws LogRetentionException
    {
        ResultSet rs = null;
        PreparedStatement getRetentionListStatement = null;
        List<String>listLogNames = new ArrayList<String>();
        try
        {
           getRetentionListStatement = customerDbConnection.prepareStatement( CDC_GET_TRAN_BACKUP_RETENTION_LIST);
           // The LSN text must parse as a number for BigDecimal; otherwise NumberFormatException
           // escapes unwrapped.
           getRetentionListStatement.setBigDecimal(1, new BigDecimal(positionAsMsdbPosition));
           rs = getRetentionListStatement.executeQuery();

           String logName = null;
           while (rs.next())
           {
               if(verbose)
               {
                   logName = getVerboseInfo(rs).getLocalizedString(TSUtils.getResourceBundle());
               }
               else
               {
                   logName = rs.getString("file_name");
               }
               listLogNames.add(logName); 
           }
        }
        catch (SQLException e)
        {
            throw new LogRetentionException(e);
        }
        finally
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(getRetentionListStatement);
        }
        return listLogNames;
    }

    /**
     * Returns the online log entry: if several rows match, the last one read wins, and with no
     * rows the result is null. The statement and result set are closed here, but the connection is
     * not.
     */
    private String getOnlineLogInfo(Connection customerDbConnection, boolean verbose) throws LogRetentionException
    {
        PreparedStatement getRetentionListStatement = null;
        ResultSet rs = null;
        try
        {
            getRetentionListStatement = customerDbConnection.prepareStatement( CDC_GET_ONLINE_RETENTION_LIST );
            rs = getRetentionListStatement.executeQuery();

            String logName = null;
            while (rs.next())
            {
                if(verbose)
                {
                    logName = getVerboseInfo(rs).getLocalizedString(TSUtils.getResourceBundle());
                }
                else
                {
                    logName = rs.getString("file_name");
                }
            }
            return logName;
        }
        catch (SQLException e)
        {
            throw new LogRetentionException(e);
        }
        finally
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(getRetentionListStatement);
        }

    }
}
