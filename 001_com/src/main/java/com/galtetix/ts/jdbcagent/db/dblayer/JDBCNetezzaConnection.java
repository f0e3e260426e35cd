/*
 * Builds Netezza CREATE TABLE text from column descriptions and runs colon-parameterized queries
 * over a JDBC connection, returning each row as an AgentMessage. createSQLStatement passes through
 * createNetezzaSQLStatement, which joins the escaped table name, the column list from
 * getColumnDefinitionsString and the key clause from getPrimaryKeyString. Each column's type is
 * resolved by getColumnParameterTuple into a name prefix, postfix and parameter kind, which
 * getColumnParamString then formats. Queries are prepared once per SQL text and kept in the
 * statements map for later calls. commit, rollback and disconnect all act on the same connection
 * field; disconnect commits first and then clears the field.
 */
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
 * This class implements the JDBCNetezzaConnection class which
 * is the interface used by the TS agent to communicate with a Netezza database
 * instance to perform various tasks.
 *
 */

public class JDBCNetezzaConnection extends CustomerDbConnectionLayer
{


	/**
	 * Opens through the superclass, then builds the metadata layer around this instance; any
	 * failure there is wrapped in an AgentException carrying the localized cause.
	 */
	public JDBCNetezzaConnection( CustomerDatabaseParams params ) throws AgentException
	{
		super( params );

		try
		{
			// The metadata layer is what createSQLStatement later asks for the catalog separator,
			// so it must exist before any statement is built.
			metadata = new JDBCNetezzaMetadataLayer(this);
		}
		catch( Exception e )
		{
            throw new AgentException(
                                    new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_get,TSUtils.getLocalizableExceptionMessage(e)),
                                    e );

		}
	}



	/**
	 * Same as the other constructor but reuses a connection that is already open instead of the
	 * one the superclass would make from the params alone.
	 */
	public JDBCNetezzaConnection( CustomerDatabaseParams params, Connection conn ) throws AgentException
	{
		
		super( params, conn );
        
		try
		{
			metadata = new JDBCNetezzaMetadataLayer(this);
		}
		catch( Exception e )
		{
            throw new AgentException(
            						new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_get,TSUtils.getLocalizableExceptionMessage(e)),
									e );

		}
	}


    /**
     * Builds CREATE TABLE text without running it. indexName, tableSpaceName and isTemporary do
     * not change the result. AgentExceptions are traced and rethrown unchanged; any other
     * exception is traced and wrapped, so callers only ever see AgentException.
     */
    @Override
    public String createSQLStatement(
                                    String schemaName,
                                    String tableName,
                                    ArrayList<ColumnInfo> colInfo,
									ArrayList<String> keyColumns,
                                    String indexName,
                                    String tableSpaceName,
                                    boolean isTemporary) throws AgentException
    {
        String stmtStr = null;

        try
        {
            stmtStr = createNetezzaSQLStatement(schemaName,
            								 	tableName,
                                                colInfo,
												keyColumns,
                                                tableSpaceName,
                                                metadata.getCatalogSeparator());
        }
        catch( AgentException e )
        {
            Trace.traceAlways("JDBCNetezzaConnection:CREATE TABLE:SQL:AgentException:", e );
            throw e;
        }
        catch( Exception e )
        {
            Trace.traceAlways("JDBCNetezzaConnection:CREATE TABLE:SQL:Exception:", e );
            throw new AgentException( e );
        }

        return stmtStr;
    }


    /**
     * Joins one definition per column, separated by commas and no spaces, in list order; an empty
     * list gives an empty string. For example, a column ID of type INTEGER whose nullable value is
     * 78 becomes the escaped name, then "INTEGER " from the NONE format, then " NOT NULL", so
     * there are two spaces before NOT.
     */
    public static String getColumnDefinitionsString( ArrayList<ColumnInfo> colInfo ) throws AgentException
    {
        String sqlColStr = "";
        boolean firstTime = true;

        for ( ColumnInfo currColInfo : colInfo )
        {
            // firstTime keeps the comma out of the front of the list, so a single column has no
            // separator at all.
            if ( ! firstTime )
                sqlColStr += ",";
            else
                firstTime = false;

            String columnName = currColInfo.getName();

            String datatypeName = currColInfo.getDataType();


			// Datatype ids 21 and 22 are remapped to ids 2 and 1 before the column type is chosen.
			TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(datatypeName);
			if(datatype.getId() == TsNetezzaDatatypes.VARCHAR_FOR_BIT_DATA)
				datatype = TsDatatypeRegistry.getDatatypeById(TsNetezzaDatatypes.VARCHAR);
			else if(datatype.getId() == TsNetezzaDatatypes.CHAR_FOR_BIT_DATA)
				datatype = TsDatatypeRegistry.getDatatypeById(TsNetezzaDatatypes.CHAR);
        
            // Throws an AgentException naming the column when the type id has no Netezza mapping,
            // which stops the whole statement from being built.
            ParameterTuple columnTuple = getColumnParameterTuple(columnName, datatype.getId());
           

            /*
            * Column Name
            */
            sqlColStr += DbUtils.escape(columnName) + " ";

                /*
                * Column Datatype, including its length or precision and scale parameters
                */
            sqlColStr += getColumnParamString(currColInfo, columnTuple.getDatatypeNamePrefix(), columnTuple.getDatatypeNamePostfix(), columnTuple.getParameters());

            sqlColStr += possiblyAppendNotNullable(currColInfo);

        }

        return sqlColStr;
    }

    /**
     * Executes given SQL statement. Parameters are written between ':' characters
     * and are bound from the given message.
     */
    @Override
    public ArrayList execSQLStatement(String sql, AgentMessage param) throws AgentException
    {
        ArrayList result = new ArrayList();
        int i = 1;
        String statement="";
        PreparedStatement selectStmt;
        if (!statements.containsKey(sql))
        {
            // Splitting on ':' gives tokens at odd positions as SQL text and tokens at even
            // positions as parameter names. For example, "SELECT * FROM t WHERE a = :x: AND b =
            // :y:" becomes "SELECT * FROM t WHERE a =  ?  AND b =  ? " with names [x, y].
            // StringTokenizer drops empty tokens, so a leading ':' or a "::" pair shifts this
            // odd/even split.
            StringTokenizer tokenizer = new StringTokenizer(sql, ":");

            while (tokenizer.hasMoreTokens())
            {
                String token = tokenizer.nextToken();
                if ( (i%2) != 0 )
                {
                    statement+=token;
                }
                else
                {
                    result.add(token);
                    statement+=" ? ";
                }
                i++;
            }

            try
            {
                selectStmt = connection.prepareStatement(statement);
                TSUtils.setQueryTimeOut(selectStmt);
			}
			catch(SQLException exc)
			{
					throw new AgentException(
									new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] {statement} ),
									exc );

			}

            // The three entries go in a fixed order (names, statement, text), and the casts in the
            // cached branch below rely on that order.
            ArrayList storObj = new ArrayList();
            storObj.add(result);
            storObj.add(selectStmt);
            storObj.add(statement);

            statements.put(sql, storObj);
        }
        else
        {
            ArrayList storObj =(ArrayList)statements.get(sql);
            result = (ArrayList)storObj.get(0);
            selectStmt = (PreparedStatement)storObj.get(1);
            statement = (String)storObj.get(2);

        }


        // result holds the parameter names here; it is replaced by the row list once the query has
        // run.
        Enumeration e = Collections.enumeration(result);
        i = 1;
        while (e.hasMoreElements() && param!=null)
        {
            String token = (String)e.nextElement();
            token = token.trim();
            // The index advances for every name, so each value stays at its own placeholder. A
            // missing name binds nothing at its position. With a null message no parameters are
            // bound at all.
            if ( param.contains(token) )
            {
                    try
                    {

                        selectStmt.setObject(i,  param.get(token));
                    }
                    catch (SQLException exc)
                    {
                        throw new AgentException(
                        						new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[] {token+" ?"} ),
                                                exc );


                    }
            }
            i++;

        }


        ResultSet resultSet = null;
        try
        {

            resultSet = selectStmt.executeQuery();

            ResultSetMetaData resultSetMD = resultSet.getMetaData();

            int colCount = resultSetMD.getColumnCount();
 
            String colNames[] = new String[colCount];

            // The template carries each column's name and JDBC type with null values, and each row
            // gets its own clone, so the returned messages share no field values.
            AgentMessage msgTemplate = new AgentMessage();

            result = new ArrayList();

            for ( i = 0; i < colCount; ++i )
            {
                // JDBC column indexes start at 1, hence i + 1 against the 0-based colNames array.
                colNames[i] = resultSetMD.getColumnName( i + 1 );
                msgTemplate.addField( colNames[i],
                                      resultSetMD.getColumnType( i + 1 ),
                                      null );
            }

            while ( resultSet.next() )
            {
                AgentMessage msg;


				try{
				  msg = ( (AgentMessage) msgTemplate.clone() );
				}
				catch(CloneNotSupportedException exc)
				{
					throw new AgentException(new LocalizableString(ResourceKey.DBMetadataLayer_clone_not_support),exc);
				}

                for ( i = 0; i < colCount; ++i )
                {
                    msg.set( colNames[i],
                             resultSet.getObject( i + 1) );
                }

                result.add(msg);
            }

            // The cached statement is reused on later calls, so clearing its values keeps a name
            // that is missing next time from reusing the old value. This only runs when the query
            // succeeds.
            selectStmt.clearParameters();

        }
        catch(SQLException exc)
        {

            throw new AgentException(
            						new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_execute_error, new Object[] {statement},TSUtils.getLocalizableExceptionMessage(exc) ),
									exc );


        } finally {
            // The result set is closed on both success and failure. The prepared statement stays
            // open because the cache still holds it.
            DbUtils.closeResultSet( resultSet);
        }

        return result;
    }

    /**
     * Commits the open transactions
     */
    @Override
    public void commit() throws AgentException
    {
        try
        {

            if ( connection != null )
                connection.commit();
        }
        catch ( SQLException e )
        {
            throw new AgentException(
            						new LocalizableString(ResourceKey.Agentmsgresources_jdbc_commit_error,TSUtils.getLocalizableExceptionMessage(e)),
									e );

        }
    }

    /**
     * Rollback
     */
    @Override
    public void rollback() throws AgentException
    {
        try
        {

            if ( connection != null )
                connection.rollback();
        }
        catch ( SQLException e )
        {

            throw new AgentException(
            						new LocalizableString(ResourceKey.Agentmsgresources_jdbc_rollback_error,TSUtils.getLocalizableExceptionMessage(e)),
									e );


        }
    }

    /**
     * Closes the JDBC connection
     */
    @Override
    public void disconnect() throws AgentException
    {
        AgentException commitExc = null;
        try
        {
            // commit any pending stuff
            try
            {
                // A failed commit is held back so the connection is still closed, then rethrown.
                commit();
            }
            catch ( AgentException e )
            {
                commitExc = e;
            }

            // close the connection
            if ( connection != null )
                connection.close();
        }
        catch ( Exception e )
        {

            throw new AgentException(
            						new LocalizableString(ResourceKey.Agentmsgresources_jdbc_disconnect_error,TSUtils.getLocalizableExceptionMessage(e)),
									e );


        }
        finally
        {
            // Clearing the field in finally means later commit and rollback calls find no
            // connection and do nothing, even when close has failed.
            connection = null;
        }
        if ( commitExc != null )
            throw commitExc;
    }

    /**
     * Holds the result of getColumnParameterTuple: the text written before any length or
     * precision, the text written after it, and which Parameters kind picks the format used by
     * getColumnParamString.
     */
    static class ParameterTuple
    {
        private String  datatypeNamePrefix;
        private int     parameters;
        private String  datatypeNamePostfix;

        /**
         * Constructs an instance.
         * 
         * @param datatypeNamePrefix SQL type name written before the parameters.
         * @param datatypeNamePostfix SQL type name part written after the parameters.
         * @param parameters kind of parameters, one of the {@link Parameters} values.
         */
        public ParameterTuple( String datatypeNamePrefix, String datatypeNamePostfix, int parameters ) {
            this.datatypeNamePrefix = datatypeNamePrefix;
            this.datatypeNamePostfix = datatypeNamePostfix;
            this.parameters = parameters;
        }

        /**
         * Returns the SQL type name written before the parameters.
         * 
         * @return the datatype name prefix.
         */
        public String getDatatypeNamePrefix() {
            return datatypeNamePrefix;
        }

        /**
         * @return the parameters
         */
        public int getParameters() {
            return parameters;
        }

        /**
         * @return the datatypeNamePostfix
         */
        public String getDatatypeNamePostfix() {
            return datatypeNamePostfix;
        }

    }

    /**
     * Kinds of type parameters. NONE writes only prefix and postfix, LENGTH adds the column's
     * length, and PREC_SCALE adds its precision and scale.
     */
    protected static class Parameters
    {
        protected static final int NONE     = 0;

        protected static final int LENGTH   = 1;

        protected static final int PREC_SCALE = 2;
    }

    /**
     * Only a nullable value of exactly 78 adds the NOT NULL clause; every other value leaves the
     * column at the database default.
     */
    static String possiblyAppendNotNullable( ColumnInfo columnInfo )
    {
        String notNullString;
        if ( columnInfo.getNullable() == 78 )
        {
            notNullString = " NOT NULL";
        }
        else
        {
            notNullString = "";
        }
        return notNullString;
    }

    /**
     * For example, VARCHAR with length 20 gives "VARCHAR( 20) ". The trailing space comes from the
     * empty postfix being appended after a space. Only zero is skipped, so any other value,
     * negative ones included, is written in.
     */
    static String getParameterLengthString( ColumnInfo colInfo,
                                            String datatypeNamePrefix,
                                            String datatypeNamePostfix )
    {
        String sqlColStr = datatypeNamePrefix;
        int len = colInfo.getLenPrc();
        // A zero length means no length is appended to the type name.
        if ( len != 0 )
            sqlColStr += "( " + len + ")";
        sqlColStr += " " + datatypeNamePostfix;
        return sqlColStr;
    }

    /**
     * Both values are always written, even when zero: precision 10 and scale 0 give "NUMERIC( 10,
     * 0) ".
     */
    static String getPrecisionScaleString(  ColumnInfo colInfo,
                                            String datatypeNamePrefix,
                                            String datatypeNamePostfix )
    {
        String sqlColStr = datatypeNamePrefix;
        sqlColStr += "( " + colInfo.getLenPrc() + ", " + colInfo.getScale() + ")";
        sqlColStr += " " + datatypeNamePostfix;
        return sqlColStr;
    }

    /**
     * Chooses the formatter from the parameter kind. A kind outside the three constants raises
     * AssertionError rather than AgentException, so callers must pass a value taken from a
     * ParameterTuple.
     */
    static String getColumnParamString( ColumnInfo colInfo,
                                        String datatypeNamePrefix,
                                        String datatypeNamePostfix,
                                        int parameters )
    {
        String sqlColStr = "";
        switch ( parameters )
        {
            case Parameters.NONE:
            {
                sqlColStr += datatypeNamePrefix + " " + datatypeNamePostfix;
                break;
            }
            case Parameters.LENGTH:
            {
                sqlColStr += getParameterLengthString( colInfo, datatypeNamePrefix, datatypeNamePostfix );
                break;
            }
            case Parameters.PREC_SCALE:
            {
                sqlColStr += getPrecisionScaleString( colInfo, datatypeNamePrefix, datatypeNamePostfix );
                break;
            }
            default:
            {
                throw new AssertionError();
            }
        }
        return sqlColStr;
    }

    /**
     * Maps a datatype id to its SQL type name and parameter kind. Ids 20 and any id not listed
     * throw an AgentException that names the column.
     */
    static ParameterTuple getColumnParameterTuple( String columnName, int datatypeId ) throws AgentException
    {
        String datatypeNamePrefix;
        String datatypeNamePostfix = "";
        int parameters;
        switch(datatypeId)
        {

		    case 1:
            {
                datatypeNamePrefix = "CHARACTER";
                parameters = Parameters.LENGTH;
                break;
            }
            case 2:
            {
                datatypeNamePrefix = "VARCHAR";
                parameters = Parameters.LENGTH;
                break;
            }
            case 3:
            {
                datatypeNamePrefix = "NCHAR";
                parameters = Parameters.LENGTH;
                break;
            }
            case 4:
            {
                datatypeNamePrefix = "NVARCHAR";
                parameters = Parameters.LENGTH;
                break;
            }
            case 5:
            {
                datatypeNamePrefix = "BYTEINT";
                parameters = Parameters.NONE;
                break;
            }
            case 6:
            {
                datatypeNamePrefix = "SMALLINT";
                parameters = Parameters.NONE;
                break;
            }
            case 7:
            {
                datatypeNamePrefix = "INTEGER";
                parameters = Parameters.NONE;
                break;
            }
            case 8:
            {
                datatypeNamePrefix = "BIGINT";
                parameters = Parameters.NONE;
                break;
            }
            case 9:
            {
                datatypeNamePrefix = "FLOAT";
                parameters = Parameters.NONE;
                break;
            }
            case 10:
            {
                datatypeNamePrefix = "REAL";
                parameters = Parameters.NONE;
                break;
            }
            case 11:
            {
                // The postfix is written after a space, so this case produces "DOUBLE PRECISION".
                datatypeNamePrefix = "DOUBLE";
                datatypeNamePostfix = "PRECISION";
                parameters = Parameters.NONE;
                break;
            }
  
/*
 * With respect to Netezza, there is no difference between both of these.
 * 
 */
            case 12:
            {
                datatypeNamePrefix = "NUMERIC";
                parameters = Parameters.PREC_SCALE;
                break;
            }

            case 13:
            {
                datatypeNamePrefix = "DECIMAL";
                parameters = Parameters.PREC_SCALE;
                break;
            }

            case 14:
            {
                datatypeNamePrefix = "DATE";
                parameters = Parameters.NONE;
                break;
            }
            case 15:
            {
                datatypeNamePrefix = "TIME";
                parameters = Parameters.NONE;
                break;
            }
            case 16:
            {
                datatypeNamePrefix = "TIMESTAMP";
                parameters = Parameters.NONE;
                break;
            }
            case 17:
            {
                datatypeNamePrefix = "BOOLEAN";
                parameters = Parameters.NONE;
                break;
            }
            case 18:
            {
                // Netezza has no unbounded varchar, so the largest fixed length is used
                datatypeNamePrefix = "VARCHAR(64000)"; 
                parameters = Parameters.NONE;
                break;
            }
            case 19:
            {
                // As with id 18, the length is fixed inside the prefix and the kind is NONE, so
                // the column's own length is ignored.
                datatypeNamePrefix = "NVARCHAR(16000)";
                parameters = Parameters.NONE;
                break;
            }
            case 20:
            {
                // This datatype is not supported on Netezza.
                throw new AgentException(new LocalizableString(ResourceKey.JDBCNetezzaConnection_notSupported ,new Object[] {columnName}));
            }
            // These two ids share one mapping. Id 21 is already remapped to 2 in
            // getColumnDefinitionsString, so it only reaches this case when this method is called
            // directly.
            case 21:
            case 23:
            {
                datatypeNamePrefix = "VARBINARY";
                parameters = Parameters.LENGTH;
                break;
            }

            case 22:
            {
                datatypeNamePrefix = "BINARY";
                parameters = Parameters.LENGTH;
                break;
            }

            default:
            {
                throw new AgentException(new LocalizableString(ResourceKey.JDBCNetezzaConnection_notSupported ,new Object[] {columnName}));
            }
        }
        return new ParameterTuple(datatypeNamePrefix, datatypeNamePostfix, parameters);
    }

    /**
     * Writes the pieces in order: CREATE TABLE, the qualified name with "( ", the column list, the
     * optional key clause, and a closing parenthesis. The key clause starts with its own comma, so
     * it can follow the last column directly.
     */
    static String createNetezzaSQLStatement(String schemaName,
            String tableName,
            ArrayList<ColumnInfo> colInfo,
            ArrayList<String> keyColumns,
            String tableSpaceName,
            String catalogSeparator) throws AgentException, Exception
    {
    	String sqlStmt = "CREATE TABLE ";

    	sqlStmt += getFullTableNameString(schemaName, tableName, catalogSeparator) + "( ";

    	sqlStmt += getColumnDefinitionsString( colInfo );

    	sqlStmt +=  getPrimaryKeyString(keyColumns);

    	sqlStmt += ")";

    	return sqlStmt;
    }

    /**
     * An empty list gives an empty string, so no constraint is added. Keys a and b give ", PRIMARY
     * KEY (a,b)" with each name escaped. The list must not be null, because size() is called on
     * it.
     */
    static String getPrimaryKeyString( List<String> keyColumns )
    {
    	String keyConstraint = "";
    	/*
    	* Key Constraint
    	*/

    if ( keyColumns.size() > 0  )
    {
    	boolean firstTime = true;
    	for ( String keyColumn : keyColumns )
    	{
    		if ( ! firstTime )
    			keyConstraint += ",";
    		else
    		{
    			// The first key replaces the empty string with the clause opening and its leading
    			// comma, so the loop needs no separate setup before it.
    			keyConstraint = ", PRIMARY KEY (";
    			firstTime = false;
    		}

    		keyConstraint += DbUtils.escape(keyColumn);
    	}

    	keyConstraint += ")";
    	}

    	return keyConstraint;
    }

	/**
	 * A null or empty schema gives only the escaped table name. Schema s, table t and separator
	 * "." give escaped s, then ".", then escaped t.
	 */
	static String getFullTableNameString( String schemaName,
										  String tableName,
										  String catalogSeparator )
										  throws AgentException
	{

		String fullTableName = "";

		if ( schemaName != null && schemaName.length() > 0 )
		{
			// The separator comes from the metadata layer and is placed between the two names as
			// given.
			fullTableName = DbUtils.escape(schemaName) + catalogSeparator;
		}

		fullTableName += DbUtils.escape(tableName);

		return fullTableName;
	}



    public String generateAddColumnStatement( String schemaName,
                                              String tableName,
                                              ColumnInfo colInfo )
                                              throws AgentException
    {
        return "Not Yet Implemented";
    }

    public String generateAlterColumnStatement( String schemaName,
                                                String tableName,
                                                ColumnInfo colInfo )
                                                throws AgentException
    {
        return "Not Yet Implemented";
    }

    public String generateDropColumnStatement( String schema,
                                               String table,
                                               String column )
                                               throws AgentException
    {
        return "Not Yet Implemented";
    }


}
