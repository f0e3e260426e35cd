/*
 * Base for database connection layers. It holds the JDBC connection, a cache of prepared update
 * statements keyed by their raw SQL text, and the metadata layer; subclasses supply commit,
 * rollback, disconnect and query execution. execUpdateStatement rewrites :name: markers into JDBC
 * placeholders once per SQL text, then binds values from an AgentMessage by name on each call.
 */
package com.galtetix.ts.jdbcagent.db.dblayer;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jdbcagent.message.AgentMessage;
import com.galtetix.ts.util.TSUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;

public abstract class DBConnectionLayer {
    protected Connection connection;
    /**
     * Maps raw SQL text to a three-element list holding the marker names, the PreparedStatement
     * and the rewritten SQL, in that order. The cache-hit branch reads them back by index.
     */
    protected HashMap statements = new HashMap();

    protected DBMetadataLayer metadata;

    public abstract void commit() throws AgentException;

    public abstract void disconnect() throws AgentException;

    public abstract ArrayList execSQLStatement(String p_SQL, AgentMessage p_Param) throws AgentException;

    /**
     * Executes an update statement whose parameters are written as :name: markers;
     * the prepared statement is cached per SQL text.
     */
    public int execUpdateStatement(String p_SQL, AgentMessage p_Param) throws AgentException {
        ArrayList result = new ArrayList();
        String statement = "";

        int i = 1;

        PreparedStatement selectStmt;
        if (!statements.containsKey(p_SQL)) {
            // Splitting on ':' makes the odd tokens SQL text and the even ones marker names. For
            // example, "SET A = :a: WHERE K = :k:" becomes "SET A =  ?  WHERE K =  ? " with names
            // [a, k]. StringTokenizer returns no empty tokens, so adjacent colons do not count
            // toward the parity.
            StringTokenizer tokenizer = new StringTokenizer(p_SQL, ":");
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                if (i % 2 != 0) {
                    statement += token;
                } else {
                    result.add(token);
                    statement = statement + " ? ";
                }

                ++i;

            }// while all tokens

            try {
                selectStmt = connection.prepareStatement(statement);
                TSUtils.setQueryTimeOut(selectStmt);
            } catch (SQLException exc) {
                throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[]{statement}, TSUtils.getLocalizableExceptionMessage(exc)), exc);
            }
            ArrayList storObj = new ArrayList();
            storObj.add(result);
            storObj.add(selectStmt);
            storObj.add(statement);

            statements.put(p_SQL, storObj);
        }// if p_SQL
        else {
            ArrayList storObj = (ArrayList) statements.get(p_SQL);
            result = (ArrayList) storObj.get(0);
            selectStmt = (PreparedStatement) storObj.get(1);
            statement = (String) storObj.get(2);
        }

        Enumeration e = Collections.enumeration(result);
        i = 1;
        // With a null p_Param nothing is bound. The parameter index i advances only for names
        // found in p_Param, so every marker name must be present for each value to land on the
        // right placeholder.
        while (e.hasMoreElements() && p_Param != null) {
            String token = (String) e.nextElement();
            token = token.trim();
            if (p_Param.contains(token)) {
                try {
                    // A null value is bound with setNull, using the type the message records for
                    // that name.
                    if (p_Param.get(token) != null)
                        selectStmt.setObject(i, p_Param.get(token));
                    else selectStmt.setNull(i, p_Param.getType(token));
                } catch (SQLException exc) {
                    throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_prepare_error, new Object[]{token + " ?"}, TSUtils.getLocalizableExceptionMessage(exc)), exc);
                }
                ++i;
            }
        }


        try {
            int retCode = selectStmt.executeUpdate();
            // Clearing the bound values leaves the cached statement empty for its next use. This
            // step is skipped if executeUpdate throws.
            selectStmt.clearParameters();
            return retCode;
        } catch (SQLException exc) {
            throw new AgentException(new LocalizableString(ResourceKey.Agentmsgresources_jdbc_sql_execute_error, new Object[]{statement}, TSUtils.getLocalizableExceptionMessage(exc)), exc);
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public DBMetadataLayer getDBMetadata() {
        return metadata;
    }

    public abstract void rollback() throws AgentException;

}
