/*
 * Builds the pipeline nodes for Netezza bulk apply optimization. The returned list holds one main
 * optimizer node followed by one output queue node per apply thread, so it has
 * getNumApplyThreads() + 1 entries. The main node and the queue nodes are also stored in inherited
 * fields, where other code can reach them apart from the list.
 */
package com.galtetix.ts.target.publication.optimizer.bulkapply.netezza;

import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.publication.optimizer.AbstractTargetOptimizerOutputQueueNode;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOptimizerComponent;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOptimizerOutputQueueNode;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NetezzaTargetBulkApplyOptimizerComponent extends TargetBulkApplyOptimizerComponent
{

	public NetezzaTargetBulkApplyOptimizerComponent(PipelineController controller, String name)
	{
		super(controller, name);
	}

	@Override
	protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException
	{
		// The cast assumes the controller is a TargetPipelineController; any other controller type
		// throws ClassCastException here.
		int numPipelinesForApply = ((TargetPipelineController) getPipelineController()).getNumApplyThreads();
		// The capacity of count + 1 leaves room for the main node plus one queue node per thread;
		// for 4 threads the list ends up with 5 nodes.
		List<PipelineNode<?, ?>> nodes = new ArrayList<>(numPipelinesForApply + 1);
		optimizerMainNode = new NetezzaTargetBulkApplyOptimizerNode(this);
		nodes.add(optimizerMainNode);
		optimizerOutputQueueNodes = new ArrayList<AbstractTargetOptimizerOutputQueueNode>(numPipelinesForApply);
		for (int i = 0; i < numPipelinesForApply; ++i)
		{
			// Each queue node gets its index i, from 0 to numPipelinesForApply - 1; with 0 threads
			// only the main node is returned.
			AbstractTargetOptimizerOutputQueueNode node = new TargetBulkApplyOptimizerOutputQueueNode(this, i);
			optimizerOutputQueueNodes.add(node);
			nodes.add(node);
		}
		return nodes;
	}
}
