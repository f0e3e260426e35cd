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

/**
 *  Used to handle mapping log object Ids to database object Ids
 */
public class SybaseReplayTableContextCache extends ScrapedTableContextCacheById<SybaseScrapedTableContext, SybaseColumnMetadata>
{
    //  A query to retrieve the map of objId to logObjId.
    private static final String objIdMapQuery = "SELECT logObjId, dbObjId, parentObjId from TS_REPLAY_OBJ_MAP";

    //  Stores the the map of dbObjIds to logObjectIDs
    private HashMap<Long, Long>         objIdToLogObjId;
    //  Stores the map of logObjectIds to dbObjectIds.
    private HashMap<Long, Long>         logObjIdToObjId;


    /**
     * Constructs the object as requested and loads the object id mapping.
     *
     * @param scraperId the scraperId associated with this cache instance
     * @param storage   the object used for tableMetadata storage.
     */
    protected SybaseReplayTableContextCache(final int scraperId,
                                            final ScrapedTableContextStorage<SybaseScrapedTableContext,
                                                    SybaseColumnMetadata> storage)
    {
        super(scraperId, storage);

        // Both maps must exist before queryObjectMapping runs, since it fills them in place.
        objIdToLogObjId = new HashMap<Long, Long>();
        logObjIdToObjId = new HashMap<Long, Long>();

        // The mapping is read once, here. Rows added to TS_REPLAY_OBJ_MAP later are not seen by
        // this instance.
        queryObjectMapping();
        Trace.traceAlways("SybaseRedoReplayTableContextCache is being used");
    }

    /*
    * Queries the customer database, retrieving all mapped objects from the replay_obj_map table.  This map is used
    * to convert between known database table ids and their values in the log data.
    */
    private void queryObjectMapping()
    {
        Connection                              logReplayConnection  = null;
        ResultSet                               rs                   = null;
        PreparedStatement                       stmt                 = null;

        // A failed connection or query is traced and thrown as a NecessityException, since without
        // the map log ids would be looked up as database ids.
        try
        {
            //  Open a connection to the log replay database.
            logReplayConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
                    MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "Log Replay");

            stmt = logReplayConnection.prepareStatement(objIdMapQuery);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                // getLong reads a SQL NULL as 0, so a NULL column becomes id 0 in the maps.
                Long logObjId = rs.getLong(1);
                Long dbObjId = rs.getLong(2);
                Long parentObjId = rs.getLong(3);

                // If an id appears on more than one row, the last row read wins, because
                // HashMap.put replaces the value.
                objIdToLogObjId.put(dbObjId, logObjId);
                // The reverse map stores the third column (parentObjId), not dbObjId. The two maps
                // are therefore not inverses of each other.
                logObjIdToObjId.put(logObjId, parentObjId);
            }
        }
        catch (EnvironmentUserException ee)
        {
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
            // Closed in the reverse order of opening. This runs whether or not the query
            // succeeded.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(logReplayConnection);
        }

        Trace.traceAlways("Log Replay Map:  objId => logObjId: " + objIdToLogObjId.toString());
        Trace.traceAlways("Log Replay Map:  logObjId => objId: " + logObjIdToObjId.toString());
    }

    /**
     * Returns the table's metadata as provided by the supplied table object id.
     *
     * @param logTableId - the id of the table
     * @param journalId - the location of the log file in question
     * @param currentPosition - the position of the last processed entry in the log file
     * @param commitPosition - the position of the last committed log entry in the log file
     * @param beforeChange - true if the caller wants the schema prior to execution of the DDL,
     *                       false if the caller wants the schema after execution of the DDL.
     * @return The metadata as supplied by the table object id
     */
    @Override
    public SybaseScrapedTableContext getTableContext(final long logTableId, final int journalId, final CurrentPosition currentPosition,
                                                     final CommitPosition commitPosition, final boolean beforeChange)
    {
        // An id with no entry in the map passes through unchanged. For example, log id 5 with no
        // mapping is looked up as table 5.
        long dbTableId = logTableId;
        Long lookupId = logObjIdToObjId.get(new Long(logTableId));

        if (null != lookupId)
            dbTableId = lookupId;

        Trace.trace("Log Replay Map: converting from " + logTableId + " to " + dbTableId);

        return super.getTableContext(dbTableId, journalId, currentPosition, commitPosition, beforeChange);
    }

    /*
    *  Retrieves the ids, as stored in log files, for all the objects we are interested in.
    */
    @Override
    public final HashSet<ObjectId> getInScopeObjectIdsForReader(final int journalId, final CurrentPosition currentPosition,
                                                    final CommitPosition commitPosition, final boolean beforeChange)
    {
        // Returns the list of interesting object ids as extracted from the customer database.
        HashSet<ObjectId> engineObjectIds = super.getInScopeObjectIdsForReader(journalId, currentPosition,
                commitPosition, beforeChange);

        // A list of logObjectIds extracted from the interestingObjectIds.
        HashSet<ObjectId> logObjectIds = new HashSet<ObjectId>();

        // Each in-scope database id is replaced by its log id, keeping its object type and parent
        // id. Unmapped ids are kept as they are, and null entries are dropped. Two ids that map to
        // the same log id collapse into one set entry.
        for (ObjectId objectId : engineObjectIds)
        {
            if (null != objectId)
            {
                long objId = objectId.getObjectId();
                Long logObjId = objIdToLogObjId.get(new Long(objId));

                if (null != logObjId)
                    logObjectIds.add(new ObjectId(logObjId.longValue(), objectId.getObjectType(), objectId.getParentObjectId()));
                else
                    logObjectIds.add(objectId);
            }
        }

        Trace.trace("logObjectIds = " + logObjectIds);
        return logObjectIds;
    }
}
