/*
 * Reads a transaction log backup file one 1024-byte block at a time through a seekable stream.
 * Each block is turned into a typed region and passed to a visitor together with the offset it was
 * read from. extractBlocks first checks the media header at offset zero and rejects anything that
 * is not an uncompressed backup. It then reads the tape descriptor, optionally collects the soft
 * filemark blocks, restores the stream position the caller left and walks the file until end of
 * stream. During the walk the latest SSET block, the filemark blocks and the PH6S transfer size
 * are carried forward, so later PH6S and BDH8 regions can be completed or checked against them.
 */
package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.BackupSetSmfbBlocks;
import com.galtetix.ts.scrapers.mssqlscraper.WindowsByteBuffer;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.Bdh8FilestreamRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.DefaultLogBlockVisitorMetadata;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.LogBlock;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.LogBlockRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.LogBlockVisitor;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.LogBlockVisitorMetadata;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.MediaHeaderBlock;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.MediaHeaderRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.MssqlLogBlocksFormat;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.Ph6sFilestreamRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SsetBlock;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.SsetBlockHeaderRegion;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.TapeBlock;
import com.galtetix.ts.scrapers.mssqlscraper.logformat.TapeDescriptorBlockHeaderRegion;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.RandomAccessLogInputStream;

import java.nio.ByteBuffer;

/**
 * Extracts blocks from MS Sql Server Transaction backup log files
 * 
 */
public class TransactionLogBackupLogBlockExtractor {
    /**
     * Offset at which the tape block is read.
     */
    private static final int TAPE_OFFSET = 0;

    /**
     * Offset at which the media header is read.
     */
    private static final int MEDIA_HEADER_OFFSET = 0;

    /**
     * The caller must open this stream before extractBlocks runs; every helper here seeks it
     * before reading, so its position is shared state between them.
     */
    private final RandomAccessLogInputStream archiveLogInputStream;

    public TransactionLogBackupLogBlockExtractor(RandomAccessLogInputStream archiveLogInputStream) {
        this.archiveLogInputStream = archiveLogInputStream;
    }

    /**
     * Walks a transaction log backup file and passes each extracted block to the visitor.
     * 
     * @param visitor add this visitor to snoop on blocks and their results as they're extracted
     * @throws LogIOException if the file could not be read or is not an uncompressed backup
     */
    public void extractBlocks(LogBlockVisitor visitor) throws LogIOException {
        // Saved because the header and tape reads seek to offset zero and the filemark extraction
        // may move the stream; the walk resumes from here, so a caller at offset zero sees the
        // header block again as a region.
        long position = archiveLogInputStream.position();
        MssqlLogBlocksFormat logBlocksFormat = new MssqlLogBlocksFormat();
        // One buffer is reused for every read; after the header read it still holds those bytes,
        // which the unrecognized-file error dumps in hex.
        ByteBuffer byteBuffer = WindowsByteBuffer.allocate(1024);
        // Read media header
        MediaHeaderRegion mediaHeaderRegion = extractMediaHeader(byteBuffer);

        LogBlockVisitorMetadata metadata = new DefaultLogBlockVisitorMetadata((long) MEDIA_HEADER_OFFSET);
        mediaHeaderRegion.accept(metadata, visitor);

        MediaHeaderBlock mediaHeaderBlock = mediaHeaderRegion.getMediaHeaderBlock();
        // Compressed backups get their own message; any other header that is not an uncompressed
        // backup is reported with the raw 1024 header bytes.
        if (!mediaHeaderBlock.isUncompressedBackup()) {
            if ((mediaHeaderBlock.isCompressedBackup())) {
                throw new LogIOException(new LocalizableString(
                        ResourceKey.TransactionLogBackupLogUnitExtractor_CompressedBackup,
                        TransformationServerProduct.getProductName(), archiveLogInputStream.getFileName()));
            } else {
                throw new LogIOException(new LocalizableString(
                        ResourceKey.TransactionLogBackupLogUnitExtractor_UnrecognizedFileType,
                        TransformationServerProduct.getProductName(), archiveLogInputStream.getFileName(),
                        Utils.hex(byteBuffer.array())));
            }
        }
        // Read tape
        TapeDescriptorBlockHeaderRegion tapeRegion = extractTapeBlock(logBlocksFormat, byteBuffer);
        metadata = new DefaultLogBlockVisitorMetadata((long) TAPE_OFFSET);
        // Header and tape regions are reported with offset zero because both are parsed from the
        // same first block.
        tapeRegion.accept(metadata, visitor);
        TapeBlock tapeBlock = tapeRegion.getTapeBlock();

        // Read SFMB blocks if necessary.
        BackupSetSmfbBlocks sfmbBlocks = null;
        // When soft filemarks are not used, sfmbBlocks stays null and any PH6S block met later
        // fails assertSfmbInitialized.
        if (tapeBlock.isSoftFilemarksUsed()) {
            sfmbBlocks = extractSfmbBlocks(tapeBlock, visitor);
        }
        // reset the stream position
        archiveLogInputStream.position(position);

        // -1 stands for no PH6S region seen yet; a BDH8 region arriving first is compared against
        // -1.
        long maxTransferSize = -1;
        SsetBlock ssetBlock = null;
        for (;;) {
            byteBuffer.clear();
            // read in 1 block
            long blockOffset = archiveLogInputStream.position();
            long bytesRead = archiveLogInputStream.read(byteBuffer); // 1024 bytes
            if (bytesRead == -1) {
                break;
            }

            // readNextRegion rewinds the buffer, so parsing always starts at byte zero no matter
            // how far the read advanced it.
            LogBlockRegion nextRegion = readNextRegion(logBlocksFormat, byteBuffer);
            LogBlock type = nextRegion.getType();
            // This state handling runs before accept, so a PH6S region already has its SSET block
            // and filemarks attached when the visitor sees it; other block types pass through
            // unchanged.
            switch (type) {
            case SSET:
                SsetBlockHeaderRegion ssetBlockHeaderRegion = (SsetBlockHeaderRegion) nextRegion;
                // A later SSET block replaces the earlier one, so each PH6S region is tied to the
                // most recent SSET before it.
                ssetBlock = ssetBlockHeaderRegion.getSsetBlock();
                break;
            case PH6S:
                // SSET is checked first, so a file missing both reports the SSET error.
                assertSsetInitialized(ssetBlock, blockOffset);
                assertSfmbInitialized(sfmbBlocks, blockOffset);
                ((Ph6sFilestreamRegion) nextRegion).containedIn(ssetBlock).withFileMarks(sfmbBlocks);
                maxTransferSize = ((Ph6sFilestreamRegion) nextRegion).getMaxTransferSize();
                break;
            case BDH8:
                // The check is a Java assert and only fails when assertions are enabled.
                assertMaxTransferSize(maxTransferSize, nextRegion);
                break;
            }

            LogBlockVisitorMetadata blockVisitorMetadata = new DefaultLogBlockVisitorMetadata(blockOffset);
            nextRegion.accept(blockVisitorMetadata, visitor);

            // The region decides where the next block starts, so one region can span more than the
            // 1024 bytes just read.
            long nextLogBlockOffset = nextRegion.getNextLogBlockOffset(blockOffset);
            archiveLogInputStream.position(nextLogBlockOffset);
        }

    }

