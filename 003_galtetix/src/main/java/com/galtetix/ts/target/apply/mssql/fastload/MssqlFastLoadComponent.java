/*
 * Runs the SQL Server fast-load apply stage as one MssqlFastLoadNode per apply thread, each bound
 * one-to-one to the output node with the same index in the preceding component.
 */
package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.target.publication.FastLoadOperation;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MssqlFastLoadComponent extends AbstractPipelineComponent<FastLoadOperation, Object> {

    public MssqlFastLoadComponent(PipelineController controller, String componentName) {
        super(controller, componentName, PipelineComponent.Scope.SUBSCRIPTION, DebugCategories.APPLY,
                controller.getPipelineStopRequestState());
    }

    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {

        List<PipelineNode<?, ?>> nodes = new ArrayList<PipelineNode<?, ?>>();

        TargetPipelineController controller = (TargetPipelineController) getPipelineController();

        // The loop index becomes the node's pipelineIndex and its name suffix, so node i here
        // pairs with output node i of the predecessor.
        int numPipelines = controller.getNumApplyThreads();

        for (int i = 0; i < numPipelines; i++) {
            nodes.add(new MssqlFastLoadNode(this, i));
        }

        return nodes;
    }

    @Override
    protected void identifyInputOutputNodes() {
        // Left null because this component has no single entry or exit node; each node is wired to
        // the predecessor separately in initializeNodes.
        inputNode = null;
        outputNode = null;

    }

    @Override
    protected void initializeNodes(PipelineComponent<?, FastLoadOperation> predecessor) throws SQLException,
            CdcException {
        PipelineNode<?, ?>[] nodes = getComponentNodes();

        for (int i = 0; i < nodes.length; i++) {
            MssqlFastLoadNode fastLoadNode = (MssqlFastLoadNode) nodes[i];

            // The predecessor must expose an output node for every index up to the apply thread
            // count, since node i is always paired with predecessor output node i.
            fastLoadNode.initializeNode(predecessor.getOutputNode(i));
        }

    }

}
