package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

/**
 * @precondition none
 * @invariant instances are immutable
 */

public class AlwaysOnDmHadrDatabaseReplicaStatus {
	/**
	 * Maps the integer synchronization codes to constants. Use fromInt to convert a raw code; it
	 * never returns null, because an unknown code throws instead.
	 */
	public enum SynchronizationState {
		NOT_HEALTHY(0),
		PARTIALLY_HEALTHY(1),
		HEALTHY(2),
		REVERTING(3),
		INITIALIZING(4);
		
		private int syncState;
		
		/**
		 * @precondition one of the predefined values
		 *
		 */
		SynchronizationState(
				int syncStateParam) {
			this.syncState = syncStateParam;
		}
		
		/*@ 
		  @ ensures \old(syncStateParam) == \result.syncState
		  @*/
		static	SynchronizationState fromInt(
				int syncStateParam) {
			// This scans values() in declaration order, so if two constants ever share a code, the
			// first declared one wins. Keep the codes unique.
			for (SynchronizationState mySyncState : SynchronizationState.values()) {
				if (mySyncState.syncState == syncStateParam) {
					return mySyncState;
				}
			}
			// Any code other than 0 through 4 ends here. For example, fromInt(5) throws with the
			// message "Unknown synchronization state 5".
			throw new NecessityException("Unknown synchronization state " + syncStateParam);
		}
	}
	
	/**
	 * Maps database state codes 0 through 6 to constants. As with SynchronizationState, fromInt
	 * throws NecessityException for anything outside that range, such as -1 or 7, and never
	 * returns null.
	 */
	public enum DatabaseState {
		/*
		 * Database is online and shareable.
		 */
		ONLINE(0),
		/*
		 *  Database is being restored.
		 */
		RESTORING(1),
		/*
		 *  The Database recovery is in progress after an availability group failure.
		 */
		RECOVERING(2),
		/*
		 *  The Database recovery is deferred after an availability group failure.
		 *  Database recovery will start automatically when possible.
		 */
		RECOVERY_PENDING(3),
		/*
		 * The Database is experiencing problems and is marked as suspect.
		 */
		SUSPECT(4),
		/*
		 *  Database is in an emergency state to allow for database repair.
		 */
		EMERGENCY(5),
		/*
		 * Database is not available.
		 */
		OFFLINE(6);
		
		private int databaseState;
		
		DatabaseState(
				int databaseStateParam) {
			this.databaseState = databaseStateParam;
		}
		
		/*@
		 * @ ensures \old(databaseStateParam) == \result.databaseState
		 * @*/
		static DatabaseState fromInt(
				int databaseStateParam) {
			// This is a linear scan in declaration order. A duplicated code would always resolve
			// to the earlier constant.
			for (DatabaseState myDatabaseState : DatabaseState.values()) {
				if (myDatabaseState.databaseState == databaseStateParam) {
					return myDatabaseState;
				}
			}
			throw new NecessityException("Unknown database state " + databaseStateParam);
		}
	}
	
		/*
		 * Identifies the availability replica.
		 */
	private final /* @ non_null @ */ String replicaId;
		
		/*
		 * Value that indicates the synchronization state:
		 */
	private final /*@ non_null @*/ SynchronizationState synchronizationState;
		
		/*
		 * Indicates whether the database is currently participating in availabilty group commit
		 * decisions:
		 */
	// 0 = No
	// 1 = Yes 
		
	private final /*@ spec_public @*/ short isCommitParticipant;
	
		/*
		 * Value that indicates the database state:
		 */
	private final /*@ non_null  @*/ DatabaseState databaseState;
		
		/*
		 * Indicates whether the database is in a suspend state:
		 */
	private final short isSuspended;
		/*	0 = No
		 	1 = Yes 
		*/
		
		/*
		 * Recovery log sequence number (LSN) after the last REDO operation:
		 */
	private final /*@ non_null @*/ String recoveryLsn;
		
		/*
		 * Minimum LSN of all file headers in the database:
		 */
	private final /*@ non_null @*/ String truncationLsn;
		
		/*
		 * LSN of last recovery log record sent to secondary database:
		 */
	private final /*@ non_null @*/ String lastSentLsn;
		
		/*
		 * LSN of last recovery log record received by secondary database:
		 */
	private final /*@ non_null @*/ String lastReceivedLsn;
		
		/*
		 * LSN of last recovery log record flushed to recovery log file on secondary device:
		 */
	private final /*@ non_null @*/ String lastHardenedLsn;
		
		/*
		 * LSN that indicates the last recovery log record that was REDO operation:
		 */
	private final /*@ non_null @*/ CurrentPosition lastRedoneLsn;
		