    /**
     * Seeks to offset zero and reads one buffer; the region covers the whole capacity whatever
     * count read returns.
     */
    @SuppressWarnings("resource")
    MediaHeaderRegion extractMediaHeader(ByteBuffer byteBuffer) throws LogIOException {
        byteBuffer.clear();
        archiveLogInputStream.position(MEDIA_HEADER_OFFSET);
        archiveLogInputStream.read(byteBuffer); // 1024 bytes
        // Rewinds so the region bounds run from zero to the capacity of 1024.
        byteBuffer.rewind();
        MediaHeaderRegion mediaHeaderRegion = new MediaHeaderRegion();
        mediaHeaderRegion.setRegion(byteBuffer, byteBuffer.position(), byteBuffer.capacity());
        return mediaHeaderRegion;
    }

    /**
     * Parses the same first block as the media header, but through the generic format dispatcher;
     * the cast fails if that block is not a tape descriptor.
     */
    TapeDescriptorBlockHeaderRegion extractTapeBlock(MssqlLogBlocksFormat logBlocksFormat, ByteBuffer byteBuffer)
            throws LogIOException {
        byteBuffer.clear();
        archiveLogInputStream.position(TAPE_OFFSET);
        archiveLogInputStream.read(byteBuffer);// 1024 bytes

        LogBlockRegion nextRegion = readNextRegion(logBlocksFormat, byteBuffer);

        return (TapeDescriptorBlockHeaderRegion) nextRegion;
    }

    /**
     * The visitor is passed on so filemark blocks are reported as they are read; the stream may be
     * left elsewhere, which is why extractBlocks restores it afterward.
     */
    BackupSetSmfbBlocks extractSfmbBlocks(TapeBlock tapeBlock, LogBlockVisitor visitor) throws LogIOException {
        MssqlSfmbExtractor mssqlSfmbExtractor = new MssqlSfmbExtractor();
        return mssqlSfmbExtractor.extractFilemarks(archiveLogInputStream, tapeBlock, visitor);
    }

    LogBlockRegion readNextRegion(MssqlLogBlocksFormat logBlocksFormat, ByteBuffer byteBuffer) throws LogIOException {
        byteBuffer.rewind();
        return logBlocksFormat.nextRegion(byteBuffer, byteBuffer.position(), byteBuffer.capacity());
    }

    void assertMaxTransferSize(long maxTransferSize, LogBlockRegion nextRegion) {
        // Regions whose type is BDH8 are assumed to be Bdh8FilestreamRegion instances.
        final long nextRegionMaxTransferSize = ((Bdh8FilestreamRegion) nextRegion).getMaxTransferSize();
        assert (nextRegionMaxTransferSize == maxTransferSize) : "MAXTRANSFERSIZE field in Ph6s and Backup Header structure do not match"
                + nextRegionMaxTransferSize + ":" + maxTransferSize;
    }

    /**
     * Carries the file name and block offset so the failing file and block can be identified.
     */
    void assertSfmbInitialized(BackupSetSmfbBlocks sfmbBlocks, long blockOffset) {
        if (sfmbBlocks == null) {
            throw new NecessityException("Encountered PH6S block before reading SFMB blocks. File '"
                    + archiveLogInputStream.getFileName() + "'  Block offset: " + blockOffset);
        }
    }

    void assertSsetInitialized(SsetBlock ssetBlock, long blockOffset) {
        if (ssetBlock == null) {
            throw new NecessityException("Encountered PH6S block before reading SSET block. File '"
                    + archiveLogInputStream.getFileName() + "' Block offset: " + blockOffset);
        }
    }
}
