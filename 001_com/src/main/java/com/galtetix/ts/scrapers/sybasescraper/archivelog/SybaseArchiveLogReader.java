/*
 * Opens a database log dump file, checks its header and finds where its log pages lie, then serves
 * those pages one at a time through the page-source methods. The constructor runs
 * readArchiveMetadata, which skips leading tape blocks to reach the labelled header pages and
 * parses section 100 for the checkpoint, first begin-transaction and last page numbers. It then
 * walks the allocation pages to read those pages' records and build archiveInfo; if that fails,
 * the reader is marked invalid instead of throwing. Navigation shares one channel, one reusable
 * page object and a 64 KB page buffer: firstPage, lastPage or pageAt sets the position, and
 * nextPage moves on from it, switching to the next allocation page when the file offset reaches
 * it. The printDebug methods decode the same layout into an offset-annotated listing.
 */
package com.galtetix.ts.scrapers.sybasescraper.archivelog;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.scrapers.bookmark.handlers.SybaseBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.sybasescraper.PositionNotFoundException;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogPage;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogPageSource;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogReader;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogRecord;
import com.galtetix.ts.scrapers.sybasescraper.Utility;
import com.galtetix.ts.util.trace.Trace;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.TimeZone;

/**
 * Reads Sybase log dump files. The archive metadata is read when the
 * constructor is called; the log pages are then streamed.
 *
 * The following methods journey the archive log:
 * <ul>
 * <li>firstPage
 * <li>pageAt
 * <li>lastPage
 * <li>nextPage
 * </ul>
 */
public class SybaseArchiveLogReader implements SybaseLogPageSource {

    /**
     * Thrown when an archive file is determined to be invalid
     */
    private static class InvalidArchiveException extends CdcException {
        InvalidArchiveException(LocalizableString localizableMessage) {
            super(localizableMessage);
        }

        InvalidArchiveException(Throwable cause) {
            super(cause);
        }

        InvalidArchiveException(LocalizableString localizableMessage, Throwable cause) {
            super(localizableMessage, cause);
        }
    }

    /**
     * Label that starts every archive header page
     */
    private static final int MAGIC_NUMBER = 1431524424;

    /**
     * The dump file being read; its name is stored in archiveInfo for both valid and invalid
     * archives.
     */
    private final File logFile;

    /* used to count the physical bytes read */
    private final SybaseLogReader logReader;

    /**
     * One page object is reused for every result: each navigation method re-points it with setData
     * and returns it, so the page a caller got before is the same object and now shows the new
     * data.
     */
    private final SybaseLogPage page;

    /**
     * Size of one log page in bytes; it sets onePageBuffer's size and turns fragment page counts
     * and page indexes into file offsets.
     */
    private final int pageSize;

    /**
     * Opened read-only in readArchiveMetadata and kept open until close. nextPage works out the
     * file offset of the buffered data from the channel's current position, so any other read or
     * seek between nextPage calls breaks that arithmetic.
     */
    private FileChannel channel = null;

    /**
     * Holds up to 65536 bytes of consecutive log pages read in one go; pageOffsetInBuffer indexes
     * the current page and bytesInBuffer says how much of the buffer holds data.
     */
    private ByteBuffer pageBuffer = null;

    /**
     * 2048-byte scratch block for tape and header pages. Its capacity is also taken as the size of
     * an allocation page, and calculateHeaderOffset assumes each header page carries this capacity
     * minus 16 bytes of data.
     */
    private ByteBuffer headerBuffer = null;

    /**
     * Allocation page currently loaded; it starts as the header-sized buffer that held the first
     * allocation page while the metadata was read.
     */
    private ByteBuffer allocationPageBuffer = null;

    /**
     * Holds one log page while the metadata is read; it is set to null once the last page has been
     * found.
     */
    private ByteBuffer onePageBuffer = null;

    /**
     * File offset of an allocation page, or -1 when there is none. During navigation it already
     * points at the next allocation page after the one whose pages are being served, and nextPage
     * compares candidate offsets against it.
     */
    private long allocationPageOffset = -1;

    private boolean valid = true;

    /**
     * Non-null only for an invalid archive; it makes assertNoErrors throw in firstPage, pageAt and
     * lastPage.
     */
    private LocalizableString error = null;

    /**
     * Set by readArchiveMetadata when the last page is found, or replaced by a placeholder
     * carrying error when the archive is invalid.
     */
    private SybaseArchiveFilePersistentInfo archiveInfo = null;

    /**
     * Page and record number of the last checkpoint from section 100, read as unsigned values.
     */
    private long lastCheckpointPage = -1;

    private int lastCheckpointRec = -1;

    /**
     * The two 8-byte truncation timestamps from section 100, kept as raw bytes and passed into
     * archiveInfo.
     */
    private byte[] prevTruncTime = null;

    private byte[] truncTime = null;

    /**
     * Page and record of the first begin-transaction record per section 100; that record's time
     * becomes one bound of the archive's time range.
     */
    private long firstBeginTxPage = -1;

    private int firstBeginTxRec = -1;

    /**
     * Page number from section 100 whose last record becomes the archive's end position; finding
     * it ends the metadata walk.
     */
    private long lastPage = -1;

    /**
     * Byte offset of the current page inside pageBuffer; it stays -1 until firstPage, lastPage or
     * pageAt has run, and nextPage checks for that.
     */
    private int pageOffsetInBuffer = -1;

    /**
     * Byte count of the last single-buffer read, or the log bytes that followed the allocation
     * page in a scatter read; nextPage combines it with the channel position to find where
     * pageBuffer's data starts in the file.
     */
    private int bytesInBuffer = -1;

    /**
     * Start point for firstPage, pageAt and lastPage, which each walk the allocation chain from
     * here.
     */
    private long firstAllocationPageOffset = -1;

    /**
     * Timestamp of the archive's last page, taken from archiveInfo's end position; nextPage stops
     * at any page with a later timestamp.
     */
    private long lastPageTimestamp ;

    /**
     * The two dump type codes readSection100 accepts; printDebugInfoSection100 labels them as log
     * and standby log dumps.
     */
    private static final int DUMP_TYPE_REGULAR = 0xAF;

    private static final int DUMP_TYPE_STANDBY_ACCESS = 0xB0;

