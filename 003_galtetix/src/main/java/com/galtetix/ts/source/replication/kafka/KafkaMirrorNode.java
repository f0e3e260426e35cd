/*
 * Acts as the mirror-stage pipeline node for a Kafka target. The MirrorComponent drives it through
 * event callbacks, and it turns the ones Kafka handles (row changes, column DDL, progress reports,
 * startup bookmarks and stop) into SubscriptionOp entries on its buffered output queue. Many other
 * callbacks do nothing or return a fixed value, and three throw ForcefulTerminationException with
 * KafkaNotImplemented. Its single pipeline job registers the controller, runs the component's
 * moderation loop against a fresh MetadataModel, then deregisters the controller and drops
 * in-memory statistics. Column network types are negotiated when statically mapped tables load and
 * when a dynamic table id is needed. The node keeps only a current table context and one refreshed
 * flag as shared state.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.datatype.NetworkDatatype;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.derivedexpressionmanager.EvaluationFatalException;
import com.galtetix.ts.engine.EncodingScheme;
import com.galtetix.ts.engine.ReplicationExecutive;
import com.galtetix.ts.engine.component.AbstractPipelineJob;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.DataParseException;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.CdcConfigurationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.generated.SrcDescribedTables;
import com.galtetix.ts.metadata.generated.SrcSubscriptionBookmarks;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionBookmarksModel;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.monitoragent.statistics.MonitoringStatistics;
import com.galtetix.ts.primitive.mbcs.MbcsAutoMapping;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.operations.DatabaseOperation;
import com.galtetix.ts.scrapers.operations.ProgressOperation;
import com.galtetix.ts.scrapers.operations.ReplicateDdlOperation;
import com.galtetix.ts.scrapers.operations.ReplicateDdlOperationBase;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.operations.TxHintOperation;
import com.galtetix.ts.source.replication.Lob;
import com.galtetix.ts.source.replication.MirrorComponent;
import com.galtetix.ts.source.replication.MirrorNode;
import com.galtetix.ts.source.subscription.MbcsAutoMappingCharacterTranslation;
import com.galtetix.ts.source.subscription.ReplicatedDdlOp;
import com.galtetix.ts.source.subscription.SubscribedDbColumn;
import com.galtetix.ts.source.subscription.SubscribedTableContext;
import com.galtetix.ts.source.subscription.SubscribedTableContextStatic;
import com.galtetix.ts.source.subscription.SubscriptionOp;
import com.galtetix.ts.source.subscription.SubscriptionOperation;
import com.galtetix.ts.util.ByteArrayRegion;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.MemoryEstimatableBufferedQueue;
import com.galtetix.ts.util.queue.Queue;
import com.galtetix.ts.util.queue.WaitBrokenException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Consumes SourceOperation input and produces SubscriptionOp entries, so every object written to
 * the output queue must be a SubscriptionOp subtype.
 */
public class KafkaMirrorNode extends AbstractPipelineNode<SourceOperation, SubscriptionOp> implements MirrorNode {
    /**
     * One UTF-8 scheme is shared by both the data and the conversation encoding getters.
     */
    private static final EncodingScheme ENCODING_SCHEME = new EncodingScheme("UTF-8");
    /**
     * Set by tableIdAssignedEvent and by the public setter, and read back through the getter;
     * nothing in this class clears it.
     */
    private SubscribedTableContext currentSubscribedTableContext;
    /**
     * A single flag for the whole node, not one per table: a refresh completing for any table sets
     * it.
     */
    private boolean tableRefreshed = false;
    private final MirrorComponent mirrorComponent;

    /**
     * The job's name is the subscription name, a space and the node name, for example "SUB1
     * KafkaMirrorNode".
     */
    public class KafkaMirrorPipelineJob extends AbstractPipelineJob {
        public KafkaMirrorPipelineJob() {
            super(KafkaMirrorNode.this.getSubscriptionName() + " " + KafkaMirrorNode.this.getNodeName());
        }

