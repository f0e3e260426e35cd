/*
 * Reads pages of a Sybase online transaction log straight from its device files and hands them out
 * in chain order. SybaseLogUnitManager maps a page number to a file, offset and segment end. One
 * reusable page object is filled from a 64 KB buffer, so a following page already inside that
 * buffer needs no new read. updateLastPosition finds where the log ends. It does an insert in an
 * open transaction, reads that transaction's key from master..systransactions as a page and record
 * number, and polls that page until it is written, so iteration stops there. firstPage or pageAt
 * must come before nextPage, and the constructor sets the first-page timestamp before the last
 * position because the polling compares against it.
 */
package com.galtetix.ts.scrapers.sybasescraper.onlinelog;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.bookmark.handlers.SybaseBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.sybasescraper.PositionNotFoundException;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogPage;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogPageSource;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogReader;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogRecord;
import com.galtetix.ts.scrapers.sybasescraper.loganalyzer.SybaseLogAnalyzerObject;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.ResourceAdapter;
import com.galtetix.ts.util.trace.Trace;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class SybaseOnlineLogReader implements SybaseLogPageSource, SybaseLogAnalyzerObject {
    private final SybaseLogReader logReader;
    private final Connection dbConnection;
    private final int dbid;
    private final int pageSize;
    private final ResourceAdapter sqlStatements;

    private final SybaseLogUnitManager logUnitManager;

    private final ByteBuffer pageBuffer;
    /**
     * Twice the page size, so a read of the last page can also pick up the page that follows it in
     * the same file.
     */
    private final ByteBuffer holPageBuffer;
    /**
     * The same object is returned by every page call and refilled each time, so a caller must be
     * done with one page before asking for the next.
     */
    private final SybaseLogPage page;
    private final SybaseLogPage holPage;
    /**
     * -1 means no page is positioned; nextPage refuses to run in that state.
     */
    private int pageOffsetInBuffer = -1;
    /**
     * Valid bytes in pageBuffer, capped at the end of the segment the read started in.
     */
    private int bytesInBuffer = -1;
    private FileChannel channel = null;
    private String filename = null;

    /**
     * 0 means there is no next page and nextPage returns null.
     */
    private long nextPageNo = -1;
    private long lastProcessedPageNo = -1;

    /**
     * Set by updateLastPosition: the last known page, the last known record on it, and how many
     * records that page held when it was read.
     */
    private long lastPageNo = -1;
    private int lastRecordNo = -1;
    private int recordsOnLastPage = 0;
    /**
     * pageAt rejects pages older than this, and the last-page polling waits until the page reaches
     * it.
     */
    private long firstOnlinePageTimestamp = -1;

    private final PreparedStatement lastPositionInsertStatement;
    private final PreparedStatement lastPositionInsertStatement2;
    private final PreparedStatement lastPositionSelectStatement;
    private final PreparedStatement lastPositionSelectStatement2;

    public SybaseOnlineLogReader(SybaseLogReader logReader, Connection dbConnection, int dbid, int pageSize,
            ResourceAdapter sqlStatements) throws SQLException, LogIOException {
        this.logReader = logReader;
        this.dbConnection = dbConnection;
        this.dbid = dbid;
        this.pageSize = pageSize;
        this.sqlStatements = sqlStatements;

        this.logUnitManager = new SybaseLogUnitManager(dbConnection, dbid, pageSize, sqlStatements);

        pageBuffer = ByteBuffer.allocate(0x10000);
        pageBuffer.order(ByteOrder.nativeOrder());
        holPageBuffer = ByteBuffer.allocate(pageSize * 2);
        holPageBuffer.order(ByteOrder.nativeOrder());

        page = new SybaseLogPage(pageSize, dbConnection.getMetaData().getDatabaseMajorVersion());
        holPage = new SybaseLogPage(pageSize, dbConnection.getMetaData().getDatabaseMajorVersion());

        String sql;

        String dbSchema = DbUtils.escapeSchema(MetadataManager.getMetadataManager().getCustomerDatabaseParams().getSchema());

        // On versions above 12 one row is copied with top 1; older versions copy one row per
        // INSTANCEID row. Either way the statement writes to the log inside the current
        // transaction.
        if (dbConnection.getMetaData().getDatabaseMajorVersion() > 12) {
            sql = "insert into " + dbSchema + ".TS_AUTH select top 1 '1', '1' from " + dbSchema
                    + ".TS_AUTH";
        } else {
            sql = "insert into " + dbSchema + ".TS_AUTH select '1', '1' from " + dbSchema
                    + ".TS_AUTH where PROP = 'INSTANCEID'";
        }

        lastPositionInsertStatement = dbConnection.prepareStatement(sql);

        lastPositionInsertStatement2 = dbConnection.prepareStatement("insert into " + dbSchema + ".TS_AUTH values('2', '2')");

        // Looks up the key of this connection's own transaction.
        String getXactkey = "select xactkey from  master..systransactions where spid = @@spid";

        lastPositionSelectStatement = dbConnection.prepareStatement(getXactkey);

        // Fallback that matches any transaction of this database, used after the own-session
        // lookup keeps failing.
        getXactkey = "select xactkey from  master..systransactions where masterdbid = " + dbid;

        lastPositionSelectStatement2 = dbConnection.prepareStatement(getXactkey);

        // Must come first, because readLastPageHeader compares page timestamps against
        // firstOnlinePageTimestamp.
        updateFirstOnlinePageTimestamp();
        updateLastPosition();
    }

    public void updateFirstOnlinePageTimestamp() throws SQLException, LogIOException {
        SybaseLogPage firstPage = firstPage();
        firstOnlinePageTimestamp = firstPage.getTimestamp();
        firstPage.discard();
    }

    /**
     * Asks the server for the log's first page number and reads that page; returns null when no
     * device holds it. The statement is prepared on each call and closed in the finally block.
     */
    public SybaseLogPage firstPage() throws SQLException, LogIOException {
        String sql = sqlStatements.get("CDC_SYB_GET_LOGPTR");
        PreparedStatement statement = dbConnection.prepareStatement(sql);
        ResultSet resultSet = null;
        long pageNo;
        try {
            statement.setInt(1, dbid);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                // The column is treated as unsigned: -1 becomes 4294967295.
                pageNo = resultSet.getInt(1) & 0xFFFFFFFFL;
            } else {
                throw new AssertionError("Bad DBID: " + dbid);
            }
        } finally {
            DbUtils.closeResultSet(resultSet);
            DbUtils.closeStatement(statement);
        }
        SybaseOnlinePageInfo pageInfo = logUnitManager.findPage(pageNo);
        if (pageInfo == null)
            return null;

        loadPage(pageInfo);
        noteNextPageParams();
        return page;
    }

    /**
     * The page number and expected timestamp come from the bookmark. An expected timestamp of 0
     * skips the equality check, but pages older than the first online page are still rejected.
     */
    public SybaseLogPage pageAt(CurrentPosition logPosition) throws PositionNotFoundException, SQLException,
            LogIOException {
        long pageNo = SybaseBookmarkHandler.getPageNo(logPosition);
        long expectedTimestamp = SybaseBookmarkHandler.getPageTimestamp(logPosition);

        SybaseOnlinePageInfo pageInfo = logUnitManager.findPage(pageNo);
        if (pageInfo == null)
            throw new PositionNotFoundException(new LocalizableString(
                    ResourceKey.SybaseOnlineLogReader_notInDevices), logPosition);

        loadPage(pageInfo);

        long pageTimestamp = page.getTimestamp();
        if ((expectedTimestamp != 0 && pageTimestamp != expectedTimestamp)
                || pageTimestamp < firstOnlinePageTimestamp)
            throw new PositionNotFoundException(new LocalizableString(
                    ResourceKey.SybaseOnlineLogReader_timestampMismatch), logPosition);

        noteNextPageParams();
        return page;
    }

    public SybaseLogPage lastPage() {
        throw new AssertionError("Not implemented - not needed");
    }

    /**
     * Moves within the buffer by page-number distance. With pageSize 2048, page 100 at offset 0
     * and next page 101, the offset becomes 2048. A next page of 99 gives -2048, out of range, so
     * the page is read from its file.
     */
    public SybaseLogPage nextPage() throws SQLException, LogIOException {
        if (pageOffsetInBuffer == -1)
            throw new AssertionError("firstPage or pageAt was not called");

        if (nextPageNo == 0) {
            return null;
        } else {
            pageOffsetInBuffer += (nextPageNo - lastProcessedPageNo) * pageSize;

            boolean pageLoadedFromBuffer = false;
            if (pageOffsetInBuffer >= 0 && pageOffsetInBuffer < bytesInBuffer)
                pageLoadedFromBuffer = setPageDataFromBuffer(nextPageNo);

            if (!pageLoadedFromBuffer) {
                SybaseOnlinePageInfo pageInfo = logUnitManager.findPage(nextPageNo);
                loadPage(pageInfo);
            }

            noteNextPageParams();
            return page;
        }
    }

    // Returns true if a page was found
    private boolean setPageDataFromBuffer(long pageNo) throws LogIOException, SQLException {
        page.setData(pageBuffer, pageOffsetInBuffer, 0);
        if (pageNo == lastPageNo) {
            if (page.getNextPageNo() == 0 && page.records() <= recordsOnLastPage) {
                if (page.records() < recordsOnLastPage) {
                    throw new NecessityException("On the last page " + page.getPageNo()
                            + " we saw " + recordsOnLastPage + " records, but now it is "
                            + page.records());
                }

                page.discard();
                return false;
            }
            page.discard();
            page.setData(pageBuffer, pageOffsetInBuffer, lastRecordNo + 1);
        }
        return true;
    }

    /**
     * Reaching lastPageNo ends iteration even if the page links onward.
     */
    private void noteNextPageParams() {
        lastProcessedPageNo = page.getPageNo();
        // There is no next page once the last page has been reached
        nextPageNo = (lastProcessedPageNo == lastPageNo) ? 0 : page.getNextPageNo();
    }

    /**
     * Retries every 50 ms with no limit until the page is accepted, so reading the last page
     * blocks until new records or a next-page link appear.
     */
    private void loadPage(SybaseOnlinePageInfo pageInfo) throws LogIOException, SQLException {
        pageOffsetInBuffer = 0;

        for (;;) {
            bytesInBuffer = readPage(pageInfo, pageBuffer);
            boolean success = setPageDataFromBuffer(pageInfo.getPageNo());
            if (success)
                break;

            sleep(50);
        }
    }

    /**
     * Reopens the channel only when the file changes and fills as much of the buffer as the file
     * gives. The count is capped at the segment end: offset 1000, segment end 3048 and a
     * 65536-byte read give 2048.
     */
    private int readPage(SybaseOnlinePageInfo pageInfo, ByteBuffer pageBuffer) throws LogIOException {
        try {
            if (!pageInfo.getFilename().equals(filename)) {
                closeChannel();
                filename = pageInfo.getFilename();
                channel = new RandomAccessFile(filename, "r").getChannel();
            }
            channel.position(pageInfo.getOffset());
            pageBuffer.rewind();
            int bytesRead = channel.read(pageBuffer);
            if (bytesRead < pageSize)
                throw new NecessityException("Unexpected EOF");

            // Restrict the end of data we expect to see within this 'logical' file
            // (segment we read the page from). We might have read more bytes than
            // expected - into the following segment. If data is written to it right away
            // later and then read by us without further synchronization (that's how
            // we read the HOL page - that's why we use a buffer that is 2x bigger than
            // the page size), we can see inconsistent data - since what we saw was
            // partially written. Therefore we restrict the end of data we care to see in
            // the current segment.
            long bytesRemaningInTheSegment = pageInfo.getSegmentEnd() - pageInfo.getOffset();
            if (bytesRead > bytesRemaningInTheSegment)
                bytesRead = (int) bytesRemaningInTheSegment;

            if (logReader != null) {
                logReader.PhysicalBytesRead += bytesRead;
            }

            // Leaves position 0 so setData sees the page from the buffer start.
            pageBuffer.rewind();
            return bytesRead;
        } catch (IOException e) {
            throw new LogIOException(e);
        }
    }

    /**
     * The connection passed in is left open.
     */
    public void close() {
        closeChannel();
        DbUtils.closeStatement(lastPositionInsertStatement);
        DbUtils.closeStatement(lastPositionInsertStatement2);
        DbUtils.closeStatement(lastPositionSelectStatement);
        DbUtils.closeStatement(lastPositionSelectStatement2);
    }

    private void closeChannel() {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                Trace.traceAlways(e);
            }
            channel = null;
        }
    }

    public void printDebugInfo(PrintWriter printer, boolean verbose, boolean hexDump, String archiveFile,
            CurrentPosition fromPosition, CurrentPosition toPosition) throws LogIOException {
        logUnitManager.printDebugInfo(printer, verbose, hexDump, archiveFile, fromPosition, toPosition);
    }

    public void printDebugInfoHeader(PrintWriter printer) {
        logUnitManager.printDebugInfoHeader(printer);
    }

    /**
     * Scans from the first page, skipping records whose time is -1. It returns an exact match,
     * else the last timed record before the target. Times 10, 20, 30 with target 25 give the
     * position of 20. If the first timed record is already later, the very first record is
     * returned.
     */
    public CurrentPosition positionAroundTime(Timestamp time) throws SQLException, LogIOException {
        CurrentPosition result = null;

        for (SybaseLogPage page = firstPage(); page != null; page = nextPage()) {
            for (SybaseLogRecord record = page.firstRecord(); record != null; record = page
                    .nextRecord()) {
                if (result == null)
                    result = new CurrentPosition(record.getPosition());
                long recordTime = record.getTime();
                if (recordTime != -1) {
                    if (recordTime == time.getTime()) {
                        record.discard();
                        page.discard();
                        return new CurrentPosition(record.getPosition());
                    }
                    if (recordTime >= time.getTime()) {
                        record.discard();
                        page.discard();
                        return result;
                    }
                    result = new CurrentPosition(record.getPosition());
                }
                record.discard();
            }
            page.discard();
        }
        assert result != null : "There should be at least one record in the online log";
        return result;
    }

    // Updates lastPageNo, lastRecordNo and recordsOnLastPage
    public void updateLastPosition() throws SQLException, LogIOException {
        boolean useDbId = false;
        int count = 0;
        byte[] xactkey = null;
        boolean keepLooping = true;
        do {
            dbConnection.rollback();
            lastPositionInsertStatement.executeUpdate();
            ResultSet resultSet = null;
            try {
                if (useDbId)
                    resultSet = lastPositionSelectStatement2.executeQuery();
                else
                    resultSet = lastPositionSelectStatement.executeQuery();

                if (!resultSet.next()) {
                    ++count;
                    if (count > 20) {
                        if (useDbId) {
                            throw new AssertionError(
                                    "A deferred insert was just performed; we assume it appears in the log immediately");
                        }

                        count = 0;
                        useDbId = true;
                    }
                    resultSet.close();
                    continue;
                }
                xactkey = resultSet.getBytes(1);
            } finally {
                DbUtils.closeResultSet(resultSet);
            }

            ByteBuffer buffer = ByteBuffer.wrap(xactkey);
            buffer.order(ByteOrder.nativeOrder());
            // The key's first four bytes, in native order, are the unsigned page number; the next
            // two are the unsigned record number.
            lastPageNo = buffer.getInt() & 0xffffffffL;
            lastRecordNo = buffer.getShort() & 0xffff;

            if (lastPageNo == 0 && lastRecordNo == 0) {
                ++count;
                if (count > 20) {
                    if (useDbId) {
                        throw new AssertionError("we believe deferred insert writes to the log (and then reads) before it is complete");
                    }

                    useDbId = true;
                    count = 0;
                }
                continue;
            }
            keepLooping = false;
        } while (keepLooping);

        dbConnection.rollback();
        recordsOnLastPage = readLastPageHeader();

        // Run after the last page header is known, then rolled back like the first insert.
        lastPositionInsertStatement2.executeUpdate();

        dbConnection.rollback();
        // Clearing the buffer state forces firstPage or pageAt before the next nextPage.
        bytesInBuffer = 0;
        pageOffsetInBuffer = -1;
    }

    // Returns the number of records on the last page, or 0 once a page after it has been started
    // (waiting for that page to be written)
    private int readLastPageHeader() throws SQLException, LogIOException {
        SybaseOnlinePageInfo pageInfo = logUnitManager.findPage(lastPageNo);
        if (pageInfo == null)
            throw new NecessityException("HOL page not found");

        for (;;) {
            int bytesInHolBuffer = readPage(pageInfo, holPageBuffer);

            holPage.setData(holPageBuffer, 0, 0);
            long timestamp = holPage.getTimestamp();
            long nextPageNo = holPage.getNextPageNo();
            int records = holPage.records();
            holPage.discard();

            if (timestamp >= firstOnlinePageTimestamp) {
                if (nextPageNo != 0) // 'lastPageNo' is not actually the last
                {
                    waitBeginPageWrite(nextPageNo, bytesInHolBuffer);
                    return 0;
                }

                if (records > lastRecordNo)
                    return records;
            }

            sleep(50);
        }
    }

    /**
     * The second half of holPageBuffer is used only when the new page directly follows and both
     * pages were read within one segment. Otherwise the page is read on its own and polled until
     * its timestamp is strictly above the first online page's.
     */
    private void waitBeginPageWrite(long pageNo, int bytesInHolBuffer) throws LogIOException, SQLException {
        // Try buffer first - if the new page is the immediate next one and
        // the full double-page buffer was read
        if (pageNo - lastPageNo == 1 && bytesInHolBuffer == pageSize * 2) {
            holPage.setData(holPageBuffer, pageSize, 0);
            long timestamp = holPage.getTimestamp();
            holPage.discard();
            if (timestamp > firstOnlinePageTimestamp)
                return;
        }

        SybaseOnlinePageInfo pageInfo = logUnitManager.findPage(pageNo);
        if (pageInfo == null)
            throw new NecessityException("HOL page not found");

        for (;;) {
            bytesInHolBuffer = readPage(pageInfo, holPageBuffer);
            holPage.setData(holPageBuffer, 0, 0);
            long timestamp = holPage.getTimestamp();
            holPage.discard();
            if (timestamp > firstOnlinePageTimestamp)
                return;
            sleep(50);
        }
    }

    /**
     * An interrupt ends the wait with a NecessityException instead of resuming the poll.
     */
    private void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            throw new NecessityException(e);
        }
    }

    public long getFirstOnlinePageTimestamp() {
        return firstOnlinePageTimestamp;
    }
}
