package com.galtetix.ts.scrapers;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Class that encapsulates log configuration specific items.
 */
public abstract class LogConfig
{
    /**
     * Both fields are final, so a LogConfig stays bound to one subscription and data server for
     * its lifetime.
     */
    protected final String subName;
    protected final CustomerDatabaseParams customerDatabaseParams;

    /**
     * Public and mutable with no synchronization here, so callers update it directly; it starts at
     * 0.
     */
    public long newTablesCount = 0;

    public LogConfig(String subName, CustomerDatabaseParams customerDatabaseParams)
    {
        this.subName = subName;
        this.customerDatabaseParams = customerDatabaseParams;
    }
    public String getDbName()
    {
        return customerDatabaseParams.getName();
    }

    /**
     * Sets data capture for a given table.
     *
     * @param tableQualifier the table qualifier.  Can be null.
     *
     * @param tableName the table name.
     *
     * @param markCapture flag indicating whether the table should be marked for capture.
     *
     * @throws CdcException
     *
     * @throws SQLException
     */
    abstract public void setTableDataCapture(String tableQualifier, String tableName, boolean markCapture)
        throws CdcException, SQLException;

    /**
     * Sets data capture for a set of tables without logging.
     *
     */
    abstract public void setTableDataCaptureNoLogging(DbTableName tables[], MultiJournalCurrentPosition mijCurrentPosition)
        throws CdcException, SQLException;

    /**
     * Checks whether a static table can be replicated.
     *
     * @param con the connection.
     *
     * @param tableQualifier the table qualifier.  Can be null.
     *
     * @param tableName the table name.
     *
     * @throws SQLException for all failures.
     *
     * @throws EnvironmentUserException for failing to get the table details.
     */
    public void canReplicateStaticTable(Connection con, String tableQualifier, String tableName)
        throws SQLException, EnvironmentUserException
    {
        //Stub method
    }

    /**********
     *
     * Specific platform validation methods
     *
     *********/

    /**
     * Performs any platform specific validation that indicates whether a table can be replicated or not.
     *
     * @param dbConnection the database connection.
     *
     * @param schemaName the schema name (can be null).
     *
     * @param tableName the unquoted table name.
     *
     * @return <code>true</code> if the table can be replicated, <code>false</code> otherwise.
     *
     * @throws SQLException for fatal error getting the information
     *
     * @throws EnvironmentUserException to log spool failure message.
     */
    public boolean canReplicateThisTable(Connection dbConnection, String schemaName, String tableName)
        throws SQLException, EnvironmentUserException
    {
        // Default accepts every table; platform subclasses override this to reject tables they
        // cannot replicate.
        return true;
    }

    /**
     * Check if table has sufficient supplemental logging.
     * @param dbTable
     * @param tlogOn
     * @return flag indicating whether the table has sufficient supplemental logging.
     * @throws SQLException
     * @throws EnvironmentUserException
     */
    public boolean isSupplementalLoggingSufficient(DbTableName dbTable, boolean tlogOn) throws SQLException,
            EnvironmentUserException
    {
        // Defaults to true, so subclasses that cannot check supplemental logging never block a
        // table here.
        return true;
    }

    /**
     * Logs under the subName argument, which shadows the subName field, so the caller chooses the
     * subscription named in the event.
     */
    public void logEventForNonReplicatableTable(String subName, DbTableName table)
    {
        EventLogger.logSourceEvent(
                EventType.I_RULES_TABLE_PARKED,
                new Object[]{subName, table, TransformationServerProduct.getProductNameWithDatabase()},
                null,
                subName,
                getClass());
    }

    /**
     * Builds one bookmark per scraped journal and returns it as a view of the container. With no
     * journals outside replay mode, the view holds no journal bookmarks.
     */
    public MultiJournalBookmark getStartBookMark(Connection conn, LatestBookmarkContext latestBookmarkContext) throws CdcException, SQLException
    {
        MultiJournalBookmarkContainer bookmarkContainer = new MultiJournalBookmarkContainer();

        // Replay mode never calls getBookmark, so it never contacts the database for positions.
        if (TsProperties.isTraceReplayMode())
        {
            // In replay mode, every journal starts at the maximum positions.
            bookmarkContainer.setAllTo(new JournalBookmark(
                    RestartPosition.getMaximumPosition(), CommitPosition.getMaximumPosition(),
                    CurrentPosition.getMaximumPosition()));
        }
        else
        {
            SrcJournal[] journals = ScrapedJournals.getScrapedJournals().getJournals();
            for (SrcJournal currJrn : journals)
            {
                JournalBookmark bookmark = getBookmark(conn, currJrn, latestBookmarkContext);
                bookmarkContainer.setJournalBookmark(currJrn.getId(), bookmark);

                // The scheduled end event only applies to the first journal processed.
                if (latestBookmarkContext.getEvent().isScheduledEnd())
                {
                    LatestBookmarkContextFactory latestBookmarkContextFactory = new LatestBookmarkContextFactory();
                    // This reassigns only the local variable; the caller's reference still points
                    // to the context it passed in.
                    latestBookmarkContext = latestBookmarkContextFactory.removeScheduledEnd(latestBookmarkContext);
                }
            }
        }
        return bookmarkContainer.getView();
    }

    protected abstract JournalBookmark getBookmark(Connection conn, SrcJournal currJrn, LatestBookmarkContext latestBookmarkContext)
            throws CdcException, SQLException;

    /**
     * This method is called if we happen to jump in the earliest bookmark. Each CDC methods
     * has its own logic to handle this.
     *
     * @throws SQLException
     */
    public void handleJumpInEarliestBookmark() throws SQLException, CdcException
    {
        //Stub method - intentionally empty
    }

    /**
     * Cleans up any data capture resources.
     *
     */
    public void releaseDataCaptureResources()
    {
        // Only products using transaction queues have persistent queues to drop; for the others
        // this method does nothing.
        if (TransformationServerProduct.isProductUsingTransactionQueues())
        {
            try
            {
                TransactionQueues transactionQueues = TransactionQueues.createTransactionQueues(subName);
                transactionQueues.dropPersistentTxnQueues();
            }
            catch (InternalErrorException ieEx)
            {
                // The failure is logged and not rethrown, so a failed queue drop never stops the
                // caller's cleanup.
                EventLogger.logSourceEvent(
                        EventType.E_MIRRORING_INTERNAL_ERROR,
                        new Object[]{TransformationServerProduct.getProductName()},
                        ieEx.getLocalizableMessage(),
                        subName,
                        ieEx,
                        getClass());
            }
        }
    }

    /**
     * @return earliest active log bookmark
     */
    public MultiJournalBookmark getFirstActiveLogBookmark() throws CdcException, SQLException
    {
        // Always throws unless a subclass overrides it. Callers must only use it with a
        // configuration that supports it.
        throw new AssertionError("getFirstActiveLogBookmark() method is not supported");
    }

    /*
     * @return flag indicating if SUPPLEMENTAL logging can be verified.
     *
     */
    public boolean canDetectSupplementalLoggingSufficient()
    {
        // Defaults to false, meaning the result of isSupplementalLoggingSufficient cannot be
        // relied on unless a subclass says otherwise.
        return false;
    }
}
