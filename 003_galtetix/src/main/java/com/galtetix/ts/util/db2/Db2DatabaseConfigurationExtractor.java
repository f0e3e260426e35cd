/*
 * Chooses once, at construction, how Db2 configuration values are read, based on the cached
 * packaging. Cloud packaging reads the SYSIBMADM configuration views over JDBC through
 * SystemTableDatabaseConfigurationExtractor. Any other packaging calls DB2NativeAPI through
 * Db2NativeApiDatabaseConfigurationExtractor. Every public method forwards its arguments unchanged
 * to that delegate, so results and exceptions are the delegate's own.
 */
package com.galtetix.ts.util.db2;

import com.galtetix.ts.CachedCdcPackaging;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.SQLException;

public class Db2DatabaseConfigurationExtractor extends Db2DatabaseConfigurationExtractorBase {
    /**
     * Fixed for the object's lifetime, so an existing instance does not see a later packaging
     * change.
     */
    private final Db2DatabaseConfigurationExtractorBase extractorBase;

    public Db2DatabaseConfigurationExtractor() {
        if (CachedCdcPackaging.getPackaging().isCloudPackaging()) {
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

    @Override
    public boolean isDatabaseLogArchMeth1Set(CustomerDatabaseParams customerDatabaseParams, int nodeId)
            throws SQLException, EnvironmentUserException {
        // nodeId is passed through as given; the system-table delegate ignores it, while the
        // native delegate hands it to DB2NativeAPI.
        return extractorBase.isDatabaseLogArchMeth1Set(customerDatabaseParams, nodeId);
    }

    @Override
    public boolean isLogDdlStmtsOn(CustomerDatabaseParams customerDatabaseParams)
            throws SQLException, EnvironmentUserException {
        return extractorBase.isLogDdlStmtsOn(customerDatabaseParams);
    }

    @Override
    public boolean isFederatedDatabase(CustomerDatabaseParams customerDatabaseParams)
            throws SQLException, EnvironmentUserException {
        return extractorBase.isFederatedDatabase(customerDatabaseParams);
    }
}
