/*
 * Immutable snapshot of one replica's state row, with role, operational, connection, recovery and
 * synchronization values held as nested enums. Each enum's package-private fromInt turns a raw
 * integer code into a constant by linear search, and unknown codes throw NecessityException.
 * isLocal stays a raw short.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.assertion.NecessityException;

/**
 * AlwaysOnDmHadrAvailabilityReplicaStatus is a bean corresponding to a record in the table:
 * SYS.DM_HADR_AVAILABILITY_REPLICA_STATES
 */
public class AlwaysOnDmHadrAvailabilityReplicaStatus
{
	private final String replicaId;
	/**
	 * Kept as the raw short code, not converted to a boolean.
	 */
	private final short isLocal;

	private final ReplicaRole role;
	private final OperationalState operationalState;

	private final ConnectedState connectedState;
	private final RecoveryHealth recoveryHealth;

	private final SynchronizationHealth synchronizationHealth;

	public AlwaysOnDmHadrAvailabilityReplicaStatus(String replicaId, short isLocal, ReplicaRole role, OperationalState operationalState, ConnectedState connectedState, RecoveryHealth recoveryHealth, SynchronizationHealth synchronizationHealth)
	{
		this.replicaId = replicaId;
		this.isLocal = isLocal;
		this.role = role;
		this.operationalState = operationalState;
		this.connectedState = connectedState;
		this.recoveryHealth = recoveryHealth;
		this.synchronizationHealth = synchronizationHealth;
	}

	public String getReplicaId()
	{
		return replicaId;
	}

	public short getIsLocal()
	{
		return isLocal;
	}

	public ReplicaRole getRole()
	{
		return role;
	}

	public OperationalState getOperationalState()
	{
		return operationalState;
	}

	public ConnectedState getConnectedState()
	{
		return connectedState;
	}

	public RecoveryHealth getRecoveryHealth()
	{
		return recoveryHealth;
	}

	public SynchronizationHealth getSynchronizationHealth()
	{
		return synchronizationHealth;
	}

	public boolean isPrimaryRole()
	{
		// False for RESOLVING, SECONDARY or a null role.
		return role == ReplicaRole.PRIMARY;
	}

	/**
	 * Package-private, so only code in this package can name these types or call fromInt.
	 */
	static enum ReplicaRole
	{
		RESOLVING(0),
		PRIMARY(1),
		SECONDARY(2);

		private int role;

		private ReplicaRole(int role)
		{
			this.role = role;
		}

		static ReplicaRole fromInt(int roleParam)
		{
			for (ReplicaRole myRole : values())
			{
				if (myRole.role == roleParam)
				{
					return myRole;
				}
			}
			throw new NecessityException("Unknown replica role " + roleParam);
		}

	}

	static enum OperationalState
	{
		PENDING_FAILOVER(0),
		PENDING(1),
		ONLINE(2),
		OFFLINE(3),
		FAILED(4),
		FAILED_NO_QUORUM(5),
		/**
		 * fromInt(-1) returns this constant; -1 is a code of this enum itself, outside the 0 to 5
		 * range of the others.
		 */
		REPLICA_NOT_LOCAL(-1);

		private int operationalState;

		private OperationalState(int operationalStateParam)
		{
			operationalState = operationalStateParam;
		}

		static OperationalState fromInt(int operationalStateParam)
		{
			for (OperationalState myOperationalState : values())
			{
				if (myOperationalState.operationalState == operationalStateParam)
				{
					return myOperationalState;
				}
			}
			throw new NecessityException("Unknown operational state " + operationalStateParam);
		}

	}

	static enum ConnectedState
	{
		DISCONNECTED(0),
		CONNECTED(1);

		private int connectedState;

		private ConnectedState(int connectedStateParam)
		{
			connectedState = connectedStateParam;
		}

		static ConnectedState fromInt(int connectedStateParam)
		{
			for (ConnectedState myConnectedState : values())
			{
				if (myConnectedState.connectedState == connectedStateParam)
				{
					return myConnectedState;
				}
			}
			throw new NecessityException("Unknown connected state " + connectedStateParam);
		}

	}

	static enum RecoveryHealth
	{
		/**
		 * Distinct from OperationalState.ONLINE despite the shared name; the two enums do not
		 * interconvert.
		 */
		IN_PROGRESS(0),
		ONLINE(1),
		/**
		 * An ordinary constant for code -1, not a Java null; getRecoveryHealth can still return
		 * null if null was passed in.
		 */
		NULL(-1);

		private int recoveryHealth;

		private RecoveryHealth(int recoveryHealthParam)
		{
			recoveryHealth = recoveryHealthParam;
		}

		static RecoveryHealth fromInt(int recoveryHealthParam)
		{
			for (RecoveryHealth myRecoveryHealth : values())
			{
				if (myRecoveryHealth.recoveryHealth == recoveryHealthParam)
				{
					return myRecoveryHealth;
				}
			}
			throw new NecessityException("Unknown recovery health " + recoveryHealthParam);
		}

	}

	/**
	 * Same 0 to 2 codes as the first three SynchronizationState constants used for database
	 * replicas, but a separate type.
	 */
	static enum SynchronizationHealth
	{
		NOT_HEALTHY(0),
		PARTIALLY_HEALTHY(1),
		HEALTHY(2);

		private int synchronizationHealth;

		private SynchronizationHealth(int synchronizationHealthParam)
		{
			synchronizationHealth = synchronizationHealthParam;
		}

		static SynchronizationHealth fromInt(int synchronizationHealthParam)
		{
			for (SynchronizationHealth mySynchronizationHealth : values())
			{
				if (mySynchronizationHealth.synchronizationHealth == synchronizationHealthParam)
				{
					return mySynchronizationHealth;
				}
			}
			throw new NecessityException("Unknown synchronization health " + synchronizationHealthParam);
		}

	}

	@Override
	public String toString()
	{
		// Lists every field in declaration order; enums print their constant names and isLocal
		// prints as a number.
		StringBuilder builder = new StringBuilder();
		builder.append("AlwaysOnDmHadrAvailabilityReplicaStatus [replicaId=");
		builder.append(replicaId);
		builder.append(", isLocal=");
		builder.append(isLocal);
		builder.append(", role=");
		builder.append(role);
		builder.append(", operationalState=");
		builder.append(operationalState);
		builder.append(", connectedState=");
		builder.append(connectedState);
		builder.append(", recoveryHealth=");
		builder.append(recoveryHealth);
		builder.append(", synchronizationHealth=");
		builder.append(synchronizationHealth);
		builder.append("]");
		return builder.toString();
	}

}
