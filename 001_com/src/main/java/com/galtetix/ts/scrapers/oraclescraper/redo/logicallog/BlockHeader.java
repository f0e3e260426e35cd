package com.galtetix.ts.scrapers.oraclescraper.redo.logicallog;

import com.galtetix.ts.engine.MemoryEstimatable;
import com.galtetix.ts.engine.MemoryEstimater;
import com.galtetix.ts.util.ByteArrayDbOrderDecoder;

/**
 * <p><b>CLASS SUMMARY</b><br>
 * A common used class to represent a data/Index block header. Index (index leaf)
 * block does not have ntab (must be 1) and tab (ktbbh has tab0 and tab[], while
 * kdxbr does not). Data has regular (kdbl) and compressed block (kd2b) headers.
 * </p><p><b>USAGE SUMMARY</b><br>
 * This is intended to be used by {@link BlockData} only.
 * Information in this class should not be used outside class {@link BlockDataImpl}.
 * </p><p><b>DESIGN NOTE</b><br>
 * Do not make this class thread safe, since instance data will not be
 * changed after constructed, and the synchronization has no meaning for
 * this class itself.
 * </p>
 */
public class BlockHeader implements MemoryEstimatable {

    protected static final int actualDataFixedEstimateForBlockHeader = 64;

    /**
     * Bit values within flag_9ir2.
     */
    private static final int FLAG_9IR2_C = 1;
    private static final int FLAG_9IR2_O = 2;
    private static final int FLAG_9IR2_N = 4;
    private static final int FLAG_9IR2_L = 8;
    private static final int FLAG_9IR2_R = 32;
    protected static final int BLOCK_TYPE_DATA = 1;
    protected static final int BLOCK_TYPE_LEAF = 2;
    protected int blockType;
    protected int blockStartOffset;
    protected int flag;
    protected int ntab; // number of table
    protected int nrow; // total number of rows in data block
    protected int frre; // row referenced by rowDependency
    protected int nKeyCol; // number of column for ITL & leaf block index key
    protected int nCompKey; // number of compressed key column in leaf blocks
    protected int blockSize;
    protected int[] tbOffsStart; // first row offset in the table
    // In leaf blocks, this is total number
    // of rows, and kdxlesro (startOffset
    // of compressed rows) is ignored.
    protected int[] tbNRows; // number of rows of each table in DB block
    protected int[] offs; // row offset array
    protected boolean[] newRow;
    protected boolean hasRowDependencies = false;
    protected boolean isCompressed = false;
    protected int r0_9ir2; // dependent row receiving the new value
    // for 9ir2 compressed row
    protected int mec_kdbh9ir2; // number of columns in the index in
    // 9ir2
    protected int flag_9ir2;
    protected int[] fcls_9ir2;
    protected int[] perm_9ir2;
    protected int fcls_9ir2Len;
    protected int perm_9ir2Len;
    protected int numColumns; // number of user columns
    /**
     * Bits within the table-directory flag byte.
     */
    protected static final int ORACLE_REDO_ROWDEPENDENCIES_BLOCK_MASK = 0x20;
    protected static final int ORACLE_REDO_COMPRESSED_BLOCK_MASK = 0x40;
    /**
     * Stays 1 until readFromBuffer() reads the real data object id.
     */
    protected long dataId = 1;
    protected final MemoryEstimater memoryEstimater = MemoryEstimater.getMemoryEstimater();

    public BlockHeader(int i_numColumns) {
        this.numColumns = i_numColumns;
    }

    /**
     * Reads data from data block.
     *
     * @param buffer
     *            underlying raw data buffer. The ColumnLocator only works if
     *            the rawData buffer is ordered in dbOrder.
     */
    protected void readFromBuffer(ByteArrayDbOrderDecoder buffer) {

        // network order (byte)
        int startPos = buffer.position();
        blockType = buffer.get();
        // Do not handle allocation dba & 32-bit rdba, skip 3 bytes
        buffer.skip(3);
        dataId = buffer.getInt() & 0xFFFFFFFFL; // network order (int)

        // skip check sum
        buffer.skip(8);

        // Skip block header (KCBH & KTBBH: block type & check sum etc.)
        int itc = buffer.getShort() & 0xFF; // number of ITL slots
        // skip version information
        buffer.skip(2);
        long bdba = buffer.getInt() & 0xFFFFFFFFL;
        // skip over ITL: 24 bytes * itc
        // then if dba is null skip to kdbh otherwise skip buffer 8 bytes
        // for ub8 dba (ktpbbDba)
        buffer.skip(itc * 24);
        if (0L != bdba) {
            buffer.skip(8);
        }

        blockStartOffset = buffer.position();
        // read rest of block header
        if (BlockHeader.BLOCK_TYPE_DATA == blockType) {
            readDataBlockFromBuffer(buffer, startPos);
        } else if (BlockHeader.BLOCK_TYPE_LEAF == blockType) {
            readLeafBlockFromBuffer(buffer);
        }
    }

