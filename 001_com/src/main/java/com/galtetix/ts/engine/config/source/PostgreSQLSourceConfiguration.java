/*
 * Supplies the PostgreSQL reader, parser and scraper stages of a source mirroring pipeline. The
 * reader emits LogEntry, the parser turns each entry into SourceOperation, and the scraper takes
 * and returns SourceOperation. Each method only constructs a new component and keeps no state
 * between calls.
 */
package com.galtetix.ts.engine.config.source;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.postgresqlscraper.PostgreSQLLogParserComponent;
import com.galtetix.ts.scrapers.postgresqlscraper.PostgreSQLLogReaderComponent;
import com.galtetix.ts.scrapers.postgresqlscraper.PostgreSQLScraperManager;

import java.sql.SQLException;

public class PostgreSQLSourceConfiguration extends AbstractSourceConfiguration {

    @Override
    public PipelineComponent<Object, LogEntry> createLogReaderComponent(SourceMirrorPipelineController actor, PipelineComponent.Scope scope) throws CdcException, SQLException {
        // The reader and the parser receive the caller's scope unchanged.
        return new PostgreSQLLogReaderComponent(actor, scope);
    }

    @Override
    public PipelineComponent<LogEntry, SourceOperation> createLogParserComponent(SourceMirrorPipelineController actor, PipelineComponent.Scope scope) throws CdcException, SQLException {
        return new PostgreSQLLogParserComponent(actor, scope);
    }

    @Override
    public PipelineComponent<SourceOperation, SourceOperation> createScraperComponent(SourceMirrorPipelineController actor) throws CdcException, SQLException {
        // The scope is fixed to subscription here. The cast throws ClassCastException if the
        // controller is not a subscription controller.
        return new PostgreSQLScraperManager((SourceMirrorSubscriptionController) actor, PipelineComponent.Scope.SUBSCRIPTION);
    }

}
