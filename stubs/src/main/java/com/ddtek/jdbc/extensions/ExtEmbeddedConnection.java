/*
 * Stand-in for the unlock extension of an embedded OEM JDBC driver (com.ddtek.jdbc.extensions),
 * which no registry serves. Only the member the project calls is declared. A connection from a
 * served driver does not implement this interface, so the project's own path for that case runs.
 */
package com.ddtek.jdbc.extensions;

import java.sql.SQLException;

public interface ExtEmbeddedConnection
{
    /**
     * Unlocks the connection with the given code.
     *
     * @return true if the connection was unlocked
     */
    boolean unlock(String unlockCode) throws SQLException;
}
