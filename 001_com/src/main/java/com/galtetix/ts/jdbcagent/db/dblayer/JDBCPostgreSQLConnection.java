package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsPostgreSQLDatatypes;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.AgentMessage;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * PostgreSQL specific connection and database layer class
 * <pre>
 *   This class implements all functionality specific for communicating with PostgreSQL. Any issue specific to 
 *   PostgreSQL should be implemented in this class.
 * </pre>
 */
public class JDBCPostgreSQLConnection extends CustomerDbConnectionLayer {

	/**
	 * Inner class for creating SQL statement for different types
	 */
	private static class Parameters {
		/**
		 * Selects which size suffix a column type gets; NONE's value 0 also marks "no length" in
		 * createSQLStatement.
		 */
		private static final int NONE = 0;
		private static final int LENGTH = 1;
		private static final int PREC_SCALE = 2;
		private static final int LENGTH_SCALE = 3;
	}
	
	/**
	 * Constructor
	 * 
	 * @param p_Params Parameters
	 * @throws AgentException Could not initialize connection
	 */
	public JDBCPostgreSQLConnection (CustomerDatabaseParams p_Params) throws AgentException{
		super(p_Params);
		try {
			// The metadata layer is built only after the super constructor has set up this
			// connection, because it is handed this object.
			metadata = new JDBCPostgreSQLMetadataLayer(this);
		}
		catch (Exception e) {			
			throw new AgentException(
				new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_get), e);
		}
	}
	
	/**
	 * Constructor
	 * 
	 * @param p_Params Parameters
	 * @param p_Connection Existing connection
	 * @throws AgentException Connection could not be initiated
	 */
	public JDBCPostgreSQLConnection(CustomerDatabaseParams p_Params, Connection p_Connection) throws AgentException{
		super(p_Params, p_Connection);
		try {
			metadata = new JDBCPostgreSQLMetadataLayer(this);
		}
		catch (Exception e) {			
			throw new AgentException(
				new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_get, TSUtils.getLocalizableExceptionMessage(e)), e);
		}
	}  

	/**
	 * Execute SQL statement
	 * 
	 * @param p_SQL SQL statement to execute
	 * @param p_Param Message containing parameters
	 * @return Return one or more messages depending on statement
	 * @throws AgentException
	 */
	@Override
	public ArrayList execSQLStatement(String p_SQL, AgentMessage p_Param) throws AgentException {
		ArrayList result = new ArrayList();
		int       i      = 1;
		String    statement = "";
		PreparedStatement selectStmt;	
		
		if (statements.containsKey(p_SQL) == false) {
			//Prepare sql by placing ? for input parameters
			StringTokenizer tokenizer = new StringTokenizer(p_SQL, ":");
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				if ((i % 2) != 0) {
					statement += token;
				}
				else {
					result.add(token);
					statement += " ? ";
				}
				i++;
			}
			try {
				selectStmt = connection.prepareStatement(statement);
				TSUtils.setQueryTimeOut(selectStmt);
			}
			catch (SQLException exc) {
				throw new AgentException(
					new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] {statement}, TSUtils.getLocalizableExceptionMessage(exc)),
					exc);
			}
			// Cache entry layout is [names, statement, SQL text]; the cache-hit branch reads it
			// back by these indexes.
			ArrayList storObj = new ArrayList();
			storObj.add(result);
			storObj.add(selectStmt);
			storObj.add(statement);
			statements.put(p_SQL,storObj);
		}
		else {
			ArrayList storObj = (ArrayList)statements.get(p_SQL);	
			result = (ArrayList)storObj.get(0);
			selectStmt = (PreparedStatement)storObj.get(1);
			statement = (String)storObj.get(2);
		}
		
		Enumeration e = Collections.enumeration(result);
		i = 1;
		// Placeholders are numbered for every name, so each value binds to its own placeholder. A
		// missing name binds nothing at its position. A null p_Param leaves every placeholder
		// unbound.
		while (e.hasMoreElements() && (p_Param != null)) {
			String token = (String)e.nextElement();
			token = token.trim();
			if (p_Param.contains(token)) {
				try {
					selectStmt.setObject(i, p_Param.get(token));
				}
				catch (SQLException exc) {
					throw new AgentException(
						new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] {token + " ?"}, TSUtils.getLocalizableExceptionMessage(exc)),
						exc);		
				}
			}			
			i += 1;
		} // while

		ResultSet resultSet = null;
		try {
			resultSet      = selectStmt.executeQuery();		

			//Based on result set generate correct message to be returned
			ResultSetMetaData resultSetMD = resultSet.getMetaData();			
			int    colCount   = resultSetMD.getColumnCount();
			String[] colNames = new String[colCount];
			AgentMessage msgTemplate    = new AgentMessage();
			AgentMessage msg            = null;
			// This must be a new list: on a cache hit, result still points at the cached
			// parameter-name list, and adding rows to it would corrupt later calls.
			result = new ArrayList();
			for (i = 0; i < colCount; i++){
				colNames[i] = resultSetMD.getColumnName(i+1);
				// Each column is added once to a template, which is cloned for every row. JDBC
				// column indexes start at 1.
				msgTemplate.addField(colNames[i], resultSetMD.getColumnType(i+1), null);
			}
			while (resultSet.next()) {				
				try {
					msg = (AgentMessage)msgTemplate.clone();
				} catch (CloneNotSupportedException exc) {
					throw new AgentException(
						new LocalizableString(ResourceKey.DBMetadataLayer_clone_not_support, TSUtils.getLocalizableExceptionMessage(exc)),
						exc);
				}
				
				for (i = 0; i < colCount; i++){					
					msg.set(colNames[i], resultSet.getObject(i+1));										
				}
				result.add(msg);
			}
			// Clears bound values so the next call using this cached statement starts unbound.
			selectStmt.clearParameters();
			return result;
		}
		catch (SQLException exc) {
			throw new AgentException(
				new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_execute_error, new Object[] {statement}, TSUtils.getLocalizableExceptionMessage(exc)),
				exc);
		}
		finally {
			// Only the result set is closed. The statement stays in the cache for the next call.
			DbUtils.closeResultSet(resultSet);
		}
	}
	
	/** 
     * SQL statement syntax specific to PostgreSQL
     * 
     * @param p_SchemaName Schema name
     * @param p_TableName Table name
     * @param p_ColInfo Column information
     * @param p_KeyColumns Key columns for table creation
     * @param p_IndexName Index name
     * @param p_TableSpaceName Tablespace name
     * @param p_CreateTemporary Create temporary table
     * @return SQL statement
     * @throws AgentException
     */
	@Override
	public String createSQLStatement(String p_SchemaName, String p_TableName, 
		ArrayList<ColumnInfo> p_ColInfo, ArrayList<String> p_KeyColumns, 
		String p_IndexName, String p_TableSpaceName, boolean p_CreateTemporary) 
	    throws AgentException	{
		
		String sqlStmt = "CREATE TABLE ";
		String fullTableName = "";
		
		if(p_SchemaName != null && p_SchemaName.length() > 0)
		{
			// The schema is optional; when present, the table name is joined to it with the
			// metadata layer's catalog separator.
			fullTableName = DbUtils.escape(p_SchemaName,customerDatabaseParams.getName())  + metadata.getCatalogSeparator();
		}
		
		fullTableName += DbUtils.escape(p_TableName,customerDatabaseParams.getName());
		sqlStmt += fullTableName + "( ";
		  		
		// Prepare table columns
		String sqlColStr = "";
		String keyConstraint = "";
		boolean firstTime = true;
		for (ColumnInfo currColInfo: p_ColInfo) {
			 
			String datatypeName = currColInfo.getDataType();
			TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(datatypeName);
			// With assertions off, an unknown name fails with a NullPointerException at getId
			// instead.
			assert(datatype != null);
			if (!firstTime) {
				sqlColStr = sqlColStr + ",";				
			}else {
				firstTime = false;				
			}
			
			String columnName = currColInfo.getName();
			sqlColStr = sqlColStr +	DbUtils.escape(columnName,customerDatabaseParams.getName()) + " ";
				
			// Map the datatype id to a PostgreSQL type name
			int parameters;
			// Only the registry ids listed here can be created. Id 100 fails with a not-supported
			// message, and any other id fails with a bare AssertionError.
			switch(datatype.getId()){
				case TsPostgreSQLDatatypes.SMALLINT:
					datatypeName = "SMALLINT" ;
                    parameters = Parameters.NONE;
					break; 
				case TsPostgreSQLDatatypes.INTEGER:
					datatypeName = "INTEGER" ;
					parameters = Parameters.NONE;
					break; 
				case TsPostgreSQLDatatypes.BIGINT:
					datatypeName = "BIGINT" ;
                    parameters = Parameters.NONE;
					break;
				case TsPostgreSQLDatatypes.NUMERIC:
					datatypeName = "NUMERIC" ;
                    parameters = Parameters.PREC_SCALE;
					break;
				case TsPostgreSQLDatatypes.REAL:
					datatypeName = "REAL" ;
                    parameters = Parameters.NONE;
					break;
				case TsPostgreSQLDatatypes.DOUBLE:
					datatypeName = "DOUBLE" ;
                    parameters = Parameters.NONE;
					break;
				case TsPostgreSQLDatatypes.CHAR:
					datatypeName = "CHAR" ;
                    parameters = Parameters.LENGTH;
					break;
				case TsPostgreSQLDatatypes.VARCHAR:
					datatypeName = "VARCHAR" ;
                    parameters = Parameters.LENGTH;
					break;
				case TsPostgreSQLDatatypes.TEXT:
					datatypeName = "TEXT" ;
                    parameters = Parameters.NONE;
					break;
				case TsPostgreSQLDatatypes.MONEY:
					datatypeName = "MONEY" ;
                    parameters = Parameters.NONE;
					break;	
				case TsPostgreSQLDatatypes.TIME:
					datatypeName = "TIME" ;
                    parameters = Parameters.LENGTH;
					break;
				case TsPostgreSQLDatatypes.XML:
					datatypeName = "XML";
                    parameters = Parameters.NONE;
					break;
				case TsPostgreSQLDatatypes.DATE:
					datatypeName = "DATE" ;
                    parameters = Parameters.NONE;
					break;
				case TsPostgreSQLDatatypes.BIT:
					datatypeName = "BIT" ;
                    parameters = Parameters.NONE;
					break; 
				case TsPostgreSQLDatatypes.UNKNOWN:
					throw new AssertionError(new LocalizableString(ResourceKey.JDBCMssqlConnection_notSupported, datatype.getName()).getEnglishString());
				default:
					throw new AssertionError();
			}

			int len = Parameters.NONE;

			// check for parameters
			switch (parameters) {
				case Parameters.NONE:
					sqlColStr = sqlColStr + datatypeName;
					break;
				case Parameters.LENGTH:
					sqlColStr = sqlColStr + datatypeName;
					len = currColInfo.getLenPrc();

					// A length of 0 emits the type without a size. For example, VARCHAR with 20
					// becomes "VARCHAR( 20)", and with 0 it becomes "VARCHAR".
					if (len != Parameters.NONE) {
						sqlColStr = sqlColStr + "( " + len + ")";
					}
					break;
				case Parameters.PREC_SCALE:
					sqlColStr = sqlColStr + datatypeName;
					// Precision and scale are always written, e.g. 10 and 2 give "NUMERIC( 10,
					// 2)".
					sqlColStr = sqlColStr + "( " + currColInfo.getLenPrc() + ", " + currColInfo.getScale() + ")";
					break;
				case Parameters.LENGTH_SCALE:
					sqlColStr = sqlColStr + datatypeName;
					len = currColInfo.getLenPrc();
					sqlColStr = sqlColStr + "( " + len + ")";
					break;
				default:
					throw new AssertionError();
			}
		}
		// Both statements are returned in one string, e.g. "CREATE TABLE s.t( a INTEGER,b VARCHAR(
		// 20));ALTER TABLE s.t ADD PRIMARY KEY (a)".
		sqlColStr = sqlColStr + ");";

		// p_KeyColumns must not be null. When it has entries, p_IndexName must be non-null; an
		// empty name gives an unnamed primary key.
		if (p_KeyColumns.size() > 0) {

			if (p_IndexName.length() == 0) {
				keyConstraint = "ALTER TABLE " + fullTableName + " ADD PRIMARY KEY (";
			}
			else {
				keyConstraint = "ALTER TABLE " + fullTableName + " ADD CONSTRAINT " + DbUtils.escape(p_IndexName, customerDatabaseParams.getName()) + " PRIMARY KEY (";
			}

			// Add key columns
			firstTime=true;
			for (String keyColumn : p_KeyColumns) {
				
				if(!firstTime)
					keyConstraint += ",";
				else
					firstTime = false;
				
				keyConstraint += DbUtils.escape(keyColumn,customerDatabaseParams.getName());

			}
			keyConstraint += ")";
		}

		sqlStmt = sqlStmt + sqlColStr + keyConstraint;
		return sqlStmt;	
	}
	
	/**
	 * Disconnects from database
	 * @throws AgentException
	 */
	@Override
	public void disconnect() throws AgentException {
		AgentException commitExc = null;
		try {
			try {
				// A failed commit is held back so that the connection is still closed, then rethrown.
				commit();
			} catch (AgentException e) {
				commitExc = e;
			}
			DbUtils.closeConnection(connection);
		}
		catch (Exception e) {
			throw new AgentException(
				new LocalizableString(ResourceKey.Agentmsgresources_jdbc_disconnect_error, TSUtils.getLocalizableExceptionMessage(e)),
				e);
		}
		finally {
			// Cleared even if closing fails; commit and rollback then do nothing because they
			// check for null.
			connection = null;
		}
		if (commitExc != null) {
			throw commitExc;
		}
	}
	
	/**
	 * Commit changes
	 * @throws AgentException
	 */
	@Override
	public void commit() throws AgentException {
		try {			
			if (connection != null) {
				connection.commit();	
			}
			
		} 
		catch (SQLException e) {
			throw new AgentException(
				new LocalizableString(ResourceKey.Agentmsgresources_jdbc_commit_error, TSUtils.getLocalizableExceptionMessage(e)),
				e);
		}
	}

	/**
	 * Rollback
	 * @throws AgentException
	 */
	@Override
	public void rollback() throws AgentException {
		
		try{
			if (connection != null) {
				connection.rollback();
			}
		} 
		catch (SQLException e) {
			throw new AgentException(
				new LocalizableString(ResourceKey.Agentmsgresources_jdbc_rollback_error, TSUtils.getLocalizableExceptionMessage(e)));
		}
	}
}
