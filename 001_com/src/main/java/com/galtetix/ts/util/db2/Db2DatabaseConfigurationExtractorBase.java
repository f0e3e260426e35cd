/*
 * Declares the seven configuration questions that both the native-API and system-table extractors
 * answer and that the selecting extractor forwards. Each takes the customer's database parameters
 * and may fail with SQLException or EnvironmentUserException; subclasses may narrow that list.
 */
package com.galtetix.ts.util.db2;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.SQLException;

/**
 * Package-private, so outside code reaches these methods only through the public selecting
 * subclass.
 */
abstract class Db2DatabaseConfigurationExtractorBase {
    
    /**
     * Determine the DB2 code page
     * 
     * @param customerDatabaseParams
     * @throws SQLException
     * @throws EnvironmentUserException
     */
    public abstract int getDb2CodePage(CustomerDatabaseParams customerDatabaseParams)
            throws SQLException, EnvironmentUserException;

    /**
     * Determine the DB2 code set
     * 
     * @param customerDatabaseParams
     * @throws SQLException
     * @throws EnvironmentUserException
     */
    public abstract String getDb2CodeSet(CustomerDatabaseParams customerDatabaseParams)
            throws SQLException, EnvironmentUserException;

    public abstract boolean isCurrentCommittedOn(CustomerDatabaseParams customerDatabaseParams)
            throws SQLException, EnvironmentUserException;

    /**
     * nodeId is an extra input that only some implementations consult; the system-table one
     * ignores it.
     */
    public abstract boolean isDatabaseLogArchMeth1Set(CustomerDatabaseParams customerDatabaseParams, int nodeId)
            throws SQLException, EnvironmentUserException;

    public abstract boolean isLogDdlStmtsOn(CustomerDatabaseParams customerDatabaseParams)
            throws SQLException, EnvironmentUserException;

    public abstract boolean isFederatedDatabase(CustomerDatabaseParams customerDatabaseParams)
            throws SQLException, EnvironmentUserException;

    public abstract boolean isDefaultStringUnitsSet(CustomerDatabaseParams customerDatabaseParams)
            throws SQLException, EnvironmentUserException;
}
