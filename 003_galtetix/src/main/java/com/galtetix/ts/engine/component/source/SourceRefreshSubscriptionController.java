package com.galtetix.ts.engine.component.source;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.engine.config.source.SourceConfiguration;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.replication.RefreshComponent;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.source.subscription.SubscriptionOp;
import com.galtetix.ts.util.PipelineStopRequestState;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Table refresh controller (source side)
 */
@TsStatisticProvider
public class SourceRefreshSubscriptionController extends AbstractSourcePipelineController
{
    /**
     * the refresh component of this pipeline
     */
    private PipelineComponent<SourceOperation, SubscriptionOp> dataChannelComponent;

    /**
     * true means that all tables are refresh , false for the corresponding table filter
     */
    private boolean refreshAll;


    /**
     * Initialize the new refresh Subscription controller.
     * @param pipelineStopRequest Is the subscription stop requested
     * @param subscrName the subscription name
     * @param comm_proxy Subscription Communication proxy with the subscription manager
     */
    public SourceRefreshSubscriptionController(PipelineStopRequestState pipelineStopRequest, String subscrName, SubscriberProxy comm_proxy, boolean refreshAll)
    {
        super(pipelineStopRequest, subscrName, comm_proxy);
        // Fixed for the controller's lifetime; callers read it through isRefreshAll.
        this.refreshAll = refreshAll;
    }

    /**
     * Creates the pipeline refresh component
     */
    @Override
    public void createPipeline() throws CdcException, SQLException
    {
        SourceConfiguration sourceComponentConfiguration = getComponentConfiguration();

        // Only assignment of the component; initializePipeline, startSubscription and getModerator
        // depend on it.
        dataChannelComponent = sourceComponentConfiguration.createRefreshComponent(this);
    }//createPipeline


    /**
     * Get the components of this pipeline
     *
     * @return List<SubscriptionComponent>
     */
    @Override
    public  List<PipelineComponent<?, ?>> getPipelineComponents()
    {
        var components = new ArrayList<PipelineComponent<?, ?>>();
        // No null check: before createPipeline the list holds a single null element.
        components.add(dataChannelComponent);
        return components;
    }//getPipelineComponents


    /**
     * Get the head component of this pipeline
     *
     * @return The refresh component
     */
    @Override
    public PipelineComponent<?, ?> getPipelineHead()
    {
        // One component only, so head and tail are the same object.
        return dataChannelComponent;
    }//getPipelineHead

    /**
     * Get the tail component of this pipeline
     *
     * @return The refresh component
     */
    @Override
    public PipelineComponent<?, ?> getPipelineTail()
    {
        return dataChannelComponent;
    }//getPipelineTail

    /**
     * Get the refresh component of this pipeline
     * @return the refresh component
     */
    @TsStatistic
    public RefreshComponent getModerator ()
    {
        // The cast assumes createRefreshComponent returns a RefreshComponent, otherwise it throws
        // ClassCastException; before createPipeline it returns null.
        return (RefreshComponent) dataChannelComponent;
    }

    /**
     * Initializes the refresh component
     */
    @Override
    public void initializePipeline() throws CdcException, SQLException
    {
        // Null input because the refresh component is the head with nothing upstream.
        dataChannelComponent.initializeComponent(null);
    }//initializePipeline

    /**
     * Get the Subscription role
     * @return SOURCE
     */
    public SubscriptionRole getSubscriptionRole()
    {
        return SubscriptionRole.SOURCE;
    }//getSubscriptionRole

    /**
     * Start the current subscription<br/>The refresh component is created when createPipeline () is
     * called.
     * @throws CdcException
     */
    public void startSubscription() throws CdcException
    {
        // Requires createPipeline and initializePipeline to have run, or this throws
        // NullPointerException.
        dataChannelComponent.startComponent();
    }//startSubscription

    /**
     * Get the refreshAll flag for the replicator component. True means that the start bookmark is the same for all tables
     * @return True for a full refresh. False for a table by tbale refresh
     */
    public boolean isRefreshAll()
    {
        // True means one start bookmark applies to all tables; false means each table has its own.
        return refreshAll;
    }

}//SourceRefreshSubscriptionController
