/*
 * Static helpers that map an entry's supplemental operation code to a one-letter operation, and
 * that decode the raw row bytes of data and index leaf blocks into a LogEntryRowFieldLocator. Both
 * row readers advance the shared decoder past the bytes they read, so the decoder must be
 * positioned at the row's first byte. A reader ends at the following row when the length bytes are
 * consistent. readColumns is the step both share: a length byte, an optional 2-byte length, then
 * the data, which is recorded by offset only.
 */
package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.util.ByteArrayDbOrderDecoder;

/**
 * <p><b>CLASS SUMMARY</b><br>
 * Rules shared by the DML entries and the units built from them: the operation type of an entry,
 * and the row formats of data and index leaf blocks.
 * </p><p><b>DESIGN NOTE</b><br>
 * The row readers do not copy column data. Each locator keeps offsets into the block body's
 * array, so that array must stay unchanged while the rows are read.
 * </p>
 */
public final class DmlEntryUtil {

    /**
     * Supplemental SQL operation codes, as returned by {@link DmlEntry#getOpType()}.
     */
    private static final int SQL_OP_UPDATE = 1;
    private static final int SQL_OP_INSERT = 2;
    private static final int SQL_OP_DELETE = 4;
    /** Row lock (redo type 2820): the entry changes no data. */
    private static final int SQL_OP_LOCK = 8;

    /**
     * Row flag bits (KDO_MAC_*).
     */
    private static final int ROW_FLAG_PREFIX = 0x40;
    /**
     * Flag L is set when this piece is the last one of its row, so no next-piece pointer follows
     * in the row header.
     */
    private static final int ROW_FLAG_LAST = 0x04;

    /** A column length byte of 0xFF marks a null column; 0xFE means a 2-byte length follows. */
    private static final int FIELD_LENGTH_NULL = 0xFF;
    private static final int FIELD_LENGTH_LONG = 0xFE;

    /** Bytes of the dependency SCN that each row of a ROWDEPENDENCIES block carries. */
    private static final int ROW_DEPENDENCY_SCN_LENGTH = 6;

    /**
     * Private constructor, because the class only offers static helpers.
     */
    private DmlEntryUtil() {
    }

    /**
     * Operation type of an entry: 'U', 'I' or 'D' for a supplemental update, insert or delete.
     * A row lock gives 'E', an entry that changes no data. Any other code (internal operations and
     * entries without supplemental information) gives '\0', which the units then resolve from the
     * before and after images they hold.
     */
    public static char getOperationType(DmlEntry entry) {
        // For example, opType 2 gives 'I'. OpType 3 is not one listed code, so it gives '\0', not
        // a mix of update and insert.
        switch (entry.getOpType()) {
        case SQL_OP_UPDATE:
            return 'U';
        case SQL_OP_INSERT:
            return 'I';
        case SQL_OP_DELETE:
            return 'D';
        case SQL_OP_LOCK:
            return 'E';
        default:
            return '\0';
        }
    }

    /**
     * Reads one row of a data block, starting at the buffer's position. The row header is the flag
     * byte, the lock byte and the column count; a row that has its last piece elsewhere (flag L not
     * set) then holds the dba and row of its next piece, and a ROWDEPENDENCIES block adds the
     * row's dependency SCN. The columns follow, numbered from 0.
     */
    public static LogEntryRowFieldLocator readNormalTableRow(ByteArrayDbOrderDecoder buffer, boolean hasRowDependencies) {
        // Masking with 0xFF turns the signed byte into 0..255, so a column count of 200 is not
        // read as -56.
        int rowFb = buffer.get() & 0xFF;
        buffer.get(); // lock byte
        int numColumns = buffer.get() & 0xFF;

        LogEntryRowFieldLocator loc = new LogEntryRowFieldLocator(numColumns, buffer.array());
        loc.rowFb = rowFb;
        // Example: flag 0x2C has bit 0x04 set, so no pointer is read. Flag 0x28 lacks it, so the
        // next 6 bytes are read as a 4-byte dba and a 2-byte row, both widened as unsigned values.
        if (ROW_FLAG_LAST != (rowFb & ROW_FLAG_LAST)) {
            long nextDba = buffer.getIntBE() & 0xFFFFFFFFL;
            int nextRow = buffer.getShortBE() & 0xFFFF;
            loc.setNextDbaRow(nextDba, nextRow);
        }
        if (hasRowDependencies) {
            // The SCN is not stored, but its 6 bytes must still be skipped so that the first
            // column length byte is read at the right offset.
            buffer.skip(ROW_DEPENDENCY_SCN_LENGTH);
        }

        loc.setFirstCol(0);
        readColumns(buffer, loc, 0, numColumns);
        // A row without columns gets a last column of -1, so it has no column range.
        loc.setLastCol(numColumns - 1);
        return loc;
    }

