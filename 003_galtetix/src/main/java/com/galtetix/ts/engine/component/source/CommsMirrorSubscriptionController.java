package com.galtetix.ts.engine.component.source;

import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.datamanagement.DBConnectionManager;
import com.galtetix.ts.engine.ReplicationProperties;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.config.source.SourceConfiguration;
import com.galtetix.ts.exception.ForcefulTerminationException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.generated.SrcDescribedTables;
import com.galtetix.ts.metadata.generated.TableNamesIdentity;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.cdc.RecursionPreventionInfo;
import com.galtetix.ts.source.replication.MirrorComponent;
import com.galtetix.ts.source.rules.SubscriptionScopeCheckingRules;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.util.PipelineStopRequestState;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A concrete controller for the overall mirror subscription pipeline.  It is created on a source
 * pipeline.
 */
@TsStatisticProvider("SourceMirrorSubscriptionController")
public class CommsMirrorSubscriptionController extends SourceMirrorSubscriptionController {

    /**
     * This stays null until createSourcePipeline runs. initializeSourcePipeline,
     * initializeScraperPipeline, startSubscription and delegateDynamicTableUnconfigured
     * dereference it, so they need that step first.
     */
    protected MirrorComponent dataChannelComponent;

    /**
     * Constructor for CommsMirrorSubscriptionController.
     * @param activity the current activity for this subscription
     * @param subscriptionName the name of the mirror subscription, used for logging.
     * @param sourceDatabase a class for managing database connections to the customer database.
     * @param scopeCheckingRules the list of tables to replicate to the target.
     * @param startBookmark the position in the journal from which to start replication, null if none.
     * @param stopRequestState A global state flag for controlling the pipeline.
     */
    public CommsMirrorSubscriptionController(byte activity, String subscriptionName, DBConnectionManager sourceDatabase, SubscriptionScopeCheckingRules scopeCheckingRules, MultiJournalBookmark startBookmark, PipelineStopRequestState stopRequestState) {
        super(activity, subscriptionName, sourceDatabase, scopeCheckingRules, startBookmark, stopRequestState);
        // Both rule-taking constructors keep the given rules for the mirror moderator. The proxy
        // constructor takes them from getScopeRulesForScraperManager instead.
        this.scopeCheckingRulesForMirrorModerator = scopeCheckingRules;
    }

    /**
     * Constructor for CommsMirrorSubscriptionController.
     * @param activity the current activity for this subscription
     * @param subscriptionName the name of the mirror subscription, used for logging.
     * @param sourceDatabase a class for managing database connections to the customer database.
     * @param startBookmark the position in the journal from which to start replication, null if none.
     * @param recursionPreventionInfo the recursion prevention settings for this subscription.
     * @param scopeCheckingRules the list of tables to replicate to the target.
     * @param replicationProperties The replication properties object containing replication settings for this subscription.
     * @param subscriberProxy An identification session proxy for this subscription in the subscriber.
     * @throws CdcException on configuration errors
     */
    public CommsMirrorSubscriptionController(byte activity, String subscriptionName,
        DBConnectionManager sourceDatabase, MultiJournalBookmark startBookmark, RecursionPreventionInfo recursionPreventionInfo,
        SubscriptionScopeCheckingRules scopeCheckingRules, ReplicationProperties replicationProperties, SubscriberProxy subscriberProxy) throws CdcException {
        super(activity, subscriptionName,
            sourceDatabase, startBookmark, recursionPreventionInfo, scopeCheckingRules, replicationProperties, subscriberProxy);
        this.scopeCheckingRulesForMirrorModerator = scopeCheckingRules;
    }

    /**
     * Create the pipeline context from a subscriber proxy.
     * @param subscriberProxy The subscriber proxy going to the target.
     */
    public CommsMirrorSubscriptionController(SubscriberProxy subscriberProxy) {
        // subscriberProxy is dereferenced here, so it must not be null.
        super(subscriberProxy.getMetadataModel(), subscriberProxy);
        this.scopeCheckingRulesForMirrorModerator = getScopeRulesForScraperManager();
    }
    
    @Override
    public MirrorComponent getModerator() {
        return dataChannelComponent;
    }

    @Override
	protected void createSourcePipeline() throws CdcException, SQLException {
        SourceConfiguration sourceComponentConfiguration = getComponentConfiguration();
        // The configuration must return a MirrorComponent, or this cast throws ClassCastException.
        dataChannelComponent = (MirrorComponent)sourceComponentConfiguration.createMirrorComponent(this);
	}

    @Override
	public void initializeSourcePipeline() throws CdcException, SQLException {
        // The data channel starts with no predecessor. It is linked to the scraper in
        // initializeScraperPipeline.
        dataChannelComponent.initializeComponent(null);
	}

    @Override
	public void initializeScraperPipeline() throws CdcException, SQLException {
        // The wiring below uses scraperComponent, so the superclass step runs first.
        super.initializeScraperPipeline();
        dataChannelComponent.setPredecessorComponent(scraperComponent);
        scraperComponent.setSuccessorComponent(dataChannelComponent);
        // The components are linked both ways, then the data channel reads from the scraper output
        // node created for it.
        dataChannelComponent.getInputNode().bindInputQueue(scraperComponent.getOutputNode(dataChannelComponent));
	}

    @Override
	public void startSubscription() throws CdcException {
        dataChannelComponent.startComponent();
	}

    @Override
	public List<PipelineComponent<?, ?>> getPipelineComponents() {
        List<PipelineComponent<?, ?>> result = new ArrayList<PipelineComponent<?, ?>>();
        // Superclass components come first and the data channel last, matching getPipelineTail.
        result.addAll(super.getPipelineComponents());
        if (dataChannelComponent != null)
            result.add(dataChannelComponent);
        return result;
	}

    @Override
	public PipelineComponent<?, ?> getPipelineTail() {
        // The tail is the furthest component created so far: data channel, then scraper, then
        // null.
        if (dataChannelComponent != null)
            return dataChannelComponent;
        if (scraperComponent != null)
            return scraperComponent;
        return null;
	}

    @Override
    protected void delegateDynamicTableUnconfigured(TableNamesIdentity tableIdentity, SrcDescribedTables undescribedTable) throws ForcefulTerminationException {
        // Unconfigured table events go to the mirror node of the data channel.
        dataChannelComponent.getMirrorNode().dynamicTableUnconfiguredEvent(tableIdentity, undescribedTable);
    }
    
}
