/*
 * Subscription-scoped pipeline component holding a single KafkaTargetApplyNode; during
 * initialization each of its nodes is wired to the predecessor component's output node at the same
 * index.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class KafkaTargetApplyComponent extends AbstractPipelineComponent<KafkaOperation, KafkaOperation>
{

    public KafkaTargetApplyComponent(PipelineController controller)
    {
        super(controller, "Kafka Target Apply", Scope.SUBSCRIPTION, DebugCategories.APPLY,
                controller.getPipelineStopRequestState());
    }

    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException
    {
        List<PipelineNode<?, ?>> nodes = new ArrayList<PipelineNode<?, ?>>();
        // Exactly one node is created, so initializeNodes pairs it with the predecessor's output
        // node 0.
        nodes.add(new KafkaTargetApplyNode(this));
        return nodes;
    }

    @Override
    protected void initializeNodes(PipelineComponent<?, KafkaOperation> predecessor) throws SQLException, CdcException
    {
        PipelineNode<?, ?>[] nodes = getComponentNodes();
        for (int i = 0; i < nodes.length; i++)
        {
            // The cast holds because delegateCreatePipelineNodes adds only KafkaTargetApplyNode
            // instances; node i reads from predecessor output node i, so the predecessor must
            // expose at least as many output nodes as this component has.
            KafkaTargetApplyNode applyNode = (KafkaTargetApplyNode)nodes[i];
            applyNode.initializeNode(predecessor.getOutputNode(i));
        }
    }
}
