/*
 * Turns committed Sybase transaction log entries into source operations for the pipeline.
 * parseCommittedTxn drains one transaction's queue and drops entries that lie before their
 * journal's starting point or belong to tables not in scope. It sends DDL entries straight out,
 * and uses a SybaseOperationLinker to combine multi-record changes into before and after images.
 * It then decodes those images column by column through parseImage, using a TableInfo layout
 * cached per log object id. Layouts come either from a column query chosen by the server's major
 * version or from stored column metadata when the database may not be used. initHistoryCache must
 * run first because it creates tableContextCache; the calendar, currPos and the prepared column
 * statement are single instances reused across calls.
 */
package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Necessity;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.sybase.SybaseColumnMetadata;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.ScrapedTableContext;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.history.ScrapedTableContextCacheById;
import com.galtetix.ts.scrapers.history.SybaseScrapedTableContextStorage;
import com.galtetix.ts.scrapers.operations.CriticalDdlOperation;
import com.galtetix.ts.scrapers.operations.DataDefinitionOperation;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.SourceOperationFactory;
import com.galtetix.ts.scrapers.operations.TableOperation;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.scrapers.operations.TruncateOperation;
import com.galtetix.ts.scrapers.operations.UnparsableOperation;
import com.galtetix.ts.scrapers.tablescraper.ComputedColumnInfo;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.ResourceAdapter;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class SybaseLogParser extends LogParser implements SybaseConstants {

    /**
     * Column layouts keyed by the log object id; filled lazily by getTableInfo and emptied in
     * initHistoryCache so layouts built against an earlier cache are not reused.
     */
    private final HashMap<Long, TableInfo> tableInfoMap = new HashMap<>();
    private final String dbName;
    /**
     * Chosen once in the constructor by major version; left empty when the database may not be
     * used, in which case getTableInfo takes the no-database path and never prepares it.
     */
    private final String selectColumnInfo;
    /**
     * Returned by getCodepage for types 135 and 155; systemCodePage below covers types 39 and 47.
     */
    private String nationalCodePage;
    private String systemCodePage;

    /**
     * Prepared on the first createTableInfo call and then reused for every later table, with only
     * its single parameter rebound.
     */
    private PreparedStatement columnInfoStmt;
    /**
     * Scratch buffer sized to the minimum current position's value length; parseCommittedTxn
     * copies each entry's position into it to read the sequence number.
     */
    private ByteArrayDbOrderDecoder currPos;
    private TimeZone localTimeZone;
    /**
     * Major version of the server; 15 or higher adds the computed-column flag to the column query
     * and allows the linker to use row images.
     */
    private int dbVersion;
    /**
     * One calendar shared by all date and time parsers; each parser sets its time before handing
     * it to the operation.
     */
    private Calendar calendar;
    /**
     * Null until initHistoryCache runs; every table context lookup goes through it.
     */
    private ScrapedTableContextCacheById<SybaseScrapedTableContext, SybaseColumnMetadata> tableContextCache;
    private SybaseUserNameLookup userNameLookup;
    private boolean replayLogs;

    /**
     * Reads the database names and encodings, then opens a connection only to learn the major
     * version and choose the column query; the finally block closes it and nulls dbConnection even
     * when the metadata call throws.
     */
    public SybaseLogParser(PipelineComponent<LogEntry, SourceOperation> component, String inSubName, ByteOrder inMyByteOrder)
            throws CdcException, SQLException {
        super(component, inSubName);
        dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
        nationalCodePage = MetadataManager.getMetadataManager().getDatabaseDataNationalEncodingName(dbName);
        systemCodePage = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingName(dbName);
        currPos = ByteArrayDbOrderDecoder.allocate(CurrentPosition.getMinimumPosition().getValueLength());
        dbVersion = 0;
        calendar = TSDateTimeUtils.createCalendar();
        localTimeZone = TimeZone.getDefault();
        ResourceAdapter sqlStatements = new ResourceAdapter("com.galtetix.ts.scrapers.sybasescraper.sqlstatements");
        initDbConnection();
        try {
            // The version is read even when the connection may not be used, but the query choice
            // below depends on canUseDatabaseConnection.
            dbVersion = dbConnection.getMetaData().getDatabaseMajorVersion();
            if (canUseDatabaseConnection) {
                if (dbVersion >= 15) {
                    selectColumnInfo = sqlStatements.get("CDC_SYB15_GET_COLINFO");
                } else {
                    selectColumnInfo = sqlStatements.get("CDC_SYB12_GET_COLINFO");
                }
            } else {
                selectColumnInfo = "";
            }
        } finally {
            DbUtils.closeConnection(dbConnection);
            dbConnection = null;
        }
        userNameLookup = new SybaseUserNameLookup();
        replayLogs = TsProperties.isReplayingLogs();
    }

    @Override
    public boolean parseCommittedTxn(LogEntry commitEntry, TransactionContextOperation txnContext, TransactionId txId)
            throws SQLException, CdcException {
        // Becomes true when the first operation is emitted; txnContext is queued at that moment so
        // it always precedes the transaction's operations, and the returned value tells the caller
        // whether anything was emitted.
        boolean transactionContainsOperations = false;
        SybaseLogEntry txqueueEntry = null;
        // The linker is scoped to this commit's transaction id and holds partial multi-record
        // operations across loop iterations until they complete.
        SybaseOperationLinker recordLinker = new SybaseOperationLinker((SybaseTransactionQueues)transactionQueues,
                commitEntry.getTransactionId());
        String userName = null;
        openCommittedTxn(txId);
        try {
            while ((txqueueEntry = (SybaseLogEntry)getNextEntryFromTxnQueue()) != null) {
                // Checked once per entry so a large transaction can be stopped mid-way.
                checkImmediateAbortStopRequested();
                // Counted before any skip, so filtered entries still add to the processed byte
                // total.
                rawBytesProcessed += txqueueEntry.getRawImageSize();
                CurrentPosition currentPosition = txqueueEntry.getCurrentLogPosition();
                CommitPosition commitPosition = txnContext.getCommitPosition();

                // skip records that lie before the starting point of their journal
                if (!isLogRecPastStartingPoint(commitPosition, currentPosition, txqueueEntry.getJournalId())) {
                    continue;
                }

                // begin transaction record carries the user id
                if (txqueueEntry.getOperation() == 'B') {
                    // The user name found here is applied to txnContext only when a data change
                    // reaches the setUserName step further down.
                    int userId = txqueueEntry.suid;
                    userName = userNameLookup.getUserName(dbConnection, userId);
                    continue;
                }

                int journalId = txqueueEntry.getJournalId();
                // Table contexts are looked up at the journal's maximum current and commit
                // positions rather than at this entry's position.
                CurrentPosition assumedCurrentPosition = MAX_CURRENT_POSITION.getCurrentPosition(journalId);
                CommitPosition assumedCommitPosition = MAX_COMMIT_POSITION.getCommitPosition(journalId);
                long objectId = txqueueEntry.getObjectId();

                ScrapedTableContext tableContext = tableContextCache.getTableContext(objectId, journalId,
                        assumedCurrentPosition, assumedCommitPosition, true);
                if (tableContext == null) {
                    // not a table we care about
                    continue;
                }

                // Operations 'L' and 'Q' become DDL operations through the factory, with no image
                // decoding.
                if (txqueueEntry.getOperation() == 'L' || txqueueEntry.getOperation() == 'Q') {
                    if (!transactionContainsOperations) {
                        transactionContainsOperations = true;
                        putInOutboundQueue(txnContext);
                        if (Trace.isOn()) {
                            Trace.traceAlways(txnContext.toString());
                        }
                    }
                    DataDefinitionOperation ddlOp = SourceOperationFactory.createSourceDdlOperation(txqueueEntry,
                            txnContext, tableContext);
                    putInOutboundQueue(ddlOp);
                    if (Trace.isOn()) {
                        Trace.traceAlways(ddlOp.toString());
                    }
                    continue;
                } 
                else if (txqueueEntry.sybaseOpCode != -1 && txqueueEntry.sybaseOpCode != 11) {
                    ByteArrayDbOrderDecoder beforeImage = null;
                    ByteArrayDbOrderDecoder afterImage = null;
                    boolean isAplRowFormat = true;
                    if (!transactionContainsOperations) {
                        transactionContainsOperations = true;
                        putInOutboundQueue(txnContext);
                        if (Trace.isOn()) {
                            Trace.traceAlways(txnContext.toString());
                        }
                    }
                    // A simple insert, simple delete or opcode 58 supplies its image from this one
                    // entry: an insert gives the after image, and the others give the before
                    // image.
                    boolean isSimpleInsert = recordLinker.isSimpleInsert(txqueueEntry);
                    boolean isSimpleDelete = recordLinker.isSimpleDelete(txqueueEntry);
                    if (isSimpleInsert || isSimpleDelete || txqueueEntry.sybaseOpCode == 58) {
                        objectId = txqueueEntry.getObjectId();
                        txId = txqueueEntry.getTransactionId();
                        if (isSimpleInsert) {
                            afterImage = txqueueEntry.getRawDataImage();
                        } else {
                            beforeImage = txqueueEntry.getRawDataImage();
                        }
                        // Opcodes 63 and 66 carry the non-APL header layout, which parseImage
                        // reads differently.
                        if (txqueueEntry.sybaseOpCode == 63 || txqueueEntry.sybaseOpCode == 66) {
                            isAplRowFormat = false;
                        }
                    } else if (txqueueEntry.sybaseOpCode != 46) {
                        boolean canHasRowImage = false;
                        // The linker may use row images only when the table has columns selected
                        // from the database and the server is version 15 or later.
                        if (tableContext.hasColumnsSelectedFromDatabase() && dbVersion >= 15) {
                            canHasRowImage = true;
                        }
                        recordLinker.putEntry(txqueueEntry, canHasRowImage);
                        if (!recordLinker.isOperationCompleted()) {
                            continue;
                        }
                        SybaseOperation op = recordLinker.getCurrentComplexOperation();
                        objectId = op.getObjectId();
                        txId = op.getTransactionId();
                        isAplRowFormat = op.isAplRowFormat();
                        beforeImage = op.getBeforeImage();
                        afterImage = op.getAfterImage();
                    }

                    if (null != userName) {
                        txnContext.setUserName(userName);
                    }
                    // Rewinding before the put makes the position bytes start at zero, and
                    // rewinding after makes getLong read the first eight of them as the sequence
                    // number.
                    currPos.rewind();
                    currPos.put(currentPosition.getBytes());
                    currPos.rewind();
                    long sequenceNumber = currPos.getLong();
                    // Entries for object 12 or with opcode 58 only feed the supplemental logging
                    // check and never produce a data operation; its result is not used here.
                    if (objectId == 12L || txqueueEntry.sybaseOpCode == 58) {
                        // only check the supplemental logging of the modified table
                        if (detectSupplementalLogging(txqueueEntry.sybaseOpCode, txqueueEntry.getRawDataImage(),
                                isAplRowFormat, txqueueEntry, txnContext)) {
                        }
                        continue;
                    }

                    // Opcode 46 skipped the linker above and is emitted here as a truncate, before
                    // the recursion check, so truncates are never filtered by it.
                    if (txqueueEntry.sybaseOpCode == 46) {
                        // truncate record
                        TruncateOperation dmlOp = new TruncateOperation(0, currentPosition,
                                txnContext, tableContext);
                        dmlOp.setSequenceNumber(sequenceNumber);
                        putInOutboundQueue(dmlOp);
                        continue;
                    }

                    // A completed operation with neither image is also emitted as a truncate,
                    // again ahead of the recursion check.
                    if (null == beforeImage && null == afterImage) {
                        // no before or after image available
                        TruncateOperation dmlOp = new TruncateOperation(0, currentPosition,
                                txnContext, tableContext);
                        dmlOp.setSequenceNumber(sequenceNumber);
                        putInOutboundQueue(dmlOp);
                        if (Trace.isOn()) {
                            Trace.traceAlways(dmlOp.toString());
                        }
                        continue;
                    }

                    if (isRecursionPreventionEntry(tableContext.getDbTableName(), txnContext.wasAppliedByTS())) {
                        // this op shouldn't be processed any further
                        continue;
                    }
                    // The layout is fetched once per object id and reused for every later image of
                    // that table.
                    TableInfo tableInfo = getTableInfo(dbConnection, objectId, tableContext);
                    TableOperation outputOp = null;
                    final char opCode;
                    // The opcode follows from which images exist: both give 'U', only before gives
                    // 'D', and only after gives 'I'.
                    if (null != beforeImage && null != afterImage) {
                        opCode = 'U';
                    }
                    else if (null != beforeImage) {
                        opCode = 'D';
                    }
                    else {
                        opCode = 'I';
                    }
                    DataManipulationOperation dmlOp = SourceOperationFactory.createSourceDmlOperation(opCode, 0,
                            currentPosition, txnContext, tableContext);
                    dmlOp.setSequenceNumber(sequenceNumber);

                    // Any exception while decoding either image replaces the operation with an
                    // UnparsableOperation for the entry's journal, after tracing the operation,
                    // layout and both images unconditionally.
                    try {
                        if (null != beforeImage) {
                            parseImage(dmlOp, true, tableInfo, objectId, beforeImage, isAplRowFormat);
                        }
                        if (null != afterImage) {
                            parseImage(dmlOp, false, tableInfo, objectId, afterImage, isAplRowFormat);
                        }
                        outputOp = dmlOp;
                    } catch (Exception e) {
                        Trace.traceAlways(e);
                        Trace.traceAlways(dmlOp.toString());
                        Trace.traceAlways(tableInfo.toString());
                        Trace.traceAlways(String.valueOf(beforeImage));
                        Trace.traceAlways(String.valueOf(afterImage));
                        UnparsableOperation unparsableOp = new UnparsableOperation(journalId, currentPosition, txnContext, tableContext);
                        outputOp = unparsableOp;
                    }
                    putInOutboundQueue(outputOp);
                    if (Trace.isOn()) {
                        Trace.traceAlways(outputOp.toString());
                    }
                    continue;
                }
            }
        } finally {
            // Runs even when an abort exception leaves the loop early, releasing the linker before
            // the committed transaction is closed.
            recordLinker.close();
            closeCommittedTxn();
        }

        return transactionContainsOperations;
    }

    /**
     * On a miss, builds the layout from the database query or from stored metadata and caches it
     * under the log object id, even when replay queries by a different id.
     */
    private TableInfo getTableInfo(Connection dbConnection, long objectId, ScrapedTableContext tableContext)
            throws SQLException, CdcException {
        TableInfo tableInfo = tableInfoMap.get(objectId);
        if (tableInfo == null) {
            tableInfo = canUseDatabaseConnection ? createTableInfo(dbConnection, objectId, tableContext)
                    : createTableInfoNoDbAccess((SybaseScrapedTableContext)tableContext);
            tableInfoMap.put(objectId, tableInfo);
        }
        return tableInfo;
    }

    /**
     * Binds the table id as the query's only parameter and reads the first eight result columns by
     * position for each row.
     */
    private TableInfo createTableInfo(Connection dbConnection, long objectId, ScrapedTableContext tableContext)
            throws SQLException {
        TableInfo tableInfo;
        if (columnInfoStmt == null) {
            columnInfoStmt = dbConnection.prepareStatement(selectColumnInfo);
        }
        long tableId;
        if (replayLogs) {
            // when replaying logs the table context id is used
            tableId = tableContext.getObjectId().getObjectId();
        } else {
            tableId = objectId;
        }
        // The layout records the id actually queried, so under replay it holds the table context's
        // id rather than the log object id.
        tableInfo = new TableInfo(tableId);
        columnInfoStmt.setLong(1, tableId);
        ResultSet rs = columnInfoStmt.executeQuery();

        try {
            while (rs.next()) {
                int colId = rs.getInt(1);
                String name = rs.getString(2);
                int type = rs.getInt(3);
                int status = rs.getInt(4);
                int length = rs.getInt(5);
                int scale = rs.getInt(6);
                int prec = rs.getInt(7);
                int offset = rs.getInt(8);

                // The ninth column is read only for version 15 or later because && short-circuits;
                // a nonzero value marks a computed column, which gets a ComputedColumnInfo instead
                // of a decodable ColumnInfo.
                if (dbVersion >= 15 && rs.getInt(9) != 0) {
                    ComputedColumnInfo thisCol = new ComputedColumnInfo(colId, name, type, getCodepage(type));
                    tableInfo.addComputedColumnInfo(thisCol);
                } else {
                    int scrapedColumnIndex;
                    // columns that are missing or not scraped get index -1
                    ColumnMetadata column = tableContext.getColumn(name);
                    if (column == null || !column.isScraped()) {
                        scrapedColumnIndex = -1;
                    } else {
                        scrapedColumnIndex = column.getScrapedColumnIndex();
                    }
                    // For a non-computed column, the offset from the query decides where
                    // parseImage reads it, and the scraped index decides whether its value is
                    // stored at all.
                    ColumnInfo thisCol = new ColumnInfo(scrapedColumnIndex, name, type, status, length, scale, prec, offset);
                    tableInfo.addColumnInfo(thisCol);
                }
            }
        } finally {
            // Only the result set is closed; columnInfoStmt stays open for the next table.
            DbUtils.closeResultSet(rs);
        }

        return tableInfo;
    }

    /**
     * Builds the same layout from the context's stored columns, using isComputed in place of the
     * query flag and taking the scraped index directly from each column.
     */
    private TableInfo createTableInfoNoDbAccess(SybaseScrapedTableContext tableContext) throws SQLException {
        TableInfo tableInfo = new TableInfo(tableContext.getObjectId().getObjectId());
        for (SybaseColumnMetadata column : tableContext.getAllColumns()) {
            int colId = column.getOrdinalPosition();
            String name = column.getColumnName();
            int type = column.getTsDatatype().getNativeDatatypeId();
            int status = column.getStatus();
            int length = column.getSizeInLog();
            int scale = column.getScale();
            int prec = column.getPrecision();
            int offset = column.getOffsetInLog();

            if (column.isComputed()) {
                ComputedColumnInfo thisCol = new ComputedColumnInfo(colId, name, type, getCodepage(type));
                tableInfo.addComputedColumnInfo(thisCol);
            } else {
                int scrapedColumnIndex = column.getScrapedColumnIndex();
                ColumnInfo thisCol = new ColumnInfo(scrapedColumnIndex, name, type, status, length, scale, prec, offset);
                tableInfo.addColumnInfo(thisCol);
            }
        }

        return tableInfo;
    }

    /**
     * Decodes one bookmark table entry into an insert operation using only its after image, and
     * returns null for opcodes 66 and 5.
     */
    @Override
    public DataManipulationOperation parseTsBookmarkImage(LogEntry entry, TransactionContextOperation txnContext)
            throws SQLException, CdcException {
        ScrapedTableContext tableContext = bookmarkTableContextCache.getBookmarkTableContext(entry.getJournalId(),
                entry.getCurrentLogPosition());
        // Checked only when assertions are enabled; otherwise a wrong type fails at the cast
        // below.
        assert (entry instanceof SybaseLogEntry) : "unexpected logEntry type passed in "
                + entry.getClass().getCanonicalName();
        SybaseLogEntry sybaseLogEntry = (SybaseLogEntry)entry;
        if (sybaseLogEntry.sybaseOpCode == 66 || sybaseLogEntry.sybaseOpCode == 5) {
            // no row image to parse
            return null;
        }

        long objectId = entry.getObjectId();
        TableInfo tableInfo = getTableInfo(dbConnection, objectId, tableContext);
        // The operation is always an insert, whatever opcode produced the entry.
        DataManipulationOperation dmlOp = SourceOperationFactory.createSourceDmlOperation('I',
                entry.getJournalId(), entry.getCurrentLogPosition(), txnContext, tableContext);
        if (sybaseLogEntry.sybaseOpCode == 63 || sybaseLogEntry.sybaseOpCode == 4) {
            // Opcode 63 gives false and opcode 4 gives true, matching the header layouts
            // parseImage expects.
            boolean isAplRowFormat = sybaseLogEntry.sybaseOpCode != 63;
            ByteArrayDbOrderDecoder buffer = entry.getRawDataImage();
            parseImage(dmlOp, false, tableInfo, objectId, buffer, isAplRowFormat);
        } else if (sybaseLogEntry.sybaseOpCode == 6 || sybaseLogEntry.sybaseOpCode == 64) {
            // A fresh linker receives this single entry, and its current operation is read without
            // checking isOperationCompleted.
            SybaseOperationLinker recordLinker = new SybaseOperationLinker((SybaseTransactionQueues)transactionQueues,
                    entry.getTransactionId());
            recordLinker.putEntry(sybaseLogEntry, false);
            SybaseOperation op = recordLinker.getCurrentComplexOperation();
            parseImage(dmlOp, false, tableInfo, objectId, op.getAfterImage(), op.isAplRowFormat());
            recordLinker.close();
        } else {
            // Any other opcode fails the necessity check with the opcode's name in the message.
            Necessity.necessity(false, new LocalizableString(ResourceKey.NecessityDetailMessage,
                    new Object[] { "Unexpected opcode for bookmark table change "
                    + Utility.getOpCodeAsString(sybaseLogEntry.sybaseOpCode) }));
        }

        return dmlOp;
    }

    /**
     * Returns true when nothing needs reporting, which covers a table that is out of scope,
     * logging information that cannot be found, or a table that has a repl flag or update trigger.
     * Otherwise it queues a CriticalDdlOperation and returns false.
     */
    private boolean detectSupplementalLogging(int sybaseOpCode, ByteArrayDbOrderDecoder buffer,
            boolean aplRowFormat, LogEntry txqueueEntry, TransactionContextOperation txnContext)
            throws StopComponentImmediateAbortException, SQLException {
        long modifiedTableId;

        if (sybaseOpCode == 58) {
            modifiedTableId = txqueueEntry.getObjectId();
        } else {
            // the modified table id is stored inside the row image
            modifiedTableId = (aplRowFormat ? buffer.getInt(8) : buffer.getInt(12)) & 0xffffffffL;
        }

        int journalId = txqueueEntry.getJournalId();
        CurrentPosition assumedCurrentPosition = MAX_CURRENT_POSITION.getCurrentPosition(journalId);
        CommitPosition assumedCommitPosition = MAX_COMMIT_POSITION.getCommitPosition(journalId);
        // Passes journal id 0 for the lookup, while the assumed positions come from the entry's
        // own journal.
        ScrapedTableContext scrapedTableContext = tableContextCache.getTableContext(modifiedTableId, 0,
                assumedCurrentPosition, assumedCommitPosition, true);
        if (scrapedTableContext == null) {
            return true;
        }

        DbTableName dbTableName = scrapedTableContext.getDbTableName();
        Utility.SupplementalLogging logging = Utility.getAvailableSupplementalLogging(dbConnection,
                dbTableName.getSchemaName(), dbTableName.getTableName());

        if (logging == null || logging.hasReplFlag || logging.hasUpdTrig) {
            return true;
        }

        CriticalDdlOperation ddlOp = new CriticalDdlOperation(0, txqueueEntry
                .getCurrentLogPosition(), txnContext, scrapedTableContext);
        putInOutboundQueue(ddlOp);
        if (Trace.isOn()) {
            Trace.traceAlways(ddlOp.toString());
        }

        return false;
    }

    // Parses a row image. An APL image starts with the number of variable
    // columns followed by one more byte; a 12.5 compatibility image starts with
    // four bytes followed by a short holding the number of variable columns.
    // The variable column offsets are read backwards from the end of the record.
    public void parseImage(DataManipulationOperation dmlOp, boolean beforeImage, TableInfo tableInfo, long objectId,
            ByteArrayDbOrderDecoder buffer, boolean aplRowFormat) {
        // Position 0 is set first so the header is always read from the image start, whatever
        // position an earlier parse left behind.
        buffer.position(0);
        int[] variableColumnIndicators;
        int numVariableColumnsInImage = 0;

        if (aplRowFormat) {
            numVariableColumnsInImage = buffer.get() & 0xff;
            // The second header byte of an APL image is read and discarded.
            buffer.get();
        } else {
            buffer.position(buffer.position() + 4); // skip four header bytes
            numVariableColumnsInImage = buffer.getShort() & 0xffff;
        }

        tableInfo.setupIterators();
        // Fixed columns are read at absolute offsets from the layout, so their order does not
        // matter.
        while (tableInfo.hasMoreFixedColumns()) {
            ColumnInfo myColumnInfo = tableInfo.getNextFixedColumns();
            buffer.position(myColumnInfo.offset);
            parseColumnImage(dmlOp, beforeImage, myColumnInfo, buffer, myColumnInfo.length);
        }

        int[] variableColumnOffsetArray = null;

        int endPosition = 0;
        int prevIndicators = 0;

        if (numVariableColumnsInImage > 0) {
            // The record length is read as an unsigned short from wherever the buffer position
            // stands after the fixed columns, and it marks the end of the offset table.
            int recordLength = buffer.getShort() & 0xffff;
            endPosition = recordLength;
            buffer.position(endPosition);

            // One more entry than there are variable columns, so the last entry gives the end of
            // the final column's data.
            variableColumnOffsetArray = new int[numVariableColumnsInImage + 1];
            if (aplRowFormat) {
                for (int i = 0; i < variableColumnOffsetArray.length; i++) {
                    // APL offsets are one byte each, read backwards from the record end: entry i
                    // sits at endPosition - i - 1.
                    variableColumnOffsetArray[i] = buffer.get(endPosition - i - 1) & 0xff;
                    if (variableColumnOffsetArray[i] >= 0x2008) {
                        // if the variable col offset is >= 0x2008 it is really for 
                        // the columns whose value is null
                        variableColumnOffsetArray[i] = -1;
                    }
                }

                buffer.position(endPosition - variableColumnOffsetArray.length);

                variableColumnIndicators = new int[numVariableColumnsInImage + 1];
                int indicator = 0;
                int lastOffset = variableColumnOffsetArray[variableColumnOffsetArray.length - 1];
                int i = 1;
                // The bytes just before the offset table are read backwards as indicators, each
                // naming a one-based entry that gains another 256. Reading stops when another 256
                // added to the last offset would reach the record length, or when an indicator
                // falls outside 1 to n + 1.
                while (true) {
                    indicator = buffer.get(endPosition - variableColumnOffsetArray.length - i) & 0xff;
                    if ((((prevIndicators + 1) * 256) + lastOffset) >= recordLength) {
                        break;
                    }
                    if (indicator > numVariableColumnsInImage + 1 || indicator < 1) {
                        // no more valid indicators
                        break;
                    }

                    prevIndicators++;
                    variableColumnIndicators[indicator - 1] = variableColumnIndicators[indicator - 1] + 1;
                    i++;
                }

                prevIndicators = 0;

                // Running totals add 256 for each indicator at or before an entry. Example: n = 2,
                // raw offsets [10, 20, 200], record length 600, one indicator of 2; the loop stops
                // on its second pass because 2*256+200 = 712 >= 600, giving offsets [10, 276,
                // 456].
                for (int i1 = 0; i1 < variableColumnIndicators.length; i1++) {
                    prevIndicators += variableColumnIndicators[i1];
                    variableColumnOffsetArray[i1] += prevIndicators * 256;
                }
            } else {
                for (int i = 0; i < numVariableColumnsInImage; i++) {
                    // Non-APL offsets are two bytes each, read backwards starting two bytes before
                    // the record end.
                    variableColumnOffsetArray[i] = buffer.getShort(endPosition - 2 - (2 * i)) & 0xffff;
                    if (variableColumnOffsetArray[i] >= 0x2008) {
                        // if the variable col offset is >= 0x2008 it is really for
                        // the columns whose value is null
                        variableColumnOffsetArray[i] = -1;
                    }
                }

                // save off offset where the variable column data ends
                variableColumnOffsetArray[numVariableColumnsInImage] = endPosition - (2 * numVariableColumnsInImage);
            }
        }

        // variable columns store their position as a negative offset
        while (tableInfo.hasMoreVariableColumns()) {
            // Example: with offsets [10, -1, 30, 40], a column at -2 finds entry 1 equal to -1 and
            // is null, while a column at -1 starts at 10, skips the -1 entry, ends at 30, and has
            // length 20.
            ColumnInfo myColumnInfo = tableInfo.getNextVariableColumns();
            int curVariableDataImageEnd = myColumnInfo.offset * -1;

            // -1 because array starts at zero offset points to end of last col or end of
            // fixed cols
            if (variableColumnOffsetArray == null
                    || curVariableDataImageEnd >= variableColumnOffsetArray.length
                    || variableColumnOffsetArray[curVariableDataImageEnd - 1] == -1) {
                // Column is null as the map (variableColumnOffsetArray) does not have
                // information for it due to being null.
                setColumnNull(dmlOp, beforeImage, myColumnInfo);
                continue;
            }
            int curVariableDataImageStartOffset = variableColumnOffsetArray[curVariableDataImageEnd - 1];

            // skip null columns to find where this column ends
            int curVariableDataImageEndOffset;
            // Scans forward past null entries so the column ends where the next non-null column
            // begins.
            while ((curVariableDataImageEndOffset = variableColumnOffsetArray[curVariableDataImageEnd]) == -1) {
                curVariableDataImageEnd++;
            }

            buffer.position(curVariableDataImageStartOffset);
            int colLength = curVariableDataImageEndOffset - curVariableDataImageStartOffset;
            if (colLength != 0) {
                parseColumnImage(dmlOp, beforeImage, myColumnInfo, buffer, colLength);
            }
            else {
                // a column with zero length is null
                setColumnNull(dmlOp, beforeImage, myColumnInfo);
            }
        }
    }

    /**
     * Columns with a negative scraped index are not in the operation, so nothing is recorded for
     * them.
     */
    private void setColumnNull(DataManipulationOperation dmlOp, boolean beforeImage, ColumnInfo columnInfo)
    {
        if (columnInfo.scrapedColumnIndex >= 0) {
            dmlOp.setNull(columnInfo.scrapedColumnIndex, beforeImage);
        }
    }

    /**
     * Reads from the current buffer position and dispatches on the native type id. numBytes gives
     * the width of variable-length values and selects between eight-byte and four-byte reads for
     * type 62. Unscraped columns return before reading anything.
     */
    private void parseColumnImage(DataManipulationOperation dmlOp, boolean beforeImage, ColumnInfo inColumnInfo,
            ByteArrayDbOrderDecoder buffer, int numBytes) {
        int dataType = inColumnInfo.datatype;
        int scale = inColumnInfo.scale;
        int scrapedColumnIndex = inColumnInfo.scrapedColumnIndex;
        if (scrapedColumnIndex < 0) {
            return; // column is not scraped
        }

        if (dataType == 56) {
            dmlOp.setInt(scrapedColumnIndex, beforeImage, buffer.getInt());
        } else if (dataType == 191) {
            // Type 191 is read as an eight-byte long and stored through setInt.
            dmlOp.setInt(scrapedColumnIndex, beforeImage, buffer.getLong());
        } else if (dataType == 52) {
            dmlOp.setInt(scrapedColumnIndex, beforeImage, buffer.getShort());
        } else if (dataType == 48) {
            // Type 48 is read unsigned, so a byte of 0xFF gives 255.
            dmlOp.setInt(scrapedColumnIndex, beforeImage, buffer.get() & 0xff);
        } else if (dataType == 47 || dataType == 39) {
            parseCharArray(dmlOp, scrapedColumnIndex, beforeImage, buffer, numBytes, getCodepage(dataType));
        } else if (dataType == 155 || dataType == 135) {
            parseCharArray(dmlOp, scrapedColumnIndex, beforeImage, buffer, numBytes, getCodepage(dataType));
        } else if (dataType == 60 || dataType == 122) {
            parseMoney(dmlOp, scrapedColumnIndex, beforeImage, buffer, numBytes);
        } else if (dataType == 49) {
            parseDate(dmlOp, scrapedColumnIndex, beforeImage, buffer, numBytes);
        } else if (dataType == 51) {
            parseTime(dmlOp, scrapedColumnIndex, beforeImage, buffer, numBytes);
        } else if (dataType == 61 || dataType == 58) {
            parseDatetime(dmlOp, scrapedColumnIndex, beforeImage, buffer, numBytes);
        } else if (dataType == 189) {
            parseBigDatetime(dmlOp, scrapedColumnIndex, beforeImage, buffer, numBytes);
        } else if (dataType == 190) {
            parseBigTime(dmlOp, scrapedColumnIndex, beforeImage, buffer, numBytes);
        } else if (dataType == 55 || dataType == 63) {
            parseNumeric(dmlOp, scrapedColumnIndex, beforeImage, buffer, scale, numBytes);
        } else if (dataType == 62 && numBytes == 8) {
            dmlOp.setFloat(scrapedColumnIndex, beforeImage, buffer.getDouble());
        } else if (dataType == 62 && numBytes == 4) {
            dmlOp.setFloat(scrapedColumnIndex, beforeImage, buffer.getFloat());
        } else if (dataType == 59) {
            dmlOp.setFloat(scrapedColumnIndex, beforeImage, buffer.getFloat());
        } else if (dataType == 45 || dataType == 37) {
            parseBinary(dmlOp, scrapedColumnIndex, beforeImage, buffer, numBytes);
        } else if (dataType == 50) {
            // For type 50 the column's status field holds the bit position within the bytes read.
            int bitColPos = inColumnInfo.status;
            parseBit(dmlOp, scrapedColumnIndex, beforeImage, buffer, numBytes, bitColPos);
        } else if (dataType == 35 || dataType == 34 || dataType == 174) {
            if (CompatibleTrace.isOn()) {
                CompatibleTrace.trace("UNSCRAPED DATA TYPE = " + dataType);
            }
        } else {
            // Unknown types log a source event and leave the column unset rather than failing the
            // operation.
            EventLogger.logSourceEvent(EventType.E_CDC_LOG_PARSER_UNKNOWN_DATA_TYPE,
                    new Object[] { Integer.valueOf(dataType), TransformationServerProduct.getProductName() }, null,
                    subName, this.getClass());
        }
    }

    /**
     * Copies exactly length bytes from the current position and advances the buffer past them.
     */
    private void parseBinary(DataManipulationOperation dmlOp, int scrapedTableIndex, boolean beforeImage,
            ByteArrayDbOrderDecoder buffer, int length) {
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        dmlOp.setBinary(scrapedTableIndex, beforeImage, bytes);
    }

    /**
     * Utility converts the stored value into UTC milliseconds in the local zone; the shared
     * calendar carries the result.
     */
    private void parseDatetime(DataManipulationOperation dmlOp, int scrapedTableIndex, boolean beforeImage,
            ByteArrayDbOrderDecoder buffer, int length) {
        long utcTime = Utility.getUTCTimeMillis(localTimeZone, buffer, length);
        calendar.setTimeInMillis(utcTime);
        dmlOp.setDateTime(scrapedTableIndex, beforeImage, calendar);
    }

    /**
     * Splits a microsecond value into the sub-second part (micros % 1,000,000) and whole-second
     * milliseconds corrected by the local zone offset. Example: 1,500,000 micros gives a fraction
     * of 500,000 and, with a zero offset, 1500 ms truncated to 1000.
     */
    private void parseBigDatetime(DataManipulationOperation dmlOp, int scrapedTableIndex, boolean beforeImage,
            ByteArrayDbOrderDecoder buffer, int length) {
        long utcTime = Utility.getUTCTimeMicros(localTimeZone, buffer, length);
        long fractionInMicros = utcTime % 1000000;
        //get rid of fraction, but take timezone into account
        long rawUTCTime = utcTime / 1000 - localTimeZone.getRawOffset();
        // The offset is looked up at the instant shifted by the raw offset, so daylight saving is
        // judged at the local wall time.
        long utcTimeInMillis = utcTime / 1000 - localTimeZone.getOffset(rawUTCTime);
        //get rid of milliseconds since they are passed in the fraction argument
        utcTimeInMillis -= (utcTimeInMillis % 1000);
        calendar.setTimeInMillis(utcTimeInMillis);
        dmlOp.setDateTime(scrapedTableIndex, beforeImage, calendar, fractionInMicros * 1000000);
    }

    private void parseDate(DataManipulationOperation dmlOp, int scrapedTableIndex, boolean beforeImage,
            ByteArrayDbOrderDecoder buffer, int length) {
        long utcTime = Utility.getUTCTimeMillisForDate(localTimeZone, buffer, length);
        calendar.setTimeInMillis(utcTime);
        dmlOp.setDate(scrapedTableIndex, beforeImage, calendar);
    }

    private void parseTime(DataManipulationOperation dmlOp, int scrapedTableIndex, boolean beforeImage,
            ByteArrayDbOrderDecoder buffer, int length) {
        long utcTime = Utility.getUTCTimeMillisForTime(localTimeZone, buffer, length);
        calendar.setTimeInMillis(utcTime);
        dmlOp.setTime(scrapedTableIndex, beforeImage, calendar);
    }

    /**
     * Same arithmetic as parseBigDatetime, but the microsecond value comes from Utility's
     * time-only conversion.
     */
    private void parseBigTime(DataManipulationOperation dmlOp, int scrapedTableIndex, boolean beforeImage,
            ByteArrayDbOrderDecoder buffer, int length) {
        long utcTime = Utility.getUTCTimeMicrosForTime(localTimeZone, buffer, length);
        long fractionInMicros = utcTime % 1000000;
        //get rid of fraction, but take timezone into account
        long rawUTCTime = utcTime / 1000 - localTimeZone.getRawOffset();
        long utcTimeInMillis = utcTime / 1000 - localTimeZone.getOffset(rawUTCTime);
        //get rid of milliseconds since they are passed in the fraction argument
        utcTimeInMillis -= (utcTimeInMillis % 1000);
        calendar.setTimeInMillis(utcTimeInMillis);
        dmlOp.setDateTime(scrapedTableIndex, beforeImage, calendar, fractionInMicros * 1000000);
    }

    /**
     * Copies length raw bytes and passes them to setVarchar without conversion.
     */
    private void parseCharArray(DataManipulationOperation dmlOp, int scrapedTableIndex, boolean beforeImage,
            ByteArrayDbOrderDecoder buffer, int length, String encodingName) {
        byte[] byteArray = new byte[length];
        buffer.get(byteArray);
        dmlOp.setVarchar(scrapedTableIndex, beforeImage, byteArray);
    }

    /**
     * A four-byte value is a signed int; otherwise two four-byte words are combined high then low,
     * so high 1 and low 2 give 4294967298.
     */
    private void parseMoney(DataManipulationOperation dmlOp, int scrapedTableIndex, boolean beforeImage,
            ByteArrayDbOrderDecoder buffer, int length) {
        if (length == 4) {
            dmlOp.setDecimal(scrapedTableIndex, beforeImage, buffer.getInt());
        } else {
            long dataValue = buffer.getInt() & 0xffffffffL;
            dataValue <<= 32;
            dataValue |= buffer.getInt() & 0xffffffffL;
            dmlOp.setDecimal(scrapedTableIndex, beforeImage, dataValue);
        }
    }

    /**
     * A first byte of 0 means positive and any other value means negative. The remaining length -
     * 1 bytes are copied after a leading zero, so the array keeps the column's length; for
     * example, bytes [1, 0x01, 0x2C] give sign -1 and array [0, 0x01, 0x2C].
     */
    private static void parseNumeric(DataManipulationOperation dmlOp, int scrapedTableIndex, boolean beforeImage,
            ByteArrayDbOrderDecoder buffer, int scale, int length) {
        byte[] dataArray = new byte[length];
        int sign = buffer.get();
        if (sign == 0) {
            // positive number
            sign = 1;
        } else {
            sign = -1;
        }

        dataArray[0] = 0; // sign
        for (int i = 0; i < length - 1; i++) {
            dataArray[i + 1] = buffer.get();
        }

        dmlOp.setDecimal(scrapedTableIndex, beforeImage, sign, dataArray);
    }

    private void parseBit(DataManipulationOperation dmlOp, int scrapedTableIndex, boolean beforeImage,
            ByteArrayDbOrderDecoder buffer, int length, int bitColPos) {
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        boolean value = bitIsSet(bytes, bitColPos);
        dmlOp.setBoolean(scrapedTableIndex, beforeImage, value);
    }

    /**
     * Example: bit 10 selects byte 1 with mask 0x04; a bit number beyond the array's bytes throws
     * an index exception.
     */
    private boolean bitIsSet(byte[] nullIndicator, int checkBitNum) {
        int byteNum = checkBitNum / 8;
        int bitNum = checkBitNum % 8;
        byte mask = (byte) (1 << bitNum);
        return (nullIndicator[byteNum] & mask) != 0;
    }

    /**
     * Returns null for any type other than the four character types.
     */
    private String getCodepage(int dataType) {
        String nativeDataCodePageName = null;

        switch (dataType) {
            case 39:
            case 47:

                nativeDataCodePageName = this.systemCodePage;
                break;

            case 135:
            case 155:

                nativeDataCodePageName = this.nationalCodePage;
                break;

            default:
                break;
        }

        return nativeDataCodePageName;
    }

    /**
     * Hands the log reader the cache's in-scope object ids for the journal, computed at the
     * journal's maximum positions like the other lookups.
     */
    @Override
    protected void determineLogReaderInScopeSet(CurrentPosition currentPosition, CommitPosition commitPosition,
            int journalId) {
        CurrentPosition assumedCurrentPosition = MAX_CURRENT_POSITION.getCurrentPosition(journalId);
        CommitPosition assumedCommitPosition = MAX_COMMIT_POSITION.getCommitPosition(journalId);
        parserComponent.setObjectIdsInScopeForLogReader(journalId, tableContextCache
                .getInScopeObjectIdsForReader(journalId, assumedCurrentPosition, assumedCommitPosition, true));
    }

    /**
     * Replay wraps the shared storage in a SybaseReplayTableContextCache; otherwise the storage
     * creates a cache for the scraper id. Either way the layout cache is emptied so layouts are
     * rebuilt against the new contexts.
     */
    @Override
    protected final void initHistoryCache() {
        int scraperId = getHistoryScraperId();
        if (replayLogs) {
            tableContextCache = new SybaseReplayTableContextCache(
                    scraperId, SybaseScrapedTableContextStorage.getInstance());
        } else {
            tableContextCache = SybaseScrapedTableContextStorage.getInstance().createCacheById(scraperId);
        }
        tableInfoMap.clear();
    }

}
