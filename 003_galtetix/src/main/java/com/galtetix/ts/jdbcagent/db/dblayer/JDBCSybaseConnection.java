/*
 * Runs Sybase work over JDBC by building CREATE TABLE text from column descriptions and executing
 * parameterized queries. execSQLStatement turns :NAME: markers into '?' placeholders and caches
 * each prepared statement in the inherited statements map, keyed by the original SQL. It then
 * binds values by name from an AgentMessage and returns each row as an AgentMessage.
 * JDBCSybaseMetadataLayer relies on execSQLStatement to check whether a table exists. commit and
 * rollback do nothing once disconnect has nulled the connection.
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

public class JDBCSybaseConnection extends CustomerDbConnectionLayer {
    /**
     * These constants tell createSQLStatement which suffix follows a type name: nothing, a single
     * "( len)", or "( prec, scale)".
     */
    private static class Parameters {
        private final static int NONE = 0;
        private final static int LENGTH = 1;
        private final static int PREC_SCALE = 2;
    }

    /**
     * The superclass sets up the connection first. The inherited metadata field is then replaced
     * with the Sybase layer, and any failure is wrapped with the exception's localized text.
     */
    public JDBCSybaseConnection(CustomerDatabaseParams customerDatabaseParams) throws AgentException {
        super(customerDatabaseParams);

        try {
            metadata = new JDBCSybaseMetadataLayer(this);
        } catch (Exception exc) {
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_get,
                    TSUtils.getLocalizableExceptionMessage(exc)), exc);
        }
    }

    /**
     * This does the same as the other constructor for a connection supplied by the caller.
     */
    public JDBCSybaseConnection(CustomerDatabaseParams customerDatabaseParams, Connection conn) throws AgentException {
        super(customerDatabaseParams, conn);

        try {
            metadata = new JDBCSybaseMetadataLayer(this);
        } catch (Exception exc) {
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_metadata_get,
                    TSUtils.getLocalizableExceptionMessage(exc)), exc);
        }
    }

    @Override
    public void commit() throws AgentException {
        try {
            // The connection is null after disconnect, and then commit does nothing instead of
            // failing.
            if (connection != null) {
                connection.commit();
            }
        } catch (SQLException exc) {
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_commit_error,
                    TSUtils.getLocalizableExceptionMessage(exc)), exc);
        }
    }

    /**
     * This builds "CREATE TABLE name( columns);" and, if key columns are given, appends "ALTER
     * TABLE ... PRIMARY KEY (...)" directly after the semicolon in the same string. For example,
     * schema s, table t, one INT column id that is not nullable, and key id give "CREATE TABLE
     * <s><sep><t>( <id> INT NOT NULL);ALTER TABLE <s><sep><t> ADD PRIMARY KEY (<id>)". Here each
     * name is passed through DbUtils.escape and <sep> is the metadata layer's catalog separator.
     */
    @Override
    public String createSQLStatement(String schemaName, String tableName, ArrayList<ColumnInfo> colInfo,
                                     ArrayList<String> keyColumns, String indexName, String tableSpaceName,
                                     boolean isTemporary) throws AgentException {
        String sqlStmt = "CREATE TABLE ";
        String fullTableName = "";
        // A null or empty schema leaves the table name unqualified. The same qualified name is
        // reused in the ALTER TABLE clause.
        if (schemaName != null && schemaName.length() > 0) {
            fullTableName = DbUtils.escape(schemaName, customerDatabaseParams.getName()) +
                    this.metadata.getCatalogSeparator();
        }
        fullTableName += DbUtils.escape(tableName, customerDatabaseParams.getName());
        sqlStmt += fullTableName + "( ";
        String sqlColStr = "";
        String keyConstraint = "";
        boolean firstTime = true;
        for (ColumnInfo currColInfo : colInfo) {
            String datatypeName = currColInfo.getDataType();
            // The registry lookup is by the column's type name. The switch below then works on the
            // id of the type that was found.
            TsDatatype datatype = TsDatatypeRegistry.getDatatypeByName(datatypeName);

            int parameters;
            boolean isIdentity = false;
            assert datatype != null;
            // A comma goes before every column except the first, so the list has no leading or
            // trailing comma.
            if (!firstTime) {
                sqlColStr += ",";
            } else {
                firstTime = false;
            }

            String columnName = currColInfo.getName();
            sqlColStr += DbUtils.escape(columnName, customerDatabaseParams.getName()) + " ";

            // Each type id picks the Sybase type keyword and its parameter form. UNKNOWN and any
            // id not listed throw AssertionError, so such a column stops the whole statement.
            switch (datatype.getId()) {
                case TsSybaseDatatypes.BIGDATETIME:
                    datatypeName = "BIGDATETIME";
                    parameters = Parameters.NONE;
                    break;

                case TsSybaseDatatypes.BIGTIME:
                    datatypeName = "BIGTIME";
                    parameters = Parameters.NONE;
                    break;

                case TsSybaseDatatypes.BINARY:
                    datatypeName = "BINARY";
                    parameters = Parameters.LENGTH;
                    break;

                case TsSybaseDatatypes.CHAR:
                    datatypeName = "CHAR";
                    parameters = Parameters.LENGTH;
                    break;

                case TsSybaseDatatypes.VARCHAR:
                    datatypeName = "VARCHAR";
                    parameters = Parameters.LENGTH;
                    break;

                case TsSybaseDatatypes.DATETIME:
                    datatypeName = "DATETIME";
                    parameters = Parameters.NONE;
                    break;

                case TsSybaseDatatypes.SMALLDATETIME:
                    datatypeName = "SMALLDATETIME";
                    parameters = Parameters.NONE;
                    break;

                case TsSybaseDatatypes.DATE:
                    datatypeName = "DATE";
                    parameters = Parameters.NONE;
                    break;

                case TsSybaseDatatypes.TIME:
                    datatypeName = "TIME";
                    parameters = Parameters.NONE;
                    break;

                case TsSybaseDatatypes.DECIMAL:
                    datatypeName = "DECIMAL";
                    parameters = Parameters.PREC_SCALE;
                    break;

                case TsSybaseDatatypes.NUMERIC:
                    datatypeName = "NUMERIC";
                    parameters = Parameters.PREC_SCALE;
                    break;

                // NUMERIC_IDENTITY uses the LENGTH form, so with lenPrc 10 it becomes "NUMERIC(
                // 10) IDENTITY ". Only the LENGTH branch appends IDENTITY. The other identity
                // types already carry the keyword in their name.
                case TsSybaseDatatypes.NUMERIC_IDENTITY:
                    datatypeName = "NUMERIC";
                    parameters = Parameters.LENGTH;
                    isIdentity = true;
                    break;

                case TsSybaseDatatypes.REAL:
                    datatypeName = "REAL";
                    parameters = Parameters.NONE;
                    break;

                case TsSybaseDatatypes.FLOAT:
                    datatypeName = "FLOAT";
                    parameters = Parameters.NONE;
                    break;

                // SMALL_FLOAT is written as "FLOAT( 4)". The length is stored into the caller's
                // ColumnInfo, so that object keeps lenPrc 4 after this call.
                case TsSybaseDatatypes.SMALL_FLOAT:
                    datatypeName = "FLOAT";
                    currColInfo.setLenPrc(4);
                    parameters = Parameters.LENGTH;
                    break;

                case TsSybaseDatatypes.BIT:
                    datatypeName = "BIT";
                    parameters = Parameters.NONE;
                    break;

                case TsSybaseDatatypes.SMALLINT:
                    datatypeName = "SMALLINT";
                    parameters = Parameters.NONE;
                    break;

                case TsSybaseDatatypes.INT:
                    datatypeName = "INT";
                    parameters = Parameters.NONE;
                    break;

                case TsSybaseDatatypes.BIGINT:
                    datatypeName = "BIGINT";
                    parameters = Parameters.NONE;
                    break;

                case TsSybaseDatatypes.TINYINT:
                    datatypeName = "TINYINT";
                    parameters = Parameters.NONE;
                    break;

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

                case TsSybaseDatatypes.MONEY:
                    datatypeName = "MONEY";
                    parameters = Parameters.NONE;
                    break;

                case TsSybaseDatatypes.SMALLMONEY:
                    datatypeName = "SMALLMONEY";
                    parameters = Parameters.NONE;
                    break;

                // ROWVERSION is emitted as the lowercase keyword "timestamp".
                case TsSybaseDatatypes.ROWVERSION:
                    datatypeName = "timestamp";
                    parameters = Parameters.NONE;
                    break;

                case TsSybaseDatatypes.VARBINARY:
                    datatypeName = "VARBINARY";
                    parameters = Parameters.LENGTH;
                    break;

                case TsSybaseDatatypes.NCHAR:
                    datatypeName = "NCHAR";
                    parameters = Parameters.LENGTH;
                    break;

                case TsSybaseDatatypes.NVARCHAR:
                    datatypeName = "NVARCHAR";
                    parameters = Parameters.LENGTH;
                    break;

                // The message is resolved against the English bundle and names the unsupported
                // type.
                case TsSybaseDatatypes.UNKNOWN:
                    // Not supported
                    throw new AssertionError(
                            new LocalizableString(ResourceKey.JDBCSybaseConnection_notSupported, datatype.getName())
                                    .getLocalizedString(TSUtils.getEnglishResourceBundle()));

                case TsSybaseDatatypes.IMAGE:
                    datatypeName = "IMAGE";
                    parameters = Parameters.NONE;
                    break;

                case TsSybaseDatatypes.TEXT:
                    datatypeName = "TEXT";
                    parameters = Parameters.NONE;
                    break;

                case TsSybaseDatatypes.UNICHAR:
                    datatypeName = "UNICHAR";
                    parameters = Parameters.LENGTH;
                    break;

                case TsSybaseDatatypes.UNITEXT:
                    datatypeName = "UNITEXT";
                    parameters = Parameters.NONE;
                    break;

                case TsSybaseDatatypes.UNIVARCHAR:
                    datatypeName = "UNIVARCHAR";
                    parameters = Parameters.LENGTH;
                    break;

                default:
                    throw new AssertionError();
            } // switch

            // The suffix is picked by the form chosen above. NONE appends the bare type name.
            switch (parameters) {
                case Parameters.NONE:
                    sqlColStr += datatypeName;
                    break;

                case Parameters.LENGTH:
                    sqlColStr += datatypeName;
                    int len = currColInfo.getLenPrc();
                    // A zero length leaves out the parentheses. For example, VARCHAR with length
                    // 20 gives "VARCHAR( 20)", and with length 0 gives "VARCHAR".
                    if (len != 0) {
                        sqlColStr += "( " + len + ")";
                    }
                    if (isIdentity)
                        sqlColStr += " IDENTITY ";
                    break;

                case Parameters.PREC_SCALE:
                    sqlColStr += datatypeName;
                    // Precision and scale are both written even when they are zero. For example,
                    // lenPrc 12 and scale 2 give "DECIMAL( 12, 2)".
                    sqlColStr += "( " + currColInfo.getLenPrc() + ", " + currColInfo.getScale() + ")";
                    break;

                default:
                    throw new AssertionError();
            }

            // Only 'N' adds NOT NULL. Any other value leaves nullability to the database default.
            if (currColInfo.getNullable() == 'N') {
                sqlColStr += " NOT NULL";
            }
        }

        // This closes the column list and ends the CREATE statement, so a following key clause
        // starts as a second statement in the same string.
        sqlColStr += ");";

        // Create the primary key statements
        if (keyColumns.size() > 0) {
            // An empty indexName adds an unnamed primary key. Otherwise the constraint takes the
            // escaped index name. With no key columns, keyConstraint stays empty.
            if (indexName.length() == 0) {
                keyConstraint = "ALTER TABLE " + fullTableName + " ADD PRIMARY KEY (";
            } else {
                keyConstraint = "ALTER TABLE " + fullTableName + " ADD CONSTRAINT " +
                        DbUtils.escape(indexName, customerDatabaseParams.getName()) + " PRIMARY KEY (";
            }
            firstTime = true;
            // Key columns keep their given order and are escaped the same way as column names.
            for (String keyColumn : keyColumns) {
                if (!firstTime) {
                    keyConstraint += ",";
                } else {
                    firstTime = false;
                }
                keyConstraint += DbUtils.escape(keyColumn, customerDatabaseParams.getName());
            } // for
            keyConstraint += ")";
        }

        sqlStmt += sqlColStr + keyConstraint;

        return sqlStmt;
    }

    /**
     * Commit failures are rethrown after the close runs. The connection is nulled even if
     * closing fails, which turns later commit and rollback calls into no-ops.
     */
    @Override
    public void disconnect() throws AgentException {
        AgentException commitExc = null;
        try {
            try {
                // The commit runs first so pending work is kept before the close. A commit failure
                // is held so that the close still runs.
                commit();
            } catch (AgentException exc) {
                commitExc = exc;
            }

            DbUtils.closeConnection(connection);
        } catch (Exception exc) {
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_disconnect_error,
                    TSUtils.getLocalizableExceptionMessage(exc)), exc);
        } finally {
            connection = null;
        }
        if (commitExc != null) {
            // A commit error surfaces only when the close succeeded.
            throw commitExc;
        }
    }

    /**
     * This prepares a statement once per distinct SQL text and binds named values on every call.
     * It runs the statement as a query and returns a list with one AgentMessage per row, whose
     * fields are named by column label.
     */
    @Override
    public ArrayList execSQLStatement(String p_SQL, AgentMessage p_Param) throws AgentException {
        ArrayList result = new ArrayList();
        int i = 1;
        PreparedStatement selectStmt;
        String statement = "";
        // The cache key is the original SQL with its markers. A second call with the same text
        // reuses the prepared statement and the list of marker names.
        if (!statements.containsKey(p_SQL)) {
            // Splitting on ':' gives alternating SQL text and marker names. For example, "SELECT *
            // FROM T WHERE A = :X: AND B = :Y:" yields "SELECT * FROM T WHERE A =  ?  AND B =  ? "
            // and the names [X, Y]. StringTokenizer drops empty tokens, so any other colon in the
            // text shifts this alternation.
            StringTokenizer tokenizer = new StringTokenizer(p_SQL, ":");
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                if (i % 2 == 0) {
                    result.add(token);
                    statement += " ? ";
                } else {
                    statement += token;
                }
                i++;
            }

            try {
                // If preparing fails, nothing is put in the cache, so a later call with the same
                // SQL tries again.
                selectStmt = connection.prepareStatement(statement);
                TSUtils.setQueryTimeOut(selectStmt);
            } catch (SQLException exc) {
                throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error,
                        new Object[] { statement }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
            }

            // Each cache entry holds the marker names at index 0, the PreparedStatement at index 1
            // and the rewritten SQL at index 2. The lookup in the else branch reads them by the
            // same indexes.
            ArrayList storObj = new ArrayList();
            storObj.add(result);
            storObj.add(selectStmt);
            storObj.add(statement);

            statements.put(p_SQL, storObj);
        } else {
            ArrayList storObj = (ArrayList)statements.get(p_SQL);
            result = (ArrayList)storObj.get(0);
            selectStmt = (PreparedStatement)storObj.get(1);
            statement = (String)storObj.get(2);
        }

        // Values bind by name in marker order. A name missing from p_Param binds nothing but
        // still uses up its '?' index, and a null p_Param binds nothing.
        Enumeration e = Collections.enumeration(result);
        i = 1;
        while (e.hasMoreElements()) {
            if (p_Param == null) {
                break;
            }
            String token = (String)e.nextElement();
            // Marker names are trimmed, so ":X :" binds the value stored under "X".
            token = token.trim();
            if (p_Param.contains(token)) {
                try {
                    selectStmt.setObject(i, p_Param.get(token));
                } catch (SQLException exc) {
                    throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error,
                            new Object[] { token + " ?" }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
                }
            }
            i++;
        }

        try {
            // executeQuery is used, so the SQL must return a result set.
            ResultSet resultSet = selectStmt.executeQuery();
            ResultSetMetaData resultSetMD = resultSet.getMetaData();
            int colCount = resultSetMD.getColumnCount();
            String[] colNames = new String[colCount];
            AgentMessage msgTemplate = new AgentMessage();

            // A new list replaces the marker names instead of clearing them, so the cached names
            // list stays intact for later calls.
            result = new ArrayList();
            for (i = 0; i < colCount; i++) {
                // The template holds every column label with its JDBC type and a null value. It is
                // cloned for each row so that every row gets its own message.
                colNames[i] = resultSetMD.getColumnLabel(i + 1);
                msgTemplate.addField(colNames[i], resultSetMD.getColumnType(i + 1), null);
            }

            while (resultSet.next()) {
                AgentMessage msg;
                try {
                    msg = (AgentMessage)msgTemplate.clone();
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
            // Clearing the parameters keeps values from this call out of the next one. This
            // matters because marker names missing from the next p_Param are not bound.
            selectStmt.clearParameters();
            return result;
        } catch (SQLException exc) {
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_execute_error,
                    new Object[] { statement }, TSUtils.getLocalizableExceptionMessage(exc)), exc);
        }
    }

    @Override
    public void rollback() throws AgentException {
        try {
            // The connection is null after disconnect, and then rollback does nothing.
            if (connection != null) {
                connection.rollback();
            }
        } catch (SQLException exc) {
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_rollback_error,
                    TSUtils.getLocalizableExceptionMessage(exc)), exc);
        }
    }

    public String generateAddColumnStatement(String schemaName, String tableName, ColumnInfo colInfo)
            throws AgentException {
        return "Not Yet Implemented";
    }

    public String generateAlterColumnStatement(String schemaName, String tableName, ColumnInfo colInfo)
            throws AgentException {
        return "Not Yet Implemented";
    }

    public String generateDropColumnStatement(String schema, String table, String column) throws AgentException {
        return "Not Yet Implemented";
    }
}
