/*
 * Supplies the MySQL reader, parser and scraper stages of a source mirroring pipeline, which carry
 * data from LogEntry to SourceOperation and then on as SourceOperation. The class is stateless,
 * and every call returns a newly constructed component.
 */
package com.galtetix.ts.engine.config.source;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlLogParserComponent;
import com.galtetix.ts.scrapers.mysqlscraper.MysqlScraperManager;
import com.galtetix.ts.scrapers.mysqlscraper.reader.MysqlLogReaderComponent;
import com.galtetix.ts.scrapers.operations.SourceOperation;

import java.sql.SQLException;

public class MysqlSourceConfiguration extends AbstractSourceConfiguration {
    @Override
    public PipelineComponent<Object, LogEntry> createLogReaderComponent(SourceMirrorPipelineController actor, PipelineComponent.Scope scope) throws CdcException, SQLException  {
        // The scope is passed through unchanged, so the same configuration can build readers for
        // whatever scope the caller runs.
        return new MysqlLogReaderComponent(actor, scope);
    }

    @Override
    public PipelineComponent<LogEntry, com.galtetix.ts.scrapers.operations.SourceOperation> createLogParserComponent(SourceMirrorPipelineController actor, PipelineComponent.Scope scope) throws CdcException, SQLException {
        return new MysqlLogParserComponent(actor, scope);
    }

    @Override
    public PipelineComponent<com.galtetix.ts.scrapers.operations.SourceOperation, com.galtetix.ts.scrapers.operations.SourceOperation> createScraperComponent(SourceMirrorPipelineController actor) throws CdcException, SQLException {
        // The scraper always runs at subscription scope and needs a subscription controller, or
        // the cast throws ClassCastException.
        return new MysqlScraperManager((SourceMirrorSubscriptionController) actor, PipelineComponent.Scope.SUBSCRIPTION);
    }
}
