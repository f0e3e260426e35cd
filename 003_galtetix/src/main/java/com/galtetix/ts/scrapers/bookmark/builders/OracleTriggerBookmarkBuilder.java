/*
 * Builds the byte-array positions used by journal bookmarks when changes are read through
 * triggers, and finds a starting bookmark for a given time by querying a journal table. Restart
 * and current positions encode a transaction id and an operation id as two big-endian longs in 16
 * bytes. Commit positions encode only the transaction id in 8 bytes. The maximum, minimum and
 * invalid positions are built once during class loading, and the getters hand out those shared
 * instances. `constructBookmarkByDate` runs a query and turns the newest matching row into all
 * three positions.
 */
package com.galtetix.ts.scrapers.bookmark.builders;

import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.metadata.CustomerDatabaseParams;
import com.galtetix.ts.metadata.MetadataManager;
import com.galtetix.ts.scrapers.JournalBookmark;
import com.galtetix.ts.scrapers.bookmark.handlers.OracleTriggerBookmarkHandler;
import com.galtetix.ts.scrapers.bookmark.positions.CommitPosition;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;
import com.galtetix.ts.scrapers.bookmark.positions.RestartPosition;
import com.galtetix.ts.util.DbUtils;
import com.galtetix.ts.util.EnvironmentUserException;
import com.galtetix.ts.util.TsEnvironment;
import com.galtetix.ts.util.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Date;

public class OracleTriggerBookmarkBuilder extends BookmarkBuilder{

	/**
	 * Each id fills a whole Java long, so each takes 8 bytes; restart and current hold both ids
	 * (16 bytes), commit holds only the transaction id (8 bytes).
	 */
	private final static int ORACLE_TRIGGER_TRANSACTION_ID_LENGTH = 8;
	private final static int ORACLE_TRIGGER_OPERATION_ID_LENGTH = 8;
	public static final int RESTART_POSITION_LENGTH = ORACLE_TRIGGER_TRANSACTION_ID_LENGTH + ORACLE_TRIGGER_OPERATION_ID_LENGTH ;
	public static final int COMMIT_POSITION_LENGTH = ORACLE_TRIGGER_TRANSACTION_ID_LENGTH  ;
	public static final int CURRENT_POSITION_LENGTH = ORACLE_TRIGGER_TRANSACTION_ID_LENGTH + ORACLE_TRIGGER_OPERATION_ID_LENGTH ;
	
	/**
	 * Each estimate adds object overhead, the byte array of the position's length and one
	 * reference, then rounds the sum through memoryEstimater; it is computed once at class load.
	 */
	private static final int RESTART_POSITION_MEMORY_ESTIMATE = memoryEstimater.getRoundedMemoryEstimate(memoryEstimater.getObjectOverhead()+
			memoryEstimater.getByteArrayMemoryEstimate(RESTART_POSITION_LENGTH)+
			memoryEstimater.getObjectReferenceSize());
	private static final int COMMIT_POSITION_MEMORY_ESTIMATE = memoryEstimater.getRoundedMemoryEstimate(memoryEstimater.getObjectOverhead()+
			memoryEstimater.getByteArrayMemoryEstimate(COMMIT_POSITION_LENGTH)+
			memoryEstimater.getObjectReferenceSize());
	private static final int CURRENT_POSITION_MEMORY_ESTIMATE = memoryEstimater.getRoundedMemoryEstimate(memoryEstimater.getObjectOverhead()+
			memoryEstimater.getByteArrayMemoryEstimate(CURRENT_POSITION_LENGTH)+
			memoryEstimater.getObjectReferenceSize());
	
	/**
	 * These non-final statics are set in textual order, so they must stay above the position
	 * fields; below them, createMaximum* would read 0 and build all-zero maximum positions. With
	 * -2 and -1 the maximum restart and current bytes are seven FF, one FE, then eight FF; the
	 * maximum commit position is seven FF then FE.
	 */
	private static long maxTransactionId = -2;
	private static long maxOperationId = -1;
	
	//	Position
	private static final RestartPosition invalidRestartPosition = createInvalidRestartPosition();
	private static final CommitPosition invalidCommitPosition = createInvalidCommitPosition();
	private static final CurrentPosition invalidCurrentPosition = createInvalidCurrentPosition();
	private static final RestartPosition  maxRestartPosition = createMaximumRestartPosition(); ;
	private static final CommitPosition maxCommitPosition = createMaximumCommitPosition();
	private static final CurrentPosition maxCurrentPosition = createMaximumCurrentPosition();
	private static final RestartPosition minRestartPosition = createMinimumRestartPosition();
	private static final CommitPosition minCommitPosition = createMinimumCommitPosition(); 
	private static final CurrentPosition minCurrentPosition = createMinimumCurrentPosition();
	

	public int getRestartPositionValueLength(){ 
		return RESTART_POSITION_LENGTH; 
	} 
	public int getCommitPositionValueLength(){ 
		return COMMIT_POSITION_LENGTH; 
	} 
	public int getCurrentPositionValueLength(){ 
		return CURRENT_POSITION_LENGTH; 
	} 
	
