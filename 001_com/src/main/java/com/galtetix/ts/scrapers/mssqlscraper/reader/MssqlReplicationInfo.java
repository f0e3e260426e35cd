package com.galtetix.ts.scrapers.mssqlscraper.reader;

/**
 * Information about Mssql Replication in a tree structure:
 * Local server may be the distributor if the sp_adddistributor procedure was
 * issued on it. Local server may be the publisher or subscriber if the
 * sp_addpublication procedure was issued on it to publish or
 * sp_addsubscription to subscribe.
 *
 */
public class MssqlReplicationInfo
{
	/** Distributor server; could be remote or local server. */
	private final String  distributor;

	/** Name of this (local) server. */
	private final String  localServer;

	/** Flag indicating whether the distributor is also local. If this is true, localServer can be determined by the distributor. If false, the localServer's value must be determined by other means. */
	private final boolean isLocalDistributor;

	/**
	 * Unlike the two server names, this value is not asserted and may be null.
	 */
	private final String  distributionDatabase;

	public MssqlReplicationInfo(String distributor,
		String localServer, String distributionDatabase)
	{
		// Assertions only run with -ea. Without it, a null distributor fails with
		// NullPointerException at the equals call below. A null localServer is accepted and makes
		// isLocalDistributor false.
		assert(distributor != null);
		assert(localServer != null);

		this.distributor = distributor;
		this.localServer = localServer;
		// Exact, case-sensitive comparison, so names that differ only in case count as different
		// servers. It is computed once, and both fields are final.
		this.isLocalDistributor = distributor.equals(localServer);
		this.distributionDatabase = distributionDatabase;
	} // endconstructor

	/**
	 * Get the distributor
	 */
	public String getDistributor()
	{
		return(distributor);
	} // endmethod getDistributor

	/**
	 * Get the local server
	 */
	public String getLocalServer()
	{
		return(localServer);
	} // endmethod getLocalServer
	
	/**
	 * Return whether the distributor is the local server
	 */
	public boolean isLocalDistributor()
	{
		return(isLocalDistributor);
	} // endmethod isLocalDistributor

	/**
	 * Get the distribution database
	 */
	public String getDistributionDatabase()
	{
		return(distributionDatabase);
	} // endmethod getDistributionDatabase
} // endclass MssqlReplicationInfo
