/*
 * Builds the reader, parser and scraper stages of a source pipeline for the redo-log source, and
 * leaves every other factory method of SourceConfiguration to AbstractSourceConfiguration. Each
 * call returns a new component. The reader's element types match the parser's input, and the
 * parser's output matches the scraper's input. Only the reader looks at trace replay mode. Outside
 * that mode, an OracleRedoSystemInfo built from the customer database parameters picks the reader
 * class.
 */
package com.galtetix.ts.engine.config.source;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.TraceReplayComponentRegistry;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.oraclescraper.OracleRedoLogParserComponent;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRacLogReaderComponent;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogReaderComponent;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoScraperManager;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoSystemInfo;

import java.sql.SQLException;

public class OracleRedoSourceConfiguration extends AbstractSourceConfiguration {
	
	@Override
	public PipelineComponent<Object, LogEntry> createLogReaderComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) throws CdcException, SQLException {
		//Use the trace file data as the input.
		if(TsProperties.isTraceReplayMode()) {
			// In replay mode the method returns before OracleRedoSystemInfo is built, so the
			// customer database parameters are not read at all.
			return TraceReplayComponentRegistry.createLogReaderComponent(controller, scope);
		}
		// The same systemInfo that answers isRac() is passed to whichever reader is built, so the
		// reader gets exactly the parameters that chose it.
		OracleRedoSystemInfo systemInfo = new OracleRedoSystemInfo(MetadataManager.getMetadataManager().getCustomerDatabaseParams());
		if(systemInfo.isRac()) {
			return new OracleRacLogReaderComponent(controller, scope, systemInfo);
		}
		else {
			return new OracleRedoLogReaderComponent(controller, scope, systemInfo);
		}
	}

	@Override
	public PipelineComponent<LogEntry, SourceOperation> createLogParserComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) throws CdcException, SQLException {
		// The parser is built the same way whether or not replay mode is on, so it takes LogEntry
		// objects from either reader.
		return new OracleRedoLogParserComponent(controller, scope);
	}

	@Override
	public PipelineComponent<SourceOperation, SourceOperation> createScraperComponent(SourceMirrorPipelineController controller) throws CdcException, SQLException {
		// The controller is cast to SourceMirrorSubscriptionController, so any other controller
		// type fails here with ClassCastException. The scope is fixed to SUBSCRIPTION rather than
		// taken from the caller as the reader and parser do.
		return new OracleRedoScraperManager((SourceMirrorSubscriptionController) controller, PipelineComponent.Scope.SUBSCRIPTION);
	}
}
