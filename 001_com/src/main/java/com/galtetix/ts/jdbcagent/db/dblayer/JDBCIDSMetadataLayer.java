/*
 * Checks through the connection layer whether a table of the given owner and name exists in the
 * systables catalog, for the agent's metadata queries.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.AgentMessage;

import java.sql.Types;
import java.util.ArrayList;

public class JDBCIDSMetadataLayer extends DBMetadataLayer {

	public JDBCIDSMetadataLayer(final DBConnectionLayer p_DBConn) throws Exception {
		super(p_DBConn);
	}

	/**
	 * Any row of the catalog with this owner and name, of type table ('T'), counts as existing.
	 */
	@Override
	public boolean isTableExist(final String p_Schema, final String p_Table) throws AgentException {
		// The :SCHEMA: and :TABLENAME: placeholders are filled by name from the fields added to
		// whereClause below.
		String select = "SELECT tabid FROM systables WHERE owner = :SCHEMA: AND tabname = :TABLENAME: AND tabtype = 'T'";

		AgentMessage whereClause = new AgentMessage();
		whereClause.addField("SCHEMA", Types.VARCHAR, p_Schema);
		whereClause.addField("TABLENAME", Types.VARCHAR, p_Table);

		ArrayList result = dbConnection.execSQLStatement(select, whereClause);

		// Only the row count decides the answer; the tabid values are not read.
		return result.size() > 0;
	}
}
