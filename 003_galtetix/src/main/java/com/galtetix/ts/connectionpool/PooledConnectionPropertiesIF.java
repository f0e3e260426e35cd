/*
 * Contract for connection settings: matching for reuse, and the time-to-live applied on freeing.
 */
package com.galtetix.ts.connectionpool;

public interface PooledConnectionPropertiesIF {
	public boolean isMatch(PooledConnectionPropertiesIF p_other);
	public int getTimeToLive();
}
