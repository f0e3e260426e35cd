package com.galtetix.ts.scrapers.singlescrape;

import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Log configuration for a subscription running under the shared scrape. Bookmark queries and
 * capture settings are delegated to the SharedScrapeController singleton.
 */
public class SingleScrapeLogConfig extends LogConfig {
    public SingleScrapeLogConfig(String subName, CustomerDatabaseParams customerDatabaseParams) {
        super(subName, customerDatabaseParams);
    }

    /**
     * Not supported here; only logs a failed assumption.
     * A platform-specific log config object must be used instead.
     */
    @Override
    public void canReplicateStaticTable(Connection dbConnection, String tablePath,
                                        String tableName) throws SQLException, EnvironmentUserException {
        String errorString = "Must use a platform-specific log config object to call this method! ";
        // Only logs the failed assumption and does not throw, so the call returns normally.
        Assumption.logSourceAssumption(false,
                new LocalizableString(ResourceKey.AssumptionDetailMessage,errorString), "SHAREDSCRAPE");
    }

    /**
     * Not supported here; logs a failed assumption and returns true.
     * A platform-specific log config object must be used instead.
     **/
    @Override
    public boolean canReplicateThisTable(Connection dbConnection, String tablePath,
                                         String tableName) throws SQLException, EnvironmentUserException {
        String errorString = "Must use a platform-specific log config object to call this method! ";
        Assumption.logSourceAssumption(false,
                new LocalizableString(ResourceKey.AssumptionDetailMessage,errorString), "SHAREDSCRAPE");
        // Returns true after logging, so a caller treats every table as replicable.
        return true;
    }

    /**
     * Configures static table logging through the SharedScrapeController.
     */
    @Override
    public void setTableDataCapture(String tablePath, String tableName, boolean captureOn) throws CdcException, SQLException{
        SharedScrapeController sharedChangeLogController = SharedScrapeController.getInstance();
        // The subscription name is passed along so the controller configures logging for this
        // subscription's table.
        sharedChangeLogController.configureStaticTableLogging(subName, tablePath, tableName, captureOn);
    }


    @Override
    public JournalBookmark getBookmark(Connection conn, SrcJournal journal,
                                       LatestBookmarkContext latestBookmarkContext) throws CdcException, SQLException {

        // Takes this journal's entry, by journal id, from the shared start bookmark of all
        // journals; latestBookmarkContext is passed through unchanged.
        return SharedScrapeController.getInstance().getStartBookMark(conn, latestBookmarkContext).getJournalBookmark(journal.getId());
    }


    /**
     * N/A for Single Scrape Scenarios - May need to ensure we don't call any one of these
     * methods by mistake
     * JournalScrape: for a set of static mirror tables and a bookmark, set the data capture attributes
     * on the set of static mirror table based on the bookmarks log reader resume position.
     */
    @Override
    public void setTableDataCaptureNoLogging(DbTableName[] fullTableNames,
                                             MultiJournalCurrentPosition logReaderResumePosition) throws CdcException, SQLException {
    }

    /**
     * Gets the start bookmark from the SharedScrapeController.
     */
    @Override
    public MultiJournalBookmark getStartBookMark(Connection conn, LatestBookmarkContext latestBookmarkContext)
            throws CdcException, SQLException {
        return SharedScrapeController.getInstance().getStartBookMark(conn, latestBookmarkContext);
    }
}
