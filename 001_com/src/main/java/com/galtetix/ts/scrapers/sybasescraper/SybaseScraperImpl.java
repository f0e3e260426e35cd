package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.scrapers.cdc.CDCLogScraperImpl;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TSUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SybaseScraperImpl extends CDCLogScraperImpl {


    public SybaseScraperImpl(ScraperManagerCDC scraperManager){
	 super(scraperManager);
    }

    /**
     * Retrieve the objectIds of the given tables from the source database.
     * 
     * @param sourceDb The source database connection.
     * @param tableList The list of table names.
     * 
     * @return A map of objectIds as keys to the table names as values.
     * 
     * @throws AgentException if an objectId cannot be retrieved.
     */

    public static Map<Object, Object> retrieveObjectIds(Connection sourceDb, List<DbTableName> tableList)
    throws AgentException
    {

        Map<Object, Object> validObjects = null;
        PreparedStatement stmt = null;
        ResultSet resSet = null;

        try
        {
            String sql = "select object_id(?)";
            // One prepared statement is reused for every table; only the parameter changes.
            stmt = sourceDb.prepareStatement(sql);

            // Null table names are skipped, so the map can have fewer entries than the list.
            validObjects = new HashMap<Object, Object>(tableList.size());

            for (int index = 0; index < tableList.size(); index++)
            {
                DbTableName thisTable = tableList.get(index);

                if (thisTable != null)
                {
                    stmt.setString(1, thisTable.getFullTableName());
                    resSet = stmt.executeQuery();
                    Object objectId = resSet.next() ? resSet.getObject(1) : null;

                    if (objectId != null)
                    {
                        // The result is read as a number and widened to a Long key. Two names resolving
                        // to the same id keep only the later table.
                        validObjects.put(((Number) objectId).longValue(), thisTable);
                    }
                    else
                    {
                        // A missing row or null id aborts the whole lookup, so no partial map is returned.
                        throw new AgentException(new LocalizableString(ResourceKey.CustomerDb_noObjectId,
                                new Object[] { thisTable.getFullTableNameEscaped() }));
                    }
                }
            }
        }
        catch (SQLException e)
        {
            // Any SQLException is wrapped, so the caller never receives a partial map.
            throw new AgentException(new LocalizableString(
                    ResourceKey.CustomerDb_noObjectIdsfromSourceDb,
                    TSUtils.getLocalizableExceptionMessage(e)), e);
        }
        finally
        {
            DbUtils.closeResultSet(resSet);
            DbUtils.closeStatement(stmt);
        }

        return validObjects;
    }
}
