/*
 * Keeps a marker file at conf/terminatescraper under the instance directory, which signals the
 * scraper process to stop. One side calls createFile, another polls fileExists, and deleteFile
 * clears the signal.
 */
package com.galtetix.dbxml.scraper;

import com.galtetix.ts.util.TSUtils;

import java.io.File;
import java.io.IOException;

class TerminateScraperProcessFile 
{
	// The terminatescraper file marks the signal to terminate the process.
	// --------------------------------------------------------------------
	private final static String TERMINATE_SCRAPER_FILE = "conf/terminatescraper";
	private String instanceName;
	
	public TerminateScraperProcessFile(String instance)
	{
		instanceName = instance;
	}
	
	File getFile()
	{
		return new File(TSUtils.getInstanceDir(instanceName), TERMINATE_SCRAPER_FILE);
	}

	/**
	 * Does nothing when the file is absent, and ignores the result of delete.
	 */
	void deleteFile()
	{
		File terminateScraperFile = getFile();
		if (terminateScraperFile.exists())
		{
			terminateScraperFile.delete();
		}
	}

	boolean fileExists()
	{
		return (getFile().exists());
	}

	/**
	 * Creates nothing if the instance directory is missing, so no signal is raised for an instance
	 * that was never set up. An existing file is left as it is.
	 */
	void createFile() throws IOException
	{
		File instanceDir = TSUtils.getInstanceDir(instanceName);
		if (instanceDir.exists())
		{
			File newFile = getFile();
			newFile.createNewFile();
		}
	}
	
}
