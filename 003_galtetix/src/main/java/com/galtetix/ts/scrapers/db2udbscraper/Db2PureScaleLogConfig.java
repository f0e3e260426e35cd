package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.Db2udbBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * pureScale variant of the DB2 log configuration. It pauses instead of advancing the log, builds
 * bookmarks whose current position may carry a two-byte node prefix, and refuses tables with
 * columns of certain user-defined types.
 */
public class Db2PureScaleLogConfig extends Db2udbLogConfig {
    /**
     * Counts the table's columns whose type metatype is neither 'S' nor 'T'. Any nonzero count
     * makes canReplicateThisTable return false.
     */
    public static final String QUERY_FOR_USER_DEFINED_COLUMNS_THAT_ARENT_SYSTEM_OR_DISTINCT_TYPES = "select count(*) " +
            "from syscat.columns columns, syscat.datatypes types " +
            "where columns.typename = types.typename and columns.typeschema = types.typeschema and " +
            "columns.tabschema = ? and columns.tabname = ? and " +
            "types.metatype <> 'S'  and types.metatype <> 'T'";

    public Db2PureScaleLogConfig(String inSubName, CustomerDatabaseParams customerDatabaseParams) {
        super(inSubName, customerDatabaseParams);
    }

    /**
     * Waits one second instead of advancing the DB2 log.
     *
     * @throws EnvironmentUserException  – indicates a DB2 environment problem.
     * @throws SQLException              – indicates a DB2 error.
     */
    @Override
    protected void advanceDb2Log() throws EnvironmentUserException, SQLException {
        // An interrupt only ends the wait early; no exception is propagated.
        try {
            Thread.sleep(1000L); // 1 second
        } catch (InterruptedException e) {}
    }

    /**
     * Queries the DB2 log and builds a bookmark from its current position.
     *
     * @param nodeNumber the node whose log is queried
     * @param bookmarType
     * @param advanceLog optional indicator to advance the log after querying it
     * @param isScheduledEnd waits one second before querying the log when true
     *
     * @return a valid log position bookmark.
     * @throws SQLException – indicates a DB2 error.
     * @throws EnvironmentUserException  – indicates a DB2 environment problem.
     */
    @Override
    protected JournalBookmark getLogBookMark(int nodeNumber, BookmarType bookmarType, boolean advanceLog, boolean isScheduledEnd)
            throws SQLException, EnvironmentUserException {
        if (isScheduledEnd) {
            try {
                Thread.sleep(1*1000);
            }
            catch (InterruptedException e) {
            }
        }
        // The log is read before the optional advance, so the bookmark reflects the position
        // before advancing.
        ReadLogInfoStruct logInfo = queryDb2Log(nodeNumber);
        if (advanceLog) {
            advanceDb2Log();
        }
        BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();
        byte[] currentPositionBytes = new byte[bookmarkBuilder.getCurrentPositionValueLength()];
        // A node prefix is written only when the current position is exactly two bytes longer than
        // the restart position. For example, node 258 is stored as bytes 0x01, 0x02. When the
        // lengths are equal, no prefix is written.
        if (bookmarkBuilder.getCurrentPositionValueLength() == bookmarkBuilder.getRestartPositionValueLength() + 2) {
            // store the node number in the first two bytes
            currentPositionBytes[0] = (byte) ((nodeNumber >> 8) & 0xff);
            currentPositionBytes[1] = (byte) ((nodeNumber >> 0) & 0xff);
        }
        // This is the offset where the restart-length bytes go: 2 when a node prefix is present, 0
        // when the lengths are equal.
        int startPosition = bookmarkBuilder.getCurrentPositionValueLength() - bookmarkBuilder.getRestartPositionValueLength();

        // For HEAD_OF_LOG, bytes are copied from the start of nextStartPosition. Otherwise they
        // come from initialPosition at the same offset, so its leading bytes never overwrite the
        // node prefix.
        if (bookmarType == BookmarType.HEAD_OF_LOG) {
            // take the position from the next start position
            System.arraycopy(logInfo.nextStartPosition.getBytes(), 0, currentPositionBytes, startPosition,
                    bookmarkBuilder.getRestartPositionValueLength());
        }
        else {
            // normal case
            System.arraycopy(logInfo.initialPosition.getBytes(), startPosition, currentPositionBytes, startPosition,
                    bookmarkBuilder.getRestartPositionValueLength());
        }

        CurrentPosition currentPosition = new CurrentPosition(currentPositionBytes);
        // The builder must be a Db2udbBookmarkBuilder or this cast fails. The node number is
        // narrowed to short here.
        CommitPosition commitPosition = ((Db2udbBookmarkBuilder) bookmarkBuilder).constructCommitPosition(logInfo.currentTimeValueSeconds,
                logInfo.currentTimeValueAccuracy, (short) nodeNumber, currentPosition);

        return JournalBookmark.buildBookmarkFromPositions(logInfo.nextStartPosition, commitPosition, currentPosition);
    }

    @Override
    public boolean canReplicateThisTable(Connection dbConnection, String tablePath, String tableName) throws SQLException, EnvironmentUserException {
        // The table stays replicable when the query returns no row or a zero count.
        boolean canReplicateThisTable = true; // Assume that we can replicate
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = dbConnection.prepareStatement(QUERY_FOR_USER_DEFINED_COLUMNS_THAT_ARENT_SYSTEM_OR_DISTINCT_TYPES);
            ps.setString(1, tablePath);
            ps.setString(2, tableName);
            rs = ps.executeQuery();
            if (rs.next()) {
                int count = rs.getInt(1);
                if (count > 0) {
                    canReplicateThisTable = false;
                }
            }
        }
        finally {
            // Both resources are closed even when preparing or executing the query throws.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(ps);
        }
        return canReplicateThisTable;
    }

    @Override
    public void logEventForNonReplicatableTable(String subName, DbTableName table) {
        EventLogger.logSourceEvent(EventType.W_DB2_RULES_TABLE_PARKED_UDT, new Object[]{subName, table}, null, subName, getClass());
    }
}
