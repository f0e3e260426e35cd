/*
 * Builds the nodes that write formatted KafkaOperation objects for one target subscription. These
 * are indexed KafkaTargetBinaryWriterNode instances made by the node factory, plus one
 * KafkaTargetCommitStreamWriterNode. Every node is initialized with the upstream component's
 * output node, and the number of binary writer nodes is then reported to the publisher proxy.
 * determineNumOfRequiredKafkaNodes derives a writer count from the global memory budget, the topic
 * count, a configured writer limit and the number of subscriptions.
 */
package com.galtetix.ts.target.apply.kafka;

import com.galtetix.ts.classloader.TsStatisticProvider;
import com.galtetix.ts.engine.MemoryManager;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.PipelineController;
import com.galtetix.ts.engine.component.PipelineNode;
import com.galtetix.ts.engine.component.target.TargetSubscriptionController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.model.NotSynchronizedMetadataModel;
import com.galtetix.ts.monitoragent.epds.debug.DebugCategories;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.target.publication.KafkaTargetPublisherProxy;
import com.galtetix.ts.util.kafka.KafkaJavaApiUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.SQLException;
import java.util.List;

@TsStatisticProvider("TableTopicQueue")
public class KafkaTargetBinaryWriterComponent extends KafkaWriterComponentAbstract {

	public KafkaTargetBinaryWriterComponent(PipelineController controller) {
		super(controller, "KafkaTargetBinaryWriter", DebugCategories.APPLY);
		targetPublisherProxy = (KafkaTargetPublisherProxy) ((TargetSubscriptionController) controller).getTargetPublisherProxy();
	}

	private KafkaTargetPublisherProxy targetPublisherProxy;
	
	@Override
	protected PipelineNode<?, ?> delegateCreateKafkaWriterNode(
			KafkaWriterComponentAbstract kafkaWriterComponentAbstract,
			String componentName, int i) {
		// The componentName argument is ignored in favour of this component's own name, and i
		// becomes the node index.
		return new KafkaTargetBinaryWriterNode(this, getComponentName(), targetPublisherProxy, i);
	}

	@Override
	protected void delegateCreateNodes(List<PipelineNode<?, ?>> list) {
		// Adds the commit-stream writer with index -1, kept apart from the indexed binary writers.
		list.add(new KafkaTargetCommitStreamWriterNode(this, getComponentName(), targetPublisherProxy, -1));
	}

	@Override
	protected void initializeNodes(PipelineComponent<?, KafkaOperation> pipelineComponent) throws SQLException, CdcException {
		PipelineNode<?, ?>[] nodes = getComponentNodes();
		int numberOfKafkaBinaryNodes = 0;
		for (PipelineNode<?, ?> node : nodes)  {
			PipelineNode<?, KafkaOperation> predecessorNode = null;
			if(pipelineComponent != null) {
				// Stays null when no upstream component is given, so each node is then initialized
				// without a predecessor.
				predecessorNode = (PipelineNode<?, KafkaOperation>) pipelineComponent.getOutputNode(this);
			}
			if(node instanceof KafkaTargetBinaryWriterNode) {
				KafkaTargetBinaryWriterNode kafkaBinaryWriterNode = (KafkaTargetBinaryWriterNode)node;
				kafkaBinaryWriterNode.initializeNode(predecessorNode);
				numberOfKafkaBinaryNodes++;
			} else {
				// Any node that is not a binary writer is taken to be the commit-stream writer.
				KafkaTargetCommitStreamWriterNode kafkaBinaryWriterNode = (KafkaTargetCommitStreamWriterNode)node;
				kafkaBinaryWriterNode.initializeNode(predecessorNode);
			}
		}
		// Counts binary writers only; the commit-stream node is not included.
		targetPublisherProxy.setNumberOfWriterNodes(numberOfKafkaBinaryNodes);
	}

	@Override
	protected int getNumberOfKafkaTopics() throws CdcException {
		return targetPublisherProxy.getNumberOfTopics();
	}
	
	@Override
	protected int determineNumOfRequiredKafkaNodes() throws CdcException {
		// A limit of 0 switches the calculation to the per-subscription memory share alone.
		long numOfWritersLimit = TsProperties.getKafkaTargetNumberOfWriters();
		MemoryManager manager = MemoryManager.getMemoryManager();
		long possibleAvailableMemory = manager.getMaxNumInMemoryGlobalBytes();
		long allowedPercentageOfMemoryUse = TsProperties.getKafkaTargetAllowedPercentMemoryForAllWriters();
		// Example: 1,073,741,824 global bytes at 50 percent, with 33,554,432 bytes per producer,
		// gives 16 writers for all subscriptions. With 4 subscriptions that is 4 each.
		long numberOfWritersAllowedForAllSubs = (possibleAvailableMemory * allowedPercentageOfMemoryUse / 100) / KafkaJavaApiUtils.getKafkaProducerRequiredMemory();
		long numberOfWritersAllowedPerSub = numberOfWritersAllowedForAllSubs / getNumberOfSubs();
		long numberOfThreadsToUse = 1;
		int maxNumberOfWriterNodes = getNumberOfKafkaTopics();
		// With a limit set, the all-subscription figure is capped by the topic count and the
		// limit. For 16 writers, 10 topics and a limit of 8, the result is 8. Without a limit and
		// the same numbers, the per-subscription 4 is below 10 topics, so 4 is used.
		if(numOfWritersLimit != 0) {
			if(numberOfWritersAllowedForAllSubs > maxNumberOfWriterNodes) {
				if(maxNumberOfWriterNodes < numOfWritersLimit) { 
					numberOfThreadsToUse = maxNumberOfWriterNodes; 
				} else {
					numberOfThreadsToUse = numOfWritersLimit;
				} 
			} else if(numberOfWritersAllowedForAllSubs < numOfWritersLimit) {
				numberOfThreadsToUse = numberOfWritersAllowedForAllSubs;
			} else {
				numberOfThreadsToUse = numOfWritersLimit;
			}
		} else { 
			if(numberOfWritersAllowedPerSub > maxNumberOfWriterNodes) {
				numberOfThreadsToUse = maxNumberOfWriterNodes;
			} else {
				numberOfThreadsToUse = numberOfWritersAllowedPerSub;
			}
		}
		// Integer division can give 0 when memory is short, so at least one writer is always
		// returned.
		if(numberOfThreadsToUse == 0) {
			numberOfThreadsToUse = 1;
		}
		Object[] params = {numberOfThreadsToUse};
		LocalizableString message = new LocalizableString(ResourceKey.KafkaNumHTTPThreadInfo, params);
		Trace.traceAlways(message);
		return (int) numberOfThreadsToUse;
	}

	/**
	 * Opens a new metadata model on each call and counts the entries from the sources query. The
	 * finally block closes the model even if the query throws.
	 */
	private int getNumberOfSubs() {
		NotSynchronizedMetadataModel mdModel = new NotSynchronizedMetadataModel();
		try {
			return mdModel.getTsSourcesModel().queryAll().size();
		} finally {
			mdModel.close();
		}
	}

}
