/*
 * Spreads fast load work over one Db2LuwFastLoadNode per apply thread, taking the thread count
 * from the target pipeline controller. It sets no single input or output node. Instead,
 * initializeNodes wires node i to the predecessor's output node i, so the predecessor must expose
 * at least as many output nodes as there are apply threads.
 */
package com.galtetix.ts.target.apply.udb.fastload;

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

public class Db2LuwFastLoadComponent extends AbstractPipelineComponent<FastLoadOperation, Object> {

	public Db2LuwFastLoadComponent (PipelineController controller, String componentName) {
		super(controller, componentName, PipelineComponent.Scope.SUBSCRIPTION,DebugCategories.APPLY,
				controller.getPipelineStopRequestState());				

	}
		@Override
	protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
		
			List <PipelineNode<?,?>> nodes = new ArrayList<PipelineNode<?,?>>();
			// The cast requires this component to run under a TargetPipelineController; any other
			// controller type throws ClassCastException.
			TargetPipelineController controller = (TargetPipelineController) getPipelineController();
			// Zero apply threads gives an empty node list, and no loads will run.
			int numPipelines = controller.getNumApplyThreads();
			for (int i = 0; i< numPipelines;++i){
				nodes.add(new Db2LuwFastLoadNode(this,i));
		}
	
			return nodes;
	}

	@Override
	protected void identifyInputOutputNodes() {
		
		
		// Both stay null because each node is fed separately by index instead of through one entry
		// node.
		inputNode = null;
		outputNode = null;

	}
	
	protected void initializeNodes (PipelineComponent<?,FastLoadOperation> predecessor) 
	throws SQLException, CdcException {
		// Each node reads from the predecessor's output node with the same index.
		PipelineNode<?,?> nodes[] = getComponentNodes();
		for (int i = 0; i< nodes.length;++i){
			
			Db2LuwFastLoadNode fastLoadNode = (Db2LuwFastLoadNode) nodes[i];
			// Each node builds its own one-slot input queue and binds it to that output node; the
			// cast assumes every node came from delegateCreatePipelineNodes.
			fastLoadNode. initializeNode(predecessor.getOutputNode(i)); 
		}

	}

}
