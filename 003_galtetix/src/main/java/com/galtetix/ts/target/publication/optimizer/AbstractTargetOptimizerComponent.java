package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.target.publication.TargetImageBuilderComponent;
import com.galtetix.ts.util.PipelineStopRequestState;

import java.sql.SQLException;
import java.util.List;

/**
 * Pipeline component for target engines that allow parallel apply.
 */

public abstract class AbstractTargetOptimizerComponent<Output> extends AbstractPipelineComponent<TargetOperationIf,Output> {

    /**
     * This is null unless it is an optimizer component.
     */
    protected AbstractTargetOptimizerNode optimizerMainNode=null;


    /** null unless it is an optimizer component */
    protected List<AbstractTargetOptimizerOutputQueueNode> optimizerOutputQueueNodes=null;


    /**
     * @param controller
     * @param componentName
     * @param scope
     * @param debugCategory
     */
    protected AbstractTargetOptimizerComponent(PipelineController controller, String componentName, Scope scope,
                                               DebugCategories debugCategory, PipelineStopRequestState pipelineStopRequestState) {
        super(controller, componentName, scope, debugCategory, pipelineStopRequestState);
    }

    /*
    * Create the internal Optimizer structure: the optimizer main node and its output queue nodes.
    */
    @Override
    abstract protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException;



    /**
     * Sets the AbstractTargetOptimizerComponent input and output nodes.
     * - The inputNode is the {@link #optimizerMainNode}.
     * - The outputNode is null  -- outputs are handled by the individual optimizerOutputQueueNodes.
     */
    @Override
    protected void identifyInputOutputNodes() {
        // All operations enter through the main node. There is no single output node because each
        // apply pipeline reads from its own output queue node.
        this.inputNode = optimizerMainNode;
        this.outputNode = null; // outputs are handled by the individual optimizer output queue nodes.
    }

    /**
     * Returns the given outputNode from {@link #optimizerOutputQueueNodes}.
     * @param pipelineIndex Pipeline index requested.
     * @return AbstractTargetOptimizerOutputQueueNode[pipelineIndex]
     */
    @Override
    public PipelineNode<?,Output> getOutputNode(int pipelineIndex) {
        // The list is null until delegateCreatePipelineNodes fills it, and pipelineIndex must be
        // below its size.
        return optimizerOutputQueueNodes.get(pipelineIndex);
    }

    /**
     * Links the given optimizer components to the optimizer component's input and output (queue) nodes.
     *
     * @param predecessor  Optimizer nodes are initialized with this as their predecessor.  A TargetImageBuilderComponent instance is expected.
     * @throws java.sql.SQLException  Error identified during initialization.
     * @throws com.galtetix.ts.i18n.CdcException   Error identified during initialization.
     */
    @Override
    protected void initializeNodes(PipelineComponent<?, TargetOperationIf> predecessor) throws SQLException, CdcException {

        // main controller
        @SuppressWarnings("unchecked")
        PipelineNode<?,TargetOperationIf> predecessorNode = ((TargetImageBuilderComponent)predecessor).getOutputNode(0);
        // The predecessor must be a TargetImageBuilderComponent or the cast above fails. If it has
        // no output node, the main node is left without an input binding.
        if (predecessorNode!=null) {
            optimizerMainNode.initializeNode(predecessorNode);
        }

        // Output Queue nodes don't have predecessors.
        for (AbstractTargetOptimizerOutputQueueNode node : this.optimizerOutputQueueNodes) {
            // This must run for every queue node before setOutputQueueArray, which reads each
            // node's output queue.
            node.initializeNode(null);
        }
        // Set the Output Queue's into the main controller.
        optimizerMainNode.setOutputQueueArray(this.optimizerOutputQueueNodes);

    }


    /**
     * @return The optimizer's output queue node instances.  May be null.
     */
    public List<AbstractTargetOptimizerOutputQueueNode> getOutputQueueNodes() {
        return this.optimizerOutputQueueNodes;
    }


}
