/*
 * Overrides every DbSupportInfoCollector hook with an empty body. For this collector none of the
 * version, encoding, configuration, time zone, connection or table steps query the connection or
 * write to the PrintWriter.
 */
package com.galtetix.ts.support;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbTableName;

import java.io.PrintWriter;
import java.sql.Connection;
import java.util.HashSet;

class PbSupportInfoCollector extends DbSupportInfoCollector
{    
    protected PbSupportInfoCollector(SupportInfoCollector supportInfoCollector)
    {
        super(supportInfoCollector);
    }

    /**
     * These overrides declare no SQLException because they never touch the connection.
     */
    @Override
    protected void collectDbConfig(Connection dbConnection, PrintWriter pw)
    {
        // empty
    }

    @Override
    protected void collectDbConnections(Connection dbConnection, PrintWriter pw)
    {
        // empty
    }

    @Override
    protected void collectDbEncoding(Connection dbConnection, PrintWriter pw)
    {
        // empty
    }

    @Override
    protected void collectDbTimeZone(Connection dbConnection, PrintWriter pw)
    {
        // empty
    }

    @Override
    protected void collectNativeDatabaseVersion(Connection dbConnection, PrintWriter pw)
    {
        // empty
    }

    @Override
    protected void collectNativeTableInfo(Connection dbConnection, HashSet<DbTableName> tablesInCatalog, PrintWriter pw, CustomerDatabaseParams cdp) 
    {
        // empty
    }
}
