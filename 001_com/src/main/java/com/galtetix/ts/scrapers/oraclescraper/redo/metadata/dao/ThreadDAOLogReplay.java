/*
 * Produces thread information for log replay without querying the database: one
 * VThreadInfo.mockThreadInfo entry per configured RacNode, in list order. An empty node list gives
 * an empty set.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.RacNode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VThreadInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VThreadInfoSet;
import com.galtetix.ts.util.EnvironmentUserException;

import java.util.ArrayList;
import java.util.List;

class ThreadDAOLogReplay implements ThreadDAO {

    private final List<RacNode> nodeIds;

    ThreadDAOLogReplay(List<RacNode> nodeIds) {
        // The assert is checked only when assertions are enabled; with them off, a null list fails
        // with a NullPointerException in the ArrayList copy.
        assert (nodeIds != null): "nodeIds can not be null";
        
        // Copying the list means later changes to the caller's list cannot change the nodes
        // reported.
        this.nodeIds = new ArrayList<>(nodeIds);
    }

    @Override
    public VThreadInfoSet extractDatabaseThreadInformation() throws EnvironmentUserException {
        List<VThreadInfo> entries = new ArrayList<>();
        for (RacNode nodeId : nodeIds) {
            VThreadInfo threadInfo = VThreadInfo.mockThreadInfo(nodeId);
            entries.add(threadInfo);
        }
        return new VThreadInfoSet(entries);
    }
}
