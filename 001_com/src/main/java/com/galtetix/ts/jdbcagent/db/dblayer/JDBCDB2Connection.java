/*
 * Gives DB2 connections their shared JDBC behaviour: commit, rollback and disconnect act on the
 * inherited connection, and execSQLStatement runs queries written with :NAME: markers. For each
 * new SQL text, the markers become ? placeholders. The statement is prepared once and kept in the
 * statements map under that original text, along with the marker names and the rewritten SQL.
 * Later calls reuse that entry, bind values by name from an AgentMessage, and return each row as
 * its own AgentMessage. Every SQLException is wrapped in an AgentException with a localizable
 * message and keeps the original as its cause.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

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
 * Subclasses must supply createSQLStatement, the table-creation DDL for their DB2 flavour.
 */
public abstract class JDBCDB2Connection extends CustomerDbConnectionLayer
{
    
    public JDBCDB2Connection(CustomerDatabaseParams customerDatabaseParams) throws AgentException
    {
        super(customerDatabaseParams);
    }
    
    public JDBCDB2Connection(CustomerDatabaseParams customerDatabaseParams, Connection connection) throws AgentException
    {
        super(customerDatabaseParams, connection);
    }
    
    /**
     * Does nothing while connection is null, for example after disconnect has cleared it.
     */
    public void commit() throws AgentException
    {
        try
        {
            if ( connection != null )
            {
                connection.commit();
            }
        }
        catch ( SQLException sqlExc )
        {
            throw new AgentException(new LocalizableString(
                                                           ResourceKey.Agentmsgresources_jdbc_commit_error,
                                                           TSUtils.getLocalizableExceptionMessage(sqlExc)),
                                     sqlExc);
        }
    }
    
    
    
    /**
     * Commits, then closes, then clears the connection. A close failure is thrown at once and the
     * held commit failure is lost with it, so the commit failure is rethrown only when close
     * succeeded.
     */
    public void disconnect() throws AgentException
    {
        AgentException commitExc = null;
        try
        {
            try
            {
                // A failed commit is held back so that close is still attempted, then rethrown.
                commit();
            }
            catch ( AgentException exc )
            {
                commitExc = exc;
            }
            if ( connection != null )
            {
                connection.close();
            }
        }
        catch ( Exception exc )
        {
            throw new AgentException(new LocalizableString(
                                                           ResourceKey.Agentmsgresources_jdbc_disconnect_error,
                                                           TSUtils.getLocalizableExceptionMessage(exc)),
                                     exc);
        }
        finally
        {
            // Runs even when close fails, so later commit, rollback and disconnect calls skip the
            // dropped connection.
            connection = null;
        }
        if ( commitExc != null )
        {
            throw commitExc;
        }
    }

