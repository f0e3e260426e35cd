/*
 * Verifies one permission of a connection's SQL Server user per call. checkPermission picks the
 * server function by securable class, binds the arguments, reads the single result and throws
 * EnvironmentUserException when the answer is not 1. Each call prepares and closes its own
 * statement; the connection itself is never closed here.
 */
package com.galtetix.ts.util.mssql;

import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Checks the permissions of the user of a MS SQL Server connection with the server's own
 * functions: role membership with IS_SRVROLEMEMBER and IS_ROLEMEMBER, every other permission with
 * HAS_PERMS_BY_NAME.
 */
public class MssqlPermissionChecker implements MssqlPermissionCheckerInterface {

    private final Connection connection;

    public MssqlPermissionChecker(Connection connection) {
        this.connection = connection;
    }

    public void checkPermission(String securable, MssqlSecurableClass securableClass, MssqlPermission permission)
            throws SQLException, EnvironmentUserException {
        final String query;
        switch (securableClass) {
            case SERVER_ROLE:
                // For the two role classes the permission argument is ignored: only membership of
                // the role named by securable is asked.
                query = "SELECT IS_SRVROLEMEMBER(?)";
                break;
            case ROLE:
                query = "SELECT IS_ROLEMEMBER(?)";
                break;
            default:
                query = "SELECT HAS_PERMS_BY_NAME(?, ?, ?)";
                break;
        }
        boolean granted = false;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.prepareStatement(query);
            statement.setString(1, securable);
            // Only HAS_PERMS_BY_NAME takes a class and a permission. The role functions have one
            // parameter, so those two bindings are skipped for them.
            if (securableClass != MssqlSecurableClass.SERVER_ROLE && securableClass != MssqlSecurableClass.ROLE) {
                // The server is named by null, the other securables by their class name.
                statement.setString(2, securableClass == MssqlSecurableClass.SERVER ? null : securableClass.name());
                statement.setString(3, permission.getSqlName());
            }
            resultSet = statement.executeQuery();
            // The functions give 1 when granted, 0 when not and NULL when the securable or the
            // role is unknown, which counts as not granted.
            if (resultSet.next()) {
                // getInt returns 0 for SQL NULL, so an unknown securable or role reads as denied.
                // A result with no row also leaves granted false.
                granted = resultSet.getInt(1) == 1;
            }
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
        }
        // This check is reached only when the query succeeded. A failing query leaves as
        // SQLException, so a broken check is not reported as denied.
        if (!granted) {
            throw new EnvironmentUserException(ResourceKey.TsMssqlEnvironment_PermissionDenied,
                    new Object[]{permission.getSqlName(), securable == null ? securableClass.name() : securable});
        }
    }
}