	private static RestartPosition createMaximumRestartPosition(){ 
		return constructRestartPosition(maxTransactionId,maxOperationId); 
	} 
	private static CommitPosition createMaximumCommitPosition(){ 
		return constructCommitPosition(maxTransactionId); 
	} 
	private static CurrentPosition createMaximumCurrentPosition(){ 
		return constructCurrentPosition(maxTransactionId,maxOperationId); 
	} 
	/**
	 * Minimum positions come from the length-only constructor, not from encoded ids.
	 */
	private static RestartPosition createMinimumRestartPosition(){ 
		return new RestartPosition(RESTART_POSITION_LENGTH);
	} 
	private static CommitPosition createMinimumCommitPosition(){ 
		return new CommitPosition(COMMIT_POSITION_LENGTH); 
	} 
	private static CurrentPosition createMinimumCurrentPosition(){ 
		return new CurrentPosition(CURRENT_POSITION_LENGTH);
	} 
	/**
	 * Invalid positions use the two-argument constructor with 1 and the length, a different path
	 * from both the minimum and the maximum positions.
	 */
	private static RestartPosition createInvalidRestartPosition(){ 
		return new RestartPosition(1, RESTART_POSITION_LENGTH);
	} 
	private static CommitPosition createInvalidCommitPosition(){ 
		return new CommitPosition(1, COMMIT_POSITION_LENGTH);
	} 
	private static CurrentPosition createInvalidCurrentPosition(){ 
		return new CurrentPosition(1, CURRENT_POSITION_LENGTH);
	} 
	
	public RestartPosition getMaximumRestartPosition(){ 
		return maxRestartPosition; 
	} 
	
	public CommitPosition getMaximumCommitPosition(){ 
		return maxCommitPosition; 
	} 
	
	public CurrentPosition getMaximumCurrentPosition(){ 
		return maxCurrentPosition; 
	} 
	
	public RestartPosition getMinimumRestartPosition(){ 
		return minRestartPosition; 
	} 
	
	public CommitPosition getMinimumCommitPosition(){ 
		return minCommitPosition; 
	} 
	
	public CurrentPosition getMinimumCurrentPosition(){ 
		return minCurrentPosition; 
	} 
	
	public RestartPosition getInvalidRestartPosition(){ 
		return invalidRestartPosition; 
	} 
	
	public CommitPosition getInvalidCommitPosition(){ 
		return invalidCommitPosition; 
	} 
	
	public CurrentPosition getInvalidCurrentPosition(){ 
		return invalidCurrentPosition; 
	} 
	
	/**
	 * Current and restart positions share the 16-byte layout written by arrangeTheBytes and differ
	 * only in the type that wraps it.
	 */
	public static CurrentPosition constructCurrentPosition(long theTransactionId, long theOperationId){ 
		byte[] value = new byte[CURRENT_POSITION_LENGTH]; 
		arrangeTheBytes(value, theTransactionId, theOperationId); 
		return new CurrentPosition(value);
	}
	
	public static CommitPosition constructCommitPosition(long theTransactionId){
		byte[] value = new byte[COMMIT_POSITION_LENGTH]; 
		arrangeTheBytesForCommit(value, theTransactionId);
		return new CommitPosition(value);
	}
	
	public static RestartPosition constructRestartPosition(long theTransactionId, long theOperationId){
		byte[] value = new byte[RESTART_POSITION_LENGTH]; 
		arrangeTheBytes(value, theTransactionId, theOperationId); 
		return new RestartPosition(value);
	}
	
	/**
	 * Writes both longs big-endian, most significant byte first, so the array needs at least 16
	 * bytes. For example, transaction id 258 (0x0102) gives bytes 0–5 = 0, byte 6 = 0x01 and byte
	 * 7 = 0x02.
	 */
	private static void arrangeTheBytes(byte[] value,long theTransactionId, long theOperationId){
		
		// bytes  0 to  7 = transId
		// bytes  8 to  15 = operationId
		
		value[0] = (byte)((theTransactionId >>> 56) & 0xFF);
		value[1] = (byte)((theTransactionId >>> 48) & 0xFF);
		value[2] = (byte)((theTransactionId >>> 40) & 0xFF);
		value[3] = (byte)((theTransactionId >>> 32) & 0xFF);
		value[4] = (byte)((theTransactionId >>> 24) & 0xFF);
		value[5] = (byte)((theTransactionId >>> 16) & 0xFF);
		value[6] = (byte)((theTransactionId >>> 8) & 0xFF);
		value[7] = (byte)((theTransactionId >>> 0) & 0xFF);
		
		value[8] = (byte)((theOperationId >>> 56) & 0xFF);
		value[9] = (byte)((theOperationId >>> 48) & 0xFF);
		value[10] = (byte)((theOperationId >>> 40) & 0xFF);
		value[11] = (byte)((theOperationId >>> 32) & 0xFF);
		value[12] = (byte)((theOperationId >>> 24) & 0xFF);
		value[13] = (byte)((theOperationId >>> 16) & 0xFF);
		value[14] = (byte)((theOperationId >>> 8) & 0xFF);
		value[15] = (byte)((theOperationId >>> 0) & 0xFF);
	}
	
