package com.galtetix.ts.jdbc.teradata;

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
}
