/*
 * Pairs a JDBC connection with an arbitrary caller-supplied object in public, mutable fields.
 */
package com.galtetix.dbxml.xtrans.eng;

import java.sql.Connection;

public class ConnWrap
{
    public Connection conn;
    public Object userParam;

    public ConnWrap(Connection conn, Object userParam)
    {
        super();
        this.conn = conn;
        this.userParam = userParam;
    }
	
}
