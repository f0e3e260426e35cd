/*
 * Persists the history of captured source table and schema structures in a metadata model and
 * answers which structure, if any, applied at a given journal position. Capture entry points query
 * the customer database outside the lock, then, under lock, append a version row with one interval
 * row per journal and commit. DDL callbacks such as tableCreated, tableAltered, tableDropped,
 * schemaCreated and schemaDropped insert or close intervals, and checkpoint stores each scraper's
 * positions, scope rules and visible versions. Name-based lookups walk a version chain backwards
 * from the newest row and stretch open intervals in memory up to the queried point when the
 * scraper's checkpoint allows it. Rebuilt table contexts are cached by version id, and a daemon
 * thread periodically deletes versions that no bookmark, checkpoint or retention window still
 * needs.
 */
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
import com.galtetix.ts.customertable.IndexColumnMetadata;
import com.galtetix.ts.customertable.IndexMetadata;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.metadata.generated.SrcHistoryColumnComments;
import com.galtetix.ts.metadata.generated.SrcHistoryColumnCurrentDefault;
import com.galtetix.ts.metadata.generated.SrcHistoryColumnInitialDefault;
import com.galtetix.ts.metadata.generated.SrcHistoryColumnNames;
import com.galtetix.ts.metadata.generated.SrcHistoryColumns;
import com.galtetix.ts.metadata.generated.SrcHistoryEncodings;
import com.galtetix.ts.metadata.generated.SrcHistoryIndexColumns;
import com.galtetix.ts.metadata.generated.SrcHistoryIndexes;
import com.galtetix.ts.metadata.generated.SrcHistoryTableChildren;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.generated.SrcHistorySchemaNames;
import com.galtetix.ts.metadata.generated.SrcHistoryTableNames;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.TsTargetsModel;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.source.logcleanup.EarliestBookmarkTracker;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import java.util.HashSet;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.metadata.generated.SrcHistorySchemas;
import com.galtetix.ts.scrapers.MultiJournalCommitPosition;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import java.util.Map;
import java.util.Set;
import com.galtetix.ts.metadata.generated.SrcHistoryCheckpointPositions;
import com.galtetix.ts.metadata.generated.SrcHistoryCheckpointRuleSets;
import com.galtetix.ts.metadata.generated.SrcHistoryCheckpointRules;
import com.galtetix.ts.metadata.generated.SrcHistoryCheckpointVersions;
import com.galtetix.ts.scrapers.MultiJournalCommitPositionContainer;
import com.galtetix.ts.scrapers.MultiJournalCurrentPositionContainer;
import com.galtetix.ts.scrapers.ScrapedSchemaContext;

/**
 * This class provides the mechanism by which we classify user data according to the table history version.
 *
 * Each history version is identified by the range of journal positions it covers.
 *
 * Stores scraped table contexts as history records: table versions, their indexes, columns,
 * defaults, encodings and child objects.
 *
 * Keeps track of the versions of table structures that have existed, together with
 * the log intervals in which each version was valid.
 *
 * Keeps the versioned history of scraped table contexts and rebuilds contexts from the history
 * rows. Built contexts are cached in l2Cache, keyed by version ID. Subclasses supply the concrete
 * table and column types.
 *
 * Keeps the source-side table version history, with per-journal intervals, in a metadata model
 * that has no synchronization of its own. All model access in the entry points shown here happens
 * while holding lock.
 *
 * Works out, from recorded source history, which tables are in scope for a journal at a given
 * stream position. In-scope results go into maps keyed by object id or by schema and table name.
 * Tables that come into scope later go into the out-of-scope maps with the position at which they
 * do so.
 *
 * Keeps the history of scraped table contexts and each scraper's checkpoint in the metadata model.
 * Every public entry point takes lock, commits on success and rolls back when an exception escapes
 * before the commit.
 *
 * Abstract store for the scraped table and schema version history, generic over the table context
 * and its column metadata type. The shown methods that change the history hold lock for the whole
 * of their reads and writes, and commit or roll back before releasing it.
 *
 * Base class for engine-specific storage of captured table and schema history. Each version row
 * points forward through nextVersionId, and -1 marks the newest version in its chain. Every
 * interval row belongs to one version and one journal.
 *
 * Manages the storage of table and schema histories. Also has convenience methods for things such as looking up
 * the scraper of a subscription.
 */
