/*
 * Supplies the Informix side of log-capture configuration: it turns per-table full-row logging on
 * or off, builds the starting bookmark for the log reader, and releases resources.
 * setTableDataCapture opens a separate CDC connection on first use and keeps it in
 * sysCDCConnection for later calls, until releaseDataCaptureResources closes it. getBookmark works
 * only on the connection it is given: it reads the current log, may force a log switch, and turns
 * the result into current, commit and restart positions.
 */
package com.galtetix.ts.scrapers.informixscraper;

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

/**
 * Log capture configuration for Informix.
 */
public class InformixLogConfig extends LogConfig {
	// Connection to the main database
	private Connection sysCDCConnection = null;
	/**
	 * Threshold of used pages in the current log above which getBookmark forces a log switch; the
	 * constructor replaces this default with a configured value.
	 */
	private long numPagesToSwitchLog = 200;

	/**
	 * constructor.
	 * 
	 * @param inSubName
	 *            Subscription name.
	 * @param customerDatabaseParams
	 *            Information and credentials of the database to be captured.
	 */
	public InformixLogConfig(String inSubName, CustomerDatabaseParams customerDatabaseParams) {
		super(inSubName, customerDatabaseParams);
		numPagesToSwitchLog = TsProperties.getLogApiSwitchLogNumPages();
	}
	
	/**
	 * Enable/Disable table logging.
	 * 
	 * @param schemaName
	 *            - table schema.
	 * @param tableName
	 *            - table name.
	 * @param captureOn
	 *            - true - enable; false - disable.
	 * 
	 * @throws SQLException
	 *             db exception.
	 * @throws EnvironmentUserException
	 *             Exception.
	 * @throws CdcException
	 *             CDC exception.
	 */
	@Override
	public void setTableDataCapture(String schemaName, String tableName, boolean captureOn) throws SQLException, EnvironmentUserException, CdcException {
		

		CallableStatement cstmt = null;
		ResultSet rs = null;
		int mode = captureOn ? 1 : 0;

		// When the property forbids changing the flag, the method returns before any database call
		// or event is logged.
		if (!TsProperties.isTsAllowedToAlterTableDataCaptureFlag()) {
			return;
		}

		EventType event;
		if (captureOn) {
			event = EventType.I_TABLE_DATA_CAPT_TURNED_ON;
		} else {
			event = EventType.I_TABLE_DATA_CAPT_TURNED_OFF;
		}

		String dbName = MetadataManager.getMetadataManager().getCustomerDatabaseParams().getName();
		String fullTableName = dbName + ":" + schemaName + "." + tableName;

		// The connection is opened lazily and reused across calls; if none can be obtained, the
		// SQL is skipped but the event is still logged below.
		if (sysCDCConnection == null) {
			sysCDCConnection = InformixUtility.getSysCDCConnection();
		}

		try {
			if (sysCDCConnection != null) {
				cstmt = sysCDCConnection.prepareCall("execute function informix.cdc_set_fullrowlogging(?,?)");
				cstmt.setString(1, fullTableName);
				cstmt.setInt(2, mode);
				rs = cstmt.executeQuery();
				rs.next();
				int returnCode = rs.getInt(1);
				// A nonzero return code is an error, except -83705 when disabling: with mode 0 and
				// -83705 the first test is false and nothing is thrown, while with mode 1 the same
				// code throws.
				if (returnCode != -83705 || captureOn) {
					if (returnCode != 0)
						throw new EnvironmentUserException(new LocalizableString(ResourceKey.InformixReader_FailedToSetFullRowLogging2, new String[] { fullTableName, String.valueOf(returnCode),
								TransformationServerProduct.getProductName() }));
				}
			}
		} catch (SQLException e) {
	 		throw new EnvironmentUserException(new LocalizableString(ResourceKey.InformixReader_FailedToSetFullRowLogging, new String[] { TransformationServerProduct.getProductName() }, TSUtils
					.getLocalizableExceptionMessage(e)), e);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(cstmt);
		}
		EventLogger.logSourceEvent(event, new Object[] { fullTableName, TransformationServerProduct.getProductName() }, null, subName, getClass());	

		if (Trace.isOn()) {
			Trace.trace("InformixLogConfig - setFullRowLogging alterTableDataCaptureFlag. captureOn=" + captureOn + ", mode=" + mode + ", Table=" + fullTableName);
		}
	}

	/**
	 * Intentionally empty: nothing needs to be done here for Informix.
	 */
	@Override
	public void setTableDataCaptureNoLogging(DbTableName[] fullTableNames, MultiJournalCurrentPosition logReaderResumePosition) throws CdcException, SQLException {
	}

