/*
 * Appends each inserted row to a file named by the publisher parameter. It writes a "New Row"
 * marker, then one table.column=value line per column, each ending in CRLF. init subscribes only
 * to the before insert event, and every event reopens the file, writes to it and closes it.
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

    /**
     * Open only while processReplicationEvent runs; printDataImage writes through it, so it must
     * be opened first.
     */
    private RandomAccessFile out;

    public void init(ReplicationEventPublisherIF p_Publisher)

            throws UserExitException
    {
        m_Parameter=p_Publisher.getParameter();
        //Subscribe for Insert Events
        p_Publisher.subscribeEvent(ReplicationEventTypes.BEFORE_INSERT_EVENT);
    }

    public boolean processReplicationEvent(ReplicationEventIF p_Event)

            throws UserExitException
    {
        try
        {
            out = new RandomAccessFile(m_Parameter, "rw");
            // Moving to the current length makes the following writes append rather than
            // overwrite.
            out.skipBytes((int) out.length());
            out.writeBytes("New Row: \r\n");
            printDataImage(p_Event.getTableName(), p_Event.getData());
            out.close();
        }
        catch (IOException e)
        {
            // I/O errors are only printed, and the event still reports true; conversion failures
            // instead become a UserExitException.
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

    private void printDataImage(String tablename, DataRecordIF image)

            throws DataTypeConversionException,IOException

    {

        // A null image leaves just the New Row marker; null column values are written as NULL.
        if (image != null)
        {
            //column count is 1 based
            for (int i = 1; i <= image.getColumnCount(); i++)
            {
                out.writeBytes(tablename + "." + image.getColumnName(i) + "=");
                if (image.getObject(i)!=null)
                    out.writeBytes(image.getObject(i).toString() + "\r\n");
                else
                    out.writeBytes("NULL\r\n");
            }
        }
    }
}
