/*
 * Manages a DB2 source database's log settings for one subscription. It switches table and
 * history-table DATA CAPTURE through ALTER TABLE and catalog queries, and it calls the native
 * db2ReadLog wrapper to build journal bookmarks and to find commit positions. It also rebuilds the
 * stored source journals when the instance's node configuration or the stored bookmark format
 * changes. Each native read follows one pattern: open CLI handles for a node, fill direct buffers
 * in native byte order, call db2ReadLog, and accept only return value 0 with SQL code 0 or 2654.
 * It then parses ReadLogInfoStruct and disconnects in finally. Bookmarks are made per scraped
 * journal, and the journal's object id serves as the DB2 node number.
 */
package com.galtetix.ts.scrapers.db2udbscraper;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.exception.StopOnErrorException;
import com.galtetix.ts.i18n.CdcBookmarkFormatException;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.metadata.generated.TsTables;
import com.galtetix.ts.metadata.model.MetadataModel;
import com.galtetix.ts.metadata.model.SrcJournalModel;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.MultiJournalBookmark;
import com.galtetix.ts.scrapers.MultiJournalBookmarkContainer;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.ScrapedJournals;
import com.galtetix.ts.scrapers.bookmark.Db2udbBookmarkUtils;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.builders.BookmarkBuilderProvider;
import com.galtetix.ts.scrapers.bookmark.builders.Db2udbBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.handlers.BookmarkHandlerProvider;
import com.galtetix.ts.scrapers.bookmark.handlers.Db2udbBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.scrapers.singlescrape.ChangeLog;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.TsUdbEnvironment;
import com.galtetix.ts.util.db2.DB2NativeAPI;
import com.galtetix.ts.util.db2.Db2DatabaseConfigurationExtractor;
import com.galtetix.ts.util.trace.Trace;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Declares no fields of its own; the inherited customerDatabaseParams selects the database for
 * every connection and native call, and subName tags logged events. Methods that need a connection
 * either open one and close it in finally, or use the one the caller passes in.
 */
public class Db2udbLogConfig extends LogConfig
{
    /**
     * Chooses what getLogBookMark places in the current position. Both kinds use the log's next
     * start position as the restart position.
     */
    enum BookmarType
    {
        /**
         * The current position carries the next start position read from the log, after any
         * node-number prefix.
         */
        HEAD_OF_LOG,
        /**
         * The current position is left as zeros apart from the optional node-number prefix.
         */
        FIRST_ACTIVE_LOG;
    }
    
    //--------------------------------------------------------------------------
    /** Constructor.
    */

    public Db2udbLogConfig(String inSubName, CustomerDatabaseParams customerDatabaseParams)
    {
        // No extra setup is done; the superclass keeps the subscription name and database
        // parameters that every method here relies on.
        super(inSubName, customerDatabaseParams);

    }

