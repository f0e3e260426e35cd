/*
 * Builds the bulk apply stage of a subscription pipeline as one node per apply thread, as counted
 * by the target pipeline controller. The node factory is split out so subclasses can supply their
 * own node type. During initialization each node is paired by index with an output node of the
 * preceding optimizer component. initializeNodes reads getComponentNodes, so it depends on the
 * nodes built by delegateCreatePipelineNodes.
 */
package com.galtetix.ts.target.apply.bulkapply;

import com.galtetix.ts.engine.component.AbstractPipelineComponent;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TargetPipelineController;
import com.galtetix.ts.engine.component.target.TargetUnitOfWork;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.target.publication.optimizer.bulkapply.TargetBulkApplyOptimizerComponent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * TargetBulkApplyComponent represents the bulk apply pipeline.
 */
public class TargetBulkApplyComponent extends AbstractPipelineComponent<TargetUnitOfWork, Object> {

	public TargetBulkApplyComponent(PipelineController controller, String componentName) {
		// Subscription scope, the BULK_APPLY debug category and the controller's own stop request
		// state are fixed here, so stop requests on the controller reach this component.
		super(controller, componentName, PipelineComponent.Scope.SUBSCRIPTION, DebugCategories.BULK_APPLY, controller.getPipelineStopRequestState());
	}

	@Override
	protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
		List<PipelineNode<?, ?>> nodes = new ArrayList<PipelineNode<?, ?>>();
		// The controller must be a TargetPipelineController or the cast throws ClassCastException;
		// a thread count of zero yields an empty node list.
		int numPipelines = ((TargetPipelineController) getPipelineController()).getNumApplyThreads();

		for (int i = 0; i < numPipelines; i++) {
			nodes.add(delegateCreatePipelineNode(i));
		}// for (int i = 0; i < numPipelines; i++)
		return nodes;
	}// protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes()

	/**
	 * Subclasses override this to change only the node type while keeping the per-thread loop, as
	 * NetezzaTargetBulkApplyComponent does.
	 */
	protected PipelineNode<?, ?> delegateCreatePipelineNode(int pipeLineIndex) throws CdcException, SQLException {
		return (new TargetBulkApplyNode(this, pipeLineIndex));
	}

	@Override
	protected void identifyInputOutputNodes() {
		// No single input or output node is designated; each node gets its input from its matching
		// optimizer node in initializeNodes instead.
		inputNode = null;
		outputNode = null;
	}

	@Override
	protected void initializeNodes(PipelineComponent<?, TargetUnitOfWork> predecessor) throws SQLException, CdcException {
		PipelineNode<?, ?> nodes[] = getComponentNodes();
		for (int i = 0; i < nodes.length; i++) {
			TargetBulkApplyNode applyNode = (TargetBulkApplyNode) nodes[i];

			// Node i reads from optimizer output node i, so the predecessor must be a
			// TargetBulkApplyOptimizerComponent with at least as many output nodes as there are
			// apply threads.
			applyNode.initializeNode(((TargetBulkApplyOptimizerComponent) predecessor).getOutputNode(i));

		}// for (int i = 0; i < nodes.length; i++)
	}
}