	/**
	 * Get start book mark.
	 * 
	 * @throws EnvironmentUserException
	 *             Database error.
	 * @throws SQLException
	 *             DB exception.
	 */
	@Override
	public JournalBookmark getBookmark(Connection dbConnection, SrcJournal journal, boolean readOnlyTransaction, boolean isScheduledEnd) throws SQLException, EnvironmentUserException {
		// All three statements are prepared up front so that a privilege problem shows up at once,
		// in the catch below, which closes whatever was opened.
		String sql = "select uniqid, used, size from sysmaster:informix.syslogs where is_current=1";
		String sql2 = "execute function sysadmin:informix.task(?,?)";
		String sql3 = "select min(tx_logbeg) from sysmaster:informix.systrans where tx_logbeg > 0";

		int uniqid = 0, used = 0;
		long LSN = 0;
		boolean switchLog = false;
		int no_retries = 0,size=0;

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
		} catch (SQLException e) {
			try {
				DbUtils.closeResultSet(rs);
				DbUtils.closeStatement(pstmt);
				DbUtils.closeStatement(pstmt3);
				DbUtils.closeStatement(cstmt);
			} catch (Throwable t1) {
				Trace.traceAlways(e);
			}
	 		throw new EnvironmentUserException(new LocalizableString(ResourceKey.InformixReader_CheckUserPrivilege, new String[] { TransformationServerProduct.getProductName() }, TSUtils
					.getLocalizableExceptionMessage(e)), e);
		}
		
		try {
			// If no current-log row comes back, uniqid, used and size stay 0, so used==size holds
			// and a switch is forced.
			if (rs.next()) {
				uniqid = rs.getInt(1);
				used = rs.getInt(2);
				size = rs.getInt(3);
			}
			rs.close();
			
			
			// used==size is tested before the division, and || short-circuits, so size-used is
			// never zero there. Example: size=1000, used=850 gives 1000/150=6, so the log is
			// switched; used=100 gives 1000/900=1, so it is not (unless used exceeds the
			// threshold).
			if ( used > numPagesToSwitchLog || used==size || size/(size-used) >= 5) {
				switchLog=true;
			}
			
			while (switchLog) {
				try {
					cstmt.setString(1, "ONMODE");
					cstmt.setString(2, "l");
					cstmt.executeQuery();
					switchLog = false;

					rs = pstmt.executeQuery();
					if (rs.next()) {
						uniqid = rs.getInt(1);
						used = rs.getInt(2);
					}
				} catch (SQLException e) {
					Thread.sleep(1000);
					// Each failure waits one second; no_retries counts 0 through 9 before it fails
					// the test, so there are up to 11 attempts before the last SQLException is
					// rethrown and wrapped by the outer catch.
					if (no_retries++ < 10) {
						switchLog = true;
						continue;
					}
					switchLog = false;
					throw e;
				}
			}
			rs.close();
			// The page count becomes a byte offset. Example: uniqid=5, used=10 gives
			// used=10*4096+24=40984 and LSN=5*4294967296+40984=21474877464.
			used = used * 4096 + 24;

			// LSN is broken into 2 parts, the first 4 bytes represent
			// uniqid and
			// the last 4 bytes represent sequence number.
			LSN = (4294967296L * uniqid) + used;

			// create and drop a table to ensure
			// a checkpoint record is written to the logs.
			stmt = dbConnection.createStatement();
			stmt.execute("create temp table dmtmp(a int)");
			stmt.execute("drop table dmtmp");

			dbConnection.commit();

			int uniqid_ealiest = 0;
			long LSN_ealiest = 0;

			// The restart position starts at the beginning (offset 0) of the log holding the
			// oldest open transaction, e.g. uniqid_ealiest=7 gives 7*4294967296, so reading again
			// from there covers that transaction's changes. Without open transactions it equals
			// the current LSN.
			rs = pstmt3.executeQuery();
			if (rs.next()) {
				uniqid_ealiest = rs.getInt(1);

				if (uniqid_ealiest > 0) {
					Trace.traceAlways("Earliest open transaction started in log " + uniqid_ealiest);
					LSN_ealiest = ((long)4294967296L) * uniqid_ealiest;
				} else {
					Trace.traceAlways("There is no open transaction.");
					LSN_ealiest = LSN;
				}

			} else {
				Trace.traceAlways("There is no open transaction.");
				LSN_ealiest = LSN;
			}
			// Current and commit positions share the same bytes, so a fresh bookmark has nothing
			// committed beyond the current point; only the restart position can lie earlier.
			byte[] positionBytes = InformixBookmarkBuilder.constructPosition(LSN);

			CurrentPosition currentPosition = new CurrentPosition(positionBytes);
			RestartPosition restartPosition = new RestartPosition(InformixBookmarkBuilder.constructPosition(LSN_ealiest));
			CommitPosition commitPosition = new CommitPosition(positionBytes);
			JournalBookmark startBookmark = JournalBookmark.buildBookmarkFromPositions(restartPosition, commitPosition, currentPosition);
			String message = "InformixLogConfig getStartBookMark - LSN=" + LSN + " positionBytes= " + InformixUtility.toHexString(positionBytes) + " restartPosition="
					+ InformixUtility.toHexString(startBookmark.getRestartPosition().getBytes());
			Trace.traceAlways(message);
			return startBookmark;
		} catch (Exception e) {
			Trace.traceAlways("Error Getting getStartBookMark" + e);
			throw new EnvironmentUserException(e);
		} finally {
			DbUtils.closeResultSet(rs);
			DbUtils.closeStatement(pstmt);
			DbUtils.closeStatement(pstmt3);
			DbUtils.closeStatement(cstmt);
			DbUtils.closeStatement(stmt);
		}
	}

	/**
	 * Releases database resources associated with data capture.
	 */
	@Override
	public void releaseDataCaptureResources() {
		// The field is nulled after closing so that a later setTableDataCapture opens a new
		// connection instead of reusing a closed one.
		if (sysCDCConnection != null) {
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
