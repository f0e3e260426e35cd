/*
 * Builds the bulk-apply optimizer's pipeline nodes: one main optimizer node followed by one
 * output-queue node per apply thread. Each output-queue node gets its index, and both kinds of
 * node are also stored in inherited fields.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetOptimizerComponent;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetOptimizerOutputQueueNode;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TargetBulkApplyOptimizerComponent
    extends AbstractTargetOptimizerComponent<TargetUnitOfWork>
{
    public TargetBulkApplyOptimizerComponent(PipelineController controller, String componentName)
    {
        super(controller, componentName, PipelineComponent.Scope.SUBSCRIPTION, DebugCategories.APPLY, controller.getPipelineStopRequestState());
    }

    @Override
    protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException
    {
        // The thread count comes from the controller cast to TargetPipelineController; any other
        // controller type fails this cast.
        int numPipelinesForApply = ((TargetPipelineController)getPipelineController()).getNumApplyThreads();
        // Capacity is the apply count plus the main node; for example, 3 apply threads give 4
        // nodes, with the main node at position 0 and queue nodes 0 to 2 after it.
        List<PipelineNode<?, ?>> nodes = new ArrayList<>(numPipelinesForApply + 1);
        optimizerMainNode = new TargetBulkApplyOptimizerNode(this);
        nodes.add(optimizerMainNode);
        optimizerOutputQueueNodes = new ArrayList<>(numPipelinesForApply);
        for(int i = 0; i < numPipelinesForApply; ++i)
        {
            AbstractTargetOptimizerOutputQueueNode node = new TargetBulkApplyOptimizerOutputQueueNode(this, i);
            optimizerOutputQueueNodes.add(node);
            nodes.add(node);
        }
        return nodes;
    }
}
