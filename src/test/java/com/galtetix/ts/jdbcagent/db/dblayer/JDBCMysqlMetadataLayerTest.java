/*
 * Checks that isTableExist in JDBCMysqlMetadataLayer and in JDBCSql92MetadataLayer does not report
 * SALES.ORDER_ITEMS when only SALES.ORDERXITEMS exists. In other words, the underscore must not
 * act as a one-character wildcard. A proxied connection hands out proxied DatabaseMetaData with a
 * single-backslash escape string. Its getTables turns the schema and table patterns into regular
 * expressions with like(), and returns a result set whose next() is true only if both match.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.galtetix.ts.jdbcagent.message.AgentMessage;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class JDBCMysqlMetadataLayerTest {

    /** A database holding only the table SALES.ORDERXITEMS; getTables matches its patterns as LIKE does. */
    private static <T> T driverObject(Class<T> type, boolean found) {
        // Every call on any of the three proxies comes through this handler, keyed by method name;
        // unlisted methods answer false, 0 or null by return type.
        return type.cast(Proxy.newProxyInstance(JDBCMysqlMetadataLayerTest.class.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getMetaData":
                        return driverObject(DatabaseMetaData.class, false);
                    case "getSearchStringEscape":
                        return "\\";
                    case "getTables":
                        return driverObject(ResultSet.class,
                                "SALES".matches(like((String) args[1])) && "ORDERXITEMS".matches(like((String) args[2])));
                    case "next":
                        // Answers the same flag on every call, so a found table's result set shows
                        // a row and a missing one shows none.
                        return found;
                    default:
                        Class<?> r = method.getReturnType();
                        return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
                    }
                }));
    }

    /**
     * Turns a LIKE pattern into a regular expression: '_' becomes '.', '%' becomes '.*', a
     * backslash quotes the character after it, and every other character is quoted. Example:
     * ORDER\_ITEMS yields a literal underscore and does not match ORDERXITEMS, while an unescaped
     * ORDER_ITEMS yields ORDER.ITEMS and does match.
     */
    private static String like(String pattern) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '\\') {
                // The pre-increment consumes the escaped character, so the loop skips past it.
                regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
            } else {
                regex.append(c == '_' ? "." : c == '%' ? ".*" : Pattern.quote(String.valueOf(c)));
            }
        }
        return regex.toString();
    }

    @Test
    void aMissingTableWithAnUnderscoreIsNotFound() throws Exception {
        // The instance initializer fills the inherited connection field with the fake; the
        // remaining methods are empty because only the metadata path is exercised.
        DBConnectionLayer connectionLayer = new DBConnectionLayer() {
            { connection = driverObject(Connection.class, false); }
            public void commit() { }
            public void disconnect() { }
            public ArrayList execSQLStatement(String p_SQL, AgentMessage p_Param) { return null; }
            public void rollback() { }
        };
        // Both layers get the same fake, so each must escape or otherwise avoid the wildcard in
        // "ORDER_ITEMS" to get false.
        assertFalse(new JDBCMysqlMetadataLayer(connectionLayer).isTableExist("SALES", "ORDER_ITEMS"));
        assertFalse(new JDBCSql92MetadataLayer(connectionLayer).isTableExist("SALES", "ORDER_ITEMS"));
    }
}
