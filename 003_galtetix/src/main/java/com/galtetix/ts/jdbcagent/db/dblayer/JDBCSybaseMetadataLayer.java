/*
 * Checks whether a table exists by looking in sysobjects for a user table (type 'U') whose id
 * matches OBJECT_ID of the qualified name. The query runs through the connection's
 * execSQLStatement with a single named marker.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.AgentMessage;

import java.sql.Types;
import java.util.ArrayList;

public class JDBCSybaseMetadataLayer extends DBMetadataLayer{
    public JDBCSybaseMetadataLayer(DBConnectionLayer p_Connection) {
        super(p_Connection);
    }

    @Override
    public boolean isTableExist(String p_Schema, String p_Table) throws AgentException {
        String select = "SELECT * from dbo.sysobjects WHERE id = OBJECT_ID(:TABLENAME:) and type = 'U'";
        boolean tableExists;

        AgentMessage whereClause = new AgentMessage();
        // Schema and table are joined with a dot, so "dbo" and "orders" are looked up as
        // "dbo.orders". A null schema becomes the text "null".
        whereClause.addField("TABLENAME", Types.VARCHAR, p_Schema + "." + p_Table);

        ArrayList result = dbConnection.execSQLStatement(select, whereClause);

        // Any returned row means the user table exists.
        tableExists = result.size() > 0;

        return tableExists;
    }
}
