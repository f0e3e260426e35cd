package com.galtetix.ts.primitive;

import com.galtetix.ts.datamanagement.MetaDataSession;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class SqlStatement
{
    /**
     * Statements after splitting. It may hold null entries, which getJDBCSqlStatement skips.
     */
    private Vector m_SqlStatement;
    private int m_SqlStatementType;

    /**
     * Set SQL string; it is split into statements at ';' and newlines, ";;" stands for a literal ';'
     * @param p_SqlStatement as String
     */
    public void setStatement(String p_SqlStatement)
    {
        m_SqlStatement = new Vector();
        // Delimiters come back as tokens, so a ";;" pair can be told apart from a single ';'. For
        // example "a;;b;c\nd" gives ["a;b", "c", "d"].
        StringTokenizer strT = new StringTokenizer(p_SqlStatement, ";\n", true);
        String currToken = null;
        String nextToken;
        boolean isConcat = false;
        boolean isPrevSemicol = false;

        while( strT.hasMoreTokens() )
        {
            nextToken = strT.nextToken();
            if( nextToken.equals(";") )
            {
                if( !isPrevSemicol )
                    isConcat = false;
                else
                {
                    if(null!=currToken)
                        currToken += nextToken;
                    else
                        currToken = nextToken;
                    isConcat = true;
                }
                // Toggling means a third ';' in a row separates again, while a fourth adds another
                // literal.
                isPrevSemicol = !isPrevSemicol;
            }
            else
            {
                isPrevSemicol = false;
                if( nextToken.equals("\n") )
                {
                    isConcat = false;
                    nextToken = null;  // a newline ends the current statement
                }
                if( isConcat )
                {
                    // currToken is non-null here, because isConcat is only set after a ';' was
                    // appended.
                    currToken += nextToken;
                }
                else
                {
                    if(null!=currToken)
                        m_SqlStatement.add(currToken);
                    currToken = nextToken;
                }
            }
        }
        // Added even when null, so empty input or a trailing newline leaves a null entry.
        m_SqlStatement.add(currToken);
    }


    /**
     * Set SQL type
     * @param p_SqlStatementType as int
     */
    public void setStatementType(int p_SqlStatementType)
    {
        m_SqlStatementType = p_SqlStatementType;
    }


    /**
     * Get the split SQL statements
     * @return Vector of statements
     */
    public Vector getStatements()
    {
        return m_SqlStatement;
    }


    /**
     * Get SQL type
     * @return int
     */
    public int getStatementType()
    {
        return m_SqlStatementType;
    }

    /**
     * Get JDBC statement to execute
     * @param aSession as MetaDataSession
     * @return Statement as <BR> Object[] outputparams, both entries null on empty statements,<BR>
     * <BR><UL>  outputparam[0] as Statement<BR>
     * <BR><UL>  outputparam[1] as String to Execute<BR>
     * @throws SQLException on SQL error
     */
    public Object[] getJDBCSqlStatement(MetaDataSession aSession)
            throws SQLException
    {
        // Assertions only run with -ea, so a null session would otherwise fail at getDbConnection.
        assert (m_SqlStatement != null);
        assert (aSession != null);

        StringBuilder tempStrBuffer = new StringBuilder();
        String tempStr;
        Object[] outParams;
        Statement sqlStmt = null;

        outParams = new Object[2];
        Connection cnn = aSession.getDbConnection();
        assert (cnn != null);
        sqlStmt = cnn.createStatement();
        for (Enumeration enumeration = m_SqlStatement.elements();
             enumeration.hasMoreElements(); )
        {
            tempStr = (String) enumeration.nextElement();
            if (null != tempStr)
            {
                sqlStmt.addBatch(tempStr);
                // Every statement is prefixed with a newline, so the text starts with "\n".
                tempStrBuffer.append("\n").append(tempStr);
            }
        }

        tempStr = tempStrBuffer.toString();
        // An empty text means every entry was null; both output entries then stay null.
        if (0 < tempStr.length())
        {
            outParams[0] = sqlStmt;
            outParams[1] = tempStr;
        }
        else
            sqlStmt = null;
        return outParams;
    }


    /**
     * Execute the batched SQL statement in one transaction
     * @param sqlStmt as Statement
     * @throws SQLException on SQL error
     */
    public static synchronized void executeSQL(Statement sqlStmt)
            throws SQLException
    {
        assert (null != sqlStmt);
        Connection cnn = null;
        Boolean autoCommit = null;

        try
        {
            cnn = sqlStmt.getConnection();
            // The caller's auto-commit mode is saved before being switched off, so the finally
            // block can restore it.
            autoCommit = new Boolean(cnn.getAutoCommit());
            cnn.setAutoCommit(false);
            sqlStmt.executeBatch();
            cnn.commit();
        }
        finally
        {
            if (cnn != null)
            {
                // Runs on every exit. After a commit there is nothing left to undo; after a
                // failure it discards the partial batch.
                cnn.rollback();
                // Null when reading the mode failed, and then the mode is left unchanged.
                if (autoCommit != null)
                    cnn.setAutoCommit(autoCommit.booleanValue());
            }
        }
    } // End executeSQL
}
