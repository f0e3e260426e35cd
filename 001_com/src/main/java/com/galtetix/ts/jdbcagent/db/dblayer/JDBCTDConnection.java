/*
 * Gives a JDBC connection commit, rollback and disconnect behaviour, builds CREATE MULTISET TABLE
 * statements from column descriptions, and runs queries that use named parameters.
 * execSQLStatement turns colon-delimited names into "?" placeholders. It caches the prepared
 * statement and its parameter names in the inherited statements map, keyed by the raw SQL. It then
 * binds values from an AgentMessage and returns each row as an AgentMessage. disconnect commits
 * before it closes, and the autoCommit flag decides whether commit reaches the driver. Both
 * constructors attach a JDBCTDMetadataLayer, which createSQLStatement asks for the catalog
 * separator.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.AgentMessage;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 *
 * Overrides methods to implement JDBC database specific functionality.
 */

public class JDBCTDConnection extends CustomerDbConnectionLayer {

  /**
   * Integer codes, chosen per column in the first switch of createSQLStatement, that tell the
   * second switch what to append after the type name.
   */
  private static class Parameters {
    private static final int NONE = 0; // no length or precision
    private static final int OPTIONAL_LEN = 1; // length only if non-zero
    private static final int REQUIRED_LEN = 2; // length always
    private static final int PREC_SCALE = 3; // precision and scale
  }

  // autocommit mode: commit() does nothing when true
  private boolean autoCommit = false;

  /**
   * The caller is expected to connect later; the inherited connection field is used by every
   * method here and may be null.
   */
  public JDBCTDConnection(CustomerDatabaseParams customerDatabaseParams)
      throws AgentException {
    super(customerDatabaseParams);
    // The metadata layer is bound to this connection; createSQLStatement reads the catalog
    // separator from it, so it must be set before any DDL is built.
    metadata = new JDBCTDMetadataLayer(this);
  }

  /**
   * Use this constructor when connection already connected to the database
   * 
   * @throws AgentException
   */
  public JDBCTDConnection(CustomerDatabaseParams customerDatabaseParams,
      Connection conn) throws AgentException {
    super(customerDatabaseParams, conn);
    metadata = new JDBCTDMetadataLayer(this);
  }

  /**
   * commit transaction
   * 
   * @throws AgentException
   */
  @Override
  public void commit() throws AgentException {
    // Any failure from the driver, not just an SQLException, is traced and rethrown as an
    // AgentException. With a null connection the method returns without doing anything.
    try {
      if (connection != null && autoCommit == false) // commit only when
        connection.commit(); // auto commit mode is off
    } catch (Exception e) {
      Trace.traceAlways(e);
      throw new AgentException(new LocalizableString(
          ResourceKey.Agentmsgresources_jdbc_commit_error,
          TSUtils.getLocalizableExceptionMessage(e)), e);
    }
  }

