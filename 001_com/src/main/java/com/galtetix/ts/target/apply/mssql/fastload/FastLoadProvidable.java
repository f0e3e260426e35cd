/*
 * Defines the one operation every fast-load strategy offers: load a data file into a target table
 * over a connection, optionally keeping identity values and using a format file.
 */
package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.SQLException;

public interface FastLoadProvidable
{
    /*
     * Loads the given data file into Mssql
     */
    void bulkLoad(Connection customerDatabaseConnection, DbTableName targetTableFullName,
            String dataFileName, boolean keepIdentity, String formatFileName)
            throws SQLException, EnvironmentUserException;
}
