/*
 * Gathers diagnostics for this database type by sending fixed queries against its system views and
 * catalog tables to the inherited printQuery. Each hook of DbSupportInfoCollector maps to one or
 * more such queries. None of the queries are filtered by the current database or by the catalog
 * table set.
 */
package com.galtetix.ts.support;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbTableName;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;

class NetezzaSupportInfoCollector extends DbSupportInfoCollector
{
    protected NetezzaSupportInfoCollector(SupportInfoCollector supportInfoCollector)
    {
        super(supportInfoCollector);
    }

    @Override
    protected void collectNativeDatabaseVersion(
        Connection dbConnection, PrintWriter pw)
        throws SQLException
    {
        printQuery(pw, dbConnection, "select * from _v_system_info");
    }
    
    @Override
    protected void collectDbEncoding(Connection dbConnection, PrintWriter pw)
        throws SQLException
    {
        // LC_ALL and LANG are queried one after the other, so each appears under its own query
        // heading.
        printQuery(pw, dbConnection, "select NAME, VAL from _t_environ where NAME='LC_ALL'");
        printQuery(pw, dbConnection, "select NAME, VAL from _t_environ where NAME='LANG'");
        // Encoding, character set and collation are listed for every database, not just the
        // connected one.
        printQuery(pw, dbConnection, "select DATNAME, ENCODING, DBCHARSET, DBCOLLATION from _T_DATABASE");
    }

    @Override
    protected void collectDbConfig(Connection dbConnection, PrintWriter pw)
        throws SQLException
    {
        printQuery(pw, dbConnection, "select * from _t_environ");
        printQuery(pw, dbConnection, "select * from _v_database");
    }
    
    @Override
    protected void collectDbTimeZone(Connection dbConnection, PrintWriter pw)
        throws SQLException
    {       
        printQuery(pw, dbConnection, "select * from _t_vt_pg_time_offset");
    }

    @Override
    protected void collectDbConnections(Connection dbConnection, PrintWriter pw)
        throws SQLException
    {       
        printQuery(pw, dbConnection, "select * from _v_session");
        printQuery(pw, dbConnection, "select * from _v_user");
    }

    @Override
    protected void collectNativeTableInfo(Connection dbConnection, HashSet<DbTableName> tablesInCatalog, PrintWriter pw, CustomerDatabaseParams cdp)
        throws SQLException
    {
        // The whole table dictionary view is printed, with no filter by schema or table name.
        printQuery(pw, dbConnection, "select * from _vt_tbldict");
    }
}