        public void execute() {
            // Registration happens before the try, so the outer finally deregisters the controller
            // on every exit from the try, including a normal return and any exception.
            ReplicationExecutive.getInstance().registerPipelineController((SourcePipelineController) mirrorComponent.getPipelineController());

            try {
                // The model is stored on the component so moderateForTheSource can use it, and the
                // inner finally closes it even when moderation throws.
                mirrorComponent.metadataModel = new MetadataModel();

                try {
                    mirrorComponent.moderateForTheSource();
                } finally {
                    mirrorComponent.metadataModel.close();
                }
            } catch (WaitBrokenException e) {
                return;
            } finally {
                String subscriptionName = mirrorComponent.getSubscriptionName();
                ReplicationExecutive.getInstance().deregisterPipelineController(subscriptionName);
                // Removes the SOURCE-role in-memory statistics that were kept under this
                // subscription's name.
                MonitoringStatistics.getInstance().getStatisticsDatabase().removeInMemoryStatistics(SubscriptionRole.SOURCE, subscriptionName);
            }

        }

        public PipelineNode<SourceOperation, SubscriptionOp> getPipelineNode() {
            return KafkaMirrorNode.this;
        }
    }

    public KafkaMirrorNode(MirrorComponent component) {
        super(component, "KafkaMirrorNode");
        mirrorComponent = component;
    }

    @Override
    public boolean isFilteringTable(SubscribedTableContext theTable) {
        return false;
    }

    @Override
    public void replicationStartingEvent() {
    }

    @Override
    public void replicationEndingEvent() {
        // Ending replication places a StopOp on the output queue through sendStop.
        this.sendStop();
    }

    @Override
    public void sendCreateTableDdl(DbTableName dbTableName, List<String> ddlStatements) {
    }

    @Override
    public boolean tableIdAssignedEvent(SubscribedTableContext subsTable) throws ForcefulTerminationException {
        // Records the table as current and always accepts the assigned id.
        currentSubscribedTableContext = subsTable;
        return true;
    }

    @Override
    public boolean sendInlineDescribeMessage(SubscribedTableContext table) throws ForcefulTerminationException {
        return true;
    }

    @Override
    public SubscribedTableContext getCurrentSubscribedTableContext() {
        return currentSubscribedTableContext;
    }

    @Override
    public void setCurrentSubscribedTableContext(SubscribedTableContext currentSubscribedTableContext) {
        this.currentSubscribedTableContext = currentSubscribedTableContext;
    }

    @Override
    public void sendUTCOffset(Date date) {
    }

    @Override
    public EncodingScheme getDataEncodingScheme() {
        return ENCODING_SCHEME;
    }

    @Override
    public boolean success() {
        return true;
    }

    @Override
    public void flushDataMessages() {
        // Pushes out whatever DML entries sendDmlOperation has put but not yet flushed.
        getOutputQueue().flushWritingArray(true);
    }

    @Override
    public void sendStartRefresh() {
    }

    @Override
    public EncodingScheme getConversationEncodingScheme() {
        return ENCODING_SCHEME;
    }

    @Override
    public boolean sendColumnDdl(SubscribedTableContext tableContext, ReplicateDdlOperationBase operation) throws ForcefulTerminationException {
        // The cast requires a SubscribedTableContextStatic; any other context type causes a
        // ClassCastException.
        ReplicatedDdlOp op = new ReplicatedDdlOp((SubscribedTableContextStatic) tableContext, operation);
        getOutputQueue().putEntry(op);
        // Unlike DML rows, the DDL entry is flushed right after the put.
        getOutputQueue().flushWritingArray(true);
        return true;
    }

    @Override
    public boolean sendReportPosition(ProgressOperation operation) {
        // The ProgressOp wrapper is queued and flushed at once, the same way as column DDL.
        ProgressOp op = new ProgressOp(operation);
        getOutputQueue().putEntry(op);
        getOutputQueue().flushWritingArray(true);
        return true;
    }

    @Override
    public void sendTransactionInfo(TxHintOperation sourceOperation) {
    }

    @Override
    public void handleColumnDdlsSentSinceFirstDml() throws ForcefulTerminationException, AgentException, DEParseException, CdcConfigurationException {
    }

    @Override
    public void newSubscribedTableContextEvent(SubscribedTableContext subscribedTableContext) {
    }

    @Override
    public void undoSubscribedTableContextEvent(SubscribedTableContext subscribedTableContext) {
    }

    @Override
    public void handleNewDynamicTableStructure(SubscribedTableContext subscribedTableContext) throws ForcefulTerminationException {
    }

    @Override
    public void ensureDynamicTableIdSent(SubscribedTableContext subscribedTableContext) throws ForcefulTerminationException {
        // Dynamic tables get the same per-column type negotiation that statically mapped tables
        // get on load.
        negotiateBetweenSourceAndTarget(subscribedTableContext);
    }

