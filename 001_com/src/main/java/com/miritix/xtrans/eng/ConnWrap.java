package com.miritix.xtrans.eng;

import java.sql.Connection;

/** A wrapper for the Connection class. */
public class ConnWrap extends com.galtetix.dbxml.xtrans.eng.ConnWrap
{
    /**
     * Passes the JDBC connection and user parameter unchanged to the base wrapper.
     */
    public ConnWrap(Connection conn, Object userParam)
    {
        super(conn, userParam);
    }
}