  /**
   * Builds the DDL as one string. For example, schema S, table T, an INTEGER column ID that is not
   * nullable, key ID and an empty indexName give "CREATE MULTISET TABLE S.T ( ID INTEGER NOT NULL,
   * CONSTRAINT T PRIMARY KEY (ID));". Whatever DbUtils.escape adds is left out of this example.
   */
  @Override
  public String createSQLStatement(String schemaName, String tableName,
      ArrayList<ColumnInfo> colInfo, ArrayList<String> keyColumns,
      String indexName, String tableSpaceName, boolean isTemporary)
      throws AgentException {

    // table type is ignored
    //
    String sqlStmt = "CREATE MULTISET TABLE ";

    // A null or empty schema leaves the table name unqualified.
    if (schemaName != null && schemaName.length() > 0) {
      sqlStmt += DbUtils.escape(schemaName, customerDatabaseParams.getName())
          + metadata.getCatalogSeparator();
    }
    sqlStmt += DbUtils.escape(tableName, customerDatabaseParams.getName())
        + " ( ";

    boolean firstTime = true;

    for (ColumnInfo currColInfo : colInfo) {
      String columnName = currColInfo.getName();
      String datatypeName = currColInfo.getDataType();
      TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(datatypeName);
      // The assert is active only with -ea; without it, an unknown type name fails with a
      // NullPointerException at getId below.
      assert datatype != null;

      if (!firstTime) {
        sqlStmt += ",";
      } else {
        firstTime = false;
      }

      sqlStmt += DbUtils.escape(columnName, customerDatabaseParams.getName())
          + " ";
      // Always assigned by the switch, because its default throws.
      int parameters;
      // shouldn't use fall-through due to different parameters
      switch (datatype.getId()) {
        case 1:
          datatypeName = "BYTE";
          parameters = Parameters.OPTIONAL_LEN;
          break;
        case 2:
          datatypeName = "BLOB";
          parameters = Parameters.NONE;
          break;
        case 3:
          datatypeName = "CHAR";
          parameters = Parameters.OPTIONAL_LEN;
          break;
        case 4:
          datatypeName = "CLOB";
          parameters = Parameters.NONE;
          break;
        case 5:
          datatypeName = "DATE";
          parameters = Parameters.NONE;
          break;
        case 6:
          datatypeName = "TIMESTAMP";
          // The scale goes into the name itself, so parameters stays NONE; scale 6 gives
          // "TIMESTAMP(6)", and scale 0 gives a bare "TIMESTAMP".
          if (currColInfo.getScale() != 0) {
            datatypeName += "(" + currColInfo.getScale() + ")";
          }
          parameters = Parameters.NONE;
          break;
        case 7:
          datatypeName = "INTEGER";
          parameters = Parameters.NONE;
          break;
        case 8:
          datatypeName = "DECIMAL";
          parameters = Parameters.PREC_SCALE;
          break;
        case 9:
          datatypeName = "TIME";
          if (currColInfo.getScale() != 0) {
            datatypeName += "(" + currColInfo.getScale() + ")";
          }
          parameters = Parameters.NONE;
          break;
        case 10:
          datatypeName = "VARCHAR";
          parameters = Parameters.REQUIRED_LEN;
          break;
        case 11:
          datatypeName = "BYTEINT";
          parameters = Parameters.NONE;
          break;
        case 12:
          datatypeName = "SMALLINT";
          parameters = Parameters.NONE;
          break;
        case 13:
          datatypeName = "FLOAT";
          parameters = Parameters.NONE;
          break;
        case 14:
          datatypeName = "VARBYTE";
          parameters = Parameters.REQUIRED_LEN;
          break;
        case 15:
          datatypeName = "GRAPHIC";
          parameters = Parameters.OPTIONAL_LEN;
          break;
        case 16:
          datatypeName = "VARGRAPHIC";
          parameters = Parameters.REQUIRED_LEN;
          break;
        case 17:
          datatypeName = "LONG VARGRAPHIC";
          parameters = Parameters.NONE;
          break;
        // Id 18 has no case and reaches the default. Here the scale sits between TIME and the zone
        // clause, e.g. scale 3 gives "TIME (3) WITH TIME ZONE".
        case 19:
          if (currColInfo.getScale() != 0) {
            datatypeName = "TIME" + " (" + currColInfo.getScale() + ")"
                + " WITH TIME ZONE";
          } else {
            datatypeName = "TIME WITH TIME ZONE";
          }
          parameters = Parameters.NONE;
          break;

        case 20:
          if (currColInfo.getScale() != 0) {
            datatypeName = "TIMESTAMP" + " (" + currColInfo.getScale() + ")"
                + " WITH TIME ZONE";
          } else {
            datatypeName = "TIMESTAMP" + " WITH TIME ZONE";
          }
          parameters = Parameters.NONE;
          break;
        case 21:
          datatypeName = "INTERVAL YEAR";
          parameters = Parameters.OPTIONAL_LEN;
          break;
        case 22:
          // For ranged intervals, lenPrc goes on the leading field and is written into the name,
          // e.g. lenPrc 4 gives "INTERVAL YEAR(4) TO MONTH".
          if (currColInfo.getLenPrc() != 0) {
            datatypeName = "INTERVAL YEAR(" + currColInfo.getLenPrc()
                + ") TO MONTH";
          } else {
            datatypeName = "INTERVAL YEAR TO MONTH";
          }
          parameters = Parameters.NONE;
          break;
        case 23:
          datatypeName = "INTERVAL MONTH";
          parameters = Parameters.OPTIONAL_LEN;
          break;
        case 24:
          datatypeName = "INTERVAL DAY";
          parameters = Parameters.OPTIONAL_LEN;
          break;
        case 25:

          if (currColInfo.getLenPrc() != 0) {
            datatypeName = "INTERVAL DAY(" + currColInfo.getLenPrc()
                + ") TO HOUR";
          } else {
            datatypeName = "INTERVAL DAY TO HOUR";
          }
          parameters = Parameters.NONE;
          break;
        case 26:

          if (currColInfo.getLenPrc() != 0) {
            datatypeName = "INTERVAL DAY(" + currColInfo.getLenPrc()
                + ") TO MINUTE";
          } else {
            datatypeName = "INTERVAL DAY TO MINUTE";
          }
          parameters = Parameters.NONE;
          break;
        case 27:
          // Four forms come from lenPrc and scale being zero or not; lenPrc 2 with scale 3 gives
          // "INTERVAL DAY(2) TO SECOND(3)", and both zero give "INTERVAL DAY TO SECOND".
          if (currColInfo.getLenPrc() != 0) {
            if (currColInfo.getScale() != 0) {
              datatypeName = "INTERVAL DAY(" + currColInfo.getLenPrc()
                  + ") TO SECOND(" + currColInfo.getScale() + ")";
            } else {
              datatypeName = "INTERVAL DAY(" + currColInfo.getLenPrc()
                  + ") TO SECOND";
            }
          } else {
            if (currColInfo.getScale() != 0)
              datatypeName = "INTERVAL DAY" + " TO SECOND("
                  + currColInfo.getScale() + ")";
            else
              datatypeName = "INTERVAL DAY" + " TO SECOND";
          }
          parameters = Parameters.NONE;
          break;
        case 28:
          datatypeName = "INTERVAL HOUR";
          parameters = Parameters.OPTIONAL_LEN;
          break;
        case 29:
          if (currColInfo.getLenPrc() != 0) {
            datatypeName = "INTERVAL HOUR(" + currColInfo.getLenPrc()
                + ") TO MINUTE";
          } else {
            datatypeName = "INTERVAL HOUR" + " TO MINUTE";
          }
          parameters = Parameters.NONE;
          break;
        case 30:

          if (currColInfo.getLenPrc() != 0) {
            if (currColInfo.getScale() != 0) {
              datatypeName = "INTERVAL HOUR(" + currColInfo.getLenPrc()
                  + ") TO SECOND(" + currColInfo.getScale() + ")";
            } else {
              datatypeName = "INTERVAL HOUR(" + currColInfo.getLenPrc()
                  + ") TO SECOND";
            }
          } else {
            if (currColInfo.getScale() != 0) {
              datatypeName = "INTERVAL HOUR" + " TO SECOND("
                  + currColInfo.getScale() + ")";
            } else {
              datatypeName = "INTERVAL HOUR" + " TO SECOND";
            }
          }
          parameters = Parameters.NONE;
          break;

        case 31:
          datatypeName = "INTERVAL MINUTE";
          parameters = Parameters.OPTIONAL_LEN;
          break;
        case 32:

          if (currColInfo.getLenPrc() != 0) {
            if (currColInfo.getScale() != 0) {
              datatypeName = "INTERVAL MINUTE(" + currColInfo.getLenPrc()
                  + ") TO SECOND(" + currColInfo.getScale() + ")";
            } else {
              datatypeName = "INTERVAL MINUTE(" + currColInfo.getLenPrc()
                  + ") TO SECOND";
            }
          } else {
            if (currColInfo.getScale() != 0) {
              datatypeName = "INTERVAL MINUTE" + " TO SECOND("
                  + currColInfo.getScale() + ")";
            } else {
              datatypeName = "INTERVAL MINUTE" + " TO SECOND";
            }
          }
          parameters = Parameters.NONE;
          break;

        case 33:
          datatypeName = "INTERVAL SECOND";
          // With PREC_SCALE this becomes e.g. "INTERVAL SECOND(2, 6)", with lenPrc as the first
          // number.
          parameters = Parameters.PREC_SCALE;
          break;

        case 34:
          datatypeName = "LONG VARCHAR";
          parameters = Parameters.NONE;
          break;

        case 35:
          datatypeName = "NUMBER";
          parameters = Parameters.PREC_SCALE;
          break;

        // Same SQL name as id 35 but with no precision or scale appended.
        case 36:
          datatypeName = "NUMBER";
          parameters = Parameters.NONE;
          break;

        // An AssertionError is unchecked, so it escapes the declared AgentException.
        default:
          // this is unsupported datatype
          throw new AssertionError();
      }

      sqlStmt += datatypeName;
      // Builds the suffix from the code picked above.
      switch (parameters) {
        case Parameters.NONE:
          break;

        case Parameters.OPTIONAL_LEN:
          if (currColInfo.getLenPrc() != 0) {
            // Note the space after the bracket: CHAR with lenPrc 10 gives "CHAR( 10)", and lenPrc
            // 0 appends nothing.
            sqlStmt += "( " + currColInfo.getLenPrc() + ")";
          }
          break;

        case Parameters.REQUIRED_LEN:
          // Written even when lenPrc is 0, which gives e.g. "VARCHAR(0)".
          sqlStmt += "(" + currColInfo.getLenPrc() + ')';
          break;

        case Parameters.PREC_SCALE:
          // DECIMAL with lenPrc 10 and scale 2 gives "DECIMAL(10, 2)".
          sqlStmt += "(" + currColInfo.getLenPrc() + ", "
              + currColInfo.getScale() + ')';
          break;

        default:
          throw new AssertionError();
      }

      // add NOT NULL if column is not nullable ('N')
      if (currColInfo.getNullable() == 78) {
        sqlStmt += " NOT NULL";
      }

    } // for

    // add PK constraint
    if (keyColumns.size() > 0) {

      // use the table name when no index name is given
      String constrainName = indexName.length() == 0 ? tableName : indexName;
      // The constraint is added inside the column list, before the bracket closed at the end.
      // indexName must not be null here.
      sqlStmt += ", CONSTRAINT "
          + DbUtils.escape(constrainName, customerDatabaseParams.getName())
          + " PRIMARY KEY (";

      firstTime = true;

      for (String keyColumn : keyColumns) {
        if (!firstTime) {
          sqlStmt += ",";
        } else {
          firstTime = false;
        }

        sqlStmt += DbUtils.escape(keyColumn, customerDatabaseParams.getName());
      }

      sqlStmt += ")";
    }

    sqlStmt += ")";

    // tableSpaceName must be non-null, and it is appended without escaping.
    if (tableSpaceName.trim().length() != 0) {
      sqlStmt += " IN " + tableSpaceName;
    }

    sqlStmt += ";";

    return sqlStmt;
  }

