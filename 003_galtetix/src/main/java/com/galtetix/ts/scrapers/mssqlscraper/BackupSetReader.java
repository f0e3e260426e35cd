package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.builders.MssqlBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.scrapers.bookmark.handlers.MssqlBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.reader.BackupSetInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.LogUnitInfoSet;
import com.galtetix.ts.util.TsMssqlEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads one backup set: first the header positions, then the VLF blocks up to the 'MSLS' footer.
 */
public class BackupSetReader implements MssqlConstants {

    // Initialized in the readBackupHeader method.
    protected CurrentPosition firstPosition = null;
    protected CurrentPosition lastPosition = null;
    protected CurrentPosition checkpointPosition = null;
    protected CurrentPosition databasebackupPosition = null;
    protected ArchiveLogInputStream inputStream;

    // Internal members useful for holding intermediate values.

    private ByteBuffer tmpBuffer = null;
    private boolean isHeaderRead = false;

    protected BackupSetReader(ArchiveLogInputStream inInputStream) {
        inputStream = inInputStream;
        // Each block scan reads exactly 512 bytes. The same size is used to step back after
        // looking ahead.
        tmpBuffer = ByteBuffer.allocate(512);
        tmpBuffer.order(WINDOWS_BYTE_ORDER);
    }

    // Reads the positions from the backup set header, skipping the file header first
    // when the stream is at the start of the file.
    protected void readBackupHeader() throws LogIOException {
        Trace.traceAlways("Reading the backup header:" + inputStream.getFileName());
        // Position 0 means the file header comes before the first 'SSET' block. Otherwise the
        // stream must already be at an 'SSET' block.
        if (inputStream.position() == 0) {
            Trace.traceAlways("Skipping file header"); // Get up to the first SSET flag
            skipFileHeader();
        }
        long flagBytes = readBufferAndGetFlag();

        // All Backup sets start with 'SSET'.
        if (flagBytes != 1413829459L) { //'SSET'
            // AssertionError is not a LogIOException, so it passes callers that catch only that.
            throw new AssertionError("Backup Set does not start with 'SSET' in file: " + inputStream.getFileName());
        }

        do {
            flagBytes = readBufferAndGetFlag();

            // Only the first 'MSCI' block sets the positions, because isHeaderRead is never reset.
            if (flagBytes == 1229149005L && !isHeaderRead) { // 'MSCI'
                // Four positions are read back to back from byte 110: first, last, checkpoint and
                // database backup.
                tmpBuffer.position(110);
                firstPosition = MssqlBookmarkBuilder.constructCurrentPosition(tmpBuffer);
                lastPosition = MssqlBookmarkBuilder.constructCurrentPosition(tmpBuffer);
                checkpointPosition = MssqlBookmarkBuilder.constructCurrentPosition(tmpBuffer);
                databasebackupPosition = MssqlBookmarkBuilder.constructCurrentPosition(tmpBuffer);
                isHeaderRead = true;
            }
        } while (flagBytes != 1280594765L); //'MSTL'

        // Put back the flagBytes that were read into the input stream.
        inputStream.position(inputStream.position() - tmpBuffer.limit());
        // Now the file should have a non-null firstPosition, lastPosition, checkpointPosition and databasebackupPosition.
    }

    /**
     * Reads 512-byte blocks until one starts with 'SSET', then steps back so the next read returns
     * that block. If no 'SSET' block exists, it ends with AssertionError at end of file.
     */
    private void skipFileHeader() throws LogIOException {
        long SSETFlag;
        do {
            SSETFlag = readBufferAndGetFlag();
        } while (SSETFlag != 1413829459L); //'SSET'
        // Put back the flagBytes that were read into the input stream.
        inputStream.position(inputStream.position() - tmpBuffer.limit());
    }