    /**
     * Does not throw for a bad archive. Any InvalidArchiveException from readArchiveMetadata is
     * traced and turned into valid=false, the error message and a placeholder archiveInfo, so
     * callers must check valid() or getError() before paging.
     */
    public SybaseArchiveLogReader(SybaseLogReader logReader, File logFile, int dbid,
            int pageSize, int sybaseVersion, long lastModifiedTime) {
        this.logReader = logReader;
        this.logFile = logFile;
        this.pageSize = pageSize;

        page = new SybaseLogPage(pageSize, sybaseVersion);
        // pageSize must already be set here because onePageBuffer is sized from it, and the
        // buffers must exist before readArchiveMetadata reads into them.
        initBuffers();

        try {
            readArchiveMetadata(dbid, lastModifiedTime);
        } catch (InvalidArchiveException e) {
            Trace.traceAlways("Warning! " + logFile.getName() + " is not a valid log archive file, it will be ignored.",
                    e);
            valid = false;
            // The placeholder info holds only the file name, modification time and error; it
            // carries no positions or times.
            error = e.getLocalizableMessage();
            // generate "dummy" archive info if archive file is invalid
              this.archiveInfo =
                new SybaseArchiveFilePersistentInfo(
                    logFile.getName(),
                    lastModifiedTime,
                    false,
                    null,
                    null,
                    null, null, null, null,
                    error);
                
        }
    }

    private void initBuffers() {
        headerBuffer = ByteBuffer.allocate(1024 * 2);
        // Native order here fixes how every multi-byte field of the header and allocation pages is
        // decoded.
        headerBuffer.order(ByteOrder.nativeOrder());

        pageBuffer = ByteBuffer.allocate(65536 * 1);
        pageBuffer.order(ByteOrder.nativeOrder());

        onePageBuffer = ByteBuffer.allocate(pageSize);
        onePageBuffer.order(ByteOrder.nativeOrder());
    }

    /**
     * Reads archive metadata. Runs 2 phases:
     * <ol>
     * <li> read headerBuffer section
     * <li> read allocationPageBuffer section
     * </ol>
     * Sets {@link #archiveInfo}.
     * @param dbid expected database id, negative to accept any
     * @param lastModifiedTime
     * @throws InvalidArchiveException 
     */
    private void readArchiveMetadata(int dbid, long lastModifiedTime) throws InvalidArchiveException {
        try {
            // The channel opened here stays open for the navigation methods; only close releases
            // it.
            channel = new RandomAccessFile(logFile, "r").getChannel();
            int header;
            /* phase 1: read first section headerBuffer */
            for (;;) {
                /* skip tape/VOL headerBuffers */
                if (channel.position() > headerBuffer.capacity() * 16) {
                    // Gives up once more than 16 header-sized blocks (32768 bytes) have been
                    // passed without finding the label; the check runs before each read.
                    throw new InvalidArchiveException(new LocalizableString(
                            ResourceKey.SybaseArchiveLogReader_noHeader));
                }
                // Blocks are read back to back from the file start, so the label is looked for
                // only at 2048-byte boundaries.
                readChannel(headerBuffer);
                header = headerBuffer.getInt();
                // Blocks that do not start with the label, such as tape headers, are skipped.
                if (header != MAGIC_NUMBER) {
                    continue;
                }
                // The label and these 12 bytes make up the 16-byte page header, so the section
                // number sits at byte 16 and readSection100 starts at byte 20.
                headerBuffer.position(headerBuffer.position() + 12); // Skip over junk
                /*
                 * first section number must be 100, if not - it is not a log dump file
                 */
                int sectionNo = headerBuffer.getInt();
                if (sectionNo != 100) {
                    throw new InvalidArchiveException(new LocalizableString(
                            ResourceKey.SybaseArchiveLogReader_notFirstSection));
                }
                break;
            }
            /* read the first section, if there are more headerBuffers, skip them */
            readSection100(headerBuffer, dbid);
            // Further blocks that start with the label are extra header pages and are skipped
            // unparsed. The loop ends after reading the first block without the label, so that
            // block, the first allocation page, is already in headerBuffer.
            for (;;) {
                readChannel(headerBuffer);
                header = headerBuffer.getInt();
                if (header == MAGIC_NUMBER) {
                    continue;
                }
                break;
            }
            /*
             * the first block after the header pages is the first allocation page
             */
            for (;;) {
                // The block just read ends at the channel position, so subtracting its capacity
                // gives its start. Example: label blocks at 0 and 2048 and an unlabelled block
                // read from 4096 leave the position at 6144, so the allocation page is at 4096.
                allocationPageOffset = channel.position() - headerBuffer.capacity();
                // The buffer holding the allocation page is handed over rather than copied, and
                // headerBuffer gets fresh storage so the two stop sharing it.
                allocationPageBuffer = headerBuffer;
                firstAllocationPageOffset = allocationPageOffset;

                /* so we can also read log pages further down the file */
                headerBuffer = ByteBuffer.allocate(allocationPageBuffer.capacity());
                headerBuffer.order(allocationPageBuffer.order());
                break;
            }
            /* phase 2: find allocation page */
            /*
             * we will iterate through truncation point page, first begin xact page
             * and log end page
             */
            long nextPageOffset;
            // The channel now sits right after the allocation page, at the first log page;
            // remembering this offset lets the loop skip re-reading that page if it is one of the
            // targets.
            long prevPageOffset = channel.position();

            /* there must be at least one page after the allocationPageBuffer */
            readChannel(onePageBuffer);
            // The first record of the first log page gives the archive's start position in
            // archiveInfo.
            page.setData(onePageBuffer, 0, 0);

            SybaseLogRecord rec = page.firstRecord();
            byte[] firstBeginTxPosition = rec.getPosition();
            rec.discard();
            // -1 marks a time not yet found; it stays -1 if that page is never matched before the
            // last page ends the walk.
            long firstBeginTxTime = -1;
            long checkpointTime = -1;
            long lastPageOffset = -1;

            // A slot is set to -1 once its page is handled; searchRange never matches -1 because
            // fragment starts are read unsigned and so are never negative.
            long[] pageNos = new long[] { firstBeginTxPage, lastCheckpointPage, lastPage };
            /* iterate until all pages found */
            for (;;) {
                for (;;) {
                    // Only the allocation page currently loaded is searched; on a miss the next
                    // one is read and the search repeats, so the walk only moves forward through
                    // the file.
                    nextPageOffset = searchAllocationPage(pageNos);
                    if (nextPageOffset != -1) {
                        break;
                    }
                    /* next allocationPageBuffer - restart search in this one */
                    findNextAllocationPage();
                    // Running out of allocation pages before the last page has been found rejects
                    // the archive.
                    if (allocationPageOffset == -1) {
                        throw new InvalidArchiveException(new LocalizableString(
                                ResourceKey.SybaseArchiveLogReader_notTruncatingBackup));
                    }

                    channel.position(allocationPageOffset);
                    readChannel(allocationPageBuffer);
                }

                /* the next allocated page is not the same as the previous one? */
                if (nextPageOffset != prevPageOffset) {
                    channel.position(nextPageOffset);
                    readChannel(onePageBuffer);

                    page.discard();
                    page.setData(onePageBuffer, 0, 0);
                    prevPageOffset = nextPageOffset;
                }

                /* if the page we just read is one of the pages we are looking for */
                if (page.getPageNo() == firstBeginTxPage) {
                    /* first begin xact */
                    rec = page.getRecord(firstBeginTxRec);
                    firstBeginTxTime = rec.getTime();
                    rec.discard();

                    pageNos[0] = -1;
                }
                // These checks are independent, so one page can fill more than one target in the
                // same pass.
                if (page.getPageNo() == lastCheckpointPage) {
                    /* last checkpoint */
                    rec = page.getRecord(lastCheckpointRec);
                    checkpointTime = rec.getTime();
                    rec.discard();

                    pageNos[1] = -1;
                }
                // Finding the last page ends the walk even if a time is still missing, so a target
                // met later in file order keeps its time at -1.
                if (page.getPageNo() == lastPage) {
                    /* last page: the archive ends with its last record */
                    rec = page.lastRecord();
                    byte[] lastPagePosition = rec.getPosition();
                    rec.discard();

                    // The range spans the two known times in either order. Example: times 5000 and
                    // 8000 give 5000 to 8000; if the checkpoint time is missing, min is -1 and is
                    // replaced so both bounds are 5000; if both are missing, both bounds stay -1.
                    long minTime = Math.min(firstBeginTxTime, checkpointTime);
                    long maxTime = Math.max(firstBeginTxTime, checkpointTime);
                    if (minTime == -1) {
                        minTime = maxTime;
                    }

                    archiveInfo = new SybaseArchiveFilePersistentInfo(
                            logFile.getName(), lastModifiedTime, valid,
                            firstBeginTxPosition, lastPagePosition, prevTruncTime, truncTime,
                            new Timestamp(minTime),
                            new Timestamp(maxTime),
                            error);
                    // This timestamp is what nextPage compares pages against to stop at the
                    // archive's end.
                    lastPageTimestamp = SybaseBookmarkHandler.getPageTimestamp(
                            new CurrentPosition(archiveInfo.getToPosition()));
                    // onePageBuffer is only used for the metadata walk and is dropped; navigation
                    // uses pageBuffer.
                    page.discard();
                    onePageBuffer = null;
                    return;
                }
                // A found offset that does not exceed the previous one means no progress. For
                // example, if the page at that offset has a page number none of the targets match,
                // the same offset would be found every pass, so the archive is rejected instead of
                // looping.
                if (nextPageOffset <= lastPageOffset) { 
                    Trace.traceAlways("pageOffset=" + nextPageOffset + ",lastPageOffset=" + lastPageOffset + 
                                      ",prevPageOffset=" + prevPageOffset + ",pageNo=" + page.getPageNo());
                    throw new InvalidArchiveException(new LocalizableString(
                            ResourceKey.SybaseArchiveLogReader_notLogDump));
                }
                lastPageOffset = nextPageOffset;
            }
        } catch (FileNotFoundException e) {
            if (null != logFile) {
                Trace.traceAlways("Exception analyzing log file "+logFile);
            }
            throw new InvalidArchiveException(e);
        } catch (IOException e) {
            if (null != logFile) {
                Trace.traceAlways("Exception analyzing log file "+logFile);
            }
            throw new InvalidArchiveException(e);
        } catch (Exception e) {
            if (null != logFile) {
                Trace.traceAlways("Exception analyzing log file "+logFile);
            }
            throw new InvalidArchiveException(e);
        }
    }

