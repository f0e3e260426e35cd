/*
 * Declares one factory method per source pipeline stage, and each returns a PipelineComponent
 * typed by its input and output. The types chain from one stage to the next: reader Object to
 * LogEntry, parser LogEntry to SourceOperation, scraper SourceOperation to SourceOperation, then
 * refresh or describe SourceOperation to SubscriptionOp, formatter SubscriptionOp to
 * KafkaOperation and writer KafkaOperation to Object. Two mirror factories return
 * ModeratorComponent instead.
 */
package com.galtetix.ts.engine.config.source;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.engine.component.source.SourcePipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.source.replication.ModeratorComponent;
import com.galtetix.ts.source.replication.kafka.KafkaOperation;
import com.galtetix.ts.source.subscription.SubscriptionOp;

import java.sql.SQLException;

public interface SourceConfiguration {
	/**
	 * Only the reader and parser take a Scope, so implementations can build them at whatever scope
	 * the caller chooses.
	 */
	public  PipelineComponent<Object, LogEntry> createLogReaderComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) throws CdcException, SQLException;
	public  PipelineComponent<LogEntry, SourceOperation> createLogParserComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) throws CdcException, SQLException;
	/**
	 * Implementations pick the scope for this stage themselves, because no Scope argument is
	 * passed.
	 */
	public  PipelineComponent<SourceOperation, SourceOperation> createScraperComponent(SourceMirrorPipelineController controller) throws CdcException, SQLException;
	/**
	 * This method and the ones after it take the wider SourcePipelineController rather than the
	 * mirror controller, except the two mirror factories.
	 */
	public  PipelineComponent<SourceOperation,SubscriptionOp> createDescribeDataChannelComponent(SourcePipelineController controller) throws CdcException, SQLException;
	/**
	 * Has the same input and output types as createDescribeDataChannelComponent, so either can sit
	 * between the scraper output and the formatter input.
	 */
	public  PipelineComponent<SourceOperation, SubscriptionOp> createRefreshComponent(SourcePipelineController controller) throws CdcException, SQLException; 	
	public  ModeratorComponent createMirrorComponent(SourceMirrorPipelineController controller) throws CdcException, SQLException;
	/**
	 * Returns the same ModeratorComponent type as createMirrorComponent and takes the same
	 * controller type.
	 */
	public  ModeratorComponent createMirrorComponentForFormatterAndWriterPipeline(SourceMirrorPipelineController controller) throws CdcException, SQLException;
	/**
	 * Its SubscriptionOp input matches the output of the refresh and describe stages, and its
	 * KafkaOperation output feeds createWriterComponent.
	 */
	public  PipelineComponent<SubscriptionOp, KafkaOperation> createFormatterComponent(SourcePipelineController controller) throws CdcException, SQLException;
	public  PipelineComponent<KafkaOperation, Object> createWriterComponent(SourcePipelineController controller) throws CdcException, SQLException;
	/**
	 * Has the same signature as createRefreshComponent, so callers choose between the two by
	 * pipeline layout rather than by type.
	 */
	public  PipelineComponent<SourceOperation, SubscriptionOp> createRefreshComponentForFormatterAndWriterPipeline(SourcePipelineController controller) throws CdcException, SQLException;
	
}
