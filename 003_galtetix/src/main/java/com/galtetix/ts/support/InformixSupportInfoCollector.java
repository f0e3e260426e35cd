/*
 * Gathers Informix server details over a JDBC connection, writing query results to the shared
 * writer, mostly through the base class's printQuery helpers. The version comes from dbinfo, the
 * encoding from the driver's own connection object, and configuration, logs, transactions and
 * sessions from sysmaster tables. Table details combine user-table catalog rows, per-table column
 * info from InformixUtility, defaults and indexes. SQLExceptions propagate to the caller, and the
 * time-zone hook writes nothing.
 */
package com.galtetix.ts.support;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.jdbc.CdcConnection;
import com.galtetix.ts.jdbc.CdcJdbcConnection;
import com.galtetix.ts.jdbc.ids.IdsCdcConnection;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.scrapers.informixscraper.InformixTableInfo;
import com.galtetix.ts.scrapers.informixscraper.InformixUtility;
import com.galtetix.ts.util.DbTableName;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Map;

/**
 * Gathers information about the Informix server environment
 * 
 */
class InformixSupportInfoCollector extends DbSupportInfoCollector {

    protected InformixSupportInfoCollector(SupportInfoCollector baseCollector) {
        super(baseCollector);
    }


    /**
     * Prints the full server version reported by the dbinfo(...) command.
     * @throws SQLException
     */
    @Override
    protected void collectNativeDatabaseVersion(Connection con, PrintWriter out) throws SQLException {
        Statement st = con.createStatement();
        // systables is never empty, so 'first 1' yields exactly one row to carry the dbinfo call,
        // and the single next() then positions on that row.
        ResultSet rs = st.executeQuery("select first 1 dbinfo(\"version\", \"full\") from systables");
        rs.next();
        String version = rs.getString(1);
        out.println("dbinfo(...) command returned: " + version);
        st.close();
    }
    
    protected void collectDbEncoding(Connection con, PrintWriter out) throws SQLException{
        // Both casts require the connection to be a CdcJdbcConnection wrapping an
        // IdsCdcConnection; any other type throws ClassCastException.
        CdcConnection realCon = ((CdcJdbcConnection)con).getConnectionDelegate();
        String enc = ((IdsCdcConnection)realCon).getdbEncoding();
        out.println("IdsCdcConnection.getdbEncoding() returned: " + enc);
        out.println();
    }
    
    protected void collectDbConfig(Connection con, PrintWriter out) throws SQLException {
        CustomerDatabaseParams params = getCustomerDatabaseParamsFromConnection(con);
        printQuery(out, con, "select * from sysmaster:informix.sysconfig");
        printQuery(out, con, "select * from sysmaster:informix.sysdatabases");
        // Single quotes in the database name are doubled so the name stays one SQL literal; for
        // example, O'Brien becomes 'O''Brien'. A null name becomes the text null.
        printQuery(out, con, "select * from sysmaster:informix.sysdatabases where name = '" + String.valueOf(params.getName()).replace("'", "''") + "'");
    }
    
    protected void collectDbTimeZone(Connection con, PrintWriter out) {
    }
    
    protected void collectDbConnections(Connection con, PrintWriter out) throws SQLException {
        printQuery(out, con, "select * from sysmaster:informix.syslogs");
        printQuery(out, con, "select * from sysmaster:informix.systrans");
        printQuery(out, con, "select * from sysmaster:informix.syssessions");
        printQuery(out, con, "select * from sysmaster:informix.sysuserthreads");
    }
    
    protected void collectNativeTableInfo(Connection con, HashSet<DbTableName> tablesInCatalog, PrintWriter out, CustomerDatabaseParams params) throws SQLException{
    	// One Statement serves all three queries. Each executeQuery closes the previous ResultSet,
    	// so each result must be printed before the next query runs, and st is closed only at the
    	// end.
    	Statement st = con.createStatement();

    	// tabid > 99 skips the system catalog tables, whose ids are below 100. rtrim strips the
    	// blank padding of the CHAR owner and table name columns.
    	String sql = "SELECT rtrim(t.owner) as schemaname, rtrim(t.tabname) as tablename, t.*, c.* FROM informix.systables t, informix.syscolumns c where t.tabid > 99 and c.tabid = t.tabid";
    	ResultSet rs = st.executeQuery(sql);
    	// The last two names tell printQuery which result columns hold the schema and table names.
    	printQuery(tablesInCatalog, sql, rs, params.getName(), "schemaname", "tablename", out);
    	
    	try {
        	// A CdcException here skips only the per-table listing; the defaults and index queries
        	// below still run.
        	Map<Long, InformixTableInfo> tabs = InformixUtility.getDetailedColumnInfoForTables(con, tablesInCatalog);
        	
        	for(Map.Entry<Long, InformixTableInfo> e : tabs.entrySet()) {
        		out.println("tableId " + e.getKey() + ": " + e.getValue());
        	}
        } catch (CdcException ce) {
        }
    	// fetch all defaults
    	sql = "SELECT t.owner, t.tabname, c.colname, d.*  FROM informix.sysdefaults d, informix.systables t, informix.syscolumns c where t.tabid > 99 and d.tabid = t.tabid and c.tabid = t.tabid and c.colno = d.colno";
    	// Each default is joined to its column by tabid and colno, giving the owner, table and
    	// column name alongside every default row.
    	rs = st.executeQuery(sql);
    	printQuery(tablesInCatalog, sql, rs, params.getName(), "owner", "tabname", out);
    	
    	// Here the user-table filter is applied to the index's tabid, which the join makes equal
    	// to the table's.
    	sql = "SELECT t.owner as schemaname, t.tabname, i.* FROM informix.sysindexes i, informix.systables t where i.tabid > 99 and t.tabid = i.tabid";
    	rs = st.executeQuery(sql);
    	printQuery(tablesInCatalog, sql, rs, params.getName(), "schemaname", "tabname", out);

    	st.close();
    }    
}