    /**
     * Reads from channel but increments {@link SybaseLogReader#PhysicalBytesRead}
     *
     * @param buffers
     * @return the number of bytes read
     * @throws IOException
     */
    private int readChannel(ByteBuffer[] buffers) throws IOException {
        // Rewinding before the read makes the buffers fill from their starts in array order;
        // rewinding after lets callers parse from position 0. Unlike the single-buffer version,
        // this one does not update bytesInBuffer or check for end of file; the caller judges the
        // count.
        rewindBuffers(buffers);
        int bytesRead = (int) channel.read(buffers);
        rewindBuffers(buffers);

        /* increment metric */
        if (logReader != null) {
            logReader.PhysicalBytesRead += bytesRead;
        }

        return bytesRead;
    }

    /**
     * Rewinds the contents of an array of ByteBuffers
     * @param buffers
     */
    private void rewindBuffers(ByteBuffer[] buffers) {
        // rewind only resets the position, so a buffer is filled to its capacity only while its
        // limit is left at capacity, as it is throughout this class.
        for (int i = 0; i < buffers.length; i++) {
            ByteBuffer b = buffers[i];
            b.rewind();
        }
    }

    /**
     * Reads from channel but increments {@link SybaseLogReader#PhysicalBytesRead}
     *
     * @param buffer
     * @throws IOException
     */
    private void readChannel(ByteBuffer buffer) throws IOException {
        buffer.rewind();
        // Updates bytesInBuffer as a side effect, which nextPage relies on after refilling
        // pageBuffer. A short read is accepted; only end of file with nothing read fails.
        bytesInBuffer = channel.read(buffer);
        if (bytesInBuffer == -1) {
            throw new IOException("Unexpected EOF");
        }
        if (logReader != null) {
            logReader.PhysicalBytesRead += bytesInBuffer;
        }
        buffer.rewind();
    }

    /**
     * Searches allocationPageBuffer for a set of pages
     *
     * @param pageNoArray all searched pages at once; -1 entries are never matched
     * @return offset of the allocated page or -1 if not found
     */
    private long searchAllocationPage(long[] pageNoArray) {
        // Fragment entries describe runs of consecutive page numbers stored one after another
        // behind the allocation page; the offsets of earlier fragments add up to locate a page in
        // a later one.
        long offset = allocationPageOffset;
        allocationPageBuffer.position(8);
        // Fragment count at byte 8, read as unsigned; zero means the page lists nothing to search.
        long fragments = allocationPageBuffer.getInt() & 0xFFFFFFFFL;
        if (fragments == 0) {
            return -1;
        }
        // Skips the page count at byte 12 and the int at 16, so fragment entries start at byte 20,
        // 12 bytes each: start page, page count, then an unused int.
        allocationPageBuffer.position(allocationPageBuffer.position() + 8);
        // Log pages start right after the allocation page. Example: allocation page at 100000,
        // capacity 2048, pageSize 2048, fragments (start 500, size 10) and (start 700, size 5);
        // page 702 misses the first fragment, the offset grows to 102048 + 20480 = 122528, and the
        // second gives 122528 + 2 * 2048 = 126624.
        offset += allocationPageBuffer.capacity();
        for (int i = 0; i < fragments; ++i) {
            long start = allocationPageBuffer.getInt() & 0xFFFFFFFFL;
            long size = allocationPageBuffer.getInt() & 0xFFFFFFFFL;
            allocationPageBuffer.position(allocationPageBuffer.position() + 4);
            long pageOffset = searchRange(start, size, pageNoArray);
            if (0 <= pageOffset) {
                return offset + pageOffset;
            }
            offset += size * pageSize;
        }
        return -1;
    }

