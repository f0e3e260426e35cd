package com.galtetix.ts.monitoragent.performanceupdater;

/**
  Interface which performance data providers must implement to be registered as providers
  with the PerformanceEPDSUpdater object.
**/

public interface PerfDataProviderIF
{
    /**
       @return The pub/sub name.
    **/
    public abstract String getPubSubName();


    /**
       @return The name of the log file this provider is reading from.
    **/
    public abstract String getLogFileName();


    /**
       Returns the system time in ms when the latest transaction encountered by this
       provider was committed to the log file.
    **/
    public abstract long getLastTransTime();


	/**
	   Returns the system time in ms when the latest transaction encountered by this
	   provider was scrape to the log file.
	**/
	public abstract long getLastTransScrapeApplyTime();


    /**
       @return At update time (since the beginning or since reset), the number of inserts
               that the consuming job has seen for this provider.
    **/
    public abstract long getNumOfInserts();


    /**
       @return At update time (since the beginning or since reset), the number of updates
               that the consuming job has seen for this provider.
    **/
    public abstract long getNumOfUpdates();


    /**
       @return At update time (since the beginning or since reset), the number of deletes
               that the consuming job has seen for this provider.
    **/
    public abstract long getNumOfDeletes();
	
	/**
	   @return <code>true</code> if threshold detection is enabled for this publication/subscription
	**/
	public abstract boolean isThresholdEnabled();
}
