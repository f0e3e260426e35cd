package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.util.DbUtils;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

public class JDBCMysqlMetadataLayer extends DBMetadataLayer {

    public JDBCMysqlMetadataLayer(final DBConnectionLayer p_DBConn) throws Exception	{
		super(p_DBConn);
	}
	
	/**
	 * A null catalog does not narrow the search. Schema and table are escaped for the JDBC search
	 * patterns, so '_' and '%' match only themselves. Any matching row counts as existing.
	 */
	@Override
	public boolean isTableExist(final String p_Schema, final String p_Table) throws AgentException {
		ResultSet rs = null;
		
		try	{
			final DatabaseMetaData md = dbConnection.connection.getMetaData();
			rs =  md.getTables(null, DbUtils.escapeDbObjectNameForJdbcPattern(p_Schema, md.getSearchStringEscape()),
					DbUtils.escapeDbObjectNameForJdbcPattern(p_Table, md.getSearchStringEscape()), null);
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