    /**
     * Search contiguous range for a set of pages
     *
     * @param start
     * @param size
     * @param pageNoArray
     * @return offset of the page or -1 if not found
     */
    private long searchRange(long start, long size, long[] pageNoArray) {
        // Returns for the first array entry that falls in the range, so when several targets share
        // a fragment, the array order decides which one is returned, not their order in the file.
        for (int i = 0; i < pageNoArray.length; ++i) {
            long pageNo = pageNoArray[i];
            if ((pageNo >= start) && (pageNo < start + size)) {
                // Page numbers run consecutively within a fragment, so the distance from its start
                // times the page size is the byte offset from the fragment's first page.
                return (pageNo - start) * pageSize;
            }
        }
        return -1;
    }

    /**
     * Reads up section 100, which is the header.
     *
     * @param buffer
     * @param dbid expected database id, negative to accept any
     * @throws InvalidArchiveException
     */
    private void readSection100(ByteBuffer buffer, int dbid) throws InvalidArchiveException {
        // Expects the buffer to be positioned just after the section number, at byte 20. Shorts
        // and ints are masked so they read as unsigned.
        int dumpType = buffer.getShort() & 0xFFFF;
        if (dumpType != DUMP_TYPE_REGULAR && dumpType != DUMP_TYPE_STANDBY_ACCESS) {
            throw new InvalidArchiveException(new LocalizableString(ResourceKey.SybaseArchiveLogReader_notLogDump));
        }

        int thisDbid = buffer.getShort() & 0xFFFF;
        if ((dbid >= 0) && (thisDbid != dbid)) {
            throw new InvalidArchiveException(new LocalizableString(ResourceKey.SybaseArchiveLogReader_anotherDb));
        }

        // These 16 bytes are the fields printDebugInfoSection100 shows as an unknown int, a
        // timestamp and the first page number.
        buffer.position(buffer.position() + 16); // Skip junk

        lastCheckpointPage = buffer.getInt() & 0xFFFFFFFFL;
        lastCheckpointRec = buffer.getShort() & 0xFFFF;
        // Discards the padding short that follows the record number, as in the layout
        // printDebugInfoSection100 prints.
        buffer.getShort();
        prevTruncTime = new byte[8];
        buffer.get(prevTruncTime);
        truncTime = new byte[8];
        buffer.get(truncTime);
        firstBeginTxPage = buffer.getInt() & 0xFFFFFFFFL;
        firstBeginTxRec = buffer.getShort() & 0xFFFF;
        buffer.getShort();
        // printDebugInfoSection100 labels this same field as the backup truncation page; here it
        // is the page whose last record ends the archive.
        lastPage = buffer.getInt() & 0xFFFFFFFFL;
    }

    /**
     * Re-reads the first allocation page together with the log pages behind it and points the
     * shared page at the first of them; afterwards allocationPageOffset already names the next
     * allocation page for nextPage.
     */
    @Override
    public SybaseLogPage firstPage() throws LogIOException {
        assertNoErrors();

        try {
            allocationPageOffset = firstAllocationPageOffset;
            readAllocationPageAndLogPages();

            page.setData(pageBuffer, pageOffsetInBuffer, 0);
        } catch (IOException e) {
            throw new LogIOException(e);
        }
        return page;
    }

    /**
     * Reads the allocation page at {@link #allocationPageOffset} together with
     * the log pages following it
     *
     * @throws IOException
     * @throws LogIOException if unexpected end of file encountered
     *
     */
    private void readAllocationPageAndLogPages() throws IOException, LogIOException {
        channel.position(allocationPageOffset);
        // One scatter read fills the allocation page and then up to 64 KB of the log pages behind
        // it, so pageBuffer starts exactly at the first page after the allocation page.
        int bytesRead = readChannel(new ByteBuffer[] { allocationPageBuffer, pageBuffer });

        // A read shorter than an allocation page cannot be used; a read that ends partway into
        // pageBuffer is accepted, and bytesInBuffer records how much arrived.
        if (bytesRead < allocationPageBuffer.capacity()) {
            throw new LogIOException(new LocalizableString(ResourceKey.SybaseArchiveLogReader_unexpectedEndOfFile));
        }
        bytesInBuffer = bytesRead - allocationPageBuffer.capacity();
        pageOffsetInBuffer = 0;
        // Advancing from the page just read makes allocationPageOffset name the next allocation
        // page, or -1 when this one lists no pages, while this run of log pages is served.
        findNextAllocationPage();
    }

    /**
     * Asserts that no "faulty" error was spotted
     */
    private void assertNoErrors() {
        // Thrown explicitly, so it fires whether or not JVM assertions are enabled.
        if (error != null) {
            throw new AssertionError("Error exists: " + error);
        }
    }

    /**
     * Finds the page named by a bookmark position by scanning allocation pages from the first one,
     * then checks that the page read there carries the bookmark's timestamp.
     */
    @Override
    public SybaseLogPage pageAt(CurrentPosition logPosition) throws PositionNotFoundException,
            LogIOException {
        assertNoErrors();
        long pageNo = SybaseBookmarkHandler.getPageNo(logPosition);
        long pageTime = SybaseBookmarkHandler.getPageTimestamp(logPosition);

        try {
            long[] pageNoArray = { pageNo };
            // The scan always starts at the first allocation page, so the cost grows with how far
            // into the archive the page lies.
            allocationPageOffset = firstAllocationPageOffset;

            long nextPageOffset = -1;
            do {
                channel.position(allocationPageOffset);
                readChannel(allocationPageBuffer);

                nextPageOffset = searchAllocationPage(pageNoArray);
                // Advanced on every pass, including the one that finds the page, so on success
                // allocationPageOffset names the allocation page after the one that lists the
                // target, which is what nextPage expects.
                findNextAllocationPage();
            } while (nextPageOffset == -1 && allocationPageOffset >= 0);

            if (nextPageOffset == -1) {
                throw new PositionNotFoundException(new LocalizableString(
                        ResourceKey.SybaseArchiveLogReader_PageNoNotFound), logPosition, this.archiveInfo);
            }

            channel.position(nextPageOffset);
            // The buffer starts at the target page and may run past the next allocation page;
            // nextPage detects that boundary by offset before it uses those bytes.
            readChannel(pageBuffer);
            pageOffsetInBuffer = 0;
        } catch (IOException e) {
            throw new LogIOException(e);
        }

        page.setData(pageBuffer, pageOffsetInBuffer, 0);
        // A matching page number is not enough: the page must also carry the position's timestamp,
        // otherwise the position counts as not found.
        if (page.getTimestamp() != pageTime) {
            throw new PositionNotFoundException(new LocalizableString(
                    ResourceKey.SybaseArchiveLogReader_PageTimestampMismatch), logPosition,  this.archiveInfo);
        }
        return page;
    }

