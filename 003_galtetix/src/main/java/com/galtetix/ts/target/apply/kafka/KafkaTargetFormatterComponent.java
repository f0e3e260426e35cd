/*
 * Turns target operations into Kafka operations using one AvroJsonTargetFormatterNode per image
 * builder thread, followed by an HTTPSupervisorNode as the last node. Formatter node i reads from
 * the predecessor's output node i, and the supervisor is not initialized here. No single input or
 * output node is named; KafkaTargetApplyNode merges the formatter nodes' output queues itself.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.source.replication.kafka.HTTPSupervisorNode;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class KafkaTargetFormatterComponent extends AbstractPipelineComponent<TargetOperationIf, KafkaOperation>
{

    public KafkaTargetFormatterComponent(PipelineController controller)
    {
        super(controller, "Kafka Target Formatter", Scope.SUBSCRIPTION, DebugCategories.APPLY,
                controller.getPipelineStopRequestState());
    }

    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException
    {
        List<PipelineNode<?, ?>> list = new ArrayList<PipelineNode<?, ?>>();
        int numPipelines = ((TargetPipelineController)getPipelineController()).getNumImageBuilderThreads();

        for (int i = 0; i < numPipelines; i++)
        {
            list.add(new AvroJsonTargetFormatterNode(this, i));
        }

        // The supervisor must stay last, because initializeNodes and KafkaTargetApplyNode both
        // skip the final node and cast the rest to formatter nodes.
        list.add(new HTTPSupervisorNode(this));

        return list;
    }

    @Override
    protected void identifyInputOutputNodes()
    {
        inputNode = null;
        outputNode = null;
    }

    @Override
    protected void initializeNodes(PipelineComponent<?, TargetOperationIf> predecessor)
            throws SQLException, CdcException
    {
        PipelineNode<?, ?>[] nodes = getComponentNodes();
        // Stops before the last node. Example: 2 threads give formatter 0, formatter 1 and the
        // supervisor, so only indices 0 and 1 are wired.
        for (int i = 0; i < nodes.length - 1; i++)
        {
            AvroJsonTargetFormatterNode avroJsonFormatterNode = (AvroJsonTargetFormatterNode)nodes[i];
            avroJsonFormatterNode.initializeNode(predecessor.getOutputNode(i));
        }
    }
}
