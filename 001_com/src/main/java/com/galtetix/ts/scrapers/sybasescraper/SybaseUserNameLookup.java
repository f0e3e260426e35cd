/*
 * Caches user names by numeric id and queries the database only for ids it has not yet stored. The
 * constructor loads the lookup SQL from a resource bundle. getUserName checks the map first and
 * falls back to lookupUserId, which commits after the query and closes its result set and
 * statement.
 */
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
 * Provides lookup functions for the UserName fields
 */

public class SybaseUserNameLookup {
    /**
     * The map is never cleared, so a name stays cached for the life of this object.
     */
    private   HashMap<Integer, String> userNameLookup = new HashMap<Integer, String>();

    private final String lookupStatementSql;

    public SybaseUserNameLookup() throws SQLException{
        ResourceAdapter sqlStatements = new ResourceAdapter("com.galtetix.ts.scrapers.sybasescraper.sqlstatements");
        lookupStatementSql = sqlStatements.get("CDC_SYB_GET_USERNAME");
    }

    private String lookupUserId(Connection dbConnection, int userId) {
        PreparedStatement lookupStatement = null;
        ResultSet lookupResultSet = null;
        // Stays empty when no row matches or the query throws, and that empty value is cached.
        String userName = "";
        try {
            lookupStatement = dbConnection.prepareStatement(lookupStatementSql);
            lookupStatement.setInt(1, userId);
            lookupResultSet = lookupStatement.executeQuery();
            dbConnection.commit();
            if (lookupResultSet.next()) {
                userName = lookupResultSet.getString(1);
            }
        } catch (SQLException e) {
            Trace.traceAlways("Unable to lookup username", e);
        } finally {
            DbUtils.closeResultSet(lookupResultSet);
            DbUtils.closeStatement(lookupStatement);
        }
        return userName;
    }

    public String getUserName(Connection dbConnection, int userId) {
        // A null here means the id was never cached or its stored name was SQL NULL, so either
        // case triggers a fresh query.
        String returnValue = userNameLookup.get(userId);
        if (returnValue == null) {
            returnValue = lookupUserId(dbConnection, userId);
            userNameLookup.put(userId, returnValue);
        }
        return returnValue;
    }
}