    private void readDataBlockFromBuffer(ByteArrayDbOrderDecoder buffer, int startPos) {
        readBlockHeaderFlags(buffer);

        // align to even offset if necessary
        int alignedPosition = buffer.position() - startPos;
        if (alignedPosition % 2 != 0) {
            alignedPosition += 2 - alignedPosition % 2;
        }
        buffer.position(alignedPosition + startPos);

        // read table directory
        tbOffsStart = new int[ntab];
        tbNRows = new int[ntab];
        for (int i = 0; i < ntab; i++) {
            tbOffsStart[i] = buffer.getShort() & 0xFFFF;
            tbNRows[i] = buffer.getShort() & 0xFFFF;
        }

        // read row directory
        offs = new int[nrow];
        // Each row offset is an unsigned 2-byte value, read nrow times.
        for (int i = 0; i < nrow; i++) {
            offs[i] = buffer.getShort() & 0xFFFF;
        }
    }

    private void readLeafBlockFromBuffer(ByteArrayDbOrderDecoder buffer) {
        // read kdxbr
        int kdxcolev = buffer.get() & 0xFF; // level of this node (0 for leaf block)
        int kdxcolok = buffer.get() & 0xFF; // internal index check byte
        int kdxcoopc = buffer.get() & 0xFF; // leaf block opcode
        nKeyCol = buffer.get() & 0xFF; // number of columns for index key (including rowid)
        long kdxcosdc = buffer.getInt() & 0xFFFFFFFFL; // seed for index key checksum computation
        nrow = buffer.getShort() & 0xFFFF; // number of rows in this node
        int kdxcofbo = buffer.getShort() & 0xFFFF; // beginning of key space; points directly after kdxlbdir[]
        int kdxcofeo = buffer.getShort() & 0xFFFF; // end of key space; points at first available byte (?)
        int kdxcoavs = buffer.getShort() & 0xFFFF; // number of bytes in key space; at least (kdxcofeo - kdxcofbo)
        // read kdxlbr
        int kdxlespl = buffer.getShort() & 0xFFFF; // upper short bound (total heap size)
        int kdxlende = buffer.getShort() & 0xFFFF; // deleted row pieces in other leaf blocks
        long kdxlenxt = buffer.getInt() & 0xFFFFFFFFL;// next leaf block dba for directory infor
        long kdxleprv = buffer.getInt() & 0xFFFFFFFFL; // prev dba
        long kdxledsz = buffer.getInt() & 0xFFFFFFFFL; // deleted row pieces in this leaf block

        // upper short bound, deleted row pieces and next/prev leaf blocks are ignored
        // read kdxlrl: kdxlebksz: byte size of heap area
        blockSize = buffer.getShort() & 0xFFFF; // size of heap area in leaf block
        buffer.skip(2); // this is row data offset in this block; ignored here

        // just fake information to reuse machinery for data block
        ntab = 1;
        tbOffsStart = new int[ntab];
        tbNRows = new int[ntab];

        tbOffsStart[0] = 0;
        tbNRows[0] = nrow;

        // read compressed prefix columns
        nCompKey = 0;
        // With the 0x20 opcode bit set, 4 more bytes come before the row directory: a row count
        // that is not kept, the compressed key count, and one skipped byte. Without it, nCompKey
        // stays 0.
        if (32 == (kdxcoopc & 0x20)) {
            // there is some compressed prefix key
            int nCompKeyRows = buffer.getShort() & 0xFFFF;
            nCompKey = buffer.get() & 0xFF;
            buffer.get(); // skip last key column info
        }
        // read row directory (lbdir[])
        offs = new int[nrow];
        for (int i = 0; i < nrow; i++) {
            offs[i] = buffer.getShort() & 0xFFFF;
        }
    }

    // read and set row-dependencies flags
    // and ITL slot number
    protected void readFromBufferfor501b0b(RawDmlWithUndo rawData, int blockBodyPosition, boolean compressed) {
        // read qmd flags
        if (4 == (4 & rawData.redoKdoInfo.kdoFlg)) {
            hasRowDependencies = true;
        }

        // The compressed form puts all rows in table 1, which matches how getNumberOfRows() reads
        // compressed blocks.
        if (compressed) {
            ByteArrayDbOrderDecoder buffer = rawData.parts.get(0, 7);
            readBlockHeaderFlags(buffer);

            tbOffsStart = new int[2];
            tbNRows = new int[2];
            tbOffsStart[0] = 0;
            tbNRows[0] = 0;
            tbOffsStart[1] = 0;
            tbNRows[1] = tbNRows[0] = rawData.undoKdoInfo.nrow;
            nrow = tbNRows[1];
        } else {
            tbOffsStart = new int[1];
            tbNRows = new int[1];
            tbOffsStart[0] = 0;
            tbNRows[0] = rawData.undoKdoInfo.nrow;
            nrow = tbNRows[0];
        }


        // Row sizes come from part 1, item 2; only nrow - 1 sizes are read, because the first row
        // starts at 0.
        ByteArrayDbOrderDecoder buffer2 = rawData.parts.get(1, 2);

        offs = new int[nrow];
        blockStartOffset = blockBodyPosition;

        offs[0] = 0;
        // Offsets are running sums relative to blockBodyPosition: sizes 10 and 12 give offsets 0,
        // 10 and 22.
        for (int i = 1; i < nrow; i++) {
            int rsize = buffer2.getShort() & 0xFFFF;
            offs[i] = offs[i - 1] + rsize;
        }
    }

