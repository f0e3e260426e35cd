package com.galtetix.ts.scrapers.singlescrape;

import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * LogConfig methods specific to SingleScrape
 */
public class SingleScrapeLogConfig extends LogConfig {
  /**
   * Public constructor with SingleScrape-specific information 
   */
  public SingleScrapeLogConfig(final String subName, final CustomerDatabaseParams customerDatabaseParams) {
    super(subName, customerDatabaseParams);
  }

  /**
   * Not supported here; a platform-specific log config must be used instead.
   * Logs a failed source assumption.
   */
  @Override
  public void canReplicateStaticTable(Connection dbConnection, String tablePath, String tableName) throws SQLException, EnvironmentUserException {
    /**
     * This method should not be called on this class. Instead the platform specific log
     * config should be used.
     */
    final String errorString = "Must use a platform-specific log config object to call this method! ";
    // The condition is false, so every call records the assumption as not holding. The method then
    // returns without checking anything.
    Assumption.logSourceAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, errorString), "SHAREDSCRAPE");
  }

  /**
   * Not supported here; a platform-specific log config must be used instead.
   * Logs a failed source assumption and returns true.
   */
  @Override
  public boolean canReplicateThisTable(Connection dbConnection, String tablePath, String tableName) throws SQLException, EnvironmentUserException {
    /**
     * This method should not be called on this class. Instead the platform specific log
     * config should be used.
     */
    final String errorString = "Must use a platform-specific log config object to call this method! ";
    Assumption.logSourceAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage, errorString), "SHAREDSCRAPE");
    // Returns true after logging, so a caller that goes on anyway treats every table as
    // replicable.
    return true;
  }

  /**
   * Turns data capture for the specified table on or off through the shared scrape controller
   */
  @Override
  public void setTableDataCapture(String tablePath, String tableName, boolean captureOn) throws CdcException, SQLException {
    // Capture is set on the single shared scrape controller, keyed by this config's subscription
    // name. Nothing is stored in this object.
    SharedScrapeController sharedChangeLogController = SharedScrapeController.getInstance();
    sharedChangeLogController.configureStaticTableLogging(subName, tablePath,
        tableName, captureOn);
  }

  /**
   * Returns the start bookmark of the shared scrape for the given journal.
   * @param conn - Connection to the source database.
   * @param journal - SrcJournal for which to get bookmark.
   */
  @Override
  public JournalBookmark getBookmark(Connection conn, SrcJournal journal,
      boolean readOnlyTransaction, boolean isScheduledEnd)
      throws CdcException, SQLException {
    SharedScrapeController controller =
        SharedScrapeController.getInstance();
    // Uses the same shared start bookmark as getStartBookMark and ignores readOnlyTransaction and
    // isScheduledEnd. The journal id picks that journal's entry out of the multi-journal bookmark.
    MultiJournalBookmark bookmark = controller.getStartBookMark(conn);
    return bookmark.getJournalBookmark(journal.getId());
  }

  /**
   * Nothing to do for SingleScrape.
   */
  @Override
  public void setTableDataCaptureNoLogging(DbTableName[] fullTableNames,
      MultiJournalCurrentPosition logReaderResumePosition) throws CdcException, SQLException {
  }

  /**
   * Hands back the shared scrape controller's start bookmark unchanged. readOnlyTransaction and
   * isScheduledEnd are not used.
   */
  @Override
  public MultiJournalBookmark getStartBookMark(Connection conn,
      boolean readOnlyTransaction, boolean isScheduledEnd)
      throws CdcException, SQLException {
    SharedScrapeController controller =
        SharedScrapeController.getInstance();
    return controller.getStartBookMark(conn);
  }
}
