/*
 * Runs the historical-maximum bookkeeping of the target subscription schema against an embedded
 * database created in a temporary home. Each test opens its own new database by name and wraps its
 * single connection in a StatisticsDatabase. It then creates a subscription's tables and processes
 * collector samples before reading the maximum table back with plain SQL.
 */
package com.galtetix.ts.monitoragent.statistics.collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.galtetix.ts.monitoragent.statistics.MAStatisticRegistry;
import com.galtetix.ts.monitoragent.statistics.StatisticsDatabase;

/**
 * The historical maximums of target subscriptions, kept in the statistics database (PointBase)
 * as the monitor agent keeps them.
 */
class MAStatisticSchemaTest
{
    @TempDir
    static Path home;

    @BeforeAll
    static void loadDriver() throws ClassNotFoundException
    {
        // Names a log file inside the temporary home, set before any connection is opened.
        System.setProperty("derby.stream.error.file", new File(home.toFile(), "derby.log").getPath());
        // Loads the driver class so that DriverManager can serve the jdbc:pointbase URLs below.
        Class.forName("com.pointbase.jdbc.jdbcUniversalDriver");
    }

    private static StatisticsDatabase open(String name) throws SQLException
    {
        // The trailing ",new" creates the database. Distinct names (max1, max2) keep each test's
        // tables apart in the one shared home.
        Connection connection = DriverManager.getConnection("jdbc:pointbase:embedded:" + name + ",database.home=" + home
                + ",new", "PBSYSADMIN", "PBSYSADMIN");
        // Nothing is committed in these tests, so every read works because it runs on this same
        // connection and sees its own changes.
        connection.setAutoCommit(false);
        // Every caller of getConnection gets the same connection. tableExists reports whether JDBC
        // metadata lists any table under that exact name.
        return new StatisticsDatabase()
        {
            public Connection getConnection()
            {
                return connection;
            }

            public boolean tableExists(String tableName) throws SQLException
            {
                try (ResultSet rs = connection.getMetaData().getTables(null, null, tableName, null))
                {
                    return rs.next();
                }
            }
        };
    }

    @Test
    void eachSubscriptionGetsItsOwnMaximumRow() throws Exception
    {
        StatisticsDatabase db = open("max1");
        MAStatisticSchema schema = MAStatisticRegistry.getInstance().getStatisticSchema(TargetSubscriptionDetailCollector.class);
        // SUB1's second sample finds its stored maximum row; SUB2 then takes its first sample
        long time = 1000L;
        // SUB1 comes round twice, so createTables must accept tables that already exist. The
        // sample times are 61000, 121000 and 181000.
        for (String sub : new String[] {"SUB1", "SUB1", "SUB2"})
        {
            schema.createTables(db, schema.getHistoricalTableName(sub));
            schema.processHistoricalMaximums(db, new TargetSubscriptionDetailCollector(true, time += 60000L, 60, sub));
        }
        // Sorting by name makes SUB1/target come before SUB2/target, and each subscription is
        // expected to have its own row.
        try (Statement statement = db.getConnection().createStatement();
             ResultSet rs = statement.executeQuery("select historicalTableName from \"" + schema.getHistoricalMaxTableName()
                     + "\" order by historicalTableName"))
        {
            assertTrue(rs.next());
            assertEquals("SUB1/target", rs.getString(1));
            assertTrue(rs.next());
            assertEquals("SUB2/target", rs.getString(1));
        }
    }

    @Test
    void resetOfAMaximumKeepsTheLatestTimestamp() throws Exception
    {
        StatisticsDatabase db = open("max2");
        MAStatisticSchema schema = MAStatisticRegistry.getInstance().getStatisticSchema(TargetSubscriptionDetailCollector.class);
        schema.createTables(db, schema.getHistoricalTableName("SUB3"));
        // One sample at time 61000 gives the maximum row that the reset below changes.
        schema.processHistoricalMaximums(db, new TargetSubscriptionDetailCollector(true, 61000L, 60, "SUB3"));
        String select = "select * from \"" + schema.getHistoricalMaxTableName() + "\"";
        String statId;
        try (Statement statement = db.getConnection().createStatement(); ResultSet rs = statement.executeQuery(select))
        {
            // the first statistic column holding a long value
            int column = 3;
            while (rs.getMetaData().getColumnType(column) != java.sql.Types.BIGINT)
            {
                column++;
            }
            statId = rs.getMetaData().getColumnName(column);
        }

        // Only the statistic found above is reset for SUB3.
        schema.resetHistoricalMaxValues(db.getConnection(), "SUB3", new String[] {statId});

        try (Statement statement = db.getConnection().createStatement(); ResultSet rs = statement.executeQuery(select))
        {
            assertTrue(rs.next());
            // The timestamp survives the reset with the sample's 61000, while the reset statistic
            // reads 0.
            assertEquals(61000L, rs.getLong("latestTimestamp"));
            assertEquals(0L, rs.getLong(statId));
        }
    }
}
