package com.galtetix.ts.dbmetadata;

import com.galtetix.common.eamessage.generated.MsgGetDbTables;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.MetadataPbException;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.source.rules.ScopeType;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * Data and access to DB server metadata such as schemas and tables in a database server
 */
public abstract class DbMetadataAccess {
    /**
     * The instance is created once, when the class is initialised. The product must already be set
     * by then. A NecessityException from the factory stops the class from initialising.
     */
    private static final DbMetadataAccess instance = DbMetadataAccessFactory.createDbMetadataAccess();

    public static DbMetadataAccess getInstance() {
        return instance;
    }

    public ArrayList<String> getSchemas(ScopeCheckingRules rules, Connection conn) throws SQLException  {
        ArrayList<String> result = new ArrayList<String>();
        ResultSet rs = null;
        DatabaseMetaData meta = null;

        // This call is outside the try, so a failure here skips the commit in the finally block.
        meta = conn.getMetaData();
        
        try {
            rs = meta.getSchemas();

            while (rs.next()) {
                String schemaName = rs.getString("TABLE_SCHEM");

                // have a list of schema's, but only add if inScope
                if (rules != null) {
                    if (rules.isSchemaInScope(schemaName)) {
                        result.add(schemaName);
                    }
                } else {
                    result.add(schemaName);
                }
            }
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.commitConnection(conn);
        }

        return result;
    }

    /**
     * Retrieves all table names for given schema and connection.
     *
     * @param schema to retrieve tables from
     * @param conn connection to database server
     * @return ArrayList with all tabnames for given schema using given connection or empty ArrayList if none
     * @throws SQLException if getting metadata from DB server failed
     */
    public final ArrayList<String> getAllTableNames(String schema, Connection conn) throws SQLException {
        ArrayList<String> staticTables = new ArrayList<String>();

        // With null rules only staticTables is written, so the two null lists are never touched.
        categorizeTableNames(null, schema, conn, staticTables, null, null);

        return staticTables;
    }

    public final void categorizeTableNamesAndTypes(ScopeCheckingRules rules, String schema,
                                                    Connection conn, ArrayList<MsgGetDbTables.Response.Tables> staticTables)
            throws SQLException, EnvironmentUserException {

        // This check runs only when assertions are enabled. Otherwise an empty schema goes
        // straight to the query.
        assert schema != null && !schema.equals("");
        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.createStatement();

            rs = queryDatabaseForTableNames(schema, getTableTypes(), stmt);

            while (rs.next()) {

                String tableName = rs.getString("TABLE_NAME");

                // skip tables that are not allowed to be replicated
                if (!TsEnvironment.getEnvironment().allowedToReplicate(schema, tableName))
                    continue;

                //if no rules, just add all tables as one type - static
                if (rules == null) {
                    // With null rules a null staticTables is allowed and the table is skipped.
                    if (staticTables != null) {

                        MsgGetDbTables.Response.Tables t =
                                new MsgGetDbTables.Response.Tables();
                        t.setTableName(tableName);
                        // 1 = temporal table, 0 = base table
                        if (TransformationServerProduct.supportsTemporalTable() &&
                                TsUdbEnvironment.getHistoryTable(conn, schema, tableName) != null) {
                            t.setTableType((byte) 1);
                        } else {
                            t.setTableType((byte) 0);
                        }
                        staticTables.add(t);
                    }
                } else {
                    // Only STATIC tables are added. OUT tables are dropped, and any other scope,
                    // including DDL_ONLY and DYNAMIC, throws NecessityException.
                    ScopeType tableScope = rules.getTableScope(schema, tableName);
                    if (tableScope == ScopeType.STATIC) {

                        MsgGetDbTables.Response.Tables t =
                                new MsgGetDbTables.Response.Tables();
                        t.setTableName(tableName);
                        if (TransformationServerProduct.isUDB() && TsUdbEnvironment.isDb2Udb101AndUp() &&
                                TsUdbEnvironment.getHistoryTable(conn, schema, tableName) != null) {
                            t.setTableType((byte) 1);
                        } else {
                            t.setTableType((byte) 0);
                        }
                        staticTables.add(t);
                        
                    } else if (tableScope == ScopeType.OUT) {
                        //is out of scope, ignore.  Out of scope is used for unknown tables
                    } else {
                        throw new NecessityException(tableScope.toString());
                    }
                }
            }

        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
    }

