/*
 * Supplies the three Kafka target stages: a formatter that turns TargetOperationIf into
 * KafkaOperation, an apply component that passes KafkaOperation on, and a writer that consumes it.
 * Only the writer depends on settings. It reads the Kafka target type from the controller's
 * publisher proxy and picks an HTTP writer for the REST type or a binary writer for the ZooKeeper
 * and broker types.
 */
package com.galtetix.ts.engine.config.target;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.target.TargetSubscriptionKafkaApplyController;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.target.apply.kafka.KafkaTargetApplyComponent;
import com.galtetix.ts.target.apply.kafka.KafkaTargetBinaryWriterComponent;
import com.galtetix.ts.target.apply.kafka.KafkaTargetFormatterComponent;
import com.galtetix.ts.target.apply.kafka.KafkaTargetHTTPWriterComponent;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy.KafkaTargetType;

import static com.galtetix.ts.target.publication.KafkaTargetPublisherProxy.KafkaTargetType.KAFKA_BROKER_TARGET;
import static com.galtetix.ts.target.publication.KafkaTargetPublisherProxy.KafkaTargetType.KAFKA_REST_TARGET;
import static com.galtetix.ts.target.publication.KafkaTargetPublisherProxy.KafkaTargetType.KAFKA_ZOOKEEPER_TARGET;

public class KafkaTargetConfiguration extends AnyTargetConfiguration {

    public PipelineComponent<KafkaOperation, Object> createKafkaWriterComponent(TargetSubscriptionKafkaApplyController actor) {

        // The cast throws ClassCastException unless the controller's publisher proxy is a
        // KafkaTargetPublisherProxy.
        KafkaTargetType kafkaTargetType = ((KafkaTargetPublisherProxy) actor.getTargetPublisherProxy()).getKafkaTargetType();

        if (kafkaTargetType == KAFKA_REST_TARGET) {
            return new KafkaTargetHTTPWriterComponent(actor);
        } else if (kafkaTargetType == KAFKA_ZOOKEEPER_TARGET || kafkaTargetType == KAFKA_BROKER_TARGET ) {
            return new KafkaTargetBinaryWriterComponent(actor);
        } else {
            // Any other type ends here, including null, since the comparisons use ==. The message
            // reads the type again and appends it, so a null type shows as "null".
            throw new NecessityException("The Type of Kafka Target Type is unknown / not supported. " + ((KafkaTargetPublisherProxy) actor.getTargetPublisherProxy()).getKafkaTargetType());
        }
    }

    public PipelineComponent<KafkaOperation, KafkaOperation> createKafkaApplyComponent(TargetSubscriptionKafkaApplyController actor) {
        return new KafkaTargetApplyComponent(actor);
    }

    /**
     * The formatter is built for every controller, whatever the target type.
     */
    public PipelineComponent<TargetOperationIf, KafkaOperation> createKafkaAvroFormatterComponent(TargetSubscriptionKafkaApplyController actor) {
        return new KafkaTargetFormatterComponent(actor);
    }
}
