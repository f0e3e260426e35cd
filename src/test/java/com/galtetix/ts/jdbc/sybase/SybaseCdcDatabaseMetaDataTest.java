/*
 * Runs SybaseCdcDatabaseMetaData.getTables over dynamic-proxy driver objects that record each
 * executed query and count the statements created. Two calls with null patterns must each run one
 * query, turn the null schema and table patterns into the '%' wildcard, and share a single
 * statement.
 */
package com.galtetix.ts.jdbc.sybase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SybaseCdcDatabaseMetaDataTest {

    private final List<String> queries = new ArrayList<String>();
    private int statementsCreated = 0;

    /**
     * Makes a proxy of any JDBC interface: createStatement and executeQuery are recorded and
     * return further proxies, and every other method returns false, 0 or null according to its
     * return type.
     */
    private <T> T driverObject(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "createStatement":
                        statementsCreated++;
                        return driverObject(Statement.class);
                    case "executeQuery":
                        queries.add((String) args[0]);
                        return driverObject(ResultSet.class);
                    default:
                        Class<?> r = method.getReturnType();
                        return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
                    }
                }));
    }

    /** getTables with null schema and table patterns, which JDBC allows, called twice. */
    @Test
    void tablesOfAnySchemaAreListedOnOneStatement() throws Exception {
        SybaseCdcConnection connection = new SybaseCdcConnection(driverObject(Connection.class), "sybase");
        SybaseCdcDatabaseMetaData metaData = new SybaseCdcDatabaseMetaData(connection, driverObject(DatabaseMetaData.class));
        // The counters are cleared after construction, so only statements and queries made by the
        // getTables calls are counted.
        statementsCreated = 0;
        queries.clear();

        metaData.getTables(null, null, null, null);
        metaData.getTables(null, null, null, null);

        assertEquals(2, queries.size());
        assertTrue(queries.get(0).contains("obj.name like '%' and usr.name like '%'"), queries.get(0));
        // Two queries on one statement means the metadata object keeps its statement between calls
        // instead of creating one for each.
        assertEquals(1, statementsCreated);
    }
}
