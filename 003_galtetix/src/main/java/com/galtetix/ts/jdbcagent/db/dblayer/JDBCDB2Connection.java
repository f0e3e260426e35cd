/*
 * Shared base for DB2 JDBC connections. It wraps commit, rollback and close of the inherited
 * connection, turning SQLExceptions into AgentExceptions, and it runs queries written with
 * colon-delimited named parameters. execSQLStatement rewrites such SQL into a PreparedStatement
 * and caches it in the inherited statements map, keyed by the original text. It then binds values
 * by name from an AgentMessage and returns each row as an AgentMessage. Subclasses supply
 * createSQLStatement. After disconnect the connection field is null, so commit and rollback then
 * do nothing.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.AgentMessage;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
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

public abstract class JDBCDB2Connection extends CustomerDbConnectionLayer {

  /**
   * Codes 0 to 3 for how a type takes arguments: none, a length, precision and scale, or length
   * and scale; they are protected so subclasses can reach them.
   */
  protected static class Parameters {
    protected static final int NONE = 0;
    protected static final int LENGTH = 1;
    protected static final int PREC_SCALE = 2;
    protected static final int LENGTH_SCALE = 3;
  }

  public JDBCDB2Connection(CustomerDatabaseParams customerDatabaseParams) throws AgentException {
    super(customerDatabaseParams);
  }

  public JDBCDB2Connection(CustomerDatabaseParams customerDatabaseParams, Connection conn) throws AgentException {
    super(customerDatabaseParams, conn);
  }

  /**
   * Does nothing when connection is null, as it is after disconnect; a failed commit is rethrown
   * as an AgentException that carries the driver's message.
   */
  public void commit() throws AgentException {
    try {
      if (connection != null)
        connection.commit();
    } catch (SQLException e) {
      throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_commit_error,
          TSUtils.getLocalizableExceptionMessage(e)), e);
    }
  }

  public abstract String createSQLStatement(String schemaName,
	      String tableName, ArrayList<ColumnInfo> colInfo,
	      ArrayList<String> keyColumns, String indexName, String tableSpaceName,
	      boolean isTemporary) throws AgentException;

  /**
   * A commit failure is held back so the close still runs, then rethrown. connection is nulled
   * even if close throws, so a second call does nothing.
   */
  public void disconnect() throws AgentException
  {
    AgentException commitExc = null;
    try {
      try { commit(); } catch(AgentException aExc) { commitExc = aExc; }

      if (connection != null)
        connection.close();
    } catch (Exception e) {
      throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_disconnect_error,
          TSUtils.getLocalizableExceptionMessage(e)), e);
    } finally {
      connection = null;
    }
    // Reached only when close succeeded or connection was already null; if close throws, the catch
    // above throws its own AgentException and a held commit error is not rethrown.
    if (commitExc != null)
      throw commitExc;
  }

  /**
   * execSQLStatement -    execute a SQL statement.
   *    
   * SQL statement can accept parameters as follows:
   *  ":PARAMNAME:" will retrieve PARAMNAME from p_Param, 
   *                PARAMNAME must be a column name in p_Param
   *
   * @param p_SQL String   
   * @param p_Param AgentMessage
   * 
   * @returns ArrayList
   */

  public ArrayList execSQLStatement(String p_SQL, AgentMessage p_Param) throws AgentException{
    // Holds the parameter names parsed from the SQL until the query runs, then is replaced by the
    // list of row messages.
    ArrayList result = new ArrayList();
    Object param;
    int i = 1;
    PreparedStatement selectStmt;
    String statement = "", token;

    //check if prepared statement exist already
    if ( !statements.containsKey(p_SQL)) {

      //tokenize statament string since prepareStatement doesn't accept params
      StringTokenizer tokenizer = new StringTokenizer(p_SQL, ":");

      // Odd tokens are SQL text and even tokens are parameter names. For example, "SELECT N FROM T
      // WHERE A = :X: AND B = :Y:" gives the statement "SELECT N FROM T WHERE A =  ?  AND B =  ? "
      // and the names [X, Y]. StringTokenizer drops empty tokens, so SQL that starts with a colon,
      // uses "::", or has a colon inside a literal shifts this pairing.
      while(tokenizer.hasMoreTokens()) {
        token = tokenizer.nextToken();
        if((i % 2) != 0) {
          statement += token;
        } else {
          result.add(token);
          statement +=" ? ";
        }
        i++;
      }

      //now ready to prepare statement
      try {
        selectStmt = connection.prepareStatement(statement);
        TSUtils.setQueryTimeOut(selectStmt);
     } catch (SQLException exc) {
        throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error,
            new Object[] {statement}, TSUtils.getLocalizableExceptionMessage(exc)), exc);
      }

      //store statement in hash tab
      ArrayList storObj = new ArrayList();
      // The cache entry layout is fixed by position: 0 is the name list, 1 the PreparedStatement
      // and 2 the rewritten SQL. The else branch reads them back by the same indices, so this
      // order must not change.
      storObj.add(result);
      storObj.add(selectStmt);
      storObj.add(statement);
      statements.put(p_SQL, storObj);
    } else {
      //prepared statement already exists
      ArrayList storObj = (ArrayList)statements.get(p_SQL);
      result = (ArrayList)storObj.get(0);
      selectStmt = (PreparedStatement)storObj.get(1);
      statement = (String)storObj.get(2);
    }

    //set parameters for prepared statement
    Enumeration e = Collections.enumeration(result);
    // Restarts at 1 because JDBC parameter indices are 1-based and i was used above as the token
    // counter.
    i = 1;
    // When p_Param is null, no parameter is bound. Names are trimmed before lookup, so ": X :"
    // finds the same field as ":X:".
    while((e.hasMoreElements()) && (p_Param != null)) {
        token = (String)e.nextElement();
        token = token.trim();
        if(p_Param.contains(token)) {
            try {
                param = p_Param.get(token);
                //have problems with setObjects when we set database names like "Test mydb"
                if((param instanceof String) && (((String)param).contains(" "))) {
                    selectStmt.setString(i, (String)param);
                } else {
                    selectStmt.setObject(i, param);
                }
            } catch (SQLException exc) {
                throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error,
                    new Object[] {token+" ?"}, TSUtils.getLocalizableExceptionMessage(exc)), exc);
         }
        // Advances only for names that p_Param contains, so each placeholder takes the value of
        // the next name found; a missing name leaves its slot to the following value.
        i++;
        }
    }

    try {
      ResultSet resultSet = selectStmt.executeQuery();
      ResultSetMetaData resultSetMD = resultSet.getMetaData();
      int colCount = resultSetMD.getColumnCount();
      String[] colNames = new String[colCount];
      AgentMessage msgTemplate = new AgentMessage();
      AgentMessage msg;
      // Must be a new list: the old one is the cached name list, and adding rows to it would alter
      // the entry stored in statements for later calls.
      result = new ArrayList();
      // Column names and types are read from the result set metadata once. The template is then
      // cloned for each row, so every row message has the same fields; an empty result gives an
      // empty list.
      for (i = 0; i < colCount; i++) {
        colNames[i] = resultSetMD.getColumnName(i + 1);
        msgTemplate.addField(colNames[i], resultSetMD.getColumnType(i + 1), null);
      }
      while (resultSet.next()) {
        try {
          msg = (AgentMessage) msgTemplate.clone();
        } catch (CloneNotSupportedException exc) {
          throw new AgentException(new LocalizableString(ResourceKey.DBMetadataLayer_clone_not_support,
              TSUtils.getLocalizableExceptionMessage(exc)), exc);
        }
        for (i = 0; i < colCount; i++) {
          msg.set(colNames[i], resultSet.getObject(i + 1));
        }
        result.add(msg);
      }
      resultSet.close();
      // Clears the bindings because the PreparedStatement is cached and reused; otherwise a later
      // call could run with values left over from this one.
      selectStmt.clearParameters();
    } catch (SQLException exc) {
    throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_execute_error,
        new Object[] {statement}, TSUtils.getLocalizableExceptionMessage(exc)), exc);
    }
    return result;
  }

  /**
   * Uses the same null guard and wrapping as commit, with the rollback resource key.
   */
  public void rollback() throws AgentException {
    try {
      if (connection != null)
        connection.rollback();
    } catch (SQLException e) {
      throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_rollback_error,
          TSUtils.getLocalizableExceptionMessage(e)), e);
    }
  }

}
