/*
 * Static entry point that turns replication messages and pipeline events into target operations
 * for any target endpoint handler. A static initializer picks one GenericTargetOperationFactory
 * for the running product, and every creator except createTargetMessageOperation delegates to that
 * shared instance. The message-driven creators take a common path: they read the bookmark and
 * journal name when storeBookmark is set, read timestamps and log positions from the message, and
 * then call a typed creator. Timestamps arriving from the network are unpacked and stamped with
 * the minute offset of the network time zone before they are stored.
 */
package com.galtetix.ts.data.operation.target;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.DatetimeDataNetworkConverter;
import com.galtetix.ts.data.datawrapper.TimestampDataWrapper;
import com.galtetix.ts.data.operation.OperationType;
import com.galtetix.ts.data.operation.ddl.TsDdlEntryType;
import com.galtetix.ts.data.operation.ddl.TsDdlOrigin;
import com.galtetix.ts.data.operation.ddl.TsDdlStatementTypes;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.enginemsg.EngineMessageParser;
import com.galtetix.ts.enginemsg.EngineMessageParserBase;
import com.galtetix.ts.enginemsg.generated.GroupRefreshRecordMessageParser;
import com.galtetix.ts.enginemsg.generated.MessageWithBookmarkParser;
import com.galtetix.ts.enginemsg.generated.MessageWithLogPositionParser;
import com.galtetix.ts.enginemsg.generated.MessageWithLogTimestampParser;
import com.galtetix.ts.enginemsg.generated.MessageWithMemberParser;
import com.galtetix.ts.enginemsg.generated.MessageWithTimestampParser;
import com.galtetix.ts.enginemsg.generated.StartTableRefreshMessageParser;
import com.galtetix.ts.enginemsg.generated.TxInfoMessageParser;
import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;
import com.galtetix.ts.jrncontrol.PreservedJournalControlField;
import com.galtetix.ts.target.publication.TargetMappingContext;
import com.galtetix.ts.target.publication.TargetPublisherProxy;
import com.galtetix.ts.target.publication.TargetReplicationHandler;
import com.galtetix.ts.target.publication.optimizer.OptimizerNotification;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DdlStatement;
import com.galtetix.ts.util.DdlStatementsBatch;
import com.galtetix.ts.util.TSDateTimeUtils;
import com.galtetix.ts.util.queue.CdcQueue;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

/*
 * Converts replication messages into target operations.
 * All operation create helpers can be used by any target endpoint handler/synchronizer
 */

public class TargetOperationFactory {
    /**
     * The single factory behind every typed creator. It is assigned once during class
     * initialization and never reassigned.
     */
    private static final GenericTargetOperationFactory operationFactory;

    /**
     * The class holds only static members, so a private constructor keeps it from being
     * instantiated.
     */
    private TargetOperationFactory() {
    }

    static {
        // Runs when the class loads. If init throws its AssertionError, that Error propagates from
        // class initialization, and the JVM then rejects any later use of the class with
        // NoClassDefFoundError.
        operationFactory = init();
    }

    /**
     * Maps the product code to a factory. Each supported product gets the same
     * GenericTargetOperationFactory type, and any other code, TSNEWPRODUCT included, throws
     * AssertionError carrying the code, so the returned value is never null.
     */
    private static GenericTargetOperationFactory init() {
        GenericTargetOperationFactory operationFactory = null;
        final int product = TransformationServerProduct.getProduct();
        switch (product){
            case TransformationServerProduct.TSUDB:
            case TransformationServerProduct.TSPB:
            case TransformationServerProduct.TSTERADATA:
            case TransformationServerProduct.TSMSSQL:
            case TransformationServerProduct.TSES:
            case TransformationServerProduct.TSORACLE_TRIGGER:
            case TransformationServerProduct.TSSYBASE:
            case TransformationServerProduct.TSORACLE_REDO:
            case TransformationServerProduct.TSDS:
            case TransformationServerProduct.TSINFORMIX:
            case TransformationServerProduct.TSDB2Z:
            case TransformationServerProduct.NetezzaCDC:
            case TransformationServerProduct.TSSQL92:
            case TransformationServerProduct.NetezzaDR:
            case TransformationServerProduct.TSKAFKA:
            case TransformationServerProduct.TSPOSTGRESQL:
            case TransformationServerProduct.TSMYSQL:
                 operationFactory = new GenericTargetOperationFactory();
                 break;
            // There is no break here, so TSNEWPRODUCT falls through to default and is rejected
            // like any unknown product.
            case TransformationServerProduct.TSNEWPRODUCT:
                //throw exception for unsupported products
            default:
                throw new AssertionError(product);
        }
        return operationFactory;
    }

