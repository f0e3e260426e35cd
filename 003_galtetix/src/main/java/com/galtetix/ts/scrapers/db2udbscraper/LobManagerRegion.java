package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.LogBytesRegion;

import java.nio.ByteBuffer;

/**
 * Reads only the column identifier and the operation type from a LOB manager record and answers
 * type checks against the constants below.
 */
public class LobManagerRegion extends LogBytesRegion {

    private static final int COLUMN_IDENTIFIER_OFFSET = 0x1a;
    private static final int OPERATION_TYPE_OFFSET = 1;
    static final int EXTENDED_ROW_COLUMN_ID = 0xffff;
    static final int ADD_LOB_DATA_RECORD = 0x40;
    static final int DELETE_LOB_DATA_RECORD = 0x42;
    static final int UPDATE_LOB_DATA_RECORD = 0x43;
    public static final int BEFORE_ACTUAL_DATA_OFFSET = 0x20;
    private int columnIdentifier;
    private int operationType;

    boolean isExtendedRowColumnIdentifier() {
        return columnIdentifier == EXTENDED_ROW_COLUMN_ID;
    }

    boolean isAddLobRecord() {
        return operationType == ADD_LOB_DATA_RECORD;
    }

    boolean isDeleteLobRecord() {
        return operationType == DELETE_LOB_DATA_RECORD;
    }

    public boolean isUpdateRecord() {
        return operationType == UPDATE_LOB_DATA_RECORD;
    }


    /**
     * Initialize column index and op-type based on the passed region.
     *
     * @param inBuffer The buffer containing the record.
     * @param off      The offset within the buffer that points to the LOB manager record.
     * @param len      The length of the LOB manager record.
     */
    @Override
    public void setRegion(ByteBuffer inBuffer, int off, int len) {
        // The whole record has to fit within the buffer's capacity. For example, capacity 100 with
        // off 90 and len 20 fails because 110 > 100.
        if ((off + len) > inBuffer.capacity()) {
            throw new NecessityException(inBuffer.capacity() + ":" + off + ":" + len);
        }
        // Fields are read relative to the record offset; the buffer's position is restored afterwards.
        int save = inBuffer.position();
        try {
            inBuffer.position(off + COLUMN_IDENTIFIER_OFFSET);
            // Two bytes at 0x1a, masked to 0..65535 so that 0xffff equals EXTENDED_ROW_COLUMN_ID
            // instead of reading as -1.
            columnIdentifier = inBuffer.getShort() & 0xffff;
            inBuffer.position(off + OPERATION_TYPE_OFFSET);
            // One byte masked to 0..255, so values such as 0x40, 0x42 and 0x43 compare correctly
            // against the record-type constants.
            operationType = inBuffer.get() & 0xff;
        } finally {
            // Restored in finally so the caller's position is unchanged even when a read past the
            // limit throws.
            inBuffer.position(save);
        }
    }


}
