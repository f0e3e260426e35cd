/*
 * Builds a native-order direct buffer of fixed 688-byte column descriptors, one per column after
 * an 8-byte alignment offset. The factory sizes the buffer and computes the offset. Each setter
 * writes one field of descriptor colIndex at colIndex * 688 + field offset + alignment offset. The
 * string setters first encode text in the character set named by the native API. getBuffer,
 * getAlignmentOffset and getColumnsCount give callers what they need to locate the descriptors.
 */
package com.galtetix.ts.target.apply.oracle.fastload;

import com.galtetix.ts.util.ByteBufferUtility;
import com.galtetix.ts.util.oracle.OracleNativeApi;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ColumnInfo {
    /**
     * Descriptor layout: 512-byte name at 0, int size at 512, short charset at 516, short type at
     * 518, byte precision at 520, byte scale at 521, and a 160-byte date format at 528, ending at
     * 688.
     */
    private static final int COLUMN_NAME_OFFSET = 0;
    private static final int COLUMN_SIZE_OFFSET = 512;
    private static final int COLUMN_CHARSET_OFFSET = 516;
    private static final int COLUMN_TYPE_OFFSET = 518;
    private static final int COLUMN_PRECISION_OFFSET = 520;
    private static final int COLUMN_SCALE_OFFSET = 521;
    private static final int COLUMN_DATE_FORMAT_OFFSET = 528; //includes 6 bytes - alignment

    private static final int COLUMN_NAME_SIZE = 512;
    private static final int COLUMN_DATA_FORMAT_SIZE = 160;

    /**
     * Equals the date format offset plus its size, 528 + 160, so consecutive descriptors do not
     * overlap.
     */
    private static final int COLUMN_INFO_SIZE = 688;

    private static final int ALIGNMENT = 8;

	private ByteBuffer columnInfoBuffer = null;
    private short columnsCount = 0;
    private int bufferOffset = 0;

	private ColumnInfo() {
	}

	public static ColumnInfo createColumnInfo(short columnsCount) {
		ColumnInfo columnInfo = new ColumnInfo();

        // For 2 columns this allocates 2 * 688 + 8 = 1384 bytes; the extra 8 bytes leave room to
        // start the first descriptor at the aligned offset.
        columnInfo.columnInfoBuffer = ByteBuffer.allocateDirect(COLUMN_INFO_SIZE * columnsCount + ALIGNMENT).order(ByteOrder.nativeOrder());
		columnInfo.columnsCount = columnsCount;
		columnInfo.bufferOffset = OracleNativeApi.getBufferOffset(columnInfo.columnInfoBuffer, ALIGNMENT);

		return columnInfo;
	}

	public ByteBuffer getBuffer() {
		return columnInfoBuffer;
	}

	public int getAlignmentOffset() {
		return bufferOffset;
	}

    public short getColumnsCount() {
        return columnsCount;
    }
	
	public void setColumnName(int colIndex, String columnName) {
		if (colIndex >= columnsCount) {
			throw new AssertionError(colIndex);
		}

        try {
            // An unsupported charset name is turned into an AssertionError rather than a checked
            // exception.
            byte[] columnNameByte = columnName.getBytes(OracleNativeApi.getOCIEnvCharSet());
            // Names longer than 512 encoded bytes are cut to their first 512 bytes.
            int length = Math.min(COLUMN_NAME_SIZE, columnNameByte.length);
            ByteBufferUtility.putBytes(columnInfoBuffer, colIndex * COLUMN_INFO_SIZE + COLUMN_NAME_OFFSET + bufferOffset,
                    columnNameByte, length, true);
        }
        catch(UnsupportedEncodingException ex) {
            throw new AssertionError(ex);
        }
	}

    public void setColumnSize(int colIndex, int columnSize) {
        if (colIndex >= columnsCount) {
            throw new AssertionError(colIndex);
        }

        // Example: column 1 with offset 0 gets its size at 688 + 512 = 1200 and, below, its type
        // at 688 + 518 = 1206.
        columnInfoBuffer.putInt(colIndex * COLUMN_INFO_SIZE + COLUMN_SIZE_OFFSET + bufferOffset, columnSize);
    }

    public void setColumnCharset(int colIndex, short columnCharset) {
        if (colIndex >= columnsCount) {
            throw new AssertionError(colIndex);
        }

        columnInfoBuffer.putShort(colIndex * COLUMN_INFO_SIZE + COLUMN_CHARSET_OFFSET + bufferOffset, columnCharset);
    }

    public void setColumnType(int colIndex, short columnType) {
        if (colIndex >= columnsCount) {
            throw new AssertionError(colIndex);
        }

        columnInfoBuffer.putShort(colIndex * COLUMN_INFO_SIZE + COLUMN_TYPE_OFFSET + bufferOffset, columnType);
    }

    public void setColumnPrecision(int colIndex, byte columnPrecision) {
        if (colIndex >= columnsCount) {
            throw new AssertionError(colIndex);
        }

        columnInfoBuffer.put(colIndex * COLUMN_INFO_SIZE + COLUMN_PRECISION_OFFSET + bufferOffset, columnPrecision);
    }

    public void setColumnScale(int colIndex, byte columnScale) {
        if (colIndex >= columnsCount) {
            throw new AssertionError(colIndex);
        }

        columnInfoBuffer.put(colIndex * COLUMN_INFO_SIZE + COLUMN_SCALE_OFFSET + bufferOffset, columnScale);
    }

    public void setColumnDateFormat(int colIndex, String columnDateFormat) {
        if (colIndex >= columnsCount) {
            throw new AssertionError(colIndex);
        }

        try {
            byte[] columnDateFormatByte = columnDateFormat.getBytes(OracleNativeApi.getOCIEnvCharSet());
            // Unlike the name, a date format longer than 160 encoded bytes is not truncated; it
            // throws AssertionError carrying the byte length.
            if (columnDateFormatByte.length > COLUMN_DATA_FORMAT_SIZE) {
                throw new AssertionError(columnDateFormatByte.length);
            }
            int length = Math.min(COLUMN_DATA_FORMAT_SIZE, columnDateFormatByte.length);
            ByteBufferUtility.putBytes(columnInfoBuffer, colIndex * COLUMN_INFO_SIZE + COLUMN_DATE_FORMAT_OFFSET + bufferOffset,
                    columnDateFormatByte, length, true);
        }
        catch(UnsupportedEncodingException ex) {
            throw new AssertionError(ex);
        }
    }

}
