package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsNetezzaDatatypes;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.AgentMessage;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class enables Access to Netezza databases. It uses <code>JDBCNetezzaMetadataLayer</code> for 
 * retrieving metadata information.
 */
public class JDBCNetezzaConnection extends CustomerDbConnectionLayer {

    /**
     *
     * This is the constructor. It passes the parameters to the base class
     * and creates <code>JDBCNetezzaMetadataLayer</code>.
     * @param p_CustomerDatabaseParams DB connection parameters.
     * @throws AgentException If there are any errors.
     */
	public JDBCNetezzaConnection(CustomerDatabaseParams p_CustomerDatabaseParams) throws AgentException {
		// Any failure while building the metadata layer is wrapped with the metadata resource key,
		// so callers only ever see AgentException.
		super(p_CustomerDatabaseParams);
		try {
			metadata = new JDBCNetezzaMetadataLayer(this);
		} catch (Exception exc) {
			throw new AgentException(
					new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_get, TSUtils.getLocalizableExceptionMessage(exc)),
					exc);
		}
	}

    /**
     *
     * This is the constructor. It passes the parameters to the base class
     * and creates <code>JDBCNetezzaMetadataLayer</code>.
     * @param p_CustomerDatabaseParams DB connection parameters.
     * @param conn A DB connection
     * @throws AgentException If there are any errors.
     */
	public JDBCNetezzaConnection(CustomerDatabaseParams p_CustomerDatabaseParams, Connection conn)
	throws AgentException {
		// Same as the other constructor, but the base class receives an already open connection.
		super(p_CustomerDatabaseParams, conn);
		try {
			metadata = new JDBCNetezzaMetadataLayer(this);
		} catch (Exception exc) {
			throw new AgentException(
					new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_get, TSUtils.getLocalizableExceptionMessage(exc)),
					exc);
		}
	}

	/**
	 * Override the base generic action to take a "create" event and turn it
	 *  into DB specific SQL text.
	 *
	 * @param  newOwner New owner schema.
	 * @param  newTable New table name.
	 * @param  newColumns An array of columns.
	 * @param  primaryKeyField List of key columns.
	 * @param  indexName Index name.
	 * @param tableSpaceName Table space name.
	 * @param isTemporary True, if table is temporary.
	 * @return String Text to execute against the database
	 */
	@Override
	public String createSQLStatement(String newOwner, String newTable,
			ArrayList<ColumnInfo> newColumns, ArrayList<String> primaryKeyField,
            String indexName, String tableSpaceName, boolean isTemporary)
		throws AgentException {

        // indexName and isTemporary are not passed on, so they never affect the generated
        // statement.
        String stmtStr = null;

		try {
            stmtStr = JDBCNetezzaConnection.createNetezzaSQLStatement(newOwner,
                                                newTable, newColumns, primaryKeyField,
                                                tableSpaceName, metadata.getCatalogSeparator());
			return stmtStr;
		} catch (AgentException ae) {
			// AgentException is traced and rethrown unchanged; any other exception is traced and
			// then wrapped.
			Trace.traceAlways("JDBCNetezzaConnection:CREATE TABLE:SQL:AgentException:", ae);
			throw ae;
		} catch (Exception e) {
			Trace.traceAlways("JDBCNetezzaConnection:CREATE TABLE:SQL:Exception:", e);
			throw new AgentException(e);
		}
	}


