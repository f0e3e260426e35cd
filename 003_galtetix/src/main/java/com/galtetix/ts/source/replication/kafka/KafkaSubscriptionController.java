/*
 * Builds and wires the Kafka-bound part of a source subscription: a moderator, a formatter that
 * turns subscription operations into KafkaOperation items, and a writer that consumes them.
 * createSourcePipeline must run before initializeSourcePipeline, startSubscription,
 * initializeScraperPipeline or getModerator, because those call methods on the three fields it
 * sets. Initialization chains each component to its predecessor in moderator, formatter, writer
 * order, and initializeScraperPipeline joins the inherited scraper component to the moderator. On
 * a start with an unconfirmed mirror bookmark, it adds a MIRROR bookmark row for each journal and
 * static table pair that has none yet.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.engine.ReplicationProperties;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.engine.config.source.SourceConfiguration;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.generated.SrcDescribedTables;
import com.galtetix.ts.metadata.generated.SrcSubscriptionBookmarks;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcSubscriptionBookmarksModel;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.source.replication.MirrorComponent;
import com.galtetix.ts.source.replication.ModeratorComponent;
import com.galtetix.ts.source.rules.SubscriptionScopeCheckingRules;
import com.galtetix.ts.source.subscription.SubscribedTableContextStatic;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.source.subscription.SubscriptionOp;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.PipelineStopRequestState;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Source replication subscription controller for Kafka targets.
 *
 */
@TsStatisticProvider("SourceMirrorSubscriptionController")
public class KafkaSubscriptionController extends SourceMirrorSubscriptionController  {
    /**
     * Set by createSourcePipeline and null until then, which getPipelineComponents tolerates.
     */
    private ModeratorComponent moderator;                                 // Normally SCRAPER output queue goes to MODERATOR.
    private PipelineComponent<SubscriptionOp,KafkaOperation> formatter;
    private PipelineComponent<KafkaOperation,Object> writer;

    public KafkaSubscriptionController(byte activity,
           String subscriptionName, DBConnectionManager sourceDatabase,
           SubscriptionScopeCheckingRules scopeCheckingRules,
           MultiJournalBookmark startBookmark, PipelineStopRequestState stopRequestState
    ) {
        super(activity, subscriptionName, sourceDatabase, scopeCheckingRules, startBookmark, stopRequestState );
    }

    public KafkaSubscriptionController(byte activity,
           String subscriptionName, DBConnectionManager sourceDatabase,
           MultiJournalBookmark startBookmark, RecursionPreventionInfo recursionPreventionInfo,
           SubscriptionScopeCheckingRules scopeCheckingRules,
           ReplicationProperties replicationProperties, SubscriberProxy subscriberProxy)
           throws CdcException {
        super(activity, subscriptionName, sourceDatabase,
                startBookmark, recursionPreventionInfo,
                scopeCheckingRules, replicationProperties, subscriberProxy);
    }

    public KafkaSubscriptionController(MetadataModel metadataModel, SubscriberProxy subscriberProxy) {
        super(metadataModel, subscriberProxy);
    }


    @Override
    public List<PipelineComponent<?,?>> getPipelineComponents()
    {
        List<PipelineComponent<?,?>> result = new ArrayList<>();
        // Inherited components come first, then moderator, formatter and writer in data-flow
        // order, skipping any not yet created; getPipelineTail relies on this order.
        result.addAll(super.getPipelineComponents());
        if (moderator != null)
            result.add(moderator);
        if (formatter != null)
            result.add(formatter);
        if (writer != null)
            result.add(writer);
        return result;
    }

    @Override
    public PipelineComponent<?,?> getPipelineTail()
    {
        List<PipelineComponent<?,?>> pipelineComponents = getPipelineComponents();
        // Once all three are created the tail is the writer; an empty list gives null rather than
        // an exception.
        return pipelineComponents.size() > 0 ? pipelineComponents.get(pipelineComponents.size() - 1) : null;
    }

    @Override
    protected void createSourcePipeline() throws CdcException, SQLException {
        SourceConfiguration sourceConfig = getComponentConfiguration();
        // All three are created from the same source configuration, each given this controller.
        moderator = sourceConfig.createMirrorComponentForFormatterAndWriterPipeline(this);
        formatter = sourceConfig.createFormatterComponent(this);
        writer  = sourceConfig.createWriterComponent(this);
    }

    @Override
    public void initializeSourcePipeline() throws CdcException, SQLException {
        // The moderator gets no predecessor here; its link to the scraper is made separately in
        // initializeScraperPipeline.
        moderator.initializeComponent(null);
        formatter.initializeComponent(moderator);
        writer.initializeComponent(formatter);
    }

    @Override
    public void startSubscription() throws CdcException
    {
        moderator.startComponent();
        formatter.startComponent();
        writer.startComponent();
    }

    /**
     * Nothing is done for an unconfigured table.
     */
    @Override
    protected void delegateDynamicTableUnconfigured(TableNamesIdentity tableIdentity, SrcDescribedTables undescribedTable)
        throws ForcefulTerminationException {
    }

