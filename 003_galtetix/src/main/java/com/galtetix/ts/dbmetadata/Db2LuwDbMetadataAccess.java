/*
 * Lists tables and schemas for DB2 LUW. It hides a fixed set of system schemas and, on DB2 10.1
 * and later, reads the catalog views directly so that history tables of system-period temporal
 * tables are left out. Each query method takes a Statement owned by the caller and returns an open
 * ResultSet. getAllTableNamesAndTypes runs the normal-table query and then the temporal-table
 * query on the same Statement, tagging rows as type 0 or 1, and closes and commits in its finally
 * block. The static set of system schema names drives both the empty-result shortcut in the query
 * methods and the filtering in getSchemas.
 */
package com.galtetix.ts.dbmetadata;

import com.galtetix.common.eamessage.generated.MsgGetDbTables;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Data and access to metadata for LUW tables
 *
 */
class Db2LuwDbMetadataAccess extends Db2DbMetadataAccess {
    /**
     * Filled once in the static block and only read afterwards. Membership checks are exact,
     * case-sensitive string matches, so a schema passed as "sysibm" is not treated as a system
     * schema.
     */
    private static final Set<String> DB2LUWSYSTEMLIST = new HashSet<String>();
    //Empty result
    private static final String EMPTYRESULTQUERY = "select * from sysstat.tables where 1 = 0";
    static {
        DB2LUWSYSTEMLIST.add("NULLID");
        DB2LUWSYSTEMLIST.add("SQLJ");
        DB2LUWSYSTEMLIST.add("SYSCAT");
        DB2LUWSYSTEMLIST.add("SYSFUN");
        DB2LUWSYSTEMLIST.add("SYSIBM");
        DB2LUWSYSTEMLIST.add("SYSIBMADM");
        DB2LUWSYSTEMLIST.add("SYSIBMINTERNAL");
        DB2LUWSYSTEMLIST.add("SYSIBMTS");
        DB2LUWSYSTEMLIST.add("SYSPROC");
        DB2LUWSYSTEMLIST.add("SYSPUBLIC");
        DB2LUWSYSTEMLIST.add("SYSSTAT");
        DB2LUWSYSTEMLIST.add("SYSTOOLS");
    }

    // doubles single quotes so the value can be placed inside a SQL string literal
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    protected ResultSet queryDatabaseForTableNames(String schema, String[] tableType, Statement stmt) throws SQLException {
        // For a system schema, a query that can never match returns a valid, empty ResultSet, so
        // callers can still iterate and close it as usual instead of handling null.
        if (DB2LUWSYSTEMLIST.contains(schema)) {
            return stmt.executeQuery(EMPTYRESULTQUERY);
        }
        if (TsUdbEnvironment.isDb2Udb101AndUp()){
            String escapedSchema = escapeSqlLiteral(schema);
            // The subquery excludes any table registered as the SYSTEM_TIME history table of a
            // period in the same schema; e.g. if T has history table T_HIST, only T is listed.
            String query = "select t.tabname as TABLE_NAME from syscat.tables t "
                    + "where t.tabschema = '"+ escapedSchema + "' and t.tabname not in "
                    + "(select p.historytabname from syscat.periods p "
                    + "where p.historytabschema = '"+ escapedSchema + "' and p.periodname ='SYSTEM_TIME' )";
            return stmt.executeQuery(query);
        }
        // Before DB2 10.1 the default JDBC lookup is used, and it does not filter out history
        // tables.
        return super.queryDatabaseForTableNames(schema, tableType, stmt);
    }

    protected ResultSet queryDatabaseForTemporalTableNames(String schema, String[] tableType, Statement stmt) throws SQLException {
        if (DB2LUWSYSTEMLIST.contains(schema)) {
            return stmt.executeQuery(EMPTYRESULTQUERY);
        }
        // This is the only query method here that can return null: before 10.1 there is no
        // temporal query, and getAllTableNamesAndTypes checks for null at that call.
        if (TsUdbEnvironment.isDb2Udb101AndUp()){
            // TEMPORALTYPE = 'N' means normal table, 'A' means auxiliary table,
            // All other values indicate base table for different types of temporal tables.
            String query = "select t.tabname as TABLE_NAME from syscat.tables t "
                    + "where t.tabschema = '"+ escapeSqlLiteral(schema) + "' "
                    + "and TEMPORALTYPE!='N' " // normal tables
                    + "and TEMPORALTYPE!='A'"; // auxiliary tables
            return stmt.executeQuery(query);
        }
        return null;
    }

