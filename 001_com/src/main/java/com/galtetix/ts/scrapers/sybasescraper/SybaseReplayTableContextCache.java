/*
 * Loads, at construction, a mapping table that ties ids seen in the log to database object ids,
 * then translates ids in both directions around the inherited cache lookups. Table context
 * requests arrive with log ids and are rewritten to the mapped parent id before the superclass
 * lookup. The in-scope id set computed by the superclass is rewritten from database ids to log
 * ids. Ids without a mapping pass through unchanged, and both maps are filled once by
 * queryObjectMapping and only read afterwards.
 */
package com.galtetix.ts.scrapers.sybasescraper;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.sybase.SybaseColumnMetadata;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.history.ScrapedTableContextCacheById;
import com.galtetix.ts.scrapers.history.ScrapedTableContextStorage;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;

public class SybaseReplayTableContextCache extends ScrapedTableContextCacheById<SybaseScrapedTableContext, SybaseColumnMetadata>
{

    private static final String objIdMapQuery = "SELECT logObjId, dbObjId, parentObjId from TS_REPLAY_OBJ_MAP";

    /**
     * Maps dbObjId to logObjId and is used to rewrite in-scope id sets.
     */
    private HashMap<Long, Long> objIdToLogObjId;

    /**
     * Maps logObjId to parentObjId, not dbObjId, and is used for table context lookups. A later
     * row with the same key overwrites an earlier one.
     */
    private HashMap<Long, Long> logObjIdToObjId;

    protected SybaseReplayTableContextCache(int scraperId, ScrapedTableContextStorage<SybaseScrapedTableContext, SybaseColumnMetadata> scrapedTableContextStorage)
    {
        super(scraperId, scrapedTableContextStorage);
        objIdToLogObjId = new HashMap<Long, Long>();
        logObjIdToObjId = new HashMap<Long, Long>();

        // Runs in the constructor, so a failed load throws NecessityException and no instance is
        // created.
        queryObjectMapping();

        Trace.traceAlways("SybaseRedoReplayTableContextCache is being used");
    }

    private void queryObjectMapping()
    {
        Connection logReplayConnection = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;
        try
        {
            // open connection to database
            logReplayConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "Log Replay");
            stmt = logReplayConnection.prepareStatement(objIdMapQuery);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                // JDBC getLong returns 0 for an SQL NULL, so a null column becomes id 0 in the
                // maps.
                Long logObjId = rs.getLong(1);
                Long dbObjId = rs.getLong(2);
                Long parentObjId = rs.getLong(3);
                objIdToLogObjId.put(dbObjId, logObjId);
                logObjIdToObjId.put(logObjId, parentObjId);
            }
        }
        catch (EnvironmentUserException ee)
        {
            // Without the map, log ids would be looked up as database ids, so the cache is not
            // built.
            Trace.traceAlways(ee);
            throw new NecessityException(ee);
        }
        catch (SQLException se)
        {
            Trace.traceAlways(se);
            throw new NecessityException(se);
        }
        finally
        {
            // Closed in reverse order of opening, whether or not the query succeeded.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(logReplayConnection);
        }
        // Reached only after a successful load, since both catch blocks rethrow.
        Trace.traceAlways("Log Replay Map:  objId => logObjId: " + objIdToLogObjId.toString());
        Trace.traceAlways("Log Replay Map:  logObjId => objId: " + logObjIdToObjId.toString());
    }

    @Override
    public SybaseScrapedTableContext getTableContext(long logTableId, int journalId, CurrentPosition currentPosition, CommitPosition commitPosition, boolean beforeChange)
    {
        long dbTableId = logTableId;
        // Example: with a row (500, 700, 650), log id 500 is looked up as table 650. The long
        // argument is boxed to Long, which matches the stored keys.
        Long lookupId = logObjIdToObjId.get(logTableId);
        if (null != lookupId)
        {
            dbTableId = lookupId;
        }
        Trace.trace("Log Replay Map: converting from " + logTableId + " to " + dbTableId);
        return super.getTableContext(dbTableId, journalId, currentPosition, commitPosition, beforeChange);

    }

    @Override
    public final HashSet<ObjectId> getInScopeObjectIdsForReader(int journalId, CurrentPosition currentPosition,
            CommitPosition commitPosition, boolean beforeChange)
    {
        HashSet<ObjectId> engineObjectIds = super.getInScopeObjectIdsForReader(journalId, currentPosition, commitPosition,
                beforeChange);
        HashSet<ObjectId> logObjectIds = new HashSet<>();
        for (ObjectId objectId : engineObjectIds)
        {
            // Null entries in the superclass set are dropped. Mapped ids keep their type and
            // parent id and change only the object id, so with the row above id 700 becomes 500.
            if (null != objectId)
            {
                long objId = objectId.getObjectId();
                Long logObjId = objIdToLogObjId.get(objId);
                if (null != logObjId)
                {
                    logObjectIds.add(new ObjectId(logObjId.longValue(), objectId.getObjectType(), objectId.getParentObjectId()));
                }
                else
                {
                    logObjectIds.add(objectId);
                }
            }
        }

        Trace.trace("logObjectIds = " + logObjectIds);
        return logObjectIds;
    }

}
