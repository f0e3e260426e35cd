/*
 * Turns raw DB2 log records in a ByteBuffer into queued change entries and commit positions.
 * readNextLogRecord reads each record's position, the optional filter data holding its SQL code,
 * and the header, then switches on the log type to choose a one-character operation code using the
 * nested sub-parsers and the in-scope table filter, which it also updates as tables are added or
 * removed. A code of 0 skips the record; any other code becomes a UdbLogEntry on the log reader's
 * queue. validPartitions maps partition keys to parent table keys and is refreshed from the
 * catalog after DDL. The last commit position persists across calls until clearLastCommitPosition
 * resets it.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.ObjectIdType;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.TransactionIdFactory;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.Db2DpfBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.Db2udbBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.metainfo.RowMetaInfo;
import com.galtetix.ts.scrapers.cdc.metainfo.RowMetaInfoBuilder;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.history.LogEntryFilterById;
import com.galtetix.ts.scrapers.history.LogEntryPreFilterById;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads and parses DB2 UDB log records from a ByteBuffer.
 */

@TsStatisticProvider
public class RecordReader implements Db2udbConstants {
    /**
     * Pre-filter used only by checkIfNewPartitionAdded to decide whether a partition's parent
     * table is likely in scope. It is null when the node-id-only constructor is used.
     */
    private LogEntryPreFilterById preFilter;

    /**
     * Position of the record most recently started by readNextLogRecord or one of the
     * commit-position methods. It is set before any parsing, so after an exception it still names
     * the record that failed.
     */
    private CurrentPosition logEntryCurrentPosition;

    /**
     * Commit position of the newest commit or prepare record seen by readNextLogRecord. It stays
     * set across later non-commit records until clearLastCommitPosition replaces it with the
     * invalid position.
     */
    private CommitPosition logEntryCommitPosition;

    /**
     * Counts entries handed to the log reader's queue. It is exposed as a statistic, as are the
     * two counters below.
     */
    @TsStatistic
    public volatile int NumberOfStagingStoreQueueWrites = 0;

    /**
     * Incremented in the default branch of readNextLogRecord for log types it does not handle;
     * such records are traced, dumped and skipped.
     */
    @TsStatistic
    public volatile int NumberOfUnrecognizedRecords = 0;

    /**
     * Counts records of log type 124, which never produce an entry.
     */
    @TsStatistic
    public volatile int NumberOfXaPrepares = 0;

    /**
     * Owner of the entry queue, the catalog connection and the diagnostic counters this class
     * updates. readNextLogRecord and the catalog queries need it to be non-null.
     */
    protected Db2udbLogReader logReader;

    /**
     * Given a partition's table space id and partition object id, returns the ids of its parent
     * table. Only rows where both parent ids are negative match. checkIfNewPartitionAdded runs
     * this query.
     */
    private static final String SELECT_PARENT_TABLE_ID = "" + "SELECT t2.tbspaceid," + "t2.tableid"
            + " from syscat.tables t2 inner join" + " syscat.datapartitions t1 on t1.tabname = t2.tabname and T1.TABSCHEMA = T2.TABSCHEMA"
            + " where t1.TBSPACEID = ? AND t1.PARTITIONOBJECTID = ? and t2.tbspaceid < 0 and t2.tableid < 0";

    // Application will config this propertie if the database is having range partitioned tables.
    private boolean isRangePartitionedTablesSupported = TsProperties.getRangePartitionedTablesSupport();
    /**
     * Prepared lazily from SELECT_PARENT_TABLE_ID on the log reader's connection. reopenConnection
     * closes it and sets it to null, so the next use prepares it again on the new connection.
     */
    private PreparedStatement selectFromDatabasePartitionsStmt1;

    /**
     * DB2 node this reader belongs to. It is written into the first two bytes of each transaction
     * id and passed into every commit position.
     */
    protected final int nodeId;

    /**
     * Journal id copied into each created log entry; it is 0 when the node-id-only constructor is
     * used.
     */
    protected final int journalId;

    /*---  Beginning of Range Partition support ---*/

    private static final String SELECT_IDS_FROM_DATABASEPARTITIONS_TABLED = "SELECT T1.TBSPACEID, T1.PARTITIONOBJECTID FROM SYSCAT.DATAPARTITIONS T1 INNER JOIN SYSCAT.TABLES T2 ON T1.TABNAME = T2.TABNAME AND T1.TABSCHEMA = T2.TABSCHEMA WHERE T2.TBSPACEID = ? AND T2.TABLEID = ?";

    /**
     * Set of in-scope table keys. readNextLogRecord adds and removes keys as create, drop and undo
     * records arrive, so scope can change while reading.
     */
    private final LogEntryFilterById objectIdsInScope;

    /**
     * Maps a partition's table key to the key of its partitioned parent table, so that records
     * logged against a partition are attributed to the in-scope parent. It is filled at
     * construction and rebuilt per parent by reloadPartitionIds. It stays empty when range
     * partition support is off.
     */
    private Map<Long, Long> validPartitions = new HashMap<Long, Long>();

    /**
     * Prepared lazily from SELECT_IDS_FROM_DATABASEPARTITIONS_TABLED; addPartitionIds and
     * reloadPartitionIds share it.
     */
    private PreparedStatement selectFromDatabasePartitionsStmt = null;

    /*---  End of Range Partition support ---*/

    private LogRecordHeaderFactory logRecordHeaderFactory = new LogRecordHeaderFactory();

    /**
     * When true, filter data precedes every record and getLogRecordSqlCode reads its SQL code.
     * When false, no filter data is read and the SQL code is taken as 0.
     */
    private boolean isTableCompressionSupported;

    /**
     * Read once when the class loads; the cast requires the environment to be a TsUdbEnvironment.
     * Each RecordOperationRecordDetail copies it to decide how isValueCompressedImageFormat tests
     * the record type.
     */
    private static final boolean isKepler = ((TsUdbEnvironment) TsEnvironment.getEnvironment()).isKepler();

    /**
     * One reusable view over LOB manager bytes. getLobManagerRecordOpType repositions it on every
     * call, so it holds no state between records.
     */
    private final LobManagerRegion lobManagerRegion = new LobManagerRegion();

    /**
     * Decides by schema and table name whether a newly created table joins the scope. When it is
     * null, no table is ever added.
     */
    private final ScopeCheckingRules scopeCheckingRules;

    /**
     * When set, DML caused by a trigger gets opcode 0 and is counted in IgnoreTriggerCount instead
     * of being queued.
     */
    private final boolean isIgnoreTriggerEnabled = TsProperties.isIgnoreTriggerEnabled();
    /**
     * When set, deletes flagged as referential-integrity results are dropped and counted in
     * IgnoreCascadeDeleteCount.
     */
    private final boolean isIgnoreCascadeDeleteEnabled = TsProperties.isIgnoreCascadeDeleteEnabled();
    /**
     * When set, updates flagged as referential-integrity results are dropped and counted in
     * IgnoreSetNullCount.
     */
    private final boolean isIgnoreSetNullEnabled = TsProperties.isIgnoreSetNullEnabled();

    /**
     * Constructor for log reading. It starts both positions at the builder's invalid values and
     * wraps the in-scope set in a LogEntryFilterById.
     */
    public RecordReader(LogEntryPreFilterById preFilterCache, HashSet<ObjectId> objectIdsInScope, Db2udbLogReader logReader,
            ScopeCheckingRules scopeCheckingRules) throws StopOnErrorException {
        this.preFilter = preFilterCache;
        this.scopeCheckingRules = scopeCheckingRules;
        this.logEntryCommitPosition = BookmarkBuilderProvider.getBuilder().getInvalidCommitPosition();
        this.logEntryCurrentPosition = BookmarkBuilderProvider.getBuilder().getInvalidCurrentPosition();
        this.logReader = logReader;
        this.nodeId = logReader.getNodeId();
        this.journalId = logReader.getJournalId();
        this.objectIdsInScope = new LogEntryFilterById(objectIdsInScope);
        // addPartitionIds queries through logReader and walks objectIdsInScope, so it must run
        // after both are assigned. A catalog failure here aborts construction with
        // StopOnErrorException.
        if (this.isRangePartitionedTablesSupported) {
            addPartitionIds();
        }
        this.isTableCompressionSupported = TsUdbEnvironment.isTableCompressionSupported();
    }

    /**
     * Lightweight constructor that leaves logReader, preFilter, the scope filter, the scope rules
     * and both positions null. The commit-position methods use only nodeId, the header parsers and
     * the filter-data check, so they work with it. readNextLogRecord needs the fields left null
     * here.
     */
    public RecordReader(int nodeId) {
        this.nodeId = nodeId;
        this.journalId = 0;
        this.objectIdsInScope = null;
        this.scopeCheckingRules = null;
        this.isTableCompressionSupported = TsUdbEnvironment.isTableCompressionSupported();
    }

    /**
     * Returns the position of the last record whose parsing started. After a backout-free record
     * this is the embedded record's position, because the recursive call overwrites the field.
     */
    public CurrentPosition getLastPosition() {
        return logEntryCurrentPosition;
    }

    // update table id to table space id,table id map when tables added or removed
    private void updateInScopeTables(DMSLogRecordHeader dmsHeader) throws SQLException {
        int tableSpaceId = dmsHeader.tblSpaceID;
        int tableId = dmsHeader.tableID;
        long tableIdKey = Utility.getTableIDKey(dmsHeader.tblSpaceID, dmsHeader.tableID);

        // Function 4 removes the key from scope. Function 128 adds the key only if the catalog
        // finds the table and the scope rules accept it. Any other function leaves scope
        // unchanged. Callers pass only headers with function 4, or with component 1 and function
        // 128.
        switch (dmsHeader.functionID) {
        case 4:
            objectIdsInScope.removeTable(tableIdKey);
            break;
        case 128:
            addTableToScope(tableSpaceId, tableId, tableIdKey);
            break;
        default:
            break;
        }

    }

    /**
     * Looks the table up in the catalog, retrying while it is not found, and adds its key to scope
     * only if it is found and the scope rules accept its schema and name.
     */
    private void addTableToScope(int tableSpaceId, int tableId, long tableIdKey) throws SQLException {
        DbTableName tableName = null;

        int numAttempts = 0;

        // numAttempts++ <= 10 compares before incrementing, so the loop makes at most 11 queries,
        // for attempts 0 through 10. Each pass sleeps for sleepTimeout after querying, even when
        // that query has just found the table.
        while (tableName == null && numAttempts++ <= 10) {
            tableName = TsUdbEnvironment.queryDbTableName(logReader.getDbConnection(), tableSpaceId, tableId);
            try {
                Thread.sleep(this.logReader.sleepTimeout);
            } catch (InterruptedException e) {
            }
        }

        // The log read API is reconnected after the catalog lookup whether or not the table was
        // found.
        logReader.reconnectLogReadApi();
        if (tableName == null) {
            Trace.traceAlways("Table with table id " + tableId + " was not found in the system catalog. The table must have been dropped."
                    + " The create table or undo of drop table will be ignored. ");
        }
        // A table with no catalog row, or null scope rules, leaves scope unchanged.
        if (tableName != null && scopeCheckingRules != null
                && scopeCheckingRules.isTableInScope(tableName.getSchemaName(), tableName.getTableName())) {
            objectIdsInScope.addTable(tableIdKey);
        }
    }

    /**
     * Checks the key against the in-scope filter only. Partition keys are resolved separately
     * through isTableIdForAPartitionThatIsPartOfInscopeTable.
     */
    private boolean isTableInScope(long tableId) {
        return objectIdsInScope.isInScope(tableId, ObjectIdType.TABLEID);
    }