//------------------------------------------------------------------------------
	/**
	 * Common function used by the create functions
	 *
	 * @param colInfo The columns to create
	**/
	public static String getColumnDefinitionsString(ArrayList<ColumnInfo> colInfo) throws AgentException
	{
		// Builds the comma-separated column list for CREATE TABLE, as name, type and optional NOT
		// NULL. An empty list returns "".
		String sqlColStr = "";  // String containing the SQL for the column definitions
		boolean firstTime = true;  // The first time through the columns is being processed

		// Loop through all of the columns
		for (ColumnInfo currColInfo : colInfo) {
			// The comma goes before every column except the first, so the list neither starts nor
			// ends with one.
			if (!firstTime) {
				sqlColStr += ",";
			}
			else {
				firstTime = false;
			}

			String columnName = currColInfo.getName();    // The column name
			String datatypeName = currColInfo.getDataType();  // The datatype name
	        TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(datatypeName);

            // Binary columns are created as the matching character columns
            if (datatype.getId() == TsNetezzaDatatypes.VARCHAR_FOR_BIT_DATA) {
                // Ids 21 and 22 are swapped for ids 2 and 1. The column then gets the VARCHAR or
                // CHARACTER mapping below, still sized by its own length.
                datatype = TsDatatypeRegistry.getDatatypeById(TsNetezzaDatatypes.VARCHAR);
            } else if (datatype.getId() == TsNetezzaDatatypes.CHAR_FOR_BIT_DATA) {
                datatype = TsDatatypeRegistry.getDatatypeById(TsNetezzaDatatypes.CHAR);
            }


			// Map the datatype name to the Netezza Datatype name and the
			// parameters that it contains
			ParameterTuple columnTuple = getColumnParameterTuple(columnName, datatype.getId());

			// Now add the column name
			sqlColStr += DbUtils.escape(columnName) + " ";

			// build the column definition. Add parameters only if defined
			sqlColStr += getColumnParamString(currColInfo, columnTuple.getDatatypeNamePrefix(),
											  columnTuple.getDatatypeNamePostfix(), columnTuple.getParameters());

			// Append NOT NULL if the column is not nullable
			sqlColStr += possiblyAppendNotNullable(currColInfo);
		}

		// Example: a nullable VARCHAR of length 20 named A gives the escaped name, then "VARCHAR(
		// 20) ".
		return(sqlColStr);
	}

	/**
	 * This function executes a query against the database. Named parameters
	 * in the statement are written between colons and are replaced by the
	 * values of the matching fields in the AgentMessage.
	 *
	 * @param p_SQL This is the statement against which the values passed in the
	 *            AgentMessage are substituted
	 * @param p_Param This the value to be substituted into the sql prepared statement
	 *
	 * @return ArrayList of AgentMessage, one message for each row of the result.
	 * @exception AgentException If there are any errors.
	 */
	@Override
	public ArrayList execSQLStatement(String p_SQL, AgentMessage p_Param) throws AgentException {
		// Until the query runs, this list holds the placeholder names in order. It is then
		// replaced by the result rows.
		ArrayList result = new ArrayList();
		int i = 1;
		String statement = "";
		PreparedStatement selectStmt;
		// Prepared statements are cached per raw SQL text. Each cache entry is [names,
		// PreparedStatement, rewritten SQL], and the reads below depend on that order.
		if (!statements.containsKey(p_SQL)) {

			// Odd tokens are SQL text and even tokens are parameter names. "WHERE A = :A: AND B =
			// :B:" becomes "WHERE A =  ?  AND B =  ? " with names [A, B]. StringTokenizer drops
			// empty tokens, so the SQL must not start with a colon or contain "::", or the
			// text/name alternation shifts.
			StringTokenizer tokenizer = new StringTokenizer(p_SQL, ":");
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				if ((i % 2) != 0) {
					statement += token;
				} else {
					result.add(token);
					statement += " ? ";
				}
				i++;
			}
			try {
				selectStmt = connection.prepareStatement(statement);
                // The query timeout is set once, when the statement is prepared; cached statements
                // keep it.
                TSUtils.setQueryTimeOut(selectStmt);
			} catch (SQLException exc) {
				throw new AgentException(new LocalizableString(
						ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] {statement}), exc);
			}
			ArrayList storObj = new ArrayList();
			storObj.add(result);
			storObj.add(selectStmt);
			storObj.add(statement);
			statements.put(p_SQL, storObj);
		} else {
			ArrayList storObj = (ArrayList)statements.get(p_SQL);
			result = (ArrayList) storObj.get(0);
			selectStmt = (PreparedStatement) storObj.get(1);
			statement = (String) storObj.get(2);
		}

		Enumeration e = Collections.enumeration(result);
		i = 1;
		// A null p_Param binds nothing. The position advances for every name, so each value stays
		// at its own placeholder; a name missing from p_Param binds nothing at its position.
		while (e.hasMoreElements() && p_Param != null) {
			String token = (String) e.nextElement();
			// Names are trimmed, so spaces inside the colons do not matter.
			token = token.trim();
			if (p_Param.contains(token)) {
				try {
					selectStmt.setObject(i, p_Param.get(token));
				} catch (SQLException exc) {
					throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error,
							new Object[] {token + " ?"}), exc);
				}
			}
			i++;
		}

		try {
			ResultSet resultSet = selectStmt.executeQuery();
			ResultSetMetaData resultSetMD = resultSet.getMetaData();
			int colCount = resultSetMD.getColumnCount();
			String[] colNames = new String[colCount];
			// The template is built once from the result metadata and cloned for each row. Every
			// row message therefore has the same fields, typed with JDBC type codes.
			AgentMessage msgTemplate = new AgentMessage();
			result = new ArrayList();
			for (i = 0; i < colCount; i++) {
				colNames[i] = resultSetMD.getColumnName(i + 1);
				msgTemplate.addField(colNames[i], resultSetMD.getColumnType(i + 1), null);
			}
			while (resultSet.next()) {
				AgentMessage msg;
				try {
					msg = (AgentMessage) msgTemplate.clone();
					for (i = 0; i < colCount; i++) {
						msg.set(colNames[i], resultSet.getObject(i + 1));
					}
				} catch (CloneNotSupportedException exc) {
					throw new AgentException(new LocalizableString(
							ResourceKey.DBMetadataLayer_clone_not_support), exc);
				}
				result.add(msg);
			}
			// Parameters are cleared so the cached statement starts empty on its next use. A query
			// with no rows returns an empty list.
			resultSet.close();
			selectStmt.clearParameters();

			return result;

		} catch (SQLException exc) {
				throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_execute_error,
						new Object[] {statement}, TSUtils.getLocalizableExceptionMessage(exc)), exc);
		}
	}

	/**
	 * This function commits the work done until that point. It uses underlying
	 * JDBC connection to commit.
	 *
	 * @exception AgentException If there are any errors.
	 */
	@Override
	public void commit() throws AgentException {
		try {
			// With no connection, for example after disconnect, commit does nothing.
			if (connection != null) {
				connection.commit();
			}
		}
		catch (SQLException exc) {
			throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_commit_error,
					TSUtils.getLocalizableExceptionMessage(exc)), exc);
		}
	}

	/**
	 * This function rollbacks the work done until that point. It uses underlying
	 * JDBC connection to rollback.
	 *
	 * @exception AgentException If there are any errors.
	 */
	@Override
	public void rollback() throws AgentException {
		try {
			// With no connection, rollback does nothing.
			if (connection != null) {
				connection.rollback();
			}
		}
		catch (SQLException exc) {
			throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_rollback_error,
					TSUtils.getLocalizableExceptionMessage(exc)), exc);
		}
	}

	/**
	 * This function disconnects from the database. It uses underlying
	 * JDBC connection to disconnect.
	 *
	 * @exception AgentException If there are any errors.
	 */
	@Override
	public void disconnect() throws AgentException {
		AgentException commitExc = null;
		try {
			// A commit failure is held back so that the connection is still closed, then rethrown.
			try {
				commit();
			} catch (AgentException ae) {
				commitExc = ae;
			}

			if (connection != null) {
				connection.close();
			}
		} catch (Exception e) {
			throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_disconnect_error,
					TSUtils.getLocalizableExceptionMessage(e)), e);
		} finally {
			// The field is cleared even if close fails, so later commit and rollback calls do
			// nothing.
			connection = null;
		}
		if (commitExc != null) {
			throw commitExc;
		}
	}

	// Possible parameter forms for Netezza datatypes
	protected static class Parameters {
		/**
		 * Only these three values are valid for the parameter mask; getColumnParamString rejects
		 * anything else.
		 */
		protected static final int NONE = 0;           // Column creation requires no parameters
		protected static final int LENGTH = 1;         // Column requires just a length parameter
		protected static final int PREC_SCALE = 2;     // Column requires precision and scale parameters
	}



	/**
	 * This function determines if a column is not nullable. If so, it returns the string
	 * that should be appended to a column defintion, otherwise, it returns an empty string.
	 * @param columnInfo The column information
	 */
	static String possiblyAppendNotNullable(ColumnInfo columnInfo)
	{
		String notNullString;

		// Only append the NOT NULL clause if the column is not nullable
		if (columnInfo.getNullable() == 'N') {
			notNullString = " NOT NULL";
		}
		else {
			notNullString = "";
		}

		return notNullString;
	}

	/**
	 * This function contructs a parameter string that contains just a length
	 * @param colInfo The column information
	 * @param datatypeNamePrefix The prefix for the datatype
	 * @param datatypeNamePostfix The postfix for the datatype
	 */
	static String getParameterLengthString(ColumnInfo colInfo, String datatypeNamePrefix,
										   String datatypeNamePostfix)
	{
		// Add the typename to start the definition
		String sqlColStr = datatypeNamePrefix;

		// Add the length parameter if the user defined a size
		int len = colInfo.getLenPrc();
		// A length of 0 means no size was given, and the type is written without parentheses.
		if (len != 0) {
			// Example: VARCHAR with length 20 gives "VARCHAR( 20) ". The trailing space comes from
			// the empty postfix.
			sqlColStr += "( " + len + ")";
		}

		// Add the datatype postfix
		sqlColStr += " " + datatypeNamePostfix;

		return sqlColStr;
	}

	/**
	 * This function contructs a parameter string with a precision/scale pair
	 * @param colInfo The column information
	 * @param datatypeNamePrefix The prefix for the datatype
	 * @param datatypeNamePostfix The postfix for the datatype
	 */
	static String getPrecisionScaleString(ColumnInfo colInfo, String datatypeNamePrefix,
		  								  String datatypeNamePostfix)
	{
		// Add the typename to start the definition
		String sqlColStr = datatypeNamePrefix;

		// Add the precision and scale parameters
		sqlColStr += "( " + colInfo.getLenPrc() + ", " +
			colInfo.getScale() + ")";

		// Add the datatype postfix
		sqlColStr += " " + datatypeNamePostfix;
		return sqlColStr;
	}

	/**
	 * This function dispatches the various forms of parameter string
	 * contruction
	 * @param colInfo The datatype information
	 * @param datatypeNamePrefix The prefix for the datatype
	 * @param datatypeNamePostfix The postfix for the datatype
	 * @param parameters The mask defining what parameters are needed
	 */
	static String getColumnParamString(ColumnInfo colInfo, String datatypeNamePrefix,
									   String datatypeNamePostfix, int parameters)
	{
		String sqlColStr = "";

		switch(parameters) {
			case Parameters.NONE:
				// The datatype only requires the name
				sqlColStr += datatypeNamePrefix + " " + datatypeNamePostfix;
				break;

			case Parameters.LENGTH:
				// Construct a parameter set with a length
				sqlColStr += getParameterLengthString(colInfo, datatypeNamePrefix, datatypeNamePostfix);
				break;

			case Parameters.PREC_SCALE:
				// Break out the precision parameter and scale parameter
				sqlColStr += getPrecisionScaleString(colInfo, datatypeNamePrefix, datatypeNamePostfix);
				break;

			default:
				// Reached only with a mask outside the Parameters constants.
				throw new AssertionError();
		}

		return sqlColStr;
	}

	/**
	 * This function takes a datatype id and converts it to
	 * the datatype name and parameters used in the creation process
	 * @param columnName The name of the column
	 * @param datatypeId The datatype id
	 * @return The column prefix, postfix and parameter mask
	 */
	static ParameterTuple getColumnParameterTuple(String columnName, int datatypeId)
		throws AgentException
	{
		// The default parameter string has no postfix
		String datatypeNamePostfix = "";

		// Maps a datatype id to the Netezza type name and the parameters it needs. Id 20 and any
		// unlisted id fail with an error that names the column.
		String datatypeNamePrefix; // The Netezza datatype name
		int parameters;               // The parameters that need written

		// Process the datatype
		switch (datatypeId) {
			case 22:
				datatypeNamePrefix = "BINARY";
				parameters = Parameters.LENGTH;
				break;

			case 21:
			case 23:
				datatypeNamePrefix = "VARBINARY";
				parameters = Parameters.LENGTH;
				break;

			case 1:
				datatypeNamePrefix = "CHARACTER";
				parameters = Parameters.LENGTH;
				break;

			case 2:
				datatypeNamePrefix = "VARCHAR";
				parameters = Parameters.LENGTH;
				break;

			case 3:
				datatypeNamePrefix = "NCHAR";
				parameters = Parameters.LENGTH;
				break;

			case 4:
				datatypeNamePrefix = "NVARCHAR";
				parameters = Parameters.LENGTH;
				break;

			case 17:
				datatypeNamePrefix = "BOOLEAN";
				parameters = Parameters.NONE;
				break;

			case 5:
				datatypeNamePrefix = "BYTEINT";
				parameters = Parameters.NONE;
				break;

			case 6:
				datatypeNamePrefix = "SMALLINT";
				parameters = Parameters.NONE;
				break;

			case 7:
				datatypeNamePrefix = "INTEGER";
				parameters = Parameters.NONE;
				break;

			case 8:
				datatypeNamePrefix = "BIGINT";
				parameters = Parameters.NONE;
				break;

			case 10:
				datatypeNamePrefix = "REAL";
				parameters = Parameters.NONE;
				break;

			case 9:
				datatypeNamePrefix = "FLOAT";
				parameters = Parameters.NONE;
				break;

			case 11:
				datatypeNamePrefix = "DOUBLE";
				parameters = Parameters.NONE;
				// DOUBLE is the only type with a postfix, producing "DOUBLE PRECISION".
				datatypeNamePostfix = "PRECISION";
				break;

			case 13:
				datatypeNamePrefix = "DECIMAL";
				parameters = Parameters.PREC_SCALE;
				break;

			case 12:
				datatypeNamePrefix = "NUMERIC";
				parameters = Parameters.PREC_SCALE;
				break;

			case 14:
				datatypeNamePrefix = "DATE";
				parameters = Parameters.NONE;
				break;

			case 15:
				datatypeNamePrefix = "TIME";
				parameters = Parameters.NONE;
				break;

			case 16:
				datatypeNamePrefix = "TIMESTAMP";
				parameters = Parameters.NONE;
				break;

            case 18:
                // The size is fixed inside the name, so the column's own length is ignored.
                datatypeNamePrefix = "VARCHAR(" + (64000) + ")";
                parameters = Parameters.NONE;
                break;

            case 19:
                // 64000 / 4 gives NVARCHAR(16000).
                datatypeNamePrefix = "NVARCHAR(" + (64000 / 4) + ")";
                parameters = Parameters.NONE;
                break;

            case 20:
                throw new AgentException(new LocalizableString(ResourceKey.JDBCNetezzaConnection_notSupported, new Object[] {columnName}));

            default:
                throw new AgentException(new LocalizableString(ResourceKey.JDBCNetezzaConnection_notSupported, new Object[] {columnName}));

		}

		return(new ParameterTuple(datatypeNamePrefix, datatypeNamePostfix, parameters));
	}

	/**
	 * This function will create Netezza specific syntax to create the table
	 * @param schemaName The schema containing the new table
	 * @param tableName The new table name
	 * @param colInfo The columns of the table
	 * @param keyColumns List of key columns.
	 * @param tableSpaceName Table space name, not used.
	 * @param catalogSeparator The separator placed between the schema and the table name.
	 * @return String Text to execute against the database
	 */
	static String createNetezzaSQLStatement(String schemaName,
											String tableName,
											ArrayList<ColumnInfo> colInfo,
											ArrayList<String> keyColumns,
                                            String tableSpaceName, String catalogSeparator)
		throws AgentException, Exception
	{
		// Produces "CREATE TABLE <schema><sep><table>( <columns><key>)". tableSpaceName is never
		// used.
		String sqlStmt = "CREATE TABLE ";
		sqlStmt += getFullTableNameString(schemaName, tableName, catalogSeparator) + "( ";

		sqlStmt += getColumnDefinitionsString(colInfo);

		// The key text begins with its own comma, so it is appended straight after the last
		// column.
		sqlStmt += getPrimaryKeyString(keyColumns);

		sqlStmt += ")";

		return sqlStmt;
	}

