/*
 * Turns each committed transaction read from a SQL Server transaction log into source operations
 * on the outbound queue. parseCommittedTxn drains the transaction's entries in order. For each
 * entry it looks up the scraped table context by object id, journal and log positions, then
 * dispatches on a one-letter operation code to build insert, delete, update, truncate and
 * suspected-DDL operations. parseImage decodes a raw row image against the column layout from the
 * versioned table info cache and hands each column to a type-specific decoder. Off-row varchar,
 * nvarchar and varbinary values come from the transaction's auxiliary queue 0, which
 * parseCommittedTxn opens before its loop and closes in its finally block. Inserts and deletes on
 * monitored system tables are recorded per uncommitted transaction as added or deleted object ids
 * and removed again on revert.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.mssql.MssqlColumnMetadata;
import com.galtetix.ts.customertable.mssql.MssqlTableMetadata;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.LogParserDdlSuspectedException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.history.MssqlScrapedTableContextStorage;
import com.galtetix.ts.scrapers.history.ScrapedTableContextCacheById;
import com.galtetix.ts.scrapers.mssqlscraper.system.MssqlSystemTableCache;
import com.galtetix.ts.scrapers.mssqlscraper.system.MssqlSystemTableDmlHandler;
import com.galtetix.ts.scrapers.mssqlscraper.system.MssqlSystemTables;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.SourceOperationFactory;
import com.galtetix.ts.scrapers.operations.SuspiciousDdlOperation;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.Trace;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Works on inherited state such as dbConnection, transactionQueues and subName. Entries of one
 * committed transaction are read with getNextEntryFromTxnQueue between openCommittedTxn and
 * closeCommittedTxn. The calendar, cdcUpdateLogEntry, rowOverFlow lookups and lastPosition are
 * plain instance state reused by every call.
 */
public class MssqlLogParser extends LogParser implements MssqlConstants {
  /**
   * Statistic counting row images decoded by parseImage. It rises by one per call, so a 'U' or
   * 'b'/'a' update adds two: one for the before image and one for the after image.
   */
  @TsStatistic
  public volatile int numImagesParsed = 0;

  /**
   * Default time zone captured once at construction and passed to Utility.getUTCTimeMillis
   * whenever a datetime or smalldatetime image is converted.
   */
  private TimeZone localTimeZone;

  /**
   * Resolves the transaction's user name from the image of a 'B' entry, using dbConnection.
   */
  private final MssqlUserNameLookup userNameLookup;

  /**
   * Source of the column layout (TableInfo) for an object id at a given commit position. An 'L'
   * entry evicts the table's layout so the next image reloads it, and setTableInfoCache can
   * replace the whole cache.
   */
  private VersionedTableInfoCache myTableInfoCache;

  /**
   * Position of the last entry handled by parseCommittedTxn, or of the commit entry once a
   * transaction is finished. It appears only in the traces written when an update before or after
   * image is missing its partner.
   */
  private CurrentPosition lastPosition = BookmarkBuilderProvider.getBuilder().getMinimumCurrentPosition();

