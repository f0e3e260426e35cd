package com.galtetix.ts.scrapers.informixscraper;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.properties.TsProperties;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TSUtils;
import com.galtetix.ts.util.trace.Trace;
import com.informix.jdbc.IfxSmartBlob;

import java.nio.ByteBuffer;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class contains the APIs to access Informix CDC engine for log data. The
 * process is as following:
 * 
 * 1. open a session: get a session id. 2. activate session: it requires LSN
 * value. 3. start capture for each table: it requires session id, and LSN
 * value. 4. call readLog to retrieve log data: it will retrieve a batch of log
 * records at one time. 5. end capture for each table: it requires session id,
 * and LSN value. 6. de-activate session: it requires session id. 7. close
 * session: it requires session id.
 * 
 */
public class InformixLogApi {
	// Connection to the main database
	private Connection con = null;
	

	/**
	 * Shared by every database call in this class and overwritten by each one in turn.
	 */
	private CallableStatement cstmt = null;

	private ResultSet rs = null;

	/**
	 * Holds -1 until openSession stores the id returned by the server; a negative value from the
	 * server is an error code.
	 */
	private int sess_id = -1;

	private int timeout = 10;

	/**
	 * The constructor replaces this default with the configured record limit before openSession
	 * sends it.
	 */
	private int maxRecords = 1;

	private String serverName = null;

	private IfxSmartBlob smb = null;

	/**
	 * Holds one batch from readLog; its backing array is read and written directly through
	 * array().
	 */
	private ByteBuffer bbuf = null;

	/**
	 * Offset in bbuf of the next unread byte; only meaningful while availableDataLength is
	 * non-zero.
	 */
	private int pointer = 0;

	/**
	 * Count of valid bytes from the last readLog; 0 means the batch is used up and the next
	 * getByteData reads a new one.
	 */
	private int availableDataLength = 0;

	private InformixLogReader logReader;

	/**
	 * constructor.
	 */
	public InformixLogApi(InformixLogReader logReader) {
		this.logReader = logReader;
		// 40960 must match the buffer size passed to readLog in getByteData.
		bbuf = ByteBuffer.allocate(40960);
		maxRecords=TsProperties.getLogApiMaxRecordsRetrieved();
	}

	/**
	 * Set session id.
	 * 
	 * @param sess_id
	 *            - session id.
	 */
	public void setSess_id(int sess_id) {
		this.sess_id = sess_id;
	}

	/**
	 * Set timeout.
	 * 
	 * @param timeout
	 *            timeout in second for read.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Set server name.
	 * 
	 * @param serverName
	 *            the name of the server containing log data to read.
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * Get a byte array data.
	 * 
	 * @param requestedDataLength		length requested to return.
	 * 
	 * @return byte array.
	 * 
	 * @throws EnvironmentUserException
	 *             Exception.
	 */
	public byte[] getByteData(int requestedDataLength) throws EnvironmentUserException {
		byte[] b = null;

		// Nothing is buffered, so fetch a batch first and serve the request from pointer, which is
		// 0 after the reset below.
		if (availableDataLength == 0) {
			readLog(bbuf.array(), 40960);
			b = new byte[requestedDataLength];
			System.arraycopy(bbuf.array(), pointer, b, 0, requestedDataLength);
			Trace.traceBinary("InformixLogApi.getByteData1 pointer=", pointer, " len=",requestedDataLength);
			pointer +=requestedDataLength;
		} else if ((pointer +requestedDataLength) <= availableDataLength) {
			b = new byte[requestedDataLength];
			System.arraycopy(bbuf.array(), pointer, b, 0, requestedDataLength);
			Trace.traceBinary("InformixLogApi.getByteData2 pointer=", pointer, " len=",requestedDataLength);
			pointer +=requestedDataLength;
			// Landing exactly on the end resets both values so the next call starts a fresh batch.
			if (pointer == availableDataLength) {
				availableDataLength = 0;
				pointer = 0;
			}
		} else {
			// The request spans two batches. Example: 40960 bytes available, pointer 40950,
			// request 30: 10 bytes come from this batch, 20 from the next, and pointer ends at 20.
			int remainingBytes = availableDataLength - pointer;
			byte[] tmpBytes = null;
			if (remainingBytes != 0) {
				// The tail must be copied out now because readLog below overwrites the same
				// backing array from offset 0.
				tmpBytes = new byte[remainingBytes];
				System.arraycopy(bbuf.array(), pointer, tmpBytes, 0, remainingBytes);
				Trace.traceBinary("InformixLogApi.getByteData3 pointer=", pointer, " len=",remainingBytes);
			}
			// clear() only resets the buffer's position and limit; the bytes are reached through
			// array(), so pointer alone tracks the read offset.
			bbuf.clear();
			pointer = 0;
			readLog(bbuf.array(), 40960);
			Trace.traceBinary("InformixLogApi.getByteData4 len=",requestedDataLength - remainingBytes);
			b = new byte[requestedDataLength];
			if (tmpBytes != null) {
				System.arraycopy(tmpBytes, 0, b, 0, remainingBytes);
				System.arraycopy(bbuf.array(), 0, b, remainingBytes, requestedDataLength - remainingBytes);
				pointer = (requestedDataLength - remainingBytes);
			}
			else {
				// With no tail left, remainingBytes is 0 and the whole request comes from the new
				// batch.
				System.arraycopy(bbuf.array(), 0, b, remainingBytes, requestedDataLength - remainingBytes);
				pointer = (requestedDataLength - remainingBytes);
			}
		}

		return b;
	}
	