    /**
     * Parses one log record starting at the buffer's position and normally leaves the buffer at
     * the record's end. The buffer must hold, in order: the position bytes, the filter data when
     * compression is supported, the header and the payload. A non-zero SQL code raises
     * Db2udbLogReadApiException for commit records and in-scope table records. Entries are queued
     * through logReader.
     */
    public void readNextLogRecord(ByteBuffer logBuffer) throws LogIOException, Db2udbLogReadApiException, SQLException {
        // save current position
        logEntryCurrentPosition = getCurrentPosition(logBuffer);
        int sqlCode = 0;
        // get sqlcode
        sqlCode = getLogRecordSqlCode(logBuffer);

        // save start position of current log record without the filter data
        int initialPosition = logBuffer.position();

        // Lets the log reader flush its queue before another entry may be added.
        logReader.considerFlushingLogEntryQueue();

        // The factory returns a new header object for each record, so header fields never carry
        // over from the previous record.
        LogRecordHeader logRecordHeader = logRecordHeaderFactory.getLogRecordHeader();
        logRecordHeader.parseLogRecordHeader(logBuffer);

        // length of the parsed log record header
        int logRecordHeaderLength = (logBuffer.position() - initialPosition);

        // The configured builder must be a Db2udbBookmarkBuilder; the commit branches use it to
        // construct commit positions.
        Db2udbBookmarkBuilder bookmarkBuilder = (Db2udbBookmarkBuilder) BookmarkBuilderProvider.getBuilder();

        // The trace calls type 66 a backout-free record. When it is longer than its header plus
        // one LSN, the bytes after the LSN hold a whole embedded record, which is parsed
        // recursively; the outer record is not itself queued. Example: logLength 100 with a
        // 40-byte header and an 8-byte LSN leaves a 52-byte embedded record.
        if (logRecordHeader.logType == 66) {
            Trace.traceAlways("BACKOUT FREE Log Record : " + logEntryCurrentPosition);

            // skip the current position lsn
            int LSNSize = 6;
            // The skipped LSN is 8 bytes when isDb2Udb97AndUp holds and 6 bytes otherwise.
            if (TsUdbEnvironment.isDb2Udb97AndUp()) {
                LSNSize = 8;
            }

            if (logRecordHeader.logLength > (logRecordHeaderLength + LSNSize)) {
                int payloadBufferLength = logRecordHeader.logLength - logRecordHeaderLength - LSNSize;
                Trace.traceAlways("BACKOUT FREE Log Record data size: " + payloadBufferLength);
                // Reading byte by byte moves past the LSN without using its value.
                for (int i = 0; i < LSNSize; i++) {
                    logBuffer.get();
                }

                byte[] payloadBytes = new byte[payloadBufferLength];
                logBuffer.get(payloadBytes);

                // The embedded bytes are wrapped in native byte order. The recursive call reads
                // position, filter data and header from this new buffer in the same way as for an
                // outer record.
                ByteBuffer buffer = ByteBuffer.wrap(payloadBytes);
                buffer.order(ByteOrder.nativeOrder());

                // process the embedded log record
                this.readNextLogRecord(buffer);
                return;
            }
        }

        // Offset just past the parsed header. The raw-image copy and the optional trace dump move
        // the buffer, and it is restored to this offset before the type-specific parsing.
        final int afterLogRecordHeaderPosition = logBuffer.position();

        // Copies the payload after the header as the raw image handed to the entry. Example:
        // logLength 120 with a 40-byte header copies 80 bytes.
        logBuffer.position(initialPosition + logRecordHeaderLength);
        byte[] rawDataImage = new byte[logRecordHeader.logLength - logRecordHeaderLength];
        logBuffer.get(rawDataImage);

        //Update diagnostic counters
        this.logReader.currentPosition = logEntryCurrentPosition;
        // Every parsed record counts toward NumRecordsRead and NumBytesRead, whether or not it is
        // queued. The counters for records sent to the parser are updated only at the end.
        ++this.logReader.NumRecordsRead;
        this.logReader.NumBytesRead += logRecordHeader.logLength;

        // Stays invalid except for MPP prepare and distributed commit records, which carry a
        // global transaction id.
        TransactionId globalTransactionId = TransactionIdFactory.getInvalidTransactionId();

        // dump each record if logging is on
        if (Trace.isOn()) {
            // The dump starts at the header, so it covers logLength bytes from there.
            logBuffer.position(initialPosition);
            Utility.printBuffer(logBuffer, logRecordHeader.logLength, logEntryCurrentPosition);
        }

        // reset the buffer to the beginning of the payload
        logBuffer.position(afterLogRecordHeaderPosition);

        // The buffer is left here whatever the switch consumed. Record length counts from the
        // header start, so the position and filter bytes are excluded.
        int endPosition = initialPosition + logRecordHeader.logLength;

        // Stays 0 unless a branch recognises an operation to report; 0 means no entry is queued.
        char opCode = 0x0;

        // operation types are specific defined per logType as are
        // the record headers

        long utcTimeMillis = 0l;

        // Key combining the table space id and the table id. For a partition it may be replaced by
        // the parent table's key.
        long tableIdKey = 0l;

        String userName = "";

        // Set only by the commit and prepare branches; other records are queued with the invalid
        // commit position.
        CommitPosition thisEntryCommitPosition = CommitPosition.getInvalidPosition();

        // Each case consumes its own type-specific structure from the payload. Every path that
        // returns normally after this switch moves the buffer to endPosition, so how much a case
        // consumed does not matter.
        switch (logRecordHeader.logType) {
        case 65:
        case 73:
        {
            // Opcode 'A' is queued for both types 65 and 73 with table key 0.
            opCode = 'A';
            if (sqlCode != 0) {
                throw generateLogReadApiException(sqlCode, opCode, logEntryCurrentPosition.toString(), -1L);
            }
            break;
        }
        case 67: /* compensation log record */
        {

            // For a compensation record the DMS header is read for the table ids, then the buffer
            // is rewound so later parsing starts at the payload again.
            DMSLogRecordHeader dmsHeader = new DMSLogRecordHeader(logBuffer);
            logBuffer.position(afterLogRecordHeaderPosition);
            tableIdKey = Utility.getTableIDKey(dmsHeader.tblSpaceID, dmsHeader.tableID);
            boolean isInScope = isTableInScope(tableIdKey);

            // Range partition - Check the inscope partition ids also
            if (!isInScope && isTableIdForAPartitionThatIsPartOfInscopeTable(tableIdKey)) {
                tableIdKey = validPartitions.get(tableIdKey);
                isInScope = true;
            }
            // Component 11 function 5 records are classified even for out-of-scope tables.
            // prevLogPosition is replaced with compLogForPosition, so the queued entry carries the
            // position this record compensates.
            if (isInScope || isUndoDdlRDSRecord(dmsHeader)) {
                opCode = getCompensatedLogRecordOpType(dmsHeader);
                if (sqlCode != 0) {
                    throw generateLogReadApiException(sqlCode, opCode, logEntryCurrentPosition.toString(), tableIdKey);
                }
                logRecordHeader.prevLogPosition = logRecordHeader.compLogForPosition;
            } else if (isRangePartitionedTablesSupported) {
                // check if there is a range partition add/drop ddl here
                if (isDdlLogRecord(dmsHeader)) {
                    // For an out-of-scope record with partition support on, any DMS or DOM DDL is
                    // flagged 'L', so that reloadPartitionIdsIfNecessary below can refresh the
                    // partition mappings.
                    opCode = 'L';
                }
            }

            // Scope upkeep runs whatever the opcode is. Under component 4, function 130 drops the
            // key, and function 5 re-adds the table when the catalog and scope rules allow it.
            if (dmsHeader.componentID == 4) {
                if (dmsHeader.functionID == 130) {
                    objectIdsInScope.removeTable(tableIdKey);
                } else if (dmsHeader.functionID == 5) {
                    addTableToScope(dmsHeader.tblSpaceID, dmsHeader.tableID, tableIdKey);
                }
            }

            break;
        }
        case 74: /* load start */
        {
            // A load start record names the table by pool id and object id, both read as unsigned
            // values. An in-scope load becomes opcode 'l'.
            LoadStartRecordHeader header = new LoadStartRecordHeader(logBuffer);
            tableIdKey = Utility.getTableIDKey(header.poolIdentifier, header.objectIdentifier);

            boolean isInScope = isTableInScope(tableIdKey);
            // Range partition - Check the inscope partition ids also
            if (!isInScope && isTableIdForAPartitionThatIsPartOfInscopeTable(tableIdKey)) {
                tableIdKey = validPartitions.get(tableIdKey);
                isInScope = true;
            }

            if (isInScope) {
                opCode = 'l';
                if (sqlCode != 0) {
                    throw generateLogReadApiException(sqlCode, opCode, logEntryCurrentPosition.toString(), tableIdKey);
                }
            }

            break;
        }
        case 78:
        case 82:
        case 85:
        case 105: /* propagatable info only */
        {
            // Types 78, 82, 85 and 105 share the DMS header layout. It is read for the ids and the
            // buffer is then rewound, because getNormalLogRecordOpType parses it again.
            DMSLogRecordHeader dmsHeader = new DMSLogRecordHeader(logBuffer);
            logBuffer.position(afterLogRecordHeaderPosition);

            tableIdKey = Utility.getTableIDKey(dmsHeader.tblSpaceID, dmsHeader.tableID);
            boolean isInScope = isTableInScope(tableIdKey);

            // Range partition - Check the inscope partition ids also
            if (!isInScope && isTableIdForAPartitionThatIsPartOfInscopeTable(tableIdKey)) {
                tableIdKey = validPartitions.get(tableIdKey);
                isInScope = true;
            }

            if (isInScope) {
                // With a non-zero SQL code the opcode is computed with usability checks bypassed,
                // only so that the exception can name the operation.
                if (sqlCode != 0) {
                    if (opCode == 0x0) {
                        opCode = getNormalLogRecordOpType(logBuffer, true);
                    }
                    throw generateLogReadApiException(sqlCode, opCode, logEntryCurrentPosition.toString(), tableIdKey);
                }

                if (opCode == 0x0) {
                    opCode = getNormalLogRecordOpType(logBuffer, false);
                }
                // Function 4 on an in-scope table removes the table from scope after its opcode is
                // taken. This record is still reported, but later records for the table are not.
                if (dmsHeader.functionID == 4) {
                    updateInScopeTables(dmsHeader);
                }
            } else if (dmsHeader.componentID == 1 && dmsHeader.functionID == 128) {
                // A component 1 function 128 record for an unknown table may add that table to
                // scope. If the table joins, the record is reported as 'L'; otherwise the opcode
                // returns to 0.
                updateInScopeTables(dmsHeader);
                isInScope = isTableInScope(tableIdKey);
                if (isInScope) {
                    opCode = 'L';
                } else {
                    opCode = 0;
                }
            } else if (dmsHeader.componentID == 11) {
                // Component 11 records are classified even for out-of-scope tables.
                // getNormalLogRecordOpType yields 'Z' for functions 4 and 5 and 0 for any other
                // function.
                opCode = getNormalLogRecordOpType(logBuffer, false);
            } else if (dmsHeader.functionID == 137) {
                // Function 137 on an out-of-scope table is still reported as 'L'.
                opCode = 'L';
            }
            // A type 105 record that is in scope but gets no opcode is traced and dumped, then
            // dropped.
            if (logRecordHeader.logType == 105) {
                if (opCode == 0X0 && isInScope) {
                    Trace.traceAlways("Unexpected propagatible info only log record at position : " + logEntryCurrentPosition);
                    Utility.printBuffer(logBuffer, logRecordHeader.logLength, logEntryCurrentPosition);
                }
            }
            break;
        }
        case 132: /* Normal Commit */
        case 135:
        case 138:
        {
            // Types 132, 135 and 138 share the normal commit layout. Its seconds value supplies
            // both the row timestamp and the commit position.
            NormalCommitRecord normalCommit = new NormalCommitRecord(logBuffer);
            // The commit time is whole seconds times 1000, so its millisecond part is always zero.
            utcTimeMillis = normalCommit.commitTimeStamp;
            userName = normalCommit.commitUserName;
            opCode = 'C';

            if (sqlCode != 0) {
                throw generateLogReadApiException(sqlCode, opCode, logEntryCurrentPosition.toString(), -1L);
            }

            // update counts
            ++this.logReader.CommitCount;
            ++this.logReader.CommitCountLocal;

            // set timestamp and lsn
            this.logReader.CurrentTimestamp = utcTimeMillis;
            // The commit position is built from the commit's seconds and accuracy values, this
            // node and the record position. It is then kept in logEntryCommitPosition for
            // getLastCommitPosition.
            thisEntryCommitPosition = bookmarkBuilder.constructCommitPosition(normalCommit.timeValueSeconds, normalCommit.timeValueAccuracy,
                    (short) nodeId, logEntryCurrentPosition);
            this.logEntryCommitPosition = thisEntryCommitPosition;

            break;
        }
        case 124:
            // Only counted; opCode stays 0, so no entry is queued.
            ++NumberOfXaPrepares;
            break;
        case 123: /* MPP subordinate prepare */
        {
            // An MPP subordinate prepare also updates the commit position, and it supplies the
            // global transaction id that the entry carries.
            MppSubordinatePrepareRecord mppPrepare = new MppSubordinatePrepareRecord(logBuffer);
            utcTimeMillis = mppPrepare.prepareTimeStamp;
            this.logReader.CurrentTimestamp = utcTimeMillis;
            opCode = 'e';

            if (sqlCode != 0) {
                throw generateLogReadApiException(sqlCode, opCode, logEntryCurrentPosition.toString(), -1L);
            }

            thisEntryCommitPosition = bookmarkBuilder.constructCommitPosition(mppPrepare.timeValueSeconds, mppPrepare.timeValueAccuracy,
                    (short) nodeId, logEntryCurrentPosition);
            this.logEntryCommitPosition = thisEntryCommitPosition;

            globalTransactionId = mppPrepare.mppId.globalTransactionId;

            break;
        }
        case 133: /* Distributed commit on subordinate node */
        {
            // Subordinate commit records supply the user name, the time and the global transaction
            // id, as the other commit types do.
            MppSubordinateCommitRecord mppSubordCommit = new MppSubordinateCommitRecord(logBuffer);
            opCode = 's';
            utcTimeMillis = mppSubordCommit.commitTimeStamp;
            userName = mppSubordCommit.commitUserName;

            if (sqlCode != 0) {
                throw generateLogReadApiException(sqlCode, opCode, logEntryCurrentPosition.toString(), -1L);
            }

            // When the record's node id matches this reader's node id, CommitCount and
            // CommitCountGlobalType2 grow. Otherwise only CommitCountGlobalType1Subord grows and
            // CommitCount stays unchanged.
            if (mppSubordCommit.nodeId == nodeId) {
                // update counts
                ++this.logReader.CommitCount;
                ++this.logReader.CommitCountGlobalType2;
            } else {
                // update counts
                ++this.logReader.CommitCountGlobalType1Subord;
            }

            // set timestamp and lsn
            this.logReader.CurrentTimestamp = utcTimeMillis;
            thisEntryCommitPosition = bookmarkBuilder.constructCommitPosition(mppSubordCommit.timeValueSeconds,
                    mppSubordCommit.timeValueAccuracy, (short) nodeId, logEntryCurrentPosition);
            this.logEntryCommitPosition = thisEntryCommitPosition;

            globalTransactionId = mppSubordCommit.mppId.globalTransactionId;

            break;
        }
        case 134: /* Distributed commit on coordinating node */
        {
            // Counted in CommitCount and CommitCountGlobalType1Coord. The coordinating record also
            // holds a node bitmap, which is parsed but not used here.
            MppCoordinateCommitRecord mppCoordCommit = new MppCoordinateCommitRecord(logBuffer);
            utcTimeMillis = mppCoordCommit.commitTimeStamp;
            userName = mppCoordCommit.commitUserName;
            opCode = 'c';

            if (sqlCode != 0) {
                throw generateLogReadApiException(sqlCode, opCode, logEntryCurrentPosition.toString(), -1L);
            }

            // update counts
            ++this.logReader.CommitCount;
            ++this.logReader.CommitCountGlobalType1Coord;

            // set timestamp and lsn
            this.logReader.CurrentTimestamp = utcTimeMillis;
            thisEntryCommitPosition = bookmarkBuilder.constructCommitPosition(mppCoordCommit.timeValueSeconds,
                    mppCoordCommit.timeValueAccuracy, (short) nodeId, logEntryCurrentPosition);
            this.logEntryCommitPosition = thisEntryCommitPosition;

            globalTransactionId = mppCoordCommit.mppId.globalTransactionId;

            break;
        }
        // Type 114 is recognised but produces no entry, and it is not counted as unrecognised.
        case 114: {
            break;
        }
        default:
            ++NumberOfUnrecognizedRecords;

            // Rewinds to the header so the dump shows the whole record; the buffer is moved to
            // endPosition afterwards.
            logBuffer.position(initialPosition);
            // don't parse; just skip
            Trace.traceAlways("Skipping unrecognized propagatible log record at position : " + logEntryCurrentPosition + " logType: 0x"
                    + Integer.toHexString(logRecordHeader.logType));
            Utility.printBuffer(logBuffer, logRecordHeader.logLength, logEntryCurrentPosition);
        }
        // DDL may have created or removed partitions, so the partition mappings are refreshed, and
        // the key may become the parent table's key before the entry is built.
        if (isRangePartitionedTablesSupported && opCode == 'L') {
            tableIdKey = reloadPartitionIdsIfNecessary(tableIdKey);
        }

        // Only a non-zero opcode yields an entry; the skip path still leaves the buffer at the
        // record end.
        if (!needToCreateNewLogEntry(opCode, logRecordHeader.logTID)) {
            logBuffer.position(endPosition);
            return;
        }

        // Row metadata carries the commit time in milliseconds and the commit user. These stay 0
        // and the empty string for records that are not commits.
        RowMetaInfo rowMetaInfo = RowMetaInfoBuilder.getNewRowMetaInfo();
        rowMetaInfo.setTimeInMilliseconds(utcTimeMillis);

        rowMetaInfo.setUserName(userName);

        // The entry takes the header's transaction id and prevLogPosition, the raw payload image
        // and this reader's journal id.
        LogEntry myLogEntry = createLogEntry(thisEntryCommitPosition, logEntryCurrentPosition, logRecordHeader, opCode, tableIdKey, null, rawDataImage,
                rowMetaInfo, globalTransactionId, this.journalId);

        logReader.putInLogEntryQueue(myLogEntry);
        ++NumberOfStagingStoreQueueWrites;

        ++this.logReader.NumRecordsSentToParser;
        this.logReader.NumBytesSentToParser += logRecordHeader.logLength;

        // reset buffer position to where it should be before return
        logBuffer.position(endPosition);
    }

