/*
 * Picks between the RAC and plain redo log readers, or the trace replay reader, and throws
 * AssertionError from the parser and scraper factories.
 */
package com.galtetix.ts.engine.config.source;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.TraceReplayComponentRegistry;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRacLogReaderComponent;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogReaderComponent;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoSystemInfo;

import java.sql.SQLException;

/**
 * Configuration that only provides an Oracle redo log reader component, built from the
 * customer database params of the metadata manager.
 * <br>
 * No log parser or scraper component is provided.
 *
 */
public class OracleRedoRemoteReaderConfiguration extends AbstractSourceConfiguration {	

	@Override
	public PipelineComponent<Object, LogEntry> createLogReaderComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) throws CdcException, SQLException {
		// Trace replay takes precedence, so no system info is built in that mode.
		if (TsProperties.isTraceReplayMode()) {
			return TraceReplayComponentRegistry.createLogReaderComponent(controller, scope);
		} else {
			// Redo system info is rebuilt on each call from the customer database params, and its
			// isRac answer decides the reader; both readers receive the same instance.
			OracleRedoSystemInfo systemInfo = new OracleRedoSystemInfo(MetadataManager.getMetadataManager().getCustomerDatabaseParams());
			if (systemInfo.isRac()) {
				return new OracleRacLogReaderComponent(controller, scope, systemInfo);				
			} else {
				return new OracleRedoLogReaderComponent(controller, scope, systemInfo);				
			}
		}
	}

	@Override
	public PipelineComponent<LogEntry, SourceOperation> createLogParserComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) throws CdcException, SQLException {
		// AssertionError is an Error, so handlers that catch only the declared CdcException or
		// SQLException do not stop it.
		throw new AssertionError("No log parser");
	}

	@Override
	public PipelineComponent<SourceOperation, SourceOperation> createScraperComponent(SourceMirrorPipelineController controller) throws CdcException, SQLException {
		// As with the parser, any request for a scraper fails with an unchecked AssertionError.
		throw new AssertionError("No scraper");
	}
}
