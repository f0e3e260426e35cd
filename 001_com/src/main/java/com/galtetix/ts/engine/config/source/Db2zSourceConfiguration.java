/*
 * Supplies the Db2 for z/OS classes for the three stages of a source mirroring pipeline: a reader
 * that emits LogEntry objects, a parser that turns LogEntry into SourceOperation, and a scraper
 * that passes SourceOperation on. Each factory method builds a new component on every call and
 * keeps no state, so the caller decides when and how often each stage is created.
 */
package com.galtetix.ts.engine.config.source;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.engine.component.source.SourceMirrorSubscriptionController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.db2zscraper.Db2zLogParserComponent;
import com.galtetix.ts.scrapers.db2zscraper.Db2zLogReaderComponent;
import com.galtetix.ts.scrapers.db2zscraper.Db2zScraperManager;
import com.galtetix.ts.scrapers.operations.SourceOperation;

import java.sql.SQLException;

/**
 * Source configuration for Db2 for z/OS subscription pipelines.
 *
 * <p>Wires the three main processing components:
 * <ul>
 *   <li>{@link Db2zLogReaderComponent} — log reader.</li>
 *   <li>{@link Db2zLogParserComponent} — log parser.</li>
 *   <li>{@link Db2zScraperManager} — scraper at SUBSCRIPTION scope.</li>
 * </ul>
 * </p>
 */
public class Db2zSourceConfiguration extends AbstractSourceConfiguration {

    /**
     * The reader and the parser take the scope chosen by the caller, but the scraper is fixed to
     * subscription scope.
     */
    @Override
    public PipelineComponent<Object, LogEntry> createLogReaderComponent(SourceMirrorPipelineController actor, PipelineComponent.Scope scope) throws CdcException, SQLException  {
        return new Db2zLogReaderComponent(actor, scope);
    }

    @Override
    public PipelineComponent<LogEntry, com.galtetix.ts.scrapers.operations.SourceOperation> createLogParserComponent(SourceMirrorPipelineController actor, PipelineComponent.Scope scope) throws CdcException, SQLException {
        return new Db2zLogParserComponent(actor, scope);
    }

    @Override
    public PipelineComponent<com.galtetix.ts.scrapers.operations.SourceOperation, com.galtetix.ts.scrapers.operations.SourceOperation> createScraperComponent(SourceMirrorPipelineController actor) throws CdcException, SQLException {
        // The cast throws ClassCastException unless the controller is a subscription controller.
        // This method has no scope parameter, unlike the other two factories.
        return new Db2zScraperManager((SourceMirrorSubscriptionController) actor, PipelineComponent.Scope.SUBSCRIPTION);
    }
}
