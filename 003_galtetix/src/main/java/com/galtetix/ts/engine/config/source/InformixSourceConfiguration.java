/*
 * Supplies the Informix log reader, parser and scraper, inheriting the shared components from
 * AbstractSourceConfiguration. In trace replay mode the reader comes from the replay registry
 * instead; the parser and scraper are the Informix ones in every mode.
 */
package com.galtetix.ts.engine.config.source;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.TraceReplayComponentRegistry;
import com.galtetix.ts.scrapers.informixscraper.InformixLogParserComponent;
import com.galtetix.ts.scrapers.informixscraper.InformixLogReaderComponent;
import com.galtetix.ts.scrapers.informixscraper.InformixScraperManager;
import com.galtetix.ts.scrapers.operations.SourceOperation;

import java.sql.SQLException;

public class InformixSourceConfiguration extends AbstractSourceConfiguration {	

	@Override
	public PipelineComponent<Object, LogEntry> createLogReaderComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) throws CdcException, SQLException {
		// Trace replay mode is read on each call, so the choice follows the property at component
		// creation time.
		if (TsProperties.isTraceReplayMode()) {
			return TraceReplayComponentRegistry.createLogReaderComponent(controller, scope);
		} else {
			return new InformixLogReaderComponent(controller, scope);
		}
	}

	@Override
	public PipelineComponent<LogEntry, SourceOperation> createLogParserComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) throws CdcException, SQLException {
		// The scope passed in is forwarded unchanged.
		return new InformixLogParserComponent(controller, scope);
	}

	@Override
	public PipelineComponent<SourceOperation, SourceOperation> createScraperComponent(SourceMirrorPipelineController controller) throws CdcException, SQLException {
		// The controller must be a SourceMirrorSubscriptionController or the cast throws
		// ClassCastException; scope is fixed at SUBSCRIPTION.
		return new InformixScraperManager(((SourceMirrorSubscriptionController)controller), PipelineComponent.Scope.SUBSCRIPTION);
	}

}
