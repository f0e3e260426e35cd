/*
 * Interface through which client code reads its preference values; every method is an
 * argument-free getter, covering server connection and reconnect, local address and ports,
 * folders, describe timing, event fetching and statistics archiving.
 */
package com.galtetix.ts.client.messaging.common;

public interface IPreferencesProvider {
	
	public boolean isAutoConnect();
	
	public String getServerName();

	/**
	 * The server port comes back as a String, while the local port preferences are ints.
	 */
	public String getPort();
	
	public int getReconnectCountPreference();
	
	public int getReconnectIntervalPreference();
	
	public boolean isAutoReconnect();
	
	public String getUserName();
	
	public String getPreferenceFolder();
	
	public String getPropertiesFolder();

	public boolean isFailedDescribeTimeout();
	
	public int getDescribeDelay();
	
	public int getLocalPortPreference();
	
	public int getLocalPortCountPreference();
	
	public String getLocalAddressPreference();
	
	public boolean getMultiuserAddEditingComments();
	
	public int getEventsNumberToFetch();
	
	public int getTotalEventsNumberToFetch();
	
	public boolean getEventDatastoreTwoSets();
	
	public int getStatisticsRetainDuration();
	
	public int getStatisticsSampleRate();
	
	public boolean isStatisticsAutoArchiving();
	
	public int getArchiveFileMaxSizeKB();
	
	public int getArchiveFilesMaxCount();
}
