/*
 * Declares a callback that receives a subscription name and the RemoteReaderController whose
 * pipeline has started.
 */
package com.galtetix.ts.reader;

import com.galtetix.ts.engine.component.source.RemoteReaderController;

public abstract class RemoteReaderPipelineStartedListener {
    public abstract void remoteReaderSubscriptionPipelineStarted(String subscriptionName,
        RemoteReaderController controller);
}
