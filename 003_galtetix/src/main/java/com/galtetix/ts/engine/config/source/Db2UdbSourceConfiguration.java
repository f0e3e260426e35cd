/*
 * Builds the Db2 source log reader, parser and scraper, adding to the shared components from
 * AbstractSourceConfiguration. Only the log reader has choices: trace replay first, then a
 * file-based log entry reader for log shipping, then a direct reader picked by probing the
 * database system info; the parser and scraper are fixed.
 */
package com.galtetix.ts.engine.config.source;

import com.galtetix.ts.CachedCdcPackaging;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.TraceReplayComponentRegistry;
import com.galtetix.ts.scrapers.db2udbscraper.Db2DpfLogReaderComponent;
import com.galtetix.ts.scrapers.db2udbscraper.Db2SystemInfo;
import com.galtetix.ts.scrapers.db2udbscraper.Db2udbLogParserComponent;
import com.galtetix.ts.scrapers.db2udbscraper.Db2udbLogReaderComponent;
import com.galtetix.ts.scrapers.db2udbscraper.Db2udbScraperManager;
import com.galtetix.ts.scrapers.lift.LogEntryFileReaderComponent;
import com.galtetix.ts.scrapers.lift.LogShipperController;
import com.galtetix.ts.scrapers.operations.SourceOperation;

import java.sql.SQLException;

public class Db2UdbSourceConfiguration extends AbstractSourceConfiguration {	

	@Override
	public PipelineComponent<Object, LogEntry> createLogReaderComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) throws CdcException, SQLException {
		if (TsProperties.isTraceReplayMode()) {
			return TraceReplayComponentRegistry.createLogReaderComponent(controller, scope);
		} else if (!(controller instanceof LogShipperController) && (LogShipperController.LIFT_IIDR_SOURCE_STARTS_LOG_SHIPPER || CachedCdcPackaging.getPackaging().isLogShipperReader())) {
			return new LogEntryFileReaderComponent(controller, scope);
		} else {
			// A new system info is probed on each call and handed to whichever reader is chosen.
			Db2SystemInfo systemInfo = new Db2SystemInfo();
			if (systemInfo.isDpf()) {
				return new Db2DpfLogReaderComponent(controller, scope, systemInfo);	
			}
			return new Db2udbLogReaderComponent(controller, scope, systemInfo);
		}
	}

	@Override
	public PipelineComponent<LogEntry, SourceOperation> createLogParserComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) throws CdcException, SQLException {
		return new Db2udbLogParserComponent(controller, scope);
	}

	@Override
	public PipelineComponent<SourceOperation, SourceOperation> createScraperComponent(SourceMirrorPipelineController controller) throws CdcException, SQLException {
		// Throws ClassCastException unless the controller is a SourceMirrorSubscriptionController;
		// the scope is always SUBSCRIPTION.
		return new Db2udbScraperManager(((SourceMirrorSubscriptionController)controller), PipelineComponent.Scope.SUBSCRIPTION);
	}

	
}
