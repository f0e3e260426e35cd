package com.galtetix.ts.util.mssql;

import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.SQLException;

/**
 * Checks one permission of the connected MS SQL Server user.
 */
public interface MssqlPermissionCheckerInterface {

    /**
     * Returns normally if the user has the permission.
     *
     * @param securable the name of the securable, or null for the server.
     * @param securableClass the kind of securable.
     * @param permission the permission, or ANY for any permission or role membership.
     * @throws EnvironmentUserException if the user does not have the permission.
     * @throws SQLException if the check itself fails.
     */
    void checkPermission(String securable, MssqlSecurableClass securableClass, MssqlPermission permission)
            throws SQLException, EnvironmentUserException;
}
