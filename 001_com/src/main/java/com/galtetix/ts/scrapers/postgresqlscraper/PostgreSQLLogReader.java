/*
 * Reads the PostgreSQL change log for one subscription by delegating reading, initialisation,
 * cleanup and the physical byte count to an implementation chosen at construction, which receives
 * this reader. The public volatile counters are exposed as statistics and through the getters.
 * initFilter builds a name pre-filter from the controller's in-scope tables for this reader's
 * journal. getSlotName derives the slot name from the subscription, the schema and whether a
 * single shared scrape is running.
 */
package com.galtetix.ts.scrapers.postgresqlscraper;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.ScrapeController;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogReader;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.scrapers.history.LogEntryPreFilterByName;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.Set;

public class PostgreSQLLogReader extends LogReader {

    // instrumentation

    @TsStatistic
    public volatile long NumBytesProcessed = 0;
    @TsStatistic
    public volatile long NumRecordsRead = 0;
    @TsStatistic
    public volatile long NumRecordsSentToParser = 0;
    @TsStatistic
    public volatile long NumBytesSentToParser = 0;
    @TsStatistic
    public volatile long CommitCount = 0;
    @TsStatistic
    public volatile long InsertCount = 0;
    @TsStatistic
    public volatile long DeleteCount = 0;
    @TsStatistic
    public volatile long UpdateCount = 0;
    @TsStatistic
    public volatile long PostgreSQLReadLogApiTimeMilliSecond = 0;
    @TsStatistic
    public volatile long PostgreSQLReadLogCpu_ns = 0;
    @TsStatistic
    public volatile long numBytesAllocated = 0;

    /** Pre-filter of log entries by the table names in scope */
    private LogEntryPreFilterByName preFilterCache;

    /** Indicate the mode of reading Logical or Physical **/
    private final PostgreSQLLogReadingMode logReadingMode;

    /** Indicate the name of subscription **/
    private String subName;

    /** Indicate the instance of LogReader Implementation **/
    private final PostgreSQLLogReaderInterface pgLogReaderInterface;

    @Override
    @TsStatistic
    public long getPhysicalBytesRead() {
        // Comes from the implementation, not from the counters in this class.
        return pgLogReaderInterface.getPhysicalBytesRead();
    }

    public PostgreSQLLogReader(PipelineComponent<Object, LogEntry> component,
            RecursionPreventionInfo pRecursionPreventionInfo, String inSubName) throws CdcException {
        super(component, pRecursionPreventionInfo, inSubName, "LOG READER");
        // The mode must be set before the next line, because the factory reads it back through
        // getLogReadingMode. The mode factory returns LOGICAL, and the reader factory rejects
        // PHYSICAL with an EnvironmentUserException.
        this.logReadingMode = new PostgreSQLLogReadingModeFactory().getLogReadingMode();
        // Hands the implementation this reader so it can call back into it.
        this.pgLogReaderInterface = new PostgreSQLLogReaderFactory().createLogReaderImplementation(this);
        this.subName = inSubName;
    }

    /**
     * Obtain logReadingMode
     * 
     * @return PostgreSQLLogReadingMode
     */
    public PostgreSQLLogReadingMode getLogReadingMode() {
        return this.logReadingMode;
    }

    /**
     * Return {@link PostgreSQLLogReaderInterface} object
     * 
     * @return pgLogReaderInterface
     */
    public PostgreSQLLogReaderInterface getReaderImpl() {
        return this.pgLogReaderInterface;
    }

    @Override
    public long getRecordsRead() {
        return NumRecordsRead;
    }

    @Override
    public long getBytesProcessed() {
        return NumBytesProcessed;
    }

    public String getDatabaseUser() {
        return this.customerDatabaseParams.getUser();
    }

    @Override
    public long getRecordsSent() {
        return NumRecordsSentToParser;
    }

    @Override
    public long getBytesSent() {
        return NumBytesSentToParser;
    }

    @Override
    public long getCommitCount() {
        return CommitCount;
    }

    @Override
    public long getCommitTimeMillis() {
        // Returns the inherited CurrentTimestamp field rather than a time computed here.
        return CurrentTimestamp;
    }

    @Override
    public void initializeNode(PipelineNode<?, Object> predecessor) throws SQLException, CdcException {

        super.initializeNode(predecessor);

    }

    @Override
    public CurrentPosition readLog(CurrentPosition startLsn) throws CdcException {
        // Reading from the given position is left to the implementation, and its returned position
        // is passed straight back.
        return pgLogReaderInterface.readLog(startLsn);
    }

    @Override
    public void cleanup() {
        // Any exception from the implementation's cleanup is traced and swallowed, so this method
        // does not throw it.
        try {
            pgLogReaderInterface.cleanup();
        } catch (Exception e) {
            Trace.trace(e);
        }
    }

    public String getSlotName() {
        String slotName = null;
        // Example with schema sales and subscription SUBA: a running single shared scrape gives
        // sales_shared_cdc, otherwise suba_sales_private_cdc; only the subscription name is
        // lower-cased.
        if (SharedScrapeController.isSingleScrapeRunning()) {
            slotName = customerDatabaseParams.getSchema() + "_" + "shared_cdc";
        } else {
            slotName = subName.toLowerCase() + "_" + customerDatabaseParams.getSchema() + "_" + "private_cdc";
        }
        return slotName;
    }

    boolean isContinuousLogReading() {
        return isContinueLogReading();
    }

    @Override
    public void initializeSpecificLogReader() throws CdcException {
        pgLogReaderInterface.initializeSpecificLogReader();
    }

    @Override
    public void checkImmediateAbortStopRequested() throws StopComponentImmediateAbortException {
        super.checkImmediateAbortStopRequested();
    }

    @Override
    protected void initFilter() throws CdcException {
        // The set comes from the controller for this reader's journal and is traced before the
        // pre-filter is replaced.
        Set<DbTableName> tableNamesInScope = ((ScrapeController) getController())
                .getTableNamesInScopeForLogReader(journalId);
        Trace.traceAlways("Log reader tables in scope: " + tableNamesInScope);
        setLogEntryPreFilterByName(new LogEntryPreFilterByName(tableNamesInScope));
    }

    protected void setLogEntryPreFilterByName(LogEntryPreFilterByName inPreFilterCache) {
        this.preFilterCache = inPreFilterCache;
    }

    @Override
    protected void checkLogOrder(LogEntry currentEnry) {
        // Not applicable to PostgreSQL
    }

    protected LogEntryPreFilterByName getLogEntryPreFilterByName() {
        return this.preFilterCache;
    }

    /**
     * @return subscription name
     */
    @Override
    public String getSubscriptionName() {
        return subName;
    }

    /**
     * These two delegates let holders of this reader record idle and position progress through the
     * inherited methods.
     */
    public void delegateAddProgressIdleEntry(CurrentPosition currentReadPosition, long currentTimeMillis) {
        addProgressIdleEntry(currentReadPosition, currentTimeMillis);
    }

    void delegateAddProgressPositionEntry(CurrentPosition currentPosition, long timestamp) {
        addProgressPositionEntry(currentPosition, timestamp);
    }
}
