/*
 * Supplies the query and redo log mode that the DataGuard log-shipping DAOs share. buildQuery
 * narrows v$archived_log by thread, destination and resetlogs SCN, and leaves out logs completed
 * within the configured transport delay. Subclasses bind the parameters and run the query.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteriaDataGuard;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.PreferredMemberSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.RedoLogMode;
import com.galtetix.ts.util.oracle.OracleDatabaseVersion;

import java.sql.Connection;

abstract class VArchivedLogDataguardDAOBase extends VArchivedLogDAOBase {

   VArchivedLogDataguardDAOBase (Connection customerDatabaseConnection, OracleDatabaseVersion databaseVersion, PreferredMemberSet preferredMembers){
      super (customerDatabaseConnection, databaseVersion, preferredMembers);
   }
   
   protected String buildQuery(OracleLogMetadataSearchCriteriaDataGuard criteria){
      
      // The delay is written into the SQL text rather than bound, so the query text changes with
      // the criteria. For example, a delay of 30 keeps only logs where SYSDATE is later than
      // COMPLETION_TIME plus 30 seconds.
      String THREADID_DESTID_RESETSCN_TIME_DELAY_FILTER = 
           "     AND thread# = ? " + 
           "     AND dest_id = ? " + 
           "     AND resetlogs_change# = ? " + 
           // prevent early detect the archive log if 
           // dataguard supports delay in the transport (log shipping)
           "     AND SYSDATE > (COMPLETION_TIME + INTERVAL '" 
           + criteria.getDataguardTransportDelaySeconds() 
           +  "' SECOND(3) ) ";
           
      return   
           " SELECT " 
              +  buildExtractedColumnNames()
              + " FROM v$archived_log " 
              + " WHERE " 
              + " sequence# >= " 
              + "   (SELECT COALESCE((MIN(SEQUENCE#) -1), " + Long.MAX_VALUE + " )" 
              + "     FROM v$archived_log "
              + "     WHERE next_change# > ? "
              + THREADID_DESTID_RESETSCN_TIME_DELAY_FILTER 
              + "      )  " 
              + THREADID_DESTID_RESETSCN_TIME_DELAY_FILTER;
   }

   @Override 
   public RedoLogMode getRedoLogMode() { 
      return RedoLogMode.DATAGUARD_LOG_SHIPPING; 
   }
}
