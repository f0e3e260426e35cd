/*
 * Loads a replay object-id mapping from the customer database once, at construction, and uses it
 * to translate table ids in both directions around the inherited id-keyed context cache. Table
 * lookups arrive with log object ids and are translated to the mapped id before the superclass
 * resolves them. In-scope ids flow the other way: the superclass's engine ids are translated to
 * log ids before they go to the reader. Both maps are filled only by the constructor and are only
 * read afterwards.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.customertable.oracle.redo.OracleRedoColumnMetadata;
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
 * Subclass that uses the TS_REPLAY_OBJ_MAP table to map the
 * source tables to the customer tables before passing the request
 * up to the superclass.
 */
public class OracleRedoReplayTableContextCache
        extends ScrapedTableContextCacheById<OracleRedoScrapedTableContext, OracleRedoColumnMetadata> 
{
    /**
     * Each row yields three ids; all rows are read, with no filter.
     */
    private static final String objIdMapQuery = 
        "SELECT logObjId, dbObjId, parentObjId from TS_REPLAY_OBJ_MAP";
    /**
     * Keyed by the dbObjId column and holding logObjId; used only when translating in-scope ids
     * for the reader.
     */
    private HashMap<Long, Long> objIdToLogObjId = new HashMap<Long, Long>();
    /**
     * Keyed by logObjId, but its value is the parentObjId column, not dbObjId; used only by
     * getTableContext.
     */
    private HashMap<Long, Long> logObjIdToObjId = new HashMap<Long, Long>();

    
    protected OracleRedoReplayTableContextCache(int scraperId, ScrapedTableContextStorage<OracleRedoScrapedTableContext, OracleRedoColumnMetadata> storage)
    {
        super(scraperId, storage);
        // Loaded once. If the connection or query fails, a NecessityException is thrown and no
        // cache is built.
        queryObjectMapping();

        Trace.traceAlways("OracleRedoReplayTableContextCache is being used");
    }
    
    /**
     * Opens its own connection and reads every mapping row into both maps. For example, the row
     * (logObjId 500, dbObjId 73, parentObjId 70) gives 73 -> 500 and 500 -> 70.
     */
    private void queryObjectMapping()
    {
        Connection logReplayConnection = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try
        {
            logReplayConnection = 
                TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
                    MetadataManager.getMetadataManager().getCustomerDatabaseParams(),
                    "Log Replay");

            stmt =
                logReplayConnection.prepareStatement(
                    objIdMapQuery);
            
            rs = stmt.executeQuery();

            while (rs.next())
            {
                // JDBC getLong returns 0 for an SQL NULL, so a NULL id is stored as 0 rather than
                // skipped.
                Long logObjId = rs.getLong(1);
                Long dbObjId = rs.getLong(2);
                Long parentObjId = rs.getLong(3);
                // HashMap.put overwrites, so if two rows share a key, the later row read wins.
                objIdToLogObjId.put(dbObjId, logObjId);
                logObjIdToObjId.put(logObjId, parentObjId);
            }
        }
        catch (EnvironmentUserException ee)
        {
            Trace.traceAlways(ee);
            // Either failure is traced and rethrown unchecked, so the constructor fails and no
            // cache object is returned.
            throw new NecessityException(ee);
        }
        catch (SQLException se)
        {
            Trace.traceAlways(se);
            throw new NecessityException(se);
        }
        finally
        {
            // Closing runs on success and on failure, in reverse order of opening; rs or stmt may
            // still be null here if an earlier step threw.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(stmt);
            DbUtils.closeConnection(logReplayConnection);
        }
        
        // Reached only after a complete load.
        Trace.traceAlways("Log Replay Map:  objId => logObjId: " + objIdToLogObjId.toString());
        Trace.traceAlways("Log Replay Map:  logObjId => objId: " + logObjIdToObjId.toString());
    }
    

    /**
     * Ids with no mapping pass through unchanged. For example, 500 becomes 70 from the map above,
     * while an unmapped 999 stays 999.
     */
    @Override
    public OracleRedoScrapedTableContext getTableContext(
            long logTableId,
            int journalId,
            CurrentPosition currentPosition,
            CommitPosition commitPosition,
            boolean beforeChange)
    {
        long dbTableId = logTableId;
        Long lookupId = logObjIdToObjId.get(new Long(logTableId));
        if (null != lookupId)
        {
            dbTableId = lookupId.longValue();
        }
        
        Trace.trace("Log Replay Map: converting from " + logTableId + " to " + dbTableId);
        
        return super.getTableContext(dbTableId, journalId, currentPosition, commitPosition, beforeChange);
    }
    
    /**
     * Translates in the opposite direction to getTableContext. Each non-null engine id found in
     * objIdToLogObjId is replaced by a new ObjectId carrying the log id and the original type and
     * parent. Any other id is kept as is, so 73 becomes 500.
     */
    @Override
    public final HashSet<ObjectId> getInScopeObjectIdsForReader(
            int journalId,
            CurrentPosition currentPosition,
            CommitPosition commitPosition,
            boolean beforeChange)
    {
        HashSet<ObjectId> engineObjectIds =
            super.getInScopeObjectIdsForReader(
                journalId,
                currentPosition,
                commitPosition,
                beforeChange);
        
        // Built as a new set, so the superclass's set is not changed here.
        HashSet<ObjectId> logObjectIds = new HashSet<ObjectId>();
        long objId;
        for (ObjectId objectId : engineObjectIds)
        {
            // The entry in the engineObjectId list could be null; if it is, don't add
            // it to the reader list.
            if (null != objectId)
            {
            
                objId = objectId.getObjectId();
                Long logObjId = objIdToLogObjId.get(new Long(objId));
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
