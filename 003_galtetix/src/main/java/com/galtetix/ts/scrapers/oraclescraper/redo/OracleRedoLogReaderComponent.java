/*
 * Builds the one log reader used when the Oracle source has a single active node, either a local
 * OracleRedoLogReader or an OracleRedoLogReaderRemote. Both are bound to node 0 of the system info
 * given at construction.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.engine.component.PipelineComponent;
import com.galtetix.ts.engine.component.source.SourceMirrorPipelineController;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.reader.ReaderEnvironment;
import com.galtetix.ts.reader.messages.dataobjects.RemoteReaderId;
import com.galtetix.ts.scrapers.cdc.AbstractLogReaderComponent;
import com.galtetix.ts.scrapers.cdc.LogReader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 *
 * Creates the single local or remote log reader for an Oracle source with one active node.
 */

public class OracleRedoLogReaderComponent extends AbstractLogReaderComponent
{
    private OracleRedoSystemInfo sysInfo                      = null;

    public OracleRedoLogReaderComponent(SourceMirrorPipelineController controller, PipelineComponent.Scope scope, OracleRedoSystemInfo pSysInfo)
    {
        super(controller, scope);
        this.sysInfo = pSysInfo;
        // The assert only runs with assertions enabled; the lookups below use node 0 as that
        // single node.
        assert(sysInfo.totalNumberOfActiveNodes() == 1);
    }

    @Override
    public List<LogReader> delegateCreateLocalLogReaderNodes() throws CdcException, SQLException
    {
        List<LogReader> result = new ArrayList<>(1);
        // Each call returns a fresh one-element list holding a reader tied to this component, its
        // recursion prevention info and the subscription name.
        OracleRedoLogReader logReader = new OracleRedoLogReader(this, getRecursionPreventionInfo(), this.getSubscriptionName(), sysInfo.getRacNodeInfoAt(0), "LOG READER");

        result.add(logReader);

        return result;

    }

    @Override
    public List<LogReader> delegateCreateRemoteLogReaderNodes(Set<RemoteReaderId> configuredRemoteReaders) throws CdcException, SQLException
    {
        List<LogReader> result = new ArrayList<>(1);
        // Exactly one remote reader must be configured. Zero, two or more throw NecessityException
        // before any reader is built.
        if (configuredRemoteReaders.size() != 1)
        {
            throw new NecessityException("Remote readers configured is not 1 for simple Oracle remote log reading. Expected 1. Current configured readers: " + configuredRemoteReaders.size());
        }
        RemoteReaderId remoteReaderId = configuredRemoteReaders.iterator().next();

        OracleRedoLogReaderRemote logReader = new OracleRedoLogReaderRemote(this, getRecursionPreventionInfo(), this.getSubscriptionName(), sysInfo.getRacNodeInfoAt(0), ReaderEnvironment.getEnvironment().getRemoteReaderById(remoteReaderId));
        result.add(logReader);

        return result;
    }

}
