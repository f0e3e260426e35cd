/*
 * Supplies the Mssql log reader, parser and scraper on top of the shared components in
 * AbstractSourceConfiguration; only the reader varies, switching to the trace replay registry when
 * that mode is on.
 */
package com.galtetix.ts.engine.config.source;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.TraceReplayComponentRegistry;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlLogParserComponent;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlLogReaderComponent;
import com.galtetix.ts.scrapers.mssqlscraper.MssqlScraperManager;
import com.galtetix.ts.scrapers.operations.SourceOperation;

import java.sql.SQLException;

public class MssqlSourceConfiguration extends AbstractSourceConfiguration {	

	@Override
	public PipelineComponent<Object, LogEntry> createLogReaderComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) throws CdcException, SQLException {
		if (TsProperties.isTraceReplayMode()) {
			// Returning early here leaves the Mssql reader as the default for every other case.
			return TraceReplayComponentRegistry.createLogReaderComponent(controller, scope);
		}
		return new MssqlLogReaderComponent(controller, scope);
	}

	@Override
	public PipelineComponent<LogEntry, SourceOperation> createLogParserComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) throws CdcException, SQLException {
		// The parser is built the same way whether or not trace replay mode is on, with the
		// caller's scope.
		return new MssqlLogParserComponent(controller, scope);
	}

	@Override
	public PipelineComponent<SourceOperation, SourceOperation> createScraperComponent(SourceMirrorPipelineController controller) throws CdcException, SQLException {
		// Casts to SourceMirrorSubscriptionController, throwing ClassCastException for other
		// controllers, and always uses SUBSCRIPTION scope rather than a passed one.
		return new MssqlScraperManager(((SourceMirrorSubscriptionController)controller), PipelineComponent.Scope.SUBSCRIPTION);
	}

}
