/*
 * Walks an online log file from byte 8192 to its end. At each step it reads an 8192-byte
 * little-endian window, parses a VLF header from the start of that window and advances by the size
 * the header reports. The header snapshots are returned in file order, tagged with the caller's
 * file id, and read failures are rethrown as EnvironmentUserException.
 */
package com.galtetix.ts.scrapers.mssqlscraper.logformat;

import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.mssqlscraper.reader.OnlineLogVlfHeaderInfo;
import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.LogInputStream;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.trace.Trace;

import java.io.EOFException;
import java.io.File;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OnlineLogVlfExtractor {
    private final LogInputStream logInputStream;
    private static final long FIRST_VLF_OFFSET = 8192;
    private final ByteBuffer regionBuffer;

    public OnlineLogVlfExtractor(LogInputStream logInputStream) {
        this.logInputStream = Objects.requireNonNull(logInputStream);
        // One window, allocated once per extractor and reused for every read; headers are parsed
        // from its first bytes, so their multibyte fields are read little-endian.
        this.regionBuffer = ByteBuffer.allocate(8192);
        regionBuffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public List<OnlineLogVlfHeaderInfo> extractOnlineVlfs(String fileName, int fileId) throws EnvironmentUserException {
        long currentOffset = 0;
        try {
            List<OnlineLogVlfHeaderInfo> entries = new ArrayList<OnlineLogVlfHeaderInfo>();
            final OnlineLogVlfHeaderRegion headerRegion = new OnlineLogVlfHeaderRegion();
            // skip page header
            currentOffset = FIRST_VLF_OFFSET;
            File file = new File(fileName);
            // The loop is bounded by the file length on disk, taken once before any reading.
            final long fileSize = file.length();

            while (currentOffset < fileSize) {
                final long read = logInputStream.read(fileName, regionBuffer, currentOffset,
                        regionBuffer.capacity());

                if (read == -1) {
                    break;
                }

                headerRegion.setRegion(regionBuffer, 0, regionBuffer.capacity());
                OnlineLogVlfHeaderInfo entry = headerRegion.createSnapshot(fileId);
                // Each VLF's reported size is the step to the next header: a 65536-byte VLF at
                // 8192 puts the next read at 73728.
                currentOffset += entry.getSize();

                entries.add(entry);
                // Resets position and limit so that the next read fills the window from index 0.
                regionBuffer.clear();
            }
            return entries;
        } catch (LogIOException | EOFException e) {
            throw new EnvironmentUserException(e);
        } catch (BufferOverflowException e) {
            // The buffer state is traced only when the last-position mode reads from the online
            // log; the exception is rethrown either way.
            if (TsProperties.getMssqlLastPositionMode().isFromOnlineLog()) {
                Trace.traceAlways("fileName" + fileName + " regionBuffer " + regionBuffer.toString() + "currentOffset" + currentOffset);
            }
            throw e;
        }
    }
}