    /**
     * Walks the whole allocation chain to its end and returns the log page just before the final
     * allocation page.
     */
    @Override
    public SybaseLogPage lastPage() throws LogIOException {
        assertNoErrors();

        try {
            allocationPageOffset = firstAllocationPageOffset;
            long lastPageOffset = -1;
            while (allocationPageOffset >= 0) {
                // Each pass records the offset one page before the allocation page about to be
                // read. Example: first allocation page at 32768 listing 10 pages of 2048 bytes,
                // next at 32768 + 2048 + 20480 = 55296 listing none; the passes record 30720 and
                // then 53248, and 53248 is the tenth page.
                lastPageOffset = allocationPageOffset - pageSize;
                channel.position(allocationPageOffset);
                readChannel(allocationPageBuffer);
                findNextAllocationPage();
            }
            // Points allocationPageOffset back at the final allocation page, so the next nextPage
            // call reaches it, reads it, finds it lists no pages and returns null.
            allocationPageOffset = lastPageOffset + pageSize;
            channel.position(lastPageOffset);
            readChannel(pageBuffer);
            pageOffsetInBuffer = 0;
        } catch (IOException e) {
            throw new LogIOException(e);
        }
        // Unlike nextPage, this method does not compare the page against lastPageTimestamp.
        page.setData(pageBuffer, pageOffsetInBuffer, 0);
        return page;
    }

    @Override
    public SybaseLogPage nextPage() throws LogIOException {
        if (pageOffsetInBuffer == -1) {
            throw new AssertionError("firstPage, lastPage, or pageAt was not called");
        }
        // Moves to the next page in the buffer; the checks below decide whether that page is
        // really there or must be read first.
        pageOffsetInBuffer += pageSize;
        try {
            // Channel position minus bytesInBuffer is where pageBuffer's data began in the file,
            // so adding pageOffsetInBuffer gives the candidate page's file offset. Example with
            // pageSize 2048: data read from 10000 and next allocation page at 20240; at buffer
            // offset 10240 the candidate is 20240, so the allocation page and its pages are read
            // instead.
            if (channel.position() - bytesInBuffer + pageOffsetInBuffer != allocationPageOffset) {
                // Within the same run, the buffer is refilled once the candidate lies beyond the
                // bytes read; the read continues from the channel position, right after the
                // previous data.
                if (pageOffsetInBuffer >= bytesInBuffer) {
                    readChannel(pageBuffer);
                    pageOffsetInBuffer = 0;
                }
            } else {
                readAllocationPageAndLogPages();

                // -1 here means the allocation page just read lists no pages, which ends the
                // archive.
                if (allocationPageOffset == -1) {
                    return null;
                }
            }
        } catch (IOException e) {
            throw new LogIOException(e);
        }

        page.setData(pageBuffer, pageOffsetInBuffer, 0);
        // Pages after the archive's recorded last page are not served; the page is discarded and
        // null is returned, as at the end of the file.
        if (page.getTimestamp() > lastPageTimestamp) {
            page.discard();
            return null;
        }
        return page;
    }

    /**
     * Skips to the next allocationPageBuffer updating {@link #allocationPageOffset}
     *
     * @throws IOException
     */
    private void findNextAllocationPage() throws IOException {
        // The page count at byte 12 is read with an absolute get, leaving the buffer position
        // alone; 0 marks the last allocation page.
        long pages = allocationPageBuffer.getInt(12);
        if (pages == 0) {
            allocationPageOffset = -1;
        } else {
            // The next allocation page follows this one and all its pages. Example: at 100000 with
            // 15 pages of 4096 bytes, the next one is at 100000 + 2048 + 61440 = 163488. The
            // multiplication is done in long.
            allocationPageOffset += allocationPageBuffer.capacity() + pages * (long)pageSize;
        }
    }

    public File getLogFile() {
        return logFile;
    }

    public boolean valid() {
        return valid;
    }

    public final LocalizableString getError() {
        return error;
    }

