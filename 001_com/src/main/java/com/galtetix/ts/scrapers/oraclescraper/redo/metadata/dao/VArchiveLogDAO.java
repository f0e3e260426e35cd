/*
 * Fetches the archived redo logs of one thread and resetlogs SCN from v$archived_log for a
 * standard setup, leaving out rows marked as standby destinations. buildQuery wraps the shared
 * column list of VArchivedLogDAOBase in the SQL. extractMetadata binds the search criteria, runs
 * the query through the base class's executeQuery, and wraps the rows with the preferred members
 * in an OracleRedologFileInfoSet. getRedoLogMode reports STANDARD, which distinguishes this
 * variant from the DataGuard one.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedologFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.PreferredMemberSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.RedoLogMode;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.oracle.OracleDatabaseVersion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class VArchiveLogDAO extends VArchivedLogDAOBase implements OracleLogMetadataDAOable{
   
   VArchiveLogDAO(Connection customerDatabaseConnection, OracleDatabaseVersion databaseVersion, PreferredMemberSet preferredMembers){
      super (customerDatabaseConnection, databaseVersion, preferredMembers);
   }
   
   private String buildQuery(){
      // The same filter text is appended to both the subquery and the outer query, so its
      // placeholders appear twice and must be bound twice.
      String THREADID_STANDBYDEST_RESETSCN_FILTER = 
         "     AND thread# = ? " +
         "     AND standby_dest = 'NO' " +
         "     AND resetlogs_change# = ? ";
      return "SELECT " + 
      buildExtractedColumnNames() +
      " FROM v$archived_log " + 
      " WHERE " + 
      " sequence# >= " +  
      "   (SELECT COALESCE((MIN(SEQUENCE#) -1), " + Long.MAX_VALUE + ") " + 
      "     FROM v$archived_log " + 
      "     WHERE next_change# > ?  " +
      THREADID_STANDBYDEST_RESETSCN_FILTER +
      "      )  " 
      +
      THREADID_STANDBYDEST_RESETSCN_FILTER;
   }

   @Override
   public OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata (OracleLogMetadataSearchCriteria criteria, List<LocalizableString> warnings) 
   throws EnvironmentUserException {

      PreparedStatement pstmt = null;
      ResultSet rs = null;
      Connection customerDatabaseConnection =  getCustomerDatabaseConnection();
      try {
         String query = buildQuery();
         pstmt =customerDatabaseConnection.prepareStatement(query);	
         //Set the parameters
         pstmt.setLong(1, criteria.getReadScn());      
         pstmt.setInt(2, criteria.getThreadId());
         pstmt.setLong(3, criteria.getResetScn());
         pstmt.setInt(4, criteria.getThreadId());
         pstmt.setLong(5,  criteria.getResetScn());
         rs = executeQuery(pstmt);
         List<OracleRedoFileInfo> extractMetadata = buildOracleRedologFileInfoSet(rs);
         return new OracleRedologFileInfoSet(extractMetadata, getPreferredMembers());
      } catch (SQLException e) {
         throw new EnvironmentUserException(e);
      } finally{
         DbUtils.closeResultSet(rs);
         DbUtils.closeStatement(pstmt);
         DbUtils.rollback(customerDatabaseConnection);
      }
   }

   @Override 
   public RedoLogMode getRedoLogMode() { 
      return RedoLogMode.STANDARD; 
   }

   @Override 
   public String toString() { 
      return this.getClass().getSimpleName(); 
   }
}
