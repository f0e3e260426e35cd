/*
 * Wraps a recording proxy connection in UserExitCdcConnection and checks that prepareStatement
 * refuses COMMIT or ROLLBACK followed by a line break with SQLException.
 */
package com.galtetix.ts.jdbc.userexit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class UserExitCdcConnectionTest {

    /** A user exit's COMMIT or ROLLBACK written with a trailing line break, as in a script. */
    @Test
    void transactionControlEndingInALineBreakIsRefused() {
        List<String> reached = new ArrayList<String>();
        Connection shared = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { Connection.class }, (proxy, method, args) -> {
                    reached.add(method.getName());
                    return null;
                });
        UserExitCdcConnection connection = new UserExitCdcConnection(shared, "userexit");

        assertThrows(SQLException.class, () -> connection.prepareStatement("COMMIT\n"));
        assertThrows(SQLException.class, () -> connection.prepareStatement("ROLLBACK\r\nWORK"));
        // The proxy records every method invoked on it, so an empty list shows both refusals
        // happened before any call reached the wrapped connection.
        assertEquals(new ArrayList<String>(), reached);
    }
}
