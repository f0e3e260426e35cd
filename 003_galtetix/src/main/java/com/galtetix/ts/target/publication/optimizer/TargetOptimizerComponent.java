/*
 * Builds the target optimizer's pipeline nodes: one main optimizer node plus one output-queue node
 * per apply thread. The thread count comes from the target pipeline controller.
 */
package com.galtetix.ts.target.publication.optimizer;

import com.galtetix.ts.data.operation.target.TargetOperationIf;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TargetOptimizerComponent extends AbstractTargetOptimizerComponent<TargetOperationIf>
{
  public TargetOptimizerComponent(PipelineController controller)
  {
    // Registered at subscription scope under the APPLY debug category, sharing the controller's
    // stop-request state.
    super(controller, "Target Optimizer", PipelineComponent.Scope.SUBSCRIPTION, DebugCategories.APPLY,
        controller.getPipelineStopRequestState());
  }

  @Override
  protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException
  {
    int numPipelinesForApply = ((TargetPipelineController) getPipelineController()).getNumApplyThreads();

    // Sized for the main node plus one queue node per thread; with 4 apply threads the list holds
    // 5 nodes, the main node first.
    List<PipelineNode<?, ?>> nodes = new ArrayList<PipelineNode<?, ?>>(numPipelinesForApply + 1);
    
    // Create the optimizer main node
    optimizerMainNode = new TargetOptimizerNode(this);
    nodes.add(optimizerMainNode);
    
    optimizerOutputQueueNodes = new ArrayList<AbstractTargetOptimizerOutputQueueNode>(numPipelinesForApply);
    // Create a node for each of the apply queues
    for( int i = 0; i < numPipelinesForApply; i++ )
    {
      // Each queue node receives its apply-thread index i, which matches its position in
      // optimizerOutputQueueNodes.
      AbstractTargetOptimizerOutputQueueNode node = new TargetOptimizerOutputQueueNode(this, i);
      optimizerOutputQueueNodes.add(node);
      nodes.add(node);
    }

    return nodes;
  }
}
