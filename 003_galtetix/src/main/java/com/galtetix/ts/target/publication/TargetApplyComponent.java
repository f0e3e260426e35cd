/*
 * Sets up the target apply stage as one node per apply thread, reported by the target pipeline
 * controller. Each node is numbered by its position and keeps that number as its pipeline index.
 * The component has no single input or output node. At initialization each apply node is wired to
 * the predecessor's output node with the same index, so node i reads only from pipeline i of the
 * stage before it.
 */
package com.galtetix.ts.target.publication;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This component encapsulates the target apply stage.
 */
public class TargetApplyComponent extends
        AbstractPipelineComponent<TargetOperationIf, FastLoadOperation> {

    /**
     * Constructor.
     *
     * @param pipelineController
     *            pipeline controller
     * @param componentName
     *            component name
     */
    public TargetApplyComponent(PipelineController pipelineController, String componentName) {
        // The scope is per subscription, and the stop state comes straight from the controller's
        // pipeline stop request state.
        super(pipelineController, componentName, Scope.SUBSCRIPTION, DebugCategories.APPLY,
                pipelineController.getPipelineStopRequestState());
    }

    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException,
    SQLException {
        List<PipelineNode<?, ?>> nodes = new ArrayList<PipelineNode<?, ?>>();

        TargetPipelineController targetPipelineController =
                (TargetPipelineController) getPipelineController();
        // The cast means this component only works under a TargetPipelineController; the thread
        // count decides how many apply nodes exist.
        int numPipelines = targetPipelineController.getNumApplyThreads();

        // With three apply threads this creates nodes with indices 0, 1 and 2, and those indices
        // match the predecessor output nodes used in initializeNodes.
        for (int j = 0; j < numPipelines; j++) {
            nodes.add(new TargetApplyNode(this, j));
        }
        return nodes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void identifyInputOutputNodes() {
        // Both are null because the parallel apply nodes are reached by index through
        // initializeNodes rather than through one shared entry or exit node.
        inputNode = null;
        outputNode = null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initializeNodes(PipelineComponent<?, TargetOperationIf> predecessor)
            throws SQLException, CdcException {

        // The cast to TargetApplyNode holds because delegateCreatePipelineNodes creates only
        // TargetApplyNode instances.
        PipelineNode<?, ?>[] nodes = getComponentNodes();
        for (int i = 0; i < nodes.length; i++) {
            TargetApplyNode node = (TargetApplyNode) nodes[i];
            // The predecessor must offer an output node for every index from 0 up to the apply
            // thread count minus one.
            node.initializeNode(predecessor.getOutputNode(i));
        }
    }
}
