/*
 * Produces a subscription's start bookmark as bytes. It opens a customer database connection and
 * asks the subscription's log configuration for the start bookmark. The bookmark is wrapped in a
 * container and serialized big-endian into a byte array.
 */
package com.galtetix.ts.engine.facade.lift.business;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.LogConfigFactory;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.util.ByteArrayDecoderBE;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.TsEnvironment;

import java.sql.Connection;
import java.sql.SQLException;

public class IidrBookmarkBusiness
{

   /**
    * Connects to the source database and returns the serialized start bookmark of the subscription as byte array.
    */
   public byte[] extractHolBookmark(CustomerDatabaseParams customerDatabaseParams, String subName) throws CdcException, SQLException
   {
      Connection conn = null;
      try
      {
         conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "ExtractBookmark");

         MultiJournalBookmark mjBookmark = null;
         MultiJournalBookmarkContainer mjBookmarkContainer = new MultiJournalBookmarkContainer();
         LogConfig logConfig = LogConfigFactory.getLogConfig(customerDatabaseParams, subName, true);
         mjBookmark = logConfig.getStartBookMark(conn, false, false);     
         mjBookmarkContainer.setAll(mjBookmark);
         
         // The buffer is allocated at the container's reported byte size before the container
         // writes itself into it.
         ByteArrayDecoderBE buffer = ByteArrayDecoderBE.allocateBE(mjBookmarkContainer.getByteSize());
         mjBookmarkContainer.writeObject(buffer);
         return buffer.array();
      }
      finally
      {
         // The connection is closed whether the bookmark is produced or an exception is thrown.
         DbUtils.closeConnection(conn);
      }

   }


}
