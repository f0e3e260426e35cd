/*
 * Assembles Oracle redo logical log entries into units and routes them onward to the redo parser.
 * `add` feeds each entry into the unit being built and chooses the unit class from the entry's
 * link type. An entry that the current unit flags as unexpected pushes that unit onto a stack, and
 * `reset` pops it back once the nested unit is done. When a unit is finished, the
 * `process*Operation` methods send DML to the parser's outbound queue. They also hold system table
 * DML and DDL units until commit, when `processDdl`, `processResilientDdl` or `processDdlAware`
 * turn the top-level DDL into operations and clear that held state. A separate buffered output
 * queue carries redo units, and its put and flush calls retry after broken waits.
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
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.history.ScrapedTableContextCacheById;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.scrapers.operations.DataDefinitionOperation;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.SourceOperationFactory;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleDDLAwarenessParser;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogParser;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoScrapedTableContext;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.DdlEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.LogicalLogEntry;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.MemoryEstimatableBufferedQueue;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * Pipeline node whose state is shared across calls: one unit in progress, a stack of interrupted
 * units, and the system table changes and DDL units collected since the last commit processing.
 */
@TsStatisticProvider
public class UnitBuilder extends AbstractPipelineNode<LogEntry, OracleRedoUnit>
{
    /**
     * Assigned only in delegateCreateOutputQueue, so the put, flush and consider-flushing methods
     * below need that method to have run first.
     */
    private CdcQueue<OracleRedoUnit> redoUnitQueue;

    /**
     * The unit now being filled; null means no unit is in progress. add creates one from the link
     * type of the entry that starts it, and reset replaces it with whatever the unit's own reset
     * returns.
     */
    private OracleRedoUnit currentUnit = null;
    /**
     * Receives DML units whose table context is a system table (see processCurrentOperation).
     * processDdl and processResilientDdl execute and reset it; resetSystemDmlUnit discards it.
     */
    private SystemTableDmlUnit systemTableDmlUnit = null;
    /**
     * DDL units gathered until commit processing. Each of processDdl, processResilientDdl and
     * processDdlAware reads the whole list and clears it on normal completion.
     */
    private ArrayList<DdlUnit> ddl = null;
    /**
     * Units interrupted by a nested operation, last pushed on top. A soft reset pops at most one
     * per call; a hard reset empties the stack before anything can be popped.
     */
    private Stack<OracleRedoUnit> nestedUnits = new Stack<OracleRedoUnit>();
    /**
     * One parser instance reused for every DDL text; getDDLType and getObjectName report on the
     * most recent parse call, so parse must come first each time.
     */
    private OracleDDLAwarenessParser ddlParser = new OracleDDLAwarenessParser();

    @TsStatistic
    public volatile long numberOfSingleBlockEntries = 0;
    /**
     * Counts logical entries accepted by add. Entries of link type 5, null entries and entries
     * that fail the completeness or link-type checks are not counted.
     */
    @TsStatistic
    public volatile long numberOfEntries = 0;
    /**
     * Position of the first log entry of the most recently accepted logical entry; volatile so
     * statistic readers on other threads see the latest value.
     */
    @TsStatistic
    public volatile CurrentPosition currentBuilderPosition = null;
    /**
     * Scrape time taken from the same logical entry as currentBuilderPosition, updated together
     * with it in add.
     */
    @TsStatistic
    public volatile long currentBuilderTimeStamp = 0;
    private OracleRedoLogParser oracleLogParser;

    /**
     * Creates the system table unit and the DDL list before calling reset(true). At that point
     * currentUnit is still null, so the reset only empties the nested-unit stack.
     */
    public UnitBuilder(OracleRedoLogParser oracleLogParser) throws com.galtetix.ts.i18n.CdcException, SQLException
    {
        super(oracleLogParser.getPipelineComponent(), "DML Unit Builder");
        
        this.oracleLogParser = oracleLogParser;
        systemTableDmlUnit = new SystemTableDmlUnit(oracleLogParser);
        ddl = new ArrayList<DdlUnit>();
        reset(true);
    }

    /**
     * Returns a new, empty unit for a link type, for example 3 gives a SingleEntryDmlUnit. An
     * unknown type is traced and yields null, which add turns into a LogParserException. Type 5
     * never reaches here from add because it is dropped earlier.
     */
    public static OracleRedoOperationUnit getUnitByLinkType(int type)
    {
        OracleRedoOperationUnit unit = null;

        switch (type)
        {
            case 2:
                unit = new LinkedDmlUnit();
                break;
            case 1:
                unit = new MultiEntryDmlUnit();
                break;
            case 3:
                unit = new SingleEntryDmlUnit();
                break;
            case 7:
                unit = new MultiEntryIOTDmlUnit();
                break;
            case 4:
                unit = new MultiRowMultiEntryIOTDmlUnit();
                break;
            case 6:
                unit = new DdlUnit();
                break;
            default:
                Trace.traceAlways("Unxpected link type " + type);
                break;
        }

        return unit;
    }

