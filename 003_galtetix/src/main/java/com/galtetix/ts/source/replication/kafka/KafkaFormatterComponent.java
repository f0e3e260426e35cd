/*
 * Builds a subscription-scoped component that turns subscription operations into Kafka operations.
 * It pairs a formatter node with an HTTP supervisor node, which shuts down supervised HTTP
 * connections when an immediate or abort stop is requested.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.source.subscription.SubscriptionOp;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class KafkaFormatterComponent extends AbstractPipelineComponent<SubscriptionOp, KafkaOperation>
    {

    public KafkaFormatterComponent(final PipelineController controller)
        {
        super(controller,
                "Kafka Formatter",
                PipelineComponent.Scope.SUBSCRIPTION,
                DebugCategories.SOURCE,
                controller.getPipelineStopRequestState());
        return;
        }

    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException
        {

        // Formatter node plus a supervisor node for HTTP connections
        final List<PipelineNode<?, ?>> list = new ArrayList<>();

        // List order matters: identifyInputOutputNodes takes element 0 as both input and output,
        // so the formatter must stay first, because the supervisor creates no output queue.
        list.add(new AvroJsonFormatterNode(this, getComponentName()));
        list.add(new HTTPSupervisorNode(this));

        return list;
        }

    @Override
    protected void identifyInputOutputNodes()
        {
        final PipelineNode<?, ?>[] componentNodes = super.getComponentNodes();
        // With no nodes, inputNode and outputNode are left unassigned.
        if (componentNodes.length > 0)
            {
            this.inputNode = (PipelineNode<SubscriptionOp, ?>) componentNodes[0];
            this.outputNode = (PipelineNode<?, KafkaOperation>) componentNodes[0];
            }
        }
    }
