/*
 * Creates the pipeline nodes that read the PostgreSQL log: exactly one local PostgreSQLLogReader
 * per call, built with the component's recursion prevention info and subscription name, and no
 * remote readers.
 */
package com.galtetix.ts.scrapers.postgresqlscraper;

import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.reader.messages.dataobjects.RemoteReaderId;
import com.galtetix.ts.scrapers.cdc.AbstractLogReaderComponent;
import com.galtetix.ts.scrapers.cdc.LogReader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * LogReaderComponent implementation for log based CDC from PostgreSQL.
 */
public class PostgreSQLLogReaderComponent extends AbstractLogReaderComponent {
    /**
     * Constructor.
     */
    public PostgreSQLLogReaderComponent(SourceMirrorPipelineController controller,
            PipelineComponent.Scope scope) {
        super(controller, scope);
    }

    @Override
    public List<LogReader> delegateCreateLocalLogReaderNodes() throws CdcException, SQLException {
        // A fresh single-element list is built on each call, so each call yields a new reader.
        List<LogReader> result = new ArrayList<LogReader>(1);
        result.add(new PostgreSQLLogReader(this, getRecursionPreventionInfo(),
                getSubscriptionName()));

        return result;
    }

    @Override
    public List<LogReader> delegateCreateRemoteLogReaderNodes(Set<RemoteReaderId> configuredRemoteReaders)
            throws CdcException, SQLException {
        // The configured remote readers are ignored; an empty immutable list is returned for any
        // input.
        return Collections.emptyList();
    }

}
