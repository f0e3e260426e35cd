/*
 * Base for managers that switch off a table's dependent database objects and hand back the
 * commands to switch them on again. Subclasses supply the selection query and, per object, command
 * lists for enabling and disabling. disableObjects runs the query and records each object's enable
 * commands before executing its disable commands. It returns the collected enable commands for the
 * caller to run later. objectExists reuses the same query to test for any matching row.
 */
package com.galtetix.ts.target.apply.oracle.fastload;

import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.CompatibleTrace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public abstract class DbObjectManager {
    protected String schemaName;
    protected String tableName;

    public DbObjectManager(String schemaName, String tableName) {
        this.schemaName = schemaName;
        this.tableName = tableName;
    }

    // Doubles single quotes so the value can be embedded in an SQL string literal
    protected static String escapeLiteral(String value) {
        // Example: O'Brien becomes O''Brien; null passes through unchanged.
        return (value == null) ? null : value.replace("'", "''");
    }

    // Disables db objects and returns the enable statements to be used
    // to enable the object later
    public ArrayList<String> disableObjects(MetaDataSession session) throws SQLException {
        String sqlStatement = getSelectObjectSQL();

        if (CompatibleTrace.isOn()) {
            CompatibleTrace.trace("loadAllObj:" + sqlStatement);
        }

        ArrayList<String> enableCmdList = new ArrayList<String>();
        Connection connection = session.getDbConnection();
        PreparedStatement selectObjectStmt = connection.prepareStatement(sqlStatement);
        Statement disableStmt = connection.createStatement();
        ResultSet resultSet = null;
        int restoreCount = 0;

        try {
            resultSet = selectObjectStmt.executeQuery();
            while (resultSet.next()) {
                String owner = resultSet.getString(1);
                String objectName = resultSet.getString(2);

                // Enable commands are built before the object is disabled because a subclass may
                // read them from the live object, as the index manager does with its DDL.
                enableCmdList.addAll(getEnableObjectSQL(owner, objectName, true));

                ArrayList<String> disableCmdList = getEnableObjectSQL(owner, objectName, false);
                if (CompatibleTrace.isOn()) {
                    for (String sql : disableCmdList) {
                        CompatibleTrace.trace("disable / drop object: " + sql);    
                    }
                }

                for (String sql : disableCmdList) {
                    // Objects are disabled one at a time as listed; if a command fails, the
                    // objects already disabled are enabled again before the exception propagates.
                    disableStmt.execute(sql);    
                    // After each successful command, restoreCount covers every enable command
                    // gathered so far. Example: with three triggers, one command each, where the
                    // third fails, restoreCount is 2 and only the first two are re-enabled.
                    restoreCount = enableCmdList.size();
                }
            }
        }
        catch (SQLException e) {
            // Restoring is best effort; the original exception is rethrown after the attempts.
            restoreObjects(disableStmt, enableCmdList.subList(0, restoreCount));
            throw e;
        }
        finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(selectObjectStmt);
            DbUtils.closeStatement(disableStmt);
        }

        // The list holds enable commands in query order; running them is left to the caller.
        return enableCmdList;
    }

    private static void restoreObjects(Statement stmt, List<String> enableCmds) {
        for (String sql : enableCmds) {
            try {
                stmt.execute(sql);
            }
            catch (SQLException e) {
                // Failures are traced and skipped so the remaining objects are still tried and the
                // caller sees the original error.
                CompatibleTrace.trace("enable object failed: " + sql + " " + e.getMessage());
            }
        }
    }

    public boolean objectExists(MetaDataSession session) throws SQLException {
        String sqlStatement = getSelectObjectSQL();
        PreparedStatement selectObjectStmt = session.getDbConnection().prepareStatement(sqlStatement);
        ResultSet resultSet = null;

        try {
            resultSet = selectObjectStmt.executeQuery();
            // A single matching row counts as existing.
            if (false == resultSet.next()) {
                return false;
            }
            return true;
        }
        finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(selectObjectStmt);
        }
    }

    protected abstract String getSelectObjectSQL();
    /**
     * With enable true the list re-enables or recreates the object; with false it disables or
     * drops it.
     */
    protected abstract ArrayList<String> getEnableObjectSQL(String owner, String objectName, boolean enable) throws SQLException;
}
