/*
 * Gathers Oracle diagnostics for a support bundle. It reads version banners, character-set ids and
 * the time zone offset directly through Statements, and it sends configuration, archive-log and
 * session views to the inherited printQuery. Table information comes from the dba_objects,
 * dba_tables and dba_indexes views, each matched against the catalog table set by owner and
 * table-name columns. It then prints CREATE TABLE DDL for a capped number of those tables through
 * DBMS_METADATA.
 */
package com.galtetix.ts.support;

import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

class OracleSupportInfoCollector extends DbSupportInfoCollector
{
    protected OracleSupportInfoCollector(SupportInfoCollector supportInfoCollector)
    {
        super(supportInfoCollector);
    }

    @Override
    protected void collectNativeDatabaseVersion(
        Connection dbConnection, PrintWriter pw)
        throws SQLException
    {
        // The heading is written before the query runs.
        pw.println("select * from v$version returned:");
        Statement stmt = dbConnection.createStatement();
        ResultSet rs = stmt.executeQuery("select * from v$version");
        // v$version returns one banner row per component, and all of them are printed one per
        // line.
        while (rs.next()) {
            String version = rs.getString(1);
            pw.println(version);
        }
        stmt.close();
        pw.println();
    }

    @Override
    protected void collectDbEncoding(Connection dbConnection, PrintWriter pw)
        throws SQLException
    {
        // NLS_CHARSET_ID turns the character-set name into its numeric id, so the numeric ids are
        // printed, not the names.
        String sql1 = "SELECT NLS_CHARSET_ID(VALUE) FROM V$NLS_PARAMETERS WHERE PARAMETER = 'NLS_CHARACTERSET'";
        String sql2 = "SELECT NLS_CHARSET_ID(VALUE) FROM V$NLS_PARAMETERS WHERE PARAMETER = 'NLS_NCHAR_CHARACTERSET'";
        Statement stmt = dbConnection.createStatement();
        ResultSet rs = stmt.executeQuery(sql1);
        if (rs.next()) {
            // getShort yields 0 when the value is SQL NULL.
            short charsetID = rs.getShort(1);
            pw.println("NLS_CHARACTERSET = " + charsetID);
            pw.println();
        }
        rs.close();
        rs = stmt.executeQuery(sql2);
        if (rs.next()) {
            short charsetID = rs.getShort(1);
            pw.println("NLS_NCHAR_CHARACTERSET = " + charsetID);
            pw.println();
        }
        rs.close();
        stmt.close();
    }

    @Override
    protected void collectDbConfig(Connection dbConnection, PrintWriter pw)
        throws SQLException
    {
        printQuery(pw, dbConnection, "select * from v$parameter");
        printQuery(pw, dbConnection, "select * from v$database_incarnation");
        printQuery(pw, dbConnection, "select * from v$archived_log");
        printQuery(pw, dbConnection, "select * from v$archive_dest");
        printQuery(pw, dbConnection, "select dbms_utility.port_string from dual");
    }
    
    @Override
    protected void collectDbTimeZone(Connection dbConnection, PrintWriter pw)
        throws SQLException
    {
        Statement stmt = dbConnection.createStatement();
        // The hour and minute offset are taken from the database host's SYSTIMESTAMP, not from the
        // session time zone.
        ResultSet rs = stmt.executeQuery("SELECT (EXTRACT (TIMEZONE_HOUR FROM T)), EXTRACT (TIMEZONE_MINUTE FROM T) FROM (SELECT SYSTIMESTAMP AS T FROM DUAL)");
        rs.next();
        int hour = rs.getInt(1);
        int minute = rs.getInt(2);
        // The minute is padded to two digits and the hour is not. For example, hour 5 and minute 0
        // print "5:00", and hour 5 and minute 30 print "5:30".
        pw.println("SYSTIMESTAMP timezone: "+hour+(minute<10?":0":":")+minute);
        pw.println();
        DbUtils.closeStatement(stmt);
    }

    @Override
    protected void collectDbConnections(Connection dbConnection, PrintWriter pw)
        throws SQLException
    {
        printQuery(pw, dbConnection, "select * from gv$session");
        printQuery(pw, dbConnection, "select * from gv$transaction");
        // The join pairs each open transaction with its session through the session address,
        // showing which client identifier started it and when.
        printQuery(pw, dbConnection, "select /*+ RULE */ client_identifier, start_time from gv$session s, gv$transaction t where  s.saddr = t.ses_addr");
    }

    @Override
    protected void collectNativeTableInfo(Connection dbConnection, HashSet<DbTableName> tablesInCatalog, PrintWriter pw, CustomerDatabaseParams cdp)
        throws SQLException
    {
        Statement stmt = dbConnection.createStatement();
        // OWNER and OBJECT_NAME name the schema and table columns used to match rows against the
        // catalog table set.
        String sql = "select OWNER, OBJECT_NAME, OBJECT_ID from dba_objects";
        ResultSet rs = stmt.executeQuery(sql);
        printQuery(tablesInCatalog, sql, rs, cdp.getName(), "OWNER", "OBJECT_NAME", pw);
        
        sql = "select * from dba_tables";
        rs = stmt.executeQuery(sql);
        printQuery(tablesInCatalog, sql, rs, cdp.getName(), "OWNER", "TABLE_NAME", pw);

        sql = "select * from dba_indexes";
        rs = stmt.executeQuery(sql);
        // For indexes, the owning table's schema is in TABLE_OWNER, because OWNER there is the
        // index owner.
        printQuery(tablesInCatalog, sql, rs, cdp.getName(), "TABLE_OWNER", "TABLE_NAME", pw);

        printTableDdl(tablesInCatalog, pw, stmt);
        stmt.close();
        pw.println();        
    }

    /**
     * Prints the CREATE TABLE DDL for tables in tablesInCatalog, reusing the caller's open
     * Statement. The counter is incremented before the check, so 99 tables are processed. On the
     * 100th the loop stops and prints "limited to 99". HashSet order is unspecified, so which
     * tables fall under the cap can differ between runs.
     */
    private void printTableDdl(HashSet<DbTableName> tablesInCatalog, PrintWriter pw, Statement stmt) throws SQLException
    {
        int count = 0;
        for (DbTableName dbTableName : tablesInCatalog) {
            if (++count >= 100) {
                pw.println();
                pw.println("The number of tables processed were limited to " + (count-1));
                break;
            }
            // Each name is embedded as a quoted literal exactly as stored in DbTableName. The
            // GET_DDL arguments are object type, object name and schema.
            String sql = "select dbms_metadata.get_ddl('TABLE','"
                    + dbTableName.getTableName() + "', '"
                    + dbTableName.getSchemaName() + "') from dual";
            pw.println("Executing: " + sql);
            ResultSet rs = stmt.executeQuery(sql);
            // GET_DDL returns a CLOB, which getString reads as text.
            while (rs.next()) {
                pw.println(rs.getString(1));
            }
            rs.close();
            pw.println();
        }
        pw.println();
    }
}
