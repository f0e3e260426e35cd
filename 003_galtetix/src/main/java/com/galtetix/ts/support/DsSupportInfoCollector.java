package com.galtetix.ts.support;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbTableName;

import java.io.PrintWriter;
import java.sql.Connection;
import java.util.HashSet;

/**
 * Gathers information about the Data Stage environment
 * 
 */
class DsSupportInfoCollector extends DbSupportInfoCollector {

    /**
     * Every collect method below has an empty body and throws nothing. For Data Stage this
     * collector therefore adds no version, encoding, configuration, timezone, connection or table
     * output. The baseCollector is only handed on to the superclass.
     */
    protected DsSupportInfoCollector(SupportInfoCollector baseCollector) {
        super(baseCollector);
    }


    /**
     * Collect native database version
     * 
     * @param con
     * @param out
     */
    protected void collectNativeDatabaseVersion(Connection con, PrintWriter out) {
    }

    
    /**
     * Collects database encoding info
     * 
     * @param con
     * @param out
     */
    protected void collectDbEncoding(Connection con, PrintWriter out){
    }
    
    /**
     * Collect native database configuration 
     * 
     * @param con
     * @param out
     */
    protected void collectDbConfig(Connection con, PrintWriter out) {
    }
    
    
    /**
     * Collect native database timezone info
     * 
     * @param con
     * @param out
     */
    protected void collectDbTimeZone(Connection con, PrintWriter out) {
    }

    
    /**
     * Collect native connections info
     * 
     * @param con
     * @param out
     */
    protected void collectDbConnections(Connection con, PrintWriter out) {
    }
    
    // XXX: supply SQL
    protected void collectNativeTableInfo(Connection connection, HashSet<DbTableName> tablesInCatalog, PrintWriter out, CustomerDatabaseParams params) {
    }
}