	/**
	 * Uses the same big-endian encoding as arrangeTheBytes but writes only the transaction id,
	 * into bytes 0–7, so the array needs at least 8 bytes.
	 */
	private static void arrangeTheBytesForCommit(byte[] value,long theTransactionId){
		
		value[0] = (byte)((theTransactionId >>> 56) & 0xFF);
		value[1] = (byte)((theTransactionId >>> 48) & 0xFF);
		value[2] = (byte)((theTransactionId >>> 40) & 0xFF);
		value[3] = (byte)((theTransactionId >>> 32) & 0xFF);
		value[4] = (byte)((theTransactionId >>> 24) & 0xFF);
		value[5] = (byte)((theTransactionId >>> 16) & 0xFF);
		value[6] = (byte)((theTransactionId >>> 8) & 0xFF);
		value[7] = (byte)((theTransactionId >>> 0) & 0xFF);
	}
	
	/**
	 * Returns null for null input. Otherwise it keeps only the transaction id read by
	 * OracleTriggerBookmarkHandler and drops the operation id, so every current position in one
	 * transaction yields equal commit bytes.
	 */
	public CommitPosition createCommitFromCurrent(CurrentPosition theCurrentPosition){  
		
		if(theCurrentPosition == null){ 
			return null; 
		} 
		
		final long transactionId = OracleTriggerBookmarkHandler.getTransactionIdFromCurrent(theCurrentPosition);
		return constructCommitPosition(transactionId); 
		
	}
	
	public int getCommitPositionMemoryEstimate(){ 
		return COMMIT_POSITION_MEMORY_ESTIMATE; 
	} 
	
	public int getCurrentPositionMemoryEstimate(){ 
		return CURRENT_POSITION_MEMORY_ESTIMATE; 
	} 
	
	public int getRestartPositionMemoryEstimate(){ 
		return RESTART_POSITION_MEMORY_ESTIMATE; 
	} 
	
	/**
	 * Opens a customer database connection with the configured parameters, reads the newest
	 * journal row stamped at or before `time`, and builds restart, commit and current positions
	 * from its ids. The connection is closed before the method returns or throws.
	 */
	public JournalBookmark constructBookmarkByDate(Date time, String subscriptionName) throws EnvironmentUserException {
		
		CustomerDatabaseParams dbParams = MetadataManager.getMetadataManager().getCustomerDatabaseParams();
		
		try {

			Connection conn = TsEnvironment.getEnvironment().openCustomerDatabaseConnection(dbParams, "find bookmark");

			JournalBookmark bookmark;
			
			try {

				// The inner query sorts matching rows newest first, and the outer ROWNUM=1 keeps
				// only the first; Oracle assigns ROWNUM before ORDER BY in a single query block,
				// so the filter has to sit outside. The schema is formatted into the SQL text,
				// while the time is bound as a parameter.
				String sql = MessageFormat.format("SELECT TXID, OPID FROM (SELECT TXID, OPID FROM {0}.TS_JRN WHERE TSTP <= ? ORDER BY TSTP DESC) WHERE ROWNUM=1", dbParams.getSchema());
				
				PreparedStatement stmt = conn.prepareStatement(sql);
				stmt.setTimestamp(1, new Timestamp(time.getTime()));
				
				ResultSet rs = stmt.executeQuery();
				
				// With no row at or before `time`, this user exception passes straight out after
				// the finally block closes the connection, because the catch below handles only
				// SQLException.
				if (!rs.next()) {
					throw new EnvironmentUserException(new LocalizableString(ResourceKey.OracleTriggerBookmarkHandler_NoLogEntriesBeforeTime));
				}
							
				long txid = rs.getLong(1);
				long opid = rs.getLong(2);
				
				// For a row with TXID=42 and OPID=7, restart becomes (42, 0), commit becomes 42
				// and current becomes (42, 7); restart uses operation id zero, while current
				// points at the row that was found.
				RestartPosition restartPos = constructRestartPosition(txid, 0); 
				CommitPosition commitPos = constructCommitPosition(txid);
				CurrentPosition currentPos = constructCurrentPosition(txid, opid);
				
				bookmark = JournalBookmark.buildBookmarkFromPositions(restartPos, commitPos, currentPos);
				
				rs.close();
				stmt.close();
				
			} finally {
				
				// Runs on both success and failure, so the connection is released even when the
				// query throws or no row is found.
				DbUtils.closeConnection(conn);
			
			}
			
			return bookmark;
			
		} catch (SQLException e) {
			
			// The SQL failure is traced and then rethrown, wrapped as the method's declared
			// exception type.
			Trace.traceAlways(e);
			throw new EnvironmentUserException(e);
		
		}
	}
	
	
}
