/*
 * Adds three stages for a Kafka target on top of the generic target configuration: a formatter
 * from TargetOperationIf to KafkaOperation, an apply stage from KafkaOperation to KafkaOperation,
 * and an HTTP writer from KafkaOperation to Object. All three take
 * TargetSubscriptionKafkaApplyController directly, so no cast is needed. None declares
 * CdcException or SQLException.
 */
package com.galtetix.ts.engine.config.target;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.target.TargetSubscriptionKafkaApplyController;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.target.apply.kafka.KafkaTargetApplyComponent;
import com.galtetix.ts.target.apply.kafka.KafkaTargetFormatterComponent;
import com.galtetix.ts.target.apply.kafka.KafkaTargetHTTPWriterComponent;

public class KafkaTargetConfiguration extends AnyTargetConfiguration{
	//Target Kafka Writer Subclasses:
	public PipelineComponent<KafkaOperation, Object> createKafkaWriterComponent(TargetSubscriptionKafkaApplyController controller) {
		// Its KafkaOperation input matches the output of createKafkaApplyComponent, and it ends
		// the chain with Object output.
		return new KafkaTargetHTTPWriterComponent(controller);

	}
	
	//Target Kafka Apply Subclasses:
	public PipelineComponent<KafkaOperation, KafkaOperation> createKafkaApplyComponent(TargetSubscriptionKafkaApplyController controller) {
			// Input and output are both KafkaOperation, so this stage sits between the formatter
			// and the writer without changing the element type.
			return new KafkaTargetApplyComponent(controller);

	}
	
    //Target Kafka Avro Formatter Subclass:
	public PipelineComponent<TargetOperationIf, KafkaOperation> createKafkaAvroFormatterComponent(TargetSubscriptionKafkaApplyController controller) {
		// Starts the chain by turning the generic TargetOperationIf items into KafkaOperation.
		return new KafkaTargetFormatterComponent(controller);
		
	}
}