    /**
     * Reads the flag byte, ntab, nrow and frre, then skips 8 bytes. Compressed blocks add the 9ir2
     * extension. Flags are only ever set true, never cleared.
     */
    protected void readBlockHeaderFlags(ByteArrayDbOrderDecoder buffer) {
        flag = buffer.get() & 0xFF; // table directory flags
        if (ORACLE_REDO_ROWDEPENDENCIES_BLOCK_MASK == (flag & ORACLE_REDO_ROWDEPENDENCIES_BLOCK_MASK)) {
            hasRowDependencies = true;
        }
        if (ORACLE_REDO_COMPRESSED_BLOCK_MASK == (flag & ORACLE_REDO_COMPRESSED_BLOCK_MASK)) {
            isCompressed = true;
        }
        ntab = buffer.get() & 0xFF; // number of table entries in table directory
        nrow = buffer.getShort() & 0xFFFF; // total number of rows in data block

        // Not masked, so 0xFFFF reads as -1, which BlockData treats as "use nrow".
        frre = buffer.getShort();
        buffer.position(buffer.position() + 8);

        if (isCompressed) {
            r0_9ir2 = buffer.getShort() & 0xFFFF;
            mec_kdbh9ir2 = buffer.getShort() & 0xFFFF;
            buffer.get(); //skip 1 byte
            fcls_9ir2Len = buffer.get() & 0xFF;
            perm_9ir2Len = buffer.get() & 0xFF;
            flag_9ir2 = buffer.get() & 0xFF;
            fcls_9ir2 = new int[fcls_9ir2Len];
            for (int i = 0; i < fcls_9ir2Len; i++) {
                fcls_9ir2[i] = buffer.getShort() & 0xFFFF;
                // The high bit of each entry is cleared: 0x8005 becomes 5.
                if (0x8000 == (fcls_9ir2[i] & 0x8000)) {
                    fcls_9ir2[i] ^= 0x8000;
                }
            }
            // The permutation is read only when its length is positive and FLAG_9IR2_O is set;
            // otherwise perm_9ir2 stays null.
            if (0 < perm_9ir2Len &&
                    FLAG_9IR2_O == (flag_9ir2 & FLAG_9IR2_O)) {
                perm_9ir2 = new int[perm_9ir2Len];
                for (int i = 0; i < perm_9ir2.length; i++) {
                    perm_9ir2[i] = buffer.get() & 0xFF;
                }
            }
        }
    }

    public void setNewRow(boolean[] newRow) {
        this.newRow = newRow;
    }

    public boolean[] getNewRow() {
        return newRow;
    }

    /**
     * Cached on the first call. It needs the table and row directories, so it requires a data or
     * leaf header to have been read. Each int element is counted as 4 bytes.
     */
    @Override
    public long getMemoryEstimate() {
        if (memoryEstimate == -1) {
            memoryEstimate = memoryEstimater.getObjectOverhead() + actualDataFixedEstimateForBlockHeader;
            memoryEstimate += memoryEstimater.getArrayOverhead() + 4 * tbOffsStart.length;
            memoryEstimate += memoryEstimater.getArrayOverhead() + 4 * tbNRows.length;
            memoryEstimate += memoryEstimater.getArrayOverhead() + 4 * offs.length;
            if (null != fcls_9ir2) {
                memoryEstimate += memoryEstimater.getArrayOverhead() + 4 * fcls_9ir2.length;
            }
            if (null != perm_9ir2) {
                memoryEstimate += memoryEstimater.getArrayOverhead() + 4 * perm_9ir2.length;
            }
        }
        return memoryEstimate;
    }

    // cached estimate, computed once
    protected int memoryEstimate = -1;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("BlockHeader: ");
        if (true == isCompressed) {
            sb.append("(compressed) ");
        }
        sb.append("frre=" + frre + " ");
        for (int i = 0; i < ntab; i++) {
            sb.append("Table " + i + " row offsets: [ ");
            // Rows of table i start at index tbOffsStart[i] in offs.
            for (int j = 0; j < tbNRows[i]; j++) {
                sb.append(offs[tbOffsStart[i] + j] + " ");
            }
            sb.append("] ");
        }
        return sb.toString();
    }
}
/*------------------------end of class BlockHeader--------------------------*/
