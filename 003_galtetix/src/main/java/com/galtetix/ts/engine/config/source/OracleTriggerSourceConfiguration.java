/*
 * Supplies the reader, parser and scraper stages for the trigger-based source, and inherits every
 * other stage from AbstractSourceConfiguration. Trace replay mode swaps only the reader for one
 * built by TraceReplayComponentRegistry. The parser and scraper are the same in both modes, so the
 * parser receives LogEntry objects from whichever reader is active.
 */
package com.galtetix.ts.engine.config.source;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.TraceReplayComponentRegistry;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.oraclescraper.trigger.OracleTriggerLogParserComponent;
import com.galtetix.ts.scrapers.oraclescraper.trigger.OracleTriggerLogReaderComponent;
import com.galtetix.ts.scrapers.oraclescraper.trigger.OracleTriggerScraperManager;

import java.sql.SQLException;

public class OracleTriggerSourceConfiguration extends AbstractSourceConfiguration{

	
	@Override
	public PipelineComponent<Object, LogEntry> createLogReaderComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) throws CdcException, SQLException {
		//Use the trace file data as the input.
		if(TsProperties.isTraceReplayMode()) {
			// The replay check comes first, so OracleTriggerLogReaderComponent is never built
			// while replay mode is on.
			return TraceReplayComponentRegistry.createLogReaderComponent(controller, scope);
		}
		return new OracleTriggerLogReaderComponent(controller, scope);

	}

	@Override
	public PipelineComponent<LogEntry, SourceOperation> createLogParserComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) throws CdcException, SQLException {
		
		// The caller's scope is passed through unchanged, just as it is for the reader.
		return new OracleTriggerLogParserComponent(controller, scope);
		 
	}

	@Override
	public PipelineComponent<SourceOperation, SourceOperation> createScraperComponent(SourceMirrorPipelineController controller) throws CdcException, SQLException {
		// This cast requires a SourceMirrorSubscriptionController and throws ClassCastException
		// for any other controller. The scope is always SUBSCRIPTION, whatever the caller's
		// pipeline uses.
		return new OracleTriggerScraperManager((SourceMirrorSubscriptionController) controller, PipelineComponent.Scope.SUBSCRIPTION);
	}
}
