/*
 * Refresh-side component for a Kafka subscription. It requires a
 * KafkaRefreshSubscriptionController and builds a pipeline holding exactly one KafkaRefreshNode,
 * which it also stores in the inherited refreshNode field.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.source.replication.RefreshComponent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@TsStatisticProvider("RefreshComponent")
public class KafkaRefreshComponent extends RefreshComponent {

    public KafkaRefreshComponent(SourcePipelineController controller) {
        super(controller);
        // The superclass constructor has already run before this cast, which throws
        // ClassCastException for any other controller type.
        this.controller = (KafkaRefreshSubscriptionController) controller;
    }

    private final KafkaRefreshSubscriptionController controller;

    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
        List<PipelineNode<?, ?>> result = new ArrayList<>();
        refreshNode = new KafkaRefreshNode(this);
        result.add(refreshNode);
        return result;
    }
}