/**
 * Get the key constraint for the create statement
 * @param keyColumns List of key column names
 */
static String getPrimaryKeyString(List<String> keyColumns)
{
	String keyConstraint = "";

	// An empty key list adds no PRIMARY KEY clause.
	if (keyColumns.size() > 0) {
		boolean firstTime = true;
		for (String keyColumn : keyColumns) {
			if (!firstTime) {
				keyConstraint += ",";
			}
			else {
				// The first key column replaces the empty string with the clause opening. Keys A
				// and B give ", PRIMARY KEY (A,B)" with escaped names.
				keyConstraint = ", PRIMARY KEY (";
				firstTime = false;
			}

			keyConstraint += DbUtils.escape(keyColumn);
		}

		keyConstraint += ")";
	}

	return keyConstraint;
}

//------------------------------------------------------------------------------
/**
 * Get the full name of the table
 * @param schemaName The schema name
 * @param tableName The table name
 * @param catalogSeparator The separator placed between the schema and the table name
 */
static String getFullTableNameString(String schemaName, String tableName, String catalogSeparator)
	throws AgentException
{
	// A null or empty schema gives just the escaped table name, with no separator.
	String fullTableName = "";

	// Add the schema if it is valid
	if (schemaName != null &&
		schemaName.length() > 0)
	{
		fullTableName = DbUtils.escape(schemaName) + catalogSeparator;
	}
	fullTableName += DbUtils.escape(tableName);

	return fullTableName;
}