    /**
     * True only when partition support is on and the key is registered as a partition of an
     * in-scope parent.
     */
    private boolean isTableIdForAPartitionThatIsPartOfInscopeTable(long tableIdKey) {
        return isRangePartitionedTablesSupported && validPartitions.get(tableIdKey) != null;
    }

    /**
     * Overridable factory for the queued entry. It builds a UdbLogEntry from the header's
     * transaction id and previous position.
     */
    protected LogEntry createLogEntry(CommitPosition logEntryCommitPosition, CurrentPosition logEntryCurrentPosition,
            LogRecordHeader logRecordHeader, char opCode, long tableIdKey, Object object, byte[] rawDataImage, RowMetaInfo rowMetaInfo,
            TransactionId globalTransactionId, int journalId) {
        return new UdbLogEntry(logRecordHeader.logTID, globalTransactionId, logEntryCommitPosition, logEntryCurrentPosition,
                logRecordHeader.prevLogPosition, opCode, tableIdKey, null, rawDataImage, rowMetaInfo, journalId);
    }

    /**
     * Return the current log record's position
     */
    @SuppressWarnings("javadoc")
    protected CurrentPosition getCurrentPosition(ByteBuffer logBuffer) {
        // Reads the record position from the front of the buffer through the configured builder,
        // which must be a Db2udbBookmarkBuilder. The header is read from the bytes after it.
        Db2udbBookmarkBuilder bookmarkBuilder = (Db2udbBookmarkBuilder) BookmarkBuilderProvider.getBuilder();
        return bookmarkBuilder.readCurrentPosition(this.nodeId, logBuffer);
    }

    /**
     * Checks whether a non-negative key belongs to a partition of a partitioned table. If the
     * catalog names a parent, the parent's key is checked against the pre-filter; otherwise the
     * key itself is checked. Returns the pre-filter's ObjectId, or null.
     */
    private ObjectId checkIfNewPartitionAdded(long tableIdKey, boolean firstTime) throws SQLException {
        ObjectId objectId = null;
        // The key holds the table id in its low 32 bits and the table space id above them.
        // Subtracting the low part before shifting recovers the high half. Example: key
        // 0x0000000200000005 gives table id 5 and table space id 2.
        int tableId = (int) (tableIdKey & ~0L);
        int tableSpaceId = (int) (((tableIdKey - tableId) >> 32) & ~0L);

        ResultSet resultSet = null;
        try {
            if (selectFromDatabasePartitionsStmt1 == null) {
                selectFromDatabasePartitionsStmt1 = this.logReader.getDbConnection().prepareStatement(SELECT_PARENT_TABLE_ID);
            }
            selectFromDatabasePartitionsStmt1.setInt(1, tableSpaceId);
            selectFromDatabasePartitionsStmt1.setInt(2, tableId);
            resultSet = selectFromDatabasePartitionsStmt1.executeQuery();
            if (resultSet.next()) {
                tableSpaceId = resultSet.getInt(1);
                tableId = resultSet.getInt(2);
                tableIdKey = Utility.getTableIDKey(tableSpaceId, tableId);
            }
            // The pre-filter returns an ObjectId for a key that is likely in scope. A null result
            // makes reloadPartitionIdsIfNecessary leave the key unchanged.
            objectId = this.preFilter.isLikelyInScope(tableIdKey, ObjectIdType.TABLEID);
        } catch (SQLException e) {
            Trace.traceAlways(e);
            // on SQL error code -4499 reconnect and retry once
            if (firstTime && e.getErrorCode() == -4499) {
                Trace.traceAlways("SQL error code = -4499, retrying.");
                DbUtils.closeResultSet(resultSet);
                // A failed reconnect is only traced and the retry still runs. With firstTime
                // false, a second failure is rethrown.
                reopenConnection();
                return checkIfNewPartitionAdded(tableIdKey, false);
            }
            throw e;
        } finally {
            // The finally block also runs after the retry, so that commit goes to the reopened
            // connection.
            DbUtils.closeResultSet(resultSet);
            // End the catalog query transaction.
            this.logReader.getDbConnection().commit();
        }

        return objectId;
    }

    /**
     * Maps SQL code -204 to the permanent-error message and any other code to the transient one. A
     * tableIdKey of -1 marks records that have no table.
     */
    private Db2udbLogReadApiException generateLogReadApiException(int sqlCode, char opCode, String lsn, long tableIdKey) {
        LocalizableString errorMsg;
        if (sqlCode == -204) {
            errorMsg = new LocalizableString(ResourceKey.Db2UdbLogReadApi_PermanentError, new Object[] { Integer.valueOf(sqlCode),
                    Utility.getOperationNameByOpCode(opCode), lsn, Long.valueOf(tableIdKey) });
        } else {
            errorMsg = new LocalizableString(ResourceKey.Db2UdbLogReadApi_TransientError, new Object[] { Integer.valueOf(sqlCode),
                    Utility.getOperationNameByOpCode(opCode), lsn, Long.valueOf(tableIdKey) });
        }
        return new Db2udbLogReadApiException(errorMsg);
    }

    /**
     * With compression support, the filter data precedes the header and is consumed here. Without
     * it the buffer is untouched and 0 is returned.
     */
    protected int getLogRecordSqlCode(ByteBuffer logBuffer) {
        int sqlCode = 0;
        if (isTableCompressionSupported) {
            ReadLogFilterData filterData = new ReadLogFilterData(logBuffer);
            sqlCode = filterData.sqlcode;
        }
        return sqlCode;
    }

    /**
     * Opcode 0 is the only reason to skip a record.
     */
    private boolean needToCreateNewLogEntry(char opCode, TransactionId logTid) {
        return (opCode != '\0');
    }

