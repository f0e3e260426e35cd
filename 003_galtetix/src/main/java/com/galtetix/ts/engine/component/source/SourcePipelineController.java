package com.galtetix.ts.engine.component.source;

import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.source.subscription.SubscriberProxy;

/**
 * Represents an object that control the components of a subscription pipeline
 */
public interface SourcePipelineController extends PipelineController
{
    /**
     * Get the object that encapsulates the communication with the subscription manager
     * @return The controller used to communicate with the Subscription Manager
     */
    public SubscriberProxy getSubscriberProxy();
}//interface SourcePipelineController