    /**
     * Executes a query whose parameters are written as :NAME: and returns one message per row.
     * Prepared statements are cached by the original SQL text.
     *
     * @param p_SQL
     * @param p_Param
     * @return
     * @throws AgentException
     * 
     */
    public ArrayList execSQLStatement(String p_SQL, AgentMessage p_Param) throws AgentException
    {
        // Holds the marker names while the statement is being set up; a new list of row messages
        // replaces it before rows are read.
        ArrayList result = new ArrayList();
        // Counts tokens split on ':'. Odd tokens are SQL text and even tokens are names. For
        // "SELECT X FROM T WHERE A = :P1: AND B = :P2:" the names are [P1, P2] and the statement
        // becomes "SELECT X FROM T WHERE A =  ?  AND B =  ? ". Any colon counts as a delimiter,
        // and empty tokens are skipped, so a leading colon or "::" shifts which tokens are read as
        // names.
        int i = 1;
        PreparedStatement selectStmt;
        String statement = "";
        // The cache key is the text before rewriting, so the same SQL with different spacing is
        // parsed and prepared again.
        if ( statements.containsKey(p_SQL) == false )
        {
            StringTokenizer tokenizer = new StringTokenizer(p_SQL, ":");
            while ( tokenizer.hasMoreTokens() )
            {
                String token = tokenizer.nextToken();
                if ( ((i % 2) != 0) )
                {
                    statement += token;
                }
                else
                {
                    result.add(token);
                    statement += " ? ";
                }
                i++;
            }
            try
            {
                selectStmt = connection.prepareStatement(statement);
                // The timeout is set once at preparation and stays with the cached statement for
                // every reuse.
                TSUtils.setQueryTimeOut(selectStmt);
            }
            catch ( SQLException exc )
            {
                throw new AgentException(new LocalizableString(
                                                               ResourceKey.Agentmsgresources_jdbc_sql_prepare_error,
                                                               new Object[] { statement },
                                                               TSUtils.getLocalizableExceptionMessage(exc)),
                                         exc);
            }
            // The entry layout is names, then statement, then rewritten SQL; the cache-hit branch
            // reads them back by the same positions 0, 1 and 2.
            ArrayList storObj = new ArrayList();
            storObj.add(result);
            storObj.add(selectStmt);
            storObj.add(statement);
            // Stored only after prepareStatement succeeds, so a failed preparation leaves nothing
            // cached and is attempted again on the next call.
            statements.put(p_SQL, storObj);
        }
        else
        {
            ArrayList storObj = (ArrayList) statements.get(p_SQL);
            result = (ArrayList) storObj.get(0);
            selectStmt = (PreparedStatement) storObj.get(1);
            statement = (String) storObj.get(2);
        }
        // Names are bound in marker order. The placeholder index advances for every name, so a
        // name missing from p_Param binds nothing and each value stays at its own placeholder. A
        // null p_Param binds nothing.
        Enumeration e = Collections.enumeration(result);
        // JDBC placeholders are numbered from 1.
        i = 1;
        while ( e.hasMoreElements() && (p_Param != null) )
        {
            String token = (String) e.nextElement();
            // Trims the spaces the tokenizer leaves around a name, so ": P1 :" looks up "P1".
            token=token.trim();
            if ( p_Param.contains(token) )
            {
                try
                {
                    Object param = p_Param.get(token);
					// Strings that contain a space are bound with setString; all other values,
					// including Strings without spaces, go through setObject and are mapped by
					// their Java type.
					if (param instanceof String  && ((String)param).contains(" "))
						selectStmt.setString(i, (String) param);
					else
						selectStmt.setObject(i, param);
                }
                catch ( SQLException exc )
                {
                    throw new AgentException(new LocalizableString(
                                                                   ResourceKey.Agentmsgresources_jdbc_sql_prepare_error,
                                                                   new Object[] { token + " ?" },
                                                                   TSUtils.getLocalizableExceptionMessage(exc)),
                                             exc);
                }
            }
            i++;
        }
        ResultSet resultSet = null;
        try
        {
			// The result set's own column names and JDBC types define the fields of every row
			// message.
			resultSet = selectStmt.executeQuery();
			ResultSetMetaData resultSetMD = resultSet.getMetaData();
            int colCount = resultSetMD.getColumnCount();
            String colNames[] = new String[colCount];
            // A template with every column set to null is cloned once per row, so each row gets
            // its own message with the same fields.
            AgentMessage msgTemplate = new AgentMessage();
            // Only the local variable is replaced; the cached name list stays untouched for later
            // calls.
            result = new ArrayList();
            for ( i = 0; i < colCount; i++ )
            {
                colNames[i] = resultSetMD.getColumnName(i + 1);
                msgTemplate.addField(colNames[i], resultSetMD.getColumnType(i + 1), null);
            }
            AgentMessage msg;
            while ( resultSet.next() )
            {
                try
                {
                    msg = (AgentMessage) msgTemplate.clone();
                }
                catch ( CloneNotSupportedException exc )
                {
                    throw new AgentException(new LocalizableString(
                                                                   ResourceKey.DBMetadataLayer_clone_not_support,
                                                                   TSUtils.getLocalizableExceptionMessage(exc)),
                                             exc);
                }
                for ( i = 0; i < colCount; i++ )
                {
                    // A row adds one message, and a query with no rows returns an empty list.
                    msg.set(colNames[i], resultSet.getObject(i + 1));
                }
                result.add(msg);
            }
            // Clears bound values from the cached statement after the rows are read; this step is
            // skipped when an SQLException is thrown.
            selectStmt.clearParameters();
        }
        catch ( SQLException exc )
        {
            throw new AgentException(new LocalizableString(
                                                           ResourceKey.Agentmsgresources_jdbc_sql_execute_error,
                                                           new Object[] { statement },
                                                           TSUtils.getLocalizableExceptionMessage(exc)),
                                     exc);
		}
		finally
		{
			// The result set is closed on every path, but the statement stays open because the
			// cache keeps it.
			DbUtils.closeResultSet(resultSet);
		}
        return result;
    }
    
    /**
     * Mirrors commit: it does nothing on a null connection and wraps failures with the rollback
     * key.
     */
    public void rollback() throws AgentException
    {
        try
        {
            if ( connection != null )
            {
                connection.rollback();
            }
        }
        catch ( SQLException sqlExc )
        {
            throw new AgentException(new LocalizableString(
                                                           ResourceKey.Agentmsgresources_jdbc_rollback_error,
                                                           TSUtils.getLocalizableExceptionMessage(sqlExc)),
                                     sqlExc);
        }
    }
    
    /**
     * Plain int codes 0 to 3, reachable from subclasses through protected access.
     */
    protected static class Parameters
    {
        protected static final int NONE = 0;
        protected static final int LENGTH = 1;
        protected static final int PREC_SCALE = 2;
        protected static final int LENGTH_SCALE = 3;
    }

	/**
	 * Each concrete DB2 flavour decides how, or whether, it builds CREATE TABLE text from the
	 * column and key lists.
	 */
	public abstract String createSQLStatement(String schemaName, String tableName, ArrayList<ColumnInfo> colInfo,
			ArrayList<String> keyColumns, String indexName, String tableSpaceName, boolean isTemporary)
			throws AgentException ;
}
