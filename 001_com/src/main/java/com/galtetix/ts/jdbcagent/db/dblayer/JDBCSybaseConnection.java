/*
 * Gives a Sybase database a connection layer with four jobs. It builds CREATE TABLE text from
 * column descriptions, runs parameterized queries that return rows as AgentMessage objects, and
 * wraps commit, rollback and disconnect. Each of those turns SQLException into AgentException with
 * a localized message. Both constructors hand the parameters to the base class first and only then
 * build a metadata layer that reads through this object. createSQLStatement uses that layer's
 * catalog separator and the customer database name when escaping identifiers. execSQLStatement
 * keeps prepared statements in the inherited statements map, keyed by the caller's raw SQL text,
 * so a repeated query skips parsing and preparation.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsSybaseDatatypes;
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

public class JDBCSybaseConnection extends CustomerDbConnectionLayer
{
    /**
     * Constants that tell createSQLStatement how a column's size is written after the type
     * keyword.
     */
    private static class Parameters
    {
        /**
         * No size is written, as for INT or TEXT.
         */
        private static final int NONE = 0;
        /**
         * A single length from getLenPrc, written in parentheses only when it is non-zero.
         */
        private static final int LENGTH = 1;
        /**
         * Both precision and scale are always written, as "( p, s)".
         */
        private static final int PREC_SCALE = 2;
    }

    public String generateAddColumnStatement( String schemaName, String tableName, ColumnInfo colInfo ) throws AgentException
    {
        return "Not Yet Implemented";
    }

    public String generateAlterColumnStatement( String schemaName, String tableName, ColumnInfo colInfo ) throws AgentException
    {
        return "Not Yet Implemented";
    }

    public String generateDropColumnStatement( String schema, String table, String column ) throws AgentException
    {
        return "Not Yet Implemented";
    }

    /**
     * Opens through the base class from the parameters alone, then attaches the Sybase metadata
     * layer that createSQLStatement and other callers rely on.
     */
    public JDBCSybaseConnection( CustomerDatabaseParams paramsIn ) throws AgentException
    {
        super( paramsIn );
        
        try
        {
            // metadata layer has to be created after the connection object      
            metadata = new JDBCSybaseMetadataLayer( this );
        }
        catch( Exception exc )
        {
            // Any failure while building the metadata layer surfaces as an AgentException carrying
            // the metadata error key and the cause.
            throw new AgentException( new LocalizableString( ResourceKey.Agentmsgresources_jdbc_metadata_get, TSUtils.getLocalizableExceptionMessage( exc ) ), exc );
        }
    }

    /**
     * Wraps a connection the caller already holds instead of opening one; the metadata layer is
     * built the same way as in the other constructor.
     */
    public JDBCSybaseConnection( CustomerDatabaseParams paramsIn, Connection connIn ) throws AgentException
    {
        super( paramsIn, connIn );
        
        try
        {
            // metadata layer has to be created after the connection object            
            metadata = new JDBCSybaseMetadataLayer( this );
        }
        catch( Exception exc )
        {
            throw new AgentException( new LocalizableString( ResourceKey.Agentmsgresources_jdbc_metadata_get, TSUtils.getLocalizableExceptionMessage( exc ) ), exc );
        }
    }

    /**
     * Does nothing once disconnect has cleared the connection, so calling it after disconnect
     * raises no error.
     */
    @Override
    public void commit() throws AgentException
    {
        try
        {
            if( connection != null )
            {
                connection.commit();
            }
        }
        catch( SQLException exc )
        {
            throw new AgentException( new LocalizableString( ResourceKey.Agentmsgresources_jdbc_commit_error, TSUtils.getLocalizableExceptionMessage( exc ) ),
                                      exc );
        }
    }

    /**
     * Returns one string that holds a CREATE TABLE statement followed, when key columns exist, by
     * an ALTER TABLE that adds the primary key. For example, with schema s, table t, column a INT
     * marked 'N', column b VARCHAR of length 10, key [a] and an empty key name, it yields CREATE
     * TABLE s<sep>t( a INT NOT NULL,b VARCHAR( 10));ALTER TABLE s<sep>t ADD PRIMARY KEY (a). Each
     * identifier is passed through DbUtils.escape with the database name.
     */
    @Override
    public String createSQLStatement( String p_Schema, String p_Table, ArrayList<ColumnInfo> p_ColInfo, ArrayList<String> p_KeyColumns, String p_KeyName,
                                      String p_TableSpace, boolean p_IsTemp )
               throws AgentException
    {
    	String sqlStmt = "CREATE TABLE ";
        String fullTableName = "";
        
        // The schema prefix and separator are added only for a non-empty schema; a null or empty
        // schema leaves just the escaped table name.
        if((p_Schema != null) && (p_Schema.length() > 0))
    		fullTableName = DbUtils.escape(p_Schema, customerDatabaseParams.getName())+metadata.getCatalogSeparator();
        
    	// fullTableName is kept separately because the primary-key ALTER TABLE reuses it.
    	fullTableName += DbUtils.escape(p_Table, customerDatabaseParams.getName());
    	sqlStmt += fullTableName+"( ";
        String sqlColStr = "",  keyConstraint = "";
        String datatypeName;
        boolean firstTime = true;
        for( ColumnInfo currColInfo : p_ColInfo )
        {
            int parameters;
            datatypeName = currColInfo.getDataType();
            // The type comes from the registry by its name, and the switch below dispatches on the
            // registry id rather than on the name string.
            TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(datatypeName);
            boolean isIdentity = false;
            assert datatype != null;

            // Puts a comma before every column except the first, so the list has no leading or
            // trailing comma.
            if (firstTime == false)
            {
                sqlColStr += ",";
            }
            else
            {
                firstTime = false;
            }

        	String columnName = currColInfo.getName();
        	sqlColStr += DbUtils.escape(columnName, customerDatabaseParams.getName()) + " ";
        	
            //Need to have this switch at this level of the code since the mapped
            //datatype name does not help us determine how we map to sqlcol and precision and scale.
            switch (datatype.getId())
            {
               // Each case sets both the SQL keyword and how its size is written; a case that
               // forgot to set parameters would not compile, because parameters is read after the
               // switch.
               case TsSybaseDatatypes.NCHAR:
                  datatypeName = "NCHAR";
                  parameters = Parameters.LENGTH;
                  break;
               case TsSybaseDatatypes.UNITEXT:
                  datatypeName = "UNITEXT";
                  parameters = Parameters.NONE;
                  break;
               case TsSybaseDatatypes.BINARY:
                  datatypeName = "BINARY";
                  parameters = Parameters.LENGTH;
                  break;
               case TsSybaseDatatypes.IMAGE:
                  datatypeName = "IMAGE";
                  parameters = Parameters.NONE;
                  break;
               case TsSybaseDatatypes.CHAR:
                  datatypeName = "CHAR";
                  parameters = Parameters.LENGTH;
                  break;
               case TsSybaseDatatypes.TEXT:
                  datatypeName = "TEXT";
                  parameters = Parameters.NONE;
                  break;
               case TsSybaseDatatypes.DATETIME:
                  datatypeName = "DATETIME";
                  parameters = Parameters.NONE;
                  break;
               case TsSybaseDatatypes.FLOAT:
                  datatypeName = "FLOAT";
                  parameters = Parameters.NONE;
                  break;
               case TsSybaseDatatypes.INT:
                  datatypeName = "INT";
                  parameters = Parameters.NONE;
                  break;
               case TsSybaseDatatypes.DECIMAL:
                  datatypeName = "DECIMAL";
                  parameters = Parameters.PREC_SCALE;
                  break;
               case TsSybaseDatatypes.VARCHAR:
                  datatypeName = "VARCHAR";
                  parameters = Parameters.LENGTH;
                  break;
               case TsSybaseDatatypes.NUMERIC:
                  datatypeName = "NUMERIC";
                  parameters = Parameters.PREC_SCALE;
                  break;
               case TsSybaseDatatypes.BIT:
                  datatypeName = "BIT";
                  parameters = Parameters.NONE;
                  break;
               case TsSybaseDatatypes.TINYINT:
                  datatypeName = "TINYINT";
                  parameters = Parameters.NONE;
                  break;
               case TsSybaseDatatypes.SMALLINT:
                  datatypeName = "SMALLINT";
                  parameters = Parameters.NONE;
                  break;
               case TsSybaseDatatypes.BIGINT:
                  datatypeName = "BIGINT";
                  parameters = Parameters.NONE;
                  break;
               case TsSybaseDatatypes.REAL:
                  datatypeName = "REAL";
                  parameters = Parameters.NONE;
                  break;
               case TsSybaseDatatypes.VARBINARY:
                  datatypeName = "VARBINARY";
                  parameters = Parameters.LENGTH;
                  break;
               case TsSybaseDatatypes.NVARCHAR:
                  datatypeName = "NVARCHAR";
                  parameters = Parameters.LENGTH;
                  break;
               case TsSybaseDatatypes.UNKNOWN:
                  // UNKNOWN types are rejected with an AssertionError whose message names the type
                  // in English.
                  throw new AssertionError(new LocalizableString(ResourceKey.JDBCSybaseConnection_notSupported, datatype.getName()).getEnglishString());
               case TsSybaseDatatypes.MONEY:
                  datatypeName = "MONEY";
                  parameters = Parameters.NONE;
                  break;
               case TsSybaseDatatypes.SMALLDATETIME:
                  datatypeName = "SMALLDATETIME";
                  parameters = Parameters.NONE;
                  break;
               case TsSybaseDatatypes.SMALLMONEY:
                  datatypeName = "SMALLMONEY";
                  parameters = Parameters.NONE;
                  break;
               case TsSybaseDatatypes.ROWVERSION:
                  // ROWVERSION is emitted as the keyword timestamp, in lower case unlike the other
                  // keywords.
                  datatypeName="timestamp";
                  parameters = Parameters.NONE;
                  break;
               // For BIGINT, INT, SMALLINT and TINYINT identities, IDENTITY is part of the keyword
               // itself and no size is written.
               case TsSybaseDatatypes.BIGINT_IDENTITY:
                  datatypeName = "BIGINT IDENTITY";
                  parameters = Parameters.NONE;
                  isIdentity = true;
                  break;
               case TsSybaseDatatypes.INT_IDENTITY:
                  datatypeName = "INT IDENTITY";
                  parameters = Parameters.NONE;
                  isIdentity = true;
                  break;
               // NUMERIC_IDENTITY is the only identity type using LENGTH, so IDENTITY is appended
               // after the size. A length of 10 gives "NUMERIC( 10) IDENTITY ", and a length of 0
               // gives "NUMERIC IDENTITY ".
               case TsSybaseDatatypes.NUMERIC_IDENTITY:
                  datatypeName = "NUMERIC";
                  parameters = Parameters.LENGTH;
                  isIdentity = true;
                  break;
               case TsSybaseDatatypes.SMALLINT_IDENTITY:
                  datatypeName = "SMALLINT IDENTITY";
                  parameters = Parameters.NONE;
                  isIdentity = true;
                  break;
               case TsSybaseDatatypes.TINYINT_IDENTITY:
                  datatypeName = "TINYINT IDENTITY";
                  parameters = Parameters.NONE;
                  isIdentity = true;
                  break;
               case TsSybaseDatatypes.DATE:
                  datatypeName = "DATE";
                  parameters = Parameters.NONE;
                  break;
               case TsSybaseDatatypes.TIME:
                  datatypeName = "TIME";
                  parameters = Parameters.NONE;
                  break;
               case TsSybaseDatatypes.UNICHAR:
                  datatypeName = "UNICHAR";
                  parameters = Parameters.LENGTH;
                  break;
               case TsSybaseDatatypes.UNIVARCHAR:
                  datatypeName = "UNIVARCHAR";
                  parameters = Parameters.LENGTH;
                  break;
               case TsSybaseDatatypes.SMALL_FLOAT:
                  // created as a 4-byte FLOAT
                  datatypeName = "FLOAT";
                  // Writes 4 into the caller's ColumnInfo, so the LENGTH branch emits "FLOAT( 4)",
                  // and the caller sees the changed length after this method returns.
                  currColInfo.setLenPrc(4);
                  parameters = Parameters.LENGTH;
                  break;
               case TsSybaseDatatypes.BIGDATETIME:
                  datatypeName = "BIGDATETIME";
                  parameters = Parameters.NONE;
                  break;
               case TsSybaseDatatypes.BIGTIME:
                  datatypeName = "BIGTIME";
                  parameters = Parameters.NONE;
                  break;
               // Any id not listed above stops table creation with an AssertionError.
               default:
                   throw new AssertionError();
            }

            // apply parameters of datatypes (precision, scale, length)
            switch (parameters)
            {
                // A zero length drops the parentheses entirely, so a CHAR of length 0 is written
                // as plain CHAR.
                case Parameters.LENGTH:
                    sqlColStr += datatypeName;
                    int len = currColInfo.getLenPrc();
                    if (len != 0)
                    {
                        sqlColStr += "( " +  len + ")";
                    }
                    // isIdentity only reaches output here; identity types that use NONE already
                    // carry IDENTITY in their keyword.
                    if (isIdentity)
                    {
                        sqlColStr += " IDENTITY ";
                    }
                    break;
                case Parameters.NONE:
                    sqlColStr += datatypeName;
                    break;
                // Precision and scale are written even when zero, for example "DECIMAL( 0, 0)".
                case Parameters.PREC_SCALE:
                    sqlColStr += datatypeName;
                    sqlColStr += "( " + currColInfo.getLenPrc() + ", " + currColInfo.getScale() + ")";
                    break;
                default:
                    throw new AssertionError();
            }
            // apply nullable constraint
            if (currColInfo.getNullable() == 'N')
            {
                sqlColStr += " NOT NULL";
            }
        }
        // Closes the column list and ends the CREATE TABLE with a semicolon; the ALTER TABLE text
        // is appended directly after it, with no separator and no closing semicolon.
        sqlColStr += ");";
        // Now to add the primary key constraint
        if (p_KeyColumns.size() > 0)
        {
            // When keys exist, p_KeyName must be non-null. An empty name gives an unnamed PRIMARY
            // KEY, and any other name becomes an escaped CONSTRAINT name.
            if (p_KeyName.length() == 0)
            {
                keyConstraint = "ALTER TABLE " + fullTableName
                        + " ADD PRIMARY KEY (";
            }
            else
            {
                keyConstraint = "ALTER TABLE " + fullTableName + " ADD CONSTRAINT " + DbUtils.escape(p_KeyName, customerDatabaseParams.getName())
                                + " PRIMARY KEY (";
            }
            firstTime = true;
            // Key columns are escaped and comma-joined in list order, so the key order is the
            // caller's order.
            for( String keyColumn : p_KeyColumns )
            {
                if (firstTime == false)
                {
                    keyConstraint += ",";
                }
                else
                {
                    firstTime = false;
                }
                String columnName = keyColumn;
                keyConstraint += DbUtils.escape(columnName, customerDatabaseParams.getName());
            }
            keyConstraint += ")";
        }
        sqlStmt += sqlColStr + keyConstraint;
        return(sqlStmt);
    }

    /**
     * Commits, closes, then clears the connection field, in that order, so pending work is saved
     * before the handle goes away.
     */
    @Override
    public void disconnect() throws AgentException
    {
        AgentException commitExc = null;
        try
        {               
            // A failed commit is held back so that closing the connection is still attempted,
            // then rethrown.
            try
            {
                commit();
            }
            catch( AgentException exc ) { commitExc = exc; }
        
            // A failure here is wrapped as a disconnect error and thrown; if the commit had also
            // failed, this disconnect error is the one the caller sees.
            DbUtils.closeConnection( connection );
        }
        catch( Exception exc )
        {
            throw new AgentException( new LocalizableString( ResourceKey.Agentmsgresources_jdbc_disconnect_error, 
                                                             TSUtils.getLocalizableExceptionMessage( exc ) ), exc );
        }
        finally
        {
            // The field is cleared even when closing fails, so later commit and rollback calls
            // become no-ops.
            connection = null;
        }
        // A commit failure is thrown only after the close step has run without error.
        if( commitExc != null )
        {
            throw commitExc;
        }
    }
    /**
     * execSQLStatement - This function takes in an SQL string with hostvariables if required.
     *                         The string is split at ':' characters; every second token is
     *                         taken as the name of a hostvariable and replaced by a parameter
     *                         marker. The names refer to fields of the AgentMessage.
     *                         Prepared statements are cached per SQL string.
     * @param p_SQL SQL Statement with hostvariables
     * @param p_Param Agent Message containing the values of the host variables
     * @return AgentMessage Array Each element of array corresponds to one row
     */
    @Override
    public ArrayList execSQLStatement(String p_SQL, AgentMessage p_Param) throws AgentException
    {
        // Holds the host-variable names at first; further down it is replaced by the list of row
        // messages.
        ArrayList result = new ArrayList();
        // Counts tokens from 1: odd tokens are SQL text and even tokens are variable names. For
        // example, select * from t where a = :x: and b = :y gives the text select * from t where a
        // =  ?  and b =  ?  with names [x, y].
        int i = 1;
        String statement = "";
        PreparedStatement selectStmt;
        if (statements.containsKey(p_SQL) == false)
        {
            // StringTokenizer skips empty tokens, so "::" acts as one delimiter and a leading
            // colon is ignored. A trailing name needs no closing colon.
            StringTokenizer tokenizer = new StringTokenizer(p_SQL, ":");
            while (tokenizer.hasMoreTokens())
            {
                String token = tokenizer.nextToken();
                if (i%2 != 0)
                {
                    statement += token;
                }
                else
                {
                    // assume this is the hostVariable
                    result.add(token);
                    // Each marker is padded with spaces so it cannot run into the neighbouring SQL
                    // text.
                    statement = statement + " ? ";
                }
                i++;
            }
            try
            {
                selectStmt = connection.prepareStatement(statement);
                // The query timeout is applied once, when the statement is prepared, and the
                // cached statement keeps it for later calls.
                TSUtils.setQueryTimeOut( selectStmt );
            }
            catch(SQLException exc)
            {
                throw new AgentException( new LocalizableString( ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, 
                                                                 new Object[]{statement},
                                                                 TSUtils.getLocalizableExceptionMessage( exc ) ), exc );
            }
            // The cache entry is a list of names, prepared statement and rewritten SQL, in that
            // order; the reads in the else branch rely on these positions.
            ArrayList storObj = new ArrayList();
            storObj.add(result);
            storObj.add(selectStmt);
            storObj.add(statement);
            statements.put(p_SQL, storObj);
        }
        else
        {
            ArrayList storObj = (ArrayList)statements.get(p_SQL);
            result = (ArrayList)storObj.get(0);
            selectStmt = (PreparedStatement)storObj.get(1);
            statement = (String)storObj.get(2);
        }

        // Walks the names in marker order; i is the 1-based JDBC parameter index of the current
        // marker.
        Enumeration e = Collections.enumeration( result );
        String token;
        i = 1;
        // With a null p_Param no values are bound at all.
        while (e.hasMoreElements() && p_Param != null)
        {
            token = (String)e.nextElement();
            // Names are trimmed, so spaces around a name between colons do not stop it matching a
            // field of p_Param.
            token = token.trim();

            // A name missing from p_Param binds nothing but still advances i, so every value
            // binds to the marker of its own name.
            if (p_Param.contains(token) )
            {
                try
                {

                    // setObject leaves the SQL type to the driver, inferred from the Java type of
                    // the value.
                    selectStmt.setObject(i, p_Param.get(token) );
                }
                catch(SQLException exc)
                {
                    throw new AgentException( new LocalizableString( ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, 
                                                                     new Object[]{(token + " ?")},
                                                                     TSUtils.getLocalizableExceptionMessage( exc ) ), exc );
                }
            }
            i++;
        } // while()

        ResultSet resultSet = null;
        try
        {
            // Only executeQuery is used, so the SQL must return a result set.
            resultSet = selectStmt.executeQuery();
            ResultSetMetaData resultSetMD = resultSet.getMetaData();
            int colCount = resultSetMD.getColumnCount();

            String[] colNames = new String[colCount];

            // The template message is built once with every column's label and JDBC type, so rows
            // differ only in their values.
            AgentMessage msgTemplate = new AgentMessage();
            result = new ArrayList();

            for( i = 0; i < colCount; i++ )
            {
                // Uses the column label, so an alias in the SQL becomes the field name; JDBC
                // column indexes start at 1.
                colNames[i] = resultSetMD.getColumnLabel( i + 1 );
                msgTemplate.addField( colNames[i], resultSetMD.getColumnType( i + 1 ), null );
            }

            while( resultSet.next() )
            {
                // clone the template message for each row
                AgentMessage msg;
                try
                {
                   // Cloning the template gives each row its own message with the same field
                   // layout.
                   msg = (AgentMessage)msgTemplate.clone();
                }
                catch( CloneNotSupportedException exc )
                {
                   throw new AgentException(new LocalizableString(ResourceKey.DBMetadataLayer_clone_not_support, TSUtils.getLocalizableExceptionMessage(exc)), exc);
                }

                for( i = 0; i < colCount; i++ )
                {
                    // Values are stored under the same labels used to build the template, read
                    // with getObject in column order.
                    msg.set( colNames[i],  resultSet.getObject( i + 1) );
                }
                result.add(msg);
            } // while(resultSet.next())

            // reset the parameters of the cached statement
            selectStmt.clearParameters();
            return(result);
        }
        catch(SQLException exc)
        {
            throw new AgentException( new LocalizableString( ResourceKey.Agentmsgresources_jdbc_sql_execute_error, 
                                                             new Object[]{statement},
                                                             TSUtils.getLocalizableExceptionMessage( exc ) ), exc);
        }
        finally
        {
            // The result set is closed on every path, while the prepared statement stays open in
            // the cache for reuse.
            DbUtils.closeResultSet( resultSet );
        }
    } // execSQLStatement(String p_SQL, AgentMessage p_Param)

    /**
     * Like commit, this is a no-op once disconnect has cleared the connection.
     */
    @Override
    public void rollback() throws AgentException
    {
        try
        {
            if( connection != null )
            {
                connection.rollback();
            }
        }
        catch( SQLException exc )
        {
            throw new AgentException( new LocalizableString( ResourceKey.Agentmsgresources_jdbc_rollback_error, TSUtils.getLocalizableExceptionMessage( exc ) ),
                                      exc );
        }
    }
}