public abstract class ScrapedTableContextStorage <TableType extends ScrapedTableContext<ColumnType>,
                                                  ColumnType extends ColumnMetadata>  {
  /**
   * Pairs a captured table context with the multi-journal bookmark at which it was captured. The
   * bookmark is stored through setAll into a container this object owns, and callers get that
   * container's view. As an inner, non-static class it needs an enclosing storage instance, so
   * only code of the storage and its subclasses creates it.
   */
  public class CapturedTable {
    private final TableType tableContext;
    private final MultiJournalBookmarkContainer multiJournalBookmarkContainer = new MultiJournalBookmarkContainer();

    protected CapturedTable(TableType tableContext, MultiJournalBookmark multiJournalBookmark) {
            this.tableContext = tableContext;
            this.multiJournalBookmarkContainer.setAll(multiJournalBookmark);
        }

    /**
     * Typed accessor used inside the storage; getScrapedTableContext below returns the same object
     * under the raw type for callers that cannot name the generic parameters.
     */
    protected TableType getTableContext() {
            return this.tableContext;
        }

    public ScrapedTableContext getScrapedTableContext() {
            return this.tableContext;
        }

    /**
     * saveCapturedTableHistory and tableIntervalExists read a bookmark for every journal id from
     * this view, so it must hold an entry for each journal from 0 through maxJournalId.
     */
    public MultiJournalBookmark getCaptureBookmark() {
            return this.multiJournalBookmarkContainer.getView();
        }
  }

  /**
   * Epoch-zero time passed as the end time whenever a lookup stretches an interval only in memory;
   * those lookups issue no update, so this value is not expected to reach the stored rows through
   * them.
   */
  private static final Timestamp NULL_TIMESTAMP = new Timestamp(0L);
  @SuppressWarnings("FieldCanBeLocal")
    private static final int CLEANUP_PROCESS_BATCH_SIZE = TsProperties.getTableHistoryCleanupBatchSize();
  /**
   * Built during class initialization by the product switch in ScrapedTableContextStorageFactory,
   * so loading this class constructs the engine subclass and starts its cleanup thread; an
   * unsupported product throws from the initializer and the class cannot be used.
   */
  private static final ScrapedTableContextStorage<? extends ScrapedTableContext<? extends ColumnMetadata>, ? extends ColumnMetadata> singleton = ScrapedTableContextStorageFactory.createScrapedTableContextStorage();
  /**
   * Scraper id of the shared scrape's checkpoint; deleteSharedScrapeCheckpoint uses the same value
   * -2 directly.
   */
  public static final int SINGLE_SCRAPE_SCRAPER_ID = -2;
  public static final int TEMP_SCRAPER_ID = -3;

  /**
   * Returns the parameters read from the metadata manager when the instance was constructed.
   */
  public CustomerDatabaseParams getCustomerDatabaseParams() {
    return custDbParams;
  }

  protected final CustomerDatabaseParams custDbParams;
  /**
   * Metadata model without locking of its own; reads and writes of it in this class are expected
   * to run while lock is held, and each writing entry point ends with commit on success or
   * rollback when an exception escapes.
   */
  protected final MetadataModel pbMetadataModelNotSynch = new NotSynchronizedMetadataModel();
    // Monitor guarding access to the metadata model.
  protected final Object lock = new Object();
  /**
   * Highest journal id; journals are numbered 0 to maxJournalId inclusive, so per-journal arrays
   * in this class have maxJournalId + 1 slots, three slots when it is 2.
   */
  private final int maxJournalId;
  /**
   * Cache of rebuilt table contexts keyed by version id. Certain contexts use the stored version
   * id and uncertain copies use Integer.MIN_VALUE plus that id, so both kinds share one map
   * without clashing keys.
   */
  private final ScrapedTableContextL2Cache<TableType> l2Cache = new ScrapedTableContextL2Cache<TableType>();

  /**
   * Background thread that runs cleanupAll in an endless loop; minimum priority keeps it from
   * competing with scraping, and daemon status keeps it from holding the process open at shutdown.
   */
  private class CleanupThread extends TsThread {
    private CleanupThread() {
      super("STC History Cleanup");
      setPriority(Thread.MIN_PRIORITY);
      setDaemon(true);
    }

        /**
         * Cleans up the history periodically, at the configured interval.
         */
    @Override
    public void runThread() {
      // The interval property is read again on every pass, so a changed setting applies from the
      // next sleep; with 600 seconds configured the thread sleeps 600000 ms between passes.
      while (true) {
        cleanupAll();
        try {
          Thread.sleep(TsProperties.getTableHistoryCleanupIntervalSeconds() * 1000L);
        } catch (InterruptedException e) {
          throw new NecessityException(e);
        }
      }
    }
  }

  /**
   * Reads the customer database parameters and the journal count once; every per-journal loop and
   * array in this class depends on the maxJournalId fixed here. The cleanup thread is started as
   * the last step of the base constructor.
   */
  protected ScrapedTableContextStorage() {
    custDbParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
    maxJournalId = ScrapedJournals.getScrapedJournals().getMaxJournalId();
    new CleanupThread().start();
  }

  /**
   * Returns the instance built at class load; getUntypedInstance below returns the very same
   * object with a raw type.
   */
  public static ScrapedTableContextStorage<? extends ScrapedTableContext<? extends ColumnMetadata>, ? extends ColumnMetadata> getInstance() {
    return singleton;
  }

  public static ScrapedTableContextStorage getUntypedInstance() {
    return singleton;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    throw new CloneNotSupportedException();
  }

  /**
   * Opens a dedicated connection with auto-commit off, captures the table at the head of the log
   * because no bookmark is given, and commits the history. The connection is closed in the finally
   * block in every case, and an SQLException from opening or configuring it becomes an
   * EnvironmentUserException.
   */
  public final MultiJournalBookmark captureTableStructureForReplication(DbTableName dbTableName,
                                                                        String subName,
                                                                        MetadataModel metadataModel,
                                                                        LatestBookmarkContext latestBookmarkContext) throws CdcException {
    Connection conn = null;
    try {
      conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "CaptureTableStructure");
      conn.setAutoCommit(false);
      return captureTableStructureForReplication(conn, dbTableName, subName, metadataModel,true, latestBookmarkContext);
    } catch (SQLException e) {
      throw new EnvironmentUserException(e);
    } finally {
      DbUtils.closeConnection(conn);
    }
  }

  /**
   * Captures and records the table, then copies the capture bookmark into a fresh container and
   * returns that container's view. The commit flag decides whether the metadata model is committed
   * here or left to the caller's transaction.
   */
  public final MultiJournalBookmark captureTableStructureForReplication(Connection conn,
                                                                        DbTableName dbTableName,
                                                                        String subName,
                                                                        MetadataModel metadataModel,
                                                                        boolean commit, LatestBookmarkContext latestBookmarkContext) throws TableNotFoundException, TableCaptureException, CdcException {
    MultiJournalBookmarkContainer multiJournalBookmarkContainer = new MultiJournalBookmarkContainer();
    CapturedTable capturedTable = captureAndReturnTableStructure(conn, dbTableName, subName, metadataModel, commit, null, latestBookmarkContext);
    MultiJournalBookmark captureBookmark = capturedTable.getCaptureBookmark();
    multiJournalBookmarkContainer.setAll(captureBookmark);
    return multiJournalBookmarkContainer.getView();
  }

  /**
   * Same capture as the overload above, but at the given bookmark mjBookmark and without a result;
   * captureHistoryTableStructureForReplication uses it for the temporal history table with commit
   * false so that table joins the base table's transaction.
   */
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
    // The customer database is queried before lock is taken, so a slow structure read does not
    // block other users of the history; only the metadata writes below run under the lock.
    CapturedTable capturedTable = captureTableStructure(conn, dbTableName, subName, metadataModel, mjBookmark, latestBookmarkContext);
    synchronized (lock) {
      boolean success = false;
      try {
        // A table whose history already has an interval starting exactly at the capture bookmark
        // is not recorded again, which makes repeating the same capture at the same bookmark
        // harmless.
        if (tableIntervalExists(capturedTable) == false) {
          saveCapturedTableHistory(capturedTable, false);
          // The history table is captured after the base table's version is saved, as the method's
          // own note requires; the nested call takes the already held lock again, which Java
          // monitors allow.
          captureHistoryTableStructureForReplication(conn, dbTableName, mjBookmark, latestBookmarkContext);
        }

        // When commit is false the caller owns the transaction: nothing is committed here and the
        // finally block below does not roll back either, leaving both decisions to that caller.
        if (commit) {
          pbMetadataModelNotSynch.commit();
        }
        success = true;
      } catch (SQLException e) {
        Trace.traceAlways(e);
        throw new EnvironmentUserException(e);
      } finally {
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
    // Only products with temporal tables have a history table to capture; for other products this
    // method does nothing.
    if (TransformationServerProduct.supportsTemporalTable()) {
      // Put the history table definition in the metadata. Only version tracking metadata, populated in
      // saveCapturedTableHistory
      DbTableName historyTable = TsUdbEnvironment.getHistoryTable(conn, baseTable.getSchemaName(), baseTable.getTableName());
      // A base table without a history table yields null and is skipped; the history table reuses
      // the base table's bookmark when one was given.
      if (historyTable != null) {
        captureTableStructureForReplication(conn, historyTable, null, null, false, mjBookmark, latestBookmarkContext);
      }
    }
  }

  /**
   * Captures the structure under lock and returns the context without writing any history rows and
   * without committing the metadata model; the connection is closed in the finally block.
   */
  public final TableType captureTableStructureAtomic(DbTableName dbTableName, LatestBookmarkContext latestBookmarkContext) throws TableNotFoundException, TableCaptureException, CdcException {
    Connection conn = null;
    try {
      conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "CaptureTableStructure");
      conn.setAutoCommit(false);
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

          // The last bookmark version is the one whose bookmark row has nextVersionId -1; null
          // means the bookmark table was never recorded.
          ScrapedTableContextVersion<TableType> lastBookmarkVersion = loadLastBookmarkVersion();
          LatestBookmarkContextFactory latestBookmarkContextFactory = new LatestBookmarkContextFactory();
          LatestBookmarkContext latestBookmarkContext = latestBookmarkContextFactory.createContext(LatestBookmarkEvent.CAPTURE_TABLE_HISTORY, dbTableName);
          if (lastBookmarkVersion == null) {
            //creating bookmark intervals that start with minimum bookmarks.
            MultiJournalBookmarkContainer multiJournalBookmarkContainer = new MultiJournalBookmarkContainer();
            // Starting at the minimum bookmark, with saveCapturedTableHistory called for a
            // bookmark table so the start is not in doubt, makes the first bookmark version cover
            // every position from the beginning of each journal.
            multiJournalBookmarkContainer.setAllTo(JournalBookmark.getMinimumBookmark());
            CapturedTable capturedTable = captureTableStructure(conn, dbTableName, null, null, multiJournalBookmarkContainer.getView(), latestBookmarkContext);
            saveCapturedTableHistory(capturedTable, true);
          } else {
            // not run for the log shipper reader packaging
            if (CachedCdcPackaging.getPackaging()  != CdcPackaging.LOG_SHIPPER_READER) {
              CapturedTable capturedTable = captureTableStructure(conn, dbTableName, null, null, null, latestBookmarkContext);
              // A structural difference starts a new version; saveCapturedTableHistory appends it
              // both to the table-name chain and to the bookmark chain.
              if (lastBookmarkVersion.getScrapedTableContext().isStructureDifferent(capturedTable.getTableContext())) {
                saveCapturedTableHistory(capturedTable, true);

                int versionId = capturedTable.getTableContext().getVersionId();
                if (versionId == -1)
                  throw new NecessityException("Version ID has not been assigned yet");

                // Points the previous bookmark row at the new version.
                SrcHistoryBookmarkTables lastBookmarkTableRow = pbMetadataModelNotSynch.getSrcHistoryBookmarkTablesModel().queryByVersionId(lastBookmarkVersion.getVersionId());
                lastBookmarkTableRow.setNextVersionId(versionId);
                pbMetadataModelNotSynch.getSrcHistoryBookmarkTablesModel().update(lastBookmarkTableRow);

                // Closes every journal interval of the previous bookmark version at the capture
                // bookmark; clearing the doubt after the end makes isIntervalExtendable refuse any
                // later move of that end.
                ArrayList<SrcHistoryInterval> historyIntervals = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionId(lastBookmarkVersion.getVersionId());
                MultiJournalBookmark captureBookmark = capturedTable.getCaptureBookmark();
                for (SrcHistoryInterval historyInterval : historyIntervals) {
                  JournalBookmark journalBookmark = captureBookmark.getJournalBookmark(historyInterval.getJournalId());
                  byte[] currentPositionBytes = journalBookmark.getCurrentPosition().getBytes();
                  // The position bytes are cloned so the stored row does not share an array with
                  // the bookmark object.
                  currentPositionBytes = currentPositionBytes.clone();
                  historyInterval.setToCurrentPosition(currentPositionBytes);
                  byte[] commitPositionBytes = journalBookmark.getCommitPosition().getBytes();
                  commitPositionBytes = commitPositionBytes.clone();
                  historyInterval.setToCommitPosition(commitPositionBytes);
                  historyInterval.setToPositionTime(new Timestamp(Clock.currentTimeMillis()));
                  historyInterval.setDoubtPeriodAfter(false);

                  pbMetadataModelNotSynch.getSrcHistoryIntervalModel().update(historyInterval);
                }

              } else {
                // Unchanged structure: the last version's intervals are moved forward to the
                // capture bookmark, but the doubt flag after the end is left as stored, so an
                // interval that was open stays open.
                ArrayList<SrcHistoryInterval> historyIntervals = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionId(lastBookmarkVersion.getVersionId());
                MultiJournalBookmark captureBookmark = capturedTable.getCaptureBookmark();
                for (SrcHistoryInterval historyInterval : historyIntervals) {
                  JournalBookmark journalBookmark = captureBookmark.getJournalBookmark(historyInterval.getJournalId());
                  byte[] currentPositionBytes = journalBookmark.getCurrentPosition().getBytes();
                  currentPositionBytes = currentPositionBytes.clone();
                  historyInterval.setToCurrentPosition(currentPositionBytes);
                  byte[] commitPositionBytes = journalBookmark.getCommitPosition().getBytes();
                  commitPositionBytes = commitPositionBytes.clone();
                  historyInterval.setToCommitPosition(commitPositionBytes);
                  historyInterval.setToPositionTime(new Timestamp(Clock.currentTimeMillis()));

                  pbMetadataModelNotSynch.getSrcHistoryIntervalModel().update(historyInterval);
                }}
            }
          }

          // One commit covers the new version, its bookmark link and the interval updates; any
          // exception before it reaches the finally block and rolls them all back.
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
    // Looks at every stored version with the same object id; the first journal whose interval
    // starts exactly at the capture bookmark counts as a match for the whole capture.
    long objectId = capturedTable.getTableContext().getObjectId().getObjectId();
    ArrayList<SrcHistoryTables> srcHistoryTables = pbMetadataModelNotSynch.getSrcHistoryTablesModel().queryByObjectId(objectId);
    if (srcHistoryTables.size() == 0) {
      return false;
    }

    for (SrcHistoryTables historyTable : srcHistoryTables) {
      ArrayList<SrcHistoryInterval> tableJournalIntervals = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionId(historyTable.getVersionId());
      MultiJournalBookmark effectiveBookmark = capturedTable.getCaptureBookmark();


      // Indexes the interval list by journal id, so it relies on each version having one interval
      // per journal, returned in journal order.
      for (int journalId = 0; journalId <= maxJournalId; journalId++) {
        SrcHistoryInterval srcHistoryInterval = tableJournalIntervals.get(journalId);
        JournalBookmark journalBookmark = effectiveBookmark.getJournalBookmark(journalId);

        CurrentPosition savedCurrentPosition = new CurrentPosition(srcHistoryInterval.getFromCurrentPosition());
        CommitPosition svedCommitPosition = new CommitPosition(srcHistoryInterval.getFromCommitPosition());

        // StreamPosition.isEquals compares the saved start, current and commit position together,
        // with the capture bookmark of the same journal.
        if (StreamPosition.isEquals(savedCurrentPosition, svedCommitPosition, journalBookmark.getCurrentPosition(),  journalBookmark.getCommitPosition())) {
          return true;
        }
      }
    }

    return false;
  }


  /**
   * Builds empty intervals at the capture bookmark, appends a version after the newest one of the
   * same name and stores one interval per journal. doubtBefore is set for ordinary tables and
   * cleared for the bookmark table; doubtAfter is always set, leaving each interval open for later
   * extension.
   */
  protected void saveCapturedTableHistory(CapturedTable capturedTable, boolean bookmarkTable) {
    TableType tableContext = capturedTable.getTableContext();
    MultiJournalBookmark effectiveBookmark = capturedTable.getCaptureBookmark();
    HistoryInterval[] historyIntervals = new HistoryInterval[maxJournalId + 1];

    for (int journalId = 0; journalId <= maxJournalId; journalId ++) {
      HistoryInterval historyInterval = new HistoryInterval();
      historyInterval.setDoubtBefore(!bookmarkTable);

      JournalBookmark journalBookmark = effectiveBookmark.getJournalBookmark(journalId);
      CurrentPosition currentPosition = journalBookmark.getCurrentPosition();
      CommitPosition commitPosition = journalBookmark.getCommitPosition();
      // From and to are the same point, so the interval starts empty; a capture at position P in
      // journal 0 yields the interval [P, P] there.
      historyInterval.setFromPositions(currentPosition , commitPosition);
      historyInterval.setToPositions(currentPosition, commitPosition);
      historyInterval.setDoubtAfter(true);

      historyIntervals[journalId] = historyInterval;
    }

    DbTableName dbTableName = capturedTable.getTableContext().getDbTableName();
    int tableNameId = getTableNameId(dbTableName);
    SrcHistoryTables lastHistoryVersion = null;
    // Only a known name can have a previous version; queryByNextVersionId with -1 finds the
    // current newest one, which insertTableHistoryVersion links forward to the new version.
    if (tableNameId != -1) {
      lastHistoryVersion = pbMetadataModelNotSynch.getSrcHistoryTablesModel().queryByNextVersionId(tableNameId, -1);
    }
    // No altered-from version, no creating schema version and no successor: a capture starts a
    // version that is newest in its chain.
    SrcHistoryTables tableRow = insertTableHistoryVersion(tableContext, -1, -1, lastHistoryVersion, -1);
    int versionId = tableContext.getVersionId();
    // insertTableHistoryVersion sets the version id on the context, so -1 here means that step did
    // not happen.
    if (versionId == -1)
      throw new NecessityException("Version ID has not been assigned yet");

    // All intervals of one capture share one time stamp, used as both their start and end time.
    Timestamp currentTime = new Timestamp(Clock.currentTimeMillis());
    for (int journalId = 0; journalId <= maxJournalId; journalId ++) {
      insertInterval(versionId, journalId, historyIntervals[journalId], currentTime);
    }
    // Bookmark table versions are tracked in their own chain of bookmark rows as well.
    if (bookmarkTable) {
      saveBookmarkTableRow(tableRow.getTableNameId(), versionId);
    }
  }

  /**
   * Appends a bookmark row: the newest existing row, identified by nextVersionId -1, is pointed at
   * versionId and the new row becomes the newest. When no bookmark row exists yet, only the new
   * row is inserted.
   */
  private void saveBookmarkTableRow(int tableNameId, int versionId) {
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


    /**
     * Inserts a table version row and its column, index and child rows. The version id comes from
     * the interval model's id generator, the same one schema versions use, which is why lookups by
     * version id try table rows and then schema rows. An unseen table name is interned first, and
     * the given previous version is linked forward to the new one.
     */
    private SrcHistoryTables insertTableHistoryVersion(TableType scrapedTableContext, int alteredFrom, int createdInSchema, SrcHistoryTables lastHistoryVersion, int nextVersionId)
    {
        int versionId = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().generateUniqueId();
        DbTableName dbTableName = scrapedTableContext.getDbTableName();
        
        int tableNameId = getTableNameId(dbTableName);
        if (tableNameId == -1) {
            tableNameId = insertTableName(dbTableName);
        }

        SrcHistoryTables row = new SrcHistoryTables();
        row.setObjectId(scrapedTableContext.getObjectId().getObjectId());
        row.setTableNameId(tableNameId);
        row.setVersionId(versionId);
        row.setAlteredFromVersionId(alteredFrom);
        row.setCreatedInVersionId(createdInSchema);
        row.setNextVersionId(nextVersionId);
        row.setCompression(scrapedTableContext.getCompression());
        
        // lastVersionId stays -1 unless the previous version exists and the ids are contiguous;
        // only then may unchanged column, index and child rows be shared by moving their end
        // version forward instead of being written again.
        int lastVersionId = -1;
        if (lastHistoryVersion != null) {
            lastVersionId = lastHistoryVersion.getVersionId();
            lastHistoryVersion.setNextVersionId(versionId);
            pbMetadataModelNotSynch.getSrcHistoryTablesModel().update(lastHistoryVersion);
            // Example: previous version 10 and new version 14 count as contiguous only if no
            // version between them belongs to this table; otherwise every column, index and child
            // is written as a fresh row covering only version 14.
            if (!areVersionNumbersContiguous(tableNameId, lastVersionId, versionId)) {
                lastVersionId = -1;
            }
        }

        pbMetadataModelNotSynch.getSrcHistoryTablesModel().insert(row);
        
        for(ColumnType column : scrapedTableContext.getAllColumns())
            insertTableColumn(column, tableNameId, versionId, lastVersionId);

        for(IndexMetadata index : scrapedTableContext.getIndexes())
            insertTableIndex(index, tableNameId, versionId, lastVersionId);
        
        for(ObjectId childObject : scrapedTableContext.getChildObjectIds())
            insertChildObject(childObject, tableNameId, versionId, lastVersionId);

        // The context must not carry a version id yet; the assignment below is what callers such
        // as saveCapturedTableHistory and tableChanged read back through getVersionId.
        assert(scrapedTableContext.getVersionId() == -1);
        setVersionId(scrapedTableContext, versionId);

        return row;
    }

    /**
     * Reuses the previous version's index row when the index with the same object id ends at
     * lastVersionId with the same primary, unique and disabled flags and the same columns.
     * Otherwise a new index row covering only versionId is written, with one row per index column.
     */
    private void insertTableIndex(IndexMetadata index, int tableNameId, int versionId, int lastVersionId)
    {
        if (lastVersionId != -1) {
            SrcHistoryIndexes lastIndex = pbMetadataModelNotSynch.getSrcHistoryIndexesModel().queryByEndVersion(tableNameId, lastVersionId, index.getObjectId().getObjectId());
            if (   lastIndex != null
                && lastIndex.getIsPrimary() == index.isPrimary()
                && lastIndex.getIsUnique() == index.isUnique()
                && lastIndex.getIsDisabled() == index.isDisabled()
                && !indexColumnsChanged(tableNameId, lastIndex.getIndexId(), index.getColumns()) ) {
                // Mark index disappearing version number
                pbMetadataModelNotSynch.getSrcHistoryIndexesModel().delete(lastIndex);
                // Removing and reinserting the row is how its end version is changed here; the row
                // keeps its index id, so its index column rows stay attached to it.
                lastIndex.setToTableVersionId(versionId);
                pbMetadataModelNotSynch.getSrcHistoryIndexesModel().insert(lastIndex);
                return;
            }
        }
        
        // Insert new row
        int indexId = pbMetadataModelNotSynch.getSrcHistoryIndexesModel().generateUniqueId();

        SrcHistoryIndexes newIndex = new SrcHistoryIndexes();
        newIndex.setIndexId(indexId);
        newIndex.setObjectId(index.getObjectId().getObjectId());
        newIndex.setIsPrimary(index.isPrimary());
        newIndex.setIsUnique(index.isUnique());
        newIndex.setIsDisabled(index.isDisabled());
        newIndex.setTableNameId(tableNameId);
        newIndex.setFromTableVersionId(versionId);
        newIndex.setToTableVersionId(versionId);

        pbMetadataModelNotSynch.getSrcHistoryIndexesModel().insert(newIndex);
        
        for(IndexColumnMetadata indexColumn : index.getColumns()) {
            SrcHistoryIndexColumns newIndexColumnRow = new SrcHistoryIndexColumns();
            newIndexColumnRow.setTableNameId(tableNameId);
            newIndexColumnRow.setIndexId(indexId);
            // The column is identified by its getIndex value; createScrapedIndexColumns later
            // matches this id against getIndex of the rebuilt columns.
            newIndexColumnRow.setColumnId(indexColumn.getColumn().getIndex());
            newIndexColumnRow.setColumnPosition(indexColumn.getPosition());
            pbMetadataModelNotSynch.getSrcHistoryIndexColumnsModel().insert(newIndexColumnRow);
        }
    }

    
    /**
     * Reports a change when the column counts differ or when any position maps to a different
     * column id. Example: stored positions 1→4 and 2→7 against new positions 1→4 and 2→8 differ at
     * position 2, so the index counts as changed and gets a new row.
     */
    private boolean indexColumnsChanged(int tableNameId, int lastIndexId, List<IndexColumnMetadata> columns)
    {
        ArrayList<SrcHistoryIndexColumns> lastIndexColumns = pbMetadataModelNotSynch.getSrcHistoryIndexColumnsModel().queryByIndexId(tableNameId, lastIndexId);
        if (   columns.size() != lastIndexColumns.size() )
            return true;
        
        HashMap<Integer,SrcHistoryIndexColumns> lastIndexColumnMap = new HashMap<Integer,SrcHistoryIndexColumns>();
        for(SrcHistoryIndexColumns lastIndexColumn : lastIndexColumns) {
            lastIndexColumnMap.put(lastIndexColumn.getColumnPosition(), lastIndexColumn);
        }
        
        for (IndexColumnMetadata column : columns) {
            SrcHistoryIndexColumns lastIndexColumn = lastIndexColumnMap.get(column.getPosition());
            if (lastIndexColumn == null || lastIndexColumn.getColumnId() != column.getColumn().getIndex())
                return true;
        }

        return false;
    }

    /**
     * Single place where contexts receive their version id, used both when a new version is stored
     * and when a version is rebuilt from history.
     */
    private void setVersionId(TableType scrapedTableContext, int versionId)
    {
        scrapedTableContext.setVersionId(versionId);
    }

    /**
     * Returns true if nextVersionId is greater than previousVersionId
     * and no version in between belongs to the table.
     */
    private boolean areVersionNumbersContiguous(int tableNameId, int previousVersionId, int nextVersionId)
    {
        return nextVersionId > previousVersionId && !anyVersionsInBetweenBelongToTable(tableNameId, previousVersionId, nextVersionId);
    }

    /**
     * True when the raw query returns at least one row; the result set is closed in the finally
     * block either way, and an SQLException becomes a MetadataPbException.
     */
    private boolean anyVersionsInBetweenBelongToTable(int tableNameId, int fromVersionId, int toVersionId)
    {
        ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistoryTablesModel().rawQueryByVersions(tableNameId, fromVersionId, toVersionId);
        try {
            return resultSet.next();
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeResultSet(resultSet);
        }
    }

    /**
     * True when, in some journal, the previous version's interval ends exactly where the new
     * version's interval starts, comparing both commit and current position bytes. Journals where
     * either version has no interval are ignored.
     */
    private boolean isContiguous(int previousVersionId, int nextVersionId)
    {
        ArrayList<SrcHistoryInterval> previousVersionIntervals = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionId(previousVersionId);
        HashMap<Integer,SrcHistoryInterval> previousVersionIntervalsMap = new HashMap<Integer,SrcHistoryInterval>();
        for(SrcHistoryInterval interval : previousVersionIntervals)
            previousVersionIntervalsMap.put(interval.getJournalId(), interval);
        
        ArrayList<SrcHistoryInterval> newVersionIntervals = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionId(nextVersionId);
        HashMap<Integer,SrcHistoryInterval> newVersionIntervalsMap = new HashMap<Integer,SrcHistoryInterval>();
        for(SrcHistoryInterval interval : newVersionIntervals)
            newVersionIntervalsMap.put(interval.getJournalId(), interval);

        for (int journalId = 0; journalId <= maxJournalId; ++journalId) {
            SrcHistoryInterval previousInterval = previousVersionIntervalsMap.get(journalId);
            SrcHistoryInterval newInterval = newVersionIntervalsMap.get(journalId);
            if (   previousInterval != null
                && newInterval != null
                && Arrays.equals(previousInterval.getToCommitPosition(), newInterval.getFromCommitPosition())
                && Arrays.equals(previousInterval.getToCurrentPosition(), newInterval.getFromCurrentPosition()) )
                return true;
        }
        
        return false;
    }

    /**
     * Interns the column's name, comment, defaults and encoding into lookup rows, with -1 standing
     * for a null attribute, builds the column row, and either stretches the identical row that
     * ends at lastVersionId or inserts the new one.
     */
    private void insertTableColumn(ColumnType column, int tableNameId, int versionId, int lastVersionId)
    {
        String columnName = column.getColumnName();
        // Names, comments and defaults are scoped to the table name id; encodings, looked up
        // further down, are shared by all tables.
        int columnNameId = getColumnNameId(tableNameId, columnName);
        if (columnNameId == -1)
            columnNameId = insertColumnName(tableNameId, columnName);
        
        String columnComment = column.getColumnComment();
        int columnCommentId;
        if (columnComment == null)
            columnCommentId = -1;
        else {
            columnCommentId = getColumnCommentId(tableNameId, columnComment);
            if (columnCommentId == -1)
                columnCommentId = insertColumnComment(tableNameId, columnComment);
        }
        
        String currentDefaultValue = column.getCurrentDefaultValue();
        int columnCurrentDefaultValueId;
        if (currentDefaultValue == null)
            columnCurrentDefaultValueId = -1;
        else {
            // Truncate long default values
            if (currentDefaultValue.length() > 2048)
                currentDefaultValue = currentDefaultValue.substring(0, 2048); 
            columnCurrentDefaultValueId = getColumnCurrentDefaultValueId(tableNameId, currentDefaultValue);
            if (columnCurrentDefaultValueId == -1)
                columnCurrentDefaultValueId = insertColumnCurrentDefaultValue(tableNameId, currentDefaultValue);
        }
        
        String initialDefaultValue = column.getInitialDefaultValue();
        int columnInitialDefaultValueId;
        if (initialDefaultValue == null)
            columnInitialDefaultValueId = -1;
        else {
            columnInitialDefaultValueId = getColumnInitialDefaultValueId(tableNameId, initialDefaultValue);
            if (columnInitialDefaultValueId == -1)
                columnInitialDefaultValueId = insertColumnInitialDefaultValue(tableNameId, initialDefaultValue);
        }
        
        String columnEncoding = column.getEncodingName();
        int columnEncodingId;
        if (columnEncoding == null)
            columnEncodingId = -1;
        else {
            columnEncodingId = getEncodingId(columnEncoding);
            if (columnEncodingId == -1)
                columnEncodingId = insertEncoding(columnEncoding);
        }
        
        SrcHistoryColumns newColumnRow = new SrcHistoryColumns();
        newColumnRow.setTableNameId(tableNameId);
        newColumnRow.setFromTableVersionId(versionId);
        newColumnRow.setToTableVersionId(versionId);
        newColumnRow.setColumnNameId(columnNameId);
        newColumnRow.setColumnPosition(column.getIndex());
        newColumnRow.setCommentId(columnCommentId);
        newColumnRow.setInitialDefaultId(columnInitialDefaultValueId);
        newColumnRow.setCurrentDefaultId(columnCurrentDefaultValueId);
        newColumnRow.setEncodingId(columnEncodingId);
        newColumnRow.setKey(column.isKey());
        newColumnRow.setNullable(column.isNullable());
        newColumnRow.setSizeInLog(column.getSizeInLog());
        newColumnRow.setOffsetInLog(column.getOffsetInLog());
        newColumnRow.setMaxInlineLength(column.getMaxInlineLength());
        
        // Database specific fields
        populateDatabaseSpecificFields(column, newColumnRow);
        
        // The previous row is found by column name id, so a renamed column never reuses a row; any
        // differing compared field, including a changed default or comment id, also forces a new
        // row.
        if (lastVersionId != -1) {
            SrcHistoryColumns lastColumn = pbMetadataModelNotSynch.getSrcHistoryColumnsModel().queryByEndVersion(tableNameId, lastVersionId, columnNameId);
            if (   lastColumn != null
                && lastColumn.getComputed() == newColumnRow.getComputed()
                && lastColumn.getKey() == newColumnRow.getKey()
                && lastColumn.getNullable() == newColumnRow.getNullable()
                && lastColumn.getColumnPosition() == newColumnRow.getColumnPosition()
                && lastColumn.getColumnPhysicalPosition() == newColumnRow.getColumnPhysicalPosition()
                && lastColumn.getColumnFlags() == newColumnRow.getColumnFlags()
                && lastColumn.getCommentId() == newColumnRow.getCommentId()
                && lastColumn.getDatatype() == newColumnRow.getDatatype()
                && lastColumn.getEncodingId() == newColumnRow.getEncodingId()
                && lastColumn.getHidden() == newColumnRow.getHidden()
                && lastColumn.getDbSpecific1() == newColumnRow.getDbSpecific1()
                && lastColumn.getDbSpecific2() == newColumnRow.getDbSpecific2()
                && lastColumn.getLength() == newColumnRow.getLength()
                && lastColumn.getLength2() == newColumnRow.getLength2()
                && lastColumn.getPrecision() == newColumnRow.getPrecision()
                && lastColumn.getScale() == newColumnRow.getScale()
                && lastColumn.getSizeInLog() == newColumnRow.getSizeInLog()
                && lastColumn.getOffsetInLog() == newColumnRow.getOffsetInLog()
                && lastColumn.getMaxInlineLength() == newColumnRow.getMaxInlineLength()
                && lastColumn.getInitialDefaultId() == newColumnRow.getInitialDefaultId()
                && lastColumn.getCurrentDefaultId() == newColumnRow.getCurrentDefaultId() ) {
                // Mark column disappearing version number
                pbMetadataModelNotSynch.getSrcHistoryColumnsModel().delete(lastColumn);
                // Delete and reinsert moves the row's end version to versionId, so one row then
                // covers both the previous and the new version.
                lastColumn.setToTableVersionId(versionId);
                pbMetadataModelNotSynch.getSrcHistoryColumnsModel().insert(lastColumn);
                return;
            }
        }

        // Insert new row
        pbMetadataModelNotSynch.getSrcHistoryColumnsModel().insert(newColumnRow);
    }

    /**
     * Default mapping of the engine-neutral column fields, which engine subclasses can override.
     * The physical position equals the logical index, both engine-specific slots hold -1 and
     * precision is 0.
     */
    protected void populateDatabaseSpecificFields(ColumnType column, SrcHistoryColumns newColumnRow) {
        newColumnRow.setDatatype(column.getTsDatatype().getId());
        newColumnRow.setComputed(column.isComputed());
        newColumnRow.setLength(column.getLength());
        newColumnRow.setScale(column.getScale());
        newColumnRow.setColumnFlags(column.getFlags());
        newColumnRow.setColumnPhysicalPosition(column.getIndex());

        newColumnRow.setDbSpecific1(-1);
        newColumnRow.setDbSpecific2(-1);
        newColumnRow.setLength2(column.getDeclaredLengthInBytes());
        
        newColumnRow.setPrecision(0);
    }

    /**
     * Returns -1 when the table has no column of that name recorded, which makes insertTableColumn
     * create one.
     */
    private int getColumnNameId(int tableNameId, String columnName)
    {
        SrcHistoryColumnNames row = pbMetadataModelNotSynch.getSrcHistoryColumnNamesModel().queryByName(tableNameId, columnName);
        if (row == null)
            return -1;
        return row.getId();
    }

    /**
     * Creates a column name row with a fresh id under the given table name id and returns that id.
     */
    private int insertColumnName(int tableNameId, String columnName)
    {
        int id = pbMetadataModelNotSynch.getSrcHistoryColumnNamesModel().generateUniqueId();
        
        SrcHistoryColumnNames row = new SrcHistoryColumnNames();
        row.setId(id);
        row.setTableNameId(tableNameId);
        row.setName(columnName);
        
        pbMetadataModelNotSynch.getSrcHistoryColumnNamesModel().insert(row);
        return id;
    }

    /**
     * Returns the id of an identical current default already stored for this table name id, or -1
     * when none exists.
     */
    private int getColumnCurrentDefaultValueId(int tableNameId, String columnCurrentDefaultValue)
    {
        SrcHistoryColumnCurrentDefault row = pbMetadataModelNotSynch.getSrcHistoryColumnCurrentDefaultModel().queryByDefaultValue(tableNameId, columnCurrentDefaultValue);
        if (row == null)
            return -1;
        return row.getId();
    }

    /**
     * Stores a current default text under a fresh id for this table name id and returns the id.
     */
    private int insertColumnCurrentDefaultValue(int tableNameId, String columnCurrentDefaultValue)
    {
        int id = pbMetadataModelNotSynch.getSrcHistoryColumnCurrentDefaultModel().generateUniqueId();
        
        SrcHistoryColumnCurrentDefault row = new SrcHistoryColumnCurrentDefault();
        row.setId(id);
        row.setTableNameId(tableNameId);
        row.setDefaultValue(columnCurrentDefaultValue);
        
        pbMetadataModelNotSynch.getSrcHistoryColumnCurrentDefaultModel().insert(row);
        return id;
    }

    /**
     * Returns the id of an identical initial default already stored for this table name id, or -1
     * when none exists.
     */
    private int getColumnInitialDefaultValueId(int tableNameId, String columnInitialDefaultValue)
    {
        SrcHistoryColumnInitialDefault row = pbMetadataModelNotSynch.getSrcHistoryColumnInitialDefaultModel().queryByDefaultValue(tableNameId, columnInitialDefaultValue);
        if (row == null)
            return -1;
        return row.getId();
    }

    /**
     * Stores an initial default text under a fresh id for this table name id and returns the id.
     */
    private int insertColumnInitialDefaultValue(int tableNameId, String columnInitialDefaultValue)
    {
        int id = pbMetadataModelNotSynch.getSrcHistoryColumnInitialDefaultModel().generateUniqueId();
        
        SrcHistoryColumnInitialDefault row = new SrcHistoryColumnInitialDefault();
        row.setId(id);
        row.setTableNameId(tableNameId);
        row.setDefaultValue(columnInitialDefaultValue);
        
        pbMetadataModelNotSynch.getSrcHistoryColumnInitialDefaultModel().insert(row);
        return id;
    }

    /**
     * Returns the id of an identical comment already stored for this table name id, or -1 when
     * none exists.
     */
    private int getColumnCommentId(int tableNameId, String columnComment)
    {
        SrcHistoryColumnComments row = pbMetadataModelNotSynch.getSrcHistoryColumnCommentsModel().queryByComment(tableNameId, columnComment);
        if (row == null)
            return -1;
        return row.getId();
    }

    /**
     * Stores a column comment under a fresh id for this table name id and returns the id.
     */
    private int insertColumnComment(int tableNameId, String columnComment)
    {
        int id = pbMetadataModelNotSynch.getSrcHistoryColumnCommentsModel().generateUniqueId();
        
        SrcHistoryColumnComments row = new SrcHistoryColumnComments();
        row.setId(id);
        row.setTableNameId(tableNameId);
        row.setComment(columnComment);
        
        pbMetadataModelNotSynch.getSrcHistoryColumnCommentsModel().insert(row);
        return id;
    }

    /**
     * Looks an encoding up by name across all tables; -1 when it has never been stored.
     */
    private int getEncodingId(String columnEncoding)
    {
        SrcHistoryEncodings row = pbMetadataModelNotSynch.getSrcHistoryEncodingsModel().queryByName(columnEncoding);
        if (row == null)
            return -1;
        return row.getId();
    }

    /**
     * Stores an encoding name under a fresh id and returns the id; encodings carry no table name
     * id.
     */
    private int insertEncoding(String columnEncoding)
    {
        int id = pbMetadataModelNotSynch.getSrcHistoryEncodingsModel().generateUniqueId();
        
        SrcHistoryEncodings row = new SrcHistoryEncodings();
        row.setId(id);
        row.setName(columnEncoding);
        
        pbMetadataModelNotSynch.getSrcHistoryEncodingsModel().insert(row);
        return id;
    }

    /**
     * Stretches the previous child row when a child with the same object id and type ends at
     * lastVersionId; otherwise writes a row covering only versionId. Children carry no other
     * attributes, so identity alone decides.
     */
    private void insertChildObject(ObjectId childObject, int tableNameId, int versionId, int lastVersionId)
    {
        if (lastVersionId != -1) {
            SrcHistoryTableChildren lastChild = pbMetadataModelNotSynch.getSrcHistoryTableChildrenModel().queryByEndVersion(tableNameId, lastVersionId, childObject.getObjectId(), childObject.getObjectType().getId());
            if (lastChild != null) {
                // Mark child disappearing version number
                pbMetadataModelNotSynch.getSrcHistoryTableChildrenModel().delete(lastChild);
                lastChild.setToTableVersionId(versionId);
                pbMetadataModelNotSynch.getSrcHistoryTableChildrenModel().insert(lastChild);
                return;
            }
        }

        // Insert new row
        SrcHistoryTableChildren newColumn = new SrcHistoryTableChildren();
        newColumn.setTableNameId(tableNameId);
        newColumn.setFromTableVersionId(versionId);
        newColumn.setToTableVersionId(versionId);
        newColumn.setChildObjectId(childObject.getObjectId());
        newColumn.setChildObjectType(childObject.getObjectType().getId());
        pbMetadataModelNotSynch.getSrcHistoryTableChildrenModel().insert(newColumn);
    }

    /**
     * Interns the schema name first when unseen, then inserts the table name under it and returns
     * the new table name id; callers reach this only after getTableNameId returned -1.
     */
    private int insertTableName(DbTableName dbTableName) {
        String schemaName = dbTableName.getSchemaName();
        int schemaNameId = getSchemaNameId(schemaName);
        if (schemaNameId == -1) {
            // Not present;  insert it
            schemaNameId = insertSchemaName(schemaName);
        }
        int id = pbMetadataModelNotSynch.getSrcHistoryTableNamesModel().generateUniqueId();
        SrcHistoryTableNames row = new SrcHistoryTableNames();
        row.setId(id);
        row.setSchemaNameId(schemaNameId);
        row.setName(dbTableName.getTableName());
        pbMetadataModelNotSynch.getSrcHistoryTableNamesModel().insert(row);
        return id;
    }

    // Must already be in synchronized block.
    private int getTableNameId(DbTableName dbTableName) {
        return getTableNameId(dbTableName.getSchemaName(), dbTableName.getTableName());
    }

    // Must already be in synchronized block.
    private int getTableNameId(String schemaName, String tableName) {
        // Returns -1 when either the schema name or the table name under it is unknown.
        int schemaNameId = getSchemaNameId(schemaName);
        if (schemaNameId == -1) {
            return -1;
        }
        SrcHistoryTableNames row = pbMetadataModelNotSynch.getSrcHistoryTableNamesModel().queryByName(schemaNameId, tableName);
        if (row == null) {
            return -1;
        }
        return row.getId();
    }

    // Must already be in synchronized block.
    private int insertSchemaName(String schemaName) {
        // Inserts a schema name under a fresh id and returns that id; callers check with
        // getSchemaNameId first, so a name is stored once.
        int id = pbMetadataModelNotSynch.getSrcHistorySchemaNamesModel().generateUniqueId();
        SrcHistorySchemaNames row = new SrcHistorySchemaNames();
        row.setId(id);
        row.setName(schemaName);
        pbMetadataModelNotSynch.getSrcHistorySchemaNamesModel().insert(row);
        return id;
    }

    // Must already be in synchronized block.
    public int getSchemaNameId(String schemaName) {
        SrcHistorySchemaNames row = pbMetadataModelNotSynch.getSrcHistorySchemaNamesModel().queryByName(schemaName);
        if (row == null) {
            return -1;
        }
        return row.getId();
    }

    // Inserts an interval row built from the given history interval; the caller commits.
    private void insertInterval(int versionId, int journalId, HistoryInterval historyInterval, Timestamp changeTime) {
        // Inserts a single interval row for one journal; no lock is taken and nothing is committed
        // here.
        SrcHistoryInterval interval = createIntervalFromHistoryInterval(versionId, journalId, historyInterval, changeTime);
        pbMetadataModelNotSynch.getSrcHistoryIntervalModel().insert(interval);
    }

    /**
     * Adds an interval for one version and journal only when none exists yet, empty at the given
     * position with an open end; an existing interval is left untouched, and nothing is committed
     * in that case.
     */
    public void insertInterval(int versionId, int journalId, Timestamp changeTime,
                               CurrentPosition currentPos, CommitPosition commitPos) {
        // About to update metadata.
        synchronized (lock) {
            boolean success = false;
            try {
                // Auto insert interval if none is present now
                SrcHistoryInterval existingInteval =
                        pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionIdAndJournalId(versionId, journalId);
                if (existingInteval == null) {
                    HistoryInterval historyInterval = new HistoryInterval();
                    // doubtBefore false: the caller's position is taken as the exact start of the
                    // version in this journal.
                    historyInterval.setDoubtBefore(false);
                    historyInterval.setFromPositions(currentPos, commitPos);
                    historyInterval.setToPositions(currentPos, commitPos);
                    historyInterval.setDoubtAfter(true);
                    SrcHistoryInterval interval = createIntervalFromHistoryInterval(versionId, journalId, historyInterval, changeTime);
                    pbMetadataModelNotSynch.getSrcHistoryIntervalModel().insert(interval);
                    pbMetadataModelNotSynch.commit();
                }
                success = true;
            } finally {
                if (!success) {
                    pbMetadataModelNotSynch.rollback();
                }
            }
        }  // End synchronization
    }

    /**
     * Get the table's structure and the log position when the table structure was captured.
     */
    protected abstract CapturedTable captureTableStructure(Connection conn, DbTableName tableName, String subName, MetadataModel subMetadataModel,
                                                           MultiJournalBookmark mjBookmark, LatestBookmarkContext latestBookmarkContext)
            throws TableNotFoundException, TableCaptureException, CdcException;

    /**
     * Captures a table whose structure carries a version value. A given bookmark is protected for
     * the subscription once, before the loop; without one, each pass reads and protects the head
     * of the log, so the bookmark from the final, stable pass is the one returned.
     */
    protected final CapturedTable captureVersionedTableStructure(Connection conn, DbTableName tableName, String subName, MetadataModel subMetadataModel,
            MultiJournalBookmark mjBookmark, LatestBookmarkContext latestBookmarkContext)
            throws TableNotFoundException, TableCaptureException, CdcException
    {
        MultiJournalBookmark effectiveBookmark = null;
        if (mjBookmark != null) {
            effectiveBookmark = mjBookmark;
            if (subMetadataModel != null) {
                protectLogPositionForTable(conn, tableName, subName, subMetadataModel,mjBookmark);
            }
        }

        Object versionBefore;
        TableType tableContext;
        Object versionAfter;
        do {
            // The table version may change during the capture; recapture until the version is unchanged.
            versionBefore = getTableVersion(tableName, subName);
            tableContext = queryTableStructure(conn, tableName, subName);

            if (mjBookmark == null) {
                effectiveBookmark = getAndProtectHeadOfLogForTable(conn, tableName, subName, subMetadataModel, latestBookmarkContext);
            }
            versionAfter = getTableVersion(tableName, subName);
        } while (versionAfter == null || !versionAfter.equals(versionBefore));
        return new CapturedTable(tableContext, effectiveBookmark);
    }

    /**
     * Compared with equals by captureVersionedTableStructure; a null result makes that loop read
     * again.
     */
    public abstract Object getTableVersion(DbTableName tableName, String subName)  throws CdcException;

    /**
     * Reads the structure once with no version check; the bookmark is either the given one,
     * protected for the subscription when a model is supplied, or the protected head of the log.
     */
    protected final CapturedTable captureNonVersionedTableStructure(Connection conn, DbTableName tableName, String subName, MetadataModel subMetadataModel,
            MultiJournalBookmark mjBookmark, LatestBookmarkContext latestBookmarkContext)
            throws TableNotFoundException, TableCaptureException, CdcException
    {
        TableType tableContext = queryTableStructure(conn, tableName, subName);

        MultiJournalBookmark effectiveBookmark;
        if (mjBookmark == null) {
            effectiveBookmark = getAndProtectHeadOfLogForTable(conn, tableName, subName, subMetadataModel,
                    latestBookmarkContext);
        }
        else {
            effectiveBookmark = mjBookmark;
            if (subMetadataModel != null) {
                protectLogPositionForTable(conn, tableName, subName, subMetadataModel,mjBookmark);
            }
        }

        return new CapturedTable(tableContext, effectiveBookmark);
    }

    protected abstract TableType queryTableStructure(Connection conn, DbTableName tableName, String subName)  throws CdcException;

    /**
     * With subscription metadata, the table's bookmark in the subscription is set to the current
     * log position and returned; the table must be registered under the subscription with identity
     * type P, or a NecessityException names both. Without metadata, the head of the log is
     * returned and nothing is protected.
     */
    private MultiJournalBookmark getAndProtectHeadOfLogForTable(Connection conn, DbTableName tableName, String subName, MetadataModel subMetadataModel,
            LatestBookmarkContext latestBookmarkContext) throws CdcException {
        try {
        MultiJournalBookmark bookmark;
        if (subMetadataModel != null) {
            TsTargetsModel targetsQuery = subMetadataModel.getTsTargetsModel();
            TsTargets tgt = targetsQuery.queryBySubName(subName);
            TableNamesIdentity tableIdentity = subMetadataModel.getTableNamesIdentityModel().queryByName(tableName.getSchemaName(), tableName.getTableName(), "P");
            if (tgt == null || tableIdentity == null) {
                throw new NecessityException("Table " + tableName.getFullTableName() + " has not been added to the subscription " + subName);
            }
            int tableId = tableIdentity.getTableId();
            LogConfig logConfig = LogConfigFactory.getLogConfig(custDbParams, subName, true);
            bookmark = EarliestBookmarkTracker.getInstance().setTableBookmarkToCurrent(conn, tgt.getTgtid(), tableId, logConfig, latestBookmarkContext);
        }
        else {
            // No subscription metadata: use the head of the log.
            bookmark = getHeadOfLog(conn, latestBookmarkContext);
        }
        return bookmark;
        } catch (SQLException sqe) {
            // SQL failures are wrapped with the full table name in the localized message.
            throw new ObjectHistoryException(new LocalizableString(ResourceKey.CaptureTableStructureCdcException,
                    new Object[]{tableName.getFullTableName()}), sqe);
        }
    }

    // Records mjBookmark as the protected log position of the table in the subscription.
    private void protectLogPositionForTable(Connection conn, DbTableName tableName, String subName, MetadataModel subMetadataModel,
            MultiJournalBookmark mjBookmark) throws CdcException {
        // Same checks as getAndProtectHeadOfLogForTable, but stores the caller's bookmark as the
        // table's position instead of the current one.
        try {
            TsTargetsModel targetsQuery = subMetadataModel.getTsTargetsModel();
            TsTargets tgt = targetsQuery.queryBySubName(subName);
            TableNamesIdentity tableIdentity = subMetadataModel.getTableNamesIdentityModel().queryByName(tableName.getSchemaName(), tableName.getTableName(), "P");
            if (tgt == null || tableIdentity == null) {
                throw new NecessityException("Table " + tableName.getFullTableName() + " has not been added to the subscription " + subName);
            }
            int tableId = tableIdentity.getTableId();
            com.galtetix.ts.scrapers.LogConfig logConfig = LogConfigFactory.getLogConfig(custDbParams, subName, true);
            EarliestBookmarkTracker.getInstance().setTableBookmark(conn, tgt.getTgtid(), tableId, logConfig, mjBookmark);
        } catch (SQLException sqe) {
            throw new ObjectHistoryException(new LocalizableString(ResourceKey.CaptureTableStructureCdcException,
                    new Object[]{tableName.getFullTableName()}), sqe);
        }
    }

    /**
     * Reads the log start bookmark through a log configuration built with an empty subscription
     * name.
     */
    protected final MultiJournalBookmark getHeadOfLog(Connection conn, LatestBookmarkContext latestBookmarkContext)
            throws CdcException, SQLException {
        LogConfig logConfig = LogConfigFactory.getLogConfig(custDbParams, "", false);
        return logConfig.getStartBookMark(conn, latestBookmarkContext);
    }

    /**
     * Finds the version of an object id that covers the point in one journal. The scraper must
     * already have a checkpoint, since its positions are read first. A version whose interval
     * holds the point is returned when its name is in scope, any name counting on UDB; otherwise
     * the latest version ending before the point is stretched to the point and returned if it then
     * covers it.
     */
    protected final TableType loadTableContext(long dbTableId, int journalId, CurrentPosition currentPosition,
            CommitPosition commitPosition, boolean beforeChange, int scraperId, boolean certain) {
        synchronized (lock) {
            CurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId).getCurrentPosition(journalId);
            CommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId).getCommitPosition(journalId);
            ScopeCheckingRules rules = getCheckpointRules(scraperId);
            HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);

            ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistoryTablesModel().rawQueryByObjectId(dbTableId);
            try {
                // Scope is judged by table name ids matching the checkpoint rules, so a rename
                // into or out of scope changes the answer.
                HashMap<Integer, String> matchingSchemaNames = readMatchingSchemaNames(rules);
                HashMap<Integer, DbTableName> matchingTableNames = readMatchingTableNames(rules, matchingSchemaNames);

                SrcHistoryTables inScopeCandidateTableRow = null;
                SrcHistoryInterval inScopeCandidateIntervalRow = null;
                // One row buffer is filled in place by each result row; when a row becomes the
                // candidate, a new buffer is allocated so the next row does not overwrite the
                // candidate.
                SrcHistoryTables tableRow = new SrcHistoryTables();
                while (resultSet.next()) {
                    pbMetadataModelNotSynch.getSrcHistoryTablesModel().populateSingleRowFromResultSet(tableRow, resultSet);
                    SrcHistoryInterval intervalRow =
                            pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionIdAndJournalId(tableRow.getVersionId(), journalId);
                    if (intervalRow != null) {
                        // A version whose interval holds the point decides the result at once,
                        // without looking at the remaining rows.
                        if (isPointInsideInterval(currentPosition, commitPosition, beforeChange, intervalRow)) {
                            boolean thisVersionInScope;
                            if (TransformationServerProduct.isUDB()) {
                                // On UDB a version stays the same across a rename.
                                thisVersionInScope = true;
                            }
                            else {
                                thisVersionInScope = matchingTableNames.containsKey(tableRow.getTableNameId());
                            }
                            if (thisVersionInScope) {
                                return getScrapedTableContext(tableRow, certain);
                            }
                            else {
                                return null;
                            }
                        }

                        // Skip versions the point lies before, and versions not later than the current candidate.
                        if (isPointBefore(currentPosition, commitPosition, beforeChange, intervalRow)) {
                            continue;
                        }
                        if (inScopeCandidateIntervalRow != null &&
                                !isLater(intervalRow, inScopeCandidateIntervalRow)) {
                            continue;
                        }
                        // Keep this version as the candidate; the row buffer is handed over to it.
                        inScopeCandidateTableRow = tableRow;
                        tableRow = new SrcHistoryTables();
                        inScopeCandidateIntervalRow = intervalRow;
                    }
                }
                // No version ends before the point, so the object has no recorded version at this
                // position.
                if (inScopeCandidateTableRow == null) {
                    return null;
                }
                // A version was found, check whether it is in scope.
                boolean thisVersionInScope = matchingTableNames.containsKey(inScopeCandidateTableRow.getTableNameId());
                if (!thisVersionInScope) {
                    return null;
                }
                // The stretch only changes the row object; no update is issued here, so the stored
                // interval keeps its end and the stretch only serves the check that follows.
                extendInterval(inScopeCandidateIntervalRow, inScopeCandidateTableRow.getAlteredFromVersionId(), false,
                        checkpointVisibleVersions,
                        checkpointCurrentPosition, checkpointCommitPosition,
                        currentPosition, commitPosition, NULL_TIMESTAMP);
                if (isPointInsideInterval(currentPosition, commitPosition, beforeChange, inScopeCandidateIntervalRow)) {
                    return getScrapedTableContext(inScopeCandidateTableRow, certain);
                }
                return null;
            } catch (SQLException e) {
                throw new MetadataPbException(e);
            } finally {
                DbUtils.closeResultSet(resultSet);
            }
        }
    }

    /* Get a table context by version id; negative ids denote uncertain versions
     * offset by Integer.MIN_VALUE.
     */
    public TableType getTableContext(DbTableName tableName, int versionId) {
        synchronized (lock) {
            TableType scrapedTableContext = l2Cache.getScrapedTableContext(versionId);
            if (scrapedTableContext == null) {
                boolean certain = versionId >= 0;
                if (!certain) {
                    versionId -= Integer.MIN_VALUE;
                }
                SrcHistoryTables tableRow =
                        pbMetadataModelNotSynch.getSrcHistoryTablesModel().queryByPrimaryKey(versionId);
                if (tableRow == null) {
                    return null;
                }

                scrapedTableContext = getScrapedTableContext(tableRow, certain);
            }
            if (!scrapedTableContext.getDbTableName().equals(tableName)) {
                throw new NecessityException(tableName.getFullTableName());
            }
            return scrapedTableContext;
        }
    }

    /**
     * Tables outside the checkpoint rules return null here instead of reaching loadTableContext,
     * which would throw for them.
     */
    public final TableType getTableContext(DbTableName tableName, int journalId,
            CurrentPosition currentPosition, CommitPosition commitPosition, boolean beforeChange, int scraperId) {
        synchronized (lock) {
            ScopeCheckingRules rules = getCheckpointRules(scraperId);
            if (!rules.isTableInScope(tableName.getSchemaName(), tableName.getTableName())) {
                return null;
            }
            return loadTableContext(tableName, journalId, currentPosition, commitPosition, beforeChange, scraperId, true);
        }
    }

    /**
     * Walks the name's version chain from newest to oldest: queryByNextVersionId with -1 gives the
     * newest version, and with a version id gives the version before it. Each version with an
     * interval in the journal is stretched in memory to the point and returned if it covers it; a
     * point after the interval ends the walk with null, since older versions end earlier still.
     */
    protected final TableType loadTableContext(DbTableName tableName, int journalId,
            CurrentPosition currentPosition, CommitPosition commitPosition, boolean beforeChange, int scraperId, boolean certain) {
        synchronized (lock) {
            CurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId).getCurrentPosition(journalId);
            CommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId).getCommitPosition(journalId);
            ScopeCheckingRules rules = getCheckpointRules(scraperId);
            HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);

            // The table must be in scope of the checkpoint rules
            if (!rules.isTableInScope(tableName.getSchemaName(), tableName.getTableName())) {
                throw new NecessityException("Table not in scope: " + tableName.getFullTableName());
            }

            // A name never recorded has no history, so null.
            int tableNameId = getTableNameId(tableName);
            if (tableNameId == -1) {
                return null;
            }
            int nextVersionId = -1;

            while (true) {
                SrcHistoryTables tableRow = pbMetadataModelNotSynch.getSrcHistoryTablesModel().queryByNextVersionId(tableNameId, nextVersionId);
                if (tableRow == null) {
                    return null;
                }
                SrcHistoryInterval interval = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionIdAndJournalId(tableRow.getVersionId(), journalId);
                // Versions without an interval in this journal are passed over and the walk
                // continues with their predecessor.
                if (interval != null) {
                    extendInterval(interval, tableRow.getAlteredFromVersionId(), false,
                            checkpointVisibleVersions,
                            checkpointCurrentPosition, checkpointCommitPosition, currentPosition, commitPosition,
                            NULL_TIMESTAMP);
                    if (isPointInsideInterval(currentPosition, commitPosition, beforeChange, interval)) {
                        TableType scrapedTableContext = getScrapedTableContext(tableRow, true);
                        // Uncertain callers receive the uncertain copy keyed at Integer.MIN_VALUE
                        // plus the version id.
                        if (!certain) {
                            scrapedTableContext = getUncertainScrapedTableContext(scrapedTableContext);
                        }
                        return scrapedTableContext;
                    }
                    else if (!isPointBefore(currentPosition, commitPosition, beforeChange, interval)) {
                        return null; // No more possible versions.
                    }
                }
                nextVersionId = tableRow.getVersionId();
            }
        }
    }

    /**
     * Builds or fetches the uncertain copy of a certain context. Example: version 42 maps to key
     * Integer.MIN_VALUE + 42, a negative number, so it never clashes with certain keys in the
     * cache; the copy's own version id is set to that key.
     */
    private TableType getUncertainScrapedTableContext(
            TableType scrapedTableContext) {
        int versionId = Integer.MIN_VALUE+scrapedTableContext.getVersionId();
        TableType result = l2Cache.getScrapedTableContext(versionId);
        if (result == null) {
            result = createUncertainScrapedTableContext(scrapedTableContext);
            // must be -1
            assert result.getVersionId() == -1;
            result.setVersionId(versionId);
            l2Cache.addTableContext(versionId, result);
        }
        return result;
    }

    protected abstract TableType createUncertainScrapedTableContext(TableType scrapedTableContext);

    // Is present point inside the interval?
    private boolean isPointInsideInterval(CurrentPosition currentPosition, CommitPosition commitPosition,
            boolean beforeChange, SrcHistoryInterval interval) {
        // The point counts as before the interval when it is strictly before the start, or at the
        // start while looking before the change with a start not in doubt; after is the mirror
        // case at the end. Example: an interval just created as [P, P] with doubtBefore false and
        // doubtAfter true holds P when beforeChange is false but not when it is true, so a new
        // version is seen only after its change.
        CurrentPosition fromCurrentPosition = new CurrentPosition(interval.getFromCurrentPosition());
        CommitPosition fromCommitPosition = new CommitPosition(interval.getFromCommitPosition());
        CurrentPosition toCurrentPosition = new CurrentPosition(interval.getToCurrentPosition());
        CommitPosition toCommitPosition = new CommitPosition(interval.getToCommitPosition());
        boolean doubtBefore = interval.getDoubtPeriodBefore();
        boolean doubtAfter = interval.getDoubtPeriodAfter();

        boolean isPointBefore = isBefore(currentPosition, commitPosition, fromCurrentPosition, fromCommitPosition) ||
                (commitPosition.equals(fromCommitPosition) && currentPosition.equals(fromCurrentPosition) &&
                        beforeChange && !doubtBefore);
        boolean isPointAfter = isAfter(currentPosition, commitPosition, toCurrentPosition, toCommitPosition) ||
                (commitPosition.equals(toCommitPosition) && currentPosition.equals(toCurrentPosition) &&
                        !beforeChange && !doubtAfter);

        return !isPointBefore && !isPointAfter;
    }

    /**
     * Rebuilds the certain context and attaches each stored journal interval to it as a
     * HistoryInterval.
     */
    private ScrapedTableContextVersion<TableType> createScrapedTableContextVersion(SrcHistoryTables tableRow) {
        TableType tableContext = getScrapedTableContext(tableRow, true);
        ScrapedTableContextVersion<TableType> result = new ScrapedTableContextVersion<TableType>(tableContext,
                getMaxJournalId());
        ArrayList<SrcHistoryInterval> intervalRows = pbMetadataModelNotSynch.getSrcHistoryIntervalModel()
                                                           .queryByVersionId(tableRow.getVersionId());
        updateTableVersion(result, intervalRows);
        return result;
    }

    /**
     * Certain lookups return the cached or freshly built context; uncertain ones go through the
     * key offset by Integer.MIN_VALUE.
     */
    private TableType getScrapedTableContext(SrcHistoryTables tableRow, boolean certain) {
        if (certain) {
            return getCertainScrapedTableContext(tableRow);
        }
        int versionId = Integer.MIN_VALUE + tableRow.getVersionId();
        TableType tableContext = l2Cache.getScrapedTableContext(versionId);
        if (tableContext == null) {
            tableContext = getUncertainScrapedTableContext(getCertainScrapedTableContext(tableRow));
            l2Cache.addTableContext(versionId, tableContext);
        }
        return tableContext;
    }

    /**
     * Builds the context from history only on a cache miss. Columns are built before indexes
     * because index columns point at the rebuilt column objects; the version id is set last, after
     * the context is cached.
     */
    private TableType getCertainScrapedTableContext(SrcHistoryTables tableRow) {
        int tableNameId = tableRow.getTableNameId();
        int versionId = tableRow.getVersionId();
        TableType tableContext = l2Cache.getScrapedTableContext(versionId);
        if (tableContext == null) {
            DbTableName dbTableName = getDbTableName(tableNameId);
            long objectId = tableRow.getObjectId();
            ArrayList<ColumnType> columns = createScrapedColumnContexts(tableNameId, versionId);
            ArrayList<IndexMetadata> indexes = createScrapedIndexContexts(tableNameId, versionId, columns);
            ArrayList<ObjectId> children = createChildren(tableNameId, versionId, objectId);
            tableContext = createScrapedTableContextFromHistory(tableRow.getObjectId(), dbTableName, columns, indexes, children,
                    tableRow.getCompression());
            l2Cache.addTableContext(versionId, tableContext);
            setVersionId(tableContext, versionId);
        }
        return tableContext;
    }

    /**
     * Each stored index row becomes an IndexMetadata with an INDEXID object id, its columns
     * resolved against the rebuilt column list.
     */
    private ArrayList<IndexMetadata> createScrapedIndexContexts(int tableNameId, int versionId,
                                                                       ArrayList<ColumnType> columns) {
        ArrayList<SrcHistoryIndexes> indexes = pbMetadataModelNotSynch.getSrcHistoryIndexesModel()
                                                       .queryByTableVersion(tableNameId, versionId);
        ArrayList<IndexMetadata> result = new ArrayList<IndexMetadata>(indexes.size());
        for (SrcHistoryIndexes indexRow : indexes) {
            ArrayList<IndexColumnMetadata> indexColumns = createScrapedIndexColumns(tableNameId, indexRow.getIndexId(), columns);
            IndexMetadata scrapedIndexContext = new IndexMetadata(
                    new ObjectId(indexRow.getObjectId(), ObjectIdType.INDEXID), indexRow.getIsPrimary(),
                    indexRow.getIsUnique(), indexRow.getIsDisabled(), indexColumns);
            result.add(scrapedIndexContext);
        }
        return result;
    }

    /**
     * Positions are 1-based, so the list is filled with nulls first and each column is set at
     * position minus one; rows for positions 1, 2 and 3 land in slots 0, 1 and 2 whatever order
     * they are returned in.
     */
    private ArrayList<IndexColumnMetadata> createScrapedIndexColumns(int tableNameId, int indexId,
            ArrayList<ColumnType> columns) {
        ArrayList<SrcHistoryIndexColumns> columnRows = pbMetadataModelNotSynch.getSrcHistoryIndexColumnsModel()
                                                           .queryByIndexId(tableNameId, indexId);
        ArrayList<IndexColumnMetadata> result = new ArrayList<IndexColumnMetadata>();
        for (int i = 0; i < columnRows.size(); ++i) {
            result.add(null);
        }
        for (SrcHistoryIndexColumns columnRow : columnRows) {
            ColumnType column = findColumns(columnRow.getColumnId(), columns);
            IndexColumnMetadata scrapedIndexColumnContext = new IndexColumnMetadata(column, columnRow.getColumnPosition());
            result.set(columnRow.getColumnPosition() - 1, scrapedIndexColumnContext);
        }
        return result;
    }

    /**
     * Throws when no rebuilt column has the stored id, which means the index and column rows of a
     * version disagree.
     */
    private ColumnType findColumns(int columnId, ArrayList<ColumnType> columns) {
        for (ColumnType column : columns) {
            if (column.getIndex() == columnId) {
                return column;
            }
        }
        throw new NecessityException(columnId);
    }

    /**
     * Copies each interval row's positions and doubt flags into the version object under its
     * journal id; times are not copied.
     */
    private void updateTableVersion(final ScrapedTableContextVersion<TableType> tableVersion,
            final ArrayList<SrcHistoryInterval> intervals) {
        for (SrcHistoryInterval intervalRow : intervals) {
            final HistoryInterval historyInterval = new HistoryInterval();
            historyInterval.setDoubtBefore(intervalRow.getDoubtPeriodBefore());
            historyInterval.setFromPositions(new CurrentPosition(intervalRow.getFromCurrentPosition()),
                    new CommitPosition(intervalRow.getFromCommitPosition()));
            historyInterval.setToPositions(new CurrentPosition(intervalRow.getToCurrentPosition()),
                    new CommitPosition(intervalRow.getToCommitPosition()));
            historyInterval.setDoubtAfter(intervalRow.getDoubtPeriodAfter());
            tableVersion.setHistoryInterval(intervalRow.getJournalId(), historyInterval);
        }
    }

    /**
     * Subclasses turn the rebuilt columns, indexes, children and compression into their concrete
     * table context.
     */
    protected abstract TableType createScrapedTableContextFromHistory(long objectId, DbTableName dbTableName,
            ArrayList<ColumnType> columns, ArrayList<IndexMetadata> indexes, ArrayList<ObjectId> children, int compression);

    /**
     * Builds columns in the order the rows are returned, numbering them 0, 1, 2 and so on; that
     * running number, not the stored column position, is passed as the index to the factory.
     * Lookup ids of -1 become null attributes.
     */
    private ArrayList<ColumnType> createScrapedColumnContexts(int tableNameId, int versionId) {
        ArrayList<SrcHistoryColumns> columns = pbMetadataModelNotSynch.getSrcHistoryColumnsModel()
                                                       .queryByTableVersion(tableNameId, versionId);
        ArrayList<ColumnType> result = new ArrayList<ColumnType>(columns.size());
        int columnIndex = 0;
        for (SrcHistoryColumns columnRow : columns) {
            SrcHistoryColumnNames columnNameRow = pbMetadataModelNotSynch.getSrcHistoryColumnNamesModel()
                                                          .queryById(columnRow.getColumnNameId());
            String name = columnNameRow.getName();
            String comment;
            int commentId = columnRow.getCommentId();
            if (commentId == -1) {
                comment = null;
            } else {
                comment = pbMetadataModelNotSynch.getSrcHistoryColumnCommentsModel().queryById(commentId)
                                  .getComment();
            }
            String initialDefaultValue;
            int initialDefaultValueId = columnRow.getInitialDefaultId();
            if (initialDefaultValueId == -1) {
                initialDefaultValue = null;
            } else {
                initialDefaultValue = pbMetadataModelNotSynch.getSrcHistoryColumnInitialDefaultModel().queryById(
                        initialDefaultValueId).getDefaultValue();
            }
            String currentDefaultValue;
            int currentDefaultValueId = columnRow.getCurrentDefaultId();
            if (currentDefaultValueId == -1) {
                currentDefaultValue = null;
            } else {
                currentDefaultValue = pbMetadataModelNotSynch.getSrcHistoryColumnCurrentDefaultModel().queryById(
                        currentDefaultValueId).getDefaultValue();
            }
            String encoding;
            int encodingId = columnRow.getEncodingId();
            if (encodingId == -1) {
                encoding = null;
            } else {
                encoding = pbMetadataModelNotSynch.getSrcHistoryEncodingsModel().queryById(encodingId).getName();
            }
            boolean computed = columnRow.getComputed();
            int datatype = columnRow.getDatatype();
            boolean key = columnRow.getKey();
            boolean nullable = columnRow.getNullable();
            int length = columnRow.getLength();
            int length2 = columnRow.getLength2();
            int precision = columnRow.getPrecision();
            int scale = columnRow.getScale();
            int flags = columnRow.getColumnFlags();
            boolean hidden = columnRow.getHidden();
            int dbSpecific1 = columnRow.getDbSpecific1();
            int dbSpecific2 = columnRow.getDbSpecific2();
            int physicalPosition = columnRow.getColumnPhysicalPosition();
            int sizeInLog = columnRow.getSizeInLog();
            int offsetInLog = columnRow.getOffsetInLog();
            int maxInlineLength = columnRow.getMaxInlineLength();
            ColumnType columnContext = createScrapedColumnContextFromHistory(columnIndex, name, comment, datatype, key,
                encoding, computed, nullable, hidden, length, length2, precision, scale, flags, dbSpecific1, dbSpecific2,
                physicalPosition, sizeInLog, offsetInLog, maxInlineLength, initialDefaultValue, currentDefaultValue);
            result.add(columnContext);
            ++columnIndex;
        }
        return result;
    }

    protected abstract ColumnType createScrapedColumnContextFromHistory(int index, String name, String comment, int datatype,
            boolean key, String encoding, boolean computed, boolean nullable, boolean hidden, int length, int length2, int precision,
            int scale, int flags, int dbSpecific1, int dbSpecific2, int physicalPosition, int sizeInLog, int offsetInLog,
            int maxInlineLength, String initialDefaultValue, String currentDefaultValue);

    /**
     * Each child becomes an ObjectId of its stored type with the table's TABLEID as parent.
     */
    private ArrayList<ObjectId> createChildren(int tableNameId, int versionId, long tableId) {
        ObjectId parentId = new ObjectId(tableId, ObjectIdType.TABLEID);
        ArrayList<SrcHistoryTableChildren> children = pbMetadataModelNotSynch.getSrcHistoryTableChildrenModel()
                                                              .queryByTableVersion(tableNameId, versionId);
        ArrayList<ObjectId> result = new ArrayList<ObjectId>(children.size());
        for (SrcHistoryTableChildren childRow : children) {
            ObjectId objectId = new ObjectId(childRow.getChildObjectId(), ObjectIdType.fromId(childRow.getChildObjectType()),
                    parentId);
            result.add(objectId);
        }
        return result;
    }

    public final void tableCreated(final TableType scrapedTableContext, MultiJournalCurrentPosition changeCurrentPosition,
            MultiJournalCommitPosition changeCommitPosition, Timestamp changeTime, int scraperId) {
        // Records a newly created table at the change positions; the context must be certain, and
        // the whole change commits or rolls back as one.
        if (!scrapedTableContext.isCertain()) throw new NecessityException(scrapedTableContext.toString());
        synchronized (lock) {
            boolean success = false;
            try {
                tableChanged(scrapedTableContext, null, changeCurrentPosition, changeCommitPosition, changeTime,
                        scraperId);
                pbMetadataModelNotSynch.commit();
                success = true;
            } finally {
                if (!success) {
                    pbMetadataModelNotSynch.rollback();
                }
            }
        }
    }

    /**
     * Rejects an alter unless both contexts are certain, the old one already has a version id and
     * both names share a schema, so a change across schemas is refused.
     */
    private void handleIncorrectTableContexts(TableType oldScrapedTableContext, TableType newScrapedTableContext) {
        if (!oldScrapedTableContext.isCertain()) throw new NecessityException(oldScrapedTableContext.toString());
        int versionId = oldScrapedTableContext.getVersionId();
        if (versionId == -1) throw new NecessityException("Version ID has not been assigned yet");
        if (!newScrapedTableContext.isCertain()) throw new NecessityException(newScrapedTableContext.toString());
        if (!newScrapedTableContext.getDbTableName().getSchemaName().equals(oldScrapedTableContext.getDbTableName().
                getSchemaName())) throw new NecessityException(newScrapedTableContext.toString());
    }

    /**
     * NOTE: oldScrapedTableContext must have IDs assigned, while newScrapedTableContext must not have IDs assigned.
     */
    public final void tableAltered(final TableType oldScrapedTableContext, final TableType newScrapedTableContext,
            MultiJournalCurrentPosition changeCurrentPosition, MultiJournalCommitPosition changeCommitPosition, Timestamp changeTime, int scraperId) {
        // tableDropped closes the old name's open intervals at the change position and commits
        // that on its own; tableChanged then finds the old version just before that point, which
        // gives alteredFrom, and the new version is committed here.
        handleIncorrectTableContexts(oldScrapedTableContext, newScrapedTableContext);
        synchronized (lock) {
            boolean success = false;
            try {
                tableDropped(oldScrapedTableContext.getDbTableName(), changeCurrentPosition, changeCommitPosition, changeTime, scraperId);
                tableChanged(newScrapedTableContext, oldScrapedTableContext.getDbTableName(), changeCurrentPosition,
                        changeCommitPosition, changeTime, scraperId);
                pbMetadataModelNotSynch.commit();
                success = true;
            } finally {
                if (!success) {
                    pbMetadataModelNotSynch.rollback();
                }
            }
        }
    }

    /**
     * NOTE: alteredFromName is not null when the table is being altered; otherwise the table is created.
     */
    private void tableChanged(final TableType scrapedTableContext, final DbTableName alteredFromName,
            MultiJournalCurrentPosition changeCurrentPosition, MultiJournalCommitPosition changeCommitPosition, Timestamp changeTime, int scraperId) {
        // The new name must be in scope of the scraper's checkpoint rules and the context must not
        // have a version id yet.
        ScopeCheckingRules rules = getCheckpointRules(scraperId);
        DbTableName dbTableName = scrapedTableContext.getDbTableName();
        if (!rules.isTableInScope(dbTableName.getSchemaName(), dbTableName.getTableName())) {
            throw new NecessityException("Table not in scope: " + dbTableName);
        }
        if (scrapedTableContext.getVersionId() != -1) {
            throw new NecessityException("ScrapedTableContext must be newly created");
        }
        int alteredFrom = -1;
        int createdInSchema = -1;
        for (int journalId = 0; journalId <= maxJournalId; ++journalId) {
            CurrentPosition currentPosition = changeCurrentPosition.getCurrentPosition(journalId);
            CommitPosition commitPosition = changeCommitPosition.getCommitPosition(journalId);
            // Journals without a change position are skipped. If the version seen just after the
            // change differs from the one seen just before, this change was already recorded, so
            // the context takes that version's id and nothing is written; a different name for
            // that version means two names for one object id, and it throws.
            if (currentPosition != null) {
                TableType existingTableBefore = loadTableContext(dbTableName, journalId, currentPosition, commitPosition, true,
                        scraperId, true);
                TableType existingTableAfter = loadTableContext(dbTableName, journalId, currentPosition, commitPosition, false,
                        scraperId, true);
                if (existingTableAfter != null && existingTableAfter != existingTableBefore) {
                    if (existingTableAfter.getDbTableName().equals(dbTableName)) {
                        setVersionId(scrapedTableContext, existingTableAfter.getVersionId());
                        return;
                    } else {
                        throw new NecessityException("Two names cannot exist for one object ID at the same time.");
                    }
                }
                // alteredFrom comes from the first journal with a position: the old name's version
                // seen just before the change. Because tableDropped closed that interval at this
                // very point with no doubt after, the point still lies inside it when looking
                // before the change.
                if (alteredFromName != null && alteredFrom == -1) {
                    TableType alteredFromContext = getTableContext(alteredFromName, journalId, currentPosition,
                            commitPosition, true, scraperId);
                    alteredFrom = alteredFromContext.getVersionId();
                }
                // A created table records the schema version visible just after the change, taken
                // from the first journal with a position.
                if (alteredFromName == null && createdInSchema == -1) {
                    createdInSchema = getSchemaVersion(dbTableName.getSchemaName(), journalId, currentPosition,
                            commitPosition, false, scraperId);
                }
            }
        }
        // Both lookups must have found a version; a missing creating schema is tolerated only by
        // engines that do not keep track of schemas.
        if (alteredFromName != null) {
            if (alteredFrom == -1) {
                throw new NecessityException("Table was altered, but history has no knowledge of original table: " +
                        dbTableName.getFullTableName());
            }
        } else {
            if (createdInSchema == -1 && keepTrackOfSchemas()) {
                throw new NecessityException("Table was created, but history has no knowledge of its schema: " +
                        dbTableName.getFullTableName());
            }
        }
        // Each journal with a position gets an empty interval at the change point with a certain
        // start and an open end; journals without a position get none.
        HistoryInterval[] historyIntervals = new HistoryInterval[maxJournalId + 1];
        for (int journalId = 0; journalId <= maxJournalId; ++journalId) {
            CurrentPosition currentPos = changeCurrentPosition.getCurrentPosition(journalId);
            if (currentPos != null) {
                HistoryInterval historyInterval = new HistoryInterval();
                historyInterval.setDoubtBefore(false);
                CommitPosition commitPos = changeCommitPosition.getCommitPosition(journalId);
                historyInterval.setFromPositions(currentPos, commitPos); // empty interval
                historyInterval.setToPositions(currentPos, commitPos);
                historyInterval.setDoubtAfter(true);
                historyIntervals[journalId] = historyInterval;
            }
        }
        // Places the version in its name's chain by position, which also assigns the version id
        // read in the loop below.
        insertDdlTableVersion(scrapedTableContext, historyIntervals, alteredFrom, createdInSchema);
        for (int journalId = 0; journalId <= maxJournalId; ++journalId) {
            if (historyIntervals[journalId] != null) {
                insertInterval(scrapedTableContext.getVersionId(), journalId, historyIntervals[journalId], changeTime);
            }
        }
    }

    protected abstract boolean keepTrackOfSchemas();

    private int getSchemaVersion(String schemaName, int journalId, CurrentPosition currentPosition,
            CommitPosition commitPosition, boolean beforeChange, int scraperId) {
        // Walks the schema name's version chain from the newest backwards, stretching each
        // interval in memory to the point; returns the first version covering it, or -1 when the
        // name is unknown, the chain runs out, or the point lies after a version's interval.
        CurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId).getCurrentPosition(journalId);
        CommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId).getCommitPosition(journalId);
        HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);
        int schemaNameId = getSchemaNameId(schemaName);
        if (schemaNameId == -1) {
            return -1;
        }
        int nextVersionId = -1;
        while (true) {
            SrcHistorySchemas schemaRow = pbMetadataModelNotSynch.getSrcHistorySchemasModel().queryByNextVersionId(schemaNameId,
                    nextVersionId);
            if (schemaRow == null) {
                return -1;
            }
            SrcHistoryInterval interval = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionIdAndJournalId(
                    schemaRow.getVersionId(), journalId);
            extendInterval(interval, -1, false, checkpointVisibleVersions, checkpointCurrentPosition,
                checkpointCommitPosition, currentPosition, commitPosition, NULL_TIMESTAMP);
            if (isPointInsideInterval(currentPosition, commitPosition, beforeChange, interval)) {
                return schemaRow.getVersionId();
            }
            if (isPointBefore(currentPosition, commitPosition, beforeChange, interval)) {
                nextVersionId = schemaRow.getVersionId();
            } else {
                break;
            }
        }
        return -1;
    }

    /**
     * Closes the interval of the given version in the given journal at the new position.
     */
    public void extendIndividualInterval(int versionId, int journalId, MultiJournalCurrentPosition newCurrentPosition, MultiJournalCommitPosition newCommitPosition, Timestamp newTime) {
        synchronized (lock) {
            boolean success = false;
            try {
                // Clearing the doubt after the end stops any later extension of this interval; a
                // missing interval is only traced and counts as success.
                SrcHistoryInterval interval = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionIdAndJournalId(versionId, journalId);
                if (interval != null) {
                    interval.setToCurrentPosition(newCurrentPosition.getCurrentPosition(journalId).getBytes());
                    interval.setToCommitPosition(newCommitPosition.getCommitPosition(journalId).getBytes());
                    interval.setToPositionTime(newTime);
                    interval.setDoubtPeriodAfter(false);
                    pbMetadataModelNotSynch.getSrcHistoryIntervalModel().update(interval);
                    pbMetadataModelNotSynch.commit();
                } else {
                    Trace.traceAlways("Inteval " + versionId + " null " + versionId + " journalId:" + journalId);
                }
                success = true;
            } finally {
                if (!success) {
                    pbMetadataModelNotSynch.rollback();
                }
            }
        }
    }

    /**
     * Compares only the start positions: true when interval starts after anotherInterval.
     */
    private boolean isLater(SrcHistoryInterval interval, SrcHistoryInterval anotherInterval) {
        CurrentPosition currentPosition = new CurrentPosition(interval.getFromCurrentPosition());
        CommitPosition commitPosition = new CommitPosition(interval.getFromCommitPosition());
        CurrentPosition anotherCurrentPosition = new CurrentPosition(anotherInterval.getFromCurrentPosition());
        CommitPosition anotherCommitPosition = new CommitPosition(anotherInterval.getFromCommitPosition());
        return isAfter(currentPosition, commitPosition, anotherCurrentPosition, anotherCommitPosition);
    }

    /**
     * Closes the open intervals of the name's versions at the drop position and commits; an
     * unknown name does nothing. Closing without doubt after means a lookup exactly at the drop
     * point sees the table before the change but not after it.
     */
    public void tableDropped(DbTableName tableName, MultiJournalCurrentPosition dropCurrentPosition,
            MultiJournalCommitPosition dropCommitPosition, Timestamp dropTime, int scraperId) {
        synchronized (lock) {
            MultiJournalCurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId);
            MultiJournalCommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId);
            ScopeCheckingRules rules = getCheckpointRules(scraperId);
            HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);
            if (!rules.isTableInScope(tableName.getSchemaName(), tableName.getTableName())) {
                throw new NecessityException("Table not in scope: " + tableName);
            }
            boolean success = false;
            try {
                int tableNameId = getTableNameId(tableName);
                if (tableNameId == -1) {
                    return;
                }
                extendTableVersions(tableNameId, true, checkpointVisibleVersions, checkpointCurrentPosition,
                        checkpointCommitPosition,
                        dropCurrentPosition, dropCommitPosition, dropTime);

                pbMetadataModelNotSynch.commit();
                success = true;
            } finally {
                if (!success) {
                    pbMetadataModelNotSynch.rollback();
                }
            }
        }
    }

    /**
     * True only when the checkpoint lies strictly before the start of every interval in the list;
     * an empty list yields true. extendTableVersions uses it to decide whether an older version
     * also needs a look.
     */
    private boolean intervalsStartAfterCheckpoint(ArrayList<SrcHistoryInterval> intervals,
            MultiJournalCurrentPosition checkpointCurrentPosition,
            MultiJournalCommitPosition checkpointCommitPosition) {
        for (SrcHistoryInterval interval : intervals) {
            int journalId = interval.getJournalId();
            if (!isBefore(checkpointCurrentPosition.getCurrentPosition(journalId),
                    checkpointCommitPosition.getCommitPosition(journalId),
                    new CurrentPosition(interval.getFromCurrentPosition()),
                    new CommitPosition(interval.getFromCommitPosition()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves the end of each open interval to the new position in its journal and writes what
     * changed. When the next version's interval in that journal starts at or before that position,
     * the end is set to that start instead, the interval is closed and the next start loses its
     * doubt. Example: new position 500 with the next version starting at 420 gives an end of 420.
     */
    private void extendIntervals(ArrayList<SrcHistoryInterval> intervals, ArrayList<SrcHistoryInterval> nextIntervals,
            int alteredFromVersionId, boolean forDropDdl, HashSet<Integer> checkpointVisibleVersions,
            MultiJournalCurrentPosition checkpointCurrentPosition, MultiJournalCommitPosition checkpointCommitPosition,
            MultiJournalCurrentPosition newCurrentPosition, MultiJournalCommitPosition newCommitPosition,
            Timestamp newPositionTime) {
        for (SrcHistoryInterval interval : intervals) {
            // Closed intervals are final and are not moved again.
            if (!interval.getDoubtPeriodAfter()) {
                continue;
            }
            int journalId = interval.getJournalId();
            CurrentPosition currentPosition = newCurrentPosition.getCurrentPosition(journalId);
            CommitPosition commitPosition = newCommitPosition.getCommitPosition(journalId);
            if (currentPosition == null || commitPosition == null) {
                continue;
            }
            SrcHistoryInterval extendedToNextVersion = null;
            if (nextIntervals != null)
                for (SrcHistoryInterval nextInterval : nextIntervals) {
                    if (nextInterval.getJournalId() == journalId) {
                        CurrentPosition nextIntervalCurrentPosition = new CurrentPosition(
                                nextInterval.getFromCurrentPosition());
                        CommitPosition nextIntervalCommitPosition = new CommitPosition(
                                nextInterval.getFromCommitPosition());
                        if (!isAfter(nextIntervalCurrentPosition, nextIntervalCommitPosition, currentPosition,
                                        commitPosition)) {
                            extendedToNextVersion = nextInterval;
                            currentPosition = nextIntervalCurrentPosition;
                            commitPosition = nextIntervalCommitPosition;
                        }
                        break;
                    }
                }
            boolean extended = extendInterval(interval, alteredFromVersionId, extendedToNextVersion != null,
                    checkpointVisibleVersions,
                    checkpointCurrentPosition.getCurrentPosition(journalId),
                    checkpointCommitPosition.getCommitPosition(journalId),
                    currentPosition, commitPosition,
                    extendedToNextVersion == null ? newPositionTime : extendedToNextVersion.getToPositionTime());
            // Joining two versions this way makes the boundary between them certain on both sides.
            if (extended && extendedToNextVersion != null) {
                extendedToNextVersion.setDoubtPeriodBefore(false);
                pbMetadataModelNotSynch.getSrcHistoryIntervalModel().update(extendedToNextVersion);
            }
            if (extended) {
                // A drop closes the interval even when the new position itself is used, so nothing
                // extends it later.
                if (forDropDdl) {
                    interval.setDoubtPeriodAfter(false);
                }
                pbMetadataModelNotSynch.getSrcHistoryIntervalModel().update(interval);
            }
        }
    }

    /**
     * Sets the interval's end to the given position when isIntervalExtendable allows it and
     * returns whether it did. The end stays open unless it was joined to the next version. Writing
     * the row is left to the caller.
     */
    private boolean extendInterval(SrcHistoryInterval interval, int alteredFromVersionId,
            boolean extendedToNextVersion, HashSet<Integer> checkpointVisibleVersions,
            CurrentPosition checkpointCurrentPosition, CommitPosition checkpointCommitPosition,
            CurrentPosition currentPosition, CommitPosition commitPosition, Timestamp positionTime) {
        if (!isIntervalExtendable(interval, alteredFromVersionId, checkpointVisibleVersions,
                checkpointCurrentPosition, checkpointCommitPosition,
                currentPosition, commitPosition)) {
            return false;
        }
        byte[] currentPositionBytes = currentPosition.getBytes();
        currentPositionBytes = currentPositionBytes.clone();
        interval.setToCurrentPosition(currentPositionBytes);
        byte[] commitPositionBytes = commitPosition.getBytes();
        commitPositionBytes = commitPositionBytes.clone();
        interval.setToCommitPosition(commitPositionBytes);
        interval.setDoubtPeriodAfter(!extendedToNextVersion);
        interval.setToPositionTime(positionTime);
        return true;
    }

    /**
     * An interval may grow only while its end is open, only forward, and only when the history
     * since the checkpoint is known: the version, or a version it was altered from, was visible at
     * the checkpoint, or the chain's first version started after the checkpoint.
     */
    private boolean isIntervalExtendable(SrcHistoryInterval interval, int alteredFromVersionId,
            HashSet<Integer> checkpointVisibleVersions, CurrentPosition checkpointCurrentPosition,
            CommitPosition checkpointCommitPosition, CurrentPosition currentPosition, CommitPosition commitPosition) {
        if (!interval.getDoubtPeriodAfter()) {
            return false;
        }
        CurrentPosition intervalToCurrentPosition = new CurrentPosition(interval.getToCurrentPosition());
        CommitPosition intervalToCommitPosition = new CommitPosition(interval.getToCommitPosition());
        // Example: with an end at 300, a new position at 300 or earlier returns false; only a
        // position after 300 may extend it.
        if (!isAfter(currentPosition, commitPosition, intervalToCurrentPosition, intervalToCommitPosition)) {
            return false;
        }
        if (checkpointVisibleVersions.contains(interval.getVersionId())) {
            return true;
        }
        CurrentPosition intervalFromCurrentPosition;
        CommitPosition intervalFromCommitPosition;
        // Follows altered-from links back to the first version of the chain; any link visible at
        // the checkpoint allows the extension, and a missing row refuses it.
        if (alteredFromVersionId != -1) {
            SrcHistoryTables alteredTable;
            do {
                alteredTable = pbMetadataModelNotSynch.getSrcHistoryTablesModel()
                        .queryByPrimaryKey(alteredFromVersionId);
                if (alteredTable == null) {
                    return false;
                }
                if (checkpointVisibleVersions.contains(alteredTable.getVersionId())) {
                    return true;
                }
                alteredFromVersionId = alteredTable.getAlteredFromVersionId();
            } while (alteredFromVersionId != -1);

            // That first version's interval start in this journal is then compared with the
            // checkpoint.
            SrcHistoryInterval alteredInterval = pbMetadataModelNotSynch.getSrcHistoryIntervalModel()
                    .queryByVersionIdAndJournalId(alteredTable.getVersionId(), interval.getJournalId());
            intervalFromCurrentPosition = new CurrentPosition(alteredInterval.getFromCurrentPosition());
            intervalFromCommitPosition = new CommitPosition(alteredInterval.getFromCommitPosition());
        } else {
            intervalFromCurrentPosition = new CurrentPosition(interval.getFromCurrentPosition());
            intervalFromCommitPosition = new CommitPosition(interval.getFromCommitPosition());
        }
        return isBefore(checkpointCurrentPosition, checkpointCommitPosition,
                intervalFromCurrentPosition, intervalFromCommitPosition);
    }

    /**
     * Finds, among the name's existing versions and journal by journal, the closest version
     * starting at or before the new start and the closest starting after it, then inserts between
     * them. Example: chain A→B with A before and B after gives previous A and next B; A must point
     * at B, then A is linked to the new version, which points to B.
     */
    private void insertDdlTableVersion(TableType scrapedTableContext, HistoryInterval[] historyIntervals,
            int alteredFrom, int createdInSchema) {
        SrcHistoryTables previousTableRow = null;
        SrcHistoryTables nextTableRow = null;
        DbTableName dbTableName = scrapedTableContext.getDbTableName();
        int tableNameId = getTableNameId(dbTableName);
        if (tableNameId == -1) {
            tableNameId = insertTableName(dbTableName);
        } else {
            ArrayList<SrcHistoryTables> tableRows = pbMetadataModelNotSynch.getSrcHistoryTablesModel()
                    .queryByNameId(tableNameId);
            CurrentPosition[] previousCurrentPositions = new CurrentPosition[maxJournalId + 1];
            CommitPosition[] previousCommitPositions = new CommitPosition[maxJournalId + 1];
            CurrentPosition[] nextCurrentPositions = new CurrentPosition[maxJournalId + 1];
            CommitPosition[] nextCommitPositions = new CommitPosition[maxJournalId + 1];
            for (SrcHistoryTables row : tableRows) {
                ArrayList<SrcHistoryInterval> intervals = pbMetadataModelNotSynch.getSrcHistoryIntervalModel()
                        .queryByVersionId(row.getVersionId());
                for (SrcHistoryInterval interval : intervals) {
                    int journalId = interval.getJournalId();
                    HistoryInterval historyInterval = historyIntervals[journalId];
                    // Journals where the new version has no interval take no part in the
                    // placement.
                    if (historyInterval == null) {
                        continue;
                    }
                    CurrentPosition beginCurrentPositionOfNewVersion = historyInterval.getFromCurrentPosition();
                    CommitPosition beginCommitPositionOfNewVersion = historyInterval.getFromCommitPosition();
                    CurrentPosition intervalFromCurrentPosition = new CurrentPosition(
                            interval.getFromCurrentPosition());
                    CommitPosition intervalFromCommitPosition = new CommitPosition(interval.getFromCommitPosition());
                    if (isBefore(beginCurrentPositionOfNewVersion, beginCommitPositionOfNewVersion,
                            intervalFromCurrentPosition, intervalFromCommitPosition)) {
                        CurrentPosition nextCurrentPosition = nextCurrentPositions[journalId];
                        CommitPosition nextCommitPosition = nextCommitPositions[journalId];
                        // Keeps the earliest later start: a candidate that does not start before
                        // the one already held is skipped.
                        if (nextCurrentPosition != null && !isAfter(nextCurrentPosition, nextCommitPosition,
                                intervalFromCurrentPosition, intervalFromCommitPosition)) {
                            continue;
                        }
                        nextTableRow = row;
                        nextCurrentPositions[journalId] = intervalFromCurrentPosition;
                        nextCommitPositions[journalId] = intervalFromCommitPosition;
                    } else {
                        CurrentPosition previousCurrentPosition = previousCurrentPositions[journalId];
                        CommitPosition previousCommitPosition = previousCommitPositions[journalId];
                        if (previousCurrentPosition == null || isBefore(previousCurrentPosition,
                                previousCommitPosition, intervalFromCurrentPosition, intervalFromCommitPosition)) {
                            previousTableRow = row;
                            previousCurrentPositions[journalId] = intervalFromCurrentPosition;
                            previousCommitPositions[journalId] = intervalFromCommitPosition;
                        }
                    }
                }
            }
            // Neighbours that are not linked to each other mean the chain and the positions
            // disagree, and the insert is refused.
            if (previousTableRow != null && nextTableRow != null) {
                if (previousTableRow.getNextVersionId() != nextTableRow.getVersionId()) {
                    throw new NecessityException();
                }
            }
        }
        insertTableHistoryVersion(scrapedTableContext, alteredFrom, createdInSchema, previousTableRow,
                nextTableRow == null ? -1 : nextTableRow.getVersionId());
    }

    private boolean isAfter(CurrentPosition currentPosition1, CommitPosition commitPosition1,
            CurrentPosition currentPosition2, CommitPosition commitPosition2) {
        // Delegates to StreamPosition, which compares each current and commit position as one
        // pair.
        return StreamPosition.isAfter(currentPosition1, commitPosition1, currentPosition2, commitPosition2);
    }

    private boolean isBefore(CurrentPosition currentPosition1, CommitPosition commitPosition1,
            CurrentPosition currentPosition2, CommitPosition commitPosition2) {
        return StreamPosition.isBefore(currentPosition1, commitPosition1, currentPosition2, commitPosition2);
    }

    /**
     * Copies a HistoryInterval into a new interval row, cloning each position array; the change
     * time becomes both the start and end time.
     */
    private SrcHistoryInterval createIntervalFromHistoryInterval(int versionId, int journalId,
            HistoryInterval historyInterval, Timestamp changeTime) {
        SrcHistoryInterval interval = new SrcHistoryInterval();
        interval.setVersionId(versionId);
        interval.setJournalId(journalId);
        interval.setDoubtPeriodBefore(historyInterval.isDoubtBefore());
        byte[] fromCurrentPositionBytes = historyInterval.getFromCurrentPosition().getBytes();
        fromCurrentPositionBytes = fromCurrentPositionBytes.clone();
        interval.setFromCurrentPosition(fromCurrentPositionBytes);
        byte[] fromCommitPositionBytes = historyInterval.getFromCommitPosition().getBytes();
        fromCommitPositionBytes = fromCommitPositionBytes.clone();
        interval.setFromCommitPosition(fromCommitPositionBytes);
        interval.setFromPositionTime(changeTime);
        byte[] toCurrentPositionBytes = historyInterval.getToCurrentPosition().getBytes();
        toCurrentPositionBytes = toCurrentPositionBytes.clone();
        interval.setToCurrentPosition(toCurrentPositionBytes);
        byte[] toCommitPositionBytes = historyInterval.getToCommitPosition().getBytes();
        toCommitPositionBytes = toCommitPositionBytes.clone();
        interval.setToCommitPosition(toCommitPositionBytes);
        interval.setToPositionTime(changeTime);
        interval.setDoubtPeriodAfter(historyInterval.isDoubtAfter());
        return interval;
    }

    /**
     * Adds every table recorded as a bookmark table, together with the children of that bookmark
     * version, to the reader set.
     */
    private void addBookmarkTableIds(HashSet<ObjectId> inScopeObjectsForReader) {
        ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistoryBookmarkTablesModel().rawQueryAll();
        try {
            SrcHistoryBookmarkTables bookmarkRow = new SrcHistoryBookmarkTables();
            while (resultSet.next()) {
                pbMetadataModelNotSynch.getSrcHistoryBookmarkTablesModel()
                        .populateSingleRowFromResultSet(bookmarkRow, resultSet);
                int tableNameId = bookmarkRow.getTableNameId();
                int versionId = bookmarkRow.getVersionId();
                SrcHistoryTables tableRow = pbMetadataModelNotSynch.getSrcHistoryTablesModel()
                        .queryByPrimaryKey(versionId);
                addInScopeForReader(inScopeObjectsForReader, new ObjectId(tableRow.getObjectId(), ObjectIdType.TABLEID),
                        tableNameId, versionId);
            }
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeResultSet(resultSet);
        }
    }

    /**
     * Collects the object ids of every bookmark table version, with their children, while holding
     * lock.
     */
    protected Set<ObjectId> getAllKnownBookmarkTableIds() {
        synchronized (lock) {
            HashSet<ObjectId> result = new HashSet<ObjectId>();
            addBookmarkTableIds(result);
            return result;
        }
    }

    /**
     * Resolves the name of every bookmark row; a name appearing in several bookmark versions is
     * kept once by the set.
     */
    protected HashSet<DbTableName> getAllKnownBookmarkTableNames() {
        HashSet<DbTableName> result = new HashSet<DbTableName>();
        synchronized (lock) {
            ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistoryBookmarkTablesModel().rawQueryAll();
            try {
                SrcHistoryBookmarkTables bookmarkRow = new SrcHistoryBookmarkTables();
                while (resultSet.next()) {
                    pbMetadataModelNotSynch.getSrcHistoryBookmarkTablesModel()
                            .populateSingleRowFromResultSet(bookmarkRow, resultSet);
                    int tableNameId = bookmarkRow.getTableNameId();
                    DbTableName dbTableName = getDbTableName(tableNameId);
                    result.add(dbTableName);
                }
            } catch (SQLException e) {
                throw new MetadataPbException(e);
            } finally {
                DbUtils.closeResultSet(resultSet);
            }
            return result;
        }
    }

    /**
     * Resolves a table name id through its table name row and schema name row into a DbTableName
     * of the customer database.
     */
    private DbTableName getDbTableName(int tableNameId) {
        SrcHistoryTableNames tableNameRow = pbMetadataModelNotSynch.getSrcHistoryTableNamesModel()
                .queryById(tableNameId);
        SrcHistorySchemaNames schemaNameRow = pbMetadataModelNotSynch.getSrcHistorySchemaNamesModel()
                .queryById(tableNameRow.getSchemaNameId());
        return DbTableName.getDbTableName(custDbParams.getName(), schemaNameRow.getName(),
                tableNameRow.getName());
    }

    /**
     * Computes, for every table name matching the checkpoint rules, whether its object is in scope
     * at the point, and collects objects that come into scope later. Out-of-scope entries are
     * gathered in a private map first; only those whose later version did not start at a recorded
     * DDL reach outOfScopeObjects, and they and their children also join the reader set. Bookmark
     * tables always join it.
     */
    protected final void loadScopeForAllKnownTablesById(int journalId, CurrentPosition currentPosition,
            CommitPosition commitPosition, boolean beforeChange,
            HashMap<ObjectId, TableType> inScopeObjects,
            HashMap<ObjectId, TablePosition<TableType>> outOfScopeObjects,
            HashSet<ObjectId> inScopeObjectsForReader, int scraperId) {
        synchronized (lock) {
            CurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId)
                    .getCurrentPosition(journalId);
            CommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId)
                    .getCommitPosition(journalId);
            ScopeCheckingRules rules = getCheckpointRules(scraperId);
            HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);
            // When the checkpoint sits at the minimum position in both parts, no out-of-scope
            // entries are recorded.
            boolean checkpointAtMinimumPosition = checkpointCommitPosition.isMinimum()
                    && checkpointCurrentPosition.isMinimum();
            HashMap<Integer, String> schemas = readMatchingSchemaNames(rules);
            HashMap<Integer, DbTableName> tables = readMatchingTableNames(rules, schemas);
            HashMap<ObjectId, OutOfScopeInfo> outOfScopeObjectsExt = new HashMap<ObjectId, OutOfScopeInfo>();
            for (int tableNameId : tables.keySet()) {
                loadScopeForTableById(tableNameId, journalId, currentPosition, commitPosition, beforeChange,
                        inScopeObjects, outOfScopeObjectsExt,
                        inScopeObjectsForReader, checkpointCurrentPosition, checkpointCommitPosition, rules,
                        checkpointVisibleVersions, checkpointAtMinimumPosition);
            }
            for (Map.Entry<ObjectId, OutOfScopeInfo> entry : outOfScopeObjectsExt.entrySet()) {
                // Entries whose later version began at a recorded DDL point are left out of both
                // outOfScopeObjects and the reader set.
                if (!entry.getValue().isDdlEntry) {
                    outOfScopeObjects.put(entry.getKey(), new TablePosition<TableType>(entry.getValue().capturePosition));
                    inScopeObjectsForReader.add(entry.getKey());
                    for (ObjectId child : entry.getValue().children) {
                        inScopeObjectsForReader.add(child);
                    }
                }
            }
            addBookmarkTableIds(inScopeObjectsForReader);
        }
    }

    /**
     * Holds, for an object that comes into scope later, the start of that later version, its
     * children, and whether that start was a certain DDL point.
     */
    private static class OutOfScopeInfo {
        private StreamPosition capturePosition;
        private ArrayList<ObjectId> children;
        private boolean isDdlEntry;
    }

    /**
     * Walks the name's chain from newest backwards. The first version covering the point puts the
     * object in scope; a version the point lies after ends the walk. The last version remembered
     * is the earliest seen that starts after the point, and its start becomes the out-of-scope
     * capture position.
     */
    private void loadScopeForTableById(int tableNameId,
                                       int journalId,
                                       CurrentPosition currentPosition,
                                       CommitPosition commitPosition,
                                       boolean beforeChange,
                                       HashMap<ObjectId, TableType> inScopeObjects,
                                       HashMap<ObjectId, OutOfScopeInfo> outOfScopeObjects,
                                       HashSet<ObjectId> inScopeObjectsForReader,
                                       CurrentPosition checkpointCurrentPosition,
                                       CommitPosition checkpointCommitPosition,
                                       ScopeCheckingRules rules,
                                       HashSet<Integer> checkpointVisibleVersions,
                                       boolean checkpointAtMinimumPosition)
    {
        int nextVersionId = -1;
        SrcHistoryInterval lastProcessedInterval = null;
        SrcHistoryTables lastProcessedTableRow = null;
        while (true)
        {
            SrcHistoryTables tableRow = pbMetadataModelNotSynch.getSrcHistoryTablesModel().
                    queryByNextVersionId(tableNameId, nextVersionId);
            if (tableRow == null)
                break;           
            SrcHistoryInterval interval = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().
                        queryByVersionIdAndJournalId(tableRow.getVersionId(), journalId);
            // Versions with no interval in this journal are stepped over without being remembered.
            if (interval != null)
            {
                extendInterval(interval,
                        tableRow.getAlteredFromVersionId(),
                        false,
                        checkpointVisibleVersions,
                        checkpointCurrentPosition,
                        checkpointCommitPosition,
                        currentPosition,
                        commitPosition,
                        NULL_TIMESTAMP);

                if (isPointInsideInterval(currentPosition, commitPosition, beforeChange, interval))
                {
                    ObjectId tableId = new ObjectId(tableRow.getObjectId(), ObjectIdType.TABLEID);
                    addInScope(tableId, inScopeObjects, outOfScopeObjects);
                    addInScopeForReader(inScopeObjectsForReader, tableId, tableNameId, tableRow.getVersionId());
                    return;
                }

                if (!isPointBefore(currentPosition, commitPosition, beforeChange, interval))
                    break;

                lastProcessedInterval = interval;
                lastProcessedTableRow = tableRow;
            }

            nextVersionId = tableRow.getVersionId();
        }

        // Without a later version, or with the checkpoint at its minimum, nothing is recorded out
        // of scope; isDdlEntry is true when the later version's start is not in doubt.
        if (lastProcessedInterval != null && !checkpointAtMinimumPosition)
        {
            addOutOfScopeWithChildren(tableNameId,
                                      inScopeObjects,
                                      outOfScopeObjects,
                                      lastProcessedTableRow,
                                      new StreamPosition(new CurrentPosition(lastProcessedInterval.getFromCurrentPosition()),
                                                         new CommitPosition(lastProcessedInterval.getFromCommitPosition())),
                                      !lastProcessedInterval.getDoubtPeriodBefore());
        }
    }

    /**
     * Skips objects already in scope; when the object is already recorded, the earlier capture
     * position wins, since the same object id can show up under several names.
     */
    private void addOutOfScopeWithChildren(int tableNameId,
                                           HashMap<ObjectId, TableType> inScopeObjects,
                                           HashMap<ObjectId, OutOfScopeInfo> outOfScopeObjects,
                                           SrcHistoryTables tableRow,
                                           StreamPosition capturePosition,
                                           boolean isDdlEntry)
    {
        ObjectId key = new ObjectId(tableRow.getObjectId(), ObjectIdType.TABLEID);
        if (inScopeObjects.containsKey(key))
            return;

        OutOfScopeInfo outOfScopeInfo = outOfScopeObjects.get(key);
        if (outOfScopeInfo != null && !capturePosition.isBefore(outOfScopeInfo.capturePosition))
            return;

        outOfScopeInfo = new OutOfScopeInfo();
        outOfScopeInfo.capturePosition = capturePosition;
        outOfScopeInfo.isDdlEntry = isDdlEntry;
        outOfScopeInfo.children = getChildren(key, tableNameId, tableRow.getVersionId());
        outOfScopeObjects.put(key, outOfScopeInfo);
    }

    private ArrayList<ObjectId> getChildren(ObjectId parentId, int tableNameId, int versionId)
    {
        ArrayList<SrcHistoryTableChildren> children = pbMetadataModelNotSynch.getSrcHistoryTableChildrenModel().
                queryByTableVersion(tableNameId, versionId);
        ArrayList<ObjectId> childrenList = new ArrayList<>();
        for (SrcHistoryTableChildren child : children)
            childrenList.add(new ObjectId(child.getChildObjectId(), ObjectIdType.fromId(child.getChildObjectType()), parentId));

        return childrenList;
    }

    /**
     * Only the key matters to callers, so the value is null; the object also leaves the
     * out-of-scope map.
     */
    private void addInScope(ObjectId id,
                            HashMap<ObjectId, TableType> inScopeObjects,
                            HashMap<ObjectId, ? extends Object> outOfScopeObjects) {
        inScopeObjects.put(id, null);
        outOfScopeObjects.remove(id);
    }

    /**
     * Maps every table name id whose schema and table match the rules to its DbTableName; null
     * rules match every name. Schema names come from the map built by readMatchingSchemaNames.
     */
    private HashMap<Integer, DbTableName> readMatchingTableNames(ScopeCheckingRules rules,
                                                                 HashMap<Integer, String> schemas)
    {
        HashMap<Integer, DbTableName> result = new HashMap<>();

        ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistoryTableNamesModel().rawQueryAll();
        try
        {
            SrcHistoryTableNames row = new SrcHistoryTableNames();
            while (resultSet.next())
            {
                pbMetadataModelNotSynch.getSrcHistoryTableNamesModel().populateSingleRowFromResultSet(row, resultSet);

                String schemaName = schemas.get(row.getSchemaNameId());
                String tableName = row.getName();
                if (rules == null || rules.isTableInScope(schemaName, tableName))
                    result.put(row.getId(), DbTableName.getDbTableName(custDbParams.getName(), schemaName, tableName));
            }
        }
        catch (SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            DbUtils.closeResultSet(resultSet);
        }

        return result;
    }

    /**
     * Maps every schema name id whose name is in scope to that name; null rules keep all schema
     * names.
     */
    private HashMap<Integer, String> readMatchingSchemaNames(ScopeCheckingRules rules)
    {
        HashMap<Integer, String> result = new HashMap<>();
        ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistorySchemaNamesModel().rawQueryAll();
        try
        {
            SrcHistorySchemaNames row = new SrcHistorySchemaNames();
            while (resultSet.next())
            {
                pbMetadataModelNotSynch.getSrcHistorySchemaNamesModel().populateSingleRowFromResultSet(row, resultSet);
                String schemaName = row.getName();
                if (rules == null || rules.isSchemaInScope(schemaName))
                    result.put(row.getId(), schemaName);
            }
        }
        catch (SQLException e)
        {
            throw new MetadataPbException(e);
        }
        finally
        {
            DbUtils.closeResultSet(resultSet);
        }

        return result;
    }

    /**
     * Evaluates one object id across every name it has had. A version covering the point decides
     * at once: in scope if its name matches, otherwise nothing is recorded. Else the latest
     * version ending before the point is stretched in memory and may bring the object into scope;
     * failing that, the earliest later version with a start in doubt is recorded out of scope at
     * its start.
     */
    protected final void loadScopeForTableById(long dbTableId,
                                             int journalId,
                                             CurrentPosition currentPosition,
                                             CommitPosition commitPosition,
                                             boolean beforeChange,
                                             HashMap<ObjectId, TableType> inScopeObjects,
                                             HashMap<ObjectId, TablePosition<TableType>> outOfScopeObjects,
                                             HashSet<ObjectId> inScopeObjectsForReader,
                                             int scraperId)
    {
        synchronized (lock) {
            CurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId).
                    getCurrentPosition(journalId);
            CommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId).
                    getCommitPosition(journalId);
            ScopeCheckingRules rules = getCheckpointRules(scraperId);

            HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);
            boolean checkpointAtMinimumPosition = checkpointCommitPosition.isMinimum() &&
                    checkpointCurrentPosition.isMinimum();

            ObjectId tableId = new ObjectId(dbTableId, ObjectIdType.TABLEID);
            ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistoryTablesModel().rawQueryByObjectId(dbTableId);
            try
            {
                HashMap<Integer, String> matchingSchemaNames = readMatchingSchemaNames(rules);
                HashMap<Integer, DbTableName> matchingTableNames = readMatchingTableNames(rules, matchingSchemaNames);

                SrcHistoryTables inScopeCandidateTableRow = null;
                SrcHistoryInterval inScopeCandidateIntervalRow = null;
                SrcHistoryTables outOfScopeCandidateTableRow = null;
                SrcHistoryInterval outOfScopeCandidateIntervalRow = null;

                SrcHistoryTables tableRow = new SrcHistoryTables();

                // Keep the closest version before the point and the closest version after it as candidates
                while (resultSet.next())
                {
                    pbMetadataModelNotSynch.getSrcHistoryTablesModel().populateSingleRowFromResultSet(tableRow, resultSet);

                    SrcHistoryInterval intervalRow = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().
                            queryByVersionIdAndJournalId(tableRow.getVersionId(), journalId);
                    if (intervalRow != null)
                    {
                        if (isPointInsideInterval(currentPosition, commitPosition, beforeChange, intervalRow))
                        {
                            boolean thisVersionInScope = matchingTableNames.containsKey(tableRow.getTableNameId());
                            if (thisVersionInScope)
                            {
                                addInScope(tableId, inScopeObjects, outOfScopeObjects);
                                addInScopeForReader(inScopeObjectsForReader, tableId, tableRow.getTableNameId(), tableRow.getVersionId());
                            }

                            // The covering version decides even when its name is out of scope;
                            // nothing else is recorded then.
                            return;
                        }
                        else
                        {
                            if (isPointBefore(currentPosition, commitPosition, beforeChange, intervalRow))
                            {
                                // isLater(candidate, row) replaces a candidate that starts later,
                                // so the earliest start among versions after the point is kept.
                                if (outOfScopeCandidateIntervalRow == null ||
                                        isLater(outOfScopeCandidateIntervalRow, intervalRow))
                                {
                                    outOfScopeCandidateTableRow = tableRow;
                                    tableRow = new SrcHistoryTables();

                                    outOfScopeCandidateIntervalRow = intervalRow;
                                }
                            }
                            else
                            {
                                // Keeps the version with the latest start among those before the
                                // point.
                                if (inScopeCandidateIntervalRow == null ||
                                        isLater(intervalRow, inScopeCandidateIntervalRow))
                                {
                                    inScopeCandidateTableRow = tableRow;
                                    tableRow = new SrcHistoryTables();

                                    inScopeCandidateIntervalRow = intervalRow;
                                }
                            }
                        }
                    }
                }

                // Only a version whose end is still open can be stretched to the point.
                if (inScopeCandidateTableRow != null && inScopeCandidateIntervalRow.getDoubtPeriodAfter()) {
                    boolean thisVersionInScope = matchingTableNames.containsKey(inScopeCandidateTableRow.getTableNameId());
                    if (thisVersionInScope) {
                        extendInterval(inScopeCandidateIntervalRow,
                                inScopeCandidateTableRow.getAlteredFromVersionId(),
                                false,
                                checkpointVisibleVersions,
                                checkpointCurrentPosition,
                                checkpointCommitPosition,
                                currentPosition,
                                commitPosition,
                                NULL_TIMESTAMP);

                        if (isPointInsideInterval(currentPosition,
                                commitPosition,
                                beforeChange,
                                inScopeCandidateIntervalRow)) {
                            addInScope(tableId, inScopeObjects, outOfScopeObjects);
                            addInScopeForReader(inScopeObjectsForReader, tableId, inScopeCandidateTableRow.getTableNameId(), inScopeCandidateTableRow.getVersionId());

                            return;
                        }
                    }
                }

                if (outOfScopeCandidateTableRow != null && outOfScopeCandidateIntervalRow.getDoubtPeriodBefore()) {
                    boolean thisVersionInScope = matchingTableNames.containsKey(outOfScopeCandidateTableRow.getTableNameId());
                    if (thisVersionInScope) {
                        // The reader set gets the object even when the checkpoint is at the
                        // minimum and no out-of-scope entry is made.
                        if (!checkpointAtMinimumPosition)
                            addOutOfScope(inScopeObjects,
                                outOfScopeObjects,
                                dbTableId,
                                new StreamPosition(new CurrentPosition(outOfScopeCandidateIntervalRow.getFromCurrentPosition()),
                                        new CommitPosition(outOfScopeCandidateIntervalRow.getFromCommitPosition())),
                                false);

                        addInScopeForReader(inScopeObjectsForReader, tableId, outOfScopeCandidateTableRow.getTableNameId(), outOfScopeCandidateTableRow.getVersionId());
                    }
                }
            }
            catch (SQLException e)
            {
                throw new MetadataPbException(e);
            }
            finally
            {
                DbUtils.closeResultSet(resultSet);
            }
        }
    }

    /**
     * Adds the object to the out-of-scope map, keeping the earliest capture position; an object
     * already in scope is left alone. A DDL entry removes the object from the map instead.
     */
    private void addOutOfScope(HashMap<ObjectId, TableType> inScopeObjects,
                               HashMap<ObjectId, TablePosition<TableType>> outOfScopeObjects,
                               long dbObjectId,
                               StreamPosition capturePosition,
                               boolean isDdlEntry)
    {
        ObjectId key = new ObjectId(dbObjectId, ObjectIdType.TABLEID);
        if (inScopeObjects.containsKey(key))
            return;

        TablePosition<TableType> existingTablePosition = outOfScopeObjects.get(key);
        if (existingTablePosition != null && !capturePosition.isBefore(existingTablePosition.getPosition()))
            return;

        if (isDdlEntry)
            outOfScopeObjects.remove(key);
        else
            outOfScopeObjects.put(key, new TablePosition<>(capturePosition));
    }

    /**
     * Adds the table and the children of the given version, each child with the table as parent.
     */
    private void addInScopeForReader(HashSet<ObjectId> inScopeObjectsForReader, ObjectId tableId, int tableNameId, int versionId)
    {
        ArrayList<SrcHistoryTableChildren> children = pbMetadataModelNotSynch.getSrcHistoryTableChildrenModel().
                queryByTableVersion(tableNameId, versionId);

        inScopeObjectsForReader.add(tableId);
        for (SrcHistoryTableChildren child : children)
            inScopeObjectsForReader.add(new ObjectId(child.getChildObjectId(), ObjectIdType.fromId(child.getChildObjectType()), tableId));

    }

    /**
     * Name-keyed counterpart of loadScopeForAllKnownTablesById: results go into maps keyed by
     * schema name then table name, and no reader set is built.
     */
    protected final void loadScopeForAllKnownTablesByName(int journalId,
                                                          CurrentPosition currentPosition,
                                                          CommitPosition commitPosition,
                                                          boolean beforeChange,
                                                          HashMap<String, HashMap<String, TableType>> inScopeObjects,
                                                          HashMap<String, HashMap<String, TablePosition<TableType>>> outOfScopeObjects,
                                                          int scraperId)
    {
        synchronized (lock) {
            CurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId).
                    getCurrentPosition(journalId);
            CommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId).
                    getCommitPosition(journalId);
            ScopeCheckingRules rules = getCheckpointRules(scraperId);

            HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);
            boolean checkpointAtMinimumPosition = checkpointCommitPosition.isMinimum() &&
                    checkpointCurrentPosition.isMinimum();

            HashMap<Integer, String> schemas = readMatchingSchemaNames(rules);
            HashMap<Integer, DbTableName> tables = readMatchingTableNames(rules, schemas);

            for (Map.Entry<Integer, DbTableName> entry : tables.entrySet()) {
                DbTableName dbTableName = entry.getValue();

                loadScopeForTableByName(entry.getKey(),
                        dbTableName.getSchemaName(),
                        dbTableName.getTableName(),
                        journalId,
                        currentPosition,
                        commitPosition,
                        beforeChange,
                        inScopeObjects,
                        outOfScopeObjects,
                        checkpointCurrentPosition,
                        checkpointCommitPosition,
                        rules,
                        checkpointVisibleVersions,
                        checkpointAtMinimumPosition);
            }
        }
    }

    /**
     * Walks the chain like the id-based variant; an out-of-scope entry is made only when the
     * earliest later version starts in doubt and the checkpoint is not at its minimum, so a table
     * created by a recorded DDL stays out of both maps.
     */
    private void loadScopeForTableByName(int tableNameId,
                                         String schemaName,
                                         String tableName,
                                         int journalId,
                                         CurrentPosition currentPosition,
                                         CommitPosition commitPosition,
                                         boolean beforeChange,
                                         HashMap<String, HashMap<String, TableType>> inScopeObjects,
                                         HashMap<String, HashMap<String, TablePosition<TableType>>> outOfScopeObjects,
                                         CurrentPosition checkpointCurrentPosition,
                                         CommitPosition checkpointCommitPosition,
                                         ScopeCheckingRules rules,
                                         HashSet<Integer> checkpointVisibleVersions,
                                         boolean checkpointAtMinimumPosition)
    {
        int nextVersionId = -1;
        SrcHistoryInterval lastProcessedInterval = null;
        while (true)
        {
            SrcHistoryTables tableRow = pbMetadataModelNotSynch.getSrcHistoryTablesModel().
                    queryByNextVersionId(tableNameId, nextVersionId);

            if (tableRow == null)
                break;

            SrcHistoryInterval interval = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().
                    queryByVersionIdAndJournalId(tableRow.getVersionId(), journalId);
            extendInterval(interval,
                           tableRow.getAlteredFromVersionId(),
                           false,
                           checkpointVisibleVersions,
                           checkpointCurrentPosition,
                           checkpointCommitPosition,
                           currentPosition,
                           commitPosition,
                           NULL_TIMESTAMP);

            if (isPointInsideInterval(currentPosition, commitPosition, beforeChange, interval))
            {
                addInScope(inScopeObjects, outOfScopeObjects, schemaName, tableName);
                return;
            }

            if (!isPointBefore(currentPosition, commitPosition, beforeChange, interval))
                break;

            lastProcessedInterval = interval;

            nextVersionId = tableRow.getVersionId();
        }

        if (lastProcessedInterval != null && lastProcessedInterval.getDoubtPeriodBefore() && !checkpointAtMinimumPosition)
            addOutOfScope(inScopeObjects,
                          outOfScopeObjects,
                          schemaName,
                          tableName,
                          new StreamPosition(new CurrentPosition(lastProcessedInterval.getFromCurrentPosition()),
                                             new CommitPosition(lastProcessedInterval.getFromCommitPosition())));
    }

    /**
     * Returns without change for tables outside the rules or never recorded; otherwise evaluates
     * that one name.
     */
    protected final void loadScopeForTableByName(String schemaName,
                                                 String tableName,
                                                 int journalId,
                                                 CurrentPosition currentPosition,
                                                 CommitPosition commitPosition,
                                                 boolean beforeChange,
                                                 HashMap<String, HashMap<String, TableType>> inScopeObjects,
                                                 HashMap<String, HashMap<String, TablePosition<TableType>>> outOfScopeObjects,
                                                 int scraperId)
    {
        synchronized (lock) {
            CurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId).
                    getCurrentPosition(journalId);
            CommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId).
                    getCommitPosition(journalId);
            ScopeCheckingRules rules = getCheckpointRules(scraperId);

            HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);
            boolean checkpointAtMinimumPosition = checkpointCommitPosition.isMinimum() &&
                    checkpointCurrentPosition.isMinimum();

            if (!rules.isTableInScope(schemaName, tableName))
                return;

            int tableNameId = getTableNameId(schemaName, tableName);
            if (tableNameId == -1)
                return;

            loadScopeForTableByName(tableNameId,
                    schemaName,
                    tableName,
                    journalId,
                    currentPosition,
                    commitPosition,
                    beforeChange,
                    inScopeObjects,
                    outOfScopeObjects,
                    checkpointCurrentPosition,
                    checkpointCommitPosition,
                    rules,
                    checkpointVisibleVersions,
                    checkpointAtMinimumPosition);
        }
    }

	private void addOutOfScope(HashMap<String, HashMap<String, TableType>> inScopeObjects,
			HashMap<String, HashMap<String, TablePosition<TableType>>> outOfScopeObjects,
			String schemaName, String tableName, StreamPosition capturePosition) {
		
		// Tables already in scope are not added to the out-of-scope list
		HashMap<String, TableType> inScopeTablesForSchema = inScopeObjects.get(schemaName);
		if (inScopeTablesForSchema != null && inScopeTablesForSchema.containsKey(tableName)) {
			return;
		}

		// If an earlier position is already recorded, keep that one
		HashMap<String, TablePosition<TableType>> outOfScopeTablesForSchema = outOfScopeObjects.get(schemaName);
		// The schema's table map is created on demand the first time a table of that schema is
		// recorded out of scope.
		if (outOfScopeTablesForSchema == null) {
			outOfScopeTablesForSchema = new HashMap<>();
			outOfScopeObjects.put(schemaName, outOfScopeTablesForSchema);
		}
		else {
			TablePosition<TableType> existingTablePosition = outOfScopeTablesForSchema.get(tableName);
			if (existingTablePosition != null && !capturePosition.isBefore(existingTablePosition.getPosition())) {
				return;
			}
		}
			
		// The capture position starts here, when this table is first referenced
		outOfScopeTablesForSchema.put(tableName, new TablePosition<TableType>(capturePosition));
	}

	/**
	 * Marks a table in scope under its schema, creating the schema map when needed, and drops any
	 * out-of-scope entry for that table.
	 */
	private void addInScope(HashMap<String, HashMap<String, TableType>> inScopeObjects,
			HashMap<String, HashMap<String, TablePosition<TableType>>> outOfScopeObjects,
			String schemaName, String tableName) {
		
		// Add to in-scope table list
		HashMap<String, TableType> temp = inScopeObjects.get(schemaName);
		if (temp == null) {
			temp = new HashMap<String, TableType>();
			inScopeObjects.put(schemaName, temp);
		}
		temp.put(tableName, null);

		HashMap<String, TablePosition<TableType>> temp2 = outOfScopeObjects.get(schemaName);
		if (temp2 != null) {
			temp2.remove(tableName);
		}
	}

	/**
	 * Loads the version stored with the last bookmark.
	 */
	protected final ScrapedTableContextVersion<TableType> loadLastBookmarkVersion() {
		return loadBookmarkVersion(-1);
	}

	/**
	 * Returns the bookmark version whose bookmark row points to nextVersionId: -1 gives the
	 * newest, and a version id gives the one just before it. Null when there is no such row.
	 */
	protected final ScrapedTableContextVersion<TableType> loadBookmarkVersion(int nextVersionId) {
		synchronized (lock) {
			// Find the bookmark row for the given next version id
			SrcHistoryBookmarkTables bookmarkTableRow = pbMetadataModelNotSynch.getSrcHistoryBookmarkTablesModel().queryByNextVersionId(nextVersionId);
			if (bookmarkTableRow == null) {
				return null;
			}

			SrcHistoryTables tableRow = pbMetadataModelNotSynch.getSrcHistoryTablesModel().queryByPrimaryKey(bookmarkTableRow.getVersionId());
			
			return createScrapedTableContextVersion(tableRow);
		}
	}

	/**
	 * Rebuilds the checkpoint's current positions, one row per journal; null when the scraper has
	 * no checkpoint rows.
	 */
	private MultiJournalCurrentPosition getCheckpointCurrentPosition(int scraperId) {
		synchronized (lock) {
			ArrayList<SrcHistoryCheckpointPositions> checkpoints = pbMetadataModelNotSynch.getSrcHistoryCheckpointPositionsModel().queryByScraperId(scraperId);
			if (checkpoints.size() == 0) {
				return null;
			}

			MultiJournalCurrentPositionContainer result = new MultiJournalCurrentPositionContainer();
			for (SrcHistoryCheckpointPositions checkpoint : checkpoints) {
				result.setCurrentPosition(checkpoint.getJournalId(), new CurrentPosition(checkpoint.getCurrentPosition()));
			}
			return result.getView();
		}
	}

	/**
	 * Commit-position counterpart of getCheckpointCurrentPosition, read from the same rows; null
	 * when the scraper has no checkpoint rows.
	 */
	private MultiJournalCommitPosition getCheckpointCommitPosition(int scraperId) {
		synchronized (lock) {
			ArrayList<SrcHistoryCheckpointPositions> checkpoints = pbMetadataModelNotSynch.getSrcHistoryCheckpointPositionsModel().queryByScraperId(scraperId);
			if (checkpoints.size() == 0) {
				return null;
			}

			MultiJournalCommitPositionContainer result = new MultiJournalCommitPositionContainer();
			for (SrcHistoryCheckpointPositions checkpoint : checkpoints) {
				result.setCommitPosition(checkpoint.getJournalId(), new CommitPosition(checkpoint.getCommitPosition()));
			}
			return result.getView();
		}
	}

	/**
	 * Returns the version ids stored with the scraper's checkpoint, or an empty set when none are
	 * stored.
	 */
	private HashSet<Integer> getCheckpointVisibleVersions(int scraperId) {
		HashSet<Integer> result = new HashSet<Integer>();
		ArrayList<SrcHistoryCheckpointVersions> versions = pbMetadataModelNotSynch.getSrcHistoryCheckpointVersionsModel().queryByScraperId(scraperId);
		for (SrcHistoryCheckpointVersions version : versions) {
			result.add(version.getVersionId());
		}
		
		return result;
	}

	/**
	 * Returns, in milliseconds, the smallest end time over all intervals of the checkpoint's
	 * visible versions; it starts at Long.MAX_VALUE, which is returned unchanged when there are no
	 * visible versions.
	 */
	public long getCheckpointLatestTime(int scraperId) {
		synchronized (lock) {
			ArrayList<SrcHistoryCheckpointVersions> versions = pbMetadataModelNotSynch.getSrcHistoryCheckpointVersionsModel().queryByScraperId(scraperId);
			Timestamp latestCheckpointTime = new Timestamp(Long.MAX_VALUE);
			for (SrcHistoryCheckpointVersions checkpointVersion : versions) {
				ArrayList<SrcHistoryInterval> checkpointIntervals = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionId(checkpointVersion.getVersionId());
				for (SrcHistoryInterval historyInterval : checkpointIntervals) {
					Timestamp fromPositionTime = historyInterval.getToPositionTime();
					if (fromPositionTime.before(latestCheckpointTime)) {
						latestCheckpointTime = fromPositionTime;
					}
				}
			}
			return latestCheckpointTime.getTime();
		}
	}

	/**
	 * Rebuilds the scope rules stored by setCheckpointInfo. Type 1 includes and type 2 excludes
	 * within its schema's rule set, but with match 0 either goes to the global include or exclude
	 * list. Type 3 always goes to the global exclude list, and any other type throws. Example: an
	 * included table stored as type 1 with match 0 comes back as globally included.
	 */
	private ScopeCheckingRules getCheckpointRules(int scraperId) {
		ArrayList<ScopeCheckingRules.RuleSet> dynamicRules = new ArrayList<ScopeCheckingRules.RuleSet>();
		ArrayList<DbTableName> globallyIncludedTables = new ArrayList<DbTableName>();
		ArrayList<DbTableName> globallyExcludedTables = new ArrayList<DbTableName>();
		ArrayList<SrcHistoryCheckpointRuleSets> ruleSets = pbMetadataModelNotSynch.getSrcHistoryCheckpointRuleSetsModel().queryByScraperId(scraperId);
		for (SrcHistoryCheckpointRuleSets ruleSet : ruleSets) {
			ArrayList<ScopeCheckingRules.Rule> excludeTables = new ArrayList<ScopeCheckingRules.Rule>();
			ArrayList<ScopeCheckingRules.Rule> includeTables = new ArrayList<ScopeCheckingRules.Rule>();
			
			ArrayList<SrcHistoryCheckpointRules> rules = pbMetadataModelNotSynch.getSrcHistoryCheckpointRulesModel().queryByRuleset(ruleSet.getId());
			for (SrcHistoryCheckpointRules rule : rules) {
				int ruleMatch = rule.getRuleMatch(); 
				switch (rule.getRuleType()) {
					case 1:
						if (ruleMatch == 0) {
							// Exact match: move to global settings
							globallyIncludedTables.add(DbTableName.getDbTableName(custDbParams.getName(), ruleSet.getSchemaName(), rule.getPattern()));
						}
						else {
							includeTables.add(new ScopeCheckingRules.Rule(rule.getPattern(), ruleMatch));
						}
						break;
					case 2:
						if (ruleMatch == 0) {
							// Exact match: move to global settings
							globallyExcludedTables.add(DbTableName.getDbTableName(custDbParams.getName(), ruleSet.getSchemaName(), rule.getPattern()));
						}
						else {
							excludeTables.add(new ScopeCheckingRules.Rule(rule.getPattern(), ruleMatch));
						}
						break;
					case 3:
						globallyExcludedTables.add(DbTableName.getDbTableName(custDbParams.getName(), ruleSet.getSchemaName(), rule.getPattern()));
						break;
					default:
						throw new NecessityException(rule.getRuleType());
				}
			}

			// Only rule sets that still hold pattern rules become dynamic rule sets;
			// exact-match rules were moved to the global lists above.
			if (includeTables.isEmpty() && excludeTables.isEmpty()) {
				continue;
			}
			
			ScopeCheckingRules.RuleSet rs = new ScopeCheckingRules.RuleSet(ruleSet.getSchemaName(), includeTables, excludeTables, false);
			dynamicRules.add(rs);
		}
		
		return new ScopeCheckingRules(globallyIncludedTables, globallyExcludedTables, dynamicRules);
	}

	
	/**
	 * Deletes the stored checkpoint positions, rules and visible versions of the scraper.
	 */
	public final void deleteCheckpoint(int scraperId) {
		synchronized (lock) {
			boolean success = false;
			try {
				// One commit covers the deletion of positions, rules, rule sets and visible
				// versions.
				deleteCheckpointInfo(scraperId);
				pbMetadataModelNotSynch.commit();
				success = true;
			}
			finally {
				if (!success) {
					pbMetadataModelNotSynch.rollback();
				}
			}
		}
	}

	/**
	 * Rule rows are found through their rule set ids, so they are deleted before the rule sets
	 * themselves.
	 */
	private void deleteCheckpointInfo(int scraperId) {
		pbMetadataModelNotSynch.getSrcHistoryCheckpointPositionsModel().deleteByScraperId(scraperId);

		ArrayList<SrcHistoryCheckpointRuleSets> ruleSets = pbMetadataModelNotSynch.getSrcHistoryCheckpointRuleSetsModel().queryByScraperId(scraperId);
		for (SrcHistoryCheckpointRuleSets ruleSet : ruleSets) {
			pbMetadataModelNotSynch.getSrcHistoryCheckpointRulesModel().deleteByRuleset(ruleSet.getId());
		}
		
		pbMetadataModelNotSynch.getSrcHistoryCheckpointRuleSetsModel().deleteByScraperId(scraperId);
		pbMetadataModelNotSynch.getSrcHistoryCheckpointVersionsModel().deleteByScraperId(scraperId);
	}

	
	/**
	 * Replaces the scraper's checkpoint: a position for every journal, which must be present, one
	 * single-rule set per globally included table as type 1 with match 0 and per excluded table as
	 * type 3 with match 0, one set per dynamic rule set holding its include patterns as type 1 and
	 * exclude patterns as type 2, and the visible version ids.
	 */
	private void setCheckpointInfo(int scraperId, MultiJournalCurrentPosition currentPosition, MultiJournalCommitPosition commitPosition, ScopeCheckingRules rules, HashSet<Integer> visibleVersions) {
		// This will delete rules etc
		deleteCheckpointInfo(scraperId);
		
		for (int journalId = 0; journalId <= maxJournalId; journalId++) {
			SrcHistoryCheckpointPositions checkpoint = new SrcHistoryCheckpointPositions();
			checkpoint.setScraperId(scraperId);
			checkpoint.setJournalId(journalId);
			byte[] currentPositionBytes = currentPosition.getCurrentPosition(journalId).getBytes();
			currentPositionBytes = currentPositionBytes.clone();
			checkpoint.setCurrentPosition(currentPositionBytes);
			byte[] commitPositionBytes = commitPosition.getCommitPosition(journalId).getBytes();
			commitPositionBytes = commitPositionBytes.clone();
			checkpoint.setCommitPosition(commitPositionBytes);
			pbMetadataModelNotSynch.getSrcHistoryCheckpointPositionsModel().insert(checkpoint);
		}
		
		for (DbTableName table : rules.getIncludedTablesSet()) {
			SrcHistoryCheckpointRuleSets ruleSetRow = new SrcHistoryCheckpointRuleSets();
			int id = pbMetadataModelNotSynch.getSrcHistoryCheckpointRuleSetsModel().generateUniqueId();
			ruleSetRow.setId(id);
			ruleSetRow.setScraperId(scraperId);
			ruleSetRow.setSchemaName(table.getSchemaName());
			
			SrcHistoryCheckpointRules ruleRow = new SrcHistoryCheckpointRules();
			ruleRow.setRulesetId(id);
			ruleRow.setRuleType(1);
			ruleRow.setPattern(table.getTableName());
			ruleRow.setRuleMatch(0);

			pbMetadataModelNotSynch.getSrcHistoryCheckpointRulesModel().insert(ruleRow);
			pbMetadataModelNotSynch.getSrcHistoryCheckpointRuleSetsModel().insert(ruleSetRow);
		}
		
		for (DbTableName table : rules.getExcludedTablesSet()) {
			SrcHistoryCheckpointRuleSets ruleSetRow = new SrcHistoryCheckpointRuleSets();
			int id = pbMetadataModelNotSynch.getSrcHistoryCheckpointRuleSetsModel().generateUniqueId();
			ruleSetRow.setId(id);
			ruleSetRow.setScraperId(scraperId);
			ruleSetRow.setSchemaName(table.getSchemaName());
			
			SrcHistoryCheckpointRules ruleRow = new SrcHistoryCheckpointRules();
			ruleRow.setRulesetId(id);
			ruleRow.setRuleType(3);
			ruleRow.setPattern(table.getTableName());
			ruleRow.setRuleMatch(0);

			pbMetadataModelNotSynch.getSrcHistoryCheckpointRulesModel().insert(ruleRow);
			pbMetadataModelNotSynch.getSrcHistoryCheckpointRuleSetsModel().insert(ruleSetRow);
		}
		
		for (ScopeCheckingRules.RuleSet ruleSet : rules.getDynamicRuleSets()) {
			SrcHistoryCheckpointRuleSets ruleSetRow = new SrcHistoryCheckpointRuleSets();
			int id = pbMetadataModelNotSynch.getSrcHistoryCheckpointRuleSetsModel().generateUniqueId();
			ruleSetRow.setId(id);
			ruleSetRow.setScraperId(scraperId);
			ruleSetRow.setSchemaName(ruleSet.getSchemaName());
			
			for (ScopeCheckingRules.Rule rule : ruleSet.getIncludeRule()) {
				SrcHistoryCheckpointRules ruleRow = new SrcHistoryCheckpointRules();
				ruleRow.setRulesetId(id);
				ruleRow.setRuleType(1);
				ruleRow.setPattern(rule.getPattern());
				ruleRow.setRuleMatch(rule.getMatch());
				pbMetadataModelNotSynch.getSrcHistoryCheckpointRulesModel().insert(ruleRow);
			}

			for (ScopeCheckingRules.Rule rule : ruleSet.getExcludeRule()) {
				SrcHistoryCheckpointRules ruleRow = new SrcHistoryCheckpointRules();
				ruleRow.setRulesetId(id);
				ruleRow.setRuleType(2);
				ruleRow.setPattern(rule.getPattern());
				ruleRow.setRuleMatch(rule.getMatch());
				pbMetadataModelNotSynch.getSrcHistoryCheckpointRulesModel().insert(ruleRow);
			}
			
			pbMetadataModelNotSynch.getSrcHistoryCheckpointRuleSetsModel().insert(ruleSetRow);
		}

		for (Integer visibleVersionValue : visibleVersions) {
			int visibleVersion = visibleVersionValue.intValue(); 
			SrcHistoryCheckpointVersions row = new SrcHistoryCheckpointVersions();
			row.setScraperId(scraperId);
			row.setVersionId(visibleVersion);
			pbMetadataModelNotSynch.getSrcHistoryCheckpointVersionsModel().insert(row);
		}
	}

	
	/**
	 * Persists the history up to the given positions, then stores a new checkpoint
	 * with the given positions, rules and the versions visible at those positions.
	 */
	public final void checkpoint(int scraperId, MultiJournalCurrentPosition currentPosition, MultiJournalCommitPosition commitPosition, ScopeCheckingRules newRules) {
		synchronized (lock) {
			boolean success = false;
			try {
				// persistHistory runs against the old checkpoint and commits on its own; the
				// visible versions are then computed with the new rules at the new positions and
				// the checkpoint is replaced in a second commit. The order matters because
				// setCheckpointInfo deletes the checkpoint that persistHistory reads.
				persistHistory(scraperId, currentPosition, commitPosition);
				
				HashSet<Integer> newVisibleVersions = new HashSet<Integer>();
				queryAllVisibleVersions(currentPosition, commitPosition, newRules, newVisibleVersions);
	
				setCheckpointInfo(scraperId, currentPosition, commitPosition, newRules, newVisibleVersions);
				pbMetadataModelNotSynch.commit();
				success = true;
			}
			finally {
				if (!success) {
					pbMetadataModelNotSynch.rollback();
				}
			}
		}
	}

	/**
	 * Moves open intervals of in-scope schemas and tables forward to the given positions, using
	 * the stored checkpoint to decide which may grow. Without a checkpoint, or when no journal has
	 * advanced past it, nothing changes. Schemas are extended before tables, and the current clock
	 * time becomes the end time.
	 */
	public final void persistHistory(int scraperId, MultiJournalCurrentPosition currentPosition, MultiJournalCommitPosition commitPosition) {
		synchronized (lock) {
			boolean success = false;
			try {
				MultiJournalCurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId);
				if (checkpointCurrentPosition != null) {
					MultiJournalCommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId);
					if (isAnyAfter(currentPosition, commitPosition, checkpointCurrentPosition, checkpointCommitPosition)) {
						ScopeCheckingRules rules = getCheckpointRules(scraperId);
						HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);
						Timestamp checkpointPositionTime = new Timestamp(Clock.currentTimeMillis());
	
						// Extend the versions of the schemas and tables matched by the checkpoint rules
						HashMap<Integer, String> schemas = readMatchingSchemaNames(rules);
						for (int schemaNameId : schemas.keySet()) {
							extendSchemaVersions(schemaNameId, false, checkpointVisibleVersions, checkpointCurrentPosition, checkpointCommitPosition, currentPosition, commitPosition, checkpointPositionTime);
						}
						
						HashMap<Integer, DbTableName> tables = readMatchingTableNames(rules, schemas);
						for (int tableNameId : tables.keySet()) {
							extendTableVersions(tableNameId, false, checkpointVisibleVersions, checkpointCurrentPosition, checkpointCommitPosition, currentPosition, commitPosition, checkpointPositionTime);
						}
					}
				}
				
				pbMetadataModelNotSynch.commit();
				success = true;
			}
			finally {
				if (!success) {
					pbMetadataModelNotSynch.rollback();
				}
			}
		}
	}

	/**
	 * True when some journal with all four positions present has moved past the second position;
	 * journals with any position missing are ignored.
	 */
	private boolean isAnyAfter(MultiJournalCurrentPosition currentPosition1, MultiJournalCommitPosition commitPosition1, MultiJournalCurrentPosition currentPosition2, MultiJournalCommitPosition commitPosition2) {
		for (int journalId = 0; journalId <= maxJournalId; journalId++) {
			CurrentPosition currentPos1 = currentPosition1.getCurrentPosition(journalId);
			CurrentPosition currentPos2 = currentPosition2.getCurrentPosition(journalId);
			CommitPosition commitPos1 = commitPosition1.getCommitPosition(journalId);
			CommitPosition commitPos2 = commitPosition2.getCommitPosition(journalId);
			// If any journal is missing, it cannot be considered.
			if (currentPos1 != null && currentPos2 != null & commitPos1 != null & commitPos2 != null) {
				if (isAfter(currentPos1, commitPos1, currentPos2, commitPos2)) {
					return true;
				}
			}
		}
		
		return false;
	}

    // In order to compute the set of visible versions, this method
    // - queries all versions whose interval the point (currentPosition,
    // commitPosition) is part of
    // - out of set of versions from the previous step retains only versions of table
    // or schema names that match rules
    // The result is added to newVisibleVersions.
    private void queryAllVisibleVersions(MultiJournalCurrentPosition currentPosition,
                                         MultiJournalCommitPosition commitPosition,
                                         ScopeCheckingRules rules,
                                         HashSet<Integer> newVisibleVersions) {

        HashMap<Integer, String> schemas = readMatchingSchemaNames(rules);
        HashMap<Integer, DbTableName> tables = readMatchingTableNames(rules, schemas);

        // temp collects versions whose interval holds the point in its journal, looking after the
        // change; the table and schema passes below keep only those whose names are in scope.
        HashSet<Integer> temp = new HashSet<Integer>();
        ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().rawQueryAll();
        try {
            SrcHistoryInterval intervalRow = new SrcHistoryInterval();
            while (resultSet.next()) {
                pbMetadataModelNotSynch.getSrcHistoryIntervalModel().populateSingleRowFromResultSet(intervalRow, resultSet);
                int journalId = intervalRow.getJournalId();
                if (isPointInsideInterval(currentPosition.getCurrentPosition(journalId),
                        commitPosition.getCommitPosition(journalId), false, intervalRow)) {
                    temp.add(intervalRow.getVersionId());
                }
            }


            // Closing and clearing the reference between passes leaves the finally block to close
            // only the result set that is still open.
            resultSet.close();
            resultSet = null;

            resultSet = pbMetadataModelNotSynch.getSrcHistoryTablesModel().rawQueryAll();
            SrcHistoryTables tableRow = new SrcHistoryTables();
            while (resultSet.next()) {
                pbMetadataModelNotSynch.getSrcHistoryTablesModel().populateSingleRowFromResultSet(tableRow, resultSet);
                if (tables.containsKey(tableRow.getTableNameId())) {
                    Integer versionId = tableRow.getVersionId();
                    if (temp.contains(versionId))
                        newVisibleVersions.add(versionId);
                }
            }

            resultSet.close();
            resultSet = null;

            resultSet = pbMetadataModelNotSynch.getSrcHistorySchemasModel().rawQueryAll();
            SrcHistorySchemas schemaRow = new SrcHistorySchemas();
            while (resultSet.next()) {
                pbMetadataModelNotSynch.getSrcHistorySchemasModel().populateSingleRowFromResultSet(schemaRow, resultSet);
                if (schemas.containsKey(schemaRow.getSchemaNameId())) {
                    Integer versionId = schemaRow.getVersionId();
                    if (temp.contains(versionId))
                        newVisibleVersions.add(versionId);
                }
            }

        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeResultSet(resultSet);
        }
    }

    // Extend the intervals of a table's versions, walking back from the newest version
    // as long as the versions' intervals start after the checkpoint.
    private void extendTableVersions(int tableNameId,
                                     boolean forDrop,
                                     HashSet<Integer> checkpointVisibleVersions,
                                     MultiJournalCurrentPosition checkpointCurrentPosition,
                                     MultiJournalCommitPosition checkpointCommitPosition,
                                     MultiJournalCurrentPosition currentPosition,
                                     MultiJournalCommitPosition commitPosition,
                                     Timestamp positionTime) {
        // nextIntervals carries the intervals of the version visited just before, which is the
        // current version's successor, so extendIntervals can join an end to that successor's
        // start.
        int nextVersionId = -1;
        ArrayList<SrcHistoryInterval> nextIntervals = null;
        while (true) {
            SrcHistoryTables tableRow = pbMetadataModelNotSynch.getSrcHistoryTablesModel().queryByNextVersionId(tableNameId, nextVersionId);
            if (tableRow == null)
                return;

            ArrayList<SrcHistoryInterval> intervals = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionId(tableRow.getVersionId());
            extendIntervals(intervals, nextIntervals, tableRow.getAlteredFromVersionId(), forDrop, checkpointVisibleVersions,
                    checkpointCurrentPosition, checkpointCommitPosition,
                    currentPosition, commitPosition,
                    positionTime);

            if (!intervalsStartAfterCheckpoint(intervals, checkpointCurrentPosition, checkpointCommitPosition))
                break;

            nextVersionId = tableRow.getVersionId();
            nextIntervals = intervals;
        }
    }

    /**
     * Schema counterpart of extendTableVersions; schema versions have no altered-from link, so -1
     * is passed.
     */
    private void extendSchemaVersions(int schemaNameId,
                                      boolean forDrop,
                                      HashSet<Integer> checkpointVisibleVersions,
                                      MultiJournalCurrentPosition checkpointCurrentPosition,
                                      MultiJournalCommitPosition checkpointCommitPosition,
                                      MultiJournalCurrentPosition currentPosition,
                                      MultiJournalCommitPosition commitPosition,
                                      Timestamp positionTime) {
        int nextVersionId = -1;
        ArrayList<SrcHistoryInterval> nextIntervals = null;
        while (true) {
            SrcHistorySchemas schemaRow = pbMetadataModelNotSynch.getSrcHistorySchemasModel().queryByNextVersionId(schemaNameId, nextVersionId);
            if (schemaRow == null)
                return;

            ArrayList<SrcHistoryInterval> intervals = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionId(schemaRow.getVersionId());
            extendIntervals(intervals, nextIntervals, -1, forDrop, checkpointVisibleVersions,
                    checkpointCurrentPosition, checkpointCommitPosition,
                    currentPosition, commitPosition,
                    positionTime);

            if (!intervalsStartAfterCheckpoint(intervals, checkpointCurrentPosition, checkpointCommitPosition))
                break;

            nextVersionId = schemaRow.getVersionId();
            nextIntervals = intervals;
        }
    }

    // Delete all versions from all tables
    private void deleteAllHistory() {
        synchronized (lock) {
            boolean success = false;
            try {
                // Checkpoint rows are removed together with the versions and lookup rows, all in
                // one commit.
                pbMetadataModelNotSynch.getSrcHistoryBookmarkTablesModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryCheckpointPositionsModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryCheckpointRuleSetsModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryCheckpointRulesModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryCheckpointVersionsModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryEncodingsModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryIntervalModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistorySchemaNamesModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistorySchemasModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryTableNamesModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryTablesModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryTableChildrenModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryColumnsModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryColumnNamesModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryColumnCommentsModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryColumnCurrentDefaultModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryColumnInitialDefaultModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryIndexesModel().deleteAll();
                pbMetadataModelNotSynch.getSrcHistoryIndexColumnsModel().deleteAll();

                pbMetadataModelNotSynch.commit();

                success = true;
            } finally {
                if (!success) {
                    pbMetadataModelNotSynch.rollback();
                }
            }
        }
    }

    // Delete all versions from the same table
    // @param commit should be true normally. It should be false only
    // when this method is called recursively for the history table
    public boolean deleteHistoryForTable(DbTableName dbTableName, DbTableName historyTable, boolean commit) {
        // Returns true when the name was never recorded. Otherwise removes each version's
        // intervals, then the name, its versions, children, columns, column names, comments,
        // indexes and index columns, and recurses once for the history table with commit false so
        // both tables share one transaction.
        boolean success = false;
        synchronized (lock) {

            String schemaName = dbTableName.getSchemaName();
            String tableName = dbTableName.getTableName();

            int tableNameId = getTableNameId(schemaName, tableName);
            if (tableNameId == -1) {
                // This table was never scraped
                return true;
            }

            ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistoryTablesModel().rawQueryByNameId(tableNameId);
            try {
                SrcHistoryTables tableRow = new SrcHistoryTables();
                while (resultSet.next()) {
                    pbMetadataModelNotSynch.getSrcHistoryTablesModel().populateSingleRowFromResultSet(tableRow, resultSet);

                    Integer versionId = tableRow.getVersionId();

                    pbMetadataModelNotSynch.getSrcHistoryIntervalModel().deleteByVersionId(versionId);
                }

                pbMetadataModelNotSynch.getSrcHistoryTableNamesModel().deleteById(tableNameId);
                pbMetadataModelNotSynch.getSrcHistoryTablesModel().deleteByNameId(tableNameId);
                pbMetadataModelNotSynch.getSrcHistoryTableChildrenModel().deleteByTableName(tableNameId);
                pbMetadataModelNotSynch.getSrcHistoryColumnsModel().deleteByTableName(tableNameId);
                pbMetadataModelNotSynch.getSrcHistoryColumnNamesModel().deleteByTableName(tableNameId);
                pbMetadataModelNotSynch.getSrcHistoryColumnCommentsModel().deleteByTableName(tableNameId);
                pbMetadataModelNotSynch.getSrcHistoryIndexesModel().deleteByTableName(tableNameId);
                pbMetadataModelNotSynch.getSrcHistoryIndexColumnsModel().deleteByTableName(tableNameId);

                if (historyTable != null) {
                    deleteHistoryForTable(DbTableName.getDbTableName(custDbParams.getName(),
                            historyTable.getSchemaName(),
                            historyTable.getTableName()), null, false);
                }

                if (commit) {
                    pbMetadataModelNotSynch.commit();
                }

                success = true;
            } catch (SQLException e) {
                throw new MetadataPbException(e);
            } finally {
                DbUtils.closeResultSet(resultSet);
                // Rollback is left to the outermost call, the one that commits.
                if (commit && !success) {
                    pbMetadataModelNotSynch.rollback();
                }
            }
        }
        return success;
    }

    private void cleanupAll() {
        // Versions are removed first, so schema names freed by those deletions can be removed in
        // the same pass.
        cleanupOldVersions();
        cleanupOrphanedSchemaNames();
    }

    /**
     * Collects the schema name ids still referenced by a table name or a schema version and
     * deletes every other schema name, committing once.
     */
    private void cleanupOrphanedSchemaNames() {
        synchronized (lock) {
            HashSet<Integer> schemaIdsInUse = new HashSet<Integer>();
            ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistoryTableNamesModel().rawQueryAll();
            try {
                SrcHistoryTableNames tableNameRow = new SrcHistoryTableNames();
                while (resultSet.next()) {
                    pbMetadataModelNotSynch.getSrcHistoryTableNamesModel().populateSingleRowFromResultSet(tableNameRow, resultSet);
                    schemaIdsInUse.add(tableNameRow.getSchemaNameId());
                }
                resultSet.close();

                resultSet = pbMetadataModelNotSynch.getSrcHistorySchemasModel().rawQueryAll();
                SrcHistorySchemas schemaRow = new SrcHistorySchemas();
                while (resultSet.next()) {
                    pbMetadataModelNotSynch.getSrcHistorySchemasModel().populateSingleRowFromResultSet(schemaRow, resultSet);
                    schemaIdsInUse.add(schemaRow.getSchemaNameId());
                }

            } catch (SQLException e) {
                throw new MetadataPbException(e);
            } finally {
                DbUtils.closeResultSet(resultSet);
            }

            ArrayList<SrcHistorySchemaNames> schemas = pbMetadataModelNotSynch.getSrcHistorySchemaNamesModel().queryAll();
            boolean success = false;
            try {
                for (SrcHistorySchemaNames schema : schemas) {
                    if (!schemaIdsInUse.contains(schema.getId()))
                        pbMetadataModelNotSynch.getSrcHistorySchemaNamesModel().delete(schema);
                }
                pbMetadataModelNotSynch.commit();
                success = true;
            } finally {
                if (!success)
                    pbMetadataModelNotSynch.rollback();
            }
        }
    }

    // Scan the table versions in batches and delete those that are older than the table history
    // retention interval and no longer needed by the earliest bookmark or the earliest checkpoint.
    private void cleanupOldVersions() {
        // The container is reused across batches and refilled with the earliest bookmark under
        // lock each time.
        MultiJournalBookmarkContainer tempBookmarkContainer = new MultiJournalBookmarkContainer();

        Trace.traceAlways("Table history cleanup started.");

        long numVersionsDeleted = 0;

        int versionId = -1;
        do {
            Thread.yield();
            // This part of cleanup holds a lock
            // periodically release it to prevent starving other threads

            Timestamp earliestTime = new Timestamp(Clock.currentTimeMillis()
                    - TsProperties.getTableHistoryRetainMinutes() * 60000L);

            ArrayList<Integer> versionsToDelete = new ArrayList<Integer>();

            synchronized (lock) {
                EarliestBookmarkTracker.getInstance().fillEarliestBookmark(tempBookmarkContainer);

                MultiJournalBookmark earliestBookmark = tempBookmarkContainer.getView();

                MultiJournalCurrentPositionContainer earliestCheckpointCurrentPositionContainer = new MultiJournalCurrentPositionContainer();

                // Set the current position to maximum; then any entries in the checkpoint table will override this assumption
                earliestCheckpointCurrentPositionContainer.setAllTo(CurrentPosition.getMaximumPosition());
                MultiJournalCommitPositionContainer earliestCheckpointCommitPositionContainer = new MultiJournalCommitPositionContainer();
                // A journal with no checkpoint row stays at the maximum, so every interval end
                // counts as before it and no checkpoint holds a version back in that journal.
                earliestCheckpointCommitPositionContainer.setAllTo(CommitPosition.getMaximumPosition());

                findEarliestCheckpoint(earliestCheckpointCurrentPositionContainer, earliestCheckpointCommitPositionContainer);

                // The returned version id is where the next batch resumes; -1 ends the do-while
                // loop.
                versionId = processNextBatchForCleanup(versionId, earliestBookmark, earliestTime, earliestCheckpointCurrentPositionContainer.getView(), earliestCheckpointCommitPositionContainer.getView(), versionsToDelete);

                numVersionsDeleted += versionsToDelete.size();

                boolean success = false;
                try {
                    HashSet<Integer> tableNameIds = new HashSet<Integer>();
                    // The loop reads size() again on every pass because deleteVersion appends
                    // predecessor versions to the list; those are deleted in the same batch, which
                    // an iterator over the list would reject.
                    for (int i = 0; i < versionsToDelete.size(); i++) {
                        int versionToDelete = versionsToDelete.get(i);
                        int tableNameId = deleteVersion(versionToDelete, versionsToDelete);
                        if (tableNameId == -1) {
                            // A version of a schema was deleted
                        } else
                            tableNameIds.add(tableNameId);
                    }

                    // Column attribute rows no longer used by any remaining column row of a
                    // touched table are removed before the commit.
                    deleteOrphanedColumnAttributes(tableNameIds);
                    pbMetadataModelNotSynch.commit();
                    success = true;
                } finally {
                    if (!success)
                        pbMetadataModelNotSynch.rollback();
                }
            }
        } while (versionId != -1);

        Trace.traceAlways("Table history cleanup completed. " + numVersionsDeleted + " versions were deleted.");
    }

    /**
     * Lowers each journal's entry to the earliest checkpoint position over all scrapers; the
     * containers are expected to start at the maximum.
     */
    private void findEarliestCheckpoint(MultiJournalCurrentPositionContainer earliestCheckpointCurrentPositionContainer,
                                        MultiJournalCommitPositionContainer earliestCheckpointCommitPositionContainer) {
        ArrayList<SrcHistoryCheckpointPositions> checkpointPositions = pbMetadataModelNotSynch.getSrcHistoryCheckpointPositionsModel().queryAll();
        for (SrcHistoryCheckpointPositions row : checkpointPositions) {
            int journalId = row.getJournalId();
            CurrentPosition currentPosition = new CurrentPosition(row.getCurrentPosition());
            CommitPosition commitPosition = new CommitPosition(row.getCommitPosition());
            CurrentPosition oldCurrentPosition = earliestCheckpointCurrentPositionContainer.getCurrentPosition(journalId);
            CommitPosition oldCommitPosition = earliestCheckpointCommitPositionContainer.getCommitPosition(journalId);
            if (oldCurrentPosition == null ||
                    isBefore(currentPosition, commitPosition, oldCurrentPosition, oldCommitPosition)) {
                earliestCheckpointCurrentPositionContainer.setCurrentPosition(journalId, currentPosition);
                earliestCheckpointCommitPositionContainer.setCommitPosition(journalId, commitPosition);
            }
        }
    }

    /**
     * For each table name touched by the deletions, keeps the name, comment and default ids still
     * used by its column rows and deletes the rest. Encodings are shared across tables and are
     * left alone.
     */
    private void deleteOrphanedColumnAttributes(HashSet<Integer> tableNameIds) {
        for (int tableNameId : tableNameIds) {
            // Scan all the columns of this table
            ArrayList<SrcHistoryColumns> columns = pbMetadataModelNotSynch.getSrcHistoryColumnsModel().queryByTableName(tableNameId);
            HashSet<Integer> columnNameIdsInUse = new HashSet<Integer>();
            HashSet<Integer> columnCommentIdsInUse = new HashSet<Integer>();
            HashSet<Integer> columnCurrentDefaultValueIdsInUse = new HashSet<Integer>();
            HashSet<Integer> columnInitialDefaultValueIdsInUse = new HashSet<Integer>();

            for (SrcHistoryColumns column : columns) {
                columnNameIdsInUse.add(column.getColumnNameId());
                columnCommentIdsInUse.add(column.getCommentId());
                columnCurrentDefaultValueIdsInUse.add(column.getCurrentDefaultId());
                columnInitialDefaultValueIdsInUse.add(column.getInitialDefaultId());
            }

            ArrayList<SrcHistoryColumnNames> columnNames = pbMetadataModelNotSynch.getSrcHistoryColumnNamesModel().queryByTableName(tableNameId);
            for (SrcHistoryColumnNames columnName : columnNames) {
                if (!columnNameIdsInUse.contains(columnName.getId())) {
                    pbMetadataModelNotSynch.getSrcHistoryColumnNamesModel().delete(columnName);
                }
            }

            ArrayList<SrcHistoryColumnComments> columnComments = pbMetadataModelNotSynch.getSrcHistoryColumnCommentsModel().queryByTableName(tableNameId);
            for (SrcHistoryColumnComments columnComment : columnComments) {
                if (!columnCommentIdsInUse.contains(columnComment.getId())) {
                    pbMetadataModelNotSynch.getSrcHistoryColumnCommentsModel().delete(columnComment);
                }
            }

            ArrayList<SrcHistoryColumnCurrentDefault> columnCurrentDefaultValues = pbMetadataModelNotSynch.getSrcHistoryColumnCurrentDefaultModel().queryByTableName(tableNameId);
            for (SrcHistoryColumnCurrentDefault columnCurrentDefaultValue : columnCurrentDefaultValues) {
                if (!columnCurrentDefaultValueIdsInUse.contains(columnCurrentDefaultValue.getId())) {
                    pbMetadataModelNotSynch.getSrcHistoryColumnCurrentDefaultModel().delete(columnCurrentDefaultValue);
                }
            }

            ArrayList<SrcHistoryColumnInitialDefault> columnInitialDefaultValues = pbMetadataModelNotSynch.getSrcHistoryColumnInitialDefaultModel().queryByTableName(tableNameId);
            for (SrcHistoryColumnInitialDefault columnInitialDefaultValue : columnInitialDefaultValues) {
                if (!columnInitialDefaultValueIdsInUse.contains(columnInitialDefaultValue.getId())) {
                    pbMetadataModelNotSynch.getSrcHistoryColumnInitialDefaultModel().delete(columnInitialDefaultValue);
                }
            }
        }
    }

    /**
     * Decides for a version whose interval is still open. The newest version in its chain is
     * always kept. An older one is kept while its successor starts, in some journal, after the
     * earliest bookmark or after the retention cutoff. An id that is neither a table nor a schema
     * version is not kept.
     */
    private boolean mustKeepExtendedVersion(int versionId, MultiJournalBookmark earliestBookmark,
                                            Timestamp earliestTime) {
        int nextVersionId;
        SrcHistoryTables tableRow = pbMetadataModelNotSynch
                .getSrcHistoryTablesModel().queryByPrimaryKey(versionId);
        if (tableRow == null) {
            SrcHistorySchemas schemaRow = pbMetadataModelNotSynch
                    .getSrcHistorySchemasModel().queryByPrimaryKey(versionId);
            if (schemaRow == null) {
                return false;
            }
            nextVersionId = schemaRow.getNextVersionId();
        } else {
            nextVersionId = tableRow.getNextVersionId();
        }
        if (nextVersionId == -1) {
            return true;
        }

        ArrayList<SrcHistoryInterval> nextIntervalRows = pbMetadataModelNotSynch
                .getSrcHistoryIntervalModel().queryByVersionId(nextVersionId);
        for (SrcHistoryInterval nextIntervalRow : nextIntervalRows) {
            int journalId = nextIntervalRow.getJournalId();
            JournalBookmark earliestJournalBookmark
                    = earliestBookmark.getJournalBookmark(journalId);
            CommitPosition fromCommitPosition =
                    new CommitPosition(nextIntervalRow.getFromCommitPosition());
            CurrentPosition fromCurrentPosition =
                    new CurrentPosition(nextIntervalRow.getFromCurrentPosition());
            Timestamp fromPositionTime = nextIntervalRow.getFromPositionTime();
            if (earliestJournalBookmark != null &&
                    isAfter(fromCurrentPosition, fromCommitPosition,
                            earliestJournalBookmark.getCurrentPosition(),
                            earliestJournalBookmark.getCommitPosition())) {
                return true;
            }
            if (fromPositionTime.after(earliestTime)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads interval rows from the given version id onward and groups consecutive rows with the
     * same version id, so it relies on each version's rows arriving together. The first group
     * queued for deletion ends the batch. Otherwise it ends when rows run out, returning -1, or
     * once the group count passes CLEANUP_PROCESS_BATCH_SIZE; with a size of 2, the fourth kept
     * group ends it.
     */
    private int processNextBatchForCleanup(int versionId, MultiJournalBookmark earliestBookmark,
                                           Timestamp earliestTime,
                                           MultiJournalCurrentPosition earliestCheckpointCurrentPosition,
                                           MultiJournalCommitPosition earliestCheckpointCommitPosition,
                                           ArrayList<Integer> versionsToDelete) {
        SrcHistoryInterval nextIntervalRow = null;
        ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistoryIntervalModel()
                .rawQueryByVersionIdCustom(versionId);
        try {
            int processedRowCount = 0;
            ArrayList<SrcHistoryInterval> currentIntervalRows = new ArrayList<>();
            while (true) {
                currentIntervalRows.clear();
                // The row that ended the previous group starts the next one.
                if (nextIntervalRow != null) {
                    currentIntervalRows.add(nextIntervalRow);
                }

                while (true) {
                    if (!resultSet.next()) {
                        nextIntervalRow = null;
                        break;
                    }

                    SrcHistoryInterval row = new SrcHistoryInterval();
                    pbMetadataModelNotSynch.getSrcHistoryIntervalModel()
                            .populateSingleRowFromResultSet(row, resultSet);

                    if (currentIntervalRows.size() > 0 &&
                            row.getVersionId() != currentIntervalRows.get(0).getVersionId()) {
                        nextIntervalRow = row;
                        break;
                    }

                    currentIntervalRows.add(row);
                }

                if (currentIntervalRows.size() == 0) {
                    return -1;
                }

                int lastProcesedVersionId = currentIntervalRows.get(0).getVersionId();

                boolean queued = queueForDeletion(currentIntervalRows, earliestBookmark, earliestTime,
                        earliestCheckpointCurrentPosition, earliestCheckpointCommitPosition,
                        versionsToDelete);
                if (queued) {
                    return lastProcesedVersionId;
                }
                if (nextIntervalRow == null) {
                    return -1;
                }

                if (processedRowCount > CLEANUP_PROCESS_BATCH_SIZE) {
                    return lastProcesedVersionId; // process no more than limit for single batch
                }

                processedRowCount++;
            }
        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeResultSet(resultSet);
        }
    }

    /**
     * Queues a version when none of its intervals must be kept. An open version, one with any end
     * in doubt, then goes through mustKeepExtendedVersion; a closed one whose end lies before the
     * earliest checkpoint in no journal is kept if another version was altered from it.
     */
    private boolean queueForDeletion(ArrayList<SrcHistoryInterval> intervalList,
                                     MultiJournalBookmark earliestBookmark, Timestamp earliestTime,
                                     MultiJournalCurrentPosition earliestCheckpointCurrentPosition,
                                     MultiJournalCommitPosition earliestCheckpointCommitPosition,
                                     ArrayList<Integer> versionsToDelete) {
        assert intervalList.size() > 0;
        boolean incomplete = false;
        boolean olderThanCheckpoint = false;

        for (SrcHistoryInterval intervalRow : intervalList) {
            int journalId = intervalRow.getJournalId();

            boolean mustKeep = mustKeepVersion(intervalRow, earliestTime,
                    earliestBookmark.getJournalBookmark(journalId));
            if (mustKeep) {
                return false;
            }

            olderThanCheckpoint |= isBefore(new CurrentPosition(intervalRow.getToCurrentPosition()),
                    new CommitPosition(intervalRow.getToCommitPosition()),
                    earliestCheckpointCurrentPosition.getCurrentPosition(journalId),
                    earliestCheckpointCommitPosition.getCommitPosition(journalId));

            incomplete |= intervalRow.getDoubtPeriodAfter();
        }

        int versionId = intervalList.get(0).getVersionId();

        if (incomplete) {
            if (mustKeepExtendedVersion(versionId, earliestBookmark, earliestTime)) {
                return false;
            }
        } else {
            if (mustKeepAlteredVersion(versionId, olderThanCheckpoint)) {
                return false;
            }
        }

        versionsToDelete.add(versionId);
        return true;
    }

    /**
     * Versions ending before the earliest checkpoint can go; others are kept while some version
     * records them as its altered-from origin, since isIntervalExtendable follows that link.
     */
    private boolean mustKeepAlteredVersion(int versionId, boolean olderThanCheckpoint) {
        if (olderThanCheckpoint) {
            return false;
        }

        ArrayList<SrcHistoryTables> result = pbMetadataModelNotSynch
                .getSrcHistoryTablesModel().queryByAlteredFromId(versionId);
        return result.size() > 0;
    }

    /**
     * Keeps an interval whose end is not before the journal's earliest bookmark, or whose end time
     * is not before the retention cutoff. Example: with 30 minutes retained, an interval that
     * ended 10 minutes ago is kept.
     */
    private boolean mustKeepVersion(SrcHistoryInterval interval, Timestamp earliestTime,
                                    JournalBookmark earliestBookmark) {
        CommitPosition toCommitPosition = new CommitPosition(interval.getToCommitPosition());
        CurrentPosition toCurrentPosition =
                new CurrentPosition(interval.getToCurrentPosition());
        Timestamp toPositionTime = interval.getToPositionTime();

        if (earliestBookmark != null &&
                !isBefore(
                        toCurrentPosition, toCommitPosition,
                        earliestBookmark.getCurrentPosition(),
                        earliestBookmark.getCommitPosition())) {
            return true;
        }
        if (!toPositionTime.before(earliestTime)) {
            return true;
        }
        return false;
    }

    /**
     * Deletes one table or schema version and queues its predecessor too: for schemas always, for
     * tables when no version was altered from the predecessor or the first such version is this
     * one. The predecessor is linked to this version's successor, and column, index and child rows
     * ending here go too. Returns the table name id, or -1 for a schema or an unknown id.
     */
    private int deleteVersion(int versionId, ArrayList<Integer> versionsToDelete) {
        int tableNameId;
        int nextVersionId;
        SrcHistoryTables tableRow = pbMetadataModelNotSynch
                .getSrcHistoryTablesModel().queryByPrimaryKey(versionId);
        boolean isSchema;
        if (tableRow == null) {
            SrcHistorySchemas schemaRow = pbMetadataModelNotSynch
                    .getSrcHistorySchemasModel().queryByPrimaryKey(versionId);
            if (schemaRow == null) {
                return -1;
            }
            tableNameId = -1;
            nextVersionId = schemaRow.getNextVersionId();
            isSchema = true;
        } else {
            tableNameId = tableRow.getTableNameId();
            nextVersionId = tableRow.getNextVersionId();
            isSchema = false;
        }
        SrcHistoryTables previousTableRow = pbMetadataModelNotSynch
                .getSrcHistoryTablesModel().queryByNextVersionId(tableNameId, versionId);
        if (isSchema) {
            SrcHistorySchemas previousSchemaRow = pbMetadataModelNotSynch
                    .getSrcHistorySchemasModel().queryByNextVersionId(tableNameId, versionId);
            if (previousSchemaRow != null) {
                versionsToDelete.add(previousSchemaRow.getVersionId());
            }
        } else {
            if (previousTableRow != null) {
                ArrayList<SrcHistoryTables> alteredToRows = pbMetadataModelNotSynch
                        .getSrcHistoryTablesModel().queryByAlteredFromId(previousTableRow.getVersionId());
                if (alteredToRows.size() > 0) {
                    SrcHistoryTables alteredToRow = alteredToRows.get(0);
                    if (alteredToRow.getVersionId() == versionId) {
                        versionsToDelete.add(previousTableRow.getVersionId());
                    }
                } else {
                    versionsToDelete.add(previousTableRow.getVersionId());
                }
            }
        }

        pbMetadataModelNotSynch.getSrcHistoryIntervalModel()
                .deleteByVersionId(versionId);

        if (isSchema) {
            pbMetadataModelNotSynch.getSrcHistorySchemasModel().deleteByPrimaryKey(versionId);
        } else {
            pbMetadataModelNotSynch.getSrcHistoryTablesModel().deleteByPrimaryKey(versionId);

            if (previousTableRow != null) {
                previousTableRow.setNextVersionId(tableRow.getNextVersionId());
                pbMetadataModelNotSynch.getSrcHistoryTablesModel().update(previousTableRow);
            }

            // Rows shared with later versions end at a later version id and survive these deletes.
            pbMetadataModelNotSynch.getSrcHistoryBookmarkTablesModel().deleteByVersionId(versionId);
            pbMetadataModelNotSynch.getSrcHistoryTableChildrenModel()
                    .deleteByAllWithEndVersion(tableNameId, versionId);
            pbMetadataModelNotSynch.getSrcHistoryColumnsModel()
                    .deleteByAllWithEndVersion(tableNameId, versionId);

            ArrayList<SrcHistoryIndexes> indexes = pbMetadataModelNotSynch
                    .getSrcHistoryIndexesModel()
                    .queryByAllWithEndVersion(tableNameId, versionId);
            for (SrcHistoryIndexes index : indexes) {
                pbMetadataModelNotSynch.getSrcHistoryIndexColumnsModel()
                        .deleteByIndexId(tableNameId, index.getIndexId());
            }

            pbMetadataModelNotSynch
                    .getSrcHistoryIndexesModel()
                    .deleteByAllWithEndVersion(tableNameId, versionId);
            // Removing the newest version of a chain also removes the table name.
            if (nextVersionId == -1) {
                pbMetadataModelNotSynch.getSrcHistoryTableNamesModel().deleteById(tableNameId);
            }
        }
        return tableNameId;
    }

    private static class ScrapedTableContextStorageFactory {
        @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
        protected static ScrapedTableContextStorage<? extends ScrapedTableContext<? extends ColumnMetadata>,
                ? extends ColumnMetadata> createScrapedTableContextStorage() {
            // Chooses the storage subclass for the running product; products that are not sources
            // or have no storage throw.
            switch (TransformationServerProduct.getProduct()) {
                case TransformationServerProduct.TSNEWPRODUCT:
                    throw new NecessityException();
                case TransformationServerProduct.TSUDB:
                    return new UdbScrapedTableContextStorage();
                case TransformationServerProduct.TSPB:
                    throw new NecessityException("not implemented - obsolete engine");
                case TransformationServerProduct.TSTERADATA:
                case TransformationServerProduct.TSES:
                case TransformationServerProduct.TSDS:
                case TransformationServerProduct.NetezzaCDC:
                case TransformationServerProduct.TSSQL92:
                case TransformationServerProduct.TSKAFKA:
                    throw new NecessityException("not a source engine");
                case TransformationServerProduct.TSMSSQL:
                    return new MssqlScrapedTableContextStorage();
                case TransformationServerProduct.TSORACLE_TRIGGER:
                    return new OracleTriggerScrapedTableContextStorage();
                case TransformationServerProduct.TSSYBASE:
                    return new SybaseScrapedTableContextStorage();
                case TransformationServerProduct.TSORACLE_REDO:
                    return new OracleRedoScrapedTableContextStorage();
                case TransformationServerProduct.TSINFORMIX:
                    return new InformixScrapedTableContextStorage();
                case TransformationServerProduct.TSDB2Z:
                    return new Db2zScrapedTableContextStorage();
                case TransformationServerProduct.NetezzaDR:
                    throw new NecessityException("not implemented");
                case TransformationServerProduct.TSPOSTGRESQL:
                    return new PostgreSQLScrapedTableContextStorage();
                case TransformationServerProduct.TSMYSQL:
                    throw new NecessityException("not implemented");
                default:
                    throw new NecessityException();
            }
        }
    }

    /**
     * Starts a new version for each schema at the capture bookmark, appended after that name's
     * newest version. Starts are in doubt and ends open, so the intervals can be extended later;
     * the map key is stored as the schema's object id.
     */
    protected final void saveCapturedSchemaHistory(HashMap<Long,String> schemas,
                                                   MultiJournalBookmark effectiveBookmark) {
        HistoryInterval[] historyIntervals = new HistoryInterval[maxJournalId + 1];
        for (int journalId = 0; journalId <= maxJournalId; journalId++) {
            HistoryInterval historyInterval = new HistoryInterval();
            historyInterval.setDoubtBefore(true);
            JournalBookmark journalBookmark = effectiveBookmark.getJournalBookmark(journalId);
            CurrentPosition currentPosition = journalBookmark.getCurrentPosition();
            CommitPosition commitPosition = journalBookmark.getCommitPosition();
            historyInterval.setFromPositions(currentPosition, commitPosition);
            historyInterval.setToPositions(currentPosition, commitPosition);
            historyInterval.setDoubtAfter(true);
            historyIntervals[journalId] = historyInterval;
        }

        Timestamp currentTime = new Timestamp(Clock.currentTimeMillis());

        for (Map.Entry<Long, String> schema : schemas.entrySet()) {
            long objectId = schema.getKey();
            String schemaName = schema.getValue();
            int schemaNameId = getSchemaNameId(schemaName);
            SrcHistorySchemas lastHistoryVersion = null;
            if (schemaNameId == -1) {
                schemaNameId =  insertSchemaName(schemaName);
            } else {
                lastHistoryVersion = pbMetadataModelNotSynch
                        .getSrcHistorySchemasModel().queryByNextVersionId(schemaNameId, -1);
            }
            SrcHistorySchemas currentVersion = insertSchemaHistoryVersion(schemaNameId, objectId,
                    lastHistoryVersion, -1);
            for (int journalId = 0; journalId <= maxJournalId; journalId++) {
                insertInterval(currentVersion.getVersionId(), journalId,
                        historyIntervals[journalId], currentTime);
            }
        }
    }

    /**
     * Same as above for schemas known only by name; the schema name id is stored as the object id.
     */
    protected final void saveCapturedSchemaHistory(ArrayList<String> schemas,
                                                   MultiJournalBookmark effectiveBookmark) {
        HistoryInterval[] historyIntervals = new HistoryInterval[maxJournalId + 1];
        for (int journalId = 0; journalId <= maxJournalId; journalId++) {
            HistoryInterval historyInterval = new HistoryInterval();
            historyInterval.setDoubtBefore(true);
            JournalBookmark journalBookmark = effectiveBookmark.getJournalBookmark(journalId);
            CurrentPosition currentPosition = journalBookmark.getCurrentPosition();
            CommitPosition commitPosition = journalBookmark.getCommitPosition();
            historyInterval.setFromPositions(currentPosition, commitPosition);
            historyInterval.setToPositions(currentPosition, commitPosition);
            historyInterval.setDoubtAfter(true);
            historyIntervals[journalId] = historyInterval;
        }

        Timestamp currentTime = new Timestamp(Clock.currentTimeMillis());

        for (String schemaName : schemas) {
            int schemaNameId = getSchemaNameId(schemaName);
            SrcHistorySchemas lastHistoryVersion = null;
            if (schemaNameId == -1) {
                schemaNameId =  insertSchemaName(schemaName);
            } else {
                lastHistoryVersion = pbMetadataModelNotSynch
                        .getSrcHistorySchemasModel().queryByNextVersionId(schemaNameId, -1);
            }
            SrcHistorySchemas currentVersion = insertSchemaHistoryVersion(schemaNameId, schemaNameId,
                    lastHistoryVersion, -1);
            for (int journalId = 0; journalId <= maxJournalId; journalId++) {
                insertInterval(currentVersion.getVersionId(), journalId,
                        historyIntervals[journalId], currentTime);
            }
        }
    }

    private SrcHistorySchemas insertSchemaHistoryVersion(int schemaNameId,
                                                         long objectId,
                                                         SrcHistorySchemas previousHistoryVersion,
                                                         int nextVersionId) {
        // Draws the version id from the interval model's generator, as table versions do, inserts
        // the row and links the previous version forward to it.
        int versionId = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().generateUniqueId();
        SrcHistorySchemas row = new SrcHistorySchemas();
        row.setObjectId(objectId);
        row.setSchemaNameId(schemaNameId);
        row.setVersionId(versionId);
        row.setNextVersionId(nextVersionId);
        pbMetadataModelNotSynch.getSrcHistorySchemasModel().insert(row);
        if (previousHistoryVersion != null) {
            previousHistoryVersion.setNextVersionId(versionId);
            pbMetadataModelNotSynch.getSrcHistorySchemasModel().update(previousHistoryVersion);
        }
        return row;
    }

    protected int getMaxJournalId() {
        return maxJournalId;
    }

    /**
     * Returns a list holding size nulls, ready for set(index, value) in any order.
     */
    protected ArrayList<ColumnType> getBlankColumnList(int size) {
        ArrayList<ColumnType> columnList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            columnList.add(null);
        }
        return columnList;
    }

    protected abstract MultiJournalBookmark captureSchemasForReplicationImpl(
            Connection conn, ScopeCheckingRules rules) throws CdcException;

    /**
     * Runs the engine's schema capture under lock and commits it, rolling back when it throws.
     */
    public final MultiJournalBookmark captureSchemasForReplication(
            Connection conn, ScopeCheckingRules rules) throws CdcException {
        synchronized (lock) {
            boolean success = false;
            try {
                MultiJournalBookmark captureBookmark = captureSchemasForReplicationImpl(
                        conn, rules);
                pbMetadataModelNotSynch.commit();
                success = true;
                return captureBookmark;
            } finally {
                if (success == false) {
                    pbMetadataModelNotSynch.rollback();
                }
            }
        }
    }

    /**
     * Records the creation of a schema in its history.
     * Throws if the schema is not in the scope of the scraper's checkpoint.
     * Does nothing if the schema already exists at the creation position on some journal.
     */
    public final void schemaCreated(String schemaName, long schemaId, MultiJournalCurrentPosition createCurrentPosition,
                                    MultiJournalCommitPosition createCommitPosition, Timestamp createTime, int scraperId) {
        synchronized (lock) {
            boolean success = false;
            try {

                ScopeCheckingRules rules = getCheckpointRules(scraperId);
                if (!rules.isSchemaInScope(schemaName)) {
                    throw new NecessityException("Schema not in scope: " + schemaName);
                }

                // A schema already visible just after the creation point in any journal means this
                // creation was recorded; a different name for the same id throws.
                for (int journalId = 0; journalId <= maxJournalId; journalId++) {
                    CurrentPosition currentPosition = createCurrentPosition.getCurrentPosition(journalId);
                    CommitPosition commitPosition = createCommitPosition.getCommitPosition(journalId);
                    ScrapedSchemaContext existingSchema = getSchema(schemaId, journalId, currentPosition, commitPosition, false, scraperId);
                    if (existingSchema != null) {
                        if (!existingSchema.getName().equals(schemaName)) {
                            throw new NecessityException("Two names cannot exist for one object ID at the same time.");
                        }
                        //Schema is already recorded.
                        return;
                    }
                }


                // Each journal gets an empty interval at the creation point with a certain start
                // and an open end, so every journal must supply a position.
                HistoryInterval[] historyIntervals = new HistoryInterval[maxJournalId + 1];

                for (int journalId = 0; journalId <= maxJournalId; journalId++) {
                    HistoryInterval historyInterval = new HistoryInterval();
                    historyInterval.setDoubtBefore(false);
                    CurrentPosition currentPos = createCurrentPosition.getCurrentPosition(journalId);
                    CommitPosition commitPos = createCommitPosition.getCommitPosition(journalId);
                    historyInterval.setFromPositions(currentPos, commitPos);
                    historyInterval.setToPositions(currentPos, commitPos);
                    historyInterval.setDoubtAfter(true);
                    historyIntervals[journalId] = historyInterval;
                }

                SrcHistorySchemas schemaRow = insertDdlSchemaVersion(schemaId, schemaName, historyIntervals);

                for (int journalId = 0; journalId <= maxJournalId; journalId++) {
                    insertInterval(schemaRow.getVersionId(), journalId, historyIntervals[journalId], createTime);
                }

                pbMetadataModelNotSynch.commit();
                success = true;
            } finally {
                if (!success) {
                    pbMetadataModelNotSynch.rollback();
                }
            }
        }
    }

    /**
     * Schema counterpart of insertDdlTableVersion: per journal, keeps the latest version starting
     * at or before the new start as previous and the earliest starting after it as next, then
     * inserts between them.
     */
    private SrcHistorySchemas insertDdlSchemaVersion(long schemaId, String schemaName, HistoryInterval[] historyIntervals) {


        SrcHistorySchemas previousSchemaRow = null;
        SrcHistorySchemas nextSchemaRow = null;
        int schemaNameId = getSchemaNameId(schemaName);
        if (schemaNameId == -1) {
            //Unknown name, so there are no neighbouring versions.
            schemaNameId = insertSchemaName(schemaName);
        } else {
            ArrayList<SrcHistorySchemas> schemaRows = pbMetadataModelNotSynch.getSrcHistorySchemasModel().queryByName(schemaNameId);
            CurrentPosition[] previousCurrentPositions = new CurrentPosition[maxJournalId + 1];
            CommitPosition[] previousCommitPositions = new CommitPosition[maxJournalId + 1];

            CurrentPosition[] nextCurrentPositions = new CurrentPosition[maxJournalId + 1];
            CommitPosition[] nextCommitPositions = new CommitPosition[maxJournalId + 1];

            for (SrcHistorySchemas row : schemaRows) {

                ArrayList<SrcHistoryInterval> intervals = pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionId(row.getVersionId());
                for (SrcHistoryInterval interval : intervals) {
                    int journalId = interval.getJournalId();
                    HistoryInterval historyInterval = historyIntervals[journalId];
                    CurrentPosition beginCurrentPositionOfNewVersion = historyInterval.getFromCurrentPosition();
                    CommitPosition beginCommitPositionOfNewVersion = historyInterval.getFromCommitPosition();

                    CurrentPosition intervalFromCurrentPosition = new CurrentPosition(interval.getFromCurrentPosition());
                    CommitPosition intervalFromCommitPosition = new CommitPosition(interval.getFromCommitPosition());
                    if (isBefore(beginCurrentPositionOfNewVersion, beginCommitPositionOfNewVersion, intervalFromCurrentPosition,
                            intervalFromCommitPosition)) {
                        CurrentPosition nextCurrentPosition = nextCurrentPositions[journalId];
                        CommitPosition nextCommitPosition = nextCommitPositions[journalId];
                        if (nextCurrentPosition == null || isAfter(nextCurrentPosition, nextCommitPosition, intervalFromCurrentPosition,
                                intervalFromCommitPosition)) {
                            nextSchemaRow = row;
                            nextCurrentPositions[journalId] = intervalFromCurrentPosition;
                            nextCommitPositions[journalId] = intervalFromCommitPosition;
                        }
                    } else {
                        CurrentPosition previousCurrentPosition = previousCurrentPositions[journalId];
                        CommitPosition previousCommitPosition = previousCommitPositions[journalId];
                        if (previousCurrentPosition == null || isBefore(previousCurrentPosition, previousCommitPosition, intervalFromCurrentPosition,
                                intervalFromCommitPosition)) {
                            previousSchemaRow = row;
                            previousCurrentPositions[journalId] = intervalFromCurrentPosition;
                            previousCommitPositions[journalId] = intervalFromCommitPosition;
                        }
                    }


                }
            }
            if (previousSchemaRow != null && nextSchemaRow != null && previousSchemaRow.getNextVersionId() != nextSchemaRow.getVersionId()) {
                //The closest previous and next versions must be linked to each other.
                throw new NecessityException();
            }
        }

        return insertSchemaHistoryVersion(schemaNameId, schemaId, previousSchemaRow, nextSchemaRow == null ? -1 : nextSchemaRow.getVersionId());
    }

    /**
     * Finds the schema visible just before the drop in the first journal where one exists; with
     * none, nothing changes. Otherwise closes the open intervals of that name's versions at the
     * drop positions and commits.
     */
    public final void schemaDropped(long schemaId, MultiJournalCurrentPosition dropCurrentPosition,
                                    MultiJournalCommitPosition dropCommitPosition, Timestamp dropTime, int scraperId) {
        synchronized (lock) {

            MultiJournalCurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId);
            MultiJournalCommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId);
            HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);

            boolean success = false;
            try {
                ScrapedSchemaContext schema = null;
                for (int journalId = 0; journalId <= maxJournalId; journalId++) {
                    schema = getSchema(schemaId, journalId, dropCurrentPosition.getCurrentPosition(journalId),
                            dropCommitPosition.getCommitPosition(journalId), true, scraperId);
                    if (schema != null) {
                        break;
                    }
                }
                if (schema == null) {
                    return;
                }
                int schemaNameId = getSchemaNameId(schema.getName());
                extendSchemaVersions(schemaNameId, true, checkpointVisibleVersions, checkpointCurrentPosition, checkpointCommitPosition,
                        dropCurrentPosition, dropCommitPosition, dropTime);
                pbMetadataModelNotSynch.commit();
                success = true;
            } finally {
                if (!success) {
                    pbMetadataModelNotSynch.rollback();
                }
            }
        }
    }

    public final ScrapedSchemaContext getSchema(long schemaId, int journalId, CurrentPosition currentPosition,
                                                CommitPosition commitPosition, boolean beforeChange, int scraperId) {
        // Resolves a schema object id at a point. A version covering the point answers directly by
        // name scope. Failing that, the latest earlier version with an open end is stretched in
        // memory, and then the earliest later version with a start in doubt is returned with false
        // as the third constructor argument.
        synchronized (lock) {
            CurrentPosition checkpointCurrentPosition = getCheckpointCurrentPosition(scraperId).getCurrentPosition(journalId);
            CommitPosition checkpointCommitPosition = getCheckpointCommitPosition(scraperId).getCommitPosition(journalId);
            ScopeCheckingRules rules = getCheckpointRules(scraperId);
            HashSet<Integer> checkpointVisibleVersions = getCheckpointVisibleVersions(scraperId);
            ObjectId dbSchemaId = new ObjectId(schemaId, ObjectIdType.SCHEMAID);
            ResultSet resultSet = pbMetadataModelNotSynch.getSrcHistorySchemasModel().rawQueryByObjectId(schemaId);
            try {
                HashMap<Integer, String> matchingSchemaNames = readMatchingSchemaNames(rules);

                //Latest version whose interval lies before the point.
                SrcHistorySchemas inScopeCandidateSchemaRow = null;
                SrcHistoryInterval inScopeCandidateIntervalRow = null;

                //Earliest version whose interval starts after the point.
                SrcHistorySchemas outOfScopeCandidateSchemaRow = null;
                SrcHistoryInterval outOfScopeCandidateIntervalRow = null;

                SrcHistorySchemas schemaRow = new SrcHistorySchemas();
                while (resultSet.next()) {
                    pbMetadataModelNotSynch.getSrcHistorySchemasModel().populateSingleRowFromResultSet(schemaRow, resultSet);
                    SrcHistoryInterval intervalRow =
                            pbMetadataModelNotSynch.getSrcHistoryIntervalModel().queryByVersionIdAndJournalId(schemaRow.getVersionId(), journalId);
                    if (isPointInsideInterval(currentPosition, commitPosition, beforeChange, intervalRow)) {
                        boolean thisVersionInScope = matchingSchemaNames.containsKey(schemaRow.getSchemaNameId());
                        if (thisVersionInScope) {
                            return new ScrapedSchemaContext(getSchemaName(schemaRow.getSchemaNameId()), dbSchemaId, true);
                        }
                        return null;
                    } else if (isPointBefore(currentPosition, commitPosition, beforeChange, intervalRow)) {
                        if (outOfScopeCandidateIntervalRow == null || isLater(outOfScopeCandidateIntervalRow, intervalRow)) {
                            outOfScopeCandidateSchemaRow = schemaRow;
                            schemaRow = new SrcHistorySchemas();
                            outOfScopeCandidateIntervalRow = intervalRow;
                        }
                    } else {
                        //The point is after the interval.
                        if (inScopeCandidateIntervalRow == null || isLater(intervalRow, inScopeCandidateIntervalRow)) {
                            inScopeCandidateSchemaRow = schemaRow;
                            schemaRow = new SrcHistorySchemas();
                            inScopeCandidateIntervalRow = intervalRow;
                        }
                    }
                }

                if (inScopeCandidateSchemaRow != null && inScopeCandidateIntervalRow.getDoubtPeriodAfter()) {

                    boolean thisVersionInScope = matchingSchemaNames.containsKey(inScopeCandidateSchemaRow.getSchemaNameId());
                    if (thisVersionInScope) {
                        extendInterval(inScopeCandidateIntervalRow, -1, false, checkpointVisibleVersions, checkpointCurrentPosition,
                                checkpointCommitPosition, currentPosition, commitPosition, NULL_TIMESTAMP);
                        if (isPointInsideInterval(currentPosition, commitPosition, beforeChange, inScopeCandidateIntervalRow)) {
                            return new ScrapedSchemaContext(getSchemaName(inScopeCandidateSchemaRow.getSchemaNameId()), dbSchemaId, true);
                        }
                    }
                }
                if (outOfScopeCandidateSchemaRow != null && outOfScopeCandidateIntervalRow.getDoubtPeriodBefore()) {

                    boolean thisVersionInScope = matchingSchemaNames.containsKey(outOfScopeCandidateSchemaRow.getSchemaNameId());
                    if (thisVersionInScope) {
                        return new ScrapedSchemaContext(getSchemaName(outOfScopeCandidateSchemaRow.getSchemaNameId()), dbSchemaId, false);
                    }


                }

                return null;
            } catch (SQLException e) {
                throw new MetadataPbException(e);
            } finally {
                DbUtils.closeResultSet(resultSet);
            }
        }
    }

    /**
     * True when every scraped system table resolves in journal 0 at the point; stops at the first
     * one that does not.
     */
    public boolean areAllScrapedSystemTablesVisible(CurrentPosition currentPosition, CommitPosition commitPosition, boolean beforeChange,
                                                    int scraperId) {
        ArrayList<DbTableName> systemTables = TsEnvironment.getEnvironment().getScrapedSystemTables();
        boolean areScrapedSystemTableVisible = true;
        for (DbTableName systemTable : systemTables) {
            ScrapedTableContext<? extends ColumnMetadata> sysObjContext = getTableContext(systemTable, 0, currentPosition, commitPosition,
                    beforeChange, scraperId);
            if (sysObjContext == null) {
                areScrapedSystemTableVisible = false;
                break;
            }
        }
        return areScrapedSystemTableVisible;
    }

    private String getSchemaName(int schemaNameId) {
        SrcHistorySchemaNames schemaNameRow = pbMetadataModelNotSynch.getSrcHistorySchemaNamesModel().queryById(schemaNameId);
        return schemaNameRow.getName();
    }

    /**
     * Compares commit positions first; only when they are equal does the current position decide,
     * and an equal current position counts as before only when looking before the change at a
     * start not in doubt. Example: equal commit and current positions with beforeChange true and a
     * certain start give true.
     */
    private boolean isPointBefore(CurrentPosition currentPosition, CommitPosition commitPosition, boolean beforeChange,
                                  SrcHistoryInterval intervalRow) {
        CurrentPosition fromCurrentPosition = new CurrentPosition(intervalRow.getFromCurrentPosition());
        CommitPosition fromCommitPosition = new CommitPosition(intervalRow.getFromCommitPosition());
        if (commitPosition.equals(fromCommitPosition)) {
            boolean doubtBefore = intervalRow.getDoubtPeriodBefore();
            return currentPosition.isBefore(fromCurrentPosition) || (currentPosition.equals(fromCurrentPosition) &&
                    beforeChange && !doubtBefore);
        } else {
            return commitPosition.isBefore(fromCommitPosition);
        }
    }

    /**
     * Returns the tgtid of the subscription's target row; an unknown subscription throws.
     */
    public int getScraperIdForSubscription(String subscriptionName) {
        assert subscriptionName != null;
        int tgtid;
        synchronized (lock) {
            TsTargets tsTargets = this.pbMetadataModelNotSynch.getTsTargetsModel().queryBySubName(subscriptionName);
            if (tsTargets == null) {
                throw new NecessityException("Subscription not found: " + subscriptionName);
            }
            tgtid = tsTargets.getTgtid();
        }
        return tgtid;
    }

    /**
     * True when the scraper has at least one stored checkpoint position.
     */
    public boolean hasCheckpoint(int scraperId) {
        synchronized (lock) {
            ArrayList<SrcHistoryCheckpointPositions> checkpointPositions =
                    pbMetadataModelNotSynch.getSrcHistoryCheckpointPositionsModel().queryByScraperId(scraperId);
            return checkpointPositions.size() > 0;
        }
    }

    public void deleteSharedScrapeCheckpoint() {
        synchronized (lock) {
            //-2 is the scraper ID of the shared scrape.
            if (hasCheckpoint(-2)) {
                deleteCheckpoint(-2);
            }
        }
    }

    /**
     * Each cache is bound to this storage and, for the two below, to one scraper id.
     */
    public final ScrapedTableContextCacheByName<TableType, ColumnType> createCacheByName(int scraperId) {
        return new ScrapedTableContextCacheByName<TableType, ColumnType>(scraperId, this);
    }

    public final ScrapedTableContextCacheById<TableType, ColumnType> createCacheById(int scraperId) {
        return new ScrapedTableContextCacheById<TableType, ColumnType>(scraperId, this);
    }

    public final BookmarkTableContextCache<TableType, ColumnType> createBookmarkTableContextCache() {
        return new BookmarkTableContextCache<TableType, ColumnType>(this);
    }

    /**
     * Rebuilds the history tables.
     * All previous history is deleted, then the known schemas and tables are captured again.
     */
    public void upgradeHistory() throws CdcException {
        // Names are read before deleteAllHistory, which commits the deletion on its own, so the
        // recapture below starts from an empty, committed history.
        synchronized (lock) {
            HashMap<Integer, String> schemas = readMatchingSchemaNames(null);
            HashMap<Integer, DbTableName> tableNames = readMatchingTableNames(null, schemas);

            HashSet<DbTableName> allTables = new HashSet<DbTableName>(tableNames.values());

            deleteAllHistory();

            Connection dbConnection = null;
            try {
                dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
                        MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "HISTORY UPGRADE");
                dbConnection.setAutoCommit(false);

                // Schemas are recaptured first when the product scrapes DDL, each with an include
                // rule under its own schema name.
                if (TsEnvironment.getEnvironment().supportsDdlScraping()) {
                    ArrayList<ScopeCheckingRules.RuleSet> schemaRules = new ArrayList<>();
                    for (String schema : schemas.values()) {
                        ArrayList<ScopeCheckingRules.Rule> includeRules = new ArrayList<>();
                        includeRules.add(new ScopeCheckingRules.Rule("", 1));
                        schemaRules.add(new ScopeCheckingRules.RuleSet(schema, includeRules, new ArrayList<>(), true));
                    }
                    captureSchemasForReplicationImpl(dbConnection, new ScopeCheckingRules(new ArrayList(), schemaRules));
                }

                LatestBookmarkContextFactory latestBookmarkContextFactory = new LatestBookmarkContextFactory();
                for (DbTableName table : allTables) {
                    try {
                        LatestBookmarkContext latestBookmarkContext = latestBookmarkContextFactory.createContext(
                                LatestBookmarkEvent.CAPTURE_TABLE_HISTORY, table);
                        // Goes through getInstance(), the same object, and commits each table
                        // separately.
                        ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(dbConnection, table, null, null, true,
                                latestBookmarkContext);
                    } catch (TableNotFoundException tnfe) {
                        //The table in the history no longer exists; skip it.
                        Trace.traceAlways(" Attempted to upgrade the history for table " + table.getFullTableName() +
                                "but it no longer exists. ");
                    }
                }
            } catch (SQLException e) {
                throw new EnvironmentUserException(e);
            } finally {
                DbUtils.closeConnection(dbConnection);
            }
        }
    }

    /**
     * Exposes the monitor so callers can group several calls into one critical section; the
     * storage's own methods then take it again reentrantly.
     */
    public Object getLockObject() {
        return lock;
    }
}
