package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.DbUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class JDBCMysqlMetadataLayer extends DBMetadataLayer {

    public JDBCMysqlMetadataLayer(final DBConnectionLayer p_DBConn) throws Exception	{
		super(p_DBConn);
	}
	
	/**
	 * A null catalog does not narrow the search. Schema and table are JDBC search patterns, so '_'
	 * and '%' match as wildcards. Any matching row counts as existing.
	 */
	@Override
	public boolean isTableExist(final String p_Schema, final String p_Table) throws AgentException {
		ResultSet rs = null;
		
		try	{
			rs =  dbConnection.connection.getMetaData().getTables(null, p_Schema, p_Table, null);
			return rs.next();
		}
		catch(final SQLException e)	{
			throw new AgentException(e);
		}
		finally {
			DbUtils.closeResultSet(rs);
		}
	}	
}
