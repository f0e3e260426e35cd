/*
 * Parses DB2 pureScale log records from a ByteBuffer and, beyond what the base reader does, builds
 * a second (type-2) position from the node id, log stream id and LSO. getCurrentPosition consumes
 * the position fields and leaves the stream id and type-2 position in fields that createLogEntry
 * later uses, so for each record it must run first. The sqlcode extension is read only when the
 * log-reading filter flag is nonzero.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.customertable.ObjectId;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.scrapers.TransactionId;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.Db2PureScaleBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.Db2udbBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.cdc.LogEntry;
import com.galtetix.ts.scrapers.cdc.metainfo.RowMetaInfo;
import com.galtetix.ts.scrapers.history.LogEntryPreFilterById;
import com.galtetix.ts.source.rules.ScopeCheckingRules;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.trace.CompatibleTrace;

import java.nio.ByteBuffer;
import java.util.HashSet;

public class Db2PureScaleRecordReader extends RecordReader {
    /**
     * Type-2 position of the last record passed through getCurrentPosition.
     */
    private CurrentPosition currentPositionType2;
    /**
     * Last stream id read; createLogEntry uses it when bit 0x800 of logFlag is clear.
     */
    private long logEntryStreamId;
    private long logEntryLso;
    /**
     * The default of 1 makes the node-id constructor read the sqlcode extension; the other
     * constructor replaces it with the environment flag.
     */
    private long logReadingFilter = 1;

    public Db2PureScaleRecordReader(int nodeId) {
        super(nodeId);
    }

    public Db2PureScaleRecordReader(LogEntryPreFilterById preFilterCache, HashSet<ObjectId> objectIdsInScope, Db2udbLogReader logReader,
                                       ScopeCheckingRules scopeCheckingRules)
            throws StopOnErrorException {
        super(preFilterCache, objectIdsInScope, logReader, scopeCheckingRules);
        logReadingFilter = TsUdbEnvironment.getLogReadingFilterFlag();
    }

    /**
     * Reads the position fields of a log record from the front of the logBuffer, advancing the buffer.
     *
     * @param logBuffer - the log stream.
     * @return the DB2 log position
     */
    @Override
    protected CurrentPosition getCurrentPosition(ByteBuffer logBuffer) {
        Db2udbBookmarkBuilder bookmarkBuilder = (Db2udbBookmarkBuilder) BookmarkBuilderProvider.getBuilder();
        CurrentPosition currentPosition = bookmarkBuilder.readCurrentPosition(nodeId, logBuffer);

        // The read order is fixed: skip one long, then read the stream id, then the LSO.
        logBuffer.getLong(); // skipped
        logEntryStreamId = logBuffer.getLong();
        logEntryLso = logBuffer.getLong();

        currentPositionType2 = Db2PureScaleBookmarkBuilder.constructCurrentPosition(nodeId, logEntryStreamId, logEntryLso);

        if (CompatibleTrace.isOn()) {
            CompatibleTrace.trace("Log Record position type 2: " + currentPositionType2);
        }

        return currentPosition;
    }

    /**
     * Extend the log record header with sqlcode.
     *
     * @param logBuffer
     * @return SQL code or 0
     */
    @Override
    protected int getLogRecordSqlCode(ByteBuffer logBuffer) {
        int sqlCode = 0;

        // A nonzero flag consumes 8 bytes, a 4-byte pad and then the sqlcode; zero reads nothing
        // and returns 0, so a flag that does not match the record shifts every later read in the
        // buffer.
        if (logReadingFilter != 0L) {
            logBuffer.getInt(); // pad alignment
            sqlCode = logBuffer.getInt(); // sqlcode
        }

        return sqlCode;
    }

    /**
     * Create udb subtype log entry for log record
     * @param logEntryCommitPosition
     * @param logEntryCurrentPosition
     * @param logRecordHeader
     * @param opCode - operation code for record
     * @param tableIdKey
     * @param object
     * @param rawDataImage
     * @param rowMetaInfo
     * @param globalTransactionId
     * @param journalId - id of journal record came from
     */
    @Override
    protected LogEntry createLogEntry(CommitPosition logEntryCommitPosition, CurrentPosition logEntryCurrentPosition, LogRecordHeader logRecordHeader, final char opCode,
                                      long tableIdKey, Object object, byte[] rawDataImage, RowMetaInfo rowMetaInfo, TransactionId globalTransactionId,
                                      int journalId) {
        long streamId;
        // Example: logFlag 0x0801 takes the header's own logStreamId, while 0x0001 takes the id
        // saved by getCurrentPosition.
        if ((logRecordHeader.logFlag & 0x800) != 0)  {
            streamId = ((Db2PureScaleLogRecordHeader)logRecordHeader).logStreamId;
        }
        else {
            streamId = logEntryStreamId;
        }
        // The header's prevLogPosition is overwritten in place: type 67 builds it from
        // lsoOfRecBeingCompensated and any other type from prevLogRecLso. Both branches cast the
        // header to Db2PureScaleLogRecordHeader.
        if (logRecordHeader.logType == 67) {
            logRecordHeader.prevLogPosition = Db2PureScaleBookmarkBuilder.constructCurrentPosition(nodeId, streamId, ((Db2PureScaleLogRecordHeader)logRecordHeader).lsoOfRecBeingCompensated);
        }
        else {
            logRecordHeader.prevLogPosition = Db2PureScaleBookmarkBuilder.constructCurrentPosition(nodeId, streamId, ((Db2PureScaleLogRecordHeader)logRecordHeader).prevLogRecLso);
        }

        // tableIdKey becomes the object id, the table name stays null, and currentPositionType2
        // comes from the preceding getCurrentPosition call.
        return new Db2PureScaleLogEntry(logRecordHeader.logTID,
                globalTransactionId, logEntryCommitPosition,
                logEntryCurrentPosition, currentPositionType2,
                logRecordHeader.prevLogPosition, opCode,
                tableIdKey, null, rawDataImage, rowMetaInfo, journalId);
    }

}