	/**
	 * Open session.
	 * 
	 * @param con	Connection for which the session is open.
	 * @return session Id	session Id.
	 * @throws EnvironmentUserException
	 *             Exception.
	 */
	public int openSession(Connection con) throws EnvironmentUserException {
		this.con = con;

		try {
			// Sends the server name, current sess_id, timeout and record limit; the server's reply
			// in the first column becomes the session id.
			cstmt = con.prepareCall("execute function informix.cdc_opensess(?,?,?,?,?,?)");
			cstmt.setString(1, serverName);
			cstmt.setInt(2, sess_id);
			cstmt.setInt(3, timeout);
			cstmt.setInt(4, maxRecords);
			cstmt.setInt(5, 1);
			cstmt.setInt(6, 0);
			rs = cstmt.executeQuery();
			rs.next();
			// Get the session id from the database server.
			sess_id = rs.getInt(1);
			rs.close();
			cstmt.close();

			// create the smart blob
			smb = new IfxSmartBlob(con);
		} catch (SQLException e) {
			Trace.traceAlways("Unable to open session. serverName=" + serverName + ", sess_id=" + sess_id, e);
	 		throw new EnvironmentUserException(new LocalizableString(ResourceKey.InformixReader_FailToOpenSessionUnknown), e);
		}
		
		// Check for session status returned from opensess() function.
		Trace.traceAlways("InformixLogAPI openSession. Got sess_id = " + sess_id);
		// A negative id is a server error code; -83721 has its own message and any other code is
		// reported with its value.
		if (sess_id < 0) {
			/*
			 * handle exceptions
			 */
			if (sess_id == -83721) {
		 		throw new EnvironmentUserException(new LocalizableString(ResourceKey.InformixReader_FailToOpenSession));
			} else {
		 		throw new EnvironmentUserException(new LocalizableString(ResourceKey.InformixReader_FailToOpenSessionUnknown, new Object[]{sess_id}));
				  
			}
		}

		return sess_id;
	}

	/**
	 * Start capture for a table.
	 * 
	 * @param LSN
	 *            starting LSN value for the capture.
	 * @param tableName
	 *            the name of the table that to be captured.
	 * @param colList
	 *            the list of columns in the table to be captured.
	 * @param tableId
	 *            Informix caches the table related metadata by assigning an id.
	 * 
	 * @throws EnvironmentUserException
	 *             Exception.
	 */
	public void startCapture(long LSN, String tableName, String colList, int tableId) throws EnvironmentUserException {
		int returnCode = 0;
		try {
			cstmt = con.prepareCall("execute function informix.cdc_startcapture(?,?,?,?,?)");
			cstmt.setInt(1, sess_id);
			// 0 is passed in this position; the LSN argument appears only in the trace below.
			cstmt.setLong(2, 0);
			cstmt.setString(3, tableName);
			cstmt.setString(4, colList);
			cstmt.setInt(5, tableId);
			rs = cstmt.executeQuery();
			rs.next();
			returnCode = rs.getInt(1);
			rs.close();
			cstmt.close();
		} catch (SQLException e) {
			Trace.traceAlways("Unable to start capture for table " + tableName + ". sess_id = " + sess_id + " tableId=" + tableId + " colList=" + colList);
	 		throw new EnvironmentUserException(new LocalizableString(ResourceKey.InformixReader_FailToCaptureTable, new Object[]{tableName}), e);
		}

		// A negative return code fails the table; -83706 has its own message, other codes are
		// reported with their value.
		if (returnCode < 0) {
			Trace.traceAlways("Unable to start capture for table " + tableName + ". Error code returned : " + returnCode + ", sess_id = " + sess_id + " tableId=" + tableId + " colList="
					+ colList);
			if (returnCode == -83706) {
		 		throw new EnvironmentUserException(new LocalizableString(ResourceKey.InformixReader_FailToCaptureTable, new Object[]{tableName}));
			} else {
		 		throw new EnvironmentUserException(new LocalizableString(ResourceKey.InformixReader_FailToCaptureTableUnknown, new Object[]{tableName, returnCode}));
			}
		}
		
		Trace.traceAlways("InformixLogAPI startCapture - LSN= " + LSN + ", TableName= " + tableName + ", sess_id = " + sess_id + " tableId=" + tableId + " colList=" + colList);
	}

