/*
 * Stand-in for the network connection type of the PointBase embedded SQL database
 * (com.pointbase.net), which no registry serves. The stand-in's driver (com.pointbase.jdbc) returns
 * connections of this type for jdbc:pointbase:server:// URLs.
 */
package com.pointbase.net;

import java.sql.Connection;

public interface netJDBCConnection extends Connection
{
    /**
     * Names the transactions of this connection. Derby keeps no transaction names, so the name is
     * only recorded with the connection.
     */
    void setTransactionName(String name);
}
