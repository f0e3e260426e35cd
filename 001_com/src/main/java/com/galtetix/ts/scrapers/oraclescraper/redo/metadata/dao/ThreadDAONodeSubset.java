/*
 * Wraps another ThreadDAO and narrows its thread information to the configured node subset through
 * filterNodeSubset. ThreadDAOFactory uses this wrapper only when a node list is configured and
 * logs are not being replayed.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.RacNode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VThreadInfoSet;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.util.List;

class ThreadDAONodeSubset implements ThreadDAO {
    private final List<RacNode> includeNodeSubset;
    private final ThreadDAO delegate;

    ThreadDAONodeSubset(List<RacNode> includeNodeSubset, ThreadDAO delegate) {
        // These asserts run only when assertions are enabled.
        assert (includeNodeSubset != null) : "includeNodeSubset can not be null";
        assert (delegate != null) : "delegate can not be null";
        // Keeps the caller's list itself, not a copy, so later changes to that list affect which
        // nodes are kept.
        this.includeNodeSubset = includeNodeSubset;
        this.delegate = delegate;
    }

    @Override
    public VThreadInfoSet extractDatabaseThreadInformation() throws EnvironmentUserException {
        VThreadInfoSet nodeSet = delegate.extractDatabaseThreadInformation();
        //
        // Handle filtering from the subset of enabled nodes
        //
        nodeSet = nodeSet.filterNodeSubset(includeNodeSubset);
        // Unlike ThreadDAOEnabledNodes, this traces the set on every call, without checking
        // Trace.isOn.
        Trace.traceAlways("Available nodes: " + nodeSet);
        return nodeSet;
    }
}