    /**
     * Reads one row of an index leaf block of rowLength bytes, starting at the buffer's position:
     * the flag byte, the lock byte and the key columns. The bytes left after the key columns hold
     * the non-key part of an index-organized table row: flag byte, lock byte, column count, the
     * next piece's dba and row when flag L is not set, then the non-key columns, which are numbered
     * after the key columns.
     * <p>
     * With a compressed key (nCompKey &gt; 0) only a row whose flag carries the prefix holds the
     * nCompKey prefix columns; it starts at column 0. Any other row holds the suffix columns only
     * and starts at column nCompKey. Its columns are stored in the slots of their column numbers,
     * so the caller can give it the prefix columns of the last row that carries them by setting
     * its first column to 0 and adding them.
     * </p>
     *
     * @param numColumns number of columns of the table
     * @param nCompKey number of compressed (prefix) key columns
     * @param nKeyCols number of the other key columns
     * @param rowLength length of the row in bytes
     */
    public static LogEntryRowFieldLocator readIndexLeafRow(ByteArrayDbOrderDecoder buffer, int numColumns, int nCompKey,
            int nKeyCols, int rowLength) {
        // rowStart lets the code tell, once the key columns are read, whether any bytes of the row
        // remain for a non-key part.
        int rowStart = buffer.position();
        LogEntryRowFieldLocator loc = new LogEntryRowFieldLocator(numColumns, buffer.array());
        int flag = buffer.get() & 0xFF;
        buffer.get(); // lock byte

        int colId = 0;
        int nKeys = nCompKey + nKeyCols;
        // Example with nCompKey 2 and nKeyCols 1: a row whose flag has 0x40 reads columns 0 to 2.
        // A row without that flag reads only column 2, into slot 2, and leaves slots 0 and 1 empty
        // for the caller to fill.
        if (0 < nCompKey && ROW_FLAG_PREFIX != (flag & ROW_FLAG_PREFIX)) {
            colId = nCompKey;
            nKeys = nKeyCols;
        }
        loc.setFirstCol(0);
        int firstCol = colId;
        colId = readColumns(buffer, loc, colId, nKeys);

        // Example with rowLength 20: if the key columns used 12 bytes, the remaining 8 hold the
        // non-key header and columns. If they used all 20 bytes, this branch is skipped and rowFb
        // is not set here.
        if (buffer.position() - rowStart < rowLength) {
            loc.rowFb = buffer.get() & 0xFF;
            buffer.get(); // lock byte
            int numNonKeyCol = buffer.get() & 0xFF;
            if (ROW_FLAG_LAST != (loc.rowFb & ROW_FLAG_LAST)) {
                long nextDba = buffer.getIntBE() & 0xFFFFFFFFL;
                int nextRow = buffer.getShortBE() & 0xFFFF;
                loc.setNextDbaRow(nextDba, nextRow);
            }
            // Non-key columns continue the numbering where the key columns stopped, so with 3 key
            // columns the first non-key column is number 3.
            colId = readColumns(buffer, loc, colId, numNonKeyCol);
        }
        loc.setFirstCol(firstCol);
        // colId is one past the last column added, hence the minus 1. With no columns at all, the
        // last column ends up below the first.
        loc.setLastCol(colId - 1);
        return loc;
    }

    /**
     * Adds count columns numbered from colId, each a length byte and its data, and returns the
     * number of the next column. A null column is added with length 0.
     */
    private static int readColumns(ByteArrayDbOrderDecoder buffer, LogEntryRowFieldLocator loc, int colId, int count) {
        for (int i = 0; i < count; i++) {
            // A 0xFE length byte is followed by a 2-byte length read with getShort, not the
            // big-endian getShortBE used for the header fields. A null column (0xFF) is recorded
            // with length 0 and uses no data bytes.
            int fieldLength = buffer.get() & 0xFF;
            if (FIELD_LENGTH_NULL == fieldLength) {
                fieldLength = 0;
            } else if (FIELD_LENGTH_LONG == fieldLength) {
                fieldLength = buffer.getShort() & 0xFFFF;
            }
            // The locator keeps only an offset and a length into the shared array, and the
            // position then jumps past the data. For example, length 3 at offset 10 moves the
            // position to 13.
            loc.add(colId++, buffer.position(), fieldLength, false);
            buffer.position(buffer.position() + fieldLength);
        }
        return colId;
    }
}