    protected ResultSet queryDatabaseForNormalTableNames(String schema, String[] tableType, Statement stmt) throws SQLException {
        if (DB2LUWSYSTEMLIST.contains(schema)) {
            return stmt.executeQuery(EMPTYRESULTQUERY);
        }
        if (TsUdbEnvironment.isDb2Udb101AndUp()){
            String escapedSchema = escapeSqlLiteral(schema);
            // Same history-table exclusion as queryDatabaseForTableNames, narrowed to temporal
            // types N and A, so its rows never overlap those from
            // queryDatabaseForTemporalTableNames, which excludes exactly N and A.
            String query = "select t.tabname as TABLE_NAME from syscat.tables t "
                    + "where t.tabschema = '"+ escapedSchema + "' and t.tabname not in "
                    + "(select p.historytabname from syscat.periods p "
                    + "where p.historytabschema = '"+ escapedSchema + "' and p.periodname ='SYSTEM_TIME' ) "
                            + "and (TEMPORALTYPE='N' OR TEMPORALTYPE='A')"; // A stands for auxiliary table
            return stmt.executeQuery(query);
        }
        // Falls back to the plain lookup, which reports every table as a normal one. The temporal
        // query then returns null under the same version check, so each table appears once, as
        // type 0.
        return super.queryDatabaseForTableNames(schema, tableType, stmt);
    }

    /**
    * Retrieves normal and temporal table names of the given schema with their table types.
    *
    * @param schema to retrieve tables from
    * @param conn connection to database server
    * @return ArrayList of MsgGetDbTables
    * @throws SQLException if getting metadata from DB server failed
    * @throws EnvironmentUserException
    */
   @Override
   public ArrayList<MsgGetDbTables.Response.Tables> getAllTableNamesAndTypes(String schema,
           Connection conn)
           throws SQLException, EnvironmentUserException {
       ArrayList<MsgGetDbTables.Response.Tables> staticTables = new ArrayList<MsgGetDbTables.Response.Tables>();
       Statement stmt = null;
       ResultSet rs = null;

       try {
           stmt = conn.createStatement();

           // Normal tables come first in the result list, followed by temporal ones; both queries
           // run on the same stmt.
           rs = queryDatabaseForNormalTableNames(schema, getTableTypes(), stmt);

           while (rs.next()) {
               String tableName = rs.getString("TABLE_NAME");

               // skip tables that are not allowed to be replicated
               if (!TsEnvironment.getEnvironment().allowedToReplicate(schema, tableName))
                   continue;

               MsgGetDbTables.Response.Tables t =
                       new MsgGetDbTables.Response.Tables();
               t.setTableName(tableName);
               t.setTableType((byte) 0); // base table

               staticTables.add(t);

           }
           // Under JDBC rules, executing a second query on the same Statement closes the first
           // ResultSet, so the finally block only needs to close the current rs.
           rs = queryDatabaseForTemporalTableNames(schema, getTableTypes(), stmt);
           if (rs != null) {
               while (rs.next()) {
                   String tableName = rs.getString("TABLE_NAME");

                   // skip tables that are not allowed to be replicated
                   if (!TsEnvironment.getEnvironment().allowedToReplicate(schema, tableName))
                       continue;

                   MsgGetDbTables.Response.Tables t =
                           new MsgGetDbTables.Response.Tables();
                   t.setTableName(tableName);
                   t.setTableType((byte) 1); // temporal table

                   staticTables.add(t);

               }
           }
       } finally {
           DbUtils.closeResultSet(rs);
           DbUtils.closeStatement(stmt);
           // The commit runs after closing, even when a query throws, so the catalog reads do not
           // leave a transaction open on conn.
           DbUtils.commitConnection(conn);
       }

       return staticTables;
   }

   @Override
   public ArrayList<String> getSchemas(ScopeCheckingRules rules, Connection conn) throws SQLException  {
       ArrayList<String> ar = super.getSchemas(rules, conn);

       // Removes every system schema name from the scoped list the base method built; e.g. SYSCAT
       // and SYSIBM never reach the caller, even when the rules put them in scope.
       ar.removeAll(DB2LUWSYSTEMLIST);

       return ar;
   }
}