    //member name from the message, or the source table name when the message has none
    private static String getMember(final EngineMessageParser baseMessage, final TargetMappingContext targetMappingContext) {
        // A message that has no member field reaches the else branch, and so does a null message,
        // because instanceof is false for null. The mapping context must therefore be non-null on
        // both paths.
        String member = null;
        if (baseMessage instanceof MessageWithMemberParser && ((MessageWithMemberParser) baseMessage).isMemberAvailable()) {
            // The member bytes are decoded with the session's conversation encoding, not its data
            // encoding.
            final EncodingScheme encoding = targetMappingContext.getTargetPublisherProxy().getReplicationSession().getConversationEncodingScheme();
            member = ((MessageWithMemberParser) baseMessage).getMember(encoding);
        } else {
            member = targetMappingContext.getSourceTable().getTableName();
        }
        return member;
    }
    
    /**
     * Handles INSERT, UPDATE, DELETE and REFRESH_RECORD. The bookmark bytes and journal name may
     * be null when no bookmark is stored.
     */
    public static TargetDataManipulationOperation createTargetDmlOperation(final OperationType operationType, final TargetMappingContext mappingContext,
                                                                           final byte[] bookmarkBytes, final String bookmarkJournalName) {
        return operationFactory.createTargetDataManipulationOperation(operationType, mappingContext, bookmarkBytes, bookmarkJournalName);
    }

    public static TargetReplicatedDDLTextOperation createTargetDdlTextOperation(final DdlStatement ddl, final byte[] bookmarkBytes, final String bookmarkJournalName) {
        return operationFactory.createTargetDdlTextOperation(ddl, bookmarkBytes, bookmarkJournalName);
    }

    /**
     * Plain table clear. createTableMappingOperation picks this one when the mapping is not an
     * audit assignment or its insert user action is 'N'.
     */
    public static TargetTableClearOperation createTargetClearOperation(final TargetMappingContext mappingContext, final String member, final byte[] bookmarkBytes, final String bookmarkJournalName) {
        return operationFactory.createTargetClearOperation(mappingContext, member, bookmarkBytes, bookmarkJournalName);
    }

    /**
     * Audit variant of the clear, chosen when the mapping is an audit assignment whose insert user
     * action is not 'N'.
     */
    public static TargetTableClearAuditOperation createTargetClearAuditOperation(final TargetMappingContext mappingContext, final String member, final byte[] bookmarkBytes, final String bookmarkJournalName) {
        return operationFactory.createTargetClearAuditOperation(mappingContext, member, bookmarkBytes, bookmarkJournalName);
    }

    public static TargetTableAuditOperation createTargetTableAuditOperation(final TargetMappingContext mappingContext, final byte[] bookmarkBytes, final String bookmarkJournalName) {
        return operationFactory.createTargetTableAuditOperation(mappingContext, bookmarkBytes, bookmarkJournalName);
    }

    /**
     * tableIdentifier is 0 for a target-driven internal refresh, which has no start message.
     */
    public static TargetStartRefreshOperation createTargetStartRefreshOperation(final TargetMappingContext mappingContext, final TargetReplicationHandler.RefreshType refreshType, final String member, final int tableIdentifier) {
        return operationFactory.createTargetStartRefreshOperation(mappingContext, refreshType, member, tableIdentifier);
    }