// Contains the datatype name and a mask defining what parameters the user
// needs to enter. The prefix is placed before the parameter string, the
// postifx is placed after.
static class ParameterTuple
{
	// Data containing the datatype name
	private String datatypeNamePrefix;         // The Netezza specific datatype name name, placed before the parameters
	/**
	 * The fields are set only in the constructor and have no setters.
	 */
	private int parameters;                    // The Netezza parameter mask
	private String datatypeNamePostfix;        // The Netezza specific datatype name name, placed after the parameters

	// Constructor
	public ParameterTuple (String datatypeNamePrefix,
						   String datatypeNamePostfix, int parameters)
	{
		this.datatypeNamePrefix = datatypeNamePrefix;
		this.datatypeNamePostfix = datatypeNamePostfix;
		this.parameters = parameters;
	}

	// Get the prefix
	public String getDatatypeNamePrefix() {
		return datatypeNamePrefix;
	}

	// Get the parameter mask
	public int getParameters() {
		return parameters;
	}

	// Get the postfix
	public String getDatatypeNamePostfix() {
		return datatypeNamePostfix;
	}

}

    public String generateAddColumnStatement(String newOwner, String newTable,
            ColumnInfo newColumn) throws AgentException {
        // These three generators return a text placeholder rather than SQL.
        return "Not Yet Implemented";
    }

    public String generateAlterColumnStatement(String owner,
            String tableName, ColumnInfo newColumn) throws AgentException{
        return "Not Yet Implemented";
    }

    public String generateDropColumnStatement(String owner, String table,
            String column) throws AgentException{
        return "Not Yet Implemented";
    }
}
