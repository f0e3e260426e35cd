package com.galtetix.ts.scrapers.mssqlscraper.reader;

import com.galtetix.ts.scrapers.mssqlscraper.reader.inputstream.LogInputStream;
import com.galtetix.ts.util.EnvironmentUserException;

/**
 * Offers the OnlineFileInfoSet access, extending methods from LogInputStream
 */
public interface OnlineFileInfoSetContainer extends LogInputStream
{
	/**
	 * Get the OnlineFileInfoSet.
	 * @return the online file info set in use or null if one has not been set yet
	 */
	public OnlineFileInfoSet getOnlineFileInfoSet();

	/**
	 * Set the OnlineFileInfoSet.
	 * @param logUnitInfoSet - the log unit info set to use from now on.
	 * @throws EnvironmentUserException 
	 */
	public void setOnlineFileInfoSet(OnlineFileInfoSet logUnitInfoSet) throws EnvironmentUserException;

} // endinterface OnlineFileInfoSetContainer
