/*
 * Answers each configuration question with one parameterised SELECT on SYSIBMADM.DBCFG, or on
 * SYSIBMADM.DBMCFG for the federated setting, looking up the row whose NAME is the parameter and
 * reading its VALUE column. Every public method goes through extractDatabaseStatementValueValue,
 * which opens a fresh customer connection, runs the query, reads only the first row and closes
 * result set, statement and connection in finally. The boolean methods then compare the text,
 * ignoring case, against one expected word.
 */
package com.galtetix.ts.util.db2;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

class SystemTableDatabaseConfigurationExtractor extends Db2DatabaseConfigurationExtractorBase {
    /**
     * Name given to every connection opened here when asking TsEnvironment for it.
     */
    private static final String CONNECTION_NAME = "ExtractDatabaseConfiguration";
    private static final String DBCFG_STMT = "SELECT VALUE FROM SYSIBMADM.DBCFG WHERE NAME=?";
    private static final String DBMCFG_STMT = "SELECT VALUE FROM SYSIBMADM.DBMCFG WHERE NAME=?";

    /**
     * Determine the DB2 code page
     * 
     * @param customerDatabaseParams
     * @throws SQLException
     * @throws EnvironmentUserException
     */
    @Override
    public int getDb2CodePage(CustomerDatabaseParams customerDatabaseParams)
            throws SQLException, EnvironmentUserException {
        // The VALUE text must be a plain integer; Integer.parseInt throws NumberFormatException
        // otherwise, for example on null or on "1208 " with a trailing space.
        return Integer.parseInt(extractDatabaseConfigurationPropertyValue(customerDatabaseParams,
                "codepage"));
    }

    /**
     * Determine the DB2 code set
     * 
     * @param customerDatabaseParams
     * @throws SQLException
     * @throws EnvironmentUserException
     */
    @Override
    public String getDb2CodeSet(CustomerDatabaseParams customerDatabaseParams)
            throws SQLException, EnvironmentUserException {
        return extractDatabaseConfigurationPropertyValue(customerDatabaseParams, "codeset");
    }

    @Override
    public boolean isCurrentCommittedOn(CustomerDatabaseParams customerDatabaseParams)
            throws SQLException, EnvironmentUserException {
        // Any value other than ON, in any case, gives false.
        return extractDatabaseConfigurationPropertyValue(customerDatabaseParams, "cur_commit")
                .equalsIgnoreCase("ON");
    }

    @Override
    public boolean isDatabaseLogArchMeth1Set(CustomerDatabaseParams customerDatabaseParams, int nodeId)
            throws SQLException, EnvironmentUserException {
        // nodeId is not used. This returns true when logarchmeth1 is anything other than OFF,
        // ignoring case.
        return !extractDatabaseConfigurationPropertyValue(customerDatabaseParams, "logarchmeth1")
                .equalsIgnoreCase("OFF");
    }

    @Override
    public boolean isLogDdlStmtsOn(CustomerDatabaseParams customerDatabaseParams) throws SQLException,
            EnvironmentUserException {
        return extractDatabaseConfigurationPropertyValue(customerDatabaseParams, "log_ddl_stmts")
                .equalsIgnoreCase("YES");
    }

    @Override
    public boolean isFederatedDatabase(CustomerDatabaseParams customerDatabaseParams) throws SQLException,
            EnvironmentUserException {
        // The only lookup in the database manager configuration rather than the database
        // configuration.
        return extractDatabaseManagerConfigurationPropertyValue(customerDatabaseParams, "federated")
                .equalsIgnoreCase("YES");
    }

    @Override
    public boolean isDefaultStringUnitsSet(CustomerDatabaseParams customerDatabaseParams) throws SQLException,
            EnvironmentUserException {
        // True only when string_units reads SYSTEM, ignoring case.
        return extractDatabaseConfigurationPropertyValue(customerDatabaseParams, "string_units")
                .equalsIgnoreCase("SYSTEM");
    }

    private String extractDatabaseConfigurationPropertyValue(CustomerDatabaseParams customerDatabaseParams,
            String property) throws EnvironmentUserException, SQLException {
        return extractDatabaseStatementValueValue(customerDatabaseParams, DBCFG_STMT, "VALUE", property);
    }

    private String extractDatabaseManagerConfigurationPropertyValue(CustomerDatabaseParams customerDatabaseParams,
            String property) throws EnvironmentUserException, SQLException {
        return extractDatabaseStatementValueValue(customerDatabaseParams, DBMCFG_STMT, "VALUE", property);
    }

    /**
     * Shared by both property readers, which always pass VALUE as col; property is bound as the
     * single parameter rather than concatenated into the SQL.
     */
    private String extractDatabaseStatementValueValue(CustomerDatabaseParams customerDatabaseParams, String sql, String col,
            String property) throws EnvironmentUserException, SQLException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // A new connection is opened per call, so asking for four settings opens and closes
            // four connections.
            con = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams,
                    CONNECTION_NAME);
            stmt = con.prepareStatement(sql);
            stmt.setString(1, property);
            rs = stmt.executeQuery();
            // A missing row for the name raises NecessityException instead of returning null; any
            // extra rows are ignored.
            if (!rs.next())
                throw new NecessityException("No data for statement " + sql + " with property "
                        + property);
            return rs.getString(col);
        } finally {
            // Closed in reverse order of opening, including when the query or the missing-row
            // check throws.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(con);
        }
    }
}
