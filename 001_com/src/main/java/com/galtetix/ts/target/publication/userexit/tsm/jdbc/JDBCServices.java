package com.galtetix.ts.target.publication.userexit.tsm.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * JDBCServices- collection of JDBC utility methods
 */
public final class JDBCServices {
    // private constructor to prevent instantiation of the class
    private JDBCServices() {
    }

    /**
     * Gets column SQL types for the specified table. Implementation uses
     * JDBC API's.
     *
     * @param conn the database connection.
     * @param catalog database name
     * @param schema user schema name
     * @param table the table name.
     * @return the SQL types of the table columns, or an empty array if the
     *         metadata has no DATA_TYPE column
     */
    public static int[] getTableColumns(Connection conn, String catalog, String schema, String table) throws SQLException {
        // Column types are returned in the order the driver returns the getColumns rows. A table
        // pattern that matches several tables yields all their columns in one array.
        DatabaseMetaData dbmd = conn.getMetaData();
        ResultSet rs = dbmd.getColumns(catalog, schema, table, "%");
        try {
        ResultSetMetaData rsmd = rs.getMetaData();
        ArrayList columns = new ArrayList();
        int cols = rsmd.getColumnCount();
        // DATA_TYPE is found by name, ignoring case, rather than by a fixed column position.
        int typeIndex = -1;
        for (int i = 1; i <= cols; i++) {
            String colName = rsmd.getColumnName(i);
            if ("DATA_TYPE".equalsIgnoreCase(colName)) {
                typeIndex = i;
                break;
            }
        }
        // Without a DATA_TYPE column the result is empty, the same as for a table with no columns.
        if (-1 == typeIndex) {
            return new int[0];
        }
        while (rs.next()) {
            Integer type = rs.getInt(typeIndex);
            columns.add(type);
        }

        int size = columns.size();
        int[] types = new int[size];
        for (int i = 0; i < size; i++) {
            types[i] = ((Integer) columns.get(i)).intValue();
        }

        return types;
        } finally {
            rs.close();
        }
    }
}
