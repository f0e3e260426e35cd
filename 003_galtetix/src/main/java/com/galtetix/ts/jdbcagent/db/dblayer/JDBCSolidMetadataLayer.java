/*
 * Checks whether a table exists in a Solid database by querying the _SYSTEM.SYS_TABLES catalog.
 * The query goes through the connection's execSQLStatement, which replaces the :NAME: markers with
 * bound values taken from the AgentMessage.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.AgentMessage;

import java.sql.Types;
import java.util.ArrayList;

public class JDBCSolidMetadataLayer extends DBMetadataLayer{
    public JDBCSolidMetadataLayer(DBConnectionLayer p_Connection) {
        super(p_Connection);
    }


    @Override
    public boolean isTableExist(String p_Schema, String p_Table)
            throws AgentException {
        String select = "SELECT TABLE_NAME FROM _SYSTEM.SYS_TABLES WHERE TABLE_SCHEMA = :SCHNAME: AND TABLE_NAME = :TABLENAME:";
        AgentMessage whereClause = new AgentMessage();

        // Both names are upper-cased before binding, so a lookup for "orders" matches a catalog
        // entry "ORDERS". A null schema or table throws NullPointerException here.
        whereClause.addField("SCHNAME", Types.VARCHAR, p_Schema.toUpperCase());
        whereClause.addField("TABLENAME", Types.VARCHAR, p_Table.toUpperCase());

        ArrayList result = dbConnection.execSQLStatement(select, whereClause);
        // Any returned row counts as existence. The row's contents are never read.
        if (result.size() > 0) {
            return true;
        }
        return false;
    }
}
