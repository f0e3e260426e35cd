/*
 * Reads Db2 configuration values by querying SYSIBMADM.DBCFG for database parameters and
 * SYSIBMADM.DBMCFG for the manager-level federated flag. Each public method names one parameter.
 * extractDatabaseStatementValueValue then opens a fresh connection, binds that name, returns the
 * VALUE column of the first row and closes everything. The calling method parses or compares that
 * text. Every call therefore costs its own connection and query, and a parameter with no row fails
 * with NecessityException rather than falling back to a default.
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

    private static final String CONNECTION_NAME = "ExtractDatabaseConfiguration";

    // statements
    private final static String DBCFG_STMT = "SELECT VALUE FROM SYSIBMADM.DBCFG WHERE NAME=?";
    private final static String DBMCFG_STMT = "SELECT VALUE FROM SYSIBMADM.DBMCFG WHERE NAME=?";

    @Override
    public int getDb2CodePage(CustomerDatabaseParams customerDatabaseParams)
            throws SQLException, EnvironmentUserException {
        // The VALUE text must be a decimal integer, so a value of "819" yields 819 and non-numeric
        // text throws NumberFormatException.
        return Integer.parseInt(extractDatabaseConfigurationPropertyValue(customerDatabaseParams, "codepage"));
    }

    @Override
    public String getDb2CodeSet(CustomerDatabaseParams customerDatabaseParams)
            throws SQLException, EnvironmentUserException {
        return extractDatabaseConfigurationPropertyValue(customerDatabaseParams, "codeset");
    }

    @Override
    public boolean isCurrentCommittedOn(CustomerDatabaseParams customerDatabaseParams)
            throws SQLException, EnvironmentUserException {
        // Only ON, in any case, counts as enabled; any other text gives false.
        return extractDatabaseConfigurationPropertyValue(customerDatabaseParams, "cur_commit")
                .equalsIgnoreCase("ON");
    }

    @Override
    public boolean isDatabaseLogArchMeth1Set(CustomerDatabaseParams customerDatabaseParams, int nodeId)
            throws SQLException, EnvironmentUserException {
        // nodeId is ignored here. The result is true when the value is anything other than OFF,
        // ignoring case.
        return !extractDatabaseConfigurationPropertyValue(customerDatabaseParams, "logarchmeth1")
                .equalsIgnoreCase("OFF");
    }

    @Override
    public boolean isLogDdlStmtsOn(CustomerDatabaseParams customerDatabaseParams)
            throws SQLException, EnvironmentUserException {
        // Only YES, in any case, counts as on, and the federated check below applies the same rule
        // to the manager-level value.
        return extractDatabaseConfigurationPropertyValue(customerDatabaseParams, "log_ddl_stmts")
                .equalsIgnoreCase("YES");
    }

    @Override
    public boolean isFederatedDatabase(CustomerDatabaseParams customerDatabaseParams)
            throws SQLException, EnvironmentUserException {
        return extractDatabaseManagerConfigurationPropertyValue(customerDatabaseParams, "federated")
                .equalsIgnoreCase("YES");
    }

    /**
     * Database-level parameters come from DBCFG, while the federated flag goes through the DBMCFG
     * variant below.
     */
    private String extractDatabaseConfigurationPropertyValue(CustomerDatabaseParams customerDatabaseParams, String property)
            throws EnvironmentUserException, SQLException {

        return extractDatabaseStatementValueValue(customerDatabaseParams, DBCFG_STMT, "VALUE", property);
    }

    private String extractDatabaseManagerConfigurationPropertyValue(CustomerDatabaseParams customerDatabaseParams, String property)
            throws EnvironmentUserException, SQLException {

        return extractDatabaseStatementValueValue(customerDatabaseParams, DBMCFG_STMT, "VALUE", property);
    }

    private String extractDatabaseStatementValueValue(CustomerDatabaseParams customerDatabaseParams,
                                                      String sql, String col, String property) throws EnvironmentUserException, SQLException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            con = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, CONNECTION_NAME);

            stmt = con.prepareStatement(sql);
            // The name is bound as the single statement parameter, so the same fixed SQL text
            // serves every property.
            stmt.setString(1, property);
            rs = stmt.executeQuery();

            // Only the first row is read, and any further rows are ignored.
            if (rs.next()) {
                return rs.getString(col);
            } else {
                // The finally block still closes the result set, statement and connection before
                // this exception leaves the method.
                throw new NecessityException("No data for statement " + sql + " with property " + property);
            }
        } finally {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(con);
        }
    }
}
