/*
 * Reads the database's transaction log, drawing on archive files and, when connected, the online
 * log. It prints diagnostic dumps of archives, online log files, pages and records, gathers
 * per-transaction statistics, and derives journal bookmarks from a time or a record position. The
 * constructor either opens a customer database connection or runs offline from the archive
 * directory alone. setPrinter must be called before any print method. setScopeLimits fills the
 * shared fromPosition, toPosition and archiveFile fields that bound every later scan. A bookmark
 * is built by finding a commit record and then rescanning up to it for the earliest transaction
 * still open there; close releases the archive manager and, in connected mode, the reader and
 * connection.
 */
package com.galtetix.ts.scrapers.sybasescraper.loganalyzer;

import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LatestBookmarkContextFactory;
import com.galtetix.ts.scrapers.LatestBookmarkEvent;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.SybaseBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.handlers.SybaseBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.PositionBytes;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.exception.LogIOException;
import com.galtetix.ts.scrapers.sybasescraper.LogHoleDetectedException;
import com.galtetix.ts.scrapers.sybasescraper.PositionNotFoundException;
import com.galtetix.ts.scrapers.sybasescraper.SybaseCombinedPageSource;
import com.galtetix.ts.scrapers.sybasescraper.SybaseCombinedRecordSource;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogConfig;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogDumpId;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogEntry;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogPage;
import com.galtetix.ts.scrapers.sybasescraper.SybaseLogRecord;
import com.galtetix.ts.scrapers.sybasescraper.SybaseScraperImpl;
import com.galtetix.ts.scrapers.sybasescraper.Utility;
import com.galtetix.ts.scrapers.sybasescraper.archivelog.SybaseArchiveDirectoryManager;
import com.galtetix.ts.scrapers.sybasescraper.onlinelog.SybaseOnlineLogReader;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.DefaultDb;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.ResourceAdapter;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.io.File;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SybaseLogAnalyzer {
    /**
     * Formats percentages with at most one fractional digit, following the default locale's
     * grouping. It is used by both formatStat overloads and the opcode and object tables.
     */
    private static final NumberFormat percentFormat;
    static {
        percentFormat = NumberFormat.getInstance();
        percentFormat.setMaximumFractionDigits(1);
    }

    /**
     * Formats averages, such as concurrent transactions and transaction durations and sizes, with
     * at most one fractional digit.
     */
    private static final NumberFormat averageFormat;
    static {
        averageFormat = NumberFormat.getInstance();
        averageFormat.setMaximumFractionDigits(1);
    }

    /**
     * Null in offline mode, so every method that reaches the database or the online log needs the
     * connected constructor.
     */
    private final Connection dbConnection;
    /**
     * Set to -1 in offline mode and passed to the archive manager in both modes.
     */
    private final int dbid;
    private final int pageSize;
    /**
     * Major version: read from the connection metadata, or in offline mode taken from the caller
     * and limited to the range 12 to 15.
     */
    private final int sybaseVersion;

    private final SybaseArchiveDirectoryManager archiveDirectoryManager;
    private final SybaseOnlineLogReader onlineLogReader;
    /**
     * Position built from the first online page, or the maximum position offline.
     * findRestartPosition falls back to it when the archive manager returns no start position.
     */
    private final CurrentPosition beginOfOnlineLog;
    
    /**
     * Records which constructor path ran, so close knows whether an online reader and connection
     * exist to release.
     */
    private final boolean useDb;

    /**
     * Destination for every print method. It stays null until setPrinter is called.
     */
    private PrintWriter printer;
    /**
     * Inclusive scan bounds set by setScopeLimits. Null means the scan starts at the first page or
     * record, or runs to the end of the log.
     */
    private CurrentPosition fromPosition;
    private CurrentPosition toPosition;
    /**
     * Prepared once against dbid. logBackupMade re-executes it to compare dump ids with the one
     * captured at construction.
     */
    private PreparedStatement dumpIdStatement;
    private SybaseLogDumpId lastDumpId;
    /**
     * Archive file name given to setScopeLimits, passed through to each printDebugInfo call. It
     * may be null.
     */
    private String archiveFile;

    /**
     * Connected mode. The page size and version arguments of 0 are ignored, because that path
     * reads both values from the database.
     */
    public SybaseLogAnalyzer() throws SQLException, LogIOException, EnvironmentUserException {
        this(true, 0, 0);
    }

    /**
     * In connected mode, opens a connection with autocommit off, reads dbid, page size, major
     * version and the current dump id, builds the online reader, and records the online log start.
     * An archive directory that is missing or does not exist raises AssertionError. In offline
     * mode nothing touches a database, and the directory defaults to the current working
     * directory. Either way the archive manager is built last, so it gets the final dbid, page
     * size and version.
     */
    public SybaseLogAnalyzer(boolean useDbConn, int logPageSize, int dbVersion)
    throws SQLException,  LogIOException, EnvironmentUserException {

        String sybaseArchiveDir = TsProperties.getArchiveDirectory();
        useDb = useDbConn;
        if (useDbConn) {
            // Create the database connection
            dbConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(
                    MetadataManager.getMetadataManager().getCustomerDatabaseParams(), "Log Analyzer");
            // With autocommit off, the reads share one transaction; setScopeLimits ends it with an
            // explicit rollback after reading the start bookmark.
            dbConnection.setAutoCommit(false);
            dbid = Utility.getDbid(dbConnection);
            pageSize = Utility.getPageSize(dbConnection);
            sybaseVersion = dbConnection.getMetaData().getDatabaseMajorVersion();

            dumpIdStatement = Utility.prepareDumpIdStatement(dbConnection, dbid);
            lastDumpId = Utility.getDumpId(dumpIdStatement);
            ResourceAdapter sqlStatements = new ResourceAdapter("com.galtetix.ts.scrapers.sybasescraper.sqlstatements");
            onlineLogReader = new SybaseOnlineLogReader(
                    null, dbConnection, dbid, pageSize, sqlStatements);
            // Must follow the construction of onlineLogReader, because getBeginOfOnlineLog reads
            // that reader's first page.
            beginOfOnlineLog = getBeginOfOnlineLog();
            // The directory check runs only after the connection and reader already exist.
            if (sybaseArchiveDir == null || !new File(sybaseArchiveDir).exists()) {
                throw new AssertionError("Sybase archive directory is not specified or doesn't exist");
            }
        } else {
            dbConnection = null;
            dbid = -1;
            dumpIdStatement = null;
            lastDumpId = null;
            onlineLogReader = null;
            // With no online log, the maximum position is used as the start of the online log.
            beginOfOnlineLog = CurrentPosition.getMaximumPosition();
            pageSize = logPageSize;
            // Out-of-range versions fall back to 15: 16 or 0 become 15, while 12 stays 12.
            if (dbVersion >= 12 && dbVersion <= 15) {
                sybaseVersion = dbVersion;
            } else {
                sybaseVersion = 15;
            }
            
            if (null == sybaseArchiveDir) {
                // A relative "." resolves against the process working directory.
                sybaseArchiveDir = ".";
            }
        }

        archiveDirectoryManager = new SybaseArchiveDirectoryManager(null, new File(sybaseArchiveDir), dbid, pageSize, sybaseVersion);
    }

    public void setPrinter(PrintWriter printer) {
        this.printer = printer;
    }

    /**
     * The column header is printed only in summary mode, meaning neither verbose nor hex dump. The
     * archive manager then prints entries bounded by the current scope fields.
     */
    public void printArchives(boolean verbose, boolean hexDump) throws LogIOException{
        if (!verbose && !hexDump) {
            archiveDirectoryManager.printDebugInfoHeader(printer);
            printer.println();
        }
        archiveDirectoryManager.printDebugInfo(printer, verbose, hexDump, archiveFile, fromPosition, toPosition);
    }

    /**
     * Same as printArchives but for the online log. It needs the connected constructor, because
     * onlineLogReader is null otherwise.
     */
    public void printOnlineLogFiles(boolean verbose, boolean hexDump) throws LogIOException{
        if (!verbose && !hexDump) {
            onlineLogReader.printDebugInfoHeader(printer);
            printer.println();
        }
        onlineLogReader.printDebugInfo(printer, verbose, hexDump, archiveFile, fromPosition, toPosition);
    }

    /**
     * Walks pages across archives and the online log, starting at fromPosition or at the first
     * page. It prints a single header in summary mode, and discards each page once it has been
     * printed.
     */
    public void printPages(boolean verbose, boolean hexDump)
    throws LogIOException, SQLException, PositionNotFoundException, LogHoleDetectedException {
        SybaseCombinedPageSource pageSource = new SybaseCombinedPageSource(archiveDirectoryManager, onlineLogReader);
        boolean headerPrinted = false;
        for (SybaseLogPage page = (fromPosition == null? pageSource.firstPage(): pageSource.pageAt(fromPosition));
        page != null;
        page = pageSource.nextPage()) {
            if (!verbose && !hexDump && !headerPrinted) {
                page.printDebugInfoHeader(printer);
                printer.println();
                headerPrinted = true;
            }
            page.printDebugInfo(printer, verbose, hexDump, archiveFile, fromPosition, toPosition);
            printer.println();
            // The stop test is inclusive and compares page timestamps only. With a toPosition page
            // timestamp of 500, pages 498, 499 and 500 are printed and the loop then stops.
            // Without toPosition the loop runs until the source returns null.
            if (toPosition != null && page.getTimestamp() >= SybaseBookmarkHandler.getPageTimestamp(toPosition)) {
                page.discard();
                break;
            }
            page.discard();
        }
    }

    /**
     * Walks records from fromPosition or from the first record, printing each one. The record
     * source is closed in finally, so it is released even when reading throws.
     */
    public void printRecords(boolean verbose, boolean hexDump)
    throws LogIOException, SQLException, PositionNotFoundException, LogHoleDetectedException {
        SybaseCombinedRecordSource recordSource = new SybaseCombinedRecordSource(null, archiveDirectoryManager,
            onlineLogReader, false);
        try {
            boolean headerPrinted = false;
            for (SybaseLogRecord record = (fromPosition == null? recordSource.firstRecord(): recordSource.recordAt(fromPosition));
            record != null;
            record = recordSource.nextRecord()) {
                if (!verbose && !hexDump && !headerPrinted) {
                    record.printDebugInfoHeader(printer);
                    printer.println();
                    headerPrinted = true;
                }
                record.printDebugInfo(printer, verbose, hexDump, archiveFile, fromPosition, toPosition);
                printer.println();
                // The position is captured before discard, so the stop test after it never reads a
                // discarded record.
                CurrentPosition recordPosition = new CurrentPosition(record.getPosition());
                record.discard();
                // Inclusive stop: the first record at or after toPosition is still printed before
                // the loop breaks.
                if (toPosition != null && !recordPosition.isBefore(toPosition)) {
                    break;
                }
            }
        } finally {
            recordSource.close();
        }
    }

    /**
     * Maps a time to a bookmark. It finds the log position near that time, the first commit record
     * at or after it, and the restart position for that commit. It returns null when no commit
     * follows the time. The commit and current positions of the result are both the commit record.
     */
    public JournalBookmark findBookmark(Timestamp time)
    throws SQLException, LogIOException, PositionNotFoundException, LogHoleDetectedException {
        Timestamp archiveEndTime = archiveDirectoryManager.getLatestTime();
        CurrentPosition position;
        // Strictly after the latest archived time goes to the online log. With an archive end of
        // 10:00, a time of 10:05 uses the online reader, while 10:00 itself uses the archives.
        if (time.after(archiveEndTime)) {
            position = onlineLogReader.positionAroundTime(time);
        } else {
            position = archiveDirectoryManager.positionAroundTime(time);
        }
        SybaseCombinedRecordSource recordSource = new SybaseCombinedRecordSource(
                null, archiveDirectoryManager, onlineLogReader, true);
        CommitPosition commitPosition;
        CurrentPosition currentPosition;
        RestartPosition restartPosition;
        try {
            byte[] commitPositionBytes = findNextCommitPosition(recordSource, position);
            if (commitPositionBytes == null) {
                return null;
            }

            commitPosition = new CommitPosition(commitPositionBytes);
            currentPosition = new CurrentPosition(commitPositionBytes);
            // The same source is reused. findRestartPosition repositions it with recordAt, so the
            // forward scan's ending point does not matter.
            restartPosition = findRestartPosition(recordSource, commitPositionBytes);
        } finally {
            recordSource.close();
        }

        return JournalBookmark.buildBookmarkFromPositions(restartPosition, commitPosition, currentPosition);
    }

    /**
     * Builds a bookmark for the transaction holding the record at currentPosition, keeping that
     * position as the current part. It throws LogIOException when the transaction does not end
     * with a commit.
     */
    public JournalBookmark getBookmark(CurrentPosition currentPosition)
    throws SQLException, LogIOException, PositionNotFoundException, LogHoleDetectedException {
        SybaseCombinedRecordSource recordSource = new SybaseCombinedRecordSource(
                null, archiveDirectoryManager, onlineLogReader, true);
        byte[] commitPositionBytes;
        RestartPosition restartPosition;
        try {
            commitPositionBytes = findCommitPosition(recordSource, currentPosition);
            if (commitPositionBytes == null) {
                throw new LogIOException(
                        new LocalizableString(ResourceKey.SybaseLogAnalyzer_recordNotCommitted));
            }
            restartPosition = findRestartPosition(recordSource, commitPositionBytes);
        } finally {
            recordSource.close();
        }

        return JournalBookmark.buildBookmarkFromPositions(
                restartPosition, new CommitPosition(commitPositionBytes), currentPosition);
    }

    /**
     * The record at currentPosition must have a transactional opcode, or a LogIOException is
     * thrown. The method scans forward for the opcode-30 record with the same transaction id. It
     * returns that record's position when the end status is 2, and null when the end status is
     * anything else or when the log runs out first. Every record it reads is discarded before it
     * returns or advances.
     */
    private byte[] findCommitPosition(SybaseCombinedRecordSource recordSource, CurrentPosition currentPosition)
    throws PositionNotFoundException, SQLException, LogIOException, LogHoleDetectedException {
        SybaseLogRecord record = recordSource.recordAt(currentPosition);
        boolean isTransactional = isTransactionalRecordType(record);
        if (!isTransactional) {
            record.discard();
            throw new LogIOException(
                    new LocalizableString(ResourceKey.SybaseLogAnalyzer_recordNotTransactional));
        }

        // Read before the loop, because later records in the scan belong to other transactions
        // too.
        long transactionId = record.getTransactionId();
        do {
            // Opcode 30 ends a transaction
            if (record.getOpCode() == 30 && record.getTransactionId() == transactionId) {
                // Return position if statement is "Commit"
                if (record.getEndstatForEndTrans() == 2) {
                    byte[] position = record.getPosition();
                    record.discard();
                    return position;
                } else {
                    record.discard();
                    return null;
                }
            }
            record.discard();
            record = recordSource.nextRecord();
        } while(record != null);
        return null;
    }

    /**
     * Unlike findCommitPosition, this takes the first commit of any transaction. A commit is
     * detected by converting each opcode-30 record to a log entry and checking for operation 'C',
     * not by reading the end status directly. It returns null when the source is exhausted.
     */
    private byte[] findNextCommitPosition(SybaseCombinedRecordSource recordSource, CurrentPosition currentPosition)
    throws SQLException, LogIOException, PositionNotFoundException, LogHoleDetectedException {
        for (SybaseLogRecord record = recordSource.recordAt(currentPosition);
        record != null;
        record = recordSource.nextRecord()) {
            if (record.getOpCode() == 30) {
                SybaseLogEntry entry = record.convertToLogEntry(0L, null);
                if (entry.getOperation() == 'C') {
                    byte[] position = record.getPosition();
                    record.discard();
                    return position;
                }
            }

            record.discard();
        }

        return null;
    }

    /**
     * Computes where reading must restart so that every transaction still open at the commit is
     * seen from its beginning. It notes the commit record's time, page timestamp and record
     * number, then starts at the position the archive manager gives for that time, or at the start
     * of the online log. Scanning forward, begins add to a map keyed by transaction id and ends
     * remove from it. The result is the earliest remaining begin, or null if none remain.
     */
    private RestartPosition findRestartPosition(SybaseCombinedRecordSource recordSource, byte[] commitPositionBytes)
    throws PositionNotFoundException, SQLException, LogIOException, LogHoleDetectedException {
        SybaseLogRecord record = recordSource.recordAt(new CurrentPosition(commitPositionBytes));
        // The three values are copied out first, because the record is discarded before the scan
        // reuses the source.
        long commitTime = record.getTime();
        long commitPageTimestamp = record.getPageTimestamp();
        int commitRecordNo = record.getRecordNo();
        record.discard();
        CurrentPosition startPosition = archiveDirectoryManager.getFirstPositionArchivedAfter(commitTime);
        if (startPosition == null) {
            startPosition = beginOfOnlineLog;
        }
        // Keys are Long transaction ids; values are the RestartPosition of each transaction's
        // begin record.
        HashMap openTransactions = new HashMap();
        record = recordSource.recordAt(startPosition);
        // The loop's only exit is reaching the commit record, so the start position must lie
        // before it.
        while (true) {
            // The commit is matched by page timestamp and record number, not by comparing the
            // whole position.
            if (record.getPageTimestamp() == commitPageTimestamp && record.getRecordNo() == commitRecordNo) {
                // The loop breaks before the commit record updates the map. The committing
                // transaction therefore stays open, and its begin, if scanned, bounds the result.
                record.discard();
                break;
            }
            
            // Opcode 0 begins a transaction, opcode 30 ends it
            if (record.getOpCode() == 0) {
                long transactionId = record.getTransactionId();
                // A repeated begin for the same id overwrites the earlier entry with the later
                // position.
                openTransactions.put(new Long(transactionId), new RestartPosition(record.getPosition()));
            } else if (record.getOpCode() == 30) {
                long transactionId = record.getTransactionId();
                openTransactions.remove(new Long(transactionId));
            }
            
            record.discard();
            record = recordSource.nextRecord();
        }

        // Linear minimum using isBefore. With open begins at A and B where A is before B, the
        // result is A; an empty map gives null.
        RestartPosition result = null;
        Iterator it = openTransactions.values().iterator();
        while (it.hasNext()) {
            RestartPosition position = (RestartPosition) it.next();
            if (result == null || position.isBefore(result)) {
                result = position;
            }
        }

        return result;
    }

    /**
     * Builds a position from the first online page's timestamp and page number, with 0 as the
     * middle argument, then discards the page.
     */
    private CurrentPosition getBeginOfOnlineLog()
    throws SQLException, LogIOException {
        SybaseLogPage page = onlineLogReader.firstPage();
        CurrentPosition startPosition =
            new CurrentPosition(SybaseBookmarkBuilder.constructPosition(page.getTimestamp(), 0, page.getPageNo()));
        page.discard();
        return startPosition;    
    }

    /**
     * Fixed set of 15 opcodes. It decides which records findCommitPosition accepts, and which
     * records have their object id read in updateStatistics.
     */
    private boolean isTransactionalRecordType(SybaseLogRecord record) {
        switch (record.getOpCode()) {
            case 0:
            case 4:
            case 5:
            case 6:
            case 11:
            case 26:
            case 30:
            case 32:
            case 36:
            case 49:
            case 63:
            case 64:
            case 65:
            case 66:
            case 68:
                return true;
            default:
                return false;
        }
    }

    /**
     * Same as listRequiredArchives, but asks the archive manager to skip archives it has already
     * verified.
     */
    public LocalizableString[] listMissingArchives(RestartPosition fromPosition, boolean versbose)
    throws LogIOException, SQLException {
        return listRequiredArchives(fromPosition, versbose, true);
    }

    public LocalizableString[] listRequiredArchives(RestartPosition fromPosition, boolean verbose)
    throws LogIOException, SQLException {
        return listRequiredArchives(fromPosition, verbose, false);
    }

    /**
     * Nothing is required when fromPosition is at or after the first online record, since the
     * online log already covers it. Otherwise the archive manager lists archives from fromPosition
     * up to that first online position.
     */
    private LocalizableString[] listRequiredArchives(
            RestartPosition fromPosition, boolean verbose, boolean skipVerifiedArchives) throws LogIOException, SQLException {
        // Reads the online log's first page on every call, so this needs the connected
        // constructor.
        byte[] firstOnlinePosition = onlineLogReader.firstPage().firstRecord().getPosition();
        if (SybaseBookmarkHandler.comparePositions(fromPosition.getBytes(), firstOnlinePosition) >= 0) {
            return new LocalizableString[0];
        }
        return archiveDirectoryManager.listRequiredArchives(
                fromPosition, firstOnlinePosition, verbose, skipVerifiedArchives, false);
    }

    /**
     * When the position is at or after the first online record, the answer is a message naming the
     * online log. Otherwise the archive manager is asked, with its last flag set, for archives up
     * to the online start, and exactly one entry is expected back.
     */
    public LocalizableString getLatestArchiveContaining(PositionBytes position, boolean verbose)
    throws LogIOException, SQLException {
        byte[] firstOnlinePosition = onlineLogReader.firstPage().firstRecord().getPosition();
        if (SybaseBookmarkHandler.comparePositions(position.getBytes(), firstOnlinePosition) >= 0) {
            if (verbose) {
                return new LocalizableString(ResourceKey.SybaseLogAnalyzer_onlineLog);
            } else {
                return  new LocalizableString(ResourceKey.SybaseLogAnalyzer_onlineLogVerbose);
            }
        }
        LocalizableString[] requiredArchives =
            archiveDirectoryManager.listRequiredArchives(position, firstOnlinePosition, verbose, false, true);
        // Checked only when assertions are enabled; otherwise element 0 is returned as is.
        assert requiredArchives.length == 1;
        return requiredArchives[0];
    }

    /**
     * Scans records in scope and prints statistics. Two pairs of accumulators are kept: a current
     * chunk and a running total, each split into in-scope objects and all records. The
     * transactions map lives across chunks, so a transaction that spans a chunk boundary is still
     * matched to its begin. The record source is closed in finally.
     */
    public void printStats(boolean verbose)
    throws AgentException, LogIOException, SQLException, PositionNotFoundException, LogHoleDetectedException {
        SybaseCombinedRecordSource recordSource = new SybaseCombinedRecordSource(
                null, archiveDirectoryManager, onlineLogReader, true);
        try {
            SybaseLogStats currentAll = new SybaseLogStats();
            SybaseLogStats currentInScope = new SybaseLogStats();
            SybaseLogStats totalAll = new SybaseLogStats();
            SybaseLogStats totalInScope = new SybaseLogStats();
            Map transactions = new HashMap();
            // Reads table metadata and object ids from the database, so printStats needs the
            // connected constructor.
            Map inScopeObjects = getAllInScopeObjects();
            if (!verbose) {
                printStatsHeader();
                printer.println();
            }
            SybaseLogRecord record = (fromPosition == null? recordSource.firstRecord(): recordSource.recordAt(fromPosition));
            CurrentPosition recordPosition = null;
            // i counts records from 1. In summary mode every 100th record prints a chunk row and
            // starts a new chunk. With 250 records, rows appear at 100 and 200, a final row covers
            // the last 50, and the totals cover all 250.
            for (int i = 1; record != null; record = recordSource.nextRecord(), i++) {
                // The position is captured before discard, for the stop test and for the chunk row
                // label.
                recordPosition = new CurrentPosition(record.getPosition());
                updateStatistics(currentInScope, currentAll, record, transactions, inScopeObjects);
                if (!verbose && i % 100 == 0) {
                    totalInScope.add(currentInScope);
                    totalAll.add(currentAll);
                    // The chunk is folded into the totals before the new accumulators replace it,
                    // so no record is counted twice or lost.
                    printStatistics(recordPosition, currentInScope, currentAll, false/* verbose */, inScopeObjects);
                    currentInScope = new SybaseLogStats();
                    currentAll = new SybaseLogStats();
                }
                record.discard();
                // Inclusive stop, as in printRecords: the record at or after toPosition is counted
                // before the break.
                if (toPosition != null && !recordPosition.isBefore(toPosition)) {
                    break;
                }
            }
            if (!verbose) {
                // If no record was read, recordPosition is still null and the row is labelled
                // "undefined".
                printStatistics(recordPosition, currentInScope, currentAll, false/* verbose */, inScopeObjects);
            }
            printer.println("Totals:");
            // In verbose mode nothing was folded during the loop, so this single add moves all
            // counts into the totals.
            totalInScope.add(currentInScope);
            totalAll.add(currentAll);
            printStatistics(recordPosition, totalInScope, totalAll, verbose, inScopeObjects);
        } finally {
            recordSource.close();
        }
    }
    
    /**
     * Tab-separated names for the 13 columns of the summary row in printStatistics, in the same
     * order. No line ends here; the caller adds it.
     */
    private void printStatsHeader() {
        printer.print("position");
        printer.print('\t');
        printer.print("bytes_read");
        printer.print('\t');
        printer.print("records_read");
        printer.print('\t');
        printer.print("committed_transactions");
        printer.print('\t');
        printer.print("aborted_transactions");
        printer.print('\t');
        printer.print("average_concurrent_transactions");
        printer.print('\t');
        printer.print("max_concurrent_transactions");
        printer.print('\t');
        printer.print("average_transaction_duration");
        printer.print('\t');
        printer.print("max_transaction_duration");
        printer.print('\t');
        printer.print("average_transaction_size_bytes");
        printer.print('\t');
        printer.print("max_transaction_size_bytes");
        printer.print('\t');
        printer.print("average_transaction_size_records");
        printer.print('\t');
        printer.print("max_transaction_size_records");
    }
    
    /**
     * Builds the map used to decide scope. It queries the table metadata with type 0 and "P",
     * turns each row into a table name in the default database, closes the model in finally, and
     * resolves the names to object ids over dbConnection. The result is looked up by Long object
     * id, and its values are cast to DbTableName in formatObjectId.
     */
    private Map getAllInScopeObjects() throws AgentException {
        MetadataModel metadataModel = new MetadataModel();
        List tables = new ArrayList();
        try {
            List tableList = metadataModel.getTsTablesModel().queryByTableType(0, "P");
            for (Iterator it = tableList.iterator(); it.hasNext();) {
                TsTables table = (TsTables) it.next();
                tables.add(DbTableName.getDbTableName(DefaultDb.DEFAULTDB, table.getSchemaname(), table.getTablename()));
            }
        } finally {
            metadataModel.close();
        }
        
        return SybaseScraperImpl.retrieveObjectIds(dbConnection, tables);
    }
    
    /**
     * Applies one record to the statistics. Every record adds its length and a count to allStats
     * and samples how many transactions are open. Begin records open per-transaction stats, other
     * records add to them, and end records fold them into allStats and, if the transaction touched
     * an in-scope object, into inScopeStats.
     */
    private void updateStatistics(
            SybaseLogStats inScopeStats,
            SybaseLogStats allStats,
            SybaseLogRecord record,
            Map transactions,
            Map inScopeObjects) {
        int recordLength = record.length();
        byte[] recordPosition = record.getPosition();

        allStats.bytesRead += recordLength;
        allStats.recordsRead += 1;
        // Sampled before this record takes effect, so a begin record does not count its own
        // transaction.
        int concurrentTransactionCount = transactions.size();
        allStats.averageConcurrentTransactions.add(concurrentTransactionCount);
        if (concurrentTransactionCount > allStats.maxConcurrentTransactions) {
            allStats.maxConcurrentTransactions = concurrentTransactionCount;
            allStats.maxConcurrentTransactionsPosition = recordPosition;
        }

        // The long id is autoboxed so it matches the Long keys stored by put.
        Long txId = record.getTransactionId();
        SybaseTransactionStats txStats = (SybaseTransactionStats) transactions.get(txId);

        switch (record.getOpCode()) {
            // Begin transaction
            case 0:
                // A second begin for an id is only traced; the new stats object replaces the old
                // one and discards its counts.
                if (txStats != null) {
                    Trace.trace("Missing ENDXACT: " + new CurrentPosition(recordPosition).toString());
                }
                transactions.put(txId, new SybaseTransactionStats(record.getTime(), recordLength));
                break;

            // End transaction
            case 30:
                // An end with no known begin is traced and skipped. It still counts in the bytes
                // and records already added to allStats.
                if (txStats == null) {
                    Trace.trace("Missing BEGINXACT: " + new CurrentPosition(recordPosition).toString());
                    return;
                }
                
                transactions.remove(txId);

                // Only transactions with in-scope records count toward inScopeStats. Their bytes
                // include the begin and end records: a 40-byte begin, in-scope records totalling
                // 300 bytes and a 30-byte end add 370 bytes and 5 records. The in-scope size
                // average, however, uses only the 300.
                if (txStats.inScopeRecords > 0) {
                    inScopeStats.bytesRead += txStats.beginTxRecordSize + txStats.inScopeBytes + recordLength;
                    inScopeStats.recordsRead += 2 + txStats.inScopeRecords;
                    // A beginTxTime of -1 marks stats created without a begin record, and these
                    // get no duration.
                    if (txStats.beginTxTime >= 0) {
                        long txDuration = record.getTime() - txStats.beginTxTime; 
                        inScopeStats.averageTransactionDuration.add(txDuration);
                        if (txDuration > inScopeStats.maxTransactionDuration) {
                            inScopeStats.maxTransactionDuration = txDuration; 
                            inScopeStats.maxTransactionDurationPosition = recordPosition; 
                        }
                    }
                    inScopeStats.averageTransactionSizeBytes.add(txStats.inScopeBytes);
                    if (txStats.inScopeBytes > inScopeStats.maxTransactionSizeBytes) {
                        inScopeStats.maxTransactionSizeBytes = txStats.inScopeBytes;
                        inScopeStats.maxTransactionSizeBytesPosition = recordPosition; 
                    }
                    inScopeStats.averageTransactionSizeRecords.add(txStats.inScopeRecords);
                    if (txStats.inScopeRecords > inScopeStats.maxTransactionSizeRecords) {
                        inScopeStats.maxTransactionSizeRecords = txStats.inScopeRecords;
                        inScopeStats.maxTransactionSizeRecordsPosition = recordPosition; 
                    }
                }

                // Duration and size figures are recorded before the end status is checked. An
                // unknown end status is therefore still counted in them, though not as a commit or
                // an abort.
                if (txStats.beginTxTime >= 0) {
                    long txDuration = record.getTime() - txStats.beginTxTime; 
                    allStats.averageTransactionDuration.add(txDuration);
                    if (txDuration > allStats.maxTransactionDuration) {
                        allStats.maxTransactionDuration = txDuration; 
                        allStats.maxTransactionDurationPosition = recordPosition; 
                    }
                }

                allStats.averageTransactionSizeBytes.add(txStats.totalBytes);
                if (txStats.totalBytes > allStats.maxTransactionSizeBytes) {
                    allStats.maxTransactionSizeBytes = txStats.totalBytes;
                    allStats.maxTransactionSizeBytesPosition = recordPosition; 
                }
                allStats.averageTransactionSizeRecords.add(txStats.totalRecords);
                if (txStats.totalRecords > allStats.maxTransactionSizeRecords) {
                    allStats.maxTransactionSizeRecords = txStats.totalRecords;
                    allStats.maxTransactionSizeRecordsPosition = recordPosition; 
                }

                // End status 2 is a commit, 0 an abort
                if (record.getEndstatForEndTrans() == 2) {
                    if (txStats.inScopeRecords > 0) {
                        inScopeStats.committedTransactions += 1;
                    }
                    allStats.committedTransactions += 1;
                } else if (record.getEndstatForEndTrans() == 0) {
                    if (txStats.inScopeRecords > 0) {
                        inScopeStats.abortedTransactions += 1;
                    }
                    allStats.abortedTransactions += 1;
                } else {
                    Trace.trace(
                            "Unknown endstat: " + record.getEndstatForEndTrans() +
                            " position: " + new CurrentPosition(recordPosition).toString());
                    return;
                }
                break;

            default:
                // The stats object created here is never put into transactions, so its counts
                // apply only to this record and are then dropped.
                if (txStats == null) {
                    Trace.trace("Missing BEGINXACT: " + new CurrentPosition(recordPosition).toString());
                    txStats = new SybaseTransactionStats(-1L, recordLength); // Should never happen  
                }

                // Object ids are read only for transactional opcodes. Every other record is
                // tallied under object id -1.
                if (isTransactionalRecordType(record)) {
                    long objectId = record.getObjectId();
                    // Boxed to Long to match the keys of the map from getAllInScopeObjects.
                    if (inScopeObjects.containsKey(new Long(objectId))) {
                        inScopeStats.addOperation(record.getOpCode(), objectId);
                        txStats.inScopeBytes += recordLength;
                        txStats.inScopeRecords += 1;
                    }
                    allStats.addOperation(record.getOpCode(), objectId);
                } else {
                    allStats.addOperation(record.getOpCode(), -1L);
                }
                // Counted for every non-begin, non-end record, whether or not its object is in
                // scope.
                txStats.totalBytes += recordLength;
                txStats.totalRecords += 1;
                break;
        }
    }

    /**
     * In verbose mode, prints labelled lines followed by three tables: by opcode, by object id,
     * and by opcode and object id. In summary mode it prints one tab-separated row in the order of
     * printStatsHeader. Both forms end with a blank line.
     */
    private void printStatistics(
            CurrentPosition currentPosition,
            SybaseLogStats inScopeStats,
            SybaseLogStats allStats,
            boolean verbose,
            Map inScopeObjects) {
        if (verbose) {
            printer.print("Bytes read: ");
            printer.println(formatStat(inScopeStats.bytesRead, allStats.bytesRead));

            printer.print("Records read: ");
            printer.println(formatStat(inScopeStats.recordsRead, allStats.recordsRead));

            printer.print("Committed transactions: ");
            printer.println(formatStat(inScopeStats.committedTransactions, allStats.committedTransactions));

            printer.print("Aborted transactions: ");
            printer.println(formatStat(inScopeStats.abortedTransactions, allStats.abortedTransactions));

            printer.print("Average concurrent transactions: ");
            // Concurrency is tracked only in allStats, so it has no in-scope share.
            printer.println(averageFormat.format(allStats.averageConcurrentTransactions.getAverage()));

            printer.print("Maximum concurrent transactions: ");
            printer.println(allStats.maxConcurrentTransactions);

            printer.print("Position where max concurrent transactions occurred: ");
            printer.println(formatPosition(allStats.maxConcurrentTransactionsPosition));

            printer.print("Average transaction duration (ms): ");
            printer.println(formatStat(inScopeStats.averageTransactionDuration, allStats.averageTransactionDuration));

            printer.print("Maximum transaction duration (ms): ");
            printer.println(formatStat(inScopeStats.maxTransactionDuration, allStats.maxTransactionDuration));

            printer.print("Position where in-scope maximum transaction duration occurred: ");
            printer.println(formatPosition(inScopeStats.maxTransactionDurationPosition));

            printer.print("Position where overall maximum transaction duration occurred: ");
            printer.println(formatPosition(allStats.maxTransactionDurationPosition));

            printer.print("Average transaction size (bytes): ");
            printer.println(formatStat(inScopeStats.averageTransactionSizeBytes, allStats.averageTransactionSizeBytes));

            printer.print("Maximum transaction size (bytes): ");
            printer.println(formatStat(inScopeStats.maxTransactionSizeBytes, allStats.maxTransactionSizeBytes));

            printer.print("Position where in-scope maximum transaction size (bytes) occurred: ");
            printer.println(formatPosition(inScopeStats.maxTransactionSizeBytesPosition));

            printer.print("Position where overall maximum transaction size (bytes) occurred: ");
            printer.println(formatPosition(allStats.maxTransactionSizeBytesPosition));

            printer.print("Average number of records in transaction: ");
            printer.println(formatStat(inScopeStats.averageTransactionSizeRecords, allStats.averageTransactionSizeRecords));

            printer.print("Maximum number of records in transaction: ");
            printer.println(formatStat(inScopeStats.maxTransactionSizeRecords, allStats.maxTransactionSizeRecords));

            printer.print("Position where in-scope maximum number of records in transaction occurred: ");
            printer.println(formatPosition(inScopeStats.maxTransactionSizeRecordsPosition));

            printer.print("Position where overall maximum number of records in transaction occurred: ");
            printer.println(formatPosition(allStats.maxTransactionSizeRecordsPosition));

            printer.println();
            printer.println("Operations by opcode:");
            printer.println("opcode\tcount(in-scope/all)\tpercent_of_total(in-scope/all)");

            HashMap inScopeOperationsByOpcode = inScopeStats.getOperationsByOpcode();
            HashMap allOperationsByOpcode = allStats.getOperationsByOpcode();
            // Only opcodes seen among all records are listed; an opcode missing from the in-scope
            // map counts as 0. The in-scope percent uses in-scope records as its base: 20 of 80
            // in-scope records shows 25%.
            for (Iterator it = allOperationsByOpcode.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                Long key = (Long) entry.getKey();
                SybaseLogStats.LongHolder allCount = (SybaseLogStats.LongHolder) entry.getValue();
                SybaseLogStats.LongHolder inScopeCount = (SybaseLogStats.LongHolder) inScopeOperationsByOpcode.get(key);
                printer.print(formatOpcode(key.intValue()));
                printer.print('\t');
                printer.print(formatStat(inScopeCount == null? 0: inScopeCount.value, allCount.value));
                printer.print('\t');
                printer.print(percentFormat.format(inScopeCount == null? 0.0: (inScopeCount.value * 100.0 / inScopeStats.recordsRead)));
                printer.print("%/");
                printer.print(percentFormat.format(allCount.value * 100.0 / allStats.recordsRead));
                printer.println("%");
            }

            printer.println();
            printer.println("Operations by object ID:");
            printer.println("object_id\tcount\tpercent_of_total");

            // The object table covers all records only. Non-transactional opcodes appear grouped
            // under -1.
            HashMap allOperationsByObjectId = allStats.getOperationsByObjectId();
            for (Iterator it = allOperationsByObjectId.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                Long key = (Long) entry.getKey();
                SybaseLogStats.LongHolder allCount = (SybaseLogStats.LongHolder) entry.getValue();
                printer.print(formatObjectId(key.longValue(), inScopeObjects));
                printer.print('\t');
                printer.print(allCount.value);
                printer.print('\t');
                printer.print(percentFormat.format(allCount.value * 100.0 / allStats.recordsRead));
                printer.println('%');
            }

            printer.println();
            printer.println("Operations by opcode and object ID:");
            printer.println("opcode\tobject_id\tcount\tpercent_of_total");
            // Reads the operations map field directly. Its keys pair an opcode with an object id.
            for (Iterator it = allStats.operations.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                SybaseLogStats.ObjectOperationKey key = (SybaseLogStats.ObjectOperationKey) entry.getKey();
                SybaseLogStats.LongHolder allCount = (SybaseLogStats.LongHolder) entry.getValue();
                printer.print(formatOpcode(key.getOpcode()));
                printer.print('\t');
                printer.print(formatObjectId(key.getObjectId(), inScopeObjects));
                printer.print('\t');
                printer.print(allCount.value);
                printer.print('\t');
                printer.print(percentFormat.format(allCount.value * 100.0 / allStats.recordsRead));
                printer.println('%');
            }

            printer.println();
        } else {
            if (currentPosition != null) {
                printer.print(currentPosition.toString());
            } else {
                printer.print("undefined");
            }
            printer.print('\t');
            printer.print(formatStat(inScopeStats.bytesRead, allStats.bytesRead));
            printer.print('\t');
            printer.print(formatStat(inScopeStats.recordsRead, allStats.recordsRead));
            printer.print('\t');
            printer.print(formatStat(inScopeStats.committedTransactions, allStats.committedTransactions));
            printer.print('\t');
            printer.print(formatStat(inScopeStats.abortedTransactions, allStats.abortedTransactions));
            printer.print('\t');
            printer.print(averageFormat.format(allStats.averageConcurrentTransactions.getAverage()));
            printer.print('\t');
            printer.print(allStats.maxConcurrentTransactions);
            printer.print('\t');
            printer.print(formatStat(inScopeStats.averageTransactionDuration, allStats.averageTransactionDuration));
            printer.print('\t');
            printer.print(formatStat(inScopeStats.maxTransactionDuration, allStats.maxTransactionDuration));
            printer.print('\t');
            printer.print(formatStat(inScopeStats.averageTransactionSizeBytes, allStats.averageTransactionSizeBytes));
            printer.print('\t');
            printer.print(formatStat(inScopeStats.maxTransactionSizeBytes, allStats.maxTransactionSizeBytes));
            printer.print('\t');
            printer.print(formatStat(inScopeStats.averageTransactionSizeRecords, allStats.averageTransactionSizeRecords));
            printer.print('\t');
            printer.println(formatStat(inScopeStats.maxTransactionSizeRecords, allStats.maxTransactionSizeRecords));
        }

        printer.println();
    }

    /**
     * In-scope ids get the table's full name appended in parentheses, for example 1234(<full
     * name>); any other id prints as the bare number. The long is autoboxed to match the map's
     * Long keys.
     */
    private String formatObjectId(long objectId, Map inScopeObjects) {
        DbTableName tableName = (DbTableName) inScopeObjects.get(objectId);
        if (tableName != null) {
            return String.valueOf(objectId) + "(" + tableName.getFullTableName() + ")";
        }
        return String.valueOf(objectId);
    }

    /**
     * Symbolic name followed by the numeric code, for example name(30).
     */
    private String formatOpcode(int opcode) {
        return Utility.getOpCodeAsString(opcode) + "(" + opcode + ")";
    }

    /**
     * Null when no maximum was ever recorded; PrintWriter then prints "null".
     */
    private String formatPosition(byte[] position) {
        if (position != null) {
            return new CurrentPosition(position).toString();
        }
        return null;
    }

    /**
     * Gives in-scope count, its share of all, and the overall count: 25 and 200 give
     * "25(12.5%)/200". The division is in double, so an overall count of 0 does not throw.
     */
    private String formatStat(long inScope, long all) {
        return "" + inScope + "(" + percentFormat.format(inScope * 100.0 / all) + "%)/" + all;
    }

    /**
     * Same layout for averages: in-scope 12.0 and overall 48.0 give "12(25%)/48", since trailing
     * zero fractions are dropped.
     */
    private String formatStat(SybaseLogStats.AverageData inScope, SybaseLogStats.AverageData all) {
        return averageFormat.format(inScope.getAverage()) +
            "(" + percentFormat.format(inScope.getAverage() * 100.0 / all.getAverage()) + "%)/" +
            averageFormat.format(all.getAverage());
    }

    /**
     * Only the first given option applies, in the order file, positions, time interval, end of
     * log. archiveFile is always overwritten. A bound that the chosen option does not set keeps
     * its previous value, and with no option set, neither bound changes.
     */
    public void setScopeLimits(String file, String positions, String timeInterval, boolean endOfLog)
    throws LogIOException, SQLException, CdcException{
        archiveFile = file;
        if (file != null) {
            fromPosition = archiveDirectoryManager.getStartPosition(file);
            toPosition = archiveDirectoryManager.getEndPosition(file);
            // A file the archive manager cannot place yields null bounds and is rejected.
            if (fromPosition == null || toPosition == null) {
                LocalizableString ls =
                    new LocalizableString(ResourceKey.SybaseLogAnalyzer_badFile);
                throw new LogIOException(ls);
            }
        } else if (positions != null) {
            // Expects exactly "from-to", where either side may be "?" to leave that bound open;
            // "?-X" sets only toPosition.
            String[] parts = positions.split("-");
            if (parts.length != 2) {
                LocalizableString ls = new LocalizableString(ResourceKey.SybaseLogAnalyzer_badPositionFormat);
                throw new LogIOException(ls);
            }
            if (!"?".equals(parts[0])) {
                fromPosition = SybaseBookmarkHandler.parsePositionFromCommandLine(parts[0]);
                if (fromPosition == null) {
                    LocalizableString ls = new LocalizableString(ResourceKey.SybaseLogAnalyzer_badPositionFormat);
                    throw new LogIOException(ls);
                }
            }
            if (!"?".equals(parts[1])) {
                toPosition = SybaseBookmarkHandler.parsePositionFromCommandLine(parts[1]);
                if (toPosition == null) {
                    LocalizableString ls = new LocalizableString(ResourceKey.SybaseLogAnalyzer_badPositionFormat);
                    throw new LogIOException(ls);
                }
            }
        } else if (timeInterval != null) {
            // Expects "start/end" in the JDBC timestamp escape format accepted by
            // Timestamp.valueOf, where either side may be "?". A parse failure becomes a
            // LogIOException.
            String[] parts = timeInterval.split("/");
            if (parts.length != 2) {
                LocalizableString ls = new LocalizableString(ResourceKey.SybaseLogAnalyzer_badTimeIntervalFormat);
                throw new LogIOException(ls);
            }
            Timestamp startTime = null;
            Timestamp endTime = null;
            try {
                if (!"?".equals(parts[0])) {
                    startTime = Timestamp.valueOf(parts[0]);
                }
                if (!"?".equals(parts[1])) {
                    endTime = Timestamp.valueOf(parts[1]);
                }
            } catch (IllegalArgumentException e) {
                LocalizableString ls = new LocalizableString(ResourceKey.SybaseLogAnalyzer_badTimeIntervalFormat);
                throw new LogIOException(ls);
            }
            // Each end is placed with the same rule as findBookmark: strictly after the latest
            // archived time uses the online reader, otherwise the archives.
            Timestamp archiveEndTime = archiveDirectoryManager.getLatestTime();
            if (startTime != null) {
                if (startTime.after(archiveEndTime)) {
                    fromPosition = onlineLogReader.positionAroundTime(startTime);
                } else {
                    fromPosition = archiveDirectoryManager.positionAroundTime(startTime);
                }
            }
            if (endTime != null) {
                if (endTime.after(archiveEndTime)) {
                    toPosition = onlineLogReader.positionAroundTime(endTime);
                } else {
                    toPosition = archiveDirectoryManager.positionAroundTime(endTime);
                }
            }
        } else if (endOfLog) {
            // Sets only fromPosition, to the restart position of the configured start bookmark,
            // converted to a current position; toPosition is left as it was. This path needs the
            // connected constructor.
            SybaseLogConfig logConfig = new SybaseLogConfig(null,
                    MetadataManager.getMetadataManager().getCustomerDatabaseParams());
            LatestBookmarkContext latestBookmarkContext = new LatestBookmarkContextFactory()
            .createContext(LatestBookmarkEvent.INFO);
            JournalBookmark startBookMark = logConfig.getStartBookMark(dbConnection, latestBookmarkContext)
            .getJournalBookmark(0);
            // Ends the read transaction left open by the non-autocommit connection.
            dbConnection.rollback();
            fromPosition = BookmarkBuilderProvider.getBuilder()
            .createCurrentFromRestart(0, startBookMark.getRestartPosition());
        }
    }

    /**
     * Re-reads the dump id and compares it with the one captured at construction. lastDumpId is
     * never updated, so once a change is seen every later call returns true.
     */
    public boolean logBackupMade()
    throws SQLException, EnvironmentUserException {
        SybaseLogDumpId dumpId = Utility.getDumpId(dumpIdStatement);
        return !dumpId.equals(lastDumpId);
    }

    /**
     * The archive manager is closed in both modes. The online reader and connection exist only in
     * connected mode.
     */
    public void close() {
        archiveDirectoryManager.close();
        if (useDb) {
            onlineLogReader.close();
            DbUtils.closeConnection(dbConnection);
        }
    }
}