		/*
		 * LSN that indicates the end of the recovery log:
		 */
	private final /*@ non_null @*/ CurrentPosition endOfLogLsn;
		
		/*
		 * LSN that indicates the last recovery log record that is committed to the primary database:
		 */
	private final /*@ non_null @*/ CurrentPosition lastCommitLsn;


	/**
	 * @precondition none
	 * 
	 */
	public AlwaysOnDmHadrDatabaseReplicaStatus(
			/*@ non_null @*/ String replicaId,
			/*@ non_null @*/ SynchronizationState synchronizationState, 
			short isCommitParticipant, 
			/*@ non_null @*/ DatabaseState databaseState, 
			short isSuspended,
			/*@ non_null @*/ String recoveryLsn, 
			/*@ non_null @*/ String truncationLsn, 
			/*@ non_null @*/ String lastSentLsn,
			/*@ non_null @*/ String lastReceivedLsn, 
			/*@ non_null @*/ String lastHardenedLsn, 
			/*@ non_null @*/ CurrentPosition lastRedoneLsn,
			/*@ non_null @*/ CurrentPosition endOfLogLsn, 
			/*@ non_null @*/ CurrentPosition lastCommitLsn) {
		// Fields are stored exactly as passed. Callers must supply non-null values for the
		// annotated parameters, since nothing here enforces them. The two short flags are expected
		// to be 0 or 1, but other values are stored unchanged.
		this.replicaId = replicaId;
		this.synchronizationState = synchronizationState;
		this.isCommitParticipant = isCommitParticipant;
		this.databaseState = databaseState;
		this.isSuspended = isSuspended;
		this.recoveryLsn = recoveryLsn;
		this.truncationLsn = truncationLsn;
		this.lastSentLsn = lastSentLsn;
		this.lastReceivedLsn = lastReceivedLsn;
		this.lastHardenedLsn = lastHardenedLsn;
		// The last three LSNs are kept as CurrentPosition objects, while the earlier ones stay as
		// raw strings. Callers must use the matching getter types.
		this.lastRedoneLsn = lastRedoneLsn;
		this.endOfLogLsn = endOfLogLsn;
		this.lastCommitLsn = lastCommitLsn;
	}
	
	/*@ pure @*/
	public String getReplicaId() {
		return replicaId;
	}

	/*@ pure @*/
	public SynchronizationState getSynchronizationState() {
		return synchronizationState;
	}

	/*@ pure @*/
	public short getIsCommitParticipant() {
		return isCommitParticipant;
	}

	/*@ pure @*/
	public DatabaseState getDatabaseState() {
		return databaseState;
	}

	/*@ pure @*/
	public short getIsSuspended() {
		return isSuspended;
	}
	
	/*@ pure @*/
	public String getRecoveryLsn() {
		return recoveryLsn;
	}
	
	/*@ pure @*/
	public String getTruncationLsn() {
		return truncationLsn;
	}
	
	/*@ pure @*/
	public String getLastSentLsn() {
		return lastSentLsn;
	}
	
	/*@ pure @*/
	public String getLastReceivedLsn() {
		return lastReceivedLsn;
	}
	
	/*@ pure @*/
	public String getLastHardenedLsn() {
		return lastHardenedLsn;
	}
	
	/*@ pure @*/
	public CurrentPosition getLastRedoneLsn() {
		return lastRedoneLsn;
	}
	
	/*@ pure @*/
	public CurrentPosition getEndOfLogLsn() {
		return endOfLogLsn;
	}
	
	/*@ pure @*/
	public CurrentPosition getLastCommitLsn() { 
		return lastCommitLsn;
	}
	
	/*@ req true
	 *  ens \result != null
	 */
	@Override
	public String toString() {
		// String concatenation prints "null" for any null field instead of throwing. The LSN
		// positions are rendered through CurrentPosition's own toString.
		return "AlwaysOnDmHadrDatabaseReplicaStatus [replicaId=" + replicaId + ", synchronizationState="
				+ synchronizationState + ", isCommitParticipant=" + isCommitParticipant + ", databaseState="
				+ databaseState + ", isSuspended=" + isSuspended + ", recoveryLsn=" + recoveryLsn + ", truncationLsn="
				+ truncationLsn + ", lastSentLsn=" + lastSentLsn + ", lastReceivedLsn=" + lastReceivedLsn
				+ ", lastHardenedLsn=" + lastHardenedLsn + ", lastRedoneLsn=" + lastRedoneLsn + ", endOfLogLsn="
				+ endOfLogLsn + ", lastCommitLsn=" + lastCommitLsn + "]";
	}
	
}
