/*
 * Builds the Oracle redo log reader for remote reading and supplies only that stage, since the
 * parser and scraper factories fail on every call. In trace replay mode the reader comes from the
 * replay registry. Otherwise the thread set is assembled locally rather than read from the
 * environment, and its isRac answer picks between the RAC and single-instance reader classes.
 */
package com.galtetix.ts.engine.config.source;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.TraceReplayComponentRegistry;
import com.galtetix.ts.scrapers.operations.SourceOperation;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRacLogReaderComponent;
import com.galtetix.ts.scrapers.oraclescraper.redo.OracleRedoLogReaderComponent;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.RacNode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VThreadInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VThreadInfoSet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads redo logs remotely
 */
public class OracleRedoRemoteReaderConfiguration extends AbstractSourceConfiguration {
    @Override
    public PipelineComponent<Object, LogEntry> createLogReaderComponent(SourceMirrorPipelineController actor, PipelineComponent.Scope scope) throws CdcException, SQLException  {
        // This check comes first, so in replay mode no thread information is built at all.
        if (TsProperties.isTraceReplayMode()) {
            return TraceReplayComponentRegistry.createLogReaderComponent(actor, scope);
        }

        List<VThreadInfo> threads = new ArrayList<>();
        VThreadInfo ti1 = VThreadInfo.mockThreadInfo(new RacNode(1));
        threads.add(ti1);

        // Thread information is built from a single mocked node
        VThreadInfoSet vTreadInfoSet = new VThreadInfoSet(threads);

        // The set holds one thread for node 1. Which branch runs is decided by
        // VThreadInfoSet.isRac, not here.
        if (vTreadInfoSet.isRac()) {
            return new OracleRacLogReaderComponent(actor, scope, vTreadInfoSet);
        } else {
            return new OracleRedoLogReaderComponent(actor, scope, vTreadInfoSet);
        }
    }

    @Override
    public PipelineComponent<LogEntry, com.galtetix.ts.scrapers.operations.SourceOperation> createLogParserComponent(SourceMirrorPipelineController actor, PipelineComponent.Scope scope) throws CdcException, SQLException {
        // This throws AssertionError, an Error rather than a CdcException, so callers that catch
        // only the declared exceptions will not handle it.
        throw new AssertionError("No log parser");
    }

    @Override
    public PipelineComponent<com.galtetix.ts.scrapers.operations.SourceOperation, com.galtetix.ts.scrapers.operations.SourceOperation> createScraperComponent(SourceMirrorPipelineController actor) throws CdcException, SQLException {
        // The same failure happens for the scraper stage, so a pipeline built from this
        // configuration can only use the reader.
        throw new AssertionError("No scraper");
    }
}
