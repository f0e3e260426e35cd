/*
 * Chooses the Oracle redo components for a source mirroring pipeline. The reader depends on replay
 * mode and on the Oracle node layout, while the parser and the subscription-scoped scraper are
 * built directly. Node information is taken from the cached Oracle nodes of the global environment
 * object rather than queried here.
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
import com.galtetix.ts.scrapers.oraclescraper.OracleRedoLogParserComponent;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRacLogReaderComponent;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogReaderComponent;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoScraperManager;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VThreadInfoSet;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsOracleRedoEnvironment;

import java.sql.SQLException;

public class OracleRedoSourceConfiguration extends AbstractSourceConfiguration {
    @Override
    public PipelineComponent<Object, LogEntry> createLogReaderComponent(SourceMirrorPipelineController actor, PipelineComponent.Scope scope) throws CdcException, SQLException  {

        // Replay mode returns before the environment is touched, so the cast below is reached only
        // in live mode.
        if (TsProperties.isTraceReplayMode()) {
            return TraceReplayComponentRegistry.createLogReaderComponent(actor, scope);
        }

        // The cast throws ClassCastException unless the global environment is the Oracle redo
        // kind. The same set is handed to whichever reader is built.
        VThreadInfoSet vTreadInfoSet = ((TsOracleRedoEnvironment) TsEnvironment.getEnvironment()).getCachedOracleNodes();

        // A RAC set gets the RAC-aware reader. Any other set gets the single-instance redo reader.
        if (vTreadInfoSet.isRac()) {
            return new OracleRacLogReaderComponent(actor, scope, vTreadInfoSet);
        } else {
            return new OracleRedoLogReaderComponent(actor, scope, vTreadInfoSet);
        }
    }

    @Override
    public PipelineComponent<LogEntry, com.galtetix.ts.scrapers.operations.SourceOperation> createLogParserComponent(SourceMirrorPipelineController actor, PipelineComponent.Scope scope) throws CdcException, SQLException {
        return new OracleRedoLogParserComponent(actor, scope);
    }

    @Override
    public PipelineComponent<com.galtetix.ts.scrapers.operations.SourceOperation, com.galtetix.ts.scrapers.operations.SourceOperation> createScraperComponent(SourceMirrorPipelineController actor) throws CdcException, SQLException {
        // The scraper is always at subscription scope and needs a subscription controller, or the
        // cast fails.
        return new OracleRedoScraperManager((SourceMirrorSubscriptionController) actor, PipelineComponent.Scope.SUBSCRIPTION);
    }
}
