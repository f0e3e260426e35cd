/*
 * Adapts the customer database layer to Informix: it builds an Informix metadata layer when
 * constructed, turns registry datatypes into Informix column types for table creation, and runs
 * parameterised queries. createSQLStatement returns one string that holds a CREATE TABLE statement
 * followed by an ALTER TABLE that adds the primary key. execSQLStatement rewrites :name: markers
 * into JDBC placeholders, caches each prepared statement by its SQL text in the inherited
 * statements map, and returns each row as an AgentMessage. commit, rollback and disconnect act on
 * the inherited connection and ignore specific vendor error codes; disconnect commits before it
 * closes.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsInformixDatatypes;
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
import java.util.Iterator;
import java.util.StringTokenizer;

/**************************************************
 * JDBCIDSConnection
 **************************************************/
public class JDBCIDSConnection extends CustomerDbConnectionLayer
{
  /**************************************************
   * Constructor.
   **************************************************/
   public JDBCIDSConnection
      (
      CustomerDatabaseParams p_CustDbParams
      )
      throws AgentException
      {
      super(p_CustDbParams);

      // The metadata layer is given this connection object; any exception from building it is
      // wrapped in an AgentException that carries the metadata-get resource key and the localized
      // cause.
      try
      {
      this.metadata = new JDBCIDSMetadataLayer(this);
      }
      catch (Exception exc)
      {
      throw new AgentException(
         new LocalizableString(
            ResourceKey.Agentmsgresources_jdbc_metadata_get,
            TSUtils.getLocalizableExceptionMessage(exc)),
         exc);
      }
      }

  /**************************************************
   * Constructor.
   **************************************************/
   public JDBCIDSConnection
      (
      CustomerDatabaseParams p_CustDbParams,
      Connection p_Connection
      )
      throws AgentException
      {
      // Works like the other constructor, but passes an existing Connection to the base class
      // along with the parameters.
      super(p_CustDbParams, p_Connection);

      try
      {
      // Built only after the base constructor has run, so the layer receives an object whose
      // inherited fields are already initialised.
      this.metadata = new JDBCIDSMetadataLayer(this);
      }
      catch (Exception exc)
      {
      throw new AgentException(
         new LocalizableString(
            ResourceKey.Agentmsgresources_jdbc_metadata_get,
            TSUtils.getLocalizableExceptionMessage(exc)),
         exc);
      }
      }

  /**************************************************
   * This method commits all changes made to the database
   **************************************************/
  public void commit() throws AgentException
  {
    try
    {
      // A null connection makes commit a no-op rather than an error.
      if (this.connection != null)
      {
        this.connection.commit();
      }
    }
    catch (SQLException exc)
    {
      // Error code -255 is ignored.
      if (exc.getErrorCode() != -255)
      {
        // Any other vendor error code is wrapped with the commit-error key; the ignored code lets
        // commit return normally.
        throw new AgentException(
            new LocalizableString(ResourceKey.Agentmsgresources_jdbc_commit_error,
                TSUtils.getLocalizableExceptionMessage(exc)), exc);
      }
    }
  }

  /**
   * Codes that tell createSQLStatement which size clause follows a type name: none, a single
   * length, or precision and scale.
   */
  protected static class Parameters {
    protected static final int NONE = 0;
    protected static final int LENGTH = 1;
    protected static final int PREC_SCALE = 2;
  }

