/*
 * Supplies the pipeline for a mirror source as one MirrorModerator node, built on this component,
 * stored in the inherited mirrorNode field and returned as a one-element list.
 */
package com.galtetix.ts.source.replication;

import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.i18n.CdcException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@TsStatisticProvider("MirrorModerator")
public class CommsMirrorComponent extends MirrorComponent
{
	public CommsMirrorComponent(SourcePipelineController controller)
	{
		super(controller);
	}

	@Override
	protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException
	{
		List<PipelineNode<?, ?>> result = new ArrayList<>();
		// The node is kept in mirrorNode as well as returned, so each call replaces the node
		// stored by the previous call.
		mirrorNode = new MirrorModerator(this);
		result.add(mirrorNode);
		return result;
	}
}