    public static TargetEndTableRefreshOperation createTargetEndTableRefreshOperation(final TargetMappingContext mappingContext, final String member) {
        return operationFactory.createTargetEndTableRefreshOperation(mappingContext, member);
    }

    /**
     * operationCount is the number of non-empty after images counted by
     * createTableMappingOperation.
     */
    public static TargetGroupRefreshOperation createTargetGroupRefreshOperation(final int operationCount) {
        return operationFactory.createTargetGroupRefreshOperation(operationCount);
    }

    /**
     * The latch and the prepareToCommit flag pass through unchanged, so whoever awaits the latch
     * depends on the operation the shared factory builds.
     */
    public static TargetCheckpointOperation createTargetOptimizerCheckpointOperation(final CountDownLatch checkpointLatch, final boolean prepareToCommit) {
        return operationFactory.createTargetOptimizerCheckpointOperation(checkpointLatch, prepareToCommit);
    }

    public static TargetOptimisticApplyOperation createTargetOptimizerOptimisticApplyOperation(final long unitOfWorkId, final OptimizerNotification optimizerNotification) {
        return operationFactory.createTargetOptimizerOptimisticApplyOperation(unitOfWorkId, optimizerNotification);
    }

    public static TargetPessimisticApplyOperation createTargetOptimizerPessimisticApplyOperation() {
        return operationFactory.createTargetOptimizerPessimisticApplyOperation();
    }

    public static TargetRollbackOperation createTargetRollbackOperation() {
        return operationFactory.createTargetRollbackOperation();
    }

    public static TargetForceCommitOperation createTargetForceCommitOperation() {
        return operationFactory.createTargetForceCommitOperation();
    }

    public static TargetTableLoadTargetReadyOperation createTargetTableLoadTargetReadyOperation(final int sourceTableId) {
        return operationFactory.createTargetTableLoadTargetReadyOperation(sourceTableId);
    }

    public static TargetTableLoadCompleteOperation createTargetTableLoadCompleteOperation(final int sourceTableId) {
        return operationFactory.createTargetTableLoadCompleteOperation(sourceTableId);
    }

    public static TargetConfirmChangeTableStateOperation createTargetConfirmChangeTableStateOperation(final int sourceTableId, final DbTableName dbTableName) {
        return operationFactory.createTargetConfirmChangeTableStateOperation(sourceTableId, dbTableName);
    }

    public static TargetBulkApplyOpsOperation createTargetBulkApplyOpsOperation(TargetMappingContext mappingContext, final byte[] bookmarkBytes, final String bookmarkJournalName) {
        return operationFactory.createTargetBulkApplyOpsOperation(mappingContext, bookmarkBytes, bookmarkJournalName);
    }

    public static TargetAddInputQueueForDataStageApplyOperation createAddInputQueueForDataStageApplyOperation(final TargetSubscriptionController childPipelineController,
                                                                                                              final CdcQueue<TargetOperationIf> tailComponentOutputQueue) {
        return operationFactory.createAddInputQueueForDataStageApplyOperation(childPipelineController, tailComponentOutputQueue);
    }

    public static TargetCommitOperation createTargetCommitOperation(boolean forceCommit, final byte[] bookmarkBytes, final String bookmarkJournalName, TimestampDataWrapper timestamp, final byte[] logPosition) {
        return operationFactory.createTargetCommitOperation(forceCommit, bookmarkBytes, bookmarkJournalName, timestamp, logPosition);
    }

