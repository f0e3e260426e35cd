/*
 * Checks how the provider picks key columns for a table, either the best unique index or the
 * primary key, each returned as pairs of a column position and a sort flag. Each test makes an
 * in-memory Derby database from the given DDL and passes a list of target columns. The last test
 * wraps the Derby connection in proxies so that getIndexInfo returns hand-made rows while every
 * other call reaches Derby.
 */
package com.galtetix.ts.target.publication;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.primitive.Column;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class IndexInformationProviderTest {

    private static final TsDatatype NUMBER = TsOraDatatypes.getDataTypeByNativeName("NUMBER");

    /**
     * Builds a NUMBER column whose position is passed as both the second and the third argument;
     * nullable is the only flag the tests vary.
     */
    private static Column column(int position, String name, boolean nullable) {
        return new Column(1, position, position, null, NUMBER, name, null, null, 0, 4, 4, 13, false, nullable, false, null, '.', 0,
                null, null);
    }

    /**
     * Opens or creates the named in-memory database and runs each DDL statement in order before
     * handing back the open connection, which the caller must close.
     */
    private static Connection database(String name, String... ddl) throws Exception {
        // Each test uses its own database name, so tables created in one in-memory database never
        // meet the DDL of another test.
        Connection connection = DriverManager.getConnection("jdbc:derby:memory:" + name + ";create=true");
        try (Statement statement = connection.createStatement()) {
            for (String sql : ddl) {
                statement.execute(sql);
            }
        }
        return connection;
    }

    @Test
    void uniqueIndexWithANullableColumnLosesToOneWithout() throws Exception {
        try (Connection connection = database("idxnullable",
                "create table T (A int not null, B int not null, C int not null, D int not null, E int not null)",
                "create unique index U1 on T (A, B)",
                "create unique index U2 on T (C, D, E)")) {
            // B is declared nullable in this list although the table column is not null, which
            // rules out U1 over A and B and leaves U2.
            List<Column> columns = Arrays.asList(column(1, "A", false), column(2, "B", true), column(3, "C", false),
                    column(4, "D", false), column(5, "E", false));

            int[][] keys = new IndexInformationProvider(connection).getBestUniqueIndexWithSortOrder("APP", "T", columns);

            // Each pair holds the key column's position less one and its sort flag, 0 here for
            // ascending; C, D and E at positions 3, 4 and 5 give 2, 3 and 4.
            assertArrayEquals(new int[][] { { 2, 0 }, { 3, 0 }, { 4, 0 } }, keys);
        }
    }

    @Test
    void uniqueIndexWithAColumnOutsideTheTargetColumnsIsNotChosen() throws Exception {
        try (Connection connection = database("idxoutside",
                "create table T (A int not null, B int not null, C int not null, D int not null, E int not null)",
                "create unique index U1 on T (A, B)",
                "create unique index U2 on T (C, D, E)")) {
            // B is left out of the target columns, so U1 over A and B cannot be used.
            List<Column> columns = Arrays.asList(column(1, "A", false), column(3, "C", false), column(4, "D", false), column(5, "E", false));

            int[][] keys = new IndexInformationProvider(connection).getBestUniqueIndexWithSortOrder("APP", "T", columns);

            // Still 2, 3 and 4 although C is second in this list: the first value follows the
            // column position less one, not the list index.
            assertArrayEquals(new int[][] { { 2, 0 }, { 3, 0 }, { 4, 0 } }, keys);
        }
    }

    @Test
    void primaryKeyWhoseIndexIsNamedOtherwiseKeepsItsColumns() throws Exception {
        // the index behind the constraint gets a name of its own, unlike the key's PK_NAME
        try (Connection connection = database("idxpk",
                "create table T (X int not null, Y int not null, constraint T_PK primary key (Y))")) {
            List<Column> columns = Arrays.asList(column(1, "X", false), column(2, "Y", false));

            int[][] keys = new IndexInformationProvider(connection).getPrimaryKeyColumnsWithSortOrder("APP", "T", columns);

            // Y at position 2 gives 1, and the ascending key column gives sort flag 0.
            assertArrayEquals(new int[][] { { 1, 0 } }, keys);
        }
    }

    @Test
    void descendingKeyColumnAfterAStatisticsRowKeepsItsOrder() throws Exception {
        // getIndexInfo lists the table statistics row, which has no index name, before the key's index
        String[][] indexRows = { { null, null, null }, { "T_PK", "Y", "D" } };
        try (Connection derby = database("idxstats",
                "create table T (X int not null, Y int not null, constraint T_PK primary key (Y))")) {
            // Only getIndexInfo is answered from the fixed rows; every other metadata call is
            // passed on to Derby's own metadata.
            Object metadata = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { DatabaseMetaData.class },
                    (proxy, method, args) -> method.getName().equals("getIndexInfo") ? rows(indexRows) : invoke(method, derby.getMetaData(), args));
            // The connection proxy hands out the wrapped metadata, so the provider sees the fixed
            // index rows, and forwards any other call to the Derby connection.
            Connection connection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class },
                    (proxy, method, args) -> method.getName().equals("getMetaData") ? metadata : invoke(method, derby, args));
            List<Column> columns = Arrays.asList(column(1, "X", false), column(2, "Y", false));

            int[][] keys = new IndexInformationProvider(connection).getPrimaryKeyColumnsWithSortOrder("APP", "T", columns);

            // Y is found through the T_PK row with order D and comes back as {1, 1}; reading past
            // the unnamed statistics row first must not lose that descending flag.
            assertArrayEquals(new int[][] { { 1, 1 } }, keys);
        }
    }

    /**
     * Calls through to the real object and rethrows the underlying cause of a reflective failure,
     * so a proxy caller sees the target's own exception instead of an InvocationTargetException.
     */
    private static Object invoke(java.lang.reflect.Method method, Object target, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** A result set over the given rows, read by getString with columns 6 (INDEX_NAME), 9 and 10. */
    private static ResultSet rows(String[][] rows) {
        // A one-element array holds the cursor so the lambda can change it; it starts at -1 so the
        // first call to next moves to row 0.
        int[] at = { -1 };
        return (ResultSet) Proxy.newProxyInstance(IndexInformationProviderTest.class.getClassLoader(), new Class<?>[] { ResultSet.class },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "next":
                        // True while the advanced cursor is still inside the rows; with two rows
                        // the third call returns false.
                        return ++at[0] < rows.length;
                    case "getString":
                        int column = (Integer) args[0];
                        // Column 6 maps to the first entry, 9 to the second and any other column
                        // to the third, which for the JDBC index info columns are INDEX_NAME,
                        // COLUMN_NAME and ASC_OR_DESC.
                        return rows[at[0]][column == 6 ? 0 : column == 9 ? 1 : 2];
                    default:
                        // Any other call, such as close, returns null.
                        return null;
                    }
                });
    }
}