    // Reads the next block and returns its leading four-byte flag.
    private long readBufferAndGetFlag() throws LogIOException {
        long bytesRead = 0;
        // clear resets the limit to 512, so the short-read check and the step-back always use the
        // full block size.
        tmpBuffer.clear();
        bytesRead = inputStream.read(tmpBuffer);
        // A short read, including -1 at end of file, fails rather than parsing a partial block.
        if (bytesRead < tmpBuffer.limit()) {
            throw new AssertionError("Expect to read more from file: " + inputStream.getFileName() + "; position: " + inputStream.position());
        }
        tmpBuffer.position(0);
        // The flag is masked to an unsigned 32-bit value in WINDOWS_BYTE_ORDER, so it can be
        // compared with the positive constants.
        return tmpBuffer.getInt() & 0xffffffffL;
    }

    /**
     * The stream must sit at the 'MSTL' block left by readBackupHeader. One LogUnitInfo is made
     * per sequence number in the metadata range, and the VLF scan then fills in offsets and sizes.
     */
    public LogUnitInfoSet readBackupSet(BackupSetInfo thisBackupSetInfo, long endBackupSetPos) throws LogIOException {

        String fileName = inputStream.getFileName();

        CurrentPosition logUnitFirstPosition = thisBackupSetInfo.getFirstPosition();
        List<LogUnitInfo> logUnitInfos = new ArrayList<LogUnitInfo>();

        // Build one LogUnitInfo per log unit sequence number in the backup set range.
        while (logUnitFirstPosition.isBefore(thisBackupSetInfo.getLastPosition())) {
            CurrentPosition logUnitLastPosition = null;
            if (MssqlBookmarkHandler.getSeqNumFromCurrent(logUnitFirstPosition) == MssqlBookmarkHandler.getSeqNumFromCurrent(thisBackupSetInfo.getLastPosition())) {
                logUnitLastPosition = thisBackupSetInfo.getLastPosition();
            } else {
                logUnitLastPosition = MssqlBookmarkBuilder.constructFirstCurrentPositionFor(MssqlBookmarkHandler.getSeqNumFromCurrent(logUnitFirstPosition) + 1);
            }

            // Offsets, size and extents start at -1. A start offset below 0 marks a unit not yet
            // placed.
            LogUnitInfo info = new LogUnitInfo(fileName, -1L, -1L, MssqlBookmarkHandler.getSeqNumFromCurrent(logUnitFirstPosition), -1L, -1, logUnitFirstPosition, logUnitLastPosition);

            // A unit equal to one already listed is reported as a corrupt log unit map.
            if (logUnitInfos.contains(info)) {
                String positionAsHex = BookmarkHandlerProvider.getHandler().currentPositionToString(logUnitFirstPosition);
                LocalizableString ls = new LocalizableString(ResourceKey.BackupSetReader_logUnitMapIsCorrupt, new Object[]{positionAsHex, MssqlBookmarkHandler.convertToMsdbLsn(positionAsHex)});
                throw new LogIOException(ls);
            }

            logUnitInfos.add(info);
            logUnitFirstPosition = MssqlBookmarkBuilder.constructFirstCurrentPositionFor((MssqlBookmarkHandler.getSeqNumFromCurrent(logUnitFirstPosition) + 1));
        }

        // Read the Virtual Log File header info into a small buffer
        ByteBuffer vlfHeaderBuffer = ByteBuffer.allocate(1024);
        vlfHeaderBuffer = vlfHeaderBuffer.order(WINDOWS_BYTE_ORDER);

        long bytesRead = 0;

        while (true) {
            vlfHeaderBuffer.clear();
            bytesRead = inputStream.read(vlfHeaderBuffer);

            // Read the next 1K bytes to ensure the occurrence of MSLS.
            if (bytesRead <= 0 || inputStream.position() >= endBackupSetPos) {
                // Could not find MSLS in the backup set; this
                // could happen if the file does not contain the complete backupset
                throw new AssertionError("Could not find 'MSLS' footer in file: " + fileName);
            }
            vlfHeaderBuffer.position(0);
            long flagBytes = vlfHeaderBuffer.getInt() & 0xffffffffL;

            // 'MSLS' ends the scan. Units with no matching VLF keep a start offset of -1.
            if (flagBytes == 1397510989L) // from 'MSLS'
            {
                break;
            }

            // The offset of the APAD or SPAD flag depends on the server version.
            if (TsMssqlEnvironment.isSql2005()) {
                vlfHeaderBuffer.position(128);
            } else if (TsMssqlEnvironment.isSql2008Family()) {
                vlfHeaderBuffer.position(592);
            } else {
                vlfHeaderBuffer.position(596);
            }


            long APADorSPADflagBytes = vlfHeaderBuffer.getInt() & 0xffffffffL;

            if (APADorSPADflagBytes == 1145131073L) // from APAD
            {
                vlfHeaderBuffer.position(92);
                long fSeqNo = vlfHeaderBuffer.getInt() & 0xffffffffL;
                vlfHeaderBuffer.position(1010);
                long numExtents = vlfHeaderBuffer.getShort() & 0xffff;
                // For example, 16 extents give 1,048,576 bytes. The count is read as an unsigned
                // short, so it is at most 65535.
                long vlfSize = numExtents * 65536L;

                // The 1024-byte header has already been read, so the VLF data starts here and the
                // header offset is startOffset - 1024.
                long startOffset = inputStream.position();

                // Fill in the location of every still unplaced log unit with this sequence number.
                for (LogUnitInfo currentLogUnit : logUnitInfos) {
                    long currentLogUnitStartOffset = currentLogUnit.getStartOffset();
                    long currentLogUnitVlfSeqNo = currentLogUnit.getVirtualLogFileNo();
                    String currentLogUnitPhyFileName = currentLogUnit.getPhyFileName();
                    // The first VLF with a matching sequence number places every unplaced unit of
                    // this file with that number.
                    if (currentLogUnitStartOffset < 0 && currentLogUnitVlfSeqNo == fSeqNo && currentLogUnitPhyFileName.equals(fileName)) {
                        currentLogUnit.setStartOffset(startOffset);
                        currentLogUnit.setLogUnitSize(vlfSize);
                        currentLogUnit.setHeaderOffset(startOffset - 1024);
                        currentLogUnit.setExtentsNum(numExtents);
                    }
                }
                // Moves to startOffset + vlfSize + 1024, for example 1,049,600 bytes past
                // startOffset for 16 extents.
                inputStream.skip(vlfSize + 1024);
            } else if (APADorSPADflagBytes == 1145131091L) { // from SPAD
                // short vlf will not have any relevant information on a log unit.
            } else {
                // Let the position be where a data Virtual log file could be found.
                inputStream.position(inputStream.position() - vlfHeaderBuffer.limit());

                if (Trace.isOn()) {
                    Trace.trace(inputStream.getFileName() + " " + (Long.toHexString(inputStream.position())) + " " + "VIRTUAL log file is not APAD or SPAD. This may happen when the receiver mode in the database is bulk recover and "
                            + "there have been bulk operations that have been backed up to the archived log. In that case entire data extents are copied over to backup file. Skipping data VLF...");
                }

                // Treat it as a data VLF and skip till the next 'MSTL' block.
                skipDataVlf();

                if (Trace.isOn()) {
                    Trace.trace(inputStream.getFileName() + " " + (Long.toHexString(inputStream.position()))
                            + " next virtual log file found");
                }
            }
        }
        // Reached after the MSLS flag is found in file.
        return new LogUnitInfoSet(logUnitInfos);
    }

    // Skips a data VLF up to the next 'MSTL' block and leaves the stream positioned at that block.
    private void skipDataVlf() throws LogIOException {
        // One 512-byte block is read without checking its flag, then blocks until 'MSTL'. If end
        // of file comes first, this ends with AssertionError.
        long flagBytes = 0L;

        // The first block is skipped unconditionally.
        flagBytes = readBufferAndGetFlag();

        do {
            flagBytes = readBufferAndGetFlag();
        } while (flagBytes != 1280594765L); //'MSTL'

        // Put back the flagBytes that were read into the input stream.
        inputStream.position(inputStream.position() - tmpBuffer.limit());
    }
}
