/*
 * Provides DB2 metadata lookups for the z flavour. getSchemaNameStatement always throws
 * NecessityException. isTableExist runs a catalog query through the connection's execSQLStatement
 * and reports whether any matching row comes back.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.AgentMessage;

import java.sql.Types;
import java.util.ArrayList;

public class JDBCDB2zMetadataLayer extends JDBCDB2MetadataLayer
{
    
    public JDBCDB2zMetadataLayer(DBConnectionLayer p_Connection) throws Exception
    {
        super(p_Connection);
    }
    
	/* (non-Javadoc)
	 * @see com.galtetix.ts.jdbcagent.db.dblayer.DBMetadataLayer#getSchemaNameStatement()
	 */
	public String getSchemaNameStatement() {
    	// Thrown on every call.
    	throw new NecessityException("Not implemented");
    }

    public boolean isTableExist(String p_Schema, String p_Table) throws AgentException
    {
        boolean notImplemented = true;
        // execSQLStatement binds the :NAME: markers. Any returned row means the table exists.
        String SQL = "SELECT NAME FROM SYSIBM.SYSTABLES WHERE CREATOR = :SCHNAME: AND NAME = :TABLENAME:";
        // The field names must match the markers in the SQL, or nothing is bound for that marker.
        AgentMessage whereClause = new AgentMessage();
        whereClause.addField("SCHNAME", Types.VARCHAR, p_Schema);
        whereClause.addField("TABLENAME", Types.VARCHAR, p_Table);
        // Goes through the cached-statement path, so repeat lookups reuse one prepared statement.
        ArrayList result = dbConnection.execSQLStatement(SQL, whereClause);
        if ( result.size() > 0 )
            return true;
        else
            return false;
    }
    
}
