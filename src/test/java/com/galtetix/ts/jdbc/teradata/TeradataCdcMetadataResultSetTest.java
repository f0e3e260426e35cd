package com.galtetix.ts.jdbc.teradata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class TeradataCdcMetadataResultSetTest {

    /** A driver row whose one column is a SMALLINT holding SQL NULL. */
    private <T> T driverObject(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getMetaData":
                        return driverObject(ResultSetMetaData.class);
                    case "getColumnType":
                        return Types.SMALLINT;
                    case "wasNull":
                        return Boolean.TRUE;
                    default:
                        Class<?> r = method.getReturnType();
                        return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
                    }
                }));
    }

    @Test
    void nullSmallintIsReadAsNull() throws Exception {
        assertNull(new TeradataCdcMetadataResultSet(null, driverObject(ResultSet.class)).getObject(1));
    }

    /** A driver row whose one column is a VARCHAR of the given name holding T1. */
    private <T> T varcharColumn(Class<T> type, String name) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getMetaData":
                        return varcharColumn(ResultSetMetaData.class, name);
                    case "getColumnCount":
                        return 1;
                    case "getColumnType":
                        return Types.VARCHAR;
                    case "getColumnName":
                        return name;
                    case "getString":
                        return "T1";
                    default:
                        return null;
                    }
                }));
    }

    @Test
    void tableNameIsFoundUnderTablenameAndInLowerCase() throws Exception {
        assertEquals("T1", new TeradataCdcTablesResultSet(null, varcharColumn(ResultSet.class, "TABLENAME")).getObject("TABLE_NAME"));
        assertEquals("T1", new TeradataCdcTablesResultSet(null, varcharColumn(ResultSet.class, "TABLE_NAME")).getObject("table_name"));
    }
}