    /**
    * Retrieves all table names of the given schema as base tables.
    *
    * @param schema to retrieve tables from
    * @param conn connection to database server
    * @return ArrayList of MsgGetDbTables
    * @throws SQLException if getting metadata from DB server failed
    * @throws EnvironmentUserException
    */
   public ArrayList<MsgGetDbTables.Response.Tables> getAllTableNamesAndTypes(String schema,
           Connection conn)
           throws SQLException, EnvironmentUserException {
       // Every table is tagged 0 (base table). Unlike the LUW override, this version does not
       // commit.
       ArrayList<MsgGetDbTables.Response.Tables> staticTables = new ArrayList<MsgGetDbTables.Response.Tables>();
       Statement stmt = null;
       ResultSet rs = null;

       try {
           stmt = conn.createStatement();

           rs = queryDatabaseForTableNames(schema, getTableTypes(), stmt);

           while (rs.next()) {
               String tableName = rs.getString("TABLE_NAME");

               // skip tables that are not allowed to be replicated
               if (!TsEnvironment.getEnvironment().allowedToReplicate(schema, tableName))
                   continue;

               MsgGetDbTables.Response.Tables t =
                       new MsgGetDbTables.Response.Tables();
               t.setTableName(tableName);
               t.setTableType((byte) 0);

               staticTables.add(t);

           }

       } finally {
           DbUtils.closeResultSet(rs);
           DbUtils.closeStatement(stmt);
       }

       return staticTables;
   }

    /**
     * Retrieves all table names for given schema and connection and divides them into categories based on given ScopeCheckingRules.
     *
     * @param rules to categorize table names
     * @param schema to retrieve tables from
     * @param conn connection to database server
     * @param staticTables names of static tables are added to this list
     * @param ddlOnly names of ddl-only tables are added to this list
     * @param ddlAndData names of ddl-and-data tables are added to this list
     * @throws MetadataPbException if getting metadata from DB server failed 
     */
    public final void categorizeTableNames(ScopeCheckingRules rules, String schema,
                                            Connection conn, ArrayList<String> staticTables, ArrayList<String> ddlOnly, ArrayList<String> ddlAndData) {

        // This check runs only when assertions are enabled.
        assert schema != null && !schema.equals("");
        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = conn.createStatement();

            rs = queryDatabaseForTableNames(schema, getTableTypes(), stmt);

            while (rs.next()) {

                String tableName = rs.getString("TABLE_NAME");

                // skip tables that are not allowed to be replicated
                if (!TsEnvironment.getEnvironment().allowedToReplicate(schema, tableName))
                    continue;

                //if no rules, just add all tables as one type - static
                if (rules == null) {
                    if (staticTables != null) {
                        staticTables.add(tableName);
                    }
                } else {
                    // When rules are given, each list that a returned scope maps to must be
                    // non-null, or add() throws NullPointerException.
                    ScopeType tableScope = rules.getTableScope(schema, tableName);

                    if (tableScope == ScopeType.DDL_ONLY) {
                        ddlOnly.add(tableName);
                    } else if (tableScope == ScopeType.DYNAMIC) {
                        ddlAndData.add(tableName);
                    } else if (tableScope == ScopeType.STATIC) {
                        staticTables.add(tableName);
                    } else if (tableScope == ScopeType.OUT) {
                        //is out of scope, ignore.  Out of scope is used for unknown tables
                    } else {
                        throw new NecessityException(tableScope.toString());
                    }
                }
            }

        } catch (SQLException e) {
            throw new MetadataPbException(e);
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
        }
    }

    protected String[] getTableTypes() {
    	String[] tableType;
        // Product 5 also lists GLOBAL TEMPORARY tables. All other products list only TABLE.
        if(TransformationServerProduct.getProduct()==TransformationServerProduct.TSES) {
        	tableType = new String[] {"TABLE","GLOBAL TEMPORARY"};
        }else {
        	tableType = new String[] {"TABLE"};
        }
        return tableType;
    }

    protected ResultSet queryDatabaseForTableNames(String schema, String[] tableType, Statement stmt) throws SQLException {
        DatabaseMetaData meta = stmt.getConnection().getMetaData();
        String esc = meta.getSearchStringEscape();
        // getTables() treats the schema as a LIKE pattern, so '_' and '%' in the name are escaped
        // to keep them from matching other schemas.
        String escapedSchemaName = DbUtils.escapeDbObjectNameForJdbcPattern(schema, esc);
        // A null catalog puts no limit on catalog, and "%" matches every table name.
        return meta.getTables(null, escapedSchemaName, "%", tableType);
    }

}
