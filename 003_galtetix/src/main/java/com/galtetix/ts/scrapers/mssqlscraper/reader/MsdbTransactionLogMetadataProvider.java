/*
 * Reads backup-set metadata for one database from msdb through a prepared statement and turns each
 * row into a BackupSetInfo, collected in a BackupSetInfoSet. The constructor picks one
 * version-specific extractor, depending on TsMssqlEnvironment.isSql2014AndAbove(), which supplies
 * both the statement key and the row conversion. extractMetadataInternal binds the database name
 * and read position, converts the rows through that extractor, then closes its resources and rolls
 * the connection back. Subclasses reach the extractor only through getMsdbMetadataStatement,
 * convert and extractMetadataInternal.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.handlers.MssqlBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlStatementResourceKey;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsMssqlEnvironment;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class MsdbTransactionLogMetadataProvider implements TransactionLogBackupMetadataProvidable {
    private DbVersionMetadataExtractor dbVersionMetadataExtractor;

    /**
     * The choice is fixed at construction, so the version check must already give the right answer
     * when the object is created.
     */
    public MsdbTransactionLogMetadataProvider() {
        if (TsMssqlEnvironment.isSql2014AndAbove()) {
            dbVersionMetadataExtractor = new Sql2014UpTransactionLogMetadataProvider();
        } else {
            dbVersionMetadataExtractor = new Sql2012TransactionLogMetadataProvider();
        }
    }
    /**
     * Does nothing for a null connection; otherwise a failed rollback is rethrown as
     * EnvironmentUserException.
     */
    protected void rollback(Connection customerDatabaseConnection) throws EnvironmentUserException {

        if (customerDatabaseConnection == null) {
            return;
        }

        try {
            customerDatabaseConnection.rollback();
        }
        catch (SQLException e) {
            throw new EnvironmentUserException(e);
        }

    }

    protected MssqlStatementResourceKey getMsdbMetadataStatement() {
        return dbVersionMetadataExtractor.getStatement();
    }

    /**
     * Consumes the result set from its current row to the end, converting each row with the chosen
     * extractor; no rows gives an empty list.
     */
    protected List<BackupSetInfo> convert(ResultSet rs) throws SQLException {
        List<BackupSetInfo> entries  = new ArrayList<BackupSetInfo>();

        while (rs.next()) {
            entries.add(dbVersionMetadataExtractor.converCurrentRow(rs));
        }
        return entries;
    }

    protected BackupSetInfoSet extractMetadataInternal(Connection customerDatabaseConnection, String dbName, CurrentPosition readPosition, List<LocalizableString> warnings) throws EnvironmentUserException {

        // These asserts run only when the JVM has assertions enabled; otherwise null arguments are
        // not rejected at this point.
        assert customerDatabaseConnection != null : "A non null connection referring to either the current db that"
                + " can reach msdb database or a connection to msdb database to a specific database instance"
                + " needs to be provided";
        assert dbName != null : "Provide the database name for which the information about the transaction logs"
                + " needs to be provided. It acts as a filter to the returned data";
        assert readPosition != null : "ReadPosition can not be null. It represents the point after which the"
                + " transaction log information for the dbName is needed. It acts as a filter to exclude older"
                + " transaction logs";
        assert warnings != null : "warnings can not be null. Provide a list into which certain warnings could be"
                + " added.";

        MssqlStatementResourceKey msdbMetadataStatement = getMsdbMetadataStatement();

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<BackupSetInfo> entries;

        try {
            pstmt = customerDatabaseConnection.prepareStatement(msdbMetadataStatement.getSqlStatementString());
            // The read position is converted to a BigDecimal LSN; parameter 1 is the database name
            // and parameter 2 this LSN, so the statement text must take them in that order.
            BigDecimal readLsnBD = MssqlBookmarkHandler.getBigDecimalFromCurrent(readPosition);
            pstmt.setString(1, dbName);
            pstmt.setBigDecimal(2, readLsnBD);

            rs = pstmt.executeQuery();
            entries = convert(rs);

            return new BackupSetInfoSet(entries);
        } catch (SQLException e) {
            throw new EnvironmentUserException(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(pstmt);
            // Rolls back even after a successful read, ending the transaction the query ran in;
            // this happens after the result set and statement are closed.
            rollback(customerDatabaseConnection);
        }

    }

    /**
     * Reads the metadata columns by position: 1 file name, 2 first LSN, 3 last LSN, 4 checkpoint
     * LSN, 5 database backup LSN, 6 type, 7 date, 8 key algorithm. MssqlBookmarkBuilder turns each
     * LSN column into a CurrentPosition.
     */
    private abstract class DbVersionMetadataExtractor {
        protected abstract MssqlStatementResourceKey getStatement();
        protected abstract BackupSetInfo converCurrentRow(ResultSet rs) throws SQLException;

        protected String getFileName(ResultSet rs) throws SQLException {
            return (rs.getString(1));
        }

        protected CurrentPosition getFirstLsn(ResultSet rs) throws SQLException {
            BigDecimal firstLsnBD = rs.getBigDecimal(2);
            return MssqlBookmarkBuilder.constructCurrentPosition(firstLsnBD);
        }

        protected CurrentPosition getLastLsn(ResultSet rs) throws SQLException {
            BigDecimal lastLsnBD = rs.getBigDecimal(3);
            return MssqlBookmarkBuilder.constructCurrentPosition(lastLsnBD);
        }

        protected CurrentPosition getCheckPointLsn(ResultSet rs) throws SQLException {
            BigDecimal checkpointLsnBD = rs.getBigDecimal(4);
            return MssqlBookmarkBuilder.constructCurrentPosition(checkpointLsnBD);
        }

        protected CurrentPosition getDatabaseBackupLsn(ResultSet rs) throws SQLException {
            BigDecimal databasebackupLsnBD = rs.getBigDecimal(5);
            return MssqlBookmarkBuilder.constructCurrentPosition(databasebackupLsnBD);
        }

        protected String getType(ResultSet rs) throws SQLException {
            return rs.getString(6);
        }

        /**
         * Size comes from the file system, not the query: File.length gives the byte length of the
         * named backup file as seen from this process, and 0 when it does not exist there.
         */
        protected long getSize(String fileName) {
            File file = new File(fileName);
            return file.length();
        }

        protected Date getLastDate(ResultSet rs) throws SQLException {
            return  rs.getDate(7);
        }

        protected String getKeyAlgorithm(ResultSet rs) throws SQLException {
            return rs.getString(8);
        }
    }

    /**
     * Never reads column 8 and passes null as the key algorithm.
     */
    private class Sql2012TransactionLogMetadataProvider extends DbVersionMetadataExtractor {

        @Override
        protected final MssqlStatementResourceKey getStatement() {
            return MssqlStatementResourceKey.CDC_SQL_GET_BACKUP_SET;
        }

        @Override
        protected final BackupSetInfo converCurrentRow(ResultSet rs)
                throws SQLException {
            String fileName = getFileName(rs);
            return new BackupSetInfo(fileName, getFirstLsn(rs),
                    getLastLsn(rs), getCheckPointLsn(rs),
                    getDatabaseBackupLsn(rs), getSize(fileName),
                    getLastDate(rs), getType(rs), null);
        }

    }

    /**
     * Same as the 2012 variant, but it also reads the key algorithm from column 8.
     */
    private class Sql2014UpTransactionLogMetadataProvider extends DbVersionMetadataExtractor {
        @Override
        protected MssqlStatementResourceKey getStatement() {
            return MssqlStatementResourceKey.CDC_SQL_GET_BACKUP_SET_2014;
        }

        @Override
        protected BackupSetInfo converCurrentRow(ResultSet rs) throws SQLException {
            String fileName = getFileName(rs);
            return new BackupSetInfo(fileName,
                    getFirstLsn(rs),
                    getLastLsn(rs),
                    getCheckPointLsn(rs),
                    getDatabaseBackupLsn(rs),
                    getSize(fileName),
                    getLastDate(rs),
                    getType(rs),
                    getKeyAlgorithm(rs));
        }
    }
}