    /**
     * Accepts one complete logical entry into the current unit. It rejects or drops some entries,
     * moves the current unit to the stack if the entry interrupts it, and starts a new unit when
     * none is in progress. Throws LogParserException for incomplete entries or unknown link types.
     */
    public void add(LogicalLogEntry logicalLogEntry) throws LogParserException
    {
        if (null == logicalLogEntry)
        {
            Trace.traceAlways("Unexpected null entry ignored");
            return;
        }

        // entries of link type 5 are dropped
        if (5 == logicalLogEntry.unitElement.getLinkType())
        {
            if (Trace.isOn())
            {
                Trace.trace("Dropping entry at " + logicalLogEntry.firstLogEntryCurPos.toString() + ":" + logicalLogEntry.toString());
            }
            return;
        }

        // Incomplete entries are rejected with an exception rather than stored, so callers must
        // finish assembling an entry before adding it.
        if (false == logicalLogEntry.isComplete())
        {
            Trace.traceAlways("Incomplete entry cannot be added to unit");
            throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedError,
                                                               new Object[]
                                                               {
                                                                   logicalLogEntry.toString(),
                                                                   logicalLogEntry.firstLogEntryCurPos.toString()
                                                               }, null), null);
        }

        // A single block operation may occur intra another, and is treated
        // as a nested operation.
        // I.e Row Chains or Fetching of a LOB blocks within
        // an existing operation
        // This also handles "partially" linked updates - where
        // we may have some uncommitted operations
        // Pushes the current operation onto the stack and replaces it with...
        if (isUnexpected(logicalLogEntry))
        {
            if (Trace.isOn())
            {
                Trace.trace("Nested operation pushing: " + currentUnit.toString() + " because of: " + logicalLogEntry.toString());
            }
            // The interrupted unit is kept intact on the stack. Clearing currentUnit makes the
            // block below build a fresh unit from this entry's own link type. The later reset that
            // finishes that nested unit pops the interrupted one back so its remaining entries can
            // be added.
            nestedUnits.push(currentUnit);
            currentUnit = null;
        }

        // we should be free of un-expected entries now
        if (null == currentUnit)
        {
            // Only the entry that opens a unit decides its class; later entries are added to that
            // unit whatever their link type, unless isUnexpected diverts them.
            currentUnit = getUnitByLinkType(logicalLogEntry.unitElement.getLinkType());
            if (null == currentUnit)
            {
                throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedError,
                                                                   new Object[]
                                                                   {
                                                                       logicalLogEntry.toString(),
                                                                       logicalLogEntry.firstLogEntryCurPos.toString()
                                                                   }, null), null);
            }
        }
        numberOfEntries++; // Kind of a lie as we are counting Logical Log
        // Entries instead of Entry blocks.
        currentBuilderPosition = logicalLogEntry.firstLogEntryCurPos;
        currentBuilderTimeStamp = logicalLogEntry.firstLogEntryScrapeTime;
        currentUnit.add(logicalLogEntry);
    }

    /**
     * @return true if there is no current unit
     */
    public boolean isEmpty()
    {
        if (null == currentUnit)
        {
            return true;
        }
        return false;
    } // end isEmpty()

    /**
     * @return true if we already have a complete row
     */
    public boolean isComplete()
    {
        if (null == currentUnit)
        {
            return false;
        }

        return currentUnit.isComplete();
    } // end isComplete()

    /**
     * Pure test with no effect on builder state: a null entry, an internal operation, or an entry
     * that flags itself to be skipped all count as ignorable. Acting on the result is left to the
     * caller.
     */
    public boolean shouldIgnore(LogicalLogEntry logicalLogEntry)
    {
        if (logicalLogEntry == null)
        {
            return true;
        }

        // Internal operations are ignored
        if (logicalLogEntry.entry.isInternalOp())
        {
            return true;
        }

        // non replication operations should be ignored
        if (logicalLogEntry.entry.shouldIgnore())
        {
            return true;
        }

        return false;
    }

    /**
     * Nothing can interrupt a unit that does not exist, so the answer is false without a current
     * unit. Otherwise the current unit judges whether the entry belongs to it.
     */
    public boolean isUnexpected(LogicalLogEntry logicalLogEntry)
    {
        if (null == currentUnit)
        {
            return false;
        }

        return currentUnit.isUnexpected(logicalLogEntry);
    }

    /**
     * A hard reset empties the nested stack, then lets the current unit reset itself. A soft reset
     * keeps the stack. In both cases, if the current unit's reset returns null and a unit is
     * waiting, one unit is popped. For example, after a nested row chain piece completes, its
     * reset returns null and the interrupted update on the stack becomes current again.
     */
    public void reset(boolean hard) throws LogParserException
    {
        if (hard)
        {
            nestedUnits.clear();
        }

        if (null != currentUnit)
        {
            // The unit decides what should stay current after its reset, which may be itself,
            // another unit or null; only a null result allows a nested unit to be resumed.
            currentUnit = currentUnit.reset(hard);
        }

        // handle nested units
        if (currentUnit == null && !nestedUnits.empty())
        {
            currentUnit = nestedUnits.pop();
            if (null != currentUnit && Trace.isOn())
            {
                Trace.trace("Nested operation poping: " + currentUnit.toString());
            }
        }
    }

    /**
     * Discards the collected system table changes and pending DDL units without sending anything
     * onward.
     */
    public void resetSystemDmlUnit()
    {
        systemTableDmlUnit.reset();
        ddl.clear();
    }

    /**
     * Passes the table context cache and scraper id straight to the system table unit.
     */
    public void initSystemDmlInitHistoryCache(ScrapedTableContextCacheById<OracleRedoScrapedTableContext, OracleRedoColumnMetadata> tableContextCache,  int scraperId)
    {
        systemTableDmlUnit.initHistoryCache(tableContextCache, scraperId);
    }

    /**
     * Treats the current unit as a DmlUnit. The assert is checked only when assertions are
     * enabled, and otherwise a different unit type fails at the cast. Unlike
     * processCurrentOperation, it neither queues the unit nor resets the builder; it returns the
     * prepared unit to the caller.
     */
    public DmlUnit processBookmarkOperation(TransactionContextOperation txnContext, OracleRedoScrapedTableContext stContext, CurrentPosition position) throws com.galtetix.ts.i18n.CdcException
    {
        assert(currentUnit instanceof DmlUnit) : "Bookmark Operation is not DML";
        DmlUnit dml = (DmlUnit) currentUnit;

        //to convert data which we have saved are in incomplete state to complete state.
        dml = (DmlUnit) currentUnit;
        dml.assemble();

        dml.setTxnContext(txnContext);
        dml.setTableContext(stContext);
        dml.setCurrentPosition(position);
        return dml;
    }

    /**
     * Decides only from the given table context's object id, not from the current unit; a null
     * context always gives false.
     */
    public boolean isCurrentUnitASystemTableOperation(OracleRedoScrapedTableContext stContext)
    {
        if (null != stContext)
        {
            return oracleLogParser.isSystemTable(stContext.getObjectId().getObjectId());
        }
        return false;
    }

    /**
     * For a DDL unit (unit type 4, as the cast shows), records the table context as it was before
     * the DDL and holds the unit for processDdlAware at commit. Any other unit type is not sent
     * anywhere. In both cases the builder is then soft reset.
     */
    public void processDdlAwareOperation(TransactionContextOperation txnContext, OracleRedoScrapedTableContext stContext, CurrentPosition position) throws com.galtetix.ts.i18n.CdcException
    {
        //ddl Unit has to be added before we do reset
        //as we query the affected table on commit.
        //But we need a table_context
        if (currentUnit.getUnitType() == 4)
        {
            DdlUnit ddlUnit = (DdlUnit) currentUnit;

            if (stContext == null)
            {
                // For DDL commands we never use the compatibility mode - we force the table context to be the current
                // DDL will at most only affect the current table definition - so asume the table context to have the same
                // structure/ mappings as the current table - do not use # filters.
                stContext = (OracleRedoScrapedTableContext) oracleLogParser.getTableContextCache().getTableContext(ddlUnit.getBaseObjectId(), txnContext.getJournalId(),
                                                                                                                           CurrentPosition.getMaximumPosition(),
                                                                                                                           CommitPosition.getMaximumPosition(),
                                                                                                                           true);
            }
            ddlUnit.setPreDDLTableContext(stContext);
            ddl.add(ddlUnit);
        }

        //we need to square bracket processing. Fortunately the exceptions are captured early on.
        try
        {
            // If currentUnit.reset throws, currentUnit has not yet been replaced, so the error
            // message below describes the unit whose reset failed.
            reset(false);
        } catch (com.galtetix.ts.i18n.CdcException cdce)
        {
            throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                                                               new Object[]
                                                               {
                                                                   currentUnit.toString(),
                                                                   currentUnit.getCurrentPosition().toString()
                                                               }, cdce.getLocalizableMessage()), cdce);
        }
    }

    /**
     * Routes the finished current unit one of three ways. A system table context sends it to the
     * system table unit. A DDL unit is held in the DDL list with its pre-DDL context. Any other
     * unit gets its transaction, table context and position and goes straight to the outbound
     * queue. A soft reset follows in every case.
     */
    public void processCurrentOperation(TransactionContextOperation txnContext, OracleRedoScrapedTableContext stContext, CurrentPosition position) throws StopComponentImmediateAbortException, com.galtetix.ts.i18n.CdcException
    {
        if (isCurrentUnitASystemTableOperation(stContext))
        {
            // The cast assumes units on system tables are always DML units; a DdlUnit arriving
            // with a system table context would fail here.
            systemTableDmlUnit.add((DmlUnit) currentUnit);
        } else
        {
            if (currentUnit.getUnitType() == 4)
            {
                DdlUnit ddlUnit = (DdlUnit) currentUnit;

                if (stContext == null)
                {
                    // For DDL commands we never use the compatibility mode - we force the table context to be the current
                    // DDL will at most only affect the current table definition - so asume the table context to have the same
                    // structure/ mappings as the current table - do not use # filters.
                    stContext = (OracleRedoScrapedTableContext) oracleLogParser.getTableContextCache().getTableContext(ddlUnit.getBaseObjectId(),
                                                                                                                               txnContext.getJournalId(),
                                                                                                                               position,
                                                                                                                               txnContext.getCommitPosition(),
                                                                                                                               true);
                }
                ddlUnit.setPreDDLTableContext(stContext);
                ddl.add(ddlUnit);
            } else
            {
                OracleRedoOperationUnit opUnit = ((OracleRedoOperationUnit) currentUnit);
                opUnit.setTxnContext(txnContext);
                opUnit.setTableContext(stContext);
                opUnit.setCurrentPosition(position);
                // Only this branch sends a unit onward immediately; system table DML and DDL units
                // wait for commit processing.
                oracleLogParser.putInOutboundQueue(currentUnit);
            }
        }
        //we need to square bracket processing. Fortunately the exceptions are captured early on.
        try
        {
            reset(false);
        } catch (com.galtetix.ts.i18n.CdcException cdce)
        {
            throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedDmlParsingError,
                                                               new Object[]
                                                               {
                                                                   currentUnit.toString(),
                                                                   currentUnit.getCurrentPosition().toString()
                                                               }, cdce.getLocalizableMessage()), cdce);
        }
    
    }
    /**
     * Classifies the top level DDL statements collected for the transaction and
     * sends the resulting operations for replicated tables to the outbound queue.
     * 
     * @param txnContext
     *            - of the transaction being read
     * @param commitEntry
     * @return the action the reader has to take
     * @throws StopComponentImmediateAbortException
     * @throws com.galtetix.ts.i18n.CdcException
     */
    public OracleRedoLogParser.DdlAction processDdlAware(TransactionContextOperation txnContext, LogEntry commitEntry) throws StopComponentImmediateAbortException, com.galtetix.ts.i18n.CdcException
    {
        // Stays NO_ACTION unless an ALTER_ADD_SUBOBJECT statement for a replicated table is found,
        // which turns it into RESTART_READER for the caller.
        OracleRedoLogParser.DdlAction action = OracleRedoLogParser.DdlAction.NO_ACTION;

        //figure out min ddl depth.
        long nestingLevel = Long.MAX_VALUE;
        for (DdlUnit ddlUnit : ddl)
        {
            if (nestingLevel > ddlUnit.getNestingLevel())
            {
                nestingLevel = ddlUnit.getNestingLevel();
            }
        }

        //find toplevel ddl statments for our table get table context from ddl unit
        //and send to outbound queue
        for (DdlUnit ddlUnit : ddl)
        {
            //check for nesting level
            if (nestingLevel == ddlUnit.getNestingLevel())
            {

                if (Trace.isOn())
                {
                    Trace.traceBinary("UnitBuilder. DDL statement is for: ", ddlUnit.getBaseObjectId());
                }
                // The context is fetched again at maximum positions; a null result means the base
                // object is not replicated, and the statement is only traced.
                OracleRedoScrapedTableContext tableContext = (OracleRedoScrapedTableContext) oracleLogParser.getTableContextCache().getTableContext(ddlUnit.getBaseObjectId(), 
                                                                                                                                              txnContext.getJournalId(),
                                                                                                                                              CurrentPosition.getMaximumPosition(),
                                                                                                                                              CommitPosition.getMaximumPosition(),
                                                                                                                                              true);

                if (tableContext == null)
                {
                    if (Trace.isOn())
                    {
                        Trace.traceBinary("UnitBuilder. OUT of scope DDL (aware): ", ddlUnit.getDdlText());
                    }
                } 
                else
                {
                    if (Trace.isOn())
                    {
                        Trace.traceBinary("UnitBuilder. IN scope DDL (aware): ", tableContext.getDbTableName().getFullTableName(), " DDL: ", ddlUnit.getDdlText());
                    }

                    //Create an operation send it to the outbound queue.

                    // remove  trailing ';'
                    String ddlText = ddlUnit.getDdlText();
                    // The last character is cut off for the warning and event text only; the
                    // parser below still gets the full text. For "TRUNCATE TABLE T;" the message
                    // shows "TRUNCATE TABLE T".
                    String prettyPrintDdlText = ddlText.substring(0, ddlText.length() - 1);

                    try
                    {
                        ddlParser.parse(ddlText);
                        OracleDDLAwarenessParser.TableDDLType  ddlType = ddlParser.getDDLType();
                        
                        // A DROP whose parsed object name differs from the context's table name,
                        // compared ignoring case, is sent as an 'L' operation. The continue then
                        // skips the 'Q' handling that a DROP of the table itself would get.
                        if(ddlType == OracleDDLAwarenessParser.TableDDLType.DROP)
                        {
                            Trace.trace("Validating if the drop table is on the actual replicated table " + ddlParser.getObjectName() + " table context name " + tableContext.getDbTableName().getTableName());
                            if(!ddlParser.getObjectName().equalsIgnoreCase(tableContext.getDbTableName().getTableName()))
                            {
                                DataDefinitionOperation ddlOp = SourceOperationFactory.createSourceDdlOperation('L',
                                                                                                                0,
                                                                                                                commitEntry.getCurrentLogPosition(),
                                                                                                                txnContext, tableContext);
                                Trace.trace("Sending Suspicious DDL " + ddlOp.toString() + " DDL Text " + ddlUnit.getDdlText());
                                SourceOpUnit orsOp = new SourceOpUnit(ddlOp);
                                oracleLogParser.putInOutboundQueue(orsOp);
                                continue;
                            }
                        }

                        // A DROP of the replicated table itself, or a RENAME, is queued as a 'Q'
                        // operation at the commit entry's log position.
                        if( ddlType == OracleDDLAwarenessParser.TableDDLType.DROP || 
                            ddlType == OracleDDLAwarenessParser.TableDDLType.RENAME )
                        {

                            DataDefinitionOperation ddlOp = SourceOperationFactory.createSourceDdlOperation('Q',
                                                                                                            0,
                                                                                                            commitEntry.getCurrentLogPosition(),
                                                                                                            txnContext, tableContext);

                            if(Trace.isOn())
                            {
                                Trace.trace("Sending Critical DDL " + ddlOp.toString());
                            }
                            SourceOpUnit orsOp = new SourceOpUnit(ddlOp);
                            oracleLogParser.putInOutboundQueue(orsOp);
                        }
                        else if(ddlType == OracleDDLAwarenessParser.TableDDLType.ALTER_TRUNCATE_SUBOBJECT)
                        {
                            // The table-mapping property decides: when mappings are not managed
                            // independently the statement goes out as a 'Q' operation. Otherwise
                            // it is skipped with a traced warning and a logged source event naming
                            // the statement and commit position.
                            if (!TsProperties.getTableMappingManagedIndependently())
                            {
                                // send as critical DDL
                                DataDefinitionOperation ddlOp = SourceOperationFactory.createSourceDdlOperation('Q',
                                                                                                                0,
                                                                                                                commitEntry.getCurrentLogPosition(),
                                                                                                                txnContext, tableContext);
                                if(Trace.isOn())
                                {
                                    Trace.trace("Sending Critical DDL " + ddlOp.toString());
                                }
                                SourceOpUnit orsOp = new SourceOpUnit(ddlOp);
                                oracleLogParser.putInOutboundQueue(orsOp);
                            } else
                            {
                                Trace.traceAlways("Warning: CDC was instructed to ignore \"" + prettyPrintDdlText + "\" . Customer must ensure data integrity outside CDC");
                                EventLogger.logSourceEvent(
                                        EventType.W_CDC_LOG_PARSER_SKIP_TRUNCATE,
                                        new String[]{prettyPrintDdlText, commitEntry.getCurrentLogPosition().toString()}, null, "SHAREDSCRAPE", this.getClass());
                            }
                        }
                        else if(ddlType == OracleDDLAwarenessParser.TableDDLType.ALTER_SUSPICIOUS)
                        {
                            DataDefinitionOperation ddlOp = SourceOperationFactory.createSourceDdlOperation('L',
                                                                                                            0,
                                                                                                            commitEntry.getCurrentLogPosition(),
                                                                                                            txnContext, tableContext);

                            if(Trace.isOn())
                            {
                                Trace.trace("Sending Suspicious DDL " + ddlOp.toString());
                            }
                            SourceOpUnit orsOp = new SourceOpUnit(ddlOp);
                            oracleLogParser.putInOutboundQueue(orsOp);
                        }
                        else if (ddlType == OracleDDLAwarenessParser.TableDDLType.ALTER_ADD_SUBOBJECT)
                        {
                            // Captures the table structure again and asks for a reader restart
                            // instead of queuing an operation. Several such statements still give
                            // the same single RESTART_READER result.
                            Trace.traceAlways("Request reader restart for ALTER_ADD_SUBOBJECT");
                            ScrapedTableContextStorage.getInstance().captureTableStructureForReplication(tableContext.getDbTableName(), null, null);
                            action = OracleRedoLogParser.DdlAction.RESTART_READER;
                        }
                        else if (ddlType == OracleDDLAwarenessParser.TableDDLType.TRUNCATE)
                        {
                            // TRUNCATE is sent as a DML operation with code 'T', not as a DDL
                            // operation, at the commit entry's position.
                            DataManipulationOperation dmlOp = SourceOperationFactory.createSourceDmlOperation('T',
                                                                                                              0,
                                                                                                              commitEntry.getCurrentLogPosition(),
                                                                                                              txnContext,
                                                                                                              tableContext);
                            if(Trace.isOn())
                            {
                                Trace.trace("Sending TRUNCATE " + dmlOp.toString());
                            }
                            SourceOpUnit orsOp = new SourceOpUnit(dmlOp);
                            oracleLogParser.putInOutboundQueue(orsOp);
                        }
                        else if( ddlType == OracleDDLAwarenessParser.TableDDLType.ALTER_DROP_SUPPLEMENTAL )
                        {
                            DataDefinitionOperation ddlOp = SourceOperationFactory.createSourceDdlOperation('V',
                                                                                                            0,
                                                                                                            commitEntry.getCurrentLogPosition(),
                                                                                                            txnContext, tableContext);

                            if(Trace.isOn())
                            {
                                Trace.trace("Sending OP_DROP_SUPPL_LOG_DDL " + ddlOp.toString());
                            }
                            SourceOpUnit orsOp = new SourceOpUnit(ddlOp);
                            oracleLogParser.putInOutboundQueue(orsOp);
                        }
                        
                    } catch (StopComponentImmediateAbortException sciae)
                    {
                        throw sciae;
                    }catch (LogParserException e)
                    {
                        Trace.traceAlways("Ignoring as cannot parse DDL statment: " + ddlText);
                    }
                }
            } else
            {
                if (Trace.isOn())
                {
                    Trace.traceBinary("UnitBuilder. Ignoring DDL (aware) with nesting level of ", ddlUnit.getNestingLevel(), ": ", ddlUnit.getDdlText());
                }
            }
        } // for (DDLUnit ddlUnit : ddl)

        // Clearing here means the next commit starts with no DDL units; it is reached only when
        // the loop completes without an exception.
        ddl.clear();

        return action;
    } // processDDLAware()

    /**
     * Executes the collected system table changes first and keeps their action as the result. It
     * then forwards only top-level ALTER TABLE units whose table is replicated, as DdlUnits
     * carrying statement type, transaction, context, and the commit entry's position and time. It
     * clears the DDL list and resets the system table unit at the end.
     */
    public OracleRedoLogParser.DdlAction processResilientDdl(TransactionContextOperation txnContext, LogEntry commitEntry) throws StopComponentImmediateAbortException, com.galtetix.ts.i18n.CdcException
    {
        // the system table changes are executed first
        OracleRedoLogParser.DdlAction action = systemTableDmlUnit.exec(txnContext, commitEntry);

        long nestingLevel = Long.MAX_VALUE;
        for (DdlUnit ddlUnit : ddl)
        {
            if (nestingLevel > ddlUnit.getNestingLevel())
            {
                nestingLevel = ddlUnit.getNestingLevel();
            }
        }

        for (DdlUnit ddlUnit : ddl)
        {
            String ddlTextStr = ddlUnit.getDdlText();

            //find toplevel ddl statments for our table get table context from syscol.
            if (nestingLevel == ddlUnit.getNestingLevel())
            {
                // Resolves the statement's base object to a parent id through the system table
                // changes; that id drives both the context lookup and the statement type below.
                long matchId = systemTableDmlUnit.findParent(ddlUnit.getBaseObjectId());

                OracleRedoScrapedTableContext tableContext = systemTableDmlUnit.getAffectedScrapedTableContext(matchId);
                // only ALTER TABLE statements are sent
                DdlEntry.Action unitAction = ddlUnit.getAction();

                // Every action other than ALTER TABLE is treated as out of scope here, even for
                // replicated tables.
                if (DdlEntry.Action.ALTER_TABLE == unitAction)
                {
                    if (tableContext == null)
                    {
                        if (Trace.isOn())
                        {
                            Trace.traceBinary("UnitBuilder. OUT of scope DDL: ", ddlUnit.getDdlText());
                        }
                    } else
                    {
                        if (Trace.isOn())
                        {
                            Trace.traceBinary("UnitBuilder. IN scope DDL: ", tableContext.getDbTableName().getFullTableName(), " DDL: ", ddlTextStr);
                        }
                        ddlUnit.setDdlStmtType(systemTableDmlUnit.getDdlStmtType(matchId));
                        ddlUnit.setTxnContext(txnContext);
                        ddlUnit.setTableContext(tableContext);
                        ddlUnit.setCurrentPosition(commitEntry.getCurrentLogPosition());
                        ddlUnit.setCommitTimeInMilliseconds(commitEntry.getTimeInMilliseconds());
                        oracleLogParser.putInOutboundQueue(ddlUnit);
                    }
                } else
                {
                    if (Trace.isOn())
                    {
                        Trace.traceBinary("UnitBuilder. OUT of scope DDL (", unitAction.toString(), "): ", ddlTextStr);
                    }
                }
            } else
            {
                if (Trace.isOn())
                {
                    Trace.traceBinary("UnitBuilder. Ignoring DDL with nesting level of ", Long.valueOf(ddlUnit.getNestingLevel()), ": ", ddlTextStr);
                }
            }
        }
        ddl.clear();
        systemTableDmlUnit.reset();
        return action;
    }

    /**
     * Executes the collected system table changes and sends the top level DDL
     * statements of replicated tables to the outbound queue.
     * 
     * @param txnContext
     *            - of the transaction being read
     * @param commitEntry
     * @return the action returned by the system table changes
     * @throws StopComponentImmediateAbortException
     * @throws com.galtetix.ts.i18n.CdcException
     */
    public OracleRedoLogParser.DdlAction processDdl(TransactionContextOperation txnContext, LogEntry commitEntry) throws StopComponentImmediateAbortException, com.galtetix.ts.i18n.CdcException
    {
        // the system table changes are executed first
        OracleRedoLogParser.DdlAction action = systemTableDmlUnit.exec(txnContext, commitEntry);

        long nestingLevel = Long.MAX_VALUE;
        for (DdlUnit ddlUnit : ddl)
        {
            if (nestingLevel > ddlUnit.getNestingLevel())
            {
                nestingLevel = ddlUnit.getNestingLevel();
            }
        }

        for (DdlUnit ddlUnit : ddl)
        {
            String ddlTextStr = ddlUnit.getDdlText();

            //find toplevel ddl statments for our table get table context from syscol.
            if (nestingLevel == ddlUnit.getNestingLevel())
            {
                long matchId = systemTableDmlUnit.findParent(ddlUnit.getBaseObjectId());

                OracleRedoScrapedTableContext tableContext = systemTableDmlUnit.getAffectedScrapedTableContext(matchId);
                DdlEntry.Action unitAction = ddlUnit.getAction();

                // A null context means the table is not replicated. Any of the listed actions is
                // also only traced, even when the table is replicated.
                if (null == tableContext
                    || // Table not on repl
                    DdlEntry.Action.CREATE_MATERIALIZED_VIEW == unitAction
                    || DdlEntry.Action.ALTER_MATERIALIZED_VIEW == unitAction
                    || DdlEntry.Action.DROP_MATERIALIZED_VIEW == unitAction
                    || DdlEntry.Action.CREATE_MATERIALIZED_VIEW_LOG == unitAction
                    || DdlEntry.Action.ALTER_MATERIALIZED_VIEW_LOG == unitAction
                    || DdlEntry.Action.DROP_MATERIALIZED_VIEW_LOG == unitAction
                    || DdlEntry.Action.CREATE_TRIGGER == unitAction
                    || DdlEntry.Action.ALTER_TRIGGER == unitAction
                    || DdlEntry.Action.ENABLE_TRIGGER == unitAction
                    || DdlEntry.Action.DISABLE_TRIGGER == unitAction
                    || DdlEntry.Action.DROP_TRIGGER == unitAction
                    || DdlEntry.Action.CREATE_VIEW == unitAction
                    || DdlEntry.Action.DROP_VIEW == unitAction
                    || DdlEntry.Action.ALTER_VIEW == unitAction
                    || DdlEntry.Action.CREATE_SYNONYM == unitAction
                    || DdlEntry.Action.DROP_SYNONYM == unitAction
                    || DdlEntry.Action.ALTER_SYNONYM == unitAction
                    || DdlEntry.Action.CREATE_PUBLIC_SYNONYM == unitAction
                    || DdlEntry.Action.DROP_PUBLIC_SYNONYM == unitAction
                    || DdlEntry.Action.ALTER_PUBLIC_SYNONYM == unitAction
                    || DdlEntry.Action.CREATE_SUMMARY == unitAction
                    || DdlEntry.Action.DROP_SUMMARY == unitAction
                    || DdlEntry.Action.ALTER_SUMMARY == unitAction)
                {
                    if (Trace.isOn())
                    {
                        Trace.traceBinary("UnitBuilder. OUT of scope DDL (", unitAction.toString(), "): ", ddlTextStr);
                    }
                } else
                {
                    if (Trace.isOn())
                    {
                        Trace.traceBinary("UnitBuilder. IN scope DDL (", unitAction.toString(), "):", ddlTextStr);
                    }

                    if (DdlEntry.Action.TRUNCATE_TABLE == unitAction)
                    {
                        if (Trace.isOn())
                        {
                            Trace.trace("Truncate table statement received: " + ddlTextStr);
                        }

                            try
                            {
                                // The text is parsed again to tell a whole-table truncate from a
                                // subobject truncate; any other result, or a parse failure, falls
                                // back to the statement type taken from the system table changes.
                                ddlParser.parse(ddlTextStr);
                                OracleDDLAwarenessParser.TableDDLType  ddlType = ddlParser.getDDLType();
                                if( OracleDDLAwarenessParser.TableDDLType.TRUNCATE == ddlType ) 
                                {
                                    ddlUnit.setDdlStmtType(TsDdlStatementTypes.TRUNCATE_TABLE);
                                }
                                else if( OracleDDLAwarenessParser.TableDDLType.ALTER_TRUNCATE_SUBOBJECT == ddlType ) 
                                {
                                    ddlUnit.setDdlStmtType(TsDdlStatementTypes.TRUNCATE_PARTITION);
            
                                }
                                else
                                {
                                    // fall back to the statement type from the system tables
                                    ddlUnit.setDdlStmtType(systemTableDmlUnit.getDdlStmtType(matchId));
                                    Trace.traceAlways("Using statment type " +  ddlUnit.getDdlStmtType() + " for unexpectedly not truncate DDL statment: " + ddlTextStr);
            
                                }
                            } catch(LogParserException e)
                            {
                                // fall back to the statement type from the system tables
                                ddlUnit.setDdlStmtType(systemTableDmlUnit.getDdlStmtType(matchId));
                                Trace.traceAlways("Using statment type " +  ddlUnit.getDdlStmtType() + " as cannot parse DDL statment: " + ddlTextStr);
                            }
                        
                    }
                    else if (DdlEntry.Action.DROP_TABLE == unitAction)
                    {
                        // This is a drop table from replicated capture table
                        // on source. The recycle bin part is removed from the
                        // DDL text if present.

                        String ddlText = ddlUnit.getDdlText();
                        if (Trace.isOn())
                        {
                            Trace.traceBinary("UnitBuilder. Drop table statement received: ", ddlTextStr);
                        }
                        // The recycle bin part is removed from the unit's text before it is
                        // queued. The trace below prints ddlTextStr, which still holds the text
                        // read before the replacement.
                        if (OracleDDLAwarenessParser.hasRecycleBin(ddlText))
                        {
                            ddlUnit.replaceDdlText(OracleDDLAwarenessParser.removeRecycleBin(ddlText));
                            if (Trace.isOn())
                            {
                                Trace.traceBinary("UnitBuilder. Drop table without recycle bin: ", ddlTextStr);
                            }
                        }
                        ddlUnit.setDdlStmtType(systemTableDmlUnit.getDdlStmtType(matchId));
                    } else
                    {
                        ddlUnit.setDdlStmtType(systemTableDmlUnit.getDdlStmtType(matchId));
                    }

                    // Set for every in-scope unit regardless of action: position and commit time
                    // come from the commit entry, not from the DDL's own redo position.
                    ddlUnit.setTxnContext(txnContext);
                    ddlUnit.setTableContext(tableContext);
                    ddlUnit.setCurrentPosition(commitEntry.getCurrentLogPosition());
                    ddlUnit.setCommitTimeInMilliseconds(commitEntry.getTimeInMilliseconds());
                    oracleLogParser.putInOutboundQueue(ddlUnit);
                }
            } else
            {
                if (Trace.isOn())
                {
                    Trace.traceBinary("UnitBuilder. Ignoring DDL with nesting level of ", Long.valueOf(ddlUnit.getNestingLevel()), ": ", ddlTextStr);
                }
            }
        } // for (DDLUnit ddlUnit : ddl)

        // Both the DDL list and the system table unit are emptied only after every unit was
        // handled, so hasOutstandingDdl is false afterwards.
        ddl.clear();
        systemTableDmlUnit.reset();

        return action;
    } // processDDL()

    /**
     * True while system table changes or DDL units are waiting for one of the commit processing
     * methods.
     */
    public boolean hasOutstandingDdl()
    {
        if (systemTableDmlUnit.isNonEmpty() || !ddl.isEmpty())
        {
            return true;
        }
        return false;
    }

    /**
     * Delegates to the current unit when there is one, so trace lines that print the builder show
     * the unit in progress.
     */
    @Override
    public String toString()
    {
        if (null != currentUnit)
        {
            return currentUnit.toString();
        }
        return (getClass().getName() + '@' + Integer.toHexString(hashCode()));
    }

    /**
     * Retries until the entry is accepted: each attempt first honours a pending suspend request,
     * and a WaitBrokenException only triggers another attempt. The loop ends only on success or
     * when an exception propagates out of it.
     */
    public void putInRedoUnitQueue(OracleRedoUnit redoUnit) throws StopComponentImmediateAbortException
    {
        boolean success = false;
        while (true != success)
        {
            oracleLogParser.handleSuspendRequest();

            success = true;
            //we always want this.. Do not change to false..
            try
            {
                redoUnitQueue.putEntry(redoUnit);
            } catch (WaitBrokenException wbe)
            {
                success = false;
            }
        }
    } // end putInRedoUnitQueue()

    /**
     * With waitIfFull true, a broken wait causes another suspend check and another flush attempt.
     * With false, one attempt is made and a broken wait simply ends the loop.
     */
    public void flushRedoUnitQueue(boolean waitIfFull) throws StopComponentImmediateAbortException
    {
        boolean success = false;
        while (true != success)
        {
            oracleLogParser.handleSuspendRequest();

            success = true;
            try
            {
                redoUnitQueue.flushWritingArray(waitIfFull);
            } catch (WaitBrokenException wbe)
            {
                if (waitIfFull)
                {
                    success = false;
                }
            }
        }
    } // end flushRedoUnitQueue()

    /**
     * Single flush attempt without waiting and without a suspend check; a broken wait is ignored.
     */
    public void flushRedoUnitQueueNoSuspend()
    {
        try
        {
            redoUnitQueue.flushWritingArray(false);
        }
        catch (WaitBrokenException e)
        {
            // just swallow the signal.
            return;
        }
    }
    
    /*
     * Lets the queue consider flushing the in-process buffer even if the buffer
     * is not full.
     */
    public void considerFlushingRedoUnitQueue()
    {
        try
        {
            redoUnitQueue.considerFlushing();
        }
        catch (WaitBrokenException e)
        {
            // just swallow the signal.
            return;
        }
    }
    
    @Override
    protected CdcQueue<OracleRedoUnit> delegateCreateOutputQueue()
    {
        // The queue is sized from the CDC queue-size property, named with the controller id, tied
        // to this node's stop-request state, and wrapped in a memory-estimating buffered queue.
        // The field keeps the same instance that is returned.
        redoUnitQueue = new MemoryEstimatableBufferedQueue<OracleRedoUnit>(new com.galtetix.ts.util.queue.Queue<OracleRedoUnit> (TsProperties.getCdcQueueSize(), "OracleRedoBuilderDecoderQueue:" + getController().getId(), getStopRequestState(), DebugCategories.SCRAPE));
    
        return redoUnitQueue;
    } // end delegateCreateOutputQueue()
    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, com.galtetix.ts.i18n.CdcException
    {
        // The node runs no pipeline jobs of its own; its work happens only through calls made by
        // the redo parser.
        return Collections.emptyList();
    }

    @Override
    public DebugCategories getDebugCategory()
    {
        return getPipelineComponent().getDebugCategory();
    }
    
    /**
     * True only when the current unit is a complete DdlUnit whose base object's parent, as found
     * by the system table unit, is a system table. The local variable ddl hides the field of the
     * same name inside this method.
     */
    public boolean isSystemTableDDL()
    {
    	boolean isSystemTable = false;
        if(currentUnit instanceof DdlUnit)
        {                    
          DdlUnit ddl = (DdlUnit) currentUnit;
          if(ddl.isComplete())
          {
        	  long parentObjectId = systemTableDmlUnit.findParent(ddl.getBaseObjectId());
        	  if(oracleLogParser.isSystemTable(parentObjectId))
        		  isSystemTable = true;
        	  
          }
        }
        return isSystemTable;
    }
    
    /**
     * Returns the text of a complete current DDL unit; otherwise returns an empty string.
     */
    public String getDDLText()
    {
    	String text = "";
        if(currentUnit instanceof DdlUnit)
        {                    
          DdlUnit unit = (DdlUnit) currentUnit;
          if(unit.isComplete())
          {
        	  text = unit.getDdlText();
          }
        }
    	return text;
    }
}//end class UnitBuilder