    public static String computeTopicName(String topicPrefix, String instanceName, String subName, String databaseName,
                                          DbTableName dbTableName)
    {
        // Splits the table name into schema and table parts before delegating, so dbTableName must
        // not be null.
        return Utils.computeKafkaTopicName(topicPrefix, instanceName, subName,  databaseName,
                                                 dbTableName.getSchemaName(), dbTableName.getTableName());
    }

    @Override
    public void initializeScraperPipeline() throws CdcException, SQLException
    {
        super.initializeScraperPipeline();
        // Runs after the inherited initialization; links scraper and moderator in both directions,
        // then binds the moderator's input queue to the scraper output meant for it.
        moderator.setPredecessorComponent(scraperComponent);
        scraperComponent.setSuccessorComponent(moderator);
        moderator.getInputNode().bindInputQueue(scraperComponent.getOutputNode(moderator));
    }

    @Override
    public MirrorComponent getModerator()
    {
        // The cast assumes the configuration built a MirrorComponent; any other moderator type
        // throws ClassCastException here.
        return (MirrorComponent) this.moderator;
    }

    @TsStatistic
    public PipelineComponent<SubscriptionOp, KafkaOperation> getFormatter() {
        return formatter;
    }

    @TsStatistic
    public PipelineComponent<KafkaOperation, Object> getWriter() {
        return writer;
    }

    // Makes sure a MIRROR bookmark row exists for every journal of the start
    // bookmark and every subscribed static table.
    @Override
    protected void hookStartWithUnconfirmedMirrorBookmark(MultiJournalBookmark startBookmark)
    {
        // This uses a metadata model of its own, and all inserts below are committed together at
        // the end, after which the model is closed.
        MetadataModel metadataModel = new MetadataModel();

        SrcSubscriptionBookmarksModel model = metadataModel.getSrcSubscriptionBookmarksModel();

        // Bookmark rows are keyed by the subscriber proxy's target id.
        int subscriptionId = this.getSubscriberProxy().getTgtID();

        int bookmarkTypeValue = JournalBookmark.JournalBookmarkType.MIRROR.getBookmarkTypeValue();
        // Existing MIRROR rows for this subscription, used below to skip pairs that already have a
        // row.
        ArrayList<SrcSubscriptionBookmarks> allMirrorBookmark = model.queryBySubIdAndBookmarkType(subscriptionId,
                bookmarkTypeValue);

        // orders by journal id, then by described table id.
        SortedSet<SrcSubscriptionBookmarks> allMirrorBookmarksSet = new TreeSet<>(
            new Comparator<SrcSubscriptionBookmarks>() {
                @Override
                public int compare(SrcSubscriptionBookmarks o1, SrcSubscriptionBookmarks o2) {
                    int jid1 = o1.getJournalId();
                    int jid2 = o2.getJournalId();
                    // Journal id decides first, table id second; for example journal 0 table 7
                    // sorts before journal 1 table 2, and journal 1 table 5 after journal 1 table
                    // 3.
                    if (jid1 - jid2 != 0) {
                        return jid1 - jid2;
                    }
                    int tid1 = o1.getDescribedTableId();
                    int tid2 = o2.getDescribedTableId();
                    return tid1 - tid2;
                }
            }
        );
        // Membership in this set uses the comparator, so rows count as equal when journal and
        // table ids match, whatever their bookmark bytes, offset or partition.
        allMirrorBookmarksSet.addAll(allMirrorBookmark);

        // One row object is filled in and passed to every insert; subscription, type, offset 0 and
        // partition 0 stay fixed while journal, bookmark and table change.
        SrcSubscriptionBookmarks row = new SrcSubscriptionBookmarks();
        row.setSubscriptionId(subscriptionId);
        row.setBookmarkType(bookmarkTypeValue);
        row.setKafkaOffset(0L);
        row.setKafkaPartition(0);

        // loop over start bookmark's journalIds.  for each journal,
        // we'll loop over subscribed static tables.
        // if we don't already have an entry for that table and this
        // journal, we'll add one.
        int numJournals = startBookmark.getScrapedJournals().getNumJournals();
        // Journal ids are taken as 0 to numJournals - 1; with 2 journals and 3 static tables, up
        // to 6 rows are inserted.
        for (int jrnId = 0; jrnId < numJournals ; ++jrnId)
        {
            JournalBookmark bookmark = startBookmark.getJournalBookmark(jrnId);
            byte[] bookmarkBytes = bookmark.getBytes();
            row.setJournalId(jrnId);
            row.setJournalBookmark(bookmarkBytes);
            // The static table list is fetched again for each journal.
            ArrayList<SubscribedTableContextStatic> staticTableContexts =  getSubscriberProxy().getSubscribedStaticTables();
            for( SubscribedTableContextStatic tableContext : staticTableContexts)
            {
                int tableId = tableContext.getTableID();
                row.setDescribedTableId(tableId);
                // An existing row is kept even when its stored bookmark differs from the start
                // bookmark, since only the two ids are compared.
                if (!allMirrorBookmarksSet.contains(row))
                    model.insert(row);
            }
        }
        // Inserts become visible together only here, after every journal has been processed.
        metadataModel.commit();
        metadataModel.close();
    }
}

// Local Variables:
// mode: java
// c-basic-offset: 4
// tab-width: 4
// End:
