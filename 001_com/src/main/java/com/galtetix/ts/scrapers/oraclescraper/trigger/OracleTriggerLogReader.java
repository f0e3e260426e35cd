package com.galtetix.ts.scrapers.oraclescraper.trigger;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.ScrapeController;
import com.galtetix.ts.engine.component.source.SharedScrapeController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.bookmark.builders.OracleTriggerBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.handlers.OracleTriggerBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogReader;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.DefaultDb;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Reads change records written by triggers into the journal table (TS_JRN).
 */
@TsStatisticProvider
public class OracleTriggerLogReader extends LogReader implements OracleTriggerConstants {

    /**
     * The number of JRN selects performed since startup.
     */
    @TsStatistic
    public volatile long totalJRNSelects = 0;

    /**
     * The number of ROWS read from JRN in the last batch.
     */
    @TsStatistic
    public volatile long numRowsFromSelect = 0;

    /**
     * The elapsed time spent running the JRN select.
     */
    @TsStatistic
    public volatile long selectStmtTime = 0;

    /**
     * The total number of records processed since startup.
     */
    @TsStatistic
    public volatile long NumRecordsRead = 0;

    /**
     * The total number of records sent to the Parser since startup.
     */
    @TsStatistic
    public volatile long NumRecordsSentToParser = 0;

    /**
     * The total number of records with an opCode 'I' since startup.
     */
    @TsStatistic
    public volatile long InsertCount = 0;

    /**
     * The total number of records with an opCode 'D' since startup.
     */
    @TsStatistic
    public volatile long DeleteCount = 0;

    /**
     * The total number of records with an opCode 'U' since startup.
     */
    @TsStatistic
    public volatile long UpdateCount = 0;

    /**
     * Byte and commit figures are not tracked by this reader and are always reported as 0.
     */
    @Override
    public long getPhysicalBytesRead() {
        return 0;
    }

    @Override
    public long getCommitCount() {
        return 0;
    }

    @Override
    public long getBytesProcessed() {
        return 0;
    }

    @Override
    public long getBytesSent() {
        return 0;
    }

    @Override
    public long getRecordsRead() {
        return NumRecordsRead;
    }

    @Override
    public long getRecordsSent() {
        return NumRecordsSentToParser;
    }

    @Override
    public long getCommitTimeMillis() {
        return 0;
    }

    /**
     * Bookmark position of the immediately previous entry read.
     */
    private CurrentPosition previousPosition = null;

    /**
     * The escaped schema containing TS_JRN. If this schema needs to be escaped, escape characters will be inserted.
     */
    private String sharedSchema = "";

    /**
     * The raw (unescaped) journal schema name.
     */
    private String sharedSchemaUnescaped = "";

    /**
     * Prepared statement used when the current position is at a transaction boundary.
     */
    private PreparedStatement jrnSelectTxidOnly = null;

    /**
     * Prepared statement used when positioning to an operation inside a transaction.
     */
    private PreparedStatement jrnSelectTxidAndOpid = null;

    /**
     * Prepared statement used to 'move' forward when the logreader has reached HOL. (We can 'move' (note quotes for infomational purposes only) the DOWN
     * LOG PROGRESS since we know the 'journal' is consistent to the point of asking for/getting the max (txid,opid).
     */
    private PreparedStatement jrnSelectMaxTxid = null;

    /**
     * Static tables (statements and procedures are not allowed) in scope, broken into lists keyed by schema.
     */
    private Map<String, ArrayList<DbTableName>> staticTablesInScopeBySchema;

    /**
     * Did the last result set have more rows?
     */
    private boolean hasMoreRows;

    /**
     * Number of polls at HOL before moving the bookmark position forward to the max TXID in the journal.
     */
    private static final int MOVE_PROGRESS_AFTER_HOL = TsProperties.getMoveLogPositionAfterHOL();

    /**
     * How many polls at HOL have been performed since the last max TXID check.
     */
    private int numHOL;

