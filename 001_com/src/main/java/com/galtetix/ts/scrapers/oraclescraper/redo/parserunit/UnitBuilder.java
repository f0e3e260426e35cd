/*
 * Groups parsed logical log entries into redo units and routes each finished unit. add() feeds
 * entries into currentUnit, creating a unit from the entry's link type and pushing the current
 * unit onto nestedUnits when an entry does not fit it; reset later resumes the outer unit.
 * processCurrentOperation sends ordinary operation units straight to the log parser's outbound
 * queue. DDL units and system-table DML are held in the ddl list and systemTableDmlUnit until
 * commit, when processDdl, processResilientDdl or processDdlAware turns them into outbound
 * operations, returns a DdlAction and clears both. The put and flush methods work on the redo-unit
 * queue, so delegateCreateOutputQueue must have run before any of them.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.parserunit;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.oracle.redo.OracleRedoColumnMetadata;
import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
import com.galtetix.ts.scrapers.bookmark.handlers.OracleRedoBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.history.ScrapedTableContextCacheById;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.scrapers.operations.DataDefinitionOperation;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.SourceOperationFactory;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleDDLAwarenessParser;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogParser;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoScrapedTableContext;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.DdlEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.LogicalLogEntry;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.MemoryEstimatableBufferedQueue;
import com.galtetix.ts.util.queue.Queue;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * The UnitBuilder builds redo 'units' that contain parsed information that can be further operated on.
 * It provides raw access to the parsed data,
 *   and the ability to build complete data manipulations from a combination of logical log entries.
 */
@TsStatisticProvider
public class UnitBuilder extends AbstractPipelineNode<LogEntry, OracleRedoUnit> {
  /**
   * Unit currently receiving entries. Null means no unit is in progress, so isEmpty is true and
   * the next add creates one from the entry's link type.
   */
  private OracleRedoUnit currentUnit = null;
  /**
   * Collects system-table DML across a transaction. It is created once in the constructor and
   * emptied by each commit-time DDL method and by resetSystemDmlUnit.
   */
  private SystemTableDmlUnit systemTableDmlUnit = null;
  /**
   * DDL units gathered since the last commit-time call, in arrival order. The commit-time methods
   * act only on those with the lowest nesting level, then clear the list.
   */
  private ArrayList<DdlUnit> ddl = null;
  /**
   * Outer units suspended when an entry did not fit them. They are resumed last-in-first-out, one
   * per reset call, and a hard reset drops them all.
   */
  private Stack<OracleRedoUnit> nestedUnits = new Stack<>();
  /**
   * Shared parser whose parse() result is later read through getDDLType and getObjectName.
   * generateOpForDdlAware therefore sees whatever text was parsed most recently.
   */
  private OracleDDLAwarenessParser ddlParser = new OracleDDLAwarenessParser();
  /**
   * Null until delegateCreateOutputQueue assigns it. Every put and flush method dereferences it.
   */
  private CdcQueue<OracleRedoUnit> redoUnitQueue;

  @TsStatistic
  public volatile long numberOfSingleBlockEntries = 0;
  /**
   * Counts entries that reached a unit in add(). Dropped link-type-5 entries, null entries and
   * rejected entries are not counted.
   */
  @TsStatistic
  public volatile long numberOfEntries = 0;
  /**
   * Position of the first log entry of the most recent entry accepted by add(). It is exposed as a
   * statistic.
   */
  @TsStatistic
  public volatile CurrentPosition currentBuilderPosition = null;
  /**
   * Scrape time of the first log entry of the most recent accepted entry. It is set together with
   * currentBuilderPosition.
   */
  @TsStatistic
  public volatile long currentBuilderTimeStamp = 0;
  /**
   * Owning parser. It supplies the pipeline component, the system-table test, the table context
   * cache, the outbound queue, suspend handling and the current DDL behaviour.
   */
  private OracleRedoLogParser oracleLogParser;

  /**
   * @param oracleLogParser
   * @throws CdcException
   * @throws SQLException
   */
  public UnitBuilder(OracleRedoLogParser oracleLogParser) throws CdcException, SQLException {
    // Registers this node under the parser's pipeline component with a fixed display name.
    super(oracleLogParser.getPipelineComponent(), "DML Unit Builder");
    this.oracleLogParser = oracleLogParser;

    // The system-table unit is built from the same parser, so it shares that parser's table
    // knowledge.
    systemTableDmlUnit = new SystemTableDmlUnit(oracleLogParser);
    ddl = new ArrayList<DdlUnit>();
    // At this point currentUnit is null and the stack is empty, so the hard reset only clears the
    // stack and leaves the builder empty.
    reset(true);
  }

  /**
   * @param type
   * @return
   */
  public static OracleRedoOperationUnit getUnitByLinkType(int type) {
    // Returns a fresh unit for the link type, for example type 3 gives a SingleEntryDmlUnit and
    // type 6 gives a DdlUnit. Any other type, including 5, is traced and returns null, which add()
    // turns into a LogParserException.
    OracleRedoOperationUnit unit = null;
    switch (type) {
      case 1:
        unit = new MultiEntryDmlUnit();
        break;
      case 3:
        unit = new SingleEntryDmlUnit();
        break;
      case 2:
        unit = new LinkedDmlUnit();
        break;
      case 6:
        unit = new DdlUnit();
        break;
      case 4:
        unit = new MultiRowMultiEntryIOTDmlUnit();
        break;
      case 7:
        unit = new MultiEntryIOTDmlUnit();
        break;
      default:
        Trace.traceAlways("Unxpected link type " + type);
        break;
    }
    return unit;
  }

