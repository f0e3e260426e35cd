/*
 * Turns subscribed source-journal operations into replication engine messages and sends them to
 * the target over the replication session. Covered messages are inserts, updates, deletes, clears,
 * LOB fragments, commits, DDL, table-state changes and position reports. For each row,
 * sendDmlOperation picks one of the reusable builders and fills the before image (setBeforeImage),
 * then the after image (setAfterImage), both assembled in the shared imageBuffer. It then copies
 * the accumulated column flags, the common fields and the journal control fields, and sends the
 * message; LOBs that were not packed inline go back to the caller, which passes them to sendLob.
 * Most senders consult and update the inherited success flag. Every bookmark goes through
 * setCurrentBookmark, which rejects a bookmark lying before the journal's current one.
 * replicationStartingEvent must run before data flows, because it registers this object as the
 * dispatcher's handler; replicationEndingEvent unregisters it.
 */
package com.galtetix.ts.source.replication;

import com.galtetix.ts.TSConstsIF;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.Assumption;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.customertable.ColumnMetadata;
import com.galtetix.ts.data.DataExtractor;
import com.galtetix.ts.data.DataNetworkConverter;
import com.galtetix.ts.data.DatetimeDataNetworkConverter;
import com.galtetix.ts.data.LargeObjectDataExtractor;
import com.galtetix.ts.data.LobDataNetworkConverter;
import com.galtetix.ts.data.dataconverter.ImplicitDataConverter;
import com.galtetix.ts.data.datawrapper.BinaryDataWrapper;
import com.galtetix.ts.data.datawrapper.ReusableDataWrapper;
import com.galtetix.ts.data.networkformat.BcTimestampException;
import com.galtetix.ts.data.operation.ddl.TsDdlEntryType;
import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.derivedexpressionmanager.EvaluationFatalException;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.enginemsg.EngineMessageBuilder;
import com.galtetix.ts.enginemsg.EngineMessageBuilderBuffer;
import com.galtetix.ts.enginemsg.FieldValueConstants;
import com.galtetix.ts.enginemsg.ReplicationMessageHandler;
import com.galtetix.ts.enginemsg.generated.ChangeTableStateMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ClearMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ColumnFragmentMessageBuilder;
import com.galtetix.ts.enginemsg.generated.CommitMessageBuilder;
import com.galtetix.ts.enginemsg.generated.DatastageTargetJobStatusMessageParser;
import com.galtetix.ts.enginemsg.generated.DdlAddColumnMessageBuilder;
import com.galtetix.ts.enginemsg.generated.DeleteMessageBuilder;
import com.galtetix.ts.enginemsg.generated.DmlOperationMessageBuilder;
import com.galtetix.ts.enginemsg.generated.DmlOrClearOperationMessageBuilder;
import com.galtetix.ts.enginemsg.generated.EndDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.EndRefreshMessageBuilder;
import com.galtetix.ts.enginemsg.generated.EndReplicateMessageParser;
import com.galtetix.ts.enginemsg.generated.GetPositionMessageParser;
import com.galtetix.ts.enginemsg.generated.GetStatusMessageParser;
import com.galtetix.ts.enginemsg.generated.InsertMessageBuilder;
import com.galtetix.ts.enginemsg.generated.MessageWithAfterImageBuilder;
import com.galtetix.ts.enginemsg.generated.MessageWithBeforeImageBuilder;
import com.galtetix.ts.enginemsg.generated.ReportJournalNoMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ReportPositionMessageBuilder;
import com.galtetix.ts.enginemsg.generated.ReportStatusMessageParser;
import com.galtetix.ts.enginemsg.generated.ReportUtcOffsetMessageParser;
import com.galtetix.ts.enginemsg.generated.SendDdlMessageBuilder;
import com.galtetix.ts.enginemsg.generated.StartDataChannelMessageParser;
import com.galtetix.ts.enginemsg.generated.StartDescribeMessageParser;
import com.galtetix.ts.enginemsg.generated.StartRefreshMessageBuilder;
import com.galtetix.ts.enginemsg.generated.StartReplicateMessageBuilder;
import com.galtetix.ts.enginemsg.generated.StartReplicateMessageParser;
import com.galtetix.ts.enginemsg.generated.SubCommitMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TableLoadEndingConfirmedMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TableLoadTargetReadyResponseMessageBuilder;
import com.galtetix.ts.enginemsg.generated.TxInfoMessageBuilder;
import com.galtetix.ts.enginemsg.generated.UpdateMessageBuilder;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.ConversionException;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jrncontrol.JournalControlField;
import com.galtetix.ts.metadata.generated.SrcDescribedTables;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.generated.TsTargets;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsTargetsModel;
import com.galtetix.ts.monitoragent.ISSessionsMonitor;
import com.galtetix.ts.monitoragent.epds.PubSubStatusCollection;
import com.galtetix.ts.monitoragent.epds.ReplicationState;
import com.galtetix.ts.monitoragent.epds.ReplicationStatus;
import com.galtetix.ts.monitoragent.epds.Status;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMappingDataHandling;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.JournalBookmarkByteArrayRegion;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.db2udbscraper.Db2udbLogParser;
import com.galtetix.ts.scrapers.operations.AddColumnDdlOperation;
import com.galtetix.ts.scrapers.operations.DatabaseOperation;
import com.galtetix.ts.scrapers.operations.ProgressOperation;
import com.galtetix.ts.scrapers.operations.ReplicateDdlOperation;
import com.galtetix.ts.scrapers.operations.ReplicateDdlOperationBase;
import com.galtetix.ts.scrapers.operations.TxHintOperation;
import com.galtetix.ts.source.subscription.SubscribedDbColumn;
import com.galtetix.ts.source.subscription.SubscribedDerivedColumn;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.SubscribedTableContextStatic;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.source.subscription.SubscriptionOp;
import com.galtetix.ts.source.subscription.SubscriptionOperation;
import com.galtetix.ts.target.publication.CriticalTargetReplicationException;
import com.galtetix.ts.target.publication.TargetReplicationException;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.Clock;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Source-side data channel node for one mirror component, built around single-threaded reuse.
 * Builders, byte regions, the image buffer and the subscription operation are allocated once and
 * overwritten for every operation. Callers must therefore finish one message before starting the
 * next.
 */
