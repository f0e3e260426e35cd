/*
 * Common contract for statistics databases: a JDBC connection, a table existence check and
 * 128-character owner and name lengths.
 */
package com.galtetix.ts.monitoragent.statistics;

import java.sql.Connection;
import java.sql.SQLException;

public interface StatisticsDatabase
{
    public static final int LEN_OWNER = 128;
    public static final int LEN_NAME = 128;
    
    public Connection getConnection();

    
    public boolean tableExists(String tableName) throws SQLException;
}
