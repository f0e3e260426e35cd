package com.galtetix.ts.primitive;

import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.util.DbUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class handles SQL statements. Either one or more statements can
 * be set with this interface and executed. It is also possible to get a
 * JDBC sql statement for further processing
 * <p/>
 * Specific use of the Object[] in getJDBCSqlStatement():
 * We need to return the Statement Object and a String containing the sql strings
 * for tracing purposes.
 * Object[0] : Statement
 * Object[1] : String composed of all statements
 * <p/>
 */
public class SqlStatement {
    /**
     * Raw Vector of String that may hold null entries. getJDBCSqlStatement skips them.
     */
    private Vector m_SqlStatement;   //Holds the SQL statements as set through this class
    private int m_SqlStatementType;

    /**
     * Use this method to set SQL statements.
     * One or more statements can be set. Statements are separated
     * by a line feed or a single ';'. A doubled ";;" is kept as a
     * literal ';' and the text following it is joined to the current
     * statement.
     *
     * @param p_SqlStatement - the statement to set
     */
    public void setStatement(String p_SqlStatement) {
        m_SqlStatement = new Vector();
        // Delimiters are returned as tokens so runs of ';' and line feeds can be told apart. A
        // null argument makes the tokenizer throw NullPointerException.
        StringTokenizer strT = new StringTokenizer(p_SqlStatement, ";\n", true);
        String currToken = null;
        String nextToken;
        boolean isConcat = false;
        boolean isPrevSemicol = false;

        while (strT.hasMoreTokens()) {
            nextToken = strT.nextToken();
            if (nextToken.equals(";")) {
                if (!isPrevSemicol)
                    isConcat = false;
                else {
                    if (null != currToken)
                        currToken += nextToken;
                    else
                        currToken = nextToken;
                    isConcat = true; // add part to the previous statement and continue
                }
                // Toggles so that semicolons pair up. "A;;B" gives one statement "A;B", while
                // "A;;;B" gives "A;" and "B".
                isPrevSemicol = !isPrevSemicol;
            }
            else {
                isPrevSemicol = false;
                if (nextToken.equals("\n")) {
                    // a line feed ends the current statement and is not kept
                    isConcat = false;
                    // Null here means the next text starts a new statement and no empty entry is
                    // added. Example: "A;B\nC" gives A, B, C.
                    nextToken = null;
                }
                if (isConcat)
                    currToken += nextToken;
                else {
                    if (null != currToken)
                        m_SqlStatement.add(currToken);
                    currToken = nextToken;
                }
            }
        }
        // Always adds the last token, even null. An empty string gives [null], and "A\n" gives
        // ["A", null].
        m_SqlStatement.add(currToken);
    }

    /**
     * used to set the type of change/ddl this statement refers to
     *
     * @param p_SqlStatementType - type of the statement
     */
    public void setStatementType(int p_SqlStatementType) {
        m_SqlStatementType = p_SqlStatementType;
    }

    /**
     * Gets the set statements.
     *
     * @return Vector - set of the statements, where each element
     *         is a String Object
     */
    public Vector getStatements() {
        return m_SqlStatement;
    }

    /**
     * used to get the type of change/ddl this statement refers to
     *
     * @return int - type of the statement
     */
    public int getStatementType() {
        return m_SqlStatementType;
    }

    /**
     * This method returns a JDBC SQL Statement that can be steered to
     * any JDBC data source.
     * The methods return the JDBC Statement and a concatenation of the
     * SQL statements as they steered to the database for tracing purposes
     * <p/>
     * Specific use of the Object[] in getJDBCSqlStatement():
     * Object[0] : Statement
     * Object[1] : String composed of all statements
     * <p/>
     * IMPORTANT: all sql statements are added as a batch.
     *
     * @param aSession - current db session
     * @return Object[0]: SQL Statement, NULL if no SQL statements were set
     * Object[1]: String containing all statements
     * @throws SQLException - can be thrown during
     *                      creation of the JDBC Statement. The SQL statement should be
     *                      treated as invalid
     */
    public Object[] getJDBCSqlStatement(MetaDataSession aSession) throws SQLException {
        assert (m_SqlStatement != null);
        assert (aSession != null);
        Statement sqlStmt = null;

        try {
            // create a statement object on a connection
            StringBuilder tempStrBuffer = new StringBuilder();
            Object[] outParams = new Object[2];
            java.sql.Connection cnn;
            cnn = aSession.getDbConnection();
            assert cnn != null;
            sqlStmt = cnn.createStatement();

            String tempStr;
            for (Enumeration enumeration = m_SqlStatement.elements(); enumeration.hasMoreElements(); ) {
                tempStr = (String) enumeration.nextElement();
                if (null != tempStr) {
                    sqlStmt.addBatch(tempStr);
                    // Each statement is prefixed by a line feed, so statements A and B trace as
                    // "\nA\nB".
                    tempStrBuffer.append("\n").append(tempStr);
                }
            }
            tempStr = tempStrBuffer.toString();
            // When every entry is null, both output slots stay null. The array itself is never
            // null, so callers must test element 0.
            if (0 < tempStr.length()) {
                outParams[0] = sqlStmt;
                outParams[1] = tempStr;
                // the caller now owns the statement, so it must not be closed here
                sqlStmt = null;
            }
            else //no statements added
                sqlStmt = null;
            return outParams;
        } finally {
            DbUtils.closeStatement(sqlStmt);
        }
    }

    /**
     * Executes a set of sql statements as a batch
     *
     * @param sqlStmt - the SQL Statement
     * @throws SQLException - can be thrown
     *                      during execution of the SQL Statement (e.g.) Cause there was no table
     *                      with this name in this db. exception error is passed to caller
     */
    public static synchronized void executeSQL(Statement sqlStmt)
            throws SQLException {

        // Synchronized on the class, so batches from all instances run one at a time.
        assert (null != sqlStmt);
        Connection cnn = null;
        // Boolean, so the finally block restores auto-commit only if the original value was
        // actually read.
        Boolean autoCommit = null;
        try {
            cnn = sqlStmt.getConnection();
            autoCommit = cnn.getAutoCommit();
            // Auto-commit is off so the whole batch commits together or not at all.
            cnn.setAutoCommit(false);
            sqlStmt.executeBatch();
            cnn.commit();
        } finally {
            // roll back anything uncommitted and restore the auto-commit setting
            if (cnn != null) {
                // Also runs after a successful commit, where nothing is left to undo. After a
                // failure it discards the partial batch.
                cnn.rollback();
                if (autoCommit != null) {
                    cnn.setAutoCommit(autoCommit);
                }
            }
        }
    }
}
