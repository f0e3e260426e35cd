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
 * Implementation of the {@code TargetImageBuilderComponent} class in the Target Publication Component chain. The
 * Target Publication Component chain has two sub chains - the Apply sub chain and the Optimizer sub chain. The Apply
 * sub chain <b>is always</b> present and the Optimizer sub chain <b>is optional</b>
 * 
 */
public class TargetImageBuilderComponent extends AbstractPipelineComponent<TargetOperationIf, TargetOperationIf> {

    public TargetImageBuilderComponent(PipelineController controller, String componentName) {
        super(controller, componentName, PipelineComponent.Scope.SUBSCRIPTION, DebugCategories.APPLY, controller.getPipelineStopRequestState());
    }

    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
        List<PipelineNode<?, ?>> nodes = new ArrayList<>();
        // One image builder node is created per configured image builder thread. Zero threads
        // gives no nodes.
        int numPipelines = ((TargetPipelineController) getPipelineController()).getNumImageBuilderThreads();
        for (int i = 0; i < numPipelines; i++) {
            nodes.add(new TargetImageBuilderNode(this, i));
        }
        return nodes;
    }

    @Override
    protected void initializeNodes(PipelineComponent<?, TargetOperationIf> predecessor) throws SQLException,
                    CdcException {
        // Get the predecessor (DataChannel) Operation Queues and connect them
        // to the ImageBuilder Nodes.
        PipelineNode<?, ?>[] nodes = getComponentNodes();
        // Pairing is by index: node i reads from the predecessor's output node i. The predecessor
        // must therefore expose at least as many output nodes as there are image builder nodes.
        for (int i = 0; i < nodes.length; i++) {
            TargetImageBuilderNode imageBuilderNode = (TargetImageBuilderNode) nodes[i];
            imageBuilderNode.initializeNode(predecessor.getOutputNode(i));
        }
    }

    @Override
    protected void identifyInputOutputNodes() {
        // This component has no single input or output node. Its connections are made per index in
        // initializeNodes.
        inputNode = null;
        outputNode = null;
    }
}