    /**
     * Maps undo records to opcodes. Under component 1, functions 102, 113 and 124 give 'L', and
     * functions 104, 115, 110, 111, 112, 131 and 166 give 'R'. Component 11 function 5 gives 'R'.
     * Anything else returns 0, which means no entry.
     */
    private char getCompensatedLogRecordOpType(DMSLogRecordHeader dmsHeader) {
        char opCode = 0x0;
        if (dmsHeader.componentID == 1) {
            switch (dmsHeader.functionID) {
            case 102:
            case 113:
            case 124:
                opCode = 'L';
                if (CompatibleTrace.isOn()) {
                    CompatibleTrace.trace(">>>>>>>>>>>>>>>>> SUSPICIOUS DLL " + opCode + " >>>>>>>>>>>>>>>>>>>> ");
                }
                break;
            case 104:
            case 115:
                opCode = 'R';
                if (CompatibleTrace.isOn()) {
                    CompatibleTrace.trace(">>>>>>>>>>>>>>>>> UNDO SUSPICIOUS DLL " + opCode + " >>>>>>>>>>>>>>>>>>>> ");
                }
                break;
            case 110:
            case 111:
            case 112:
            case 131:
            case 166:
                opCode = 'R';
                if (CompatibleTrace.isOn()) {
                    CompatibleTrace.trace(">>>>>>>>>>>>>>>>> REVERT OPERATION " + opCode + " Function ID: " + dmsHeader.functionID
                            + " >>>>>>>>>>>>>>>>>>>> ");
                }
                break;
            default:
                break;
            }

        }

        else if (dmsHeader.componentID == 11) {
            switch (dmsHeader.functionID) {
            case 5:
                opCode = 'R';
                if (CompatibleTrace.isOn()) {
                    CompatibleTrace.trace(">>>>>>>>>>>>>>>>> UNDO RELATION MANAGER DLL " + opCode + " >>>>>>>>>>>>>>>>>>>> ");
                }
                break;
            default:
                break;
            }
        }
        return opCode;
    }

    /**
     * Reads the DMS header and rewinds, then dispatches on the component id, so each sub-parser
     * reads from the start of the DMS header. ignoreLogRecUsabilityFlag affects only component 1
     * DML.
     */
    private char getNormalLogRecordOpType(ByteBuffer logBuffer, boolean ignoreLogRecUsabilityFlag) {
        char opCode = 0x0;
        int dmsHeaderPosition = logBuffer.position();
        DMSLogRecordHeader dmsHeader = new DMSLogRecordHeader(logBuffer);
        logBuffer.position(dmsHeaderPosition);
        int componentID = dmsHeader.componentID;
        switch (componentID) {
        case 1:
            opCode = getDataManagerLogRecordOpType(logBuffer, ignoreLogRecUsabilityFlag);
            break;
        case 4:
            opCode = getDomLogRecordOperationType(dmsHeader);
            break;
        case 3:
            opCode = getLfmLogRecordOpType(logBuffer);
            break;
        case 11:
            if (isRDSLogRecord(dmsHeader.functionID)) {
                opCode = 'Z';
                if (CompatibleTrace.isOn()) {
                    CompatibleTrace.trace(">>>>>>>>>>>>>>>>> REPLICATED DLL >>>>>>>>>>>>>>>>>>>>>>>> \n" + dmsHeader.toString());
                }
            }
            break;
        case 5:
            opCode = getLobManagerRecordOpType(logBuffer);
            break;
        default:
            break;
        }
        return opCode;
    }

    /**
     * Examines a 32-byte window at the current position. Records without an extended row column
     * identifier, or of no matched kind, return 0.
     */
    private char getLobManagerRecordOpType(ByteBuffer logBuffer) {
        char opCode = 0x0;
        lobManagerRegion.setRegion(logBuffer, logBuffer.position(), 32);
        if (lobManagerRegion.isExtendedRowColumnIdentifier()) {
            if (lobManagerRegion.isAddLobRecord()) {
                opCode = '4';
            } else if (lobManagerRegion.isDeleteLobRecord()) {
                opCode = '6';
            } else if (lobManagerRegion.isUpdateRecord()) {
                opCode = '7';
            }
        }
        return opCode;
    }

    /**
     * Reads the DMS header again, which leaves the buffer at the record-operation header that
     * getDmlLogRecordOperationType expects. DML functions go there, DMS DDL functions give 'L',
     * and all others give 0.
     */
    private char getDataManagerLogRecordOpType(ByteBuffer logBuffer, boolean ignoreLogRecUsabilityFlag) {
        char opCode = 0x0;
        DMSLogRecordHeader dmsHeader = new DMSLogRecordHeader(logBuffer);
        if (isDmlLogRecord(dmsHeader.functionID)) {
            opCode = getDmlLogRecordOperationType(dmsHeader, logBuffer, ignoreLogRecUsabilityFlag);
        } else if (isDmsDdl(dmsHeader.functionID)) {
            opCode = 'L';
            if (CompatibleTrace.isOn()) {
                CompatibleTrace.trace(">>>>>>>>>>>>>>>>> SUSPICIOUS DLL >>>>>>>>>>>>>>>>>>>>>>>> \n" + dmsHeader.toString());
            }
        }
        return opCode;
    }

    /**
     * Parses the record-operation header, the record header and the detail, in that order. When
     * addReplicatedOnUnusuableLogRec is true, the switch runs even if the image is not usable.
     * DeleteCount grows for each recognised delete, InsertCount for each non-overflow insert and
     * UpdateCount for each usable update, before the ignore flags may set the opcode to 0.
     */
    private char getDmlLogRecordOperationType(DMSLogRecordHeader dmsHeader, ByteBuffer logBuffer, boolean addReplicatedOnUnusuableLogRec) {
        char opCode = 0X0;

        // verify that the flags say this is a usable log record
        RecordOperationHeader recordOperationHeader = new RecordOperationHeader(dmsHeader.functionID, logBuffer);

        // Start of the first (before) image; the update branch jumps forward from here by
        // recLength.
        int initialPosition = logBuffer.position();

        RecordOperationRecordHeader header = new RecordOperationRecordHeader(logBuffer);
        RecordOperationRecordDetail detail = new RecordOperationRecordDetail(logBuffer);

        // Usability is judged from the first image only; the update branch checks the after image
        // separately.
        if (isUsableRecordOperation(dmsHeader, header, detail) || addReplicatedOnUnusuableLogRec) {
            switch (dmsHeader.functionID) {
            case 106:
            case 161:
            case 164:
                opCode = 'D';
                ++this.logReader.DeleteCount;
                // DeleteCount has already grown, so an ignored cascade delete is counted in both
                // counters.
                if (isIgnoreCascadeDeleteEnabled && recordOperationHeader.isResultOfReferentialIntegrity()) {
                    opCode = 0;
                    ++this.logReader.IgnoreCascadeDeleteCount;
                }
                if (CompatibleTrace.isOn()) {
                    CompatibleTrace.trace(">>>>>>>>>>>>>>>>> delete " + (opCode == 'D') + ">>>>>>>>>>>>>>>>>>>> ");
                    CompatibleTrace.trace(dmsHeader.toString());
                    CompatibleTrace.trace(recordOperationHeader.toString());
                    CompatibleTrace.trace(header.toString());
                    CompatibleTrace.trace(detail.toString());
                    CompatibleTrace.trace(">>>>>>>>>>>>>>>>> delete end >>>>>>>>>>>>>>>>>>>> ");
                }
                break;
            case 118:
            case 162:
            case 165:
                // Records with the overflow bit (4) set in the record type get '!' and are not
                // counted as inserts.
                if (!header.isOverflowType()) {
                    opCode = 'I';
                    ++this.logReader.InsertCount;
                } else {
                    opCode = '!';
                }
                if (CompatibleTrace.isOn()) {
                    CompatibleTrace.trace(">>>>>>>>>>>>>>>>> insert " + (opCode == 'I') + ">>>>>>>>>>>>>>>>>>>> ");
                    CompatibleTrace.trace(dmsHeader.toString());
                    CompatibleTrace.trace(recordOperationHeader.toString());
                    CompatibleTrace.trace(header.toString());
                    CompatibleTrace.trace(detail.toString());
                    CompatibleTrace.trace(">>>>>>>>>>>>>>>>> insert end >>>>>>>>>>>>>>>>>>>> ");
                }
                break;
            case 120:
            case 163:
                // we have to jump ahead to get past the (first|before) image
                logBuffer.position(initialPosition + header.recLength);
                // The after image repeats the DMS, record-operation, record header and detail
                // layouts. Example: a first image starting at offset 100 with recLength 48 puts
                // the after image at 148. 'U' is given only if the after image passes
                // isUsableRecordOperation; otherwise the update yields 0.
                DMSLogRecordHeader dmsHeaderAfter = new DMSLogRecordHeader(logBuffer);

                RecordOperationHeader recordOperationHeaderAfter = new RecordOperationHeader(dmsHeader.functionID, logBuffer);
                RecordOperationRecordHeader headerAfter = new RecordOperationRecordHeader(logBuffer);
                RecordOperationRecordDetail detailAfter = new RecordOperationRecordDetail(logBuffer);
                if (isUsableRecordOperation(dmsHeaderAfter, headerAfter, detailAfter)) {
                    opCode = 'U';
                    ++this.logReader.UpdateCount;
                }

                if (CompatibleTrace.isOn()) {
                    CompatibleTrace.trace(">>>>>>>>>>>>>>>>> update " + (opCode == 'U') + " >>>>>>>>>>>>>>>>>>>> ");
                    CompatibleTrace.trace(dmsHeader.toString());
                    CompatibleTrace.trace(recordOperationHeader.toString());
                    CompatibleTrace.trace(header.toString());
                    CompatibleTrace.trace(detail.toString());
                    CompatibleTrace.trace(dmsHeaderAfter.toString());
                    CompatibleTrace.trace(recordOperationHeaderAfter.toString());
                    CompatibleTrace.trace(headerAfter.toString());
                    CompatibleTrace.trace(detailAfter.toString());
                    CompatibleTrace.trace(">>>>>>>>>>>>>>>>>  update  end >>>>>>>>>>>>>>>>>>>> ");
                }

                // The set-null flag is read from the first record-operation header, not from the
                // after image.
                if (isIgnoreSetNullEnabled && recordOperationHeader.isResultOfReferentialIntegrity()) {
                    opCode = 0;
                    ++this.logReader.IgnoreSetNullCount;
                }

                break;
            default:
                break;
            }
        }
        // Applied last, so a trigger-flagged record is dropped even after the cascade and set-null
        // checks. IgnoreTriggerCount grows even when the opcode was already 0. In the default
        // record-operation layout the flags are never read and stay 0, so these checks are false
        // there.
        if (isIgnoreTriggerEnabled && recordOperationHeader.isResultOfTrigger()) {
            opCode = 0;
            ++this.logReader.IgnoreTriggerCount;
        }
        return opCode;
    }

    /**
     * Functions 4 and 35 give 'L', and function 11 gives 'T'. Functions 2, 3, 101, 130 and all
     * others give 0.
     */
    private char getDomLogRecordOperationType(DMSLogRecordHeader domHeader) {
        char opCode = 0X0;
        switch (domHeader.functionID) {
        case 2:
        case 3:
        case 101:
        case 130:
            opCode = 0X0;
            break;
        case 4:
        case 35:
            opCode = 'L';
            break;
        case 11:
            opCode = 'T';
            break;
        default:
            break;
        }
        return opCode;
    }

    /**
     * Only component 1 (checked with isDmsDdl) or component 4 (checked with isDomDdl) can be DDL;
     * any other component is not.
     */
    private boolean isDdlLogRecord(DMSLogRecordHeader dmsHeader) {
        int functionID = dmsHeader.functionID;
        int componentID = dmsHeader.componentID;
        boolean isDdl = false;
        switch (componentID) {
        case 1:
            isDdl = isDmsDdl(functionID);
            break;
        case 4:
            isDdl = isDomDdl(functionID);
            break;
        default:
            break;
        }
        return isDdl;
    }

    private boolean isUndoDdlRDSRecord(DMSLogRecordHeader dmsHeader) {
        return ((dmsHeader.componentID == 11 && dmsHeader.functionID == 5) ? true : false);
    }