	/**
	 * Activate session.
	 * 
	 * @param LSN
	 *            starting LSN value for the session.
	 * 
	 * @throws EnvironmentUserException
	 *             Exception.
	 */
	public void activateSession(long LSN) throws EnvironmentUserException {
		int returnCode = 0;
		try {
			cstmt = con.prepareCall("execute function informix.cdc_activatesess(?,?)");
			cstmt.setInt(1, sess_id);
			// This is the call that sends LSN to the server; openSession must have run first to
			// set con and sess_id.
			cstmt.setLong(2, LSN);
			rs = cstmt.executeQuery();
			rs.next();
			returnCode = rs.getInt(1);
			rs.close();
			cstmt.close();
		} catch (SQLException e) {
			Trace.traceAlways("Unable to activate session. sess_id=" + sess_id + " LSN=" + LSN,e);
	 		throw new EnvironmentUserException(new LocalizableString(ResourceKey.InformixReader_FailToActivateSessionUnknown, new Object[]{e}), e);
		}

		if (returnCode < 0) {
			if (returnCode == -83713) {
		 		// Dividing by 2^32 gives the log uniqid half of the LSN. Example: 5 * 4294967296 +
		 		// 4120 gives 5.
		 		throw new EnvironmentUserException(new LocalizableString(ResourceKey.InformixReader_FailToActivateSession, new Object[]{LSN, LSN / 4294967296L}));
			} else {
		 		throw new EnvironmentUserException(new LocalizableString(ResourceKey.InformixReader_FailToActivateSessionUnknown, new Object[]{returnCode}));
			}
		}
		Trace.traceAlways("InformixLogAPI activateSession - LSN= " + LSN + " sess_id = " + sess_id);
	}

	/**
	 * Returns true only for return code 0; SQL errors and any other code are traced and give
	 * false, never an exception.
	 */
	public boolean checkRestartLSN() {
		int returnCode = 0;
		
		try {
			cstmt = con.prepareCall("execute function informix.cdrcmd(200,\"SEND_OLDEST_OPEN_TXN=ON\")");
			rs = cstmt.executeQuery();
			rs.next();
			returnCode = rs.getInt(1);
			rs.close();
			cstmt.close();
		} catch (SQLException e) {
			if (e.getErrorCode() == -937) {
				Trace.traceAlways("Restart LSN is not available.");
			}
			else {
				Trace.traceAlways("Failed when checking if Restart LSN is available.",e);
			}
			return false;
		}
		
		if (returnCode == 0) {
			Trace.traceAlways("Restart LSN is available.");
			return true;
		}
		else {
			if (returnCode == 61) {
				Trace.traceAlways("Restart LSN is not available.");
			}
			else {
				Trace.traceAlways("Unknown return code when checking if Restart LSN is available. returnCode=" + returnCode);
			}
		}
		
		return false;
	}
	

	/**
	 * Read a batch of log records, and store it in the byte array.
	 * 
	 * @param byteData
	 *            byte array containing the log data.
	 * @param bufSize
	 *            byte array length.
	 * @return the actual length of data in the byte array.
	 * @throws EnvironmentUserException
	 *             Exception.
	 */
	public int readLog(byte[] byteData, int bufSize) throws EnvironmentUserException {
		
		try {
			
			// Sets availableDataLength as a side effect, which getByteData relies on to track the
			// batch.
			availableDataLength = smb.IfxLoRead(sess_id, byteData, bufSize);
			
			// Track the amount of data read.
			logReader.NumBytesRead += availableDataLength;
			
		} catch (SQLException e) {
			Trace.traceAlways("Unable to read data. ",e);
	 		throw new EnvironmentUserException(new LocalizableString(ResourceKey.InformixReader_FailedToReadData, TSUtils.getLocalizableExceptionMessage(e)), e);
		}
		
		if (Trace.isOn()) {
			// Only the bytes from this read are traced, not the older data left in the rest of the
			// array.
			byte[] traceBytes = new byte[availableDataLength];
			System.arraycopy(byteData, 0, traceBytes, 0, availableDataLength);
			Trace.traceBinary("Log Reader API: ",traceBytes);
		}
		
		return availableDataLength;
	}