  /**
   * @param logicalLogEntry
   * @throws LogParserException
   */
  public void add(LogicalLogEntry logicalLogEntry) throws LogParserException {
    // A null entry is traced and skipped without an exception, and builder state stays unchanged.
    if (null == logicalLogEntry) {
      Trace.traceAlways("Unexpected null entry ignored");
      return;
    }
    // Link-type-5 entries leave here before the completeness check, so they never move the
    // position statistics or the entry count.
    if (5 == logicalLogEntry.unitElement.getLinkType()) {
      // ignore continuant link types (we already have them included in the main link type)
      if (Trace.isOn()) {
        Trace.trace("Dropping entry at " +
                    logicalLogEntry.firstLogEntryCurPos.toString() + ":" +
                    logicalLogEntry.toString());
      }
      return;
    }

    // Incomplete entries are rejected with the entry text and its first position before any unit
    // is touched.
    if (false == logicalLogEntry.isComplete()) {
      Trace.traceAlways("Incomplete entry cannot be added to unit");
      throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedError,
                                                         new Object[] { logicalLogEntry.toString(),
                                                                        logicalLogEntry.firstLogEntryCurPos.toString() }, null),
                                   null);
    }

    // If the current unit reports the entry as unexpected, that unit is suspended on the stack and
    // a new unit is started for this entry. For example, a DML unit in progress that meets an
    // entry it cannot take is pushed, and reset resumes it once the inner unit is done.
    if (isUnexpected(logicalLogEntry)) {
      if (Trace.isOn()) {
        Trace.trace("Nested operation pushing: " + currentUnit.toString() + " because of: " + logicalLogEntry.toString());
      }
      // try and do this as a nested unit
      nestedUnits.push(currentUnit);
      currentUnit = null;
    }

    // A unit is created lazily from the entry's link type, whether nothing was in progress or the
    // previous unit was just suspended.
    if (null == currentUnit) {
      currentUnit = getUnitByLinkType(logicalLogEntry.unitElement.getLinkType());
      // When the link type is unknown, the exception leaves currentUnit null, and any unit pushed
      // above stays on the stack for a later reset to resume.
      if (null == currentUnit) { //no nesting
        throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedError,
                                                           new Object[] { logicalLogEntry.toString(),
                                                                          logicalLogEntry.firstLogEntryCurPos.toString() }, null),
                                     null);
      }
    }
    // The count is raised only after a unit is known to exist for the entry.
    numberOfEntries += 1;

    // The statistics are updated before the unit's own add, so they show this entry even if that
    // add throws.
    this.currentBuilderPosition = logicalLogEntry.firstLogEntryCurPos;
    this.currentBuilderTimeStamp = logicalLogEntry.firstLogEntryScrapeTime;

    // The unit decides for itself when it is complete; isComplete only forwards that answer.
    currentUnit.add(logicalLogEntry);
  }

  /**
   * @return
   */
  public boolean isEmpty() {
    // Only the current unit counts here. Suspended units on the nested stack do not make the
    // builder non-empty.
    if (null == currentUnit) return true;
    return false;
  }

  /**
   * @return
   */
  public boolean isComplete() {
    // With no unit in progress there is nothing to complete, so the result is false.
    if (null == currentUnit) return false;
    return currentUnit.isComplete();
  }

  /**
   * ignore if entry is either a internal op or is flagged as to be ignored
   * @param logicalLogEntry
   * @return
   */
  public boolean shouldIgnore(LogicalLogEntry logicalLogEntry) {
    // Null is treated as ignorable rather than as an error.
    if (logicalLogEntry == null) {
      return true;
    }
    if (logicalLogEntry.entry.isInternalOp()) {
      //those entries are only used for bookmarks
      return true;
    }

    // Entries carrying their own ignore flag are skipped just like internal operations.
    if (logicalLogEntry.entry.shouldIgnore()) {
      return true;
    }
    return false;
  }

  /**
   * @param logicalLogEntry
   * @return
   */
  public boolean isUnexpected(LogicalLogEntry logicalLogEntry) {
    // With no unit in progress nothing can be unexpected, so add() starts a fresh unit without
    // pushing anything.
    if (null == currentUnit) return false;
    return currentUnit.isUnexpected(logicalLogEntry);
  }

  /**
   * If hard, reset is called down to the lowest level of the dml.
   * Otherwise, reset is called up to the top of the DML.
   * In the normal case the top of the DML is also the lowest level, making this irrelevant.
   *
   * If reset stops at the first high level marker, have we then lost all the others
   * we may have for DDL based on DML hierarchy?
   *
   * @param hard true if build step restartted. Nested units are reset.
   * @throws LogParserException
   */
  public void reset(boolean hard) throws LogParserException {
    // A hard reset empties the stack first, so the pop below cannot resume an outer unit in that
    // case.
    if (hard) {
      nestedUnits.clear();
    }
    if (null != currentUnit) {
      // The unit's reset returns the unit to continue with, which may be itself, another unit or
      // null.
      currentUnit = currentUnit.reset(hard);
    }
    // When the current unit resolves to null, one suspended outer unit is resumed per call.
    // Example: stack [A] with current B; if B.reset(false) returns null, A becomes current. With a
    // hard reset the stack is already empty, so the builder becomes empty.
    if (currentUnit == null && !nestedUnits.empty()) {
      currentUnit = nestedUnits.pop();
      if (currentUnit != null) {
        if (Trace.isOn()) {
          Trace.trace("Nested operation poping: " + currentUnit.toString());
        }
      }
    }
  }

  /**
   * reset SystemTableDmlUnit
   */
  public void resetSystemDmlUnit() {
    // Pending system-table DML and DDL units are discarded without being emitted. currentUnit and
    // the nested stack are untouched.
    systemTableDmlUnit.reset();
    ddl.clear();
  }

  /**
   * Initializes the history cache of the system table DML unit.
   *
   * @param tableContextCache
   * @param scraperId
   */
  public void initSystemDmlInitHistoryCache(ScrapedTableContextCacheById<OracleRedoScrapedTableContext, OracleRedoColumnMetadata> tableContextCache,
                                            int scraperId) {
    // Passes the history cache and scraper id to the system-table unit, which uses them when it
    // executes at commit.
    systemTableDmlUnit.initHistoryCache(tableContextCache, scraperId);
  }

  /**
   * @param txnContext
   * @param stContext
   * @param position
   * @return
   * @throws CdcException
   */
  public DmlUnit processBookmarkOperation(TransactionContextOperation txnContext,
                                          OracleRedoScrapedTableContext stContext,
                                          CurrentPosition position) throws CdcException {

    // Precondition: currentUnit must be a DmlUnit. The assert runs only with assertions enabled;
    // otherwise a wrong type fails at the cast with ClassCastException.
    assert (currentUnit instanceof DmlUnit) : "Bookmark Operation is not DML";

    DmlUnit dml;
    dml = (DmlUnit)currentUnit;
    dml = (DmlUnit)currentUnit;

    // The unit is assembled first and then given its transaction, table and position. Nothing is
    // queued or reset here, so currentUnit still refers to the returned unit and the caller
    // decides what follows.
    dml.assemble();
    dml.setTxnContext(txnContext);
    dml.setTableContext(stContext);
    dml.setCurrentPosition(position);
    return dml;
  }

  /**
   * @param stContext scraped table context to check.
   * @return true if current unit refers to a system table operation, false otherwise.
   */
  public boolean isCurrentUnitASystemTableOperation(OracleRedoScrapedTableContext stContext) {
    // The decision rests only on the object id of the given table context, not on currentUnit. A
    // null context gives false.
    if (null != stContext) {
      return oracleLogParser.isSystemTable(stContext.getObjectId().getObjectId());
    }
    return false;
  }

  /**
   * @param txnContext
   * @param stContext
   * @param position
   * @throws CdcException
   */
  public void processDdlAwareOperation(TransactionContextOperation txnContext,
                                       OracleRedoScrapedTableContext stContext, CurrentPosition position) throws CdcException {
    //if current unit is DDL then put it in 'ddl' list. This list used later for determining what the operation was.
    if (currentUnit.getUnitType() == 4) { //DDL
      // Unit type 4 is handled as DDL. The unit is only recorded here and is acted on later by
      // processDdlAware at commit.
      DdlUnit ddlUnit = (DdlUnit)currentUnit;
      // Without a supplied context, the context for the DDL's base object is looked up at maximum
      // current and commit positions, which gives the latest known context rather than one as of
      // this entry.
      if (stContext == null) {
        stContext =
            oracleLogParser.getTableContextCache().getTableContext(ddlUnit.getBaseObjectId(),
                                                                                           txnContext.getJournalId(),
                                                                                           CurrentPosition.getMaximumPosition(),
                                                                                           CommitPosition.getMaximumPosition(),
                                                                                           true);

      }
      // The context in force before the DDL is stored on the unit, and the unit is queued for the
      // commit-time pass.
      ddlUnit.setPreDDLTableContext(stContext);
      ddl.add(ddlUnit);
    }
    // Every call ends with a soft reset, so non-DDL units are neither queued nor kept here. A
    // CdcException from reset is rethrown as a LogParserException that carries the unit text and
    // position.
    try {
      reset(false);
    } catch (CdcException cdce) {
      throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                                                         new Object[] { currentUnit.toString(),
                                                                        currentUnit.getCurrentPosition().toString() },
                                                         cdce.getLocalizableMessage()), cdce);
    }
  }

  /**
   * @param txnContext
   * @param stContext
   * @param position
   * @throws StopComponentImmediateAbortException
   * @throws CdcException
   */
  public void processCurrentOperation(TransactionContextOperation txnContext,
                                      OracleRedoScrapedTableContext stContext, CurrentPosition position) throws StopComponentImmediateAbortException,
                                                                                                                CdcException {
    // system table operations are collected separately
    if(isCurrentUnitASystemTableOperation(stContext)) {
      // System-table operations are collected for the commit-time exec instead of being queued.
      // This cast requires such a unit to be a DmlUnit.
      systemTableDmlUnit.add((DmlUnit)currentUnit);
    } else {
      // Unit type 4 is handled as DDL, as in processDdlAwareOperation, but the context lookup
      // below depends on the DDL behaviour.
      if (currentUnit.getUnitType() == 4) { //DDL
        DdlUnit ddlUnit = (DdlUnit)currentUnit;
        if (stContext == null) {
          CurrentPosition curPos;
          CommitPosition commitPos;
          // Under AWARENESS the latest table context is used. Otherwise the context is taken as of
          // this entry's position and the transaction's commit position.
          if(oracleLogParser.getCurrentDdlBehaviour()==LogParser.DdlBehaviour.AWARENESS) {
            curPos = CurrentPosition.getMaximumPosition();
            commitPos = CommitPosition.getMaximumPosition();
          } else {
            curPos = position;
            commitPos = txnContext.getCommitPosition();
          }
          stContext = oracleLogParser.getTableContextCache().getTableContext(ddlUnit.getBaseObjectId(),
                                                                                                      txnContext.getJournalId(),
                                                                                                      curPos, commitPos, true);
        }
        // The pre-DDL context is stored and the unit waits in the ddl list for processDdl or
        // processResilientDdl at commit.
        ddlUnit.setPreDDLTableContext(stContext);
        ddl.add(ddlUnit);
      } else {
        // Any other unit gets its transaction, table and position and goes straight to the
        // outbound queue.
        OracleRedoOperationUnit opUnit = (OracleRedoOperationUnit)currentUnit;
        opUnit.setTxnContext(txnContext);
        opUnit.setTableContext(stContext);
        opUnit.setCurrentPosition(position);
        oracleLogParser.putInOutboundQueue(currentUnit);
      }
    }
    try {
      // A soft reset after each operation resumes a suspended outer unit if the finished one
      // resolves to null. Failures are wrapped the same way as in processDdlAwareOperation.
      reset(false);
    } catch (CdcException cdce) {
      throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                                                         new Object[] { currentUnit.toString(),
                                                                        currentUnit.getCurrentPosition().toString() },
                                                         cdce.getLocalizableMessage()), cdce);
    }
  }

  /**
   * processes DDL with "aware" setting. 
   * This mode checks to see if we recieved DDL for tables with replicated subscription.
   * 
   * @param txnContext
   * @param commitEntry
   * @return what action it determined for resuming replication. This can be none, restart the reader, etc.
   * @throws StopComponentImmediateAbortException
   * @throws CdcException
   */
  public OracleRedoLogParser.DdlAction processDdlAware(TransactionContextOperation txnContext, LogEntry commitEntry) throws StopComponentImmediateAbortException,
                                                                                                        CdcException {
    // Stays NO_ACTION unless a generated operation asks for more; only ALTER_ADD_SUBOBJECT
    // produces RESTART_READER.
    OracleRedoLogParser.DdlAction action = OracleRedoLogParser.DdlAction.NO_ACTION;
    // Find the lowest nesting level of DDL in the transaction
    long nestingLevel = Long.MAX_VALUE;
    // Holds the text of the first unit found at each new lowest nesting level, so it may be null
    // or empty.
    String ddlStatement = null;
    boolean ddlTextAvailable = false;

    // Single pass for the minimum nesting level. The text flag is set when a new minimum carries
    // non-empty text and is never cleared. Example: level 2 with text "X" and then level 1 with
    // empty text gives nestingLevel 1, an empty ddlStatement and the flag still true. An empty ddl
    // list leaves the flag false.
    for (DdlUnit ddlUnit : ddl) {
      if (nestingLevel > ddlUnit.getNestingLevel()) {
        nestingLevel = ddlUnit.getNestingLevel();
        ddlStatement = ddlUnit.getDdlText();
        //Make sure that if we have more then one DDL parsed for the same nesting level, we will print/use to log the one with the actual context.
        if (null != ddlStatement && ddlStatement.length() > 0 && (ddlTextAvailable == false)) {
          ddlTextAvailable = true;
        }
      }
    }
    // With no DDL text, system-table DML decides the outcome. exec supplies the returned action,
    // then each affected object id that has a table context gets an operation derived from its
    // recorded statement type.
    if (!ddlTextAvailable) {
      action = systemTableDmlUnit.exec(txnContext, commitEntry);
      Set<Long> objectIdList = systemTableDmlUnit.getObjectIds();
      OracleRedoScrapedTableContext tableContext = null;
      // The value returned by generateOpForDdlAware is not stored in this branch. Passing the real
      // object id tells it the target comes from system-table DML rather than from parsed text.
      for (Long objId : objectIdList) {
        tableContext =
            oracleLogParser.getTableContextCache().getTableContext(objId, txnContext.getJournalId(),
                                                                                           CurrentPosition.getMaximumPosition(),
                                                                                           CommitPosition.getMaximumPosition(),
                                                                                           true);
        // Object ids without a current table context are out of scope and produce nothing.
        if (null != tableContext) {
          TsDdlStatementTypes ddlType = systemTableDmlUnit.getDdlStmtType(objId);
          OracleDDLAwarenessParser.TableDDLType ddlAwareType = mapDdlStatementTypeToDdlAwareType(ddlType);
          generateOpForDdlAware(ddlAwareType, tableContext, txnContext, commitEntry, ddlStatement,
                                objId);
        }
      }
    } else {
      // With DDL text available, only units at the lowest nesting level are handled, each one
      // looked up by base object id at the latest context.
      for (DdlUnit ddlUnit : ddl) {
        if (nestingLevel == ddlUnit.getNestingLevel()) { // Only process the lowest nesting level DDL statement
          if (Trace.isOn()) {
            Trace.traceBinary("UnitBuilder. DDL statement is for: ", ddlUnit.getBaseObjectId());
          }
          OracleRedoScrapedTableContext tableContext =
            oracleLogParser.getTableContextCache().getTableContext(ddlUnit.getBaseObjectId(),
                                                                                                   txnContext.getJournalId(),
                                                                                                   CurrentPosition.getMaximumPosition(),
                                                                                                   CommitPosition.getMaximumPosition(),
                                                                                                   true);
          // A DDL on a table without a context is out of scope and is skipped.
          if (tableContext == null) {
            if (Trace.isOn()) {
              Trace.traceBinary("UnitBuilder. OUT of scope DDL (aware): ", ddlUnit.getDdlText());
            }
            continue;
          }

          if (Trace.isOn()) {
            Trace.traceBinary("UnitBuilder. IN scope DDL (aware): ", tableContext.getDbTableName().getFullTableName(), " DDL: ",
                              ddlUnit.getDdlText());
          }
          String ddlText = ddlUnit.getDdlText();
          // Dump the full DDL statements to log
          Trace.traceAlways("DDL text: " + ddlText);
          // parse() sets the parser state that generateOpForDdlAware reads, and -1 marks the
          // target as coming from the parsed text. The action is reassigned for each in-scope
          // unit, so the last one parsed decides the result. A stop request is rethrown, while
          // unparsable text is traced and skipped.
          try {
            ddlParser.parse(ddlText);
            OracleDDLAwarenessParser.TableDDLType ddlType = ddlParser.getDDLType();
            action =
                generateOpForDdlAware(ddlType, tableContext, txnContext, commitEntry, ddlText,
                                      -1);
          } catch (StopComponentImmediateAbortException sciae) {
            // a stop request is passed on
            throw sciae;
          } catch (LogParserException e) {
            // Failed to parse DDL text, ignore
            Trace.traceAlways("Ignoring as cannot parse DDL statment: " + ddlText);
          }
        } else if (Trace.isOn()) {
          Trace.traceBinary("UnitBuilder. Ignoring DDL (aware) with nesting level of ", ddlUnit.getNestingLevel(), ": ",
                            ddlUnit.getDdlText());
        }
      }
    }
    // Pending DDL and system-table DML are cleared only on normal return; an exception leaves both
    // in place.
    ddl.clear();
    systemTableDmlUnit.reset();
    return action;
  }

  /**
   * Process Resilient DDL for scan. Base off the same algorithm as processDdl.
   *
   * Will not do supports for truncate as we do not support truncate  in a resilient
   * scrape environment.
   *
   * @param txnContext    Journal based transaction context
   * @throws CdcException if failure to insure resilient DDL had occured.
   */

  public OracleRedoLogParser.DdlAction processResilientDdl(TransactionContextOperation txnContext,
                                       LogEntry commitEntry) throws StopComponentImmediateAbortException, CdcException {
    // System-table DML is executed first and its action is the only one returned; the DDL units
    // below only add outbound operations.
    OracleRedoLogParser.DdlAction action = systemTableDmlUnit.exec(txnContext, commitEntry);
    // Find the lowest nesting level of DDL in the transaction
    long nestingLevel = Long.MAX_VALUE;
    // Finds the lowest nesting level among pending DDL units. An empty list leaves it at
    // Long.MAX_VALUE and the loop below does nothing.
    for (DdlUnit ddlUnit : ddl) {
      if (nestingLevel > ddlUnit.getNestingLevel()) {
        nestingLevel = ddlUnit.getNestingLevel();
      }
    }
    for (DdlUnit ddlUnit : ddl) {
      String ddlTextStr = ddlUnit.getDdlText();

      if (nestingLevel == ddlUnit.getNestingLevel()) { // Only process the lowest nesting level DDL statement
        // The base object is mapped to its parent, and scope is judged by whether the system-table
        // unit knows an affected context for that parent.
        long parentObjId = systemTableDmlUnit.findParent(ddlUnit.getBaseObjectId());
        OracleRedoScrapedTableContext tableContext = systemTableDmlUnit.getAffectedScrapedTableContext(parentObjId);
        DdlEntry.Action unitAction = ddlUnit.getAction();
        // Only an in-scope ALTER TABLE is emitted. Every other action is traced and dropped.
        if (DdlEntry.Action.ALTER_TABLE == unitAction) {
          if (tableContext == null) {
            if (Trace.isOn()) {
              Trace.traceBinary("UnitBuilder. OUT of scope DDL: ", ddlUnit.getDdlText());
            }
            continue;
          }

          if (Trace.isOn()) {
            Trace.traceBinary("UnitBuilder. IN scope DDL: ", tableContext.getDbTableName().getFullTableName(), " DDL: ", ddlTextStr);
          }
          // The statement type comes from the parent's system-table changes. Position and commit
          // time come from the commit entry, so the emitted unit sits at the commit point.
          ddlUnit.setDdlStmtType(systemTableDmlUnit.getDdlStmtType(parentObjId));
          ddlUnit.setTxnContext(txnContext);
          ddlUnit.setTableContext(tableContext) ;
          ddlUnit.setCurrentPosition(commitEntry.getCurrentLogPosition());
          // make sure the commit time is there too.
          ddlUnit.setCommitTimeInMilliseconds(commitEntry.getTimeInMilliseconds());
          oracleLogParser.putInOutboundQueue(ddlUnit);
        } else {
          // Only ALTER TABLE is of interest
          if (Trace.isOn()) {
            Trace.traceBinary("UnitBuilder. OUT of scope DDL (", unitAction.toString(), "): ", ddlTextStr);
          }
        }
      } else if (Trace.isOn()) {
        Trace.traceBinary("UnitBuilder. Ignoring DDL with nesting level of ", ddlUnit.getNestingLevel(), ": ", ddlTextStr);
      }
    }
    // Both pending collections are emptied only on normal return, ready for the next transaction.
    ddl.clear();      // clean it up
    systemTableDmlUnit.reset();           // clean out for new units
    return action;
  }


  /**
   * parse DDL details for DML drops tables and other action
   *
   * @param txnContext    Journal based transaction context
   */

  public OracleRedoLogParser.DdlAction processDdl(TransactionContextOperation txnContext, LogEntry commitEntry) throws StopComponentImmediateAbortException,
                                                                                                  CdcException {
    // Same order as processResilientDdl: system-table DML executes first and supplies the returned
    // action.
    OracleRedoLogParser.DdlAction action = systemTableDmlUnit.exec(txnContext, commitEntry);

    // Find the lowest nesting level of DDL in the transaction
    long nestingLevel = Long.MAX_VALUE;
    // Finds the lowest nesting level among pending DDL units; only units at that level are
    // emitted.
    for (DdlUnit ddlUnit : ddl) {
      if (nestingLevel > ddlUnit.getNestingLevel()) {
        nestingLevel = ddlUnit.getNestingLevel();
      }
    }
    for (DdlUnit ddlUnit : ddl) {
      String ddlTextStr = ddlUnit.getDdlText();

      if (nestingLevel == ddlUnit.getNestingLevel()) { // Only process the lowest nesting level DDL statement
        // Scope is judged through the parent object of the DDL's base object, as in
        // processResilientDdl.
        long parentObjId = systemTableDmlUnit.findParent(ddlUnit.getBaseObjectId());
        OracleRedoScrapedTableContext tableContext = systemTableDmlUnit.getAffectedScrapedTableContext(parentObjId);
        DdlEntry.Action unitAction = ddlUnit.getAction();
        // A unit is out of scope when it has no affected table context or when its action is a
        // view, materialized view, trigger, synonym or summary kind. Every other action is
        // emitted.
        if (null == tableContext || DdlEntry.Action.CREATE_MATERIALIZED_VIEW == unitAction ||
            DdlEntry.Action.ALTER_MATERIALIZED_VIEW == unitAction || DdlEntry.Action.DROP_MATERIALIZED_VIEW == unitAction ||
            DdlEntry.Action.CREATE_MATERIALIZED_VIEW_LOG == unitAction || DdlEntry.Action.ALTER_MATERIALIZED_VIEW_LOG == unitAction ||
            DdlEntry.Action.DROP_MATERIALIZED_VIEW_LOG == unitAction || DdlEntry.Action.CREATE_TRIGGER == unitAction ||
            DdlEntry.Action.ALTER_TRIGGER == unitAction || DdlEntry.Action.ENABLE_TRIGGER == unitAction ||
            DdlEntry.Action.DISABLE_TRIGGER == unitAction || DdlEntry.Action.DROP_TRIGGER == unitAction ||
            DdlEntry.Action.CREATE_VIEW == unitAction || DdlEntry.Action.DROP_VIEW == unitAction ||
            DdlEntry.Action.ALTER_VIEW == unitAction || DdlEntry.Action.CREATE_SYNONYM == unitAction ||
            DdlEntry.Action.DROP_SYNONYM == unitAction || DdlEntry.Action.ALTER_SYNONYM == unitAction ||
            DdlEntry.Action.CREATE_PUBLIC_SYNONYM == unitAction || DdlEntry.Action.DROP_PUBLIC_SYNONYM == unitAction ||
            DdlEntry.Action.ALTER_PUBLIC_SYNONYM == unitAction || DdlEntry.Action.CREATE_SUMMARY == unitAction ||
            DdlEntry.Action.DROP_SUMMARY == unitAction || DdlEntry.Action.ALTER_SUMMARY == unitAction) {
          if (Trace.isOn()) {
            Trace.traceBinary("UnitBuilder. OUT of scope DDL (", unitAction.toString(), "): ", ddlTextStr);
          }
        } else {
          if (Trace.isOn()) {
            Trace.traceBinary("UnitBuilder. IN scope DDL (", unitAction.toString(), "):", ddlTextStr);
          }
          // Truncate text is parsed to tell a whole-table truncate from a partition or
          // subpartition truncate. Any other parse result, or a parse failure, falls back to the
          // type derived from system-table DML.
          if (DdlEntry.Action.TRUNCATE_TABLE == unitAction) {
            if (Trace.isOn()) {
              Trace.trace("Truncate table statement received: " + ddlTextStr);
            }
            try {
              ddlParser.parse(ddlTextStr);
              OracleDDLAwarenessParser.TableDDLType ddlType = ddlParser.getDDLType();
              // The truncate may not be on the table but on a partition or subpartition: parse text to get truncate type
              if (OracleDDLAwarenessParser.TableDDLType.TRUNCATE == ddlType) { // truncate table
                ddlUnit.setDdlStmtType(TsDdlStatementTypes.TRUNCATE_TABLE);
              } else if (OracleDDLAwarenessParser.TableDDLType.ALTER_TRUNCATE_SUBOBJECT == ddlType) {
                ddlUnit.setDdlStmtType(TsDdlStatementTypes.TRUNCATE_PARTITION);
              } else {
                ddlUnit.setDdlStmtType(systemTableDmlUnit.getDdlStmtType(parentObjId));
                Trace.traceAlways("Using statment type " + ddlUnit.getDdlStmtType() +
                                  " for unexpectedly not truncate DDL statment: " + ddlTextStr);
              }
            } catch (LogParserException e) {
              // Failed to parse DDL text, ignore
              ddlUnit.setDdlStmtType(systemTableDmlUnit.getDdlStmtType(parentObjId));
              Trace.traceAlways("Using statment type " + ddlUnit.getDdlStmtType() + " as cannot parse DDL statment: " +
                                ddlTextStr);
            }
          } else if (DdlEntry.Action.DROP_TABLE == unitAction) {
            // DROP TABLE statements may carry a recycle bin id segment; remove it if present
            // so the statement can be handled as a normal DDL.
            String ddlText = ddlUnit.getDdlText();
            if (Trace.isOn()) {
              Trace.traceBinary("UnitBuilder. Drop table statement received: ", ddlTextStr);
            }
            // The stored text is replaced only when a recycle-bin segment is present. The
            // statement type is then taken from system-table DML as for other DDL.
            if (OracleDDLAwarenessParser.hasRecycleBin(ddlText)) {
              ddlUnit.replaceDdlText(OracleDDLAwarenessParser.removeRecycleBin(ddlText));
              if (Trace.isOn()) {
                Trace.traceBinary("UnitBuilder. Drop table without recycle bin: ", ddlTextStr);
              }
            }
            ddlUnit.setDdlStmtType(systemTableDmlUnit.getDdlStmtType(parentObjId));
          } else {
            // All remaining in-scope actions take their statement type from the parent's
            // system-table changes.
            ddlUnit.setDdlStmtType(systemTableDmlUnit.getDdlStmtType(parentObjId));
          }
          // Every emitted unit is stamped with the transaction, the table context and the commit
          // entry's position and time before it is queued.
          ddlUnit.setTxnContext(txnContext);
          ddlUnit.setTableContext(tableContext) ;
          ddlUnit.setCurrentPosition(commitEntry.getCurrentLogPosition());
          // make sure the commit time is there too.
          ddlUnit.setCommitTimeInMilliseconds(commitEntry.getTimeInMilliseconds());

          oracleLogParser.putInOutboundQueue(ddlUnit);
        }
      } else if (Trace.isOn()) {
        Trace.traceBinary("UnitBuilder. Ignoring DDL with nesting level of ", ddlUnit.getNestingLevel(), ": ", ddlTextStr);
      }
    }
    // Both pending collections are emptied only on normal return, so the next commit starts from
    // nothing.
    ddl.clear();      // clean it up
    systemTableDmlUnit.reset();           // clean out for new units
    return action;
  }

  /*
   * True if system table changes or DDL units are still pending.
   */
  public boolean hasOutstandingDdl() {
    // Returns true when either system-table DML or DDL units are still waiting for a commit-time
    // pass.
    if (systemTableDmlUnit.isNonEmpty() == false && ddl.isEmpty() == true) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Get a string representation of the class.
   *
   * @return a string representation of the class.
   */
  @Override
  public String toString() {
    // Shows the unit in progress when there is one; otherwise falls back to the Object-style class
    // name and hash.
    if (currentUnit != null)
      return currentUnit.toString();
    else
      return getClass().getName() + '@' + Integer.toHexString(hashCode());

  }

  /**
   * Give the redo unit to the decoder queue
   *
   * @throws com.galtetix.ts.exception.StopComponentImmediateAbortException
   *          , pretty much not expoected
   */
  public void putInRedoUnitQueue(OracleRedoUnit redoUnit) throws StopComponentImmediateAbortException {
    // Retries until the put succeeds. Each attempt first honours a suspend request, which may
    // block or throw the stop exception. A broken wait only triggers another attempt, so the unit
    // is never dropped.
    boolean success = false;
    while (!success) {
      oracleLogParser.handleSuspendRequest();
      success = true;
      try {
        redoUnitQueue.putEntry(redoUnit);
      } catch (WaitBrokenException wbe) {
        success = false;
      }
    }
  }

  /**
   * Flush the redo unit queue
   * @param waitIfFull if true will wait if the queue is full, otherwise flushes only if data available
   */
  public void flushRedoUnitQueue(boolean waitIfFull) throws StopComponentImmediateAbortException {
    // With waitIfFull, a broken wait is retried after handling suspends. Without it, a single
    // attempt is made and a broken wait ends the call.
    boolean success = false;
    while (!success) {
      oracleLogParser.handleSuspendRequest();
      success = true;
      try {
        redoUnitQueue.flushWritingArray(waitIfFull);
      } catch (WaitBrokenException wbe) {
        if (waitIfFull) {
          success = false;
        }
      }
    }
  }

  /**
   * Flush the redo unit queue without interruption
   */
  public void flushRedoUnitQueueNoSuspend() {
    // One non-blocking flush attempt with no suspend handling. A broken wait simply ends the call.
    try {
      redoUnitQueue.flushWritingArray(false);
    } catch (WaitBrokenException wbe) {
    }
  }

  /**
   * Consider flushing the redo unit queue
   */
  public void considerFlushingRedoUnitQueue() {
    // The queue itself decides whether a flush is due; a broken wait ends the call.
    try {
      redoUnitQueue.considerFlushing();
    } catch (WaitBrokenException wbe) {
    }
  }

  /*
   * @see com.galtetix.ts.engine.component.AbstractPipelineNode#delegateCreateOutputQueue()
   */
  @Override
  protected CdcQueue<OracleRedoUnit> delegateCreateOutputQueue() {
    // Also stores the queue in redoUnitQueue, which the put and flush methods need. Capacity comes
    // from the CDC queue size property, the name includes the controller id, and the queue shares
    // this node's stop-request state.
    redoUnitQueue = new MemoryEstimatableBufferedQueue<OracleRedoUnit>(new Queue<>(TsProperties.getCdcQueueSize(),
                                                                                         "OracleRedoBuilderDecoderQueue:" +
                                                                                         getController().getId(),
                                                                                         getStopRequestState(),
                                                                                         DebugCategories.SCRAPE));
    return redoUnitQueue;
  }

  /*
   * @see com.galtetix.ts.engine.component.AbstractPipelineNode#delegateCreatePipelineJobs()
   */
  @Override
  protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
    // no jobs of its own
    return Collections.emptyList();
  }

  /*
   * @see com.galtetix.ts.engine.component.AbstractPipelineNode#getDebugCategory()
   */
  @Override
  public DebugCategories getDebugCategory() {
    // Uses the owning pipeline component's debug category instead of keeping one here.
    return getPipelineComponent().getDebugCategory();
  }

  /**
   * True only for a complete DDL unit whose base object's parent is a system table. The local ddl
   * variable shadows the field of the same name.
   */
  public boolean isSystemTableDDL() {
    boolean isSystemTable = false;
    if (currentUnit instanceof DdlUnit) {
      
      //get parent object id
      DdlUnit ddl = (DdlUnit) currentUnit;
      
      // findParent is consulted only after the unit is complete.
      if(ddl.isComplete()){
        long parentObjectId = systemTableDmlUnit.findParent(ddl.getBaseObjectId());
        if (oracleLogParser.isSystemTable(parentObjectId))
          isSystemTable = true;
      }
      
    }
    return isSystemTable;
  }

  /**
   * Maps the DDL statement type (TsDdlStatementTypes) to the OracleDDLAwarenessParser.TableDDLType which will be used to 
   * determine the final action that needs to be performed by infosphere cdc. 
   * @param ddlType - TsDdlStatementTypes
   * @return - matchin OracleDDLAwarenessParser.TableDDLType
   */
  private OracleDDLAwarenessParser.TableDDLType mapDdlStatementTypeToDdlAwareType(TsDdlStatementTypes ddlType){
    // Anything not listed, including statement types with no awareness meaning, maps to IGNORE,
    // which makes generateOpForDdlAware send nothing.
    OracleDDLAwarenessParser.TableDDLType returnType = OracleDDLAwarenessParser.TableDDLType.IGNORE;
    switch (ddlType) {
    /* Map column additions and drops to a suspicious DDL,
     * since both can impact the record size
     */
      case ADD_COLUMN:
      case DROP_COLUMN:
      case ALTER_COLUMN:
        returnType = OracleDDLAwarenessParser.TableDDLType.ALTER_SUSPICIOUS;
        break;
      // Partition truncate and drop map to sub-object types, which generateOpForDdlAware sends as
      // critical or skips depending on whether table mapping is managed independently.
      case TRUNCATE_PARTITION:
        returnType = OracleDDLAwarenessParser.TableDDLType.ALTER_TRUNCATE_SUBOBJECT;
        break;
      case TRUNCATE_TABLE: 
        returnType = OracleDDLAwarenessParser.TableDDLType.TRUNCATE;
        break;
      case DROP_PARTITION:{ 
        returnType = OracleDDLAwarenessParser.TableDDLType.ALTER_DROP_SUBOBJECT;
        break;
      }
      case ADD_PARTITION:
        returnType = OracleDDLAwarenessParser.TableDDLType.ALTER_ADD_SUBOBJECT;
        break;
      case DROP_TABLE:
        returnType = OracleDDLAwarenessParser.TableDDLType.DROP;
        break;
      case DROP_SUPPLEMENTAL_LOG:
        returnType = OracleDDLAwarenessParser.TableDDLType.ALTER_DROP_SUPPLEMENTAL;
        break;
      default: //ignore default.
        returnType = OracleDDLAwarenessParser.TableDDLType.IGNORE;
        break;
    }
    return returnType;
  }

  private OracleRedoLogParser.DdlAction generateOpForDdlAware(OracleDDLAwarenessParser.TableDDLType ddlType, OracleRedoScrapedTableContext tableContext,
                                          TransactionContextOperation txnContext, LogEntry commitEntry,
                                          String ddlText, long objectId) throws CdcException {
    // Returns NO_ACTION in every case except ALTER_ADD_SUBOBJECT, which returns RESTART_READER.
    OracleRedoLogParser.DdlAction action = OracleRedoLogParser.DdlAction.NO_ACTION;
    // DROP is checked first. Only a drop of the replicated table itself reaches the critical
    // operation below; other drops are sent as suspicious or not at all.
    if (ddlType == OracleDDLAwarenessParser.TableDDLType.DROP) {
      if (Trace.isOn()) {
        Trace.trace("Validating if the drop table is on the actual replicated table " + ddlParser.getObjectName() + " table context name " +
                    tableContext.getDbTableName().getTableName());
      }
      // A real object id means the call came from system-table DML. The drop is sent as suspicious
      // only when that object is in scope, and the method returns here either way.
      if(objectId!=-1){
        if (systemTableDmlUnit.isInScopeObjectId(objectId)) {
          if (Trace.isOn()) {
            Trace.trace("Sending Suspicious DDL ");
          }
          handleDdl('z', 'L',  commitEntry.getCurrentLogPosition(),
                   txnContext, tableContext, ddlText);
        } 
        return action;
      } else {
        // With -1, the parsed object name is compared, ignoring case, with the context's table
        // name. Example: a parsed name "orders" against context "ORDERS" matches and falls through
        // to the critical operation; any other name is sent as suspicious and returns.
        if(!ddlParser.getObjectName().equalsIgnoreCase(tableContext.getDbTableName().getTableName())){
          if (Trace.isOn()) {
            Trace.trace("Sending Suspicious DDL ");
          }
          handleDdl('z', 'L',  commitEntry.getCurrentLogPosition(), 
                  txnContext, tableContext, ddlText);
          return action;
        }
      }
    }
    // handleDdl picks the first code when DDL text exists and the second when it is null or empty.
    if (ddlType == OracleDDLAwarenessParser.TableDDLType.DROP || ddlType == OracleDDLAwarenessParser.TableDDLType.RENAME) {
      if (Trace.isOn()) {
        Trace.trace("Sending Critical DDL ");
      }
      handleDdl( 'y', 'Q',  commitEntry.getCurrentLogPosition(), 
          txnContext, tableContext, ddlText);
    } else if (ddlType == OracleDDLAwarenessParser.TableDDLType.ALTER_TRUNCATE_SUBOBJECT ||
               ddlType == OracleDDLAwarenessParser.TableDDLType.ALTER_DROP_SUBOBJECT) {
      // When table mapping is not managed independently, sub-object truncates and drops are sent
      // as critical. Otherwise they are skipped with a trace warning and a source event.
      if( !TsProperties.getTableMappingManagedIndependently() ) {
        if (Trace.isOn()) {
          Trace.trace("Sending Critical DDL ");
        }
        handleDdl( 'y', 'Q',  commitEntry.getCurrentLogPosition(), 
                txnContext, tableContext, ddlText);
      } else {
        //remove the trailing character for pretty printing
        String prettyPrintDdlText = (ddlText == null || ddlText.isEmpty()) ? "" : ddlText.substring(0, ddlText.length() - 1);
        Trace.traceAlways("Warning: CDC was instructed to ignore \"" + prettyPrintDdlText +
                          "\" . Customer must ensure data integrity outside CDC");
        EventLogger.logSourceEvent(EventType.W_CDC_LOG_PARSER_SKIP_TRUNCATE,
                                   new String[] { prettyPrintDdlText, commitEntry.getCurrentLogPosition().toString() }, null,
                                   "SHAREDSCRAPE", getClass());
      }
    } else if (ddlType == OracleDDLAwarenessParser.TableDDLType.ALTER_SUSPICIOUS) {
      if (Trace.isOn()) {
        Trace.trace("Sending Suspicious DDL ");
      }
      handleDdl('z', 'L',  commitEntry.getCurrentLogPosition(), 
            txnContext, tableContext, ddlText) ;
    } else if (ddlType == OracleDDLAwarenessParser.TableDDLType.ALTER_ADD_SUBOBJECT) {
      Trace.traceAlways("Request reader restart for ALTER_ADD_SUBOBJECT " + tableContext.getDbTableName().toString() + "@" +
                        OracleRedoBookmarkHandler.bytesToString(commitEntry.getCurrentLogPosition().getBytes()));
      // The table structure is captured only when the target came from parsed text (objectId -1).
      // The reader restart is requested in both cases.
      if (-1 == objectId) {
        LatestBookmarkContext latestBookmarkContext = 
          (new LatestBookmarkContextFactory()).createContext(LatestBookmarkEvent.CAPTURE_TABLE_HISTORY, 
                                                             tableContext.getDbTableName());
        ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(tableContext.getDbTableName(), null, null, 
                                                                                     latestBookmarkContext);
      }
      action = OracleRedoLogParser.DdlAction.RESTART_READER;
    } else if (ddlType == OracleDDLAwarenessParser.TableDDLType.TRUNCATE) {
      if (Trace.isOn()) {
        Trace.trace("Sending TRUNCATE ");
      }
      // A whole-table truncate is sent as a DML operation; the DDL text only appears in the trace.
      createAndSendDMLOperation('T', commitEntry.getCurrentLogPosition(), 
                                txnContext, tableContext, ddlText);
    } else if (ddlType == OracleDDLAwarenessParser.TableDDLType.ALTER_DROP_SUPPLEMENTAL) {
      if (Trace.isOn()) {
        Trace.traceAlways("Sending OP_DROP_SUPPL_LOG_DDL ");
      }
      // Dropping supplemental logging is sent as a DDL operation without text.
      createAndSendDDLOperation('V', commitEntry.getCurrentLogPosition(), txnContext, tableContext) ;
    }
    return action;
  }


  void handleDdl(char ddlTextExistsOpCode, char ddlTextDoesntExistOpCode, 
                 CurrentPosition cp, TransactionContextOperation txnContext, 
                 OracleRedoScrapedTableContext tableContext, String ddlText) 
                                                 throws StopComponentImmediateAbortException {
     // Example: handleDdl('z', 'L', ...) with non-empty text sends code 'z' with the text, while
     // null or "" sends code 'L' without text.
     if (ddlText !=null && !ddlText.isEmpty()) {
       createAndSendDDLOperation(ddlTextExistsOpCode, cp, txnContext, tableContext, ddlText);
     } else {
       createAndSendDDLOperation(ddlTextDoesntExistOpCode, cp, txnContext, tableContext);        
     }
  }
  

  void createAndSendDDLOperation(char opCode, CurrentPosition cp, TransactionContextOperation txnContext,
                                 OracleRedoScrapedTableContext tableContext, String ddlText) throws StopComponentImmediateAbortException {
    // Builds the operation with its text and wraps it for the outbound queue.
    DataDefinitionOperation ddlOp = createDdlOperation(opCode, cp, txnContext, tableContext, ddlText);
    sendOperation(ddlOp);
  }

  /**
   * @param opCode
   * @param cp
   * @param txnContext
   * @param tableContext
   * @throws StopComponentImmediateAbortException
   */
  void createAndSendDDLOperation(char opCode, CurrentPosition cp, TransactionContextOperation txnContext,
                                 OracleRedoScrapedTableContext tableContext) throws StopComponentImmediateAbortException {
    // Same as the overload above but without DDL text.
    DataDefinitionOperation ddlOp = createDdlOperation(opCode, cp, txnContext, tableContext);
    sendOperation(ddlOp);
  }

  /**
   * @param opCode
   * @param cp
   * @param txnContext
   * @param tableContext
   */
  public DataDefinitionOperation createDdlOperation(char opCode, CurrentPosition cp, TransactionContextOperation txnContext,
                                                    OracleRedoScrapedTableContext tableContext) {
    // The factory receives a fixed 0 as its second argument in both overloads.
    return SourceOperationFactory.createSourceDdlOperation(opCode, 0, cp, txnContext, tableContext);
  }

  /**
   * @param opCode
   * @param cp
   * @param txnContext
   * @param tableContext
   */
  public DataDefinitionOperation createDdlOperation(char opCode, CurrentPosition cp, TransactionContextOperation txnContext,
                                                    OracleRedoScrapedTableContext tableContext, String ddlText) {
    // Text-carrying variant of the factory call; otherwise identical to the overload above.
    return SourceOperationFactory.createSourceDdlOperation(opCode, 0, cp, txnContext, tableContext, ddlText);
  }


  void createAndSendDMLOperation(char opCode, CurrentPosition cp, TransactionContextOperation txnContext,
                                 OracleRedoScrapedTableContext tableContext, String ddlText) throws StopComponentImmediateAbortException {
    // The operation carries no DDL text; the text is used only in the trace below.
    DataManipulationOperation dmlOp =
      SourceOperationFactory.createSourceDmlOperation(opCode, 0, cp, txnContext, tableContext);
    if (Trace.isOn()) {
      Trace.trace("Sending DML " + opCode + " " + dmlOp.toString() + " DDL Text " + ddlText);
    }
    sendOperation(dmlOp);
  }

  void sendOperation(SourceOperation op) throws StopComponentImmediateAbortException {
    // The source operation is wrapped in a SourceOpUnit so it travels the same outbound queue as
    // redo units.
    SourceOpUnit orsOp = new SourceOpUnit(op);
    oracleLogParser.putInOutboundQueue(orsOp);
  }

  public String getDDLText() {
    // Returns an empty string unless the current unit is a complete DdlUnit; in that case the
    // unit's own text is returned, which may be null.
    String text = "";
    if (currentUnit instanceof DdlUnit) {
      DdlUnit unit = (DdlUnit) currentUnit;
      if (unit.isComplete()) {
        text = unit.getDdlText();
      }
    }
    return text;
  }

}
