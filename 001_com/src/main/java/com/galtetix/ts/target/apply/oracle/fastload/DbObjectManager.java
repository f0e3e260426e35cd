/*
 * Disables or drops a set of database objects belonging to one table and returns the statements
 * that undo this. Subclasses supply a query whose rows carry owner and object name, plus the
 * enable or disable statements for each object. disableObjects runs the disable statements object
 * by object and collects the matching enable statements for the caller to run later. If a disable
 * fails, the objects already handled are re-enabled before the error is rethrown. objectExists
 * only asks whether that query returns any row.
 */
package com.galtetix.ts.target.apply.oracle.fastload;

import com.galtetix.ts.datamanagement.MetaDataSession;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.trace.CompatibleTrace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to query for enabled DB object (index or constraint) and disable/drop them
 * 
 */
public abstract class DbObjectManager
{
    /**
     * These are kept for subclasses to build their queries and statements; this class does not
     * read them itself.
     */
    protected String schemaName;
    protected String tableName;

    public DbObjectManager(String schemaName, String tableName)
    {
        super();
        this.schemaName = schemaName;
        this.tableName = tableName;
    }

    /**
     * @param session
     * @return the statements that enable the disabled objects again
     * @throws SQLException 
     */
    public ArrayList<String> disableObjects(MetaDataSession session) throws SQLException
    {
        // The subclass query must return the owner in column 1 and the object name in column 2.
        String sqlStatement = getSelectObjectSQL();
        if(CompatibleTrace.isOn())
        {
            CompatibleTrace.trace("loadAllObj:" + sqlStatement);
        }

        ArrayList<String> enableCmdList = new ArrayList<String>();
        Connection connection = session.getDbConnection();

        PreparedStatement selectObjectStmt = null;
        Statement disableStmt = null;
        ResultSet resultSet = null;
        int restoreCount = 0;

        try
        {
            selectObjectStmt = connection.prepareStatement(sqlStatement);
            disableStmt = connection.createStatement();
            resultSet = selectObjectStmt.executeQuery();

            while(resultSet.next())
            {

                String owner = resultSet.getString(1);
                String objectName = resultSet.getString(2);

                // Each object's enable statements are appended before its disable statements run,
                // so restoreCount can mark how much of this list has to be undone.
                enableCmdList.addAll(getEnableObjectSQL(owner, objectName, true));

                ArrayList<String> disableCmdList = getEnableObjectSQL(owner, objectName, false);

                if (CompatibleTrace.isOn())
                {
                    for (String sql: disableCmdList)
                    {
                        CompatibleTrace.trace("disable / drop object: " + sql);
                    }
                }
                
                // The first failing statement throws out of the loop. Objects already disabled are
                // enabled again before the exception is passed on.
                for (String sql: disableCmdList)
                {
                    disableStmt.execute(sql);
                    // Example: object A has one enable statement and B has two. After A is
                    // disabled, restoreCount is 1. If B's first disable then fails, only A is
                    // restored. If only B's second disable fails, restoreCount is already 3, so B
                    // is restored as well.
                    restoreCount = enableCmdList.size();
                }
                
            }
        }
        catch (SQLException e)
        {
            // When preparing the query fails, restoreCount is still 0, so nothing is executed and
            // a missing disable statement is never used.
            restoreObjects(disableStmt, enableCmdList.subList(0, restoreCount));
            throw e;
        }
        finally
        {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(selectObjectStmt);
            DbUtils.closeStatement(disableStmt);
        }

        // The caller owns this list and must run it to bring the objects back, in the order they
        // were selected.
        return enableCmdList;
    }

    /**
     * Each enable statement is tried on its own, and failures are only traced, so one bad
     * statement does not stop the rest or hide the original exception.
     */
    private static void restoreObjects(Statement stmt, List<String> enableCmds)
    {
        for (String sql: enableCmds)
        {
            try
            {
                stmt.execute(sql);
            }
            catch (SQLException e)
            {
                CompatibleTrace.trace("enable object failed: " + sql + " " + e.getMessage());
            }
        }
    }

    public boolean objectExists(MetaDataSession session) throws SQLException
    {
        String sqlStatement = getSelectObjectSQL();
        PreparedStatement selectObjectStmt = session.getDbConnection().prepareStatement(sqlStatement);

        ResultSet resultSet = null;
        try
        {
            resultSet = selectObjectStmt.executeQuery();
            // Only the presence of a first row matters; the rows themselves are not read.
            if(!resultSet.next())
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        finally
        {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(selectObjectStmt);
        }

    }

    /**
     * Must select the owner and object name columns that disableObjects and objectExists read.
     */
    protected abstract String getSelectObjectSQL();

    /**
     * @param owner
     * @param objectName
     * @param enable
     * @return enable or disable / drop statements for the object
     * @throws SQLException 
     */
    protected abstract ArrayList<String> getEnableObjectSQL(String owner, String objectName, boolean enable) throws SQLException;

}
