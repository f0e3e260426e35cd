package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.RacNode;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.ThreadDAOConfig;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class ThreadDAOFactory {
    
    public ThreadDAO createThreadDao(Connection customerDatabaseConnection) {
        // Both settings are read from TsProperties on every call, not cached.
        boolean isReplayingLogs = TsProperties.isReplayingLogs();
        String racClusterNodeList = TsProperties.getRacClusterNodeList();
        ThreadDAOConfig threadDAOConfig = new ThreadDAOConfig(customerDatabaseConnection, isReplayingLogs,
                racClusterNodeList);
        return createThreadDao(threadDAOConfig);
    }

    /**
     * Return the minimum list of threads required to be monitored based on threadDAOConfig settings
     * @param config
     * @return thread DAO restricted to the enabled nodes
     */
    public ThreadDAO createThreadDao(ThreadDAOConfig config) {
        String listofNodes = config.getIncludeNodesProperty();
        List<RacNode> includeNodes = new ArrayList<>();
        ThreadDAO dao = null;

        if (listofNodes != null && listofNodes.length() > 0) {
            // The node list is split on commas. An empty or null property leaves the list empty.
            includeNodes = RacNode.parse(listofNodes, "[,]");
        }

        // Handle filtering for dictionary log replay
        if (config.isLogReplay()) {
            // Handle filtering for standalone dictionary log replay
            if (includeNodes.isEmpty()) {
                includeNodes.add(new RacNode(0));
            }
            dao = new ThreadDAOLogReplay(includeNodes);
        } else {
            // Actual node set
            dao = new VThreadDAO(config.getCustomerDatabaseConnection());

            if (!includeNodes.isEmpty()) {
                // Handle filtering from the subset of enabled nodes
                dao = new ThreadDAONodeSubset(includeNodes, dao);
            }
        }
        // But return only the enabled list
        dao = new ThreadDAOEnabledNodes(dao);
        return dao;
    }

}
