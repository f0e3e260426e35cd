package com.galtetix.ts.target.apply.oracle.fastload;

import com.galtetix.ts.util.oracle.OracleNativeApi;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Each column takes a 16-byte entry: an int data size at byte 0, an int data offset at byte 4, and
 * a flag byte at byte 8. All offsets are shifted by the alignment offset. For 3 columns, column
 * 2's flag sits at 2*16+8+bufferOffset = 40+bufferOffset.
 */
public class ColumnData
{
    private static final int DATA_SIZE_OFFSET = 0;
    private static final int BUFFER_OFFSET_OFFSET = 4;
    private static final int COLUMN_FLAG_OFFSET = 8;
    private static final int COLUMN_DATA_SIZE = 16;
    private static final int ALIGNMENT = 8;

    /* From oci.h
     * OCI_DIRPATH_COL_COMPLETE 
     *  - column has been completely specified. Value of the column is complete.
     * OCI_DIRPATH_COL_NULL 
     *  - column has been specified as NULL
     * OCI_DIRPATH_COL_PARTIAL 
     *  - column has been partially specified. Value of the column is a piece of the whole value, 
     *      more calls to OCIDirPathColArrayEntrySet will be made to set the rest of the column.
     */
    public static final byte OCI_DIRPATH_COL_COMPLETE= 0;            // /* column has been completely specified */
    public static final byte OCI_DIRPATH_COL_NULL= 1;                // /* column has been specified as NULL */
    public static final byte OCI_DIRPATH_COL_PARTIAL= 2;             // /* column has been partially specified */

    private java.nio.ByteBuffer buffer;
    private int columnsCount;
    private int bufferOffset;

    private ColumnData()
    {
    }

    public static ColumnData createColumnData(int columnsCount)
    {
        ColumnData data = new ColumnData();
        // The buffer is direct and uses native byte order so native code can read it. The extra
        // ALIGNMENT bytes leave room for an 8-aligned start; for example, 3 columns need 16*3+8 =
        // 56 bytes.
        data.buffer = ByteBuffer.allocateDirect(COLUMN_DATA_SIZE*columnsCount + ALIGNMENT).order(ByteOrder.nativeOrder());
        data.columnsCount = columnsCount;
        data.bufferOffset = OracleNativeApi.getBufferOffset(data.buffer, ALIGNMENT);
        return data;
    }

    /**
     * The whole buffer is copied, padding included. Both buffers end at the source's original
     * position.
     */
    public Object newCopy()
    {
        ColumnData data = new ColumnData();
        data.buffer = ByteBuffer.allocateDirect(buffer.capacity()).order(ByteOrder.nativeOrder());
        int pos = buffer.position();
        buffer.rewind();
        data.buffer.put(buffer);
        buffer.position(pos);
        data.buffer.position(pos);
        data.bufferOffset = bufferOffset;
        data.columnsCount = columnsCount;
        return data;
    }

    public ByteBuffer getBuffer()
    {
        return buffer;
    }

    public int getAlignmentOffset()
    {
        return bufferOffset;
    }

    public void setDataSize(int colIndex, int dataSize)
    {
        // Indices at or past columnsCount raise AssertionError instead of reaching the alignment
        // padding.
        if(colIndex >= columnsCount)
        {
            throw new AssertionError(colIndex);
        }
        buffer.putInt(colIndex*COLUMN_DATA_SIZE + DATA_SIZE_OFFSET + bufferOffset,dataSize);
    }

    public int getDataSize(int colIndex)
    {
        if(colIndex >= columnsCount)
        {
            throw new AssertionError(colIndex);
        }

        return buffer.getInt(colIndex*COLUMN_DATA_SIZE + DATA_SIZE_OFFSET + bufferOffset);
    }

    public void setColumnFlag(int colIndex, byte columnFlag)
    {
        if(colIndex >= columnsCount)
        {
            throw new AssertionError(colIndex);
        }
        buffer.put(colIndex*COLUMN_DATA_SIZE + COLUMN_FLAG_OFFSET + bufferOffset,columnFlag);
    }
    
    public byte getColumnFlag(int colIndex)
    {
        if(colIndex >= columnsCount)
        {
            throw new AssertionError(colIndex);
        }
        return buffer.get(colIndex*COLUMN_DATA_SIZE + COLUMN_FLAG_OFFSET + bufferOffset);
    }

    public void setDataBufferOffset(int colIndex, int dataBufferOffset)
    {
        if(colIndex >= columnsCount)
        {
            throw new AssertionError(colIndex);
        }
        buffer.putInt(colIndex*COLUMN_DATA_SIZE + BUFFER_OFFSET_OFFSET + bufferOffset,dataBufferOffset);
    }

}
