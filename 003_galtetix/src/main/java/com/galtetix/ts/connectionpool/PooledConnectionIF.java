/*
 * Contract for a pooled connection: its properties, expiry check, freeing, teardown and a
 * diagnostic dump.
 */
package com.galtetix.ts.connectionpool;

public interface PooledConnectionIF {
	public PooledConnectionPropertiesIF getProperties();
	public boolean isExpired(long currentTime);
	public void setTimeToLiveFree();
	public void disconnect();
	public String dumpInfo();
}