    /**
     * Builds a commit whose bookmark and journal name come from the DML operation itself. If the
     * mapping preserves the journal control timestamp field, the timestamp is read into the
     * pipeline thread's existing wrapper for the journal control image. Otherwise the commit
     * carries a null timestamp.
     */
    public static TargetCommitOperation createTargetCommitOperation(TargetDmlOpIf dmlOp, boolean forceCommit) {
        final byte[] bookmarkBytes = dmlOp.getBookmark();
        final String bookmarkJournalName = dmlOp.getJournalNameForBookmark();
        ImageType imageType = ImageType.JOURNAL_CONTROL;
        PreservedJournalControlField jcf = dmlOp.getTargetMappingContext().getPreservedJournalControlField(JournalControlFieldRegistry.JRN_CONTROL_TIMSTAMP);
        TimestampDataWrapper timestamp = null;
        if(jcf != null) {
            int jcfIndex = jcf.getJournalControlFieldIndex();
            // The wrapper is fetched by the field's index from the thread-specific list and filled
            // in place with readReusableDataWrapper, so no new wrapper object is created here.
            timestamp = (TimestampDataWrapper) dmlOp.getTargetMappingContext().getPipelineThreadSpecificContext().getDataWrappers(imageType).get(jcfIndex);
            dmlOp.readReusableDataWrapper(jcfIndex, imageType, timestamp);
        }
        // No log position is passed for commits built from a DML operation.
        return operationFactory.createTargetCommitOperation(forceCommit, bookmarkBytes, bookmarkJournalName, timestamp, null);
    }

    public static TargetSubCommitOperation createTargetSubCommitOperation(final byte[] bookmarkBytes, final String bookmarkJournalName) {
        return operationFactory.createTargetSubcommitOperation(bookmarkBytes, bookmarkJournalName);
    }

    public static TargetReportPositionOperation createReportPositionOperation(final boolean forceCommit, final byte[] bookmarkBytes, final String bookmarkJournalName, TimestampDataWrapper latencyTimestamp, final byte[] logPosition, TimestampDataWrapper logTimestamp) {
        return operationFactory.createReportPositionOperation(forceCommit, bookmarkBytes, bookmarkJournalName, latencyTimestamp, logPosition, logTimestamp);
    }

    public static TargetTxHintOperation createTxHintOperation(final char opType, final long tableId, final long txSize) {
        return operationFactory.createTxHintOperation(opType, tableId, txSize);
    }

    public static TargetTerminateOperation createTerminateOperation() {
        return operationFactory.createTerminateOperation();
    }

    public static TargetStopOperation createTargetStopOperation() {
        return operationFactory.createStopOperation();
    }

    public static TargetLogPositionStatusOperation createLogPositionStatusOperation() {
        return operationFactory.createLogPositionStatusOperation();
    }

    /**
     * The aliases below only narrow the return type to TargetOperationIf and forward the call.
     * createOptimisticApplyOperation also swaps its parameters into the order the typed creator
     * expects.
     */
    public static TargetOperationIf createCheckpointApplyOperation(final CountDownLatch checkpointLatch, final boolean prepareToCommit) {
        return createTargetOptimizerCheckpointOperation(checkpointLatch, prepareToCommit);
    }

    public static TargetOperationIf createOptimisticApplyOperation(final OptimizerNotification notification, final long uowId) {
        return createTargetOptimizerOptimisticApplyOperation(uowId, notification);
    }

    public static TargetOperationIf createPessimisticApplyOperation() {
        return createTargetOptimizerPessimisticApplyOperation();
    }

    public static TargetOperationIf createRollbackApplyOperation() {
        return createTargetRollbackOperation();
    }

    public static TargetOperationIf createStopOperation() {
        return createTargetStopOperation();
    }

    public static TargetOperationIf createForceCommitOperation() {
        return createTargetForceCommitOperation();
    }

    /**
     * The source table id comes from the mapping context's report table id.
     */
    public static TargetOperationIf createTableLoadTargetReadyOperation(final TargetMappingContext mappingContext) {
        return createTargetTableLoadTargetReadyOperation(mappingContext.getReportTableId());
    }

    public static TargetOperationIf createTableLoadCompleteOperation(TargetMappingContext mappingContext) {
        return createTargetTableLoadCompleteOperation(mappingContext.getReportTableId());
    }

    /**
     * Uses both the report table id and the full target table name from the mapping context.
     */
    public static TargetOperationIf createConfirmChangeTableStateOperation(TargetMappingContext mappingContext) {
        return createTargetConfirmChangeTableStateOperation(mappingContext.getReportTableId(), mappingContext.getTargetTableFullName());
    }

