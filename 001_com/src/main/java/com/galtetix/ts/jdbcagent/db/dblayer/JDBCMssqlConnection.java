/*
 * Generates and runs SQL for a SQL Server database over the JDBC connection held by the base
 * class. Both constructors attach a metadata layer, and createSQLStatement uses that layer's
 * catalog separator between schema and table. createSQLStatement maps each column's registry
 * datatype to a SQL Server type and a size form, then appends a primary key ALTER TABLE.
 * execSQLStatement turns colon-delimited names into placeholders, caches the prepared statement
 * per SQL text in the shared statements map, binds values from an AgentMessage and returns one
 * message per row. commit and rollback do nothing when the connection is null, and disconnect
 * commits before it closes.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsMssqlDatatypes;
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

public class JDBCMssqlConnection extends CustomerDbConnectionLayer {
	
	/**
	 * Codes for the size arguments that follow a type name: none, one length, precision with
	 * scale, or length written alone. The first switch in createSQLStatement picks a code and the
	 * second switch formats from it.
	 */
	private static class Parameters {
		private static final int NONE = 0;
		private static final int LENGTH = 1;
		private static final int PREC_SCALE = 2;
		private static final int LENGTH_SCALE = 3;
	}

	/**
	 * The base constructor runs first, so the connection exists before the metadata layer is
	 * built. Any failure becomes an AgentException. This constructor's message carries no text
	 * from the cause, unlike the one below.
	 */
	public JDBCMssqlConnection(final CustomerDatabaseParams customerDatabaseParams) throws AgentException {
		super(customerDatabaseParams);
		try {
			metadata = new JDBCMssqlMetadataLayer(this);
		}
		catch(final Exception e) {
			throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_get), e);
		}
	}

	/**
	 * Wraps a Connection that is already open instead of having the base class create one.
	 */
	public JDBCMssqlConnection(final CustomerDatabaseParams p_DbInfo, final Connection conn)
			throws AgentException {
		super(p_DbInfo, conn);
		try	{
			metadata = new JDBCMssqlMetadataLayer(this);
		}
		catch(final Exception e) {
			throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_get, TSUtils.getLocalizableExceptionMessage(e)), e);
		}

	}

	/**
	 * With a null connection nothing happens. A SQLException is rethrown as AgentException with
	 * its message.
	 */
	@Override
	public void commit() throws AgentException {
		try	{
			if (connection != null) {
				connection.commit();
			}				
		}
		catch(final SQLException e) {
			throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_commit_error, TSUtils.getLocalizableExceptionMessage(e)), e);
		}
	}

	/**
	 * Returns one string: the CREATE TABLE with every column definition and a ';', followed
	 * directly by the ALTER TABLE key statement when there are key columns. For example, table T
	 * with columns A INT (not nullable) and B VARCHAR of length 10, keyed on A, gives "CREATE
	 * TABLE T( A INT NOT NULL,B VARCHAR( 10));ALTER TABLE T ADD PRIMARY KEY (A)", with every name
	 * passed through DbUtils.escape.
	 */
	@Override
	public String createSQLStatement(final String p_Schema, final String p_Table, final ArrayList<ColumnInfo> p_Cols, final ArrayList<String> p_KeyColumns, final String p_KeyName,
									 final String p_TableSpaceDefinition, final boolean isTemporary) throws AgentException	{
		
		String sqlStmt = "CREATE TABLE ";
		String fullTableName = "";
		
		// A null or empty schema leaves the table name unqualified. Otherwise the name is the
		// escaped schema plus the metadata catalog separator.
		if ((p_Schema != null ) && (p_Schema.length() > 0))	{
			fullTableName = DbUtils.escape(p_Schema, customerDatabaseParams.getName()) + metadata.getCatalogSeparator();
		}
		
		fullTableName += DbUtils.escape(p_Table, customerDatabaseParams.getName());
		sqlStmt = sqlStmt + fullTableName + "( ";
		
		String sqlColStr = "";
		String keyConstraint = "";
		boolean firstTime = true;
		
		for (final ColumnInfo currColInfo : p_Cols) {
			String datatypeName = currColInfo.getDataType();
			// The switch below reads datatype.getId(), so the column's type name has to resolve in
			// the registry.
			final TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(datatypeName);
			boolean isIdentity = false;
			assert(datatype != null);
			
			// Puts a comma before every column except the first.
			if (firstTime == false) {
				sqlColStr += ",";
			}
			else {
				firstTime = false;
			}
			
			final String columnName = currColInfo.getName();
			
			sqlColStr = sqlColStr + DbUtils.escape(columnName, customerDatabaseParams.getName()) + " ";
			
			int parameters;
			
			// Map the registry datatype id to the SQL Server column type
			switch (datatype.getId()) {
				case TsMssqlDatatypes.CHAR: {
					datatypeName = "CHAR";
					parameters = Parameters.LENGTH;
					break;
				}

				case TsMssqlDatatypes.VARCHAR: {
					datatypeName = "VARCHAR";
					parameters = Parameters.LENGTH;
					break;
				}

				case TsMssqlDatatypes.BINARY: {
					datatypeName = "BINARY";
					parameters = Parameters.LENGTH;
					break;
				}

				case TsMssqlDatatypes.VARBINARY: {
					datatypeName = "VARBINARY";
					parameters = Parameters.LENGTH;
					break;
				}

				case TsMssqlDatatypes.SMALLINT: {
					datatypeName = "SMALLINT";
					parameters = Parameters.NONE;
					break;
				}
				
				case TsMssqlDatatypes.INT: {
					datatypeName = "INT";
					parameters = Parameters.NONE;
					break;
				}
					
				case TsMssqlDatatypes.BIGINT: {
					datatypeName = "BIGINT";
					parameters = Parameters.NONE;
					break;
				}
					
				case TsMssqlDatatypes.REAL: {
					datatypeName = "REAL";
					parameters = Parameters.NONE;
					break;
				}
				
				case TsMssqlDatatypes.FLOAT: {
					datatypeName = "FLOAT";
					parameters = Parameters.NONE;
					break;
				}
					
				case TsMssqlDatatypes.MONEY: {
					datatypeName = "MONEY";
					parameters = Parameters.NONE;
					break;
				}
					
				
				case TsMssqlDatatypes.SMALLMONEY: {
					datatypeName = "SMALLMONEY";
					parameters = Parameters.NONE;
					break;
				}
					
				case TsMssqlDatatypes.TEXT: {
					datatypeName = "TEXT";
					parameters = Parameters.NONE;
					break;
				}
					
				case TsMssqlDatatypes.NTEXT: {
					datatypeName = "NTEXT";
					parameters = Parameters.NONE;
					break;
				}
					
				case TsMssqlDatatypes.IMAGE: {
					datatypeName = "IMAGE";
					parameters = Parameters.NONE;
					break;
				}
					
				case TsMssqlDatatypes.NVARCHAR: {
					datatypeName = "NVARCHAR";
					parameters = Parameters.LENGTH;
					break;
				}
				
				
				case TsMssqlDatatypes.NCHAR: {
					datatypeName = "NCHAR";
					parameters = Parameters.LENGTH;
					break;
				}
				
				
				case TsMssqlDatatypes.BIT: {
					datatypeName = "BIT";
					parameters = Parameters.NONE;
					break;
				}
				
				
				case TsMssqlDatatypes.TINYINT: {
					datatypeName = "TINYINT";
					parameters = Parameters.NONE;
					break;
				}
					
				case TsMssqlDatatypes.UNIQUEIDENTIFIER: {
					datatypeName = "UNIQUEIDENTIFIER";
					parameters = Parameters.NONE;
					break;
				}

				case TsMssqlDatatypes.DECIMAL: {
					datatypeName = "DECIMAL";
					parameters = Parameters.PREC_SCALE;
					break;
				}

				case TsMssqlDatatypes.NUMERIC: {
					datatypeName = "NUMERIC";
					parameters = Parameters.PREC_SCALE;
					break;
				}					
					
				case TsMssqlDatatypes.DATETIME: {
					datatypeName = "DATETIME";
					parameters = Parameters.NONE;
					break;
				}
				
				
				case TsMssqlDatatypes.SMALLDATETIME: {
					datatypeName = "SMALLDATETIME";
					parameters = Parameters.NONE;
					break;
				}
				
				
				// TIME uses the LENGTH form, so its size is written only when getLenPrc() is
				// non-zero.
				case TsMssqlDatatypes.TIME: {
					datatypeName = "TIME";
					parameters = Parameters.LENGTH;
					break;
				}
				
									
				// DATETIME2 and DATETIMEOFFSET use LENGTH_SCALE, so getLenPrc() is always written,
				// even when it is 0.
				case TsMssqlDatatypes.DATETIME2: {
					datatypeName = "DATETIME2";
					parameters = Parameters.LENGTH_SCALE;
					break;
				}
				
										
				case TsMssqlDatatypes.DATE: {
					datatypeName = "DATE";
					parameters = Parameters.NONE;
					break;
				}
				
				
				case TsMssqlDatatypes.DATETIMEOFFSET: {
					datatypeName = "DATETIMEOFFSET";
					parameters = Parameters.LENGTH_SCALE;;
					break;
				}
				
				// The registry's ROWVERSION type is emitted under the SQL Server name TIMESTAMP.
				case TsMssqlDatatypes.ROWVERSION: {
					datatypeName = "TIMESTAMP";
					parameters = Parameters.NONE;
					break;
				}		

				case TsMssqlDatatypes.XML: {
					datatypeName = "XML";
					parameters = Parameters.NONE;
					break;
				}
				
				// Each identity variant emits its base type and sets isIdentity, so " IDENTITY "
				// is appended after the size arguments.
				case TsMssqlDatatypes.BIGINT_IDENTITY: {
					datatypeName = "BIGINT";
					parameters = Parameters.NONE;
					isIdentity = true;
					break;
				}				
				
				case TsMssqlDatatypes.SQL_VARIANT: {
					datatypeName = "SQL_VARIANT";
					parameters = Parameters.NONE;
					break;
				}	
				
				// UNKNOWN stops generation with an AssertionError whose message names the datatype
				// in English.
				case TsMssqlDatatypes.UNKNOWN: {
					throw new AssertionError(new LocalizableString(ResourceKey.JDBCMssqlConnection_notSupported, datatype.getName()).getEnglishString());
				}
				
				case TsMssqlDatatypes.SMALLINT_IDENTITY: {
					datatypeName = "SMALLINT";
					parameters = Parameters.NONE;
					isIdentity = true;
					break;
				}
								
				case TsMssqlDatatypes.TINYINT_IDENTITY: {
					datatypeName = "TINYINT";
					parameters = Parameters.NONE;
					isIdentity = true;
					break;
				}

				case TsMssqlDatatypes.INT_IDENTITY: {
					datatypeName = "INT";
					parameters = Parameters.NONE;
					isIdentity = true;
					break;
				}

				case TsMssqlDatatypes.DECIMAL_IDENTITY: {
					datatypeName = "DECIMAL";
					isIdentity = true;
					parameters = Parameters.PREC_SCALE;
					break;
				}

				case TsMssqlDatatypes.NUMERIC_IDENTITY: {
					datatypeName = "NUMERIC";
					isIdentity = true;
					parameters = Parameters.PREC_SCALE;
					break;
				}

				// The MAX types carry "(MAX)" in their name and use NONE, so no second size is
				// appended.
				case TsMssqlDatatypes.VARBINARY_MAX: {
					datatypeName = "VARBINARY(MAX)";
					parameters = Parameters.NONE;
					break;
				}

				case TsMssqlDatatypes.GEOGRAPHY: {
				
					datatypeName = "GEOGRAPHY";
					parameters = Parameters.NONE;
					break;
				}
				
				case TsMssqlDatatypes.GEOMETRY: {
					datatypeName = "GEOMETRY";
					parameters = Parameters.NONE;
					break;
				}				

				case TsMssqlDatatypes.VARCHAR_MAX: {
					datatypeName = "VARCHAR(MAX)";
					parameters = Parameters.NONE;
					break;
				}
					
				case TsMssqlDatatypes.NVARCHAR_MAX: {
					datatypeName = "NVARCHAR(MAX)";
					parameters = Parameters.NONE;
					break;
				}
					
				// Any id not listed above also ends in an AssertionError.
				default: {
					throw new AssertionError();
				}
			}
			
			int len = 0;

			// Formats the size arguments chosen by the first switch.
			switch (parameters) {
				case Parameters.NONE: {
					sqlColStr += datatypeName;
					break;
				}
				// A length of 0 omits the parentheses. For example, VARCHAR with 10 gives
				// "VARCHAR( 10)" and with 0 gives "VARCHAR".
				case Parameters.LENGTH: {
					sqlColStr += datatypeName;
					len = currColInfo.getLenPrc();
					if (len!=0)
						sqlColStr += "( " + len + ")";
					break;
				}
				// Always writes both values, even when they are 0. For example, DECIMAL with
				// precision 18 and scale 2 gives "DECIMAL( 18, 2)".
				case Parameters.PREC_SCALE: {
					sqlColStr += datatypeName;
					sqlColStr += "( " + currColInfo.getLenPrc() + ", " + currColInfo.getScale() + ")";
					break;
				}
				// Writes only getLenPrc() and never the scale. For example, DATETIME2 with 7 gives
				// "DATETIME2( 7)".
				case Parameters.LENGTH_SCALE: {
					sqlColStr += datatypeName;
					len = currColInfo.getLenPrc();
					sqlColStr += "( " + len + ")";
					break;

				}
				default: throw new AssertionError();
			}
			
			// IDENTITY goes after the type and sizes and before any NOT NULL.
			if (isIdentity) {
				sqlColStr += " IDENTITY ";
			}
			
			// 78 is 'N', the not-nullable marker
			if (currColInfo.getNullable() == 78) {
				sqlColStr += " NOT NULL";
			}				
		}
		
		// Closes the column list and ends the CREATE statement, so the key statement can follow
		// with no separator.
		sqlColStr += ");";
		
		// An empty key list adds no statement. An empty key name gives an unnamed PRIMARY KEY, and
		// otherwise the escaped name becomes a named constraint.
		if (p_KeyColumns.size() > 0) {
			if (p_KeyName.length() == 0) {
				keyConstraint = "ALTER TABLE " + fullTableName + " ADD PRIMARY KEY (";
			}
			else {
				keyConstraint = "ALTER TABLE " + fullTableName + " ADD CONSTRAINT " + DbUtils.escape(p_KeyName, customerDatabaseParams.getName()) + " PRIMARY KEY (";
			}
			
			// Reset so the key column list also gets commas only between entries.
			firstTime = true;
			
			for (final String keyColumn : p_KeyColumns) {
				if (firstTime == false) {
					keyConstraint += ",";
				}
				else {
					firstTime = false;
				}
				
				keyConstraint = keyConstraint + DbUtils.escape(keyColumn, customerDatabaseParams.getName());
			}
			
			keyConstraint += ")";
		}
		
		sqlStmt = sqlStmt + sqlColStr + keyConstraint;
		return sqlStmt;
	}

    /**
     * The connection is set to null in finally, even when close throws, so later commit or
     * rollback calls do nothing. If close fails, its AgentException is the one thrown, in place of
     * any saved commit error.
     */
    @Override
    public void disconnect() throws AgentException {
		AgentException commitError = null;
		try {
			try {
				// A commit failure is reported after the connection is closed.
				commit();
			}
			catch(final AgentException e) {
				commitError = e;
			}
			if (connection != null)	{
				connection.close();
			}			

		}
		catch(final Exception e) {
			throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_disconnect_error, TSUtils.getLocalizableExceptionMessage(e)), e);
		}
		finally	{
			connection=null;
		}

		if (commitError != null) {
			throw commitError;
		}
		return;

    }
	
    /**
     * SQL text is split on ':'. Odd-numbered tokens are kept as text, and even-numbered tokens are
     * parameter names, each replaced by " ? ". For example, "SELECT * FROM T WHERE A = :a: AND B =
     * :b:" becomes "SELECT * FROM T WHERE A =  ?  AND B =  ? " with names [a, b]. StringTokenizer
     * drops empty tokens, so a leading ':' or "::" shifts which tokens count as names.
     */
    @Override
    public ArrayList execSQLStatement(final String p_SQL, final AgentMessage p_Param) throws AgentException {
		ArrayList result = new ArrayList();
		final Enumeration e;
		PreparedStatement selectStmt;
		String statement = "";
		int i = 1;
		final ArrayList info;
		String token;
		
		// Cached by the raw SQL text. Each entry is a list holding the names, the prepared
		// statement and the rewritten text at indexes 0, 1 and 2, in the order the else branch
		// reads them back.
		if (statements.containsKey(p_SQL) == false) {
			final StringTokenizer tokenizer = new StringTokenizer(p_SQL, ":");
			
			while (tokenizer.hasMoreTokens()) {
				token = tokenizer.nextToken();
				
				if ((i % 2) != 0) {
					statement = statement + token;
				}
				else {
					result.add(token);		
					statement = statement + " ? ";					
				}
				
				i++;
			}
			
			try	{
				selectStmt = connection.prepareStatement(statement);
				// The timeout is set only when a statement is first prepared. Cached statements
				// keep it.
				TSUtils.setQueryTimeOut(selectStmt);
			}
			catch (final SQLException exc) {
				throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] {statement}, TSUtils.getLocalizableExceptionMessage(exc)), exc);
			}
			
			final ArrayList storObj = new ArrayList();
			storObj.add(result);
			storObj.add(selectStmt);
			storObj.add(statement);
			statements.put(p_SQL,storObj);
		}
		else {
			info = (ArrayList)statements.get(p_SQL);
			result = (ArrayList)info.get(0);
			selectStmt = (PreparedStatement)info.get(1);
			statement = (String)info.get(2);
		}

		// result still holds the parameter names here. It is replaced by the row list once the
		// query runs.
		e=Collections.enumeration(result);
		i=1;

		// Values are bound in name order. A name absent from p_Param binds nothing but still uses
		// its placeholder index. A null p_Param binds nothing.
		while ((e.hasMoreElements()) && (p_Param !=null)) {
			// Names are trimmed, so a name written as ": a :" is looked up as "a".
			token = (String)e.nextElement();
			token = token.trim();
			
			if (p_Param.contains(token)) {
				try	{
					selectStmt.setObject(i, p_Param.get(token));
				}
				catch(final SQLException exc) {
					throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] {token + " ?"}, TSUtils.getLocalizableExceptionMessage(exc)), exc);
				}
			}
			i++;

		}

		ResultSet resultSet = null;
		
		try	{
			// executeQuery requires the statement to return a result set, so the text must be a
			// query.
			resultSet=selectStmt.executeQuery();

			// Get Metadata object to process resultset data
			final ResultSetMetaData resultSetMD = resultSet.getMetaData();
			final int colCount=resultSetMD.getColumnCount();
			final String[] colNames=new String[colCount];
			// The template holds one field per column, with its JDBC type and a null value. Each
			// row clones it and fills the values by column name.
			final AgentMessage msgTemplate = new AgentMessage();
			result = new ArrayList();

			for (i=0; i< colCount; i++) {
				colNames[i]= resultSetMD.getColumnName(i + 1);
				msgTemplate.addField(colNames[i], resultSetMD.getColumnType(i + 1), null);
			}

			// Parse resultset data
			while (resultSet.next()) {
				final AgentMessage msg;
				
				try	{
					msg=(AgentMessage)msgTemplate.clone();
				}
				catch(final CloneNotSupportedException exc) {
					throw new AgentException(new LocalizableString(ResourceKey.DBMetadataLayer_clone_not_support, TSUtils.getLocalizableExceptionMessage(exc)), exc);
				}

				for (i = 0;  i < colCount; i++) {
					msg.set(colNames[i], resultSet.getObject(i + 1));
				}
				
				result.add(msg);
			}

			// Bound values are cleared only after a successful read. The prepared statement stays
			// open in the cache for the next call with the same SQL.
			selectStmt.clearParameters();
			return result;
		}
		catch(final SQLException exc) {
			throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_execute_error, new Object[] {statement}, TSUtils.getLocalizableExceptionMessage(exc)), exc);
		}
		finally {
			// The result set is closed on both success and failure.
			DbUtils.closeResultSet(resultSet);
		}
    }
    
    public String generateAddColumnStatement(final String p_Schema, final String p_Table, final ColumnInfo p_Col) throws AgentException {
		return "Not Yet Implemented";
    }

    public String generateAlterColumnStatement(final String p_Schema, final String p_Table, final ColumnInfo p_Col) throws AgentException {
		return "Not Yet Implemented";
    }

    public String generateDropColumnStatement(final String p_Schema, final String p_Table, final String p_ColumnName) throws AgentException {
		return "Not Yet Implemented";
    }
	
	/**
	 * With a null connection nothing happens. On failure only the SQLException's message is kept
	 * in the AgentException, and the exception itself is not attached as the cause.
	 */
	@Override
	public void rollback() throws AgentException {
		try	{
			if (connection != null)	{
				connection.rollback();
			}
		}
		catch(final SQLException e) {
			throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_rollback_error, TSUtils.getLocalizableExceptionMessage(e)));
		}		
	}
}
