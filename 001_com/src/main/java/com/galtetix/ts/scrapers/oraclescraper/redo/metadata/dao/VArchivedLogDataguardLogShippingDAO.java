/*
 * Extracts archived redo log metadata for a DataGuard log-shipping setup, limited to one archive
 * destination. extractMetadata requires DataGuard-specific criteria and builds the SQL with the
 * inherited buildQuery. It binds the thread, destination and resetlogs SCN for both the subquery
 * and the outer query, then maps the rows through the base class into an OracleRedologFileInfoSet
 * with the preferred members. The statement and result set are closed, and the connection rolled
 * back, whether or not the call succeeds. The reported redo log mode, DATAGUARD_LOG_SHIPPING, is
 * inherited.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteria;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleLogMetadataSearchCriteriaDataGuard;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedoFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.OracleRedologFileInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.PreferredMemberSet;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.oracle.OracleDatabaseVersion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class VArchivedLogDataguardLogShippingDAO extends VArchivedLogDataguardDAOBase 
                                                 implements OracleLogMetadataDAOable{

   public VArchivedLogDataguardLogShippingDAO (Connection customerDatabaseConnection, OracleDatabaseVersion databaseVersion,  PreferredMemberSet preferredMembers){
      super(customerDatabaseConnection, databaseVersion, preferredMembers);
   }

   //-----------------------------------------------------------------------------------------------
   //
   //   Extracts the archived logs of the given thread, destination and resetlogs SCN, starting
   //   just before the first log past the read SCN, that completed longer ago than the
   //   configured DataGuard transport delay.
   //
   //-----------------------------------------------------------------------------------------------
   @Override
   public OracleRedoFileInfoSet<OracleRedoFileInfo> extractMetadata (OracleLogMetadataSearchCriteria criteria, List<LocalizableString> warnings) throws EnvironmentUserException{
      // These checks run only when assertions are enabled. Without them, criteria of another type
      // fail at the cast below with ClassCastException, and null criteria fail with
      // NullPointerException inside buildQuery.
      assert criteria != null : "criteria can not be null";
      assert warnings != null : "warnings can not be null";
      assert criteria instanceof OracleLogMetadataSearchCriteriaDataGuard : "criteria are not specific to DataGuard metadata extraction";
      OracleLogMetadataSearchCriteriaDataGuard dataguardSearchCriteria = (OracleLogMetadataSearchCriteriaDataGuard) criteria;

      PreparedStatement pstmt = null;
      ResultSet rs = null;
      Connection customerDatabaseConnection =  getCustomerDatabaseConnection();
      try {
         String query = buildQuery(dataguardSearchCriteria);
         pstmt =customerDatabaseConnection.prepareStatement(query);    
         //Set the parameters
         pstmt.setLong(1, dataguardSearchCriteria.getReadScn());      
         pstmt.setInt(2, dataguardSearchCriteria.getThreadId());
         pstmt.setInt(3, dataguardSearchCriteria.getDestinationId());
         pstmt.setLong(4, dataguardSearchCriteria.getResetScn());
         pstmt.setInt(5, dataguardSearchCriteria.getThreadId());
         pstmt.setInt(6, dataguardSearchCriteria.getDestinationId());
         pstmt.setLong(7,  dataguardSearchCriteria.getResetScn());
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
   public String toString() { 
      return this.getClass().getSimpleName(); 
   }
}
