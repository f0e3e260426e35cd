package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.ResourceAdapter;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * This class looksup and caches the user name for a give user id
 */
public class SybaseUserNameLookup
{
    private HashMap<Integer, String> userNameLookup;
    private final String lookupStatementSql;

    public SybaseUserNameLookup() throws SQLException
    {
        super();
        userNameLookup = new HashMap<Integer, String>();

        // The statement text is loaded once per instance and prepared again on every uncached
        // lookup.
        ResourceAdapter sqlStatements =
                new ResourceAdapter("com.galtetix.ts.scrapers.sybasescraper.sqlstatements");
        lookupStatementSql = sqlStatements.get("CDC_SYB_GET_USERNAME");
    }

    /**
     * @param dbConnection connected with log database
     * @param userId       user id
     * @return the user name, or an empty string if it could not be found
     */
    private String lookupUserId(Connection dbConnection, int userId)
    {
        PreparedStatement lookupStatement = null;
        ResultSet lookupResultSet = null;
        String userName = "";

        try
        {
            lookupStatement = dbConnection.prepareStatement(lookupStatementSql);
            lookupStatement.setInt(1, userId);
            lookupResultSet = lookupStatement.executeQuery();
            // This commits on the caller's connection, so any open work on that connection is
            // committed too.
            dbConnection.commit();

            if (lookupResultSet.next())
            {
                userName = lookupResultSet.getString(1);
            }
        }
        catch (SQLException e)
        {
            // On failure the empty result is returned, and getUserName caches it, so that id is
            // not queried again.
            Trace.traceAlways("Unable to lookup username", e);
            return userName;
        }
        finally
        {
            DbUtils.closeResultSet(lookupResultSet);
            DbUtils.closeStatement(lookupStatement);
        }

        return userName;
    }

    /**
     * @param dbConnection connected database connection
     * @param userId       user id
     * @return the cached or newly looked up user name
     */
    public String getUserName(Connection dbConnection, int userId)
    {
        // The cache is never evicted and is not synchronized. The first result for an id, even an
        // empty one, is kept for the life of this object.
        String returnValue = userNameLookup.get(new Integer(userId));
        if (returnValue == null)
        {
            returnValue = lookupUserId(dbConnection, userId);
            userNameLookup.put(new Integer(userId), returnValue);
        }
        return returnValue;
    }
}