    /**
     * A second call does nothing because channel is set to null; a failure while closing is only
     * traced.
     */
    public void close() {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                Trace.traceAlways(e);
            }
            channel = null;
        }
    }

    /**
     * Not null after construction: it is either the parsed info or the placeholder made for an
     * invalid file.
     */
    public SybaseArchiveFilePersistentInfo getArchiveInfo() {
        return archiveInfo;
    }

    /**
     * Follows the allocation chain from offset, printing each page, until
     * printDebugInfoAllocationPage returns -1 for a page that lists no pages; readPage requires
     * full pages, so a truncated file ends the listing with an IOException.
     */
    private void printAllocationPages(PrintWriter writer, long offset) throws IOException {
        do {
            channel.position(offset);
            readPage(allocationPageBuffer);

            offset = printDebugInfoAllocationPage(writer, offset, allocationPageBuffer);
        } while (0 < offset);
    }

    /**
     * Prints the archive header. The header is made of pages that each start
     * with a 16 byte page header holding the MAIN label; the data of all header
     * pages is collected and then printed section by section.
     *
     * @param writer
     * @param offset file offset of the first header page
     * @return file offset after the header pages
     * @throws IOException
     */
    private long printArchiveHeader(PrintWriter writer, long offset)
            throws IOException {
        // Collects the data parts of all header pages into one stream; the 64 KB is only the
        // initial size and the stream grows if needed.
        ByteArrayOutputStream allHeaderData = new ByteArrayOutputStream(1024 * 64);
        // READ headers
        long pageStart = offset;
        int headerDataSize;
        for (;;) {
            // The page header gives how many data bytes follow its 16 bytes; only those are
            // appended, so the data of consecutive header pages joins into one stream.
            headerDataSize = printPageHeaderOfArchiveHeader(writer, pageStart);
            allHeaderData.write(headerBuffer.array(),headerBuffer.arrayOffset()+16, headerDataSize);
            readPage(headerBuffer);
            pageStart = pageStart + headerBuffer.capacity();
            // Stops at the first page without the label; pageStart is then that page's offset,
            // which is returned as the start of the allocation pages.
            if(headerBuffer.getInt() != MAGIC_NUMBER)
                    break;
        }

        // Sections follow one another in the joined data, each starting with an int ID; every case
        // must consume exactly its section's bytes, or the next ID is read from the wrong place.
        ByteBuffer fullHeaderBuffer = ByteBuffer.wrap(allHeaderData.toByteArray());
        // read data
        while(fullHeaderBuffer.position() < fullHeaderBuffer.capacity()) {
            long readpos = fullHeaderBuffer.position();
            int sectionID = fullHeaderBuffer.getInt();
            // Ranges are printed inclusive, hence position minus one as the end.
            printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, fullHeaderBuffer.position() - 1));
            writer.println("Section ID " + sectionID);
            switch(sectionID) {
                case 100:
                        printDebugInfoSection100(writer, offset, fullHeaderBuffer);
                        break;
                case 102:
                        printDebugInfoSection102(writer, offset, fullHeaderBuffer);
                        break;
                case 103:
                        printDebugInfoSection103(writer, offset, fullHeaderBuffer);
                        break;
                case 104:
                        printDebugInfoSection104(writer, offset, fullHeaderBuffer);
                        break;
                case 105:
                        printDebugInfoSection105(writer, offset, fullHeaderBuffer);
                        break;
                case 106:
                case 107:
                case 108:
                case 109:
                case 110:
                case 111:
                    printDebugInfoUnknownSection(writer, offset, fullHeaderBuffer, 1);
                    break;
                case 113:
                    printDebugInfoUnknownSection(writer, offset, fullHeaderBuffer, 10);
                    break;
                case 114:
                    printDebugInfoSection114(writer, offset, fullHeaderBuffer);
                    break;
                case 120:
                    printDebugInfoSection120(writer, offset, fullHeaderBuffer);
                    break;
                default:
                    // the remaining sections are not decoded
                    if (fullHeaderBuffer.position() < fullHeaderBuffer.capacity()) {
                        printOffsets(writer, calculateHeaderOffset(offset, fullHeaderBuffer.position()),
                                        calculateHeaderOffset(offset, fullHeaderBuffer.capacity() - 1));
                        writer.println("Unknown data?");
                    }
                    return pageStart;
            }
        }
        return pageStart;

    }

    private long calculateHeaderOffset(long firstHeaderPageOffset, long positionInFullHeaderBuffer) {
        // each header page starts with a 16 byte page header that is not part of the collected data
        long pageMultiplier = positionInFullHeaderBuffer / (headerBuffer.capacity() - 16);
        return firstHeaderPageOffset + (pageMultiplier + 1) * 16 + positionInFullHeaderBuffer;
    }

    private int printPageHeaderOfArchiveHeader(PrintWriter writer, long offset) throws UnsupportedEncodingException,
    IOException {
        // Reads the four ints of the 16-byte page header from the buffer's current position:
        // label, a size, the data length in ints, and an unknown value.
        int headerLabel = headerBuffer.getInt();
        printOffsets(writer, offset, offset + headerBuffer.position() - 1);
        if (headerLabel == MAGIC_NUMBER) {
            writer.println("MAIN Header Label");
                long pageReadPosition = headerBuffer.position();
            int allocationPageSize = headerBuffer.getInt();
            printOffsets(writer, offset + pageReadPosition, offset + headerBuffer.position() - 1);
            writer.println("Allocation page size? " + allocationPageSize);
                pageReadPosition = headerBuffer.position();
            int writeBufferSize = headerBuffer.getInt();
            printOffsets(writer, offset + pageReadPosition, offset + headerBuffer.position() - 1);
            writer.println("Header data size (in 4 byte ints after 16 byte header) " + writeBufferSize);

                pageReadPosition = headerBuffer.position();
            int unknownInt2 = headerBuffer.getInt();
            printOffsets(writer, offset + pageReadPosition, offset + headerBuffer.position() - 1);
            writer.println("Unknown? " + unknownInt2);

            // The data length is counted in 4-byte ints, so 500 gives 2000 bytes; the
            // multiplication is done in long before the cast.
            return (int)(writeBufferSize * 4L);
        } else {
            // A missing label makes printDebugInfo fail with a LogIOException.
            throw new IOException("Expected MAIN EYE_CATCHER but found something else");
        }

    }

    /**
     * Layout: device count, byte count left, five ints per device, then one unreserved-page int
     * per device; all of it is read so the next section ID lines up.
     */
    private void printDebugInfoSection120(PrintWriter writer, long offset, ByteBuffer buf) {
        long readpos = buf.position();
        int globalDevCount = buf.getInt();
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("Number of database devices (as in sysusages) " + globalDevCount);
        readpos = buf.position();
        int remainingByteCount = buf.getInt();
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("Number of bytes left in this section of the header " + remainingByteCount);
        int value;
        for(int i=0;i<globalDevCount; i++) {
            readpos = buf.position();
            value = buf.getInt();
            printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
            writer.println("Device" + i + " type " + value);

            readpos = buf.position();
            value = buf.getInt();
            printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
            writer.println("Device" + i + " logical start " + value);

            readpos = buf.position();
            value = buf.getInt();
            printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
            writer.print("Device" + i + " size " + value);

            readpos = buf.position();
            value = buf.getInt();
            printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
            writer.print("Device" + i + " virtual device no " + value);

            readpos = buf.position();
            value = buf.getInt();
            printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
            writer.print("Device" + i + " virtual start " + value);
        }
        for(int i=0;i<globalDevCount; i++) {
            readpos = buf.position();
            value = buf.getInt();
            printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
            writer.println("Device" + i + " unreserved pages " + value);
        }
    }

    private long printDebugInfoAllocationPage(PrintWriter writer, long offset, ByteBuffer buf) {
        // Prints fields in the layout searchAllocationPage and findNextAllocationPage read:
        // fragment count at byte 8, page count at byte 12, then 12-byte fragment entries from byte
        // 20.
        writer.println("Allocation Page");
        int readpos = buf.position();

        int unknown1 = buf.getInt();
        printOffsets(writer, offset + readpos, offset + buf.position() - 1);
        writer.println("Unknown? " + unknown1);
        readpos = buf.position();

        int unknown2 = buf.getInt();
        printOffsets(writer, offset + readpos, offset + buf.position() - 1);
        writer.println("Unknown? " + unknown2);
        readpos = buf.position();

        int fragCount = buf.getInt();
        printOffsets(writer, offset + readpos, offset + buf.position() - 1);
        writer.println("Number of allocated fragments " + fragCount);
        readpos = buf.position();

        int numAllocatedPages = buf.getInt();
        printOffsets(writer, offset + readpos, offset + buf.position() - 1);
        writer.println("Number of allocated pages " + numAllocatedPages);
        // Same next-offset formula as findNextAllocationPage; -1 ends the loop in
        // printAllocationPages.
        long nextOffset = numAllocatedPages==0 ?
                        -1
                        : offset + allocationPageBuffer.capacity() + ((long)numAllocatedPages) * pageSize;
        readpos = buf.position();

        int unknown3 = buf.getInt();
        printOffsets(writer, offset + readpos, offset + buf.position() - 1);
        writer.println("Unknown? " + unknown3);
        int value;
        for(int i=0;i<fragCount; i++) {
            readpos = buf.position();
            value = buf.getInt();
            printOffsets(writer, offset + readpos, offset + buf.position() - 1);
            writer.println("Fragment start " + value);

            readpos = buf.position();
            value = buf.getInt();
            printOffsets(writer, offset + readpos, offset + buf.position() - 1);
            writer.println("Number of pages in the fragment " + value);

            readpos = buf.position();
            int unknown = buf.getInt();
            printOffsets(writer, offset + readpos, offset + buf.position() - 1);
            writer.println("Unknown? " + unknown);
        }


        // The rest of the page up to its capacity is printed as one range.
        printOffsets(writer, offset + buf.position(), offset + buf.capacity() - 1);
        writer.println("Unknown data?");
        // the rest of the allocation page is not printed


        return nextOffset;
    }

    /**
     * Prints the tape headers, one header is one headerBuffer capacity size
     * and starts with an ASCII label (VOL or HDR or EOF).
     * @param writer
     * @param offset
     * @return file offset after the tape headers
     * @throws IOException
     * @throws UnsupportedEncodingException
     */
    private long printTapeHeaders(PrintWriter writer, long offset)
            throws IOException, UnsupportedEncodingException {
        byte[] header;
        for(;;) {
            // Each block is one headerBuffer capacity long and is recognised by its first three
            // ASCII bytes; each recognised block advances offset by one block.
            readPage(headerBuffer);
            header = new byte[3];
            headerBuffer.get(header);
            if(Arrays.equals("VOL".getBytes("ASCII"), header)) {
                printOffsets(writer, offset, offset +headerBuffer.capacity() -1);
                writer.println("Volume header");
                offset = offset + headerBuffer.capacity();
            } else if (Arrays.equals("HDR".getBytes("ASCII"), header)) {
                printOffsets(writer, offset, offset + headerBuffer.capacity() -1);
                writer.println("Header");
                offset = offset + headerBuffer.capacity();
            } else if (Arrays.equals("EOF".getBytes("ASCII"), header)) {
                printOffsets(writer, offset, offset + headerBuffer.capacity() -1);
                writer.println("End of header/volume");
                offset = offset + headerBuffer.capacity();
            } else {
                // not a tape header - should be first page
                headerBuffer.rewind();
                return offset;
            }
        }
    }

    /**
     * Prints a section whose layout is unknown as plain ints
     * @param writer
     * @param offset
     * @param buf
     * @param unknownSize number of ints in this section
     */
    private void printDebugInfoUnknownSection(PrintWriter writer, long offset, ByteBuffer buf, int unknownSize) {
        long readpos;
        int unknownInt;
        // The int count is fixed per section ID by the caller's switch: 1 for IDs 106 to 111 and
        // 10 for 113.
        for(int i=0;i<unknownSize; i++) {
            readpos = buf.position();
            unknownInt = buf.getInt();
            printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
            writer.println("Unknown? " + unknownInt);
        }
    }

    /**
     * Log page size
     * @param writer
     * @param offset
     * @param buf
     */
    private void printDebugInfoSection114(PrintWriter writer, long offset, ByteBuffer buf) {
        long readpos;
        readpos = buf.position();
        int i2 = buf.getInt();
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("Unknown? " + i2);
        readpos = buf.position();
        int i3 = buf.getInt();
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("Unknown? " + i3);
            readpos = buf.position();
        // This local shadows the pageSize field and is only printed.
        int pageSize = buf.getInt();
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("Log page size " + pageSize);
    }

    /**
     * backupServer version
     * @param writer
     * @param offset
     * @param buf
     */
    private void printDebugInfoSection105(PrintWriter writer, long offset, ByteBuffer buf) {
        long readpos;
        readpos = buf.position();
        // A length-prefixed string padded to a multiple of 4 bytes. Example: length 13 leaves 13 %
        // 4 = 1, so 3 padding bytes are skipped and the string takes 16 bytes.
        int backupVersionLength = buf.getShort() & 0xFFFF;
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("Backup server version length " + backupVersionLength);
        readpos = buf.position();
        int unknownInt2 = buf.getShort() & 0xFFFF;
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("Unknown? " + unknownInt2);
            readpos = buf.position();
        byte[] b4 = new byte[backupVersionLength];
        buf.get(b4);
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        // new String decodes with the platform default charset.
        writer.println("Backup server version " + new String(b4));
        if(backupVersionLength % 4 != 0) {
            buf.position(buf.position() + 4 - backupVersionLength % 4);
        }
    }

    /**
     * SQL server version
     * @param writer
     * @param offset
     * @param buf
     */
    private void printDebugInfoSection104(PrintWriter writer, long offset, ByteBuffer buf) {
        long readpos;
        readpos = buf.position();
        // Same length-prefixed, 4-byte-padded layout as section 105.
        int sqlVersionLength = buf.getShort() & 0xFFFF;
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("SQL server version length " + sqlVersionLength);
        readpos = buf.position();
        int unknownInt2 = buf.getShort() & 0xFFFF;
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("Unknown? " + unknownInt2);
        readpos = buf.position();
        byte[] b4 = new byte[sqlVersionLength];
        buf.get(b4);
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("SQL server version " + new String(b4));
        if(sqlVersionLength % 4 != 0) {
            buf.position(buf.position() + 4 - sqlVersionLength % 4);
        }
    }

    /**
     * DB name
     * @param writer
     * @param offset
     * @param buf
     */
    private void printDebugInfoSection103(PrintWriter writer, long offset, ByteBuffer buf) {
        long readpos;
        readpos = buf.position();
        // Same length-prefixed, 4-byte-padded layout as sections 104 and 105.
        int nameLength = buf.getShort() & 0xFFFF;
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("DB name length " + nameLength);
        readpos = buf.position();
        int unknownInt2 = buf.getShort() & 0xFFFF;
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("Unknown? " + unknownInt2);
        readpos = buf.position();
        byte[] b4 = new byte[nameLength];
        buf.get(b4);
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("DB name " + new String(b4));
        if(nameLength % 4 != 0) {
            buf.position(buf.position() + 4 - nameLength % 4);
        }
    }

    /**
     * Database devices: the device count, four ints per device, then the
     * unreserved pages of each device
     * @param writer
     * @param offset
     * @param buf
     */
    private void printDebugInfoSection102(PrintWriter writer, long offset, ByteBuffer buf) {
        // Like section 120, but with four ints per device and no remaining-byte count after the
        // device count.
        long readpos;
            readpos = buf.position();
        int devCount = buf.getInt();
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("Number of database devices (as in sysusages) " + devCount);
        int value;
        for(int i=0; i <devCount; i++) {
            readpos = buf.position();
            value = buf.getInt();
            printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
            writer.println("Device" + i + " type " + value);

            readpos = buf.position();
            value = buf.getInt();
            printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
            writer.println("Device" + i + " logical start " + value);

            readpos = buf.position();
            value = buf.getInt();
            printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
            writer.println("Device" + i + " virtual start " + value);

            readpos = buf.position();
            value = buf.getInt();
            printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
            writer.println("Device" + i + " size " + value);
        }

        for(int i=0; i <devCount; i++) {
            readpos = buf.position();
            value = buf.getInt();
            printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
            writer.println("Device" + i + " unreserved pages " + value);
        }
    }

    /**
     * Dump header: dump type, dbid, checkpoint, truncation timestamps and
     * first begin xact position
     * @param writer
     * @param offset
     * @param buf
     */
    private void printDebugInfoSection100(PrintWriter writer, long offset, ByteBuffer buf) {
        // Covers the same bytes readSection100 parses, and names the 16 bytes that method skips.
        long readpos;
        readpos = buf.position();
        int dumpType = buf.getShort() & 0xFFFF;

        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        // Printed as uppercase hex so it can be compared with the codes in the label.
        writer.println("Dump Type Code (AF - log; 4B - data; B0 - standby log) " + Integer.toHexString(dumpType).toUpperCase());

            readpos = buf.position();
        int dbid = buf.getShort() & 0xFFFF;
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("DBID " + dbid);
        readpos = buf.position();
        int unknownInt = buf.getInt();
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("Unknown " + unknownInt);

            readpos = buf.position();
            long backupTS = Utility.getUTCTimeMillis(TimeZone.getDefault(), buf, 8);
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("Some timestamp? " + printTimestamp(backupTS));

            readpos = buf.position();
        int firstPageNo = buf.getInt();
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("First page in the backup " + firstPageNo);

            readpos = buf.position();
        int lastCheckpointPageNo = buf.getInt();
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("Last checkpoint page# " + lastCheckpointPageNo);

        readpos = buf.position();
        int lastCheckpointRecNo = buf.getShort() & 0xFFFF;
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("Last checkpoint rec# " + lastCheckpointRecNo);

        readpos = buf.position();
        int unknownInt2 = buf.getShort() & 0xFFFF;
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("Padding? " + unknownInt2);

            readpos = buf.position();
        long startLogTS = Utility.getUTCTimeMillis(TimeZone.getDefault(), buf, 8);
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("Truncation timestamp before backup (as in sysdatabases.dumptrdate) " + printTimestamp(startLogTS));
            readpos = buf.position();
        long endLogTS = Utility.getUTCTimeMillis(TimeZone.getDefault(), buf, 8);
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("Truncation timestamp after backup (as in sysdatabases.dumptrdate) " + printTimestamp(endLogTS));

        readpos = buf.position();
        int firstBeginXactPage = buf.getInt();
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("First begin xact page# " + firstBeginXactPage);

        readpos = buf.position();
        int firstBeginXactRec = buf.getShort() & 0xFFFF;
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("First begin xact rec# " + firstBeginXactRec);

        readpos = buf.position();
        int unknownInt3 = buf.getShort() & 0xFFFF;
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("Padding? " + unknownInt3);

        readpos = buf.position();
        int backupTruncPage = buf.getInt();
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        // This is the field readSection100 stores as lastPage.
        writer.println("Backup truncation page# (as in sysdatabases.logptr; 0 if with no_truncate) " + backupTruncPage);

        readpos = buf.position();
        int unknownInt4 = buf.getInt();
        printOffsets(writer, calculateHeaderOffset(offset, readpos), calculateHeaderOffset(offset, buf.position() - 1));
        writer.println("Number of pages in the previous backup " + unknownInt4);
    }

    private String printTimestamp(long timestamp) {
        return new Timestamp(timestamp).toString();
    }

    private void readPage(ByteBuffer buff)
            throws IOException {
        // Unlike readChannel, a short read fails here and bytesInBuffer is left unchanged.
        buff.rewind();
        int bytesRead = channel.read(buff);
        if (bytesRead != buff.capacity()) {
            throw new IOException("Unexpected EOF");
        }
        if (logReader != null) {
            logReader.PhysicalBytesRead += bytesRead;
        }
        buff.rewind();
    }
    
    /**
     * Pretty print offset range
     * @param writer
     * @param start
     * @param end
     */
    private void printOffsets(PrintWriter writer, long start, long end) {
        // Prints the inclusive range in hex followed by ": ", so the caller's description goes on
        // the same line.
        writer.print(Long.toHexString(start) + "-" + Long.toHexString(end) + ": ");

    }

    /*
     * debugging method - prints the layout of the tape headers, the archive
     * header and the allocation pages
     */
    public void printDebugInfo(PrintWriter writer) throws LogIOException{
        // Each stage returns the file offset where the next one starts: tape blocks, then labelled
        // header pages, then the allocation chain. It seeks the shared channel to 0 and leaves it
        // elsewhere, so paging must restart with firstPage, lastPage or pageAt afterwards.
        try {
            long offset = 0;
            channel.position(0);
            offset = printTapeHeaders(writer, offset);
            offset = printArchiveHeader(writer, offset);
            printAllocationPages(writer, offset);
        } catch (UnsupportedEncodingException e) {
            // An encoding failure on the ASCII labels only prints a stack trace and ends the
            // listing without an error.
            e.printStackTrace();
        } catch (IOException e) {
            throw new LogIOException(e);
        }
    }

    /**
     * Scans from the first page. An exact time match returns that record; the first later record
     * returns the last earlier timed record, or the archive's first record if there is none. If
     * the scan runs out, the last timed record is returned. Example: times 10, 20, 30 with target
     * 25 yield the record at 20; target 5 yields the first record; target 40 yields the one at 30.
     */
    public CurrentPosition positionAroundTime(Timestamp timestamp) throws LogIOException {
        CurrentPosition ret = null;
        // This local shadows the field but is the same object, since firstPage and nextPage return
        // the shared page.
        SybaseLogPage page = firstPage();
        while (page != null) {
            SybaseLogRecord rec = page.firstRecord();
            while (rec != null) {
                if (ret == null) {
                  // as precisely as we're going to get
                  ret = new CurrentPosition(rec.getPosition());
                }
                final long recTime = rec.getTime();
                // Records without a time never replace ret, except as the first record seen.
                if (recTime != -1) { // ignore records without a time
                    if (recTime == timestamp.getTime()) {
                        // as precisely as we get it
                        CurrentPosition found = new CurrentPosition(rec.getPosition());
                        rec.discard();
                        page.discard();
                        return found;
                    }
                    if (recTime >= timestamp.getTime()) {
                        // within this transaction, so we take the last one 
                        rec.discard();
                        page.discard();
                        return ret; 
                    }
                    // as precisely as we're going to get for this one
                    ret = new CurrentPosition(rec.getPosition());
                }
                rec.discard();
                rec = page.nextRecord();
            }
            // The page is released before nextPage re-points the same object at the next page's
            // data.
            page.discard();
            page = nextPage();
        }
        // ret is null only if the archive held no record at all; the assert is checked only when
        // assertions are enabled.
        assert ret != null : "There should be at least one record in the archive log";
        return ret; // time is after this archive, so we take the last one
    }
}
