/*
 * Kafka operation that also exposes the target operation it was created from.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;

public interface KafkaTargetOperation extends KafkaOperation {
    public TargetOperationIf getOriginalTargetOperation();
}
