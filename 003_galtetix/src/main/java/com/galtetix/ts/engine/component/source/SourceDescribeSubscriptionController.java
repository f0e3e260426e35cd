package com.galtetix.ts.engine.component.source;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.SubscriptionRole;
import com.galtetix.ts.engine.config.source.SourceConfiguration;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.source.subscription.SubscriptionOp;
import com.galtetix.ts.util.PipelineStopRequestState;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Control class for un describeX (source side)
 */
public class SourceDescribeSubscriptionController extends AbstractSourcePipelineController
{
    /**
     * the data channel component for the describe commands
     */
    private PipelineComponent<SourceOperation, SubscriptionOp> dataChannelComponent;


    /**
     * Initialize the new Subscription controller.
     *
     */

    public SourceDescribeSubscriptionController(PipelineStopRequestState pipelineStopRequest, String subscrName, SubscriberProxy comm_proxy)
    {
        // Holds no state of its own beyond the single component created in createPipeline.
        super(pipelineStopRequest, subscrName, comm_proxy);
    }

    /**
     * Creates the pipeline describe data channel component
     */
    @Override
    public void createPipeline() throws CdcException, SQLException
    {
        SourceConfiguration sourceComponentConfiguration = getComponentConfiguration();

        // This is the only place the component is assigned; initializePipeline and
        // startSubscription dereference it, so this must run first.
        dataChannelComponent = sourceComponentConfiguration.createDescribeDataChannelComponent(this);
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
        // Unlike the remote reader there is no null check: before createPipeline the list holds
        // one null element.
        components.add(dataChannelComponent);
        return components;
    }//getPipelineComponents


    /**
     * Get the head component of this pipeline
     *
     * @return The data channel component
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
     * @return The data channel component
     */
    @Override
    public PipelineComponent<?, ?> getPipelineTail()
    {
        return dataChannelComponent;
    }//getPipelineTail

    /**
     * Initializes the data channel component
     */
    @Override
    public void initializePipeline() throws CdcException, SQLException
    {
        // Null input because the data channel is the head with nothing upstream.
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
     * Start the current subscription<br/>The data channel component is created when createPipeline () is
     * called.
     * @throws CdcException
     */
    public void startSubscription() throws CdcException
    {
        // Requires createPipeline and initializePipeline to have run, or this throws
        // NullPointerException.
        dataChannelComponent.startComponent();
    }//startSubscription

}//SourceDescribeSubscriptionController
