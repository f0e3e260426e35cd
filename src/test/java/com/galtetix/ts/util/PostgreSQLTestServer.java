/*
 * Resolves a setting for the tests' PostgreSQL server from a system property, then an environment
 * variable, then the caller's fallback.
 */
package com.galtetix.ts.util;

/**
 * The PostgreSQL server of the tests that need one, as .ci/run starts it: named by
 * TS_TEST_PG_HOST, TS_TEST_PG_PORT, TS_TEST_PG_USER, TS_TEST_PG_PASSWORD and TS_TEST_PG_DATABASE,
 * or the system properties ts.test.pg.host ...
 */
public final class PostgreSQLTestServer
{
    private PostgreSQLTestServer()
    {
    }

    /** The setting of that name (host, port, user, password, database), or the fallback. */
    public static String setting(String name, String fallback)
    {
        // For "port", the property ts.test.pg.port wins over TS_TEST_PG_PORT even when both are
        // set; the environment variable is read on every call.
        String value = System.getProperty("ts.test.pg." + name, System.getenv("TS_TEST_PG_" + name.toUpperCase()));
        return value != null ? value : fallback;
    }
}
