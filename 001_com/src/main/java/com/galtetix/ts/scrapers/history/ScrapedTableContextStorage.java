package com.galtetix.ts.scrapers.history;

import com.galtetix.ts.CachedCdcPackaging;
import com.galtetix.ts.CdcPackaging;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.TableCaptureException;
import com.galtetix.ts.customertable.TableNotFoundException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcHistoryBookmarkTables;
import com.galtetix.ts.metadata.generated.SrcHistoryInterval;
import com.galtetix.ts.metadata.generated.SrcHistoryTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.NotSynchronizedMetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsThread;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * This class provides the mechanism by which we classify user data according to the table history version.
 *
 * Each history version is identified by the range of journal positions it covers.
 */
public abstract class ScrapedTableContextStorage <TableType extends ScrapedTableContext<ColumnType>,
                                                  ColumnType extends ColumnMetadata>  {
  /**
   * Pairs a captured table context with the bookmark positions at which its structure was
   * captured.
   */
  public class CapturedTable {
    private final TableType tableContext;
    private final MultiJournalBookmarkContainer multiJournalBookmarkContainer;

    protected CapturedTable(TableType tableContext, MultiJournalBookmark multiJournalBookmark) {
      this.multiJournalBookmarkContainer = new MultiJournalBookmarkContainer();
      this.tableContext = tableContext;
      multiJournalBookmarkContainer.setAll(multiJournalBookmark);
    }

    protected TableType getTableContext() {
      return tableContext;
    }

    public ScrapedTableContext getScrapedTableContext() {
      return(tableContext);
    }

    public MultiJournalBookmark getCaptureBookmark() {
      return multiJournalBookmarkContainer.getView();
    }
  }

  private static final Timestamp NULL_TIMESTAMP = new Timestamp(0);
  // the number of rows that we want to cleanup in one DB transaction
  private static final int CLEANUP_PROCESS_BATCH_SIZE = TsProperties.getTableHistoryCleanupBatchSize();
  /**
   * The instance is built when the class is first initialized, and building it starts the cleanup
   * thread.
   */
  private static final ScrapedTableContextStorage<? extends ScrapedTableContext<? extends ColumnMetadata>, ? extends ColumnMetadata> singleton = ScrapedTableContextStorageFactory.createScrapedTableContextStorage();
  public static final int SINGLE_SCRAPE_SCRAPER_ID = -2;
  public static final int TEMP_SCRAPER_ID = -3;

  public CustomerDatabaseParams getCustomerDatabaseParams() {
    return custDbParams;
  }

  protected final CustomerDatabaseParams custDbParams;
  protected final MetadataModel pbMetadataModelNotSynch = new NotSynchronizedMetadataModel();
  protected final Object lock = new Object();
  /**
   * This is read once, at construction. Every per-journal array and loop in this class is sized
   * from it.
   */
  private final int maxJournalId;
  private final ScrapedTableContextL2Cache<TableType> l2Cache = new ScrapedTableContextL2Cache<>();

  private class CleanupThread extends TsThread {
    private CleanupThread() {
      super("STC History Cleanup");
      setPriority(Thread.MIN_PRIORITY);
      // As a daemon at minimum priority, cleanup never keeps the JVM alive and yields to scraping
      // threads.
      setDaemon(true);
    }

    @Override
    public void runThread() {
      while (true) {
        // The first cleanup runs as soon as the thread starts, before any sleep.
        cleanupAll();
        try {
          // The seconds are converted to milliseconds in long arithmetic. For example, 3600
          // seconds gives 3,600,000 ms. Int arithmetic would overflow for intervals above about
          // 2,147,483 seconds.
          Thread.sleep(TsProperties.getTableHistoryCleanupIntervalSeconds() * 1000L);
        } catch (InterruptedException e) {
          // An interrupt ends the cleanup loop by throwing out of the thread.
          throw new NecessityException(e);
        }
      }
    }
  }

  protected ScrapedTableContextStorage() {
    custDbParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
    maxJournalId = ScrapedJournals.getScrapedJournals().getMaxJournalId();
    // Every instance starts its own cleanup thread as soon as it is constructed.
    new CleanupThread().start();
  }

  public static ScrapedTableContextStorage<? extends ScrapedTableContext<? extends ColumnMetadata>, ? extends ColumnMetadata> getInstance() {
    return singleton;
  }

  public static ScrapedTableContextStorage getUntypedInstance() {
    return singleton;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Cloning is refused so the singleton cannot be duplicated.
    throw new CloneNotSupportedException();
  }

  public final MultiJournalBookmark captureTableStructureForReplication(DbTableName dbTableName,
                                                                        String subName,
                                                                        MetadataModel metadataModel,
                                                                        LatestBookmarkContext latestBookmarkContext) throws CdcException {
    Connection conn = null;
    try {
      // The connection is opened with autocommit off and is always closed in the finally block.
      conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "CaptureTableStructure");
      conn.setAutoCommit(false);
      return captureTableStructureForReplication(conn, dbTableName, subName, metadataModel,true, latestBookmarkContext);
    } catch (SQLException e) {
      throw new EnvironmentUserException(e);
    } finally {
      DbUtils.closeConnection(conn);
    }
  }

  public final MultiJournalBookmark captureTableStructureForReplication(Connection conn,
                                                                        DbTableName dbTableName,
                                                                        String subName,
                                                                        MetadataModel metadataModel,
                                                                        boolean commit, LatestBookmarkContext latestBookmarkContext) throws TableNotFoundException, TableCaptureException, CdcException {
    MultiJournalBookmarkContainer multiJournalBookmarkContainer = new MultiJournalBookmarkContainer();
    // A null bookmark is passed, so the capture chooses its own positions.
    CapturedTable capturedTable = captureAndReturnTableStructure(conn, dbTableName, subName, metadataModel, commit, null, latestBookmarkContext);
    MultiJournalBookmark captureBookmark = capturedTable.getCaptureBookmark();
    multiJournalBookmarkContainer.setAll(captureBookmark);
    return multiJournalBookmarkContainer.getView();
  }

  public final void captureTableStructureForReplication(Connection conn,
                                                        DbTableName dbTableName,
                                                        String subName,
                                                        MetadataModel metadataModel,
                                                        boolean commit,
                                                        MultiJournalBookmark mjBookmark,
                                                        LatestBookmarkContext latestBookmarkContext) throws TableNotFoundException, TableCaptureException, CdcException {
    MultiJournalBookmarkContainer multiJournalBookmarkContainer = new MultiJournalBookmarkContainer();
    CapturedTable capturedTable = captureAndReturnTableStructure(conn, dbTableName, subName, metadataModel, commit, mjBookmark, latestBookmarkContext);
    MultiJournalBookmark captureBookmark = capturedTable.getCaptureBookmark();
    multiJournalBookmarkContainer.setAll(captureBookmark);
  }

  @SuppressWarnings({"unchecked"})
  public final CapturedTable captureAndReturnTableStructure(Connection conn, DbTableName dbTableName, String subName,
                                                      MetadataModel metadataModel, boolean commit,
                                                      MultiJournalBookmark mjBookmark,
                                                      LatestBookmarkContext latestBookmarkContext) throws TableNotFoundException, TableCaptureException, CdcException {
    CapturedTable capturedTable = captureTableStructure(conn, dbTableName, subName, metadataModel, mjBookmark, latestBookmarkContext);
    // The existence check and the interval insert run under the lock, so another caller using the
    // same lock cannot save the same interval between them. The capture above runs outside the
    // lock.
    synchronized (lock) {
      boolean success = false;
      try {
        if (tableIntervalExists(capturedTable) == false) {
          saveCapturedTableHistory(capturedTable, false);
          // The base table's history is saved first. The history table is then captured with
          // commit false, so both are committed together by the commit below.
          captureHistoryTableStructureForReplication(conn, dbTableName, mjBookmark, latestBookmarkContext);
        }

        if (commit) {
          pbMetadataModelNotSynch.commit();
        }
        success = true;
      } catch (SQLException e) {
        Trace.traceAlways(e);
        throw new EnvironmentUserException(e);
      } finally {
        // Rollback happens only when this call owns the commit. With commit false, the caller
        // decides the transaction, as the history-table capture below does.
        if (!success && commit) {
          pbMetadataModelNotSynch.rollback();
        }
      }
    }
    return capturedTable;
  }

  /**
   * this method can only be called AFTER the base table is captured in captureAndReturnTableStructure()
   * @param conn connection
   * @param baseTable base table
   * @throws SQLException if anything goes wrong
   */
  private void captureHistoryTableStructureForReplication(Connection conn, DbTableName baseTable, MultiJournalBookmark mjBookmark, LatestBookmarkContext latestBookmarkContext)
      throws SQLException, CdcException {
    if (TransformationServerProduct.supportsTemporalTable()) {
      // Put the history table definition in the metadata. Only version tracking metadata, populated in
      // saveCapturedTableHistory
      DbTableName historyTable = TsUdbEnvironment.getHistoryTable(conn, baseTable.getSchemaName(), baseTable.getTableName());
      if (historyTable != null) {
        // This goes back through captureAndReturnTableStructure and takes the lock again. Java
        // monitors allow this because the same thread already holds it.
        captureTableStructureForReplication(conn, historyTable, null, null, false, mjBookmark, latestBookmarkContext);
      }
    }
  }

  public final TableType captureTableStructureAtomic(DbTableName dbTableName, LatestBookmarkContext latestBookmarkContext) throws TableNotFoundException, TableCaptureException, CdcException {
    Connection conn = null;
    try {
      conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "CaptureTableStructure");
      conn.setAutoCommit(false);
      // The capture is done under the lock, but nothing is saved to history and nothing is
      // committed here.
      synchronized (lock) {
        CapturedTable capturedTable = captureTableStructure(conn, dbTableName, null, null, null, latestBookmarkContext);

        return capturedTable.getTableContext();
      }
    } catch (SQLException e) {
      throw new EnvironmentUserException(e);
    } finally {
      DbUtils.closeConnection(conn);
    }
  }

  @SuppressWarnings({"unchecked"})
  public final void captureTableStructureForBookmarkTable() throws CdcException {
    Connection conn = null;
    try {
      CustomerDatabaseParams custDbParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
      conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(custDbParams, "CaptureTableStructure");
      conn.setAutoCommit(false);
      DbTableName dbTableName = TsEnvironment.getEnvironment().getBookmarkTable(custDbParams);

      synchronized (lock) {
        boolean success = false;
        try {

          ScrapedTableContextVersion<TableType> lastBookmarkVersion = loadLastBookmarkVersion();
          LatestBookmarkContextFactory latestBookmarkContextFactory = new LatestBookmarkContextFactory();
          LatestBookmarkContext latestBookmarkContext = latestBookmarkContextFactory.createContext(LatestBookmarkEvent.CAPTURE_TABLE_HISTORY, dbTableName);
          // With no earlier bookmark version, the intervals start at the minimum bookmark on every
          // journal.
          if (lastBookmarkVersion == null) {
            //creating bookmark intervals that start with minimum bookmarks.
            MultiJournalBookmarkContainer multiJournalBookmarkContainer = new MultiJournalBookmarkContainer();
            multiJournalBookmarkContainer.setAllTo(JournalBookmark.getMinimumBookmark());
            CapturedTable capturedTable = captureTableStructure(conn, dbTableName, null, null, multiJournalBookmarkContainer.getView(), latestBookmarkContext);
            saveCapturedTableHistory(capturedTable, true);
          } else {
            // not run for the log shipper reader packaging
            if (CachedCdcPackaging.getPackaging()  != CdcPackaging.LOG_SHIPPER_READER) {
              CapturedTable capturedTable = captureTableStructure(conn, dbTableName, null, null, null, latestBookmarkContext);
              // When the structure changed, a new version is saved and the old bookmark row is
              // linked to it. The old version's intervals are then closed at the capture position
              // with their after-doubt cleared.
              if (lastBookmarkVersion.getScrapedTableContext().isStructureDifferent(capturedTable.getTableContext())) {
                saveCapturedTableHistory(capturedTable, true);

                int versionId = capturedTable.getTableContext().getVersionId();
                if (versionId == -1)
                  throw new NecessityException("Version ID has not been assigned yet");

                SrcHistoryBookmarkTables lastBookmarkTableRow = pbMetadataModelNotSynch.getSrcHistoryBookmarkTablesModel().queryByVersionId(lastBookmarkVersion.getVersionId());
                lastBookmarkTableRow.setNextVersionId(versionId);
                pbMetadataModelNotSynch.getSrcHistoryBookmarkTablesModel().update(lastBookmarkTableRow);

                ArrayList<SrcHistoryInterval> historyIntervals = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionId(lastBookmarkVersion.getVersionId());
                MultiJournalBookmark captureBookmark = capturedTable.getCaptureBookmark();
                for (SrcHistoryInterval historyInterval : historyIntervals) {
                  JournalBookmark journalBookmark = captureBookmark.getJournalBookmark(historyInterval.getJournalId());
                  byte[] currentPositionBytes = journalBookmark.getCurrentPosition().getBytes();
                  // This is a copy, so the stored interval does not share the array returned by
                  // getBytes.
                  currentPositionBytes = (byte[])currentPositionBytes.clone();
                  historyInterval.setToCurrentPosition(currentPositionBytes);
                  byte[] commitPositionBytes = journalBookmark.getCommitPosition().getBytes();
                  commitPositionBytes = (byte[])commitPositionBytes.clone();
                  historyInterval.setToCommitPosition(commitPositionBytes);
                  historyInterval.setToPositionTime(new Timestamp(Clock.currentTimeMillis()));
                  historyInterval.setDoubtPeriodAfter(false);

                  pbMetadataModelNotSynch.getSrcHistoryIntervalModel().update(historyInterval);
                }

              } else {
                // When the structure is unchanged, the last version's intervals are extended to
                // the capture position. Their after-doubt flag is left as it is.
                ArrayList<SrcHistoryInterval> historyIntervals = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionId(lastBookmarkVersion.getVersionId());
                MultiJournalBookmark captureBookmark = capturedTable.getCaptureBookmark();
                for (SrcHistoryInterval historyInterval : historyIntervals) {
                  JournalBookmark journalBookmark = captureBookmark.getJournalBookmark(historyInterval.getJournalId());
                  byte[] currentPositionBytes = journalBookmark.getCurrentPosition().getBytes();
                  currentPositionBytes = (byte[])currentPositionBytes.clone();
                  historyInterval.setToCurrentPosition(currentPositionBytes);
                  byte[] commitPositionBytes = journalBookmark.getCommitPosition().getBytes();
                  commitPositionBytes = (byte[])commitPositionBytes.clone();
                  historyInterval.setToCommitPosition(commitPositionBytes);
                  historyInterval.setToPositionTime(new Timestamp(Clock.currentTimeMillis()));

                  pbMetadataModelNotSynch.getSrcHistoryIntervalModel().update(historyInterval);
                }}
            }
          }

          // A single commit covers every row changed above. Any exception before this line rolls
          // all of them back in the finally block.
          pbMetadataModelNotSynch.commit();
          success = true;
        } finally {
          if (!success) {
            pbMetadataModelNotSynch.rollback();
          }
        }
      }
    } catch (SQLException e) {
      throw new EnvironmentUserException(e);
    } finally {
      DbUtils.closeConnection(conn);
    }
  }

  /**
   * if exists, a new interval should not be created
   */
  @SuppressWarnings({"unchecked"})
  private boolean tableIntervalExists(CapturedTable capturedTable) {
    long objectId = capturedTable.getTableContext().getObjectId().getObjectId();
    ArrayList<SrcHistoryTables> srcHistoryTables = pbMetadataModelNotSynch.getSrcHistoryTablesModel().queryByObjectId(objectId);
    // If the object id has no saved versions, nothing can match, so a new interval is always
    // created.
    if (srcHistoryTables.size() == 0) {
      return false;
    }

    for (SrcHistoryTables historyTable : srcHistoryTables) {
      ArrayList<SrcHistoryInterval> tableJournalIntervals = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionId(historyTable.getVersionId());
      MultiJournalBookmark effectiveBookmark = capturedTable.getCaptureBookmark();


      for (int journalId = 0; journalId <= maxJournalId; journalId++) {
        // This assumes the version has one interval per journal and that the list is ordered so
        // index i holds journal i. Fewer than maxJournalId + 1 rows makes get() throw.
        SrcHistoryInterval srcHistoryInterval = tableJournalIntervals.get(journalId);
        JournalBookmark journalBookmark = effectiveBookmark.getJournalBookmark(journalId);

        CurrentPosition savedCurrentPosition = new CurrentPosition(srcHistoryInterval.getFromCurrentPosition());
        CommitPosition svedCommitPosition = new CommitPosition(srcHistoryInterval.getFromCommitPosition());

        // A from-position match on any single journal counts as an existing interval, and no new
        // version is saved.
        if (StreamPosition.isEquals(savedCurrentPosition, svedCommitPosition, journalBookmark.getCurrentPosition(),  journalBookmark.getCommitPosition())) {
          return true;
        }
      }
    }

    return false;
  }


  protected void saveCapturedTableHistory(CapturedTable capturedTable, boolean bookmarkTable) {
    TableType tableContext = capturedTable.getTableContext();
    MultiJournalBookmark effectiveBookmark = capturedTable.getCaptureBookmark();
    // There is one interval per journal id, from 0 to maxJournalId inclusive. For example,
    // maxJournalId 2 gives 3 intervals.
    HistoryInterval[] historyIntervals = new HistoryInterval[maxJournalId + 1];

    for (int journalId = 0; journalId <= maxJournalId; journalId ++) {
      HistoryInterval historyInterval = new HistoryInterval();
      // Only bookmark-table intervals start without doubt before their from position.
      historyInterval.setDoubtBefore(!bookmarkTable);

      JournalBookmark journalBookmark = effectiveBookmark.getJournalBookmark(journalId);
      CurrentPosition currentPosition = journalBookmark.getCurrentPosition();
      CommitPosition commitPosition = journalBookmark.getCommitPosition();
      // A new interval starts and ends at the capture position, and doubtAfter is set. For the
      // bookmark table, the end is moved forward and the doubt is cleared when a later version
      // replaces it.
      historyInterval.setFromPositions(currentPosition , commitPosition);
      historyInterval.setToPositions(currentPosition, commitPosition);
      historyInterval.setDoubtAfter(true);

      historyIntervals[journalId] = historyInterval;
    }

    DbTableName dbTableName = capturedTable.getTableContext().getDbTableName();
    int tableNameId = getTableNameId(dbTableName);
    SrcHistoryTables lastHistoryVersion = null;
    if (tableNameId != -1) {
      // A nextVersionId of -1 marks the latest version of this table name. A tableNameId of -1
      // means the name has no id yet, so there is no predecessor.
      lastHistoryVersion = pbMetadataModelNotSynch.getSrcHistoryTablesModel().queryByNextVersionId(tableNameId, -1);
    }
    SrcHistoryTables tableRow = insertTableHistoryVersion(tableContext, -1, -1, lastHistoryVersion, -1);
    // insertTableHistoryVersion is expected to set the context's version id. A value of -1 here
    // means it did not, and no intervals may be written under that id.
    int versionId = tableContext.getVersionId();
    if (versionId == -1)
      throw new NecessityException("Version ID has not been assigned yet");

    Timestamp currentTime = new Timestamp(Clock.currentTimeMillis());
    for (int journalId = 0; journalId <= maxJournalId; journalId ++) {
      insertInterval(versionId, journalId, historyIntervals[journalId], currentTime);
    }
    if (bookmarkTable) {
      saveBookmarkTableRow(tableRow.getTableNameId(), versionId);
    }
  }

  private void saveBookmarkTableRow(int tableNameId, int versionId) {
    // The bookmark row whose next id is -1 is the tail of the chain. Pointing it at the new
    // version before inserting the new tail keeps exactly one tail. On the first save there is no
    // tail, and the row is only inserted.
    SrcHistoryBookmarkTables lastBookmarkRow = pbMetadataModelNotSynch.getSrcHistoryBookmarkTablesModel().queryByNextVersionId(-1);
    if (lastBookmarkRow != null) {
      lastBookmarkRow.setNextVersionId(versionId);
      pbMetadataModelNotSynch.getSrcHistoryBookmarkTablesModel().update(lastBookmarkRow);
    }

    SrcHistoryBookmarkTables bookmarkRow = new SrcHistoryBookmarkTables();
    bookmarkRow.setTableNameId(tableNameId);
    bookmarkRow.setVersionId(versionId);
    bookmarkRow.setNextVersionId(-1);

    pbMetadataModelNotSynch.getSrcHistoryBookmarkTablesModel().insert(bookmarkRow);
  }

}