    @Override
    public boolean applyHistoryTableFiltering(SubscriptionOperation subscriptionOperation) {
        return false;
    }

    @Override
    public int sendDmlOperation(SubscriptionOperation subscriptionOperation, List<Lob> remainingLobs) throws SQLException, IOException, ForcefulTerminationException, AgentException, DEParseException, CdcConfigurationException, EvaluationFatalException, DataParseException {
        // Every call reports one row, whatever the operation type.
        int rowCount = 1;
        // Type 'T' operations are not queued. Instead, a W_TRUNCATE_NOT_REPLICATED warning is
        // logged with the table's full name and its Kafka topic.
        if (subscriptionOperation.getOperationType() == 'T') {
            SubscribedTableContextStatic subscribedTableContext = (SubscribedTableContextStatic) subscriptionOperation.getSubscribedTableContext();
            String tableName = subscribedTableContext.getTable().getDbTableName().getFullTableName();
            String topic = subscribedTableContext.getKafkaTopicName();
        EventLogger.logSourceEvent(EventType.W_TRUNCATE_NOT_REPLICATED, new String[]{tableName, topic}, null,
                getSubscriptionName(), this.getClass());
        } else {
            // Queued without a flush; the entry is pushed out by flushDataMessages or by the flush
            // that follows the next control operation.
            getOutputQueue().putEntry(subscriptionOperation);
        }
        return rowCount;
    }

    @Override
    public boolean sendLob(Lob lob, ByteArrayRegion afterImageBytes, boolean lastFragment) {
        return false;
    }

    @Override
    public void staticallyMappedTablesLoadedEvent() {
        // Runs negotiation once for each subscribed table as soon as the static mappings are
        // loaded.
        ArrayList<SubscribedTableContext> subs = mirrorComponent.getSubscribedTableContexts();
        for (SubscribedTableContext subContext : subs) {
            negotiateBetweenSourceAndTarget(subContext);
        }
    }

    @Override
    public void subscriptionStartBookmarkCalculatedEvent() throws ForcefulTerminationException {
        // Both casts assume the component is a MirrorComponent whose subscriber proxy is a
        // KafkaSubscriberProxy.
        KafkaSubscriberProxy subProxy = (KafkaSubscriberProxy) ((MirrorComponent) getPipelineComponent()).getSubscriberProxy();
        // This method opens its own metadata model and closes it in finally, even when a bookmark
        // fails to parse.
        MetadataModel metadataModel = new MetadataModel();
        try {
            SrcSubscriptionBookmarksModel bookmarksModel = metadataModel.getSrcSubscriptionBookmarksModel();

            // may be many bookmarks for each table under control
            ArrayList<SubscribedTableContext> subs = mirrorComponent.getSubscribedTableContexts();
            for (SubscribedTableContext subContext : subs) {
                // The lookup uses the proxy's target id, the table id and the MIRROR bookmark
                // type. It can return several rows for one table, each carrying its own journal
                // id.
                ArrayList<SrcSubscriptionBookmarks> journalBookmarkRows = bookmarksModel.queryBySubIdAndTableIdAndBookmarkType(
                        subProxy.getTgtID(), subContext.getTableID(), JournalBookmark.JournalBookmarkType.MIRROR.getBookmarkTypeValue());
                for (SrcSubscriptionBookmarks bookmarkRow : journalBookmarkRows) {
                    int journalId = bookmarkRow.getJournalId();
                    byte[] journalBookmarkBytes = bookmarkRow.getJournalBookmark();
                    JournalBookmark bookmark;
                    try {
                        // A stored bookmark that cannot be parsed stops the subscription, because
                        // the format error is wrapped in a ForcefulTerminationException.
                        bookmark = JournalBookmark.parseBookmark(journalBookmarkBytes);
                    } catch (CdcBookmarkFormatException e) {
                        throw new ForcefulTerminationException(e);
                    }
                    // Each stored row becomes one StartupOp and is flushed at once; a table with
                    // no rows adds nothing to the queue.
                    outputQueue.putEntry(new StartupOp(subProxy, (SubscribedTableContextStatic) subContext,
                            bookmark, journalId));
                    outputQueue.flushWritingArray(true);
                }
            }
        } finally {
            metadataModel.close();
        }
    }

    @Override
    public boolean isTableRefreshed() {
        return this.tableRefreshed;
    }

