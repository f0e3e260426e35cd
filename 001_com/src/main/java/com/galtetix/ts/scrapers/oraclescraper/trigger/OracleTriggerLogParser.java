/*
 * Turns trigger-captured change entries for an Oracle source into the operations that the pipeline
 * consumes. execute pulls LogEntry objects off the entry queue and opens a
 * TransactionContextOperation whenever the transaction id changes. It sends commit, progress and
 * row entries to their own branches, which put their results on the outbound queue. Row entries go
 * through parseLogEntry, parseImage and extractColumnsFromImage, which split the text image into
 * length-prefixed values, and then through parseColumnImage, which converts each value into the
 * operation according to its Oracle data type. initHistoryCache must run before any row is parsed,
 * because parseLogEntry reads the table context cache that it builds.
 */
package com.galtetix.ts.scrapers.oraclescraper.trigger;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.customertable.oracle.trigger.OracleTriggerColumnMetadata;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.InternalErrorException;
import com.galtetix.ts.exception.StopComponentImmediateAbortException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.ByteArrayWithEncoding;
import com.galtetix.ts.scrapers.FormalColumnDatatype;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.handlers.OracleTriggerBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.LogParser;
import com.galtetix.ts.scrapers.cdc.metainfo.OracleRowMetaInfo;
import com.galtetix.ts.scrapers.history.OracleTriggerScrapedTableContextStorage;
import com.galtetix.ts.scrapers.history.ScrapedTableContextCacheByName;
import com.galtetix.ts.scrapers.operations.CommitTxnOperation;
import com.galtetix.ts.scrapers.operations.DataManipulationOperation;
import com.galtetix.ts.scrapers.operations.ProgressIdleOperation;
import com.galtetix.ts.scrapers.operations.ProgressPositionOperation;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.SourceOperationFactory;
import com.galtetix.ts.scrapers.operations.StopOperation;
import com.galtetix.ts.scrapers.operations.TransactionContextOperation;
import com.galtetix.ts.scrapers.operations.TxHintOperation;
import com.galtetix.ts.scrapers.operations.UnparsableOperation;
import com.galtetix.ts.scrapers.oraclescraper.OracleLogParserUtilities;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.Charsets;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.ExtendedTimestamp;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.trace.CompatibleTrace;
import com.galtetix.ts.util.trace.Trace;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Calendar;

/**
 * Constants come from OracleTriggerConstants. All parsing runs on the thread that calls execute,
 * one entry at a time, and the instance fields below are reused from entry to entry.
 */
public class OracleTriggerLogParser extends LogParser implements OracleTriggerConstants {

    /**
     * Reused for every date and time column instead of allocating a calendar per value. Each use
     * sets its time before reading any field, so nothing carries over from the previous column.
     */
    private Calendar calendar = TSDateTimeUtils.createCalendar();
    /**
     * Static, so it is resolved once when the class is initialized, from the metadata manager's
     * current customer database, and all instances share it. The metadata manager must therefore
     * be ready before this class is first used.
     */
    private static final String dbName = MetadataManager.getMetadataManager().getCurrentCustomerDatabaseName();
    /**
     * Encoding applied by applyColumnEncoding to every column that is not NCHAR or NVARCHAR2.
     */
    protected static final EncodingScheme dbEncoding = MetadataManager.getMetadataManager().getDatabaseDefaultEncodingScheme(dbName);
    /**
     * National encoding for the log, applied by applyColumnEncoding to NCHAR and NVARCHAR2
     * columns.
     */
    protected static final EncodingScheme dbNationalEncoding = MetadataManager.getMetadataManager().getDatabaseLogNationalEncodingScheme(dbName);
    protected final ByteArrayWithEncoding emptyString = new ByteArrayWithEncoding("".getBytes(Charsets.JVM_DEFAULT_ENCODING), Charsets.JVM_DEFAULT_ENCODING.name());
    protected Calendar reusableCalendar = TSDateTimeUtils.createCalendar();
    /**
     * Assigned by initHistoryCache and read by parseLogEntry for every insert, update and delete,
     * so that setup must happen before the first row entry.
     */
    private ScrapedTableContextCacheByName<OracleTriggerScrapedTableContext, OracleTriggerColumnMetadata> tableContextCache;
    /**
     * True only when the product is the redo variant and the national encoding names for the log
     * and for the data differ.
     */
    protected static final boolean byteSwapRequired = (TransformationServerProduct.TSORACLE_REDO == TransformationServerProduct.getProduct() && !dbNationalEncoding.getEncodingName().equals(MetadataManager.getMetadataManager().getDatabaseDataNationalEncodingName(dbName)));

