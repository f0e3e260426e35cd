/*
 * Builds the DataStage apply stage of a target pipeline as one apply node per configured apply
 * thread. Each node is then initialized against the predecessor component's output node with the
 * same index, so pipeline i of the predecessor feeds pipeline i here.
 */
package com.galtetix.ts.target.publication.datastage;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.publication.TargetApplyComponent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DataStageTargetApplyComponent extends TargetApplyComponent
{
    public DataStageTargetApplyComponent(PipelineController controller, String componentName)
    {
        super(controller, componentName);
    }

    /**
     * The node count comes from the controller's apply-thread count, so the controller must be a
     * TargetPipelineController or the cast fails. A count of zero gives an empty list.
     */
    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException
    {
        List<PipelineNode<?, ?>> nodes = new ArrayList<PipelineNode<?, ?>>();

        TargetPipelineController pipeLineController = (TargetPipelineController)getPipelineController();
        int numPipelines = pipeLineController.getNumApplyThreads();;

        //create nodes
        for (int i = 0; i < numPipelines; i++)
        {
            nodes.add(new DataStageTargetApplyNode(this, i));
        }

        return nodes;
    }

    @Override
    protected void initializeNodes(PipelineComponent<?, TargetOperationIf> predecessor) throws SQLException, CdcException
    {
        // each apply node is initialized with the predecessor's output node of the same index
        PipelineNode<?,?>[] nodes = getComponentNodes();

        for (int i = 0; i < nodes.length; i++)
        {
            // The nodes here are the ones delegateCreatePipelineNodes made, so each is a
            // DataStageTargetApplyNode.
            DataStageTargetApplyNode applyNode = (DataStageTargetApplyNode)nodes[i];
            // This assumes the predecessor has at least as many output nodes as this component has
            // nodes; with 3 apply nodes it asks for predecessor output nodes 0, 1 and 2.
            applyNode.initializeNode((PipelineNode<?, TargetOperationIf>)predecessor.getOutputNode(i));
        }
    }

}