  /**
   * Day counts of the Gregorian cycle used by MssqlDate: 400 years hold 97 leap days, so
   * 400*365+97 = 146097.
   */
  private static final int NUM_DAYS_EVERY_FOUR_CENTURIES = 146097;
  /**
   * A plain century holds 24 leap days: 100*365+24 = 36524. The fourth century of a cycle has one
   * more day, which MssqlDate handles by clamping.
   */
  private static final int NUM_DAYS_EVERY_CENTURY = 36524;
  /**
   * Four years with one leap day: 4*365+1 = 1461.
   */
  private static final int NUM_DAYS_EVERY_FOUR_YEARS = 1461;
  private static final int NUM_DAYS_EVERY_YEAR = 365;
  /**
   * Month lengths indexed from 0 for January, matching the zero-based month that MssqlDate
   * produces.
   */
  private static final int[] NUM_DAYS_PER_MONTH = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
  private static final int[] NUM_DAYS_PER_MONTH_LEAP_YEAR = new int[]{31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

  /**
   * Shared scratch calendar. parseDatetime sets its time directly, and the time-based parsers
   * clear it before setting fields, so each call overwrites whatever the previous column left.
   */
  private Calendar calendar = TSDateTimeUtils.createCalendar();

  /**
   * Created by initHistoryCache for this scraper's history id; it stays null until then. A null
   * result from getTableContext means the object is not a replicated table at that position.
   */
  private ScrapedTableContextCacheById<MssqlScrapedTableContext, MssqlColumnMetadata> tableContextCache;

  /**
   * Reused wrapper that splits a single 'U' entry's raw bytes into separate before and after image
   * byte arrays.
   */
  private CdcUpdateLogEntry cdcUpdateLogEntry = new CdcUpdateLogEntry();

  /**
   * Built in the constructor from a database read and used to tell whether an object id belongs to
   * a monitored system table.
   */
  private MssqlSystemTableCache monitoredSystemTablesCache;

  /**
   * Turns DML on monitored system tables into the filtering object id and into any handling
   * parseCommittedTxn delegates to it.
   */
  private MssqlSystemTableDmlHandler systemTableDmlHandler;



  /**
   * The database connection is open only while the system table cache is built. The finally block
   * closes it and sets dbConnection to null even when creation throws, so the handler on the last
   * line is only built when the cache was created.
   */
  public MssqlLogParser(MssqlLogParserComponent component, String inSubName) throws CdcException, SQLException {
    super(component, inSubName);
    localTimeZone = TimeZone.getDefault();
    userNameLookup = new MssqlUserNameLookup();
    myTableInfoCache = new VersionedTableInfoCache();
     // Must run before createSystemTableCache, which reads the system table information through
     // dbConnection.
     initDbConnection();
    try{
    monitoredSystemTablesCache = MssqlSystemTables.createSystemTableCache(dbConnection);
    }
    finally{
      DbUtils.closeConnection(dbConnection);
      dbConnection = null;
    }
    systemTableDmlHandler = new MssqlSystemTableDmlHandler(monitoredSystemTablesCache);
  }

  /**
   * Replaces the layout cache used by parseImage and isALobBeginOverflowEntry; later lookups go
   * only to the new cache.
   */
  public void setTableInfoCache(VersionedTableInfoCache inMyTableInfoCache) {
    this.myTableInfoCache = inMyTableInfoCache;
  }

  /**
   * After the base handling, an entry on a monitored system table adds the object id derived by
   * the handler to the transaction's uncommitted added queue for 'I', or its deleted queue for
   * 'D'. Any other operation code on such a table throws NecessityException.
   */
  @Override
  protected void handleLogEntry(LogEntry logEntry) throws CdcException, SQLException {
    super.handleLogEntry(logEntry);
    long dbObjectId = logEntry.getObjectId();
    if (monitoredSystemTablesCache.isSystemMonitoredObjectByObjectId(dbObjectId)) {
      char opCode = logEntry.getOperation();
      TransactionId txid = logEntry.getTransactionId();
      ObjectId childId = systemTableDmlHandler.getFilteringObjectId(logEntry);
      if (opCode == 'I') {
        transactionQueues.putObjectIdIntoUncommittedAddedObjectIdQueues(txid, childId);
      } else if (opCode == 'D') {
        transactionQueues.putObjectIdIntoUncommittedDeletedObjectIdQueues(txid, childId);
      } else {
        throw new NecessityException("No handling for operation " + opCode);
      }
    }
  }

  /**
   * Undoes the bookkeeping of handleLogEntry for a reverted entry. The deleted queue is tried
   * first and the added queue only if nothing was removed there. The assertion fires only when
   * assertions are enabled and neither queue held the id.
   */
  @Override
  protected void handleRevertOperation(LogEntry logEntry) throws CdcException, SQLException {
    super.handleRevertOperation(logEntry);
    long dbObjectId = logEntry.getObjectId();
    if (monitoredSystemTablesCache.isSystemMonitoredObjectByObjectId(dbObjectId)) {
      TransactionId txid = logEntry.getTransactionId();
      ObjectId childId = systemTableDmlHandler.getFilteringObjectId(logEntry);
      boolean removed = transactionQueues.removeObjectIdFromUncommittedDeletedObjectIdQueues(txid, childId);
      if (!removed) {
        removed = transactionQueues.removeObjectIdFromUncommittedAddedObjectIdQueues(txid, childId);
        assert removed : "No prior information about the processed revert for ObjectId " + childId + " known to transaction queues "
            + transactionQueues.toString();
      }
    }
  }

  /**
   * Returns true once any operation for a replicated table has been emitted. The transaction
   * context goes to the outbound queue just before the first one, so a transaction that only
   * touches unreplicated or system tables emits nothing and returns false. A LogParserException
   * becomes an unparseable 'Y' operation when a table context is known and is rethrown otherwise.
   * Stop and wait exceptions pass through unchanged. Other CdcException and RuntimeException
   * failures are wrapped with the current entry, the commit entry and the table name.
   */
  @Override
  public boolean parseCommittedTxn(LogEntry commitEntry, TransactionContextOperation txnContext, TransactionId txId) throws SQLException, CdcException {

    boolean transactionContainsOperations = false;
    MssqlLogEntry logRec = null;
    MssqlLogEntry updateAfterLogRec = null;
    DataManipulationOperation dmlOp = null;
    // Off-row values keyed by their 32-bit text pointer. It is cleared before every operation, so
    // lookups only see overflow entries fetched while that operation's images were parsed.
    HashMap<Long, MssqlLogEntry> rowOverFlowDataCache = new HashMap<Long, MssqlLogEntry>();
    MssqlScrapedTableContext tableContext = null;
    try {
      //open the transaction's row overflow aux queue
      openCommittedTxn(txId);
      // Opened after openCommittedTxn and closed in the finally block before closeCommittedTxn, so
      // getRowOverFlowData can read the 'u', 'v' and 'w' entries of this transaction.
      transactionQueues.openAuxQueue(txId, 0);
      // The loop ends when the transaction queue returns null or when an 'M' entry is reached.
      while ((logRec = (MssqlLogEntry)getNextEntryFromTxnQueue()) != null) {
        // Checked once per entry so a stop request aborts even a very large transaction.
        checkImmediateAbortStopRequested();
        // Counted before the starting-point check, so entries skipped below still add to
        // rawBytesProcessed.
        rawBytesProcessed += logRec.getRawImageSize();
        // Entries rejected by isLogRecPastStartingPoint for this commit position are skipped
        // without updating lastPosition.
        if (!isLogRecPastStartingPoint(txnContext.getCommitPosition(), logRec.getCurrentLogPosition(), logRec.getJournalId()))
          continue;
        char opCode = logRec.getOperation();

        // Stops reading the transaction early. The remaining entries are not consumed here, and
        // lastPosition is still set to the commit entry's position after the loop.
        if (opCode == 'M') {
          break;
        }

        if (opCode == 'V') {
          // row overflow records of this kind are obsolete and no longer supported
          throw new RowOverflowException(ResourceKey.MssqlLogParser_ObsoleteRowOverflow, new Object[] { TransformationServerProduct.getProductName() });
        } else if (opCode == 'I' || opCode == 'D' || opCode == 'b' || opCode == 'a' || opCode == 'T' || opCode == 'L' || opCode == 'U') {
          // Table context is looked up at this entry's position and the transaction's commit
          // position, so the version of the table definition matching this change is used.
          int journalId = logRec.getJournalId();
          long dbObjectId = logRec.getObjectId();
          CurrentPosition assumedCurrentPosition = logRec.getCurrentLogPosition();
          CommitPosition assumedCommitPosition = txnContext.getCommitPosition();
          boolean beforeChange = false;
          tableContext = tableContextCache.getTableContext(dbObjectId, journalId, assumedCurrentPosition, assumedCommitPosition, beforeChange);
          // A null context means the table is not replicated. Monitored system tables are passed
          // to the system table handler instead; either way the entry leaves lastPosition
          // unchanged.
          if (tableContext == null) {
            if (!monitoredSystemTablesCache.isSystemMonitoredObjectByObjectId(dbObjectId))
              continue;
            else {
              systemTableDmlHandler.handle(logRec, txnContext, tableContextCache, getHistoryScraperId());
              continue;
            }
          }
          // If this object id is in the recursion events, we just skip it.
          if (isRecursionPreventionEntry(tableContext.getDbTableName(), txnContext.wasAppliedByTS())) {
            // Changes identified by isRecursionPreventionEntry for a transaction applied by TS are
            // dropped without emitting anything.
            continue;
          }
          //emit the transaction context just before the first operation of the transaction
          if (!transactionContainsOperations) {
            transactionContainsOperations = true;
            putInOutboundQueue(txnContext);
          }
          // False by default, so 'I' parses an after image. 'D' and the first half of 'b' switch
          // it to true to fill before values.
          boolean writingBeforeValues = false;
          rowOverFlowDataCache.clear();

          switch (opCode) {
            case 'D':
              // A delete carries only a before image.
              writingBeforeValues = true;
              dmlOp = SourceOperationFactory.createSourceDmlOperation(logRec, txnContext, tableContext);
              parseImage(dmlOp, writingBeforeValues, rowOverFlowDataCache, logRec.getObjectId(), logRec.getRawDataImage());
              break;
            case 'I':
              dmlOp = SourceOperationFactory.createSourceDmlOperation(logRec, txnContext, tableContext);
              parseImage(dmlOp, writingBeforeValues, rowOverFlowDataCache, logRec.getObjectId(), logRec.getRawDataImage());
              break;
            // No row image is parsed. The stale layout is evicted, a SuspiciousDdlOperation is
            // emitted, and continue skips both the shared putInOutboundQueue of dmlOp and the
            // lastPosition update.
            case 'L':
            {
              // clear out-of-date information
              myTableInfoCache.remove(tableContext.getTableMetadata());
              SuspiciousDdlOperation ddlOp = new SuspiciousDdlOperation(logRec.getJournalId(), logRec.getCurrentLogPosition(), txnContext, tableContext);
              putInOutboundQueue(ddlOp);
              continue;
            }
            case 'a':
              // A 'b' entry always consumes its own 'a' entry, so an 'a' reaching this switch has
              // no before image and is reported as a necessity failure.
              throwBeforeImageNecessityException(logRec);
              break;
            // A truncate becomes an operation with no column images.
            case 'T':
              dmlOp = SourceOperationFactory.createSourceDmlOperation(logRec, txnContext, tableContext);
              break;
            case 'U':
            {
              // One 'U' entry carries both images; cdcUpdateLogEntry splits the raw bytes. The
              // operation takes this entry's own position, and the before image is parsed before
              // the after image into the same operation.
              ByteArrayDbOrderDecoder rawDataImage = logRec.getRawDataImage();
              byte[] array = rawDataImage.array();
              cdcUpdateLogEntry.wrap(array);
              byte[] beforeImageBytes = cdcUpdateLogEntry.getBeforeImage();
              byte[] afterImageBytes = cdcUpdateLogEntry.getAfterImage();
              ByteArrayDbOrderDecoder beforeImage = ByteArrayDbOrderDecoder.wrap(beforeImageBytes);
              ByteArrayDbOrderDecoder afterImage = ByteArrayDbOrderDecoder.wrap(afterImageBytes);
              dmlOp = SourceOperationFactory.createSourceDmlOperation(logRec.getOperation(), logRec.getJournalId(),
                  logRec.getCurrentLogPosition(), txnContext, tableContext);
              parseImage(dmlOp, true, rowOverFlowDataCache, logRec.getObjectId(), beforeImage);
              parseImage(dmlOp, false, rowOverFlowDataCache, logRec.getObjectId(), afterImage);
            }
              break;
              case 'b':
                // An update logged as a before image 'b' that must be
                // followed directly by its after image 'a'.
                writingBeforeValues = true;
                // The after image is taken straight from the transaction queue, without the
                // starting-point check, the stop check or the raw byte count applied to entries in
                // the main loop.
                updateAfterLogRec = (MssqlLogEntry)getNextEntryFromTxnQueue();
                // The entry directly after a 'b' must be an 'a' for the same object id; anything
                // else is reported as a failure.
                if (updateAfterLogRec.getOperation() !='a') {
                  throwAfterImageNecessityException(logRec, updateAfterLogRec);
                }
                if (logRec.getObjectId() != updateAfterLogRec.getObjectId()) {
                  throw new NecessityException("Before and After Image " +
                      "is for different tables. before image " +
                      logRec + ": after image:" +
                      updateAfterLogRec);
                }
                // The update is positioned at the after image's log position, and logRec is
                // switched to the 'a' entry so lastPosition also records that position.
                dmlOp = SourceOperationFactory.createSourceDmlOperation(logRec.getOperation(), logRec.getJournalId(),
                  updateAfterLogRec.getCurrentLogPosition(), txnContext, tableContext);
                parseImage(dmlOp, writingBeforeValues, rowOverFlowDataCache, logRec.getObjectId(), logRec.getRawDataImage());
                writingBeforeValues = false;
                parseImage(dmlOp, writingBeforeValues, rowOverFlowDataCache, logRec.getObjectId(), updateAfterLogRec.getRawDataImage());
                logRec = updateAfterLogRec;
                break;
            default:
              throw new NecessityException("Unexpected opCode " + opCode);
          }
          // Emits the operation built by the 'D', 'I', 'T', 'U' and 'b' cases.
          putInOutboundQueue(dmlOp);
        } else if (opCode == 'B') {
          // A 'B' entry only fills in the transaction's user name; a missing image gives an empty
          // name.
          ByteArrayDbOrderDecoder buffer = logRec.getRawDataImage();
          if (buffer != null) {
            String userName = userNameLookup.getUserName(dbConnection, buffer);
            txnContext.setUserName(userName);
          }
          else {
            txnContext.setUserName("");
          }
        } else if (opCode == 'u' || opCode == 'v' || opCode == 'w') {
          // row overflow entries are read from the aux queue while parsing images
        }
        else
        {
          // Any operation code not handled above fails the transaction, which the RuntimeException
          // branch wraps with the entry and table name.
          throw new NecessityException("Unexpected opCode " + opCode);
        }

        //remember the last position we processed
        lastPosition = logRec.getCurrentLogPosition();
      }

      // last logRec will be null and we need to set the lastPosition to the commitEntry's log position
      lastPosition = commitEntry.getCurrentLogPosition();


      // Reached after the loop ends on null or on 'M'.
      return transactionContainsOperations;
    }
    catch (LogParserDdlSuspectedException e) {
      // Suspected DDL is traced and also written to the event log; the plain LogParserException
      // branch below only traces.
      Trace.traceAlways(e);
      EventLogger.logSourceEvent(EventType.E_CDC_LOG_PARSER_EXCEPTION, null, e.getLocalizableMessage(), subName, e, getClass());
      // treat this txn as an unparseable operation
      createUnparsableOperation(txnContext, logRec, tableContext, e);

      return transactionContainsOperations;
    }
    catch (LogParserException e) {
      Trace.traceAlways(e);
      // treat this txn as an unparseable operation
      createUnparsableOperation(txnContext, logRec, tableContext, e);

      return transactionContainsOperations;
    }
    catch (StopComponentImmediateAbortException e) {
      // Stop requests must reach the caller unchanged instead of being wrapped as a parsing error.
      throw e;
    } catch (CdcException e) {
      // logRec is null when the failure came before the first entry was read, which prints as
      // "NULL"; the table name stays empty when no context was found yet.
      String tableName = "";
      if (tableContext != null) {
        tableName = tableContext.getDbTableName().getFullTableName();
      }

      String logRecAsString = "NULL";
      if (logRec != null) {
        logRecAsString = logRec.toStringNoData();
      }

      throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedParsingError,
          new Object[] {logRecAsString, commitEntry.toStringNoData(), tableName}, TSUtils.getLocalizableExceptionMessage(e)), e);
    } catch (WaitBrokenException e) {
      // Wait interruptions pass through unwrapped, like stop requests.
      throw e;
    } catch (RuntimeException re) {
      // Same context as the CdcException branch, so runtime failures such as a buffer underflow
      // inside a decoder also name the entry, commit entry and table.
      String tableName = "";
      if (tableContext != null) {
        tableName = tableContext.getDbTableName().getFullTableName();
      }
      String logRecAsString = "NULL";
      if (logRec != null) {
        logRecAsString = logRec.toStringNoData();
      }
      throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedParsingError,
          new Object[] {logRecAsString, commitEntry.toStringNoData(), tableName},
          TSUtils.getLocalizableExceptionMessage(re)), re);
    }
    finally {
      //close the transaction's row overflow aux queue
      transactionQueues.closeAuxQueue(txId, 0);
      // Runs on every exit path, after the aux queue is closed.
      closeCommittedTxn();
    }
  }

  /**
   * Marks the table with an unparseable operation ('Y') at the failing entry's position so the
   * problem is reported against that table. Without a table context there is nothing to attach it
   * to, so the original exception is rethrown.
   */
  private void createUnparsableOperation(TransactionContextOperation txnContext, MssqlLogEntry logRec,
                                         ScrapedTableContext tableContext, LogParserException e)
      throws LogParserException, StopComponentImmediateAbortException {
    if (null != tableContext) {
      SourceOperation operation = SourceOperationFactory.createSourceDdlOperation('Y', 0, logRec.getCurrentLogPosition(), txnContext, tableContext);
      putInOutboundQueue(operation);
    }
    else {
      throw e;
    }
  }

  /**
   * Traces both entries and lastPosition for diagnosis, then reports the missing after image
   * through Necessity.necessity with a false condition.
   */
  private void throwAfterImageNecessityException(MssqlLogEntry logRec1, MssqlLogEntry logRec2) {
    Trace.traceAlways("Found an UPDATE before image without an after " +
        "image at LSN "        + logRec1.getCurrentLogPosition().toString() +
        " last position "      + lastPosition +
        " Log Record before (1): " + logRec1.toString() +
        " is followed by log record (2) : " + logRec2.toString() +
        " log record (2) was expected to be the after image of the log record (1)");
    Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage,
        new Object[] {"Found an UPDATE before image without an after image."}));
  }


  /**
   * Same reporting as throwAfterImageNecessityException, for an 'a' entry found without a 'b'
   * before it.
   */
  private void throwBeforeImageNecessityException(MssqlLogEntry logRec) {
    Trace.traceAlways("Found an UPDATE after image without a before " +
        "image at LSN " + logRec.getCurrentLogPosition().toString() +
        " last position "   + lastPosition +
        " Log record information: " + logRec.toString());
    Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage,
        new Object[] {"Found an UPDATE after image without a before image."}));
  }

  /**
   * Builds an operation from a bookmark table row using the bookmark table context at the entry's
   * position. Deletes yield null, and every other entry is parsed as an after image. Because no
   * overflow cache is passed, an off-row column in a bookmark row makes getRowOverFlowData throw
   * NecessityException.
   */
  @Override
  public DataManipulationOperation parseTsBookmarkImage(LogEntry entry, TransactionContextOperation txnContext) throws SQLException, CdcException {
    ScrapedTableContext tableContext = bookmarkTableContextCache.getBookmarkTableContext(entry.getJournalId(), entry.getCurrentLogPosition());

    if (entry.getOperation() == 'D')
      return null;
    DataManipulationOperation dmlOp = SourceOperationFactory.createBookmarkSourceDmlOperation(entry, txnContext, tableContext);
    parseImage(dmlOp, false, null, entry.getObjectId(), entry.getRawDataImage());
 return dmlOp;
  }

  /**
   * Decodes one row image into dmlOp as before or after values. The layout is tag A, an ignored
   * tag B, a 2-byte end offset of the fixed area, the fixed column data, a 2-byte column count and
   * a null bitmap of (count+7)/8 bytes. When tag A has bit 0x20 set, a 2-byte count and 2-byte end
   * offsets of the variable columns follow, then the variable data. Offsets count from the start
   * of the image.
   */
  private void parseImage(DataManipulationOperation dmlOp, boolean beforeImage,
                          HashMap<Long, MssqlLogEntry> rowOverFlowDataCache,
                          long objectID, ByteArrayDbOrderDecoder buffer) throws SQLException, CdcException {
    CommitPosition commitPosition;
    TableInfo tableColumns = null;

    try{
      //set the buffer to the first byte
      buffer.position(0);
      // Parsing always starts at the image's first byte, wherever a previous reader left the
      // decoder.
      numImagesParsed++;
      commitPosition = dmlOp.getTransactionContext().getCommitPosition();

      // A connection is passed only when canUseDatabaseConnection is true. The commit position
      // picks the layout version that applied when the transaction committed.
      tableColumns = myTableInfoCache.getTableInfo((canUseDatabaseConnection ? dbConnection : null), objectID, (MssqlTableMetadata)dmlOp.getScrapedTableContext().getTableMetadata(), commitPosition);
      // handleTsAssert always throws, so tableColumns is non-null past this point.
      if (tableColumns == null)
        handleTsAssert("Error: failed to find the column info for this table " + objectID);

      // A dropped column in the layout means the image may not match it. The resulting
      // LogParserDdlSuspectedException is rewrapped by the catch at the end with the object id and
      // table name.
      if (tableColumns.isDroppedColumnPresent()) {
        throw new LogParserDdlSuspectedException(new LocalizableString(ResourceKey.MssqlLogParser_DroppedInternalColumn,
            new String[]{TransformationServerProduct.getProductName(), String.valueOf(objectID), dmlOp.getDbTableName().toString()}));
      }

      //get the row tags; tag B is not used
      int tagA = buffer.get() & 0xff;
      // Tag B is read only to move past it.
      buffer.get();
      //get the offset where the fixed length data ends.
      //It includes the two tag bytes and this two-byte field,
      //thus, if the fixed length data is 20 bytes, this field will contain 24.
      int fixColumnSizeEndOffset = (buffer.getShort() & 0xffff);
      // The end offset counts the four header bytes. An end offset of 24 means 20 bytes of fixed
      // data starting at position 4, so the column count is read at position 24.
      int fixedColumnSize = fixColumnSizeEndOffset - 4;
      int fixedColumnStartOffset = buffer.position();

      //skip past the fixed-length data, so that we land on
      //the total number of columns in the table
      buffer.position(fixedColumnStartOffset + fixedColumnSize);

      // Get the number of columns in the result buffer
      int numColumns = buffer.getShort() & 0xffff;

      int numVariableColumns = 0;
      int[] variableColumnOffsetArray = null;

      //get the null bitmap, one bit per column.
      //Bytes missing from the image count as all columns NULL.
      byte[] nullBitMap = new byte[(numColumns + 7) / 8];
      // Bitmap bytes beyond the end of the image become -1, with all bits set, so those columns
      // read as NULL.
      for (int i = 0; i < nullBitMap.length; i++) {
        if (buffer.remaining() > 0)
          nullBitMap[i] = buffer.get();
        else
          nullBitMap[i] = -1;
      }

      //the variable-length column offsets are present only when tag A has bit 0x20 set
      if ((tagA & 0x20) != 0) {
        // Each entry is the end offset of one variable column. Its start is the previous entry, or
        // the end of this array for the first column.
        numVariableColumns = buffer.getShort() & 0xffff;
        variableColumnOffsetArray = new int[numVariableColumns];
        for (int i = 0; i < numVariableColumns; i++) {
          variableColumnOffsetArray[i] = buffer.getShort() & 0xffff;
        }
      }

      //for this row type the last variable-length offset entry is left out
      if ((tagA & 0xe) == 2 && numVariableColumns > 0) {
        // When tag A masked with 0xe equals 2 (for example 0x32), the last offset entry is
        // dropped. If none remain the array becomes null, and every non-null variable column then
        // reads as empty.
        numVariableColumns--;
        int[] variableColumnOffsetArrayCopy = variableColumnOffsetArray;
        if (numVariableColumns > 0) {
          variableColumnOffsetArray = new int[numVariableColumns];
          for (int i = 0; i < numVariableColumns; i++) {
            variableColumnOffsetArray[i] = variableColumnOffsetArrayCopy[i];
          }
        } else {
          variableColumnOffsetArray = null;
        }
      }

      // Position just after the offset array, where the first variable column's data begins.
      int variableColumnStartOffset = buffer.position();

      int curPosition;
      ColumnInfo myColumnInfoEntry;
      // Resets the layout's fixed and variable column iterators; both loops below depend on this.
      tableColumns.setupIterators();

      //loop over all fixed columns
      while (tableColumns.hasMoreFixedColumns()) {
        // Internal columns, columns whose leaf offset lies at or beyond the end of this image's
        // fixed area, and columns with a negative scraped index are skipped and get no value.
        myColumnInfoEntry = tableColumns.getNextFixedColumns();
        if (myColumnInfoEntry.isInternal() ||
            (myColumnInfoEntry.getLeafOffset() >= fixColumnSizeEndOffset))
          continue;
        if ((myColumnInfoEntry.getScrapedColumnIndex() < 0))
          continue;

        //process the null bit mask
        if (myColumnInfoEntry.getLeafNullBit() > nullBitMap.length * 8
            || bitIsSet(nullBitMap, myColumnInfoEntry.getLeafNullBit())) {
          // A null bit numbered past the end of the bitmap also counts as NULL. bitIsSet numbers
          // bits from 1.
          dmlOp.setNull(myColumnInfoEntry.getScrapedColumnIndex(), beforeImage);
        } else {
          //parse the column image
          buffer.position(myColumnInfoEntry.getLeafOffset());
          // Fixed columns start at their leaf offset, which counts from the start of the image
          // including the four header bytes. The value is read with the column's maximum in-row
          // length.
          parseColumnImage(dmlOp, beforeImage, myColumnInfoEntry, buffer, myColumnInfoEntry.getMaxInRowLength(), true);
        }
      }

      // Moves back to the start of the variable data after the fixed columns repositioned the
      // buffer.
      buffer.position(variableColumnStartOffset);
      curPosition = buffer.position();
      int endPosition = curPosition;
      //process the variable-length columns.
      while (tableColumns.hasMoreVariableColumns()) {
        // Variable columns have a negative leaf offset that encodes their slot in the offset
        // array.
        myColumnInfoEntry = tableColumns.getNextVariableColumns();

        if (myColumnInfoEntry.isInternal())
          continue;
        //move on if this isn't a logged column
        if (myColumnInfoEntry.getScrapedColumnIndex() < 0) {
            continue;
        }
        //get the column's position in the offset array
        int bitCol = myColumnInfoEntry.getLeafOffset();

        //check if the variable-length column is NULL
        if (myColumnInfoEntry.getLeafNullBit() > nullBitMap.length * 8
            || bitIsSet(nullBitMap, myColumnInfoEntry.getLeafNullBit())) {
          dmlOp.setNull(myColumnInfoEntry.getScrapedColumnIndex(), beforeImage);
        } else { //column is not NULL

          // Converts the leaf offset into an array index: -1 gives 0 and -3 gives 2.
          bitCol *= -1;
          bitCol -= 1;

          boolean isOffRow = false;

          //the previous entry marks where the column starts
          if (variableColumnOffsetArray != null && bitCol - 1 < variableColumnOffsetArray.length && (bitCol - 1) >= 0) {
            // Only the end offset's high bit marks off-row data; on the previous entry it is
            // simply masked off. With offsets {0x0020, 0x8030} and leaf offset -2, the column runs
            // from 0x20 to 0x30, 16 bytes stored off row.
            curPosition = variableColumnOffsetArray[bitCol - 1];
            if ((curPosition & 0x8000) != 0) {
              curPosition = (curPosition & 0x7fff);
            }
          } else {
            // The first variable column, or any column when there is no offset array, starts right
            // after the array.
            curPosition = variableColumnStartOffset;
          }
          //mark end of buffer; the high bit flags data stored off row
          if (variableColumnOffsetArray != null && bitCol < variableColumnOffsetArray.length) {
            // A missing end entry leaves endPosition equal to the start, so the column is read as
            // zero bytes.
            endPosition = variableColumnOffsetArray[bitCol];
            if ((endPosition & 0x8000) != 0) {
              isOffRow = true;
              endPosition = (endPosition & 0x7fff);
            }
          } else {
            //no offset entry for this column, so it is empty
            endPosition = curPosition;
          }
          //process the column image
          buffer.position(curPosition);
          // Length of the column's in-row bytes; for off-row data these bytes hold the pointer to
          // the overflow entry.
          int colLength = endPosition - curPosition;
          int dataType = myColumnInfoEntry.getSystemTypeId();
          // varchar, nvarchar and varbinary
          if (isOffRow && (dataType == 167 ||
              dataType == 231 ||
              dataType == 165)) {
            // Only varchar, nvarchar and varbinary follow the off-row pointer. Other types flagged
            // off row are decoded in row with the masked length.
            parseRowOverFlowColumnImage(dmlOp, myColumnInfoEntry.getScrapedColumnIndex(), beforeImage, tableColumns, myColumnInfoEntry, buffer, rowOverFlowDataCache);
          } else {
            // Variable columns pass isFixedLength false, which makes decimal and numeric use
            // parseVariableNumeric.
            parseColumnImage(dmlOp, beforeImage, myColumnInfoEntry, buffer, colLength, false);
          }
        }//column is not NULL
      }//while
    }
    catch (LogParserDdlSuspectedException e) {
      // Adds the object id and table name to the message; parseCommittedTxn then turns the failure
      // into an unparseable operation.
      Trace.traceAlways(e);
      throw new LogParserDdlSuspectedException(new LocalizableString(ResourceKey.MssqlLogParser_UnexpectedPossibleDDL,
          new String[]{TransformationServerProduct.getProductName(), String.valueOf(objectID), dmlOp.getDbTableName().toString()},
          e.getLocalizableMessage()), e);
    }
  }

  /**
   * Stores an off-row value fetched by getRowOverFlowData. varbinary (165) is stored as binary and
   * every other type as varchar bytes. A type other than 167, 165 or 231 is logged as unknown but
   * still stored.
   */
  private void parseRowOverFlowColumnImage(
      DataManipulationOperation dmlOp,
      int scrapedColumnIndex,
      boolean beforeImage,
      TableInfo inTableInfo,
      ColumnInfo inColumnInfo,
      ByteArrayDbOrderDecoder buffer,
      HashMap<Long, MssqlLogEntry> rowOverFlowDataCache) throws CdcException {

    int dataType = inColumnInfo.getSystemTypeId();

    byte[] dataValueAsBytes = getRowOverFlowData(dmlOp, buffer, inTableInfo, inColumnInfo, rowOverFlowDataCache);

    if (dataType != 167 && dataType != 165 && dataType != 231) {
      EventLogger.logSourceEvent(EventType.E_CDC_LOG_PARSER_UNKNOWN_DATA_TYPE,
          new Object[]{new Integer(dataType), TransformationServerProduct.getProductName()}, null, subName, getClass());
    }

    // varbinary
    if(dataType==165)
      dmlOp.setBinary(scrapedColumnIndex, beforeImage, dataValueAsBytes);
    else
      dmlOp.setVarchar(scrapedColumnIndex, beforeImage, dataValueAsBytes);
  }


  /**
   * Parses the log record image of one column and stores the value
   * in the operation.
   */
  private void parseColumnImage(DataManipulationOperation dmlOp,
                                boolean beforeImage, ColumnInfo inColumnInfo, ByteArrayDbOrderDecoder buffer,
                                int numBytes, boolean isFixedLength) throws SQLException, CdcException {

    // Reads from the buffer's current position. numBytes is the maximum in-row length for fixed
    // columns and the offset difference for variable ones. Integer and floating types read a fixed
    // width regardless of numBytes. Any RuntimeException, such as an underflow, is rethrown as
    // LogParserException with a hex dump of the whole image, the column info, the length and which
    // image was parsed.
    try {
      int dataType = inColumnInfo.getSystemTypeId();
      int scale = inColumnInfo.getScale();
      int precision = inColumnInfo.getPrecision();
      int scrapedColumnIndex = inColumnInfo.getScrapedColumnIndex();


      switch (dataType) {
        case 127: // bigint
          dmlOp.setInt(scrapedColumnIndex, beforeImage, buffer.getLong());
          break;
        case 56: // int
          dmlOp.setInt(scrapedColumnIndex, beforeImage, buffer.getInt());
          break;
        case 52: // smallint
          dmlOp.setInt(scrapedColumnIndex, beforeImage, buffer.getShort());
          break;
        case 48: // tinyint
          dmlOp.setInt(scrapedColumnIndex, beforeImage, buffer.get() & 0xff);
          break;
        case 60: // money
        case 122: // smallmoney
          parseMoney(dmlOp, scrapedColumnIndex, beforeImage, buffer, numBytes);
          break;
        case 58: // smalldatetime
        case 61: // datetime
          parseDatetime(dmlOp, scrapedColumnIndex, beforeImage, buffer, numBytes);
          break;
        case 59: // real
          dmlOp.setFloat(scrapedColumnIndex, beforeImage, buffer.getFloat());
          break;
        case 62: // float
          dmlOp.setFloat(scrapedColumnIndex, beforeImage, buffer.getDouble());
          break;
        case 104: // bit
        {
          // The leaf bit position counts from 0, so 1 is added here.
          int bitColPos = inColumnInfo.getLeafBitPosition();
          bitColPos += 1; // bitIsSet counts bits from 1
          parseBit(dmlOp, scrapedColumnIndex, beforeImage, buffer, numBytes, bitColPos);
          break;
        }
        case 41: // time
          // The column's precision value is turned into the number of fractional-second digits for
          // the type before the ticks are split.
          parseTime(dmlOp, scrapedColumnIndex, beforeImage, buffer, numBytes,
              TsMssqlDatatypes.getFractionalPrecisionFromLength(TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.TIME), precision));
          break;
        case 40: // date
          parseDate(dmlOp, scrapedColumnIndex, beforeImage, buffer, numBytes);
          break;
        case 42: // datetime2
          parseDatetime2(dmlOp, scrapedColumnIndex, beforeImage, buffer, numBytes,
              TsMssqlDatatypes.getFractionalPrecisionFromLength(TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.DATETIME2), precision));
          break;
        case 43: // datetimeoffset
          parseDatetimeoffset(dmlOp, scrapedColumnIndex, beforeImage, buffer, numBytes,
              TsMssqlDatatypes.getFractionalPrecisionFromLength(TsDatatypeRegistry.getDatatypeById(TsMssqlDatatypes.DATETIMEOFFSET), precision));
          break;
        case 106: // decimal
        case 108: // numeric
          // Fixed and variable rows store decimals in different encodings, so the caller's
          // isFixedLength picks the decoder.
          if (isFixedLength)
            parseFixedNumeric(dmlOp, scrapedColumnIndex, beforeImage, buffer, scale, numBytes);
          else
            parseVariableNumeric(dmlOp, scrapedColumnIndex, beforeImage, buffer, scale, numBytes);
          break;
        case 167: // varchar
        case 175: // char
        case 231: // nvarchar
        case 239: // nchar
        {
          // Character data is copied as raw bytes; no character set decoding happens here.
          byte[] dataValueAsBytes = new byte[numBytes];
          buffer.get(dataValueAsBytes);
          dmlOp.setVarchar(scrapedColumnIndex, beforeImage, dataValueAsBytes);
          break;
        }
        case 36: // uniqueidentifier
        case 165: // varbinary
        case 173: // binary
        case 189: // timestamp
        {
          byte[] dataValueAsBytes = new byte[numBytes];
          buffer.get(dataValueAsBytes);
          dmlOp.setBinary(scrapedColumnIndex, beforeImage, dataValueAsBytes);
          break;
        }
        // These type ids consume no bytes and leave the column without a value.
        case 34:
        case 35:
        case 98:
        case 99:
        case 166:
        case 168:
        case 232:
        case 241:
        case 242:
          // these types are not read from the row image
          break;
        // This type id is logged as unsupported and fails the image with LogParserException.
        case 240:
          EventLogger.logSourceEvent(EventType.E_CDC_LOG_PARSER_UNSUPPORTED_DATA_TYPE,
              new Object[]{Integer.valueOf(dataType), TransformationServerProduct.getProductName()}, null, subName, getClass());
          throw new LogParserException(new LocalizableString(ResourceKey.E_CDC_LOG_PARSER_UNSUPPORTED_DATA_TYPE,
              new Object[]{Integer.valueOf(dataType), TransformationServerProduct.getProductName()}));
        // Any type id not listed above is logged as unknown and fails the image.
        default:
          EventLogger.logSourceEvent(EventType.E_CDC_LOG_PARSER_UNKNOWN_DATA_TYPE,
              new Object[]{Integer.valueOf(dataType), TransformationServerProduct.getProductName()}, null, subName, getClass());
          throw new LogParserException(new LocalizableString(ResourceKey.E_CDC_LOG_PARSER_UNKNOWN_DATA_TYPE,
              new Object[]{Integer.valueOf(dataType), TransformationServerProduct.getProductName()}));
      }
    }
    catch (RuntimeException e) {
      throw new LogParserException(new LocalizableString(ResourceKey.MssqlLogParser_ErrorParsingColumnImage,
          new String[]{Utils.hex(buffer.array()), inColumnInfo.toString(), String.valueOf(numBytes), String.valueOf(beforeImage)}), e);
    }

  }


  ////////// Individual Data Type Handling //////////////////////////////////////////////////////////////////////////////


  /**
   * Parses the image of a datetime or smalldatetime column.
   */
  private void parseDatetime(DataManipulationOperation dmlOp, int scrapedColumnIndex, boolean beforeImage, ByteArrayDbOrderDecoder buffer, int length) {

    // Utility converts the image bytes to UTC milliseconds using the captured local zone. The
    // shared calendar then carries that instant to setDateTime.
    long utcTime = Utility.getUTCTimeMillis(localTimeZone, buffer, length);
    calendar.setTimeInMillis(utcTime);
    dmlOp.setDateTime(scrapedColumnIndex, beforeImage, calendar);
  }


  /**
   * Parses the image of a bit column.
   * Several bit columns share the same bytes, so the bit of this
   * column is picked out by its position.
   */
  private void parseBit(DataManipulationOperation dmlOp, int scrapedColumnIndex, boolean beforeImage, ByteArrayDbOrderDecoder buffer, int length, int bitColPos) {

    // Reads all length bytes that hold the bit columns and picks this column's bit. bitColPos 11
    // tests mask 0x04 of the second byte.
    byte[] bytes = new byte[length];

    buffer.get(bytes);

    boolean value = bitIsSet(bytes, bitColPos);
    dmlOp.setBoolean(scrapedColumnIndex, beforeImage, value);
  }

  /**
   * Parses the image of a money or smallmoney column.
   * A 4 byte image is read as an int, anything else as a long.
   */
  private void parseMoney(DataManipulationOperation dmlOp, int scrapedColumnIndex, boolean beforeImage, ByteArrayDbOrderDecoder buffer, int length) {
    // The raw scaled integer is passed unchanged to setDecimal; no scaling is applied here.
    if (length == 4)
      dmlOp.setDecimal(scrapedColumnIndex, beforeImage, buffer.getInt());
    else
      dmlOp.setDecimal(scrapedColumnIndex, beforeImage, buffer.getLong());
  }

  /**
   * Parses the fixed-length image of a numeric or decimal column:
   * a sign byte (0 means negative) followed by the magnitude,
   * least significant byte first.
   *
   * @param length the total number of bytes of the image, including the sign
   */
  private void parseFixedNumeric(DataManipulationOperation dmlOp, int scrapedColumnIndex, boolean beforeImage, ByteArrayDbOrderDecoder buffer,
                                 int scale, int length) {
    // The magnitude bytes are reversed into dataArray. With length 5, the four bytes after the
    // sign land at indexes 3, 2, 1 and 0.
    byte[] dataArray = new byte[length - 1];
    int sign;

// getting the sign.
    sign = buffer.get();
// a sign byte of 0 means negative.
    if (sign == 0)
      sign = -1;
// reading in the bytes, most significant first.
    for (int i = 1; i < length; i++)
      dataArray[length - i - 1] = buffer.get();

    // A non-zero sign byte is passed on unchanged; only 0 is turned into -1.
    dmlOp.setDecimal(scrapedColumnIndex, beforeImage, sign, dataArray);

  }


  /**
   * Parses the variable-length image of a numeric or decimal column.
   * The first byte holds the sign (0x80 set means positive) and an
   * exponent biased by 0x40. The remaining bytes hold the mantissa
   * as groups of 10 bits, each giving three decimal digits.
   * An empty image is zero.
   */
  private void parseVariableNumeric(DataManipulationOperation dmlOp, int scrapedColumnIndex, boolean beforeImage, ByteArrayDbOrderDecoder buffer, int scale, int length) {

    // The value is mantissa digits times 10 raised to e, with the first digit in the 10^e place.
    // For example, 0xC1 gives positive with e = 1, and groups 123 and 400 give "123400" at scale
    // 6-1-1 = 4, that is 12.3400.
    if (length == 0) {
      dmlOp.setDecimal(scrapedColumnIndex, beforeImage, 0L);

    } else {
      byte signAndExponentByte = buffer.get();
      //get exponent
      int e = signAndExponentByte & 0x7f;
      e = e - 0x40;

      Mantissa m = new Mantissa(buffer, length - 1);
      StringBuilder mantissaDataBuffer = new StringBuilder();

      // Pads each 10-bit group to three digits so 5 becomes "005" and keeps its place in the digit
      // string.
      DecimalFormat digitsFormat = new DecimalFormat("000");

      while (m.hasNextTenBits()) {
        int digits = m.getNextTenBitsAsInt();
        String formattedDigits = digitsFormat.format(digits);
        mantissaDataBuffer.append(formattedDigits);
      }

      BigInteger mantissaData = new BigInteger(mantissaDataBuffer.toString());

      // The scale is chosen so the first digit of the mantissa string lands at 10^e.
      BigDecimal data = new BigDecimal(mantissaData, mantissaDataBuffer.length() - 1 - e);
      if ((signAndExponentByte & 0x80) == 0)
        data = data.negate();

      dmlOp.setDecimal(scrapedColumnIndex, beforeImage, data);
    }

  }

  /**
   * Returns the row overflow data of the column, reading the
   * transaction's row overflow aux queue when it is not cached yet.
   */
  private byte[] getRowOverFlowData(DataManipulationOperation dmlOp, ByteArrayDbOrderDecoder buffer, TableInfo inTableInfo, ColumnInfo inColumnInfo, HashMap<Long, MssqlLogEntry> rowOverFlowDataCache) throws CdcException {
    //the log entry that contains the row overflow data
    MssqlLogEntry overFlowEntry;

    //get the text pointer that identifies the overflow data of this column
    buffer.position(buffer.position() + 6);
    // Skips 6 bytes of the in-row pointer and reads the next 4 bytes as an unsigned 32-bit text
    // pointer that names the overflow data.
    long textPtr = buffer.getInt() & 0xFFFFFFFFL;

    if (null == rowOverFlowDataCache)
      throw new NecessityException("rowOverFlowDataCache is null.");

    //May already know this rowOverFlowRec
    overFlowEntry = rowOverFlowDataCache.get(textPtr);
    // On a miss the aux queue is read forward. Entries passed over on the way are cached under
    // their own pointers, so a later column of the same operation finds them without reading
    // again.
    if (overFlowEntry == null) {
      // iterate thru the queue of CDC records..
      boolean found = false;
      long auxTextPtr = 0;

      while (!found) {
        // Aux entries are consumed for good; once the queue returns null the scan stops without a
        // result.
        MssqlLogEntry auxLogEntry = (MssqlLogEntry)transactionQueues.getNextEntryFromAuxQueue(dmlOp.getTransactionId(), 0);

        if (auxLogEntry == null)
          break;
        char auxOp = auxLogEntry.getOperation();
        // A 'u' starts a group and sets the text pointer that the following 'v' entries belong to.
        if (auxOp == 'u') {
          assert auxTextPtr == 0;
          auxTextPtr = auxLogEntry.getTextPtr();
        } else if (auxOp == 'v') {
          // A 'v' under the wanted pointer becomes the result; if a group has several, the last
          // one read wins. A 'v' outside any group, with pointer 0, is not cached.
          if (auxTextPtr == textPtr) {
            overFlowEntry = auxLogEntry;
            rowOverFlowDataCache.put(new Long(auxTextPtr), auxLogEntry);
          } else {
            if (auxTextPtr != 0)
              rowOverFlowDataCache.put(new Long(auxTextPtr), auxLogEntry);
          }
        } else if (auxOp == 'w') {
          //If this is the row overflow system info we want then
          //we are done, otherwise reset the auxTextPtr for the
          //next entry (should be a text ptr and a new row overflow
          //system info log record)
          if (auxTextPtr == textPtr)
            found = true;
          else
            auxTextPtr = 0;
        } else {
          // Any other operation in the aux queue is an AssertionError, thrown even when assertions
          // are disabled.
          throw new AssertionError("The row overflow queue contains an unknown operation (" + auxOp + ").");
        }
      }

    }
    // We should be able to always find the row overflow data!
    if (overFlowEntry == null) {
      // Queue exhausted without the wanted pointer: the error names schema, table and column.
      Trace.traceAlways("Error: could not get data for column: " + inColumnInfo.toString());
      throw new RowOverflowException(ResourceKey.MssqlLogParser_MissingRowOverflow,
          new Object[]{inTableInfo.getDbTableName().getSchemaName(),
              inTableInfo.getDbTableName().getTableName(),
              inColumnInfo.getName(), TransformationServerProduct.getProductName()});
    }

    // Returns the whole backing array of the overflow entry's image, not a slice from its current
    // position.
    return overFlowEntry.getRawDataImage().array();
  }

  /**
   * Bit numbers start at 1, with bit 1 being the lowest bit of byte 0. Bit 11 gives byte 1 and
   * mask 0x04.
   */
  private boolean bitIsSet(byte[] nullIndicator, int checkBitNum) {
    int byteNum = (checkBitNum - 1) / 8;
    int bitNum = (checkBitNum - 1) % 8;

    byte mask = (byte)(1 << bitNum);

    return (nullIndicator[byteNum] & mask) != 0;
  }


  /**
   * Traces the message and then always throws AssertionError, whether or not assertions are
   * enabled.
   */
  private void handleTsAssert(String message) {
    Trace.traceAlways(message);
    throw new AssertionError(message);
  }

  /**
   * Reads a byte run as consecutive 10-bit groups, most significant bit first, each group spanning
   * exactly two bytes.
   */
  private static class Mantissa {
    byte[] mantissaArray = null;
    int bitStartPos = 0;

    private Mantissa(ByteArrayDbOrderDecoder bb, int numBytes) {
      // One zero byte is appended so a group starting in the last real byte can still read a
      // following byte. With 2 bytes there are groups at bits 0 and 10; the second uses 6 real
      // bits and 4 zero bits.
      mantissaArray = new byte[numBytes + 1];
      for (int i = 0; i < numBytes; i++) {
        mantissaArray[i] = bb.get();
      }
      mantissaArray[numBytes] = 0;
    }

    private int getNextTenBitsAsInt() {
      int startByteNum = bitStartPos / 8;
      int startOffsetInByte1 = bitStartPos % 8;

      // Group starts are multiples of 10, so the offset in the first byte is 0, 2, 4 or 6 and the
      // group takes 8-offset bits from it and the rest from the next byte. At bit 10, the low 6
      // bits of byte 1 are shifted left 4 and the top 4 bits of byte 2 are added.
      int endOffsetInByte2 = 10 - (8 - startOffsetInByte1);

      int bitMaskForByte1 = (1 << (8 - startOffsetInByte1)) - 1;
      int threeDigitBlock = (mantissaArray[startByteNum] & 0xff) & bitMaskForByte1;
      threeDigitBlock <<= endOffsetInByte2;

      int bitShiftForByte2 = 8 - endOffsetInByte2;
      int secondPartOfTheBlock = (mantissaArray[startByteNum + 1] & 0xff) >>> bitShiftForByte2;

      threeDigitBlock += secondPartOfTheBlock;

      bitStartPos += 10;
      return threeDigitBlock;
    }

    /**
     * True while the next group starts inside the real bytes, excluding the padding byte.
     */
    private boolean hasNextTenBits() {
      int startByteNum = bitStartPos / 8;
      return (startByteNum < (mantissaArray.length - 1));
    }

  }

  /**
   * The time is stored in 3 to 5 little-endian bytes as ticks of 10^-p seconds since midnight.
   * With p = 3 and ticks 3723456, this gives 3723 seconds, that is 01:02:03, plus 456 ms, that is
   * 456000000 ns. The calendar starts at 1970-01-01 so that adding the seconds yields hour, minute
   * and second.
   */
  private void parseTime(DataManipulationOperation dmlOp, int scrapedColumnIndex, boolean beforeImage, ByteArrayDbOrderDecoder buffer, int length, int fractionalPrecision) {

    assert length >= 3 && length <= 5;
    assert fractionalPrecision >= 0 && fractionalPrecision <= 7;

    byte[] numTicksBytes = new byte[length];
    buffer.get(numTicksBytes);
    long numTicks = convertLittleEndianBytesToLong(numTicksBytes);
    int numSeconds = getSecondsFromTimeTicks(numTicks, fractionalPrecision);
    int numNanos = getNanoSecondsFromTimeTicks(numTicks, fractionalPrecision);
    calendar.clear();
    calendar.set(1970,0,1);
    calendar.add(Calendar.SECOND, numSeconds);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    int second = calendar.get(Calendar.SECOND);
    int nanos = numNanos;
    dmlOp.setTime(scrapedColumnIndex, beforeImage, hour, minute, second, nanos * 1000l);
  }

  /**
   * Three little-endian bytes count days from day 0, which MssqlDate maps to January 1 of year 1.
   * The zero-based month is shifted to 1..12 for setDate.
   */
  private void parseDate(DataManipulationOperation dmlOp, int scrapedColumnIndex, boolean beforeImage, ByteArrayDbOrderDecoder buffer, int length) {

    assert length == 3;
    byte[] numDaysBytes = new byte[3];
    buffer.get(numDaysBytes);
    long numDays = convertLittleEndianBytesToLong(numDaysBytes);
    MssqlDate mssqlDate = getDateFromNumDays(numDays);

    dmlOp.setDate(scrapedColumnIndex, beforeImage, mssqlDate.year, mssqlDate.month + 1, mssqlDate.day);
  }

  /**
   * The first length-3 bytes are the time ticks and the last 3 are the day count. Year, month and
   * day come straight from MssqlDate, while the calendar only splits the seconds into hour, minute
   * and second.
   */
  private void parseDatetime2(DataManipulationOperation dmlOp, int scrapedColumnIndex, boolean beforeImage, ByteArrayDbOrderDecoder buffer, int length, final int fractionalPrecision) {

    assert length >= 6 && length <= 8;
    assert fractionalPrecision >= 0 && fractionalPrecision <= 7;

    byte[] numTicksBytes = new byte[length - 3];
    buffer.get(numTicksBytes);
    long numTicks = convertLittleEndianBytesToLong(numTicksBytes);
    int numSeconds = getSecondsFromTimeTicks(numTicks, fractionalPrecision);
    int numNanos = getNanoSecondsFromTimeTicks(numTicks, fractionalPrecision);
    byte[] numDaysBytes = new byte[3];
    buffer.get(numDaysBytes);
    long numDays = convertLittleEndianBytesToLong(numDaysBytes);
    MssqlDate mssqlDate = getDateFromNumDays(numDays);
    calendar.clear();
    calendar.set(mssqlDate.year, mssqlDate.month, mssqlDate.day);
    calendar.add(Calendar.SECOND, numSeconds);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    int second = calendar.get(Calendar.SECOND);
    int nanos = numNanos;
    dmlOp.setDateTime(scrapedColumnIndex, beforeImage, mssqlDate.year, mssqlDate.month + 1, mssqlDate.day, hour, minute, second, nanos * 1000l);
  }

  /**
   * The image holds ticks (length-5 bytes), a 3-byte day count and a 2-byte signed offset in
   * minutes. The offset is added to the stored date and time before the fields are read, so the
   * date can roll over. For example, bytes D4 FE give 0xFED4, which the short cast turns into
   * -300.
   */
  private void parseDatetimeoffset(DataManipulationOperation dmlOp, int scrapedColumnIndex, boolean beforeImage, ByteArrayDbOrderDecoder buffer, int length, final int fractionalPrecision) {

    assert length >= 8 && length <= 10;
    assert fractionalPrecision >= 0 && fractionalPrecision <= 7;

    byte[] numTicksBytes = new byte[length - 5];
    buffer.get(numTicksBytes);
    long numTicks = convertLittleEndianBytesToLong(numTicksBytes);
    int numSeconds = getSecondsFromTimeTicks(numTicks, fractionalPrecision);
    int numNanos = getNanoSecondsFromTimeTicks(numTicks, fractionalPrecision);

    byte[] numDaysBytes = new byte[3];
    buffer.get(numDaysBytes);
    long numDays = convertLittleEndianBytesToLong(numDaysBytes);
    MssqlDate mssqlDate = getDateFromNumDays(numDays);

    byte[] offsetBytes = new byte[2];
    buffer.get(offsetBytes);
    long numMinutesOffsetUnsigned = convertLittleEndianBytesToLong(offsetBytes);
    int numMinutesOffset = (short)numMinutesOffsetUnsigned;

    calendar.clear();
    calendar.set(mssqlDate.year, mssqlDate.month, mssqlDate.day);
    calendar.add(Calendar.MINUTE, numMinutesOffset);
    calendar.add(Calendar.SECOND, numSeconds);
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH) + 1;
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    int second = calendar.get(Calendar.SECOND);
    int nanos = numNanos;
    dmlOp.setDateTimeTz(scrapedColumnIndex, beforeImage, year, month, day, hour, minute, second, nanos * 1000l, numMinutesOffset);
  }

  /**
   * Little-endian: bytes {0x01, 0x02, 0x03} give 0x030201, that is 197121. Bytes are masked to
   * 0..255, so the result is never negative for up to 7 bytes.
   */
  private long convertLittleEndianBytesToLong(byte[] integerBytes) {
    assert integerBytes.length <= 8;
    long longValue = 0L;
    int len = integerBytes.length;
    for (int i = 0; i < len; i++) {
      long byteValue = integerBytes[i] & 0xffL;
      longValue += (byteValue << (i * 8));
    }
    return longValue;
  }

  /**
   * Integer division by 10 once per fractional digit: ticks 3723456 with precision 3 give 3723.
   */
  private int getSecondsFromTimeTicks(final long numTicks, int fractionalPrecision) {
    long numSeconds = numTicks;
    for (int i = 0; i < fractionalPrecision; i++) {
      numSeconds /= 10;
    }
    return (int)numSeconds;
  }

  /**
   * The ticks left after whole seconds are scaled to nine digits. Ticks 3723456 with precision 3
   * leave 456, which becomes 456000000.
   */
  private int getNanoSecondsFromTimeTicks(final long numTicks, int fractionalPrecision) {
    long numSeconds = getSecondsFromTimeTicks(numTicks, fractionalPrecision);
    long numTicksForSeconds = numSeconds;
    for (int i = 0; i < fractionalPrecision; i++) {
      numTicksForSeconds *= 10;
    }
    long numTicksForNanos = numTicks - numTicksForSeconds;
    long numNanos = numTicksForNanos;
    for (int i = 0; i < 9 - fractionalPrecision; i++) {
      numNanos *= 10;
    }
    return (int)numNanos;
  }

  private static class MssqlDate {

    int year;
    int month;
    int day;

    /**
     * Splits a day count into 400-year, 100-year, 4-year and 1-year periods, counting from year 1.
     * Day 365 gives year 2, January 1. Day 1460 gives year 4, December 31, through the clamp, and
     * day 146096 gives year 400, December 31.
     */
    MssqlDate(int numDays) {
      int fourCenturyPeriods = numDays / MssqlLogParser.NUM_DAYS_EVERY_FOUR_CENTURIES;
      int numDaysInCurrentFourCenturyPeriod = numDays - (fourCenturyPeriods * MssqlLogParser.NUM_DAYS_EVERY_FOUR_CENTURIES);
      int centuryInCurrentFourCenturyPeriod = numDaysInCurrentFourCenturyPeriod / MssqlLogParser.NUM_DAYS_EVERY_CENTURY;
      if (centuryInCurrentFourCenturyPeriod == 4) {
        // the last day of a four century period belongs to the
        // fourth century, not to a fifth one
        assert numDaysInCurrentFourCenturyPeriod == MssqlLogParser.NUM_DAYS_EVERY_FOUR_CENTURIES - 1;
        centuryInCurrentFourCenturyPeriod = 3;
      }
      int numDaysInCurrentCentury = numDaysInCurrentFourCenturyPeriod - (centuryInCurrentFourCenturyPeriod * MssqlLogParser.NUM_DAYS_EVERY_CENTURY);
      int fourYearPeriodsInCurrentCentury = numDaysInCurrentCentury / MssqlLogParser.NUM_DAYS_EVERY_FOUR_YEARS;
      int numDaysInCurrentFourYearPeriod = numDaysInCurrentCentury - (fourYearPeriodsInCurrentCentury * MssqlLogParser.NUM_DAYS_EVERY_FOUR_YEARS);
      int yearInFourYearPeriod = numDaysInCurrentFourYearPeriod / MssqlLogParser.NUM_DAYS_EVERY_YEAR;
      if (yearInFourYearPeriod == 4) {
        // the last day of a leap year belongs to the fourth year
        assert numDaysInCurrentFourYearPeriod == MssqlLogParser.NUM_DAYS_EVERY_FOUR_YEARS - 1;
        yearInFourYearPeriod = 3;
      }
      int numDaysInYear = numDaysInCurrentFourYearPeriod - (yearInFourYearPeriod * MssqlLogParser.NUM_DAYS_EVERY_YEAR);
      // The periods are counted from zero, so 1 is added to make the first year 1.
      year = (fourCenturyPeriods * 400) + (centuryInCurrentFourCenturyPeriod * 100) + (fourYearPeriodsInCurrentCentury * 4) + yearInFourYearPeriod + 1;
      boolean isLeapYear;
      if ((year % 400) == 0) {
        isLeapYear = true;
      } else if ((year % 100) == 0) {
        isLeapYear = false;
      } else {
        isLeapYear = (year % 4) == 0;
      }
      final int[] numDaysPerMonth;
      if (isLeapYear) {
        numDaysPerMonth = MssqlLogParser.NUM_DAYS_PER_MONTH_LEAP_YEAR;
      } else {
        numDaysPerMonth = MssqlLogParser.NUM_DAYS_PER_MONTH;
      }
      int daysRemaining = numDaysInYear;
      int monthIndex = 0;
      // Subtracts whole months; the loop stops inside a month because numDaysInYear is below the
      // year's length after the clamps.
      while (daysRemaining >= numDaysPerMonth[monthIndex]) {
        daysRemaining -= numDaysPerMonth[monthIndex];
        ++monthIndex;
      }
      month = monthIndex;
      day = daysRemaining + 1;
    }
  }

  /**
   * The int cast keeps the value, since a 3-byte day count is at most 16777215.
   */
  private MssqlDate getDateFromNumDays(long numDays) {
    return new MssqlDate((int)numDays);
  }

  /**
   * Only 'u' entries can be a LOB begin; any other operation returns false. The 2-byte leaf offset
   * is read 24 bytes past the current position. An unknown table counts as a begin, and so does a
   * leaf offset that is not an overflow-qualified column.
   */
  public boolean isALobBeginOverflowEntry(LogEntry logEntry) throws RowOverflowException {
    char op = logEntry.getOperation();
    boolean isLOBRowOverflow = false;
    if (op == 'u') {
      // The log record might be a LOB begin overflow or it might
      // be a log record in the middle of a LOB that is a part of
      // a set of log records that contain the entire LOB.
      //
      // In order to find out if this log record is a begin
      // overflow, we read in the table metadata and check if the
      // changed column is an overflow qualified column.  If it is,
      // then it's a middle of the overflow LOB log record, and if it
      // is not, then it is the beginning.

      // parsing the log record
      ByteArrayDbOrderDecoder rawDataImage = logEntry.getRawDataImage();

      int initialPosition = rawDataImage.position();

      rawDataImage.position(initialPosition + 24);
      // parse this 2 byte as an integer
      int leafOffset = rawDataImage.getShort();
      // rewind leaves the decoder at position 0, which is also where parseImage starts.
      rawDataImage.rewind();

      // get table info from tableInfo cache
      int journalId = logEntry.getJournalId();
      long dbObjectId = logEntry.getObjectId();
      CurrentPosition assumedCurrentPosition = logEntry.getCurrentLogPosition();
      CommitPosition assumedCommitPosition = logEntry.getCommitLogPosition();
      // Unlike parseCommittedTxn, the context is looked up with beforeChange set to true.
      boolean beforeChange = true;

      MssqlScrapedTableContext tableContext = tableContextCache.getTableContext(dbObjectId, journalId, assumedCurrentPosition, assumedCommitPosition, beforeChange);
      // If table information is not in cache, we treat this log record as a begin overflow LOB.
      if (tableContext == null) {
        return true;
      }

      TableInfo tbInfo = null;
      try {
        // Any lookup failure, checked or not, becomes a RowOverflowException that carries the
        // original message.
        tbInfo = myTableInfoCache.getTableInfo((canUseDatabaseConnection ? dbConnection : null), dbObjectId, (MssqlTableMetadata)tableContext.getTableMetadata(), logEntry.getCommitLogPosition());
      } catch (Exception sqe) {
        throw new RowOverflowException(new LocalizableString(ResourceKey.MssqlLogParser_RowOverflowSqlException, TSUtils.getLocalizableExceptionMessage(sqe)), sqe);
      }
      assert (tbInfo != null) : "isALobBeginOverflowEntry tbInfo is null";

      isLOBRowOverflow = !tbInfo.isOverflowQualifiedColumn(leafOffset);

    }

    return isLOBRowOverflow;

  }


  /**
   * Hands the reader component the object ids that the table context cache has in scope for this
   * journal at the given positions.
   */
  @Override
  protected void determineLogReaderInScopeSet(CurrentPosition currentPosition, CommitPosition commitPosition, int journalId) {
    CurrentPosition assumedCurrentPosition = currentPosition;
    CommitPosition assumedCommitPosition = commitPosition;
    boolean beforeChange = false;
    parserComponent.setObjectIdsInScopeForLogReader(journalId, tableContextCache.getInScopeObjectIdsForReader(journalId, assumedCurrentPosition, assumedCommitPosition, beforeChange));
  }

  /**
   * Must run before any entry is parsed, since parseCommittedTxn, isALobBeginOverflowEntry and
   * determineLogReaderInScopeSet all use tableContextCache. It is final so subclasses cannot
   * replace the cache creation.
   */
  @Override
  protected final void initHistoryCache() {
    int scraperId = getHistoryScraperId();
    tableContextCache = MssqlScrapedTableContextStorage.getInstance().createCacheById(scraperId);
  }
}