  /**
   * disconnect from database
   * 
   * @throws AgentException
   */
  @Override
  public void disconnect() throws AgentException {
    // Holds a commit failure so that the close still runs.
    AgentException commitExc = null;
    try {

      try {
        // A commit failure is held back so that the close still runs, then rethrown.
        commit();
      } catch (AgentException e) {
        // rethrown after the close
        commitExc = e;
      }
      // If close throws, that error is the one reported and any held commit error is dropped.
      if (connection != null) {
        connection.close();
      }

    } catch (Exception e) {
      throw new AgentException(new LocalizableString(
          ResourceKey.Agentmsgresources_jdbc_disconnect_error,
          TSUtils.getLocalizableExceptionMessage(e)), e);
    } finally {
      // Runs on every path, so later commit and rollback calls see a null connection and do
      // nothing.
      connection = null;
    }
    if (commitExc != null) {
      // Reached only when the close succeeded.
      throw commitExc;
    }
  }

  /**
   * Returns a list of AgentMessage rows whose field names are the uppercased result column names.
   * The first call for a given sql string prepares the statement and caches it, and later calls
   * reuse the cached statement.
   */
  @Override
  public ArrayList execSQLStatement(String sql, AgentMessage param)
      throws AgentException {
    PreparedStatement selectStmt;
    ArrayList result = new ArrayList();
    // Counts tokens from 1. Odd positions are SQL text and even positions are parameter names, so
    // a name must be closed by a colon too.
    int i = 1; // count number of columns and parameters
    String statement = "";

    if (!statements.containsKey(sql)) {

      // change all colon to questionmark and create array with list of columns
      // eg:"select a from t where b=:col1 and c=:col2" will be changed to
      // select a from t where b=? and c=?
      // with ArrayList result that contains col1 and col2
      final StringTokenizer tokenizer = new StringTokenizer(sql, ":");
      while (tokenizer.hasMoreTokens()) {
        final String token = tokenizer.nextToken();
        // For example, "select a from t where b=:x: and c=:y:" splits into "select a from t where
        // b=", "x", " and c=", "y". That yields "select a from t where b= ?  and c= ? " and the
        // names [x, y]. Consecutive colons count as one delimiter, because StringTokenizer returns
        // no empty tokens.
        if ((i % 2) != 0) {
          statement += token;
        } else {
          result.add(token);
          statement += " ? ";
        }
        i++; // increase columns counter
      } // end-while

      // prepare statement
      //
      try {
        selectStmt = connection.prepareStatement(statement);
        // The timeout is set once, when the statement is prepared, not on each execution.
        TSUtils.setQueryTimeOut(selectStmt);
      } catch (SQLException exc) {
        throw new AgentException(new LocalizableString(
            ResourceKey.Agentmsgresources_jdbc_sql_prepare_error,
            new Object[] { statement }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
      }

      // Cache entry layout is read back by index: 0 is the parameter names, 1 is the
      // PreparedStatement, and 2 is the rewritten SQL text.
      final ArrayList storObj = new ArrayList();
      storObj.add(result);
      storObj.add(selectStmt);
      storObj.add(statement);
      statements.put(sql, storObj);

    } else {
      final ArrayList storObj = (ArrayList) statements.get(sql);
      result = (ArrayList) storObj.get(0);
      selectStmt = (PreparedStatement) storObj.get(1);
      statement = (String) storObj.get(2);
    }

    // associate all the values
    i = 1;
    // A null param binds nothing. i advances for every name, so each value stays at its own
    // placeholder; a name missing from param binds nothing at its position.
    for (final Enumeration<?> e = Collections.enumeration(result); e
        .hasMoreElements()
        && param != null; i++) {
      String token = (String) e.nextElement();
      // Trimming drops spaces around a name such as ": x :".
      token = token.trim();
      if (param.contains(token)) {
        try {
          selectStmt.setObject(i, param.get(token));
        } catch (SQLException exc) {
          throw new AgentException(
              new LocalizableString(
                  ResourceKey.Agentmsgresources_jdbc_sql_prepare_error,
                  new Object[] { token + " ?" }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
        }
      }
    }

    ResultSet resultSet = null;
    try {

      // The same cached statement is reused, so two calls with the same sql share one
      // PreparedStatement.
      resultSet = selectStmt.executeQuery();
      ResultSetMetaData resultSetMD = resultSet.getMetaData();
      final int colCount = resultSetMD.getColumnCount();
      final String[] colNames = new String[colCount];
      // Template with one field per column, holding its JDBC type code and a null value; each row
      // clones it.
      AgentMessage msgTemplate = new AgentMessage();
      result = new ArrayList();

      for (i = 0; i < colCount; i++) {
        colNames[i] = resultSetMD.getColumnName(i + 1);
        msgTemplate.addField(colNames[i].toUpperCase(),
            resultSetMD.getColumnType(i + 1), null);
      }

      while (resultSet.next()) {
        final AgentMessage msg;

        try {
          // Each row gets its own copy, so rows in the result list do not share field values.
          msg = (AgentMessage) msgTemplate.clone();
          i = 0;
        } catch (CloneNotSupportedException exc) {
          throw new AgentException(new LocalizableString(
              ResourceKey.DBMetadataLayer_clone_not_support), exc);
        }

        for (; i < colCount; i++) {
          final Object currValue = resultSet.getObject(i + 1);
          // DECIMAL values of INTEGER fields are stored as int
          if ((currValue instanceof BigDecimal)
              && (msg.getType(colNames[i].toUpperCase()) == Types.INTEGER)) {
            // intValue drops any fraction, so 12.7 is stored as 12.
            msg.set(colNames[i].toUpperCase(), ((BigDecimal) currValue)
                .intValue());
          } else {
            msg.set(colNames[i].toUpperCase(), currValue);
          }
        }

        result.add(msg);
      } // end while

      // Clears the bound values so the next call on this cached statement starts empty. This is
      // skipped when the query throws.
      selectStmt.clearParameters();
      return result;

    } catch (SQLException exc) {
      throw new AgentException(new LocalizableString(
          ResourceKey.Agentmsgresources_jdbc_sql_execute_error, new Object[] { statement }, TSUtils
              .getLocalizableExceptionMessage(exc)), exc);
    } finally {
      // Only the result set is closed; the prepared statement stays open in the cache.
      DbUtils.closeResultSet(resultSet);
    } // end-finally

  }

  /**
   * rolls back a transaction
   */
  @Override
  public void rollback() throws AgentException {
    try {
      // Unlike commit, this does not check autoCommit.
      if (connection != null) {
        connection.rollback();
      }
    } catch (SQLException e) {
      throw new AgentException(new LocalizableString(
          ResourceKey.Agentmsgresources_jdbc_rollback_error,
          TSUtils.getLocalizableExceptionMessage(e)), e);
    }
  }

  /**
   * Build an add column statement.
   * 
   * @return
   */
  public String generateAddColumnStatement(String schemaName, String tableName,
      ColumnInfo colInfo) throws AgentException {
    // TODO - implement

    return "Not Yet Implemented";
  }

  /**
   * Build an alter column statement
   * 
   * @return
   */
  public String generateAlterColumnStatement(String schemaName, String tableName,
      ColumnInfo colInfo) throws AgentException {
    // TODO
    return "Not Yet Implemented";

  }

  /**
   * generate drop column statement
   * 
   * @param column
   * @return
   */
  public String generateDropColumnStatement(String schema, String table, String column)
      throws AgentException {
    // TODO
    return "Not Yet Implemented";

  }

}
