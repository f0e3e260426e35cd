/*
 * Builds the same per-thread bulk apply pipeline as its parent, with the same thread count and
 * optimizer wiring. Each thread gets a NetezzaTargetBulkApplyNode instead of the base node.
 */
package com.galtetix.ts.target.apply.bulkapply.netezza;

import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.apply.bulkapply.TargetBulkApplyComponent;

import java.sql.SQLException;

/**
 * NetezzaTargetBulkApplyComponent represents the bulk apply pipeline.
 * 
 */
public class NetezzaTargetBulkApplyComponent extends TargetBulkApplyComponent {

	public NetezzaTargetBulkApplyComponent(PipelineController controller, String componentName) {
		super(controller, componentName);
	}

	@Override
	protected PipelineNode<?, ?> delegateCreatePipelineNode(int pipeLineIndex) throws CdcException, SQLException {
		// This is the only override, so node count and predecessor pairing come from the parent.
		return new NetezzaTargetBulkApplyNode(this, pipeLineIndex);
	}
}
