/*
 * Manages Informix capture settings and starting log positions for a subscription.
 * setTableDataCapture turns full row logging on or off for one table through a sysCDC connection.
 * That connection is opened lazily and cached in a field until releaseDataCaptureResources closes
 * it. getBookmark reads the current logical log and may force a log switch. It then estimates an
 * LSN from the log id and used pages, and pairs it with a restart position taken from the oldest
 * open transaction. setTableDataCaptureNoLogging does nothing here.
 */
package com.galtetix.ts.scrapers.informixscraper;

import com.galtetix.common.util.Utils;
import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.event.EventType;
import com.galtetix.ts.eventlog.EventLogger;
import com.galtetix.ts.i18n.CdcException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.metadata.generated.SrcJournal;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.LatestBookmarkContext;
import com.galtetix.ts.scrapers.LogConfig;
import com.galtetix.ts.scrapers.MultiJournalCurrentPosition;
import com.galtetix.ts.scrapers.bookmark.builders.InformixBookmarkBuilder;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.DbTableName;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class InformixLogConfig extends LogConfig{
    /**
     * Opened on the first setTableDataCapture call and reused for later tables; only
     * releaseDataCaptureResources closes it and sets it back to null.
     */
    private Connection sysCDCConnection = null;
    //default number of used pages in the current log that triggers a log switch
    private long numPagesToSwitchLog = 200;

    public InformixLogConfig(String inSubName, CustomerDatabaseParams customerDatabaseParams){
        super(inSubName, customerDatabaseParams);
        // The configured page count replaces the 200-page default before any bookmark is read.
        numPagesToSwitchLog = TsProperties.getLogApiSwitchLogNumPages();
    }

    @Override
    public void setTableDataCapture(String schemaName, String tableName, boolean captureOn) throws SQLException, EnvironmentUserException, CdcException {
        CallableStatement cstmt = null;
        ResultSet rs = null;
        int returnCode;
        final int FULL_ROW_LOGGING_ON = 1;
        final int LOG_ONLY_USER_CHANGES = 0;
        // The value 1 is sent when capture is turned on and 0 when it is off; it becomes the
        // second argument of cdc_set_fullrowlogging.
        int mode = captureOn ? FULL_ROW_LOGGING_ON : LOG_ONLY_USER_CHANGES;
        EventType event;

        // Leave the table logging property untouched unless altering it is allowed.
        if (!TsProperties.isTsAllowedToAlterTableDataCaptureFlag() ) {
            // Returning here also skips the event log entry and the trace below.
            return;
        }


        if (captureOn) {
            event = EventType.I_TABLE_DATA_CAPT_TURNED_ON;
        } else {
            event = EventType.I_TABLE_DATA_CAPT_TURNED_OFF;
        }

        String dbName = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getName();
        // Builds database:schema.table; for example, database db1, schema owner and table orders
        // give db1:owner.orders, which is passed as the function's first argument.
        String fullTableName = dbName + ":" + schemaName + "." + tableName;

        if (sysCDCConnection == null) {
            sysCDCConnection = InformixUtility.getSysCDCConnection();
        }

        try {
            // When no sysCDC connection could be obtained, the call is skipped, yet the turned-on
            // or turned-off event below is still logged.
            if (sysCDCConnection != null) {
                cstmt = sysCDCConnection.prepareCall("execute function informix.cdc_set_fullrowlogging(?,?)");
                cstmt.setString(1, fullTableName);
                cstmt.setInt(2, mode);
                rs = cstmt.executeQuery();
                // The boolean from next() is not checked; with no row, getInt fails with
                // SQLException, which the catch turns into the generic failure message.
                rs.next();
                returnCode = rs.getInt(1);
                // Zero succeeds, and -83705 is also accepted, but only when turning capture off.
                // For example, -83705 with captureOn false passes, the same code with captureOn
                // true throws, and any other non-zero code throws either way.
                if((returnCode != -83705 || captureOn) && returnCode != 0){
                    throw new EnvironmentUserException(new LocalizableString(
                            ResourceKey.InformixReader_FailedToSetFullRowLogging2,
                            new String[]{fullTableName, String.valueOf(returnCode), TransformationServerProduct.getProductName()}));
                }
            }
        } catch (SQLException e) {
            // Driver errors from preparing or running the call are reported with the product name
            // and the driver message, keeping the SQLException as the cause.
            throw new EnvironmentUserException(new LocalizableString(ResourceKey.InformixReader_FailedToSetFullRowLogging,
                    new String[]{TransformationServerProduct.getProductName()}, TSUtils.getLocalizableExceptionMessage(e)), e);
        }
        finally{
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(cstmt);
        }

        // Reached after a zero or accepted result, or when no connection was available.
        EventLogger.logSourceEvent(event, new Object[]{fullTableName, TransformationServerProduct.getProductName()}, null, subName, this.getClass());
        if (Trace.isOn()) {
            Trace.trace("InformixLogConfig - setFullRowLogging alterTableDataCaptureFlag. captureOn=" + captureOn + ", mode=" + mode + ", Table=" + fullTableName);
        }
    }

    @Override
    public JournalBookmark getBookmark(Connection dbConnection, SrcJournal journal, LatestBookmarkContext latestBookmarkContext)
            throws SQLException, EnvironmentUserException {
        // Three statements are prepared together: one reads the current log's unique id with its
        // used and total pages, one calls the admin task that forces a log switch, and one finds
        // the lowest log id in which a still-open transaction began.
        String sql = "select uniqid, used, size from sysmaster:informix.syslogs where is_current=1";
        String sql2 = "execute function sysadmin:informix.task(?,?)";
        String sql3 = "select min(tx_logbeg) from sysmaster:informix.systrans where tx_logbeg > 0";
        int uniqid = 0;
        int used = 0;
        long LSN = 0;
        boolean switchLog = false;
        int no_retries =0;
        int size = 0;
        Statement stmt = null;
        PreparedStatement pstmt = null;
        PreparedStatement pstmt3 = null;
        CallableStatement cstmt = null;
        ResultSet rs = null;
        try {
            pstmt = dbConnection.prepareStatement(sql);
            pstmt3 = dbConnection.prepareStatement(sql3);
            cstmt = dbConnection.prepareCall(sql2);
            rs = pstmt.executeQuery();
        }
        catch (SQLException e) {
            // A failure while closing is swallowed and only the original SQL error is traced, so
            // the privilege error below is still thrown.
            try {
                DbUtils.closeResultSet(rs);
                DbUtils.closeStatement(pstmt);
                DbUtils.closeStatement(pstmt3);
                DbUtils.closeStatement(cstmt);
            } catch (final Throwable t) {
                Trace.traceAlways(e);
            }
            throw new EnvironmentUserException(new LocalizableString(
                    ResourceKey.InformixReader_CheckUserPrivilege,
                    new String[]{TransformationServerProduct.getProductName()}, TSUtils.getLocalizableExceptionMessage(e)), e);
        }
        try {
            // If no row comes back, uniqid, used and size all stay 0; then used == size holds and
            // a switch is forced.
            if (rs.next()) {
                uniqid = rs.getInt(1);
                used  = rs.getInt(2);
                size = rs.getInt(3);
            }
            rs.close();

            //used is in pages. Trigger a log switch when the used space is above the threshold,
            //the current log is full, or at least a fifth of it is used.
            if (used > numPagesToSwitchLog || used == size || (size/(size - used) >= 5)) // force a switch to a new log file
                switchLog = true;

            // used == size is tested before the division, so size - used is never zero there. With
            // the 200-page default and size 1000, used 250 switches and used 150 does not
            // (1000/850 = 1). With size 100, used 80 switches (100/20 = 5) and used 70 does not
            // (100/30 = 3).
            while (switchLog) {
                try {
                    cstmt.setString(1,"ONMODE");
                    cstmt.setString(2,"l");
                    cstmt.executeQuery();
                    switchLog = false;
                    rs = pstmt.executeQuery();
                    if (rs.next()) {
                        uniqid = rs.getInt(1);
                        used  = rs.getInt(2);
                    }
                }
                catch (SQLException e1) {
                    // Each failure sleeps one second. Failures while the counter is 0 to 9 retry,
                    // so at most 11 attempts run before the last SQLException is rethrown. After a
                    // switch succeeds, only uniqid and used are re-read; size keeps its first
                    // value.
                    Thread.sleep(1000);
                    if (no_retries++ < 10)
                        switchLog = true;
                    else {
                        switchLog = false;
                        throw e1;
                    }
                }
            }
            rs.close();
            //Since the conversion from page number to LSN value is an estimation
            //     lsn =  ( ( uniqid * 2^32 ) + (pagnum * phsize) + pghsize + rec_adr )
            //     phsize = 4kB which is the default page size
            //     pghsize = 24 Bytes is the page header size
            //     rec_adr = start of each ongoing transactions in the page
            used = used * 4096 + 24;
            // Example: uniqid 5 and 10 used pages give used = 10*4096 + 24 = 40984 and LSN =
            // 5*4294967296 + 40984 = 21474877464. The log id fills the upper 32 bits and the byte
            // offset fills the lower ones.
            LSN = (4294967296L * uniqid + used);

            stmt = dbConnection.createStatement();
            // Runs after the LSN is fixed, and the commit ends the connection's current
            // transaction before the open-transaction query is run.
            stmt.execute("create temp table dmtmp(a int)");
            stmt.execute("drop table dmtmp");
            dbConnection.commit();

            int uniqid_ealiest = 0;
            long LSN_ealiest = 0;
            rs = pstmt3.executeQuery();
            // min() over no rows still yields one row holding SQL NULL, which getInt reads as 0,
            // so the inner else branch usually covers the case with no open transaction.
            if (rs.next()) {
                uniqid_ealiest = rs.getInt(1);
                if (uniqid_ealiest > 0) {
                    Trace.traceAlways("Earliest open transaction started in log " + uniqid_ealiest);
                    // Restart points to offset 0 of the log where the oldest open transaction
                    // began. For example, log 3 gives 3*4294967296 = 12884901888, which lies at or
                    // before that transaction's start.
                    LSN_ealiest = 4294967296L * uniqid_ealiest;
                }
                else {
                    Trace.traceAlways("There is no open transaction.");
                    // With no open transaction, the restart position equals the current position.
                    LSN_ealiest = LSN;
                }
            }
            else {
                Trace.traceAlways("There is no open transaction.");
                LSN_ealiest = LSN;
            }
            // The current and commit positions share this one byte array; the restart position
            // gets its own.
            byte[] positionBytes = InformixBookmarkBuilder.constructPosition(LSN);
            CurrentPosition currentPosition = new CurrentPosition(positionBytes);
            RestartPosition restartPosition = new RestartPosition(InformixBookmarkBuilder.constructPosition(LSN_ealiest));
            CommitPosition commitPosition = new CommitPosition(positionBytes);
            JournalBookmark startBookmark = JournalBookmark.buildBookmarkFromPositions(restartPosition, commitPosition, currentPosition);
            String message = "InformixLogConfig getStartBookMark - LSN=" + LSN + " positionBytes= " + Utils.hex(positionBytes) +" restartPosition="
                    + Utils.hex(startBookmark.getRestartPosition().getBytes());
            Trace.traceAlways(message);
            return startBookmark;
        }
        catch (RuntimeException e) {
            // Runtime exceptions pass through unwrapped. Checked ones, including the last
            // SQLException from the switch loop or an interrupted sleep, become
            // EnvironmentUserException.
            throw e;
        }
        catch (Exception e) {
            Trace.traceAlways("Error Getting getStartBookMark", e);
            throw new EnvironmentUserException(e);
        }
        finally{
            // rs was reassigned, so this closes whichever result set was opened last, normally the
            // one from the open-transaction query.
            DbUtils.closeResultSet(rs);
            DbUtils.closeStatement(pstmt);
            DbUtils.closeStatement(pstmt3);
            DbUtils.closeStatement(cstmt);
            DbUtils.closeStatement(stmt);
        }
    }

    /**
     * Does nothing for Informix; full row logging is set per table in setTableDataCapture.
     * @param fullTableNames defines the list of full table names on which full row logging should be activated
     * @param logReaderResumePosition the log reader resume position
     */
    @Override
    public void setTableDataCaptureNoLogging(DbTableName[] fullTableNames,
                                             MultiJournalCurrentPosition logReaderResumePosition) throws CdcException, SQLException {
        // This is no-op with Informix
    }

    /**
     *  Release the connection to sysCDC.
     */
    @Override
    public void releaseDataCaptureResources(){
        // A close failure is only traced; the field is cleared anyway, so the next
        // setTableDataCapture opens a new connection.
        if(sysCDCConnection != null){
            try {
                sysCDCConnection.close();
            } catch (SQLException e) {
                Trace.traceAlways(e);
            }
            sysCDCConnection = null;
        }
        super.releaseDataCaptureResources();
    }
}
