package com.galtetix.ts.scrapers.mysqlscraper;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;

import java.sql.SQLException;

/**
 * Log parser for MySQL. Only the constructors work; every parsing hook below throws
 * NecessityException on any call.
 */
public class MysqlLogParser extends LogParser
{
    /**
     * @param inSourcePipelineComponent
     * @param inSubName
     * @throws CdcException
     * @throws SQLException
     */
    protected MysqlLogParser(PipelineComponent<LogEntry, SourceOperation> inSourcePipelineComponent, String inSubName)
            throws CdcException, SQLException
    {
        // This constructor accepts any pipeline component; the public one below narrows it to
        // MysqlLogParserComponent.
        super(inSourcePipelineComponent, inSubName);
    }
    /**
     * Parse the portion of the log entry that contains a 'committed' log entry.
     * Not implemented yet; always throws a NecessityException.
     *
     * @param commitEntry
     * @param returnedTransactionContext
     * @param transactionId
     * @throws SQLException
     * @throws StopComponentImmediateAbortException
     * @throws CdcException
     */
    @Override
    public boolean parseCommittedTxn(LogEntry commitEntry,
            TransactionContextOperation returnedTransactionContext, TransactionId transactionId)
                    throws SQLException, StopComponentImmediateAbortException, CdcException {
        // Always throws, so no committed transaction is parsed yet.
        throw new NecessityException("This needs to be implemented");
    }

    /**
     * Used by MysqlLogParserComponent when it builds its pipeline nodes.
     */
    public MysqlLogParser(MysqlLogParserComponent component, String subscriptionName) throws CdcException, SQLException
    {
        super(component, subscriptionName);
    }
    /**
     * Parse a bookmark image entry.
     * Not implemented yet; always throws a NecessityException.
     * @param logEntry
     * @param tsBookmarkBuilder
     * @throws SQLException 
     * @throws CdcException
     */
    @Override
    public DataManipulationOperation parseTsBookmarkImage(LogEntry logEntry,
            TransactionContextOperation tsBookmarkBuilder) throws SQLException, CdcException {
        throw new NecessityException("This needs to be implemented");
    }

    /**
     * Throws as well, so any path that initialises the history cache fails here.
     */
    @Override
    protected void initHistoryCache()
    {
        throw new NecessityException("This needs to be implemented");
    }
    /**
     * Throws whatever positions are passed in.
     */
    @Override
    protected void determineLogReaderInScopeSet(CurrentPosition currentPosition, CommitPosition commitPosition,
            int oldestOpenTransactionJournalId) {
        throw new NecessityException("This needs to be implemented");
    }
}