    /**
     * Constructor.
     *
     * @param inPipelineComponent          The {@link PipelineComponent} for the overall log scraper.
     * @param inRecursionPreventionInfo    The {@link RecursionPreventionInfo} instance for this logreader.
     * @param inSubName                    The subscription name.
     * @param maintainTransactionConsistency Whether to maintain transaction consistency.
     */
    public OracleTriggerLogReader(PipelineComponent<Object, LogEntry> inPipelineComponent,
                                  RecursionPreventionInfo inRecursionPreventionInfo,
                                  String inSubName,
                                  boolean maintainTransactionConsistency) {
        super(inPipelineComponent, inRecursionPreventionInfo, inSubName, "LOG READER");
        CustomerDatabaseParams customerDBParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
        sharedSchemaUnescaped = TsProperties.getJournalSchema(customerDBParams.getSchema());
        sharedSchema = DbUtils.escape(sharedSchemaUnescaped, customerDatabaseParams.getName());
    }

    @Override
    public void initializeSpecificLogReader() throws StopOnErrorException {
        String stmt = null;
        // Built from staticTablesInScopeBySchema, so initFilter must already have run.
        StringBuilder additionalWhereClause = getStatementForTablesToScrape();
        try {
            Object[] args = new Object[2];
            args[0] = sharedSchema;
        	if(TsProperties.useFineGrainCommitmentControlForTriggers()){
                // Rows are ordered by SCN, OPID, MORE_DATA, so the overflow rows of one operation
                // arrive adjacent and ascending, which getRawDataImage relies on. The boundary
                // form takes one SCN parameter; the resume form below takes SCN, operation id,
                // SCN.
                args[1] = additionalWhereClause + "AND (B.SCN > ?)";
                /*
                 * 1. sort by csn, for commitment control all txns committed in the same transaction has the same CSN; 2. sort by txid, opid
                 * because setLogPosition and readLog is reentered, it is possible we restart in the middle of the same TXN, since it keeps
                 * selecting the same set, so we can have better sort; 3. MORE_DATA, sort by more_data, otherwise sending acr block will be
                 * messed up.
                 */
                stmt = MessageFormat.format("SELECT VAR_ESD, VAR_ESD1, VAR_ESD2, VAR_ESD3, VAR_ESD4, VAR_ESD5, VAR_ESD6, NVAR_ESD, NVAR_ESD1, NVAR_ESD2, NVAR_ESD3, NVAR_ESD4, NVAR_ESD5, NVAR_ESD6, B.SCN, A.OPID, TSTP, SCHEMA_NAME, TABLE_NAME, ENTT, MORE_DATA, CLIENT_ID, USER_NAME, PROGRAM_NAME, PROCESS_ID, ORIGROW, A.OS_USER, A.TXID  FROM {0}.TS_JRN A INNER JOIN {0}.TS_JRNTXS B on A.TXID = B.TXID WHERE {1} ORDER BY B.SCN, A.OPID, A.MORE_DATA", args);
                CompatibleTrace.trace("FineGrain jrnSelectTxidOnly: " + stmt);
                jrnSelectTxidOnly = dbConnection.prepareStatement(stmt);

                args[1] = additionalWhereClause + "AND ((B.SCN = ? AND A.OPID > ? ) OR B.SCN > ?)";
                stmt = MessageFormat.format("SELECT VAR_ESD, VAR_ESD1, VAR_ESD2, VAR_ESD3, VAR_ESD4, VAR_ESD5, VAR_ESD6, NVAR_ESD, NVAR_ESD1, NVAR_ESD2, NVAR_ESD3, NVAR_ESD4, NVAR_ESD5, NVAR_ESD6, B.SCN, A.OPID, TSTP, SCHEMA_NAME, TABLE_NAME, ENTT, MORE_DATA, CLIENT_ID, USER_NAME, PROGRAM_NAME, PROCESS_ID, ORIGROW, A.OS_USER, A.TXID  FROM {0}.TS_JRN A INNER JOIN {0}.TS_JRNTXS B on A.TXID = B.TXID WHERE {1} ORDER BY B.SCN, A.OPID, A.MORE_DATA", args);
                CompatibleTrace.trace("FineGrain jrnSelectTxidAndOpid: " + stmt);
                jrnSelectTxidAndOpid = dbConnection.prepareStatement(stmt);
        	} else {
                // The subquery applies the filter to pick (TXID, OPID) keys, and the join then
                // returns every row with those keys, including overflow rows. Ordering by
                // MORE_DATA keeps each operation's rows adjacent and ascending for
                // getRawDataImage.
                args[1] = additionalWhereClause + "AND (TXID > ?)";
                /*
                 * 1. sort by txid, opid
                 * because setLogPosition and readLog is reentered, it is possible we restart in the middle of the same TXN, since it keeps
                 * selecting the same set, so we can have better sort; 2. MORE_DATA, sort by more_data, otherwise sending acr block will be
                 * messed up.
                 */
                stmt = MessageFormat.format("SELECT A.VAR_ESD, A.VAR_ESD1, A.VAR_ESD2, A.VAR_ESD3, A.VAR_ESD4, A.VAR_ESD5, A.VAR_ESD6, A.NVAR_ESD, A.NVAR_ESD1, A.NVAR_ESD2, A.NVAR_ESD3, A.NVAR_ESD4, A.NVAR_ESD5, A.NVAR_ESD6, A.TXID, A.OPID, A.TSTP, A.SCHEMA_NAME, A.TABLE_NAME, A.ENTT, A.MORE_DATA, A.CLIENT_ID, A.USER_NAME, A.PROGRAM_NAME, A.PROCESS_ID, A.ORIGROW, A.OS_USER FROM {0}.TS_JRN A,  (SELECT TXID, OPID FROM {0}.TS_JRN WHERE {1}) B WHERE A.TXID = B.TXID AND A.OPID = B.OPID ORDER BY A.TXID, A.OPID, A.MORE_DATA", args);

                CompatibleTrace.trace("Basic jrnSelectTxidOnly: " + stmt);
                jrnSelectTxidOnly = dbConnection.prepareStatement(stmt);

                args[1] = additionalWhereClause + "AND ((TXID = ? AND OPID > ? ) OR TXID > ?)";
                stmt = MessageFormat.format("SELECT A.VAR_ESD, A.VAR_ESD1, A.VAR_ESD2, A.VAR_ESD3, A.VAR_ESD4, A.VAR_ESD5, A.VAR_ESD6, A.NVAR_ESD, A.NVAR_ESD1, A.NVAR_ESD2, A.NVAR_ESD3, A.NVAR_ESD4, A.NVAR_ESD5, A.NVAR_ESD6, A.TXID, A.OPID, A.TSTP, A.SCHEMA_NAME, A.TABLE_NAME, A.ENTT, A.MORE_DATA, A.CLIENT_ID, A.USER_NAME, A.PROGRAM_NAME, A.PROCESS_ID, A.ORIGROW, A.OS_USER FROM {0}.TS_JRN A,  (SELECT TXID, OPID FROM {0}.TS_JRN WHERE {1}) B WHERE A.TXID = B.TXID AND A.OPID = B.OPID ORDER BY A.TXID, A.OPID, A.MORE_DATA", args);
                CompatibleTrace.trace("Basic jrnSelectTxidAndOpid: " + stmt);
                jrnSelectTxidAndOpid = dbConnection.prepareStatement(stmt);
        	}

            // Only {0} is used by this pattern; the args[1] left from the branch above is ignored.
            stmt = MessageFormat.format(TsProperties.useFineGrainCommitmentControlForTriggers()
                    ? "SELECT MAX(B.SCN) FROM {0}.TS_JRN A INNER JOIN {0}.TS_JRNTXS B on A.TXID = B.TXID"
                    : "SELECT MAX(TXID) FROM {0}.TS_JRN", args);
            CompatibleTrace.trace("jrnSelectMaxTxid: " + stmt);
            jrnSelectMaxTxid = dbConnection.prepareStatement(stmt);
        } catch (SQLException sqlEx) {
            stopOnError();
            throw new StopOnErrorException(ResourceKey.OracleTriggerLogRead_ErrorReadingJournalTable);
        }
    }