    @Override
    public void tableRefreshCompletedEvent(SubscribedTableContext context) {
        // The context argument is not used: any table's refresh completing sets the node-wide
        // flag.
        tableRefreshed = true;
    }

    @Override
    public void setTableRefreshed(boolean value) {
        this.tableRefreshed = value;
    }

    @Override
    public void sendSubCommit(int journalId, DatabaseOperation operation) {
    }

    @Override
    public void sendJournalID(String name, int id) {
    }

    @Override
    public void startReplicationEvent() throws ForcefulTerminationException {
    }

    @Override
    public void negotiateBetweenSourceAndTarget(SubscribedTableContext table) {
        // For each column, the network type is derived with MBCS auto-mapping ON and the column's
        // user-overridden handling, then stored on the column before the switch inspects it.
        for (SubscribedDbColumn column : table.getDbTableColumns()) {
            MbcsAutoMappingCharacterTranslation mbcsAutoMappingCharacterTranslation = column.getMbcsAutoMappingCharacterTranslation();
            TsDatatype tsDatatype = column.getTsDatatype();
            int ntype = tsDatatype.getNetworkDatatype(MbcsAutoMapping.ON, mbcsAutoMappingCharacterTranslation.getUserOverriddenMbcsAutomappingDataHandling());
            column.setNetworkDataType(ntype);
            // network types 6 and 23 are sent as UTF-8
            switch (ntype) {
                case NetworkDatatype.CHAR:
                case NetworkDatatype.VARCHAR:
                    column.getMbcsAutoMappingCharacterTranslation().markSendAsUtf8();
                    break;
            }
        }
    }

    @Override
    public void tableSchemaChangedEvent(SubscribedTableContext table) throws ForcefulTerminationException {
        // Schema changes are not supported for Kafka and stop the subscription.
        throw new ForcefulTerminationException(ResourceKey.KafkaNotImplemented);
    }

    @Override
    public void replicatedDdlEvent(ReplicateDdlOperation operation) throws ForcefulTerminationException {
    }

    @Override
    public SubscribedTableContext getSubscribedTableContext(long tableId) throws ForcefulTerminationException {
        // Lookup by table id is not supported here and always throws.
        throw new ForcefulTerminationException(ResourceKey.KafkaNotImplemented);
    }

    @Override
    public void sendEndRefresh() {
    }

    @Override
    public void sendCommit(int journalId, DatabaseOperation sourceOperation) {
    }

    @Override
    public void tableStateChangedEvent(SubscribedTableContext subscribedTableContext) throws ForcefulTerminationException {
        // Table state changes stop the subscription in the same way as schema changes.
        throw new ForcefulTerminationException(ResourceKey.KafkaNotImplemented);
    }

    @Override
    public void tableLoadReadyEvent(SubscribedTableContext subscribedTableContext) {
    }

    @Override
    public void tableLoadEndedEvent(SubscribedTableContext subscribedTableContext) {
    }

    @Override
    public void dynamicTableUnconfiguredEvent(TableNamesIdentity tableIdentity, SrcDescribedTables undescribedTable) throws ForcefulTerminationException {
    }

    @Override
    public DebugCategories getDebugCategory() {
        return DebugCategories.SOURCE;
    }

    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
        // The node always creates exactly one job.
        PipelineJob job = new KafkaMirrorPipelineJob();
        List<PipelineJob> result = new ArrayList<>(1);
        result.add(job);
        return result;
    }

    @Override
    protected CdcQueue<SubscriptionOp> delegateCreateOutputQueue() {
        // The queue is created lazily and then reused, so repeated calls return the same instance.
        // Its size comes from TsProperties, its name is "Log Entry Queue:" plus the controller id,
        // and it shares the node's stop-request state.
        if (outputQueue == null) {
            outputQueue = new MemoryEstimatableBufferedQueue<SubscriptionOp>(new Queue<>(TsProperties.getCdcQueueSize(),
                    "Log Entry Queue:" + getController().getId(), getStopRequestState(), DebugCategories.SOURCE));
        }
        return outputQueue;
    }

    @Override
    public void sendStop() {
        StopOp stopOp = new StopOp();
        // sendStop uses the field directly, so the output queue must already have been created by
        // delegateCreateOutputQueue.
        outputQueue.putEntry(stopOp);
        outputQueue.flushWritingArray(true);
    }

    @Override
    public SubscriptionOperation getSubscriptionOperation() {
        // A new operation object is built on every call.
        return new SubscriptionOperation(false);
    }
}
