/*
 * Stand-in for the connection extension of an embedded OEM JDBC driver
 * (com.ibm.replication.jdbc.extensions), which no registry serves. Only the members the project
 * calls are declared. A connection from a served driver does not implement this interface, so the
 * project's own path for that case runs.
 */
package com.ibm.replication.jdbc.extensions;

import java.sql.SQLException;

public interface ExtConnection
{
    /** The character set the driver uses to talk to the database. */
    String getCommunicationCharset() throws SQLException;

    /** The national (Unicode) character set the driver uses to talk to the database. */
    String getUnicodeCommunicationCharset() throws SQLException;
}