  /**************************************************
   * This method formats the create table statement for Informix.
   **************************************************/
   public String createSQLStatement
      (
      String p_SchemaName, // Schema name of the table.
      String p_TableName, // Name of the table.
      ArrayList<ColumnInfo> p_ColInfo, // Contains all columns.
      // Each element is an instance of ColumnInfo.
      ArrayList<String> p_KeyColumns, // Key columns of the table.
      String p_PrimaryName, // Constraint name; the table name is used if empty.
      String p_TableSpaceDesc, // Name of the table space to store the table in.
      boolean p_TempTable // Not used
      )
      throws AgentException
      {
      // Example with schema s, table t, column id INT marked 'N', column name VARCHAR of length
      // 20, key [id], empty primary name and blank table space: the escaped form of "CREATE TABLE
      // s.t( id INTEGER  NOT NULL,name VARCHAR( 20) );ALTER TABLE s.t ADD CONSTRAINT PRIMARY KEY
      // (id) CONSTRAINT t".
      String sqlStmt = "CREATE TABLE ";

      // Add schema prefix to table name.
      String fullTableName = "";
      // A null or empty schema gives an unqualified name; otherwise the escaped schema and a dot
      // come first. fullTableName is reused in the ALTER TABLE below.
      if (p_SchemaName != null && p_SchemaName.length() > 0)
      {
         fullTableName = DbUtils.escape(p_SchemaName, this.customerDatabaseParams.getName()) + '.';
      }
      fullTableName += DbUtils.escape(p_TableName, this.customerDatabaseParams.getName());

      sqlStmt += fullTableName + "( ";

      String sqlColStr = "";
      String keyConstraint = "";
      // firstTime puts a comma before every column except the first; it is reset and reused for
      // the key column list.
      boolean firstTime = true;

      Iterator iter = p_ColInfo.iterator();
      while(iter.hasNext()) {
         ColumnInfo currColInfo = (ColumnInfo)(iter.next());
         String c_Column = currColInfo.getName();
         String c_Datatype = currColInfo.getDataType();

         // Find the datatype.
         TsDatatype c_DatatypeId = TsDatatypeRegistry.getDatatypeByName(c_Datatype);
         assert (c_DatatypeId != null);

         if (!firstTime)
         {
            sqlColStr += ",";
         }
         else
         {
            firstTime = false;
         }
         sqlColStr += DbUtils.escape(c_Column, this.customerDatabaseParams.getName()) + " ";

        String datatypeNamePrefix;
        String datatypeNamePostfix;
        int parameters;
        // Each supported id maps to an Informix type name and a parameter kind. The postfix is
        // always empty here but is still appended after a blank, so every type is followed by a
        // trailing space.
        switch(c_DatatypeId.getId()) {
          case TsInformixDatatypes.CHAR:
            datatypeNamePrefix = "CHAR";
            datatypeNamePostfix = "";
            parameters = Parameters.LENGTH;
            break;
          case TsInformixDatatypes.VARCHAR:
            datatypeNamePrefix = "VARCHAR";
            datatypeNamePostfix = "";
            parameters = Parameters.LENGTH;
            break;
          case TsInformixDatatypes.LONGVARCHAR:
            datatypeNamePrefix = "LVARCHAR";
            datatypeNamePostfix = "";
            parameters = Parameters.LENGTH;
            break;
          case TsInformixDatatypes.NCHAR:
            datatypeNamePrefix = "NCHAR";
            datatypeNamePostfix = "";
            parameters = Parameters.LENGTH;
            break;
          case TsInformixDatatypes.NVARCHAR:
            datatypeNamePrefix = "NVARCHAR";
            datatypeNamePostfix = "";
            parameters = Parameters.LENGTH;
            break;
          case TsInformixDatatypes.TEXT:
            datatypeNamePrefix = "TEXT";
            datatypeNamePostfix = "";
            parameters = Parameters.NONE;
            break;
          case TsInformixDatatypes.INT:
            datatypeNamePrefix = "INTEGER";
            datatypeNamePostfix = "";
            parameters = Parameters.NONE;
            break;
          case TsInformixDatatypes.SERIAL:
            datatypeNamePrefix = "SERIAL";
            datatypeNamePostfix = "";
            parameters = Parameters.NONE;
            break;
          case TsInformixDatatypes.SMALLINT:
            datatypeNamePrefix = "SMALLINT";
            datatypeNamePostfix = "";
            parameters = Parameters.NONE;
            break;
          case TsInformixDatatypes.INT8:
            datatypeNamePrefix = "INT8";
            datatypeNamePostfix = "";
            parameters = Parameters.NONE;
            break;
          case TsInformixDatatypes.SERIAL8:
            datatypeNamePrefix = "SERIAL8";
            datatypeNamePostfix = "";
            parameters = Parameters.NONE;
            break;
          case TsInformixDatatypes.DECIMAL:
            datatypeNamePrefix = "DECIMAL";
            datatypeNamePostfix = "";
            parameters = Parameters.PREC_SCALE;
            break;
          case TsInformixDatatypes.MONEY:
            datatypeNamePrefix = "MONEY";
            datatypeNamePostfix = "";
            parameters = Parameters.PREC_SCALE;
            break;
          case TsInformixDatatypes.NUMERIC:
            datatypeNamePrefix = "NUMERIC";
            datatypeNamePostfix = "";
            parameters = Parameters.PREC_SCALE;
            break;
          case TsInformixDatatypes.FLOAT:
            datatypeNamePrefix = "FLOAT";
            datatypeNamePostfix = "";
            parameters = Parameters.NONE;
            break;
          case TsInformixDatatypes.REAL:
            datatypeNamePrefix = "REAL";
            datatypeNamePostfix = "";
            parameters = Parameters.NONE;
            break;
          case TsInformixDatatypes.DATE:
            datatypeNamePrefix = "DATE";
            datatypeNamePostfix = "";
            parameters = Parameters.NONE;
            break;
          case TsInformixDatatypes.TIMESTAMP:
              // TIMESTAMP and TIME become DATETIME types whose qualifiers are fixed here, so they
              // take no size clause.
              datatypeNamePrefix = "DATETIME YEAR TO FRACTION(5)";
              datatypeNamePostfix = "";
              parameters = Parameters.NONE;
            break;
          case TsInformixDatatypes.TIME:
              datatypeNamePrefix = "DATETIME HOUR TO SECOND";
              datatypeNamePostfix = "";
              parameters = Parameters.NONE;
            break;
          case TsInformixDatatypes.BOOLEAN:
            datatypeNamePrefix = "BOOLEAN";
            datatypeNamePostfix = "";
            parameters = Parameters.NONE;
            break;
          case TsInformixDatatypes.BYTE:
            datatypeNamePrefix = "BYTE";
            datatypeNamePostfix = "";
            parameters = Parameters.NONE;
            break;
          case TsInformixDatatypes.BLOB:
            datatypeNamePrefix = "BLOB";
            datatypeNamePostfix = "";
            parameters = Parameters.NONE;
            break;
          case TsInformixDatatypes.CLOB:
            datatypeNamePrefix = "CLOB";
            datatypeNamePostfix = "";
            parameters = Parameters.NONE;
            break;
          case TsInformixDatatypes.BIGINT:
            datatypeNamePrefix = "BIGINT";
            datatypeNamePostfix = "";
            parameters = Parameters.NONE;
            break;
            case TsInformixDatatypes.BIGSERIAL:
                datatypeNamePrefix = "BIGSERIAL";
                datatypeNamePostfix = "";
                parameters = Parameters.NONE;
                break;
          default:
            // Any other registry id aborts the build with an AssertionError whose message is the
            // English text naming the unsupported datatype.
            throw new AssertionError(
              new LocalizableString(
                ResourceKey.JDBCIDSConnection_notSupported,
                new String[]{c_DatatypeId.getName()}
              ).getEnglishString());
        }

        switch(parameters) {
          case Parameters.NONE:
            sqlColStr += datatypeNamePrefix + " " + datatypeNamePostfix;
            break;
          case Parameters.LENGTH: {
            sqlColStr += datatypeNamePrefix;
            // A length of 0 drops the parentheses, so LVARCHAR with length 0 becomes "LVARCHAR ",
            // while VARCHAR with length 20 becomes "VARCHAR( 20) ".
            int len = currColInfo.getLenPrc();
            if (len != 0) {
               sqlColStr += "( " + len + ")";
            }
            sqlColStr += " " + datatypeNamePostfix;

            // A length above 1073741824 also appends NOT LOGGED after the type.
            if (len > 1073741824) {
               sqlColStr += " NOT LOGGED";
            }
            break;
          }
          case Parameters.PREC_SCALE:
            sqlColStr += datatypeNamePrefix;
            // Precision and scale are always written; for example, precision 10 and scale 2 give
            // "DECIMAL( 10, 2) ".
            sqlColStr += "( " + currColInfo.getLenPrc() + ", " + currColInfo.getScale() + ")";
            sqlColStr += " " + datatypeNamePostfix;
            break;
          default:
            throw new AssertionError();
        }

        // Only the byte 'N' marks a column NOT NULL; any other flag adds nothing.
        if (currColInfo.getNullable() == (byte)'N')
        {
          // Column is not nullable
          sqlColStr += " NOT NULL";
        }
      }
      // Closes the column list. p_TableSpaceDesc is trimmed, so it must not be null, and blank
      // text leaves out the IN clause.
      sqlColStr += ")";
      if(p_TableSpaceDesc.trim().length() != 0){
        sqlColStr += " IN " + p_TableSpaceDesc;
      }
      // The semicolon separates the CREATE TABLE from the key statement appended below, so callers
      // receive two statements in one string.
      sqlColStr += ";";

      // Create the key clause.
      if (p_KeyColumns.size() > 0)
      {
        String constrainName = "";
        // p_PrimaryName is dereferenced, so it must not be null; the fallback uses the bare table
        // name without the schema.
        if (p_PrimaryName.length() == 0)
        {
          // Primary name is empty, use the table name for the constraint name, too
          constrainName = p_TableName;
        }
        else
        {
          constrainName = p_PrimaryName;
        }

        // The constraint name is placed after the column list, as in "PRIMARY KEY (id) CONSTRAINT
        // t"; the blank-to-underscore replacement below applies to the escaped name.
        keyConstraint = "ALTER TABLE " + fullTableName + " ADD CONSTRAINT PRIMARY KEY (";
        firstTime = true;

        Iterator keyIter = p_KeyColumns.iterator();
        while (keyIter.hasNext())
        {
          String keyColumn = (String)keyIter.next();
          if (!firstTime)
          {
            keyConstraint += ",";
          }
          else
          {
            firstTime = false;
          }
          keyConstraint += DbUtils.escape(keyColumn, this.customerDatabaseParams.getName());
        }
        // Blanks in the constraint name are replaced by underscores.
        keyConstraint += ") CONSTRAINT " + DbUtils.escape(constrainName, this.customerDatabaseParams.getName()).replace(' ','_');
      }

      // With no key columns keyConstraint stays empty, so the result ends at the semicolon after
      // the table clause.
      sqlStmt += sqlColStr + keyConstraint;

      return sqlStmt;
      }

