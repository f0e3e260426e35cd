/*
 * Builds one null-indicator byte per non-journal column of a record and exposes them only when at
 * least one column is null. parse runs anew for each row, and the getters report the last parse.
 */
package com.galtetix.ts.target.publication.userexit.wrappers;

import com.galtetix.ts.target.publication.UserExitRecord;
import com.galtetix.ts.target.publication.userexit.UserExitException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NullIndicatorData {
    private ByteBuffer nullIndicatorBuffer = null; // no null data yet, so data buffer is NULL.
    private int        numberOfNulls = 0;  // the number of null elements in the buffer

    NullIndicatorData()
    {
    }

    public void parse(UserExitRecord dataRecord)
        throws UserExitException
    {
        // ASCII '1' marks a null column and '0' a non-null one.
        final byte NULL_MARK = 0x31;
        final byte NON_NULL_MARK = 0x30;

        // Reset first so a null record reports no buffer and count 0.
        numberOfNulls = 0;
        if (dataRecord != null)
        {
            // Journal fields are excluded; for example, 10 columns with 3 journal fields give 7
            // indicators.
            int actualColumnCount = dataRecord.getColumnCount() - dataRecord.getJournalFieldCount();

            if (nullIndicatorBuffer == null)
            {
                // Allocated once, sized from the first non-null record, and reused by later
                // parses.
                nullIndicatorBuffer = ByteBuffer.allocateDirect(actualColumnCount).order(ByteOrder.nativeOrder());
            }

            // Record columns are 1-based; buffer positions are 0-based.
            for (int columnIndex = 1; columnIndex <= actualColumnCount; columnIndex++ )
            {
                if (dataRecord.isNull(columnIndex))
                {
                    numberOfNulls++;
                    nullIndicatorBuffer.put(columnIndex - 1, NULL_MARK);
                }
                else
                {
                    nullIndicatorBuffer.put(columnIndex - 1, NON_NULL_MARK);
                }
            }
        }
    }

    public ByteBuffer getBuffer()
    {
        if (numberOfNulls == 0)
        {
            return null;
        }
        else
        {
            return nullIndicatorBuffer;
        }
    }

    public int getNumberOfRecords()
    {
        if (numberOfNulls == 0)
        {
            return 0;
        }
        else
        {
            // Returns the column count, not the null count: 7 columns with 2 nulls gives 7.
            return nullIndicatorBuffer.capacity();
        }
    }
}