    public OracleTriggerLogParser(OracleTriggerLogParserComponent component, String subscriptionName) throws CdcException, SQLException {
        super(component, subscriptionName);
    }

    /**
     * Never produces a transaction hint operation and always returns null.
     */
    @Override
    protected TxHintOperation createTxHintOperation(TransactionContextOperation txnContext) {
        return null;
    }

    /**
     * Converts one column value from its text image into the row operation, choosing the setter by
     * the column's Oracle type id. Empty input gives a null column in most branches. The value is
     * written as the before image or the after image depending on isBeforeImage, at the column's
     * scraped index.
     */
    protected void parseColumnImage(DataManipulationOperation row, ByteArrayWithEncoding dataValue, ColumnMetadata colContext, boolean isBeforeImage) throws SQLException, CdcException {
        FormalColumnDatatype scrapedColumnDatatype = colContext.getDatatype();

        switch (colContext.getTsDatatype().getId()) {
            case TsOraDatatypes.BLOB:
            case TsOraDatatypes.CLOB:
            case TsOraDatatypes.LONG:
            case TsOraDatatypes.NCLOB:
            case TsOraDatatypes.XMLTYPE:
                // LOB, LONG and XMLTYPE values are not expected here. With assertions disabled
                // this branch just breaks and sets nothing for the column.
                assert false;
                break;
            case TsOraDatatypes.FLOAT:
            case TsOraDatatypes.REAL:
            case TsOraDatatypes.NUMBER_FLOAT:
                assert scrapedColumnDatatype == FormalColumnDatatype.TEXTNUMBER;

                // Floating Oracle number types arrive as text and are forwarded as a text number,
                // not as a binary decimal.
                byte[] valueNumber = dataValue.getAsBytesArray();

                if (valueNumber != null && valueNumber.length > 0) {
                    try {
                        BigDecimal bigDecimal = parseNumber(new ByteArrayWithEncoding(valueNumber, ByteBufferUtility.charsetName));
                        // A whole number gets one decimal place so that the text always shows a
                        // fraction: "42" has scale 0 and is sent as "42.0", while "3.14" keeps
                        // scale 2 and is sent unchanged.
                        if (bigDecimal.scale() == 0)
                            bigDecimal = bigDecimal.setScale(1);
                        byte[] textBytes = bigDecimal.toPlainString().getBytes("UTF-8");
                        row.setTextNumber(colContext.getScrapedColumnIndex(), isBeforeImage, textBytes);
                    } catch (UnsupportedEncodingException uee) {
                        // UTF-8 is a charset that every JVM must support, so this branch is not
                        // expected to run.
                        throw new NecessityException();
                    } catch (NumberFormatException ex) {
                        throw new DataParseException(new LocalizableString(ResourceKey.OracleLogParser_failedToReadAsNumber, Utils.hex(valueNumber)), ex);
                    }
                } else {
                    // A missing or zero-length value is recorded as null, not as an empty number.
                    row.setNull(colContext.getScrapedColumnIndex(), isBeforeImage);
                }

                break;
            case TsOraDatatypes.CHAR:
            case TsOraDatatypes.VARCHAR2:
            case TsOraDatatypes.NCHAR:
            case TsOraDatatypes.NVARCHAR2:
            case TsOraDatatypes.ROWID:
                assert scrapedColumnDatatype == FormalColumnDatatype.VARCHAR;
                byte[] bytesArray = dataValue.getAsBytesArray();
                // An empty character value becomes null, so a zero-length string and a null are
                // not told apart downstream.
                if (bytesArray != null && bytesArray.length > 0)
                    row.setVarchar(colContext.getScrapedColumnIndex(), isBeforeImage, dataValue.getAsBytesArray());
                else
                    row.setNull(colContext.getScrapedColumnIndex(), isBeforeImage);

                break;
            case TsOraDatatypes.DATE:
            case TsOraDatatypes.TIMESTAMP:
                assert scrapedColumnDatatype == FormalColumnDatatype.BINARY_DATETIME;

                byte[] valueDate = dataValue.getAsBytesArray();

                if (valueDate != null && valueDate.length > 0) {
                    // The text is parsed by the shared utility. Milliseconds go into the calendar,
                    // and the sub-millisecond part is passed separately as picoseconds.
                    ExtendedTimestamp timestamp = OracleLogParserUtilities.parseTimestamp(dataValue);
                    calendar.setTimeInMillis(timestamp.getTime());
                    row.setDateTime(colContext.getScrapedColumnIndex(), isBeforeImage, calendar, timestamp.getPicos());
                } else
                    row.setNull(colContext.getScrapedColumnIndex(), isBeforeImage);
                break;
            case TsOraDatatypes.NUMBER:
                assert scrapedColumnDatatype == FormalColumnDatatype.BINARY_DECIMAL;
                byte[] decimalValues = dataValue.getAsBytesArray();
                if (decimalValues != null && decimalValues.length > 0)
                    row.setDecimal(colContext.getScrapedColumnIndex(), isBeforeImage, parseNumber(dataValue));
                else
                    row.setNull(colContext.getScrapedColumnIndex(), isBeforeImage);
                break;
            case TsOraDatatypes.TIMESTAMP_TZ:
                assert scrapedColumnDatatype == FormalColumnDatatype.BINARY_DATETIMETZ;

                // The value carries its own zone offset, which parseDatetimeoffset splits off and
                // passes through with the date fields.
                if (dataValue.getLength() > 0) {
                    parseDatetimeoffset(row, colContext.getScrapedColumnIndex(), isBeforeImage, dataValue);
                } else
                    row.setNull(colContext.getScrapedColumnIndex(), isBeforeImage);
                break;
            case TsOraDatatypes.TIMESTAMP_LTZ:
                assert scrapedColumnDatatype == FormalColumnDatatype.BINARY_DATETIME;

                if (dataValue.getLength() > 0) {
                    // Handled like a plain TIMESTAMP: any zone information is not separated out
                    // here.
                    ExtendedTimestamp timestamp = OracleLogParserUtilities.parseTimestamp(dataValue);
                    calendar.setTimeInMillis(timestamp.getTime());
                    row.setDateTime(colContext.getScrapedColumnIndex(), isBeforeImage, calendar, timestamp.getPicos());
                } else
                    row.setNull(colContext.getScrapedColumnIndex(), isBeforeImage);
                break;
                
            case TsOraDatatypes.INTERVAL_YM:
            case TsOraDatatypes.INTERVAL_DS:
                assert scrapedColumnDatatype == FormalColumnDatatype.VARCHAR;

                // Interval values are kept as their text form rather than being converted.
                if (dataValue.getLength() > 0 ) {
                    row.setVarchar(colContext.getScrapedColumnIndex(), isBeforeImage, dataValue.getAsBytesArray());
                } else
                    row.setNull(colContext.getScrapedColumnIndex(), isBeforeImage);

                break;

            case TsOraDatatypes.RAW:
                assert scrapedColumnDatatype == FormalColumnDatatype.BINARY;

                byte[] finalData = null;  
                // Under the trigger product a RAW value arrives as text and is converted to bytes
                // by Utils.byteData. Otherwise the encoded bytes of the value are used as they
                // are.
                if (TransformationServerProduct.getProduct() == TransformationServerProduct.TSORACLE_TRIGGER) {
                    String dataVal = dataValue.toString();
                    finalData = Utils.byteData(dataVal);
                } else
                    finalData = dataValue.getAsBytesArray();

                if (finalData != null && finalData.length > 0) {
                    row.setBinary(colContext.getScrapedColumnIndex(), isBeforeImage, finalData);
                } else
                    row.setNull(colContext.getScrapedColumnIndex(), isBeforeImage);
                break;

            case TsOraDatatypes.BINARY_FLOAT:
            case TsOraDatatypes.BINARY_DOUBLE:
                // The value is text that Utils.byteData turns into bytes. Those bytes are then
                // read as a big-endian float or double.
                String dataStr = dataValue.toString();

                byte[] bytes = Utils.byteData(dataStr);

                if ((bytes == null) || (bytes.length == 0))
                    row.setNull(colContext.getScrapedColumnIndex(), isBeforeImage);
                else {
                    ByteArrayDecoderBE binFltBuf = ByteArrayDecoderBE.wrapBE(bytes);
                    // id 28 holds a binary float, id 29 a binary double
                    if (colContext.getTsDatatype().getId() == TsOraDatatypes.BINARY_FLOAT) {
                        Float parsedFloat = binFltBuf.getFloat();
                        if (CompatibleTrace.isOn())
                            CompatibleTrace.trace("Data BFLOAT: " + parsedFloat);
                        row.setFloat(colContext.getScrapedColumnIndex(), isBeforeImage, parsedFloat.floatValue());
                    } else {
                        Double parsedDouble = binFltBuf.getDouble();
                        if (CompatibleTrace.isOn())
                            CompatibleTrace.trace("Data BDOUBLE: " + parsedDouble);
                        row.setFloat(colContext.getScrapedColumnIndex(), isBeforeImage, parsedDouble.doubleValue());
                    }
                }
                break;
            default:
                // An unrecognised type id is reported as a source event naming the id and the
                // product.
                EventLogger.logSourceEvent(
                        EventType.E_CDC_LOG_PARSER_UNKNOWN_DATA_TYPE,
                        new Object[]{
                            Integer.valueOf(colContext.getTsDatatype().getId()),
                            TransformationServerProduct.getProductName()},
                        null,
                        subName,
                        getClass());

                if (CompatibleTrace.isOn())
                    CompatibleTrace.trace("UNKNOWN DATA TYPE = " + colContext.getTsDatatype().getId());

                // The column is still set to null so that the row can be forwarded with its other
                // values.
                row.setNull(colContext.getScrapedColumnIndex(), isBeforeImage);
        }
    }

