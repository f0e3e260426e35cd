/*
 * Supplies the log reader, log parser and scraper stages for the Sybase-named scraper classes, and
 * inherits the remaining stages from AbstractSourceConfiguration. Trace replay mode replaces only
 * the reader, using TraceReplayComponentRegistry. The parser and scraper are the same in both
 * modes.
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
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogParserComponent;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogReaderComponent;
import com.galtetix.ts.scrapers.sybasescraper.SybaseScraperManager;

import java.sql.SQLException;

public class SybaseSourceConfiguration extends AbstractSourceConfiguration{
	
	@Override
	public PipelineComponent<Object, LogEntry> createLogReaderComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) throws CdcException, SQLException {
		//Use the trace file data as the input.
		if(TsProperties.isTraceReplayMode()) {
			// Returning early means SybaseLogReaderComponent is never constructed during replay.
			return TraceReplayComponentRegistry.createLogReaderComponent(controller, scope);
		}
		return new SybaseLogReaderComponent(controller, scope);
	}
	@Override
	public PipelineComponent<LogEntry, SourceOperation> createLogParserComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) throws CdcException, SQLException {
		// The caller's scope is forwarded unchanged, matching the reader.
		return new SybaseLogParserComponent(controller, scope);
	}
	@Override
	public PipelineComponent<SourceOperation, SourceOperation> createScraperComponent(SourceMirrorPipelineController controller) throws CdcException, SQLException {
		// The controller must be a SourceMirrorSubscriptionController, or the cast throws
		// ClassCastException. The scope is fixed to SUBSCRIPTION.
		return new SybaseScraperManager((SourceMirrorSubscriptionController) controller, PipelineComponent.Scope.SUBSCRIPTION);
	}
}