    public static TargetOperationIf createAddInputQueueforDataStageApplyOperation(final TargetSubscriptionController childPipelineController,
                                                                                  final CdcQueue<TargetOperationIf> childPipelineTailComponentOutputQueue) {
        return createAddInputQueueForDataStageApplyOperation(childPipelineController, childPipelineTailComponentOutputQueue);
    }

    // TODO: All following methods are getting too many obsolete parameters, need to optimize

    //create target operation based on the replication message types
    public static TargetOperationIf createSignalOperation(final OperationType operationType, final EngineMessageParser baseMessage, final boolean addValidSequenceNum, final TargetPublisherProxy targetPublisherProxy, final boolean storeBookmark) {
        TargetOperation targetFlatOp = null;
        switch (operationType) {
            case TRANSACTION_HINT: {
                final TxInfoMessageParser txInfoMsg = (TxInfoMessageParser) baseMessage;
                final long txSize = txInfoMsg.getTxSize();
                final long tableIdentifier = txInfoMsg.getTableIdentifier();
                // The entry type is decoded with the session's data encoding, and only its first
                // character becomes the hint's opType. An empty string would make charAt(0) throw.
                String entryType = txInfoMsg.getEntryType(targetPublisherProxy.getReplicationSession().getDataEncodingScheme());
                targetFlatOp = createTxHintOperation(entryType.charAt(0), tableIdentifier, txSize);
                break;
            }
            case TERMINATE: {
                targetFlatOp = createTerminateOperation();
                break;
            }
            case LOG_POSITION_STATUS: {
                targetFlatOp = createLogPositionStatusOperation();
                break;
            }
            default:
                throw new NecessityException("Add support for new operation " + operationType);
        }
        return targetFlatOp;
    }

    /**
     * baseMessage must implement the bookmark, timestamp, log position and log timestamp parser
     * interfaces, because each cast below is unconditional. One ByteArrayRegion is reused for both
     * timestamps. A timestamp that is absent leaves its wrapper holding the value from
     * TSDateTimeUtils.createCalendar().
     */
    public static TargetOperationIf createReportPositionOperation(final EngineMessageParser baseMessage, final boolean addValidSequenceNum, final TargetPublisherProxy targetPublisherProxy, final boolean storeBookmark, final boolean forceCommit) {
        byte[] bookmarkBytes = null;
        String journalName = null;
        // The journal name is resolved only when a bookmark exists. On a single-journal source the
        // name "JOURNAL" becomes null, so "JOURNAL" yields null there while any other name is kept
        // as is. The same block repeats in each message-driven creator below.
        if (storeBookmark) {
            bookmarkBytes = ((MessageWithBookmarkParser) baseMessage).getBookmark();
            if (bookmarkBytes != null) {
                journalName = targetPublisherProxy.getJournalNameForBookmark(baseMessage);
                if (targetPublisherProxy.isSingleJournalSource() && journalName.equals("JOURNAL")) {
                    journalName = null;
                }
            }
        }
        final ByteArrayRegion networkMessageByteRegion = new ByteArrayRegion();
        // The region is marked null before extraction so the isNull check afterwards shows whether
        // the message supplied a latency timestamp.
        networkMessageByteRegion.setNull();
        ((MessageWithTimestampParser) baseMessage).extractTimestampRaw(networkMessageByteRegion);
        final TimestampDataWrapper latencyTimestamp = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
        if (!networkMessageByteRegion.isNull()) {
            extractTimestampInTimeZone(networkMessageByteRegion, latencyTimestamp, targetPublisherProxy.getNetworkTimeZone());
        }

        final byte[] logPosition = ((MessageWithLogPositionParser) baseMessage).getLogPositionRaw();

        // The region is cleared again so the following isNull check reflects only the log
        // timestamp extraction, not the latency timestamp read above.
        networkMessageByteRegion.setNull();
        ((MessageWithLogTimestampParser) baseMessage).extractLogTimestampRaw(networkMessageByteRegion);
        final TimestampDataWrapper logTimestamp = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
        if (!networkMessageByteRegion.isNull()) {
            extractTimestampInTimeZone(networkMessageByteRegion, logTimestamp, targetPublisherProxy.getNetworkTimeZone());
        }
        return createReportPositionOperation(forceCommit, bookmarkBytes, journalName, latencyTimestamp, logPosition, logTimestamp);
    }

