/*
 * Answers the base mirror component's request for pipeline nodes with one KafkaMirrorNode for a
 * Kafka subscription. The node is also kept in the inherited field for the base class's later use.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.source.replication.MirrorComponent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Mirror component of the formatter-and-writer pipeline of a Kafka subscription: its one node puts
 * the operations on the queue of the Kafka formatter instead of sending them to a target.
 */
@TsStatisticProvider("MirrorModerator")
public class KafkaMirrorComponent extends MirrorComponent
{
	public KafkaMirrorComponent(SourcePipelineController controller)
	{
		super(controller);
	}

	/**
	 * Returns a one-node pipeline. Its only node is a KafkaMirrorNode, which is also stored in the
	 * inherited mirrorNode field.
	 */
	@Override
	protected List<PipelineNode<?, ?>> delegateCreatePipelineNodes() throws CdcException, SQLException
	{
		List<PipelineNode<?, ?>> result = new ArrayList<>();
		// The node is handed this component, so it reaches its controller and settings through it.
		KafkaMirrorNode node = new KafkaMirrorNode(this);
		// Each call builds a new node and replaces the one stored before.
		mirrorNode = node;
		result.add(node);
		return result;
	}
}
