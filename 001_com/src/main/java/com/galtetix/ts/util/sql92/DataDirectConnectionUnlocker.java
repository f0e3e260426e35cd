/*
 * Unlocks a JDBC connection through the DataDirect ExtEmbeddedConnection extension by passing a
 * fixed key to its unlock method, and fails with an AssertionError if unlock returns false.
 */
package com.galtetix.ts.util.sql92;

import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Remove lock from a particular Connection connection.
 */
public class DataDirectConnectionUnlocker extends ConnectionUnlocker   {

    @Override
    public void unlock(Connection connection) throws SQLException {
        // With assertions disabled, a connection of another type fails at the cast instead, with
        // ClassCastException.
        assert connection instanceof ExtEmbeddedConnection : "connection is not ExtEmbeddedConnection " + connection.getClass().getCanonicalName();
        ExtEmbeddedConnection embeddedCon = (ExtEmbeddedConnection) connection;
        boolean unlocked = embeddedCon.unlock("IIDRDATADIRECT");

        if (!unlocked) {
            throw new AssertionError();
        }

    }
}
