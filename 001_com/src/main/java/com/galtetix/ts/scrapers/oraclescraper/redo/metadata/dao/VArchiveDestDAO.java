/*
 * Lists the archive destinations of an Oracle database by reading the V$ARCHIVE_DEST rows whose
 * DESTINATION is not null. extractDestinations runs the fixed query on the caller's connection.
 * buildDestinationsList turns each row into a VArchiveDestInfo, with TARGET mapped through
 * VArchiveDestTarget, and the list is wrapped in a VArchiveDestInfoSet. SQL errors surface as
 * EnvironmentUserException.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dao;

import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VArchiveDestInfo;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VArchiveDestInfoSet;
import com.galtetix.ts.scrapers.oraclescraper.redo.metadata.dto.VArchiveDestTarget;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class VArchiveDestDAO {

   /**
    * buildDestinationsList reads these columns by position, so their order matters: 1 is
    * DESTINATION, 2 is DEST_ID and 3 is TARGET.
    */
   private static final String QUERY =
           " SELECT " + 
           "  DESTINATION" + 
           " , DEST_ID" + 
           " , TARGET" + 
           "  FROM V$ARCHIVE_DEST" +
           "  WHERE DESTINATION IS NOT NULL";

   public VArchiveDestDAO () {
      super ();
   }

   /**
    * Extracts all archive destinations that have a destination set.
    */
   public VArchiveDestInfoSet extractDestinations (Connection customerDatabaseConnection) throws EnvironmentUserException{
      Statement sqlStmt = null;
      ResultSet rs = null;
      try {
         sqlStmt = customerDatabaseConnection.createStatement();
         rs = sqlStmt.executeQuery(QUERY);
         List<VArchiveDestInfo> destinations = buildDestinationsList(rs);
         return new VArchiveDestInfoSet(destinations);
      }catch (SQLException e){
         throw new EnvironmentUserException(e);
      }finally{
         // This cleanup runs whether the query succeeded or failed. The rollback ends the
         // transaction the query opened on the caller's connection, and the connection itself is
         // left open.
         DbUtils.closeResultSet(rs);
         DbUtils.closeStatement(sqlStmt);
         DbUtils.rollback(customerDatabaseConnection);
      }
   }
   
   private List<VArchiveDestInfo> buildDestinationsList (ResultSet rs) throws SQLException{
         List<VArchiveDestInfo> tmpDestinations = new ArrayList<VArchiveDestInfo>();
         // When no rows match, the result is an empty list, not null.
         while (rs.next()){
            int destinationId = rs.getInt(2);
            String destination = rs.getString(1);
            String target = rs.getString(3);
            
            VArchiveDestTarget targetEnum = VArchiveDestTarget.fromId(target);
            VArchiveDestInfo info = new VArchiveDestInfo(destinationId, destination, targetEnum);
            tmpDestinations.add(info);
         }
      return tmpDestinations;
   }
}
