/*
 * Informix part of a log reader component. The local method returns a new one-element list holding
 * a new InformixLogReader, given this component, the recursion prevention info and the
 * subscription name. The remote method ignores the configured readers it is given.
 */
package com.galtetix.ts.scrapers.informixscraper;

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
 * Creates the pipeline node that reads the Informix logical log.
 */
public class InformixLogReaderComponent extends AbstractLogReaderComponent {

    public InformixLogReaderComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope) {
        super(controller, scope);
    }

    @Override
    public List<LogReader> delegateCreateLocalLogReaderNodes() throws CdcException, SQLException {
        // A new list and a new reader on every call, so the caller owns the returned list and may
        // change it.
        List<LogReader> result = new ArrayList<LogReader>(1);
        // Exactly one local reader is created, with the recursion prevention info.
        result.add(new InformixLogReader(this, getRecursionPreventionInfo(), getSubscriptionName()));
        return result;
    }

    /**
     * The configured remote reader ids are never consulted. The returned list is immutable, so
     * callers must not add to it.
     */
    @Override
    public List<LogReader> delegateCreateRemoteLogReaderNodes(Set<RemoteReaderId> configuredRemoteReaders)
            throws CdcException, SQLException {
        // Remote readers are not supported here: the result is always empty.
        return Collections.emptyList();
    }
}