@TsStatisticProvider(value = "SourceDataChannelNode")
public class MirrorModerator extends ModeratorBase
        implements MirrorNode, ReplicationMessageHandler, FieldValueConstants, TSConstsIF {

    /**
     * Supplies the metadata model, the timestamp calendar, the JCF capability level and the
     * interim-commit settings. It also holds the public counters (NumFragmentedSent,
     * BytesTranslated, interimOperationsCounter) that this class updates directly.
     */
    protected final MirrorComponent mirrorComponent;

    /**
     * Keyed by the metadata table id from getTable().getTableId(), with the assigned dynamic table
     * id as value. Entries are added by staticallyMappedTablesLoadedEvent and
     * newSubscribedTableContextEvent and removed by undoSubscribedTableContextEvent.
     * setCommonOperationFields throws "Missing table id" for an operation whose table has no entry
     * here.
     */
    private HashMap<Integer, Integer> mappingDyTableIDMdTableID = new HashMap<Integer, Integer>();

    /**
     * Static, so the value read by getNumOfSendTrans is shared by every MirrorModerator in the JVM
     * rather than kept per subscription.
     */
    private static long numOfSendTrans = 0;

    /**
     * Sum of successful inserts, updates and deletes at the moment the last local get-position
     * message was requested. sendCommit compares against it to throttle those requests.
     */
    private long lastGetPositionNumEventsSent = 0;
    /**
     * Read once at construction. With an interval of 1000, a commit seen when the running total
     * reaches 1000 or more triggers a request; the next one waits until the total reaches the new
     * baseline plus 1000.
     */
    private final long getPositionIntervalEvents = TsProperties.getSendGetPositionIntervalEvents();

    /**
     * Creates the moderator for the given mirror component.
     *
     * @param theMirrorNode Which mirror component we respond to
     */
    public MirrorModerator(MirrorComponent theMirrorNode) {
        // The base class keeps the component's subscriber proxy, which getSubscriberProxy()
        // returns for activity checks, bookmark tracking and naming.
        super(theMirrorNode, theMirrorNode.getSubscriberProxy());
        mirrorComponent = theMirrorNode;

        // All seven reusable builders below are created on this single EngineMessageBuilderBuffer.
        // Each is reset with resetBuffer and a fresh request tag before being filled, and
        // sendDmlOperation, sendLob, sendCommit and sendSubCommit each send their builder before
        // returning.
        EngineMessageBuilderBuffer messageBuilderBuffer = new EngineMessageBuilderBuffer();

        insertMessageBuilder = new InsertMessageBuilder(messageBuilderBuffer, 0);
        updateMessageBuilder = new UpdateMessageBuilder(messageBuilderBuffer, 0);
        deleteMessageBuilder = new DeleteMessageBuilder(messageBuilderBuffer, 0);
        commitMessageBuilder = new CommitMessageBuilder(messageBuilderBuffer, 0);
        subCommitMessageBuilder = new SubCommitMessageBuilder(messageBuilderBuffer, 0);
        clearMessageBuilder = new ClearMessageBuilder(messageBuilderBuffer, 0);
        columnFragmentMessageBuilder = new ColumnFragmentMessageBuilder(messageBuilderBuffer, 0);
        // The two sentinel strings are loaded only when this product check is true. Otherwise both
        // stay null, and setAfterImage skips its sentinel branches and falls back to a null or
        // default value for an out-of-line LOB with no result set.
        if (TransformationServerProduct.isOracleRedo()) {
            sentinelClobValue = TsProperties.getSentinelForClobValidation();
            sentinelBlobValue = TsProperties.getSentinelForBlobValidation();
        }
    }

    /**
     * Returns the static counter, so two moderators report the same number.
     */
    public long getNumOfSendTrans() {
        return numOfSendTrans;
    }

    /*
     * Bookkeeping...
     */
    /**
     * Send start replicate.
     */
    private void sendStartReplicate() {
        // Once an earlier send has left success false, this and the other guarded senders return
        // without sending anything.
        if (!success) {
            return;
        }
        StartReplicateMessageBuilder StartReplicateMessage = new StartReplicateMessageBuilder(0);
        // The replication type byte is 2 for a continuous mirror and 3 for every other activity. A
        // send result above zero fragments counts as success.
        if (getSubscriberProxy().getActivity() == ReplicationActivityIF.ACTIVITY_CONTINUOUS_MIRROR) {
            StartReplicateMessage.putReplicationType((byte) 2);
            success = replicationSession.sendDataMessage(StartReplicateMessage) > 0;
        } else {
            StartReplicateMessage.putReplicationType((byte) 3);
            success = replicationSession.sendDataMessage(StartReplicateMessage) > 0;
        }
        // The UTC offset report follows the start replicate message even if that send failed, and
        // is computed from Clock's current time rather than the system clock directly.
        sendUTCOffset(new Date(Clock.currentTimeMillis()));
    }

    @Override
    public void startReplicationEvent() throws ForcefulTerminationException {
        // Checks that all mirrored static tables share a compatible MBCS level; if not, the
        // component throws a configuration exception, which becomes a forceful termination below.
        List<SubscribedTableContextStatic> staticTableContextList =
                mirrorComponent.getSubscriberProxy().getMirroredStaticTables();

        try {
            if (!mirrorComponent.isAllTablesSetToSimilarMbcsLevel(staticTableContextList)) {
                mirrorComponent.throwCdcConfigurationException(staticTableContextList);
            }
            // reset for all statically described tables the wasDynamicTableIdReported
            for (SubscribedTableContext table : staticTableContextList) {
                // Only tables without a load-while-mirror type have their reported flag cleared.
                // ensureDynamicTableIdSent will therefore report their dynamic id to the target
                // again, while tables being loaded keep their current state.
                if (table.getLoadWhileMirrorType() == SubscribedTableContext.LoadWhileMirrorType.NONE) {
                    table.setDynamicTableIdReported(false);
                }
            }
        } catch (CdcConfigurationException e) {
            // A configuration problem at start-up ends replication immediately instead of letting
            // mirroring run with mismatched tables.
            throw new ForcefulTerminationException(e);
        }
    }

    /**
     * Send start refresh.
     */
    @Override
    public void sendStartRefresh() {
        if (!success) {
            return;
        }
        // Unlike the DML builders, a new builder is created for each refresh start, so this
        // message does not touch the shared builder buffer.
        StartRefreshMessageBuilder startRefreshMessage = new StartRefreshMessageBuilder(0);
        success = replicationSession.sendDataMessage(startRefreshMessage) > 0;
    }

    /*
     * DDLs and operations events ...
     */
    /**
     * A replication engine built-in support to add columns to target tables - sending Ddl Add column
     * message to target.<br>
     */
    @Override
    public boolean sendColumnDdl(SubscribedTableContext subscribedTableContext,
            ReplicateDdlOperationBase replDdlOp) throws ForcefulTerminationException {
        // Only operation type 'm' (add column) is handled; anything else throws
        // NecessityException. The method returns true whenever it does not throw, and a failed
        // send is reported only through success and the fragment counter.
        DdlAddColumnMessageBuilder columnDdlMessage = new DdlAddColumnMessageBuilder(0);
        char operationType = replDdlOp.getOperationType();
        switch (operationType) {
            case 'm':
                AddColumnDdlOperation operation = (AddColumnDdlOperation) replDdlOp;
                TsDatatype tsDataType = operation.getTsDataType();
                // The shared bookmarkByteArrayRegion is overwritten by every bookmark read in this
                // class, so the bytes must be copied out with JournalBookmark.getBytes before
                // another operation is processed.
                operation.readJournalBookmarkRegion(bookmarkByteArrayRegion);
                byte[] journalBookmarkBytes = JournalBookmark.getBytes(bookmarkByteArrayRegion);
                // The bookmark is checked before anything is sent. A bookmark earlier than the
                // journal's current one makes setCurrentBookmark throw, because this builder is
                // not a report-position message.
                setCurrentBookmark(operation.getJournalId(), journalBookmarkBytes, columnDdlMessage);

                // The target knows the table only by the dynamic id assigned on this side, not by
                // the metadata table id.
                int tableId = subscribedTableContext.getDynamicTableID();
                columnDdlMessage.putTableIdentifier(tableId);
                EncodingScheme encoding = replicationSession.getConversationEncodingScheme();
                columnDdlMessage.putColumnName(operation.getColumnName(), encoding);
                // The network type is computed with MBCS auto-mapping forced ON and no override,
                // regardless of the table's own MBCS setting.
                int networkDatatype = tsDataType.getNetworkDatatype(MbcsAutoMapping.ON,
                        MbcsAutoMappingDataHandling.NO_OVERRIDE_HAS_BEEN_SET);
                columnDdlMessage.putDataType(networkDatatype);
                columnDdlMessage.putLength(operation.getLength());
                columnDdlMessage
                        .putNullable(operation.getNullable() ? (byte) 1 : (byte) 0);
                columnDdlMessage.putPrecision(operation.getLength());
                columnDdlMessage.putScale(operation.getScale());
                // The code page id is sent as an empty string, and the encoding name from the DDL
                // operation carries the character set instead.
                columnDdlMessage.putCodePageId("", encoding);
                columnDdlMessage.putEncodingName(operation.getEncodingName(), encoding);
                columnDdlMessage.putNativeType(tsDataType.getName(), encoding);
                columnDdlMessage
                        .putTargetColumnName(operation.getColumnName(), encoding);
                columnDdlMessage
                        .putDefaultValue(operation.getDefaultValue(), encoding);
                columnDdlMessage
                        .putBookmark(journalBookmarkBytes);
                // A large message may be split into several fragments. The count is added to the
                // component's fragment total, and any positive count counts as success.
                int fragmentsSent = replicationSession.sendDataMessage(columnDdlMessage);
                mirrorComponent.NumFragmentedSent += fragmentsSent;
                success = fragmentsSent > 0;
                // populate the list of table ids that shall be used for the subsequent describe
                tableIdsWithDdl.add(tableId);
                break;
            default:
                // Reached for any DDL operation type other than 'm'. The exception text includes
                // the offending character.
                throw new NecessityException("Add support for operation " + replDdlOp.getOperationType());
        }
        return true;
    }

    @Override
    public void replicatedDdlEvent(ReplicateDdlOperation operation) throws ForcefulTerminationException {
        // Builds a generic DDL message from the statement text, default schema, table schema and
        // name, statement type, commit time in milliseconds and target actions. The entry type is
        // always the regular-DDL string, and the statement is wrapped in a one-element array.
        if (!success) {
            return;
        }
        SendDdlMessageBuilder replicateDDLMessage = new SendDdlMessageBuilder(0);
        DbTableName dbTableName = operation.getDbTableName();
        String schemaName = dbTableName.getSchemaName();
        String tableName = dbTableName.getTableName();
        EncodingScheme encoding = replicationSession.getConversationEncodingScheme();
        replicateDDLMessage.putDdlStatement(new String[] {operation.getDdlStatement()}, encoding);
        replicateDDLMessage.putDdlDefaultSchema(operation.getDefaultSchema(), encoding);
        replicateDDLMessage.putDdlTableSchema(schemaName, encoding);
        replicateDDLMessage.putDdlTableName(tableName, encoding);
        replicateDDLMessage.putDdlStatementType((byte) operation.getDdlStmtType().asInt());
        replicateDDLMessage.putDdlTimestamp(operation.getCommitTimeInMilliseconds());
        replicateDDLMessage.putTargetActions(operation.getTargetActions());
        replicateDDLMessage
                .putDdlEntryType(TsDdlEntryType.REGULAR_DDL.asString(), encoding);
        operation.readJournalBookmarkRegion(bookmarkByteArrayRegion);
        byte[] journalBookmarkBytes = JournalBookmark.getBytes(bookmarkByteArrayRegion);
        // As in sendColumnDdl, the bookmark passes the ordering check before it is put into the
        // message and sent.
        setCurrentBookmark(operation.getJournalId(), journalBookmarkBytes, replicateDDLMessage);
        replicateDDLMessage.putBookmark(journalBookmarkBytes);
        int fragmentsSent = replicationSession.sendDataMessage(replicateDDLMessage);
        mirrorComponent.NumFragmentedSent += fragmentsSent;
        success = fragmentsSent > 0;
    }

    @Override
    public void sendTransactionInfo(TxHintOperation operation) {
        if (!success) {
            return;
        }
        // The entry type is the single character of the hint's operation type turned into a
        // string. The table id comes straight from the hint and is not looked up in
        // mappingDyTableIDMdTableID.
        TxInfoMessageBuilder txInfoMessage = new TxInfoMessageBuilder(0);
        EncodingScheme encoding = replicationSession.getConversationEncodingScheme();
        txInfoMessage.putEntryType(Character.toString(operation.getTxOpType()), encoding);
        txInfoMessage.putTxSize(operation.getTransactionSize());
        txInfoMessage.putTableIdentifier(operation.getTxTableId());
        success = replicationSession.sendDataMessage(txInfoMessage) > 0;
    }

    /**
     * Send end refresh.
     */
    @Override
    public void sendEndRefresh() {
        if (!success) {
            return;
        }
        // A new builder is used each time; it has no payload beyond the message itself.
        EndRefreshMessageBuilder endRefreshMessage = new EndRefreshMessageBuilder(0);
        success = replicationSession.sendDataMessage(endRefreshMessage) > 0;
    }

    /**
     * Send JournalID
     *
     * @param p_JidLog Journal name
     * @param p_Jid Journal ID number
     */
    @Override
    public void sendJournalID(String p_JidLog, int p_Jid) {
        // There is no success guard here. The method runs even after an earlier failure and
        // overwrites success with its own send result, which can set it back to true.
        ReportJournalNoMessageBuilder reportJournalIDmsg = new ReportJournalNoMessageBuilder(0);
        reportJournalIDmsg.putJournalNo(p_Jid);
        reportJournalIDmsg.putJournalId(p_JidLog, replicationSession.getConversationEncodingScheme());
        success = replicationSession.sendDataMessage(reportJournalIDmsg) > 0;
    }

    /** {@inheritDoc} */
    @Override
    public void tableStateChangedEvent(SubscribedTableContext subscribedTableContext) {
        // The trace line is written unconditionally, before the requested state is validated. An
        // invalid state therefore still leaves a log entry naming the table and its dynamic id.
        if (!success) {
            return;
        }
        int tableId = subscribedTableContext.getDynamicTableID();

        DbTableName dbTableName = subscribedTableContext.getTable().getDbTableName();
        Trace.traceAlways("Change Table State message sent for source table "
                + dbTableName.getFullTableName() + " with dynamic table id " + tableId + " and new state "
                + subscribedTableContext.getRequestedChangeTableState());

        ChangeTableStateMessageBuilder changeTableStateMessageBuilder =
                new ChangeTableStateMessageBuilder(0);
        changeTableStateMessageBuilder.putTableIdentifier(subscribedTableContext.getDynamicTableID());
        // IDLE, ACTIVE, EXTERNAL_LOAD and INTERNAL_SOURCE_LOAD are sent as their type ids. NONE,
        // INTERNAL_TARGET_LOAD and any other value throw NecessityException before the message is
        // sent.
        switch (subscribedTableContext.getRequestedChangeTableState()) {
            case NONE:
                throw new NecessityException(
                        "Should not be trying to send a table change state message if no change table state requested!");
            case IDLE:
                changeTableStateMessageBuilder
                        .putTableState(SubscribedTableContext.ChangeTableState.IDLE.getTypeId());
                break;
            case ACTIVE:
                changeTableStateMessageBuilder
                        .putTableState(SubscribedTableContext.ChangeTableState.ACTIVE.getTypeId());
                break;
            case EXTERNAL_LOAD:
                changeTableStateMessageBuilder
                        .putTableState(SubscribedTableContext.ChangeTableState.EXTERNAL_LOAD.getTypeId());
                break;
            case INTERNAL_TARGET_LOAD:
                throw new NecessityException(
                        "Java source engine does not support internal target driven load while mirroring");
            case INTERNAL_SOURCE_LOAD:
                changeTableStateMessageBuilder
                        .putTableState(SubscribedTableContext.ChangeTableState.INTERNAL_SOURCE_LOAD.getTypeId());
                break;
            default:
                throw new NecessityException(
                        "Should not be trying to send a table change state message for: "
                                + subscribedTableContext.getRequestedChangeTableState());
        }
        success = replicationSession.sendDataMessage(changeTableStateMessageBuilder) > 0;
    }

    /**
     * Tells the target that the source is ready for the table load.
     *
     * @param tableId For which table we are confirming table ID
     */
    public void sendTableLoadTargetReadyResponseMessage(int tableId) {
        // Unguarded, like sendJournalID: it sends even when success is false and replaces success
        // with its own result. tableLoadReadyEvent calls it with the table's dynamic id.
        TableLoadTargetReadyResponseMessageBuilder tableLoadTargetReadyResponseMessageBuilder =
                new TableLoadTargetReadyResponseMessageBuilder(0);
        tableLoadTargetReadyResponseMessageBuilder.putTableIdentifier(tableId);
        success = replicationSession.sendDataMessage(tableLoadTargetReadyResponseMessageBuilder) > 0;
    }

    /**
     * Confirms to the target that the table load has ended.
     *
     * @param tableId Table ID to send this for
     */
    public void sendTableLoadEndingConfirmedMessage(int tableId) {
        // Unguarded, and it replaces success with this send's result. tableLoadEndedEvent calls it
        // after a table load finishes.
        TableLoadEndingConfirmedMessageBuilder tableLoadEndingConfirmedMessageBuilder =
                new TableLoadEndingConfirmedMessageBuilder(0);
        tableLoadEndingConfirmedMessageBuilder.putTableIdentifier(tableId);
        success = replicationSession.sendDataMessage(tableLoadEndingConfirmedMessageBuilder) > 0;
    }

    @Override
    public void handleColumnDdlsSentSinceFirstDml() throws ForcefulTerminationException, AgentException, DEParseException, CdcConfigurationException {
        // Only acts when sendColumnDdl has recorded tables. The flush pushes the queued DDL
        // messages out before the describe, so the target sees the new columns before the changed
        // table description.
        if(tableIdsWithDdl.size()>0) {
            // ensure all DDLs have been sent out
            replicationSession.flushDataMessages();
            // If the describe throws, the set is not cleared, so a later call describes the same
            // tables again.
            mirrorComponent.describeTablesAfterDdl();

            // forget that we shall send the describes
            tableIdsWithDdl.clear();
        }
    }

    @Override
    public boolean applyHistoryTableFiltering(SubscriptionOperation subscriptionOperation) {
        // Returns true when the operation's table is marked do-not-send under its dynamic id,
        // meaning the operation is filtered from the target.
        SubscribedTableContext subscribedTableContext;
        /*
         *  We need to determine whether or not we send the data to the target.
         */
        subscribedTableContext = subscriptionOperation.getSubscribedTableContext();

        /*
         * does this op's table want to be mirroring?
         */
        return doNotSendToTarget(subscribedTableContext.getDynamicTableID());
    }

    @Override
    public int sendDmlOperation(SubscriptionOperation subscriptionOperation,List<Lob> remainingLobs) throws SQLException, IOException, ForcefulTerminationException,
    AgentException, DEParseException, CdcConfigurationException,
    EvaluationFatalException, DataParseException {
        // The tag is stored in the requestTag field because sendLob uses it as the fragment id.
        // Every LOB fragment sent for this row is thereby tied to the row message's tag.
        final char operationType = subscriptionOperation.getOperationType();
        requestTag = getNextRequestTag();

        DmlOrClearOperationMessageBuilder operationBuilder;
        switch (operationType) {
            case 'D':
                // A delete carries only a before image plus column flags; it has no after image.
                deleteMessageBuilder.resetBuffer(requestTag);
                operationBuilder = deleteMessageBuilder;
                // Set before image must happen first
                setBeforeImage(subscriptionOperation, deleteMessageBuilder, 'D');
                // setColumnFlags only copies the flags that the image methods accumulated through
                // addColumnFlag, so it must come after the images are built.
                setColumnFlags(subscriptionOperation, deleteMessageBuilder);
                break;

            case 'U':
                updateMessageBuilder.resetBuffer(requestTag);
                operationBuilder = updateMessageBuilder;
                // Set before image must happen first
                setBeforeImage(subscriptionOperation, updateMessageBuilder, 'U');
                // setAfterImage returns the LOB columns that were not packed into the row. They
                // are appended to the caller's list, and the caller sends them afterwards with
                // sendLob.
                remainingLobs.addAll(setAfterImage(subscriptionOperation, updateMessageBuilder));
                setColumnFlags(subscriptionOperation, updateMessageBuilder);
                break;

            case 'I':
                insertMessageBuilder.resetBuffer(requestTag);
                operationBuilder = insertMessageBuilder;
                remainingLobs.addAll(setAfterImage(subscriptionOperation, insertMessageBuilder));
                setColumnFlags(subscriptionOperation, insertMessageBuilder);

                break;

            // A clear (truncate) has no images and no column flags. Its bookmark is always written
            // by setCommonOperationFields.
            case 'T':
                clearMessageBuilder.resetBuffer(requestTag);
                operationBuilder = clearMessageBuilder;
                break;

            default:
                // Any other operation type throws, carrying the character.
                throw new NecessityException(operationType);

        }
        // Common fields are written after the images: refresh-while-active flag, dynamic table id,
        // optional bookmark and journal number. setJcfFields then adds journal control fields,
        // including entry type and sequence number, which go to the same builder object chosen
        // above.
        setCommonOperationFields(subscriptionOperation, operationBuilder);
        setJcfFields(subscriptionOperation, operationBuilder);

        // The fragment count is returned so the caller can account for split messages; zero or
        // less marks failure.
        int fragmentsSent = replicationSession.sendDataMessage(operationBuilder);

        success = fragmentsSent > 0;
        return fragmentsSent;
    }

    @Override
    public boolean sendLob(Lob lob, ByteArrayRegion afterImageBytes, boolean lastFragment) {
        // The fragment message gets its own fresh tag, but its fragment id is the requestTag saved
        // by the last sendDmlOperation. sendLob must therefore be called for a row's LOBs before
        // the next DML is built.
        columnFragmentMessageBuilder.resetBuffer(getNextRequestTag());
        // BLOB data goes in as raw column data; every other LOB type is sent as character data.
        if (lob.getColumn().getNetworkDataType() == NetworkDatatype.BLOB) {
            columnFragmentMessageBuilder.putFragmentColumnDataRaw(afterImageBytes);
        } else {
            columnFragmentMessageBuilder.putFragmentCharDataRaw(afterImageBytes);
        }
        // The target expects a 1-based column position, so described index 0 is sent as 1.
        columnFragmentMessageBuilder.putFragmentColumn(lob.getColumn().getDescribedColumnIndex() + 1);
        columnFragmentMessageBuilder.putFragmentId(requestTag);
        columnFragmentMessageBuilder.putTotalColumnLength(-1L);

        // The image type byte is always 1 here. The end-of-fragment flag is 1 only on the last
        // fragment of the LOB, telling the target the value is complete.
        columnFragmentMessageBuilder.putImageType((byte) 1);
        columnFragmentMessageBuilder
                .putEndOfFragmentFlag(lastFragment ? (byte) 1
                        : (byte) 0);

        // Both success and the return value reflect this fragment's send only.
        success = replicationSession.sendDataMessage(columnFragmentMessageBuilder) > 0;
        return success;
    }

    /**
     * Simple utility to return the new request tag to be used, using the request tag generator in the
     * replication session.
     *
     * @return request tag
     */
    private int getNextRequestTag() {
        // Every call consumes a new tag from the session's generator, including the calls made for
        // commits, sub-commits and LOB fragments.
        return replicationSession.getRequestTagGenerator().getNextRequestTag();
    }

    /**
     * Extracts ColumnFlags from the operation, and enters them in the DmlOperationMessageBuilder.
     *
     * @param subscriptionOperation The source operation
     * @param operationBuilder The message into which the data flags shall be entered
     */
    private void setColumnFlags(SubscriptionOperation subscriptionOperation,
            DmlOperationMessageBuilder operationBuilder) {
        // jcfBytes is reused for every call, so its content is only valid until the next use.
        subscriptionOperation.getColumnFlags(jcfBytes);
        // jcfBytes has just been pointed at the operation's accumulated flag bytes, and only that
        // offset and length slice is copied into the message.
        operationBuilder.putColumnFlags(jcfBytes.getBytes(), jcfBytes.getOffset(), jcfBytes.getLength());
    }

    /**
     * Convert the "after" image of the operation into the after image of the message.
     *
     * @param subscriptionOperation Represents a single SQL operation
     * @param operationBuilder Represents an engine message, in this case either an insert or update
     * @return the LOBs which still have to be sent separately
     *
     * @throws SQLException Error occurred while reading LOB data
     * @throws IOException Unable to load Lob
     */
    private ArrayList<Lob> setAfterImage(SubscriptionOperation subscriptionOperation,
            MessageWithAfterImageBuilder operationBuilder)
            throws SQLException, IOException, ForcefulTerminationException, EvaluationFatalException, DataParseException, DEParseException {

        // Clears the shared buffer and appends entries in a fixed order: all database columns
        // first, then all derived columns. Required columns get a value or a null. Columns not
        // required get a null placeholder. Selected-state and locator checks can skip a column
        // without any entry.
        imageBuffer.clear();
        SubscribedTableContext subscribedTableContext = subscriptionOperation.getSubscribedTableContext();
        DataExtractor dataExtractor;
        // Reassigned for every LOB column before its use, so the null start value is never
        // switched on.
        LobLocator lobLocator = null;

        char opType = subscriptionOperation.getOperationType();

        MetadataModel metadataModel = mirrorComponent.getMetadataModel();

        for (SubscribedDbColumn column : subscribedTableContext.getDbTableColumns()) {
            // Updates consider every column. Other operations consider a column only if it is
            // required for this operation type and marked required, or if the table is in an
            // active refresh at this operation's journal position. For example, for an insert on a
            // non-refreshing table, a column not required for 'I' gets the null-and-flag-16 branch
            // at the end of the loop.
            if (opType == 'U'
                    || ((column.isRequiredFor(opType) && column.isRequired()) || subscribedTableContext
                            .inActiveRefresh(subscriptionOperation.getJournalId(),
                                    subscriptionOperation.getBookmark(), metadataModel, this))) {
                try {
                    if (column.isSelected()) {
                        // Special columns do not take their value from the scraped log bytes. LOBs
                        // come from the scraped inline data or the special-column result set, and
                        // other special columns come from the operation's special-column wrappers.
                        if (column.isSpecialColumn()) {
                            // If it's a blob or clob, we'll use the loader to get the data
                            //
                            // Other special columns values will come to us from the ResultSet.
                            //
                            if (column.getTsDatatype().isLob()) {
                                // only get after image data if the column is being sent
                                ColumnMetadata scrapedColumnContext =
                                        subscriptionOperation.getScrapedColumnData(column, false, afterImageBytes);
                                // Without scraped data the LOB is treated as out of line. With
                                // scraped data, the first byte of the scraped region is the
                                // storage marker decoded by LobLocator.fromByte; a null byte array
                                // also means out of line.
                                lobLocator = LobLocator.NOT_INLINE;
                                if (scrapedColumnContext.isScraped()) {
                                    byte[] bytes = afterImageBytes.getBytes();
                                    if (bytes == null) {
                                        lobLocator = LobLocator.NOT_INLINE;
                                    } else {
                                        byte lobStorage = bytes[afterImageBytes.getOffset()];
                                        lobLocator = LobLocator.fromByte(lobStorage);
                                    }
                                }
                                // Test events are only logged when the property read at
                                // construction enables them.
                                if (isTestEventsEnabled) {
                                    logLobLocator(lobLocator, subscribedTableContext.getSubscriberProxy().getSrcSysID());
                                }
                                switch (lobLocator) {
                                    // A null inline LOB adds a null entry but still gets flag 4,
                                    // as for any sent value.
                                    case INLINE_NULL:
                                        imageBuffer.addNull();
                                        subscriptionOperation.addColumnFlag(
                                                column.getDescribedColumnIndex(), (byte) 4);
                                        continue;
                                    case INLINE_EMPTY:
                                    // Both INLINE_EMPTY and INLINE convert the scraped bytes
                                    // directly. The region is first narrowed past the marker byte:
                                    // offset 10 with length 6 becomes offset 11 with length 5.
                                    case INLINE:
                                        // the column has already been scraped with the rest of the change record
                                        DataNetworkConverter dnc = column.getInlineLobNetworkConverter(replicationSession);
                                        // skip the LOB storage byte
                                        afterImageBytes.setRegion(afterImageBytes.getBytes(), afterImageBytes.getOffset() + 1,
                                                afterImageBytes.getLength() - 1);
                                        dnc.convert(afterImageBytes, scrapedColumnContext, convertedValueBytes);
                                        mirrorComponent.BytesTranslated += dnc.bytesTranslated;
                                        imageBuffer.addBytes(convertedValueBytes);
                                        subscriptionOperation.addColumnFlag(
                                                column.getDescribedColumnIndex(), (byte) 4);
                                        continue;
                                    // Only an update whose column is not required for 'U', on a
                                    // table not in active refresh, takes the null-and-flag-16
                                    // path. In every other case control falls through into
                                    // NOT_INLINE and the value is loaded from the result set.
                                    case NOT_CHANGED:
                                        // if the row is updated and we ended up here that means that the column is
                                        // unchanged
                                        // we should not send this to the target since it will overwrite what's
                                        // already there.
                                        if (opType == 'U' && !column.isRequiredFor('U')
                                                && !subscribedTableContext.inActiveRefresh(
                                                        subscriptionOperation.getJournalId(),
                                                        subscriptionOperation.getBookmark(), metadataModel, this)) {
                                            imageBuffer.addNull();
                                            subscriptionOperation.addColumnFlag(column.getDescribedColumnIndex(),
                                                    (byte) 16);
                                            continue;
                                        }
                                    // if we get here we are in fulldatatrack, so we could go out to the load agent
                                    // and get the data to send it
                                    case NOT_INLINE:
                                        break;
                                    // An unrecognised locator skips the column without appending
                                    // any entry to the image.
                                    default:
                                        continue;
                                }

                                // Out-of-line and fall-through LOBs are read from the result set
                                // the operation holds for special columns.
                                ResultSet resultSet = subscriptionOperation.getResultSetForSpecialColumns();
                                if (resultSet == null) {
                                    // if the resultset is null we are in fulldatatrack and
                                    // we need to get the old value of the column to send it,
                                    // since the source database returned null
                                    if (Trace.isOn()) {
                                        Trace.traceAlways(
                                                "Query for special columns returned null resultset for column: "
                                                        + column.getColumnName() + " table:"
                                                        + subscribedTableContext.getTable().getDbTableName()
                                                                .getFullTableNameEscaped());
                                    }
                                    dataExtractor = column.getDataExtractor();
                                    ReusableDataWrapper data = column.getDataWrapper(dataExtractor);

                                    // for debugging purposes we are setting the value of the clob
                                    // to a sentinel in this case
                                    if (data.getType() == ReusableDataWrapper.Type.BINARY && sentinelBlobValue != null) {
                                        ((BinaryDataWrapper) data)
                                                .setBytes(Db2udbLogParser.hexStringToByteArray(sentinelBlobValue));
                                        setValueForNotInline(column, data);
                                    } else if (sentinelClobValue != null) {
                                        try {
                                            ImplicitDataConverter.getImplicitDataConverterForLob(column)
                                                    .setString(data, sentinelClobValue);
                                            setValueForNotInline(column, data);
                                        } catch (ConversionException e) {
                                            String keyValuePairs =
                                                    subscriptionOperation.getAfterImageAsDebugString();
                                            throw new EvaluationFatalException(
                                                    new LocalizableString(
                                                            ResourceKey.DEDataBuiltIn_CantConvertReturnType,
                                                            new String[] { column.getColumnName(),
                                                                    keyValuePairs },
                                                            e.getLocalizableMessage()),
                                                    e);
                                        }
                                    } else {
                                        if (column.isNullable()) {
                                            imageBuffer.addNull();
                                        } else {
                                            // in full datatrack this is a scenario that can happen
                                            data.setDefaultValue();
                                            setValueForNotInline(column, data);
                                        }
                                    }
                                } else {
                                    // With a result set, the column's special index, LOB network
                                    // converter, large-object extractor and wrapper are handed to
                                    // imageBuffer.addLob. LOBs it does not place in the row come
                                    // back from getRemainingLobs after the loop.
                                    dataExtractor = column.getDataExtractor();
                                    imageBuffer.addLob(resultSet, column, column.getSpecialColumnIndex(),
                                            (LobDataNetworkConverter) column
                                                    .getDataNetworkConverter(replicationSession),
                                            (LargeObjectDataExtractor) dataExtractor,
                                            column.getDataWrapper(dataExtractor));
                                }

                                // Every LOB path that reaches this point, including the null and
                                // default fallbacks, marks the column with flag 4.
                                subscriptionOperation.addColumnFlag(column.getDescribedColumnIndex(),
                                        (byte) 4);
                            } else {
                                // Non-LOB special columns read their already-fetched value from
                                // the operation's wrapper at the column's special index, then
                                // convert it like a normal value.
                                ReusableDataWrapper data = subscriptionOperation
                                        .getSpecialColumnDataWrapper(column.getSpecialColumnIndex());

                                DataNetworkConverter dnc = column.getDataNetworkConverter(replicationSession);
                                dnc.convert(data, convertedValueBytes);
                                mirrorComponent.BytesTranslated += dnc.bytesTranslated;
                                imageBuffer.addBytes(convertedValueBytes);

                                subscriptionOperation.addColumnFlag(column.getDescribedColumnIndex(),
                                        (byte) 4);

                            }
                        } else {
                            // only get after image data if the column is being sent
                            ColumnMetadata scrapedColumnContext =
                                    subscriptionOperation.getScrapedColumnData(column, false, afterImageBytes);
                            boolean isAfterImageSameAsBefore = false;
                            // The comparison only happens when the operation has a before image.
                            // The scraper's own verdict is tried first, and the byte comparison
                            // runs only when the scraper does not report the values as equal.
                            if (subscriptionOperation.hasBeforeImage()) {
                                // get before image for comparison
                                subscriptionOperation.getScrapedColumnData(column, true, beforeImageBytes);
                                isAfterImageSameAsBefore = subscriptionOperation.isAfterImageSameAsBefore(column);
                                if (!isAfterImageSameAsBefore) {
                                    // for some use-cases the scraping layer is not able to say if the column is the
                                    // same or not,
                                    // so in this case we will use the old-style comparison
                                    isAfterImageSameAsBefore =
                                            isAfterImageSameAsBefore(afterImageBytes, beforeImageBytes);
                                }
                            }

                            // An unchanged value is sent as a null with flag 16. A changed null
                            // value gets a null with flag 4, and a changed non-null value is
                            // converted, counted in BytesTranslated and flagged 4.
                            if (isAfterImageSameAsBefore) {
                                imageBuffer.addNull();
                                subscriptionOperation.addColumnFlag(column.getDescribedColumnIndex(),
                                        (byte) 16);

                            } else {
                                if (afterImageBytes.isNull()) {
                                    imageBuffer.addNull();
                                    subscriptionOperation.addColumnFlag(column.getDescribedColumnIndex(),
                                            (byte) 4);
                                } else {
                                    DataNetworkConverter dnc =
                                            column.getDataNetworkConverter(replicationSession);
                                    dnc.convert(afterImageBytes, scrapedColumnContext, convertedValueBytes);
                                    mirrorComponent.BytesTranslated += dnc.bytesTranslated;
                                    imageBuffer.addBytes(convertedValueBytes);
                                    subscriptionOperation.addColumnFlag(column.getDescribedColumnIndex(),
                                            (byte) 4);
                                }
                            }
                        }
                    }
                } catch (BcTimestampException e) {
                    throw new BcTimestampException(new LocalizableString(
                            ResourceKey.DataInterchangeFormatDoesNotSupportBcYearGeneral,
                            new String[] { TransformationServerProduct.getProductName(), column.getColumnName(),
                                    subscribedTableContext.getTable().getDbTableName().getFullTableNameEscaped(),
                                    subscriptionOperation.getAfterImageAsDebugString() },
                            e.getLocalizableMessage()), e);
                } catch (DataParseException e) {
                    // Two trace lines record the failing column, the operation and the table
                    // context before the parse error is rethrown with localised detail.
                    Trace.traceAlways("Failed to send row to the target, preparing column "
                            + column.getColumnName() + " from " + subscriptionOperation.toString());
                    Trace.traceAlways("Scraped table context is " + subscribedTableContext.toString());
                    throw new DataParseException(
                            new LocalizableString(ResourceKey.ParseException_CannotSendDataForColumn,
                                    new String[] { TransformationServerProduct.getProductName(),
                                            column.getColumnName(), subscribedTableContext.getTable()
                                                    .getDbTableName().getFullTableNameEscaped(),
                                            subscriptionOperation.getAfterImageAsDebugString() },
                                    e.getLocalizableMessage()),
                            e);
                }
            } else {
                // the column is not required for this operation, so just add an empty column
                imageBuffer.addNull();
                subscriptionOperation.addColumnFlag(column.getDescribedColumnIndex(), (byte) 16);
            }
        }

        // Derived columns follow the same inclusion rule as database columns, but their values
        // come from derived expression evaluation, not from scraped bytes.
        for (SubscribedDerivedColumn column : subscribedTableContext.getDerivedColumns()) {
            // check if the refresh while active type for the table is full database equivalent (no adjunct)
            // then we need ALL columns instead of just the ones required for the operation
            if (opType == 'U'
                    || ((column.isRequiredFor(opType) && column.isRequired()) || subscribedTableContext
                            .inActiveRefresh(subscriptionOperation.getJournalId(),
                                    subscriptionOperation.getBookmark(), metadataModel, this))) {
                if (!column.isSelected()) {
                    continue;
                }

                // only get DE result value if the column is being sent
                Object value = subscriptionOperation.getDerivedColumnDataAfter(column);

                // excluding column in event of no changes
                Boolean skipColumnIfSame = false;
                // Derived values are compared only if the operation has a before image.
                // skipColumnAfterImage treats two nulls as equal.
                if (subscriptionOperation.hasBeforeImage()) {
                    skipColumnIfSame =
                            skipColumnAfterImage(value, subscriptionOperation.getDerivedColumnDataBefore(column));
                }
                // Only columns evaluated on both images can be skipped. An update column not
                // required for 'U' gets flag 16. Any other skipped column gets flag 17, for
                // example an update column needed to locate the row.
                if (column.isEvalFrequencyBoth() && skipColumnIfSame) {
                    imageBuffer.addNull();
                    if (opType == 'U' && !column.isRequiredFor(opType)) {
                        subscriptionOperation.addColumnFlag(column.getDescribedColumnIndex(),
                                (byte) 16);
                    } else {
                        // new flag when we needed the column for the find operation, but we have to define
                        // it as an inserted value rather than modified value (for update), as the value
                        // isn't changed.
                        subscriptionOperation.addColumnFlag(column.getDescribedColumnIndex(),
                                (byte) 17);
                    }
                    continue;
                }

                try {
                    ReusableDataWrapper data = null;
                    try {
                        // Wrapping the evaluated value can fail on a type mismatch. The error is
                        // reported with the column name, its expression and its declared type so
                        // the derivation can be corrected.
                        data = column.getDataWrapper(value);
                    } catch (ConversionException e) {
                        String keyValuePairs = subscriptionOperation.getAfterImageAsDebugString();
                        throw new EvaluationFatalException(
                                new LocalizableString(ResourceKey.DEDataBuiltIn_CantConvertReturnType,
                                        new String[] { column.getColumnName(), column.getExpression(),
                                                column.getDatatypeAsUserString(), keyValuePairs },
                                        e.getLocalizableMessage()),
                                e);
                    }
                    column.getDataNetworkConverter(replicationSession).convert(data, convertedValueBytes);
                    imageBuffer.addBytes(convertedValueBytes);
                    subscriptionOperation.addColumnFlag(column.getDescribedColumnIndex(), (byte) 4);
                } catch (BcTimestampException e) {
                    throw new BcTimestampException(new LocalizableString(
                            ResourceKey.DataInterchangeFormatDoesNotSupportBcYearGeneral,
                            new String[] { TransformationServerProduct.getProductName(),
                                    column.getColumnName(),
                                    subscribedTableContext.getTable().getDbTableName().getFullTableNameEscaped(),
                                    subscriptionOperation.getAfterImageAsDebugString() },
                            e.getLocalizableMessage()), e);
                } catch (DataParseException e) {
                    Trace.traceAlways("Failed to send row to the target, preparing column "
                            + column.getColumnName() + " from " + subscriptionOperation.toString());
                    Trace.traceAlways("Scraped table context is " + subscribedTableContext.toString());
                    throw new DataParseException(
                            new LocalizableString(ResourceKey.ParseException_CannotSendDataForColumn,
                                    new String[] { TransformationServerProduct.getProductName(),
                                            column.getColumnName(), subscribedTableContext.getTable()
                                                    .getDbTableName().getFullTableNameEscaped(),
                                            subscriptionOperation.getAfterImageAsDebugString() },
                                    e.getLocalizableMessage()),
                            e);
                }
            } else {
                // the column is not required for this operation, so just add an empty column, no flag is required
                imageBuffer.addNull();
            }
        }
        // packCurrentImage finalises the assembled entries. reserveAfterImage then reserves the
        // packed length in the message and points afterImageBytes at that space, and copyBytes
        // fills it. After this, afterImageBytes refers to the message buffer rather than scraped
        // data.
        imageBuffer.packCurrentImage(this);
        operationBuilder.reserveAfterImage(imageBuffer.getLength(0), afterImageBytes);
        imageBuffer.copyBytes(0, afterImageBytes.getBytes(), afterImageBytes.getOffset());

        // Each LOB left out of the row is marked with flag 8 on its column, in addition to the
        // flag set earlier in the loop.
        ArrayList<Lob> remainingLobs = imageBuffer.getRemainingLobs();
        for (Lob lob : remainingLobs) {
            // reset value since it will be sent separately
            subscriptionOperation.addColumnFlag(lob.getColumn().getDescribedColumnIndex(), (byte) 8);
        }

        // The LOBs loaded during this image are closed here, and the list of remaining LOBs is
        // returned for sendLob.
        imageBuffer.closeLoadedLobs();
        return remainingLobs;
    }

    /**
     * Converts the given value of a LOB column that is not inline and adds it to the image.
     */
    private void setValueForNotInline(SubscribedDbColumn column, ReusableDataWrapper data)
            throws ForcefulTerminationException, DataParseException {
        // Converts through the column's network converter into the shared convertedValueBytes
        // scratch region, then adds the translated byte count to the component's total before
        // appending the result.
        DataNetworkConverter dnc1 = column.getDataNetworkConverter(replicationSession);
        dnc1.convert(data, convertedValueBytes);
        mirrorComponent.BytesTranslated += dnc1.bytesTranslated;
        imageBuffer.addBytes(convertedValueBytes);
    }

    /**
     * Logs a test event describing how the LOB value was stored.
     */
    private void logLobLocator(LobLocator lobLocator, String subName) {
        // A null locator logs nothing. Each of the five locator values logs its own event type
        // against the given subscription name.
        if (lobLocator != null) {
            switch (lobLocator) {
                case INLINE_NULL:
                    EventLogger.logSourceEvent(EventType.I_INLINE_LOB_NULL, null, null, subName,
                            this.getClass());
                    break;
                case INLINE_EMPTY:
                    EventLogger.logSourceEvent(EventType.I_INLINE_LOB_EMPTY, null, null, subName,
                            this.getClass());
                    break;
                case INLINE:
                    EventLogger.logSourceEvent(EventType.I_INLINE_LOB, null, null, subName,
                            this.getClass());
                    break;
                case NOT_CHANGED:
                    EventLogger.logSourceEvent(EventType.I_LOB_NOT_CHANGED, null, null, subName,
                            this.getClass());
                    break;
                case NOT_INLINE:
                    EventLogger.logSourceEvent(EventType.I_OUT_OF_LINE_LOB, null, null, subName,
                            this.getClass());
                    break;
            }
        }
    }

    /**
     * Compares the after and before values of a derived column.
     *
     * @return true if both values are null or equal
     */
    private boolean skipColumnAfterImage(Object afterValue, Object beforeValue) {
        // Two nulls count as equal. A null after value with a non-null before value does not.
        // Otherwise equals decides, so an after value of 5 and a before value of 5 (both Integer)
        // count as the same and the column can be skipped.
        return (afterValue == null && beforeValue == null)
                || (afterValue != null && afterValue.equals(beforeValue));
    }

    /**
     * @return true if both regions hold the same data
     */
    private boolean isAfterImageSameAsBefore(ByteArrayRegion afterValue, ByteArrayRegion beforeValue) {
        // Compares the bytes the two regions cover, regardless of where each region sits in its
        // array.
        return afterValue.dataEquals(beforeValue);
    }

    /**
     * Extract the contents of the operation buffer into the "before" image field of the DmlMessage which
     * will be sent to the target.
     *
     * @param subscriptionOperation Represents a single SQL operation
     * @param operationBuilder Represents an engine message, in this case either a delete or update
     * @param opType The operation type
     */
    private void setBeforeImage(SubscriptionOperation subscriptionOperation,
            MessageWithBeforeImageBuilder operationBuilder, char opType) throws SQLException, IOException,
            ForcefulTerminationException, EvaluationFatalException, DataParseException, DEParseException {
        // Mirrors setAfterImage for the before image. It clears imageBuffer, appends entries for
        // database columns then derived columns, and flags each sent column with 1. Special
        // columns contribute only a null placeholder.
        MetadataModel metadataModel = mirrorComponent.getMetadataModel();

        imageBuffer.clear();
        DataNetworkConverter dnc;
        SubscribedTableContext subscribedTableContext = subscriptionOperation.getSubscribedTableContext();
        // Read once per operation. When the table has critical columns, the unchanged-value
        // optimisation below is disabled and every update column is sent with its before value.
        boolean hasCriticalColumns = subscribedTableContext.hasCriticalColumns();
        for (SubscribedDbColumn column : subscribedTableContext.getDbTableColumns()) {
            // check if the refresh while active type for the table is full database equivalent (no adjunct)
            // then we need ALL columns instead of just the ones required for the operation
            if (opType == 'U'
                    || (column.isRequiredFor(opType) && column.isRequired())
                    || subscribedTableContext.inActiveRefresh(subscriptionOperation.getJournalId(),
                            subscriptionOperation.getBookmark(), metadataModel, this)) {
                try {
                    if (column.isSelected()) {
                        // The placeholder keeps the column positions of the before image aligned
                        // with the described columns.
                        if (column.isSpecialColumn()) {
                            // special columns are never part of the before image
                            imageBuffer.addNull();
                            continue;
                        }

                        // only get before image data if the column is being sent
                        ColumnMetadata scrapedColumnContext =
                                subscriptionOperation.getScrapedColumnData(column, true, beforeImageBytes);

                        boolean isColumnRequired = true;
                        // For an untouched update column on a table that is neither refreshing nor
                        // has critical columns, the after value is fetched. If the journal has an
                        // after image and both values match, a null without any flag replaces the
                        // before value. If the journal has no after image, the before value is
                        // sent unchanged.
                        if (opType == 'U' //
                                && !column.isRequiredFor(opType) //
                                && !subscribedTableContext
                                        .inActiveRefresh(subscriptionOperation.getJournalId(),
                                                subscriptionOperation.getBookmark(), metadataModel, this)
                                && !hasCriticalColumns) {
                            // if we get here the table is not in active refresh, and column was not touched, and
                            // there are no
                            // critical columns, but we might need to send this column to the target if the journal
                            // doesn't
                            // contain after values. Remember that the rule is to ignore before values that are the
                            // same
                            // as the after value
                            subscriptionOperation.getScrapedColumnData(column, false, afterImageBytes);
                            if (subscriptionOperation.hasAfterImage()) {
                                // we have an after image
                                boolean isAfterImageSameAsBefore = false;
                                isAfterImageSameAsBefore = subscriptionOperation.isAfterImageSameAsBefore(column);
                                if (!isAfterImageSameAsBefore) {
                                    // for some use-cases the scraping layer is not able to say if the column is the
                                    // same or not,
                                    // so in this case we will use the old-style comparison
                                    isAfterImageSameAsBefore =
                                            isAfterImageSameAsBefore(afterImageBytes, beforeImageBytes);
                                }
                                if (isAfterImageSameAsBefore) {
                                    imageBuffer.addNull();
                                    isColumnRequired = false;
                                }

                            }
                        }
                        if (isColumnRequired) {
                            // Whether the before value is null or converted, flag 1 is still set
                            // for the column.
                            if (beforeImageBytes.isNull()) {
                                imageBuffer.addNull();
                            } else {
                                dnc = column.getDataNetworkConverter(replicationSession);
                                dnc.convert(beforeImageBytes, scrapedColumnContext, convertedValueBytes);
                                imageBuffer.addBytes(convertedValueBytes);
                            }
                            subscriptionOperation.addColumnFlag(column.getDescribedColumnIndex(), (byte) 1);
                        }

                    }
                } catch (BcTimestampException e) {
                    throw new BcTimestampException(new LocalizableString(
                            ResourceKey.DataInterchangeFormatDoesNotSupportBcYearGeneral,
                            new String[] { TransformationServerProduct.getProductName(),
                                    column.getColumnName(),
                                    subscribedTableContext.getTable().getDbTableName().getFullTableNameEscaped(),
                                    subscriptionOperation.getAfterImageAsDebugString() },
                            e.getLocalizableMessage()), e);
                } catch (DataParseException e) {
                    Trace.traceAlways("Failed to send row to the target, preparing column "
                            + column.getColumnName() + " from " + subscriptionOperation.toString());
                    Trace.traceAlways("Scraped table context is " + subscribedTableContext.toString());
                    throw new DataParseException(
                            new LocalizableString(ResourceKey.ParseException_CannotSendDataForColumn,
                                    new String[] { TransformationServerProduct.getProductName(),
                                            column.getColumnName(), subscribedTableContext.getTable()
                                                    .getDbTableName().getFullTableNameEscaped(),
                                            subscriptionOperation.getAfterImageAsDebugString() },
                                    e.getLocalizableMessage()),
                            e);
                }
            } else {
                // the column is not required for this operation, so just add an empty column, no flag is required
                imageBuffer.addNull();
            }
        }

        // Derived columns go through the same inclusion rule. Their before value is evaluated only
        // for deletes, or for updates when the column is re-evaluated on both images; every other
        // case gets a null placeholder.
        for (SubscribedDerivedColumn column : subscribedTableContext.getDerivedColumns()) {
            // check if the refresh while active type for the table is full database equivalent (no adjunct)
            // then we need ALL columns instead of just the ones required for the operation
            if (opType == 'U'
                    || ((column.isRequiredFor(opType) && column.isRequired()) || subscribedTableContext
                            .inActiveRefresh(subscriptionOperation.getJournalId(),
                                    subscriptionOperation.getBookmark(), metadataModel, this))) {
                if (!column.isSelected()) {
                    continue;
                }
                try {
                    // evaluate derived column only if necessary (performance)
                    if (opType == 'D'
                            || (column.isEvalFrequencyBoth() && opType == 'U')) {
                        // before values of derivations are only taken into account if defined to be re-evaluated on
                        // update
                        // get value
                        Object value = subscriptionOperation.getDerivedColumnDataBefore(column);

                        boolean isColumnRequired = true;
                        // On an update, an untouched, non-refreshing derived column whose before
                        // value equals its after value gets a null placeholder and no flag, as the
                        // database-column branch does. This check needs an after image to exist.
                        if (opType == 'U' //
                                && !column.isRequiredFor(opType) //
                                && !subscribedTableContext
                                        .inActiveRefresh(subscriptionOperation.getJournalId(),
                                                subscriptionOperation.getBookmark(), metadataModel, this)
                                && subscriptionOperation.hasAfterImage()) {
                            // compare with the derived value contained in the after image
                            boolean isAfterImageSameAsBefore =
                                    skipColumnAfterImage(value, subscriptionOperation.getDerivedColumnDataAfter(column));
                            if (isAfterImageSameAsBefore) {
                                imageBuffer.addNull();
                                isColumnRequired = false;
                            }

                        }
                        if (isColumnRequired) {
                            dnc = column.getDataNetworkConverter(replicationSession);
                            ReusableDataWrapper data = null;
                            try {
                                data = column.getDataWrapper(value);
                            } catch (ConversionException e) {
                                // The debug text here is the before image, because the failing
                                // value came from it.
                                String keyValuePairs = subscriptionOperation.getBeforeImageAsDebugString();
                                throw new EvaluationFatalException(new LocalizableString(
                                        ResourceKey.DEDataBuiltIn_CantConvertReturnType,
                                        new String[] { column.getColumnName(), column.getExpression(),
                                                column.getDatatypeAsUserString(), keyValuePairs },
                                        e.getLocalizableMessage()), e);
                            }
                            dnc.convert(data, convertedValueBytes);
                            mirrorComponent.BytesTranslated += dnc.bytesTranslated;
                            imageBuffer.addBytes(convertedValueBytes);
                            subscriptionOperation.addColumnFlag(column.getDescribedColumnIndex(), (byte) 1);
                        }
                    } else {
                        imageBuffer.addNull();
                    }
                } catch (BcTimestampException e) {
                    throw new BcTimestampException(new LocalizableString(
                            ResourceKey.DataInterchangeFormatDoesNotSupportBcYearGeneral,
                            new String[] { TransformationServerProduct.getProductName(),
                                    column.getColumnName(),
                                    subscribedTableContext.getTable().getDbTableName().getFullTableNameEscaped(),
                                    subscriptionOperation.getBeforeImageAsDebugString() },
                            e.getLocalizableMessage()), e);
                } catch (DataParseException e) {
                    Trace.traceAlways("Failed to send row to the target, preparing column "
                            + column.getColumnName() + " from " + subscriptionOperation.toString());
                    Trace.traceAlways("Scraped table context is " + subscribedTableContext.toString());
                    throw new DataParseException(
                            new LocalizableString(ResourceKey.ParseException_CannotSendDataForColumn,
                                    new String[] { TransformationServerProduct.getProductName(),
                                            column.getColumnName(), subscribedTableContext.getTable()
                                                    .getDbTableName().getFullTableNameEscaped(),
                                            subscriptionOperation.getAfterImageAsDebugString() },
                                    e.getLocalizableMessage()),
                            e);
                }
            } else {
                // the column is not required for this operation, so just add an empty column, no flag is required
                imageBuffer.addNull();
            }
        }
        // The packed before image is reserved in the message and copied there, leaving
        // beforeImageBytes pointing into the message buffer.
        imageBuffer.packCurrentImage(this);
        operationBuilder.reserveBeforeImage(imageBuffer.getLength(0), beforeImageBytes);
        imageBuffer.copyBytes(0, beforeImageBytes.getBytes(), beforeImageBytes.getOffset());

    }

    /*
     * (non-Javadoc)
     *
     * @see com.galtetix.ts.source.replication.MirrorNode#staticallyMappedTablesLoadedEvent()
     */
    @Override
    public void staticallyMappedTablesLoadedEvent() {
        // The do-not-send list is allocated only if absent, sized to the number of static tables.
        // Each static table then takes the next dynamic id from the inherited counter. If the
        // counter is 5 and there are three tables, they get 5, 6 and 7 and the counter ends at 8.
        List<SubscribedTableContextStatic> staticTableContextList =
                mirrorComponent.getStaticSubscribedTableContexts();
        // initialize doNotSendList
        if (doNotSendList == null) {
            doNotSendList = new int[staticTableContextList.size()];

        }
        for (SubscribedTableContext mirroredTable : staticTableContextList) {
            // The map key is the metadata table id, and the value matches the id stored on the
            // context, so setCommonOperationFields can resolve either way.
            mappingDyTableIDMdTableID.put(mirroredTable.getTable().getTableId(), new Integer(
                    dynamicTableIDCounter));
            mirroredTable.setDynamicTableID(dynamicTableIDCounter);
            dynamicTableIDCounter++;
        }
    }

    /**
     * Write journal close operation, a.k.a. "commit" on target
     *
     * @param journalId Journal number
     * @param operation Database operation
     */
    @Override
    public void sendCommit(int journalId, DatabaseOperation operation) {
        // The commit timestamp comes from the operation's transaction context in milliseconds.
        Timestamp eventTimeStamp = new Timestamp(operation.getTransactionContext().getCommitTimestamp());

        boolean optionalTimestamp = (eventTimeStamp != null);
        commitMessageBuilder.resetBuffer(getNextRequestTag());
        commitMessageBuilder.putCommitCycleIdentifier(operation.getTransactionContext().getCommitCycleId());
        commitMessageBuilder.putJournalNo(journalId);

        operation.readJournalBookmarkRegion(bookmarkByteArrayRegion);
        byte[] bookmarkBytes = JournalBookmark.getBytes(bookmarkByteArrayRegion);
        // As with every bookmark here, an out-of-order bookmark throws NecessityException before
        // the commit is sent.
        setCurrentBookmark(journalId, bookmarkBytes, commitMessageBuilder);

        commitMessageBuilder.putBookmark(bookmarkBytes);

        // When the timestamp is put, latency is also computed from the commit time.
        if (optionalTimestamp) {
            commitMessageBuilder.putTimestamp(eventTimeStamp, mirrorComponent.operationTimestampCalendar);
            mirrorComponent.calculateLatency(eventTimeStamp.getTime());
        }
        // The raw commit log position is added only when the session's replication properties
        // enable it.
        if(replicationSession.getReplicationProperties().isSendLogPositionEnabled()) {
            commitMessageBuilder.putLogPositionRaw(operation.getCommitPosition().getBytes());
        }

        success = replicationSession.sendDataMessage(commitMessageBuilder) > 0;

        if (success) {
            // Only after a successful commit is the get-position interval checked. With an
            // interval of 500, a baseline of 1000 and 1520 rows sent so far, a request goes out
            // and the baseline becomes 1520.
            long numEventsSent =
                    mirrorComponent.NumInsertsSentSuccess + mirrorComponent.NumUpdatesSentSuccess
                            + mirrorComponent.NumDeletesSentSuccess;
            if (numEventsSent >= (lastGetPositionNumEventsSent + getPositionIntervalEvents)) {
                replicationSession.sendLocalGetPositionMessageToControlChannel();
                lastGetPositionNumEventsSent = numEventsSent;
            }
        }

        // Resetting the interim counter at each commit restarts the interim-commit boundary count
        // for the next transaction, even when the send failed.
        mirrorComponent.interimOperationsCounter = 0;

    }

    @Override
    public void sendSubCommit(int journalId, DatabaseOperation operation) {
        // Carries only journal number and bookmark. It has no timestamp or commit cycle id and no
        // success guard, and its result replaces success.
        subCommitMessageBuilder.resetBuffer(getNextRequestTag());
        subCommitMessageBuilder.putJournalNo(journalId);

        operation.readJournalBookmarkRegion(bookmarkByteArrayRegion);
        byte[] bookmarkBytes = JournalBookmark.getBytes(bookmarkByteArrayRegion);
        setCurrentBookmark(journalId, bookmarkBytes, subCommitMessageBuilder);

        subCommitMessageBuilder.putBookmark(bookmarkBytes);
        success = replicationSession.sendDataMessage(subCommitMessageBuilder) > 0;
    }

    /**
     * Sets the table identifier, refresh while active flag, bookmark and journal number. The refresh while
     * active flag is set to 1 if the table is in an active refresh, otherwise to 0.
     * <p>
     *
     * @param subscriptionOperation Database journal operation
     * @param operationBuilder      Replication operation to send to the target code
     */
    private void setCommonOperationFields(SubscriptionOperation subscriptionOperation,
            DmlOrClearOperationMessageBuilder operationBuilder) {
        // Called for every DML and clear after their images are built. It sets the
        // refresh-while-active flag, resolves the dynamic table id, optionally adds the bookmark,
        // handles the interim-commit boundary and writes the journal number.
        final SubscribedTableContext subscribedTableContext = subscriptionOperation.getSubscribedTableContext();

        MetadataModel metadataModel = mirrorComponent.getMetadataModel();

        // The counter is raised before the boundary test. With a boundary of 3, the third
        // operation since the last commit or reset matches, gets the bookmark and resets the
        // counter to 0, so the fourth counts as 1.
        mirrorComponent.interimOperationsCounter++;
        if (subscribedTableContext.inActiveRefresh(subscriptionOperation.getJournalId(),
                subscriptionOperation.getBookmark(), metadataModel, this)) {
            operationBuilder.putRefreshWhileActiveFlag((byte) 1);
        } else {
            operationBuilder.putRefreshWhileActiveFlag((byte) 0);
        }

        // The mapping must exist even for static tables, whose id is then taken from the context
        // itself. A missing entry throws after the counter has already been increased.
        if (mappingDyTableIDMdTableID.containsKey(subscribedTableContext.getTableID())) {
            int dynTableID;
            if (subscribedTableContext.isStaticallySubscribedTable()) {
                dynTableID = subscribedTableContext.getDynamicTableID();
            } else {
                dynTableID =
                        (mappingDyTableIDMdTableID.get(subscribedTableContext.getTableID())).intValue();
            }
            operationBuilder.putTableIdentifier(dynTableID);

            // the bookmark is sent for clear operations, below commitment level 2, when requested,
            // or every interim commit boundary when interim commit is on
            if (operationBuilder instanceof ClearMessageBuilder || mirrorComponent.commitmentLvl < 2
                    || mirrorComponent.sendBookmarkWhenCommitmentIsOn || (mirrorComponent.interimCommitIsOn
                            && mirrorComponent.interimOperationsCounter == mirrorComponent.interimCommitBoundary)) {
                // The bookmark passes through the same ordering check as commits, so a backward
                // bookmark stops the send here.
                subscriptionOperation.readJournalBookmarkRegion(bookmarkByteArrayRegion);
                byte[] journalBookmarkBytes = JournalBookmark.getBytes(bookmarkByteArrayRegion);
                setCurrentBookmark(subscriptionOperation.getJournalId(), journalBookmarkBytes, operationBuilder);
                operationBuilder.putBookmark(journalBookmarkBytes);
            }

            // This uses the same boundary test as the bookmark condition above, so the reset
            // happens exactly when an interim bookmark was added.
            if (mirrorComponent.interimCommitIsOn
                    && mirrorComponent.interimOperationsCounter == mirrorComponent.interimCommitBoundary) {
                mirrorComponent.interimOperationsCounter = 0;
            }
            operationBuilder.putJournalNo(subscriptionOperation.getJournalId());

        } else {
            throw new NecessityException("Missing table id");
        }

    }

    /**
     * Puts the journal control fields of the operation into the message, according to the journal control
     * field capability of the target.
     */
    private void setJcfFields(SubscriptionOperation subscriptionOperation,
            DmlOrClearOperationMessageBuilder operationBuilder) {
        // Chooses which journal control fields go into the message according to the component's
        // jcfEnhancementCap (0, 1–3 or 4). Values above 4 match no branch, so only member and
        // relative record number can be added.
        SubscribedTableContext subscribedTableContext = subscriptionOperation.getSubscribedTableContext();
        Timestamp timeStamp = null;
        boolean firstOpInTxnOrClearOp = false;
        boolean firstOperationInThisTransaction = mirrorComponent.firstOperationInThisTransaction;
        ConvertedConstants convertedConstants = mirrorComponent.convertedConstants;

        // journal control values are read at the start of a transaction or for a clear operation
        if (firstOperationInThisTransaction || operationBuilder instanceof ClearMessageBuilder) {
            // At the first operation of a transaction, or on any clear, the five JCF regions are
            // refreshed. They are fields, so later operations in the same transaction reuse the
            // values captured here whenever a capability branch sends them.
            firstOpInTxnOrClearOp = true;
            EncodingScheme jcfEncoding = replicationSession.getConversationEncodingScheme();
            // A temporary region used only to receive each raw value before re-encoding.
            ByteArrayRegion region = new ByteArrayRegion();

            // When getEncodingName() yields this same "UTF-8" literal, the regions point straight
            // at the operation's own bytes. Otherwise each value is decoded from UTF-8 and
            // re-encoded in the conversation encoding, using the converted default constant when
            // the source value is null.
            if (jcfEncoding.getEncodingName() == "UTF-8") {
                subscriptionOperation.getProgram(program);
                subscriptionOperation.getJobUser(jobUser);
                subscriptionOperation.getUserName(userName);
                subscriptionOperation.getJobName(jobName);
                subscriptionOperation.getJobNumber(jobNumber);
            } else {
                subscriptionOperation.getProgram(region);
                byte[] jcfByteArray =
                        jcfStringToByteArray(region, jcfEncoding, convertedConstants.DEFAULT_JRN_CONTROL_PROGRAM);
                program.setRegion(jcfByteArray, 0, jcfByteArray.length);
                subscriptionOperation.getJobUser(region);
                jcfByteArray = jcfStringToByteArray(region, jcfEncoding, convertedConstants.DEFAULT_JRN_CONTROL_JOBUSER);
                jobUser.setRegion(jcfByteArray, 0, jcfByteArray.length);
                subscriptionOperation.getUserName(region);
                jcfByteArray = jcfStringToByteArray(region, jcfEncoding, convertedConstants.DEFAULT_JRN_CONTROL_USER);
                userName.setRegion(jcfByteArray, 0, jcfByteArray.length);
                subscriptionOperation.getJobName(region);
                jcfByteArray = jcfStringToByteArray(region, jcfEncoding, convertedConstants.DEFAULT_JRN_CONTROL_JOB);
                jobName.setRegion(jcfByteArray, 0, jcfByteArray.length);
                subscriptionOperation.getJobNumber(region);
                jcfByteArray = jcfStringToByteArray(region, jcfEncoding, convertedConstants.DEFAULT_JRN_CONTROL_JOBNO);
                jobNumber.setRegion(jcfByteArray, 0, jcfByteArray.length);
            }

            // Latency is computed from the operation time at transaction start, or on every
            // operation when sendTimestampPerOperation is set. In any other case timeStamp stays
            // null here.
            timeStamp = subscriptionOperation.getTimestamp();

            mirrorComponent.calculateLatency(timeStamp.getTime());
        } else if (mirrorComponent.sendTimestampPerOperation) {
            timeStamp = subscriptionOperation.getTimestamp();
            mirrorComponent.calculateLatency(timeStamp.getTime());
        }

        // Level 0 sends every field on every operation and fetches the timestamp when it was not
        // read above. For mid-transaction operations, the JCF regions still hold the transaction's
        // first values.
        if (mirrorComponent.jcfEnhancementCap == 0) {
            operationBuilder.putCommitCycleIdentifier(subscriptionOperation.getCommitCycleId());
            operationBuilder.putProgramRaw(program);
            operationBuilder.putUserRaw(jobUser);
            operationBuilder.putUserProfileRaw(userName);
            operationBuilder.putJobRaw(jobName);
            operationBuilder.putJobNumberRaw(jobNumber);
            if (timeStamp == null) {
                timeStamp = subscriptionOperation.getTimestamp();
            }
            operationBuilder.putTimestamp(timeStamp, mirrorComponent.operationTimestampCalendar);
            operationBuilder.putCodeRaw(convertedConstants.CODE_MIRROR);

            setEntryTypeJcf(subscriptionOperation);
            setSequenceNumberJcf(subscriptionOperation);
        } else if (mirrorComponent.jcfEnhancementCap < 3) {
            // all data is from beginning of transaction or operation
            if (firstOpInTxnOrClearOp) {
                operationBuilder.putCommitCycleIdentifier(subscriptionOperation.getCommitCycleId());
                operationBuilder.putProgramRaw(program);
                operationBuilder.putUserRaw(jobUser);
                operationBuilder.putUserProfileRaw(userName);
                operationBuilder.putJobRaw(jobName);
                operationBuilder.putJobNumberRaw(jobNumber);
                operationBuilder.putTimestamp(timeStamp, mirrorComponent.operationTimestampCalendar);
                operationBuilder.putCodeRaw(convertedConstants.CODE_MIRROR);
            } else { // none of those fields matter in mid-transaction operations
                operationBuilder.putProgramRaw(emptyJCF);
                operationBuilder.putUserRaw(emptyJCF);
                operationBuilder.putUserProfileRaw(emptyJCF);
                operationBuilder.putJobRaw(emptyJCF);
                operationBuilder.putJobNumberRaw(emptyJCF);
                if (mirrorComponent.sendTimestampPerOperation) {
                    operationBuilder.putTimestamp(timeStamp, mirrorComponent.operationTimestampCalendar);
                }
            }
            operationBuilder.putCodeRaw(convertedConstants.CODE_MIRROR);

            setEntryTypeJcf(subscriptionOperation);
            setSequenceNumberJcf(subscriptionOperation);
        } else if (mirrorComponent.jcfEnhancementCap == 3) {
            // these are only sent at start of transaction

            if (firstOpInTxnOrClearOp) {
                operationBuilder.putCommitCycleIdentifier(subscriptionOperation.getCommitCycleId());
                operationBuilder.putProgramRaw(program);
                operationBuilder.putUserRaw(jobUser);
                operationBuilder.putUserProfileRaw(userName);
                operationBuilder.putJobRaw(jobName);
                operationBuilder.putJobNumberRaw(jobNumber);
                operationBuilder.putTimestamp(timeStamp, mirrorComponent.operationTimestampCalendar);
            } else {
                // should we add timestamp per operation?
                if (mirrorComponent.sendTimestampPerOperation) {
                    operationBuilder.putTimestamp(timeStamp, mirrorComponent.operationTimestampCalendar);
                }
            }

            operationBuilder.putCodeRaw(convertedConstants.CODE_MIRROR);

            setEntryTypeJcf(subscriptionOperation);
            setSequenceNumberJcf(subscriptionOperation);
        } else if (mirrorComponent.jcfEnhancementCap == 4) {
            // only the journal control fields required by the table are sent

            ArrayList<JournalControlField> requiredJcfList = subscribedTableContext.getRequiredJcfs();
            for (JournalControlField jcfEnum : requiredJcfList) {
                switch (jcfEnum) {
                    case CCID:
                        operationBuilder.putCommitCycleIdentifier(subscriptionOperation.getCommitCycleId());
                        break;
                    case PROGRAM:
                        operationBuilder.putProgramRaw(program);
                        break;
                    case JOBUSER:
                        operationBuilder.putUserRaw(jobUser);
                        break;
                    case USER:
                        operationBuilder.putUserProfileRaw(userName);
                        break;
                    case JOB:
                        operationBuilder.putJobRaw(jobName);
                        break;
                    case JOBNO:
                        operationBuilder.putJobNumberRaw(jobNumber);
                        break;
                    case TIMSTAMP:
                        if (timeStamp == null) {
                            timeStamp = subscriptionOperation.getTimestamp();
                        }
                        operationBuilder.putTimestamp(timeStamp, mirrorComponent.operationTimestampCalendar);
                        break;
                    case CODE:
                        operationBuilder.putCodeRaw(convertedConstants.CODE_MIRROR);
                        break;
                    case ENTTYP:
                        setEntryTypeJcf(subscriptionOperation);
                        break;
                    case SEQNO:
                        setSequenceNumberJcf(subscriptionOperation);
                        break;
                }
            }
        }

        // add member information if available
        if (subscriptionOperation.isMemberInitialized()) {
            operationBuilder.putMember(subscriptionOperation.getMember(),
                    replicationSession.getConversationEncodingScheme());
        }

        if (subscriptionOperation.isSourceRelativeRecordNumberInitialized()) {
            operationBuilder.putRelativeRecordNumber(
                    subscriptionOperation.getSourceRelativeRecordNumber());
        }
    }

    private void setEntryTypeJcf(SubscriptionOperation subscriptionOperation) {
        // Writes into the builder field matching the operation type rather than the parameter.
        // This relies on sendDmlOperation having selected that same builder. Filtered deletes and
        // inserts use the filtered texts, and updates get both an after and a before entry type.
        char operationType = subscriptionOperation.getOperationType();
        ConvertedConstants convertedConstants = mirrorComponent.convertedConstants;

        switch (operationType) {
            case 'D':
                deleteMessageBuilder
                        .putEntryTypeRaw(subscriptionOperation.isFilteredOperation()
                                ? convertedConstants.REPL_FILTERED_DELETE_TEXT
                                : convertedConstants.REPL_DELETE_TEXT);
                break;
            case 'U':
                updateMessageBuilder.putEntryTypeRaw(convertedConstants.REPL_UPDATE_AFTER_TEXT);
                updateMessageBuilder.putEntryTypeBeforeRaw(convertedConstants.REPL_UPDATE_BEFORE_TEXT);
                break;
            case 'I':
                insertMessageBuilder
                        .putEntryTypeRaw(subscriptionOperation.isFilteredOperation()
                                ? convertedConstants.REPL_FILTERED_INSERT_TEXT
                                : convertedConstants.REPL_INSERT_TEXT);
                break;
            case 'T':
                clearMessageBuilder.putEntryTypeRaw(convertedConstants.REPL_CLEAR_FILE_TEXT);
                break;
            default:
                throw new NecessityException(operationType);
        }
    }

    private void setSequenceNumberJcf(SubscriptionOperation subscriptionOperation) {
        // Sequence numbers are added only when the operation has one initialised. Clears never
        // carry one, and unknown types throw.
        char operationType = subscriptionOperation.getOperationType();

        switch (operationType) {
            case 'D':
                if (subscriptionOperation.isSequenceNumberInitialized()) {
                    deleteMessageBuilder.putJournalSequenceNumber(subscriptionOperation.getSequenceNumber());
                }
                break;
            case 'U':
                if (subscriptionOperation.isSequenceNumberInitialized()) {
                    updateMessageBuilder.putJournalSequenceNumber(subscriptionOperation.getSequenceNumber());
                }
                break;
            case 'I':
                if (subscriptionOperation.isSequenceNumberInitialized()) {
                    insertMessageBuilder.putJournalSequenceNumber(subscriptionOperation.getSequenceNumber());
                }
                break;
            case 'T':
                break;
            default:
                throw new NecessityException(operationType);
        }
    }

    private byte[] jcfStringToByteArray(ByteArrayRegion utf8Value, EncodingScheme encoding,
            byte[] defaultValue) {
        // A null source value yields the supplied default bytes unchanged.
        if (utf8Value.isNull()) {
            return defaultValue;
        }

        try {
            String s =
                    new String(utf8Value.getBytes(), utf8Value.getOffset(), utf8Value.getLength(), "UTF-8");
            return encoding.stringToByteArray(s);
        } catch (UnsupportedEncodingException e) {
            // The platform requires UTF-8 to be supported, so this branch only wraps the checked
            // exception.
            throw new NecessityException(e);
        }
    }

    // ****************************************************************************

    /**
     * Tells whether operations of the given table are filtered out instead of being sent to the target.
     *
     * @param theTable Table under consideration
     * @return 'true' if the data shall not be sent to the target
     */
    @Override
    public boolean isFilteringTable(SubscribedTableContext theTable) {
        // Returns the same do-not-send check used by applyHistoryTableFiltering, looked up by
        // dynamic id.
        return doNotSendToTarget(theTable.getDynamicTableID());
    }

    /*
     * (non-Javadoc)
     *
     * @see com.galtetix.ts.source.replication.ModeratorBase#getSubscribedTableContext(long)
     */
    @Override
    public SubscribedTableContext getSubscribedTableContext(long tableId) {
        // A linear search by dynamic id over the static table list only. Null is returned when no
        // static table has that id.
        for (final SubscribedTableContext currentTable : getSubscriberProxy()
                .getSubscribedStaticTableList()) {
            if (currentTable.getDynamicTableID() == tableId) {
                return currentTable;
            }
        }

        return null;
    }

    @Override
    public void handleTgtJobStatusMessage(DatastageTargetJobStatusMessageParser message) {
        // The first job-status message marks the target as this kind of target, which makes
        // replicationEndingEvent wait for its job to finish.
        if (targetDataStageDirectConnect == false) {
            // a job status message means the target is a DataStage target
            targetDataStageDirectConnect = true;
        }

        byte[] stateCode = message.getTargetDsJobStatus();

        Status status;

        final SubscriberProxy subscriberProxy = getSubscriberProxy();
        final String tgtName = subscriberProxy.getTgtName();

        // The state comes from the first byte of the status array, so an empty array throws here.
        // The status kind depends on activity: continuous mirror, refresh, or any other activity.
        // Each status gets one log status with the same state and kind.
        if (subscriberProxy.getActivity() == ReplicationActivityIF.ACTIVITY_CONTINUOUS_MIRROR) {
            status = new Status(ReplicationState.getState(stateCode[0]),
                    ReplicationStatus.STATUS_MIRROR_C);

            Status[] dS =
                    new Status[] { new Status(status.getState(), status.getStatus(), "DB2LOG") };
            status.setLogStatuses(dS);
        } else if (subscriberProxy.getActivity() == ReplicationActivityIF.ACTIVITY_REFRESH) {
            status = new Status(ReplicationState.getState(stateCode[0]),
                    ReplicationStatus.STATUS_REFRESH);
            Status[] dS =
                    new Status[] { new Status(status.getState(), status.getStatus(), "DB2LOG") };
            status.setLogStatuses(dS);
        } else {
            status = new Status(ReplicationState.getState(stateCode[0]),
                    ReplicationStatus.STATUS_MIRROR_NC);
            Status[] dS =
                    new Status[] { new Status(status.getState(), status.getStatus(), "DB2LOG") };
            status.setLogStatuses(dS);
        }
        ISSessionsMonitor monitorAgentSession =
                ReplicationExecutive.getInstance().getMonitorAgent();

        // The collection is updated, and the monitor notified if one exists, only when the status
        // for this target name differs from the stored one.
        if (PubSubStatusCollection.getInstance().isPubStatusChanged(tgtName, status)) {
            PubSubStatusCollection.getInstance().setPubStatus(tgtName, status);

            // Send Notification to Ui through UI Agent Session to notify Subscription Status Changed
            if (monitorAgentSession != null) {
                monitorAgentSession.sendSubscriptionStatusChange(tgtName);
            }
        }

        if (Trace.isOn()) {
            Trace.trace("TgtJobStatus received:" + stateCode[0]);
        }

        // The ending state releases the wait loop in replicationEndingEvent at its next check.
        if (status.getState() == ReplicationState.STATE_DS_JOB_ENDING) {
            waitingForDSJobEnd = true;
        }
    }

    /**
     * Written by handleTgtJobStatusMessage and polled by replicationEndingEvent. It is never reset
     * to false in this class.
     */
    private boolean waitingForDSJobEnd = false;

    @Override
    public boolean sendReportPosition(ProgressOperation operation) {
        // Reports the scrape position and time. The bookmark and optional log position are
        // included only when the region is non-null and setCurrentBookmark accepts it. A backward
        // bookmark is logged as an assumption rather than thrown, because this builder is exempt.
        // The return value is the send result, and success is left untouched.
        boolean wasBookmarkSet = false;
        operation.readJournalBookmarkRegion(bookmarkByteArrayRegion);
        long p_Timestamp = operation.getScrapeTimestamp();
        final int journalId = operation.getJournalId();
        final ReportPositionMessageBuilder reportPositionMessageBuilder = new ReportPositionMessageBuilder(0);
        reportPositionMessageBuilder.putJournalId(
                ScrapedJournals.getScrapedJournals().getJournalName(journalId),
                replicationSession.getConversationEncodingScheme());

        if (!bookmarkByteArrayRegion.isNull()) {
            byte[] bookmarkBytes = JournalBookmark.getBytes(bookmarkByteArrayRegion);
            wasBookmarkSet = setCurrentBookmark(journalId, bookmarkBytes, reportPositionMessageBuilder);
            if (wasBookmarkSet) {
                reportPositionMessageBuilder.putBookmark(bookmarkBytes);
                if (replicationSession.getReplicationProperties().isSendLogPositionEnabled()) {
                    reportPositionMessageBuilder.putLogPositionRaw(operation.getCommitPosition().getBytes());
                }
            }
        }

        // Latency and the packed timestamp come from the scrape time, so they are reported even
        // when no bookmark is attached.
        mirrorComponent.calculateLatency(p_Timestamp);
        reportPositionMessageBuilder.putTimestampRaw(DatetimeDataNetworkConverter
                .pack(mirrorComponent.operationTimestampCalendar, p_Timestamp));

        return replicationSession.sendDataMessage(reportPositionMessageBuilder) > 0;
    }

    /**
     * Returns the subscriber proxy's activity byte, the same value the start replicate and status
     * code branch on.
     */
    public byte getActivity() {
        return getSubscriberProxy().getActivity();
    }

    /**
     * General exception handling capability.
     *
     * @param cdce Which exception was caught
     */
    protected void handleCdcException(CdcException cdce) {
        // Both handlers write the full exception to the trace and log a mirroring exception event
        // against the target name.
        Trace.traceAlways(cdce);
        EventLogger.logSourceEvent(EventType.CDC_MIRRORING_EXCEPTION, null,
                cdce.getLocalizableMessage(), getSubscriberProxy().getTgtName(),
                cdce, this.getClass());
    }

    /**
     * General exception handling capability.
     *
     * @param sqe Which exception was caught
     */
    protected void handleSQLException(SQLException sqe) {
        // The SQL error message is localised through TSUtils before logging.
        Trace.traceAlways(sqe);
        EventLogger.logSourceEvent(EventType.CDC_MIRRORING_EXCEPTION, null,
                TSUtils.getLocalizableExceptionMessage(sqe), getSubscriberProxy().getTgtName(),
                sqe, this.getClass());
    }

    /**
     * Updates persistence only when the rules-changed flag is set, so no write happens when it is
     * already false.
     */
    private void resetRulesModifiedFlag(MetadataModel metadataModel) {
        TsTargetsModel tsTargets_persistence = metadataModel.getTsTargetsModel();
        TsTargets tsTarget = tsTargets_persistence.queryBySubName(getSubscriptionName());
        if (tsTarget.getRuleschanged()) {
            tsTarget.setRuleschanged(false);
            tsTargets_persistence.update(tsTarget);
        }
    }

    public void handleRefreshStartRequestMessage() {
        // Messages meant for the target side arrive on this source node only through a protocol
        // violation, so this handler and those below through handleStartReplicateMessage throw
        // AssertionError.
        throw new AssertionError("source should never receive this message on the data channel");
    }

    @Override
    public void handleEndDescribeMessage(EndDescribeMessageParser message) {
        throw new AssertionError("source should never receive this message");
    }

    @Override
    public void handleEndReplicateMessage(EndReplicateMessageParser message)
            throws CriticalTargetReplicationException {
        throw new AssertionError("source should never receive this message");
    }

    @Override
    public void handleGetPositionMessage(GetPositionMessageParser message)
            throws CriticalTargetReplicationException {
        throw new AssertionError("source should never receive this message");
    }

    @Override
    public void handleGetStatusMessage(GetStatusMessageParser message) {
        throw new AssertionError("source should never receive this message");
    }

    @Override
    public void handleReportStatusMessage(ReportStatusMessageParser message) {
        throw new AssertionError("source should never receive this message");
    }

    @Override
    public void handleReportUTCOffsetMessage(ReportUtcOffsetMessageParser message)
            throws TargetReplicationException {
        throw new AssertionError("source should never receive this message");
    }

    @Override
    public void handleStartDataChannelMessage(StartDataChannelMessageParser message)
            throws CriticalTargetReplicationException {
        throw new AssertionError("source should never receive this message");
    }

    @Override
    public void handleStartDescribeMessage(StartDescribeMessageParser message) {
        throw new AssertionError("source should never receive this message");
    }

    @Override
    public void handleStartReplicateMessage(StartReplicateMessageParser message)
            throws CriticalTargetReplicationException {
        throw new AssertionError("source should never receive this message");
    }

    // **************************************************************************************
    // Event handling methods...
    // **************************************************************************************

    @Override
    public void replicationStartingEvent() {
        // Both handlers are registered before start replicate is sent, so replies to it are
        // already routed to this object.
        replicationSession.getMessageDispatcher().setReplicationSourceHandler(this);
        replicationSession.getMessageDispatcher().setReplicationHandler(this);
        sendStartReplicate();
    }

    @Override
    public void replicationEndingEvent() {
        // if the source is ending abnormaly we should not sent the end replicate
        if (!getStopRequestState().isImmediateOrAbortStopRequested()) {
            // End replicate goes out only on a normal stop; immediate and abort stops skip it.
            sendEndReplicate();
        }

        // Waits at most six sleeps of 5000 ms (30 seconds) for the job-ending status. The flag is
        // checked before each sleep, so if it is set during the second sleep the loop exits after
        // about 10 seconds. An interrupted sleep still counts toward the six.
        if (targetDataStageDirectConnect == true) {
            // wait a limited time for the DataStage target job to report that it is ending
            int waitCount = 6;
            int count = 0;

            while (true) {
                if (waitingForDSJobEnd == false) {
                    try {
                        count++;
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
                if (count >= waitCount) {
                    break;
                }
            }
        }

        // Handlers are cleared only after the wait, so job-status messages arriving during the
        // wait still reach this object.
        replicationSession.getMessageDispatcher().setReplicationSourceHandler(null);
        replicationSession.getMessageDispatcher().setReplicationHandler(null);
    }

    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void newSubscribedTableContextEvent(SubscribedTableContext subscribedTableContext) {
        // The do-not-send list is resized with the counter value before it is increased, and the
        // new table takes that value as its dynamic id. A counter of 7 gives the table id 7 and
        // leaves the counter at 8.
        resizeDoNotSendList(dynamicTableIDCounter);

        // it is possible that the same table has already been assigned a dynamic table ID as part of
        // a previous, cancelled mapping. In the event the existing mapping acquired for the table needs
        // to be obliterated
        mappingDyTableIDMdTableID.remove(subscribedTableContext.getTable().getTableId());

        subscribedTableContext.setDynamicTableID(dynamicTableIDCounter);

        // The map is keyed by the metadata table id, as in staticallyMappedTablesLoadedEvent.
        mappingDyTableIDMdTableID.put(new Integer(subscribedTableContext.getTable().getTableId()),
                new Integer(dynamicTableIDCounter));

        dynamicTableIDCounter++;
    }

    @Override
    public void undoSubscribedTableContextEvent(SubscribedTableContext subscribedTableContext) {
        // remove the mapping
        mappingDyTableIDMdTableID.remove(subscribedTableContext.getTable().getTableId());

        // tell the table context that it is no longer associated
        subscribedTableContext.setDynamicTableID(-1);

        // remove one from the counter
        dynamicTableIDCounter--;

        // resize the do-not-send list to the new counter
        resizeDoNotSendList(dynamicTableIDCounter);
    }

    /**
     * This moderator has nothing to do when the start bookmark is calculated.
     */
    @Override
    public void subscriptionStartBookmarkCalculatedEvent() throws ForcefulTerminationException {
    }

    @Override
    public void handleNewDynamicTableStructure(SubscribedTableContext subscribedTableContext) throws ForcefulTerminationException {
        // The inline describe goes out before the id report, so the target knows the new structure
        // before confirming the dynamic id.
        sendInlineDescribeMessage(subscribedTableContext);
        ensureDynamicTableIdSent(subscribedTableContext);
    }

    @Override
    public void ensureDynamicTableIdSent(SubscribedTableContext subscribedTableContext)
            throws ForcefulTerminationException {
        // Wait until target has confirmed the dynamic table Id.
        if (!subscribedTableContext.isDynamicTableIdReported()) {
            // If the target does not accept the id, replication ends with a forceful termination
            // naming the table. Otherwise source and target negotiate table settings.
            boolean targetAcceptedTableId = tableIdAssignedEvent(subscribedTableContext);
            if (!targetAcceptedTableId) {
                throw new ForcefulTerminationException(new LocalizableString(
                        ResourceKey.ModeratorBase_ReportTableIdNotConfirmed,
                        new String[] { TransformationServerProduct.getProductName(),
                                subscribedTableContext.getTable().getDbTableName().getFullTableName() }));
            }
            negotiateBetweenSourceAndTarget(subscribedTableContext);
        }
    }

    @Override
    protected CdcQueue<SubscriptionOp> delegateCreateOutputQueue() {
        // This moderator creates no output queue of its own.
        return null;
    }

    public final MirrorComponent getMirrorComponent() {
        return mirrorComponent;
    }

    @Override
    public void tableSchemaChangedEvent(SubscribedTableContext table) {
        // A temporary describe component describes the changed table. It takes over the
        // dispatcher's handlers, so this moderator registers itself again afterwards.
        DescribeComponent describeModerator = new DescribeComponent(getModeratorController());
        describeModerator.getDescribeNode().createModelAndDescribeOneTable(table);

        // Undo what DescribeComponent did
        replicationSession.getMessageDispatcher().setReplicationSourceHandler(this);
        replicationSession.getMessageDispatcher().setReplicationHandler(this);
    }

    @Override
    public void tableLoadReadyEvent(SubscribedTableContext subscribedTableContext) {
        // Send a Ready message
        sendTableLoadTargetReadyResponseMessage(subscribedTableContext.getDynamicTableID());
    }

    @Override
    public void dynamicTableUnconfiguredEvent(TableNamesIdentity tableIdentity,
            SrcDescribedTables undescribedTable) throws ForcefulTerminationException {
        // Sends an inline undescribe for a dynamic table that is no longer configured.
        sendInlineUndescribeMessage(tableIdentity, undescribedTable);
    }

    @Override
    public void tableLoadEndedEvent(SubscribedTableContext subscribedTableContext) {
        // Confirm that the table load has ended
        sendTableLoadEndingConfirmedMessage(subscribedTableContext.getDynamicTableID());
    }

    @Override
    public void sendStop() {
    }

    @Override
    public SubscriptionOperation getSubscriptionOperation() {
        // Returns the single reusable operation object, whose contents change with every operation
        // processed.
        return subscriptionOperation;
    }

    /**
     * Records the bookmark as the current bookmark of the journal. A bookmark that lies before the current
     * one is a fatal error, except for report position messages where it is only logged.
     *
     * @return true if the bookmark was recorded
     */
    public boolean setCurrentBookmark(int journalId, byte[] bookmark, EngineMessageBuilder engineMessage) {
        boolean wasBookmarkSet = false;
        // The subscriber proxy decides whether the bookmark is accepted. On acceptance the builder
        // is remembered, so a later rejection can name the message that carried the current
        // bookmark.
        if (getSubscriberProxy().setCurrentBookmark(journalId, bookmark)) {
            lastMessageWithBookmark = engineMessage;
            wasBookmarkSet = true;
        } else {
            try {
                // On rejection, both bookmarks are parsed only to build a readable message naming
                // the two messages and the subscription.
                JournalBookmark newBookmark = JournalBookmark.parseBookmark(bookmark);
                JournalBookmark currentBookmark = JournalBookmark.parseBookmark(getSubscriberProxy()
                        .getCurrentBookmark(journalId));
                String message = "Bookmark: " + newBookmark + " that will be sent in "
                        + engineMessage.getMessageId().name() + " is before bookmark: " + currentBookmark
                        + " that was sent in " + lastMessageWithBookmark.getMessageId().name() + " for subscription "
                        + getSubscriptionName();
                // Only report-position messages tolerate a backward bookmark: it is logged as a
                // failed assumption and false is returned. Every other message throws.
                if (!(engineMessage instanceof ReportPositionMessageBuilder)) {
                    throw new NecessityException(message);
                }
                Assumption.logSourceAssumption(false,
                        new LocalizableString(ResourceKey.AssumptionDetailMessage, new Object[] { message }),
                        getSubscriptionName());
            } catch (CdcBookmarkFormatException e) {
                // An unparsable bookmark is treated as fatal.
                throw new NecessityException(e);
            }
        }
        return wasBookmarkSet;
    }

    // Fields
    /**
     * Operation object reused for the operations of this moderator.
     */
    private SubscriptionOperation subscriptionOperation = new SubscriptionOperation(true);

    /**
     * Buffer offset and length array of engine message flags associated with the operation.
     */
    private final ByteArrayRegion jcfBytes = new ByteArrayRegion();

    /**
     * The seven reusable builders share one buffer and are reset per message. The DML builders are
     * also written by setEntryTypeJcf and setSequenceNumberJcf directly.
     */
    private final InsertMessageBuilder insertMessageBuilder;

    private final UpdateMessageBuilder updateMessageBuilder;

    private final DeleteMessageBuilder deleteMessageBuilder;

    private final CommitMessageBuilder commitMessageBuilder;

    private final SubCommitMessageBuilder subCommitMessageBuilder;

    private final ClearMessageBuilder clearMessageBuilder;

    /**
     * Used only by sendLob; its fragment id is the request tag of the row message.
     */
    private final ColumnFragmentMessageBuilder columnFragmentMessageBuilder;

    /**
     * Scratch object used when fetching before and after images from the columns.
     */
    private final ByteArrayRegion convertedValueBytes = new ByteArrayRegion();

    /**
     * An after image region within a long-life image buffer.
     */
    private final ByteArrayRegion afterImageBytes = new ByteArrayRegion();

    /**
     * A before image region within a long-life image buffer.
     */
    private final ByteArrayRegion beforeImageBytes = new ByteArrayRegion();

    /**
     * A pair of offset and length values used to locate the audit journals JCF program value in the
     * change record buffer.
     */
    private final ByteArrayRegion program = new ByteArrayRegion();
    /**
     * A pair of offset and length values used to locate the audit journals JCF user value in the change
     * record buffer.
     */
    private final ByteArrayRegion jobUser = new ByteArrayRegion();
    /**
     * A pair of offset and length values used to locate the audit journals JCF job user value in the
     * change record buffer.
     */
    private final ByteArrayRegion userName = new ByteArrayRegion();
    /**
     * A pair of offset and length values used to locate the audit journals JCF job name value in the
     * change record buffer.
     */
    private final ByteArrayRegion jobName = new ByteArrayRegion();
    /**
     * A pair of offset and length values used to locate the audit journals JCF job number value in the
     * change record buffer.
     */
    private final ByteArrayRegion jobNumber = new ByteArrayRegion();

    /**
     * Sent in place of each JCF text field for mid-transaction operations at capability levels
     * below 3. It is never given content in this class.
     */
    private ByteArrayRegion emptyJCF = new ByteArrayRegion();

    /**
     * Set by the first job-status message, and enables the bounded wait in replicationEndingEvent.
     */
    private boolean targetDataStageDirectConnect = false; // indicates whether the target is Datastage

    /**
     * Read once at construction, so changing the property later has no effect on this moderator.
     */
    private boolean isTestEventsEnabled = TsProperties.isTestEventsEnabled();

    /**
     * Dynamic table ids of the tables for which a column DDL was sent and which still have to be described.
     */
    private HashSet<Integer> tableIdsWithDdl = new HashSet<Integer>();

    /**
     * This buffer is used to store BookmarkByteArrayRegion to spare allocation of new object each time
     * the region is used
     */
    private JournalBookmarkByteArrayRegion bookmarkByteArrayRegion = new JournalBookmarkByteArrayRegion();

    /**
     * Buffer used to assemble the before and after images.
     */
    private final ImageBuffer imageBuffer = new ImageBuffer();

    // last message that carried a bookmark
    private EngineMessageBuilder lastMessageWithBookmark = null;
    /**
     * Tag of the most recent DML message. sendLob reuses it as the fragment id, so it must not
     * change between a row and its LOB fragments.
     */
    private int requestTag;

    /**
     * Both stay null unless set in the constructor, which turns off the sentinel substitutions in
     * setAfterImage.
     */
    private String sentinelClobValue = null;
    private String sentinelBlobValue = null;

}
