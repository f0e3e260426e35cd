/*
 * Checks how the index provider picks key columns from a real in-memory Derby database: the best
 * unique index, and the columns of a primary key. Each test creates its own named database from
 * DDL and passes column descriptions whose nullability may differ from that DDL, so the choice
 * follows the descriptions. Each result row pairs a column index with a sort order.
 */
package com.galtetix.ts.target.publication;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsOraDatatypes;
import com.galtetix.ts.primitive.Column;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class IndexInformationProviderTest {

    private static final TsDatatype NUMBER = TsOraDatatypes.getDataTypeByNativeName("NUMBER");

    /**
     * Every column is NUMBER. Only nullability varies, and that is what the unique-index choice is
     * tested on.
     */
    private static Column column(int position, String name, boolean nullable) {
        return new Column(1, position, position, null, NUMBER, name, null, null, 0, 4, 4, 13, false, nullable, false, null, '.', 0,
                null, null);
    }

    /**
     * Each name gives a separate in-memory database, created on the first connect. The caller owns
     * the returned connection and closes it.
     */
    private static Connection database(String name, String... ddl) throws Exception {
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
            List<Column> columns = Arrays.asList(column(1, "A", false), column(2, "B", true), column(3, "C", false),
                    column(4, "D", false), column(5, "E", false));

            // APP is Derby's default schema when a connection has no user name.
            int[][] keys = new IndexInformationProvider(connection).getBestUniqueIndexWithSortOrder("APP", "T", columns);

            // U1 loses because B is described as nullable, even though the DDL makes it not null.
            // U2 wins: C, D and E at positions 3 to 5 come back as 2, 3 and 4, each with sort
            // order 0.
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

            // Only Y at position 2 comes back, as index 1. X is not part of the key, whatever the
            // index behind the constraint is called.
            assertArrayEquals(new int[][] { { 1, 0 } }, keys);
        }
    }
}
