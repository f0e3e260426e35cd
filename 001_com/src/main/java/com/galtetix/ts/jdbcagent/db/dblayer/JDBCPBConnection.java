/*
 * Builds CREATE TABLE DDL, runs SELECT statements with named parameters, and commits, rolls back
 * or closes the JDBC connection. The connection, the prepared-statement cache, the metadata layer
 * and the database params are all inherited fields. Each constructor wires a JDBCPBMetadataLayer
 * around this object, and createSQLStatement then reads the catalog separator from it.
 * execSQLStatement rewrites ':NAME:' markers to '?' once per distinct SQL text, caches the
 * PreparedStatement, binds values from an AgentMessage, and returns one AgentMessage per row.
 * disconnect commits, closes, and then sets the connection to null, which turns later commit and
 * rollback calls into no-ops.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.datatype.TsPbDatatypes;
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

public class JDBCPBConnection extends CustomerDbConnectionLayer {

    /**
     * Constructor.
     *
     * @param customerDatabaseParams
     * @throws com.galtetix.ts.jdbcagent.message.AgentException
     */
    public JDBCPBConnection(CustomerDatabaseParams customerDatabaseParams) throws AgentException {
        super(customerDatabaseParams);
        // The metadata layer wraps this object, not the raw Connection. It must exist before
        // createSQLStatement runs, because the schema prefix uses its catalog separator.
        this.metadata = new JDBCPBMetadataLayer(this);
    }

    /**
     * Constructor. Receives Connection - used for execute SQL statement.
     *
     * @param customerDatabaseParams
     * @param conn
     * @throws com.galtetix.ts.jdbcagent.message.AgentException
     */
    public JDBCPBConnection(CustomerDatabaseParams customerDatabaseParams, Connection conn) throws AgentException {
        super(customerDatabaseParams, conn);
        // Same wiring as the other constructor, except that the superclass receives an already
        // open Connection.
        this.metadata = new JDBCPBMetadataLayer(this);
    }

    /**
     * Commits current transaction - set a commit in case automatic commit not
     * setted
     *
     * @throws com.galtetix.ts.jdbcagent.message.AgentException Agent error
     */
    @Override
    public void commit() throws AgentException {
        try {
            // A null connection, as left by disconnect, makes commit do nothing instead of
            // failing.
            if (connection != null) {
                connection.commit();
            }
        } catch (SQLException e) {
            // The SQLException stays attached as the cause, and its localized text goes into the
            // agent message.
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_commit_error, TSUtils.getLocalizableExceptionMessage(e)), e);
        }
    }

    /**
     * Chooses what follows the SQL type name in a column definition: nothing, a single length, or
     * a precision and scale pair.
     */
    private static class Parameters {

        private static final int NONE = 0;
        private static final int LENGTH = 1;
        private static final int PREC_SCALE = 2;
    }

    @Override
    public String createSQLStatement(String p_SchemaName,
            String p_TableName, ArrayList<ColumnInfo> p_ColInfo, ArrayList<String> p_Keys, String indexName,
            String targetTablespace, boolean isTemporaryTable) throws AgentException {

        String sqlColStr;
        String tblType, onCommit;

        // The temporary flag adds GLOBAL TEMPORARY before TABLE, plus an ON COMMIT DELETE ROWS
        // suffix that goes after the closing parenthesis.
        tblType = (isTemporaryTable ? " GLOBAL TEMPORARY " : " ");
        onCommit = (isTemporaryTable ? " ON COMMIT DELETE ROWS" : "");

        /* Built the DDL statement contains CreateTable(), part of CreateTable() and KeyString */
        String sqlStmt = "CREATE" + tblType + "TABLE ";
        // The schema prefix appears only for a non-null, non-empty schema name. It is the escaped
        // schema followed by the metadata layer's catalog separator.
        if (p_SchemaName != null && p_SchemaName.length() > 0) {
            sqlStmt += DbUtils.escape(p_SchemaName,customerDatabaseParams.getName()) + this.metadata.getCatalogSeparator();
        }
        sqlStmt += DbUtils.escape(p_TableName,customerDatabaseParams.getName())+ " ( ";

        sqlColStr = "";
        String keyConstraint = "";

        // Iterate the column informations and build the column information part
        boolean firstTime = true;
        for (final ColumnInfo currColInfo : p_ColInfo) {

            final String columnName = currColInfo.getName();
            String datatypeName = currColInfo.getDataType();
            int caseParam;
            final TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(datatypeName);

            // Every column's datatype name must resolve in TsDatatypeRegistry. This assert checks
            // that only when assertions are enabled.
            assert datatype != null;

            // The comma goes before every column except the first, so no trailing comma is left.
            if (!firstTime) {
                sqlColStr += ",";
            } else {
                firstTime = false;
            }
            sqlColStr += DbUtils.escape(columnName,customerDatabaseParams.getName()) + " ";

            /* Translate the datatype by data type id */
            switch (datatype.getId()) {
                case TsPbDatatypes.BINARY:
                    datatypeName = "BINARY";
                    caseParam = Parameters.LENGTH;
                    break;

                case TsPbDatatypes.BLOB:
                    datatypeName = "BLOB";
                    caseParam = Parameters.LENGTH;
                    break;

                case TsPbDatatypes.BOOLEAN:
                    datatypeName = "BOOLEAN";
                    caseParam = Parameters.NONE;
                    break;

                case TsPbDatatypes.CHAR:
                    datatypeName = "CHARACTER";
                    caseParam = Parameters.LENGTH;
                    break;

                case TsPbDatatypes.CLOB:
                    datatypeName = "CLOB";
                    caseParam = Parameters.LENGTH;
                    break;

                case TsPbDatatypes.DATE:
                    datatypeName = "DATE";
                    caseParam = Parameters.NONE;
                    break;

                case TsPbDatatypes.TIMESTAMP:
                    datatypeName = "TIMESTAMP";
                    caseParam = Parameters.NONE;
                    break;

                case TsPbDatatypes.FLOAT:
                    datatypeName = "FLOAT";
                    caseParam = Parameters.NONE;
                    break;

                case TsPbDatatypes.INT:
                    datatypeName = "INTEGER";
                    caseParam = Parameters.NONE;
                    break;
                case TsPbDatatypes.DECIMAL:
                    datatypeName = "DECIMAL";
                    caseParam = Parameters.PREC_SCALE;
                    break;
                case TsPbDatatypes.TIME:
                    datatypeName = "TIME";
                    caseParam = Parameters.NONE;
                    break;
                case TsPbDatatypes.VARCHAR:
                    datatypeName = "VARCHAR";
                    caseParam = Parameters.LENGTH;
                    break;
                case TsPbDatatypes.NUMERIC:
                    datatypeName = "NUMERIC";
                    caseParam = Parameters.PREC_SCALE;
                    break;
                case TsPbDatatypes.SMALLINT:
                    datatypeName = "SMALLINT";
                    caseParam = Parameters.NONE;
                    break;
                case TsPbDatatypes.BIGINT:
                    datatypeName = "BIGINT";
                    caseParam = Parameters.NONE;
                    break;
                case TsPbDatatypes.REAL:
                    datatypeName = "REAL";
                    caseParam = Parameters.NONE;
                    break;
                case TsPbDatatypes.DOUBLE:
                    datatypeName = "DOUBLE PRECISION";
                    caseParam = Parameters.NONE;
                    break;
                case TsPbDatatypes.LONGVARCHAR:
                    datatypeName = "LONGVARCHAR";
                    caseParam = Parameters.LENGTH;
                    break;
                case TsPbDatatypes.LONGVARBINARY:
                    datatypeName = "LONGVARBINARY";
                    caseParam = Parameters.LENGTH;
                    break;

                case TsPbDatatypes.VARBINARY:
                    datatypeName = "VARBINARY";
                    caseParam = Parameters.LENGTH;
                    break;

                default:
                    // An unlisted type id throws AssertionError, an Error rather than an
                    // AgentException, with the type name in the English message.
                    throw new AssertionError(new LocalizableString(ResourceKey.JDBCPBConnection_notSupported, datatype.getName()).getEnglishString());
            }// End SWITCH

            // Add the precise string
            switch (caseParam) {
                case Parameters.LENGTH:
                    sqlColStr += datatypeName;

                    final int len = currColInfo.getLenPrc();
                    // A length of 0 writes the bare type. A VARCHAR with length 0 gives "VARCHAR",
                    // and with length 20 gives "VARCHAR( 20)".
                    if (len != 0) {
                        sqlColStr += "( " + len + ")";
                    }
                    break;
                case Parameters.PREC_SCALE:
                    sqlColStr += datatypeName;
                    // Both numbers are always written, even when zero. Precision 10 with scale 2
                    // gives "DECIMAL( 10, 2)".
                    sqlColStr += "( " + currColInfo.getLenPrc() + ", " + currColInfo.getScale() + ")";
                    break;
                case Parameters.NONE:
                    sqlColStr += datatypeName;
                    break;
                default:
                    throw new AssertionError();
            }// End SWITCH

            // If the column can not be NULL ,add a NOT NULL constraint
            if (currColInfo.getNullable() == 'N') {
                sqlColStr += " NOT NULL";
            }
        }// END iteration FOR

        // Add key constraint
        if (p_Keys.size() > 0) {
            // The constraint is named after indexName, or after the table when indexName is empty.
            // indexName must be non-null whenever keys are given, because its length is read here.
            final String constrainName = (indexName.length() == 0) ? p_TableName : indexName;
            keyConstraint = ", CONSTRAINT " + DbUtils.escape(constrainName,customerDatabaseParams.getName()) + " PRIMARY KEY (";
            firstTime = true;
            for (final String keyColumn : p_Keys) {
                if (!firstTime) {
                    keyConstraint += ",";
                } else {
                    firstTime = false;
                }
                keyConstraint += DbUtils.escape(keyColumn,customerDatabaseParams.getName());
            }
            keyConstraint += ")";
        }//End IF
        // The key clause starts with ", " so it can follow the last column directly. Ignoring what
        // DbUtils.escape adds: table T, column A INT not null, column B VARCHAR 10, key A and an
        // empty indexName give "CREATE TABLE T ( A INTEGER NOT NULL,B VARCHAR( 10), CONSTRAINT T
        // PRIMARY KEY (A))".
        sqlStmt += sqlColStr + keyConstraint + ")";
        sqlStmt += onCommit;
        return sqlStmt;
    }

    /**
     * Disconnects from DB.
     *
     * @throws com.galtetix.ts.jdbcagent.message.AgentException Agent error
     */
    @Override
    public void disconnect()
            throws AgentException {
        AgentException commitExc = null;
        try {
            try {
                // A failed commit is held back so the close is still attempted, then rethrown.
                commit();
            } catch (AgentException e) {
                commitExc = e;
            }

            if (connection != null) {
                connection.close();
            }
        } catch (final Exception e) {
            // If close fails, this disconnect error is the one thrown, and any held commit error
            // is not rethrown.
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_disconnect_error, TSUtils.getLocalizableExceptionMessage(e)), e);
        } finally {
            // The connection is nulled whether or not close succeeded. After that, commit,
            // rollback and a repeated disconnect do not touch the old Connection.
            connection = null;
        }
        if (commitExc != null) {
            throw commitExc;
        }
    }

    /**
     * @param p_SQL SELECT statement
     * @param p_Param Agent message with values to set statement parameters
     * @return Array of Agent messages with selected data
     * @throws AgentException
     */
    @Override
    public ArrayList execSQLStatement(String p_SQL, AgentMessage p_Param)
            throws AgentException {
        // Counts tokens: odd positions are SQL text and even positions are parameter names.
        int i = 1;
        ArrayList result = new ArrayList(); // array of fields
        final PreparedStatement selectStmt;
        ArrayList storObj;
        ResultSet resultSet;
        ResultSetMetaData resultSetMD;
        final int colCount;
        String statement = "";

        // The cache is keyed by the exact SQL text. Only the first call with a given text parses
        // and prepares it; later calls reuse the stored names, statement and rewritten text.
        if (!statements.containsKey(p_SQL)) {
            // parameter names are enclosed in ':'
            final StringTokenizer tokenizer = new StringTokenizer(p_SQL, ":");
            while (tokenizer.hasMoreTokens()) {
                final String token = tokenizer.nextToken();
                if (i % 2 != 0) {            // plain SQL text
                    statement += token;
                } else { // parameter name
                    result.add(token);
                    statement += " ? ";

                }
                i++;
            }

            // set in cache
            try {
                selectStmt = connection.prepareStatement(statement);
                TSUtils.setQueryTimeOut(selectStmt);
            } catch (final SQLException exc) {
                throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[]{statement}, TSUtils.getLocalizableExceptionMessage(exc)), exc);
            }
            // The cache entry is positional: 0 holds the parameter names, 1 the PreparedStatement
            // and 2 the rewritten text, and it is read back in that order below.
            storObj = new ArrayList();
            storObj.add(result); // parameter names
            storObj.add(selectStmt); // statement
            storObj.add(statement); // query with question
            statements.put(p_SQL, storObj);
        } else {
            storObj = (ArrayList) statements.get(p_SQL);
            result = (ArrayList) storObj.get(0); // parameter names
            selectStmt = (PreparedStatement) storObj.get(1); // statement
            statement = (String) storObj.get(2);             //query with question
        }
        // insert values instead '?'
        final Enumeration e = Collections.enumeration(result);
        i = 1;
        // Values bind in the order the names appear, after trimming. A name missing from p_Param
        // binds nothing but still uses up its '?' index, so each value stays at its own marker. A
        // null p_Param binds nothing.
        while (e.hasMoreElements() && p_Param != null) {
            String token = (String) e.nextElement();
            token = token.trim();
            if (p_Param.contains(token)) {    // set values
                try {
                    // setObject passes no SQL type, so the driver chooses the mapping from the
                    // Java value in the message.
                    selectStmt.setObject(i, p_Param.get(token));
                } catch (final SQLException exc) {
                    throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[]{token + " ?"}, TSUtils.getLocalizableExceptionMessage(exc)), exc);
                }
            }
            i++;
        }

        // Set before the inner try, so the finally block has a defined value even when
        // executeQuery throws.
        resultSet = null;
        try {
            try {
                resultSet = selectStmt.executeQuery();
                resultSetMD = resultSet.getMetaData();
                colCount = resultSetMD.getColumnCount();
                final String[] colNames = new String[colCount];

                // Create the message template, including all the columns in the result-set
                final AgentMessage msgTemplate = new AgentMessage();

                // The variable now collects rows. The cached entry still holds its own reference
                // to the name list, so reassigning here leaves the cache intact.
                result = new ArrayList();

                // Get the column-names and add them to the message template.
                // additional - Add data from result set to the output ArrayList
                for (i = 0; i < colCount; i += 1) {
                    colNames[i] = resultSetMD.getColumnName(i + 1);
                    // Add a field in response message for each column in result set.
                    msgTemplate.addField(colNames[i], resultSetMD.getColumnType(i + 1), null);
                }

                while (resultSet.next()) {
                    final AgentMessage msg;
                    try {
                        // Each row starts from a clone of the template, so every returned message
                        // has the same fields in the same order before its values are set.
                        msg = (AgentMessage) msgTemplate.clone();
                        i = 0;
                    } catch (final CloneNotSupportedException exc) {
                        throw new AgentException(new LocalizableString(ResourceKey.DBMetadataLayer_clone_not_support, TSUtils.getLocalizableExceptionMessage(exc)), exc);
                    }
                    for (; i < colCount; i++) {
                        msg.set(colNames[i], resultSet.getObject(i + 1));
                    }
                    result.add(msg);
                }
                // Reached only after all rows are read. Clearing the binds keeps values from this
                // call from reaching a marker that the next call on the cached statement leaves
                // unbound.
                selectStmt.clearParameters();
                return result;
            } catch (final SQLException exc) {
                // The error text shows the rewritten statement with '?' markers, not the original
                // named-parameter SQL.
                throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_execute_error, new Object[]{statement}, TSUtils.getLocalizableExceptionMessage(exc)), exc);
            }
        } finally {
            // Only the result set is closed here. The PreparedStatement stays open because the
            // cache still holds it.
            DbUtils.closeResultSet(resultSet);
        }
    }

    /**
     * Roles back current transaction
     *
     * @throws com.galtetix.ts.jdbcagent.message.AgentException Agent error
     */
    @Override
    public void rollback()
            throws AgentException {
        try {
            // As in commit, a null connection makes this a no-op.
            if (connection != null) {
                connection.rollback();
            }
        } catch (final SQLException e) {
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_rollback_error, TSUtils.getLocalizableExceptionMessage(e)), e);
        }
    }

    public String generateAddColumnStatement(String p_Schema, String p_Table, ColumnInfo p_Column)
            throws AgentException {
        return "Not Yet Implemented";
    }

    public String generateAlterColumnStatement(String p_Schema, String p_Table, ColumnInfo p_Column)
            throws AgentException {
        return "Not Yet Implemented";
    }

    public String generateDropColumnStatement(String p_Schema, String p_Table, String p_Column)
            throws AgentException {
        return "Not Yet Implemented";
    }
}
