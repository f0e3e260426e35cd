/*
 * Runs the PostgreSQL agent connection and metadata layer against a live server whose settings
 * come from setting(); each test is skipped through assumeTrue when no host is set. One test runs
 * the same statement with values 1 and 2 and expects one row holding the value plus one each time.
 * The other creates public.ordersxitems and checks that isTableExist finds it but not
 * orders_items, whose underscore must not act as a one-character wildcard.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import static com.galtetix.ts.util.PostgreSQLTestServer.setting;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.galtetix.ts.jdbcagent.message.AgentMessage;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * The agent's statements on a PostgreSQL customer database. The server is named by
 * TS_TEST_PG_HOST, TS_TEST_PG_PORT, TS_TEST_PG_USER, TS_TEST_PG_PASSWORD and TS_TEST_PG_DATABASE
 * (or the system properties ts.test.pg.host ...); without them the test is skipped.
 */
class JDBCPostgreSQLConnectionTest
{
    @Test
    void aStatementRunsAgainWithItsCachedPreparedStatement() throws Exception
    {
        String host = setting("host", null);
        assumeTrue(host != null, "no PostgreSQL server configured");
        // Port defaults to 5432 and database to postgres when no setting is given.
        String url = "jdbc:postgresql://" + host + ":" + setting("port", "5432") + "/" + setting("database", "postgres");
        try (Connection connection = DriverManager.getConnection(url, setting("user", "postgres"), setting("password", null)))
        {
            JDBCPostgreSQLConnection agentConnection = new JDBCPostgreSQLConnection(null, connection);
            // :VALUE: is the agent's named marker, bound from the message's VALUE field on each
            // run.
            String sql = "SELECT CAST(:VALUE: AS INTEGER) + 1 AS NEXTVALUE";
            for (int value = 1; value <= 2; value++)
            {
                AgentMessage param = new AgentMessage();
                param.addField("VALUE", Types.INTEGER, Integer.valueOf(value));
                ArrayList rows = agentConnection.execSQLStatement(sql, param);
                assertEquals(1, rows.size());
                // The column is read as "nextvalue" because PostgreSQL folds the unquoted alias
                // NEXTVALUE to lower case.
                assertEquals(value + 1, ((Number) ((AgentMessage) rows.get(0)).get("nextvalue")).intValue());
            }
        }
    }

    @Test
    void aMissingTableWithAnUnderscoreIsNotFound() throws Exception
    {
        String host = setting("host", null);
        assumeTrue(host != null, "no PostgreSQL server configured");
        String url = "jdbc:postgresql://" + host + ":" + setting("port", "5432") + "/" + setting("database", "postgres");
        try (Connection connection = DriverManager.getConnection(url, setting("user", "postgres"), setting("password", null));
             Statement statement = connection.createStatement())
        {
            // IF NOT EXISTS lets the test run again on the same server; the table is left in place
            // afterwards.
            statement.execute("CREATE TABLE IF NOT EXISTS public.ordersxitems (id INTEGER)");
            JDBCPostgreSQLMetadataLayer metadata = new JDBCPostgreSQLMetadataLayer(new JDBCPostgreSQLConnection(null, connection));
            assertTrue(metadata.isTableExist("public", "ordersxitems"));
            // orders_items differs from ordersxitems only where the underscore stands, so an
            // unescaped underscore would match it.
            assertFalse(metadata.isTableExist("public", "orders_items"));
        }
    }
}
