/*
 * Builds the pipeline of a table-load image builder as a list holding exactly one
 * DataStageTableLoadImageBuilderNode; all other behaviour is inherited from
 * TargetImageBuilderComponent.
 */
package com.galtetix.ts.target.publication.datastage;

import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.target.publication.TargetImageBuilderComponent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DataStageTableLoadImageBuilderComponent extends TargetImageBuilderComponent {
	

	public DataStageTableLoadImageBuilderComponent(PipelineController controller,
			String componentName) {
		super(controller, componentName);
	}


	@Override
	protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException {
		List<PipelineNode<?, ?>>  nodes = new ArrayList<PipelineNode<?, ?>>(1);
		// The node receives this component and index 0, the only slot in the one-element list.
		nodes.add(new DataStageTableLoadImageBuilderNode(this, 0));
		return nodes;
	}
}