    /**
     * Turns DATA CAPTURE on for TS_AUTH only when it is off. Unlike setTableDataCapture, it
     * ignores the alter-permission property, never turns capture off and logs no event.
     */
    public void setTableDataCaptureForTsAuthTable() throws SQLException, EnvironmentUserException
    {

        // The database name comes from this instance's params, but the schema comes from the
        // MetadataManager's customer params.
        DbTableName authTableName = DbTableName.getDbTableName(customerDatabaseParams.getName(), MetadataManager.getMetadataManager().getCustomerDatabaseParams().getSchema(), "TS_AUTH");
        String schemaName = authTableName.getSchemaName();
        String tableName = authTableName.getTableName();
        Connection dBConnection = null;

        // We only set data capture if it was off.
        try
        {
            // The connection is tagged "DataCapture" and is closed in finally, even when the check
            // or the ALTER throws.
            dBConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "DataCapture");

            if (!isDataCaptureOn(schemaName, tableName, dBConnection))
            {
                alterTableDataCaptureFlag(schemaName, tableName, true, dBConnection);
            }
        }
        finally
        {
            DbUtils.closeConnection(dBConnection);
        }
    }

    /**
     * Does the same as the TS_AUTH variant for a bookmark table named by the caller. The names are
     * passed through as given, so they must match the catalog exactly for the check to find the
     * row.
     */
    public void setTableDataCaptureForBookmarkTable(String schemaName, String tableName) throws SQLException, EnvironmentUserException
    {
        Connection dBConnection = null;

        // We only set data capture if it was off.
        try
        {
            dBConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "DataCapture");

            if (!isDataCaptureOn(schemaName, tableName, dBConnection))
            {
                alterTableDataCaptureFlag(schemaName, tableName, true, dBConnection);
            }
        }
        finally
        {
            DbUtils.closeConnection(dBConnection);
        }
    }

    /**
     * Sets one table's DATA CAPTURE flag, when the properties allow it, and repeats the request
     * for its history table. Turning on happens whenever capture is off. Turning off happens only
     * when capture is on and the table has at most one target-table row in metadata. Each actual
     * change is logged as a source event for this subscription.
     */
    @Override
    public void setTableDataCapture(String schemaName, String tableName, boolean captureOn) throws SQLException, EnvironmentUserException, AgentException
    {
        // When the property forbids altering, the method returns before opening a connection, so
        // neither the table nor its history table is touched.
        if (!TsProperties.isTsAllowedToAlterTableDataCaptureFlag())
        {
            return;
        }

        Connection dBConnection = null;

        try
        {
            dBConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "DataCapture");

            // isDataCaptureOn commits this connection as a side effect, so this check ends the
            // current unit of work before any ALTER.
            boolean isDataCaptureOn = isDataCaptureOn(schemaName, tableName, dBConnection);

            // Data capture is only turned off when no other subscription uses the source table
            if (captureOn != isDataCaptureOn && (captureOn || (!captureOn && !isSrcTableInMoreThanOneSub(schemaName, tableName))))
            {
                // Reached only when the requested state differs from the current one and, for
                // turning off, no other target uses the table. Example: capture is on, off is
                // requested and the table has two target rows, so isSrcTableInMoreThanOneSub
                // returns true, nothing is altered and no event is logged.
                EventType event;


                if (captureOn)
                {
                    event = EventType.I_TABLE_DATA_CAPT_TURNED_ON;
                }
                else
                {
                    event = EventType.I_TABLE_DATA_CAPT_TURNED_OFF;
                }

                // The ALTER runs before the event is logged, so a failed ALTER throws and no
                // turned-on or turned-off event is written.
                alterTableDataCaptureFlag(schemaName, tableName, captureOn, dBConnection);

                // The event carries the database-qualified table name and the product name; the
                // null argument and getClass() are passed as the logger expects.
                EventLogger.logSourceEvent(event,
                    new Object[] { DbTableName.getDbTableName(customerDatabaseParams.getName(), schemaName, tableName).toString(),
                                   TransformationServerProduct.getProductName() },
                    null,
                    subName,
                    getClass());
            }

            // Alter the data capture flag of the history table as well, if there is one.
            DbTableName historyTable = TsUdbEnvironment.getHistoryTable(dBConnection, schemaName, tableName);
            // The recursive call for the history table runs whether or not the base table was
            // changed. It passes the property check and the target-count rule again for the
            // history table itself, and it opens a second connection while this one is still open.
            if (historyTable != null)
            {
                setTableDataCapture(historyTable.getSchemaName(), historyTable.getTableName(), captureOn);
            }
        }
        finally
        {
            // Closing in finally covers the early paths: a failed catalog read, a failed ALTER or
            // a failed history-table lookup.
            DbUtils.closeConnection(dBConnection);
        }
    }

    /**
     * Returns whether src table is in more than one sub.
     */
    private boolean isSrcTableInMoreThanOneSub(String schemaName, String tableName)
    {
        // Finds the source table's metadata row with the fixed arguments 0 and "P", then counts
        // the target-table rows for its table id. Example: three target rows give true and one row
        // gives false. An unknown table gives false, which lets setTableDataCapture turn capture
        // off.
        MetadataModel metadataModel = new MetadataModel();

        try
        {
            TsTables tsTable = metadataModel.getTsTablesModel().queryByDbTableName(0, schemaName, tableName, "P");

            if (tsTable == null)
            {
                return false;
            }

            return metadataModel.getTsTgtTablesModel().queryByTableId(tsTable.getTableid()).size() > 1;
        }
        finally
        {
            // The model is closed in finally, so it is also released on the early return for an
            // unknown table.
            metadataModel.close();
        }
    }

    /**
     * Alter the given table 's Data Capture flag to the give value
     * @param schemaName
     * @param tableName
     * @param captureOn - If true, turn on Data Capture. Otherwise, turn off
     * @throws SQLException
     */
    private void alterTableDataCaptureFlag(String schemaName, String tableName, boolean captureOn, Connection dBConnection) throws SQLException
    {
        // Builds and runs the ALTER TABLE DATA CAPTURE statement on the caller's connection
        // without committing. The statement is always closed in finally.
        Statement stmt = null;

        try
        {
            String fullTableName = "";
            // An empty schema name leaves the table unqualified. Both names are trimmed and
            // escaped for this database before they are joined with a dot.
            if (schemaName.length() > 0)
            {
                fullTableName = DbUtils.escape(schemaName.trim(), customerDatabaseParams.getName()) + '.';
            }

            fullTableName = fullTableName + DbUtils.escape(tableName.trim(), customerDatabaseParams.getName());

            // Example: schema "APP" and table "ORDERS" with captureOn true give ALTER TABLE, then
            // the escaped APP.ORDERS, then DATA CAPTURE CHANGES INCLUDE LONGVAR COLUMNS. With
            // captureOn false the statement ends in DATA CAPTURE NONE instead.
            String strStmpt = "ALTER TABLE " + fullTableName + " DATA CAPTURE ";
            if (captureOn)
            {
                strStmpt += "CHANGES INCLUDE LONGVAR COLUMNS";
            }
            else
            {
                strStmpt += "NONE";
            }

            stmt = dBConnection.createStatement();
            // The query timeout is applied before the DDL runs, so a blocked ALTER fails by
            // timeout instead of waiting without end.
            TSUtils.setQueryTimeOut(stmt);
            stmt.executeUpdate(strStmpt);
        }
        finally
        {
            if (null != stmt)
            {
                stmt.close();
            }
        }
    }


    /**<BR>
     * <PRE>
     * Checks whether data capture is on for a table
     * </PRE>
     *
     *
     * @param schemaName - schema name of the table
     * @param tableName - name of the table
     *
     * @return isCaptureOn - true if Data capture is on for the table, false - otherwise
     *
     **/
    public static boolean isDataCaptureOn(String schemaName, String tableName, Connection dBConnection) throws SQLException
    {
        // Stays false when SYSIBM.SYSTABLES has no row for the name pair, so a table that is not
        // found reads as capture off.
        boolean isCaptureOn = false;

        PreparedStatement prepStmt = null;
        ResultSet rs = null;

        try
        {

            // CREATOR and NAME are matched exactly as given, without the trimming or escaping that
            // alterTableDataCaptureFlag applies. Lower-case or padded names will therefore miss
            // the catalog row.
            String checkDataCaptureFlagOnATableStmt = "SELECT DATA_CAPTURE FROM SYSIBM.SYSTABLES WHERE CREATOR = ? AND NAME = ?";

            prepStmt = dBConnection.prepareStatement(checkDataCaptureFlagOnATableStmt);

            prepStmt.setString(1, schemaName);
            prepStmt.setString(2, tableName);
            rs = prepStmt.executeQuery();

            if (rs.next())
            {
                // Any value other than "N", compared ignoring case, counts as on; for example "Y"
                // gives true.
                isCaptureOn = !rs.getString(1).equalsIgnoreCase("N");
            }
        }
        finally
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(prepStmt);
            // The commit runs in finally, even when the query threw. It ends the catalog read's
            // unit of work and also commits anything else pending on the caller's connection.
            dBConnection.commit();
        }

        return isCaptureOn;
    }

    /**
     * Probes whether the log can be read on one node by issuing a db2ReadLog query with no start
     * position and no log buffer. The method returns true on success; any failure surfaces as the
     * SQLException built from the sqlca, so it never returns false.
     */
    public boolean checkLogReadPermissions(int nodeId) throws SQLException
    {
        ByteBuffer cliConnectionHandles = null;

        try
        {
            BookmarkBuilder bmBuilder = BookmarkBuilderProvider.getBuilder();
            long db2VersioninternalNumber = TsEnvironment.getEnvironment().getDatabaseVersion().getInternalNumber();
            ReadLogInfoStruct readLogInfoStruct = ReadLogInfoStructFactory.createReadLogInfoStruct(db2VersioninternalNumber);

            SqlcaStruct sqlca = new SqlcaStruct();

            ByteBuffer startLsnBuf = null;

            // The end-position buffer holds the builder's maximum current position. It is rewound
            // after put so the native call reads it from offset 0.
            ByteBuffer endLsnBuf = ByteBuffer.allocateDirect(bmBuilder.getCurrentPositionValueLength());
            endLsnBuf.order(ByteOrder.nativeOrder());
            endLsnBuf.put(bmBuilder.getMaximumCurrentPosition().getBytes());
            endLsnBuf.rewind();

            // The handles are opened for the given node only and are released in finally.
            cliConnectionHandles = DB2NativeAPI.connect(customerDatabaseParams, nodeId);

            // Read an empty log file to check if TS has read log permissions
            long returnValue = DB2NativeAPI.db2ReadLog(db2VersioninternalNumber,
                                                       3L, 
                                                       startLsnBuf,
                                                       endLsnBuf,
                                                       null,
                                                       0, 
                                                       TsUdbEnvironment.getLogReadingFilterFlag(),
                                                       readLogInfoStruct.buffer,                     
                                                       sqlca.sqlcaBuffer);

            // The sqlca is parsed before either check. A non-zero return value, or an SQL code
            // other than 0 and 2654, throws the exception that the sqlca describes.
            sqlca.initializeFromBuffer();
            if (returnValue != 0)
            {
                throw sqlca.getException();
            }
            else if (sqlca.getSqlCode() != 2654 && sqlca.getSqlCode() != 0)
            {
                throw sqlca.getException();
            }

        }
        finally
        {            
            // A failing disconnect is only traced, so it cannot replace the probe's result or its
            // exception.
            if (cliConnectionHandles != null)
            {
                try
                {
                    DB2NativeAPI.disconnect(cliConnectionHandles);
                }
                catch (SQLException e)
                {
                    Trace.trace(e);
                }

            }            
        }

        return true;
 }

    /**
     * Builds a FIRST_ACTIVE_LOG bookmark for every scraped journal and then waits one second. An
     * EnvironmentUserException is rewrapped with a message naming the database in upper case, for
     * example "sample" becomes "SAMPLE"; SQLExceptions propagate unchanged.
     */
    @Override
    public MultiJournalBookmark getFirstActiveLogBookmark() throws EnvironmentUserException, SQLException
    {
        MultiJournalBookmark bookMark = null;
        try
        {
            bookMark = getLogBookmark(BookmarType.FIRST_ACTIVE_LOG, false, true);
        }
        catch (EnvironmentUserException t)
        {
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.Db2udbLogReader_cannotGetHead, new Object[]{customerDatabaseParams.getName().toUpperCase()}, t.getLocalizableMessage()), t);
        }

        return bookMark;

   }

    /** waits a second to let the db2 log advance
     * 
     * @throws EnvironmentUserException
     * @throws SQLException 
     */

    protected void advanceDb2Log() throws EnvironmentUserException, SQLException
    {        
        // Only sleeps for one second and issues no database call, so the log can move on only
        // through other activity in that time. An interrupt ends the wait early and is not
        // rethrown.
        try
        {
            Thread.sleep(1000);
        }
        catch(InterruptedException e)
        {
         // do nothing
        }
    }

    /** gets the read lsn information for the db2log
     * 
     * @param bookmarType - which position of the log the bookmark is for
     * @param isScheduledEnd - whether the event schedule end
     * @param advanceLog - whether to advance the log after reading
     * @return returns the bookmark
     * @throws SQLException
     * @throws EnvironmentUserException
     */

    private MultiJournalBookmark getLogBookmark(BookmarType bookmarType, boolean isScheduledEnd, boolean advanceLog) throws SQLException, EnvironmentUserException
    {        
        // Collects one bookmark per scraped journal, keyed by the journal's id, and returns the
        // container's view.
        MultiJournalBookmarkContainer bookmarkContainer = new MultiJournalBookmarkContainer();

        SrcJournal[] journals = ScrapedJournals.getScrapedJournals().getJournals();
        
        for (SrcJournal currJrn : journals)
        {            
            // Each journal's object id is cast to int and used as the node number. Per-node
            // waiting is turned off so that, across N nodes, the method waits at most once in
            // total instead of N times.
            bookmarkContainer.setJournalBookmark(currJrn.getId(), getLogBookMark( (int)currJrn.getObjectId(), bookmarType, false, isScheduledEnd));                    
        }
     
        if (advanceLog)
        {
            // The single wait comes after every node has been queried, so it does not change any
            // of the positions just read.
            advanceDb2Log();
        }
        
        return bookmarkContainer.getView();
        
    }
    
    /**
     * Queries one node's log info and turns it into a journal bookmark: the next start position
     * becomes the restart position, a current position is built as described by bookmarType, and a
     * commit position comes from the log's current time value, its accuracy, the node and that
     * current position.
     */
    protected JournalBookmark getLogBookMark(int nodeNumber, BookmarType bookmarType, boolean advanceLog, boolean isScheduledEnd) throws SQLException, EnvironmentUserException
    {
        // The log info is fresh for every call; nothing is cached between nodes or between calls.
        ReadLogInfoStruct logInfo = queryDb2Log(nodeNumber);

        // The optional wait runs after the query, so it never alters the positions used below.
        if (advanceLog)
        {
            advanceDb2Log();
        }
        
        BookmarkBuilder bookmarkBuilder = BookmarkBuilderProvider.getBuilder();
        // The array starts zero-filled, which is what FIRST_ACTIVE_LOG keeps apart from the node
        // prefix.
        byte[] currentPositionBytes = new byte[bookmarkBuilder.getCurrentPositionValueLength()];
        // the current position starts with the node number when it has room for it
        if (bookmarkBuilder.getCurrentPositionValueLength() == bookmarkBuilder.getRestartPositionValueLength() + 2)
        {
            // The node number is written big-endian into the first two bytes. Example: node 3
            // gives 0x00 0x03 and node 258 gives 0x01 0x02. This happens only when the current
            // position is exactly two bytes longer than a restart position.
            currentPositionBytes[0] = (byte) ((nodeNumber >> 8) & 0xff);
            currentPositionBytes[1] = (byte) (nodeNumber >> 0 & 0xff);
        }

        if (bookmarType == BookmarType.HEAD_OF_LOG)
        {
            // The restart bytes are copied into the tail of the current position. The offset is
            // the length difference: 2 when the node prefix is present and 0 when the lengths are
            // equal, so the copy always ends at the array's last byte.
            System.arraycopy(logInfo.nextStartPosition.getBytes(),  0, currentPositionBytes,
                             bookmarkBuilder.getCurrentPositionValueLength() - bookmarkBuilder.getRestartPositionValueLength(),
                             bookmarkBuilder.getRestartPositionValueLength());
        }        
        
        CurrentPosition headOfLogCurrentPosition = new CurrentPosition(currentPositionBytes); 
        
        // build the bookmark
               
        JournalBookmark bookMark = null;
        Db2udbBookmarkBuilder builder = (Db2udbBookmarkBuilder) BookmarkBuilderProvider.getBuilder();                
        // The builder is fetched again and cast to the DB2 type, so a provider returning another
        // builder type causes a ClassCastException. For both bookmark types the restart position
        // is the log's next start position.
        bookMark =  JournalBookmark.buildBookmarkFromPositions(logInfo.nextStartPosition, 
                                                         builder.constructCommitPosition(logInfo.currentTimeValueSeconds, 
                                                                                         logInfo.currentTimeValueAccuracy, 
                                                              (short) nodeNumber, headOfLogCurrentPosition), headOfLogCurrentPosition);
        
        return bookMark;
    }

    /** Reads uptodate db2 log info for the database  .
     * */
    protected ReadLogInfoStruct queryDb2Log(int nodeNumber) throws SQLException, EnvironmentUserException
    {
        // Runs one native db2ReadLog query for a node and returns the parsed ReadLogInfoStruct. It
        // throws if the native call or the sqlca reports a failure.
        ByteBuffer cliConnectionHandles = null;
        ReadLogInfoStruct initialReadLogInfo = null; 
        try
        {
            // The cast requires the environment to be a TsUdbEnvironment; any other environment
            // type throws ClassCastException.
            long db2VersionNumber = ((TsUdbEnvironment)(TsEnvironment.getEnvironment())).getDatabaseVersion().getInternalNumber();

            // The end buffer is sized to a restart position and is filled by the DB2 bookmark
            // handler from the builder's maximum current position.
            ByteBuffer endLsnBuf = ByteBuffer.allocateDirect(BookmarkBuilderProvider.getBuilder().getRestartPositionValueLength());
            endLsnBuf.order(ByteOrder.nativeOrder());
            ((Db2udbBookmarkHandler) BookmarkHandlerProvider.getHandler()).getCurrentAsByteBuffer(BookmarkBuilderProvider.getBuilder().getMaximumCurrentPosition(), endLsnBuf);

            SqlcaStruct sqlca = new SqlcaStruct();
            initialReadLogInfo = ReadLogInfoStructFactory.createReadLogInfoStruct(db2VersionNumber);

            // The handles are opened per node and are released in finally.
            cliConnectionHandles = DB2NativeAPI.connect(customerDatabaseParams, nodeNumber);

            // Query the current log information without reading any log records
            long returnValue = DB2NativeAPI.db2ReadLog(db2VersionNumber,
                                                       3L,
                                                       null,
                                                       endLsnBuf,
                                                       null,
                                                       0, 
                                                       TsUdbEnvironment.getLogReadingFilterFlag(),
                                                       initialReadLogInfo.buffer,                     
                                                       sqlca.sqlcaBuffer);

            // The same acceptance rule as the other reads applies: return value 0 and SQL code 0
            // or 2654, otherwise the sqlca's exception is thrown.
            sqlca.initializeFromBuffer();
            if (returnValue != 0)
            {
                throw sqlca.getException();
            }
            else if (sqlca.getSqlCode() != 2654 && sqlca.getSqlCode() != 0)
            {
                throw sqlca.getException();
            }

            // The info struct is parsed only after both checks pass, with the node number supplied
            // for parsing.
            initialReadLogInfo.initializeFromBuffer(nodeNumber);
        }
        finally
        {
            if (cliConnectionHandles != null)
            {
                // Unlike the other readers here, this method does not catch a failing disconnect.
                // A disconnect error therefore propagates and can replace an exception thrown in
                // the try block.
                DB2NativeAPI.disconnect(cliConnectionHandles);
            }
        }
        return initialReadLogInfo;
    }

    /**
     * This is to check if a partition key is defined in a table
     */
    private boolean hasPartitionKey(String schemaName, String tableName, Connection dBConnection) throws SQLException
    {
        // Reports whether any column of the table has a non-zero PARTKEYSEQ in SYSCAT.COLUMNS. A
        // table with no rows gives false.
        boolean hasPartKey = false;

        PreparedStatement prepStmt = null;
        ResultSet rs = null;

        try
        {
            String checkPartKeySeqOnATableStmt = "SELECT PARTKEYSEQ FROM SYSCAT.COLUMNS WHERE TABSCHEMA = ? AND TABNAME = ?";

            prepStmt = dBConnection.prepareStatement(checkPartKeySeqOnATableStmt);
            prepStmt.setString(1, schemaName);
            prepStmt.setString(2, tableName);

            rs = prepStmt.executeQuery();

            while (rs.next())
            {
                // Example: PARTKEYSEQ values 0, 0, 1 set the flag on the third row, and the loop
                // stops there.
                hasPartKey = (rs.getInt(1) != 0);
                if (hasPartKey)
                {
                    break;
                }
            }

        }
        finally
        {
            // Unlike isDataCaptureOn, no commit is issued, so the caller's connection keeps its
            // open unit of work.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(prepStmt);
        }

        return hasPartKey;
    }

    /**
     * Update the table to add PartitionKey.
     */
    private void addPartitionKey(String schemaName, String tableName, String partitionKey, Connection dBConnection) throws SQLException
    {
        // Adds a hash partitioning key on one column. Example: key "PROP" on APP.TS_AUTH gives
        // ALTER TABLE, the escaped APP.TS_AUTH, then ADD PARTITIONING KEY("PROP") USING HASHING.
        // The key is quoted, so its case must match the column exactly. No query timeout is set
        // here and nothing is committed.
        Statement stmt = null;

        try
        {
            String fullTableName = "";
            if (schemaName.length() > 0)
            {
                fullTableName = DbUtils.escape(schemaName.trim(), customerDatabaseParams.getName()) + '.';
            }

            fullTableName = fullTableName + DbUtils.escape(tableName.trim(), customerDatabaseParams.getName());

            String strStmpt = "ALTER TABLE " + fullTableName + " ADD PARTITIONING KEY(\"" + partitionKey + "\") USING HASHING";

            stmt = dBConnection.createStatement();
            stmt.executeUpdate(strStmpt);
        }
        finally
        {
            DbUtils.closeStatement(stmt);
        }
    }

    /**
     * This is to check if the partition keys have been defined for the following tables.
     * We have to do this for partitioned database
     *  TS_AUTH (PROP)
     *  TS_BOOKMARK (SRCSYSID)
     *  TS_CONFAUD (CNFTIME)
     */
    private void checkPartitionKey(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException, SQLException
    {
        // Does nothing for a single-node instance; partitioning keys are checked only when the
        // configuration lists more than one node.
        HashMap<Integer, Db2NodeConfiguration> db2NodesCfg = Db2InstanceConfiguration.getDb2InstanceCfg(customerDatabaseParams).getNodesConfiguration();

        if (db2NodesCfg.size() > 1)
        {

            Connection dBConnection = null;

            try
            {
                // The connection is opened only for the multi-node case and is closed in finally.
                dBConnection = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(customerDatabaseParams, "PartionKey");

                String schema = customerDatabaseParams.getSchema();

                // Tables and keys are paired by array position: TS_AUTH with PROP, TS_BOOKMARK
                // with SRCSYSID and TS_CONFAUD with CNFTIME. The loop bound comes from
                // partitionKeys.
                String[] tableNames = new String[] { "TS_AUTH", "TS_BOOKMARK",  "TS_CONFAUD", "TS_DDLAUD" };
                String[] partitionKeys = new String[] { "PROP", "SRCSYSID", "CNFTIME" };

                // Now we check if each of these tables has a partition key. If not, add it.
                for (int i = 0; i < partitionKeys.length; i++)
                {
                    String tableName = tableNames[i];
                    String partitionKey = partitionKeys[i];
                    // A key is added only when the table has none, so running the check twice does
                    // not try to add a second key.
                    if (!hasPartitionKey(schema, tableName, dBConnection))
                    {
                        addPartitionKey(schema, tableName, partitionKey, dBConnection);
                    }
                }
            }
            finally
            {
                DbUtils.closeConnection(dBConnection);
            }
        }

    }

    /*
     * If the source journals changed:
     * 
     * 1. Rebuild the source journals from the DB2 node configuration
     * 2. Establish the start bookmark for every journal
     * 3. Clean up the old bookmarks if the bookmark format became incompatible
     * 4. Delete the staging store and transaction queue
     * 5. Check the partition keys for a partitioned database
     */
    public boolean validateInstanceConfiguration(MetadataModel metadataModel, CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException, AgentException, 
        SQLException, CdcBookmarkFormatException
    {
        // A null reason means the stored journals still match the instance, and the whole method
        // is skipped except the return.
        Db2udbBookmarkUtils.REASON reason = sourceJournalsChanged(metadataModel, customerDatabaseParams);

        if (reason != null)
        {
            SrcJournalModel srcJournalPersistance = metadataModel.getSrcJournalModel();
            ArrayList<SrcJournal> srcJournals = srcJournalPersistance.queryAll();            
            // The old journal count is taken before changeSrcJournals deletes the rows; reading it
            // afterwards would give the new count and change the cleanup decision below.
            int originalNumNodes = srcJournals.size();

            if (reason == Db2udbBookmarkUtils.REASON.PARTITIONS_CHANGED)
            {
                Trace.traceAlways("DB2 partitions changed.  Original number of partitions:" + originalNumNodes);
            }
            else if (reason == Db2udbBookmarkUtils.REASON.UPGRADE)
            {
                Trace.traceAlways("Source journals changed. Bookmarks format changed to compatible with previous format.");
            }
            else if (reason == Db2udbBookmarkUtils.REASON.UPGRADE_INCOMPATIBLE)
            {
                Trace.traceAlways("Source journals changed. Bookmarks format changed to incompatible with previous format.");
            }
            else
            {
                Trace.traceAlways("sourceJournalsChanged reason:" + reason);
            }

            // The journals are rebuilt for every non-null reason, including a compatible upgrade.
            changeSrcJournals(metadataModel);

            // Old bookmarks can't be used any more when their format is incompatible.
            if (originalNumNodes != 0 && reason == Db2udbBookmarkUtils.REASON.UPGRADE_INCOMPATIBLE)
            {
                
                // Old bookmarks are cleaned only when journals existed before and the reason is
                // UPGRADE_INCOMPATIBLE. A first-time setup with no stored journals, or a
                // compatible upgrade, keeps its bookmarks.
                Db2udbBookmarkUtils db2BookmarkUtils = new Db2udbBookmarkUtils();
                db2BookmarkUtils.cleanUpHistoryBookmarks(metadataModel);
                db2BookmarkUtils.cleanUpSubscriptionBookmarks(metadataModel, reason);
                
            }
            // The staging store and transaction queue are deleted for every non-null reason, after
            // the journal rows have been committed.
            ChangeLog.deleteStagingStoreAndTransQueue();
            checkPartitionKey(customerDatabaseParams);
        }
        
        // Returns true on every path that does not throw; failures are reported only through
        // exceptions.
        return true;
    }

    /**
     * Check if underlying Journals have re-arranged.
     *  1. if no. of nodes has changed
     *  2. if node ids in table are not the same as in the DB2 node configuration even though the number of nodes is the same
     *  3. if the start bookmarks need to be upgraded
     */
    public static Db2udbBookmarkUtils.REASON sourceJournalsChanged(MetadataModel mp, CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException, 
        CdcBookmarkFormatException
    {
        // Returns null when nothing changed. A node count differing from the journal-row count
        // gives PARTITIONS_CHANGED. Otherwise each journal is checked in stored order, and the
        // first missing node or upgradeable bookmark returns at once.
        Db2udbBookmarkUtils.REASON reason = null;
        SrcJournalModel srcJournalPersistance = mp.getSrcJournalModel();
        ArrayList<SrcJournal> srcJournals = srcJournalPersistance.queryAll();

        HashMap<Integer, Db2NodeConfiguration> db2NodesCfg = Db2InstanceConfiguration.getDb2InstanceCfg(customerDatabaseParams).getNodesConfiguration();
        // Example: three configured nodes and two stored journals give PARTITIONS_CHANGED without
        // inspecting any bookmark.
        if (db2NodesCfg.size() != srcJournals.size())
        {
            // different number of nodes
            reason = Db2udbBookmarkUtils.REASON.PARTITIONS_CHANGED;

        }
        else
        //no. of nodes is the same, check if the nodes id is the same.
        {
            for (SrcJournal currJournal : srcJournals)
            {

                // The journal's object id is narrowed to int and used as the key into the node
                // map.
                Db2NodeConfiguration nodeInFile = db2NodesCfg.get((int)(currJournal.getObjectId()));

                if (nodeInFile == null)
                {
                    // With equal counts, a journal whose node id is absent from the configuration
                    // still counts as a partition change. Example: stored nodes 0 and 1 against
                    // configured nodes 0 and 2 return PARTITIONS_CHANGED when journal 1 is
                    // reached.
                    return Db2udbBookmarkUtils.REASON.PARTITIONS_CHANGED;
                }
                // Here we will need to check if the bookmark needs conversion. 
                try
                {
                    // Bookmarks are checked only while every earlier journal's node was found. A
                    // missing node later in the list wins only if no earlier bookmark needed an
                    // upgrade.
                    if (JournalBookmark.needsUpgrade(currJournal.getStartBookmark()))
                    {
                        return Db2udbBookmarkUtils.REASON.UPGRADE;
                    }
                }
                catch(CdcBookmarkFormatException e)
                {
                    Trace.traceAlways(e);
                    // A bookmark that cannot be parsed is traced and reported as incompatible,
                    // which later leads validateInstanceConfiguration to clean up old bookmarks.
                    return Db2udbBookmarkUtils.REASON.UPGRADE_INCOMPATIBLE;
                }
            }
        }
        
        // Reached with null when the node sets match and no bookmark needs an upgrade, including
        // when there are no nodes and no stored journals.
        return reason;
    }

    /**
     * Update journal table.
     */
    private void changeSrcJournals(MetadataModel metadataModel) throws EnvironmentUserException
    {
        // Replaces all stored journal rows with one row per configured node. Each row's start
        // bookmark is set from the node's FIRST_ACTIVE_LOG position. The method commits the
        // metadata model only after every row has been inserted.
        ArrayList<SrcJournal> srcJournals = getSrcJournals(customerDatabaseParams);
        SrcJournalModel srcJournalPersistance = metadataModel.getSrcJournalModel();

        // Existing rows are deleted before any new row is built. If a later step throws, the
        // commit at the end is not reached.
        srcJournalPersistance.deleteAll();

        if (srcJournals.size() > 0)
        {

            try
            {

                for (SrcJournal newRow : srcJournals)
                {
                    Db2DatabaseConfigurationExtractor extractor = new Db2DatabaseConfigurationExtractor();
                    // Each node is checked separately for the archive setting that the extractor
                    // tests. The first node without it stops the rebuild with
                    // TsUdbEnvironment_LogRetainNotSet.
                    boolean isLogRetainRecovery = extractor.isDatabaseLogArchMeth1Set(customerDatabaseParams, (int)newRow.getObjectId());
                    if (isLogRetainRecovery)
                    {
                        // The per-node wait is turned off here; the method waits once after all
                        // inserts instead.
                        byte[] startBookmark = getLogBookMark((int)newRow.getObjectId(), BookmarType.FIRST_ACTIVE_LOG, false, false).getBytes();
                        newRow.setStartBookmark(startBookmark);
                        srcJournalPersistance.insert(newRow);
                    }
                    else
                    {
                        throw new EnvironmentUserException(new LocalizableString(ResourceKey.TsUdbEnvironment_LogRetainNotSet));
                    }
                }
                // The one-second wait runs once after every journal has its start bookmark.
                advanceDb2Log();
            }
            catch (SQLException e)
            {
                // A SQLException from a log read or the extractor is rethrown as an
                // EnvironmentUserException.
                throw new EnvironmentUserException(e);
            }
        }

        // The commit also runs when the configuration lists no nodes, which leaves the journal
        // table empty.
        metadataModel.commit();
    }

    /**
     * Returns all the source journal for the DB2 instance 
     */
    public ArrayList<SrcJournal> getSrcJournals(CustomerDatabaseParams customerDatabaseParams) throws EnvironmentUserException
    {
        // Builds one SrcJournal per configured node, with the node number as both object id and
        // name, and returns them sorted by object id.
        HashMap<Integer, Db2NodeConfiguration> db2NodesCfg = Db2InstanceConfiguration.getDb2InstanceCfg(customerDatabaseParams).getNodesConfiguration();
        ArrayList<SrcJournal> srcJournalsList = new ArrayList<SrcJournal>();

        int id = 0;

        for (Map.Entry<Integer, Db2NodeConfiguration> entry : db2NodesCfg.entrySet())
        {
        	Db2NodeConfiguration node = (entry.getValue());
            SrcJournal srcJournal = new SrcJournal();
            srcJournal.setObjectId(node.getNodeNumber());
            // Ids count from 0 in the map's iteration order and are assigned before the sort, so a
            // journal's id need not equal its index in the returned list.
            srcJournal.setId(id);
            srcJournal.setName(String.valueOf(node.getNodeNumber()));
            srcJournalsList.add(srcJournal);
            id++;
        }

        //To sort the srcJournals list based on the objectId
        Collections.sort(srcJournalsList, new Comparator<SrcJournal>()
        {
            @Override
            public int compare(SrcJournal object1, SrcJournal object2)
            {
                // Sorts ascending by node number. Example: nodes 2, 0 and 1 come back as 0, 1, 2.
                return (int) object1.getObjectId() - (int) object2.getObjectId();
            }
        });

        return srcJournalsList;
    }

    //--------------------------------------------------------------------------
    /** {@inheritDoc} */

    @Override
    public JournalBookmark getBookmark(Connection conn, SrcJournal journal, LatestBookmarkContext latestBookmarkContext) throws CdcException, SQLException
    {
        // Builds a HEAD_OF_LOG bookmark for a single journal, waiting one second after querying
        // the log. The connection argument is not used; the native read opens its own handles.
        return getLogBookMark((int)journal.getObjectId(), BookmarType.HEAD_OF_LOG, true, latestBookmarkContext.getEvent().isScheduledEnd());
    }    
    
    @Override
    public MultiJournalBookmark getStartBookMark(Connection conn, LatestBookmarkContext latestBookmarkContext) throws CdcException, SQLException
    {
        // Builds HEAD_OF_LOG bookmarks for all scraped journals with no wait at all, unlike
        // getFirstActiveLogBookmark, which waits once.
        return getLogBookmark(BookmarType.HEAD_OF_LOG, latestBookmarkContext.getEvent().isScheduledEnd(), false);
    }

    //--------------------------------------------------------------------------
    /** {@inheritDoc} */

    @Override
    public void setTableDataCaptureNoLogging(DbTableName[] fullTableNames, 
                     MultiJournalCurrentPosition logReaderResumePosition) throws CdcException, SQLException // Nothing to do here for Db2udb
    {

    }

    /**
     * Reads the log from the given start position until the first commit entry is found.
     */
    public CommitPosition getCommitPositionByLsn(int nodeNumber, RestartPosition startPosition) throws SQLException, Db2udbLogReadApiException, StopOnErrorException
    {
        
        // Reads the log block by block from startPosition on one node. The first valid commit
        // entry that the record reader finds is returned. If a read ends with code 2654 before any
        // commit entry is found, the method instead returns a commit position built from that
        // read's time value and the reader's last position.
        ByteBuffer cliConnectionHandles = null;

        CommitPosition commitPosition = null;
        try
        {
            BookmarkBuilder bmBuilder = BookmarkBuilderProvider.getBuilder();
            long db2VersionInternalNumber = TsEnvironment.getEnvironment().getDatabaseVersion().getInternalNumber();
            ReadLogInfoStruct readLogInfoStruct = ReadLogInfoStructFactory.createReadLogInfoStruct(db2VersionInternalNumber);
            SqlcaStruct sqlca = new SqlcaStruct();

            // The start buffer receives the caller's restart position through the DB2 bookmark
            // handler. It is refilled with each block's next start position as the loop goes on.
            ByteBuffer startLsnBuf = ByteBuffer.allocateDirect(bmBuilder.getRestartPositionValueLength());
            startLsnBuf.order(ByteOrder.nativeOrder());
            ((Db2udbBookmarkHandler) BookmarkHandlerProvider.getHandler()).getRestartAsByteBuffer(startPosition, startLsnBuf);
            
            ByteBuffer endLsnBuf = ByteBuffer.allocateDirect(bmBuilder.getRestartPositionValueLength());
            endLsnBuf.order(ByteOrder.nativeOrder());
            // The end buffer holds the builder's maximum restart position. The rewind at the top
            // of each pass resets the position that put left at the end.
            endLsnBuf.put(bmBuilder.getMaximumRestartPosition().getBytes());

            ByteBuffer logBuffer = ByteBuffer.allocateDirect(Db2udbLogReader.SIZEOF_LOG_BUFFER);
            logBuffer.order(ByteOrder.nativeOrder());

            boolean commitPositionFound = false;

            cliConnectionHandles = DB2NativeAPI.connect(customerDatabaseParams, nodeNumber);
            // A single record reader serves every block for this node, so its last position
            // follows the most recently read record.
            RecordReader recordReader = UdbRecordReaderFactory.createUdbRecordReader(null, null, null, true, nodeNumber, null);

            while (!commitPositionFound)
            {
                // Every buffer and struct is rewound before each native call, so the call and the
                // parsing start at offset 0 rather than where the previous pass stopped.
                startLsnBuf.rewind();
                endLsnBuf.rewind();
                readLogInfoStruct.rewind();
                logBuffer.rewind();
                sqlca.rewind();

                long returnValue = DB2NativeAPI.db2ReadLog(db2VersionInternalNumber,
                                                           1L, 
                                                           startLsnBuf,
                                                           endLsnBuf,
                                                           logBuffer,
                                                           Db2udbLogReader.SIZEOF_LOG_BUFFER,
                                                           TsUdbEnvironment.getLogReadingFilterFlag(),
                                                           readLogInfoStruct.buffer,                     
                                                           sqlca.sqlcaBuffer);

                // Same acceptance rule as the other reads: a non-zero return, or an SQL code other
                // than 0 and 2654, throws the sqlca's exception.
                sqlca.initializeFromBuffer();

                if (returnValue != 0)
                {
                    throw sqlca.getException();
                }
                else if (sqlca.getSqlCode() != 2654 && sqlca.getSqlCode() != 0)
                {
                    throw sqlca.getException();
                }

                readLogInfoStruct.initializeFromBuffer(nodeNumber);
                // The log buffer is rewound again after the call, so record parsing starts at its
                // first byte.
                logBuffer.rewind();

                for (int i = 0; i < readLogInfoStruct.logRecsWritten; i++)
                {
                    // The reader is called once per record that the read reported. The loop breaks
                    // at the first valid commit position, leaving any later records in the block
                    // unread.
                    commitPosition = recordReader.getCommitEntryPosition(logBuffer);

                    if (commitPosition.isValid())
                    {
                        // we found any commit position
                        commitPositionFound = true;
                        Trace.traceAlways("Commit entry log position found: " + recordReader.getLastPosition());
                        break;
                    }
                }

                //this is the case where all the records read are non commit entries (ie Updates)
                if (sqlca.getSqlCode() == 2654 && !commitPositionFound)
                {
                    // When a block ends with code 2654 and holds no commit entry, a commit
                    // position is built from that read's time value and accuracy, the node and the
                    // last record position, which ends the loop. In every other case the next
                    // block starts at the read's next start position.
                    Db2udbBookmarkBuilder builder = (Db2udbBookmarkBuilder) BookmarkBuilderProvider.getBuilder();
                    commitPosition =  builder.constructCommitPosition(readLogInfoStruct.currentTimeValueSeconds, 
                                                                                   readLogInfoStruct.currentTimeValueAccuracy, 
                                                                                   (short) nodeNumber, recordReader.getLastPosition());                    
                    commitPositionFound = true;
                    Trace.traceAlways("Commit entry log position constructed : " + commitPosition);
                }
                else
                {
                    // prepare to read the next block
                    ((Db2udbBookmarkHandler) BookmarkHandlerProvider.getHandler()).getRestartAsByteBuffer(readLogInfoStruct.nextStartPosition, startLsnBuf);
                }
            }
        }
        finally
        {
            // A failing disconnect is only traced, so the found position or the original exception
            // is kept.
            if (cliConnectionHandles != null)
            {
                try
                {
                    DB2NativeAPI.disconnect(cliConnectionHandles);
                }
                catch(SQLException e)
                {
                    Trace.trace(e);
                }

            }
        }

        // The value is either a valid commit entry from the log or one built at the 2654 stop.
        return commitPosition;

    }
    /**
     * This method is used to find the commit position in the log 
     * whose commit VTS equals the given commit VTS.
     */
    public CommitPosition getCommitPositionBySpecificVts(int nodeNumber, 
                                                         RestartPosition startPosition,
                                                         CommitPosition commitPositionWithVts) 
                                                         throws SQLException, 
                                                                Db2udbLogReadApiException, 
                                                                StopOnErrorException 
    {
        
        // Scans the log from startPosition for the commit entry whose VTS equals
        // commitPositionWithVts, comparing each commit entry it meets. An exact match returns a
        // commit made from that record's position. Otherwise, at the first later commit or at the
        // 2654 stop, the method falls back to the last non-commit record, then to the last earlier
        // commit. It returns null when neither was seen.
        ByteBuffer cliConnectionHandles = null;
        CommitPosition commitPosition = null;
        // Holds the most recent record that was not a valid commit entry. It spans blocks, so a
        // fallback can point into an earlier block.
        CurrentPosition lastNonCommitLogEntryCurrentPosition = null;
        // Holds the most recent commit entry that precedes the target VTS.
        CurrentPosition prevCommitLogEntyrCurrentPosition = null;
        try
        {
            BookmarkBuilder bmBuilder = BookmarkBuilderProvider.getBuilder();
            long db2VersionInternalNumber = 
                TsEnvironment.getEnvironment().getDatabaseVersion()
                                              .getInternalNumber();
            ReadLogInfoStruct readLogInfoStruct = 
                ReadLogInfoStructFactory.createReadLogInfoStruct(db2VersionInternalNumber);
            SqlcaStruct sqlca = new SqlcaStruct();

            ByteBuffer startLsnBuf = 
                ByteBuffer.allocateDirect(bmBuilder.getRestartPositionValueLength());
            startLsnBuf.order(ByteOrder.nativeOrder());
            ((Db2udbBookmarkHandler) BookmarkHandlerProvider.getHandler()).getRestartAsByteBuffer(startPosition,
                                                                                                  startLsnBuf);
            
            ByteBuffer endLsnBuf = 
                ByteBuffer.allocateDirect(bmBuilder.getRestartPositionValueLength());
            endLsnBuf.order(ByteOrder.nativeOrder());
            endLsnBuf.put(bmBuilder.getMaximumRestartPosition().getBytes());

            ByteBuffer logBuffer = 
                ByteBuffer.allocateDirect(Db2udbLogReader.SIZEOF_LOG_BUFFER);
            logBuffer.order(ByteOrder.nativeOrder());

            boolean commitPositionFound = false;

            cliConnectionHandles = 
                DB2NativeAPI.connect(customerDatabaseParams, nodeNumber);
            RecordReader recordReader = 
                UdbRecordReaderFactory.createUdbRecordReader(null, null, 
                                                             null, true, 
                                                             nodeNumber, 
                                                             null);
            // The builder turns saved current positions into commit positions for both the exact
            // match and the fallbacks.
            Db2udbBookmarkBuilder bookmarkBuilder = 
                (Db2udbBookmarkBuilder)BookmarkBuilderProvider.getBuilder();
            // Each pass reads one block using the same buffer rewinds and acceptance rule as
            // getCommitPositionByLsn.
            while (!commitPositionFound)
            {
                startLsnBuf.rewind();
                endLsnBuf.rewind();
                readLogInfoStruct.rewind();
                logBuffer.rewind();
                sqlca.rewind();

                long returnValue = 
                    DB2NativeAPI.db2ReadLog(db2VersionInternalNumber,
                                            1L,
                                            startLsnBuf,
                                            endLsnBuf,
                                            logBuffer,
                                            Db2udbLogReader.SIZEOF_LOG_BUFFER,
                                            TsUdbEnvironment.getLogReadingFilterFlag(),
                                            readLogInfoStruct.buffer,                     
                                            sqlca.sqlcaBuffer);

                sqlca.initializeFromBuffer();

                if (returnValue != 0)
                {
                    throw sqlca.getException();
                }
                else if (sqlca.getSqlCode() != 2654 && sqlca.getSqlCode() != 0)
                {
                    throw sqlca.getException();
                }

                readLogInfoStruct.initializeFromBuffer(nodeNumber);
                logBuffer.rewind();

                for (int i = 0; i < readLogInfoStruct.logRecsWritten; i++)
                {
                    // The reader is called once per record that the read reported; invalid results
                    // mark records that are not commit entries.
                    commitPosition = 
                            recordReader.getCommitPositionWithVts(logBuffer);

                    if (commitPosition.isValid())
                    {
                        // The comparisons run in a fixed order: equal first, then before, then
                        // after. Any earlier commit overwrites the saved previous commit, so the
                        // last one before the target is kept.
                        if(commitPosition.equals(commitPositionWithVts)) 
                        {
                             commitPosition = 
                                     bookmarkBuilder.createCommitFromCurrent(recordReader.getLastPosition());
                            // we found commit position we are looking for 
                            commitPositionFound = true;
                            Trace.traceAlways("Commit entry log position found: " + 
                                              recordReader.getLastPosition());
                            break;
                        }
                        else if(commitPosition.isBefore(commitPositionWithVts))
                        {
                            // commit position that we found is just before
                            // our commit position which we are looking for.
                            // Store it and find the first commit position 
                            // that is after the commit position we are looking for.
                            
                            prevCommitLogEntyrCurrentPosition = 
                                    new CurrentPosition(recordReader.getLastPosition().getBytes());
                        }
                        else if(commitPosition.isAfter(commitPositionWithVts))
                        {
                            // Since we found the position that is after the commit position
                            // we looking for now set the commit posiotion to be either last 
                            // non commit log entry position  or the commit position that is 
                            // just before the commit position we are looking for.
                            if(lastNonCommitLogEntryCurrentPosition != null)
                            {
                                 // The non-commit record takes precedence over the earlier commit
                                 // even when the commit came later. Example: A non-commit, B
                                 // commit before the target, C commit after the target; at C the
                                 // result is built from A.
                                 commitPosition = 
                                     bookmarkBuilder.createCommitFromCurrent(lastNonCommitLogEntryCurrentPosition);
                            }
                            else if(prevCommitLogEntyrCurrentPosition != null)
                            {
                                commitPosition = 
                                        bookmarkBuilder.createCommitFromCurrent(prevCommitLogEntyrCurrentPosition);
                            }
                            else
                            {
                                // With no record saved before the first later commit, the method
                                // returns null rather than throwing.
                                commitPosition = null;
                            }
                            
                            // Stopping at the first later commit means the rest of the log is not
                            // searched for an exact match.
                            commitPositionFound = true;
                            Trace.traceAlways("Couldn't find commit entry with specific VTS : " + 
                                              commitPositionWithVts);
                            Trace.traceAlways("Set commit position to : " + 
                                              commitPosition);
                            break;
                        }
                    }
                    else
                    {
                        // Store it so that we will use it in case we couldn't 
                        // find the, commit entry with the same VTS.
                        lastNonCommitLogEntryCurrentPosition = 
                                new CurrentPosition(recordReader.getLastPosition().getBytes());
                    }
                }
                // we didn't find the commit entry with commit vts and
                // reached the end of the log
                if (sqlca.getSqlCode() == 2654 && !commitPositionFound)
                {
                    // At the 2654 stop without a match, the same fallback order applies as for a
                    // later commit: last non-commit record, then last earlier commit, then null.
                    if(lastNonCommitLogEntryCurrentPosition != null)
                    {
                        commitPosition = 
                                bookmarkBuilder.createCommitFromCurrent(lastNonCommitLogEntryCurrentPosition);
                    }
                    else if(prevCommitLogEntyrCurrentPosition != null)
                    {
                        commitPosition = 
                                bookmarkBuilder.createCommitFromCurrent(prevCommitLogEntyrCurrentPosition);
                    }
                    else
                    {
                        commitPosition = null;
                    }
                    commitPositionFound = true;
                    Trace.traceAlways("Reached head of log. " +
                                      "Couldn't find commit entry with specific VTS : " + 
                                      commitPositionWithVts);
                    Trace.traceAlways("Set commit position to : " + 
                                      commitPosition);
                    // The break exits the loop directly, so the next-block branch below runs only
                    // when the scan must continue.
                    break;
                }
                else
                {
                    // prepare to read the next block
                    ((Db2udbBookmarkHandler) BookmarkHandlerProvider.getHandler()).getRestartAsByteBuffer(readLogInfoStruct.nextStartPosition,
                                                                                                          startLsnBuf);
                }
            }
        }
        finally
        {
            if (cliConnectionHandles != null)
            {
                try
                {
                    DB2NativeAPI.disconnect(cliConnectionHandles);
                }
                catch(SQLException e)
                {
                    Trace.trace(e);
                }

            }
        }

        // Callers must handle null, which is returned when no usable record came before the stop.
        return commitPosition;

    }
    
    /**<BR>
     * <PRE>
     * Checks whether data capture is on for a schema
     * </PRE>
     *
     *
     * @param schemaName - name of the schema
     * @param dBConnection - JDBC Connection for the customer database
     *
     * @return isCaptureOn - true if Data capture is on for the schema, false - otherwise
     *
     **/
    public static boolean isDataCaptureOnSchema(String schemaName, Connection dBConnection) throws SQLException
    {
        // Stays false when SYSCAT.SCHEMATA has no row for the schema, so an unknown schema reads
        // as capture off.
        boolean isCaptureOn = false;

        PreparedStatement prepStmt = null;
        ResultSet rs = null;

        try
        {
            // SCHEMANAME is matched exactly as given, with no trimming or escaping.
            String checkDataCaptureFlagOnATableStmt = "SELECT DATACAPTURE FROM SYSCAT.SCHEMATA WHERE SCHEMANAME = ? ";

            prepStmt = dBConnection.prepareStatement(checkDataCaptureFlagOnATableStmt);

            prepStmt.setString(1, schemaName);
            rs = prepStmt.executeQuery();

            if (rs.next())
            {
                // Any value other than "N", compared ignoring case, counts as on, the same rule as
                // the table-level check.
                isCaptureOn = !rs.getString(1).equalsIgnoreCase("N");
            }
        }
        finally
        {
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(prepStmt);
            // The commit in finally ends the catalog read's unit of work on the caller's
            // connection and also commits anything pending there, even when the query threw.
            dBConnection.commit();
        }

        return isCaptureOn;
    }
}