    /**
     * Unlike the report-position path, this accepts a null baseMessage for the timestamp and log
     * position, which then keep their defaults of createCalendar() and null. With storeBookmark
     * true, though, a null message would fail at getBookmark, so callers with no message must pass
     * false.
     */
    public static TargetOperationIf createCommitOperation(final EngineMessageParser baseMessage, final boolean addValidSequenceNum, final TargetPublisherProxy targetPublisherProxy, final boolean storeBookmark, boolean forceCommit) {
        byte[] bookmarkBytes = null;
        String journalName = null;
        if (storeBookmark) {
            bookmarkBytes = ((MessageWithBookmarkParser) baseMessage).getBookmark();
            if (bookmarkBytes != null) {
                journalName = targetPublisherProxy.getJournalNameForBookmark(baseMessage);
                if (targetPublisherProxy.isSingleJournalSource() && journalName.equals("JOURNAL")) {
                    journalName = null;
                }
            }
        }

        TimestampDataWrapper timestamp = new TimestampDataWrapper(TSDateTimeUtils.createCalendar());
        // The message reports whether a timestamp is present, so the region is not checked for
        // null afterwards as the report-position path does.
        if(baseMessage != null && ((MessageWithTimestampParser)baseMessage).isTimestampAvailable()){
            final ByteArrayRegion networkMessageByteRegion = new ByteArrayRegion();
            networkMessageByteRegion.setNull();
            ((MessageWithTimestampParser)baseMessage).extractTimestampRaw(networkMessageByteRegion);
            extractTimestampInTimeZone(networkMessageByteRegion, timestamp, targetPublisherProxy.getNetworkTimeZone());
        }

        byte[] logPosition = null;
        if(baseMessage != null) {
            logPosition = ((MessageWithLogPositionParser)baseMessage).getLogPositionRaw();
        }

        return createTargetCommitOperation(forceCommit, bookmarkBytes, journalName, timestamp, logPosition);
    }