    /**
     * Used both to detect DDL on out-of-scope compensation records and to give 'L' to in-scope
     * component 1 records that are not DML.
     */
    private boolean isDmsDdl(int functionID) {
        return functionID == 102
                || functionID == 169
                || functionID == 113
                || functionID == 116 || functionID == 124
                || functionID == 128 || functionID == 137;
    }

    private boolean isDomDdl(int functionID) {
        return functionID == 101 || functionID == 4 || functionID == 35;
    }

    /**
     * Applied only to component 11 records, where functions 4 and 5 become 'Z'.
     */
    private boolean isRDSLogRecord(int functionId) {
        return (functionId == 4) || (functionId == 5);
    }

    /**
     * Exactly the function ids handled by the switch in getDmlLogRecordOperationType. Ids 161 to
     * 165 also select the longer record-operation header layouts.
     */
    private boolean isDmlLogRecord(int functionID) {
        return functionID == 120 || functionID == 163 || functionID == 106
                || functionID == 161 || functionID == 164
                || functionID == 118 || functionID == 162 || functionID == 165;
    }

    /**
     * Never returns 0: original operation 1 gives '%', 2 gives '^' and any other value gives '#'.
     * An in-scope LFM record therefore always gets an opcode.
     */
    private char getLfmLogRecordOpType(ByteBuffer logBuffer) {
        LfmLogRecordHeader lfmLogRecord = new LfmLogRecordHeader(logBuffer);
        char opCode = 0x0;
        int originalOpType = lfmLogRecord.originalOpType;

        if (originalOpType == 1) {
            opCode = '%';
        } else if (originalOpType == 2) {
            opCode = '^';
        } else {
            opCode = '#';
        }

        if (CompatibleTrace.isOn()) {
            CompatibleTrace.trace(">>>>>>>>>>>>>>>>> LOG_COMPONENT_LFM >>>>>>>>>>>>>>>>>>>> ");
            CompatibleTrace.trace(lfmLogRecord.toString());
        }
        return opCode;
    }

    /**
     * A record is usable when its images hold user data, or when an update (function 120 or 163)
     * logs an internal pointer record.
     */
    private boolean isUsableRecordOperation(DMSLogRecordHeader dmsHeader, RecordOperationRecordHeader header,
            RecordOperationRecordDetail detail) {

        boolean usableRecord = true;
        if (!isUserDataRecord(header.recType, detail.recType)
                && !isInternalPointerRecord(header.recType, dmsHeader.functionID)) {
            usableRecord = false;

        }
        return usableRecord;
    }

    /**
     * Bit 2 of the record header type marks the pointer form; it is accepted only for the two
     * update function ids.
     */
    private boolean isInternalPointerRecord(int headerRecType, int functionId) {
        return ((((headerRecType & 2) != 0) && ((functionId == 120) || (functionId == 163))));
    }

    /**
     * User data needs all three conditions. The header type is 0 or has bit 0x10, 4, 0x40 or 0x80
     * set. The detail type has bit 1 or 2 set. Header bits 1 and 2 are clear. Example: header 0x10
     * with detail 1 passes. Header 0x12 fails because bit 2 is set, though isInternalPointerRecord
     * then accepts it for an update.
     */
    private boolean isUserDataRecord(int headerRecType, int recType) {
        return (((headerRecType == 0x00) ||
                ((headerRecType & 0x10) != 0) ||
                ((headerRecType & 4) != 0) ||
                ((headerRecType & 0x40) != 0)
                || ((headerRecType & 0x80) != 0)
                )
                && ((recType & 1) != 0
                || ((recType & 2) != 0))
                && ((headerRecType & 1) == 0x00) &&
                ((headerRecType & 2) == 0x00)
        );
    }

    /**
     * Log record header; subclasses parse the other header layouts.
     */
    class LogRecordHeader {

        /**
         * Length of the whole record, counted from this header's first byte; callers derive the
         * payload size and the end position from it.
         */
        int logLength;

        /**
         * Read as unsigned 16 bits; readNextLogRecord switches on it.
         */
        int logType;

        int logFlag;

        /**
         * Filled by the base and V97 parsers. For compensation records, readNextLogRecord
         * overwrites it with compLogForPosition before it reaches the entry.
         */
        CurrentPosition prevLogPosition;

        /**
         * Eight bytes: two for the node id, then six read from the record.
         */
        TransactionId logTID;

        CurrentPosition prevCompLogPosition;

        /**
         * Read only for type 67 records, by the base parseCompensatedLsnIfRequired.
         */
        CurrentPosition compLogForPosition;

        /**
         * read into the buffer per the structure below
         *
         * <pre>
         * Log record length          Signed integer (int, 32 bits)
         * Log record type            Short           (unsigned short, 2 bytes)
         * Log record flag            Short           (unsigned short, 2 bytes)
         * Previous log record LSN    LSN Structure   (CurrentPosition)
         * Transaction identifier     6 bytes
         * </pre>
         *
         * @param buffer
         */
        public void parseLogRecordHeader(ByteBuffer buffer) {
            this.logLength = buffer.getInt(); // 4 bytes
            this.logType = buffer.getShort() & 0xffff;
            this.logFlag = buffer.getShort() & 0xffff;

            Db2udbBookmarkBuilder bookmarkBuilder = (Db2udbBookmarkBuilder) BookmarkBuilderProvider.getBuilder();
            prevLogPosition = bookmarkBuilder.readCurrentPosition(nodeId, buffer);

            // Reads the 6 transaction bytes and puts this reader's node id in front of them, so
            // ids from different nodes differ in their first two bytes.
            logTID = createTransactionId(RecordReader.this.nodeId, buffer);

            // Must come last, since the compensation positions follow the transaction id.
            parseCompensatedLsnIfRequired(buffer);
        }

        // reads the compensation positions of a compensation log record
        public void parseCompensatedLsnIfRequired(ByteBuffer buffer) {
            // Only compensation records (type 67) carry the two extra positions; for other types
            // both fields stay null.
            if (this.logType == 67) {
                // log record header includes compensated log record info
                Db2udbBookmarkBuilder bookmarkBuilder = (Db2udbBookmarkBuilder) BookmarkBuilderProvider.getBuilder();

                this.prevCompLogPosition = bookmarkBuilder.readCurrentPosition(nodeId, buffer);
                this.compLogForPosition = bookmarkBuilder.readCurrentPosition(nodeId, buffer);
            }
        }

        @Override
        public String toString() {
            StringBuilder strBuf = new StringBuilder();
            strBuf.append("Log record header \n");
            strBuf.append(" Log record length :0x").append(Integer.toHexString(logLength)).append('\n');
            strBuf.append(" Log record type :0x").append(Integer.toHexString(logType)).append('\n');
            strBuf.append(" Log record flag :0x").append(Integer.toHexString(logFlag)).append('\n');
            strBuf.append(" Previous log record LSN : ").append(prevLogPosition).append('\n');
            strBuf.append(" Log record transaction Id : ").append(logTID.toString()).append('\n');
            if (logType == 67) {
                strBuf.append(" LSN of transaction prior to the log record being compensated : ").append(prevCompLogPosition).append('\n');
                strBuf.append(" LSN of the log record for this transaction being compensated : ").append(compLogForPosition).append('\n');
            }
            strBuf.append("Log record header end \n");
            return strBuf.toString();
        }
    }

    /**
     * Same layout as the base header, except for two unused bytes after the transaction id, which
     * are read before any compensation positions.
     */
    class LogRecordHeaderV97 extends LogRecordHeader {

        @Override
        public void parseLogRecordHeader(ByteBuffer buffer) {
            this.logLength = buffer.getInt(); // 4 bytes
            this.logType = buffer.getShort() & 0xffff;
            this.logFlag = buffer.getShort() & 0xffff;

            Db2udbBookmarkBuilder bookmarkBuilder = (Db2udbBookmarkBuilder) BookmarkBuilderProvider.getBuilder();
            prevLogPosition = bookmarkBuilder.readCurrentPosition(nodeId, buffer);

            logTID = createTransactionId(RecordReader.this.nodeId, buffer);

            // skip an unused 2-byte field
            buffer.getShort();
            parseCompensatedLsnIfRequired(buffer);
        }
    }

    /**
     * Header layout read for every record, since LogRecordHeaderFactory returns this class. It
     * uses 64-bit LSN, LFS and LSO values in place of position structures: 4+2+2+8+8+8+6+2 = 40
     * bytes. A compensation record adds 16 more, or 24 when isDb2Udb101AndUp holds.
     */
    class Db2PureScaleLogRecordHeader extends LogRecordHeader {
        long logRecLsn;

        long logRecLfs;

        long prevLogRecLso;

        int logStreamId;

        long lsoOfRecPriorRecBeingCompensated;

        long lsoOfRecBeingCompensated;

        @Override
        public void parseLogRecordHeader(ByteBuffer buffer) {
            this.logLength = buffer.getInt(); // 4 byte field.
            this.logType = buffer.getShort() & 0xffff;
            this.logFlag = buffer.getShort() & 0xffff;
            // These three 64-bit values are stored raw and used only by toString.
            this.logRecLsn = buffer.getLong();
            this.logRecLfs = buffer.getLong();
            this.prevLogRecLso = buffer.getLong();
            this.logTID = createTransactionId(RecordReader.this.nodeId, buffer);
            // The stream id is read after the transaction id and before any compensation values.
            this.logStreamId = buffer.getShort() & 0xffff;
            parseCompensatedLsnIfRequired(buffer);
        }

        @Override
        public void parseCompensatedLsnIfRequired(ByteBuffer buffer) {
            // When isDb2Udb101AndUp holds, an extra 8-byte value precedes the two compensation
            // offsets and is discarded.
            if (this.logType == 67) {
                if (TsUdbEnvironment.isDb2Udb101AndUp()) {
                    buffer.getLong();
                }
                this.lsoOfRecPriorRecBeingCompensated = buffer.getLong();
                this.lsoOfRecBeingCompensated = buffer.getLong();
            }
        }

        @Override
        public String toString() {
            StringBuilder strBuf = new StringBuilder();
            strBuf.append("Log record header \n");
            strBuf.append(" Log record length :0x").append(Integer.toHexString(logLength));
            strBuf.append(" Log record type :0x").append(Integer.toHexString(logType));
            strBuf.append(" Log record flag :0x").append(Integer.toHexString(logFlag));
            strBuf.append(" Log record transaction Id : ").append(logTID.toString());
            if (logType == 67) {
                strBuf.append("lsoOfRecPriorRecBeingCompensated:").append(lsoOfRecPriorRecBeingCompensated);
                strBuf.append("lsoOfRecBeingCompensated:").append(lsoOfRecBeingCompensated);
            }
            strBuf.append(" logRecLsn:0x").append(Long.toHexString(logRecLsn));
            strBuf.append(" logRecLfs:").append(logRecLfs);
            strBuf.append(" prevLogRecLso:").append(prevLogRecLso);
            strBuf.append(" logStreamId:").append(logStreamId);
            return strBuf.toString();
        }
    }

    /**
     * Fixes which header layout readNextLogRecord and the commit-position methods parse; it
     * creates a new header on each call.
     */
    class LogRecordHeaderFactory {
        private LogRecordHeaderFactory() {
        }

        LogRecordHeader getLogRecordHeader() {
            return new Db2PureScaleLogRecordHeader();
        }
    }

    /**
     * Component ID: the DMS component ID. Function ID: the DMS log operation type. Table Space ID: the table space ID for the log record. Table ID: the
     * table ID for the log record.
     */
    static class DMSLogRecordHeader {

        int componentID;

        int functionID;

        int tblSpaceID;

        int tableID;

        /**
         * Consumes exactly 6 bytes. Component and function are read as unsigned bytes, and the
         * table space and table ids as signed shorts, so negative ids stay negative when built
         * into keys.
         */
        DMSLogRecordHeader(ByteBuffer buffer) {
            this.componentID = buffer.get() & 0xFF;
            this.functionID = buffer.get() & 0xFF;
            this.tblSpaceID = buffer.getShort();
            this.tableID = buffer.getShort();
        }

        /**
         * Lets RDSLogRecordHeader copy fields from an already parsed header without reading the
         * buffer.
         */
        protected DMSLogRecordHeader() {
        }

