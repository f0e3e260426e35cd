package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.scrapers.cdc.CDCLogScraperImpl;
import com.galtetix.ts.scrapers.cdc.ScraperManagerCDC;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.TSUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sybase log scraper. Beyond the base class it adds only the object-id lookup below.
 */
public class SybaseScraperImpl extends CDCLogScraperImpl
{
    public SybaseScraperImpl(ScraperManagerCDC scraperManager)
    {
        super(scraperManager);
    }


    /**
     * Gets the objectIds from the SOPE source database for the list of tables
     * <p/>
     *
     * @param sourceDb  connection to SOPE source DB
     * @param tableList the list of namespaces (name), sorted by object name
     * @return a list of objectIds and DbTableName. This list doesn't contain the invalid objects.
     * @throws com.galtetix.ts.jdbcagent.message.AgentException
     */
    public static Map<Object, Object> retrieveObjectIds(Connection sourceDb, List<DbTableName> tableList) throws AgentException
    {
        Map<Object, Object> validObjects = null;

        try
        {
            // One prepared statement is reused for every table name, with only the parameter
            // rebound on each pass.
            String sql = "select object_id(?)";
            PreparedStatement stmt = sourceDb.prepareStatement(sql);
            validObjects = new HashMap<Object, Object>(tableList.size());

            // Keys are object ids widened to Long, and values are the DbTableName. If two names
            // resolve to the same id, the later one overwrites the earlier.
            for (int index = 0; index < tableList.size(); index++)
            {
                DbTableName thisTable = tableList.get(index);
                // Null entries in the list are skipped and do not abort the lookup.
                if (thisTable != null)
                {
                    stmt.setString(1, thisTable.getFullTableName());
                    ResultSet resSet = stmt.executeQuery();

                    if (!resSet.next() || resSet.getObject(1) == null)
                    {
                        // Any table for which the query returns no row or a null id aborts the whole lookup,
                        // and no partial map is returned.
                        throw new AgentException(new LocalizableString(ResourceKey.CustomerDb_noObjectId,
                                new Object[]{thisTable.getFullTableNameEscaped()}));
                    }
                    else
                    {
                        // Only adding the one that having a valid objectId
                        validObjects.put(new Long(resSet.getInt(1)), thisTable);
                        resSet.close();
                    }
                }
            }
            stmt.close();
            return validObjects;
        }
        catch (SQLException e)
        {
            // Every JDBC failure is rethrown as an AgentException, so callers only have to handle
            // one exception type.
            throw new AgentException(new LocalizableString(ResourceKey.CustomerDb_noObjectIdsfromSourceDb,
                    TSUtils.getLocalizableExceptionMessage(e)), e);
        }
    }
}
