/*
 * Wraps another ThreadDAO, takes its thread information and keeps only what filterEnabledNodes
 * leaves before returning it. ThreadDAOFactory adds this wrapper as the outermost layer of every
 * DAO it builds.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VThreadInfoSet;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

class ThreadDAOEnabledNodes implements ThreadDAO {

    private final ThreadDAO delegate;

    ThreadDAOEnabledNodes(ThreadDAO delegate) {
        this.delegate = delegate;
    }

    /**
     * Gives access to the wrapped DAO so that the layers can be inspected.
     */
    ThreadDAO getDelegate() {
        return delegate;
    }

    @Override
    public VThreadInfoSet extractDatabaseThreadInformation() throws EnvironmentUserException {
        VThreadInfoSet extractDatabaseThreadInformation = delegate.extractDatabaseThreadInformation();
        //
        // Handle filtering from the subset of enabled nodes
        //
        extractDatabaseThreadInformation = extractDatabaseThreadInformation.filterEnabledNodes();
        // The resulting node set is traced only when tracing is on.
        if (Trace.isOn()) {
            Trace.traceAlways("Available nodes: " + extractDatabaseThreadInformation);
        }
        return extractDatabaseThreadInformation;
    }
}
