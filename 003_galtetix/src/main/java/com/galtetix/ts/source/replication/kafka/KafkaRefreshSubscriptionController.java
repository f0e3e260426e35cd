/*
 * Wires a three-stage refresh pipeline for Kafka: a moderator turns source operations into
 * subscription ops, a formatter turns those into Kafka operations, and a writer consumes them.
 * createPipeline builds the stages from the source configuration and must run before
 * initializePipeline and startSubscription, which use the fields directly. Initialization chains
 * each stage to the one before it, and startSubscription starts them in the same order.
 */
package com.galtetix.ts.source.replication.kafka;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.AbstractSourcePipelineController;
import com.galtetix.ts.engine.config.source.SourceConfiguration;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.subscription.SubscriberProxy;
import com.galtetix.ts.source.subscription.SubscriptionOp;
import com.galtetix.ts.util.PipelineStopRequestState;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class KafkaRefreshSubscriptionController extends AbstractSourcePipelineController {
	private PipelineComponent<SourceOperation, SubscriptionOp> moderator;
	private PipelineComponent<SubscriptionOp, KafkaOperation> formatter;
	private PipelineComponent<KafkaOperation, Object> writer;
	/**
	 * Only the four-argument constructor sets this; the three-argument one leaves it false.
	 */
	private boolean refreshAll;

	public KafkaRefreshSubscriptionController(PipelineStopRequestState pipelineStopRequestState,
			String subscriptionName, SubscriberProxy subscriberProxy) {
		super(pipelineStopRequestState, subscriptionName, subscriberProxy);
	}

	public KafkaRefreshSubscriptionController(PipelineStopRequestState pipelineStopRequestState,
			String subscriptionName, KafkaSubscriberProxy kafkaSubscriberProxy, boolean refreshAll) {
		super(pipelineStopRequestState, subscriptionName, kafkaSubscriberProxy);
		this.refreshAll = refreshAll;
	}

	@Override
	public void createPipeline() throws CdcException, SQLException {

		SourceConfiguration sourceConfig = getComponentConfiguration();
		moderator = sourceConfig.createRefreshComponentForFormatterAndWriterPipeline(this);
		formatter = sourceConfig.createFormatterComponent(this);
		writer = sourceConfig.createWriterComponent(this);

	}

	@Override
	public void initializePipeline() throws CdcException, SQLException {
		// The moderator is the head, so it gets no upstream component.
		moderator.initializeComponent(null);
		formatter.initializeComponent(moderator);
		writer.initializeComponent(formatter);
	}

	@Override
	public List<PipelineComponent<?, ?>> getPipelineComponents() {
		List<PipelineComponent<?, ?>> result = new ArrayList<PipelineComponent<?, ?>>();
		// Stages not yet created are skipped, so this returns an empty list before createPipeline
		// and never contains nulls.
		if (moderator != null) {
			result.add(moderator);
		}
		if (formatter != null) {
			result.add(formatter);
		}
		if (writer != null) {
			result.add(writer);
		}
		return result;
	}

	@Override
	public PipelineComponent<?, ?> getPipelineTail() {
		List<PipelineComponent<?, ?>> pipelineComponents = getPipelineComponents();
		// Returns the writer once all stages exist, the last created stage before that, and null
		// when none exist.
		return pipelineComponents.size() > 0 ? pipelineComponents.get(pipelineComponents.size() - 1) : null;
	}

	@Override
	public PipelineComponent<?, ?> getPipelineHead() {
		return moderator;
	}

	public void startSubscription() throws CdcException {
		moderator.startComponent();
		formatter.startComponent();
		writer.startComponent();
	}

	public boolean isRefreshAll() {
		return refreshAll;
	}

}