    /**
     * Unpacks the network timestamp bytes into the wrapper, then rewrites the same date and time
     * fields with the minute offset of timeZone at that wall-clock moment, including daylight
     * saving. For example, 15 July 12:00 in America/New_York gives ZONE_OFFSET -18000000 plus
     * DST_OFFSET 3600000, so -14400000 / 60000 is an offset of -240 minutes.
     */
    private static void extractTimestampInTimeZone(ByteArrayRegion networkMessageByteRegion, TimestampDataWrapper timestamp, TimeZone timeZone) {
        DatetimeDataNetworkConverter.unpack(networkMessageByteRegion.getBytes(), networkMessageByteRegion.getOffset(), timestamp);
        int offset;
        // Only the exact ID "UTC" skips the calendar. Other zero-offset IDs such as "GMT" take the
        // calendar path and still come out as 0.
        if(timeZone.getID().equals("UTC")) {
            offset = 0;
        } else {
            Calendar calendar = TSDateTimeUtils.createCalendar();
            calendar.setTimeZone(timeZone);
            // clear() wipes the current-time fields from createCalendar, so only the fields set
            // below decide the instant whose offset is read.
            calendar.clear();
            calendar.set(Calendar.YEAR, timestamp.getYear());
            // The wrapper's month is 1-based and Calendar.MONTH is 0-based, so July (7) becomes 6.
            calendar.set(Calendar.MONTH, timestamp.getMonth()-1);
            calendar.set(Calendar.DATE, timestamp.getDay());
            calendar.set(Calendar.HOUR_OF_DAY, timestamp.getHour());
            calendar.set(Calendar.MINUTE, timestamp.getMinute());
            calendar.set(Calendar.SECOND, timestamp.getSecond());
            calendar.set(Calendar.MILLISECOND, timestamp.getMillis());
            offset = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET))/(60 * 1000);
        }
        // Picoseconds pass through unchanged. Milliseconds were used only to position the
        // calendar.
        timestamp.setTimeStamp(timestamp.getYear(), timestamp.getMonth(), timestamp.getDay(),
                timestamp.getHour(), timestamp.getMinute(), timestamp.getSecond(), timestamp.getPicos(), offset);
    }

    /**
     * A sub-commit carries only the bookmark and journal name, with no timestamp or log position.
     */
    public static TargetOperationIf createSubCommitOperation(final EngineMessageParser baseMessage, final boolean addValidSequenceNum, final TargetPublisherProxy targetPublisherProxy, final boolean storeBookmark) {
        byte[] bookmarkBytes = null;
        String journalName = null;
        if (storeBookmark) {
            bookmarkBytes = ((MessageWithBookmarkParser) baseMessage).getBookmark();
            if (bookmarkBytes != null) {
                journalName = targetPublisherProxy.getJournalNameForBookmark(baseMessage);
                if (targetPublisherProxy.isSingleJournalSource() && journalName.equals("JOURNAL")) {
                    journalName = null;
                }
            }
        }

        return createTargetSubCommitOperation(bookmarkBytes, journalName);
    }

    /**
     * Resolves the bookmark first, then maps operationType to a typed operation. Any type not
     * listed throws NecessityException.
     */
    public static TargetOperationIf createTableMappingOperation(final OperationType operationType, final EngineMessageParser baseMessage, final TargetMappingContext targetMappingContext,
                                                                final TargetPublisherProxy targetPublisherProxy, final boolean storeBookmark) {
        byte[] bookmarkBytes = null;
        String journalName = null;
        if (storeBookmark) {
            bookmarkBytes = ((MessageWithBookmarkParser) baseMessage).getBookmark();
            if (bookmarkBytes != null) {
                journalName = targetPublisherProxy.getJournalNameForBookmark(baseMessage);
                if (targetPublisherProxy.isSingleJournalSource() && journalName.equals("JOURNAL")) {
                    journalName = null;
                }
            }
        }

        TargetOperation targetFlatOp;
        String member = null;
        switch (operationType) {
            case INSERT:
            case UPDATE:
            case DELETE:
            case REFRESH_RECORD: {
                targetFlatOp = createTargetDmlOperation(operationType, targetMappingContext, bookmarkBytes, journalName);
                break;
            }
            case CLEAR: {
                member = getMember(baseMessage, targetMappingContext);

                // The audit clear is chosen only when both conditions hold. An audit assignment
                // whose insert user action is 'N' falls back to the plain clear.
                if(targetMappingContext.isAuditAssignment() && 'N' != targetMappingContext.getInsertUserAction()) {
                    targetFlatOp = createTargetClearAuditOperation(targetMappingContext, member, bookmarkBytes, journalName);
                } else {
                    targetFlatOp = createTargetClearOperation(targetMappingContext, member, bookmarkBytes, journalName);
                }
                break;
            }
            case AUDIT: {
                targetFlatOp = createTargetTableAuditOperation(targetMappingContext, bookmarkBytes, journalName);
                break;
            }
            case REFRESH_START: {
                TargetReplicationHandler.RefreshType refreshType = TargetReplicationHandler.RefreshType.STANDARD;
                int tableIdentifier = 0;
                if (baseMessage == null) {//no message: target-driven internal refresh
                    refreshType = TargetReplicationHandler.RefreshType.TARGET_DRIVEN_INTERNAL;
                } else {
                    final StartTableRefreshMessageParser refreshMessageParser = (StartTableRefreshMessageParser) baseMessage;
                    if (refreshMessageParser.isRefreshTypeAvailable()) {
                        final int refreshTypeInt = refreshMessageParser.getRefreshType();
                        // The wire value is used as an ordinal into RefreshType's constants, so 0
                        // selects the first declared constant. A value outside the enum's range
                        // throws ArrayIndexOutOfBoundsException.
                        refreshType = TargetReplicationHandler.RefreshType.class.getEnumConstants()[refreshTypeInt];
                    } else {
                        refreshType = TargetReplicationHandler.RefreshType.STANDARD;
                    }
                    // The long identifier is narrowed to int, so a value above Integer.MAX_VALUE
                    // wraps around.
                    tableIdentifier = (int) refreshMessageParser.getTableIdentifier();
                }
                // With a null message, getMember falls back to the source table name.
                member = getMember(baseMessage, targetMappingContext);
                targetFlatOp = createTargetStartRefreshOperation(targetMappingContext, refreshType, member, tableIdentifier);
                break;
            }
            case REFRESH_END: {
                member = getMember(baseMessage, targetMappingContext);
                targetFlatOp = createTargetEndTableRefreshOperation(targetMappingContext, member);
                break;
            }
            case REFRESH_GROUP: {
                int operationCount = 0;
                final GroupRefreshRecordMessageParser grr = (GroupRefreshRecordMessageParser) baseMessage;
                // Counts after images with a positive size. For sizes [12, 0, 8] the group refresh
                // gets an operationCount of 2.
                for (int i = 0; i < grr.getAfterImageArrayArraySize(); i++) {
                    if (grr.getAfterImageArrayArrayElementSize(i) > 0) {//count only non-empty after images
                        operationCount++;
                    }
                }
                targetFlatOp = createTargetGroupRefreshOperation(operationCount);
                break;
            }
            case BULK_APPLY_OPS: {
                targetFlatOp = createTargetBulkApplyOpsOperation(targetMappingContext, bookmarkBytes, journalName);
                break;
            }
            default:
                throw new NecessityException("Add support for new operation " + operationType);
        }
        return targetFlatOp;
    }

    /**
     * Wraps the statement strings in a batch marked REPLICATED_DDL_FROM_SOURCE. It then builds a
     * DdlStatement from the schema, table, type, timestamp, entry type, first-operation flag and
     * target actions, and emits a DDL text operation with the resolved bookmark.
     */
    public static TargetOperationIf createDdlOperation(final EngineMessageParserBase baseMessage, final EncodingScheme encoding, final TargetPublisherProxy targetPublisherProxy,
                                                       final boolean isDdlFirstOperation, final long targetActions, final String ddlDefaultSchema, final String[] ddlStatementStr,
                                                       final String ddlTableSchema, final String ddlTableName, final TsDdlStatementTypes ddlStatementType,
                                                       final long ddlTimestamp, final TsDdlEntryType ddlEntryType, final boolean storeBookmark) {
        byte[] bookmarkBytes = null;
        String journalName = null;
        if (storeBookmark) {
            bookmarkBytes = ((MessageWithBookmarkParser) baseMessage).getBookmark();
            if (bookmarkBytes != null) {
                journalName = targetPublisherProxy.getJournalNameForBookmark(baseMessage);
                if (targetPublisherProxy.isSingleJournalSource() && journalName.equals("JOURNAL")) {
                    journalName = null;
                }
            }
        }

        final DdlStatement ddlStatement = new DdlStatement(ddlDefaultSchema, new DdlStatementsBatch(TsDdlOrigin.REPLICATED_DDL_FROM_SOURCE, ddlStatementStr), ddlTableSchema, ddlTableName, ddlStatementType,
                ddlTimestamp, ddlEntryType, isDdlFirstOperation, targetActions);

        return createTargetDdlTextOperation(ddlStatement, bookmarkBytes, journalName);
    }

    /**
     * Pairs an already built operation with the message it came from. This is the one creator that
     * constructs its result directly instead of going through the shared factory.
     */
    public static TargetMessageOperation createTargetMessageOperation(final TargetOperationIf operation, final EngineMessageParser message) {
        return new TargetMessageOperation(operation, message);
    }
}
