/*
 * Chooses one concrete extractor when constructed and forwards every configuration query to it
 * unchanged. Because it extends the same abstract base as the delegates, callers depend on a
 * single type, while the choice between the system-table and native-API back ends is made once,
 * from TsProperties and the cached packaging. The choice is fixed for the life of the instance, so
 * a property change after construction affects only extractors created later.
 */
package com.galtetix.ts.util.db2;

import com.galtetix.ts.CachedCdcPackaging;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.SQLException;

/**
 * Extracts configuration information from a DB2 database, either through
 * the native API or by selecting it from the system tables.
 * 
 * The system tables are used for type 4 connections and on Lift, where
 * the native API is not used.
 */
public class Db2DatabaseConfigurationExtractor extends Db2DatabaseConfigurationExtractorBase {
    
    /**
     * Assigned exactly once in the constructor and never null afterwards, since both branches set
     * it.
     */
    private final Db2DatabaseConfigurationExtractorBase extractorBase;

    public Db2DatabaseConfigurationExtractor() {
        // Either condition alone selects the system-table path; the native API is used only when
        // both are false.
        if (TsProperties.getIsDb2DatabaseConnectionType4() || CachedCdcPackaging.getPackaging().isLiftPackaging()) {
            extractorBase = new SystemTableDatabaseConfigurationExtractor();
        } else {
            extractorBase = new Db2NativeApiDatabaseConfigurationExtractor();
        }
    }
    
    @Override
    public int getDb2CodePage(CustomerDatabaseParams customerDatabaseParams)
            throws SQLException, EnvironmentUserException {
        return extractorBase.getDb2CodePage(customerDatabaseParams);
    }

    @Override
    public String getDb2CodeSet(CustomerDatabaseParams customerDatabaseParams)
            throws SQLException, EnvironmentUserException {
        return extractorBase.getDb2CodeSet(customerDatabaseParams);
    }

    @Override
    public boolean isCurrentCommittedOn(CustomerDatabaseParams customerDatabaseParams)
            throws SQLException, EnvironmentUserException {
        return extractorBase.isCurrentCommittedOn(customerDatabaseParams);
    }

    /**
     * nodeId is passed through untouched; whether it matters depends on the delegate, as the
     * system-table extractor ignores it.
     */
    @Override
    public boolean isDatabaseLogArchMeth1Set(CustomerDatabaseParams customerDatabaseParams, int nodeId)
            throws SQLException, EnvironmentUserException {
        return extractorBase.isDatabaseLogArchMeth1Set(customerDatabaseParams, nodeId);
    }

    @Override
    public boolean isLogDdlStmtsOn(CustomerDatabaseParams customerDatabaseParams) throws SQLException,
            EnvironmentUserException {
        return extractorBase.isLogDdlStmtsOn(customerDatabaseParams);
    }

    @Override
    public boolean isFederatedDatabase(CustomerDatabaseParams customerDatabaseParams) throws SQLException,
            EnvironmentUserException {
        return extractorBase.isFederatedDatabase(customerDatabaseParams);
    }

    @Override
    public boolean isDefaultStringUnitsSet(CustomerDatabaseParams customerDatabaseParams) throws SQLException,
            EnvironmentUserException {
        return extractorBase.isDefaultStringUnitsSet(customerDatabaseParams);
    }
}