    /**
     * Always returns null; this parser builds no operations from bookmark images.
     */
    @Override
    public DataManipulationOperation parseTsBookmarkImage(LogEntry entry, TransactionContextOperation txnContext) throws SQLException, CdcException {
        return null;
    }

    /*
     *	Log Scrape datetime offset fields.
     */
    private void parseDatetimeoffset(DataManipulationOperation dmlOp,
                                     int scrapedColumnIndex,  boolean beforeImage, ByteArrayWithEncoding dataValue)
            throws DataParseException
    {
        /*
         *	The offset follows the timestamp as
         *	+|-hh:mi
         */
        String str = dataValue.toString();
        int index;
        boolean isPositiveOffset;

        // the offset may be positive or negative, check for both signs
        if (-1 == (index = str.indexOf(" +"))) {
            isPositiveOffset = false;
            index = str.indexOf(" -");
        } else
            isPositiveOffset = true;
        // The value must contain a signed offset after a space. If neither " +" nor " -" is found,
        // index is -1 and the substring below starts at 0.
        assert (index != -1);

        // Example: for a value ending in " -05:30", timeZoneString is "-05:30", hours parse from
        // "05" and minutes from "30". The offset is 5*60+30 = 330, negated to -330 minutes.
        String timeZoneString = str.substring(index + 1);
        Integer offsetHours = Integer.valueOf(timeZoneString.substring(1, 3));
        Integer offsetMinutes = Integer.valueOf(timeZoneString.substring(4, 6));
        int offset = offsetHours.intValue() * 60 + offsetMinutes.intValue();
        if (!isPositiveOffset)
            offset *= -1;

        // Only the text before the offset is parsed as the timestamp.
        ExtendedTimestamp timestamp = OracleLogParserUtilities.parseTimestamp(dataValue, index);
        calendar.setTimeInMillis(timestamp.getTime());
        // Calendar.MONTH is zero-based, hence the +1 to pass months as 1 to 12.
        dmlOp.setDateTimeTz(scrapedColumnIndex, beforeImage, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND),
                timestamp.getPicos(), offset);
    }

    /**
     * Main loop of the parser. It reads entries until a stop is requested, an 'S' entry arrives or
     * an error is handled, and it tracks the open transaction through txnContext,
     * earliestOpenPosition and lastCommitPosition across iterations.
     */
    @Override
    public void execute() {
        TransactionContextOperation txnContext = null;
        LogEntry nextEntry = null;
        boolean stopLogParser = false;
        SourceOperation sourceOp = null;
        RestartPosition earliestOpenPosition = null;
        CommitPosition lastCommitPosition = null;
        CurrentPosition currentPosition = null;

        // The operations queue is shared through the pipeline component, so it is set under the
        // component's lock and only if no queue is set yet.
        synchronized (getPipelineComponent()) {
            if (getOperationsQueue() == null)
                setOperationsQueue(outputQueue);
        }

        try {
            do {
                // An immediate or abort stop ends the loop before the next entry is read.
                if (getStopRequestState().isImmediateOrAbortStopRequested())
                    stopLogParser = true;
                else
                    try {
                        // Gives the outbound queue a chance to flush before the possibly blocking
                        // read of the next entry.
                        considerFlushingOutboundQueue();

                        nextEntry = getFromLogEntryQueue();

                        char nextEntryOp = nextEntry.getOperation();
                        // 'S' marks the end of input and stops the loop without recording a
                        // position.
                        if (nextEntryOp == 'S')
                            stopLogParser = true;
                        else {
                            currentPosition = nextEntry.getCurrentLogPosition();
                            // Every non-stop entry updates the last received position for its
                            // journal, including entries skipped later as not past the starting
                            // point.
                            lastLogReceivedPositionContainer.setCurrentPosition(nextEntry.getJournalId(), currentPosition);

                            boolean newTransaction = false;

                            if ((nextEntryOp != 'P') && (nextEntryOp != 'p') &&
                                    ((txnContext == null) ||
                                            (OracleTriggerBookmarkHandler.getTransactionIdFromCurrent(currentPosition) != OracleTriggerBookmarkHandler.getTransactionIdFromRestart(earliestOpenPosition)))) {
                                earliestOpenPosition = BookmarkBuilderProvider.getBuilder().createRestartFromCurrent(currentPosition);
                                lastCommitPosition = BookmarkBuilderProvider.getBuilder().createCommitFromCurrent(currentPosition);
                                // The commit position is published for the journal as soon as the
                                // transaction opens, built from its first entry's position.
                                lastCommitCommitPositionContainer.setCommitPosition(nextEntry.getJournalId(), lastCommitPosition);
                                newTransaction = true;
                            }

                            if (newTransaction) {
                                txnContext = new TransactionContextOperation(
                                        nextEntry.getJournalId(),
                                        nextEntry.getTransactionId(),
                                        earliestOpenPosition,
                                        lastCommitPosition,
                                        currentPosition,
                                        nextEntry.getRowMetaInfo());

                                // The context is queued before any of its rows, so consumers
                                // always see it first.
                                putInOutboundQueue(txnContext);
                            }

                            // Commit entries close the current context. The restart position comes
                            // from the commit entry itself.
                            if (nextEntryOp == 'C') {
                                RestartPosition commitRestartPosition = BookmarkBuilderProvider.getBuilder().createRestartFromCurrent(currentPosition);
                                sourceOp = new CommitTxnOperation(nextEntry.getJournalId(), currentPosition, txnContext, commitRestartPosition);

                                // Entries that are not past the starting point for the journal are
                                // dropped. After a restart this keeps already-processed commits
                                // from being sent again.
                                if (isLogRecPastStartingPoint(lastCommitPosition, currentPosition, nextEntry.getJournalId())) {

                                    putInOutboundQueue(sourceOp);

                                    // A progress marker may follow the commit, carrying the same
                                    // restart position.
                                    if (isProgressMessageRequired(nextEntry.getJournalId())) {
                                        sourceOp = new ProgressPositionOperation(nextEntry.getJournalId(), commitRestartPosition, lastCommitPosition, currentPosition);
                                        putInOutboundQueue(sourceOp);
                                    }
                                }
                            } else if (nextEntryOp == 'P' || nextEntryOp == 'p') {
                                // Progress entries take their restart and commit positions from
                                // their own position, not from the open transaction.
                                RestartPosition progressRestartPosition = BookmarkBuilderProvider.getBuilder().createRestartFromCurrent(currentPosition);
                                CommitPosition progressCommitPosition = BookmarkBuilderProvider.getBuilder().createCommitFromCurrent(currentPosition);

                                // A progress entry is also sent when its commit position equals
                                // the start bookmark's commit position, even if it is not past the
                                // starting point.
                                if ((isLogRecPastStartingPoint(progressCommitPosition, currentPosition, nextEntry.getJournalId())) ||
                                        (progressCommitPosition.equals(startBookmarkContainer.getJournalBookmark(nextEntry.getJournalId()).getCommitPosition()))) {
                                    // Upper-case 'P' marks an idle progress entry. Lower-case 'p'
                                    // marks a position progress entry.
                                    if (nextEntryOp == 'P') {
                                        sourceOp = new ProgressIdleOperation(nextEntry.getJournalId(), progressRestartPosition, progressCommitPosition, currentPosition);
                                    } else
                                        sourceOp = new ProgressPositionOperation(nextEntry.getJournalId(), progressRestartPosition, progressCommitPosition, currentPosition);

                                    putInOutboundQueue(sourceOp);
                                }
                            } else {
                                if (isLogRecPastStartingPoint(lastCommitPosition, currentPosition, nextEntry.getJournalId())) {
                                    // All remaining operation codes go to parseLogEntry, which
                                    // acts only on I, D and U.
                                    parseLogEntry((OracleTriggerLogEntry)nextEntry, txnContext);
                                }
                            }
                        }
                    } catch (StopComponentImmediateAbortException sciae) {
                        // An immediate abort raised during the iteration ends the loop without
                        // error handling.
                        stopLogParser = true;
                    } catch (SQLException sqe) {
                        // Each checked failure is handed to its own handler and then to
                        // stopOnError, and the loop ends. No later entry is read.
                        handleSQLException(sqe);
                        stopOnError();
                        stopLogParser = true;
                    } catch (InternalErrorException ieEx) {
                        handleInternalErrorException(ieEx);
                        stopOnError();
                        stopLogParser = true;
                    } catch (CdcException cdce) {
                        handleCdcException(cdce);
                        stopOnError();
                        stopLogParser = true;
                    }
            } while (!stopLogParser);

            // A stop operation is queued only for a normal stop, not for an abort or an error.
            if (getStopRequestState().isNormalStopRequested())
                createStopOperation(nextEntry);

            // Runs only when the loop ends without an unchecked exception. The finally block below
            // runs in every case.
            cleanupWhenStopping();
        } finally {
            // Runs even when an unchecked exception leaves the loop, so the component is always
            // suspended.
            parserComponent.suspendLogParser();
            cleanupWhenStoppingAlways();
        }
    }

    /**
     * Does no parsing and always reports success. Rows are already queued one by one by execute as
     * their entries arrive.
     */
    @Override
    public boolean parseCommittedTxn(LogEntry commitEntry, TransactionContextOperation txnContext, TransactionId txId) throws SQLException, CdcException {
        return true;
    }

    /**
     * Builds and queues one DML operation for an I, D or U entry and returns whether a row was
     * handled. Every other operation code returns false and queues nothing.
     */
    private boolean parseLogEntry(OracleTriggerLogEntry logEntry, TransactionContextOperation txnContext) throws SQLException, CdcException {
        // Raw bytes are counted for every entry that reaches this method, whether or not it turns
        // out to be a row.
        rawBytesProcessed += logEntry.getRawImageSize();
        boolean wasDataEntry = false;

        SourceOperation dmlOp = null;

        if (CompatibleTrace.isOn())
            CompatibleTrace.trace("Parsing in OracleLogParser:\tSEQN: " + logEntry.getCurrentLogPosition().toString()+
                    "; tx op: " + logEntry.getOperation());

        char opCode = logEntry.getOperation();
        if (opCode == 'I' || opCode == 'D' || opCode == 'U') {
            int journalId = logEntry.getJournalId();

            DbTableName tableName = logEntry.getDbTableName();
            // The table context is looked up with the journal's maximum current and commit
            // positions, not with this entry's own position.
            CurrentPosition assumedCurrentPosition = MAX_CURRENT_POSITION.getCurrentPosition(journalId);
            CommitPosition assumedCommitPosition = MAX_COMMIT_POSITION.getCommitPosition(journalId);
            OracleTriggerScrapedTableContext tableContext = tableContextCache.getTableContext(
                    tableName.getSchemaName(), tableName.getTableName(), journalId, assumedCurrentPosition, assumedCommitPosition, false);

            // With no context for the table, the row is dropped without an operation.
            if (tableContext == null)
                return false;

            dmlOp = SourceOperationFactory.createSourceDmlOperation(logEntry, txnContext, tableContext);
            dmlOp.setScrapeTimestamp(logEntry.getTimeInMilliseconds());
            // The row id from the meta info is recorded against the operation in the table
            // context.
            tableContext.putRowid((DataManipulationOperation)dmlOp, ((OracleRowMetaInfo)logEntry.getRowMetaInfo()).getRowId());

            // Program, user and job attributes are copied onto the row only while fine-grain
            // commitment control for triggers is off.
            if (!TsProperties.useFineGrainCommitmentControlForTriggers()) {
                ((DataManipulationOperation)dmlOp).setProgram(logEntry.getRowMetaInfo().getProgram());
                ((DataManipulationOperation)dmlOp).setUserName(logEntry.getRowMetaInfo().getUserName());
                ((DataManipulationOperation)dmlOp).setJobUser(logEntry.getRowMetaInfo().getJobUser());
                ((DataManipulationOperation)dmlOp).setJobName(logEntry.getRowMetaInfo().getJobName());
                ((DataManipulationOperation)dmlOp).setJobNumber(logEntry.getRowMetaInfo().getJobNumber());
            }

            wasDataEntry = true;

            try {
                parseImage((DataManipulationOperation) dmlOp, tableContext, logEntry.getStringBuilderImage());
            } catch (Exception e) {
                Trace.traceAlways(e);
                Trace.traceAlways("tableContext:" + tableContext.toString());
                Trace.traceAlways("Creating UnparsableOperation SEQN: " + logEntry.getCurrentLogPosition().toString()+
                        "; tx op: " + logEntry.getOperation());
                Trace.traceAlways("Row image: " + logEntry.getStringBuilderImage().toString());
                UnparsableOperation unparsableOp = new UnparsableOperation(journalId, logEntry.getCurrentLogPosition(), txnContext, tableContext);
                dmlOp = unparsableOp;
            }
            putInOutboundQueue(dmlOp);
        }
		/*	other entries are ignored.
		 */
        return wasDataEntry;
    }

    /**
     * Splits a row image into before and after values according to the operation type. Each
     * extractColumnsFromImage call returns the offset where the next one must start, so the calls
     * must run in the order written.
     */
    private void parseImage(DataManipulationOperation dmlOp, OracleTriggerScrapedTableContext tableContext, StringBuilder buffer)
            throws SQLException, CdcException {
        // A null image leaves the operation without column values.
        if (buffer == null)
            return;

        if (CompatibleTrace.isOn())
            CompatibleTrace.trace("Row image: " + buffer.toString());

        char operationType = dmlOp.getOperationType();
        switch (operationType) {
            // For an update the image holds, in order, the before values and then the after values
            // of the first varcharCols columns in trigger order, followed by the before values and
            // then the after values of the remaining columns.
            case 'U': {
                int varcharCols = tableContext.getNumVarCharCols();

                int nextStringImageStart = extractColumnsFromImage(dmlOp, tableContext, buffer, 0, 0, varcharCols, true);
                nextStringImageStart = extractColumnsFromImage(dmlOp, tableContext, buffer, nextStringImageStart, 0, varcharCols, false);

                // The second pair runs only when some columns lie beyond the varchar group.
                // Otherwise the image ends after the first pair.
                if (varcharCols != tableContext.getScrapedColumns().size()) {
                    nextStringImageStart = extractColumnsFromImage(dmlOp, tableContext, buffer, nextStringImageStart, varcharCols,
                            tableContext.getLogicalColumns().size(), true);
                    extractColumnsFromImage(dmlOp, tableContext, buffer, nextStringImageStart, varcharCols,
                            tableContext.getLogicalColumns().size(), false);
                }

                break;
            }
            case 'I':
                // An insert carries only after values, for all logical columns.
                extractColumnsFromImage(dmlOp, tableContext, buffer, 0, 0, tableContext.getLogicalColumns().size(), false);
                break;
            case 'D':
                // A delete carries only before values, for all logical columns.
                extractColumnsFromImage(dmlOp, tableContext, buffer, 0, 0, tableContext.getLogicalColumns().size(), true);
                break;
            default:
                throw new NecessityException("No support for operationType " + operationType);
        }
    }

    /**
     * Reads values for columns startColumn up to endColumn (exclusive) in trigger order, starting
     * at offset startString, and returns the offset just past the last value read. If no column in
     * the range is read, startString is returned unchanged.
     */
    private int extractColumnsFromImage(DataManipulationOperation dmlOp, OracleTriggerScrapedTableContext tableContext, StringBuilder imageString,
                                        int startString, int startColumn, int endColumn, boolean isBeforeImage) throws SQLException, CdcException {
        int end = 0;
        String lengthString = "";
        int length = 0;

        while (startColumn < endColumn) {
            ColumnMetadata columnContext = tableContext.getColumnInTriggerOrder(startColumn++);

            // Hidden columns and types whose data is not in the journal table have no entry in the
            // image, so they consume no characters.
            if (!columnContext.isHidden() && TsOraDatatypes.isDataInJournalTable(columnContext.getTsDatatype())) {
                // each value is stored as "<length>:<data>"
                end = imageString.indexOf(":", startString);
                // The length prefix runs from startString up to the next colon. A missing colon
                // makes end -1 and substring throws, which parseLogEntry turns into an unparsable
                // row.
                lengthString = imageString.substring(startString, end);
                length = Integer.parseInt(lengthString);

                end++;
                // Example for "3:abc0:5:12.50" from offset 0. The colon at 1 gives length 3 and
                // the value "abc" from 2 to 5. The colon at 6 gives length 0, so end and
                // startString are both 7 and the value is empty. The colon at 8 gives length 5 and
                // the value "12.50", and the method returns 14. Lengths count characters in the
                // builder, not encoded bytes.
                startString = end + length;

                // A zero-length value yields an empty string, which the type branches of
                // parseColumnImage mostly record as null.
                String substr = ((startString == end) && columnContext.isNullable()) ? "" : imageString.substring(end, startString);
                parseColumnImage(dmlOp, applyColumnEncoding(substr, columnContext), columnContext, isBeforeImage);
            }
        }

        // The returned offset lets the next call continue with the following image section.
        return startString;
    }

    /**
     * Records the start bookmark and current position for the journal. execute compares entries
     * against these when it decides whether they are past the starting point.
     */
    @Override
    public void continueFromPosition(JournalBookmark startBookmark, int journalId) throws CdcException {
        startBookmarkContainer.setJournalBookmark(journalId, startBookmark);
        lastLogReceivedPositionContainer.setCurrentPosition(journalId, startBookmark.getCurrentPosition());
    }

    /**
     * Parses the value's decoded text as a BigDecimal. Text that is not a number raises a
     * DataParseException carrying that text.
     */
    protected BigDecimal parseNumber(ByteArrayWithEncoding dataValue) throws DataParseException {
        String dataVal = dataValue.toString();
        try {
            return new BigDecimal(dataVal);
        }
        catch (NumberFormatException ex) {
            throw new DataParseException(new LocalizableString(ResourceKey.OracleLogParser_failedToReadAsNumber, dataVal), ex);
        }
    }

    /**
     * Parses the decoded text as a Double and reports unparsable text as a DataParseException with
     * the failed-as-double key.
     */
    protected Double parseDouble(ByteArrayWithEncoding dataValue) throws DataParseException {
        String dataVal = dataValue.toString();
        try {
            return new Double(dataVal);
        }
        catch (NumberFormatException ex) {
            throw new DataParseException(new LocalizableString(ResourceKey.OracleLogParser_failedToReadAsDouble, dataVal), ex);
        }
    }

    /**
     * Parses the decoded text as a Float and reports unparsable text as a DataParseException with
     * the failed-as-float key.
     */
    protected Float parseReal(ByteArrayWithEncoding dataValue) throws DataParseException {
        String dataVal = dataValue.toString();
        try {
            return new Float(dataVal);
        }
        catch (NumberFormatException ex) {
            throw new DataParseException(new LocalizableString(ResourceKey.OracleLogParser_failedToReadAsFloat, dataVal), ex);
        }
    }

    /**
     * Encodes the extracted text with the database encoding for the column's type and pairs the
     * bytes with that encoding's name, so that later toString calls decode them with the same
     * scheme.
     */
    private ByteArrayWithEncoding applyColumnEncoding(String dataVal, ColumnMetadata colContext) {
        EncodingScheme encodingScheme;
        int dataType = colContext.getTsDatatype().getId();

        // Only NCHAR and NVARCHAR2 use the national encoding. Every other type, RAW and numbers
        // included, uses the default encoding.
        if (dataType == TsOraDatatypes.NCHAR || dataType == TsOraDatatypes.NVARCHAR2)
            encodingScheme = dbNationalEncoding;
        else
            encodingScheme = dbEncoding;

        return new ByteArrayWithEncoding(encodingScheme.stringToByteArray(dataVal), encodingScheme.getEncodingName());
    }

    /**
     * Ignores the positions and journal and passes the scope rules' full set of included tables to
     * the component for the log reader.
     */
    @Override
    protected void determineLogReaderInScopeSet(CurrentPosition currentPosition, CommitPosition commitPosition, int journalId) {
        parserComponent.setTableNamesInScopeForLogReader(getScopeRules().getIncludedTablesSet());
    }

    /**
     * Builds the table context cache keyed by this parser's history scraper id. parseLogEntry
     * depends on it, so it must run before rows arrive.
     */
    @Override
    protected final void initHistoryCache() {
        int scraperId = getHistoryScraperId();
        tableContextCache = OracleTriggerScrapedTableContextStorage.getInstance().createCacheByName(scraperId);
    }

    /**
     * Queues a StopOperation. The given entry is not used, and an immediate abort raised while
     * queuing is swallowed so that stopping continues.
     */
    @Override
    protected void createStopOperation(LogEntry logEntry) {
        SourceOperation sourceOp = new StopOperation();
        try {
            putInOutboundQueue(sourceOp);
        } catch (StopComponentImmediateAbortException sciae) {}
    }
}
