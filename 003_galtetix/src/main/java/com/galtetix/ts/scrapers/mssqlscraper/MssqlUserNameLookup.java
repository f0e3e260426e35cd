/*
 * Resolves a user's security identifier bytes to a name, querying the database once per distinct
 * identifier and caching the answer in memory. getUserName wraps the bytes in a key compared by
 * array content and checks the cache. On a miss it runs the username statement through
 * lookupUserId and stores whatever came back, including an empty string.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.util.ByteArrayDbOrderDecoder;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.ResourceAdapter;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;

public class MssqlUserNameLookup
{
   /**
    * Entries are never removed, so a name found once is reused for the life of this object.
    */
   private HashMap<MssqlUserNameKey, String> userNameLookup = new HashMap<MssqlUserNameKey, String>();
   private final String lookupStatementSql;

   public MssqlUserNameLookup() throws SQLException
   {
      ResourceAdapter sqlStatements = new ResourceAdapter( "com.galtetix.ts.scrapers.mssqlscraper.sqlstatements" );
      lookupStatementSql = sqlStatements.get( "CDC_SQL2005_GET_USERNAME" );
   }
   
   private class MssqlUserNameKey {
      byte[] sid;
      
      MssqlUserNameKey(ByteArrayDbOrderDecoder byteDecoder)
      {
         sid = byteDecoder.array();
      }
      
      @Override
      public boolean equals(Object o) {
         boolean equal;
         if ( o == null || !(o instanceof MssqlUserNameKey) ) {
            equal = false;
         } else  {
            MssqlUserNameKey other = (MssqlUserNameKey)o;
            // Content comparison here, paired with Arrays.hashCode below, lets two separate byte
            // arrays holding the same bytes hit the same cache entry.
            equal = Arrays.equals( sid, other.sid );
         }
         return equal;
       }
       @Override
       public int hashCode() {
          return Arrays.hashCode( sid );
       }
   }
   
   private String lookupUserId(Connection dbConnection, MssqlUserNameKey userId) {
      PreparedStatement lookupStatement = null;
      ResultSet lookupResultSet = null;
      // An empty name is returned when no row matches or the query fails. The caller caches it, so
      // a failed lookup is not retried.
      String userName = "";
      try {
         lookupStatement = dbConnection.prepareStatement( lookupStatementSql );
         lookupStatement.setBytes( 1, userId.sid );
         lookupResultSet = lookupStatement.executeQuery();
         if ( lookupResultSet.next() ) {
            userName = lookupResultSet.getString( 1 );
         }

      } catch (SQLException e) {
         Trace.traceAlways( "Unable to lookup username", e );
      } finally {
         DbUtils.closeResultSet( lookupResultSet );
         DbUtils.closeStatement( lookupStatement );
         try {
            // Rolled back in finally so the read leaves no transaction open on the caller's
            // connection, whether or not the query succeeded.
            dbConnection.rollback();
         } catch (SQLException e) {
            Trace.traceAlways( "Unable to lookup username", e );
         }
      }
      
      return userName;
   }
   
   public String getUserName(Connection dbConnection, ByteArrayDbOrderDecoder userId) {
      MssqlUserNameKey key = new MssqlUserNameKey(userId);
      String returnValue = userNameLookup.get( key );
      // Only null counts as a miss: a cached empty string counts as a hit, while a null name read
      // from the database is looked up again next time.
      if (returnValue == null) {
         returnValue = lookupUserId(dbConnection, key);
         userNameLookup.put( key, returnValue );
      }
      return returnValue;
   }

}