    @Override
    public CurrentPosition readLog(CurrentPosition inStartPosition) {
        ResultSet shortRS = null;
        ResultSet maxTxidRS = null;
        long maxTxid = 0L;
        try {
            currentPosition = inStartPosition; // Start Position
            boolean doneReading;
            long timeOfQuery = 0;
            doneReading = false;
            // When rows were read, another select is issued at once from the updated position. The
            // call returns only when a select comes back empty or reading is told to stop.
            while (!doneReading && isContinueLogReading()) {
                maxTxid = 0;
                // numHOL is kept across calls, so the max lookup runs on the first pass after
                // MOVE_PROGRESS_AFTER_HOL empty polls. If that pass reads rows, the value is
                // dropped and the counter has already been reset.
                if (numHOL >= MOVE_PROGRESS_AFTER_HOL) {
                    maxTxidRS = jrnSelectMaxTxid.executeQuery();
                    while (maxTxidRS.next()) {
                        maxTxid = maxTxidRS.getLong(1);
                    }
                    numHOL = 0;
                }
                timeOfQuery = Clock.currentTimeMillis();
                // An operation id of Long.MAX_VALUE marks a transaction boundary, set by
                // addCommitOperation or by the HOL move below. In that case only later
                // transactions are selected; otherwise the select resumes after that operation in
                // the same transaction.
                if (OracleTriggerBookmarkHandler.getOperationIdFromCurrent(currentPosition) == Long.MAX_VALUE) {
                    // Use jrnSelectTxidOnly query.
                    jrnSelectTxidOnly.setLong(1, OracleTriggerBookmarkHandler.getTransactionIdFromCurrent(currentPosition));
                    shortRS = executeQuery(jrnSelectTxidOnly);
                } else {
                    // Use jrnSelectTxidAndOpid query.
                    jrnSelectTxidAndOpid.setLong(1, OracleTriggerBookmarkHandler.getTransactionIdFromCurrent(currentPosition));
                    jrnSelectTxidAndOpid.setLong(2, OracleTriggerBookmarkHandler.getOperationIdFromCurrent(currentPosition));
                    jrnSelectTxidAndOpid.setLong(3, OracleTriggerBookmarkHandler.getTransactionIdFromCurrent(currentPosition));
                    shortRS = executeQuery(jrnSelectTxidAndOpid);
                }
                totalJRNSelects++;
                // Measures only the execution of the select, not the processing of its rows.
                selectStmtTime = Clock.currentTimeMillis() - timeOfQuery;
                doneReading = readJournalTableEntries(shortRS, timeOfQuery);
                if (doneReading) {
                    /*
                     * 1. increment the busy-loop; 2. if HOL than check look at max(txid) in journal and save it as safe to move to if there
                     * are no more operations for any txid; 3. set currentPosition (AGAIN!) to txid, Long.MAX_VALUE; 4. then call
                     * addProgressEntry.
                     */
                    numHOL++;
                    // Moving to (maxTxid, Long.MAX_VALUE) makes the next select ask only for ids
                    // above maxTxid, so progress advances over journal rows that the where clause
                    // filters out. maxTxid stays 0 when no lookup ran or when MAX returns SQL NULL
                    // on an empty journal.
                    if (maxTxid > 0L) {
                        currentPosition = OracleTriggerBookmarkBuilder.constructCurrentPosition(maxTxid, Long.MAX_VALUE);
                    }
                    // Add progress.
                    addProgressIdleEntry(currentPosition, timeOfQuery);
                }
            }
            return currentPosition;
        } catch (SQLException sqlEx) {
            EventLogger.logSourceEvent(
                    EventType.E_CDC_LOG_READER_EXCEPTION,
                    new Object[] { sqlEx.getMessage() },
                    null,
                    subName,
                    sqlEx,
                    getClass());
            Trace.traceAlways(sqlEx);
            stopOnError();
            // On an SQL error the start position is returned rather than the partly advanced one.
            return inStartPosition;
        } finally {
            DbUtils.closeResultSet(shortRS);
        }
    }

