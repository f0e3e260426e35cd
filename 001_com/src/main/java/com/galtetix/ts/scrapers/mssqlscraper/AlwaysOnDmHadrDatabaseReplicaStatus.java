/*
 * Immutable snapshot of one database replica's state row, holding two enum-coded states, two raw
 * short flags and eight LSN values. Only lastRedoneLsn, endOfLogLsn and lastCommitLsn are held as
 * CurrentPosition objects; the other five LSNs stay as strings. The nested enums decode integer
 * codes through package-private fromInt lookups that throw NecessityException on unknown codes.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.scrapers.bookmark.positions.CurrentPosition;

/**
 * AlwaysOnDmHadrDatabaseReplicaStatus is a bean corresponding to a record in the table:
 * SYS.DM_HADR_DATABASE_REPLICA_STATES
 * 
 * Keep in mind that multiple replicas of the same database are possible in AlwaysOn availability groups.
 * 
 */
public class AlwaysOnDmHadrDatabaseReplicaStatus
{
	private final String replicaId;
	private final SynchronizationState synchronizationState;
	/**
	 * Raw short flags, like isSuspended below, are stored without decoding.
	 */
	private final short isCommitParticipant;
	private final DatabaseState databaseState;
	private final short isSuspended;

	private final String recoveryLsn;
	private final String truncationLsn;
	private final String lastSentLsn;
	private final String lastReceivedLsn;
	private final String lastHardenedLsn;
	/**
	 * The last three LSNs are positions rather than strings, so their type differs from the five
	 * before them.
	 */
	private final CurrentPosition lastRedoneLsn;
	private final CurrentPosition endOfLogLsn;
	private final CurrentPosition lastCommitLsn;

	/**
	 * All thirteen values are stored as given, with no null or range checks.
	 */
	public AlwaysOnDmHadrDatabaseReplicaStatus(String replicaId, SynchronizationState synchronizationState, short isCommitParticipant, DatabaseState databaseState, short isSuspended,
		String recoveryLsn, String truncationLsn, String lastSentLsn, String lastReceivedLsn, String lastHardenedLsn, CurrentPosition lastRedoneLsn, CurrentPosition endOfLogLsn, CurrentPosition lastCommitLsn)
	{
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
		this.lastRedoneLsn = lastRedoneLsn;
		this.endOfLogLsn = endOfLogLsn;
		this.lastCommitLsn = lastCommitLsn;
	}

	public String getReplicaId()
	{
		return replicaId;
	}

	public SynchronizationState getSynchronizationState()
	{
		return synchronizationState;
	}

	public short getIsCommitParticipant()
	{
		return isCommitParticipant;
	}

	public DatabaseState getDatabaseState()
	{
		return databaseState;
	}

	public short getIsSuspended()
	{
		return isSuspended;
	}

	public String getRecoveryLsn()
	{
		return recoveryLsn;
	}

	public String getTruncationLsn()
	{
		return truncationLsn;
	}

	public String getLastSentLsn()
	{
		return lastSentLsn;
	}

	public String getLastReceivedLsn()
	{
		return lastReceivedLsn;
	}

	public String getLastHardenedLsn()
	{
		return lastHardenedLsn;
	}

	public CurrentPosition getLastRedoneLsn()
	{
		return lastRedoneLsn;
	}

	public CurrentPosition getEndOfLogLsn()
	{
		return endOfLogLsn;
	}

	public CurrentPosition getLastCommitLsn()
	{
		return lastCommitLsn;
	}

	/**
	 * Public type, so code outside the package can read the constants but cannot decode integers
	 * through fromInt.
	 */
	public static enum SynchronizationState
	{
		NOT_HEALTHY(0),
		PARTIALLY_HEALTHY(1),
		HEALTHY(2),
		REVERTING(3),
		INITIALIZING(4);

		private int syncState;

		private SynchronizationState(int syncStateParam)
		{
			syncState = syncStateParam;
		}

		/**
		 * The enum is public, but this lookup is package-private. Codes 0 to 4 resolve, and others
		 * throw NecessityException.
		 */
		static SynchronizationState fromInt(int syncStateParam)
		{
			for (SynchronizationState mySyncState : values())
			{
				if (mySyncState.syncState == syncStateParam)
				{
					return mySyncState;
				}
			}
			throw new NecessityException("Unknown synchronization state " + syncStateParam);
		}

	}

	/**
	 * Seven states with codes 0 to 6, in declaration order, so here ordinal() happens to equal the
	 * code.
	 */
	public static enum DatabaseState
	{
		ONLINE(0),
		RESTORING(1),
		RECOVERING(2),
		RECOVERY_PENDING(3),
		SUSPECT(4),
		EMERGENCY(5),
		OFFLINE(6);

		private int databaseState;

		private DatabaseState(int databaseStateParam)
		{
			databaseState = databaseStateParam;
		}

		/**
		 * Linear scan; a code such as 7 or -1 throws NecessityException.
		 */
		static DatabaseState fromInt(int databaseStateParam)
		{
			for (DatabaseState myDatabaseState : values())
			{
				if (myDatabaseState.databaseState == databaseStateParam)
				{
					return myDatabaseState;
				}
			}
			throw new NecessityException("Unknown database state " + databaseStateParam);
		}

	}

	@Override
	public String toString()
	{
		// Every field is appended in declaration order; the CurrentPosition fields print through
		// their own toString, and any null field prints as "null".
		StringBuilder builder = new StringBuilder();
		builder.append("AlwaysOnDmHadrDatabaseReplicaStatus [replicaId=");
		builder.append(replicaId);
		builder.append(", synchronizationState=");
		builder.append(synchronizationState);
		builder.append(", isCommitParticipant=");
		builder.append(isCommitParticipant);
		builder.append(", databaseState=");
		builder.append(databaseState);
		builder.append(", isSuspended=");
		builder.append(isSuspended);
		builder.append(", recoveryLsn=");
		builder.append(recoveryLsn);
		builder.append(", truncationLsn=");
		builder.append(truncationLsn);
		builder.append(", lastSentLsn=");
		builder.append(lastSentLsn);
		builder.append(", lastReceivedLsn=");
		builder.append(lastReceivedLsn);
		builder.append(", lastHardenedLsn=");
		builder.append(lastHardenedLsn);
		builder.append(", lastRedoneLsn=");
		builder.append(lastRedoneLsn);
		builder.append(", endOfLogLsn=");
		builder.append(endOfLogLsn);
		builder.append(", lastCommitLsn=");
		builder.append(lastCommitLsn);
		builder.append("]");
		return builder.toString();
	}

}
