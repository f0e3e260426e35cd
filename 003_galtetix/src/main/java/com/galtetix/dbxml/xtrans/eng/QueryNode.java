/*
 * Holds one node of a query tree: its SQL, result column names and types, input parameters, child
 * nodes, and the connection and PStatement used at run time. getInputParams flattens the input
 * parameters of a subtree, and close hands a pooled connection back to the pool.
 */
package com.galtetix.dbxml.xtrans.eng;

import com.galtetix.ts.connectionpool.ConnectionPool;
import com.galtetix.ts.connectionpool.PooledJdbcConnection;

import java.sql.Connection;
import java.util.Vector;

public class QueryNode
{
    // properties
    public String          m_sql = "";
    String          m_aliasName = "";
    String          m_connName = "";

    public String[]         m_cols;
    public int[]            m_types;

    // params
    Vector          m_params = new Vector();
    Vector          m_subnodes = new Vector();        // [QueryNode]
    Vector          m_inputParams = new Vector();     // idx matches sql ?
    int[]           m_idxColOfParent;                 // idx match QueryNode.m_inputParams

    // runtime state
    public Connection             m_conn;
    public PooledJdbcConnection   pooledJdbcConn;
    public PStatement             m_stmt;
    boolean                m_previewed = false;

    //-----------------------------------------------------------
    public Vector getInputParams(boolean recursive)
    {
        // A non-recursive call returns this empty vector, not this node's own parameters.
        Vector params = new Vector();
        if(recursive)
        {
            // A shallow copy, so appending the children's parameters leaves m_inputParams
            // untouched; the order is depth-first, so a node holding a, whose child holds b, whose
            // child holds c, yields a,b,c.
            params  = (Vector)m_inputParams.clone();
            for(int i=0; i<m_subnodes.size(); i++)
            {
                QueryNode child = (QueryNode)m_subnodes.get(i);
                // Null entries in the subnode list are skipped.
                if(child != null)
                    params.addAll(child.getInputParams(true));
            }
        }
        return params;
    }

    //-----------------------------------------------------------
    public PStatement getStatement()
    {
        return m_stmt;
    }

    //-----------------------------------------------------------
    public String getAliasName()
    {
        return m_aliasName;
    }

    //-----------------------------------------------------------
    public String getConnName()
    {
        return m_connName;
    }

    //-----------------------------------------------------------
    public Vector getParams()
    {
        return m_params;
    }

    //-----------------------------------------------------------
    public Vector getSubnodes()
    {
        return m_subnodes;
    }

    //-----------------------------------------------------------
    public void close()
    {
        // Only the pooled connection is released; m_stmt is not closed here, and the field keeps
        // its reference.
        if(pooledJdbcConn != null)
            ConnectionPool.releaseConnection(pooledJdbcConn);
    }
}