	/**
	 * End capture.
	 * 
	 * @param LSN
	 *            LSN for start of capture.
	 * @param tableName
	 *            name of the table.
	 * @return return code.
	 * @throws EnvironmentUserException
	 *             Exception.
	 */
	public int endCapture(long LSN, String tableName) throws EnvironmentUserException {

		int returnCode = 0;
		try {
			cstmt = con.prepareCall("execute function informix.cdc_endcapture(?,?,?)");
			cstmt.setInt(1, sess_id);
			// 0 is passed in this position; LSN is used only in the trace. The return code goes
			// back to the caller unchecked.
			cstmt.setLong(2, 0);
			cstmt.setString(3, tableName);
			rs = cstmt.executeQuery();
			rs.next();
			returnCode = rs.getInt(1);
			rs.close();
			cstmt.close();
		} catch (SQLException e) {
			Trace.traceAlways("Unable to end capture. ",e);
	 		throw new EnvironmentUserException(new LocalizableString(ResourceKey.InformixReader_FailedToEndCapture, new String[] {tableName}, TSUtils.getLocalizableExceptionMessage(e)), e);
		}

		Trace.traceAlways("InformixLogAPI endCapture - LSN= " + LSN + ", TableName= " + tableName + ", sess_id=" + sess_id);
		return returnCode;
	}

	/**
	 * deactivate session.
	 * 
	 * @param sess_id
	 *            session Id.
	 * @return return code.
	 * @throws EnvironmentUserException
	 *             Exception.
	 */
	public int deactivateSession(int sess_id) throws EnvironmentUserException {
		int returnCode = 0;
		try {
			// Uses the sess_id argument, which shadows the field; the return code is not checked
			// here.
			cstmt = con.prepareCall("execute function informix.cdc_deactivatesess(?)");
			cstmt.setInt(1, sess_id);
			rs = cstmt.executeQuery();
			rs.next();
			returnCode = rs.getInt(1);
			rs.close();
			cstmt.close();
		} catch (SQLException e) {
			Trace.traceAlways("Unable to de-activate session. sess_id="+sess_id,e);
	 		throw new EnvironmentUserException(new LocalizableString(ResourceKey.InformixReader_FailedToDeactivateSession, TSUtils.getLocalizableExceptionMessage(e)), e);
		}
		Trace.traceAlways("InformixLogAPI deactivateSession sess_id=" + sess_id);
		return returnCode;
	}

	/**
	 * close session.
	 * 
	 * @param sess_id
	 *            session Id.
	 * @return return code.
	 * @throws EnvironmentUserException
	 *             Exception.
	 */
	public int closeSession(int sess_id) throws EnvironmentUserException {
		int returnCode = 0;
		try {
			cstmt = con.prepareCall("execute function informix.cdc_closesess(?)");
			cstmt.setInt(1, sess_id);
			rs = cstmt.executeQuery();
			rs.next();
			returnCode = rs.getInt(1);
			rs.close();
			cstmt.close();
			// This assigns the parameter, not the field, so the field keeps its id and the trace
			// below prints -1 after a successful close.
			sess_id = -1;
		} catch (SQLException e) {
			Trace.traceAlways("InformixLogAPI closeSession Exception" + e);
	 		throw new EnvironmentUserException(new LocalizableString(ResourceKey.InformixReader_FailedToCloseSession, TSUtils.getLocalizableExceptionMessage(e)), e);
			
		}

		Trace.traceAlways("InformixLogAPI closeSession with sess_id=" + sess_id);
		return returnCode;
	}

	/**
	 * Runs on the given connection rather than the session connection; a negative return code
	 * throws.
	 */
	public void setFullRowLogging(Connection con, String tableName, int mode) throws EnvironmentUserException {

		int returnCode = 0;
		try {
			cstmt = con.prepareCall("execute function informix.cdc_set_fullrowlogging(?,?)");
			cstmt.setString(1, tableName);
			cstmt.setInt(2, mode);
			rs = cstmt.executeQuery();
			rs.next();
			returnCode = rs.getInt(1);
			rs.close();
			cstmt.close();
		} catch (SQLException e) {
			Trace.traceAlways("Unable to start full row logging for table " + tableName + ". ", e);
	 		throw new EnvironmentUserException(new LocalizableString(ResourceKey.InformixReader_FailToSetFullRowLogging, new Object[]{tableName, e}), e);
		}

		if (returnCode < 0) {
			Trace.traceAlways("Unable to start full row logging for table " + tableName + ". returnCode = " + returnCode);

	 		throw new EnvironmentUserException(new LocalizableString(ResourceKey.InformixReader_FailToSetFullRowLogging, new Object[]{tableName, returnCode}));
		}
		if (Trace.isOn()) {
			Trace.traceAlways("InformixLogAPI setFullRowLogging - tableName= " + tableName + ", mode=" + mode);
		}
	}

}
