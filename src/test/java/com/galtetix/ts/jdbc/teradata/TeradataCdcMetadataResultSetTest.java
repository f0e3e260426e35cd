/*
 * Tests TeradataCdcMetadataResultSet and TeradataCdcTablesResultSet against a fake driver result
 * set made with a dynamic proxy. One proxy method serves both the result set and its metadata: a
 * single column with a chosen JDBC type and name, getString always answering "T1", and wasNull
 * always true. The tests check that a null SMALLINT is read as Java null, and that the table-name
 * column is found whether the driver calls it TABLENAME or TABLE_NAME and whether the caller asks
 * in lower case.
 */
package com.galtetix.ts.jdbc.teradata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class TeradataCdcMetadataResultSetTest {

    /** A driver row whose one column has the given type and name, holding T1 as text and SQL NULL otherwise. */
    private <T> T driverColumn(Class<T> type, int columnType, String name) {
        // Calls are routed by method name alone, so every overload of getString answers "T1".
        // Other methods return false for a boolean return, 0 for an int and null for anything
        // else.
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getMetaData":
                        // The metadata is a second proxy carrying the same type and name, so the
                        // column count is 1 and column 1 reports the given type and name.
                        return driverColumn(ResultSetMetaData.class, columnType, name);
                    case "getColumnCount":
                        return 1;
                    case "getColumnType":
                        return columnType;
                    case "getColumnName":
                        return name;
                    case "getString":
                        return "T1";
                    case "wasNull":
                        // wasNull answers true even after getString returns text; this is the SQL
                        // NULL that the SMALLINT test expects to become Java null.
                        return Boolean.TRUE;
                    default:
                        Class<?> r = method.getReturnType();
                        return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
                    }
                }));
    }

    @Test
    void nullSmallintIsReadAsNull() throws Exception {
        assertNull(new TeradataCdcMetadataResultSet(null, driverColumn(ResultSet.class, Types.SMALLINT, "C1")).getObject(1));
    }

    @Test
    void tableNameIsFoundUnderTablenameAndInLowerCase() throws Exception {
        assertEquals("T1", new TeradataCdcTablesResultSet(null, driverColumn(ResultSet.class, Types.VARCHAR, "TABLENAME")).getObject("TABLE_NAME"));
        // Here the driver already names the column TABLE_NAME, and the caller asks for it in lower
        // case.
        assertEquals("T1", new TeradataCdcTablesResultSet(null, driverColumn(ResultSet.class, Types.VARCHAR, "TABLE_NAME")).getObject("table_name"));
    }
}
