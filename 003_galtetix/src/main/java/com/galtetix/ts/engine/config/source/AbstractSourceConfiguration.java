/*
 * Supplies the pipeline components common to all source databases, each factory method
 * constructing a new component bound to the given controller, with no caching. Two families
 * appear: describe, refresh and the comms mirror, and a Kafka set of mirror, refresh, formatter
 * (SubscriptionOp to KafkaOperation) and writer (KafkaOperation to Object). Log reading, parsing
 * and scraping are left to the database-specific subclasses.
 */
package com.galtetix.ts.engine.config.source;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.replication.CommsMirrorComponent;
import com.galtetix.ts.source.replication.DescribeComponent;
import com.galtetix.ts.source.replication.ModeratorComponent;
import com.galtetix.ts.source.replication.RefreshComponent;
import com.galtetix.ts.source.replication.kafka.KafkaFormatterComponent;
import com.galtetix.ts.source.replication.kafka.KafkaMirrorComponent;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.source.replication.kafka.KafkaRefreshComponent;
import com.galtetix.ts.source.replication.kafka.KafkaWriterComponent;
import com.galtetix.ts.source.subscription.SubscriptionOp;

import java.sql.SQLException;

/**
 * Default, concrete implementations where possible of the source configuration interface.
 */
public abstract class AbstractSourceConfiguration implements SourceConfiguration {
	
	/**
	 * The describe component takes SourceOperation in and emits SubscriptionOp, the same input and
	 * output types as the refresh component.
	 */
	@Override
	public  PipelineComponent<SourceOperation, SubscriptionOp> createDescribeDataChannelComponent(SourcePipelineController controller) throws CdcException, SQLException {
		return new DescribeComponent(controller);
	}

	@Override
	public  PipelineComponent<SourceOperation, SubscriptionOp> createRefreshComponent(SourcePipelineController controller) throws CdcException, SQLException {
		return new RefreshComponent(controller);
	}

	@Override
	public ModeratorComponent createMirrorComponent(SourceMirrorPipelineController controller) throws CdcException, SQLException {
		return new CommsMirrorComponent(controller);
	}

	/**
	 * Kafka counterpart of createMirrorComponent; both return ModeratorComponent, so a caller can
	 * hold either.
	 */
	@Override
	public ModeratorComponent createMirrorComponentForFormatterAndWriterPipeline(SourceMirrorPipelineController controller)
			throws CdcException, SQLException {
		return new KafkaMirrorComponent(controller);
	}

	/**
	 * Unlike its siblings this factory declares no checked exceptions.
	 */
	@Override
	public PipelineComponent<SubscriptionOp, KafkaOperation> createFormatterComponent(SourcePipelineController controller) {
		return new KafkaFormatterComponent(controller);
	}

	/**
	 * Consumes the KafkaOperation values the formatter emits; its output is typed only as Object.
	 */
	@Override
	public PipelineComponent<KafkaOperation, Object> createWriterComponent(SourcePipelineController controller)
			throws CdcException, SQLException {
		return new KafkaWriterComponent(controller);
	}

	@Override
	public PipelineComponent<SourceOperation, SubscriptionOp> createRefreshComponentForFormatterAndWriterPipeline(SourcePipelineController controller)
			throws CdcException, SQLException {
		return new KafkaRefreshComponent(controller);
	}
}
