/*
 * Immutable record of one availability replica: its id, server name and availability mode. The
 * nested AvailabilityMode converts integer codes into constants, and isSynchronous tests the
 * stored mode.
 */
package com.galtetix.ts.scrapers.mssqlscraper;

import com.galtetix.ts.assertion.NecessityException;

/**
 * AlwaysOnAvailabilityReplica knows everything about an AlwaysOn availability replica in MS SQL Server.
 */
public class AlwaysOnAvailabilityReplica
{
	private final String replicaId;
	private final String replicaServerName;
	private final AvailabilityMode availabilityMode;

	public AlwaysOnAvailabilityReplica(String replicaId, String replicaServerName, AvailabilityMode availabilityMode)
	{
		this.replicaId = replicaId;
		this.replicaServerName = replicaServerName;
		this.availabilityMode = availabilityMode;
	}

	public String getReplicaId()
	{
		return replicaId;
	}

	public String getReplicaServeName()
	{
		return replicaServerName;
	}

	public AvailabilityMode getAvailabilityMode()
	{
		return availabilityMode;
	}

	public boolean isSynchronous()
	{
		// A null mode yields false, the same as ASYNCHRONOUS.
		return availabilityMode == AvailabilityMode.SYNCHRONOUS;
	}

	@Override
	public String toString()
	{
		// Produces comma-separated id, server and mode, for example "r1,srv1,SYNCHRONOUS"; null
		// fields print as "null".
		StringBuilder builderInterface = new StringBuilder();

		builderInterface.append(replicaId).append(",");
		builderInterface.append(replicaServerName).append(",");
		builderInterface.append(availabilityMode);

		return builderInterface.toString();
	}

	public enum AvailabilityMode
	{
		ASYNCHRONOUS(0),
		SYNCHRONOUS(1);

		private int mode;

		private AvailabilityMode(int mode)
		{
			this.mode = mode;
		}

		/**
		 * Package-private lookup; only 0 and 1 resolve, and any other code throws
		 * NecessityException.
		 */
		static AvailabilityMode fromInt(int modeParam)
		{
			for (AvailabilityMode mode : values())
			{
				if (mode.mode == modeParam)
				{
					return mode;
				}
			}
			throw new NecessityException("Unknown availability mode " + modeParam);
		}

	}
}
