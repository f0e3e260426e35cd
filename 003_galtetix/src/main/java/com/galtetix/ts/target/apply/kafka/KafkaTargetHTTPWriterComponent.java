/*
 * Writer component that sends Kafka operations over HTTP. The shared base builds writer nodes
 * through delegateCreateKafkaWriterNode, and this subclass adds an HTTPSupervisorNode and supplies
 * the topic count from the Kafka publisher proxy. The proxy is looked up once at construction and
 * handed to each writer node.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.source.replication.kafka.HTTPSupervisorNode;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;

import java.sql.SQLException;
import java.util.List;

@TsStatisticProvider("TableTopicQueue")
public class KafkaTargetHTTPWriterComponent extends KafkaWriterComponentAbstract
{
    private KafkaTargetPublisherProxy targetPublisherProxy;

    public KafkaTargetHTTPWriterComponent(PipelineController controller)
    {
        super(controller, "KafkaTargetWriter", DebugCategories.APPLY);
        // The controller must be a TargetSubscriptionController that holds a Kafka publisher
        // proxy, or construction fails on the casts.
        targetPublisherProxy = (KafkaTargetPublisherProxy)((TargetSubscriptionController)controller)
                .getTargetPublisherProxy();
    }

    @Override
    protected PipelineNode<?, ?> delegateCreateKafkaWriterNode(
            KafkaWriterComponentAbstract kafkaWriterComponentAbstract, String componentName, int index)
    {
        // Each writer node gets this component, its name, the shared proxy and its index.
        return new KafkaTargetHTTPWriterNode(this, getComponentName(), targetPublisherProxy, index);
    }

    @Override
    protected void delegateCreateNodes(List<PipelineNode<?, ?>> list)
    {
        list.add(new HTTPSupervisorNode(this));
    }

    @Override
    protected void initializeNodes(PipelineComponent<?, KafkaOperation> predecessor) throws SQLException, CdcException
    {
        PipelineNode<?, ?>[] nodes = getComponentNodes();
        for (PipelineNode<?, ?> node : nodes)
        {
            if (node instanceof KafkaTargetHTTPWriterNode)
            {
                KafkaTargetHTTPWriterNode httpNode = (KafkaTargetHTTPWriterNode)node;
                PipelineNode<?, KafkaOperation> predecessorNode;
                // Each HTTP writer node is initialized with the output node the predecessor
                // returns for this component; with no predecessor, it is initialized with null.
                if (predecessor != null)
                    predecessorNode = predecessor.getOutputNode(this);
                else
                    predecessorNode = null;
                httpNode.initializeNode(predecessorNode);
            }
            else
            {
                // Nodes other than HTTP writers, such as the supervisor, take no input and receive
                // null.
                node.initializeNode(null);
            }
        }
    }

    @Override
    protected int getNumberOfKafkaTopics() throws CdcException
    {
        return targetPublisherProxy.getNumberOfTopics();
    }

}