  /**************************************************
   * This method commits all changes made to the database,
   * and terminates the connection to the database.
   **************************************************/
   public void disconnect
      (
      )
      throws AgentException
      {
      // commit runs before the close in finally, so the connection is closed whether or not the
      // commit fails.
      try
      {
      commit();
      }
      catch (AgentException exc)
      {
      // a failed commit is reported once the connection is closed
      throw exc;
      }
      catch (Exception exc)
      {
         // Exceptions other than AgentException, such as runtime ones from commit, are wrapped
         // with the disconnect-error key.
         throw new AgentException(
            new LocalizableString(
               ResourceKey.Agentmsgresources_jdbc_disconnect_error,
               TSUtils.getLocalizableExceptionMessage(exc)),
            exc);
      }
      finally
      {
      DbUtils.closeConnection(connection);
      }
   }

   /**************************************************
    * This method executes the supplied sql statement. It returns all
    * output variables as an ArrayList of AgentMessage.
    **************************************************/
    public  ArrayList execSQLStatement
                   (
                   String p_SQL,
                   AgentMessage p_Param
                   )
              throws AgentException {
              // result first holds the parameter names in marker order and is later replaced by
              // the row list; replacing it instead of clearing it keeps the cached name list
              // intact.
              ArrayList result = new ArrayList();
              int i = 1;
              String statement = "";
              java.sql.PreparedStatement selectStmt = null;
      
              // The cache key is the caller's raw SQL text, so each distinct text is parsed and
              // prepared once and later calls reuse the cached entry.
              if (!this.statements.containsKey(p_SQL))
              {
          // Odd tokens are SQL text and even tokens are parameter names. Example: "SELECT a FROM t
          // WHERE x = :id: AND y = :n:" yields "SELECT a FROM t WHERE x = ", "id", " AND y = ",
          // "n", so the statement becomes "SELECT a FROM t WHERE x =  ?  AND y =  ? " and result
          // holds id and n.
          StringTokenizer tokenizer = new StringTokenizer(p_SQL, ":");
          while(tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if ( (i%2) != 0) {
              statement += token;
            }
            else {
              result.add(token);
              statement += " ? ";
            }
            i++;
          }
          
          try {
            selectStmt = this.connection.prepareStatement(statement);
            // The query timeout is applied once, when the statement is prepared; cached reuses
            // keep it.
            TSUtils.setQueryTimeOut(selectStmt);
          }
          catch (SQLException exc) {
            throw new AgentException(
               new LocalizableString(
                  ResourceKey.Agentmsgresources_jdbc_sql_prepare_error,
                  new Object[]{statement},
                  TSUtils.getLocalizableExceptionMessage(exc)),
               exc);
          }
          
          // Cache entry layout: index 0 is the name list, 1 is the PreparedStatement and 2 is the
          // rewritten text; the lookup branch below depends on this order.
          ArrayList storObj = new ArrayList();
          storObj.add(result);
          storObj.add(selectStmt);
          storObj.add(statement);
          
          this.statements.put(p_SQL, storObj);
        }
        else {
          ArrayList storObj = (ArrayList)(this.statements.get(p_SQL));
          result = (ArrayList)storObj.get(0);
          selectStmt = (java.sql.PreparedStatement)storObj.get(1);
          statement = (String)storObj.get(2);
        }
      
        Enumeration e = Collections.enumeration(result);
      
        i = 1;
        // Values are bound in marker order. The index advances for every name, so a missing name
        // leaves its own marker unbound and later values stay on theirs. A null p_Param binds
        // nothing.
        while (e.hasMoreElements() == true && p_Param != null)
        {
          String token = (String)e.nextElement();
          // Names are trimmed only here, so a marker written as ": id :" still matches the field
          // id.
          token = token.trim();
          if (p_Param.contains(token)) {
          try {
            selectStmt.setObject(i, p_Param.get(token));
          }
          catch (SQLException exc) {
            throw new AgentException(
               new LocalizableString(
                  ResourceKey.Agentmsgresources_jdbc_sql_prepare_error,
                  new Object[]{token + " ?"},
                  TSUtils.getLocalizableExceptionMessage(exc)),
               exc);
          }
        }
        i++;
      }
      
        ResultSet resultSet = null;
        try {
          // The statement always runs through executeQuery, so the SQL must produce a result set.
          resultSet = selectStmt.executeQuery();
 
          ResultSetMetaData resultSetMD = resultSet.getMetaData();
            
          int colCount = resultSetMD.getColumnCount();
          String[] colNames = new String[colCount];
          // The template holds each column's name and JDBC type with a null value; each row starts
          // from a clone of it.
          AgentMessage msgTemplate = new AgentMessage();
          
          result = new ArrayList();
          
          for(i = 0; i < colCount; i++) {
            colNames[i] = resultSetMD.getColumnName(i+1);
            msgTemplate.addField(colNames[i], resultSetMD.getColumnType(i+1), null);
          }
          
          while(resultSet.next()) {
            AgentMessage msg;
            try {
              msg = (AgentMessage)msgTemplate.clone();
              // Resets the column index, shared with the outer scope, before the clone is filled.
              i = 0;
            } catch (CloneNotSupportedException exc) {
              throw new AgentException(new LocalizableString(
                ResourceKey.DBMetadataLayer_clone_not_support), exc);
            }
            for (; i < colCount; i++) {
              msg.set(colNames[i], resultSet.getObject(i+1));
            }
            result.add(msg);
          }
               
          // Bound values are cleared after a successful run, so the cached statement brings no
          // parameters into the next call.
          selectStmt.clearParameters();
          
          return result;
        }
        catch (SQLException exc)
        {
          throw new AgentException (
                new LocalizableString(
                                ResourceKey.Agentmsgresources_jdbc_sql_execute_error,
                                new Object[]{statement},
                                TSUtils.getLocalizableExceptionMessage(exc)),
                 exc);
        }
        finally
        {
          // The result set is closed on success and failure alike; the cached PreparedStatement
          // stays open for reuse.
          DbUtils.closeResultSet(resultSet);
        }
  }

