/*
 * Loads a data file by running a T-SQL BULK INSERT statement on the given connection, so the
 * database server, not this process, opens the file path. It asks for the same options the bcp
 * path uses: native data, raw code page, kept nulls, zero allowed errors and a table lock, plus
 * KEEPIDENTITY and FORMATFILE when requested. No commit is issued here.
 */
package com.galtetix.ts.target.apply.mssql.fastload;

import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class FastLoadBulkInsertProvider implements FastLoadProvidable
{
    @Override
    public void bulkLoad(Connection customerDatabaseConnection, DbTableName tableName,
            String loadFileName, boolean keepIdentity,
            String formatFileName) throws SQLException
    {
        StringBuilder bulkInsertSql = new StringBuilder();

        bulkInsertSql.append("BULK INSERT ");
        bulkInsertSql.append(tableName.getDbName());
        bulkInsertSql.append(".");
        bulkInsertSql.append(tableName.getFullTableNameEscaped());
        bulkInsertSql.append(" FROM '");
        // Example: the path C:\in\o'k.dat is written into the statement as 'C:\in\o''k.dat'.
        bulkInsertSql.append(escapeLiteral(loadFileName));
        bulkInsertSql.append("' WITH (");
        bulkInsertSql.append("CODEPAGE='RAW', ");
        bulkInsertSql.append("DATAFILETYPE='native', ");

        if (keepIdentity)
        {
            bulkInsertSql.append("KEEPIDENTITY, ");
        }
                
        if(null != formatFileName)
        {
            bulkInsertSql.append(" FORMATFILE = '");
            bulkInsertSql.append(escapeLiteral(formatFileName));
            bulkInsertSql.append("', ");
        }
        
        bulkInsertSql.append("KEEPNULLS, MAXERRORS=0, TABLOCK)");

        Statement stmt = null;

        try
        {
            stmt = customerDatabaseConnection.createStatement();
            stmt.execute(bulkInsertSql.toString());
        }
        finally
        {
            // Closing in finally releases the statement whether execute succeeds or throws.
            DbUtils.closeStatement(stmt);
        }
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }
}
