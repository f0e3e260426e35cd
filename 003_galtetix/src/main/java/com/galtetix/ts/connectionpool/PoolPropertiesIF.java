/*
 * Getters and setters for pool size limits, timeout and retry settings; ConnectionPool holds a
 * static reference of this type.
 */
package com.galtetix.ts.connectionpool;

public interface PoolPropertiesIF {
	int getMaxConnection();
	int getMinConnection();
	int getTimeout();
	int getRetryInterval();
	int getRetryNumber();
	void setMaxConnection(int maxConnection);
	void setMinConnection(int minConnection);
	void setTimeout(int timeout);
	void setRetryInterval(int retryInterval);
	void setRetryNumber(int retryNumber);
}