        @Override
        public String toString() {
            StringBuilder strBuf = new StringBuilder();
            strBuf.append("DMS log record header begin \n");
            strBuf.append(" Component ID :0x").append(Integer.toHexString(componentID)).append('\n');
            strBuf.append(" Function ID :0x").append(Integer.toHexString(functionID)).append('\n');
            strBuf.append(" Tablespace ID :0x").append(Integer.toHexString(tblSpaceID)).append('\n');
            strBuf.append(" Table ID :0x").append(Integer.toHexString(tableID)).append('\n');
            strBuf.append("DMS log record header end \n");
            return strBuf.toString();
        }
    }

    /**
     * A DMS header followed by a 2-byte flag, 8 bytes in all.
     */
    static class RDSLogRecordHeader extends DMSLogRecordHeader {
        int flag;

        RDSLogRecordHeader(ByteBuffer buffer) {
            super(buffer);
            this.flag = buffer.getShort();
        }

        /**
         * Reuses an already parsed DMS header and reads only the flag, so the buffer must already
         * be past the first 6 bytes.
         */
        RDSLogRecordHeader(DMSLogRecordHeader dmsHeader, ByteBuffer buffer) {
            this.componentID = dmsHeader.componentID;
            this.functionID = dmsHeader.functionID;
            this.tblSpaceID = dmsHeader.tblSpaceID;
            this.tableID = dmsHeader.tableID;
            this.flag = buffer.getShort();
        }

        @Override
        public String toString() {
            StringBuilder strBuf = new StringBuilder();
            strBuf.append("RDS log record header begin \n");
            strBuf.append(" Component ID :0x").append(Integer.toHexString(componentID)).append('\n');
            strBuf.append(" Function ID :0x").append(Integer.toHexString(functionID)).append('\n');
            strBuf.append(" Tablespace ID :0x").append(Integer.toHexString(tblSpaceID)).append('\n');
            strBuf.append(" Table ID :0x").append(Integer.toHexString(tableID)).append('\n');
            strBuf.append(" FLAG :0x").append(Integer.toHexString(flag)).append('\n');
            strBuf.append("RDS log record header end \n");
            return strBuf.toString();
        }
    }

    /**
     * Consumes 16 bytes; getChar reads objType and flags as 2 bytes each.
     */
    static class DomLogRecordHeader {
        int componentID;

        int functionID;

        short objectIdTableSpaceId;

        short objID;

        short tableIdTableSpaceId;

        short tableID;

        char objType;

        char flags;

        DomLogRecordHeader(ByteBuffer buffer) {
            this.componentID = buffer.get() & 0xFF;
            this.functionID = buffer.get() & 0xFF;
            this.objectIdTableSpaceId = buffer.getShort();
            this.objID = buffer.getShort();
            this.tableIdTableSpaceId = buffer.getShort();
            this.tableID = buffer.getShort();
            this.objType = buffer.getChar();
            this.flags = buffer.getChar();
        }

        @Override
        public String toString() {
            StringBuilder strBuf = new StringBuilder();
            strBuf.append("DOM log record header begin \n");
            strBuf.append(" Component ID :0x").append(Integer.toHexString(componentID)).append('\n');
            strBuf.append(" Function ID :0x").append(Integer.toHexString(functionID)).append('\n');
            strBuf.append(" objectIdTableSpaceId :0x").append(Integer.toHexString(objectIdTableSpaceId)).append('\n');
            strBuf.append(" objID :0x").append(Integer.toHexString(objID)).append('\n');
            strBuf.append(" tableIdTableSpaceId :0x").append(Integer.toHexString(tableIdTableSpaceId)).append('\n');
            strBuf.append(" tableID :0x").append(Integer.toHexString(tableID)).append('\n');
            strBuf.append(" objType :0x").append(Integer.toHexString(objType)).append('\n');
            strBuf.append(" FLAG :0x").append(Integer.toHexString(flags)).append('\n');
            strBuf.append("RDS log record header end \n");
            return strBuf.toString();
        }
    }

    /**
     * Consumes 12 bytes: a 4-byte record id, the pool and object ids read as unsigned values, then
     * a 4-byte flag. readNextLogRecord builds the table key from the pool id and the object id.
     */
    static class LoadStartRecordHeader {

        int logRecordIdentifier;

        int poolIdentifier;

        int objectIdentifier;

        int flag;

        LoadStartRecordHeader(ByteBuffer buffer) {
            this.logRecordIdentifier = buffer.getInt();
            this.poolIdentifier = buffer.getShort() & 0xffff;
            this.objectIdentifier = buffer.getShort() & 0xffff;
            this.flag = buffer.getInt();
        }

        @Override
        public String toString() {
            StringBuilder strBuf = new StringBuilder();
            strBuf.append("Load log record header begin \n");
            strBuf.append(" Log Record ID :0x").append(Integer.toHexString(logRecordIdentifier)).append('\n');
            strBuf.append(" Pool ID :0x").append(Integer.toHexString(poolIdentifier)).append('\n');
            strBuf.append(" Object ID :0x").append(Integer.toHexString(objectIdentifier)).append('\n');
            strBuf.append(" Flag:0x").append(Integer.toHexString(flag)).append('\n');
            strBuf.append("Load log record header end \n");
            return strBuf.toString();
        }
    }

    /**
     * Consumes 20 bytes, including one unused byte before originalOpType. getLfmLogRecordOpType
     * uses only originalOpType.
     */
    static class LfmLogRecordHeader {
        int componentId;

        int operationType;

        int tablespaceId;

        int objectId;

        int parentTablespaceId;

        int parentObjectId;

        int originalOpType;

        int columnId;

        /** Data length in 512-byte sectors. */
        int dataLength;

        /** Data offset in 512-byte sectors. */
        int dataOffset;

        LfmLogRecordHeader(ByteBuffer buffer) {
            this.componentId = buffer.get() & 0xFF;
            this.operationType = buffer.get() & 0xFF;
            this.tablespaceId = buffer.getShort() & 0xffff;
            this.objectId = buffer.getShort() & 0xffff;
            this.parentTablespaceId = buffer.getShort() & 0xffff;
            this.parentObjectId = buffer.getShort() & 0xffff;
            buffer.get(); // unused
            this.originalOpType = buffer.get() & 0xFF;
            this.columnId = buffer.getShort() & 0xffff;
            this.dataLength = buffer.getShort() & 0xffff;
            this.dataOffset = buffer.getInt();
        }

        @Override
        public String toString() {
            StringBuilder strBuf = new StringBuilder();
            strBuf.append("LFM log record header begin \n");
            strBuf.append(" Component ID :0x").append(Integer.toHexString(componentId)).append('\n');
            strBuf.append(" Operation type :0x").append(Integer.toHexString(operationType)).append('\n');
            strBuf.append(" Tablespace ID :0x").append(Integer.toHexString(tablespaceId)).append('\n');
            strBuf.append(" Table ID :0x").append(Integer.toHexString(objectId)).append('\n');

            strBuf.append(" Parent tablespace ID :0x").append(Integer.toHexString(parentTablespaceId)).append('\n');
            strBuf.append(" Parent table ID :0x").append(Integer.toHexString(parentObjectId)).append('\n');
            strBuf.append(" Original operation type :0x").append(Integer.toHexString(originalOpType)).append('\n');

            strBuf.append(" Column ID :0x").append(Integer.toHexString(columnId)).append('\n');
            strBuf.append(" Data length (in 512-byte sector) :0x").append(Integer.toHexString(dataLength)).append('\n');
            strBuf.append(" Data offset (in 512-byte sector) :0x").append(Integer.toHexString(dataOffset)).append('\n');
            strBuf.append("LFM log record header end \n");
            return strBuf.toString();
        }
    }

    /**
     * Reads one of three layouts chosen by function id and leaves the buffer at the record header.
     * Only functions 161 to 165 read lrIUDflags, so for other functions the trigger and
     * referential-integrity checks are false.
     */
    static class RecordOperationHeader {
        public boolean isResultOfTrigger() {
            return (lrIUDflags & RLOG_ISTRIGGER) != 0;
        }

        public boolean isResultOfReferentialIntegrity() {
            return (lrIUDflags & RLOG_ISRI) != 0;
        }

        /** isRIL indicates that this record operation represents referential integrity modification(ON DELETE CASCADE/SET NULL) **/
        private static final int RLOG_ISRI = 0x1000;

        /** indicates that this record operation is the result of a trigger **/
        private static final int RLOG_ISTRIGGER = 0x2000;

        long rid;

        int lrIUDflags;

        int recordLength;

        int freeSpace;

        int recordOffset;

        /**
         * Functions 161 to 163 read 14 bytes with a 6-byte record id. Functions 164 and 165 read
         * 20 bytes, skipping 6 bytes before the offset. Any other function reads 12 bytes with a
         * 4-byte record id.
         */
        RecordOperationHeader(int functionID, ByteBuffer buffer) {
            switch (functionID) {
            case 161:
            case 162:
            case 163:
                lrIUDflags = buffer.getShort() & 0xffff;
                recordLength = buffer.getShort() & 0xffff;
                freeSpace = buffer.getShort() & 0xffff;
                rid = Utility.get6ByteBufferAsLong(buffer);
                recordOffset = buffer.getShort() & 0xffff;
                break;

            case 164:
            case 165:
                lrIUDflags = buffer.getShort() & 0xffff;
                recordLength = buffer.getShort() & 0xffff;
                freeSpace = buffer.getShort() & 0xffff;
                rid = Utility.get6ByteBufferAsLong(buffer);
                buffer.getShort();
                buffer.getInt();
                recordOffset = buffer.getShort() & 0xffff;
                break;

            default:
                buffer.getShort(); // ignore, should be unused
                rid = Utility.get4ByteBufferAsLong(buffer);
                recordLength = buffer.getShort() & 0xffff;
                freeSpace = buffer.getShort() & 0xffff;
                recordOffset = buffer.getShort() & 0xffff;
                break;
            }
        }

        @Override
        public String toString() {
            StringBuilder strBuf = new StringBuilder();
            strBuf.append("Record operation header begin \n");
            strBuf.append(" lrIUDflags :0x").append(Integer.toHexString(lrIUDflags)).append(" Record ID :0x").append(Long.toHexString(rid))
                    .append('\n');
            strBuf.append(" Record len :0x").append(Integer.toHexString(recordLength)).append('\n');
            strBuf.append(" Free space :0x").append(Integer.toHexString(freeSpace)).append('\n');
            strBuf.append(" Record offset :0x").append(Integer.toHexString(recordOffset)).append('\n');
            strBuf.append("Record operation header end \n");
            return strBuf.toString();
        }
    }

    /**
     * Four bytes: the type, one skipped byte, then an unsigned length. For updates, recLength is
     * the distance from this header to the after image's DMS header.
     */
    static class RecordOperationRecordHeader {
        int recType;

        int recLength;

        RecordOperationRecordHeader(ByteBuffer buffer) {

            this.recType = buffer.get() & 0xFF;
            buffer.get();
            this.recLength = buffer.getShort() & 0xffff;
        }

        @Override
        public String toString() {
            StringBuilder strBuf = new StringBuilder();
            strBuf.append("Record operation record header begin \n");
            strBuf.append(" Record type :0x").append(Integer.toHexString(this.recType)).append('\n');
            strBuf.append(" Record len :0x").append(Integer.toHexString(recLength)).append('\n');
            strBuf.append("Record operation record header end \n");
            return strBuf.toString();
        }

        /**
         * Bit 4 of the type; an insert with this bit set gives '!' instead of 'I'.
         */
        public boolean isOverflowType() {
            return (((this.recType & 4) != 0) ? true : false);
        }

        public boolean isPointerType() {
            return (((this.recType & 2) != 0) ? true : false);
        }
    }

    /**
     * Four bytes: the type, one skipped byte, then the unsigned fixed field length.
     * isUserDataRecord tests bits 1 and 2 of this type.
     */
    static class RecordOperationRecordDetail {
        int recType;

        int fixFieldLength;

        boolean isKepler = RecordReader.isKepler;

