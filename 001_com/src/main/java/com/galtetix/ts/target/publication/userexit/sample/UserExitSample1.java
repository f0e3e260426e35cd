/*
 * Appends a text dump of each before-insert event's row to a file whose path is the publisher
 * parameter. init stores that path and subscribes to before-insert events only.
 * processReplicationEvent opens the file, moves to its end, writes a header line and one
 * table.column=value line per column through printDataImage, then closes it. The out field is
 * shared, so printDataImage writes only while processReplicationEvent holds the file open.
 */
package com.galtetix.ts.target.publication.userexit.sample;

import com.galtetix.ts.target.publication.userexit.DataRecordIF;
import com.galtetix.ts.target.publication.userexit.DataTypeConversionException;
import com.galtetix.ts.target.publication.userexit.ReplicationEventIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventPublisherIF;
import com.galtetix.ts.target.publication.userexit.ReplicationEventTypes;
import com.galtetix.ts.target.publication.userexit.UserExitException;
import com.galtetix.ts.target.publication.userexit.UserExitIF;

import java.io.IOException;
import java.io.RandomAccessFile;

public class UserExitSample1 implements UserExitIF
{

   private String m_Parameter;
   private RandomAccessFile out;

   public void  init(ReplicationEventPublisherIF p_Publisher) throws UserExitException
   {
      m_Parameter = p_Publisher.getParameter();
      p_Publisher.subscribeEvent(ReplicationEventTypes.BEFORE_INSERT_EVENT);
   }

   public boolean processReplicationEvent(ReplicationEventIF p_Event) throws UserExitException
   {
      try
      {
         out = new RandomAccessFile(m_Parameter, "rw");
         int length = (int) out.length();
         // move to the end of the file so new rows are appended
         int skippedBytes = out.skipBytes(length);
         // skipBytes may skip fewer bytes than asked; failing here keeps a new row from
         // overwriting earlier content.
         if (skippedBytes != length)
         {
            throw new RuntimeException("Expected to skip " + length
                  + " but only skipped " + skippedBytes);
         }
         out.writeBytes("New Row: \r\n");
         printDataImage(p_Event.getTableName(), p_Event.getData());
         out.close();
      }
      catch (IOException e)
      {
         // I/O errors are only printed and the event still counts as handled, while conversion
         // errors reach the caller as UserExitException.
         e.printStackTrace();
      }
      catch (DataTypeConversionException e)
      {
         throw new UserExitException(e.getMessage());
      }
      return true;
   }

   public void finish()
   {
   }

   private void printDataImage(String tablename, DataRecordIF image) throws DataTypeConversionException, IOException
   {
      if (image != null)
      {
         // Columns are numbered from 1 to getColumnCount inclusive; a null image leaves only the
         // header line written.
         for (int i = 1; i <= image.getColumnCount(); i++)
         {
            out.writeBytes(tablename + "." + image.getColumnName(i) + "=");
            if (image.getObject(i) != null)
            {
               out.writeBytes(image.getObject(i).toString() + "\r\n");
            }
            else
            {
               out.writeBytes("NULL" + "\r\n");
            }
         }
      }
   }
}
