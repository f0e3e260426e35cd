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
 * Maintain a cache of tables' meta data for a reader
 *  Extends ScrapedTableContextCacheById
 */

public class OracleRedoReplayTableContextCache extends ScrapedTableContextCacheById<OracleRedoScrapedTableContext,OracleRedoColumnMetadata> {

    /**
     * Columns are read by position: 1 log object id, 2 database object id, 3 parent object id.
     */
    private static final String objIdMapQuery = "SELECT logObjId, dbObjId, parentObjId from TS_REPLAY_OBJ_MAP";

    /**
     * Maintain a mapping between object ids and associated log object ids
     */
    private HashMap<Long,Long> objIdToLogObjId; 
    
    /**
     * Maps a log object id to the parent id, not the database id, so the two maps are not
     * inverses. The row (log 500, db 200, parent 100) yields 200 -> 500 here and 500 -> 100 in
     * this map.
     */
    private HashMap<Long,Long> logObjIdToObjId;

    protected OracleRedoReplayTableContextCache(int scraperId, ScrapedTableContextStorage<OracleRedoScrapedTableContext,OracleRedoColumnMetadata> storage) {

        super( scraperId, storage);
        objIdToLogObjId = new HashMap<Long,Long>();
        logObjIdToObjId = new HashMap<Long,Long>();
        // Loaded once per cache; later changes to the map table are not seen.
        queryObjectMapping();
        Trace.traceAlways("OracleRedoReplayTableContextCache is being used");

    }

    /**
     * Query the object map table for object id to log object Id mapping 
     */
    private void queryObjectMapping() {
        Connection logReplayConnection = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try {
            logReplayConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "Log Replay");
            stmt = logReplayConnection.prepareStatement(objIdMapQuery);

            rs = stmt.executeQuery();

            while( rs.next()){
                // getLong returns 0 for SQL NULL, so a null column is stored as id 0.
                Long logObjId = rs.getLong(1);
                Long dbObjId = rs.getLong( 2);
                Long parentObjId = rs.getLong(3);
                
                
                // A repeated key keeps the last row read, and result set order decides which row
                // that is.
                objIdToLogObjId.put( dbObjId,  logObjId);
                
                // Note, dbObjId is not used in the reverse map. The parentObjId is used instead.
                logObjIdToObjId.put( logObjId, parentObjId);
            }
        }
        catch ( EnvironmentUserException ee) {
            // Without the map, log ids would be looked up as database ids, so the cache is not
            // built.
            Trace.traceAlways(ee);
            throw new NecessityException(ee);
        }
        catch ( SQLException se) {
            Trace.traceAlways(se);
            throw new NecessityException(se);
        }
        finally {
            // Closed in reverse order of opening; each variable may still be null if opening
            // failed.
            DbUtils.closeResultSet( rs);
            DbUtils.closeStatement( stmt);
            DbUtils.closeConnection(logReplayConnection);
        }
        
        Trace.traceAlways("Log Replay Map:  objId => logObjId: " + objIdToLogObjId.toString());
        Trace.traceAlways("Log Replay Map:  logObjId => objId: " + logObjIdToObjId.toString());
    }
	
    /**
     * Find the TableContext for the specified log object Id, after mapping it to its database object Id
     * where a mapping exists.
     *
     * @param logTableId is the log object ID of the table
     * @param currentPosition is LogCursor
     * @param commitPosition is
     * @return The wanted TableContext.
     */
    @Override
    public OracleRedoScrapedTableContext getTableContext(long logTableId,
                                                         int journalId,
                                                         CurrentPosition currentPosition,
                                                         CommitPosition commitPosition,
                                                         boolean beforeChange) {
    	// If this logTableId has a mapped database ID, use that one
        long dbTableId = logTableId;

        // Convert the log table id to the database table id
        Long lookupId = logObjIdToObjId.get( logTableId);

        // Ids without a mapping are looked up unchanged.
        if (null != lookupId) {
            dbTableId = lookupId.longValue();
        }

        Trace.trace("Log Replay Map: converting from " + logTableId + " to " + dbTableId);
        
        return super.getTableContext( dbTableId, journalId, currentPosition, commitPosition, beforeChange);
    }
    
    /**
     * Returns the in-scope object ids of the engine, with each database object id replaced by its log object id
     * where a mapping exists. Null entries are skipped.
     *
     * @return A set of ObjectIds in terms of log object ids. Never returns null.
     */
    @Override
    public final HashSet<ObjectId> getInScopeObjectIdsForReader(int journalId,
                                                              CurrentPosition currentPosition,
                                                              CommitPosition commitPosition,
                                                              boolean beforeChange) {
        HashSet<ObjectId> engineObjectIds = super.getInScopeObjectIdsForReader( journalId, currentPosition, commitPosition, beforeChange);
        HashSet<ObjectId> logObjectIds = new HashSet<ObjectId>();
        
        // Null entries are dropped. Mapped ids keep their object type and parent id, and only the
        // object id is swapped.
        for ( ObjectId objectId : engineObjectIds) {
            if ( null != objectId) {
                long objId = objectId.getObjectId();
                Long logObjId = objIdToLogObjId.get( objId);
                
                if ( null != logObjId) {
                    logObjectIds.add( new ObjectId( logObjId.longValue(), objectId.getObjectType(), objectId.getParentObjectId()));
                }
                else {
                    logObjectIds.add( objectId);
                }
            }
        }
        
        Trace.trace( "logObjectIds = " + logObjectIds);
        return logObjectIds;
    }
    
    /**
     * Returns the input id when no mapping exists.
     */
    public long getLobObjIdFromDbObjId( long dbObjId){
        
        Long logObjId = objIdToLogObjId.get( dbObjId);
        
        if ( null != logObjId) {
            return logObjId;
        }
        return dbObjId;
    }
    
}