        RecordOperationRecordDetail(ByteBuffer buffer) {
            this.recType = buffer.get() & 0xFF;
            buffer.get();
            this.fixFieldLength = buffer.getShort() & 0xffff;
        }

        @Override
        public String toString() {
            StringBuilder strBuf = new StringBuilder();
            strBuf.append("Record operation record detail begin \n");
            strBuf.append(" Record type :0x").append(Integer.toHexString(this.recType)).append('\n');
            strBuf.append(" Fixed field len :0x").append(Integer.toHexString(fixFieldLength)).append('\n');
            strBuf.append("Record operation record detail end \n");
            return strBuf.toString();
        }

        /**
         * Without Kepler the type must equal 2 exactly; with Kepler, bit 2 is enough. Example:
         * type 3 gives false without Kepler and true with it.
         */
        public boolean isValueCompressedImageFormat() {
            boolean isValueCompressedImageFormat = false;
            if (!isKepler) {
                isValueCompressedImageFormat = this.recType == 2;
            } else {
                isValueCompressedImageFormat = (this.recType & 2) != 0;
            }
            return isValueCompressedImageFormat;
        }
    }

    /**
     * Record id of a pointer record: 6 bytes for functions 161 to 163, 4 bytes otherwise.
     */
    static class RecordOperationPointerRecordDetail {
        long recordId;

        RecordOperationPointerRecordDetail(int functionID, ByteBuffer buffer) {
            switch (functionID) {
            case 161:
            case 162:
            case 163:
                recordId = Utility.get6ByteBufferAsLong(buffer);
                break;

            default:
                this.recordId = Utility.get4ByteBufferAsLong(buffer);
                break;
            }
        }

        @Override
        public String toString() {

            StringBuilder strBuf = new StringBuilder();
            strBuf.append("Record operation pointer record begin \n");
            strBuf.append(" Record Id :0x").append(Long.toHexString(this.recordId)).append('\n');
            strBuf.append("Record operation pointer record detail end \n");
            return strBuf.toString();
        }
    }

    /**
     * Commit payload: seconds, accuracy, then a user name preceded by its signed 2-byte length.
     */
    static class NormalCommitRecord {
        long commitTimeStamp;

        int timeValueSeconds;

        int timeValueAccuracy;

        String commitUserName;

        NormalCommitRecord(ByteBuffer buffer) {

            this.timeValueSeconds = buffer.getInt();
            this.timeValueAccuracy = buffer.getInt();
            // Widening to long before multiplying avoids int overflow. For example, 3,000,000
            // seconds gives 3,000,000,000 ms, which is beyond Integer.MAX_VALUE.
            this.commitTimeStamp = ((long) this.timeValueSeconds) * 1000;
            short userNameLength = buffer.getShort();
            byte[] userName = new byte[userNameLength];
            buffer.get(userName);
            // Decoded with the platform default charset.
            this.commitUserName = new String(userName);
        }

        @Override
        public String toString() {
            StringBuilder strBuf = new StringBuilder();
            strBuf.append("Normal Commit Record begin \n");
            strBuf.append(" Timestamp in millisec :0x").append(Long.toHexString(this.commitTimeStamp)).append('\n');
            strBuf.append(" Timestamp : ").append(new Timestamp(commitTimeStamp)).append('\n');
            strBuf.append(" User Name : ").append(this.commitUserName).append('\n');
            strBuf.append("Normal Commit Record end \n");
            return strBuf.toString();
        }

    }

    /**
     * Layout: seconds, accuracy, 8 bytes of log space used, an 8-byte counter that is discarded,
     * then a 20-byte MPP identifier.
     */
    static class MppSubordinatePrepareRecord {
        int timeValueSeconds;

        int timeValueAccuracy;

        long prepareTimeStamp;

        long logSpaceUsedByTransaction;

        MppTransactionIdentifier mppId;

        MppSubordinatePrepareRecord(ByteBuffer buffer) {

            this.timeValueSeconds = buffer.getInt();
            this.timeValueAccuracy = buffer.getInt();
            this.prepareTimeStamp = ((long) this.timeValueSeconds) * 1000;
            this.logSpaceUsedByTransaction = buffer.getLong();
            @SuppressWarnings("unused")
            long verupCounter = buffer.getLong();
            this.mppId = new MppTransactionIdentifier(buffer);
        }

        @Override
        public String toString() {
            StringBuilder strBuf = new StringBuilder();
            strBuf.append("Mpp subordinate prepare record\n");
            strBuf.append(" Timestamp in sec :0x").append(Long.toHexString(this.timeValueSeconds)).append('\n');
            strBuf.append(" Timestamp : ").append(new Timestamp(prepareTimeStamp)).append('\n');
            strBuf.append(" Lamport clock : ").append(this.timeValueAccuracy).append('\n');
            strBuf.append(" Mpp identifier : ").append(this.mppId).append(" Mpp logSpaceUsedByTransaction : ").append(this.logSpaceUsedByTransaction)
                    .append('\n');

            strBuf.append("Mpp subordinate prepare record end \n");
            return strBuf.toString();
        }

    }

    /**
     * Layout: seconds, accuracy, MPP identifier, node count, a node bitmap, then a user name
     * preceded by its length.
     */
    static class MppCoordinateCommitRecord {
        int timeValueSeconds;

        int timeValueAccuracy;

        long commitTimeStamp;

        MppTransactionIdentifier mppId;

        short maxNodeNumber;

        byte[] transactionNodeList;

        String commitUserName;

        MppCoordinateCommitRecord(ByteBuffer buffer) {
            this.timeValueSeconds = buffer.getInt();
            this.timeValueAccuracy = buffer.getInt();
            this.commitTimeStamp = (long) this.timeValueSeconds * 1000;

            this.mppId = new MppTransactionIdentifier(buffer);

            this.maxNodeNumber = buffer.getShort();
            // The bitmap takes maxNodeNumber / 8 + 1 bytes: 15 gives 2 bytes and 16 gives 3.
            this.transactionNodeList = new byte[this.maxNodeNumber / 8 + 1];
            buffer.get(transactionNodeList);
            short userNameLength = buffer.getShort();
            byte[] userName = new byte[userNameLength];
            buffer.get(userName);
            this.commitUserName = new String(userName);
        }

        @Override
        public String toString() {
            StringBuilder strBuf = new StringBuilder();
            strBuf.append("Mpp coordinate commit record\n");
            strBuf.append(" Timestamp in sec :0x").append(Long.toHexString(this.timeValueSeconds)).append('\n');
            strBuf.append(" Timestamp : ").append(new Timestamp(commitTimeStamp)).append('\n');
            strBuf.append(" Lamport clock : ").append(this.timeValueAccuracy).append('\n');
            strBuf.append(" Mpp identifier : ").append(this.mppId).append('\n');
            strBuf.append(" Max node number  : ").append(this.maxNodeNumber).append('\n');
            strBuf.append(" Transaction node list  : ").append(Utils.hex(transactionNodeList)).append('\n');
            strBuf.append(" User Name  : ").append(this.commitUserName).append('\n');
            strBuf.append("Mpp coordinate commit record end \n");
            return strBuf.toString();
        }
    }

    /**
     * Reads 20 bytes, three ints and an 8-byte id, whatever gxidLength and bqalLength say. The 8
     * bytes become the global transaction id.
     */
    static class MppTransactionIdentifier {
        int gxidFormatId;

        int gxidLength;

        int bqalLength;

        TransactionId globalTransactionId;

        MppTransactionIdentifier(ByteBuffer buffer) {
            this.gxidFormatId = buffer.getInt();
            this.gxidLength = buffer.getInt();
            this.bqalLength = buffer.getInt();
            byte[] logTidBuffer = new byte[8];
            buffer.get(logTidBuffer);
            globalTransactionId = TransactionIdFactory.createTransactionId(logTidBuffer);
        }

        @Override
        public String toString() {
            StringBuilder strBuf = new StringBuilder();
            strBuf.append("Mpp identifier structure \n");
            strBuf.append(" gxidFormatId :0x").append(Long.toHexString(this.gxidFormatId)).append('\n');
            strBuf.append(" gxidLength : ").append(this.gxidLength).append('\n');
            strBuf.append(" bqalLength : ").append(this.bqalLength).append('\n');
            strBuf.append(" Global TID : ").append(this.globalTransactionId.getValueAsLong()).append('\n');
            strBuf.append("Mpp identifier structure end \n");
            return strBuf.toString();
        }
    }

    /*---  Beginning of Range Partition support methods ---*/

    /**
     * Loads partition IDs that are valid at initialization time (builds the hash map).
     */
    private void addPartitionIds() throws StopOnErrorException {
        // Negative keys identify partitioned tables, as in reloadPartitionIdsIfNecessary; each of
        // their partitions' keys is mapped to that table. Any SQL error, including one from the
        // commit, becomes StopOnErrorException.
        for (ObjectId objectId : this.objectIdsInScope.getInScopeObjectIds()) {
            if (objectId.getObjectId() < 0) {
                ResultSet resultSet = null;
                try {
                    resultSet = selectIdsFromDatabasePartitionsTable(objectId.getObjectId(), true);
                    while (resultSet.next()) {
                        int tsplId = resultSet.getInt(1);
                        int partitionId = resultSet.getInt(2);
                        // The partition object id is narrowed to short before the key is built.
                        Long partitionIdKey = Utility.getTableIDKey(tsplId, (short) partitionId);
                        validPartitions.put(partitionIdKey, objectId.getObjectId());
                    }
                } catch (SQLException e) {
                    Trace.traceAlways(e);
                    LocalizableString ls = TSUtils.getLocalizableExceptionMessage(e);
                    throw new StopOnErrorException(ls, e);
                } finally {
                    DbUtils.closeResultSet(resultSet);
                    try {
                        // Commits after each table to end the catalog read.
                        this.logReader.getDbConnection().commit();
                    } catch (SQLException e) {
                        Trace.traceAlways(e);
                        LocalizableString ls = TSUtils.getLocalizableExceptionMessage(e);
                        throw new StopOnErrorException(ls, e);
                    }
                }
            }
        }
    }

    /**
     * Runs the partition listing query for one parent key. The caller owns the returned result set
     * and must close it and commit.
     */
    private ResultSet selectIdsFromDatabasePartitionsTable(long objectId, boolean firstTime) throws SQLException {
        ResultSet resultSet = null;
        try {
            if (selectFromDatabasePartitionsStmt == null) {
                selectFromDatabasePartitionsStmt = this.logReader.getDbConnection().prepareStatement(SELECT_IDS_FROM_DATABASEPARTITIONS_TABLED);
            }
            // Splits the key as checkIfNewPartitionAdded does: the low 32 bits hold the table id
            // and the high 32 bits the table space id.
            int tableId = (int) (objectId & ~0L);
            int tableSpaceId = (int) (((objectId - tableId) >> 32) & ~0L);
            selectFromDatabasePartitionsStmt.setInt(1, tableSpaceId);
            selectFromDatabasePartitionsStmt.setInt(2, tableId);
            resultSet = selectFromDatabasePartitionsStmt.executeQuery();
            return resultSet;
        } catch (SQLException e) {
            Trace.traceAlways(e);
            // On SQL error code -4499 reconnect and retry once.
            if (firstTime && e.getErrorCode() == -4499) {
                Trace.traceAlways("SQL error code = -4499, retrying.");
                DbUtils.closeResultSet(resultSet);
                reopenConnection();
                return selectIdsFromDatabasePartitionsTable(objectId, false);
            }
            throw e;
        }

    }

    /**
     * Closes both partition statements and the connection, then opens a new connection. Nulling
     * the statements makes their next use prepare them again on the new connection. A failed
     * reconnect is only traced.
     */
    private void reopenConnection() throws SQLException {
        DbUtils.closeStatement(selectFromDatabasePartitionsStmt);
        selectFromDatabasePartitionsStmt = null;
        DbUtils.closeStatement(selectFromDatabasePartitionsStmt1);
        selectFromDatabasePartitionsStmt1 = null;
        DbUtils.closeConnection(logReader.getDbConnection());
        try {
            logReader.initDbConnection();
        } catch (EnvironmentUserException e1) {
            Trace.traceAlways(e1);
        }
    }

