package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VThreadInfoSet;
import com.galtetix.ts.util.EnvironmentUserException;

/**
 * DAO for extracting database thread information from the
 * Oracle dynamic performance [V$] views.
 */
public interface ThreadDAO {
    /**
     * Instances built by ThreadDAOFactory return only enabled threads, after any node subset
     * filtering.
     */
    VThreadInfoSet extractDatabaseThreadInformation() throws EnvironmentUserException;
}
