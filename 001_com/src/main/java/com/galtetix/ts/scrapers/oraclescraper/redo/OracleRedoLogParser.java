/*
 * Parses Oracle redo log entries into source operations, one committed transaction at a time, and
 * routes them through a UnitBuilder whenever the public builder field is set (otherwise through
 * the base LogParser queues). parseCommittedTxn opens the transaction, fills in the transaction
 * context from its begin entry, then picks a DML, DDL or DDL-aware loop from the transaction type.
 * Each loop pulls entries from the open transaction and filters them by start point, table history
 * and recursion prevention. It joins related 'J'/'Z' entries into logical units for the builder,
 * then settles outstanding DDL, which may restart the log reader. Begin entries and
 * transaction-link entries are intercepted earlier, in handleLogEntry, to record session data and
 * update transaction DBAs. The shared per-transaction state (begin entry, start-point flag) is
 * valid only between openCommittedTxn and closeCommittedTxn.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.PrereleaseInfo;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.oracle.redo.OracleRedoColumnMetadata;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.source.AbstractSourceMirrorPipelineController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.OracleRedoTransactionId;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.handlers.OracleRedoBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.LogParserException;
import com.galtetix.ts.scrapers.cdc.TransactionQueues;
import com.galtetix.ts.scrapers.history.OracleRedoScrapedTableContextStorage;
import com.galtetix.ts.scrapers.history.ScrapedTableContextCacheById;
import com.galtetix.ts.scrapers.history.ScrapedTableContextCacheByName;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.SourceOperationFactory;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.scrapers.oraclescraper.OracleRedoLogParserComponent;
import com.galtetix.ts.scrapers.oraclescraper.redo.logicallog.LogicalLogEntry;
import com.galtetix.ts.scrapers.oraclescraper.redo.parserunit.DmlUnit;
import com.galtetix.ts.scrapers.oraclescraper.redo.parserunit.OracleRedoDmlUnitDecoder;
import com.galtetix.ts.scrapers.oraclescraper.redo.parserunit.OracleRedoUnit;
import com.galtetix.ts.scrapers.oraclescraper.redo.parserunit.SourceOpUnit;
import com.galtetix.ts.scrapers.oraclescraper.redo.parserunit.UnitBuilder;
import com.galtetix.ts.source.rules.ScopeType;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleEnvironment;
import com.galtetix.ts.util.queue.WaitBrokenException;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The volatile public counters below are exposed as statistics and are only incremented by the
 * parsing loops in this class.
 */
@TsStatisticProvider
public class OracleRedoLogParser extends LogParser
{

    /**
     * Result of settling outstanding DDL at commit: RESTART_READER makes
     * builderProcessOutstandingDdl ask the log reader to stop and restart, and NO_ACTION leaves
     * the reader running.
     */
    public static enum DdlAction
    {
        NO_ACTION, RESTART_READER
    }

    /**
     * Connection identifier taken from the customer database parameters in the constructor. It is
     * the TNS name, or the TNS description when the name is empty.
     */
    private String serviceName = null;

    // Used to relay information between BeginTxn and Commit Txn
    private LogEntry beginTransLogRec = null;
    /**
     * When non-null, every outbound, flush and suspend path in this class goes through this
     * builder's redo-unit queue instead of the base class queues.
     * putInOutboundQueue(OracleRedoUnit), buildAUnit and initHistoryCache dereference it without a
     * null check.
     */
    public UnitBuilder builder = null;
    /**
     * History cache keyed by object id, created in initHistoryCache and used to find the table
     * context of each log entry.
     */
    private ScrapedTableContextCacheById<OracleRedoScrapedTableContext, OracleRedoColumnMetadata> tableContextCache;
    /**
     * Object ids of the scraped system tables, rebuilt by determineLogReaderInScopeSet.
     * isSystemTable needs that method to have run first, because until then the set is null.
     */
    private HashSet<Long> systemTableObjectIds;
    /**
     * Latches true at the first entry of the open transaction found past the starting point.
     * openCommittedTxn resets it to false.
     */
    private boolean pastStartingPointCurrentTransaction = false;
    // Whether session information of begin-transaction entries is decoded.
    private boolean decodeSessionInfo = true;
    /**
     * Turns a built DmlUnit into a source operation. Used only when a TS_BOOKMARK image is parsed.
     */
    private OracleRedoDmlUnitDecoder dmlDecoder = new OracleRedoDmlUnitDecoder();
    /**
     * Holds session information saved from begin-transaction entries and copies it onto
     * transaction contexts. cleanupWhenStoppingAlways closes it and sets it to null.
     */
    private OracleRedoSessionHistory sessionHistory = null;

    /** Value of an unknown DBA. */
    public static final long UNKNOWN_DBA = 0;

    private JournalBookmark earliestBookmark = null;

    /**
     * Entries dropped because they were not past the starting point (see isUsableLogEntry).
     */
    @TsStatistic
    public volatile long filteredEntriesForStartPoint = 0;
    /**
     * Entries dropped because no table context exists for their object at the looked-up position.
     */
    @TsStatistic
    public volatile long filteredEntriesForActivePoint = 0;
    /**
     * Entries dropped by the recursion-prevention check for tables applied by this product.
     */
    @TsStatistic
    public volatile long filteredEntriesForRecursionPrevention = 0;
    /**
     * Counts DML transactions that produced at least one operation, incremented once per
     * transaction at its first kept entry.
     */
    @TsStatistic
    public volatile long DmlTransactions = 0;
    /**
     * Counts DDL and DDL-aware transactions that produced at least one operation, incremented once
     * per transaction.
     */
    @TsStatistic
    public volatile long DdlTransactions = 0;
    
    

    /**
     * Besides the base setup, resolves the service name and the session-decoding property, and
     * opens the session history from the same database parameters.
     */
    public OracleRedoLogParser(OracleRedoLogParserComponent component, String subscriptionName) throws CdcException,
        SQLException
    {
        super(component, subscriptionName);
        serviceName = customerDatabaseParams.getOraTnsName();
        // An empty TNS name falls back to the full TNS description. This needs getOraTnsName to
        // return a non-null value, or equals would throw.
        if (serviceName.equals(""))
        {
            serviceName = customerDatabaseParams.getOraTnsDescription();
        }

        decodeSessionInfo = TsProperties.decodeSessionInfo();
        sessionHistory = new OracleRedoSessionHistory(customerDatabaseParams);
    }

    /**
     * Closes the session history before the base cleanup. Setting the field to null means any
     * later session call in this parser would fail with a NullPointerException.
     */
    @Override
    protected void cleanupWhenStoppingAlways()
    {
        sessionHistory.close();
        sessionHistory = null;
        super.cleanupWhenStoppingAlways();
    }

    /**
     * Override to change the number of parser threads built.
     */
    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs()
    {
        // Exactly one LogParserPipelineJob is created, so a single parser thread runs.
        List<PipelineJob> jobList = new ArrayList<PipelineJob>(1);

        jobList.add(new LogParserPipelineJob());
        
        return jobList;
    }

