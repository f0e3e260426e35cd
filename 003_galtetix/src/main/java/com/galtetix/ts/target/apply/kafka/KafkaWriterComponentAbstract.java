/*
 * Builds the node list for a subscription-scoped pipeline component that writes Kafka operations.
 * Subclass-supplied nodes come first, then Kafka writer nodes; their count comes from free global
 * memory, the topic count and a configured thread cap. delegateCreatePipelineNodes stores the
 * finished list in nodeList. identifyInputOutputNodes later locks that list and makes its first
 * element the input node, so node creation must run before input/output identification. The
 * component declares no output node.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.classloader.TsStatistic;
import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Kafka Writer component Abstract which handles the Node List.
 * 
 */
@TsStatisticProvider("TableTopicQueue")
public abstract class KafkaWriterComponentAbstract extends AbstractPipelineComponent<KafkaOperation, Object> {

    /**
     * Published as a statistic through the annotation; nothing in this class writes it.
     */
    @TsStatistic
    public long bytesCount;
    /**
     * Assigned only once the whole list is built, and used as the lock when the input node is
     * picked.
     */
    protected List<PipelineNode<?, ?>> nodeList;

    /**
     * Constructor for Kafka Writer Component
     * 
     * @param controller
     * @param name
     * @param debugCategories
     */
    public KafkaWriterComponentAbstract(PipelineController controller, String name, DebugCategories debugCategories) {
        // The stop-request state comes from the same controller that owns the pipeline.
        super(controller, name, PipelineComponent.Scope.SUBSCRIPTION, debugCategories,
                controller.getPipelineStopRequestState());
    }

    @Override
    protected void identifyInputOutputNodes() {
        // nodeList must already be set by delegateCreatePipelineNodes; synchronizing on a null
        // field throws NullPointerException.
        synchronized (nodeList) {
            // The first node in the list receives the component's input; when delegateCreateNodes
            // adds nothing, that is writer node 0.
            inputNode = (PipelineNode<KafkaOperation, ?>) nodeList.get(0);
            outputNode = null;
        }
    }

    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
        List<PipelineNode<?, ?>> list = new ArrayList<PipelineNode<?, ?>>();
        // Subclass nodes are added before the writer nodes, which keeps them at the front of the
        // list.
        delegateCreateNodes(list);
        // Sizing runs after the subclass nodes exist; if it throws CdcException, nodeList is not
        // assigned.
        int numNodes = determineNumOfRequiredKafkaNodes();
        for (int i = 0; i < numNodes; i++) {
            // Each writer node gets its zero-based index, from 0 up to numNodes - 1.
            list.add(delegateCreateKafkaWriterNode(this, getComponentName(), i));
        }
        nodeList = list;
        return list;

    }

    protected abstract void delegateCreateNodes(List<PipelineNode<?, ?>> list);

    /**
     * i is the writer node's zero-based position among the writer nodes.
     */
    protected abstract PipelineNode<?, ?> delegateCreateKafkaWriterNode(KafkaWriterComponentAbstract writerComponent,
            String componnentName, int i);

    protected abstract int getNumberOfKafkaTopics() throws CdcException;

    /**
     * Function to calculate the thread numbers allowed for Kafka
     * 
     * @throws CdcException
     */
    protected int determineNumOfRequiredKafkaNodes() throws CdcException {
        long maxNumThreadsLimit = TsProperties.getMaxNumOfWriterThreadsToRest();
        MemoryManager manager = MemoryManager.getMemoryManager();
        long possibleAvailableMemory = manager.getMaxNumInMemoryGlobalBytes()
                - manager.getNumInMemoryGlobalBytes();
        // 512 KB of memory is assumed per writer thread
        long numberOfThreadsAllowed = Math
                .round(possibleAvailableMemory / 524288L * 0.2);
        int maxNumberOfWriterNodes = getNumberOfKafkaTopics();
        // The smallest of the memory allowance, the topic count and the configured thread limit.
        long numberOfThreadsToUse = Math.min(numberOfThreadsAllowed,
                Math.min(maxNumberOfWriterNodes, maxNumThreadsLimit));
        // A zero from any input (too little memory, no topics or a zero limit) is raised to one
        // writer node.
        if (numberOfThreadsToUse == 0) {
            numberOfThreadsToUse = 1;
        }
        LocalizableString message = new LocalizableString(ResourceKey.KafkaNumHTTPThreadInfo,
                new Object[] {numberOfThreadsToUse});
        Trace.traceAlways(message);
        return (int) numberOfThreadsToUse;
    }
}
