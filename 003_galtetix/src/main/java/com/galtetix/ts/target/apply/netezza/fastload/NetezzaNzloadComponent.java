/*
 * Builds the final stage of a Netezza fast-load pipeline, with one NetezzaNzloadNode for each
 * apply thread that the TargetPipelineController reports. initializeNodes then pairs node i with
 * output node i of the predecessor component, so each apply thread feeds exactly one load node.
 * The component exposes no single input or output node because it sits at the end of the pipeline.
 * getPipelineController() must return a TargetPipelineController, and the predecessor must offer
 * an output node for every index from 0 to the thread count minus one.
 */
package com.galtetix.ts.target.apply.netezza.fastload;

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

/**
 * Creates one nzload node per apply thread and binds each node to the
 * matching output node of the predecessor component.
 */
public class NetezzaNzloadComponent extends
		AbstractPipelineComponent<FastLoadOperation, Object> {

	public NetezzaNzloadComponent(PipelineController controller,
			String componentName) {
		super(controller, componentName, PipelineComponent.Scope.SUBSCRIPTION,
				DebugCategories.APPLY, controller.getPipelineStopRequestState());
	}

	@Override
	protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes()
			throws CdcException, SQLException {
		List<PipelineNode<?, ?>> nodes = new ArrayList<PipelineNode<?, ?>>();
		TargetPipelineController controller = (TargetPipelineController) getPipelineController();
		// The thread count sets the number of nodes; with 3 threads, nodes 0, 1 and 2 are created,
		// each named with its index.
		int numPipelines = controller.getNumApplyThreads();

		for (int i = 0; i < numPipelines; i++) {
			nodes.add(new NetezzaNzloadNode(this, i));
		}
		return nodes;
	}

	@Override
	protected void identifyInputOutputNodes() {
		// Both stay null because each node is bound to its own predecessor node in initializeNodes
		// rather than through one shared entry and exit point.
		inputNode = null;
		outputNode = null;
	}

	@Override
	protected void initializeNodes(
			PipelineComponent<?, FastLoadOperation> predecessor)
			throws SQLException, CdcException {
		NetezzaNzloadNode fastLoadNode;
		PipelineNode<?, ?>[] nodes = getComponentNodes();
		// Iterates in creation order, so index i here matches the pipeline index that was passed
		// to the node's constructor.
		for (int i = 0; i < nodes.length; i++) {
			fastLoadNode = (NetezzaNzloadNode) nodes[i];
			fastLoadNode.initializeNode(predecessor.getOutputNode(i));
		}
	}
}