    /**
     * Put a source operation into the outbound queue.
     */
    @Override
    protected void putInOutboundQueue(SourceOperation sourceOp) throws StopComponentImmediateAbortException
    {
        // With a builder, the operation is wrapped in a SourceOpUnit and queued among the redo
        // units, so it keeps its order relative to the units the builder produces.
        if (builder != null)
        {        
            SourceOpUnit orsOp = new SourceOpUnit(sourceOp);

            char opType = sourceOp.getOperationType();

            // Operation types 'P', 'p' and 'S' mark the unit for flushing when it reaches the
            // redo-unit queue.
            if (opType == 'P' || opType == 'p' || opType == 'S')
            {
                orsOp.setFlush(true);
            }

            builder.putInRedoUnitQueue(orsOp);
            // The last queued position is updated only after the unit is accepted by the builder
            // queue.
            updateLastQueuedPosition(sourceOp);
        }
        else
        {
            super.putInOutboundQueue(sourceOp);
        }
    }

    /**
     * Queues an already built unit directly. It needs builder to be non-null, because no fallback
     * to the base queue exists here.
     */
    public final void putInOutboundQueue(OracleRedoUnit unit) throws StopComponentImmediateAbortException
    {
        // Only units of type 3 are cast to SourceOpUnit to take their operation's position; other
        // unit types leave the last queued position unchanged.
        builder.putInRedoUnitQueue(unit);
        
        // Unit type 3 carries a source operation
        if (unit.getUnitType() == 3)
        {
            updateLastQueuedPosition(((SourceOpUnit) unit).getSourceOperation());
        }
    }
    
    /**
     * Flush the outbound queue, and reset it for the next set of rows.
     */
    @Override
    protected void flushOutboundQueue() throws StopComponentImmediateAbortException
    {
        // Passing true asks the builder for a flush of its redo-unit queue.
        // flushOutboundQueueNoSuspend below uses the builder's no-suspend variant instead.
        if (builder != null)
        {
            builder.flushRedoUnitQueue(true);
        }
        else
        {
            super.flushOutboundQueue();
        }
    }

    @Override
    protected void flushOutboundQueueNoSuspend()
    {
        if (builder != null)
        {
            builder.flushRedoUnitQueueNoSuspend();
        }
        else
        {
            super.flushOutboundQueueNoSuspend();
        }
    }

    @Override
    protected void considerFlushingOutboundQueue()
    {
        // Lets the builder decide whether its redo-unit queue is due for a flush. Without a
        // builder, the base class decides.
        if (builder != null)
        {
            builder.considerFlushingRedoUnitQueue();
        }
        else
        {
            super.considerFlushingOutboundQueue();
        }
    }


    /**
     * With a builder, each put attempt first services suspend and abort requests, so a suspended
     * decoder cannot be bypassed by a waiting put.
     */
    @Override
    public void putInOperationsQueue(SourceOperation sourceOp) throws StopComponentImmediateAbortException
    {
        if (builder != null)
        {
            boolean success = false;
            // Retries until putEntry returns normally. The loop is left otherwise only by an
            // exception, for example from the abort check in handleDecoderSuspendRequest.
            while (!success)
            {
                handleDecoderSuspendRequest();
                success = true; // assume the best			
                try
                {
                    getOperationsQueue().putEntry(sourceOp);
                }
                catch (WaitBrokenException wbe)
                {
                    // A broken wait means the put did not complete, so the entry is offered again
                    // on the next pass after the suspend check.
                    success = false;
                }
            }
        }
        else
        {
            super.putInOperationsQueue(sourceOp);
        }
    }