    /**
     * Called for 'L' records when partition support is on; returns the key the entry should carry.
     * Both paths end by reconnecting the log read API, even when nothing was reloaded.
     */
    private long reloadPartitionIdsIfNecessary(long tableIdKey) throws SQLException {
        // A negative key identifies a partitioned table
        if (tableIdKey < 0) {
            reloadPartitionIds(tableIdKey);
        }
        // Otherwise look up the partitioned table the key belongs to
        else {
            // If the catalog maps the partition to a parent that the pre-filter accepts, the
            // parent's key replaces the entry's key and that parent's partitions are reloaded.
            ObjectId objectId = checkIfNewPartitionAdded(tableIdKey, true);
            if (objectId != null) {
                tableIdKey = objectId.getObjectId();
                reloadPartitionIds(tableIdKey);
            }
        }

        this.logReader.reconnectLogReadApi();
        return tableIdKey;
    }

    /**
     * Drops the cached partitions of the given table and reloads them from the catalog.
     */
    private void reloadPartitionIds(long tableId) throws SQLException {
        // Removing through the values iterator drops whole map entries, so partitions no longer in
        // the catalog disappear before the new rows are added.
        Iterator<Long> iterator = validPartitions.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().longValue() == tableId) {
                iterator.remove();
            }
        }
        ResultSet resultSet = null;
        try {
            resultSet = selectIdsFromDatabasePartitionsTable(tableId, true);
            while (resultSet.next()) {
                int partitionTablespaceId = resultSet.getInt(1);
                int partitionTableId = resultSet.getInt(2);
                Long partitionIdKey = Utility.getTableIDKey(partitionTablespaceId, (short) partitionTableId);
                validPartitions.put(partitionIdKey, tableId);
            }
        } finally {
            DbUtils.closeResultSet(resultSet);
            // Commits even when the query fails, ending the catalog transaction before the
            // exception propagates.
            this.logReader.getDbConnection().commit();
        }
    }

    /**
     * getLastCommitPosition
     *
     * @return the last commit position of a log entry read via readNextLogRecord()
     */
    public CommitPosition getLastCommitPosition() {
        return logEntryCommitPosition;
    }

    /**
     * clearLastCommitPosition
     *
     * Resets the commit log entry position to invalid, otherwise logs the same commit position multiple times until another commit log entry is seen
     */
    public void clearLastCommitPosition() {
        logEntryCommitPosition = BookmarkBuilderProvider.getBuilder().getInvalidCommitPosition();
    }

    // Builds an 8-byte transaction id: the node id in the first 2 bytes, followed by 6 bytes read from the buffer.
    private static TransactionId createTransactionId(int nodeId, ByteBuffer buffer) {
        byte logTidBuffer[] = new byte[8];
        // Example: node id 0x0102 gives the bytes 0x01 and 0x02, and the six record bytes fill
        // positions 2 to 7.
        logTidBuffer[0] = (byte) ((nodeId >> 8) & 0xFF);
        logTidBuffer[0 + 1] = (byte) ((nodeId >> 0) & 0xFF);
        buffer.get(logTidBuffer, 2, 6);
        return TransactionIdFactory.createTransactionId(logTidBuffer);
    }

    /**
     * Parses one record only to extract a commit position. It queues nothing and leaves the
     * logReader counters and the logEntryCommitPosition field alone, since the local variable of
     * the same name shadows the field; it does update logEntryCurrentPosition. Types 132, 138,
     * 133, 123 and 134 yield a position, and every other type returns the invalid position. The
     * buffer ends at the record end.
     */
    public CommitPosition getCommitEntryPosition(ByteBuffer logBuffer) throws Db2udbLogReadApiException {
        CommitPosition logEntryCommitPosition;
        // save current position
        logEntryCurrentPosition = getCurrentPosition(logBuffer);
        char opCode = 0x0;
        int sqlCode = 0;

        // get sqlCode
        sqlCode = getLogRecordSqlCode(logBuffer);

        int initialPosition = logBuffer.position();

        LogRecordHeader logRecordHeader = logRecordHeaderFactory.getLogRecordHeader();
        logRecordHeader.parseLogRecordHeader(logBuffer);

        int afterLogRecordHeaderPosition = logBuffer.position();

        Db2udbBookmarkBuilder bookmarkBuilder = (Db2udbBookmarkBuilder) BookmarkBuilderProvider.getBuilder();
        // dump each log record if tracing is ON
        if (Trace.isOn()) {
            logBuffer.position(initialPosition);
            Utility.printBuffer(logBuffer, logRecordHeader.logLength, logEntryCurrentPosition);
        }

        // reset to the beginning of the payload
        logBuffer.position(afterLogRecordHeaderPosition);

        int endPosition = initialPosition + logRecordHeader.logLength;

        logEntryCommitPosition = CommitPosition.getInvalidPosition();

        switch (logRecordHeader.logType) {
        case 132: /* Normal Commit */
        case 138:
        {
            NormalCommitRecord normalCommit = new NormalCommitRecord(logBuffer);
            opCode = 'C';

            if (sqlCode != 0) {
                throw generateLogReadApiException(sqlCode, opCode, logEntryCurrentPosition.toString(), -1L);
            }
            // Built by the configured builder; the result is returned, not stored.
            logEntryCommitPosition = bookmarkBuilder.constructCommitPosition(normalCommit.timeValueSeconds, normalCommit.timeValueAccuracy,
                    (short) nodeId, logEntryCurrentPosition);
            break;
        }
        case 133: /* Distributed commit on subordinate node */
        {
            MppSubordinateCommitRecord mppSubordCommit = new MppSubordinateCommitRecord(logBuffer);
            opCode = 's';

            if (sqlCode != 0) {
                throw generateLogReadApiException(sqlCode, opCode, logEntryCurrentPosition.toString(), -1L);
            }

            logEntryCommitPosition = bookmarkBuilder.constructCommitPosition(mppSubordCommit.timeValueSeconds, mppSubordCommit.timeValueAccuracy,
                    (short) nodeId, logEntryCurrentPosition);
            break;
        }
        case 123: /* MPP subordinate prepare */
        {
            MppSubordinatePrepareRecord mppPrepare = new MppSubordinatePrepareRecord(logBuffer);
            opCode = 'e';

            if (sqlCode != 0) {
                throw generateLogReadApiException(sqlCode, opCode, logEntryCurrentPosition.toString(), -1L);
            }

            logEntryCommitPosition = bookmarkBuilder.constructCommitPosition(mppPrepare.timeValueSeconds, mppPrepare.timeValueAccuracy,
                    (short) nodeId, logEntryCurrentPosition);
            break;
        }
        case 134: /* Distributed commit on coordinating node */
        {
            MppCoordinateCommitRecord mppCoordCommit = new MppCoordinateCommitRecord(logBuffer);
            opCode = 'c';
            if (sqlCode != 0) {
                throw generateLogReadApiException(sqlCode, opCode, logEntryCurrentPosition.toString(), -1L);
            }
            logEntryCommitPosition = bookmarkBuilder.constructCommitPosition(mppCoordCommit.timeValueSeconds, mppCoordCommit.timeValueAccuracy,
                    (short) nodeId, logEntryCurrentPosition);
            break;
        }
        default:
            // not a commit log record, so skip this log record
            break;
        }

        // reset buffer position to where it should be before return
        logBuffer.position(endPosition);
        return logEntryCommitPosition;
    }

    /**
     * Same as getCommitEntryPosition, except that a new Db2DpfBookmarkBuilder always builds the
     * position instead of the configured builder.
     */
    public CommitPosition getCommitPositionWithVts(ByteBuffer logBuffer) throws Db2udbLogReadApiException {
        CommitPosition commitPositionWithVts;
        // save current position
        logEntryCurrentPosition = getCurrentPosition(logBuffer);
        char opCode = 0x0;
        int sqlCode = 0;

        // get sqlCode
        sqlCode = getLogRecordSqlCode(logBuffer);

        int initialPosition = logBuffer.position();

        LogRecordHeader logRecordHeader = logRecordHeaderFactory.getLogRecordHeader();
        logRecordHeader.parseLogRecordHeader(logBuffer);

        int afterLogRecordHeaderPosition = logBuffer.position();

        if (Trace.isOn()) {
            logBuffer.position(initialPosition);
            Utility.printBuffer(logBuffer, logRecordHeader.logLength, logEntryCurrentPosition);
        }

        // reset to the beginning of the payload
        logBuffer.position(afterLogRecordHeaderPosition);

        int endPosition = initialPosition + logRecordHeader.logLength;

        commitPositionWithVts = CommitPosition.getInvalidPosition();

        switch (logRecordHeader.logType) {
        case 132: /* Normal Commit */
        case 138:
        {
            NormalCommitRecord normalCommit = new NormalCommitRecord(logBuffer);
            opCode = 'C';

            if (sqlCode != 0) {
                throw generateLogReadApiException(sqlCode, opCode, logEntryCurrentPosition.toString(), -1L);
            }
            commitPositionWithVts = new Db2DpfBookmarkBuilder().constructCommitPosition(normalCommit.timeValueSeconds, normalCommit.timeValueAccuracy,
                    (short) nodeId, logEntryCurrentPosition);
            break;
        }
        case 133: /* Distributed commit on subordinate node */
        {
            MppSubordinateCommitRecord mppSubordCommit = new MppSubordinateCommitRecord(logBuffer);
            opCode = 's';

            if (sqlCode != 0) {
                throw generateLogReadApiException(sqlCode, opCode, logEntryCurrentPosition.toString(), -1L);
            }

            commitPositionWithVts = new Db2DpfBookmarkBuilder().constructCommitPosition(mppSubordCommit.timeValueSeconds,
                    mppSubordCommit.timeValueAccuracy, (short) nodeId, logEntryCurrentPosition);
            break;
        }
        case 123: /* MPP subordinate prepare */
        {
            MppSubordinatePrepareRecord mppPrepare = new MppSubordinatePrepareRecord(logBuffer);
            opCode = 'e';

            if (sqlCode != 0) {
                throw generateLogReadApiException(sqlCode, opCode, logEntryCurrentPosition.toString(), -1L);
            }

            commitPositionWithVts = new Db2DpfBookmarkBuilder().constructCommitPosition(mppPrepare.timeValueSeconds, mppPrepare.timeValueAccuracy,
                    (short) nodeId, logEntryCurrentPosition);
            break;
        }
        case 134: /* Distributed commit on coordinating node */
        {
            MppCoordinateCommitRecord mppCoordCommit = new MppCoordinateCommitRecord(logBuffer);
            opCode = 'c';
            if (sqlCode != 0) {
                throw generateLogReadApiException(sqlCode, opCode, logEntryCurrentPosition.toString(), -1L);
            }
            commitPositionWithVts = new Db2DpfBookmarkBuilder().constructCommitPosition(mppCoordCommit.timeValueSeconds,
                    mppCoordCommit.timeValueAccuracy, (short) nodeId, logEntryCurrentPosition);
            break;
        }
        default:
            break;
        }

        // reset buffer position to where it should be before return
        logBuffer.position(endPosition);
        return commitPositionWithVts;
    }

    /**
     * Filter data placed before each record when table compression is supported: a 2-byte field
     * when isDb2Udb95Pack7OrUp holds, then the 4-byte real record length and the SQL code, 10 or 8
     * bytes in all.
     */
    static class ReadLogFilterData {
        int realLogRecLen;

        int sqlcode;

        private ReadLogFilterData(ByteBuffer buffer) {
            if (TsUdbEnvironment.isDb2Udb95Pack7OrUp()) {
                buffer.getShort();
            }
            this.realLogRecLen = buffer.getInt(); // 4 bytes
            this.sqlcode = buffer.getInt();
        }

        @Override
        public String toString() {
            StringBuilder strBuf = new StringBuilder();
            strBuf.append("Read log filter data \n");
            strBuf.append(" Log record length :0x").append(Integer.toHexString(realLogRecLen)).append('\n');
            strBuf.append(" SQLCODE :0x").append(Integer.toHexString(sqlcode)).append('\n');
            strBuf.append("Read log filter data \n");
            return strBuf.toString();
        }
    }
}
