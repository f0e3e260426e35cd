/*
 * Runs queries against a customer database connection and turns each result into a small value
 * object: file ids and handles into an OnlineFileInfoSet, the server process id into an int,
 * per-row log info into OnlineLogVlfHeaderInfo, and the distributor and local server name into
 * MssqlReplicationInfo. Each method opens its own Statement and ResultSet, closes both in a
 * finally block, and wraps any SQLException in EnvironmentUserException. The class keeps no state,
 * so its methods can be called in any order.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlStatementResourceKey;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MetadataProvider {
    /**
     * Joins file I/O stats for the current database with sys.sysfiles on file id and keeps only
     * files whose status has the 0x40 bit set; the columns are file id, handle text and file name,
     * read by position.
     */
    private static final String HANDLER_PROVIDER_STATETEMENT = " SELECT f.fileid, st.file_handle, f.filename from sys.dm_io_virtual_file_stats (db_id(), null) st  INNER JOIN sys.sysfiles f ON f.fileid = st.file_id where f.status & 0x40 = 0x40";


    public OnlineFileInfoSet loadOnlineLogFileInfoSet(Connection customerDatabaseConnection) throws EnvironmentUserException {

        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = customerDatabaseConnection.createStatement();
            rs = stmt.executeQuery(HANDLER_PROVIDER_STATETEMENT);
            // A HashSet, so rows that repeat a file id collapse into one entry, because
            // OnlineFileInfo equality compares only fileId.
            Set<OnlineFileInfo> onlineFileHandlers = new HashSet<OnlineFileInfo>();

            while (rs.next()) {
                int fileId = rs.getInt(1);
                // The handle arrives as text whose first two characters are cut off before the
                // rest is parsed as base 16, so "0x1A4" gives 420; text that is not hex raises
                // NumberFormatException, which is not turned into EnvironmentUserException.
                String fileHandleString = rs.getString(2).substring(2);
                long fileHandle = Long.parseLong(fileHandleString, 16);
                onlineFileHandlers.add(new OnlineFileInfo(fileId, fileHandle, rs.getString(3)));
            }

            // The set's constructor throws NecessityException if two rows with different file ids
            // share a name or handle.
            return new OnlineFileInfoSet(onlineFileHandlers);
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);

        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
    }

    /**
     * Returns the current Process Id
     *
     * @param customerDatabaseConnection connection to the current database
     * @return ProcessId of the SQL Server
     */
    public int loadMssqlProcessId(Connection customerDatabaseConnection) throws EnvironmentUserException {
        ResultSet rs = null;
        Statement stmt = null;

        try {
            // The SQL text comes from a resource key, and only the first column of the first row
            // is read.
            String processIdQuery = MssqlStatementResourceKey.CDC_SQL_PROCESSID.getSqlStatementString();
            stmt = customerDatabaseConnection.createStatement();
            rs = stmt.executeQuery(processIdQuery);

            if (rs.next()) {
                return rs.getInt(1);
            } else   {

                // this returns at least one row, normally it should be valid
                throw new AssertionError("Process ID query '" + processIdQuery + "' did not return any rows.");

            }

        }
        catch (SQLException e) {
            throw new EnvironmentUserException(e);
        }
        finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }

    }

    /**
     * Reads one row at a time, by column name, and builds an OnlineLogVlfHeaderInfo for each,
     * keeping result order; an empty result gives an empty list.
     */
    public List<OnlineLogVlfHeaderInfo> loadDbccLogInfo(Connection customerDbConnection) throws EnvironmentUserException {

        Statement stmt = null;
        ResultSet rs = null;

        try {
            try {
                stmt = customerDbConnection.createStatement();
                rs = stmt.executeQuery(MssqlStatementResourceKey.CDC_SQL_DBCC_LOGINFO.getSqlStatementString());
                List<OnlineLogVlfHeaderInfo> infos = new ArrayList<OnlineLogVlfHeaderInfo>();
                while (rs.next()) {
                    long fSeqNo = rs.getLong("FSeqNo");
                    int fileId = rs.getInt("FileId");
                    long fileSize = rs.getLong("FileSize");
                    long startOffset = rs.getLong("StartOffset");
                    // Status is masked to its low 16 bits and parity to its low 8, so a status of
                    // 0x12345 becomes 0x2345 and a parity of -1 becomes 255.
                    int status = rs.getInt("Status") & (0xFFFF);
                    int parity = rs.getInt("Parity") & (0xFF);
                    // Version and write sequence number are not read from this result, so both are
                    // set to OnlineLogVlfHeaderInfo.UNKNOWN.
                    OnlineLogVlfHeaderInfo onlineLogVlfHeaderInfo = new OnlineLogVlfHeaderInfo(fileId, parity, OnlineLogVlfHeaderInfo.UNKNOWN, fSeqNo, status, OnlineLogVlfHeaderInfo.UNKNOWN, fileSize, startOffset);
                    infos.add(onlineLogVlfHeaderInfo);
                }
                return infos;
            } catch (SQLException e) {
                throw new EnvironmentUserException(e);
            }

        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }

    }

    /**
     * Queries the distributor first, so when that fails the exception comes from loadDistributor
     * and the server-name query is never run.
     */
    public MssqlReplicationInfo loadMssqlReplicatioInfo(Connection customerDbConnection) throws EnvironmentUserException {
        String distributor = loadDistributor(customerDbConnection);
        String localServer = loadLocalServer(customerDbConnection);
        return new MssqlReplicationInfo(distributor, localServer);
    }

    public String loadDistributor(Connection customerDbConnection) throws EnvironmentUserException {
        Statement stmt = null;
        ResultSet getDistributorRS = null;
        String distributor = null;

        try {
            stmt = customerDbConnection.createStatement();
            String getDistributorQuery = "EXEC sp_helpdistributor";
            getDistributorRS = stmt.executeQuery(getDistributorQuery);

            // A missing row and a null distributor column are reported under different resource
            // keys, so callers can tell an empty result from an unconfigured distributor.
            if (!getDistributorRS.next()) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_NoResult, new String[] {getDistributorQuery}));
            }

            distributor = getDistributorRS.getString("distributor");

            // The null check on distributor already covers SQL NULL, since getString returns null
            // for it; wasNull repeats that test.
            if (distributor == null || getDistributorRS.wasNull()) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_DistributionNotConfigured));
            }

        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(getDistributorRS);
            DbUtils.closeStatement(stmt);
        }
        return distributor;
    }

    public String loadLocalServer(Connection customerDbConnection) throws EnvironmentUserException {
        Statement stmt = null;
        ResultSet getLocalServerRS = null;
        String localServer = null;

        try {
            stmt = customerDbConnection.createStatement();
            String getLocalServerQuery = "SELECT CAST(SERVERPROPERTY('SERVERNAME') AS VARCHAR(128))  AS INSTANCE_NAME";
            getLocalServerRS = stmt.executeQuery(getLocalServerQuery);

            if (!getLocalServerRS.next()) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_NoResult, new String[] {getLocalServerQuery}));
            }

            // Reads the server name by column position; a missing row and a NULL value both fail,
            // under the NoResult and NoRows keys respectively.
            localServer = getLocalServerRS.getString(1);

            if (localServer == null || getLocalServerRS.wasNull()) {
                throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsMssqlEnvironment_NoRows, new String[] {getLocalServerQuery}));
            }

        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(getLocalServerRS);
            DbUtils.closeStatement(stmt);
        }
        return localServer;
    }

}