    /** Overriden for decoding. */
    @Override
    public void flushOperationsQueue(boolean waitIfFull) throws StopComponentImmediateAbortException
    {
        // Same retry pattern as putInOperationsQueue, except that a broken wait is retried only
        // when the caller asked to wait for a full queue.
        if (builder != null)
        {
            boolean success = false;

            while (!success)
            {
                handleDecoderSuspendRequest();
                success = true; // assume the best

                if (getOperationsQueue() != null)
                {
                    try
                    {
                        getOperationsQueue().flushWritingArray(waitIfFull);
                    }
                    catch (WaitBrokenException wbe)
                    {
                        // When waitIfFull is false, the broken wait is accepted and the loop ends,
                        // because success stays true.
                        if (waitIfFull)
                        {
                            success = false;
                        }
                    }
                }
                else
                {
                    // A null queue cannot be flushed. The assumption is logged and the loop ends
                    // without retrying, since success was already set to true.
                    String errorString = "Log Parser output queue is null!";
                    assert false : errorString;
                    // Log the assumption instead of crashing.
                    Assumption.logSourceAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage,
                        new Object[]
                        {
                            errorString
                        }), subName);
                }
            }
        }
        else
        {
            super.flushOperationsQueue(waitIfFull);
        }
    }

    /**
     * Handles the check for whether a suspend on the Decoder has been requested or not.
     */
    public void handleDecoderSuspendRequest() throws StopComponentImmediateAbortException
    {
        checkImmediateAbortStopRequested();

        // On a suspend request, pending operations are flushed without suspending, so the
        // downstream side has them while this thread blocks in the component.
        if (getStopRequestState().isSuspendRequested())
        {
            // flush the operations queue before waiting
            flushOperationsQueueNoSuspend();

            ((OracleRedoLogParserComponent) parserComponent).suspendDecoderAndWaitToUnsuspend();

            // Checked again because an immediate-abort stop may have been requested while this
            // thread was waiting to be unsuspended.
            checkImmediateAbortStopRequested();
        }
    }

    @Override
    /** Overriden method to support decoding. */
    protected void waitForOtherParserThreadsToSuspend()
    {
        // With a builder, suspension is coordinated with the decoder through the component rather
        // than with other parser threads.
        if (builder != null)
        {
            ((OracleRedoLogParserComponent) parserComponent).waitForDecoderSuspend();
        }
        else
        {
            super.waitForOtherParserThreadsToSuspend();
        }
    }

    @Override
    /** Overriden method to support decoding. */
    protected void notifyOtherParserThreadsToUnSuspend()
    {
        // Mirrors waitForOtherParserThreadsToSuspend: the decoder is woken through the component
        // when a builder is set.
        if (builder != null)
        {
            ((OracleRedoLogParserComponent) parserComponent).notifyDecoderToUnSuspend();
        }
        else
        {
            super.notifyOtherParserThreadsToUnSuspend();
        }
    }

    /**
     * Extract row operations as well as DDL for the current transaction
     * @param commitEntry log entry for the corresponding commit record
     * @param txnContext Transaction operation
     * @throws SQLException
     */
    @Override
    public boolean parseCommittedTxn(LogEntry commitEntry, TransactionContextOperation txnContext, TransactionId txId)
        throws StopComponentImmediateAbortException, SQLException, CdcException
    {
        // Stays false when the transaction type has no branch in the switch below or when every
        // entry is filtered out.
        boolean transactionContainsOperations = false;

        // Must come first: it opens the parse queue read by getNextEntryFromTxnQueue and loads the
        // begin entry that the next call reads.
        openCommittedTxn(txId);

        parseBeginTransactionMessage(getBeginTransactionLogEntry(), txnContext, commitEntry);

        // Type 0 leads to the DML loop and types 1 and 3 to one of the DDL loops. Any other value
        // returns false without reading the transaction's entries.
        int txnType = transactionQueues.getTxnType(txId);

        if (Trace.isOn())
        {
            Trace.traceBinary("Parser tx type", txnType);
        }
        switch (txnType)
        {
            // Pure DML transaction. Its loop also settles outstanding DDL at the end when DDL is
            // being handled.
            case 0:
                transactionContainsOperations = continueParsingADmlTransaction(commitEntry, txnContext);
                break;
            // Types 1 and 3 share a path. Under AWARENESS behaviour the DDL-aware loop runs; under
            // any other behaviour the full DDL loop runs.
            case 1:
            case 3:
                if (isHandlingDDL())
                {
                    transactionContainsOperations = continueParsingADdlTransaction(commitEntry, txnContext);
                }
                else
                {
                    transactionContainsOperations = continueParsingADdlAwareTransaction(commitEntry, txnContext);
                }
                break;
            default:
                break;
        }

        return transactionContainsOperations;
    }

    /**
     * Joins a 'J' or 'Z' start entry and the continuation entries that follow it into one
     * LogicalLogEntry and hands it to the builder. Returns the start entry's position, or null
     * when the entry is neither 'J' nor 'Z' or the builder ignores the unit. Callers treat null as
     * a unit that is not finished and skip ahead.
     */
    private CurrentPosition buildAUnit(LogEntry startLogEntry, LogEntry commitEntry,
        OracleRedoScrapedTableContext stContext) throws CdcException
    {
        LogEntry logEntry = null;
        CurrentPosition nextLogPosition = null;

        if (isJrnOperation(startLogEntry))
        {
            LogicalLogEntry logicalLogEntry = new LogicalLogEntry(startLogEntry, stContext);

            // The current position of the startLogEntry is actually the very next position of this entire logical unit.
            nextLogPosition = startLogEntry.getCurrentLogPosition();

            // Reads further entries of the same transaction until the logical entry reports itself
            // complete. Entries that are neither 'J' nor 'Z' are consumed here but not added.
            while (!logicalLogEntry.isComplete())
            {
                logEntry = getNextEntryFromTxnQueue();
                // Running out of entries before the unit is complete is an error. The logical
                // entry and the commit entry are reported in the exception.
                if (null == logEntry)
                {
                    Trace.traceAlways("Unable to complete entry " + logicalLogEntry.toString());
                    throw new LogParserException(new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedError,
                        new Object[]
                        {
                            logicalLogEntry.toString(),
                            commitEntry.toStringNoData()
                        }));
                }

                if (isJrnOperation(logEntry))
                {
                    logicalLogEntry.addMoreLogEntry(logEntry);
                    if (CompatibleTrace.isOn())
                    {
                        CompatibleTrace.trace("Complete = " + logicalLogEntry.isComplete());
                    }
                }
            }

            // An ignored unit is dropped and not added, so null is returned and the builder stays
            // unchanged.
            if (builder.shouldIgnore(logicalLogEntry))
            {
                return null;
            }

            builder.add(logicalLogEntry);
        }
        return nextLogPosition;
    }

    /**
     * Called once per transaction, after its entries are consumed, and does nothing unless the
     * builder holds DDL not yet processed. The builder method is chosen by mode: resilient or
     * plain DDL processing when DDL is handled, DDL-aware processing under AWARENESS. The
     * resilient variant needs the prerelease DDL-resiliency switch.
     */
    private void builderProcessOutstandingDdl(LogEntry commitEntry, TransactionContextOperation txnContext)
        throws StopComponentImmediateAbortException, CdcException
    {
        if (builder.hasOutstandingDdl())
        {
            boolean isDDLResilient = PrereleaseInfo.isDDLResiliencyEnabled();
            DdlAction action;

            if (isHandlingDDL())
            {
                if (isDDLResilient)
                {
                    action = builder.processResilientDdl(txnContext, commitEntry);
                }
                else
                {
                    action = builder.processDdl(txnContext, commitEntry);
                }
            }
            else
            {
                action = builder.processDdlAware(txnContext, commitEntry);
            }

            switch (action)
            {
                // The reader is asked to stop and then to restart for DDL. The commit position is
                // traced and logged in the event together with the product name.
                case RESTART_READER:
                    requestLogReaderStop();
                    requestLogReaderRestartForDdl();
                    Trace.traceAlways("Request repositioning because Ddl transaction committing at position: "
                        + commitEntry.getCurrentLogPosition());
                    EventLogger.logSourceEvent(EventType.I_CDC_LOG_READER_RESTART, new String[]
                        {
                            commitEntry.getCurrentLogPosition().toString(),
                            TransformationServerProduct.getProductName()
                        }, null, subName, getClass());
                    break;

                case NO_ACTION:
                    break;
            }
        }
    }

    /**
     * Used under AWARENESS behaviour. Entries pass the same start-point, history and recursion
     * filters as the other loops, but only 'Z' (DDL) entries are built into units. The context
     * entry is still queued at the first entry that survives filtering, even if that entry is DML.
     */
    private boolean continueParsingADdlAwareTransaction(LogEntry commitEntry, TransactionContextOperation txnContext)
        throws StopComponentImmediateAbortException, SQLException, CdcException
    {
        boolean transactionContainsOperations = false;
        LogEntry logEntry = null;
        OracleRedoScrapedTableContext stContext = null;
        CurrentPosition currentLogPosition = null;

        try
        {
            while ((logEntry = getNextEntryFromTxnQueue()) != null)
            {
                checkImmediateAbortStopRequested();

                if (!isUsableLogEntry(logEntry, txnContext))
                {
                    continue; // Continue to the next log record.
                }

                // Not all will have a context, make sure the DDL check is always performed.
                stContext = getScrapedTableContextForEntry(logEntry, txnContext.getCommitPosition());

                // DDL entries are kept even when no table context exists, so stContext may be null
                // in later steps of this iteration.
                if (stContext == null && !isDdlOperation(logEntry))
                {
                    // No history for this object, skip this entry.
                    filteredEntriesForActivePoint++;
                    if (CompatibleTrace.isOn())
                    {
                        CompatibleTrace.trace("Filter out for History:" + logEntry.toStringNoData());
                    }
                    continue; // Continue to the next log record.
                }

                // The recursion check needs a context, so DDL entries without one always pass it.
                if (stContext != null
                    && isRecursionPreventionEntry(stContext.getDbTableName(), txnContext.wasAppliedByTS()))
                {
                    if (CompatibleTrace.isOn())
                    {
                        CompatibleTrace.trace("Filter out for Recursion Prevention:" + logEntry.toStringNoData());
                    }
                    filteredEntriesForRecursionPrevention++;
                    continue;
                }

                // The first surviving entry queues the transaction context ahead of everything
                // produced for this transaction and clears any system DML unit left in the
                // builder.
                if (!transactionContainsOperations)
                {
                    transactionContainsOperations = true;

                    DdlTransactions++;

                    builder.resetSystemDmlUnit();

                    SourceOpUnit orsOp = new SourceOpUnit(txnContext);

                    putInOutboundQueue(orsOp);
                }
                try
                {
                    // DML entries only qualify the transaction; they are not built into units in
                    // DDL-aware mode.
                    if (!isDdlOperation(logEntry))
                    {
                        continue; // Continue to the next log record
                    }

                    // A null position means no unit was handed to the builder for this entry, so
                    // nothing is ready to process yet.
                    currentLogPosition = buildAUnit(logEntry, commitEntry, stContext);

                    // This will not be complete yet.
                    if (currentLogPosition == null)
                    {
                        continue; // Continue to the next log record.
                    }

                    // Process the ddl statement accordingly.
                    while (builder.isComplete())
                    {
                        // Drains every complete operation the builder holds. The loop ends when
                        // the builder no longer reports a complete unit.
                        builder.processDdlAwareOperation(txnContext, stContext, currentLogPosition);
                    }
                }
                catch (StopComponentImmediateAbortException sciae)
                {
                    // Rethrown unchanged so an immediate-abort stop is not turned into a
                    // parse-failure operation by the handlers below.
                    throw sciae;
                }
                catch (LogParserException e)
                {
                    // The unit can't be parsed: emit a DDL operation for the table and reset the builder.
                    Trace.traceAlways(e);

                    // Emits a 'Y' DDL operation for the table at the last built position, which
                    // may be null if no unit completed, then discards the builder's partial state
                    // so parsing continues with the next entry.
                    SourceOperation operation = SourceOperationFactory.createSourceDdlOperation('Y', 0,
                        currentLogPosition, txnContext, stContext);
                    SourceOpUnit orsOp = new SourceOpUnit(operation);
                    putInOutboundQueue(orsOp);
                    builder.reset(true);
                }
                catch (CdcException e)
                {
                    String tableName = "";
                    if (stContext != null)
                    {
                        tableName = stContext.getDbTableName().getFullTableName();
                    }

                    throw new LogParserException(new LocalizableString(
                        ResourceKey.OracleRedoLogParser_UnexpectedParsingError, new Object[]
                            {
                                logEntry.toStringNoData(),
                                commitEntry.toStringNoData(),
                                tableName
                            }, e.getLocalizableMessage()), e);
                }
                catch (WaitBrokenException e)
                {
                    // Rethrown unchanged so it is not wrapped in a LogParserException by the
                    // RuntimeException handler below.
                    throw e;
                }
                catch (RuntimeException re)
                {

                    String tableName = "";
                    if (stContext != null)
                    {
                        tableName = stContext.getDbTableName().getFullTableName();
                    }

                    throw new LogParserException(new LocalizableString(
                        ResourceKey.OracleRedoLogParser_UnexpectedParsingError, new Object[]
                            {
                                logEntry.toStringNoData(),
                                commitEntry.toString(),
                                tableName
                            }, TSUtils.getLocalizableExceptionMessage(re)), re);
                }
            } // end of while loop
            
            // Reached only when the queue is drained without an exception. Any DDL left in the
            // builder is settled against the commit entry, possibly restarting the reader.
            builderProcessOutstandingDdl(commitEntry, txnContext);
        }
        finally
        {
            // Closes the parse transaction on every exit path, including the exceptions thrown
            // above.
            closeCommittedTxn();
        }
        return transactionContainsOperations;
    }

    /**
     * Extract DDL for the current transaction
     * @param commitEntry log entry for the corresponding commit record
     * @param txnContext Transaction operation
     * @throws SQLException
     */
    private boolean continueParsingADdlTransaction(LogEntry commitEntry, TransactionContextOperation txnContext)
        throws StopComponentImmediateAbortException, SQLException, CdcException
    {
        LogEntry logEntry = null;
        OracleRedoScrapedTableContext stContext = null;
        boolean transactionContainsOperations = false;
        CurrentPosition currentLogPosition = null; // Store the current position of the last log record in this unit.
        try
        {
            // Set when the builder reports a completed unit as DDL on a system table. ddlText
            // keeps the text of the last such unit so it can be traced when the outstanding DDL is
            // discarded.
            boolean isSystemTableDDL = false;
            String ddlText = "";
            
            while ((logEntry = getNextEntryFromTxnQueue()) != null)
            {
                checkImmediateAbortStopRequested();

                if (!isUsableLogEntry(logEntry, txnContext))
                {
                    continue;
                }

                // Not all will have a context, make sure the DDL check is always performed.
                stContext = getScrapedTableContextForEntry(logEntry, txnContext.getCommitPosition());

                if (stContext == null && !isDdlOperation(logEntry))
                {
                    // No history for this object, skip this entry.
                    filteredEntriesForActivePoint++;
                    if (CompatibleTrace.isOn())
                    {
                        CompatibleTrace.trace("Filter out for History");
                    }
                    continue;
                }

                if (stContext != null
                    && isRecursionPreventionEntry(stContext.getDbTableName(), txnContext.wasAppliedByTS()))
                {
                    if (CompatibleTrace.isOn())
                    {
                        CompatibleTrace.trace("Filter out for Recursion Prevention");
                    }
                    filteredEntriesForRecursionPrevention++;
                    continue;
                }

                if (!transactionContainsOperations)
                {
                    transactionContainsOperations = true;

                    DdlTransactions++;

                    builder.resetSystemDmlUnit();

                    SourceOpUnit orsOp = new SourceOpUnit(txnContext);

                    putInOutboundQueue(orsOp);
                }
                try
                {
                    // Only DDL entries, and entries the builder counts as part of a system-table
                    // operation in progress, go on to unit building. Other DML entries are
                    // skipped.
                    if (!builder.isCurrentUnitASystemTableOperation(stContext) && !isDdlOperation(logEntry))
                    {
                        // Jump directly to the next ddl operation.
                        continue;
                    }

                    currentLogPosition = buildAUnit(logEntry, commitEntry, stContext);

                    // This will not be complete yet.
                    if (currentLogPosition == null)
                    {
                        continue;
                    }

                    // This represents an entire DDL statement made up of multiple row pieces.
                    while (builder.isComplete())
                    {

						// Detect DDL on system tables, which is ignored.
                        if (builder.isSystemTableDDL())
                        {
                            // The DDL text is read before processCurrentOperation, while the
                            // builder still holds the completed unit.
                            isSystemTableDDL = true;
                            ddlText = builder.getDDLText();
                        }
                        
                        
                        // Processed for every completed unit, including system-table DDL. The flag
                        // only decides what happens to the outstanding DDL after the loop.
                        builder.processCurrentOperation(txnContext, stContext, currentLogPosition);                        
                    }                    
                }
                catch (StopComponentImmediateAbortException sciae)
                {
                    throw sciae;
                }
                catch (LogParserException e)
                {
                    // The unit can't be parsed: emit a DDL operation for the table and reset the builder.
                    Trace.traceAlways(e);

                    // Same recovery as the DDL-aware loop: a 'Y' DDL operation at the last built
                    // position, then a full builder reset.
                    SourceOperation operation = SourceOperationFactory.createSourceDdlOperation('Y', 0,
                        currentLogPosition, txnContext, stContext);
                    SourceOpUnit orsOp = new SourceOpUnit(operation);
                    putInOutboundQueue(orsOp);
                    builder.reset(true);
                }
                catch (CdcException e)
                {
                    String tableName = "";
                    if (stContext != null)
                    {
                        tableName = stContext.getDbTableName().getFullTableName();
                    }

                    throw new LogParserException(new LocalizableString(
                        ResourceKey.OracleRedoLogParser_UnexpectedParsingError, new Object[]
                            {
                                logEntry.toStringNoData(),
                                commitEntry.toStringNoData(),
                                tableName
                            }, e.getLocalizableMessage()), e);
                }
                catch (WaitBrokenException e)
                {
                    throw e;
                }
                catch (RuntimeException re)
                {

                    String tableName = "";
                    if (stContext != null)
                    {
                        tableName = stContext.getDbTableName().getFullTableName();
                    }

                    throw new LogParserException(
                        new LocalizableString(ResourceKey.OracleRedoLogParser_UnexpectedParsingError, new Object[]
                            {
                                logEntry.toStringNoData(),
                                commitEntry.toStringNoData(),
                                tableName
                            }, TSUtils.getLocalizableExceptionMessage(re)), re);
                }
            } // end of while loop

            // If any unit in the transaction was system-table DDL, outstanding DDL is not
            // processed. The system DML unit is cleared and the ignored text is traced instead.
            if (!isSystemTableDDL)
            {
                builderProcessOutstandingDdl(commitEntry, txnContext);
            }
            else
            {
                builder.resetSystemDmlUnit();
                Trace.traceAlways("Ignored the following DDL Text: " + ddlText);

                // reset for the next ddl text
                isSystemTableDDL = false;
                ddlText = "";
            }            
        }

        finally
        {
            closeCommittedTxn();
        }
        return transactionContainsOperations;
    }

    /**
     * Extract row operations for the current transaction
     * @param commitEntry log entry for the corresponding commit record
     * @param txnContext Transaction operation
     * @throws SQLException
     */
    private boolean continueParsingADmlTransaction(LogEntry commitEntry, TransactionContextOperation txnContext)
        throws StopComponentImmediateAbortException, SQLException, CdcException
    {
        LogEntry logEntry = null;	
        CurrentPosition currentLogPosition = null;
        OracleRedoScrapedTableContext stContext = null;
        boolean transactionContainsOperations = false;

        try
        {
            while ((logEntry = getNextEntryFromTxnQueue()) != null)
            {
                checkImmediateAbortStopRequested();

                // Begin ('B') and 'O' entries, and entries before the starting point, are dropped
                // first.
                if (!isUsableLogEntry(logEntry, txnContext))
                {
                    continue;
                }

                // Under REPLICATION behaviour the context is looked up at the entry's own
                // position. Otherwise the latest known definition is used (see
                // getScrapedTableContextForEntry).
                stContext = getScrapedTableContextForEntry(logEntry, txnContext.getCommitPosition());

                // Unlike the DDL loops, every entry without a table context is dropped here,
                // whatever its operation.
                if (stContext == null)
                {
                    filteredEntriesForActivePoint++;
                    if (CompatibleTrace.isOn())
                    {
                        CompatibleTrace.trace("Filter out for History");
                    }
                    continue;
                }

                if (isRecursionPreventionEntry(stContext.getDbTableName(), txnContext.wasAppliedByTS()))
                {
                    if (CompatibleTrace.isOn())
                    {
                        CompatibleTrace.trace("Filter out for Recursion Prevention");
                    }
                    filteredEntriesForRecursionPrevention++;
                    continue;
                }

                // Only 'J' entries count as DML. The unparsable, encryption and compression checks
                // below replace the row change only for them.
                boolean isDml = isDmlOperation(logEntry);

                // A DML change on a table marked unparsable becomes a 'Y' DDL operation at the
                // entry's position. No row unit is built and the transaction context is not queued
                // by this entry.
                if (stContext.isUnparsable() && isDml)
                {
                    SourceOperation operation = SourceOperationFactory.createSourceDdlOperation('Y', 0,
                        logEntry.getCurrentLogPosition(), txnContext, stContext);
                    SourceOpUnit orsOp = new SourceOpUnit(operation);
                    putInOutboundQueue(orsOp);
                    continue;
                }

                // Tables with encrypted columns
                if (stContext.hasEncryptedColumns() && isDml)
                {
                    DbTableName dbTableName = stContext.getDbTableName();
                    // Scope is looked up by schema and table name only for encrypted tables, and a
                    // missing scope is treated as an internal error.
                    ScopeType scope = getTableScope(dbTableName.getSchemaName(), dbTableName.getTableName());

                    if (scope == null)
                    {
                        throw new AssertionError("Could not get table scope.");
                    }

                    // DDL-only and dynamic scopes get a DDL operation instead of the row change.
                    if (scope == ScopeType.DDL_ONLY || scope == ScopeType.DYNAMIC)
                    {
                        SourceOperation operation = SourceOperationFactory.createSourceDdlOperation('Y', 0,
                            logEntry.getCurrentLogPosition(), txnContext, stContext);
                        SourceOpUnit orsOp = new SourceOpUnit(operation);
                        putInOutboundQueue(orsOp);
                        continue;
                    }
                }
                
                //check for compression
                if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_REDO)
                {
                    // Checked only for the TSORACLE_REDO product. A compression value of zero
                    // means the row is decoded normally.
                    int compression = stContext.getCompression();

                    // A non-zero value is turned into a 'Y' DDL operation when the database
                    // version is below 11gR2, or when bit value 2 is set. For example, compression
                    // 3 gives 3 & 2 = 2, so it is replaced on any version, while compression 1
                    // gives 0 and is replaced only below 11gR2.
                    if (0 != compression)
                    {
                        // So it is compressed. Does it need to stop this transaction?
                        if (((TsOracleEnvironment) TsEnvironment.getEnvironment()).isVersionLowerThan11gr2()
                            || (2 == ((2) & compression))) //bit 1 is on
                        {
                            SourceOperation operation = SourceOperationFactory.createSourceDdlOperation('Y', 0,
                                logEntry.getCurrentLogPosition(), txnContext, stContext);
                            SourceOpUnit orsOp = new SourceOpUnit(operation);
                            putInOutboundQueue(orsOp);

                            continue; //with the next operation
                        }
                    }
                }

                // Check for when the first row operation processed.
                if (!transactionContainsOperations)
                {
                    // Set at the first entry that survives all filters, so the context and hint go
                    // out before that entry's row unit.
                    transactionContainsOperations = true;

                    DmlTransactions++;

                    // Clears system DML state left by an earlier transaction before this one's
                    // units are built.
                    builder.resetSystemDmlUnit();

                    // Construct and put TransactionContextOperation in target apply queue.
                    SourceOpUnit orsOp = new SourceOpUnit(txnContext);
                    putInOutboundQueue(orsOp);
                    
                    // If a transaction hint exists, queue it right after the transaction context.
                    SourceOperation txHintOp = createTxHintOperation(txnContext);
                    if (txHintOp != null)
                    {
                        orsOp = new SourceOpUnit(txHintOp);
                        putInOutboundQueue(orsOp);
                    }
                }

                try
                {
                    // A null position means the entry did not start a unit or the builder ignored
                    // it; the unit's continuation entries are consumed inside buildAUnit.
                    currentLogPosition = buildAUnit(logEntry, commitEntry, stContext);

                    // This will not be complete yet.
                    if (currentLogPosition == null)
                    {
                        continue;
                    }

                    // This represents an entire DML operation made up of multiple ROWIDs and Log Records
                    while (builder.isComplete())
                    {
                        // One transaction entry can complete several operations, so the builder is
                        // drained until it holds no complete unit.
                        builder.processCurrentOperation(txnContext, stContext, currentLogPosition);
                    }
                }
                catch (StopComponentImmediateAbortException sciae)
                {
                    // Abort requests propagate as they are and are not converted into a 'Y'
                    // operation.
                    throw sciae;
                }
                catch (LogParserException e)
                {

                    // Recovery uses the last built unit's position, falling back to this entry's
                    // position when no unit has been built yet in this transaction.
                    Trace.traceAlways(e);

                    // Use the position of the built unit if there is one, otherwise the position of this entry.
                    CurrentPosition position = currentLogPosition;

                    if (position == null)
                    {
                        position = logEntry.getCurrentLogPosition();
                    }

                    // Emits a 'Y' DDL operation for the table instead of the failed row, then
                    // resets the builder so the next entry starts a fresh unit.
                    SourceOperation operation = SourceOperationFactory.createSourceDdlOperation('Y', 0, position,
                        txnContext, stContext);
                    SourceOpUnit orsOp = new SourceOpUnit(operation);
                    putInOutboundQueue(orsOp);

                    builder.reset(true);
                }
                catch (CdcException e)
                {
                    String tableName = "";
                    if (stContext != null)
                    {
                        tableName = stContext.getDbTableName().getFullTableName();
                    }

                    throw new LogParserException(new LocalizableString(
                        ResourceKey.OracleRedoLogParser_UnexpectedParsingError, new Object[]
                            {
                                logEntry.toStringNoData(),
                                commitEntry.toStringNoData(),
                                tableName
                            }, e.getLocalizableMessage()), e);
                }
                catch (WaitBrokenException e)
                {
                    // Rethrown unchanged so it is not wrapped by the RuntimeException handler
                    // below.
                    throw e;
                }
                catch (RuntimeException re)
                {

                    String tableName = "";
                    if (stContext != null)
                    {
                        tableName = stContext.getDbTableName().getFullTableName();
                    }

                    throw new LogParserException(new LocalizableString(
                        ResourceKey.OracleRedoLogParser_UnexpectedParsingError, new Object[]
                            {
                                logEntry.toStringNoData(),
                                commitEntry.toStringNoData(),
                                tableName
                            }, TSUtils.getLocalizableExceptionMessage(re)), re);
                }

            } // end of while loop
            
            // DDL in a DML-typed transaction is settled only when DDL is handled, that is, under
            // any behaviour other than AWARENESS.
            if (isHandlingDDL())
            {
                builderProcessOutstandingDdl(commitEntry, txnContext);
            }            
        }
        finally
        {
            closeCommittedTxn();
        }
        // Runs after the transaction is closed. Any partial unit still in the builder is traced
        // and discarded so it cannot join the next transaction's entries.
        if (!builder.isEmpty())
        {
            Trace.traceAlways("Left Over: " + builder.toString());
            builder.reset(true);
        }
        return transactionContainsOperations;
    }
    

    /*
     * Retrieve the scope table from the pipeline controller.
     */
    private ScopeType getTableScope(String schema, String table)
    {
        // The cast needs the pipeline controller to be an AbstractSourceMirrorPipelineController,
        // or a ClassCastException is thrown.
        PipelineController pipelineController = getPipelineComponent().getPipelineController();

        AbstractSourceMirrorPipelineController baseController = (AbstractSourceMirrorPipelineController) pipelineController;
        return baseController.getTableScope(schema, table);
    }

    /**
     * Open a new txn for parsing subsequent log records in this txn
     * @param txnId The transaction id
     */
    @Override
    public void openCommittedTxn(TransactionId txnId) throws CdcException
    {
        // Opens the transaction's parse queue, which getNextEntryFromTxnQueue reads until it
        // returns null.
        transactionQueues.openParseTxn(txnId);

        // Aux record 1 of the transaction is the begin entry that parseCommittedTxn hands to
        // parseBeginTransactionMessage.
        beginTransLogRec = transactionQueues.getAuxRecord(txnId, 1);

        // Initialize flag for start point.
        pastStartingPointCurrentTransaction = false;
        return;
    }

    /**
     * Obtain the next log record in this opened transaction
     * @return LogEntry The next entry for this transaction
     */
    @Override
    public LogEntry getNextEntryFromTxnQueue() throws CdcException 
    {
        // Returns null when the open transaction has no more entries, which ends the parsing
        // loops.
        return transactionQueues.getNextEntryFromParseTxnWithFiltering();
    }

    /**
     * Allows subclasses to influence whether a transaction should be kept or not.
     * 
     * @param txnId for the transaction
     * @return true if the transaction should be kept (iteratively parsed)
     */
    @Override
    protected boolean shouldKeepTransaction(TransactionId txnId)
    {
        // A transaction without aux record 1, the begin entry, is not kept.
        LogEntry classifyEntry = transactionQueues.getAuxRecord(txnId, 1);

        if (classifyEntry == null)
        {
            return false;
        }
        
        // A partial transaction at this point only logs an assumption. It is still kept, because
        // true is returned below.
        if (transactionQueues.isPartialTxn(txnId))
        {
            String errorString = "Partial txn seen by log parser! All of these should have been discarded by this point!";
            Assumption.logSourceAssumption(false, new LocalizableString(ResourceKey.AssumptionDetailMessage,
                new Object[]
                {
                    errorString
                }), subName);
        }

        return true;
    }
    
    /**
     * Return the begin-transaction log entry of the opened transaction.
     */
    public LogEntry getBeginTransactionLogEntry()
    {
        return beginTransLogRec;
    }

    /**
     * True only for 'J' and 'Z' entries, the two kinds buildAUnit joins into logical entries.
     */
    public static boolean isJrnOperation(LogEntry logEntry)
    {
        if (logEntry.getOperation() != 'J' && logEntry.getOperation() != 'Z')
        {
            return false;
        }
        return true;
    }

    public static boolean isDmlOperation(LogEntry logEntry)
    {
        if (logEntry.getOperation() == 'J')
        {
            return true;
        }
        return false;
    }

    private boolean isDdlOperation(LogEntry logEntry)
    {
        if (logEntry.getOperation() == 'Z')
        {
            return true;
        }
        return false;
    }

    /**
     * Parses a TS_BOOKMARK image using the table context from the bookmark cache. Returns null
     * when the builder already holds an unrelated unit (it is then reset) or when the single entry
     * does not complete a unit; in that second case the added entry stays in the builder.
     */
    @Override
    public DataManipulationOperation parseTsBookmarkImage(LogEntry logEntry, TransactionContextOperation txnContext)
        throws SQLException, CdcException
    {
        OracleRedoScrapedTableContext stContext = (OracleRedoScrapedTableContext) bookmarkTableContextCache
            .getBookmarkTableContext(logEntry.getJournalId(), logEntry.getCurrentLogPosition());

        LogicalLogEntry logicalLogEntry = new LogicalLogEntry(logEntry, stContext);

        // An entry that does not fit the builder's current state means an unfinished unit is in
        // progress. The builder is cleared and no bookmark is returned.
        if (builder.isUnexpected(logicalLogEntry))
        {
            builder.reset(true);

            Trace.traceAlways("Parsing bookmark in incomplete unit");

            return null;
        }

        // Go ahead and add this to the list.
        builder.add(logicalLogEntry);

        if (!builder.isComplete())
        {
            Trace.traceAlways("Unable to parse TS_BOOKMARK image");

            return null;
        }

        // Some set up.
        CurrentPosition position = logEntry.getCurrentLogPosition();

        // This represents an entire DML operation made up of multiple ROWIDs and Log Records
        DmlUnit dml = builder.processBookmarkOperation(txnContext, stContext, position);

        // Reset for the next operation.
        builder.reset(true);

        // The completed DmlUnit is decoded into a row operation with both numeric arguments set to
        // 0, and the cast needs the decoder to return a DataManipulationOperation.
        return (DataManipulationOperation) dmlDecoder.createSourceOperationForRow(subName, 0, 0, dml);
    }

    /**
     * Set the scrape timestamp, commit cycle id and session information of the given txn context operation.
     */
    public void parseBeginTransactionMessage(LogEntry beginEntry, TransactionContextOperation txnContext,
        LogEntry commitEntry)
    {
        // The scrape timestamp comes from the commit entry, not from the begin entry.
        txnContext.setScrapeTimestamp(commitEntry.getTimeInMilliseconds());
        // The commit cycle id is derived from a commit position that the bookmark builder creates
        // from the commit entry's current position.
        txnContext.setCommitCycleId(OracleRedoBookmarkHandler.constructTransactionIdFromCommit(BookmarkBuilderProvider
            .getBuilder().createCommitFromCurrent(commitEntry.getCurrentLogPosition())));

        // Session fields are copied from the begin entry. The flag decides whether they are
        // decoded.
        sessionHistory.setTransactionSessionInfo(beginEntry, txnContext, decodeSessionInfo);
    }

    /**
     * Returns false for 'B' and 'O' entries. Otherwise it returns true once any entry of the open
     * transaction has passed the starting point. With the overrides below, which return true,
     * every other entry is usable and the start-point counter is not incremented on this path.
     */
    public boolean isUsableLogEntry(LogEntry logEntry, TransactionContextOperation txnContext)
    {
        // 'B' and 'O' entries are never usable
        char op = logEntry.getOperation();
        if (op == 'B' || op == 'O')
        {
            return false;
        }

        // The latched flag skips the position check for the rest of the transaction once one entry
        // has passed.
        if (pastStartingPointCurrentTransaction
            || isLogRecPastStartingPoint(txnContext.getCommitPosition(), logEntry.getCurrentLogPosition(),
                logEntry.getJournalId()))
        {
            pastStartingPointCurrentTransaction = true;
            return pastStartingPointCurrentTransaction;
        }
        if (CompatibleTrace.isOn())
        {
            CompatibleTrace.trace("Filter out for Position");
        }
        filteredEntriesForStartPoint++;
        return pastStartingPointCurrentTransaction;
    }

    /**
     * Always true here, so no entry is filtered by start position in this class.
     */
    @Override
    protected boolean isLogRecPastStartingPoint(CommitPosition commitPos, CurrentPosition currentPos, int journalId)
    {
        return true;
    }

    @Override
    protected boolean isLogRecPastStartingPoint(JournalBookmark logRecBookmark, int journalId)
    {
        return true;
    }

    /**
     * Set the object ids in scope for the log reader and collect the object ids of the scraped system tables.
     */
    @Override
    protected void determineLogReaderInScopeSet(CurrentPosition currentPosition, CommitPosition commitPosition,
        int journalId)
    {
        // Sets the reader's in-scope object ids and rebuilds the system-table id set. Under
        // AWARENESS behaviour both positions are replaced by the journal's maximum positions, with
        // the before-change flag set, so the latest definitions are used.
        ArrayList<DbTableName> sysObjects = TsEnvironment.getEnvironment().getScrapedSystemTables();
        boolean beforeChange = false;
        ScrapedTableContextCacheByName<OracleRedoScrapedTableContext, OracleRedoColumnMetadata> tableContextNameCache = OracleRedoScrapedTableContextStorage
            .getInstance().createCacheByName(getHistoryScraperId());

        if (getCurrentDdlBehaviour() == DdlBehaviour.AWARENESS)
        {
            currentPosition = MAX_CURRENT_POSITION.getCurrentPosition(journalId);
            commitPosition = MAX_COMMIT_POSITION.getCommitPosition(journalId);
            beforeChange = true;
        }

        // The reader gets object ids from the id cache at the chosen positions, before the
        // system-table set is rebuilt.
        parserComponent.setObjectIdsInScopeForLogReader(journalId, tableContextCache.getInScopeObjectIdsForReader(
            journalId, currentPosition, commitPosition, beforeChange));

        // Initialize it now. 
        systemTableObjectIds = new HashSet<Long>();

        // Each scraped system table is resolved by name at the same positions as above, and its
        // object id is added. A table without a context would throw here.
        for (DbTableName sysObj : sysObjects)
        {
            OracleRedoScrapedTableContext sysObjContext = tableContextNameCache.getTableContext(sysObj.getSchemaName(),
                sysObj.getTableName(), journalId, currentPosition, commitPosition, beforeChange);

            systemTableObjectIds.add(sysObjContext.getObjectId().getObjectId());
        }
    }

    /**
     * Replay mode uses a replay-specific cache over the same storage; otherwise an id cache for
     * this scraper is created. Both need builder to be set, because the cache is passed to it.
     */
    @Override
    protected final void initHistoryCache()
    {
        int scraperId = getHistoryScraperId();
        if (false == TsProperties.isReplayingLogs())
        {
            tableContextCache = OracleRedoScrapedTableContextStorage.getInstance().createCacheById(scraperId);
        }
        else
        {
            tableContextCache = new OracleRedoReplayTableContextCache(scraperId, OracleRedoScrapedTableContextStorage
                .getInstance());
        }
        builder.initSystemDmlInitHistoryCache(tableContextCache, scraperId);
    }

    public ScrapedTableContextCacheById<OracleRedoScrapedTableContext, OracleRedoColumnMetadata> getTableContextCache()
    {
        return tableContextCache;
    }

    /**
     * Looks up the entry's object in the id cache. REPLICATION behaviour uses the entry's own
     * position and the transaction's commit position; any other behaviour uses the journal's
     * maximum positions, so the newest known definition applies.
     */
    private OracleRedoScrapedTableContext getScrapedTableContextForEntry(LogEntry logEntry,
        CommitPosition commitPosition) throws CdcException
    {
        int journalId = logEntry.getJournalId();
        long dbObjectId = logEntry.getObjectId();
        CurrentPosition assumedCurrentPosition;
        CommitPosition assumedCommitPosition;

        if (getCurrentDdlBehaviour() == DdlBehaviour.REPLICATION)
        {
            assumedCurrentPosition = logEntry.getCurrentLogPosition();
            assumedCommitPosition = commitPosition;
        }
        else
        {
            assumedCurrentPosition = MAX_CURRENT_POSITION.getCurrentPosition(journalId);
            assumedCommitPosition = MAX_COMMIT_POSITION.getCommitPosition(journalId);
        }

        return tableContextCache.getTableContext(dbObjectId, journalId, assumedCurrentPosition, assumedCommitPosition,
            true);
    }

    /**
     * Saves session information only when decoding is enabled. The entry is still queued by
     * handleLogEntry either way.
     */
    private void handleBeginTransactionLogEntry(LogEntry logEntry)
    {
        if (decodeSessionInfo)
        {
            sessionHistory.saveLoggedSessionInfo(logEntry);
        }
    }

    /**
     * Updates the current DBA of the matching open transaction from the link DBA in the entry's
     * raw image. Runtime failures are traced with the raw bytes and never propagate.
     */
    private void handleTransactionLinkLogEntry(LogEntry logEntry)
    {
        try
        {
            TransactionId txId = logEntry.getTransactionId();
            TransactionQueues.TransInfo tInfo = transactionQueues.getTransInfo(txId);
            if (tInfo != null)
            {
                ByteArrayDbOrderDecoder byteArray = logEntry.getRawDataImage();

                // Images shorter than 61 bytes are not decoded and are traced in hex instead. A
                // null image is skipped silently.
                if (byteArray != null && 61 <= byteArray.array().length)
                {
                    // The link dba replaces the low 32 bits; the high 32 bits of the current dba are preserved.
                    ByteArrayDbOrderDecoder byteArrayToDecode = ByteArrayDbOrderDecoder.wrap(byteArray.array());
                    // The image is re-wrapped so the link DBA is decoded from a fresh decoder over
                    // the same bytes.
                    long linkDba = OhmXidStartStruct.extractLinkDbaFromBuffer(byteArrayToDecode);
                    OracleRedoTransactionId oracleTransId = (OracleRedoTransactionId) tInfo.transId;

                    if (UNKNOWN_DBA != oracleTransId.getCurrentDba())
                    {
                        // For example, current DBA 0x0000000500001234 with link DBA 0x0000ABCD
                        // gives 0x000000050000ABCD. When the current DBA is UNKNOWN_DBA, the link
                        // DBA is used as decoded.
                        linkDba = (oracleTransId.getCurrentDba() & 0xFFFFFFFF00000000L) | (0xFFFFFFFFL & linkDba);
                    }

                    if (CompatibleTrace.isOn())
                    {
                        CompatibleTrace.trace("TransLink Entry " + txId.toString() + " is changing txn ID "
                            + oracleTransId.toString() + " with new currDba " + linkDba);
                    }
                    // Changes the transaction id held in the queue's TransInfo, so later lookups
                    // of this transaction see the new DBA.
                    oracleTransId.updateCurrentDba(linkDba);
                }
                else if (null != byteArray)
                {
                    Trace.traceAlways("Invalid XID_LINK " + Utils.hex(byteArray.array()));
                }
            }
            else if (Trace.isOn())
            {
                // An unmatched link entry is reported, together with all known transaction ids,
                // only when tracing is on.
                Trace.traceAlways("Cannot match TransLink entry " + txId.toString());
                transactionQueues.traceAllTransactionIds();
            }
        }
        catch (RuntimeException e)
        {
            Trace.traceAlways(e);

            if (logEntry.getRawDataImage() != null)
            {
                Trace.traceAlways("XID_LINK entry: " + Utils.hex(logEntry.getRawDataImage()
                    .array()));
            }
            else
            {
                Trace.traceAlways("XID_LINK entry: is null");
            }
        }
    }

    /**
     * Intercepts begin and transaction-link entries before the base class sees them; all other
     * operations go to the base handler.
     */
    @Override
    protected void handleLogEntry(LogEntry logEntry) throws CdcException, SQLException
    {
        switch (logEntry.getOperation())
        {
            // Begin entries are queued without the flag set, and later serve as the transaction's
            // begin record.
            case 'B':// Begin Transaction (placed by the reader)
                handleBeginTransactionLogEntry(logEntry);
                transactionQueues.putLogEntryIntoTxQueue(logEntry, false);
                break;
            // Link entries only change existing transaction ids and are never parsed as part of a
            // transaction.
            case 'H':// TRANS_LINK (placed by the reader)
                handleTransactionLinkLogEntry(logEntry);
                // not placed in the transaction queue for further processing/parsing
                break;
            default:
                super.handleLogEntry(logEntry);
                break;
        }
    }

    /**
     * True for every DDL behaviour except AWARENESS, which selects the DDL-aware paths throughout
     * this class.
     */
    private boolean isHandlingDDL()
    {
        return getCurrentDdlBehaviour() != DdlBehaviour.AWARENESS;
    }

    /**
     * Needs determineLogReaderInScopeSet to have run, because the set is null until then.
     */
    public boolean isSystemTable(Long objectId)
    {
        return systemTableObjectIds.contains(objectId);
    }

    /**
     * Delegates progress operation creation to the base parser.
     */
    @Override
    protected void createProgressOperation(LogEntry logEntry, CommitPosition commitPos)
        throws StopComponentImmediateAbortException
    {
        // Adds nothing to the base behaviour; progress operations are built as the base parser
        // builds them.
        super.createProgressOperation(logEntry, commitPos);
    }
}