  /**************************************************
   * This method rolls back all changes made to the database
   **************************************************/
   public void rollback()
      throws AgentException
      {
      try
      {
      // A null connection makes rollback a no-op rather than an error.
      if (this.connection != null)
      {
        this.connection.rollback();
      }
      }
      catch (SQLException exc)
      {
        // Error codes -255 and -79730 are ignored.
        if ( (exc.getErrorCode() != -255)
          && (exc.getErrorCode() != -79730) )
        {
        // Any other code is wrapped with the rollback-error key; the two ignored codes let
        // rollback return normally.
        throw new AgentException(
                new LocalizableString(
                        ResourceKey.Agentmsgresources_jdbc_rollback_error,
                        TSUtils.getLocalizableExceptionMessage(exc)),
                exc);
        }
      }
      }

   public String generateAddColumnStatement(String p_Schema, String p_Table, ColumnInfo p_Column) throws AgentException
   {
       return "Not Yet Implemented";
   }

   public String generateAlterColumnStatement(String p_Schema, String p_Table, ColumnInfo p_Column) throws AgentException
   {
       return "Not Yet Implemented";
   }

   public String generateDropColumnStatement(String p_Schema, String p_Table, String p_Column) throws AgentException
   {
       return "Not Yet Implemented";
   }
}
