/*
 * Describes a Ph6s filestream block inside a backup set: it reads the block's type and maximum
 * transfer size from the buffer and works out where the following block starts. The enclosing SSET
 * block and the set's SFMB file marks must be supplied through containedIn and withFileMarks
 * before getNextLogBlockOffset is called, because that method reads both.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.scrapers.mssqlscraper.BackupSetSmfbBlocks;

public class Ph6sFilestreamRegion extends LogBlockRegion {
    private static final MssqlLogRecordRegion.Item TYPE = new MssqlLogRecordRegion.Item(0, 4);
    private static final MssqlLogRecordRegion.Item MAX_TRANSFER_SIZE = new MssqlLogRecordRegion.Item(56, 4);
    private SsetBlock ssetBlock;
    private BackupSetSmfbBlocks sfmbBlocks;

    public Ph6sFilestreamRegion() {
    }

    @Override
    public LogBlock getType() {
        buffer.position(offset + TYPE.getOffset());
        int type = (int) (buffer.getInt() & 0xffffffffL);
        return LogBlock.fromInt(type);
    }

    @Override
    public long getNextLogBlockOffset(long blockStreamOffset) {
        // The stream offset is ignored; the next block follows the Ph6s data of the nearest SFMB block
        long ssetPhysicalBlockAddress = ssetBlock.getPhysicalBlockAddress();
        // Worked case: an SSET block at physical address 4096 whose nearest SFMB block ends its
        // Ph6s data at 1024 gives a next block offset of 5120.
        SfmbBlock nearestSfmbBlock = sfmbBlocks.findNearestSfmbBlock(ssetPhysicalBlockAddress);

        // These checks run only when assertions are enabled; otherwise a null nearest block
        // surfaces as a NullPointerException on the return line.
        assert (nearestSfmbBlock != null) : "Expected to find at least one SFMB block";
        assert (nearestSfmbBlock.getEndOfPh6Data() > 0) : "endofPh6sData is 0, we have found the wrong SFMB block";
        return nearestSfmbBlock.getEndOfPh6Data() + ssetPhysicalBlockAddress;
    }

    /**
     * The maximum transfer size, in bytes, of an I/O sent from the Microsoft SQL Server
     * server to the backup device.
     *
     * @return maximum transfer size
     */
    public long getMaxTransferSize() {
        buffer.position(offset + MAX_TRANSFER_SIZE.getOffset());
        return buffer.getInt() & 0xffffffffL;
    }

    public Ph6sFilestreamRegion containedIn(SsetBlock ssetBlock) {
        // Returns this so the call can be chained with the rest of the region's setup.
        this.ssetBlock = ssetBlock;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Ph6sFilestreamRegion [getType()=");
        builder.append(getType());
        builder.append(", getMaxTransferSize()=");
        builder.append(getMaxTransferSize());
        builder.append("]");
        return builder.toString();
    }

    public void withFileMarks(BackupSetSmfbBlocks sfmbBlocks) {
        this.sfmbBlocks = sfmbBlocks;
    }

    @Override
    public void accept(LogBlockVisitorMetadata metadata, LogBlockVisitor visitor) {
        visitor.visit(metadata, this);
    }
}
