/*
 * Creates the DDL notification event trigger through PostgreSQLEventTriggerDao on a live server
 * and checks that createEventTrigger reports success, removing the trigger before and after so
 * each run starts with none.
 */
package com.galtetix.ts.scrapers.postgresql.dao;

import static com.galtetix.ts.util.PostgreSQLTestServer.setting;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * The DDL notification trigger on a PostgreSQL customer database. The server is named by
 * TS_TEST_PG_HOST, TS_TEST_PG_PORT, TS_TEST_PG_USER, TS_TEST_PG_PASSWORD and TS_TEST_PG_DATABASE
 * (or the system properties ts.test.pg.host ...); without them the test is skipped.
 */
class PostgreSQLEventTriggerDaoTest
{
    @Test
    void createsTheAlterTableNotificationTrigger() throws Exception
    {
        String host = setting("host", null);
        assumeTrue(host != null, "no PostgreSQL server configured");
        // Only the host is required; the port defaults to 5432, the database and user to postgres,
        // and the password to null.
        String url = "jdbc:postgresql://" + host + ":" + setting("port", "5432") + "/" + setting("database", "postgres");
        try (Connection connection = DriverManager.getConnection(url, setting("user", "postgres"), setting("password", null));
             Statement statement = connection.createStatement())
        {
            statement.execute("DROP EVENT TRIGGER IF EXISTS tr_notice_notify_alter_table");
            try
            {
                assertTrue(new PostgreSQLEventTriggerDao().createEventTrigger(connection));
            }
            finally
            {
                // The trigger is dropped before notice_notify_event(), since PostgreSQL refuses to
                // drop a function an event trigger still depends on.
                statement.execute("DROP EVENT TRIGGER IF EXISTS tr_notice_notify_alter_table");
                statement.execute("DROP FUNCTION IF EXISTS notice_notify_event()");
            }
        }
    }
}
