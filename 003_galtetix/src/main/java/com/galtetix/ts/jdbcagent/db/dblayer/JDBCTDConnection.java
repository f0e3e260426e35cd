/*
 * Provides the Teradata dialect of the customer database connection layer. It turns column
 * descriptions into CREATE MULTISET TABLE DDL by mapping each registry datatype id to a Teradata
 * type name plus a length or precision suffix. It also runs SELECT text written with :name:
 * placeholders as cached prepared statements, returning each row as an AgentMessage. Commit,
 * rollback and disconnect act on the inherited connection field, and every SQL failure is rethrown
 * as an AgentException with a localized message. The inherited connection, metadata, statements
 * and customerDatabaseParams fields are shared by these methods, so the connection must be open
 * before statements are executed.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class JDBCTDConnection extends CustomerDbConnectionLayer {

    /**
     * When true, commit() skips the JDBC commit and does nothing.
     */
    private boolean autoCommit = false;

    /**
     * Both constructors attach a JDBCTDMetadataLayer bound to this object; createSQLStatement
     * reads its catalog separator, so metadata must be set before any DDL is built.
     */
    public JDBCTDConnection(CustomerDatabaseParams customerDatabaseParams) throws AgentException {
        super(customerDatabaseParams);
        metadata = new JDBCTDMetadataLayer(this);
    }

    /**
     * Variant taking an existing JDBC Connection, handed to the superclass together with the
     * parameters.
     */
    public JDBCTDConnection(CustomerDatabaseParams customerDatabaseParams, Connection conn) throws AgentException {
        super(customerDatabaseParams, conn);
        metadata = new JDBCTDMetadataLayer(this);
    }

    @Override
    public void commit() throws AgentException {
        // No-op when there is no connection or autoCommit is true; any exception, not only
        // SQLException, is traced and wrapped in an AgentException carrying the commit error key.
        try {
            if (connection != null && autoCommit == false)
                connection.commit();
        } catch (Exception e) {
            Trace.traceAlways(e);  
            throw new AgentException(new LocalizableString(
                ResourceKey.Agentmsgresources_jdbc_commit_error, 
                TSUtils.getLocalizableExceptionMessage(e)), e);
        }
    }

    /**
     * Builds the whole DDL as one string ending in a semicolon. For example, schema S, table T,
     * one VARCHAR column ID with lenPrc 20 marked 'N', and key ID give CREATE MULTISET TABLE
     * S<separator>T ( ID VARCHAR(20) NOT NULL, CONSTRAINT T PRIMARY KEY (ID)); with every name
     * passed through DbUtils.escape. colInfo, keyColumns, indexName and tableSpaceName must be
     * non-null, and an empty keyColumns list omits the constraint.
     */
    @Override
    public String createSQLStatement(String schemaName, String tableName, ArrayList<ColumnInfo> colInfo,
                                     ArrayList<String> keyColumns, String indexName, String tableSpaceName,
                                     boolean isTemporary) throws AgentException {
        String sqlStmt = "CREATE MULTISET TABLE ";

        // A null or empty schema leaves the table name unqualified.
        if (schemaName != null && schemaName.length() > 0) {
            sqlStmt += DbUtils.escape(schemaName, customerDatabaseParams.getName()) +
            metadata.getCatalogSeparator();
        }

        sqlStmt += DbUtils.escape(tableName, customerDatabaseParams.getName()) + " ( ";
        // firstTime puts a comma before every column except the first.
        boolean firstTime = true;
        for (ColumnInfo currColInfo : colInfo) {
            String columnName = currColInfo.getName();
            String datatypeName = currColInfo.getDataType();
            // The datatype name must be registered; the assert only runs with assertions enabled,
            // otherwise a null lookup fails at getId below.
            TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(datatypeName);
            assert datatype != null;
            // parameters picks how lenPrc and scale are appended after the switch; cases that
            // build their own precision text leave it at NONE.
            int parameters = Parameters.NONE;
            if (!firstTime) {
                sqlStmt += ",";
            } else {
                firstTime = false;
            }
            sqlStmt += DbUtils.escape(columnName, customerDatabaseParams.getName()) + " ";
            // Map the registry datatype id to the Teradata type name
            switch (datatype.getId()) {
                case 7: datatypeName = "INTEGER"; break;
                case 12: datatypeName = "SMALLINT"; break;
                case 11: datatypeName = "BYTEINT"; break;
                case 35:
                    datatypeName = "NUMBER"; parameters = Parameters.PREC_SCALE; break;
                case 36:
                    datatypeName = "NUMBER"; break;
                case 8:
                    datatypeName = "DECIMAL"; parameters = Parameters.PREC_SCALE; break;
                case 13: datatypeName = "FLOAT"; break;
                case 3:
                    datatypeName = "CHAR"; parameters = Parameters.OPTIONAL_LEN; break;
                case 10:
                    datatypeName = "VARCHAR"; parameters = Parameters.REQUIRED_LEN; break;
                case 34:
                    datatypeName = "LONG VARCHAR"; parameters = Parameters.NONE; break;
                case 4:
                    datatypeName = "CLOB"; parameters = Parameters.NONE; break;
                case 15:
                    datatypeName = "GRAPHIC"; parameters = Parameters.OPTIONAL_LEN; break;
                case 16:
                    datatypeName = "VARGRAPHIC"; parameters = Parameters.REQUIRED_LEN; break;
                case 17:
                    datatypeName = "LONG VARGRAPHIC"; parameters = Parameters.NONE; break;
                case 1:
                    datatypeName = "BYTE"; parameters = Parameters.OPTIONAL_LEN; break;
                case 14:
                    datatypeName = "VARBYTE"; parameters = Parameters.REQUIRED_LEN; break;
                case 2:
                    datatypeName = "BLOB"; parameters = Parameters.NONE; break;
                case 6:
                    datatypeName = "TIMESTAMP"; parameters = Parameters.OPTIONAL_LEN; break;
                case 5:
                    datatypeName = "DATE";break;
                case 9:
                    datatypeName = "TIME"; parameters = Parameters.OPTIONAL_LEN; break;
                case 19:
                    // Precision goes inside the type name here, before WITH TIME ZONE, so no
                    // suffix is added later; lenPrc 3 gives TIME (3) WITH TIME ZONE, and 0 drops
                    // the precision.
                    if (currColInfo.getLenPrc() != 0) {
                        datatypeName = "TIME (" + currColInfo.getLenPrc() + ") WITH TIME ZONE";
                    } else {
                        datatypeName = "TIME WITH TIME ZONE";
                    }
                    break;
                case 20:
                    if (currColInfo.getLenPrc() != 0) {
                        datatypeName = "TIMESTAMP (" + currColInfo.getLenPrc() + ") WITH TIME ZONE";
                    } else {
                        datatypeName = "TIMESTAMP WITH TIME ZONE";
                    }
                    break;
                case 21:
                    datatypeName = "INTERVAL YEAR"; parameters = Parameters.OPTIONAL_LEN; break;
                case 22:
                     if (currColInfo.getLenPrc() != 0) {
                        datatypeName = "INTERVAL YEAR(" + currColInfo.getLenPrc() + ") TO MONTH";
                    } else {
                        datatypeName = "INTERVAL YEAR TO MONTH";
                    }
                    break;
                case 23:
                    datatypeName = "INTERVAL MONTH"; parameters = Parameters.OPTIONAL_LEN; break;
                case 24:
                    datatypeName = "INTERVAL DAY"; parameters = Parameters.OPTIONAL_LEN; break;
                case 25:
                    if (currColInfo.getLenPrc() != 0) {
                        datatypeName = "INTERVAL DAY(" + currColInfo.getLenPrc() + ") TO HOUR";
                    } else {
                        datatypeName = "INTERVAL DAY TO HOUR";
                    }
                    break;
                case 26:
                    if (currColInfo.getLenPrc() != 0) {
                        datatypeName = "INTERVAL DAY(" + currColInfo.getLenPrc() + ") TO MINUTE";
                    } else {
                        datatypeName = "INTERVAL DAY TO MINUTE";
                    }
                    break;
                // Leading precision comes from lenPrc and fractional-second precision from scale,
                // each omitted when 0; lenPrc 2 with scale 6 gives INTERVAL DAY(2) TO SECOND(6).
                case 27:
                    if (currColInfo.getLenPrc() != 0) {
                        if (currColInfo.getScale() != 0)
                            datatypeName = "INTERVAL DAY(" + currColInfo.getLenPrc() + ") TO " +
                                "SECOND(" + currColInfo.getScale() + ")";
                        else
                            datatypeName = "INTERVAL DAY(" + currColInfo.getLenPrc() + ") TO " +
                                "SECOND";
                    } else {
                        if (currColInfo.getScale() != 0)
                            datatypeName = "INTERVAL DAY TO SECOND(" + currColInfo.getScale() + ")";
                        else
                            datatypeName = "INTERVAL DAY TO SECOND";
                    }
                    break;
                case 28:
                    datatypeName = "INTERVAL HOUR"; parameters = Parameters.OPTIONAL_LEN; break;
                case 29:
                    if (currColInfo.getLenPrc() != 0) {
                        datatypeName = "INTERVAL HOUR(" + currColInfo.getLenPrc() + ") TO MINUTE";
                    } else {
                        datatypeName = "INTERVAL HOUR TO MINUTE";
                    }
                    break;
                case 30:
                    if (currColInfo.getLenPrc() != 0) {
                        if (currColInfo.getScale() != 0)
                            datatypeName = "INTERVAL HOUR(" + currColInfo.getLenPrc() + ") TO " +
                                "SECOND(" + currColInfo.getScale() + ")";
                        else
                            datatypeName = "INTERVAL HOUR(" + currColInfo.getLenPrc() + ") TO " +
                            "SECOND";
                    } else {
                        if (currColInfo.getScale() != 0)
                            datatypeName = "INTERVAL HOUR TO SECOND(" + currColInfo.getScale() + ")";
                        else
                            datatypeName = "INTERVAL HOUR TO SECOND";
                    }
                    break;
                case 31:
                    datatypeName = "INTERVAL MINUTE"; parameters = Parameters.OPTIONAL_LEN; break;
                case 32:
                    if (currColInfo.getLenPrc() != 0) {
                        if (currColInfo.getScale() != 0)
                            datatypeName = "INTERVAL MINUTE(" + currColInfo.getLenPrc() + ") TO " +
                                "SECOND(" + currColInfo.getScale() + ")";
                        else
                            datatypeName = "INTERVAL MINUTE(" + currColInfo.getLenPrc() + ") TO " +
                                "SECOND";
                    } else {
                        if (currColInfo.getScale() != 0)
                            datatypeName = "INTERVAL MINUTE TO SECOND(" + currColInfo.getScale() + ")";
                        else
                            datatypeName = "INTERVAL MINUTE TO SECOND";
                    }
                    break;
                // INTERVAL SECOND takes both values through PREC_SCALE, so lenPrc 2 with scale 3
                // gives INTERVAL SECOND(2, 3).
                case 33:
                    datatypeName = "INTERVAL SECOND"; parameters = Parameters.PREC_SCALE; break;
                // Any id not listed throws AssertionError, so a registry type needs a case here
                // before it can appear in DDL.
                default:
                    throw new AssertionError();
            }
            sqlStmt += datatypeName;
            switch (parameters) {
                case Parameters.NONE: //Do nothing
                    break;
                // OPTIONAL_LEN omits the suffix when lenPrc is 0, so CHAR with 0 stays plain CHAR;
                // lenPrc 10 gives CHAR( 10) with a space after the parenthesis.
                case Parameters.OPTIONAL_LEN:
                    if (currColInfo.getLenPrc() != 0) {
                        sqlStmt += "( " + currColInfo.getLenPrc() + ")";
                    }
                    break;
                // REQUIRED_LEN always writes the length, even 0, so VARCHAR with lenPrc 0 becomes
                // VARCHAR(0).
                case Parameters.REQUIRED_LEN:
                    sqlStmt += "(" + currColInfo.getLenPrc() + ')';
                    break;
                case Parameters.PREC_SCALE:
                    sqlStmt += "(" + currColInfo.getLenPrc() + ", " + currColInfo.getScale() + ')';
                    break;
                default:
                    throw new AssertionError();
            }
            // Only the character 'N' adds NOT NULL; any other value adds nothing.
            if (currColInfo.getNullable() == 'N')
                sqlStmt += " NOT NULL";
        }
        if (keyColumns.size() > 0) {
            // An empty indexName names the primary key constraint after the table.
            String constrainName = (indexName.length() == 0) ? tableName : indexName;
            sqlStmt += ", CONSTRAINT " +
                DbUtils.escape(constrainName, customerDatabaseParams.getName()) + " PRIMARY KEY (";
            firstTime = true;
            for (String keyColumn : keyColumns) {
                if (!firstTime) {
                    sqlStmt += ",";
                }
                else {
                    firstTime = false;
                }
                sqlStmt += DbUtils.escape(keyColumn, customerDatabaseParams.getName());
            }
            sqlStmt += ")";
        }
        sqlStmt += ")";

        // The tablespace name is appended untrimmed and unescaped, and only when it has non-blank
        // text.
        if (tableSpaceName.trim().length() != 0)
            sqlStmt += " IN " + tableSpaceName;

        sqlStmt += ";";
        return sqlStmt;
    }

    /**
     * Commits before closing so pending work is kept. A failed commit is rethrown after close
     * runs. The finally block clears connection even when close throws.
     */
    @Override
    public void disconnect() throws AgentException {
        AgentException commitExc = null;
        try {
            try {
                commit();
            } catch (AgentException e) {
                // rethrown after the close
                commitExc = e;
            }
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
            // A close failure is wrapped and thrown here instead of any saved commit error, which
            // is then not reported.
            throw new AgentException(new LocalizableString(
                ResourceKey.Agentmsgresources_jdbc_disconnect_error,
                TSUtils.getLocalizableExceptionMessage(e)), e);
        } finally {
                // Cleared even on failure, so later commit or rollback calls on this object become
                // no-ops.
                connection = null;
        }
        // Reached only when close succeeded; the commit failure is reported after the connection
        // is already closed.
        if (commitExc != null) {
            throw commitExc;
        }
    }

    /**
     * Takes SQL with parameter names enclosed in colons and returns one AgentMessage per row. The
     * first call for a given sql string tokenizes it, then prepares and caches the statement.
     * Later calls reuse the cached PreparedStatement, which is why its parameters are cleared
     * after each completed read.
     */
    @Override
    public ArrayList execSQLStatement(String sql, AgentMessage param) throws AgentException {
        ArrayList result = new ArrayList();
        int i = 1;
        String statement = new String();
        PreparedStatement selectStmt;
        if (!statements.containsKey(sql)) {
            // Splitting on ':' makes odd-numbered tokens SQL text and even-numbered tokens
            // parameter names, each name replaced by ' ? '. For SELECT * FROM T WHERE A = :X: the
            // tokens are the text up to A = and X, giving one name X. StringTokenizer drops empty
            // tokens, so adjacent colons act as one delimiter, and a leading colon makes the first
            // name count as text.
            StringTokenizer tokenizer = new StringTokenizer(sql, ":");
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                if (i % 2 != 0)
                    statement += token;
                else {
                    result.add(token);
                    statement += " ? ";
                }
                i++;
            }

            try {
                selectStmt = connection.prepareStatement(statement);
                TSUtils.setQueryTimeOut(selectStmt);
            } catch (SQLException exc) {
                throw new AgentException(new LocalizableString(
                    ResourceKey.Agentmsgresources_jdbc_sql_prepare_error,
                    new Object[]{statement},
                    TSUtils.getLocalizableExceptionMessage(exc)), exc);
            }

            // The cache entry holds the name list, the prepared statement and the rewritten SQL at
            // positions 0, 1 and 2; the else branch reads them back by those positions.
            ArrayList storObj = new ArrayList();
            storObj.add(result);
            storObj.add(selectStmt);
            storObj.add(statement);
            statements.put(sql, storObj);

        } else {
            ArrayList storObj = (ArrayList)statements.get(sql);
            result = (ArrayList)storObj.get(0);
            selectStmt = (PreparedStatement)storObj.get(1);
            statement = (String)storObj.get(2);
        }

        Enumeration tokens = Collections.enumeration(result);

        // i moves on for every name, so each value stays at its own placeholder; a missing name
        // binds nothing at its position. A null param binds nothing.
        for (i = 1; tokens.hasMoreElements() && param != null; i++) {
            String token = (String)tokens.nextElement();
            // Names are trimmed, so spaces around a name inside the colons still match the message
            // field.
            token = token.trim();
            if (param.contains(token)) {
                try {
                    selectStmt.setObject(i,param.get(token));
                } catch (SQLException exc) {
                    throw new AgentException(new LocalizableString(
                        ResourceKey.Agentmsgresources_jdbc_sql_prepare_error,
                            new Object[]{token + " ?"},
                            TSUtils.getLocalizableExceptionMessage(exc)), exc);
                }
            }
        }

        try {
            ResultSet resultSet = selectStmt.executeQuery();
            ResultSetMetaData resultSetMD = resultSet.getMetaData();

            int colCount = resultSetMD.getColumnCount();
            String[] colNames = new String[colCount];
            AgentMessage msg = null;
            // The template holds one field per column, named by the upper-cased column name and
            // typed by its JDBC type code; each row starts from a clone of it.
            AgentMessage msgTemplate = new AgentMessage();
            // Only the local variable is reassigned, so the cached name list stays intact while
            // result now collects row messages.
            result = new ArrayList();

            for (i = 0; i < colCount; i++) {
                colNames[i] = resultSetMD.getColumnName(i + 1);
                msgTemplate.addField(colNames[i].toUpperCase(),
                    resultSetMD.getColumnType(i + 1), null);
            }


            while (resultSet.next()) {
                try {
                    msg = (AgentMessage)msgTemplate.clone();
                    for (i = 0; i < colCount; i++) {
                        Object currValue = resultSet.getObject(i + 1);
                        // BigDecimal values of INTEGER columns are stored as Integer
                        if (currValue instanceof BigDecimal && msg.getType(colNames [i].toUpperCase()) == 4) {
                            msg.set(colNames [i].toUpperCase(), new Integer(((BigDecimal)currValue).intValue()));
                        }else
                            msg.set(colNames [i].toUpperCase(), currValue);
                    }
                } catch(CloneNotSupportedException exc) {
                    throw new AgentException(new LocalizableString(
                        ResourceKey.DBMetadataLayer_clone_not_support), exc);
                }
                result.add(msg);
            }
            // The statement stays open in the cache; only the ResultSet is closed and the bound
            // values cleared for the next call.
            resultSet.close();
          selectStmt.clearParameters();
        } catch (SQLException exc) {
            throw new AgentException(new LocalizableString(
                ResourceKey.Agentmsgresources_jdbc_sql_execute_error,
                new Object[]{statement},
                TSUtils.getLocalizableExceptionMessage(exc)), exc);
        }
        return  result;
    }

    /**
     * No-op without a connection; unlike commit, only SQLException is caught, and it is not
     * traced.
     */
    @Override
    public void rollback() throws AgentException {
        try {
            if (connection != null)
                connection.rollback();
        } catch (SQLException e) {
            throw new AgentException(new LocalizableString(
                ResourceKey.Agentmsgresources_jdbc_rollback_error,
                TSUtils.getLocalizableExceptionMessage(e)), e);
        }
    }

    public String generateAddColumnStatement(String schemaName, String tableName, ColumnInfo colInfo) throws AgentException {
        return "Not Yet Implemented";
    }


    public String generateAlterColumnStatement(String schemaName, String tableName, ColumnInfo colInfo) throws AgentException {
        return "Not Yet Implemented";
    }


    public String generateDropColumnStatement(String schema, String table, String column) throws AgentException {
        return "Not Yet Implemented";
    }

    /**
     * Suffix modes chosen per column in createSQLStatement: nothing, the length only when nonzero,
     * the length always, or precision and scale.
     */
    private static class Parameters {
        private static final int NONE = 0;
        private static final int OPTIONAL_LEN = 1;
        private static final int REQUIRED_LEN = 2;
        private static final int PREC_SCALE = 3;
    }
}