    /**
     * @see com.galtetix.ts.scrapers.cdc.LogReader#stopLogReader()
     */
    @Override
    public void stopLogReader() {
        // Close the prepared journal statements.
        DbUtils.closeStatement(jrnSelectTxidOnly);
        DbUtils.closeStatement(jrnSelectTxidAndOpid);
        DbUtils.closeStatement(jrnSelectMaxTxid);
        super.stopLogReader();
    }

    /**
     * Pauses the calling Thread, checking every 0.5 seconds, for as long as the column named by {@code part} in the stall table
     * (from {@link TsProperties#getStallTableName()}) holds 1 (one). Nothing is done if no stall table is configured.
     * @param dbConn {@link Connection}; must be non-null.
     * @param part the part of the initialization that the stall should occur. The name used identifies the
     *  column to use in the stall table for a 1 (one) (anything else, no stall).
     */
    public static void stall(Connection dbConn, String part) {
        String str = TsProperties.getStallTableName();
        // A null or empty stall table name disables the stall.
        if (str != null && !"".equalsIgnoreCase(str)) {
            ResultSet rs = null;
            PreparedStatement ps = null;
            try {
                ps = dbConn.prepareStatement("SELECT " + part + " FROM " + str);
                while (true) {
                    rs = ps.executeQuery();
                    // Waits only while the first row holds exactly 1. No row, any other value, an
                    // SQL error or an interrupt ends the stall, and the error is swallowed.
                    if (rs != null && rs.next() && rs.getInt(1) == 1) {
                        Thread.sleep(500L);
                        // Closed before the next executeQuery; the result set still open when the
                        // loop ends is closed below.
                        rs.close();
                    } else {
                        break;
                    }
                }
            } catch (SQLException e) {
                // Do nothing.
            } catch (InterruptedException ie) {
                // The stall has been interrupted.
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException sqlEx) {
                    // Do nothing.
                }
                rs = null;
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException sqlEx2) {
                    // Do nothing.
                }
                ps = null;
            }
        }
    }

    /**
     * Read journal table entries and return true if the logreader is at HOL (no entries were read).
     */
    private boolean readJournalTableEntries(ResultSet inShortRs, long inOperationEndTime) throws SQLException {
        TransactionId currentTransaction = TransactionIdFactory.getZeroTransactionId();
        long lastOperationId = 0L;
        long curTxid = 0L;
        int numRows = 0;
        DbTableName tableFullName = null;
        long tstp = 0L;
        hasMoreRows = inShortRs.next();
        // hasMoreRows is advanced by getRawDataImage, which consumes the overflow rows of each entry.
        while (hasMoreRows) {
            // Handles each row.
            NumRecordsRead++;
            considerFlushingLogEntryQueue();
            numRows++;

            // Every column this method needs is read here, before addRegularOperation advances the
            // cursor. Columns 18 and 19 are SCHEMA_NAME and TABLE_NAME, 16 is OPID and 17 is TSTP.
            tableFullName = DbTableName.getDbTableName(DefaultDb.DEFAULTDB, inShortRs.getString(18), inShortRs.getString(19));
            lastOperationId = inShortRs.getLong(16);
            tstp = inShortRs.getTimestamp(17).getTime();
            // Column 15 is TXID in the basic select but B.SCN in the fine-grain select. In
            // fine-grain mode the transaction ids and bookmark positions built here therefore
            // carry the SCN, and all operations sharing an SCN are grouped into one transaction.
            curTxid = Long.parseLong(inShortRs.getString(15).trim()); // 15 = 'TXID'
            // A change of id closes the previous transaction. The commit is given the table name
            // and timestamp of the row that opens the new one. The zero id means no transaction
            // has been seen yet in this batch.
            if (currentTransaction.getValueAsLong() != curTxid) {
                if (!currentTransaction.equals(TransactionIdFactory.getZeroTransactionId())) {
                    addCommitOperation(currentTransaction, tableFullName, tstp);
                }
                currentTransaction = TransactionIdFactory.createTransactionId(curTxid);
            }
            addRegularOperation(currentTransaction, lastOperationId, inShortRs, tableFullName, tstp);
        }
        // Only a batch with no rows leaves the zero id, so HOL means the select returned nothing.
        boolean atHOL = currentTransaction.equals(TransactionIdFactory.getZeroTransactionId());
        // The last transaction of each batch is always committed here. Its commit sets the
        // operation id to Long.MAX_VALUE, so the next select compares only the transaction id, and
        // rows later added under this id are not read.
        if (!atHOL) {
          // Save commit record for the last transaction read.
          addCommitOperation(currentTransaction, tableFullName, tstp);
        }
        return atHOL;
    }

    /**
     * Returns the statement for insertion into the where clause for the TXID select.
     * @return the recursion prevention conditions (if any) followed by the table name filter; empty if there is neither.
     * This method never returns 'null'.
     */
    private StringBuilder getStatementForTablesToScrape() {
        StringBuilder result = new StringBuilder();
        RecursionPreventionInfo recursionPreventionInfo = getRecursionPreventionInfo();
        // No recursion filter is added when a single scrape is configured or recursion prevention
        // is 0. Mode 1 excludes rows whose CLIENT_ID matches TS_%. Mode 2 excludes
        // TS_<subscription> for each listed subscription. Mode 3 builds a condition over the
        // listed tables. Any other value adds nothing.
        if (!SharedScrapeController.isSingleScrapeConfigured() && recursionPreventionInfo != null && recursionPreventionInfo.getRecursionPrevention() != 0) {
            if (recursionPreventionInfo.getRecursionPrevention() == 1) {
                result.append("(CLIENT_ID IS NULL OR CLIENT_ID NOT LIKE 'TS_%') AND ");
            } else {
                // Recursion prevent is on and active.
                if (recursionPreventionInfo.getRecursionPrevention() == 2) {
                    // For subscriptions A and B this yields (CLIENT_ID IS NULL OR CLIENT_ID NOT IN
                    // ('TS_A','TS_B')) AND .
                    result.append("(CLIENT_ID IS NULL OR CLIENT_ID NOT IN (");
                    Iterator<String> subNames = recursionPreventionInfo.getRecursionPreventionSubscriptions().iterator();
                    while (subNames.hasNext()) {
                        result.append("'TS_").append(subNames.next()).append("'");
                        if (subNames.hasNext()) {
                            result.append(",");
                        } else {
                            result.append(")) AND ");
                        }
                    } // End: while.
                } else if (recursionPreventionInfo.getRecursionPrevention() == 3) {
                    Iterator<DbTableName> recursionPreventionTables = recursionPreventionInfo.getRecursionPreventionTables().iterator();
                    if (recursionPreventionTables.hasNext()) {
                        // There is at least one table.
                        result.append("(CLIENT_ID IS NULL OR ((CLIENT_ID NOT LIKE 'TS_%') AND (");
                    }
                    DbTableName name = null;
                    while (recursionPreventionTables.hasNext()) {
                        name = recursionPreventionTables.next();
                        result.append("(SCHEMA_NAME = '").append(name.getSchemaName()).append("' AND TABLE_NAME = '").append(name.getTableName());
                        if (recursionPreventionTables.hasNext()) {
                            result.append("') OR ");
                        } else {
                            result.append("')))) AND ");
                        }
                    } // End: while.
                } // End: else condition for recursion prevention.
            }
        }
        // Now, add static tables in scope, grouped by schema.
        Iterator<ArrayList<DbTableName>> allTables = this.staticTablesInScopeBySchema.values().iterator();
        ArrayList<DbTableName> tablesForSchema = null;
        DbTableName name = null;
        // One group per schema, in HashMap order. Every list holds at least one table, because
        // initFilter only creates a list when adding to it. For S1 with A and B and S2 with C this
        // gives ((SCHEMA_NAME = 'S1' AND TABLE_NAME in ('A', 'B')) OR (SCHEMA_NAME = 'S2' AND
        // TABLE_NAME in ('C'))). With no tables in scope nothing is added.
        if (allTables.hasNext()) {
            result.append("(");
        }
        while (allTables.hasNext()) {
            tablesForSchema = allTables.next();
            name = tablesForSchema.get(0);
            result.append("(SCHEMA_NAME = '").append(name.getSchemaName()).append("' AND TABLE_NAME in ('").append(name.getTableName()).append("'");
            for (int tno = 1; tno < tablesForSchema.size(); tno++) {
                name = tablesForSchema.get(tno);
                result.append(", '").append(name.getTableName()).append("'");
            }
            if (allTables.hasNext()) {
                result.append(")) OR "); // more to go
            } else {
                result.append(")))"); // done
            }
        }
        return result;
    }

    /**
     * Construct an OracleTriggerLogEntry for a regular operation with the given parameters and insert it in the LogEntry queue.
     * @param currentTransaction The current transaction to process.
     * @param inLastOperationId The last operation id for the operation.
     * @param inShortRs The result set.
     * @param inTableFullName the DbTableName (schema.table) for the operation.
     * @param inOperationEndTime The timestamp of the operation.
     * @throws SQLException if a SQL error occurs getting values from the result set.
     */
    private void addRegularOperation(TransactionId currentTransaction,
                                     long inLastOperationId,
                                     ResultSet inShortRs,
                                     DbTableName inTableFullName,
                                     long inOperationEndTime) throws SQLException {
        // Before updating curPos set prevPos.
        previousPosition = currentPosition;
        // Update currentPosition's operationId and timestamp.
        currentPosition = OracleTriggerBookmarkBuilder.constructCurrentPosition(currentTransaction.getValueAsLong(), inLastOperationId);
        if (CompatibleTrace.isOn()) {
            CompatibleTrace.trace("Reading in LogReader (Regular):\tLog position: " + currentPosition.toString() + "; tx id: " + currentTransaction);
        }
        // Column 20 is ENTT, and only its first character is used as the operation code.
        char opCode = inShortRs.getString(20).charAt(0);
        // Arguments are evaluated left to right, so columns 22 to 27 of the current row are read
        // before getRawDataImage moves the cursor past it. Any column read after that call would
        // belong to the next entry.
        OracleTriggerLogEntry logEntry = new OracleTriggerLogEntry(
            currentTransaction,
            currentPosition,
            previousPosition,
            opCode,
            currentTransaction.getValueAsLong(),
            inShortRs.getString(24),
            inShortRs.getString(23),
            inShortRs.getString(22),
            inShortRs.getString(25),
            inShortRs.getString(26),
            inShortRs.getString(27),
            inTableFullName,
            getRawDataImage(inShortRs),
            inOperationEndTime
        );
        putInLogEntryQueue(logEntry);
        // Increment counts.
        NumRecordsSentToParser++;
        switch (opCode) {
            case 'D':
                DeleteCount++;
                break;
            case 'I':
                InsertCount++;
                break;
            case 'U':
                UpdateCount++;
                break;
            default:
                break;
        }
    }

    /**
     * Construct a LogEntry for commiting a transaction and insert it in the LogEntry queue.
     * @param inTxID The transaction to commit.
     * @param inTableFullName the DbTableName (schema.table) for the operation.
     * @param inOperationEndTime The timestamp of the operation.
     */
    private void addCommitOperation(TransactionId inTxID, DbTableName inTableFullName, long inOperationEndTime) {
        // Before updating currentPosition set previousPosition.
        previousPosition = currentPosition;
        // Update currentPosition's operationId and timestamp.
        currentPosition = OracleTriggerBookmarkBuilder.constructCurrentPosition(OracleTriggerBookmarkHandler.getTransactionIdFromCurrent(previousPosition), Long.MAX_VALUE);
        if (CompatibleTrace.isOn()) {
            CompatibleTrace.trace("Reading in LogReader (Commit):\tLog position: " + currentPosition.toString() + "; tx id: " + inTxID);
        }
        // The commit keeps the transaction id of the last operation's position and uses operation
        // id Long.MAX_VALUE, which readLog treats as a transaction boundary. previousPosition
        // holds the last operation of the transaction.
        LogEntry logEntry = new LogEntry(
            inTxID,
            currentPosition,
            previousPosition,
            'C',
            0L,
            inTableFullName,
            null,
            inOperationEndTime
        );
        putInLogEntryQueue(logEntry);
    }
    /**
     * Returns an {@link StringBuilder} containing the 'entt' data from one or multiple rows. Iff there are multiple rows, they are combined in-line.
     * @param inShortRs the {@link ResultSet} from which 'entt' is extracted, positioned on the first row of the entry.
     * @return an {@link StringBuilder} containing the 'entt' data from one or multiple rows.
     * @throws SQLException if an error occurs reading from inShortRs.
     */
    private StringBuilder getRawDataImage(ResultSet inShortRs) throws SQLException {
        StringBuilder varcharBuffer = new StringBuilder();
        StringBuilder nvarcharBuffer = new StringBuilder();
        int overFlowRowIndex = 0;
        varcharBuffer.append(getRowDataImageForOneRow(inShortRs, true)); // true is varchar
        nvarcharBuffer.append(getRowDataImageForOneRow(inShortRs, false)); // false is nvarchar
        overFlowRowIndex = inShortRs.getInt(21); // 21 == MORE_DATA
        // Advances the cursor before testing MORE_DATA, so when the loop stops the result set
        // already sits on the first row of the next entry, and hasMoreRows tells the caller
        // whether that row exists. A row counts as overflow only while the previous MORE_DATA is
        // positive and the new one is strictly larger. For MORE_DATA 1, 2, 3 followed by 0, the
        // first three rows form one image and the 0 row starts the next entry. A first row with
        // MORE_DATA 0 is a single-row entry.
        while ((hasMoreRows = inShortRs.next()) && overFlowRowIndex > 0 && overFlowRowIndex < inShortRs.getInt(21)) {
            varcharBuffer.append(getRowDataImageForOneRow(inShortRs, true));
            nvarcharBuffer.append(getRowDataImageForOneRow(inShortRs, false));
            overFlowRowIndex = inShortRs.getInt(21);
        }
        // All varchar parts come before all nvarchar parts: for two rows the image is V1 V2 N1 N2,
        // not V1 N1 V2 N2.
        return varcharBuffer.append(nvarcharBuffer.toString());
    }

    /**
     * Returns an {@link StringBuilder} containing the data from one row. Utility method for {@link #getRawDataImage(ResultSet)}.
     * @param inShortRs the {@link ResultSet} from which 'entt' is extracted. It should have at least one row.
     * @param includeVarchar false iff only nvarchar image information is to be returned.
     * @return an {@link StringBuilder} containing the data from one row.
     * @throws SQLException if an error occurs reading from inShortRs.
     */
    private StringBuilder getRowDataImageForOneRow(ResultSet inShortRs, boolean includeVarchar) throws SQLException {
        StringBuilder buffer;
        buffer = new StringBuilder();
        int startESD = 0;
        int endESD = 0;
        String temp = null;
        if (includeVarchar) {
            startESD = 1;
            endESD = 7;
        } else {
            startESD = 8;
            endESD = 14;
        }
        // In both selects, columns 1 to 7 are VAR_ESD to VAR_ESD6 and 8 to 14 are NVAR_ESD to
        // NVAR_ESD6. Null parts add nothing.
        for (int esdNo = startESD; esdNo <= endESD; esdNo++) {
            // Null ESD parts are skipped.
            if ((temp = inShortRs.getString(esdNo)) != null) {
                buffer.append(temp);
            }
        }
        return buffer;
    }

    /**
     * Executes the given statement and returns its result.
     * @param stmt {@link PreparedStatement}; must be non-null.
     * @return the {@link ResultSet} of the query.
     * @throws SQLException if the query fails.
     */
    private ResultSet executeQuery(PreparedStatement stmt) throws SQLException {
        return stmt.executeQuery();
    }

    /**
     * Cache the in-scope tables from the controller so that they can be used to filter the log as scraping occurs.
     */
    @Override
    protected final void initFilter() {
        ScrapeController scrapeController = (ScrapeController) getController();
        // We need the raw (DbTableName) tables in scope in order to have the schema.
        Set<DbTableName> staticTablesInScope = scrapeController.getTableNamesInScopeForLogReader(journalId);
        // organize them by schema
        this.staticTablesInScopeBySchema = new HashMap<>();
        // Tables are grouped by schema name so the journal filter can test each schema once with
        // an IN list.
        for (DbTableName tableName : staticTablesInScope) {
            ArrayList<DbTableName> tables = this.staticTablesInScopeBySchema.get(tableName.getSchemaName());
            if (tables == null) {
                tables = new ArrayList<>();
                this.staticTablesInScopeBySchema.put(tableName.getSchemaName(), tables);
            }
            tables.add(tableName);
        }
    }

    @Override
    protected void checkLogOrder(LogEntry currentEnry) {
        // No log order check for the trigger journal.
    }
}
