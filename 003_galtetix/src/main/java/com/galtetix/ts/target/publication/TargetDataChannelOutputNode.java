package com.galtetix.ts.target.publication;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.AbstractPipelineNode;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineJob;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.queue.CdcQueue;
import com.galtetix.ts.util.queue.MemoryEstimatableBufferedQueue;
import com.galtetix.ts.util.queue.Queue;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * This implementation is a proxy for the CDC Queue between the Target Datachannel
 *   and the TargetImageBuilder Nodes. 
 */
public class TargetDataChannelOutputNode extends AbstractPipelineNode<Object, TargetOperationIf> {

    /**
     * Pipeline index of this output node. It is used in the node name and the queue name, and it
     * is the index the image builder component asks for when pairing its node i with output node
     * i.
     */
    private final int pipelineIndex;

    /**
     * Constructor for the {@link TargetDataChannelOutputNode}.
     *
     * @param component that owns this output node
     * @param pipelineIndex pipeline index of the {@code DataChannelComponent}
     */
    public TargetDataChannelOutputNode(PipelineComponent<?,?> component, int pipelineIndex) {
        // The node name is the component name plus ":" plus the index, e.g. index 2 gives
        // "<componentName>:2".
        super(component, component.getComponentName() + ":" + pipelineIndex);
        this.pipelineIndex = pipelineIndex;
    }

    /**
     * No jobs here. The data channel thread fills the output queue, so this node runs nothing of
     * its own.
     */
    @Override
    protected List<PipelineJob> delegateCreatePipelineJobs() throws SQLException, CdcException {
        // Supplier thread is Data channel thread.
        return Collections.emptyList();
    }

    @Override
    public DebugCategories getDebugCategory() {
        return DebugCategories.APPLY;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected CdcQueue<TargetOperationIf> delegateCreateOutputQueue() {
        TargetPipelineController controller = (TargetPipelineController) getController();

        // The Queue is a bridge between producerThread (ie data channel) and the consumerThread
        // (ie Image Builder thread).
        String queueName = "TargetImageBuilderQueue:";
        // The capacity comes from the target CDC queue size property. Prefix, pipeline index and
        // controller id together keep each pipeline's queue name distinct, e.g.
        // "TargetImageBuilderQueue:1:<controllerId>".
        Queue<List<TargetOperationIf>> unbufferedQueue = new Queue<>(TsProperties.getTargetCdcQueueSize(),
                                queueName + pipelineIndex + ":" + controller.getId(), getStopRequestState(),
                                DebugCategories.APPLY);
        // The underlying queue holds lists of operations; the wrapper exposes it as a queue of
        // single operations.
        return new MemoryEstimatableBufferedQueue<TargetOperationIf>(unbufferedQueue);
    }

    public int getPipelineIndex() {
        return pipelineIndex;
    }
}
