/*
 * Checks through the connection layer whether a user table exists, by resolving the
 * schema-qualified name with OBJECT_ID.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.AgentMessage;

import java.sql.Types;
import java.util.ArrayList;

public class JDBCMssqlMetadataLayer extends DBMetadataLayer {

	public JDBCMssqlMetadataLayer(final DBConnectionLayer p_DBConn) throws Exception {
		super(p_DBConn);
	}

	/**
	 * Any row means OBJECT_ID found the schema-qualified name in the current database and the
	 * object is a user table ('U').
	 */
	@Override
	public boolean isTableExist(final String p_Schema, final String p_Table) throws AgentException {
		String select = "SELECT name FROM sys.objects WHERE object_id = OBJECT_ID(:TABLENAME:) AND type = 'U'";

		AgentMessage whereClause = new AgentMessage();
		// OBJECT_ID takes a single name, so schema and table are joined unquoted: dbo and orders
		// give dbo.orders.
		whereClause.addField("TABLENAME", Types.VARCHAR, p_Schema + "." + p_Table);

		ArrayList result = dbConnection.execSQLStatement(select, whereClause);

		// An unknown name makes OBJECT_ID return NULL, and object_id = NULL matches no row, so the
		// list is empty.
		return result.size() > 0;
	}
}
