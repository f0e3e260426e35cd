/*
 * Reads the SQL statements stored for a source/target table mapping and checks whether the
 * TS_SQL_EXECAUTH table exists in a target database. allowExecSql borrows a metadata session from
 * the connection manager, probes the table with a query, and always hands the session back
 * afterwards.
 */
package com.galtetix.ts.datamanagement;

import com.galtetix.ts.metadata.generated.TsSqlStatement;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.TsSqlStatementModel;
import com.galtetix.ts.primitive.SourceTable;
import com.galtetix.ts.primitive.SqlStatement;
import com.galtetix.ts.primitive.Table;
import com.galtetix.ts.util.CachedDatabaseMetadata;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;

public class SqlStatementDM
{
	public SqlStatementDM()
	{
	}

	
	/**
	 * Builds one SqlStatement per stored row for the pair of table IDs, copying only the statement
	 * text and type; no rows gives an empty list.
	 */
	public ArrayList<SqlStatement> load(MetadataModel metadataModel, SourceTable sourceTable, Table targetTable)
	{
		
		ArrayList<SqlStatement> result = new ArrayList<SqlStatement>();

		// populate a sqlStatement result set with sql statement found for the
		//	mapping pair
		TsSqlStatementModel tsSqlStatementModel = metadataModel.getTsSqlStatementModel();
		ArrayList<TsSqlStatement> rows = tsSqlStatementModel.queryBySourceIdAndTargetId(sourceTable.getTableId(), 
				targetTable.getTableId());
		
        for (TsSqlStatement row : rows)
		{
			SqlStatement anSqlStatement = new SqlStatement();
			anSqlStatement.setStatement(row.getStatement());
			anSqlStatement.setStatementType(row.getStatementtype());
			result.add(anSqlStatement);
		}

        return result;
    }    
	
	/**
	 * Checks for the existance of the TS_SQL_EXECAUTH table.
	 * If it exists, true is returned, otherwise false.
	 * 
	 * @param targetDbName The target database name
	 * @return A boolean indicating whether SQL execution is allowed
	 * @throws SQLException If a JDBC error occurs
	 */
	public boolean allowExecSql(String targetDbName) throws SQLException
	{
		MetaDataSession session = null;
		DBConnectionManager connectionManager = null;
        try
        {
        	connectionManager = DBConnectionManager.getInstance();
    		session = connectionManager.grabMetaDataSession(2, targetDbName);
            
    		assert(session != null);

    		Statement statement = null;
    		ResultSet rs = null;
    		String sqlFormat = "SELECT 1 FROM {0}.TS_SQL_EXECAUTH";
    		// The schema is escaped together with the database name and substituted into {0} to
    		// qualify the table name.
    		Object[] arguments = { DbUtils.escape(session.getDbSchema(), session.getDbname())}; 
    		String sqlQuery = MessageFormat.format(sqlFormat, arguments);
    		
    		CachedDatabaseMetadata cachedDatabaseMetadata =
    			TsEnvironment.getEnvironment().getCachedDatabaseMetadata();
    		
    		// When the database supports neither schemas nor catalogs, the qualified name is
    		// dropped and the bare table name is queried.
    		if (!cachedDatabaseMetadata.supportsSchema() &&
    			!cachedDatabaseMetadata.supportsCatalog())
    		{
    			sqlQuery = "SELECT 1 FROM TS_SQL_EXECAUTH";
    		}
    		
        	try
        	{
        		statement = session.getDbConnection().createStatement();
        		rs = statement.executeQuery(sqlQuery);

        		// The result of next() is not checked, so a table with no rows still yields true;
        		// only a successful query matters.
        		rs.next();
        		return true;
        	}
        	catch (SQLException e) 
        	{
        		// Any SQLException from creating or running the query is read as the table being
        		// absent.
        		return false;
        	}
        	finally
    		{
            	// These close before the outer finally releases the session that owns the
            	// connection.
            	DbUtils.closeResultSet(rs);
            	DbUtils.closeStatement(statement);
    		}
        }
        finally
        {
        	// If getInstance failed, there is no manager and no session to release.
        	if (connectionManager != null)
        	{
        		connectionManager.releaseMetaDataSession(session);
        	}
        }
	}

}
