/*
 * A marker interface that adds nothing to PipelineController.
 */
package com.galtetix.ts.kafka.txconsistentconsumer.pipeline;

import com.galtetix.ts.engine.component.PipelineController;

public interface TxConsistentConsumerPipelineControllerIf extends PipelineController {

}
