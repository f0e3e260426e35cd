/*
 * Hands out one PStatement per distinct connection and SQL text, creating it on the first request
 * and returning the same wrapper on later ones. Lookup uses a Context key that matches only on
 * equal SQL strings and the very same Connection object. Because the wrapper is shared, bound
 * parameters and recorded values carry over between uses. freeAll closes every cached statement
 * and empties the table, and it also runs on finalization.
 */
package com.galtetix.dbxml.xtrans.eng;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

//------------------------------------------------
// PreparedStatement Cache
// Key thing here is to garauntee a 1:1 mapping
// between a SQL stmt and PreparedStmt so that
// caching PreparedStmt is possible.
// Note that PreparedStmt are linked to Connection.
//------------------------------------------------
public class PStmtCache
{
    protected Hashtable cache = new Hashtable();

    protected void finalize()
    {
        freeAll();
    }

    //------------------------------------------------
    public PStatement prepare(Connection conn, String sql) throws SQLException
    {
        Context key = new Context();
        key.m_conn = conn;
        key.m_sql  = sql;

        PStatement pstmt = (PStatement)cache.get(key);
        if(pstmt == null)
        {
            pstmt = new PStatement(conn, sql);
            cache.put(key, pstmt);
        }
        return pstmt;
    }

    //------------------------------------------------
    public PStatement prepareProcedure(Connection conn, String sql) throws SQLException
    {
        Context key = new Context();
        key.m_conn = conn;
        key.m_sql  = sql;

        // The key does not include the statement kind, so for the same connection and SQL this
        // returns whichever of prepare or prepareProcedure created an entry first.
        PStatement pstmt = (PStatement)cache.get(key);
        if(pstmt == null)
        {
            pstmt = new PStatement(conn, sql, false);
            cache.put(key, pstmt);
        }
        return pstmt;
    }

    //------------------------------------------------
    public void freeAll()
    {
        Enumeration enumeration = cache.elements();
        while(enumeration.hasMoreElements())
        {
            PStatement stmt = (PStatement)enumeration.nextElement();
            // A failed close is ignored so the remaining statements are still closed and the table
            // is cleared.
            try { stmt.close(); } catch(Exception e) { /* ignore */ }
        }
        cache.clear();
    }

// PRIVATE AND PROTECTED

    //------------------------------------------------
    private static class Context
    {
        String      m_sql = "";
        Connection  m_conn = null;

        public boolean equals(Object obj)
        {
            if(obj == null)
                return false;

            Context ctx = (Context)obj;
            // Connections compare by identity, so two Connection objects to the same database get
            // separate entries.
            if( m_sql.equals(ctx.m_sql) &&
                m_conn == ctx.m_conn)
                return true;

            return false;
        }

        public int hashCode()
        {
            // Hashing only the SQL stays consistent with equals, since equal keys always have
            // equal SQL.
            return m_sql.hashCode();
        }
    }

}
