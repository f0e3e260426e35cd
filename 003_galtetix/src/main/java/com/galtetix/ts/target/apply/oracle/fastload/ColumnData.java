/*
 * Holds per-column direct-path entries in a native-order direct ByteBuffer, with one 16-byte slot
 * per column starting at an alignment offset. The static factory sizes the buffer and computes
 * that offset. Every indexed setter and getter addresses slot colIndex * 16 + field offset +
 * alignment offset, so callers need getBuffer together with getAlignmentOffset to find the first
 * slot.
 */
package com.galtetix.ts.target.apply.oracle.fastload;

import com.galtetix.ts.util.oracle.OracleNativeApi;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ColumnData implements Cloneable
{
    /**
     * Each column slot is 16 bytes: an int data size at byte 0, an int buffer offset at byte 4 and
     * a one-byte flag at byte 8; nothing here writes the remaining bytes.
     */
    private static final int DATA_SIZE_OFFSET = 0;
    private static final int BUFFER_OFFSET_OFFSET = 4;
    private static final int COLUMN_FLAG_OFFSET = 8;
    private static final int COLUMN_DATA_SIZE = 16;

    /**
     * Eight spare bytes are allocated beyond the slots so the first slot can start at the aligned
     * offset and all columns still fit.
     */
    private static final int ALIGNMENT = 8;

    /**
     * Values that setColumnFlag stores in a column's flag byte.
     */
    public static final byte OCI_DIRPATH_COL_COMPLETE = 0;
    public static final byte OCI_DIRPATH_COL_NULL = 1;
    public static final byte OCI_DIRPATH_COL_PARTIAL = 2;

    private ByteBuffer buffer;
	private int columnsCount;
	private int bufferOffset;
	
	private ColumnData()
	{
	}

    public static ColumnData createColumnData(int columnsCount) {
        ColumnData data = new ColumnData();
        data.buffer =ByteBuffer.allocateDirect(COLUMN_DATA_SIZE * columnsCount + ALIGNMENT).order(ByteOrder.nativeOrder());
        data.columnsCount = columnsCount;
        // The native helper returns the offset for 8-byte alignment, and it is added to every slot
        // position; for 3 columns the buffer is 3 * 16 + 8 = 56 bytes.
        data.bufferOffset = OracleNativeApi.getBufferOffset(data.buffer, ALIGNMENT);
        return data;
    }

    @Override
    public Object clone(){
        ColumnData data = new ColumnData();
        data.buffer = ByteBuffer.allocateDirect(buffer.capacity()).order(ByteOrder.nativeOrder());

        // The source position is saved and restored because rewind and the bulk put move it; the
        // copy gets the same position, alignment offset and column count.
        int pos = buffer.position();
        buffer.rewind();
        data.buffer.put(buffer);
        buffer.position(pos);
        data.buffer.position(pos);

        data.bufferOffset = bufferOffset;
        data.columnsCount = columnsCount;

        return data;
    }

	public ByteBuffer getBuffer() {
		return buffer;
	}

	public int getAlignmentOffset() {
		return bufferOffset;
	}
	
	public void setDataSize(int colIndex, int dataSize) {
		if (colIndex >= columnsCount) {
			throw new AssertionError(colIndex);
		}
		
		// Example: column 2 with offset 4 has its size at 2 * 16 + 0 + 4 = 36, its buffer offset
		// at 40 and its flag at 44. An index at or above columnsCount throws AssertionError.
		buffer.putInt(colIndex * COLUMN_DATA_SIZE + DATA_SIZE_OFFSET + bufferOffset, dataSize);
	}
	
	public int getDataSize(int colIndex) {
		if (colIndex >= columnsCount) {
			throw new AssertionError(colIndex);
		}
		
		return buffer.getInt(colIndex * COLUMN_DATA_SIZE + DATA_SIZE_OFFSET + bufferOffset);
	}
	
	public void setColumnFlag(int colIndex, byte columnFlag) {
		if (colIndex >= columnsCount) {
			throw new AssertionError(colIndex);
		}
		
		buffer.put(colIndex * COLUMN_DATA_SIZE + COLUMN_FLAG_OFFSET + bufferOffset, columnFlag);
	}
	
	public byte getColumnFlag(int colIndex) {
		if (colIndex >= columnsCount) {
			throw new AssertionError(colIndex);
		}
		
		return buffer.get(colIndex * COLUMN_DATA_SIZE + COLUMN_FLAG_OFFSET + bufferOffset);
	}

	public void setDataBufferOffset(int colIndex, int dataBufferOffset) {
		if (colIndex >= columnsCount) {
			throw new AssertionError(colIndex);
		}
		
		buffer.putInt(colIndex * COLUMN_DATA_SIZE + BUFFER_OFFSET_OFFSET + bufferOffset, dataBufferOffset);		
	}
}
