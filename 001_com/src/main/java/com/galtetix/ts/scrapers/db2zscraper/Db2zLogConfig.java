package com.galtetix.ts.scrapers.db2zscraper;

import com.galtetix.ts.customertable.db2z.dao.Db2zTablePropertiesDAO;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.bookmark.builders.Db2zBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * DB2zLogConfig
 * <p>
 * This class is responsible for setting up a table for mirroring.
 */
public class Db2zLogConfig extends LogConfig {
    public Db2zLogConfig(String inSubName, CustomerDatabaseParams customerDatabaseParams) {
        super(inSubName, customerDatabaseParams);
    }

    /**
     * Set data capture on or off for the table.
     */
    @Override
    public void setTableDataCapture(String schemaName, String tableName, boolean captureOn)
            throws SQLException, EnvironmentUserException, AgentException {

        // A connection is opened for each call and closed by try-with-resources, also when a query
        // or ALTER throws.
        try (Connection customerDatabaseConnection = TsEnvironment.getEnvironment()
                .openCustomerDatabaseConnection(customerDatabaseParams, "DataCapture")) {

            // Build the full path name for the table
            DbTableName dbTableName = DbTableName.getDbTableName(this.getDbName(), schemaName, tableName);

            Db2zTablePropertiesDAO dao = new Db2zTablePropertiesDAO();
            // Determine if data capture is on or off
            boolean isDataCaptureOn = dao.isDataCaptureOn(customerDatabaseConnection, dbTableName);

            // ALTER is issued only when the current state differs from the requested one, so
            // repeating a call with the same flag changes nothing.
            if (captureOn && !isDataCaptureOn) {
                dao.alterDataCaptureToOn(customerDatabaseConnection, dbTableName);
            } else if (!captureOn && isDataCaptureOn) {
                dao.alterDataCaptureToOff(customerDatabaseConnection, dbTableName);
            }
        }
    }

    /**
     * db2z does not support this method, make it empty
     */
    @Override
    public void setTableDataCaptureNoLogging(DbTableName[] fullTableNames,
            MultiJournalCurrentPosition logReaderResumePosition) throws CdcException, SQLException {
        // Nothing
    }

    /**
     * Get db2z's bookmark
     */
    @Override
    public JournalBookmark getBookmark(Connection conn, SrcJournal journal, LatestBookmarkContext context)
            throws CdcException, SQLException {

        // For a full refresh we are going to acquire an Exclusive table lock to force out all updates for this user connection,
        // and force applied transactions from other connections,
        // so the returned bookmark is guaranteed to be past any updates currently applied by the DB.
        JournalBookmark bookmark;
        // The lock is taken only when a refresh starts in mirror mode on a read-write transaction;
        // every other case reads the head of log without locking.
        if (context.getEvent().isStartRefresh()
                && context.getReplicationMode().isMirror()
                && context.getTransactionType().isReadWrite()) {

            try {
                Db2zTablePropertiesDAO dao = new Db2zTablePropertiesDAO();
                // Open Exclusive table lock to force out updates to log.
                dao.lockTable(conn, context.getTableName());

                // Get head of log while table locked.
                bookmark = getHeadOfLogBookmark(conn);
            } finally {
                conn.commit(); // close transaction, release the lock, COMMIT is called even used read only connection.
                // TODO: Exceptions from conn.commit could hide exceptions from above error.
            }
        } else {
            bookmark = getHeadOfLogBookmark(conn);
        }

        return bookmark;
    }

    /**
     * Find the bookmark at the head of log
     */
    private JournalBookmark getHeadOfLogBookmark(Connection conn) throws CdcException {
        // All three positions come from a single head-of-log read, so the bookmark's restart,
        // commit and current positions describe the same point.
        CurrentPosition currentPosition = getHeadOfLogPosition(conn);

        // Restart and commit positions are both derived from the current position
        Db2zBookmarkBuilder bookmarkBuilder = new Db2zBookmarkBuilder();

        RestartPosition restartPosition = bookmarkBuilder.createRestartFromCurrent(currentPosition);
        CommitPosition commitPosition = bookmarkBuilder.createCommitFromCurrent(currentPosition);

        return JournalBookmark
                .buildBookmarkFromPositions(restartPosition, commitPosition, currentPosition);
    }

    /**
     * Find the position at the head of the log.
     */
    private CurrentPosition getHeadOfLogPosition(Connection conn) throws CdcException {
        // A new provider is created for each lookup rather than kept between calls.
        LogDataSourceProviderFactory dataSourceProviderFactory = new LogDataSourceProviderFactory();
        LogDataSourceProvidable dataSourceProvider = dataSourceProviderFactory.create(conn, customerDatabaseParams);

        // The provider is closed whether headOfLog returns or throws.
        try (dataSourceProvider) {
            dataSourceProvider.initialize();
            return dataSourceProvider.headOfLog();
        }
    }
}
