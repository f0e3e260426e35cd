/*
 * Answers each configuration question by calling the DB2NativeAPI static method of the same name
 * with the same arguments and returning its result unchanged. It holds no state and adds no
 * caching or error handling, so any SQLException from DB2NativeAPI reaches the caller directly.
 */
package com.galtetix.ts.util.db2;

import com.galtetix.ts.metadata.CustomerDatabaseParams;

import java.sql.SQLException;

/**
 * Selected by Db2DatabaseConfigurationExtractor when neither the type-4 property nor Lift
 * packaging is set.
 */
class Db2NativeApiDatabaseConfigurationExtractor extends Db2DatabaseConfigurationExtractorBase {
    
    /**
     * Determine the DB2 code page
     * 
     * @param customerDatabaseParams
     * @throws SQLException
     */
    @Override
    public int getDb2CodePage(CustomerDatabaseParams customerDatabaseParams) throws SQLException {
        // The overrides declare only SQLException, narrowing the base signature, so code holding
        // this concrete type need not handle EnvironmentUserException.
        return DB2NativeAPI.getDbCodePage(customerDatabaseParams);
    }

    /**
     * Determine the DB2 code set
     * 
     * @param customerDatabaseParams
     * @throws SQLException
     */
    @Override
    public String getDb2CodeSet(CustomerDatabaseParams customerDatabaseParams) throws SQLException {
        return DB2NativeAPI.getDbCodeSet(customerDatabaseParams);
    }

    @Override
    public boolean isCurrentCommittedOn(CustomerDatabaseParams customerDatabaseParams) throws SQLException {
        return DB2NativeAPI.isCurrentCommittedOn(customerDatabaseParams);
    }

    @Override
    public boolean isDatabaseLogArchMeth1Set(CustomerDatabaseParams customerDatabaseParams, int nodeId)
            throws SQLException {
        // Unlike the system-table extractor, this one passes nodeId on.
        return DB2NativeAPI.isDatabaseLogArchMeth1Set(customerDatabaseParams, nodeId);
    }

    @Override
    public boolean isLogDdlStmtsOn(CustomerDatabaseParams customerDatabaseParams) throws SQLException {
        return DB2NativeAPI.isLogDdlStmtsOn(customerDatabaseParams);
    }

    @Override
    public boolean isFederatedDatabase(CustomerDatabaseParams customerDatabaseParams) throws SQLException {
        return DB2NativeAPI.isFederatedDatabase(customerDatabaseParams);
    }

    @Override
    public boolean isDefaultStringUnitsSet(CustomerDatabaseParams customerDatabaseParams) throws SQLException {
        return DB2NativeAPI.isDefaultStringUnitsSet(customerDatabaseParams);
    }
}
