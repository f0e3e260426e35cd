/*
 * Builds the subscription-scoped apply stage that runs native load scripts, with one
 * TDFastLoadNode per apply thread reported by the target controller. During initialization, node i
 * is fed from output node i of the predecessor component, so the predecessor must expose at least
 * as many output nodes as there are apply threads. The component sets no input or output node of
 * its own.
 */
package com.galtetix.ts.target.apply.teradata;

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

public class TDFastLoadComponent extends AbstractPipelineComponent<FastLoadOperation, Object>
{
    public TDFastLoadComponent(PipelineController controller, String componentName)
    {
        super(controller, componentName, Scope.SUBSCRIPTION, DebugCategories.APPLY, controller.getPipelineStopRequestState());
    }

    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException
    {
        List<PipelineNode<?, ?>> nodes = new ArrayList<PipelineNode<?, ?>>();
        TargetPipelineController controller = (TargetPipelineController) getPipelineController();
        // The cast requires the controller to be a TargetPipelineController, or it throws
        // ClassCastException; a thread count of zero yields an empty node list.
        int numPipelines = controller.getNumApplyThreads();
        for (int i=0; i<numPipelines; i++)
        {
            nodes.add(new TDFastLoadNode(this, i));
        }
        return nodes;
    }

    @Override
    protected void identifyInputOutputNodes()
    {
        // Both stay null because each node is wired to its own predecessor output in
        // initializeNodes and produces no output.
        inputNode = null;
        outputNode = null;
    }

    @Override
    protected void initializeNodes(PipelineComponent<?, FastLoadOperation> predecessor) throws SQLException, CdcException
    {
        PipelineNode<?, ?>[] nodes = getComponentNodes();
        for (int i=0; i<nodes.length; i++)
        {
            TDFastLoadNode fastLoadNode = (TDFastLoadNode)nodes[i];
            // Pairing is by index: with three apply threads, node 2 reads from the predecessor's
            // output node 2.
            fastLoadNode.initializeNode(predecessor.getOutputNode(i));
        }
    }
}
